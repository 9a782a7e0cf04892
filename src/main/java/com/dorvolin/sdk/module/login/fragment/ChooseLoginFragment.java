/*
 * Shows an entry page with guest, phone and account login choices; the guest choice appears only
 * when DeviceInfo.isNewInstall returns true. Tapping guest asks LoginManager for guest
 * credentials. On success it opens AccountRegisterFragment with them in its arguments under the
 * QUICK_REGISTER keys. The phone and account choices open their login fragments directly.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.api.response.BaseResponse;
import com.dorvolin.sdk.api.response.LoginCredentialsResponse;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.DeviceInfo;
import com.dorvolin.sdk.module.login.LoginManager;

/**
 * 选择登录方式页面Fragment
 * 功能：提供多种登录方式入口（游客登录、手机登录、账号登录）
 */
public class ChooseLoginFragment extends BaseFragment {

	/** 游客登录按钮 */
	private TextView guestView;
	/** 手机号登录按钮 */
	private TextView phoneView;
	/** 账号登录按钮 */
	private TextView accountView;
	/** 登录方式切换监听器 */
	private ChangeListener listener;

	@Override
	protected int getLayoutId() {
		return ResourceUtils.getLayoutId(getContext(), "com_dorvolin_fragment_choose_login");
	}

	@Override
	protected void initViews() {
		guestView = findView("tv_guest_login");
		phoneView = findView("tv_phone_login");
		accountView = findView("tv_account_login");
		// 按条件显示游客登录按钮
		if (DeviceInfo.isNewInstall(getContext())) {
			// GONE rather than INVISIBLE, so the hidden guest button takes no space.
			guestView.setVisibility(View.VISIBLE);
		} else {
			guestView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void prepareData() {

	}

	@Override
	protected void initListeners() {
		guestView.setOnClickListener(this);
		phoneView.setOnClickListener(this);
		accountView.setOnClickListener(this);
	}

	@Override
	public String getPageName() {
		return "选择账号登录";
	}

	@Override
	public void onClick(View v) {
		if (v == guestView) { // 游客登录
			// 获取快速注册的账号密码后进入注册页
			LoginManager.getInstance().createGuestUsername(getActivity(), new AuthCallback() {
				@Override
				public void onAuthResult(BaseResponse response) {
					// The response is cast to LoginCredentialsResponse, and a new register
					// fragment receives the username and password as string arguments.
					LoginCredentialsResponse credentialsResponse = (LoginCredentialsResponse) response;
					AccountRegisterFragment accountRegisterFragment = new AccountRegisterFragment();
					Bundle bundle = new Bundle();
					bundle.putString(AccountRegisterFragment.QUICK_REGISTER_USERNAME, credentialsResponse.getUsername());
					bundle.putString(AccountRegisterFragment.QUICK_REGISTER_PWD, credentialsResponse.getPassword());
					accountRegisterFragment.setArguments(bundle);
					startFragment(accountRegisterFragment, "account_register_tag");
				}

				// Errors are ignored, so a failed request leaves the user on this page with no
				// message.
				@Override
				public void onError(int code, String message) {

				}
			});
		} else if (v == phoneView) { // 手机号码登录
			startFragment(new PhoneLoginFragment(), "phone_login_tag");
		} else if (v == accountView) { // 账号登录
			startFragment(new AccountLoginFragment(), "account_login_tag");
		}

	}

	public ChangeListener getListener() {
		return listener;
	}

	public void setListener(ChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Single-method callback type, stored through setListener and read back by getListener.
	 */
	public interface ChangeListener {
		void onSelected();
	}
}
