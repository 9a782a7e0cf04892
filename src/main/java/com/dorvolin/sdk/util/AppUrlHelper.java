package com.dorvolin.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.dorvolin.sdk.config.DomainConfig;

/** Agreement pages: the game's own (sswl_config.json) or else the SDK's (domain.json). */
public class AppUrlHelper {

    /**
     * A null or empty value from sswl_config.json falls back to the domain.json URL.
     */
    public static String getUserAgreementUrl(Context context) {
        String url = SswlConfigLoader.getUserAgreementUrl(context);
        return TextUtils.isEmpty(url) ? DomainConfig.userAgreementUrl : url;
    }

    public static String getPrivacyPolicyUrl(Context context) {
        String url = SswlConfigLoader.getPrivacyPolicyUrl(context);
        return TextUtils.isEmpty(url) ? DomainConfig.privacyUrl : url;
    }

    /**
     * The terms and splash pages both return the user agreement URL, so changing it changes both.
     */
    public static String getTermsUrl(Context context) {
        return getUserAgreementUrl(context);
    }

    /** The first-launch screen shows the user agreement. */
    public static String getSplashUrl(Context context) {
        return getUserAgreementUrl(context);
    }
}
