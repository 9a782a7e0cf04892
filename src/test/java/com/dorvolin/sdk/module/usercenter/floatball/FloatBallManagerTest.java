package com.dorvolin.sdk.module.usercenter.floatball;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatBallManagerTest {

    @Test
    public void afterLoginTheBallShowsTheUnreadCountThenTheNoticeThenTheAgreementUpdateAndATapOpensTheUserCenter() throws Exception {
        final GameSession session = new GameSession();
        StubServer.set("notice_after.status", 1);
        try {
            SpUtil.getPreferences(session.game).edit().putInt("protocol_version" + SpUtil.getAccountKey(session.game), 0).apply();
            SdkCallbacks.statsReporter.onAccountChanged();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            GameSession.waitUntil(() -> redPoint(session) != null && redPoint(session).getVisibility() == View.VISIBLE);
            GameSession.waitUntil(() -> session.game.getFragmentManager().findFragmentByTag("floatContentView2") != null);
            assertTrue(FloatingWindowManager.getInstance().getPrivacyUrl().contains("欢迎回来"));

            ((DialogFragment) session.game.getFragmentManager().findFragmentByTag("floatContentView2")).dismiss();
            GameSession.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AgreementUpdateDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());

            View ball = redPoint(session).getRootView();
            ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
            ShadowLooper.idleMainLooper();
            Fragment panel = session.game.getFragmentManager().findFragmentByTag("floatContentView2");
            assertTrue(panel.getArguments().getString("url").startsWith(StubServer.BASE + "static/usercenter.html?"));
        } finally {
            StubServer.set("notice_after.status", 0);
            FloatBallManager.getInstance().release();
        }
    }

    private static View redPoint(GameSession session) {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(session.game.getWindowManager())).getViews()) {
            View dot = view.findViewById(R.id.iv_red_point);
            if (dot != null) {
                return dot;
            }
        }
        return null;
    }
}
