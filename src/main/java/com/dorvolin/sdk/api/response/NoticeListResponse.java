/*
 * Reads one notice's status, type, title, content and image from the data block, using the same
 * keys as NoticePopupResponse.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

public class NoticeListResponse extends BaseResponse {

    /**
     * These constants name the values 1 and 2 that getType() can be matched against. Any other
     * value, including 0 for a missing key, matches neither.
     */
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;

    // 公告状态
    private int status;
    // 公告类型
    private int mType;
    // 公告标题
    private String title;
    //公告内容
    private String content;
    //公告图片
    private String image;

    public NoticeListResponse(String response) {
        super(response);
    }

    /**
     * A missing status or type reads as 0, and missing strings read as empty.
     */
    @Override
    protected void parseData(JSONObject data) {
        status = data.optInt("status");
        mType = data.optInt("type");
        title = data.optString("title");
        content = data.optString("content");
        image = data.optString("image");
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return mType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }
}
