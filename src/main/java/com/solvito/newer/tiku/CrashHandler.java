/*
 * Installs one shared instance as the process-wide default uncaught-exception handler through
 * init, and remembers the handler it replaced. On a crash, uncaughtException first builds a report
 * with the time, the thread name, two values from Utils, the device, the SDK level and the stack
 * trace. It logs that report and writes it under the app's files directory. It then passes the
 * same thread and throwable to the remembered handler, so the usual crash handling still follows.
 * init must run before any crash, since saveCrashInfo reads mContext.
 */
package com.solvito.newer.tiku;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.solvito.tiku.util.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches a crash of any thread: writes the stack trace with the app's and the device's version
 * to files/crash/ of the app, then hands the crash on to the system's handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final CrashHandler INSTANCE = new CrashHandler();

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		// The application context is preferred because the static INSTANCE lives as long as the
		// process and would otherwise keep the caller's context alive.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// Without this check a second init call would store this object as its own previous
		// handler, and uncaughtException would then call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfo(thread, ex);
		// When no handler was installed before init, handling ends here, after the report.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/** The crash report's file, or null when it could not be written. */
	File saveCrashInfo(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		// Locale.US keeps the digits plain; the same stamp names the file as crash-<stamp>.log, so
		// two crashes within one second share a name and the later write replaces the earlier
		// file.
		String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
		StringBuilder sb = new StringBuilder();
		sb.append("time=").append(time).append('\n');
		sb.append("thread=").append(thread == null ? "" : thread.getName()).append('\n');
		sb.append("versionName=").append(Utils.getVersionCode(mContext)).append('\n');
		sb.append("versionCode=").append(Utils.getVersionNumber(mContext)).append('\n');
		sb.append("device=").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
		sb.append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
		sb.append(trace);
		// The report goes to logcat before the file is tried, so it is still seen when writing
		// fails.
		Log.e(TAG, sb.toString());
		try {
			File dir = new File(mContext.getFilesDir(), "crash");
			if (!dir.exists() && !dir.mkdirs()) {
				return null;
			}
			File file = new File(dir, "crash-" + time + ".log");
			FileWriter writer = new FileWriter(file);
			writer.write(sb.toString());
			writer.close();
			return file;
		} catch (Exception e) {
			Log.e(TAG, "crash report not written", e);
			return null;
		}
	}
}
