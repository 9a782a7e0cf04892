/*
 * Shows a cancelable diagnostics dialog listing the device ID, IMEI, OAID, channel ID and app ID.
 * Each value has a copy button that puts it on the clipboard and shows a toast. initView fills the
 * rows and requests the OAID asynchronously; a row whose value is empty or unavailable is hidden.
 * bindEvents wires the copy buttons and a clear action, and it needs initView to have run first
 * because it reads the views assigned there. show() then resizes the window to the content's
 * measured size.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvolin.sdk.callback2.ResultCallback;
import com.dorvolin.sdk.callback2.SdkCallbacks;
import com.dorvolin.sdk.thirdsdk.oaid.OaidManager;
import com.dorvolin.sdk.util.ClearDataUtil;
import com.dorvolin.sdk.util.ClipboardUtil;
import com.dorvolin.sdk.util.DeviceInfo;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.SswlConfigLoader;
import com.dorvolin.sdk.util.ToastUtils;

public class DeviceInfoDialog extends BaseDialog {
    private View contentView;
    private View clearButton;
    private TextView deviceIdText;
    private Button copyDeviceIdButton;
    private TextView imeiText;
    private Button copyImeiButton;
    private TextView channelIdText;
    private Button copyChannelIdButton;
    private TextView appIdText;
    private Button copyAppIdButton;
    private TextView versionText;
    private ImageView iconView;
    private TextView oaidText;
    private Button copyOaidButton;

    public DeviceInfoDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void initView() {
        // The layout is looked up by resource name at runtime, so each view lookup below fails if
        // the layout lacks that name.
        contentView = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "com_dorvolin_dialog_param"), null);
        getWindow().setContentView(contentView);

        deviceIdText = (TextView) findViewByName(contentView, "tv_deviceid");
        copyDeviceIdButton = (Button) findViewByName(contentView, "btn_copy_deviceid");
        imeiText = (TextView) findViewByName(contentView, "tv_imei");
        copyImeiButton = (Button) findViewByName(contentView, "btn_copy_imei");
        channelIdText = (TextView) findViewByName(contentView, "tv_channel_id");
        copyChannelIdButton = (Button) findViewByName(contentView, "btn_copy_channel_id");
        clearButton = findViewByName(contentView, "btn_clear");
        appIdText = (TextView) findViewByName(contentView, "tv_appid");
        copyAppIdButton = (Button) findViewByName(contentView, "btn_copy_appid");
        oaidText = (TextView) findViewByName(contentView, "tv_oaid");
        versionText = (TextView) findViewByName(contentView, "tv_version");
        copyOaidButton = (Button) findViewByName(contentView, "btn_copy_oaid");

        // The device ID row is always shown, while the IMEI and OAID rows can be hidden below.
        deviceIdText.setText(DeviceInfo.getDeviceId(getContext()));
        String imei = DeviceInfo.getImei(getContext());
        // An empty or null IMEI hides the whole "ll_imei" row, not just its text, so the copy
        // button disappears with it.
        if (!TextUtils.isEmpty(imei)) {
            imeiText.setText(imei);
        } else {
            findViewByName(contentView, "ll_imei").setVisibility(View.GONE);
        }
        channelIdText.setText(SswlConfigLoader.resolveChannel(getContext()));
        appIdText.setText(SswlConfigLoader.getAppId(getContext()));
        versionText.setText("SDK版本：v5.0.12");
        // The OAID arrives through a callback instead of a return value, so its row keeps the
        // layout's placeholder text until onSucceed or onFail runs.
        OaidManager.getInstance().requestOaid(mActivity.getApplication(), new ResultCallback() {
            @Override
            public void onSucceed(String oaid) {
                // A successful request with an empty OAID is treated like a failure, and its row
                // is hidden.
                if (TextUtils.isEmpty(oaid)) {
                    findViewByName(contentView, "ll_oaid").setVisibility(View.GONE);
                } else {
                    oaidText.setText(oaid);
                }
            }

            @Override
            public void onFail(String error) {
                findViewByName(contentView, "ll_oaid").setVisibility(View.GONE);
            }
        });
        // The user can close the dialog with back or with a tap outside it.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * Each copy button trims the text its view currently shows and copies that, so a hidden row's
     * button copies whatever the view was left holding.
     */
    @Override
    protected void bindEvents() {
        copyDeviceIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtil.copyToClipboard(mActivity, deviceIdText.getText().toString().trim());
                ToastUtils.showActivityToast(mActivity, "Device ID已复制到剪贴板");
            }
        });

        copyImeiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtil.copyToClipboard(mActivity, imeiText.getText().toString().trim());
                ToastUtils.showActivityToast(mActivity, "IMEI已复制到剪贴板");
            }
        });
        copyChannelIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtil.copyToClipboard(mActivity, channelIdText.getText().toString().trim());
                ToastUtils.showActivityToast(mActivity, "channelId已复制到剪贴板");
            }
        });
        copyAppIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtil.copyToClipboard(mActivity, appIdText.getText().toString().trim());
                ToastUtils.showActivityToast(mActivity, "appId已复制到剪贴板");
            }
        });
        copyOaidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtil.copyToClipboard(mActivity, oaidText.getText().toString().trim());
                ToastUtils.showActivityToast(mActivity, "oaid已复制到剪贴板");
            }
        });

        // Clear wipes stored data, closes this dialog and the host activity, then tells the game
        // to switch accounts.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The steps share one try block, so if clearData throws, the dialog stays open and
                // no switch-account event is sent.
                try {
                    ClearDataUtil.clearData(getContext().getApplicationContext());
                    dismiss();
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                    // The event callback is a static that may not be registered, so it is
                    // null-checked before use.
                    if (SdkCallbacks.eventCallback != null) {
                        SdkCallbacks.eventCallback.onSwitchAccount();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sizes the window to its content after super.show(). measure(0, 0) passes UNSPECIFIED specs
     * on both axes, so the measured width and height are the content's natural size, and these
     * replace the window's default size.
     */
    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        contentView.measure(0, 0);
        attributes.width = contentView.getMeasuredWidth();
        attributes.height = contentView.getMeasuredHeight();
        getWindow().setAttributes(attributes);
    }
}
