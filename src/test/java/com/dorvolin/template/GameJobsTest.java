package com.dorvolin.template;

import static com.dorvolin.sdk.module.GameSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.widget.EditText;

import com.bytedance.applog.AppLog;
import com.dorvolin.h5.H5JsInterface;
import com.dorvolin.sdk.R;
import com.dorvolin.sdk.module.GameAnswers;
import com.dorvolin.sdk.module.GameSession;
import com.dorvolin.sdk.module.antiaddction.activity.CertificationActivity;
import com.dorvolin.sdk.module.common.activity.PermissionActivity;
import com.dorvolin.sdk.util.PermissionUtils;
import com.dorvolin.sdk.util.SpUtil;
import com.dorvolin.sdk.widget.x5.WebkitWebView;
import com.dorvolin.stubserver.StubServer;
import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.videoad.CsjVideoAdApi;
import com.kwai.monitor.log.TurboAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Role reports, lifecycle, video ads, app log tracking, the H5 bridge and the patch of a game that embeds the SDK, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

    /** The values of key in the requests route received for the role (other runs may share the server). */
    private static List<String> sent(String route, String role, String key) throws Exception {
        List<String> values = new ArrayList<>();
        JSONArray all = StubServer.received(route);
        for (int i = 0; i < all.length(); i++) {
            // optString gives "" for a missing key, so requests without a role_id never match.
            if (role.equals(all.getJSONObject(i).optString("role_id"))) values.add(all.getJSONObject(i).optString(key));
        }
        return values;
    }

    /**
     * Returns the newest event. It throws on an empty list.
     */
    private static JSONObject last(List<JSONObject> events) {
        return events.get(events.size() - 1);
    }

    @After
    public void settle() throws Exception {
        GameSession.settle();
    }

    @Test
    public void roleReportsReachTheServerWithTimedOnlineReportsAndTheRoleIsKept() throws Exception {
        GameSession session = new GameSession();
        // The role id is unique per run, so requests from other runs on the shared server are
        // filtered out by sent.
        String role = "r" + System.nanoTime();
        RoleParam param = new RoleParam().setServerId("s7").setServerName("S7").setRoleId(role).setRoleName("hero").setRoleLevel(1);
        SSWLSdkApi.getInstance().uploadUserData(session.game, param.setType("createRole"));
        SSWLSdkApi.getInstance().uploadUserData(session.game, param.setType("enterServer"));
        SSWLSdkApi.getInstance().uploadUserData(session.game, param.setType("levelUp").setRoleLevel(2));
        // List.of equality requires exactly one request per report, so a duplicate report fails
        // this wait.
        waitUntil(() -> sent("user/index/createRole", role, "role_level").equals(List.of("1"))
                && sent("user/index/serverLogin", role, "server_id").equals(List.of("s7"))
                && sent("user/index/roleLevel", role, "role_level").equals(List.of("2")));
        // Five minutes of main-looper time must produce the first online report, "five".
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        waitUntil(() -> sent("user/index/roleOnline", role, "online_type").equals(List.of("five")));
        // Another 25 minutes brings the total to 30, which must add "thirty" without repeating
        // "five".
        ShadowLooper.idleMainLooper(25, TimeUnit.MINUTES);
        waitUntil(() -> sent("user/index/roleOnline", role, "online_type").equals(List.of("five", "thirty")));
        assertTrue(sent("user/ad/postData", role, "server_id").contains("s7")); // the SDK's own later requests carry the role
    }

    @Test
    public void activityEventsReachTheChannelSdkWhichAsksForPermissionsAgainOnResume() throws Exception {
        GameSession.freshSdk();
        // These static lists are shared with other tests, so they are restored in finally.
        String[] configured = PermissionUtils.allPermissions, forced = PermissionUtils.forcePermissions;
        String[] phone = {Manifest.permission.READ_PHONE_STATE};
        // Only READ_PHONE_STATE is asked for and forced, which keeps the permission flow down to
        // one result.
        PermissionUtils.allPermissions = PermissionUtils.forcePermissions = phone;
        try {
            StubServer.start();
            Application app = RuntimeEnvironment.getApplication();
            SSWLSdkApi.getInstance().attachBaseContext(app);
            SSWLSdkApi.getInstance().initApplication(app);
            ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
            GameAnswers answers = new GameAnswers();
            SSWLSdkApi.getInstance().init(game.get(), answers);
            ShadowLooper.idleMainLooper();
            PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, shadowOf(game.get()).getNextStartedActivity()).setup().get();
            // Denying a forced permission must bring up a dialog whose positive button leads away
            // and finishes the asking screen.
            asking.onRequestPermissionsResult(PermissionUtils.REQUEST_CODE, phone, new int[]{PackageManager.PERMISSION_DENIED});
            ShadowLooper.idleMainLooper();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // to the settings
            ShadowLooper.idleMainLooper();
            assertTrue(asking.isFinishing());
            shadowOf(app).grantPermissions(phone);
            // Permission is granted only after the asking screen has finished. The resume must
            // check again for init to complete.
            game.pause().resume();
            waitUntil(() -> answers.got.contains("init"));

            game.pause().resume();
            // The two track calls below must add exactly two events, the last being play_session.
            int events = AppLog.queue.size();
            game.pause();
            assertEquals("play_session", last(AppLog.queue).getString("event"));
            SSWLAppLogTrack.getInstance().trackOnResume(game.get()); // the sdk mark "sswl_1_1" turns it on
            SSWLAppLogTrack.getInstance().trackOnPause(game.get());
            assertEquals(events + 2, AppLog.queue.size());
            assertEquals("play_session", last(AppLog.queue).getString("event"));
        } finally {
            PermissionUtils.allPermissions = configured;
            PermissionUtils.forcePermissions = forced;
        }
    }

    @Test
    public void h5PageCallsAndVideoAdsReachTheSdk() throws Exception {
        GameSession session = new GameSession();
        WebkitWebView view = new WebkitWebView(session.game);
        H5JsInterface page = new H5JsInterface(session.game, view);
        // The page JSON uses single quotes, which org.json accepts.
        String role = "h" + System.nanoTime(), json = "{'server_id':'s8','server_name':'S8','role_id':'" + role + "','role_name':'mage','level':5,'time':'1700000000'}";
        page.createRole(json);
        assertEquals(role, last(AppLog.queue).getJSONObject("params").getString("gamerole_id"));
        page.serverLogin(json);
        assertEquals("game_server", last(TurboAgent.queue).getString("event"));
        page.roleLevel(json);
        assertEquals(5, last(AppLog.queue).getJSONObject("params").getInt("level"));
        waitUntil(() -> sent("user/ad/postData", role, "server_id").contains("s8"));
        assertTrue(sent("user/index/createRole", role, "server_id").isEmpty()); // the H5 game's server reports its roles

        page.h5Pay("{'money':'6','game_role_id':'" + role + "','goods_id':'g1','server':'s8','cp_trade_sn':'cp8'}");
        ShadowLooper.idleMainLooper();
        assertEquals("cp8", shadowOf(session.game).getNextStartedActivity().getStringExtra("cp_trade_sn")); // PayActivity's order

        page.verifyIdCard("onVerified");
        CertificationActivity screen = Robolectric.buildActivity(CertificationActivity.class, shadowOf(session.game).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.et_name)).setText("张小明");
        ((EditText) screen.findViewById(R.id.et_idcard)).setText("110101201501011233");
        screen.findViewById(R.id.btn_commit).performClick();
        waitUntil(() -> String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).startsWith("javascript:onVerified("));
        // The regex strips "javascript:onVerified('" and the closing "')", leaving only the JSON
        // argument.
        assertEquals(1, new JSONObject(shadowOf(view).getLastEvaluatedJavascript().replaceAll(".*\\('|'\\)$", "")).getInt("is_verified"));

        ClipboardManager clipboard = (ClipboardManager) session.game.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "礼包码 A1&B2"));
        page.getCopyText("onCopy");
        ShadowLooper.idleMainLooper();
        String copied = shadowOf(view).getLastEvaluatedJavascript().replaceAll(".*\\('|'\\)$", "");
        // The page receives the clipboard text URL-encoded and then Base64-encoded, so it is
        // decoded in the reverse order.
        assertEquals("礼包码 A1&B2", URLDecoder.decode(new String(Base64.decode(copied, Base64.DEFAULT)), "UTF-8"));

        SSWLVideoAdApi.getInstance().init(session.game); // the class named by "video_ad_config"
        page.h5ShowRewardVideoAd("{'codeName':'c1','userId':'u1','extend':''}");
        SSWLVideoAdApi.getInstance().showFullScreenVideoAd(session.game, "f1", null);
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:watchVideoAdSuccess(1,\"c1\")", shadowOf(view).getLastEvaluatedJavascript());
        // Only the last two entries are checked, because earlier tests may have added to the
        // shared list.
        assertEquals(List.of("reward c1 u1", "fullscreen f1"), CsjVideoAdApi.shown.subList(CsjVideoAdApi.shown.size() - 2, CsjVideoAdApi.shown.size()));

        page.logout();
        waitUntil(() -> session.got.contains("logout"));
    }

    @Test
    public void hotfixPatchFromTheSdkConfigIsKeptOnlyWhenItsMd5Matches() throws Exception {
        StubServer.start();
        // A version above v5.0.12, the value restored in finally, makes the SDK fetch the patch.
        StubServer.set("init.hotter.sdk_version", "v5.0.13");
        try {
            StubServer.set("init.hotter.patch", StubServer.BASE + "static/files/p.dex");
            // An md5 of "0" matches no file. The download stays in tmp and is never kept as
            // sswl.dex.
            StubServer.set("init.hotter.md5", "0");
            GameSession session = new GameSession();
            File dir = new File(session.game.getExternalFilesDir(null), "sswl");
            waitUntil(() -> new File(dir, "tmp").exists());
            assertFalse(new File(dir, "sswl.dex").exists());

            StubServer.set("init.hotter.patch", "p.dex"); // the server sends its file's md5
            StubServer.set("init.hotter.sdk_version", "v5.0.12.1"); // a version with one more part is newer too
            new GameSession();
            waitUntil(() -> SpUtil.getPreferences(session.game).getBoolean("has_patch", false));
            assertTrue(new File(dir, "sswl.dex").exists());
        } finally {
            StubServer.set("init.hotter.sdk_version", "v5.0.12");
            StubServer.set("init.hotter.patch", "");
            StubServer.set("init.hotter.md5", "");
        }
    }
}
