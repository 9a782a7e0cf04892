package com.dorvolin.sdk.util;

import android.app.Activity;
import android.net.Uri;

import com.dorvolin.sdk.config.DomainConfig;
import com.dorvolin.sdk.net.request.BaseRequest;

/** Pages of the logged-in user: the user center, and the notice page before / after login. */
public class LoginStateManager {

    /**
     * Created eagerly and holds no state. Every value is read at call time from DomainConfig,
     * BaseRequest and SpUtil.
     */
    private static final LoginStateManager instance = new LoginStateManager();

    public static LoginStateManager getInstance() {
        return instance;
    }

    /** The user center with the session in its query (callers append more parameters with "&"). */
    public String getUserCenterUrl(Activity activity) {
        // Values are URL-encoded and read now, so the URL must be built again after the token or
        // the user changes.
        return Uri.parse(DomainConfig.userCenterUrl).buildUpon()
                .appendQueryParameter("app_id", BaseRequest.appId)
                .appendQueryParameter("uid", SpUtil.getUserId(activity))
                .appendQueryParameter("token", BaseRequest.token)
                .build().toString();
    }

    public String getLoginData(Activity activity) {
        return getUserCenterUrl(activity);
    }

    /** The notice page after login (it reads the notice through the JS bridge's getAfterLoginNotice). */
    public String getAfterLoginNoticeUrl() {
        // Plain concatenation: noticeUrl must not carry a query of its own, or "?" would appear
        // twice.
        return DomainConfig.noticeUrl + "?type=after_login";
    }

    /** The notice page before login (getBeforeLoginNotice). */
    public String getBeforeLoginNoticeUrl() {
        return DomainConfig.noticeUrl + "?type=before_login";
    }
}
