package com.gensee.room;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

/**
 * Stand-in for the Gensee live and replay SDK, which no registry serves: a live room with its
 * callbacks (the app overrides the ones it wants). No media comes here: joining with RtComp's
 * parameter answers onRoomJoin with JOIN_OK and the user it names, then onRoomPublish with
 * STATE_LIVE (the class is on air, with no media); one without answers JOIN_FAILED; leaving
 * answers onRoomLeave and, when asked, onRelease.
 */
public abstract class RtSimpleImpl {

    public static final int JOIN_OK = 0;
    public static final int JOIN_FAILED = -1;
    public static final int STATE_LIVE = 1;

    private final RtSdk rtSdk = new RtSdk();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GSDocViewGx docView;
    private GSVideoView videoView;

    public RtSdk getRtSdk() {
        return rtSdk;
    }

    public void setGSDocViewGx(GSDocViewGx docView) {
        this.docView = docView;
    }

    public void setVideoView(GSVideoView videoView) {
        this.videoView = videoView;
    }

    public void joinWithParam(String domain, final String param) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Uri room = Uri.parse("?" + (param == null ? "" : param));
                String uid = room.getQueryParameter("uid");
                if (uid == null) {
                    onRoomJoin(JOIN_FAILED, null, true);
                } else {
                    onRoomJoin(JOIN_OK, new UserInfo(Long.parseLong(uid), room.getQueryParameter("nickName"), false, false, false), true);
                    onRoomPublish(new State(STATE_LIVE));
                }
            }
        });
    }

    public void leave(final boolean release) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onRoomLeave(0);
                if (release) {
                    onRelease(0);
                }
            }
        });
    }

    public abstract Context onGetContext();

    public void onRoomJoin(int result, UserInfo self, boolean selfJoin) {
    }

    public void onRoomLeave(int reason) {
    }

    public void onJoin(boolean result) {
    }

    protected void onRelease(int reason) {
    }

    public void onRoomPublish(State state) {
    }

    public void onChatMode(int chatMode) {
    }

    public void onAudioMicAvailable(boolean available) {
    }

    public void onAudioMicOpened() {
    }

    public void onAudioMicClosed() {
    }

    public void onRoomRollcall(int timeout) {
    }

    public void onRoomRollcallAck(long userId) {
    }

    public void onLottery(byte type, String userList) {
    }

    public void onRoomBroadcastMsg(String msg) {
    }

    public void onRoomUserJoin(UserInfo user) {
    }

    public void onRoomUserUpdate(UserInfo user) {
    }

    public void onRoomUserLeave(UserInfo user) {
    }

    protected void onVideoStart() {
    }

    protected void onVideoEnd() {
    }
}
