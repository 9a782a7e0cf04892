/*
 * Presents a registration form whose fields are filled with a guest username and password
 * requested from LoginManager. The request is skipped when savedUsername or savedPwd still holds
 * text from an earlier view. The enter button checks both trimmed fields with PhoneUtils, then
 * starts LoginFlowHelper.startLogin with REGISTER_H5_KEY. If the terms are not yet agreed, it
 * first opens UserAgreementFragment and starts registration from that page's confirm callback. The
 * termAgreed flag, the term checkbox and the is_check_protocol preference are kept in step through
 * the checkbox listener. Layouts without a cb_pwd checkbox get the icon-in-field handling from
 * setupInputIcons instead of the refresh icon and show-password checkbox.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.api.response.BaseResponse;
import com.dorvolin.sdk.api.response.LoginCredentialsResponse;
import com.dorvolin.sdk.util.PhoneUtils;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.DimenUtil;
import com.dorvolin.sdk.util.SdkFlags;
import com.dorvolin.sdk.util.ToastUtils;
import com.dorvolin.sdk.util.TouchUtils;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.login.LoginFlowHelper;
import com.dorvolin.sdk.module.login.AgreementTextHelper;

/**
 * 账号注册页面Fragment
 * 功能：用户名+密码注册，支持快速注册自动填充
 */
public class AccountRegisterFragment extends BaseFragment {

	/** 快速注册的用户名 */
	public final static String QUICK_REGISTER_USERNAME = "quick_register_username";
	/** 快速注册的密码 */
	public final static String QUICK_REGISTER_PWD = "quick_register_pwd";

	/** 返回按钮 */
	private View backView;
	/** 账号登录 */
	private TextView loginView;
	/** 手机号登录入口 */
	private TextView phoneLoginView;
	/** 账号输入框 */
	private EditText accountEdit;
	/** 密码输入框 */
	private EditText pwdEdit;
	/** 显示密码控制图标 */
	private CheckBox pwdCheck;
	/** 刷新账号图标 */
	private ImageView refreshIcon;
	/** 进入游戏按钮 */
	private Button enterButton;
	/** 是否同意条款的复选框 */
	private CheckBox termCheck;
	/** 服务条款和隐私条款显示的View */
	private TextView termView;
	/** 控制是否显示返回按钮 */
	private int backVisibility;
	/** 用户是否同意 */
	private boolean termAgreed;
	/** 保存的用户账号/密码 */
	private String savedUsername = "", savedPwd = "";

	@Override
	protected int getLayoutId() {
		return ResourceUtils.getLayoutId(getContext(), "com_dorvolin_fragment_account_register");
	}

	@Override
	protected void initViews() {
		backView = findView("tv_back");
		accountEdit = findView("et_account");
		pwdEdit = findView("et_pwd");
		enterButton = findView("btn_enter_game");
		termCheck = findView("cb_term");
		termView = findView("tv_term");
		phoneLoginView = findView("tv_go_phone_login");
		loginView = findView("tv_go_account_login");
		refreshIcon = findView("iv_refresh");
		pwdCheck = findView("cb_pwd");
		// backVisibility is an int defaulting to 0, which equals View.VISIBLE, so the back button
		// shows unless setBackVisibility set another value before this runs.
		backView.setVisibility(backVisibility);
		// The is_show_account_login preference defaults to true; when it is false the login link
		// becomes INVISIBLE and keeps its space.
		if (!SdkFlags.getPreferences(getContext())
				.getBoolean("is_show_account_login", true)) {
			loginView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Requests guest credentials only when both saved strings are empty. Once onDestroyView has
	 * stored non-empty field text, later calls skip the request. On error nothing is filled in.
	 */
	@Override
	protected void prepareData() {
		// 获取游客的用户名和密码
		if (TextUtils.isEmpty(savedUsername) && TextUtils.isEmpty(savedPwd)) {
			LoginManager.getInstance().createGuestUsername(getActivity(), new AuthCallback() {
				@Override
				public void onAuthResult(BaseResponse response) {
					// The response is cast to LoginCredentialsResponse. The values also go into
					// the saved fields, so the next prepareData call sees them as already fetched.
					LoginCredentialsResponse loginCredentialsResponse = (LoginCredentialsResponse) response;
					savedUsername = loginCredentialsResponse.getUsername();
					savedPwd = loginCredentialsResponse.getPassword();

					accountEdit.setText(savedUsername);
					pwdEdit.setText(savedPwd);
				}

				@Override
				public void onError(int code, String message) {

				}
			});
		}
	}

	@Override
	protected void initListeners() {
		enterButton.setOnClickListener(this);
		loginView.setOnClickListener(this);
		phoneLoginView.setOnClickListener(this);
		backView.setOnClickListener(this);
		termView.setOnClickListener(this);
		AgreementTextHelper.setupAgreementText(getActivity(), termView, AgreementTextHelper.TYPE_CHECKED_AGREE, null);
		termCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				termAgreed = isChecked;
				// Every change of the checkbox is written to preferences with commit, which is a
				// synchronous write. This includes setChecked calls from onClick and from the
				// agreement confirm callback that change the state.
				SdkFlags.getPreferences(getContext())
						.edit()
						.putBoolean("is_check_protocol", termAgreed)
						.commit();
			}
		});

		// A layout with no cb_pwd selects the icon-in-field variant; otherwise the refresh icon
		// and the show-password checkbox are wired.
		if (pwdCheck == null) {
			setupInputIcons();
		} else {
			if (refreshIcon != null) {
				refreshIcon.setOnClickListener(this);
			}
			if (pwdCheck != null) {
				pwdCheck
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView,
														 boolean isChecked) {
								// A checked box masks the password and an unchecked one shows it
								// as plain text.
								if (isChecked) {
									pwdEdit.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
								} else {
									pwdEdit.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
								}
							}
						});
			}
		}
	}

	/**
	 * 设置输入框两侧的icon
	 */
	private void setupInputIcons() {
		// 清除账号
		accountEdit.setOnTouchListener(new View.OnTouchListener() {
			// Returns the consume value from TouchUtils.onDrawableTouch, so unconsumed touches
			// reach the EditText's own handling. The drawable click clears the account text.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return TouchUtils.onDrawableTouch(
						accountEdit,
						event,
						new TouchUtils.DrawableClickListener() {
							@Override
							public void onClick(View v) {
								accountEdit.setText("");
							}
						});
			}
		});
		// 左侧账号图标
		int accountWidth = 0;
		// Each icon size is read from a dimension resource. If the lookup throws, or gives a value
		// of 0 or less, it falls back to 16 dp converted to pixels by DimenUtil.dip2px.
		try {
			accountWidth = (int) getResources().getDimension(
					ResourceUtils.getDimenId(mContext,
							"com_dorvolin_icon_account_width"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (accountWidth <= 0) {
			accountWidth = DimenUtil.dip2px(getContext(), 16);
		}
		int accountHeight = 0;
		try {
			accountHeight = (int) getResources().getDimension(
					ResourceUtils.getDimenId(mContext,
							"com_dorvolin_icon_account_height"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (accountHeight <= 0) {
			accountHeight = DimenUtil.dip2px(getContext(), 16);
		}
		final Drawable accountIcon = getResources().getDrawable(
				ResourceUtils.getDrawableId(mContext,
						"com_dorvolin_icon_account1"));
		// The watchers below use setCompoundDrawables, which draws each drawable with its own
		// bounds, so every icon gets explicit bounds here.
		accountIcon.setBounds(0, 0, accountWidth, accountHeight);
		// 右侧清除按钮
		int clearDimen = 0;
		try {
			clearDimen = (int) getResources().getDimension(
					ResourceUtils.getDimenId(mContext,
							"com_dorvolin_icon_clear_dimen"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (clearDimen <= 0) {
			clearDimen = DimenUtil.dip2px(getContext(), 16);
		}
		final Drawable clearIcon = getResources().getDrawable(
				ResourceUtils.getDrawableId(mContext,
						"com_dorvolin_icon_clear"));
		// This one clear drawable instance is shown on both fields.
		clearIcon.setBounds(0, 0, clearDimen, clearDimen);

		// 密码输入框左侧的icon
		int pwdWidth = 0;
		// The password icon reuses the account icon's width and height resources.
		try {
			pwdWidth = (int) getResources().getDimension(
					ResourceUtils.getDimenId(mContext,
							"com_dorvolin_icon_account_width"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (pwdWidth <= 0) {
			pwdWidth = DimenUtil.dip2px(getContext(), 16);
		}
		int pwdHeight = 0;
		try {
			pwdHeight = (int) getResources().getDimension(
					ResourceUtils.getDimenId(mContext,
							"com_dorvolin_icon_account_height"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (pwdHeight <= 0) {
			pwdHeight = DimenUtil.dip2px(getContext(), 16);
		}
		final Drawable pwdIcon = getResources().getDrawable(
				ResourceUtils.getDrawableId(mContext,
						"com_dorvolin_icon_pwd"));
		pwdIcon.setBounds(0, 0, pwdWidth, pwdHeight);
		// 账号监听输入结果，显示清除按钮
		accountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The right-side clear icon appears only while the field has text; an empty field
				// shows the left icon alone.
				int length = s.length();
				if (length <= 0) {
					accountEdit.setCompoundDrawables(accountIcon, null, null,
							null);
				} else {
					accountEdit.setCompoundDrawables(accountIcon, null,
							clearIcon, null);
				}
			}
		});

		// 密码监听输入结果，显示清除按钮
		pwdEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int length = s.length();
				if (length <= 0) {
					pwdEdit.setCompoundDrawables(pwdIcon, null, null, null);
				} else {
					pwdEdit.setCompoundDrawables(pwdIcon, null, clearIcon, null);
				}
			}
		});

		// 清除密码
		pwdEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return TouchUtils.onDrawableTouch(
						pwdEdit,
						event,
						new TouchUtils.DrawableClickListener() {
							@Override
							public void onClick(View v) {
								pwdEdit.setText("");
							}
						});
			}
		});
	}

	@Override
	public String getPageName() {
		return "普通账号注册";
	}

	@Override
	public void onClick(View v) {
		// Registration checks the username first, then the password, and each failure ends the
		// click with a toast. Only after both pass is the terms agreement consulted.
		if (v == enterButton) {// 注册
			final String account = accountEdit
					.getText().toString().trim();
			final String pwd = pwdEdit.getText()
					.toString().trim();
			if (!PhoneUtils.isValidUsername(getContext(), account)) {
				ToastUtils
						.showActivityToast(getContext(), ResourceUtils
								.getString(getContext(), "com_dorvolin_toast_account_error"));
				return;
			}
			if (!PhoneUtils.isValidPassword(getContext(), pwd)) {
				ToastUtils
						.showActivityToast(getContext(), ResourceUtils
								.getString(getContext(), "com_dorvolin_toast_pwd_error"));
				return;
			}

			if (!termAgreed) {
				// When the terms are not agreed, the agreement page opens and registration waits
				// for its confirm. Cancel starts nothing and leaves the form as it is.
				UserAgreementFragment userAgreementFragment = new UserAgreementFragment();
				userAgreementFragment
						.setListener(new UserAgreementFragment.UserAgreementListener() {
							@Override
							public void onConfirm() {
								// termAgreed is set before setChecked, so the checkbox listener
								// also writes true to the preference.
								termAgreed = true;
								termCheck.setChecked(true);
								// 直接调用登录接口
								LoginFlowHelper.startLogin(AccountRegisterFragment.this,
										account,
										pwd, LoginFlowHelper.REGISTER_H5_KEY);
							}

							@Override
							public void onCancel() {

							}
						});
				startFragment(userAgreementFragment,
						"user_agreement_tag");
			} else {
				// 直接调用登录接口
				LoginFlowHelper.startLogin(AccountRegisterFragment.this,
						account,
						pwd, LoginFlowHelper.REGISTER_H5_KEY);
			}

		} else if (v == loginView) {// 去账号登录
			startFragment(new AccountLoginFragment(),
					"account_login_tag");
		} else if (v == phoneLoginView) {// 去手机号登录
			startFragment(new PhoneLoginFragment(),
					"phone_login_tag");
		} else if (v == backView) {// 返回
			pressBackOnActivity();
		} else if (v == refreshIcon) {// 清空账号
			// The refresh icon only clears the account field; it does not request new guest
			// credentials.
			accountEdit.setText("");
		} else if (v == termView) {// 服务条款
			// Tapping the terms text toggles agreement. setChecked then fires the checkbox
			// listener, which stores the new value.
			termAgreed = !termAgreed;
			termCheck.setChecked(termAgreed);
		}
	}

	/**
	 * Read only in initViews, so it must be set before the view is created.
	 */
	public void setBackVisibility(int backVisibility) {
		this.backVisibility = backVisibility;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// The text is kept so prepareData does not fetch another guest account when the view
			// is recreated. If both fields were empty, a new request is made.
			savedUsername = accountEdit.getText().toString();
			savedPwd = pwdEdit.getText().toString();
		} catch (Throwable t) {
		}
	}
}
