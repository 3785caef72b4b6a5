/*
 * Shows one of two exercise trees for the current subject: a synchronised-exercise tree in the
 * first pull-to-refresh list, backed by SyncBookTreeViewAdapter2, and a chapter tree in the
 * second, backed by TreeViewAdapter2. On first visibility both lists are built. getSwitchState
 * then downloads a setting whose "Display" value, kept in exerciseType, picks the list to show and
 * the loader to run. Each loader runnable downloads JSON on a worker thread, stores totals, footer
 * text and an exam site id in fields, caches the raw response in shared preferences, and sends the
 * parsed tree to its own Handler: handler for list 1, handler2 for list 2. That Handler fills the
 * list, re-expands saved rows and refreshes the header and footer. onStop saves the expanded row
 * indices of the active tree so the next load can restore them.
 */
package com.solvito.newer.tiku.chapter_fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.chapter_activity.ChapterLoadActivity;
import com.solvito.newer.tiku.chapter_activity.OnLineTimeActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.TouristManager.ClickListener;
import com.solvito.newer.tiku.wanneng.MyScrollView;
import com.solvito.tiku.adapter.SyncBookTreeViewAdapter2;
import com.solvito.tiku.adapter.TreeViewAdapter2;
import com.solvito.tiku.chapter.RoundProgressBar;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.CurrentLocation;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.json.SpacialExamInfoParser;
import com.solvito.tiku.json.SyncBuyParser;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 同步练习 Fragment
 */
@SuppressLint("ValidFragment")
public class ChapterExerciseFragment extends BaseFragment {

	/**
	 * When true, header titles use ExamApplication.currentExamName, and wannengku URLs take the
	 * subject id from ExamApplication.getSubjectID(). When false, the constructor's ExamName and
	 * subject id are used.
	 */
	private boolean flag = true;// true 时使用当前考试名称和当前科目

	private PullToRefreshListView pullToRefreshListView;
	public ListView mMyListView;
	private View MyView;
	/**
	 * addHeadView and addHeadView1 check these for null before showing the continue bar. The
	 * loading code keeps its parsed trees in local variables of the same name.
	 */
	public List<TreeElementInfo> SpecialFirstList, SpecialFirstList1;
	/**
	 * When true, tree 1 responses are parsed by SyncBuyParser instead of SpacialExamInfoParser.
	 */
	private boolean mMyBuy = false;
	private SyncBookTreeViewAdapter2 mShuaTiViewAdapter;
	private List<TreeElementInfo> mListShuaTi;
	private LayoutInflater inflater;
	private TextView mTvChapterName;
	private TextView mTvChapterOver, mTvChapterAll;
	private ColorTextView mZongXueshi, mYiXue;
	private ColorTextView footerView, footerView1;
	private ColorLinearLayout mLinearLayout;
	/**
	 * Filled by getBuyState with the index path and course id of the last node whose id matched;
	 * initData creates it, so getBuyState needs initData to have run.
	 */
	CurrentLocation location = null;
	private RelativeLayout ll_bottom, ll_bottom1;
	private ColorTextView tv_name, tv_name1;
	private Intent service;
	/**
	 * Set through setOriginBuy. While true, tree 1's continue bar stays hidden and tree 1
	 * responses are not written to shared preferences.
	 */
	private boolean bMyBuy = false;
	private ImageView Im_chapter_download;
	private RoundProgressBar mRoundProgressBar3;
	private ImageView mImDataEmptyDip;
	/**
	 * getListDownloadInfo walks treeElementList0, so that list must be non-null before the call.
	 */
	protected List<TreeElementInfo> treeElementList0, treeElementList01;

	/**
	 * Theme value in force when the tree 1 header and footer were last built; onUserVisible
	 * rebuilds them when ExamApplication.currentTheme no longer matches it.
	 */
	private int currentTheme = 0;
	private View mRlHead, mRlHead1;
	/**
	 * Chooses PULL_FROM_START for both lists when true and DISABLED when false; only the
	 * constructor that takes it can set it to true.
	 */
	private boolean pullToRefrsh = false;
	private SlidingUpPanelLayout mLayout;
	private MySharedPreferences mMySharedPreferences;
	private MyScrollView scrollView;
	private String ExamName;
	private int SubjectId;

	/**
	 * Android recreates fragments through a no-argument constructor, so a recreated instance has
	 * flag true, pull-to-refresh off, SubjectId 0 and no sliding panel or scroll view attached.
	 */
	public ChapterExerciseFragment() {

	}

	/**
	 * subjectId ends up only in the wannengku URLs, and only while flag is false, because a true
	 * flag replaces SubjectId with the application's subject id at request time.
	 */
	@SuppressLint("ValidFragment")
	public ChapterExerciseFragment(int subjectId, boolean flag,
                                   boolean pullToRefrsh) {
		this.SubjectId = subjectId;
		this.flag = flag;
		this.pullToRefrsh = pullToRefrsh;
	}

	/**
	 * The scroll view is later handed whichever list is active (initView and setScroll); ExamName
	 * becomes the header title when flag is false.
	 */
	public ChapterExerciseFragment(MyScrollView scrollView, String ExamName, int id,
			boolean flag) {
		this.ExamName = ExamName;
		this.SubjectId = id;
		this.flag = flag;
		this.scrollView = scrollView;

	}

	/**
	 * The sliding panel is told which list it scrolls; initView, initView1, getSwitchState and
	 * setMenuScroll all retarget it.
	 */
	@SuppressLint("ValidFragment")
	public ChapterExerciseFragment(SlidingUpPanelLayout mLayout) {
		this.mLayout = mLayout;
	}

	@Override
	public void onFirstUserVisible() {
		currentTheme = ExamApplication.currentTheme;
		// Steps run in a fixed order. Each init method needs its list's views before its data step
		// sets the adapter and title. switchLoad runs last because its posted runnable touches
		// views of both trees whichever it shows. initView1 leaves the sliding panel on the second
		// list until getSwitchState picks the real one.
		setLoadingHeight();
		initView();
		initData();
		initView1();
		initData1();
		switchLoad();
	}

	@Override
	public void onStop() {
		// Only the tree in use is saved; while exerciseType is still 0 (no switch answer yet)
		// nothing is written.
		super.onStop();
		if (exerciseType == 1) {
			saveStatus();
		} else if (exerciseType == 2) {
			saveStatus1();
		}
	}

	/**
	 * Builds the indices of expanded rows in the adapter's flattened list, joined by ";". Rows 0
	 * and 3 expanded give "0;3;" trimmed to "0;3". No expanded rows give "", which the Success
	 * branch treats as nothing to restore.
	 */
	public void saveStatus() {
		StringBuilder sb = new StringBuilder("");
		if (mShuaTiViewAdapter != null && mShuaTiViewAdapter.treeElementList != null) {
			for (int i = 0; i < mShuaTiViewAdapter.treeElementList.size(); i++) {
				boolean expanded = mShuaTiViewAdapter.treeElementList.get(i).isExpanded();

				if (expanded) {
					sb.append(i).append(";");
				}
			}
			String string = sb.toString();
			// A single entry such as "0;" has length 2 and is trimmed to "0"; an empty string
			// skips the trim.
			if (string.length() > 1) {
				string = string.substring(0, string.length() - 1);
			}
			// The key carries the subject id so each subject keeps its own expansion state;
			// handler's Success branch reads the same key back.
			MySharedPreferences.getMySharedPreferences(getActivity()).setValue("chapter_exercise_state_" + ExamApplication.getSubjectID(), string);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated layout is passed to BaseFragment through setContentView, and the view
		// returned is whatever super.onCreateView builds around it.
		MyView = inflater.inflate(R.layout.new_fragment_chapter, null);
		setContentView(MyView);
		// Kept because addHeadView and addHeadView1 inflate headers later, outside this callback.
		this.inflater = inflater;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) MyView
				.findViewById(R.id.capacity_report_exam_content_list);
		// Headers, footers and the adapter all go on this inner ListView, not on the
		// pull-to-refresh wrapper.
		mMyListView = pullToRefreshListView.getRefreshableView();

		if (pullToRefrsh) {
			pullToRefreshListView.setMode(Mode.PULL_FROM_START);
		} else {
			pullToRefreshListView.setMode(Mode.DISABLED);
		}

		// Header and footer are attached here, before initData calls setAdapter, since older
		// ListView versions refuse addHeaderView after an adapter is set.
		addHeadView();
		addFooterView();

		if (mLayout != null) {
			mLayout.setScrollableView(mMyListView);
		}

		if (scrollView != null) {
			scrollView.setListView(mMyListView);
		}
		mMyListView.setFocusable(false);
		pullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull reloads only tree 1; the resulting Success or Failed message
						// calls onRefreshComplete to end the pull animation.
						Utils.executeTask(new SpacialExamRunnalbe(mSubjecId,
								mUserID));
					}
				});
	}

	/**
	 * Any previous footer is removed first, so repeated calls on a theme change leave one footer,
	 * not a stack of them.
	 */
	private void addFooterView() {
		if (footerView != null) {
			mMyListView.removeFooterView(footerView);
		}
		footerView = new ColorTextView(getActivity());
		footerView.setPadding(20, 20, 20, 20);
		footerView.setColorResource(R.attr.new_wenzi_zhong);
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackResource(R.attr.new_wenzi_bai);
		footerView.setClickable(true);
		footerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						OnLineTimeActivity.class);
				intent.putExtra("type", 0);
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation);
			}
		});

		mMyListView.addFooterView(footerView);

		// Loaders set ChapterInfo to "全" + total + "题已更新完成"; a total of 120 gives text ending in
		// "完成", shown plain and not clickable. Other non-empty text gets a coloured link label and
		// keeps the click that opens OnLineTimeActivity; empty text leaves the footer blank but
		// clickable.
		if (ChapterInfo.endsWith("完成")) {
			footerView.setText(ChapterInfo);
			footerView.setClickable(false);
		} else if (!"".equals(ChapterInfo)) {
			footerView.setText(Html.fromHtml(ChapterInfo
					+ "        <font color='#4380DB'>上线时间  ></font>"));
			footerView.setClickable(true);
		}

	}

	/**
	 * Rebuilds the tree 1 header from the current field values, removing the old header first so a
	 * theme change does not add a second one.
	 */
	private void addHeadView() {
		if (mRlHead != null) {
			mMyListView.removeHeaderView(mRlHead);
		}
		mRlHead = inflater.inflate(R.layout.new_fragment_chapter_head, null);
		mLinearLayout = (ColorLinearLayout) mRlHead
				.findViewById(R.id.ll_content);
		mTvChapterOver = (TextView) mRlHead.findViewById(R.id.chapter_tv_over);
		mZongXueshi = (ColorTextView) mRlHead.findViewById(R.id.zong_xue_shi);
		mZongXueshi.setText("总习题");
		mTvChapterAll = (TextView) mRlHead.findViewById(R.id.chapter_tv_all);
		mTvChapterName = (TextView) mRlHead.findViewById(R.id.chapter_tv_name);
		Im_chapter_download = (ImageView) mRlHead
				.findViewById(R.id.Im_chapter_download);
		// The download icon starts hidden; its click listener can only fire if other code makes it
		// visible.
		Im_chapter_download.setVisibility(View.GONE);
		mRoundProgressBar3 = (RoundProgressBar) mRlHead
				.findViewById(R.id.roundProgressBar3);
		Im_chapter_download.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// TouristManager.onClick receives the callback; if it invokes it, an analytics
				// event is logged and ChapterLoadActivity is opened with the slide-in animation.
				TouristManager.onClick(getActivity(), 1, 0, true,
						"登录/注册后即可下载。", new ClickListener() {
							@Override
							public void onClick() {
								MobclickAgent.onEvent(getActivity(),
										"V3_study_vedio_download");
								Intent intent = new Intent(getActivity(),
										ChapterLoadActivity.class);
								intent.putExtra("currentTag", 0);
								startActivity(intent);
								getActivity().overridePendingTransition(
										R.anim.animation_right_in,
										R.anim.animation);
							}
						}, -1);

			}
		});
		ll_bottom = (RelativeLayout) mRlHead.findViewById(R.id.ll_bottom);
		tv_name = (ColorTextView) mRlHead.findViewById(R.id.tv_name);
		tv_name.setDrawRight(R.attr.new_icon3);
		mMyListView.addHeaderView(mRlHead);

		if (flag) {
			mTvChapterName.setText(ExamApplication.currentExamName);
		} else {
			mTvChapterName.setText(ExamName);
		}
		// Counts come from the last response read; before any load both are 0, so the header reads
		// "0道".
		mTvChapterAll.setText(mTotalQuestion + "道");
		mTvChapterOver.setText(mUserTotalQuestion + "道");
		// With a total of 0 or 1 the ring's max and progress are left untouched.
		if (mTotalQuestion > 1) {
			mRoundProgressBar3.setMax(mTotalQuestion);
			mRoundProgressBar3.setProgress(mUserTotalQuestion);
		}
		// siteid is -1 until a response sets it, and either -1 or 0 hides the bar; bMyBuy true or
		// no parsed tree field also keeps it hidden.
		if (siteid != 0 && !bMyBuy && siteid != -1
				&& SpecialFirstList != null) {
			ll_bottom.setVisibility(View.VISIBLE);
			tv_name.setEnabled(true);
			tv_name.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// z compares two TouristManager counters and is only passed along; whether the
					// callback runs is up to TouristManager.onClick.
					boolean z = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
					TouristManager.onClick(getActivity(), 1, 5, z,
							new ClickListener() {

								@Override
								public void onClick() {
									MobclickAgent
											.onEvent(getActivity(),
													"V3_sync_exercise_siteid_Continue");
									// siteid is read at click time, so a reload that changes it
									// before the click is honoured.
									mShuaTiViewAdapter.beginExam(0, siteid);// 开始考试
								}
							}, 1);

				}
			});
		} else {
			ll_bottom.setVisibility(View.GONE);
		}
	}

	private void initData() {
		// These ids are what pull-to-refresh and refreshLoad pass into SpacialExamRunnalbe.
		mSubjecId = ExamApplication.getAccountInfo().subjectId;
		mUserID = ExamApplication.getAccountInfo().userId;
		location = new CurrentLocation();
		// The adapter keeps this list instance; the Success branch clears and refills it in place
		// before calling setList, so the same object stays in use.
		mListShuaTi = new ArrayList<TreeElementInfo>();
		mShuaTiViewAdapter = new SyncBookTreeViewAdapter2(getActivity(),
				R.layout.adapter_category_item, mListShuaTi, true,0);
		mMyListView.setAdapter(mShuaTiViewAdapter);
		if (flag) {
			mTvChapterName.setText(ExamApplication.currentExamName);
		} else {
			mTvChapterName.setText(ExamName);
		}
	}

	/**
	 * Searches up to three levels for chapterCourseId. At each id match it records
	 * location.courseid and an index path: "" for a top-level node, "i" for a second-level node,
	 * "i,j" for a third-level node. It returns true at the first match whose buyState is 1. A
	 * match with another state keeps searching, so location ends at the last match seen and the
	 * result is false. Example: a purchased match at [2][1][0] sets index "2,1" and returns true.
	 */
	protected boolean getBuyState(int examid, int chapterCourseId,
			List<TreeElementInfo> treeElementList0) {
		boolean flag = false;
		for (int i = 0; i < treeElementList0.size(); i++) {
			if (chapterCourseId == treeElementList0.get(i).getChapterCourseId()) {
				location.index = "";
				location.courseid = examid;
				if (treeElementList0.get(i).getBuyState() == 1) {
					flag = true;
					return flag;
				}
			}
			List<TreeElementInfo> treeElementList1 = treeElementList0.get(i)
					.getChildList();
			// Leaves with no children are skipped before descending.
			if (treeElementList1 == null || treeElementList1.size() == 0) {
				continue;
			}
			for (int j = 0; j < treeElementList1.size(); j++) {
				if (chapterCourseId == treeElementList1.get(j)
						.getChapterCourseId()) {
					location.index = i + "";
					location.courseid = examid;
					if (treeElementList1.get(j).getBuyState() == 1) {
						flag = true;
						return flag;
					}
				}
				List<TreeElementInfo> treeElementList2 = treeElementList1.get(j)
						.getChildList();
				if (treeElementList2 == null || treeElementList2.size() == 0) {
					continue;
				} else {
					for (int k = 0; k < treeElementList2.size(); k++) {
						if (chapterCourseId == treeElementList2.get(k)
								.getChapterCourseId()) {
							location.index = i + "," + j;
							location.courseid = examid;
							if (treeElementList2.get(k).getBuyState() == 1) {
								flag = true;
								return flag;
							}
						}
					}
				}
			}
		}

		return flag;
	}

	/**
	 * Null-safe, so it may be called before initData has created the adapter.
	 */
	public void refreshVideoAdapter() {
		if (mShuaTiViewAdapter != null) {
			mShuaTiViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Collects download entries starting at the node with chapterCourseId. A matching top-level
	 * node marked as a guide returns alone. Otherwise, once the match is seen, every later node in
	 * pre-order is added, and collection stops at the next top-level node that does not match.
	 * Example: tree A, children A1 (with A1x) and A2 (with A2a), next top node B; matching A1
	 * returns [A1, A1x, A2, A2a]. No match returns an empty list.
	 */
	protected ArrayList<DownloadInfo> getListDownloadInfo(int chapterCourseId) {
		ArrayList<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
		DownloadInfo downloadInfo = new DownloadInfo();
		boolean flag = false;
		for (int i = 0; i < treeElementList0.size(); i++) {
			if (chapterCourseId == treeElementList0.get(i).getChapterCourseId()) {
				// The guide check exists only at top level; a guide flag on deeper nodes does not
				// stop collection.
				if (treeElementList0.get(i).getIsGuide() == 1) {
					downloadInfo = new DownloadInfo(
							treeElementList0.get(i).getVideoId(),
							treeElementList0.get(i).getChapterCourseId(),
							treeElementList0.get(i).getLectureId(),
							treeElementList0.get(i).getLectureURL(),
							treeElementList0.get(i).getExamSiteName(),
							treeElementList0.get(i).getExamSiteId(),
							getParentSiteId(treeElementList0.get(i)),
							ExamApplication.getSubjectID());
					downloadInfoList.add(downloadInfo);
					return downloadInfoList;
				}
				flag = true;
				downloadInfo = new DownloadInfo(
						treeElementList0.get(i).getVideoId(),
						treeElementList0.get(i).getChapterCourseId(),
						treeElementList0.get(i).getLectureId(),
						treeElementList0.get(i).getLectureURL(),
						treeElementList0.get(i).getExamSiteName(),
						treeElementList0.get(i).getExamSiteId(),
						getParentSiteId(treeElementList0.get(i)),
						ExamApplication.getSubjectID());
				downloadInfoList.add(downloadInfo);
			} else {
				// flag is true only after a match, so reaching a non-matching top-level node after
				// collecting ends the walk with what was gathered.
				if (flag) {
					return downloadInfoList;
				}
				flag = false;
			}
			List<TreeElementInfo> treeElementList1 = treeElementList0.get(i)
					.getChildList();
			if (treeElementList1 == null || treeElementList1.size() == 0) {
				continue;
			}
			for (int j = 0; j < treeElementList1.size(); j++) {
				if (chapterCourseId == treeElementList1.get(j)
						.getChapterCourseId()) {
					flag = true;
				}
				// An entry is built for every child, but it is added only once the match has been
				// seen in this subtree or above it.
				downloadInfo = new DownloadInfo(
						treeElementList1.get(j).getVideoId(),
						treeElementList1.get(j).getChapterCourseId(),
						treeElementList1.get(j).getLectureId(),
						treeElementList1.get(j).getLectureURL(),
						treeElementList1.get(j).getExamSiteName(),
						treeElementList1.get(j).getExamSiteId(),
						getParentSiteId(treeElementList1.get(j)),
						ExamApplication.getSubjectID());
				if (flag) {
					downloadInfoList.add(downloadInfo);
				}
				List<TreeElementInfo> treeElementList2 = treeElementList1.get(j)
						.getChildList();
				if (treeElementList2 == null || treeElementList2.size() == 0) {
					continue;
				} else {
					for (int k = 0; k < treeElementList2.size(); k++) {
						if (chapterCourseId == treeElementList2.get(k)
								.getChapterCourseId()) {
							flag = true;
						}

						downloadInfo = new DownloadInfo(
								treeElementList2.get(k).getVideoId(),
								treeElementList2.get(k).getChapterCourseId(),
								treeElementList2.get(k).getLectureId(),
								treeElementList2.get(k).getLectureURL(),
								treeElementList2.get(k).getExamSiteName(),
								treeElementList2.get(k).getExamSiteId(),
								getParentSiteId(treeElementList2.get(k)),
								ExamApplication.getSubjectID());
						if (flag) {
							downloadInfoList.add(downloadInfo);
						}
					}
				}
			}
		}

		return downloadInfoList;
	}

	/**
	 * Climbs at most two parents: a top-level node gives its own site id, a second-level node its
	 * parent's, and a third-level node its grandparent's.
	 */
	private int getParentSiteId(TreeElementInfo treeElementInfo) {
		if (treeElementInfo.getParent() == null) {
			return treeElementInfo.getExamSiteId();
		} else {
			if (treeElementInfo.getParent().getParent() == null) {
				return treeElementInfo.getParent().getExamSiteId();
			} else {
				return treeElementInfo.getParent().getParent().getExamSiteId();
			}
		}
	}

	// 展开/收起列表
	public void notifyExapanded(List<TreeElementInfo> treeElementList1, int QuestionId) {
		if (treeElementList1.size() > QuestionId) {
			if (treeElementList1.get(QuestionId).isExpanded()) {
				treeElementList1.get(QuestionId).setExpanded(false);
				TreeElementInfo obj = treeElementList1.get(QuestionId);
				ArrayList<TreeElementInfo> rmList = new ArrayList<TreeElementInfo>();
				// The scan stops at the first row whose level is not deeper, so siblings and later
				// branches stay.
				for (int i = QuestionId + 1; i < treeElementList1.size()
						&& obj.getLevel() < treeElementList1.get(i).getLevel(); i++) {
					rmList.add(treeElementList1.get(i));
				}
				treeElementList1.removeAll(rmList);
				for (int i = QuestionId + 1; i < treeElementList1.size(); i++) {
					treeElementList1.get(i).setPosition(i);
				}
			} else {
				TreeElementInfo obj = treeElementList1.get(QuestionId);
				ArrayList<TreeElementInfo> tempList = (ArrayList<TreeElementInfo>) obj.getChildList();
				// A node with a null child list is left collapsed; only the positions are
				// renumbered.
				if (tempList != null) {
					obj.setExpanded(true);
					int level = obj.getLevel();
					int subLevel = level + 1;
					for (int i = 0; i < tempList.size(); i++) {
						TreeElementInfo info = tempList.get(i);
						info.setLevel(subLevel);
						// Children always come in collapsed, so collapsed grandchildren never
						// reappear; saved state restores them one index at a time.
						info.setExpanded(false);
						treeElementList1.add(QuestionId + i + 1, info);
					}
				}
				for (int i = QuestionId + 1; i < treeElementList1.size(); i++) {
					treeElementList1.get(i).setPosition(i);
				}

			}
		}
	}

	public void notifyDataChanged() {
		// Dereferences the adapter directly, so call it only after initData has created it.
		mShuaTiViewAdapter.notifyDataSetChanged();
	}

	public void refreshLoad() {
		String sharedPreferences = "";
		if ("".equals(sharedPreferences)) {
			// The loading indicator is shown before the request; handler hides it on both Success
			// and Failed.
			showHideLoading(true);
		}
		Utils.executeTask(new SpacialExamRunnalbe(mSubjecId, mUserID));
	}

	/**
	 * Applies the same parsing rules as SpacialExamRunnalbe to a response already in hand, without
	 * writing it to shared preferences. A missing TotalQuestionCount or TotalUserQuestionCount
	 * throws into the outer catch and sends Failed. A missing ExamSiteId is caught by the inner
	 * try, keeps the old siteid and still sends Success.
	 */
	private void parser(String resultContent) {
		try {
			HashMap<String, Object> hashMap;
			if (mMyBuy) {
				SyncBuyParser syncBuyParser = new SyncBuyParser();
				hashMap = syncBuyParser.parserAsyncShuaTi(resultContent);
			} else {
				SpacialExamInfoParser spacialExamInfoParser = new SpacialExamInfoParser();
				hashMap = spacialExamInfoParser.parserAsyncShuaTi(resultContent);
			}
			// A null map from either parser means the response gave no tree, reported as Failed.
			if (hashMap == null) {
				handler.sendEmptyMessage(Failed);
			} else {
				List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap
						.get("SpecialFirstList");
				mTotalQuestion = new JSONObject(resultContent)
						.getInt("TotalQuestionCount");
				mUserTotalQuestion = new JSONObject(resultContent)
						.getInt("TotalUserQuestionCount");
				ChapterInfo = "全" + mTotalQuestion + "题已更新完成";
				try {
					siteid = new JSONObject(resultContent)
							.getInt("ExamSiteId");
					if (siteid != 0 && !bMyBuy) {
						// Views are changed on the UI thread; isAdded() skips the change when the
						// fragment has been detached meanwhile.
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (isAdded()) {
									ll_bottom.setVisibility(View.VISIBLE);
									tv_name.setEnabled(true);
									tv_name.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											boolean z = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
											TouristManager.onClick(getActivity(), 1, 5, z,
													new ClickListener() {

														@Override
														public void onClick() {
															mShuaTiViewAdapter.beginExam(0, siteid);// 开始考试
														}
													}, 1);
										}
									});
								}
							}
						});
					} else {
						ll_bottom.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The parsed tree travels in msg.obj; handler copies it into mListShuaTi instead
				// of keeping this list.
				Message msg = new Message();
				msg.what = Success;
				msg.obj = SpecialFirstList;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(Failed);
			e.printStackTrace();
		}
	}

	/**
	 * Runs on a worker through Utils.executeTask. It downloads tree 1, writes totals, footer text
	 * and siteid into the fragment's fields, and only then sends Success, so handler reads the new
	 * values when the message arrives.
	 */
	class SpacialExamRunnalbe implements Runnable {
		int SubjectID;
		int UserID;

		public SpacialExamRunnalbe(int subjectID, int userID) {
			this.SubjectID = subjectID;
			this.UserID = userID;
		}

		@Override
		public void run() {
			String PackageName = Utils.getPackageName();
			// For the wannengku package, no class type chosen (-1) means the request is skipped
			// entirely. Failed is sent then, so the loading indicator is cleared.
			if ("wannengku".equalsIgnoreCase(PackageName) && ExamApplication.currentClassType == -1) {
				handler.sendEmptyMessage(Failed);
				return;
			}
			String Md5 = Utils.buildSecureCode("GetSpecialIntelligenceTree");
			String url = getSpacialExamURL(Md5);

			try {
				HttpDownload downloader = new HttpDownload(url);
				SpacialExamInfoParser spacialExamInfoParser;
				HashMap<String, Object> hashMap;
				// Blocking network read; any exception from it or from the JSON reads reaches the
				// outer catch, which sends Failed.
				String resultContent = downloader.getContent();
				if (mMyBuy) {
					SyncBuyParser syncBuyParser = new SyncBuyParser();
					hashMap = syncBuyParser.parserAsyncShuaTi(resultContent);
				} else {
					spacialExamInfoParser = new SpacialExamInfoParser();
					hashMap = spacialExamInfoParser.parserAsyncShuaTi(resultContent);

				}

				if (hashMap == null) {
					handler.sendEmptyMessage(Failed);
				} else {
					// Each field reparses the whole response; both counts are required, and a
					// missing one aborts the load as Failed.
					mTotalQuestion = new JSONObject(resultContent)
							.getInt("TotalQuestionCount");
					mUserTotalQuestion = new JSONObject(resultContent)
							.getInt("TotalUserQuestionCount");
					ChapterInfo = "全" + mTotalQuestion + "题已更新完成";
					// ExamSiteId is optional: without it siteid keeps its previous value and the
					// load still succeeds.
					try {
						siteid = new JSONObject(resultContent)
								.getInt("ExamSiteId");
						if (siteid != 0 && !bMyBuy) {
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (isAdded()) {
										ll_bottom.setVisibility(View.VISIBLE);
										tv_name.setEnabled(true);
										tv_name.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												boolean z = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
												TouristManager
														.onClick(
																getActivity(),
																1,
																5,
																z,
																new ClickListener() {

																	@Override
																	public void onClick() {
																		mShuaTiViewAdapter
																				.beginExam(
																						0,
																						siteid);// 开始考试
																	}
																}, 1);

											}
										});
									}
								}
							});
						} else {
							ll_bottom.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap
							.get("SpecialFirstList");
					// 返回对应的消息
					Message msg = new Message();
					msg.what = Success;
					// The raw response is cached per subject under "new_chapter_exercise_" +
					// subject id, but only while bMyBuy is false.
					if (!bMyBuy) {
						MySharedPreferences.getMySharedPreferences(getActivity()).setValue("new_chapter_exercise_" + ExamApplication.getSubjectID(), resultContent);
					}
					msg.obj = SpecialFirstList;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(Failed);
				e.printStackTrace();
			}
		}

		/**
		 * For the wannengku package the template is filled with currentClassType and "&SubjectId="
		 * is appended; SubjectId 12 gives a URL ending "&SubjectId=12". For wantiku the template
		 * takes the account's user id and subject id. Any other package name yields null.
		 */
		@SuppressLint("StringFormatMatches")
		private String getSpacialExamURL(String Md5) {
			String url = null;
			String PackageName = Utils.getPackageName();
			if ("wannengku".equalsIgnoreCase(PackageName)) {
				// With flag true the shared SubjectId field is overwritten by the application's
				// current subject before building the URL.
				if(flag){
					SubjectId = ExamApplication.getSubjectID();
				}
				url = String
						.format(ExamApplication
								.getInstance()
								.getString(
										R.string.url_asyncbook_shuati_wanneng),
								ExamApplication.currentClassType) + "&SubjectId="+SubjectId;
			} else if ("wantiku".equalsIgnoreCase(PackageName)) {
				url = String.format(ExamApplication.getInstance().getString(
						R.string.url_asyncbook_shuati),
						ExamApplication.getAccountInfo().userId,
						ExamApplication.getAccountInfo().subjectId);
			}
			return url;
		}
	}

	/**
	 * Success1 and Failed1 below use the same values, which is harmless because they go to
	 * handler2 and these go to handler.
	 */
	private final int Success = 0x111;
	private final int Failed = 0x222;
	private final int ReFreshItem = 0x000;
	private final int SHOT = 0x333;
	/**
	 * -1 until a response carries ExamSiteId; beginExam on the continue bar uses the value current
	 * at click time.
	 */
	public int siteid = -1;
	/**
	 * Footer text for tree 1, empty until a load sets it; addFooterView and the Success branch
	 * both render it.
	 */
	public String ChapterInfo = "";
	private int mTotalQuestion, mTotalQuestion1;
	private int mUserTotalQuestion, mUserTotalQuestion1;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
	 * worker results for tree 1 are handled there.
	 */
	Handler handler = new Handler() {
		private boolean hasFooter;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				if(flag){
					mTvChapterName.setText(ExamApplication.currentExamName);
				}else{
					mTvChapterName.setText(ExamName);
				}
				showHideLoading(false);
				// The message's list may be null; the rows shown so far are then kept.
				List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) msg.obj;
				mMyListView.setVisibility(View.VISIBLE);
				pullToRefreshListView.setVisibility(View.VISIBLE);
				pullToRefreshListView.onRefreshComplete();
				if (SpecialFirstList != null) {
					mListShuaTi.clear();
					mListShuaTi.addAll(SpecialFirstList);
				}
				// Saved indices are replayed in ascending order. Each expansion inserts rows only
				// after its own index, so later indices land on the same rows. Example: "0;1;4"
				// over [A, B] expands A to [A, a1, a2, B], then a1 to [A, a1, a1x, a2, B], then B
				// at index 4.
				String expandedIndices = MySharedPreferences.getMySharedPreferences(getActivity()).getValue("chapter_exercise_state_" + ExamApplication.getSubjectID(), "");

				if (!"".equals(expandedIndices)) {
					String[] split = expandedIndices.split(";");
					for (int i = 0; i < split.length; i++) {
						int m = Integer.parseInt(split[i]);
						try {
							// An index that no longer matches the data is skipped by
							// notifyExapanded's size check, and errors from a single row are
							// logged without stopping the rest.
							notifyExapanded(mListShuaTi, m);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				mShuaTiViewAdapter.setList(mListShuaTi,0);
				mShuaTiViewAdapter.notifyDataSetChanged();
				// An empty tree shows the empty view without a retry action; otherwise the content
				// view is shown.
				if (mListShuaTi.size() == 0) {
					showHideEmpty(true, "同步练习即将上线<br>可以去做其他的试题哦", null);
				} else {
					showContentView(true);
				}
				mTvChapterAll.setText(mTotalQuestion + "道");

				mTvChapterOver.setText(mUserTotalQuestion + "道");
				if (mTotalQuestion > 1) {
					mRoundProgressBar3.setMax(mTotalQuestion);
					mRoundProgressBar3.setProgress(mUserTotalQuestion);
				}
				// The footer was built before data arrived, so its text and clickability are set
				// again from the fresh ChapterInfo.
				if (ChapterInfo.endsWith("完成")) {
					footerView.setText(ChapterInfo);
					footerView.setClickable(false);
				} else if (!"".equals(ChapterInfo)) {
					footerView.setText(Html.fromHtml(ChapterInfo
							+ "        <font color='#4380DB'>上线时间  ></font>"));
					footerView.setClickable(true);
				}

				break;
			// Used by both the switch request and tree 1 loading, so it hides every list that
			// exists and offers a retry that calls switchLoad, which asks the server for the
			// display mode again.
			case Failed:

				if (pullToRefreshListView != null) {
					pullToRefreshListView.onRefreshComplete();
					pullToRefreshListView.setVisibility(View.GONE);
				}
				if (pullToRefreshListView1 != null) {
					pullToRefreshListView1.onRefreshComplete();
					pullToRefreshListView1.setVisibility(View.GONE);
				}

				if (mMyListView != null) {
					mMyListView.setVisibility(View.GONE);
				}

				if (mMyListView1 != null) {
					mMyListView1.setVisibility(View.GONE);
				}

				showHideEmpty(true, "同步练习即将上线<br>可以去做其他的试题哦", new OnFragmentClick() {
					@Override
					public void onClick() {
						switchLoad();
					}
				});

				showHideLoading(false);
				// The cast and call sit in a try, so a host activity of another type, or none,
				// only logs the exception.
				try {
					((BaseFragmentActivity) getActivity()).cacheStopLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

	};
	/**
	 * 0 until getSwitchState reads "Display"; 1 shows tree 1, 2 shows tree 2, and any other value
	 * leads to the Failed view.
	 */
	private int exerciseType = 0;
	/**
	 * Same thread binding as handler; getSwitchState posts its view switch here from the worker.
	 */
	Handler handler1 = new Handler();
	CurrentLocation location1 = null;
	private TextView mTvChapterOver1;
	private ColorTextView mZongXueshi1;
	private TextView mTvChapterAll1;
	private TextView mTvChapterName1;
	private RoundProgressBar mRoundProgressBar31;
	/**
	 * Refreshed from the account in initData, initData1 and switchLoad, then handed to each loader
	 * runnable.
	 */
	private int mSubjecId;
	private int mUserID;
	private ImageView Im_chapter_download1;

	/**
	 * Points the sliding panel at the visible list; nothing happens while exerciseType is still 0
	 * or when no panel was given.
	 */
	public void setMenuScroll() {
		if (exerciseType == 1) {
			if (mLayout != null) {
				mLayout.setScrollableView(mMyListView);
			}
		} else if (exerciseType == 2) {
			if (mLayout != null) {
				mLayout.setScrollableView(mMyListView1);
			}
		}
	}
	/**
	 * Same choice as setMenuScroll but for the scroll view given to the constructor.
	 */
	public void setScroll() {
		if (exerciseType == 1) {
			if (scrollView != null) {
				scrollView.setListView(mMyListView);
			}
		} else if (exerciseType == 2) {
			if (scrollView != null) {
				scrollView.setListView(mMyListView1);
			}
		}
	}

	/**
	 * Same format as saveStatus, stored under a separate key that handler2 reads back for tree 2.
	 */
	public void saveStatus1() {

		StringBuilder sb = new StringBuilder("");
		if (mShuaTiViewAdapter1 != null && mShuaTiViewAdapter1.treeElementList != null) {
			for (int i = 0; i < mShuaTiViewAdapter1.treeElementList.size(); i++) {
				boolean expanded = mShuaTiViewAdapter1.treeElementList.get(i).isExpanded();
				if (expanded) {
					sb.append(i).append(";");
				}
			}
			String string = sb.toString();
			if (string.length() > 1) {
				string = string.substring(0, string.length() - 1);
			}
			MySharedPreferences.getMySharedPreferences(getActivity()).setValue("chapter_zhangjie_exercise_state_" + ExamApplication.getSubjectID(), string);
		}
	}

	public void switchLoad() {
		// The null check makes calls before initView (for example an early retry) do nothing.
		if (mMyListView != null) {
			mSubjecId = ExamApplication.getAccountInfo().subjectId;

			getSwitchState();
		}

	}

	@Override
	public void onUserVisible() {
		// Returning to the fragment rebuilds the active tree's header and footer after a theme
		// change and reloads once when the matching global refresh flag is set, clearing that
		// flag.
		if (exerciseType == 1) {
			if (currentTheme != ExamApplication.currentTheme) {
				addHeadView();
				addFooterView();
				currentTheme = ExamApplication.currentTheme;
			}
			if(ExamApplication.goRefreshSyncExercise){
				Utils.executeTask(new SpacialExamRunnalbe(mSubjecId,mUserID));
				ExamApplication.goRefreshSyncExercise = false;
			}
		} else if (exerciseType == 2) {
			if (currentTheme1 != ExamApplication.currentTheme) {
				addHeadView1();
				addFooterView1();
				currentTheme1 = ExamApplication.currentTheme;
			}
			if(ExamApplication.goRefreshZhangJieExercise){
				Utils.executeTask(new SpacialExamRunnalbe1(mSubjecId,mUserID));
				ExamApplication.goRefreshZhangJieExercise=false;
			}
		} else {
			// With no display mode chosen yet, the Failed view appears with its retry action.
			handler.sendEmptyMessage(Failed);
		}
	}

	/**
	 * Asks the server which tree to display, then posts the switch to handler1 on the main thread.
	 * A missing "Display" key leaves exerciseType as it was, so a second call keeps the earlier
	 * choice. Download or JSON errors send Failed to handler, which shows the empty view with a
	 * retry.
	 */
	private void getSwitchState() {
		Utils.executeTask(new Runnable() {

			@Override
			public void run() {
				// Skips the request once the fragment is detached, since the wantiku branch calls
				// the fragment's own getString.
				if(!isAdded()){
					return ;
				}
				String PackageName = Utils.getPackageName();
				if ("wannengku".equalsIgnoreCase(PackageName) && ExamApplication.currentClassType == -1) {
					handler.sendEmptyMessage(Failed);
					return;
				}
				String url = null;
				if ("wannengku".equalsIgnoreCase(PackageName)) {
					// Same subject rule as the loaders' URL builders: flag true takes the
					// application's subject id.
					if(flag)
						SubjectId = ExamApplication.getSubjectID();
					// The URL template is filled with currentClassType and the subject id is
					// appended as a query parameter.
					url = ExamApplication.getInstance().getString(R.string.url_chapter_Exercise_wanneng, ExamApplication.currentClassType)+"&SubjectId="+SubjectId;
				} else if ("wantiku".equalsIgnoreCase(PackageName)) {
					url = getString(R.string.url_chapter_Exercise);
				}
				HttpDownload download = null;

				String content = null;
				try {
					download = new HttpDownload(url);
					content = download.getContent();
					Log.e("exam8", "aaaaaaaaa+" + content);
					JSONObject jobj = new JSONObject(content);
					if(jobj.has("Display")){
					exerciseType = jobj.getInt("Display");}
					// exerciseType is written on the worker and read in this posted runnable,
					// which touches both lists. Both must exist, which onFirstUserVisible ensures
					// by building them before switchLoad.
					handler1.post(new Runnable(){

						@Override
						public void run() {
							if(exerciseType==1){
								mMyListView.setVisibility(View.VISIBLE);
								mMyListView1.setVisibility(View.GONE);
								pullToRefreshListView.setVisibility(View.VISIBLE);
								pullToRefreshListView1.setVisibility(View.GONE);
								// Both lists end any pull animation before the chosen tree
								// reloads.
								pullToRefreshListView.onRefreshComplete();
								pullToRefreshListView1.onRefreshComplete();
								if(mLayout!=null){
									mLayout.setScrollableView(mMyListView);
								}
								// Shows the loading indicator and starts SpacialExamRunnalbe for
								// tree 1.
								refreshLoad();
							}else if(exerciseType==2){
								mMyListView1.setVisibility(View.VISIBLE);
								mMyListView.setVisibility(View.GONE);
								pullToRefreshListView1.setVisibility(View.VISIBLE);
								pullToRefreshListView.setVisibility(View.GONE);
								pullToRefreshListView.onRefreshComplete();
								pullToRefreshListView1.onRefreshComplete();
								if(mLayout!=null){
									mLayout.setScrollableView(mMyListView1);
								}
								// Shows the loading indicator and starts SpacialExamRunnalbe1 for
								// tree 2.
								refreshLoad2();
							}else{
								handler.sendEmptyMessage(Failed);
							}
						}});
				} catch (Exception e) {
					handler.sendEmptyMessage(Failed);
					e.printStackTrace();
					return;
				}

			}
		});
	}

	/**
	 * Theme value in force when the tree 2 header and footer were last built, compared in
	 * onUserVisible.
	 */
	private int currentTheme1 = 0;
	private final int Success1 = 0x111;
	private final int Failed1 = 0x222;
	private final int ReFreshItem1 = 0x000;
	private final int SHOT1 = 0x333;
	public String ChapterInfo1 = "";
	/**
	 * Same role as siteid but for tree 2; it starts at -1 and is set from ExamSiteId.
	 */
	public int siteid1 = -1;
	private List<TreeElementInfo> mListShuaTi1;
	private TreeViewAdapter2 mShuaTiViewAdapter1;
	public ListView mMyListView1;
	private PullToRefreshListView pullToRefreshListView1;
	/**
	 * Mirrors handler for tree 2, using its own list, adapter, counts, footer text and the
	 * expansion key "chapter_zhangjie_exercise_state_" plus subject id.
	 */
	Handler handler2 = new Handler() {

		private boolean hasFooter;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success1:


				if(flag){
					mTvChapterName1.setText(ExamApplication.currentExamName);
				}else{
					mTvChapterName1.setText(ExamName);
				}

				showHideLoading(false);
				List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) msg.obj;
				mMyListView1.setVisibility(View.VISIBLE);
				pullToRefreshListView1.setVisibility(View.VISIBLE);
				pullToRefreshListView1.onRefreshComplete();
				if (SpecialFirstList != null) {
					mListShuaTi1.clear();
					mListShuaTi1.addAll(SpecialFirstList);
				}

				// Restored in ascending order for the same reason as in handler, so each saved
				// index lands on the same row.
				String expandedIndices = MySharedPreferences.getMySharedPreferences(getActivity()).getValue("chapter_zhangjie_exercise_state_" + ExamApplication.getSubjectID(), "");

				if (!"".equals(expandedIndices)) {
					String[] split = expandedIndices.split(";");
					for (int i = 0; i < split.length; i++) {
						int m = Integer.parseInt(split[i]);
						try {
							notifyExapanded1(mListShuaTi1, m);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				mShuaTiViewAdapter1.setList(mListShuaTi1,0);
				mShuaTiViewAdapter1.notifyDataSetChanged();
				if (mListShuaTi1.size() == 0) {
					// An empty tree 2 shows a different empty message than tree 1, also without a
					// retry action.
					showHideEmpty(true, "同步练习，即将上线！", null);
				} else {
					showContentView(true);
				}
				mTvChapterAll1.setText(mTotalQuestion1 + "道");

				mTvChapterOver1.setText(mUserTotalQuestion1 + "道");
				if (mTotalQuestion1 > 1) {
					mRoundProgressBar31.setMax(mTotalQuestion1);
					mRoundProgressBar31.setProgress(mUserTotalQuestion1);
				}
				if (ChapterInfo1.endsWith("完成")) {
					footerView1.setText(ChapterInfo1);
					footerView1.setClickable(false);
				} else if (!"".equals(ChapterInfo1)) {
					footerView1.setText(Html.fromHtml(ChapterInfo1
							+ "        <font color='#4380DB'>上线时间  ></font>"));
					footerView1.setClickable(true);
				}

				break;

			// Unlike Failed it touches both lists without null checks, so it expects initView and
			// initView1 to have run.
			case Failed1:

				mMyListView.setVisibility(View.GONE);
				mMyListView1.setVisibility(View.GONE);
				pullToRefreshListView1.onRefreshComplete();
				pullToRefreshListView.onRefreshComplete();
				pullToRefreshListView.setVisibility(View.GONE);
				pullToRefreshListView1.setVisibility(View.GONE);
				
				showHideEmpty(true, "同步练习，即将上线！", new OnFragmentClick() {
					@Override
					public void onClick() {
						switchLoad();
					}
				});

				showHideLoading(false);
				try {
					((BaseFragmentActivity) getActivity()).cacheStopLoading();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Takes effect on the next tree 1 header build or load; tree 2 ignores it.
	 */
	public void setOriginBuy(boolean b) {
		bMyBuy = b;
	}

	/**
	 * Mirrors initView for the second list but does not attach the scroll view; setScroll does
	 * that once exerciseType is known.
	 */
	private void initView1() {
		pullToRefreshListView1 = (PullToRefreshListView) MyView
				.findViewById(R.id.capacity_report_exam_content_list1);
		mMyListView1 = pullToRefreshListView1.getRefreshableView();
		if (pullToRefrsh) {
			pullToRefreshListView1.setMode(Mode.PULL_FROM_START);
		} else {
			pullToRefreshListView1.setMode(Mode.DISABLED);
		}

		addHeadView1();
		addFooterView1();
		if (mLayout != null) {
			mLayout.setScrollableView(mMyListView1);
		}
		mMyListView1.setFocusable(false);
		pullToRefreshListView1
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull on the second list reloads only tree 2.
						Utils.executeTask(new SpacialExamRunnalbe1(mSubjecId,
								mUserID));
					}
				});

	}

	/**
	 * Mirrors addFooterView with ChapterInfo1; the old footer is removed first so rebuilds leave
	 * one footer.
	 */
	private void addFooterView1() {
		if (footerView1 != null) {
			mMyListView1.removeFooterView(footerView1);
		}
		footerView1 = new ColorTextView(getActivity());
		footerView1.setPadding(20, 20, 20, 20);
		footerView1.setColorResource(R.attr.new_wenzi_zhong);
		footerView1.setGravity(Gravity.CENTER);
		footerView1.setBackResource(R.attr.new_wenzi_bai);
		footerView1.setClickable(true);
		footerView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(),
						OnLineTimeActivity.class);
				intent.putExtra("type", 0);
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation);
			}

		});

		mMyListView1.addFooterView(footerView1);

		if (ChapterInfo1.endsWith("完成")) {
			footerView1.setText(ChapterInfo1);
			footerView1.setClickable(false);
		} else if (!"".equals(ChapterInfo1)) {
			footerView1.setText(Html.fromHtml(ChapterInfo1
					+ "        <font color='#4380DB'>上线时间  ></font>"));
			footerView1.setClickable(true);
		}

	}

	/**
	 * Mirrors addHeadView for tree 2. The continue bar condition ignores bMyBuy, and the hidden
	 * download icon uses the TouristManager.onClick variant without a message.
	 */
	private void addHeadView1() {
		if (mRlHead1 != null) {
			mMyListView1.removeHeaderView(mRlHead1);
		}
		mRlHead1 = inflater.inflate(R.layout.new_fragment_chapter_head, null);
		mTvChapterOver1 = (TextView) mRlHead1.findViewById(R.id.chapter_tv_over);
		mZongXueshi1 = (ColorTextView) mRlHead1.findViewById(R.id.zong_xue_shi);
		mZongXueshi1.setText("总习题");
		mTvChapterAll1 = (TextView) mRlHead1.findViewById(R.id.chapter_tv_all);
		mTvChapterName1 = (TextView) mRlHead1.findViewById(R.id.chapter_tv_name);
		Im_chapter_download1 = (ImageView) mRlHead1
				.findViewById(R.id.Im_chapter_download);
		Im_chapter_download1.setVisibility(View.GONE);
		mRoundProgressBar31 = (RoundProgressBar) mRlHead1
				.findViewById(R.id.roundProgressBar3);
		Im_chapter_download1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TouristManager.onClick(getActivity(), 1, 0,
						new ClickListener() {
							@Override
							public void onClick() {
								MobclickAgent.onEvent(getActivity(),
										"V3_study_vedio_download");
								Intent intent = new Intent(getActivity(),
										ChapterLoadActivity.class);
								intent.putExtra("currentTag", 0);
								startActivity(intent);
								getActivity().overridePendingTransition(
										R.anim.animation_right_in,
										R.anim.animation);
							}
						});

			}
		});
		ll_bottom1 = (RelativeLayout) mRlHead1.findViewById(R.id.ll_bottom);
		tv_name1 = (ColorTextView) mRlHead1.findViewById(R.id.tv_name);
		tv_name1.setDrawRight(R.attr.new_icon3);
		mMyListView1.addHeaderView(mRlHead1);
		if (flag) {
			mTvChapterName1.setText(ExamApplication.currentExamName);
		} else {
			mTvChapterName1.setText(ExamName);
		}
		mTvChapterAll1.setText(mTotalQuestion1 + "道");
		mTvChapterOver1.setText(mUserTotalQuestion1 + "道");
		if (mTotalQuestion1 > 1) {
			mRoundProgressBar31.setMax(mTotalQuestion1);
			mRoundProgressBar31.setProgress(mUserTotalQuestion1);
		}
		// Shown only when siteid1 has been set to something other than 0 and the tree field is
		// non-null.
		if (siteid1 != 0  && siteid1 != -1
				&& SpecialFirstList1 != null) {
			ll_bottom1.setVisibility(View.VISIBLE);
			tv_name1.setEnabled(true);
			tv_name1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean z = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
					TouristManager.onClick(getActivity(), 1, 5, z,
							new ClickListener() {
								@Override
								public void onClick() {
									MobclickAgent.onEvent(getActivity(),
											"V3_sync_exercise_siteid_Continue");
									mShuaTiViewAdapter1.beginExam(0, siteid1);// 开始考试
								}

							}, 1);

				}
			});
		} else {
			ll_bottom1.setVisibility(View.GONE);
		}
	}

	private void initData1() {
		// Also refreshes the shared ids, so both loaders start from the same account values.
		mSubjecId = ExamApplication.getAccountInfo().subjectId;
		mUserID = ExamApplication.getAccountInfo().userId;
		location1 = new CurrentLocation();
		mListShuaTi1 = new ArrayList<TreeElementInfo>();
		// The adapter keeps mListShuaTi1; handler2 refills it in place before setList.
		mShuaTiViewAdapter1 = new TreeViewAdapter2(getActivity(),
				R.layout.adapter_category_item, mListShuaTi1,
				true,0);
		mMyListView1.setAdapter(mShuaTiViewAdapter1);

		if (flag) {
			mTvChapterName1.setText(ExamApplication.currentExamName);
		} else {
			mTvChapterName1.setText(ExamName);
		}
	}

	public void refreshVideoAdapter1() {
		// Null-safe like refreshVideoAdapter, for use before initData1.
		if (mShuaTiViewAdapter1 != null) {
			mShuaTiViewAdapter1.notifyDataSetChanged();
		}
	}

	public void notifyDataChanged1() {
		// Needs initData1 to have created the adapter.
		mShuaTiViewAdapter1.notifyDataSetChanged();
	}

	public void refreshLoad2() {
		String sharedPreferences = "";
		if ("".equals(sharedPreferences)) {
			showHideLoading(true);
		}
		Utils.executeTask(new SpacialExamRunnalbe1(mSubjecId, mUserID));
	}

	/**
	 * Parses a response in hand with parserS for tree 2, with the same required counts and
	 * optional ExamSiteId as tree 1. The continue bar is shown whenever siteid1 is not 0,
	 * regardless of bMyBuy.
	 */
	private void parser1(String resultContent) {
		try {
			SpacialExamInfoParser spacialExamInfoParser = new SpacialExamInfoParser();
			HashMap<String, Object> hashMap = spacialExamInfoParser
					.parserS(resultContent);
			if (hashMap == null) {
				handler2.sendEmptyMessage(Failed1);
			} else {
				List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap
						.get("SpecialFirstList");
				mTotalQuestion1 = new JSONObject(resultContent)
						.getInt("TotalQuestionCount");
				mUserTotalQuestion1 = new JSONObject(resultContent)
						.getInt("TotalUserQuestionCount");
				ChapterInfo1 = "全" + mTotalQuestion1 + "题已更新完成";
				try {
					siteid1 = new JSONObject(resultContent)
							.getInt("ExamSiteId");
					if (siteid1 != 0) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (isAdded()) {
									ll_bottom1.setVisibility(View.VISIBLE);
									tv_name1.setEnabled(true);
									tv_name1.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											boolean z = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
											TouristManager.onClick(getActivity(), 1, 5, z,
													new ClickListener() {

														@Override
														public void onClick() {
															mShuaTiViewAdapter1.beginExam(0, siteid1);// 开始考试
														}
													}, 1);
										}
									});
								}
							}
						});
					} else {
						ll_bottom1.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				Message msg = new Message();
				msg.what = Success1;
				msg.obj = SpecialFirstList;
				handler2.sendMessage(msg);
			}
		} catch (Exception e) {
			handler2.sendEmptyMessage(Failed1);
			e.printStackTrace();
		}
	}

	/**
	 * Worker loader for tree 2. It always parses with parserS and always caches the raw response
	 * under "new_chapter_zhangjie_exercise_" plus subject id. It sets the tree 2 fields before
	 * sending Success1 to handler2.
	 */
	class SpacialExamRunnalbe1 implements Runnable {
		int SubjectID;
		int UserID;

		public SpacialExamRunnalbe1(int subjectID, int userID) {
			this.SubjectID = subjectID;
			this.UserID = userID;
		}

		@Override
		public void run() {
			String PackageName = Utils.getPackageName();
			// Same early exit as SpacialExamRunnalbe when no class type is chosen, reported
			// through handler2 so its empty view and loading state update.
			if ("wannengku".equalsIgnoreCase(PackageName) && ExamApplication.currentClassType == -1) {
				handler2.sendEmptyMessage(Failed1);
				return;
			}
			String Md5 = Utils.buildSecureCode("GetSpecialIntelligenceTree");
			String url = getSpacialExamURL(Md5);

			try {
				HttpDownload downloader = new HttpDownload(url);
				SpacialExamInfoParser spacialExamInfoParser = new SpacialExamInfoParser();
				String resultContent = downloader.getContent();
				HashMap<String, Object> hashMap = spacialExamInfoParser
						.parserS(resultContent);
				if (hashMap == null) {
					handler2.sendEmptyMessage(Failed1);
				} else {
					mTotalQuestion1 = new JSONObject(resultContent)
							.getInt("TotalQuestionCount");
					mUserTotalQuestion1 = new JSONObject(resultContent)
							.getInt("TotalUserQuestionCount");
					ChapterInfo1 = "全" + mTotalQuestion1 + "题已更新完成";
					try {
						// A missing ExamSiteId only skips the bar update; totals and the tree
						// still go to handler2.
						siteid1 = new JSONObject(resultContent)
								.getInt("ExamSiteId");
						if (siteid1 != 0) {
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (isAdded()) {
										ll_bottom1.setVisibility(View.VISIBLE);
										tv_name1.setEnabled(true);
										tv_name1
												.setOnClickListener(new OnClickListener() {

													@Override
													public void onClick(
															View v) {
														boolean z = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
														TouristManager
																.onClick(
																		getActivity(),
																		1,
																		5,
																		z,
																		new ClickListener() {

																			@Override
																			public void onClick() {
																				mShuaTiViewAdapter1
																						.beginExam(
																								0,
																								siteid1);// 开始考试
																			}

																		}, 1);

													}
												});
									}
								}
							});
						} else {
							ll_bottom1.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap
							.get("SpecialFirstList");
					Message msg = new Message();
					msg.what = Success1;
					MySharedPreferences.getMySharedPreferences(getActivity()).setValue("new_chapter_zhangjie_exercise_" + ExamApplication.getSubjectID(), resultContent);
					msg.obj = SpecialFirstList;
					handler2.sendMessage(msg);
				}
			} catch (Exception e) {
				handler2.sendEmptyMessage(Failed1);
				e.printStackTrace();
			}
		}

		/**
		 * Unlike the tree 1 builder, the wantiku branch uses the user and subject ids given to
		 * this runnable's constructor.
		 */
		private String getSpacialExamURL(String Md5) {
			String url = null;
			String PackageName = Utils.getPackageName();
			if ("wannengku".equalsIgnoreCase(PackageName)) {
				if(flag){
					SubjectId = ExamApplication.getSubjectID();
				}
				url = String
						.format(ExamApplication
								.getInstance()
								.getString(
										R.string.url_spacial_exam_shuati_wanneng),
								ExamApplication.currentClassType) + "&SubjectId="+SubjectId;
			} else if ("wantiku".equalsIgnoreCase(PackageName)) {
				url = String.format(ExamApplication.getInstance().getString(
						R.string.url_spacial_exam_shuati), UserID, SubjectID);
			}
			return url;
		}
	}

	/**
	 * Same toggle as notifyExapanded, for tree 2's flattened list. Example: collapsing A at 0 in
	 * [A(L0), a1(L1), a2(L1), B(L0)] removes a1 and a2, stops at B, and renumbers B to position 1.
	 */
	public void notifyExapanded1(List<TreeElementInfo> treeElementList, int position) {

		if (treeElementList.size() > position) {
			if (treeElementList.get(position).isExpanded()) {
				treeElementList.get(position).setExpanded(false);

				TreeElementInfo element = treeElementList.get(position);

				ArrayList<TreeElementInfo> temp = new ArrayList<TreeElementInfo>();

				int i = position + 1;

				// Stops at the first row whose level is not deeper than the collapsed node's, so
				// only its shown descendants are removed.
				while (i < treeElementList.size() && element.getLevel() < treeElementList.get(i).getLevel()) {
					TreeElementInfo child = treeElementList.get(i);

					temp.add(child);
					i++;
				}

				treeElementList.removeAll(temp);

				for (int k = position + 1; k < treeElementList.size(); k++) {
					treeElementList.get(k).setPosition(k);
				}
			} else {
				
				TreeElementInfo element = treeElementList.get(position);
				
				ArrayList<TreeElementInfo> temp = (ArrayList<TreeElementInfo>)element.getChildList();

				// A node with a null child list stays collapsed; only the positions are
				// renumbered.
				if (temp != null) {
					element.setExpanded(true);

					int level = element.getLevel();
					int level1 = level + 1;

					for (int t = 0; t < temp.size(); t++) {
						TreeElementInfo live = temp.get(t);
						live.setLevel(level1);
						live.setExpanded(false);
						// Child t goes to position + t + 1, keeping the child order directly under
						// the expanded node.
						treeElementList.add(position + t + 1, live);
					}
				}

				for (int k = position + 1; k < treeElementList.size(); k++) {
					treeElementList.get(k).setPosition(k);
				}
			}
		}

	}
}
