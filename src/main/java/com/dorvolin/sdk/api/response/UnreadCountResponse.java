/*
 * Reads unread counts by category from the top level of a response's data object, and jump
 * settings, description, icon and bubble id from its nested floatball object. parseData fills the
 * six counts every time but fills the floatball fields only when that object exists. The getters
 * return the stored values.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

/**
 * 未读消息
 *
 */
public class UnreadCountResponse extends BaseResponse {
    //总未读数
    //total_unread_qty	int	总数
    //vip_unread_qty	int	VIP消息数
    //activity_unread_qty	int	活动未读
    //gift_unread_qty	int	礼包未读
    //msg_unread_qty	int	系统消息未读数
    //strategy_unread_qty	int	攻略未读数
    private int totalUnreadQty;
    private int vipUnreadQty;
    private int activityUnreadQty;
    private int giftUnreadQty;
    private int msgUnreadQty;
    private int strategyUnreadQty;

    //jump_status	int	跳转状态
    //jump_type	String	跳转类型
    //jump_id	String	跳转id
    private int jumpStatus;
    /**
     * jump_type and jump_id are kept as strings, "" when absent inside floatball.
     */
    private String jumpType;
    private String jumpId;
    //描述	describe	String	描述
    private String describe;
    //描述icon	icon	String	图标
    private String icon;
    /**
     * bubble_id is read as a string here, whereas BubbleResponse reads its bubble_id as an int.
     */
    private String bubbleId;

    public UnreadCountResponse(String rawString) {
        super(rawString);
    }

    @Override
    protected void parseData(JSONObject dataJsonObject) {
        // Each count is read on its own with a 0 fallback. The total is taken as sent, not summed
        // from the other five.
        totalUnreadQty = dataJsonObject.optInt("total_unread_qty");
        vipUnreadQty = dataJsonObject.optInt("vip_unread_qty");
        activityUnreadQty = dataJsonObject.optInt("activity_unread_qty");
        giftUnreadQty = dataJsonObject.optInt("gift_unread_qty");
        msgUnreadQty = dataJsonObject.optInt("msg_unread_qty");
        strategyUnreadQty = dataJsonObject.optInt("strategy_unread_qty");
        JSONObject jsonObject = dataJsonObject.optJSONObject("floatball");
        // When floatball is missing, jumpStatus stays 0 and the five string fields stay null
        // instead of "".
        if (jsonObject != null) {
            jumpStatus = jsonObject.optInt("jump_status");
            jumpType = jsonObject.optString("jump_type");
            jumpId = jsonObject.optString("jump_id");
            describe = jsonObject.optString("describe");
            bubbleId = jsonObject.optString("bubble_id");
            icon = jsonObject.optString("icon");
        }
    }

    public int getTotalUnreadQty() {
        return totalUnreadQty;
    }

    public int getVipUnreadQty() {
        return vipUnreadQty;
    }

    public int getActivityUnreadQty() {
        return activityUnreadQty;
    }

    public int getGiftUnreadQty() {
        return giftUnreadQty;
    }

    public int getMsgUnreadQty() {
        return msgUnreadQty;
    }

    public int getStrategyUnreadQty() {
        return strategyUnreadQty;
    }

    public int getJumpStatus() {
        return jumpStatus;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getJumpId() {
        return jumpId;
    }

    public String getDescribe() {
        return describe;
    }

    public String getIcon() {
        return icon;
    }

    public String getBubbleId() {
        return bubbleId;
    }
}
