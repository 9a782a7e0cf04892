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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/** Test support: a game activity with a fresh SDK started the way a game starts it (SSWLSdkApi → channel-1 class → SdkEntry)
 * against the stand-in server, and a guest logged in. */
public class GameSession extends GameAnswers {
    public final Activity game;

    public GameSession() throws Exception {
        // StubServer must be up before the SDK sends its first request.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Cleared before anything else, otherwise the start-up calls below would reach singletons
        // left by an earlier test.
        freshSdk();
        // Same order as an app start: attachBaseContext, then initApplication, before any
        // activity.
        SSWLSdkApi.getInstance().attachBaseContext(app);
        SSWLSdkApi.getInstance().initApplication(app);
        // Granted before init, so init sees every permission as already held.
        shadowOf(app).grantPermissions(PermissionUtils.allPermissions);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLifecycleTracker.setCurrentActivity(game);
        SSWLSdkApi.getInstance().init(game, this);
        // Init answers asynchronously, so this waits for the "init" answer.
        waitUntil(() -> got.contains("init"));
        final List<Object> guest = new ArrayList<>();
        // A guest logs in through LoginManager directly, not through the channel's login call.
        LoginManager.getInstance().guestLogin(game, new AuthCallback() {
            public void onAuthResult(BaseResponse response) { guest.add(response); }
            public void onError(int code, String msg) { guest.add(msg); }
        });
        waitUntil(() -> !guest.isEmpty());
        // The assertion message shows the error text if the guest login failed.
        assertTrue(String.valueOf(guest), guest.get(0) instanceof BaseResponse);
    }

    /** Waits until no request is in flight, so no reply reaches the next test's main looper (call it in an @After). */
    public static void settle() throws Exception {
        Field executor = HttpRequest.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor.get(null);
        // Both are checked, because a queued task is not yet counted as active.
        waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /** The view with the id in one of the windows shown over the game (float ball, popups), or null. */
    public static <T extends View> T shownView(Activity game, int id) {
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            // Each window's view tree is searched, and the first window with a match wins.
            if (window.findViewById(id) != null) return window.findViewById(id);
        }
        return null;
    }

    public static void waitUntil(Callable<Boolean> done) throws Exception {
        // Up to 1000 rounds of about 20 ms each, then one final check whose failure shows the
        // latest toast.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            // Each round runs posted main-thread work, since replies are delivered through the
            // main looper.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out " + ShadowToast.getTextOfLatestToast(), done.call());
    }

    /** A fresh process: the sandbox keeps the SDK singletons that other tests started. */
    public static void freshSdk() throws Exception {
        // Only these two statics are reset; other singletons such as LoginManager keep their
        // state.
        for (Class<?> single : new Class[]{SdkEntry.class, SSWLSdkApi.class}) {
            Field instance = single.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
