package com.dorvolin.sdk.provider;

import android.support.v4.content.FileProvider;

/**
 * The SDK's own FileProvider (authority "&lt;package&gt;.sswl.provider"), so it does not clash with the game's.
 */
public class SswlFileProvider extends FileProvider {
}
