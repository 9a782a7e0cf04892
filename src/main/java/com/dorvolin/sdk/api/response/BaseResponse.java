/*
 * Base for every reply wrapper. The constructor keeps the raw text, reads the top-level state,
 * code and msg, obtains the data object through CipherUtil, and passes it to the subclass hook
 * parseData. Because parseData runs inside the super constructor, subclass constructor arguments
 * are not yet stored, and a subclass field with an explicit initializer would be overwritten after
 * parsing.
 */
package com.dorvolin.sdk.api.response;

import android.text.TextUtils;

import com.dorvolin.sdk.util.CipherUtil;
import com.dorvolin.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台交互返回的基类
 */
public abstract class BaseResponse {
    /**
     * 返回的结果
     */
    protected int state;
    /**
     * 返回码
     */
    protected int code;
    /**
     * 返回的描述信息
     */
    protected String msg;
    /**
     * 返回的具体的数据
     */
    protected JSONObject data;

    /**
     * 后台返回的原始数据
     */
    protected String rawResponse;

    public BaseResponse(String response) {
        rawResponse = response;
        state = 0;
        parseResponse(response);
    }

    /**
     * An empty or null string returns early and leaves data null, code 0 and msg null. Malformed
     * JSON skips parseData but still sets data to an empty object.
     */
    private void parseResponse(String response) {
        try {
            if (TextUtils.isEmpty(response)) {
                Logger.error("parseResponse response = null");
                return;
            }
            JSONObject jsonObject = new JSONObject(response);
            // Missing keys give state 0, code -1 and msg "".
            state = jsonObject.optInt("state", 0);
            code = jsonObject.optInt("code", -1);
            msg = jsonObject.optString("msg", "");
            data = CipherUtil.getResponseDataJson(jsonObject, "data");
            if (data == null) {
                // 为了保证子类可以不判空
                data = new JSONObject();
            }
            parseData(data);
        } catch (JSONException e) {
            e.printStackTrace();
            if (data == null) {
                data = new JSONObject();
            }
        }
    }

    /**
     * 子类解析data内数据
     */
    protected abstract void parseData(JSONObject data);

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getData() {
        return data;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    public int getCode() {
        return code;
    }

}
