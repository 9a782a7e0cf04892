package com.dorvolin.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;

import com.dorvolin.sdk.module.GameAnswers;
import com.dorvolin.sdk.module.GameSession;
import com.dorvolin.sdk.module.antiaddction.activity.CertificationActivity;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.util.PermissionUtils;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.widget.dialog.ExitCloudPhoneDialog;
import com.dorvolin.stubserver.StubServer;
import com.dorvolin.template.api.SdkCallback;
import com.dorvolin.template.bean.PayResult;
import com.dorvolin.template.channel.ChannelClassResolver;
import com.dorvolin.template.channel.SswlChannelSdk;
import com.dorvolin.template.util.UserCache;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SSWLSdkApiTest {
    private final GameAnswers game = new GameAnswers();

    /**
     * Polls up to 300 times, 20 ms apart (about 6 s), running the main looper each round. On
     * failure it lists the answers received.
     */
    private void waitFor(String answer) throws InterruptedException {
        for (int i = 0; i < 300 && !game.got.contains(answer); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(game.got + " lacks " + answer, game.got.contains(answer));
    }

    /** The one screen the SDK started (a second start within the debounce would be a second intent). */
    private ActivityController<? extends Activity> startedScreen(Activity activity, Class<? extends Activity> expected) {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // With no second intent, the two login calls below prove the second start was dropped.
        assertNull(shadowOf(activity).getNextStartedActivity());
        return Robolectric.buildActivity(expected, intent);
    }

    @Test
    public void gameJobsRunThroughTheChannelOneClassAndTheServer() throws Exception {
        GameSession.freshSdk();
        StubServer.start();
        StubServer.set("init.base.is_show_phone_login", 0);
        Application app = RuntimeEnvironment.getApplication();
        SSWLSdkApi api = SSWLSdkApi.getInstance();
        Activity early = Robolectric.buildActivity(Activity.class).get();
        api.onRequestPermissionsResult(early, 1, new String[0], new int[0]); // no channel SDK yet: ignored
        try {
            api.init(early, game);
            fail("init before initApplication is refused");
        } catch (RuntimeException expected) {
        }

        api.attachBaseContext(app);
        api.initApplication(app);
        // channelSdk is private to the delegate, so it is read by reflection.
        Field channel = SSWLSdkApiImpl.class.getDeclaredField("channelSdk");
        channel.setAccessible(true);
        assertEquals(SswlChannelSdk.class, channel.get(((SdkApiDelegate) api).getDelegate()).getClass());
        // Channel types 1 and 13 resolve to the same class, and type 15 resolves to none ("").
        assertEquals(ChannelClassResolver.getClassName(1), ChannelClassResolver.getClassName(13));
        assertEquals("", ChannelClassResolver.getClassName(15));
        Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
        // After initApplication, the ActivityThread's Instrumentation must be the SDK's proxy.
        assertTrue(thread.getClass().getMethod("getInstrumentation").invoke(thread) instanceof InstrumentationProxy);

        shadowOf(app).grantPermissions(PermissionUtils.allPermissions);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (int i = 0; i < 3; i++) UserCache.addNotifyOrder(activity, "n" + i + System.nanoTime()); // orders left unconfirmed are sent again without holding init
        long start = System.currentTimeMillis();
        api.init(activity, game);
        // Resending the three pending orders must not hold init for 6 s or more.
        assertTrue(System.currentTimeMillis() - start < 6000);
        waitFor("init");
        assertNull(com.dorvolin.template.util.ResourceUtils.getAppMetaString(app, "k")); // no meta-data in the manifest
        assertEquals(0, com.dorvolin.template.util.ResourceUtils.getAppMetaData(app, "k").length());
        assertNull(com.dorvolin.template.util.ResourceUtils.getActivityMetaString(activity, "k"));

        api.login(activity);
        // The second call falls within the debounce, so startedScreen expects only one intent.
        api.login(activity);
        Activity screen = startedScreen(activity, PageContainerActivity.class).setup().get();
        for (int i = 0; i < 300 && ((android.widget.TextView) screen.findViewById(ResourceUtils.getViewId(screen, "et_account"))).length() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        screen.findViewById(ResourceUtils.getViewId(screen, "tv_term")).performClick();
        screen.findViewById(ResourceUtils.getViewId(screen, "btn_enter_game")).performClick();
        waitFor("login");
        JSONObject account = StubServer.account(game.login.getUserName());
        assertEquals(account.getString("user_id"), game.login.getUid());
        assertEquals(account.getString("token"), game.login.getUserToken());

        Activity gone = Robolectric.buildActivity(Activity.class).setup().get();
        gone.finish(); // the channel answers after the bound activity and the last resumed one finished: the server is still asked
        // The private inner callback is built by reflection so it can be bound to an activity that
        // has already finished.
        Constructor<?> bridge = Class.forName(SSWLSdkApiImpl.class.getName() + "$SdkCallbackImpl").getDeclaredConstructor(SSWLSdkApiImpl.class, Activity.class, boolean.class);
        bridge.setAccessible(true);
        ((SdkCallback) bridge.newInstance(((SdkApiDelegate) api).getDelegate(), gone, false)).onPayResult(new PayResult("unpaid" + System.nanoTime(), false, true));
        waitFor("payFail");

        SSWLExpandApi.getInstance().verifyIdCard2(activity, null);
        startedScreen(activity, CertificationActivity.class);

        api.logout(activity);
        waitFor("logout");
        assertTrue(api.exit(activity));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitCloudPhoneDialog);
        // Puts back the flag set at the start, so later tests see phone login again.
        StubServer.set("init.base.is_show_phone_login", 1);

        // With SplashActivity removed, the proxy below runs onCreate without a launcher activity.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, "com.dorvolin.sdk.module.splash.SplashActivity"));
        new InstrumentationProxy(new Instrumentation()).callActivityOnCreate(Robolectric.buildActivity(Activity.class).get(), null); // no launcher activity
    }

    @Test
    public void initFailsWhenTheSdkConfigRequestFails() throws Exception {
        GameSession.freshSdk();
        StubServer.start();
        // Setting "init" to 0 makes the SDK config request fail, so init must answer initFail.
        StubServer.set("init", 0);
        Application app = RuntimeEnvironment.getApplication();
        SSWLSdkApi.getInstance().attachBaseContext(app);
        SSWLSdkApi.getInstance().initApplication(app);
        shadowOf(app).grantPermissions(PermissionUtils.allPermissions);
        SSWLSdkApi.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get(), game);
        waitFor("initFail");
        StubServer.stop();
    }
}
