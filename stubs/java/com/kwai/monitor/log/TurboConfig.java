// Stand-in for the Kwai ad monitor SDK: its start settings.
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
    Context context;
    String appId, appName, appChannel;
    OAIDProxy oaidProxy;
    boolean debug;

    public static class TurboConfigBuilder {
        private final TurboConfig config = new TurboConfig();

        public static TurboConfigBuilder create(Context context) {
            TurboConfigBuilder builder = new TurboConfigBuilder();
            builder.config.context = context.getApplicationContext();
            return builder;
        }

        public TurboConfigBuilder setAppId(String id) {
            config.appId = id;
            return this;
        }

        public TurboConfigBuilder setAppName(String name) {
            config.appName = name;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String channel) {
            config.appChannel = channel;
            return this;
        }

        public TurboConfigBuilder setOAIDProxy(OAIDProxy proxy) {
            config.oaidProxy = proxy;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public TurboConfig build() {
            return config;
        }
    }
}
