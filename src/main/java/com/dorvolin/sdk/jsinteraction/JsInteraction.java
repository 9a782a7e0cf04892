/*
 * Exposes methods to JavaScript running in a page, through a bridge object bound to either a
 * platform WebView or an X5WebView. The page can leave or close the embedded view, sign request
 * parameters, save account and verification state, copy and share text, and launch other apps or
 * system intents. It can also start, pause, list, delete and install package downloads. Many
 * methods look up the foreground activity or the application through ActivityLifecycleTracker
 * instead of holding one, and do nothing when no activity is active. Closing goes through an
 * optional CloseListener, with finishing the active activity as the fallback. Results return to
 * the page as string or 0/1 int return values, or as javascript: calls injected into whichever
 * WebView reference is still alive.
 */
package com.dorvolin.sdk.jsinteraction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.dorvolin.sdk.core.SdkEntry;
import com.dorvolin.sdk.app.ActivityLifecycleTracker;
import com.dorvolin.sdk.module.antiaddction.countdown.FloatCountdown;
import com.dorvolin.sdk.module.download.DownloadManager;
import com.dorvolin.sdk.module.download.db.DownloadDatabase;
import com.dorvolin.sdk.module.download.model.DownloadData;
import com.dorvolin.sdk.module.floating.FloatingWindowManager;
import com.dorvolin.sdk.module.usercenter.UserCenterActivity;
import com.dorvolin.sdk.thirdsdk.CloudEnvHelper;
import com.dorvolin.sdk.thirdsdk.StatisticsUtil;
import com.dorvolin.sdk.util.AccountKeys;
import com.dorvolin.sdk.util.AppUtil;
import com.dorvolin.sdk.util.CipherUtil;
import com.dorvolin.sdk.util.ClipboardUtil;
import com.dorvolin.sdk.util.IntentUtil;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.PatchDownloader;
import com.dorvolin.sdk.util.ShareHelper;
import com.dorvolin.sdk.util.SpUtil;
import com.dorvolin.sdk.util.SswlConfigLoader;
import com.dorvolin.sdk.util.ToastUtils;
import com.dorvolin.sdk.widget.x5.X5WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each constructor fills only one of the two WebView references and leaves the other null, so
 * every place that calls back into the page checks both the reference and its referent before use.
 */
public class JsInteraction {
    private static final String TAG = "sdk01_JsInteraction";
    /**
     * Weak references keep the bridge from holding a destroyed page's view alive; callbacks that
     * fire later, such as download progress, skip a view that has already been collected.
     */
    private WeakReference<WebView> webViewRef;
    private WeakReference<X5WebView> x5WebViewRef;
    private CloseListener closeListener;
    /**
     * Scratch map used by buildSortedQuery and cleared at the start of each call, so its contents
     * only reflect the most recent call on this instance.
     */
    private Map<String, String> map = new HashMap<>();

    /**
     * shareGame compares its type only against QQ_SHARE_TYPE; any other positive type falls
     * through to the default package.
     */
    private static final int QQ_SHARE_TYPE = 1;
    private static final int WECHAT_SHARE_TYPE = 2;

    public JsInteraction(WebView webView) {
        this.webViewRef = new WeakReference<>(webView);
    }

    public JsInteraction(X5WebView webView) {
        this.x5WebViewRef = new WeakReference<>(webView);
    }

    /**
     * Copies the given text to the clipboard and shows it in a toast with a "copied" suffix; does
     * nothing when no activity is in the foreground.
     */
    @JavascriptInterface
    public void copyTheCode(String st) {
        Logger.i(TAG, "copyTheCode : st = " + st);
        Activity activity = ActivityLifecycleTracker.getActiveActivity();
        if (activity != null) {
            ClipboardUtil.copyToClipboard(activity, st);
            Toast.makeText(activity, st + "已复制到剪贴板", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 返回游戏
     */
    @JavascriptInterface
    public void backToGame() {
        Logger.i(TAG, "backToGame");
        // With a listener set, the host decides how to close. Otherwise, if the active activity is
        // the root of its task, finishing it alone would end the task, so the app's launch intent
        // is started first and then the activity is finished. A non-root activity is simply
        // finished so the one beneath it shows. Any exception is printed and swallowed, so the
        // page never sees a failure.
        try {
            if (closeListener != null) {
                closeListener.onClose(true);
            } else {
                Activity activity = ActivityLifecycleTracker.getActiveActivity();
                if (activity != null) {
                    if (activity.isTaskRoot()) {
                        Intent launcherIntent = IntentUtil.getLaunchIntent(activity, activity.getPackageName());
                        if (launcherIntent != null) {
                            activity.startActivity(launcherIntent);
                            activity.finish();
                        } else {
                            Logger.e("launcherIntent == null");
                        }
                    } else {
                        activity.finish();
                    }
                    Logger.e("回到游戏");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs the call; it has no other effect.
     */
    @JavascriptInterface
    public void doQuery() {
        Logger.e("--------> JavascriptInterface doQuery");
    }


    /**
     * 回到游戏
     *
     * @param data
     */
    @JavascriptInterface
    public void backToGame(String data) {
        // The data argument is only logged. Unlike the no-argument overload, this one finishes the
        // active activity without checking whether it is the task root.
        Logger.i(TAG, "backToGame data: " + data);
        if (closeListener != null) {
            closeListener.onClose(true);
        } else {
            Activity activity = ActivityLifecycleTracker.getActiveActivity();
            if (activity != null) {
                activity.finish();
                Logger.e("回到游戏: data = " + data);
            }
        }
    }

    /**
     * 提供加密接口
     *
     * @param st
     * @return
     */
    @JavascriptInterface
    public String getKey(String st) {
        Logger.i(TAG, "getKey: " + st);
        // The literal "{}" is signed as an empty string. Any other JSON object is flattened by
        // buildSortedQuery first: for example {"b":"2","a":"1"} becomes "a=1&b=2". That string is
        // signed with the app key, and the signature is returned to the page.
        if (st.equals("{}")) {
            return CipherUtil.sign(ActivityLifecycleTracker.getApplication(), SswlConfigLoader.getAppKey(ActivityLifecycleTracker.getApplication()), "");
        } else {
            return CipherUtil.sign(ActivityLifecycleTracker.getApplication(), SswlConfigLoader.getAppKey(ActivityLifecycleTracker.getApplication()), buildSortedQuery(st));
        }
    }

    /**
     * 数据统计
     *
     * @param st
     */
    @JavascriptInterface
    public void statistics(String st) {
        // The raw string from the page is forwarded unchanged as the event to StatisticsUtil.
        Logger.i(TAG, "statistics: " + st);
        Logger.d("js statistics:" + st);
        Activity activity = ActivityLifecycleTracker.getActiveActivity();
        if (activity != null) {
            StatisticsUtil.onEvent(activity, st);
        }
    }

    @JavascriptInterface
    public void changeAutoLoginState(String st) {
        Logger.i(TAG, "changeAutoLoginState: " + st);
        // Stores the page's state string in the "autoLoginInfo" preferences under a key derived
        // from the context. commit writes synchronously, so the value is on disk before the call
        // returns to the page.
        Context context = ActivityLifecycleTracker.getApplication();
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("autoLoginInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(AccountKeys.getAutoLoginKey(context), st);
            editor.commit();
        }
    }

    @JavascriptInterface
    public void doBack() {
        Logger.i(TAG, "doBack");
        goBack();
    }

    @JavascriptInterface
    public void saveIdCardInfo(int age, int underage, int isVerified, int playTime) {
        // Persists all four values first. Bridge methods are invoked on a background thread, so
        // the countdown widget update is posted to the main handler, with playTime as the new
        // value and 0 as the second argument.
        Logger.i(TAG, "js saveIdCardInfo: age = " + age + ", underage = " + underage + ", isVerified = " + isVerified + ", playTime = " + playTime);
        SpUtil.saveIdCardInfo(ActivityLifecycleTracker.getApplication(), age, underage, isVerified, playTime);
        ActivityLifecycleTracker.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                FloatCountdown.getInstance().updateCountdown(playTime, 0);
            }
        });
    }

    @JavascriptInterface
    public void showToast(String msg) {
        Logger.i(TAG, "showToast: msg = " + msg);
        ToastUtils.showToast(msg);
    }

    /**
     * 切换帐号
     */
    @JavascriptInterface
    public void switchAccount() {
        Logger.i(TAG, "switchAccount");
        // Runs on the main thread. It logs out using the current foreground activity, then reports
        // onClose(false), which lets the listener tell an account switch apart from the
        // onClose(true) calls made by the back paths.
        ActivityLifecycleTracker.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                SdkEntry.getInstance().logout(ActivityLifecycleTracker.getActiveActivity());
                if (closeListener != null) {
                    closeListener.onClose(false);
                }
            }
        });
    }

    /**
     * 绑定手机号成功回调
     */
    @JavascriptInterface
    public void boundPhoneSuccess(String phoneNumberSt) {
        Logger.i(TAG, "boundPhoneSuccess : phoneNumberSt = " + phoneNumberSt);
        Context context = ActivityLifecycleTracker.getApplication();
        if (context != null) {
            // The number is written to two stores. "AccountInfo" is written with commit, and the
            // SpUtil preferences are written with apply. bind_phone is true only for a non-empty
            // number, so an empty or null value marks the account as unbound.
            SharedPreferences sp = context.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("phone", phoneNumberSt);
            editor.commit();
            Logger.e("js boundPhoneSuccess：" + phoneNumberSt);

            SharedPreferences.Editor edit = SpUtil.getPrefs(context).edit();
            edit.putString("userinfo_phone", phoneNumberSt);
            edit.putBoolean("bind_phone", !TextUtils.isEmpty(phoneNumberSt));
            edit.apply();
        }
    }

    @JavascriptInterface
    public void openWxOfficalAccounts(String officalAccount) {
        // The account name is copied before the other app is opened so the user can paste it
        // there. The launch is attempted even when the name is empty, and a null launch intent
        // means the package is not installed, which produces a toast.
        Logger.i(TAG, "微信公众号: " + officalAccount);
        Activity activity = ActivityLifecycleTracker.getActiveActivity();
        if (activity == null) {
            return;
        }
        if (!TextUtils.isEmpty(officalAccount)) {
            ClipboardUtil.copyToClipboard(activity, officalAccount);
            ToastUtils.showToast("微信公众号名称已复制到剪切板，请打开微信粘贴搜索即可");
        }
        Intent intent = IntentUtil.getLaunchIntent(activity, "com.tencent.mm");
        if (intent != null) {
            activity.startActivity(intent);
        } else {
            ToastUtils.showToast("打开微信失败，您的手机还没有安装微信哦~");
        }
    }

    @JavascriptInterface
    public void shareGame(int type, String gameUrl) {
        Logger.i(TAG, "分享游戏: " + gameUrl + " , 分享类型：" + type);
        Activity activity = ActivityLifecycleTracker.getActiveActivity();
        if (activity == null) {
            return;
        }
        if (!TextUtils.isEmpty(gameUrl)) {
            ClipboardUtil.copyToClipboard(activity, gameUrl);
            ToastUtils.showToast("游戏链接已复制到剪切板，快去粘贴发给你的好友吧~");
        }
        if (type > 0) {
            String pkgName = "com.tencent.mm";
            if (type == QQ_SHARE_TYPE) {
                pkgName = "com.tencent.mobileqq";
            }
            Intent intent = IntentUtil.getLaunchIntent(activity, pkgName);
            if (intent != null) {
                activity.startActivity(intent);
            } else {
                ToastUtils.showToast("打开应用失败，您的手机没有安装对应的应用哦~");
            }
        }
    }

    /**
     * This share method and the four after it have the same shape: they return silently without a
     * foreground activity and otherwise pass the activity and the page's text or image URL
     * straight to the matching ShareHelper call.
     */
    @JavascriptInterface
    public void shareTextToWechat(String text) {
        Logger.i(TAG, "shareTextToWechat :" + text);
        Activity activity = ActivityLifecycleTracker.getActiveActivity();
        if (activity == null) {
            return;
        }
        ShareHelper.shareTextToWeChat(activity, text);
    }

    @JavascriptInterface
    public void shareImageToWechat(String imageUrl) {
        Logger.i(TAG, "shareImageToWechat :" + imageUrl);
        Activity activity = ActivityLifecycleTracker.getActiveActivity();
        if (activity == null) {
            return;
        }
        ShareHelper.shareUrlImageToWeChat(activity, imageUrl);
    }

    @JavascriptInterface
    public void shareToWechatMoment(String text, String imageUrl) {
        Logger.i(TAG, "shareToWechatMoment : text=" + text + " , imageUrl=" + imageUrl);
        Activity activity = ActivityLifecycleTracker.getActiveActivity();
        if (activity == null) {
            return;
        }
        ShareHelper.shareUrlImageToTimeline(activity, text, imageUrl);
    }

    @JavascriptInterface
    public void shareImageToQQ(String imageUrl) {
        Logger.i(TAG, "shareImageToQQ :" + imageUrl);
        Activity activity = ActivityLifecycleTracker.getActiveActivity();
        if (activity == null) {
            return;
        }
        ShareHelper.shareUrlImageToQq(activity, imageUrl);
    }

    @JavascriptInterface
    public void shareTextToQQ(String text) {
        Logger.i(TAG, "shareTextToQQ :" + text);
        Activity activity = ActivityLifecycleTracker.getActiveActivity();
        if (activity == null) {
            return;
        }
        ShareHelper.shareTextToQq(activity, text);
    }

    /**
     * 加群
     *
     * @param qqGroupUrl
     */
    @JavascriptInterface
    public void joinQQGroup(String qqGroupUrl) {
        Logger.i(TAG, "群链接: " + qqGroupUrl);
        Activity activity = ActivityLifecycleTracker.getActiveActivity();
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(qqGroupUrl)) {
            return;
        }
        // The intent carries only a data URI, so the system picks the handler. resolveActivity
        // with MATCH_ALL checks that some activity can take it before starting, because
        // startActivity with no handler throws ActivityNotFoundException.
        Intent intent = new Intent();
        intent.setData(Uri.parse(qqGroupUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_ALL) != null) {
            activity.startActivity(intent);
        } else {
            ToastUtils.showToast("没有安装QQ或者无法打开群链接：" + intent.getData().toString());
            Logger.e("没有安装QQ或者无法打开群链接：" + intent.getData().toString());
        }
    }


    /**
     * 打开系统浏览器
     *
     * @param url
     */
    @JavascriptInterface
    public void openBrower(String url) {
        Logger.i(TAG, "openBrower : url = " + url);
        Activity context = ActivityLifecycleTracker.getActiveActivity();
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Logger.dz("openBrower: " + url);
        // Uses an implicit ACTION_VIEW intent, so whichever app handles the URL scheme opens it.
        // FLAG_ACTIVITY_NEW_TASK opens it in its own task.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 跳转到用户中心页面
     *
     * @param url
     */
    @JavascriptInterface
    public void jumpToPortraitWebpage(String url) {
        Logger.i(TAG, "jumpToPortraitWebpage : url = " + url);
        Activity context = ActivityLifecycleTracker.getActiveActivity();
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Logger.dz("jumpToPortraitWebpage: " + url);
        // Opens UserCenterActivity with the URL in the "url" extra. The three-argument overload
        // adds the "show_close_icon" and "show_at_right" boolean extras.
        Intent intent = new Intent(context, UserCenterActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * 跳转到用户中心页面
     *
     * @param url
     * @param isShowCloseIcon
     * @param isShowAtRight
     */
    @JavascriptInterface
    public void jumpToPortraitWebpage(String url, boolean isShowCloseIcon, boolean isShowAtRight) {
        Logger.i(TAG, "jumpToPortraitWebpage : url = " + url + ", isShowCloseIcon = " + isShowCloseIcon + ", isShowAtRight = " + isShowAtRight);
        Activity context = ActivityLifecycleTracker.getActiveActivity();
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, UserCenterActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("show_close_icon", isShowCloseIcon);
        intent.putExtra("show_at_right", isShowAtRight);
        context.startActivity(intent);
    }


    /**
     * 客户电话
     *
     * @param phoneNum
     */
    @JavascriptInterface
    public void callPhoneNum(String phoneNum) {
        Logger.i(TAG, "callPhoneNum : " + phoneNum);
        Activity activity = ActivityLifecycleTracker.getActiveActivity();
        if (activity == null) {
            return;
        }
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call,
        // so no call permission is needed.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void realPhonePay(String url) {
        Logger.i(TAG, "realPhonePay : " + url);
        // Passes the URL and the current foreground activity to CloudEnvHelper without any checks
        // of its own.
        CloudEnvHelper.sendPaymentUrl(ActivityLifecycleTracker.getActiveActivity(), url);
    }

    /**
     * 下载
     *
     * @param downloadUrl
     */
    @JavascriptInterface
    @Deprecated
    public void download(String downloadUrl) {
        Logger.i(TAG, "下载download : " + downloadUrl);
        Activity activity = ActivityLifecycleTracker.getActiveActivity();
        if (activity == null) {
            return;
        }
        // Progress is reported back through the page's onProgress function. Completion sends '1',
        // failure sends '-1', and any other update sends the float's string form, so a progress of
        // 0.5 becomes onProgress('0.5'). Each callback notifies both references, whichever is
        // alive.
        PatchDownloader patchDownloader = new PatchDownloader(activity.getApplication());
        patchDownloader.downloadApk(downloadUrl, new PatchDownloader.DownloadListener() {
            @Override
            public void onComplete(String path) {
                if (webViewRef != null && webViewRef.get() != null) {
                    webViewRef.get().loadUrl("javascript:onProgress('1')");
                }
                if (x5WebViewRef != null && x5WebViewRef.get() != null) {
                    x5WebViewRef.get().loadUrl("javascript:onProgress('1')");
                }
            }

            @Override
            public void onFail(String errMsg) {
                if (webViewRef != null && webViewRef.get() != null) {
                    webViewRef.get().loadUrl("javascript:onProgress('-1')");
                }
                if (x5WebViewRef != null && x5WebViewRef.get() != null) {
                    x5WebViewRef.get().loadUrl("javascript:onProgress('-1')");
                }
            }

            @Override
            public void onProgress(float progress) {
                if (webViewRef != null && webViewRef.get() != null) {
                    webViewRef.get().loadUrl("javascript:onProgress('" + progress + "')");
                }
                if (x5WebViewRef != null && x5WebViewRef.get() != null) {
                    x5WebViewRef.get().loadUrl("javascript:onProgress('" + progress + "')");
                }
            }
        });
    }

    /**
     * 下载指定包名的应用
     *
     * @param pkgName
     * @param downloadUrl
     */
    @JavascriptInterface
    public void download(String pkgName, String downloadUrl) {
        Logger.i(TAG, "下载download : pkgName = " + pkgName + ", downloadUrl = " + downloadUrl);
        // Downloads are keyed by package name in DownloadManager. pauseDownload below calls cancel
        // with the same key.
        DownloadManager.getInstance().download(pkgName, downloadUrl);
    }

    @JavascriptInterface
    public void pauseDownload(String pkgName) {
        Logger.i(TAG, "暂停pauseDownload : pkgName = " + pkgName);
        DownloadManager.getInstance().cancel(pkgName);
    }

    @JavascriptInterface
    public void installApk(String pkgName) {
        Logger.i(TAG, "安装installApk : pkgName = " + pkgName);
        // The APK path comes from the stored download record for the package. When no record
        // exists, the page is told through onInstallError. JSONObject.quote turns the package name
        // into a valid JS string literal, so a.b becomes onInstallError("a.b"). evaluateJavascript
        // must run on the UI thread, which is why that call is posted to the main handler; only
        // the platform WebView is notified.
        DownloadData data = DownloadDatabase.getInstance().queryByPackageName(pkgName);
        if (data != null) {
            AppUtil.installApk(data.getPath(), null);
        } else {
            ToastUtils.showToast("没有找到对应的安装包，无法安装！");
            if (webViewRef != null && webViewRef.get() != null) {
                ActivityLifecycleTracker.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        webViewRef.get().evaluateJavascript("javascript:onInstallError(" + JSONObject.quote(pkgName) + ")", null);
                    }
                });
            }
        }
    }

    /**
     * 查询当前下载列表
     *
     * @return
     */
    @JavascriptInterface
    public String getDownloadList() {
        Logger.i(TAG, "getDownloadList");
        // Builds one object per stored record with five fields. A null or empty list yields "[]".
        // A JSONException ends the loop, and the array built so far is returned.
        JSONArray jsonArray = new JSONArray();
        try {
            List<DownloadData> list = DownloadDatabase.getInstance().queryAll();
            if (list != null && list.size() > 0) {
                for (DownloadData data : list) {
                    JSONObject object = new JSONObject();
                    object.put("packageName", data.getPackageName());
                    object.put("downloadUrl", data.getDownloadUrl());
                    object.put("downloadSize", data.getCurSize());
                    object.put("totalSize", data.getTotalSize());
                    object.put("status", data.getStatus());
                    jsonArray.put(object);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.i(TAG, "getDownloadList = " + jsonArray.toString());
        return jsonArray.toString();
    }

    /**
     * 查询已安装的APP列表
     *
     * @return
     */
    @JavascriptInterface
    public String queryInstalledAppList() {
        Logger.i(TAG, "queryInstalledAppList");
        // Returns a JSON array such as [{"packageName":"x.y"}]. A null or empty package list
        // yields "[]".
        JSONArray jsonArray = new JSONArray();
        try {
            List<String> list = AppUtil.getUserPackageNames(ActivityLifecycleTracker.getApplication());
            if (list != null && list.size() > 0) {
                for (String pkgName : list) {
                    JSONObject object = new JSONObject();
                    object.put("packageName", pkgName);
                    jsonArray.put(object);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.dz("queryInstalledAppList = " + jsonArray.toString());
        return jsonArray.toString();
    }


    /**
     * 通过包名打开对应的APP
     *
     * @param pkgName
     */
    @JavascriptInterface
    public void openApp(String pkgName) {
        // This method and the three after it take no action of their own; each passes the
        // argument, together with the foreground activity or the application, to the matching
        // AppUtil call.
        Logger.dz("打开应用 pkgName = " + pkgName);
        AppUtil.launchApp(ActivityLifecycleTracker.getActiveActivity(), pkgName);
    }

    @JavascriptInterface
    public void openAppByUri(String uri) {
        Logger.dz("打开应用 uri = " + uri);
        AppUtil.openUri(ActivityLifecycleTracker.getActiveActivity(),uri);
    }


    /**
     * 打开云手机应用
     */
    @JavascriptInterface
    public void openSswlCloudPhoneApp() {
        Logger.dz("打开示例平台");
        AppUtil.openCloudPhone(ActivityLifecycleTracker.getApplication());
    }


    /**
     * 删除对应的下载记录
     *
     * @param pkgName
     */
    @JavascriptInterface
    public void deleteDownloadRecord(String pkgName) {
        Logger.dz("删除下载记录 pkgName = " + pkgName);
        DownloadManager.getInstance().deleteDownloadRecord(pkgName);
    }


    /**
     * 查询包名对应的应用是否安装
     * return 0：没有安装 1： 已安装
     *
     * @param pkgName
     */
    @JavascriptInterface
    public int isPackageInstalled(String pkgName) {
        Logger.dz("查询是否安装 pkgName = " + pkgName);
        // Returns an int rather than a boolean so the page receives 1 for installed and 0 for not
        // installed.
        return AppUtil.hasAppForPackage(ActivityLifecycleTracker.getApplication(), pkgName) ? 1 : 0;
    }

    @JavascriptInterface
    public int isPackageUriInstalled(String uri) {
        Logger.dz("查询是否安装 uri = " + uri);
        // Reports 1 when some installed app can handle the URI, as decided by
        // AppUtil.canHandleUri.
        return AppUtil.canHandleUri(ActivityLifecycleTracker.getApplication(), uri) ? 1 : 0;
    }


    /**
     * 查询云手机应用是否安装
     *
     * @return
     */
    @JavascriptInterface
    public int isSswlCloudPhoneAppInstalled() {
        Logger.dz("查询示例平台app是否安装");
        return AppUtil.hasCloudPhoneApp(ActivityLifecycleTracker.getApplication()) ? 1 : 0;
    }


    /**
     * 获取登录后的公告内容
     *
     * @return
     */
    @JavascriptInterface
    public String getAfterLoginNotice() {
        // Both notice getters return FloatingWindowManager's text to the page unchanged and log
        // it.
        String notice = FloatingWindowManager.getInstance().getAfterLoginNotice();
        Logger.dz("获取登录后公告内容: " + notice);
        return notice;
    }


    /**
     * 获取登录前的公告内容
     *
     * @return
     */
    @JavascriptInterface
    public String getBeforeLoginNotice() {
        String notice = FloatingWindowManager.getInstance().getBeforeLoginNotice();
        Logger.dz("获取登录前公告内容: " + notice);
        return notice;
    }


    /**
     * Turns a flat JSON object into a sorted query string. optString turns nested values into
     * their JSON text. Keys are sorted with String.compareTo, which orders by UTF-16 code units,
     * so "B" sorts before "a". Values are not URL-encoded. For example, {"time":"9","appid":"7"}
     * gives "appid=7&time=9". Malformed JSON prints a stack trace and returns "".
     */
    public String buildSortedQuery(String st) {
        map.clear();
        String query = "";
        try {
            JSONObject jsonObject = new JSONObject(st);
            for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
                // keys() returns a raw Iterator, so each key is converted to a String by
                // concatenation.
                String key = "" + iterator.next();
                map.put(key, jsonObject.optString(key));
            }
            List<Map.Entry<String, String>> entries = new ArrayList<>(map.entrySet());
            // 排序
            Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    return compareEntries(o1, o2);
                }

                public int compareEntries(Map.Entry<String, String> entry, Map.Entry<String, String> entry1) {
                    return (entry.getKey().toString()).compareTo(entry1.getKey());
                }

            });
            for (Map.Entry<String, String> entry : entries) {
                // Each sorted pair is also printed to standard output.
                System.out.println(entry.getKey() + ":" + entry.getValue());
                query = query + entry.getKey() + "=" + entry.getValue() + "&";
            }
            // Drops the trailing "&" left by the loop.
            query = query.substring(0, query.length() - 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return query;
    }

    /**
     * Time of the last back press that showed the hint toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackTime = 0;

    /**
     * Needs two back presses to close. A press more than 2000 ms after the recorded time shows a
     * hint and records the new time; a later press within 2000 ms closes through the listener or
     * finishes the activity. For example, presses at 10000 and 11500 close, while presses at 10000
     * and 12500 only show the hint again and restart the window.
     */
    public void goBack() {
        Activity activity = ActivityLifecycleTracker.getActiveActivity();
        if (activity != null) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackTime > 2000) {
                Toast.makeText(activity, "再按一次返回", Toast.LENGTH_SHORT).show();
                lastBackTime = currentTime;
            } else {
                if (closeListener != null) {
                    closeListener.onClose(true);
                } else {
                    activity.finish();
                }
            }
        }
    }

    public CloseListener getOnCloseListener() {
        return closeListener;
    }

    /**
     * Replaces any earlier listener. Passing null restores the fallback of finishing the active
     * activity.
     */
    public void setOnCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * closeByGame is true when closing comes from backToGame or goBack, and false after
     * switchAccount has logged out.
     */
    public interface CloseListener {
        void onClose(boolean closeByGame);
    }
}
