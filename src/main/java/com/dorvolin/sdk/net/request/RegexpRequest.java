package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

import java.util.Map;

/**
 * Fetches from ApiUrls.GET_REGEXP and always tags the request with a fixed language value.
 */
public class RegexpRequest extends BaseRequest {


    /**
     * Takes no arguments, because the language value is fixed in getParams.
     */
    public RegexpRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return ApiUrls.GET_REGEXP;
    }

    @Override
    public Map<String, String> getParams() {
        // Built first so that the language put below can override it.
        Map<String, String> params = super.getParams();

        // Constant value, not the device locale; it replaces any base entry with the same key.
        params.put("language", "Java");
        return params;
    }

}
