package com.dorvolin.sdk.net.request;

import android.content.Context;

public class GetIpRequest extends BaseRequest {
    public GetIpRequest(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        // This path is a full address rather than an ApiUrls entry.
        return "https://ip-service.example/getip.php";
    }
}
