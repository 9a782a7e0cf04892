package com.dorvolin.sdk.module.antiaddction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.dorvolin.sdk.R;
import com.dorvolin.sdk.api.response.BaseResponse;
import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.module.GameSession;
import com.dorvolin.sdk.module.antiaddction.dialog.AntiAddictionDialog;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.util.SpUtil;
import com.dorvolin.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionManagerTest {

    @Test
    public void minorWithNoPlayTimeLeftGetsTheLimitDialogThatLogsOut() throws Exception {
        GameSession session = new GameSession();
        final List<Object> verified = new ArrayList<>();
        // Verification must finish before the quota changes, so the session already holds a
        // verified account when the report runs. The same number comes back as underage in the
        // certification test.
        LoginManager.getInstance().verifyIdCard(session.game, "张小明", "110101201501011233", new AuthCallback() {
            public void onAuthResult(BaseResponse response) { verified.add(response); }
            public void onError(int code, String msg) { verified.add(msg); }
        });
        GameSession.waitUntil(() -> !verified.isEmpty());
        // Zero minutes left for minors. The finally block restores 60 so later tests on the same
        // stub server are not locked out.
        StubServer.set("anti.minor_minutes", 0);
        try {
            SpUtil.getPreferences(session.game).edit().putBoolean("is_report", true).apply();
            AntiAddictionManager.getInstance().scheduleReport(session.game.getApplication(), 10);
            // Moves the main looper's clock ahead so the work posted by scheduleReport can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            GameSession.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AntiAddictionDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("今日游戏时间已用完", ((TextView) dialog.findViewById(R.id.tv_remind)).getText().toString());
            dialog.findViewById(R.id.btn_confirm).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(session.got.contains("logout"));
        } finally {
            StubServer.set("anti.minor_minutes", 60);
            // Stops the play timer so it does not keep firing into later tests.
            AntiAddictionManager.getInstance().cancelPlayTimer();
        }
    }
}
