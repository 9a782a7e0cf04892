package com.dorvolin.sdk.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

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

            // The reader decodes across chunks, so a character split between two reads stays whole.
            Reader reader = new InputStreamReader(inputStream, "UTF-8");
            char[] chars = new char[256];
            int size = -1;
            while ((size = reader.read(chars)) > -1) {
                text += new String(chars, 0, size);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeStream(inputStream);
        }

        return text;
    }
}
