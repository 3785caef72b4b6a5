/*
 * Loads a paper on a worker thread through loadPaper. On the main thread it turns the paper into a
 * flat page list (description pages, questions and a final answer-card page) and shows it in a
 * ViewPager with a DisplayPaperAdapter. The paper map and page list are published through
 * StaticMemberUtils, and openAnswerCart reads the map back from there. loadPaper, questionPages
 * and intExtra are static and package-visible so the analysis screen reuses the same loading and
 * ordering. The activity registers with StaticMemberUtils and ActivitySubmitPapersUtils on create
 * and unregisters on destroy.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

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
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Answering a paper ("PaperId"/"PaperID" of "SubjectID", or a chapter's "ExamSiteId", "ExamType",
 * "ParseMark", "DisplayTitle"): the paper (see loadPaper, PaperInfoParser) is held in
 * StaticMemberUtils for the answer sheet and the hand-in, and shown one page per question
 * (DisplayPapersView): a type's description page before its questions, and the answer card as the
 * last page (redrawn when reached); the title bar's right button opens the answer card screen
 * (AnswerCartActivity). The user's earlier answers are kept by the parser.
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
				// The button does nothing until showPaper has set mPages, which happens together
				// with publishing the map that openAnswerCart reads.
				if (mPages != null) {
					openAnswerCart();
				}
			}
		});
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip(getString(R.string.tip_areaexam_loading));
		mMyDialog.show();
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				final HashMap<String, Object> map = loadPaper(getIntent().getExtras(), true);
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
			MyToast.show(this, "试卷加载失败", Toast.LENGTH_SHORT);
			return;
		}
		// The answer-card page is appended after the questions, so it is always the last index and
		// the question positions match those from questionPages.
		mPages = questionPages(map, true);
		PaperXiaoTiInfo answerCart = new PaperXiaoTiInfo();
		answerCart.setIsAnswerCart(true);
		mPages.add(answerCart);
		StaticMemberUtils.setPaperMap(map);
		StaticMemberUtils.setPaperXiaoTiInfoList(mPages);
		mAdapter = new DisplayPaperAdapter(mPages, map, this);
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Checked on every page change; question and description pages are left as they
				// were built.
				if (mPages.get(position).isIsAnswerCart()) {
					mAdapter.refreshAnserCartView(position);
				}
			}
		});
	}

	/** The answer card screen over the paper (its cells lead back to their questions, or it hands in). */
	private void openAnswerCart() {
		HashMap<String, Object> map = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
		// The unboxing relies on "ExamType", which loadPaper always puts into any map it returns.
		int examType = (Integer) map.get("ExamType");
		Bundle bundle = new Bundle();
		bundle.putInt("ExamType", examType);
		bundle.putString("SourcePName", ((PaperInfo) map.get("paperInfo")).getPaperName());
		bundle.putBoolean("ClassType", false);
		// Open-book is true only when the global switch is on and the exam type is one of the
		// listed values; for example, type 1 gives false.
		bundle.putBoolean("isKaiJuan", ExamApplication.zhenti_is_open && Arrays.asList(0, 2, 3, 16, 17, 18, 22, 24, 25, 29, 35).contains(examType));
		bundle.putString("displayTitle", getIntent().getExtras().getString("DisplayTitle"));
		if (getIntent().getExtras().containsKey("planId")) {
			// planId may arrive as an int or a string, so intExtra normalises it; without the key,
			// no StudyPlanId is passed at all.
			bundle.putInt("StudyPlanId", intExtra(getIntent().getExtras(), "planId", 0));
		}
		IntentUtil.startAnserCartActivity(this, bundle);
	}

	/** Number of an int or string extra (callers pass both), def when absent or not a number. */
	static int intExtra(Bundle extras, String key, int def) {
		// A null bundle counts as absent. Boxed numbers of any type are truncated by intValue, and
		// other values are parsed from their text, so "12" gives 12 and "12a" gives def.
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
	 * answering: the paper is to be answered (a mock exam then takes the paper its match screen
	 * stored). Null when it cannot be had.
	 */
	static HashMap<String, Object> loadPaper(Bundle extras, boolean answering) {
		// SubjectID falls back to the account's subject, and "PaperId" is tried before "PaperID".
		// When both are missing, the -1 sends paperUrl down the id-less path.
		int subjectId = intExtra(extras, "SubjectID", ExamApplication.getAccountInfo().subjectId);
		int paperId = intExtra(extras, "PaperId", intExtra(extras, "PaperID", -1));
		int examType = intExtra(extras, "ExamType", 0);
		// ParseMark goes to the parser and, in paperUrl, names the server method. It defaults to
		// "PaperResult", which yields the method "Paper".
		String parseMark = extras == null || extras.getString("ParseMark") == null ? "PaperResult" : extras.getString("ParseMark");
		String examSiteId = extras == null || extras.get("ExamSiteId") == null ? "0" : extras.get("ExamSiteId").toString();
		try {
			HashMap<String, Object> map = null;
			// For exam type 37 while answering, the stored paper of ExamApplication.ExamFightID is
			// tried first. It is dropped unless it parses with a paperInfo whose id matches the
			// requested one, so a stale stored paper falls back to the download.
			if (answering && examType == 37) {
				map = new PaperInfoParser().parser(ExamApplication.getMokaoPapersCach("" + ExamApplication.ExamFightID), parseMark);
				if (map != null && (map.get("paperInfo") == null || ((PaperInfo) map.get("paperInfo")).getPaperId() != paperId)) {
					map = null;
				}
			}
			if (map == null) {
				map = new PaperInfoParser().parser(new HttpDownload(paperUrl(subjectId, paperId, examType, examSiteId,
						parseMark, intExtra(extras, "IsReset", 0), answering)).getContent(), parseMark);
			}
			if (map == null) {
				return null;
			}
			// These keys overwrite anything the parser put under the same names, so the request's
			// values win; UserExamPaperId is the exception and keeps a parsed value when one is
			// present.
			map.put("ExamType", examType);
			map.put("SubjectID", subjectId);
			map.put("PaperID", paperId);
			map.put("ExamSiteId", examSiteId);
			map.put("ParseMark", parseMark);
			if (!map.containsKey("UserExamPaperId")) {
				map.put("UserExamPaperId", intExtra(extras, "UserExamPaperId", 0));
			}
			if (extras != null && extras.containsKey("planId")) {
				map.put("planId", intExtra(extras, "planId", 0));
			}
			return map;
		} catch (Exception e) {
			// Any network, parse or cast failure ends here as null, which both screens report as a
			// failed load.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Where the paper is had: a mock exam to answer from url_past_MoKaoGame, another paper with an id
	 * from url_past_papers; a paper without an id (chapter exercises, intelligent papers, errors,
	 * favourites) is put together by the server method the reply is named after (ParseMark without
	 * "Result"), for the exam type and the chapter (ExamSiteId).
	 */
	private static String paperUrl(int subjectId, int paperId, int examType, String examSiteId, String parseMark,
			int isReset, boolean answering) {
		ExamApplication app = ExamApplication.getInstance();
		int userId = ExamApplication.getAccountInfo().userId;
		String secureCode = Utils.buildSecureCode("GetArticleList");
		// A positive paper id selects a fixed-paper URL filled with subject, user and paper id; 0
		// or -1 builds the assembled-paper URL instead.
		if (paperId > 0) {
			int urlId = answering && examType == 37 ? R.string.url_past_MoKaoGame : R.string.url_past_papers;
			return String.format(app.getString(urlId), subjectId, userId, paperId) + secureCode;
		}
		// Strips a trailing "Result", so "PaperResult" gives "Paper"; a mark without that suffix
		// is used unchanged.
		String method = parseMark.endsWith("Result") ? parseMark.substring(0, parseMark.length() - "Result".length()) : parseMark;
		return String.format(app.getString(R.string.jobs_qbank_url_paper), method, subjectId, userId, examType,
				examSiteId, isReset) + secureCode;
	}

	/** The questions of the paper in order; withDescriptions puts each type's description page first. */
	static List<PaperXiaoTiInfo> questionPages(HashMap<String, Object> map, boolean withDescriptions) {
		List<PaperXiaoTiInfo> pages = new ArrayList<PaperXiaoTiInfo>();
		PaperInfo paperInfo = (PaperInfo) map.get("paperInfo");
		// Types are looked up under paperInfo.toString() and each type's questions under
		// daTi.toString(), so these keys must match the ones the parser stored. A missing type
		// list yields an empty page list.
		List<PaperDaTiInfo> daTiList = (List<PaperDaTiInfo>) map.get(paperInfo.toString());
		for (int i = 0; daTiList != null && i < daTiList.size(); i++) {
			PaperDaTiInfo daTi = daTiList.get(i);
			// Description pages are synthetic entries flagged with setIsDeDescription, so with
			// descriptions a page index no longer equals the question index.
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
			// -1 steps one page forward, for example from a description page at 0 to its first
			// question at 1.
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
		// Unregisters from both holders, clearing the static slot only while it still points here,
		// so a newer paper screen keeps its registration.
		ActivitySubmitPapersUtils.getInstance().removeActivity(this);
		if (StaticMemberUtils.getDisplayPapersActivity() == this) {
			StaticMemberUtils.setDisplayPapersActivity(null);
		}
		super.onDestroy();
	}
}
