package com.dorvolin.sdk.module.usercenter.floatball;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.dorvolin.sdk.R;
import com.dorvolin.sdk.callback2.SdkCallbacks;
import com.dorvolin.sdk.module.GameSession;
import com.dorvolin.sdk.module.floating.FloatingWindowManager;
import com.dorvolin.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatBallManagerTest {

    @Test
    public void afterLoginTheBallShowsTheUnreadCountAndTheAfterLoginNoticeOpens() throws Exception {
        final GameSession session = new GameSession();
        StubServer.set("notice_after.status", 1);
        try {
            SdkCallbacks.statsReporter.onAccountChanged();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            GameSession.waitUntil(() -> redPoint(session) != null && redPoint(session).getVisibility() == View.VISIBLE);
            GameSession.waitUntil(() -> session.game.getFragmentManager().findFragmentByTag("floatContentView2") != null);
            assertTrue(FloatingWindowManager.getInstance().getPrivacyUrl().contains("欢迎回来"));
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
