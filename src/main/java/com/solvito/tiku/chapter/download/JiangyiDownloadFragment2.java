/*
 * Lists the handouts from DataSetHandout whose status is 400 and whose subject id is -2, and
 * drives their downloads through a bound DownloadHandoutService and its binder. notfiyDataRefresh
 * rebuilds the shared downloadingInfos list, which the adapter, the progress handler and the
 * public query methods all read. It is called after each status change so the rows and the host's
 * buttons match the stored data. A one-second Timer polls the binder for the current handout id
 * and hands it to a Handler, which copies the binder's progress into the matching item and its
 * cached row. A broadcast receiver follows the service's updates, and the host activity must be a
 * ChapterDownloadActivity1 because the fragment casts to it.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The lint suppression is needed because the class declares a constructor that takes an argument.
 */
@SuppressLint("ValidFragment")
public class JiangyiDownloadFragment2 extends Fragment {

	/**
	 * Id of the handout the service is working on. It is seeded from the activity intent's
	 * "videoId" extra, replaced by startNextTask and the receiver, and set to null when the
	 * receiver sees status 200, so the timer then reads it from the binder again.
	 */
	private String currentDownloadId;

	private DownloadedReceiver receiver;

	private ServiceConnection serviceConnection;
	/**
	 * Stays null until onServiceConnected runs. The timer task checks for null before using it.
	 */
	private DownloadHandoutService.DownloadBinder binder;
	private Intent service;
	private MyPullToRefreshListView list;
	private LinearLayout mLinEmpty;

	private ShipingDownloadAdapter mShipingDownloadAdapter;
	private LayoutInflater inflater;
	/**
	 * Replaced with a new list on each refresh rather than cleared. Code that holds the old list
	 * keeps a stale copy, while the adapter reads the field each time and sees the new one.
	 */
	private ArrayList<DownloadInfo> downloadingInfos = null;
	private boolean bBianji; // 当前是否为编辑状态
	private int Subject;//学科ID

	public JiangyiDownloadFragment2() {

	}

	/**
	 * Stores the subject id that is passed in. The no-argument constructor leaves it at 0.
	 */
	public JiangyiDownloadFragment2(int mSubject){

		Subject = mSubject;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The receiver doubles as an "already set up" flag: the timer, the receiver registration
		// and the service binding happen once per instance, while the adapter and list are rebuilt
		// on each call.
		if (receiver == null) {
			initMember();
			bindServer();
		}
		initData();
	}

	private void initMember() {
		currentDownloadId = getActivity().getIntent().getStringExtra("videoId");
		// Starts with no delay and then runs every 1000 ms for as long as the task is not
		// cancelled.
		timter.schedule(timerTask, 0, 1000);
		receiver = new DownloadedReceiver();
		// Only broadcasts with this action reach DownloadedReceiver. It is unregistered in
		// onDestroy.
		getActivity().registerReceiver(receiver, new IntentFilter("handout.service.downloading"));
	}

	private void bindServer() {
		service = new Intent(getActivity(), DownloadHandoutService.class);
		// Binding is asynchronous. The binder field is filled only when the connection callback
		// arrives, not when bindService returns.
		serviceConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.i("service disconnected", name + "");
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				binder = (DownloadHandoutService.DownloadBinder) service;
			}
		};
		// BIND_AUTO_CREATE creates the service if it is not yet running, so the binder exists even
		// before any download has been started.
		getActivity().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	 @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
	private void initData() {
		mShipingDownloadAdapter = new ShipingDownloadAdapter();
		downloadingInfos = new ArrayList<DownloadInfo>();
		// The adapter is attached before the first refresh. It then sees the empty list for one
		// pass and is notified once the filtered list is built.
		list.setAdapter(mShipingDownloadAdapter);
		notfiyDataRefresh();
	}

	private void notfiyDataRefresh() {
		// Reads every stored item and keeps only those matching both tests. For example, an item
		// with status 400 but subject id 5 is left out of the list.
		downloadingInfos = new ArrayList<DownloadInfo>();
		List<DownloadInfo> downloadInfos = DataSetHandout.getDownloadInfos();
		Log.v("jiangyiDownloadFragment", "downloadInfos = " + downloadInfos.size());
		for (DownloadInfo downloadInfo2 : downloadInfos) {
			if (downloadInfo2.getStatus() == 400&&downloadInfo2.getSubjectId()==-2) {
				downloadingInfos.add(downloadInfo2);
			}
		}
		mShipingDownloadAdapter.notifyDataSetChanged();
		((ChapterDownloadActivity1) getActivity()).refreshPauseStartViewState();
		((ChapterDownloadActivity1) getActivity()).refreshSelectDelViewState();

		// Tells other receivers that the list changed, with the extra "flag" set to 1.
		Intent intent = new Intent("chapter.chapter.start");
		intent.putExtra("flag", 1);
		getActivity().sendBroadcast(intent);
		// The empty placeholder is shown only when no item passed the filter.
		if ( downloadingInfos.size() == 0) {
			mLinEmpty.setVisibility(View.VISIBLE);
		} else {
			mLinEmpty.setVisibility(View.GONE);

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.activity_shiping_downloaded, null);
		list = (MyPullToRefreshListView) view.findViewById(R.id.list);
		mLinEmpty = (LinearLayout) view.findViewById(R.id.lin_empty);

		return view;
	}

	@Override
	public void onDestroy() {
		// Undoes the binding, the receiver registration and the timer task made in
		// onActivityCreated, so that no callbacks reach this fragment after it is destroyed.
		getActivity().unbindService(serviceConnection);
		getActivity().unregisterReceiver(receiver);
		timerTask.cancel();
		super.onDestroy();
	}

	private Timer timter = new Timer();
	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			if (binder == null || binder.isStop()) {
				return;
			}
			// When no id is known yet, the binder's current handout id is adopted. From then on
			// that id is polled until something resets it.
			if (currentDownloadId == null) {
				currentDownloadId = binder.getHandoutId();
			}
			if (currentDownloadId != null && !downloadingInfos.isEmpty()) {
				Message msg = new Message();
				msg.obj = currentDownloadId;
				handler.sendMessage(msg);
			}

		}
	};

	/**
	 * Shared by all rows. currentPosition is the index of the row being updated, and
	 * currentProgress is the last progress value written.
	 */
	private Handler handler = new Handler() {
		// 仅在进度发生变化时才更新对应条目的进度条
		private int currentPosition = -1;
		private int currentProgress;

		public void handleMessage(Message msg) {
			String videoId = (String) msg.obj;
			if (videoId == null || downloadingInfos.isEmpty()) {
				return;
			}
			resetHandlingVideoId(videoId);

			int progress = binder.getProgress();
			// Progress 0 and a missing row are skipped. If the binder reports 40 on two ticks in a
			// row, the second tick returns at the equality check and no row is redrawn.
			if (progress > 0 && currentPosition != -1) {
				if (currentProgress == progress) {
					return;
				} else {
					currentProgress = progress;
				}
				// Guards against the list having been rebuilt shorter since the index was found.
				if (currentPosition >= downloadingInfos.size()) {
					return;
				}
				// Removing and re-adding at the same index puts the updated object back in place
				// and keeps the row order. The change is also persisted through DataSetHandout.
				DownloadInfo downloadInfo = downloadingInfos.remove(currentPosition);
				downloadInfo.setProgress(binder.getProgress());
				downloadInfo.setProgressText(binder.getProgressText());
				DataSetHandout.updateDownloadInfo(downloadInfo);
				downloadingInfos.add(currentPosition, downloadInfo);
				// Updates only the cached row views for this handout and does not notify the whole
				// adapter.
				setProgress(downloadInfo);
			}
			super.handleMessage(msg);
		}

		// If no row carries the id, currentPosition is -1, so no row is updated.
		private void resetHandlingVideoId(String handoutId) {
			currentPosition = -1;
			for (Iterator it = downloadingInfos.iterator(); it.hasNext();) {
				DownloadInfo d = (DownloadInfo) it.next();
				if (d.getHandoutId().equals(handoutId)) {
					currentPosition = downloadingInfos.indexOf(d);
					break;

				}

			}
		}

	};

	class ShipingDownloadAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The adapter has no list of its own. Each call reads the fragment's current
			// downloadingInfos.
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
			ViewHolder viewHolder = null;
			// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
			// when a row is first inflated.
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
			// The progress bar is hidden on every bind, even though setProgress still writes to
			// it.
			viewHolder.progress.setVisibility(View.GONE);
			viewHolder.tvName.setText(downloadInfo.getName());
			viewHolder.tvDownloadState.setText(downloadInfo.getStatusInfo());
			viewHolder.tvName.setText(downloadInfo.getName());
			// Status 400 rows show the chapter size formatted by ParamsUtil.byteTo. Other statuses
			// show the progress text and the state label.
			if(downloadInfo.getStatus() == 400){
				viewHolder.tvDownloadState.setVisibility(View.GONE);
				viewHolder.tvDownloadSize.setText(ParamsUtil.byteTo(downloadInfo.getChapterSize()));
			}else{
				viewHolder.tvDownloadState.setVisibility(View.VISIBLE);
				viewHolder.tvDownloadSize.setText(downloadInfo.getProgressText());
			}
			if (downloadInfo.isSelectState()) {
				viewHolder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_pre);
			}else{
				viewHolder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_nor);
			}
			// Maps the handout id to this row's views so that setProgress can update the row
			// directly. The soft reference lets the holder be collected when memory is short.
			progressCache.put(downloadInfo.getHandoutId(), new SoftReference<ViewHolder>(viewHolder));

			// Attribute-based resources are resolved only while the fragment is attached. The
			// status picks the button's right-hand drawable and the state text color.
			if (isAdded()) {
				if (downloadInfo.getStatus() == 100) {
					viewHolder.btnDownload.setDrawRight(R.attr.chapter_wait);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian) ;
				} else if (downloadInfo.getStatus() == 200) {
					viewHolder.btnDownload.setDrawRight(R.attr.chapter_download);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng) ;
				} else if (downloadInfo.getStatus() == 300) {
					viewHolder.btnDownload.setDrawRight(R.attr.chapter_pause);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian) ;
				} else if (downloadInfo.getStatus() == 400) {
					viewHolder.btnDownload.setDrawRight(R.attr.new_chapter_see_icon);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian) ;
				} else {
					viewHolder.btnDownload.setDrawRight(R.attr.chapter_download);
					viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng) ;
				}
			}
			// In edit mode each row shows only its checkbox. The download, state and buy controls
			// are hidden but keep their space.
			if (bBianji) {
				viewHolder.imCheckSelect.setVisibility(View.VISIBLE);
				viewHolder.btnDownload.setVisibility(View.INVISIBLE);
				viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
				viewHolder.tvBtnBuy.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.imCheckSelect.setVisibility(View.GONE);
				// Status 400 items for which LocalDataOut has lecture data under the parent site
				// id show the buy button in place of the download button, with white state text.
				if(downloadInfo.getStatus() == 400 &&  LocalDataOut.getInstance().hasLectureData(""+downloadInfo.getParentSiteId())){
					viewHolder.btnDownload.setVisibility(View.INVISIBLE);
					viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
					viewHolder.tvBtnBuy.setVisibility(View.VISIBLE);
					viewHolder.tvDownloadState.setTextColor(Color.parseColor("#ffffff"));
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
			viewHolder.tvBtnBuy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), SecurePayInfo2Activity.class);
					intent.putExtra("ExamSiteId", downloadInfo.getParentSiteId());
					intent.putExtra("chapterType" , false);
					// Started from the activity, so the result with request code 273 goes to the
					// host activity's onActivityResult, not this fragment's.
					getActivity().startActivityForResult(intent, 273);
					getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			});
			viewHolder.imCheckSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles selection on the shared item object itself. The host then recounts
					// the selection through getDelNumber.
					downloadInfo.setSelectState(!downloadInfo.isSelectState());
					notifyDataSetChanged();
					((ChapterDownloadActivity1) getActivity()).refreshSelectDelViewState();
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A row tap changes selection only in edit mode. Outside edit mode, actions
					// come from the buttons.
					if (bBianji) {
						downloadInfo.setSelectState(!downloadInfo.isSelectState());
						notifyDataSetChanged();
						((ChapterDownloadActivity1) getActivity()).refreshSelectDelViewState();
					}
				}
			});
			viewHolder.btnDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Status 100: the running download is paused and set back to 100, this item is
					// marked 200 and set as the priority item, and startNextTask then picks it
					// because the priority item wins over the list scan.
					if (downloadInfo.getStatus() == 100) {
					binder.pause();
					ExamApplication.setHandoutPriorityDownload(downloadInfo);
					Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus());
					updateDownloadInfoByStatus(100, binder.getHandoutId());
					updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
					notfiyDataRefresh();
					startNextTask();
				} else if (downloadInfo.getStatus() == 200){
					// Status 200: pauses the binder, marks the binder's current handout 300, then
					// lets startNextTask start the first status 100 item or the priority item.
					binder.pause();
					Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus());
					updateDownloadInfoByStatus(300, binder.getHandoutId());
					notfiyDataRefresh();
					startNextTask();
				} else if (downloadInfo.getStatus() == 300){
					Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus());
					// If the service is not at 200, this item is started at once as the priority
					// item. Otherwise it is only marked 100 and waits.
					if (binder.getDownloadStatus() != 200) {
						updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
						notfiyDataRefresh();
						ExamApplication.setHandoutPriorityDownload(downloadInfo);
						startNextTask();
					} else {
						updateDownloadInfoByStatus(100, downloadInfo.getHandoutId());
						notfiyDataRefresh();
					}
				} else if(downloadInfo.getStatus() == 400) {
					// A nonzero chapter course id opens the web viewer with the whole list.
					// Otherwise the handout viewer gets this item's handout URL, PDF URL, id and
					// name.
					if (downloadInfo.getChapterCourseId() != 0) {// 跳转页面
						Intent intent = new Intent(getActivity(), ChapterWebViewActivity.class);
						intent.putParcelableArrayListExtra("CCDownloadInfoList", downloadingInfos);
						intent.putExtra("siteId", "" + downloadInfo.getSiteId());
						Bundle args = new Bundle();
						args.putSerializable("PreDownloadInfo", null);
						args.putSerializable("NextDownloadInfo", null);
						intent.putExtra("PreHandoutCount", 0);
						intent.putExtra("ToatalHandoutCount", downloadingInfos.size());
						intent.putExtras(args);
						getActivity().startActivityForResult(intent, 546);
						getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					} else {
						Intent initHandout = new Intent(getActivity(), HandoutLookActivity.class);
						initHandout.putExtra("HandloutUrl", downloadInfo.getHandoutURL());
						initHandout.putExtra("LecturePdfUrl", downloadInfo.getPdfUrl());
						initHandout.putExtra("LectureId", downloadInfo.getHandoutId());
						initHandout.putExtra("Tittle", downloadInfo.getName());
						startActivity(initHandout);

					}
				}else {
					// Any other status is handled like status 300: start now if the service is not
					// at 200, otherwise queue it as 100.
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

			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showCancelDialog(position);
					// Returning false leaves the long press unconsumed, so the row's click
					// listener can also run when the finger is lifted.
					return false;
				}
			});

			return convertView;
		}
	}

	public void showCancelDialog(final int position) {
		// Throws if the position is no longer inside the current list.
		final String handoutId = downloadingInfos.get(position).getHandoutId();
		new DialogUtils(getActivity(), 2, "您确定要删除下载文件吗？",
				new String[] { "取消", "确认" }, false, new OnDialogListener() {

					@Override
					public void onLeftButton() {
						super.onLeftButton();
					}

					@Override
					public void onRightButton() {
						super.onRightButton();
						// The handout id is read when the dialog opens, so a list change while
						// the dialog was open does not change which item is deleted.
						delDownlaodTask(handoutId);
					}
				});
	}

	class ViewHolder {
		TextView tvName;
		TextView tvDownloadSize;
		ColorTextView tvDownloadState;
		ProgressBar progress;
		TextView  tvBtnBuy;
		ColorTextView btnDownload;
		ColorImageView imCheckSelect;
	}

	/**
	 * Does nothing when getNextDownloadId finds no candidate. Otherwise the binder is reset before
	 * the service is started with the new id and URL, and currentDownloadId follows the new
	 * handout so that the timer polls it.
	 */
	protected void startNextTask() {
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

	public void delDownlaodTask(String handoutId) {
		// The service is cancelled only when this handout is the active one. The file and the
		// stored record are deleted in every case.
		if (!binder.isStop() && handoutId.equals(currentDownloadId)) {
			binder.cancel();
			startNextTask();
		}
		MediaUtil.delHandoutFile(handoutId);
		DataSetHandout.removeDownloadInfo(handoutId);
		notfiyDataRefresh();
	}

	/**
	 * Reacts to the service's broadcasts. It records the reported handout id, rebuilds the list,
	 * and shows a toast for three SDK error codes.
	 */
	private class DownloadedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getStringExtra("handoutId") != null) {
				currentDownloadId = intent.getStringExtra("handoutId");
			}
			// A missing status reads as -1, and a missing error code also reads as -1.
			int downloadStatus = intent.getIntExtra("status", -1);
			Log.v("DownloadedReceiver", "downloadStatus = " + downloadStatus);
			if (downloadStatus == 200) {
				currentDownloadId = null;
			}
			// The list is rebuilt before the error check, so rows show the new state even when the
			// broadcast reports a failure.
			notfiyDataRefresh();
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
	 * The priority item set in ExamApplication wins and is then cleared, so it is used only once.
	 * Without one, the first status 100 item in list order is returned, or null. An empty list
	 * returns null and leaves any priority item in place.
	 */
	private DownloadInfo getNextDownloadId() {
		DownloadInfo PriDownload = null;
		if (!downloadingInfos.isEmpty()) {
			if(ExamApplication.getHandoutPriorityDownload() == null){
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
			}else {
				PriDownload = ExamApplication.getHandoutPriorityDownload();
				Log.v("DownloadHandoutService", "getNextDownloadId PriDownload= " + PriDownload);
				ExamApplication.setHandoutPriorityDownload(null);
				return PriDownload;
			}
		} else {
			return PriDownload;
		}
	}

	/**
	 * Unknown ids are ignored. Known items get the new status and are written back through
	 * DataSetHandout, and the adapter only shows the change after the next refresh.
	 */
	private void updateDownloadInfoByStatus(int status, String handoutId) {
		DownloadInfo downloadInfo = DataSetHandout.getDownloadInfo(handoutId);
		if (downloadInfo != null) {
			downloadInfo.setStatus(status);
			DataSetHandout.updateDownloadInfo(downloadInfo);
		}
	}

	/**
	 * Switches edit mode and redraws the rows without reloading data.
	 */
	public void notifySetChangeBianji(boolean b) {
		bBianji = b;
		mShipingDownloadAdapter.notifyDataSetChanged();
	}

	private Map<String, SoftReference<ViewHolder>> progressCache = new HashMap<String, SoftReference<ViewHolder>>();

	/**
	 * Nothing happens if no row has been bound for this id yet or if the soft reference has been
	 * cleared. The progress then appears on the next bind.
	 */
	protected void setProgress(DownloadInfo downloadInfo) {
		Log.v("progress", "downloadInfo.getHandoutId() = " + downloadInfo.getHandoutId());
		SoftReference<ViewHolder> softProgressBar = (SoftReference<ViewHolder>) progressCache
				.get(downloadInfo.getHandoutId());
		if (softProgressBar != null) {
			ViewHolder viewHolder = softProgressBar.get();
			if (viewHolder != null) {
				viewHolder.progress.setProgress(downloadInfo.getProgress());
				viewHolder.tvDownloadSize.setText(downloadInfo.getProgressText());
			}
		}
	}

	/**
	 * Counts the selected items in the current list and returns 0 for a null or empty list.
	 */
	public int getDelNumber() {
		int DelNumber = 0;
		if (downloadingInfos == null || downloadingInfos.isEmpty()) {
			DelNumber = 0;
		} else {
			for (int i = 0; i < downloadingInfos.size(); i++) {
				DownloadInfo downloadInfo = downloadingInfos.get(i);
				if (downloadInfo.isSelectState()) {
					DelNumber++;
				}
			}
		}
		return DelNumber;
	}

	public boolean isSlelctAll() {
		// An empty list counts as all selected, and so does a list no longer than the selected
		// count. For example, 3 items with 3 selected returns true.
		if (downloadingInfos == null || downloadingInfos.isEmpty() || downloadingInfos.size() <= getDelNumber()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reduces the statuses to a code for the host's buttons. Statuses 100 and 200 set the left
	 * flag. Status 300, or 100 without any 200, sets the right flag.
	 */
	public int getViewState() {
		boolean hasTaskPause = false;
		boolean hasTaskDownload = false;
		boolean hasTaskWait = false;

		boolean dlLeft = false; // 下载中 + 等待
		boolean dlRight = false; // 暂停，或等待且无下载中

		int viewState = -1;
		if (downloadingInfos == null || downloadingInfos.isEmpty()) {
			hasTaskPause = false;
			hasTaskDownload = false;
			hasTaskWait = false;
		} else {
			for (int i = 0; i < downloadingInfos.size(); i++) {
				DownloadInfo downloadInfo = downloadingInfos.get(i);
				Log.v("refreshPauseStartViewState", "i = " + i + ",size = " + downloadingInfos.size()
						+ ",downloadInfo.getStatus() = " + downloadInfo.getStatus());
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

		if (hasTaskWait || hasTaskDownload) {
			dlLeft = true;
		} else {
			dlLeft = false;
		}
		if (hasTaskPause || (hasTaskWait && !hasTaskDownload)) {
			dlRight = true;
		} else {
			dlRight = false;
		}

		// The two flags cover all four cases, so -1 is never returned. For example, a 100 and a
		// 200 give 2, only 100 gives 3, only 300 gives 1, and an empty list gives 0.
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
	 * All stored items are set to waiting through DataSetHandout. A new task is started only if
	 * the service is not already at status 200.
	 */
	public void notifyAllTaskDownload() {
		DataSetHandout.updateAllDownloadWait();
		notfiyDataRefresh();
		if (binder.getDownloadStatus() != 200) {
			Log.v("DownloadedReceiver", "getDownloadStatus -- No Download:启动第一个await的任务");
			startNextTask();
		}
	}

	public void notifyAllTaskPause() {
		// Pauses the service before marking all stored items paused, then refreshes the list.
		binder.pause();
		DataSetHandout.updateAllDownloadPause();
		notfiyDataRefresh();
	}

	public void delSelectItem() {
		// Removing records from DataSetHandout does not change downloadingInfos until the refresh
		// at the end, so the index loop visits every item from the list as it was.
		for (int i = 0; i < downloadingInfos.size(); i++) {
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			if (downloadInfo.isSelectState()) {
				String handoutId = downloadInfo.getHandoutId();
				MediaUtil.delHandoutFile(handoutId);
				DataSetHandout.removeDownloadInfo(handoutId);
				if (!binder.isStop() && handoutId.equals(currentDownloadId)) {
					binder.cancel();
					startNextTask();
				}
			}
		}
		// Saves the data once after all removals, then tells other screens to reload their lists.
		DataSetHandout.saveData();
		notfiyDataRefresh();
		getActivity().sendBroadcast(new Intent("com.solvito.zhukuai.tiku.chapter.folder.notifyKJlist"));
	}

	public void selectAllItem() {
		for (int i = 0; i < downloadingInfos.size(); i++) {
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			// Selection is set on the items in memory only and is not saved.
			downloadInfo.setSelectState(true);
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

	public void cancelAllItem() {
		for (int i = 0; i < downloadingInfos.size(); i++) {
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			downloadInfo.setSelectState(false);
		}
		mShipingDownloadAdapter.notifyDataSetChanged();
	}

	/**
	 * Redraws the rows from the current list without reading DataSetHandout again.
	 */
	public void refreshJiangyiAdapter() {
		mShipingDownloadAdapter.notifyDataSetChanged();

	}

}
