/*
 * Shows web pages or a list of recommended apps inside one screen, chosen by the "Type" extra of
 * the starting Intent. onCreate runs initView to configure the WebView and list, then initEvent to
 * create the UI-thread handler, then doReceiver to pick a title and a page (or, for "Recommend",
 * the list). The list data is XML parsed by getAppRecommendInfos: it comes from a per-user cache
 * in MySharedPreferences and from a background RequestAppRunnable, which hands its result back
 * through the handler. Image uploads requested by a page arrive via the ReWebChomeClient callback,
 * go through a chooser dialog and an activity result, and the pending mUploadMsg must be answered
 * exactly once.
 */
package com.solvito.newer.tiku.test_activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AppRecommendInfo;
import com.solvito.tiku.util.ImageUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ReWebChomeClient;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Implements the chooser callback so that the ReWebChomeClient built with this activity in
 * initView can route page file-upload requests here.
 */
public class WebviewActivity extends BaseActivity implements ReWebChomeClient.OpenFileChooserCallBack {

	private WebView mWebView;
	private String type;
	private String url;
	private ListView listView;
	/**
	 * The adapter reads this field directly, so every update replaces the whole list and then
	 * calls notifyDataSetChanged.
	 */
	private List<AppRecommendInfo> listInfos = null;
	private AppAdapter adapter = null;
	private LayoutInflater inflater = null;
	/**
	 * Message code for a fetched list; the handler treats any other code as failure.
	 */
	private static final int SUCCESS = 0x111;
	private static final int FAIL = 0x222;
	private Handler handler = null;
	private MySharedPreferences mMySharedPreferences;
	/**
	 * Cached recommendation XML for the current user and subject; an empty string means nothing is
	 * cached yet.
	 */
	private String value = "";
	/**
	 * Overwritten in doReceiver by the Intent extra, so it may end up null when the extra is
	 * absent.
	 */
	private String WebcastCourseId="-1";
	/**
	 * mMyDialog covers the recommendation fetch and is dismissed by the handler; mMyDialog1 covers
	 * page loads for "kuaixun" and "wenjuan" and is dismissed when the page finishes or returns an
	 * HTTP error.
	 */
	private MyDialog mMyDialog, mMyDialog1;
	/**
	 * Static so the static parser can drop this app's own entry from the recommendation list; it
	 * stays empty if the lookup in onCreate fails.
	 */
	private static String packageName = "";

	/**
	 * android web页面上传图片
	 */
	private ValueCallback<Uri> mUploadMsg;
	private static final int REQUEST_CODE_PICK_IMAGE = 0;
	private static final int REQUEST_CODE_IMAGE_CAPTURE = 1;
	/**
	 * Kept so ImageUtil.retrievePath can use the launching Intent as well as the returned data
	 * when resolving the picked or captured image.
	 */
	private Intent mSourceIntent;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_webview);
		// Reads this app's package name for use as the filter in getAppRecommendInfos.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			packageName = info.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip(getString(R.string.tip_areaexam_loading));
		mMyDialog1 = new MyDialog(this, R.style.dialog, true);
		mMyDialog1.setTextTip(getString(R.string.tip_areaexam_loading));
		mMySharedPreferences = MySharedPreferences.getMySharedPreferences(this);
		// initView must come first because doReceiver uses mWebView and listView; initEvent must
		// precede doReceiver so the handler exists before any fetch can post to it.
		initView();
		initEvent();
		doReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the "wannengku" build shows the notification button set up in initView; its icon is
		// set again on every resume.
		String channel = Utils.getPackageName();
		if ("wannengku".equalsIgnoreCase(channel)) {
			setNotifyTag(1);
			getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
		}

	}

	private void doReceiver() {
		type = getIntent().getStringExtra("Type");
		url = getIntent().getStringExtra("Url");
		WebcastCourseId=getIntent().getStringExtra("WebcastCourseId");
		
		// The list is created before the adapter is attached because getCount calls size() on it.
		listInfos = new ArrayList<AppRecommendInfo>();
		adapter = new AppAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Launches the recommended app if it is installed; any exception on the way, for
				// example when no launch intent exists, falls back to opening its download URL in
				// an external viewer.
				try {
					Intent LaunchIntent = getPackageManager()
							.getLaunchIntentForPackage(
									listInfos.get(position).packageName);
					startActivity(LaunchIntent);
				} catch (Exception ex) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(listInfos.get(position).downloadURL);
					intent.setData(content_url);
					startActivity(intent);
				}
			}

		});

		// With a missing or empty type nothing is loaded and the WebView stays blank.
		if (null != type && !"".equals(type)) {
			if ("Money".equals(type)) {
				setTitle("支付宝网页支付");
				if (null != url && !"".equals(url)) {
					mWebView.loadUrl(url);
					mWebView.getSettings().setJavaScriptEnabled(true);
				}
			} else if ("Forum".equals(type)) {
				setTitle(getResources().getString(R.string.title_content_name));
				if (null != url && !"".equals(url)) {
					mWebView.loadUrl(url);
					mWebView.getSettings().setJavaScriptEnabled(true);
				}
			} else if ("Manual".equals(type)) {
				setTitle(getResources().getString(R.string.register_licence_right));
				if (null != url && !"".equals(url)) {
					mWebView.loadUrl(url);
					mWebView.getSettings().setJavaScriptEnabled(true);
					mWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
				}
			} else if ("user_xieyi".equals(type)) {
				setTitle("用户协议");
				if (null != url && !"".equals(url)) {
					// The channel is the package name minus its prefix; for example, a package
					// "com.solvito.zikao" yields "zikao".
					String channel = ExamApplication.getInstance()
							.getPackageName().replace("com.solvito.", "");
					// The UMENG_CHANNEL meta value selects the channel-specific asset for the
					// first six channels; the next four each have a single asset, and any other
					// channel gets the generic page.
					String meteValue = Utils.getMetaValue(this, "UMENG_CHANNEL");
					if ("wantiku".equals(channel)) {
						if ("huawei".equals(meteValue)) {
							mWebView.loadUrl("file:///android_asset/html/xieyi_huawei1.html");
						} else {
							mWebView.loadUrl("file:///android_asset/html/xieyi.html");
						}
					} else if ("twojian".equals(channel)) {
						if ("huawei".equals(meteValue)) {
							mWebView.loadUrl("file:///android_asset/html/xieyi_twojian_huawei.html");
						} else {
							mWebView.loadUrl("file:///android_asset/html/xieyi.html");
						}
					} else if ("yijian".equals(channel)) {
						if ("huawei".equals(meteValue)) {
							mWebView.loadUrl("file:///android_asset/html/xieyi_yijian_huawei.html");
						} else {
							mWebView.loadUrl("file:///android_asset/html/xieyi.html");
						}
					} else if ("mideconomist".equals(channel)) {
						if ("huawei".equals(meteValue)) {
							mWebView.loadUrl("file:///android_asset/html/xieyi_jingjishi_huawei.html");
						} else {
							mWebView.loadUrl("file:///android_asset/html/xieyi.html");
						}
					} else if ("zikao".equals(channel)) {
						if ("huawei".equals(meteValue)) {
							mWebView.loadUrl("file:///android_asset/html/xieyi_zikao_huawei.html");
						} else {
							mWebView.loadUrl("file:///android_asset/html/xieyi.html");
						}
					} else if ("zyyaoshi".equals(channel)) {
						if ("huawei".equals(meteValue)) {
							mWebView.loadUrl("file:///android_asset/html/xieyi_yaoshi_huawei.html");
						} else {
							mWebView.loadUrl("file:///android_asset/html/xieyi.html");
						}
					} else if ("jiazhao".equals(channel)) {
						mWebView.loadUrl("file:///android_asset/html/xieyi_jiazhao.html");
					} else if ("putonghua".equals(channel)) {
						mWebView.loadUrl("file:///android_asset/html/xieyi_putonghua.html");
					} else if ("shehuiGZ".equals(channel)) {
						mWebView.loadUrl("file:///android_asset/html/xieyi_shgzz.html");
					} else if ("newhushi".equals(channel)) {
						mWebView.loadUrl("file:///android_asset/html/xieyi_newhushi.html");
					} else {
						mWebView.loadUrl("file:///android_asset/html/xieyi.html");
					}
					// The URL extra only gates loading here; the page itself always comes from
					// bundled assets.
					mWebView.getSettings().setJavaScriptEnabled(true);
				}
			} else if ("yinsi".equals(type)) {
				setTitle("隐私政策");
				if (null != url && !"".equals(url)) {
					// Uses the same channel and meta-value mapping as the user agreement branch,
					// with the privacy assets.
					String channel = ExamApplication.getInstance()
							.getPackageName().replace("com.solvito.", "");
					String meteValue = Utils.getMetaValue(this, "UMENG_CHANNEL");

					if ("wantiku".equals(channel)) {
						if ("huawei".equals(meteValue)) {
							mWebView.loadUrl("file:///android_asset/html/yinsi_huawei1.html");
						} else {
							mWebView.loadUrl("file:///android_asset/html/yinsi.html");
						}
					} else if ("twojian".equals(channel)) {
						if ("huawei".equals(meteValue)) {
							mWebView.loadUrl("file:///android_asset/html/yinsi_twojian_huawei.html");
						} else {
							mWebView.loadUrl("file:///android_asset/html/yinsi.html");
						}
					} else if ("yijian".equals(channel)) {
						if ("huawei".equals(meteValue)) {
							mWebView.loadUrl("file:///android_asset/html/yinsi_yijian_huawei.html");
						} else {
							mWebView.loadUrl("file:///android_asset/html/yinsi.html");
						}
					} else if ("mideconomist".equals(channel)) {
						if ("huawei".equals(meteValue)) {
							mWebView.loadUrl("file:///android_asset/html/yinsi_jingjishi_huawei.html");
						} else {
							mWebView.loadUrl("file:///android_asset/html/yinsi.html");
						}
					} else if ("zikao".equals(channel)) {
						if ("huawei".equals(meteValue)) {
							mWebView.loadUrl("file:///android_asset/html/yinsi_zikao_huawei.html");
						} else {
							mWebView.loadUrl("file:///android_asset/html/yinsi.html");
						}
					} else if ("zyyaoshi".equals(channel)) {
						if ("huawei".equals(meteValue)) {
							mWebView.loadUrl("file:///android_asset/html/yinsi_yaoshi_huawei.html");
						} else {
							mWebView.loadUrl("file:///android_asset/html/yinsi.html");
						}
					} else if ("jiazhao".equals(channel)) {
						mWebView.loadUrl("file:///android_asset/html/yinsi_jiazhao.html");
					} else if ("putonghua".equals(channel)) {
						mWebView.loadUrl("file:///android_asset/html/yinsi_putonghua.html");
					} else if ("shehuiGZ".equals(channel)) {
						mWebView.loadUrl("file:///android_asset/html/yinsi_shgzz.html");
					} else if ("newhushi".equals(channel)) {
						mWebView.loadUrl("file:///android_asset/html/yinsi_newhushi.html");
					} else {
						mWebView.loadUrl("file:///android_asset/html/yinsi.html");
					}
					mWebView.getSettings().setJavaScriptEnabled(true);
				}
			} else if ("cancel_xieyi".equals(type)) {
				setTitle("注销协议");
				// This branch loads the URL without the null or empty check used by the other
				// branches.
				mWebView.loadUrl(url);
			} else if ("Coupon".equals(type)) {
				setTitle("优惠券使用说明");
				if (null != url && !"".equals(url)) {
					mWebView.loadUrl(url);
					mWebView.getSettings().setJavaScriptEnabled(true);
					mWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
				}
			} else if ("UseProtocal".equals(type)) {
				setTitle("使用规则");
				if (null != url && !"".equals(url)) {
					mWebView.loadUrl(url);
					mWebView.getSettings().setJavaScriptEnabled(true);
					mWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
				}
			}else if ("xieyi".equals(type)) {
				setTitle("协议");
				if (null != url && !"".equals(url)) {
					// Appends the current user's id and the course id as query parameters to the
					// given URL.
					String us = url+"?UserId="
							+ ExamApplication.getAccountInfo().userId+"&WebcastCourseId= "+WebcastCourseId;
					mWebView.loadUrl(us);
					mWebView.getSettings().setJavaScriptEnabled(true);
					mWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
				}
			} else if ("Recommend".equals(type)) {
				setTitle(getResources().getString(R.string.user_center_app_recommendations));

				mWebView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);

				// The cache key joins userId, subjectId and a fixed suffix, so each user and
				// subject pair has its own cached list; RequestAppRunnable writes the same key,
				// and the two must stay identical.
				value = mMySharedPreferences.getValue(ExamApplication
						.getAccountInfo().userId
						+ "#$$#"
						+ ExamApplication.getAccountInfo().subjectId
						+ "#$$#WebViewActivity", "");
				// Without a cache the loading dialog blocks until the fetch returns; with a cache
				// the list shows at once and the fetch refreshes it in the background.
				if ("".equals(value)) {
					mMyDialog.show();
					Utils.executeTask(new RequestAppRunnable(getResources()
							.getString(R.string.url_recommend)));
				} else {
					showCache(value);
					Utils.executeTask(new RequestAppRunnable(getResources()
							.getString(R.string.url_recommend)));
				}
			} else if ("QuestionTag".equals(type)) {
				setTitle("等级及财富值说明");

				mWebView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				// The page address comes from VersionConfig rather than from the Url extra.
				mWebView.loadUrl(VersionConfig.getDengjiURL(this));
			} else if ("Ad".equals(type)) {

				mWebView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				Log.d("exam8", "adURL+" + url);
				mWebView.loadUrl(url);
			}else if ("Live".equals(type)) {
				setTitle(getIntent().getStringExtra("Title"));
				mWebView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				Log.d("exam8", "adURL+" + url);
				mWebView.loadUrl(url);
			}else if ("BigData".equals(type)) {
				mWebView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				Log.d("exam8", "adURL+" + url);
				mWebView.loadUrl(url);
			} else if ("ExamSprint".equals(type)) {
				setTitle(getIntent().getStringExtra("Title"));
				
				mWebView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				Log.d("exam8", "adURL+" + url);
				mWebView.loadUrl(url);
			} else if ("kuaixun".equals(type)) {
				setTitle(getIntent().getStringExtra("Title"));
				mWebView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				Log.d("exam8", "adURL+" + url);
				// mMyDialog1 is shown before loading and closed by onPageFinished or
				// onReceivedHttpError in the WebViewClient.
				mMyDialog1.show();
				mWebView.loadUrl(url);
			} else if ("wenjuan".equals(type)) {
				setTitle(getIntent().getStringExtra("Title"));
				mWebView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				Log.d("exam8", "adURL+" + url);
				mMyDialog1.show();
				mWebView.loadUrl(url);
			}
		}
	}

	/**
	 * Parses a cached XML string into the list; on any failure the previous list is kept and the
	 * error is only printed.
	 */
	private void showCache(String value) {
		try {
			InputStream in = null;
			in = new ByteArrayInputStream(value.getBytes("UTF-8"));
			listInfos = getAppRecommendInfos(in);
			adapter.notifyDataSetChanged();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg,
			String acceptType) {
		// Stores the page callback before showing the chooser; it is later answered by
		// onActivityResult or by ReOnCancelListener.
		mUploadMsg = uploadMsg;
		showOptions();
	}

	public void showOptions() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				WebviewActivity.this);
		alertDialog
				.setOnCancelListener(new ReOnCancelListener());
		alertDialog.setTitle("上传图片");
		alertDialog.setItems(R.array.options,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 opens the gallery; any other item starts the camera.
						if (which == 0) {
							// 系统常量， 启动相册的 Action
							mSourceIntent = ImageUtil.choosePicture();
							startActivityForResult(mSourceIntent,
									REQUEST_CODE_PICK_IMAGE);
						} else {
							// 启动相机
							mSourceIntent = ImageUtil.takeBigPicture();
							startActivityForResult(mSourceIntent,
									REQUEST_CODE_IMAGE_CAPTURE);
						}
					}
				});
		alertDialog.show();
	}

	// 处理不同接口的 ActivityResult
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful pick answers the page with the file Uri and returns early; an empty path, a
		// missing file or an exception breaks out instead and falls through to the null answer
		// below.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_PICK_IMAGE:
			case REQUEST_CODE_IMAGE_CAPTURE:
				try {
					// Nothing is pending, so there is nothing to answer.
					if (mUploadMsg == null)
						return;

					String sourcePath = ImageUtil.retrievePath(
							WebviewActivity.this, mSourceIntent, data);
					if (TextUtils.isEmpty(sourcePath)
							|| !new File(sourcePath).exists())
						break;

					Uri uri = Uri.fromFile(new File(sourcePath));
					mUploadMsg.onReceiveValue(uri);
					mUploadMsg = null;
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		// Reached on cancellation or failure; for example, backing out of the camera gives a
		// result other than RESULT_OK and the page receives null, which ends its upload request.
		if ((requestCode == REQUEST_CODE_PICK_IMAGE || requestCode == REQUEST_CODE_IMAGE_CAPTURE)
				&& mUploadMsg != null) {
			mUploadMsg.onReceiveValue(null);
			mUploadMsg = null;
		}
	}

	// 取消上传的键处理
	private class ReOnCancelListener implements
			android.content.DialogInterface.OnCancelListener {
		/**
		 * Sends null so the page learns the chooser was dismissed without a choice.
		 */
		public void onCancel(android.content.DialogInterface dialog) {
			if (mUploadMsg != null) {
				mUploadMsg.onReceiveValue(null);
				mUploadMsg = null;
			}
		}
	}

	// 确保图片保存目录存在
	private void fixDirPath() {
		// Creates the image directory from ImageUtil if missing; initView calls this so the
		// directory exists before any capture starts.
		String path = ImageUtil.getDirPath();
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	private void initEvent() {
		// Created during onCreate on the main thread, so messages from RequestAppRunnable are
		// handled on the UI thread, where the list and dialog may be touched.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The loading dialog is closed on both success and failure.
				mMyDialog.dismiss();
				if (msg.what == SUCCESS) {
					listInfos = (List<AppRecommendInfo>) msg.obj;
					adapter.notifyDataSetChanged();
				} else {
					// On failure the current list, possibly from the cache, stays on screen.
					MyToast.show(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT);
				}
			}
		};

	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initView() {
		mWebView = (WebView) findViewById(R.id.webview);
		// Forces software rendering for this WebView.
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// 去掉白色背景
		mWebView.setBackgroundColor(Color.parseColor("#00000000"));
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);// 设置插件方式

		// Pages are always fetched fresh rather than from the WebView cache.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存模式
		mWebView.getSettings().setJavaScriptEnabled(true);// 支持js
		mWebView.getSettings().setSupportZoom(true); // 支持缩放
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		mWebView.getSettings().setNeedInitialFocus(false);// 收到View需要定位的事件时是否需要WebView节点获取高亮
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setUseWideViewPort(true);// 将图片调整到适合webview的大小
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 支持内容重新布局
		mWebView.getSettings().setLoadWithOverviewMode(true); // 适应屏幕
		mWebView.getSettings().setSavePassword(true);
		mWebView.getSettings().setSaveFormData(true);// 保存表单数据
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.requestFocus();
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
		mWebView.setFocusable(false);
		mWebView.getSettings().setDefaultFontSize(12);
		mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Downloads are handed to an external app, and only for http and https URLs; other schemes
		// are ignored.
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(url)));
				}
			}
		});
		// Mixed-content mode exists only from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			WebSettings webSettings = mWebView.getSettings();
			webSettings
					.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		mWebView.setFocusableInTouchMode(true);// 打开首先获得焦点
		mWebView.setScrollbarFadingEnabled(true);
		mWebView.setSaveEnabled(true);// 保存

		mWebView.setWebChromeClient(new ReWebChomeClient(this));
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation is loaded into this same WebView and reported as handled, so
				// links never leave the screen.
				view.loadUrl(url);
				return true;

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Dismissal goes through the handler, which exists by then because pages are first
				// loaded in doReceiver, after initEvent.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (null != mMyDialog1) {
							mMyDialog1.dismiss();
						}
					}
				});
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedHttpError(WebView view,
					WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (null != mMyDialog1) {
							mMyDialog1.dismiss();
						}
					}
				});
			}
		});

		listView = (ListView) findViewById(R.id.lv_list);
		inflater = getLayoutInflater();
		String channel = Utils.getPackageName();
		// Adds a notification button for the "wannengku" build; TouristManager decides whether the
		// click proceeds to the notification screen.
		if ("wannengku".equalsIgnoreCase(channel)) {
			getbtn_right().setVisibility(View.VISIBLE);
			getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
			getbtn_right().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TouristManager.onClick(WebviewActivity.this, 1, 0, false,
							new TouristManager.ClickListener() {

								@Override
								public void onClick() {
									MobclickAgent.onEvent(WebviewActivity.this,
											"V3_PersonalCenterNotify");
									Intent intent = new Intent(
											WebviewActivity.this,
											NotificationMessageActivity.class);
									intent.putExtra("Flag", "0");
									// The result for this request code is not handled, since
									// onActivityResult only acts on the two image request codes.
									startActivityForResult(intent, 0x666);
									overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation);
								}
							}, -1);
				}
			});
		}

		// Runs last so the image directory is ready before any upload can be started.
		fixDirPath();
	}

	/**
	 * Walks the XML with a pull parser: the document start creates the list, an "App" start tag
	 * opens a record and takes appId from its first attribute, child tags fill fields via
	 * nextText, and the "App" end tag closes the record. An empty document yields an empty list.
	 * For example, two App entries where one has this app's PackageName give a one-item list.
	 */
	public static List<AppRecommendInfo> getAppRecommendInfos(
			InputStream inputStream) throws Exception {
		List<AppRecommendInfo> listInfos = null;
		AppRecommendInfo info = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "UTF-8");
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				listInfos = new ArrayList<AppRecommendInfo>();
				break;

			case XmlPullParser.START_TAG:
				if ("App".equals(parser.getName())) {
					info = new AppRecommendInfo();
					info.appId = parser.getAttributeValue(0);
				}
				// Child tags outside an App element are skipped because info is null there.
				if (info != null) {
					if ("AppName".equals(parser.getName())) {
						info.appName = parser.nextText();
					} else if ("AppSize".equals(parser.getName())) {
						info.appSize = parser.nextText();
					} else if ("AppIconURL".equals(parser.getName())) {
						info.appIconURL = parser.nextText();
					} else if ("Version".equals(parser.getName())) {
						info.version = parser.nextText();
					} else if ("DownloadURL".equals(parser.getName())) {
						info.downloadURL = parser.nextText();
					} else if ("PackageName".equals(parser.getName())) {
						info.packageName = parser.nextText();
					}
				}
				break;

			case XmlPullParser.END_TAG:
				if ("App".equals(parser.getName())) {
					// Drops the entry for this app itself, using the package name captured in
					// onCreate.
					if (!info.packageName.equals(packageName)) {
						listInfos.add(info);
					}
					info = null;
				}
				break;
			}
			event = parser.next();
		}
		return listInfos;
	}

	/**
	 * Reads listInfos live on every call, so swapping the field and notifying is enough to refresh
	 * the list.
	 */
	private class AppAdapter extends BaseAdapter {

		ViewHolder holder = null;

		@Override
		public int getCount() {
			return listInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Rows are recycled: a new row is inflated only when none is passed in, and the
			// ViewHolder stored in its tag saves repeated findViewById calls.
			if (view == null) {

				view = inflater.inflate(R.layout.view_app, null);

				holder = new ViewHolder();
				holder.iv_Icon = (ImageView) view.findViewById(R.id.iv_icon);
				holder.tv_Title = (TextView) view.findViewById(R.id.tv_app);
				holder.tv_Version = (TextView) view
						.findViewById(R.id.tv_version);
				holder.tv_Size = (TextView) view.findViewById(R.id.tv_size);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			AppRecommendInfo appRecommendInfo = listInfos.get(position);

			// The icon is loaded asynchronously by the shared image loader using the common
			// display options.
			ExamApplication.imageLoader.displayImage(
					appRecommendInfo.appIconURL, holder.iv_Icon,
					Utils.options);
			holder.tv_Title.setText(appRecommendInfo.appName);
			holder.tv_Size.setText("软件大小: " + appRecommendInfo.appSize);
			holder.tv_Version.setText("版本信息: " + appRecommendInfo.version);

			return view;
		}
	}

	class ViewHolder {

		ImageView iv_Icon;
		TextView tv_Title;
		TextView tv_Version;
		TextView tv_Size;
	}

	/**
	 * Runs off the UI thread via Utils.executeTask and reports back only through the handler.
	 */
	class RequestAppRunnable implements Runnable {
		String url;

		public RequestAppRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			try {
				HttpDownload downloader = new HttpDownload(url);
				String content = downloader.getContent();
				InputStream in = downloader.getInputStreamFromURL(url);
				// The list is parsed from the stream and the cache is written only after parsing
				// succeeds, so a bad response never overwrites a good cache.
				List<AppRecommendInfo> listInfo = getAppRecommendInfos(in);
				// Stores the raw text under the same key doReceiver reads, so the next visit can
				// show it at once.
				mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#" + ExamApplication.getAccountInfo().subjectId + "#$$#WebViewActivity", content);
				handler.obtainMessage(SUCCESS, listInfo).sendToTarget();
			} catch (Exception e) {
				// Any exception becomes a FAIL message, which closes the dialog and shows a toast.
				handler.sendEmptyMessage(FAIL);
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onDestroy() {
		try {
			if (mWebView != null) {
				// The WebView is detached from its parent and emptied before destroy(), and any
				// exception is caught so super.onDestroy still runs.
				ViewGroup parerent = (ViewGroup) mWebView.getParent();
				if (parerent != null) {
					parerent.removeView(mWebView);
				}
				mWebView.removeAllViews();
				mWebView.destroy();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
