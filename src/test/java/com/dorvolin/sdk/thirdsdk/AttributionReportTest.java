package com.dorvolin.sdk.thirdsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.dorvolin.sdk.config.DomainConfig;
import com.dorvolin.sdk.module.main.SdkManager;
import com.dorvolin.sdk.module.main.model.PayInfo;
import com.dorvolin.stubserver.StubServer;
import com.gism.sdk.GismSDK;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AttributionReportTest {
    private static JSONObject last(List<JSONObject> queue) {
        return queue.get(queue.size() - 1);
    }

    @Test
    public void purchaseReachesEachVendorAndThePostDataRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.start();
        DomainConfig.loadDomainConfig(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkManager.getInstance().init(app);
        SdkManager.getInstance().initActivity(activity);
        int before = StubServer.received("user/ad/postData").length();
        SdkManager.getInstance().onPayInfo(new PayInfo().setProductName("钻石").setProductId("g1").setPrice(600).setQuantity(600).setPaid(true));

        assertEquals(6, last(AppLog.queue).getJSONObject("params").getInt("currency_amount"));
        assertEquals("tt-1001", last(AppLog.queue).getString("aid"));
        assertEquals(6.0, last(GismSDK.queue).getJSONObject("params").getDouble("pay_amount"), 0.001);
        assertEquals(600, last(GDTAction.queue).getJSONObject("params").getInt("value"));
        assertEquals(6.0, last(TurboAgent.queue).getDouble("amount"), 0.001);
        assertEquals(600, last(BaiduAction.queue).getJSONObject("extend").getInt("purchase_money"));

        Map<String, JSONObject> posted = new HashMap<>();
        List<String> types = Arrays.asList("todaytop_purchase", "uc_purchase", "gdt_PURCHASE", "kwai_onPay", "baidu_purchase_money");
        for (int i = 0; i < 100 && !posted.keySet().containsAll(types); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            JSONArray all = StubServer.received("user/ad/postData");
            for (int j = before; j < all.length(); j++) {
                JSONObject p = all.getJSONObject(j);
                posted.put(p.getString("post_type"), new JSONObject(p.getString("post_params")));
            }
        }
        assertEquals(6, posted.get("todaytop_purchase").getInt("amount"));
        assertEquals("tt-1001", posted.get("todaytop_purchase").getString("aid"));
        assertEquals(6.0, posted.get("uc_purchase").getDouble("amount"), 0.001);
        assertEquals(600, posted.get("gdt_PURCHASE").getInt("value"));
        assertEquals(6.0, posted.get("kwai_onPay").getDouble("amount"), 0.001);
        assertEquals(600, posted.get("baidu_purchase_money").getInt("purchase_money"));
    }
}
