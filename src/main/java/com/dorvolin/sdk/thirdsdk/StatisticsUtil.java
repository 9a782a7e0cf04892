/*
 * Wraps TalkingData's TCAgent for initialization, page start and end, and named events. init sets
 * enabled from SswlConfigLoader and clears it again if TCAgent setup throws. As a result, the
 * other methods call TCAgent only after a successful init and otherwise do nothing.
 */
package com.dorvolin.sdk.thirdsdk;

import android.content.Context;

import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.SswlConfigLoader;
import com.tendcloud.tenddata.TCAgent;

public class StatisticsUtil {
    public static String appId;
    public static String channelId;
    private static boolean enabled = false;

    /**
     * TalkingData 统计 初始化
     *
     * @param context
     */
    public static void init(Context context) {
        // appId and channelId are only read at TCAgent.init below, so they must hold their
        // values by the time this loader call returns.
        enabled = SswlConfigLoader.initTalkingData(context);
        if (enabled) {
            try {
                Logger.d("TalkingData 初始化");
                TCAgent.LOG_ON = Logger.isDebug;
                TCAgent.init(context, appId, channelId);
                // Uncaught-exception reporting is turned on only after TCAgent.init has returned
                // without throwing.
                TCAgent.setReportUncaughtExceptions(true);
            } catch (Throwable e) {
                e.printStackTrace();
                enabled = false;
                Logger.d("TalkingData jar没有打进去");
            }
        }
    }


    /**
     * 页面开始上报
     *
     * @param context
     * @param pageName
     */
    public static void onPageStart(Context context, final String pageName) {
        // An Exception from TCAgent is printed and swallowed, so a page-tracking failure does not
        // reach the caller.
        try {
            if (enabled) {
                Logger.d("TalkingData onPageStart：pageName = " + pageName);
                TCAgent.onPageStart(context, pageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPageEnd(Context context, final String pageName) {
        try {
            if (enabled) {
                Logger.d("TalkingData onPageEnd：pageName = " + pageName);
                TCAgent.onPageEnd(context, pageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void onEvent(Context context, final String eventName) {
        try {
            if (enabled) {
                Logger.d("TalkingData onEvent：eventName = " + eventName);
                TCAgent.onEvent(context, eventName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
