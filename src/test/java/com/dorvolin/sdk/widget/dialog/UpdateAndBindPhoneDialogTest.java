package com.dorvolin.sdk.widget.dialog;

import static com.dorvolin.sdk.module.GameSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.FileProvider;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvolin.sdk.R;
import com.dorvolin.sdk.app.ActivityLifecycleTracker;
import com.dorvolin.sdk.module.GameSession;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.util.SpUtil;
import com.dorvolin.stubserver.StubServer;
import com.dorvolin.template.SSWLSdkApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndBindPhoneDialogTest {

    @Test
    public void updateAnswerOpensDialogThatDownloadsWithProgressThenInstalls() throws Exception {
        // A version of 99.0.0 is newer than the app's, so starting a session brings up the update
        // dialog. The finally block clears it for other tests.
        StubServer.start();
        StubServer.set("update.app_version", "99.0.0");
        try {
            Field paths = FileProvider.class.getDeclaredField("sCache"); // roots of an earlier test's app
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
            // Registers an activity that answers ACTION_VIEW for the APK type, so the install
            // intent has a target.
            ComponentName installer = new ComponentName("com.android.packageinstaller", "Installer");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(installer);
            IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW);
            apk.addCategory(Intent.CATEGORY_DEFAULT);
            apk.addDataType("application/vnd.android.package-archive");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(installer, apk);
            GameSession session = new GameSession();
            waitUntil(() -> shown(UpdateDialog.class) != null);
            shown(UpdateDialog.class).findViewById(R.id.btn_update).performClick();
            Dialog progress = shown(UpdateProgressDialog.class);
            waitUntil(() -> !progress.isShowing());
            // Progress is shown with two decimals and must reach exactly 100.00% before the dialog
            // closes.
            assertEquals("100.00%", ((TextView) progress.findViewById(R.id.tv_progress)).getText().toString());
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("update", last("user/gengXin/tiJiaoGengXinData").getString("type"));

            // A second dialog points at a file the server does not have, to exercise the failure
            // path.
            UpdateDialog gone = new UpdateDialog(session.game, StubServer.BASE + "static/gone.apk", "", false, "1", "");
            gone.show();
            gone.findViewById(R.id.btn_update).performClick();
            Dialog failing = shown(UpdateProgressDialog.class);
            waitUntil(() -> !failing.isShowing()); // the server answers 404: the download ends as failed
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.com_dorvolin_connection_fail), ShadowToast.getTextOfLatestToast());
        } finally {
            StubServer.set("update.app_version", "");
        }
    }

    @Test
    public void aLoginThatAsksForAPhoneShowsTheReminderWhoseLinkOpensTheDialogThatBindsAndClaimsTheGift() throws Exception {
        StubServer.start();
        // These init flags make the login ask for a phone. The finally block puts back 0 and 1 so
        // later tests see the usual login.
        StubServer.set("init.base.pop_perfect_userinfo", 1);
        StubServer.set("init.base.is_show_phone_login", 0);
        try {
            GameSession session = new GameSession();
            SpUtil.getPreferences(session.game).edit().putBoolean("first_login", false).apply(); // a player back for another login
            SSWLSdkApi.getInstance().login(session.game);
            ShadowLooper.idleMainLooper();
            ActivityController<PageContainerActivity> login = Robolectric.buildActivity(PageContainerActivity.class, shadowOf(session.game).getNextStartedActivity()).setup();
            waitUntil(() -> ((TextView) login.get().findViewById(R.id.et_account)).length() > 0);
            login.get().findViewById(R.id.tv_term).performClick();
            login.get().findViewById(R.id.btn_enter_game).performClick();
            waitUntil(() -> session.got.contains("login"));
            login.pause().stop().destroy();
            ActivityLifecycleTracker.setCurrentActivity(session.game); // the game is in front again
            // Lets main-thread work that was posted with a delay run before the reminder is looked
            // for.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            waitUntil(() -> GameSession.shownView(session.game, R.id.tv_go_bind) != null);
            TextView link = GameSession.shownView(session.game, R.id.tv_go_bind);
            ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
            BindPhoneDialog dialog = (BindPhoneDialog) ShadowDialog.getLatestDialog();
            // The number changes with the clock so that runs sharing the server use different
            // phones. For example, 1700012345678 ms gives 12345678 and the phone 13912345678.
            String phone = "139" + (System.currentTimeMillis() % 100000000L + 100000000L) % 100000000L;
            ((EditText) dialog.findViewById(R.id.et_phone)).setText(phone);
            dialog.findViewById(R.id.btn_vercode).performClick();
            // Also waits for the button to become disabled, which shows the SDK took the code
            // request.
            waitUntil(() -> StubServer.lastSmsCode(phone) != null && !dialog.findViewById(R.id.btn_vercode).isEnabled());
            ((EditText) dialog.findViewById(R.id.et_vercode)).setText(StubServer.lastSmsCode(phone));
            dialog.findViewById(R.id.btn_commit).performClick();
            View gift = dialog.findViewById(R.id.btn_gift_code);
            waitUntil(() -> gift.getVisibility() == View.VISIBLE);
            assertEquals("金币x100", ((TextView) dialog.findViewById(R.id.tv_gift_detail)).getText().toString());
            gift.performClick();
            ClipboardManager clipboard = (ClipboardManager) session.game.getSystemService(Context.CLIPBOARD_SERVICE);
            waitUntil(clipboard::hasPrimaryClip);
            assertEquals("1", last("user/gift/getGiftCode").getString("gift_id"));
            // The gift code put on the clipboard is 10 characters long.
            assertEquals(10, clipboard.getPrimaryClip().getItemAt(0).getText().length());
            assertEquals(phone, last("user/user/bindPhone").getString("phone"));
        } finally {
            StubServer.set("init.base.pop_perfect_userinfo", 0);
            StubServer.set("init.base.is_show_phone_login", 1);
        }
    }

    /**
     * Returns the most recent request body the server got on route. It throws if none arrived.
     */
    private static JSONObject last(String route) throws Exception {
        JSONArray got = StubServer.received(route);
        return got.getJSONObject(got.length() - 1);
    }

    /** The dialog of the type shown last, or null. */
    private static Dialog shown(Class<?> type) {
        Dialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) last = d;
        }
        return last;
    }
}
