// Stand-in for the Kwai ad monitor SDK: reads the channel that ad packaging wrote into this APK's signing block (block id 0x6b776169 chosen here).
package com.kwai.monitor.payload;

import android.content.Context;

import com.dorvolin.apk.FileCipherUtil;

import java.io.File;

public class TurboHelper {
    public static String getChannel(Context context) {
        return FileCipherUtil.readEncrypted(new File(context.getPackageCodePath()), 0x6b776169);
    }
}
