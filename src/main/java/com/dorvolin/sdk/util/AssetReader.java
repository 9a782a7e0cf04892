package com.dorvolin.sdk.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
    static String cachedValue;
    private static Context mContext;


    /**
     * Returns "" if the asset cannot be opened. If reading fails midway, the text read so far is
     * returned.
     */
    public static String readAssetText(Context context, String fileName) {
        String text = "";
        InputStream inputStream = null;

        try {
            inputStream = context.getAssets().open(fileName);

            // Each 256-byte chunk is decoded to text separately and appended.
            byte[] bytes = new byte[256];
            int size = -1;
            while ((size = inputStream.read(bytes)) > -1) {
                text += new String(bytes, 0, size);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeStream(inputStream);
        }

        return text;
    }
}
