/*
 * Builds the discovery tab of the home screen. It shows a set of buttons that open search,
 * coupons, community, alarms, live courses and other screens, plus an exam countdown and a
 * score-inquiry entry. onCreateView inflates the layout and wires every button to onClick.
 * onActivityCreated then caches the host activity, loads the lucky-feature config and fills the
 * countdown, so it needs the views to exist already. Each onResume starts background requests
 * whose answers come back through runOnUiThread or mHandler to show or hide the score-inquiry
 * entry and its red point, while IsResultVisible carries the status answer from one resume to the
 * next.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.scoreinquire.ScoreInquireActivity;
import com.solvito.newer.tiku.test_activity.AlarmListActivity;
import com.solvito.newer.tiku.test_activity.AppRecommmedActivity;
import com.solvito.newer.tiku.test_activity.CouponAcitvity;
import com.solvito.newer.tiku.test_activity.MaskHomeActivity;
import com.solvito.newer.tiku.test_activity.MicrocommunityActivity;
import com.solvito.newer.tiku.test_activity.TestGodActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.newer.tiku.wanneng.WanNengSearchActivity;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.vod.LiveVodMainActivity;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so a single switch on the view id in onClick serves
 * every clickable view.
 */
public class MaskFindNewFragment extends BaseFragment implements
		View.OnClickListener {

	private Button btn_search;
	private Button btn_recommend;
	private Button btn_community;
	private Button btn_kaoshen;
	private Button btn_vip;
	private Button btn_app_extension;
	private Button btn_alarm;
	private Button btn_examtime;
	private Button btn_lucky;
	private RelativeLayout layout_result_inquiry;
	private TextView red_point;
	/**
	 * Stays null until onActivityCreated runs, yet the worker-thread code in initLuckyShow and
	 * StatusConfigRunnable reads it.
	 */
	private Activity mainActity;
	/**
	 * Starts true so that the first onResume also runs the score-check request, before any status
	 * answer has arrived.
	 */
	private boolean IsResultVisible=true;
	/**
	 * These are message codes for mHandler, compared against msg.what. They are plain public ints,
	 * not constants.
	 */
	public int SUCCESS = 0x11;// 成功
	public int FAILED = 0x22;// 失败
	private LayoutInflater inflater;

	private View mainView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast throws ClassCastException unless the host is a MaskHomeActivity. It must come
		// before initLuckyShow, which reads preferences through mainActity.
		mainActity = (MaskHomeActivity) getActivity();
		initLuckyShow();
		// The exam date is stored per subject under "ExamTime_" plus the subject parent. When
		// nothing is stored, the empty default goes straight to getShengYuDays.
		btn_examtime.setText("距考试倒计时"
				+ MaskHomeActivity.getShengYuDays(MySharedPreferences
						.getMySharedPreferences(mainActity).getValue(
								"ExamTime_" + VersionConfig.getSubjectParent(),
								"")) + "天");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflating with a null parent means the root's layout params from the XML are not
		// applied.
		mainView = inflater.inflate(R.layout.new_fragment_find_mask, null);
		this.inflater = inflater;
		btn_search = (Button) mainView.findViewById(R.id.btn_search);
		btn_recommend = (Button) mainView.findViewById(R.id.btn_recommend);
		btn_community = (Button) mainView.findViewById(R.id.btn_community);
		btn_kaoshen = (Button) mainView.findViewById(R.id.btn_kaoshen);
		btn_vip = (Button) mainView.findViewById(R.id.btn_vip);
		layout_result_inquiry = (RelativeLayout) mainView
				.findViewById(R.id.layout_result_inquiry);
		red_point=(TextView) mainView.findViewById(R.id.red_point);
		btn_alarm = (Button) mainView.findViewById(R.id.btn_alarm);
		btn_examtime = (Button) mainView.findViewById(R.id.btn_examtime);
		btn_lucky = (Button) mainView.findViewById(R.id.btn_lucky);
		btn_app_extension = (Button) mainView
				.findViewById(R.id.btn_app_extension);
		btn_search.setOnClickListener(this);
		btn_recommend.setOnClickListener(this);
		btn_community.setOnClickListener(this);
		btn_app_extension.setOnClickListener(this);
		btn_alarm.setOnClickListener(this);
		btn_examtime.setOnClickListener(this);
		btn_lucky.setOnClickListener(this);
		btn_kaoshen.setOnClickListener(this);
		btn_vip.setOnClickListener(this);
		layout_result_inquiry.setOnClickListener(this);
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both requests start in the same call, so the check below reads the value left by the
		// previous status answer, or the initial true on the first resume.
		Utils.executeTask(new StatusConfigRunnable());
		if(IsResultVisible){
			Utils.executeTask(new IsGetUserCheckScoreInfoRunnable());
		}
	}

	/**
	 * Renders the lucky config from the cached copy right away, then refreshes it from the network
	 * on a worker thread. The cache key is per subject, "guagua_" plus subjectParentId.
	 */
	private void initLuckyShow() {
		String content = MySharedPreferences
				.getMySharedPreferences(mainActity).getValue(
						"guagua_" + ExamApplication.subjectParentId, "");
		// An empty string means nothing has been cached yet for this subject.
		if (!"".equals(content)) {
			try {
				// A cached copy that fails to parse is only logged, and the network refresh below
				// still runs.
				parserGuaGua(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					HttpDownload hDown = new HttpDownload(getLuckyShowURL());
					String content = hDown.getContent();
					parserGuaGua(content);
					// The download is cached only after parserGuaGua returns, so a response that
					// fails to parse never replaces the previous cache.
					MySharedPreferences
							.getMySharedPreferences(mainActity)
							.setValue(
									("guagua_" + ExamApplication.subjectParentId),
									content);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}

			private String getLuckyShowURL() {
				String url = getString(R.string.url_lucky_funcs);
				return url;
			}
		});
	}

	/**
	 * Can run on the UI thread for the cached copy or on a worker thread for the download. It
	 * throws on text that is not a JSON object.
	 */
	protected void parserGuaGua(String content) throws Exception {
		System.out.println("shequ:" + content);
		JSONObject topObj = new JSONObject(content);
		boolean has200 = false;
		// optInt yields 0 when MsgCode is missing, so such a response skips the loop.
		if (topObj.optInt("MsgCode") == 1) {
			// getJSONArray throws when Funcs is absent or not an array, so a MsgCode of 1 without
			// Funcs ends in the caller's catch.
			JSONArray funcs = topObj.getJSONArray("Funcs");
			for (int i = 0; i < funcs.length(); i++) {
				JSONObject obj = funcs.getJSONObject(i);
				if (obj.optInt("FuncType") == 200) {
					has200 = true;
					// Posted through the activity because this loop may be running on a worker
					// thread.
					mainActity.runOnUiThread(new Runnable() {
						public void run() {
						}
					});
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_alarm:
			// The action is handed to TouristManager.onClick as a ClickListener instead of running
			// directly, so whether and when it runs is decided by that call. The same pattern
			// repeats for every case except the score inquiry.
			TouristManager.onClick(getActivity(), 3, 0, false,
					new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							MobclickAgent.onEvent(mainActity, "V3_btn_alarm");
							startActivity(new Intent(mainActity,
									AlarmListActivity.class));
						}
					},-1);
			break;
		case R.id.btn_examtime:
			TouristManager.onClick(getActivity(), 3, 0, false,
					new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							MobclickAgent.onEvent(mainActity,
									"V3_btn_examtime");
							((MaskHomeActivity) mainActity).showDateDialog(
									true,MySharedPreferences
									.getMySharedPreferences(mainActity)
									.getValue(
											"ExamTime_"
													+ VersionConfig
															.getSubjectParent(),
											""), btn_examtime);
						}
					},-1);
			break;
		// This is the only entry that opens its screen without going through TouristManager.
		case R.id.layout_result_inquiry:
			MobclickAgent.onEvent(getActivity(), "score_query_entry");
			ScoreInquireActivity.show(getActivity());
			break;
		case R.id.btn_search:
			// This overload also takes a prompt text, which asks the user to log in or register
			// before searching.
			TouristManager.onClick(getActivity(), 3, 0, true,
					"登录/注册后即可搜索题目。", new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							MobclickAgent.onEvent(getActivity(), "V3_TopicSearch");
							startActivity(new Intent(mainActity, WanNengSearchActivity.class));
						}
					},-1);
			break;
		case R.id.btn_vip:
			TouristManager.onClick(getActivity(), 2, 8, false,
					new TouristManager.ClickListener() {

						@Override
						public void onClick() {
							MobclickAgent.onEvent(getActivity(),
									"V3_live_btn_openvip");
							startActivity(new Intent(getActivity(),
									LiveVodMainActivity.class));
						}
					},-1);
			break;
		case R.id.btn_recommend:
			TouristManager.onClick(getActivity(), 3, 0, true,
					"登录/注册后即可参与有奖活动。", new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							MobclickAgent.onEvent(getActivity(), "V3_SettingRecommendMine");
							startActivity(new Intent(mainActity, CouponAcitvity.class));
						}
					},-1);
			break;
		case R.id.btn_lucky:
			TouristManager.onClick(getActivity(), 3, 0, true,
					"登录/注册后即可参与幸运活动。", new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							MobclickAgent.onEvent(mainActity,
									"V3_XYEvent");
							Bundle Luckybundle = new Bundle();
							// The button's tag is passed as the URL. A null tag puts null into the
							// bundle, and a tag that is not a String throws ClassCastException.
							Luckybundle.putString("LuckyURL",
									(String) btn_lucky.getTag());
							IntentUtil.startLuckyEventActivity(mainActity,Luckybundle);
						}
					},-1);
			break;
		case R.id.btn_kaoshen:
			TouristManager.onClick(getActivity(), 3, 0, false,
					new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							MobclickAgent.onEvent(mainActity,
									"btn_findNew_kaoshen");
							startActivity(new Intent(mainActity,
									TestGodActivity.class));
						}

					},-1);
			break;
		case R.id.btn_app_extension:
			TouristManager.onClick(getActivity(), 3, 0, false,
					new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							MobclickAgent.onEvent(mainActity,
									"V3_btn_app_extension");
							startActivity(new Intent(mainActity,
									AppRecommmedActivity.class));
						}
					},-1);
			break;
		case R.id.btn_community:
			TouristManager.onClick(getActivity(), 3, 0, false,
					new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							MobclickAgent
									.onEvent(mainActity, "V3_XYWeiSheQu");
							Bundle SheQubundle = new Bundle();
							SheQubundle.putString("SheQuURL",
									(String) btn_community.getTag());
							Intent intent = new Intent(mainActity,
									MicrocommunityActivity.class);
							intent.putExtras(SheQubundle);
							mainActity.startActivity(intent);
							// Called right after startActivity so the custom slide animation
							// replaces the default transition.
							mainActity.overridePendingTransition(
									R.anim.animation_right_in,
									R.anim.animation);
						}
					},-1);
			break;
		}
	}

	/**
	 * Re-reads the stored exam date and reloads the lucky config. It can be called from outside,
	 * so it first checks that the views exist and the fragment is attached.
	 */
	public void refresh() {
		if (btn_examtime != null && isAdded()) {
			String name = Utils.getPackageName();
			// The day count comes from the home activity that matches the package name. Any other
			// package name leaves the button text unchanged.
			if ("wannengku".equalsIgnoreCase(name)) {
				btn_examtime.setText("距考试倒计时"
						+ WanNengHomeActivity.getShengYuDays(MySharedPreferences
								.getMySharedPreferences(mainActity).getValue(
										"ExamTime_"
												+ VersionConfig
														.getSubjectParent(),
										"")) + "天");
			} else if ("wantiku".equalsIgnoreCase(name)) {
				btn_examtime.setText("距考试倒计时"
						+ MaskHomeActivity
								.getShengYuDays(MySharedPreferences
										.getMySharedPreferences(mainActity)
										.getValue(
												"ExamTime_"
														+ VersionConfig
																.getSubjectParent(),
												"")) + "天");
			}
		}

		// Checked separately from the countdown so that the config still reloads when only the
		// view check above fails.
		if (isAdded()) {
			initLuckyShow();
		}
	}

	/**
	 * Asks the server whether the user has score-check info and reports the outcome to mHandler as
	 * SUCCESS or FAILED.
	 */
	class IsGetUserCheckScoreInfoRunnable implements Runnable {

		private String getExerciseCountURL() {
			String url = getString(R.string.url_IsGetUserCheckScoreInfo);
			return url;
		}

		@Override
		public void run() {
			String url = getExerciseCountURL();
			HttpDownload httpDl = null;
			try {
				httpDl = new HttpDownload(url);
				String result = httpDl.getContent();
				JSONObject object = new JSONObject(result);
				// optInt gives 0 for a missing key, so an answer without S, or without Data,
				// counts as FAILED.
				int code = object.optInt("S");
				if (code == 1) {
					int state = object.optInt("Data");
					if(state==1){
						mHandler.sendEmptyMessage(SUCCESS);
					}else {
						mHandler.sendEmptyMessage(FAILED);
					}
				} else {
					mHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				// Network and parse errors also send FAILED, so a failed request hides the red
				// point too.
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * This class posts its updates with runOnUiThread on the host activity. If the fragment is detached
	 * before the request finishes, getActivity() can return null there.
	 */
	class StatusConfigRunnable implements Runnable {

		private String getExerciseCountURL() {
			String url = getString(R.string.url_StatusConfig);
			return url;
		}

		@Override
		public void run() {
			String url = getExerciseCountURL();
			HttpDownload httpDl = null;
			try {
				httpDl = new HttpDownload(url);
				String result = httpDl.getContent();
				JSONObject object = new JSONObject(result);
				int code = object.optInt("S");
				if (code == 1) {
					int state = object.optInt("Data");
					if(state==1){
						// Data == 1 keeps the score-check request enabled for the next onResume;
						// every other outcome below, including a parse or network exception, turns
						// it off. Only this branch shows the inquiry entry; the others hide it.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								IsResultVisible=true;
								layout_result_inquiry.setVisibility(View.VISIBLE);
							}
						});
					}else {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								IsResultVisible=false;
								layout_result_inquiry.setVisibility(View.GONE);
							}
						});
					}
				} else {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							IsResultVisible=false;
							layout_result_inquiry.setVisibility(View.GONE);
						}
					});
				}
			} catch (Exception e) {
				mainActity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						IsResultVisible=false;
						layout_result_inquiry.setVisibility(View.GONE);
					}
				});
				e.printStackTrace();
			}
		}

	}

	/**
	 * A Handler made with no arguments is bound to the looper of the thread that creates the
	 * fragment. Messages sent from the worker thread run there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only FAILED changes the view. SUCCESS leaves the red point as the layout set it.
			if (msg.what == FAILED) {
				red_point.setVisibility(View.GONE);
			}
		}
	};
}
