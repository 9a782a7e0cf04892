/*
 * Holds the outcome of one login: the method label, whether the user is logged in, the uid and the
 * user name, all set in the constructor and changeable through setters. SdkManager.onLogin reads
 * loginMethod, loggedIn and uid to decide which reporters get register and login events.
 */
package com.dorvolin.sdk.module.main.model;

public class LoginResultData {

    /**
     * Label strings for login methods; the class itself never checks loginMethod against them.
     */
    public static final String PHONE_ACCOUNT = "手机账号";
    public static final String NORMAL_ACCOUNT = "普通账号";
    public static final String GUEST_ACCOUNT = "游客账号";
    public static final String THIRD_PARTY_ACCOUNT = "第三方账号";

    private String loginMethod;

    private boolean loggedIn;

    private String uid;

    private String userName;

    public LoginResultData(String loginMethod, boolean loggedIn, String uid, String userName) {
        this.loginMethod = loginMethod;
        this.loggedIn = loggedIn;
        this.uid = uid;
        this.userName = userName;
    }


    public String getLoginMethod() {
        return loginMethod;
    }

    public void setLoginMethod(String loginMethod) {
        this.loginMethod = loginMethod;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The loggedIn flag is printed under the key isSuccessed, so log output uses that name.
     */
    @Override
    public String toString() {
        return "LoginResultData{" +
                "loginMethod='" + loginMethod + '\'' +
                ", isSuccessed=" + loggedIn +
                ", uid='" + uid + '\'' +
                ", userName='" + userName + '\'' +
                '}';
    }
}
