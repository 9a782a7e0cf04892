package com.dorvolin.sdk.module.usercenter.floatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.dorvolin.sdk.R;
import com.dorvolin.sdk.callback2.SdkCallbacks;
import com.dorvolin.sdk.module.GameSession;
import com.dorvolin.sdk.module.floating.FloatingWindowManager;
import com.dorvolin.sdk.util.SpUtil;
import com.dorvolin.sdk.widget.dialog.AgreementUpdateDialog;
import com.dorvolin.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatBallManagerTest {

    @Test
    public void afterLoginTheBallShowsTheUnreadCountThenTheNoticeThenTheAgreementUpdateAndATapOpensTheUserCenterWithTheWholeBubbleJson() throws Exception {
        String bubbleJson = "{\"page\":\"activity\",\"url\":\"https://center.example/act?id=8&from=ball\"}";
        StubServer.start();
        StubServer.set("bubbles", new JSONArray().put(new JSONObject("{'bubble_id':2,'text':'t','image':'','get_minute':0,'opportunity_minute':0,'disappear_second':5}")
                .put("bubble_json", bubbleJson)));
        final GameSession session = new GameSession();
        StubServer.set("notice_after.status", 1);
        try {
            SpUtil.getPreferences(session.game).edit().putInt("protocol_version" + SpUtil.getAccountKey(session.game), 0).apply();
            SdkCallbacks.eventCallback.onAccountChanged();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            GameSession.waitUntil(() -> GameSession.shownView(session.game, R.id.iv_red_point) != null && GameSession.shownView(session.game, R.id.iv_red_point).getVisibility() == View.VISIBLE);
            GameSession.waitUntil(() -> session.game.getFragmentManager().findFragmentByTag("floatContentView2") != null);
            assertTrue(FloatingWindowManager.getInstance().getAfterLoginNotice().contains("欢迎回来"));

            ((DialogFragment) session.game.getFragmentManager().findFragmentByTag("floatContentView2")).dismiss();
            GameSession.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AgreementUpdateDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());

            View ball = GameSession.shownView(session.game, R.id.iv_red_point).getRootView();
            ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
            ShadowLooper.idleMainLooper();
            Fragment panel = session.game.getFragmentManager().findFragmentByTag("floatContentView2");
            assertTrue(panel.getArguments().getString("url").startsWith(StubServer.BASE + "static/usercenter.html?"));
            assertEquals(bubbleJson, Uri.parse(panel.getArguments().getString("url")).getQueryParameter("bubble_json"));
        } finally {
            StubServer.set("notice_after.status", 0);
            FloatBallManager.getInstance().release();
        }
    }
}
