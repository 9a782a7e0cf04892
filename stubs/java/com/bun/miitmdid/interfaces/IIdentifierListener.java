// Stand-in for the MSA OAID SDK 1.0.25+: result listener; 1.0.25 calls OnSupport, 1.0.26 and 2.x call onSupport.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    /**
     * Both callbacks default to empty here so either build's listener compiles; the real SDK makes
     * its called one abstract.
     */
    default void OnSupport(boolean isSupport, IdSupplier supplier) {
    }

    default void onSupport(IdSupplier supplier) {
    }
}
