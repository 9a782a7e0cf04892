/*
 * Static slots holding one permission callback and one event callback, shared across the SDK.
 */
package com.dorvolin.sdk.callback2;

import com.dorvolin.sdk.callback.ExtendedSdkCallback;

/**
 * SDK回调容器
 */
public class SdkCallbacks {
    
    public static PermissionCallback permissionCallback;
    
    public static ExtendedSdkCallback eventCallback;
}
