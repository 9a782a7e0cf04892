/*
 * Request parameters are built by calling getParams(), which starts a fresh map from the cached
 * static device and app fields, and then by getSignedParams(), which turns that map into the
 * signed body and stores the unencoded query as a side effect. Most getters read a value once
 * through mContext and keep it in a static field, so the value is shared by all instances for the
 * life of the process. A getter whose stored value is still empty asks again on its next call.
 * Public static fields such as token, appId, OAID and ipV6 are set from outside and are read each
 * time params are built.
 */
package com.dorvolin.sdk.net.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dorvolin.sdk.thirdsdk.CloudEnvHelper;
import com.dorvolin.sdk.util.CipherUtil;
import com.dorvolin.sdk.util.DeviceInfo;
import com.dorvolin.sdk.util.NetworkUtil;
import com.dorvolin.sdk.util.NotchUtils;
import com.dorvolin.sdk.util.RoleEventUtils;
import com.dorvolin.sdk.util.SpUtil;
import com.dorvolin.sdk.util.SswlConfigLoader;
import com.dorvolin.sdk.util.TimeStamps;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every request. It gathers the shared device, app and session fields, then sorts and
 * signs them. Subclasses supply the endpoint through getPath() and add their own fields on top of
 * super.getParams().
 */
public abstract class BaseRequest {
    /**
     * Most getters read through this context, and getCutout only reports a notch when it is an
     * Activity; setContext replaces it for calls made after that point.
     */
    protected Context mContext;
    /**
     * Set once per instance, so repeated calls to getParams or getSignedParams on one request send
     * the same "time" value.
     */
    private String time;
    /**
     * Stays null until getSignedParams has run; after that it holds the sorted key=value string
     * without URL encoding.
     */
    private String signedQuery;

    /**
     * Takes the time from TimeStamps when the request is built, not when it is sent.
     */
    public BaseRequest(Context context) {
        mContext = context;
        time = TimeStamps.getUnixTimeSeconds();
    }

    /**
     * Lets the caller give a fixed time string, for example to repeat a request with the same
     * timestamp.
     */
    public BaseRequest(Context context,String time) {
        mContext = context;
        this.time = time;
    }

    /**
     * Produces the signed request body. The keys are sorted, and two strings are built side by
     * side: sb holds plain values and rawSb holds URL-encoded ones. Both go to CipherUtil with the
     * app key. For example, params {b="x y", a=""} give signedQuery "a=&b=x y" and query
     * "a=&b=x+y". If encoding throws, the method returns "" and signedQuery keeps its earlier
     * value.
     */
    public String getSignedParams() {
        StringBuffer sb = new StringBuffer();
        StringBuffer rawSb = new StringBuffer();
        String query = "";
        Map<String, String> params = getParams();
        List<String> keys = new ArrayList<String>(params.keySet());
        // Sorting fixes the key order, so the same params always make the same string to sign,
        // whatever order HashMap iterates in.
        Collections.sort(keys);
        try {
            for (String key : keys) {
                String value = params.get(key);
                sb.append(key).append("=").append(value).append("&");
                // Empty and null values skip URLEncoder. A null value is appended as the text
                // "null" in both strings, because StringBuffer.append writes null that way.
                if (TextUtils.isEmpty(value)) {
                    rawSb.append(key).append("=").append(value).append("&");
                } else {
                    rawSb.append(key).append("=").append(URLEncoder.encode(value, "utf-8")).append("&");
                }
            }
            // Removes the trailing "&". The base map always holds many entries, so neither buffer
            // is empty at this point.
            query = rawSb.toString().substring(0, rawSb.length() - 1);
            signedQuery = sb.toString().substring(0, sb.length() - 1);
            // The query is replaced by CipherUtil's result, built from the app key, the plain
            // string and the encoded string. This is the value that getSignedParams returns.
            query = CipherUtil.buildSignedRequest(SswlConfigLoader.getAppKey(mContext), signedQuery, query);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return query;
    }

    public abstract String getPath();

    public void setContext(Context context) {
        mContext = context;
    }

    public String getSignedQuery() {
        return signedQuery;
    }

    /**
     * POST unless a subclass overrides it.
     */
    public String getHttpMethod() {
        return "POST";
    }

    /**
     * Shared session token for every request; getParams only adds a "token" entry while it is
     * non-empty.
     */
    public static String token;

    private static String platform = "android";
    private static String sdkVersion = "v5.0.12";
    private static String deviceId = "";
    public static String appId = "";
    private static String appChannel = "";

    private static String androidId = "";
    private static String versionCode = "";
    private static String versionName = "";
    private static String appName = "";
    private static String mPackageName = "";

    private static String imei = "";
    private static String imsi = "";
    private static String mac = "";
    /**
     * Volatile, so a value written on another thread is seen here. When it is empty, getOAID falls
     * back to the value stored in SpUtil.
     */
    public static volatile String OAID = "";
    public static volatile boolean oaidSupported = true;
    /**
     * The lazy getters below share one pattern: fetch from DeviceInfo, NetworkUtil or SpUtil only
     * while the static field is empty. A lookup that returns "" is therefore tried again on the
     * next call.
     */
    protected String getImei() {
        if (TextUtils.isEmpty(imei)) {
            imei = DeviceInfo.getImei(mContext);
        }
        return imei;
    }

    protected String getImsi() {
        if (TextUtils.isEmpty(imsi)) {
            imsi = DeviceInfo.getImsi(mContext);
        }
        return imsi;
    }

    protected String getAndroidId() {
        if (TextUtils.isEmpty(androidId)) {
            androidId = DeviceInfo.getAndroidId(mContext);
        }
        return androidId;
    }

    private String getMac() {
        if (TextUtils.isEmpty(mac)) {
            mac = DeviceInfo.getMacAddress(mContext);
        }
        return mac;
    }
    private String getOAID() {
        if (TextUtils.isEmpty(OAID)) {
            OAID = SpUtil.getOaid(mContext);
        }
        return OAID;
    }

    /**
     * -1 means not checked yet, 1 means the asset was found and 0 means opening it failed.
     */
    private static int hotfixSupport = -1;

    /**
     * Checks once per process whether the "sswl.dex" asset can be opened. Any Throwable, not just
     * a missing file, stores 0.
     */
    private int getSupportHotfix() {
        if (hotfixSupport == -1) {
            try {
                mContext.getAssets().open("sswl.dex");
                hotfixSupport = 1;
            } catch (Throwable th) {
                hotfixSupport = 0;
            }
        }
        return hotfixSupport;
    }

    private static String netType = "";

    protected String getNetType() {
        if (TextUtils.isEmpty(netType)) {
            netType = NetworkUtil.getNetType(mContext);
        }
        return netType;
    }


    private static String apkSignature = "";

    protected String getApkSignature() {
        if (TextUtils.isEmpty(apkSignature)) {
            apkSignature = com.dorvolin.sdk.util.AppUtil.getPackageSignature(mContext, mContext.getPackageName());
        }
        return apkSignature;
    }

    private static String isp = "";

    protected String getIsp() {
        if (TextUtils.isEmpty(isp)) {
            isp = NetworkUtil.getIsp(mContext);
        }
        return isp;
    }

    protected String getPlatform() {
        return platform;
    }

    protected String getSdkVersion() {
        return sdkVersion;
    }

    protected String getToken() {
        return token;
    }

    private static String deviceName = "";
    protected String getDeviceName() {
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = DeviceInfo.getModel();
        }
        return deviceName;
    }

    private static String cpuName = "";
    protected String getCpuName() {
        if (TextUtils.isEmpty(cpuName)) {
            cpuName = DeviceInfo.getHardware();
        }
        return cpuName;
    }

    private static String brand = "";
    protected String getBrand() {
        if (TextUtils.isEmpty(brand)) {
            brand = DeviceInfo.getBrand();
        }
        return brand;
    }

    private static String openPlatform = "";
    protected String getOpenPlatform() {
        if (TextUtils.isEmpty(openPlatform)) {
            // This local shadows the static platform field. An empty config value falls back to
            // "sswl".
            String platform = SswlConfigLoader.getOpenPlatform(mContext);
            openPlatform = TextUtils.isEmpty(platform) ? "sswl" : platform;
        }
        return openPlatform;
    }

    private static String systemVersion = "";

    protected String getSystemVersion() {
        if (TextUtils.isEmpty(systemVersion)) {
            systemVersion = DeviceInfo.getOsVersion();
        }
        return systemVersion;
    }

    /**
     * Not cached: DeviceInfo is asked on every call.
     */
    protected String getDeviceId() {
        return DeviceInfo.getDeviceId(mContext);
    }

    protected String getAppId() {
        if (TextUtils.isEmpty(appId)) {
            appId = SswlConfigLoader.getAppId(mContext);
        }
        return appId;
    }

    protected String getAppChannel() {
        if (TextUtils.isEmpty(appChannel)) {
            appChannel = SswlConfigLoader.resolveChannel(mContext);
        }
        return appChannel;
    }


    protected String getVersionCode() {
        if (TextUtils.isEmpty(versionCode)) {
            versionCode = DeviceInfo.getVersionCode(mContext);
        }
        return versionCode;
    }

    protected String getAppName() {
        if (TextUtils.isEmpty(appName)) {
            appName = DeviceInfo.getAppName(mContext);
        }
        return appName;
    }
    private static String isRoot = "";

    protected String getIsRoot() {
        if (TextUtils.isEmpty(isRoot)) {
            isRoot = DeviceInfo.isRooted();
        }
        return isRoot;
    }

    protected String getPackageName() {
        if (TextUtils.isEmpty(mPackageName)) {
            mPackageName = DeviceInfo.getPackageName(mContext);
        }
        return mPackageName;
    }

    private static String screenSize = "";

    protected String getScreenSize() {
        if (TextUtils.isEmpty(screenSize)) {
            screenSize = DeviceInfo.getScreenResolution(mContext);
        }
        return screenSize;
    }

    protected String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            versionName = DeviceInfo.getVersionName(mContext);
        }
        return versionName;
    }

    /**
     * Read from SpUtil on every call rather than kept in a static field.
     */
    protected String getUserId() {
        return SpUtil.getUserId(mContext);
    }

    private static String harmony = "";
    protected String getHarmony() {
        if (TextUtils.isEmpty(harmony)) {
            // Kept as the string "1" or "0" so it can go straight into the params map.
            harmony = DeviceInfo.isHarmonyOs() ? "1" : "0";
        }
        return harmony;
    }
    /**
     * Public and sent exactly as set, including as "" when nothing has set it.
     */
    public static String ipV6 = "";

    private static String packageTime = "";

    protected String getPackageTime() {
        if (TextUtils.isEmpty(packageTime)) {
            packageTime = SswlConfigLoader.getPackageTime();
        }
        return packageTime;
    }

    /**
     * Returns 1 only for an Activity context whose window NotchUtils reports as notched; any other
     * context gives 0.
     */
    protected int getCutout() {
        if (mContext instanceof Activity) {
            return NotchUtils.hasNotch((Activity) mContext) ? 1 : 0;
        }
        return 0;
    }

    /**
     * Builds a new map on each call, so subclasses can safely add to or overwrite the result of
     * super.getParams(). Keys a subclass puts afterwards, such as "token", "openplatform",
     * "server_id" or "role_id", replace the base values.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("imei", getImei());
        params.put("imsi", getImsi());
        params.put("mac", getMac());
        params.put("oaid", getOAID());
        params.put("android_id", getAndroidId());
        params.put("platform", getPlatform());
        params.put("sdk_version", getSdkVersion());
        params.put("device_id", getDeviceId());
        params.put("app_id", getAppId());
        if (!TextUtils.isEmpty(token)) {
            params.put("token", getToken());
        }
        params.put("time", time);
        params.put("brand", getBrand());
        params.put("device_name", getDeviceName());
        params.put("cpu_name", getCpuName());
        // "model" and "device_name" both carry the value from getDeviceName().
        params.put("model", getDeviceName());
        params.put("system_version", getSystemVersion());
        params.put("app_channel", getAppChannel());
        params.put("app_version", getVersionName());
        params.put("app_name", getAppName());
        // "version_no" repeats the version name sent as "app_version"; "version_code" carries the
        // separate code.
        params.put("version_no", getVersionName());
        params.put("version_code", getVersionCode());
        params.put("package_name", getPackageName());
        params.put("screen_size", getScreenSize());
        params.put("is_root", getIsRoot());
        params.put("user_id", getUserId());
        params.put("net_type", getNetType());
        params.put("isp", getIsp());
        params.put("openplatform", getOpenPlatform());
        params.put("is_cutout", String.valueOf(getCutout()));
        params.put("support_hotfix", String.valueOf(getSupportHotfix()));
        params.put("apk_signature", getApkSignature());
        // 是否鸿蒙
        params.put("harmony", getHarmony());
        params.put("ip_v6", ipV6);

        // The emulator info is fetched twice, once to test it and once to store it, and the "di"
        // key appears only when it is non-empty.
        if (!TextUtils.isEmpty(DeviceInfo.getEmulatorInfo(mContext, null))) {
            params.put("di", DeviceInfo.getEmulatorInfo(mContext, null));
        }

        // Filled from RoleEventUtils here. Role-related subclasses put their own server_id and
        // role_id after this, which overwrites these values.
        if (!params.containsKey("server_id")) {
            params.put("server_id", RoleEventUtils.getServerId());
        }
        if (!params.containsKey("role_id")) {
            params.put("role_id", RoleEventUtils.getRoleId());
        }
        //是否是中云环境
        if (CloudEnvHelper.isSscloudEnv()) {
            params.put("ssyun", "1");//1 云手机
            String userPhoneId = CloudEnvHelper.getUserPhoneId(mContext);
            params.put("user_phone_id", userPhoneId);
        }
        params.put("site", com.dorvolin.sdk.config.DomainConfig.companyId);
        //应用打包日期
        params.put("package_time", getPackageTime());

        return params;

    }
}
