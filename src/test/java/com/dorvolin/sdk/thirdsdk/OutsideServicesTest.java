package com.dorvolin.sdk.thirdsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bun.miitmdid.interfaces.IdSupplier;
import com.bytedance.applog.AppLog;
import com.dorvolin.sdk.callback2.ResultCallback;
import com.dorvolin.sdk.module.GameAnswers;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.thirdsdk.oaid.LegacyOaidListener;
import com.dorvolin.sdk.thirdsdk.oaid.MdidOaid1013Provider;
import com.dorvolin.sdk.thirdsdk.oaid.MdidOaid200Listener;
import com.dorvolin.sdk.thirdsdk.oaid.OaidSupportListener;
import com.dorvolin.sdk.util.PermissionUtils;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.SpUtil;
import com.dorvolin.stubserver.StubServer;
import com.dorvolin.template.SSWLSdkApi;
import com.dorvolin.template.bean.RoleParam;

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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Started the way a game starts the SDK, each outside service gets its values and its requests reach the server. */
@RunWith(RobolectricTestRunner.class)
public class OutsideServicesTest {
    private final GameAnswers game = new GameAnswers();

    private static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    /** Whether the server got a request on route with key = value (other runs may share the server). */
    private static boolean sent(String route, String key, String value) throws Exception {
        JSONArray all = StubServer.received(route);
        for (int i = 0; i < all.length(); i++) {
            if (value.equals(all.getJSONObject(i).optString(key))) return true;
        }
        return false;
    }

    private static JSONObject lastPost(String type) throws Exception {
        JSONArray posts = StubServer.received("user/ad/postData");
        for (int i = posts.length() - 1; i >= 0; i--) {
            if (type.equals(posts.getJSONObject(i).getString("post_type"))) return new JSONObject(posts.getJSONObject(i).getString("post_params"));
        }
        return null;
    }

    @Test
    public void outsideServicesReachTheirSdksAndTheServer() throws Exception {
        StubServer.start();
        StubServer.set("init.live.status", 1);
        StubServer.set("init.base.is_show_phone_login", 0);
        StubServer.set("live", new JSONObject("{'status':1,'anchor_name':'a','anchor_avatar_img':'','airtime':'20:00','pull_url':'"
                + StubServer.BASE + "live/1.flv','user_id':'u1','user_sig':'sig1','group_id':'g1','audience_num':3,'live_notice':'hi','ua':'','is_third':0}"));
        final Application app = RuntimeEnvironment.getApplication();
        SSWLSdkApi api = SSWLSdkApi.getInstance();
        api.attachBaseContext(app);
        api.initApplication(app);
        shadowOf(app).grantPermissions(PermissionUtils.allPermissions);
        ActivityController<Activity> gameScreen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = gameScreen.get();
        api.init(activity, game);
        waitUntil(() -> game.got.contains("init") && lastPost("todaytop_init") != null);
        assertEquals("tt-1001", lastPost("todaytop_init").getString("aid"));
        String oaid = SpUtil.getOaid(app);
        assertEquals(36, oaid.length());
        assertTrue(sent("user/index/active", "oaid", oaid));

        api.login(activity);
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(PageContainerActivity.class, intent).setup().get();
        waitUntil(() -> ((TextView) screen.findViewById(ResourceUtils.getViewId(screen, "et_account"))).length() > 0);
        screen.findViewById(ResourceUtils.getViewId(screen, "tv_term")).performClick();
        screen.findViewById(ResourceUtils.getViewId(screen, "btn_enter_game")).performClick();
        waitUntil(() -> game.got.contains("login"));
        gameScreen.pause().resume();
        waitUntil(() -> sent("user/push/setUserDeviceId", "push_device_id", SpUtil.getAliPushDeviceId(app)));

        api.uploadUserData(activity, new RoleParam().setType("createRole").setServerId("1").setServerName("S1").setRoleId("r9").setRoleName("hero").setRoleLevel(1));
        waitUntil(() -> lastPost("todaytop_onEventCreateGameRole") != null);
        assertEquals("r9", lastPost("todaytop_onEventCreateGameRole").getString("roleId"));
        assertEquals("r9", AppLog.queue.get(AppLog.queue.size() - 1).getJSONObject("params").getString("gamerole_id"));

        api.uploadUserData(activity, new RoleParam().setType("enterServer").setServerId("1").setServerName("S1").setRoleId("r9").setRoleName("hero").setRoleLevel(1));
        waitUntil(() -> sent("user/livePlay/reportGroupUserTime", "group_id", "g1"));
        assertTrue(sent("user/livePlay/getPullFlowInfo", "sdk_app_id", "1400000001"));

        // A refresh in the room resolves a third-party stream in a WebView, retried every 5 s until logout.
        StubServer.set("live.is_third", 1);
        StubServer.set("live.pull_url", StubServer.BASE + "live/page");
        ArrayList<View> refresh = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(refresh, "刷新", View.FIND_VIEWS_WITH_TEXT);
        refresh.get(0).performClick();
        waitUntil(() -> ReflectionHelpers.getField(LiveRoomManager.getInstance(), "webView") != null);
        WebView first = ReflectionHelpers.getField(LiveRoomManager.getInstance(), "webView");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(shadowOf(first).wasDestroyCalled());
        api.logout(activity);
        waitUntil(() -> game.got.contains("logout"));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(ReflectionHelpers.getField(LiveRoomManager.getInstance(), "webView"));
    }

    @Test
    public void eachOaidRequestGetsOneAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> got = new ArrayList<>();
        ResultCallback cb = new ResultCallback() {
            public void onSucceed(String oaid) { got.add(oaid); }
            public void onFail(String msg) { got.add("fail"); }
        };
        MdidOaid1013Provider mdid = new MdidOaid1013Provider();
        mdid.initSdk(app);
        assertTrue(mdid.requestOaid(app, cb));
        assertEquals(Arrays.asList(SpUtil.getOaid(app)), got);

        got.clear();
        IdSupplier empty = new IdSupplier() {
            public String getOAID() { return ""; }
            public boolean isSupported() { return true; }
            public boolean isLimited() { return false; }
        };
        new OaidSupportListener(app, cb).onSupport(empty);
        new MdidOaid200Listener(app, cb).onSupport(empty);
        new LegacyOaidListener(app, cb).OnSupport(false, () -> "");
        assertEquals(Arrays.asList("fail", "fail", "fail"), got);
    }
}
