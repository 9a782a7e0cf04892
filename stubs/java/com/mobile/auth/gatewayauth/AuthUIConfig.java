// Stand-in for the Ali phone-number auth SDK (com.mobile.auth.gatewayauth): the look of the auth page, by setting name.
package com.mobile.auth.gatewayauth;

import java.util.HashMap;
import java.util.Map;

public class AuthUIConfig {
    final Map<String, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    <T> T get(String key, T def) {
        return values.containsKey(key) ? (T) values.get(key) : def;
    }

    public static class Builder {
        private final AuthUIConfig config = new AuthUIConfig();

        /**
         * Every setting is only stored. The stub's page reads just the sizes, texts, colours,
         * background, dialog size and entry animation, so offsets, nav, slogan, status bar,
         * gravity and exit-animation settings change nothing here, unlike on the real SDK's page.
         */
        private Builder put(String key, Object value) {
            config.values.put(key, value);
            return this;
        }

        public Builder setNavHidden(boolean v) { return put("navHidden", v); }
        public Builder setSloganHidden(boolean v) { return put("sloganHidden", v); }
        public Builder setNavColor(int v) { return put("navColor", v); }
        public Builder setWebNavColor(int v) { return put("webNavColor", v); }
        public Builder setLogoWidth(int v) { return put("logoWidth", v); }
        public Builder setLogoHeight(int v) { return put("logoHeight", v); }
        public Builder setLogoImgPath(String v) { return put("logoImgPath", v); }
        public Builder setLogoOffsetY(int v) { return put("logoOffsetY", v); }
        public Builder setNumberLayoutGravity(int v) { return put("numberLayoutGravity", v); }
        public Builder setNumberSize(int v) { return put("numberSize", v); }
        public Builder setNumberColor(int v) { return put("numberColor", v); }
        public Builder setNumFieldOffsetY(int v) { return put("numFieldOffsetY", v); }
        public Builder setCheckedImgPath(String v) { return put("checkedImgPath", v); }
        public Builder setUncheckedImgPath(String v) { return put("uncheckedImgPath", v); }
        public Builder setCheckBoxHeight(int v) { return put("checkBoxHeight", v); }
        public Builder setCheckBoxWidth(int v) { return put("checkBoxWidth", v); }
        public Builder setAppPrivacyOne(String a, String b) { put("appPrivacyOne", a); return put("appPrivacyOne2", b); }
        public Builder setAppPrivacyColor(int a, int b) { put("appPrivacyColor", a); return put("appPrivacyColor2", b); }
        public Builder setPrivacyOffsetY_B(int v) { return put("privacyOffsetY_B", v); }
        public Builder setPageBackgroundPath(String v) { return put("pageBackgroundPath", v); }
        public Builder setLogBtnWidth(int v) { return put("logBtnWidth", v); }
        public Builder setLogBtnLayoutGravity(int v) { return put("logBtnLayoutGravity", v); }
        public Builder setLogBtnHeight(int v) { return put("logBtnHeight", v); }
        public Builder setLogBtnOffsetY(int v) { return put("logBtnOffsetY", v); }
        public Builder setLogBtnText(String v) { return put("logBtnText", v); }
        public Builder setLogBtnBackgroundPath(String v) { return put("logBtnBackgroundPath", v); }
        public Builder setSwitchAccText(String v) { return put("switchAccText", v); }
        public Builder setSwitchAccTextSize(int v) { return put("switchAccTextSize", v); }
        public Builder setSwitchAccTextColor(int v) { return put("switchAccTextColor", v); }
        public Builder setSwitchOffsetY(int v) { return put("switchOffsetY", v); }
        public Builder setDialogWidth(int v) { return put("dialogWidth", v); }
        public Builder setDialogHeight(int v) { return put("dialogHeight", v); }
        public Builder setDialogBottom(boolean v) { return put("dialogBottom", v); }
        public Builder setStatusBarHidden(boolean v) { return put("statusBarHidden", v); }
        public Builder setAuthPageActIn(String a, String b) { put("authPageActIn", a); return put("authPageActIn2", b); }
        public Builder setAuthPageActOut(String a, String b) { put("authPageActOut", a); return put("authPageActOut2", b); }
        public Builder setVendorPrivacyPrefix(String v) { return put("vendorPrivacyPrefix", v); }
        public Builder setVendorPrivacySuffix(String v) { return put("vendorPrivacySuffix", v); }
        public Builder setPrivacyState(boolean v) { return put("privacyState", v); }
        public Builder setProtocolGravity(int v) { return put("protocolGravity", v); }

        public AuthUIConfig create() {
            return config;
        }
    }
}
