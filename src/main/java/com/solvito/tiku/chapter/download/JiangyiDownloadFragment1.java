/*
 * Lists downloaded handouts kept in DataSetHandout and lets the user open, queue, pause, buy or
 * delete them while driving DownloadHandoutService. notfiyDataRefresh rebuilds downloadingInfos
 * from the store, redraws the adapter and asks the host ChapterDownloadActivity1 to refresh its
 * buttons. The service is reached two ways: through the bound binder for pause, cancel and status,
 * and through startService intents that name the next handout. The handler copies binder progress
 * into the matching entry and writes it into the row found in progressCache, while
 * DownloadedReceiver tracks currentDownloadId from service broadcasts. onCreateView must run
 * before onActivityCreated, because initData needs list and mLinEmpty. binder stays null until
 * onServiceConnected runs.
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
 * Several paths cast getActivity() to ChapterDownloadActivity1, so this fragment only works inside
 * that activity.
 */
@SuppressLint("ValidFragment")
public class JiangyiDownloadFragment1 extends Fragment {
	private MyPullToRefreshListView list;
	/**
	 * Stays null until initData, and notfiyDataRefresh swaps in a new list each time. The adapter
	 * and helpers read the field on every call, so they always see the latest list.
	 */
	private ArrayList<DownloadInfo> downloadingInfos = null;

	private int Subject;
	private ShipingDownloadAdapter mShipingDownloadAdapter;

	/**
	 * Each row's buttons act on status codes: 100 waiting, 200 downloading, 300 paused and 400
	 * downloaded, matching the checks in getViewState.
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
			// The id is just the position, so it does not stay tied to an entry across refreshes.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				// Uses the inflater saved in onCreateView, with no parent, so rows only exist
				// after onCreateView has run.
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

			// Final so the click listeners below capture the entry bound now. A recycled row gets
			// new listeners on its next bind.
			final DownloadInfo downloadInfo = downloadingInfos.get(position);
			// The bar stays hidden here, although setProgress still writes progress values into
			// it.
			viewHolder.progress.setVisibility(View.GONE);
			viewHolder.tvName.setText(downloadInfo.getName());
			viewHolder.tvDownloadState.setText(downloadInfo.getStatusInfo());
			viewHolder.tvName.setText(downloadInfo.getName());

			// A downloaded entry shows its total size formatted by ParamsUtil.byteTo. Any other
			// status shows the progress text instead.
			if (downloadInfo.getStatus() == 400) {
				viewHolder.tvDownloadState.setVisibility(View.GONE);
				viewHolder.tvDownloadSize.setText(ParamsUtil.byteTo(downloadInfo.getChapterSize()));
			} else {
				viewHolder.tvDownloadState.setVisibility(View.VISIBLE);
				viewHolder.tvDownloadSize.setText(downloadInfo.getProgressText());
			}

			if (downloadInfo.isSelectState()) {
				viewHolder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_pre);
			} else {
				viewHolder.imCheckSelect.setImageRes(R.attr.new_secure_pay_select_nor);
			}
			// 将viewholder存入map，以便取出
			progressCache.put(downloadInfo.getHandoutId(), new SoftReference<ViewHolder>(viewHolder));

			// The icon and colour updates run only while the fragment is attached. Status picks
			// the right-hand icon: wait for 100, download for 200, pause for 300, view for 400,
			// and the download icon for any other value.
			if (isAdded()) {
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

			// In batch-delete mode only the check box is shown. The download button, state text
			// and buy button are hidden, and the row click toggles selection.
			if (bBianji) {
				viewHolder.imCheckSelect.setVisibility(View.VISIBLE);
				viewHolder.btnDownload.setVisibility(View.INVISIBLE);
				viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
				viewHolder.tvBtnBuy.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.imCheckSelect.setVisibility(View.GONE);

				// A downloaded entry whose parent site id has lecture data in LocalDataOut shows
				// the buy button and the text 已过期 instead of the open button.
				if (downloadInfo.getStatus() == 400 && LocalDataOut.getInstance().hasLectureData("" + downloadInfo.getParentSiteId())) {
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
			// The activity starts the pay screen with request code 273, so the result goes to the
			// activity's onActivityResult, not this fragment's.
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

			// Toggles selection, redraws every row and lets the host update its delete button and
			// count, which come from getDelNumber.
			viewHolder.imCheckSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (downloadInfo.isSelectState()) {
						downloadInfo.setSelectState(false);
					} else {
						downloadInfo.setSelectState(true);
					}
					notifyDataSetChanged();

					((ChapterDownloadActivity1) getActivity()).refreshSelectDelViewState();
				}
			});

			// Outside batch-delete mode a row tap does nothing. Only the download button acts
			// then.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bBianji) {
						if (downloadInfo.isSelectState()) {
							downloadInfo.setSelectState(false);
						} else {
							downloadInfo.setSelectState(true);
						}
						notifyDataSetChanged();

						((ChapterDownloadActivity1) getActivity()).refreshSelectDelViewState();
					}
				}
			});

			// Each branch changes statuses in DataSetHandout first. notfiyDataRefresh then reloads
			// the list, and startNextTask hands the service its next handout where needed.
			viewHolder.btnDownload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Queue jump: the running download is paused and set back to waiting (100),
					// and this entry becomes the priority entry marked 200, so startNextTask picks
					// it first.
					if (downloadInfo.getStatus() == 100) {// 更改自身状态为下载
						binder.pause();
						ExamApplication.setHandoutPriorityDownload(downloadInfo);
						Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus());
						updateDownloadInfoByStatus(100, binder.getHandoutId());
						updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
						notfiyDataRefresh();
						startNextTask();
					} else if (downloadInfo.getStatus() == 200) {// 将自身暂停
						binder.pause();
						Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus());
						updateDownloadInfoByStatus(300, binder.getHandoutId());
						notfiyDataRefresh();
						// 暂停此课件并启动下载下一个课件
						startNextTask();
					} else if (downloadInfo.getStatus() == 300) {// 将自身设置为等待下载
						Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus());
						if (binder.getDownloadStatus() != 200) {
							updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
							notfiyDataRefresh();
							ExamApplication.setHandoutPriorityDownload(downloadInfo);
							startNextTask();// 启动下载下一个课件
						} else {
							updateDownloadInfoByStatus(100, downloadInfo.getHandoutId());
							notfiyDataRefresh();
						}
					} else if (downloadInfo.getStatus() == 400) { // 查看已下载课件

						// A non-zero chapter course id opens the web view with the whole list and
						// no previous or next entry. For example, 3 listed entries give
						// ToatalHandoutCount 3. Otherwise the plain handout viewer opens with the
						// entry's URLs, id and title.
						if (downloadInfo.getChapterCourseId() != 0) {
							Intent intent = new Intent(getActivity(), ChapterWebViewActivity.class);
							intent.putParcelableArrayListExtra("CCDownloadInfoList", downloadingInfos);
							intent.putExtra("siteId", "" + downloadInfo.getSiteId());

							Bundle bundle = new Bundle();
							bundle.putSerializable("PreDownloadInfo", null);
							bundle.putSerializable("NextDownloadInfo", null);
							intent.putExtra("PreHandoutCount", 0);
							intent.putExtra("ToatalHandoutCount", downloadingInfos.size());
							intent.putExtras(bundle);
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
					} else {// 其他状态：开始下载或等待下载
						Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus());
						if (binder.getDownloadStatus() != 200) {// 直接启动下载，不需要等待
							updateDownloadInfoByStatus(200, downloadInfo.getHandoutId());
							notfiyDataRefresh();
							ExamApplication.setHandoutPriorityDownload(downloadInfo);
							startNextTask();// 启动下载下一个课件
						} else {// 将自身设置为等待下载
							updateDownloadInfoByStatus(100, downloadInfo.getHandoutId());
							notfiyDataRefresh();
						}
					}

				}
			});

			// Returns false, so the long click is reported as not consumed.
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

	/**
	 * The framework recreates fragments through this constructor, and then Subject keeps its
	 * default of 0.
	 */
	public JiangyiDownloadFragment1() {
		super();
	}

	/**
	 * Subject is only set when the fragment is built in code with this constructor.
	 */
	public JiangyiDownloadFragment1(int subjectId) {
		super();
		Subject = subjectId;
	}

	private LinearLayout mLinEmpty;
	/** 批量删除中 */
	private boolean bBianji;

	/**
	 * Kept so the same intent is used when binding in bindServer.
	 */
	private Intent service;
	private DownloadHandoutService.DownloadBinder binder;

	private LayoutInflater inflater;
	/**
	 * Built when the fragment is constructed, so messages run on that thread's looper. msg.obj
	 * must be a String handout id, or the cast fails.
	 */
	private Handler handler = new Handler() {
		// Index in downloadingInfos of the handout in the latest message, or -1 when no entry
		// matches.
		private int currentPosition = -1;

		// The last progress value applied, used to drop repeated values.
		private int currentProgress = 0;

		@Override
		public void handleMessage(Message msg) {
			String videoId = (String) msg.obj;
			if (videoId == null || downloadingInfos.isEmpty()) {
				return;
			}
			this.resetHandlingVideoId(videoId);
			int progress = binder.getProgress();
			// A progress of 0, or no entry matching the id, skips the update; a repeated value is also
			// dropped so an unchanged percentage does not trigger another save.
			if (progress > 0 && currentPosition != -1) {
				if (this.currentProgress == progress) {
					return;
				} else {
					this.currentProgress = progress;
					if (currentPosition >= downloadingInfos.size()) {
						return;
					}
					// Removing and re-adding at the same index keeps the order. For example,
					// progress 42 for the entry at index 2 is saved through DataSetHandout and
					// written into its cached row.
					DownloadInfo downloadInfo = downloadingInfos.remove(currentPosition);
					downloadInfo.setProgress(binder.getProgress());
					downloadInfo.setProgressText(binder.getProgressText());
					DataSetHandout.updateDownloadInfo(downloadInfo);
					downloadingInfos.add(currentPosition, downloadInfo);
					setProgress(downloadInfo);
				}
			}
			super.handleMessage(msg);
		}

		// currentPosition is -1 when no entry matches.
		private void resetHandlingVideoId(String handoutId) {
			currentPosition = -1;
			for (DownloadInfo d : downloadingInfos) {
				if (d.getHandoutId().equals(handoutId)) {
					// indexOf returns the first element equal to d, which is this element's
					// position unless an earlier one compares equal.
					currentPosition = downloadingInfos.indexOf(d);
					break;
				}
			}
		}

	};

	/**
	 * Holds a row's views so findViewById runs once per inflated row. setProgress reaches the same
	 * holder through progressCache.
	 */
	class ViewHolder {
		TextView tvName;
		TextView tvDownloadSize;
		ColorTextView tvDownloadState;
		ColorTextView btnDownload;

		ProgressBar progress;
		ColorImageView imCheckSelect;
		TextView tvBtnBuy;
	}

	private ServiceConnection serviceConnection;
	private DownloadedReceiver receiver;

	/**
	 * Id of the handout the service is taken to be downloading. It is seeded from the launch
	 * intent's videoId, set by startNextTask and by broadcasts, and cleared when a broadcast
	 * reports status 200. The delete paths cancel the service only when the deleted id matches it.
	 */
	private String currentDownloadId;

	/**
	 * The receiver is registered before the first refresh, and the bind is requested then too. The
	 * binder arrives later, so early clicks that touch it would fail.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initMember();
		bindServer();
		initData();
	}

	private void initMember() {
		currentDownloadId = getActivity().getIntent().getStringExtra("videoId");
		receiver = new DownloadedReceiver();
		// Registered on the activity and unregistered in onDestroy, so it lives as long as the
		// fragment.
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
		// BIND_AUTO_CREATE creates the service if it is not running yet.
		getActivity().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The adapter is attached before the list is loaded. notfiyDataRefresh then fills
	 * downloadingInfos and shows or hides the empty view.
	 */
	private void initData() {
		mShipingDownloadAdapter = new ShipingDownloadAdapter();
		downloadingInfos = new ArrayList<DownloadInfo>();
		list.setAdapter(mShipingDownloadAdapter);

		notfiyDataRefresh();
	}

	/**
	 * Always replaces the list instead of clearing it, so lists handed out earlier, such as the
	 * one put into an intent, keep their old contents.
	 */
	private void notfiyDataRefresh() {
		downloadingInfos = new ArrayList<DownloadInfo>();
		List<DownloadInfo> downloadInfos = DataSetHandout.getDownloadInfos();
		Log.v("jiangyiDownloadFragment", "downloadInfos = " + downloadInfos.size());
		for (DownloadInfo downloadInfo : downloadInfos) {
			// Only downloaded entries with subject id -1 are kept. For statuses 200, 400, 400 with
			// subject ids -1, 5, -1, only the third entry is listed.
			if (downloadInfo.getStatus() == 400 && downloadInfo.getSubjectId() == -1) {
				downloadingInfos.add(downloadInfo);
			}
		}
		mShipingDownloadAdapter.notifyDataSetChanged();

		// 刷新全部开始暂停按钮状态
		((ChapterDownloadActivity1) getActivity()).refreshPauseStartViewState();
		// 刷新选择删除按钮状态
		((ChapterDownloadActivity1) getActivity()).refreshSelectDelViewState();

		// Sent on every refresh, including those caused by service broadcasts.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// Inflated with no parent, so the root's XML layout parameters are not applied.
		View view = inflater.inflate(R.layout.activity_shiping_downloaded, null);
		list = (MyPullToRefreshListView) view.findViewById(R.id.list);
		mLinEmpty = (LinearLayout) view.findViewById(R.id.lin_empty);
		return view;
	}

	/**
	 * Undoes the bind and the registration from onActivityCreated on the same activity.
	 */
	@Override
	public void onDestroy() {
		getActivity().unbindService(serviceConnection);
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Reads the entry at position from the current list when the dialog opens. Only the confirm
	 * button deletes, through delDownlaodTask.
	 */
	public void showCancelDialog(final int position) {
		final String handoutId = downloadingInfos.get(position).getHandoutId();
		new DialogUtils(getActivity(), 2, "您确定要删除下载文件吗？", new String[] { "取消", "确认" }, false, new OnDialogListener() {
			@Override
			public void onLeftButton() {
				super.onLeftButton();
			}

			@Override
			public void onRightButton() {
				super.onRightButton();
				// The handout id was captured when the dialog opened, so a refresh in between does
				// not change which entry is deleted.
				delDownlaodTask(handoutId);
			}

		});
	}

	/**
	 * Does nothing when getNextDownloadId returns null, leaving the service as it is. Otherwise
	 * the binder is reset before the service is started with the handout id and download URL as
	 * extras.
	 */
	protected void startNextTask() {
		DownloadInfo dwonloadInfo = getNextDownloadId();
		if (dwonloadInfo != null) {
			Log.v("DownloadHandoutService", "startNextTask -- HandoutURL :: " + dwonloadInfo.getHandoutURL());

			binder.resetDowloadService();
			this.currentDownloadId = dwonloadInfo.getHandoutId();
			Intent service = new Intent(getActivity(), DownloadHandoutService.class);
			service.putExtra("handoutId", currentDownloadId);
			service.putExtra("downloadUrl", dwonloadInfo.getHandoutURL());

			getActivity().startService(service);
		}
	}

	/**
	 * When the deleted handout is the one the service is running, the download is cancelled and
	 * the next one started before the file and record are removed. The list is then reloaded.
	 */
	public void delDownlaodTask(String handoutId) {
		if (!binder.isStop() && handoutId.equals(currentDownloadId)) {
			binder.cancel();
			startNextTask();// 启动下载下一个课件
		}

		MediaUtil.delHandoutFile(handoutId);
		DataSetHandout.removeDownloadInfo(handoutId);
		notfiyDataRefresh();
	}

	/**
	 * A priority entry set in ExamApplication wins and is cleared, so it is used only once.
	 * Otherwise the first waiting entry (100) in list order is chosen. On an empty list it returns
	 * null and leaves any priority entry in place.
	 */
	private DownloadInfo getNextDownloadId() {
		DownloadInfo PriDownload = null;
		if (!downloadingInfos.isEmpty()) {
			if (ExamApplication.getHandoutPriorityDownload() == null) {
				for (int i = 0; i < downloadingInfos.size(); i++) {
					DownloadInfo downloadInfo = downloadingInfos.get(i);
					if (downloadInfo.getStatus() == 100) {
						PriDownload = downloadInfo;
						break;
					}
				}

				if (PriDownload != null)
					Log.v("DownloadedHandoutService", "getNextDownloadId（） = " + PriDownload.getHandoutId());
			} else {
				PriDownload = ExamApplication.getHandoutPriorityDownload();
				Log.v("DownloadHandoutService", "getNextDownloadId PriDownload= " + PriDownload);

				ExamApplication.setHandoutPriorityDownload(null);
			}
		}

		return PriDownload;
	}

	/**
	 * Every broadcast triggers a full refresh, and known error codes also show a toast.
	 */
	private class DownloadedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getStringExtra("handoutId") != null) {
				currentDownloadId = intent.getStringExtra("handoutId");
			}
			// A missing status reads as -1. Only 200 clears currentDownloadId.
			int downloadStatus = intent.getIntExtra("status", -1);
			Log.v("DownloadedReceiver", "downloadStatus = " + downloadStatus);
			if (downloadStatus == 200) {
				currentDownloadId = null;
			}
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
	 * An unknown handout id is ignored. Otherwise the stored record gets the new status and is
	 * saved.
	 */
	private void updateDownloadInfoByStatus(int status, String handoutId) {
		DownloadInfo downloadInfo = DataSetHandout.getDownloadInfo(handoutId);
		if (downloadInfo != null) {
			downloadInfo.setStatus(status);
			DataSetHandout.updateDownloadInfo(downloadInfo);
		}
	}

	/**
	 * 进入或退出批量删除时调用，根据bBianji刷新列表，显示选择框
	 * 
	 * @param b
	 */
	public void notifySetChangeBianji(boolean b) {
		bBianji = b;
		mShipingDownloadAdapter.notifyDataSetChanged();
	}

	/**
	 * Maps handout id to a soft reference to the row holder. getView fills it and setProgress
	 * reads it, and the garbage collector may empty an entry.
	 */
	private Map<String, SoftReference<ViewHolder>> progressCache = new HashMap<String, SoftReference<ViewHolder>>();

	/**
	 * Updates one row in place without redrawing the list. Nothing happens if the id has no cached
	 * holder or the holder was collected.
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
	 * 选中删除数量
	 * 
	 * @return
	 */
	public int getDelNumber() {
		// Returns 0 for a null or empty list. Otherwise it counts entries whose select flag is
		// set.
		int DelNumber = 0;

		if (downloadingInfos == null || downloadingInfos.isEmpty()) {
			return 0;
		}

		for (int i = 0; i < downloadingInfos.size(); i++) {
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			if (downloadInfo.isSelectState() == true) {
				DelNumber++;
			}
		}
		return DelNumber;
	}

	/**
	 * 是否已选中全部条目
	 * 
	 * @return
	 */
	public boolean isSlelctAll() {
		// An empty list counts as all selected. Otherwise it is true once the selected count
		// reaches the list size, for example 3 of 3.
		if (downloadingInfos == null || downloadingInfos.isEmpty()) {
			return true;
		}

		if (downloadingInfos.size() <= getDelNumber()) {
			return true;
		}

		return false;
	}

	/**
	 * 计算全部开始暂停按钮状态
	 */
	public int getViewState() {
		int mViewState = -1;

		boolean hasTaskWait = false;
		boolean hasTaskDownload = false;
		boolean hasTaskPause = false;
		boolean dlLeft = false;
		boolean dlRight = false;

		if (downloadingInfos == null || downloadingInfos.isEmpty()) {
			hasTaskPause = false;
			hasTaskDownload = false;
			hasTaskWait = false;
		} else {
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
		}

		if (hasTaskWait || hasTaskDownload) {
			dlLeft = true;
		}

		if (hasTaskPause || (hasTaskWait && !hasTaskDownload)) {
			dlRight = true;
		}

		if (dlLeft && dlRight) {
			mViewState = 3;
		} else if (!dlLeft && !dlRight) {
			mViewState = 0;
		} else if (dlLeft && !dlRight) {
			mViewState = 2;
		} else if (!dlLeft && dlRight) {
			mViewState = 1;
		}

		return mViewState;
	}

	/**
	 * 全部开始下载
	 */
	public void notifyAllTaskDownload() {

		// Every stored download is marked waiting first. The service is only started when it is
		// not already downloading (status 200), so a running download goes on.
		DataSetHandout.updateAllDownloadWait();
		notfiyDataRefresh();

		// 如果当前没有任务在下载
		if (binder.getDownloadStatus() != 200) {
			Log.v("DownloadedReceiver", "getDownloadStatus -- No Download:启动第一个await的任务");
			startNextTask();
		}

	}

	/**
	 * 全部暂停
	 */
	public void notifyAllTaskPause() {

		// The service pauses before the store marks every download paused, so the next refresh
		// shows the paused state.
		binder.pause();
		DataSetHandout.updateAllDownloadPause();
		notfiyDataRefresh();
	}

	/**
	 * 删除选中的条目
	 */
	public void delSelectItem() {
		// The list itself is not changed inside the loop, so the indices stay valid. The store is
		// saved once at the end, then the list reloads and the chapter folder list is told to
		// refresh.
		for (int i = 0; i < downloadingInfos.size(); i++) {
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			if (downloadInfo.isSelectState()) {
				String handoutId = downloadInfo.getHandoutId();
				MediaUtil.delHandoutFile(handoutId);
				DataSetHandout.removeDownloadInfo(handoutId);

				if (!binder.isStop() && handoutId.equals(currentDownloadId)) {
					binder.cancel();
					startNextTask();// 启动下载下一个课件
				}
			}
		}
		DataSetHandout.saveData();
		notfiyDataRefresh();
		// 刷新目录页已下载
		getActivity().sendBroadcast(new Intent("com.solvito.zhukuai.tiku.chapter.folder.notifyKJlist"));
	}

	/**
	 * 选中全部条目
	 */
	public void selectAllItem() {
		// Marks every listed entry and redraws. The host's delete button is not refreshed here.
		for (int i = 0; i < downloadingInfos.size(); i++) {
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			downloadInfo.setSelectState(true);
		}
		mShipingDownloadAdapter.notifyDataSetChanged();
	}

	/**
	 * Also true before initData has created the list.
	 */
	public boolean isEmptyData() {
		return downloadingInfos == null || downloadingInfos.size() == 0;
	}

	/**
	 * 清空选择
	 */
	public void cancelAllItem() {
		for (int i = 0; i < downloadingInfos.size(); i++) {
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			downloadInfo.setSelectState(false);
		}
		mShipingDownloadAdapter.notifyDataSetChanged();
	}

	/**
	 * Redraws rows from the current list without reloading from DataSetHandout.
	 */
	public void refreshJiangyiAdapter() {
		mShipingDownloadAdapter.notifyDataSetChanged();
	}

}
