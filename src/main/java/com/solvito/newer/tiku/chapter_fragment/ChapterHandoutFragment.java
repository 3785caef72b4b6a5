/*
 * Loads a chapter-handout tree from the server, parses it with StandardReportParser and shows it
 * in a pull-to-refresh list with a header and a footer. The header holds the exam name, a lecture
 * progress ring, a version switch and a resume button. On first visibility, onFirstUserVisible
 * finds the views, builds the adapter and starts StandardReportRunnable on a background task. That
 * task saves the raw JSON in returnData, fills Tags, siteid, courseid, progress and ChapterInfo,
 * then posts Success (with the top-level list) or Failed to handler, which updates the views on
 * the main thread. Expanded rows are saved to preferences in onStop and re-expanded on each
 * Success. The resume button checks the lock state through the tree and either starts an unlock
 * flow or opens ChapterWebViewActivity with a lecture list built by getListDownloadInfo.
 */
package com.solvito.newer.tiku.chapter_fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.ChapterTreeAdapter;
import com.solvito.newer.tiku.bean.HeadMasterRun;
import com.solvito.newer.tiku.chapter_activity.ChapterLoadActivity;
import com.solvito.newer.tiku.chapter_activity.ChapterWebViewActivity;
import com.solvito.newer.tiku.chapter_activity.OnLineTimeActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.UnlockDialog1;
import com.solvito.newer.tiku.tools.UnlockDialog1.Listener1;
import com.solvito.newer.tiku.wanneng.MyScrollView;
import com.solvito.tiku.activity.CCPlayCommentActivity3;
import com.solvito.tiku.chapter.RoundProgressBar;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.CurrentLocation;
import com.solvito.tiku.info.StandardReportInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.json.CourseProgress;
import com.solvito.tiku.json.StandardReportParser;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ChapterHandoutFragment extends BaseFragment {
	/**
	 * Message codes for handler's msg.what. Failed is also passed as the request code when
	 * ChapterWebViewActivity is started for a result.
	 */
	private static final int Success = 273;
	private static final int Failed = 546;
	private static final int SHOT = 819;
	private PullToRefreshListView mPullToRefreshListView1;
	public ListView mMyListView;
	/**
	 * When true, findviewById turns on pull-from-start on the list; otherwise pulling is disabled.
	 */
	private boolean pullToRefrsh = false;
	private MySharedPreferences mMySharedPreferences;
	private LayoutInflater inflater;
	/**
	 * Footer text taken from the response's ChapterInfo field; while it is empty the footer text
	 * is left unchanged.
	 */
	protected String ChapterInfo = "";
	private ImageView mImDataEmptyDip;
	private TextView mTvChapterName, mTvChapterOver, mTvChapterAll;
	private RoundProgressBar mRoundProgressBar3;
	/**
	 * refreshLoad shows the loading view only while this is empty.
	 */
	private String value = "";
	private TextView change_tips;
	private LinearLayout change_tips_layout;
	/**
	 * Flat copy of the top-level rows from the last shown load, read by the handout counters and
	 * by getListDownloadInfo; it is not changed when rows are expanded in the adapter.
	 */
	protected ArrayList<TreeElementInfo> treeElementList0;
	/**
	 * Top-level tree from the latest parse, written by the background task and by changeTips, and
	 * searched by getIsLockState for the resume button.
	 */
	public List<TreeElementInfo> SpecialFirstList;
	/**
	 * Chooses which of the two tagged versions is shown; true means the Tags[0] version. It is
	 * persisted per subject under a key built from subjectParentId, "iscurrentHandout" and the
	 * subject ID.
	 */
	private boolean isCurrent;
	private TextView change_tips_tv;
	private MyDialog mMyDialog;
	private ImageView Im_chapter_download;
	private ChapterTreeAdapter mTreeViewAdapter;
	/**
	 * Set through setOriginBuy. When true, the buy URLs are used, the response is not cached, Tags
	 * stays empty and the resume button is not offered.
	 */
	private boolean mMyBuy = false;
	private View mainView;
	/**
	 * Backing list handed to the adapter and changed in place: notifyExapanded inserts and removes
	 * child rows in it, so its indices are the visible row positions.
	 */
	private List<TreeElementInfo> mList;
	private ColorTextView tv_name, footerView;
	private RelativeLayout ll_bottom;
	private View mRlHead;
	protected boolean hasFooter;
	private ColorTextView mZongXueshi;
	/**
	 * Theme applied to the current header and footer; onUserVisible rebuilds both when
	 * ExamApplication.currentTheme no longer matches.
	 */
	private int currentTheme = 0;
	/**
	 * Last-studied site and course from LastestCourseHistory. They stay -1 until a load succeeds,
	 * and addHeadView shows the resume button only when siteid is neither 0 nor -1.
	 */
	public int siteid = -1, courseid = -1;
	/**
	 * True takes the exam name from ExamApplication.currentExamName and the subject from
	 * ExamApplication; false uses the ExamName and SubjectId given to the constructor.
	 */
	private boolean flag = true;
	private int WanNengSubjectId;
	/**
	 * Version tags from the response's Tags array. The handler shows the version switch only when
	 * two or more tags are present.
	 */
	private ArrayList<Integer> Tags = new ArrayList<Integer>();
	private String ExamName;
	/**
	 * Written by getBuyState with the matched row's path and course; the handler copies courseid
	 * to ExamApplication.examidchapter1.
	 */
	public CurrentLocation location;
	/**
	 * Filled by getListDownloadInfo with the divider rows just before and just after the target
	 * group, and sent to ChapterWebViewActivity.
	 */
	private DownloadInfo mNextDownloadInfo, mPreDownloadInfo;
	/**
	 * Lecture totals from LectureProgress. It is created in initData, so the background task must
	 * not run before initData.
	 */
	private CourseProgress progress;
	private StandardReportInfo mStandardReportInfo;
	/**
	 * Optional scrolling containers; findviewById hands each one the inner ListView when present.
	 */
	private MyScrollView scrollView;
	private SlidingUpPanelLayout mLayout;

	public ChapterHandoutFragment() {
		super();
	}

	/**
	 * Used when the list sits inside a MyScrollView; pullToRefrsh decides whether pull-to-refresh
	 * is enabled.
	 */
	@SuppressLint("ValidFragment")
	public ChapterHandoutFragment(MyScrollView scrollView, String ExamName,
			int SubjectId, boolean flag, boolean pullToRefrsh) {
		super();
		this.scrollView = scrollView;
		this.ExamName = ExamName;
		this.flag = flag;
		this.WanNengSubjectId = SubjectId;
		this.pullToRefrsh = pullToRefrsh;
	}

	/**
	 * Used inside a sliding panel; findviewById registers the list as the panel's scrollable view.
	 */
	public ChapterHandoutFragment(SlidingUpPanelLayout layout) {
		super();
		this.mLayout = layout;
	}

	@SuppressLint("ValidFragment")
	public ChapterHandoutFragment(String ExamName, int SubjectId,
			boolean flag, boolean pullToRefrsh) {
		super();
		this.ExamName = ExamName;
		this.flag = flag;
		this.WanNengSubjectId = SubjectId;
		this.pullToRefrsh = pullToRefrsh;
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that builds the fragment.
	 * Background loads post here to update the views.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Failed:// loading failed
				mPullToRefreshListView1.onRefreshComplete();
				// The click callback is empty, so tapping the empty view does nothing.
				showHideEmpty(true, "\u6682\u65e0\u8bb2\u4e49", new OnFragmentClick() {

					@Override
					public void onClick() {

					}
				});
				// getActivity can be null once the fragment is detached, and the cast assumes a
				// BaseFragmentActivity host; either failure is caught so the handler keeps
				// running.
				try {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							((BaseFragmentActivity) getActivity())
									.cacheStopLoading();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case Success:// data loaded
				// Defaults to true, so a subject with no saved choice shows the Tags[0] version.
				isCurrent = MySharedPreferences.getMySharedPreferences(
						getActivity()).getbooleanValue(
						ExamApplication.subjectParentId + "iscurrentHandout"
								+ ExamApplication.getSubjectID(), true);
				List<TreeElementInfo> SpecialFirstList1;
				mPullToRefreshListView1.onRefreshComplete();
				if (flag) {
					mTvChapterName.setText(ExamApplication.currentExamName);
				} else {
					mTvChapterName.setText(ExamName);
				}
				// This only hides the loading view; the list is made visible further down.
				showHideLoading(false);
				// Default list is the one posted with the message; it is replaced below when two
				// or more tags exist.
				SpecialFirstList1 = (List<TreeElementInfo>) msg.obj;
				// with two versions available, show the version switch
				if (Tags != null && Tags.size() >= 2) {

					// The label names the version not shown: with Tags [5, 6] and isCurrent true
					// it offers 6, and after a tap it offers 5.
					if (isCurrent) {
						change_tips_tv.setText("\u5207\u6362\u81f3" + Tags.get(1) + "\u7248");
					} else {
						change_tips_tv.setText("\u5207\u6362\u81f3" + Tags.get(0) + "\u7248");
					}
					change_tips_layout.setVisibility(View.VISIBLE);
					// Parses the cached returnData again with isCurrent, so the list matches the
					// chosen version instead of the one the background task posted.
					StandardReportParser standardReportParser = new StandardReportParser();
					HashMap<String, Object> datas = standardReportParser
							.parserDownloadCapter(returnData, false, isCurrent);
					SpecialFirstList = (List<TreeElementInfo>) datas
							.get("SpecialFirstList");
					SpecialFirstList1 = SpecialFirstList;
					// Each tap flips isCurrent, saves it, relabels the switch and calls changeTips
					// to re-parse returnData without a network call. The toast names the version
					// now shown: with [5, 6], going from true to false toasts 6.
					change_tips_layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (isCurrent) {
								isCurrent = false;
								MySharedPreferences.getMySharedPreferences(
										getActivity())
										.setbooleanValue(
												ExamApplication.subjectParentId
														+ "iscurrentHandout"
														+ ExamApplication
																.getSubjectID(),
												isCurrent);
								change_tips_tv.setText("\u5207\u6362\u81f3" + Tags.get(0)
										+ "\u7248");
								changeTips(isCurrent);
								ToastUtils.showToast(getActivity(), "\u5df2\u5207\u6362\u81f3"
										+ Tags.get(1) + "\u7248", 0);
							} else {
								isCurrent = true;
								MySharedPreferences.getMySharedPreferences(
										getActivity())
										.setbooleanValue(
												ExamApplication.subjectParentId
														+ "iscurrentHandout"
														+ ExamApplication
																.getSubjectID(),
												isCurrent);
								change_tips_tv.setText("\u5207\u6362\u81f3" + Tags.get(1)
										+ "\u7248");
								changeTips(isCurrent);
								ToastUtils.showToast(getActivity(), "\u5df2\u5207\u6362\u81f3"
										+ Tags.get(0) + "\u7248", 0);
							}
						}
					});
				} else {
					// With fewer than two tags both the switch and its tip are hidden.
					change_tips_layout.setVisibility(View.GONE);
					change_tips.setVisibility(View.GONE);
				}

				mMyListView.setVisibility(View.VISIBLE);
				// treeElementList0 keeps an unexpanded copy of the top rows, while mList is the
				// adapter's list and may have child rows inserted next.
				treeElementList0 = new ArrayList<TreeElementInfo>();
				for (int i = 0; i < SpecialFirstList1.size(); i++) {
					treeElementList0.add(SpecialFirstList1.get(i));
				}
				mList.clear();
				mList.addAll(SpecialFirstList1);
				int SubjectId = ExamApplication.getSubjectID();
				String chapter_states = MySharedPreferences
						.getMySharedPreferences(getActivity()).getValue(
								"chapter_state_handout_" + SubjectId, "");
				if (location != null) {
					ExamApplication.examidchapter1 = location.courseid;
				}
				// Saved positions like "0;3" are toggled in ascending order. Expanding row 0 first
				// inserts its children, which moves the old row 1 to index 3 if row 0 had two
				// children. That matches the positions saveStatus recorded in the expanded list.
				if (!"".equals(chapter_states)) {
					String[] chapterStates = chapter_states.split(";");
					int position;
					for (int i = 0; i < chapterStates.length; i++) {
						position = Integer.parseInt(chapterStates[i]);
						notifyExapanded(mList, position);
					}
				}
				mTreeViewAdapter.setList(mList, false);
				mTreeViewAdapter.notifyDataSetChanged();
				// When Tags does not hold exactly two entries, an empty list shows an HTML message
				// with a line break; with exactly two tags the content view is shown even if
				// empty.
				if (Tags.size() != 2) {
					if (mList.size() == 0) {
						showHideEmpty(true,
								"\u8001\u5e08\u8fd8\u6ca1\u6709\u4e0a\u4f20\u8bb2\u4e49\u54e6\uff0c<br>\u597d\u597d\u542c\u8bfe\u5427~", null);
					} else {
						showContentView(true);
					}
				} else {
					showContentView(true);
				}

				mTvChapterAll.setText(progress.TotalCourseDuration + "\u4e2a");
				mTvChapterOver.setText(progress.UserTotalCourseDuration + "\u4e2a");
				// The ring is only updated when the total is above 1; with a total of 0 or 1 it
				// keeps its earlier max and progress.
				if ((int) progress.TotalCourseDuration > 1) {
					mRoundProgressBar3
							.setMax((int) progress.TotalCourseDuration);
					mRoundProgressBar3
							.setProgress((int) progress.UserTotalCourseDuration);
				}
				// Text ending with this suffix is shown as is and is not clickable. Any other
				// non-empty text gets an orange HTML link appended and stays clickable, opening
				// OnLineTimeActivity.
				if (ChapterInfo.endsWith("\u5b8c\u6210")) {
					footerView.setText(ChapterInfo);
					footerView.setClickable(false);
				} else if (!"".equals(ChapterInfo)) {
					footerView
							.setText(Html
									.fromHtml(ChapterInfo
											+ "        <font color='#ff6c00'>\u4e0a\u7ebf\u65f6\u95f4  ></font>"));
					footerView.setClickable(true);
				}
				break;
			}
		}
	};
	/**
	 * Raw JSON of the last network load. The handler and changeTips re-parse it when the version
	 * changes.
	 */
	private String returnData = "";

	/**
	 * Saves the expanded rows each time the fragment stops, so the next Success can restore them.
	 */
	@Override
	public void onStop() {
		super.onStop();
		saveStatus();
	}

	/**
	 * Records the index of every expanded row in the adapter's flat list, joined with semicolons.
	 * With rows 0 and 3 expanded it builds "0;3;" and trims it to "0;3". With none it saves an
	 * empty string, which the handler treats as nothing to restore. Nothing is written before the
	 * adapter exists.
	 */
	public void saveStatus() {
		StringBuilder selection = new StringBuilder("");
		if (mTreeViewAdapter != null && mTreeViewAdapter.treeElementList != null) {
			for (int i = 0; i < mTreeViewAdapter.treeElementList.size(); i++) {
				boolean isExpanded;
				isExpanded = mTreeViewAdapter.treeElementList.get(i)
						.isExpanded();
				if (isExpanded) {
					selection.append(i).append(";");
				}
			}
			String selectionStr = selection.toString();
			// Any non-empty result is at least two characters ("0;"), so this test only skips the
			// empty case before the trailing semicolon is cut.
			if (selectionStr.length() > 1) {
				selectionStr = selectionStr.substring(0,
						selectionStr.length() - 1);
			}
			MySharedPreferences.getMySharedPreferences(getActivity()).setValue(
					"chapter_state_handout_" + ExamApplication.getSubjectID(),
					selectionStr);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated here and handed to the base class, but views are looked up only
		// later in onFirstUserVisible.
		mainView = inflater.inflate(R.layout.new_fragment_chapter, null);
		this.inflater = inflater;
		setContentView(mainView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onFirstUserVisible() {
		// Order matters: findviewById creates the list and header views that initData uses, and
		// initData creates progress and the adapter that the load in refreshLoad writes to.
		currentTheme = ExamApplication.currentTheme;
		setLoadingHeight();
		findviewById();
		initData();
		refreshLoad();
	}

	/**
	 * Removes any earlier footer first, so a rebuild after a theme change leaves exactly one
	 * footer. A tap opens OnLineTimeActivity with type 0.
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
				Intent mIntent = new Intent(getActivity(),
						OnLineTimeActivity.class);
				mIntent.putExtra("type", 0);
				startActivity(mIntent);
				getActivity().overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation);

			}
		});
		mMyListView.addFooterView(footerView);
		if (ChapterInfo.endsWith("\u5b8c\u6210")) {
			footerView.setText(ChapterInfo);
			footerView.setClickable(false);
		} else if (!"".equals(ChapterInfo)) {
			footerView.setText(Html.fromHtml(ChapterInfo
					+ "        <font color='#ff6c00'>\u4e0a\u7ebf\u65f6\u95f4  ></font>"));
			footerView.setClickable(true);
		}
	}

	/**
	 * Removes any earlier header and inflates a fresh one, so a theme change is applied. The
	 * header's views are bound here, and the button handlers and progress from the last load are
	 * attached again.
	 */
	private void addHeadView() {
		if (mRlHead != null) {
			mMyListView.removeHeaderView(mRlHead);
		}
		mRlHead = inflater.inflate(R.layout.new_fragment_chapter_head, null);
		mZongXueshi = (ColorTextView) mRlHead.findViewById(R.id.zong_xue_shi);
		mZongXueshi.setText("\u603b\u7ae0\u8282");
		mTvChapterName = (TextView) mRlHead.findViewById(R.id.chapter_tv_name);
		mTvChapterOver = (TextView) mRlHead.findViewById(R.id.chapter_tv_over);
		mTvChapterAll = (TextView) mRlHead.findViewById(R.id.chapter_tv_all);
		Im_chapter_download = (ImageView) mRlHead
				.findViewById(R.id.Im_chapter_download);
		mRoundProgressBar3 = (RoundProgressBar) mRlHead
				.findViewById(R.id.roundProgressBar3);
		change_tips_layout = (LinearLayout) mRlHead
				.findViewById(R.id.change_tips_layout);
		change_tips_tv = (TextView) mRlHead.findViewById(R.id.change_tips_tv);
		change_tips = (TextView) mRlHead.findViewById(R.id.change_tips);
		// TouristManager decides whether to run the callback, given the prompt text; the callback
		// logs an event and opens ChapterLoadActivity with currentTag 1.
		Im_chapter_download.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TouristManager.onClick(getActivity(), 1, 0, true,
						"\u767b\u5f55/\u6ce8\u518c\u540e\u5373\u53ef\u4e0b\u8f7d\u3002", new TouristManager.ClickListener() {

							@Override
							public void onClick() {

								MobclickAgent.onEvent(getActivity(),
										"V3_study_handout_download");
								Intent intent = new Intent(getActivity(),
										ChapterLoadActivity.class);
								intent.putExtra("currentTag", 1);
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
		tv_name.setDrawRight(R.attr.new_icon2);

		mMyListView.addHeaderView(mRlHead);
		if (flag) {
			mTvChapterName.setText(ExamApplication.currentExamName);
		} else {
			mTvChapterName.setText(ExamName);
		}
		if (progress != null) {
			mTvChapterAll.setText(progress.TotalCourseDuration + "\u4e2a");
			mTvChapterOver.setText(progress.UserTotalCourseDuration + "\u4e2a");
			if ((int) progress.TotalCourseDuration > 1) {
				mRoundProgressBar3.setMax((int) progress.TotalCourseDuration);
				mRoundProgressBar3
						.setProgress((int) progress.UserTotalCourseDuration);
			}
		}
		// The resume button needs a real last-studied site (not 0 and not -1), a non-buy view and
		// a loaded tree; otherwise the button opens the chapter video instead.
		if (siteid != 0 && !mMyBuy && siteid != -1 && SpecialFirstList != null) {
			ll_bottom.setVisibility(View.VISIBLE);
			tv_name.setText("\u7ee7\u7eed\u4e0a\u6b21\u5b66\u4e60");
			tv_name.setEnabled(true);
			tv_name.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// && binds tighter than ||, so this is locked when the lecture count has
					// reached the total, or when a tourist with IsLock 0 targets a locked lecture.
					final boolean isLock = TouristManager.mTotalLectureNum <= TouristManager.mLectureNum
							|| ExamApplication.getAccountInfo().isTourist
							&& ExamApplication.IsLock == 0
							&& getIsLockState(siteid, courseid,
									SpecialFirstList);
					TouristManager.onClick(getActivity(), 1, 7, isLock,
							new TouristManager.ClickListener() {

								@Override
								public void onClick() {
									boolean isLock;
									// Recomputed after TouristManager allows the click, this time
									// without the count and tourist tests, to choose between
									// unlocking and opening the lecture.
									isLock = (ExamApplication.IsLock == 0 && getIsLockState(
											siteid, courseid, SpecialFirstList));
									if (isLock) {
										mMyDialog.setTextTip("\u52a0\u8f7d\u4e2d");
										mMyDialog.show();
										// On success, UnlockDialog1 is created and stored in
										// ExamApplication; its WeChat action calls callback(5),
										// and its refresh redraws the list and asks the video page
										// to reload. On failure a QR-code dialog is shown instead.
										Utils.executeTask(new HeadMasterRun(
												getActivity(),
												new HeadMasterRun.Listener() {

													@Override
													public void success() {
														if (mMyDialog != null) {
															mMyDialog.dismiss();
														}
														ExamApplication.unlockDialog1 = new UnlockDialog1(
																getActivity(),
																new Listener1() {

																	@Override
																	public void onAddWeiXin() {
																		callback(5);
																	}
																});
														ExamApplication.unlockDialog1
																.setListener(new UnlockDialog1.Listener() {

																	@Override
																	public void refresh() {
																		refreshHandoutAdapter();
																		ExamApplication.goRefreshVedio = true;
																	}
																});
													}

													@Override
													public void failed() {
														if (mMyDialog != null) {
															mMyDialog.dismiss();
														}
														HeadMasterQrCodeDialog headMasterQrCodeDialog = new HeadMasterQrCodeDialog(
																getActivity());
														headMasterQrCodeDialog
																.show();
													}
												}));
									} else {
										MobclickAgent.onEvent(getActivity(),
												"V3_handout_siteid_Continue");
										Intent mIntent = new Intent(
												getActivity(),
												ChapterWebViewActivity.class);
										// Must run before the bundle is filled, because it sets
										// mPreDownloadInfo and mNextDownloadInfo for the group
										// holding siteid.
										ArrayList<DownloadInfo> allList = getListDownloadInfo(siteid);
										Log.v("ExamSiteName", "courseid : "
												+ siteid);
										mIntent.putParcelableArrayListExtra(
												"CCDownloadInfoList", allList);
										mIntent.putExtra("siteId", siteid + "");
										mIntent.putExtra("hasChild", false);
										Bundle bundle = new Bundle();
										bundle.putSerializable(
												"PreDownloadInfo",
												mPreDownloadInfo);
										bundle.putSerializable(
												"NextDownloadInfo",
												mNextDownloadInfo);
										mIntent.putExtra("PreHandoutCount",
												getPreHandoutCount(mPreDownloadInfo));
										mIntent.putExtra("ToatalHandoutCount",
												getToatalHandoutCount());
										mIntent.putExtras(bundle);
										startActivityForResult(mIntent,
												Failed);
										getActivity()
												.overridePendingTransition(
														R.anim.animation_right_in,
														R.anim.animation);
									}
								}
							}, 2);
				}
			});
		} else {
			ll_bottom.setVisibility(View.VISIBLE);
			tv_name.setText("\u4e86\u89e3\u7ae0\u8282\u8bfe");
			tv_name.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoCCPlay();
				}
			});

		}

	}

	/**
	 * Opens CCPlayCommentActivity3 with the video ID from ExamApplication.chapterInfoVideoId,
	 * which a successful load sets from the response's CCID field.
	 */
	private void gotoCCPlay() {
		MobclickAgent.onEvent(getActivity(), "video_material_synchro");
		Intent mIntent = new Intent(getActivity(), CCPlayCommentActivity3.class);
		Bundle bundle = new Bundle();
		bundle.putString("MainVideo", ExamApplication.chapterInfoVideoId);
		mIntent.putExtras(bundle);
		startActivity(mIntent);
		getActivity().overridePendingTransition(R.anim.fast_fade_in,
				R.anim.fast_fade_out);
	}

	private void findviewById() {
		mMyDialog = new MyDialog(getActivity(), R.style.dialog);
		mPullToRefreshListView1 = (PullToRefreshListView) mainView
				.findViewById(R.id.capacity_report_exam_content_list);
		mMyListView = mPullToRefreshListView1.getRefreshableView();
		if (pullToRefrsh) {
			mPullToRefreshListView1.setMode(Mode.PULL_FROM_START);
		} else {
			mPullToRefreshListView1.setMode(Mode.DISABLED);
		}
		// The header and footer are added here, before initData sets the adapter; older Android
		// ListViews reject a header added after setAdapter.
		addHeadView();
		addFooterView();

		if (mLayout != null) {
			mLayout.setScrollableView(mMyListView);
		}
		if (scrollView != null) {
			scrollView.setListView(mMyListView);
		}
		mMyListView.setFocusable(false);

		mImDataEmptyDip = (ImageView) mainView
				.findViewById(R.id.im_data_empty_dip);
		// A pull starts a fresh load. By the time a user can pull, initData has set mSubjecId and
		// mUserID.
		mPullToRefreshListView1
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Utils.executeTask(new StandardReportRunnable(
								mSubjecId, mUserID));
					}
				});

	}

	/**
	 * Taken from the account in initData and passed to every StandardReportRunnable.
	 */
	private int mSubjecId;
	private int mUserID;

	private void initData() {
		mMySharedPreferences = MySharedPreferences
				.getMySharedPreferences(getActivity());
		int SubjectId = ExamApplication.getAccountInfo().subjectId;
		int UserID = ExamApplication.getAccountInfo().userId;
		mSubjecId = SubjectId;
		mUserID = UserID;

		mList = new ArrayList<TreeElementInfo>();

		location = new CurrentLocation();
		// The adapter receives this fragment and handler; its refresh listener redraws the list
		// and asks the video page to reload.
		mTreeViewAdapter = new ChapterTreeAdapter(this, getActivity(), mList,
				false, handler);
		mTreeViewAdapter.setListener(new ChapterTreeAdapter.Listener() {

			@Override
			public void refresh() {
				refreshHandoutAdapter();
				ExamApplication.goRefreshVedio = true;
			}
		});
		mMyListView.setAdapter(mTreeViewAdapter);
		progress = new CourseProgress();
		if (flag) {
			mTvChapterName.setText(ExamApplication.currentExamName);
		} else {
			mTvChapterName.setText(ExamName);
		}
	}

	/**
	 * Shows the loading view with an extra argument of 0, then starts the same background load as
	 * refreshLoad.
	 */
	private void onReLoading() {
		showHideLoading(true, 0);
		Utils.executeTask(new StandardReportRunnable(mSubjecId, mUserID));

	}

	/**
	 * Re-parses the cached returnData for the chosen version and replaces both treeElementList0
	 * and the adapter's list. Saved expansion states are not re-applied here, so rows appear as
	 * parsed.
	 */
	private void changeTips(boolean iscurrent) {
		StandardReportParser standardReportParser = new StandardReportParser();
		HashMap<String, Object> datas = standardReportParser
				.parserDownloadCapter(returnData, false, iscurrent);
		SpecialFirstList = (List<TreeElementInfo>) datas.get("SpecialFirstList");

		treeElementList0 = new ArrayList<TreeElementInfo>();
		for (int i = 0; i < SpecialFirstList.size(); i++) {
			treeElementList0.add(SpecialFirstList.get(i));
		}
		mList.clear();
		mList.addAll(SpecialFirstList);
		mTreeViewAdapter.setList(mList, false);
		mTreeViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Only redraws the current rows; it does not fetch or re-parse anything.
	 */
	public void refreshHandoutAdapter() {
		if (mTreeViewAdapter != null) {
			mTreeViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Searches three levels of the tree for a row whose lecture ID equals chapterCourseId.
	 * location.index records the path of each match: "" at the top, "2" for a child of top row 2,
	 * "2,1" for a grandchild. It returns true at the first match with buy state 1; a match that is
	 * not bought keeps the search going, so location holds the last match seen.
	 */
	protected boolean getBuyState(int examid, int chapterCourseId,
			List<TreeElementInfo> treeElementList0) {

		boolean IsBuyChapter = false;
		for (int i = 0; i < treeElementList0.size(); i++) {
			if (chapterCourseId == treeElementList0.get(i).getLectureId()) {
				location.index = "";
				location.courseid = examid;
				if (treeElementList0.get(i).getBuyState() == 1) {
					IsBuyChapter = true;
					return IsBuyChapter;
				}
			}
			List<TreeElementInfo> treeElementList1 = treeElementList0.get(i)
					.getChildList();
			if (treeElementList1 == null || treeElementList1.size() == 0) {
				continue;
			}
			for (int j = 0; j < treeElementList1.size(); j++) {
				if (chapterCourseId == treeElementList1.get(j).getLectureId()) {
					location.index = "" + i;
					location.courseid = examid;
					if (treeElementList1.get(j).getBuyState() == 1) {
						IsBuyChapter = true;
						return IsBuyChapter;
					}
				}
				List<TreeElementInfo> treeElementList2 = treeElementList1
						.get(j).getChildList();
				if (treeElementList2 == null || treeElementList2.size() == 0) {
					continue;
				}
				for (int k = 0; k < treeElementList2.size(); k++) {
					if (chapterCourseId == treeElementList2.get(k)
							.getLectureId()) {
						location.index = i + "," + j;
						location.courseid = examid;
						if (treeElementList2.get(k).getBuyState() == 1) {
							IsBuyChapter = true;
							return IsBuyChapter;
						}
					}
				}
			}
		}
		return IsBuyChapter;

	}

	/**
	 * Walks the same three levels and returns true at the first row whose chapter course ID equals
	 * chapterCourseId and whose lock flag is 1. It returns false when nothing matches or the list
	 * is empty.
	 */
	protected boolean getIsLockState(int examid, int chapterCourseId,
			List<TreeElementInfo> treeElementList0) {
		boolean isLockState = false;
		for (int i = 0; i < treeElementList0.size(); i++) {
			if (chapterCourseId == treeElementList0.get(i)
					.getChapterCourseId()
					&& (treeElementList0.get(i).getIsLockLecture() == 1)) {
				isLockState = true;
				return isLockState;
			}
			List<TreeElementInfo> treeElementList1 = treeElementList0.get(i)
					.getChildList();
			if (treeElementList1 == null || treeElementList1.size() == 0) {
				continue;
			}
			for (int j = 0; j < treeElementList1.size(); j++) {
				if (chapterCourseId == treeElementList1.get(j)
						.getChapterCourseId()
						&& (treeElementList1.get(j).getIsLockLecture() == 1)) {
					isLockState = true;
					return isLockState;
				}
				List<TreeElementInfo> treeElementList2 = treeElementList1
						.get(j).getChildList();
				if (treeElementList2 == null || treeElementList2.size() == 0) {
					continue;
				}
				for (int k = 0; k < treeElementList2.size(); k++) {
					if (chapterCourseId == treeElementList2.get(k)
							.getChapterCourseId()
							&& (treeElementList2.get(k).getIsLockLecture() == 1)) {
						isLockState = true;
						return isLockState;
					}
				}
			}
		}
		return isLockState;

	}

	/**
	 * Adds up getTotalQuestions of top-level rows at site level 1, up to and including the row
	 * whose site ID equals the given info's. With rows A (level 1, 3), B (level 2) and a matching
	 * C (level 1, 5), it returns 8. If no row matches, every level-1 row is summed, and a null
	 * argument gives 0.
	 */
	private int getPreHandoutCount(DownloadInfo dwonPreInfo) {
		int PreHandoutCount = 0;
		if (dwonPreInfo != null) {
			for (int i = 0; i < treeElementList0.size(); i++) {
				if (treeElementList0.get(i).getExamSiteId() == dwonPreInfo
						.getSiteId()) {
					if (treeElementList0.get(i).getSiteLevel() == 1) {
						PreHandoutCount = PreHandoutCount
								+ treeElementList0.get(i).getTotalQuestions();
					}
					break;
				} else {
					if (treeElementList0.get(i).getSiteLevel() == 1) {
						PreHandoutCount = PreHandoutCount
								+ treeElementList0.get(i).getTotalQuestions();
					}
				}
			}
		}

		return PreHandoutCount;
	}

	/**
	 * Total of getTotalQuestions over all top-level rows at site level 1; ChapterWebViewActivity
	 * gets it next to the count before the current group.
	 */
	private int getToatalHandoutCount() {
		int ToatalHandout = 0;
		for (int i = 0; i < treeElementList0.size(); i++) {
			if (treeElementList0.get(i).getSiteLevel() == 1) {
				ToatalHandout = ToatalHandout
						+ treeElementList0.get(i).getTotalQuestions();

			}
		}

		return ToatalHandout;
	}

	/**
	 * Returns the lectures of the divider-bounded group that holds courseId. Only level-1 top rows
	 * and their level-2 children (with those children's children) are visited. A row whose lecture
	 * URL is "-1" is a divider, and b turns true once any visited row's site ID equals courseId.
	 * Example: [D1, L1, D2, L2, L3, D3, L4] with L2 as target gives [L2, L3], with D2 as previous
	 * and D3 as next.
	 */
	protected ArrayList<DownloadInfo> getListDownloadInfo(int courseId) {
		boolean b = false;
		ArrayList<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
		DownloadInfo download = new DownloadInfo();
		Log.v("ExamSiteName", "treeElementList0.size() = "
				+ treeElementList0.size());
		downloadInfoList.clear();
		// Both are reset so that a group at the start or end of the list sends null for the
		// missing neighbour.
		mPreDownloadInfo = null;
		mNextDownloadInfo = null;
		for (int i = 0; i < treeElementList0.size(); i++) {
			// b is set before the divider test, so a divider whose own site ID equals courseId is
			// treated as the one after the target.
			if (courseId == treeElementList0.get(i).getExamSiteId()) {
				Log.v("ExamSiteName", "b = true : "
						+ treeElementList0.get(i).getExamSiteName());
				b = true;

			}
			if (treeElementList0.get(i).getSiteLevel() == 1) {
				download = new DownloadInfo(treeElementList0.get(i)
						.getVideoId(),
						treeElementList0.get(i).getChapterCourseId(),
						treeElementList0.get(i).getLectureId(),
						treeElementList0.get(i).getLectureURL(),
						treeElementList0.get(i).getExamSiteName(),
						treeElementList0.get(i).getExamSiteId(),
						getParentSiteId(treeElementList0.get(i)),
						ExamApplication.getSubjectID());

				download.setChapterSiteId(treeElementList0.get(i)
						.getChapterSiteId());
				download.setExamSiteId(treeElementList0.get(i)
						.getChapterExamSiteId());
				download.setChapterSiteName(treeElementList0.get(i)
						.getChapterSiteName());
				download.setExamSiteNameArr(treeElementList0.get(i)
						.getExamSiteNameArr());
				download.setIsBuyChapter(treeElementList0.get(i)
						.getIsBuyChapter());
				download.setChapterBuyId(treeElementList0.get(i)
						.getChapterBuyId());
				if (b == false
						&& treeElementList0.get(i).getLectureURL()
								.equals("-1")) {// divider before the target section

					Log.v("ExamSiteName", "continue-TeacherName : "
							+ treeElementList0.get(i).getExamSiteName());
					mPreDownloadInfo = download;
					// Dropping everything gathered so far means only rows after the last divider
					// before the target are kept.
					downloadInfoList.clear();
					continue;
				} else if (treeElementList0.get(i).getLectureURL()
						.equals("-1")) {// divider after the target section
					Log.v("ExamSiteName", "break-TeacherName : "
							+ treeElementList0.get(i).getExamSiteName()
							+ ",sitID = "
							+ treeElementList0.get(i).getExamSiteId());
					mNextDownloadInfo = download;
					break;
				}

				// Rows with no usable lecture URL ("null", empty or "-1") are skipped; contains
				// relies on DownloadInfo's equals to drop repeats.
				if (!treeElementList0.get(i).getLectureURL().equals("null")
						&& !treeElementList0.get(i).getLectureURL().equals("")
						&& !treeElementList0.get(i).getLectureURL()
								.equals("-1")
						&& !downloadInfoList.contains(download)) {
					Log.v("addDownload", "add : "
							+ treeElementList0.get(i).getExamSiteName()
							+ ",URL = "
							+ treeElementList0.get(i).getLectureURL());
					downloadInfoList.add(download);
				}
				List<TreeElementInfo> treeElementList1 = treeElementList0.get(i)
						.getChildList();
				if (treeElementList1 == null || treeElementList1.size() == 0) {
					continue;
				}
				for (int j = 0; j < treeElementList1.size(); j++) {
					if (courseId == treeElementList1.get(j).getExamSiteId()) {
						b = true;
					}
					if (treeElementList1.get(j).getSiteLevel() == 2) {
						download = new DownloadInfo(treeElementList1.get(j)
								.getVideoId(), treeElementList1.get(j)
								.getChapterCourseId(), treeElementList1.get(j)
								.getLectureId(), treeElementList1.get(j)
								.getLectureURL(), treeElementList1.get(j)
								.getExamSiteName(), treeElementList1.get(j)
								.getExamSiteId(),
								getParentSiteId(treeElementList1.get(j)),
								ExamApplication.getSubjectID());

						download.setChapterSiteId(treeElementList1.get(j)
								.getChapterSiteId());
						download.setExamSiteId(treeElementList1.get(j)
								.getChapterExamSiteId());
						download.setChapterSiteName(treeElementList1.get(j)
								.getChapterSiteName());
						download.setExamSiteNameArr(treeElementList1.get(j)
								.getExamSiteNameArr());
						download.setIsBuyChapter(treeElementList1.get(j)
								.getIsBuyChapter());
						download.setChapterBuyId(treeElementList1.get(j)
								.getChapterBuyId());
						if (!treeElementList1.get(j).getLectureURL()
								.equals("null")
								&& !treeElementList1.get(j).getLectureURL()
										.equals("")
								&& !treeElementList1.get(j).getLectureURL()
										.equals("-1")
								&& !downloadInfoList.contains(download)) {
							downloadInfoList.add(download);

							Log.v("addDownload", "add--2 : "
									+ treeElementList1.get(j).getExamSiteName()
									+ ",URL = "
									+ treeElementList1.get(j).getLectureURL());
						}
						List<TreeElementInfo> treeElementList2 = treeElementList1
								.get(j).getChildList();
						if (treeElementList2 == null
								|| treeElementList2.size() == 0) {
							continue;
						}
						for (int k = 0; k < treeElementList2.size(); k++) {
							if (courseId == treeElementList2.get(k)
									.getExamSiteId()) {
								b = true;
							}
							download = new DownloadInfo(treeElementList2.get(k)
									.getVideoId(), treeElementList2.get(k)
									.getChapterCourseId(), treeElementList2
									.get(k).getLectureId(), treeElementList2
									.get(k).getLectureURL(), treeElementList2
									.get(k).getExamSiteName(), treeElementList2
									.get(k).getExamSiteId(),
									getParentSiteId(treeElementList2.get(k)),
									ExamApplication.getSubjectID());

							download.setChapterSiteId(treeElementList2.get(k)
									.getChapterSiteId());
							download.setExamSiteId(treeElementList2.get(k)
									.getChapterExamSiteId());
							download.setChapterSiteName(treeElementList2.get(k)
									.getChapterSiteName());
							download.setExamSiteNameArr(treeElementList2.get(k)
									.getExamSiteNameArr());
							download.setIsBuyChapter(treeElementList2.get(k)
									.getIsBuyChapter());
							download.setChapterBuyId(treeElementList2.get(k)
									.getChapterBuyId());
							if (!treeElementList2.get(k).getLectureURL()
									.equals("null")
									&& !treeElementList2.get(k).getLectureURL()
											.equals("")
									&& !treeElementList2.get(k).getLectureURL()
											.equals("-1")
									&& !downloadInfoList.contains(download)) {
								downloadInfoList.add(download);
							}
						}
					}
				}
			}
		}
		Log.v("downloadInfoList", "downloadInfoList.size() = "
				+ downloadInfoList.size());

		return downloadInfoList;
	}

	/**
	 * Returns the site ID of the topmost ancestor, looking at most two levels up: the row itself
	 * at the top, else its parent, else its grandparent.
	 */
	private int getParentSiteId(TreeElementInfo treeElementInfo) {
		int parentId;
		if (treeElementInfo.getParent() == null) {
			parentId = treeElementInfo.getExamSiteId();
		} else {
			if (treeElementInfo.getParent().getParent() == null) {
				parentId = treeElementInfo.getParent().getExamSiteId();
			} else {
				parentId = treeElementInfo.getParent().getParent()
						.getExamSiteId();
			}
		}
		return parentId;
	}

	/**
	 * Toggles the row at position in the flat list; a position at or past the end is ignored.
	 * After each change, every row after position gets its new index through setPosition.
	 */
	public void notifyExapanded(List<TreeElementInfo> treeElementList,
			int position) {
		if (treeElementList.size() > position) {
			// Collapsing removes the run of following rows with a deeper level. With levels
			// 0,1,2,1,0 from position onward, it removes the three rows at levels 1, 2 and 1.
			if (treeElementList.get(position).isExpanded()) {// collapse
				treeElementList.get(position).setExpanded(false);
				TreeElementInfo elementAtPosition = treeElementList
						.get(position);
				ArrayList<TreeElementInfo> temp = new ArrayList<TreeElementInfo>();
				int i = position + 1;
				while (i < treeElementList.size()
						&& elementAtPosition.getLevel() < treeElementList.get(i)
								.getLevel()) {
					temp.add(treeElementList.get(i));
					i++;
				}
				// removeAll matches by equals and removes every occurrence of those rows in the
				// list, not only the ones in the run.
				treeElementList.removeAll(temp);
				for (int j = position + 1; j < treeElementList.size(); j++) {
					treeElementList.get(j).setPosition(j);
				}
			} else {
				TreeElementInfo parentElement = treeElementList.get(position);
				// Expanding inserts only the direct children, at the next level and collapsed,
				// right after the parent; grandchildren appear only when a child is expanded in
				// turn. The cast requires getChildList to return an ArrayList.
				ArrayList<TreeElementInfo> tempList = (ArrayList<TreeElementInfo>) parentElement
						.getChildList();
				if (tempList != null) {
					parentElement.setExpanded(true);
					int level = parentElement.getLevel();
					int levelAdded = level + 1;
					for (int i = 0; i < tempList.size(); i++) {
						TreeElementInfo element = tempList.get(i);
						element.setLevel(levelAdded);
						element.setExpanded(false);
						treeElementList.add(position + i + 1, element);
					}
				}
				for (int j = position + 1; j < treeElementList.size(); j++) {
					treeElementList.get(j).setPosition(j);
				}
			}
		}
	}

	/**
	 * Starts a background load; the loading view is shown first only while value is empty.
	 */
	public void refreshLoad() {
		if ("".equals(value)) {
			showHideLoading(true);
		}
		Utils.executeTask(new StandardReportRunnable(mSubjecId, mUserID));

	}

	/**
	 * Parses content the same way the background task parses a download, but it does not set
	 * returnData or Tags, and it keeps siteid and courseid in local finals for the button handlers
	 * instead of the fields. Any parse failure ends in Failed.
	 */
	private void parser(String content) {
		try {
			StandardReportParser standardReportParser = new StandardReportParser();
			String json = content;
			HashMap<String, Object> datas = null;
			datas = standardReportParser.parserDownloadCapter(json, false);
			if (datas == null) {
				handler.sendEmptyMessage(Failed);
				return;
			}
			// Non-buy responses are cached per subject under "new_chapterhandout_" plus the
			// subject ID.
			if (!mMyBuy) {
				MySharedPreferences.getMySharedPreferences(getActivity())
						.setValue(
								"new_chapterhandout_"
										+ ExamApplication.getSubjectID(), json);
			}
			final List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) datas
					.get("SpecialFirstList");
			try {
				final int siteid = new JSONObject(json)
						.getJSONObject("LastestCourseHistory").getInt(
								"ChapterCourseSiteId");
				final int courseid = new JSONObject(json)
						.getJSONObject("LastestCourseHistory").getInt(
								"ChapterCourseId");
				String strname = new JSONObject(json)
						.getJSONObject("LastestCourseHistory").getString(
								"AllCourseSiteName");
				// Cuts the first and last characters, drops quotes and joins the parts with "  >
				// ": ["A","B"] becomes A  >  B. The result is only logged.
				strname = strname.substring(1, strname.length() - 1)
						.replaceAll("\"", "").replaceAll(",", "  >  ");
				String TeacherName = strname;
				Log.v("ExamSiteName", "TeacherName : " + TeacherName);
				if (siteid != 0 && !mMyBuy) {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ll_bottom.setVisibility(View.VISIBLE);
							tv_name.setText("\u7ee7\u7eed\u4e0a\u6b21\u5b66\u4e60");
							tv_name.setEnabled(true);
							tv_name.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									final boolean isLock = TouristManager.mTotalLectureNum <= TouristManager.mLectureNum
											|| ExamApplication.getAccountInfo().isTourist
											&& ExamApplication.IsLock == 0
											&& getIsLockState(siteid, courseid,
													SpecialFirstList);
									TouristManager
											.onClick(
													getActivity(),
													1,
													7,
													isLock,
													new TouristManager.ClickListener() {

														@Override
														public void onClick() {
															boolean isLock;
															isLock = (ExamApplication.IsLock == 0 && getIsLockState(
																	siteid,
																	courseid,
																	SpecialFirstList));
															if (isLock) {
																mMyDialog
																		.setTextTip("\u52a0\u8f7d\u4e2d");
																mMyDialog.show();
																Utils
																		.executeTask(new HeadMasterRun(
																				getActivity(),
																				new HeadMasterRun.Listener() {

																					@Override
																					public void success() {
																						if (mMyDialog != null) {
																							mMyDialog
																									.dismiss();
																						}
																						ExamApplication.unlockDialog1 = new UnlockDialog1(
																								getActivity(),
																								new Listener1() {

																									@Override
																									public void onAddWeiXin() {
																										callback(5);
																									}
																								});
																						ExamApplication.unlockDialog1
																								.setListener(new UnlockDialog1.Listener() {

																									@Override
																									public void refresh() {
																										refreshHandoutAdapter();
																										ExamApplication.goRefreshVedio = true;
																									}
																								});
																					}

																					@Override
																					public void failed() {
																						if (mMyDialog != null) {
																							mMyDialog
																									.dismiss();
																						}
																						HeadMasterQrCodeDialog headMasterQrCodeDialog = new HeadMasterQrCodeDialog(
																								getActivity());
																						headMasterQrCodeDialog
																								.show();
																					}
																				}));
															} else {
																Intent mIntent = new Intent(
																		getActivity(),
																		ChapterWebViewActivity.class);
																ArrayList<DownloadInfo> allList = getListDownloadInfo(siteid);
																Log.v(
																		"ExamSiteName",
																		"siteid : "
																				+ siteid);
																mIntent
																		.putParcelableArrayListExtra(
																				"CCDownloadInfoList",
																				allList);
																mIntent
																		.putExtra(
																				"siteId",
																				siteid
																						+ "");
																mIntent
																		.putExtra(
																				"hasChild",
																				false);
																Bundle bundle = new Bundle();
																bundle
																		.putSerializable(
																				"PreDownloadInfo",
																				mPreDownloadInfo);
																bundle
																		.putSerializable(
																				"NextDownloadInfo",
																				mNextDownloadInfo);
																mIntent
																		.putExtra(
																				"PreHandoutCount",
																				getPreHandoutCount(mPreDownloadInfo));
																mIntent
																		.putExtra(
																				"ToatalHandoutCount",
																				getToatalHandoutCount());
																mIntent
																		.putExtras(bundle);
																// These flags make the video, handout and exercise
																// pages reload when they next become visible; this
																// fragment's onUserVisible clears goRefreshHandout
																// after reloading.
																ExamApplication.goRefreshVedio = true;
																ExamApplication.goRefreshHandout = true;
																ExamApplication.goRefreshSyncExercise = true;
																startActivityForResult(
																		mIntent,
																		Failed);
																getActivity()
																		.overridePendingTransition(
																				R.anim.animation_right_in,
																				R.anim.animation);
															}
														}
													}, 2);
								}
							});
						}
					});

				} else {
					ll_bottom.setVisibility(View.VISIBLE);
					tv_name.setText("\u4e86\u89e3\u7ae0\u8282\u8bfe");
					tv_name.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							gotoCCPlay();
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mStandardReportInfo = (StandardReportInfo) datas
					.get("StandardReportInfo");

			progress.TotalCourseDuration = new JSONObject(json)
					.getJSONObject("LectureProgress").getLong(
							"TotalLectureCount");
			progress.UserTotalCourseDuration = new JSONObject(json)
					.getJSONObject("LectureProgress").getLong(
							"UserTotalLectureCount");
			ChapterInfo = new JSONObject(json).getString("ChapterInfo");
			long curTime = System.currentTimeMillis();
			Message msg = new Message();
			msg.what = Success;
			msg.obj = SpecialFirstList;
			handler.sendMessage(msg);
		} catch (Exception e) {
			handler.sendEmptyMessage(Failed);
			e.printStackTrace();
		}
	}

	/**
	 * Reloads only after onFirstUserVisible has created the list; before that, the call is
	 * ignored.
	 */
	public void switchLoad() {
		if (mMyListView != null) {
			refreshLoad();
		}
	}

	/**
	 * Background load. It fetches the chapter JSON, updates the shared fields and ends by posting
	 * Success or Failed to handler. The stored SubjectId and UserId are not used to build the URL.
	 */
	class StandardReportRunnable implements Runnable {
		int SubjectId;
		int UserId;

		public StandardReportRunnable(int SubjectId, int UserId) {
			this.SubjectId = SubjectId;
			this.UserId = UserId;
		}

		@Override
		public void run() {
			// Skipped when the fragment is no longer attached, since the load needs getActivity
			// and getString.
			if (isAdded()) {
				makeStandardReportRunnable();
			}
		}

		private void makeStandardReportRunnable() {
			String packageName = Utils.getPackageName();
			// The wannengku build needs a chosen class type; while currentClassType is -1 nothing
			// is fetched, and Failed is posted.
			if ("wannengku".equalsIgnoreCase(packageName)
					&& ExamApplication.currentClassType == -1) {
				handler.sendEmptyMessage(Failed);
				return;
			}
			String url = getStandardReportURL();
			try {
				HttpDownload downloader = new HttpDownload(url);
				StandardReportParser standardReportParser = new StandardReportParser();
				String json = downloader.getContent();
				// Stored before parsing so that changeTips and the version switch can re-parse
				// this exact response later.
				returnData = json;
				HashMap<String, Object> datas = null;
				datas = standardReportParser.parserDownloadCapter(json, false);
				if (datas == null) {
					handler.sendEmptyMessage(Failed);
					return;
				}

				if (!mMyBuy) {
					MySharedPreferences.getMySharedPreferences(getActivity())
							.setValue(
									"new_chapterhandout_"
											+ ExamApplication.getSubjectID(),
									json);
				}

				// Cleared on every load, so a buy view or a response without Tags leaves the
				// version switch hidden.
				Tags.clear();
				if (!mMyBuy) {
					if (new JSONObject(json).has("Tags")) {
						JSONArray tags = new JSONObject(json)
								.getJSONArray("Tags");
						for (int i = 0; i < tags.length(); i++) {
							Tags.add(tags.getInt(i));
						}
					}
				}
				// Written from this background thread; the handler and the button handlers read it
				// on the main thread after Success is posted.
				SpecialFirstList = (List<TreeElementInfo>) datas
						.get("SpecialFirstList");
				if (SpecialFirstList == null) {
					handler.sendEmptyMessage(Failed);
				} else {
					// A missing LastestCourseHistory or CCID key is caught here: the activity's
					// loading is stopped, but progress is still read and Success is still posted
					// below.
					try {
						siteid = new JSONObject(json).getJSONObject(
								"LastestCourseHistory").getInt(
								"ChapterCourseSiteId");
						courseid = new JSONObject(json).getJSONObject(
								"LastestCourseHistory").getInt("ChapterCourseId");
						String ccid = new JSONObject(json).getString("CCID");
						if (!TextUtils.isEmpty(ccid)) {
							ExamApplication.chapterInfoVideoId = ccid;
						}
						Log.v("ExamSiteName", "siteid---- : " + siteid);
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Checked again because the fragment may have been detached before
								// this runs on the main thread.
								if (!isAdded())
									return;
								Log.v("instanceof", "loading-ing");
								((BaseFragmentActivity) getActivity())
										.cacheStopLoading();
								if (siteid != 0 && !mMyBuy) {
									ll_bottom.setVisibility(View.VISIBLE);
									tv_name.setText("\u7ee7\u7eed\u4e0a\u6b21\u5b66\u4e60");
									tv_name.setEnabled(true);
									tv_name
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													final boolean isLock = TouristManager.mTotalLectureNum <= TouristManager.mLectureNum
															|| ExamApplication
																	.getAccountInfo().isTourist
															&& ExamApplication.IsLock == 0
															&& getIsLockState(
																	siteid,
																	courseid,
																	SpecialFirstList);
													TouristManager
															.onClick(
																	getActivity(),
																	1,
																	7,
																	isLock,
																	new TouristManager.ClickListener() {

																		@Override
																		public void onClick() {
																			boolean isLock;
																			isLock = (ExamApplication.IsLock == 0 && getIsLockState(
																					siteid,
																					courseid,
																					SpecialFirstList));
																			if (isLock) {
																				mMyDialog
																						.setTextTip("\u52a0\u8f7d\u4e2d");
																				mMyDialog
																						.show();
																				Utils
																						.executeTask(new HeadMasterRun(
																								getActivity(),
																								new HeadMasterRun.Listener() {

																									@Override
																									public void success() {
																										if (mMyDialog != null) {
																											mMyDialog
																													.dismiss();
																										}
																										ExamApplication.unlockDialog1 = new UnlockDialog1(
																												getActivity(),
																												new Listener1() {

																													@Override
																													public void onAddWeiXin() {
																														callback(5);
																													}
																												});
																										ExamApplication.unlockDialog1
																												.setListener(new UnlockDialog1.Listener() {

																													@Override
																													public void refresh() {
																														refreshHandoutAdapter();
																														ExamApplication.goRefreshVedio = true;
																													}
																												});
																									}

																									@Override
																									public void failed() {
																										if (mMyDialog != null) {
																											mMyDialog
																													.dismiss();
																										}
																										HeadMasterQrCodeDialog headMasterQrCodeDialog = new HeadMasterQrCodeDialog(
																												getActivity());
																										headMasterQrCodeDialog
																												.show();
																									}
																								}));
																			} else {
																				Intent mIntent = new Intent(
																						getActivity(),
																						ChapterWebViewActivity.class);
																				ArrayList<DownloadInfo> allList = getListDownloadInfo(siteid);
																				Log
																						.v(
																								"ExamSiteName",
																								"courseid : "
																										+ siteid);
																				mIntent
																						.putParcelableArrayListExtra(
																								"CCDownloadInfoList",
																								allList);
																				mIntent
																						.putExtra(
																								"siteId",
																								siteid
																										+ "");
																				mIntent
																						.putExtra(
																								"hasChild",
																								false);

																				Bundle bundle = new Bundle();
																				bundle
																						.putSerializable(
																								"PreDownloadInfo",
																								mPreDownloadInfo);
																				bundle
																						.putSerializable(
																								"NextDownloadInfo",
																								mNextDownloadInfo);
																				mIntent
																						.putExtra(
																								"PreHandoutCount",
																								getPreHandoutCount(mPreDownloadInfo));
																				mIntent
																						.putExtra(
																								"ToatalHandoutCount",
																								getToatalHandoutCount());
																				mIntent
																						.putExtras(bundle);
																				startActivityForResult(
																						mIntent,
																						Failed);
																				ExamApplication.goRefreshVedio = true;
																				ExamApplication.goRefreshHandout = true;
																				ExamApplication.goRefreshSyncExercise = true;
																				getActivity()
																						.overridePendingTransition(
																								R.anim.animation_right_in,
																								R.anim.animation);
																			}

																		}
																	}, 2);
												}
											});
								} else {
									ll_bottom.setVisibility(View.VISIBLE);
									tv_name.setText("\u4e86\u89e3\u7ae0\u8282\u8bfe");
									tv_name
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													gotoCCPlay();
												}
											});
								}
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								((BaseFragmentActivity) getActivity())
										.cacheStopLoading();
							}
						});
					}
					mStandardReportInfo = (StandardReportInfo) datas
							.get("StandardReportInfo");

					// A missing LectureProgress or ChapterInfo throws to the outer catch, which
					// posts Failed instead of Success.
					progress.TotalCourseDuration = new JSONObject(json)
							.getJSONObject("LectureProgress").getLong(
									"TotalLectureCount");
					progress.UserTotalCourseDuration = new JSONObject(json)
							.getJSONObject("LectureProgress").getLong(
									"UserTotalLectureCount");
					ChapterInfo = new JSONObject(json).getString("ChapterInfo");
					long curTime = System.currentTimeMillis();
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
		 * Builds the URL from the app's package name. wannengku formats its templates with the
		 * class type and "2" (the order differs between the buy and normal templates) and then
		 * appends the subject ID. wantiku formats with "2" only. Any other package name yields
		 * null.
		 */
		private String getStandardReportURL() {
			String url = null;
			String packageName = Utils.getPackageName();
			if ("wannengku".equalsIgnoreCase(packageName)) {
				// With flag true the subject follows ExamApplication at each load; otherwise the
				// subject given to the constructor is used.
				if (flag) {
					WanNengSubjectId = ExamApplication.getSubjectID();
				}
				if (mMyBuy) {
					url = String.format(
							getString(R.string.url_chapter_vedio_buy_wanneng),
							ExamApplication.currentClassType, "2")
							+ "&SubjectId=" + WanNengSubjectId;
				} else {
					url = String.format(
							getString(R.string.url_chapter_vedio_wanneng),
							"2", ExamApplication.currentClassType)
							+ "&SubjectId=" + WanNengSubjectId;
				}
			} else if ("wantiku".equalsIgnoreCase(packageName)) {
				if (mMyBuy) {
					url = String.format(getString(R.string.url_chapter_vedio_buy),
							"2");
				} else {
					url = String
							.format(getString(R.string.url_chapter_vedio), "2");
				}
			}
			return url;
		}
	}

	/**
	 * Runs on later visits: a theme change rebuilds the header and footer, and a pending
	 * goRefreshHandout starts one reload and clears the flag.
	 */
	@Override
	public void onUserVisible() {
		if (currentTheme != ExamApplication.currentTheme) {
			addHeadView();
			addFooterView();
			currentTheme = ExamApplication.currentTheme;
		}
		if (ExamApplication.goRefreshHandout) {
			Utils
					.executeTask(new StandardReportRunnable(mSubjecId, mUserID));
			ExamApplication.goRefreshHandout = false;
		}

	}

	/**
	 * Must be set before the first load, because the URL choice, response caching, Tags and the
	 * resume button all read mMyBuy.
	 */
	public void setOriginBuy(boolean mMyBuy) {
		this.mMyBuy = mMyBuy;
	}

	private MyLoadingDialog mMyLoadingDialog;

	/**
	 * Shows a loading dialog, then opens WeChat after a short delay.
	 */
	private void callback(final int source) {
		mMyLoadingDialog = new MyLoadingDialog(getActivity(), R.style.dialog1,
				false);
		mMyLoadingDialog.show();
		// Posts to the calling thread; the WeChat launch runs 1500 ms later and the loading dialog
		// is then dismissed.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				openWeixin(source);
				mMyLoadingDialog.dismiss();
			}
		}, 1500);
	}

	/**
	 * Records the unlock time and sets the unlock flag in ExamApplication, logs the source, and
	 * registers with the WeChat SDK using Keys.APP_ID. If the installed app's API level is below
	 * the required constant, only a toast is shown. Otherwise a counter task is started for the
	 * head master's ID and the WeChat launcher activity is opened in a new task.
	 */
	private void openWeixin(int source) {
		ExamApplication.mUnlockTime = System.currentTimeMillis();
		ExamApplication.mUnlockPay = true;
		WeChatStatisticsUtils.getInstence().execute(getActivity(), source, 2);
		IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(),
				Keys.APP_ID);

		api.registerApp(Keys.APP_ID);
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
		if (!isPaySupported) {
			MyToast.show(getActivity(), "\u68c0\u67e5\u662f\u5426\u5b89\u88c5\u5fae\u4fe1", Toast.LENGTH_LONG);
		} else {
			MobclickAgent.onEvent(getActivity(), "V4_open_wexin");
			Utils.executeTask(new MasterIdCountRunnable(
					ExamApplication.mHeadMasterInfo.masterId,
					2));
			Intent intent = new Intent();
			ComponentName cmp = new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.LauncherUI");
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			getActivity().startActivity(intent);
		}
	}

}
