package com.bokecc.sdk.mobile.download;

import android.os.Handler;
import android.os.Looper;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.exception.ErrorCode;

import java.io.File;

/**
 * Stand-in for the CC (bokecc) video SDK's downloader, which no registry serves. A CC video's
 * address comes from the CC servers, which cannot be reached here: start() ends in
 * handleException (ErrorCode.DOWNLOAD_RESULT_FAIL) and the downloader goes back to waiting.
 */
public class Downloader {
    public static final int WAIT = 100;
    public static final int DOWNLOAD = 200;
    public static final int PAUSE = 300;
    public static final int FINISH = 400;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File file;
    private final String videoId;
    private DownloadListener listener;
    private int status = WAIT;

    public Downloader(File file, String videoId, String userId, String apiKey) {
        this.file = file;
        this.videoId = videoId;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public int getStatus() {
        return status;
    }

    public void start() {
        status = DOWNLOAD;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (status != DOWNLOAD) {
                    return;
                }
                status = WAIT;
                if (listener != null) {
                    listener.handleException(new DreamwinException(ErrorCode.DOWNLOAD_RESULT_FAIL,
                            "no address for video " + videoId), status);
                }
            }
        });
    }

    public void pause() {
        if (status == DOWNLOAD) {
            status = PAUSE;
        }
    }

    public void cancel() {
        status = WAIT;
        if (listener != null) {
            listener.handleCancel(videoId);
        }
    }
}
