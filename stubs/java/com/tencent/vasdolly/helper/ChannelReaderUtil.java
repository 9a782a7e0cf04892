// Stand-in for Tencent VasDolly: reads the channel written into this APK's signing block (VasDolly's block id 0x881155ff).
package com.tencent.vasdolly.helper;

import android.content.Context;

import com.dorvolin.apk.FileCipherUtil;

import java.io.File;

public class ChannelReaderUtil {
    /**
     * This stub reads only the signing-block entry, while VasDolly's getChannel falls back to the
     * V1 (zip comment) channel when that entry is missing.
     */
    public static String getChannel(Context context) {
        return FileCipherUtil.readEncrypted(new File(context.getPackageCodePath()), 0x881155ff);
    }
}
