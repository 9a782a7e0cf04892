package com.dorvolin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolin.sdk.util.PermissionUtils;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part only: Robolectric stands in for the device, StubServer for the back end. It
 * starts the game, presses its buttons and, on the SDK's login screen, registers an account as a
 * player would; the game prints what the SDK answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = GameApplication.class)
public class ExampleHost {

    public static void main(String[] args) {
        // Runs the one test with JUnit so the host can start as a plain program; the exit code is
        // 0 only when it passed.
        Result result = JUnitCore.runClasses(ExampleHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("[host] failed: " + failure.getException());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        // The stub server is started and configured before the game is built, because setup() runs
        // the game's onCreate and with it the SDK init.
        StubServer.start();
        StubServer.set("init.base.is_show_phone_login", 0);
        Application app = RuntimeEnvironment.getApplication();
        // Every permission the SDK lists is granted before the game starts.
        shadowOf(app).grantPermissions(PermissionUtils.allPermissions);
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitFor("onInitSuccess");

        press(game, "login");
        // Robolectric records started activities without creating them, so the login screen is
        // built here from the recorded intent.
        Activity login = open(game).get();
        final TextView account = (TextView) find(login, "et_account");
        // Up to 200 idles of at least 20 ms each, about 4 s, for the login screen to fill in the
        // account field.
        for (int i = 0; i < 200 && account.getText().length() == 0; i++) {
            idle();
        }
        System.out.println("[host] registering " + account.getText() + " on " + login.getClass().getSimpleName());
        find(login, "tv_term").performClick();
        find(login, "btn_enter_game").performClick();
        waitFor("onLoginSuccess");

        for (String type : new String[]{"createRole", "enterServer", "levelUp"}) {
            press(game, type);
        }
        // Waits until the server's record of this account mentions roleLevel; String.valueOf turns
        // a missing record into "null" instead of throwing.
        for (int i = 0; i < 200 && !String.valueOf(StubServer.account(account.getText().toString())).contains("roleLevel"); i++) {
            idle();
        }
        System.out.println("[host] server's account: " + StubServer.account(account.getText().toString()));

        press(game, "pay");
        ActivityController<Activity> pay = open(game);
        // The pay page counts as loaded once a fragment tagged "webview_tag" is added.
        for (int i = 0; i < 200 && ((FragmentActivity) pay.get()).getSupportFragmentManager().findFragmentByTag("webview_tag") == null; i++) {
            idle();
        }
        System.out.println("[host] server's order: " + StubServer.order(null) + "; the player closes the pay page");
        // Pausing, stopping and destroying the pay screen is the player closing it; the prefix
        // "onPay" then matches either onPaySuccess or onPayFail.
        pay.pause().stop().destroy();
        waitFor("onPay");

        press(game, "logout");
        waitFor("onLogout");
        press(game, "exit");
        // If exit showed no dialog, getLatestDialog is null and the test fails here.
        System.out.println("[host] shown: " + ShadowDialog.getLatestDialog().getClass().getSimpleName());
    }

    /** Builds the screen the game (through the SDK) has just started. */
    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> open(Activity game) throws Exception {
        // Idle first so the start request is recorded; getNextStartedActivity consumes it, so each
        // call takes the next one, and a null intent fails here.
        idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static View find(Activity activity, String id) {
        return activity.findViewById(ResourceUtils.getViewId(activity, id));
    }

    private static void press(Activity game, String label) {
        ViewGroup buttons = (ViewGroup) game.findViewById(android.R.id.content);
        // The content view's first child must be the game's LinearLayout of Buttons; any other
        // view fails the casts.
        buttons = (ViewGroup) buttons.getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            // Every button with this label is clicked; an unknown label clicks nothing and only
            // idles.
            if (label.contentEquals(button.getText())) {
                System.out.println("[host] press " + label);
                button.performClick();
            }
        }
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
        try {
            // The sleep lets background threads, such as requests to the stub server, run between
            // looper passes.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static void waitFor(String prefix) {
        // 500 rounds of at least 20 ms, about 10 s. The answers list is never cleared, so an
        // earlier answer with the same prefix ends the wait at once.
        for (int i = 0; i < 500; i++) {
            for (String answer : GameActivity.answers) {
                if (answer.startsWith(prefix)) {
                    return;
                }
            }
            idle();
        }
        throw new AssertionError("the game got no " + prefix + ": " + GameActivity.answers);
    }
}
