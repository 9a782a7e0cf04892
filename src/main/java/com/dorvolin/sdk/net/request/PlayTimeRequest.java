/*
 * Reports play time to ApiUrls.POST_PLAY_TIME, adding the player's age to the base parameters.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

import java.util.Map;

public class PlayTimeRequest extends BaseRequest {
    private int age;

    public PlayTimeRequest(Context context, int age) {
        super(context);
        this.age = age;
    }

    @Override
    public String getPath() {
        return ApiUrls.POST_PLAY_TIME;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // The int is sent as text, so an age of 18 becomes age=18.
        params.put("age", String.valueOf(age));
        return params;
    }

}
