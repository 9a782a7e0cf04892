/*
 * Shows a fixed-size, non-cancelable prompt that the agreement has changed, with HTML body text
 * and agreement links. Agreeing stores the given protocol version in preferences under a key built
 * from the current uid, reports the acceptance through LoginManager and closes. Disagreeing closes
 * and hands off to ProtocolUtils.onDisagree. While an agreement link is open the prompt is hidden
 * rather than dismissed, and it is shown again when the helper reports that the link view has
 * closed.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolin.sdk.module.login.AgreementTextHelper;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.util.DimenUtil;
import com.dorvolin.sdk.util.ProtocolUtils;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.SpUtil;
import com.dorvolin.sdk.util.SswlConfigLoader;

/**
 * 协议更新提醒弹框
 */
public class AgreementUpdateDialog extends BaseDialog {

    private TextView contentText, termText;

    private Button disagreeButton, agreeButton;

    private String content;
    /**
     * Written to preferences on agree; the caller supplies the version the user is being asked to
     * accept.
     */
    private int protocolVersion;


    /**
     * Uses the dim-enabled style instead of BaseDialog's default style. content is only parsed as
     * HTML later, in initView.
     */
    public AgreementUpdateDialog(Activity activity, String content, int protocolVersion) {
        super(activity, ResourceUtils.getStyleId(activity, "com_dorvolin_dim_enable_dialog_style"));
        this.content = content;
        this.protocolVersion = protocolVersion;
    }

    @Override
    protected void initView() {
        View view = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity, "com_dorvolin_dialog_agreement_update"), null);
        getWindow().setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = DimenUtil.dip2px(mActivity, 335);
        params.height = DimenUtil.dip2px(mActivity, 265);
        getWindow().setAttributes(params);
        getWindow().setDimAmount(0.5f);
        // With both flags off, neither the back key nor an outside tap can close the prompt, so
        // the user must pick a button.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        contentText = view.findViewById(ResourceUtils.getViewId(mActivity, "tv_content"));
        termText = view.findViewById(ResourceUtils.getViewId(mActivity, "tv_term"));

        disagreeButton = view.findViewById(ResourceUtils.getViewId(mActivity, "btn_disagree"));
        agreeButton = view.findViewById(ResourceUtils.getViewId(mActivity, "btn_agree"));
        contentText.setText(Html.fromHtml(content));
        // hide() keeps this instance and its state alive, which is why onDismiss can bring the
        // same dialog back with show() instead of rebuilding it.
        AgreementTextHelper.setupAgreementText(mActivity, termText, 4, new AgreementTextHelper.ProtocolCallback() {
            @Override
            public void onUserAgreementClick() {
                hide();
            }

            @Override
            public void onPrivacyClick() {
                hide();
            }

            @Override
            public void onDismiss() {
                show();
            }
        });

    }

    @Override
    protected void bindEvents() {
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ProtocolUtils.onDisagree(getContext());
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is per user, e.g. uid 1001 gives "protocol_version1001". apply() writes
                // asynchronously, so the value is in memory at once but may reach disk later.
                SpUtil.getPreferences(getContext())
                        .edit().putInt("protocol_version" + SpUtil.getUid(getContext()), protocolVersion).apply();
                // logProtocol runs before dismiss so that the agreement check continues with
                // the version that was just saved.
                LoginManager.getInstance().logProtocol(getContext(), SswlConfigLoader.getProtocolId(getContext()), null);
                dismiss();
            }
        });

    }
}
