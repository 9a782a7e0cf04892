package com.dorvolin.sdk.callback2;

/**
 * 权限回调接口，支持带权限结果的决策
 */
public interface PermissionCallback {
    
    /**
     * 权限被授予
     * @param permissions 权限列表
     * @param grantResults 授权结果
     */
    void onGranted(String[] permissions, int[] grantResults);
    
    /**
     * 权限被拒绝
     * @param permissions 权限列表
     * @param grantResults 授权结果
     */
    void onDenied(String[] permissions, int[] grantResults);
    
    /**
     * 权限弹窗已关闭
     */
    void onDismiss();
}
