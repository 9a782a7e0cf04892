/*
 * Sends an update id and a type string to the update-data endpoint.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants;

import java.util.Map;

public class SubmitUpdateDataRequest extends BaseRequest {
    private String updateId;
    private String type;

    public SubmitUpdateDataRequest(Context context, String updateId, String type) {
        super(context);
        this.updateId = updateId;
        this.type =type;
    }

    @Override
    public String getPath() {
        return SdkConstants.ApiUrls.SUBMIT_UPDATE_DATA;
    }

    /**
     * Adds update_id and type. No base field uses "type", so it is added rather than replaced.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("update_id", updateId);
        params.put("type", type);
        return params;
    }

}
