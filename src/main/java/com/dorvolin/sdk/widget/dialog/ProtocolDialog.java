/*
 * Hosts a web page in a floating, full-screen-flagged dialog fragment configured by Bundle
 * arguments: URL, size, gravity, animation, cutout mode, close icon and back/outside-tap
 * behaviour. onCreate reads the arguments. onCreateView sets up the window and back key, then
 * builds a layout around a WebView from WebViewManager and starts loading the URL. onStart applies
 * size, gravity and animation. With hide-on-start, the window stays 1×1, unfocusable and
 * untouchable until the page reports progress 100, and only then is it given its real size. Load
 * errors show a tap-to-reload view and change back-key handling. Dismissal is passed to an
 * optional listener.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorvolin.sdk.app.ActivityLifecycleTracker;
import com.dorvolin.sdk.callback2.WebViewCallback;
import com.dorvolin.sdk.jsinteraction.JsInteraction;
import com.dorvolin.sdk.util.DimenUtil;
import com.dorvolin.sdk.util.EnvChecker;
import com.dorvolin.sdk.util.KeyboardWatcher;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.SdkVersion;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.widget.x5.WebViewManager;
import com.dorvolin.sdk.widget.x5.WebkitWebView;

public class ProtocolDialog extends DialogFragment {
    /**
     * Bundle keys read in onCreate; callers put values under these names in the fragment
     * arguments.
     */
    public static final String URL = "url";
    public static final String SHOW_CLOSE_ICON = "show_close_icon";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String GRAVITY = "gravity";
    public static final String ANIM_ID = "anim_id";
    public static final String HIDE_ON_START = "hide_on_start";
    public static final String TOUCH_OUTSIDE_DISMISS = "touch_outside_dismiss";
    public static final String DISPLAY_ON_CUTOUT = "display_on_cutout";
    public static final String CLOSE_IF_BACK_PRESS = "close_if_back_press";

    private int animId;
    private boolean showCloseIcon;
    private int width;
    private int height;
    private int mGravity;
    private String mUrl;
    private WebkitWebView wv;
    private boolean hideOnStart;
    private boolean touchOutsideDismiss;
    private boolean displayOnCutout;
    private boolean closeIfBackPress;
    /**
     * Set by a load error or an error-page title and cleared when a page starts. While true, back
     * dismisses instead of navigating inside the page.
     */
    private boolean loadFailed;

    private DismissListener onDismissListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments every field keeps its Java default, so mUrl is null and the size is
        // 0×0.
        if (args == null) return;
        mUrl = args.getString(URL);
        // A missing width or height gives -1, which equals ViewGroup.LayoutParams.MATCH_PARENT, so
        // the dialog fills that axis by default.
        height = args.getInt(HEIGHT, -1);
        width = args.getInt(WIDTH, -1);
        mGravity = args.getInt(GRAVITY);
        animId = args.getInt(ANIM_ID);
        hideOnStart = args.getBoolean(HIDE_ON_START, false);
        // An outside tap dismisses unless the caller turns it off; the other flags default to off.
        touchOutsideDismiss = args.getBoolean(TOUCH_OUTSIDE_DISMISS, true);
        displayOnCutout = args.getBoolean(DISPLAY_ON_CUTOUT, false);
        closeIfBackPress = args.getBoolean(CLOSE_IF_BACK_PRESS, false);
        showCloseIcon = args.getBoolean(SHOW_CLOSE_ICON, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Logger.debug("dialogFragment设置属性");
            // Requested here because onCreateView runs before the fragment gives the dialog its
            // content view, and a window feature must be requested before content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(touchOutsideDismiss);
            Window mWindow = dialog.getWindow();
            //隐藏状态栏（全屏）
            mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 页面加载完成前窗口不可见也不拦截触摸
            if (hideOnStart) {
                // While the page loads, the 1×1 window takes no focus and no touches, so input
                // passes to the window behind it; onPageFinished clears these three flags.
                int flag = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                mWindow.addFlags(flag);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            // Cutout mode exists only from API 28. SHORT_EDGES lets content extend into the notch
            // area, and NEVER keeps it out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams attributes = mWindow.getAttributes();
                if (displayOnCutout) {
                    Logger.debug("悬浮窗设置内容延伸到刘海屏区域");
                    attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                } else {
                    Logger.debug("悬浮窗设置内容默认不显示到刘海屏区域");
                    attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                }
                mWindow.setAttributes(attributes);
            }

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back is always consumed. It goes to the page's android_back() script while
                    // the WebView has history, no load failed and closeIfBackPress is off;
                    // otherwise the dialog is dismissed.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (wv != null) {
                            if (wv.canGoBack() && !loadFailed && !closeIfBackPress) {
                                wv.loadUrl("javascript:android_back()");
                            } else {
                                dismiss();
                            }
                        }
                        // Returning true stops the dialog's own back-key cancel, so the page can
                        // handle back itself.
                        return true;
                    }
                    return false;
                }
            });
        }
        return createContentView(inflater.getContext());
    }

    /**
     * Builds the view tree: a RelativeLayout whose "ll_wv" container holds the WebView at
     * width×height, plus an optional close icon and a failure overlay. It hooks load callbacks,
     * the JS close request and keyboard events, then starts loading mUrl.
     */
    private View createContentView(Context context) {
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context)
                .inflate(ResourceUtils.getLayoutId(context, "com_dorvolin_float_webview"), null);
        LinearLayout linearLayout = relativeLayout.findViewById(ResourceUtils.getViewId(context, "ll_wv"));
        // The container uses the same width and height as the window, so -1 (MATCH_PARENT) makes
        // the page fill it.
        linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(width,height));

        // The cast requires WebViewManager to return a WebView built on a MutableContextWrapper;
        // its base context is switched to this dialog's context before the WebView is added.
        wv = WebViewManager.obtain(context);
        ((MutableContextWrapper) wv.getContext()).setBaseContext(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.addView(wv, lp);

        // Example: the close icon is 30 dp square with 7 dp padding and sits 20 dp from the top
        // and end edges.
        if (showCloseIcon) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(ResourceUtils.getDrawableId(context, "com_dorvolin_close_delete"));
            int padding = DimenUtil.dip2px(context, 7);
            imageView.setPadding(padding, padding, padding, padding);
            int iconSize = DimenUtil.dip2px(context, 30);
            RelativeLayout.LayoutParams imglp = new RelativeLayout.LayoutParams(iconSize, iconSize);
            imglp.addRule(RelativeLayout.ALIGN_PARENT_END);
            int margin = DimenUtil.dip2px(context, 20);
            imglp.setMarginEnd(margin);
            imglp.topMargin = margin;
            relativeLayout.addView(imageView, imglp);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // Tapping the failure overlay reloads the page, and onPageStarted then hides the overlay
        // again.
        final View failureView = relativeLayout.findViewById(ResourceUtils.getViewId(context, "ll_failure"));
        failureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wv.reload();
            }
        });

        wv.setCallback(new WebViewCallback() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.error("加载失败");
                loadFailed = true;
                failureView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadFailed = false;
                failureView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can fire before loading is complete, so the window is revealed
                // only once progress reaches 100.
                if(view.getProgress() == 100) {
                    Logger.debug("加载完成： url = " + url);
                    if (hideOnStart) {
                        Dialog dialog = getDialog();
                        if (dialog != null) {
                            Window window = dialog.getWindow();
                            if (window != null) {
                                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                                // The window gets its real size here because onStart gave it 1×1
                                // while hideOnStart was true.
                                window.setLayout(width, height);
                                // Cleared so a later onStart applies width and height instead of
                                // 1×1 again.
                                hideOnStart = false;
                            } else {
                                Logger.error("自定义window = null");
                            }
                        } else {
                            Logger.error("自定义dialog = null");
                        }
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // An error page with this title ("page cannot be opened") counts as a failed load,
                // so back dismisses the dialog.
                if("网页无法打开".equals(title)) {
                    loadFailed = true;
                }
            }
        });
        wv.setOnCloseListener(new JsInteraction.CloseListener() {
            @Override
            public void onClose(boolean close) {
                // Posted to the main handler so dismiss runs on the UI thread, whatever thread the
                // close request arrives on.
                ActivityLifecycleTracker.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        });

        // Keyboard adaptation is on only when the SDK major version is below 4 and NC mode is off.
        boolean isAdaptKeyboard = SdkVersion.getMajorVersion(context) < 4 && !EnvChecker.isNcMode();

        // Keyboard show and hide are passed to the page as onKeyboardShow() and OnBlur() script
        // calls.
        KeyboardWatcher.attach(ActivityLifecycleTracker.getActiveActivity(), linearLayout, true, isAdaptKeyboard,
                new KeyboardWatcher.KeyboardListener() {
                    @Override
                    public void onKeyboardShown() {
                        wv.loadUrl("javascript:onKeyboardShow()");
                        Logger.debug("键盘显示");
                    }

                    @Override
                    public void onKeyboardHidden() {
                        wv.loadUrl("javascript:OnBlur()");
                        Logger.debug("键盘消失");
                    }
                });

        wv.loadUrl(mUrl);
        relativeLayout.setBackground(null);
        return relativeLayout;
    }

    /**
     * Runs after the view is created. It sets a transparent background, the animation style, the
     * gravity and no dim, and applies the 1×1 or full size depending on hideOnStart.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window mWindow = getDialog().getWindow();
        if (mWindow != null) {
            mWindow.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams attributes = mWindow.getAttributes();
            attributes.windowAnimations = animId;
            attributes.gravity = mGravity;
            if (hideOnStart) {
                attributes.width = 1;
                attributes.height = 1;
            } else {
                attributes.width = width;
                attributes.height = height;
            }
            // A dim amount of 0 leaves the window behind fully visible.
            attributes.dimAmount = 0;
            mWindow.setAttributes(attributes);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Always calls the optional listener after the fragment's own dismiss handling.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Logger.debug("onDismiss...");
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public DismissListener getOnDismissListener() {

        return onDismissListener;
    }

    /**
     * Returns this so a caller can chain it after construction.
     */
    public ProtocolDialog setOnDismissListener(DismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public interface DismissListener {
        void onDismiss();
    }
}
