package com.dorvolin.sdk.util;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONObject;

import com.dorvolin.antifake.EmulatorDetector;

public class DeviceInfo {
  public static boolean enabled = false;
  private static String emulatorInfo = "";
  private static JSONObject emulatorJson = new JSONObject();
  private final static String HARMONY_OS_BRAND = "harmony";
  private static String macCache = null;
  private static String androidIdCache = null;
  private static String imeiCache = null;
  private static volatile boolean detecting = false;
  private static final List<EmulatorDetector.EmulatorCallback> waitingCallbacks = new ArrayList<>();

  public DeviceInfo() {
  }

  public static String getVersionCode(Context paramContext) {
    int i = -1;
    PackageManager packageManager = paramContext.getPackageManager();
    try {
      i = packageManager.getPackageInfo(paramContext.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return "" + i;
  }

  public static String getVersionName(Context paramContext) {
    String str = "";
    PackageManager packageManager = paramContext.getPackageManager();
    try {
      str = packageManager.getPackageInfo(paramContext.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return str;
  }

  public static String getPackageName(Context paramContext) {
    String str = "";
    try {
      str = paramContext.getPackageName();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return str;
  }

  public static boolean isX86Cpu() {
    String[] arrayOfString2;
    boolean bool = false;
    if (Build.VERSION.SDK_INT >= 21) {
      arrayOfString2 = Build.SUPPORTED_ABIS;
    } else {
      String[] arrayOfString1 = new String[2];
      arrayOfString1[0] = Build.CPU_ABI;
      arrayOfString1[1] = Build.CPU_ABI2;
      arrayOfString2 = arrayOfString1;
    }
    Logger.log("CPU 架构：" + Arrays.toString(arrayOfString2));
    String[] arrayOfString3 = arrayOfString2;
    int i = arrayOfString3.length;
    int j = 0;
    while (true) {
      if (j >= i) {

        boolean bool2 = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && "1".equals(isRooted())) {
          bool2 = true;
        }
        bool = bool2;
        break;
      }
      String str = arrayOfString3[j];
      if (!TextUtils.isEmpty(str) && str.toLowerCase().contains("x86")) {
        bool = true;
        break;
      }
      j++;
    }
    return bool;
  }

  /**
   * 获取模拟器检测信息。检测异步进行，尚无结果时返回空字符串，结果通过回调返回
   */
  public static String getEmulatorInfo(Context context, EmulatorDetector.EmulatorCallback callback) {
    if (TextUtils.isEmpty(emulatorInfo) && !detecting) {
      Logger.log(LogPrefix.get(context) + ":detect...");
      try {
        detecting = true;
        EmulatorDetector.detect(context, new EmulatorDetector.EmulatorCallback() {
          @Override
          public void onResult(JSONObject json) {
            try {
              detecting = false;
              emulatorJson = json;

              if (callback != null) {
                callback.onResult(json);
              }
              synchronized (waitingCallbacks) {
                for (EmulatorDetector.EmulatorCallback waiting : waitingCallbacks) {
                  waiting.onResult(json);
                }
                waitingCallbacks.clear();
              }
              emulatorInfo = json.toString();
              Logger.log("emulatorInfo = " + emulatorInfo);
              emulatorInfo = CipherUtil.aesEncrypt(emulatorInfo, false);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
      } catch (Throwable e) {
        e.printStackTrace();
      }

    } else {
      synchronized (waitingCallbacks) {
        if (callback != null && detecting) {
          waitingCallbacks.add(callback);
        } else if (callback != null) {
          callback.onResult(emulatorJson);
        }
      }
    }
    return emulatorInfo;
  }

  public static String isRooted() {
    String s = "0";
    try {
      s = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? "1" : "0";
    } catch (Exception exception) {
    }

    return s;
  }

  public static String getScreenResolution(Context paramContext) {
    DisplayMetrics localDisplayMetrics = paramContext.getResources().getDisplayMetrics();
    WindowManager windowManager = (WindowManager) paramContext.getSystemService(Context.WINDOW_SERVICE);
    int width = 0, height = 0;
    if (windowManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      DisplayMetrics realDisplayMetrics = new DisplayMetrics();
      windowManager.getDefaultDisplay().getRealMetrics(realDisplayMetrics);
      width = realDisplayMetrics.widthPixels;
      height = realDisplayMetrics.heightPixels;
    } else {
      width = localDisplayMetrics.widthPixels;
      height = localDisplayMetrics.heightPixels;
    }

    return height + "*" + width;
  }

  public static String getAppName(Context paramContext) {
    String str = "";
    PackageManager localPackageManager = paramContext.getPackageManager();
    try {
      PackageInfo localPackageInfo = localPackageManager.getPackageInfo(paramContext.getPackageName(), 0);
      str = localPackageInfo.applicationInfo.loadLabel(localPackageManager).toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return str;
  }

  public static String getImsi(Context paramContext) {
    if (!enabled) return "";
    String str = "";
    if (PermissionUtils.hasPhoneStatePermission(paramContext)) {
      try {
        str = ((TelephonyManager) paramContext.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
      } catch (Exception e) {
      }
      if (str == null) {
        str = "";
      }
    }
    return str;
  }

  public static String getSimSerialNumber(Context paramContext) {
    String str = "";
    try {
      TelephonyManager telephonyManager = (TelephonyManager) paramContext.getSystemService(Context.TELEPHONY_SERVICE);
      str = telephonyManager.getSimSerialNumber();
      if (TextUtils.isEmpty(str)) {
        str = "Get SimSerialNumber Error";
      }
    } catch (Exception e) {
      Logger.e(e.toString());
    }
    return str;
  }

  public static String getPhoneNumber(Context paramContext) {
    String str = "";
    try {
      TelephonyManager telephonyManager = (TelephonyManager) paramContext.getSystemService(Context.TELEPHONY_SERVICE);
      str = telephonyManager.getLine1Number();
      if (TextUtils.isEmpty(str)) {
        str = "Get SimSerialNumber Error";
      }
    } catch (Exception e) {
      Logger.e(e.toString());
    }
    return str;
  }

  public static String getMacAddress(Context context) {
    if (!enabled) return "";
    if (!TextUtils.isEmpty(macCache)) {
      return macCache;
    }

    try {
      if (Build.VERSION.SDK_INT >= 23) {
        macCache = getWlanMacAddress(context);
        if (!TextUtils.isEmpty(macCache)) {
          return macCache;
        }
      }

      WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      WifiInfo wifiInfo = wifiManager.getConnectionInfo();
      if (wifiInfo != null) {
        macCache = wifiInfo.getMacAddress();
        return macCache;
      }
    } catch (Throwable e) {
    }
    return null;
  }

  private static String getWlanMacAddress(Context paramContext) {
    if (!enabled) return "";
    String str = null;
    try {
      Enumeration<NetworkInterface> nif = NetworkInterface.getNetworkInterfaces();
      while (nif.hasMoreElements()) {
        NetworkInterface networkInterface = nif.nextElement();
        byte[] macBytes = networkInterface.getHardwareAddress();
        if (macBytes == null || macBytes.length == 0) {
          continue;
        }
        StringBuilder buf = new StringBuilder();
        for (byte b : macBytes) {
          buf.append(String.format("%02X:", b));
        }
        if (buf.length() > 0) {
          buf.deleteCharAt(buf.length() - 1);
        }
        String mac = buf.toString();
        if (networkInterface.getName().equals("wlan0")) {
          str = mac;
          break;
        }
      }
    } catch (SocketException e) {
      return null;
    }
    return str;
  }

  public static String getAndroidId(Context paramContext) {
    if (!enabled) return "";
    if (!TextUtils.isEmpty(androidIdCache)) {
      return androidIdCache;
    }
    try {
      androidIdCache = Settings.Secure.getString(paramContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return androidIdCache;
  }

  public static String getImei(Context context) {
    if (!enabled) return "";
    if (imeiCache != null) {
      return imeiCache;
    }
    try {
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        imeiCache = tm.getDeviceId();
      } else {
        Method m = tm.getClass().getMethod("getImei");
        imeiCache = (String) m.invoke(tm);
      }
    } catch (Throwable e) {
    }
    if (imeiCache == null) {
      imeiCache = "";
    }
    return imeiCache;
  }


  @TargetApi(Build.VERSION_CODES.M)
  public static void logSimInfo(Context paramContext) {
    try {
      TelephonyManager tm = (TelephonyManager) paramContext.getSystemService(Context.TELEPHONY_SERVICE);
      int count = tm.getPhoneCount();
      int simCount = SubscriptionManager.from(paramContext).getActiveSubscriptionInfoCount();
      List<SubscriptionInfo> subscriptionInfos = SubscriptionManager.from(paramContext).getActiveSubscriptionInfoList();
      if (subscriptionInfos == null) {
        return;
      }
      for (SubscriptionInfo info : subscriptionInfos) {
        Logger.d("sim卡槽位置：" + info.getSimSlotIndex());
        try {
          Method method = tm.getClass().getMethod("getImei", int.class);
          String imei = (String) method.invoke(tm, info.getSimSlotIndex());
          Logger.d("sim卡imei：" + imei);
        } catch (NoSuchMethodException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        } catch (InvocationTargetException e) {
          e.printStackTrace();
        }

      }
      Logger.d("卡槽数量：" + count);
      Logger.d("当前SIM卡数量：" + simCount);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }


  public static synchronized String getDeviceId(Context context) {
    String str = loadDeviceId(context);
    if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim())) {
      str = IdGenerator.generate();
      saveDeviceId(context, str);
    }
    return str;
  }

  public static boolean isNewInstall(Context context) {
    return AccountKeys.getAccounts(context, false).size() == 0;
  }

  private static String loadDeviceId(Context paramContext) {
    String str1 = CipherUtil.md5("min77_sdk_deviceId");
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("Android");
    localStringBuilder.append(File.separator);
    localStringBuilder.append("min77");
    localStringBuilder.append(File.separator);
    localStringBuilder.append(paramContext.getPackageName());
    localStringBuilder.append(File.separator);
    localStringBuilder.append(str1);
    String str3 = localStringBuilder.toString();
    String str2 = PrefStore.get(paramContext, str1);
    if (!TextUtils.isEmpty(str2) && !TextUtils.isEmpty(str2.trim())) {
      String str5;
      if (!SpUtil.isDeviceIdSynced(paramContext)) {
        str5 = FileStore.read(paramContext, str3);
        if (!str2.equals(str5)) {
          if (TextUtils.isEmpty(str5)) {
            if (PermissionUtils.hasStoragePermission(paramContext)) {
              FileStore.write(paramContext, str3, str2);
              SpUtil.setDeviceIdSynced(paramContext, true);
            }
          } else {
            PrefStore.put(paramContext, str1, str5);
            SpUtil.setDeviceIdSynced(paramContext, true);
            str2 = str5;
          }
        }
      }
    } else {
      str2 = FileStore.read(paramContext, str3);
    }
    return str2;
  }

  private static void saveDeviceId(Context paramContext, String paramString) {
    String str1 = CipherUtil.md5("min77_sdk_deviceId");
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("Android");
    localStringBuilder.append(File.separator);
    localStringBuilder.append("min77");
    localStringBuilder.append(File.separator);
    localStringBuilder.append(paramContext.getPackageName());
    localStringBuilder.append(File.separator);
    localStringBuilder.append(str1);
    String str2 = localStringBuilder.toString();
    PrefStore.put(paramContext, str1, paramString);
    FileStore.write(paramContext, str2, paramString);
  }


  public static String getOsVersion() {
    String str = "";
    try {
      str = Build.VERSION.RELEASE;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return str;
  }

  public static String getModel() {
    String str = "";
    try {
      str = Build.MODEL == null ? "NAN" : Build.MODEL;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return str;
  }

  public static String getManufacturer() {
    String str = Build.MANUFACTURER;
    return str;
  }

  public static String getHardware() {
    String str = "";
    try {
      str = Build.HARDWARE;

    } catch (Exception e) {
      e.printStackTrace();
    }

    return str;
  }

  public static String getDevice() {
    String str = "";
    try {
      str = Build.DEVICE;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return str;
  }

  public static String getBrand() {
    String str = "";
    try {
      str = Build.BRAND;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return str;
  }

  public static boolean hasHuaweiPureMode(Context context) {
    try {
      Class.forName("ohos.aafwk.ability.Ability");

      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      intent.setPackage("com.huawei.systemmanager");
      intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.puremode.PureModeActivity"));
      PackageManager pm = context.getPackageManager();
      List<ResolveInfo> queryIntentActivities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
      if (queryIntentActivities.size() > 0) {
        return true;
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * 华为是否鸿蒙系统
   */
  public static boolean isHarmonyOs() {

    try {
      Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
      Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
      return HARMONY_OS_BRAND.equals(osBrand);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }

  }


  public static String getSystemProperty(String propName) {
    String line;

    BufferedReader input = null;
    try {
      java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
      input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
      line = input.readLine();
      input.close();
    } catch (IOException ex) {
      ex.printStackTrace();
      Log.e("min77", "Unable to read sysprop " + propName, ex);
      return "";
    } finally {
      if (input != null) {
        try {
          input.close();
        } catch (IOException e) {
          Log.e("min77", "Exception while closing InputStream", e);
          e.printStackTrace();
        }
      }
    }
    return line;
  }


}
