/*
 * Builds a game payment order sent to ApiUrls.PARTNER_PO. The constructor stores the order, goods
 * and role details, and getParams lays them over the base parameters. The currency is not a
 * constructor argument and is fixed for every instance.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

import java.util.Map;

/**
 * 游戏支付请求
 */
public class GamePayRequest extends BaseRequest {
    private String money;
    private String server;
    private String cpTradeSn;
    private String goodsId;
    private String goodsName;
    private String goodsDesc;
    private String gameRoleId;
    private String gameRoleName;
    private String gameRoleLevel;
    private String extInfo;
    private String moneyType;
    private String cpSendGoldUrl;
    private Map<String, String> extraParams;
    
    public GamePayRequest(Context context, Map<String, String> extraParams,
                          String money,
                          String server, String cpTradeSn, String goodsId, String goodsName,
                          String goodsDesc, String gameRoleId, String gameRoleName,
                          String gameRoleLevel, String extInfo, String cpSendGoldUrl) {
        super(context);
        this.extraParams = extraParams;
        this.money = money;
        this.server = server;
        this.cpTradeSn = cpTradeSn;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.gameRoleId = gameRoleId;
        this.gameRoleName = gameRoleName;
        this.gameRoleLevel = gameRoleLevel;
        this.extInfo = extInfo;
        // The fixed currency, sent as money_type. No caller can change it.
        this.moneyType = "CNY";
        this.cpSendGoldUrl = cpSendGoldUrl;
    }
    
    @Override
    public String getPath() {
        return ApiUrls.PARTNER_PO;
    }
    
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        
        // Extra parameters are optional, and null is skipped. They are merged first, so the named
        // fields put afterwards win on any shared key. For example, an extra money=1 is replaced
        // by the money argument.
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        
        // Values go out exactly as passed, with no validation or formatting. Because money is a
        // String, its format is up to the caller.
        params.put("money", money);
        params.put("money_type", moneyType);
        params.put("server", server);
        params.put("cp_trade_sn", cpTradeSn);
        params.put("goods_id", goodsId);
        params.put("goods_name", goodsName);
        params.put("goods_desc", goodsDesc);
        params.put("game_role_id", gameRoleId);
        params.put("game_role_name", gameRoleName);
        params.put("game_role_level", gameRoleLevel);
        params.put("extinfo", extInfo);
        params.put("cp_send_gold_url", cpSendGoldUrl);
        
        return params;
    }
}
