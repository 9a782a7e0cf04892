/*
 * Loads the SDK's JSON configuration and hands its values out through static fields.
 * loadContentConfig takes the raw text from the first non-empty of several sources, decrypts it
 * when it is wrapped in a "data" field, and caches both the text and the parsed tree. loadConfig
 * copies the "sswl" node into this class's fields and resolves a channel, while each init method
 * copies one named node into another class's static fields and returns whether its required keys
 * were present. loadConfig sets configFilePath, which two of the text sources read, so calling it
 * first gives those sources a path. All state lives in static fields shared by every caller.
 */
package com.dorvolin.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.aliyun.TigerTally.TigerTallyAPI;
import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.bytedance.hume.readapk.HumeSDK;
import com.gism.sdk.GismSDK;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.payload.TurboHelper;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.dorvolin.channel.ApkChannelReader;
import com.dorvolin.sdk.thirdsdk.GismReporter;
import com.dorvolin.sdk.thirdsdk.AliPhoneNumberAuthManager;
import com.dorvolin.sdk.thirdsdk.AliSecurityGuard;
import com.dorvolin.sdk.thirdsdk.BaiduStatsManager;
import com.dorvolin.sdk.thirdsdk.CrashReporter;
import com.dorvolin.sdk.thirdsdk.GdtReporter;
import com.dorvolin.sdk.thirdsdk.KwaiReporter;
import com.dorvolin.sdk.thirdsdk.LebianChannelChecker;
import com.dorvolin.sdk.thirdsdk.LiveRoomManager;
import com.dorvolin.sdk.thirdsdk.PushInitializer;
import com.dorvolin.sdk.thirdsdk.StatisticsUtil;
import com.dorvolin.sdk.thirdsdk.AppLogReporter;
import com.dorvolin.sdk.thirdsdk.WechatManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责读取sswl_config.json配置文件，获取appid，appkey，urlscheme
 */
public class SswlConfigLoader {

    /**
     * Starts as "" rather than null, so the emptiness check in getAppId and getAppKey triggers
     * loadConfig on the first call.
     */
    private static  String appId="";

    /**
     * Filled from "sswl" by loadConfig; after a load, keys missing from the node hold ""
     * (optString's default), not null.
     */
    private static String appKey;
    private static String urlScheme;
    private static String openPlatform;

    /**
     * 对应渠道ID
     */
    private static String channelId;
    /**
     * 隐私协议Url
     */
    private static String privacyPolicyUrl;

    /**
     * 用户协议Url
     */
    private static String userAgreementUrl;

    /**
     * 游戏页面
     */
    private static String gameActivity;

    /**
     * 是否显示账号注册
     */
    private static boolean showAccountRegister;

    /**
     * 是否是云游戏应用
     */
    private static boolean cloudGame;

    /**
     * 是否进行登录验证
     */
    private static boolean loginVerify;
    /**
     * Only loadConfig writes this and getPackageTime never loads, so it stays null until some
     * other path has called loadConfig.
     */
    private static String packageTime;

    private static String protocolId;

    private static String reservedValue;

    /**
     * Cache for resolveChannel: once it holds a non-empty value, no channel source is consulted
     * again.
     */
    private static String channel;
    //整个配置文件的json内容
    private static JSONObject rootConfig;
    //读取配置文件配置节点的内容（字符串）缓存起来，以免重复获取
    private static String contentConfig;

    /**
     * 协议Id
     */

    public static String getProtocolId(Context context){
        // A null check, so one successful load stops further reloads even when the key is absent:
        // optString then leaves "" here, which is not null.
        if (protocolId == null){
            loadConfig(context);
        }
        return protocolId;
    }

    /**
     * 读取urlscheme
     */
    public static String getUrlScheme(Context context) {
        // Same rule as getProtocolId: reloads only while the field is still null, for example when
        // the config has no "sswl" node.
        if (urlScheme == null) {
            loadConfig(context);
        }
        return urlScheme;
    }

    public static String getOpenPlatform(Context context) {
        // Unlike the null-checked getters, an empty value also reloads, so a config without
        // "openPlatform" re-runs loadConfig on every call.
        if (TextUtils.isEmpty(openPlatform)) {
            loadConfig(context);
        }
        return openPlatform;
    }

    public static String getAppId(Context context) {
        // If both the "sswl" node and the manifest meta-data give an empty id, every call re-runs
        // loadConfig. After the first call the text itself comes from the contentConfig cache.
        if (TextUtils.isEmpty(appId)) {
            loadConfig(context);
        }
        return appId;
    }

    public static String getAppKey(Context context) {
        // The reload is decided by appId, so appKey is whatever the same loadConfig pass that
        // filled appId read from "appKey".
        if (TextUtils.isEmpty(appId)) {
            loadConfig(context);
        }
        return appKey;
    }

    public static String getPrivacyPolicyUrl(Context context) {
        if (privacyPolicyUrl == null) {
            loadConfig(context);
        }
        return privacyPolicyUrl;
    }

    public static String getUserAgreementUrl(Context context){
        if (userAgreementUrl == null) {
            loadConfig(context);
        }
        return userAgreementUrl;
    }

    public static String getGameActivity(Context context) {
        // Null-checked like getProtocolId; a loaded config without "gameActivity" returns "".
        if (gameActivity == null) {
            loadConfig(context);
        }
        return gameActivity;
    }

    /**
     * 获取是否显示账号注册
     */
    public static boolean isShowAccountRegister() {
        // No lazy load here: before loadConfig runs this returns Java's default false, although a
        // loaded config without the key yields true.
        return showAccountRegister;
    }

    /**
     * 获取是否进行登录验证
     */
    public static boolean  isLoginVerify() {
        // As with isShowAccountRegister: false before any load, true after a load whose node lacks
        // "loginVerify".
        return loginVerify;
    }

    /**
     * Read from the key "isCloudGame"; false both before loading and when the key is absent.
     */
    public static boolean isCloudGame() {
        return cloudGame;
    }

    /**
     * Returns null until loadConfig runs, and "" when the key is missing.
     */
    public static String getPackageTime() {
        return packageTime;
    }

    /**
     * 读取配置文件sswl_config
     */
    public static void loadConfig(Context context) {
        // Any Throwable is printed and swallowed. Fields assigned before the failure keep their
        // new values and the rest keep their old ones; for example, rootConfig being null when no
        // source gave text ends the method at the next line.
        try {
            Logger.i("sdklog", "初始化sswl配置");
            // Must be set before loadContentConfig, because its first source (the Lebian case) and
            // its last source read this path.
            configFilePath = context.getFilesDir().getAbsolutePath() + File.separator + "sswl_channel.conf";
            //获取sswl_config.json 的config文件缓存起来
            loadContentConfig(context);
            // Every "sswl" field is read from this node. If the node is absent, this class's
            // fields keep their previous values.
            JSONObject sswlObject = rootConfig.optJSONObject("sswl");
            if (sswlObject != null) {
                appId = sswlObject.optString("appId");

                // Fallback to the manifest meta-data id; the "from_host" flag in SpUtil records
                // that the id came from the host rather than the config.
                if (TextUtils.isEmpty(appId)) {
                    SpUtil.putBoolean(context,"sswl_plugin","from_host",true);
                    appId = ManifestMetaData.getAppId(context);
                    Logger.e("sdklog", "meta-data:SSWL_APPID =  " + appId);
                }
                appKey = sswlObject.optString("appKey");
                urlScheme = sswlObject.optString("urlScheme");
                openPlatform = sswlObject.optString("openPlatform");
                channelId = sswlObject.optString("channelId");
                privacyPolicyUrl = sswlObject.optString("privacyPolicyUrl");
                userAgreementUrl = sswlObject.optString("userAgreementUrl");
                gameActivity = sswlObject.optString("gameActivity");
                // Defaults when the key is absent: account registration shown, cloud game off,
                // login verification on.
                showAccountRegister = sswlObject.optBoolean("showAccountRegister", true);
                cloudGame = sswlObject.optBoolean("isCloudGame", false);
                loginVerify = sswlObject.optBoolean("loginVerify", true);
                packageTime = sswlObject.optString("packageTime");
                protocolId = sswlObject.optString("protocolId");


                //拿到渠道号后，本地sswl_config.json的渠道号是没变的，所以需要写入配置信息

                channel = resolveChannel(context);

                // The merged config is saved only when no file exists yet, so the first resolved
                // channel is persisted once and later runs never rewrite it. What is written is
                // rootConfig, the parsed (and decrypted, if wrapped) tree, with "channelId"
                // replaced by the resolved channel. The static channelId field is not updated.
                if (!new File(configFilePath).exists()) {
                    sswlObject.put("channelId",channel);
                    FileStore.writeText(rootConfig.toString(), configFilePath, true);
                    Logger.i("sdklog", "保存渠道信息到手机存储" + configFilePath);
                }

            } else {
                Logger.e("sdklog", "sswl_config.json没有sswl节点");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化阿里云一键登录/号码认证，相关配置读取在此处
     */
    public static boolean initAliPhoneNumAuth(Context context) {
        // Every init method has the same shape: load the cached config, read one node, copy its
        // strings into another class's static fields, and return true only when the required ones
        // are non-empty. The class literal makes a missing library surface as a
        // NoClassDefFoundError, which the final catch turns into false.
        try {
            //引用依赖库的类，缺少依赖库时会抛出异常
            Class<PhoneNumberAuthHelper> dependencyClass = PhoneNumberAuthHelper.class;
            // Reuses the cached text, so only the first loader to run reads a source. A
            // JSONException from parsing that text is thrown here.
            loadContentConfig(context);
            JSONObject aliPhoneNumAuthJSONObject = rootConfig.optJSONObject("aliPhoneNumAuthLogin");
            if (aliPhoneNumAuthJSONObject != null) {
                //check是否有accessKey参数，有则初始化，没有则不初始化
                AliPhoneNumberAuthManager.authSdkInfo = aliPhoneNumAuthJSONObject.optString("accessKey");
                // authSdkInfo is assigned even when empty; only the return value tells the caller
                // whether to initialise.
                if (!TextUtils.isEmpty(AliPhoneNumberAuthManager.authSdkInfo)) {
                    return true;
                } else {
                    Logger.e("sdklog", "阿里云一键登录/号码认证参数没有配置，不做初始化");
                }
            } else {
                Logger.e("sdklog", "sswl_config.json没有aliPhoneNumAuthLogin节点");
            }

        } catch (JSONException e) {
            // Reached when the config text is not valid JSON or the decrypted payload fails to
            // parse.
            e.printStackTrace();
        } catch (Throwable t) {
            // Every other Throwable lands here, the missing-library error included, and the method
            // returns false.
            Logger.i("sdklog", "没有配置阿里云一键登录/号码认证依赖库");
        }
        return false;
    }

    /**
     * 把配置文件加入缓存缓存起来
     */
    private static void loadContentConfig(Context context) throws JSONException {
        //已经有值的话说明之前读取过了，就不用重复读（因为上面都有用到同样的配置内容，如果没值的话就说明没有读取过该配置节点）
        if (TextUtils.isEmpty(contentConfig)) {
            //0)乐变标准包从手机存储读取
            if (LebianChannelChecker.hasLebianStandard(context)) {
                // For a Lebian standard package the stored file is tried first. If it is empty,
                // the later sources are still tried.
                contentConfig = FileStore.readText(configFilePath);
                Logger.i("sdklog", "乐变标准包从手机存储读取信息:" + configFilePath + ", sContentConfig = " + contentConfig);
            }


            //1）方法1：从包体APK Signature Block读取配置信息
            try {
                if (TextUtils.isEmpty(contentConfig)) {
                    // Second source: text written into the APK signing block. The call is wrapped
                    // on its own, so a failure here still lets the assets and the stored file be
                    // tried.
                    String apkWriteChannelInfo = ApkChannelReader.getChannel(context);
                    if (!TextUtils.isEmpty(apkWriteChannelInfo)) {
                        Logger.i("sdklog", "从包体APK Signature Block读取到配置信息");
                        contentConfig = apkWriteChannelInfo;
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            //2)方法2：从APK内的assets目录中读取sswl_config.json
            if (TextUtils.isEmpty(contentConfig)) {
                // readAssetFile returns "" when the asset is absent, so the next source is still
                // tried. Example: empty signing block and a present asset means the asset text is
                // used and the stored file is never read.
                contentConfig = readAssetFile(context, "sswl_config.json");
                Logger.i("sdklog", "从APK内assets读取配置信息");
            }

            //3）方法3：从sswl_config.json保存到手机存储内的文件里面读取
            if (TextUtils.isEmpty(contentConfig)) {
                // Last source: the copy that loadConfig saved to the files directory on an earlier
                // run.
                contentConfig = FileStore.readText(configFilePath);
                Logger.i("sdklog", "包体读取不到渠道信息，从本地存储去读取");
            }

            //4) 方法1，2，3都读取不到配置信息，就放弃
            if (!TextUtils.isEmpty(contentConfig)) {
                // The guard above tests contentConfig, not rootConfig, so after a successful read
                // later calls skip this whole block even if this parse threw. If no source yields
                // text, rootConfig stays null.
                JSONObject jsonObject = new JSONObject(contentConfig);
                // A "data" key marks the encrypted form. Its string is decrypted with CipherUtil
                // and the result parsed as the real config; otherwise the object is used as it is.
                if (jsonObject.has("data")) {
                    //如果有“data”节点，表示是加密过的，需要解密
                    Logger.i("sdklog", "需要解密");
                    String data = jsonObject.optString("data");
                    rootConfig = new JSONObject(CipherUtil.aesDecrypt(data, false));
                } else {
                    rootConfig = jsonObject;
                }
            }
        }
    }

    /**
     * No dependency class is referenced here, so the Throwable branch only catches other failures.
     * Both appId and channelId must be non-empty.
     */
    public static boolean initTalkingData(Context context) {
        try {
            loadContentConfig(context);
            JSONObject talkingdataObject = rootConfig.optJSONObject("talkingdata");
            if (talkingdataObject != null) {
                StatisticsUtil.appId = talkingdataObject.optString("appId");
                StatisticsUtil.channelId = talkingdataObject.optString("channelId");
                if (!TextUtils.isEmpty(StatisticsUtil.appId) && !TextUtils.isEmpty(StatisticsUtil.channelId)) {
                    return true;
                } else {
                    Logger.e("sdklog", "talkingdata参数没有配置，不做初始化");
                }
            } else {
                Logger.e("sdklog", "sswl_config.json没有talkingdata节点");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            Logger.i("sdklog", "没有配置TalkingData依赖库");
        }
        return false;
    }

    /**
     * Also references no library class. It returns true only when both actionId and actionKey are
     * set on GdtReporter.
     */
    public static boolean initGdt(Context context) {
        try {
            loadContentConfig(context);
            JSONObject gdtJSONObject = rootConfig.optJSONObject("gdt");
            if (gdtJSONObject != null) {
                GdtReporter.actionId = gdtJSONObject.optString("actionId");
                GdtReporter.actionKey = gdtJSONObject.optString("actionKey");
                if (!TextUtils.isEmpty(GdtReporter.actionId) && !TextUtils.isEmpty(GdtReporter.actionKey)) {
                    return true;
                } else {
                    Logger.e("sdklog", "广点通/腾讯社交参数没有配置，不做初始化");
                }
            } else {
                Logger.e("sdklog", "sswl_config.json没有gdt节点");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            Logger.i("sdklog", "没有配置广点通/腾讯社交依赖库");
        }
        return false;
    }

    /**
     * Class literal first, so a missing library returns false before the config is read. Both the
     * Baidu appId and appKey are required.
     */
    public static boolean initBaidu(Context context) {
        try {
            Class<BaiduAction> dependencyClass = BaiduAction.class;
            loadContentConfig(context);
            JSONObject baiduJSONObject = rootConfig.optJSONObject("baidu");
            if (baiduJSONObject != null) {
                BaiduStatsManager.baiduAppId = baiduJSONObject.optString("appId");
                BaiduStatsManager.baiduAppKey = baiduJSONObject.optString("appKey");
                if (!TextUtils.isEmpty(BaiduStatsManager.baiduAppId) && !TextUtils.isEmpty(BaiduStatsManager.baiduAppKey)) {
                    return true;
                } else {
                    Logger.e("sdklog", "百度参数没有配置，不做初始化");
                }
            } else {
                Logger.e("sdklog", "sswl_config.json没有baidu节点");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            Logger.i("sdklog", "没有配置百度依赖库");
        }
        return false;
    }

    /**
     * Only appKey gates the result; an empty value is still stored on AliSecurityGuard.
     */
    public static boolean initAliAppProtect(Context context) {
        try {
            Class<TigerTallyAPI> dependencyClass = TigerTallyAPI.class;
            loadContentConfig(context);
            JSONObject aliProtectJSONObject = rootConfig.optJSONObject("aliAppProtect");
            if (aliProtectJSONObject != null) {
                AliSecurityGuard.appKey = aliProtectJSONObject.optString("appKey");
                if (!TextUtils.isEmpty(AliSecurityGuard.appKey)) {
                    return true;
                } else {
                    Logger.e("sdklog", "阿里云App防护没有配置，不做初始化");
                }
            } else {
                Logger.e("sdklog", "sswl_config.json没有aliAppProtect节点");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            Logger.i("sdklog", "没有配置阿里云App防护依赖库");
        }
        return false;
    }

    /**
     * All eight keys are copied, but only the main push key and secret decide the result. The
     * vendor-specific ids may stay "" while the method still returns true.
     */
    public static boolean initAliPush(Context context) {
        try {
            Class<PushServiceFactory> dependencyClass = PushServiceFactory.class;
            loadContentConfig(context);
            JSONObject aliPushJSONObject = rootConfig.optJSONObject("alipush");
            if (aliPushJSONObject != null) {
                PushInitializer.aliAppKey = aliPushJSONObject.optString("alipushAppKey");
                PushInitializer.aliAppSecret = aliPushJSONObject.optString("alipushAppSecret");
                PushInitializer.miAppId = aliPushJSONObject.optString("xiaomiPushAppId");
                PushInitializer.miAppKey = aliPushJSONObject.optString("xiaomiPushAppKey");
                PushInitializer.oppoAppKey = aliPushJSONObject.optString("oppoPushAppKey");
                PushInitializer.oppoAppSecret = aliPushJSONObject.optString("oppoPushAppSecret");
                PushInitializer.meizuAppId = aliPushJSONObject.optString("meizuPushAppId");
                PushInitializer.meizuAppKey = aliPushJSONObject.optString("meizuPushAppKey");
                if (!TextUtils.isEmpty(PushInitializer.aliAppKey) && !TextUtils.isEmpty(PushInitializer.aliAppSecret)) {
                    return true;
                } else {
                    Logger.d("配置的阿里云推送参数为空，不做初始化");
                }
            } else {
                Logger.e("sdklog", "sswl_config.json没有alipush节点");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            Logger.i("sdklog", "没有配置阿里云依赖库");
        }
        return false;
    }

    /**
     * All three of appId, appName and channelId must be non-empty.
     */
    public static boolean initUcSdk(Context context) {
        try {
            Class<GismSDK> dependencyClass = GismSDK.class;
            loadContentConfig(context);
            JSONObject ucSdkJSONObject = rootConfig.optJSONObject("ucSDK");
            if (ucSdkJSONObject != null) {
                GismReporter.appId = ucSdkJSONObject.optString("appId");
                GismReporter.appName = ucSdkJSONObject.optString("appName");
                GismReporter.channelId = ucSdkJSONObject.optString("channelId");

                if (!TextUtils.isEmpty(GismReporter.appId) && !TextUtils.isEmpty(GismReporter.appName) && !TextUtils.isEmpty(GismReporter.channelId)) {
                    return true;
                } else {
                    Logger.d("配置的UC汇川参数为空，不做初始化");
                }
            } else {
                Logger.e("sdklog", "sswl_config.json没有UC汇川节点");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e("ucSDK_JSONObject转化失败");
        } catch (Throwable t) {
            Logger.warn("没有配置UC汇川依赖库");
        }
        return false;
    }

    /**
     * Only appId is required. Unlike most siblings, the Throwable branch also prints the stack
     * trace.
     */
    public static boolean initWechat(Context context) {
        try {
            Class<WXAPIFactory> dependencyClass = WXAPIFactory.class;
            loadContentConfig(context);
            JSONObject weChatSdkJSONObject = rootConfig.optJSONObject("wechat");
            if (weChatSdkJSONObject != null) {
                WechatManager.sAppId = weChatSdkJSONObject.optString("appId");
                if (!TextUtils.isEmpty(WechatManager.sAppId)) {
                    return true;
                } else {
                    Logger.d("配置的微信参数为空，不做初始化");
                }
            } else {
                Logger.e("sdklog", "sswl_config.json没有微信节点");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e("wechatSdk_JSONObject转化失败");
        } catch (Throwable t) {
            t.printStackTrace();
            Logger.warn("没有配置微信依赖库");
        }
        return false;
    }

    /**
     * Same three required keys as initUcSdk: appId, appName and channelId.
     */
    public static boolean initKwai(Context context) {
        try {
            Class<TurboAgent> dependencyClass = TurboAgent.class;
            loadContentConfig(context);
            JSONObject kwaiSdkJSONObject = rootConfig.optJSONObject("kwaiSdk");
            if (kwaiSdkJSONObject != null) {
                KwaiReporter.appId = kwaiSdkJSONObject.optString("appId");
                KwaiReporter.appName = kwaiSdkJSONObject.optString("appName");
                KwaiReporter.channelId = kwaiSdkJSONObject.optString("channelId");

                if (!TextUtils.isEmpty(KwaiReporter.appId) && !TextUtils.isEmpty(KwaiReporter.appName) && !TextUtils.isEmpty(KwaiReporter.channelId)) {
                    return true;
                } else {
                    Logger.d("配置的快手参数为空，不做初始化");
                }
            } else {
                Logger.e("sdklog", "sswl_config.json没有快手节点");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e("kwaiSdk_JSONObject转化失败");
        } catch (Throwable t) {
            t.printStackTrace();
            Logger.warn("没有配置快手依赖库");
        }
        return false;
    }

    /**
     * A single Throwable catch covers JSON errors and a missing library alike; both are printed
     * and return false.
     */
    public static boolean initTodayTop(Context context) {
        try {
            Class<AppLog> dependencyClass = AppLog.class;
            loadContentConfig(context);
            JSONObject todayTopSdkJSONObject = rootConfig.optJSONObject("todayTop");
            if (todayTopSdkJSONObject != null) {
                AppLogReporter.appName = todayTopSdkJSONObject.optString("appName");
                AppLogReporter.channelId = todayTopSdkJSONObject.optString("channelId");
                AppLogReporter.appId = todayTopSdkJSONObject.optString("appId");

                if (!TextUtils.isEmpty(AppLogReporter.appName) && !TextUtils.isEmpty(AppLogReporter.channelId) && !TextUtils.isEmpty(AppLogReporter.appId)) {
                    return true;
                } else {
                    Logger.d("配置的今日头条参数为空，不做初始化");
                }
            } else {
                Logger.e("sdklog", "sswl_config.json没有todayTop节点");
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Only appId is required, and it is copied to CrashReporter even when empty.
     */
    public static boolean initBugly(Context context) {
        try {
            Class<CrashReport> dependencyClass = CrashReport.class;
            loadContentConfig(context);
            JSONObject buglyJSONObject = rootConfig.optJSONObject("bugly");
            if (buglyJSONObject != null) {
                CrashReporter.appId = buglyJSONObject.optString("appId");
                if (!TextUtils.isEmpty(CrashReporter.appId)) {
                    return true;
                } else {
                    Logger.e("sdklog", "Bugly参数没有配置，不做初始化");
                }
            } else {
                Logger.e("sdklog", "sswl_config.json没有bugly节点");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            Logger.i("sdklog", "没有配置Bugly依赖库");
        }
        return false;
    }

    /**
     * 初始化IM
     */
    public static boolean initIm(Context context){
        try {
            Class<V2TXLivePlayer> dependencyClass = V2TXLivePlayer.class;
            loadContentConfig(context);
            JSONObject imJSONObject = rootConfig.optJSONObject("im");
            if (imJSONObject != null) {
                // optInt gives 0 for a missing or non-numeric value, so the check against zero
                // doubles as the "configured" test. For example, "sdkAppId": 0 or no key means
                // false.
                LiveRoomManager.liveAppId = imJSONObject.optInt("sdkAppId");
                if (LiveRoomManager.liveAppId > 0) {
                    return true;
                } else {
                    Logger.e("sdklog", "直播im参数没有配置，不做初始化");
                }
            } else {
                Logger.e("sdklog", "sswl_config.json没有直播im节点");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            Logger.i("sdklog", "没有配置直播V2TXLivePlayer依赖库");
        }
        return false;
    }

    /**
     * 初始化权限配置
     */
    public static void initPermissions(Context context) {
        // Catches Exception rather than Throwable, so an Error thrown here reaches the caller.
        try {
            loadContentConfig(context);
            JSONObject permissionsObject = rootConfig.optJSONObject("permissions");
            if (permissionsObject != null) {
                JSONArray permissionsArray = permissionsObject.optJSONArray("all");
                JSONArray forcePermissionsArray = permissionsObject.optJSONArray("force");
                // PermissionUtils arrays are replaced only when the JSON array exists and is
                // non-empty. An absent or empty "all" or "force" leaves whatever values
                // PermissionUtils already held.
                if (permissionsArray != null && permissionsArray.length() > 0) {
                    PermissionUtils.allPermissions = new String[permissionsArray.length()];
                    for (int i = 0; i < permissionsArray.length(); i++) {
                        // Elements are copied in array order. For example, ["a","b"] gives
                        // allPermissions = {"a","b"}.
                        PermissionUtils.allPermissions[i] = permissionsArray.getString(i);
                    }
                }
                if (forcePermissionsArray != null && forcePermissionsArray.length() > 0) {
                    PermissionUtils.forcePermissions = new String[forcePermissionsArray.length()];
                    for (int i = 0; i < forcePermissionsArray.length(); i++) {
                        PermissionUtils.forcePermissions[i] = forcePermissionsArray.getString(i);
                    }
                }
            } else {
                Logger.e("sdklog", "sswl_config.json没有permissions节点");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("sdklog",e.getMessage());
        }
    }

    /**
     * Returns "" when the asset cannot be opened or read, which callers treat as "no source here".
     */
    public static String readAssetFile(Context context, String name) {
        String text = "";
        InputStream is = null;
        try {
            is = context.getAssets().open(name);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            int len = 0;
            // read returns -1 at end of stream, so the loop copies each chunk until then; a 0-byte
            // read just writes nothing.
            while ((len = is.read(buf)) > -1) {
                bytes.write(buf, 0, len);
            }
            //读完后整体解码，避免多字节字符在分块处被截断
            text = new String(bytes.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e("sdklog", "assets目录找不到：" + name);
        } finally {
            // Runs on both success and failure, so the stream is released whichever way the read
            // ends.
            IoUtils.closeStream(is);
        }
        return text;
    }

    /**
     * 获取渠道号
     */
    public static String resolveChannel(Context context) {
        // A cached non-empty channel wins. An empty result from an earlier call is not cached in
        // effect, so all sources are tried again next time.
        if(!TextUtils.isEmpty(channel)){
            return channel;
        }

        //读取投放分包写入的渠道号
        try {
            // Each split-package reader sits in its own try: a missing library or any failure is
            // swallowed and the next reader is tried. The first non-empty result wins.
            String todayTopChannel = HumeSDK.getChannel(context);
            if (!TextUtils.isEmpty(todayTopChannel)) {
                Logger.e("sdklog", "今日头条分包获取到渠道号");
                channel = todayTopChannel;
                return channel;
            }
        } catch (Throwable e) {
        }


        try {
            // Second source, tried only when the first gave nothing or failed.
            String adChannel = ChannelReaderUtil.getChannel(context);
            if (!TextUtils.isEmpty(adChannel)) {
                Logger.e("sdklog", "广点通分包获取到渠道号");
                channel = adChannel;
                return channel;
            }
        } catch (Throwable e) {
        }

        try {
            // Third source, tried only when the two above gave nothing.
            String kwaiChannel = TurboHelper.getChannel(context);
            if (!TextUtils.isEmpty(kwaiChannel)) {
                Logger.e("sdklog", "快手分包获取到渠道号");
                channel = kwaiChannel;
                return channel;
            }
        } catch (Throwable e) {
        }

        //上面拿不到且配置里没有渠道号的时候，才使用asset里面的渠道号
        if (TextUtils.isEmpty(channelId)) {
            // Consulted only when the "sswl" channelId is empty. For example, channelId "" and an
            // asset with CHANNEL_ID "2002" gives "2002".
            String channelInfo = readChannelFromAssets(context);
            if(!TextUtils.isEmpty(channelInfo)){
                Logger.e("sdklog", "sdk_Channel.json获取到渠道号");
                channel = channelInfo;
                return channel;
            }
        }

        // Final fallback: the config's channelId, which is null if loadConfig has not run yet. For
        // example, no split-package channel and channelId "1001" returns "1001".
        channel = channelId;
        return channel;
    }

    private static String readChannelFromAssets(Context context) {
        // Returns "" for a missing asset or invalid JSON, and optString gives "" when CHANNEL_ID
        // is absent, so the caller only ever sees an empty string on failure.
        String channelInfo = readAssetFile(context, "sdk_Channel.json");
        if (TextUtils.isEmpty(channelInfo)) {
            return "";
        }
        String channel = "";
        try {
            channel = new JSONObject(channelInfo).optString("CHANNEL_ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * 缓存配置文件在手机存储的路径
     */
    private static String configFilePath;
}
