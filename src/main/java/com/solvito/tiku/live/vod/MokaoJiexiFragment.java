/*
 * Shows the analysis page of a mock exam report and, when the host activity holds a positive
 * mUserExamPaperID, that paper's answer card. Both buttons and every card question open the
 * analysis screen through one shared bundle built from the host intent's "bundle" extra. The card
 * is fetched by a background runnable, stored in mReportMap, and applied through mHandler. Because
 * the bundle reads mReport, clicks depend on onActivityCreated having run first.
 */
package com.solvito.tiku.live.vod;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ScrollView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.DataReportMokaoActivity;
import com.solvito.tiku.adapter.PaperAnswerCartAdapter;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.json.PapersReportParser;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyExpanbleListView;
import com.solvito.wantiku.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Page "解析" of the mock exam report: the analysis of the whole paper or of the wrong answers,
 * and, once the user's paper is known (the host's mUserExamPaperID), its answer card, whose
 * questions open their analysis through startAsynsisPapers.
 */
@SuppressLint("ValidFragment")
public class MokaoJiexiFragment extends Fragment implements View.OnClickListener {

	/** Mock exam papers, as MoKaoingFragment opens their analysis. */
	private static final int EXAM_TYPE_MOKAO = 37;

	/**
	 * Public, and passed to mLayout once the card is shown, so the sliding panel scrolls this view
	 * rather than dragging the panel.
	 */
	public ScrollView mScrollView;
	private MyExpanbleListView mAnswerCartList;
	private SlidingUpPanelLayout mLayout;
	/**
	 * The report extras from the host intent; analysisBundle reads "ExamFightId" and "PaperId"
	 * from it as ints.
	 */
	private Bundle mReport;
	/**
	 * Written by the background runnable and read by mHandler, which is only signalled after the
	 * write.
	 */
	private HashMap<String, Object> mReportMap;

	/**
	 * With this constructor mLayout stays null, and the card is shown without handing the scroll
	 * view to a panel.
	 */
	public MokaoJiexiFragment() {
	}

	public MokaoJiexiFragment(SlidingUpPanelLayout mLayout) {
		this.mLayout = mLayout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mokao_jiexi_fragment, container, false);
		mScrollView = (ScrollView) view.findViewById(R.id.mokao_jiexi_scroll);
		mAnswerCartList = (MyExpanbleListView) view.findViewById(R.id.mokao_jiexi_answer_cart);
		view.findViewById(R.id.mokao_jiexi_all).setOnClickListener(this);
		view.findViewById(R.id.mokao_jiexi_wrong).setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mReport = getActivity().getIntent().getBundleExtra("bundle");
		// The host must be a DataReportMokaoActivity or this cast throws; an id of 0 or less means
		// no answer card is fetched.
		int userExamPaperId = ((DataReportMokaoActivity) getActivity()).mUserExamPaperID;
		if (userExamPaperId > 0) {
			Utils.executeTask(new AnswerCartRunnable(userExamPaperId));
		}
	}

	@Override
	public void onClick(View v) {
		// Both buttons share one handler: the "all" button sets AnalysisAll to true, and the
		// wrong-answers button sets it to false.
		Bundle bundle = analysisBundle();
		bundle.putBoolean("AnalysisAll", v.getId() == R.id.mokao_jiexi_all);
		IntentUtil.startDisplayAnalysisActivity(getActivity(), bundle);
	}

	/** Opens the analysis at the answer card's question. */
	public void startAsynsisPapers(PaperAnswerCartInfo info, boolean istime) {
		Bundle bundle = analysisBundle();
		bundle.putBoolean("AnalysisAll", true);
		// Points the analysis at the tapped question; istime is passed on as "flag" unchanged.
		bundle.putString("QuestionID", info.qustionId);
		bundle.putBoolean("flag", istime);
		IntentUtil.startDisplayAnalysisActivity(getActivity(), bundle);
	}

	/**
	 * PaperId is stored as an int in the report but sent as text, for example 12 becomes "12".
	 */
	private Bundle analysisBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt("ExamType", EXAM_TYPE_MOKAO);
		bundle.putInt("ExamFightId", mReport.getInt("ExamFightId"));
		bundle.putString("PaperID", "" + mReport.getInt("PaperId"));
		bundle.putString("SubjectID", "" + ExamApplication.getSubjectID());
		bundle.putString("ParseMark", "PaperResult");
		bundle.putString("DisplayTitle", "模考大赛");
		bundle.putBoolean("IsExercise", true);
		// Read again for every bundle, so the paper id is included only when the host holds a
		// positive value at the time of the click.
		int userExamPaperId = ((DataReportMokaoActivity) getActivity()).mUserExamPaperID;
		if (userExamPaperId > 0)
			bundle.putString("UserExamPaperId", "" + userExamPaperId);
		return bundle;
	}

	class AnswerCartRunnable implements Runnable {
		private int userExamPaperId;

		AnswerCartRunnable(int userExamPaperId) {
			this.userExamPaperId = userExamPaperId;
		}

		@Override
		public void run() {
			// getString below needs an attached fragment, so a runnable that starts after the
			// fragment was removed does nothing.
			if (!isAdded())
				return;
			// The subject, user and paper ids fill the three placeholders of the report URL, and
			// the secure code for "GetPaperReport" is appended to the end.
			String url = String.format(getString(R.string.url_papers_report), "" + ExamApplication.getSubjectID(),
					ExamApplication.getAccountInfo().userId + "", "" + userExamPaperId)
					+ Utils.buildSecureCode("GetPaperReport");
			try {
				HashMap<String, Object> map = new PapersReportParser().parser(new HttpDownload(url).getContent());
				// A report without "ParentList" is dropped silently, and the card simply stays
				// empty.
				if (map != null && map.get("ParentList") != null) {
					mReportMap = map;
					mHandler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handler() binds to the looper of the thread that builds the fragment, which is where
	 * handleMessage runs.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The fragment may have been removed between the fetch and this message.
			if (!isAdded())
				return;
			List<String> parentList = (List<String>) mReportMap.get("ParentList");
			Map<String, List<PaperAnswerCartInfo>> cartMap = (Map<String, List<PaperAnswerCartInfo>>) mReportMap.get("PaperAnswerCartMap");
			mAnswerCartList.setAdapter(new PaperAnswerCartAdapter(false, parentList, cartMap, EXAM_TYPE_MOKAO, getActivity(), false));
			// Every section starts expanded, one group per entry of ParentList.
			for (int i = 0; i < parentList.size(); i++) {
				mAnswerCartList.expandGroup(i);
			}
			mAnswerCartList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					// Consuming the group click keeps the sections from collapsing.
					return true;
				}
			});
			if (mLayout != null)
				mLayout.setScrollableView(mScrollView);
		}
	};
}
