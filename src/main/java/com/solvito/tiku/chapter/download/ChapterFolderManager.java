/*
 * Shows downloaded chapter lessons grouped into folders: one folder for every unfinished download,
 * plus one per exam subject for its finished downloads. getChapterListChapterFolder builds these
 * folder rows from DataSetVadio's download records and the exam list in StaticMemberUtils, and
 * LiveAdapter draws them. A broadcast receiver keeps the screen current, either by moving the
 * downloading row's progress bar through a cached ViewHolder or by rebuilding the whole list. A
 * background thread measures disk usage, and the result is posted back to the UI thread for the
 * summary text and bar.
 */
package com.solvito.tiku.chapter.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.NotificationMessageActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.chapter.util.ParamsUtil;
import com.solvito.tiku.info.ChapterFolderInfo;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChapterFolderManager extends BaseActivity {
    /**
     * Pull-to-refresh list that shows the folder rows; it is hidden when there are no folders.
     */
    private MyPullToRefreshListView chapter_folder_list;
    private IntentFilter filter;
    private ChapterFolderReceiver chapterFolderReceiver;
    /**
     * The list object LiveAdapter reads from; it is refilled in place rather than replaced, so the
     * adapter always sees the current rows.
     */
    private List<ChapterFolderInfo> mListChapterFolder;
    private LiveAdapter mLiveAdapter;
    private TextView mDiskSpace;
    private ProgressBar mProgressBar;
    /**
     * Stored as the download state of the synthetic downloading folder row.
     */
    private static final int Downlaoding = 273;

    /**
     * Stored as the download state of each per-subject finished folder row.
     */
    private static final int Downlaoded = 546;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViewbyId must run before initData, because initData attaches the adapter to
        // chapter_folder_list and getView writes into mHashMap, both of which findViewbyId
        // creates.
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_folder_manager);
        findViewbyId();
        initData();
        refreshDiskSpace();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The notify tag is reset on every resume, but only for the one package name that also
        // gets the notification button in initData.
        String packageName = Utils.getPackageName();
        if ("wannengku".equalsIgnoreCase(packageName)) {
            setNotifyTag(0);
        }
    }

    /**
     * Maps a subject id, as a string, to the ViewHolder last bound for that row; the key "-1" is
     * how the receiver finds the downloading row's progress bar.
     */
    private HashMap<String, ViewHolder> mHashMap;

    private void initData() {
        String packageName = Utils.getPackageName();
        if ("wannengku".equalsIgnoreCase(packageName)) {
            getbtn_right().setVisibility(View.VISIBLE);
            getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
            getbtn_right().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // TouristManager decides whether the callback runs; only then is the visit
                    // logged and the message screen opened with request code 1638.
                    TouristManager.onClick(ChapterFolderManager.this, 1, 0, false, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            MobclickAgent.onEvent(ChapterFolderManager.this, "V3_PersonalCenterNotify");
                            Intent intent = new Intent(ChapterFolderManager.this, NotificationMessageActivity.class);
                            intent.putExtra("Flag", "0");
                            startActivityForResult(intent, 1638);
                            overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        }
                    }, -1);
                }
            });
        }

        chapterFolderReceiver = new ChapterFolderReceiver();
        filter = new IntentFilter();
        filter.addAction("com.solvito.zhukuai.tiku.chapter.folder.notifyKJlist");
        // Registered here and unregistered in onDestroy, so broadcasts are handled only while this
        // activity exists.
        registerReceiver(chapterFolderReceiver, filter);
        mListChapterFolder = new ArrayList<ChapterFolderInfo>();
        mLiveAdapter = new LiveAdapter();
        chapter_folder_list.setAdapter(mLiveAdapter);

        notifySetDataChapterFolder();
    }

    /**
     * Rebuilds every row from the download records and redraws; it runs once at start-up and again
     * on each broadcast that does not carry the Downloading flag.
     */
    private void notifySetDataChapterFolder() {
        mListChapterFolder.clear();
        mListChapterFolder.addAll(getChapterListChapterFolder());
        mLiveAdapter.notifyDataSetChanged();
        // With no folders, the empty-state view replaces the list.
        if (mListChapterFolder == null || mListChapterFolder.size() == 0) {
            findViewById(R.id.personal_empty).setVisibility(View.VISIBLE);
            chapter_folder_list.setVisibility(View.GONE);
        } else {
            findViewById(R.id.personal_empty).setVisibility(View.GONE);
            chapter_folder_list.setVisibility(View.VISIBLE);
        }
    }

    private List<ChapterFolderInfo> getChapterListChapterFolder() {
        List<DownloadInfo> mListDownloadInfo = DataSetVadio.getDownloadInfos();
        List<ChapterFolderInfo> mListChapterFolderDemo = new ArrayList<ChapterFolderInfo>();
        // If the exam list is null, no folders are built and an empty list is returned, which
        // shows the empty state.
        if (StaticMemberUtils.geSlidingMenuExamList() != null) {

            Log.v("ChapterFolder", "StaticMemberUtils.geSlidingMenuExamList().size() :: " + StaticMemberUtils.geSlidingMenuExamList().size());
            Log.v("ChapterFolder", "downloadInfos.size() :: " + mListDownloadInfo.size());
            // The subject id -1 marks this row as the downloading folder; getView and the click
            // handler both test for it.
            ChapterFolderInfo chapterFolderInfo = new ChapterFolderInfo();
            chapterFolderInfo.setChapterName("正在下载");
            chapterFolderInfo.setDownLoadState(Downlaoding);
            chapterFolderInfo.setSubjectId(-1);

            float chapterFolderSize = 0;
            int fileNume = 0;
            // Everything not yet finished (status 400) goes into the "downloading" folder
            for (DownloadInfo downloadInfoMy : mListDownloadInfo) {

                if (downloadInfoMy.getStatus() != 400) {
                    Log.v("chapterFolderSize", "downloadInfo.getChapterSize() :: " + downloadInfoMy.getChapterSize());
                    chapterFolderSize += downloadInfoMy.getChapterSize();
                    fileNume = fileNume + 1;

                    // If several records have status 200, the last one in the list sets the
                    // folder's progress. For example, records (status 200, size 10, progress 40),
                    // (status 100, size 5) and (status 400, size 20) give this folder size 15, two
                    // files and progress 40.
                    if (downloadInfoMy.getStatus() == 200) {
                        chapterFolderInfo.setProgress(downloadInfoMy.getProgress());
                    }
                }
            }
            chapterFolderInfo.setFileLeng(chapterFolderSize);
            chapterFolderInfo.setFileNume(fileNume);
            // The downloading folder is listed only when at least one record is unfinished.
            if (chapterFolderInfo.getFileNume() != 0) {
                mListChapterFolderDemo.add(chapterFolderInfo);
            }

            for (int i = 0; i < StaticMemberUtils.geSlidingMenuExamList().size(); i++) {
                ExamSubject examSubject = (ExamSubject) StaticMemberUtils.geSlidingMenuExamList().get(i);
                // Each subject gets its own folder of finished records; a subject with none is
                // skipped below, so row order follows the exam list.
                ChapterFolderInfo chapterFolderInfoFinsh = getChapterInfo(mListDownloadInfo, examSubject);

                Log.v("ChapterFolder", "chapterFolderInfo.getFileNume() :: " + chapterFolderInfo.getFileNume());
                if (chapterFolderInfoFinsh.getFileNume() != 0) {
                    mListChapterFolderDemo.add(chapterFolderInfoFinsh);
                }

            }
        }
        return mListChapterFolderDemo;
    }

    /**
     * Sums size and count only for records that match the subject id and have status 400, so the
     * same record never counts in both the downloading folder and a subject folder.
     */
    private ChapterFolderInfo getChapterInfo(List<DownloadInfo> mListDownloadInfo, ExamSubject ExamSubject) {
        ChapterFolderInfo chapterFolderInfo = new ChapterFolderInfo();
        chapterFolderInfo.setChapterName(ExamSubject.getExamName());
        chapterFolderInfo.setDownLoadState(Downlaoded);
        chapterFolderInfo.setSubjectId(ExamSubject.getSubjectID());

        float chapterFolderSize = 0;
        int fileNume = 0;
        for (DownloadInfo mDownloadInfo : mListDownloadInfo) {
            if (mDownloadInfo.getSubjectId() == ExamSubject.getSubjectID() && mDownloadInfo.getStatus() == 400) {
                chapterFolderSize += mDownloadInfo.getChapterSize();
                fileNume = fileNume + 1;
            }
        }
        chapterFolderInfo.setFileLeng(chapterFolderSize);
        chapterFolderInfo.setFileNume(fileNume);

        return chapterFolderInfo;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (chapterFolderReceiver != null) {
            unregisterReceiver(chapterFolderReceiver);
        }

    }

    class ViewHolder {
        ColorTextView mTvName; //名称
        TextView mTvSize;    //大小
        ProgressBar mProgress; //进度条
        TextView mTvStateName; //状态名
        ColorImageView mIvFloder;
    }

    public class LiveAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Row count comes straight from the shared folder list, so notifyDataSetChanged after
            // refilling it is enough to redraw.
            return mListChapterFolder == null ? 0 : mListChapterFolder.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the folder object; getView reads the folder from
            // mListChapterFolder instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Standard view recycling: the child views are looked up only when a row is first
            // inflated, then reused through the tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.live_floder_item, null);
                viewHolder = new ViewHolder();
                viewHolder.mTvName = (ColorTextView) convertView.findViewById(R.id.live_name);
                viewHolder.mTvSize = (TextView) convertView.findViewById(R.id.live_size);
                viewHolder.mProgress = (ProgressBar) convertView.findViewById(R.id.live_progress);
                viewHolder.mTvStateName = (TextView) convertView.findViewById(R.id.live_state);
                viewHolder.mIvFloder = (ColorImageView) convertView.findViewById(R.id.iv_floder);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final ChapterFolderInfo chapterFolderInfo = mListChapterFolder.get(position);
            // Records which holder is now drawing this subject, so a progress broadcast can update
            // the bar without rebinding the list.
            mHashMap.put(chapterFolderInfo.getSubjectId()+"",viewHolder);
            viewHolder.mTvName.setText(chapterFolderInfo.getChapterName());
            // The summed folder size is multiplied by 1024 before ParamsUtil.byteToM formats it,
            // and " M" is appended.
            viewHolder.mTvSize.setText(ParamsUtil.byteToM(chapterFolderInfo.getFileLeng()* 1024.0) + " M");

            viewHolder.mTvStateName.setText(chapterFolderInfo.getFileNume() + "个文件");

            // The downloading folder gets a different text colour and icon and a visible progress
            // bar; finished folders hide the bar.
            if (chapterFolderInfo.getSubjectId()==-1){
                viewHolder.mTvName.setColorResource(R.attr.new_wenzi_hong);
                viewHolder.mProgress.setVisibility(View.VISIBLE);
                viewHolder.mProgress.setProgress(chapterFolderInfo.getProgress());
                viewHolder.mIvFloder.setImageRes(R.attr.new_vod_downing);
            }else{
                viewHolder.mTvName.setColorResource(R.attr.new_wenzi_shen);
                viewHolder.mProgress.setVisibility(View.GONE);
                viewHolder.mIvFloder.setImageRes(R.attr.new_vod_down_over);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChapterFolderManager.this, ChapterDownloadActivity.class);
                    // The downloading folder opens with the same fixed title it shows in the list;
                    // other folders use the subject name as the title.
                    if (chapterFolderInfo.getSubjectId()==-1){
                        intent.putExtra("TittleName","正在下载");
                    }else{
                        intent.putExtra("TittleName", chapterFolderInfo.getChapterName());
                    }
                    // ChapterDownloadActivity receives the subject id, so -1 is passed on for the
                    // downloading folder.
                    intent.putExtra("SubjectId", chapterFolderInfo.getSubjectId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

    private void findViewbyId() {
        chapter_folder_list = (MyPullToRefreshListView) findViewById(R.id.chapter_folder_list);
        mDiskSpace = (TextView) findViewById(R.id.disk_space);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);

        setTitle("章节课下载管理");

        // Created here, before initData attaches the adapter, so getView always finds the map
        // ready.
        mHashMap = new HashMap<String, ViewHolder>();
    }

    private void refreshDiskSpace() {

        // File walking and the size queries run off the UI thread; only the view updates are
        // posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File f = new File(Environment.getExternalStorageDirectory().toString() + "/GSVod/");
                final long downloadSize2 = getDirSize(f);
                final long downloadSize1 = Utils.getDownloadSizeBySql();
                // The total downloaded size is the recursive size of the GSVod folder on external
                // storage plus the size that Utils reports from its database.
                final long downloadSize = downloadSize1 + downloadSize2;
                final long availSdcardDir = Utils.getAvailSdcardDir();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDiskSpace.setText("已下载 " + Utils.blockSizeFormat(downloadSize) + " 剩余" + Utils.blockSizeFormat(availSdcardDir) + "可用");
                        // Share of space in use, as a percent of downloaded plus free space. For
                        // example, 50 downloaded and 9950 free gives 0.5, which is shown as 1 so
                        // that a small nonzero usage still appears. If both are 0 the result is
                        // NaN, both tests fail, and the cast to int gives 0.
                        double progressSize = (downloadSize * 100L) / ((availSdcardDir + downloadSize) * 1.0);
                        Log.v("SDcardDir", "progressSize = " + progressSize);
                        if (progressSize < 1 && progressSize > 0) {
                            mProgressBar.setProgress(1);
                        } else {
                            mProgressBar.setProgress((int) progressSize);
                        }
                    }
                });
            }

        }).start();
    }

    /**
     * Recursive size in bytes: files report their own length, folders sum their children, and a
     * path that does not exist counts as 0.
     */
    private long getDirSize(File file) {
        long l = 0;
        if (file.exists())
            try {
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    int i = files.length;
                    for (int j = 0; j < i; j++)
                        l += getDirSize(files[j]);
                } else {
                    l = file.length();
                }
            } catch (Exception e) {
                // Any exception while listing or measuring makes that whole subtree count as 0, so
                // one unreadable folder lowers the total instead of aborting it.
                l = 0;
            }
        return l;
    }

    protected class ChapterFolderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.solvito.zhukuai.tiku.chapter.folder.notifyKJlist".equals(action)) {
                // A Downloading broadcast only moves the cached progress bar of the downloading
                // row, which is cheaper than a rebuild; if that row has not been drawn yet, the
                // progress is dropped.
                if (intent.getBooleanExtra("Downloading", false)) {
                    ViewHolder mHolder = mHashMap.get("-1");
                    if (mHolder != null)
                        mHolder.mProgress.setProgress(intent.getIntExtra("Progress", 0));
                } else {
                    Log.v("ChapterFolder", "notifySetDataChapterFolder");
                    notifySetDataChapterFolder();
                }
                // Every matching broadcast, progress-only ones included, starts a new disk-usage
                // thread.
                refreshDiskSpace();
            }
        }
    }

}
