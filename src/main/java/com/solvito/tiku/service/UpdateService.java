/*
 * Downloads a new version of the app's APK from a URL given in the start intent, shows the
 * progress in a notification, and starts the install. onStartCommand reads the URL and version
 * code, builds the notification and starts AppUpgradeThread. The thread downloads the file through
 * DownloadUtils into the "external" folder under a name made of the package name and the version
 * code. The listener updates the progress notification; once the download ends, a file that passes
 * checkApkFile is handed to the main-thread handler, which installs it. ExamApplication.isUpdate
 * is set while an upgrade runs and cleared when the download finishes.
 */
package com.solvito.tiku.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.ant.liao.R;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.DownloadUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateService extends Service {

	private String mDownloadUrl = null;
	private int mVersionCode = 0;
	private PendingIntent mPendingIntent = null;

	private File destDir = null;
	private File destFile = null;
	private final static int DOWNLOAD_SUCCESS = 0;
	private final static int DOWNLOAD_FAIL = -1;
	public static final int mNotificationId = 100;
	public static final int APP_VERSION_LATEST = 0;
	public static final int APP_VERSION_OLDER = 1;

	/**
	 * Created on the thread that creates the service, so the toasts and install calls it makes run
	 * on that thread's looper and not on the download thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case DOWNLOAD_SUCCESS:
				MyToast.show(getApplicationContext(), "新版本下载成功,开始安装.", 1000);
				install(destFile);
				break;
			case DOWNLOAD_FAIL:
				MyToast.show(getApplicationContext(), "新版本下载失败，请稍后再试.", 1000);
				// Removes the progress notification, which uses id 100 both here and in the
				// listener.
				notificationManager.cancel(100);
				break;
			default:
				break;
			}
		}
	};

	private DownloadUtils.DownloadListener downloadListener = new DownloadUtils.DownloadListener() {
		@Override
		public void downloading(int progress) {

			builder.setContentTitle("下载中");
			builder.setProgress(100, progress, false);
			builder.setContentText(progress + "%");
			notificationManager.notify(100, builder.build());
		}

		@Override
		public void downloaded() {
			builder.setContentTitle("下载完成");
			notificationManager.notify(100, builder.build());
			// The install message is posted only when the file exists and passes the package-name
			// and signature check; in every case the notification is then removed.
			if (destFile.exists() && destFile.isFile()
					&& checkApkFile(destFile.getPath())) {
				Message msg = mHandler.obtainMessage();
				msg.what = DOWNLOAD_SUCCESS;
				mHandler.sendMessage(msg);
			}
			notificationManager.cancel(100);
			ExamApplication.isUpdate = false;
		}
	};

	private NotificationCompat.Builder builder;
	private NotificationManagerCompat notificationManager;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent, as on a restart with no pending intent, starts no upgrade.
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		} else {
			mDownloadUrl = intent.getStringExtra("downloadUrl");
			mVersionCode = intent.getIntExtra("versioncode", 0);

			destDir = new File(Environment.getExternalStorageDirectory(),
					"external");
			if (destDir.exists()) {
				// This local variable shadows the field, so the field destFile is left for
				// AppUpgradeThread to set.
				File destFile = new File(destDir.getPath() + "/"
						+ ExamApplication.getPageName() + mVersionCode
						+ ".apk");
				if (destFile.exists() && destFile.isFile()
						&& checkApkFile(destFile.getPath())) {
					destFile.delete();
				}
			}

			builder = new NotificationCompat.Builder(ExamApplication
					.getInstance(), CHANNEL_ID)
					.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle("正在下载")
					.setContentText("初始化").setPriority(NotificationCompat.PRIORITY_DEFAULT);
			// On Android O and later the channel must exist before the first notify; building the
			// builder earlier with its id is fine.
			createNotificationChannel();
			notificationManager = NotificationManagerCompat.from(this);
			new AppUpgradeThread().start();

			return super.onStartCommand(intent, flags, startId);
		}
	}

	/**
	 * Accepts the archive only when it parses, has this app's package name and carries the same
	 * signing certificates; any exception counts as a rejection.
	 */
	public boolean checkApkFile(String apkFilePath) {
		boolean result = false;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pInfo = pm.getPackageArchiveInfo(apkFilePath,
					PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
			if (pInfo == null) {
				result = false;
			} else {
				PackageInfo ownInfo = pm.getPackageInfo(getPackageName(),
						PackageManager.GET_SIGNATURES);
				result = getPackageName().equals(pInfo.packageName)
						&& hasSameSignatures(pInfo.signatures, ownInfo.signatures);
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Compares the certificates as sets, so order and duplicates are ignored: [A, B] matches [B,
	 * A], but [A] does not match [A, B]. An empty or null array never matches.
	 */
	private static boolean hasSameSignatures(Signature[] a, Signature[] b) {
		if (a == null || b == null || a.length == 0 || b.length == 0) {
			return false;
		}
		return new HashSet<Signature>(Arrays.asList(a))
				.equals(new HashSet<Signature>(Arrays.asList(b)));
	}

	class AppUpgradeThread extends Thread {
		public void run() {
			// Set before any file work so the rest of the app can tell that an upgrade is running.
			ExamApplication.isUpdate = true;

			if (destDir == null)
				destDir = new File(Environment.getExternalStorageDirectory(),
						"external");
			// If the folder can be neither found nor created, nothing is downloaded and the
			// service still stops.
			if (destDir.exists() || destDir.mkdirs()) {
				destFile = new File(destDir.getPath() + "/"
						+ ExamApplication.getPageName() + mVersionCode + ".apk");
				if (!destFile.exists() || !destFile.isFile()
						|| !checkApkFile(destFile.getPath())) {
					try {
						// Failures thrown from the download are turned into a DOWNLOAD_FAIL
						// message for the handler.
						DownloadUtils.download(mDownloadUrl,
								destFile, false, downloadListener);
					} catch (Exception e) {
						// 返回下载失败ID表示更新失败
						Message msg = mHandler.obtainMessage();
						msg.what = DOWNLOAD_FAIL;
						mHandler.sendMessage(msg);
						e.printStackTrace();
					}
				} else {
					// 如果已存在该文件则直接开始安装文件
					install(destFile);
				}
			}

			// Runs on every path once run() reaches this point.
			stopSelf();
		}
	}

	public void install(File apkFile) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			UpdateAPK(this, apkFile, i);
		} else {
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.parse("file://" + apkFile.toString()),
					"application/vnd.android.package-archive");
			startActivity(i);
		}
	}

	/**
	 * 更新应用。
	 */
	private static void UpdateAPK(Context context, File file, Intent i) {
		i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 添加这一句表示对目标应用临时授权该Uri所代表的文件
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri apkFileUri = Utils.getUriForFile(context, file);
		i.setDataAndType(apkFileUri, "application/vnd.android.package-archive");// 设置类型，我这里是apk
		context.startActivity(i);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private static final String CHANNEL_ID = "0x111";

	private void createNotificationChannel() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Only exists on API 26 and later; older versions use the builder's priority and need
			// no channel.
			CharSequence name = "万题库";
			String description = "考试通关大杀器";
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					name, importance);
			channel.setDescription(description);
			// 禁用声音
			channel.setSound(null, null);
			// Register the channel with the system; you can't change the
			// importance
			// or other notification behaviors after this
			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}
}
