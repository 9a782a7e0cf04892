/*
 * Runs the one-time-code step of login, shown after an earlier step has produced a LoginResponse
 * passed in the arguments. The OTP length in that response selects a row of four or six
 * single-character boxes. Typing moves focus forward box by box, and the delete key steps back.
 * Filling the last box, or finding a 4- or 6-digit string on the clipboard at resume, calls
 * submitDynamicCode. That method verifies the code through LoginManager and, on success, hands the
 * stored response to PageContainerActivity.onLoginSuccess. initViews reads loginResponse without a
 * null check, so prepareData must have set it first.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvolin.sdk.app.ActivityLifecycleTracker;
import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.api.response.BaseResponse;
import com.dorvolin.sdk.api.response.LoginResponse;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.ToastUtils;

import java.io.Serializable;

/**
 * Both box rows live in the layout at once; only the one matching the OTP length is made visible,
 * and the listeners are wired on both.
 */
public class DynamicLoginFragment extends BaseFragment {

    private TextView switchAccountView;
    private LinearLayout fourDigitLayout;
    private LinearLayout sixDigitLayout;
    /**
     * Argument key under which prepareData expects a serialized LoginResponse.
     */
    public static final String KEY_LOGIN_RESPONSE = "login_response";
    /**
     * Stays null when the arguments lack the key; the success callback then only logs instead of
     * finishing login.
     */
    private LoginResponse loginResponse;
    /**
     * Attempt number for the current clipboard read; with the limit of 4 in checkClipboard, one
     * resume makes at most four reads, 100 ms apart.
     */
    private int clipboardRetryCount = 1;

    @Override
    protected int getLayoutId() {
        // The layout is looked up by name at runtime through ResourceUtils, not through a
        // generated R constant.
        return ResourceUtils.getLayoutId(getContext(), "com_dorvolin_fragment_dynamic_pwd");
    }

    @Override
    protected void initViews() {
        fourDigitLayout = findView("ll_et4");
        sixDigitLayout = findView("ll_et6");
        switchAccountView = findView("tv_switch_account");
        // setFlags replaces every paint flag with underline alone, which is why anti-aliasing is
        // switched back on in the next line.
        switchAccountView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        switchAccountView.getPaint().setAntiAlias(true);

        // Only an OTP length of exactly 6 shows the six-box row; any other value, 4 or not, falls
        // back to four boxes.
        if (loginResponse.getOtpLength() == 6) {
            sixDigitLayout.setVisibility(View.VISIBLE);
            fourDigitLayout.setVisibility(View.GONE);
        } else {
            fourDigitLayout.setVisibility(View.VISIBLE);
            sixDigitLayout.setVisibility(View.GONE);
        }
        // Focus goes to the first box of whichever layout is visible. initListeners later also
        // requests focus on the four-digit first box, then again on the visible layout's.
        if (sixDigitLayout.getVisibility() == View.VISIBLE) {
            sixDigitLayout.getChildAt(0).requestFocus();
        } else {
            fourDigitLayout.getChildAt(0).requestFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume gets a fresh budget of attempts, so a code copied in another app is picked
        // up on return.
        clipboardRetryCount = 1;
        checkClipboard();
    }

    /**
     * 检查剪切板并获取文字，失败时延迟重试
     */
    private void checkClipboard() {
        // Attempts 1 to 4 run; when a failure has pushed the count to 5, the posted retry stops
        // here.
        if (clipboardRetryCount > 4) {
            return;
        }

        try {
            // A null clip, an empty clip or an item with no text makes one of these calls throw,
            // which lands in the catch and schedules another read.
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = clipboardManager.getPrimaryClip();
            ClipData.Item item = data.getItemAt(0);
            String dynamicCodeFromClipData = item.getText().toString();
            Logger.d("获取到剪切板内容长度: " + dynamicCodeFromClipData.length());
            // The length test does not depend on the visible row, so "482913" is submitted even
            // while four boxes show; "12a4" or "12345" are ignored.
            if ((dynamicCodeFromClipData.length() == 4 || dynamicCodeFromClipData.length() == 6)
                    && TextUtils.isDigitsOnly(dynamicCodeFromClipData)) {
                // The clipboard text is sent as is; the boxes are not filled with it.
                submitDynamicCode(dynamicCodeFromClipData);
                //成功获取到剪切板后把其清空
                ClipData clipData = ClipData.newPlainText("Label", "");
                // Emptying the clipboard keeps a later resume from submitting the same code again.
                clipboardManager.setPrimaryClip(clipData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("重试获取到剪切板内容次数： " + clipboardRetryCount);
            // Incremented before the retry is posted, so the guard at the top sees the new count.
            clipboardRetryCount++;
            // The retry runs on the main thread after 100 ms; a failure there posts the next one
            // until the count passes 4.
            ActivityLifecycleTracker.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkClipboard();
                }
            }, 100);
        }
    }

    @Override
    protected void prepareData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable response = bundle.getSerializable(KEY_LOGIN_RESPONSE);
            if (response != null) {
                // Any other Serializable stored under this key would throw ClassCastException
                // here.
                loginResponse = (LoginResponse) response;
            }
        }
    }

    @Override
    protected void initListeners() {
        // Clicks reach onClick, which only reacts to this view.
        switchAccountView.setOnClickListener(this);

        int childCount = fourDigitLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            EditText editText = (EditText) fourDigitLayout.getChildAt(i);
            // The tag holds the box's position, which both listeners use to find the next and
            // previous boxes.
            editText.setTag(i);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // count is the number of characters just inserted, so clearing a box (count 0)
                    // moves nothing, and a multi-character paste (count above 1) moves nothing
                    // either.
                    if (count == 1) {
                        int index = (int) editText.getTag();
                        // Filling a box other than the last moves focus on; filling the last one,
                        // index 3 of 4, submits with null so the boxes are read.
                        if ((index + 1) < childCount) {
                            EditText nextEditText = (EditText) fourDigitLayout.getChildAt(index + 1);
                            nextEditText.requestFocus();
                        } else {
                            submitDynamicCode(null);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // Handles the delete key itself so an empty box can step back to the previous one.
            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    Logger.d("KeyEvent = " + keyEvent.toString());
                    // 删除键：先清空当前格，当前格为空则清空并聚焦上一格
                    if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // Consuming the key-down stops the EditText's own deletion, so all
                        // clearing happens on key-up below.
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        // This is the same box the listener is attached to, found again through
                        // its tag.
                        EditText currentEditText = (EditText) fourDigitLayout.getChildAt((Integer) editText.getTag());
                        String content = currentEditText.getText().toString();
                        if (!TextUtils.isEmpty(content)) {
                            currentEditText.setText("");
                            return true;
                        } else {
                            // The first box has no previous one, so on an empty first box the
                            // event falls through to return false.
                            if (((Integer) editText.getTag() - 1) >= 0) {
                                EditText preEditText = (EditText) fourDigitLayout.getChildAt((Integer) editText.getTag() - 1);
                                // Clearing the previous box gives count 0 in its watcher, so focus
                                // is not pushed forward again before the next line moves it back.
                                preEditText.setText("");
                                preEditText.requestFocus();
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
        }
        // Superseded by the focus request after the six-box loop, which targets the visible row.
        fourDigitLayout.getChildAt(0).requestFocus();

        int sixChildCount = sixDigitLayout.getChildCount();
        // Same wiring as the four-box loop, bounded by the six-box count.
        for (int i = 0; i < sixChildCount; i++) {
            EditText editText = (EditText) sixDigitLayout.getChildAt(i);
            editText.setTag(i);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    if (count == 1) {
                        int index = (int) editText.getTag();
                        // With six boxes, filling index 5 submits; indexes 0 to 4 move focus on.
                        if ((index + 1) < sixChildCount) {
                            EditText nextEditText = (EditText) sixDigitLayout.getChildAt(index + 1);
                            nextEditText.requestFocus();
                        } else {
                            submitDynamicCode(null);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            editText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    Logger.d("KeyEvent = " + keyEvent.toString());
                    if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        EditText currentEditText = (EditText) sixDigitLayout.getChildAt((Integer) editText.getTag());
                        String content = currentEditText.getText().toString();
                        if (!TextUtils.isEmpty(content)) {
                            currentEditText.setText("");
                            return true;
                        } else {
                            if (((Integer) editText.getTag() - 1) >= 0) {
                                EditText preEditText = (EditText) sixDigitLayout.getChildAt((Integer) editText.getTag() - 1);
                                preEditText.setText("");
                                preEditText.requestFocus();
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
        }
        (sixDigitLayout.getVisibility() == View.VISIBLE ? sixDigitLayout : fourDigitLayout).getChildAt(0).requestFocus();
    }

    @Override
    public String getPageName() {
        // Page name reported to the base fragment.
        return "动态密码登录";
    }

    /**
     * A non-empty argument is used as the code; null or empty means the trimmed text of every box
     * in the visible row is joined in order.
     */
    private void submitDynamicCode(String dynamicCodeFromClipData) {
        Logger.d("dynamicCodeFromClipData is empty = " + TextUtils.isEmpty(dynamicCodeFromClipData));
        // Boxes "1", "2", "" and "4" join to "124", which fails the length check below and shows
        // the error toast.
        StringBuffer buffer = new StringBuffer();
        if (!TextUtils.isEmpty(dynamicCodeFromClipData)) {
            buffer.append(dynamicCodeFromClipData);
        } else {
            if (sixDigitLayout.getVisibility() == View.VISIBLE) {
                for (int i = 0; i < sixDigitLayout.getChildCount(); i++) {
                    buffer.append(((EditText) sixDigitLayout.getChildAt(i)).getText().toString().trim());
                }
            } else {
                for (int i = 0; i < fourDigitLayout.getChildCount(); i++) {
                    buffer.append(((EditText) fourDigitLayout.getChildAt(i)).getText().toString().trim());
                }
            }
        }
        String dynamicCode = buffer.toString();
        // Only a joined length of 4 or 6 is sent; the isEmpty test is already covered by the
        // length test.
        if (!TextUtils.isEmpty(dynamicCode) && (dynamicCode.length() == 4 || dynamicCode.length() == 6)) {
            // The success callback ignores the response body and finishes login with the
            // LoginResponse received in the arguments.
            LoginManager.getInstance().verifyDynamicCode(getContext(), dynamicCode, new AuthCallback() {
                @Override
                public void onAuthResult(BaseResponse response) {
                    if (loginResponse != null) {
                        // Marks the stored response with auth type "0" before it is handed on.
                        loginResponse.setAuthType("0");
                        // The callback can arrive after the page has closed; the cast assumes the
                        // host is PageContainerActivity.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ((PageContainerActivity) getActivity()).onLoginSuccess(loginResponse, loginResponse.getUserName()
                                    , loginResponse.getPassword(), false);
                        }
                    } else {
                        Logger.e("mLoginResponseData == null");
                    }
                }

                @Override
                public void onError(int errCode, String msg) {
                    // 输错验证码则全清空并且聚焦再首位
                    if (sixDigitLayout.getVisibility() == View.VISIBLE) {
                        for (int i = 0; i < sixDigitLayout.getChildCount(); i++) {
                            ((EditText) sixDigitLayout.getChildAt(i)).setText("");
                        }
                        // Clearing each box gives count 0 in its watcher, so no focus move or
                        // resubmission is triggered before focus returns to the first box.
                        sixDigitLayout.getChildAt(0).requestFocus();
                    } else {
                        for (int i = 0; i < fourDigitLayout.getChildCount(); i++) {
                            ((EditText) fourDigitLayout.getChildAt(i)).setText("");
                        }
                        fourDigitLayout.getChildAt(0).requestFocus();
                    }
                }
            });
        } else {
            // Reached when the boxes are not all filled, so the joined code has the wrong length.
            ToastUtils.showActivityToast(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_dynamic_code_error"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == switchAccountView) {
            // The tag check keeps repeated taps from stacking more than one QuickLoginFragment.
            if (!isFragmentAdded("quick_login_tag")) {
                startFragment(new QuickLoginFragment(), "quick_login_tag");
            }
        }
    }
}
