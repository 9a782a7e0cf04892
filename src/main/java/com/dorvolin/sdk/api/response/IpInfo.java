/*
 * Holds the client IP and an IPv6 flag, read from the top-level raw response instead of the data
 * object passed in.
 */
package com.dorvolin.sdk.api.response;

import android.text.TextUtils;

import org.json.JSONObject;

public class IpInfo extends BaseResponse {

    private String ip;
    private int ipv6Flag;

    public IpInfo(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataObject) {
        try {

            // If the raw text parses, code and state are forced to 0 and 1, so the result counts
            // as success even without those keys; a parse failure is only printed and changes
            // nothing. Missing keys give an empty ip and flag 0.
            if (!TextUtils.isEmpty(rawResponse)) {
                JSONObject rawObject = new JSONObject(rawResponse);
                super.code = 0;
                super.state = 1;
                this.ip = rawObject.optString("ip", "");
                this.ipv6Flag = rawObject.optInt("is_ipv6", 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public String getIp() {
        return ip;
    }

    public IpInfo setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public int getIpv6Flag() {
        return ipv6Flag;
    }

    public IpInfo setIpv6Flag(int ipv6Flag) {
        this.ipv6Flag = ipv6Flag;
        return this;
    }
}
