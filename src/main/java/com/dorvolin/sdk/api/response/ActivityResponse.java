/*
 * Copies six strings (id, app_id, title, content, begin_time, end_time) from the reply's data
 * block into fields exposed by plain getters.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

public class ActivityResponse extends BaseResponse {

    private String id;
    private String appId;
    private String title;
    private String content;
    private String beginTime;
    private String endTime;

    public ActivityResponse(String response) {
        super(response);
    }

    /**
     * Each optString call gives "" for a missing key, so the getters return null only when
     * parseData never ran, as with an empty or malformed response.
     */
    @Override
    protected void parseData(JSONObject data) {
        id = data.optString("id");
        appId = data.optString("app_id");
        title = data.optString("title");
        content = data.optString("content");
        beginTime = data.optString("begin_time");
        endTime = data.optString("end_time");
    }

    public String getId() {
        return id;
    }

    public String getAppId() {
        return appId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
