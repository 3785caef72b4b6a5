/*
 * Shows the handout download queue and drives the download service through a bound binder. Records
 * come from DataSetHandout and only those with status other than 400 and subject id -2 are kept in
 * downloadingInfos. A one-second timer posts the service's current id to the handler on the main
 * thread; the handler copies the binder's progress into the matching record and pushes it to the
 * visible row through progressCache. Row buttons and the bulk methods rewrite statuses in
 * DataSetHandout, rebuild the list, and call startNextTask, which starts the service on the next
 * chosen record. The host activity must be a ChapterDownloadActivity2, and onCreateView must run
 * before onActivityCreated because the list and empty view are created there.
 */
package com.solvito.tiku.chapter.download;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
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
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.chapter.util.LocalDataOut;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.chapter.util.ParamsUtil;
import com.solvito.tiku.live.vod.HandoutLookActivity;
import com.solvito.wantiku.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The lint suppression covers the constructor that takes a subject; a fragment the system
 * recreates goes through the no-argument constructor, which leaves Subject at 0.
 */
@SuppressLint("ValidFragment")
public class JiangyiDownloadFragment22 extends Fragment{
 
	private MyPullToRefreshListView list;
	/** 下载正在排队的队列 */
	private ArrayList<DownloadInfo> downloadingInfos = null;
	private int Subject;
	private LayoutInflater inflater;
	private ShipingDownloadAdapter mShipingDownloadAdapter;
	/** 是否是编辑状态 */
	private boolean bBianji;
	
	public JiangyiDownloadFragment22() {
		super();
	}

	public JiangyiDownloadFragment22(int subject) {
		super();
		this.Subject = subject;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initMember();
		bindServer();
		initData();
	}
	
	
	
	/****************************下载service**********************************/
	private Intent service;
	/**
	 * Stays null until onServiceConnected; click handlers and bulk methods call it without a null
	 * check, so they assume the service is already connected.
	 */
	private DownloadHandoutService.DownloadBinder binder;
	/**
	 * Scheduled in initMember with no delay and a one-second period.
	 */
	private Timer timter = new Timer();
	/**
	 * Id the service is believed to be working on; it is set from the launching intent, from
	 * broadcasts and from startNextTask, and cleared by a status 200 broadcast so that the timer
	 * reads it again from the binder.
	 */
	private String currentDownloadId;
	
	/**
	 * Maps a handout id to the holder last bound for that id, so progress ticks can update one row
	 * without rebinding the whole list.
	 */
	private Map<String, SoftReference<ViewHolder>> progressCache = new HashMap<String, SoftReference<ViewHolder>>();

	
	/**
	 * Created on the thread that builds the fragment, so handleMessage runs there and may touch
	 * the list and the views that the timer thread must not touch.
	 */
	private Handler handler = new Handler(){
		// Index in downloadingInfos of the row that matches the current id; -1 when no row
		// matches.
		private int currentPosition = -1;
		// Last progress value written; a tick with the same value is skipped. It is shared by all
		// ids, so after a switch to a new id with the same value, nothing is written until the
		// value changes.
		private int currentProgress = 0 ;
		public void handleMessage(android.os.Message msg) {
			String videoId = (String)msg.obj;
			if(videoId == null || downloadingInfos.isEmpty()){
				return;
			}
			

			resetHandlingVideoId(videoId);
			int progress = binder.getProgress();
			// A zero or negative progress, or an id with no row, leaves the record and the row
			// unchanged.
			if(progress <= 0 || currentPosition == -1)
				return;
			if(currentProgress == progress)
				return;
			currentProgress = progress;
			// Guards against a list that shrank between the index lookup and this point.
			if(currentPosition >= downloadingInfos.size()){
				return;
			}
			// Remove and re-add at the same index keeps the row order while the updated object is
			// written back through DataSetHandout.
			DownloadInfo downloadInfo = downloadingInfos.remove(currentPosition);
			downloadInfo.setProgress(binder.getProgress());
			downloadInfo.setProgressText(binder.getProgressText());
			DataSetHandout.updateDownloadInfo(downloadInfo);
			downloadingInfos.add(currentPosition, downloadInfo);
			setProgress(downloadInfo);
			super.handleMessage(msg);
		}

		// The first record whose handout id equals the given id wins; equals is called on the
		// stored id, so a record with a null id would throw here.
		private void resetHandlingVideoId(String handoutId) {
			currentPosition = -1;
			for (DownloadInfo d : downloadingInfos) {
				if(d.getHandoutId().equals(handoutId)){
					currentPosition = downloadingInfos.indexOf(d);
					break;
				}
			}
		};
	};
	
	/**
	 * Runs on the Timer's own thread and only reads fields and posts a message; every list and
	 * view update happens in the handler.
	 */
	private TimerTask timerTask = new TimerTask() {
		
		@Override
		public void run() {
			if(binder == null || binder.isStop())
				return;
			// When no id is known yet, the service's own current id is used; if that is also null,
			// the tick is dropped.
			if(currentDownloadId == null)
				currentDownloadId = binder.getHandoutId();
			if(currentDownloadId == null )
				return;
			if(downloadingInfos.isEmpty())
				return;
			
			Message msg = new Message();
			msg.obj = currentDownloadId;
			handler.sendMessage(msg);
			
		}
	};
	
	private void initMember(){
		// An id passed in the launching intent under "videoId" becomes the starting current id
		// before any broadcast arrives.
		currentDownloadId = getActivity().getIntent().getStringExtra("videoId");
		timter.schedule(timerTask, 0, 1000);
		receiver = new DownloadedReceiver();
		// The receiver is registered here and unregistered in onDestroy, so the two must stay
		// paired.
		getActivity().registerReceiver(receiver, new IntentFilter("handout.service.downloading"));
	}
	
	private ServiceConnection serviceConnection ;
	private void bindServer(){
		service = new Intent(getActivity(), DownloadHandoutService.class);
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.i("service disconnected", "" + name);
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				binder = (DownloadHandoutService.DownloadBinder) service;
			}
		};
		// BIND_AUTO_CREATE creates the service if it is not running; the binder arrives later
		// through onServiceConnected.
		getActivity().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initData() {
		// The adapter and an empty list exist before the adapter is attached, so getCount never
		// sees a null list.
		mShipingDownloadAdapter = new ShipingDownloadAdapter();
		downloadingInfos = new ArrayList<DownloadInfo>();
		list.setAdapter(mShipingDownloadAdapter);
	
		notfiyDataRefresh();
	 }
    
    /**
	 * 通知刷新数据
	 */
	private void notfiyDataRefresh() {
		// Rebuilds the list from the stored records: with status 300 and subject id -2 a record is
		// kept, while status 400 or any other subject id drops it.
		downloadingInfos = new ArrayList<DownloadInfo>();
		List<DownloadInfo> downloadInfos = DataSetHandout.getDownloadInfos();
		Log.v("jiangyiDownloadFragment","downloadInfos = "+downloadInfos.size());
		for (DownloadInfo downloadInfo : downloadInfos) {
			if (downloadInfo.getStatus() != 400&&downloadInfo.getSubjectId()==-2) {
				downloadingInfos.add(downloadInfo);
			}
		}
		
		// After the list changes, the adapter, the host activity's pause/start and select/delete
		// controls, and the "chapter.chapter.start" broadcast with flag 1 are all updated so they
		// match the new list.
		mShipingDownloadAdapter.notifyDataSetChanged();
		// 设置全部开始/暂停按钮显示
		((ChapterDownloadActivity2)getActivity()).refreshPauseStartViewState();
		((ChapterDownloadActivity2)getActivity()).refreshSelectDelViewState();
		Intent intent = new Intent("chapter.chapter.start");
		intent.putExtra("flag", 1);
		getActivity().sendBroadcast(intent);
		// The empty view shows only when the filtered list has no records.
		if(downloadingInfos.size() == 0 ){
			mLinEmpty.setVisibility(View.VISIBLE);
		}else{
			mLinEmpty.setVisibility(View.GONE);
		}
	}

	/*************************************************************************/

	private LinearLayout mLinEmpty;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// Inflated without a parent, so layout params of the root come from the layout file alone.
		View view = inflater.inflate(R.layout.activity_shiping_downloaded, null);
		list = (MyPullToRefreshListView)view.findViewById(R.id.list);
		mLinEmpty = (LinearLayout)view.findViewById(R.id.lin_empty);
		return view;
	}
	
	@Override
    public void onDestroy() {
		// The service is unbound and the receiver removed before the task is cancelled; a message
		// that is already queued can still reach the handler after this.
		getActivity().unbindService(serviceConnection);
		getActivity().unregisterReceiver(receiver);
		timerTask.cancel();
        super.onDestroy();
    }
	
	/**
	 * Every callback reads downloadingInfos at call time, so a list swapped in by
	 * notfiyDataRefresh is seen after notifyDataSetChanged.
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
			ViewHolder viewHolder  = null;
			// A new row gets a holder stored as its tag; a recycled row reuses that holder, so
			// every view field below must be set on each call.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.adapter_shiping_download_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
				viewHolder.tvDownloadSize = (TextView)convertView.findViewById(R.id.tv_download_size);
				viewHolder.tvDownloadState = (ColorTextView)convertView.findViewById(R.id.tv_download_state);
				viewHolder.progress = (ProgressBar)convertView.findViewById(R.id.progress);
				viewHolder.btnDownload = (ColorTextView)convertView.findViewById(R.id.btn_download);
				viewHolder.imCheckSelect  = (ColorImageView)convertView.findViewById(R.id.im_check_select);
				viewHolder.tvBtnBuy  = (TextView)convertView.findViewById(R.id.btn_buy);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final DownloadInfo downloadInfo = downloadingInfos.get(position);
			viewHolder.tvName.setText(downloadInfo.getName());
			viewHolder.tvDownloadState.setText(downloadInfo.getStatusInfo());
			viewHolder.tvName.setText(downloadInfo.getName());
			viewHolder.progress.setProgress(downloadInfo.getProgress());
			
			// Status 400 rows show a size from getChapterSize() times 1024.0 passed to byteToKb;
			// other rows show the service's progress text.
			if(downloadInfo.getStatus() == 400){
				viewHolder.tvDownloadState.setVisibility(View.GONE);
				viewHolder.tvDownloadSize.setText(ParamsUtil.byteToKb(downloadInfo.getChapterSize()* 1024.0)+" K");
			}else{
				viewHolder.tvDownloadState.setVisibility(View.VISIBLE);
				viewHolder.tvDownloadSize.setText(downloadInfo.getProgressText());
			}
			if(downloadInfo.isSelectState()){
				viewHolder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_pre);
			}else{
				viewHolder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_nor);
			}
			// In edit mode only the check box stays visible, so the row's action buttons cannot be
			// pressed while selecting.
			if(bBianji){
				viewHolder.imCheckSelect.setVisibility(View.VISIBLE);
				viewHolder.btnDownload.setVisibility(View.INVISIBLE);
				viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
				viewHolder.tvBtnBuy.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.imCheckSelect.setVisibility(View.GONE);
				// A status 400 record whose parent site has local lecture data shows the buy
				// button and hides the action button.
				if(downloadInfo.getStatus() == 400 && LocalDataOut.getInstance().hasLectureData(downloadInfo.getParentSiteId()+"")){
					viewHolder.btnDownload.setVisibility(View.INVISIBLE);
					viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
					viewHolder.tvBtnBuy.setVisibility(View.VISIBLE);
					viewHolder.tvDownloadState.setTextColor(Color.parseColor("#ffffff"));
					viewHolder.tvDownloadState.setText("已过期");
				}else{
					viewHolder.btnDownload.setVisibility(View.VISIBLE);
					if(downloadInfo.getStatus() == 400){
						viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
					}else
					viewHolder.tvDownloadState.setVisibility(View.VISIBLE);
					viewHolder.tvBtnBuy.setVisibility(View.INVISIBLE);
					viewHolder.tvDownloadState.setTextColor(Color.parseColor("#666666"));
					viewHolder.tvDownloadState.setText(downloadInfo.getStatusInfo());
				}
				
			}
			// Soft references let holders of recycled or discarded rows be collected; a recycled
			// holder is overwritten under the new row's id, and the old id may still point to it,
			// so the holder keeps the id it shows.
			viewHolder.handoutId = downloadInfo.getHandoutId();
			progressCache.put(downloadInfo.getHandoutId(), new SoftReference<ViewHolder>(viewHolder));
			
			// Attribute-based styling is applied only while the fragment is attached to its
			// activity.
			if(JiangyiDownloadFragment22.this.isAdded()){
				if(downloadInfo.getStatus() == 100){
					viewHolder.btnDownload.setDrawRight(R.attr.chapter_wait);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
				}else if(downloadInfo.getStatus() == 200){
					viewHolder.btnDownload.setDrawRight(R.attr.chapter_download);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng);
				}else if(downloadInfo.getStatus() == 300){
					viewHolder.btnDownload.setDrawRight(R.attr.chapter_pause);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
				}else if(downloadInfo.getStatus() == 400){
					viewHolder.btnDownload.setDrawRight(R.attr.new_chapter_see_icon);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
				}else{
					viewHolder.btnDownload.setDrawRight(R.attr.chapter_download);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng);
				}
			}

			
			viewHolder.tvBtnBuy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 Intent intent = new Intent(getActivity(), SecurePayInfo2Activity.class);
		    		 intent.putExtra("ExamSiteId", downloadInfo.getParentSiteId());
		    		 intent.putExtra("chapterType", false);
		    		 // Started on the activity with request code 273, so the result goes to the
		    		 // activity, not to this fragment's onActivityResult.
		    		 getActivity().startActivityForResult(intent, 273);
		    		 getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			});
			
			viewHolder.imCheckSelect.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					downloadInfo.setSelectState(!downloadInfo.isSelectState());
					notifyDataSetChanged();
					((ChapterDownloadActivity2)getActivity()).refreshSelectDelViewState();
					
				}
			});
			
			// A tap on the row only toggles selection in edit mode; outside it, the tap does
			// nothing.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(bBianji){
						downloadInfo.setSelectState(!downloadInfo.isSelectState());
						notifyDataSetChanged();
						((ChapterDownloadActivity2)getActivity()).refreshSelectDelViewState();
					}
					
				}
			});
			
			viewHolder.btnDownload.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The service is paused and this record is set as the one-shot priority; the
					// paused handout goes back to 100, this one goes to 200, and startNextTask
					// then picks the priority record.
					if(downloadInfo.getStatus() == 100){
						//点击等待可优先处理
						binder.pause();
						ExamApplication.setHandoutPriorityDownload(downloadInfo);
						Log.v("DownloadHandoutService","handleStatus--- status= " + binder.getDownloadStatus());
						updateDownloadInfoByStatus(100, binder.getHandoutId());
						updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
						notfiyDataRefresh();
						startNextTask();
					
					}else if(downloadInfo.getStatus() == 200){
						// Status 300 is written to the binder's current handout, which may differ
						// from this row's record.
						binder.pause();
						Log.v("DownloadHandoutService","handleStatus--- status= " + binder.getDownloadStatus());
						updateDownloadInfoByStatus(300,binder.getHandoutId());
						notfiyDataRefresh();
						startNextTask();
					}else if(downloadInfo.getStatus() == 300){
						Log.v("DownloadHandoutService","handleStatus--- status= " + binder.getDownloadStatus());
						// If the service is not at 200 this record starts at once as priority;
						// otherwise it is set to 100 and waits. The refresh comes before
						// startNextTask because getNextDownloadId returns null on an empty list.
						if(binder.getDownloadStatus() != 200){
							updateDownloadInfoByStatus(200,downloadInfo.getHandoutId());
							notfiyDataRefresh();
							ExamApplication.setHandoutPriorityDownload(downloadInfo);
							startNextTask();
						}else{
							updateDownloadInfoByStatus(100,downloadInfo.getHandoutId());
							notfiyDataRefresh();
						}
					
					}else if(downloadInfo.getStatus() == 400){
						// A record with a chapter course id opens the web view with the whole
						// list; one without it opens the handout viewer with its URL, PDF URL, id
						// and name.
						if(downloadInfo.getChapterCourseId() != 0){
							 Intent intent = new Intent(getActivity(), ChapterWebViewActivity.class);
			    			 intent.putParcelableArrayListExtra("CCDownloadInfoList", downloadingInfos);
			    			 intent.putExtra("siteId", (downloadInfo.getSiteId()+""));
			    			 Bundle bundle = new Bundle();
			    			 bundle.putSerializable("PreDownloadInfo", null);
							 bundle.putSerializable("NextDownloadInfo" , null);
							 intent.putExtra("PreHandoutCount", 0);
							 intent.putExtra("ToatalHandoutCount",downloadingInfos.size());
			    			 intent.putExtras(bundle);
			    			 getActivity().startActivityForResult(intent, 546);
			    			 getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
							 	
						}else{
							Intent initHandout = new Intent(getActivity(), HandoutLookActivity.class);
						    initHandout.putExtra("HandloutUrl",downloadInfo.getHandoutURL());
							initHandout.putExtra("LecturePdfUrl",downloadInfo.getPdfUrl());
							initHandout.putExtra("LectureId", downloadInfo.getHandoutId());
							initHandout.putExtra("Tittle", downloadInfo.getName());
							startActivity(initHandout);
						}
						
					}else{
						// Any other status is handled as status 300: start now if the service is
						// not at 200, else wait as 100.
						Log.v("DownloadHandoutService","handleStatus--- status= " + binder.getDownloadStatus());
						if(binder.getDownloadStatus() != 200){
							updateDownloadInfoByStatus(200,downloadInfo.getHandoutId());
							notfiyDataRefresh();
							ExamApplication.setHandoutPriorityDownload(downloadInfo);
							startNextTask();
						}else{
							updateDownloadInfoByStatus(100,downloadInfo.getHandoutId());
							notfiyDataRefresh();
						}
					}
		        	
				}
			});
			
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					showCancelDialog(position);
					// Returning false leaves the long press unconsumed, so the row's click
					// listener can also fire when the finger lifts.
					return false;
				}
			});
			return convertView;
		}
		
	}
	

	class ViewHolder{
		TextView tvName;
		TextView tvDownloadSize;
		ColorTextView tvDownloadState;
		ProgressBar progress;
		ColorTextView btnDownload;
		
		ColorImageView imCheckSelect;
		
		TextView tvBtnBuy ;
		/**
		 * Id the holder currently shows, checked by setProgress because a recycled holder can
		 * still be cached under an earlier id.
		 */
		String handoutId;
	}

	
	private DownloadedReceiver receiver;
	/**
	 * An intent with handoutId "x" and status 200 sets the current id to "x" and then clears it,
	 * so the next timer tick reads the id from the binder again.
	 */
	private class DownloadedReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent.getStringExtra("handoutId") != null){
				currentDownloadId = intent.getStringExtra("handoutId");
			}
			int downloadStatus = intent.getIntExtra("status" , -1);
			Log.v("DownloadedReceiver", "downloadStatus = " + downloadStatus);
			if(downloadStatus == 200){
				currentDownloadId = null;
			}
			
			notfiyDataRefresh();
			
			int errorCode = intent.getIntExtra("errorCode", -1);
			// Only these three error codes show a message; a missing errorCode extra reads as -1
			// and shows nothing.
			if(errorCode == ErrorCode.DOWNLOAD_RESPONSECODE_ERROR.Value()){
				Toast.makeText(context, "网络异常，请检查", Toast.LENGTH_SHORT).show();
			}else if(errorCode == ErrorCode.DOWNLOAD_RESULT_FAIL.Value()){
				Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
			}else if(errorCode == ErrorCode.DOWNLOAD_AUTH_VERIFY_FAIL.Value()){
				Toast.makeText(context, "下载失败，请检查帐户信息", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * The item is captured when the dialog opens, so a refresh before the user confirms does
	 * not change which handout is deleted.
	 */
	public void showCancelDialog(final int position){
		final DownloadInfo downloadInfo = downloadingInfos.get(position);
		// Only the right button deletes; the left button closes the dialog with no change.
		new DialogUtils(getActivity(), 2,"您确定要删除下载文件吗？", new String[]{"取消","确认"}, false, new OnDialogListener() {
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
	 * Does nothing when no next record is found; otherwise it resets the binder and starts the
	 * service with the chosen id and URL, so binder must already be connected.
	 */
	protected void startNextTask() {
		
		DownloadInfo dwonloadInfo =	getNextDownloadId();
		if(dwonloadInfo != null ){
			Log.v("DownloadHandoutService", "startNextTask -- HandoutURL :: "+ dwonloadInfo.getHandoutURL());
			binder.resetDowloadService();
			currentDownloadId = dwonloadInfo.getHandoutId();
			Intent service = new Intent(getActivity(), DownloadHandoutService.class);
			service.putExtra("handoutId", currentDownloadId);
			service.putExtra("downloadUrl",dwonloadInfo.getHandoutURL());
			getActivity().startService(service);
		}
	}
	
	
	public void delDownlaodTask(String handoutId){
		// The running download is cancelled only when this id is the current one; the file and
		// record are removed in either case.
		if(!binder.isStop() && handoutId.equals(currentDownloadId)){
			binder.cancel();
			startNextTask();
		}
		MediaUtil.delHandoutFile(handoutId );
		DataSetHandout.removeDownloadInfo(handoutId );
		notfiyDataRefresh();
	}
	
	/**
	 * A priority record stored in ExamApplication wins and is cleared, so it is used once. Without
	 * one, the first status 100 record in list order is returned: for statuses [300, 100, 100]
	 * that is index 1. An empty list returns null and leaves any priority in place.
	 */
	private DownloadInfo getNextDownloadId(){
		DownloadInfo PriDownload = null;
		if (!downloadingInfos.isEmpty()) {
			
			PriDownload = ExamApplication.getHandoutPriorityDownload();
			if(PriDownload==null){
				for (int i = 0; i < downloadingInfos.size(); i++) {
					DownloadInfo downloadInfo = downloadingInfos.get(i);
					if (downloadInfo.getStatus() == 100) {
						PriDownload = downloadInfo;
						break;
					}

				}
				if(PriDownload!=null) Log.v("DownloadedHandoutService", "getNextDownloadId（） = "+PriDownload.getHandoutId());
				return PriDownload;
			}else{
				Log.v("DownloadHandoutService", "getNextDownloadId PriDownload= " + PriDownload);
				ExamApplication.setHandoutPriorityDownload(null);
			}
			
		} 
		
		return PriDownload;
	}
	
	private void updateDownloadInfoByStatus(int status , String handoutId){
        // An id with no stored record is ignored, so nothing is written for it.
        DownloadInfo downloadInfo  = DataSetHandout.getDownloadInfo(handoutId);
        if(downloadInfo != null){
            downloadInfo.setStatus(status);
            DataSetHandout.updateDownloadInfo(downloadInfo);
        }
    }

	public void notifySetChangeBianji(boolean b) {
		// Only redraws rows; the selection flags of records are left unchanged.
		bBianji = b;
		mShipingDownloadAdapter.notifyDataSetChanged();
	}
	
	protected void setProgress(DownloadInfo downloadInfo) {
		Log.v("progress",
				"downloadInfo.getHandoutId() = "
						+ downloadInfo.getHandoutId());
		SoftReference<ViewHolder> softProgressBar = progressCache
				.get(downloadInfo.getHandoutId());
		if (softProgressBar != null) {
			ViewHolder viewHolder = softProgressBar.get();
			// The holder must still show this id; a recycled holder bound to another row is left
			// alone.
			if (viewHolder != null && downloadInfo.getHandoutId().equals(viewHolder.handoutId)) {
				viewHolder.progress.setProgress(downloadInfo.getProgress());
				viewHolder.tvDownloadSize.setText(downloadInfo
						.getProgressText());

			}
		}
	}

	

	
	public int getDelNumber(){
		int DelNumber = 0;
		// A null or empty list counts as no selection.
		if(downloadingInfos == null || downloadingInfos.isEmpty()){
			DelNumber = 0;
		}else{
			 for(int i =0 ;i<downloadingInfos.size();i++){
					DownloadInfo downloadInfo = downloadingInfos.get(i);
					if(downloadInfo.isSelectState()){
						DelNumber++;
					}
				}
		}
		return DelNumber;
	}
	
	public boolean isSlelctAll() {
		// True for an empty list, so select-all shows as done when there is nothing to select.
		return downloadingInfos == null || downloadingInfos.isEmpty() || downloadingInfos.size() <= getDelNumber();
	}
	
	
	/** 判断按钮状态：0全部暂停状态；1 全部播放状态；2 全部开始状态图标为暂停；3 播放暂停交替状态*/
	public int getViewState(){
		
		
		boolean hasTaskPause = false;
		boolean hasTaskDownload = false;
		boolean hasTaskWait = false;
		
		boolean dlLeft = false;
		boolean dlRight = false;
		
		int viewState = -1;//0全部暂停状态；1 全部播放状态；2 全部开始状态图标为暂停；3 播放暂停交替状态
		if(downloadingInfos == null || downloadingInfos.isEmpty()){
			hasTaskPause = false;
			hasTaskDownload = false;
			hasTaskWait = false;
		}else{
			 for(int i =0 ;i<downloadingInfos.size();i++){
				DownloadInfo downloadInfo = downloadingInfos.get(i);
				Log.v("refreshPauseStartViewState", "i = " + i +",size = "+downloadingInfos.size()+",downloadInfo.getStatus() = "+downloadInfo.getStatus() );
				if(downloadInfo.getStatus() == 300){
					hasTaskPause = true;
				}
				if(downloadInfo.getStatus() == 200){
					hasTaskDownload = true;
				}
				if(downloadInfo.getStatus() == 100){
					hasTaskWait = true;
				}
			}
		}
	
		// dlLeft is set by any 100 or 200 record, and dlRight by any 300 record or by a 100 record
		// with no 200 record. For example [200, 100] gives 2, [300] gives 1, [100] gives 3, and an
		// empty list gives 0.
		if(hasTaskWait || hasTaskDownload){
			dlLeft = true;
		}
		
		if(hasTaskPause ||( hasTaskWait && !hasTaskDownload)){
			dlRight = true;
		}
		
		if(dlLeft && dlRight){
			viewState = 3;
		}else if(!dlLeft && !dlRight){
			viewState = 0;
		}else if(dlLeft && !dlRight){
			viewState = 2;
		}else if(!dlLeft && dlRight){
			viewState = 1;
		}
		
		return viewState;
	}
	

	public void notifyAllTaskDownload() {
		//更新数据库的内容
		DataSetHandout.updateAllDownloadWait();
		notfiyDataRefresh();
		//在没有在下载的情况下手动触发下载
		if(binder.getDownloadStatus() != 200){
			Log.v("DownloadedReceiver", "getDownloadStatus -- No Download:启动第一个await的任务");
			startNextTask();
		}
	}	
	
	public void notifyAllTaskPause() {
		//停止下载
		binder.pause();
		//更新数据库的内容
		DataSetHandout.updateAllDownloadPause();
		notfiyDataRefresh();
	}

	public void delSelectItem() {
		boolean cancelled = false;
		// Each selected record has its file and stored entry removed; the running download is
		// cancelled if it is one of them.
		for(int i =0 ;i<downloadingInfos.size();i++){
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			if(downloadInfo.isSelectState()){
				String handoutId = downloadInfo.getHandoutId();
				MediaUtil.delHandoutFile(handoutId );
				DataSetHandout.removeDownloadInfo(handoutId );
				if(!binder.isStop() && handoutId.equals(currentDownloadId)){
					binder.cancel();
					cancelled = true;
				}
			}
		}
		DataSetHandout.saveData();
		// The list is rebuilt before startNextTask so deleted records cannot be chosen as the next
		// task.
		notfiyDataRefresh();
		if(cancelled){
			startNextTask();
		}
		 
		// Other screens listening for this action can reload their lists after the deletion.
		getActivity().sendBroadcast(new Intent("com.solvito.zhukuai.tiku.chapter.folder.notifyKJlist"));
	}
	
	public void selectAllItem() {
		for(int i =0 ;i<downloadingInfos.size();i++){
			// Sets the flag on each record in the current list, then redraws once.
			downloadingInfos.get(i).setSelectState(true);
		}
		mShipingDownloadAdapter.notifyDataSetChanged();
	}

	public boolean isEmptyData() {
		return downloadingInfos == null || downloadingInfos.size() == 0;
	}

	
	public void cancelAllItem() {
		for(int i =0 ;i<downloadingInfos.size();i++){
			// Clears the flag on each record in the current list, then redraws once.
			downloadingInfos.get(i).setSelectState(false);
		}
		mShipingDownloadAdapter.notifyDataSetChanged();
	}

	public void refreshJiangyiAdapter() {
		// Redraws the rows from the current list without reloading it from DataSetHandout.
		mShipingDownloadAdapter.notifyDataSetChanged();
		
	}
	

	
	
}
