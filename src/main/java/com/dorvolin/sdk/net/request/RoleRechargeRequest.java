/*
 * Request for the PAY_JC path, carrying a role level and an amount, both as strings.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants.ApiUrls;

import java.util.Map;

public class RoleRechargeRequest extends BaseRequest {
    /**
     * 角色等级
     */
    private String roleLevel;
    /**
     * 金额
     */
    private String money;

    public RoleRechargeRequest(Context context, String roleLevel, String money) {
        super(context);
        this.roleLevel = roleLevel;
        this.money = money;
    }

    @Override
    public String getPath() {
        return ApiUrls.PAY_JC;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = super.getParams();
        // The role level goes out under game_role_level, not role_level, and money is sent exactly
        // as the caller formatted it.
        map.put("game_role_level", roleLevel);
        map.put("money", money);
        return map;
    }
}
