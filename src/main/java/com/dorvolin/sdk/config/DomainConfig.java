/*
 * Holds the SDK's page URLs, API hosts and IDs as static strings filled from the domain.json
 * asset. loadDomainConfig reads the asset through SswlConfigLoader and falls back to a built-in
 * default for each key missing from the JSON. SdkConstants.ApiUrls copies the host values when it
 * is first initialized, so loading must happen before that class is touched.
 */
package com.dorvolin.sdk.config;

import android.content.Context;
import android.text.TextUtils;

import com.dorvolin.sdk.util.SswlConfigLoader;

import org.json.JSONObject;

public class DomainConfig {
    /**
     * All fields stay null until loadDomainConfig runs with a non-empty asset; they are public and
     * not final, so any code can overwrite them.
     */
    public static String userAgreementUrl;
    public static String privacyUrl;
    public static String userCenterUrl;
    public static String noticeUrl;
    public static String companyId;
    public static String protocolId;
    
    public static String userApiHost;
    public static String payApiHost;
    public static String staticApiHost;
    public static String partnerApiHost;
    public static String ipApiUrl;

    public static void loadDomainConfig(Context context) {
        try {
            String domainJson = SswlConfigLoader.readAssetFile(context, "domain.json");
            // An empty or unreadable file leaves every field unchanged, which means null on the
            // first call.
            if (!TextUtils.isEmpty(domainJson)) {
                JSONObject domainInfo = new JSONObject(domainJson);
                userAgreementUrl = domainInfo.optString("userAgreementUrl", "https://user.gamesdk.example/xy/vendor.html");
                privacyUrl = domainInfo.optString("privacyUrl", "https://user.gamesdk.example/ys/vendor.html");
                userCenterUrl = domainInfo.optString("userCenterUrl", "https://static.gamesdk.example/sdkh5/newH5Sdk_v2/suspendBall/index.html");
                noticeUrl = domainInfo.optString("noticeUrl", "https://static.gamesdk.example/sdkh5/h5sdk_v2_activity/index.html");
                
                userApiHost = domainInfo.optString("userApiHost", "https://user.gamesdk.example/");
                payApiHost = domainInfo.optString("payApiHost", "https://pay.gamesdk.example/");
                staticApiHost = domainInfo.optString("staticApiHost", "https://static.gamesdk.example/");
                partnerApiHost = domainInfo.optString("partnerApiHost", "https://partner.gamesdk.example/");
                ipApiUrl = domainInfo.optString("ipApiUrl", "https://ipv6.gamesdk.example/getip.php");
                companyId = domainInfo.optString("companyId", "vendor");
                // No default is given here, so an absent protocolId becomes an empty string rather
                // than null.
                protocolId = domainInfo.optString("protocolId");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
