/*
 * Presents a username-and-password login form that checks both fields with PhoneUtils and passes
 * them to LoginFlowHelper.startLogin with LOGIN_H5_KEY. prepareData loads saved
 * username-to-password pairs from AccountKeys into a ListView, and togglePopup shows that list in
 * a PopupWindow under the account field; picking a row fills both fields. The layout may or may
 * not contain iv_more and iv_clear, and initViews and initListeners branch on that. With them,
 * separate icon views are used; without them, taps on the EditText's compound drawables do the
 * same jobs. The keyboardShown flag is shared by the popup toggle, the row click, the account
 * touch handler and a global-layout listener that reacts to the soft keyboard. Field text is kept
 * in savedUserName and savedPwd across view destruction.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.app.Instrumentation;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.util.AccountKeys;
import com.dorvolin.sdk.util.PhoneUtils;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.WebViewUtil;
import com.dorvolin.sdk.util.ToastUtils;
import com.dorvolin.sdk.util.SswlConfigLoader;
import com.dorvolin.sdk.util.TouchUtils;
import com.dorvolin.sdk.module.login.LoginFlowHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 账号登录页面Fragment
 * 功能：用户名+密码登录，支持历史账号选择
 * 参数：USER_NAME_ARG 自动填充的用户名
 */
public class AccountLoginFragment extends BaseFragment {

	/** 传参：前页传递过来的用户名 */
	public final static String USER_NAME_ARG = "user_name";

	/** 注册显示的View */
	private TextView registerView;
	/** 手机登录入口视图 */
	private TextView phoneLoginView;
	/** 忘记密码入口视图 */
	private TextView retrievePwdView;
	/** 登录按钮 */
	private Button loginButton;
	/** 返回按钮 */
	private View backView;
	/** 账号输入框 */
	private EditText accountEdit;
	/** 密码输入框 */
	private EditText pwdEdit;
	/** 控制是否显示返回按钮 */
	private int backVisibility = View.VISIBLE;
	/** 保存的用户名（用于填充） */
	private String savedUserName;
	/** 保存的密码（用于填充） */
	private String savedPwd;
	/** 上一次的可视区域高度 */
	private int lastVisibleHeight = 0;
	/** 键盘展示的标识 */
	private boolean keyboardShown = false;
	/** 键盘状态监听，视图销毁时移除 */
	private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
	/** 清除按钮（密码输入框右侧） */
	private ImageView clearIcon;
	/** 更多按钮（账号输入框右侧，显示下拉列表） */
	private ImageView moreIcon;
	/** 登录账号弹出列表 */
	private PopupWindow accountPopup;
	/** 账号输入框的容器view */
	private LinearLayout accountLayout;
	/** 保存的用户列表 */
	private List accountList;
	/** 账号-密码键值对 */
	private Map<String, String> savedAccounts;
	/** 列表组件 */
	private ListView accountListView;
	/** 列表适配器 */
	private ArrayAdapter<String> accountAdapter;

	@Override
	protected int getLayoutId() {
		return ResourceUtils.getLayoutId(getContext(),
				"com_dorvolin_fragment_account_login");
	}

	@Override
	protected void initViews() {
		accountEdit = findView("et_account");
		pwdEdit = findView("et_pwd");
		backView = findView("tv_back");
		loginButton = findView("btn_login");
		retrievePwdView = findView("tv_go_retrieve_pwd");
		registerView = findView("tv_go_account_register");
		// Hidden with INVISIBLE rather than GONE, so the register link keeps its space in the
		// layout.
		if (!SswlConfigLoader.isShowAccountRegister()) {
			registerView.setVisibility(View.INVISIBLE);
		}
		// savedUserName comes either from the USER_NAME_ARG argument read in prepareData or from
		// the text kept by onDestroyView. It only reaches the field if it was set before initViews
		// runs.
		if (!TextUtils.isEmpty(savedUserName)) {
			accountEdit.setText(savedUserName);
		}
		if (!TextUtils.isEmpty(savedPwd)) {
			pwdEdit.setText(savedPwd);
		}
		// backVisibility defaults to VISIBLE and changes only through setBackVisibility, so that
		// call must come before this line to have any effect.
		backView.setVisibility(backVisibility);
		// The keyboard listener is attached to mView on every initViews call; onDestroyView
		// removes it.
		addKeyboardListener();

		moreIcon = findView("iv_more");
		clearIcon = findView("iv_clear");
		accountLayout = findView("ll_account");
		phoneLoginView = findView("tv_go_phone_login");
		// Hidden at start; the TextWatcher added in initListeners shows it once the password has
		// at least one character.
		if (clearIcon != null) {
			// 未输入密码，清除按钮不显示
			clearIcon.setVisibility(View.GONE);
		}
		// Without an iv_more view, the dropdown arrow is drawn as the account field's right
		// compound drawable. This happens only when accountList is non-null, meaning prepareData
		// found at least one saved account.
		if (moreIcon == null) {
			// 布局中没有更多按钮
			if (accountList != null) {
				// 保存了账号列表
				accountEdit.setCompoundDrawablesWithIntrinsicBounds(
						ResourceUtils.getDrawableId(
								getContext(),
								"com_dorvolin_icon_account1"),
						0,
						ResourceUtils.getDrawableId(getContext(),
								"com_dorvolin_icon_dropdown")
						, 0);
			} else {
				// 未保存账号列表，设置账号图标
				accountEdit.setCompoundDrawablesWithIntrinsicBounds(
						ResourceUtils.getDrawableId(
								getContext(),
								"com_dorvolin_icon_account1"),
						0,
						0,
						0);
			}
		} else {
			// With a separate iv_more view, the button is shown only when there are saved accounts
			// to list.
			if (accountList != null) {
				moreIcon.setVisibility(View.VISIBLE);
			} else {
				moreIcon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 监听键盘状态
	 */
	private void addKeyboardListener() {
		// Detects the soft keyboard by comparing the window's visible height between layout
		// passes. The listener is kept in keyboardListener so onDestroyView can remove the same
		// instance.
		mView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// 获得当前可视区域
				Rect r = new Rect();
				mView.getWindowVisibleDisplayFrame(r);
				// 计算视图可视高度
				int visibleHeight = r.bottom - r.top;

				// Positive when the visible area shrank since the previous layout. For example,
				// 1920 px before and 1100 px now gives 820, which is above the 150 px threshold
				// and is treated as the keyboard opening. On the first pass lastVisibleHeight is
				// 0, so the difference is negative and only the height is recorded.
				int hiddenHeight = lastVisibleHeight - visibleHeight;
				if (hiddenHeight > 150) {
					// 此时键盘展示开启
					if (keyboardShown) {
						// 关闭键盘
						new Thread() {
							@Override
							public void run() {
								// Runs on a new thread because Instrumentation's synchronous key
								// injection cannot be called from the main thread. keyboardShown
								// is set true only by togglePopup after it opens the popup and
								// hides the soft input, so a keyboard appearing over the open
								// popup gets a BACK key press and the flag is cleared.
								Instrumentation inst = new Instrumentation();
								inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
								keyboardShown = false;
							}
						}.start();
					} else if (accountPopup != null && accountPopup.isShowing()) {
						// 关闭popwindow
						accountPopup.dismiss();
					}
				}
				// Stored after every pass, so each comparison is against the previous layout
				// rather than a fixed baseline.
				lastVisibleHeight = visibleHeight;
			}
		});
	}

	/**
	 * Builds the dropdown data only when at least one account is saved. Otherwise accountListView,
	 * accountList and accountAdapter stay null, and the view and listener setup treat that as no
	 * history. The list follows the map's key-set iteration order.
	 */
	@Override
	protected void prepareData() {
		// 从本地获取存储的账号
		savedAccounts = AccountKeys.getSavedAccounts(
				getContext(),
				false);
		if (savedAccounts != null && savedAccounts.size() > 0) {
			// 创建下拉列表
			accountListView = new ListView(getContext());
			accountList = new ArrayList(savedAccounts.size());
			for(String key: savedAccounts.keySet()) {
				accountList.add(key);
			}
			accountAdapter = new ArrayAdapter<String>(getContext(),
					ResourceUtils.getLayoutId(getContext(),
							"com_dorvolin_layout_listview_item")
					, accountList);
			accountListView.setAdapter(accountAdapter);
		}

		// The username argument is stored here, and initViews copies it into the account field.
		Bundle bundle = getArguments();
		if (bundle != null) {
			savedUserName = bundle.getString(USER_NAME_ARG);
		}
	}

	@Override
	protected void initListeners() {
		registerView.setOnClickListener(this);
		retrievePwdView.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		backView.setOnClickListener(this);
		if (phoneLoginView != null) {
			phoneLoginView.setOnClickListener(this);
		}
		// Border, selector and row-click handling are set only when prepareData created the list
		// view.
		if (accountListView != null) {
			// 设置边框
			accountListView
					.setBackgroundResource(ResourceUtils.getDrawableId(
							getContext(),
							"com_dorvolin_round_rectangle_gray_stroke_gray"));
			accountListView
					.setSelector(getContext().getResources()
							.getDrawable(ResourceUtils.getDrawableId(getContext(),
									"com_dorvolin_selected_bg")));
			accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// The cast relies on the row layout com_dorvolin_layout_listview_item having a
					// TextView root, which ArrayAdapter requires when given only a layout id.
					TextView textView = (TextView) view;
					textView.setSelected(true);
					String userName = textView.getText().toString().trim();
					accountEdit.setText(userName);
					// 将光标移到最后
					accountEdit.setSelection(userName.length());
					// The trimmed row text is the key into savedAccounts, and its value is the
					// stored password for that account.
					String pwd = savedAccounts.get(userName);
					pwdEdit.setText(pwd);
					// The popup exists at this point because the list is only shown inside it.
					// Clearing keyboardShown stops the layout listener from injecting BACK after
					// the popup is gone.
					accountPopup.dismiss();
					keyboardShown = false;
				}
			});
		}
		// Without iv_more, touches on the account field go through TouchUtils.onDrawableTouch, and
		// its drawable click toggles the popup.
		if (moreIcon == null) {
			accountEdit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean consume = TouchUtils.onDrawableTouch(accountEdit,
							event,
							new TouchUtils.DrawableClickListener() {
								@Override
								public void onClick(View view) {
									togglePopup();
								}
							});
					// An unconsumed touch returns false, so the EditText handles it normally.
					// keyboardShown is cleared so that a keyboard opening afterwards only
					// dismisses the popup instead of injecting BACK.
					if(!consume) {
						// 未点击在图标上
						keyboardShown = false;
					}
					return consume;
				}
			});
		} else {
			moreIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					togglePopup();
				}
			});
		}

		// Without iv_clear, the password field's right drawable acts as a show/hide toggle instead
		// of a clear button.
		if (clearIcon == null) {
			pwdEdit.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return TouchUtils.onDrawableTouch(pwdEdit,
							event,
							new TouchUtils.DrawableClickListener() {
								@Override
								public void onClick(View view) {
									// 密码显示控制
									TransformationMethod transformationMethod = pwdEdit.getTransformationMethod();
									// Identity check against the shared singleton. If the field is
									// masked, it switches to HideReturnsTransformationMethod,
									// which shows the text, and uses the show icon; any other
									// method switches back to masking with the hide icon.
									if (PasswordTransformationMethod.getInstance() == transformationMethod) {
										pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
										pwdEdit.setCompoundDrawablesWithIntrinsicBounds(
												ResourceUtils.getDrawableId(getContext(),
														"com_dorvolin_icon_pwd"),
												0,
												ResourceUtils.getDrawableId(getContext(),
														"com_dorvolin_icon_pwd_show"),
												0);
									} else {
										pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
										pwdEdit.setCompoundDrawablesWithIntrinsicBounds(
												ResourceUtils.getDrawableId(getContext(),
														"com_dorvolin_icon_pwd"),
												0,
												ResourceUtils.getDrawableId(getContext(),
														"com_dorvolin_icon_pwd_hide"),
												0);
									}
								}
							});
				}
			});
		} else {
			clearIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pwdEdit.setText("");
				}
			});
		}
		// The watcher is added only when a clear icon exists, and keeps its visibility in step
		// with whether the password is empty.
		if(clearIcon != null) {
			pwdEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (s != null) {
						int length = s.length();
						if (length > 0) {
							clearIcon.setVisibility(View.VISIBLE);
						} else {
							clearIcon.setVisibility(View.GONE);
						}
					}
				}
			});
		}
	}

	/**
	 * Creates the PopupWindow lazily on first use, sized to the measured pixel width of
	 * accountLayout if present, otherwise of accountEdit. The width is read at that moment and is
	 * 0 before the view is measured. Later calls reuse the same window and only switch between
	 * shown and dismissed.
	 */
	private void togglePopup() {
		if (accountPopup == null) {
			accountPopup = new PopupWindow();
			int width;
			if(accountLayout != null) {
				width = accountLayout.getMeasuredWidth();
			} else {
				width = accountEdit.getMeasuredWidth();
			}
			// 设置宽度，PX
			accountPopup.setWidth(width);
			// 高度，自适应
			accountPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// 背景透明
			accountPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// 设置列表控件
			accountPopup.setContentView(accountListView);
		}
		if (accountPopup.isShowing()) {
			accountPopup.dismiss();
			keyboardShown = false;
		} else {
			// 在输入框下面弹出
			if(accountLayout == null) {
				accountPopup.showAsDropDown(accountEdit);
			} else {
				accountPopup.showAsDropDown(accountLayout);
			}
			// Opening the popup hides the soft input and sets keyboardShown. If the keyboard then
			// reappears while the popup is open, the layout listener closes it by injecting BACK.
			WebViewUtil.hideSoftInput(getActivity());
			keyboardShown = true;
		}
	}

	@Override
	public String getPageName() {
		return "普通账号登录";
	}

	/**
	 * For login, the trimmed username is checked first and the click stops at the first failing
	 * check with a toast, so the password rule is only tested for a valid username.
	 */
	@Override
	public void onClick(View v) {
		if (v == retrievePwdView) {// 忘记密码
			startFragment(new RetrievePwdFragment(), "retrieve_pwd_tag");
		} else if (v == registerView) {// 去注册
			startFragment(new AccountRegisterFragment(),
					"account_register_tag");
		} else if (v == loginButton) {// 登录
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
			// 调用登录接口登录
			LoginFlowHelper.startLogin(this, account, pwd, LoginFlowHelper.LOGIN_H5_KEY);
		} else if (v == backView) {// 返回
			pressBackOnActivity();
		} else if(v == phoneLoginView) {
			// 手机号登录
			startFragment(new PhoneLoginFragment(), "phone_login_tag");
		}
	}

	/**
	 * Dismisses an open popup when the fragment stops so it is not left showing, and resets
	 * keyboardShown with it.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (accountPopup != null && accountPopup.isShowing()) {
			accountPopup.dismiss();
			keyboardShown = false;
		}
	}

	/**
	 * Read only in initViews, so it must be called before the view is created to affect the back
	 * button.
	 */
	public void setBackVisibility(int backVisibility) {
		this.backVisibility = backVisibility;
	}

	/**
	 * Removes the keyboard listener and saves the field text so that initViews can fill it back in
	 * when the view is recreated. Throwable is swallowed in case the views were never created.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			mView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
			savedUserName = accountEdit.getText().toString();
			savedPwd = pwdEdit.getText().toString();
		} catch (Throwable t) {
		}
	}
}
