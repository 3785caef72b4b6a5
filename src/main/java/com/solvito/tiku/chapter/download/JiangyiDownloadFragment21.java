/*
 * Shows the handout download queue: stored DownloadInfo records from DataSetHandout are filtered
 * into downloadingInfos and rendered through ShipingDownloadAdapter. A bound
 * DownloadHandoutService binder supplies progress and pause or cancel control, while a new
 * download is started through startService with the handout id and URL. Every status change is
 * written back to DataSetHandout and followed by notfiyDataRefresh, which rebuilds the list and
 * asks ChapterDownloadActivity2 to refresh its buttons. Broadcasts on
 * "handout.service.downloading" trigger those refreshes, and the handler redraws one row's
 * progress through progressCache. The host activity drives edit mode, selection and bulk actions
 * through the public methods.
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

/**
 * The suppression allows the one-argument constructor; a fragment recreated by the system goes
 * through the no-argument one, so Subject is 0 then.
 */
@SuppressLint("ValidFragment")
public class JiangyiDownloadFragment21 extends Fragment {

	/**
	 * Set in onCreateView and given its adapter in initData, which relies on onCreateView having
	 * run first.
	 */
	private MyPullToRefreshListView list;

	/**
	 * Kept from onCreateView so the adapter can inflate rows with it.
	 */
	private LayoutInflater inflater;
	private ShipingDownloadAdapter mShipingDownloadAdapter;
	/**
	 * Registered in initMember and unregistered in onDestroy; the two calls must stay paired.
	 */
	private DownloadedReceiver receiver;
	/**
	 * Id of the handout this fragment treats as downloading: taken from the host intent's
	 * "videoId" extra, replaced by startNextTask and by broadcasts, and cleared on status 400.
	 * Both delete paths compare against it to decide whether to cancel the service.
	 */
	private String currentDownloadId;
	/**
	 * Null until onServiceConnected runs, which happens after bindService returns.
	 */
	private DownloadHandoutService.DownloadBinder binder;
	private ServiceConnection serviceConnection;
	private Intent service;
	private LinearLayout mLinEmpty;
	/**
	 * Replaced by a new list on every notfiyDataRefresh, so indexes and row references from before
	 * a refresh point into the old list.
	 */
	private ArrayList<DownloadInfo> downloadingInfos = null;
	/**
	 * Maps a handout id to the holder last bound for it in getView; soft references let the
	 * holders be collected, after which setProgress simply skips the row.
	 */
	private Map<String, SoftReference<ViewHolder>> progressCache = new HashMap<String, SoftReference<ViewHolder>>();
	/**
	 * Edit mode set by notifySetChangeBianji: rows show check boxes instead of action buttons, and
	 * a row click toggles selection.
	 */
	private boolean bBianji;
	private int Subject;
	@SuppressLint("ValidFragment")
	public JiangyiDownloadFragment21(int Subject) {
		this.Subject = Subject;
	}

	public JiangyiDownloadFragment21() {

	}

	/**
	 * Takes a handout id in msg.obj and copies the binder's current progress into the matching
	 * row. currentPosition and currentProgress persist between messages, and currentProgress is
	 * shared by all ids, so a repeated value such as 42 followed by 42 returns early.
	 */
	private Handler handler = new Handler() {
		private int currentPosition = -1;
		private int currentProgress = 0;

		public void handleMessage(android.os.Message msg) {
			String videoId = (String) msg.obj;
			
			// Messages without an id, or arriving while the list is empty, are dropped before the
			// binder is read.
			if(videoId == null ||  
				    downloadingInfos.isEmpty()) return;
			
			// 重置变量
			resetHandlingVideoId(videoId);
			// 获得progress
			int progress = binder.getProgress();
			
			// Progress 0 is never shown, and -1 means no row matches the id.
			if(progress > 0 && currentPosition != -1){
				// Same value as the previous message: nothing to store or redraw.
				if(currentProgress == progress){
					return;
				}
				currentProgress = progress;
				// 防止越界
				if(currentPosition >= downloadingInfos.size()){
					return;
				}
				// Remove and re-add at the same index keeps the row order while the record is
				// updated and saved through DataSetHandout.
				DownloadInfo downloadInfo = downloadingInfos.remove(currentPosition);
				
				// The binder is read again here, so the stored value can differ from the one
				// compared above if the service moved on in between.
				downloadInfo.setProgress(binder.getProgress());
				downloadInfo.setProgressText(binder.getProgressText());
				DataSetHandout.updateDownloadInfo(downloadInfo);
				
				downloadingInfos.add(currentPosition, downloadInfo);
				
				// Only the cached holder is redrawn instead of calling notifyDataSetChanged, so
				// the whole list is not rebound on every tick.
				setProgress(downloadInfo);
			}
			
			super.handleMessage(msg);
		}
		

		
		// Linear scan for the first row whose handout id equals the given id; currentPosition
		// stays -1 when none matches. indexOf searches the list a second time using
		// DownloadInfo.equals.
		private void resetHandlingVideoId(String handoutId){
			currentPosition = -1;
			for(DownloadInfo d : downloadingInfos){
				if(d.getHandoutId().equals(handoutId)){
					currentPosition = downloadingInfos.indexOf(d);
					break;
				}
			}
		} 
	};

	/**
	 * Order matters: the receiver is registered first, bindServer only requests the binder, and
	 * initData needs the list view created in onCreateView.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initMember();
		bindServer();
		initData();
	}

	private void initMember() {
		// Null when the host intent has no "videoId" extra.
		currentDownloadId = getActivity().getIntent().getStringExtra("videoId");
		receiver = new DownloadedReceiver();
		getActivity().registerReceiver(receiver, new IntentFilter("handout.service.downloading"));
	}

	private void bindServer() {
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
		// BIND_AUTO_CREATE creates the service if it is not running; binder is assigned later in
		// onServiceConnected.
		getActivity().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Only passes to super; rows start their activities through
	 * getActivity().startActivityForResult, so those results go to the activity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The adapter is attached to an empty list first so getCount works before notfiyDataRefresh
	 * loads the records.
	 */
	private void initData() {
		mShipingDownloadAdapter = new ShipingDownloadAdapter();
		downloadingInfos = new ArrayList<DownloadInfo>();
		list.setAdapter(mShipingDownloadAdapter);
		notfiyDataRefresh();

	}

	/**
	 * Rebuilds downloadingInfos from the store, keeping records whose status is not 400 and whose
	 * subject id is -1. Example: stored records with statuses 100, 400 and 300, all with subject
	 * -1, give two rows, 100 then 300. The host must be a ChapterDownloadActivity2, since both
	 * casts below fail otherwise.
	 */
	private void notfiyDataRefresh() {
		downloadingInfos = new ArrayList<DownloadInfo>();
		List<DownloadInfo> downloadInfos = DataSetHandout.getDownloadInfos();
		Log.v("jiangyiDownloadFragment", "downloadInfos = " + downloadInfos.size());
		for (DownloadInfo downloadInfo : downloadInfos) {
			if (downloadInfo.getStatus() != 400 && downloadInfo.getSubjectId() == -1) {
				downloadingInfos.add(downloadInfo);
			}
		}

		mShipingDownloadAdapter.notifyDataSetChanged();
		((ChapterDownloadActivity2) getActivity()).refreshPauseStartViewState();
		((ChapterDownloadActivity2) getActivity()).refreshSelectDelViewState();
		// Tells other listeners of "chapter.chapter.start" that the list changed, with flag 1.
		Intent intent = new Intent("chapter.chapter.start");
		intent.putExtra("flag", 1);
		getActivity().sendBroadcast(intent);
		// The empty view is shown only when no record passed the filter.
		if (downloadingInfos.size() == 0)
			mLinEmpty.setVisibility(View.VISIBLE);
		else
			mLinEmpty.setVisibility(View.GONE);

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// Inflated without a parent, so the root's layout parameters from XML are not applied.
		View view = inflater.inflate(R.layout.activity_shiping_downloaded, null);
		list = (MyPullToRefreshListView) view.findViewById(R.id.list);
		mLinEmpty = (LinearLayout) view.findViewById(R.id.lin_empty);

		return view;

	}

	/**
	 * Undoes the binding and registration made in onActivityCreated.
	 */
	public void onDestroy() {
		getActivity().unbindService(serviceConnection);
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Reads downloadingInfos on every call, so replacing the list and calling notifyDataSetChanged
	 * is enough to show new data.
	 */
	class ShipingDownloadAdapter extends BaseAdapter {

		public int getCount() {
			return downloadingInfos.size();
		}

		public Object getItem(int position) {
			return downloadingInfos.get(position);
		}

		public long getItemId(int position) {
			// Ids are positions, so they are not stable across refreshes.
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled row reuses its holder from the view tag instead of calling findViewById
			// again.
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

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final DownloadInfo downloadInfo = downloadingInfos.get(position);
			viewHolder.tvName.setText(downloadInfo.getName());
			viewHolder.tvDownloadState.setText(downloadInfo.getStatusInfo());
			viewHolder.tvName.setText(downloadInfo.getName());
			viewHolder.progress.setProgress(downloadInfo.getProgress());
			// Status 400 hides the state text and shows the chapter size passed through byteToKb
			// after multiplying by 1024.0; other statuses show the progress text.
			if (downloadInfo.getStatus() == 400) {
				viewHolder.tvDownloadState.setVisibility(View.GONE);
				viewHolder.tvDownloadSize.setText(ParamsUtil.byteToKb(downloadInfo.getChapterSize() * 1024.0) + " K");
			} else {
				viewHolder.tvDownloadState.setVisibility(View.VISIBLE);
				viewHolder.tvDownloadSize.setText(downloadInfo.getProgressText());
			}
			if (downloadInfo.isSelectState()) {
				viewHolder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_pre);
			} else {
				viewHolder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_nor);
			}
			// In edit mode only the check box stays visible; the state, action and buy views are
			// hidden.
			if (bBianji) {
				viewHolder.imCheckSelect.setVisibility(View.VISIBLE);
				viewHolder.btnDownload.setVisibility(View.INVISIBLE);
				viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
				viewHolder.tvBtnBuy.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.imCheckSelect.setVisibility(View.GONE);
				// A status 400 record with lecture data for its parent site id is shown with the
				// buy button and the expired label in white instead of the action button.
				if (downloadInfo.getStatus() == 400
						&& LocalDataOut.getInstance().hasLectureData(downloadInfo.getParentSiteId() + "")) {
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
			// Registers this holder for the handler's in-place progress updates under the row's
			// handout id.
			progressCache.put(downloadInfo.getHandoutId(), new SoftReference<ViewHolder>(viewHolder));
			// The colored icons and text are applied only while the fragment is attached to its
			// activity.
			if (isAdded()) {
				// Status selects the action icon: 100 wait, 200 download, 300 pause, 400 view; any
				// other status is drawn like 200.
				if (downloadInfo.getStatus() == 100) {
					viewHolder.btnDownload.setDrawRight(R.attr.chapter_wait);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
				} else if (downloadInfo.getStatus() == 200) {
					viewHolder.btnDownload.setDrawRight(R.attr.chapter_download);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng);
				} else if (downloadInfo.getStatus() == 300) {
					viewHolder.btnDownload.setDrawRight(R.attr.chapter_pause);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
				} else if (downloadInfo.getStatus() == 400) {
					viewHolder.btnDownload.setDrawRight(R.attr.new_chapter_see_icon);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
				} else {
					viewHolder.btnDownload.setDrawRight(R.attr.chapter_download);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng);
				}
			}

			// Opens the purchase screen for the parent site id with request code 273, delivered to
			// the activity.
			viewHolder.tvBtnBuy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), SecurePayInfo2Activity.class);
					intent.putExtra("ExamSiteId", downloadInfo.getParentSiteId());
					intent.putExtra("chapterType", false);
					getActivity().startActivityForResult(intent, 273);
					getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			});

			// Flips this record's selection and redraws, then lets the activity update its delete
			// controls.
			viewHolder.imCheckSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					downloadInfo.setSelectState(!downloadInfo.isSelectState());
					notifyDataSetChanged();
					((ChapterDownloadActivity2) getActivity()).refreshSelectDelViewState();
				}
			});

			// Row clicks do nothing outside edit mode.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bBianji) {
						downloadInfo.setSelectState(!downloadInfo.isSelectState());
						notifyDataSetChanged();
						((ChapterDownloadActivity2) getActivity()).refreshSelectDelViewState();
					}
				}
			});

			// Status drives the action. For 100 the running download is paused and set back to
			// 100, this record is set to 200 and made the priority item, so startNextTask picks
			// it. For 200 the running download is paused and set to 300, then the next waiting
			// item starts.
			viewHolder.btnDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (downloadInfo.getStatus() == 100) { // 将等待恢复下载
						binder.pause();
						ExamApplication.setHandoutPriorityDownload(downloadInfo);
						Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus());

						updateDownloadInfoByStatus(100, binder.getHandoutId());
						updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
						notfiyDataRefresh();
						startNextTask();
					} else if (downloadInfo.getStatus() == 200) { // 将暂停
						binder.pause();
						Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus());
						updateDownloadInfoByStatus(300, binder.getHandoutId());
						notfiyDataRefresh();
						startNextTask();
					} else if (downloadInfo.getStatus() == 300) {// 将开始下载
						Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus());
						if (binder.getDownloadStatus() != 200) {
							updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
							notfiyDataRefresh();
							ExamApplication.setHandoutPriorityDownload(downloadInfo);
							startNextTask();
						} else {
							updateDownloadInfoByStatus(100, downloadInfo.getHandoutId());
							notfiyDataRefresh();
						}
					} else if (downloadInfo.getStatus() == 400) { // 下载完了，跳入详情页面
						 // Records with a chapter course id open the chapter web view with the
						 // whole list and request code 546; others open the handout viewer with
						 // its URLs, id and name.
						 if(downloadInfo.getChapterCourseId() != 0){
							Intent intentHand = new Intent(getActivity(), ChapterWebViewActivity.class);
							intentHand.putParcelableArrayListExtra("CCDownloadInfoList", downloadingInfos);
							intentHand.putExtra("siteId", "" + downloadInfo.getSiteId());
							Bundle bundle = new Bundle();
							bundle.putSerializable("PreDownloadInfo", null);
							bundle.putSerializable("NextDownloadInfo", null);
							intentHand.putExtra("PreHandoutCount", 0);
							intentHand.putExtra("ToatalHandoutCount", downloadingInfos.size());
							intentHand.putExtras(bundle);
							getActivity().startActivityForResult(intentHand, 546);
							getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
							
						}else{
							Intent initHandout = new Intent(getActivity(), HandoutLookActivity.class);
							initHandout.putExtra("HandloutUrl", downloadInfo.getHandoutURL());
							initHandout.putExtra("LecturePdfUrl", downloadInfo.getPdfUrl());
							initHandout.putExtra("LectureId", downloadInfo.getHandoutId());
							initHandout.putExtra("Tittle", downloadInfo.getName());
							startActivity(initHandout);
						}
						
					} else {
						Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus());
						if (binder.getDownloadStatus() != 200) {
							updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
							notfiyDataRefresh();
							ExamApplication.setHandoutPriorityDownload(downloadInfo);
							startNextTask();
						} else {
							updateDownloadInfoByStatus(100, downloadInfo.getHandoutId());
							notfiyDataRefresh();
						}
					}
				}
			});
			// Returning false leaves the long click unconsumed.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showCancelDialog(position);
					return false;
				}
			});
			return convertView;
		}
	}

	/** 删除下载确认对话框 **/
	public void showCancelDialog(final int position) {
		final String handoutId = downloadingInfos.get(position).getHandoutId();
		new DialogUtils(getActivity(), 2, "您确定要删除下载文件吗？", new String[] { "取消", "确认" }, false, new OnDialogListener() {
			public void onLeftButton() {
				super.onLeftButton();
			}

			// The handout id is taken when the dialog is shown, so a list refreshed meanwhile
			// does not change which row is deleted.
			public void onRightButton() {
				super.onRightButton();
				delDownlaodTask(handoutId);
			}
		});
	}

	/**
	 * 开始下载任务
	 */
	protected void startNextTask() {
		// Does nothing when getNextDownloadId returns null. Otherwise the service is reset,
		// currentDownloadId is moved to the chosen record, and the service is started with its id
		// and URL.
		DownloadInfo dwonloadInfo = getNextDownloadId();
		if (dwonloadInfo != null) {
			Log.v("DownloadHandoutService", "startNextTask -- HandoutURL :: " + dwonloadInfo.getHandoutURL());

			binder.resetDowloadService();
			currentDownloadId = dwonloadInfo.getHandoutId();
			Intent service = new Intent(getActivity(), DownloadHandoutService.class);
			service.putExtra("handoutId", currentDownloadId);
			service.putExtra("downloadUrl", dwonloadInfo.getHandoutURL());
			getActivity().startService(service);
		}
	}

	/** 删除下载任务 **/
	public void delDownlaodTask(String handoutId) {
		// The service is cancelled only when it is not stopped and the deleted id is the current
		// one; the next task is chosen before this record is removed from the store and list.
		if (!binder.isStop() && handoutId.equals(currentDownloadId)) { // 当前操作对象正为下载中
			binder.cancel();
			startNextTask();
		}
		// File, stored record, then the list refresh, so the refreshed list no longer contains the
		// record.
		MediaUtil.delHandoutFile(handoutId);
		DataSetHandout.removeDownloadInfo(handoutId);
		notfiyDataRefresh();
	}

	/**
	 * Registered for "handout.service.downloading"; every broadcast refreshes the whole list, and
	 * the error code, if present, selects a toast.
	 */
	@SuppressWarnings("unused")
	private class DownloadedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without handoutId leaves the current id as it is. Status 400 then clears
			// it, since the finished item is no longer downloading.
			if (intent.getStringExtra("handoutId") != null)
				currentDownloadId = intent.getStringExtra("handoutId");
			// -1 when the broadcast carries no status.
			int downloadStatus = intent.getIntExtra("status", -1);
			Log.v("DownloadedReceiver", "downloadStatus = " + downloadStatus);
			if (downloadStatus == 400) {
				currentDownloadId = null;
			}
			notfiyDataRefresh();
			// Codes other than the three checked, including the -1 default, show no toast.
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

	/**
	 * Cached row views, also held softly in progressCache for progress updates.
	 */
	class ViewHolder {
		TextView tvName;
		TextView tvDownloadSize;
		ColorTextView tvDownloadState;
		ProgressBar progress;
		ColorImageView imCheckSelect;
		ColorTextView btnDownload;
		TextView tvBtnBuy;
	}

	/**
	 * A priority record set in ExamApplication wins and is cleared, so it is used once. Otherwise
	 * the first row with status 100 in list order is chosen. Example: no priority and rows 300,
	 * 100, 100 give the second row. An empty list returns null and leaves any priority record in
	 * place.
	 */
	private DownloadInfo getNextDownloadId() {
		DownloadInfo PriDownload = null;
		if (!downloadingInfos.isEmpty()) {
			if (ExamApplication.getHandoutPriorityDownload() == null) {
				for (int idx = 0; idx < downloadingInfos.size(); idx++) {
					DownloadInfo downloadInfo = downloadingInfos.get(idx);
					if (downloadInfo.getStatus() == 100) {
						PriDownload = downloadInfo;
						break;
					}
				}
				if (PriDownload != null) {
					Log.v("DownloadedHandoutService", "getNextDownloadId（） = " + PriDownload.getHandoutId());
				}
				return PriDownload;
			} else {
				PriDownload = ExamApplication.getHandoutPriorityDownload();
				Log.v("DownloadHandoutService", "getNextDownloadId PriDownload= " + PriDownload);
				ExamApplication.setHandoutPriorityDownload(null);
			}
		}
		return PriDownload;
	}

	/**
	 * Changes the stored record, not the list row; an unknown id is ignored. The list shows the
	 * change only after notfiyDataRefresh.
	 */
	private void updateDownloadInfoByStatus(int status, String handoutId) {
		DownloadInfo downloadInfo = DataSetHandout.getDownloadInfo(handoutId);
		if (downloadInfo != null) {
			downloadInfo.setStatus(status);
			DataSetHandout.updateDownloadInfo(downloadInfo);
		}
	}

	/**
	 * Redraws all rows so the check boxes and action buttons switch with the new mode.
	 */
	public void notifySetChangeBianji(boolean b) {
		bBianji = b;
		mShipingDownloadAdapter.notifyDataSetChanged();
	}

	/**
	 * Skips silently when no holder was cached for the id or its soft reference was cleared.
	 */
	protected void setProgress(DownloadInfo downloadInfo) {
		Log.v("progress", "downloadInfo.getHandoutId() = " + downloadInfo.getHandoutId());
		SoftReference<ViewHolder> softProgressBar = progressCache.get(downloadInfo.getHandoutId());
		if (softProgressBar != null) {
			ViewHolder viewHolder = softProgressBar.get();
			if (viewHolder != null) {
				viewHolder.progress.setProgress(downloadInfo.getProgress());
				viewHolder.tvDownloadSize.setText(downloadInfo.getProgressText());
			}
		}
	}

	/**
	 * Counts selected rows; 0 for a null or empty list.
	 */
	public int getDelNumber() {
		int DelNumber = 0;
		if (downloadingInfos != null && !downloadingInfos.isEmpty()) {
			for (int idx = 0; idx < downloadingInfos.size(); idx++) {
				DownloadInfo downloadInfo = downloadingInfos.get(idx);
				if (downloadInfo.isSelectState()) {
					DelNumber++;
				}
			}
		} else {
			DelNumber = 0;
		}
		return DelNumber;
	}

	/**
	 * True when the list is null or empty, or when the selected count reaches the size; three rows
	 * with three selected gives true.
	 */
	public boolean isSlelctAll() {
		if (downloadingInfos == null || downloadingInfos.isEmpty() || downloadingInfos.size() <= getDelNumber()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Collects which of statuses 300, 200 and 100 occur, then combines two flags. Example: rows
	 * 100 and 300 set both flags, giving 3; only 200 gives 2; only 300 gives 1; no rows gives 0.
	 */
	public int getViewState() {
		boolean hasTaskPause, hasTaskDownload, hasTaskWait;
		hasTaskPause = false;
		hasTaskDownload = false;
		hasTaskWait = false;
		DownloadInfo downloadInfo;
		int viewState = -1;
		boolean dlLeft, dlRight;
		dlLeft = false;
		dlRight = false;

		if (downloadingInfos != null && !downloadingInfos.isEmpty()) {
			for (int i = 0; i < downloadingInfos.size(); i++) {
				downloadInfo = downloadingInfos.get(i);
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
			hasTaskPause = false;
			hasTaskDownload = false;
			hasTaskWait = false;
		}

		if (hasTaskWait || hasTaskDownload) {
			dlLeft = true;
		}
		// A waiting task with nothing downloading also counts toward the start side.
		if (hasTaskPause || (hasTaskWait && !hasTaskDownload)) {
			dlRight = true;
		}
		if (dlLeft && dlRight) {
			viewState = 3;
		} else if ((!dlLeft) && (!dlRight)) {
			viewState = 0;
		} else if ((dlLeft) && (!dlRight)) {
			viewState = 2;
		} else if ((!dlLeft) && (dlRight)) {
			viewState = 1;
		}
		return viewState; // 暂停开始按钮显示状态: 0 无可操作 1 显示开始 2 显示暂停 3 显示开始暂停
	}

	/**
	 * Marks every stored record as waiting, then starts the first one only when the service is not
	 * already downloading.
	 */
	public void notifyAllTaskDownload() {
		DataSetHandout.updateAllDownloadWait();
		notfiyDataRefresh();
		if (binder.getDownloadStatus() != 200) {
			Log.v("DownloadedReceiver", "getDownloadStatus -- No Download:启动第一个await的任务");
			startNextTask();
		}

	}

	/**
	 * The service is paused before the stored records are marked paused.
	 */
	public void notifyAllTaskPause() {
		binder.pause();
		DataSetHandout.updateAllDownloadPause();
		notfiyDataRefresh();
	}

	/**
	 * The loop only changes stored records and selection-independent state, not downloadingInfos,
	 * so indexes stay valid until the refresh after it. Data is saved once, and the next task is
	 * started after the list is rebuilt.
	 */
	public void delSelectItem() {
		boolean cancelled = false;
		for (int idx = 0; idx < downloadingInfos.size(); idx++) {
			DownloadInfo downloadInfo = downloadingInfos.get(idx);
			if (downloadInfo.isSelectState()) {
				String handoutId = downloadInfo.getHandoutId();
				MediaUtil.delHandoutFile(handoutId);
				DataSetHandout.removeDownloadInfo(handoutId);
				// The next task is chosen only after the loop, once the list has been rebuilt
				// without the rows deleted in this pass.
				if (!binder.isStop() && handoutId.equals(currentDownloadId)) { // 当前操作对象正为下载中
					binder.cancel();
					cancelled = true;
				}
			}
		}
		DataSetHandout.saveData();
		notfiyDataRefresh();
		if (cancelled) {
			startNextTask();
		}
		// Tells the list listening on this action that downloads were removed.
		getActivity().sendBroadcast(new Intent("com.solvito.zhukuai.tiku.chapter.folder.notifyKJlist"));

	}

	/**
	 * Marks every row selected and redraws; the activity's delete controls are not refreshed here.
	 */
	public void selectAllItem() {
		for (int idx = 0; idx < downloadingInfos.size(); idx++) {
			downloadingInfos.get(idx).setSelectState(true);
		}
		mShipingDownloadAdapter.notifyDataSetChanged();
	}

	public boolean isEmptyData() {
		if (downloadingInfos == null || downloadingInfos.size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Clears every row's selection and redraws.
	 */
	public void cancelAllItem() {
		for (int idx = 0; idx < downloadingInfos.size(); idx++) {
			downloadingInfos.get(idx).setSelectState(false);
		}
		mShipingDownloadAdapter.notifyDataSetChanged();
	}

	/**
	 * Redraws rows without reloading records from the store.
	 */
	public void refreshJiangyiAdapter() {
		mShipingDownloadAdapter.notifyDataSetChanged();
	}

}
