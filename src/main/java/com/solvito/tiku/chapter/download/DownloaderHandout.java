/*
 * Downloads one handout file over HTTP and reports what happens to a DownloadListener. start sets
 * the state to DOWNLOAD, notifies the listener and hands a DownloadFileRunnable to
 * Utils.executeTask; the runnable streams the response into the file in 1024-byte chunks and
 * reports the byte count after each one. pause and cancel only change the shared state field,
 * which the loop checks before each write and stops on. The final state then decides whether the
 * listener gets handleCancel, handleStatus or handleException. A listener must be set before
 * start, since start calls it directly.
 */
package com.solvito.tiku.chapter.download;

import android.util.Log;

import com.solvito.tiku.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloaderHandout {

	/**
	 * Kept private and outside the public codes; a cancelled run is reported through handleCancel
	 * instead of as a status.
	 */
	private final int CANCEL = 600;
	public static final int WAIT = 100;
	public static final int DOWNLOAD = 200;
	public static final int PAUSE = 300;
	public static final int FINISH = 400;
	public static final int FAILED = 500;
	private File file;
	private String downloadUrl;
	private String handoutId;
	private int state;
	private int progress;
	private DownloadListener downloadListener = null;

	public DownloaderHandout(File file, String downloadUrl, String handoutId) {
		this.file = file;
		this.downloadUrl = downloadUrl;
		this.handoutId = handoutId;
		this.state = WAIT;
	}

	public void start() {
		state = DOWNLOAD;
		downloadListener.handleStatus(handoutId, state, 0);
		Utils.executeTask(new DownloadFileRunnable());
	}

	public void resume() {

	}

	public void pause() {
		this.state = PAUSE;
	}

	public void cancel() {
		this.state = CANCEL;
	}

	public int getStatus() {
		return state;
	}

	public void setDownloadListener(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	class DownloadFileRunnable implements Runnable {

		@Override
		public void run() {
			int nStartPos = 0;
			int nEndPos = 0;
			RandomAccessFile oSavedFile = null;
			try {
				URL url = new URL(downloadUrl);
				HttpURLConnection httpConnection = (HttpURLConnection) url
						.openConnection();
				// Asks for an uncompressed body, so the Content-Length equals the number of bytes
				// written to the file.
				httpConnection.setRequestProperty("Accept-Encoding", "identity");
				
				httpConnection.connect();
				nEndPos = httpConnection.getContentLength();
				
				// An unknown length (-1) is read until the stream ends, and the total so far is
				// used as the length.
				boolean lengthUnknown = nEndPos < 0;
				if (nEndPos < 0) {
					nEndPos = 0;
				}
				// A new RandomAccessFile's pointer is at 0 and is never moved, so each run writes
				// from the start of the file.
				oSavedFile = new RandomAccessFile(file, "rw");
				Log.v("DownloaderHandout", "file = " + file.getAbsolutePath() + ",nEndPos ::" + nEndPos);

				InputStream input = httpConnection.getInputStream();
				byte[] b = new byte[1024];
				int nRead = 0;
				while ((nRead = input.read(b, 0, 1024)) > 0 && (lengthUnknown || nStartPos < nEndPos)) {

					Log.v("DownloaderHandout", "nRead" + nRead);
					
					// 暂停或取消时停止写入
					if (state != DOWNLOAD) {
						break;
					}
					oSavedFile.write(b, 0, nRead);
					nStartPos += nRead;
					if (lengthUnknown) {
						nEndPos = nStartPos;
					}
					// Example: 512 of 2048 bytes gives 25; with an unknown length nEndPos equals
					// nStartPos, so the result is 100.
					progress = (int) (nStartPos * 100 / (nEndPos * 1.0));

					Log.v("DownloaderHandout", "nStartPos = " + nStartPos + " progress = " + 
							nStartPos * 100 / (nEndPos * 1.0) + ",progress = "+ progress);

					downloadListener.handleProcess(nStartPos, nEndPos, handoutId);
				}
				httpConnection.disconnect();
				// A known length of 0 ends the loop after the first read, and 0 >= 0 finishes the
				// run; a stream that ends short of a known length while still downloading keeps
				// DOWNLOAD and is reported that way.
				if (lengthUnknown ? state == DOWNLOAD : nStartPos >= nEndPos)
					state = FINISH;
				if (state == CANCEL){
					downloadListener.handleCancel(handoutId);
				}else{
					downloadListener.handleStatus(handoutId, state, nEndPos);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A cancel during the transfer takes precedence over the error, so the listener
				// gets handleCancel instead of FAILED.
				if (state != CANCEL) {
					state = FAILED;
					downloadListener.handleException(e, state);
				} else {
					downloadListener.handleCancel(handoutId);

				}
			} finally {
				if (oSavedFile != null) {
					try {
						oSavedFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

	}

	interface DownloadListener {
		void handleProcess(long progress, long sum, String videoId);

		void handleStatus(String videoId, int status, long size);

		void handleException(Exception e, int status);

		void handleCancel(String videoId);

	}
}
