/*
 * Shows the handout downloads that are not in status 400 and keeps their rows in step with
 * DownloadHandoutService. onCreateView must supply the list and the empty placeholder before
 * onActivityCreated starts the timer, registers the receiver, binds the service and loads rows
 * from DataSetHandout. Once a second a TimerTask hands the current handout id to a Handler, which
 * reads progress from the binder, stores it through DataSetHandout and redraws the cached row for
 * that id. Row buttons and the public bulk methods change statuses in DataSetHandout, rebuild the
 * list and call startNextTask to start the next download. The hosting ChapterDownloadActivity3
 * reads selection and start/pause state back through the public query methods.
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
import android.graphics.Color;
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
import com.solvito.newer.tiku.chapter_activity.ChapterWebViewActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.chapter.util.LocalDataOut;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.chapter.util.ParamsUtil;
import com.solvito.tiku.live.vod.HandoutLookActivity;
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
public class JiangyiDownloadFragment30 extends Fragment {
	/**
	 * When the framework recreates the fragment it uses this no-argument constructor, so Subject
	 * is then 0.
	 */
	public JiangyiDownloadFragment30(){}
	public JiangyiDownloadFragment30(int SubjectId){
		this.Subject = SubjectId;
	}
	  private int Subject;
	private ShipingDownloadAdapter mShipingDownloadAdapter;
	private MyPullToRefreshListView list;
	private LayoutInflater inflater;
	private DownloadedReceiver receiver;
	private DownloadHandoutService.DownloadBinder binder;
	private ServiceConnection serviceConnection;
	private Intent service;
	private LinearLayout mLinEmpty;
	/**
	 * Rows shown by the adapter, rebuilt as a new list by every notfiyDataRefresh; null until
	 * initData runs, and the public query methods treat null like an empty list.
	 */
	private ArrayList<DownloadInfo> downloadingInfos = null;
	
	/** 按讲义ID缓存列表项的ViewHolder，用于刷新进度 **/
	private Map<String,SoftReference<ViewHolder>> progressCache = new HashMap<String,SoftReference<ViewHolder>>();
	/**
	 * Runs timerTask every 1000 ms on the Timer's own thread, which is why the task only posts a
	 * Message and leaves all list and view work to handler.
	 */
	private Timer timter = new Timer();
	/** 当前的下载请求ID **/
	private String currentDownloadId;
	
	/** 更新进度条 **/
	private Handler handler = new Handler() {
		// Index in downloadingInfos of the row whose id arrived in the latest message, or -1 when
		// no row matches.
		private int currentPosition = -1;
		// Last progress value written to a row; an equal reading on the next tick is skipped, so
		// DataSetHandout is written only when the value changes.
		private int currentProgress = 0;
		@Override
		public void handleMessage(Message msg) { // 定义一个Handler，用于处理下载线程与UI间通讯

			// The message carries the id taken from currentDownloadId by timerTask.
			String videoId = (String)msg.obj;
			if(videoId == null || downloadingInfos.isEmpty()){
				return;
			}
			
			resetHandlingVideoId((String)msg.obj);
			int progress = binder.getProgress();
			// A zero reading or an id with no row does nothing. Example: ticks reading 35, 35, 40
			// write the row at 35, return early at the second 35 and write again at 40.
			if(progress >0 && currentPosition != -1){
				if(currentProgress == progress){
					return;
				}
				currentProgress = progress;
				if(currentPosition >= downloadingInfos.size()){
					return;
				}
				// Removing the item and inserting it back at the same index keeps the row order
				// unchanged. In between, the item gets the binder's progress and is saved through
				// DataSetHandout.
				DownloadInfo downloadInfo = downloadingInfos.remove(currentPosition);
				downloadInfo.setProgress(binder.getProgress());
				downloadInfo.setProgressText(binder.getProgressText());
				DataSetHandout.updateDownloadInfo(downloadInfo);
				downloadingInfos.add(currentPosition, downloadInfo);
				setProgress(downloadInfo);
			}
		
			super.handleMessage(msg);
		};
		
		// currentPosition is -1 when no row matches the id.
		private void resetHandlingVideoId(String handoutId){
			currentPosition = -1;
			for (DownloadInfo d : downloadingInfos) {
				if(d.getHandoutId().equals(handoutId)){
					currentPosition = downloadingInfos.indexOf(d);
					break;
				}
			}
		}
	};
	/** 每隔一秒刷新进度 **/
	private TimerTask timerTask = new TimerTask() {
		// Does nothing until onServiceConnected has set binder, or while the binder reports it is
		// stopped.
		@Override
		public void run() {
			if(binder == null || binder.isStop()){
				return;
			}
			// With no id yet (no extra in the launching intent, or cleared by the receiver on
			// status 200), the binder's current handout id is adopted.
			if(currentDownloadId == null){
				currentDownloadId = binder.getHandoutId();
			}
			if(currentDownloadId != null && !downloadingInfos.isEmpty()){
				Message msg = new Message();
				msg.obj = currentDownloadId;
				handler.sendMessage(msg);
			}
		}
	};
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initMember();//初始化成员变量
		bindServer();//绑定服务
		initData();//初始化列表数据
	}
	
	/**
	 * 初始化成员变量
	 */
	private void initMember(){
		// Seeds the current download from the launching intent's "videoId" extra; when it is
		// absent, timerTask later takes the id from the binder.
		currentDownloadId = getActivity().getIntent().getStringExtra("videoId");
		timter.schedule(timerTask, 0, 1000);
		receiver = new DownloadedReceiver();
		// Each broadcast on this action rebuilds the list through DownloadedReceiver; onDestroy
		// unregisters it.
		getActivity().registerReceiver(receiver, new IntentFilter("handout.service.downloading"));
	}
	
	/**
	 * 绑定服务
	 */
	private void bindServer(){
		service = new Intent(getActivity(), DownloadHandoutService.class);
		serviceConnection = new ServiceConnection() {
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.i("service disconnected", name + "");
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// binder is set only here, so code that calls binder (row buttons, deletions, the
				// bulk start/pause methods, startNextTask) expects the service to be connected.
				binder = (DownloadHandoutService.DownloadBinder)service;
			}
		};
		getActivity().bindService(service, serviceConnection,Context.BIND_AUTO_CREATE);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 初始化列表UI
	 */
	private void initData(){
		mShipingDownloadAdapter = new ShipingDownloadAdapter();
		
		// An empty list is in place before setAdapter so getCount has something to read;
		// notfiyDataRefresh then replaces it with the stored rows.
		downloadingInfos = new ArrayList<DownloadInfo>();
		list.setAdapter(mShipingDownloadAdapter);
		
		notfiyDataRefresh();
	}
	
	
	
	/**
	 * 刷新UI
	 */
	private void notfiyDataRefresh(){
		// The list is replaced rather than cleared, so the adapter and handler read the new
		// instance from the field on their next access.
		downloadingInfos = new ArrayList<DownloadInfo>();
		List<DownloadInfo> downloadInfos = DataSetHandout.getDownloadInfos();
		Log.v("jiangyiDownloadFragment", "downloadInfos = "+downloadInfos.size());
		for (DownloadInfo downloadInfo : downloadInfos) {
			// Rows with status 400 are left out, so only the other statuses reach the adapter.
			if(downloadInfo.getStatus() != 400){
				downloadingInfos.add(downloadInfo);
			}
		}
		mShipingDownloadAdapter.notifyDataSetChanged();
		
		((ChapterDownloadActivity3)getActivity()).refreshPauseStartViewState();
		((ChapterDownloadActivity3)getActivity()).refreshSelectDelViewState();
		
            // Every refresh also broadcasts "chapter.chapter.start" with flag 1.
            Intent intent = new Intent(
                    "chapter.chapter.start");
            intent.putExtra("flag", 1);
            getActivity().sendBroadcast(intent);
	
		// The empty placeholder is shown exactly when no row passed the status filter.
		if(downloadingInfos.size() == 0){
			mLinEmpty.setVisibility(View.VISIBLE);
		}else{
			mLinEmpty.setVisibility(View.GONE);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.activity_shiping_downloaded, null);
		list = (MyPullToRefreshListView)view.findViewById(R.id.list);
		mLinEmpty = (LinearLayout) view.findViewById(R.id.lin_empty);
		return view;
	}

	@Override
	public void onDestroy() {
		// Undoes initMember and bindServer: releases the service connection and the receiver and
		// cancels the one-second task.
		getActivity().unbindService(serviceConnection);
		getActivity().unregisterReceiver(receiver);
		timerTask.cancel();
		super.onDestroy();
	}
	
	/** 删除下载信息 **/
	public void showCancelDialog(final int position){
		// position must be a valid index into downloadingInfos when the dialog opens.
		final String videoId = downloadingInfos.get(position).getHandoutId();
		new DialogUtils(getActivity(),2,"您确定要删除下载文件吗？",new String[]{"取消","确认"},
				false,new OnDialogListener() {
			@Override
			public void onLeftButton() {
				super.onLeftButton();
			}
			@Override
			public void onRightButton() {
				super.onRightButton();
				
				// The row's id is captured when the dialog opens, so a list rebuilt while the
				// dialog is showing does not change which item is deleted.
				delDownlaodTask(videoId);
			}
		});
	}
	
	/** 开启下一个下载任务 **/
	protected void startNextTask() {
		// When getNextDownloadId finds nothing, the service is left as it is. Otherwise the binder
		// is reset, the chosen id becomes current, and the service is started with its "handoutId"
		// and "downloadUrl" extras.
		DownloadInfo dwonloadInfo = getNextDownloadId();
		if (dwonloadInfo != null) {
			Log.v("DownloadHandoutService", "startNextTask -- HandoutURL :: " + dwonloadInfo.getHandoutURL() );
			binder.resetDowloadService();
			currentDownloadId = dwonloadInfo.getHandoutId();
			Intent service = new Intent(getActivity(), DownloadHandoutService.class);
			service.putExtra("handoutId", currentDownloadId);
			service.putExtra("downloadUrl", dwonloadInfo.getHandoutURL());
			getActivity().startService(service);
		}
	}
	
	/** 删除下载任务 */
	public void delDownlaodTask(String handoutId) {
		// The service is cancelled and the next task started only when it is running this very
		// handout; in every case the file and the stored record are then removed and the list
		// rebuilt.
		if(!binder.isStop() && handoutId.equals(currentDownloadId)){
			binder.cancel();
			startNextTask();
		}
		MediaUtil.delHandoutFile(handoutId);
		DataSetHandout.removeDownloadInfo(handoutId);
		notfiyDataRefresh();
	}
	
	/**
	 * Counter reading and time of the last speed measurement in getNetSpeed; both start at 0 and
	 * are shared by getView and setProgress.
	 */
	private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;
	/** 获取下一个下载任务 **/
	private DownloadInfo getNextDownloadId() {
		DownloadInfo PriDownload = null;
		if(downloadingInfos.isEmpty()){
			return PriDownload;
		}
		if(ExamApplication.getHandoutPriorityDownload() != null){
			PriDownload = ExamApplication.getHandoutPriorityDownload();
			Log.v("DownloadHandoutService", "getNextDownloadId PriDownload= " + PriDownload);
			ExamApplication.setHandoutPriorityDownload(null);
			return PriDownload;
		}
		for (int i = 0; i < downloadingInfos.size(); i++) {
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			if (downloadInfo.getStatus() == 100) {
				PriDownload = downloadInfo;
				break;
			} 
		}
		
		if(PriDownload != null){
			Log.v("DownloadedHandoutService", "getNextDownloadId（） = " + PriDownload.getHandoutId());
		}
		return PriDownload;
	}

	/** 广播接收者 **/
	private class DownloadedReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A "handoutId" extra replaces the current id, and status 200 clears it so timerTask
			// takes the id from the binder again.
			if(intent.getStringExtra("handoutId") != null){
				currentDownloadId = intent.getStringExtra("handoutId");
			}
			int downloadStatus = intent.getIntExtra("status", -1);
			Log.v("DownloadedReceiver","downloadStatus = "+downloadStatus);
			if(downloadStatus == 200){
				currentDownloadId = null;
			}
			notfiyDataRefresh();//刷新列表
			// A missing "errorCode" reads as -1; only the three listed ErrorCode values produce a
			// toast.
			int errorCode = intent.getIntExtra("errorCode", -1);
			if(errorCode == ErrorCode.DOWNLOAD_RESPONSECODE_ERROR.Value()){
				Toast.makeText(context, "网络异常，请检查", Toast.LENGTH_SHORT).show();
				
			}else if(errorCode == ErrorCode.DOWNLOAD_RESULT_FAIL.Value()){
				Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
				
			}else if(errorCode == ErrorCode.DOWNLOAD_AUTH_VERIFY_FAIL.Value()){
				Toast.makeText(context, "下载失败，请检查帐户信息", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/** 更新某个下载任务的状态 **/
	private void updateDownloadInfoByStatus(int status,String handoutId){
		// Changes the stored record, not the row object in downloadingInfos; an unknown id is
		// ignored, and a notfiyDataRefresh is needed before the list shows the change.
		DownloadInfo downloadInfo= DataSetHandout.getDownloadInfo(handoutId);
		if(downloadInfo != null){
			downloadInfo.setStatus(status);
			DataSetHandout.updateDownloadInfo(downloadInfo);
		}
	}
	
	class ViewHolder{
		TextView tvName;//名称
		ColorTextView tvDownloadState;
		TextView tvDownloadSize;//下载的进度
		ColorTextView btnDownload;//下载按钮
		TextView tvBtnBuy;//立即购买
		ColorTextView state;
		ColorImageView imCheckSelect;//是否待勾选
		ProgressBar progress;
		/**
		 * Id of the handout this holder currently shows; setProgress compares it with the cached
		 * key so a recycled view is not drawn with another row's progress.
		 */
		String handoutId;
	}
	
	/*标注是否进入编辑状态*/
	private boolean bBianji;
	public void notifySetChangeBianji(boolean b){
		bBianji = b;
		mShipingDownloadAdapter.notifyDataSetChanged();
	}
	class ShipingDownloadAdapter extends BaseAdapter{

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
			// Ids are plain positions, so they do not follow an item when the list is rebuilt.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new row view is inflated only when there is none to reuse; a reused view carries
			// its ViewHolder in its tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_shiping_download_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tvDownloadSize = (TextView) convertView.findViewById(R.id.tv_download_size);
				viewHolder.tvDownloadState = (ColorTextView) convertView.findViewById(R.id.tv_download_state);
				viewHolder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
				viewHolder.btnDownload = (ColorTextView)convertView.findViewById(R.id.btn_download);
				viewHolder.imCheckSelect = (ColorImageView)convertView.findViewById(R.id.im_check_select);
				viewHolder.tvBtnBuy = (TextView)convertView.findViewById(R.id.btn_buy);
				viewHolder.state = (ColorTextView)convertView.findViewById(R.id.state);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final DownloadInfo downloadInfo = downloadingInfos.get(position);
			viewHolder.tvName.setText(downloadInfo.getName());
			
			viewHolder.tvDownloadState.setText(downloadInfo.getStatusInfo());
			viewHolder.tvName.setText(downloadInfo.getName());
			viewHolder.progress.setProgress(downloadInfo.getProgress());
			// For status 400 the size line is built from getChapterSize() times 1024 through
			// ParamsUtil.byteToKb with a " K" suffix; otherwise it shows the progress text.
			if(downloadInfo.getStatus() == 400){
				viewHolder.tvDownloadState.setVisibility(View.GONE);
				viewHolder.tvDownloadSize.setText(ParamsUtil.byteToKb(downloadInfo.getChapterSize() * 1024d) + " K");
			}else{
				viewHolder.tvDownloadState.setVisibility(View.VISIBLE);
				viewHolder.tvDownloadSize.setText(downloadInfo.getProgressText());
			}
			/*勾选状态*/
			if(downloadInfo.isSelectState()){
				viewHolder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_pre);
			}else{
				viewHolder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_nor);
			}
                        // Edit mode overrides the normal button layout and shows only the
                        // checkbox.
                        if(bBianji){
				viewHolder.imCheckSelect.setVisibility(View.VISIBLE);
				viewHolder.btnDownload.setVisibility(View.INVISIBLE);
				viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
				viewHolder.tvBtnBuy.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.imCheckSelect.setVisibility(View.GONE);
				/*是否为下架或已经过期*/
				if(downloadInfo.getStatus() == 400 && LocalDataOut.getInstance().hasLectureData(downloadInfo.getParentSiteId() +"")){
					viewHolder.btnDownload.setVisibility(View.INVISIBLE);
					viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
					viewHolder.tvBtnBuy.setVisibility(View.VISIBLE);
					viewHolder.tvDownloadState.setTextColor(Color.parseColor("#ffffff"));//灰色背景改为白色字
					viewHolder.tvDownloadState.setText("已过期");
				}else {
					viewHolder.btnDownload.setVisibility(View.VISIBLE);
					if(downloadInfo.getStatus() == 400) {
						viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
					}else {
						viewHolder.tvDownloadState.setVisibility(View.VISIBLE);
					}
					viewHolder.tvBtnBuy.setVisibility(View.INVISIBLE);
					viewHolder.tvDownloadState.setTextColor(Color.parseColor("#666666"));
					viewHolder.tvDownloadState.setText(downloadInfo.getStatusInfo());
				}
			}
			
			// The cache maps each handout id to the holder of the view most recently bound for it.
			// Because views are recycled, one holder can end up mapped to several ids, so the holder
			// keeps the id it shows. Soft references let the holders be collected.
			viewHolder.handoutId = downloadInfo.getHandoutId();
			progressCache.put(downloadInfo.getHandoutId(),new SoftReference<ViewHolder>(viewHolder));
			
			viewHolder.state.setVisibility(View.GONE);
			// Theme-attribute icons and colours are applied only while the fragment is attached to
			// an activity.
			if(isAdded()){
				if (downloadInfo.getStatus() == 100) {
					viewHolder.btnDownload.setDrawRight(R.attr.chapter_wait);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
				}else if (downloadInfo.getStatus() == 200) {
					viewHolder.btnDownload.setDrawRight(R.attr.chapter_download);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng);
					viewHolder.state.setVisibility(View.VISIBLE);
					// getNetSpeed returns "-1" when less than 2000 ms have passed since the last
					// measurement, which is shown as "0k/s".
					String speed = getNetSpeed();
					if (!"-1".equals(speed)) {
						viewHolder.state.setText(speed);
					}else {
						viewHolder.state.setText("0k/s");
					}
				}else if (downloadInfo.getStatus() == 300) {
					viewHolder.btnDownload.setDrawRight(R.attr.chapter_pause);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
				}else if (downloadInfo.getStatus() == 400) {
					viewHolder.btnDownload.setDrawRight(R.attr.new_chapter_see_icon);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
				}else {
					viewHolder.btnDownload.setDrawRight(R.attr.chapter_download);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng);
				}
			}
			/*立即购买*/
			viewHolder.tvBtnBuy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),SecurePayInfo2Activity.class);
					intent.putExtra("ExamSiteId", downloadInfo.getParentSiteId());
					intent.putExtra("chapterType", false);
					// Started from the activity with request code 273, so the result goes to the
					// activity.
					getActivity().startActivityForResult(intent, 273);
					getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			});
			/*复选框*/
			viewHolder.imCheckSelect.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Toggles the selection on the shared DownloadInfo object and lets the
					// activity update its delete controls.
					downloadInfo.setSelectState(!downloadInfo.isSelectState());
					notifyDataSetChanged();
					((ChapterDownloadActivity3)getActivity()).refreshSelectDelViewState();
				}
			});
			/*单击事件*/
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Outside edit mode a tap on the row itself does nothing.
					if(bBianji){
						downloadInfo.setSelectState(!downloadInfo.isSelectState());
						notifyDataSetChanged();
						((ChapterDownloadActivity3)getActivity()).refreshSelectDelViewState();
					}
				}
			});
			/*下载等按钮*/
			viewHolder.btnDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking a status-100 row pauses the service, marks the handout it was
					// running as 100 and this one as 200, and makes this one the priority item, so
					// startNextTask starts it next.
					if (downloadInfo.getStatus() == 100) {
						binder.pause();
						ExamApplication.setHandoutPriorityDownload(downloadInfo);
						Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus() );
						updateDownloadInfoByStatus(100, binder.getHandoutId());
						updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
						notfiyDataRefresh();
						startNextTask();
					} else if (downloadInfo.getStatus() == 200) {
						// Pauses the service and marks the handout it was running as 300;
						// startNextTask then takes the priority item or the first status-100 row.
						binder.pause();
						Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus() );
						updateDownloadInfoByStatus(300, binder.getHandoutId());
						notfiyDataRefresh();
						startNextTask();
					} else if (downloadInfo.getStatus() == 300) {
						Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus() );
						// While the service reports 200 this row is only queued as 100; otherwise
						// it is marked 200, made the priority item and started at once.
						if(binder.getDownloadStatus() == 200){
							updateDownloadInfoByStatus(100, downloadInfo.getHandoutId());
							notfiyDataRefresh();
						}else{
							updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
							notfiyDataRefresh();
							ExamApplication.setHandoutPriorityDownload(downloadInfo);
							startNextTask();
						}
					} else if (downloadInfo.getStatus() == 400) {
						//看讲义
						String[] PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE };
					    PermissionsChecker checker = new PermissionsChecker(getActivity());
					    // Without read permission for external storage, the permission screen
					    // opens with request code 0 and no handout is opened on this click.
					    if (checker.lacksPermissions(PERMISSIONS)) {
					    	PermissionsActivity.startActivityForResult(getActivity(), 0, PERMISSIONS);
					    } else {
					    	// A non-zero chapter course id opens ChapterWebViewActivity with the
					    	// whole row list, null previous and next entries and the row count;
					    	// otherwise HandoutLookActivity opens this handout's URLs.
					    	if(downloadInfo.getChapterCourseId() != 0){
					    		Intent viewerIntent = new Intent(getActivity(),ChapterWebViewActivity.class);
					    		viewerIntent.putParcelableArrayListExtra("CCDownloadInfoList", downloadingInfos);
								viewerIntent.putExtra("siteId", downloadInfo.getSiteId() + "");
								Bundle extras = new Bundle();
								extras.putSerializable("PreDownloadInfo", null);
								extras.putSerializable("NextDownloadInfo",null);
				            viewerIntent.putExtra("PreHandoutCount", 0);
				            viewerIntent.putExtra("ToatalHandoutCount", downloadingInfos.size());
								viewerIntent.putExtras(extras);
								getActivity().startActivityForResult(viewerIntent, 0x222);
								getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					    	}else{
								Intent lectureIntent = new Intent(getActivity(),HandoutLookActivity.class);
								lectureIntent.putExtra("HandloutUrl", downloadInfo.getHandoutURL());
								lectureIntent.putExtra("LecturePdfUrl", downloadInfo.getPdfUrl());
								lectureIntent.putExtra("LectureId", downloadInfo.getHandoutId());
								lectureIntent.putExtra("Tittle", downloadInfo.getName());
								startActivity(lectureIntent);
					    	}
					    }
					} else {
						// Any other status is handled like status 300.
						Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus() );
						if(binder.getDownloadStatus() == 200){
							updateDownloadInfoByStatus(100, downloadInfo.getHandoutId());
							notfiyDataRefresh();
						}else{
							updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
							notfiyDataRefresh();
							ExamApplication.setHandoutPriorityDownload(downloadInfo);
							startNextTask();
						}
						
				   }
				}
			});
			/** 长按弹出删除确认框 **/
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					showCancelDialog(position);
					return false;
				}
			}) ;
			
			return convertView;
		}
	};
	
	 /** 更新进度条 **/
	protected void setProgress(DownloadInfo downloadInfo){
		Log.v("progress", "downloadInfo.getHandoutId() = "+downloadInfo.getHandoutId());
		// Updates only when the soft reference is still live and the holder still shows this id;
		// otherwise the row picks up the stored progress on its next getView.
		SoftReference<ViewHolder> softProgressBar = progressCache.get(downloadInfo.getHandoutId());
		if(softProgressBar != null){
			ViewHolder viewHolder = softProgressBar.get();
			if(viewHolder != null && downloadInfo.getHandoutId().equals(viewHolder.handoutId)){
				viewHolder.progress.setProgress(downloadInfo.getProgress());
				viewHolder.tvDownloadSize.setText(downloadInfo.getProgressText());
				String speed = getNetSpeed();
				if (!"-1".equals(speed)) {
					viewHolder.state.setText(speed);
				}else {
					viewHolder.state.setText("0k/s");
				}
			}
		}
	} 
	 //获取删除数量
    public int getDelNumber(){
    	// Counts the selected rows; a null or empty list gives 0.
    	int DelNumber = 0;
    	if(downloadingInfos == null || downloadingInfos.isEmpty()){
    		DelNumber = 0;
    	}else{
            for (int i = 0; i < downloadingInfos.size(); i++) {
                DownloadInfo downloadInfo = downloadingInfos.get(i);
                if(downloadInfo.isSelectState()){
                    DelNumber++;
                }
            }
    	}
    	return DelNumber;
    }
    //判断是否是全选
    public boolean isSlelctAll(){
	boolean bResult = false;
	// Also true for a null or empty list. Example: 3 rows with 3 selected gives true, with 2
	// selected false.
	if(downloadingInfos == null || downloadingInfos.isEmpty() || downloadingInfos.size() <= getDelNumber()){
	    bResult = true;
	}
	return bResult;
    }
	/* 获取暂停和开始的状态 */
	public int getViewState() {
		final int noSelect = -1;
		final int noState = 0;
		final int jUST_START = 1;
		final int jUST_PAUSE = 2;
		final int START_AND_PAUSE = 3;
		boolean hasTaskPause = false;
		boolean hasTaskDownload = false;
		boolean hasTaskWait = false;
		
		boolean dlLeft = false;
		boolean dlRight = false;
		
		int viewState = noSelect;
		if(downloadingInfos == null || downloadingInfos.isEmpty()){
			hasTaskPause = false;
			hasTaskDownload = false;
			hasTaskWait = false;
		}else{
			for (int i = 0; i < downloadingInfos.size(); i++) {
				DownloadInfo downloadInfo = downloadingInfos.get(i);
				Log.v("refreshPauseStartViewState", "i = "+i+",size = "+downloadingInfos.size()+",downloadInfo.getStatus() = "+downloadInfo.getStatus());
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
		}
		
		if(hasTaskWait || hasTaskDownload){
			dlLeft = true;
		}
		if(hasTaskPause || (hasTaskWait &&  !hasTaskDownload)){
			dlRight = true;
		}
		if(dlLeft && dlRight){
			viewState = START_AND_PAUSE;
		}else if(!dlLeft && !dlRight){
			viewState = noState;
		}else if(dlLeft && !dlRight){
			viewState = jUST_PAUSE;
		}else if(!dlLeft && dlRight){
			viewState = jUST_START;
		}
		return viewState;
	}
	
	/*全部开始下载*/
	public void notifyAllTaskDownload(){
		// After every stored item is marked as waiting, a download is started only when the
		// service does not report status 200.
		DataSetHandout.updateAllDownloadWait();
		notfiyDataRefresh();
		if(binder.getDownloadStatus() != 200){
			Log.v("DownloadedReceiver", "getDownloadStatus -- No Download:启动第一个await的任务");
			startNextTask();
		}
	}
	public void notifyAllTaskPause(){		
		// The service is paused before every stored item is marked paused.
		binder.pause();
		DataSetHandout.updateAllDownloadPause();
		notfiyDataRefresh();
	}
	/*删除操作*/
	public void delSelectItem(){
		// Selected items lose their files and stored records; if one of them is the handout the
		// service is running, the service is cancelled.
		boolean cancelled = false;
		for (int i = 0; i < downloadingInfos.size(); i++) {
			final DownloadInfo downloadInfo = downloadingInfos.get(i);
			if(downloadInfo.isSelectState()){
				String handoutId = downloadInfo.getHandoutId();
				MediaUtil.delHandoutFile(handoutId);
				DataSetHandout.removeDownloadInfo(handoutId);
				if(!binder.isStop() && handoutId.equals(currentDownloadId)){
					binder.cancel();
					cancelled = true;
				}
			}
		}
		DataSetHandout.saveData();
		notfiyDataRefresh();
		// startNextTask runs after the refresh, so deleted rows can no longer be chosen as the
		// next task.
		if(cancelled){
			startNextTask();
		}
                // After a deletion, a "notifyKJlist" broadcast is sent.
                Intent i = new Intent(
                        "com.solvito.zhukuai.tiku.chapter.folder.notifyKJlist");
            getActivity().sendBroadcast(i);
	}
	public void selectAllItem(){
		// Marks every row selected and redraws; the activity's delete controls are not refreshed
		// here.
		for (int i = 0; i < downloadingInfos.size();i++) {
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			downloadInfo.setSelectState(true);
		}
		mShipingDownloadAdapter.notifyDataSetChanged();
	}
	
	//获取是否有数据
	public boolean isEmptyData(){
		// A null list counts as empty.
		boolean bResult = true;
		if(downloadingInfos == null || downloadingInfos.size() == 0 ){
			bResult = true;
		}else{
			bResult = false;
		}
		return bResult;
	}
	/*实现全不选操作*/
	public void cancelAllItem(){
		// Clears every row's selection and redraws.
		for (int i = 0; i < downloadingInfos.size();i++) {
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			downloadInfo.setSelectState(false);
		}
		mShipingDownloadAdapter.notifyDataSetChanged();
	}
        public void refreshJiangyiAdapter() {
		mShipingDownloadAdapter.notifyDataSetChanged();
	}
        private long getTotalRxBytes() {
		// Returns 0 when the per-UID counter is unsupported; otherwise the device's total received
		// bytes divided by 1024, i.e. kilobytes.
		return TrafficStats.getUidRxBytes(
				getActivity().getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getTotalRxBytes() / 1024);
	}
	
	private String getNetSpeed() {
		long nowTotalRxBytes = getTotalRxBytes();
		long nowTimeStamp = System.currentTimeMillis();
		String netSpeed = "-1";
		// Measures only when at least 2000 ms have passed. Example: 3000 KB received over 2000 ms
		// gives 1500 KB/s, above 1024, so 1500/1024 is formatted "1.46M/s"; 500 KB over 2000 ms
		// gives "250 k/s".
		if(nowTimeStamp - lastTimeStamp >= 2000){
			long spaceTime = nowTimeStamp - lastTimeStamp;

			long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / spaceTime);// 每秒KB数
			lastTimeStamp = nowTimeStamp;
			lastTotalRxBytes = nowTotalRxBytes;
			if (speed > 1024) {
				float a = (float) speed / 1024;
				DecimalFormat df = new DecimalFormat("0.00");//格式化小数  
				String s = df.format(a);
				netSpeed = s + "M/s";
			}else
				netSpeed = speed + " k/s";
		}
		
		return netSpeed;
	}
}
