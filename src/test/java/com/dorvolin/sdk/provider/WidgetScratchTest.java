package com.dorvolin.sdk.provider;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WidgetScratchTest {
    @Test
    public void scratch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File f = new File(app.getExternalCacheDir(), "x.apk");
        f.createNewFile();
        Uri u = SswlFileProvider.getUriForFile(app, app.getPackageName() + ".sswl.provider", f);
        System.out.println("URI " + u + " ext=" + app.getExternalCacheDir());
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("GOT " + intent);
            }
        }, filter);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.x")));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("RES " + System.getProperty("java.class.path").length());
        System.out.println("TC " + WidgetScratchTest.class.getResource("/com/android/tools/test_config.properties"));
    }
}
