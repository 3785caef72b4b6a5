/*
 * Shows a downloadable tree of chapter handouts and wires its rows to a bound download service.
 * The service is bound once the activity exists, and the binder reaches the list adapter through
 * whichever comes later: the connection callback or the adapter's creation in initData. On first
 * visibility the fragment builds its data and starts a background fetch. The fetch posts a success
 * or failure message to the handler, which refreshes the shared list on the main thread. Unbinding
 * happens in onDestroy.
 */
package com.solvito.newer.tiku.chapter_fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.ChapterDownTreeAdapter;
import com.solvito.newer.tiku.chapter_activity.OnLineTimeActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.tiku.chapter.download.DownloadHandoutService;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.CurrentLocation;
import com.solvito.tiku.info.StandardReportInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.json.CourseProgress;
import com.solvito.tiku.json.StandardReportParser;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChapterDownHandoutFragment extends BaseFragment {
	/**
	 * The root passed here is handed to the tree adapter; when the framework recreates the
	 * fragment through the no-argument constructor, root stays null.
	 */
	@SuppressLint("ValidFragment")
	public ChapterDownHandoutFragment(ViewGroup root) {
		this.root = root;
	}

	private ViewGroup root;
	public ChapterDownHandoutFragment() {}
	private int mUserID;
	private ListView mMyListView;
	private int mSubjecId;
	private StandardReportInfo mStandardReportInfo;
	private ChapterDownTreeAdapter mTreeViewAdapter;
	private MySharedPreferences mMySharedPreferences;
	private List<TreeElementInfo> mList;
	private CourseProgress progress;
	private int bDownload;
	public CurrentLocation location;
	private ColorTextView footerView;// 查看直播时间表
	protected boolean hasFooter;
	/**
	 * Set only by the connection callback and stays null until the service is connected.
	 */
	private DownloadHandoutService.DownloadBinder binder ; // 绑定该服务
	private Intent service;
	private String value = "";
	/**
	 * 下载service的connection
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
            Log.i("service disconnected",name+"");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The connection can arrive before initData has built the adapter, so the null check
			// is needed; initData then supplies the binder itself.
			binder = (DownloadHandoutService.DownloadBinder) service;
			if (mTreeViewAdapter != null)
				mTreeViewAdapter.setHandoutBinder(binder);
		}
	};
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Binding here, before the fragment becomes visible, gives the service time to connect
		// before the adapter needs it.
		initBinder();
	}

	@Override
	public void onFirstUserVisible() {
		// initData must run before the fetch, because the handler writes into mList and
		// mTreeViewAdapter, which are created there.
		initData();
		showHideLoading(true);
		Utils.executeTask(new StandardReportRunnable(mSubjecId, mUserID));
	}

	private void initBinder() {
		service = new Intent(getActivity(), DownloadHandoutService.class);
		// BIND_AUTO_CREATE starts the service if it is not already running. The binding completes
		// asynchronously, so the connection callback covers the usual case.
		getActivity().bindService(service, serviceConnection,
				getActivity().BIND_AUTO_CREATE);
		if (mTreeViewAdapter != null)
			mTreeViewAdapter.setHandoutBinder(binder);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// serviceConnection is assigned at construction, so this check always passes and the
		// unbind always runs.
		if (serviceConnection != null)
			getActivity().unbindService(serviceConnection);
	}

	private View mainView;
	private LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.new_fragment_chapter, null);
		this.inflater = inflater;
		setContentView(mainView);
		initView();
		// The inflated layout is handed to the base class through setContentView, and the view
		// returned is whatever the base class builds.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initView() { // 列表

		// initView runs inside onCreateView, so mMyListView exists before initData sets its
		// adapter.
		PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) mainView
				.findViewById(R.id.capacity_report_exam_content_list);
		mMyListView = pullToRefreshListView.getRefreshableView();
		mMyListView.setFocusable(false);
	}

	private void initData() { // 底部查看直播时间
		footerView = new ColorTextView(getActivity());
		footerView.setPadding(20, 20, 20, 20);
		footerView.setColorResource(R.attr.new_wenzi_zhong);
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackResource(R.attr.new_fenge_line);
		footerView.setClickable(true);
		footerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The footer opens the schedule screen with extra type 1 and a right-slide
				// animation.
				Intent intent = new Intent(getActivity(),
							OnLineTimeActivity.class);
					intent.putExtra("type", 1);
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.animation_right_in, R.anim.animation);
			}
		});
		mMySharedPreferences = MySharedPreferences
				.getMySharedPreferences(getActivity());
		int SubjectId = ExamApplication.getAccountInfo().subjectId;
		int UserID = ExamApplication.getAccountInfo().userId;
		mSubjecId = SubjectId;
		mUserID = UserID;
		mList = new ArrayList<TreeElementInfo>();
		location = new CurrentLocation();
		// The adapter receives the same mList instance that the handler later clears and refills,
		// so changes show after notifyDataSetChanged.
		mTreeViewAdapter = new ChapterDownTreeAdapter(getActivity(), mList,
				false,root);
		if (binder != null)
			mTreeViewAdapter.setHandoutBinder(binder);
		mMyListView.setAdapter(mTreeViewAdapter);

		progress = new CourseProgress();
	}

	// 刷新视频
	public void refreshVideoAdapter() {
		if (mTreeViewAdapter != null) {
			mTreeViewAdapter.notifyDataSetChanged();
		}
	}

	// 重新加载列表
	public void refreshLoad() {
		// Uses the ids stored by initData; if this is called before the first visible call, both
		// are still 0.
		Utils.executeTask(new StandardReportRunnable(mSubjecId, mUserID));

	}

	/**
	 * Message codes that tell the handler's switch which outcome the fetch produced.
	 */
	private final int Success = 273;
	private final int Failed = 546;
	private final int SHOT = 819;
	protected String ChapterInfo = "";
	class StandardReportRunnable implements Runnable {
		int SubjectId, UserId;

		public StandardReportRunnable(int subjectId, int userId) {
			SubjectId = subjectId;
			UserId = userId;
		}

		@Override
		public void run() {
			// Skips the fetch when the fragment is no longer attached, since getString in the URL
			// builder needs an attached fragment.
			if(!isAdded()) return;
			String url = getStandardReportURL();
			try {
				HttpDownload downloader = new HttpDownload(url);
				StandardReportParser standardReportParser = new StandardReportParser();
				String content = downloader.getContent();
				// A null map counts as a failure, and any exception from the download or the parse
				// goes to the same Failed path.
				HashMap<String, Object> hashMap = standardReportParser
						.parserDownloadCapter(content, true);
				if (hashMap == null) {
					handler.sendEmptyMessage(Failed);
				} else {
					List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap
							.get("SpecialFirstList");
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
		 * Searches three levels of the tree for a lecture id and records where it was found.
		 * location.index is "" for a top-level match, "i" for a child and "i,j" for a grandchild;
		 * for example, a match under list[2].children[1] gives "2,1". It returns true at the first
		 * match whose buy state is 1; other matches only update location, and the search goes on.
		 */
		protected boolean getBuyState(int examid, int chapterCourseId, List<TreeElementInfo> treeElementList0) {
			boolean result = false;
			for (int i = 0; i < treeElementList0.size(); i++) {
				if (chapterCourseId == treeElementList0.get(i).getLectureId()) {
					location.index = "";
					location.courseid = examid;
					if (treeElementList0.get(i).getBuyState() == 1) {
						return true;
					}
				}
				List<TreeElementInfo> treeElementList1 = treeElementList0.get(
						i).getChildList();
				if (treeElementList1 == null || treeElementList1.size() == 0) {
					continue;
				}
				for (int j = 0; j < treeElementList1.size(); j++) {
					if (chapterCourseId == treeElementList1.get(j)
							.getLectureId()) {
						location.index = i + "";
						location.courseid = examid;
						if (treeElementList1.get(j).getBuyState() == 1) {
							return true;
						}
					}
					List<TreeElementInfo> treeElementList2 = treeElementList1
							.get(j).getChildList();
					if (treeElementList2 == null
							|| treeElementList2.size() == 0) {
						continue;
					}
					for (int k = 0; k < treeElementList2.size(); k++) {
						if (chapterCourseId == treeElementList2.get(k)
								.getLectureId()) {
							location.index = i + "," + j;
							location.courseid = examid;
							if (treeElementList2.get(k).getBuyState() == 1) {
								return true;
							}
						}
					}
				}
			}
			return result;
		}

		/**
		 * Picks the URL template by package name; the first template also takes the current class
		 * type. For any other package name the url stays null.
		 */
		private String getStandardReportURL() {
			String url = null;
			String currentPackageName = Utils.getPackageName();
			if ("wannengku".equalsIgnoreCase(currentPackageName)) {
				url = String.format(getString(R.string.url_chapter_vedio_wanneng), "2",
						ExamApplication.currentClassType);
			} else if ("wantiku".equalsIgnoreCase(currentPackageName)) {
				url = String.format(getString(R.string.url_chapter_vedio), "2");
			}
			return url;
		}

	}

	/**
	 * Created on the fragment's thread, so the runnable's messages are handled on the main thread,
	 * where views may be touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Loading is hidden first, for both outcomes.
			showHideLoading(false);
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) msg.obj;
				mMyListView.setVisibility(View.VISIBLE);
				// Keeps a separate copy of the top-level list in treeElementList0, apart from the
				// adapter's mList.
				treeElementList0 = new ArrayList<TreeElementInfo>();
				for (int i = 0; i < SpecialFirstList.size(); i++)
					treeElementList0.add(SpecialFirstList.get(i));

				mList.clear();
				mList.addAll(SpecialFirstList);
					mTreeViewAdapter.setList(mList, false);
				mTreeViewAdapter.notifyDataSetChanged();
				if (mList.size() == 0) {
					// An empty but successful result shows the empty-data message without a retry
					// action.
					showHideEmpty(true, "暂无章节课讲义下载数据", null);
				} else {
					showContentView(true);
				}
				if(ChapterInfo.endsWith("完成")){
					footerView.setClickable(false);
				}else{
					if(!"".equals(ChapterInfo)){
						footerView.setClickable(true);
					}
				}

				break;
			case Failed:
				// When earlier data is already shown, a failed refresh leaves it in place; only an
				// empty list gets the empty view with a retry.
				if (mList != null && mList.size() != 0) {
				} else {
					showHideEmpty(true, "", new OnFragmentClick() {

						@Override
						public void onClick() {
							// Retry shows loading again and reruns the same fetch with the stored
							// ids.
							showHideLoading(true);
							Utils.executeTask(new StandardReportRunnable(
									mSubjecId, mUserID));
						}
					});
				}
				break;


			}
		}
	};
	protected ArrayList<TreeElementInfo> treeElementList0;


}
