/*
 * Pages the course's section handouts from the server into a pull-to-refresh list. Worker
 * runnables post results to mHandler, which replaces the list on a fresh load and appends on
 * pull-up. Each row's label and click action come from the handout's stored DownloadInfo status,
 * looked up by section id. Starting a download writes or resets that record to WAIT, starts the
 * service and sends a broadcast. The service's "handout.service.downloading" broadcast only
 * redraws the list, which re-reads every status.
 */
package com.solvito.tiku.live.vod;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.chapter.download.DownloadHandoutService;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.download.DownloaderHandout;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.live.LiveVodBean;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.DownloadAnimate;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Page "讲义" of the VIP replay downloads (ClassCourseList2Activity): the handouts of the course's
 * sections ("CourseId"), loaded like LiveLoadFragment's videos; each is downloaded through
 * DownloadHandoutService (handout id = section id) and read in HandoutLookActivity once done.
 */
@SuppressLint("ValidFragment")
public class LiveLoadJiangYiFragment extends BaseFragment {

	/**
	 * Success replaces the list, Success_Next appends a page, and Failed shows the empty notice.
	 */
	private static final int Success = 273, Failed = 546, Success_Next = 819;

	/**
	 * Container for the download animation; null with the no-argument constructor, in which case
	 * the animation is skipped.
	 */
	private ViewGroup root;
	private String mCourseId;
	private DatabaseUtil baseUtil;
	private MyPullToRefreshListView mPullToRefreshListView;
	/**
	 * Backs the adapter and is changed only on the UI thread, in mHandler.
	 */
	private final List<LiveVodBean> list = new ArrayList<LiveVodBean>();
	private HandoutAdapter mAdapter;
	/**
	 * Paging state shared by the runnables: each request asks for page getCurrentPageIndex()+1,
	 * and the parser's PageModelInfo replaces this after every load.
	 */
	private PageModelInfo mPageModelInfo;
	private BroadcastReceiver mReceiver;

	public LiveLoadJiangYiFragment() {
	}

	public LiveLoadJiangYiFragment(ViewGroup root) {
		this.root = root;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.live_load_jiang_yi_fragment, null);
		setContentView(mainView);
		mCourseId = getActivity().getIntent().getStringExtra("CourseId");
		baseUtil = new DatabaseUtil(getActivity());
		mPullToRefreshListView = (MyPullToRefreshListView) mainView.findViewById(R.id.live_load_jiangyi_list);
		mAdapter = new HandoutAdapter();
		mPullToRefreshListView.setAdapter(mAdapter);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ColorListView> refreshView) {
				// A pull-down resets paging to a fresh PageModelInfo, and its result replaces the
				// list.
				mPageModelInfo = new PageModelInfo();
				Utils.executeTask(new HandoutListRunnable(mPageModelInfo, false));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ColorListView> refreshView) {
				// A pull-up keeps the current paging state, and its result is appended.
				Utils.executeTask(new HandoutListRunnable(mPageModelInfo, true));
			}
		});
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refreshVideoAdapter();
			}
		};
		// Registered on the activity here and unregistered in onDestroy.
		getActivity().registerReceiver(mReceiver, new IntentFilter("handout.service.downloading"));
		mPageModelInfo = new PageModelInfo();
		Utils.executeTask(new HandoutListRunnable(mPageModelInfo, false));
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only if onCreateView ran and created the receiver.
		if (mReceiver != null)
			getActivity().unregisterReceiver(mReceiver);
	}

	/** Safe before the list exists. */
	public void refreshVideoAdapter() {
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	private void download(LiveVodBean bean, View from) {
		// A section with no handout page address, including the literal "null", cannot be
		// downloaded.
		if (TextUtils.isEmpty(bean.LectureUrl) || "null".equals(bean.LectureUrl)) {
			MyToast.show(getActivity(), "该节课暂无讲义", Toast.LENGTH_SHORT);
			return;
		}
		// The section id serves as the handout id: it is DataSetHandout's key and is also passed
		// to the service.
		String handoutId = "" + bean.sectionid;
		DownloadInfo info = DataSetHandout.getDownloadInfo(handoutId);
		// A first download creates the record in WAIT with the section, page and PDF addresses and
		// the course; a retry only resets the existing record to WAIT.
		if (info == null) {
			info = new DownloadInfo(bean.vodId, 0, "", DownloaderHandout.WAIT, bean.sectionname, 0, bean.sectionid,
					bean.LectureUrl, 0, 0, 0, bean.SubjectId, new Date().getTime());
			info.setPdfUrl(bean.LecturePdfUrl);
			info.setWebcastCourseId(bean.WebcastCourseId);
			info.setCourseName(bean.CourseName);
			DataSetHandout.addDownloadInfo(info);
		} else {
			info.setStatus(DownloaderHandout.WAIT);
			DataSetHandout.updateDownloadInfo(info);
		}
		Intent service = new Intent(getActivity(), DownloadHandoutService.class);
		service.putExtra("handoutId", handoutId);
		service.putExtra("downloadUrl", bean.LectureUrl);
		getActivity().startService(service);
		Intent intent = new Intent("chapter.chapter.start");
		intent.putExtra("flag", 1);
		getActivity().sendBroadcast(intent);
		if (root != null) {
			// The animation starts from the tapped label's position on screen.
			int[] startP = new int[2];
			from.getLocationOnScreen(startP);
			DownloadAnimate.newInstance(root, "", startP).play();
		}
		// Redraws so the row shows its new WAIT status at once.
		mAdapter.notifyDataSetChanged();
	}

	class HandoutAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.live_load_jiang_yi_item, null);
			}
			final LiveVodBean bean = list.get(position);
			((TextView) convertView.findViewById(R.id.live_load_jiangyi_name)).setText(bean.sectionname);
			TextView state = (TextView) convertView.findViewById(R.id.live_load_jiangyi_state);
			DownloadInfo info = DataSetHandout.getDownloadInfo("" + bean.sectionid);
			// -1 stands for no stored record. Only -1 and FAILED start a download on click;
			// waiting, downloading and paused rows ignore clicks.
			final int status = info == null ? -1 : info.getStatus();
			if (status == DownloaderHandout.WAIT) {
				state.setText("等待中");
			} else if (status == DownloaderHandout.DOWNLOAD) {
				state.setText("下载中");
			} else if (status == DownloaderHandout.PAUSE) {
				state.setText("暂停中");
			} else if (status == DownloaderHandout.FINISH) {
				state.setText("查看");
			} else {
				state.setText("下载");
			}
			state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A finished handout opens the reader with its lecture id, so
					// HandoutLookActivity reads the stored file.
					if (status == DownloaderHandout.FINISH) {
						Intent intent = new Intent(getActivity(), HandoutLookActivity.class);
						intent.putExtra("HandloutUrl", bean.LectureUrl);
						intent.putExtra("LecturePdfUrl", bean.LecturePdfUrl);
						intent.putExtra("LectureId", "" + bean.sectionid);
						intent.putExtra("Tittle", bean.sectionname);
						startActivity(intent);
					} else if (status == -1 || status == DownloaderHandout.FAILED) {
						download(bean, v);
					}
				}
			});
			return convertView;
		}
	}

	class HandoutListRunnable implements Runnable {
		PageModelInfo pageModelInfo;
		boolean isPullNext;

		HandoutListRunnable(PageModelInfo pageModelInfo, boolean isPullNext) {
			this.pageModelInfo = pageModelInfo;
			this.isPullNext = isPullNext;
		}

		@Override
		public void run() {
			// Skipped if the fragment was detached before the worker ran.
			if (!isAdded())
				return;
			// The fromTrainBook extra selects which section list URL is used; both take the page
			// number and the course id.
			int url = getActivity().getIntent().getBooleanExtra("fromTrainBook", false)
					? R.string.url_MXBDReplaySectionList : R.string.url_Webcast_offline;
			// Example: a current page index of 0 requests page "1".
			String httpUrl = String.format(getString(url), pageModelInfo.getCurrentPageIndex() + 1 + "", mCourseId);
			try {
				// Parser mode 2; a null result counts as a failure.
				HashMap<String, Object> hashMap = new LiveVedioLoadParser(baseUtil, getActivity())
						.parser(new HttpDownload(httpUrl).getContent(), 2);
				if (hashMap == null) {
					mHandler.sendEmptyMessage(Failed);
					return;
				}
				// Written from the worker thread; mHandler reads its total to decide whether
				// pull-up stays available.
				mPageModelInfo = (PageModelInfo) hashMap.get("PageModelInfo");
				Message msg = mHandler.obtainMessage(isPullNext ? Success_Next : Success, hashMap.get("listClassCourseInfo"));
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Failed);
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies that reach a detached fragment are ignored.
			if (!isAdded())
				return;
			// The refresh indicator stops on every outcome, failures included.
			mPullToRefreshListView.onRefreshComplete();
			if (msg.what == Failed) {
				// A failed load shows the empty notice even when earlier pages are still in the
				// list.
				showHideEmpty(true, "暂无VIP回放讲义", null);
				MyToast.show(getActivity(), "加载数据失败", 100);
				return;
			}
			List<LiveVodBean> page = (List<LiveVodBean>) msg.obj;
			if (msg.what == Success)
				list.clear();
			if (page != null)
				list.addAll(page);
			// Pull-up stays enabled only while fewer items are loaded than the server total: 20 of
			// 45 keeps BOTH, while 45 of 45 allows pull-down only.
			mPullToRefreshListView.setMode(list.size() >= mPageModelInfo.getTotalSum()
					? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
			// An empty list after a successful load also shows the empty notice.
			if (list.size() == 0) {
				showHideEmpty(true, "暂无VIP回放讲义", null);
			} else {
				showContentView(true);
			}
			mAdapter.notifyDataSetChanged();
		}
	};
}
