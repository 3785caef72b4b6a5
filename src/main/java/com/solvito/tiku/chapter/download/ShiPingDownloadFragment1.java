/*
 * Shows one tab of a video download manager: a list of either unfinished or finished download
 * records, kept in step with a bound DownloadChapterService. Records come from DataSetVadio and
 * are filtered into downloadingInfos by notfiyDataRefresh, which also updates the host
 * LiveDownload2Activity and the empty view. A one-second Timer posts the current video id to a
 * Handler, which reads progress from the service binder, writes it back into the record and
 * repaints the visible row through progressCache. Row buttons, the host's bulk actions and the
 * service's broadcasts change record statuses (100 waiting, 200 downloading, 300 paused, 400
 * finished), then refresh the list and may start the next queued download.
 */
package com.solvito.tiku.chapter.download;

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

@SuppressLint("ValidFragment")
public class ShiPingDownloadFragment1 extends Fragment {
	/**
	 * Pull-to-refresh list; its inner ListView's visible range decides whether setProgress
	 * repaints a row.
	 */
	private MyPullToRefreshListView list;
	/**
	 * Filtered view of DataSetVadio's records; notfiyDataRefresh replaces it with a new list, so
	 * positions stored earlier may not match after a refresh.
	 */
	private List<DownloadInfo> downloadingInfos;
	private LayoutInflater inflater;
	/**
	 * Null until onServiceConnected runs; every method that calls binder methods directly assumes
	 * the connection is already up.
	 */
	private DownloadChapterService.DownloadBinder binder;
	private ServiceConnection serviceConnection;
	private Intent service;
	private DownloadedReceiver receiver;
	/**
	 * Video id the service is believed to be downloading; the timer falls back to
	 * binder.getVideoId() when it is null.
	 */
	private String currentDownloadId;
	private Timer timter = new Timer();
	/**
	 * Maps a video id to the row holder last drawn for it; soft references let the holders be
	 * collected, so a lookup may yield null.
	 */
	private Map<String, SoftReference<ViewHolder>> progressCache = new HashMap<String, SoftReference<ViewHolder>>();
	private boolean isBind;
	private ShipingDownloadAdapter mShipingDownloadAdapter;
	/**
	 * Edit mode: when true rows show a selection box instead of the download controls.
	 */
	private boolean isBianJiState=false;
	/**
	 * -1 selects unfinished downloads, any other value selects finished ones; 0 when no arguments
	 * were given.
	 */
	private int SubjectId;
	private LinearLayout mLinEmpty;

	/**
	 * Also copies the id into the arguments bundle so onCreateView can restore it when the system
	 * recreates the fragment through the no-argument constructor.
	 */
	public ShiPingDownloadFragment1(int subjectId) {
		super();
		Log.v("ShiPingDownloadFragment", "subjectId = "+subjectId);
		this.SubjectId=subjectId;
		Bundle args = new Bundle();
		args.putInt("SubjectId", subjectId);
		setArguments(args);
	}

	public ShiPingDownloadFragment1() {
	}

	/**
	 * Receives the service's "chapter.service.downloading" broadcasts, registered in initMember,
	 * and turns each one into a list refresh plus an error toast when an error code is present.
	 */
	private class DownloadedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isBind) {
				bindServer();
			}
			if (intent.getStringExtra("videoId") != null) {
				currentDownloadId = intent.getStringExtra("videoId");
			}
			// A status of 200 clears the tracked id, so the next timer tick takes the id from the
			// binder instead.
			int downloadStatus = intent.getIntExtra("status", -1);
			Log.v("DownloadedReceiver", "downloadStatus = " + downloadStatus);
			if(downloadStatus==200){
				currentDownloadId = null;
			}
			notfiyDataRefresh();
			// -1 is the default when no error code is sent; it matches none of the three codes, so
			// no toast is shown.
			int errorCode = intent.getIntExtra("errorCode", -1);
			if (errorCode == ErrorCode.DOWNLOAD_RESPONSECODE_ERROR.Value()) {
				Toast.makeText(context, "网络异常，请检查", Toast.LENGTH_SHORT).show();
			} else if (errorCode == ErrorCode.DOWNLOAD_RESULT_FAIL.Value()) {
				Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
			} else if (errorCode == ErrorCode.DOWNLOAD_AUTH_VERIFY_FAIL.Value()) {
				Toast.makeText(context, "下载失败，请检查帐户信息", Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initMember();
		bindServer();
		initData();
	}

	private void initMember() {
		// Starts from the id passed to the host activity, so progress can be tracked before any
		// broadcast arrives.
		currentDownloadId = getActivity().getIntent().getStringExtra("videoId");
		// First tick at once, then every 1000 ms; ticks before the binder connects return early.
		timter.schedule(timerTask, 0, 1000);
		receiver = new DownloadedReceiver();
		getActivity().registerReceiver(receiver, new IntentFilter("chapter.service.downloading"));
	}

	/**
	 * Each call creates a new Intent and ServiceConnection and binds again; onServiceConnected
	 * replaces binder with the newest one.
	 */
	private void bindServer() {
		service = new Intent(getActivity(), DownloadChapterService.class);
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.i("service disconnected", name + "");
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				binder = (DownloadChapterService.DownloadBinder) service;
			}
		};
		getActivity().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The adapter must exist before notfiyDataRefresh runs, since that method calls
	 * notifyDataSetChanged on it.
	 */
	private void initData() {
		mShipingDownloadAdapter=new ShipingDownloadAdapter();
		downloadingInfos = new ArrayList<DownloadInfo>();
		list.setAdapter(mShipingDownloadAdapter);
		notfiyDataRefresh();
	}

	/**
	 * 刷新 数据
	 */
	private void notfiyDataRefresh() {

		// Rebuilds from scratch on each call: records with subject id -2 are kept, and status 400
		// decides which tab gets them. With SubjectId -1, a record at status 300 is kept and one
		// at 400 is dropped; any other SubjectId keeps the opposite set.
		downloadingInfos = new ArrayList<DownloadInfo>();
		List<DownloadInfo> downloadInfos = DataSetVadio.getDownloadInfos();
		for (DownloadInfo downloadInfo : downloadInfos) {
			if (SubjectId==-1) {//未下载完成的
				if(downloadInfo.getStatus()!=400&&downloadInfo.getSubjectId()==-2){
					downloadingInfos.add(downloadInfo);
				}
			}else {
				if (downloadInfo.getStatus()==400&&downloadInfo.getSubjectId()== -2) {//已下载
					downloadingInfos.add(downloadInfo);
				}
			}
		}
		mShipingDownloadAdapter.notifyDataSetChanged();
		((LiveDownload2Activity) getActivity()).refreshPauseStartViewState();
		((LiveDownload2Activity) getActivity()).refreshSelectDelViewState();
		// Broadcasts flag 1 on each refresh so other screens listening for this action can update
		// too.
		Intent intent = new Intent("chapter.chapter.start");
		intent.putExtra("flag", 1);
		getActivity().sendBroadcast(intent);

		// Shows the empty placeholder when the filter leaves no records.
		if (downloadingInfos.size()==0) {
			mLinEmpty.setVisibility(View.VISIBLE);
		}else {
			mLinEmpty.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Restores SubjectId from the arguments set by the one-argument constructor, so it
		// survives recreation.
		if (getArguments() != null) {
			SubjectId = getArguments().getInt("SubjectId");
		}
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.activity_shiping_downloaded, null);
		list = (MyPullToRefreshListView) view.findViewById(R.id.list);
		mLinEmpty = (LinearLayout)view.findViewById(R.id.lin_empty);
		return view;
	}

	@Override
	public void onDestroy() {
		// Releases the service binding, the receiver and the timer task in onDestroy, matching
		// what onActivityCreated set up.
		getActivity().unbindService(serviceConnection);
		getActivity().unregisterReceiver(receiver);
		timerTask.cancel();
		isBind = false;
		super.onDestroy();
	}

	/**
	 * 开始下一个任务
	 */
	protected void startNextTask() {
		DownloadInfo dwonloadInfo = getNextDownloadId();
		// 有下一个任务时启动下载服务
		if (dwonloadInfo != null) {
			// Resets the service before the new start request, and currentDownloadId is set first
			// so the timer tracks the new video.
			binder.resetDowloadService();
			currentDownloadId = dwonloadInfo.getVideoId();
			Intent service = new Intent(getActivity(), DownloadChapterService.class);
			service.putExtra("videoId", currentDownloadId);
			service.putExtra("progress", dwonloadInfo.getProgress());
			getActivity().startService(service);
		}
	}

	/**
	 * Repaints one row's progress and speed. The binder's own progress id wins over the record's
	 * id when they differ, and the row is only touched if its holder is still cached and its
	 * stored position is on screen.
	 */
	public void setProgress(DownloadInfo downloadInfo) {
		String videoId = downloadInfo.getVideoId();
		if (!binder.getHandVideoIdProgess().equals(downloadInfo.getVideoId())) {
			Log.v("handleProcess", "setProgress-----" + "binder.getHandVideoIdProgess() :: " + binder.getHandVideoIdProgess()
					+ ",downloadInfo.getVideoId()::" + downloadInfo.getVideoId());
			videoId = binder.getHandVideoIdProgess();
		}

		SoftReference<ViewHolder> softProgressBar = progressCache.get(videoId);
		if (softProgressBar != null) {
			ViewHolder viewHolder = softProgressBar.get();

			if (viewHolder != null && downloadInfo.getItemPosition() >= list.getRefreshableView().getFirstVisiblePosition()
					&& downloadInfo.getItemPosition() <= list.getRefreshableView().getLastVisiblePosition()) {
				// Skips redrawing the bar and size text when the value has not changed.
				if (downloadInfo.getProgress() != viewHolder.progress.getProgress()) {
					viewHolder.progress.setProgress(downloadInfo.getProgress());
					viewHolder.tvDownloadSize.setText(downloadInfo.getProgressText());
				}
				// getNetSpeed returns "-1" when called within 2 s of its last sample, so with
				// one-second ticks about every other repaint shows "0k/s".
				String speed = getNetSpeed();
				if(!"-1".equals(speed))
				viewHolder.state.setText(speed);
				else {
					viewHolder.state.setText("0k/s");
				}
			}
		}
	}

	/**
	 * 显示删除课件的dialog
	 */
	public void showCancelDialog(final int position) {
		final String videoId = downloadingInfos.get(position).getVideoId();
		new DialogUtils(getActivity(), 2, "您确定要删除下载文件吗？", new String[] { "取消", "确认" }, false, new OnDialogListener() {

			@Override
			public void onLeftButton() {
				super.onLeftButton();
			}

			@Override
			public void onRightButton() {
				super.onRightButton();
				delDownlaodTask(videoId);
			}
		});
	}

	/**
	 * 删除下载任务及其文件
	 */
	private void delDownlaodTask(String videoId) {
		if (!binder.isStop() && videoId.equals(currentDownloadId)) {
			binder.cancel();
			startNextTask();
		}
		MediaUtil.delVadioFile(videoId);
		DataSetVadio.removeDownloadInfo(videoId);
		notfiyDataRefresh();
	}

	/**
	 * 获取下一个下载的任务
	 * 
	 * @return
	 */
	public DownloadInfo getNextDownloadId() {
		DownloadInfo PriDownload = null;
		if (!downloadingInfos.isEmpty()) {
			if (ExamApplication.getVadioPriorityDownload() == null) {
				for (int i = 0; i < downloadingInfos.size(); i++) {
					DownloadInfo downloadInfo = downloadingInfos.get(i);
					if (downloadInfo.getStatus() == 100) {
						PriDownload = downloadInfo;
						break;
					}
				}
				if (PriDownload != null)
					Log.v("DownloadedReceiver", "getNextDownloadId（） = " + PriDownload.getVideoId());
			} else {
				PriDownload = ExamApplication.getVadioPriorityDownload();
				ExamApplication.setVadioPriorityDownload(null);
			}
		}
		return PriDownload;
	}

	/**
	 * 更新指定任务的下载状态
	 */
	private void updateDownloadInfoByStatus(int status, String videoId) {
		DownloadInfo downloadInfo = DataSetVadio.getDownloadInfo(videoId);
		if (downloadInfo != null) {
			downloadInfo.setStatus(status);
			DataSetVadio.updateDownloadInfo(downloadInfo);
		}
	}

	/**
	 * 实屏的适配器
	 *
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
			final ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_shiping_download_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tvDownloadSize = (TextView) convertView.findViewById(R.id.tv_download_size);
				viewHolder.tvDownloadState = (ColorTextView) convertView.findViewById(R.id.tv_download_state);
				viewHolder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
				viewHolder.btnDownload = (ColorTextView) convertView.findViewById(R.id.btn_download);
				viewHolder.imCheckSelect = (ColorImageView) convertView.findViewById(R.id.im_check_select);// 选中或未选中状态
				viewHolder.tvBtnBuy = (TextView) convertView.findViewById(R.id.btn_buy);// 购买
				viewHolder.state=(ColorTextView) convertView.findViewById(R.id.state);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final DownloadInfo downloadInfo = downloadingInfos.get(position);
			downloadInfo.setItemPosition(position);
			viewHolder.progress.setProgress(downloadInfo.getProgress());
			viewHolder.tvDownloadState.setText(downloadInfo.getStatusInfo());
			viewHolder.tvName.setText(downloadInfo.getName());
			// 如果该任务已下载，则不显示进度和状态
			if (downloadInfo.getStatus() == 400) {
				viewHolder.progress.setVisibility(View.GONE);
				viewHolder.tvDownloadState.setVisibility(View.GONE);
				viewHolder.tvDownloadSize.setText(downloadInfo.getChapterSize() + " M");
			} else {
				viewHolder.progress.setVisibility(View.VISIBLE);
				viewHolder.tvDownloadState.setVisibility(View.VISIBLE);
				viewHolder.tvDownloadSize.setText(downloadInfo.getProgressText());
			}

			Log.v("Handler", "Handler:: " + downloadInfo.getVideoId());
			// 选中
			if (downloadInfo.isSelectState()) {
				viewHolder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_pre);
			} else {// 取消选中
				viewHolder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_nor);
			}

			// Visibility is set in several passes; later passes override earlier ones, so edit
			// mode hides the state text even for unfinished records.
			if (isBianJiState) {// 为编辑状态，显示选中框
				viewHolder.imCheckSelect.setVisibility(View.VISIBLE);
				viewHolder.btnDownload.setVisibility(View.INVISIBLE);
				viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
				viewHolder.tvBtnBuy.setVisibility(View.INVISIBLE);
			} else {// 非编辑状态 显示下载状态
				viewHolder.imCheckSelect.setVisibility(View.GONE);
				// 已过期,并且有对应课程包数据，去购买页面
				if (downloadInfo.getStatus() == 400 && LocalDataOut.getInstance().hasCourerData(downloadInfo.getParentSiteId() + "")) {
					viewHolder.btnDownload.setVisibility(View.INVISIBLE);
					viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
					viewHolder.tvBtnBuy.setVisibility(View.VISIBLE);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_bai);
					viewHolder.tvDownloadState.setText("已过期");
				} else { // 未过期，或者过期没有对应产品，展示下载状态
					viewHolder.btnDownload.setVisibility(View.VISIBLE);
					if (downloadInfo.getStatus() == 400) {
						viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
					} else {
						viewHolder.tvDownloadState.setVisibility(View.VISIBLE);
					}
					viewHolder.tvBtnBuy.setVisibility(View.INVISIBLE);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
					viewHolder.tvDownloadState.setText(downloadInfo.getStatusInfo());
				}
			}

			Log.v("convertView",
					"downloadInfo.getVideoId() = " + downloadInfo.getVideoId() + " ,position = " + position);
			// Registers this holder under the record's id so timer updates can reach the row
			// without a full refresh.
			progressCache.put(downloadInfo.getVideoId(), new SoftReference<ViewHolder>(viewHolder));
			viewHolder.state.setVisibility(View.GONE);
			// 设置状态图片
			if (isAdded()) {// 当前fragment是否已经attach（绑定）到activity
				if (downloadInfo.getStatus() == 100) {// 等待中的状态
					viewHolder.btnDownload.setDrawRight(R.attr.chapter_wait);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);

				} else if (downloadInfo.getStatus() == 200) {// 下载中的状态
					viewHolder.btnDownload.setDrawRight(R.attr.chapter_download);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng);
					viewHolder.state.setVisibility(View.VISIBLE);
					String speed=getNetSpeed();
					if(!"-1".equals(speed))
					viewHolder.state.setText(speed);
					else {
						viewHolder.state.setText("0k/s");
					}

				} else if (downloadInfo.getStatus() == 300) {// 暂停的状态
					viewHolder.btnDownload.setDrawRight(R.attr.chapter_pause);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
				} else if (downloadInfo.getStatus() == 400) {// 下载完成的状态
					viewHolder.btnDownload.setDrawRight(R.attr.new_chapter_play_icon);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
				} else {
					viewHolder.btnDownload.setDrawRight(R.attr.chapter_download);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng);
				}
			}

			viewHolder.imCheckSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggling selection redraws the list and asks the host to update its delete
					// button.
					downloadInfo.setSelectState(!downloadInfo.isSelectState());
					notifyDataSetChanged();
					((LiveDownload2Activity) getActivity()).refreshSelectDelViewState();
				}
			});
            //点击响应选择
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Outside edit mode a row tap does nothing; the row's button handles actions.
					if (isBianJiState) {
						downloadInfo.setSelectState(!downloadInfo.isSelectState());
						notifyDataSetChanged();
						((LiveDownload2Activity) getActivity()).refreshSelectDelViewState();
					}
				}
			});

			viewHolder.tvBtnBuy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), SecurePayInfo2Activity.class);
					intent.putExtra("ExamSiteId", downloadInfo.getParentSiteId());
					intent.putExtra("chapterType", true);
					// Opens the purchase screen for the record's parent site through the host
					// activity, so the result returns to the activity, not this fragment.
					getActivity().startActivityForResult(intent, 273);
					getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			});

			viewHolder.btnDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 下载等待中 关闭
					if (downloadInfo.getStatus() == 100) {
						binder.pause();
						ExamApplication.setVadioPriorityDownload(downloadInfo);
						Log.v("DownloadChapterService", "handleStatus---" + " status= " + binder.getDownloadStatus());
						updateDownloadInfoByStatus(100, binder.getVideoId());
						updateDownloadInfoByStatus(200, downloadInfo.getVideoId());
						notfiyDataRefresh();
						startNextTask();
					} else if (downloadInfo.getStatus() == 200) { // 正在下载状态，停止下载
						// Pauses the running video, marks it 300 and lets the next waiting record
						// start.
						binder.pause();
						Log.v("DownloadChapterService", "handleStatus---" + " status= " + binder.getDownloadStatus());
						updateDownloadInfoByStatus(300, binder.getVideoId());
						notfiyDataRefresh();
						startNextTask();
					} else if (downloadInfo.getStatus() == 300){ // 重新开始下载。
						Log.v("DownloadChapterService", "handleStatus---" + " status= " + binder.getDownloadStatus());
						// Resume: if the service is not downloading, the record is marked 200 and
						// started as priority; otherwise it is marked 100 and waits its turn.
						if(binder.getDownloadStatus() != 200) {
							updateDownloadInfoByStatus(200, downloadInfo.getVideoId());
							notfiyDataRefresh();
							ExamApplication.setVadioPriorityDownload(downloadInfo);
							startNextTask();
						} else {
							updateDownloadInfoByStatus(100, downloadInfo.getVideoId());
							notfiyDataRefresh();
						}
					} else if (downloadInfo.getStatus() == 400) { //状态为下载完毕
						String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE"};
						PermissionsChecker mPermissionsChecker = new PermissionsChecker(getActivity());
						// Playing a finished file first asks for external storage write
						// permission; the player is only opened when it is already granted.
						if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
							PermissionsActivity.startActivityForResult(getActivity(), 0, PERMISSIONS);
						} else {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							ArrayList<DownloadInfo> downloadInfoList = new ArrayList<>();
							downloadInfoList.add(downloadInfo);
							intent.putExtra("download", true);
							// The player receives a one-item list holding just this record.
							intent.putParcelableArrayListExtra("CCDownloadInfoList", downloadInfoList);
							intent.setClass(getActivity (), CCPlayChapterActivity.class);
							getActivity().startActivity(intent);
					   }

					}else { // 下载错误，重新开始下载。
						Log.v("DownloadChapterService", "handleStatus---" + " status= " + binder.getDownloadStatus());
						// Any other status, such as an error, is handled like a paused record:
						// start now if the service is idle, otherwise queue as waiting.
						if(binder.getDownloadStatus() != 200) {
							updateDownloadInfoByStatus(200, downloadInfo.getVideoId());
							notfiyDataRefresh();
							ExamApplication.setVadioPriorityDownload(downloadInfo);
							startNextTask();
						} else {
							updateDownloadInfoByStatus(100, downloadInfo.getVideoId());
							notfiyDataRefresh();
						}
					}
				}
			});

			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showCancelDialog(position);
					// The long press is not consumed.
					return false;
				}
			});
			return convertView;
		}

	}

	/**
	 * 设置编辑状态并刷新实屏的适配器
	 */
	public void notifySetChangeShiPing(boolean isBianji) {
		// Only redraws the rows; the filtered list itself is not rebuilt.
		isBianJiState = isBianji;
		mShipingDownloadAdapter.notifyDataSetChanged();
	}

	/**
	 * 全部暂停
	 */
	public void notifyAllTaskPause() {
		// Marks every stored record paused, refreshes, then pauses the service.
		DataSetVadio.updateAllDownloadPause();
		notfiyDataRefresh();
		binder.pause();
	}

	/**
	 * 全部 下载
	 */
	public void notifyAllTaskDownload() {
		// Marks every stored record waiting and starts the first one only if the service is not
		// already at status 200.
		DataSetVadio.updateAllDownloadWait();
		notfiyDataRefresh();
		if (binder.getDownloadStatus() != 200) {
			Log.v("DownloadedReceiver", "getDownloadStatus -- No Download:启动第一个await的任务");
			startNextTask();
		}
	}

	/**
	 * 获取暂停开始的 view的状态
	 */
	public int getViewState() {
		int viewState = -1;
		boolean hasTaskPause = false;
		boolean hasTaskDownload = false;
		boolean hasTaskWait = false;
		if (downloadingInfos != null && !downloadingInfos.isEmpty()) {
			for (int i = 0; i < downloadingInfos.size(); i++) {
				DownloadInfo downloadInfo = downloadingInfos.get(i);
				if (downloadInfo.getStatus() == 300) {// 暂停
					hasTaskPause = true;
				}
				if (downloadInfo.getStatus() == 200) {// 下载
					hasTaskDownload = true;
				}
				if (downloadInfo.getStatus() == 100) {// 等待
					hasTaskWait = true;
				}
			}
		} else {
			hasTaskPause = false;
			hasTaskDownload = false;
			hasTaskWait = false;
		}

		boolean dlLeft = false;
		boolean dlRight = false;

		if (hasTaskWait || hasTaskDownload) {
			dlLeft = true;
		}

		if (hasTaskPause || (hasTaskWait && !hasTaskDownload)) {
			dlRight = true;
		}
		if (dlLeft && dlRight) {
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
	 * 获取删除的数目
	 */
	public int getDelNumber(){
		int DelNumber = 0;
		if (downloadingInfos != null && !downloadingInfos.isEmpty()) {
			for (int i = 0; i < downloadingInfos.size(); i++) {
				DownloadInfo downloadInfo = downloadingInfos.get(i);
				 if (downloadInfo.isSelectState()) {// 选择的数量
					 DelNumber += 1;
				}
			}
		} else {
			DelNumber = 0;
		}
		return DelNumber;
	}

	/**
	 * An empty list counts as fully selected, as does any list whose selected count reaches its
	 * size.
	 */
	public boolean isSlelctAll(){
        if (downloadingInfos == null || downloadingInfos.isEmpty() || downloadingInfos.size() <= getDelNumber()) {
            return true;
        }
        return false;
	}
	
	/**
	 * 选择全部
	 */
	public void selectAllItem() {
		for (int i = 0; i < downloadingInfos.size(); i++) {
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			downloadInfo.setSelectState(true);
		}
		mShipingDownloadAdapter.notifyDataSetChanged();		

	}

	/**
	 * 删除选择项
	 */
	public void delSelectItem() {
		boolean cancelled = false;
		for (int i = 0; i < downloadingInfos.size(); i++) {
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			if (downloadInfo.isSelectState()) { // 删除下载
				String videoId = downloadInfo.getVideoId();
				MediaUtil.delVadioFile(videoId);
				DataSetVadio.removeDownloadInfo(videoId);
				// The next task is started only after notfiyDataRefresh, so it is picked from a
				// list without the deleted videos. The loop reads the old list, so later entries
				// are still visited.
				if (!binder.isStop() && videoId.equals(currentDownloadId)) {
					binder.cancel();
					cancelled = true;
				}
			}
		}
		DataSetVadio.saveData();
		notfiyDataRefresh();
		if (cancelled) {
			startNextTask();
		}
		//刷新 课件的列表
		getActivity().sendBroadcast(new Intent("com.solvito.zhukuai.tiku.chapter.folder.notifyKJlist"));
		//刷新视屏的课件列表
		Intent intent = new Intent("com.solvito.zhukuai.tiku.live.vod.notifyWTKlist");
		intent.putExtra("flag", 1);
		getActivity().sendBroadcast(intent);
	}

	/**
	 * True before initData has built the list as well as when the filter left nothing.
	 */
	public boolean isEmptyData() {
		return downloadingInfos == null || downloadingInfos.size() == 0;
	}

	/**
	 * 取消全部选择
	 */
	public void cancelAllItem() {
		for (int i = 0; i < downloadingInfos.size(); i++) {
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			downloadInfo.setSelectState(false);
		}
		// The adapter is null until initData runs, so calls before onActivityCreated skip the
		// redraw.
		if (mShipingDownloadAdapter != null)
			mShipingDownloadAdapter.notifyDataSetChanged();
	}

	/**
	 * 刷新实屏的适配器
	 */
	public void refreshShiPingAdapter() {
		if (mShipingDownloadAdapter != null)
			mShipingDownloadAdapter.notifyDataSetChanged();// 刷新adapter attr状态
	}

	/**
	 * Row views cached in each convertView's tag to avoid repeated findViewById calls.
	 */
	class ViewHolder {
		TextView tvName;
		TextView tvDownloadSize;
		ColorTextView tvDownloadState;
		ProgressBar progress;
		ColorTextView btnDownload;
		ColorImageView imCheckSelect;// 选中或未选中状态
		TextView tvBtnBuy;// 购买
		ColorTextView state;
	}

	/**
	 * Created with no explicit looper, so messages run on the thread that constructed the
	 * fragment; the TimerTask runs on the Timer's thread and hands work here. Its three fields
	 * persist between messages.
	 */
	private Handler handler = new Handler() {
		private int currentPosition=-1;
		private String handlingVideoId=null;
		private int currentProgress=0;
		
		// Only the first matching entry is used. If the id is absent, currentPosition is -1 and
		// handlingVideoId keeps its value from the previous call.
		private void resetHandlingVideoId(String videoId){
			currentPosition=-1;
			for (DownloadInfo d:downloadingInfos) {
				if (d.getVideoId().equals(videoId)) {
					handlingVideoId=videoId;
					currentPosition=downloadingInfos.indexOf(d);
					break;
				}
			}
		}
		@Override
		public void handleMessage(Message msg) {
			// Each message carries the video id chosen by the TimerTask.
			String videoId = (String) msg.obj;
			if(videoId==null||downloadingInfos.isEmpty()){
				return ;
			}

			resetHandlingVideoId(videoId);
			int progress = binder.getProgress();

			// Non-positive progress or a video not in the filtered list ends the message without
			// changes.
			if(progress<=0||currentPosition==-1){
				return ;
			}

			// currentProgress is updated here, before the later checks, so an identical value on
			// the next tick is skipped even if this one was not drawn.
			if (currentProgress==progress) {
				return;
			}else {
				currentProgress=progress;
			}
			if(currentPosition>=downloadingInfos.size()){
				return ;
			}

			// Progress is applied only when the binder's progress id and current video id agree,
			// so one video's progress is not written into another's record.
			if (!binder.getHandVideoIdProgess().equals(binder.getVideoId())) { // 进度条显示错误的不应该去读取进度条
				Log.v("Handler", "handleProcess---" + " progress= " + progress + " , -- getHandVideoIdProgess = " + binder.getHandVideoIdProgess()
						+ ",binderID = " + binder.getVideoId()+",binder is 不同，屏蔽");
				return;
			}

			// Remove and reinsert at the same index keeps the row order while the record gets the
			// new progress and is written back to DataSetVadio.
			DownloadInfo downloadInfo = downloadingInfos.remove(currentPosition);
			downloadInfo.setProgress(binder.getProgress());
			downloadInfo.setProgressText(binder.getProgressText());
			DataSetVadio.updateDownloadInfo(downloadInfo);
			downloadingInfos.add(currentPosition, downloadInfo);
			setProgress(downloadInfo);
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs on the Timer's background thread once per second, only deciding which id to send; all
	 * list and view work is left to the handler.
	 */
	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			// Sends nothing until the service is connected and running.
			if (binder == null || binder.isStop()) {
				return;
			}
			if (currentDownloadId == null) {
				currentDownloadId = binder.getVideoId();
			}
			if (currentDownloadId==null||downloadingInfos.isEmpty()) {
				return;
			}
			Message msg = new Message();
			msg.obj = currentDownloadId;
			handler.sendMessage(msg);
		}
	};
	
	  /**
	   * Returns 0 when the per-uid receive counter reports -1, otherwise the device-wide received
	   * total divided by 1024 (KB).
	   */
	  private long getTotalRxBytes() {
          return TrafficStats.getUidRxBytes(getActivity().getApplicationInfo().uid) == -1 ? 0 : (TrafficStats.getTotalRxBytes() / 1024);//转为KB 

      }
	  /**
	   * Baseline for getNetSpeed; starting at 0, the first call measures against the epoch and
	   * mainly records a sample.
	   */
	  private long lastTotalRxBytes = 0;     
	  private long lastTimeStamp = 0; 
	  /**
	   * Samples at most once per 2000 ms and returns "-1" in between. Example: 4096 KB received
	   * over 2000 ms gives 4096 * 1000 / 2000 = 2048 KB/s, above 1024, so "2.00M/s"; 2048 KB over
	   * the same time gives 1024, not above 1024, so "1024 k/s".
	   */
	  private String getNetSpeed() {  
	        String netSpeed;  
	        long nowTotalRxBytes = getTotalRxBytes();  
	        long nowTimeStamp = System.currentTimeMillis();  
	        if(nowTimeStamp-lastTimeStamp>=2000){//每2秒刷新一次
	        // Elapsed time is at least 2000 ms here, so the division never divides by zero.
	        long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));//毫秒转换  
	        lastTimeStamp = nowTimeStamp;  
	        lastTotalRxBytes = nowTotalRxBytes;  
	        if(speed>1024){
	        	float speed2=speed/1024F;
	        	DecimalFormat df = new DecimalFormat("0.00");  
	        	netSpeed = df.format(speed2)+ "M/s";  
	        }else{
	        	netSpeed = String.valueOf(speed)+" k/s";  
	        }
	        	
	        }else{
	        	netSpeed="-1";
	        }
	        return netSpeed;  
	  }  
}
