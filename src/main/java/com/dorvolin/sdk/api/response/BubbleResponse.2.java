package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

/**
 * This maps the bubble fields one to one from data.
 */
public class BubbleResponse extends BaseResponse {

    /**
     * 状态
     */
    private int status;
    /**
     * 气泡id
     */
    private  int bubbleId;
    /**
     * 气泡文字
     */
    private String text;
    /**
     * 图片地址
     */
    private String image;
    /**
     * 显示气泡的模块
     */
    private String module;
    /**
     * 子模块
     */
    private String subModule;
    /**
     * 子模块id
     */
    private int subModuleId;
    /**
     * 显示多少秒之后消失
     */
    private int disappearSecond;
    /**
     * 气泡配置的json串
     */
    private String bubbleJson;
    public BubbleResponse(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Numeric fields default to 0 when missing, so a bubbleId or subModuleId of 0 can also
        // mean the value was absent.
        status = data.optInt("status");
        bubbleId = data.optInt("bubble_id");
        text = data.optString("text");
        image = data.optString("image");
        module = data.optString("module");
        subModule = data.optString("sub_module");
        subModuleId = data.optInt("sub_module_id");
        // A disappearSecond of 0 cannot be told apart from a missing value.
        disappearSecond = data.optInt("disappear_second");
        // bubble_json is kept as a raw string and is not parsed here.
        bubbleJson = data.optString("bubble_json");
    }

    public int getStatus() {
        return status;
    }

    public int getBubbleId() {
        return bubbleId;
    }

    public String getImage() {
        return image;
    }

    public String getModule() {
        return module;
    }

    public String getSubModule() {
        return subModule;
    }

    public int getSubModuleId() {
        return subModuleId;
    }

    public int getDisappearSecond() {
        return disappearSecond;
    }

    public String getBubbleJson() {
        return bubbleJson;
    }

    public String getText() {
        return text;
    }
}
