/*
 * Keeps login-related values: the token and user ids in the "min77_sp" preferences through
 * SpUtils, open type and id in the "user" preferences, the role parameters in a static field, and
 * online status through both PrefStore and FileStore under an MD5-derived key. It also keeps a
 * list of orders for notification as a single "&&"-joined string in "min77_sp", which
 * addNotifyOrder, getNotifyOrders and removeNotifyOrder parse and rebuild on each call.
 */
package com.dorvolin.template.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorvolin.sdk.util.FileStore;
import com.dorvolin.sdk.util.DigestUtils;
import com.dorvolin.sdk.util.PrefStore;
import com.dorvolin.template.bean.RoleParam;

import java.io.File;
import java.util.Arrays;

public class UserCache {
    /**
     * Held only in memory, so it is lost when the process ends and is null until setRoleParam is
     * called.
     */
    public static RoleParam roleParam;

    public static void saveToken(Context context, String token) {
        SpUtils.putString(context, "min77_sp", "min77_token",
                token);
    }

    public static String getToken(Context context) {
        return SpUtils.getString(context, "min77_sp", "min77_token");
    }

    public static void saveChannelUserId(Context context, String memberId) {
        SpUtils.putString(context, "min77_sp", "channel_user_id",
                memberId);
    }

    public static void saveUserId(Context context, String userId) {
        SpUtils.putString(context, "min77_sp", "min77_user_id",
                userId);
    }

    public static String getChannelUserId(Context context) {
        return SpUtils.getString(context, "min77_sp", "channel_user_id");
    }

    public static String getUserId(Context context) {
        return SpUtils.getString(context, "min77_sp", "min77_user_id");
    }

    public static void setRoleParam(Context context,RoleParam roleParam){
        UserCache.roleParam = roleParam;
    }

    public static RoleParam getRoleParam(Context context){
        return roleParam;
    }

    /**
     * Both the preference key and the file name are the MD5 of "min77_Statue", so readOnlineStatus
     * and writeOnlineStatus must build them the same way to find the same value.
     */
    public static String readOnlineStatus(Context context) {//先读键值存储，为空时读外部文件
        String keyedMD5 = DigestUtils.md5String("min77_Statue");
        String path_inner = "Android" + File.separator + "min77" + File.separator
                + context.getPackageName()  + File.separator+keyedMD5;
        String str = PrefStore.read(context,
                keyedMD5);
        // An empty or missing preference value falls back to the file copy at the same relative
        // path.
        if (TextUtils.isEmpty(str)) {
            str = FileStore.read(context,
                    path_inner);
        }
        return str;
    }

    public static void writeOnlineStatus(Context context, String status) {//同时写入键值存储和外部文件
        String key = "min77_Statue";
        String keyedMD5 = DigestUtils.md5String(key);
        String path_inner = "Android" + File.separator + "min77" + File.separator
                + context.getPackageName() + File.separator+keyedMD5;
        // The status goes to both stores so that readOnlineStatus can recover it from the file
        // when the preference value is empty.
        PrefStore.write(context, keyedMD5,
                status);
        FileStore.write(context, path_inner, status);
    }

    public static void saveOpenType(Context context, String value) {
        context.getApplicationContext();
        SharedPreferences sharedPre = context.getSharedPreferences(
                "user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString("opentype", value);
        // commit writes synchronously, so a following getOpenType sees the value.
        editor.commit();
    }

    public static String getOpenType(Context context) {
        context.getApplicationContext();
        SharedPreferences sharedPre = context.getSharedPreferences(
                "user", Context.MODE_PRIVATE);
        return sharedPre.getString("opentype", "");
    }

    public static void saveOpenId(Context context, String value) {
        context.getApplicationContext();
        SharedPreferences sharedPre = context.getSharedPreferences(
                "user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString("openid", value);
        editor.commit();
    }

    public static String getOpenId(Context context) {
        context.getApplicationContext();
        SharedPreferences sharedPre = context.getSharedPreferences(
                "user", Context.MODE_PRIVATE);
        return sharedPre.getString("openid", "");
    }

    /**
     * 保存订单号，多个订单以&&分隔
     */
    public static void addNotifyOrder(Context context,String order){
        // New orders are put at the front, e.g. stored "A&&B" plus "C" gives "C&&A&&B"; an order
        // already in the list returns early and leaves the string unchanged.
        String orderStr = SpUtils.getString(context,"min77_sp","notify_orders");
        StringBuffer orderSB = new StringBuffer();
        if (TextUtils.isEmpty(orderStr)){
            orderSB.append(order);
        }else {
            if (!Arrays.asList(orderStr.split("&&")).contains(order)){
                orderSB.append(order);
                orderSB.append("&&");
                orderSB.append(orderStr);
            } else {
                return;
            }
        }
        SpUtils.putString(context,"min77_sp","notify_orders",orderSB.toString());
    }

    /**
     * 获取保存的所有订单
     */
    public static String[] getNotifyOrders(Context context){
        // Returns null, not an empty array, when nothing is stored.
        String orderStr = SpUtils.getString(context,"min77_sp","notify_orders");
        String[] order = null;
        if (!TextUtils.isEmpty(orderStr)){
            order = orderStr.split("&&");
        }
        return order;
    }

    /**
     * 移除指定订单
     */
    public static void removeNotifyOrder(Context context,String order){
        // Rebuilds the list with each kept order followed by "&&", e.g. removing "A" from
        // "C&&A&&B" builds "C&&B&&".
        String orderStr = SpUtils.getString(context,"min77_sp","notify_orders");
        StringBuffer orderSB = new StringBuffer();
        if (TextUtils.isEmpty(orderStr)){
            return;
        }
        String[] orders = orderStr.split("&&");
        for (String o:orders){
            // Empty pieces, such as those from a doubled separator, are dropped while rebuilding.
            if (!TextUtils.isEmpty(o)&&!o.equals(order)){
                orderSB.append(o);
                orderSB.append("&&");
            }
        }
        if (!TextUtils.isEmpty(orderSB.toString())){
            if (orderSB.toString().length()>=3){
                String temp = orderSB.toString();
                SpUtils.putString(context,"min77_sp","notify_orders",temp.substring(0,temp.length()-2));
            }
        }else {
            SpUtils.putString(context,"min77_sp","notify_orders","");
        }

        // This final write stores the builder as built, trailing "&&" included, e.g. "C&&B&&";
        // String.split drops trailing empty strings, so getNotifyOrders still returns [C, B], and
        // removing the last order stores "".
        SpUtils.putString(context,"min77_sp","notify_orders",orderSB.toString());
    }
}
