// Stand-in for Tencent LiteAV's live player: keeps the stream address and play state (no decoding or rendering).
package com.tencent.live2;

public class V2TXLivePlayer {
    private String url;
    private boolean playing;

    public int startLivePlay(String url) {
        if (url == null || url.isEmpty()) return -2;
        this.url = url;
        playing = true;
        return 0;
    }

    public int pauseVideo() {
        playing = false;
        return 0;
    }

    public int resumeVideo() {
        playing = url != null;
        return 0;
    }

    public int stopPlay() {
        playing = false;
        url = null;
        return 0;
    }

    public String getUrl() {
        return url;
    }
}
