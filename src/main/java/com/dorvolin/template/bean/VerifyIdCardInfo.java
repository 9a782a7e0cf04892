package com.dorvolin.template.bean;

/** The real-name check's result as the game receives it. */
public class VerifyIdCardInfo {
    private final int isVerified;
    private final int age;
    private final int underage;
    private final int playTime;

    public VerifyIdCardInfo(int isVerified, int age, int underage, int playTime) {
        this.isVerified = isVerified;
        this.age = age;
        this.underage = underage;
        this.playTime = playTime;
    }

    public int getIsVerified() { return isVerified; }

    public int getAge() { return age; }

    public int getUnderage() { return underage; }

    public int getPlayTime() { return playTime; }
}
