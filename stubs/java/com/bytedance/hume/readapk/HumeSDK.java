// Stand-in for ByteDance hume: reads the channel that ad packaging wrote into this APK's signing block (block id 0x68756d65 chosen here).
package com.bytedance.hume.readapk;

import android.content.Context;

import com.dorvolin.apk.FileCipherUtil;

import java.io.File;

public class HumeSDK {
    public static String getChannel(Context context) {
        return FileCipherUtil.readEncrypted(new File(context.getPackageCodePath()), 0x68756d65);
    }
}
