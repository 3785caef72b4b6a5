/*
 * Collects a user's exam area and exam subject during sign-up, posts them to the server, then
 * sends the user into the app. Tapping the area or exam row opens a picker for result under code
 * 100 or 2184. onActivityResult reads the chosen values back from ExamApplication and Utils rather
 * than from the result Intent, and RefreshRegistBtn enables the button only when the required rows
 * are filled. A tourist first gets an account from postRegistRunnable; after that, or straight
 * away for other users, postUserMsgRunnable posts the choices on a worker thread. Worker results
 * return through mHandler, which dismisses the progress dialog and either moves on or shows a
 * failure toast.
 */
package com.solvito.newer.tiku.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.test_activity.LoginNewActivity;
import com.solvito.newer.tiku.test_activity.SelectSubjectTypeActivity;
import com.solvito.newer.tiku.util.DeviceUuidFactory;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RegistUserInfoActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mLinArea, mLinExam;
	private ColorButton mBtnRegist;
	private TextView mTextArea, mTextExam, mTextLine,mTvAreaTip;
	private MyDialog mMyDialog;
	/**
	 * True when started with the touristUser extra; the button then reads "start learning" and
	 * onClickNext registers a tourist account before posting the info.
	 */
	private boolean mTouristUser;
	/**
	 * Tab index handed back to LoginNewActivity on either back action; it stays 1 unless the index
	 * extra is present.
	 */
	private int currentIndex = 1;
	/**
	 * Handler code for the phone-binding step, which opens PhoneBindingActivity when the
	 * HintPassword extra is true.
	 */
	private static final int NextPhoneUpdate = 0x111;
	/**
	 * Handler code that starts postUserMsgRunnable; onClickNext sends it for registered users, and
	 * postRegistRunnable sends it after tourist registration.
	 */
	private static final int perfectMsg=0x333;
	/**
	 * Read from the statisticsType1 and statisticsType2 extras, -1 when absent.
	 */
	private int statisticsType1, statisticsType2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(5);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_regist_user_info);
		findViewById();
		initView();
		if (getIntent().hasExtra("index")) {
			currentIndex = getIntent().getIntExtra("index", 1);
		}
		MobclickAgent.onEvent(this, "onelogin-start-page"); // 进入开学页
		// The static reference lets the handler's success path finish this screen through
		// ExamApplication; onDestroy clears it.
		ExamApplication.RegistUserInfoActivity = this;
	}

	private void findViewById() {
		mLinArea = (LinearLayout) getContentView().findViewById(R.id.lin_Area);
		mLinExam = (LinearLayout) getContentView().findViewById(R.id.lin_exam);
		mBtnRegist = (ColorButton) getContentView().findViewById(R.id.btn_Regist);
		mTextArea = (TextView) getContentView().findViewById(R.id.Text_Area);
		mTvAreaTip=(TextView) getContentView().findViewById(R.id.tv_area_tip);
		mTextExam = (TextView) getContentView().findViewById(R.id.Text_Exam);
		mTextLine = (TextView) getContentView().findViewById(R.id.line);
		// Read during view lookup so the button label matches the flow before the user can tap it.
		mTouristUser = getIntent().getBooleanExtra("touristUser", false);
		if (mTouristUser) {
			mBtnRegist.setText("开始学习");
		}
		setHeadLine(8);
		hidebtn_left();
		show_left3();

		getTitleView().setVisibility(View.GONE);
		setTitle1("报考信息");
	}

	private void initView() {

		mLinArea.setOnClickListener(this);
		mLinExam.setOnClickListener(this);
		mBtnRegist.setOnClickListener(this);
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip("正在提交信息");

		// 线面的不要了//岗位专版不要
		if (VersionConfig.getSelectExamState() || VersionConfig.getSelectShiyeDW()) {
			// Hiding the exam row pairs with RefreshRegistBtn, which skips the exam check under
			// the same two flags, so the button can enable with only an area chosen.
			mTextLine.setVisibility(View.GONE);
			mLinExam.setVisibility(View.GONE);
		}
		
		if(VersionConfig.getSelectGWY()||VersionConfig.getSelectShiyeDW()||VersionConfig.getSelectJiaoshiZP()){
			// Government, public-institution and teacher builds label the row as an exam zone
			// instead of a region.
			mTvAreaTip.setText("选择考区");
			mTextArea.setHint("请选择考区");
		}
		if(!VersionConfig.getParentMergerState()){
			((TextView) findViewById(R.id.tv_seletct_exam)).setText("考试科目");
		}
		statisticsType1 = getIntent().getIntExtra("statisticsType1", -1);
		statisticsType2 = getIntent().getIntExtra("statisticsType2", -1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// For public-institution and teacher builds, an area name already held in ExamApplication
		// is shown again on every resume, and the button state is recomputed.
		if ((VersionConfig.getSelectShiyeDW() || VersionConfig.getSelectJiaoshiZP()) && !ExamApplication.getShiYeDWAreName().equals("")) {
			mTextArea.setText(ExamApplication.getShiYeDWAreName());
			RefreshRegistBtn();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击下一步,注册,提交后台
		case R.id.btn_Regist:
			// Logs the analytics event, then onClickNext takes the tourist or the registered-user
			// path.
			MobclickAgent.onEvent(this, "onelogin-start"); // 点击开学   
			onClickNext();
	
			break;
		// 参加考试
		case R.id.lin_exam:
			// 合并
			if (VersionConfig.getMergerState()) {
				// With merged subjects, a parent-merged build opens the all-subject picker, and
				// other builds open the subject-type picker; both carry RegistUserInfo and return
				// under code 2184.
				if (!VersionConfig.getParentMergerState()) {
					// 二级科目,一级科目\二级科目都有
					Intent intentLinExam = new Intent(this, SelectSubjectTypeActivity.class);
					intentLinExam.putExtra("RegistUserInfo", true);
					startActivityForResult(intentLinExam, 2184);
					overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				} else {
					// 一级科目
					Intent intentLinExam = new Intent(this, SelectAllSubjectTypeActivity.class);
					intentLinExam.putExtra("RegistUserInfo", true);
					startActivityForResult(intentLinExam, 2184);
					overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			} else {

				// 注册后，选择学习模式，一年级 二年级
				Intent intent2;
				// Without merging, the picker follows the level setup: single-level, double-level
				// with a level choice, or a plain exam list.
				if (VersionConfig.getIsSingleleLevel()) {
					// 没有临床 直接一年级 二年级
					intent2 = new Intent(this, SelectSingleLevelActivity.class);
				} else if (VersionConfig.getIsDoubleLevel(this)) {
					// 临床执业 一年级 二年级 选择
					intent2 = new Intent(this, SelectExamLevelActivity.class);

				} else {
					// 单独科目
					intent2 = new Intent(this, SelectExamActivity.class);

				}
				intent2.putExtra("RegistLogin", true);
				startActivityForResult(intent2, 2184);
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			}

			break;
		// 考区
		case R.id.lin_Area:
			// In merged builds an area cannot be picked before an exam subject; a blank exam text
			// shows a toast and opens nothing.
			if (mTextExam.getText().toString().trim().equals("") && VersionConfig.getMergerState()) {
				MyToast.show(this, "请先选择考试科目！", 1000);
			} else {
				// Public-institution and teacher builds share one area picker, government builds
				// use another, and all other builds use the phone area picker; each returns under
				// code 100.
				if (VersionConfig.getSelectShiyeDW() || VersionConfig.getSelectJiaoshiZP()) {
					Intent intentGWY = new Intent(this, SelectShiyeAreaActivity.class);
					intentGWY.putExtra("profile", true);
					intentGWY.putExtra("RegistLogin", true);
					startActivityForResult(intentGWY, 100);
					overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				} else if (VersionConfig.getSelectGWY()) {
					Intent intentGWY = new Intent(this, SelectGwyAreaActivity.class);
					intentGWY.putExtra("profile", true);
					startActivityForResult(intentGWY, 100);
					overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				} else {
					// 常规版本
					Intent intent1 = new Intent(this, SelectPhoneAreaActivity.class);
					intent1.putExtra("profile", true);
					startActivityForResult(intent1, 100);
					overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			}
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared choice list and the static slot so it no longer points at a destroyed
		// activity.
		StaticMemberUtils.clearlistChoice();
		ExamApplication.RegistUserInfoActivity = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		Log.v("onActivityResult", "onActivityResult = " + requestCode + ",RESULT_OK = " + RESULT_OK + " ,resultCode = " + resultCode);
		// Neither branch checks resultCode, so returning from a picker by any means rereads the
		// stored values.
		if (requestCode == 100) {
			// 选考区回来
				String areaName = Utils.getAreaName();
				mTextArea.setText(areaName);
				RefreshRegistBtn();
		} else if (requestCode == 2184) {
			// A new subject in merged or single-level builds clears the area text and restores its
			// hint, so the button stays disabled until an area is picked again.
			if (VersionConfig.getMergerState() || VersionConfig.getIsSingleleLevel()) {
				mTextExam.setText(ExamApplication.subjectParentName);
				if(VersionConfig.getSelectGWY()){
					mTvAreaTip.setText("选择考区");
					mTextArea.setText("");
					mTextArea.setHint("请选择考区");
				}else{
					mTvAreaTip.setText("报考地区");
					mTextArea.setText("");
					mTextArea.setHint("选择报考地");
				}
			} else {
				// Other builds show a fixed "selected" label rather than a name; RefreshRegistBtn
				// only needs it to be non-blank.
				mTextExam.setText("已选择");
			}

			RefreshRegistBtn();
		}
	}

	// 刷新注册按钮
	private void RefreshRegistBtn() {
		// The button is disabled when the area is blank, or when the exam is blank in a build that
		// shows the exam row. Example: area "X" and exam "" with both flags false gives false ||
		// true, so the button is disabled; with getSelectShiyeDW() true the second term is false
		// and the button enables.
		if (mTextArea.getText().toString().trim().equals("") 
				|| (mTextExam.getText().toString().trim().equals("") && !VersionConfig.getSelectExamState()&&!VersionConfig.getSelectShiyeDW())) {
			mBtnRegist.setEnabled(false);
			mBtnRegist.setBackgroundResource(R.attr.login_btn_disable);
			mBtnRegist.setTextColor(getResources().getColor(R.color.new_login_btn_color_nomal));
		} else {
			mBtnRegist.setEnabled(true);
			mBtnRegist.setBackgroundResource(R.attr.new_selector_button_orange);
			mBtnRegist.setTextColor(getResources().getColor(R.color.new_login_btn_color_focus));
		}
	}

	/**
	 * 点击下一步
	 */
	private void onClickNext() {
		boolean phoneUpdate = getIntent().getBooleanExtra("phoneUpdate", false);
		// Both paths show the progress dialog; the handler's end cases dismiss it.
		if (mTouristUser) {
			// 注册
			mMyDialog.show();
			// Tourists register first; postRegistRunnable then posts perfectMsg itself, which
			// chains into the info post.
			Utils.executeTask(new postRegistRunnable());
		} else {
			mMyDialog.show();
			// Registered users go straight to the info post, which still starts from mHandler.
			mHandler.sendEmptyMessage(perfectMsg);
		}
	}

	/**
	 * 提交用户信息
	 */
	class postUserMsgRunnable implements Runnable {
		public postUserMsgRunnable() {
		}

		@Override
		public void run() {
			// Subject IDs are joined by commas in list order, so IDs 12 and 34 give "12,34". An
			// empty or null list, or a single-level build, sends an empty string.
			String examSubjects = "";
			if (!VersionConfig.getIsSingleleLevel()) {
				List<ExamSubject> slidingMenuEaxmList = StaticMemberUtils.geSlidingMenuExamList();
				// 注册的
				if (slidingMenuEaxmList != null) {
					for (int i = 0; i < slidingMenuEaxmList.size(); i++) {
						ExamSubject slidingMenuEaxmListInfo = StaticMemberUtils.geSlidingMenuExamList().get(i);
						examSubjects += slidingMenuEaxmListInfo.getSubjectID();
						if (i != StaticMemberUtils.geSlidingMenuExamList().size() - 1) {
							examSubjects += ",";
						}
					}
				}
			}
			// 放入用户信息 EnterAreaId(考区area)、CityID(地区)、ExamSubjects(列表拼接) ，post数据 ；

			// 岗位的提交ShiyeAreaId
			String EnterAreaId;
			// EnterAreaId is the public-institution area ID in those builds and the province ID as
			// a string in all others.
			if (VersionConfig.getSelectShiyeDW() || VersionConfig.getSelectJiaoshiZP()) {
				EnterAreaId = ExamApplication.getShiYeDWAreID();
			} else {
				// 常规
				EnterAreaId = ExamApplication.getProvinceID() + "";
			}
			int CityID = ExamApplication.getCityID();
			// Each parameter is a map with a "key" entry and a "value" entry, the form passed to
			// HttpUtil.post here.
			List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> UserIDMap = new HashMap<String, String>();
			UserIDMap.put("key", "UserId");
			UserIDMap.put("value", ExamApplication.getAccountInfo().userId + "");
			HashMap<String, String> EnterAreaIdMap = new HashMap<String, String>();
			EnterAreaIdMap.put("key", "EnterAreaId");
			EnterAreaIdMap.put("value", EnterAreaId + "");
			HashMap<String, String> CityIDMap = new HashMap<String, String>();
			CityIDMap.put("key", "CityID");
			CityIDMap.put("value", CityID + "");
			HashMap<String, String> ExamSubjectsMap = new HashMap<String, String>();
			ExamSubjectsMap.put("key", "ExamSubjects");
			ExamSubjectsMap.put("value", examSubjects + "");

			HashMap<String, String> ExamSubjectLevelMap = new HashMap<String, String>();
			ExamSubjectLevelMap.put("key", "SubjectLevel");
			ExamSubjectLevelMap.put("value", ConfigExam.subject_exam_level + "");

			maPlist.add(CityIDMap);
			maPlist.add(EnterAreaIdMap);
			maPlist.add(ExamSubjectsMap);
			maPlist.add(UserIDMap);
			maPlist.add(ExamSubjectLevelMap);
			String result;

			try {

				// Any exception, including an unparsable reply or a missing MsgCode
				// (JSONObject.getInt throws), goes to the failure code.
				result = HttpUtil.post(getString(R.string.url_user_msg_ok), maPlist);

				JSONObject jsonObject = new JSONObject(result);

				// MsgCode 1 sends 1092, which equals UpdateUserInfoSuccess (0x444); any other code
				// sends 1365, which equals UpdateUserInfoFailed (0x555).
				if (jsonObject.getInt("MsgCode") == 1) {
					// 验证成功

					mHandler.sendEmptyMessage(1092);
				} else {
					mHandler.sendEmptyMessage(1365);

				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(1365);
			}

		}
	}

	/**
	 * 游客注册
	 */
	class postRegistRunnable implements Runnable {

		@Override
		public void run() {
			// Tourist registration sends a blank user name, password, verification code and info
			// type, with IsOAuth set to 0.
			List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> UserIDMap = new HashMap<String, String>();
			UserIDMap.put("key", "UserName");
			UserIDMap.put("value", "");

			HashMap<String, String> PasswordMap = new HashMap<String, String>();
			PasswordMap.put("key", "Password");
			PasswordMap.put("value", "");

			HashMap<String, String> VerCodeMap = new HashMap<String, String>();
			VerCodeMap.put("key", "VerCode");
			VerCodeMap.put("value", "");

			HashMap<String, String> IsOAuthMap = new HashMap<String, String>();
			IsOAuthMap.put("key", "IsOAuth");
			IsOAuthMap.put("value", "0");

			HashMap<String, String> InfoTypeMap = new HashMap<String, String>();
			InfoTypeMap.put("key", "InfoType");
			InfoTypeMap.put("value", "");
			maPlist.add(UserIDMap);
			maPlist.add(PasswordMap);
			maPlist.add(VerCodeMap);
			maPlist.add(IsOAuthMap);
			maPlist.add(InfoTypeMap);
			String result;
			try {
				String DeviceUuid = DeviceUuidFactory.getDeviceUuid().toString();
				// The device UUID fills the format slot in the registration URL string.
				String strRegv3 = String.format(getString(R.string.url_Login_RegV3), DeviceUuid);
				Log.v("Tourist", "strRegv3 :: " + strRegv3);
				result = HttpUtil.post(strRegv3, maPlist);
				JSONObject jsonObject = new JSONObject(result);
				Message msg = new Message();

				// 验证成功
				if (jsonObject.optInt("MsgCode") == 1 || jsonObject.optInt("MsgCode") == -12002) {
					// Reached for MsgCode 1 or -12002; optInt gives 0 when the field is missing,
					// so such a reply is not accepted. The tourist account and token are stored
					// before the info post, which reads the user ID from
					// ExamApplication.getAccountInfo().
					AccountInfo accountInfo = new AccountInfo();
					accountInfo.userId = jsonObject.optInt("UserID");

					accountInfo.userName = jsonObject.optString("UserName");
					accountInfo.password = jsonObject.optString("Password");
					accountInfo.isTourist = true;
					/* 保存用户信息 */
					ExamApplication.setIsLogoutTourist(false);

					ExamApplication.setToken(jsonObject.optString("Token"));
					ExamApplication.setAccountInfo(accountInfo);
					ExamApplication.setAccountInfoCach();
					ExamApplication.setMobileContext(jsonObject.optString("MobileContext"));
					ExamApplication.setPortrait(jsonObject.optString("Portrait"));
					ExamApplication.setRegMobile(jsonObject.optString("RegMobile"));

					MobclickAgent.onEvent(RegistUserInfoActivity.this, "regist_test");
				}
				// 用来反馈提示信息

				msg.obj = jsonObject.optString("Msg");

				// perfectMsg is sent whether or not the code was accepted, so the info post
				// follows every parsed reply; the perfectMsg case does not read msg.obj.
				msg.what = perfectMsg;
				
				mHandler.sendMessage(msg);
			} catch (Exception e) {

				e.printStackTrace();
				// -1 matches no named case, so it falls to the default branch, which dismisses the
				// dialog and shows the failure toast.
				mHandler.sendEmptyMessage(-1);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, LoginNewActivity reopens with flag 3 and the saved tab
		// index.
		Intent intent = new Intent(this, LoginNewActivity.class);
		intent.putExtra("flag", 3);
		intent.putExtra("index", currentIndex);
		startActivity(intent);
	}

	// 重写类BaseActivity 中 左边按钮方法
	@Override
	public void onBackTopPressed() {
		super.onBackTopPressed();
		// The top-left back button repeats the onBackPressed navigation.
		Intent intent = new Intent(this, LoginNewActivity.class);
		intent.putExtra("flag", 3);
		intent.putExtra("index", currentIndex);
		startActivity(intent);
	}

	// Handler
	private final int UpdateUserInfoSuccess = 0x444;
	private final int UpdateUserInfoFailed = 0x555;
	/**
	 * The handler is created on the UI thread, so worker results run on that thread, where the
	 * dialog and navigation calls are made.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UpdateUserInfoSuccess:
				mMyDialog.dismiss();
				// Logged-in registered users close the phone-login screen and this one; other
				// logged-in users clear the activity stack and open the main screen.
				if (ExamApplication.getLogined()) {
					if (ExamApplication.getAccountInfo().isRegist) {
						// 关闭LoginPhoneActivity下的所有
						if (ExamApplication.LoginPhoneActivity != null) {
							// 结束LoginPhoneActivity
							((LoginPhoneActivity) ExamApplication.LoginPhoneActivity).finish();
						}
						if (ExamApplication.RegistUserInfoActivity != null) {
							// 结束RegistUserInfoActivity
							((RegistUserInfoActivity) ExamApplication.RegistUserInfoActivity).finish();
						}
						// 当前界面结束
						finish();
					} else {
						// 关闭历史页面
						Utils.destoryAllActivitiys();
						IntentUtil.startMainActivity(RegistUserInfoActivity.this);
					}

				} else {
					// For users not yet logged in, the BindingPhoe extra leads to the
					// binding-success screen; otherwise the session is marked logged in and the
					// main screen opens. This screen finishes in both cases.
					if (getIntent().getBooleanExtra("BindingPhoe", false)) {
						IntentUtil.startPhoneBindingSuccessActivity(RegistUserInfoActivity.this);
					} else {

						ExamApplication.setLogined(true);

						IntentUtil.startMainActivity(RegistUserInfoActivity.this);
					}
					finish();
				}
				break;
			case UpdateUserInfoFailed:
				mMyDialog.dismiss();
				MyToast.show(RegistUserInfoActivity.this, "数据提交失败！", Toast.LENGTH_SHORT);
				break;
			case NextPhoneUpdate:
				mMyDialog.dismiss();
				Intent intent = null;
				// Only a true HintPassword extra selects PhoneBindingActivity.
				boolean HintPassword = getIntent().getExtras().getBoolean("HintPassword");
				if (HintPassword) {
					intent = new Intent(RegistUserInfoActivity.this, PhoneBindingActivity.class);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				break;
			case perfectMsg:
				// The info post runs off the UI thread, and the dialog stays up until its result
				// arrives.
				Utils.executeTask(new postUserMsgRunnable());
				break;
			// Handles the -1 from tourist registration and any other unmatched code.
			default:
				mMyDialog.dismiss();
				MyToast.show(RegistUserInfoActivity.this, "数据提交失败！", Toast.LENGTH_SHORT);
				break;
			}
		}
	};
}
