package com.dorvolin.sdk.jsinteraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;

import com.dorvolin.sdk.app.ActivityLifecycleTracker;
import com.dorvolin.sdk.widget.x5.WebkitWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class JsInteractionTest {

    @Test
    public void pageBridgeCopiesSignsAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registered first so the tracker knows the activity the page is built on.
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(app));
        Activity activity = Robolectric.setupActivity(Activity.class);
        WebkitWebView page = new WebkitWebView(activity);
        // The page adds its bridge under the name "bridge" while it is being built.
        JsInteraction bridge = (JsInteraction) shadowOf(page).getJavascriptInterface("bridge");

        bridge.copyTheCode("GIFT-123");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // md5(app key from sswl_config.json + the keys in order)
        byte[] md5 = MessageDigest.getInstance("MD5").digest("local-test-app-keya=1&b=x y".getBytes("UTF-8"));
        // The keys are sorted, so {"b","a"} signs as a=1&b=x y with the space left unencoded; the
        // result is 32 lowercase hex digits.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), bridge.getKey("{\"b\":\"x y\",\"a\":1}"));

        final boolean[] closed = {false};
        // The listener gets true when backToGame is what closes the page.
        page.setOnCloseListener(byGame -> closed[0] = byGame);
        bridge.backToGame("{}");
        assertTrue(closed[0]);
        page.setOnCloseListener(null);
        // With no listener, the first back press only arms and the activity keeps running.
        bridge.doBack();
        assertFalse(activity.isFinishing());
        bridge.doBack(); // a second press within 2 s closes
        assertTrue(activity.isFinishing());
    }
}
