/*
 * Carries one saved account from one install to another inside an APK file. writeLoginInfo takes
 * an entry from the saved-account map and builds "user&&pass&&package&&millis". It encrypts that
 * string with AesCipher under a key derived from the device, and FileWriterUtil writes the result
 * into the target .apk with the KEY marker. readLoginInfo reverses this on the running app's own
 * package file. It returns the four fields only if the record is less than an hour old and, when
 * the key fell back to the device model, the writing package is still installed. Both methods
 * catch every Throwable, and the reader returns null on any failure.
 */
package com.dorvolin.sdk.module.login;

import android.content.Context;
import android.text.TextUtils;

import com.dorvolin.apk.FileCipherUtil;
import com.dorvolin.apk.FileWriterUtil;
import com.dorvolin.sdk.util.AccountKeys;
import com.dorvolin.sdk.util.AesCipher;
import com.dorvolin.sdk.util.AppUtil;
import com.dorvolin.sdk.util.DeviceInfo;
import com.dorvolin.sdk.util.Logger;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ApkLoginInfoStore {

    private static ApkLoginInfoStore instance;
    private ApkLoginInfoStore(){

    }
    /**
     * Lazy singleton; the lock is taken on every call, not only on first creation.
     */
    public static ApkLoginInfoStore getInstance(){
        synchronized (ApkLoginInfoStore.class){
            if (instance == null){
                instance = new ApkLoginInfoStore();
            }
        }
        return instance;
    }
    /** 写入时的加密标识 */
    private static final int KEY = 1902536294;
    /** 过期时间:1小时 */
    private static final int EXPIRE_TIME_MS = 60 * 60 * 1000;

    public void writeLoginInfo(Context context, String apkPath){
        try {
            // Does nothing unless the path is non-empty and ends with ".apk".
            if (TextUtils.isEmpty(apkPath) || !apkPath.endsWith(".apk")) {
                return;
            }
            File file = new File(apkPath);
            String currPackageName = context.getPackageName();
            Map<String, String> accountMap = AccountKeys.getAccounts(context, false);
            if (accountMap != null && accountMap.size() > 0) {
                for (String userName : accountMap.keySet()) {
                    String pass = accountMap.get(userName);
                    String appLoginInfo = userName + "&&" + pass + "&&";
                    appLoginInfo += currPackageName + "&&" + System.currentTimeMillis();
                    // Both reader and writer use the Android ID as the key unless it is empty or
                    // contains "00", in which case they use the device model. The two rules must
                    // stay identical, or the data cannot be decrypted.
                    String key = DeviceInfo.getAndroidId(context);
                    if (TextUtils.isEmpty(key) || key.contains("00")){
                        key = DeviceInfo.getModel();
                    }
                    String encryptData = AesCipher.encrypt(key, appLoginInfo);
                    FileWriterUtil.writeEncrypted(file, KEY, encryptData, false);
                    Logger.debug("写入信息成功：" + encryptData);
                    // Only the first entry in the map's iteration order is written; any other
                    // saved accounts are ignored.
                    break;
                }
            }
        }catch (Throwable t){
            t.printStackTrace();
            Logger.error("写入信息异常");
        }
    }

    public String[] readLoginInfo(Context context){
        try {
            File apkFile = new File(context.getPackageCodePath());
            // Reads from getPackageCodePath, which is the running app's own installed package
            // file.
            String data = FileCipherUtil.readEncrypted(apkFile, KEY);
            Logger.error("写入的加密信息是：" + data);
            boolean isHaveAndroidId = true;
            String key = DeviceInfo.getAndroidId(context);
            if (TextUtils.isEmpty(key) || key.contains("00")){
                key = DeviceInfo.getModel();
                isHaveAndroidId = false;
            }
            String decryptData = AesCipher.decrypt(key, data);
            if (!TextUtils.isEmpty(decryptData)){
                String[] dataArr = decryptData.split("&&");
                // The record needs exactly four fields, so a user name or password containing "&&"
                // yields more parts and the record is ignored.
                if (dataArr.length == 4) {
                    long saveTime = Long.parseLong(dataArr[3]);
                    long currTime = System.currentTimeMillis();
                    // For example, a record saved at T is accepted at T+59 minutes (3,540,000 <
                    // 3,600,000 ms) and rejected at T+61 minutes.
                    if (currTime - saveTime < EXPIRE_TIME_MS) {
                        if (isHaveAndroidId){
                            return dataArr;
                        }else {
                            String savePkgName = dataArr[2];
                            List<String> appList = AppUtil.getUserPackageNames(context);
                            if (appList != null && appList.contains(savePkgName)) {
                                return dataArr;
                            }
                        }
                    }
                }
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
        return null;
    }
}
