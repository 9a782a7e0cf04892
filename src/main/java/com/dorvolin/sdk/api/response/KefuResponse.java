/*
 * Reads the customer-service url, QR and phone strings from the data block. Each getter returns an
 * empty string when its key is missing and null when the response could not be parsed.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

/**
 * 获取客服的接口
 */
public class KefuResponse extends BaseResponse {

    private String kefuUrl;
    private String kefuQr;
    private String kefuPhone;

    public KefuResponse(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject data) {
        kefuUrl = data.optString("kefu_url");
        kefuQr = data.optString("kefu_qr");
        kefuPhone = data.optString("kefu_phone");
    }

    public String getKefuUrl() {
        return kefuUrl;
    }

    public String getKefuQr() {
        return kefuQr;
    }

    public String getKefuPhone() {
        return kefuPhone;
    }
}
