// Stand-in for the maker's separate live-room library (com.dorvolin.live): the AudienceManager instance, with the release of its resources.
package com.dorvolin.live.impl;

import android.app.Dialog;

import com.dorvolin.live.entrance.AudienceManager;

public class AudienceManagerImpl extends AudienceManager {
    private static final AudienceManagerImpl instance = new AudienceManagerImpl();

    public static AudienceManagerImpl getInstance() {
        return instance;
    }

    /** Closes the pre-notice and the room without reporting a quit, stops the player and, unless keepIm, leaves the IM group. */
    public void destroyAndReleaseRes(boolean keepIm) {
        dismissLivePreNotice();
        Dialog r = room;
        room = null;
        if (r != null) r.dismiss();
        player.stopPlay();
        if (!keepIm && groupId != null && imListener != null) {
            groupId = null;
            imListener.onQuitGroupSuccess();
        }
    }
}
