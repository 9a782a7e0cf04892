/*
 * Reads a notice's title, content and number from a response's data object. The strings fall back
 * to "" and the number to 0 when their keys are missing.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

public class NoticeResponse extends BaseResponse {
    //title	string	标题
    //content	string	内容
    private String title;
    private String content;
    /**
     * Filled from the number key and exposed through getNumber.
     */
    private int mNumber;

    public NoticeResponse(String rawString) {
        super(rawString);
    }

    @Override
    protected void parseData(JSONObject dataJsonObject) {
        title = dataJsonObject.optString("title");
        content = dataJsonObject.optString("content");
        mNumber = dataJsonObject.optInt("number");
    }


    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getNumber() {
        return mNumber;
    }
}
