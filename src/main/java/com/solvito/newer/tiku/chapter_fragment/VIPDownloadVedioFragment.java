/*
 * Lists the downloadable videos of one webcast course and lets the user queue them for download.
 * When the fragment first becomes visible, a background runnable fetches and parses the course's
 * video list and posts the result to a handler, which fills the list the adapter reads. Each row's
 * button reflects the DownloadInfo store in DataSetVadio: finished, already queued, or available.
 * Tapping an available row checks storage permissions, connectivity and network type, then
 * registers the entry in that store, starts DownloadChapterService and sends a start broadcast.
 */
package com.solvito.newer.tiku.chapter_fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.chapter.download.DownloadChapterService;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.DataSetVadio;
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

/**
 * VIP 下载视频
 */
@SuppressLint({ "HandlerLeak", "NewApi" }) public class VIPDownloadVedioFragment extends BaseFragment {
	
	private  View mainView;
	private  ViewGroup root;
	// Kept from onCreateView so the adapter can inflate rows later.
	private  LayoutInflater inflater;
	private MyPullToRefreshListView chapter_folder_list;
	// Backing list for the adapter, created in initData and refilled only inside mHandler.
	private List<DownloadInfo> mListVIPs;
     private VIPDownloadAdpter mVIPDownloadAdpter;
     // Empty until onCreateView reads the activity's intent extra; it is substituted into the list
     // URL by the runnable.
     private String webcastcourseid="";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_vip_chapter_download, null);
		setContentView(mainView);
		 this.inflater =inflater;
		 // The id comes from the host activity's intent, not from fragment arguments, so the
		 // activity must be started with the "webcastcourseid" extra.
		 webcastcourseid=this.getActivity().getIntent().getStringExtra("webcastcourseid");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		 // The lookup and adapter setup run here because mainView is only inflated in
		 // onCreateView.
		 chapter_folder_list = (MyPullToRefreshListView)mainView.findViewById(R.id.chapter_folder_list);
		 initData();
		super.onActivityCreated(savedInstanceState);
	}
	
	private void initData() {
		
		mListVIPs = new ArrayList<DownloadInfo>();
		mVIPDownloadAdpter =new VIPDownloadAdpter();
		chapter_folder_list.setAdapter(mVIPDownloadAdpter);
	}
	
	@Override
	public void onFirstUserVisible() {
		super.onFirstUserVisible();
		// Loading stays visible until mHandler receives either the success or the failure message.
		showHideLoading(true);
		Utils.executeTask(new VIPDownloadVedioInfoRunnable());
	}

	public VIPDownloadVedioFragment() {}
	 // root is the container the add-to-list animation plays in; the no-argument constructor
	 // leaves it null.
	 public VIPDownloadVedioFragment(ViewGroup viewGroup) { root = viewGroup; }
	/** 点击下载时提醒是否继续 */
	private  Boolean isFirstWorning = false;
	// Asks for confirmation before downloading over mobile data. Only the right button queues the
	// task, with every field copied from the tapped row's DownloadInfo; the left button just
	// closes the dialog.
	public void showCancelDialog(final DownloadInfo downloadInfo) {
		new DialogUtils(getActivity(), 2,
				"您正在使用移动应用网络，继续使用会产生流量费用。还要继续吗？",
				new String[] { "取消", "继续下载" }, false, new OnDialogListener() {
					@Override
					public void onLeftButton() {
						super.onLeftButton();
					}

					@Override
					public void onRightButton() {
						super.onRightButton();
						AddVadioDownloadTask(downloadInfo.getVideoId(),
								downloadInfo.getChapterCourseId(),
								downloadInfo.getName(),
								downloadInfo.getChapterSize(),
								downloadInfo.getIntHandoutId(),
								downloadInfo.getHandoutURL(),
								downloadInfo.getSiteId(),
								downloadInfo.getParentSiteId(),
								downloadInfo.getSubjectId(),
								downloadInfo.getCourseName(),
								downloadInfo.getWebcastCourseId(),
								downloadInfo.getApplicationSubjectId());

					}
				});
	}
     
	// The entry is added to DataSetVadio before the service starts, so the service, which receives
	// only the videoId, and the adapter's hasDownloadInfo checks can both find it.
	public void AddVadioDownloadTask(String videoId, int chapterCourseId,
			String name, float chapterSize, int handId, String handoutURL,
			int siteId, int parentSiteId, int subjectId, String courseName,
			int WebcastCourseId, int applicationSubjectId) {
		// Builds the initial size label from 0 and chapterSize × 1024, each passed through
		// byteToM; for example, chapterSize 2.5 passes 2560.0 for the total.
		String mbyte = ParamsUtil.byteToM(0.0).concat(" M / ").concat(ParamsUtil.byteToM(chapterSize * 1024.0).concat(" M"));
		// The new entry starts with progress 0 and state 100, and the current time in milliseconds
		// is its timestamp.
		DataSetVadio.addDownloadInfo(new DownloadInfo(videoId, 0, mbyte, 100, name, chapterCourseId,
				 handId, handoutURL, siteId, chapterSize, parentSiteId, subjectId, (new Date())
						 .getTime(), courseName, WebcastCourseId, applicationSubjectId));
		Intent service = new Intent(getActivity(),DownloadChapterService.class);
		service.putExtra("videoId", videoId);
		getActivity().startService(service);
		// Receivers of the "chapter.chapter.start" action are told, with flag 0, that a download
		// was queued.
		Intent intent = new Intent("chapter.chapter.start");
		intent.putExtra("flag", 0);
	    getActivity().sendBroadcast(intent);
	}
	
	 /** 通知适配器刷新 */
		public void refreshVideoAdapter() {
	    	// The adapter exists only after initData runs, so a call before onActivityCreated does
	    	// nothing.
	    	if (mVIPDownloadAdpter != null) {
	    		mVIPDownloadAdpter.notifyDataSetChanged();
			}
		}
	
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
			// Every row returns id 0, so rows are addressed by position only.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows reuse the child views cached in the ViewHolder tag; only new rows are
			// inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.vip_chapter_download_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_download_state = (ColorTextView)convertView.findViewById(R.id.tv_download_state);
				viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
				viewHolder.tv_size = (TextView)convertView.findViewById(R.id.tv_size);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			final DownloadInfo downloadInfo = mListVIPs.get(position);
			viewHolder.tv_size.setText(downloadInfo.getChapterSize()+" M");
			viewHolder.tv_name.setText(downloadInfo.getName());
			// State 400 shows the disabled "已下载" label; otherwise a videoId with no stored entry
			// gets the enabled "下载" button, and a stored entry gets the disabled "下载中" label.
			if (DataSetVadio.getDownloadStateById(downloadInfo.getVideoId()) == 400) {
				Log.v("ChapterTreeViewAdapter", "treeElement.getVideoId() 已下载= "+ downloadInfo.getVideoId());
				viewHolder.tv_download_state.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
				viewHolder.tv_download_state.setColorResource(R.attr.new_wenzi_zhong);
				viewHolder.tv_download_state.setText("已下载");
				viewHolder.tv_download_state.setEnabled(false);
			} else {
				if (!DataSetVadio.hasDownloadInfo(downloadInfo.getVideoId())) {
					viewHolder.tv_download_state.setBackgroundResource(R.drawable.new_btn_green_download_bg);
					viewHolder.tv_download_state.setColorResource(R.attr.new_wenzi_bai);
					viewHolder.tv_download_state.setText("下载");
					viewHolder.tv_download_state.setEnabled(true);
					Log.v("ChapterTreeViewAdapter", "未下载= "+ downloadInfo.getVideoId());
				} else {
					Log.v("ChapterTreeViewAdapter", "下载中= "+ downloadInfo.getVideoId());
					viewHolder.tv_download_state.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
					viewHolder.tv_download_state.setColorResource(R.attr.new_wenzi_zhong);
					viewHolder.tv_download_state.setEnabled(false);
					viewHolder.tv_download_state.setText("下载中");
				}
			}
			 // Final copy so the click listener can read this row's button position for the
			 // animation.
			 final ViewHolder holder =viewHolder;
			// The listener is replaced on every bind, so a recycled view acts on the DownloadInfo
			// now at this position.
			viewHolder.tv_download_state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
					PermissionsChecker mPermissionsChecker = new PermissionsChecker(getActivity());
					// Without both storage permissions the permission screen opens and nothing is
					// queued, so the user has to tap again afterwards.
					if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
						 PermissionsActivity.startActivityForResult(getActivity(), 0, PERMISSIONS);
					}else{
					if (DataSetVadio.hasDownloadInfo(downloadInfo.getVideoId())) {
						MyToast.show(getActivity(), "已添加至下载列表", Toast.LENGTH_SHORT);
					} else if (!Utils.isNetConnected(getActivity())) {
						MyToast.show(getActivity(), R.string.no_net_work_message, Toast.LENGTH_SHORT);
					} else if (!"WIFI".equalsIgnoreCase(Utils.getNetworkType(getActivity())) && !isFirstWorning) {
						isFirstWorning = true;
						showCancelDialog(downloadInfo);
					} else {
						//点击后执行添加到下载列表动画
						int[] startP = new int[2];
						// The button's screen coordinates are the animation's starting point
						// inside root.
						holder.tv_download_state.getLocationOnScreen(startP);
						DownloadAnimate.newInstance(root, "", startP).play();
							AddVadioDownloadTask(downloadInfo.getVideoId(), downloadInfo.getChapterCourseId(), downloadInfo.getName(),
									downloadInfo.getChapterSize(),downloadInfo.getIntHandoutId(), downloadInfo.getHandoutURL(),downloadInfo.getSiteId(),
									downloadInfo.getParentSiteId(), downloadInfo.getSubjectId(),downloadInfo.getCourseName(),
									downloadInfo.getWebcastCourseId(), downloadInfo.getApplicationSubjectId());
						}
					}
				}
			});
			return convertView;
		}
	}
	
	// Caches a row's three child views so getView skips findViewById on recycled rows.
	class ViewHolder{
		ColorTextView tv_download_state;
		TextView tv_name;
		TextView tv_size;
	}
     
	 class VIPDownloadVedioInfoRunnable implements Runnable {
			@Override
			public void run() {
				// The list URL is filled with the course id and "0".
				String strVIPload=String.format(getString(R.string.url_GetVipVideoDownLoadList),webcastcourseid,"0");
				Log.v("VipVideoDownload", "strVIPload = " + strVIPload);
				try {
					HttpDownload httpDownload = new HttpDownload(strVIPload);
					// A null parse result and any thrown exception both end in message 546, the
					// empty state.
					List<DownloadInfo> VipVideoDownloads = VipVideoDownLoadParser.ParserVipVideoList(httpDownload.getContent(),true);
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
		// A Handler with no looper argument is bound to the creating thread's looper, so the
		// runnable's results are handled there rather than on the worker thread.
		Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 546 shows the empty view; 273 carries the parsed list in obj.
				switch (msg.what) {
				case 546:
					showHideLoading(false);
					showHideEmpty(true, "暂无下载视频~", null);
					break;
				case 273:
					showHideLoading(false);
					showContentView(true);
					@SuppressWarnings("unchecked")
					ArrayList<DownloadInfo> listCache = (ArrayList<DownloadInfo>)msg.obj;
					mListVIPs.clear();
					mListVIPs.addAll(listCache);
					// A successful but empty result shows the same empty message as a failure.
					if (mListVIPs.size() == 0) {
						showHideEmpty(true, "暂无下载视频~", null);
					} else {
						mVIPDownloadAdpter.notifyDataSetChanged();
					}
				default:
					break;
				}
			}
		};
}
