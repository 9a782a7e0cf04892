package com.dorvolin.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Scanner;

public class StubServerTest {

    /** The sign is md5(appKey + sorted raw k=v pairs) while the body carries the URL-encoded values. */
    @Test
    public void signedRequestIsAnsweredAndTamperedOneRefused() throws Exception {
        StubServer.start();
        JSONObject sswl = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/sswl_config.json")), "UTF-8")).getJSONObject("sswl");
        String raw = "app_id=" + sswl.getString("appId") + "&language=Java 语言&time=1";
        String sign = md5(sswl.getString("appKey") + raw);
        String body = raw.replace("Java 语言", "Java+%E8%AF%AD%E8%A8%80") + "&sign=" + sign;

        JSONObject ok = post(body);
        assertEquals(1, ok.getInt("state"));
        assertTrue(ok.getJSONObject("data").has("password"));
        JSONObject bad = post(body.replace("time=1", "time=2"));
        assertEquals(0, bad.getInt("state"));
        assertEquals(-1002, bad.getInt("code"));
    }

    private static JSONObject post(String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.BASE + "user/?ct=sys&ac=getRegexp").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }
}
