// Stand-in for the maker's separate channel library (com.dorvolin.channel): reads the config text written into this APK's signing block (block id 0x71777777).
package com.dorvolin.channel;

import android.content.Context;

import com.dorvolin.apk.FileCipherUtil;

import java.io.File;

public class ApkChannelReader {
    public static String getChannel(Context context) {
        return FileCipherUtil.readEncrypted(new File(context.getPackageCodePath()), 0x71777777);
    }
}
