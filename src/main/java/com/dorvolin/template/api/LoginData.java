package com.dorvolin.template.api;

import java.util.TreeMap;

/**
 * A channel's login answer: either the login result itself (keys code, token, userId, gameUrl,
 * underage, age, limitTotalPlayTime) or the params the SDK's server checks.
 */
public class LoginData {
    /**
     * When false, params hold the values for the SDK's server to check rather than the login
     * result itself.
     */
    private final boolean hasLoginResult;
    /**
     * A TreeMap, so params iterate in sorted key order.
     */
    private final TreeMap<String, String> params;
    private final String userName;

    public LoginData(boolean hasLoginResult, TreeMap<String, String> params, String userName) {
        this.hasLoginResult = hasLoginResult;
        // The map is stored as given, not copied, so later changes by the caller show through
        // getParams.
        this.params = params;
        this.userName = userName;
    }

    public boolean hasLoginResult() { return hasLoginResult; }

    public TreeMap<String, String> getParams() { return params; }

    public String getUserName() { return userName; }

    @Override
    public String toString() {
        return "LoginData{hasLoginResult=" + hasLoginResult + ", params=" + params + ", userName='" + userName + "'}";
    }
}
