/*
 * Loads a paper on a worker thread with DisplayPapersActivity.loadPaper (answering false). Back on
 * the main thread, it builds the question list, optionally narrows it to questions not marked
 * right, and hands the list and the paper map to a DisplayAnalysisAdapter in the ViewPager. Only
 * after that is mMap set. loadNotes, which onRestart also calls, then fetches notes in the
 * background and merges them into the same map. The activity registers itself in StaticMemberUtils
 * so other code can reach its public methods, and it clears that registration on destroy.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.DisplayAnalysisAdapter;
import com.solvito.tiku.fragment.RightFragment;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.info.PapersAnalysisUserAnswerInfo;
import com.solvito.tiku.info.PingFenInfo;
import com.solvito.tiku.json.DynamicDataParser;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The analysis of a handed-in paper (from its report, the answer card, the error and favourite
 * lists: "PaperID", "SubjectID", "ExamType", "UserExamPaperId", "ParseMark", "DisplayTitle"): the
 * paper with the user's answers, one analysis page per question (DisplayAnalysisView), opened at
 * "QuestionID" when given, only those not answered right with "AnalysisAll" (a report's wrong-answer
 * analysis); the report's answer card moves it to a question. The end page of the
 * analysis (RightFragment: continue, next chapter, buy, back to the list) is pulled in from the
 * right edge.
 */
public class DisplayAnalysisActivity extends BaseFragmentActivity {
	public ViewPager mViewPager;
	/** The ratings of the paper's questions, shown with their analysis. */
	public List<PingFenInfo> mPingFenList = new ArrayList<PingFenInfo>();
	private DrawerLayout mDrawerLayout;
	private DisplayAnalysisAdapter mAdapter;
	private List<PaperXiaoTiInfo> mQuestions;
	private MyDialog mMyDialog;
	private HashMap<String, Object> mMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_display_analysis);
		Bundle extras = getIntent().getExtras();
		setTitle(extras == null ? "" : extras.getString("DisplayTitle"));
		StaticMemberUtils.setDisplayAnalysisActivity(this);
		mViewPager = (ViewPager) findViewById(R.id.display_analysis_pager);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.display_analysis_drawer);
		// The right fragment is added only on a fresh start, because after recreation the fragment
		// manager restores it and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.display_analysis_right, new RightFragment()).commit();
		}
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip(getString(R.string.tip_areaexam_loading));
		mMyDialog.show();
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				// This runs on a worker thread. loadPaper returns null on any failure, and the
				// main-thread block reports that with a toast.
				final HashMap<String, Object> map = DisplayPapersActivity.loadPaper(getIntent().getExtras(), false);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
						if (map == null || map.get("paperInfo") == null) {
							MyToast.show(DisplayAnalysisActivity.this, "解析加载失败", Toast.LENGTH_SHORT);
							return;
						}
						// Marks the shared map with "AnalysisModle" before the adapter is built
						// from it.
						map.put("AnalysisModle", true);
						// No description pages are inserted here, so a page index equals the
						// question's index in mQuestions, which onAnserCartPosition relies on.
						mQuestions = DisplayPapersActivity.questionPages(map, false);
						Bundle extras = getIntent().getExtras();
						if (extras != null && extras.getBoolean("AnalysisAll")) {
							mQuestions = wrongQuestions(mQuestions, map);
						}
						mAdapter = new DisplayAnalysisAdapter(mQuestions, map, DisplayAnalysisActivity.this);
						mViewPager.setAdapter(mAdapter);
						// The jump happens after setAdapter, because setCurrentItem has no pages
						// to move to before that.
						if (extras != null && extras.getString("QuestionID") != null) {
							onAnserCartPosition(extras.getString("QuestionID"));
						}
						// mMap is set last, so loadNotes (also called from onRestart) does nothing
						// until the paper has been shown.
						mMap = map;
						loadNotes();
					}
				});
			}
		});
	}

	/** Back from the note editor the pages opened: the notes are had again. */
	@Override
	protected void onRestart() {
		super.onRestart();
		loadNotes();
	}

	/**
	 * The user's notes (and favourites, statistics, answers) of the questions shown, as the note
	 * service keeps them (DynamicDataParser, GetNoteList), into the paper map the pages read
	 * ("analysis__ReMark" + QuestionId); the page shown redraws its note.
	 */
	private void loadNotes() {
		if (mMap == null) {
			return;
		}
		// Locals are captured so the worker uses this paper's map and list even if the fields
		// change later.
		final HashMap<String, Object> map = mMap;
		final List<PaperXiaoTiInfo> questions = mQuestions;
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuilder ids = new StringBuilder();
					for (PaperXiaoTiInfo question : questions) {
						// Builds the comma-joined real question ids with no leading comma, for
						// example "101,102,105".
						ids.append(ids.length() == 0 ? "" : ",").append(question.getRealQuestionId());
					}
					JSONObject paras = new JSONObject();
					paras.put("UserId", ExamApplication.getAccountInfo().userId);
					paras.put("SubjectId", map.get("SubjectID"));
					paras.put("PaperId", map.get("PaperID"));
					paras.put("RealQuestionIds", ids.toString());
					DynamicDataParser parser = new DynamicDataParser();
					final HashMap<String, Object> notes = new HashMap<String, Object>();
					// Notes are parsed into a separate map on the worker thread and merged on the
					// main thread, so the paper map is written only from the main thread.
					parser.parser(parser.postListNote(paras.toString()), notes, new HashMap<String, Integer>());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							map.putAll(notes);
							// Only the current page is redrawn, and the guard covers an adapter
							// that is missing or has no pages.
							if (mAdapter != null && mAdapter.getCount() > 0) {
								mAdapter.refreshPaperNoteView(mViewPager.getCurrentItem());
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** The wrong-answer analysis of a report ("AnalysisAll"): the questions not answered right (state 1). */
	private static List<PaperXiaoTiInfo> wrongQuestions(List<PaperXiaoTiInfo> questions, HashMap<String, Object> map) {
		List<PaperXiaoTiInfo> wrong = new ArrayList<PaperXiaoTiInfo>();
		for (PaperXiaoTiInfo question : questions) {
			Object answer = map.get("analysis__UserAnswer" + question.getRealQuestionId());
			// A question counts as wrong when it has no user-answer entry or its state is anything
			// but 1, so unanswered questions are kept too.
			if (!(answer instanceof PapersAnalysisUserAnswerInfo) || ((PapersAnalysisUserAnswerInfo) answer).getIsState() != 1) {
				wrong.add(question);
			}
		}
		return wrong;
	}

	/** Moves to the question questionId (from the answer card). */
	public void onAnserCartPosition(String questionId) {
		if (mQuestions == null) {
			return;
		}
		for (int i = 0; i < mQuestions.size(); i++) {
			// Matches getQuestionId, not the real question id used for notes and answers; an id
			// that is not found leaves the page unchanged.
			if (questionId != null && questionId.equals(mQuestions.get(i).getQuestionId())) {
				mViewPager.setCurrentItem(i);
				return;
			}
		}
	}

	/** A trial of the video analysis was used: the page shown redraws its trial count. */
	public void refreshPaperST() {
		if (mAdapter != null) {
			mAdapter.refreshDisplayPapersView(mViewPager.getCurrentItem());
		}
	}

	/** Back from the end page to the questions. */
	public void showContent() {
		mDrawerLayout.closeDrawer(GravityCompat.END);
	}

	/** Leaves the analysis (the end page has opened what follows). */
	public void close() {
		finish();
	}

	/**
	 * Reloads the user's VIP privileges before a page shows what they unlock; true while the member
	 * video analysis (privilege 1) is held.
	 */
	public boolean isHasVipPrivilege() {
		HomeActivity.loadVipPrivilege(this);
		return VipUtils.hasPrivilege(1);
	}

	@Override
	protected void onDestroy() {
		// Cleared only while this instance is still the registered one, so a newer analysis screen
		// that registered itself is not unset.
		if (StaticMemberUtils.getDisplayAnalysisActivity() == this) {
			StaticMemberUtils.setDisplayAnalysisActivity(null);
		}
		super.onDestroy();
	}
}
