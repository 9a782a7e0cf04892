/*
 * Hosts web pages in an Android WebView that exposes a JavaScript bridge named "bridge", sends
 * non-web URL schemes to other apps or handlers, and forwards page events to an optional
 * WebViewCallback. Every constructor runs init, which applies the settings and installs the
 * WebViewClient and WebChromeClient before any page can load. While the view is attached to a
 * window, it registers download and app-status listeners with the DownloadManager singleton and
 * reports their events to the page by calling the global JS functions onProgress, onInstall and
 * onRemove. For file uploads, the page's ValueCallback is parked in a field and a picker is
 * started from the active Activity with request code 2; the host Activity must forward its result
 * to onActivityResult, which completes the callback and clears it.
 */
package com.dorvolin.sdk.widget.x5;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dorvolin.interceptor.ResourceInterceptor;
import com.dorvolin.sdk.app.ActivityLifecycleTracker;
import com.dorvolin.sdk.callback2.WebViewCallback;
import com.dorvolin.sdk.jsinteraction.JsInteraction;
import com.dorvolin.sdk.module.download.DownloadManager;
import com.dorvolin.sdk.module.download.DownloadManager.AppStatusListener;
import com.dorvolin.sdk.module.download.DownloadManager.DownloadListener;
import com.dorvolin.sdk.module.download.model.DownloadData;
import com.dorvolin.sdk.thirdsdk.CloudEnvHelper;
import com.dorvolin.sdk.util.AppUtil;
import com.dorvolin.sdk.util.IntentUtil;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.PatchDownloader;
import com.dorvolin.sdk.util.PercentUtils;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.ToastUtils;
import com.dorvolin.sdk.widget.dialog.LoadingDialog;

public class WebkitWebView extends WebView {
    public static final int STATUS_OK = 1;
    public static final int STATUS_FAILED = 2;
    private Context mContext;
    private WebViewCallback webViewCallback;
    protected static boolean ignoreSslError = false;
    /**
     * Pending callback for the single-Uri openFileChooser path. Only one is held: a new request
     * first completes the old one with null.
     */
    private ValueCallback<Uri> valueCallbackUri;//老版本
    /**
     * Pending callback for onShowFileChooser. When both fields are set, the result handlers and
     * cancelFileChooser serve this one first.
     */
    private ValueCallback<Uri[]> valueCallbackUris;//5.0之后
    /**
     * When true and mContext is an Activity, onPageStarted shows a fresh LoadingDialog;
     * onPageFinished or an SSL error dismisses it.
     */
    private boolean showLoading;
    /**
     * Last title from onReceivedTitle or setTitle. getTitle returns this value instead of the
     * WebView's own, so it is null until a title arrives.
     */
    private String pageTitle;
    private LoadingDialog loadingDialog;
    private JsInteraction.CloseListener onCloseListener;
    /**
     * Main-looper Handler created lazily by the payment fallbacks to post the delayed QR-code
     * call.
     */
    private Handler handler;
    /**
     * Receives every intercepted URL that contains "/result/". When it is null, such URLs are
     * swallowed and not loaded.
     */
    private ResultResolver resultResolver;
    private JsInteraction jsBridge;
    /**
     * Both listeners are kept in fields so onDetachedFromWindow can unregister the same instances
     * that onAttachedToWindow registered.
     */
    private DownloadListener downloadListener;
    private AppStatusListener installListener;

    public WebkitWebView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化webview
     *
     * @param context Activity
     */
    public WebkitWebView(Context context, WebViewCallback webViewCallBack) {
        super(context);
        // Set before init, although the clients read the field only when an event fires, so a
        // later setCallback also takes effect.
        this.webViewCallback = webViewCallBack;
        init(context);
    }

    public WebkitWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebkitWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化方法
     */
    private void init(Context context) {
        mContext = context;
        // mContext must be assigned first because initSettings uses it to resolve the transparent
        // background color.
        initSettings();

        initWebViewClient();
        initWebChromeClient();
    }

    /**
     * Can replace the callback at any time; null turns off all forwarding of page events.
     */
    public void setCallback(WebViewCallback callback) {
        this.webViewCallback = callback;
    }

    /**
     * 注册app的下载和安装状态监听器
     */
    private void registerListeners() {
        registerInstallListener();
        registerDownloadListener();
    }

    /**
     * Every event becomes a call to the page's global onProgress(packageName, value, state). State
     * 0 comes with value '0' at start, 1 while downloading, 4 on success and 2 on cancel, each
     * with the percentage from PercentUtils (current size, total size, 2). State 404 comes on
     * error.
     */
    private void registerDownloadListener() {
        downloadListener = new DownloadListener() {

            @Override
            public void onStart(String packageName) {
                evaluateJavascript("javascript:onProgress('" + packageName + "','0',0)", null);
                Logger.w("等待下载：" + packageName);
            }


            @Override
            public void onProgress(DownloadData downloadData) {
                float percent = PercentUtils.getPercentage(downloadData.getCurSize(), downloadData.getTotalSize(), 2);
                evaluateJavascript("javascript:onProgress('" + downloadData.getPackageName() + "','" + percent + "',1)", null);
                Logger.d("下载进度：" + percent + ",downloadData = " + downloadData);
            }

            @Override
            public void onSuccess(DownloadData downloadData) {
                float percent = PercentUtils.getPercentage(downloadData.getCurSize(), downloadData.getTotalSize(), 2);
                evaluateJavascript("javascript:onProgress('" + downloadData.getPackageName() + "','" + percent + "',4)", null);
                Logger.d("下载完成：" + downloadData);
            }

            @Override
            public void onCancel(DownloadData downloadData) {
                float percent = PercentUtils.getPercentage(downloadData.getCurSize(), downloadData.getTotalSize(), 2);
                evaluateJavascript("javascript:onProgress('" + downloadData.getPackageName() + "','" + percent + "',2)", null);
                Logger.w("暂停：" + downloadData);
            }

            @Override
            public void onError(String pkgName, int status, String reason) {
                // On error, the second argument carries the numeric status instead of a
                // percentage, and reason is only logged nowhere and not sent to the page.
                evaluateJavascript("javascript:onProgress('" + pkgName + "','" + status + "',404)", null);
                Logger.e("下载出错：pkgName = " + pkgName + ", errorCode = " + status);
            }
        };

        // A new listener object is built on each attach, so the field always names the instance
        // that was registered most recently.
        DownloadManager.getInstance().registerDownloadListener(downloadListener);
    }

    private void registerInstallListener() {
        // Install and removal events are passed to the page as onInstall(pkgName) and
        // onRemove(pkgName).
        installListener = new AppStatusListener() {
            @Override
            public void onAppInstalled(String pkgName) {
                Logger.d("通知安装：" + pkgName + ", 线程： " + Thread.currentThread().getName());
                evaluateJavascript("javascript:onInstall('" + pkgName + "')", null);
            }

            @Override
            public void onAppRemoved(String pkgName) {
                Logger.d("通知移除：" + pkgName);
                evaluateJavascript("javascript:onRemove('" + pkgName + "')", null);
            }
        };

        DownloadManager.getInstance().registerAppStatusListener(installListener);
    }


    /**
     * 加载URL，若url为js代码则执行js方法
     *
     * @param url 带加载的URL，有可能是访问web的URL或js代码
     */

    @Override
    public void loadUrl(String url) {
        // From API 19 (KITKAT), any string starting with "javascript" runs through
        // evaluateJavascript without navigating; older releases hand it to loadUrl. For example,
        // onWindowFocusChanged's "javascript:reset_height()" takes the first branch on API 19 and
        // above. A null url throws at startsWith there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (url.startsWith("javascript")) {
                super.evaluateJavascript(url, null);
            } else {
                super.loadUrl(url);
            }
        } else {
            super.loadUrl(url);
        }
        Logger.d("WebkitWebView url = " + url);
    }

    /**
     * Overrides the app cache and LOAD_DEFAULT mode set in initSettings, so later loads do not
     * read from the cache.
     */
    public void disableCache() {
        WebSettings settings = getSettings();
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * initialize the webview's settings.
     */
    private void initSettings() {
        setVerticalScrollBarEnabled(false);// 取消网页上下移动轴
        setHorizontalScrollBarEnabled(false);// 取消网页左右移动轴

        // Page scripts see the bridge as window.bridge. Keeping it in a field lets
        // setOnCloseListener reach it later.
        jsBridge = new JsInteraction(this);
        addJavascriptInterface(jsBridge, "bridge");

        WebSettings settings = this.getSettings();
        settings.setAllowContentAccess(true);
        settings.setJavaScriptEnabled(true);// 开启js
        settings.setSupportMultipleWindows(true);

        settings.setAppCacheEnabled(true);// 开启应用程序缓存
        settings.setDomStorageEnabled(true);// 开启Dom存储API

        settings.setGeolocationEnabled(true);// 开启定位

        // 1024 * 1024 * 500 = 524,288,000 bytes.
        settings.setAppCacheMaxSize(1024 * 1024 * 500);// 设置缓存大小为500M
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//使用默认缓存策略
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);//设置可以访问文件
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许js自动打开窗口
        // 自动加载图片
        settings.setLoadsImagesAutomatically(true);
        // 设置使用的文字编码
        settings.setDefaultTextEncodingName("utf-8");
        setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        setBackgroundResource(android.R.color.transparent);

        // 应用可调试时开启WebView调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_DEBUGGABLE is set only for debuggable builds. setWebContentsDebuggingEnabled is
            // static, so it applies to every WebView in the process.
            boolean isDebug = 0 != (this.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
            if (isDebug) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // Returning false lets default long-press handling go on; the listener only logs.
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Logger.d("v = " + view.toString());
                return false;
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Runs when focus is gained and also when it is lost, asking the page to call its global
        // reset_height().
        loadUrl("javascript:reset_height()");
        Logger.d("webview onWindowFocusChanged = " + hasWindowFocus);
    }

    /**
     * 初始化WebViewClient
     */
    private void initWebViewClient() {
        WebViewClient webViewClient = new WebViewClient() {
            /**
             * 支持@Build.VERSION_CODES.LOLLIPOP之后版本的接口
             */
            @Override
            @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Used on API 21 and above. A null return from the interceptor lets the WebView
                // fetch the resource itself.
                return ResourceInterceptor.getInstance().interceptRequest(request);
            }

            /**
             * 适用于@Build.VERSION_CODES.LOLLIPOP 之前版本的接口
             */
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Used by older releases that pass only the URL string; null has the same meaning.
                return ResourceInterceptor.getInstance().interceptRequest(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d("webview url = " + url);
                try {
                    if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                        openAlipay(url);
                    } else if (url.startsWith("weixin:")) {
                        openWeChat(url);
                    } else if (url.contains("/result/")) {
                        if (null != resultResolver) {
                            resultResolver.resolve(url);
                        }
                    } else if (url.startsWith("mqq://") || url.contains("wx.tenpay.com") || url.contains("jq.qq.com") || url.contains("admin.qidian.qq.com")) {
                        Logger.d("系统webview浏览器：" + url);
                        return false;
                    } else if (url.startsWith("mqqwpa://") || url.startsWith("mqqopensdkapi://")) {
                        openQQ(url);
                    } else if (url.endsWith(".apk")) {
                        PatchDownloader patchDownloader = new PatchDownloader(getContext());
                        // downloadUrl is static, so it holds the most recent apk link across all
                        // instances. The current page stays where it is.
                        PatchDownloader.downloadUrl = url;
                        patchDownloader.enqueueDownload(url, "好玩的游戏", "正在下载中", true);
                        ToastUtils.showToast(ResourceUtils.getString(getContext(), "com_dorvolin_game_download_remind"));
                    } else if (url.startsWith("sswl://")) {
                        handleSswlUrl(url);
                    } else if (url.startsWith("http") || url.startsWith("https")) {
                        Logger.d("系统webview浏览器：" + url);
                        return false;
                    } else {
                        // 其他协议交给系统处理，打开失败时由下方catch回退
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // NEW_TASK is required because mContext need not be an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    // If a branch throws, the method steps back one page when possible, and it
                    // still returns true, so the failing URL is not loaded.
                    if (canGoBack()) {
                        Logger.e("加载异常：" + url + ", 回退上一页");
                        goBack();
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (webViewCallback != null) {
                    webViewCallback.onPageStarted(view, url, favicon);
                }
                // Any earlier dialog is dismissed before a new one is created, so successive page
                // starts never stack dialogs. Nothing is shown for a non-Activity context.
                if (showLoading && (mContext instanceof Activity)) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog = new LoadingDialog((Activity) mContext);
                    loadingDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webViewCallback != null) {
                    webViewCallback.onPageFinished(view, url);
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // view is this instance, so view.getTitle() calls the override and returns
                // pageTitle as last set, not the page's own title. String.valueOf turns null into
                // "null".
                try {
                    if (webViewCallback != null) {
                        webViewCallback.onReceivedTitle(view, String.valueOf(view.getTitle()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Dismissed here too, because the next line cancels the load. The callback is not
                // told of SSL errors.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                handler.cancel();// 证书错误时拒绝加载
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Forwarded unchanged; the loading dialog is left to onPageFinished.
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (webViewCallback != null) {
                    webViewCallback.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        };
        setWebViewClient(webViewClient);
    }

    private void openQQ(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null resolveActivity result means no installed app handles the scheme, so a toast
        // built from a string resource is shown instead. In both cases the view then steps back
        // one page.
        if (mContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_ALL) == null) {
            ToastUtils.showToast(ResourceUtils.getString(mContext, "com_dorvolin_toast_not_install_qq"));
        } else {
            mContext.startActivity(intent);
        }
        if (canGoBack()) {
            goBack();
        }
    }

    private void handleSswlUrl(String url) {
        try {
            Logger.d("自定义url:" + url);
            String load = url.substring(7);
            String packageName = "";
            if (load.startsWith("package=")) {
                packageName = load.substring(8);
            }
            if (TextUtils.isEmpty(packageName)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(load));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (mContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_ALL) != null) {
                    mContext.startActivity(intent);
                }
            } else {
                Intent intent = IntentUtil.getLaunchIntent(mContext, packageName);
                if (intent != null) {
                    mContext.startActivity(intent);
                }
            }
            // Steps back after either branch, including when nothing was launched.
            if (canGoBack()) {
                goBack();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void openWeChat(final String url) {
        try {
            Logger.d("跳转微信");
            // The scheme is launched before the package check. If the app is missing, either
            // startActivity throws or the explicit throw below does, and both paths reach the
            // fallback.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            if (!AppUtil.hasAppForPackage(getContext(), "com.tencent.mm")) {
                Logger.w("未安装com.tencent.mm");
                throw new Exception();//未安装微信时抛出异常，转入提示与二维码支付
            }
        } catch (Throwable e) {
            Logger.w("未检测到微信客户端");
            try {//来源页面为支付页面时，回退至支付页面
                // The referrer arrives asynchronously. If it contains "pay" or "order"
                // (case-insensitive), goBack repeats while canGoBack is true; otherwise, or when
                // it is empty, a toast asks the user to install the app.
                evaluateJavascript("document.referrer", new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object s) {
                        Logger.d("document.referrer：" + s);
                        if (!TextUtils.isEmpty((String) s)) {
                            if (((String) s).toLowerCase().contains("pay") || ((String) s).toLowerCase().contains("order")) {
                                while (canGoBack()) {
                                    goBack();
                                    Logger.d("这里做回退动作，以免二维码被盖住");
                                }
                            } else {
                                ToastUtils.showToast("您没有安装微信，请安装后重试");
                            }
                        } else {
                            ToastUtils.showToast("您没有安装微信，请安装后重试");
                        }
                    }
                });
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            if (null == handler) {
                // Posting to the main looper keeps the later WebView calls on the UI thread.
                handler = new Handler(Looper.getMainLooper());
            }

            // The QR-code fallback runs 500 ms later with the original URL and type "wechatPay".
            // It is posted whether or not the referrer callback has run yet.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    payByQrCode(url, "wechatPay");
                }
            }, 500);//延时500ms
        }
    }

    private void openAlipay(final String url) {
        try {
            Logger.d("发起支付宝支付");
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            if (!AppUtil.hasAppForPackage(getContext(), "com.eg.android.AlipayGphone")) {
                Logger.w("未安装com.eg.android.AlipayGphone");
                throw new Exception();//未安装支付宝时抛出异常，转入二维码支付
            }
        } catch (Throwable e) {
            Logger.w("未检测到支付宝客户端");
            //回退至支付页面
            while (canGoBack()) {
                goBack();
                Logger.d("这里做回退动作，以免二维码被盖住");
            }

            if (null == handler) {
                handler = new Handler(Looper.getMainLooper());
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Same 500 ms fallback as above, with type "alipay".
                    payByQrCode(url, "alipay");
                }
            }, 500);//延时500ms
        }
    }

    /**
     * 在页面内调起二维码支付，作为未安装支付客户端时的备选方案
     */
    private void payByQrCode(String url, String payType) {
        try {
            // Only logs the current location from an asynchronous script; the result does not
            // affect the call below.
            evaluateJavascript("window.location.href", new ValueCallback() {
                @Override
                public void onReceiveValue(Object s) {
                    Logger.d("当前页面url：" + s);
                }
            });
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        try {
            Logger.d("调起二维码支付");
            // Calls the page function qrcodePay(url, payType, flag), where flag is "1" when
            // CloudEnvHelper.isSscloudEnv() is true and "0" otherwise. Example:
            // "javascript:qrcodePay('<url>','alipay','1')". Because it goes through the overridden
            // loadUrl, it runs via evaluateJavascript on API 19 and above.
            loadUrl(String.format("javascript:qrcodePay('%s','%s','%s')", url, payType, CloudEnvHelper.isSscloudEnv() ? "1" : "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化WebChromeClient
     */
    private void initWebChromeClient() {
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (webViewCallback != null) {
                    webViewCallback.onReceivedTitle(view, title);
                }
                // Stored after the callback runs, so getTitle inside the callback still returns
                // the previous title.
                pageTitle = title;
                Logger.d("webview title = " + title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (null != webViewCallback) {
                    webViewCallback.onProgressChanged(view, newProgress);
                }
            }

            // These openFileChooser overloads have no @Override; older WebView releases find them
            // by signature. A pending callback is first completed with null so the page's earlier
            // request ends before the new one takes its place.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                if (valueCallbackUri != null) {
                    valueCallbackUri.onReceiveValue(null);
                    valueCallbackUri = null;
                }
                valueCallbackUri = uploadMsg;
                showFileOptions("*/*");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                if (valueCallbackUri != null) {
                    valueCallbackUri.onReceiveValue(null);
                    valueCallbackUri = null;
                }
                valueCallbackUri = uploadMsg;
                showFileOptions(acceptType);
            }

            // capture is ignored; only acceptType reaches the picker.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                if (valueCallbackUri != null) {
                    valueCallbackUri.onReceiveValue(null);
                    valueCallbackUri = null;
                }
                valueCallbackUri = uploadMsg;
                showFileOptions(acceptType);
            }

            /**
             * 支持图片和视频，单张和多张
             */
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
                if (valueCallbackUris != null) {
                    valueCallbackUris.onReceiveValue(null);
                    valueCallbackUris = null;
                }
                valueCallbackUris = uploadMsg;
                StringBuffer buffer = new StringBuffer();
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null) {
                    for (String type : fileChooserParams.getAcceptTypes()) {
                        if (!TextUtils.isEmpty(type)) {
                            buffer.append(type + ",");
                        }
                    }
                }

                String filterType = buffer.length() == 0 ? "*/*" : buffer.toString().substring(0, buffer.length() - 1);//去掉末尾","

                showFileOptions(filterType);

                // Returning true tells the WebView this class owns uploadMsg and will complete it
                // later, through onActivityResult or a later request.
                return true;
            }
        };

        setWebChromeClient(chromeClient);
    }

    /**
     * 展示文件选择
     *
     * @param acceptType 支持的文件类型，如 "video/*" 表示所有视频类型，"image/*" 表示所有图片类型，"*&#47;*" 表示所有文件类型
     *                   文件选择结果回调{@link #onActivityResult(int, int, Intent)}
     */
    private void showFileOptions(final String acceptType) {
        Logger.d("showOptions acceptType = " + acceptType);

        startFileChooser(acceptType);
    }

    /**
     * Request code 2 is shared with selectImage and checked in onActivityResult. Because
     * EXTRA_ALLOW_MULTIPLE is set, results may come back as ClipData instead of getData().
     */
    public void startFileChooser(String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(acceptType);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);// 单选false,多选true
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        ActivityLifecycleTracker.getActiveActivity().startActivityForResult(intent, 2);

    }

    /**
     * 选择本地图片或视频
     */
    public void selectImage() {
        if (ActivityLifecycleTracker.getActiveActivity() != null) {
            // Opens the media picker on external images; EXTRA_MIME_TYPES also lists video, and
            // the result returns through request code 2 like the file chooser.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*", "image/*"});
            ActivityLifecycleTracker.getActiveActivity().startActivityForResult(intent, 2);
        } else {
            Logger.e("selectImage SswlLifecycleCallback.getCurActivity() == null");
        }
    }

    /**
     * 处理文件选择页面的返回结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回数据
     */

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 2 is handled. A single pick arrives in getData(), a multiple pick in
        // ClipData; each is handed to the matching handler. Example: three selected files with no
        // getData() give count 3, fill a 3-element array and call handleSelectedUris.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {

                    Uri selectedUri = data.getData();
                    if (selectedUri != null) {// 单选
                        handleSelectedUri(selectedUri);

                    } else if (data.getClipData() != null) {// 复选
                        ClipData clipData = data.getClipData();

                        int count = clipData.getItemCount();
                        if (count > 0) {
                            Uri[] selectedUris = new Uri[count];
                            for (int i = 0; i < count; i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                selectedUris[i] = item.getUri();
                            }

                            handleSelectedUris(selectedUris);

                        } else {
                            if (ActivityLifecycleTracker.getActiveActivity() != null) {
                                Toast.makeText(ActivityLifecycleTracker.getActiveActivity(), "获取数据为空", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        if (ActivityLifecycleTracker.getActiveActivity() != null) {
                            Toast.makeText(ActivityLifecycleTracker.getActiveActivity(), "获取数据为空", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                // 未取到文件时也回调空值（已回调时不再回调），否则网页的文件选择无法再次打开
                cancelFileChooser();
            } else {// 取消选择
                // On cancel or failure, any pending callback gets null so the page can open the
                // chooser again.
                cancelFileChooser();
            }
        }
    }

    /**
     * The array callback is preferred, and a single Uri is wrapped in a one-element array for it.
     * Each path clears its field after delivery, so the callback is used only once and the
     * following cancelFileChooser does nothing.
     */
    public void handleSelectedUri(Uri selectedUri) {
        if (selectedUri == null) {
            return;
        }
        if (getValueCallbackUris() != null) {
            Uri[] uris = new Uri[1];
            uris[0] = selectedUri;

            getValueCallbackUris().onReceiveValue(uris);
            setValueCallbackUris(null);

        } else if (getValueCallbackUri() != null) {
            getValueCallbackUri().onReceiveValue(selectedUri);
            setValueCallbackUri(null);
        } else {
            if (ActivityLifecycleTracker.getActiveActivity() != null) {
                Toast.makeText(ActivityLifecycleTracker.getActiveActivity(), "无法读取图片", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The single-Uri callback receives only the first selection. onActivityResult only passes
     * non-empty arrays.
     */
    public void handleSelectedUris(Uri[] selectedUris) {
        if (selectedUris == null) {
            return;
        }
        try {
            if (getValueCallbackUris() != null) {
                getValueCallbackUris().onReceiveValue(selectedUris);
                setValueCallbackUris(null);
            } else if (getValueCallbackUri() != null) {
                getValueCallbackUri().onReceiveValue(selectedUris[0]);
                setValueCallbackUri(null);
            } else {
                if (ActivityLifecycleTracker.getActiveActivity() != null) {
                    Toast.makeText(ActivityLifecycleTracker.getActiveActivity(), "无法读取图片", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Completes at most one callback per call, checking the array callback first.
     */
    private void cancelFileChooser() {
        if (getValueCallbackUris() != null) {
            getValueCallbackUris().onReceiveValue(null);
            setValueCallbackUris(null);
        } else if (getValueCallbackUri() != null) {
            getValueCallbackUri().onReceiveValue(null);
            setValueCallbackUri(null);
        }
    }


    /**
     * return the valueCallback.
     */
    public ValueCallback<Uri> getValueCallbackUri() {
        return valueCallbackUri;
    }

    /**
     * set the valueCallback.
     */
    public void setValueCallbackUri(ValueCallback<Uri> valueCallbackUri) {
        this.valueCallbackUri = valueCallbackUri;
    }

    /**
     * return the valueCallback2.
     */
    public ValueCallback<Uri[]> getValueCallbackUris() {
        return valueCallbackUris;
    }

    public void setValueCallbackUris(ValueCallback<Uri[]> valueCallbackUris) {
        this.valueCallbackUris = valueCallbackUris;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean mShowLoading) {
        this.showLoading = mShowLoading;
    }

    @Override
    public String getTitle() {
        return pageTitle;
    }

    public void setTitle(String mTitle) {
        this.pageTitle = mTitle;
    }

    /**
     * Called from shouldOverrideUrlLoading with the whole URL that contains "/result/".
     */
    public interface ResultResolver {
        public void resolve(String result);
    }

    public ResultResolver getResultResolve() {
        return resultResolver;
    }

    public void setResultResolve(ResultResolver resultResolve) {
        this.resultResolver = resultResolve;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through page history first; once there is no history, the key goes to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public JsInteraction.CloseListener getOnCloseListener() {
        return onCloseListener;
    }

    /**
     * jsBridge is created in initSettings during construction, so the listener reaches the bridge
     * immediately.
     */
    public void setOnCloseListener(JsInteraction.CloseListener closeListener) {
        this.onCloseListener = closeListener;
        if (null != jsBridge) {
            jsBridge.setOnCloseListener(onCloseListener);
        }
    }

    /**
     * 注册app的下载和安装状态监听器
     */
    @Override
    protected void onAttachedToWindow() {
        // Registration is tied to the window, so download and install events reach the page only
        // while the view is on screen.
        super.onAttachedToWindow();
        registerListeners();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters the instances stored by the last attach, so a later re-attach registers
        // fresh ones.
        super.onDetachedFromWindow();
        if (null != installListener) {
            DownloadManager.getInstance().unregisterAppStatusListener(installListener);
        }

        if (null != downloadListener) {
            DownloadManager.getInstance().unregisterDownloadListener(downloadListener);
        }
    }

    /**
     * 清理历史和缓存，加载空白页面后销毁WebView
     */
    public void destroyWebView() {
        // Clears history and cache (true also removes disk files), then loads about:blank through
        // the override's plain branch, pauses timers (a process-wide effect on all WebViews),
        // stops loading and destroys. No method may be called on the view after destroy.
        clearHistory();
        clearCache(true);
        loadUrl("about:blank");
        pauseTimers();
        stopLoading();
        destroy();
    }
}
