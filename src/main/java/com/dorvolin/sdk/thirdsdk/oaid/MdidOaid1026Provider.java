/*
 * Obtains the device OAID through MdidSdkHelper. initSdk loads a native library and registers a
 * certificate read from assets. requestOaid then returns a cached value or asks the SDK, handing
 * OaidSupportListener the caller's callback for the later answer. initSdk should run first, since
 * the SDK reports an uninitialised certificate as a failure code. The static fields are shared
 * across the process: certLoaded lets the certificate load succeed once, and supported and
 * oaidLimited are reset here and filled in by OaidSupportListener.
 */
package com.dorvolin.sdk.thirdsdk.oaid;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.dorvolin.sdk.callback2.ResultCallback;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.SpUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class MdidOaid1026Provider implements OaidInitializer {

    /**
     * Set only by a successful InitCert. Once it is true, later initSdk calls skip reading and
     * registering the certificate, while a failed attempt is retried on the next call.
     */
    private static boolean certLoaded = false;
    /**
     * Copied from Logger.isDebug when the class is initialised and passed to InitSdk as its debug
     * flag.
     */
    public static boolean debugEnabled = Logger.isDebug;

    // OAID provider state
    public static String certFileName = "";
    public static boolean oaidLimited = false;
    public static boolean supported = false;

    /**
     * 加载OAID证书配置
     * @param ctx 上下文
     */
    @Override
    public void initSdk(Context ctx) {
        try {
            // The native library is loaded before the cert call on every initSdk; a load failure
            // is caught below, so certLoaded stays false.
            System.loadLibrary("nllvm1623827671");
            String certName = ctx.getPackageName() + ".cert.pem";
            // Recorded even when the certificate is already loaded, so it names the asset of the
            // latest initSdk call.
            certFileName = certName;
            if (!certLoaded) {
                String certContent = readAssetText(ctx, certName);
                certLoaded = MdidSdkHelper.InitCert(ctx, certContent);
                if (!certLoaded) {
                    Logger.e("OAID证书初始化失败");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取OAID设备标识
     * @param ctx 上下文
     * @param cb 结果回调
     * @return 是否支持获取
     */
    @Override
    public boolean requestOaid(Context ctx, ResultCallback cb) {
        String msg = "";
        try {
            // Cleared before each request so that only this call's listener report can set it. A
            // cached answer below leaves it false.
            supported = false;
            String cachedOaid = SpUtil.getOaid(ctx);
            // A non-empty cached OAID skips the SDK: the callback succeeds synchronously and true
            // is returned.
            if (!TextUtils.isEmpty(cachedOaid)) {
                if (cb != null) {
                    cb.onSucceed(cachedOaid);
                }
                return true;
            }

            int code = MdidSdkHelper.InitSdk(ctx, debugEnabled, new OaidSupportListener(ctx, cb));
            // Each code whose message says the SDK won't call back fails the callback here.
            // 1008610 and 1008614 only log and leave the result to OaidSupportListener. An unknown
            // code only logs, so the callback gets no call from this method.
            switch (code) {
                case 1008611:
                    msg = "不支持的设备厂商, SDK内部不会回调onSupport";
                    if (cb != null) {
                        cb.onFail(msg);
                    }
                    break;
                case 1008612:
                    msg = "不支持的设备, SDK内部不会回调onSupport";
                    if (cb != null) {
                        cb.onFail(msg);
                    }
                    break;
                case 1008613:
                    msg = "加载配置文件出错, SDK内部不会回调onSupport";
                    if (cb != null) {
                        cb.onFail(msg);
                    }
                    break;
                case 1008614:
                    msg = "获取接口是异步的，SDK内部会回调onSupport";
                    break;
                case 1008615:
                    msg = "sdk调用出错, SSDK内部不会回调onSupport";
                    if (cb != null) {
                        cb.onFail(msg);
                    }
                    break;
                case 1008616:
                    msg = "证书未初始化或证书无效，SDK内部不会回调onSupport";
                    if (cb != null) {
                        cb.onFail(msg);
                    }
                    break;
                case 1008610:
                    msg = "获取接口是同步的，SDK内部会回调onSupport";
                    break;
                default:
                    Logger.info("getoaid: unknown code: " + code);
                    break;
            }
            Logger.info(msg);
            // True only for the two codes whose message says onSupport will follow. For example,
            // 1008612 fails the callback and returns false.
            return code == 1008610 || code == 1008614;
        } catch (Throwable e) {
            e.printStackTrace();
            // An exception, including one thrown by the callback, returns false. msg is empty
            // unless the switch set it first.
            Logger.info(msg);
            return false;
        }
    }

    /**
     * 从assets目录读取文本文件
     */
    public static String readAssetText(Context ctx, String fileName) {
        try {
            Logger.debug("从asset文件读取oaid证书：" + fileName);
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(ctx.getAssets().open(fileName)));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.e("从asset文件读取证书内容异常：" + e.getMessage());
            return "";
        }
    }
}
