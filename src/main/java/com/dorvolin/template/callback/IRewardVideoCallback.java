package com.dorvolin.template.callback;

/**
 * A granted reward reports its amount and name; an error carries no detail.
 */
public interface IRewardVideoCallback {
    void onSuccess(int rewardAmount, String rewardName);

    void onError();
}
