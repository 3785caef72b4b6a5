package com.solvito.newer.tiku.chapter_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.tools.AddWeiXinChapterDialog;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.json.StandardReportParser;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CCPlayChapterActivity extends BaseFragmentActivity implements
		View.OnClickListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnBufferingUpdateListener,
		SurfaceHolder.Callback{
	private DWIjkMediaPlayer player;
	private Context mContext;
	Handler handler;
	private boolean isFirstBroadCast = true;
	HashMap<String, Object> hashMap;
	// 是否准备好播放
	private boolean isPrepared;
	// 班主任信息
	private HeadMasterInfo mHeadMasterInfo = null;
	// 加载对话框
	private MyDialog mMyDialog;
	private Bitmap bm;
	private LinearLayout WifiPlayerBtn;
	// 当前播放的视频信息
	private DownloadInfo mCurrentDownnloadInfo;
	// 当前播放位置
	private int mPlayPostion;
	// 播放列表
	private ArrayList<DownloadInfo> mDownloadInfoList = new ArrayList<DownloadInfo>();

	// 页面的Fragment列表
	private ArrayList<Fragment> list = null;

	

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"android.net.conn.CONNECTIVITY_CHANGE")) {
				// The first CONNECTIVITY_CHANGE is skipped because Android delivers a sticky
				// broadcast as soon as the receiver is registered; only later changes are handled
				// here.
				if (isFirstBroadCast) {
					isFirstBroadCast = false;
				} else {
					getAPNType(CCPlayChapterActivity.this);
				}
			}
		}
		
		/**
		 * Returns 0 when there is no active network, 1 for Wi-Fi and 2 for mobile data. On mobile
		 * data, if the current video has no local file, playback is paused and the Wi-Fi prompt
		 * button is shown, so the user has to agree before streaming over mobile data.
		 */
		private int getAPNType(Context context) {
			int netType = 0;
			// 获取手机所有连接管理对象
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 获取NetworkInfo对象
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null) {
				int nType = networkInfo.getType();
				if (nType == ConnectivityManager.TYPE_WIFI) {
					netType = 1;
				} else if (nType == ConnectivityManager.TYPE_MOBILE) {
					netType = 2;
					// Needs mCurrentDownnloadInfo to be set before a mobile-network broadcast
					// arrives; a locally stored file skips the prompt because playing it uses no
					// data.
					String path = MediaUtil.getVadioFile(mCurrentDownnloadInfo.getVideoId()).getAbsolutePath();
					File file = new File(path);
					if(!file.exists()){
						WifiPlayerBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								WifiPlayerBtn.setVisibility(View.GONE);
								// A player that is already prepared only resumes. Otherwise the
								// whole playback setup runs again, because playback may never have
								// started.
								if(player != null && isPrepared){
									player.start();
								}else{
									initPlayInfo();
									playMonitor();
									playExceptionListener();
								}	
								MyToast.show(CCPlayChapterActivity.this, "正使用流量播放, 本视频约"+getVedioSize()+"M", 1000);
							}
						});
						WifiPlayerBtn.setVisibility(View.VISIBLE);
						// pause() can throw if the player is in a state that does not allow it.
						// The second attempt in the catch only keeps that failure from escaping
						// the receiver.
						try{
							if(player != null && player.isPlaying()){
								player.pause();
							}
						}catch(Exception e){
							if(player != null){
								try {
									player.pause();
								} catch (Exception e1) {
								}
							}
						}
						
					}
				}
			}
			return netType;
		}
	}

	// 从选课接收播放列表或播放位置
	private class XuanKeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The "position" extra is -1 when absent. In that case the intent carries a whole new
			// list and playback starts from its first entry. Otherwise it is a 1-based index into
			// the current list.
			int flg = intent.getIntExtra("position", -1);
			if (flg == -1) {
				Log.v("DownloadChapterService", "XuanKeReceiver");
				List<DownloadInfo> downloadInfoListCache = intent
						.getParcelableArrayListExtra("CCDownloadInfoList");
				Log.v("DownloadChapterService",
						"downloadInfoListCache:: "
								+ downloadInfoListCache.size());
				// The list is replaced in place, never reassigned, so other holders of
				// mDownloadInfoList see the new contents.
				mDownloadInfoList.clear();
				mDownloadInfoList.addAll(downloadInfoListCache);
				Log.v("DownloadChapterService",
						"mDownloadInfoList:: " + mDownloadInfoList.size());
				// palyNext advances from mPlayPostion, so -1 makes it start at index 0. In the
				// other branch, position 3 sets 2 and playback goes to index 3.
				mPlayPostion = -1;
				palyNext();
			} else {
				// With no "position" extra the list is read without a null check, so a sender must
				// always include "CCDownloadInfoList" when it leaves out the position.
				mPlayPostion = flg - 1;
				palyNext();
			}
		}
	}

	
	

	/**
	 * 保存播放位置
	 * */
	class SavePlayProgress implements Runnable {
		String ChapterCourseSiteId;
		String ChapterCourseId;
		String LearnDurationLen;

		public SavePlayProgress(String ChapterCourseSiteId,
				String ChapterCourseId, String LearnDurationLen) {
			this.ChapterCourseSiteId = ChapterCourseSiteId;
			this.ChapterCourseId = ChapterCourseId;
			this.LearnDurationLen = LearnDurationLen;
		}

		@Override
		public void run() {
			List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> ChapterCourseSiteIdMap = new HashMap<String, String>();
			ChapterCourseSiteIdMap.put("key", "ChapterCourseSiteId");
			ChapterCourseSiteIdMap.put("value", ChapterCourseSiteId);
			HashMap<String, String> ChapterCourseIdMap = new HashMap<String, String>();
			ChapterCourseIdMap.put("key", "ChapterCourseId");
			ChapterCourseIdMap.put("value", ChapterCourseId);
			HashMap<String, String> LearnDurationLenMap = new HashMap<String, String>();
			LearnDurationLenMap.put("key", "LearnDurationLen");
			LearnDurationLenMap.put("value", LearnDurationLen);
			HashMap<String, String> HistoryTypeMap = new HashMap<String, String>();
			HistoryTypeMap.put("key", "HistoryType");
			HistoryTypeMap.put("value", "1");

			maPlist.add(ChapterCourseSiteIdMap);
			maPlist.add(ChapterCourseIdMap);
			maPlist.add(LearnDurationLenMap);
			maPlist.add(HistoryTypeMap);

			Log.v("SavePlayProgress", "ChapterCourseSiteId :: "
					+ ChapterCourseSiteId + ",ChapterCourseId:: "
					+ ChapterCourseId + ",LearnDurationLen:: "
					+ LearnDurationLen);

			String result;
			try {
				result = HttpUtil
						.post(getString(R.string.url_chapterCourse_saveUserCourseHistory),
								maPlist);
				Log.v("SavePlayProgress", "result::" + result);
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("SavePlayProgress", "Exception ::" + e.toString());
			}

		}
	}

	// 请求班主任信息
	class HeadMasterRunnable implements Runnable {
		@Override
		public void run() {
			String url = String.format(
					getString(R.string.url_HeadMaster_masterType), "3");
			Log.v("HeadMaster", "url = " + url);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("HeadMaster", "content = " + content);

				mHeadMasterInfo = HeadMasterParser.parse(content);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mHeadMasterInfo == null
								|| "null".equals(mHeadMasterInfo.masterName)
								|| TextUtils.isEmpty(mHeadMasterInfo.masterName)) {
							if (mMyDialog != null) {
								mMyDialog.dismiss();
							}
							// The activity may have closed while the request was running, and
							// showing a dialog on a finishing activity would throw a window leak
							// error.
							if (!isFinishing()) {
								HeadMasterQrCodeDialog dialog = new HeadMasterQrCodeDialog(
										CCPlayChapterActivity.this);
								dialog.show();
							}
						} else {
							if (mMyDialog != null) {
								mMyDialog.dismiss();
							}
							WeChatStatisticsUtils.getInstence().execute(
									CCPlayChapterActivity.this,
									6,
									1);
							// 友盟统计
							MobclickAgent.onEvent(CCPlayChapterActivity.this,
									"V4_add_weixin");

							Utils.executeTask(new MasterIdCountRunnable(
									mHeadMasterInfo.masterId,
									1));

							// The WeChat ID is copied to the clipboard before the dialog opens, so
							// the user can paste it into WeChat directly.
							ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
							cm.setText(mHeadMasterInfo.weChat);
							if (!isFinishing()) {
								new AddWeiXinChapterDialog(
										CCPlayChapterActivity.this,
										mHeadMasterInfo,
										6,
										new AddWeiXinChapterDialog.Listener() {
											@Override
											public void onAddWeiXin() {
												callback1(6);
											}
										});
							}
						}
					}
				});
			} catch (Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mMyDialog != null) {
							mMyDialog.dismiss();
						}
						if (!isFinishing()) {
							HeadMasterQrCodeDialog dialog = new HeadMasterQrCodeDialog(
									CCPlayChapterActivity.this);
							dialog.show();
						}
					}
				});
			}
		}
	}
	
	// 分享QQ群名片
		class ShareQQimage implements Runnable {
			String QCStrurl;
			public ShareQQimage(String QCStrurl) {
				this.QCStrurl = QCStrurl;
			}

			@Override
			public void run() {
				getBitmap(QCStrurl);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Expects mMyDialog to be showing; the click handler shows it just before
						// this task is queued.
						mMyDialog.dismiss();
						ShareUtils.SheraToQQ(CCPlayChapterActivity.this,
								"加QQ群", mHeadMasterInfo.masterName + "QQ群",
								QCStrurl, QCStrurl);
						if (bm != null) {
							bm.recycle();
						}
					}
				});
			}
		}
		/**
		 * The downloaded bitmap and bm are both handed to the WeChat share. Only bm is recycled
		 * here once the share call returns.
		 */
		class ShareQCimage implements Runnable {
			String QCStrurl;
			public ShareQCimage(String QCStrurl) {
				this.QCStrurl = QCStrurl;
			}

			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(QCStrurl);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
						ShareUtils.SheraImageToChat(bitmap, bm);
						if (bm != null) {
							bm.recycle();
						}
					}
				});
			}
		}
		/**
		 * Contact-card dialog. The avatar is loaded from the field mHeadMasterInfo, not from the
		 * headMasterInfo argument, so that field must already be non-null before this is built.
		 * QQOrWeChat 0 shows WeChat and QQ details; any other value shows only the WeChat row with
		 * a QQ icon and a "加QQ群" button.
		 */
		class AddWeiXinDialog extends Dialog {

			Activity mContent;
			CircleImageView head;
			TextView teacherName; // 老师名称
			TextView weixinhao; // 微信号
			ImageView wenxin_img;
			ImageView qq_img;
			TextView qqhao; // QQ号
			ColorTextView addweixin; // 加微信
			ColorTextView mingpian; // 发名片
			ImageView close;

			public AddWeiXinDialog(final Activity context,
					HeadMasterInfo headMasterInfo) {
				super(context, R.style.AddWeiXinDialog);
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				getWindow().setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				setContentView(R.layout.dialog_add_weixin);
				setCanceledOnTouchOutside(true);
				mContent = context;
				close = (ImageView) findViewById(R.id.close);
				close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
				head = (CircleImageView) findViewById(R.id.head);
				ExamApplication.imageLoader.displayImage(
						mHeadMasterInfo.avatar, head, Utils.optSDcardCach);
				teacherName = (TextView) findViewById(R.id.teacher_name);
				teacherName.setText(headMasterInfo.masterName);
				weixinhao = (TextView) findViewById(R.id.weixinhao);
				wenxin_img = (ImageView) findViewById(R.id.wexin_tip_img);
				qq_img = (ImageView) findViewById(R.id.qqhao_img);
				qqhao = (TextView) findViewById(R.id.qqhao);

				addweixin = (ColorTextView) findViewById(R.id.btn_add_weixin);

				if (mHeadMasterInfo.QQOrWeChat == 0) {
					ExamApplication.imageLoader.displayImage(
							headMasterInfo.avatar, head, Utils.optSDcardCach);
					wenxin_img.setImageResource(R.drawable.wexin_tip);
					// The server can send the literal string "null", so it is treated the same as
					// an empty value.
					if (TextUtils.isEmpty(headMasterInfo.weChat)
							|| "null".equals(headMasterInfo.weChat)) {
						weixinhao.setVisibility(View.GONE);
						wenxin_img.setVisibility(View.GONE);
					} else {
						wenxin_img.setVisibility(View.VISIBLE);
						weixinhao.setVisibility(View.VISIBLE);
						weixinhao.setText(headMasterInfo.weChat);
					}

					qq_img.setImageResource(R.drawable.qq_tip);
					if (TextUtils.isEmpty(headMasterInfo.qq)
							|| "null".equals(headMasterInfo.qq)) {
						qq_img.setVisibility(View.GONE);
						qqhao.setVisibility(View.GONE);
					} else {
						qq_img.setVisibility(View.VISIBLE);
						qqhao.setVisibility(View.VISIBLE);
						qqhao.setText(headMasterInfo.qq);
					}

					addweixin.setText("加微信");
				} else {
					ExamApplication.imageLoader.displayImage(
							headMasterInfo.avatar, head, Utils.optSDcardCach);
					wenxin_img
							.setImageResource(R.drawable.vip_detail_qq);
					if (TextUtils.isEmpty(headMasterInfo.weChat)
							|| "null".equals(headMasterInfo.weChat)) {
						weixinhao.setVisibility(View.GONE);
						wenxin_img.setVisibility(View.GONE);
					} else {
						wenxin_img.setVisibility(View.VISIBLE);
						weixinhao.setVisibility(View.VISIBLE);
						weixinhao.setText(headMasterInfo.weChat);
					}
					qq_img.setVisibility(View.GONE);
					qqhao.setVisibility(View.GONE);

					addweixin.setText("加QQ群");
				}

				mingpian = (ColorTextView) findViewById(R.id.btn_mingpian);
				// 发名片
				mingpian.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						// mHeadMasterInfo is checked again because the field may have been cleared
						// by the time of the click.
						if (mHeadMasterInfo == null) {
							MyToast.show(CCPlayChapterActivity.this, "数据出错", 1);
						} else if (mHeadMasterInfo.QQOrWeChat == 0) {
                            MobclickAgent.onEvent(CCPlayChapterActivity.this, "V4_share_mingpian");
							IWXAPI api = WXAPIFactory.createWXAPI(
									ExamApplication.getInstance(), Keys.APP_ID);
							api.registerApp(Keys.APP_ID);
							// Sharing goes ahead only when the installed WeChat reports a
							// supported API level at or above this threshold; older clients get
							// the install hint instead.
							boolean isPaySupported = api
									.getWXAppSupportAPI() >= 570425345;
							if (isPaySupported) {
								mMyDialog.setTextTip("正在分享图片");
								mMyDialog.show();
								Utils.executeTask(new ShareQCimage(
										mHeadMasterInfo.businessCard));
								
							} else {
								MyToast.show(CCPlayChapterActivity.this,
										"检查是否安装微信", 1);
							}
						} else {
							if (!Utils.isQQClientAvailable(CCPlayChapterActivity.this)) {
								MyToast.show(CCPlayChapterActivity.this, "检查是否安装QQ", 1);
								return;
							}
							mMyDialog.setTextTip("正在分享图片");
							mMyDialog.show();
							Utils.executeTask(new ShareQQimage(
									mHeadMasterInfo.businessCard));
						}
					}
				});

				// 加微信
				addweixin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						WeChatStatisticsUtils.getInstence().execute(mContext,
								6, 2);
						showWeiXinDialog();
					}
				});
			}
		}
	

	/**
	 * Serves the fragments in list, which must be set before the adapter is attached to a pager,
	 * since getCount reads list.size() directly.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}
	
	/**
	 * 章节专辑视频
	 * */
	class StandardReportRunnable implements Runnable {
		int SubjectId;
		int UserId;

		public StandardReportRunnable(int SubjectId, int UserId) {
			this.SubjectId = SubjectId;
			this.UserId = UserId;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			String url = getStandardReportURL();
			HttpDownload downloader;
			try {
				downloader = new HttpDownload(url);
				StandardReportParser standardReportParser = new StandardReportParser();
				String str = downloader.getContent();
				HashMap<String, Object> hashMap = standardReportParser
						.parserDownloadCapter(str, false);

				if (hashMap == null) {
					handler.sendEmptyMessage(546);
				} else {
					// The cast is unchecked. The parser is expected to store a
					// List<TreeElementInfo> under this key, and the value may be null, which is
					// passed on as is.
					List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap
							.get("SpecialFirstList");

					long currentTime = System.currentTimeMillis();
					android.os.Message msg = new android.os.Message();
					msg.what = 273;
					msg.obj = SpecialFirstList;
					handler.sendMessage(msg);
				}

			} catch (Exception e) {
				handler.sendEmptyMessage(546);
				e.printStackTrace();
			}
		}

		private String getStandardReportURL() {
			String url = String.format(
					getString(R.string.url_chapter_vedio), "1");
			return url;
		}

	}

}
