package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.bokecc.sdk.mobile.exception.ErrorCode;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Stand-in for the CC (bokecc) video SDK's player, which no registry serves. A CC video is found
 * through the CC servers, which cannot be reached here: prepareAsync answers the error listener
 * (ErrorCode.REQUEST_FAIL as extra) or, when the app set none, prepared with no media (duration
 * 0). Starting, pausing and seeking then only change the player's state.
 */
public class DWIjkMediaPlayer implements IMediaPlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnErrorListener onErrorListener;
    private String videoId;
    private String offlinePath;
    private boolean prepared;
    private boolean playing;
    private float speed = 1f;

    public void setVideoPlayInfo(String videoId, String userId, String apiKey, String verificationCode, Context context) {
        this.videoId = videoId;
    }

    public void setOfflineVideoPath(String path, Context context) throws IOException {
        this.offlinePath = path;
    }

    public void setDRMServerPort(int port) {
    }

    public void setDefaultPlayMode(MediaMode mode, OnPlayModeListener listener) {
        if (listener != null) {
            listener.onPlayMode(mode);
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed(float defaultSpeed) {
        return speed;
    }

    /** Definitions (name to code) of the video: none without the CC servers. */
    public Map<String, Integer> getDefinitions() {
        return new LinkedHashMap<>();
    }

    public int getDefinitionCode() {
        return 0;
    }

    /**
     * The holder is ignored in this stub, so no picture is drawn, whereas a real player renders
     * the video onto that surface.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    /**
     * The stream type is ignored in this stub, unlike a real player, which routes its sound to
     * that Android audio stream.
     */
    @Override
    public void setAudioStreamType(int streamType) {
    }

    @Override
    public void prepareAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onErrorListener != null) {
                    onErrorListener.onError(DWIjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, ErrorCode.REQUEST_FAIL.Value());
                } else {
                    prepared = true;
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(DWIjkMediaPlayer.this);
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
        videoId = null;
        offlinePath = null;
    }

    @Override
    public void release() {
        reset();
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onErrorListener = null;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void seekTo(long position) {
    }

    /**
     * Always 0 in this stub, where a real player reports the playback position in milliseconds.
     */
    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }
}
