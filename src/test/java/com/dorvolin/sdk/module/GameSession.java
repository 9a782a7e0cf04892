package com.dorvolin.sdk.module;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.dorvolin.sdk.api.response.BaseResponse;
import com.dorvolin.sdk.app.ActivityLifecycleTracker;
import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.core.SdkEntry;
import com.dorvolin.sdk.http.HttpRequest;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.util.PermissionUtils;
import com.dorvolin.stubserver.StubServer;
import com.dorvolin.template.SSWLSdkApi;
import com.dorvolin.template.bean.LoginResult;
import com.dorvolin.template.callback.ISSWLCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/** Test support: a game activity with a fresh SDK started the way a game starts it (SSWLSdkApi → channel-1 class → SdkEntry)
 * against the stand-in server, and a guest logged in. */
public class GameSession implements ISSWLCallback {
    public final List<String> got = new ArrayList<>();
    public final Activity game;

    public GameSession() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        for (Class<?> single : new Class[]{SdkEntry.class, SSWLSdkApi.class}) {
            Field instance = single.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        SSWLSdkApi.getInstance().attachBaseContext(app);
        SSWLSdkApi.getInstance().initApplication(app);
        shadowOf(app).grantPermissions(PermissionUtils.allPermissions);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLifecycleTracker.setCurrentActivity(game);
        SSWLSdkApi.getInstance().init(game, this);
        waitUntil(() -> got.contains("init"));
        final List<Object> login = new ArrayList<>();
        LoginManager.getInstance().guestLogin(game, new AuthCallback() {
            public void onAuthResult(BaseResponse response) { login.add(response); }
            public void onError(int code, String msg) { login.add(msg); }
        });
        waitUntil(() -> !login.isEmpty());
        assertTrue(String.valueOf(login), login.get(0) instanceof BaseResponse);
    }

    /** Waits until no request is in flight, so no reply reaches the next test's main looper (call it in an @After). */
    public static void settle() throws Exception {
        Field executor = HttpRequest.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor.get(null);
        waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /** The view with the id in one of the windows shown over the game (float ball, popups), or null. */
    public static <T extends View> T shownView(Activity game, int id) {
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (window.findViewById(id) != null) return window.findViewById(id);
        }
        return null;
    }

    public static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    public void onInitSuccess() { got.add("init"); }
    public void onInitFail(String msg) { got.add("initFail"); }
    public void onLoginFail(String msg) { got.add("loginFail"); }
    public void onPaySuccess() { got.add("paid"); }
    public void onPayFail(String msg) { got.add("payFail"); }
    public void onLoginSuccess(LoginResult result) { got.add("login"); }
    public void onLogout(boolean autoShowLogin) { got.add("switch"); }
    public void onChannelExit() { got.add("exit"); }
    public void onGameExit() { got.add("gameExit"); }
}
