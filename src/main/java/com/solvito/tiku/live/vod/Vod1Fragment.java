/*
 * Shows a course's recorded videos as a paged pull-to-refresh list and gates playback on a signed
 * agreement. Once the fragment is first visible, a VodRunnable fetches one page, parses the JSON
 * into ChapterVodInfo items and posts them to mHandler. The handler replaces or appends the rows,
 * rebuilds a parallel DownloadInfo list, and keeps pull-up enabled only while fewer than totalNum
 * items are loaded. The page number lives in the shared currentIndex field, so pull-down and the
 * empty-view retry reset it to 1 before fetching. init must be called before the first fetch, and
 * the agreement info set through setSignedAgreementInfo decides on each row tap whether to play,
 * offer a trial or ask for signing.
 */
package com.solvito.tiku.live.vod;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.chapter_activity.CCPlayChapterActivity;
import com.solvito.newer.tiku.chapter_activity.VIPChapterDownloadActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.chapter.download.ChapterVodInfo;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.info.SignedAgreementInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on onCreateView running before onFirstUserVisible, because the list view and download
 * entry used there are looked up in initView.
 */
public class Vod1Fragment extends BaseFragment {
    /**
     * Replaced on each full reload and handed to every VodRunnable; the page actually requested
     * comes from currentIndex.
     */
    private PageModelInfo mPageModelInfo;
    /**
     * Rows shown by VodAdapter, replaced by a first-page result and appended to by a next-page
     * result. It is created in initData, so nothing may touch it before onFirstUserVisible.
     */
    private List<ChapterVodInfo> mClassCourseInfos;
    private VodAdapter mOnLineLiveAdapter;
    private MyPullToRefreshListView mPullToRefreshListView;
    private String mCourseId;
    private String title;
    // 进度条
    private MyDialog dialog;
    private TextView live_tittle;
    private LinearLayout live_download;
    /**
     * Server-reported item total, written on the worker before the result message is sent; the
     * handler compares the loaded count against it to decide whether more pages exist.
     */
    private int totalNum;
    /**
     * DownloadInfo list kept index-for-index with mClassCourseInfos and rebuilt from the full list
     * on every result, so an adapter position also indexes this list when it is passed to the
     * player.
     */
    private ArrayList<DownloadInfo> lists = new ArrayList<>();
    /**
     * -1 means no subject filter; any other value is added to the request as SelectSubjectId.
     */
    private int SubjectID = -1; //按课目来加载数据
    /**
     * The worker increments it after each parsed response, and every full reload resets it to 1.
     */
    private int currentIndex = 1;//加载第几页

    /**
     * Null means playback is never gated; otherwise its HadSignedAgreement flag is checked on each
     * row tap.
     */
    private SignedAgreementInfo mSignedAgreementInfo = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is inflated without a parent and handed to the base class through
        // setContentView; the view returned is whatever the base onCreateView produces.
        View view = inflater.inflate(R.layout.new_fragment_online_live, null);
        setContentView(view);
        initView(view);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Only looks up views and prepares the loading dialog; data, adapter and listeners are
     * attached later in initData.
     */
    private void initView(View view) {
        live_tittle = (TextView) view.findViewById(R.id.live_tittle);
        mPullToRefreshListView = (MyPullToRefreshListView) view.findViewById(R.id.list);
        dialog = new MyDialog(getActivity(), R.style.dialog);
        dialog.setTextTip("正在进入，请稍后...");
        live_download = (LinearLayout) view.findViewById(R.id.live_download);

        // The download entry is always shown; its click handling is attached in initData.
        live_download.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFirstUserVisible() {
        // initData must come first, because it creates the list and adapter that the handler
        // writes to; the loading indicator shown next is hidden by the handler on any result
        // message.
        initData();
        onRefreshScrollViewListener();
        showHideLoading(true);
        Utils.executeTask(new VodRunnable(mPageModelInfo, false));
    }

    public Vod1Fragment() {
    }

    /**
     * Must be called before the fragment is first visible, because the worker builds its URL from
     * mCourseId and SubjectID.
     */
    public void init(String courseId, int currentTag, String courseTitle, int SubjectID) {
        mCourseId = courseId;
        title = courseTitle;
        this.SubjectID = SubjectID;

    }

    private void initData() {
        mClassCourseInfos = new ArrayList<>();
        mOnLineLiveAdapter = new VodAdapter();
        mPullToRefreshListView.setAdapter(mOnLineLiveAdapter);
        mPageModelInfo = new PageModelInfo();
        // Opening the download screen requires a network connection and at least one loaded video;
        // the screen receives only the course id.
        live_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isNetConnected(getActivity())) {
                    CustomToast.show(getActivity(), "请检查您的网络 ~");
                } else if (mClassCourseInfos.size() == 0) {
                    CustomToast.show(getActivity(), "暂无视频数据 ~");
                } else {
                    Intent intent = new Intent(getActivity(), VIPChapterDownloadActivity.class);
                    intent.putExtra("webcastcourseid", mCourseId);
                    startActivity(intent);
                }

            }
        });
    }

    private void onRefreshScrollViewListener() {
        // Pull-down starts over from page 1 and replaces the rows; pull-up requests the page in
        // currentIndex and appends. Pull-up is only possible while the handler leaves the mode at
        // PULL_FROM_END.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                mPageModelInfo = new PageModelInfo();
                currentIndex = 1;
                Utils.executeTask(new VodRunnable(mPageModelInfo, false));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                Utils.executeTask(new VodRunnable(mPageModelInfo, true));
            }
        });
    }


    /**
     * Built with the no-argument constructor, so messages run on the Looper of the thread that
     * constructed the fragment; every outcome first hides the loading indicator.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            showHideLoading(false);
            switch (msg.what) {
                case Success:
                    mPullToRefreshListView.onRefreshComplete();
                    List<ChapterVodInfo> list = (List<ChapterVodInfo>) msg.obj;
                    live_tittle.setText(totalNum + "节视频");

                    // An empty or missing page shows the empty view instead of changing the
                    // current rows or the DownloadInfo list.
                    if (list != null && list.size() > 0) {
                        mClassCourseInfos.clear();
                        mClassCourseInfos.addAll(list);
                        mOnLineLiveAdapter.notifyDataSetChanged();
                        showContentView(true);
                        lists.clear();
                        for (int i = 0; i < mClassCourseInfos.size(); i++) {
                            ChapterVodInfo mChapterVodInfo = mClassCourseInfos.get(i);

                            // Each row becomes a DownloadInfo for the player, with VideoSize
                            // multiplied by 1024, so a size of 500 is passed as 512000.
                            DownloadInfo mDownloadInfo = new DownloadInfo(mChapterVodInfo.VideoId, mChapterVodInfo.SectionId, 1, mChapterVodInfo.LectureUrl, mChapterVodInfo.SectionName, mChapterVodInfo.SectionId, 1, mChapterVodInfo.SubjectId, mChapterVodInfo.VideoSize * 1024);
                            mDownloadInfo.TeacherName = mChapterVodInfo.TeacherName;
                            mDownloadInfo.setPdfUrl(mChapterVodInfo.LecturePdfUrl);
                            lists.add(mDownloadInfo);
                        }

                    } else {
                        showHideEmpty(true, "暂无视频列表", null);
                    }
                    // Pull-up stays enabled only while fewer rows than totalNum are loaded. With
                    // totalNum 25 and pages of 10, the mode stays PULL_FROM_END at 10 and 20 rows
                    // and becomes DISABLED at 25, which also turns off pull-down.
                    if (mClassCourseInfos.size() >= totalNum) {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    mOnLineLiveAdapter.notifyDataSetChanged();
                    break;
                case Failed:
                    mPullToRefreshListView.onRefreshComplete();

                    // Rows already on screen are kept and only a toast reports the failure; with
                    // nothing loaded, the empty view offers a retry that starts again from page 1.
                    if (mClassCourseInfos != null && mClassCourseInfos.size() != 0) {
                        MyToast.show(getActivity(), "加载数据失败", 100);
                    } else {
                        showHideEmpty(true, "", new OnFragmentClick() {
                            @Override
                            public void onClick() {
                                mPageModelInfo = new PageModelInfo();
                                currentIndex = 1;
                                Utils.executeTask(new VodRunnable(mPageModelInfo, false));
                            }
                        });
                    }
                    break;
                case Success_Next:
                    mPullToRefreshListView.onRefreshComplete();
                    List<ChapterVodInfo> listNext = (List<ChapterVodInfo>) msg.obj;
                    // Next-page rows are appended, then the whole DownloadInfo list is rebuilt so
                    // that it still lines up with adapter positions.
                    mClassCourseInfos.addAll(listNext);
                    lists.clear();
                    for (int i = 0; i < mClassCourseInfos.size(); i++) {
                        ChapterVodInfo mChapterVodInfo = mClassCourseInfos.get(i);

                        DownloadInfo mDownloadInfo = new DownloadInfo(mChapterVodInfo.VideoId, mChapterVodInfo.SectionId, 1, mChapterVodInfo.LectureUrl, mChapterVodInfo.SectionName, mChapterVodInfo.SectionId, 1, mChapterVodInfo.SubjectId, mChapterVodInfo.VideoSize * 1024);
                        mDownloadInfo.TeacherName = mChapterVodInfo.TeacherName;
                        mDownloadInfo.setPdfUrl(mChapterVodInfo.LecturePdfUrl);
                        lists.add(mDownloadInfo);
                    }

                    if (mClassCourseInfos.size() >= totalNum) {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    mOnLineLiveAdapter.notifyDataSetChanged();
                    break;
            }
        }

        ;
    };
    /**
     * Message codes shared between VodRunnable and mHandler.
     */
    private final int Success = 0x111;
    private final int Failed = 0x222;
    private final int Success_Next = 0x333;

    /**
     * Run through Utils.executeTask, it reports back only by messages to mHandler; isPullNext
     * selects Success_Next (append) instead of Success (replace).
     */
    class VodRunnable implements Runnable {
        PageModelInfo pageModelInfo;
        boolean isPullNext;

        public VodRunnable(PageModelInfo pageModelInfo, boolean isPullNext) {
            this.pageModelInfo = pageModelInfo;
            this.isPullNext = isPullNext;
        }

        @Override
        public void run() {
            // Skips the request when the fragment is no longer attached, since building the URL
            // needs getActivity(); in that case no message is sent.
            if (!isAdded()) {
                return;
            }
            // The page number is read here and advanced only after a successful parse, so a failed
            // request asks for the same page again. For example, the first run requests page 1 and
            // leaves currentIndex at 2 once it succeeds.
            String mUrl = String.format(getActivity().getString(R.string.url_Webcast_Vod), currentIndex + "", mCourseId);
            // With a subject filter, the URL is rebuilt for the same page number (currentIndex),
            // with the subject id appended as an extra query parameter.
            if (SubjectID != -1) {//按科目来加载更多
                // same page as above
                mUrl = String.format(getActivity().getString(R.string.url_Webcast_Vod), currentIndex + "", mCourseId) + "&SelectSubjectId=" + SubjectID;
            }
            HttpDownload httpDownload = null;

            try {
                // Network, JSON and any other exception end in the catch, which sends Failed. A
                // response without VipVideoList lands there too, because optJSONArray returns null
                // and the length() call then throws.
                httpDownload = new HttpDownload(mUrl);
                String vodResult = httpDownload.getContent();
                JSONObject vodResultObj = new JSONObject(vodResult);

                // Written before the message is sent, so the handler reads this response's total;
                // optInt yields 0 when the key is absent, and the handler then disables pull-up
                // because any row count is at least 0.
                totalNum = vodResultObj.optInt("TotalNum");
                List<ChapterVodInfo> VipVideoDownloads = new ArrayList<>();
                JSONArray jsonArray = vodResultObj.optJSONArray("VipVideoList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    ChapterVodInfo mChapterVodInfo = new ChapterVodInfo();
                    JSONObject mJsonObject = jsonArray.optJSONObject(i);
                    // optInt and optString fall back to 0 and an empty string for missing fields,
                    // so an incomplete item still becomes a row.
                    mChapterVodInfo.SectionId = mJsonObject.optInt("SectionId");
                    mChapterVodInfo.SubjectId = mJsonObject.optInt("SubjectId");
                    mChapterVodInfo.SubjectParentId = mJsonObject.optInt("SubjectParentId");
                    mChapterVodInfo.VipTeacherId = mJsonObject.optInt("VipTeacherId");
                    mChapterVodInfo.SectionName = mJsonObject.optString("SectionName");
                    mChapterVodInfo.VideoUrl = mJsonObject.optString("VideoUrl");
                    mChapterVodInfo.VideoId = mJsonObject.optString("VideoId");
                    mChapterVodInfo.VideoDuration = mJsonObject.optInt("VideoDuration");

                    mChapterVodInfo.VideoSize = mJsonObject.optInt("VideoSize");
                    mChapterVodInfo.LectureSize = mJsonObject.optInt("LectureSize");
                    mChapterVodInfo.OrderNum = mJsonObject.optInt("OrderNum");
                    mChapterVodInfo.State = mJsonObject.optInt("State");
                    mChapterVodInfo.LectureUrl = mJsonObject.optString("LectureUrl");
                    mChapterVodInfo.LecturePdfUrl = mJsonObject.optString("LecturePdfUrl");
                    mChapterVodInfo.ModifiedDate = mJsonObject.optString("ModifiedDate");
                    mChapterVodInfo.TeacherName = mJsonObject.optString("TeacherName");

                    VipVideoDownloads.add(mChapterVodInfo);
                }
                if (VipVideoDownloads == null) {
                    mHandler.sendEmptyMessage(Failed);
                } else {
                    // Advanced only here, after a full parse, so the next pull-up asks for the
                    // following page.
                    currentIndex++;
                    Message message = new Message();
                    message.obj = VipVideoDownloads;
                    if (isPullNext) {
                        message.what = Success_Next;
                    } else {
                        message.what = Success;
                    }

                    mHandler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(Failed);
            }
        }
    }

    //开始播放录播课程
    private void startVodVideo(int position) {
        // Passes the full DownloadInfo list plus the tapped position, relying on lists being
        // index-aligned with the adapter rows.
        Intent intent = new Intent();
        intent.setClass(getActivity(), com.solvito.newer.tiku.chapter_activity.CCPlayChapterActivity.class);
        intent.putParcelableArrayListExtra("CCDownloadInfoList", lists);
        intent.putExtra("isVipChapter", true);
        intent.putExtra("position", position);
        startActivityForResult(intent, RequestCode);
    }

    /**
     * Request code used when the player is launched in startVodVideo.
     */
    private final int RequestCode = 0x111;

    /**
     * Used when the agreement is unsigned and no trial has been recorded for this course. The left
     * button plays the tapped video and records the trial, so later taps lead to
     * ShowXiyieQStDialog; the right button opens the agreement page in WebviewActivity.
     */
    private void ShowXiyieFirstDialog(final int position) {
        DialogUtils dialogUtils = new DialogUtils(getActivity(), 2, "为保证你的权益请签署协议<br>你有1次试听机会", new String[]{"试听", "签署"}, true, new OnDialogListener() {
            @Override
            public void onLeftButton() {
                startVodVideo(position);
                // Recorded after launching the player, keyed by the course id;
                // mSignedAgreementInfo is non-null here because the row click only reaches this
                // dialog when it is.
                ExamApplication.setXiyieState(mSignedAgreementInfo.WebcastCourseId);
            }

            @Override
            public void onRightButton() {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebviewActivity.class);
                intent.putExtra("Type", "xieyi");
                intent.putExtra("Url", mSignedAgreementInfo.AgreementUrl);
                intent.putExtra("WebcastCourseId", mSignedAgreementInfo.WebcastCourseId);
                startActivity(intent);
            }
        });
        dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
        dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
    }

    /**
     * Used once the trial is recorded; the left button does nothing and the right one opens the
     * same agreement page as ShowXiyieFirstDialog.
     */
    private void ShowXiyieQStDialog() {
        DialogUtils dialogUtils = new DialogUtils(getActivity(), 2, "试听课程还不错吧<br>签署协议解锁全部课程吧", new String[]{"稍后", "签署"}, true, new OnDialogListener() {
            @Override
            public void onLeftButton() {

            }

            @Override
            public void onRightButton() {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebviewActivity.class);
                intent.putExtra("Type", "xieyi");
                intent.putExtra("Url", mSignedAgreementInfo.AgreementUrl);
                intent.putExtra("WebcastCourseId", mSignedAgreementInfo.WebcastCourseId);
                startActivity(intent);
            }
        });
        dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
        dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
    }

    // 刷新签署协议状态
    public void setSignedAgreementInfo(SignedAgreementInfo mSignedAgreementInfo) {
        // Only stored; it takes effect on the next row tap, because the row click handler reads
        // the field when it runs.
        this.mSignedAgreementInfo = mSignedAgreementInfo;
    }

    /**
     * Binds mClassCourseInfos directly, so each change to that list must be followed by
     * notifyDataSetChanged, as the handler does.
     */
    class VodAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mClassCourseInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return mClassCourseInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Child views are looked up once per inflated row and cached in the tag, so recycled
            // rows skip findViewById.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_vod_live_item, null);
                viewHolder = new ViewHolder();

                viewHolder.im_state = (ImageView) view.findViewById(R.id.im_state);
                viewHolder.Section = (TextView) view.findViewById(R.id.Section);
                viewHolder.Teacher = (TextView) view.findViewById(R.id.Teacher);
                viewHolder.tv_jiangyi = (TextView) view.findViewById(R.id.tv_jiangyi);
                viewHolder.rl_main = (RelativeLayout) view.findViewById(R.id.re_main);
                viewHolder.lin_evaluation_go = (LinearLayout) view.findViewById(R.id.lin_evaluation_go);
                viewHolder.line = (ColorTextView) view.findViewById(R.id.line);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Hides the divider on the last row. With 5 rows, position 4 satisfies 4 >= 4 and
            // loses its line.
            if (position >= mClassCourseInfos.size() - 1) {
                viewHolder.line.setVisibility(View.GONE);
            } else {
                viewHolder.line.setVisibility(View.VISIBLE);
            }
            final ChapterVodInfo classCourseInfo = mClassCourseInfos.get(position);
            viewHolder.Section.setText(classCourseInfo.SectionName);
            viewHolder.Teacher.setText(classCourseInfo.TeacherName);
            viewHolder.lin_evaluation_go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Listeners are set on every bind because a recycled view would otherwise keep the
            // item and position of the row it showed before.
            viewHolder.tv_jiangyi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handout screen receives both the page URL and the PDF URL plus the
                    // section name as its title.
                    if (!Utils.isNetConnected(getActivity())) {
                        CustomToast.show(getActivity(), "请检查您的网络 ~");
                    } else {
                        Intent intentJY = new Intent(getActivity(), HandoutLookActivity.class);

                        intentJY.putExtra("HandloutUrl", classCourseInfo.LectureUrl);
                        intentJY.putExtra("LecturePdfUrl", classCourseInfo.LecturePdfUrl);
                        intentJY.putExtra("Tittle", classCourseInfo.SectionName);
                        startActivity(intentJY);
                    }
                }
            });
            // The handout button appears when either the lecture URL or the PDF URL is present.
            if (TextUtils.isEmpty(classCourseInfo.LectureUrl) && TextUtils.isEmpty(classCourseInfo.LecturePdfUrl)) {
                viewHolder.tv_jiangyi.setVisibility(View.GONE);
            } else {
                viewHolder.tv_jiangyi.setVisibility(View.VISIBLE);
            }

            viewHolder.rl_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Playback is open when no agreement info has been supplied or the agreement
                    // is signed; otherwise the per-course trial flag from ExamApplication picks
                    // the first-time dialog or the sign-now reminder.
                    if (mSignedAgreementInfo == null || mSignedAgreementInfo.HadSignedAgreement) {
                        startVodVideo(position);
                    } else {
                        if (!ExamApplication.getXiyieState(mSignedAgreementInfo.WebcastCourseId)) {
                            ShowXiyieFirstDialog(position);
                        } else {
                            ShowXiyieQStDialog();
                        }
                    }
                }
            });
            return view;
        }
    }

    /**
     * Holds one row's child views, stored as the row view's tag by getView.
     */
    class ViewHolder {
        RelativeLayout rl_main;
        ImageView im_state;
        TextView Section;
        TextView Teacher;
        TextView tv_jiangyi;
        LinearLayout lin_evaluation_go;
        ColorTextView line;


    }


}
