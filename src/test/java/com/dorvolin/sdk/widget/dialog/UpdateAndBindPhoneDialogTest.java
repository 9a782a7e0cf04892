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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvolin.sdk.R;
import com.dorvolin.sdk.module.GameSession;
import com.dorvolin.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndBindPhoneDialogTest {

    @Test
    public void updateAnswerOpensDialogThatDownloadsWithProgressThenInstalls() throws Exception {
        StubServer.start();
        StubServer.set("update.app_version", "99.0.0");
        try {
            Field paths = FileProvider.class.getDeclaredField("sCache"); // roots of an earlier test's app
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
            ComponentName installer = new ComponentName("com.android.packageinstaller", "Installer");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(installer);
            IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW);
            apk.addCategory(Intent.CATEGORY_DEFAULT);
            apk.addDataType("application/vnd.android.package-archive");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(installer, apk);
            new GameSession();
            waitUntil(() -> shown(UpdateDialog.class) != null);
            shown(UpdateDialog.class).findViewById(R.id.btn_update).performClick();
            Dialog progress = shown(UpdateProgressDialog.class);
            waitUntil(() -> !progress.isShowing());
            assertEquals("100.00%", ((TextView) progress.findViewById(R.id.tv_progress)).getText().toString());
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("update", last("user/gengXin/tiJiaoGengXinData").getString("type"));
        } finally {
            StubServer.set("update.app_version", "");
        }
    }

    @Test
    public void bindPhoneDialogSendsCodeBindsAndClaimsTheGift() throws Exception {
        GameSession session = new GameSession();
        BindPhoneDialog dialog = new BindPhoneDialog(session.game);
        dialog.show();
        String phone = "139" + (System.currentTimeMillis() % 100000000L + 100000000L) % 100000000L;
        ((EditText) dialog.findViewById(R.id.et_phone)).setText(phone);
        dialog.findViewById(R.id.btn_vercode).performClick();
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
        assertEquals(10, clipboard.getPrimaryClip().getItemAt(0).getText().length());
        assertEquals(phone, last("user/user/bindPhone").getString("phone"));
    }

    private static JSONObject last(String route) throws Exception {
        JSONArray got = StubServer.received(route);
        return got.getJSONObject(got.length() - 1);
    }

    private static Dialog shown(Class<?> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) return d;
        }
        return null;
    }
}
