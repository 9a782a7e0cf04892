// Stand-in for UC Gism ad attribution: its start settings.
package com.gism.sdk;

import android.app.Application;

public class GismConfig {
    final Application application;
    String appId, appName, appChannel;

    private GismConfig(Application application) {
        this.application = application;
    }

    public static Builder newBuilder(Application application) {
        return new Builder(new GismConfig(application));
    }

    public static class Builder {
        private final GismConfig config;

        Builder(GismConfig config) {
            this.config = config;
        }

        public Builder appID(String id) {
            config.appId = id;
            return this;
        }

        public Builder appName(String name) {
            config.appName = name;
            return this;
        }

        public Builder appChannel(String channel) {
            config.appChannel = channel;
            return this;
        }

        public GismConfig build() {
            return config;
        }
    }
}
