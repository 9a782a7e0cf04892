/*
 * Parses the settings of one bubble from a response's data object: its status, timing in minutes
 * and seconds, text, image, the module and sub-module it belongs to, and the raw bubble_json text.
 * parseData copies each key into a field and the getters return them unchanged. Nothing is
 * converted beyond the optInt and optString reads.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

public class BubbleResponse extends BaseResponse {
    //status	int	状态
    //get_minute	int	领红包时间  分钟为单位
    //bubble_id	int	红包id
    //text	string	文字
    //image	string	图片链接
    //module	string	跳转模块
    //sub_module	string	子模块
    //sub_module_id	int	子模块id
    //opportunity_minute	int	下次机会的时间分钟数
    //disappear_second	int	多少秒后消失
    /**
     * 状态
     */
    private int status;
    /**
     * Filled from get_minute. It is 0 when that key is missing, as is every int field here.
     */
    private int minute;
    /**
     * 气泡id
     */
    private int bubbleId;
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
     * Filled from opportunity_minute. Like the other ints it falls back to 0, so a sent 0 cannot
     * be told apart from an absent key.
     */
    private int opportunityMinute;
    /**
     * 显示多少秒之后消失
     */
    private int disappearSecond;
    /**
     * 气泡配置的json串
     */
    private String bubbleJson;

    public BubbleResponse(String rawString) {
        super(rawString);
    }

    @Override
    protected void parseData(JSONObject dataJsonObject) {
        status = dataJsonObject.optInt("status");
        minute = dataJsonObject.optInt("get_minute");
        bubbleId = dataJsonObject.optInt("bubble_id");
        text = dataJsonObject.optString("text");
        image = dataJsonObject.optString("image");
        module = dataJsonObject.optString("module");
        subModule = dataJsonObject.optString("sub_module");
        subModuleId = dataJsonObject.optInt("sub_module_id");
        opportunityMinute = dataJsonObject.optInt("opportunity_minute");
        disappearSecond = dataJsonObject.optInt("disappear_second");
        // bubble_json is kept as text and not parsed here; callers that need its contents must
        // parse the string themselves.
        bubbleJson = dataJsonObject.optString("bubble_json");
    }

    public int getStatus() {
        return status;
    }

    public int getMinute() {
        return minute;
    }

    public int getBubbleId() {
        return bubbleId;
    }

    public String getText() {
        return text;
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

    public int getOpportunityMinute() {
        return opportunityMinute;
    }

    public int getDisappearSecond() {
        return disappearSecond;
    }

    public String getBubbleJson() {
        return bubbleJson;
    }
}
