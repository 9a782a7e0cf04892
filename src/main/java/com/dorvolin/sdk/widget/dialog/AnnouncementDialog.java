/*
 * Shows an announcement page in a web view and lets the user step through it one page at a time
 * with a single button. The page is loaded once from the given URL. Each later press calls the
 * page's JavaScript nextPage function with the new index instead of loading a new URL. On the last
 * page the button label switches to the "already read" text, and one more press dismisses the
 * dialog and notifies the optional DialogDismissListener. After showing, the window is resized to
 * the measured size of its content.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.dorvolin.sdk.callback2.DialogDismissListener;
import com.dorvolin.sdk.callback2.WebViewCallback;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.widget.x5.WebkitWebView;

/**
 * 游戏公告
 */
public class AnnouncementDialog extends BaseDialog {
    /**
     * 公告加载网页
     */
    private WebkitWebView webView;

    /**
     * 公告加载地址
     */
    private String mUrl;
    /**
     * 下一页按钮
     */
    private Button knowButton;
    /**
     * 需要展示的总页数
     */
    private int pageCount;
    /**
     * 当前显示页索引
     */
    private int pageIndex = 0;

    /**
     * 对话框关闭回调
     */
    private DialogDismissListener dismissListener;


    /**
     * pageCount is the number of pages the web page holds. A value of 1 or less makes the first
     * press close the dialog.
     */
    public AnnouncementDialog(Activity activity, String url, int pageCount) {
        super(activity);
        mUrl = url;
        this.pageCount = pageCount;
    }

    /**
     * Kept as a field because show() measures it to size the window. It is set in initView, which
     * BaseDialog runs from onCreate during the first show.
     */
    private View contentView;

    @Override
    protected void initView() {
        contentView = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity, "com_dorvolin_dialog_announcement"), null);
        setContentView(contentView);

        webView = contentView.findViewById(ResourceUtils.getViewId(mActivity, "wv"));
        webView.disableCache();

        knowButton = contentView.findViewById(ResourceUtils.getViewId(mActivity, "btn_know"));

        if (pageCount > 1) {
            knowButton.setText(ResourceUtils.getString(getContext(), "com_dorvolin_next_page"));
        } else {
            knowButton.setText(ResourceUtils.getString(getContext(), "com_dorvolin_already_read"));
        }

        // An empty or null URL leaves the web view blank, but the button still counts presses and
        // closes the dialog as usual.
        if (!TextUtils.isEmpty(mUrl)) {
            webView.loadUrl(mUrl);
        }
    }

    @Override
    protected void bindEvents() {
        webView.setCallback(new WebViewCallback() {
            @Override
            public void onReceivedTitle(WebView view, String title) {

            }

            @Override
            public void onReceivedError(WebView webView, int newProgress, String message, String url) {

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {

            }
        });

        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example with pageCount 3: the first press gives index 1 and calls nextPage('1').
                // The second gives 2, calls nextPage('2') and relabels the button. The third gives
                // 3, which is past the last index 2, so the dialog closes.
                pageIndex++;
                if (pageIndex <= pageCount - 1) {
                    webView.loadUrl("javascript:nextPage('" + pageIndex + "')");
                    if (pageIndex == pageCount - 1) {
                        knowButton.setText(ResourceUtils.getString(getContext(), "com_dorvolin_already_read"));
                    }
                } else {
                    dismiss();
                    if (dismissListener!=null){
                        dismissListener.onDismiss();
                    }
                }
            }
        });
    }

    public DialogDismissListener getDismissListener() {
        return dismissListener;
    }

    public void setDismissListener(DialogDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }


    @Override
    public void show() {
        // super.show() must come first because it triggers onCreate, so contentView and the window
        // attributes exist before they are read below.
        super.show();
        DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();

        Logger.e("sswl", "--> activityDisplayMetrics.density = " + displayMetrics.density +
                " ,activityDisplayMetrics.densityDpi = " + displayMetrics.densityDpi
                + " activityDisplayMetrics.scaledDensity =" + displayMetrics.scaledDensity);


        WindowManager.LayoutParams params = getWindow().getAttributes();

        // 按内容测量后的大小设置窗口
        contentView.measure(0, 0);
        // measure(0, 0) passes an UNSPECIFIED spec for both sides, so the measured size is
        // whatever the layout asks for, not limited by the screen.
        params.width = contentView.getMeasuredWidth();
        params.height = contentView.getMeasuredHeight();


        getWindow().setAttributes(params);
        Logger.e("sswl", "--> params.width = " + params.width + " ,params.height = " + params.height);
    }


}
