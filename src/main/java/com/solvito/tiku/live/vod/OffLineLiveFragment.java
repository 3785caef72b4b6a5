/*
 * Shows a pull-to-refresh, paged list of recorded class replays for one course and starts playback
 * of a chosen replay. init() must supply the course id, title and optional subject before the
 * fragment is first shown. onFirstUserVisible then builds the adapter, the paging model and the
 * VodSite client, and runs OnLineLiveRunnable on a background task. The runnable downloads and
 * parses one page and posts it to mHandler, which replaces or extends mClassCourseInfos on the
 * main thread. A row tap may first pass an agreement/trial dialog, then either opens a downloaded
 * local file or asks VodSite for a VOD object, whose callback starts the player using fields
 * stored at tap time.
 */
package com.solvito.tiku.live.vod;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.info.SignedAgreementInfo;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.vod.VodSite;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OffLineLiveFragment extends BaseFragment implements VodSite.OnVodListener {

    /**
     * The list's pull mode is switched by mHandler between PULL_FROM_END and DISABLED, depending
     * on whether every row reported by the server is loaded.
     */
    private MyPullToRefreshListView mPullToRefreshListView;
    /**
     * Backing data for OnLineLiveAdapter; it is cleared, filled and appended only inside mHandler,
     * so it changes on the main thread.
     */
    private List<ClassCourseInfo> mClassCourseInfos;
    /**
     * Paging state: the worker thread swaps in the parsed model after each fetch, mHandler reads
     * its total, pull-up requests the page after it, and pull-down resets it to a fresh instance.
     */
    private PageModelInfo mPageModelInfo;
    /**
     * SDK client created in initData with this fragment as listener, so getVodObject results
     * arrive in onVodObject or onVodErr.
     */
    private VodSite vodSite;

    /**
     * The current* fields are copied from the tapped row in StartVodVideo because onVodObject
     * receives only the VOD id, yet the player also needs these values.
     */
    protected String currentSectionid;
    protected String currentTeacherId;
    protected String currentLectureUrl;
    protected String currentLecturePdfUrl;
    private String mCourseId;
    private OnLineLiveAdapter mOnLineLiveAdapter;
    private String title;
    private boolean defalutViode = false;
    /**
     * Progress dialog shown while VodSite resolves a VOD object and dismissed in onVodObject or
     * onVodErr.
     */
    private MyDialog dialog;

    private TextView live_tittle;
    private DatabaseUtil baseUtil;
    /**
     * -1 means no subject filter is added to the request URL.
     */
    private int SubjectID = -1;
    private LinearLayout live_download;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is handed to BaseFragment through setContentView, and the returned view comes
        // from BaseFragment.onCreateView, which the loading and empty helpers used below rely on.
        final View view = inflater.inflate(R.layout.new_fragment_online_live, null);
        setContentView(view);
        initView(view);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initView(View view) {
        live_tittle = (TextView) view.findViewById(R.id.live_tittle);
        mPullToRefreshListView = (MyPullToRefreshListView) view.findViewById(R.id.list);
        dialog = new MyDialog(getActivity(), R.style.dialog);
        dialog.setTextTip("正在进入，请稍后...");
        live_download = (LinearLayout) view.findViewById(R.id.live_download);
        // This fragment always shows the download entry.
        live_download.setVisibility(View.VISIBLE);
    }

    /**
     * Setup waits until the fragment is first visible. initData must run first, because the
     * runnable is built with mPageModelInfo and run() calls getCurrentPageIndex on it, which fails
     * if that field is still null.
     */
    @Override
    public void onFirstUserVisible() {
        initData();
        onRefreshScrollViewListener();
        showHideLoading(true);
        Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo, false));
    }

    /**
     * Must be called before the fragment becomes visible. Majordegree is not stored, and
     * teacherName becomes title, later sent as the TeacherName extra.
     */
    public void init(String CourseId, int Majordegree, String teacherName, int subjectID) {
        this.mCourseId = CourseId;
        this.title = teacherName;
        this.SubjectID = subjectID;
    }

    private void initData() {
        vodSite = new VodSite(getActivity());
        vodSite.setVodListener(this);
        mClassCourseInfos = new ArrayList<ClassCourseInfo>();
        mOnLineLiveAdapter = new OnLineLiveAdapter();
        mPullToRefreshListView.setAdapter(mOnLineLiveAdapter);
        mPageModelInfo = new PageModelInfo();
        // Opening the course list needs both a network connection and at least one loaded row;
        // otherwise only a toast is shown.
        live_download.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isNetConnected(getActivity())) {
                    CustomToast.show(getActivity(), "请检查您的网络 ~");
                } else {
                    if (mClassCourseInfos.size() == 0) {
                        CustomToast.show(getActivity(), "暂无回放数据 ~");
                    } else {
                        Intent intent = new Intent(getActivity(), ClassCourseList2Activity.class);
                        intent.putExtra("TeacherName", title);
                        intent.putExtra("CourseId", mCourseId);
                        startActivity(intent);
                    }
                }
            }
        });
        // Local download records used by StartVodVideo to find an already downloaded replay.
        baseUtil = new DatabaseUtil(getActivity());

    }

    private void onRefreshScrollViewListener() {
        mPullToRefreshListView
                .setOnRefreshListener(new OnRefreshListener2<ColorListView>() {

                    // A fresh PageModelInfo makes the request start again from the first page, and
                    // the result is posted as Success, which replaces the list.
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ColorListView> refreshView) {
                        // reload from the first page
                        mPageModelInfo = new PageModelInfo();
                        Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo,
                                false));
                    }

                    // mPageModelInfo holds the last parsed page, so this asks for the page after
                    // it and the result is appended as Success_Next.
                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ColorListView> refreshView) {
                        // load the next page
                        Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo,
                                true));
                    }

                });
    }

    /**
     * Runs off the main thread: builds the URL, downloads, parses, and posts exactly one message
     * to mHandler, either a success code or Failed.
     */
    class OnLineLiveRunnable implements Runnable {

        PageModelInfo pageModelInfo;
        boolean isPullNext = false;

        public OnLineLiveRunnable(PageModelInfo pageModelInfo, boolean isPullNext) {
            this.pageModelInfo = pageModelInfo;
            this.isPullNext = isPullNext;
        }

        @Override
        public void run() {
            // The fragment may be detached between scheduling and running, and getActivity is
            // needed below to read the URL resource.
            if (!isAdded())
                return;
            // The resource has two placeholders: the requested page number and the course id. The
            // page is the model's index plus one, so an index of 2 requests page 3.
            String httpUrl = String.format(
                    getActivity().getString(R.string.url_Webcast_offline), ""
                            + (pageModelInfo.getCurrentPageIndex() + 1), mCourseId);

            // With a subject selected, the same URL is built again and the SelectSubjectId query
            // parameter is added.
            if (SubjectID != -1) {
                httpUrl = String.format(
                        getActivity().getString(R.string.url_Webcast_offline), ""
                                + (pageModelInfo.getCurrentPageIndex() + 1), mCourseId) + "&SelectSubjectId=" + SubjectID;
            }


            try {
                HttpDownload httpDownload = new HttpDownload(httpUrl);
                String content = httpDownload.getContent();
                Log.v("onLineLiveFragment", "content :: " + content);
                ClassCourseLiveParser classCourseLiveParser = new ClassCourseLiveParser();
                HashMap<String, Object> hashMap = classCourseLiveParser.parser(content);
                // A null parse result is treated the same as a network error.
                if (hashMap == null) {
                    mHandler.sendEmptyMessage(Failed);
                } else {
                    // The parsed paging model is written here on the worker thread and read by
                    // mHandler after the message arrives.
                    mPageModelInfo = (PageModelInfo) hashMap.get("PageModelInfo");
                    List<ClassCourseInfo> classCourseInfosCache = (List<ClassCourseInfo>) hashMap.get("listClassCourseInfo");
                    Message msg = new Message();
                    msg.obj = classCourseInfosCache;

                    // isPullNext decides whether mHandler appends the page or replaces the list.
                    if (isPullNext) {
                        msg.what = Success_Next;
                    } else {
                        msg.what = Success;
                    }
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(Failed);
            }
        }
    }

    /**
     * Message codes used only to tell the three outcomes apart in mHandler.
     */
    private final int Success = 0x111;
    private final int Failed = 0x222;
    private final int Success_Next = 0x333;

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the fragment,
     * normally the main thread. The loading indicator is hidden on every message.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            showHideLoading(false);
            List<ClassCourseInfo> notesInfos;
            switch (msg.what) {
                case Success:
                    mPullToRefreshListView.onRefreshComplete();
                    notesInfos = (List<ClassCourseInfo>) msg.obj;
                    // The header shows the server's total replay count, not the number of rows
                    // loaded.
                    live_tittle.setText(mPageModelInfo.getTotalSum() + "堂回放");
                    // A non-empty first page replaces the rows. An empty one leaves the current
                    // rows in place and shows the empty state.
                    if (notesInfos != null && notesInfos.size() > 0) {
                        mClassCourseInfos.clear();
                        mClassCourseInfos.addAll(notesInfos);
                        mOnLineLiveAdapter.notifyDataSetChanged();
                        showContentView(true);
                    } else {
                        showHideEmpty(true, "暂无回放列表", null);
                    }
                    // If loaded rows are at least the total, pulling is disabled, including
                    // pull-down. Otherwise only pull-from-end is allowed. Example: total 25 with
                    // 20 loaded gives PULL_FROM_END; after 5 more, 25 >= 25 gives DISABLED.
                    if (mClassCourseInfos.size() >= mPageModelInfo
                            .getTotalSum()) {
                        mPullToRefreshListView.setMode(Mode.DISABLED);
                    } else {
                        mPullToRefreshListView
                                .setMode(Mode.PULL_FROM_END);
                    }
                    mOnLineLiveAdapter.notifyDataSetChanged();
                    break;
                case Success_Next:
                    mPullToRefreshListView.onRefreshComplete();
                    notesInfos = (List<ClassCourseInfo>) msg.obj;
                    // Rows are appended without checking for duplicates, so receiving the same
                    // page twice would list its rows twice.
                    mClassCourseInfos.addAll(notesInfos);
                    if (mClassCourseInfos.size() >= mPageModelInfo
                            .getTotalSum()) {
                        mPullToRefreshListView.setMode(Mode.DISABLED);
                    } else {
                        mPullToRefreshListView
                                .setMode(Mode.PULL_FROM_END);
                    }
                    mOnLineLiveAdapter.notifyDataSetChanged();
                    break;
                case Failed:
                    mPullToRefreshListView.onRefreshComplete();
                    // With no rows, the empty view offers a retry that restarts from the first
                    // page. With rows already shown, only a toast appears and the list is kept.
                    if (null == mClassCourseInfos || 0 == mClassCourseInfos.size()) {
                        showHideEmpty(true, "", new OnFragmentClick() {
                            @Override
                            public void onClick() {
                                mPageModelInfo = new PageModelInfo();
                                Utils.executeTask(new OnLineLiveRunnable(
                                        mPageModelInfo, false));
                            }
                        });
                    } else {
                        MyToast.show(getActivity(), "加载数据失败", 100);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Reads mClassCourseInfos directly, so every change to it must be followed by
     * notifyDataSetChanged on the main thread.
     */
    class OnLineLiveAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mClassCourseInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mClassCourseInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Row views are recycled: child views are looked up once per inflated row and kept in
            // a ViewHolder tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.adapter_offline_live_item,
                        null);
                viewHolder = new ViewHolder();
                viewHolder.im_state = (ImageView) convertView.findViewById(R.id.im_state);
                viewHolder.tv_Section_Time = (TextView) convertView.findViewById(R.id.tv_Section_Time);
                viewHolder.Teacher_Section = (TextView) convertView.findViewById(R.id.Teacher_Section);
                viewHolder.rating_course_teacher = (RatingBar) convertView.findViewById(R.id.rating_course_teacher);
                viewHolder.StarValue = (TextView) convertView.findViewById(R.id.StarValue);
                viewHolder.tv_people_number = (TextView) convertView.findViewById(R.id.tv_people_number);
                viewHolder.tv_jiangyi = (TextView) convertView.findViewById(R.id.tv_jiangyi);
                viewHolder.rl_main = (RelativeLayout) convertView.findViewById(R.id.re_main);
                viewHolder.lin_evaluation_go = (LinearLayout) convertView.findViewById(R.id.lin_evaluation_go);
                viewHolder.line = (ColorTextView) convertView.findViewById(R.id.line);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Text and click listeners are set again on every call, because a recycled row may now
            // show a different course. Each listener captures this row's course.
            final ClassCourseInfo classCourseInfo = mClassCourseInfos.get(position);
            viewHolder.tv_Section_Time.setText(classCourseInfo.getSectionTime());
            viewHolder.Teacher_Section.setText(classCourseInfo.getTeacherName() + " - " + classCourseInfo.getSectionName());
            viewHolder.rating_course_teacher.setRating(classCourseInfo.getStarNum());
            viewHolder.tv_people_number.setText(classCourseInfo.getEvaluationNum() + "人");
            viewHolder.StarValue.setText(classCourseInfo.getEvaluationVal() + "分");
            viewHolder.lin_evaluation_go.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),SectionEvaluationListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Sectionid", classCourseInfo.getSectionId());
                    bundle.putString("TeacherId", classCourseInfo.getTeacherId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            // The divider is hidden on the last row only.
            if (position >= mClassCourseInfos.size() - 1) {
                viewHolder.line.setVisibility(View.GONE);
            } else {
                viewHolder.line.setVisibility(View.VISIBLE);
            }
            viewHolder.tv_jiangyi.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isNetConnected(getActivity())) {
                        CustomToast.show(getActivity(), "请检查您的网络 ~");
                    } else {
                        Intent initHandout = new Intent(getActivity(), HandoutLookActivity.class);
                        initHandout.putExtra("HandloutUrl", classCourseInfo.getLectureUrl());
                        initHandout.putExtra("LecturePdfUrl", classCourseInfo.getLecturePdfUrl());
                        initHandout.putExtra("Tittle", classCourseInfo.getSectionName());
                        startActivity(initHandout);
                    }
                }
            });
            // The lecture button is hidden only when both the web URL and the PDF URL are empty.
            if (TextUtils.isEmpty(classCourseInfo.getLecturePdfUrl()) && TextUtils.isEmpty(classCourseInfo.getLectureUrl())) {
                viewHolder.tv_jiangyi.setVisibility(View.GONE);
            } else {
                viewHolder.tv_jiangyi.setVisibility(View.VISIBLE);
            }
            viewHolder.rl_main.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If agreement info exists and is unsigned, the first tap for that
                    // WebcastCourseId offers a trial or signing; later taps only prompt to sign
                    // and do not play. With no info, or a signed agreement, playback starts at
                    // once.
                    if (null != mSignedAgreementInfo && !mSignedAgreementInfo.HadSignedAgreement) {
                        if (!ExamApplication.getXiyieState(mSignedAgreementInfo.WebcastCourseId)) {
                            ShowXiyieFirstDialog(classCourseInfo);
                        } else {
                            ShowXiyieQStDialog();
                        }
                    } else {
                        StartVodVideo(classCourseInfo);
                    }
                }
            });
            return convertView;
        }
    }

    class ViewHolder {
        ImageView im_state;
        TextView tv_Section_Time;
        TextView Teacher_Section;
        RatingBar rating_course_teacher;
        TextView tv_people_number;
        TextView StarValue;
        TextView tv_jiangyi;
        RelativeLayout rl_main;
        LinearLayout lin_evaluation_go;
        ColorTextView line;
    }

    /**
     * Master id of the last tapped row, kept for onVodObject.
     */
    private int mMasterId = 0;

    /**
     * Plays the downloaded local file if it exists, otherwise requests the VOD object from the SDK.
     */
    private void StartVodVideo(ClassCourseInfo mCurrentClassCourseInfo) {
        // These values are taken from the tapped row so that both the local-file path and the
        // later onVodObject callback can pass them to the player.
        mMasterId = mCurrentClassCourseInfo.masterId;
        currentSectionid = mCurrentClassCourseInfo.getSectionId();
        currentTeacherId = mCurrentClassCourseInfo.getTeacherId();
        currentLectureUrl = mCurrentClassCourseInfo.getLectureUrl();
        currentLecturePdfUrl = mCurrentClassCourseInfo.getLecturePdfUrl();
        defalutViode = mCurrentClassCourseInfo.isDefaultShowVedio();

        // A download record counts as usable only when its local path is non-empty; otherwise the
        // replay is fetched online.
        LiveVod live = baseUtil.queryByNumber(mCurrentClassCourseInfo.getBackRoomNumber());
        if (live != null && live.localPath != null && !"".equals(live.localPath)) {
            String loacalPath = live.localPath;
            File file = new File(loacalPath);
            // If the recorded file is gone, the record's status and path are cleared, a delete
            // broadcast carries the VOD id under "vodlist", and playback falls back to the online
            // request.
            if (!file.exists()) {
                MyToast.show(getActivity(), "本地视频文件不存在", Toast.LENGTH_SHORT);
                ArrayList<String> list = new ArrayList<>();
                if (live != null) {
                    live.status = "";
                    live.localPath = "";
                    baseUtil.UpdateVodId(live, live.vodid);
                }

                list.add(live.vodid);
                Intent delete = new Intent("com.solvito.zhukuai.tiku.live.vod.delete");
                delete.putStringArrayListExtra("vodlist", list);
                getActivity().sendBroadcast(delete);

                dialog.show();
                vodSite.getVodObject(getInitParams(mCurrentClassCourseInfo));

            } else {
                // Local playback passes the file path as play_path; online playback in onVodObject
                // passes play_param instead.
                Intent intent = new Intent(getActivity(), PlayerSingleVodActivity.class);
                intent.putExtra("play_path", loacalPath);
                intent.putExtra("Sectionid", currentSectionid);
                intent.putExtra("TeacherId", currentTeacherId);
                intent.putExtra("LectureUrl", currentLectureUrl);
                intent.putExtra("LecturePdfUrl", currentLecturePdfUrl);
                intent.putExtra("DefaultShowVedio", defalutViode);
                intent.putExtra("masterId", mCurrentClassCourseInfo.masterId);
                startActivity(intent);
            }
        } else {
            dialog.show();
            vodSite.getVodObject(getInitParams(mCurrentClassCourseInfo));
        }
    }

    /**
     * Builds the SDK request from the row's domain, VodId (as live id) and VOD password, plus the
     * account's display name, a numeric user id and the ST_CASTLINE service type.
     */
    protected InitParam getInitParams(ClassCourseInfo mCurrentClassCourseInfo) {
        InitParam initParam = new InitParam();
        initParam.setDomain(mCurrentClassCourseInfo.getDomain());
        initParam.setLiveId(mCurrentClassCourseInfo.VodId); // vodid
        initParam.setVodPwd(mCurrentClassCourseInfo.getVodPassword());
        String NickName = ExamApplication.getAccountInfo().nickName;
        // An empty nickname falls back to the account user name.
        if ("".equals(NickName)) {
            NickName = ExamApplication.getAccountInfo().userName;
        }
        // A name recognised as a phone number keeps its first 3 and its 8th to 11th characters,
        // e.g. 13812345678 becomes 138****5678. If substring throws, the exception is caught and
        // the name is left unmasked.
        boolean IsPhone = Utils.isPhone1(NickName);
        if (IsPhone) {
            try {
                // mask the middle digits of a phone number
                NickName = NickName.substring(0, 3) + "****"
                        + NickName.substring(7, 11);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initParam.setNickName(NickName);
        // The user id is parsed from the registered mobile; if it is not numeric, the exception is
        // caught and setUserId is skipped.
        try {
            initParam.setUserId(Long
                    .parseLong(ExamApplication.getRegMobile()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        initParam.setServiceType(ServiceType.ST_CASTLINE);
        return initParam;
    }


    @Override
    public void onVodObject(final String Vodid) {

        // The SDK may call back off the main thread, so the dialog and the activity start are
        // moved to the UI thread. A callback after the fragment is detached is dropped, as in
        // onVodErr.
        if (!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Checked again because the fragment can detach between posting and running this
                // task.
                if (!isAdded()) {
                    return;
                }
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), PlayerSingleVodActivity.class);
                intent.putExtra("play_param", Vodid);
                intent.putExtra("Sectionid", currentSectionid);
                intent.putExtra("TeacherId", currentTeacherId);
                intent.putExtra("LectureUrl", currentLectureUrl);
                intent.putExtra("LecturePdfUrl", currentLecturePdfUrl);
                intent.putExtra("DefaultShowVedio", defalutViode);
                // Values come from the most recent StartVodVideo call, since they are fragment
                // fields rather than part of the callback.
                intent.putExtra("masterId", mMasterId);
                startActivity(intent);
            }
        });

    }

    /**
     * SDK failures close the progress dialog and show the mapped message on the UI thread; errors
     * after the fragment is detached are dropped.
     */
    @Override
    public void onVodErr(final int errCode) {
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    String err = getErrMsg(errCode);

                    // Codes with no mapping return an empty string, so no toast is shown for them.
                    if (!("").equals(err)) {
                        Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Maps VodSite error codes to user-facing messages; any other code gives an empty string.
     */
    private String getErrMsg(int code) {
        String err = "";

        switch (code) {
            case -107:
                err = "请检查参数";
                break;
            case -106:
                err = "请检查填写的serviceType";
                break;
            case -105:
                err = "数据过期";
                break;
            case -104:
                err = "无网络请检查网络连接";
                break;
            case -103:
                err = "站点不可用";
                break;
            case -100:
                err = "domain 不正确";
                break;
            case -101:
                err = "超时";
                break;
            case 14:
                err = "调用getVodObject失败";
                break;
            case 15:
                err = "点播编号不存在或点播不存在";
                break;
            case 16:
                err = "点播密码错误";
                break;
            case 17:
                err = "登录帐号或登录密码错误";
                break;
            case 18:
                err = "不支持移动设备";
                break;

            default:
                break;
        }

        return err;
    }

    /**
     * The detail, Q&A history and chat history callbacks of the listener interface do nothing in
     * this fragment.
     */
    @Override
    public void onVodDetail(VodObject vodObj) {
    }

    @Override
    public void onQaHistory(String rule, List<QAMsg> qaMsg, int res,
                            boolean isFinish) {
    }

    @Override
    public void onChatHistory(String rule, List<ChatMsg> chatMsg, int res,
                              boolean isFinish) {
    }

    /**
     * Supplied by the host; while null, row taps start playback with no agreement dialogs.
     */
    private SignedAgreementInfo mSignedAgreementInfo = null;

    public void setSignedAgreementInfo(SignedAgreementInfo signedAgreementInfo) {
        mSignedAgreementInfo = signedAgreementInfo;
    }

    /**
     * The right button opens the agreement page in WebviewActivity with the course id. The left
     * button starts the trial playback and records the trial as used for that WebcastCourseId, so
     * the next tap shows ShowXiyieQStDialog instead.
     */
    private void ShowXiyieFirstDialog(final ClassCourseInfo classCourseInfo) {
        DialogUtils utils = new DialogUtils(getActivity(), 2, "为保证你的权益请签署协议<br>你有1次试听机会",
                new String[]{"试听",
                        "签署"}, true, new OnDialogListener() {
            @Override
            public void onRightButton() {
                Intent intent = new Intent();
                intent.setClass(
                        getActivity(),
                        WebviewActivity.class);
                intent.putExtra("Type",
                        "xieyi");
                intent.putExtra(
                        "Url",
                        mSignedAgreementInfo.AgreementUrl);
                intent.putExtra(
                        "WebcastCourseId",
                        mSignedAgreementInfo.WebcastCourseId);
                startActivity(intent);
            }

            @Override
            public void onLeftButton() {
                StartVodVideo(classCourseInfo);
                // Marked after StartVodVideo, so the trial is recorded even when the VOD request
                // later fails.
                ExamApplication.setXiyieState(mSignedAgreementInfo.WebcastCourseId);
            }
        });
        // Button text colours come from theme attributes, not fixed colours.
        utils.setPostiveTextColor(R.attr.new_wenzi_cheng);
        utils.setNegativeTextColor(R.attr.new_wenzi_qian);
    }

    /**
     * Shown after the trial is used: the left button just closes, and the right one opens the same
     * agreement page as the first dialog.
     */
    private void ShowXiyieQStDialog() {
        DialogUtils utils = new DialogUtils(getActivity(), 2, "试听课程还不错吧<br>签署协议解锁全部课程吧",
                new String[]{"稍后",
                        "签署"}, true, new OnDialogListener() {
            @Override
            public void onRightButton() {
                Intent intent = new Intent();
                intent.setClass(
                        getActivity(),
                        WebviewActivity.class);
                intent.putExtra("Type",
                        "xieyi");
                intent.putExtra(
                        "Url",
                        mSignedAgreementInfo.AgreementUrl);
                intent.putExtra(
                        "WebcastCourseId",
                        mSignedAgreementInfo.WebcastCourseId);
                startActivity(intent);
            }

            @Override
            public void onLeftButton() {
            }
        });
        utils.setPostiveTextColor(R.attr.new_wenzi_cheng);
        utils.setNegativeTextColor(R.attr.new_wenzi_qian);
    }
}
