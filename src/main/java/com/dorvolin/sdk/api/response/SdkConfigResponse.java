/*
 * Flattens the SDK configuration reply into one set of fields. The reply groups its settings into
 * base, kefu, hotter, idcard, float_ball and live objects under data. parseData reads a group only
 * when it is present and is an object, so a missing group leaves all its fields at Java defaults
 * (0, null, 0.0) rather than at the per-key defaults given inside that group. Most int flags are
 * exposed through is-getters that test for exactly 1, so any other value, including 2, reads as
 * false.
 */
package com.dorvolin.sdk.api.response;

import org.json.JSONObject;

/**
 * 主要是一些配置信息
 */
public class SdkConfigResponse extends BaseResponse {

    private int playTime;
    private int notReadExistAccount;
    private int isReportPlayTime;
    private String gameExperienceMsg;
    /**
     * 客服url
     */
    private String url;
    /**
     * 是否需要检测协议列表 默认是1
     */
    private int isCheckProtocol;
    private int gameExperience;
    private int gameExperienceCountdown;
    /**
     * 是否显示微信登录
     */
    private int isShowWxgameLogin;
    private int guide;
    private String exitGameCloudPhoneUrl;
    /*是否显示手机登录*/
    private int isShowPhoneLogin;

    private int login;
    private int loginNeed;
    /*是否显示账号登录*/
    private int isShowAccountLogin;
    private int pay;
    /**
     * 悬浮窗在直播页面显示的位置
     */
    private double livePosition;
    /**
     * 悬浮窗图标
     */
    private String icon;
    private int payNeed;
    private int regDefaultInterface;
    private int popPerfectUserinfo;
    /*是否一键登陆*/
    private int oneClickLoginStatus;
    private String sdkVersion;
    private String patch;
    private int liveStatus;
    private String tel;
    private int direction;
    // 悬浮球位置
    private float mPosition;
    private String md5;
    private int adapterLiuhaiping;
    private String sdkH5Url;
    private int reportOnlineMinute;

    public SdkConfigResponse(String response) {
        super(response);
    }

    @Override
    protected void parseData(JSONObject data) {
        // optJSONObject returns null when base is missing or is not an object, which skips the
        // whole block.
        JSONObject base = data.optJSONObject("base");
        if (base != null) {
            popPerfectUserinfo = base.optInt("pop_perfect_userinfo");
            oneClickLoginStatus = base.optInt("one_click_login_status");
            sdkH5Url = base.optString("sdk_h5_url");
            playTime = base.optInt("play_time");
            isReportPlayTime = base.optInt("is_report_play_time");
            notReadExistAccount = base.optInt("not_read_exist_account", 0);
            // The default of 1 applies only when base exists; without base the field stays 0.
            isCheckProtocol = base.optInt("is_check_protocol", 1);
            regDefaultInterface = base.optInt("reg_default_interface", 0);

            isShowWxgameLogin = base.optInt("is_show_wxgame_login", 0);
            isShowPhoneLogin = base.optInt("is_show_phone_login", 0);
            // Defaults to 1 when base omits the key, while the WeChat and phone flags above
            // default to 0.
            isShowAccountLogin = base.optInt("is_show_account_login", 1);
            exitGameCloudPhoneUrl = base.optString("exit_game_cloud_phone_url");
        }
        JSONObject kefu = data.optJSONObject("kefu");
        if (kefu != null) {
            tel = kefu.optString("tel");
            url = kefu.optString("url");
        }
        // sdk_version, patch and md5 are read together from hotter. All three are empty strings
        // when their keys are missing and null when the group is absent.
        JSONObject hotter = data.optJSONObject("hotter");
        if (hotter != null) {
            sdkVersion = hotter.optString("sdk_version");
            patch = hotter.optString("patch");
            md5 = hotter.optString("md5");
        }
        // The idcard group supplies the login, pay and game-experience values. Their getters treat
        // only 1 as true, and missing keys as 0.
        JSONObject idcard = data.optJSONObject("idcard");
        if (idcard != null) {
            login = idcard.optInt("login");
            loginNeed = idcard.optInt("login_need");
            pay = idcard.optInt("pay");
            payNeed = idcard.optInt("pay_need");
            gameExperience = idcard.optInt("game_experience");
            gameExperienceMsg = idcard.optString("game_experience_msg");
            gameExperienceCountdown = idcard.optInt("game_experience_countdown");
        }
        // direction, adapter_liuhaiping and guide default to 0 here, which matches the value they
        // hold when float_ball is absent.
        JSONObject floatBall = data.optJSONObject("float_ball");
        if (floatBall != null) {
            direction = floatBall.optInt("direction", 0);
            // Defaults to 0.3 inside float_ball but stays 0 when float_ball itself is missing; the
            // double is narrowed to float.
            mPosition = (float) floatBall.optDouble("position", 0.3d);
            adapterLiuhaiping = floatBall.optInt("adapter_liuhaiping", 0);
            guide = floatBall.optInt("guide", 0);
            // With no default given, a missing live_position yields NaN from optDouble.
            livePosition = floatBall.optDouble("live_position");
            icon = floatBall.optString("icon");
        }
        JSONObject live = data.optJSONObject("live");
        if (live != null) {
            liveStatus = live.optInt("status", 0);
            // Defaults to 1 when live omits the key and stays 0 when live is absent.
            reportOnlineMinute = live.optInt("report_online_minute", 1);
        }

    }

    public String getGameExperienceMsg() {
        return gameExperienceMsg;
    }

    public boolean isPopPerfectUserinfo() {
        return popPerfectUserinfo == 1;
    }

    public boolean isOneClickLoginStatus() {
        return oneClickLoginStatus == 1;
    }

    public String getSdkH5Url() {
        return sdkH5Url;
    }

    public boolean isLogin() {
        return login == 1;
    }

    public boolean isLoginNeed() {
        return loginNeed == 1;
    }

    public boolean isPay() {
        return pay == 1;
    }

    public boolean isPayNeed() {
        return payNeed == 1;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getPatch() {
        return patch;
    }

    public String getMd5() {
        return md5;
    }

    public String getTel() {
        return tel;
    }

    public String getUrl() {
        return url;
    }

    public int getDirection() {
        return direction;
    }

    public float getPosition() {
        return this.mPosition;
    }

    public boolean isAdapterLiuhaiping() {
        return adapterLiuhaiping == 1;
    }

    public int getPlayTime() {
        return playTime;
    }

    public boolean isReportPlayTime() {
        return isReportPlayTime == 1;
    }

    public boolean isNotReadExistAccount() {
        return notReadExistAccount == 1;
    }

    public boolean isGuide() {
        return guide == 1;
    }

    public boolean isGameExperience() {
        return gameExperience == 1;
    }

    public boolean isGameExperienceCountdown() {
        return gameExperienceCountdown == 1;
    }

    /**
     * Always returns false; no parsed field affects it.
     */
    public boolean isDisabled() {
        return false;
    }

    /**
     * True only when live.status is 1; an absent live group leaves liveStatus at 0.
     */
    public boolean isLive() {
        return liveStatus == 1;
    }

    public int getReportOnlineMinute() {
        return reportOnlineMinute;
    }
    public double getLivePosition() {
        return livePosition;
    }
    public String getIcon() {
        return icon;
    }
    public boolean isRegDefaultInterface() {
        return this.regDefaultInterface == 1;
    }
    /**
     * Both flags default to 0 inside base, so they report false unless the server sends exactly 1.
     */
    public boolean isShowWxgameLogin() {
        return isShowWxgameLogin == 1;
    }

    public boolean isShowPhoneLogin() {
        return isShowPhoneLogin == 1;
    }

    public boolean isShowAccountLogin() {
        return isShowAccountLogin == 1;
    }
    public String getExitGameCloudPhoneUrl() {
        return exitGameCloudPhoneUrl;
    }
}
