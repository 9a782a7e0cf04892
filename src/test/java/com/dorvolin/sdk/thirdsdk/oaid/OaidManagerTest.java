package com.dorvolin.sdk.thirdsdk.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorvolin.sdk.app.ActivityLifecycleTracker;
import com.dorvolin.sdk.callback2.ResultCallback;
import com.dorvolin.sdk.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OaidManagerTest {
    @Test
    public void oaidComesFromTheSdkOnceThenFromSpUtil() {
        Application app = RuntimeEnvironment.getApplication();
        new ActivityLifecycleTracker(app);
        ReflectionHelpers.setStaticField(OaidManager.class, "instance", null);
        final List<String> got = new ArrayList<>();
        ResultCallback cb = new ResultCallback() {
            public void onSucceed(String oaid) {
                got.add(oaid);
            }

            public void onFail(String msg) {
            }
        };
        OaidInitializer oaid = OaidManager.getInstance();
        oaid.initSdk(app);
        assertTrue(oaid.requestOaid(app, cb));
        String saved = SpUtil.getOaid(app);
        assertEquals(36, saved.length());
        assertEquals(saved, got.get(0));
        got.clear();
        assertTrue(oaid.requestOaid(app, cb));
        assertEquals(saved, got.get(0));
    }
}
