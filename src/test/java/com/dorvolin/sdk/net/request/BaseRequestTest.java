package com.dorvolin.sdk.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorvolin.sdk.config.DomainConfig;
import com.dorvolin.sdk.util.SswlConfigLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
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
}
