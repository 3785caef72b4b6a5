/*
 * Shows a chapter tree of video lessons in a pull-to-refresh list. On first visibility the
 * fragment finds its views, builds the adapter, then runs StandardReportRunnable, which downloads
 * and parses the tree and posts it to handler. The Success branch stores the top-level nodes in
 * treeElementList0 and mList, re-expands the path that getBuyState saved in location, and scrolls
 * to the row matching ExamApplication.examidchapter. notifyExapanded expands or collapses nodes
 * inside the flattened mList, while getListDownloadInfo walks treeElementList0 to build
 * DownloadInfo entries for one chapter.
 */
package com.solvito.newer.tiku.chapter_fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.ChapterInnerTreeAdapter;
import com.solvito.newer.tiku.chapter_activity.OnLineTimeActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.tiku.chapter.download.DownloadChapterService;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.CurrentLocation;
import com.solvito.tiku.info.StandardReportInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.json.StandardReportParser;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChapterInnerVedioFragment extends BaseFragment {

	/**
	 * Backing list of the adapter, holding the visible rows in order; notifyExapanded inserts and
	 * removes child nodes in it.
	 */
	private List<TreeElementInfo> mList;
	private ChapterInnerTreeAdapter mTreeViewAdapter;
	private int mSubjecId;
	private int mUserID;
	private StandardReportInfo mStandardReportInfo;
	private MySharedPreferences mMySharedPreferences;
	private View mainView;
	/**
	 * Top-level nodes of the last loaded tree, kept apart from mList so that rows inserted by
	 * expanding do not appear in the walk done by getListDownloadInfo.
	 */
	protected List<TreeElementInfo> treeElementList0;
	private DownloadChapterService.DownloadBinder binder;
	private Intent service;
	private String value = "";
	private ColorTextView footerView;
	protected boolean hasFooter;

	private ListView mMyListView;

	private ImageView mImDataEmptyDip;

	/**
	 * Path of the chapter matched by getBuyState, as "i" or "i,j" in index, read back by the
	 * Success branch to re-expand it.
	 */
	public CurrentLocation location=null;

	@Override
	public void onFirstUserVisible() {
		super.onFirstUserVisible();
		findviewById();
		initData();
		refreshLoad();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// The inflated view is kept so that findviewById can look up its children later, at first
		// user visibility rather than here.
		mainView = inflater.inflate(R.layout.new_fragment_chapter, null);
		setContentView(mainView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}


	private void findviewById() {

		PullToRefreshListView mMyPull = (PullToRefreshListView) mainView.findViewById(R.id.capacity_report_exam_content_list);
		mMyListView = mMyPull.getRefreshableView();
		mMyListView.setFocusable(false);
		mImDataEmptyDip = (ImageView) mainView.findViewById(R.id.im_data_empty_dip);

		// The footer row opens OnLineTimeActivity with type 0 and a slide-in transition when
		// tapped.
		footerView = new ColorTextView(getActivity());
		footerView.setPadding(20, 20, 20, 20);
		footerView.setColorResource(R.attr.new_wenzi_zhong);
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackResource(R.attr.new_fenge_line);

		footerView.setClickable(true);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), OnLineTimeActivity.class);
				intent.putExtra("type", 0);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			}
		});
	}

	private void initData() {

		mMySharedPreferences = MySharedPreferences.getMySharedPreferences(getActivity());
		mSubjecId = ExamApplication.getAccountInfo().subjectId;
		mUserID = ExamApplication.getAccountInfo().userId;

		location=new CurrentLocation();
		mList = new ArrayList<TreeElementInfo>();
		mTreeViewAdapter = new ChapterInnerTreeAdapter(getActivity(), mList, true);
		// When the adapter reports a change, the list is redrawn and the two application flags for
		// video and handout reloads are raised.
		mTreeViewAdapter.setListener(new ChapterInnerTreeAdapter.Listener() {
			@Override
			public void refresh() {
				notifyDataChanged();
				ExamApplication.goRefreshVedio = true;
				ExamApplication.goRefreshHandout = true;
			}
		});

		mMyListView.setAdapter(mTreeViewAdapter);

	}


	@Override
	public void onResume() {
		super.onResume();
		// Reloads only when the flag is set and clears it, so each request causes one reload.
		if(ExamApplication.goRefreshCCVedio){
			refreshLoad();
			ExamApplication.goRefreshCCVedio=false;
		}
	}

	public void refreshLoad() {
		// The loading indicator stays up until handler receives Success or Failed from the
		// runnable.
		showHideLoading(true);
		Utils.executeTask(new StandardReportRunnable(mSubjecId, mUserID));
	}

	//	获取下载的章节列表
	protected ArrayList<DownloadInfo> getListDownloadInfo(int chapterCourseId) {
		// isBuild turns true once the traversal reaches the chapter, after which each node visited
		// is added; a later top-level node that does not match ends the walk. Example: top nodes A
		// (id 5, not a guide, children a1 and a2) and B (id 7); asking for 5 adds A, a1 and a2,
		// then stops at B. A matching top-level guide node (isGuide 1) is returned alone.
		boolean isBuild = false;
		ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
		DownloadInfo download = new DownloadInfo();

		for (int i = 0; i < treeElementList0.size(); i++) {
			if (chapterCourseId == treeElementList0.get(i).getChapterCourseId()) {
				if (treeElementList0.get(i).getIsGuide() == 1) {
					download = new DownloadInfo(treeElementList0.get(i).getVideoId(),
							treeElementList0.get(i).getChapterCourseId(), treeElementList0.get(i).getLectureId(), treeElementList0.get(i)
							.getLectureURL(), treeElementList0.get(i).getExamSiteName(), treeElementList0.get(i).getExamSiteId(), getParentSiteId(treeElementList0.get(i)),
							ExamApplication.getSubjectID());
					list.add(download);
					break;
				} else {
					isBuild = true;
					download = new DownloadInfo(treeElementList0.get(i).getVideoId(),
							treeElementList0.get(i).getChapterCourseId(), treeElementList0.get(i).getLectureId(), treeElementList0.get(i)
							.getLectureURL(), treeElementList0.get(i).getExamSiteName(), treeElementList0.get(i).getExamSiteId(), getParentSiteId(treeElementList0.get(i)),
							ExamApplication.getSubjectID());
					list.add(download);
				}
			} else {
				if (isBuild) {
					break;
				}
				isBuild = false;
			}
			List<TreeElementInfo> treeElementList1 = treeElementList0.get(i).getChildList();
			if (treeElementList1 == null || treeElementList1.size() == 0) {
				continue;
			} else {
				for (int j = 0; j < treeElementList1.size(); j++) {
					if (chapterCourseId == treeElementList1.get(j).getChapterCourseId()) {
						isBuild = true;
					}
					download = new DownloadInfo(treeElementList1.get(j).getVideoId(),
							treeElementList1.get(j).getChapterCourseId(), treeElementList1.get(j).getLectureId(), treeElementList1.get(j)
							.getLectureURL(), treeElementList1.get(j).getExamSiteName(), treeElementList1.get(j).getExamSiteId(), getParentSiteId(treeElementList1.get(j)),
							ExamApplication.getSubjectID());
					if (isBuild) {
						list.add(download);
					}
					List<TreeElementInfo> treeElementList2 = treeElementList1.get(j).getChildList();
					if (treeElementList2 == null || treeElementList2.size() == 0) {
						continue;
					} else {
						for (int k = 0; k < treeElementList2.size(); k++) {
							if (chapterCourseId == treeElementList2.get(k).getChapterCourseId()) {
								isBuild = true;
							}
							download = new DownloadInfo(treeElementList2.get(k).getVideoId(),
									treeElementList2.get(k).getChapterCourseId(), treeElementList2.get(k).getLectureId(), treeElementList2.get(k)
									.getLectureURL(), treeElementList2.get(k).getExamSiteName(), treeElementList2.get(k).getExamSiteId(), getParentSiteId(treeElementList2.get(k)),
									ExamApplication.getSubjectID());
							if (isBuild) {
								list.add(download);
							}
						}
					}
				}
			}
		}

		return list;
	}

	/**
	 * Returns the site id of the node itself when it is a root, of its parent when it is one level
	 * deep, and of its grandparent for any deeper node.
	 */
	private int getParentSiteId(TreeElementInfo treeElementInfo) {
		int parentId;
		if (treeElementInfo.getParent() == null) {
			parentId = treeElementInfo.getExamSiteId();
		} else if (treeElementInfo.getParent().getParent() == null) {
			parentId = treeElementInfo.getParent().getExamSiteId();
		} else {
			parentId = treeElementInfo.getParent().getParent().getExamSiteId();
		}
		return parentId;
	}

	public void notifyExapanded(List<TreeElementInfo> treeElementList, int position) {
		// Rows past the end or without children are ignored.
		if (treeElementList.size() <= position || !treeElementList.get(position).isHasChild()) {
			return;
		}
		if (treeElementList.get(position).isExpanded()) {
			treeElementList.get(position).setExpanded(false);
			TreeElementInfo element = treeElementList.get(position);
			ArrayList<TreeElementInfo> temp = new ArrayList<TreeElementInfo>();
			// Descendants follow their node with a greater level, so scanning stops at the first
			// row whose level is not deeper. Example: [A(0), a1(1), a2(1), B(0)] collapsing A
			// removes a1 and a2, and B is renumbered to position 1.
			int i = position + 1;
			while (i < treeElementList.size() && element.getLevel() < treeElementList.get(i).getLevel()) {
				temp.add(treeElementList.get(i));
				i++;
			}
			treeElementList.removeAll(temp);
			for (int j = position + 1; j < treeElementList.size(); j++) {
				treeElementList.get(j).setPosition(j);
			}

		} else {
			TreeElementInfo element = treeElementList.get(position);
			// Only direct children are inserted, one level deeper and collapsed, right after the
			// node; grandchildren show up only when a child is expanded in turn.
			ArrayList<TreeElementInfo> temp = (ArrayList<TreeElementInfo>) element.getChildList();
			if (temp != null) {
				element.setExpanded(true);
				int level = element.getLevel();
				level++;
				TreeElementInfo e;
				for (int i = 0; i < temp.size(); i++) {
					e = temp.get(i);
					e.setLevel(level);
					e.setExpanded(false);
					treeElementList.add(position + i + 1, e);
				}
			}
			for (int j = position + 1; j < treeElementList.size(); j++) {
				treeElementList.get(j).setPosition(j);
			}
		}
	}

	public void notifyDataChanged() {
		if (mTreeViewAdapter != null)
			mTreeViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Message codes shared by StandardReportRunnable and handler.
	 */
	private final int Success = 0x111;
	private final int Failed = 0x222;
	private final int SHOT = 0x333;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Success:
					showHideLoading(false);
					List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) msg.obj;
					// A separate list is made because mList grows and shrinks with expansion,
					// while treeElementList0 must keep only the top-level nodes.
					treeElementList0 = new ArrayList<TreeElementInfo>();
					for (int i = 0; i < SpecialFirstList.size(); i++) {
						treeElementList0.add(SpecialFirstList.get(i));
					}

					mList.clear();
					mList.addAll(SpecialFirstList);

					mTreeViewAdapter.setList(mList, true);

					if(location!=null){
						if(!location.index.equals("")){
							// A child saved as "i,j" sits at i+1+j once its parent at i is
							// expanded. Example: "2,3" expands row 2, then row 3+2+1 = 6.
							String[] parts = location.index.split(",");
							for(int i=0;i<parts.length;i++){
								int nums = Integer.parseInt(parts[i]);

								int n=0;
								if(i==1){
									n=Integer.parseInt(parts[0])+1;
								}
								notifyExapanded(mList,nums + n);
							}
						}
						// No break, so when several rows share the site id the last one is
						// selected.
						for(int i=0;i<mList.size();i++){
							if(mList.get(i).getExamSiteId()==ExamApplication.examidchapter){
								mMyListView.setSelection(i);
							}
						}
					}

					mTreeViewAdapter.notifyDataSetChanged();
					mMyListView.setVisibility(View.VISIBLE);
					if(mList.size()==0){
						showHideEmpty(true,"数据为空",null);
					}else{
						showContentView(true);
					}
					break;
				case Failed:
					// With nothing loaded yet, the empty view offers a retry that calls
					// refreshLoad; otherwise the old list stays and only the loader is hidden.
					if(mList==null||mList.size()==0){
						showHideEmpty(true,"", new OnFragmentClick() {
							@Override
							public void onClick() {
								refreshLoad();
							}
						});
					}else{
						showHideLoading(false);
					}
					break;
			}
		}
	};

	class StandardReportRunnable implements Runnable {
		int SubjectId, UserId;

		public StandardReportRunnable(int subjectId, int userId) {
			SubjectId = subjectId;
			UserId = userId;
		}

		@Override
		public void run() {
			// getString in getStandardReportURL needs the fragment to be attached, so a detached
			// fragment skips the request.
			if (!isAdded()) {
				return;
			}
			String url = getStandardReportURL();
			HashMap<String, Object> hashMap;
			try {
				HttpDownload downloader = new HttpDownload(url);
				StandardReportParser standardReportParser = new StandardReportParser();
				String content = downloader.getContent();
				hashMap = standardReportParser.parserDownloadCapter(content, false);
				// A null parse result and any exception thrown while downloading or parsing both
				// end in Failed.
				if (hashMap == null) {
					handler.sendEmptyMessage(Failed);
				} else {
					List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap.get("SpecialFirstList");

					// Run here to record in location the path of the chapter at
					// ExamApplication.positionChapter before the list is posted.
					getBuyState(ExamApplication.positionChapter, SpecialFirstList);
					mStandardReportInfo = (StandardReportInfo) hashMap.get("StandardReportInfo");
					long mNowTime = System.currentTimeMillis();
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

		//		获取是否购买
		protected boolean getBuyState(int chapterCourseId, List<TreeElementInfo> treeElementList0) {
			// Searches three levels for nodes with this chapter id, each match overwriting
			// location; a match two levels deep stores its parent's path "i,j". Returns true at
			// the first match whose buyState is 1, and false when no match is bought.
			boolean result = false;
			for (int i = 0; i < treeElementList0.size(); i++) {
				if (chapterCourseId == treeElementList0.get(i).getChapterCourseId()) {
					location.index=i+"";
					location.courseid=chapterCourseId;
					if (treeElementList0.get(i).getBuyState() == 1) {
						result = true;
						break;
					}
				}
				List<TreeElementInfo> treeElementList1 = treeElementList0.get(i).getChildList();
				if (treeElementList1 == null || treeElementList1.size() == 0) {
					continue;
				} else {
					for (int j = 0; j < treeElementList1.size(); j++) {
						if (chapterCourseId == treeElementList1.get(j).getChapterCourseId()) {
							location.index=i+","+j;
							location.courseid=chapterCourseId;
							if (treeElementList1.get(j).getBuyState() == 1) {
								result = true;
								return result;
							}
						}
						List<TreeElementInfo> treeElementList2 = treeElementList1.get(j).getChildList();
						if (treeElementList2 == null || treeElementList2.size() == 0) {
							continue;
						} else {
							for (int k = 0; k < treeElementList2.size(); k++) {
								if (chapterCourseId == treeElementList2.get(k).getChapterCourseId()) {
									location.index=i+","+j;
									location.courseid=chapterCourseId;
									if (treeElementList2.get(k).getBuyState() == 1) {
										result = true;
										return result;
									}
								}
							}
						}
					}
				}
			}
			return result;
		}

		private String getStandardReportURL() {
			// The chapter video URL resource is filled with the value "1".
			String url = String.format(getString(R.string.url_chapter_vedio), "1");
			return url;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Removing pending messages keeps a late Success or Failed from updating the views
			// after the fragment is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
	}
}
