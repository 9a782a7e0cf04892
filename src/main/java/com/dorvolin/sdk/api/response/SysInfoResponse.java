/*
 * Parses system settings from a response's data object: contact details, SDK version, a patch
 * reference with its MD5, the one-click login status, six real-name check flags from the
 * idcard_check object, and page addresses and notices from the h5_url object. parseData logs the
 * whole data object, reads the top-level keys, then reads each nested object only if it is
 * present. The getters return the parsed values; oneClickLoginStatus is the only one with a
 * setter.
 */
package com.dorvolin.sdk.api.response;

import com.dorvolin.sdk.util.Logger;

import org.json.JSONObject;

/**
 * 系统信息
 *
 */
public class SysInfoResponse extends BaseResponse {
    /**
     * Parsing tests against DISABLED, so every check value other than 0 counts as enabled,
     * including 2 or -1.
     */
    public static final int ENABLED = 1;
    public static final int DISABLED = 0;

    /**
     * Raw int from one_click_login_status, 0 when absent. It is not converted to a boolean the way
     * the idcard flags are.
     */
    private int oneClickLoginStatus;

    private String sdkVersion;
    //-app_url	string	官网地址
    private String appUrl;
    //-tel	string	联系电话
    private String tel;
    //-reg_user_idcard_check	boolean	注册账号是否需要进行实名认证
    private boolean regUserIdcardCheck;
    //-reg_user_idcard_check_need	boolean	注册账号时实名认证是否需要提交
    private boolean regUserIdcardCheckNeed;
    //-user_idcard_check	boolean	登录账号是否需要进行实名认证
    private boolean userIdcardCheck;
    //-user_idcard_check_need	boolean	登录账号时实名认证是否需要提交
    private boolean userIdcardCheckNeed;
    //-pay_user_idcard_check	boolean	支付是否需要进行实名认证
    private boolean payUserIdcardCheck;
    //-pay_user_idcard_check_need	boolean	支付时实名认证是否需要提交
    private boolean payUserIdcardCheckNeed;
    //-bbs	string	用户论坛地址
    private String bbs;
    //-gift	string	礼包地址
    private String gift;
    //-service	string	联系客服地址
    private String service;
    //-account	string	账号页面地址
    private String account;
    //login_before_notice	String	登录前公告
    private String loginBeforeNotice;
    //login_after_notice	String	登录后公告
    private String loginAfterNotice;
    //login_after_notice_list	string	登录后公告列表
    private String loginAfterNoticeList;
    //exit_show_game_list	String	退出游戏显示页面的名单
    private String exitShowGameList;
    //pop_perfect_userinfo	int	弹出完善信息与否
    private int popPerfectUserinfo;

    /**
     * hotter_patch and hotter_patch_md5 are read as two separate strings; nothing here checks one
     * against the other.
     */
    private String hotterPatch;
    private String hotterPatchMd5;

    public SysInfoResponse(String rawString) {
        super(rawString);
    }

    @Override
    protected void parseData(JSONObject dataJsonObject) {
        // Writes the whole data object to the log at error level before any field is read.
        Logger.e("hao", "getSysInfo--- " + dataJsonObject);
        appUrl = dataJsonObject.optString("app_url");
        tel = dataJsonObject.optString("tel");
        // pop_perfect_userinfo stays an int, 0 when absent.
        popPerfectUserinfo = dataJsonObject.optInt("pop_perfect_userinfo");

        sdkVersion = dataJsonObject.optString("sdk_version");
        hotterPatch = dataJsonObject.optString("hotter_patch");
        hotterPatchMd5 = dataJsonObject.optString("hotter_patch_md5");

        oneClickLoginStatus = dataJsonObject.optInt("one_click_login_status");

        JSONObject idcardCheckJsonObject = dataJsonObject.optJSONObject("idcard_check");
        // Without an idcard_check object, all six flags stay false.
        if (idcardCheckJsonObject != null) {
            // optInt gives 0 for a missing key. For example, reg_user_idcard_check of 1 yields
            // true, while 0 or an absent key yields false.
            regUserIdcardCheck = idcardCheckJsonObject.optInt("reg_user_idcard_check") != DISABLED;
            regUserIdcardCheckNeed = idcardCheckJsonObject.optInt("reg_user_idcard_check_need") != DISABLED;
            userIdcardCheck = idcardCheckJsonObject.optInt("user_idcard_check") != DISABLED;
            userIdcardCheckNeed = idcardCheckJsonObject.optInt("user_idcard_check_need") != DISABLED;
            payUserIdcardCheck = idcardCheckJsonObject.optInt("pay_user_idcard_check") != DISABLED;
            payUserIdcardCheckNeed = idcardCheckJsonObject.optInt("pay_user_idcard_check_need") != DISABLED;
        }

        JSONObject h5UrlJsonObject = dataJsonObject.optJSONObject("h5_url");
        // Without h5_url these eight strings stay null, whereas a key missing inside h5_url yields
        // "", so callers may see either.
        if (h5UrlJsonObject != null) {
            bbs = h5UrlJsonObject.optString("bbs");
            gift = h5UrlJsonObject.optString("gift");
            service = h5UrlJsonObject.optString("service");
            account = h5UrlJsonObject.optString("account");

            // The notice entries are read from h5_url, not from the top level, alongside the page
            // addresses.
            loginBeforeNotice = h5UrlJsonObject.optString("login_before_notice");
            loginAfterNotice = h5UrlJsonObject.optString("login_after_notice");
            loginAfterNoticeList = h5UrlJsonObject.optString("login_after_notice_list");

            exitShowGameList = h5UrlJsonObject.optString("exit_show_game_list");
        }

    }


    public String getAppUrl() {
        return appUrl;
    }

    public String getTel() {
        return tel;
    }

    public boolean isRegUserIdcardCheck() {
        return regUserIdcardCheck;
    }

    public boolean isRegUserIdcardCheckNeed() {
        return regUserIdcardCheckNeed;
    }

    public boolean isUserIdcardCheck() {
        return userIdcardCheck;
    }

    public boolean isUserIdcardCheckNeed() {
        return userIdcardCheckNeed;
    }

    public boolean isPayUserIdcardCheck() {
        return payUserIdcardCheck;
    }

    public boolean isPayUserIdcardCheckNeed() {
        return payUserIdcardCheckNeed;
    }

    public String getBbs() {
        return bbs;
    }

    public String getGift() {
        return gift;
    }

    public String getService() {
        return service;
    }

    public String getAccount() {
        return account;
    }

    public String getLoginBeforeNotice() {
        return loginBeforeNotice;
    }

    public String getLoginAfterNotice() {
        return loginAfterNotice;
    }

    public String getLoginAfterNoticeList() {
        return loginAfterNoticeList;
    }

    public String getExitShowGameList() {
        return exitShowGameList;
    }

    public int getPopPerfectUserinfo() {
        return popPerfectUserinfo;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public int getOneClickLoginStatus() {
        return oneClickLoginStatus;
    }

    /**
     * Lets a caller override the parsed status after construction; later reads see the new value.
     */
    public void setOneClickLoginStatus(int oneClickLoginStatus) {
        this.oneClickLoginStatus = oneClickLoginStatus;
    }

    public String getHotterPatch() {
        return hotterPatch;
    }

    public String getHotterPatchMd5() {
        return hotterPatchMd5;
    }
}
