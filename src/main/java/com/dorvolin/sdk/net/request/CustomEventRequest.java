/*
 * Sends a custom event whose free-form values are packed into one JSON string, so nested data fits
 * the flat String map that gets signed.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomEventRequest extends BaseRequest {
    private String postType;
    //请用Map<String, Object> 封装，调详细
    private Map<String, Object> postParams;

    public CustomEventRequest(Context context, String postType, Map<String, Object> params) {
        super(context);
        this.postType = postType;
        this.postParams = params;
    }

    @Override
    public String getPath() {
        return SdkConstants.ApiUrls.POST_DATA;
    }

    /**
     * Copies each postParams entry into a JSONObject and sends it as "post_params". A null or
     * empty map gives "{}". If JSONObject.put throws, the loop stops and the entries already
     * copied are still sent.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("post_type", postType);
        JSONObject jsonObject = new JSONObject();
        try {
            if (postParams != null && postParams.size() > 0) {
                for (String key : postParams.keySet()) {
                    jsonObject.put(key, postParams.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("post_params", jsonObject.toString());
        return params;
    }
}
