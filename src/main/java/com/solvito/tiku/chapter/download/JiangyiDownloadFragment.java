/*
 * Shows handout downloads in a list and lets the user pause, resume, queue, prioritise, open and
 * delete them through a bound DownloadHandoutService. Entries come from DataSetHandout and are
 * filtered by Subject: -1 keeps unfinished entries, and any other value keeps finished entries of
 * that subject. A Timer posts the active handout id each second to a Handler. The Handler reads
 * progress from the service binder, saves it and updates only that row through a cache of view
 * holders. A broadcast receiver rebuilds the list on status changes, and the host
 * ChapterDownloadActivity drives select, delete and pause-all actions through the public methods.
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

/**
 * The lint suppression allows the constructor that takes the subject id; the no-argument
 * constructor leaves Subject at 0.
 */
@SuppressLint("ValidFragment")
public class JiangyiDownloadFragment extends Fragment{

	private MyPullToRefreshListView list;
	private ShipingDownloadAdapter mShipingDownloadAdapter;
	private LayoutInflater inflater;
	/**
	 * Entries shown by the adapter; notfiyDataRefresh replaces this with a new list each time, so
	 * no code should keep a reference to an old list across a refresh.
	 */
	private ArrayList<DownloadInfo> downloadingInfos = null;

	/**
	 * Filter for notfiyDataRefresh: -1 selects unfinished entries outside subjects -1 and -2, and
	 * any other value selects status-400 entries whose subject id equals it.
	 */
	private int Subject; 

	
	/**
	 * Maps a handout id to the holder last bound for it in getView; soft references let holders be
	 * collected, and setProgress checks that the holder still shows that id because list rows are
	 * recycled.
	 */
	private Map<String, SoftReference<ViewHolder>> progressCache = new HashMap<String, SoftReference<ViewHolder>>();
	
	/**
	 * Runs timerTask on its own background thread, scheduled in initMember, until onDestroy
	 * cancels the task.
	 */
	private Timer            timter       = new Timer();
	/**
	 * Receives the handout id posted by timerTask and applies that entry's progress; the Handler
	 * runs on the looper of the thread that creates the fragment, so view updates happen off the
	 * timer thread.
	 */
	private Handler handler = new Handler() {
		// Last progress value applied; a tick that reads the same value again is dropped, so a
		// stalled download causes no writes or view updates.
		private int currentProgress  = 0;
		private int currentPosition  = -1;
		public void handleMessage(android.os.Message msg) {
			
			String videoId = (String)msg.obj;
			if(videoId == null || downloadingInfos.isEmpty()) {
				return ;
			}
			// Finds the list position of the handout named in the message. If no entry matches,
			// currentPosition is -1.
			resetHandlingVideoId(videoId);
			int progress = binder.getProgress();
			if (progress <= 0 || currentPosition == -1)
				return;
			// Example: the binder reports 40 on two ticks in a row; the first tick saves and draws
			// 40, and the second returns here.
			if(currentProgress == progress) {
				return ;
			}
			currentProgress = progress;
			if(currentPosition >= downloadingInfos.size()) {
				return;
			}
			// Removing and reinserting at the same index keeps the list order; the new values are
			// persisted through DataSetHandout and pushed to the row by setProgress rather than
			// redrawing the whole list.
			DownloadInfo downloadInfo = downloadingInfos.remove(currentPosition);
			downloadInfo.setProgress(binder.getProgress());
			downloadInfo.setProgressText(binder.getProgressText());
			DataSetHandout.updateDownloadInfo(downloadInfo);
			downloadingInfos.add(currentPosition, downloadInfo);
			setProgress(downloadInfo);

			super.handleMessage(msg);
		};

		// If ids repeat, the first match wins.
		private void resetHandlingVideoId(String handoutId) {
			currentPosition = -1;
			for(DownloadInfo d : downloadingInfos) {
				if(d.getHandoutId().equals(handoutId)) {
					currentPosition = downloadingInfos.indexOf(d);
					break;
				}
			}
		}
	};
	/**
	 * Only posts an id, leaving list and view work to the handler. Nothing is posted before the
	 * service connection sets binder, while the service reports stopped, or while the list is
	 * empty.
	 */
	private TimerTask  timerTask    = new TimerTask() {
		
		@Override
		public void run() {
			if(binder == null || binder.isStop()) {
				return ;
			}
			// When no id is tracked, it falls back to the handout the binder is working on.
			if(currentDownloadId == null) {
				currentDownloadId = binder.getHandoutId();
			}
			if(currentDownloadId == null || downloadingInfos.isEmpty()) {
				return;
			}
			Message msg = new Message();
			msg.obj = currentDownloadId;
			handler.sendMessage(msg);
		}
	};
	/**
	 * Handout id the timer polls for; initMember, startNextTask and the receiver set it, and the
	 * delete paths compare against it to decide whether to cancel the active download.
	 */
	private String currentDownloadId;
	/**
	 * Set only in onServiceConnected; binding is asynchronous, so every method that calls it
	 * assumes the connection has completed.
	 */
	private DownloadHandoutService.DownloadBinder binder;
	private DownloadedReceiver receiver;
	private Intent service;
	private ServiceConnection serviceConnection;
	private LinearLayout mLinEmpty;

	public JiangyiDownloadFragment() {
	}
	
	/**
	 * The order matters: initMember starts the timer and receiver, bindServer begins the
	 * asynchronous bind, and initData needs the list and empty views found in onCreateView, which
	 * runs before this callback.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initMember();
		bindServer();
		initData();

	}
	private void initMember() {
		//获取当前动态条的id
		currentDownloadId = (String)getActivity().getIntent().getStringExtra("videoId");
		// The first tick runs at once, then every 1000 ms.
		timter.schedule(timerTask, 0, 1000);
		
		//注册广播
		receiver = new DownloadedReceiver();
		getActivity().registerReceiver(receiver, new IntentFilter("handout.service.downloading"));
	}
	/**
	 * BIND_AUTO_CREATE creates the service if it is not running; the connection is kept in a field
	 * so onDestroy can unbind it.
	 */
	private void bindServer() {
		service = new Intent(getActivity(), DownloadHandoutService.class);
		serviceConnection = new ServiceConnection() {
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.i("service disconnected", ""+name);
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				binder = (DownloadHandoutService.DownloadBinder) service;
			}
		};
		getActivity().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Creates the adapter and an empty list before setAdapter, so getCount has a list, then loads
	 * the real entries.
	 */
	private void initData() {
		
		mShipingDownloadAdapter = new ShipingDownloadAdapter();
		downloadingInfos = new ArrayList<DownloadInfo>();
		
		list.setAdapter(mShipingDownloadAdapter); 
		notfiyDataRefresh();
		
	}
	
	/**
	 * Rebuilds the visible list from DataSetHandout, notifies the adapter, has the host refresh
	 * its pause/start and select/delete controls, broadcasts "chapter.chapter.start" with flag 1
	 * and toggles the empty view. The host must be a ChapterDownloadActivity, or the casts throw.
	 */
	private void notfiyDataRefresh() {

		downloadingInfos = new ArrayList<DownloadInfo>();
		
		List<DownloadInfo> downloadInfos   = DataSetHandout.getDownloadInfos();
		
		Log.v("jiangyiDownloadFragment", "downloadInfos = "+downloadInfos.size());
		//全部
		for (DownloadInfo downloadInfo : downloadInfos) {
			// Example: with Subject -1, a status-300 entry in subject 5 is kept, while a 400 entry
			// or any entry in subject -1 or -2 is skipped; with Subject 5, only status-400 entries
			// of subject 5 are kept.
			if (Subject == -1) {
				if (downloadInfo.getStatus() != 400&&downloadInfo.getSubjectId()!=-1&&downloadInfo.getSubjectId()!=-2)
					downloadingInfos.add(downloadInfo);
			} else {
				//课程所属的subjectId
				if (downloadInfo.getStatus() == 400&&downloadInfo.getSubjectId() == Subject) {
					downloadingInfos.add(downloadInfo);
				}
			}
		}


		mShipingDownloadAdapter.notifyDataSetChanged();
		((ChapterDownloadActivity)getActivity()).refreshPauseStartViewState();
		((ChapterDownloadActivity)getActivity()).refreshSelectDelViewState();
		Intent intent = new Intent("chapter.chapter.start");
		intent.putExtra("flag", 1);
		getActivity().sendBroadcast(intent);
		if (downloadingInfos.size() == 0) {
			mLinEmpty.setVisibility(View.VISIBLE);
		} else {
			mLinEmpty.setVisibility(View.GONE);
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Kept so the adapter can inflate row layouts with it.
		this.inflater =inflater;
		View view = inflater.inflate(R.layout.activity_shiping_downloaded, null);
		list = (MyPullToRefreshListView) view.findViewById(R.id.list);
		mLinEmpty = (LinearLayout) view.findViewById(R.id.lin_empty);
		return view;
	}
	
	@Override
	public void onDestroy() {
		// Undoes the binding, the receiver registration and the timer task set up in
		// onActivityCreated.
		getActivity().unbindService(serviceConnection);
		getActivity().unregisterReceiver(receiver);
		timerTask.cancel();
		super.onDestroy();
	}
	/**
	 * position is read when the dialog opens, and that item is the one deleted on confirm.
	 */
	public void showCancelDialog(final int position) {
		final DownloadInfo downloadInfo = downloadingInfos.get(position);
		// The left button only closes the dialog; the right one deletes the entry captured above
		// through delDownlaodTask.
		new DialogUtils(getActivity(),2,"您确定要删除下载文件吗？",new String[]{"取消","确认"},false,new OnDialogListener(){

			@Override
			public void onLeftButton() {
				super.onLeftButton();
			}
			@Override
			public void onRightButton() {
				super.onRightButton();
				String handoutId = downloadInfo.getHandoutId();
				delDownlaodTask(handoutId);

			}
		});
	}
	
	/**
	 * Picks the next entry, resets the service through the binder, records the entry as the polled
	 * download and starts the service with its handout id and URL. If no entry qualifies, nothing
	 * happens.
	 */
	protected void startNextTask() {
		DownloadInfo dwonloadInfo = getNextDownloadId();
		if(dwonloadInfo == null) {
			return ;
		}
		Log.v("DownloadHandoutService", "startNextTask -- HandoutURL :: "+dwonloadInfo.getHandoutURL());

		binder.resetDowloadService();
		currentDownloadId = dwonloadInfo.getHandoutId();
		Intent service = new Intent(getActivity(), DownloadHandoutService.class);
		service.putExtra("handoutId", (String)currentDownloadId);
		service.putExtra("downloadUrl", dwonloadInfo.getHandoutURL());
		getActivity().startService(service);

	}


	/**
	 * If the entry is the active download, it is cancelled and the next task started before its
	 * file and record are removed; the refresh then drops it from view.
	 */
	public void delDownlaodTask(String handoutId) {
		if(!binder.isStop() && handoutId.equals(currentDownloadId)) {
			binder.cancel();
			startNextTask();
		}
		MediaUtil.delHandoutFile(handoutId);
		DataSetHandout.removeDownloadInfo(handoutId);
		notfiyDataRefresh();
	}


	/**
	 * A priority entry stored in ExamApplication wins and is cleared, so it is used once;
	 * otherwise the first status-100 entry in list order is chosen. An empty list returns null and
	 * leaves any priority entry in place.
	 */
	private DownloadInfo getNextDownloadId() {
		DownloadInfo dwonloadInfo = null;
		if(!downloadingInfos.isEmpty()) {
			if(ExamApplication.getHandoutPriorityDownload() == null) {
				for(int i = 0; i < downloadingInfos.size(); i++) {
					DownloadInfo downloadInfo = downloadingInfos.get(i);
					if(downloadInfo.getStatus() == 100) {
						dwonloadInfo = downloadInfo;
						break;
					}
				}
				if(dwonloadInfo != null) {
					Log.v("DownloadedHandoutService","getNextDownloadId（） = "+dwonloadInfo.getHandoutId());
				}
				
				return dwonloadInfo;
			}
			dwonloadInfo = ExamApplication.getHandoutPriorityDownload();
			Log.v("DownloadHandoutService","getNextDownloadId PriDownload= "+dwonloadInfo);
			ExamApplication.setHandoutPriorityDownload(null);
		}
		return dwonloadInfo;
	}

	/**
	 * Changes the stored record found by handout id, not the displayed list; callers follow with
	 * notfiyDataRefresh so the list picks up the change. An unknown id changes nothing.
	 */
	private void updateDownloadInfoByStatus(int status, String handoutId) {
		DownloadInfo downloadInfo = DataSetHandout.getDownloadInfo(handoutId);
		if(downloadInfo != null) {
			downloadInfo.setStatus(status);
			DataSetHandout.updateDownloadInfo(downloadInfo);
		}
	}

	/**
	 * Edit-mode flag: while true, rows show a checkbox and a row click toggles its selection.
	 */
	private boolean bBianji;
	public void notifySetChangeBianji(boolean b) {
		bBianji = b;
		mShipingDownloadAdapter.notifyDataSetChanged();
	}
	/**
	 * Handles service broadcasts: it tracks the reported handout id, clears it on status 200 so
	 * the timer re-reads it from the binder, rebuilds the list and shows a toast for three SDK
	 * error codes.
	 */
	private class DownloadedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent.getStringExtra("handoutId") != null) {
				currentDownloadId = (String)intent.getStringExtra("handoutId");
			}
			
			int downloadStatus= intent.getIntExtra("status", -1);
			Log.v("DownloadedReceiver", "downloadStatus = "+downloadStatus);
			if(downloadStatus == 200) {
				currentDownloadId=null;
			}
			notfiyDataRefresh();
			int errorCode = intent.getIntExtra("errorCode", -1);
			if(errorCode == ErrorCode.DOWNLOAD_RESPONSECODE_ERROR.Value()) {
				Toast.makeText(context, "网络异常，请检查", Toast.LENGTH_SHORT).show();
			} else if(errorCode == ErrorCode.DOWNLOAD_RESULT_FAIL.Value()) {
				Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
			} else if(errorCode == ErrorCode.DOWNLOAD_AUTH_VERIFY_FAIL.Value()) {
				Toast.makeText(context, "下载失败，请检查帐户信息", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Reads the downloadingInfos field on every call, so it follows each list replacement.
	 */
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
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			final ViewHolder viewHolder; 
			
			// Holder pattern: a new row looks up its views once and stores them in its tag, while
			// a recycled row reuses them; every view state below must therefore be set on both
			// paths.
			if(convertView ==null){

				convertView = inflater.inflate(R.layout.adapter_shiping_download_item, null);
				viewHolder  = new ViewHolder();
				
				viewHolder.tvName           = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tvDownloadSize   = (TextView) convertView.findViewById(R.id.tv_download_size);	
				viewHolder.tvDownloadState  = (ColorTextView) convertView.findViewById(R.id.tv_download_state);		
				viewHolder.progress         = (ProgressBar) convertView.findViewById(R.id.progress);							
				viewHolder.btnDownload      = (ColorTextView) convertView.findViewById(R.id.btn_download);
				viewHolder.imCheckSelect    = (ColorImageView) convertView.findViewById(R.id.im_check_select);	 
				viewHolder.tvBtnBuy = (TextView) convertView.findViewById(R.id.btn_buy);
				viewHolder.state = (ColorTextView) convertView.findViewById(R.id.state);
				
			
				convertView.setTag(viewHolder);
				
			}else{
				viewHolder  = (ViewHolder) convertView.getTag();
			}
			
			final DownloadInfo downloadInfo = downloadingInfos.get(position);
			viewHolder.tvName.setText(downloadInfo.getName());
			viewHolder.tvDownloadState.setText(downloadInfo.getStatusInfo());
			viewHolder.tvName.setText(downloadInfo.getName());
			viewHolder.progress.setProgress(downloadInfo.getProgress());
			// Finished (400) rows hide the progress bar and show the total size from
			// ParamsUtil.byteTo; other rows show the service's progress text.
			if (downloadInfo.getStatus() == 400) {
				viewHolder.progress.setVisibility(View.GONE);
				viewHolder.tvDownloadState.setVisibility(View.GONE);
				viewHolder.tvDownloadSize.setText(ParamsUtil.byteTo(downloadInfo.getChapterSize()));
			} else {
				viewHolder.progress.setVisibility(View.VISIBLE);
				viewHolder.tvDownloadState.setVisibility(View.VISIBLE);
				viewHolder.tvDownloadSize.setText(downloadInfo.getProgressText());
			}
			if (downloadInfo.isSelectState()) {

				viewHolder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_pre);
	 		} else {
				viewHolder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_nor);
			}
			viewHolder.handoutId = downloadInfo.getHandoutId();
			// The same holder may later be rebound to another entry, which is why handoutId is
			// stored on it for setProgress to check.
			progressCache.put(downloadInfo.getHandoutId(), new SoftReference<ViewHolder>(viewHolder));
			viewHolder.state.setVisibility(View.GONE);
			// status: 100 waiting, 200 downloading, 300 paused, 400 finished
			if(isAdded()) {
				if(downloadInfo.getStatus() == 100) {
					viewHolder.btnDownload.setDrawRight(R.attr.chapter_wait);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
				} else if(downloadInfo.getStatus() == 200) {
					viewHolder.btnDownload.setDrawRight(R.attr.chapter_download);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng);
					viewHolder.state.setVisibility(View.VISIBLE);
					// "-1" means less than 2 s have passed since the last sample and is shown as
					// 0k/s; setProgress shares the same sample state, so either caller can use up
					// a window.
					String speed = getNetSpeed();
					if(!"-1".equals(speed)) {
						viewHolder.state.setText(speed);
					} else {
						viewHolder.state.setText("0k/s");
					}
				} else if(downloadInfo.getStatus() == 300) {
					viewHolder.btnDownload.setDrawRight(R.attr.chapter_pause);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
				} else if(downloadInfo.getStatus() == 400) {
					viewHolder.btnDownload.setDrawRight(R.attr.new_chapter_see_icon);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
				} else {
					viewHolder.btnDownload.setDrawRight(R.attr.chapter_download);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng);
				}
			}
			// Edit mode hides the action, state and buy views and shows the checkbox.
			if(bBianji){
				viewHolder.imCheckSelect.setVisibility(View.VISIBLE);
				viewHolder.btnDownload.setVisibility(View.INVISIBLE);
				viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
				viewHolder.tvBtnBuy.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.imCheckSelect.setVisibility(View.GONE);
				// A finished entry for which LocalDataOut has lecture data under its parent site
				// id shows the buy button instead of the action button.
				if (downloadInfo.getStatus() == 400&&LocalDataOut.getInstance().hasLectureData(downloadInfo.getParentSiteId()+"")) {
					viewHolder.btnDownload.setVisibility(View.INVISIBLE);
					viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
					viewHolder.tvBtnBuy.setVisibility(View.VISIBLE);
					viewHolder.tvDownloadState.setTextColor(Color.parseColor("#ffffff"));
					viewHolder.tvDownloadState.setText("已过期");
				

				} else {
					viewHolder.btnDownload.setVisibility(View.VISIBLE);
					if (downloadInfo.getStatus() == 400) {
						viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
					} else {
						viewHolder.tvDownloadState.setVisibility(View.VISIBLE);
					}
					
					viewHolder.tvBtnBuy.setVisibility(View.INVISIBLE);
					viewHolder.tvDownloadState.setTextColor(Color.parseColor("#666666"));
					viewHolder.tvDownloadState.setText(downloadInfo.getStatusInfo());
				}
			}
			
			// Listeners are reset on every bind because a recycled row must act on the entry it
			// now shows, captured here as downloadInfo and position.
			viewHolder.tvBtnBuy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Started from the activity, so the result for code 273 reaches the activity's
					// onActivityResult, not this fragment's.
					Intent intent = new Intent(getActivity(), SecurePayInfo2Activity.class);
					intent.putExtra("ExamSiteId", downloadInfo.getParentSiteId());
					intent.putExtra("chapterType", false);
					getActivity().startActivityForResult(intent, 273);
					getActivity().overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
				
				}
			});
			
			// The checkbox, and the row in edit mode, flip the in-memory selection flag; the host
			// then recounts selections for its delete control.
			viewHolder.imCheckSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					downloadInfo.setSelectState(!downloadInfo.isSelectState());
					notifyDataSetChanged();
					((ChapterDownloadActivity)getActivity()).refreshSelectDelViewState();
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(bBianji){
						downloadInfo.setSelectState(!downloadInfo.isSelectState());
						notifyDataSetChanged();
						((ChapterDownloadActivity)getActivity()).refreshSelectDelViewState();
					}
				}
			});
			viewHolder.btnDownload.setOnClickListener(new View.OnClickListener() { // 下载,再点播放

						@Override
						public void onClick(View v) {
							// Waiting entry: the active download is paused and set back to 100,
							// and this entry is marked 200 and stored as priority, so
							// startNextTask starts it ahead of the queue.
							if (downloadInfo.getStatus() == 100) {
								binder.pause();
								ExamApplication.setHandoutPriorityDownload(downloadInfo);
								Log.v("DownloadHandoutService", "handleStatus--- status= "+ binder.getDownloadStatus());
								updateDownloadInfoByStatus(100, binder.getHandoutId());
								updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
								notfiyDataRefresh();
								startNextTask();
							} else if (downloadInfo.getStatus() == 200) {
								// Downloading entry: the binder's current handout is stored as
								// 300, then startNextTask moves on to a priority entry or the
								// first waiting one.
								binder.pause();
								Log.v("DownloadHandoutService", "handleStatus--- status= "+ binder.getDownloadStatus());
								updateDownloadInfoByStatus(300, binder.getHandoutId());
								notfiyDataRefresh();
								startNextTask();
							} else if (downloadInfo.getStatus() == 300) {
								Log.v("DownloadHandoutService", "handleStatus--- status= "+ binder.getDownloadStatus());
								// Paused entry: while the service is downloading it is queued as
								// 100; otherwise it is marked 200, made priority and started. The
								// last else branch applies the same rule to any other status.
								if (binder.getDownloadStatus() == 200) {
									updateDownloadInfoByStatus(
											100, downloadInfo.getHandoutId());
									notfiyDataRefresh();
								} else {
									updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
									notfiyDataRefresh();
									ExamApplication.setHandoutPriorityDownload(downloadInfo);
									startNextTask();
								}
							} else if (downloadInfo.getStatus() == 400) {
								
								// Opening a finished handout needs read-storage permission;
								// without it, PermissionsActivity is started with request code 0
								// and nothing opens.
								String PERMISSIONS[] = {Manifest.permission.READ_EXTERNAL_STORAGE};
								PermissionsChecker mPermissionsChecker = new PermissionsChecker(getActivity());
								boolean lacksStorage = mPermissionsChecker.lacksPermissions(PERMISSIONS);
								if(lacksStorage) {
									PermissionsActivity.startActivityForResult(getActivity(), 0, PERMISSIONS);
								} else {
									// Entries with a chapter course id open ChapterWebViewActivity
									// with the whole visible list and its size under request code
									// 546; other entries open HandoutLookActivity with their URL,
									// PDF URL, id and name.
									if (downloadInfo.getChapterCourseId() != 0) {
										Intent intent = new Intent(getActivity(), ChapterWebViewActivity.class);
										intent.putParcelableArrayListExtra("CCDownloadInfoList", downloadingInfos);
										intent.putExtra("siteId",downloadInfo.getSiteId()+"");
										Bundle bundle = new Bundle();
										bundle.putSerializable("PreDownloadInfo", null);
										bundle.putSerializable("NextDownloadInfo", null);
										intent.putExtra("PreHandoutCount", 0);
										intent.putExtra("ToatalHandoutCount", downloadingInfos.size());
										intent.putExtras(bundle);
										getActivity().startActivityForResult(intent, 546);
										getActivity().overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
									} else {
										Intent initHandout = new Intent(getActivity(), HandoutLookActivity.class);
										initHandout.putExtra("HandloutUrl", downloadInfo.getHandoutURL());
										initHandout.putExtra("LecturePdfUrl", downloadInfo.getPdfUrl());
										initHandout.putExtra("LectureId", downloadInfo.getHandoutId());
										initHandout.putExtra("Tittle", downloadInfo.getName());
										startActivity(initHandout);
									}
								}
							} else {
								Log.v("DownloadHandoutService", "handleStatus--- status= "+ binder.getDownloadStatus());
								if (binder.getDownloadStatus() == 200) {
									updateDownloadInfoByStatus(
											100, downloadInfo.getHandoutId());
									notfiyDataRefresh();
								} else {
									updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
									notfiyDataRefresh();
									ExamApplication.setHandoutPriorityDownload(downloadInfo);
									startNextTask();
								}
							}
						}
					});


			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Returning false leaves the long press unconsumed, so the row's click
					// listener can still run on release.
					showCancelDialog(position);
					return false;
				}
			});
		
			return convertView;
		}
	}
	/**
	 * Views of one row, plus the handout id the row was last bound to.
	 */
	class ViewHolder {
		TextView	tvName;
		TextView	tvDownloadSize;
		ColorTextView tvDownloadState;
		ColorImageView imCheckSelect;
		ProgressBar progress;
		ColorTextView btnDownload;
		TextView tvBtnBuy;
		
		ColorTextView state;
		String handoutId;
	}
	
	/**
	 * Updates one row without redrawing the list. The cached holder is used only if it still
	 * exists and still shows this handout id; otherwise nothing changes until the next getView.
	 */
	protected void setProgress(DownloadInfo downloadInfo) {
		Log.v("progress", "downloadInfo.getHandoutId() = " + downloadInfo.getHandoutId());
		SoftReference<ViewHolder> softProgressBar = progressCache.get(downloadInfo.getHandoutId());
		if(softProgressBar != null) {
			ViewHolder viewHolder = softProgressBar.get();
			if(viewHolder != null && downloadInfo.getHandoutId().equals(viewHolder.handoutId)) {
				viewHolder.progress.setProgress(downloadInfo.getProgress());
				viewHolder.tvDownloadSize.setText(downloadInfo.getProgressText());
				
				String speed = getNetSpeed();
				if("-1".equals(speed)) {
					viewHolder.state.setText("0k/s");
				} else {
					viewHolder.state.setText(speed);
				}
				
			}
		}
	}
	/**
	 * Counts entries whose selection flag is set; a null or empty list gives 0.
	 */
	public int getDelNumber() {
		int DelNumber = 0;
		if (downloadingInfos==null||downloadingInfos.isEmpty()) {
			DelNumber = 0;
		} else {
			for(int i=0;i<downloadingInfos.size();i++){
				DownloadInfo downloadInfo = downloadingInfos.get(i);
				if(downloadInfo.isSelectState()){
					DelNumber++;
				}
			}
		}
		return DelNumber;
	}
// 下面为下载状态改变
	public boolean isSlelctAll() {
		// True for a null or empty list, or when every entry is selected, for example 3 entries
		// with 3 selected.
		return downloadingInfos == null || downloadingInfos.isEmpty() ||downloadingInfos.size()<=getDelNumber();
	}
	/**
	 * Summarises statuses for the host's pause/start controls. dlLeft holds when any entry waits
	 * or downloads; dlRight holds when any entry is paused or when some entry waits and none
	 * downloads. Both give 3, only dlLeft gives 2, only dlRight gives 1 and neither gives 0.
	 * Examples: downloading plus paused gives 3, only downloading gives 2, only paused gives 1,
	 * empty gives 0.
	 */
	public int getViewState() {

		int viewState = -1;
		boolean  hasTaskPause= false;  
		boolean  hasTaskDownload = false; 
		boolean  hasTaskWait = false;  
		boolean  dlLeft = false;
		boolean  dlRight = false;
		if(downloadingInfos==null||downloadingInfos.isEmpty()){
			 hasTaskPause= false; 
			 hasTaskDownload = false; 
			hasTaskWait = false; 
		}else{
			for(int i=0;i<downloadingInfos.size();i++){
				DownloadInfo downloadInfo = downloadingInfos.get(i);
				Log.v("refreshPauseStartViewState", "i = "+i+",size = "+downloadingInfos.size()+",downloadInfo.getStatus() = "+downloadInfo.getStatus());
				if(downloadInfo.getStatus()==300){
					hasTaskPause = true;
				}
				if(downloadInfo.getStatus()==200){
					hasTaskDownload = true;
				}
				if(downloadInfo.getStatus()==100){
					hasTaskWait = true;
				}
				
			}
		}
			
		dlLeft = hasTaskWait||hasTaskDownload;
		dlRight = hasTaskPause||hasTaskWait&&!hasTaskDownload;
		
		if(dlLeft&&dlRight){
			viewState = 3;
		}else if(!dlLeft&&!dlRight){
			viewState = 0;
		}else if(dlLeft&&!dlRight){
			viewState = 2;
		}else if(!dlLeft&&dlRight){
			viewState = 1;
		}
		
		
		return viewState;
	}

	/**
	 * Marks every stored entry as waiting and refreshes, then starts the first task only when the
	 * service status is not 200.
	 */
	public void notifyAllTaskDownload() {
		DataSetHandout.updateAllDownloadWait();
		notfiyDataRefresh();
		if (binder.getDownloadStatus() != 200) {
			Log.v("DownloadedReceiver","getDownloadStatus -- No Download:启动第一个wait的任务");
			startNextTask();
		}
	}
	/**
	 * Pauses the service before marking every stored entry paused, then refreshes.
	 */
	public void notifyAllTaskPause() {
		binder.pause();
		DataSetHandout.updateAllDownloadPause();
		notfiyDataRefresh();
	}

	/**
	 * Deletes each selected entry's file and record, and cancels the active download if it is
	 * among them. Data is saved once after the loop. The next task starts only after the refresh,
	 * so deleted entries can no longer be picked. A broadcast then asks another list to reload.
	 */
	public void delSelectItem() {
		boolean cancelled = false;
		for(int i=0;i<downloadingInfos.size();i++){
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			if(downloadInfo.isSelectState()){
				String handoutId = downloadInfo.getHandoutId();
				MediaUtil.delHandoutFile(handoutId);
				DataSetHandout.removeDownloadInfo(handoutId);
				if(!binder.isStop() && handoutId.equals(currentDownloadId)) {
					binder.cancel();
					cancelled = true;
				}
			}
		}
			DataSetHandout.saveData();
			
			notfiyDataRefresh();
			if(cancelled) {
				startNextTask();
			}
			getActivity().sendBroadcast(new Intent("com.solvito.zhukuai.tiku.chapter.folder.notifyKJlist"));
	}

	/**
	 * Flags are set only on the entries currently displayed.
	 */
	public void selectAllItem() {
		for(int i=0;i<downloadingInfos.size();i++){
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			downloadInfo.setSelectState(true);
		}
		mShipingDownloadAdapter.notifyDataSetChanged();
		
	}

	public boolean isEmptyData() {
		return downloadingInfos == null || downloadingInfos.size() == 0;
	}
	public void cancelAllItem() {
		for(int i=0;i<downloadingInfos.size();i++){
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			downloadInfo.setSelectState(false);
		}
		mShipingDownloadAdapter.notifyDataSetChanged();
	}
	public void refreshJiangyiAdapter() {
		mShipingDownloadAdapter.notifyDataSetChanged();
	}
	
	

	/**
	 * The id becomes the Subject filter used by notfiyDataRefresh.
	 */
	public JiangyiDownloadFragment (int id){

		Subject = id;
		
	}
	/**
	 * Sample state for getNetSpeed; both fields start at 0.
	 */
	private	long lastTotalRxBytes = 0;
	private	long lastTimeStamp = 0;
	/**
	 * Returns the device-wide received total in whole kilobytes, or 0 when per-app traffic stats
	 * are unsupported.
	 */
	private long getTotalRxBytes() {

		return TrafficStats.getUidRxBytes(getActivity().getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0L
				: (TrafficStats.getTotalRxBytes() / 1024);
	}

	/**
	 * Returns a speed only when at least 2000 ms have passed since the last sample, else "-1".
	 * Example: 5120 more KB over 2500 ms gives 1000 * 5120 / 2500 = 2048 KB/s, which is above
	 * 1024, so "2.00M/s"; 1000 KB over 2000 ms gives "500 k/s".
	 */
	private String getNetSpeed() {

		String netSpeed = "-1";
		long nowTotalRxBytes = getTotalRxBytes();
		long nowTimeStamp =System.currentTimeMillis();
		if (nowTimeStamp - lastTimeStamp>=2000) {

			long spaceTime = nowTimeStamp - lastTimeStamp;
			long speed = 1000 * (nowTotalRxBytes - lastTotalRxBytes) / spaceTime;// 毫秒转换
			lastTimeStamp = nowTimeStamp;
			lastTotalRxBytes = nowTotalRxBytes;

			if (speed > 1024) {
				float speedm = (float) speed / 1024;
				DecimalFormat f = new DecimalFormat("0.00");
				netSpeed = f.format(speedm) + "M" + "/s";
			} else {
				netSpeed = speed + " k" + "/s";
			}
		}

		
		return netSpeed;
	}
}
