package com.dorvolin.sdk.module.login.activity;

import static com.dorvolin.sdk.module.GameSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvolin.sdk.api.response.BaseResponse;
import com.dorvolin.sdk.api.response.LoginResponse;
import com.dorvolin.sdk.callback.ExtendedSdkCallback;
import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.callback2.SdkCallbacks;
import com.dorvolin.sdk.config.DomainConfig;
import com.dorvolin.sdk.data.model.LoginInfo;
import com.dorvolin.sdk.data.model.PayCloseEvent;
import com.dorvolin.sdk.module.common.fragment.WebViewFragment;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.login.fragment.AccountLoginFragment;
import com.dorvolin.sdk.module.login.fragment.AccountRegisterFragment;
import com.dorvolin.sdk.module.login.fragment.DynamicLoginFragment;
import com.dorvolin.sdk.module.login.fragment.PhoneLoginFragment;
import com.dorvolin.sdk.module.login.fragment.QuickLoginFragment;
import com.dorvolin.sdk.module.login.fragment.RetrievePwdFragment;
import com.dorvolin.sdk.module.login.fragment.SlideVerifyFragment;
import com.dorvolin.sdk.module.login.fragment.UserAgreementFragment;
import com.dorvolin.sdk.module.login.fragment.WechatLoginFragment;
import com.dorvolin.sdk.thirdsdk.AliPhoneNumberAuthManager;
import com.dorvolin.sdk.thirdsdk.WechatManager;
import com.dorvolin.sdk.util.AccountKeys;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.SpUtil;
import com.dorvolin.sdk.util.SswlConfigLoader;
import com.dorvolin.sdk.widget.custom.AWSCWidget;
import com.dorvolin.sdk.wxapi.WXEntryActivity;
import com.dorvolin.stubserver.StubServer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PageContainerActivityTest {
    private final List<LoginInfo> logins = new ArrayList<>();
    private Application app;
    private ActivityController<PageContainerActivity> controller;
    private PageContainerActivity screen;

    @Before
    public void setUp() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        DomainConfig.loadDomainConfig(app);
        SswlConfigLoader.loadConfig(app);
        PageContainerActivity.isRelogin = false;
        SdkCallbacks.eventCallback = new ExtendedSdkCallback() {
            public void onInitSuccess() { }
            public void onInitFail(String msg) { }
            public void onLoginSuccess(LoginInfo info) { logins.add(info); }
            public void onLoginFail(String msg) { }
            public void onSwitchAccount() { }
            public void onExit() { }
            public void onPayResult(PayCloseEvent event) { }
            public void onPayFail(String msg) { }
            public void onAccountChanged() { }
        };
    }

    @After
    public void tearDown() {
        PageContainerActivity.isRelogin = false;
        SswlConfigLoader.loadConfig(app);
        ReflectionHelpers.setStaticField(WechatManager.class, "hasWechatSDK", false);
        WechatManager.sAppId = null;
        ReflectionHelpers.setField(AliPhoneNumberAuthManager.getInstance(), "enabled", false);
    }

    private void open() {
        // Cleared so assertLoggedIn sees only the login made through this screen.
        logins.clear();
        controller = Robolectric.buildActivity(PageContainerActivity.class).setup();
        screen = controller.get();
        // Lets the first page's fragment transaction run before the test looks at it.
        ShadowLooper.idleMainLooper();
    }

    private Fragment page() {
        // Every login page is a fragment placed in the activity's content view.
        return screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private <T extends View> T view(String id) {
        // View ids are looked up by name at run time.
        return screen.findViewById(ResourceUtils.getViewId(screen, id));
    }

    private void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private void click(String id) {
        view(id).performClick();
        // Runs the fragment changes and posted work a click starts before the next assertion.
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the game's login callback and checks it carries the server's token and user id. */
    private void assertLoggedIn(String user) throws Exception {
        waitUntil(() -> !logins.isEmpty());
        // With no user given, the account is looked up by the name the callback reported.
        JSONObject account = StubServer.account(user == null ? logins.get(0).getUserName() : user);
        assertEquals(account.getString("token"), logins.get(0).getToken());
        assertEquals(account.getString("user_id"), logins.get(0).getUserId());
        assertTrue(screen.isFinishing());
    }

    /** Picks the drop-down's saved account that the field does not show; it lists both. */
    private String pickOther(String field) {
        ListView list = ReflectionHelpers.getField(page(), "accountListView");
        assertEquals(2, list.getCount());
        // The row whose text differs from the field's text.
        int other = list.getItemAtPosition(0).equals(((TextView) view(field)).getText().toString()) ? 1 : 0;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 900, 900, 0)); // away from the row's delete icon
        list.performItemClick(list.getAdapter().getView(other, null, list), other, other);
        assertEquals(list.getItemAtPosition(other), ((TextView) view(field)).getText().toString());
        return (String) list.getItemAtPosition(other);
    }

    /** An account the server knows (registered through LoginManager, not through a screen). */
    private String newAccount(String pwd) throws Exception {
        // With phone login off, the first page opened is the account register form instead of the
        // phone form.
        SpUtil.getPrefs(app).edit().putBoolean("is_show_phone_login", false).commit();
        // Up to eight digits of nanoTime keep each run's account name new on the stub server.
        String user = "acc" + System.nanoTime() % 100000000L;
        List<Object> done = new ArrayList<>();
        LoginManager.getInstance().registerAccount(app, user, pwd, "", "0", new AuthCallback() {
            public void onAuthResult(BaseResponse response) { done.add(response); }
            public void onError(int code, String msg) { done.add(msg); }
        });
        waitUntil(() -> !done.isEmpty());
        return user;
    }

    @Test
    public void registerToolsAndAgreementPageThenAccountLoginChecksFieldsShowsServerErrorAndPassesSlideVerify() throws Exception {
        String user = newAccount("secret1");
        open();
        assertTrue(page() instanceof AccountRegisterFragment);
        TextView links = view("tv_term");
        ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)[0].onClick(links);
        ShadowLooper.idleMainLooper();
        assertTrue(page() instanceof WebViewFragment);
        screen.onBackPressed(); // the agreement page closes back to the login form
        ShadowLooper.idleMainLooper();
        assertTrue(page() instanceof AccountRegisterFragment);
        waitUntil(() -> ((TextView) view("et_account")).length() > 0);
        click("iv_refresh"); // clears the guest name for the player's own
        assertEquals(0, ((TextView) view("et_account")).length());
        click("cb_pwd");
        assertTrue(((TextView) view("et_pwd")).getTransformationMethod() instanceof PasswordTransformationMethod);
        click("tv_go_account_login");
        assertTrue(page() instanceof AccountLoginFragment);

        click("btn_login");
        // An empty account is refused locally, before any request.
        assertEquals("请输入正确的账号", ShadowToast.getTextOfLatestToast());
        type("et_account", user);
        type("et_pwd", "wrong1");
        click("btn_login");
        // A wrong password reaches the server. Its error text is shown and the screen stays on the
        // login form.
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertTrue(page() instanceof AccountLoginFragment);

        type("et_pwd", "secret1");
        // Turns on slide verification for the next login. tearDown reloads the config afterwards.
        ReflectionHelpers.setStaticField(SswlConfigLoader.class, "loginVerify", true);
        click("btn_login");
        assertTrue(page() instanceof SlideVerifyFragment);
        ((AWSCWidget) view("awsc_widget")).verifySucc("{\"sig\":\"ok\"}");
        assertLoggedIn(user);
    }

    @Test
    public void savedTokenQuickLoginWithEitherSavedAccountAndDynamicCodeLogIn() throws Exception {
        String user = newAccount("secret1");
        // A saved token logs in as soon as the screen opens, with no page to fill.
        SpUtil.saveUserToken(app, user, StubServer.account(user).getString("token"));
        open();
        assertLoggedIn(user);

        String other = newAccount("secret2");
        AccountKeys.saveAccount(app, user, "secret1");
        AccountKeys.saveAccount(app, other, "secret2");
        // Relogin mode shows the saved accounts instead of using the token.
        PageContainerActivity.isRelogin = true;
        open();
        assertTrue(page() instanceof QuickLoginFragment);
        click("et_account"); // the drop-down of saved accounts
        String picked = pickOther("et_account");
        click("btn_enter_game");
        assertLoggedIn(picked);

        PageContainerActivity.isRelogin = true;
        open();
        click("tv_go_account_login");
        click("iv_more");
        picked = pickOther("et_account");
        assertFalse(ReflectionHelpers.getField(page(), "keyboardShown")); // the next keyboard is not closed
        Object layoutListeners = ReflectionHelpers.getField(view("et_account").getViewTreeObserver(), "mOnGlobalLayoutListeners");
        // Counts the layout listeners before leaving for password retrieval. Rebuilding the page's
        // view on return must not add a second keyboard listener.
        int listeners = ReflectionHelpers.callInstanceMethod(layoutListeners, "size");
        click("tv_go_retrieve_pwd");
        screen.onBackPressed(); // the page's view is built again, its keyboard listener once
        ShadowLooper.idleMainLooper();
        assertEquals(listeners, (int) ReflectionHelpers.callInstanceMethod(layoutListeners, "size"));
        click("btn_login");
        assertLoggedIn(picked);

        PageContainerActivity.isRelogin = true;
        open();
        user = ((TextView) view("et_account")).getText().toString();
        // With a dynamic code required for this account, entering the game opens the code page
        // instead of logging in.
        StubServer.dynamicCode(user);
        click("btn_enter_game");
        waitUntil(() -> page() instanceof DynamicLoginFragment);
        assertTrue(logins.isEmpty());
        LinearLayout boxes = view("ll_et6");
        // Filling the sixth box sends the code. Six wrong characters bring back the server's
        // error.
        for (int i = 0; i < 6; i++) ((TextView) boxes.getChildAt(i)).setText("x");
        waitUntil(() -> "动态密码错误".equals(ShadowToast.getTextOfLatestToast()));
        String code = StubServer.account(user).getString("otp");
        // The stub's one-time code, one character per box.
        for (int i = 0; i < 6; i++) ((TextView) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        assertLoggedIn(user);

        PageContainerActivity.isRelogin = true;
        open();
        // otp_length 4 in the response selects the four-box row and focuses its first box.
        screen.onLoginSuccess(new LoginResponse("{\"state\":1,\"data\":{\"token\":\"t4\",\"auth_type\":\"1\",\"otp_length\":4}}"), "", "", false);
        ShadowLooper.idleMainLooper();
        assertTrue(((ViewGroup) view("ll_et4")).getChildAt(0).isFocused()); // a 4-digit code is typed into the boxes shown
    }

    @Test
    public void phoneCodeLoginAfterAgreementThenPasswordResetBySmsAndNoCountdownOutlivesItsPage() throws Exception {
        // "139" followed by eight digits makes an 11-digit number that is new on each run.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        SpUtil.getPrefs(app).edit().putBoolean("is_show_phone_login", true).commit();
        open();
        assertTrue(page() instanceof PhoneLoginFragment);
        // Five digits are refused locally, before any SMS is asked for.
        type("et_phone", "12345");
        click("tv_send_vercode");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type("et_phone", phone);
        click("tv_send_vercode");
        waitUntil(() -> StubServer.lastSmsCode(phone) != null);
        type("et_vercode", StubServer.lastSmsCode(phone));
        click("btn_login");
        // The first phone login stops on the agreement page until it is confirmed.
        assertTrue(page() instanceof UserAgreementFragment);
        click("btn_confirm");
        assertLoggedIn(phone);
        controller.pause().stop().destroy();
        // Advancing 61 seconds after destroy checks that no countdown tick runs against the dead
        // page.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS); // the SMS countdown ended with its page
        SpUtil.putLong(app, "vercode_left_time", 0); // and its saved minute is over (the page counts it in wall time)

        SpUtil.getPrefs(app).edit().putBoolean("is_show_phone_login", false).commit();
        PageContainerActivity.isRelogin = true;
        open();
        click("tv_go_account_login");
        click("tv_go_retrieve_pwd");
        assertTrue(page() instanceof RetrievePwdFragment);
        type("et_phone", phone);
        click("tv_send_vercode");
        waitUntil(() -> !StubServer.lastSmsCode(phone).equals(((TextView) view("et_vercode")).getText().toString()));
        type("et_vercode", StubServer.lastSmsCode(phone));
        type("et_new_pwd", "newpwd1");
        click("btn_reset_pwd");
        waitUntil(() -> page() instanceof AccountLoginFragment);
        // After the reset the account login page returns with the phone number already filled in
        // as the account.
        assertEquals(phone, ((TextView) view("et_account")).getText().toString());
        type("et_pwd", "newpwd1");
        click("btn_login");
        assertLoggedIn(phone);
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
    }

    @Test
    public void oneKeyAndWechatLoginReachTheGame() throws Exception {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        Shadows.shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        // A ready SIM with a number lets one-key login be offered.
        Shadows.shadowOf(phone).setLine1Number("13912345678");
        SpUtil.getPrefs(app).edit().putBoolean("is_show_phone_login", false).commit();
        AliPhoneNumberAuthManager.getInstance().init(app);
        open();
        // The one-key auth page is shown in a dialog. Its first content child holds the checkbox
        // and the buttons.
        ViewGroup authPage = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < authPage.getChildCount(); i++) {
            View v = authPage.getChildAt(i);
            if (v instanceof CheckBox) ((CheckBox) v).setChecked(true);
            else if (v instanceof Button) v.performClick();
        }
        assertLoggedIn(null);

        WechatManager.sAppId = "wx-local";
        ReflectionHelpers.setStaticField(WechatManager.class, "hasWechatSDK", true);
        SpUtil.getPrefs(app).edit().putBoolean("is_show_wechat_login", true).commit();
        StubServer.set("kefu.kefu_qr", "static/files/kefu-qr.png"); // the page's service link shows this QR
        PageContainerActivity.isRelogin = true;
        open();
        assertTrue(page() instanceof WechatLoginFragment);
        waitUntil(() -> view("tv_online_service").getVisibility() == View.VISIBLE);
        click("tv_online_service");
        ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getViewId(screen, "btn_save")).performClick(); // the QR has not come yet
        ShadowDialog.getLatestDialog().dismiss();
        // Cleared so later tests start with no service QR.
        StubServer.set("kefu.kefu_qr", "");
        SendAuth.Resp resp = new SendAuth.Resp();
        // nanoTime makes the code new on each run.
        resp.code = "wx" + System.nanoTime();
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        // The appid matches sAppId set above. The checksum is computed from the same content, SDK
        // version and package as the extras it goes with.
        String content = "weixin://sendresp?appid=wx-local";
        Intent intent = new Intent(app, WXEntryActivity.class).putExtras(answer).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"));
        // The login screen is paused while the entry activity handles the response and resumed
        // after, as when the player comes back from the other app.
        controller.pause();
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        controller.resume();
        assertLoggedIn(null);
    }
}
