/*
 * Holds a reply plus a caller-supplied extra string. getExtra returns null until setExtra has been
 * called.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

/**
 * 获取额外的一些数据
 */
public class ExtraDataResponse extends BaseResponse {

    private String extra;

    public ExtraDataResponse(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject data) {
        // 读取结果未保存，extra 只通过 setExtra 赋值
        data.optString("o", "");
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
