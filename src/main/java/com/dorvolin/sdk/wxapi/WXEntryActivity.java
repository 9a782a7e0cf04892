package com.dorvolin.sdk.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.dorvolin.sdk.thirdsdk.WechatManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页面：把微信返回的结果交给 WechatManager.sBaseResp，WechatLoginFragment 在 onResume 中处理
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is handled with this activity as handler, then the activity finishes at once,
        // so it never stays on screen.
        WXAPIFactory.createWXAPI(this, WechatManager.sAppId, false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only one response is held; a newer one overwrites any not yet read.
        WechatManager.sBaseResp = resp;
    }
}
