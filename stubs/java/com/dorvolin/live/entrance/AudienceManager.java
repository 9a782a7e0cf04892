// Stand-in for the maker's separate live-room library (com.dorvolin.live): the audience side of a live room (IM login and group join with the user's sig, the player, the pre-notice popup and a plain room window).
package com.dorvolin.live.entrance;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvolin.live.impl.AudienceManagerImpl;
import com.dorvolin.live.lifecycle.LiveLifecycleCallback;
import com.dorvolin.live.module.im.IMSdkListener;
import com.tencent.live2.V2TXLivePlayer;

public class AudienceManager {
    protected final V2TXLivePlayer player = new V2TXLivePlayer();
    protected IMSdkListener imListener;
    protected PopupWindow preNotice;
    protected Dialog room;
    protected String groupId;
    private TextView noticeView;
    private String roleName = "", serverName = "";

    public static AudienceManager getInstance() {
        return AudienceManagerImpl.getInstance();
    }

    public void initOnApplication(Application application, int sdkAppId, IMSdkListener listener) {
        imListener = listener;
        application.registerActivityLifecycleCallbacks(new LiveLifecycleCallback());
    }

    public void resumePlay() {
        player.resumeVideo();
    }

    public void pausePlay() {
        player.pauseVideo();
    }

    public void refreshPlay(String url, boolean force) {
        if (force || !TextUtils.equals(url, player.getUrl())) {
            player.stopPlay();
            player.startLivePlay(url);
        }
    }

    public void setRoleInfo(String roleId, String roleName, String serverId, String serverName) {
        this.roleName = roleName;
        this.serverName = serverName;
    }

    public void showLivePreNotice(Activity activity, String anchorName, String avatarUrl, String airTime,
                                  PopupWindow.OnDismissListener listener) {
        dismissLivePreNotice();
        LinearLayout box = new LinearLayout(activity);
        box.setBackgroundColor(0xeeffffff);
        ImageView avatar = new ImageView(activity);
        box.addView(avatar, 96, 96);
        if (!TextUtils.isEmpty(avatarUrl)) Glide.with(activity).load(avatarUrl).into(avatar);
        TextView text = new TextView(activity);
        text.setText(anchorName + " " + airTime + " 开播");
        box.addView(text);
        preNotice = new PopupWindow(box, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        preNotice.setOutsideTouchable(true);
        preNotice.setOnDismissListener(listener);
        preNotice.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
    }

    public void dismissLivePreNotice() {
        if (preNotice != null && preNotice.isShowing()) preNotice.dismiss();
    }

    public void dismissLiveNotice() {
        if (noticeView != null) noticeView.setVisibility(View.GONE);
    }

    /** Logs in to IM with userSig, joins groupId, plays url and shows the room; quitting it reports onQuitSuccess(false). */
    public void enterLiveRoom(Activity activity, String url, int audienceNum, String userId, String userSig, String groupId,
                              String liveNotice, final OnEnterLiveRoomListener listener) {
        if (activity == null || player.startLivePlay(url) != 0) {
            listener.onEnterFail(-1, "无效的直播地址");
            return;
        }
        imListener.onConnecting();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userSig)) {
            player.stopPlay();
            imListener.onLoginFailed(6206, "userSig invalid");
            listener.onEnterFail(6206, "userSig invalid");
            return;
        }
        imListener.onConnectSuccess();
        this.groupId = groupId;
        imListener.onJoinGroupSuccess(groupId);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(audienceNum + "人在看 · " + roleName + "(" + serverName + ")");
        box.addView(title);
        noticeView = new TextView(activity);
        noticeView.setText(liveNotice);
        box.addView(noticeView);
        Button refresh = new Button(activity);
        refresh.setText("刷新");
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRefreshPlay();
            }
        });
        box.addView(refresh);
        Button quit = new Button(activity);
        quit.setText("退出直播间");
        box.addView(quit);
        room = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        room.setContentView(box);
        room.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (room != null) {
                    room = null;
                    player.stopPlay();
                    imListener.onQuitGroupSuccess();
                    listener.onQuitSuccess(false);
                }
            }
        });
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                room.dismiss();
            }
        });
        room.show();
        listener.onEnterSuccess();
    }
}
