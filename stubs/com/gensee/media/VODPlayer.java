/*
 * Keeps only the last play listener and one main-looper handler; the views, id or path, password
 * and speed are ignored.
 */
package com.gensee.media;

import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

import java.util.List;

/**
 * Stand-in for the Gensee live and replay SDK, which no registry serves: the replay player. A
 * replay comes from the Gensee site, which cannot be reached here: play answers onError with
 * ERR_PLAY; the other calls answer false or nothing.
 */
public class VODPlayer {

    public static final int ERR_PLAY = -103;

    /** Told of the replay's progress. */
    public interface OnVodPlayListener {
        void onInit(int result, boolean hasVideo, int duration, List<DocInfo> docInfos);

        void onPlayStop();

        void onPlayPause();

        void onPlayResume();

        void onPosition(int position);

        void onVideoSize(int width, int height, int bitmap);

        void onPageSize(int width, int height, int bitmap);

        void onSeek(int result);

        void onAudioLevel(int level);

        void onError(int err);

        void onCaching(boolean caching);

        void onVideoStart();

        void onChat(List<ChatMsg> chatMsgs);

        void onDocInfo(List<DocInfo> docInfos);

        void onChatCensor(String type, String id);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnVodPlayListener listener;

    public void setGSVideoView(GSVideoView view) {
    }

    public void setGSDocViewGx(GSDocViewGx view) {
    }

    public boolean play(String vodIdOrLocalPath, OnVodPlayListener listener, String password, boolean fromLocal) {
        this.listener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (VODPlayer.this.listener != null) {
                    VODPlayer.this.listener.onError(ERR_PLAY);
                }
            }
        });
        return false;
    }

    public boolean pause() {
        return false;
    }

    public boolean resume() {
        return false;
    }

    public boolean seekTo(int position) {
        return false;
    }

    public boolean stop() {
        return false;
    }

    public boolean release() {
        // Clearing this handler's queue before dropping the listener cancels any onError or
        // setSpeed answer still pending; release is the only call that returns true.
        handler.removeCallbacksAndMessages(null);
        listener = null;
        return true;
    }

    public void setSpeed(PlaySpeed speed, final OnTaskRet ret) {
        if (ret != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ret.onTaskRet(false, ERR_PLAY, "not playing");
                }
            });
        }
    }
}
