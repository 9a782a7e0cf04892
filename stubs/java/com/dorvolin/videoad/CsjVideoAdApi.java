// Stand-in for the maker's Pangle (CSJ) video ad adapter that config "video_ad_config" names: shows no ad; a reward video counts as watched once init ran.
package com.dorvolin.videoad;

import android.app.Activity;
import android.content.Context;

import com.dorvolin.template.SSWLVideoAdApi;
import com.dorvolin.template.callback.IFullscreenVideoCallback;
import com.dorvolin.template.callback.IRewardVideoCallback;

import java.util.ArrayList;
import java.util.List;

public class CsjVideoAdApi extends SSWLVideoAdApi {
    /** The ads asked for, "reward code user" / "fullscreen code", oldest first. */
    public static final List<String> shown = new ArrayList<>();
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void showRewardVideoAd(Activity activity, String codeId, String userId, String extOpt, IRewardVideoCallback callback) {
        shown.add("reward " + codeId + " " + userId);
        if (context == null) {
            callback.onError();
        } else {
            callback.onSuccess(1, codeId);
        }
    }

    @Override
    public void showFullScreenVideoAd(Activity activity, String codeId, IFullscreenVideoCallback callback) {
        shown.add("fullscreen " + codeId);
    }
}
