package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.bokecc.sdk.mobile.exception.ErrorCode;

/**
 * Stand-in for the CC (bokecc) video SDK's older player, which no registry serves: a
 * MediaPlayer whose video is found through the CC servers, which cannot be reached here.
 * prepareAsync answers the error listener (ErrorCode.REQUEST_FAIL as extra) or, when the app set
 * none, prepared with no media (duration 0).
 */
public class DWMediaPlayer extends MediaPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private boolean prepared;
    private boolean playing;

    public void setVideoPlayInfo(String videoId, String userId, String apiKey, String verificationCode, Context context) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void prepareAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onErrorListener != null) {
                    onErrorListener.onError(DWMediaPlayer.this, MEDIA_ERROR_UNKNOWN, ErrorCode.REQUEST_FAIL.Value());
                } else {
                    prepared = true;
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(DWMediaPlayer.this);
                    }
                }
            }
        });
    }

    @Override
    public void start() {
        playing = prepared;
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public void stop() {
        playing = false;
    }

    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        playing = false;
    }

    @Override
    public void release() {
        reset();
        onPreparedListener = null;
        onErrorListener = null;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void seekTo(int msec) {
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public int getDuration() {
        return 0;
    }
}
