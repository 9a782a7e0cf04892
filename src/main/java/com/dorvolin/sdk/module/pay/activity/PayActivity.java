/*
 * Runs the payment screen. On creation it reads verification flags from shared preferences and
 * either shows a certification fragment or starts payment. Payment either loads a page URL
 * supplied in the intent, or places an order through PayManager and then builds a PayWebUrlRequest
 * whose path is shown in a WebViewFragment. An order error carrying the retry-verify code brings
 * certification back; any other error finishes the activity. The order number kept in mOrderSn is
 * reported in a PayCloseEvent when the activity is destroyed.
 */
package com.dorvolin.sdk.module.pay.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dorvolin.sdk.base.view.BaseActivity;
import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.callback2.SdkCallbacks;
import com.dorvolin.sdk.data.model.PayCloseEvent;
import com.dorvolin.sdk.module.antiaddction.fragment.CertificationFragement;
import com.dorvolin.sdk.module.common.fragment.WebViewFragment;
import com.dorvolin.sdk.module.pay.PayManager;
import com.dorvolin.sdk.net.request.PayWebUrlRequest;
import com.dorvolin.sdk.api.response.BaseResponse;
import com.dorvolin.sdk.api.response.RechargeOrderResponse;
import com.dorvolin.sdk.thirdsdk.StatisticsUtil;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.SpUtil;

public class PayActivity extends BaseActivity {
    /**
     * Error code from the order request that sends the user back to certification instead of
     * closing the screen.
     */
    private static final int ERROR_CODE_RETRY_VERIFY = 99999999;
    private String payUrl;
    /**
     * Order number taken from the intent or from the order response. It stays null if neither
     * arrives, and onDestroy reports it as it is.
     */
    private String mOrderSn;
    /**
     * Read once in onCreate and reused when a retry-verify error reopens certification.
     */
    private boolean forceVerified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        SharedPreferences preferences = SpUtil.getPreferences(this);
        boolean payNeedVerified = preferences.getBoolean("pay_need_verified", false);
        int isVerified = preferences.getInt("is_verified", 0);
        forceVerified = preferences.getBoolean("pay_force_verified", false);

        // Certification is shown only when is_verified is 0 and pay_need_verified is true. Every
        // other combination goes straight to payment.
        if (isVerified == 0) {
            if (payNeedVerified) {
                showCertification(forceVerified);
            } else {
                startPaymentFromIntent();
            }
        } else {
            startPaymentFromIntent();
        }
    }

    /**
     * The fragment receives the force flag plus a flag marking that it was opened from a recharge,
     * and it replaces the current fragment under a fixed tag.
     */
    private void showCertification(boolean forceVerified) {
        CertificationFragement fragement = new CertificationFragement();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_force", forceVerified);
        bundle.putBoolean("is_recharge", true);
        fragement.setArguments(bundle);
        replaceFragment(fragement, "certification_tag");
    }

    private void startPayment(String roleId, String roleName, String roleLevel, String cpTradeSn,
                              String money, String goodsId, String goodsName, String goodsDesc, String server,
                              String extinfo, String cp_send_gold_url) {
        // The auth map is passed as null. The order is built from the intent values.
        PayManager.getInstance().startRecharge(PayActivity.this, null, money,
                server, cpTradeSn, goodsId, goodsName, goodsDesc,
                roleId, roleName, roleLevel, extinfo, cp_send_gold_url, new AuthCallback() {
                    @Override
                    public void onAuthResult(BaseResponse baseResponse) {
                        // This cast holds because startRecharge passes only a
                        // RechargeOrderResponse to onAuthResult.
                        RechargeOrderResponse response = (RechargeOrderResponse) baseResponse;

                        payUrl = response.getOrderExtra();
                        mOrderSn = response.getOrderSn();
                        Logger.debug("PaySdk orderSn = " + mOrderSn);

                        Log.d("devlog", String.valueOf(payUrl));

                        String currency = "CNY";

                        // The currency is fixed to CNY. The page request is built from the same
                        // values as the order, not from the order response.
                        PayWebUrlRequest request = new PayWebUrlRequest(PayActivity.this, roleId, roleName, roleLevel, cpTradeSn, money, currency, goodsId, goodsName, goodsDesc, server, extinfo);

                        // A non-empty order extra replaces the request path entirely. Otherwise
                        // the signed parameters are joined to the request's own path with "&".
                        if (!TextUtils.isEmpty(payUrl)) {
                            request.setPath(payUrl);
                        } else {
                            request.setPath(request.getPath() + "&" + request.getSignedParams());
                        }

                        showPayPage(request.getPath());
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Only the retry-verify code keeps the activity open, by showing
                        // certification again. Any other code closes it.
                        if (code == ERROR_CODE_RETRY_VERIFY) {
                            showCertification(forceVerified);
                        } else {
                            finish();
                        }
                    }
                });
    }

    /**
     * The URL, the title bar colours and the JavaScript interface name "Android" go to the
     * fragment as arguments. The fragment is added, not replaced, under a fixed tag.
     */
    private void showPayPage(String url) {
        WebViewFragment fragment = new WebViewFragment();

        Bundle bundle = new Bundle();
        bundle.putString(WebViewFragment.EXTRA_URL, url);
        bundle.putInt(WebViewFragment.EXTRA_TITLE_BG_COLOR, getResources().getColor(ResourceUtils.getColorId(PayActivity.this, "com_dorvolin_color_green_1aad19")));
        bundle.putInt(WebViewFragment.EXTRA_TITLE_TEXT_COLOR, Color.WHITE);
        bundle.putString(WebViewFragment.EXTRA_JS_INTERACTION, "Android");
        fragment.setArguments(bundle);
        addFragment(fragment, "webview_tag", false);
    }

    /**
     * All values come from intent extras; a missing one is passed on as null. An order already
     * made by the caller (order_sn + h5_url) is paid on its own page.
     */
    public void startPaymentFromIntent() {
        Intent intent = getIntent();
        if (!TextUtils.isEmpty(intent.getStringExtra("h5_url"))) {
            mOrderSn = intent.getStringExtra("order_sn");
            showPayPage(intent.getStringExtra("h5_url"));
            return;
        }
        String roleId = intent.getStringExtra("game_role_id");
        String roleName = intent.getStringExtra("game_role_name");
        String roleLevel = intent.getStringExtra("game_role_level");
        String cpTradeSn = intent.getStringExtra("cp_trade_sn");
        String money = intent.getStringExtra("money");
        String extinfo = intent.getStringExtra("extinfo");
        String goodsId = intent.getStringExtra("goods_id");
        String goodsName = intent.getStringExtra("goods_name");
        String goodsDesc = intent.getStringExtra("goods_desc");
        String server = intent.getStringExtra("server");
        String cp_send_gold_url = intent.getStringExtra("cp_send_gold_url");
        startPayment(roleId, roleName, roleLevel, cpTradeSn, money, goodsId, goodsName, goodsDesc, server, extinfo,
                cp_send_gold_url);
    }

    /**
     * Looks a view up by its resource name rather than by a compiled id.
     */
    public View findView(String idStr) {
        int id = ResourceUtils.getViewId(this, idStr);
        return findViewById(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the statistics page time covers only the span in
        // which the activity is in the foreground.
        StatisticsUtil.onPageStart(this, "H5支付");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd(this, "H5支付");
    }


    @Override
    protected void onDestroy() {
        // A close event is sent on every destroy, whether or not an order was made, so the order
        // number in it may be null. It is sent before super.onDestroy.
        if (SdkCallbacks.eventCallback != null) {
            SdkCallbacks.eventCallback.onPayResult(new PayCloseEvent("", mOrderSn, true));
        }
        super.onDestroy();
    }
}
