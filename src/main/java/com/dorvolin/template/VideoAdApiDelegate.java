/*
 * Forwards rewarded and full-screen video ad calls to an SSWLVideoAdApi implementation. Its class
 * name is read from the video_ad_config setting and the instance is created by reflection. init
 * must run first: it loads the class and initialises the instance with the application context,
 * and the show methods then use that instance. Failures are caught and logged instead of being
 * thrown to the caller.
 */
package com.dorvolin.template;

import android.app.Activity;
import android.content.Context;

import com.dorvolin.template.callback.IFullscreenVideoCallback;
import com.dorvolin.template.callback.IRewardVideoCallback;
import com.dorvolin.template.util.AppInfoUtils;
import com.dorvolin.sdk.util.Logger;

import java.lang.reflect.InvocationTargetException;

/**
 * 动态加载广告sdk接口，实现类名由配置项"video_ad_config"指定
 */
class VideoAdApiDelegate extends SSWLVideoAdApi {
    /**
     * 真正实现广告播放功能的类
     */
    private static SSWLVideoAdApi videoAdApi;

    /**
     * The loaded instance is kept in a static field, so all instances of this class share it, and
     * a later load replaces it for every instance.
     */
    protected VideoAdApiDelegate() {
    }

    /**
     * 利用反射按配置项"video_ad_config"中的类名创建穿山甲文件类实例
     * @param context 用于读取配置
     */
    public void loadVideoAdApi(Context context) {
        Logger.debug("\n\n=======================初始化穿山甲文件类==============");
        String className = "";
        try {
            // Loads the configured class and calls its public no-arg constructor. Each caught
            // failure leaves videoAdApi as it was, which is null on a first load.
            className = AppInfoUtils.getConfigValue(context, "video_ad_config");
            Class<?> aClass = Class.forName(className);
            videoAdApi = (SSWLVideoAdApi) aClass.getConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            Logger.e("找不到穿山甲文件类：" + className);
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            Logger.e("找不到构造方法");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Logger.e("非法访问");
            e.printStackTrace();
        } catch (InstantiationException e) {
            Logger.e("实例化异常");
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Logger.e("调用目标异常");
            e.printStackTrace();
        }
    }

    @Override
    public void init(Context context) {
        loadVideoAdApi(context);
        try {
            // Runs even when loading failed; with videoAdApi null, the exception is caught and
            // logged, and init gives its caller no failure signal.
            videoAdApi.init(context.getApplicationContext());
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.e("==============穿山甲文件类初始化异常==============");
        }
    }

    @Override
    public void showRewardVideoAd(Activity activity, String codeName, String userId, String extend, IRewardVideoCallback callback) {
        try {
            // If init never succeeded, this call fails, is logged, and the callback gets onError.
            videoAdApi.showRewardVideoAd(activity, codeName, userId, extend, callback);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.e("==============穿山甲文件类初始化未成功==============");
            if (callback != null) {
                callback.onError();
            }
        }
    }

    @Override
    public void showFullScreenVideoAd(Activity activity, String codeName, IFullscreenVideoCallback callback) {
        try {
            // Unlike showRewardVideoAd, a failure here is only logged; the callback is not told.
            videoAdApi.showFullScreenVideoAd(activity, codeName, callback);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.e("==============穿山甲文件类初始化未成功==============");
        }
    }
}
