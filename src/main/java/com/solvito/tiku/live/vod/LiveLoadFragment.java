/*
 * Shows a paged list of downloadable replay sections for one course and lets the user queue a
 * section for download through VodSite. initData sets up the database helper, VodSite, adapter and
 * page model, then runs OnLineLiveRunnable on a background task. That task fetches and parses one
 * page and posts Success, Success_Next or Failed to mHandler, which updates the shared list on the
 * main thread and switches the pull modes. Each row's button label comes from the download status
 * stored in DatabaseUtil for that row's vodId. Tapping download checks storage permissions and
 * Wi-Fi, then calls getVodObject; onVodObject broadcasts the returned vodId with an add action.
 */
package com.solvito.tiku.live.vod;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.chapter_activity.DownloadFolderActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.live.LiveVodBean;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.DownloadAnimate;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.gensee.common.ServiceType;
import com.gensee.download.VodDownLoadStatus;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.vod.VodSite;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements VodSite.OnVodListener so that the results of getVodObject, either onVodObject or
 * onVodErr, arrive at this fragment.
 */
public class LiveLoadFragment extends BaseFragment implements View.OnClickListener, VodSite.OnVodListener {
    private View mainView;
    private DatabaseUtil baseUtil;
    /**
     * Rows shown by LiveAdapter; after initData creates it, only mHandler changes its contents, so
     * it is mutated on the handler's thread.
     */
    private List<LiveVodBean> list;
    private MyPullToRefreshListView mPullToRefreshListView;
    private LiveAdapter liveAdapter = null;
    private LayoutInflater inflater;
    /**
     * Distinct message codes for mHandler: Success replaces the rows, Success_Next appends them,
     * Failed shows the empty view; Failed_Next is never sent here.
     */
    private final int Success = 273, Failed = 546, Success_Next = 819,
            Failed_Next = 1092;
    private VodSite vodSite;
    private View include_network; // 网络异常
    private Button reLoading; // 重新加载
    /**
     * Paging cursor: the runnable requests page getCurrentPageIndex()+1, and after each parse this
     * field is replaced by the parsed model, whose total sum decides the pull modes.
     */
    private PageModelInfo mPageModelInfo;
    private MyDialog mMyDialog;
    private String mCourseId;
    /**
     * Container handed to DownloadAnimate when a download starts; it stays null when the
     * no-argument constructor is used.
     */
    private ViewGroup root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        // Layout is inflated without a parent and passed to BaseFragment through setContentView,
        // so the view actually returned comes from the super call.
        mainView = inflater.inflate(R.layout.new_activity_topic_live1, null);
        setContentView(mainView);
        // The course id is read from the host activity's intent and filled into both list URL
        // templates.
        mCourseId = getActivity().getIntent().getStringExtra("CourseId");
        findViewById();
        initData();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The notify-list broadcast is posted 500 ms later on mHandler; getActivity() is read when
        // the runnable runs, not when it is posted.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.solvito.zhukuai.tiku.live.vod.notifylist.service");
                getActivity().sendBroadcast(intent);
            }
        }, 500);

    }

    public LiveLoadFragment() {

    }

    public LiveLoadFragment(ViewGroup root) {
        this.root = root;
    }

    private void findViewById() {
        mPullToRefreshListView = (MyPullToRefreshListView) mainView
                .findViewById(R.id.list);
        // Only pulling from the end is allowed at first; mHandler switches the mode once the first
        // page and its total are known.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Replaces the inflater stored in onCreateView with the activity's inflater, which
        // LiveAdapter uses to build rows.
        inflater = getActivity().getLayoutInflater();
        include_network = mainView.findViewById(R.id.include_network);
        reLoading = (Button) mainView.findViewById(R.id.reLoading);
        reLoading.setOnClickListener(this);
    }

    private void initData() {
        // When offline, only the network error panel is shown and nothing else is set up, so
        // baseUtil, vodSite, list and liveAdapter stay unset until reLoading calls initData again.
        if (!Utils.isNetConnected(getActivity())) {
            include_network.setVisibility(View.VISIBLE);
        } else {
            include_network.setVisibility(View.GONE);
            baseUtil = new DatabaseUtil(getActivity());
            vodSite = new VodSite(getActivity());
            vodSite.setVodListener(this);
            mPullToRefreshListView.setAdapter(liveAdapter);
            onRefreshScrollViewListener();
            // Each online initData call creates a new list and adapter, dropping any rows loaded
            // before.
            list = new ArrayList<>();
            liveAdapter = new LiveAdapter();
            mPullToRefreshListView.setAdapter(liveAdapter);
            mPageModelInfo = new PageModelInfo();
            mMyDialog = new MyDialog(getActivity(), R.style.dialog);
            mMyDialog.setTextTip("正在加载数据");
            // The loading dialog is dismissed by mHandler in every branch, whether the fetch
            // succeeds or fails.
            mMyDialog.show();
            // First load uses isPullNext false, so its result replaces the rows.
            Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo, false));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chapter_loadnumber_lin:
                // Opens the download folder screen with currentTag 2 and a slide-in transition.
                Intent intentLoadnumber = new Intent(getActivity(),
                        DownloadFolderActivity.class);
                intentLoadnumber.putExtra("currentTag", 2);
                startActivity(intentLoadnumber);
                getActivity().overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation);
                break;
            case R.id.reLoading:
                // Retry repeats the whole setup, including the connectivity check.
                initData();
                break;
            default:
                break;
        }
    }

    private void onRefreshScrollViewListener() {
        // Set a listener to be invoked when the list should be refreshed.
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ColorListView> refreshView) {
                        // Do work to refresh the list here.
                        mPageModelInfo = new PageModelInfo();
                        Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo, false));
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ColorListView> refreshView) {
                        // Do work to refresh the list here.
                        Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo, true));
                    }
                });
    }

    /**
     * Binds each LiveVodBean to a row whose button reflects the stored download status and starts
     * a download when pressed.
     */
    public class LiveAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the bean; callers needing the bean read list
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Standard holder recycling: views are looked up once per inflated row and reused
            // through the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.live_down_item, null);
                holder = new ViewHolder();
                holder.mTvName = (TextView) convertView.findViewById(R.id.live_name);
                holder.mTvSize = (TextView) convertView.findViewById(R.id.live_size);
                holder.mTvState = (ColorTextView) convertView.findViewById(R.id.live_btn_state);
                holder.mProgress = (ProgressBar) convertView.findViewById(R.id.live_progress);
                holder.mLinear = (LinearLayout) convertView.findViewById(R.id.fram_control);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final LiveVodBean liveVodBean = list.get(position);

            holder.mTvName.setText(liveVodBean.sectionname);
            holder.mTvSize.setText(liveVodBean.vediosize);
            // The status is queried from the database on every bind, so notifyDataSetChanged is
            // enough to reflect status changes written elsewhere.
            LiveVod liveVod = baseUtil.queryByVodId(liveVodBean.vodId);

            Log.v("erroVodId", "liveVod :: " + liveVod + ",number = " + liveVodBean.number);
            String status = "";
            if (liveVod != null) {
                status = liveVod.status;
            }
            final String string = status;

            // An empty status means no stored record for this vodId; this is the only branch that
            // enables the button.
            if ("".equals(status)) {
                holder.mTvState.setText("下载");
                holder.mTvState.setBackgroundResource(R.drawable.new_btn_green_download_bg);
                holder.mTvState.setColorResource(R.attr.new_wenzi_bai);
                holder.mTvState.setEnabled(true);
            } else {
                // Status is stored as the decimal string of a VodDownLoadStatus code, as written
                // in the click handler below, so it parses back to that code.
                int statusCode = Integer.parseInt(status);
                if (statusCode == VodDownLoadStatus.FINISH.getStatus()) { // 下载完成
                    holder.mTvState.setText("已下载");
                    holder.mTvState.setEnabled(false);
                    holder.mTvState.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
                    holder.mTvState.setColorResource(R.attr.new_wenzi_zhong);
                } else if (statusCode == VodDownLoadStatus.FAILED.getStatus()
                        || statusCode == VodDownLoadStatus.STOP.getStatus()
                        || statusCode == VodDownLoadStatus.DENY.getStatus()) { // 暂停下载
                    holder.mTvState.setText("暂停中");
                    holder.mTvState.setEnabled(false);
                    holder.mTvState.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
                    holder.mTvState.setColorResource(R.attr.new_wenzi_zhong);
                } else if (statusCode == VodDownLoadStatus.BEGIN.getStatus()
                        || statusCode == VodDownLoadStatus.START.getStatus()) {// 正在下载
                    holder.mTvState.setText("下载中");
                    holder.mTvState.setEnabled(false);
                    holder.mTvState.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
                    holder.mTvState.setColorResource(R.attr.new_wenzi_zhong);
                } else if (statusCode == VodDownLoadStatus.WAIT.getStatus()) {// 等待中
                    holder.mTvState.setText("等待中");
                    holder.mTvState.setEnabled(false);
                    holder.mTvState.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
                    holder.mTvState.setColorResource(R.attr.new_wenzi_zhong);
                } else if (statusCode == 100) {
                    holder.mTvState.setText("加载中");
                    holder.mTvState.setEnabled(false);
                    holder.mTvState.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
                    holder.mTvState.setColorResource(R.attr.new_wenzi_zhong);
                }
            }
            // The listener captures the status read at bind time and this row's holder, so it acts
            // on the state shown when the row was drawn.
            holder.mTvState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    PermissionsChecker checker = new PermissionsChecker(getActivity());
                    // Without both storage permissions the permission screen is opened with
                    // request code 0 and nothing is downloaded; the user has to tap again
                    // afterwards.
                    if (checker.lacksPermissions(PERMISSIONS)) {
                        PermissionsActivity.startActivityForResult(getActivity(), 0, PERMISSIONS);
                        return;
                    }
                    // Any network type other than Wi-Fi, compared case-insensitively, goes through
                    // the confirmation dialog, which repeats the download steps with the same
                    // bean, status and holder.
                    if (!"WIFI".equalsIgnoreCase(Utils.getNetworkType(getActivity()))) {
                        // 是否继续下载
                        NetWorkWorningDialog netWorkWorningDialog = new NetWorkWorningDialog(getActivity(), liveVodBean, string, holder);
                        netWorkWorningDialog.show();
                        return;
                    }
                    Log.v("LiveLoad", "string -- " + string);
                    // Only a row with no stored status starts a download; for any other status the
                    // tap does nothing further.
                    if ("".equals(string)) {
                        // getVodObject returns at once; the outcome arrives later through
                        // onVodObject or onVodErr.
                        vodSite.getVodObject(getInitParams(liveVodBean));
                        // The row switches to waiting immediately, before VodSite reports back.
                        holder.mTvState.setText("等待中");
                        holder.mTvState.setEnabled(false);
                        holder.mTvState.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
                        holder.mTvState.setColorResource(R.attr.new_wenzi_zhong);

                        // Screen coordinates of the button are the starting point of the download
                        // animation.
                        int[] startP = new int[2];
                        holder.mTvState.getLocationOnScreen(startP);
                        DownloadAnimate.newInstance(root, "", startP).play();

                        Log.v("LiveLoad", "vodId -- " + liveVodBean.vodId + "sectionname = "+liveVodBean.sectionname);
                        // If a record exists it is marked WAIT, so later binds show waiting too;
                        // with no record nothing is written and a rebind shows download again.
                        LiveVod liveVod = baseUtil.queryByVodId(liveVodBean.vodId);
                        if (liveVod != null) {
                            liveVod.status = "" + VodDownLoadStatus.WAIT.getStatus();
                            baseUtil.UpdateVodId(liveVod, liveVodBean.vodId);
                        }
                    }
                }
            });

            // Registering a listener makes the container clickable, so taps on it are consumed
            // here and do nothing.
            holder.mLinear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                }
            });
            return convertView;
        }
    }

    /**
     * Caches the row's child views; mLinear is the container whose taps are consumed.
     */
    class ViewHolder {
        TextView mTvName;
        TextView mTvSize;
        ColorTextView mTvState; // 状态：下载、等待、已下载
        ProgressBar mProgress; // 进度条
        public LinearLayout mLinear; // 平铺所有控件
    }

    /**
     * Fetches one page on a background task; the page model and append flag are fixed when it is
     * constructed.
     */
    class OnLineLiveRunnable implements Runnable {
        PageModelInfo pageModelInfo;
        boolean isPullNext;

        public OnLineLiveRunnable(PageModelInfo pageModelInfo, boolean isPullNext) {
            this.pageModelInfo = pageModelInfo;
            this.isPullNext = isPullNext;
        }

        @Override
        public void run() {

            // The page number is computed before string concatenation, so a current index of 0 is
            // sent as "1".
            String httpUrl = String.format(
                    getActivity().getString(R.string.url_Webcast_offline),
                    pageModelInfo.getCurrentPageIndex() + 1 + "", mCourseId);

            // When the host intent has fromTrainBook set, another URL template is used with the
            // same page and course arguments.
            if (getActivity().getIntent().getBooleanExtra("fromTrainBook", false)) {
                httpUrl = String.format(
                        getActivity().getString(R.string.url_MXBDReplaySectionList),
                        pageModelInfo.getCurrentPageIndex() + 1 + "", mCourseId);
            }

            try {
                // Blocking network read, which is why this runs through Utils.executeTask rather
                // than on the main thread.
                HttpDownload httpDownload = new HttpDownload(httpUrl);
                String content = httpDownload.getContent();
                Log.v("onLineLiveFragment", "content :: " + content);
                // The parser returns a map holding "PageModelInfo" and "listClassCourseInfo"; null
                // is treated as a failed load.
                HashMap<String, Object> hashMap = new LiveVedioLoadParser(baseUtil,
                        getActivity()).parser(content, 1);
                if (hashMap == null) {
                    mHandler.sendEmptyMessage(Failed);
                } else {
                    // The shared cursor is replaced on this background thread before the message
                    // is sent, so mHandler reads the new total when it handles it.
                    mPageModelInfo = (PageModelInfo) hashMap.get("PageModelInfo");
                    List<LiveVodBean> classCourseInfosCache = (List<LiveVodBean>) hashMap
                            .get("listClassCourseInfo");
                    Message msg = new Message();
                    msg.obj = classCourseInfosCache;
                    // The append flag only selects the message code; the rows travel in msg.obj
                    // either way.
                    if (isPullNext) {
                        msg.what = Success_Next;
                    } else {
                        msg.what = Success;
                    }
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                // Any exception, from the request, the parse or the casts, ends in Failed.
                e.printStackTrace();
                mHandler.sendEmptyMessage(Failed);
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * all list changes happen in handleMessage on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success:
                    mMyDialog.dismiss();
                    mPullToRefreshListView.onRefreshComplete();
                    List<LiveVodBean> listCache = (List<LiveVodBean>) msg.obj;
                    // A null or empty first page keeps the rows already shown instead of clearing
                    // them.
                    if (listCache != null && listCache.size() > 0) {
                        list.clear();
                        list.addAll(listCache);
                        liveAdapter.notifyDataSetChanged();
                    }
                    // With a total of 25, 25 loaded rows allow only pull-down; 20 rows allow both
                    // directions so the next page can be requested.
                    if (list.size() >= mPageModelInfo.getTotalSum()) {
                        mPullToRefreshListView
                                .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    if (list.size() == 0) {
                        showHideEmpty(true, "暂无VIP回放下载数据", null);
                    } else {
                        showContentView(true);
                    }
                    liveAdapter.notifyDataSetChanged();
                    break;
                case Failed:
                    mMyDialog.dismiss();
                    mPullToRefreshListView.onRefreshComplete();
                    // Failure shows the empty view and a toast but leaves list untouched.
                    showHideEmpty(true, "暂无VIP回放下载数据", null);
                    MyToast.show(getActivity(), "加载数据失败", 100);
                    break;
                case Success_Next:
                    mMyDialog.dismiss();
                    mPullToRefreshListView.onRefreshComplete();
                    List<LiveVodBean> listNext = (List<LiveVodBean>) msg.obj;
                    // Appended rows follow the existing ones; for example 10 loaded plus 10 new
                    // out of 25 gives 20, so the mode stays BOTH.
                    list.addAll(listNext);
                    if (list.size() >= mPageModelInfo.getTotalSum()) {
                        mPullToRefreshListView
                                .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    if (list.size() == 0) {
                        showHideEmpty(true, "暂无VIP回放下载数据", null);
                    } else {
                        showContentView(true);
                    }
                    liveAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onVodDetail(VodObject vodObj) {

    }

    /**
     * Builds VodSite parameters from the bean: its domain, its vodId as the live id and its join
     * password, with fixed account, password and nickname strings and the ST_CASTLINE service
     * type.
     */
    protected InitParam getInitParams(LiveVodBean liveVodBean) {
        InitParam initParam = new InitParam();
        initParam.setDomain(liveVodBean.domain);
        initParam.setLiveId(liveVodBean.vodId);
        initParam.setLoginAccount("account");
        initParam.setLoginPwd("pwd");
        initParam.setVodPwd(liveVodBean.joinpwd);
        initParam.setNickName("nickname");
        initParam.setServiceType(ServiceType.ST_CASTLINE);
        return initParam;
    }

    @Override
    public void onVodErr(final int errCode) {
        // The toast is shown through runOnUiThread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String msg = getErrMsg(errCode);
                // Codes that getErrMsg does not list map to an empty string and show nothing.
                if (!"".equals(msg)) {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onVodObject(String vodId) {
        // Broadcasts the vodId returned by VodSite with the add action, so whichever receiver
        // handles that action can create the download.
        Intent intent = new Intent("com.solvito.zhukuai.tiku.live.vod.add");
        intent.putExtra("vodId", vodId);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Translates VodSite error codes into user messages; any code not in the switch yields "".
     */
    private String getErrMsg(int errCode) {
        String msg = "";
        switch (errCode) {
            case -107:
                msg = "请检查参数";
                break;
            case -101:
                msg = "超时";
                break;
            case -103:
                msg = "站点不可用";
                break;
            case -201:
                msg = "请先调用getVodObject";
                break;
            case -105:
                msg = "数据过期";
                break;
            case -104:
                msg = "无网络请检查网络连接";
                break;
            case -106:
                msg = "请检查填写的serviceType";
                break;
            case -100:
                msg = "domain 不正确";
                break;
            case 14:
                msg = "调用getVodObject失败";
                break;
            case 15:
                msg = "点播编号不存在或点播不存在";
                break;
            case 16:
                msg = "点播密码错误";
                break;
            case 17:
                msg = "登录帐号或登录密码错误";
                break;
            case 18:
                msg = "不支持移动设备";
                break;
        }

        return msg;
    }

    /**
     * Rows are redrawn and getView rereads each status from the database, so the entity list only
     * triggers the redraw.
     */
    public void notifyData(List<VodDownEntity> liveVods) {
        liveAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChatHistory(String vodId, List<ChatMsg> chatMsgs,
                              int pageIndex, boolean hasMore) {

    }

    @Override
    public void onQaHistory(String vodId, List<QAMsg> qaMsgs, int pageIndex,
                            boolean hasMore) {

    }

    // down information receiver
    protected class LiveReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reacts only to the notifyWTKlist action, and only when the vodentity extra is
            // present.
            if ("com.solvito.zhukuai.tiku.live.vod.notifyWTKlist".equals(action)) {
                Log.v("LiveLoad", "LiveReceiver -- " + "action: " + action);
                if (intent.hasExtra("vodentity")) {
                    notifyData((List<VodDownEntity>) intent.getSerializableExtra("vodentity"));
                }
            }
        }
    }

    public void refreshVideoAdapter() {
        // The adapter exists only after an online initData, hence the null check.
        if (liveAdapter != null) {
            liveAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks for confirmation before downloading over a non-Wi-Fi connection.
     */
    class NetWorkWorningDialog extends Dialog implements View.OnClickListener {
        Activity content;
        TextView tvNegative;
        TextView tvPositive;
        private LiveVodBean liveVodBean;
        private String status;
        private ViewHolder viewHolder;

        public NetWorkWorningDialog(Activity context, LiveVodBean liveVodBean, String status, ViewHolder viewHolder) {
            super(context, R.style.upgrade_dialog);
            // No title, full-screen window, and touches outside do not dismiss it, so one of the
            // two buttons must be used.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            setContentView(R.layout.new_view_dialog);
            TextView tvContent = (TextView) findViewById(R.id.tv_message);
            tvContent.setText("您正在使用移动应用网络，继续使用会产生流量费用。还要继续吗？");
            setCanceledOnTouchOutside(false);
            content = context;
            this.liveVodBean = liveVodBean;
            this.status = status;
            this.viewHolder = viewHolder;
            findViewById();
        }

        private void findViewById() {
            tvNegative = (TextView) findViewById(R.id.btn_negative);
            tvPositive = (TextView) findViewById(R.id.btn_positive);

            tvNegative.setOnClickListener(this);
            tvPositive.setOnClickListener(this);

            // Labels follow the onClick cases: btn_negative continues the download and
            // btn_positive cancels.
            tvNegative.setText("继续下载");
            tvPositive.setText("取消");
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_negative:// 继续下载
                    dismiss();
                    // Same steps as the Wi-Fi path in getView, without the animation: request the
                    // VodSite object, show waiting, and mark any stored record WAIT.
                    if ("".equals(status)) {
                        vodSite.getVodObject(getInitParams(liveVodBean));
                        viewHolder.mTvState.setText("等待中");
                        viewHolder.mTvState.setEnabled(false);
                        viewHolder.mTvState.setBackgroundResource(R.drawable.new_btn_grey_download_bg);
                        viewHolder.mTvState.setColorResource(R.attr.new_wenzi_zhong);

                        LiveVod liveVod = baseUtil.queryByVodId(liveVodBean.vodId);
                        if (liveVod != null) {
                            liveVod.status = "" + VodDownLoadStatus.WAIT.getStatus();
                            baseUtil.UpdateVodId(liveVod, liveVodBean.vodId);
                        }
                    }
                    break;
                case R.id.btn_positive:
                    dismiss();
                    break;
            }
        }
    }

}
