// Stand-in for the MSA OAID SDK 1.0.13: the device ids.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
