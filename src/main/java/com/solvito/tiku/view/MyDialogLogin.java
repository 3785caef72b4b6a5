/*
 * Shows a tip dialog and, on each show, runs a two-step login in the background. First the stored
 * login token is posted to the one-click login URL. On MsgCode 1 or -12002 the account fields are
 * saved into ExamApplication, and mLoginHandler starts UpdateUserInfo, which fetches the user's
 * status list; otherwise it shows a toast and closes the dialog. That second request builds its
 * URL from the user ID saved in step one. mUpdateUserInfoHandler then maps the result to the main
 * screen, a registration-info screen or a phone-info update screen, and dismisses the dialog.
 */
package com.solvito.tiku.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.util.DeviceUuidFactory;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyDialogLogin extends Dialog {

	private TextView mTextView;
	private Context context;
	private String token = "";
	/**
	 * Local codes that UpdateUserInfo sends to mUpdateUserInfoHandler to pick the follow-up
	 * screen; they differ from the server codes 1 and -1 that share the same switch.
	 */
	private static final int RegistUserInfo = 17;
	private static final int PhoneInfoUpdate = 34;
	private static final int RegistPhoneUnPerfect = 51;
	/**
	 * Passed as the "phoneUpdate" extra to both follow-up screens.
	 */
	private boolean mBphoneUpdate = true;
	/**
	 * Cleared by UpdateUserInfo when the status list holds -10004 or -10002, and passed as the
	 * "RegistUserInfo" extra to the phone update screen.
	 */
	private boolean mBRegistUserInfo = true;
	/**
	 * Handled in mLoginHandler by a toast chosen from the current network state.
	 */
	private static final int LOGIN_FAILED = 0x444;


	/**
	 * The context stored here is the one used later to start the follow-up activities, and the
	 * token is what the login request posts.
	 */
	public MyDialogLogin(Context context, int theme, String token) {
		super(context, theme);
		this.context = context;
		this.token = token;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_tip_msg); // MyDialog所关联的布局文件
		setCanceledOnTouchOutside(false);
		mTextView = (TextView) findViewById(R.id.tv_tip_msg);
	}

	/**
	 * Builds the same dialog without storing a context or token, so the login request posts an
	 * empty LoginToken value.
	 */
	public MyDialogLogin(Context context, int theme,
			boolean canceledOnTouchOutside) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_tip_msg); // MyDialog所关联的布局文件
		setCanceledOnTouchOutside(false);
		mTextView = (TextView) findViewById(R.id.tv_tip_msg);
	}

	/**
	 * Guards against a layout without the tip view, where findViewById returns null.
	 */
	public void setTextTip(String tip) {
		if (mTextView != null) {
			mTextView.setText(tip);
		}
	}

	@Override
	public void show() {
		// The dialog is visible before the request starts, and every call to show starts a new
		// login request.
		super.show();
		Utils.executeTask(new OneClickLoginRunnable());
	}

	class OneClickLoginRunnable implements Runnable {
		@Override
		public void run() {
			// The request body is a list of key/value maps holding a single pair, LoginToken
			// mapped to the token.
			List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> UserIDMap = new HashMap<String, String>();
			UserIDMap.put("key", "LoginToken");
			UserIDMap.put("value", "" + token);
			maPlist.add(UserIDMap);

			try {
				String DeviceUuid = DeviceUuidFactory.getDeviceUuid()
						.toString();
				String strRegv3;
				String result;
				JSONObject jsonObject;
				// A logged-in user gets the device UUID formatted into the URL template, while
				// anyone else gets an empty string in that slot.
				if (ExamApplication.getLogined()) {
					strRegv3 = String
							.format(ExamApplication.getInstance().getString(
									R.string.url_OneClickLogin), DeviceUuid);
				} else {
					strRegv3 = String.format(ExamApplication.getInstance()
							.getString(R.string.url_OneClickLogin), "");
				}

				// Runs on a worker thread; any network or JSON parse exception falls to the catch
				// and is reported as -1.
				result = HttpUtil.post(strRegv3, maPlist);
				jsonObject = new JSONObject(result);

				Message msg = new Message();
				// MsgCode -12002 is handled as a success here, and mLoginHandler chains to
				// UpdateUserInfo on both 1 and -12002.
				if (jsonObject.optInt("MsgCode") == 1
						|| jsonObject.optInt("MsgCode") == -12002) {
					// A fresh AccountInfo replaces the stored one, so subjectId is copied across
					// only when the user is already logged in.
					AccountInfo accountInfo = new AccountInfo();
					accountInfo.userId = jsonObject.optInt("UserID");
					accountInfo.userName = jsonObject.optString("UserName");
					accountInfo.password = jsonObject.optString("Password");
					accountInfo.isRegist = true;
					accountInfo.isTourist = false;
					ExamApplication.setIsLogoutTourist(false);
					if (ExamApplication.getLogined()) {
						accountInfo.subjectId = ExamApplication.getSubjectID();
					}
					// Token and account are saved before the handler runs, because UpdateUserInfo
					// reads the stored userId to build its URL.
					ExamApplication.setToken(jsonObject.optString("Token"));
					ExamApplication.setAccountInfo(accountInfo);
					ExamApplication.setAccountInfoCach();
					ExamApplication.setMobileContext(jsonObject
							.optString("MobileContext"));
					ExamApplication.setPortrait(jsonObject
							.optString("Portrait"));
					ExamApplication.setRegMobile(jsonObject
							.optString("RegMobile"));

				} else {
					// On any other MsgCode only an analytics event is logged here; the handler
					// shows the server's message.
					MobclickAgent.onEvent(ExamApplication.getInstance(),
							"Tourist_Regist_Erro");
				}
				msg.obj = jsonObject.optString("Msg");
				// The handler switches on the server's MsgCode. Any code other than 1, -12002 or -1
				// shows Msg as a toast and closes the dialog.
				msg.what = jsonObject.optInt("MsgCode");
				mLoginHandler.sendMessage(msg);

			} catch (Exception e) {
				e.printStackTrace();
				// An empty message carries no obj; the -1 branches never read it.
				mLoginHandler.sendEmptyMessage(-1);
			}
		}
	}

	/**
	 * Created during construction, so it runs on the looper of the thread that built the dialog,
	 * and the worker runnables post their results to it.
	 */
	private Handler mLoginHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// On success the dialog stays open while the second background request runs.
			case -12002:
			case 1:
				// 登陆成功
				Utils.executeTask(new UpdateUserInfo());
				break;

			case -1:
				// 不确定错误
				MyToast.show(ExamApplication.getInstance(), "登录异常!",
						Toast.LENGTH_LONG);
				MyDialogLogin.this.dismiss();
				break;
			case LOGIN_FAILED:
				// 登录失败
				if (!Utils.isNetConnected(ExamApplication.getInstance())) {
					MyToast.show(ExamApplication.getInstance(),
							R.string.no_net_work_message, Toast.LENGTH_LONG);
				} else {
					MyToast.show(
							ExamApplication.getInstance(),
							ExamApplication.getInstance().getString(
									R.string.login_failed), Toast.LENGTH_LONG);
				}
				MyDialogLogin.this.dismiss();
				break;

			default:
				MyToast.show(ExamApplication.getInstance(), msg.obj.toString(),
						Toast.LENGTH_LONG);
				MyDialogLogin.this.dismiss();
				break;
			}

		}
	};

	/**
	 * Loads the user's status list after login and turns it into a screen choice for
	 * mUpdateUserInfoHandler.
	 */
	class UpdateUserInfo implements Runnable {
		@Override
		public void run() {

			String url = getUpdateUserUrl();
			HttpDownload httpDownload;
			try {
				httpDownload = new HttpDownload(url);
				String strContent = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(strContent);
				Log.v("infoId", "strContent = " + strContent);
				if (jsonObject.optInt("MsgCode") == 1) {
					// The inner catch lets a missing NickName pass without stopping the
					// status-list handling below.
					try {
						AccountInfo accountInfo = ExamApplication
								.getAccountInfo();
						accountInfo.nickName = jsonObject.getString("NickName");
						ExamApplication.setAccountInfo(accountInfo);
						ExamApplication.setAccountInfoCach();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// getJSONArray throws if StatusList is absent; the outer catch then reports -1
					// through mLoginHandler.
					JSONArray jsonArray = jsonObject.getJSONArray("StatusList");
					List<Integer> list = new ArrayList<Integer>();
					for (int i = 0; i < jsonArray.length(); i++) {
						list.add(jsonArray.getInt(i));
					}
					// -10001 takes precedence, then -10004 or -10002, then -10003. Example:
					// [-10003, -10002] sends RegistUserInfo, while [5] or an empty list sends 1.
					if (!list.contains(-10001) && !list.contains(-10002)
							&& !list.contains(-10003) && !list.contains(-10004)) {
						mUpdateUserInfoHandler.sendEmptyMessage(1);
					} else {
						if (list.contains(-10001)) {
							mUpdateUserInfoHandler
									.sendEmptyMessage(RegistPhoneUnPerfect);
						} else {
							if (list.contains(-10004)
									|| list.contains(-10002)) {
								mUpdateUserInfoHandler
										.sendEmptyMessage(RegistUserInfo);
							} else if (list.contains(-10003)) {
								mUpdateUserInfoHandler
										.sendEmptyMessage(PhoneInfoUpdate);
							}
						}
					}

					// Checked independently of the branch above, so the flag is cleared whenever
					// registration info is still required.
					if (list.contains(-10004) || list.contains(-10002)) {
						mBRegistUserInfo = false;
					}

				} else {
					// Any MsgCode other than 1 is treated as an unknown error.
					mUpdateUserInfoHandler.sendEmptyMessage(-1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mLoginHandler.sendEmptyMessage(-1);
			}

		}

		/**
		 * Formats the stored account's userId into the phone-perfect URL template; it depends on
		 * the login step having saved the account info first.
		 */
		private String getUpdateUserUrl() {

			String userUrl = String.format(ExamApplication.getInstance()
					.getString(R.string.url_phone_perfect),
					ExamApplication.getAccountInfo().userId);
			return userUrl;

		}
	}

	private Handler mUpdateUserInfoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 登陆成功
				if (ExamApplication.getLogined()) {
					Utils.destoryAllActivitiys();
					IntentUtil.startMainActivity(context);
				} else {
					ExamApplication.setLogined(true);
					IntentUtil.startMainActivity(context);
				}
				MyDialogLogin.this.dismiss();
				break;

			case -1:
				// 不确定错误
				MyToast.show(ExamApplication.getInstance(), "登录异常!",
						Toast.LENGTH_LONG);
				MyDialogLogin.this.dismiss();
				break;
			// Both codes open the registration-info screen with HintPassword set to true.
			case RegistUserInfo:
			case RegistPhoneUnPerfect: {
				Bundle bundle = new Bundle();
				bundle.putBoolean("HintPassword", true);
				bundle.putBoolean("phoneUpdate", mBphoneUpdate);
				IntentUtil.startRegistUserInfoActivity(context, bundle);
				MyDialogLogin.this.dismiss();
				break;
			}

			case PhoneInfoUpdate: {
				Bundle InfoUpdateBundle = new Bundle();
				InfoUpdateBundle.putBoolean("phoneUpdate", mBphoneUpdate);
				InfoUpdateBundle.putBoolean("RegistUserInfo",
						mBRegistUserInfo);
				IntentUtil.startPhoneInforUpdateAcivity(context,
						InfoUpdateBundle);
				MyDialogLogin.this.dismiss();
				break;
			}
			default:
				MyToast.show(ExamApplication.getInstance(), msg.obj.toString(),
						Toast.LENGTH_LONG);
				MyDialogLogin.this.dismiss();
				break;
			}

		}

	};
}
