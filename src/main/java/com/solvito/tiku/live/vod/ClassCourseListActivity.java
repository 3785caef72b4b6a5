/*
 * Shows one live course as up to four swipeable pages (live, playback, recorded video, practice)
 * and lets the user reach the course's head master over WeChat or QQ. onCreate binds views, reads
 * the MyLiveInfo, the starting tab and an optional subject from the intent, then builds the page
 * list; the video and practice pages exist only when the course flags them with 1. The field
 * currentTag links the tab buttons to the ViewPager: clicks and swipes both set it, then doChange
 * restyles the tabs. Network work (agreement status, head master data, business-card images) runs
 * through Utils.executeTask and posts UI changes back with runOnUiThread, sharing mHeadMasterInfo,
 * mMyDialog and bm across threads.
 */
package com.solvito.tiku.live.vod;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.SignedAgreementInfo;
import com.solvito.tiku.json.HeadMasterParser;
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

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 课程列表
 */
public class ClassCourseListActivity extends BaseFragmentActivity implements View.OnClickListener {

	private View rl_near_practice, rl_near_vod;
	private ColorButton btn_near_practice, btn_near_vod;
	private ColorTextView tv_near_practice, tv_near_vod;

	private ColorButton mBtnTodayLive, mBtnNearLive;
	private ColorTextView mTvTodayLive, mTvNearLive;
	private Button btn_add_weixin;
	/**
	 * Selected tab: 0 live, 1 playback, 2 recorded video, 3 practice. It is a tab code, not always
	 * a page index; see onPageSelected and the practice button.
	 */
	private int currentTag = 0;
	private ViewPager mViewPager;
	private View mIncludeNetwork;
	private Button mReLoading;
	private ImageView banzhuren;

	private ArrayList<Fragment> list = null;
	private MyLiveInfo mMyLiveInfo;
	private OffLineLiveFragment mOffLineLiveFragment;
	private onLineLiveFragment mOnLineLiveFragment;
	private Vod1Fragment mVod1Fragment;
	private PracticeLiveFragment mPracticeLiveFragment;
	/**
	 * Filled on a worker thread by HeadMasterRunnable; stays null until the head master button has
	 * loaded data, and showWeiXinDialog refuses to run while it is null.
	 */
	private HeadMasterInfo mHeadMasterInfo = null;
	private AddWeiXinDialog mAddWeiXinDialog = null;
	/**
	 * One loading dialog reused for the head master fetch and both image shares; every path that
	 * shows it dismisses it on the UI thread when its task ends.
	 */
	private MyDialog mMyDialog;
	/**
	 * Full-size image decoded by getBitmap, kept as a field so the share callbacks can pass it on
	 * and then recycle it.
	 */
	private Bitmap bm;
	private RelativeLayout re_weixin;
	private ImageView im_head_phone;
	private TextView tv_wx_hao, tv_name;

	/**
	 * Stays -1 when the intent carries no SubjectID; passed unchanged to every fragment.
	 */
	private int SubjectID = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The three steps must run in this order: initView and initData use views and the
		// MyLiveInfo that findViewById sets up.
		setContentLayout(R.layout.new_activity_class_course_list);
		findViewById();
		initView();
		initData();
	}

	/**
	 * A no-argument overload; the calls inside take an int id and so resolve to
	 * Activity.findViewById, not to this method.
	 */
	private void findViewById() {
		mMyDialog = new MyDialog(ClassCourseListActivity.this, R.style.dialog);
		banzhuren = (ImageView) findViewById(R.id.banzhuren);
		banzhuren.setImageResource(R.drawable.new_icon_banzhuren);
		re_weixin = (RelativeLayout) findViewById(R.id.re_weixin);
		im_head_phone = (ImageView) findViewById(R.id.im_head_phone);
		tv_wx_hao = (TextView) findViewById(R.id.tv_wx_hao);
		tv_name = (TextView) findViewById(R.id.tv_name);

		btn_add_weixin = (Button) findViewById(R.id.btn_add_weixin);
		btn_add_weixin.setOnClickListener(this);
		mIncludeNetwork = findViewById(R.id.include_network);

		mReLoading = (Button) findViewById(R.id.reLoading);

		mBtnTodayLive = (ColorButton) findViewById(R.id.btn_today_live);
		mBtnNearLive = (ColorButton) findViewById(R.id.btn_near_live);
		mTvTodayLive = (ColorTextView) findViewById(R.id.tv_today_live);
		mTvNearLive = (ColorTextView) findViewById(R.id.tv_near_live);
		rl_near_practice = findViewById(R.id.rl_near_practice);
		btn_near_practice = (ColorButton) findViewById(R.id.btn_near_practice);
		tv_near_practice = (ColorTextView) findViewById(R.id.tv_near_practice);
		rl_near_vod = findViewById(R.id.rl_near_vod);
		btn_near_vod = (ColorButton) findViewById(R.id.btn_near_vod);
		tv_near_vod = (ColorTextView) findViewById(R.id.tv_near_vod);

		// The intent must carry extras with a MyLiveInfo, or the calls below fail; a missing
		// currentTag reads as 0, the live tab.
		Bundle bundle = getIntent().getExtras();
		mMyLiveInfo = (MyLiveInfo) bundle.get("MyLiveInfo");
		currentTag = (int) bundle.getInt("currentTag");
		if (bundle.containsKey("SubjectID")) {
			SubjectID = (int) bundle.getInt("SubjectID");
		}
		mViewPager = (ViewPager) findViewById(R.id.pager);

		mBtnTodayLive.setText("直播");
		mBtnNearLive.setText("回放");
	}

	private void initView() {
		mBtnTodayLive.setOnClickListener(this);
		mBtnNearLive.setOnClickListener(this);
		btn_near_practice.setOnClickListener(this);
		btn_near_vod.setOnClickListener(this);
		mReLoading.setOnClickListener(this);
		banzhuren.setOnClickListener(this);

		// Only the value 1 shows the tab; any other value hides it. initData sets the same
		// visibility again when it builds the pages.
		if (mMyLiveInfo.getHasVideo() == 1) {
			rl_near_vod.setVisibility(View.VISIBLE);
		}else {
			rl_near_vod.setVisibility(View.GONE);
		}

		if (mMyLiveInfo.getShowPractice() == 1) {
			rl_near_practice.setVisibility(View.VISIBLE);
		}else {
			rl_near_practice.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// With no network the pager is hidden and the reload view shown; its button calls initData
		// again, which rebuilds the list and a new adapter.
		if (!Utils.isNetConnected(this)) {
			mIncludeNetwork.setVisibility(View.VISIBLE);
			mViewPager.setVisibility(View.GONE);
		} else {
			mViewPager.setVisibility(View.VISIBLE);
			mIncludeNetwork.setVisibility(View.GONE);
			list = new ArrayList<Fragment>();
			// The live page can ask to switch to playback; the callback sets the field first
			// because setMode reads currentTag, not the argument.
			mOnLineLiveFragment = new onLineLiveFragment(new onLineLiveFragment.Listener() {
				@Override
				public void toHuikan() {
					currentTag = 1;
					doChange(currentTag);
					mViewPager.setCurrentItem(currentTag);
				}
			});
			mOffLineLiveFragment = new OffLineLiveFragment();
			mVod1Fragment = new Vod1Fragment();
			mPracticeLiveFragment = new PracticeLiveFragment();

			// The practice fragment gets its course id here, while the other three get theirs,
			// plus the starting tab, through init below.
			mPracticeLiveFragment.setWebCastCourseId(mMyLiveInfo.getCourseId(), SubjectID);

			// Page order is live, playback, then video and practice only if flagged. Example:
			// hasVideo 0 and showPractice 1 gives [live, playback, practice], so practice sits at
			// index 2.
			list.add(mOnLineLiveFragment);
			list.add(mOffLineLiveFragment);
			rl_near_vod.setVisibility(View.GONE);
			if (mMyLiveInfo.getHasVideo() == 1) {
				list.add(mVod1Fragment);
				rl_near_vod.setVisibility(View.VISIBLE);
			}

			rl_near_practice.setVisibility(View.GONE);
			if (mMyLiveInfo.getShowPractice() == 1) {
				list.add(mPracticeLiveFragment);
				rl_near_practice.setVisibility(View.VISIBLE);
			}

			setTitle(mMyLiveInfo.getCurseName());

			mOnLineLiveFragment.init(mMyLiveInfo.getCourseId(), currentTag, SubjectID);
			mOffLineLiveFragment.init(mMyLiveInfo.getCourseId(), currentTag, mMyLiveInfo.getCurseName(), SubjectID);
			mVod1Fragment.init(mMyLiveInfo.getCourseId(), currentTag, mMyLiveInfo.getCurseName(), SubjectID);

			Log.v("DDDDDD", "onCreateView :: mMyLiveInfo.getCourseId() == " + mMyLiveInfo.getCourseId());

			mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
			// A limit of 3 keeps up to three pages on each side alive; with at most four pages,
			// none is ever torn down while swiping.
			mViewPager.setOffscreenPageLimit(3);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Any position above 2, or position 2 when there is no vod page, maps to tag 3.
					if (position == 0) {
						currentTag = 0;
						doChange(currentTag);
					} else if (position == 1) {
						currentTag = 1;
						doChange(currentTag);
					} else if (position == 2 && mMyLiveInfo.getHasVideo() == 1) {
						currentTag = 2;
						doChange(currentTag);
					} else {
						currentTag = 3;
						doChange(currentTag);
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});

			// Applies the starting tab read from the intent. With no video page and a starting tag
			// of 3, ViewPager clamps the index to the last page, which is practice.
			doChange(currentTag);
			mViewPager.setCurrentItem(currentTag);
		}

	}

	/**
	 * Draws the selected tab's underline 4 pixels high and the others 1 pixel. Example: tag 2
	 * gives the video underline 4 and live, playback and practice 1. Any tag outside 0 to 3
	 * changes no heights.
	 */
	protected void doChange(int currentTag) {
		// setMode colours by the field currentTag, so callers must assign the field before
		// calling; every caller here does.
		setMode();
		if (currentTag == 0) {
			ViewGroup.LayoutParams pTodayLive = mTvTodayLive.getLayoutParams();
			pTodayLive.height = 4;
			mTvTodayLive.setLayoutParams(pTodayLive);
			ViewGroup.LayoutParams pNearLive = mTvNearLive.getLayoutParams();
			pNearLive.height = 1;
			mTvNearLive.setLayoutParams(pNearLive);
			ViewGroup.LayoutParams pPractice = tv_near_practice.getLayoutParams();
			pPractice.height = 1;
			tv_near_practice.setLayoutParams(pPractice);
			ViewGroup.LayoutParams pVod = tv_near_vod.getLayoutParams();
			pVod.height = 1;
			tv_near_vod.setLayoutParams(pVod);
		} else if (currentTag == 1) {
			ViewGroup.LayoutParams pTodayLive = mTvTodayLive.getLayoutParams();
			pTodayLive.height = 1;
			mTvTodayLive.setLayoutParams(pTodayLive);
			ViewGroup.LayoutParams pNearLive = mTvNearLive.getLayoutParams();
			pNearLive.height = 4;
			mTvNearLive.setLayoutParams(pNearLive);
			ViewGroup.LayoutParams pPractice = tv_near_practice.getLayoutParams();
			pPractice.height = 1;
			tv_near_practice.setLayoutParams(pPractice);
			ViewGroup.LayoutParams pVod = tv_near_vod.getLayoutParams();
			pVod.height = 1;
			tv_near_vod.setLayoutParams(pVod);
		} else if (currentTag == 2) {
			ViewGroup.LayoutParams pTodayLive = mTvTodayLive.getLayoutParams();
			pTodayLive.height = 1;
			mTvTodayLive.setLayoutParams(pTodayLive);
			ViewGroup.LayoutParams pNearLive = mTvNearLive.getLayoutParams();
			pNearLive.height = 1;
			mTvNearLive.setLayoutParams(pNearLive);
			ViewGroup.LayoutParams pPractice = tv_near_practice.getLayoutParams();
			pPractice.height = 1;
			tv_near_practice.setLayoutParams(pPractice);
			ViewGroup.LayoutParams pVod = tv_near_vod.getLayoutParams();
			pVod.height = 4;
			tv_near_vod.setLayoutParams(pVod);
		} else if (currentTag == 3) {
			ViewGroup.LayoutParams pTodayLive = mTvTodayLive.getLayoutParams();
			pTodayLive.height = 1;
			mTvTodayLive.setLayoutParams(pTodayLive);
			ViewGroup.LayoutParams pNearLive = mTvNearLive.getLayoutParams();
			pNearLive.height = 1;
			mTvNearLive.setLayoutParams(pNearLive);
			ViewGroup.LayoutParams pPractice = tv_near_practice.getLayoutParams();
			pPractice.height = 4;
			tv_near_practice.setLayoutParams(pPractice);
			ViewGroup.LayoutParams pVod = tv_near_vod.getLayoutParams();
			pVod.height = 1;
			tv_near_vod.setLayoutParams(pVod);
		}

	}

	/**
	 * Gives the selected tab's button text and underline the highlight colour attribute and the
	 * rest the muted ones; values outside 0 to 3 change nothing.
	 */
	private void setMode() {
		if (currentTag == 0) {
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_cheng);

			btn_near_practice.setTextColorResource(R.attr.new_wenzi_shen);
			btn_near_vod.setTextColorResource(R.attr.new_wenzi_shen);

			tv_near_vod.setBackResource(R.attr.new_fenge_line);
			mTvTodayLive.setBackResource(R.attr.new_wenzi_cheng);
			mTvNearLive.setBackResource(R.attr.new_fenge_line);
			tv_near_practice.setBackResource(R.attr.new_fenge_line);

		} else if (currentTag == 1) {
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_cheng);
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);

			btn_near_practice.setTextColorResource(R.attr.new_wenzi_shen);
			btn_near_vod.setTextColorResource(R.attr.new_wenzi_shen);

			tv_near_practice.setBackResource(R.attr.new_fenge_line);
			tv_near_vod.setBackResource(R.attr.new_fenge_line);
			mTvTodayLive.setBackResource(R.attr.new_fenge_line);
			mTvNearLive.setBackResource(R.attr.new_wenzi_cheng);
		} else if (currentTag == 2) {
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);

			btn_near_practice.setTextColorResource(R.attr.new_wenzi_shen);
			btn_near_vod.setTextColorResource(R.attr.new_wenzi_cheng);

			tv_near_practice.setBackResource(R.attr.new_fenge_line);
			tv_near_vod.setBackResource(R.attr.new_wenzi_cheng);
			mTvTodayLive.setBackResource(R.attr.new_fenge_line);
			mTvNearLive.setBackResource(R.attr.new_fenge_line);
		} else if (currentTag == 3) {
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);

			btn_near_practice.setTextColorResource(R.attr.new_wenzi_cheng);
			btn_near_vod.setTextColorResource(R.attr.new_wenzi_shen);

			tv_near_practice.setBackResource(R.attr.new_wenzi_cheng);
			tv_near_vod.setBackResource(R.attr.new_fenge_line);
			mTvTodayLive.setBackResource(R.attr.new_fenge_line);
			mTvNearLive.setBackResource(R.attr.new_fenge_line);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_weixin:
			showWeiXinDialog();
			break;
		// Each tab button sets the tag, restyles, then moves the pager; the pager move also fires
		// onPageSelected, which restyles again to the same tag.
		case R.id.btn_today_live:
			currentTag = 0;
			doChange(currentTag);
			mViewPager.setCurrentItem(currentTag);
			break;
		case R.id.btn_near_live:
			currentTag = 1;
			doChange(currentTag);
			mViewPager.setCurrentItem(currentTag);
			break;
		case R.id.btn_near_vod:
			currentTag = 2;
			doChange(currentTag);
			mViewPager.setCurrentItem(currentTag);
			break;
		// With no video page there is no index 3; ViewPager clamps it to the last page, which is
		// practice, and onPageSelected keeps tag 3.
		case R.id.btn_near_practice:
			currentTag = 3;
			doChange(currentTag);
			mViewPager.setCurrentItem(currentTag);
			break;

		case R.id.banzhuren:
			// Records a statistics event, then shows the loading dialog that HeadMasterRunnable
			// dismisses on every outcome.
			WeChatStatisticsUtils.getInstence().execute(ClassCourseListActivity.this, 8, 1);
			mMyDialog.setTextTip("加载中");
			mMyDialog.show();
			Utils.executeTask(new HeadMasterRunnable("" + mMyLiveInfo.HeadMasterId));
			break;
		case R.id.reLoading:
			initData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the agreement state is fetched again after the user returns
		// from another screen.
		Utils.executeTask(new SignedAgreementRunable());
	}

	/**
	 * Fetches whether the user has signed this course's agreement and hands the result to the
	 * live, playback and video fragments; the practice fragment gets none.
	 */
	class SignedAgreementRunable implements Runnable {
		@Override
		public void run() {
			String signedUrl = String.format(getString(R.string.url_GetWebCastAgreement), "" + mMyLiveInfo.getCourseId());
			try {
				HttpDownload httpDownload = new HttpDownload(signedUrl);
				String content = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(content);
				// Only a response with S equal to 1 is used; any other response, or any exception,
				// leaves the fragments without new agreement data.
				if (jsonObject.optInt("S") == 1) {
					SignedAgreementInfo signedInfo = new SignedAgreementInfo();
					signedInfo.HadSignedAgreement = jsonObject.optBoolean("HadSignedAgreement");
					// Agreement details are read only when it is unsigned; a signed result carries
					// just the flag.
					if (!signedInfo.HadSignedAgreement) {
						JSONObject signedAgreementJson = jsonObject.optJSONObject("SignedAgreement");
						signedInfo.AgreementTitle = signedAgreementJson.optString("AgreementTitle");
						signedInfo.AgreementUrl = signedAgreementJson.optString("AgreementUrl");
						signedInfo.SignedAgreementId = signedAgreementJson.optInt("SignedAgreementId");
						signedInfo.SignedDate = signedAgreementJson.optString("SignedDate");
						signedInfo.WebcastCourseId = signedAgreementJson.optString("WebcastCourseId");
					}
					mOnLineLiveFragment.setSignedAgreementInfo(signedInfo);
					mOffLineLiveFragment.setSignedAgreementInfo(signedInfo);
					mVod1Fragment.setSignedAgreementInfo(signedInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Copies the head master's contact to the clipboard, counts it, then offers a dialog whose
	 * right button opens WeChat or QQ, chosen by QQOrWeChat (0 means WeChat).
	 */
	private void showWeiXinDialog() {
		if (mHeadMasterInfo == null) {
			MyToast.show(ClassCourseListActivity.this, "数据出错", Toast.LENGTH_LONG);
			return;
		}
		MobclickAgent.onEvent(ClassCourseListActivity.this, "V4_add_weixin");
		// The second argument marks the action being counted: 1 here for the copy, 2 below for
		// opening WeChat.
		Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 1));

		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// The weChat field is copied in both branches; the QQ dialog text calls it the QQ group.
		cm.setText(mHeadMasterInfo.weChat);
		if (mHeadMasterInfo.QQOrWeChat == 0) { // 微信
			DialogUtils dialogUtils = new DialogUtils(ClassCourseListActivity.this, 2, "已经成功复制“" + mHeadMasterInfo.masterName + "“的微信号啦！快去打开微信，加个好友吧！" + mHeadMasterInfo.masterName + "有问必答~",
					"好棒啊", new String[] { "加过了", "打开微信" }, true, new OnDialogListener() {
						@Override
						public void onRightButton() {
							WeChatStatisticsUtils.getInstence().execute(ClassCourseListActivity.this, 8, 3);
							IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
							api.registerApp(Keys.APP_ID);
							// WeChat counts as usable only when the supported API level reported
							// by the SDK reaches this threshold; below it only a toast is shown.
							boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
							if (!isPaySupported) {
								MyToast.show(ClassCourseListActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
							} else {
								MobclickAgent.onEvent(ClassCourseListActivity.this, "V4_open_wexin");
								Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
								Intent intent = new Intent();
								// Launches the WeChat main screen directly by component; NEW_TASK
								// starts it in its own task.
								ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
								intent.setAction(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_LAUNCHER);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setComponent(cmp);
								startActivity(intent);
							}
						}
					});
			dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
			dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
		} else {// qq
			DialogUtils dialogUtils = new DialogUtils(ClassCourseListActivity.this, 2,
					"已经成功复制“" + mHeadMasterInfo.masterName + "“的QQ群啦！快去打开QQ，加入QQ群吧！" + mHeadMasterInfo.masterName + "有问必答~", "好棒啊", new String[] { "加过了", "打开QQ" },
					true, new OnDialogListener() {
						@Override
						public void onRightButton() {
							// If no QQ client is found a toast is shown and nothing is launched.
							if (!Utils.isQQClientAvailable(ClassCourseListActivity.this)) {
								MyToast.show(ClassCourseListActivity.this, "检查是否安装QQ", Toast.LENGTH_LONG);
							} else {
								ComponentName componet = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
								Intent intent = new Intent();
								intent.setComponent(componet);
								intent.setAction("android.intent.action.MAIN");
								intent.addCategory("android.intent.category.LAUNCHER");
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						}
					});
			dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
			dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
		}
	}

	/**
	 * Full-screen card of the head master with avatar, contact rows and two buttons: share the
	 * business card, or go on to the copy dialog.
	 */
	class AddWeiXinDialog extends Dialog {

		ColorTextView addweixin, mingpian;
		CircleImageView head;
		ImageView wenxin_img, qq_img;
		TextView weixinhao, qqhao;
		TextView teacherName;

		ImageView close;

		Activity mContent;

		public AddWeiXinDialog(final Activity context, final HeadMasterInfo headMasterInfo) {
			super(context, R.style.AddWeiXinDialog);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
			ExamApplication.imageLoader.displayImage(headMasterInfo.avatar, head, Utils.optSDcardCach);

			wenxin_img = (ImageView) findViewById(R.id.wexin_tip_img);
			qq_img = (ImageView) findViewById(R.id.qqhao_img);

			teacherName = (TextView) findViewById(R.id.teacher_name);
			teacherName.setText(headMasterInfo.masterName);
			weixinhao = (TextView) findViewById(R.id.weixinhao);
			qqhao = (TextView) findViewById(R.id.qqhao);
			addweixin = (ColorTextView) findViewById(R.id.btn_add_weixin);
			// Branches on the field mHeadMasterInfo while the rows use the headMasterInfo
			// argument; the only caller passes that same field, so they agree.
			if (mHeadMasterInfo.QQOrWeChat == 0) {
				ExamApplication.imageLoader.displayImage(headMasterInfo.avatar, head, Utils.optSDcardCach);
				wenxin_img.setImageResource(R.drawable.wexin_tip);
				// A contact row is hidden when its value is empty or the literal string "null";
				// otherwise its icon and text are shown.
				if (TextUtils.isEmpty(headMasterInfo.weChat) || "null".equals(headMasterInfo.weChat)) {
					weixinhao.setVisibility(View.GONE);
					wenxin_img.setVisibility(View.GONE);
				} else {
					wenxin_img.setVisibility(View.VISIBLE);
					weixinhao.setVisibility(View.VISIBLE);
					weixinhao.setText(headMasterInfo.weChat);
				}
				qq_img.setImageResource(R.drawable.qq_tip);
				if (TextUtils.isEmpty(headMasterInfo.qq) || "null".equals(headMasterInfo.qq)) {
					qq_img.setVisibility(View.GONE);
					qqhao.setVisibility(View.GONE);
				} else {
					qq_img.setVisibility(View.VISIBLE);
					qqhao.setVisibility(View.VISIBLE);
					qqhao.setText(headMasterInfo.qq);
				}
				addweixin.setText("加微信");
			} else {
				ExamApplication.imageLoader.displayImage(headMasterInfo.avatar, head, Utils.optSDcardCach);
				wenxin_img.setImageResource(R.drawable.vip_detail_qq);
				if (TextUtils.isEmpty(headMasterInfo.weChat) || "null".equals(headMasterInfo.weChat)) {
					weixinhao.setVisibility(View.GONE);
					wenxin_img.setVisibility(View.GONE);
				} else {
					wenxin_img.setVisibility(View.VISIBLE);
					weixinhao.setVisibility(View.VISIBLE);
					weixinhao.setText(headMasterInfo.weChat);
				}
				// In QQ mode the QQ row is always hidden and the weChat row, with a QQ icon, shows
				// the group number.
				qq_img.setVisibility(View.GONE);
				qqhao.setVisibility(View.GONE);
				addweixin.setText("加QQ群");
			}

			mingpian = (ColorTextView) findViewById(R.id.btn_mingpian);
			mingpian.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					// The card is dismissed first, so the toast or loading dialog that follows is
					// not hidden behind it.
					if (mHeadMasterInfo == null) {
						MyToast.show(ClassCourseListActivity.this, "数据出错", Toast.LENGTH_LONG);
					} else {
						if (mHeadMasterInfo.QQOrWeChat == 0) { // 微信
							MobclickAgent.onEvent(ClassCourseListActivity.this, "V4_share_mingpian");
							IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
							api.registerApp(Keys.APP_ID);
							boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
							if (!isPaySupported) {
								MyToast.show(ClassCourseListActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
							} else {
								mMyDialog.setTextTip("正在分享图片");
								mMyDialog.show();
								// ShareQCimage downloads the image and passes it to ShareUtils; QQ
								// sharing below passes the image URL instead.
								Utils.executeTask(new ShareQCimage(headMasterInfo.businessCard));
							}
						} else {// qq
							if (!Utils.isQQClientAvailable(ClassCourseListActivity.this)) {
								MyToast.show(ClassCourseListActivity.this, "检查是否安装QQ", Toast.LENGTH_LONG);
							} else {
								mMyDialog.setTextTip("正在分享图片");
								mMyDialog.show();
								Utils.executeTask(new ShareQQimage(headMasterInfo.businessCard));
							}
						}
					}
				}
			});
			// Closes this card and reuses showWeiXinDialog, recording a statistics event on the
			// way.
			addweixin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					WeChatStatisticsUtils.getInstence().execute(ClassCourseListActivity.this, 8, 2);
					showWeiXinDialog();
				}
			});
		}
	}

	/**
	 * Serves pages straight from list, so the page count and order are whatever initData built
	 * last.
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
	 * Loads head master data off the UI thread, then on the UI thread shows either the contact
	 * card or, as a fallback, the QR code dialog.
	 */
	class HeadMasterRunnable implements Runnable {
		String masterId;

		public HeadMasterRunnable(String masterId) {
			this.masterId = masterId;
		}

		@Override
		public void run() {
			String url = String.format(getString(R.string.url_HeadMaster), "" + masterId);
			Log.v("HeadMaster", "url = " + url);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("HeadMaster", "content = " + content);
				// Written from the worker thread and read in the posted Runnable, which runs only
				// after this assignment.
				mHeadMasterInfo = HeadMasterParser.parse(content);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A null result or a masterId of 0 counts as no head master and gets the
						// QR code dialog; a failed download or parse does the same in the catch
						// block.
						if (mHeadMasterInfo == null || mHeadMasterInfo.masterId == 0) {
							if (mMyDialog != null) {
								mMyDialog.dismiss();
							}
							HeadMasterQrCodeDialog mHeadMasterQrCodeDialog = new HeadMasterQrCodeDialog(ClassCourseListActivity.this);
							mHeadMasterQrCodeDialog.show();
						} else {
							if (mMyDialog != null) {
								mMyDialog.dismiss();
							}
							mAddWeiXinDialog = new AddWeiXinDialog(ClassCourseListActivity.this, mHeadMasterInfo);
							mAddWeiXinDialog.show();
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
						HeadMasterQrCodeDialog mHeadMasterQrCodeDialog = new HeadMasterQrCodeDialog(ClassCourseListActivity.this);
						mHeadMasterQrCodeDialog.show();
					}
				});
			}
		}
	}

	// 圖片的下載
	private Bitmap getBitmap(String strurl) {
		// Downloads an image and returns a 150x150 scaled copy. The full-size decode is kept in
		// the field bm for the caller to share and recycle. The method returns null on any
		// failure.
		Bitmap thumbBmp = null;
		// Any failure, including a null decode that makes createScaledBitmap throw, is caught and
		// gives null. The scale ignores aspect ratio: a 600 by 400 image becomes 150 by 150.
		try {
			URL url;
			url = new URL(strurl);
			URLConnection conn = url.openConnection();
			HttpURLConnection http = (HttpURLConnection) conn;
			int length = http.getContentLength();
			conn.connect();
			InputStream is = conn.getInputStream();
			// content length is unknown (-1) for chunked responses
			BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
			bm = BitmapFactory.decodeStream(bis);
			int newWidth = 150;
			int newHeight = 150;

			thumbBmp = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
			bis.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return thumbBmp;
	}

	/**
	 * Downloads the business card, then on the UI thread shares the thumbnail and full image to
	 * WeChat and frees the full image.
	 */
	class ShareQCimage implements Runnable {
		String QCStrurl;

		public ShareQCimage(String QCStrurl) {
			this.QCStrurl = QCStrurl;
		}

		@Override
		public void run() {
			final Bitmap bitmap = getBitmap(QCStrurl);
			runOnUiThread(new Runnable() { // 通知 修改UI的 异步任务.
						@Override
						public void run() {
							mMyDialog.dismiss();
							// Sharing must come before recycle, since bm is passed to the share
							// call and is unusable once recycled.
							ShareUtils.SheraImageToChat(bitmap, bm);
							if (bm != null) {
								bm.recycle();
								bm = null;
							}
						}
					});
		}
	}

	/**
	 * Downloads the card only to fill bm, shares the card URL to QQ on the UI thread, then
	 * recycles bm.
	 */
	class ShareQQimage implements Runnable {
		String QCStrurl;

		public ShareQQimage(String QCStrurl) {
			this.QCStrurl = QCStrurl;
		}

		@Override
		public void run() {
			getBitmap(QCStrurl);
			runOnUiThread(new Runnable() { // 通知 修改UI的 异步任务.
						@Override
						public void run() {
							mMyDialog.dismiss();
							// Uses the image URL for both URL arguments and builds the title from
							// the head master's name.
							ShareUtils.SheraToQQ(ClassCourseListActivity.this, "加QQ群", mHeadMasterInfo.masterName + "QQ群", QCStrurl, QCStrurl);
							if (bm != null) {
								bm.recycle();
								bm = null;
							}
						}
					});
		}
	}

}
