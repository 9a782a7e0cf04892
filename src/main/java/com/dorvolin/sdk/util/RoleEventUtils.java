package com.dorvolin.sdk.util;

import com.dorvolin.sdk.data.model.RoleInfo;
import com.dorvolin.sdk.thirdsdk.LiveRoomManager;

public class RoleEventUtils {

    private static RoleInfo currentRole;


    public static void setCurrentRole(RoleInfo roleInfo) {
        currentRole = roleInfo;
        if(currentRole !=null){
            LiveRoomManager.getInstance().setRoleInfo2(currentRole.getServerName(),  (currentRole.getServerId()), currentRole.getRoleName(), currentRole.getRoleId());
        }

    }


    public static RoleInfo getCurrentRole() {
        return currentRole;
    }

    public static void clearCurrentRole() {
        currentRole = null;
    }

    public static String getServerId(){
        return currentRole ==null?"":currentRole.getServerId();
    }
    public static String getRoleId(){
        return currentRole ==null?"":currentRole.getRoleId();
    }
}
