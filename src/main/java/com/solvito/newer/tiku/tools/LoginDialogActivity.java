/*
 * Shows a transparent activity with a progress dialog while it logs in with a token passed in the
 * starting intent, then decides where the user goes next. OneClickLoginRunnable posts the token,
 * stores the returned account in ExamApplication and reports the MsgCode to mLoginHandler. On
 * success that handler starts UpdateUserInfo, which reads the user's StatusList and reports to
 * mUpdateUserInfoHandler. That second handler opens the main screen, a registration screen or a
 * phone screen, and the failure paths dismiss the dialog, show a toast and close the activity.
 */
package com.solvito.newer.tiku.tools;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.util.DeviceUuidFactory;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginDialogActivity extends BaseActivity implements View.OnClickListener {

	private MyDialog mMyDialog;
	private String token="";
	private static final int RegistUserInfo = 17;
	/**
	 * Passed as phoneUpdate to both the registration screen and the phone screen.
	 */
	private boolean mBphoneUpdate = true;  //是否需要更新手机
	private boolean mBRegistUserInfo= true; //是否需要更新注册信息
	private static final int PhoneInfoUpdate = 34;
	private static final int RegistPhoneUnPerfect=51;// 手机信息唯一性问题
	private static final int LOGIN_FAILED=1092;//一键登录失败
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(7);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.acticity_login_dialog);
		hideTitleView();
		setLinearContentBg(R.color.transparent);
		// OneClickLoginRunnable sends this token. If the extra is absent the field becomes null
		// and is sent as the text "null".
		this.token=getIntent().getStringExtra("token");
		initView();
	}

	private void initView() {
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip("登录中...");
		mMyDialog.show();
		Utils.executeTask(new OneClickLoginRunnable());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	private void finishB(){
		finish();
		overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
	}
	/**
	 * The handler is created with the activity, so handleMessage runs on that thread's looper and
	 * does the UI work, while the runnables only send it messages.
	 */
	private Handler mLoginHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Reached only after the account has been stored, so UpdateUserInfo can read its
			// userId.
			case 1:
				Utils.executeTask(new UpdateUserInfo());
				break;
			case -1:
				mMyDialog.dismiss();
				MyToast.show(LoginDialogActivity.this, "登录异常!", Toast.LENGTH_LONG);
				finishB();
				break;
			// Sent when the server answers with MsgCode 1092. The toast tells a missing network
			// apart from a refused login.
			case LOGIN_FAILED:
				mMyDialog.dismiss();
				if(!Utils.isNetConnected(LoginDialogActivity.this)){
					MyToast.show(LoginDialogActivity.this, R.string.no_net_work_message, Toast.LENGTH_LONG);
				}else{
					MyToast.show(LoginDialogActivity.this, getString(R.string.login_failed), Toast.LENGTH_LONG);
				}
				finishB();
				break;
			// Any other MsgCode shows the server's Msg text, which optString turns into an empty
			// string rather than null when it is absent.
			default:
				mMyDialog.dismiss();
				MyToast.show(LoginDialogActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
				finishB();
				break;
			}
		}
	};
	@Override
	protected void onStop() {
		super.onStop();
		// Finishing in onStop closes this screen once a follow-up activity covers it, which is why
		// the registration and phone branches do not call finishB themselves.
		finishB();
	};
	class OneClickLoginRunnable implements Runnable{
		@Override
		public void run() {
			List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> UserIDMap = new HashMap<String, String>();
			UserIDMap.put("key", "LoginToken");
			UserIDMap.put("value", ""+token);// 登录Token
			maPlist.add(UserIDMap);

			try {
				String DeviceUuid=DeviceUuidFactory.getDeviceUuid().toString();

				// When the user is already logged in, the device UUID fills the URL's format
				// argument; otherwise an empty string does.
				String strRegv3;
				if(ExamApplication.getLogined()){
					strRegv3 = String.format(
							getString(R.string.url_OneClickLogin),DeviceUuid);
				}else{
					strRegv3 = String.format(
							getString(R.string.url_OneClickLogin),"");
				}
			
				String result = HttpUtil.post(strRegv3, maPlist);
				JSONObject jsonObject = new JSONObject(result);
				Message msg = new Message();
				// Both 1 and -12002 are treated as success and store the returned account. The
				// handler receives -12002 as 1, so both codes go on to fetch user info.
				if (jsonObject.optInt("MsgCode") == 1||jsonObject.optInt("MsgCode") == -12002) {
					AccountInfo accountInfo = new AccountInfo();
					accountInfo.userId = jsonObject.optInt("UserID");// 用户id
					accountInfo.userName = jsonObject.optString("UserName");// 用户名
					accountInfo.password = jsonObject.optString("Password");
					accountInfo.isRegist = true;
					accountInfo.isTourist = false;
					ExamApplication.setIsLogoutTourist(false);
					// Keeps the current subject only for a user who was already logged in; a fresh
					// login leaves subjectId at the AccountInfo default.
					if (ExamApplication.getLogined()) {
						accountInfo.subjectId = ExamApplication.getSubjectID();
					}
					ExamApplication.setToken(jsonObject.optString("Token"));
					ExamApplication.setAccountInfo(accountInfo);
					ExamApplication.setAccountInfoCach();
					ExamApplication.setMobileContext(jsonObject
							.optString("MobileContext"));
					ExamApplication.setPortrait(jsonObject
							.optString("Portrait"));
					ExamApplication.setRegMobile(jsonObject
							.optString("RegMobile"));
				}else{
					MobclickAgent.onEvent(ExamApplication.getInstance(),
							"Tourist_Regist_Erro");
				}
				msg.obj = jsonObject.optString("Msg");
				msg.what = jsonObject.optInt("MsgCode") == -12002 ? 1 : jsonObject.optInt("MsgCode");
				mLoginHandler.sendMessage(msg);
			} catch (Exception e) {
				// Network, format and JSON errors all end as -1, which shows the generic
				// login-error toast.
				e.printStackTrace();
				mLoginHandler.sendEmptyMessage(-1);
			}
		
		}		
	}
	
	class UpdateUserInfo implements Runnable {
		@Override
		public void run() {
			String url = getUpdateUserUrl();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String strContent = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(strContent);
				Log.v("infoId", "strContent = " + strContent);
				// A MsgCode other than 1 goes to the update handler as -1, while a thrown
				// exception goes to mLoginHandler as -1. Both paths show the same toast and close
				// the activity.
				if (jsonObject.optInt("MsgCode") == 1) {
					// NickName is read in its own try, so a missing nickname does not stop the
					// status checks below.
					try {
						AccountInfo accountInfo = ExamApplication
								.getAccountInfo();
						accountInfo.nickName = jsonObject.getString("NickName");
						ExamApplication.setAccountInfo(accountInfo);
						ExamApplication.setAccountInfoCach();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// getJSONArray throws when StatusList is missing, which lands in the outer
					// catch.
					JSONArray jsonArray = jsonObject.getJSONArray("StatusList");
					List<Integer> list = new ArrayList<Integer>();
					for (int i = 0; i < jsonArray.length(); i++) {
						list.add(jsonArray.getInt(i));
					}
					// The checks are ordered: -10001 wins, then -10004 or -10002, then -10003. For
					// example, a list of [-10003, -10002] goes to RegistUserInfo, and an empty
					// list counts as a complete login.
					if (list.contains(-10001) || list.contains(-10002)
							|| list.contains(-10003)|| list.contains(-10004)) {
						/* 手机信息不完整 */
						if (list.contains(-10001)) {
							// 手机唯一性问题 手机未验证或手机不唯一
							mUpdateUserInfoHandler
									.sendEmptyMessage(RegistPhoneUnPerfect);
						} else if (list.contains(-10004)||list.contains(-10002)) {
							// 昵称或密码为空
							mUpdateUserInfoHandler
									.sendEmptyMessage(RegistUserInfo);
						} else if (list.contains(-10003)) {
							// 手机已注册
							mUpdateUserInfoHandler
									.sendEmptyMessage(PhoneInfoUpdate);
						}
					} else {
						mUpdateUserInfoHandler.sendEmptyMessage(1);// 登录成功
					}
					// 昵称或密码为空时不再单独更新注册信息
					if (list.contains(-10004)||list.contains(-10002)) {
						// mBRegistUserInfo is read only by the PhoneInfoUpdate branch of
						// mUpdateUserInfoHandler.
						mBRegistUserInfo = false;
					}
				} else {
					mUpdateUserInfoHandler.sendEmptyMessage(-1);//登录失败
				}
			} catch (Exception e) {
				e.printStackTrace();
				mLoginHandler.sendEmptyMessage(-1);//登录异常
			}

		}

		/**
		 * 获取更新用户信息的Url
		 */
		private String getUpdateUserUrl() {
			// userId comes from the account that OneClickLoginRunnable stored before mLoginHandler
			// started this runnable.
			String userUrl = String
					.format(getString(R.string.url_phone_perfect),
							ExamApplication.getAccountInfo().userId);
			return userUrl;
		}

	}
	
	private Handler mUpdateUserInfoHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 用户信息完整
					// 登录成功
				mMyDialog.dismiss();
				// A user who was logged in before has all open activities destroyed before the
				// main screen starts; otherwise the logged-in flag is set first.
				if (ExamApplication.getLogined()) {
					Utils.destoryAllActivitiys();
					IntentUtil.startMainActivity(LoginDialogActivity.this);
					finishB();
				} else {
					ExamApplication.setLogined(true);
					IntentUtil.startMainActivity(LoginDialogActivity.this);
					finishB();
				}

				break;
			
			// Both problems open the same registration screen with HintPassword set. The activity
			// stays open until onStop finishes it.
			case RegistUserInfo:// 昵称密码为空
			case RegistPhoneUnPerfect://手机号不唯一
				mMyDialog.dismiss();
				Bundle bundle = new Bundle();// 传递参数
				bundle.putBoolean("HintPassword", true); // 昵称和密码为空
				bundle.putBoolean("phoneUpdate",
						mBphoneUpdate);// 是否更新手机
				IntentUtil.startRegistUserInfoActivity(LoginDialogActivity.this , bundle);

				break;

			case PhoneInfoUpdate:// 手机已注册
				
				mMyDialog.dismiss();
				Bundle InfoUpdateBundle = new Bundle();// 传递参数
				InfoUpdateBundle.putBoolean("phoneUpdate", mBphoneUpdate);// 是否更新手机
				InfoUpdateBundle.putBoolean("RegistUserInfo",
						mBRegistUserInfo); // 是否需要更新用户信息
				IntentUtil.startPhoneInforUpdateAcivity(LoginDialogActivity.this , InfoUpdateBundle);
				
				break;
			case -1:
				mMyDialog.dismiss();
				MyToast.show(LoginDialogActivity.this, "登录异常!", Toast.LENGTH_LONG);
				finishB();
				break;
			default:
				mMyDialog.dismiss();
				MyToast.show(LoginDialogActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
				finishB();
				break;
			}
		}
	};



}
