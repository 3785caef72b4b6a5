/*
 * Lists the handout downloads that are not yet complete and controls them through a bound
 * DownloadHandoutService. notfiyDataRefresh rebuilds downloadingInfos from DataSetHandout, and the
 * adapter, the host ChapterDownloadActivity2 buttons and the empty view all read that list. A
 * Timer task sends the current handout id once a second to a Handler, which reads the binder's
 * progress, stores it through DataSetHandout and repaints only the matching row through
 * progressCache. Row buttons and the host's bulk actions change statuses in DataSetHandout, then
 * call startNextTask, which starts the service on the priority entry or on the first waiting
 * entry. onCreateView must run before onActivityCreated, because initData sets the adapter on
 * list, and click handlers use binder directly, which is set only after the service connects.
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
 * The subject id comes in through a constructor argument instead of an arguments Bundle. When the
 * fragment is recreated through the empty constructor, Subject keeps its default value of 0.
 */
@SuppressLint("ValidFragment")
public class JiangyiDownloadFragment20 extends Fragment {
    /**
     * Kept from onCreateView so the adapter can inflate rows without asking the activity for an
     * inflater.
     */
    private LayoutInflater inflater;
    private MyPullToRefreshListView list;
    private LinearLayout mLinEmpty;
    private ShipingDownloadAdapter mShipingDownloadAdapter;
    /**
     * Edit mode flag, set only through notifySetChangeBianji. While it is true, rows show the
     * check box, hide the download, state and buy controls, and a row click toggles selection.
     */
    private boolean bBianji;
    private DownloadedReceiver receiver;
    /**
     * Stays null until onServiceConnected runs. The timer task checks for null, but the click
     * handlers, startNextTask, delDownlaodTask and the bulk actions dereference it directly.
     */
    private DownloadHandoutService.DownloadBinder binder;
    private Intent service;
    /**
     * Id of the handout the service is handling. It is seeded from the "videoId" intent extra,
     * filled from the binder by the timer task, overwritten by broadcasts and by startNextTask,
     * and cleared when a broadcast reports DOWNLOAD status.
     */
    private String currentDownloadId;
    private ServiceConnection serviceConnection;
    /**
     * Replaced with a new list on every refresh. The adapter and handler read this field on each
     * call, so they always see the latest list.
     */
    private ArrayList< DownloadInfo> downloadingInfos = null;
    /**
     * Maps a handout id to the holder of the row that last showed it. setProgress uses it to
     * update one row in place.
     */
    private Map<String, SoftReference<ViewHolder>> progressCache = new HashMap<String, SoftReference<ViewHolder>>();
    /**
     * Runs timerTask on the Timer's own background thread, not on the UI thread.
     */
    private Timer timter = new Timer();

    /**
     * Created with no Looper argument, so it handles messages on the thread that built the
     * fragment. That lets the progress work touch views, even though the timer posts the messages
     * from its background thread.
     */
    private Handler handler = new Handler() {

        // Both values persist between messages. currentProgress holds the last progress painted,
        // so an unchanged value is skipped.
        private int currentPosition = -1;
        private int currentProgress = 0;
        @Override
        public void handleMessage(Message msg) {
            String videoId = (String) msg.obj;
            if (videoId == null || downloadingInfos.isEmpty()) {
                return;
            }
            // 通过videoId获取列表的索引
            this.resetHandlingVideoId(videoId);

            // Progress values below 1 are ignored. For example, progress 0 returns here without
            // writing anything, and a second message that reports 37 after a 37 returns at the
            // equality check below.
            int progress = binder.getProgress();
            if (progress < 1 || currentPosition == -1) {
                return;
            }

            // 进度条相同,则不重绘
            if (currentProgress == progress) {
                return;
            } else {
                currentProgress = progress;
            }

            if(currentPosition >= downloadingInfos.size()){
                return;
            }
            // 重绘当前进度
            DownloadInfo downloadInfo = downloadingInfos.remove(currentPosition);
            downloadInfo.setProgress(binder.getProgress());
            downloadInfo.setProgressText(binder.getProgressText());

            DataSetHandout.updateDownloadInfo(downloadInfo);
            downloadingInfos.add(currentPosition, downloadInfo);

            // Only the row cached for this handout id is repainted, with no notifyDataSetChanged.
            setProgress(downloadInfo);
            super.handleMessage(msg);
        }

        // currentPosition is reset to -1 first, so when no id matches no index from an earlier
        // message remains.
        private void resetHandlingVideoId(String videoId) {
            currentPosition = -1;
            for (DownloadInfo d : downloadingInfos) {
                if (d.getHandoutId().equals(videoId)) {
                    currentPosition = downloadingInfos.indexOf(d);
                    break;
                }
            }
        }

    };

    /**
     * Runs once a second on the Timer thread. It only reads state and posts a Message, so all view
     * work stays in the handler.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // 获取handoutID
            if (binder == null || binder.isStop()) {
                return;
            }

            // When no id is known yet, for example after a DOWNLOAD broadcast cleared it, the id
            // is taken from the binder.
            if (currentDownloadId == null) {
                currentDownloadId = binder.getHandoutId();
            }

            if (currentDownloadId == null || downloadingInfos.isEmpty()) {
                return;
            }

            Message msg = new Message();
            msg.obj = currentDownloadId;
            handler.sendMessage(msg);

        }
    };
    private int Subject;
    public JiangyiDownloadFragment20() {}
    @SuppressLint("ValidFragment")
    public JiangyiDownloadFragment20(int subjectId) {
        this.Subject= subjectId;
    }
    /**
     * The order matters. initMember starts the timer and receiver, bindServer begins the
     * asynchronous bind, and initData fills the list. The first timer tick at delay 0 usually
     * finds binder still null and returns.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initMember();
        bindServer();
        initData();
    }

    private void initMember() {
        // The handout id arrives under the extra name "videoId". It is null when the activity was
        // started without that extra.
        currentDownloadId = getActivity().getIntent().getStringExtra("videoId");
        timter.schedule(timerTask, 0, 1000);
        receiver = new DownloadedReceiver();
        // Registered against the activity, so it must be unregistered through the activity as
        // well, as onDestroy does.
        getActivity().registerReceiver(receiver, new IntentFilter("handout.service.downloading"));
    }

    private void bindServer() {
        // BIND_AUTO_CREATE creates the service if it is not running. binder is assigned later, on
        // the main thread, when onServiceConnected fires.
        service = new Intent(getActivity(), DownloadHandoutService.class);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName pName) {
                // Only logs the disconnect. binder keeps pointing at the old object.
                Log.i("service disconnected", pName + "");
            }

            @Override
            public void onServiceConnected(ComponentName pName, IBinder pService) {
                binder = (DownloadHandoutService.DownloadBinder) pService;
            }
        };
        getActivity().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The adapter is attached before the first refresh, so notfiyDataRefresh can call
     * notifyDataSetChanged on it.
     */
    private void initData() {
        mShipingDownloadAdapter = new ShipingDownloadAdapter();
        downloadingInfos = new ArrayList<DownloadInfo>();
        list.setAdapter(mShipingDownloadAdapter);
        notfiyDataRefresh();
    }
    /**
     * Each call rebuilds the list, refreshes the adapter, asks the host activity to update its
     * pause, start and delete controls, and sends a "chapter.chapter.start" broadcast with flag 1.
     * The host must be a ChapterDownloadActivity2, or the casts throw ClassCastException.
     */
    private void notfiyDataRefresh() {
        downloadingInfos = new ArrayList<DownloadInfo>();
        List<DownloadInfo> downloadInfos = DataSetHandout.getDownloadInfos();
        Log.v("jiangyiDownloadFragment", "downloadInfos = " + downloadInfos.size());
        for (DownloadInfo downloadInfo : downloadInfos) {
            // Keeps entries that are not COMPLETE and whose subject id is neither -1 nor -2. For
            // example, a PAUSE entry with subject 5 is kept, while a COMPLETE entry or one with
            // subject -1 is dropped.
            if (downloadInfo.getStatus() !=DownloadInfo.COMPLETE&&downloadInfo.getSubjectId()!=-1&&downloadInfo.getSubjectId()!=-2) {
                downloadingInfos.add(downloadInfo);
            }
        }
        mShipingDownloadAdapter.notifyDataSetChanged();
        ((ChapterDownloadActivity2) getActivity()).refreshPauseStartViewState();
        ((ChapterDownloadActivity2) getActivity()).refreshSelectDelViewState();
        Intent intent=new Intent("chapter.chapter.start");
        intent.putExtra("flag",1);
        getActivity().sendBroadcast(intent);
        // The empty layout is shown only when the filtered list has no entries.
        if (downloadingInfos.size() == 0) {
            mLinEmpty.setVisibility(View.VISIBLE);
        } else {
            mLinEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated without a parent, so the layout's root layout parameters are not applied
        // against the container.
        View view = inflater.inflate(R.layout.activity_shiping_downloaded, null);
        list = (MyPullToRefreshListView) view.findViewById(R.id.list);
        mLinEmpty = (LinearLayout) view.findViewById(R.id.lin_empty);
        return view;
    }

    @Override
    public void onDestroy() {
        // Unbinds the service and unregisters the receiver before the task is cancelled. Only
        // timerTask is cancelled here; the timter object itself is not.
        getActivity().unbindService(serviceConnection);
        getActivity().unregisterReceiver(receiver);
        timerTask.cancel();
        super.onDestroy();
    }

    /**
     * Reads downloadingInfos, bBianji and inflater straight from the fragment, so getCount follows
     * each list replacement.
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

        /**
         * Reuses the row's ViewHolder when convertView is recycled. It then binds text, progress,
         * selection, visibility by edit mode and status, and icon styling, and attaches fresh
         * listeners that capture this row's DownloadInfo.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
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
            // For a COMPLETE entry the size comes from getChapterSize() multiplied by 1024.0 and
            // passed to ParamsUtil.byteToKb, with " K" appended. Any other status shows the
            // progress text from the service.
            if (downloadInfo.getStatus() == DownloadInfo.COMPLETE) {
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

            // In edit mode, the state, download and buy controls are made INVISIBLE rather than
            // GONE, so the row keeps its layout while the check box appears.
            if (bBianji) {
                viewHolder.imCheckSelect.setVisibility(View.VISIBLE);
                viewHolder.btnDownload.setVisibility(View.INVISIBLE);
                viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
                viewHolder.tvBtnBuy.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.imCheckSelect.setVisibility(View.GONE);
                // A complete entry whose parent site has lecture data in LocalDataOut shows the
                // buy button and the white "已过期" (expired) state text. Otherwise the download
                // button and the grey status text are shown.
                if (downloadInfo.getStatus() == DownloadInfo.COMPLETE && LocalDataOut.getInstance().hasLectureData("" + downloadInfo.getParentSiteId())) {
                    viewHolder.btnDownload.setVisibility(View.INVISIBLE);
                    viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
                    viewHolder.tvBtnBuy.setVisibility(View.VISIBLE);
                    viewHolder.tvDownloadState.setTextColor(Color.parseColor("#ffffff"));
                    viewHolder.tvDownloadState.setText("已过期");
                } else {

                    viewHolder.btnDownload.setVisibility(View.VISIBLE);
                    if (downloadInfo.getStatus() == DownloadInfo.COMPLETE) {
                        viewHolder.tvDownloadState.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.tvDownloadState.setVisibility(View.VISIBLE);
                    }
                    viewHolder.tvBtnBuy.setVisibility(View.INVISIBLE);
                    viewHolder.tvDownloadState.setTextColor(Color.parseColor("#666666"));
                    viewHolder.tvDownloadState.setText(downloadInfo.getStatusInfo());
                }

            }
            // The ViewHolder is stored per handout id so that setProgress can reach the row
            // without a full list refresh. SoftReference lets the collector clear it, and a
            // recycled view can still be keyed under an older id, so the holder keeps the id it shows.
            viewHolder.handoutId = downloadInfo.getHandoutId();
            progressCache.put(downloadInfo.getHandoutId(), new SoftReference<ViewHolder>(viewHolder));
            // Styling is applied only while the fragment is attached. The mapping is WAIT to wait
            // icon, DOWNLOAD to download icon, PAUSE to pause icon, COMPLETE to view icon, and any
            // other status gets the download icon and colour.
            if (isAdded()) {
                if (downloadInfo.getStatus() == DownloadInfo.WAIT) {
                    viewHolder.btnDownload.setDrawRight(R.attr.chapter_wait);
                    viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
                } else if (downloadInfo.getStatus() == DownloadInfo.DOWNLOAD) {
                    viewHolder.btnDownload.setDrawRight(R.attr.chapter_download);
                    viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng);
                } else if (downloadInfo.getStatus() == DownloadInfo.PAUSE) {
                    viewHolder.btnDownload.setDrawRight(R.attr.chapter_pause);
                    viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
                } else if (downloadInfo.getStatus() == DownloadInfo.COMPLETE) {
                    viewHolder.btnDownload.setDrawRight(R.attr.new_chapter_see_icon);
                    viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_qian);
                } else {
                    viewHolder.btnDownload.setDrawRight(R.attr.chapter_download);
                    viewHolder.tvDownloadState.setColorResource(R.attr.new_wenzi_cheng);
                }
            }
            // Starts the pay screen through the activity with request code 0x111, so the result
            // goes to the activity's onActivityResult, not to this fragment's.
            viewHolder.tvBtnBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SecurePayInfo2Activity.class);
                    intent.putExtra("ExamSiteId", downloadInfo.getParentSiteId());
                    intent.putExtra("chapterType", false);
                    getActivity().startActivityForResult(intent, 0x111);
                    getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

                }
            });
            // Toggles selection directly on the shared DownloadInfo, redraws the list, and lets
            // the host update its delete control with the new count.
            viewHolder.imCheckSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadInfo.setSelectState(!downloadInfo.isSelectState());
                    notifyDataSetChanged();
                    ((ChapterDownloadActivity2) getActivity()).refreshSelectDelViewState();
                }
            });
            // Outside edit mode a plain row click does nothing. The download button handles
            // starting and opening.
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
            // Acts on this row's status. WAIT makes this entry the priority and swaps it with the
            // running one. DOWNLOAD pauses and moves on to the next waiting entry. PAUSE or any
            // unknown status starts at once if the service is idle, or otherwise queues as WAIT.
            // COMPLETE opens a viewer.
            viewHolder.btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (downloadInfo.getStatus() == DownloadInfo.WAIT) {
                        binder.pause();
                        ExamApplication.setHandoutPriorityDownload(downloadInfo);
                        Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus());
                        // binder.getHandoutId() is read after pause, so the handout the service
                        // was running goes back to WAIT while this one is marked DOWNLOAD.
                        // startNextTask then starts it, because it is now the priority.
                        updateDownloadInfoByStatus(DownloadInfo.WAIT, binder.getHandoutId());
                        updateDownloadInfoByStatus(DownloadInfo.DOWNLOAD, downloadInfo.getHandoutId());
                        notfiyDataRefresh();
                        startNextTask();
                    } else if (downloadInfo.getStatus() == DownloadInfo.DOWNLOAD) {
                        binder.pause();
                        Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus());
                        // Only the handout the binder reports is marked PAUSE. startNextTask then
                        // picks the first WAIT entry in the rebuilt list, if there is one.
                        updateDownloadInfoByStatus(DownloadInfo.PAUSE, binder.getHandoutId());
                        notfiyDataRefresh();
                        startNextTask();
                    } else if (downloadInfo.getStatus() == DownloadInfo.PAUSE) {
                        Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus());
                        // If the service is already downloading something else, this entry is only
                        // queued as WAIT, and getNextDownloadId picks it up later.
                        if (binder.getDownloadStatus() != DownloadInfo.DOWNLOAD) {
                            //开始新的
                            updateDownloadInfoByStatus(DownloadInfo.DOWNLOAD, downloadInfo.getHandoutId());
                            notfiyDataRefresh();
                            ExamApplication.setHandoutPriorityDownload(downloadInfo);
                            startNextTask();
                        } else {
                            updateDownloadInfoByStatus(DownloadInfo.WAIT, downloadInfo.getHandoutId());
                            notfiyDataRefresh();
                            // 加入到等待队列
                        }
                    } else if (downloadInfo.getStatus() == DownloadInfo.COMPLETE) {
                        // A nonzero chapter course id opens the web chapter view with the whole
                        // list, a starting count of 0 and the list size. Otherwise the handout
                        // viewer opens with the handout URL, the PDF URL, the id and the name.
                        if (downloadInfo.getChapterCourseId() != 0) {
                            Intent intent = new Intent(getActivity(), ChapterWebViewActivity.class);
                            intent.putParcelableArrayListExtra("CCDownloadInfoList",
                                    downloadingInfos);
                            intent.putExtra("siteId", "" + downloadInfo.getSiteId());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("PreDownloadInfo", null);
                            bundle.putSerializable("NextDownloadInfo", null);
                            intent.putExtra("PreHandoutCount", 0);
                            intent.putExtra("ToatalHandoutCount",
                                    downloadingInfos.size());
                            intent.putExtras(bundle);
                            getActivity().startActivityForResult(intent, 0x222);
                            getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        } else {
                            Intent initHandout = new Intent(getActivity(), HandoutLookActivity.class);
                            initHandout.putExtra("HandloutUrl", downloadInfo.getHandoutURL());
                            initHandout.putExtra("LecturePdfUrl", downloadInfo.getPdfUrl());
                            initHandout.putExtra("LectureId", downloadInfo.getHandoutId());
                            initHandout.putExtra("Tittle", downloadInfo.getName());
                            startActivity(initHandout);
                        }
                    } else {
                        Log.v("DownloadHandoutService", "handleStatus--- status= " + binder.getDownloadStatus());
                        if (binder.getDownloadStatus() != DownloadInfo.DOWNLOAD) {
                            //开始新的
                            updateDownloadInfoByStatus(DownloadInfo.DOWNLOAD, downloadInfo.getHandoutId());
                            notfiyDataRefresh();
                            ExamApplication.setHandoutPriorityDownload(downloadInfo);
                            startNextTask();
                        } else {
                            updateDownloadInfoByStatus(DownloadInfo.WAIT, downloadInfo.getHandoutId());
                            notfiyDataRefresh();
                            // 加入到等待队列
                        }
                    }
                }
            });
            // Returning false leaves the long press unconsumed, so the row's click listener can
            // also run when the finger lifts.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position is captured when the row is bound; the handout id is read from
                    // it when the dialog opens.
                    showCancelDialog(position);
                    return false;
                }
            });
            return convertView;
        }
    }

    /**
     * handoutId records which entry the holder currently shows. setProgress compares it with the
     * cache key before painting.
     */
    class ViewHolder {
        TextView tvName;
        ProgressBar progress;
        ColorTextView btnDownload;
        TextView tvDownloadSize;
        ColorTextView tvDownloadState;
        ColorImageView imCheckSelect;
        TextView tvBtnBuy;
        String handoutId;
    }

    /**
     * The handout id is read from the list when this method is called. The confirm button deletes
     * that id through delDownlaodTask, and the cancel button only runs the listener's default
     * behaviour.
     */
    public void showCancelDialog(final int position) {
        final String handoutId = downloadingInfos.get(position).getHandoutId();
        DialogUtils dialogUtils = new DialogUtils(getActivity(), 2, "您确定要删除下载文件吗？", new String[]{"取消", "确认"}, false, new OnDialogListener() {
            @Override
            public void onLeftButton() {
                super.onLeftButton();
            }

            @Override
            public void onRightButton() {
                super.onRightButton();
                delDownlaodTask(handoutId);
            }
        });
    }

    /**
     * Does nothing when getNextDownloadId returns null. Otherwise it resets the service, records
     * the new current id, and sends the id and URL as "handoutId" and "downloadUrl" extras through
     * startService.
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

    /**
     * When the service is running this same handout, the download is cancelled and the next task
     * is started before the file and record are removed. The list is rebuilt at the end either
     * way.
     */
    public void delDownlaodTask(String handoutId) {
        if (!binder.isStop() && handoutId.equals(currentDownloadId)) {
            binder.cancel();
            startNextTask();
        }
        MediaUtil.delHandoutFile(handoutId);
        DataSetHandout.removeDownloadInfo(handoutId);
        notfiyDataRefresh();
    }

    /**
     * A priority entry set in ExamApplication wins and is cleared, so it is used once. Otherwise
     * the first WAIT entry in list order is returned. For example, with a priority set and entries
     * [PAUSE, WAIT], the priority is returned. With no priority, the WAIT entry is returned. With
     * an empty list, null is returned and the priority stays in place.
     */
    private DownloadInfo getNextDownloadId() {
        DownloadInfo PriDownload = null;
        if (!downloadingInfos.isEmpty()) {
            if (ExamApplication.getHandoutPriorityDownload() == null) {
                for (int i = 0; i < downloadingInfos.size(); i++) {
                    DownloadInfo downloadInfo = downloadingInfos.get(i);
                    if (downloadInfo.getStatus() == DownloadInfo.WAIT) {
                        PriDownload = downloadInfo;
                        break;
                    }
                }
                if (PriDownload != null)
                    Log.v("DownloadedHandoutService", "getNextDownloadId（） = " + PriDownload.getHandoutId());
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
     * Each broadcast updates currentDownloadId, rebuilds the list from DataSetHandout, and shows a
     * toast for known download error codes.
     */
    private class DownloadedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 可以刷新信息
            if (intent.getStringExtra("handoutId") != null)
                currentDownloadId = intent.getStringExtra("handoutId");

            // A missing status reads as -1, which leaves currentDownloadId as set above.
            int downloadStatus = intent.getIntExtra("status", -1);
            Log.v("DownloadedReceiver", "downloadStatus = " + downloadStatus);
            // Clearing the id makes the next timer tick read it again from the binder.
            if (downloadStatus == DownloadInfo.DOWNLOAD) {
                currentDownloadId = null;
            }

            notfiyDataRefresh();

            // Only three SDK error codes produce a toast: a network problem, a failed download,
            // and failed account verification. A missing code defaults to -1 and shows nothing.
            int errorCode = intent.getIntExtra("errorCode", -1);
            if (errorCode == ErrorCode.DOWNLOAD_RESPONSECODE_ERROR.Value()) {
                Toast.makeText(context, "网络异常，请检查", Toast.LENGTH_SHORT).show();
            } else if (errorCode == ErrorCode.DOWNLOAD_RESULT_FAIL.Value()) {
                Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
            } else if (errorCode == ErrorCode.DOWNLOAD_AUTH_VERIFY_FAIL.Value()) {
                Toast.makeText(context, "下载失败，请检查帐户信息", Toast.LENGTH_SHORT).show();
            }
            return;
        }
    }

    /**
     * Writes the status to the stored record only. An unknown id is ignored, and the visible list
     * does not change until notfiyDataRefresh runs.
     */
    private void updateDownloadInfoByStatus(int status, String handoutId) {
        DownloadInfo downloadInfo = DataSetHandout.getDownloadInfo(handoutId);
        if (downloadInfo != null) {
            downloadInfo.setStatus(status);
            DataSetHandout.updateDownloadInfo(downloadInfo);
        }
    }

    /**
     * Called by the host to enter or leave edit mode. It redraws every row so check boxes and
     * buttons switch at once.
     */
    public void notifySetChangeBianji(boolean b) {
        bBianji = b;
        mShipingDownloadAdapter.notifyDataSetChanged();
    }

    /**
     * The holder may have been cleared by the collector or reused for another entry. The progress
     * is painted only when the holder still shows this handout id.
     */
    protected void setProgress(DownloadInfo downloadInfo) {
        Log.v("progress", "downloadInfo.getHandoutId() = " + downloadInfo.getHandoutId());
        SoftReference<ViewHolder> softProgressBar = progressCache.get(downloadInfo.getHandoutId());
        if (softProgressBar != null) {
            ViewHolder viewHolder = softProgressBar.get();
            if (viewHolder != null && downloadInfo.getHandoutId().equals(viewHolder.handoutId)) {
                viewHolder.progress.setProgress(downloadInfo.getProgress());
                viewHolder.tvDownloadSize.setText(downloadInfo.getProgressText());
            }
        }
    }

    /**
     * Counts the entries currently marked selected in the filtered list. It returns 0 when the
     * list is null or empty.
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

    /**
     * True when the list is null or empty, or when every entry is selected. For example, 3 entries
     * with 3 selected gives 3 <= 3, so it returns true.
     */
    public boolean isSlelctAll() {
        return downloadingInfos == null || downloadingInfos.isEmpty() || downloadingInfos.size() <= getDelNumber();
    }

    /**
     * Encodes which bulk buttons the host should enable. Left means something is waiting or
     * downloading; right means something is paused, or something is waiting while nothing
     * downloads. Both give 3, left only gives 2, right only gives 1, and neither gives 0. For
     * example, a single DOWNLOAD entry gives 2, a single WAIT entry gives 3, and only PAUSE
     * entries give 1.
     */
    public int getViewState() {
        int viewState = -1;
        boolean hasTaskPause = false;
        boolean hasTaskDownload = false;
        boolean hasTaskWait = false;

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
                if (downloadInfo.getStatus() == DownloadInfo.PAUSE) {
                    hasTaskPause = true;
                }
                if (downloadInfo.getStatus() == DownloadInfo.DOWNLOAD) {
                    hasTaskDownload = true;
                }
                if (downloadInfo.getStatus() == DownloadInfo.WAIT) {
                    hasTaskWait = true;
                }
            }
        }

        if (hasTaskWait || hasTaskDownload) {// 左
            dlLeft = true;
        } else {
            dlLeft = false;
        }
        if (hasTaskPause || (hasTaskWait && !hasTaskDownload)) { // 右
            dlRight = true;
        } else {
            dlRight = false;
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
     * Marks every stored download as WAIT and refreshes the list. It starts the first task only
     * when the service is not already downloading, so a running download continues.
     */
    public void notifyAllTaskDownload() {
        DataSetHandout.updateAllDownloadWait();
        notfiyDataRefresh();
        if (binder.getDownloadStatus() != DownloadInfo.DOWNLOAD) {
            Log.v("DownloadedReceiver", "getDownloadStatus -- No Download:启动第一个await的任务");
            startNextTask();
        }
    }

    /**
     * Pauses the service first, then marks every stored download PAUSE and refreshes the list so
     * the rows and host buttons match.
     */
    public void notifyAllTaskPause() {
        binder.pause();
        DataSetHandout.updateAllDownloadPause();
        notfiyDataRefresh();
    }

    /**
     * Deletes each selected entry's file and record, then saves once and rebuilds the list. It
     * starts the next task only if the running download was among the deleted ones, and finally
     * broadcasts so other lists can reload.
     */
    public void delSelectItem() {
        boolean cancelled = false;
        for (int i = 0; i < downloadingInfos.size(); i++) {
            DownloadInfo downloadInfo = downloadingInfos.get(i);
            if (downloadInfo.isSelectState()) {
                String handoutId = downloadInfo.getHandoutId();
                MediaUtil.delHandoutFile(handoutId);
                DataSetHandout.removeDownloadInfo(handoutId);
                // The next task is started after the list is rebuilt, so it is not picked from
                // entries deleted in this loop.
                if (!binder.isStop() && handoutId.equals(currentDownloadId)) {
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
        getActivity().sendBroadcast(new Intent("com.solvito.zhukuai.tiku." + "chapter.folder.notifyKJlist"));
    }

    /**
     * Marks every entry in the filtered list selected and redraws. The host must refresh its own
     * delete control afterwards.
     */
    public void selectAllItem() {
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
     * Clears selection on every listed entry and redraws, the reverse of selectAllItem.
     */
    public void cancelAllItem() {
        for (int i = 0; i < downloadingInfos.size(); i++) {
            DownloadInfo downloadInfo = downloadingInfos.get(i);
            downloadInfo.setSelectState(false);
        }
        mShipingDownloadAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws rows from the current list without reloading it from DataSetHandout.
     */
    public void refreshJiangyiAdapter() {
        mShipingDownloadAdapter.notifyDataSetChanged();
    }
}
