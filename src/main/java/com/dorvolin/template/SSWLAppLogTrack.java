/*
 * Forwards activity resume and pause to the static onResume and onPause methods of a class looked
 * up by name through reflection on every call. Resume forwarding is gated by trackMode, which the
 * first trackOnResume derives from the SDK mark. Pause forwarding has no gate.
 */
package com.dorvolin.template;

import android.app.Activity;
import android.content.Context;

import com.dorvolin.template.util.AppInfoUtils;
import com.dorvolin.sdk.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SSWLAppLogTrack {

    /**
     * 0 means undecided, 1 means forward resumes and -1 means skip them. Once the value is
     * nonzero, trackOnResume no longer calls init.
     */
    private static int trackMode = 0;

    private static SSWLAppLogTrack instance;

    private SSWLAppLogTrack(){

    }

    public static SSWLAppLogTrack getInstance() {
        if (instance == null) {
            synchronized (SSWLAppLogTrack.class) {
                if (instance == null) {
                    instance = new SSWLAppLogTrack();
                }
            }
        }
        return instance;
    }

    public void trackOnResume(Activity act){
        Logger.d("sswl", "trackOnResume....:"+act.getComponentName().getClassName());
        if (trackMode == 0){
            init(act);
        }

        if (trackMode == 1){
            try {
                // A missing class or method is only printed, so the activity carries on normally.
                Class tea = Class.forName("com.ss.android.common.applog.TeaAgent");
                Method method = tea.getDeclaredMethod("onResume", Context.class);
                method.invoke(null, act);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public void trackOnPause(Activity act){
        Logger.d("sswl","trackOnPause....:"+act.getComponentName().getClassName());
        try {
            Class tea = Class.forName("com.ss.android.common.applog.TeaAgent");
            Method method = tea.getDeclaredMethod("onPause", Context.class);
            method.invoke(null, act);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the third underscore-separated field of the SDK mark. For a mark like a_b_1 the mode
     * becomes 1; for a_b_0 or a_b it becomes -1.
     */
    private void init(Context context){
        String mark = AppInfoUtils.getSdkMark(context);
        String[] sps = mark.split("_");

        if (sps.length > 2){

            if (sps[2].equals("1")){
                trackMode = 1;
            }else {
                trackMode = -1;
            }
        }else {
            trackMode = -1;
        }
    }
}
