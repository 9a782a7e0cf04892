package com.dorvolin.template.channel;

/**
 * The IChannelSdk class of a channel id. Channel 1 is the SDK's own channel (also the official
 * extra SDK beside every other channel); 13 is its Lebian-Yun build. Other channels' classes are
 * not in this package: "" (not found) for them.
 */
public class ChannelClassResolver {

    public static String getClassName(int channelId) {
        // Callers must treat "" as not found; an unknown id never throws here.
        return channelId == 1 || channelId == 13 ? "com.dorvolin.template.channel.SswlChannelSdk" : "";
    }
}
