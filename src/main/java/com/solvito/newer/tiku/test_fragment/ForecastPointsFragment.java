/*
 * Shows a predicted-score report for one subject and one user inside a scroll view, with animated
 * counters, a score line chart, a distribution chart and a tree list of report sections.
 * onCreateView binds the views and loads the tree list: any cached copy is shown at once, then
 * StandardReportRunnable downloads a fresh one on a worker thread and hands it to the UI through
 * `handler`. onActivityCreated then fills the score data, either from the content passed to the
 * constructor or from PredictScoreRunnable's download. parseDataReportJson copies JSON fields into
 * mDataReportInfo and arrayList, and refreshView shows them. A scroll listener starts each panel's
 * animation once that panel is fully on screen.
 */
package com.solvito.newer.tiku.test_fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.ReportTreeViewAdapter;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.DataReportInfo;
import com.solvito.tiku.info.StandardReportInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.json.StandardReportParser;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CavasBgView;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.NormalDistributionView;
import com.solvito.tiku.view.RunningTextView;
import com.solvito.tiku.view.ScoreLineChartView;
import com.solvito.wantiku.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built through a constructor with arguments instead of a no-argument one, so the lint check for
 * that is suppressed here and on the constructor.
 */
@SuppressLint("ValidFragment")
public class ForecastPointsFragment extends Fragment {

	private ColorTextView mNoText1;
	private ColorTextView mNoText2;

	private ColorImageView mTitleBg;
	private ColorTextView mTitleText1;
	private RunningTextView mTitleText2;
	private ColorTextView mTitleText3;

	public ListView mListView;
	public MyScrollView scrollView;

	private RunningTextView mAllTopOne;
	private RunningTextView mMyRank1;
	private RunningTextView mMyRank1Totle;
	private RunningTextView mQuestionNumber;
	private RunningTextView mCorrectRate;
	private RunningTextView mAllQuestionNumber;
	private RunningTextView mMyRank2;
	private RunningTextView mMyRank2Totle;

	private CavasBgView mCavasBgView;
	private ScoreLineChartView mScoreLineChartView;

	private CavasBgView mCavasBgView1;
	private NormalDistributionView mNormalDistributionView;
	private ColorTextView mForecastDataFen;

	private RunningTextView mDurationDay;
	private RunningTextView mDurationLen;
	private RunningTextView mDurationLenUnit;
	private RunningTextView mExamCount;
	private ColorTextView mGeneratorDate;

	private ColorLinearLayout mYuceFenPanel;
	private ColorLinearLayout mYuceFenFenBuPanel;
	private ColorLinearLayout mBottom;
	private LinearLayout mYuceFenFenbuPanelTitle;
	/**
	 * Scroll-animation triggers, one per panel; true means that panel's animation has not yet
	 * played for the current data.
	 */
	private boolean mYuceFenPanel_Flag = true;
	private boolean mYuceFenFenBuPanel_Flag = true;
	private boolean mBottom_Flag = true;

	private MyDialog mMyDialog;

	private StandardReportInfo mStandardReportInfo;
	private DataReportInfo mDataReportInfo;
	private List<TreeElementInfo> mList;
	private ReportTreeViewAdapter mTreeViewAdapter;

	private SlidingUpPanelLayout mLayout;
	/**
	 * Predicted-score series from UserPredictScoreList, passed to the line chart with SubjectScore
	 * as its scale.
	 */
	private ArrayList<Float> arrayList = new ArrayList<Float>();
	private MySharedPreferences mMySharedPreferences;
	/**
	 * Cached tree-list JSON read in initData; StandardReportRunnable compares each download with
	 * it to decide whether the list needs rebuilding.
	 */
	private String value = "";
	/**
	 * Message codes for `handler`: Success carries the downloaded tree list, and Failed is sent on
	 * parse or network errors or when the download matches the cache.
	 */
	private final int Success = 0x0111;
	private final int Failed = 0x0222;
	private int SubjectId = -1;
	private String mContent;
	private int mSubjecId;
	private int mUserID;

	/**
	 * mLayout may be null, and every use checks for that. A null or empty content makes
	 * onActivityCreated download the score report instead of parsing this string.
	 */
	@SuppressLint("ValidFragment")
	public ForecastPointsFragment(SlidingUpPanelLayout mLayout, String content) {
		super();
		this.mLayout = mLayout;
		this.mContent = content;
	}

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds the fragment; worker threads post their list updates here.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Replaces the whole tree list in place, so the adapter bound in initData keeps its
			// list reference. Failed and any other code are ignored, which leaves the list as it
			// was.
			case Success:
				List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) msg.obj;
				mList.clear();
				mList.addAll(SpecialFirstList);
				mTreeViewAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}

		}
	};

	private void initView(View view) {
		mTitleBg = (ColorImageView) view.findViewById(R.id.title_bg);

		mNoText1 = (ColorTextView) view.findViewById(R.id.no_text1);
		mNoText2 = (ColorTextView) view.findViewById(R.id.no_text2);

		mTitleText1 = (ColorTextView) view.findViewById(R.id.title_text1);

		mTitleText2 = (RunningTextView) view.findViewById(R.id.title_text2);
		// The title score counter uses the pattern "0"; the other counters get "#" before each
		// playNumber call.
		mTitleText2.setFormat("0");

		mTitleText3 = (ColorTextView) view.findViewById(R.id.title_text3);

		mListView = (ListView) view.findViewById(R.id.list);
		scrollView = (MyScrollView) view.findViewById(R.id.scrollView);
		scrollView.setScrollListener(new MyScrollView.ScrollListener() {

			@Override
			public void scrollOritention(int l, int t, int oldl, int oldt) {

				// Each panel animates once its bottom edge scrolls above the screen bottom: its flag
				// is cleared then, and set back to true when a downloaded report arrives.
				if (mYuceFenPanel_Flag) {
					int[] location = new int[2];
					mYuceFenPanel.getLocationInWindow(location);
					int height = mYuceFenPanel.getHeight();
					// location[1] is the panel's top in window coordinates, so top plus height is
					// its bottom edge; the test passes only when that bottom edge lies above the
					// screen height.
					if ((location[1] + height) < UiUtil.getScreenHeight()) {
						mYuceFenPanel_Flag = false;
						mScoreLineChartView.startDrawLine();
					}
				}

				if (mYuceFenFenBuPanel_Flag) {
					int[] location = new int[2];
					mYuceFenFenBuPanel.getLocationInWindow(location);
					int height = mYuceFenFenBuPanel.getHeight();
					if ((location[1] + height) < UiUtil.getScreenHeight()) {
						mYuceFenFenBuPanel_Flag = false;
						// A negative predicted score is drawn as 0, so the chart is still drawn
						// when the user has no prediction.
						if (mDataReportInfo.UserPredictScore >= 0) {
							mNormalDistributionView.setData(
									mDataReportInfo.SubjectScore,
									mDataReportInfo.UserPredictScore,
									mDataReportInfo.PredictScoreMaxUsers);
							mNormalDistributionView.doDraw();
						} else {
							mNormalDistributionView.setData(
									mDataReportInfo.SubjectScore, 0,
									mDataReportInfo.PredictScoreMaxUsers);
							mNormalDistributionView.doDraw();
						}
					}
				}

				if (mBottom_Flag) {
					int[] location = new int[2];
					mBottom.getLocationInWindow(location);
					int height = mBottom.getHeight();

					if ((location[1] + height) < UiUtil.getScreenHeight()) {
						mBottom_Flag = false;
						// Negative values are left undrawn, so a counter keeps its layout text
						// when the report lacks that value.
						if (mDataReportInfo.DurationDay >= 0) {
							mDurationDay.setFormat("#");
							mDurationDay.playNumber(mDataReportInfo.DurationDay);
						}

						if (mDataReportInfo.DurationLen >= 0) {
							// Durations under 60 are shown as they are with the " 秒" unit. Larger
							// ones are divided by 60 with integer division and shown with " 分":
							// for example, 150 becomes 2 and the remainder of 30 is dropped.
							if (mDataReportInfo.DurationLen < 60) {
								mDurationLen.setFormat("#");
								mDurationLenUnit.setText(" 秒");
								mDurationLen
										.playNumber(mDataReportInfo.DurationLen);
							} else {
								int min = mDataReportInfo.DurationLen / 60;
								mDurationLen.setFormat("#");
								mDurationLen.playNumber(min);
								mDurationLenUnit.setText(" 分");
							}

						}

						if (mDataReportInfo.ExamCount >= 0) {
							mExamCount.setFormat("#");
							mExamCount.playNumber(mDataReportInfo.ExamCount);
						}
					}
				}

			}
		});
		mAllTopOne = (RunningTextView) view.findViewById(R.id.all_top_one);
		mMyRank1 = (RunningTextView) view.findViewById(R.id.my_rank1);
		mMyRank1Totle = (RunningTextView) view.findViewById(R.id.my_rank1_total);
		mQuestionNumber = (RunningTextView) view
				.findViewById(R.id.question_number);
		mCorrectRate = (RunningTextView) view.findViewById(R.id.correct_rate);
		mAllQuestionNumber = (RunningTextView) view
				.findViewById(R.id.all_question_number);
		mMyRank2 = (RunningTextView) view.findViewById(R.id.my_rank2);
		mMyRank2Totle = (RunningTextView) view.findViewById(R.id.my_rank2_total);

		mCavasBgView = (CavasBgView) view.findViewById(R.id.cavas_bg_view);
		mScoreLineChartView = (ScoreLineChartView) view
				.findViewById(R.id.score_line_chart_view);

		mCavasBgView1 = (CavasBgView) view.findViewById(R.id.cavas_bg_view1);
		mNormalDistributionView = (NormalDistributionView) view
				.findViewById(R.id.normal_distribution_view);
		mNormalDistributionView.setListener(new NormalDistributionView.Listener() {

			@Override
			public void OnComplete() {
				// Called when the distribution chart finishes drawing; the score label is placed
				// only for a positive prediction. The listener reads mForecastDataFen when it
				// runs, so the assignment further down is in place by then.
				if (mDataReportInfo.UserPredictScore > 0) {

					int titleHeight = mYuceFenFenbuPanelTitle.getHeight();
					int h = mNormalDistributionView.getHeight();
					// Maps the score onto the chart's lower five sixths, with the full score at
					// the top. For example, h=600, SubjectScore=100 and UserPredictScore=75 give
					// 500*25/100 = 125. With titleHeight 40 and a label 30 high, top =
					// 125+100+40-1-15 = 249.
					double top_double = (h - (h / 6.0))
							* ((double) (mDataReportInfo.SubjectScore - mDataReportInfo.UserPredictScore))
							/ mDataReportInfo.SubjectScore;
					int top = (int) (top_double + (h / 6.0) + titleHeight - 1 - (mForecastDataFen
							.getHeight() / 2.0));
					// The horizontal margin is half the chart width plus 115 raw pixels plus 20dp
					// converted to pixels.
					int left = (int) ((mNormalDistributionView.getWidth() / 2.0) + 115 + Utils
							.dip2px(getActivity(),20));
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(left, top, 0, 0);
					mForecastDataFen.setText(mDataReportInfo.UserPredictScore
							+ "分");

					mForecastDataFen.setLayoutParams(params);
					mForecastDataFen.setVisibility(View.VISIBLE);
				}

			}
		});

		mForecastDataFen = (ColorTextView) view
				.findViewById(R.id.forecast_data_fen);
		mDurationDay = (RunningTextView) view.findViewById(R.id.duration_day);
		mDurationLen = (RunningTextView) view.findViewById(R.id.duration_len);
		mDurationLenUnit = (RunningTextView) view
				.findViewById(R.id.duration_len_unit);
		mExamCount = (RunningTextView) view.findViewById(R.id.exam_count);
		mGeneratorDate = (ColorTextView) view.findViewById(R.id.generator_date);

		mYuceFenPanel = (ColorLinearLayout) view.findViewById(R.id.yucefen_panel);

		mYuceFenFenBuPanel = (ColorLinearLayout) view
				.findViewById(R.id.yucefen_fenbu_panel);
		mBottom = (ColorLinearLayout) view.findViewById(R.id.bottom);

		mYuceFenFenbuPanelTitle = (LinearLayout) view
				.findViewById(R.id.yucefen_fenbu_panel_title);
	}

	private void initData() {
		this.mDataReportInfo = new DataReportInfo();
		this.mList = new ArrayList<TreeElementInfo>();
		// mDataReportInfo and mList must exist before the listeners, onActivityCreated and the
		// runnables read them, which is why initData follows initView in onCreateView.
		this.mTreeViewAdapter = new ReportTreeViewAdapter(getActivity(), this.mList);
		
		this.mListView.setAdapter(this.mTreeViewAdapter);

		mMySharedPreferences = MySharedPreferences
				.getMySharedPreferences(getActivity());
		// SubjectId falls back to -1 when the launching intent has no extra; the same value is
		// used for the cache key and for the download.
		int SubjectId = getActivity().getIntent().getIntExtra("SubjectId", -1);
		int UserID = ExamApplication.getAccountInfo().userId;
		mSubjecId = SubjectId;
		mUserID = UserID;
		// The cache key joins the user id, the subject id and a fixed suffix with "#$$#", and
		// StandardReportRunnable writes back under the same key. An empty string means nothing is
		// cached.
		value = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + SubjectId+ "#$$#StandardReportActivity", "");
		// Both branches start the download; a cached report is only shown first, and the download
		// may replace it later.
		if ("".equals(value)) {
			Utils.executeTask(new StandardReportRunnable(SubjectId, UserID));
		} else {
			notifyDataSetChanged(value);
			Utils.executeTask(new StandardReportRunnable(SubjectId, UserID));
		}

	}

	Handler mHandler = new Handler();

	/**
	 * Runs on the caller's thread and updates the adapter directly, so it must be called on the UI
	 * thread, as initData does. A failed parse posts Failed, which the handler ignores.
	 */
	public void notifyDataSetChanged(String value) {
		StandardReportParser standardReportParser = new StandardReportParser();
		HashMap<String, Object> hashMap = standardReportParser.parser(value);
		if (hashMap == null) {
			handler.sendEmptyMessage(Failed);
		} else {
			mStandardReportInfo = (StandardReportInfo) hashMap
					.get("StandardReportInfo");
			List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap
					.get("SpecialFirstList");
			mList.clear();
			mList.addAll(SpecialFirstList);
			mTreeViewAdapter.notifyDataSetChanged();

		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// Gives both background grids an initial full score from PreUserManger under
		// ExamApplication's subject id; both are later reset to the parsed SubjectScore.
		mCavasBgView.setScoreTaltal(PreUserManger.getPreUserManger()
				.getSubjectScore(ExamApplication.getSubjectID() + ""));
		mCavasBgView1.setScoreTaltal((PreUserManger.getPreUserManger()
				.getSubjectScore(ExamApplication.getSubjectID() + "")));
		if (mContent == null || mContent.equals("")) {
			Utils.executeTask(new PredictScoreRunnable());
		} else {
			parseDataReportJson(mContent);
			mCavasBgView.setScoreTaltal(mDataReportInfo.SubjectScore);
			mScoreLineChartView.setData(mDataReportInfo.SubjectScore,
					arrayList);
			mCavasBgView1.setScoreTaltal(mDataReportInfo.SubjectScore);
			// The scroll view is handed to the sliding panel one second later, and only when a
			// panel was supplied.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mLayout != null) {
						mLayout.setScrollableView(scrollView);
					}
				}
			}, 1000);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_fragment_forecastpoints, null);
		initView(view);
		initData();
		return view;
	}

	private void refreshView() {

		// 第一页
		if (mDataReportInfo.UserPredictScoreMax >= 0) {
			mAllTopOne.setFormat("#");
			mAllTopOne.playNumber(mDataReportInfo.UserPredictScoreMax);
		}
		if (mDataReportInfo.MyPredictScoreRank > 0) {
			mMyRank1.setFormat("#");
			mMyRank1.playNumber(mDataReportInfo.MyPredictScoreRank);
		}
		if (mDataReportInfo.PredictScoreUserCount >= 0) {
			mMyRank1Totle.setFormat("#");
			mMyRank1Totle.playNumber(mDataReportInfo.PredictScoreUserCount);
		}
		if (mDataReportInfo.MyTotalAnswerCount >= 0) {
			mQuestionNumber.setFormat("#");
			mQuestionNumber.playNumber(mDataReportInfo.MyTotalAnswerCount);
		}
		if (mDataReportInfo.RightRatio >= 0) {
			mCorrectRate.setFormat("#");
			mCorrectRate.playNumber(mDataReportInfo.RightRatio);
		}
		if (mDataReportInfo.TotalAnswerUserCount >= 0) {
			mAllQuestionNumber.setFormat("#");
			mAllQuestionNumber.playNumber(mDataReportInfo.TotalAnswerUserCount);
		}
		if (mDataReportInfo.MyTotalAnswerCountRank > 0) {
			mMyRank2.setFormat("#");
			mMyRank2.playNumber(mDataReportInfo.MyTotalAnswerCountRank);
		}
		if (mDataReportInfo.UserCount >= 0) {
			mMyRank2Totle.setFormat("#");
			mMyRank2Totle.playNumber(mDataReportInfo.UserCount);
		}

		// 第二页

		if (!TextUtils.isEmpty(mDataReportInfo.GeneratorDate)) {
			mGeneratorDate.setText("生成时间：" + mDataReportInfo.GeneratorDate);
		}
		// With a positive prediction the score counter and "/SubjectScore分" suffix are shown.
		// Otherwise the two no-data texts replace them. mTitleText1 is hidden in both branches.
		if (mDataReportInfo.UserPredictScore > 0) {
			mNoText1.setVisibility(View.INVISIBLE);
			mNoText2.setVisibility(View.INVISIBLE);

			mTitleText1.setVisibility(View.INVISIBLE);

			mTitleText2.setVisibility(View.VISIBLE);
			mTitleText3.setVisibility(View.VISIBLE);
			mTitleText3.setText("/" + mDataReportInfo.SubjectScore + "分");

			mTitleText2.playNumber(mDataReportInfo.UserPredictScore);
		} else {
			mNoText1.setVisibility(View.VISIBLE);
			mNoText2.setVisibility(View.VISIBLE);

			mTitleText1.setVisibility(View.INVISIBLE);

			mTitleText2.setVisibility(View.INVISIBLE);
			mTitleText3.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Fields absent from the JSON keep their previous values. A MsgCode other than 1 leaves all
	 * data untouched, but refreshView still runs for any non-empty content. Scores from
	 * UserPredictScoreList replace the previous contents of arrayList.
	 */
	private void parseDataReportJson( String content) {
		// Null or empty content returns at once without calling refreshView.
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject JSONObjectMain = new JSONObject(content);
				// optInt returns 0 for a missing MsgCode, so such content is treated as a failure
				// and no fields are copied.
				int MsgCode = JSONObjectMain.optInt("MsgCode");
				if (MsgCode == 1) {
					// UserPredictScore
					if (JSONObjectMain.has("UserPredictScore")) {
						mDataReportInfo.UserPredictScore = JSONObjectMain
								.optInt("UserPredictScore");
					}
					if (JSONObjectMain.has("SubjectScore")) {
						mDataReportInfo.SubjectScore = JSONObjectMain
								.optInt("SubjectScore");
					}
					if (JSONObjectMain.has("UserPredictScoreMax")) {
						mDataReportInfo.UserPredictScoreMax = JSONObjectMain
								.optInt("UserPredictScoreMax");
					}
					if (JSONObjectMain.has("MyPredictScoreRank")) {
						mDataReportInfo.MyPredictScoreRank = JSONObjectMain
								.optInt("MyPredictScoreRank");
					}
					if (JSONObjectMain.has("PredictScoreUserCount")) {
						mDataReportInfo.PredictScoreUserCount = JSONObjectMain
								.optInt("PredictScoreUserCount");
					}
					if (JSONObjectMain.has("MyTotalAnswerCount")) {
						mDataReportInfo.MyTotalAnswerCount = JSONObjectMain
								.optInt("MyTotalAnswerCount");
					}
					if (JSONObjectMain.has("RightRatio")) {
						mDataReportInfo.RightRatio = JSONObjectMain
								.optInt("RightRatio");
					}
					if (JSONObjectMain.has("TotalAnswerUserCount")) {
						mDataReportInfo.TotalAnswerUserCount = JSONObjectMain
								.optInt("TotalAnswerUserCount");
					}
					if (JSONObjectMain.has("MyTotalAnswerCountRank")) {
						mDataReportInfo.MyTotalAnswerCountRank = JSONObjectMain
								.optInt("MyTotalAnswerCountRank");
					}
					if (JSONObjectMain.has("UserCount")) {
						mDataReportInfo.UserCount = JSONObjectMain
								.optInt("UserCount");
					}
					if (JSONObjectMain.has("UserPredictScoreList")) {
						JSONArray jsonArray = JSONObjectMain
								.optJSONArray("UserPredictScoreList");
						// Entries without PredictScore are skipped, so the series can be shorter
						// than the array. A non-object element makes getJSONObject throw, which
						// skips every later field, though refreshView still runs.
						if (jsonArray != null) {
							arrayList.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								if (jsonObject.has("PredictScore")) {
									float score = (float) (jsonObject
											.optDouble("PredictScore"));
									arrayList.add(score);
								}
							}
						}
					}
					if (JSONObjectMain.has("DurationDay")) {
						mDataReportInfo.DurationDay = JSONObjectMain
								.optInt("DurationDay");
					}
					if (JSONObjectMain.has("DurationLen")) {
						mDataReportInfo.DurationLen = JSONObjectMain
								.optInt("DurationLen");
					}
					if (JSONObjectMain.has("ExamCount")) {
						mDataReportInfo.ExamCount = JSONObjectMain
								.optInt("ExamCount");
					}
					if (JSONObjectMain.has("GeneratorDate")) {
						mDataReportInfo.GeneratorDate = JSONObjectMain
								.optString("GeneratorDate");
					}

					if (JSONObjectMain.has("PredictScoreMaxUsers")) {
						mDataReportInfo.PredictScoreMaxUsers = JSONObjectMain
								.optInt("PredictScoreMaxUsers");
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			refreshView();
		}
	}

	/**
	 * Returns the live object that parsing mutates, not a copy.
	 */
	public DataReportInfo getDataReportInfo() {
		return mDataReportInfo;
	}

	class PredictScoreRunnable implements Runnable {

		@Override
		public void run() {

			try {
				// Runs on a worker thread started by Utils.executeTask; network, JSON and other
				// exceptions are only printed, leaving the screen as it was.
				int SubjectId = getActivity().getIntent().getIntExtra("SubjectId", -1);
				HttpDownload httpDownload = new HttpDownload(getString(R.string.url_data_report)+ "/?SubjectId=" + SubjectId);

				final String content = httpDownload.getContent();
				Log.v("PredictScore", "content::" + content);

				JSONObject root = new JSONObject(content);
				int MsgCode = root.optInt("MsgCode");
				// Any MsgCode other than 1 ends the task quietly, without caching or touching the
				// UI.
				if (MsgCode != 1) {
					return;
				}

				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The raw content is stored in PreUserManger under mSubjecId before
						// parsing, and only after the MsgCode check has passed.
						PreUserManger.getPreUserManger().setDataJeson(
								mSubjecId + "", content);
						parseDataReportJson(content);
						// Re-arms all three panel animations so they replay for the new data as
						// the user scrolls down again.
						mYuceFenPanel_Flag = true;
						mYuceFenFenBuPanel_Flag = true;
						mBottom_Flag = true;
						mCavasBgView.setScoreTaltal(mDataReportInfo.SubjectScore);

						mCavasBgView1
								.setScoreTaltal(mDataReportInfo.SubjectScore);

						mScoreLineChartView.setData(
								mDataReportInfo.SubjectScore, arrayList);
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (mLayout != null) {
									mLayout.setScrollableView(scrollView);
								}
							}
						}, 1000);
						// Scrolling back to the top keeps the panels off screen, so their
						// animations start from the top as the user scrolls.
						scrollView.smoothScrollTo(0, 0);

					}
				});

			} catch (Exception e) {

				e.printStackTrace();

			}
		}
	}

	class StandardReportRunnable implements Runnable {

		int SubjectId;
		int UserId;

		public StandardReportRunnable(int subjectId, int userId) {
			this.SubjectId = subjectId;
			this.UserId = userId;
		}

		@Override
		public void run() {

			// Stops before any network work if the fragment is no longer attached to an activity.
			if (!ForecastPointsFragment.this.isAdded()) {
				return;
			}

			// A code built from "GetReport" is appended to the request URL by
			// getStandardReportURL.
			String Md5 = Utils.buildSecureCode("GetReport");
			String url = this.getStandardReportURL(Md5);
			try {
				HttpDownload downloader = new HttpDownload(url);
				List<TreeElementInfo> SpecialFirstList;
				StandardReportParser standardReportParser = new StandardReportParser();
				String value = downloader.getContent();
				HashMap<String, Object> hashMap = standardReportParser
						.parser(value);
				if (hashMap == null) {
					handler.sendEmptyMessage(Failed);
				} else {
					mStandardReportInfo = (StandardReportInfo) hashMap
							.get("StandardReportInfo");
					SpecialFirstList = (List<TreeElementInfo>) hashMap
							.get("SpecialFirstList");

					long currentTimeMillis = System.currentTimeMillis();
					Message msg = new Message();
					msg.what = Success;
					// The new download is saved under the same key initData reads, even when it is
					// unchanged.
					mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#"+ mSubjecId + "#$$#StandardReportActivity", value);

					// Only content that differs from the copy shown in initData is sent as
					// Success. An identical download sends Failed, so the list is not rebuilt with
					// the same data.
					if (!ForecastPointsFragment.this.value.equals(value)) {
						msg.obj = SpecialFirstList;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(Failed);
					}
				}
			} catch (Exception e) {

				handler.sendEmptyMessage(Failed);
				e.printStackTrace();
			}

		}

		/**
		 * The url_report format string takes the subject id and then the user id, and the secure
		 * code is appended after formatting.
		 */
		private String getStandardReportURL(String Md5) {
			String url = String.format(getString(R.string.url_report),
					this.SubjectId, this.UserId)
					+ Md5;
			return url;
		}

	}



}
