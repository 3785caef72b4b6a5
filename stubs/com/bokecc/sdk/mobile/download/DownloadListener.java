package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;

/** Stand-in for the CC video SDK: told of a download's progress, state and failure. */
public interface DownloadListener {
    void handleProcess(long start, long end, String videoId);

    void handleStatus(String videoId, int status);

    void handleException(DreamwinException exception, int status);

    void handleCancel(String videoId);
}
