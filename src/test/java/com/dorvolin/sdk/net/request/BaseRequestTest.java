package com.dorvolin.sdk.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorvolin.sdk.config.DomainConfig;
import com.dorvolin.sdk.http.HttpRequest;
import com.dorvolin.sdk.module.GameSession;
import com.dorvolin.sdk.util.SswlConfigLoader;
import com.dorvolin.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {
    @Test
    public void bodyHasSortedEncodedParamsAndMd5SignOfAppKeyAndRawParams() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DomainConfig.loadDomainConfig(context);
        LoginRequest request = new LoginRequest(context, "user a", "p&1");
        assertTrue(request.getPath().endsWith("?ct=index&ac=login"));

        String body = request.getSignedParams();
        int signAt = body.lastIndexOf("&sign=");
        List<String> keys = new ArrayList<>();
        for (String pair : body.substring(0, signAt).split("&")) {
            keys.add(pair.substring(0, pair.indexOf('=')));
        }
        List<String> sorted = new ArrayList<>(keys);
        java.util.Collections.sort(sorted);
        assertEquals(sorted, keys);
        assertTrue(keys.contains("app_id") && keys.contains("time") && keys.contains("device_id"));
        assertTrue(body.contains("&username=user+a&") && body.contains("&password=p%261&"));

        String raw = request.getSignedQuery();
        assertTrue(raw.contains("&password=p&1&"));
        String appKey = SswlConfigLoader.getAppKey(context);
        assertFalse(appKey.isEmpty());
        byte[] md5 = MessageDigest.getInstance("MD5").digest((appKey + raw).getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), body.substring(signAt + 6));
    }

    @Test
    public void aReplyThatIsNoJsonOrEmptyAfterEveryRetryStillReachesTheCallback() throws Exception {
        StubServer.start();
        List<String> got = new ArrayList<>();
        send(StubServer.BASE + "static/kefu.html", got);
        GameSession.waitUntil(() -> got.size() == 1);
        assertTrue(got.get(0), got.get(0).startsWith("<"));
        StubServer.stop();
        send(StubServer.BASE + "user/", got);
        for (int i = 0; i < 3000 && got.size() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList(got.get(0), ""), got);
    }

    private static void send(final String url, List<String> got) {
        Context context = RuntimeEnvironment.getApplication();
        new HttpRequest(context, new BaseRequest(context) {
            public String getPath() { return url; }
        }, got::add).execute();
    }
}
