/*
 * Logs a protocol event by adding protocol_id to the base fields.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants;

import java.util.Map;

public class ProtocolLogRequest extends BaseRequest {
    private String protocolId;

    public ProtocolLogRequest(Context context, String protocolId) {
        super(context);
        this.protocolId = protocolId;
    }

    @Override
    public String getPath() {
        return SdkConstants.ApiUrls.PROTOCOL_LOG;
    }

    /**
     * Appends protocol_id. With a null id, signing writes the text "null".
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("protocol_id", protocolId);
        return params;
    }
}
