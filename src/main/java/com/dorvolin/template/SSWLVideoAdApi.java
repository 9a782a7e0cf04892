/*
 * Declares the video ad entry points for reward and full-screen ads, and returns one lazily
 * created VideoAdApiDelegate as the shared instance. init takes only a Context, while both show
 * calls need an Activity.
 */
package com.dorvolin.template;

import android.app.Activity;
import android.content.Context;

import com.dorvolin.template.callback.IFullscreenVideoCallback;
import com.dorvolin.template.callback.IRewardVideoCallback;

public abstract class SSWLVideoAdApi{

    private static SSWLVideoAdApi instance;

    protected SSWLVideoAdApi(){
    }

    public static SSWLVideoAdApi getInstance() {
        if (instance == null) {
            synchronized (SSWLVideoAdApi.class) {
                if (instance == null) {
                    instance = new VideoAdApiDelegate();
                }
            }
        }
        return instance;
    }

    public abstract void init(Context context);

    /**
     * 支持激励视频和全屏视频
     * @param activity
     * @param codeId
     * @param callback
     * codeId传参时，优先使用外部传参
     * 如果要使用包内配置参数，外部传参请使用 default
     */
    public abstract void showRewardVideoAd(Activity activity, String codeId, String userId, String extOpt, IRewardVideoCallback callback);
    /**
     * Unlike the reward call, this one takes no user id or extra options.
     */
    public abstract void showFullScreenVideoAd(Activity activity, String codeId, IFullscreenVideoCallback callback);

}
