/*
 * Static helpers for an SDK that read app package metadata, build and hardware properties,
 * telephony and network identifiers, and a per-install device ID that persists across runs. While
 * the public enabled flag is false, the IMSI, MAC, Android ID and IMEI getters return "". The MAC,
 * Android ID and IMEI values are cached in static fields after a read. Emulator detection runs
 * asynchronously through EmulatorDetector. It shares a detecting flag, the result JSON and a list
 * of waiting callbacks, so callers that arrive during a detection are notified when it finishes.
 * The device ID is kept both as a preference entry and as a file; loadDeviceId reconciles the two
 * before getDeviceId generates and saves a new ID.
 */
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
  /**
   * Gates identifier collection: it starts false, so each gated getter returns "" until a caller
   * sets it to true.
   */
  public static boolean enabled = false;
  /**
   * Holds the stored detection result after CipherUtil.aesEncrypt has transformed it; it stays
   * empty until the first detection completes, and getEmulatorInfo uses its emptiness to decide
   * whether to start a detection.
   */
  private static String emulatorInfo = "";
  /**
   * Raw detection result handed to callbacks that arrive after detection has finished; it is an
   * empty JSONObject before then.
   */
  private static JSONObject emulatorJson = new JSONObject();
  private final static String HARMONY_OS_BRAND = "harmony";
  /**
   * macCache and androidIdCache are reused only when non-empty, so an empty read is retried on the
   * next call; imeiCache is reused once it is non-null, and getImei stores "" on failure, so a
   * failed IMEI read is not retried.
   */
  private static String macCache = null;
  private static String androidIdCache = null;
  private static String imeiCache = null;
  /**
   * True from the start of a detection until its result callback runs; it is read outside any
   * lock, hence volatile.
   */
  private static volatile boolean detecting = false;
  /**
   * Callbacks queued while a detection is in progress; every access synchronizes on this list.
   */
  private static final List<EmulatorDetector.EmulatorCallback> waitingCallbacks = new ArrayList<>();

  public DeviceInfo() {
  }

  public static String getVersionCode(Context context) {
    int i = -1;
    PackageManager packageManager = context.getPackageManager();
    try {
      // If the package lookup fails, i stays -1 and the method returns the string "-1".
      i = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return "" + i;
  }

  public static String getVersionName(Context context) {
    String str = "";
    PackageManager packageManager = context.getPackageManager();
    try {
      str = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return str;
  }

  public static String getPackageName(Context context) {
    String str = "";
    try {
      str = context.getPackageName();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return str;
  }

  public static boolean isX86Cpu() {
    String[] abis;
    boolean result = false;
    // SUPPORTED_ABIS exists from API 21; older devices fall back to the two legacy ABI fields,
    // either of which may be empty and is then skipped by the isEmpty check.
    if (Build.VERSION.SDK_INT >= 21) {
      abis = Build.SUPPORTED_ABIS;
    } else {
      abis = new String[2];
      abis[0] = Build.CPU_ABI;
      abis[1] = Build.CPU_ABI2;
    }
    Logger.log("CPU 架构：" + Arrays.toString(abis));
    int count = abis.length;
    int index = 0;
    while (true) {
      // Reached only when no ABI contains x86. Below API 23 a rooted device also counts as x86:
      // for example, ["arm64-v8a","armeabi-v7a"] on API 22 with /system/bin/su present returns
      // true.
      if (index >= count) {

        boolean rootedBelowM = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && "1".equals(isRooted())) {
          rootedBelowM = true;
        }
        result = rootedBelowM;
        break;
      }
      String abi = abis[index];
      // The case-insensitive substring match means that both "x86" and "x86_64" return true.
      if (!TextUtils.isEmpty(abi) && abi.toLowerCase().contains("x86")) {
        result = true;
        break;
      }
      index++;
    }
    return result;
  }

  /**
   * 获取模拟器检测信息。检测异步进行，尚无结果时返回空字符串，结果通过回调返回
   */
  public static String getEmulatorInfo(Context context, EmulatorDetector.EmulatorCallback callback) {
    // A detection starts only when no result is stored and none is running; otherwise the else
    // branch either queues the callback or answers it at once.
    if (TextUtils.isEmpty(emulatorInfo) && !detecting) {
      Logger.log(LogPrefix.get(context) + ":detect...");
      try {
        // Set before detect is called so that a concurrent caller takes the else branch and queues
        // its callback instead of starting a second detection.
        detecting = true;
        EmulatorDetector.detect(context, new EmulatorDetector.EmulatorCallback() {
          @Override
          public void onResult(JSONObject json) {
            try {
              // Order on completion: clear the flag, notify the first caller, drain and clear the
              // queue under the lock, then store the result. Only the stored string passes through
              // CipherUtil.aesEncrypt, while callbacks receive the raw JSON.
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
      // Reached while a detection is running, where a non-null callback is queued, or after a
      // result exists, where it is answered at once with the stored JSON.
      synchronized (waitingCallbacks) {
        if (callback != null && detecting) {
          waitingCallbacks.add(callback);
        } else if (callback != null) {
          callback.onResult(emulatorJson);
        }
      }
    }
    // Because detection is asynchronous, the first call returns ""; later calls return the
    // transformed result string.
    return emulatorInfo;
  }

  public static String isRooted() {
    String s = "0";
    try {
      // Returns "1" if an su binary exists at either path, and "0" if neither exists or the check
      // throws.
      s = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? "1" : "0";
    } catch (Exception exception) {
    }

    return s;
  }

  public static String getScreenResolution(Context context) {
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    int width = 0, height = 0;
    // On API 17+ the real display metrics are used, including areas covered by system bars; older
    // devices, or a missing WindowManager, fall back to the resource metrics.
    if (windowManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      DisplayMetrics realDisplayMetrics = new DisplayMetrics();
      windowManager.getDefaultDisplay().getRealMetrics(realDisplayMetrics);
      width = realDisplayMetrics.widthPixels;
      height = realDisplayMetrics.heightPixels;
    } else {
      width = displayMetrics.widthPixels;
      height = displayMetrics.heightPixels;
    }

    // Height comes first, in the current orientation: a portrait screen 1080 wide and 2340 high
    // gives "2340*1080".
    return height + "*" + width;
  }

  public static String getAppName(Context context) {
    String str = "";
    PackageManager packageManager = context.getPackageManager();
    try {
      PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
      str = packageInfo.applicationInfo.loadLabel(packageManager).toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return str;
  }

  public static String getImsi(Context context) {
    // Returns "" when the flag is off or the phone-state permission is missing; a null or throwing
    // telephony call also ends as "".
    if (!enabled) return "";
    String str = "";
    if (PermissionUtils.hasPhoneStatePermission(context)) {
      try {
        str = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
      } catch (Exception e) {
      }
      if (str == null) {
        str = "";
      }
    }
    return str;
  }

  public static String getSimSerialNumber(Context context) {
    String str = "";
    try {
      TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      str = telephonyManager.getSimSerialNumber();
      // A null or empty serial becomes a fixed error text, while an exception leaves the result as
      // "".
      if (TextUtils.isEmpty(str)) {
        str = "Get SimSerialNumber Error";
      }
    } catch (Exception e) {
      Logger.e(e.toString());
    }
    return str;
  }

  public static String getPhoneNumber(Context context) {
    String str = "";
    try {
      TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      str = telephonyManager.getLine1Number();
      // An empty line number returns the same fixed text as the SIM serial getter; an exception
      // leaves "".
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
      // On API 23+ the wlan0 interface is tried first; if it yields nothing, WifiManager is used
      // instead.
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
    // Returns null when there is no connection info or any step throws; compare this with "" when
    // the flag is off.
    return null;
  }

  private static String getWlanMacAddress(Context context) {
    if (!enabled) return "";
    String str = null;
    try {
      // Every interface with a hardware address is formatted, but only the one named wlan0 is
      // kept; if there is none, the result is null.
      Enumeration<NetworkInterface> nif = NetworkInterface.getNetworkInterfaces();
      while (nif.hasMoreElements()) {
        NetworkInterface networkInterface = nif.nextElement();
        byte[] macBytes = networkInterface.getHardwareAddress();
        if (macBytes == null || macBytes.length == 0) {
          continue;
        }
        StringBuilder buf = new StringBuilder();
        for (byte b : macBytes) {
          // Each byte becomes two uppercase hex digits and a colon, and the trailing colon is then
          // removed, so bytes 02 00 AB give "02:00:AB".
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

  public static String getAndroidId(Context context) {
    if (!enabled) return "";
    // Only a non-empty cached value is reused, so a null result from Settings is retried on the
    // next call.
    if (!TextUtils.isEmpty(androidIdCache)) {
      return androidIdCache;
    }
    try {
      androidIdCache = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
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
      // Below API 26 getDeviceId is called directly; from API 26, getImei is called by reflection.
      // Any throwable leaves the cache null, which then becomes "".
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


  /**
   * Logs, for each active subscription, its slot index and the IMEI from a reflective getImei(int)
   * call, then the slot count and the active SIM count. If the subscription list is null it
   * returns early and logs nothing.
   */
  @TargetApi(Build.VERSION_CODES.M)
  public static void logSimInfo(Context context) {
    try {
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      int count = tm.getPhoneCount();
      int simCount = SubscriptionManager.from(context).getActiveSubscriptionInfoCount();
      List<SubscriptionInfo> subscriptionInfos = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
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


  /**
   * Synchronized so that two threads cannot both find no ID and generate different ones. A missing
   * or whitespace-only ID is replaced by a new one, which is written to both stores.
   */
  public static synchronized String getDeviceId(Context context) {
    String str = loadDeviceId(context);
    if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim())) {
      str = IdGenerator.generate();
      saveDeviceId(context, str);
    }
    return str;
  }

  public static boolean isNewInstall(Context context) {
    // A device counts as a new install when AccountKeys reports zero accounts.
    return AccountKeys.getAccounts(context, false).size() == 0;
  }

  private static String loadDeviceId(Context context) {
    // The hashed key serves both as the preference key and as the file name; the path must match
    // the one built in saveDeviceId.
    String idKey = CipherUtil.md5("min77_sdk_deviceId");
    StringBuilder pathBuilder = new StringBuilder();
    pathBuilder.append("Android");
    pathBuilder.append(File.separator);
    pathBuilder.append("min77");
    pathBuilder.append(File.separator);
    pathBuilder.append(context.getPackageName());
    pathBuilder.append(File.separator);
    pathBuilder.append(idKey);
    String filePath = pathBuilder.toString();
    String deviceId = PrefStore.get(context, idKey);
    // With a preference value, the file is reconciled only until the synced flag is set. If the
    // file is empty, the value is copied to it, but only with storage permission; without
    // permission the flag stays unset, so the copy is retried on later calls. If the file holds a
    // different value, the file wins and overwrites the preference. Equal values change nothing.
    if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(deviceId.trim())) {
      String fileDeviceId;
      if (!SpUtil.isDeviceIdSynced(context)) {
        fileDeviceId = FileStore.read(context, filePath);
        if (!deviceId.equals(fileDeviceId)) {
          if (TextUtils.isEmpty(fileDeviceId)) {
            if (PermissionUtils.hasStoragePermission(context)) {
              FileStore.write(context, filePath, deviceId);
              SpUtil.setDeviceIdSynced(context, true);
            }
          } else {
            PrefStore.put(context, idKey, fileDeviceId);
            SpUtil.setDeviceIdSynced(context, true);
            deviceId = fileDeviceId;
          }
        }
      }
    } else {
      // With no preference value, the file value is returned as is, without being copied to
      // preferences; if it is empty, getDeviceId generates a new ID.
      deviceId = FileStore.read(context, filePath);
    }
    return deviceId;
  }

  private static void saveDeviceId(Context context, String deviceId) {
    String idKey = CipherUtil.md5("min77_sdk_deviceId");
    StringBuilder pathBuilder = new StringBuilder();
    pathBuilder.append("Android");
    pathBuilder.append(File.separator);
    pathBuilder.append("min77");
    pathBuilder.append(File.separator);
    pathBuilder.append(context.getPackageName());
    pathBuilder.append(File.separator);
    pathBuilder.append(idKey);
    String filePath = pathBuilder.toString();
    // Writes the preference first and then the file; unlike loadDeviceId, no storage-permission
    // check is made here.
    PrefStore.put(context, idKey, deviceId);
    FileStore.write(context, filePath, deviceId);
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
      // Returns the text "NAN" when MODEL is null.
      str = Build.MODEL == null ? "NAN" : Build.MODEL;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return str;
  }

  public static String getManufacturer() {
    return Build.MANUFACTURER;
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

  /**
   * Returns false unless the class named below can be loaded, since the load throws otherwise. It
   * then returns true only if the explicit component resolves to at least one activity; any
   * throwable yields false.
   */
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
      // Calls the static getOsBrand by reflection and compares its result with HARMONY_OS_BRAND; a
      // missing class or method yields false.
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
      // Runs the getprop shell command and returns only the first output line. An IOException
      // returns ""; if there is no output, readLine yields null, which is returned.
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
