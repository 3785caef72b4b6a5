/*
 * Runs a two-page mock exam screen: a ViewPager holds a sign-up page (MoKaoingFragment) and a
 * "mine" page (MoKaoedFragment). The pages can be switched by swiping or by the two tab buttons,
 * and either way ends in doChange and setMode, which restyle the tabs. Those two methods also show
 * the top-right share and rank buttons only on page 0. onCreate reads the exam ids from the
 * Intent, registers on the EventBus and starts GetMKShare, whose outcome reaches GetMKShareHandler
 * and decides what the share button shows. Both back paths go through back(), which can show a
 * one-time notification prompt instead of finishing at once.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_fragment.MoKaoedFragment;
import com.solvito.newer.tiku.test_fragment.MoKaoingFragment;
import com.solvito.newer.tiku.tools.MockBaoMingShareDialog;
import com.solvito.newer.tiku.tools.MockShareDialog;
import com.solvito.newer.tiku.tools.OpenPushDialog1;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.MoKaoSignUpInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MoKaoMatchActivity extends BaseFragmentActivity implements
		OnClickListener {

	/**
	 * Created in onCreate with the third entry of VersionConfig.getShareIds() as app id, and used
	 * only by inviteWxFriend to send the mini-program message.
	 */
	private IWXAPI mIWXApi;
	private ColorButton mBtnTodayLive, mBtnNearLive;
	private ColorTextView mTvTodayLive, mTvNearLive;
	
	private ViewPager mViewPager;
	/**
	 * Index of the selected page, 0 or 1, kept in step with the ViewPager by onPageSelected and
	 * onClick; setMode and setRightBtn2 read it rather than taking a parameter.
	 */
	private int currentTag = 0;
	/**
	 * Filled in initData before setAdapter, because MyPagerAdapter reads its size and items
	 * directly from this list.
	 */
	private ArrayList<Fragment> list = null;


	// 模考大赛
	private int ExamFightID = -1;
	/**
	 * Stays -1 when the Intent carries no such extra, and is passed to MoKaoingFragment together
	 * with ExamFightID.
	 */
	private int ExamFightPaperID = -1;
	private MoKaoingFragment mMoKaoingFragment;
	private MoKaoedFragment mMoKaoedFragment;
	public int mUserExamPaperID;
	public MoKaoSignUpInfo mMoKaoSignUpInfo;

	/**
	 * Set by setRightBtn2 and cleared by hiddenRightBtn2, so doChange knows whether to bring the
	 * rank button back when the user returns to page 0.
	 */
	private boolean isShowRank = false;
	// 分享数据
	private int ExamCount;// 参加次数
	/**
	 * These four statistics are written by GetMKShare before it posts message 1. They are read
	 * later by the share click listener and showBaomingShareDialog, and they stay 0 if the request
	 * fails.
	 */
	private int BestScore;// 最高分
	private int Rank;// 最高分排名
	private int TotalExamPersons;// 总参加次数

	/**
	 * Built in a field initializer during construction, so it is bound to the main looper and its
	 * messages can safely touch the title bar. Message 1 means the statistics were fetched;
	 * message 2 means the server answered with S other than 1 or the request threw.
	 */
	Handler GetMKShareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The listener reads the four fields when clicked, not when the message arrives,
				// so it always shows the latest fetched values.
				getbtn_right().setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(MoKaoMatchActivity.this,
								"mock_share");

						new MockShareDialog(MoKaoMatchActivity.this,
								ExamCount, BestScore, Rank, TotalExamPersons);
					}
				});
				break;
			case 2:
				getbtn_right().setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(MoKaoMatchActivity.this,
								"mock_share");
						new MockShareDialog(MoKaoMatchActivity.this, 0, 0, 0,
								0);
					}
				});

				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_mokao_match);
		// Must stay paired with the unregister in onDestroy, or the bus keeps a reference to the
		// finished activity.
		EventBus.getDefault().register(this);
		String APP_ID = VersionConfig.getShareIds()[2];
		mIWXApi = WXAPIFactory.createWXAPI(this, APP_ID, true);
		ExamApplication.isHadGoMokao = true;
		// View lookup has to run before initView and initData, since both dereference the buttons
		// and the pager it assigns.
		findViewById();
		initView();
		initData();
		MobclickAgent.onEvent(this, "mock-total-pv");

		getbtn_right().setDrawRight(R.attr.new_share_icon);
		// initData has already moved the pager to the MineScore page, so the share button is shown
		// here only when that page is 0.
		if (mViewPager.getCurrentItem() == 0)
			getbtn_right().setVisibility(View.VISIBLE);
		// Until GetMKShareHandler receives message 1 or 2, the share button has no click listener
		// of this activity.
		Utils.executeTask(new GetMKShare());

	}

	protected void onShareClick() {
		MobclickAgent.onEvent(this, "MoKoaMatch_report_share");
		// Fills the share URL format with the subject parent, the subject id and the
		// application-wide ExamApplication.ExamFightID, not this activity's ExamFightID field.
		final String url = String.format(
				getString(R.string.url_share_EntryLoginCallBack)
				, VersionConfig.getSubjectParent() + "", ExamApplication.getSubjectID() + "", ExamApplication.ExamFightID + "");
		Log.v("ShareClick", "url :: " + url);
		// Sharing needs the cached MoKaoInfo for the current subject to supply the title; without
		// it only a retry toast appears.
		if (PreUserManger.getPreUserManger().getMoKaoInfo(
				ExamApplication.getSubjectID() + "") != null) {
			new ShareUtils(
					MoKaoMatchActivity.this,
					PreUserManger.getPreUserManger().getMoKaoInfo(
							ExamApplication.getSubjectID() + "").ExamName,
					BitmapFactory.decodeResource(getResources(),
							R.drawable.share_img), url, "我已报名"
							+ getString(R.string.app_in_name) + "模考大赛快来参加",
					false)
					.shareWithMini(new ShareUtils.MiniCallback() {
						@Override
						public void onClick() {
							// The cover image is a screenshot of this activity, scaled by a factor
							// of 0.4 before it is handed to inviteWxFriend.
							Bitmap btm = Utils.small(
									Utils.captureScreen(MoKaoMatchActivity.this), 0.4);
							inviteWxFriend(btm);
						}
					});
		} else {
			Toast.makeText(MoKaoMatchActivity.this, "稍后重试...", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 分享到微信小程序
	 */
	private void inviteWxFriend(Bitmap mCoverBitmap) {

		// Builds a mini-program message whose path carries the exam and subject context as query
		// parameters, then sends it through mIWXApi.
		WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
		miniProgramObj.webpageUrl = "http://www.exam-site.example"; // 兼容低版本的网页链接
		miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
		miniProgramObj.userName = VersionConfig.getWxMinAppId();   // 小程序原始id
		// Both area values default to 0; only the two subject parent ids tested below override one
		// of them.
		int UserAreaId=0;
		String shiyedanwei="0";
		if (ExamApplication.subjectParentId == 432) {
			UserAreaId = ExamApplication.getProvinceID();
			shiyedanwei = "0";
		} else if (ExamApplication.subjectParentId == 715) {
			UserAreaId = 0;
			shiyedanwei = ExamApplication.getShiYeDWAreID();
		}
		// For ExamFightID 12 the path begins
		// "/packageMock/pages/mockDetail/mockDetail?IsShare=1&examFightId=12&currentindex=1",
		// followed by the subject and area parameters in this order. Values are appended as they
		// are, without URL encoding.
		String path = "/packageMock/pages/mockDetail/mockDetail?IsShare=1";
		path += "&examFightId=" + this.ExamFightID;
		path += "&currentindex=1";
		path += "&SubjectParentId=" + ExamApplication.subjectParentId;
		path += "&SubjectLevel=" + ExamApplication.getSubjectExamLevel();
		path += "&SubjectId=" + ExamApplication.getSubjectID();
		path += "&SubjectParentName=" + ExamApplication.subjectParentName;
		path += "&SubjectName=" + ExamApplication.getExamSubjectName();
		path += "&UserAreaId=" + UserAreaId;
		path += "&InstitutionAreaId=" + shiyedanwei;

		miniProgramObj.path = path;

		WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
		msg.title = "我已报名" + getString(R.string.app_in_name) + "模考大赛快来参加";           // 小程序消息title
		// The thumbnail bytes come from the scaled screenshot, which keeps the cover small.
		msg.thumbData = ShareUtils.bmpToByteArray(mCoverBitmap, false);            // 小程序消息封面图片

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.scene = 0;// 发送到会话
		mIWXApi.sendReq(req);
	}

	/**
	 * Besides binding the views, this sets the two tab labels and takes the title from the
	 * "DisplayTitle" extra when any extras exist; otherwise it uses the default title.
	 */
	private void findViewById() {
		mBtnTodayLive = (ColorButton) findViewById(R.id.btn_today_live);
		mBtnNearLive = (ColorButton) findViewById(R.id.btn_near_live);
		mTvTodayLive = (ColorTextView) findViewById(R.id.tv_today_live);
		mTvNearLive = (ColorTextView) findViewById(R.id.tv_near_live);
		mViewPager = (ViewPager) findViewById(R.id.pager);

		mBtnTodayLive.setText("报名");
		mBtnNearLive.setText("我的");
		if (getIntent().getExtras() != null)
			setTitle(getIntent().getExtras().getString("DisplayTitle"));
		else
			setTitle("模考大赛");
	}

	private void initView() {
		mBtnTodayLive.setOnClickListener(this);
		mBtnNearLive.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initData() {
		// Every id defaults to -1 when missing, and the fragments receive these values at
		// construction.
		ExamFightID = getIntent().getIntExtra("ExamFightID", -1);
		mUserExamPaperID = getIntent().getIntExtra("UserExamPaperID", -1);
		ExamFightPaperID = getIntent().getIntExtra("ExamFightPaperID", -1);
		// Used below as the starting page index, so only 0 and 1 are meaningful; a missing extra
		// opens the sign-up page.
		int MineScore = getIntent().getIntExtra("MineScore", 0);

		mViewPager.setVisibility(View.VISIBLE);
		list = new ArrayList<Fragment>();

		mMoKaoingFragment = new MoKaoingFragment(ExamFightID, ExamFightPaperID);
		mMoKaoedFragment = new MoKaoedFragment(ExamFightID);
		list.add(mMoKaoingFragment);
		list.add(mMoKaoedFragment);

		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// A limit of 2 keeps both fragments alive, so switching tabs does not recreate either
		// page.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					currentTag = 0;
					doChange(currentTag);
				} else if (position == 1) {
					currentTag = 1;
					doChange(currentTag);
					
					if(mMoKaoedFragment != null){
						// Runs on every selection of page 1, not only the first one.
						mMoKaoedFragment.showDialog();
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mViewPager.setCurrentItem(MineScore);
		// Opening directly on page 1 hides both top-right buttons, matching what doChange(1) does.
		if (MineScore == 1) {
			getbtn_right().setVisibility(View.GONE);
			getbtn_right2().setVisibility(View.GONE);
		}
	}

	/**
	 * Styles the tab indicators through setMode, which reads currentTag rather than b, so callers
	 * set currentTag first. The selected tab's underline gets a height of 4 px and the other 1 px.
	 * On page 0 the share button is shown, and the rank button only when isShowRank is set; page 1
	 * hides both.
	 */
	protected void doChange(int b) {
		setMode();
		if (b == 0) {

			ViewGroup.LayoutParams pTodayLive = mTvTodayLive.getLayoutParams();
			pTodayLive.height = 4;
			mTvTodayLive.setLayoutParams(pTodayLive);
			ViewGroup.LayoutParams pNearLive = mTvNearLive.getLayoutParams();
			pNearLive.height = 1;
			mTvNearLive.setLayoutParams(pNearLive);
			getbtn_right().setVisibility(View.VISIBLE);

			if (isShowRank) {
				getbtn_right2().setVisibility(View.VISIBLE);
			} else {
				getbtn_right2().setVisibility(View.GONE);
			}

		} else if (b == 1) {

			ViewGroup.LayoutParams pTodayLive = mTvTodayLive.getLayoutParams();
			pTodayLive.height = 1;
			mTvTodayLive.setLayoutParams(pTodayLive);
			ViewGroup.LayoutParams pNearLive = mTvNearLive.getLayoutParams();
			pNearLive.height = 4;
			mTvNearLive.setLayoutParams(pNearLive);
			getbtn_right().setVisibility(View.GONE);
			getbtn_right2().setVisibility(View.GONE);
		}
	}

	/**
	 * Serves the fragments straight from the activity's list, so the page count is always the list
	 * size.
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
	 * Swaps the highlight and plain theme colours between the two tab texts and their underline
	 * views according to currentTag.
	 */
	private void setMode() {
		if (currentTag == 0) {
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_cheng);
			mTvTodayLive.setBackResource(R.attr.new_wenzi_cheng);
			mTvNearLive.setBackResource(R.attr.new_fenge_line);
		} else if (currentTag == 1) {
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_cheng);
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);
			mTvTodayLive.setBackResource(R.attr.new_fenge_line);
			mTvNearLive.setBackResource(R.attr.new_wenzi_cheng);
		}
	}

	/**
	 * The tab is restyled before the pager moves. When the page actually changes, onPageSelected
	 * then repeats doChange for the same index.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_today_live: {
			currentTag = 0;
			doChange(currentTag);
			mViewPager.setCurrentItem(currentTag);
			break;
		}
		case R.id.btn_near_live: {
			currentTag = 1;
			doChange(currentTag);
			mViewPager.setCurrentItem(currentTag);
			break;
		}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 forwards 1 to the sign-up fragment, and request code 546 refreshes its
		// history only when the result is RESULT_OK.
		if (requestCode == 0) {
			if (mMoKaoingFragment != null) {
				mMoKaoingFragment.onResult(1);
			}
		} else if (requestCode == 1) {
			if (resultCode == RESULT_CANCELED) {
				if (mMoKaoingFragment != null)

				{
				}
			}
		} else if (requestCode == 546) {
			if (resultCode == RESULT_OK) {
				if (mMoKaoingFragment != null)
					mMoKaoingFragment.refreshHis();
			}
		}

	}
	
	
	/**
	 * The system back key and the title bar back action share the same exit logic.
	 */
	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void onBackTopPressed() {
		back();
	}
	
	/**
	 * The prompt appears only when notifications are disabled, the stored "open_push_time" is
	 * neither "1" nor today's yyyy-MM-dd string, and the registration-success flag is set. It
	 * clears that flag and stores "1", so this path will not prompt again. While the dialog is up
	 * the activity stays open, and it finishes only through the dialog's onCancel.
	 */
	private void  back() {
		if (!Utils.isNotificationEnable(this)) {
			String openPushTime = MySharedPreferences.getMySharedPreferences(MoKaoMatchActivity.this).getValue("open_push_time", "0");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date(System.currentTimeMillis());
			String time = sdf.format(date);
			if (!"1".equals(openPushTime) && !time.equals(openPushTime) && ExamApplication.isMokaoRegistrationSuccess){
				ExamApplication.isMokaoRegistrationSuccess = false;
				MobclickAgent.onEvent(MoKaoMatchActivity.this, "message-guide-moke");
				OpenPushDialog1 openPushDialog1 = new OpenPushDialog1(this, 2);
				openPushDialog1.setListener(new OpenPushDialog1.Listener() {
					@Override
					public void onCancel() {
						finish();
					}
				});
				openPushDialog1.show();
				MySharedPreferences.getMySharedPreferences(MoKaoMatchActivity.this).setValue("open_push_time", "1");
			}else {
				finish();
			}
		} else {
			finish();
		}
	}

	/**
	 * Marks the rank button as wanted even when page 1 is current, so doChange can reveal it
	 * later. Its click opens the rank list only once mMoKaoSignUpInfo has been assigned, using the
	 * application-wide ExamFightID.
	 */
	public void setRightBtn2() {
		isShowRank = true;
		if (currentTag == 0) {
			getbtn_right2().setImageRes(R.attr.nav_ic_paihang);
			getbtn_right2().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(MoKaoMatchActivity.this,
							"mock_ranck");
					if (mMoKaoSignUpInfo != null)
						MKRankListActivity.show(MoKaoMatchActivity.this,
								ExamApplication.ExamFightID,
								mMoKaoSignUpInfo.PaperId,
								mMoKaoSignUpInfo.BeginDate,
								mMoKaoSignUpInfo.EndDate);
				}
			});
			getbtn_right2().setVisibility(View.VISIBLE);

		} else {
			getbtn_right2().setVisibility(View.GONE);
		}
	}

	/**
	 * Clearing isShowRank keeps doChange from showing the button again on page 0.
	 */
	public void hiddenRightBtn2() {
		isShowRank = false;
		getbtn_right2().setVisibility(View.GONE);
	}

	/**
	 * Fetches the share statistics over HTTP and parses the JSON. optInt returns 0 for any missing
	 * key, and any exception, from the network or from parsing, falls back to message 2.
	 */
	class GetMKShare implements Runnable {
		@Override
		public void run() {
			String url = getString(R.string.url_GetMKShare);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.optInt("S") == 1) {
					ExamCount = jsonObject.optInt("ExamCount");
					BestScore = jsonObject.optInt("BestScore");
					Rank = jsonObject.optInt("Rank");
					TotalExamPersons = jsonObject.optInt("TotalExamPersons");
					// The fields are assigned before the message is sent, so the handler's
					// listener sees the fetched values.
					GetMKShareHandler.sendEmptyMessage(1);
				} else {
					GetMKShareHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				GetMKShareHandler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * When ExamCount is 0, including the case where the fetch failed or has not finished, the
	 * dialog gets all-zero statistics.
	 */
	public void showBaomingShareDialog() {
		if (ExamCount > 0) {
			new MockBaoMingShareDialog(MoKaoMatchActivity.this, ExamCount,
					BestScore, Rank, TotalExamPersons);
		} else {
			new MockBaoMingShareDialog(MoKaoMatchActivity.this, 0, 0, 0, 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Delivered on the main thread. Only events of type 2 reload the sign-up page; all other types
	 * are ignored here.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(MemberEventBusMsg event) {
		if (event.getType() == 2) {
			refresh();
		}
	}

	private void refresh() {
		if (mMoKaoingFragment != null) {
			mMoKaoingFragment.refresh();
		}
	}
}
