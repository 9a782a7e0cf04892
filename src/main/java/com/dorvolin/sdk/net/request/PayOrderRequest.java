/*
 * Creates a payment order at ApiUrls.PAY_ORDER from the amount, server, goods and role details
 * stored by the constructor. getParams adds them over the base parameters. The field set and keys
 * match the partner payment request; only the path differs.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

import java.util.Map;

public class PayOrderRequest extends BaseRequest {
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
    
    public PayOrderRequest(Context context, Map<String, String> extraParams,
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
        // The currency is always CNY and is sent as money_type. There is no constructor argument
        // to override it.
        this.moneyType = "CNY";
        this.cpSendGoldUrl = cpSendGoldUrl;
    }

    @Override
    public String getPath() {
        return ApiUrls.PAY_ORDER;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();

        // Optional extras; a null map is simply skipped. They are merged before the named fields,
        // so those fields overwrite any extra with the same key. For example, an extra goods_id=9
        // is replaced by the goodsId argument.
        if (extraParams != null) {
            params.putAll(extraParams);
        }

        // Each field is sent as given, with no checks or formatting applied here. money stays a
        // caller-formatted String.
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
