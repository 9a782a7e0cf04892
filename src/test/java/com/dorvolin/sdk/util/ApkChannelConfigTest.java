package com.dorvolin.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.dorvolin.apk.FileWriterUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ApkChannelConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's LoadedApk keeps in mAppDir the APK path that the config loader reads. The
     * starting value is kept here so the After method can restore it.
     */
    private final Object packageInfo = ReflectionHelpers.getField(app.getBaseContext(), "mPackageInfo");
    private final String appDir = ReflectionHelpers.getField(packageInfo, "mAppDir");

    private void reload() {
        // The loader caches the config and channel in static fields. Clearing both makes the next
        // loadConfig read the APK again rather than return the cached values.
        ReflectionHelpers.setStaticField(SswlConfigLoader.class, "contentConfig", null);
        ReflectionHelpers.setStaticField(SswlConfigLoader.class, "channel", null);
        SswlConfigLoader.loadConfig(app);
    }

    @After
    public void restore() {
        ReflectionHelpers.setField(packageInfo, "mAppDir", appDir);
        reload();
    }

    @Test
    public void configAndChannelWrittenIntoTheApkAreReadBackAtStart() throws Exception {
        File apk = new File(app.getCacheDir(), "base.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
        }
        // The config block is written twice under the same key. The read-back expects "3003", so
        // the later write replaces the earlier one.
        FileWriterUtil.writeEncrypted(apk, 0x71777777, "{\"sswl\":{\"appId\":\"2002\",\"channelId\":\"5\"}}", false);
        FileWriterUtil.writeEncrypted(apk, 0x881155ff, "gdt_77", true);
        FileWriterUtil.writeEncrypted(apk, 0x71777777, "{\"sswl\":{\"appId\":\"3003\",\"channelId\":\"5\"}}", false);
        // The writes must leave a valid zip whose original entries can still be found.
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("classes.dex"));
        }
        ReflectionHelpers.setField(packageInfo, "mAppDir", apk.getPath());
        reload();
        assertEquals("3003", SswlConfigLoader.getAppId(app));
        assertEquals("gdt_77", SswlConfigLoader.resolveChannel(app));
    }
}
