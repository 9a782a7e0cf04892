package com.dorvolin.sdk.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dorvolin.sdk.api.response.BaseResponse;
import com.dorvolin.sdk.api.response.LoginResponse;
import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.config.DomainConfig;
import com.dorvolin.sdk.net.request.BaseRequest;
import com.dorvolin.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    private final List<Object> results = new ArrayList<>();
    private final AuthCallback callback = new AuthCallback() {
        @Override
        public void onAuthResult(BaseResponse response) {
            results.add(response);
        }

        @Override
        public void onError(int code, String message) {
            results.add(code + ":" + message);
        }
    };

    @Test
    public void registerThenAccountLoginGetsServerTokenAndWrongPasswordGetsServerError() throws Exception {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        DomainConfig.loadDomainConfig(context);
        String user = "net" + System.currentTimeMillis() % 1000000000L;

        LoginManager.getInstance().loginAccount(context, user, "secret1", "", "0", callback);
        await(1);
        LoginManager.getInstance().loginNormalAccount(context, user, "secret1", callback);
        await(2);
        LoginResponse login = (LoginResponse) results.get(1);
        assertEquals(StubServer.account(user).getString("token"), login.getToken());
        assertEquals(login.getToken(), BaseRequest.token);
        assertTrue(login.getUserId().length() > 0);

        LoginManager.getInstance().loginNormalAccount(context, user, "wrong1", callback);
        await(3);
        assertEquals("-1001:账号或密码错误", results.get(2));
    }

    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 500 && results.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, results.size());
    }
}
