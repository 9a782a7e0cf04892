/*
 * Request for CHECK_PROTOCOL that sends the protocol id passed to its constructor as protocol_id,
 * added to the base parameters.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

import java.util.Map;

public class ProtocolRequest extends BaseRequest {
    private String protocolId;

    public ProtocolRequest(Context context, String protocolId) {
        super(context);
        this.protocolId = protocolId;
    }

    @Override
    public String getPath() {
        return ApiUrls.CHECK_PROTOCOL;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = super.getParams();
        // Any base entry under protocol_id is replaced.
        map.put("protocol_id", protocolId);
        return map;
    }
}
