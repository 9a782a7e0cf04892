package com.dorvolin.sdk.module.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import android.webkit.WebView;

import com.dorvolin.sdk.R;
import com.dorvolin.sdk.util.AppUrlHelper;
import com.dorvolin.sdk.util.SpUtil;
import com.dorvolin.sdk.util.SswlConfigLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /** The game's activity that the SDK config names. */
    public static class Game extends Activity {
    }

    @Test
    public void firstLaunchShowsTheAgreementWhosePagesCloseBackToItAndAgreeingStartsTheGameFromThenOn() throws Exception {
        SswlConfigLoader.loadConfig(RuntimeEnvironment.getApplication());
        Field gameActivity = SswlConfigLoader.class.getDeclaredField("gameActivity");
        gameActivity.setAccessible(true);
        Object configured = gameActivity.get(null);
        gameActivity.set(null, Game.class.getName());
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(AppUrlHelper.getSplashUrl(splash), shadowOf((WebView) splash.findViewById(R.id.wv)).getLastLoadedUrl());
            assertTrue(shadowOf(splash).getNextStartedActivity() == null);
            TextView links = splash.findViewById(R.id.tv_detail);
            ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)[0].onClick(links);
            ShadowLooper.idleMainLooper();
            assertTrue(splash.getSupportFragmentManager().findFragmentByTag("webview_tag").isVisible());
            splash.onBackPressed(); // the agreement page closes back to the splash
            ShadowLooper.idleMainLooper();
            assertTrue(splash.getSupportFragmentManager().findFragmentByTag("webview_tag") == null);
            assertFalse(splash.isFinishing());
            splash.findViewById(R.id.btn_agree).performClick();
            assertEquals(Game.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertFalse(SpUtil.needShowSplash(splash));

            SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(Game.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
            assertTrue(again.isFinishing());
        } finally {
            gameActivity.set(null, configured);
        }
    }
}
