/*
 * Shows downloaded handouts as folder rows: an optional in-progress row, one row per exam subject
 * with finished files, and one row per webcast course id. getChapterListChapterFolder builds the
 * rows from DataSetHandout's download list and StaticMemberUtils' exam list. Both
 * notifySetDataChapterFolder and the pull-down refresh replace the contents of mListChapterFolder
 * and redraw it through LiveAdapter. A receiver registered in onActivityCreated either updates the
 * in-progress row's progress and speed in place, through the ViewHolder cached under "-1", or
 * rebuilds every row. The host activity drives edit mode through notifySetChangeBianji, the select
 * methods and delSelectItem, which deletes files, saves the list and broadcasts so other screens
 * refresh.
 */
package com.solvito.newer.tiku.chapter_fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.net.TrafficStats;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.chapter_activity.DownloadFolderActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.chapter.download.ChapterDownloadActivity;
import com.solvito.tiku.chapter.download.ChapterDownloadActivity1;
import com.solvito.tiku.chapter.download.ChapterDownloadActivity3;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.chapter.util.ParamsUtil;
import com.solvito.tiku.info.ChapterFolderInfo;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HandoutFolderFragment extends BaseFragment {

    /**
     * Stored as the download state of folder rows: Downlaoding marks the single aggregated
     * in-progress row, and Downlaoded marks subject rows and course rows.
     */
    private static final int Downlaoding = 273;
    private static final int Downlaoded = 546;
    private MyPullToRefreshListView chapter_folder_list;

    private LayoutInflater inflater;
    private LiveAdapter mLiveAdapter;
    /**
     * The one list instance the adapter reads; it is only cleared and refilled, never reassigned
     * after initData, so the adapter always sees the current rows.
     */
    private List<ChapterFolderInfo> mListChapterFolder;
    /**
     * Keyed by a row's subject id as text and overwritten on every bind, so each entry holds the
     * ViewHolder most recently bound to that id; the receiver looks up "-1" to reach the
     * in-progress row without a full rebind.
     */
    private HashMap<String, ViewHolder> mHashMap;
    private RelativeLayout lin_bottom;
    /**
     * Edit mode flag; while true, rows show a checkbox and a click toggles selection instead of
     * opening a detail screen.
     */
    private boolean bBianji;
    private View mainView;

    private ChapterFolderReceiver chapterFolderReceiver;
    private IntentFilter filter;
    /**
     * Previous sample for getNetSpeed, in KB and milliseconds; because lastTimeStamp starts at 0,
     * the first call always passes the two-second check.
     */
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    /**
     * Inflates the layout, hands it to BaseFragment through setContentView and keeps the inflater
     * for adapter rows; the returned view comes from the superclass.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.activity_folder_manager, null);
        setContentView(mainView);

        this.inflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lin_bottom = (RelativeLayout) mainView.findViewById(R.id.lin_bottom);
        lin_bottom.setVisibility(View.GONE);

        filter = new IntentFilter();
        filter.addAction("com.solvito.zhukuai.tiku.chapter.folder.notifyKJlist");
        chapterFolderReceiver = new ChapterFolderReceiver();
        // Passing a broadcast permission means only senders holding that permission reach this
        // receiver; it stays registered until onDestroy.
        getActivity().registerReceiver(chapterFolderReceiver, filter, "com.solvito.custom.permission", null);

        findViewbyId();
        initData();
        pullToRefreshListener();
    }

    private void pullToRefreshListener() {
        // A pull down rebuilds the rows on Utils.executeTask through DataChapterFolderRunnable; a
        // pull up does nothing.
        chapter_folder_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                Utils.executeTask(new DataChapterFolderRunnable());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("LiveFloderFragment", "--Chapter--onResume--");


    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v("LiveFloderFragment", "--Chapter--onPause--");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chapterFolderReceiver != null) {
            getActivity().unregisterReceiver(chapterFolderReceiver);
        }
    }

    /**
     * Creates the list and the adapter before the first fill, since notifySetDataChapterFolder and
     * getCount both use them.
     */
    private void initData() {
        mListChapterFolder = new ArrayList<ChapterFolderInfo>();
        mLiveAdapter = new LiveAdapter();
        chapter_folder_list.setAdapter(mLiveAdapter);
        notifySetDataChapterFolder();
    }

    private void findViewbyId() {
        chapter_folder_list = (MyPullToRefreshListView) mainView.findViewById(R.id.chapter_folder_list);

        mHashMap = new HashMap<String, ViewHolder>();
    }

    /**
     * Called by the host to enter or leave edit mode; the redraw switches every row between
     * checkbox and arrow.
     */
    public void notifySetChangeBianji(boolean bianji) {
        bBianji = bianji;
        mLiveAdapter.notifyDataSetChanged();
    }

    /**
     * Counts selected rows, returning 0 for a null or empty list; for example three rows with two
     * selected give 2.
     */
    public int getDelNumber() {
        int DelNumber = 0;
        if (mListChapterFolder == null || mListChapterFolder.isEmpty()) {
            return DelNumber;
        }
        for (int i = 0; i < mListChapterFolder.size(); i++) {
            ChapterFolderInfo chapterFolderInfo = mListChapterFolder.get(i);
            if (chapterFolderInfo.isSelectState()) {
                DelNumber++;
            }
        }
        return DelNumber;
    }

    public boolean isEmptyData() {
        return mListChapterFolder == null || mListChapterFolder.size() == 0;
    }

    /**
     * 是否为全选状态
     */
    public boolean isSlelctAll() {
        // An empty list counts as fully selected, so the host sees the select-all state when there
        // is nothing to pick.
        if (mListChapterFolder == null || mListChapterFolder.isEmpty()) {
            return true;
        }
        // For example, three rows with three selected give 3 <= 3 and return true, while two
        // selected return false.
        if (mListChapterFolder.size() <= getDelNumber()) {
            return true;
        }
        return false;
    }

    /**
     * 取消所有项选择状态
     */
    public void cancelAllItem() {
        // Relies on initData having created the list; the adapter check guards only the redraw.
        for (int i = 0; i < mListChapterFolder.size(); i++) {
            mListChapterFolder.get(i).setSelectState(false);
        }
        if (mLiveAdapter != null) {
            mLiveAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 选择所有项是选择状态
     */
    public void selectAllItem() {
        for (int i = 0; i < mListChapterFolder.size(); i++) {
            mListChapterFolder.get(i).setSelectState(true);
        }
        mLiveAdapter.notifyDataSetChanged();
    }

    /**
     * 删除所有选择项
     */
    public void delSelectItem() {
        // For each selected row, the in-progress row deletes every unfinished download (status
        // other than 400), while any other row deletes finished downloads tied to that row's id.
        // The file goes first, then the entry.
        List<DownloadInfo> downloadInfos = DataSetHandout.getDownloadInfos();
        for (int i = 0; i < mListChapterFolder.size(); i++) {
            ChapterFolderInfo chapterFolderInfo = mListChapterFolder.get(i);
            if (chapterFolderInfo.isSelectState()) {//选中的项
                if (chapterFolderInfo.getSubjectId() == -1) {//正在下载列表
                    for (int j = 0; j < downloadInfos.size(); j++) {
                        DownloadInfo downloadInfo = downloadInfos.get(j);
                        if (downloadInfo.getStatus() != 400) {
                            String handoutId = downloadInfo.getHandoutId();
                            MediaUtil.delHandoutFile(handoutId);
                            DataSetHandout.removeDownloadInfo(handoutId);
                        }
                    }
                } else {
                    for (int j = 0; j < downloadInfos.size(); j++) {
                        DownloadInfo downloadInfo = downloadInfos.get(j);
                        if (downloadInfo.getStatus() == 400) {
                            // Subject rows and course rows both keep their id in subjectId, so a
                            // finished download matches when either its subject id or its webcast
                            // course id equals the row id.
                            if (downloadInfo.getSubjectId() == chapterFolderInfo.getSubjectId() || downloadInfo.getWebcastCourseId() == chapterFolderInfo.getSubjectId()) {
                                String handoutId = downloadInfo.getHandoutId();
                                MediaUtil.delHandoutFile(handoutId);
                                DataSetHandout.removeDownloadInfo(handoutId);
                            }
                        }
                    }
                }
            }
        }
        //保存列表
        DataSetHandout.saveData();
        //刷新列表
        notifySetDataChapterFolder();

        //同步更新正在下载和我听课列表
        Intent intent = new Intent("chapter.chapter.start");
        intent.putExtra("flag", 1);
        getActivity().sendBroadcast(intent);
        Intent intent11 = new Intent("com.solvito.zhukuai.tiku.live.vod.notifyWTKlist");
        intent11.putExtra("flag", 1);
        getActivity().sendBroadcast(intent11);
    }

    /**
     * Builds the rows on the calling thread, unlike the pull-down path, then shows either the
     * empty view or the list.
     */
    private void notifySetDataChapterFolder() {
        mListChapterFolder.clear();
        mListChapterFolder.addAll(getChapterListChapterFolder());
        mLiveAdapter.notifyDataSetChanged();
        showContentView(true);
        if (mListChapterFolder == null || mListChapterFolder.size() == 0) {
            mainView.findViewById(R.id.personal_empty).setVisibility(View.VISIBLE);
            chapter_folder_list.setVisibility(View.GONE);
        } else {
            mainView.findViewById(R.id.personal_empty).setVisibility(View.GONE);
            chapter_folder_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds rows in three passes: the in-progress row, one per exam subject, and one per webcast
     * course. A null exam list returns no rows at all, even when downloads exist.
     */
    private List<ChapterFolderInfo> getChapterListChapterFolder() {
        List<DownloadInfo> downloadInfos = DataSetHandout.getDownloadInfos();

        List<ChapterFolderInfo> listCache = new ArrayList<>();
        if (StaticMemberUtils.geSlidingMenuExamList() == null) {
            return listCache;
        }

        ChapterFolderInfo chapterFolderInfo;

        chapterFolderInfo = new ChapterFolderInfo();
        chapterFolderInfo.setDownLoadState(Downlaoding);
        chapterFolderInfo.setSubjectId(-1);
        int fileNume = 0;
        float chapterFolderSize = 0;
        // Sums size and count over every unfinished download; each status 200 entry overwrites
        // progress and name, so the last such entry wins.
        for (DownloadInfo downloadInfo : downloadInfos) {
            if (downloadInfo.getStatus() != 400) {//未下载完成
                chapterFolderSize += downloadInfo.getChapterSize();
                fileNume++;
                if (downloadInfo.getStatus() == 200) {
                    chapterFolderInfo.setProgress(downloadInfo.getProgress());
                    chapterFolderInfo.setChapterName(downloadInfo.getName());
                }
            }
        }
        // When nothing is running, the row's name comes from the first unfinished download
        // instead.
        if (isAllStop()) {
            for (DownloadInfo downloadInfo : downloadInfos) {
                if (downloadInfo.getStatus() != 400) {
                    chapterFolderInfo.setChapterName(downloadInfo.getName());
                    break;
                }
            }
        }
        chapterFolderInfo.setFileLeng(chapterFolderSize);
        chapterFolderInfo.setFileNume(fileNume);
        // The in-progress row appears only when at least one unfinished download exists.
        if (chapterFolderInfo.getFileNume() != 0) {
            listCache.add(chapterFolderInfo);
        }

        int systemSumber = StaticMemberUtils.geSlidingMenuExamList().size();

        // One row per exam subject in exam-list order, marked as folder type 0, kept only if it
        // has finished files.
        for (int i = 0; i < systemSumber; i++) {
            ExamSubject ExamSubject = (ExamSubject) StaticMemberUtils.geSlidingMenuExamList().get(i);
            chapterFolderInfo = getChapterInfo(downloadInfos, ExamSubject);
            chapterFolderInfo.setFolderType(0);
            if (chapterFolderInfo.getFileNume() != 0) {
                listCache.add(chapterFolderInfo);
            }
        }


        ArrayList<Integer> lists = new ArrayList<>();
        for (DownloadInfo downloadInfo : downloadInfos) {
            if (downloadInfo.getChapterCourseId() == 0 && downloadInfo.getApplicationSubjectId() == ExamApplication.subjectParentId) {//没有章节id，且专业id等于租房id，就是系统VIP课,或者传统VIP课
                // contains on the boxed ids compares by value, so each course id is kept once, in
                // first-seen order.
                if (!lists.contains(downloadInfo.getWebcastCourseId())) {
                    lists.add(downloadInfo.getWebcastCourseId());
                }
            }
        }
        // For each collected id, builds a type 1 row from finished downloads with that webcast
        // course id, whatever their chapter course id; the name comes from the last match. For
        // example, id 12 with finished files of 1000 and 500 gives two files and 1500.
        for (int i = 0; i < lists.size(); i++) {
            int subjectId = lists.get(i);
            chapterFolderInfo = new ChapterFolderInfo();
            chapterFolderInfo.setDownLoadState(Downlaoded);
            chapterFolderInfo.setSubjectId(subjectId);
            chapterFolderInfo.setFolderType(1);
            fileNume = 0;
            chapterFolderSize = 0;
            for (DownloadInfo downloadInfo : downloadInfos) {
                if (downloadInfo.getWebcastCourseId() == subjectId) {
                    if (downloadInfo.getStatus() == 400) {//下载完成
                        chapterFolderInfo.setChapterName(downloadInfo.getCourseName());
                        chapterFolderSize += downloadInfo.getChapterSize();
                        fileNume++;
                    }
                }
            }
            chapterFolderInfo.setFileLeng(chapterFolderSize);
            chapterFolderInfo.setFileNume(fileNume);
            if (chapterFolderInfo.getFileNume() != 0) {
                listCache.add(chapterFolderInfo);
            }
        }
        return listCache;
    }

    /**
     * Builds a subject row named after the exam, counting only finished downloads whose subject id
     * equals the exam's subject id; callers drop it when the count is zero.
     */
    private ChapterFolderInfo getChapterInfo(List<DownloadInfo> downloadInfos, ExamSubject examSubject) {
        ChapterFolderInfo chapterFolderInfo = new ChapterFolderInfo();
        chapterFolderInfo.setChapterName(examSubject.getExamName());
        chapterFolderInfo.setDownLoadState(Downlaoded);
        chapterFolderInfo.setSubjectId(examSubject.getSubjectID());
        int fileNume = 0;
        float chapterFolderSize = 0;
        for (DownloadInfo downloadInfo : downloadInfos) {
            if (downloadInfo.getSubjectId() == examSubject.getSubjectID()) {
                if (downloadInfo.getStatus() == 400) {//下载完成
                    chapterFolderSize += downloadInfo.getChapterSize();
                    fileNume++;
                }
            }
        }
        chapterFolderInfo.setFileLeng(chapterFolderSize);
        chapterFolderInfo.setFileNume(fileNume);
        return chapterFolderInfo;
    }


    /**
     * 是否为全部停止
     */
    private boolean isAllStop() {
        // Returns false as soon as one download has a status other than 300 or 400, and true when
        // every entry is 300 or 400 or the list is empty. For example, [400, 300] gives true and
        // [400, 200] gives false.
        List<DownloadInfo> downloadInfos = DataSetHandout.getDownloadInfos();
        boolean isStop = true;
        for (DownloadInfo downloadInfo : downloadInfos) {
            if (downloadInfo.getStatus() == 300) {        //这是停止
                isStop = true;
            } else if (downloadInfo.getStatus() == 400) {    //已经下载好的
                isStop = true;
            } else {
                return false;
            }
        }
        return isStop;
    }


    /**
     * Adapter over mListChapterFolder; getItem and getItemId both return the position, so callers
     * index the list directly.
     */
    public class LiveAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mListChapterFolder == null ? 0 : mListChapterFolder.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.live_floder_item, null);
                viewHolder = new ViewHolder();
                viewHolder.mTvName = (ColorTextView) convertView.findViewById(R.id.live_name);
                viewHolder.mTvSize = (TextView) convertView.findViewById(R.id.live_size);
                viewHolder.mProgress = (ProgressBar) convertView.findViewById(R.id.live_progress);
                viewHolder.mTvStateName = (TextView) convertView.findViewById(R.id.live_state);
                viewHolder.mIvFloder = (ColorImageView) convertView.findViewById(R.id.iv_floder);
                viewHolder.state = convertView.findViewById(R.id.state);
                viewHolder.downloading_line = convertView.findViewById(R.id.downloading_line);
                viewHolder.new_fenge_line = convertView.findViewById(R.id.new_fenge_line);
                viewHolder.chapter_loadnumber = convertView.findViewById(R.id.chapter_loadnumber);
                viewHolder.vip_or_chapter_logo = convertView.findViewById(R.id.vip_or_chapter_logo);

                viewHolder.im_check_select = (ColorImageView) convertView.findViewById(R.id.im_check_select);
                viewHolder.iv_back = (ColorImageView) convertView.findViewById(R.id.iv_back);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final ChapterFolderInfo chapterFolderInfo = mListChapterFolder.get(position);
            // Recorded on every bind so the receiver can update the in-progress row directly.
            mHashMap.put("" + chapterFolderInfo.getSubjectId(), viewHolder);
            // The size text is set for every row but hidden on the in-progress row.
            viewHolder.mTvSize.setText(ParamsUtil.byteTo(chapterFolderInfo.getFileLeng()));
            if (chapterFolderInfo.getSubjectId() == -1) {
                viewHolder.mTvName.setColorResource(R.attr.new_wenzi_shen);
                viewHolder.mProgress.setVisibility(View.VISIBLE);
                viewHolder.mProgress.setProgress(chapterFolderInfo.getProgress());
                viewHolder.mIvFloder.setImageResource(R.drawable.new_downloading);
                ((Animatable) viewHolder.mIvFloder.getDrawable()).start();
                viewHolder.mTvStateName.setText(chapterFolderInfo.getChapterName());
                viewHolder.mTvName.setText("正在下载");
                viewHolder.mTvSize.setVisibility(View.INVISIBLE);
                viewHolder.state.setVisibility(View.VISIBLE);
                // A running download first shows a placeholder speed that the receiver replaces;
                // when everything is paused, the paused label is shown instead.
                if (isAllStop() == false) {
                    viewHolder.state.setText("0.0k");
                    viewHolder.state.setColorResource(R.attr.new_wenzi_zhong);
                } else {
                    viewHolder.state.setText("已暂停");
                    viewHolder.state.setColorResource(R.attr.new_wenzi_cheng);
                }
                viewHolder.downloading_line.setVisibility(View.VISIBLE);
                viewHolder.new_fenge_line.setVisibility(View.GONE);
                viewHolder.chapter_loadnumber.setVisibility(View.VISIBLE);
                // Counts up to 99 are shown as numbers; 100 or more show "..", so the badge never
                // grows beyond two characters.
                if (chapterFolderInfo.getFileNume() < 100) {
                    viewHolder.chapter_loadnumber.setText("" + chapterFolderInfo.getFileNume());
                } else {
                    viewHolder.chapter_loadnumber.setText("..");
                }

                viewHolder.vip_or_chapter_logo.setVisibility(View.GONE);
            } else {
                viewHolder.mTvName.setColorResource(R.attr.new_wenzi_shen);
                viewHolder.mProgress.setVisibility(View.GONE);
                viewHolder.mIvFloder.setImageResource(R.drawable.new_yixiazai_icon);
                viewHolder.mTvStateName.setText(chapterFolderInfo.getFileNume() + "个文件");
                viewHolder.mTvName.setText(chapterFolderInfo.getChapterName());
                viewHolder.mTvSize.setVisibility(View.VISIBLE);
                viewHolder.state.setVisibility(View.GONE);
                viewHolder.downloading_line.setVisibility(View.GONE);
                viewHolder.new_fenge_line.setVisibility(View.VISIBLE);
                viewHolder.chapter_loadnumber.setVisibility(View.GONE);
                viewHolder.vip_or_chapter_logo.setVisibility(View.VISIBLE);
                // Folder type 0 gets the chapter-course badge; any other type gets the VIP badge.
                if (chapterFolderInfo.getFolderType() == 0) {
                    viewHolder.vip_or_chapter_logo.setText("章节课");
                    viewHolder.vip_or_chapter_logo.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.new_chapter_course_logo_icon), null, null, null);
                } else {
                    viewHolder.vip_or_chapter_logo.setText("VIP课");
                    viewHolder.vip_or_chapter_logo.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.new_vip_course_logo_icon), null, null, null);
                }
            }

            if (chapterFolderInfo.isSelectState()) {
                viewHolder.im_check_select.setImageRes(R.attr.new_secure_pay_select_pre);
            } else {
                viewHolder.im_check_select.setImageRes(R.attr.new_secure_pay_select_nor);
            }

            if (bBianji) {
                viewHolder.im_check_select.setVisibility(View.VISIBLE);
                viewHolder.iv_back.setVisibility(View.GONE);
            } else {
                viewHolder.im_check_select.setVisibility(View.GONE);
                viewHolder.iv_back.setVisibility(View.VISIBLE);
            }

            // The listener is set again on every bind so it captures this row's info. In edit mode
            // it toggles selection and casts the host to DownloadFolderActivity, so this fragment
            // must live in that activity.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bBianji) {
                        chapterFolderInfo.setSelectState(!chapterFolderInfo.isSelectState());
                        notifyDataSetChanged();
                        ((DownloadFolderActivity) getActivity()).refreshSelectDelViewState();
                    } else {
                        // The in-progress row opens ChapterDownloadActivity3 with tag 0, type 0
                        // opens ChapterDownloadActivity with tag 1, and type 1 opens
                        // ChapterDownloadActivity1 with tag 0; each one gets the title and subject
                        // id.
                        if (chapterFolderInfo.getSubjectId() == -1) {
                            Intent intent = new Intent(getActivity(), ChapterDownloadActivity3.class);
                            intent.putExtra("TittleName", "正在下载");
                            intent.putExtra("currentTag", 0);
                            intent.putExtra("SubjectId", chapterFolderInfo.getSubjectId());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            if (chapterFolderInfo.getFolderType() == 0) {
                                Intent intent = new Intent(getActivity(), ChapterDownloadActivity.class);
                                intent.putExtra("TittleName", chapterFolderInfo.getChapterName());
                                intent.putExtra("currentTag", 1);
                                intent.putExtra("SubjectId", chapterFolderInfo.getSubjectId());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else if (chapterFolderInfo.getFolderType() == 1) {
                                Intent intent = new Intent(getActivity(), ChapterDownloadActivity1.class);
                                intent.putExtra("TittleName", chapterFolderInfo.getChapterName());
                                intent.putExtra("currentTag", 0);
                                intent.putExtra("SubjectId", chapterFolderInfo.getSubjectId());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }

                        }
                    }
                }
            });

            return convertView;
        }
    }

    class DataChapterFolderRunnable implements Runnable {
        @Override
        public void run() {
            // This builds the rows on a worker thread; the shared list is replaced and the adapter
            // told of the change inside runOnUiThread.
            final List<ChapterFolderInfo> listCache = getChapterListChapterFolder();
            // The fragment may be detached by the time the worker finishes; the result is then
            // dropped and onRefreshComplete is never called.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Mirrors notifySetDataChapterFolder but also ends the pull-to-refresh
                    // animation.
                    mListChapterFolder.clear();
                    mListChapterFolder.addAll(listCache);
                    chapter_folder_list.onRefreshComplete();
                    if (mListChapterFolder == null || mListChapterFolder.size() == 0) {
                        mainView.findViewById(R.id.personal_empty).setVisibility(View.VISIBLE);
                        chapter_folder_list.setVisibility(View.GONE);
                    } else {
                        mainView.findViewById(R.id.personal_empty).setVisibility(View.GONE);
                        chapter_folder_list.setVisibility(View.VISIBLE);
                    }
                    mLiveAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Holds a row's child views so recycled rows skip findViewById; ids missing from a layout stay
     * null.
     */
    class ViewHolder {
        ProgressBar mProgress;
        ColorImageView mIvFloder;
        ColorTextView mTvName;
        TextView mTvSize;
        TextView mTvStateName;
        ColorImageView im_check_select;
        ColorImageView iv_back;

        ColorTextView state;
        View downloading_line;
        View new_fenge_line;
        ColorTextView chapter_loadnumber;
        ColorTextView vip_or_chapter_logo;
    }

    /**
     * A broadcast with Downloading set updates only the in-progress row; any other broadcast on
     * the action rebuilds every row.
     */
    protected class ChapterFolderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.solvito.zhukuai.tiku.chapter.folder.notifyKJlist".equals(action)) {
                if (intent.getBooleanExtra("Downloading", false)) {
                    ViewHolder viewHolder = mHashMap.get("-1");
                    int Progress = intent.getIntExtra("Progress", 0);
                    if (viewHolder != null) {
                        // Speed is recomputed only when the progress actually changes; "-1" means
                        // under two seconds have passed since the last sample, so the previous
                        // speed text stays.
                        if (Progress != viewHolder.mProgress.getProgress()) {
                            viewHolder.mProgress.setProgress(Progress);
                            String speed = getNetSpeed();
                            if (!"-1".equals(speed)) {
                                viewHolder.state.setText(speed);
                            }
                            viewHolder.state.setColorResource(R.attr.new_wenzi_zhong);
                        }
                    }
                } else {
                    Log.v("ChapterFolder", "notifySetDataChapterFolder");
                    notifySetDataChapterFolder();
                }
            }
        }
    }

    private long getTotalRxBytes() {
        // Returns 0 when per-uid traffic stats are unsupported; otherwise returns the device-wide
        // received bytes divided by 1024, that is, KB.
        return TrafficStats.getUidRxBytes(getActivity().getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);//转为KB
    }

    /**
     * Returns KB per second over a window of at least two seconds, switching to M/s above 1024.
     * For example, 3072 KB over 2000 ms gives 3072*1000/2000 = 1536, shown as 1.50M/s, while 800
     * KB gives 400 k/s.
     */
    private String getNetSpeed() {
        long nowTotalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        String returnStr = "";
        if ((nowTimeStamp - lastTimeStamp) >= (2 * 1000)) {
            long spaceTime = (nowTimeStamp - lastTimeStamp);//毫秒为单位
            long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / spaceTime);//转为1秒时间单位

            // The sample moves forward only when a speed is returned, so calls within two seconds
            // fold into the next window.
            lastTimeStamp = nowTimeStamp;
            lastTotalRxBytes = nowTotalRxBytes;
            if (speed > 1024) {
                float spend = ((float) speed) / 1024;
                DecimalFormat df = new DecimalFormat("0.00");
                returnStr = df.format(spend) + "M/s";
            } else {
                returnStr = speed + " k/s";
            }
        } else {
            returnStr = "-1";
        }
        return returnStr;//网络速度
    }

}
