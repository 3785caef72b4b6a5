/*
 * Hosts a two-page live course screen in which a ViewPager switches between today's and upcoming
 * course fragments, with tab buttons and underline views kept in step through currentTag and
 * setMode. Background runnables fetch a floating video config and a customer-service avatar
 * config, store the results in fields and post message codes to FloatingVideoConfigHandler or
 * mHandler, which change the views on the main thread. Once shown, the draggable avatar snaps to
 * the nearer side edge on release. A short touch counts as a tap that loads head master info,
 * copies its WeChat id to the clipboard and offers to open WeChat.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.live_fragment.NearLiveFrament;
import com.solvito.newer.tiku.live_fragment.TodayLiveFrament;
import com.solvito.newer.tiku.tools.AddWeiXinReportDialog;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.activity.CCPlayCommentActivity2;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.SecureOnePayChoiceActivity;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;
import com.solvito.tiku.live.vod.LiveVodMainActivity;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MoveLayout1;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

public class StudyLiveActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Message codes for FloatingVideoConfigHandler: 1 asks it to decide whether the floating video
	 * window may show, and 2 always hides it.
	 */
	private static final int Floating_Success = 1;
	private static final int Floating_Failed = 2;
	private MyLoadingDialog mMyLoadingDialog;
	private HeadMasterInfo mHeadMasterInfo = new HeadMasterInfo();
	private MyDialog mMyDialog;
	private ColorButton mBtnTodayLive;// 今日直播
	private ColorButton mBtnNearLive;// 近期直播
	private Button mBtnVip;// 开通会员

	private ColorTextView mTvTodayLive;// 今日直播线条
	private ColorTextView mTvNearLive;// 近期直播线条

	private Activity mainActivity;
	private int currentTag = 0;// 当前标识

	private ImageView mClose;

	private ViewPager mViewPager;

	private NearLiveFrament mNearLiveFrament;// 近期直播
	private TodayLiveFrament mTodayLiveFrament;// 今日直播

	private View mLiveInclle;
	private LivePlayInfo mLivePlayInfo;
	private ArrayList<Fragment> list = null;


	
	private PermissionsChecker mChecker; // 权限检测器
	/**
	 * Holds one key per subject, "mIsCloseSet" plus subjectParentId, added when the user closes
	 * the floating window; while the key is present the window stays hidden for that subject as
	 * long as this activity lives.
	 */
	private HashSet<String> mIsCloseSet = new HashSet<>();
	/**
	 * Set by the today fragment's refresh callback; Floating_Success shows the window only when
	 * this is true.
	 */
	private boolean mIsShowLiveDialog = false;// 是否展示视频浮窗
	private boolean CloseButton;// 是否显示视频浮窗的关闭按钮
	/**
	 * 视频的短视频地址
	 */
	private String ShortVideo;
	/**
	 * 主视频的地址
	 */
	private String MainVideo;
	private int FloatingVideoConfigId;
	private boolean canEval;
	/**
	 * 评论的总数
	 */
	private int TotalCount;
	/**
	 * 视频的状态
	 */
	private boolean Status;
	/**
	 * 点赞的总数
	 */
	private int PraiseCount;
	/**
	 * Passed to the player as the "qudao" extra; overwritten only when a config response contains
	 * "Position", so it otherwise keeps its earlier value (0 at start).
	 */
	private int position;
	/*========================悬浮窗===============*/
	private MoveLayout1 vod_layout;
	private ImageView float_img;
	private DisplayMetrics dm;
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * lastX and lastY follow the latest raw touch point during a drag, while oldX and oldY keep
	 * the ACTION_DOWN point so ACTION_UP can measure total travel.
	 */
	private int lastX;
	private int lastY;
	private int newX;
	private int newY;
	private int oldX;
	private int oldY;
	/**
	 * Value returned by the avatar's touch listener: set true after a move that changes the raw
	 * position and false after a move that does not; ACTION_DOWN and ACTION_UP leave it unchanged.
	 */
	private boolean falg = false;
	private final int INIT_NUM = 0;
	/**
	 * Subtracted from the display height in initXNzhixun, so the avatar can be dragged no lower
	 * than this many pixels above the bottom edge.
	 */
	private final int INTI_HEIGHT_NUM = 50;
	private int EvalRatio;
	/**
	 * mleft through mbottom keep the last clamped bounds from a drag; ACTION_UP snaps from them
	 * and treats mleft and mright both 0 as no drag recorded.
	 */
	private int mleft;
	private int mtop;
	private int mright;
	private int mbottom;
	private LayoutInflater inflater;
	/**
	 * Case 1 can arrive from both the config fetch and the fragment callback; it shows the window
	 * only if every gate holds, so a fragment callback that comes before any config response finds
	 * GIF still "" and hides the window.
	 */
	Handler FloatingVideoConfigHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Floating_Success:
				if (mIsShowLiveDialog && ExamApplication.mIsChecked
						&& !mIsCloseSet.contains("mIsCloseSet" + ExamApplication.subjectParentId)) {
					if(!TextUtils.isEmpty(GIF)&&!"null".equals(GIF)){
						MobclickAgent.onEvent(StudyLiveActivity.this, "Livebroadcast_Floatingwindow_pageview");
						vod_layout.setVisibility(View.VISIBLE);
						Glide.with(StudyLiveActivity.this).load(GIF).into(float_img);
						if (CloseButton) {
							mClose.setVisibility(View.VISIBLE);
						} else {
							mClose.setVisibility(View.GONE);
						}
						// The tap listener is set again on each success, and its callback reads
						// the fields at tap time, so the player gets values from the latest config
						// fetch.
						vod_layout.setListener(new MoveLayout1.Listener() {
							
							@Override
							public void goPlay() {
								MobclickAgent.onEvent(StudyLiveActivity.this, "Livebroadcast_Floatingwindow_click");
								Intent intent = new Intent();
								intent.setClass(StudyLiveActivity.this,
										CCPlayCommentActivity2.class);
								// MainVideo, canEval and the config id go in a Bundle while
								// TotalCount and position are put directly; putExtras merges the
								// bundle, so the player reads all five from the same extras.
								Bundle bundle = new Bundle();
								bundle.putString("MainVideo", MainVideo);
								bundle.putBoolean("canEval", canEval);
								bundle.putInt("FloatingVideoConfigId", FloatingVideoConfigId);
								intent.putExtra("TotalCount", TotalCount);
								intent.putExtra("qudao",position);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
					} else {
						vod_layout.setVisibility(View.GONE);
					}

				} else {
					vod_layout.setVisibility(View.GONE);
				}
				break;
			case Floating_Failed:
				vod_layout.setVisibility(View.GONE);
				break;
			}
		}
	};
	/**
	 * Image URL loaded by Glide into float_img; it stays "" until a config response with MsgCode 1
	 * arrives.
	 */
	private String GIF = "";
	/**
	 * True only after GetCustomerRunnable got Status true; mHandler case 3 checks it before
	 * installing and showing the avatar.
	 */
	private boolean Status1 = false;
	private String ImageUrl = "";
	private String Title = "";
	/**
	 * Title and ButtonText come from the customer config and are handed to AddWeiXinReportDialog.
	 */
	private String ButtonText = "";
	/**
	 * Milliseconds timestamp taken in openWeixin just before WeChat is registered.
	 */
	private long startWXTime = 0l;
	private ImageView im_xiaoneng_zhixun;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = this;
		setContentLayout(R.layout.new_activity_home_live);
		mChecker = new PermissionsChecker(this);
		setTitle("直播");
		// Reads the saved floating-window switch, defaulting to true when never saved, into the
		// global flag that FloatingVideoConfigHandler checks.
		ExamApplication.mIsChecked = MySharedPreferences.getMySharedPreferences(this)
				.getbooleanValue("is_live_dialog_show", true);
		// Must run before initData, which sets the adapter on mViewPager; initXNzhixun then fills
		// the screen bounds the drag listener clamps against.
		findViewById();

		initData();
		initXNzhixun();
		mBtnVip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no external URL configured, the tap goes through TouristManager, whose
				// callback opens the VIP course screen; otherwise a web page opens with source
				// "w_a_lvb", and tourist accounts first have the shared token cleared.
				if(TextUtils.isEmpty(ExamApplication.sMingtianUrl)){
					TouristManager.onClick(StudyLiveActivity.this, 2, 8, false,
							new TouristManager.ClickListener() {
								
								@Override
								public void onClick() {
									MobclickAgent.onEvent(StudyLiveActivity.this,"V3_live_btn_openvip");
									startActivity(new Intent(mainActivity,LiveVodMainActivity.class));
								}
							} , -1);
				}else{
					if(ExamApplication.getAccountInfo().isTourist){
						ExamApplication.sMingtianToken="";
					}
					Intent intent = new Intent(StudyLiveActivity.this,
							WebviewActivityTest.class);
					intent.putExtra("source", "w_a_lvb");
					startActivity(intent);
				}
			}
		});
		//请求悬浮窗
		Utils.executeTask(new GetFloatingVideoConfigRunnalbe());
		// Loads the avatar config for master type 25; the result reaches mHandler as code 3 (show)
		// or 4 (hide).
		Utils.executeTask(new GetCustomerRunnable(25));
	}
	/**
	 * 刷新客服头像
	 */
	public void refreshHeadMaster() {
		// Repeats the startup avatar config request so mHandler can show or hide the avatar again.
		Utils.executeTask(new GetCustomerRunnable(25));
	}

	/**
	 * Builds the pager pages in a fixed order, index 0 today and index 1 upcoming, which
	 * currentTag, setMode and setCurentItem all rely on.
	 */
	private void initData() {
		list = new ArrayList<>();
		mTodayLiveFrament = new TodayLiveFrament(2);
		mTodayLiveFrament.setListener(new TodayLiveFrament.Listener() {

			@Override
			public void refresh(boolean isShowLiveDialog) {
				// 显示小视频
				mIsShowLiveDialog = isShowLiveDialog;
				// Only records whether the fragment wants the floating video, then re-runs the
				// Floating_Success checks against whatever config is stored so far.
				FloatingVideoConfigHandler.sendEmptyMessage(Floating_Success);
			}
		});
		mNearLiveFrament = new NearLiveFrament();
		list.add(mTodayLiveFrament);
		list.add(mNearLiveFrament);
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// With just two pages, a limit of 2 keeps both fragments alive while the user switches
		// between them.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Swipes update currentTag and restyle the tabs the same way a tab tap does, so
				// both input paths leave the tabs consistent.
				if (position == 0) {
					MobclickAgent.onEvent(StudyLiveActivity.this,"V3_slide_btn_first");
					currentTag = 0;
					
					//刷新未请求到数据状态
					if(mTodayLiveFrament != null)
					mTodayLiveFrament.refreshDataNull();
				} else if (position == 1) {
					MobclickAgent.onEvent(StudyLiveActivity.this,"V3_slide_btn_second");
					currentTag = 1;
					//刷新未请求到数据状态
					if(mNearLiveFrament != null)
					mNearLiveFrament.refreshDataNull();
				}
				setMode();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void findViewById() {
		// Loading dialog shown by avatar taps and dismissed by mHandler codes 1 and 2 and by
		// OrderConfirmRunnable.
		mMyDialog=new MyDialog(this,R.style.dialog,true);
		mClose = (ImageView) findViewById(R.id.close);
		mClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(StudyLiveActivity.this,"Livebroadcast_Floatingwindow_close");
				vod_layout.setVisibility(View.GONE);
				// Records the close per subject so later Floating_Success messages keep the window
				// hidden for this subject.
				mIsCloseSet.add("mIsCloseSet" + ExamApplication.subjectParentId);
			}
		});
		/**
		 * 开通会员
		 * */
		mBtnVip = (Button) findViewById(R.id.btn_openvip);
		/******视频浮窗******/
		vod_layout = (MoveLayout1) findViewById(R.id.vod_layout);
		float_img = (ImageView) findViewById(R.id.float_img);
		/***************/
		history_layout = (RelativeLayout) findViewById(R.id.history_layout);
		history_layout.setOnClickListener(this);
		//点击进入观看历史直播
		if(confirmReplayVideoVip()){
			history_layout.setVisibility(View.VISIBLE);
		}else{
			history_layout.setVisibility(View.GONE);
		}
		mBtnTodayLive = (ColorButton) findViewById(R.id.btn_first);
		mBtnNearLive = (ColorButton) findViewById(R.id.btn_second);

		mTvTodayLive = (ColorTextView) findViewById(R.id.tv_first);
		mTvNearLive = (ColorTextView) findViewById(R.id.tv_second);

		mBtnTodayLive.setText("今日公开课");
		mBtnNearLive.setText("近期公开课");

		mLiveInclle = this.findViewById(R.id.live_inclle);// 今日直播
		
		//今日直播的小能在线咨询
		im_xiaoneng_zhixun = (ImageView)findViewById(R.id.im_xiaoneng_zhixun);
		
		mViewPager = (ViewPager) findViewById(R.id.pager);
		
		// Both tab buttons and the avatar share this activity's onClick; history_layout was
		// registered above.
		mBtnTodayLive.setOnClickListener(this);
		mBtnNearLive.setOnClickListener(this);
		
		im_xiaoneng_zhixun.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Tab taps set currentTag and restyle before moving the pager; when the page actually
		// changes, the page listener runs too and repeats the same tag update.
		switch (v.getId()) {
		case R.id.history_layout:
			//点击展示直播历史列表
			startActivity(new Intent(this,PlaybackActivity.class));
			break;
		case R.id.btn_first:
			MobclickAgent.onEvent(StudyLiveActivity.this,"V3_live_btn_first");
			currentTag = 0;
			setMode();
			setCurentItem(currentTag);
			break;
		case R.id.btn_second:
			MobclickAgent.onEvent(StudyLiveActivity.this,"V3_live_btn_second");
			currentTag = 1;
			setMode();
			setCurentItem(currentTag);
			break;
		case R.id.reLoading:
			//错误点击重新加载初始化
			initData();
			break;
		}
	}
	

	/**
	 * The parameter shadows the field; 0 refreshes the today page and any other value is treated
	 * as the upcoming page, after the pager has moved.
	 */
	private void setCurentItem(int currentTag) {
		mViewPager.setCurrentItem(currentTag);
		//刷新 状态
		if(currentTag == 0){
			//刷新未请求到数据状态
			if(mTodayLiveFrament != null)
				mTodayLiveFrament.refreshDataNull();
		}else{
			//刷新未请求到数据状态
			if(mNearLiveFrament != null)
				mNearLiveFrament.refreshDataNull();
		}
	}

	/**
	 * Tag 0 highlights the today tab's text and underline, tag 1 the upcoming tab's; any other
	 * value leaves the styles untouched.
	 */
	private void setMode() {
		if (currentTag == 0) {
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_cheng);
			
			mTvTodayLive.setBackResource(R.attr.new_wenzi_cheng);
			mTvNearLive.setBackResource(R.attr.new_fenge_line);
		} else if (currentTag == 1) {
			//修改切换顶端导航状态
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_cheng);
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);
			
			mTvTodayLive.setBackResource(R.attr.new_fenge_line);
			mTvNearLive.setBackResource(R.attr.new_wenzi_cheng);
		}
	}


	/**
	 * Switches to the upcoming page with matching tab styles.
	 */
	public void onLookNearLive() {
		currentTag = 1;
		setMode();
		setCurentItem(currentTag);
	}
	
	/**
	 * Serves fragments straight from list, so positions match list order and the page count is the
	 * list size.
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
	 * 初始化悬浮按钮
	 */
	private void initXNzhixun(){
		// Screen bounds for the drag: on a 1080 by 1920 display screenWidth is 1080 and
		// screenHeight is 1920 - 50 = 1870.
		dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels - INTI_HEIGHT_NUM;
	}
	public void refreshXiaoNeng(){
	}
	
	public void refreshFloat(){
		// Fetches the floating video config again, with the same handler flow as at startup.
		Utils.executeTask(new GetFloatingVideoConfigRunnalbe());
	}	class GetFloatingVideoConfigRunnalbe implements Runnable{

		@Override
		public void run() {
			// On MsgCode 1 copies the response into fields, then allows the window only when
			// ShortVideo is non-empty and the id is not -1; optInt returns 0 for a missing id,
			// which passes that test. Any other MsgCode posts nothing and leaves the window as it
			// was, and any exception hides it.
			String url = getStringURL();
			HttpDownload htd = null;
			try {
				htd = new HttpDownload(url);
				String strMsg = htd.getContent();
				JSONObject jsonObject = new JSONObject(strMsg);
				Log.e("msg","getFloating: "+ strMsg);
				if(jsonObject .optInt("MsgCode")==1){
					FloatingVideoConfigId = jsonObject.optInt("FloatingVideoConfigId");
					Status = jsonObject.optBoolean("Status");
					CloseButton = jsonObject.optBoolean("CloseButton");
					ShortVideo = jsonObject.optString("ShortVideo");
					MainVideo = jsonObject.optString("MainVideo");
					TotalCount = jsonObject.optInt("TotalCount");
					PraiseCount = jsonObject.optInt("PraiseCount");
					//动图地址
					GIF=jsonObject.optString("GIF");
					EvalRatio = jsonObject.optInt("EvalRatio");
					// CanEval and Position are written only when present, so their earlier values
					// carry across fetches.
					if(jsonObject.has("CanEval")){
						canEval =  jsonObject.optBoolean("CanEval");
					}
					if(jsonObject.has("Position")){
						position = jsonObject.optInt("Position");
					}
					if(!TextUtils.isEmpty(ShortVideo) && FloatingVideoConfigId != -1){
						//true展示
						FloatingVideoConfigHandler.sendEmptyMessage(Floating_Success);
					}else{
						FloatingVideoConfigHandler.sendEmptyMessage(Floating_Failed);
					}
				}
			} catch (Exception e) {
				FloatingVideoConfigHandler.sendEmptyMessage(Floating_Failed);
				e.printStackTrace();
			}
		}

		private String getStringURL() {
			String url = 	getString(R.string.url_GetFloatingVideoConfig);
			return url;
		}
		
	}
	private void initDragBtn() {
		// Loads the configured avatar image, then installs a drag-and-tap touch handler; called
		// from mHandler case 3.
		ExamApplication.imageLoader.displayImage(ImageUrl,im_xiaoneng_zhixun,Utils.optionXiaoNeng);
		im_xiaoneng_zhixun.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
		
				int ea = event.getAction();
				switch (ea) {
				case MotionEvent.ACTION_DOWN:
	
					lastX = (int) event.getRawX();// 获取手指第一次接触屏幕是的x坐标
					lastY = (int) event.getRawY();// 获取手指第一次接触屏幕是的y坐标
					// The down point is kept apart from lastX and lastY, which move during the
					// drag, so the release can measure total travel.
					oldX = lastX;
					oldY = lastY;
					break;
				case MotionEvent.ACTION_MOVE:
					int pawX = (int) event.getRawX();
					int pawY = (int) event.getRawY();

					// A move event at the same raw point as the last one changes nothing and
					// reports the event as not consumed.
					if (pawX == lastX && pawY == lastY) {
						falg = false;
					} else {
						int dx = pawX - lastX;
						int dy = pawY - lastY;
						int left = v.getLeft() + dx;
						int top = v.getTop() + dy;
						int right = v.getRight() + dx;
						int bottom = v.getBottom() + dy;
						// Clamps each edge while keeping the size: a 100 px wide view at left 10
						// dragged by dx -30 gives left -20, clamped to left 0 and right 100.
						if (left < INIT_NUM) {
							left = 0;
							right = left + v.getWidth();
						}
						if (right > screenWidth) {
							right = screenWidth;
							left = right - v.getWidth();
						}
						if (top < INIT_NUM) {
							top = 0;
							bottom = top + v.getHeight();

						}
						// Bottom is clamped to screenHeight, which already excludes the 50 px
						// margin.
						if (bottom > screenHeight) {
							bottom = screenHeight;
							top = bottom - v.getHeight();
						}
						mleft = left;
						mright = right;
						mbottom = bottom;
						mtop = top;

						lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
						lastY = (int) event.getRawY();
						v.layout(left, top, right, bottom);
						falg = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					// Both zero means no move has been recorded yet, so there is nothing to snap.
					if(mright == 0 && mleft == 0){
						//不动
					}else{
						// 头像靠左向右移动
						if(mright >screenWidth /2){
							mright = screenWidth;
							mleft= mright - v.getWidth();
						}else{
							mleft =0;
							mright = mleft +v.getWidth();
						}
						v.layout(mleft, mtop, mright,mbottom);
						lastX = (int) event.getRawX();// 获取触摸事件触摸位置的原始X坐标
						lastY = (int) event.getRawY();
					}
				    newX = (int) event.getRawX();
					newY = (int) event.getRawY();
					Log.v("MoveXiaoNeng", "dx = " + (newX - oldX) + " ,dy = " + (newY - oldY));
                    //按钮移动距离，这里根据需要修改
					if (Math.abs(newX- oldX) < 10
							&& Math.abs(newY - oldY) < 10) {
						mMyDialog.setTextTip("加载中");
						mMyDialog.show();
						Utils.executeTask(new HeadMasterRunnable(25));
					}
					
					break;
				}
				return falg;
			}
		});
	}
	public void showCancelDialog(final LivePlayInfo livePlayInfo) {

		// The left button only closes the dialog; the right one opens the course detail for this
		// course with request code 273.
		new DialogUtils(mainActivity, 2,"您未预约此课程,现在预约马上可观看直播!", new String[]{"遗憾错过","立即观看"},false, new OnDialogListener() {
			@Override
			public void onLeftButton() {
				super.onLeftButton();
			}
			@Override
			public void onRightButton() {
				super.onRightButton();
				Intent intent = new Intent(mainActivity, LiveCourseDetailDialog.class);
				intent.putExtra("vip_course_id", ""+livePlayInfo.getCourseID());
				intent.putExtra("type", 1);
				intent.putExtra("flag", 3);
				startActivityForResult(intent,273);
			}
		});
	}
	/**
	 * Fetches head master info for the given type and posts 1 when masterName is non-empty and not
	 * "null", otherwise 2, including on any exception.
	 */
	class HeadMasterRunnable implements Runnable {
		int masterId ;

		public HeadMasterRunnable(int masterId) {
			this.masterId = masterId;
		}
		@Override
		public void run() {
			String url = String.format(getString(R.string.url_HeadMaster_masterType),""+masterId);
			Log.v("HeadMaster", "url = " + url);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("HeadMaster", "content = " + content);
				mHeadMasterInfo=HeadMasterParser.parse(content);
				JSONObject jsonObject = new JSONObject(content);
				if (mHeadMasterInfo!=null&&!TextUtils.isEmpty(mHeadMasterInfo.masterName) &&!("null").equals(mHeadMasterInfo.masterName)) {
					mHandler.sendEmptyMessage(1);
				} else{
					mHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(2);
			}
		}
	};
	/**
	 * Posts ZhiboCourseId as a form field, then switches to the UI thread to dismiss mMyDialog and
	 * either open payment choice or show the server message.
	 */
	class OrderConfirmRunnable implements Runnable {
		int WebcastCourseId;
		String shortTitle;

		public OrderConfirmRunnable(int WebcastCourseId, String shortTitle) {
			this.WebcastCourseId = WebcastCourseId;
			this.shortTitle = shortTitle;
		}

		@Override
		public void run() {
			List<HashMap<String, String>> paramList = new ArrayList<>();
			HashMap<String, String> courseIdMap = new HashMap<>();
			courseIdMap.put("key", "ZhiboCourseId");
			courseIdMap.put("value", "" + WebcastCourseId);
			paramList.add(courseIdMap);
			try {
				final String result = HttpUtil.post(getString(R.string.url_Zhibo_ZhiboOrderConfirm), paramList);
				Log.v("OrderConfirmRunnable", "result::" + result);
				final JSONObject jsonObject = new JSONObject(result);
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
						if (jsonObject.optInt("MsgCode") == 1) {
							MyToast.show(mainActivity, "订单生成成功", 1000);
							jsonObject.optString("OrderName");
							jsonObject.optString("ExpireDesc");
							jsonObject.optString("ExpireDate");
							double zhifumoney = jsonObject.optDouble("OrderPaymentAmount");
							Intent intent = new Intent(mainActivity, SecureOnePayChoiceActivity.class);
							// Formats the amount to two decimals, e.g. 9.9 becomes "9.90"; the raw
							// response goes along as "post" for the payment screen.
							intent.putExtra("money", new DecimalFormat("0.00").format(zhifumoney));
							intent.putExtra("post", result);
							intent.putExtra("shortTitle", shortTitle);
							startActivityForResult(intent, 273);
						} else {
							MyToast.show(mainActivity, jsonObject.optString("Msg"), 1000);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyToast.show(mainActivity, "订单生成异常", 1000);
						mMyDialog.dismiss();
					}
				});
			}
		}
	}
	/*
	 * 添加微信统计
	 */
	private void callback(final int source) {
		// Shows a loading dialog for 1.5 seconds before opening WeChat; the Handler created here
		// posts to the calling thread's looper.
		mMyLoadingDialog=new MyLoadingDialog(this, R.style.dialog1, false);
		mMyLoadingDialog.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				openWeixin(source);
				mMyLoadingDialog.dismiss();
			}
		}, 1500);
	}
	private void openWeixin(int source) {
		WeChatStatisticsUtils.getInstence().execute(this, source, 2);
		IWXAPI api;
		boolean isPaySupported;
		api = WXAPIFactory.createWXAPI(
				ExamApplication.getInstance(), Keys.APP_ID);
		startWXTime=System.currentTimeMillis();
		api.registerApp(Keys.APP_ID);
		isPaySupported = true;
		// 判断是否支持微信支付
		isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
		if (!isPaySupported) {
			MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
		} else {
			
			MobclickAgent.onEvent(this, "V4_open_wexin");
			//主管角标+1
			Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId,
					2));
			Intent intent = new Intent();
			// Opens WeChat's launcher activity by explicit component in a new task.
			ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			startActivity(intent);

		}
	}

	/**
	 * Codes 1 and 2 answer HeadMasterRunnable (copy id and offer WeChat, or show a QR code
	 * dialog); codes 3 and 4 answer GetCustomerRunnable (install and show the avatar, or hide it).
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (mMyDialog!=null) {
					mMyDialog.dismiss();
				}
				WeChatStatisticsUtils.getInstence().execute(StudyLiveActivity.this, 23,
						1);
				//按微信客服的MID计次
				Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId,
							1));
				// Copies the head master's WeChat id to the clipboard before the dialog opens, so
				// the user can paste it in WeChat.
				ClipboardManager cm = (ClipboardManager) getSystemService(StudyLiveActivity.this.CLIPBOARD_SERVICE);
				// 将文本内容放到系统剪贴板里。
				//复制客服微信
				cm.setText(mHeadMasterInfo.weChat);
				new AddWeiXinReportDialog(StudyLiveActivity.this, mHeadMasterInfo,Title,ButtonText,23,new AddWeiXinReportDialog.Listener() {
					@Override
					public void onAddWeiXin() {
						// The dialog's add button leads to callback with source 23, the same value
						// used in the statistics call above.
						callback(23);
					}
				});
				break;
			case 2:
				if (mMyDialog!=null) {
					mMyDialog.dismiss();
				}
				new HeadMasterQrCodeDialog(StudyLiveActivity.this).show();
				break;
			case 3:
				if(Status1){
					initDragBtn();
					im_xiaoneng_zhixun.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				 
				if(im_xiaoneng_zhixun != null )
				im_xiaoneng_zhixun.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};


	/******新的小能咨询**********************/
	class GetCustomerRunnable implements Runnable{
		/**
		 * Master type put into the customer config URL; callers pass 25.
		 */
		int masterId;
		
		public GetCustomerRunnable(int masterId) {
			this.masterId = masterId;
		}
		@Override
		public void run() {
			
			String url = String.format(getString(R.string.url_GetCustomerHeadMasterInfo),""+masterId);
			Log.v("HeadMaster", "url = " + url);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				JSONObject jsb = new JSONObject(content);
				// Requires Status to be present and true; only then are the avatar fields stored
				// and code 3 posted, while every other outcome posts 4.
				if(jsb !=null && jsb.has("Status")&&jsb.optBoolean("Status")){
					Status1 = jsb.optBoolean("Status");
					Title = jsb.optString("Title");
					ButtonText = jsb.optString("ButtonText");
					ImageUrl = jsb.optString("ImageUrl");
					mHandler.sendEmptyMessage(3);
				}else{
					mHandler.sendEmptyMessage(4);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(4);
			}
			
		}
		
	}
	/**
	 * 查看历史视频回放的层次
	 */
	private RelativeLayout history_layout;
	/**
	 * 是否有查看历史录播的会员权限
	 */
	public boolean confirmReplayVideoVip(){
		// True only when privilege data is loaded, the subject has a config and the VIP level for
		// privilege 2 is above 0.
		VipPrivilegeRes vipPrivilegeRes = ExamApplication.VipPrivilege;
		if (vipPrivilegeRes != null && VipUtils.HasSubjectConfig()) {
			int level = VipUtils.getVipLevelByPrivilege(2);//2---vip权限-》查看历史录播
			if (level > 0) {
				return true;
			}
		}
		return false;
	}
	public void switchNearLive(){
		// Moves the pager without calling setMode; tab styling follows from the page listener when
		// the page actually changes.
		if(mViewPager != null){
			setCurentItem(1);
		}
	}
	public void refresh(){
		// Asks both fragments to reload, skipping either one not yet created.
		if(mNearLiveFrament !=null)
			mNearLiveFrament.initRefresh();
		if(mTodayLiveFrament !=null)
			mTodayLiveFrament.initRefresh();
	}
	public void refreshView(){
		// Applies the privilege check to the history row again, e.g. after membership changes.
		if(history_layout !=null){
			if(confirmReplayVideoVip()){
				history_layout.setVisibility(View.VISIBLE);
			}else{
				history_layout.setVisibility(View.GONE);
			}
		}
	}
}
