// Stand-in for the Kwai ad monitor SDK: gives it the OAID.
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
