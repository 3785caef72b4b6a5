/*
 * Shows one subject's product content as three lists of papers, PDF materials and videos. Each
 * list is locked until its own online time and carries a countdown until then. Loading takes two
 * background requests chained through two handlers. GetMiyaBDetail fetches the product id and
 * purchase state, and mMiYaHandler either shows the empty or buy screen or starts
 * GetTongGaunMiJuanListRunnable, whose result mHandler uses to fill the lists, section titles and
 * countdowns. The online-time and title fields written during the load are shared with the item
 * click listeners. The assess button hides once a per-account preference flag is stored after an
 * OK return from its screen.
 */
package com.solvito.newer.tiku.test_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.MiYaBListAdapter;
import com.solvito.newer.tiku.adapter.MiYaBListVedioAdapter;
import com.solvito.newer.tiku.adapter.MiYaBPdfListAdapter;
import com.solvito.newer.tiku.chapter_activity.CCPlayChapterActivity;
import com.solvito.newer.tiku.dialog.XieYiRWDialog;
import com.solvito.newer.tiku.tools.MiJuanUnOpenDialog;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.MiYaBDetailInfo;
import com.solvito.tiku.live.vod.MiYaBPDF1Activity;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The annotation silences the lint check about the extra constructor. When the system recreates
 * the fragment it uses the empty constructor, so mSubjectId then comes back only through the
 * saved-state bundle read in onCreate.
 */
@SuppressLint("ValidFragment")
public class MiYaBListFragment extends Fragment implements View.OnClickListener
{
    /**
     * Root view inflated in onCreateView. Every findViewById in initView reads from it, so
     * initView must run after it is set.
     */
    private View            mainView;

    /**
     * One RecyclerView per section, declared in the order papers, videos, PDFs.
     */
    private RecyclerView    mMijuanList, mVedioList, mijuan_pdf_list;
    private MiYaBListAdapter mTongGuanMijuanAdapter;
    private MiYaBListVedioAdapter mMiYaBListVedioAdapter;
    private MiYaBPdfListAdapter mMiYaBPdfListAdapter;
    /**
     * Backing lists for the three adapters. They are created empty in initView and only grow,
     * through addAll in mHandler, and no code here clears them.
     */
    private List<PaperInfo> mPapers;
    private List<CourseInfo> mVideos;
    private List<PdfInfo>    mPdfs;
    /**
     * Section title views. Their text comes from the PaperNavigator, DataNavigator and
     * CourseNavigator values of the list response.
     */
    private TextView        mMijuanName, mijuan_pdf_name, mijuan_vod_name;
    private LinearLayout    mVedioLayout;
    /**
     * Countdown rows for papers (no suffix), PDFs (suffix 1) and videos (suffix 2). Each is shown
     * only while its online time lies in the future.
     */
    private LinearLayout    countdown_layout, countdown_layout1, countdown_layout2;

    private RelativeLayout  mNullLayout;
    /**
     * Day, hour and minute labels of the three countdown rows, matched to them by the same
     * suffixes.
     */
    private TextView        t_day, t_day1, t_day2, t_hour, t_hour1, t_hour2, t_fen, t_fen1, t_fen2;
    private Activity        mMainActivity;

    /**
     * Values copied from the list response on the worker thread. The three OnlineTime strings are
     * parsed with the pattern yyyy-MM-dd'T'HH:mm:ss for the countdowns and again on every item
     * click, which decides between opening the item and showing the not-yet-open dialog.
     */
    private String          mTongGuanMiJuanName = "", PaperOnlineTime = "", DataNavigator = "",
            DataOnlineTime = "", CourseNavigator = "", CourseOnlineTime = "";

    /**
     * Message codes shared by both handlers. SUCCESS means MsgCode was 1 and parsing finished, and
     * FAILED covers any other MsgCode and any exception.
     */
    private static final int SUCCESS            = 1;
    private static final int FAILED             = SUCCESS + 1;

    /**
     * Subject whose product is requested and which is passed on to the paper, video and purchase
     * screens. It is saved under "SubjectId" across recreation.
     */
    private int              mSubjectId;

    private RelativeLayout   mBtnAssess;
    private TextView buy_btn, empty_tv;

    /**
     * Product detail for the subject, null until GetMiyaBDetail receives MsgCode 1. It is set on
     * the worker thread and read on the main thread after the SUCCESS message, and its ProductId
     * goes into the list request URL.
     */
    private MiYaBDetailInfo info;

    public MiYaBListFragment()
    {
    }

    /**
     * Stores the subject id used by every request and launch, and keeps the given activity in a
     * field.
     */
    @SuppressLint("ValidFragment")
    public MiYaBListFragment(Activity mainActivity, int mSubjectId)
    {
        this.mMainActivity = mainActivity;
        this.mSubjectId = mSubjectId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment has a saved state, so a fresh one keeps the id from the
        // constructor. The second argument keeps the current value if the key is absent.
        if (savedInstanceState != null) {
            mSubjectId = savedInstanceState.getInt("SubjectId", mSubjectId);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Pairs with the read in onCreate under the same key.
        outState.putInt("SubjectId", mSubjectId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated with a null parent and not attached here; the fragment manager places the
        // returned view in the container.
        mainView = inflater.inflate(R.layout.new_activity_fragment_miya_b_list, null);
        initView();
        return mainView;
    }

    /**
     * Binds all views, wires the three adapters to their click handlers, sets the assess button
     * from the stored flag and finally starts loading. The lists must exist before the adapters,
     * since each adapter is constructed with its list.
     */
    private void initView()
    {
        buy_btn = (TextView) mainView.findViewById(R.id.buy_btn);
        buy_btn.setOnClickListener(this);
        empty_tv = (TextView) mainView.findViewById(R.id.empty_tv);

        mPapers = new ArrayList<>();
        mVideos = new ArrayList<>();
        mPdfs = new ArrayList<>();
        mMijuanName = (TextView) mainView.findViewById(R.id.mijuan_name);
        mijuan_pdf_name = (TextView) mainView.findViewById(R.id.mijuan_pdf_name);
        mijuan_vod_name = (TextView) mainView.findViewById(R.id.mijuan_vod_name);
        mVedioLayout = (LinearLayout) mainView.findViewById(R.id.vedio_layout);
        countdown_layout = (LinearLayout) mainView.findViewById(R.id.countdown_layout);
        t_day = (TextView) mainView.findViewById(R.id.t_day);
        t_hour = (TextView) mainView.findViewById(R.id.t_hour);
        t_fen = (TextView) mainView.findViewById(R.id.t_fen);
        countdown_layout1 = (LinearLayout) mainView.findViewById(R.id.countdown_layout1);
        t_day1 = (TextView) mainView.findViewById(R.id.t_day1);
        t_hour1 = (TextView) mainView.findViewById(R.id.t_hour1);
        t_fen1 = (TextView) mainView.findViewById(R.id.t_fen1);
        countdown_layout2 = (LinearLayout) mainView.findViewById(R.id.countdown_layout2);
        t_day2 = (TextView) mainView.findViewById(R.id.t_day2);
        t_hour2 = (TextView) mainView.findViewById(R.id.t_hour2);
        t_fen2 = (TextView) mainView.findViewById(R.id.t_fen2);

        mMijuanList = (RecyclerView) mainView.findViewById(R.id.mijuan_list);
        mVedioList = (RecyclerView) mainView.findViewById(R.id.vedio_list);
        mijuan_pdf_list = (RecyclerView) mainView.findViewById(R.id.mijuan_pdf_list);
        mMijuanList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mTongGuanMijuanAdapter = new MiYaBListAdapter(mPapers);
        mMijuanList.setItemAnimator(new DefaultItemAnimator());
        mMijuanList.setAdapter(mTongGuanMijuanAdapter);
        mTongGuanMijuanAdapter.setOnItemClickListener(new MiYaBListAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // Each click reads the field at click time, so it uses the online time from the
                // most recent successful load. A time equal to now counts as open.
                long date2TimeStamp = Utils.date2TimeStamp2(PaperOnlineTime,
                        "yyyy-MM-dd'T'HH:mm:ss");
                long currentTimeMillis = System.currentTimeMillis();
                if (date2TimeStamp <= currentTimeMillis) {
                    // Bundle for the paper screen, holding the clicked row's id and name plus a
                    // fixed exam type and parse mark. position indexes mPapers, so adapter rows
                    // must follow the list order.
                    Bundle bundle = new Bundle();
                    bundle.putInt("SubjectID", mSubjectId);
                    bundle.putInt("PaperId", mPapers.get(position).PaperId);
                    bundle.putString("DisplayTitle", mPapers.get(position).PaperName);
                    bundle.putInt("ExamType", 35);
                    bundle.putString("ParseMark", "PaperResult");
                    IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
                } else {
                    // Not yet open: the online time is turned into a timestamp string and back
                    // into a date of the form yyyy-MM-dd, which the dialog displays.
                    String date = Utils.date2TimeStamp(PaperOnlineTime, "yyyy-MM-dd'T'HH:mm:ss");
                    String YMDtime = Utils.timeStamp2Date(date, "yyyy-MM-dd");
                    new MiJuanUnOpenDialog(getActivity(), YMDtime);
                }
            }
        });

        mijuan_pdf_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mMiYaBPdfListAdapter = new MiYaBPdfListAdapter(mPdfs);
        mijuan_pdf_list.setItemAnimator(new DefaultItemAnimator());
        mijuan_pdf_list.setAdapter(mMiYaBPdfListAdapter);
        mMiYaBPdfListAdapter.setOnItemClickListener(new MiYaBPdfListAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // Same gate as the paper list, keyed to DataOnlineTime. When open, the row's name
                // and URL go to the PDF viewer as Title and PdfUrl.
                long date2TimeStamp = Utils.date2TimeStamp2(DataOnlineTime,
                        "yyyy-MM-dd'T'HH:mm:ss");
                long currentTimeMillis = System.currentTimeMillis();
                if (date2TimeStamp <= currentTimeMillis) {
                    Intent intent = new Intent(getActivity(), MiYaBPDF1Activity.class);
                    intent.putExtra("Title", mPdfs.get(position).PaperName);
                    intent.putExtra("PdfUrl", mPdfs.get(position).Url);
                    startActivity(intent);
                } else {
                    String date = Utils.date2TimeStamp(DataOnlineTime, "yyyy-MM-dd'T'HH:mm:ss");
                    String YMDtime = Utils.timeStamp2Date(date, "yyyy-MM-dd");
                    new MiJuanUnOpenDialog(getActivity(), YMDtime);
                }
            }
        });

        mVedioList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mMiYaBListVedioAdapter = new MiYaBListVedioAdapter(mVideos);
        mVedioList.setItemAnimator(new DefaultItemAnimator());
        mVedioList.setAdapter(mMiYaBListVedioAdapter);
        mMiYaBListVedioAdapter.setOnItemClickListener(new MiYaBListVedioAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, final int position)
            {
                long date2TimeStamp = Utils.date2TimeStamp2(CourseOnlineTime,
                        "yyyy-MM-dd'T'HH:mm:ss");
                long currentTimeMillis = System.currentTimeMillis();
                if (date2TimeStamp <= currentTimeMillis) {
                    // Storage read and write permissions are required before the player opens.
                    final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"};
                    //初始化检查权限对象
                    PermissionsChecker mPermissionsChecker = new PermissionsChecker(getActivity());
                    //缺少权限时, 进入权限配置页面
                    if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                        // With a permission missing, the dialog's submit opens PermissionsActivity
                        // with request code 0. The tap ends there, so the video starts only on a
                        // later tap once both permissions are held.
                        new XieYiRWDialog(getActivity(), "播放本地视频", new XieYiRWDialog.Listener()
                        {
                            @Override
                            public void submit()
                            {
                                PermissionsActivity.startActivityForResult(getActivity(), 0, PERMISSIONS);
                            }
                        }).show();
                    } else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The player receives a one-element list. VideoId holds the row's Content
                        // value and the Course value is carried in the pdf URL slot; the -10
                        // arguments and the 0 are passed as given, along with the subject id.
                        DownloadInfo downloadInfo = new DownloadInfo(mVideos.get(position).VideoId, -10, -10, "", mVideos.get(position).VideoName, -10, -10, mSubjectId, 0);
                        downloadInfo.setPdfUrl(mVideos.get(position).Course);
                        ArrayList<DownloadInfo> list = new ArrayList<>();
                        list.add(downloadInfo);
                        // The miyaB flag is sent alongside the list stored under
                        // CCDownloadInfoList.
                        intent.putExtra("miyaB", true);
                        intent.putParcelableArrayListExtra("CCDownloadInfoList", list);
                        intent.setClass(getActivity(), CCPlayChapterActivity.class);
                        startActivity(intent);
                    }
                } else {
                    String date = Utils.date2TimeStamp(CourseOnlineTime, "yyyy-MM-dd'T'HH:mm:ss");
                    String YMDtime = Utils.timeStamp2Date(date, "yyyy-MM-dd");
                    new MiJuanUnOpenDialog(getActivity(), YMDtime);
                }
            }
        });

        mNullLayout = (RelativeLayout) mainView.findViewById(R.id.null_layout);

        mBtnAssess = (RelativeLayout) mainView.findViewById(R.id.btn_assess);
        mBtnAssess.setOnClickListener(this);
        // The key combines the parent subject id from ExamApplication, "miya" and the user id, so
        // the flag is kept per account and parent subject, not per mSubjectId. The default false
        // keeps the button visible until onActivityResult stores true.
        Boolean AssessState = MySharedPreferences.getMySharedPreferences(getActivity())
                .getbooleanValue("BtnAssess" + ExamApplication.subjectParentId + "miya" + ExamApplication
                        .getAccountInfo().userId, false);
        if (AssessState) {
            mBtnAssess.setVisibility(View.GONE);
        } else {
            mBtnAssess.setVisibility(View.VISIBLE);
        }

        // Starts the load chain only after every view and adapter is ready, since both handlers
        // touch them.
        setState();
    }

    @Override
    public void onClick(View v)
    {
        // Only the assess and buy buttons register this listener.
        switch (v.getId()) {
            case R.id.btn_assess:
                // The analytics event is logged before the null check, so a tap is counted even
                // when nothing opens.
                MobclickAgent.onEvent(getActivity(), "t_pinglun_btn");
                Intent intent1 = new Intent(getActivity(), MiYaBParseActivity.class);
                // info is filled only after a successful detail response. A tap on this button
                // before that response arrives does nothing.
                if (info == null) {
                    break;
                }
                intent1.putExtra("ProjectId", info.ProductId);
                // Request code 819 is matched in onActivityResult.
                startActivityForResult(intent1, 819);
                break;
            case R.id.buy_btn:
                // Opens the purchase screen for the same subject. Nothing here reloads the lists
                // when the user returns.
                Intent intent = new Intent(getActivity(), MiYaBActivity.class);
                intent.putExtra("subjectId", mSubjectId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Only an OK result for request 819 hides the button and records the flag, so cancelling
        // the assess screen leaves the button visible.
        if (Activity.RESULT_OK == resultCode && 819 == requestCode) {
            mBtnAssess.setVisibility(View.GONE);
            MySharedPreferences.getMySharedPreferences(getActivity())
                    .setbooleanValue("BtnAssess" + ExamApplication.subjectParentId + "miya" + ExamApplication
                            .getAccountInfo().userId, true);
        }
    }

    /**
     * First step of the load. GetMiyaBDetail decides, through mMiYaHandler, whether
     * GetTongGaunMiJuanListRunnable runs at all.
     */
    private void setState()
    {
        Utils.executeTask(new GetMiyaBDetail());
    }

    /**
     * Fetches the product detail for mSubjectId on the executor and reports the outcome to
     * mMiYaHandler.
     */
    class GetMiyaBDetail implements Runnable
    {
        @Override
        public void run()
        {
            // getString needs the fragment attached. A detached fragment skips the request and
            // posts nothing, which leaves the screen as inflated.
            if (!isAdded()) {
                return;
            }
            // The resource string is a format string, and the subject id fills its placeholder as
            // text.
            String requestUrl = getString(R.string.url_miyaqiangfen_GetDetailBySubjectId, mSubjectId + "");
            try {
                HttpDownload httpDownload = new HttpDownload(requestUrl);
                String strResult = httpDownload.getContent();
                JSONObject jsonObj = new JSONObject(strResult);
                int stateCode = jsonObj.optInt("MsgCode");
                // Any MsgCode other than 1 goes to FAILED, including a missing one, which optInt
                // reads as 0. A missing IsBuy reads false and a missing ProductId reads 0.
                if (stateCode == 1) {
                    info = new MiYaBDetailInfo();
                    info.IsBuy = jsonObj.optBoolean("IsBuy");
                    info.ProductId = jsonObj.optInt("ProductId");

                    mMiYaHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mMiYaHandler.sendEmptyMessage(FAILED);
                }

            } catch (Exception e) {
                mMiYaHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Routes the detail result on the thread that created the fragment. A bought product with
     * ProductId above 0 starts the list load. An unbought one shows the empty layout with the buy
     * button. ProductId 0 or less, or a failure, shows the not-online text and hides the buy
     * button.
     */
    private Handler mMiYaHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    if (info.ProductId > 0){
                        if (info.IsBuy){
                            Utils.executeTask(new GetTongGaunMiJuanListRunnable());
                        }else {
                            // empty_tv keeps its layout text in this case; only the buy button is
                            // added.
                            mNullLayout.setVisibility(View.VISIBLE);
                            buy_btn.setVisibility(View.VISIBLE);
                        }
                    }else {
                        mNullLayout.setVisibility(View.VISIBLE);
                        empty_tv.setText("该科目暂无上线");
                        buy_btn.setVisibility(View.GONE);
                    }
                    break;
                case FAILED:
                    mNullLayout.setVisibility(View.VISIBLE);
                    empty_tv.setText("该科目暂无上线");
                    buy_btn.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * This Runnable gathers the three lists on the executor's thread and hands them to mHandler,
     * which appends them to the lists the adapters hold on the main thread before notifying. If it
     * runs a second time, the entries are added again because the lists are never cleared.
     */
    class GetTongGaunMiJuanListRunnable implements Runnable
    {
        @Override
        public void run()
        {
            if (!isAdded()) {
                return;
            }
            // Reads info on the worker thread. It is non-null here because this runnable is
            // started only from the SUCCESS branch of mMiYaHandler, after info was set.
            String requestUrl = getString(R.string.url_MiyaScore_GetMiya, info.ProductId + "");
            try {
                HttpDownload httpDownload = new HttpDownload(requestUrl);
                String strResult = httpDownload.getContent();
                JSONObject jsonObj = new JSONObject(strResult);
                int stateCode = jsonObj.optInt("MsgCode");
                if (stateCode == 1) {
                    JSONObject data = jsonObj.optJSONObject("Data");

                    // These fields are written before the arrays are parsed. If parsing then
                    // fails, they keep the new values while the handler reports FAILED.
                    mTongGuanMiJuanName = data.optString("PaperNavigator");
                    PaperOnlineTime = data.optString("PaperOnlineTime");
                    // If any of the three arrays is missing, optJSONArray returns null. The
                    // length() call then throws, the handler receives FAILED, and the whole page
                    // shows as not online.
                    List<PaperInfo> papers = new ArrayList<>();
                    List<PdfInfo> pdfs = new ArrayList<>();
                    List<CourseInfo> videos = new ArrayList<>();
                    // Local lists keep a half-parsed response out of the adapters, since an
                    // exception drops all three together.
                    JSONArray paperContentArr = data.optJSONArray("PaperContentArr");
                    for (int i = 0; i < paperContentArr.length(); i++)
                    {
                        PaperInfo paper = new PaperInfo();
                        JSONObject jsonObject = paperContentArr.getJSONObject(i);
                        paper.PaperName = jsonObject.optString("PaperName");
                        paper.PaperId = jsonObject.optInt("PaperId");
                        // optDouble yields NaN when the key is absent.
                        paper.DiffcultlyFactor = jsonObject.optDouble("DiffcultlyFactor");
                        papers.add(paper);
                    }

                    DataNavigator = data.optString("DataNavigator");
                    DataOnlineTime = data.optString("DataOnlineTime");
                    JSONArray dataContentArr = data.optJSONArray("DataContentArr");
                    for (int i = 0; i < dataContentArr.length(); i++)
                    {
                        PdfInfo pdf = new PdfInfo();
                        JSONObject jsonObject = dataContentArr.getJSONObject(i);
                        // PDF rows read the response keys Name and Content as their title and URL.
                        pdf.PaperName = jsonObject.optString("Name");
                        pdf.Url = jsonObject.optString("Content");
                        pdfs.add(pdf);
                    }

                    CourseNavigator = data.optString("CourseNavigator");
                    CourseOnlineTime = data.optString("CourseOnlineTime");
                    JSONArray courseContentArr = data.optJSONArray("CourseContentArr");
                    for (int i = 0; i < courseContentArr.length(); i++)
                    {
                        CourseInfo video = new CourseInfo();
                        JSONObject jsonObject = courseContentArr.getJSONObject(i);
                        // Video rows map Name to VideoName, Content to VideoId and Course to
                        // Course. The click handler passes these on to the player.
                        video.VideoName = jsonObject.optString("Name");
                        video.VideoId = jsonObject.optString("Content");
                        video.Course = jsonObject.optString("Course");
                        videos.add(video);
                    }

                    // The order papers, PDFs, videos must match the indices read in mHandler.
                    mHandler.obtainMessage(SUCCESS, new List[]{papers, pdfs, videos}).sendToTarget();
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }

            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * This handler runs on the thread that created it. The three lists the background thread
     * gathered reach the adapters' lists here, before the adapters are notified.
     */
    private Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // Indices follow the order built by the sender: 0 papers, 1 PDFs, 2 videos.
                    List[] lists = (List[]) msg.obj;
                    mPapers.addAll(lists[0]);
                    mPdfs.addAll(lists[1]);
                    mVideos.addAll(lists[2]);
                    // The empty layout is hidden even if all three lists came back empty.
                    mNullLayout.setVisibility(View.GONE);
                    mMijuanName.setText(mTongGuanMiJuanName);
                    mTongGuanMijuanAdapter.setPaperOnlineTime(PaperOnlineTime);
                    mTongGuanMijuanAdapter.notifyDataSetChanged();
                    // Countdown to PaperOnlineTime, computed once per load; the labels do not tick
                    // afterwards. A difference of 90,061,000 ms (1 day, 1 h, 1 min, 1 s) shows 1,
                    // 1 and 1. Minutes are floored, so 45,000 ms shows 0, 0, 0 while the row stays
                    // visible.
                    long date = Utils.date2TimeStamp2(PaperOnlineTime,"yyyy-MM-dd'T'HH:mm:ss");
                    long nowTime1 = System.currentTimeMillis();
                    if (date <= nowTime1) {
                        countdown_layout.setVisibility(View.GONE);
                    } else {
                        countdown_layout.setVisibility(View.VISIBLE);
                        long nd = 1000 * 24 * 60 * 60;
                        long nh = 1000 * 60 * 60;
                        long nm = 1000 * 60;
                        long diff = date - nowTime1;
                        long day = diff / nd;
                        long hour = diff % nd / nh;
                        long min = diff % nd % nh / nm + 1;
                        long s = diff / 1000;
                        long h = 60 * 60;
                        long m = 60;
                        // With at least one full day, hours and minutes come from the remainder
                        // after whole days. Otherwise they come from the seconds count with day
                        // forced to 0. For example, 5,430,000 ms is 5,430 s, giving hour 1 and
                        // minute 30.
                        if (day > 0) {
                            hour = diff % nd / nh;
                            if (hour > 0) {
                                min = diff % nd % nh / nm;
                                if (min <= 0) {
                                    min = 0;
                                }
                            } else {
                                min = diff % nd % nh / nm;
                                if (min > 0) {
                                    hour = 0;
                                } else {
                                    hour = 0;
                                    min = 0;
                                }
                            }
                        } else {
                            hour = s % 86400 / h;
                            if (hour > 0) {
                                min = s % 86400 % h / m;
                                if (min <= 0) {
                                    min = 0;
                                }
                                day = 0;
                            } else {
                                min = s % 86400 % h / m;
                                if (min > 0) {
                                    hour = 0;
                                    day = 0;
                                } else {
                                    hour = 0;
                                    day = 0;
                                    min = 0;
                                }
                            }
                        }

                        t_day.setText(day + "");
                        t_hour.setText(hour + "");
                        t_fen.setText(min + "");

                    }

                    // The PDF section repeats the paper countdown against DataOnlineTime and fills
                    // the labels with suffix 1.
                    mijuan_pdf_name.setText(DataNavigator);
                    mMiYaBPdfListAdapter.setPdfOnlineTime(DataOnlineTime);
                    mMiYaBPdfListAdapter.notifyDataSetChanged();
                    long date1 = Utils.date2TimeStamp2(DataOnlineTime,"yyyy-MM-dd'T'HH:mm:ss");
                    long nowTime = System.currentTimeMillis();
                    if (date1 <= nowTime) {
                        countdown_layout1.setVisibility(View.GONE);
                    } else {
                        countdown_layout1.setVisibility(View.VISIBLE);
                        long nd = 1000 * 24 * 60 * 60;
                        long nh = 1000 * 60 * 60;
                        long nm = 1000 * 60;
                        long diff = date1 - nowTime;
                        long day = diff / nd;
                        long hour = diff % nd / nh;
                        long min = diff % nd % nh / nm + 1;
                        long s = diff / 1000;
                        long h = 60 * 60;
                        long m = 60;
                        if (day > 0) {
                            hour = diff % nd / nh;
                            if (hour > 0) {
                                min = diff % nd % nh / nm;
                                if (min <= 0) {
                                    min = 0;
                                }
                            } else {
                                min = diff % nd % nh / nm;
                                if (min > 0) {
                                    hour = 0;
                                } else {
                                    hour = 0;
                                    min = 0;
                                }
                            }
                        } else {
                            hour = s % 86400 / h;
                            if (hour > 0) {
                                min = s % 86400 % h / m;
                                if (min <= 0) {
                                    min = 0;
                                }
                                day = 0;
                            } else {
                                min = s % 86400 % h / m;
                                if (min > 0) {
                                    hour = 0;
                                    day = 0;
                                } else {
                                    hour = 0;
                                    day = 0;
                                    min = 0;
                                }
                            }
                        }

                        t_day1.setText(day + "");
                        t_hour1.setText(hour + "");
                        t_fen1.setText(min + "");
                    }

                    // The video section is made visible only when the response had at least one
                    // course; otherwise its views keep the visibility set in the layout.
                    if (mVideos == null || mVideos.size() == 0) {
                    } else {
                        mVedioLayout.setVisibility(View.VISIBLE);
                        mVedioList.setVisibility(View.VISIBLE);
                        mijuan_vod_name.setText(CourseNavigator);
                        mMiYaBListVedioAdapter.setCourseOnlineTime(CourseOnlineTime);
                        mMiYaBListVedioAdapter.notifyDataSetChanged();
                        long date2 = Utils.date2TimeStamp2(CourseOnlineTime,"yyyy-MM-dd'T'HH:mm:ss");
                        long nowTime2 = System.currentTimeMillis();
                        if (date2 <= nowTime2) {
                            countdown_layout2.setVisibility(View.GONE);
                        } else {
                            // Same day, hour and minute split, taken against CourseOnlineTime,
                            // into the labels with suffix 2.
                            countdown_layout2.setVisibility(View.VISIBLE);
                            long nd = 1000 * 24 * 60 * 60;
                            long nh = 1000 * 60 * 60;
                            long nm = 1000 * 60;
                            long diff = date2 - nowTime2;
                            long day = diff / nd;
                            long hour = diff % nd / nh;
                            long min = diff % nd % nh / nm + 1;
                            long s = diff / 1000;
                            long h = 60 * 60;
                            long m = 60;
                            if (day > 0) {
                                hour = diff % nd / nh;
                                if (hour > 0) {
                                    min = diff % nd % nh / nm;
                                    if (min <= 0) {
                                        min = 0;
                                    }
                                } else {
                                    min = diff % nd % nh / nm;
                                    if (min > 0) {
                                        hour = 0;
                                    } else {
                                        hour = 0;
                                        min = 0;
                                    }
                                }
                            } else {
                                hour = s % 86400 / h;
                                if (hour > 0) {
                                    min = s % 86400 % h / m;
                                    if (min <= 0) {
                                        min = 0;
                                    }
                                    day = 0;
                                } else {
                                    min = s % 86400 % h / m;
                                    if (min > 0) {
                                        hour = 0;
                                        day = 0;
                                    } else {
                                        hour = 0;
                                        day = 0;
                                        min = 0;
                                    }
                                }
                            }

                            t_day2.setText(day + "");
                            t_hour2.setText(hour + "");
                            t_fen2.setText(min + "");
                        }
                    }

                    break;
                case FAILED:
                    // Same empty state as a failed detail request. Entries shown from an earlier
                    // load stay in the adapters.
                    mNullLayout.setVisibility(View.VISIBLE);
                    empty_tv.setText("该科目暂无上线");
                    buy_btn.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * One entry of PaperContentArr. PaperId and PaperName feed the paper screen on click.
     */
    public class PaperInfo implements Serializable
    {
        public String PaperName;
        public int PaperId;
        public double DiffcultlyFactor;
    }

    /**
     * One entry of CourseContentArr, holding the values the player launch needs.
     */
    public class CourseInfo implements Serializable
    {
        public String VideoName;
        public String VideoId;
        public String Course;


    }

    /**
     * One entry of DataContentArr: the title and document URL passed to the PDF viewer.
     */
    public class PdfInfo implements Serializable
    {
        public String PaperName;
        public String Url;
    }


}
