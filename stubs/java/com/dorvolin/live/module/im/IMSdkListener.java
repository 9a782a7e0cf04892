// Stand-in for the maker's separate live-room library (com.dorvolin.live): IM events of the live room's chat group.
package com.dorvolin.live.module.im;

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;

import java.util.List;

public interface IMSdkListener {
    void onConnecting();

    void onConnectSuccess();

    void onConnectFailed(int code, String error);

    void onKickedOffline();

    void onLoginFailed(int code, String error);

    void onJoinGroupSuccess(String groupId);

    void onJoinGroupFailed(int code, String error);

    void onMemberEnter(String groupId, List<V2TIMGroupMemberInfo> members);

    void onMemberLeave(String groupId, V2TIMGroupMemberInfo member);

    void onMemberKicked(String groupId, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> members);

    void onGroupDismissed(String groupId);

    void onQuitGroupSuccess();

    void onUserSigExpired();

    void onMemberInfoChanged(String groupId, V2TIMGroupMemberInfo member);

    void onGroupInfoChanged(String groupId);

    void onRecvC2CTextMessage(String msgId, V2TIMUserInfo sender, String text);

    void onRecvC2CCustomMessage(String msgId, V2TIMUserInfo sender, byte[] data);

    void onRecvGroupTextMessage(String msgId, String groupId, V2TIMGroupMemberInfo sender, String text);

    void onRecvGroupCustomMessage(String msgId, String groupId, V2TIMGroupMemberInfo sender, byte[] data);
}
