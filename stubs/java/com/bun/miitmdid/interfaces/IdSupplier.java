// Stand-in for the MSA OAID SDK 1.0.25+: the device ids and their state.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    boolean isSupported();

    boolean isLimited();
}
