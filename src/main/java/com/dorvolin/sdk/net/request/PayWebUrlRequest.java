package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants;

import java.util.Map;

/**
 * path starts as PAY_WEB, and setPath can send the same fields to another endpoint.
 */
public class PayWebUrlRequest extends BaseRequest {

    private String type = SdkConstants.ApiUrls.PAY_WEB;

    //玩家角色ID(*)
    private String gameRoleId;
    //玩家角色名称(*)
    private String gameRoleName;
    //玩家角色等级(*)
    private String gameRoleLevel;
    //CP订单编号(*)
    private String cpTradeSn;
    //支付金额(*)
    private String money;
    //货币类型(*)
    private String moneyType;
    //商品id(*)
    private String goodsId;
    //商品名称(*)
    private String goodsName;
    //商品描述(*)
    private String goodsDesc;
    //区服(*)
    private String server;
    //透传字段 非必要
    private String extInfo;

    /**
     * @param gameRoleId   玩家角色ID(*)
     * @param gameRoleName 玩家角色名称(*)
     * @param gameRoleLevel 玩家角色等级(*)
     * @param cpTradeSn  CP订单编号(*)
     * @param money  支付金额(*)
     * @param moneyType  货币类型(*)
     * @param goodsId    商品id(*)
     * @param goodsName  商品名称(*)
     * @param goodsDesc  商品描述(*)
     * @param server  区服(*)
     * @param extInfo  透传字段 非必要
     */
    public PayWebUrlRequest(Context context, String gameRoleId, String gameRoleName, String gameRoleLevel, String cpTradeSn, String money, String moneyType, String goodsId, String goodsName, String goodsDesc, String server, String extInfo) {
        super(context);
        this.gameRoleId = gameRoleId;
        this.gameRoleName = gameRoleName;
        this.gameRoleLevel = gameRoleLevel;
        this.cpTradeSn = cpTradeSn;
        this.money = money;
        this.moneyType = moneyType;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.server = server;
        this.extInfo = extInfo;
    }

    @Override
    public String getPath() {
        return type;
    }

    public void setPath(String type) {
        this.type = type;
    }

    /**
     * All fields are sent as passed, with no checks here. Amount and currency stay plain strings.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("game_role_id", gameRoleId);
        params.put("game_role_name", gameRoleName);
        params.put("game_role_level", gameRoleLevel);
        params.put("cp_trade_sn", cpTradeSn);
        params.put("money", money);
        // extInfo is optional. A null or empty value takes the unencoded branch of
        // getSignedParams.
        params.put("extinfo", extInfo);
        params.put("money_type", moneyType);
        params.put("goods_id", goodsId);
        params.put("goods_name", goodsName);
        params.put("goods_desc", goodsDesc);
        params.put("server", server);
        return params;
    }
}
