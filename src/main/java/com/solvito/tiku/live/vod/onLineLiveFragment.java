/*
 * Shows a paged, pull-to-refresh list of live course sessions and opens the live player when a
 * session is tapped. The first time the fragment becomes visible, it wires the refresh listener,
 * creates the list, adapter and page model, and starts an OnLineLiveRunnable. That runnable
 * downloads and parses one page, then posts a Success, Success_Next or Failed message to mHandler,
 * which updates the shared mClassCourseInfos list, the title and the pull mode. Taps are checked
 * against the kick-out flag, the live state and the optional agreement info before StartAcitivty
 * hands a LivePlayInfo to PlayerLiveActivity.
 */
package com.solvito.tiku.live.vod;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.info.SignedAgreementInfo;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class onLineLiveFragment extends BaseFragment
{
    // 课程id
    private String mCourseId;
    // 课程分类
    private int currentTag;
    /**
     * Paging state shared by the refresh callbacks and the runnable; each successful parse
     * replaces it with the model returned from the server.
     */
    private PageModelInfo mPageModelInfo;
    private boolean defaultShowVedio;
    // 存储课程Info
    private List<ClassCourseInfo> mClassCourseInfos;
    private MyPullToRefreshListView mPullToRefreshListView;
    private OnLineLiveAdapter mOnLineLiveAdapter;
    private TextView live_tittle;
    /**
     * -1 means no subject filter; any other value adds a SelectSubjectId parameter to the request
     * URL.
     */
    private int SubjectID = -1;
    // 签订协议模块
    private SignedAgreementInfo mSignedAgreementInfo = null;

    // Handler消息定义
    private final int Success = 0x111;
    private final int Failed = 0x222;
    private final int Success_Next = 0x333;
    /**
     * Stays null when the no-argument constructor is used, so every call through it is
     * null-checked.
     */
    private Listener listener;

    /**
     * Callback fired when a full refresh returns no sessions.
     */
    public interface Listener {
        public void toHuikan();
    }

    public onLineLiveFragment()
    {

    }

    @SuppressLint("ValidFragment")
    public onLineLiveFragment(Listener listener){
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is handed to BaseFragment through setContentView, and the view returned is
        // the one built by super.onCreateView rather than mMainView.
        View mMainView = inflater.inflate(R.layout.new_fragment_online_live, null);
        setContentView(mMainView);
        initView(mMainView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initView(View mMainView)
    {
        live_tittle = (TextView) mMainView.findViewById(R.id.live_tittle);
        mPullToRefreshListView = (MyPullToRefreshListView) mMainView.findViewById(R.id.list);
    }

    @Override
    public void onFirstUserVisible()
    {
        // Order matters: initData must run before the runnable is started, because the runnable
        // reads mPageModelInfo and mHandler writes into mClassCourseInfos and the adapter.
        onRefreshScrollViewListener();
        initData();
        showHideLoading(true);
        Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo, false));
    }

    /**
     * Only the course id and subject id are stored; the currentTag argument is not kept.
     */
    public void init(String courseId, int currentTag, int SubjectID)
    {
        this.mCourseId = courseId;
        this.SubjectID = SubjectID;
    }

    private void initData()
    {
        mClassCourseInfos = new ArrayList<ClassCourseInfo>();

        mOnLineLiveAdapter = new OnLineLiveAdapter();
        mPullToRefreshListView.setAdapter(mOnLineLiveAdapter);
        // 初始化分页
        mPageModelInfo = new PageModelInfo();
    }

    private void onRefreshScrollViewListener()
    {
        // Set a listener to be invoked when the list should be refreshed.
        mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ColorListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ColorListView> refreshView)
            {
                mPageModelInfo = new PageModelInfo();
                Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo, false));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ColorListView> refreshView)
            {
                Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo, true));
            }
        });

    }

    /**
     * The Handler is created when the fragment is constructed and is bound to that thread's
     * looper; the runnable reports results through it instead of touching views itself.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // The loading indicator is hidden for every message, whether it reports success or
            // failure.
            showHideLoading(false);
            switch (msg.what)
            {
                case Success:
                    // 刷新完毕
                    mPullToRefreshListView.onRefreshComplete();
                    List<ClassCourseInfo> mClassCourseInfoList = (List<ClassCourseInfo>) msg.obj;
                    // The title shows the total reported by the server, so it can be larger than
                    // the number of rows loaded so far.
                    live_tittle.setText(mPageModelInfo.getTotalSum()+"堂直播");
                    if (mClassCourseInfoList != null && mClassCourseInfoList.size() > 0)
                    {
                        mClassCourseInfos.clear();
                        mClassCourseInfos.addAll(mClassCourseInfoList);
                        mOnLineLiveAdapter.notifyDataSetChanged();
                        showContentView(true);
                    }
                    else
                    {
                        // An empty first page counts as the live sessions having ended, and the
                        // listener is told so it can switch to the replay view.
                        showHideEmpty(true, "直播已经结束", null);
                        if (listener != null) {
                            listener.toHuikan();
                        }
                    }
                    // Example: with a total of 25, a first page of 10 rows leaves pull-up enabled
                    // (PULL_FROM_END), and once 25 rows are loaded pulling is disabled. This also
                    // turns off pull-down refresh.
                    if (mClassCourseInfos.size() >= mPageModelInfo.getTotalSum())
                    {
                        mPullToRefreshListView.setMode(Mode.DISABLED);
                    }
                    else
                    {
                        mPullToRefreshListView.setMode(Mode.PULL_FROM_END);
                    }
                    mOnLineLiveAdapter.notifyDataSetChanged();
                    break;
                case Success_Next:
                    mPullToRefreshListView.onRefreshComplete();
                    List<ClassCourseInfo> list = (List<ClassCourseInfo>) msg.obj;


                    // 加入到数据源
                    mClassCourseInfos.addAll(list);

                    if (mClassCourseInfos.size() >= mPageModelInfo.getTotalSum())
                    {
                        mPullToRefreshListView.setMode(Mode.DISABLED);

                    }
                    else
                    {
                        mPullToRefreshListView.setMode(Mode.PULL_FROM_END);
                    }
                    mOnLineLiveAdapter.notifyDataSetChanged();
                    break;

                case Failed:
                    mPullToRefreshListView.onRefreshComplete();
                    // If rows are already shown, they are kept and only a toast is displayed; an
                    // empty list instead shows the empty view with a retry that starts over from
                    // the first page.
                    if (mClassCourseInfos != null && mClassCourseInfos.size() != 0)
                    {
                        MyToast.show(getActivity(), "加载数据失败", 100);
                    }
                    else
                    {
                        showHideEmpty(true, "", new OnFragmentClick()
                        {
                            @Override
                            public void onClick()
                            {
                                // 从新从服务器获取数据
                                mPageModelInfo = new PageModelInfo();
                                Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo, false));
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Binds the rows to mClassCourseInfos. Row views are recycled through the ViewHolder kept in
     * each view's tag.
     */
    class OnLineLiveAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return mClassCourseInfos.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mClassCourseInfos.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder mViewHolder = null;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_online_live_item, null);
                mViewHolder = new ViewHolder();
                mViewHolder.line = (ColorTextView) convertView.findViewById(R.id.line);
                mViewHolder.im_state = (ImageView) convertView.findViewById(R.id.im_state);
                mViewHolder.tv_Section_Time = (TextView) convertView.findViewById(R.id.tv_Section_Time);
                mViewHolder.Teacher_Section = (TextView) convertView.findViewById(R.id.Teacher_Section);
                mViewHolder.re_main = (RelativeLayout) convertView.findViewById(R.id.re_main);
                convertView.setTag(mViewHolder);
            }
            else
            {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            final ClassCourseInfo classCourseInfo = mClassCourseInfos.get(position);
            // 设置数据
            mViewHolder.tv_Section_Time.setText(classCourseInfo.getSectionTime());
            mViewHolder.Teacher_Section.setText(classCourseInfo.getTeacherName() + " - " + classCourseInfo.getSectionName());


            // The divider is hidden on the last row. Example: with 3 rows, position 2 satisfies 2
            // >= 3 - 1, so its line is GONE.
            if (position >= mClassCourseInfos.size() - 1)
            {
                mViewHolder.line.setVisibility(View.GONE);
            }
            else {
                mViewHolder.line.setVisibility(View.VISIBLE);
            }
            if (classCourseInfo.isIsLive()) {
                mViewHolder.im_state.setImageResource(R.drawable.new_icon_play1);

            } else {
                mViewHolder.im_state.setImageResource(R.drawable.new_chapter_play_icon);
            }
            // A new listener is set on each bind so that it captures the session currently at this
            // position, even when the view is recycled.
            mViewHolder.re_main.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in this order: a kick-out value of 1 blocks entry, then a
                    // session that is not live only shows a toast, and only then is the agreement
                    // gate applied.
                    if (classCourseInfo.Kickout==1) {
                        CustomToast.show(getActivity(), "抱歉，您无法进入本场直播！");
                        return;
                    }
                    if (!classCourseInfo.isIsLive()) {
                        CustomToast.show(getActivity(), "直播未开始,还无法进入直播间!");
                    } else {
                        // When the agreement is unsigned, the first tap offers a trial
                        // (getXiyieState is false for this course); after the trial has been used,
                        // only the reminder dialog to sign is shown.
                        if (mSignedAgreementInfo != null && mSignedAgreementInfo.HadSignedAgreement == false) {
                            if (!ExamApplication.getXiyieState(mSignedAgreementInfo.WebcastCourseId)) {
                                ShowXiyieFirstDialog(classCourseInfo);
                            } else {
                                ShowXiyieQStDialog();
                            }
                        } else {
                            StartAcitivty(classCourseInfo, classCourseInfo.isDefaultShowVedio());
                        }
                    }
                }
            });

            return convertView;
        }

    }

    /**
     * Must be called before rows are tapped for the agreement gate to apply; until then the gate
     * is skipped.
     */
    public void setSignedAgreementInfo(SignedAgreementInfo mSignedAgreementInfo) {
        this.mSignedAgreementInfo = mSignedAgreementInfo;
    }

    class ViewHolder
    {
        ColorTextView line;
        ImageView im_state;
        TextView Teacher_Section;
        TextView tv_Section_Time;
        RelativeLayout re_main;
    }

    /***
     * 加载直播信息 1.获取直播信息 2.加载数据
     *
     *
     */
    class OnLineLiveRunnable implements Runnable
    {
        /**
         * The page model captured when the task was created; the requested page number comes from
         * it, not from the shared field.
         */
        PageModelInfo pageModelInfo;
        boolean isPullNext;

        public OnLineLiveRunnable(PageModelInfo pageModelInfo, boolean isPullNext)
        {
            this.pageModelInfo = pageModelInfo;
            this.isPullNext = isPullNext;
        }

        @Override
        public void run()
        {
            // The whole fetch is skipped when the fragment is not attached, because getActivity()
            // supplies the URL format string; in that case no message is posted.
            if (isAdded())
            {
                // 传页数
                String UrlLives = String.format(getActivity().getString(R.string.url_Webcast_online), (pageModelInfo.getCurrentPageIndex() + 1) + "", mCourseId);
                if (SubjectID != -1) {
                    // 如果有科目id
                    UrlLives = String.format(getActivity().getString(R.string.url_Webcast_online), (pageModelInfo.getCurrentPageIndex() + 1) + "", mCourseId) + "&SelectSubjectId=" + SubjectID;
                }
                try
                {
                    HttpDownload httpDownload = new HttpDownload(UrlLives);
                    String Content = httpDownload.getContent();
                    Log.v("onLineLiveFragment", "content :: " + Content);
                    ClassCourseLiveParser mClassCourseLiveParser = new ClassCourseLiveParser();
                    HashMap<String, Object> mHashMap = mClassCourseLiveParser.parser(Content);
                    // A null result from the parser is reported as a failure, the same as a thrown
                    // exception.
                    if (mHashMap == null)
                    {
                        mHandler.sendEmptyMessage(Failed);
                    }
                    else
                    {
                        // The parser's map is expected to hold defaultShowVedio, PageModelInfo and
                        // listClassCourseInfo. A missing or mistyped entry throws here and is
                        // reported as Failed by the catch below.
                        defaultShowVedio = (Boolean) mHashMap.get("defaultShowVedio");
                        // 分页model
                        mPageModelInfo = (PageModelInfo) mHashMap.get("PageModelInfo");
                        // 课程列表数据
                        List<ClassCourseInfo> classCourseInfosCache = (List<ClassCourseInfo>) mHashMap.get("listClassCourseInfo");
                        Message msg = new Message();
                        msg.obj = classCourseInfosCache;
                        // The caller's flag alone decides whether the handler appends the page or
                        // replaces the list.
                        if (isPullNext)
                        {
                            msg.what = Success_Next;
                        }
                        else
                        {
                            msg.what = Success;
                        }
                        mHandler.sendMessage(msg);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(Failed);
                }

            }
        }

    }

    /**
     * The left button opens the live session as a one-time trial and then records the course id,
     * so the next tap goes to ShowXiyieQStDialog. The right button opens the agreement page.
     */
    private void ShowXiyieFirstDialog(final ClassCourseInfo classCourseInfo) {
        DialogUtils mDialogUtils = new DialogUtils(getActivity(), 2, "为保证你的权益请签署协议<br>你有1次试听机会", new String[]{"试听", "签署"}, true, new OnDialogListener() {
            public void onLeftButton() {
                // The live state is checked again when the button is pressed, and the trial is
                // recorded only when the player is actually started.
                if (classCourseInfo.isIsLive()) {
                    StartAcitivty(classCourseInfo, classCourseInfo.isDefaultShowVedio());
                    // 试听之后保存id
                    ExamApplication.setXiyieState(mSignedAgreementInfo.WebcastCourseId);
                } else {
                    CustomToast.show(getActivity(), "直播未开始,还无法进入直播间!");
                }
            }

            public void onRightButton() {
                Intent tIntent = new Intent();
                tIntent.setClass(getActivity(), WebviewActivity.class);
                tIntent.putExtra("Type", "xieyi");
                tIntent.putExtra("Url", mSignedAgreementInfo.AgreementUrl);
                // The course id goes to the web page along with the agreement URL, so that the
                // signing can be tied to this course.
                tIntent.putExtra("WebcastCourseId", mSignedAgreementInfo.WebcastCourseId);
                startActivity(tIntent);
            }
        });
        mDialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
        mDialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
    }

    /**
     * Shown once the trial has been used: the left button only dismisses the dialog, and the right
     * button opens the same agreement page as the first dialog.
     */
    private void ShowXiyieQStDialog() {
        DialogUtils mDialogUtils = new DialogUtils(getActivity(), 2, "试听课程还不错吧<br>签署协议解锁全部课程吧", new String[]{"稍后", "签署"}, true, new OnDialogListener() {
            public void onLeftButton() {
            }

            public void onRightButton() {
                Intent tIntent = new Intent();
                tIntent.setClass(getActivity(), WebviewActivity.class);
                tIntent.putExtra("Type", "xieyi");
                tIntent.putExtra("Url", mSignedAgreementInfo.AgreementUrl);
                tIntent.putExtra("WebcastCourseId", mSignedAgreementInfo.WebcastCourseId);
                startActivity(tIntent);
            }
        });
        mDialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
        mDialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
    }

    /**
     * Copies the room, join and section details of the session into a LivePlayInfo marked as a
     * live stream. The video default comes from the tapped session's own flag, not from the
     * defaultShowVedio field.
     */
    private void StartAcitivty(ClassCourseInfo classCourseInfo, boolean defaultVideo) {
        LivePlayInfo mLivePlayInfo = new LivePlayInfo();
        mLivePlayInfo.setDomain(classCourseInfo.getDomain());
        mLivePlayInfo.setNumber(classCourseInfo.getRoomNumber());
        mLivePlayInfo.setJoinpwd(classCourseInfo.getJoinPassword());
        mLivePlayInfo.setTeacherId(classCourseInfo.getTeacherId());
        mLivePlayInfo.setSectionId(classCourseInfo.getSectionId());
        mLivePlayInfo.setDefauleShowVideo(defaultVideo);
        mLivePlayInfo.setShortSlogan(classCourseInfo.getSectionName());
        mLivePlayInfo.setVodLive(true);
        mLivePlayInfo.setLiveUrl(classCourseInfo.getSectionUrl());
        mLivePlayInfo.masterId=classCourseInfo.masterId;
        // 将直播Info跟随页面传递
        Intent mIntent = new Intent();
        // The player receives the LivePlayInfo under the key liveinfo, with the Flag and vip
        // extras both set to true.
        mIntent.putExtra("Flag", true);
        mIntent.putExtra("vip", true);
        mIntent.putExtra("liveinfo", mLivePlayInfo);
        mIntent.setClass(getActivity(), PlayerLiveActivity.class);
        startActivity(mIntent);
    }

}
