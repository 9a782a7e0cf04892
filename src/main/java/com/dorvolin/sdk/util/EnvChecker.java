package com.dorvolin.sdk.util;

import com.dorvolin.sdk.config.DomainConfig;

/**
 * 环境检查
 */
public class EnvChecker {
    public static boolean isNcMode() {
        try {
            String companyId = DomainConfig.companyId;
            // True only when companyId equals "nc". A null id gives false.
            if ("nc".equals(companyId)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** The one-key login page in its own style: the same environment flag. */
    public static boolean isOneKeySupported() {
        return isNcMode();
    }

    public static boolean isOneKeyLoginMode() {
        return isNcMode();
    }
}
