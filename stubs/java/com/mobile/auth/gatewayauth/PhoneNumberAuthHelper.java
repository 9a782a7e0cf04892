// Stand-in for the Ali phone-number auth SDK (com.mobile.auth.gatewayauth): environment check, number pre-fetch, auth page and login token with the SDK's result codes; the token is "<uuid>:<phone number>" so that a stand-in back end can tell the number.
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.telephony.TelephonyManager;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.UUID;

public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;
    private final Context context;
    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener listener;
    private String sdkInfo;
    private AuthUIConfig uiConfig = new AuthUIConfig();
    private AuthRegisterXmlConfig xmlConfig;
    private Dialog page;
    private Button loginButton;

    private PhoneNumberAuthHelper(Context context) {
        this.context = context;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(context.getApplicationContext());
        }
        instance.listener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfig = config;
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private String readNumber() {
        try {
            // The stub takes the number from the SIM's line number, which is empty without phone
            // permission or when the SIM does not store it. The real SDK gets the number through
            // the carrier's mobile network instead.
            String number = telephony().getLine1Number();
            return number == null ? "" : number.replace("+86", "");
        } catch (SecurityException e) {
            return "";
        }
    }

    private void answer(boolean ok, String code, String msg, String token) {
        String ret = TokenRet.toJson(code, msg, token);
        reporter.log(ret);
        if (listener != null) {
            if (ok) listener.onTokenSuccess(ret);
            else listener.onTokenFailed(ret);
        }
    }

    /** type 2 = login. Supported when the SDK key is set and a SIM is ready. */
    public void checkEnvAvailable(int type) {
        if (TextUtils.isEmpty(sdkInfo)) {
            answer(false, "600017", "AppID、Appkey解析失败", null);
        } else if (telephony() == null || telephony().getSimState() != TelephonyManager.SIM_STATE_READY) {
            answer(false, "600007", "未检测到sim卡", null);
        } else {
            answer(true, "600024", "终端支持认证", null);
        }
    }

    /**
     * The timeout is ignored here and the answer comes at once. The real SDK uses the timeout as a
     * limit on the request.
     */
    public void accelerateLoginPage(int timeout, PreLoginResultListener l) {
        String vendor = telephony().getSimOperatorName();
        if (readNumber().length() == 11) {
            l.onTokenSuccess(vendor);
        } else {
            l.onTokenFailed(vendor, TokenRet.toJson("600011", "获取号码失败", null));
        }
    }

    private int id(Context c, String name, String type) {
        return name == null ? 0 : c.getResources().getIdentifier(name, type, c.getPackageName());
    }

    private int dp(Context c, int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, c.getResources().getDisplayMetrics());
    }

    /** Shows the auth page; its login button answers 600000 with the token, "switch" 700001, back 700000. */
    public void getLoginToken(Context ctx, int timeout) {
        final String number = readNumber();
        if (number.length() != 11) {
            answer(false, "600011", "获取号码失败", null);
            return;
        }
        if (!(ctx instanceof Activity)) {
            answer(false, "600002", "唤起授权页失败", null);
            return;
        }
        quitLoginPage();
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundResource(id(ctx, uiConfig.get("pageBackgroundPath", (String) null), "drawable"));
        if (xmlConfig != null && xmlConfig.layoutId != 0) {
            View top = LayoutInflater.from(ctx).inflate(xmlConfig.layoutId, root, false);
            root.addView(top);
            xmlConfig.delegate.onViewCreated(top);
        }
        ImageView logo = new ImageView(ctx);
        logo.setImageResource(id(ctx, uiConfig.get("logoImgPath", (String) null), "drawable"));
        root.addView(logo, dp(ctx, uiConfig.get("logoWidth", 40)), dp(ctx, uiConfig.get("logoHeight", 40)));
        TextView numberView = new TextView(ctx);
        numberView.setText(number.substring(0, 3) + "****" + number.substring(7));
        numberView.setTextSize(uiConfig.get("numberSize", 18));
        numberView.setTextColor(uiConfig.get("numberColor", 0xff333333));
        root.addView(numberView);
        final CheckBox privacy = new CheckBox(ctx);
        privacy.setChecked(uiConfig.get("privacyState", false));
        privacy.setText("同意" + uiConfig.get("appPrivacyOne", ""));
        privacy.setTextColor(uiConfig.get("appPrivacyColor", 0xff888888));
        root.addView(privacy);
        loginButton = new Button(ctx);
        loginButton.setText(uiConfig.get("logBtnText", "本机号码一键登录"));
        loginButton.setBackgroundResource(id(ctx, uiConfig.get("logBtnBackgroundPath", (String) null), "drawable"));
        root.addView(loginButton, dp(ctx, uiConfig.get("logBtnWidth", 150)), dp(ctx, uiConfig.get("logBtnHeight", 35)));
        TextView switchView = new TextView(ctx);
        switchView.setText(uiConfig.get("switchAccText", "切换到其他方式"));
        switchView.setTextSize(uiConfig.get("switchAccTextSize", 12));
        switchView.setTextColor(uiConfig.get("switchAccTextColor", 0xff3c8cff));
        root.addView(switchView);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (privacy.isChecked()) {
                    loginButton.setEnabled(false);
                    // The real token is opaque and the server must exchange it for the number.
                    // This token carries the number in plain text.
                    answer(true, "600000", "获取token成功", UUID.randomUUID() + ":" + number);
                }
            }
        });
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(false, "700001", "用户切换其他登录方式", null);
            }
        });
        page = new Dialog(ctx);
        page.setContentView(root);
        page.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                answer(false, "700000", "用户取消登录", null);
            }
        });
        page.show();
        page.getWindow().setLayout(dp(ctx, uiConfig.get("dialogWidth", 335)), dp(ctx, uiConfig.get("dialogHeight", 258)));
        page.getWindow().setGravity(uiConfig.get("dialogBottom", false) ? Gravity.BOTTOM : Gravity.CENTER);
        int in = id(ctx, uiConfig.get("authPageActIn", (String) null), "anim");
        if (in != 0) root.startAnimation(AnimationUtils.loadAnimation(ctx, in));
        answer(true, "600001", "唤起授权页成功", null);
    }

    public void hideLoginLoading() {
        if (loginButton != null) loginButton.setEnabled(true);
    }

    public void quitLoginPage() {
        if (page != null) {
            page.setOnCancelListener(null);
            page.dismiss();
            page = null;
        }
    }
}
