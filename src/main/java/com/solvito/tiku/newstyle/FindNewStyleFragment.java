/*
 * Builds the discovery tab: onCreateView inflates the layout, wires eight buttons to this click
 * handler and fills a horizontal RecyclerView, then onActivityCreated sets the exam countdown
 * label and loads the feature feed. The feed is read first from a per-subject SharedPreferences
 * cache and then downloaded in the background; each parsed result shows or hides the community
 * button and stores its link in the button's tag, which the click handler later reads. Every click
 * hands its action to TouristManager as a ClickListener and logs an analytics event inside it.
 * refresh repeats the countdown and feed load while the fragment is attached.
 */
package com.solvito.tiku.newstyle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.AlarmListActivity;
import com.solvito.newer.tiku.test_activity.AppRecommmedActivity;
import com.solvito.newer.tiku.test_activity.CouponAcitvity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.MicrocommunityActivity;
import com.solvito.newer.tiku.test_activity.TestGodActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.newer.tiku.wanneng.WanNengSearchActivity;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindNewStyleFragment extends BaseFragment implements View.OnClickListener {

	private View mainView;
	/**
	 * Set in onActivityCreated; the cache reads, the background download and the runOnUiThread
	 * posts in parserGuaGua all go through it, so they need that callback to have run first.
	 */
	private Activity mainActity;
	private LayoutInflater inflater;
	private Button btn_search, btn_recommend, btn_community, btn_app_extension, btn_alarm, btn_examtime, btn_lucky;

	private Button btn_kaoshen;
	private RecyclerView mRecyclerView;
	private NewStyleTeacherAdapter mAdapter;
	/**
	 * Public static, so every instance shares the same five fixed entries that initData hands to
	 * NewStyleTeacherAdapter.
	 */
	public static final String[] sCheeseStrings = new String[] { "晓贵", "晓晓", "晓洪", "洪晓", "晓天" };

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast means this fragment only works inside HomeActivity; the exam-time click later
		// casts back to call showDateDialog.
		mainActity = (HomeActivity) getActivity();
		// Must follow the mainActity assignment because the cache lookup and UI posts use it; the
		// countdown below relies on btn_examtime already bound in onCreateView.
		initLuckyShow();
		/*
		 * 距考试倒计时
		 */
		btn_examtime.setText(
				"距考试倒计时"
						+ HomeActivity.getShengYuDays(MySharedPreferences.getMySharedPreferences(mainActity)
								.getValue("ExamTime_" + VersionConfig.getSubjectParent(), ""))
						+ "天");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.new_style_fragment_find, null);
		this.inflater = inflater;
		btn_search = (Button) mainView.findViewById(R.id.btn_search);
		btn_recommend = (Button) mainView.findViewById(R.id.btn_recommend);
		btn_community = (Button) mainView.findViewById(R.id.btn_community);
		btn_kaoshen = (Button) mainView.findViewById(R.id.btn_kaoshen);
		btn_alarm = (Button) mainView.findViewById(R.id.btn_alarm);
		btn_examtime = (Button) mainView.findViewById(R.id.btn_examtime);
		btn_lucky = (Button) mainView.findViewById(R.id.btn_lucky);
		btn_app_extension = (Button) mainView.findViewById(R.id.btn_app_extension);
		mRecyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_View);
		btn_search.setOnClickListener(this);
		btn_recommend.setOnClickListener(this);
		btn_community.setOnClickListener(this);
		btn_app_extension.setOnClickListener(this);
		btn_alarm.setOnClickListener(this);
		btn_examtime.setOnClickListener(this);
		btn_lucky.setOnClickListener(this);
		btn_kaoshen.setOnClickListener(this);
		// Runs after the lookups above because it needs mRecyclerView.
		initData();
		return mainView;
	}

	private void initData() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		// Horizontal, so the entries scroll sideways in one row.
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mAdapter = new NewStyleTeacherAdapter(getActivity(), sCheeseStrings);
		mRecyclerView.setAdapter(mAdapter);
	}

	/**
	 * Loads the feed in two passes: cached content first for an immediate button state, then fresh
	 * content from the network. The cache key includes subjectParentId, so each subject keeps its
	 * own copy.
	 */
	private void initLuckyShow() {
		/**
		 * 获取刮刮卡
		 */
		String ShowCachString = MySharedPreferences.getMySharedPreferences(mainActity)
				.getValue("guagua_" + ExamApplication.subjectParentId, "");
		// An empty string is the default for a missing key and means nothing is cached, so parsing
		// is skipped.
		if (!"".equals(ShowCachString)) {
			// use cache data ...
			try {
				// A bad cached body is caught here so the network fetch below still runs.
				parserGuaGua(ShowCachString);
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		// The download runs inside the Runnable given to Utils.executeTask, which is why
		// parserGuaGua changes views only through runOnUiThread.
		Utils.executeTask(new Runnable() {

			@Override
			public void run() {
				try {
					HttpDownload httpDownload = new HttpDownload(getLuckyShowURL());
					String strContent = httpDownload.getContent();
					// Parsing happens before caching, so a body that throws while parsing is never
					// written; the cache keeps the last body that parsed.
					parserGuaGua(strContent);
					MySharedPreferences.getMySharedPreferences(mainActity).setValue(
							"guagua_" + ExamApplication.subjectParentId, strContent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			private String getLuckyShowURL() {
				String strLucyShowUrl = getString(R.string.url_lucky_funcs);
				return strLucyShowUrl;
			}
		});

	}

	/**
	 * Example: {"MsgCode":1,"Funcs":[{"FuncType":200,"FuncHref":"h"}]} makes the community button
	 * visible with tag "h"; MsgCode 0, or no FuncType 200 entry, hides it.
	 */
	protected void parserGuaGua(String strContent) throws Exception {
		System.out.println("shequ:" + strContent);
		boolean has200 = false;

		JSONObject jsonObject = new JSONObject(strContent);
		// optInt yields 0 when MsgCode is absent, so such a body is treated like a failure and
		// ends with the button hidden.
		if (jsonObject.optInt("MsgCode") == 1) {
			// getJSONArray throws when Funcs is missing; the exception leaves before the hide
			// step, so the button keeps its previous state.
			JSONArray jsonArray = jsonObject.getJSONArray("Funcs");
			for (int i = 0; i < jsonArray.length(); i++) {
				final JSONObject jsonFuncs = jsonArray.getJSONObject(i);
				// Each matching entry posts its own update; posts run in order, so with several
				// FuncType 200 entries the last one's FuncHref ends up as the tag.
				if (jsonFuncs.optInt("FuncType") == 200) {
					has200 = true;
					mainActity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							btn_community.setVisibility(View.VISIBLE);
							btn_community.setTag(jsonFuncs.optString("FuncHref"));
						}
					});
				}
			}
		}
		if (!has200) {
			mainActity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					btn_community.setVisibility(View.GONE);
				}
			});
		}

	}

	@Override
	public void onClick(View view) {
		// Cases that pass true also pass a prompt text to TouristManager; the others use the
		// overload without text.
		switch (view.getId()) {

		case R.id.btn_alarm:
			TouristManager.onClick(getActivity(), 3, 0, false, new TouristManager.ClickListener() {
				public void onClick() {
					MobclickAgent.onEvent(mainActity, "V3_btn_alarm");
					startActivity(new Intent(mainActity, AlarmListActivity.class));
				}

			}, -1);
			break;

		case R.id.btn_examtime:
			TouristManager.onClick(getActivity(), 3, 0, false, new TouristManager.ClickListener() {
				public void onClick() {
					MobclickAgent.onEvent(mainActity, "V3_btn_examtime");
					((HomeActivity) mainActity).showDateDialog(true,
							MySharedPreferences.getMySharedPreferences(mainActity).getValue(
									"ExamTime_" + VersionConfig.getSubjectParent(), ""), btn_examtime);
				}

			}, -1);
			break;
		case R.id.btn_search:
			TouristManager.onClick(getActivity(), 3, 0, true, "登录/注册后即可搜索题目。", new TouristManager.ClickListener() {
				public void onClick() {
					MobclickAgent.onEvent(getActivity(), "V3_TopicSearch");
					startActivity(new Intent(mainActity, WanNengSearchActivity.class));
				}

			}, -1);
			break;
		case R.id.btn_recommend:
			TouristManager.onClick(getActivity(), 3, 0, true, "登录/注册后即可参与有奖活动。", new TouristManager.ClickListener() {
				public void onClick() {
					MobclickAgent.onEvent(getActivity(), "V3_SettingRecommendMine");
					startActivity(new Intent(mainActity, CouponAcitvity.class));
				}

			}, -1);
			break;
		case R.id.btn_lucky:
			TouristManager.onClick(getActivity(), 3, 0, true, "登录/注册后即可参与幸运活动。", new TouristManager.ClickListener() {
				public void onClick() {
					MobclickAgent.onEvent(mainActity, "V3_XYEvent");
					Bundle Luckybundle = new Bundle();
					// The URL is whatever tag btn_lucky holds when clicked.
					Luckybundle.putString("LuckyURL", (String) btn_lucky.getTag());
					IntentUtil.startLuckyEventActivity(mainActity, Luckybundle);
				}

			}, -1);
			break;
		case R.id.btn_kaoshen:
			TouristManager.onClick(getActivity(), 3, 0, false, new TouristManager.ClickListener() {
				public void onClick() {
					MobclickAgent.onEvent(mainActity, "btn_findNew_kaoshen");
					startActivity(new Intent(mainActity, TestGodActivity.class));
				}

			}, -1);
			break;
		case R.id.btn_app_extension:
			TouristManager.onClick(getActivity(), 3, 0, false, new TouristManager.ClickListener() {
				public void onClick() {
					MobclickAgent.onEvent(mainActity, "V3_btn_app_extension");
					startActivity(new Intent(mainActity, AppRecommmedActivity.class));
				}

			}, -1);
			break;
		case R.id.btn_community:
			TouristManager.onClick(getActivity(), 3, 0, false, new TouristManager.ClickListener() {
				public void onClick() {
					MobclickAgent.onEvent(mainActity, "V3_XYWeiSheQu");
					Bundle SheQubundle = new Bundle();
					// The tag is the FuncHref stored by parserGuaGua.
					SheQubundle.putString("SheQuURL", (String) btn_community.getTag());
					Intent intent = new Intent(mainActity, MicrocommunityActivity.class);
					intent.putExtras(SheQubundle);
					// Started from the activity so overridePendingTransition right after applies
					// the right-to-left slide to this launch.
					mainActity.startActivity(intent);
					// 从右边滑入到左边
					mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

				}

			}, -1);
			break;
		default:
			break;
		}
	}

	public void refresh() {
		// The null check covers a call before onCreateView, and isAdded covers a detached
		// fragment.
		if (btn_examtime != null && isAdded()) {
			String packageName = Utils.getPackageName();

			// The countdown helper depends on the package name; any name other than these two
			// leaves the label unchanged.
			if ("wannengku".equalsIgnoreCase(packageName)) {
				btn_examtime.setText(
						"距考试倒计时"
								+ WanNengHomeActivity.getShengYuDays(MySharedPreferences.getMySharedPreferences(mainActity)
										.getValue("ExamTime_" + VersionConfig.getSubjectParent(), ""))
								+ "天");
			} else if ("wantiku".equalsIgnoreCase(packageName)) {
				btn_examtime.setText(
						"距考试倒计时"
								+ HomeActivity.getShengYuDays(MySharedPreferences.getMySharedPreferences(mainActity)
										.getValue("ExamTime_" + VersionConfig.getSubjectParent(), ""))
								+ "天");
			}
		}
		// getString in the URL helper needs the fragment to be attached, so the feed reload is
		// skipped otherwise.
		if (isAdded()) {
			initLuckyShow();
		}
	}

}
