package com.dorvolin.sdk.thirdsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorvolin.sdk.config.DomainConfig;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.util.SpUtil;
import com.dorvolin.stubserver.StubServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushInitializerTest {
    @Test
    public void pushDeviceIdIsSavedAndReachesItsRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.start();
        DomainConfig.loadDomainConfig(app);
        PushInitializer.init(app);
        assertTrue(PushInitializer.isInitialized());
        String id = SpUtil.getPhoneNumber(app);
        assertEquals(32, id.length());

        JSONArray got = new JSONArray();
        LoginManager.getInstance().queryPhoneNumber(app, id, null);
        for (int i = 0; i < 100 && got.length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            got = StubServer.received("user/push/setUserDeviceId");
        }
        assertEquals(id, got.getJSONObject(got.length() - 1).getString("push_device_id"));
    }
}
