package com.dorvolin.sdk.api.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dorvolin.sdk.net.request.BaseRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseResponseTest {
    @Test
    public void envelopeGivesStateCodeMsgDataAndLoginKeepsToken() {
        LoginResponse ok = new LoginResponse("{\"state\":1,\"code\":200,\"msg\":\"ok\",\"data\":"
                + "{\"token\":\"t1\",\"user_id\":\"7\",\"first_login\":1,\"user_info\":{\"age\":20}}}");
        assertEquals(1, ok.getState());
        assertEquals(200, ok.getCode());
        assertEquals("ok", ok.getMsg());
        assertEquals("7", ok.getUserId());
        assertEquals(20, ok.getAge());
        // Parsing a login response stores its token in the static BaseRequest.token as a side
        // effect.
        assertEquals("t1", BaseRequest.token);

        NoDataResponse error = new NoDataResponse("{\"state\":-1,\"msg\":\"wrong password\"}");
        assertEquals(-1, error.getState());
        // With no "code" in the JSON, the code reads -1.
        assertEquals(-1, error.getCode());
        assertEquals("wrong password", error.getMsg());
        assertEquals(0, error.getData().length());

        // Input that is not JSON gives state 0 and empty, non-null data instead of throwing.
        NoDataResponse broken = new NoDataResponse("<html>502</html>");
        assertEquals(0, broken.getState());
        assertNotNull(broken.getData());
        // A missing audience count reads 0.
        assertEquals(0, new LiveInfoResponse("{\"state\":1,\"data\":{\"status\":1}}").getAudienceNum());
    }
}
