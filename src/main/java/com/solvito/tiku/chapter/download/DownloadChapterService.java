/*
 * Runs at most one chapter video download at a time. The task is held in the downloader field, and
 * its progress in fields the binder exposes. onStartCommand starts a video only when nothing is
 * downloading. Each downloader gets its own Listener, which checks that its downloader is still
 * the current one before it touches any state. On finish or failure, the DataSetVadio entry is
 * updated, a status broadcast goes out, and downloadNext starts the first entry still waiting, so
 * the queue empties without further start calls.
 */
package com.solvito.tiku.chapter.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.util.ParamsUtil;

import java.util.List;

/**
 * Downloads the queued chapter videos one at a time through the CC video SDK into MediaUtil's
 * video files. The video lists poll the binder for progress and get a "chapter.service.downloading"
 * broadcast (videoId, status, errorCode) when a video starts, finishes or fails; a finished or
 * failed video hands on to the next waiting (100) one of DataSetVadio.
 */
public class DownloadChapterService extends Service {

	private final DownloadBinder binder = new DownloadBinder();
	/**
	 * Volatile, so a replacement or a null written on one thread is seen by the Listener checks
	 * and binder calls on others; null means no task.
	 */
	private volatile Downloader downloader;
	private String videoId;
	/**
	 * Starts empty rather than null, so callers can read it before any progress arrives.
	 */
	private String handVideoIdProgess = "";
	private int progress;
	private String progressText = "";

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start while another video downloads is ignored; if that video's entry is waiting,
		// downloadNext reaches it later.
		if (intent != null && intent.getStringExtra("videoId") != null && binder.isStop()) {
			download(intent.getStringExtra("videoId"));
		}
		return START_NOT_STICKY;
	}

	private void download(String id) {
		DownloadInfo info = DataSetVadio.getDownloadInfo(id);
		videoId = id;
		// Resumes the shown progress from the stored entry, so a restarted download does not drop
		// back to 0.
		progress = info == null ? 0 : info.getProgress();
		progressText = info == null ? "" : info.getProgressText();
		// The stored entry is marked downloading before the downloader exists, so the lists
		// already show it as running.
		updateStatus(id, Downloader.DOWNLOAD);
		downloader = new Downloader(MediaUtil.createVadioFile(id), id, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY");
		// The listener remembers this downloader, so its callbacks can be told apart from those of
		// an older downloader.
		downloader.setDownloadListener(new Listener(downloader));
		// Sent before start, so receivers learn the video is downloading before its first progress
		// callback.
		notifyStatus(id, Downloader.DOWNLOAD, -1);
		downloader.start();
	}

	private void updateStatus(String id, int status) {
		DownloadInfo info = DataSetVadio.getDownloadInfo(id);
		if (info != null) {
			info.setStatus(status);
			// A finished entry is set to 100 percent, whatever the last progress report said.
			if (status == Downloader.FINISH) {
				info.setProgress(100);
			}
			DataSetVadio.updateDownloadInfo(info);
		}
	}

	private void notifyStatus(String id, int status, int errorCode) {
		Intent intent = new Intent("chapter.service.downloading");
		intent.putExtra("videoId", id);
		intent.putExtra("status", status);
		intent.putExtra("errorCode", errorCode);
		sendBroadcast(intent);
	}

	/** Moves the downloading row's bar on the folder pages (ChapterFolderFragment, HandoutFolderFragment). */
	private void notifyFolderProgress() {
		Intent intent = new Intent("com.solvito.zhukuai.tiku.chapter.folder.notifyKJlist");
		intent.putExtra("Downloading", true);
		intent.putExtra("Progress", progress);
		sendBroadcast(intent);
	}

	/** Starts the first waiting video, if any. */
	private void downloadNext() {
		// Clears the finished task first, so isStop is true when nothing is left waiting.
		downloader = null;
		List<DownloadInfo> infos = DataSetVadio.getDownloadInfos();
		// The first waiting entry in getDownloadInfos order goes next, and only one is started.
		for (DownloadInfo info : infos) {
			if (info.getStatus() == Downloader.WAIT) {
				download(info.getVideoId());
				return;
			}
		}
	}

	/**
	 * Reports one downloader's events; events of a downloader that was reset or replaced are
	 * dropped, since the lists already moved that video to another state.
	 */
	private class Listener implements DownloadListener {
		private final Downloader owner;

		Listener(Downloader owner) {
			this.owner = owner;
		}

		@Override
		public void handleProcess(long start, long end, String id) {
			// Callbacks from a replaced downloader, and reports with no known total, are ignored;
			// the second check also avoids dividing by zero.
			if (owner != downloader || end <= 0)
				return;
			handVideoIdProgess = id;
			int last = progress;
			// A whole percent, truncated: 3,500,000 of 10,000,000 bytes gives 35.
			progress = (int) (start * 100 / end);
			progressText = ParamsUtil.byteToM(start) + " M / " + ParamsUtil.byteToM(end) + " M";
			// Broadcasts only when the whole percent changes, not on every report.
			if (progress != last)
				notifyFolderProgress();
		}

		@Override
		public void handleStatus(String id, int status) {
			// Only the finish status is acted on; the downloading state was already stored and
			// broadcast in download.
			if (owner != downloader || status != Downloader.FINISH)
				return;
			progress = 100;
			updateStatus(id, Downloader.FINISH);
			notifyStatus(id, Downloader.FINISH, -1);
			downloadNext();
		}

		@Override
		public void handleException(DreamwinException e, int status) {
			if (owner != downloader)
				return;
			// Uses the service's own id for the task, since this callback is given none.
			String id = videoId;
			updateStatus(id, DownloaderHandout.FAILED);
			notifyStatus(id, DownloaderHandout.FAILED, e.getErrorCode().Value());
			downloadNext();
		}

		@Override
		public void handleCancel(String id) {
		}
	}

	public class DownloadBinder extends Binder {

		public String getVideoId() {
			return videoId;
		}

		/** The video the last progress report was for. */
		public String getHandVideoIdProgess() {
			return handVideoIdProgess;
		}

		public int getProgress() {
			return progress;
		}

		public String getProgressText() {
			return progressText;
		}

		/** The running downloader's state, 0 when none runs. */
		public int getDownloadStatus() {
			return downloader == null ? 0 : downloader.getStatus();
		}

		/** True when no video is being downloaded. */
		public boolean isStop() {
			return downloader == null || downloader.getStatus() != Downloader.DOWNLOAD;
		}

		public void pause() {
			if (downloader != null)
				downloader.pause();
		}

		public void cancel() {
			if (downloader != null)
				downloader.cancel();
			// Cleared even when nothing ran, so any later callback from the cancelled downloader
			// fails the Listener check.
			downloader = null;
		}

		/** Drops the current task so that the next start begins a new one. */
		public void resetDowloadService() {
			// Pausing halts the task, and clearing the field makes any later callback from it
			// stale, so it cannot change the lists.
			if (downloader != null)
				downloader.pause();
			downloader = null;
			videoId = null;
			progress = 0;
			progressText = "";
		}
	}
}
