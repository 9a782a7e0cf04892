/*
 * Connects a game page running in a web view to the native SDK. The page calls these methods
 * through the JavaScript interface. Each call either forwards a role event, a payment, a logout or
 * a reward-ad request to the SDK singletons, or reads native data and answers by loading a
 * javascript: URL back into the page. Many entry points are overloaded: one form takes a JSON
 * string and the others take positional strings, and every form builds a RoleParam or PayParam the
 * same way before one SDK call. Replies to the page are posted to the main looper and go to
 * whichever web view the constructor supplied.
 */
package com.dorvolin.h5;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.dorvolin.sdk.widget.x5.WebkitWebView;
import com.dorvolin.sdk.widget.x5.X5WebView;
import com.dorvolin.template.SSWLExpandApi;
import com.dorvolin.template.SSWLSdkApi;
import com.dorvolin.template.SSWLVideoAdApi;
import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.bean.VerifyIdCardInfo;
import com.dorvolin.template.callback.IRewardVideoCallback;
import com.dorvolin.template.callback.IVerifyIdCardVCallback2;
import com.dorvolin.sdk.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class H5JsInterface {
    /**
     * Activity passed to every SDK call and used to reach the clipboard service.
     */
    public Activity mActivity;
    /**
     * Only one of webkitView and x5WebView is set, depending on which constructor ran. Reply code
     * checks x5WebView first and falls back to webkitView.
     */
    public WebkitWebView webkitView;
    public X5WebView x5WebView ;

    public H5JsInterface(Activity activity, X5WebView webView) {
        this.mActivity = activity;
        x5WebView = webView;
    }

    public H5JsInterface(Activity activity, WebkitWebView webView) {
        this.mActivity = activity;
        webkitView = webView;
    }

    @JavascriptInterface
    public int getVersionCode() {
        return 2;
    }

    /**
     * Reports a level-up from a JSON payload. Keys missing from the JSON become empty strings or 0
     * through optString and optInt, and time must parse as a long. Fields the payload does not
     * carry are filled with fixed values such as 1 and the text "无".
     */
    @JavascriptInterface
    public void roleLevel(String jsonString) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
            String serverId = jsonObject.optString("server_id");
            String serverName = jsonObject.optString("server_name");
            String role_id = jsonObject.optString("role_id");
            String role_name = jsonObject.optString("role_name");
            int level = jsonObject.optInt("level");
            int other_level = jsonObject.optInt("other_level");
            String profession = jsonObject.optString("profession");
            int vip_level = jsonObject.optInt("vip_level");
            String time = jsonObject.optString("time");
            RoleParam roleParam = new RoleParam();
            // Role creation time is the current epoch time in seconds. For example, 1700000000999
            // ms divided by 1000 gives 1700000000, because integer division drops the remainder.
            roleParam.setType("levelUp")
                    .setBalanceId(1)
                    .setBalanceName("无")
                    .setBalanceNum(1)
                    .setChapter("无")
                    .setPartyName("无")
                    .setPartyId(1)
                    .setPartyProfessionId(1)
                    .setPartyProfessionName("无")
                    .setRoleId(role_id)
                    .setRoleName(role_name)
                    .setRoleLevel(level)
                    .setRoleOtherLevel(other_level)
                    .setRoleCTime((System.currentTimeMillis()/1000))
                    .setRoleLevelUpTime(Long.valueOf(time))
                    .setServerId(serverId)
                    .setServerName(serverName)
                    .setVipLevel(vip_level)
                    .setGender("无")
                    .setProfession(profession)
                    .setProfessionId(1)
                    .setPower(1)
                    .setFromH5(true);
            // The SDK receives the same RoleParam shape for level-up, role creation and server
            // entry; only the type string differs.
            SSWLSdkApi.getInstance().uploadUserData(mActivity, roleParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Positional form for a page that passes five arguments. Only role_id, role_level and time
     * reach RoleParam; server, name and power take fixed values (server "1", power 1000). Because
     * Exception is caught, a non-numeric level or time is printed and nothing is uploaded.
     */
    @JavascriptInterface
    public void roleLevel(String user_id, String role_id, String role_level, String time, String sign) {
        try {

            RoleParam roleParam = new RoleParam();
            roleParam.setType("levelUp")
                    .setBalanceId(1)
                    .setBalanceName("无")
                    .setBalanceNum(1)
                    .setChapter("无")
                    .setPartyName("无")
                    .setPartyId(1)
                    .setPartyProfessionId(1)
                    .setPartyProfessionName("无")
                    .setRoleId(role_id)
                    .setRoleName("无")
                    .setRoleLevel(Integer.valueOf(role_level))
                    .setRoleCTime((System.currentTimeMillis()/1000))
                    .setRoleLevelUpTime(Long.valueOf(time))
                    .setServerId("1")
                    .setServerName("无")
                    .setVipLevel(1)
                    .setGender("无")
                    .setProfession("无")
                    .setProfessionId(1)
                    .setPower(1000)
                    .setFromH5(true);
            SSWLSdkApi.getInstance().uploadUserData(mActivity, roleParam);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Logs the JSON under the tag min77; nothing is sent to the SDK.
     */
    @JavascriptInterface
    public void roleOnline(String jsonString) {
        Log.i("min77", "roleOnline: jsonString = " + jsonString);
    }

    /**
     * Positional variant that logs a fixed message without its arguments and sends nothing to the
     * SDK.
     */
    @JavascriptInterface
    public void roleOnline(String user_id, String role_id, String time, String sign) {
        Log.i("min77", "roleOnline ");
    }

    /**
     * Parses and fills defaults exactly as the JSON roleLevel does, but reports the type
     * createRole.
     */
    @JavascriptInterface
    public void createRole(String jsonString) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
            String serverId = jsonObject.optString("server_id");
            String serverName = jsonObject.optString("server_name");
            String role_id = jsonObject.optString("role_id");
            String role_name = jsonObject.optString("role_name");
            int level = jsonObject.optInt("level");
            int other_level = jsonObject.optInt("other_level");
            String profession = jsonObject.optString("profession");
            int vip_level = jsonObject.optInt("vip_level");
            String time = jsonObject.optString("time");
            RoleParam roleParam = new RoleParam();
            roleParam.setType("createRole")
                    .setBalanceId(1)
                    .setBalanceName("无")
                    .setBalanceNum(1)
                    .setChapter("无")
                    .setPartyName("无")
                    .setPartyId(1)
                    .setPartyProfessionId(1)
                    .setPartyProfessionName("无")
                    .setRoleId(role_id)
                    .setRoleName(role_name)
                    .setRoleLevel(level)
                    .setRoleOtherLevel(other_level)
                    .setRoleCTime((System.currentTimeMillis()/1000))
                    .setRoleLevelUpTime(Long.valueOf(time))
                    .setServerId(serverId)
                    .setServerName(serverName)
                    .setVipLevel(vip_level)
                    .setGender("无")
                    .setProfession(profession)
                    .setProfessionId(1)
                    .setPower(1)
                    .setFromH5(true);
            SSWLSdkApi.getInstance().uploadUserData(mActivity, roleParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Positional form with the role level fixed at 1 and the server at "1". Time must parse as a
     * long.
     */
    @JavascriptInterface
    public void createRole(String user_id, String role_id, String time, String sign) {
        RoleParam roleParam = new RoleParam();
        roleParam.setType("createRole")
                .setBalanceId(1)
                .setBalanceName("无")
                .setBalanceNum(1)
                .setChapter("无")
                .setPartyName("无")
                .setPartyId(1)
                .setPartyProfessionId(1)
                .setPartyProfessionName("无")
                .setRoleId(role_id)
                .setRoleName("无")
                .setRoleLevel(1)
                .setRoleCTime((System.currentTimeMillis()/1000))
                .setRoleLevelUpTime(Long.valueOf(time))
                .setServerId("1")
                .setServerName("无")
                .setVipLevel(1)
                .setGender("无")
                .setProfession("无")
                .setProfessionId(1)
                .setPower(1000)
                .setFromH5(true);
        SSWLSdkApi.getInstance().uploadUserData(mActivity, roleParam);

    }

    /**
     * Reports entering a server with the type enterServer. Parsing and defaults match createRole
     * and roleLevel.
     */
    @JavascriptInterface
    public void serverLogin(String jsonString) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
            String serverId = jsonObject.optString("server_id");
            String serverName = jsonObject.optString("server_name");
            String role_id = jsonObject.optString("role_id");
            String role_name = jsonObject.optString("role_name");
            int level = jsonObject.optInt("level");
            int other_level = jsonObject.optInt("other_level");
            String profession = jsonObject.optString("profession");
            int vip_level = jsonObject.optInt("vip_level");
            String time = jsonObject.optString("time");
            RoleParam roleParam = new RoleParam();
            roleParam.setType("enterServer")
                    .setBalanceId(1)
                    .setBalanceName("无")
                    .setBalanceNum(1)
                    .setChapter("无")
                    .setPartyName("无")
                    .setPartyId(1)
                    .setPartyProfessionId(1)
                    .setPartyProfessionName("无")
                    .setRoleId(role_id)
                    .setRoleName(role_name)
                    .setRoleLevel(level)
                    .setRoleOtherLevel(other_level)
                    .setRoleCTime((System.currentTimeMillis()/1000))
                    .setRoleLevelUpTime(Long.valueOf(time))
                    .setServerId(serverId)
                    .setServerName(serverName)
                    .setVipLevel(vip_level)
                    .setGender("无")
                    .setProfession(profession)
                    .setProfessionId(1)
                    .setPower(1)
                    .setFromH5(true);
            SSWLSdkApi.getInstance().uploadUserData(mActivity, roleParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Starts a payment from a JSON payload. Role and goods names arrive URL-encoded and are
     * decoded as UTF-8, so "Gold+Pack%21" becomes "Gold Pack!". Any exception, including a money
     * value that is not an integer, is printed and no payment starts.
     */
    @JavascriptInterface
    public void h5Pay(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String user_id = jsonObject.optString("user_id");
            String game_role_id = jsonObject.optString("game_role_id");
            String game_role_name = jsonObject.optString("game_role_name");
            String game_role_level = jsonObject.optString("game_role_level");
            String cp_trade_sn = jsonObject.optString("cp_trade_sn");
            String money = jsonObject.optString("money");
            String extinfo = jsonObject.optString("extinfo");
            String money_type = jsonObject.optString("money_type");
            String goods_id = jsonObject.optString("goods_id");
            String goods_name = jsonObject.optString("goods_name");
            String goods_desc = jsonObject.optString("goods_desc");
            String server = jsonObject.optString("server");
            String time = jsonObject.optString("time");
            String game_sign  = jsonObject.optString("game_sign");
            game_role_name = URLDecoder.decode(game_role_name, "UTF-8");
            goods_name = URLDecoder.decode(goods_name, "UTF-8");
            goods_desc = URLDecoder.decode(goods_desc, "UTF-8");
            // money is a whole-number string multiplied by 100 to give the price, so "6" gives
            // 600. The server name is fixed and the count is always 1.
            PayParam payParam = new PayParam()
                    .setCount(1)
                    .setPrice(Integer.parseInt(money) * 100)
                    .setServerName("无")
                    .setServerID(server)
                    .setRoleName(game_role_name)
                    .setRoleID(game_role_id)
                    .setProductDesc(goods_desc)
                    .setProductName(goods_name)
                    .setProductId(goods_id)
                    .setCpOrderId(cp_trade_sn)
                    .setExtend(extinfo);
            SSWLSdkApi.getInstance().pay(mActivity, payParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Thirteen-argument positional form. If decoding fails partway, any name not yet decoded stays
     * as received, and the payment still goes ahead.
     */
    @JavascriptInterface
    public void h5Pay(String useId, String gameRoleId, String gameRoleName, String cpTradeSn,
                      String money, String extinfo, String moneyType, String goodsId,
                      String goodsName, String goodsDesc, String server, String time, String sign) {
        try {
            gameRoleName = URLDecoder.decode(gameRoleName, "UTF-8");
            goodsName = URLDecoder.decode(goodsName, "UTF-8");
            goodsDesc = URLDecoder.decode(goodsDesc, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // money is parsed outside any try block, so a non-integer value throws
        // NumberFormatException out of this method before pay is reached.
        PayParam payParam = new PayParam()
                .setCount(1)
                .setPrice(Integer.parseInt(money) * 100)
                .setServerName("无")
                .setServerID(server)
                .setRoleName(gameRoleName)
                .setRoleID(gameRoleId)
                .setProductDesc(goodsDesc)
                .setProductName(goodsName)
                .setProductId(goodsId)
                .setCpOrderId(cpTradeSn)
                .setExtend(extinfo);
        SSWLSdkApi.getInstance().pay(mActivity, payParam);
    }

    /**
     * Twelve-argument form. Its arguments match the thirteen-argument form with extinfo removed,
     * and the extend field is sent as an empty string.
     */
    @JavascriptInterface
    public void h5Pay(String useId, String gameRoleId, String gameRoleName, String cpTradeSn,
                      String money, String moneyType, String goodsId, String goodsName,
                      String goodsDesc, String server, String time, String sign) {
        try {
            gameRoleName = URLDecoder.decode(gameRoleName, "UTF-8");
            goodsName = URLDecoder.decode(goodsName, "UTF-8");
            goodsDesc = URLDecoder.decode(goodsDesc, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        PayParam payParam = new PayParam()
                .setCount(1)
                .setPrice(Integer.parseInt(money) * 100)
                .setServerName("无")
                .setServerID(server)
                .setRoleName(gameRoleName)
                .setRoleID(gameRoleId)
                .setProductDesc(goodsDesc)
                .setProductName(goodsName)
                .setProductId(goodsId)
                .setCpOrderId(cpTradeSn)
                .setExtend("");
        SSWLSdkApi.getInstance().pay(mActivity, payParam);
    }


    /**
     * Asks the SDK for identity verification and reports the outcome by calling the page function
     * named callbackMethodName with a JSON string. Success and failure both send the same three
     * keys, so the page parses one shape.
     */
    @JavascriptInterface
    public void verifyIdCard(final String callbackMethodName) {
        Logger.debug("verifyIdCard callbackMethodName : " + callbackMethodName);
        SSWLExpandApi.getInstance().verifyIdCard2(mActivity, new IVerifyIdCardVCallback2() {
            @Override
            public void onSuccess(VerifyIdCardInfo verifyIdCardInfo) {
                Logger.debug("实名认证成功...");
                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("is_verified", verifyIdCardInfo.getIsVerified());
                    jsonObject.put("age", verifyIdCardInfo.getAge());
                    jsonObject.put("underage", verifyIdCardInfo.getUnderage());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }


                // loadUrl on a web view must run on the UI thread, and the SDK callback is not
                // guaranteed to arrive there, so the reply is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The name is spliced into script text, so only dotted identifiers pass
                        // isCallbackName. Any other name drops the reply without notice.
                        if (!isCallbackName(callbackMethodName)) {
                            return;
                        }
                        String url = "javascript:" + callbackMethodName + "('" + jsonObject.toString() + "')";
                        // x5WebView is preferred; webkitView is used only when the other
                        // constructor built this object.
                        if (x5WebView != null) {
                            x5WebView.loadUrl(url);
                        } else {
                            webkitView.loadUrl(url);
                        }
                    }
                });

            }

            @Override
            public void onFail(String error) {
                Logger.debug("实名认证失败...");
                final JSONObject jsonObject = new JSONObject();
                try {
                    // Failure sends fixed values: 0 for is_verified and -1 for both age and
                    // underage.
                    jsonObject.put("is_verified", 0);
                    jsonObject.put("age", -1);
                    jsonObject.put("underage", -1);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }


                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isCallbackName(callbackMethodName)) {
                            return;
                        }
                        // For a callback named onVerify, a failure yields
                        // javascript:onVerify('{"is_verified":0,"age":-1,"underage":-1}'). The
                        // JSON is passed as a single-quoted string literal.
                        String url = "javascript:" + callbackMethodName + "('" + jsonObject.toString() + "')";
                        if (x5WebView != null) {
                            x5WebView.loadUrl(url);
                        } else {
                            webkitView.loadUrl(url);
                        }
                    }
                });
            }
        });
    }

    /**
     * Forwards logout to the SDK without replying to the page.
     */
    @JavascriptInterface
    public void logout() {
        SSWLSdkApi.getInstance().logout(mActivity);
    }

    /**
     * Returns the clipboard's first item to the page function named callbackMethodName. The name
     * is checked before the clipboard is read, so an invalid name means nothing is read or sent.
     */
    @JavascriptInterface
    public void getCopyText(final String callbackMethodName) {
        try {
            Logger.i("hao", "callbackMethod:" + callbackMethodName);
            if (!isCallbackName(callbackMethodName)) {
                return;
            }
            ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            String copyInfoBase64 = "";
            // Each condition guards the call after it. With no clip or an empty clip, the reply
            // stays the empty string.
            if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClip() != null && clipboard.getPrimaryClip().getItemCount() > 0) {
                // String.valueOf turns a null getText result into the literal text "null".
                String copyInfo = String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText());
                // URL encoding followed by Base64 leaves only Base64 characters in the reply, so
                // clipboard text containing quotes cannot end the single-quoted literal in the
                // script. For example, "a b" becomes "a+b" before Base64. The page has to undo
                // both steps.
                copyInfo = URLEncoder.encode(copyInfo, "utf-8");
                copyInfoBase64 = Base64.encodeToString(copyInfo.getBytes(), Base64.DEFAULT);
            }
            final String copyText = copyInfoBase64;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String url = "javascript:" + callbackMethodName + "('" + copyText + "')";
                    Logger.i("hao", "url: " + url);
                    if (x5WebView != null) {
                        x5WebView.loadUrl(url);
                    } else {
                        webkitView.loadUrl(url);
                    }
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Shows a reward video using codeName, userId and extend from the JSON. On success, the page's
     * global function watchVideoAdSuccess receives the amount and the name. The function name is
     * fixed, so no isCallbackName check is involved. onError sends nothing to the page.
     */
    @JavascriptInterface
    public void h5ShowRewardVideoAd(String jsonString) {
        JSONObject jsonObject = null;
        try {
            Logger.debug("h5ShowRewardVideoAd: " + jsonString);
            jsonObject = new JSONObject(jsonString);
            String codeName = jsonObject.optString("codeName");
            String userId = jsonObject.optString("userId");
            String extend = jsonObject.optString("extend");

            SSWLVideoAdApi.getInstance().showRewardVideoAd(mActivity, codeName, userId, extend, new IRewardVideoCallback() {
                @Override
                public void onSuccess(final int rewardAmount, final String rewardName) {
                    try {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // JSONObject.quote escapes the name into a double-quoted literal,
                                // so quotes inside it stay within one argument. For example,
                                // amount 10 and name Gold give
                                // javascript:watchVideoAdSuccess(10,"Gold").
                                String url = "javascript:watchVideoAdSuccess(" + rewardAmount + "," + JSONObject.quote(rewardName) + ")";
                                if (x5WebView != null) {
                                    x5WebView.loadUrl(url);
                                } else {
                                    webkitView.loadUrl(url);
                                }
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts one or more identifiers joined by dots, each starting with a letter, underscore or
     * dollar sign. "game.onCopy" and "$cb" pass, while "cb()" and "a..b" fail. This matters
     * because callers paste the value unescaped into a javascript: URL.
     */
    private static boolean isCallbackName(String name) {
        return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }
}
