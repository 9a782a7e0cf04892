/*
 * Runs one request as an AsyncTask. onPreExecute may show a loading dialog on the main thread,
 * doInBackground calls HttpUtil.send on an executor thread, and onPostExecute hands the text to
 * onResponse, back on the main thread. onResponse closes the dialog and turns the non-200 marker
 * from HttpUtil into a JSON error. It also shows toasts for failures when enabled and passes a
 * result to the callback. Both flags must be set before the task is executed, because onPreExecute
 * and onResponse read them.
 */
package com.dorvolin.sdk.http;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.dorvolin.sdk.net.request.BaseRequest;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.ToastUtils;
import com.dorvolin.sdk.widget.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求异步任务类
 */
public class HttpRequestTask extends AsyncTask<String, Integer, String> {

    private LoadingDialog loadingDialog;
    private BaseRequest request;
    private ResponseCallback callback;
    protected static final String METHOD_GET = "GET";
    protected static final String METHOD_POST = "POST";
    protected static final String METHOD_PUT = "PUT";
    private Context mContext;
    private boolean showLoading = true;
    private boolean toastEnabled = true;

    public HttpRequestTask(Context context, BaseRequest request, ResponseCallback callback) {
        this.request = request;
        this.callback = callback;
        this.mContext = context;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    @Override
    protected void onPreExecute() {
        // The dialog needs an Activity; any other or null context runs the request without one,
        // and a failure to show it is only logged.
        if (showLoading && loadingDialog == null && mContext != null && mContext instanceof Activity) {

            try {
                loadingDialog = new LoadingDialog((Activity) mContext);
                loadingDialog.show();
            } catch (Throwable e) {
                e.printStackTrace();
                Log.e("devtag", request.getPath() + "显示loading异常！....");
            }
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return doRequest(params);
    }

    @Override
    protected void onPostExecute(String response) {
        onResponse(response);
    }

    /**
     * The params passed to the task are ignored; subclasses can override this to send the request
     * another way.
     */
    protected String doRequest(String... params) {
        return HttpUtil.send(request);
    }

    protected void onResponse(String response) {

        // The field is cleared only after a dismiss, so a dialog that is no longer showing stays
        // referenced.
        if (loadingDialog != null && mContext != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }

        // An empty body means every retry failed; the callback still gets it, and the response
        // classes read it as a failure (state 0).
        if (TextUtils.isEmpty(response)) {
            Logger.e("response == null");
            // This failure toast is shown even when callback is null.
            if (isToastEnabled()) {
                ToastUtils.showActivityToast(mContext, ResourceUtils.getString(mContext, "com_dorvolin_connection_fail"));
            }
            if (callback != null) {
                callback.onResponse(response);
            }
            return;
        }

        if (callback != null) {
            // When callback is null nothing below runs, so a non-empty response then produces no
            // toast either, unlike the empty case above.
            if (response.contains("**responseCode**=")) {
                // 非200响应，格式为 **responseCode**=状态码
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("state", -1010);
                    // For example **responseCode**=404 splits into two parts and yields 404, which
                    // is reported with state -1010.
                    int responseCode = Integer.parseInt(response.split("=")[1]);
                    jsonObject.put("code", responseCode);
                    String msg;
                    // 405 gets a fixed message; every other code is appended to a resource string.
                    if (responseCode == 405) {
                        msg = "您的操作过于频繁，请等待25分钟后再试（错误码：405）";
                    } else {
                        msg = ResourceUtils.getString(mContext, "com_dorvolin_toast_request_exception") + responseCode;
                    }
                    jsonObject.put("msg", msg);
                    if (isToastEnabled()) {
                        ToastUtils.showActivityToast(mContext, msg);
                    }
                    callback.onResponse(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int state = jsonObject.optInt("state", -1);
                    String msg = jsonObject.optString("msg", "");
                    // Any state other than 1 shows the server's msg as a toast, including a
                    // missing state, which reads as -1; that msg may be empty, and the body itself
                    // reaches the callback unchanged.
                    if (1 != state) {
                        if (isToastEnabled()) {
                            ToastUtils.showActivityToast(mContext, msg);
                        }
                    }
                    callback.onResponse(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON, such as an HTML error page, fails like an empty one
                    // and is handed on as it is.
                    if (isToastEnabled()) {
                        ToastUtils.showActivityToast(mContext, ResourceUtils.getString(mContext, "com_dorvolin_connection_fail"));
                    }
                    callback.onResponse(response);
                }
            }
        }
    }

    public void setToastEnabled(boolean toastEnabled) {
        this.toastEnabled = toastEnabled;
    }

    public boolean isToastEnabled() {
        return toastEnabled;
    }
}
