package com.solvito.newer.tiku.chapter_activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.XNConfig;
import com.solvito.tiku.view.AdView;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.VipToastMewView;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CCPlayChapterActivity extends BaseFragmentActivity implements View.OnClickListener,
		IMediaPlayer.OnPreparedListener, IMediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {

	private TextView WifiPlaySize;
	private LinearLayout WifiPlayerBtn;
	private AdView adview;//穿插广告
	private Bitmap bm;
	private ColorTextView btn_jy_tv;
	private ColorTextView btn_xk_tv;
	private TextView dandu_buy;
	private RelativeLayout empty;
	private ColorTextView footerView;
	private ImageView im_xiaoneng_zhixun;
	private View include_root;
	private LinearLayout jy_xk_layout;
	private TextView liji_buy;
	private ImageView mAddWeiXinIconBtn;
	private RelativeLayout mBrightnessLayout;
	private ColorButton mBtnJiangyi;
	private ColorButton mBtnLianxi;
	private ColorButton mBtnPingjia;
	private ColorButton mBtnXuanke;
	private CheckedTextView mCheckedLeft;
	private CheckedTextView mCheckedTitle;
	private PermissionsChecker mChecker;
	private Context mContext;
	private DownloadInfo mCurrentDownnloadInfo;
	private TextView mEmptyDip;
	private GestureDetector mGestureDetector;
	private ImageView mImPlay;
	private ImageView mImPlayNext;
	private ImageView mImPlaySize;
	private ImageView mImPlayStart;
	private ImageView mImageTeacherPortrait;
	private MyDialog mMyDialog;
	private ListView mMyListView;
	private LinearLayout mNetWorkErro;
	private ProgressBar mProgressBar1;
	private ProgressBar mProgressBar2;
	private ProgressBar mProgressBar3;
	private ProgressBar mProgressWaiting;
	private TextView mQipao;
	private View mRlTitle;
	private ImageView mSpeedIcon;
	private RelativeLayout mSpeedLayout;
	private TextView mSpeedText;
	private TextView mSpeedText2;
	private ColorTextView mTvJiangyiButtom;
	private ColorTextView mTvLianxiButton;
	private ColorTextView mTvPingjiaButtom;
	private ColorTextView mTvXuankeButtom;
	private ViewPager mViewPager;
	private TextView mVipTeacherDesc;
	private TextView mVipTeacherName;
	private VipToastMewView mVipToastView;//VIP会员toast
	private View mVipZoneTeacher;
	private ImageView mVolumeIcon;
	private RelativeLayout mVolumeLayout;
	private ImageView mXiaonengIconBtn;
	private ListView mXuanke2ListView;
	private TextView mianfei_study;
	private View outside_view;
	private TextView playDuration;
	private RelativeLayout playerBottomLayout;
	private SeekBar skbProgress;
	private TextView tv_double_play;
	private TextView videoDuration;
	private ColorRelativeLayout webView_layout;
	private ColorRelativeLayout xuanke_layout;
	private ColorRelativeLayout xuanke_layout2;
	private View xuanke_outside_view;
	private View xuanke_outside_view2;
	private boolean mIsVipZone = false;
	private Handler mQipaoHandler = new Handler();
	GestureDetector.SimpleOnGestureListener onGestureListener;
	private boolean isShow;

	/**
	 * Binds views and wires their listeners. It also shows at most one VIP toast per day for each
	 * toast key and schedules the bubble hint. It reads the onGestureListener field, so that field
	 * must be assigned before this runs.
	 */
	private void findViewById() {
		mVipToastView = (VipToastMewView) findViewById(R.id.vip_toast_new_view);
		//是否是免费试听VIP类型专享
		if (getIntent().hasExtra("isVIPLock")) {
			// Each null check must stay before the call that dereferences it. getToasts() is only
			// called after VipPrivilege is known to be non-null, and contains(2) only after the
			// list is.
			if (VipUtils.hasPrivilege(4)
					&& ExamApplication.VipPrivilege != null
					&&    	    	    	ExamApplication.VipPrivilege.getToasts() != null   	    		           && 
					ExamApplication.VipPrivilege.getToasts().contains(2)) {
				// The key is prefixed with subjectParentId, so the once-a-day limit applies per
				// subject. The stored value is the last day shown as yyyy-MM-dd, and the empty
				// default makes the first visit always differ from today.
				String date = MySharedPreferences.getMySharedPreferences(this)
						.getValue(ExamApplication.subjectParentId + "is_vip_toast_cc_video_unlock", "");
				Date d = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String currentDate = sdf.format(d);
				if (!date.equals(currentDate)) { // 一天一次
					mVipToastView.setInfo(
							"尊贵的"
									+ VipUtils
									.getPrivilegeName(ExamApplication.VipPrivilege
											.getUserVipLevel()) + "，正在享受免解锁特权", 2,
							1, 1, 1);// type=2
					// The toast slides in now and is taken off 4000 ms later.
					mVipToastView.in();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mVipToastView.off();
						}
					}, 4000);
					// Today's date is saved only after the toast has been shown. Until the date
					// changes, later calls skip it.
					MySharedPreferences.getMySharedPreferences(this).setValue(
							ExamApplication.subjectParentId + "is_vip_toast_cc_video_unlock", currentDate);
				}
			}
		} else {
			if (VipUtils.hasPrivilege(19)) {
				String date = MySharedPreferences.getMySharedPreferences(this)
						.getValue(ExamApplication.subjectParentId + "is_vip_toast_cc_video1", "");
				Date d = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String currentDate = sdf.format(d);
				if (!date.equals(currentDate)) { // 一天一次
					// This reads ExamApplication.VipPrivilege without a null check, so a
					// privilege-19 user is expected to have it loaded.
					mVipToastView.setInfo(
							"尊贵的"
									+ VipUtils
									.getPrivilegeName(ExamApplication.VipPrivilege
											.getUserVipLevel()) + "，付费章节已向您全面开放", 2,
							1, 1, 1);// type=2
					mVipToastView.in();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mVipToastView.off();
						}
					}, 4000);
					MySharedPreferences.getMySharedPreferences(this).setValue(
							ExamApplication.subjectParentId + "is_vip_toast_cc_video1", currentDate);
				}
			}
		}
		// 专属教室
		if (mIsVipZone && ExamApplication.vipUserStatus != null
				&& ExamApplication.vipUserStatus.getIsValid() == 1) { //VIP会员有效
			String date = MySharedPreferences.getMySharedPreferences(this)
					.getValue(ExamApplication.subjectParentId + "is_vip_toast_area", "");
			Date d = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String currentDate = sdf.format(d);
			if (!date.equals(currentDate)) { // 一天一次
				mVipToastView.setInfo("您是" + ExamApplication.VipPrivilege.getVipType()
						+ "会员，正在享受专属视频特权", 1, 1, 1, 1);
				mVipToastView.in();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mVipToastView.off();
					}
				}, 4000);
				MySharedPreferences.getMySharedPreferences(this).setValue(
						ExamApplication.subjectParentId + "is_vip_toast_area", currentDate);
			}
		}
		adview= (AdView) findViewById(R.id.adview);
		// Clearing isShow when the ad is closed lets the ad be shown again later.
		adview.setOnClose(new AdView.Listener1() {
			@Override
			public void onClose() {
				isShow=false;
			}
		});
		tv_double_play= (TextView) findViewById(R.id.tv_double_play);
		tv_double_play.setOnClickListener(this);
		empty = (RelativeLayout) findViewById(R.id.empty);
		PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.capacity_report_exam_content_list);
		mMyListView = pullToRefreshListView.getRefreshableView();
		// The pull-to-refresh list is made non-focusable so it does not take focus from the other
		// controls on the screen.
		mMyListView.setFocusable(false);
		mXuanke2ListView = (ListView) findViewById(R.id.capacity_report_exam_content_list2);
		// The footer is built in code rather than inflated. Tapping it opens OnLineTimeActivity
		// with type 0.
		footerView = new ColorTextView(this);
		footerView.setPadding(20, 20, 20, 20);
		footerView.setColorResource(R.attr.new_wenzi_zhong);
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackResource(R.attr.new_fenge_line		);
		footerView.setClickable(true);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CCPlayChapterActivity.this, OnLineTimeActivity.class);
				intent.putExtra("type", 0);
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation);
			}
		});

		outside_view = this.findViewById(R.id.outside_view);
		xuanke_outside_view = this.findViewById(R.id.xuanke_outside_view);
		xuanke_outside_view2=this.findViewById(R.id.xuanke_outside_view2);
		webView_layout = (ColorRelativeLayout) findViewById(R.id.webView_layout);
		xuanke_layout = (ColorRelativeLayout) findViewById(R.id.xuanke_layout);
		xuanke_layout2= (ColorRelativeLayout) findViewById(R.id.xuanke_layout2);
		mVipZoneTeacher = findViewById(R.id.ll_vip_zone_teacher); // 导师
		jy_xk_layout = (LinearLayout) findViewById(R.id.jy_xk_layout);
		btn_jy_tv = (ColorTextView) findViewById(R.id.btn_jy_tv);
		btn_xk_tv = (ColorTextView) findViewById(R.id.btn_xk_tv);
		mImPlayNext = (ImageView) findViewById(R.id.im_playNext);
		mImPlay = (ImageView) findViewById(R.id.ImagePlay);
		mImPlaySize = (ImageView) findViewById(R.id.playScreenSizeBtn);
		skbProgress = (SeekBar) findViewById(R.id.skbProgress);
		playDuration = (TextView) findViewById(R.id.playDuration);
		videoDuration = (TextView) findViewById(R.id.videoDuration);
		playerBottomLayout = (RelativeLayout) findViewById(R.id.playerBottomLayout);
		mCheckedLeft = (CheckedTextView) findViewById(R.id.checked_left1);
		mCheckedTitle = (CheckedTextView) findViewById(R.id.title_bar);
		mEmptyDip = (TextView) findViewById(R.id.empty_dip);
		mNetWorkErro = (LinearLayout) findViewById(R.id.net_work_erro);
		mImPlayStart = (ImageView) findViewById(R.id.im_play_start);
		mProgressWaiting = (ProgressBar) findViewById(R.id.progress_waiting);
		mRlTitle = findViewById(R.id.include);
		include_root = findViewById(R.id.include_viewpager);
		mBtnXuanke = (ColorButton) findViewById(R.id.btn_xuanke);
		mBtnJiangyi = (ColorButton) findViewById(R.id.btn_jiangyi);
		mBtnLianxi = (ColorButton) findViewById(R.id.btn_lianxi);
		mBtnPingjia = (ColorButton) findViewById(R.id.btn_pingjia);
		mTvXuankeButtom = (ColorTextView) findViewById(R.id.tv_xuanke);
		mTvJiangyiButtom = (ColorTextView) findViewById(R.id.tv_jiangyi);
		mTvLianxiButton = (ColorTextView) findViewById(R.id.tv_lianxi);
		mTvPingjiaButtom = (ColorTextView) findViewById(R.id.tv_pingjia);
		mViewPager = (ViewPager) findViewById(R.id.pager);

		im_xiaoneng_zhixun = (ImageView) findViewById(R.id.im_xiaoneng_zhixun);


		mViewPager.getLayoutParams();

		// GestureDetector keeps whatever listener is in onGestureListener at this moment.
		// Assigning the field later has no effect on this detector.
		mGestureDetector = new GestureDetector(this, onGestureListener);

		mSpeedLayout = (RelativeLayout) findViewById(R.id.speed_layout);
		mSpeedIcon = (ImageView) findViewById(R.id.speed_icon);
		mSpeedText = (TextView) findViewById(R.id.speed_text);
		mSpeedText2 = (TextView) findViewById(R.id.speed_text2);
		mProgressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		mProgressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
		mProgressBar3 = (ProgressBar) findViewById(R.id.progressBar3);

		mBrightnessLayout = (RelativeLayout) findViewById(R.id.brightness_layout);
		mVolumeLayout = (RelativeLayout) findViewById(R.id.volume_layout);
		mVolumeIcon = (ImageView) findViewById(R.id.volume_icon);
		mXiaonengIconBtn = (ImageView) findViewById(R.id.xiaoneng_icon_btn);
		mXiaonengIconBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both storage permissions are required. If either is missing, the permission
				// screen is opened with request code 0 and the chat screen is not started.
				String[] PERMISSIONS = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE };
				if (mChecker.lacksPermissions(PERMISSIONS)) { // 没有权限
					/**
					 * 请求权限
					 * 1. 上下文
					 * 2. 请求码
					 * 3. 权限组
					 */
					PermissionsActivity.startActivityForResult(CCPlayChapterActivity.this, 0, PERMISSIONS);
				}
				else {
					XNConfig.StartXNActivity(CCPlayChapterActivity.this);
				}
			}
		});
		mAddWeiXinIconBtn = (ImageView) findViewById(R.id.add_weixin_icon_btn);
		mQipao = (TextView) findViewById(R.id.qipao);
		mAddWeiXinIconBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading dialog is shown before the background task starts, so the user sees
				// progress while HeadMasterRunnable runs.
				mMyDialog.setTextTip("加载中");
				mMyDialog.show();
				Utils.executeTask(new HeadMasterRunnable());
			}
		});

		// The bubble hint appears 3000 ms after setup, with its animation. It is posted on
		// mQipaoHandler, so it can be cancelled through that handler.
		mQipaoHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mQipao.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(CCPlayChapterActivity.this, R.anim.qipao);
				mQipao.setAnimation(animation);
			}
		}, 3000);
		//微信二维码、微信分享或 小能
		if (ExamApplication.RapeXiaoNeng){
			mXiaonengIconBtn.setVisibility(View.GONE);
		}else{
			mXiaonengIconBtn.setVisibility(View.GONE);
		}
		//播放界面的流量提示
		WifiPlayerBtn = (LinearLayout) findViewById(R.id.wifi_play_btn);
		WifiPlaySize = (TextView) findViewById(R.id.wifi_play_size);
		mVipTeacherName = (TextView) findViewById(R.id.text_teacher_name);
		mVipTeacherDesc = (TextView) findViewById(R.id.text_vip_teacher_desc);
		mImageTeacherPortrait = (ImageView) findViewById(R.id.teacher_portrait);
		mianfei_study = (TextView) findViewById(R.id.mianfei_study);
		dandu_buy = (TextView) findViewById(R.id.dandu_buy);
		liji_buy = (TextView) findViewById(R.id.liji_buy);
		mianfei_study.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "trying_vip_click");
				Intent intent = new Intent(mContext, MemberActivityNew.class);
				// Opens the membership page at the VIP level that grants privilege 19, with source
				// 61.
				intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(19));
				intent.putExtra("source", 61);
				mContext.startActivity(intent);
			}
		});
		dandu_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// TouristManager decides whether the inner listener runs. The purchase flow only
				// starts through that callback.
				TouristManager.onClick(mContext, 1, 6, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						MobclickAgent.onEvent(mContext, "trying_vip_click");
						Intent intent = new Intent(mContext, SecurePayInfo2Activity.class);
						// mCurrentDownnloadInfo must be set before the user can tap this, or this
						// line throws.
						intent.putExtra("ExamSiteId", mCurrentDownnloadInfo.getExamSiteId());
						intent.putExtra("chapterType", true);
						intent.putExtra("Channel", 50);
						intent.putExtra("NoticeId", -1);//是公告ID
						intent.putExtra("SourceType", 1);//默认是 1
						Utils.executeTask(new StatisticRunnable(mContext, 50, -1, 3, 1));
						// Request code 273 identifies the purchase result in onActivityResult.
						startActivityForResult(intent, 273);
						overridePendingTransition(R.anim.animation_right_in,
								R.anim.animation);
						// These flags are raised before the purchase result is known, so the
						// video, handout and exercise lists reload once the user comes back.
						ExamApplication.goRefreshVedio = true;
						ExamApplication.goRefreshHandout = true;
						ExamApplication.goRefreshSyncExercise = true;
					}
				});
			}
		});
		liji_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow as the single-purchase button; only the analytics event name differs.
				TouristManager.onClick(mContext, 1, 6, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						MobclickAgent.onEvent(mContext, "trying_buy_click");
						Intent intent = new Intent(mContext, SecurePayInfo2Activity.class);
						intent.putExtra("ExamSiteId", mCurrentDownnloadInfo.getExamSiteId());
						intent.putExtra("chapterType", true);
						intent.putExtra("Channel", 50);
						intent.putExtra("NoticeId", -1);//是公告ID
						intent.putExtra("SourceType", 1);//默认是 1
						Utils.executeTask(new StatisticRunnable(mContext, 50, -1, 3, 1));
						startActivityForResult(intent, 273);
						overridePendingTransition(R.anim.animation_right_in,
								R.anim.animation);
						ExamApplication.goRefreshVedio = true;
						ExamApplication.goRefreshHandout = true;
						ExamApplication.goRefreshSyncExercise = true;
					}
				});
			}
		});
	}

	/**
	 * Downloads the image at url and returns a 150x150 copy. Both dimensions are forced to 150, so
	 * a non-square source is stretched rather than cropped. Any failure (bad URL, network error,
	 * undecodable data) is caught and printed, and the method returns null, so callers must handle
	 * null. The full-size decoded image stays in the bm field after the call.
	 */
	private Bitmap getBitmap(String url){
		URL picUrl = null;
		Bitmap thumbBmp=null;
		try {
			picUrl = new URL(url);
			// 获得连接
			URLConnection conn = picUrl.openConnection();
			HttpURLConnection http = (HttpURLConnection)conn;
			// HttpURLConnection reports -1 when the server sends no Content-Length, so the buffer
			// below falls back to 8192 bytes. A known length of, say, 20480 gives a 20480-byte
			// buffer, so the whole body fits in one buffer.
			int length = http.getContentLength();
			// 连接设置获得数据流
			conn.connect();
			// 输入流
			InputStream is = conn.getInputStream();
			// 内容长度未知时使用默认缓冲区大小
			BufferedInputStream bis = new BufferedInputStream(is, length > 0 ? length : 8192);
			bm = BitmapFactory.decodeStream(bis);
			// If decoding fails, bm is null and this call throws. The catch below turns that into
			// a null return.
			thumbBmp = Bitmap.createScaledBitmap(bm, 150, 150, true);
			bis.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return thumbBmp;
	}
}
