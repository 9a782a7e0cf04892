/*
 * Puts the account, login and related server calls behind one shared instance, so screens can send
 * a request and get a parsed result through an AuthCallback. Most public methods build a request
 * object from the Context and their arguments and hand it to HttpRequest with a ResponseCallback.
 * They parse the response string into a typed response and route it: state 1 goes to onAuthResult,
 * and any other state goes to onError with the server code and message. Some calls also write
 * shared state: preInit sets the static IPv6 address on BaseRequest, activate and requestSdkConfig
 * write SharedPreferences, and fetchBindPhoneGift stores the gift id that claimGift later sends.
 * Registration and several login paths also report to SdkManager.onLogin.
 */
package com.dorvolin.sdk.module.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorvolin.sdk.app.ActivityLifecycleTracker;
import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.module.antiaddction.AntiAddictionManager;
import com.dorvolin.sdk.module.main.SdkManager;
import com.dorvolin.sdk.module.main.model.LoginResultData;
import com.dorvolin.sdk.net.request.BindPhoneGiftRequest;
import com.dorvolin.sdk.net.request.BeforeLoginNoticeRequest;
import com.dorvolin.sdk.net.request.PlayTimeRequest;
import com.dorvolin.sdk.net.request.CheckLoginNoticeRequest;
import com.dorvolin.sdk.net.request.ActiveRequest;
import com.dorvolin.sdk.net.request.BaseRequest;
import com.dorvolin.sdk.net.request.CheckSmsRequest;
import com.dorvolin.sdk.net.request.PushDeviceIdRequest;
import com.dorvolin.sdk.net.request.SmsRequest;
import com.dorvolin.sdk.net.request.VerifyDynamicPasswordRequest;
import com.dorvolin.sdk.net.request.AfterLoginNoticeRequest;
import com.dorvolin.sdk.net.request.CheckUpdateRequest;
import com.dorvolin.sdk.net.request.SubmitUpdateDataRequest;
import com.dorvolin.sdk.net.request.GetIpRequest;
import com.dorvolin.sdk.net.request.GiftClaimRequest;
import com.dorvolin.sdk.net.request.UserInfoRequest;
import com.dorvolin.sdk.net.request.RegexpRequest;
import com.dorvolin.sdk.net.request.LogRequest;
import com.dorvolin.sdk.net.request.LoginRequest;
import com.dorvolin.sdk.net.request.CheckUsernameRequest;
import com.dorvolin.sdk.net.request.LoginVerifyRequest;
import com.dorvolin.sdk.net.request.GuestUsernameCreateRequest;
import com.dorvolin.sdk.net.request.KefuInfoRequest;
import com.dorvolin.sdk.net.request.SendEditPwdSmsRequest;
import com.dorvolin.sdk.net.request.GuestLoginRequest;
import com.dorvolin.sdk.net.request.AccountInfoByDeviceRequest;
import com.dorvolin.sdk.net.request.PhoneLoginRequest;
import com.dorvolin.sdk.net.request.OneClickLoginRequest;
import com.dorvolin.sdk.net.request.BindPhoneRequest;
import com.dorvolin.sdk.net.request.ProtocolRequest;
import com.dorvolin.sdk.net.request.RegisterRequest;
import com.dorvolin.sdk.net.request.EditPwdRequest;
import com.dorvolin.sdk.net.request.RegisterVerifyRequest;
import com.dorvolin.sdk.net.request.GameInitRequest;
import com.dorvolin.sdk.net.request.CheckTokenRequest;
import com.dorvolin.sdk.net.request.CreateRoleRequest;
import com.dorvolin.sdk.net.request.SdkTokenRequest;
import com.dorvolin.sdk.net.request.HotNewGameNoticeRequest;
import com.dorvolin.sdk.net.request.ProtocolLogRequest;
import com.dorvolin.sdk.net.request.VerifyIdcardRequest;
import com.dorvolin.sdk.net.request.ThirdPartyAccountLoginRequest;
import com.dorvolin.sdk.net.request.ThirdPartyLoginRequest;
import com.dorvolin.sdk.net.request.CheckEditPwdSmsRequest;
import com.dorvolin.sdk.net.request.CheckOtherPlatformRegRequest;
import com.dorvolin.sdk.net.request.UserGameNoticeRequest;
import com.dorvolin.sdk.api.response.AccountInfoResponse;
import com.dorvolin.sdk.api.response.AccountResponse;
import com.dorvolin.sdk.api.response.AckResponse;
import com.dorvolin.sdk.api.response.AgeVerificationResponse;
import com.dorvolin.sdk.api.response.GiftCodeResponse;
import com.dorvolin.sdk.api.response.GiftResponse;
import com.dorvolin.sdk.api.response.IpInfo;
import com.dorvolin.sdk.api.response.KefuResponse;
import com.dorvolin.sdk.api.response.LoginCredentialsResponse;
import com.dorvolin.sdk.api.response.LoginResponse;
import com.dorvolin.sdk.api.response.NestedLoginResponse;
import com.dorvolin.sdk.api.response.NoDataResponse;
import com.dorvolin.sdk.api.response.NoticeListResponse;
import com.dorvolin.sdk.api.response.NoticePopupResponse;
import com.dorvolin.sdk.api.response.NoticeResponse;
import com.dorvolin.sdk.api.response.RegisterResponse;
import com.dorvolin.sdk.api.response.SdkConfigResponse;
import com.dorvolin.sdk.api.response.TypeResponse;
import com.dorvolin.sdk.api.response.UpgradeResponse;
import com.dorvolin.sdk.api.response.UserInfoResponse;
import com.dorvolin.sdk.api.response.UsernameResponse;
import com.dorvolin.sdk.api.response.VersionResponse;
import com.dorvolin.sdk.http.HttpRequest;
import com.dorvolin.sdk.http.ResponseCallback;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.RoleEventUtils;
import com.dorvolin.sdk.util.SpUtil;
import com.dorvolin.sdk.util.SswlConfigLoader;
import com.dorvolin.sdk.util.ToastUtils;

/**
 * Holds one mutable field, giftId. Because every caller uses the same instance, a gift id stored
 * by one caller's fetchBindPhoneGift is the id any caller's claimGift sends.
 */
public class LoginManager {

    public static final String ACTION_UPDATE = "update";
    public static final String ACTION_CANCEL = "cancel";

    /**
     * Starts empty so claimGift refuses to run until fetchBindPhoneGift has stored a value.
     */
    private String giftId = "";


    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully built object.
     * Without it, another thread could see a non-null reference before the constructor has
     * finished.
     */
    private static volatile LoginManager instance;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private LoginManager() {
    }

    /**
     * The first check runs without the lock, for the common case where the instance already
     * exists. The second check runs inside the lock, so two threads racing on the first call still
     * create only one object.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }


    /**
     * This requests IP information and hands an IpInfo to the callback. Loading
     * and toasts are disabled, so failures are silent apart from onError.
     */
    public void preInit(final Context context, final AuthCallback callback) {
        GetIpRequest getIpRequest = new GetIpRequest(context);
        // Both feedback channels are turned off on this request, so onError on the callback is the
        // only way a caller learns of a bad state.
        new HttpRequest(context, getIpRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                IpInfo ipInfo = new IpInfo(subject);
                // The IPv6 address is stored before the state check. A response with flag 1
                // updates BaseRequest.ipV6 even when its state is not 1 and the callback gets
                // onError. Any other flag value leaves the previously stored address as it was.
                if (ipInfo.getIpv6Flag() == 1) {
                    BaseRequest.ipV6 = ipInfo.getIp();
                }
                // The callback may be null here; the whole IpInfo is passed on success, not just
                // the address.
                if (1 == ipInfo.getState()) {
                    if (callback != null) {
                        callback.onAuthResult(ipInfo);
                    }

                } else {
                    if (callback != null) {
                        callback.onError(ipInfo.getCode(), ipInfo.getMsg());
                    }
                }
            }
        }).setShowLoading(false).setToastEnabled(false).execute();
    }

    /**
     * Does nothing once a previous response has stored state 1 under active_state. Any other value
     * SpUtil returns for that key leads to a new activation request. No callback is taken, so
     * callers get no result from this method.
     */
    public void activate(final Context context) {
        int activeState = SpUtil.getInt(context, "active_state");
        if (activeState != 1) {
            // There are three cases. If the OAID is already known, the request goes at once. If it
            // is unknown but supported, the request waits 2000 ms on the main handler. If it is
            // unknown and unsupported, the request goes at once, because there is no identifier to
            // wait for.
            if (TextUtils.isEmpty(BaseRequest.OAID)) {
                if (BaseRequest.oaidSupported) {
                    // OAID not available yet: wait a little before activating
                    ActivityLifecycleTracker.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestActivation(context);
                        }
                    }, 2000);
                } else {
                    requestActivation(context);
                }
            } else {
                requestActivation(context);
            }
        }
    }

    private void requestActivation(final Context context) {
        ActiveRequest activeRequest = new ActiveRequest(context);
        // Runs without a loading indicator and leaves toasts at HttpRequest's setting.
        new HttpRequest(context, activeRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                AckResponse responseAct = new AckResponse(subject);
                // Stores whatever state the server returns, not just success. A non-1 answer
                // therefore leaves activate free to send again on a later call, and a 1 stops all
                // further activation requests.
                SpUtil.putInt(context, "active_state", responseAct.getState());
            }
        }).setShowLoading(false).execute();
    }

    public void requestSdkConfig(final Context context, final AuthCallback callback) {
        // This is one of the few calls that sets the loading indicator on, through
        // setShowLoading(true) below.
        GameInitRequest sdkRequest = new GameInitRequest(context);
        new HttpRequest(context, sdkRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                SdkConfigResponse result = new SdkConfigResponse(subject);
                // On success the config is written under fixed preference keys and only then
                // passed to the callback. On failure nothing is written, so values stored by an
                // earlier successful call stay in place.
                if (1 == result.getState()) {
                    // apply() updates the in-memory preferences at once and queues the disk write.
                    // Code in the same process therefore sees the new values by the time the
                    // callback runs, even if the file has not yet been written.
                    SharedPreferences.Editor edit = SpUtil.getPreferences(context).edit();
                    edit.putString("cs_tel", result.getTel())
                            .putString("online_cs_url", result.getUrl())
                            .putString("sdk_h5_url", result.getSdkH5Url())
                            .putBoolean("login_need_verified", result.isLogin())
                            .putBoolean("login_force_verified", result.isLoginNeed())
                            .putBoolean("pay_need_verified", result.isPay())
                            .putBoolean("pay_force_verified", result.isPayNeed())
                            .putBoolean("pop_perfect_userinfo", result.isPopPerfectUserinfo())
                            .putBoolean("one_click_login_status", result.isOneClickLoginStatus())
                            .putInt("report_interval", result.getPlayTime())
                            .putBoolean("is_report", result.isReportPlayTime())
                            .putBoolean("not_read_exist_account", result.isNotReadExistAccount())
                            .putBoolean("show_game_experience_remind", result.isGameExperience())
                            .putBoolean("show_game_experience_countdown", result.isGameExperienceCountdown())
                            .putString("game_experience_msg", result.getGameExperienceMsg())
                            .putBoolean("live_status", result.isLive())
                            .putInt("live_online_report_interval", result.getReportOnlineMinute())
                            .putBoolean("is_show_phone_reg_default", result.isRegDefaultInterface())
                            .putBoolean("is_show_wechat_login", result.isShowWxgameLogin())
                            .putBoolean("is_show_phone_login", result.isShowPhoneLogin())
                            .putBoolean("is_show_account_login", result.isShowAccountLogin())
                            .putString("exit_game_cloud_phone_url", result.getExitGameCloudPhoneUrl())
                            .apply();
                    // The callback may be null; the preferences are written either way.
                    if (callback != null) {
                        callback.onAuthResult(result);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(result.getCode(), result.getMsg());
                    }
                }
            }
        }).setShowLoading(true).execute();
    }

    /**
     * Sends the same RegexpRequest as fetchRegexp and parses the reply the same way. This variant
     * leaves toasts at HttpRequest's setting and needs a non-null callback, while fetchRegexp
     * turns toasts off and allows null.
     */
    public void requestRegisterInfo(final Context context, final AuthCallback callback) {
        RegexpRequest regexpRequest = new RegexpRequest(context);
        new HttpRequest(context, regexpRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                // The callback is used without a null check here, so callers must pass a non-null
                // callback. The same holds for registerAccount, the login methods, bind, verify, notice,
                // kefu, password, version, edit-password SMS check, SMS, age and real-name calls.
                AccountInfoResponse result = new AccountInfoResponse(subject);
                if (1 == result.getState()) {
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
            }
        }).setShowLoading(false).execute();
    }


    /**
     * Asks the server about an update and passes an UpgradeResponse to the callback, which may be
     * null. Loading is off, and toasts keep HttpRequest's setting.
     */
    public void requestUpdate(final Context context, final AuthCallback callback) {
        new HttpRequest(context, new CheckUpdateRequest(context), new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                UpgradeResponse result = new UpgradeResponse(subject);
                if (1 == result.getState()) {
                    if (callback != null) {
                        callback.onAuthResult(result);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(result.getCode(), result.getMsg());
                    }
                }
            }
        }).setShowLoading(false).execute();
    }

    /**
     * The two strings are passed unchanged to the request.
     */
    public void submitUpdateData(final Context context, String updateId, String type, final AuthCallback callback) {
        SubmitUpdateDataRequest submitUpdateDataRequest = new SubmitUpdateDataRequest(context, updateId, type);
        new HttpRequest(context, submitUpdateDataRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                // Parses the reply as an UpgradeResponse. submitUpdateChoice sends the same
                // request class, but parses a NoDataResponse, turns toasts off and needs a
                // non-null callback.
                UpgradeResponse result = new UpgradeResponse(subject);
                if (1 == result.getState()) {
                    if (callback != null) {
                        callback.onAuthResult(result);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(result.getCode(), result.getMsg());
                    }
                }
            }
        }).setShowLoading(false).execute();
    }

    /**
     * Loading and toasts are both off, so a caller that wants the user told of a failure must act
     * on onError itself.
     */
    public void fetchUserInfo(final Context context, final AuthCallback callback) {
        UserInfoRequest userInfoRequest = new UserInfoRequest(context);
        new HttpRequest(context, userInfoRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                UserInfoResponse result = new UserInfoResponse(subject);
                if (1 == result.getState()) {
                    if (callback != null) {
                        callback.onAuthResult(result);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(result.getCode(), result.getMsg());
                    }
                }
            }
        }).setShowLoading(false).setToastEnabled(false).execute();
    }

    /**
     * The reply is parsed as a NoDataResponse; loading and toasts are off and the callback may be
     * null.
     */
    public void fetchHotNewGameNotices(final Context context, final AuthCallback callback) {
        HotNewGameNoticeRequest hotNewGameNoticeRequest = new HotNewGameNoticeRequest(context);
        new HttpRequest(context, hotNewGameNoticeRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                NoDataResponse result = new NoDataResponse(subject);
                if (1 == result.getState()) {
                    if (callback != null) {
                        callback.onAuthResult(result);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(result.getCode(), result.getMsg());
                    }
                }
            }
        }).setShowLoading(false).setToastEnabled(false).execute();
    }

    /**
     * This is the silent, null-tolerant twin of requestRegisterInfo, with the same request and
     * response types.
     */
    public void fetchRegexp(final Context context, final AuthCallback callback) {
        RegexpRequest regexpRequest = new RegexpRequest(context);
        new HttpRequest(context, regexpRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                AccountInfoResponse result = new AccountInfoResponse(subject);
                if (1 == result.getState()) {
                    if (callback != null) {
                        callback.onAuthResult(result);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(result.getCode(), result.getMsg());
                    }
                }
            }
        }).setShowLoading(false).setToastEnabled(false).execute();
    }

    /**
     * The sdkToken argument goes straight into SdkTokenRequest. The reply is a NoDataResponse, and
     * both outcomes are dropped when the callback is null.
     */
    public void fetchAccountInfo(final Context context, String sdkToken, final AuthCallback callback) {
        SdkTokenRequest sdkTokenRequest = new SdkTokenRequest(context, sdkToken);
        new HttpRequest(context, sdkTokenRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                NoDataResponse result = new NoDataResponse(subject);
                if (1 == result.getState()) {
                    if (callback != null) {
                        callback.onAuthResult(result);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(result.getCode(), result.getMsg());
                    }
                }
            }
        }).setShowLoading(false).setToastEnabled(false).execute();
    }

    public void verifyDynamicCode(final Context context, String dynamicCode, final AuthCallback callback) {
        VerifyDynamicPasswordRequest verifyRequest = new VerifyDynamicPasswordRequest(context, dynamicCode);
        new HttpRequest(context, verifyRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                // The null check wraps the parsing, so with a null callback the response string is
                // never parsed and the result is discarded.
                if (callback != null) {
                    NoDataResponse result = new NoDataResponse(subject);
                    if (1 == result.getState()) {
                        callback.onAuthResult(result);
                    } else {
                        callback.onError(result.getCode(), result.getMsg());
                    }
                }
            }
        }).setShowLoading(false).execute();
    }

    /**
     * No loading or toast flag is set, so HttpRequest's own settings apply. The RegisterResponse
     * is built only when a callback exists.
     */
    public void checkAccount(final Context context, String account, String userType, final AuthCallback callback) {
        CheckUsernameRequest accountCheckRequest = new CheckUsernameRequest(context, account, userType);
        new HttpRequest(context, accountCheckRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                if (callback != null) {
                    RegisterResponse result = new RegisterResponse(subject);
                    if (1 == result.getState()) {
                        callback.onAuthResult(result);
                    } else {
                        callback.onError(result.getCode(), result.getMsg());
                    }
                }
            }
        }).execute();
    }

    public void registerAccount(final Context context, final String account, String password, String code,
                         final String accountType, final AuthCallback callback) {
        RegisterRequest registerRequest = new RegisterRequest(context, account, password, code, accountType);
        new HttpRequest(context, registerRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                // The callback is told first. The SdkManager report below follows on every
                // response, so it happens after the caller has already been told of success or
                // failure.
                LoginResponse result = new LoginResponse(subject);
                if (1 == result.getState()) {
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
                // An accountType of "1" selects the first label, and every other value, including
                // null, selects the second. equals is called on the literal, so a null accountType
                // does not throw.
                String type = "1".equals(accountType) ? "\u624b\u673a\u8d26\u53f7" : "\u666e\u901a\u8d26\u53f7";
                boolean success = result.getState() == 1;
                // The account reported is the one the user typed in, not a value from the
                // response, while the user id comes from the response. On a failed registration
                // success is false.
                SdkManager.getInstance().onLogin(new LoginResultData(type, success, result.getUserId(), account));
            }
        }).execute();
    }

    /**
     * Same flow as registerAccount, with extraInfo forwarded in a RegisterVerifyRequest.
     */
    public void registerAccountWithVerify(final Context context, final String account, String password, String code,
                                  final String accountType, String extraInfo, final AuthCallback callback) {
        RegisterVerifyRequest registerRequest =
                new RegisterVerifyRequest(context, account, password, code, accountType, extraInfo);
        new HttpRequest(context, registerRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                LoginResponse result = new LoginResponse(subject);
                if (1 == result.getState()) {
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
                // Same reporting as registerAccount: it runs for every response, whether or not
                // registration succeeded.
                String type = "1".equals(accountType) ? "\u624b\u673a\u8d26\u53f7" : "\u666e\u901a\u8d26\u53f7";
                boolean success = result.getState() == 1;
                SdkManager.getInstance().onLogin(new LoginResultData(type, success, result.getUserId(), account));
            }
        }).execute();
    }

    public void loginNormalAccount(final Context context, final String account, String password, final AuthCallback callback) {
        LoginRequest loginRequest = new LoginRequest(context, account, password);
        new HttpRequest(context, loginRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                // Unlike registration, a failed login makes no SdkManager report; only the
                // first-login case below does.
                LoginResponse result = new LoginResponse(subject);
                if (1 == result.getState()) {
                    // a new account was created by this login
                    if (result.getFirstLogin() == 1) {
                        // The report is made before the callback, so SdkManager has seen the new
                        // account by the time the caller continues. The name reported is the
                        // account argument, with the same label registerAccount uses for types
                        // other than "1".
                        SdkManager.getInstance()
                                .onLogin(new LoginResultData("\u666e\u901a\u8d26\u53f7", true, result.getUserId(), account));
                    }
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
            }
        }).execute();
    }

    /**
     * Same flow as loginNormalAccount, with the extra code sent in a LoginVerifyRequest. The
     * first-login report still names the account argument.
     */
    public void loginWithVerify(final Context context, final String account, String password, String code,
                                final AuthCallback callback) {
        LoginVerifyRequest loginRequest = new LoginVerifyRequest(context, account, password, code);
        new HttpRequest(context, loginRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                LoginResponse result = new LoginResponse(subject);
                if (1 == result.getState()) {
                    if (result.getFirstLogin() == 1) {
                        SdkManager.getInstance()
                                .onLogin(new LoginResultData("\u666e\u901a\u8d26\u53f7", true, result.getUserId(), account));
                    }
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
            }
        }).execute();
    }

    /**
     * The token is the only input, so the first-login report takes the user name from the response
     * rather than from an argument. It uses the same label as loginPhoneCode and registrations
     * with accountType "1".
     */
    public void oneClickLogin(final Context context, String token, final AuthCallback callback) {
        OneClickLoginRequest loginRequest = new OneClickLoginRequest(context, token);
        new HttpRequest(context, loginRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                LoginResponse result = new LoginResponse(subject);
                if (1 == result.getState()) {
                    if (result.getFirstLogin() == 1) {
                        SdkManager.getInstance()
                                .onLogin(new LoginResultData("\u624b\u673a\u8d26\u53f7", true, result.getUserId(),
                                        result.getUserName()));
                    }
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
            }
        }).execute();
    }

    public void thirdPartyLogin(final Context context, String token, final AuthCallback callback) {
        // The platform value is read from SswlConfigLoader.getOpenPlatform on each call and sent
        // along with the token.
        ThirdPartyLoginRequest loginRequest = new ThirdPartyLoginRequest(context, SswlConfigLoader.getOpenPlatform(context), token);
        new HttpRequest(context, loginRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                LoginResponse result = new LoginResponse(subject);
                if (1 == result.getState()) {
                    // A first login is reported under the same label loginThirdPartyAccount uses,
                    // with user id and name from the response.
                    if (result.getFirstLogin() == 1) {
                        SdkManager.getInstance()
                                .onLogin(new LoginResultData("\u7b2c\u4e09\u65b9\u8d26\u53f7", true,
                                        result.getUserId(), result.getUserName()));
                    }
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
            }
        }).execute();
    }

    /**
     * Logs in with a phone and code. A first login is reported under the phone label, naming the
     * user from the response, before the callback.
     */
    public void loginPhoneCode(final Context context, String phone, String code, final AuthCallback callback) {
        PhoneLoginRequest loginRequest = new PhoneLoginRequest(context, phone, code);
        new HttpRequest(context, loginRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                LoginResponse result = new LoginResponse(subject);
                if (1 == result.getState()) {
                    if (result.getFirstLogin() == 1) {
                        SdkManager.getInstance()
                                .onLogin(new LoginResultData("\u624b\u673a\u8d26\u53f7", true, result.getUserId(),
                                        result.getUserName()));
                    }
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
            }
        }).execute();
    }

    /**
     * Needs nothing beyond the Context. A first login is reported under a label used only by this
     * method, again before the callback.
     */
    public void guestLogin(final Context context, final AuthCallback callback) {
        GuestLoginRequest loginRequest = new GuestLoginRequest(context);
        new HttpRequest(context, loginRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                LoginResponse result = new LoginResponse(subject);
                if (1 == result.getState()) {
                    if (result.getFirstLogin() == 1) {
                        SdkManager.getInstance()
                                .onLogin(new LoginResultData("\u6e38\u5ba2\u8d26\u53f7", true, result.getUserId(),
                                        result.getUserName()));
                    }
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
            }
        }).execute();
    }

    /**
     * Checks a phone and code pair; the callback receives a NoDataResponse and must not be null.
     */
    public void checkSmsCode(final Context context, String phone, String code, final AuthCallback callback) {
        CheckSmsRequest checkSmsRequest = new CheckSmsRequest(context, phone, code);
        new HttpRequest(context, checkSmsRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                NoDataResponse result = new NoDataResponse(subject);
                if (1 == result.getState()) {
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
            }
        }).execute();
    }

    public void loginThirdPartyAccount(final Context context, String code, final AuthCallback callback) {
        ThirdPartyAccountLoginRequest loginRequest = new ThirdPartyAccountLoginRequest(context, code);
        new HttpRequest(context, loginRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                LoginResponse result = new LoginResponse(subject);
                if (1 == result.getState()) {
                    // Every successful login here schedules an anti-addiction report with the age
                    // from the response. This happens whether or not it is a first login, and
                    // before the SdkManager report and the callback. The application context is
                    // passed rather than the given Context, which may be an Activity.
                    AntiAddictionManager.getInstance().scheduleReport(context.getApplicationContext(), result.getAge());
                    if (result.getFirstLogin() == 1) {
                        SdkManager.getInstance()
                                .onLogin(new LoginResultData("\u7b2c\u4e09\u65b9\u8d26\u53f7", true,
                                        result.getUserId(), result.getUserName()));
                    }
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
            }
        }).execute();
    }

    /**
     * Sends the same SubmitUpdateDataRequest as submitUpdateData. It differs only in parsing a
     * NoDataResponse, turning toasts off, and calling the callback without a null check.
     */
    public void submitUpdateChoice(final Context context, String updateId, String type, final AuthCallback callback) {
        SubmitUpdateDataRequest submitUpdateDataRequest = new SubmitUpdateDataRequest(context, updateId, type);
        new HttpRequest(context, submitUpdateDataRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                NoDataResponse result = new NoDataResponse(subject);
                if (1 == result.getState()) {
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
            }
        }).setToastEnabled(false).execute();
    }

    public void checkOtherPlatformRegister(final Context context, String code, final AuthCallback callback) {
        // Sends the configured open platform along with the code, as thirdPartyLogin does, and
        // reports only success or failure.
        CheckOtherPlatformRegRequest checkRequest = new CheckOtherPlatformRegRequest(context, SswlConfigLoader.getOpenPlatform(context), code);
        new HttpRequest(context, checkRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                NoDataResponse result = new NoDataResponse(subject);
                if (1 == result.getState()) {
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
            }
        }).execute();
    }

    /**
     * Parses a NoticeResponse; loading is off while toasts keep HttpRequest's setting.
     */
    public void checkLoginNotice(final Context context, final AuthCallback callback) {
        CheckLoginNoticeRequest noticeRequest = new CheckLoginNoticeRequest(context);
        new HttpRequest(context, noticeRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                NoticeResponse result = new NoticeResponse(subject);
                if (1 == result.getState()) {
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
            }
        }).setShowLoading(false).execute();
    }

    /**
     * Passes a KefuResponse on success; loading is off.
     */
    public void fetchKefuInfo(final Context context, final AuthCallback callback) {
        KefuInfoRequest kefuRequest = new KefuInfoRequest(context);
        new HttpRequest(context, kefuRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                KefuResponse result = new KefuResponse(subject);
                if (1 == result.getState()) {
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
            }
        }).setShowLoading(false).execute();
    }

    /**
     * The second string is sent as the SMS type together with the phone.
     */
    public void sendSmsCode(final Context context, String phone, String type, final AuthCallback callback) {
        SmsRequest smsRequest = new SmsRequest(context, phone, type);
        new HttpRequest(context, smsRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                NoDataResponse result = new NoDataResponse(subject);
                if (1 == result.getState()) {
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
            }
        }).execute();
    }

    /**
     * Reuses CheckUsernameRequest with an empty user type. It hands the username to
     * NestedLoginResponse along with the raw reply, so the parser has the name that was asked
     * about.
     */
    public void fetchUsernameInfo(final Context context, final String username, final AuthCallback callback) {
        CheckUsernameRequest usernameInfoRequest = new CheckUsernameRequest(context, username, "");
        new HttpRequest(context, usernameInfoRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                NestedLoginResponse result = new NestedLoginResponse(subject, username);
                if (1 == result.getState()) {
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
            }
        }).execute();
    }

    /**
     * Looks up a protocol by id and returns a VersionResponse; logProtocol sends an id of the same
     * kind in a ProtocolLogRequest.
     */
    public void requestProtocolVersion(final Context context, String protocolId, final AuthCallback callback) {
        ProtocolRequest versionRequest = new ProtocolRequest(context, protocolId);
        new HttpRequest(context, versionRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                VersionResponse result = new VersionResponse(subject);
                if (1 == result.getState()) {
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
            }
        }).execute();
    }

    /**
     * Unlike the credential login methods above, a successful token check goes straight to the
     * callback. It has no first-login check and makes no SdkManager report.
     */
    public void loginWithToken(final Context context, String account, String token, final AuthCallback callback) {
        CheckTokenRequest checkTokenRequest = new CheckTokenRequest(context, account, token);
        new HttpRequest(context, checkTokenRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                LoginResponse result = new LoginResponse(subject);
                if (1 == result.getState()) {
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
            }
        }).execute();
    }

    /**
     * Checks a phone and code with CheckEditPwdSmsRequest. editPassword sends phone, code and new
     * password again on its own, so nothing in this class requires this check to run first.
     */
    public void checkEditPasswordSms(final Context context, String phone, String code, final AuthCallback callback) {
        CheckEditPwdSmsRequest checkRequest = new CheckEditPwdSmsRequest(context, phone, code);
        new HttpRequest(context, checkRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                NoDataResponse result = new NoDataResponse(subject);
                if (1 == result.getState()) {
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
            }
        }).execute();
    }

    /**
     * Sends the password-change SMS. The reply is parsed as a UsernameResponse, unlike the
     * NoDataResponse of sendSmsCode.
     */
    public void sendVerifyCode(final Context context, String phone, final AuthCallback callback) {
        SendEditPwdSmsRequest smsCodeRequest = new SendEditPwdSmsRequest(context, phone);
        new HttpRequest(context, smsCodeRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                UsernameResponse result = new UsernameResponse(subject);
                if (1 == result.getState()) {
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
            }
        }).execute();
    }

    public void sendSmsCodeWithCaptcha(final Context context, String phone, String captcha,
                                       final AuthCallback callback) {
        // The captcha argument fills the second string slot of SmsRequest, the slot sendSmsCode
        // fills with its type.
        SmsRequest smsCodeRequest = new SmsRequest(context, phone, captcha);
        new HttpRequest(context, smsCodeRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                NoDataResponse result = new NoDataResponse(subject);
                if (1 == result.getState()) {
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
            }
        }).execute();
    }

    public void fetchAgeVerification(final Context context, final AuthCallback callback) {
        // Builds PlayTimeRequest with 0 and reads the reply as an AgeVerificationResponse; loading
        // is shown for this call.
        PlayTimeRequest playTimeRequest = new PlayTimeRequest(context, 0);
        new HttpRequest(context, playTimeRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                AgeVerificationResponse result = new AgeVerificationResponse(subject);
                if (1 == result.getState()) {
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
            }
        }).setShowLoading(true).execute();
    }

    public void verifyIdCard(final Context context, String name, String idNumber, final AuthCallback callback) {
        VerifyIdcardRequest realNameRequest = new VerifyIdcardRequest(context, name, idNumber);
        new HttpRequest(context, realNameRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                AgeVerificationResponse result = new AgeVerificationResponse(subject);
                if (1 == result.getState()) {
                    // A non-empty server message is shown as a toast before the callback, so the
                    // caller need not show it again. An empty or null message shows nothing.
                    String message = result.getMessage();
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showActivityToast(context, message);
                    }
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
            }
        }).execute();
    }

    public void reportRole(final Context context, String roleId, String roleName, final AuthCallback callback) {
        // Only the role id and name come from the caller. The server id is read from
        // RoleEventUtils on each call, and the other four string fields are sent as empty strings.
        CreateRoleRequest roleReportRequest = new CreateRoleRequest(context, RoleEventUtils.getServerId(), "", roleId, roleName, "", "", "");
        new HttpRequest(context, roleReportRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                NoDataResponse result = new NoDataResponse(subject);
                if (1 == result.getState()) {
                    if (callback != null) {
                        callback.onAuthResult(result);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(result.getCode(), result.getMsg());
                    }
                }
            }
        }).execute();
    }

    /**
     * On success, the gift id replaces the one that claimGift will send.
     */
    public void fetchBindPhoneGift(final Context context, final AuthCallback callback) {
        BindPhoneGiftRequest giftInfoRequest = new BindPhoneGiftRequest(context);
        new HttpRequest(context, giftInfoRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                GiftResponse result = new GiftResponse(subject);
                if (1 == result.getState()) {
                    // The gift id is kept for claimGift to send, so
                    // fetchBindPhoneGift must succeed before claimGift can do anything. A failed
                    // fetch leaves the previous gift id in place.
                    LoginManager.this.giftId = result.getGiftId();
                    if (callback != null) {
                        callback.onAuthResult(result);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(result.getCode(), result.getMsg());
                    }
                }
            }
        }).execute();
    }

    public void claimGift(final Context context, final AuthCallback callback) {
        // With no gift id from fetchBindPhoneGift, this only shows a toast and returns. The callback is
        // never invoked, so callers must not wait on it here.
        if (TextUtils.isEmpty(giftId)) {
            ToastUtils.showActivityToast(context, ResourceUtils.getString(context, "com_dorvolin_toast_gift_content_empty"));
            return;
        }
        // The request captures giftId as it is at this moment. A later fetchBindPhoneGift changes
        // the id for the next claim, not for one already sent.
        GiftClaimRequest receiveGiftRequest = new GiftClaimRequest(context, giftId);
        new HttpRequest(context, receiveGiftRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                // The claim result is a GiftCodeResponse, and the callback may be null.
                GiftCodeResponse result = new GiftCodeResponse(subject);
                if (1 == result.getState()) {
                    if (callback != null) {
                        callback.onAuthResult(result);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(result.getCode(), result.getMsg());
                    }
                }
            }
        }).execute();
    }

    /**
     * Looks up the account tied to this device with no credentials from the caller. As with
     * loginWithToken, success goes to the callback without any SdkManager report.
     */
    public void autoLogin(final Context context, final AuthCallback callback) {
        AccountInfoByDeviceRequest autoLoginRequest = new AccountInfoByDeviceRequest(context);
        new HttpRequest(context, autoLoginRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                LoginResponse result = new LoginResponse(subject);
                if (1 == result.getState()) {
                    if (callback != null) {
                        callback.onAuthResult(result);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(result.getCode(), result.getMsg());
                    }
                }
            }
        }).execute();
    }

    /**
     * Toasts and loading are off, so this runs with no visible feedback, and the callback may be
     * null.
     */
    public void logProtocol(final Context context, String protocolId, final AuthCallback callback) {
        ProtocolLogRequest protocolLogRequest = new ProtocolLogRequest(context, protocolId);
        new HttpRequest(context, protocolLogRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                NoDataResponse result = new NoDataResponse(subject);
                if (1 == result.getState()) {
                    if (callback != null) {
                        callback.onAuthResult(result);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(result.getCode(), result.getMsg());
                    }
                }
            }
        }).setToastEnabled(false).setShowLoading(false).execute();
    }

    public void uploadLog(final Context context, String content, final AuthCallback callback) {
        // TextUtils.isEmpty is true for both null and a zero-length string. Either one returns at
        // once, with no request and no callback.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        LogRequest logUploadRequest = new LogRequest(context, content);
        new HttpRequest(context, logUploadRequest, new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                NoDataResponse result = new NoDataResponse(subject);
                if (1 == result.getState()) {
                    if (callback != null) {
                        callback.onAuthResult(result);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(result.getCode(), result.getMsg());
                    }
                }
            }
        }).setToastEnabled(false).setShowLoading(false).execute();
    }

    /**
     * The phone, code and new password go out in one request. The reply is an AccountResponse, and
     * the callback must not be null.
     */
    public void editPassword(final Context context, String phone, String code, String password, final AuthCallback callback) {
        new HttpRequest(context, new EditPwdRequest(context, phone, code, password), new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                AccountResponse result = new AccountResponse(subject);
                if (1 == result.getState()) {
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
            }
        }).execute();
    }

    /**
     * Asks the server to create guest credentials and passes a LoginCredentialsResponse back.
     * Unlike guestLogin, it makes no SdkManager report.
     */
    public void createGuestUsername(final Context context, final AuthCallback callback) {
        new HttpRequest(context, new GuestUsernameCreateRequest(context), new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                LoginCredentialsResponse result = new LoginCredentialsResponse(subject);
                if (1 == result.getState()) {
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
            }
        }).setShowLoading(false).execute();
    }

    /**
     * Sends phone and code in a BindPhoneRequest. Nothing here touches giftId, so claiming the
     * bind-phone gift takes separate fetchBindPhoneGift and claimGift calls.
     */
    public void bindPhone(final Context context, String phone, String code, final AuthCallback callback) {
        new HttpRequest(context, new BindPhoneRequest(context, phone, code), new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                NoDataResponse result = new NoDataResponse(subject);
                if (1 == result.getState()) {
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
            }
        }).execute();
    }

    /**
     * Sends the push device id; the callback may be null.
     */
    public void setPushDeviceId(final Context context, String pushDeviceId, final AuthCallback callback) {
        new HttpRequest(context, new PushDeviceIdRequest(context, pushDeviceId), new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                // As in verifyDynamicCode, parsing is skipped entirely when no callback is given.
                if (callback != null) {
                    NoDataResponse result = new NoDataResponse(subject);
                    if (1 == result.getState()) {
                        callback.onAuthResult(result);
                    } else {
                        callback.onError(result.getCode(), result.getMsg());
                    }
                }
            }
        }).setToastEnabled(false).setShowLoading(false).execute();
    }

    /**
     * Parses a NoticePopupResponse. With toasts and loading off, a failure reaches the user only
     * if the callback shows it.
     */
    public void fetchBeforeLoginNotice(final Context context, final AuthCallback callback) {
        new HttpRequest(context, new BeforeLoginNoticeRequest(context), new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                NoticePopupResponse result = new NoticePopupResponse(subject);
                if (1 == result.getState()) {
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
            }
        }).setToastEnabled(false).setShowLoading(false).execute();
    }

    /**
     * Parses the reply as a NoticeListResponse rather than a single popup response, with the same
     * silent flags as fetchBeforeLoginNotice.
     */
    public void fetchAfterLoginNotices(final Context context, final AuthCallback callback) {
        new HttpRequest(context, new AfterLoginNoticeRequest(context), new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                NoticeListResponse result = new NoticeListResponse(subject);
                if (1 == result.getState()) {
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
            }
        }).setToastEnabled(false).setShowLoading(false).execute();
    }

    /**
     * Parses a TypeResponse. Toasts are off and the callback must not be null, so the caller
     * decides how to react to onError.
     */
    public void checkUserGameNotice(final Context context, final AuthCallback callback) {
        new HttpRequest(context, new UserGameNoticeRequest(context), new ResponseCallback() {
            @Override
            public void onResponse(String subject) {
                TypeResponse result = new TypeResponse(subject);
                if (1 == result.getState()) {
                    callback.onAuthResult(result);
                } else {
                    callback.onError(result.getCode(), result.getMsg());
                }
            }
        }).setToastEnabled(false).setShowLoading(false).execute();
    }
}
