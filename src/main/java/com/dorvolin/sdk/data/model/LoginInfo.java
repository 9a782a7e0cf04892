package com.dorvolin.sdk.data.model;

/** The login result handed to the game. */
public class LoginInfo {
    /**
     * Immutable: every field is final and set once in the constructor.
     */
    private final String code;
    private final String token;
    private final String userName;
    private final String userId;
    private final String h5GameUrl;
    /**
     * underage is an int flag, kept as given.
     */
    private final int underage;
    private final int age;
    private final int playTime;

    /**
     * Five strings come in a row, so the argument order must match the fields exactly.
     */
    public LoginInfo(String code, String token, String userName, String userId, String h5GameUrl, int underage,
                     int age, int playTime) {
        this.code = code;
        this.token = token;
        this.userName = userName;
        this.userId = userId;
        this.h5GameUrl = h5GameUrl;
        this.underage = underage;
        this.age = age;
        this.playTime = playTime;
    }

    public String getCode() { return code; }

    public String getToken() { return token; }

    public String getUserName() { return userName; }

    public String getUserId() { return userId; }

    public String getH5GameUrl() { return h5GameUrl; }

    public int getUnderage() { return underage; }

    public int getAge() { return age; }

    public int getPlayTime() { return playTime; }
}
