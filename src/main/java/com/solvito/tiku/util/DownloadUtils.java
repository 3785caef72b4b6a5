/*
 * Streams a URL into a file over HttpURLConnection and reports whole-percent progress to an
 * optional listener, then calls downloaded(). When asked, it resumes with a Range header. The URL
 * first passes through HttpDownload.setDebugUrl. Everything runs on the caller's thread, and any
 * failure is thrown to the caller.
 */
package com.solvito.tiku.util;

import com.solvito.tiku.http.HttpDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a file (the app update), reporting the percentage as it goes. */
public class DownloadUtils {

	public interface DownloadListener {
		void downloading(int progress);

		void downloaded();
	}

	/**
	 * Downloads url to dest on the calling thread; append keeps what dest already holds and asks
	 * for the rest. Progress is reported on each new percent, then downloaded() once done.
	 * Throws when the download fails.
	 */
	public static long download(String url, File dest, boolean append, DownloadListener listener) throws Exception {
		// Bytes already on disk count only when resuming; otherwise the download starts from zero.
		long existing = append && dest.exists() ? dest.length() : 0;
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpDownload.setDebugUrl(url)).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (existing > 0) {
			// Asks the server for the bytes from offset existing to the end.
			conn.setRequestProperty("Range", "bytes=" + existing + "-");
		}
		int code = conn.getResponseCode();
		// Only 200 (the whole file) and 206 (partial content) are accepted; any other status
		// closes the connection and throws.
		if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
			conn.disconnect();
			throw new Exception("download failed: HTTP " + code);
		}
		// A 200 means the server ignored the range and is sending the whole file, so the file is
		// rewritten from the start rather than appended to.
		if (code == HttpURLConnection.HTTP_OK) {
			existing = 0;
		}
		// Content-Length covers only the bytes being sent, so the kept bytes are added: 400 KB
		// kept plus 600 KB sent gives a total of 1000 KB. An unknown or zero length gives -1,
		// which turns off progress reports.
		long total = conn.getContentLength() > 0 ? conn.getContentLength() + existing : -1;
		File dir = dest.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		InputStream in = conn.getInputStream();
		// Appends only when resuming under a 206; otherwise the file is truncated.
		FileOutputStream out = new FileOutputStream(dest, existing > 0);
		long done = existing;
		// Starting at -1 makes the first computed percent, even 0, get reported.
		int lastPercent = -1;
		try {
			byte[] buffer = new byte[8 * 1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				if (total > 0 && listener != null) {
					// Counts the kept bytes too, so a resumed download starts near its old
					// percent: with 400 of 1000 KB kept, the first 8 KB read reports 40.
					int percent = (int) (done * 100 / total);
					// Reports only when the whole percent changes, so many reads within one
					// percent produce a single call.
					if (percent != lastPercent) {
						lastPercent = percent;
						listener.downloading(percent);
					}
				}
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
		if (listener != null) {
			listener.downloaded();
		}
		// Returns the byte count tracked here, including any resumed part.
		return done;
	}
}
