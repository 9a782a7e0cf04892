/*
 * Submits a name and ID card number for verification, and keeps both so callers can read them
 * back.
 */
package com.dorvolin.sdk.net.request;

import android.content.Context;

import com.dorvolin.sdk.config.SdkConstants;

import java.util.Map;

public class VerifyIdcardRequest extends BaseRequest {

    private String mName;
    private String idCard;

    public VerifyIdcardRequest(Context context, String name, String idCard) {
        super(context);
        this.mName = name;
        this.idCard = idCard;
    }

    @Override
    public String getPath() {
        return SdkConstants.ApiUrls.VERIFY_IDCARD;
    }

    /**
     * Sends them under "name" and "idcard". None of the base keys are touched.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("name", mName);
        params.put("idcard", idCard);
        return params;
    }

    /**
     * Returns the name exactly as passed to the constructor.
     */
    public String getName() {
        return mName;
    }

    public String getIdCard() {
        return idCard;
    }
}
