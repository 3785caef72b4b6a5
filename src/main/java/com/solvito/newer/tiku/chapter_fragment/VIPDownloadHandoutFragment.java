/*
 * Shows a list of downloadable handouts for a live course and lets the user queue them for
 * download. When the fragment first becomes visible, a background runnable builds a request URL
 * from the course id in the host activity's intent and parses the response. It posts the result to
 * mHandler, which fills mListVIPs and refreshes the adapter, or shows the empty state. The adapter
 * draws each row's button from the download table in DataSetHandout. A tap checks storage
 * permissions, records the task, starts DownloadHandoutService and broadcasts a start event, and
 * refreshVideoAdapter lets other code redraw rows after download state changes.
 */
package com.solvito.newer.tiku.chapter_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.chapter.download.DownloadHandoutService;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.chapter.util.ParamsUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.json.VipVideoDownLoadParser;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.DownloadAnimate;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VIPDownloadHandoutFragment extends BaseFragment {
	private View mainView;

	private MyPullToRefreshListView chapter_folder_list;
	private String webcastcourseid = "";
	private VIPDownloadAdpter mVIPDownloadAdpter;
	/**
	 * Shared by the adapter and mHandler; created in initData and only changed inside mHandler,
	 * refilled in place so the adapter keeps reading the same list object.
	 */
	private List<DownloadInfo> mListVIPs;

	private LayoutInflater inflater;

	/**
	 * Container the download animation is drawn into; stays null when the no-argument constructor
	 * is used.
	 */
	private ViewGroup root;

	public VIPDownloadHandoutFragment() {
		
	}

	// 用于获取ActivityWindow的跟布局容器
	public VIPDownloadHandoutFragment(ViewGroup root) {
		this.root = root;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_vip_chapter_download,
				null);
		setContentView(mainView);
		this.inflater = inflater;
		// Replaces the empty default with the extra from the host activity's intent, which the
		// request URL is built from.
		webcastcourseid = getActivity().getIntent().getStringExtra("webcastcourseid");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		chapter_folder_list = (MyPullToRefreshListView) mainView
				.findViewById(R.id.chapter_folder_list);
		// Creates the list and adapter that mHandler later fills; the list view must be looked up
		// first because initData attaches the adapter to it.
		initData();
		super.onActivityCreated(savedInstanceState);
	}

	private void initData() {
		mListVIPs = new ArrayList<DownloadInfo>();
		mVIPDownloadAdpter = new VIPDownloadAdpter();
		chapter_folder_list.setAdapter(mVIPDownloadAdpter);
	}

	@Override
	public void onFirstUserVisible() {
		super.onFirstUserVisible();
		showHideLoading(true);
		// The network request runs off the UI thread, and its result comes back only through
		// mHandler messages.
		Utils.executeTask(new VIPDownloadVedioInfoRunnable());
	}

	class VIPDownloadVedioInfoRunnable implements Runnable {
		@Override
		public void run() {

			// The course id and a literal "0" fill the URL template's two format slots.
			String strVIPload = String.format(
					getString(R.string.url_GetVipVideoDownLoadList),
					webcastcourseid, "0");

			Log.v("VipVideoDownload", "strVIPload = " + strVIPload);
			try {
				HttpDownload httpDownload = new HttpDownload(strVIPload);
				List<DownloadInfo> VipVideoDownloads = VipVideoDownLoadParser
						.ParserVipVideoList(httpDownload.getContent(), false);
				// A null parse result and any thrown exception both end in message 546, so the
				// loading indicator is hidden and the empty state shown instead of loading
				// forever.
				if (VipVideoDownloads == null) {
					mHandler.sendEmptyMessage(546);
				} else {
					Message msg = new Message();
					msg.what = 273;
					msg.obj = VipVideoDownloads;
					mHandler.sendMessage(msg);
				}

			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(546);
			}
		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 273:
				showHideLoading(false);
				showContentView(true);
				// The cast assumes the parser returned an ArrayList. The shared list is cleared
				// and refilled rather than replaced, because the adapter reads mListVIPs directly.
				ArrayList<DownloadInfo> listCache = (ArrayList<DownloadInfo>) msg.obj;
				mListVIPs.clear();
				mListVIPs.addAll(listCache);

				// With zero items the adapter is not notified; the empty view is shown instead.
				if (mListVIPs.size() == 0) {
					showHideEmpty(true, "暂无下载讲义~", null);
				} else {
					mVIPDownloadAdpter.notifyDataSetChanged();
				}

				break;
			case 546:
				showHideLoading(false);
				showHideEmpty(true, "暂无下载讲义~", null);
				break;
			}
		};
	};

	class VIPDownloadAdpter extends BaseAdapter {
		@Override
		public int getCount() {
			return mListVIPs.size();
		}

		@Override
		public Object getItem(int position) {
			return mListVIPs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; nothing in this class reads item ids.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag
			// only when convertView is null.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.vip_chapter_download_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_download_state = (ColorTextView) convertView
						.findViewById(R.id.tv_download_state);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_size = (TextView) convertView
						.findViewById(R.id.tv_size);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			DownloadInfo downloadInfo = mListVIPs.get(position);
			
			// chapterSize is scaled by 1024 before formatting, so a size of 2.5 passes 2560.0 to
			// byteToKb, and " K" is appended.
			viewHolder.tv_size
					.setText(ParamsUtil.byteToKb((double) (downloadInfo
							.getChapterSize() * 1024)) + " K");
			viewHolder.tv_name.setText(downloadInfo.getName());

			// Three button states: a stored state of 400 gives a grey, disabled button; no entry
			// in the download table gives a green, enabled button; any other existing entry gives
			// a grey, disabled in-progress button.
			if (DataSetHandout.getDownloadStateById(""
					+ downloadInfo.getHandoutId()) == 400) {
				viewHolder.tv_download_state
						.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
				viewHolder.tv_download_state
						.setColorResource(R.attr.new_wenzi_zhong);
				viewHolder.tv_download_state.setText("已下载");
				viewHolder.tv_download_state.setEnabled(false);

			} else if (!DataSetHandout.hasDownloadInfo(""
					+ downloadInfo.getHandoutId())) {
				viewHolder.tv_download_state
						.setBackgroundResource(R.drawable.new_btn_green_download_bg);
				viewHolder.tv_download_state
						.setColorResource(R.attr.new_wenzi_bai);
				viewHolder.tv_download_state.setText("下载");
				viewHolder.tv_download_state.setEnabled(true);
			} else {
				viewHolder.tv_download_state
						.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
				viewHolder.tv_download_state
						.setColorResource(R.attr.new_wenzi_zhong);
				viewHolder.tv_download_state.setEnabled(false);
				viewHolder.tv_download_state.setText("下载中");
			}
			// Final copy so the click listener can read the button's screen position for the
			// animation.
			final ViewHolder holder = viewHolder;
			viewHolder.tv_download_state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String[] PERMISSIONS = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
					PermissionsChecker checker = new PermissionsChecker(getActivity());
					// If either storage permission is missing, the permission screen opens and
					// nothing is queued; the user must tap again after granting.
					boolean isLack = checker.lacksPermissions(PERMISSIONS);
					if (isLack) {
						PermissionsActivity.startActivityForResult(getActivity(), 0, PERMISSIONS);
					}else {
						// A handout already in the download table only gets a toast, so repeated
						// taps do not queue it twice.
						if (DataSetHandout
								.hasDownloadInfo("" + downloadInfo.getIntHandoutId())) {
							MyToast.show(getActivity(), "已添加至下载列表", Toast.LENGTH_SHORT);
						} else if (Utils.isNetConnected(getActivity())) {
							String url = "";
							// The PDF URL wins when non-empty, otherwise the handout URL,
							// otherwise the empty string; for example an empty pdfUrl with handout
							// URL "h" yields "h".
							if (TextUtils.isEmpty(downloadInfo.getPdfUrl())) {
								if (!TextUtils.isEmpty(downloadInfo.getHandoutURL()))
									url = downloadInfo.getHandoutURL();
							} else {
								url = downloadInfo.getPdfUrl();
							}
							// The button's on-screen x and y become the animation's starting
							// point.
							int[]  startP =  new int[2];
							holder.tv_download_state.getLocationOnScreen(startP);
							DownloadAnimate mDownloadAnimate = DownloadAnimate.newInstance(root, "", startP);
							mDownloadAnimate.play();
							AddHandoutDownloadTask(downloadInfo.getVideoId(),
									downloadInfo.getChapterCourseId(),
									downloadInfo.getName(),
									downloadInfo.getChapterSize(),
									downloadInfo.getIntHandoutId(), url,
									downloadInfo.getSiteId(),
									downloadInfo.getParentSiteId(),
									downloadInfo.getSubjectId(),
									downloadInfo.getCourseName(),
									downloadInfo.getWebcastCourseId(),
									downloadInfo.getApplicationSubjectId());
						} else {
							MyToast.show(getActivity(), R.string.no_net_work_message, Toast.LENGTH_SHORT);
						}
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * 添加讲义下载任务
	 */
	protected void AddHandoutDownloadTask(String videoId,
										  int chapterCourseId, String name, float chapterSize,
										  int handoutId, String handoutURL, int siteId,
										  int parentSiteId, int subjectId, String CourseName,
										  int WebcastCourseId, int applicationSubjectId) {
		// Uses the same size formatting as the row, and the progress text starts at zero against
		// that total.
		String chapterSizeStr= ParamsUtil.byteToKb((double) chapterSize*1024)+" K";
		String txtProgress = ParamsUtil.byteToKb(0d) + " K / " + chapterSizeStr;
		// 将下载信息添加到下载表中
		DataSetHandout.addDownloadInfo(new DownloadInfo(videoId, 0, txtProgress, 100,
				name, chapterCourseId, handoutId, handoutURL, siteId,
				chapterSize,parentSiteId,subjectId, (new Date()).getTime(),
				CourseName,WebcastCourseId,applicationSubjectId));
		// 启动服务
		Intent service = new Intent(getActivity(),
				DownloadHandoutService.class);
		// 传入参数
		service.putExtra("handoutId", "" + handoutId);
		// The id is sent as a String, matching the string keys that DataSetHandout is queried with
		// elsewhere in this class.
		service.putExtra("downloadUrl", handoutURL);
		getActivity().startService(service);

		// 发送下载开始的广播
		Intent intent2 = new Intent("chapter.chapter.start");
		intent2.putExtra("flag", 1);
		getActivity().sendBroadcast(intent2);
	}

	/**
	 * Does nothing before initData has created the adapter; otherwise every visible row is
	 * redrawn, re-reading each handout's state from DataSetHandout.
	 */
	public void refreshVideoAdapter() {
		if (mVIPDownloadAdpter != null)
			mVIPDownloadAdpter.notifyDataSetChanged();
	}

	/**
	 * Caches a row's three views so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		ColorTextView tv_download_state;
		TextView tv_name;
		TextView tv_size;
	}

}
