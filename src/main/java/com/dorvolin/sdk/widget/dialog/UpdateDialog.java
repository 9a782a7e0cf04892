/*
 * Shows an update prompt whose notes may contain HTML. The update button opens a progress dialog
 * and downloads the package to savePath, installing it when done. Each button reports the user's
 * choice, "update" or "cancel", to LoginManager with eventKey and ignores the reply. When
 * forceUpdate is set the close control is hidden, and back or outside touches never close the
 * dialog. After showing, the window is resized to the content's measured size.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolin.sdk.api.response.BaseResponse;
import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.receiver.DownloadReceiver;
import com.dorvolin.sdk.util.AppUpdateHelper;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.PatchDownloader;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.ToastUtils;

public class UpdateDialog extends BaseDialog {

    private TextView contentText;
    private Button updateButton;
    private View closeView;

    private View contentView;

    private String mUrl;
    private String savePath;
    private boolean forceUpdate;

    private String eventKey;

    private String updateContent;

    public UpdateDialog(Activity activity, String mUrl, String savePath, boolean forceUpdate, String eventKey, String content) {
        super(activity);
        this.mUrl = mUrl;
        this.savePath = savePath;
        this.forceUpdate = forceUpdate;
        this.eventKey = eventKey;
        this.updateContent = content;
    }


    @Override
    protected void initView() {
        // Inflated with no parent, so the root's own layout size is not applied; show sizes the
        // window by measuring instead.
        contentView = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity, "com_dorvolin_dialog_version_update"), null);
        getWindow().setContentView(contentView);
        updateButton = contentView.findViewById(ResourceUtils.getViewId(mActivity, "btn_update"));
        closeView = contentView.findViewById(ResourceUtils.getViewId(mActivity, "tv_close"));
        contentText = contentView.findViewById(ResourceUtils.getViewId(mActivity, "tv_content"));
        if (!TextUtils.isEmpty(updateContent)) {
            // The two-argument fromHtml exists from API 24 on; older versions use the one-argument
            // form. Null or empty content leaves the layout's default text.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                contentText.setText(Html.fromHtml(updateContent, Html.FROM_HTML_MODE_COMPACT));
            } else {
                contentText.setText(Html.fromHtml(updateContent));
            }
        }
        // With forceUpdate there is no close control, so the update button is the user's only way
        // forward.
        if (forceUpdate) {
            closeView.setVisibility(View.GONE);
        } else {
            closeView.setVisibility(View.VISIBLE);
        }

        // Back press and outside touches cannot close the dialog, so a non-forced cancel always
        // goes through closeView and is reported.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void bindEvents() {
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each click creates and shows a new progress dialog that the download
                    // callbacks own.
                    UpdateProgressDialog progressDialog = new UpdateProgressDialog(mActivity);
                    progressDialog.show();
                    // On completion the progress dialog closes and the downloaded file is
                    // installed; on failure it closes and a connection-failure toast is shown;
                    // progress values go straight to the progress dialog.
                    AppUpdateHelper.downloadApkWithCallback(mActivity, mUrl, savePath, new PatchDownloader.DownloadListener() {
                        @Override
                        public void onComplete(String filePath) {
                            progressDialog.dismiss();
                            DownloadReceiver.installApk(mActivity, filePath);
                        }

                        @Override
                        public void onFail(String error) {
                            Logger.e("下载失败："+error);
                            progressDialog.dismiss();
                            ToastUtils.showActivityToast(mActivity, ResourceUtils.getString(mActivity, "com_dorvolin_connection_fail"));
                        }

                        @Override
                        public void onProgress(float progress) {
                            progressDialog.setProgress(progress);
                        }
                    });
                    // The choice is reported as soon as the download starts, not after it
                    // finishes, and both callback bodies are empty.
                    LoginManager.getInstance().submitUpdateChoice(mActivity, eventKey, "update", new AuthCallback() {
                        @Override
                        public void onAuthResult(BaseResponse response) {
                        }

                        @Override
                        public void onError(int code, String message) {

                        }
                    });
                } catch (Exception e) {//下载异常，关闭弹窗
                    e.printStackTrace();
                    dismiss();
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().submitUpdateChoice(mActivity, eventKey, "cancel", new AuthCallback() {
                    @Override
                    public void onAuthResult(BaseResponse response) {
                    }

                    @Override
                    public void onError(int code, String message) {

                    }
                });

                // The cancel report is only sent, not awaited, before the dialog closes.
                UpdateDialog.this.dismiss();

            }
        });

    }

    @Override
    public void show() {
        super.show();
        DisplayMetrics activityDisplayMetrics = mActivity.getResources().getDisplayMetrics();
        Logger.e("gamesdk","--> activityDisplayMetrics.density = "+activityDisplayMetrics.density+" ,activityDisplayMetrics.densityDpi = "+activityDisplayMetrics.densityDpi+" activityDisplayMetrics.scaledDensity ="+activityDisplayMetrics.scaledDensity);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Passing 0 for both specs means UNSPECIFIED, so the content reports its natural size, and
        // the window is set to exactly those pixels.
        contentView.measure(0, 0);
        params.width = contentView.getMeasuredWidth();
        params.height = contentView.getMeasuredHeight();
        getWindow().setAttributes(params);
        Logger.e("gamesdk","--> params.width = "+params.width+" ,params.height = "+params.height);
    }
}
