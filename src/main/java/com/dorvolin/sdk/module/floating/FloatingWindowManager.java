/*
 * Shows the notice that comes before or after login and tells the caller through DismissCallback
 * when that step is over. SDK major versions below 5 ask LoginManager to check the notice and then
 * open a native AnnouncementDialog. Later versions fetch the notice, keep its raw response text
 * and open a ProtocolDialog web view only when the response status is 1. Both dialogs load a URL
 * taken from LoginStateManager, not from the fetched response. The stored raw texts are shared
 * singleton state: each later fetch overwrites them, and the two getters read them.
 */
package com.dorvolin.sdk.module.floating;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;

import com.dorvolin.sdk.api.response.BaseResponse;
import com.dorvolin.sdk.api.response.NoticeListResponse;
import com.dorvolin.sdk.api.response.NoticePopupResponse;
import com.dorvolin.sdk.app.ActivityLifecycleTracker;
import com.dorvolin.sdk.callback2.AuthCallback;
import com.dorvolin.sdk.callback2.DialogDismissListener;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.util.LoginStateManager;
import com.dorvolin.sdk.util.SdkVersion;
import com.dorvolin.sdk.widget.dialog.AnnouncementDialog;
import com.dorvolin.sdk.widget.dialog.ProtocolDialog;

/**
 * Singleton that decides which before- or after-login notice UI to show and remembers the raw server
 * responses for later lookup.
 */
public class FloatingWindowManager {
  /**
   * Both raw notice fields stay null until a fetch in the version 5 and above branch succeeds.
   */
  private static volatile FloatingWindowManager instance;
  private String beforeLoginNotice;
  private String afterLoginNotice;

  private FloatingWindowManager() {

  }

  /**
   * Creates the instance lazily while holding the class lock, so concurrent first calls receive
   * the same object.
   */
  public static FloatingWindowManager getInstance() {
    synchronized (FloatingWindowManager.class) {
      if (instance == null) {
        synchronized (FloatingWindowManager.class) {
          instance = new FloatingWindowManager();
        }
      }
    }
    return instance;
  }

  /**
   * Major versions below 5 show the agreement in a native AnnouncementDialog. Otherwise the
   * announcement is fetched and shown in a floating web dialog only when its status is 1.
   * dismissCallback fires exactly once on every path, including errors and a non-1 status.
   */
  public void checkAndShowBeforeLoginNotice(final Activity activity, final DismissCallback dismissCallback) {
    int majorVersion = SdkVersion.getMajorVersion(activity);
    if (majorVersion < 5) {
      // In this branch the response content is not inspected: any successful check opens the
      // dialog, and dismissCallback runs when the dialog closes.
      LoginManager.getInstance().checkLoginNotice(activity, new AuthCallback() {
        @Override
        public void onAuthResult(BaseResponse response) {
          // 显示
          showDialogView(activity, true, new DialogDismissListener() {
            @Override
            public void onDismiss() {
              if (dismissCallback != null) {
                dismissCallback.onDismissed();
              }
            }
          });
        }

        @Override
        public void onError(int errorCode, String message) {
          if (dismissCallback != null) {
            dismissCallback.onDismissed();
          }
        }
      });
    } else {
      LoginManager.getInstance().fetchBeforeLoginNotice(activity, new AuthCallback() {
        @Override
        public void onAuthResult(BaseResponse response) {
          // The cast assumes fetchBeforeLoginNotice passes back a NoticePopupResponse; any other
          // response type throws ClassCastException here.
          NoticePopupResponse r = (NoticePopupResponse) response;
          // The raw announcement response is kept so getBeforeLoginNotice can return it even when
          // no dialog is shown.
          beforeLoginNotice = r.getRawResponse();
          if (r.getStatus() == 1) {
            showFloatView(activity, true, dismissCallback);
          } else {
            if (dismissCallback != null) {
              dismissCallback.onDismissed();
            }
          }
        }

        @Override
        public void onError(int errorCode, String message) {
          if (dismissCallback != null) {
            dismissCallback.onDismissed();
          }
        }
      });
    }
  }
  /**
   * Mirrors checkAndShowBeforeLoginNotice for the after-login notice: major versions below 5 use
   * the dialog, otherwise the after-login notice response decides, and its raw text is stored for
   * getAfterLoginNotice.
   */
  public void checkAndShowAfterLoginNotice(final Activity activity, final DismissCallback dismissCallback) {
    int majorVersion = SdkVersion.getMajorVersion(activity);
    if (majorVersion < 5) {
      LoginManager.getInstance().checkUserGameNotice(activity, new AuthCallback() {
        @Override
        public void onAuthResult(BaseResponse response) {
          showDialogView(activity, false, new DialogDismissListener() {
            @Override
            public void onDismiss() {
              if (dismissCallback != null) {
                dismissCallback.onDismissed();
              }
            }
          });
        }

        @Override
        public void onError(int errorCode, String message) {
          if (dismissCallback != null) {
            dismissCallback.onDismissed();
          }
        }
      });
    } else {
      LoginManager.getInstance().fetchAfterLoginNotices(activity, new AuthCallback() {
        @Override
        public void onAuthResult(BaseResponse response) {
          // Unlike the before-login path, the after-login fetch is read as a NoticeListResponse.
          NoticeListResponse r = (NoticeListResponse) response;
          afterLoginNotice = r.getRawResponse();
          if (r.getStatus() == 1) {
            showFloatView(activity, false, dismissCallback);
          } else {
            if (dismissCallback != null) {
              dismissCallback.onDismissed();
            }
          }
        }

        @Override
        public void onError(int errorCode, String message) {
          if (dismissCallback != null) {
            dismissCallback.onDismissed();
          }
        }
      });
    }
  }

  /**
   * Builds the ProtocolDialog arguments and routes its dismissal to dismissCallback. The dialog is
   * attached to the fragment manager of whichever activity ActivityLifecycleTracker reports as
   * active at this moment.
   */
  private void showFloatView(final Activity activity, boolean beforeLogin, final DismissCallback dismissCallback) {
    ProtocolDialog contentDialog = new ProtocolDialog();
    Bundle bundle = new Bundle();
    // ProtocolDialog reads its size, position and behaviour flags from these argument keys.
    bundle.putInt("width", -1);
    bundle.putInt("height", -1);

    String url = LoginStateManager.getInstance().getAfterLoginNoticeUrl();
    // beforeLogin picks the before-login notice over the after-login one.
    url = beforeLogin ? LoginStateManager.getInstance().getBeforeLoginNoticeUrl() : url;

    bundle.putString("url", url);
    bundle.putInt("gravity", Gravity.LEFT | Gravity.TOP);
    bundle.putBoolean("hide_on_start", true);
    bundle.putBoolean("touch_outside_dismiss", false);
    bundle.putBoolean("display_on_cutout", true);
    contentDialog.setArguments(bundle);
    contentDialog.setOnDismissListener(new ProtocolDialog.DismissListener() {
      @Override
      public void onDismiss() {
        if (dismissCallback != null) {
          dismissCallback.onDismissed();
        }
      }
    });
    contentDialog.show(ActivityLifecycleTracker.getActiveActivity().getFragmentManager(), "floatContentView2");
  }

  /**
   * Picks the same before- or after-login URL as showFloatView, hands the caller's listener
   * straight to the AnnouncementDialog and opens that dialog on the given activity.
   */
  private void showDialogView(final Activity activity, boolean beforeLogin, DialogDismissListener dismissListener) {
    String url = LoginStateManager.getInstance().getAfterLoginNoticeUrl();
    if (beforeLogin) {
      url = LoginStateManager.getInstance().getBeforeLoginNoticeUrl();
    }
    AnnouncementDialog dialog = new AnnouncementDialog(activity, url, 1);
    dialog.setDismissListener(dismissListener);
    dialog.show();
  }

  /**
   * The callback carries no result, so a notice that was shown and closed, one skipped for a
   * status other than 1, and one that failed to load all look the same to the caller.
   */
  public interface DismissCallback {
    void onDismissed();
  }

  /**
   * Returns the raw text of the latest before-login fetch, or null if none has succeeded. The
   * status does not matter here, because the text is stored before the status is checked.
   */
  public String getBeforeLoginNotice() {
    return beforeLoginNotice;
  }

  public String getAfterLoginNotice() {
    return afterLoginNotice;
  }
}
