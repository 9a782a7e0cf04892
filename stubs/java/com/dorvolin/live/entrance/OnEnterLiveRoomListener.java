// Stand-in for the maker's separate live-room library (com.dorvolin.live): results of entering and leaving a room.
package com.dorvolin.live.entrance;

public interface OnEnterLiveRoomListener {
    void onEnterSuccess();

    void onEnterFail(int code, String error);

    void onQuitSuccess(boolean isLiveFinish);

    void onRefreshPlay();
}
