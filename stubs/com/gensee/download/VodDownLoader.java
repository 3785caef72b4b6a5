package com.gensee.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Gensee live and replay SDK, which no registry serves: the replay downloader.
 * A replay's files come from the Gensee site, which cannot be reached here, so a download is
 * refused with DOWNLOAD_NOT_FOUND and the list stays empty.
 */
public class VodDownLoader {

    public static final int DOWNLOAD_NOT_FOUND = 4;

    /** Told of a download's progress. */
    public interface OnDownloadListener {
        void onDLPrepare(String downloadId);

        void onDLStart(String downloadId);

        void onDLPosition(String downloadId, int percent);

        void onDLStop(String downloadId);

        void onDLFinish(String downloadId, String localPath);

        void onDLError(String downloadId, int error);
    }

    private final List<VodDownLoadEntity> downloads = new ArrayList<>();
    private boolean autoDownloadNext;

    public static VodDownLoader instance(Context context, OnDownloadListener listener, String directory) {
        return new VodDownLoader();
    }

    public void setAutoDownloadNext(boolean autoDownloadNext) {
        this.autoDownloadNext = autoDownloadNext;
    }

    public List<VodDownLoadEntity> getDownloadList() {
        return new ArrayList<>(downloads);
    }

    public int download(String vodId) {
        return DOWNLOAD_NOT_FOUND;
    }

    public void stop(String vodId) {
    }

    public void delete(ArrayList<String> vodIds) {
    }

    public void release() {
    }
}
