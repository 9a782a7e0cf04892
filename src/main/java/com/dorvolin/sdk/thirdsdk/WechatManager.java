/*
 * Sets up WeChat login: init creates and registers the API from sAppId when the loader allows it,
 * and authLogin sends the single shared auth request.
 */
package com.dorvolin.sdk.thirdsdk;

import android.content.Context;
import android.text.TextUtils;

import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.SswlConfigLoader;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatManager {

    /**
     * Stays false unless init found both loader support and a non-empty app id, which keeps
     * authLogin from using mApi before it is created.
     */
    private static boolean hasWechatSDK = false;
    private static IWXAPI mApi;
    public static SendAuth.Req sReq;
    public static BaseResp sBaseResp;
    public static String sAppId;

    public static void init(Context context) {

        hasWechatSDK = SswlConfigLoader.initWechat(context);
        if (hasWechatSDK) {
            Logger.debug("微信SDK初始化...");
            // sAppId must be set before init; when it is empty, login stays off even though the
            // loader allowed it.
            if (TextUtils.isEmpty(sAppId)){
                hasWechatSDK = false;
                Logger.debug("微信参数没有配置");
                return;
            }
            sReq = new SendAuth.Req();
            //授权读取用户信息
            sReq.scope = "snsapi_userinfo";
            //自定义信息
            sReq.state = "wechat_sdk_demo_sswl";
            mApi = WXAPIFactory.createWXAPI(context, sAppId, false);
            mApi.registerApp(sAppId);
        }
    }

    public static boolean authLogin() {
        if (hasWechatSDK) {
            // Returns the result of sendReq; the login reply itself is not handled in this class.
            return mApi.sendReq(sReq);
        } else {
            return false;
        }
    }

    public static boolean hasWechatSDK() {
        return hasWechatSDK;
    }
}
