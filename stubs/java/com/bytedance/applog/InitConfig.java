// Stand-in for ByteDance AppLog: its start settings.
package com.bytedance.applog;

public class InitConfig {
    final String aid;
    final String channel;
    int uriConfig;
    boolean imeiEnable, logEnable, autoTrack, enablePlay, autoStart;
    ILogger logger;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int config) {
        uriConfig = config;
    }

    public void setImeiEnable(boolean enable) {
        imeiEnable = enable;
    }

    public void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setAutoTrackEnabled(boolean enable) {
        autoTrack = enable;
    }

    public void setEnablePlay(boolean enable) {
        enablePlay = enable;
    }

    public void setAutoStart(boolean start) {
        autoStart = start;
    }
}
