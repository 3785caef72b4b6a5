/*
 * Runs at most one handout download at a time with a DownloaderHandout, sharing its progress
 * through fields the binder exposes. onStartCommand starts a handout only when nothing is
 * downloading, taking the URL from the intent or else from the stored entry. Each downloader's
 * Listener ignores callbacks once its downloader is no longer current. On finish or failure, the
 * DataSetHandout entry is updated, a status broadcast goes out, and downloadNext starts the first
 * entry still waiting. Unlike the video service, the start broadcast is sent when the downloader
 * reports its own DOWNLOAD status.
 */
package com.solvito.tiku.chapter.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.util.ParamsUtil;

import java.util.List;

/**
 * Downloads the queued handouts one at a time over HTTP into MediaUtil's handout files. The
 * handout lists poll the binder for progress and get a "handout.service.downloading" broadcast
 * (handoutId, status, errorCode) when a handout starts, finishes or fails; a finished or failed
 * handout hands on to the next waiting (100) one of DataSetHandout.
 */
public class DownloadHandoutService extends Service {

	private final DownloadBinder binder = new DownloadBinder();
	/**
	 * Volatile, so the Listener checks and binder calls on other threads see it replaced or
	 * cleared; null means no task.
	 */
	private volatile DownloaderHandout downloader;
	private String handoutId;
	private int progress;
	private String progressText = "";

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Ignored while a handout downloads; a missing downloadUrl extra is filled in from the
		// stored entry in download.
		if (intent != null && intent.getStringExtra("handoutId") != null && binder.isStop()) {
			download(intent.getStringExtra("handoutId"), intent.getStringExtra("downloadUrl"));
		}
		return START_NOT_STICKY;
	}

	private void download(String id, String url) {
		DownloadInfo info = DataSetHandout.getDownloadInfo(id);
		// A URL passed in wins over the stored one; with neither, the downloader gets null.
		if (url == null && info != null) {
			url = info.getHandoutURL();
		}
		handoutId = id;
		// Picks up the stored progress, so a resumed handout keeps its shown percent.
		progress = info == null ? 0 : info.getProgress();
		progressText = info == null ? "" : info.getProgressText();
		updateStatus(id, DownloaderHandout.DOWNLOAD);
		downloader = new DownloaderHandout(MediaUtil.createHandoutFile(id), url, id);
		downloader.setDownloadListener(new Listener(downloader));
		// No broadcast here; the start is announced when the downloader reports DOWNLOAD through
		// handleStatus.
		downloader.start();
	}

	private void updateStatus(String id, int status) {
		DownloadInfo info = DataSetHandout.getDownloadInfo(id);
		if (info != null) {
			info.setStatus(status);
			// A finished entry is set to 100 percent regardless of the last report.
			if (status == DownloaderHandout.FINISH) {
				info.setProgress(100);
			}
			DataSetHandout.updateDownloadInfo(info);
		}
	}

	private void notifyStatus(String id, int status, int errorCode) {
		Intent intent = new Intent("handout.service.downloading");
		intent.putExtra("handoutId", id);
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

	/** Starts the first waiting handout, if any. */
	private void downloadNext() {
		// Clears the finished task so isStop is true when the queue is empty.
		downloader = null;
		List<DownloadInfo> infos = DataSetHandout.getDownloadInfos();
		for (DownloadInfo info : infos) {
			if (info.getStatus() == DownloaderHandout.WAIT) {
				// Passes the URL stored with the entry, since a queued entry has no intent to
				// supply one.
				download(info.getHandoutId(), info.getHandoutURL());
				return;
			}
		}
	}

	/**
	 * Reports one downloader's events; events of a downloader that was reset or replaced are
	 * dropped, since the lists already moved that handout to another state.
	 */
	private class Listener implements DownloaderHandout.DownloadListener {
		private final DownloaderHandout owner;

		Listener(DownloaderHandout owner) {
			this.owner = owner;
		}

		@Override
		public void handleProcess(long current, long sum, String id) {
			// Callbacks from a replaced downloader, and reports with no total, are dropped; this
			// also avoids dividing by zero.
			if (owner != downloader || sum <= 0)
				return;
			int last = progress;
			// A truncated percent: 512 of 2048 bytes gives 25.
			progress = (int) (current * 100 / sum);
			// Handouts are reported in kilobytes, where videos use megabytes.
			progressText = ParamsUtil.byteToKb(current) + " K / " + ParamsUtil.byteToKb(sum) + " K";
			if (progress != last)
				notifyFolderProgress();
		}

		@Override
		public void handleStatus(String id, int status, long size) {
			if (owner != downloader)
				return;
			if (status == DownloaderHandout.FINISH) {
				progress = 100;
				updateStatus(id, DownloaderHandout.FINISH);
				notifyStatus(id, DownloaderHandout.FINISH, -1);
				downloadNext();
			} else if (status == DownloaderHandout.DOWNLOAD) {
				notifyStatus(id, DownloaderHandout.DOWNLOAD, -1);
			}
		}

		@Override
		public void handleException(Exception e, int status) {
			if (owner != downloader)
				return;
			String id = handoutId;
			updateStatus(id, DownloaderHandout.FAILED);
			// Every exception is reported with one fixed SDK error code, since a plain Exception
			// carries no code.
			notifyStatus(id, DownloaderHandout.FAILED, ErrorCode.DOWNLOAD_RESULT_FAIL.Value());
			downloadNext();
		}

		@Override
		public void handleCancel(String id) {
		}
	}

	public class DownloadBinder extends Binder {

		public String getHandoutId() {
			return handoutId;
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

		/** True when no handout is being downloaded. */
		public boolean isStop() {
			return downloader == null || downloader.getStatus() != DownloaderHandout.DOWNLOAD;
		}

		public void pause() {
			if (downloader != null)
				downloader.pause();
		}

		public void cancel() {
			if (downloader != null)
				downloader.cancel();
			// Cleared even when nothing ran, so any later callback from the cancelled downloader
			// is dropped.
			downloader = null;
		}

		/** Drops the current task so that the next start begins a new one. */
		public void resetDowloadService() {
			if (downloader != null)
				downloader.pause();
			// With the field cleared, any callback still coming from the paused downloader fails
			// the Listener check.
			downloader = null;
			handoutId = null;
			progress = 0;
			progressText = "";
		}
	}
}
