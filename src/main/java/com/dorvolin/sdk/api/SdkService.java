package com.dorvolin.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorvolin.sdk.callback.SdkCallback;
import com.dorvolin.sdk.data.model.SdkPayParam;
import com.dorvolin.sdk.data.model.RoleInfo;

/** The SDK's game-facing calls (implemented by SdkEntry). */
public interface SdkService {
    void initApplication(Application application);

    /**
     * Results, including init's own, reach the game through the callback given here.
     */
    void init(Activity activity, SdkCallback callback);

    void login(Activity activity);

    void pay(Activity activity, SdkPayParam payParam);

    void logout(Activity activity);

    /**
     * submitRoleInfo, createRole and enterGame each take the role data the game reports.
     */
    void submitRoleInfo(Context context, RoleInfo roleInfo);

    void createRole(Context context, RoleInfo roleInfo);

    void enterGame(Context context, RoleInfo roleInfo);

    /**
     * The methods from here on take the activity whose own lifecycle call is forwarded.
     */
    void onLaunchCreate(Activity activity, Bundle bundle);

    void onLaunchResume(Activity activity, Bundle bundle);

    void onSaveInstanceState(Activity activity, Bundle bundle);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
