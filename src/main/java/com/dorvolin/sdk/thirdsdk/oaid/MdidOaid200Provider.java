/*
 * Prepares the certificate and requests the OAID through MdidSdkHelper, with MdidOaid200Listener
 * receiving the SDK's answer. Callers run initSdk first, then requestOaid. A cached OAID from
 * SpUtil answers at once; otherwise the SDK's return code decides whether the callback fails
 * immediately or waits for the listener. The static certLoaded flag is shared by every instance in
 * the process.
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

/**
 * Same flow as MdidOaid1026Provider but loads a different native library, pairs with MdidOaid200Listener
 * and keeps no public status fields.
 */
public class MdidOaid200Provider implements OaidInitializer {

    /**
     * Turns true only after InitCert succeeds, so a failed registration, or a library load that
     * throws before it, is retried on the next initSdk.
     */
    private static boolean certLoaded = false;
    /**
     * Read once from Logger.isDebug when the class is initialised and passed to InitSdk.
     */
    public static boolean debugEnabled = Logger.isDebug;

    /**
     * 初始化OAID证书
     */
    @Override
    public void initSdk(Context ctx) {
        try {
            // Loaded before the certificate on every call. If it throws, the catch below logs and
            // certLoaded stays false.
            System.loadLibrary("msaoaidsec");
            // The asset is named after the package; for example, com.example.app gives
            // com.example.app.cert.pem.
            String certName = ctx.getPackageName() + ".cert.pem";
            if (!certLoaded) {
                String certContent = readAssetText(ctx, certName);
                certLoaded = MdidSdkHelper.InitCert(ctx, certContent);
                if (!certLoaded) {
                    Logger.e("OAID证书初始化失败");
                }
            }
        } catch (Throwable e) {
            // Unlike MdidOaid1026Provider this also logs the failure, so a missing library or SDK error
            // shows in the error log.
            Logger.e("OAID证书初始化失败");
            e.printStackTrace();
        }
    }

    @Override
    public boolean requestOaid(Context ctx, ResultCallback cb) {
        String msg = "";
        try {
            String cachedOaid = SpUtil.getOaid(ctx);
            // Once the listener has stored an OAID, later calls succeed synchronously from the
            // cache and return true without reaching the SDK.
            if (!TextUtils.isEmpty(cachedOaid)) {
                if (cb != null) {
                    cb.onSucceed(cachedOaid);
                }
                return true;
            }

            // The listener receives cb too, so on the two asynchronous success codes the same
            // callback is answered later from onSupport.
            int code = MdidSdkHelper.InitSdk(ctx, debugEnabled, new MdidOaid200Listener(ctx, cb));
            // Codes whose message says the SDK won't call back fail cb now. 1008610 and 1008614
            // only log. An unknown code only logs, leaving cb uncalled by this method.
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
            // Reports whether an answer is still coming through the listener, not whether an OAID
            // was obtained; for example, 1008614 returns true before any OAID exists.
            return code == 1008610 || code == 1008614;
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.info(msg);
            return false;
        }
    }

    /**
     * 从assets目录读取文本内容
     * @param ctx 上下文
     * @param fileName 文件名
     * @return 文件内容字符串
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
            Logger.e("从asset文件读取证书内容异常：" + e.getMessage());
            return "";
        }
    }
}
