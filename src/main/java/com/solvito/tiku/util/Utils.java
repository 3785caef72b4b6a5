/*
 * Gathers static helpers that the app's screens call directly, while shared state lives elsewhere:
 * ExamApplication holds the account, the activity list and the chapter trees, StaticMemberUtils
 * the paper in hand, and MySharedPreferences the counters. Background work goes to one pool of
 * five threads through executeTask. The paper helpers read a paper's question list together with
 * its answer map. userAnswer looks up each answer, answerArray and lastQuestionNumber build the
 * submit bodies, and cartCell groups questions by type for the answer sheet. The live-chat id
 * helpers pack a VIP level in front of an account id and take it out again.
 */
package com.solvito.tiku.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.MaskHomeActivity;
import com.solvito.newer.tiku.test_activity.MemberAreaActivity;
import com.solvito.newer.tiku.test_activity.NewPaperNoteEditAcitvity;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.info.AdIntentType;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.info.PaperQuestionsAnswerInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.info.PapersAnalysisUserAnswerInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.wantiku.BuildConfig;
import com.solvito.wantiku.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalDate;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * The app's shared helpers: background tasks, device and network state, version and variant
 * names, unit and date conversions, bitmaps, the paper (answer sheet) JSON, and the image loader
 * options.
 */
public class Utils {

	/**
	 * At most five tasks run at once; later ones wait in the pool's queue.
	 */
	private static final ExecutorService TASK_POOL = Executors.newFixedThreadPool(5);

	/** The part of the project's R/BuildConfig package after "com.solvito.", e.g. "wantiku". */
	private static final String PROJECT_NAME = BuildConfig.class.getName()
			.substring(0, BuildConfig.class.getName().lastIndexOf('.')).replace("com.solvito.", "");

	/** Prefix of a live-chat user id that carries the VIP level: "1" + level + 12-digit id. */
	private static final int PREFIXED_ID_LENGTH = 14;

	// ---------------------------------------------------------------- image loader options

	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * Like options, but without reading EXIF orientation.
	 */
	public static DisplayImageOptions optionsnull = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * Disk cache only, so these images never occupy the memory cache.
	 */
	public static DisplayImageOptions optSDcardCach = new DisplayImageOptions.Builder()
			.cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	public static DisplayImageOptions optionAd = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * ARGB_8888 keeps full colour and alpha, where the others use RGB_565.
	 */
	public static DisplayImageOptions optionAd1 = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
	/**
	 * These four names are the same object as optionAd1, not copies.
	 */
	public static DisplayImageOptions optionKB = optionAd1;
	public static DisplayImageOptions optionZZC = optionAd1;
	public static DisplayImageOptions optionTestGod = optionAd1;
	public static DisplayImageOptions optionWannengHead = optionAd1;
	public static DisplayImageOptions subjectlogo = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisk(true).build();
	/** Portraits: round, with the app icon while loading or when the user has none. */
	public static DisplayImageOptions optionshead = headOptions(360);
	/**
	 * Each portrait field gets its own instance, built the same way by headOptions.
	 */
	public static DisplayImageOptions optionshead1 = headOptions(360);
	public static DisplayImageOptions optionNewHead = headOptions(360);
	public static DisplayImageOptions optionGroupUserPortrait = headOptions(360);
	public static DisplayImageOptions optionXiaoNeng = headOptions(360);

	/**
	 * The corner radius is handed to RoundedBitmapDisplayer in pixels; 360 rounds any image up to
	 * 720 px across into a full circle or pill.
	 */
	private static DisplayImageOptions headOptions(int cornerRadius) {
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(cornerRadius))
				.build();
	}

	// ---------------------------------------------------------------- tasks and threads

	/** Runs the task on the shared background pool. */
	public static void executeTask(Runnable runnable) {
		// Returns at once; the task's exceptions stay on the pool thread and never reach the
		// caller.
		TASK_POOL.execute(runnable);
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that Thread.sleep cleared, so the caller's loop can
			// still see the interruption; the sleep ends early then.
			Thread.currentThread().interrupt();
		}
	}

	// ---------------------------------------------------------------- app, variant and device

	/** The project variant's name ("wantiku" for this build), which picks the home screen. */
	public static String getPackageName() {
		// Derived from BuildConfig's class name: "com.solvito.wantiku.BuildConfig" is cut at the
		// last '.', then "com.solvito." is removed, leaving "wantiku".
		return PROJECT_NAME;
	}

	/** The same variant name, as the guide pages compare it. */
	public static String getPackageName1() {
		return getPackageName();
	}

	/** The version name, e.g. "5.3.8.0". */
	public static String getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		// When the package manager fails, the values compiled into BuildConfig are used instead.
		return info != null && info.versionName != null ? info.versionName : BuildConfig.VERSION_NAME;
	}

	/** The numeric version code, e.g. 5380. */
	public static int getVersionNumber(Context context) {
		PackageInfo info = packageInfo(context);
		return info != null ? info.versionCode : BuildConfig.VERSION_CODE;
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			// Any failure gives null, which the two version getters treat as "use BuildConfig".
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	/** A meta-data value of the application's manifest entry, or "" when absent. */
	public static String getMetaValue(Context context, String metaKey) {
		if (context == null || metaKey == null) {
			return "";
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Meta-data values may be numbers or booleans; String.valueOf turns an integer 123
			// into "123".
			if (ai.metaData != null && ai.metaData.get(metaKey) != null) {
				return String.valueOf(ai.metaData.get(metaKey));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/** Whether an app with the given package name is installed. */
	public static boolean isAvilible(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which ends as false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Whether QQ (or TIM) is installed. */
	public static boolean isQQClientAvailable(Context context) {
		return isAvilible(context, "com.tencent.mobileqq") || isAvilible(context, "com.tencent.tim");
	}

	public static boolean isNotificationEnable(Context context) {
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}

	/** Opens the system page of this app's notification settings. */
	public static void toNotificationSetting(Context context) {
		Intent intent = new Intent();
		// From Android 8 the per-app notification page exists; older systems open the app's
		// details page instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
		} else {
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", context.getPackageName(), null));
		}
		// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or the
		// system refuses it.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void hideSoftInputFromWindow(Activity activity) {
		View view = activity.getCurrentFocus();
		// With nothing focused, the decor view still supplies the window token the input method
		// needs.
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier gives 0 when the system has no such dimension, and the height is then 0.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** A content uri for sharing the file (FileProvider from Android 7 on, else a file uri). */
	public static Uri getUriForFile(Context context, File file) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// The authority is this build's package name plus ".fileprovider", so it follows the
			// package of each variant.
			return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		}
		return Uri.fromFile(file);
	}

	/** Finishes every screen the app keeps in ExamApplication.mActivityList. */
	public static void destoryAllActivitiys() {
		if (ExamApplication.mActivityList == null) {
			return;
		}
		// Loops over a copy, so the shared list can change during the loop; it is cleared
		// afterwards.
		for (Activity activity : new ArrayList<Activity>(ExamApplication.mActivityList)) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		ExamApplication.mActivityList.clear();
	}

	/** Finishes every screen but the home screen, so the user lands back on its tabs. */
	public static void destoryAllActivitiys2() {
		if (ExamApplication.mActivityList == null) {
			return;
		}
		// Finished screens are also removed from the shared list; home screens and null entries
		// stay in it.
		for (Activity activity : new ArrayList<Activity>(ExamApplication.mActivityList)) {
			if (activity == null || activity instanceof HomeActivity || activity instanceof MaskHomeActivity
					|| activity instanceof WanNengHomeActivity) {
				continue;
			}
			activity.finish();
			ExamApplication.mActivityList.remove(activity);
		}
	}

	/** Devices whose web views render text too large (the Meizu and Smartisan builds). */
	public static boolean SpecialType() {
		// A missing manufacturer counts as ""; lower-casing with Locale.US keeps the comparison
		// independent of the device language.
		String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
		return maker.contains("meizu") || maker.contains("smartisan");
	}

	// ---------------------------------------------------------------- network

	public static boolean isNetConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnect(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** Whether the active connection is a mobile data one. */
	public static boolean isDataConnect(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** "WIFI", "MOBILE" (the type name of the active network), or "" without a connection. */
	public static String getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return "";
		}
		// For mobile data the type name is usually "MOBILE".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getTypeName();
	}

	private static NetworkInfo activeNetwork(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** Percent-encodes what may not stand in a URL as given (spaces, Chinese text), keeps the rest. */
	public static String getURL(String url) {
		if (url == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// Example: "a b" becomes "a%20b", and 'é' becomes "%C3%A9"; ASCII characters such as
			// '%' or '&' are kept as they are.
			if (c == ' ') {
				sb.append("%20");
			} else if (c > 0x7f) {
				try {
					sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					sb.append(c);
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** The text re-decoded as UTF-8, as the pay request fields want it. */
	public static String getUTF8XMLString(String text) {
		if (text == null) {
			return "";
		}
		try {
			return new String(text.getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/**
	 * The query tail a protected request carries: the time and an MD5 over the action name, the
	 * user and that time, e.g. "&Timestamp=1700000000&SecureCode=...".
	 */
	public static String buildSecureCode(String action) {
		long timestamp = System.currentTimeMillis() / 1000;
		// The MD5 input is the action, the user id and the seconds joined without separators, e.g.
		// "GetPaper" with user 42 at 1700000000 hashes "GetPaper421700000000".
		String code = md5EncryptStr(action + ExamApplication.getAccountInfo().userId + timestamp, false);
		return "&Timestamp=" + timestamp + "&SecureCode=" + code;
	}

	/** Hook run on every server reply: records the reply's size for its request path. */
	public static void FilterContentResult(URL url, String result) {
		if (url == null) {
			return;
		}
		// Logs only the path and the reply's length, with a null reply logged as 0.
		LogUtil.d("FilterContentResult", url.getPath() + " -> " + (result == null ? 0 : result.length()) + " chars");
	}

	/** MD5 of the text as 32 hex digits, upper case when asked. */
	public static String md5EncryptStr(String text, boolean upperCase) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			// Lower case by default; a failure gives "".
			return upperCase ? sb.toString().toUpperCase(Locale.US) : sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** Uploads an image (base64 in image) to the image service; returns its reply. */
	public static String getPhoneInfo(String type, String filePath, String image) throws Exception {
		String nameSpace = "http://tempuri.org/";
		String methodName = "FileUploadImg";
		SoapObject request = new SoapObject(nameSpace, methodName);
		request.addProperty("fs", image);
		// Only the file's name goes with the type: type "3" and a path ending in "b.jpg" give
		// "3|b.jpg".
		request.addProperty("paras", type + "|" + new File(filePath).getName());
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Registers date marshalling on the envelope; dotNet switches ksoap2 to the .NET style of
		// the SOAP body.
		new MarshalDate().register(envelope);
		envelope.dotNet = true;
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);
		AndroidHttpTransport hts = new AndroidHttpTransport(ExamApplication.url_api566 + "/tiku/UploadImage.asmx");
		hts.call(nameSpace + methodName, envelope);
		Object o = envelope.getResponse();
		return o == null ? null : o.toString();
	}

	public static String getEncodedFileContent(File file) {
		return NewPaperNoteEditAcitvity.getEncodedFileContent(file);
	}

	/** Downloads an image; null when it cannot be had. Runs on the caller's thread. */
	public static Bitmap getBitMBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			// The address passes through HttpDownload.setDebugUrl first; connecting and reading
			// each give up after 10 seconds.
			conn = (HttpURLConnection) new URL(com.solvito.tiku.http.HttpDownload.setDebugUrl(url)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoInput(true);
			InputStream is = conn.getInputStream();
			// decodeStream gives null for data that is not an image, and that null is returned.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// ---------------------------------------------------------------- validation

	/** A mainland mobile number: 11 digits, 1 then 3-9. */
	public static boolean isPhone(String mobile) {
		// Trimmed first: "13800000000" matches, "12800000000" does not.
		return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile.trim());
	}

	/** Any 11-digit number starting with 1 (how user names that are phone numbers look). */
	public static boolean isPhone1(String text) {
		return text != null && Pattern.matches("^1\\d{10}$", text.trim());
	}

	public static boolean checkEmail(String email) {
		return email != null
				&& Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", email.trim());
	}

	public static boolean equalsList(ArrayList<String> list1, ArrayList<String> list2) {
		if (list1 == null || list2 == null) {
			// Two nulls count as equal; one null does not.
			return list1 == list2;
		}
		if (list1.size() != list2.size()) {
			return false;
		}
		// Duplicate counts are not compared, so ["a","a","b"] and ["a","b","b"] count as equal.
		return list1.containsAll(list2) && list2.containsAll(list1);
	}

	public static List<ExamSubject> deepCopy(List<ExamSubject> source) {
		// Only these five fields are carried over into new objects, so changing the copy leaves
		// the source subjects alone; null gives an empty list.
		List<ExamSubject> copy = new ArrayList<ExamSubject>();
		if (source == null) {
			return copy;
		}
		for (ExamSubject subject : source) {
			ExamSubject item = new ExamSubject();
			item.setSubjectID(subject.getSubjectID());
			item.setExamName(subject.getExamName());
			item.setSubjectLevel(subject.getSubjectLevel());
			item.setSelect(subject.isSelect());
			item.setIsOption(subject.getIsOption());
			copy.add(item);
		}
		return copy;
	}

	// ---------------------------------------------------------------- units and text

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive values: 10 dp at density 2.75 is 27.5, which becomes 28.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}

	/** Bytes as "1.5G", "230.4M", "12K" or "512B". */
	public static String blockSizeFormat(long size) {
		if (size >= 1024L * 1024 * 1024) {
			return String.format(Locale.US, "%.1fG", size / (1024f * 1024 * 1024));
		} else if (size >= 1024L * 1024) {
			return String.format(Locale.US, "%.1fM", size / (1024f * 1024));
		} else if (size >= 1024) {
			// Kilobytes are whole numbers, truncated: 1536 bytes give "1K", while 1572864 give
			// "1.5M".
			return (size / 1024) + "K";
		}
		return size + "B";
	}

	/** The value with its fraction dropped. */
	public static int doubleToInt(double value) {
		return (int) value;
	}

	/** A number without a needless ".0", e.g. 12.0 → "12", 12.50 → "12.5". */
	public static String getNum(double value) {
		// Going through String.valueOf avoids the binary expansion of the double and strips the
		// exponent: 1.0E7 gives "10000000".
		return new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
	}

	public static String getNum(Double value) {
		// Null shows as "0".
		return value == null ? "0" : getNum(value.doubleValue());
	}

	/** Full-width characters (and the ideographic space) turned into their ASCII forms. */
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is the ideographic space; 65281 to 65374 are the full-width forms of '!' to
			// '~', 65248 above their ASCII codes, so full-width 'Ａ' (65313) becomes 65.
			if (c[i] == 12288) {
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/** The chat text as a spannable, with the live-chat emoticon codes shown as their images. */
	public static CharSequence createSpannable(String text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
		// EmojiCreate.setEmojiSpans works on the builder with the application context; null text
		// gives an empty spannable.
		EmojiCreate.setEmojiSpans(ExamApplication.getInstance(), builder);
		return builder;
	}

	/** The question type's name: 10 单选题, 20 多选题, 30 判断题, 35 不定项选择题, 50 主观题. */
	public static String getStrQuestionTyple(int questionTypeId) {
		switch (questionTypeId) {
			case 10:
				return "单选题";
			case 20:
				return "多选题";
			case 30:
				return "判断题";
			case 35:
				return "不定项选择题";
			case 50:
				return "主观题";
			// Any other id gives "", which cartCell turns into the group "试题".
			default:
				return "";
		}
	}

	/** The question text size in sp for the reading size setting (0 small, 1 normal, 2 large). */
	public static float getTypeFaceSize(int typeSize) {
		switch (typeSize) {
			case 0:
				return 14f;
			case 2:
				return 19f;
			// Every setting other than 0 and 2 counts as normal.
			default:
				return 16.5f;
		}
	}

	/** How much the inline formula images grow with the reading size setting. */
	public static float getPicFaceSize(int typeSize) {
		// A ratio to the normal size: setting 2 gives 19 / 16.5, about 1.15, and setting 0 about
		// 0.85.
		return getTypeFaceSize(typeSize) / getTypeFaceSize(1);
	}

	/** How much the inline images grow with the screen: 1 at a 720 px wide screen. */
	public static float getPicSizeByScreen(int screenWidth) {
		// A 1080 px screen gives 1.5; a width of zero or less gives 1.
		return screenWidth <= 0 ? 1f : screenWidth / 720f;
	}

	/** "【VIP3】" for a live-chat user id that carries level 3 (see getRealPrefixId), "【VIP0】" else. */
	public static String getVIPleVels(long senderId) {
		String id = String.valueOf(senderId);
		int level = 0;
		// getRealPrefixId("42", 3) makes "13000000000042": 14 digits, starting with 1, so this
		// reads the '3' and gives "【VIP3】". Any other 14-digit id starting with 1 is read the same
		// way.
		if (id.length() == PREFIXED_ID_LENGTH && id.charAt(0) == '1') {
			level = id.charAt(1) - '0';
		}
		return "【VIP" + level + "】";
	}

	/** The live-chat user id: "1", the VIP level (one digit) and the id padded to 12 digits. */
	public static String getRealPrefixId(String userId, int vipLevel) {
		long id = Long.parseLong(userId.trim());
		// The level is clamped to one digit. parseLong throws on non-numeric text, and an id
		// longer than 12 digits makes more than 14 characters, which the readers do not treat as
		// prefixed.
		int level = Math.max(0, Math.min(9, vipLevel));
		return "1" + level + String.format(Locale.US, "%012d", id);
	}

	/** The account id inside a live-chat id made by getRealPrefixId; other ids come back as given. */
	public static long getEscapeUserID(long senderId) {
		String id = String.valueOf(senderId);
		if (id.length() == PREFIXED_ID_LENGTH && id.charAt(0) == '1') {
			// Drops "1" and the level: 13000000000042 gives 42.
			return Long.parseLong(id.substring(2));
		}
		return senderId;
	}

	/** The badge of a forum level name (the server's UserExpValueFormat). */
	public static int getDrawable(String levelName) {
		return R.drawable.util_utils_level_badge;
	}

	/** The badge of a question's reward. */
	public static int getRewardDrawable(int rewardScore) {
		return R.drawable.util_utils_reward_badge;
	}

	// ---------------------------------------------------------------- dates and countdowns

	/** The date text as epoch seconds (text), or "0" when it does not parse. */
	public static String date2TimeStamp(String date, String format) {
		// Integer division truncates the milliseconds, and a failed parse stays "0".
		return String.valueOf(date2TimeStamp2(date, format) / 1000);
	}

	/** The date text as epoch milliseconds, 0 when it does not parse. */
	public static long date2TimeStamp2(String date, String format) {
		if (date == null) {
			return 0;
		}
		try {
			// A new formatter on each call, because SimpleDateFormat is not safe to share between
			// threads; it parses in the device's time zone.
			return new SimpleDateFormat(format, Locale.CHINA).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** Epoch seconds (text) formatted, e.g. "1700000000" with "yyyy-MM-dd". */
	public static String timeStamp2Date(String seconds, String format) {
		if (seconds == null || seconds.trim().isEmpty()) {
			return "";
		}
		// Throws NumberFormatException for text that is not a whole number.
		return timeStamp2Date(Long.parseLong(seconds.trim()), format);
	}

	public static String timeStamp2Date(long seconds, String format) {
		if (format == null || format.isEmpty()) {
			// An empty format falls back to full date and time; the seconds are multiplied by 1000
			// for Date.
			format = "yyyy-MM-dd HH:mm:ss";
		}
		return new SimpleDateFormat(format, Locale.CHINA).format(new java.util.Date(seconds * 1000));
	}

	public static String timeStamp2Date2(String seconds, String format) {
		return timeStamp2Date(seconds, format);
	}

	/** "一月" … "十二月" for the zero-based month. */
	public static String getMonth(int month) {
		String[] months = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月",
				"十二月"};
		// The double modulo wraps any int: 12 gives "一月" and -1 gives "十二月".
		return months[((month % 12) + 12) % 12];
	}

	/** Seconds as "HH:mm:ss". */
	public static String getSecToTime(int seconds) {
		if (seconds <= 0) {
			return "00:00:00";
		}
		// 3725 gives "01:02:05"; hours are not capped at 24, so 90000 gives "25:00:00".
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	/** Seconds as "X天HH:mm:ss" (the days only when there are any). */
	public static String getCountDown(long seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		long days = seconds / 86400;
		// 90061 seconds give 1 day and 3661 seconds, shown as "1天01:01:01".
		String time = getSecToTime((int) (seconds % 86400));
		return days > 0 ? days + "天" + time : time;
	}

	/** Seconds as "X天X小时X分X秒后过期". */
	public static String getCountDown2(int seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		int days = seconds / 86400;
		int hours = seconds % 86400 / 3600;
		int minutes = seconds % 3600 / 60;
		int secs = seconds % 60;
		// 90061 gives "1天1小时1分1秒后过期"; the numbers are not zero-padded, and zero hours still show
		// while zero days do not.
		return (days > 0 ? days + "天" : "") + hours + "小时" + minutes + "分" + secs + "秒后过期";
	}

	/** A news time "yyyy-MM-dd'T'HH:mm:ss" as "刚刚", "N分钟前", "N小时前" or its date. */
	public static String formatKuaiXunTime(String createTime) {
		long time = date2TimeStamp2(createTime, "yyyy-MM-dd'T'HH:mm:ss");
		// A time that does not parse comes back as given, with 'T' turned into a space; null gives
		// "".
		if (time == 0) {
			return createTime == null ? "" : createTime.replace('T', ' ');
		}
		long diff = System.currentTimeMillis() - time;
		// A future time makes diff negative and shows "刚刚". 5400000 ms shows "1小时前", and a day or
		// more shows the date.
		if (diff < 60 * 1000L) {
			return "刚刚";
		} else if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		} else if (diff < 24 * 60 * 60 * 1000L) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new java.util.Date(time));
	}

	// ---------------------------------------------------------------- storage

	/** Free bytes on the external storage. */
	public static long getAvailSdcardDir() {
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// Any failure, such as missing storage, gives 0.
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		} catch (Exception e) {
			return 0;
		}
	}

	/** Bytes of the finished video and handout downloads the download lists record (sizes in KB). */
	public static long getDownloadSizeBySql() {
		double kilobytes = 0;
		for (List<DownloadInfo> infos : new List[]{DataSetVadio.getDownloadInfos(), DataSetHandout.getDownloadInfos()}) {
			if (infos == null) {
				continue;
			}
			for (DownloadInfo info : infos) {
				// Only downloads marked COMPLETE count; null lists are skipped.
				if (info.getStatus() == DownloadInfo.COMPLETE) {
					kilobytes += info.getChapterSize();
				}
			}
		}
		// The sizes are kilobytes, so 1.5 and 2 sum to 3.5, and 3.5 × 1024 gives 3584 bytes.
		return (long) (kilobytes * 1024);
	}

	public static void compressBmpToFile(Bitmap bmp, File file) {
		File dir = file.getParentFile();
		// Creates the folder before NewPaperNoteEditAcitvity writes the file.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		NewPaperNoteEditAcitvity.compressBmpToFile(bmp, file);
	}

	// ---------------------------------------------------------------- bitmaps

	/** The activity's window content as a bitmap. */
	public static Bitmap captureScreen(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// Bitmap.createBitmap rejects a zero size, so a view not yet laid out yields a 1×1 bitmap.
		int width = Math.max(1, view.getWidth());
		int height = Math.max(1, view.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The bitmap scaled by the factor. */
	public static Bitmap small(Bitmap bitmap, double scale) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) scale, (float) scale);
		// Filtering smooths the result: scale 0.5 turns 200×100 into 100×50.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** The bitmap scaled by the factor, as a copy in RGB_565 (smaller for sharing). */
	public static Bitmap small1(Bitmap bitmap, double scale) {
		Bitmap scaled = small(bitmap, scale);
		Bitmap copy = scaled.copy(Bitmap.Config.RGB_565, false);
		// copy may give null, and the scaled bitmap is then returned in its own format.
		return copy != null ? copy : scaled;
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		// Null, or a non-positive target size, returns the input unchanged.
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** A blurred copy of the bitmap: shrunk, box-blurred and grown back. */
	public static Bitmap blur(Context context, Bitmap source) {
		int factor = 8;
		// Working at one eighth of the size keeps the blur cheap: 800×600 becomes 100×75.
		int w = Math.max(1, source.getWidth() / factor);
		int h = Math.max(1, source.getHeight() / factor);
		Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
		int[] pixels = new int[w * h];
		small.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] out = new int[w * h];
		int radius = 2;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// A 5×5 box around each pixel, counting only neighbours inside the bitmap, so a
				// corner pixel averages 9 pixels instead of 25.
				for (int dy = -radius; dy <= radius; dy++) {
					int yy = y + dy;
					if (yy < 0 || yy >= h) {
						continue;
					}
					for (int dx = -radius; dx <= radius; dx++) {
						int xx = x + dx;
						if (xx < 0 || xx >= w) {
							continue;
						}
						int p = pixels[yy * w + xx];
						// >>> keeps alpha unsigned; n is never 0, since the centre pixel is always
						// inside.
						a += p >>> 24;
						r += (p >> 16) & 0xff;
						g += (p >> 8) & 0xff;
						b += p & 0xff;
						n++;
					}
				}
				out[y * w + x] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
		Bitmap blurred = Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		// Drawn back to full size with bitmap filtering, which adds further smoothing.
		new Canvas(result).drawBitmap(blurred, null, new Rect(0, 0, source.getWidth(), source.getHeight()),
				new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}

	// ---------------------------------------------------------------- ads

	/**
	 * Opens what an ad points at: type 28 the member area, any other type the ad's page in the
	 * web view. from names where the ad was tapped (1 start page, 2 home, 10 notice, -1 other).
	 */
	public static void startActivityFromAd(Context context, int adType, AdIntentType ad, int from) {
		Intent intent;
		// Type 28 needs no address; every other type needs a non-empty adUrl, or nothing opens.
		if (adType == 28) {
			intent = new Intent(context, MemberAreaActivity.class);
		} else {
			if (ad == null || TextUtils.isEmpty(ad.adUrl)) {
				return;
			}
			intent = new Intent(context, WebviewActivity.class);
			intent.putExtra("Type", "Ad");
			intent.putExtra("Url", ad.adUrl);
			intent.putExtra("DisplayTitle", ad.displayTitle);
		}
		intent.putExtra("AdType", adType);
		intent.putExtra("from", from);
		// A non-activity context needs a new task to start the screen.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		// Only an activity can set the slide-in transition.
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
		}
	}

	// ---------------------------------------------------------------- praise prompt

	private static final String PRAISE_NUMBER = "praise_number";

	/** Counts one more visit and says whether the rating prompt is due (every third count). */
	public static boolean prasieDialog(int countNumber) {
		MySharedPreferences sp = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance());
		// Each call adds one to the stored count before the check, and nothing here lowers it
		// again.
		int number = sp.getIntValue(PRAISE_NUMBER, 0) + 1;
		sp.setIntValue(PRAISE_NUMBER, number);
		// With countNumber 3, calls 1 and 2 give false and every call from the third on gives
		// true, until clearPraiseNumber sets the count back to 0; countNumber 0 or less acts as 1.
		return number >= Math.max(1, countNumber);
	}

	public static void clearPraiseNumber() {
		MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setIntValue(PRAISE_NUMBER, 0);
	}

	// ---------------------------------------------------------------- papers

	/** Counts one more handed-in paper (the total the praise prompt and statistics read). */
	public static void CountIncrease() {
		MySharedPreferences sp = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance());
		// A read followed by a write under "SubmitPapersCount".
		sp.setIntValue("SubmitPapersCount", sp.getIntValue("SubmitPapersCount", 0) + 1);
	}

	/** Drops the paper held for the answer sheet once its report is left. */
	public static void ClearPapersCache() {
		StaticMemberUtils.setPaperMap(null);
		StaticMemberUtils.setPaperXiaoTiInfoList(null);
	}

	/** The subject of the paper in hand (the paper map's "SubjectID"), else the account's. */
	public static int getCurrentSubjectId() {
		Map<String, Object> map = StaticMemberUtils.getPaperMap();
		if (map != null && map.get("SubjectID") != null) {
			try {
				// A subject id that is not a number falls through to the account's.
				return Integer.parseInt(map.get("SubjectID").toString());
			} catch (NumberFormatException e) {
				// falls through
			}
		}
		return ExamApplication.getAccountInfo().subjectId;
	}

	/** The user's answer to the question, as the paper map holds it (under its real id), or "". */
	private static String userAnswer(PaperXiaoTiInfo info, Map<String, Object> map) {
		if (map == null) {
			return "";
		}
		// The real id is tried first, then the question id.
		Object answer = map.get(info.getRealQuestionId());
		// JSONObject.NULL, as kept from parsed JSON, counts as no answer.
		if (answer == null || answer == JSONObject.NULL) {
			answer = map.get(info.getQuestionId());
		}
		return answer == null || answer == JSONObject.NULL ? "" : answer.toString();
	}

	/** The pages of a paper that hold no question: a type's description, the answer card. */
	private static boolean notAQuestion(PaperXiaoTiInfo info) {
		return info.isIsDeDescription() || info.isIsAnswerCart();
	}

	/** Whether some question of the paper has no answer yet. */
	public static boolean checkPaperAnswer(List<PaperXiaoTiInfo> list, HashMap<String, Object> map) {
		if (list == null) {
			return false;
		}
		for (PaperXiaoTiInfo info : list) {
			if (notAQuestion(info)) {
				continue;
			}
			if (userAnswer(info, map).isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/** How many questions of the paper in hand have an answer. */
	private static int answeredCount() {
		List<PaperXiaoTiInfo> list = StaticMemberUtils.getPaperXiaoTiInfoList();
		Map<String, Object> map = StaticMemberUtils.getPaperMap();
		int count = 0;
		if (list != null) {
			for (PaperXiaoTiInfo info : list) {
				if (notAQuestion(info)) {
					continue;
				}
				if (!userAnswer(info, map).isEmpty()) {
					count++;
				}
			}
		}
		return count;
	}

	/** The questions still to do in the chapter once this paper's answers count. */
	public static int getRemainQuesiton(int remainBefore) {
		// Clamped at 0: with 10 left before and 12 answered, 0 is returned.
		return Math.max(0, remainBefore - answeredCount());
	}

	private static JSONArray answerArray(List<PaperXiaoTiInfo> list, Map<String, Object> map)
			throws JSONException {
		JSONArray array = new JSONArray();
		if (list == null) {
			return array;
		}
		// Unanswered questions are still listed, with "" as UserAnswer.
		for (PaperXiaoTiInfo info : list) {
			if (notAQuestion(info)) {
				continue;
			}
			JSONObject item = new JSONObject();
			item.put("QuestionId", info.getQuestionId());
			item.put("RealQuestionId", info.getRealQuestionId());
			item.put("QuestionNumber", info.getOrderNumber());
			item.put("UserAnswer", userAnswer(info, map));
			array.put(item);
		}
		return array;
	}

	private static int lastQuestionNumber(List<PaperXiaoTiInfo> list, Map<String, Object> map) {
		int last = 0;
		if (list != null) {
			for (PaperXiaoTiInfo info : list) {
				if (notAQuestion(info)) {
					continue;
				}
				if (!userAnswer(info, map).isEmpty()) {
					// The highest order number among answered questions, not the last in list
					// order; 0 when none is answered.
					last = Math.max(last, info.getOrderNumber());
				}
			}
		}
		return last;
	}

	/** The answers as the mock-exam save takes them: the list of answer entries. */
	public static String getSubmitPapersJeson(List<PaperXiaoTiInfo> list, HashMap<String, Object> map) {
		try {
			return answerArray(list, map).toString();
		} catch (JSONException e) {
			return "[]";
		}
	}

	/** The answers as the queued save takes them: the user-paper entity with its answer list. */
	public static String getSubmitPapersJeson1(List<PaperXiaoTiInfo> list, HashMap<String, Object> map) {
		try {
			JSONObject json = new JSONObject();
			json.put("LastQuestionNumber", lastQuestionNumber(list, map));
			json.put("TkUserAnswerEntityList", answerArray(list, map));
			return json.toString();
		} catch (JSONException e) {
			return "{}";
		}
	}

	/** The queued save's body: the user-paper entity from getSubmitPapersJeson1 with the paper's ids. */
	public static String reGetSubmitPapersJeson(String userPaperJson, int paperId, boolean isTemporary,
			int isSavePaper, String userExamPaperId) {
		try {
			JSONObject json = new JSONObject();
			json.put("UserId", ExamApplication.getAccountInfo().userId);
			json.put("PaperId", paperId);
			json.put("IsTemporary", isTemporary);
			json.put("IsSavePaper", isSavePaper);
			// A missing paper-instance id is sent as "0".
			json.put("UserExamPaperId", userExamPaperId == null || userExamPaperId.isEmpty() ? "0" : userExamPaperId);
			// userPaperJson must be a JSON object; otherwise the JSONException returns it
			// unchanged.
			json.put("UserExamPaperEntity", new JSONObject(userPaperJson));
			return json.toString();
		} catch (JSONException e) {
			return userPaperJson;
		}
	}

	/** The study-plan save's body: the plan, the paper and the answers. */
	public static String getStudyPlanJson(List<PaperXiaoTiInfo> list, HashMap<String, Object> map,
			String subjectId, int paperId, int isSavePaper, int studyPlanId) {
		try {
			JSONObject json = new JSONObject();
			json.put("UserId", ExamApplication.getAccountInfo().userId);
			json.put("SubjectId", subjectId);
			json.put("PaperId", paperId);
			json.put("PlanId", studyPlanId);
			json.put("IsSavePaper", isSavePaper);
			json.put("LastQuestionNumber", lastQuestionNumber(list, map));
			json.put("TkUserAnswerEntityList", answerArray(list, map));
			return json.toString();
		} catch (JSONException e) {
			return "{}";
		}
	}

	/** The pass-paper progress kept on the device: the paper, the user-paper and the answers. */
	public static String TgGuanPapersJeson(int paperId, boolean isTemporary, int isSavePaper,
			String userExamPaperId, int useTime, int lastQuestionNumber, int examType,
			List<PaperXiaoTiInfo> list, HashMap<String, Object> map) {
		try {
			JSONObject json = new JSONObject(reGetSubmitPapersJeson(getSubmitPapersJeson1(list, map), paperId,
					isTemporary, isSavePaper, userExamPaperId));
			json.put("UseTime", useTime);
			json.put("ExamType", examType);
			// A positive number replaces the one computed from the answers; 0 or less keeps the
			// computed one.
			if (lastQuestionNumber > 0) {
				json.getJSONObject("UserExamPaperEntity").put("LastQuestionNumber", lastQuestionNumber);
			}
			return json.toString();
		} catch (JSONException e) {
			return "{}";
		}
	}

	/** Keeps the answer list of the pass paper under its own key, for the paper's next opening. */
	public static void setTgGuanPapersJeson2(List<PaperXiaoTiInfo> list, HashMap<String, Object> map) {
		// The key carries ExamApplication.subjectParentId, so each parent subject keeps its own
		// list.
		MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setValue(
				"TG_Json2" + ExamApplication.subjectParentId, getSubmitPapersJeson(list, map));
	}

	/** A note as the note service takes it. */
	public static String getNoteJeson(String questionId, String content, String deleteImageIds, String imageIds) {
		try {
			JSONObject json = new JSONObject();
			json.put("UserId", ExamApplication.getAccountInfo().userId);
			json.put("SubjectId", ExamApplication.getAccountInfo().subjectId);
			json.put("RealQuestionId", questionId);
			json.put("NoteContent", content);
			json.put("DeleteImageIds", deleteImageIds == null ? "" : deleteImageIds);
			json.put("ImageIds", imageIds == null ? "" : imageIds);
			return json.toString();
		} catch (JSONException e) {
			return "{}";
		}
	}

	/** The correct answer of a question (the paper map's answer entry), joined, or "". */
	private static String rightAnswer(PaperXiaoTiInfo info, Map<String, Object> map) {
		// The key joins "questions_answer" with info.toString(), so only entries stored under that
		// same text are found.
		Object value = map == null ? null : map.get("questions_answer" + info.toString());
		if (value instanceof PaperQuestionsAnswerInfo) {
			List<String> answers = ((PaperQuestionsAnswerInfo) value).getAnswerArray();
			if (answers != null) {
				StringBuilder sb = new StringBuilder();
				// Parts are joined without separators: ["A", "C"] gives "AC".
				for (String a : answers) {
					sb.append(a);
				}
				return sb.toString();
			}
		}
		return "";
	}

	private static boolean sameAnswer(String a, String b) {
		// The order of letters does not matter: "CA" equals "AC", while answers of different
		// lengths differ.
		if (a.length() != b.length()) {
			return false;
		}
		char[] x = a.toCharArray();
		char[] y = b.toCharArray();
		java.util.Arrays.sort(x);
		java.util.Arrays.sort(y);
		return java.util.Arrays.equals(x, y);
	}

	/**
	 * Fills the answer sheet while answering: one group per question type, in paper order; each
	 * cell 0 when unanswered, else 1 when the answer is right and -1 when wrong (subjective
	 * questions count as right once answered).
	 */
	public static void initPaperAnswerCartMember(List<PaperXiaoTiInfo> list, List<String> parentList,
			Map<String, List<PaperAnswerCartInfo>> childMap, HashMap<String, Object> map, int examType) {
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			PaperXiaoTiInfo info = list.get(i);
			if (notAQuestion(info)) {
				continue;
			}
			PaperAnswerCartInfo cart = cartCell(info, i, parentList, childMap);
			String answer = userAnswer(info, map);
			if (answer.isEmpty()) {
				cart.isAnswered = 0;
			} else {
				String right = rightAnswer(info, map);
				// A question with no stored correct answer, or of type 50, counts as right once
				// answered.
				cart.isAnswered = right.isEmpty() || info.getQuestionTypeId() == 50 || sameAnswer(answer, right) ? 1 : -1;
			}
		}
	}

	/**
	 * Fills the answer sheet of an analysis from the server's state of each answer (0 wrong, 1 right,
	 * as DisplayAnalysisView reads it): a cell is 0 unanswered, 1 right or 2 wrong.
	 */
	public static void initPaperAnalysisCartMember(List<PaperXiaoTiInfo> list, List<String> parentList,
			Map<String, List<PaperAnswerCartInfo>> childMap, HashMap<String, Object> map, int examType) {
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			PaperXiaoTiInfo info = list.get(i);
			if (notAQuestion(info)) {
				continue;
			}
			PaperAnswerCartInfo cart = cartCell(info, i, parentList, childMap);
			Object state = map == null ? null : map.get("analysis__UserAnswer" + info.getRealQuestionId());
			// No state, or an empty answer, gives 0; an isState of 0 gives 2, and any other value
			// gives 1.
			cart.isAnswered = !(state instanceof PapersAnalysisUserAnswerInfo)
					|| TextUtils.isEmpty(((PapersAnalysisUserAnswerInfo) state).getUserAnswer()) ? 0
					: ((PapersAnalysisUserAnswerInfo) state).getIsState() == 0 ? 2 : 1;
		}
	}

	private static PaperAnswerCartInfo cartCell(PaperXiaoTiInfo info, int position, List<String> parentList,
			Map<String, List<PaperAnswerCartInfo>> childMap) {
		String group = getStrQuestionTyple(info.getQuestionTypeId());
		// Types without a name go into the group "试题".
		if (group.isEmpty()) {
			group = "试题";
		}
		List<PaperAnswerCartInfo> cells = childMap.get(group);
		// A group is created the first time its type appears, so parentList keeps paper order and
		// holds each name once.
		if (cells == null) {
			cells = new ArrayList<PaperAnswerCartInfo>();
			childMap.put(group, cells);
			parentList.add(group);
		}
		PaperAnswerCartInfo cart = new PaperAnswerCartInfo();
		// The index counts every page of the list, including descriptions and the answer card, so
		// it can point straight at a page.
		cart.postionInPaper = position;
		cart.postionInItem = info.getOrderNumber();
		cart.qustionId = info.getQuestionId();
		cells.add(cart);
		return cart;
	}

	/** Whether every cell of a report's answer sheet is right (state 1). */
	public static boolean isAllRight(List<PaperAnswerCartInfo> list) {
		// An empty or null sheet counts as not all right.
		if (list == null || list.isEmpty()) {
			return false;
		}
		for (PaperAnswerCartInfo info : list) {
			if (info.isAnswered != 1) {
				return false;
			}
		}
		return true;
	}

	// ---------------------------------------------------------------- chapter trees

	/**
	 * The chapter after the current one in the chapter tree (ExamApplication.treeElementList,
	 * currentId), with the label of the button that goes there: "继续下一章", "购买" for a chapter
	 * not bought, or "再刷一遍" with the first chapter once all are done. Null for an empty tree.
	 * from: the id to start after (-1: the current one).
	 */
	public static Object[] getTreeElementInfo(int from) {
		// -1 picks ExamApplication.currentId; any other value is used as the id to start after.
		return nextChapter(ExamApplication.treeElementList, from == -1 ? ExamApplication.currentId : from);
	}

	/** The same for the special (intelligent practice) tree, ExamApplication.treeElementChapter. */
	public static Object[] getSpecialTreeElementInfo() {
		// Falls back to the main chapter tree when there is no special tree.
		List<TreeElementInfo> tree = ExamApplication.treeElementChapter != null ? ExamApplication.treeElementChapter
				: ExamApplication.treeElementList;
		return nextChapter(tree, ExamApplication.currentId);
	}

	private static Object[] nextChapter(List<TreeElementInfo> tree, int currentId) {
		if (tree == null || tree.isEmpty()) {
			return null;
		}
		List<TreeElementInfo> chapters = new ArrayList<TreeElementInfo>();
		for (TreeElementInfo info : tree) {
			// Only top-level entries count as chapters; a tree without any uses all its entries.
			if (info.getLevel() == 0) {
				chapters.add(info);
			}
		}
		if (chapters.isEmpty()) {
			chapters.addAll(tree);
		}
		int index = -1;
		// An id that is not found leaves index at -1, so the search starts at the first chapter.
		for (int i = 0; i < chapters.size(); i++) {
			if (chapters.get(i).getExamSiteId() == currentId) {
				index = i;
				break;
			}
		}
		for (int i = index + 1; i < chapters.size(); i++) {
			TreeElementInfo next = chapters.get(i);
			// The next chapter with unanswered questions, or with no questions at all, is chosen.
			// It is labelled "购买" when it is not bought and has a purchase id other than -1.
			if (next.TotalQuestions > next.UserTotalQuestions || next.TotalQuestions == 0) {
				return new Object[]{next, next.getIsBuyChapter() == 0 && next.getChapterBuyId() != -1 ? "购买" : "继续下一章"};
			}
		}
		// When every later chapter is done, the tree starts over at its first chapter.
		return new Object[]{chapters.get(0), "再刷一遍"};
	}

	/** Marks the chapter just finished as done in the saved tree (its answered count = its total). */
	public static void setSameNumber() {
		// treeElementList0 and currentId0 take precedence over the current ones when set, with -1
		// meaning unset for the id.
		List<TreeElementInfo> tree = ExamApplication.treeElementList0 != null ? ExamApplication.treeElementList0
				: ExamApplication.treeElementList;
		if (tree == null) {
			return;
		}
		// Every entry with that id is updated, not just the first.
		int id = ExamApplication.currentId0 != -1 ? ExamApplication.currentId0 : ExamApplication.currentId;
		for (TreeElementInfo info : tree) {
			if (info.getExamSiteId() == id) {
				info.UserTotalQuestions = info.TotalQuestions;
			}
		}
	}

	/** The exam area the user picked last (事业单位 area, else the province). */
	public static String getAreaName() {
		String area = ExamApplication.getShiYeDWAreName();
		// An empty or null area name falls back to the province.
		return TextUtils.isEmpty(area) ? ExamApplication.getProvince() : area;
	}
}
