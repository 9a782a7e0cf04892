package com.dorvolin.template.bean;

/** The login result the game receives. underage and age are -1 when unknown. */
public class LoginResult {
    private final String userToken;
    private final String h5Token;
    private final String uid;
    private final String userName;
    private final String h5Url;
    private final int underage;
    private final int age;

    /**
     * Values are stored as given; underage and age should be -1 when the channel does not know
     * them.
     */
    public LoginResult(String userToken, String h5Token, String uid, String userName, String h5Url, int underage, int age) {
        this.userToken = userToken;
        this.h5Token = h5Token;
        this.uid = uid;
        this.userName = userName;
        this.h5Url = h5Url;
        this.underage = underage;
        this.age = age;
    }

    /**
     * Only the token, uid, user name, underage and age have getters; h5Token and h5Url appear only
     * in toString.
     */
    public String getUserToken() { return userToken; }

    public String getUid() { return uid; }

    public String getUserName() { return userName; }

    public int getUnderage() { return underage; }

    public int getAge() { return age; }

    @Override
    public String toString() {
        return "LoginResult{uid='" + uid + "', userName='" + userName + "', userToken='" + userToken + "', h5Token='"
                + h5Token + "', h5Url='" + h5Url + "', underage=" + underage + ", age=" + age + '}';
    }
}
