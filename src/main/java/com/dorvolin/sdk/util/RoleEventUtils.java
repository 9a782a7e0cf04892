/*
 * Holds the current role in a static field shared by all callers and passes its server and role
 * details to LiveRoomManager whenever a non-null role is set. getServerId and getRoleId return an
 * empty string while no role is held.
 */
package com.dorvolin.sdk.util;

import android.text.TextUtils;

import com.dorvolin.sdk.data.model.RoleInfo;
import com.dorvolin.sdk.thirdsdk.LiveRoomManager;

public class RoleEventUtils {

    private static RoleInfo currentRole;


    /**
     * Setting null clears the stored role but makes no LiveRoomManager call; clearCurrentRole
     * behaves the same way.
     */
    public static void setCurrentRole(RoleInfo roleInfo) {
        currentRole = roleInfo;
        if(currentRole !=null){
            LiveRoomManager.getInstance().setRoleInfo(currentRole.getServerName(),  (currentRole.getServerId()), currentRole.getRoleName(), currentRole.getRoleId());
        }

    }


    /** Keeps the role the game reported; its server and role id go with every later request. */
    public static void checkRoleInfo(RoleInfo roleInfo) {
        // Empty ids are only logged, and the role is stored and forwarded anyway. A null roleInfo
        // throws here before anything is stored.
        if (TextUtils.isEmpty(roleInfo.getServerId()) || TextUtils.isEmpty(roleInfo.getRoleId())) {
            Logger.e("roleInfo: serverId or roleId is empty");
        }
        setCurrentRole(roleInfo);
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
