/*
 * Shows a one-tap login page listing every account this device can log into without typing:
 * accounts with a saved password and accounts with a stored local token, merged without duplicates
 * into accountList. prepareData builds that list together with the ListView and its adapter,
 * initViews fills the account field from the first entry when the list already exists, and
 * initListeners wires the clicks and the drop-down's delete handling. Tapping the field opens the
 * list in a PopupWindow; picking an entry copies it into the field, and tapping the delete-icon
 * region removes the account from the list, from both maps and from storage. The enter button logs
 * in with the saved password when the name is in accountPasswords, otherwise with the local token,
 * and opens the account login page when that fails.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvolin.sdk.config.SdkConstants;
import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.api.response.BaseResponse;
import com.dorvolin.sdk.api.response.LoginResponse;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.util.AccountKeys;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.SpUtil;
import com.dorvolin.sdk.util.SswlConfigLoader;
import com.dorvolin.sdk.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 快速登录页面，通过已登录账号，直接登录
 */
public class QuickLoginFragment extends BaseFragment {

    private EditText accountEdit;

    private RelativeLayout inputLayout;

    /**
     * Created on the first tap of the input and reused after that, always holding the same
     * ListView.
     */
    private PopupWindow dropDownWindow;

    /**
     * Raw screen coordinates of the last touch on the list. The touch listener writes them before
     * the item click fires, and the item click reads them to decide whether the delete icon was
     * hit.
     */
    private int touchX;

    private int touchY;

    private TextView accountLoginText;
    private TextView accountRegisterText;
    private TextView phoneLoginText;

    private Button enterButton;

    /**
     * Merged account names shown in the drop-down, with no duplicates. It is also the adapter's
     * backing list, so changes made here show up in the list. It stays null when there are neither
     * saved passwords nor local tokens.
     */
    private List<String> accountList;

    private ListView accountListView;

    private ArrayAdapter<String> accountAdapter;

    /**
     * Maps account name to saved password; a name found here is logged in with its password rather
     * than with a token.
     */
    private Map<String, String> accountPasswords;

    /**
     * Maps account name to a locally stored token, used for names that have no saved password.
     */
    private Map<String, String> localTokens;

    /**
     * Account from the last successful login, parsed in prepareData; it stays empty when nothing
     * is stored or the stored value does not match the expected format.
     */
    private String lastAccount = "";


    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(getContext(), "com_dorvolin_fragment_quick_login");
    }

    @Override
    protected void initViews() {
        accountEdit = findView("et_account");
        enterButton = findView("btn_enter_game");
        accountRegisterText = findView("tv_go_account_register");
        phoneLoginText = findView("tv_go_phone_login");
        accountLoginText = findView("tv_go_account_login");

        // The account-login link is hidden only by a stored preference flag, and it is shown when
        // the flag was never written (default true).
        boolean isShowAccountLogin = SpUtil.getPreferences(getContext()).getBoolean("is_show_account_login", true);
        if (!isShowAccountLogin) {  // 账号登录入口
            accountLoginText.setVisibility(View.INVISIBLE);
        }

        if (!SswlConfigLoader.isShowAccountRegister()) { // 账号注册入口
            accountRegisterText.setVisibility(View.INVISIBLE);
        }

        // This only takes effect when prepareData has already built the list; the first entry is
        // the preferred account.
        if (accountList != null && accountList.size() > 0) {
            accountEdit.setText(accountList.get(0));
        }

        // 输入层，点击输入层的时候，也显示下拉列表
        inputLayout = findView("rl_et");
    }

    @Override
    protected void prepareData() {
        // 已保存密码的账号
        accountPasswords = AccountKeys.getSavedAccounts(getContext(), false);
        // 本地保存的账号token
        localTokens = AccountKeys.getLocalTokens(getContext());

        // Saved-password accounts go in first, in the map's iteration order.
        if (accountPasswords != null && accountPasswords.size() > 0) {
            accountList = new ArrayList<>();
            for (String key : accountPasswords.keySet()) {
                // 准备数据源（已保存密码的账号列表）
                accountList.add(key);
            }
        }
        // 获得上次登录成功的账号
        String lastAccountInfo = SpUtil.getSavedAccount(getContext());

        if (!TextUtils.isEmpty(lastAccountInfo)) {

            // The stored value must split into exactly two non-empty comma-separated parts, and
            // only the first is used. For example, "alice,xyz" gives lastAccount "alice", while
            // "alice" or "alice," leaves it empty.
            String[] accountInfo = lastAccountInfo.split(",");
            if (accountInfo.length == 2 && !TextUtils.isEmpty(accountInfo[0]) && !TextUtils.isEmpty(accountInfo[1])) {
                lastAccount = accountInfo[0];
            }
        }

        // Token accounts are appended after the password accounts, skipping names already listed
        // and empty names. The last-login account moves to index 0 only when it is added by this
        // loop. Example: passwords {a}, tokens iterated as a, b, c, and lastAccount c give [a],
        // then [a, b], then [c, a, b].
        if (localTokens != null && localTokens.size() > 0) {
            // 如果本地Token列表，不为空
            if (accountList == null) {
                // 保存密码的列表如果为空
                accountList = new ArrayList<>();
            }
            for (String key : localTokens.keySet()) {
                if (accountList.contains(key)) {
                    continue;
                }
                if (!TextUtils.isEmpty(key)) { // 排除空用户名

                    // 上次登录成功  用户名  -->在保存密码账号中，不存在
                    if (key.equals(lastAccount)) {
                        // 必须放首位
                        accountList.add(0, key);
                    } else {
                        accountList.add(key);
                    }
                }
            }
        }

        // The ListView and adapter exist only when there is at least one account; elsewhere a null
        // accountListView means there is no drop-down.
        if (accountList != null && accountList.size() > 0) {
            accountListView = new ListView(getContext());

            accountAdapter = new ArrayAdapter<String>(getContext(), ResourceUtils.getLayoutId(getContext(), "com_dorvolin_layout_listview_item_with_del"),
                    ResourceUtils.getViewId(getContext(), "tv_account"), accountList);
            accountListView.setAdapter(accountAdapter);
        }
    }

    @Override
    protected void initListeners() {
        Log.w("devlog", "initListeners...");
        accountLoginText.setOnClickListener(this);
        accountRegisterText.setOnClickListener(this);
        phoneLoginText.setOnClickListener(this);
        enterButton.setOnClickListener(this);
        accountEdit.setOnClickListener(this);
        if (inputLayout != null) {
            inputLayout.setOnClickListener(this);
        }

        if (accountListView != null) {
            accountListView.setBackgroundResource(ResourceUtils.getDrawableId(getContext(), "com_dorvolin_round_rectangle_gray_stroke_gray"));
            accountListView.setSelector(getContext().getResources().getDrawable(ResourceUtils.getDrawableId(getContext(), "com_dorvolin_selected_bg")));
                // Returning false leaves the touch unconsumed, so the ListView still turns it into
                // an item click; this listener only records where the finger was.
                accountListView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // 记录点击在屏幕的x，y坐标
                        touchX = (int) event.getRawX();
                        touchY = (int) event.getRawY();
                        return false;
                    }
                });

                accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        // 在点击的item中查找删除按钮
                        RelativeLayout relativeLayout = (RelativeLayout) view;
                        relativeLayout.setSelected(true);
                        TextView accountText = relativeLayout.findViewById(ResourceUtils.getViewId(getContext(), "tv_account"));
                        ImageView deleteImage = relativeLayout.findViewById(ResourceUtils.getViewId(getContext(), "iv_delete"));
                        // The hit region starts at the delete icon's top-left corner on screen and
                        // extends by the whole row's measured width and height. Example: an icon
                        // at (600, 300) in a 500×80 row gives x 600–1100 and y 300–380. A touch
                        // inside that region counts as delete; a touch anywhere else selects the
                        // account.
                        int[] location = new int[2];
                        deleteImage.getLocationOnScreen(location);
                        int startX = location[0];
                        int startY = location[1];
                        int endX = startX + view.getMeasuredWidth();
                        int endY = startY + view.getMeasuredHeight();
                        if (touchY >= startY && touchY <= endY && touchX >= startX && touchX <= endX) {
                            Logger.d("点击了删除账号");
                            // 在这一片区域范围内，才识别为点击删除

                            if (accountList != null && accountList.size() >= position) {
                                // The removed name is then dropped from whichever map holds it,
                                // together with its stored password or token, so it does not come
                                // back the next time the list is built.
                                String accountName = accountList.remove(position);// 点击删除
                                if (accountPasswords.containsKey(accountName)) {
                                    accountPasswords.remove(accountName);
                                    //删除SP里的账号密码
                                    AccountKeys.removeAccount(getContext(), accountName);
                                }
                                if (localTokens.containsKey(accountName)) {
                                    // 删除本地保存的token
                                    localTokens.remove(accountName);
                                    AccountKeys.removeLocalToken(getContext(), accountName);
                                }
                                accountAdapter.remove(accountName);    //刷新下
                                accountAdapter.notifyDataSetChanged();
                                // With no accounts left this page has nothing to offer. It clears
                                // the field, opens account login with its back control hidden, and
                                // pops the back stack through quick_login_tag, which takes this
                                // page off the stack.
                                if (accountList.size() == 0) {
                                    // 账号列表为空
                                    accountEdit.setText("");
                                    AccountLoginFragment fragment = new AccountLoginFragment();
                                    fragment.setBackVisibility(View.GONE);
                                    startFragmentWithBackStack(fragment, "account_login_tag", false);
                                    popBackStackInclusive("quick_login_tag");
                                } else {
                                    // Otherwise the field shows the new first entry, since the
                                    // deleted name may have been the one in the field.
                                    accountEdit.setText(accountList.get(0));
                                }
                            }

                        } else {
                            accountEdit.setText(accountText.getText().toString().trim());
                        }
                        // The popup is dismissed in both cases. dropDownWindow is already set
                        // here, because item clicks can only come from the list while the popup
                        // holding it is shown.
                        dropDownWindow.dismiss();
                    }
                });
            }
    }


    @Override
    public void onClick(View v) {
        Log.i("devlog", "点击...");
        // Any tap while the list is open closes the list first. Taps on the field or its layout
        // stop there, so tapping the input toggles the list; taps on other views go on to their
        // own action.
        if (dropDownWindow != null) {
            if (dropDownWindow.isShowing()) {
                // 如果存在，且显示，就关闭
                dropDownWindow.dismiss();
                if (v == accountEdit || v == inputLayout) {
                    // 当下拉框显示后，点击输入框，或者输入框图片,就只关闭下拉列表，不触发后续点击事件
                    return;
                }
            }

        }

        if (v == accountRegisterText) {
            // go to  账号注册
            startFragment(new AccountRegisterFragment(), "account_register_tag");
        } else if (v == accountLoginText) {
            // go to 账号登录界面
            startFragment(new AccountLoginFragment(), "account_login_tag");
        } else if (v == phoneLoginText) {
            // go to 手机号登录界面
            startFragment(new PhoneLoginFragment(), "phone_login_tag");
        } else if (v == enterButton) {
            // 直接登录
            final String userName = accountEdit.getText().toString();


            // Names with a saved password take the password route. Every other name, including one
            // typed by hand, is looked up in the token map.
            if (accountPasswords.containsKey(userName)) {
                // 账号登录
                // 读取保存在SP 中的登录成功过的 密码
                String userPwd = accountPasswords.get(userName);
                // A blank or whitespace-only password counts as missing; the user gets a toast and
                // is sent to account login with the name filled in.
                if (!TextUtils.isEmpty(userPwd) && !TextUtils.isEmpty(userPwd.trim())) {
                    LoginManager.getInstance().loginNormalAccount(getContext(), userName, userPwd, new AuthCallback() {

                        @Override
                        public void onAuthResult(BaseResponse authResult) {

                            LoginResponse loginResult = (LoginResponse) authResult;

                            // The callback can arrive after the page's activity is gone or
                            // finishing. Past this check, the cast assumes the host is a
                            // PageContainerActivity.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            ((PageContainerActivity) getActivity()).onLoginSuccess(loginResult, userName, userPwd, false);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            // A network failure is only logged, leaving the user on this page to
                            // retry; any other error opens account login with the name prefilled.
                            if (SdkConstants.ResponseKeys.NETWORK_UNAVAILABLE == errorCode) {
                                Logger.e("网络不可用");
                            } else {

                                AccountLoginFragment fragment = new AccountLoginFragment();
                                Bundle bundle = new Bundle();

                                bundle.putString("user_name", userName);

                                fragment.setArguments(bundle);
                                startFragment(fragment, "account_login_tag");
                            }
                        }
                    });
                } else {
                    ToastUtils.showActivityToast(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_quick_login_pwd_empty"));

                    AccountLoginFragment fragment = new AccountLoginFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("user_name", userName);
                    fragment.setArguments(bundle);
                    startFragment(fragment, "account_login_tag");
                }
            } else {
                // 本地token 登录
                String token = localTokens.get(userName);
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(token.trim())) {
                    LoginManager.getInstance().loginWithToken(getContext(), userName, token, new AuthCallback() {
                        @Override
                        public void onAuthResult(BaseResponse authResult) {
                            LoginResponse loginResult = (LoginResponse) authResult;

                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            ((PageContainerActivity) getActivity()).onLoginSuccess(loginResult, userName, loginResult.getPassword(), false);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            if (SdkConstants.ResponseKeys.NETWORK_UNAVAILABLE == errorCode) {
                                Logger.e("网络不可用");
                            } else {

                                AccountLoginFragment fragment = new AccountLoginFragment();
                                Bundle bundle = new Bundle();

                                bundle.putString("user_name", userName);


                                fragment.setArguments(bundle);
                                startFragment(fragment, "account_login_tag");
                            }
                        }
                    });
                } else {
                    // 本地token不存在的情况
                    ToastUtils.showActivityToast(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_local_token_empty"));

                    AccountLoginFragment fragment = new AccountLoginFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("user_name", userName);
                    fragment.setArguments(bundle);
                    startFragment(fragment, "account_login_tag");
                }
            }
        } else if (v == accountEdit || v == inputLayout) {
            // 点击了 选信息框
            if (accountListView == null) {
                // 只有当 列表有数据时，才会显示
                return;
            }

            // The width is read once, when the popup is first built, and taken from the outer
            // input layout when that exists. Later changes to the layout's size do not resize the
            // popup.
            if (dropDownWindow == null) {
                dropDownWindow = new PopupWindow();

                int width = accountEdit.getMeasuredWidth();
                if (inputLayout != null) {
                    // 如果有输入层，宽度取外面的输入层
                    width = inputLayout.getMeasuredWidth();
                }

                // 设置宽（确保弹窗的宽度》输入布局的宽度》因为，弹窗和输入布局有相邻的线）
                dropDownWindow.setWidth(width);
                // 设置高度
                dropDownWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                // 透明背景
                dropDownWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // 设置窗口要显示的view,  下拉框的ListView
                dropDownWindow.setContentView(accountListView);
            }

            // The popup is anchored under the same view its width came from, so the two line up.
            if (inputLayout != null) {
                dropDownWindow.showAsDropDown(inputLayout);
            } else {
                dropDownWindow.showAsDropDown(accountEdit);
            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the list when the page stops, so the popup is not left showing while the page is
        // out of view.
        if (dropDownWindow != null && dropDownWindow.isShowing()) {
            dropDownWindow.dismiss();
        }
    }

    @Override
    public boolean isFlagEnabled() {
        return false;
    }

    @Override
    public String getPageName() {
        return "快速登录";
    }
}
