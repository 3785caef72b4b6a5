/*
 * Lists chapter video downloads from DataSetVadio, filtered by subject id and the host intent's
 * isChapterOrVip extra, and lets the user pause, resume, prioritise, delete, buy or play each
 * entry. It binds DownloadChapterService and starts the next waiting video through the binder and
 * startService after each change. A Timer posts the current video id every second to a Handler,
 * which copies the binder's progress into the list, saves it and repaints the row. A broadcast
 * receiver reloads the list on service updates. Status codes are 100 waiting, 200 downloading, 300
 * paused and 400 finished.
 */
package com.solvito.tiku.chapter.download;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.chapter_activity.CCPlayChapterActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.chapter.util.LocalDataOut;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.chapter.util.ParamsUtil;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.wantiku.R;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The one-argument constructor carries SubjectId; when the fragment is created through the empty
 * constructor SubjectId stays 0, so only finished items with subject id 0 are listed.
 */
@SuppressLint("ValidFragment")
public class ShiPingDownloadFragment extends Fragment {
	/**
	 * Created in initData; methods called by the host check it for null before using it, because
	 * they may run before onActivityCreated.
	 */
	private ShipingDownloadAdapter mShipingDownloadAdapter;
	private LayoutInflater			inflater;
	private DownloadedReceiver		receiver;
	private Intent							service;
	/**
	 * Only ever set to false here, so the rebind branch in DownloadedReceiver runs only if isBind
	 * is set elsewhere.
	 */
	private boolean							isBind;
	/**
	 * Null until onServiceConnected fires, so click handlers and startNextTask assume the
	 * connection has completed; the timer task checks for null itself.
	 */
	private DownloadChapterService.DownloadBinder				binder;
	private ServiceConnection			serviceConnection;
	/**
	 * The video the service is taking to be running; read by the timer task and by the delete
	 * paths to decide whether the binder must be cancelled.
	 */
	private String							currentDownloadId;
	private MyPullToRefreshListView	list;
	/**
	 * Scheduled once in initMember; onDestroy cancels only timerTask, not this Timer.
	 */
	private Timer								timter	= new Timer();
	/**
	 * Replaced by a new list on every notfiyDataRefresh, so references held across a refresh see
	 * the old items.
	 */
	private List<DownloadInfo>			downloadingInfos;
	/**
	 * Maps video id to the last ViewHolder bound for it; rows are recycled, so one holder can sit
	 * under several ids, and soft references let unused holders be collected.
	 */
	private Map<String, SoftReference<ViewHolder>>	progressCache	= new HashMap<String, SoftReference<ViewHolder>>();
	private LinearLayout mLinEmpty;
	/**
	 * Edit mode: when true, rows show the select checkbox and hide the download, state and buy
	 * controls.
	 */
	private boolean		isBianJiState=false;
	/**
	 * -1 lists unfinished downloads; any other value lists finished downloads of that subject.
	 */
	private int SubjectId;
	public ShiPingDownloadFragment() {
	}
	
	public ShiPingDownloadFragment(int subjectId) {
		 Log.v("ShiPingDownloadFragment", "subjectId = "+subjectId);
		 this.SubjectId=subjectId;
	}

	/**
	 * Order matters: initMember starts the timer before the service is bound, which is harmless
	 * because the timer task skips ticks while binder is null, and initData needs the list view
	 * inflated in onCreateView.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initMember();
		bindServer();
		initData();
	}
	// 初始化成员变量
	private void initMember() {
	   // Starts with the video id the host activity was opened with; the timer task fills it from
	   // the binder when it is null.
	   currentDownloadId =getActivity().getIntent().getStringExtra("videoId");
		// First tick at once, then every 1000 ms on the Timer thread.
		timter.schedule(timerTask, 0, 1000);
		 receiver = new DownloadedReceiver();
		 getActivity().registerReceiver(receiver, new IntentFilter("chapter.service.downloading"));
	}
	// 绑定service服务
	private void bindServer() {
		 service = new Intent(getActivity(), DownloadChapterService.class);
		serviceConnection = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				Log.i("service disconnected", "" + name);
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				// The service runs in the same process, so the IBinder can be cast straight to
				// DownloadBinder.
				binder = (DownloadChapterService.DownloadBinder) service;
			}
		};
		getActivity().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
	// 设置数据
	private void initData() {
		// downloadingInfos is created here only to be replaced at once by notfiyDataRefresh.
		mShipingDownloadAdapter = new ShipingDownloadAdapter();
		downloadingInfos = new ArrayList<DownloadInfo>();
		list.setAdapter(mShipingDownloadAdapter);
		notfiyDataRefresh();
	}
	// 通过数据库更新数据
	private void notfiyDataRefresh() {
		// Rebuilt from DataSetVadio each time, so selection flags kept on the DownloadInfo objects
		// live only as long as DataSetVadio hands back the same objects.
		downloadingInfos = new ArrayList<DownloadInfo>();
		List<DownloadInfo> downloadInfos = DataSetVadio.getDownloadInfos();
		for (DownloadInfo downloadInfo : downloadInfos) {
			// With SubjectId -1 an unfinished item passes; everything else falls to the second
			// branch, which keeps only finished items whose subject id equals SubjectId. Either
			// way the chapter filter below follows.
			if (downloadInfo.getStatus()!=400&&SubjectId==-1) {
				// isChapterOrVip defaults to 2; value 1 keeps items with a nonzero chapter course
				// id, any other value keeps items whose chapter course id is 0.
				int isChapterOrVip = getActivity().getIntent().getIntExtra("isChapterOrVip", 2);
				if (isChapterOrVip==1) {
					if(downloadInfo.getChapterCourseId()!=0)
					{
						downloadingInfos.add(downloadInfo);
					}
				}
				else
				{
					if(downloadInfo.getChapterCourseId()==0)
					{
						downloadingInfos.add(downloadInfo);
					}	
				}

			}
			else {
				if(downloadInfo.getStatus()==400&&downloadInfo.getSubjectId()==SubjectId)
				{
					int isChapterOrVip = getActivity().getIntent().getIntExtra("isChapterOrVip", 2);
					if (isChapterOrVip==1) {
						if(downloadInfo.getChapterCourseId()!=0)
						{
							downloadingInfos.add(downloadInfo);
						}
					}
					else
					{
						if(downloadInfo.getChapterCourseId()==0)
						{
							downloadingInfos.add(downloadInfo);
						}	
					}

				}

			}
		}
		// Repaint first so the host's pause/start and delete buttons, which read getViewState and
		// getDelNumber, see the new list.
		mShipingDownloadAdapter.notifyDataSetChanged();
		((ChapterDownloadActivity) getActivity()).refreshPauseStartViewState();
		((ChapterDownloadActivity) getActivity()).refreshSelectDelViewState();
		// Broadcast sent on every reload with flag 0.
		Intent intent = new Intent("chapter.chapter.start");
		intent.putExtra("flag", 0);
		getActivity().sendBroadcast(intent);

		// The empty view is toggled after filtering, so a tab whose records are all filtered out
		// also shows it.
		if (downloadingInfos.size() == 0) {
			mLinEmpty.setVisibility(View.VISIBLE);
		} else {
			mLinEmpty.setVisibility(View.GONE);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// Inflated without a parent; the view is returned and attached by the fragment manager.
		View view = inflater.inflate(R.layout.activity_shiping_downloaded, null);
		list = (MyPullToRefreshListView) view.findViewById(R.id.list);
		mLinEmpty = (LinearLayout) view.findViewById(R.id.lin_empty);
		return view;

	}

	// 销毁时解绑服务、注销广播并停止定时任务
	public void onDestroy() {
		// Unbinding and unregistering use getActivity, so this relies on the fragment still being
		// attached at onDestroy.
		getActivity().unbindService(serviceConnection);
		getActivity().unregisterReceiver(receiver);
		// Cancelling the task stops further ticks, so the Handler gets no more messages from it.
		timerTask.cancel();
		isBind = false;
		super.onDestroy();
	}

	/**
	 * Picks the next entry with getNextDownloadId: a pending priority entry if set, otherwise the
	 * first waiting item in the current list. Does nothing when neither exists.
	 */
	protected void startNextTask() {
		DownloadInfo dwonloadInfo = getNextDownloadId();
		// 如果下一个的id不为空的话就开启服务下载视频
		if (dwonloadInfo != null) {
			// Resets the service before the new id is sent, so the following onStartCommand starts
			// from a clean download.
			binder.resetDowloadService();
			currentDownloadId = dwonloadInfo.getVideoId();
			Intent service = new Intent(getActivity(), DownloadChapterService.class);
			service.putExtra("videoId", currentDownloadId);
			// Passing the stored progress along with the id lets the service resume from it.
			service.putExtra("progress", dwonloadInfo.getProgress());
			getActivity().startService(service); 
		}
	}
	
	/**
	 * Paints progress, size text and speed into the row for downloadInfo; called by the Handler
	 * after each progress change.
	 */
	public void setProgress(DownloadInfo downloadInfo) {
		String videoId = downloadInfo.getVideoId();
		// If the binder reports progress for a different video than the one passed in, the row of
		// the binder's video is used instead.
		if(!binder.getHandVideoIdProgess().equals(downloadInfo.getVideoId()))
		{
			Log.v("handleProcess", "setProgress-----binder.getHandVideoIdProgess() :: "+binder.getHandVideoIdProgess()+",downloadInfo.getVideoId()::"+downloadInfo.getVideoId());
			videoId = binder.getHandVideoIdProgess();
		}
		// No cached holder, or one already collected, means the row has never been bound or is
		// gone, and nothing is painted.
		SoftReference<ViewHolder> softProgressBar = progressCache.get(videoId);
		if (softProgressBar != null) {
			ViewHolder viewHolder = softProgressBar.get();
			// 判断current项是否可见，如果不可见就不再处理避免错位问题
			if (viewHolder != null) {
				// A recycled holder may now show another item; updating only when the stored item
				// position lies inside the visible range keeps progress from landing on the wrong
				// row.
				if (downloadInfo.getItemPosition() >= list.getRefreshableView().getFirstVisiblePosition() && downloadInfo.getItemPosition() <= list.getRefreshableView().getLastVisiblePosition()) {
					if (downloadInfo.getProgress() != viewHolder.progress.getProgress()) {
						viewHolder.progress.setProgress(downloadInfo.getProgress());
						viewHolder.tvDownloadSize.setText(downloadInfo.getProgressText());
					}
					// getNetSpeed returns "-1" when under 2000 ms have passed since the last
					// sample, and the row then shows 0k/s.
					String speed = getNetSpeed();
					if (!"-1".equals(speed)){
					viewHolder.state.setText(speed);
					}
					else{
					viewHolder.state.setText("0k/s");
					}
				}
			}
		}
	}
	
	/**
	 * Backs the list with downloadingInfos; each bind also records the row position on the
	 * DownloadInfo and caches the holder for setProgress.
	 */
	class ShipingDownloadAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return downloadingInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return downloadingInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Standard holder pattern: child views are looked up once per inflated row and stored
			// in the view's tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_shiping_download_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tvDownloadSize = (TextView) convertView.findViewById(R.id.tv_download_size);
				viewHolder.tvDownloadState = (ColorTextView) convertView.findViewById(R.id.tv_download_state);
				viewHolder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
				
				viewHolder.btnDownload = (ColorTextView) convertView.findViewById(R.id.btn_download);
				viewHolder.imCheckSelect = (ColorImageView) convertView.findViewById(R.id.im_check_select);
				viewHolder.tvBtnBuy = (TextView) convertView.findViewById(R.id.btn_buy);
				viewHolder.state=(ColorTextView) convertView.findViewById(R.id.state);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final DownloadInfo downloadInfo = downloadingInfos.get(position);
			// setProgress compares this position with the visible range to decide whether to
			// paint.
			downloadInfo.setItemPosition(position);
			viewHolder.progress.setProgress(downloadInfo.getProgress());
			viewHolder.tvDownloadState.setText(downloadInfo.getStatusInfo());
			viewHolder.tvName.setText(downloadInfo.getName());
	
			// Finished items hide progress and state and show the total size; others show the
			// service's progress text.
			if (downloadInfo.getStatus() == 400) {
				viewHolder.progress.setVisibility(View.GONE);
				viewHolder.tvDownloadState.setVisibility(View.GONE);
				viewHolder.tvDownloadSize.setText(ParamsUtil.byteToM(downloadInfo.getChapterSize() * 1024.0) + " M");
			} else {
				viewHolder.progress.setVisibility(View.VISIBLE);
				viewHolder.tvDownloadState.setVisibility(View.VISIBLE);
				viewHolder.tvDownloadSize.setText(downloadInfo.getProgressText());
			}
			
				Log.v("Handler", "Handler:: "+downloadInfo.getVideoId());

			if (downloadInfo.isSelectState()) {
				viewHolder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_pre);
			} else {
				viewHolder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_nor);
			}
			if (isBianJiState) {
				// 编辑 选择
				viewHolder.imCheckSelect.setVisibility(View.VISIBLE);
				viewHolder.btnDownload.setVisibility(View.INVISIBLE);
				viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
				viewHolder.tvBtnBuy.setVisibility(View.INVISIBLE);
			} else {
				// Outside edit mode a finished item whose parent site has course data in
				// LocalDataOut is shown as expired with a buy button instead of the play button.
				viewHolder.imCheckSelect.setVisibility(View.GONE);
				
				 
				// 显示下载，暂停，播放以及过期图标
				if (downloadInfo.getStatus()==400&&LocalDataOut.getInstance().hasCourerData(downloadInfo.getParentSiteId()+"")) {// 显示过期
					viewHolder.btnDownload.setVisibility(View.INVISIBLE);
					viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
					viewHolder.tvBtnBuy.setVisibility(View.VISIBLE);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_bai);
					viewHolder.tvDownloadState.setText("已过期");
				} else {
					viewHolder.btnDownload.setVisibility(View.VISIBLE);
					if (downloadInfo.getStatus()==400) {
						viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
					}
					else {
						viewHolder.tvDownloadState.setVisibility(View.VISIBLE);
					}
					viewHolder.tvBtnBuy.setVisibility(View.INVISIBLE);
					
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
					viewHolder.tvDownloadState.setText(downloadInfo.getStatusInfo());
				}
			}
			Log.v("convertView", "downloadInfo.getVideoId() = "+downloadInfo.getVideoId()+" ,position = "+position);
			// Stored after every bind, so the cache always points at the holder last bound for
			// this video id.
			progressCache.put(downloadInfo.getVideoId(), new SoftReference<ViewHolder>(viewHolder));
			// 判断状态
			viewHolder.state.setVisibility(View.GONE);
			// The drawable and colour attributes are applied only while the fragment is attached.
			if (isAdded()) {
				if (downloadInfo.getStatus() == 100) {
					viewHolder.btnDownload.setDrawRight(R.attr.chapter_wait);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
				} else if (downloadInfo.getStatus() == 200) {
					viewHolder.btnDownload.setDrawRight(R.attr.chapter_download);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng);
					// The speed line is shown only for the downloading row; every other status
					// leaves it hidden from the line above.
					viewHolder.state.setVisibility(View.VISIBLE);
					String speed = getNetSpeed();
					if (!"-1".equals(speed)){
					viewHolder.state.setText(speed);
					}
					else{
					viewHolder.state.setText("0k/s");
					}

					
				} else if (downloadInfo.getStatus() == 300) {
					viewHolder.btnDownload.setDrawRight(R.attr.chapter_pause);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
				} else if (downloadInfo.getStatus() == 400) {
					viewHolder.btnDownload.setDrawRight(R.attr.new_chapter_play_icon);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
				} else {
					viewHolder.btnDownload.setDrawRight(R.attr.chapter_download);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng);
				}
		}
			// Toggling selection repaints the list and lets the host recount selected items for
			// its delete button.
			viewHolder.imCheckSelect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					downloadInfo.setSelectState(!downloadInfo.isSelectState());
					notifyDataSetChanged();
					// 更新选择删除button的状态
					((ChapterDownloadActivity) getActivity()).refreshSelectDelViewState();
				}
			});
			
			// A tap on the row body only toggles selection, and only in edit mode.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isBianJiState) {
						downloadInfo.setSelectState(!downloadInfo.isSelectState());
						notifyDataSetChanged();
						((ChapterDownloadActivity) getActivity()).refreshSelectDelViewState();
					}

				}
			});
			
			viewHolder.tvBtnBuy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),SecurePayInfo2Activity.class);
					intent.putExtra("ExamSiteId", downloadInfo.getParentSiteId());
					intent.putExtra("chapterType",true);
					// Started from the activity, so the result with request code 273 goes to the
					// activity's onActivityResult, not this fragment's.
					getActivity().startActivityForResult(intent, 273);
					getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			});
			
			viewHolder.btnDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a waiting item: pause the running video and set it back to waiting,
					// mark this one downloading and as priority, reload, then startNextTask takes
					// the priority entry.
					if (downloadInfo.getStatus() == 100) {
						//如果为等待状态改成下载状态
						
						binder.pause();
						ExamApplication.setVadioPriorityDownload(downloadInfo);
						Log.v("DownloadChapterService", "handleStatus--- status= " + binder.getDownloadStatus());
						// binder.getVideoId is the video the service was running, so that video
						// goes back to 100 while the tapped one becomes 200.
						updateDownloadInfoByStatus(100, binder.getVideoId());
						updateDownloadInfoByStatus(200, downloadInfo.getVideoId());
						notfiyDataRefresh();
						startNextTask();
					} else if (downloadInfo.getStatus() == 200) {
						//如果为下载状态改成暂停状态
						binder.pause();
						Log.v("DownloadChapterService", "handleStatus--- status= " + binder.getDownloadStatus());
						// Tapping the downloading item marks the service's video paused, and
						// startNextTask then starts the first waiting item, if any.
						updateDownloadInfoByStatus(300, binder.getVideoId());
						notfiyDataRefresh();
						startNextTask();
					} else if (downloadInfo.getStatus() == 300) {
						//如果为暂停状态改成下载或等待状态
						Log.v("DownloadChapterService", "handleStatus--- status= " + binder.getDownloadStatus());
						// If nothing is downloading, the paused item starts at once as priority;
						// otherwise it is queued as waiting.
						if (binder.getDownloadStatus() != 200) {
							updateDownloadInfoByStatus(200, downloadInfo.getVideoId());
							notfiyDataRefresh();
							ExamApplication.setVadioPriorityDownload(downloadInfo);
							startNextTask();
						}
						else {
							updateDownloadInfoByStatus(100, downloadInfo.getVideoId());
							notfiyDataRefresh();
						}
						
					} else if (downloadInfo.getStatus() == 400) {
						//如果为完成状态进入播放界面
						String[] PERMISSIONS = {
								Manifest.permission.READ_EXTERNAL_STORAGE,
						};
						// Playback of a finished file needs read access to external storage;
						// without it the permission screen opens and playback is not started.
						PermissionsChecker checker = new PermissionsChecker(getActivity());
						if (checker.lacksPermissions(PERMISSIONS)) {
							PermissionsActivity.startActivityForResult(getActivity(),  0, PERMISSIONS);
						}else {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							ArrayList<DownloadInfo> downloadInfoList = new ArrayList<>();
							downloadInfoList.add(downloadInfo);
							intent.putExtra("download", true);
							// The player gets a one-item list holding only this video, plus
							// download=true.
							intent.putParcelableArrayListExtra("CCDownloadInfoList", downloadInfoList);
							intent.setClass(getActivity(), CCPlayChapterActivity.class);
							getActivity().startActivity(intent);
						}
						
						
					} else {
						//其余情况按照下载处理
						Log.v("DownloadChapterService", "handleStatus--- status= " + binder.getDownloadStatus());
						// Any other status follows the paused rule: start now if the service is
						// not downloading, otherwise queue as waiting.
						if (binder.getDownloadStatus() != 200) {
							updateDownloadInfoByStatus(200, downloadInfo.getVideoId());
							notfiyDataRefresh();
							ExamApplication.setVadioPriorityDownload(downloadInfo);
							startNextTask();
						}
						else {
							updateDownloadInfoByStatus(100, downloadInfo.getVideoId());
							notfiyDataRefresh();
						}
						
					}
				}
			});
			
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					//长按条目显示删除弹出框
					showCancelDialog(position);
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
			return convertView;
		}
	}

	public void showCancelDialog(final int position) {
		// The id is captured here, so the position is read only once, when the dialog opens.
		final String videoId = downloadingInfos.get(position).getVideoId();
		new DialogUtils(getActivity(), 2, "您确定要删除下载文件吗？", new String[] { "取消", "确认" }, false, new OnDialogListener() {
			@Override
			public void onLeftButton() {
				super.onLeftButton();
			}

			@Override
			public void onRightButton() {
				super.onRightButton();
				// videoId is taken when the dialog opens, so list changes before confirmation do
				// not change which item is deleted.
				delDownlaodTask(	videoId);
			}

		});
	}
	
	/**
	 * 删除下载任务
	 */
	private void delDownlaodTask(String videoId) {
		// 判断当前项是否正在下载如果是执行取消并且执行下一个下载否则不处理
		if (!binder.isStop() && videoId.equals(currentDownloadId)) {
			// Cancelling the running video and starting the next happen before the file and record
			// are removed, while downloadingInfos still holds the item.
			binder.cancel();
			startNextTask();
		}

		// The file is deleted before the record, and the list is then reloaded from DataSetVadio.
		MediaUtil.delVadioFile(videoId);
		DataSetVadio.removeDownloadInfo(videoId);

		// 重新从数据库中读取数据刷新列表
		notfiyDataRefresh();// 删除
	}

	/**
	 * 得到下载队列中下一个下载项
	 */
	public DownloadInfo getNextDownloadId() {
		// Returns null when the list is empty or holds no waiting item and no priority entry is
		// set.
		DownloadInfo PriDownload = null;
		if (downloadingInfos.isEmpty()) {
			return null;
		} else {
			if (ExamApplication.getVadioPriorityDownload() == null) {
				for (int i = 0; i < downloadingInfos.size(); i++) {
					DownloadInfo downloadInfo = downloadingInfos.get(i);
					// Without a priority entry the first status-100 item in list order is chosen.
					if (downloadInfo.getStatus() == 100) {
						PriDownload = downloadInfo;
						break;
					}
				}
				if (PriDownload != null) {
					Log.v("DownloadedReceiver", "getNextDownloadId（） = " + PriDownload.getVideoId());
				}
			}

			else {
				PriDownload = ExamApplication.getVadioPriorityDownload();
				// The priority entry is consumed: it is cleared once read, so the next call falls
				// back to the first waiting item.
				ExamApplication.setVadioPriorityDownload(null);
			}
		}
		return PriDownload;
	}
	
	// 通过状态和视频id更新更新数据
	private void updateDownloadInfoByStatus(int status, String videoId) {
		// Unknown ids are ignored; a matching record gets the new status and is written back
		// through DataSetVadio.
		DownloadInfo downloadInfo = DataSetVadio.getDownloadInfo(videoId);
		if (downloadInfo != null) {
			downloadInfo.setStatus(status);
			DataSetVadio.updateDownloadInfo(downloadInfo);
		}
	}
	
	/**
	 * Holds the row's child views; referenced from progressCache by soft reference.
	 */
	class ViewHolder {
		TextView				tvName,tvDownloadSize;
		ColorTextView		tvDownloadState;
		ProgressBar			progress;
		ColorTextView		btnDownload,state;
		ColorImageView	imCheckSelect;
		TextView				tvBtnBuy;
	}

	/**
	 * Switches edit mode on or off and repaints every row.
	 */
	public void notifySetChangeShiPing(boolean b) {
		isBianJiState = b;
		mShipingDownloadAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Marks every record paused in DataSetVadio, reloads, then pauses the service.
	 */
	public void notifyAllTaskPause() {
		DataSetVadio.updateAllDownloadPause();
		notfiyDataRefresh();
		binder.pause();
	}
	
	/**
	 * Marks every record waiting and starts the first waiting item only when the service is not
	 * already downloading.
	 */
	public void notifyAllTaskDownload() {
		DataSetVadio.updateAllDownloadWait();
		notfiyDataRefresh();
		if (binder.getDownloadStatus() != 200) {
			Log.v("DownloadedReceiver", "getDownloadStatus -- No Download:启动第一个wait的任务");
			startNextTask();
		}
	}
	
	/**
	 * Encodes which bulk buttons apply: dlLeft is set when any item is waiting or downloading,
	 * dlRight when any is paused or items wait with none downloading. Result 3 is both, 2 left
	 * only, 1 right only, 0 neither.
	 */
	public int getViewState() {
		int viewState = -1;
		boolean hasTaskPause = false, hasTaskDownload = false, hasTaskWait = false;
		if (downloadingInfos != null && !downloadingInfos.isEmpty()) {
			for (int i = 0; i < downloadingInfos.size(); i++) {
				DownloadInfo downloadInfo = downloadingInfos.get(i);
				Log.v("refreshPauseStartViewState", "i = " + i + ",size = " + downloadingInfos.size() + ",downloadInfo.getStatus() = " + downloadInfo.getStatus());
				if (downloadInfo.getStatus() == 300) {
					hasTaskPause = true;

				}
				if (downloadInfo.getStatus() == 200) {

					hasTaskDownload = true;

				}
				if (downloadInfo.getStatus() == 100) {

					hasTaskWait = true;


				}

			}
		} else {
			hasTaskPause  = false;
			hasTaskDownload = false;
			hasTaskWait = false;
		}
		boolean dlLeft = false;
		boolean dlRight = false;
		if (hasTaskWait || hasTaskDownload) {
			dlLeft = true;
		}
		 // Example: one paused and one downloading item give dlLeft true and dlRight true, so 3;
		 // one downloading and one waiting give dlLeft true and dlRight false, so 2.
		 if (hasTaskPause || (hasTaskWait && !hasTaskDownload)){
			dlRight = true;
		   }
		 if(dlLeft&&dlRight) {
			viewState = 3; 
		} else if (!dlLeft && !dlRight) {
			viewState = 0;
		} else if (dlLeft && !dlRight) {
			viewState = 2;
		} else if (!dlLeft && dlRight) {
			viewState = 1;
		}
	
		return viewState;
	}
	
	
	
	/**
	 * Counts rows whose selection flag is set; 0 for a null or empty list.
	 */
	public int getDelNumber() {
		int DelNumber = 0;
		if (downloadingInfos != null && !downloadingInfos.isEmpty()) {
			for (int i = 0; i < downloadingInfos.size(); i++) {
				DownloadInfo downloadInfo = downloadingInfos.get(i);
				if (downloadInfo.isSelectState()) {
					DelNumber += 1;
				}
			}
		} else {
			DelNumber = 0;
		}
		return DelNumber;
	}
	
	public boolean isSlelctAll() {
		// An empty list counts as fully selected; otherwise all are selected when the selected
		// count reaches the list size.
		if (downloadingInfos == null || downloadingInfos.isEmpty() || downloadingInfos.size() <= getDelNumber()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Sets every row's flag and repaints; the host refreshes its own buttons.
	 */
	public void selectAllItem() {
		for (int i = 0; i < downloadingInfos.size(); i++) {
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			downloadInfo.setSelectState(true);
		}
		mShipingDownloadAdapter.notifyDataSetChanged();
	}

	
	
	/**
	 * Deletes the file and record of every selected item in one pass, cancelling the service if
	 * one of them is the running video.
	 */
	public void delSelectItem() {
		boolean startNext = false;
		for (int i = 0; i < downloadingInfos.size(); i++) {
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			if (downloadInfo.isSelectState()) {
				String videoId = downloadInfo.getVideoId();
				MediaUtil.delVadioFile(videoId);
				DataSetVadio.removeDownloadInfo(videoId);
				// The next task is started only after notfiyDataRefresh, so it is picked from a
				// list without the deleted items.
				if (!binder.isStop() && videoId.equals(currentDownloadId)) {
					binder.cancel();
					startNext = true;
				}
			}
		}
		// Saved once after the loop rather than per item.
		DataSetVadio.saveData();
		notfiyDataRefresh();
		if (startNext) {
			startNextTask();
		}

		// Tells other screens that the downloaded course list changed.
		getActivity().sendBroadcast(new Intent("com.solvito.zhukuai.tiku.chapter.folder.notifyKJlist"));
	}
	
	/**
	 * True for a null or empty list.
	 */
	public boolean isEmptyData() {
		if (downloadingInfos == null || downloadingInfos.size() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * The null check lets the host clear selection before initData has run.
	 */
	public void cancelAllItem() {
		for (int i = 0; i < downloadingInfos.size(); i++) {
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			downloadInfo.setSelectState(false);
		}
		if (mShipingDownloadAdapter != null) {
			mShipingDownloadAdapter.notifyDataSetChanged();
		}
	}
	
	public void refreshShiPingAdapter() {
		if (mShipingDownloadAdapter != null) {
			mShipingDownloadAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Previous sample for getNetSpeed: traffic in KB and time in ms, both 0 until the first sample
	 * is taken.
	 */
	private long lastTotalRxBytes = 0;
	private long lastTimeStamp = 0;

	/**
	 * 获取当前已经下载的数据
	 */
	private long getTotalRxBytes() {
		// Reports the device's total received traffic in KB; when per-uid stats are unsupported it
		// reports 0.
		return TrafficStats.getUidRxBytes(getActivity().getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);
	}

	/**
	 * 获取下载速度
	 */
	private String getNetSpeed() {
		String netSpeed = "0 k/s";
		long nowTotalRxBytes = getTotalRxBytes();
		long nowTimeStamp = System.currentTimeMillis();
		// net speed
		if (nowTimeStamp - lastTimeStamp >= 2000) {
			// Samples at most once per 2000 ms so callers within that window share the last
			// reading.
			long spaceTime = nowTimeStamp - lastTimeStamp;
			// KB delta over ms, times 1000, gives KB per second; 3072 KB over 2000 ms gives 1536.
			long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / spaceTime);
			lastTimeStamp = nowTimeStamp;
			lastTotalRxBytes = nowTotalRxBytes;

			// Above 1024 KB/s the value is shown in MB with two decimals: 1536 becomes 1536/1024 =
			// 1.50M/s.
			if (speed > 1024) {
				float value = (float) speed / 1024;
				DecimalFormat df = new DecimalFormat("0.00");
				netSpeed = df.format(value) + "M/s";
			} else {
				netSpeed = speed + " k/s";
			}
		} else {

			// "-1" marks "no new sample"; callers check for it and show 0k/s.
			netSpeed = "-1";
		}
		return netSpeed;
	}
	
	// 接收service的下载状态广播并刷新列表
	private class DownloadedReceiver extends BroadcastReceiver {
		/**
		 * Runs for each service broadcast: picks up the current video id, reloads the list from
		 * DataSetVadio and shows a toast for known error codes.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isBind) {
				bindServer();
			}
			// A broadcast without a videoId extra keeps the previous currentDownloadId.
			if (intent.getStringExtra("videoId")!=null) {
				currentDownloadId = intent.getStringExtra("videoId"); 
			}
			
			int downloadStatus = intent.getIntExtra("status",-1);
			Log.v("DownloadedReceiver", "downloadStatus = " + downloadStatus);
			// Status 200 clears the id so the next timer tick reads the running video from the
			// binder instead.
			if (downloadStatus == 200) {
				currentDownloadId = null;
			}
			notfiyDataRefresh();
		
			
			// Missing errorCode defaults to -1; only the three listed SDK codes produce a toast.
			int errorCode = intent.getIntExtra("errorCode", -1);
			if (errorCode == ErrorCode.DOWNLOAD_RESPONSECODE_ERROR.Value()) {
				 Toast.makeText(context, "网络异常，请检查", Toast.LENGTH_SHORT) .show();
			}
			else if (errorCode == ErrorCode.DOWNLOAD_RESULT_FAIL.Value()) {
				 Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
			}	
			else if (errorCode == ErrorCode.DOWNLOAD_AUTH_VERIFY_FAIL.Value()) {
				Toast.makeText(context, "下载失败，请检查帐户信息", Toast.LENGTH_SHORT).show();
			}
		
		}
	}

		/**
		 * Created with the no-argument Handler constructor, so messages from the Timer thread are
		 * handled on the looper of the thread that built the fragment, where views may be touched.
		 */
		private Handler	handler	= new Handler() {
		
			// handlingVideoId, currentPosition and currentProgress persist across messages;
			// currentProgress suppresses repeated identical progress values.
			private String	handlingVideoId	= null;
			private int		currentPosition	= -1;
			private int		currentProgress	= 0;
			@Override 
			public void handleMessage(Message msg) {
				String videoId = (String) msg.obj;
				// Messages arriving while the list is empty are dropped, as is a null id.
				if (videoId != null && !downloadingInfos.isEmpty()) {
					resetHandlingVideoId(videoId);
					int progress = binder.getProgress();
				
					
					// currentPosition is -1 when the message's video is no longer listed, and zero
					// progress is not written.
					if (progress > 0 && currentPosition != -1) {
						if (currentProgress == progress) {
							return;
						}

						currentProgress = progress;
						// A reload between the index lookup and this point can shrink the list, so
						// the index is checked again.
						if (currentPosition >= downloadingInfos.size()) {
							return;
						}
						// Progress is stored only when the binder's reported progress video
						// matches the video it is downloading.
						if(!binder.getHandVideoIdProgess().equals(binder.getVideoId())) {
							Log.v("Handler", "handleProcess--- progress= " + progress+" , "+ "-- getHandVideoIdProgess = "+binder.getHandVideoIdProgess()+",binderID = "+binder.getVideoId()+",binder is 不同，屏蔽");
							return;
						}
						// Removing and re-adding at the same index keeps the item's row position;
						// the updated record is saved to DataSetVadio before the row is repainted.
						DownloadInfo downloadInfo = downloadingInfos.remove(currentPosition);
						downloadInfo.setProgress(binder.getProgress());
						downloadInfo.setProgressText(binder.getProgressText());
				
					
						
						DataSetVadio.updateDownloadInfo(downloadInfo);

						downloadingInfos.add(currentPosition, downloadInfo);
						setProgress(downloadInfo);
					}

					super.handleMessage(msg);
				}
			}

			// currentPosition is -1 when the video is not in the list.
			private void resetHandlingVideoId(String videoId) {
				// Reset first so a failed lookup leaves -1 and the caller skips the update.
				currentPosition = -1;
				for (DownloadInfo d : downloadingInfos) {
					if (d.getVideoId().equals(videoId)) {
						handlingVideoId = videoId;
						currentPosition = downloadingInfos.indexOf(d);
						break;
					}
				}
			}

		};
		/**
		 * Runs on the Timer thread and only posts messages; all list and view work happens in the
		 * Handler.
		 */
		private TimerTask timerTask = new TimerTask() {
			
			
			@Override
			public void run() {
				// No ticks are posted before the service connects or while it is stopped.
				if(binder != null&&!binder.isStop()) {
					// After a status-200 broadcast cleared the id, the binder's current video is
					// used.
					if(currentDownloadId == null) {
						currentDownloadId = binder.getVideoId();
						
					}
				
					if(currentDownloadId != null&&!downloadingInfos.isEmpty()) {
						Message msg = new Message( );
						msg.obj = currentDownloadId;
						handler.sendMessage(msg);
					}
				}
			}
		};
}
