package com.dorvolin.sdk.module.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dorvolin.sdk.core.SdkEntry;
import com.dorvolin.sdk.data.model.SdkPayParam;
import com.dorvolin.sdk.module.GameSession;
import com.dorvolin.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    @Test
    public void payPageClosesUnpaidWithFailAndWithSuccessOnceTheOrderIsPaid() throws Exception {
        GameSession session = new GameSession();
        assertEquals("payFail", pay(session, false));
        assertEquals("paid", pay(session, true));
        session.game.finish();
        assertEquals("the game's activity is finishing: still answered", "payFail", pay(session, false));
    }

    private String pay(final GameSession session, boolean markPaid) throws Exception {
        session.got.clear();
        SdkEntry.getInstance().pay(session.game, new SdkPayParam().setMoney("6").setServerId("s1").setCpOrderId("cp-1")
                .setGoodsId("g1").setGoodsName("60 gold").setGoodsDesc("gold").setRoleId("r1").setRoleName("hero").setRoleLevel("3"));
        Intent intent = shadowOf(session.game).getNextStartedActivity();
        final ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class, intent).setup();
        final PayActivity activity = controller.get();
        GameSession.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("webview_tag") != null);
        WebView webView = (WebView) activity.findView("wv");
        String page = StubServer.BASE + "static/pay.html?order_sn=", url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(page));
        String orderSn = url.substring(page.length());
        JSONObject order = StubServer.order(orderSn);
        assertEquals("cp-1", order.getString("cp_trade_sn"));
        assertEquals("3", order.getString("game_role_level"));

        if (markPaid) {
            StubServer.markPaid(orderSn);
        }
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, StubServer.BASE + "static/result/?order_sn=" + orderSn);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        GameSession.waitUntil(() -> session.got.contains("paid") || session.got.contains("payFail"));
        return session.got.contains("paid") ? "paid" : "payFail";
    }
}
