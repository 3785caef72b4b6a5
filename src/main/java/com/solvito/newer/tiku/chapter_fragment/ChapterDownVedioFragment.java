/*
 * Shows a tree of chapter videos to download, backed by a bound download service and a background
 * fetch. When the activity is created the fragment binds the service; on first visibility it
 * builds the adapter and starts the fetch task. The task parses the response and posts one Success
 * or Failed message to the Handler, which refills the list or shows an empty or retry view. The
 * binder reaches the adapter from whichever of initData and onServiceConnected runs second.
 */
package com.solvito.newer.tiku.chapter_fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.ChapterDownTreeAdapter;
import com.solvito.newer.tiku.chapter_activity.OnLineTimeActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.tiku.chapter.download.DownloadChapterService;
import com.solvito.tiku.chapter.download.DownloadChapterService.DownloadBinder;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.CurrentLocation;
import com.solvito.tiku.info.StandardReportInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.json.CourseProgress;
import com.solvito.tiku.json.StandardReportParser;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChapterDownVedioFragment extends BaseFragment {

	private LayoutInflater inflater;
	private View mainView;
	/**
	 * Separate copy of the last successfully loaded top-level list, rebuilt on each Success.
	 */
	protected List<TreeElementInfo> treeElementList0;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<TreeElementInfo> mList;
	private StandardReportInfo mStandardReportInfo;
	private ListView mMyListView;

	private int mSubjecId;
	private int mUserID;
	private String value = "";
	//当前位置信息
	CurrentLocation location = null;

	private ChapterDownTreeAdapter mTreeViewAdapter;
	private MySharedPreferences mMySharedPreferences;
	private Intent service;
	/**
	 * Stays null until onServiceConnected runs.
	 */
	private DownloadBinder binder;
	private CourseProgress progress;

	protected boolean hasFooter;
	private ColorTextView footerView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initBinder();
	}

	@Override
	public void onFirstUserVisible() {
		initData();
		// Loading is shown before the task starts; the Handler hides it for both Success and
		// Failed.
		showHideLoading(true);
		Utils.executeTask(new StandardReportRunnable(mSubjecId, mUserID));
	}

	/**
	 * 绑定服务
	 */
	private void initBinder() {
		service = new Intent(getActivity(), DownloadChapterService.class);
		getActivity().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
		// The binder is normally still null here, because bindService connects asynchronously;
		// onServiceConnected passes it to the adapter once connected.
		if (mTreeViewAdapter != null) {
			mTreeViewAdapter.setChapterBinder(binder);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (serviceConnection != null)
			getActivity().unbindService(serviceConnection);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.new_fragment_chapter, null);
		this.inflater = inflater;
		setContentView(mainView);
		initView();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		PullToRefreshListView mPullRefreshListView = (PullToRefreshListView) mainView.findViewById(R.id.capacity_report_exam_content_list);
		mMyListView = mPullRefreshListView.getRefreshableView();
		mMyListView.setFocusable(false);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		footerView = new ColorTextView(getActivity());
		footerView.setPadding(20, 20, 20, 20);
		footerView.setColorResource(R.attr.new_wenzi_zhong);
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackResource(R.attr.new_fenge_line);
		footerView.setClickable(true);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), OnLineTimeActivity.class);
				intent.putExtra("type", 0);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			}
		});
		mMySharedPreferences = MySharedPreferences.getMySharedPreferences(getActivity());
		// The ids are kept in fields so the retry click and refreshLoad can start a new task with
		// them.
		int SubjectId = ExamApplication.getAccountInfo().subjectId;
		int UserID = ExamApplication.getAccountInfo().userId;
		mSubjecId = SubjectId;
		mUserID = UserID;
		location = new CurrentLocation();
		mList = new ArrayList<TreeElementInfo>();
		// The adapter holds mList itself, so in-place changes to mList appear after
		// notifyDataSetChanged.
		mTreeViewAdapter = new ChapterDownTreeAdapter(getActivity(), mList, true, root);
		// Covers the case where the service connected before the adapter existed.
		if (binder != null) {
			mTreeViewAdapter.setChapterBinder(binder);
		}
		mMyListView.setAdapter(mTreeViewAdapter);
		progress = new CourseProgress();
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
			// Returns early if the fragment is no longer attached, since getString in
			// getStandardReportURL needs an attached fragment.
			if (!isAdded())
				return;

			String url = getStandardReportURL();
			HttpDownload downloader;

			try {
				downloader = new HttpDownload(url);
				StandardReportParser standardReportParser = new StandardReportParser();
				String content = downloader.getContent();
				// A null map is treated as a parse failure; otherwise the map holds the chapter
				// list and the report info under fixed keys.
				HashMap<String, Object> hashMap = standardReportParser.parserDownloadCapter(content, true);
				if (hashMap == null) {
					handler.sendEmptyMessage(Failed);
				} else {
					List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap
							.get("SpecialFirstList");
					// Written on the background thread, not through the Handler.
					mStandardReportInfo = (StandardReportInfo) (hashMap
							.get("StandardReportInfo"));

					System.currentTimeMillis();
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
		 * Searches up to three levels for the id and returns true as soon as a match has buy state
		 * 1, else false. Each match, bought or not, sets location: "" at the top level, "i" at the
		 * second and "i,m" at the third. For example, a match at dataList[2], child 1, grandchild
		 * 0 gives index "2,1". An unbought match keeps the search going, so location holds the
		 * last match seen.
		 */
		protected boolean getBuyState(int examid, int chapterCourseId, List<TreeElementInfo> dataList) {
			boolean result = false;
			for (int i = 0; i < dataList.size(); i++) {
				if (chapterCourseId == dataList.get(i).getChapterCourseId()) {
					location.index = "";
					location.courseid = examid;
					if (dataList.get(i).getBuyState() == 1) {
						return true;
					}
				}
				List<TreeElementInfo> list = dataList.get(i).getChildList();
				if (list != null && list.size() != 0) {

					for (int m = 0; m < list.size(); m++) {
						if (chapterCourseId == list.get(m).getChapterCourseId()) {
							location.index = i + "";
							location.courseid = examid;
							if (list.get(m).getBuyState() == 1) {
								return true;
							}
						}

						List<TreeElementInfo> list2 = list.get(m).getChildList();
						if (list2 != null && list2.size() != 0) {

							for (int n = 0; n < list2.size(); n++) {
								if (chapterCourseId == list2.get(n).getChapterCourseId()) {
									location.index = i + "," + m;
									location.courseid = examid;
									if (list2.get(n).getBuyState() == 1) {
										return true;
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
			String url = null;
			String packageName = Utils.getPackageName();
			// The URL format depends on the package name. The first format takes "1" and the
			// current class type, the second only "1". Any other package name returns null.
			if ("wannengku".equalsIgnoreCase(packageName)) {
				url = String.format(getString(R.string.url_chapter_vedio_wanneng),
						"1", ExamApplication.currentClassType);
			} else if ("wantiku".equalsIgnoreCase(packageName)) {
				url = String.format(getString(R.string.url_chapter_vedio), "1");
			}
			return url;
		}
	}

	/**
	 * Passed to the adapter; it stays null when the no-argument constructor is used.
	 */
	private ViewGroup root;

	public ChapterDownVedioFragment() {
	}

	@SuppressLint("ValidFragment")
	public ChapterDownVedioFragment(ViewGroup root) {
		this.root = root;
	}

	/**
	 * Message codes for the Handler.
	 */
	private final int Success = 273;
	private final int Failed = 546;
	private final int SHOT = 819;
	/**
	 * Created without a Looper argument, so it runs on the thread that constructs the fragment,
	 * which is where views are touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showHideLoading(false);
			switch (msg.what) {
				case Success:
					List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) msg.obj;
					// A new list each time, so treeElementList0 does not share a list object with
					// mList.
					treeElementList0 = new ArrayList<TreeElementInfo>();
					for (int i = 0; i < SpecialFirstList.size(); i++) {
						treeElementList0.add(SpecialFirstList.get(i));
					}

					// mList is refilled in place because the adapter keeps a reference to this
					// same list.
					mList.clear();
					mList.addAll(SpecialFirstList);
					mTreeViewAdapter.setList(mList, true);
					mTreeViewAdapter.notifyDataSetChanged();
					mMyListView.setVisibility(View.VISIBLE);
					// An empty result shows the empty message without a retry action.
					if (mList.size() == 0) {
						showHideEmpty(true, "暂无章节课视频下载数据", null);
					} else {
						showContentView(true);
					}

					// The footer is disabled when ChapterInfo ends with "完成"; otherwise it is
					// enabled if ChapterInfo is non-empty. An empty ChapterInfo leaves the
					// footer's clickability unchanged.
					if (ChapterInfo.endsWith("完成")) {
						footerView.setClickable(false);
					} else if (!"".equals(ChapterInfo)) {
						footerView.setClickable(true);
					}
					break;
				case Failed:
					// A retry view replaces the screen only when nothing is loaded yet; otherwise
					// the current list stays and a toast reports the failure.
					if (mList == null || mList.size() == 0) {
						showHideEmpty(true, "", new OnFragmentClick() {
							@Override
							public void onClick() {
								showHideLoading(true);
								Utils.executeTask(new StandardReportRunnable(mSubjecId, mUserID));
							}
						});
					} else {
						MyToast.show(getActivity(), "加载失败", Toast.LENGTH_SHORT);
					}
					break;

			}
		}

	};

	/**
	 * Casting to DownloadBinder assumes the service returns that binder type from onBind.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i("service disconnected", name + "");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (DownloadBinder) service;
			if (mTreeViewAdapter != null) {
				mTreeViewAdapter.setChapterBinder(binder);
			}
		}
	};

	/**
	 * Set from outside the fragment and read only when a Success message arrives.
	 */
	public String ChapterInfo = "";


	/**
	 * Redraws rows with the current data, for example after the download state changes, without
	 * fetching again.
	 */
	public void refreshVideoAdapter(){
		if(mTreeViewAdapter!=null){
			mTreeViewAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Reloads without showing the loading view; the Handler still hides it when the result
	 * arrives.
	 */
	public void refreshLoad(){
		Utils.executeTask(new StandardReportRunnable(mSubjecId, mUserID));
	}
}
