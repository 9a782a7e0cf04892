/*
 * Shows a web page in a WebkitWebView inside a fragment, with an optional top bar that holds the
 * page title and a close button, plus a failure view that retries on tap. prepareData copies the
 * URL, bar visibility, colours and bridge name out of the arguments. initViews applies them to the
 * views, and initListeners wires the page callbacks and then loads the URL, so the three must run
 * in that order for the settings to take effect. Page callbacks drive the progress bar, the title
 * and the failure view, and a result URL closes a hosting PayActivity.
 */
package com.dorvolin.sdk.module.common.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback2.WebViewCallback;
import com.dorvolin.sdk.jsinteraction.JsInteraction;
import com.dorvolin.sdk.module.pay.activity.PayActivity;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtils;
import com.dorvolin.sdk.widget.x5.WebkitWebView;

/**
 * Hosts a WebkitWebView whose URL, top bar, colours and optional JS bridge name come from the
 * fragment arguments.
 */
public class WebViewFragment extends BaseFragment {
  /**
   * Argument keys read by prepareData; callers put their values under these names when building
   * the fragment's arguments.
   */
  public static String EXTRA_URL = "url";
  public static String EXTRA_SHOW_TOP = "show_top";
  public static String EXTRA_TITLE_BG_COLOR = "title_bg_color";
  public static String EXTRA_TITLE_TEXT_COLOR = "title_text_color";
  public static String EXTRA_JS_INTERACTION = "js_interaction";

  private String mUrl;
  private boolean showTop = true;
  private int titleBgColor;
  private int titleTextColor;

  private TextView tvTitle;
  private ImageView ivClose;
  private RelativeLayout rlTop;
  private ProgressBar pb;
  private LinearLayout llFailure;
  private WebkitWebView wv;
  private String jsInteractionName;

  @Override
  protected int getLayoutId() {
    return ResourceUtils.getLayoutId(getContext(), "com_dorvolin_fragment_webview");
  }

  @Override
  protected void initViews() {
    mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    tvTitle = findView("tv_title");
    tvTitle.setVisibility(View.GONE);
    ivClose = findView("iv_close");
    pb = findView("pb");
    wv = findView("wv");
    llFailure = findView("ll_failure");
    rlTop = findView("rl_top");
    // A colour of 0 counts as unset, because getInt returns 0 for a missing key. A fully
    // transparent colour therefore cannot be chosen, and the layout's own colours remain.
    if (titleBgColor != 0) {
      rlTop.setBackgroundColor(titleBgColor);
    }
    if (titleTextColor != 0) {
      tvTitle.setTextColor(titleTextColor);
    }

    if (showTop) {
      rlTop.setVisibility(View.VISIBLE);
    } else {
      rlTop.setVisibility(View.GONE);
    }

    // The JsInteraction bridge is exposed to page scripts under the given name only when a name
    // was supplied. Android applies added interfaces to pages loaded afterwards, so this has to
    // happen before loadUrl in initListeners.
    if (!TextUtils.isEmpty(jsInteractionName)) {
      wv.addJavascriptInterface(new JsInteraction(wv), jsInteractionName);
    }
  }

  @Override
  protected void prepareData() {
    // With no arguments, the resulting exception is caught and the fields keep their defaults:
    // null URL, bar shown, no colours and no bridge.
    try {
      Bundle bundle = getArguments();
      mUrl = bundle.getString(EXTRA_URL);
      showTop = bundle.getBoolean(EXTRA_SHOW_TOP, true);
      titleBgColor = bundle.getInt(EXTRA_TITLE_BG_COLOR);
      titleTextColor = bundle.getInt(EXTRA_TITLE_TEXT_COLOR);
      jsInteractionName = bundle.getString(EXTRA_JS_INTERACTION);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void initListeners() {
    ivClose.setOnClickListener(this);
    llFailure.setOnClickListener(this);

    wv.setCallback(new WebViewCallback() {
      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.debug("加载失败");
        llFailure.setVisibility(View.VISIBLE);
      }

      /**
       * @param view the WebView that is initiating the callback.
       * @param url  the url to be loaded.
       */
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        pb.setVisibility(View.VISIBLE);
      }

      /**
       * @param view the WebView that is initiating the callback.
       * @param url  the url that was loaded.
       */
      @Override
      public void onPageFinished(WebView view, String url) {
        pb.setVisibility(View.GONE);
      }

      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        pb.setProgress(newProgress);
      }

      @Override
      public void onReceivedTitle(WebView view, String title) {
        // The title view starts hidden and appears only for a non-empty title that is not the text
        // null in any letter case, so a page titled NULL leaves the bar blank.
        if (!TextUtils.isEmpty(title) && !"null".equalsIgnoreCase(title)) {
          tvTitle.setText(title);
          tvTitle.setVisibility(View.VISIBLE);
        }
      }
    });
    Logger.debug("webview : " + mUrl);
    wv.setResultResolve(new WebkitWebView.ResultResolver() {
      @Override
      public void resolve(String url) {
        // A loaded path such as /pay/result/ok closes the host only when the host is a
        // PayActivity; in any other host the result page just stays on screen.
        if (!TextUtils.isEmpty(url) && url.contains("/result/")) {
          if (getActivity() != null && getActivity() instanceof PayActivity) {
            getActivity().finish();
          }
        }
      }
    });
    wv.loadUrl(mUrl);
  }

  @Override
  public String getPageName() {
    return "H5页面";
  }

  @Override
  public void onClick(View v) {
    if (v == ivClose) {
      pressBackOnActivity();
    } else if (v == llFailure) {
      wv.reload();
      llFailure.setVisibility(View.GONE);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    Logger.error("=====> onDestroyView");
  }
}
