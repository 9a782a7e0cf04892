package com.dorvolin.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorvolin.sdk.app.ActivityLifecycleTracker;
import com.dorvolin.sdk.thirdsdk.WechatManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Shares for the web pages: WeChat through its open SDK, QQ through the system share sheet. */
public class ShareHelper {

    private interface ImageListener {
        void onImage(Bitmap bitmap);
    }

    private static void send(Activity activity, WXMediaMessage msg, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction only has to differ between requests; the current time in ms does that.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        // A new API object per send, made with the app id from WechatManager.sAppId and signature
        // checking off (false).
        WXAPIFactory.createWXAPI(activity, WechatManager.sAppId, false).sendReq(req);
    }

    /** Loads the image off the main thread and hands it over on the main thread (not on failure). */
    private static void loadImage(final String url, final ImageListener listener) {
        // One new thread per call; when the download or decode fails the listener is never called,
        // so that share does not happen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                try {
                    in = new URL(url).openStream();
                    // decodeStream gives null for data that is not an image; that case is dropped
                    // without a log.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        // The listener runs on the main thread because it starts activities and
                        // the WeChat send.
                        ActivityLifecycleTracker.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onImage(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    Logger.e("share image failed: " + e);
                } finally {
                    IoUtils.closeStream(in);
                }
            }
        }).start();
    }

    public static void shareTextToWeChat(Activity activity, String text) {
        WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
        // The description repeats the text.
        msg.description = text;
        send(activity, msg, SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareUrlImageToWeChat(final Activity activity, String url) {
        shareUrlImage(activity, null, url, SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareUrlImageToTimeline(final Activity activity, final String text, String url) {
        shareUrlImage(activity, text, url, SendMessageToWX.Req.WXSceneTimeline);
    }

    private static void shareUrlImage(final Activity activity, final String text, String url, final int scene) {
        loadImage(url, new ImageListener() {
            @Override
            public void onImage(Bitmap bitmap) {
                WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
                // For the session share text is null, so the message carries no description.
                msg.description = text;
                send(activity, msg, scene);
            }
        });
    }

    public static void shareUrlImageToQq(final Activity activity, String url) {
        loadImage(url, new ImageListener() {
            @Override
            public void onImage(Bitmap bitmap) {
                // Written to the app's external cache as a PNG, named by the time so one share
                // does not overwrite another.
                File file = new File(activity.getExternalCacheDir(), "share_" + System.currentTimeMillis() + ".png");
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    // PNG is lossless, so the quality value 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    Logger.e("share image failed: " + e);
                    // When writing fails nothing is shared; finally still closes the stream.
                    return;
                } finally {
                    IoUtils.closeStream(out);
                }
                Intent intent = qqIntent("image/*");
                // A content Uri from FileStore; the read grant below lets QQ open it.
                intent.putExtra(Intent.EXTRA_STREAM, FileStore.getFileUri(activity, file));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
            }
        });
    }

    public static void shareTextToQq(Activity activity, String text) {
        Intent intent = qqIntent("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(intent);
    }

    private static Intent qqIntent(String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        // Pinned to the QQ package, so startActivity throws ActivityNotFoundException when no such
        // app takes the intent.
        intent.setPackage("com.tencent.mobileqq");
        return intent;
    }
}
