package com.dorvolin.stubserver;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dorvolin.sdk.config.DomainConfig;
import com.dorvolin.sdk.http.HttpUtil;
import com.dorvolin.sdk.net.request.RegisterRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class StubServerTest {

    /** A request signed by the SDK's own classes is answered; the same body with one value changed is refused. */
    @Test
    public void sdkSignedRequestIsAnsweredAndTamperedOneRefused() throws Exception {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        DomainConfig.loadDomainConfig(context);
        RegisterRequest request = new RegisterRequest(context, "rt" + System.nanoTime() % 1000000000L, "p&1 x2", "", "0");

        JSONObject ok = new JSONObject(HttpUtil.send(request));
        assertEquals(1, ok.getInt("state"));
        assertEquals(1, ok.getJSONObject("data").getInt("reg"));

        HttpURLConnection c = (HttpURLConnection) new URL(request.getPath()).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(request.getSignedParams().replace("reg_type=0", "reg_type=1").getBytes("UTF-8"));
        }
        JSONObject bad = new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        assertEquals(0, bad.getInt("state"));
        assertEquals(-1002, bad.getInt("code"));
    }
}
