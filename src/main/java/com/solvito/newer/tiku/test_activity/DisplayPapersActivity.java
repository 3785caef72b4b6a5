package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.DisplayPaperAdapter;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PaperDaTiInfo;
import com.solvito.tiku.info.PaperInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.info.PingFenInfo;
import com.solvito.tiku.json.PaperInfoParser;
import com.solvito.tiku.listener.OnPagePosition;
import com.solvito.tiku.util.ActivitySubmitPapersUtils;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Answering a paper ("PaperId"/"PaperID" of "SubjectID", "ExamType", "ParseMark", "DisplayTitle"):
 * the paper (url_past_papers, PaperInfoParser) is held in StaticMemberUtils for the answer sheet
 * and the hand-in, and shown one page per question (DisplayPapersView): a type's description page
 * before its questions, and the answer card as the last page, which the title bar's right button
 * opens. The user's earlier answers are kept by the parser.
 */
public class DisplayPapersActivity extends BaseFragmentActivity implements OnPagePosition {
	/** Set by the question pages once an answer is changed; cleared when a paper opens. */
	public static boolean mbIsChangeAnswer = false;
	/** The ratings of the paper's questions, shown with their analysis. */
	public List<PingFenInfo> mPingFenList = new ArrayList<PingFenInfo>();
	private ViewPager mViewPager;
	private DisplayPaperAdapter mAdapter;
	private List<PaperXiaoTiInfo> mPages;
	private MyDialog mMyDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_display_papers);
		Bundle extras = getIntent().getExtras();
		setTitle(extras == null ? "" : extras.getString("DisplayTitle"));
		mbIsChangeAnswer = false;
		StaticMemberUtils.setDisplayPapersActivity(this);
		ActivitySubmitPapersUtils.getInstance().addActivity(this);
		mViewPager = (ViewPager) findViewById(R.id.display_papers_pager);
		getbtn_right().setText("答题卡");
		getbtn_right().setVisibility(View.VISIBLE);
		getbtn_right().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPages != null && !mPages.isEmpty()) {
					mViewPager.setCurrentItem(mPages.size() - 1);
				}
			}
		});
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip(getString(R.string.tip_areaexam_loading));
		mMyDialog.show();
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				final HashMap<String, Object> map = loadPaper(getIntent().getExtras());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
						showPaper(map);
					}
				});
			}
		});
	}

	private void showPaper(HashMap<String, Object> map) {
		if (map == null || map.get("paperInfo") == null) {
			MyToast.show(this, "试卷加载失败", 0);
			return;
		}
		mPages = questionPages(map, true);
		PaperXiaoTiInfo answerCart = new PaperXiaoTiInfo();
		answerCart.setIsAnswerCart(true);
		mPages.add(answerCart);
		StaticMemberUtils.setPaperMap(map);
		StaticMemberUtils.setPaperXiaoTiInfoList(mPages);
		mAdapter = new DisplayPaperAdapter(mPages, map, this);
		mViewPager.setAdapter(mAdapter);
	}

	/** Number of an int or string extra (callers pass both), def when absent or not a number. */
	static int intExtra(Bundle extras, String key, int def) {
		Object value = extras == null ? null : extras.get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return value == null ? def : Integer.parseInt(value.toString());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * Fetches and parses the paper of the extras, and adds what the answer sheet and the hand-in read
	 * from the map (ExamType, SubjectID, PaperID, ExamSiteId, ParseMark, UserExamPaperId, planId).
	 * Null when it cannot be had.
	 */
	static HashMap<String, Object> loadPaper(Bundle extras) {
		int subjectId = intExtra(extras, "SubjectID", ExamApplication.getAccountInfo().subjectId);
		int paperId = intExtra(extras, "PaperId", intExtra(extras, "PaperID", -1));
		String parseMark = extras == null || extras.getString("ParseMark") == null ? "PaperResult" : extras.getString("ParseMark");
		try {
			String url = String.format(ExamApplication.getInstance().getString(R.string.url_past_papers),
					subjectId, ExamApplication.getAccountInfo().userId, paperId) + Utils.buildSecureCode("GetArticleList");
			HashMap<String, Object> map = new PaperInfoParser().parser(new HttpDownload(url).getContent(), parseMark);
			if (map == null) {
				return null;
			}
			map.put("ExamType", intExtra(extras, "ExamType", 0));
			map.put("SubjectID", subjectId);
			map.put("PaperID", paperId);
			map.put("ExamSiteId", extras == null || extras.get("ExamSiteId") == null ? "0" : extras.get("ExamSiteId").toString());
			map.put("ParseMark", parseMark);
			if (!map.containsKey("UserExamPaperId")) {
				map.put("UserExamPaperId", intExtra(extras, "UserExamPaperId", 0));
			}
			if (extras != null && extras.containsKey("planId")) {
				map.put("planId", intExtra(extras, "planId", 0));
			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The questions of the paper in order; withDescriptions puts each type's description page first. */
	static List<PaperXiaoTiInfo> questionPages(HashMap<String, Object> map, boolean withDescriptions) {
		List<PaperXiaoTiInfo> pages = new ArrayList<PaperXiaoTiInfo>();
		PaperInfo paperInfo = (PaperInfo) map.get("paperInfo");
		List<PaperDaTiInfo> daTiList = (List<PaperDaTiInfo>) map.get(paperInfo.toString());
		for (int i = 0; daTiList != null && i < daTiList.size(); i++) {
			PaperDaTiInfo daTi = daTiList.get(i);
			if (withDescriptions && !TextUtils.isEmpty(daTi.getQuestionDescription())) {
				PaperXiaoTiInfo description = new PaperXiaoTiInfo();
				description.setIsDeDescription(true);
				description.setQuestionDescription(daTi.getQuestionDescription());
				pages.add(description);
			}
			List<PaperXiaoTiInfo> questions = (List<PaperXiaoTiInfo>) map.get(daTi.toString());
			if (questions != null) {
				pages.addAll(questions);
			}
		}
		return pages;
	}

	/** -1: the next page (after a type's description); else the page of the answer card's question. */
	@Override
	public void onPagePosition(int pagePosition) {
		if (mAdapter == null) {
			return;
		}
		if (pagePosition == -1) {
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
		} else {
			mViewPager.setCurrentItem(pagePosition);
		}
	}

	/** Reloads the user's VIP privileges before a page shows what they unlock. */
	public void isHasVipPrivilege() {
		HomeActivity.loadVipPrivilege(this);
	}

	/** A trial of the video analysis was used: the pages redraw their trial count. */
	public void refreshPaperST() {
		if (mAdapter != null) {
			mAdapter.refreshPaperShiTing();
		}
	}

	@Override
	protected void onDestroy() {
		ActivitySubmitPapersUtils.getInstance().removeActivity(this);
		if (StaticMemberUtils.getDisplayPapersActivity() == this) {
			StaticMemberUtils.setDisplayPapersActivity(null);
		}
		super.onDestroy();
	}
}
