/*
 * Shows a web page given by URL in a web view with a progress bar and an optional close icon.
 * Intent extras choose the URL, whether the close icon is shown, and whether it sits at the right.
 * Web view callbacks drive the progress bar. The first time the window gains focus, a keyboard
 * watcher is attached that calls the page's OnBlur script whenever the keyboard hides. Activity
 * results are forwarded to the web view after its height is made to match the window.
 */
package com.dorvolin.sdk.module.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorvolin.sdk.base.view.BaseActivity;
import com.dorvolin.sdk.callback2.WebViewCallback;
import com.dorvolin.sdk.util.DimenUtil;
import com.dorvolin.sdk.util.KeyboardWatcher;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.util.WebViewUtil;
import com.dorvolin.sdk.widget.x5.WebkitWebView;

public class UserCenterActivity extends BaseActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_SHOW_CLOSE_ICON = "show_close_icon";
    public static final String EXTRA_SHOW_AT_RIGHT = "show_at_right";
    private ProgressBar progressBar;
    private WebkitWebView webView;
    private ImageView ivClose;
    private boolean showCloseIcon;
    private boolean showAtRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_URL);
        // The close icon is shown by default, and it is moved to the right only when
        // EXTRA_SHOW_AT_RIGHT is true.
        showCloseIcon = intent.getBooleanExtra(EXTRA_SHOW_CLOSE_ICON, true);
        showAtRight = intent.getBooleanExtra(EXTRA_SHOW_AT_RIGHT, false);

        setContentView(ResourceUtils.getLayoutId(this, "com_dorvolin_activity_webview"));

        progressBar = findViewById(ResourceUtils.getViewId(this, "pb"));
        webView = findViewById(ResourceUtils.getViewId(this, "wv"));
        ivClose = findViewById(ResourceUtils.getViewId(this, "iv_close"));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebViewUtil.onClose runs before finish, while the activity is still alive.
                WebViewUtil.onClose(UserCenterActivity.this);
                UserCenterActivity.this.finish();
            }
        });
        if (showAtRight) {
            // The cast requires the icon's parent in the layout to be a RelativeLayout. The 12 dp
            // margin is converted to pixels for the device.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivClose.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.rightMargin = DimenUtil.dip2px(this, 12);
        }
        // Visibility is set from the extra here, and again after each page finishes, and only when
        // showCloseIcon is true.
        if (!showCloseIcon) {
            ivClose.setVisibility(View.GONE);
        } else {
            ivClose.setVisibility(View.VISIBLE);
        }

        // These callbacks show the bar when a page starts loading, update its progress, and hide
        // it when the page finishes. Load errors and titles are ignored.
        webView.setCallback(new WebViewCallback() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                progressBar.setVisibility(View.GONE);
                if (showCloseIcon) ivClose.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

            }
        });
        // A missing url extra reaches loadUrl as null.
        webView.loadUrl(url);
    }

    /**
     * Makes the keyboard watcher attach once, even though window focus can change many times.
     */
    private boolean blurListenerAdded = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !blurListenerAdded) {
            KeyboardWatcher.attach(this, webView, new KeyboardWatcher.KeyboardListener() {
                @Override
                public void onKeyboardShown() {

                }

                @Override
                public void onKeyboardHidden() {
                    // Runs the page's global OnBlur function each time the soft keyboard closes,
                    // so the page can react to losing input.
                    webView.loadUrl("javascript:OnBlur()");
                }
            });
            blurListenerAdded = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            // If the two heights differ, the web view is stretched to the window height before the
            // result is passed on. For example, a window of 1920 px and a web view of 1200 px
            // gives lp.height 1920.
            int windowHeight = getWindow().getDecorView().getMeasuredHeight();
            int webViewHeight = webView.getMeasuredHeight();
            if (windowHeight != webViewHeight) {
                ViewGroup.LayoutParams lp = webView.getLayoutParams();
                lp.height = windowHeight;
                webView.setLayoutParams(lp);
                webView.requestLayout();
            }

            // The result is handed to the web view so it can finish whatever it started with the
            // other activity.
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }
}
