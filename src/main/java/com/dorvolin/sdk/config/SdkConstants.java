/*
 * Groups the SDK's string keys and values into nested holder classes: request parameter names,
 * login types, toggle values, response keys and result codes, dialog tags, stored-config keys, and
 * full server endpoint URLs. Every field except defaultValue is static final. The ApiUrls entries
 * are built at class initialization by appending a query string to the hosts in DomainConfig, so
 * they depend on DomainConfig having been loaded first.
 */
package com.dorvolin.sdk.config;

/**
 * SDK常量管理类
 */
public class SdkConstants {

    // ==================== 请求参数常量 ====================
    
    /**
     * 请求参数 Key 常量
     */
    public static class RequestParams {
        /**
         * Request parameter keys, written exactly as the server reads them; as compile-time String
         * constants their values are inlined into calling code, so changing one requires
         * recompiling every user.
         */
        public static final String TOKEN = "token";
        public static final String DEVICE_ID = "device_id";
        public static final String APP_ID = "app_id";
        public static final String APP_CHANNEL = "app_channel";
        public static final String DEVICE_NAME = "device_name";
        public static final String MODEL = "model";
        public static final String BRAND = "brand";
        public static final String SYSTEM_VERSION = "system_version";
        public static final String APP_VERSION = "app_version";
        public static final String VERSION_CODE = "version_code";
        /**
         * The constant is named VERSION_NAME, but the key it sends is version_no.
         */
        public static final String VERSION_NAME = "version_no";
        public static final String APP_NAME = "app_name";
        public static final String SDK_VERSION = "sdk_version";
        public static final String PACKAGE_NAME = "package_name";
        /**
         * IMEI, ANDROID_ID, OAID, MAC and IMSI are keys for device identifier fields; only the key
         * names are defined here, not how the values are read.
         */
        public static final String IMEI = "imei";
        public static final String ANDROID_ID = "android_id";
        public static final String NET_TYPE = "net_type";
        public static final String SSID = "ssid";
        public static final String ISP = "isp";
        public static final String SCREEN_SIZE = "screen_size";
        public static final String PLATFORM = "platform";
        public static final String IS_ROOT = "is_root";
        public static final String IMSI = "imsi";
        /**
         * SDK_TOKEN and TOKEN are separate keys, so a request can carry both sdk_token and token.
         */
        public static final String SDK_TOKEN = "sdk_token";
        public static final String TIME = "time";
        public static final String PASSWORD = "password";
        public static final String PHONE = "phone";
        public static final String REG_TYPE = "reg_type";
        public static final String CODE = "code";
        public static final String AUTO_REG = "auto_reg";
        /**
         * IS_LOGIN, IS_CUTOUT and IS_ROOT are flag parameters; the ToggleValues strings 1 and 0
         * below are the flag values this class defines.
         */
        public static final String IS_LOGIN = "is_login";
        public static final String VERIFY_JSON = "verify_json";
        /**
         * The key is openplatform with no underscore, unlike most of its neighbours.
         */
        public static final String OPEN_PLATFORM = "openplatform";
        public static final String IS_CUTOUT = "is_cutout";
        public static final String MAC = "mac";
        public static final String OPENID = "openid";
        public static final String USER_ID = "user_id";
        public static final String USERNAME = "username";
        public static final String USER_TYPE = "user_type";
        public static final String ACCESS_TOKEN = "access_token";
        public static final String KEY = "key";
        public static final String OAID = "oaid";
        public static final String DI = "di";
        public static final String HARMONY = "harmony";
        public static final String IP_V6 = "ip_v6";
        /**
         * Server and role keys for the player's character; the GAME_ROLE_ keys further down are
         * separate names that carry a game_ prefix.
         */
        public static final String SERVER_ID = "server_id";
        public static final String SERVER_NAME = "server_name";
        public static final String ROLE_ID = "role_id";
        public static final String ROLE_NAME = "role_name";
        public static final String ROLE_LEVEL = "role_level";
        public static final String ONLINE_TYPE = "online_type";
        public static final String ROLE_OTHER_LEVEL = "role_other_level";
        public static final String ROLE_VIP_LEVEL = "role_vip_level";
        public static final String LOGIN_TIME = "login_time";
        public static final String LANGUAGE = "language";
        /**
         * REG, BIND_PHONE and PHONE_LOGIN repeat the LoginTypes values, so a login type taken from
         * either class compares equal under String.equals.
         */
        public static final String REG = "reg";
        public static final String BIND_PHONE = "bind_phone";
        public static final String PHONE_LOGIN = "phone_login";
        public static final String TYPE = "type";
        public static final String SUPPORT_HOTFIX = "support_hotfix";
        public static final String SITE = "site";
        public static final String PLAY_TIME = "play_time";
        public static final String AGE = "age";
        public static final String CPU_NAME = "cpu_name";
        public static final String APK_SIGNATURE = "apk_signature";
        public static final String PACKAGE_TIME = "package_time";
        public static final String GAME_ROLE_ID = "game_role_id";
        public static final String GAME_ROLE_NAME = "game_role_name";
        public static final String GAME_ROLE_LEVEL = "game_role_level";
        /**
         * The keys from here to CP_SEND_GOLD_URL name order and goods fields; EXTINFO is spelled
         * extinfo with no separator.
         */
        public static final String CP_TRADE_SN = "cp_trade_sn";
        public static final String ORDER_SN = "order_sn";
        public static final String MONEY = "money";
        public static final String EXTINFO = "extinfo";
        public static final String MONEY_TYPE = "money_type";
        public static final String GOODS_ID = "goods_id";
        public static final String GOODS_NAME = "goods_name";
        public static final String GOODS_DESC = "goods_desc";
        public static final String SERVER = "server";
        public static final String CP_SEND_GOLD_URL = "cp_send_gold_url";
        public static final String H5_URL = "h5_url";
        public static final String SSYUN = "ssyun";
        /**
         * USER_PHONE_ID is separate from PHONE and from ConfigKeys.USERINFO_PHONE.
         */
        public static final String USER_PHONE_ID = "user_phone_id";
    }

    // ==================== 类型标识常量 ====================

    /**
     * 登录类型标识
     */
    public static class LoginTypes {
        /**
         * Login type values that share their strings with the same-named RequestParams keys, so
         * both classes must change together to stay equal.
         */
        public static final String REG = "reg";
        public static final String BIND_PHONE = "bind_phone";
        public static final String PHONE_LOGIN = "phone_login";
    }

    /**
     * 功能开关值
     */
    public static class ToggleValues {
        /**
         * Toggle values are compared as strings: ENABLED is 1 and DISABLED is 0, and any other
         * string matches neither.
         */
        public static final String ENABLED = "1";
        public static final String DISABLED = "0";
    }

    /**
     * 默认值
     */
    public static String defaultValue = "1";

    // ==================== 响应字段常量 ====================
    
    /**
     * 响应字段 Key 常量
     */
    public static class ResponseKeys {
        /**
         * Response JSON keys; CODE uses the same code string as RequestParams.CODE, so the key
         * reads the same in both directions.
         */
        public static final String CODE = "code";
        public static final String STATE = "state";
        public static final String TOKEN = "token";
        public static final String MSG = "msg";
        public static final String DATA = "data";
        public static final String USERNAME = "username";
        public static final String ACCOUNT = "account";
        public static final String PIC = "pic";
        public static final String H5_GAME_URL = "h5_game_url";
        
        /**
         * Integer result codes for the code field: SUCCESS is 1 and each named failure is
         * negative, so a check such as code == SUCCESS treats every other value, named or not, as
         * a failure.
         */
        public static final int SUCCESS = 1;
        public static final int ERROR_1001 = -1001;
        public static final int ERROR_1002 = -1002;
        public static final int ERROR_1005 = -1005;
        public static final int ERROR_1010 = -1010;
        /**
         * NETWORK_UNAVAILABLE sits in the same negative range as the server error codes, so it
         * must stay distinct from each of them to be told apart.
         */
        public static final int NETWORK_UNAVAILABLE = -404;
        
        /**
         * String answers for yes/no response fields, separate from the 1 and 0 in ToggleValues.
         */
        public static final String YES = "yes";
        public static final String NO = "no";
    }

    // ==================== 弹窗标识常量 ====================
    
    /**
     * 弹窗标识 Tag 常量
     */
    public static class DialogTags {
        /**
         * Dialog tags; all fifteen values are distinct, so no tag collides with another.
         */
        public static final String QUICK_LOGIN_TAG = "quick_login_tag";
        public static final String CHOOSE_LOGIN_TAG = "choose_login_tag";
        public static final String WECHAT_LOGIN_TAG = "wechat_login_tag";
        public static final String PHONE_LOGIN_TAG = "phone_login_tag";
        public static final String ACCOUNT_LOGIN_TAG = "account_login_tag";
        public static final String DYNAMIC_LOGIN_TAG = "dynamic_login_tag";
        public static final String SAVE_GUEST_ACCOUNT_TAG = "save_guest_account_tag";
        public static final String CERTIFICATION_TAG = "certification_tag";
        public static final String GAME_EXPERIENCE_TAG = "game_experience_tag";
        public static final String RETRIEVE_PWD_TAG = "retrieve_pwd_tag";
        /**
         * RETRIEVE_PWD2_TAG is separate from RETRIEVE_PWD_TAG, so the two dialogs can be found
         * independently.
         */
        public static final String RETRIEVE_PWD2_TAG = "retrieve_pwd2_tag";
        public static final String ACCOUNT_REGISTER_TAG = "account_register_tag";
        public static final String WEBVIEW_TAG = "webview_tag";
        public static final String SLIDE_VERIFY_TAG = "slide_verify_tag";
        public static final String USER_AGREEMENT_TAG = "user_agreement_tag";
    }

    // ==================== 配置存储 Key 常量 ====================
    
    /**
     * 配置存储 Key 常量
     */
    public static class ConfigKeys {
        /**
         * Keys for locally stored settings; TOKEN, PLAY_TIME, AGE and BIND_PHONE use the same
         * strings as their RequestParams namesakes, so a stored value can be sent under the
         * matching request key without renaming.
         */
        public static final String TOKEN = "token";
        public static final String PHONE_REG = "phone_reg";
        public static final String PLAY_TIME = "play_time";
        public static final String AGE = "age";
        public static final String BIND_PHONE = "bind_phone";
        public static final String SYSDK_USERNAME = "sysdk_username";
        /**
         * The constant is named VENDOR_KEY, but the stored key is sswl; use the value as written.
         */
        public static final String VENDOR_KEY = "sswl";
        public static final String USER = "user";
        
        // 登录验证配置
        public static final String LOGIN_NEED_VERIFIED = "login_need_verified";
        /**
         * Login and payment verification each have a need flag and a force flag, four keys in all.
         */
        public static final String LOGIN_FORCE_VERIFIED = "login_force_verified";
        public static final String PAY_NEED_VERIFIED = "pay_need_verified";
        public static final String PAY_FORCE_VERIFIED = "pay_force_verified";
        
        // 客服配置
        public static final String CS_TEL = "cs_tel";
        public static final String ONLINE_CS_URL = "online_cs_url";
        
        // 弹窗配置
        public static final String POP_PERFECT_USERINFO = "pop_perfect_userinfo";
        
        public static final String ONE_CLICK_LOGIN_STATUS = "one_click_login_status";
        public static final String SDK_H5_URL = "sdk_h5_url";
        
        public static final String REPORT_INTERVAL = "report_interval";
        public static final String IS_REPORT = "is_report";
        
        // 业务配置
        public static final String NOT_READ_EXIST_ACCOUNT = "not_read_exist_account";
        public static final String SHOW_GAME_EXPERIENCE_REMIND = "show_game_experience_remind";
        public static final String SHOW_GAME_EXPERIENCE_COUNTDOWN = "show_game_experience_countdown";
        public static final String GAME_EXPERIENCE_MSG = "game_experience_msg";
        /**
         * IS_CHECK_PROTOCOL is a stored key and is separate from the CHECK_PROTOCOL endpoint in
         * ApiUrls.
         */
        public static final String IS_CHECK_PROTOCOL = "is_check_protocol";
        
        // 直播配置
        public static final String LIVE_STATUS = "live_status";
        public static final String LIVE_ONLINE_REPORT_INTERVAL = "live_online_report_interval";
        
        // 登录方式配置
        public static final String IS_SHOW_PHONE_REG_DEFAULT = "is_show_phone_reg_default";
        public static final String IS_SHOW_WECHAT_LOGIN = "is_show_wechat_login";
        public static final String IS_SHOW_PHONE_LOGIN = "is_show_phone_login";
        public static final String IS_SHOW_ACCOUNT_LOGIN = "is_show_account_login";
        /**
         * EXIT_GAME_CLOUD_PHONE_URL sits among the login display switches, although it names a
         * URL.
         */
        public static final String EXIT_GAME_CLOUD_PHONE_URL = "exit_game_cloud_phone_url";
        
        // 其他配置
        public static final String ACTIVE_STATE = "active_state";
        public static final String FIRST_LOGIN = "first_login";
        public static final String USER_NAME_REG = "user_name_reg";
        public static final String PWD_REG = "pwd_reg";
        public static final String IDCARD_REG = "idcard_reg";
        
        // 短信验证码配置
        public static final String VERCODE_LEFT_TIME = "vercode_left_time";
        /**
         * Four keys share the vercode prefix (left time, save time, phone number and user name);
         * they are independent entries, so each one is written and cleared on its own.
         */
        public static final String VERCODE_SAVE_TIME = "vercode_save_time";
        public static final String VERCODE_PHONE_NUM = "vercode_phone_num";
        public static final String VERCODE_USER_NAME = "vercode_user_name";
        
        // 用户信息配置
        public static final String USERINFO_PHONE = "userinfo_phone";
        public static final String IS_VERIFIED = "is_verified";
        public static final String UNDERAGE = "underage";
        
        // 协议配置
        public static final String PROTOCOL_VERSION = "protocol_version";
    }

    // ==================== 接口地址常量 ====================
    
    /**
     * 接口地址常量
     */
    public static class ApiUrls {
        public static final String GET_INFO = DomainConfig.userApiHost + "?ct=sys&ac=getInfo";
        public static final String GET_GAME_INFO = DomainConfig.userApiHost + "?ct=sys&ac=getGameInfo";
        public static final String GET_KEFU_INFO = DomainConfig.userApiHost + "?ct=sys&ac=getKefuInfo";
        public static final String GET_REGEXP = DomainConfig.userApiHost + "?ct=sys&ac=getRegexp";
        /**
         * Every query is a ct and ac pair; CHECK_UPDATE and SUBMIT_UPDATE_DATA use the gengXin
         * controller with their own action names, which must stay exactly as written.
         */
        public static final String CHECK_UPDATE = DomainConfig.userApiHost + "?ct=gengXin&ac=jianChaGengXin";
        public static final String SUBMIT_UPDATE_DATA = DomainConfig.userApiHost + "?ct=gengXin&ac=tiJiaoGengXinData";
        public static final String ACTIVE = DomainConfig.userApiHost + "?ct=index&ac=active";
        public static final String CHECK_USERNAME = DomainConfig.userApiHost + "?ct=index&ac=checkUsername";
        public static final String REGISTER = DomainConfig.userApiHost + "?ct=index&ac=reg";
        public static final String REG_VERIFY = DomainConfig.userApiHost + "?ct=index&ac=regVerify";
        public static final String LOGIN = DomainConfig.userApiHost + "?ct=index&ac=login";
        public static final String LOGIN_VERIFY = DomainConfig.userApiHost + "?ct=index&ac=loginVerify";
        public static final String PHONE_LOGIN = DomainConfig.userApiHost + "?ct=index&ac=phoneLogin";
        public static final String MOBILE_WX_LOGIN = DomainConfig.userApiHost + "?ct=index&ac=mobileWxLogin";
        public static final String MINI_PROGRAM_LOGIN = DomainConfig.userApiHost + "?ct=index&ac=miniProgramLogin";
        public static final String GUEST_LOGIN = DomainConfig.userApiHost + "?ct=index&ac=guestLogin";
        public static final String GUEST_USERNAME_CREATE = DomainConfig.userApiHost + "?ct=index&ac=guestUsernameCreate";
        public static final String CHECK_OTHER_PLATFORM_REG = DomainConfig.userApiHost + "?ct=index&ac=checkOtherPlatformReg";
        public static final String OTHER_PLATFORM_LOGIN = DomainConfig.userApiHost + "?ct=index&ac=otherPlatformLogin";
        public static final String CHECK_TOKEN = DomainConfig.userApiHost + "?ct=index&ac=checkToken";
        /**
         * POST_DATA, CHECK_POST and GET_PAY_POST_DATA all use the ad controller on the user host.
         */
        public static final String POST_DATA = DomainConfig.userApiHost + "?ct=ad&ac=postData";
        public static final String VERIFY_DYNAMIC_PASSWORD = DomainConfig.userApiHost + "?ct=index&ac=verifyDynamicPassword";
        public static final String CREATE_ROLE = DomainConfig.userApiHost + "?ct=index&ac=createRole";
        public static final String ROLE_ONLINE = DomainConfig.userApiHost + "?ct=index&ac=roleOnline";
        public static final String ROLE_LEVEL = DomainConfig.userApiHost + "?ct=index&ac=roleLevel";
        public static final String SERVER_LOGIN = DomainConfig.userApiHost + "?ct=index&ac=serverLogin";
        public static final String EDIT_PWD = DomainConfig.userApiHost + "?ct=index&ac=editPwd";
        public static final String GET_ACCOUNT_INFO = DomainConfig.userApiHost + "?ct=index&ac=getAccountInfo";
        public static final String GET_ACCOUNT_INFO_BY_DEVICE_ID_AND_IMEI = DomainConfig.userApiHost + "?ct=index&ac=getAccountInfoByDeviceIdAndImei";
        public static final String SMS = DomainConfig.userApiHost + "?ct=index&ac=sms";
        public static final String CHECK_SMS = DomainConfig.userApiHost + "?ct=index&ac=checkSms";
        public static final String SEND_EDIT_PWD_SMS = DomainConfig.userApiHost + "?ct=index&ac=sendEditPwdSms";
        public static final String CHECK_EDIT_PWD_SMS = DomainConfig.userApiHost + "?ct=index&ac=checkEditPwdSms";
        public static final String GET_USER_INFO = DomainConfig.userApiHost + "?ct=user&ac=getUserInfo";
        public static final String CHECK_LOGIN_NOTICE = DomainConfig.userApiHost + "?ct=notice&ac=checkLoginNotice";
        /**
         * The two NoticeNew endpoints use a capitalised controller name, unlike the notice
         * controller next to them; the case must stay as written.
         */
        public static final String GET_BEFORE_LOGIN_NOTICE = DomainConfig.userApiHost + "?ct=NoticeNew&ac=getBeforeLoginNotice";
        public static final String GET_AFTER_LOGIN_NOTICE = DomainConfig.userApiHost + "?ct=NoticeNew&ac=getAfterLoginNotice";
        public static final String GET_HOT_NEW_GAME_NOTICE_LIST = DomainConfig.userApiHost + "?ct=notice&ac=getHotNewGameNoticeList";
        public static final String CHECK_USER_GAME_NOTICE = DomainConfig.userApiHost + "?ct=notice&ac=checkUserGameNotice";
        public static final String SET_USER_DEVICE_ID = DomainConfig.userApiHost + "?ct=push&ac=setUserDeviceId";
        public static final String VERIFY_IDCARD = DomainConfig.userApiHost + "?ct=user&ac=verifyIdcard";
        public static final String BIND_PHONE = DomainConfig.userApiHost + "?ct=user&ac=bindPhone";
        public static final String ONE_CLICK_LOGIN = DomainConfig.userApiHost + "?ct=index&ac=oneClickLogin";
        public static final String GET_GIFT_BY_BIND_PHONE = DomainConfig.userApiHost + "?ct=gift&ac=getGiftByBindPhone";
        public static final String GET_GIFT_CODE = DomainConfig.userApiHost + "?ct=gift&ac=getGiftCode";
        public static final String GAME_INIT_BY_ANDROID = DomainConfig.userApiHost + "?ct=sys&ac=gameInitByAndroid";
        public static final String GET_SDK_UNREAD_INFO = DomainConfig.userApiHost + "?ct=sys&ac=getSdkUnreadInfo";
        public static final String CHECK_POST = DomainConfig.userApiHost + "?ct=ad&ac=checkPost";
        public static final String POST_PLAY_TIME = DomainConfig.userApiHost + "?ct=index&ac=postPlayTime";
        public static final String ADD_SDK_LOG = DomainConfig.userApiHost + "?ct=index&ac=addSdkLog";
        public static final String GET_SDK_RED_DOT = DomainConfig.userApiHost + "?ct=sys&ac=getSdkRedDot";
        /**
         * GET_RED_DOT uses the UserNew controller and GET_SDK_RED_DOT uses sys; they are separate
         * endpoints.
         */
        public static final String GET_RED_DOT = DomainConfig.userApiHost + "?ct=UserNew&ac=getRedDot";
        public static final String SET_USER_BUBBLE_READ = DomainConfig.userApiHost + "?ct=sys&ac=setUserBubbleRead";
        public static final String GET_BUBBLE = DomainConfig.userApiHost + "?ct=bubble&ac=getBubble";
        public static final String GET_BUBBLE_BY_ID = DomainConfig.userApiHost + "?ct=bubble&ac=getBubbleById";
        public static final String GET_PAY_POST_DATA = DomainConfig.userApiHost + "?ct=ad&ac=getPayPostData";
    
        // 支付模块
        public static final String PAY_QUERY = DomainConfig.payApiHost + "?ct=index&ac=query";
        public static final String PAY_JC = DomainConfig.payApiHost + "?ct=index&ac=jc";
        public static final String PAY_WEB = DomainConfig.payApiHost + "?ct=index&ac=web";
        public static final String PAY_ORDER = DomainConfig.payApiHost + "?ct=index&ac=payOrder";
        
        // 合作方模块
        public static final String AUTH_AND_LOGIN = DomainConfig.partnerApiHost + "?ct=index&ac=authAndLogin";
        public static final String PARTNER_PO = DomainConfig.partnerApiHost + "?ct=index&ac=po";
        public static final String PARTNER_ZFHD = DomainConfig.partnerApiHost + "?ct=index&ac=zfhd";
        public static final String GET_ONLINE = DomainConfig.partnerApiHost + "?ct=index&ac=getOnline";
        public static final String NOTIFY_APP_STATUS = DomainConfig.partnerApiHost + "?ct=index&ac=notifyAppStatus";
        
        // 直播模块
        public static final String GET_PULL_FLOW_INFO = DomainConfig.userApiHost + "?ct=livePlay&ac=getPullFlowInfo";
        public static final String GET_LIVE_NOTICE_INFO = DomainConfig.userApiHost + "?ct=livePlay&ac=getLiveNoticeInfo";
        public static final String REPORT_GROUP_USER_TIME = DomainConfig.userApiHost + "?ct=livePlay&ac=reportGroupUserTime";
        
        // 静态资源
        public static final String SLIDE_VERIFY = DomainConfig.staticApiHost + "sdkh5/slide_verify/index.html";
        
        // IP查询接口
        public static final String GET_IP = DomainConfig.ipApiUrl;
    
        // 协议模块
        public static final String PROTOCOL = DomainConfig.userApiHost + "?ct=protocol&ac=protocol";
        public static final String CHECK_PROTOCOL = DomainConfig.userApiHost + "?ct=protocol&ac=checkProtocol";
        public static final String PROTOCOL_LOG = DomainConfig.userApiHost + "?ct=protocol&ac=protocolLog";
    }
}
