/*
 * Displays one app notice and acts on the links inside it. onCreate reads the AppNotice and
 * SourceType from the launching intent, sets up the WebView and its script bridge, and then starts
 * two background runnables: one marks the notice read on the server, and the other fetches the
 * notice body and loads its HTML into the WebView. Page script calls OnAndroidCallback with a JSON
 * string, and gotoTargerActvity switches on its Target field to open another screen, set the home
 * tab index, or start the head-master WeChat flow. That flow runs HeadMasterRunnable on a worker
 * thread, which reports to mHandler1 on the UI thread. The delete button runs TotalNotify, which
 * finishes the screen with RESULT_OK when the server succeeds. Every network runnable builds its
 * URL from object.ID, so the intent extra must be read before they start.
 */
package com.solvito.newer.tiku.test_activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.scoreinquire.ScoreInquireActivity;
import com.solvito.newer.tiku.tools.AddWeiXinNoticeDialog;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AppNotice;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.vod.AllLiveVodInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailActivity;
import com.solvito.tiku.live.vod.LiveVodMainActivity;
import com.solvito.tiku.util.ActivityLogoutUtils;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.util.XNConfig;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class NotificationInfoActivity extends BaseActivity {
	private int RESULT_DELETE = 34;
	private WebView webView;
	/**
	 * Notice passed under the "msg" extra. Its ID keys every server request and most statistics
	 * calls, and its type decides whether the go-to-see label is shown.
	 */
	private AppNotice object;
	private ColorTextView mTvDelete;
	/**
	 * Written by TotalNotifyMesssge on a worker thread, then read by the runnable it posts to the
	 * UI thread.
	 */
	final AppNotice appNotice = new AppNotice();
	/**
	 * One dialog shared by the delete flow and the head-master flow. Each flow dismisses it when
	 * its background work reports back.
	 */
	private MyDialog mMyDialog;
	/**
	 * Stays -1 unless the head-master response carries "noticeHeadMasterId". It is handed to
	 * AddWeiXinNoticeDialog.
	 */
	private int mNoticeHeadMasterId = -1;
	/**
	 * Set by HeadMasterRunnable on a worker thread. mHandler1 receives message 1 only when this is
	 * non-null, so case 1 and the later openWeixin call can read its fields.
	 */
	private HeadMasterInfo mHeadMasterInfo = null;
	private MyLoadingDialog mMyLoadingDialog;
	private PermissionsChecker mChecker;
	/**
	 * Read from the intent extra with -1 as the default. It is forwarded to the WeChat statistics
	 * calls and to AddWeiXinNoticeDialog.
	 */
	private int SourceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_notifyinfo);
		setTitle("通知");
		mChecker = new PermissionsChecker(this);
		// findView must run first because initView uses the mTvDelete button that findView
		// assigns.
		findView();
		initView();
		// Built after the click listener is set. This is fine because the listener reads mMyDialog
		// only when the button is clicked.
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip(getString(R.string.delete_data));
		// Any exception while reading the extras is swallowed, and the fields keep whatever values
		// they had.
		try {
			object = (AppNotice) this.getIntent().getExtras().get("msg");
			SourceType = this.getIntent().getIntExtra("SourceType", -1);
		} catch (Exception e) {
		}
		webView =  (WebView) this.findViewById(R.id.webView);
		// Software layer plus a fully transparent background lets the layout behind show through
		// the page.
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
		webView.setBackgroundColor(Color.parseColor("#00000000"));
		webView.setVerticalScrollBarEnabled(false);
		webView.setVerticalFadingEdgeEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		//防止乱码
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// setMixedContentMode exists only from API 21. Compatibility mode lets a secure page load
		// some insecure sub-resources.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
		TextView mTvGoToSee = (TextView) findViewById(R.id.tv_gotosee);
		// Notice types 1, 2 and 3 show the label; every other type hides it.
		if (object.type == 1 || object.type == 2 || object.type == 3){
			mTvGoToSee.setVisibility(View.VISIBLE);
		}else {
			mTvGoToSee.setVisibility(View.GONE);
		}
		// Runs before TotalNotifyMesssge can call loadDataWithBaseURL, so the bridge object is
		// registered before any page content loads.
		webviewSetting();
		// Both tasks run independently. Marking the notice read does not wait for its content to
		// arrive.
		Utils.executeTask(new TotalNotifyRead());
		Utils.executeTask(new TotalNotifyMesssge());
	}
	private Object AndroidCallback;
	private void webviewSetting() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置 缓存模式
		webSettings.setNeedInitialFocus(false);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		
		// Only methods annotated with @JavascriptInterface are visible to page script. WebView
		// calls them on its own background thread, not the UI thread, which is why several targets
		// wrap their UI work in runOnUiThread.
		AndroidCallback = new Object() {
		    @JavascriptInterface
		    public void OnAndroidCallback(String opStrJson) {
		    	Log.v("AndroidCallback", "opStrJson :: " + opStrJson);
		    	gotoTargerActvity(opStrJson);
		    }
		};
		
		// Page script reaches the callback as NoticeActivity.OnAndroidCallback(json).
		webView.addJavascriptInterface(AndroidCallback,"NoticeActivity");
	}
	
	/**
	 * Parses the bridge JSON and dispatches on Target. optInt returns 0 when Target is missing,
	 * and 0 or any unlisted value does nothing. Malformed JSON is caught and only logged. For
	 * example, {"Target":34,"HeadMasterId":5,"NoticeId":9} reaches case 34, which shows the
	 * loading dialog and runs HeadMasterRunnable(5, 9).
	 */
	protected void gotoTargerActvity(final String opStrJson) {
		final JSONObject  jsonObject;
		try {
			jsonObject = new JSONObject(opStrJson);
			int Target = jsonObject.optInt("Target");
			int mMasterNoticeId = -1;
			if (jsonObject.has("NoticeId")) {
				mMasterNoticeId = jsonObject.optInt("NoticeId");
			}

			switch (Target) {
				case 1:
					//跳转校园教材
					Intent jiaocai = new Intent(NotificationInfoActivity.this, SyncBookActivity.class);
					// CLEAR_TOP removes any activities stacked above an existing instance of the
					// target in the task.
					jiaocai.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle jiaocaiBundle = new Bundle();
					// Screens opened from here receive the displayed notice's ID, not the NoticeId
					// field from the JSON, and receive SourceType 3.
					jiaocaiBundle.putInt("NoticeId",object.ID);
					jiaocaiBundle.putInt("SourceType",3);
					jiaocai.putExtras(jiaocaiBundle);
					// The statistics call runs on a worker thread and is not awaited before the
					// screen starts.
					Utils.executeTask(new StatisticRunnable(this,10,object.ID,2,3));
					startActivity(jiaocai);
					overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
					break;
				case 2:
					//跳转提分
					Intent tifen = new Intent(NotificationInfoActivity.this, UpScoreActivity.class);
					tifen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle tifenBundle = new Bundle();
					tifenBundle.putInt("NoticeId",object.ID);
					tifenBundle.putInt("SourceType",3);
					tifen.putExtras(tifenBundle);
					Utils.executeTask(new StatisticRunnable(this,40,object.ID,2,3));
					startActivity(tifen);
					overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
					break;
				case 3:
					// Finishing and changing the static tab index happen on the UI thread because
					// the bridge calls in on a WebView thread. Package names other than the two
					// listed leave SelectTab unchanged. The notice list activity is closed too
					// when its static reference is set.
					this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							String packageName = Utils.getPackageName();
							if ("wannengku".equalsIgnoreCase(packageName)){
								ExamApplication.SelectTab = 2;
							}else if("wantiku".equalsIgnoreCase(packageName)){
								ExamApplication.SelectTab = 1;
							}
							if (NotificationMessageActivity.notificationMessageActivity != null) {
								NotificationMessageActivity.notificationMessageActivity.finish();
							}
							finish();
						}
					});
					break;
				case 4:
					//进入直播间
					LivePlayInfo livePlayInfo = parseJsonLive(jsonObject);
					Intent LivePlay = new Intent(NotificationInfoActivity.this, PlayerLiveActivity.class);
					LivePlay.putExtra("Flag", true);
					LivePlay.putExtra("liveinfo", livePlayInfo);
					LivePlay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(LivePlay);
					overridePendingTransition(R.anim.animation_right_in,R.anim.animation);	
					break;
				case 5:
					// An empty or null sMingtianUrl opens the native live list; otherwise a web
					// screen opens with source "w_a_mnab".
					if (TextUtils.isEmpty(ExamApplication.sMingtianUrl)) {
						Intent VodLiveList = new Intent(NotificationInfoActivity.this, LiveVodMainActivity.class);
						VodLiveList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(VodLiveList);	
						overridePendingTransition(R.anim.animation_right_in,R.anim.animation);	
					} else {
						Intent intent = new Intent(NotificationInfoActivity.this, WebviewActivityTest.class);
						intent.putExtra("source", "w_a_mnab");
						startActivity(intent);
					}
					break;
				case 6:
					// Requires a "LessonDetailsPage" object in the JSON; see parseJsonAllLiveVod.
					AllLiveVodInfo allLiveVodInfo = parseJsonAllLiveVod(jsonObject);
					Intent intent1 = new Intent();
					intent1.setClass(NotificationInfoActivity.this, LiveCourseDetailActivity.class); 
					Bundle bundle = new Bundle();  
					bundle.putSerializable("AllLiveVodInfo", allLiveVodInfo);
					intent1.putExtras(bundle);
					startActivity(intent1);
					overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
					break;

				case 7: {
					//跳转地最后N页
					Intent LastNPaperintent = new Intent(NotificationInfoActivity.this, LastNPaperActivity.class);
					LastNPaperintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle LastNPBundle = new Bundle();
					LastNPBundle.putInt("NoticeId", object.ID);
					LastNPBundle.putInt("SourceType", 3);
					LastNPaperintent.putExtras(LastNPBundle);
					Utils.executeTask(new StatisticRunnable(this, 45, object.ID, 2, 3));
					startActivity(LastNPaperintent);
					overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
					break;
				case 8:
				{
					Intent gaopin = new Intent(this, HighFrequencyFragmentActivity.class);
					gaopin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle gaopinBundle = new Bundle();
					gaopinBundle.putInt("NoticeId",object.ID);
					gaopinBundle.putInt("SourceType",3);
					gaopin.putExtras(gaopinBundle);
					Utils.executeTask(new StatisticRunnable(this,8,object.ID,2,3));
					startActivity(gaopin);
					overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
				}
				break;
				case 9://跳转到考前点睛
					Intent yuehou = new Intent(this, ExamSprintIntroActivity.class);
					yuehou.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle yuehouBundle = new Bundle();
					yuehouBundle.putInt("NoticeId",object.ID);
					yuehouBundle.putInt("SourceType",3);
					yuehou.putExtras(yuehouBundle);
					Utils.executeTask(new StatisticRunnable(this,20,object.ID,2,3));
					startActivity(yuehou);
					overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
					break;
				case 10:
				{
					// Works like case 3 but with different tab indexes, and also sets sourceType
					// for one package. The statistics task is still queued after finish(), because
					// finish() only schedules teardown.
					this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							String packageName = Utils.getPackageName();
							if ("wannengku".equalsIgnoreCase(packageName)){
								ExamApplication.SelectTab = 3;
							}else if("wantiku".equalsIgnoreCase(packageName)){
								ExamApplication.SelectTab = 0;
								ExamApplication.sourceType = 3;
							}
							if (NotificationMessageActivity.notificationMessageActivity != null) {
								NotificationMessageActivity.notificationMessageActivity.finish();
							}
							finish();
							Utils.executeTask(new StatisticRunnable(NotificationInfoActivity.this,50,-1,2,3));
						}
					});
				}
				break;
				case 11:
					String[] PERMISSIONS = {
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE};
					// When either storage permission is missing, the permission screen opens with
					// request code 0 instead of the XN activity.
					if (mChecker.lacksPermissions(PERMISSIONS)) {
						PermissionsActivity.startActivityForResult(NotificationInfoActivity.this, 0, PERMISSIONS);
					}else {
						XNConfig.StartXNActivity(NotificationInfoActivity.this);
					}
					break;
				case 12:
					Intent moKaoMatch = new Intent(NotificationInfoActivity.this, MoKaoMatchActivity.class);
					moKaoMatch.putExtra("SubjectID", ExamApplication.getSubjectID());
					// Yields -1 when the JSON has no "ExamFightInfo" object.
					moKaoMatch.putExtra("ExamFightID", parseJsonExamFightID(jsonObject));
					moKaoMatch.putExtra("DisplayTitle", "模考大赛");
					moKaoMatch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(moKaoMatch);
					break;
				case 13:
					startActivity(new Intent(NotificationInfoActivity.this, TestGodActivity.class));
					break;
				case 34:
					//跳转到添加微信的界面
					this.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							int NoticeId = -1;
							if (jsonObject.has("NoticeId")) {
								NoticeId = jsonObject.optInt("NoticeId");
							}
							int masterId = jsonObject.optInt("HeadMasterId");
							WeChatStatisticsUtils.getInstence().execute(NotificationInfoActivity.this,SourceType,2);
							mMyDialog.setTextTip("加载中");
							mMyDialog.show();
							Utils.executeTask(new HeadMasterRunnable(masterId,NoticeId));
						}});

					break;
				case 35:
					Intent AddXnPush = new Intent(NotificationInfoActivity.this, AddXnPushActivity.class);
					startActivity(AddXnPush);
					break;
				case 36:
					Intent realCoupon = new Intent(NotificationInfoActivity.this, RealCouponActivity.class);
					startActivity(realCoupon);
					break;
				case 38:
					ScoreInquireActivity.show(this);
					break;

				case 39:
					Intent TreasureBookIntent = new Intent(NotificationInfoActivity.this, TrainBookActivity.class);
					startActivity(TreasureBookIntent);
					break;
				case 50:
					Intent memberNewintent = new Intent(NotificationInfoActivity.this, MemberActivityNew.class);
					memberNewintent.putExtra("source", 23);
					startActivity(memberNewintent);
					MobclickAgent.onEvent(NotificationInfoActivity.this, "huiyuan_tongzhi_click");
					break;
				case 51:
					Bundle mingshiBundle = new Bundle();
					mingshiBundle.putInt("NoticeId",object.ID);
					mingshiBundle.putInt("SourceType",3);
					Utils.executeTask(new StatisticRunnable(this,170,object.ID,2,3));
					PassPaperActivity.startPassPaperActivity(NotificationInfoActivity.this, mingshiBundle);
					break;
				case 52:
					Intent PastExam = new Intent(NotificationInfoActivity.this, PastExamActivity.class);
					PastExam.putExtra("SubjectID", ExamApplication.getAccountInfo().subjectId);
					PastExam.putExtra("DisplayTitle", "真题模考");
					startActivity(PastExam);
					break;
				case 53:
					startActivity(new Intent(NotificationInfoActivity.this, MemberAreaActivity.class));
					break;
				case 56:
					// Request code 1110 is matched in onActivityResult to show the praise dialog
					// when the plan screen returns RESULT_OK.
					startActivityForResult(new Intent(NotificationInfoActivity.this, StudyPlanActivity.class), 1110);
					break;
				case 57:
					//跳转到秒杀页面
					MobclickAgent.onEvent(NotificationInfoActivity.this, "seckill-message-detail");
					Intent oneyuanIntent = new Intent(NotificationInfoActivity.this, OneYuanSpikeActivity.class);
					oneyuanIntent.putExtra("NoticeId",object.ID);
					oneyuanIntent.putExtra("SourceType",3);
					Utils.executeTask(new StatisticRunnable(this,175,object.ID,2,3));
					startActivity(oneyuanIntent);
					break;
				case 59:
					this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ExamApplication.SelectTab = 2;
							if (NotificationMessageActivity.notificationMessageActivity != null) {
								NotificationMessageActivity.notificationMessageActivity.finish();
							}
							finish();
						}
					});

					break;
				case 61:
					//成绩查询页
					ScoreInquireActivity.show(this);
					break;
				case 62:
					Intent ZiLiaoIntent = new Intent(NotificationInfoActivity.this, ZiLiaoActivity.class);
					startActivity(ZiLiaoIntent);
					break;
				case 63:
					Intent tg2Intent = new Intent(NotificationInfoActivity.this, TG2Activity.class);
					startActivity(tg2Intent);
					break;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * isNull is true for both a missing key and a JSON null, and both return -1. Otherwise optInt
	 * gives 0 when ExamFightID is absent. For example, {"ExamFightInfo":{"ExamFightID":12}}
	 * returns 12.
	 */
	private int parseJsonExamFightID(JSONObject jsonObject) {
		int ExamFightID = -1;
		if(!jsonObject.isNull("ExamFightInfo")) {
			JSONObject JSONObjectLiveClassListen = jsonObject.optJSONObject("ExamFightInfo");
			ExamFightID = JSONObjectLiveClassListen.optInt("ExamFightID");
		}
		return ExamFightID;
	}

	/**
	 * Copies eleven string fields from "LessonDetailsPage". optString turns any absent field into
	 * an empty string, but the enclosing object itself must be present.
	 */
	private AllLiveVodInfo parseJsonAllLiveVod(JSONObject jsonObjectMain) {
		AllLiveVodInfo allLiveVodInfo = new AllLiveVodInfo();
		JSONObject JSONObjectAllLive = jsonObjectMain.optJSONObject("LessonDetailsPage");
		allLiveVodInfo.setBeginCourseDateStr(JSONObjectAllLive.optString("BeginCourseDateStr"));
		allLiveVodInfo.setBuyInfo(JSONObjectAllLive.optString("BuyInfo"));
		allLiveVodInfo.setCourseName(JSONObjectAllLive.optString("CourseName"));
		allLiveVodInfo.setCoursePrice(JSONObjectAllLive.optString("CoursePrice"));
		allLiveVodInfo.setCourseQuantityStr(JSONObjectAllLive.optString("CourseQuantityStr"));
		allLiveVodInfo.setEndCourseDateStr(JSONObjectAllLive.optString("EndCourseDateStr"));
		allLiveVodInfo.setEndSaleDateStr(JSONObjectAllLive.optString("EndSaleDateStr"));
		allLiveVodInfo.setSaleInfo(JSONObjectAllLive.optString("SaleInfo"));
		allLiveVodInfo.setWebcastCourseId(JSONObjectAllLive.optString("WebcastCourseId"));
		allLiveVodInfo.setBuyInfoColor(JSONObjectAllLive.optString("BuyInfoColor"));
		allLiveVodInfo.setEndSaleDateStrColor(JSONObjectAllLive.optString("EndSaleDateStrColor"));
		return allLiveVodInfo;
	}

	/**解析直播信息
	 */
	private LivePlayInfo parseJsonLive(JSONObject jsonObjectMain) {
		// Both flags map 0 to false and any other value to true. Because optInt returns 0 for a
		// missing key, an absent flag reads as false; "VodLive":2 gives true.
		JSONObject jsonObject = jsonObjectMain.optJSONObject("LiveClassListen");
		LivePlayInfo livePlayInfo = new LivePlayInfo();
		if (jsonObject.optInt("IsDefauleShowVideo") == 0) {
			livePlayInfo.setDefauleShowVideo(false);
		} else {
			livePlayInfo.setDefauleShowVideo(true);
		}
		livePlayInfo.masterId = jsonObject.optInt("HeadMasterId");
		livePlayInfo.setDomain(jsonObject.optString("Domain"));
		livePlayInfo.setNumber(jsonObject.optString("Number"));
		livePlayInfo.setJoinpwd(jsonObject.optString("Joinpwd"));
		livePlayInfo.setShortSlogan(jsonObject.optString("ShortSlogan"));
		if (jsonObject.optInt("VodLive") == 0) {
			livePlayInfo.setVodLive(false);
		} else {
			livePlayInfo.setVodLive(true);
		}
		return livePlayInfo;
	}
	
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Deregisters this activity from the ActivityLogoutUtils registry when it is destroyed.
		ActivityLogoutUtils.getInstance().remove(this);
	}
	// 查找控件
	private void findView() {
		// The right-hand title-bar button serves as the delete button.
		mTvDelete = getbtn_right();
		mTvDelete.setDrawRight(R.attr.new_notify_delete);
	}

	public void initView() {
		mTvDelete.setVisibility(View.VISIBLE);
		mTvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMyDialog.show();
				// The dialog shows first as a progress indicator. TotalNotify dismisses it on both
				// success and failure.
				Utils.executeTask(new TotalNotify());
			}
		});
	}
	
	@Override
	public void onBackTopPressed() {
		MobclickAgent.onEvent(NotificationInfoActivity.this, "BackTop");
		// Both back paths return result code 111. A successful delete returns RESULT_OK instead,
		// so the caller can tell the two apart.
		this.setResult(111);
		this.finish();
		overridePendingTransition(R.anim.animation,R.anim.animation_right_out);
	}
	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(NotificationInfoActivity.this, "BackEvent");
		this.setResult(111);
		this.finish();
		overridePendingTransition(R.anim.animation,R.anim.animation_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the study-plan request (1110) returning RESULT_OK shows the praise dialog; every
		// other result is ignored here.
		if (resultCode == RESULT_OK && requestCode == 1110) {
			ShowPraiseDialog1();
		}
	}

	public void ShowPraiseDialog1() {
		// The shared dialog is dismissed first so it is not left stacked under the praise dialog.
		if(mMyDialog!=null){
			mMyDialog.dismiss();
		}
		// Left button opens the store page; right button opens the suggestion screen with
		// Suggestion set to 1.
		DialogUtils dialogUtils = new DialogUtils(NotificationInfoActivity.this, 2, "学习计划好用吗？", new String[]{"给个好评", "我想提建议"}, true, new OnDialogListener() {

			@Override
			public void onLeftButton() {
				startPraiseActivity();
			}

			@Override
			public void onRightButton() {
				Intent intent = new Intent(NotificationInfoActivity.this, SuggestionActivity.class);
				intent.putExtra("Suggestion", 1);
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
			}

		});

		dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
		dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);

	}

	/**
	 * 给个好评，跳转到market
	 */
	private void startPraiseActivity() {
		try {

			// If no app can handle the market URI, startActivity throws; the exception is caught
			// and only logged.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			// The WebView is made visible only after a page finishes loading.
			webView.setVisibility(View.VISIBLE);
			super.onPageFinished(view, url);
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
		
	}
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, final String message,
				final JsResult result) {
			// Confirming at once and returning true suppresses the alert dialog, and page script
			// continues as if the user had pressed OK.
			result.confirm();
			return true;
		}
	}
	
	/**
	 * Marks the notice read. It fills url_updateread_download with user ID, parent subject and
	 * notice ID, then appends the secure code. Errors are only logged.
	 */
	class TotalNotifyRead implements Runnable {
		public TotalNotifyRead() {

		}

		@Override
		public void run() {

			// The secure code is built from the server method name and appended to the end of the
			// URL.
			String Md5 = Utils.buildSecureCode("UpdateAppNoticeById");
			String URL = getPaperAllFastList(Md5);
			try {
				HttpDownload downloader = new HttpDownload(URL);
				String content = downloader.getContent();
				JSONObject jsonObject = new JSONObject(content);
				// getJSONObject and getString throw if either key is missing, which lands in the
				// catch block.
				String result = jsonObject.getJSONObject("UpdateAppNoticeById").getString("S");
				if ("1".equals(result)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private String getPaperAllFastList(String Md5) {
			String strUserId = "" + ExamApplication.getAccountInfo().userId;
			String strSubjectID = "" + VersionConfig.getSubjectParent();
			String strnoticeId = "" + object.ID;
			String URL = String.format(
					getString(R.string.url_updateread_download), strUserId,
					strSubjectID, strnoticeId);

			URL += Md5;
			return URL;
		}

	}

	/**
	 * Fetches the notice body. If GetAppNoticeResult.S is "1", it copies the Entity fields into
	 * appNotice and then fills the title, time and WebView on the UI thread. Any missing Entity
	 * key throws before the UI update, so nothing is shown in that case.
	 */
	class TotalNotifyMesssge implements Runnable {
		public TotalNotifyMesssge() {

		}

		@Override
		public void run() {

			String Md5 = Utils.buildSecureCode("GetAppNotice");
			String URL = getTotalNotify(Md5);
			try {

				HttpDownload downloader = new HttpDownload(URL);
				String strContent = downloader.getContent();
				JSONObject jsonObject = new JSONObject(strContent);
				jsonObject = jsonObject.getJSONObject("GetAppNoticeResult");
				String result = jsonObject.getString("S");
				if ("1".equals(result)) {
					jsonObject = jsonObject.getJSONObject("Entity");
					appNotice.CreateTime = jsonObject
							.getString("CreateTimeFormat");
					appNotice.ID = jsonObject.getInt("ID");
					appNotice.SubjectId = jsonObject.getInt("SubjectId");
					appNotice.SubjectParentId = jsonObject
							.getInt("SubjectParentId");
					appNotice.WapUrl = jsonObject.getString("WapUrl");
					appNotice.Message = jsonObject.getString("Message");
					appNotice.MsgName = jsonObject.getString("MsgName");

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							((TextView) findViewById(R.id.msgname))
									.setText(appNotice.MsgName);
							((TextView) findViewById(R.id.createtime))
									.setText(appNotice.CreateTime);
							// Loading the message as HTML is what exposes the bridge and the
							// Target links to the user.
							webView.loadDataWithBaseURL("", appNotice.Message, "text/html", "UTF-8", "");
							// The Java literal matches the characters Target\":34, an escaped
							// quote followed by 34, in the raw HTML. A page that embeds the WeChat
							// target records statistics step 1, before case 34's step 2.
							if (appNotice.Message.contains("Target\\\":34")) {
								WeChatStatisticsUtils.getInstence().execute(SourceType,1);
							}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private String getTotalNotify(String Md5) {
			String strnoticeId = "" + object.ID;
			String URL = String.format(
					getString(R.string.url_notice_download), strnoticeId);
			URL += Md5;
			return URL;
		}

	}

	/**
	 * Deletes the notice through url_delsingle_download, built like the read-marking URL. Success
	 * dismisses the dialog and finishes with RESULT_OK. A non-"1" status or any exception shows
	 * the failure toast instead.
	 */
	class TotalNotify implements Runnable {
		public TotalNotify() {

		}

		@Override
		public void run() {

			String Md5 = Utils.buildSecureCode("DelAppNoticeById");
			String URL = getPaperAllFastList(Md5);

			try {
				HttpDownload downloader = new HttpDownload(URL);
				String content = downloader.getContent();
				JSONObject jsonObject = new JSONObject(content);
				String result = jsonObject.getJSONObject("DelAppNoticeByIdResult").getString("S");
				if ("1".equals(result)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							try {
								// dismiss can throw if the dialog's window is already gone. The
								// exception is ignored so that finishing still goes ahead.
								if (mMyDialog != null) {
									mMyDialog.dismiss();
								}
							} catch (Exception e) {
							}
							
							// Returns the launching intent as the result data, so the caller gets
							// back its own extras, including "msg".
							setResult(RESULT_OK, getIntent());
							finish();
							overridePendingTransition(R.anim.animation,R.anim.animation_right_out);
							
						}
					});
				} else {
					showDeleteFailed();
				}
			} catch (Exception e) {
				e.printStackTrace();
				showDeleteFailed();
			}
		}

		private void showDeleteFailed() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					try {
						if (mMyDialog != null) {
							mMyDialog.dismiss();
						}
					} catch (Exception e) {
					}

					MyToast.show(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT);
					return;
				}
			});
		}

		private String getPaperAllFastList(String Md5) {
			String strUserId = "" + ExamApplication.getAccountInfo().userId;
			String strSubjectID = "" + VersionConfig.getSubjectParent();
			String strnoticeId = "" + object.ID;
			String URL = String.format(
					getString(R.string.url_delsingle_download), strUserId,
					strSubjectID, strnoticeId);

			URL += Md5;
			return URL;
		}

	}




	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread.
	 * Message 1 counts the view, copies the WeChat ID to the clipboard and shows the add-WeChat
	 * dialog; message 2 shows the QR code dialog.
	 */
	private Handler mHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					mMyDialog.dismiss();
					// The counting call runs on a worker thread with mode 1; openWeixin later uses
					// mode 2 for the same head master.
					Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId,1));
					//添加到系统剪切板
					ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(mHeadMasterInfo.weChat);
					//显示添加微信对话框
					new AddWeiXinNoticeDialog(NotificationInfoActivity.this, mHeadMasterInfo, mNoticeHeadMasterId, SourceType, new AddWeiXinNoticeDialog.Listener() {
						@Override
						public void onAddWeiXin() {
							//打开微信
							callback();
						}
					});
					break;
				case 2:
					mMyDialog.dismiss();
					new HeadMasterQrCodeDialog(NotificationInfoActivity.this).show();
					break;
			}
		}
	};

	/**
	 * Fills url_HeadMaster_notice with the master and notice IDs, then parses the same response
	 * twice: once with HeadMasterParser and once for noticeHeadMasterId. A non-null result sends
	 * message 1; a null result or any exception sends message 2.
	 */
	class HeadMasterRunnable implements Runnable {
		int masterId;
		int noticeId;
		public HeadMasterRunnable(int masterId,int noticeId) {
			this.masterId = masterId;
			this.noticeId = noticeId;
		}
		@Override
		public void run() {
			String url = String.format(getString(R.string.url_HeadMaster_notice), "" + masterId,""+noticeId);
			Log.v("HeadMaster", "url = " + url);
			try {
				com.solvito.tiku.http.HttpDownload httpDownload = new com.solvito.tiku.http.HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("HeadMaster", "content = " + content);
				// Both fields are assigned before the message is sent, so the handler reads the
				// values from this response.
				mHeadMasterInfo = HeadMasterParser.parse(content);
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.has("noticeHeadMasterId")) {
					mNoticeHeadMasterId = jsonObject.optInt("noticeHeadMasterId");
				}
				if (mHeadMasterInfo != null) {
					mHandler1.sendEmptyMessage(1);
				} else {
					mHandler1.sendEmptyMessage(2);
				}

			} catch (Exception e) {
				e.printStackTrace();
				mHandler1.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Shows a loading dialog and opens WeChat 1500 ms later. The Handler is created when the
	 * dialog's listener calls this method, and the delayed runnable then dismisses the loading
	 * dialog.
	 */
	private void callback() {
		mMyLoadingDialog = new MyLoadingDialog(this, R.style.dialog1, false);
		mMyLoadingDialog.show();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				openWeixin();
				mMyLoadingDialog.dismiss();
			}
		}, 1500);

	}

	/**
	 * 打开微信
	 */
	private void openWeixin() {
		// Records statistics step 3 before the support check, so the step is counted even when
		// WeChat cannot be opened.
		WeChatStatisticsUtils.getInstence().execute(this,SourceType,3);
		IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
		api.registerApp(Keys.APP_ID);
		// The SDK's reported API level is compared against a fixed threshold; anything lower gets
		// the install-check toast.
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
		if (!isPaySupported) {
			MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
		} else {
			MobclickAgent.onEvent(NotificationInfoActivity.this,"V4_open_wexin");
			Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId,2));
			//打开微信点击
			Intent intent = new Intent();
			// Launches WeChat's launcher activity through an explicit component rather than an
			// implicit intent; NEW_TASK starts it in its own task.
			ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			startActivity(intent);
		}
	}


}
