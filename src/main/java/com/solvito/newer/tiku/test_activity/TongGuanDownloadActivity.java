/*
 * Shows the videos passed in the "Videos" extra and manages their downloads through a bound
 * DownloadChapterService. Taps queue new downloads, pause or promote queued ones, or open the
 * player. The edit bar offers pause-all, start-all, select-all and delete. Entries live in
 * DataSetVadio; notfiyDataRefresh rebuilds the on-screen list from it, keeping entries whose
 * chapterCourseId is -10, and resets the buttons. Status 100 entries are the ones queued to run
 * next, 200 means the service is working, 300 is paused, and 400 opens the player. A one-second
 * timer posts the current video id to a main-thread Handler, which copies the binder's progress
 * into the list and adapter, while a broadcast receiver refreshes the list whenever the service
 * reports.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.TongGuanDownloadAdapter;
import com.solvito.newer.tiku.chapter_activity.CCPlayChapterActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.chapter.download.DownloadChapterService;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.chapter.util.ParamsUtil;
import com.solvito.tiku.info.MiJuanVedioInfo;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TongGuanDownloadActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Results of getViewState, read only by refreshPauseStartViewState to decide which of the
	 * pause-all and start-all buttons is enabled.
	 */
	public static final int VIEW_STATE_ENABLE_ALL = 0;
	public static final int VIEW_STATE_ENABLE_PAUSE = 1;
	public static final int VIEW_STATE_ENABLE_Start = 2;
	public static final int VIEW_STATE_ENABLE_NULL = 3;
	/**
	 * 全部
	 * */
	private ColorButton mBtnAllPause;
	private ColorButton mBtnAllStart;
	/**
	 * 选择
	 * */
	private ColorButton mBtnAllSelect;
	private ColorButton mBtnAllDel;
	private LinearLayout mLinControl;
	private RecyclerView mVedioList;
	private TongGuanDownloadAdapter mAdapter;
	/**
	 * Replaced by a new list on every notfiyDataRefresh rather than edited, so the adapter stays
	 * current only because it is handed each new list.
	 */
	private List<DownloadInfo> downloadingInfos;
	private List<MiJuanVedioInfo> mVideos;
	/**
	 * Set when the mobile-network warning is first shown, so the warning appears at most once per
	 * activity instance and later taps off WIFI queue directly.
	 */
	private boolean isFirstWorning;

	private Intent service;
	private ServiceConnection serviceConnection;
	/**
	 * Set asynchronously in onServiceConnected and null before that; the timer task and
	 * AddVadioDownloadTask check for null, while the tap handlers, bulk actions and Handler expect
	 * the connection to be up already.
	 */
	private DownloadChapterService.DownloadBinder binder;
	private boolean isBind;
	private DownloadedReceiver receiver;
	/**
	 * Id of the video the service is taken to be working on: filled from the binder by the timer
	 * when null, from a broadcast's videoId extra, and by startNextTask, and cleared when a
	 * broadcast reports status 200.
	 */
	private String currentDownloadId;
	private RelativeLayout Re_download_btn_state;
	private PermissionsChecker mChecker; // 权限检测器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_tongguandownload);
		setHeadLine(8);
		mChecker = new PermissionsChecker(this);
		setTitle("名师密押视频下载");
		getbtn_right().setText("编辑");
		getbtn_right().setVisibility(View.VISIBLE);
		getbtn_right().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickBianJi();
			}
		});
		// 注册广播
		receiver = new DownloadedReceiver();
		// Passing a permission here means only broadcasters holding it are delivered to this
		// receiver.
		registerReceiver(receiver, new IntentFilter("chapter.service.downloading"),
				"com.solvito.custom.permission", null);
		// 绑定服务
		downloadingInfos = new ArrayList<DownloadInfo>();
		// bindService returns before the connection exists, so binder is still null through
		// initView and possibly the first timer ticks.
		bindServer();
		initView();

		// 定时器
		timter.schedule(timerTask, 0, 1000);
	}

	/**
	 * Last accepted click times for start-all and pause-all, used for a one-second debounce;
	 * starting at 0 lets the first click through.
	 */
	private long timeDiffStart = 0;
	private long timeDiffPause = 0;

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		mBtnAllPause = (ColorButton) findViewById(R.id.btn_all_stop);
		mBtnAllStart = (ColorButton) findViewById(R.id.btn_all_start);
		mBtnAllSelect = (ColorButton) findViewById(R.id.btn_all_select);
		mBtnAllDel = (ColorButton) findViewById(R.id.btn_all_del);
		mBtnAllPause.setOnClickListener(this);
		mBtnAllStart.setOnClickListener(this);
		mBtnAllSelect.setOnClickListener(this);
		mBtnAllDel.setOnClickListener(this);

		Re_download_btn_state = (RelativeLayout) findViewById(R.id.Re_download_btn_state);
		mLinControl = (LinearLayout) findViewById(R.id.lin_control);

		// Runs before mAdapter exists, so it only fills downloadingInfos and button states; the
		// adapter is then created with that list.
		notfiyDataRefresh();

		// Adapter positions index into this list, so both click listeners read
		// mVideos.get(position).
		mVideos = (List<MiJuanVedioInfo>) getIntent().getSerializableExtra("Videos");

		mVedioList = (RecyclerView) findViewById(R.id.Vlist);
		mVedioList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

		mAdapter = new TongGuanDownloadAdapter(this, mVideos);
		mAdapter.setDownloadInfo(downloadingInfos);

		mVedioList.setItemAnimator(new DefaultItemAnimator());

		mVedioList.setAdapter(mAdapter);
		// The first listener queues a new download for the tapped video; the second acts on a
		// video that already has a DownloadInfo.
		mAdapter.setOnItemClickListener(new TongGuanDownloadAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {

				String[] PERMISSIONS = { android.Manifest.permission.READ_EXTERNAL_STORAGE,
						android.Manifest.permission.WRITE_EXTERNAL_STORAGE };
				PermissionsChecker checker = new PermissionsChecker(TongGuanDownloadActivity.this);
				if (checker.lacksPermissions(PERMISSIONS)) {
					PermissionsActivity.startActivityForResult(TongGuanDownloadActivity.this, 0, PERMISSIONS);
				} else {
					// A video already known to DataSetVadio is only announced by a toast, so the
					// same id is never queued twice from here.
					if (DataSetVadio.hasDownloadInfo(mVideos.get(position).VideoId)) {
						MyToast.show(TongGuanDownloadActivity.this, "已添加至下载列表", Toast.LENGTH_SHORT);
					} else {
						if (!Utils.isNetConnected(TongGuanDownloadActivity.this)) {
							MyToast.show(TongGuanDownloadActivity.this, R.string.no_net_work_message, Toast.LENGTH_SHORT);
						} else {
							// Off WIFI the first request goes through the dialog, and the task is
							// added only when the user chooses to continue; on WIFI, or after the
							// first warning, it is queued at once with chapterCourseId -10, the
							// marker notfiyDataRefresh filters on.
							if (!"WIFI".equalsIgnoreCase(Utils.getNetworkType(TongGuanDownloadActivity.this))
									&& !isFirstWorning) {
								isFirstWorning = true;
								showCancelDialog(mVideos.get(position).VideoId, mVideos.get(position).VideoName,
										mVideos.get(position).CourseSize);
							} else {
								AddVadioDownloadTask(mVideos.get(position).VideoId, -10,
										mVideos.get(position).VideoName, (float) mVideos.get(position).CourseSize, 0, "", 0, 0, 0);
							}
							// On the dialog path the task is not added yet, so this refresh does
							// not show it.
							notfiyDataRefresh();
						}
					}
				}
			}
		}, new TongGuanDownloadAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				MiJuanVedioInfo info = mVideos.get(position);
				DownloadInfo downloadInfo = DataSetVadio.getDownloadInfo(info.VideoId);
				if (downloadInfo != null) {
					// Promoting a queued video: the service is paused, the video it was on goes
					// back to 100, the tapped one is set to 200 and made the priority, so
					// getNextDownloadId returns it. E.g. A at 200 and tapped B at 100 end with A
					// at 100 and B started.
					if (downloadInfo.getStatus() == 100) {

						binder.pause();
						ExamApplication.setVadioPriorityDownload(downloadInfo);
						Log.v("DownloadChapterService", "handleStatus--- status= " + binder.getDownloadStatus());
						updateDownloadInfoByStatus(100, binder.getVideoId());
						updateDownloadInfoByStatus(200, downloadInfo.getVideoId());
						notfiyDataRefresh();
						startNextTask();

					} else if (downloadInfo.getStatus() == 200) {

						// Tapping the running video pauses the service and marks the binder's
						// video 300; after the refresh, startNextTask picks the first remaining
						// entry at 100, if any.
						binder.pause();
						Log.v("DownloadChapterService", "handleStatus--- status= " + binder.getDownloadStatus());
						updateDownloadInfoByStatus(300, binder.getVideoId());
						notfiyDataRefresh();
						startNextTask();

					} else if (downloadInfo.getStatus() == 300) {
						// Resuming a paused video starts it immediately as the priority when the
						// service reports anything but 200; while another download runs at 200 it
						// is set to 100 so it waits in line.
						Log.v("DownloadChapterService", "handleStatus--- status= " + binder.getDownloadStatus());
						if (binder.getDownloadStatus() != 200) {
							updateDownloadInfoByStatus(200, downloadInfo.getVideoId());
							notfiyDataRefresh();
							ExamApplication.setVadioPriorityDownload(downloadInfo);
							startNextTask();
						} else {
							updateDownloadInfoByStatus(100, downloadInfo.getVideoId());
							notfiyDataRefresh();
						}

					} else if (downloadInfo.getStatus() == 400) {
						// Status 400 opens CCPlayChapterActivity with a single-entry list, once
						// storage permission is granted.
						String[] PERMISSIONS = { android.Manifest.permission.READ_EXTERNAL_STORAGE,
								android.Manifest.permission.WRITE_EXTERNAL_STORAGE };
						PermissionsChecker checker = new PermissionsChecker(TongGuanDownloadActivity.this);
						if (checker.lacksPermissions(PERMISSIONS)) {
							PermissionsActivity.startActivityForResult(TongGuanDownloadActivity.this, 0, PERMISSIONS);
						} else {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							ArrayList<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
							downloadInfoList.add(downloadInfo);
							intent.putExtra("isTongguan", true);
							intent.putExtra("download", true);
							intent.putParcelableArrayListExtra("CCDownloadInfoList", downloadInfoList);
							intent.setClass(TongGuanDownloadActivity.this, CCPlayChapterActivity.class);
							startActivity(intent);
						}
					} else {
						// Any other status is handled the same way as a paused entry.
						Log.v("DownloadChapterService", "handleStatus--- status= " + binder.getDownloadStatus());
						if (binder.getDownloadStatus() != 200) {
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
			}
		});
	}

	/**
	 * Only the right button queues the download, with the same arguments as the direct path; the
	 * left button does nothing beyond the base listener.
	 */
	public void showCancelDialog(final String vedioId, final String name, final double size) {
		DialogUtils dialog = new DialogUtils(this, 2, "您正在使用移动应用网络，继续使用会产生流量费用。还要继续吗？", new String[] { "取消", "继续下载" }, false,
				new OnDialogListener() {
					@Override
					public void onLeftButton() {
						super.onLeftButton();
					}

					@Override
					public void onRightButton() {
						super.onRightButton();
						AddVadioDownloadTask(vedioId, -10, name, (float) size, 0, "", 0, 0, 0);
					}
				});
	}

	@SuppressWarnings("deprecation")
	public void AddVadioDownloadTask(String videoId, int chapterCourseId, String name, float chapterSize,
			int handId, String handoutURL, int siteId, int parentSiteId, int subjectId) {
		// The new entry starts at status 100 with progress 0 and text "<0> M / <size> M", where
		// chapterSize is scaled by 1024 before ParamsUtil.byteToM formats it.
		String progressText;
		progressText = ParamsUtil.byteToM(0.0);
		progressText += " M / ";
		progressText += ParamsUtil.byteToM(chapterSize * 1024.0);
		progressText += " M";
		DownloadInfo info = new DownloadInfo(videoId, 0, progressText, 100, name,
				chapterCourseId, handId, handoutURL, siteId, chapterSize, parentSiteId, subjectId, new Date().getTime());
		DataSetVadio.addDownloadInfo(info);
		// When the service is already downloading (status 200 and not stopped), a broadcast is
		// sent instead of a new start so the running download continues; otherwise the service is
		// started for this video.
		if (binder != null && !binder.isStop() && binder.getDownloadStatus() == 200) {
			Intent intent = new Intent("chapter.service.downloading");
			sendBroadcast(intent);
		} else {
			Intent service = new Intent(this, DownloadChapterService.class);
			service.putExtra("videoId", videoId);
			startService(service);
		}
	}

	/**
	 * TimerTask.run executes on the Timer's own thread, so it only reads the binder and posts a
	 * message; all list and view updates happen in the Handler on the main thread.
	 */
	private Timer timter = new Timer();
	private TimerTask timerTask = new TimerTask() {

		public void run() {
			if (binder != null && !binder.isStop()) {
				if (currentDownloadId == null) {
					currentDownloadId = binder.getVideoId();
				}
				// Nothing is posted while the list is empty, since the Handler would have no row
				// to update.
				if (currentDownloadId != null && !downloadingInfos.isEmpty()) {
					Message msg = new Message();
					msg.obj = currentDownloadId;
					handler.sendMessage(msg);
				}
			}
		}

	};

	/**
	 * Created on the main thread as a field initializer, so handleMessage runs on the main looper
	 * and may touch views and downloadingInfos.
	 */
	private Handler handler = new Handler() {
		// currentPosition is the index of the timer's video id in downloadingInfos, or -1 when that
		// video is not in this screen's list.
		private String handlingVideoId = null;
		private int currentPosition = -1;
		private int currentProgress = 0;

		public void handleMessage(Message msg) {
			String videoId = (String) msg.obj;
			if (videoId != null && !downloadingInfos.isEmpty()) {
				resetHandlingVideoId(videoId);
				int progress = binder.getProgress();
				// Skips unknown ids, zero progress and a value equal to the last one drawn, so
				// idle ticks cause no redraw; the size check guards against a list rebuilt since
				// the position was found.
				if (progress > 0 && currentPosition != -1) {
					if (currentProgress == progress)
						return;
					currentProgress = progress;
					if (currentPosition >= downloadingInfos.size())
						return;
					// Ignores ticks where the binder's progress belongs to a different video than
					// the one it is currently on.
					if (!binder.getHandVideoIdProgess().equals(binder.getVideoId())) {
						Log.v("Handler",
								"handleProcess--- progress= " + progress + " , " + "-- getHandVideoIdProgess = "
										+ binder.getHandVideoIdProgess() + "," + "binderID = " + binder.getVideoId()
										+ ",binder is 不同，屏蔽");
						return;
					}
					// Removing and re-inserting at the same index replaces the entry in place,
					// keeping list order and adapter positions unchanged.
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

		// Finds the first entry whose video id matches; currentPosition stays -1 when none does,
		// which makes handleMessage skip the update.
		private void resetHandlingVideoId(String videoId) {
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
	 * Cancelling the task stops further posts to the Handler after the views are gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (serviceConnection != null)
			unbindService(serviceConnection);
		if (receiver != null)
			unregisterReceiver(receiver);
		isBind = false;
		timerTask.cancel();
	}

	/**
	 * Keeps only entries whose chapterCourseId is -10, the value this screen queues with, so
	 * downloads from other screens are not shown.
	 */
	private void notfiyDataRefresh() {
		downloadingInfos = new ArrayList<DownloadInfo>();
		{
			List<DownloadInfo> downloadInfos = DataSetVadio.getDownloadInfos();
			for (DownloadInfo downloadInfo : downloadInfos) {
				if (downloadInfo.getChapterCourseId() == -10) {
					downloadingInfos.add(downloadInfo);
				}
			}
		}
		if (mAdapter != null)
			mAdapter.setDownloadInfo(downloadingInfos);
		refreshPauseStartViewState();
		refreshSelectDelViewState();
	}

	/**
	 * Does nothing when DataSetVadio has no entry for the id.
	 */
	private void updateDownloadInfoByStatus(int status, String videoId) {
		DownloadInfo downloadInfo = DataSetVadio.getDownloadInfo(videoId);
		if (downloadInfo != null) {
			downloadInfo.setStatus(status);
			DataSetVadio.updateDownloadInfo(downloadInfo);
		}
	}

	/**
	 * Does nothing when getNextDownloadId finds no candidate; otherwise the service is reset and
	 * restarted with the chosen id and its saved progress so it can resume from there.
	 */
	protected void startNextTask() {

		DownloadInfo dwonloadInfo = getNextDownloadId();
		if (dwonloadInfo != null) {
			binder.resetDowloadService();
			currentDownloadId = dwonloadInfo.getVideoId();
			Intent service = new Intent(this, DownloadChapterService.class);
			service.putExtra("videoId", currentDownloadId);
			service.putExtra("progress", dwonloadInfo.getProgress());
			startService(service);

		}

	}

	/**
	 * A priority entry from ExamApplication wins and is cleared as it is taken, so it is used
	 * once; otherwise the first status-100 entry in list order is returned. With an empty list it
	 * returns null and leaves any priority set.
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
				if (PriDownload != null) {
					Log.v("DownloadedReceiver", "getNextDownloadId（） = " + PriDownload.getVideoId());
				}
				return PriDownload;
			} else {
				PriDownload = ExamApplication.getVadioPriorityDownload();
				ExamApplication.setVadioPriorityDownload(null);
				return PriDownload;
			}
		}
		return PriDownload;
	}

	/**
	 * 点击编辑按钮
	 * */
	private void onClickBianJi() {
		// Toggles edit mode: shows or hides the control bar, swaps the right button text and tells
		// the adapter to show or hide selection.
		if (mLinControl.getVisibility() == View.GONE) {
			mLinControl.setVisibility(View.VISIBLE);
			getbtn_right().setText("取消");
			mAdapter.notifySetChangeV(true);
		} else {
			mLinControl.setVisibility(View.GONE);
			getbtn_right().setText("编辑");
			mAdapter.notifySetChangeV(false);
		}
		refreshPauseStartViewState();
		refreshSelectDelViewState();
	}

	/**
	 * 计算暂停开始按钮状态
	 * */
	private int getViewState() {
		// dlLeft is true when any entry is at 100 or 200; dlRight when any is at 300, or some are
		// at 100 with none at 200. E.g. one at 200 plus one at 300 gives both true,
		// VIEW_STATE_ENABLE_NULL; only 200 gives VIEW_STATE_ENABLE_Start; an empty list gives
		// VIEW_STATE_ENABLE_ALL.
		boolean dlLeft, dlRight;
		boolean hasTaskPause = false;
		boolean hasTaskDownload = false;
		boolean hasTaskWait = false;
		dlLeft = dlRight = false;
		int viewState = -1;
		if (downloadingInfos == null || downloadingInfos.isEmpty()) {
			hasTaskPause = false;
			hasTaskDownload = false;
			hasTaskWait = false;
		} else {
			for (int i = 0; i < downloadingInfos.size(); i++) {
				DownloadInfo downloadInfo = downloadingInfos.get(i);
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
			viewState = VIEW_STATE_ENABLE_NULL;
		} else if (!dlLeft && !dlRight) {
			viewState = VIEW_STATE_ENABLE_ALL;
		} else if (dlLeft && !dlRight) {
			viewState = VIEW_STATE_ENABLE_Start;
		} else if (!dlLeft && dlRight) {
			viewState = VIEW_STATE_ENABLE_PAUSE;
		}
		return viewState;
	}

	public void refreshPauseStartViewState() {
		// ENABLE_ALL disables both buttons, ENABLE_PAUSE and ENABLE_NULL enable only start-all,
		// and ENABLE_Start enables only pause-all.
		Re_download_btn_state.setVisibility(View.VISIBLE);
		int state = getViewState();
		switch (state) {
		case VIEW_STATE_ENABLE_ALL:
			mBtnAllPause.setEnabled(false);
			mBtnAllStart.setEnabled(false);
			mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
			mBtnAllStart.setTextColorResource(R.attr.new_wenzi_qian);
			break;
		case VIEW_STATE_ENABLE_PAUSE:
			mBtnAllPause.setEnabled(false);
			mBtnAllStart.setEnabled(true);
			mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
			mBtnAllStart.setTextColorResource(R.attr.new_wenzi_shen);
			break;
		case VIEW_STATE_ENABLE_Start:
			mBtnAllPause.setEnabled(true);
			mBtnAllStart.setEnabled(false);
			mBtnAllPause.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnAllStart.setTextColorResource(R.attr.new_wenzi_qian);
			break;
		case VIEW_STATE_ENABLE_NULL:
			mBtnAllPause.setEnabled(false);
			mBtnAllStart.setEnabled(true);
			mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
			mBtnAllStart.setTextColorResource(R.attr.new_wenzi_shen);
			break;

		default:
			break;
		}
	}

	/**
	 * Counts selected rows for the delete label, e.g. three selected shows "删除 ( 3 )"; the select
	 * button toggles between select-all and deselect-all and is disabled on an empty list.
	 */
	public void refreshSelectDelViewState() {
		int delNumber = getDelNumber();
		if (delNumber > 0) {
			mBtnAllDel.setEnabled(true);
			mBtnAllDel.setTextColorResource(R.attr.new_wenzi_hong);
			mBtnAllDel.setText("删除 ( " + delNumber + " )");
		} else {
			mBtnAllDel.setEnabled(false);
			mBtnAllDel.setTextColorResource(R.attr.new_wenzi_qian_hong);
			mBtnAllDel.setText("删除");
		}

		if (isEmptyData()) {
			mBtnAllSelect.setText("全选");
			mBtnAllSelect.setEnabled(false);
			mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_qian);
		} else {
			if (isSlelctAll()) {
				mBtnAllSelect.setText("取消全选");
				mBtnAllSelect.setEnabled(true);
				mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_shen);
			} else {
				mBtnAllSelect.setText("全选");
				mBtnAllSelect.setEnabled(true);
				mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_shen);
			}
		}
	}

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

	/**
	 * An empty list counts as fully selected; refreshSelectDelViewState checks isEmptyData first,
	 * so that case never shows the deselect text.
	 */
	public boolean isSlelctAll() {
		if (downloadingInfos == null || downloadingInfos.isEmpty()) {
			return true;
		} else {
			if (downloadingInfos.size() > getDelNumber()) {
				return false;
			} else {
				return true;
			}
		}
	}

	public boolean isEmptyData() {
		if (downloadingInfos == null || downloadingInfos.size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	public void selectAllItem() {
		for (int i = 0; i < downloadingInfos.size(); i++) {
			downloadingInfos.get(i).setSelectState(true);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The loop walks this screen's own copy while entries are removed from DataSetVadio, so
	 * removal does not shift its indices. If the running video is deleted, the service is
	 * cancelled, and the next task starts only after the refresh, so a deleted entry cannot be
	 * picked.
	 */
	public void delSelectItem() {
		boolean needNext = false;
		for (int i = 0; i < downloadingInfos.size(); i++) {
			DownloadInfo downloadInfo = downloadingInfos.get(i);
			if (downloadInfo.isSelectState()) {
				String videoId = downloadInfo.getVideoId();
				MediaUtil.delVadioFile(videoId);
				DataSetVadio.removeDownloadInfo(videoId);
				if (!binder.isStop() && videoId.equals(currentDownloadId)) {
					binder.cancel();
					needNext = true;
				}
			}
		}
		// Saved once after the loop instead of after each removal.
		DataSetVadio.saveData();
		notfiyDataRefresh();
		if (needNext)
			startNextTask();
	}

	private void onBtnAllDel() {
		delSelectItem();
		refreshSelectDelViewState();
	}

	public void cancelAllItem() {
		for (int i = 0; i < downloadingInfos.size(); i++) {
			downloadingInfos.get(i).setSelectState(false);
		}
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	private void onBtnAllSelect() {
		if (isSlelctAll()) {
			cancelAllItem();
		} else {
			selectAllItem();
		}
		refreshSelectDelViewState();
	}

	/**
	 * Clicks less than one second after the last accepted one are ignored.
	 */
	private void onBtnAllStart() {
		if (System.currentTimeMillis() - timeDiffStart > 1000) {
			timeDiffStart = System.currentTimeMillis();
			notifyAllTaskDownload();
		}
	}

	private void onBtnAllPause() {
		if (System.currentTimeMillis() - timeDiffPause > 1000) {
			timeDiffPause = System.currentTimeMillis();
			notifyAllTaskPause();
		}
	}

	/**
	 * Marks all entries paused in the store, refreshes, then pauses the service itself.
	 */
	public void notifyAllTaskPause() {
		DataSetVadio.updateAllDownloadPause();
		notfiyDataRefresh();
		binder.pause();
	}

	/**
	 * After the store update, a task is started only when the service is not at 200, so a running
	 * download keeps going.
	 */
	public void notifyAllTaskDownload() {
		DataSetVadio.updateAllDownloadWait();
		notfiyDataRefresh();
		if (binder.getDownloadStatus() != 200) {
			Log.v("DownloadedReceiver", "getDownloadStatus -- No Download:启动第一个await的任务");
			startNextTask();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_all_stop:
			// 全部暂停
			onBtnAllPause();
			break;
		case R.id.btn_all_start:
			// 全部开始
			onBtnAllStart();
			break;
		case R.id.btn_all_select:
			// 全选
			onBtnAllSelect();
			break;
		case R.id.btn_all_del:
			// 删除
			String[] PERMISSIONS = { android.Manifest.permission.READ_EXTERNAL_STORAGE,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE };
			// Deleting removes video files, so storage permission is requested first, with request
			// code 0.
			if (mChecker.lacksPermissions(PERMISSIONS)) {
				PermissionsActivity.startActivityForResult(this, 0, PERMISSIONS);
			} else {
				onBtnAllDel();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes edit mode first and leaves the screen only when the control bar is already
		// hidden.
		if (mLinControl.getVisibility() != View.GONE) {
			mLinControl.setVisibility(View.GONE);
			getbtn_right().setText("编辑");
			mAdapter.notifySetChangeV(false);
			refreshPauseStartViewState();
			refreshSelectDelViewState();
		} else {
			super.onBackPressed();
		}
	}

	private void bindServer() {
		service = new Intent(this, DownloadChapterService.class);

		serviceConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.i("service disconnected", "" + name);
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The service returns a DownloadBinder, which is cast here and becomes available
				// to every other method.
				binder = (DownloadChapterService.DownloadBinder) service;
			}
		};

		bindService(service, serviceConnection, BIND_AUTO_CREATE);
	}

	/**
	 * When the binder reports progress for a different video than this entry, that video's id is
	 * passed to the adapter.
	 */
	public void setProgress(DownloadInfo downloadInfo) {
		String videoId = downloadInfo.getVideoId();
		if (!binder.getHandVideoIdProgess().equals(downloadInfo.getVideoId())) {
			videoId = binder.getHandVideoIdProgess();
		}
		mAdapter.setProgress(downloadInfo, videoId);
	}

	/**
	 * Handles "chapter.service.downloading" broadcasts: takes the videoId extra, clears
	 * currentDownloadId on status 200 so the timer reads it from the binder again, refreshes the
	 * list and shows a toast for three known error codes.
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
}
