/*
 * Asks the user to accept the agreement and reports the choice to whoever opened the page.
 * AgreementTextHelper fills the term text in its please-agree form. Each button first closes the
 * page with pressBackOnActivity and then calls the listener, if one was set through the chaining
 * setListener before the fragment was shown.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.module.login.AgreementTextHelper;
import com.dorvolin.sdk.util.ResourceUtils;

public class UserAgreementFragment extends BaseFragment {
    private Button cancelButton;
    private Button confirmButton;
    private TextView termView;
    private UserAgreementListener listener;

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(getContext(), "com_dorvolin_fragment_user_agreement");
    }

    @Override
    protected void initViews() {
        cancelButton = findView("btn_cancel");
        confirmButton = findView("btn_confirm");
        termView = findView("tv_term");
    }

    @Override
    protected void prepareData() {

    }

    @Override
    protected void initListeners() {
        AgreementTextHelper.setupAgreementText(getActivity(), termView, AgreementTextHelper.TYPE_PLEASE_AGREE, null);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "userAgreementFragment";
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            pressBackOnActivity();
            // The listener is optional: with none set, either button just closes the page.
            if (listener != null) {
                listener.onCancel();
            }
        } else if (v == confirmButton) {
            pressBackOnActivity();
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    public UserAgreementListener getListener() {
        return listener;
    }

    /**
     * Returns this so the caller can attach the listener inline while creating the fragment.
     */
    public UserAgreementFragment setListener(UserAgreementListener listener) {
        this.listener = listener;
        return this;
    }

    public interface UserAgreementListener {
        void onConfirm();

        void onCancel();
    }
}
