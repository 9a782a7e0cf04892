/*
 * Parses a backend reply and keeps only the "account" string from its data block, which is empty
 * when the key is absent.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

public class AccountResponse extends BaseResponse {

    private String account;

    public AccountResponse(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject data) {
        account = data.optString("account");
    }

    public String getAccount() {
        return account;
    }

}
