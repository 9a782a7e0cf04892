/*
 * Sends a request over HttpURLConnection and returns its body as text. send uses the default of
 * three attempts, sendWithRetry branches on the request's HTTP method, and postWithRetry repeats
 * doPost while the result is empty. doPost writes the signed parameters as a form body and reads
 * the reply through readResponse and readStream. No exception leaves these methods: each failure
 * ends as an empty string, or as the **responseCode**= marker for a non-200 status, which
 * HttpRequestTask decodes.
 */
package com.dorvolin.sdk.http;

import android.text.TextUtils;

import com.dorvolin.sdk.net.request.BaseRequest;
import com.dorvolin.sdk.thirdsdk.AliSecurityGuard;
import com.dorvolin.sdk.util.IoUtils;
import com.dorvolin.sdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网络请求工具类
 */
public class HttpUtil {

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 15000;


    private static final int DEFAULT_RETRY_COUNT = 3;
    private static final int MAX_RETRY_COUNT = 10;

    /**
     * 默认尝试三次 POST或GET网络请求
     */
    public static String send(BaseRequest request) {
        return sendWithRetry(request, DEFAULT_RETRY_COUNT);
    }

    /**
     * 尝试retryCount次 POST或者GET网络请求
     */
    public static String sendWithRetry(BaseRequest request, int retryCount) {
        // A method that is neither POST nor GET leaves this empty string as the result.
        String response = "";
        String type = request.getHttpMethod();
        if ("POST".equals(type)) {
            response = postWithRetry(request, retryCount);
        } else if ("GET".equals(type)) {
            response = getWithRetry(request, retryCount);
        }
        return response;
    }

    /**
     * post 请求流程
     */
    private static String postWithRetry(BaseRequest request, int retryCount) {
        String response = "";
        // Only an empty result is retried; a non-200 reply carries the marker text and is returned
        // at once.
        for (int i = 0; i < retryCount; i++) {
            response = doPost(request);
            if (!TextUtils.isEmpty(response)) {
                break;
            } else {
                try {
                    // The pause grows with the square of the attempt number: 3 s, 12 s and 27 s
                    // for three attempts. It also follows the last failed attempt, before the
                    // empty result is returned.
                    Thread.sleep(1000 * 3 * (i + 1) * (i + 1));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt stops the retries and returns the empty result.
                    break;
                }
            }
        }
        return response;
    }

    /**
     * get 请求流程
     */
    private static String getWithRetry(BaseRequest request, int retryCount) {
        return null;
    }

    /**
     * 执行POST请求
     */
    private static String doPost(BaseRequest request) {
        String response = "";
        DataOutputStream out = null;
        OutputStream outputStream = null;
        HttpURLConnection conn = null;

        String requestUrl = request.getPath();
        String params = request.getSignedParams();
        Logger.logRequest("NetworkRequest----------> requestUrl : " + requestUrl + "&" + request.getSignedQuery());
        try {
            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            //设置是否使用缓存
            conn.setUseCaches(false);
            //设置输入流
            conn.setDoInput(true);
            //设置输出流
            conn.setDoOutput(true);
            //设置连接超时
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            //设置读取超时
            conn.setReadTimeout(READ_TIMEOUT_MS);
            //设置请求类型
            conn.setRequestMethod("POST");
            //设置请求Content-Type
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The wToken header is added only when signToken returns a non-empty value.
            String wToken = AliSecurityGuard.signToken(params);
            if (!TextUtils.isEmpty(wToken)) {
                conn.setRequestProperty("wToken", wToken);
            }
            outputStream = conn.getOutputStream();
            out = new DataOutputStream(outputStream);
            out.write(params.getBytes("UTF-8"));
            out.flush();
            response = readResponse(conn);
            Logger.logResponse(conn.getURL().toString() + " response : " + decodeUnicodeEscapes(response));
        } catch (Exception e) {
            // Any exception from connecting through reading is only printed, leaving response
            // empty so that postWithRetry tries again.
            e.printStackTrace();
        } finally {
            IoUtils.closeStream(outputStream);
            IoUtils.closeStream(out);
        }
        return response;
    }

    /**
     * 读取响应请求数据结果，非200时返回 **responseCode**=状态码
     */
    private static String readResponse(HttpURLConnection conn) {
        String response = "";
        int responseCode = 0;
        try {
            responseCode = conn.getResponseCode();
            // Only 200 counts as success; 201 or 204 also produce the marker.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                response = readStream(conn);
            } else {
                // For a 4xx or 5xx status getInputStream throws, so readStream returns an empty
                // string here; the marker, such as **responseCode**=404, is built either way.
                Logger.e("请求异常：responseCode = " + responseCode + ", msg = " + readStream(conn));
                response += "**responseCode**=" + responseCode;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 读取输入流
     */
    public static String readStream(HttpURLConnection conn) {
        String result = "";
        InputStream inputStream = null;
        ByteArrayOutputStream ba = null;
        try {
            inputStream = conn.getInputStream();
            ba = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Bytes are gathered in full and decoded once, so a UTF-8 character split across two
            // 1024-byte reads still decodes correctly; read returns -1 at the end of the stream,
            // which ends the loop.
            while ((len = inputStream.read(buffer)) > 0) {
                ba.write(buffer, 0, len);
            }
            result = new String(ba.toByteArray(), "utf-8");
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeStream(inputStream);
            IoUtils.closeStream(ba);
        }
        return result;
    }

    public static String decodeUnicodeEscapes(String str) {
        // A backslash, the letter u and four hex digits are replaced with that character, so 0041
        // becomes A. String.replace swaps every copy of the matched escape at once, and a null
        // argument throws from matcher.
        String regex = "(\\\\u(\\p{XDigit}{4}))";
        Matcher unicodeMatcher = Pattern.compile(regex)
                .matcher(str);
        char ch;
        while (unicodeMatcher.find()) {
            ch = (char) Integer.parseInt(unicodeMatcher.group(2), 16);
            str = str.replace(unicodeMatcher.group(1), ch + "");
        }
        return str;
    }

}
