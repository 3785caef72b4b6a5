/*
 * Each refusal is posted through one main-looper handler, and the chat and vote callbacks are
 * stored but never called.
 */
package com.gensee.room;

import android.os.Handler;
import android.os.Looper;

import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IVoteCallBack;
import com.gensee.entity.ChatMsg;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.vote.VoteGroup;

/**
 * Stand-in for the Gensee live and replay SDK, which no registry serves: the calls of a live
 * room. The room here has no media and no other members, so chat, votes, hand-up and audio
 * answer their OnTaskRet with false.
 */
public class RtSdk {

    public static final int ERR_NOT_IN_ROOM = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IChatCallBack chatCallback;
    private IVoteCallBack voteCallback;

    private void refuse(final OnTaskRet ret) {
        if (ret == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                ret.onTaskRet(false, ERR_NOT_IN_ROOM, "not in a room");
            }
        });
    }

    public void setChatCallback(IChatCallBack callback) {
        chatCallback = callback;
    }

    public void setVoteCallback(IVoteCallBack callback) {
        voteCallback = callback;
    }

    public UserInfo getSelfUserInfo() {
        return new UserInfo(0, "", false, false, false);
    }

    public void chatWithPublic(ChatMsg msg, OnTaskRet ret) {
        refuse(ret);
    }

    public void chatWithPersion(ChatMsg msg, OnTaskRet ret) {
        refuse(ret);
    }

    public void voteSubmit(VoteGroup group, OnTaskRet ret) {
        refuse(ret);
    }

    public void roomHandup(String data, OnTaskRet ret) {
        refuse(ret);
    }

    public void roomHanddown(boolean all, OnTaskRet ret) {
        refuse(ret);
    }

    public void roomRollcallAck(OnTaskRet ret) {
        refuse(ret);
    }

    public void audioOpenSpeaker(OnTaskRet ret) {
        refuse(ret);
    }

    public void audioCloseSpeaker(OnTaskRet ret) {
        refuse(ret);
    }

    public void audioCloseMic(OnTaskRet ret) {
        refuse(ret);
    }

    public void release(OnTaskRet ret) {
        chatCallback = null;
        voteCallback = null;
        if (ret != null) {
            // Unlike the refusals, release answers true at once on the caller's thread instead of
            // posting.
            ret.onTaskRet(true, 0, "released");
        }
    }
}
