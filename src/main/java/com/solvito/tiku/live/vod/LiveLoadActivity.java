/*
 * Shows a course's on-demand lessons, fetched page by page, with each row's download state, and
 * lets the user queue a lesson for download. initData builds the adapter, the VodSite client and
 * the broadcast receiver, then queues OnLineLiveRunnable to fetch the first page; the runnable
 * parses the reply and posts a message to mHandler, which updates the shared list, mPageModelInfo
 * and the pull-to-refresh mode. Each row reads its status from DatabaseUtil every time it is
 * bound, so a status broadcast only needs to trigger notifyDataSetChanged. Starting a download
 * calls getVodObject, and its onVodObject callback broadcasts the vodId; on a non-WIFI network a
 * confirmation dialog comes first.
 */
package com.solvito.tiku.live.vod;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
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

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.chapter_activity.DownloadFolderActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.live.LiveVodBean;
import com.solvito.tiku.util.Utils;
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
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 点播视频下载界面
 */
public class LiveLoadActivity extends BaseActivity implements View.OnClickListener, VodSite.OnVodListener {
    /**
     * Created only in initData's online branch, so it stays null while offline; onResume, onPause
     * and the retry button check for null before registering or unregistering.
     */
    private LiveReceiver receiver;
    private IntentFilter filter;
    private LayoutInflater inflater;
    private LiveAdapter liveAdapter = null;
    private DatabaseUtil baseUtil;
    private VodSite vodSite;
    /**
     * Rows shown by LiveAdapter; the Success message replaces its contents and Success_Next
     * appends to it.
     */
    private List<LiveVodBean> list;
    private LinearLayout mChapterLoadnumberLin;
    private TextView mChapterLoadNumber;
    private ProgressBar mProgressBar;
    private TextView mDiskSpace;
    private MyPullToRefreshListView mPullToRefreshListView;
    /**
     * Paging state. The runnable requests page getCurrentPageIndex() + 1 and then replaces this
     * field with the parsed PageModelInfo; the handler compares list.size() with its
     * getTotalSum().
     */
    private PageModelInfo mPageModelInfo;
    private MyDialog mMyDialog;
    private String mCourseId;
    private View include_network;
    private Button reLoading;
    /**
     * Message codes sent from OnLineLiveRunnable to mHandler; they only need to differ from one
     * another.
     */
    private final int Success = 0x111;
    private final int Failed = 0x222;
    private final int Success_Next = 0x333;
    private final int Failed_Next = 0x444;
    /**
     * Created while the activity is being constructed, so it handles messages on the main thread;
     * all list and view changes from network results happen here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success:
                    mMyDialog.dismiss();
                    mPullToRefreshListView.onRefreshComplete();
                    List<LiveVodBean> listCache = (List<LiveVodBean>) msg.obj;
                    // A null or empty first page leaves the previous rows in place rather than
                    // clearing the list.
                    if (listCache != null && listCache.size() > 0) {
                        list.clear();
                        list.addAll(listCache);
                        liveAdapter.notifyDataSetChanged();
                    }
                    // Once all rows are loaded, only pull-down refresh is offered; e.g. total 25
                    // with 25 rows gives PULL_FROM_START, while 10 of 25 gives BOTH so pull-up can
                    // fetch the next page.
                    if (list.size() >= mPageModelInfo.getTotalSum()) {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }

                    liveAdapter.notifyDataSetChanged();
                    break;
                case Failed:
                    mMyDialog.dismiss();
                    mPullToRefreshListView.onRefreshComplete();
                    MyToast.show(LiveLoadActivity.this, "加载数据失败", 100);
                    break;
                case Success_Next:
                    mMyDialog.dismiss();
                    mPullToRefreshListView.onRefreshComplete();
                    List<LiveVodBean> listNext = (List<LiveVodBean>) msg.obj;
                    // Next-page rows are appended after the existing ones, with no check for
                    // duplicates.
                    list.addAll(listNext);
                    if (list.size() >= mPageModelInfo.getTotalSum()) {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    liveAdapter.notifyDataSetChanged();
                    break;
                // No message is handled here.
                case Failed_Next:
                    break;
            }
        }

        ;
    };

    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_topic_live);
        // Course id that is inserted into the page URL by OnLineLiveRunnable.
        mCourseId = getIntent().getStringExtra("CourseId");
        findViewById();
        // Views must be found first because initData sets the adapter and shows or hides
        // include_network; refreshDiskSpace runs on its own thread.
        initData();
        refreshDiskSpace();
    }

    /**
     * findViewById
     */
    private void findViewById() {
        mChapterLoadNumber = (TextView) findViewById(R.id.chapter_loadnumber);
        mChapterLoadnumberLin = (LinearLayout) findViewById(R.id.chapter_loadnumber_lin);
        mChapterLoadnumberLin.setOnClickListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mDiskSpace = (TextView) findViewById(R.id.disk_space);
        mPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.list);
        // Pull-up only until the first Success or Success_Next message sets the mode from the
        // loaded count.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        inflater = getLayoutInflater();
        include_network = findViewById(R.id.include_network);
        reLoading = (Button) findViewById(R.id.reLoading);
        reLoading.setOnClickListener(this);
    }

    /**
     * refreshDiskSpace
     */
    private void refreshDiskSpace() {
        // 开启新线程，获取已下载大小和SDcard剩余空间
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The used-space figure adds the size of the GSVod folder on external storage to
                // the size reported by Utils.getDownloadSizeBySql.
                File file = new File(Environment.getExternalStorageDirectory()
                        .toString() + "/GSVod/");

                long downloadSize2 = getDirSize(file);

                long downloadSize1 = Utils.getDownloadSizeBySql();

                final long downloadSize = downloadSize1 + downloadSize2;
                final long SDcardDir = Utils.getAvailSdcardDir();
                // Disk sizes are computed on the background thread; only the TextView and
                // ProgressBar updates are posted back to the UI thread.
                LiveLoadActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDiskSpace.setText("已下载 "
                                + Utils.blockSizeFormat(downloadSize) + " 剩余"
                                + Utils.blockSizeFormat(SDcardDir) + "可用");

                        // Percentage of downloaded data against downloaded plus free space; e.g.
                        // 200 MB downloaded and 800 MB free gives 200*100/1000 = 20.
                        double progressSize = (downloadSize * 100)
                                / ((SDcardDir + downloadSize) * 1.0);
                        Log.v("SDcardDir", "progressSize = " + progressSize);
                        // A share above 0 but below 1 percent, such as 3 MB against 997 MB free
                        // (0.3), is shown as 1 so the bar does not look empty; otherwise the value
                        // is truncated to an int.
                        if (progressSize < 1 && progressSize > 0)
                            mProgressBar.setProgress(1);
                        else
                            mProgressBar.setProgress(((int) progressSize));
                    }
                });
            }
        }).start();
    }

    /**
     * Recursively totals file lengths under a path; a missing path counts as 0, and any exception
     * while listing or reading sets this level's total to 0.
     */
    private long getDirSize(File file) {
        long size = 0;
        if (file.exists()) {
            try {
                if (file.isDirectory()) {
                    File flist[] = file.listFiles();
                    for (File f : flist) {
                        size = size + getDirSize(f);
                    }
                } else {
                    size = file.length();
                }
            } catch (Exception e) {
                size = 0;
            }
        }
        return size;
    }

    /**
     * initData
     */
    private void initData() {
        setTitle(getIntent().getStringExtra("TeacherName"));
        // Offline, only the network panel is shown, and baseUtil, vodSite, list and receiver stay
        // unset until the reLoading button calls initData again.
        if (!Utils.isNetConnected(this)) {
            include_network.setVisibility(View.VISIBLE);
        } else {
            include_network.setVisibility(View.GONE);
            baseUtil = new DatabaseUtil(this);

            vodSite = new VodSite(this);
            vodSite.setVodListener(this);

            mPullToRefreshListView.setAdapter(liveAdapter);
            receiver = new LiveReceiver();
            filter = new IntentFilter();
            filter.addAction("com.solvito.zhukuai.tiku.live.vod.notifyWTKlist");
            onRefreshScrollViewListener();
            // The list must exist before the adapter is attached, because getCount reads
            // list.size().
            list = new ArrayList<LiveVodBean>();
            liveAdapter = new LiveAdapter();
            mPullToRefreshListView.setAdapter(liveAdapter);

            mPageModelInfo = new PageModelInfo();
            mMyDialog = new MyDialog(LiveLoadActivity.this, R.style.dialog);
            mMyDialog.setTextTip("正在加载数据");
            mMyDialog.show();
            // First page request; isPullNext is false, so the result replaces the list through the
            // Success message.
            Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo, false));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.chapter_loadnumber_lin:// 缓存页面
                intent = new Intent(this, DownloadFolderActivity.class);
                // Extra read by DownloadFolderActivity to choose which section to open.
                intent.putExtra("currentTag", 2);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation);
                break;
            case R.id.reLoading:
                // Retries the whole setup. The receiver is registered here because onResume
                // skipped registration while receiver was still null.
                initData();
                if (receiver != null) {
                    this.registerReceiver(receiver, filter,
                            "com.solvito.custom.permission", null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pull-down restarts paging from scratch; pull-up continues from the current mPageModelInfo.
     */
    private void onRefreshScrollViewListener() {
        // Set a listener to be invoked when the list should be refreshed.
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase refreshView) {
                        // 下拉刷新
                        mPageModelInfo = new PageModelInfo();
                        // A fresh PageModelInfo makes the runnable request the first page again;
                        // Success then replaces the list.
                        Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo, false));
                    }

                    // Reuses mPageModelInfo as last set by the runnable, so the next page index
                    // follows the last one fetched; the result is appended.
                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase refreshView) {
                        // 上拉加载下一页
                        Utils.executeTask(new OnLineLiveRunnable(mPageModelInfo, true));
                    }
                });
    }

    @Override
    public void onBackTopPressed() {
        // Logs an analytics event, then closes with a slide-out animation; onBackPressed does the
        // same under a different event name.
        MobclickAgent.onEvent(this, "BackTop");
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(this, "BackEvent");
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    /**
     * Unregisters on pause to pair with the registration in onResume, so status broadcasts are
     * handled only while the screen is in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (receiver != null) {
            this.unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (receiver != null) {
            // The permission argument limits delivery to senders that hold that permission.
            this.registerReceiver(receiver, filter,
                    "com.solvito.custom.permission", null);
        }
        // After a 500 ms delay, broadcasts a request for the current download list; LiveReceiver
        // handles the notify action when it arrives.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent it = new Intent(
                        "com.solvito.zhukuai.tiku.live.vod.notifylist.service");
                sendBroadcast(it);
            }
        }, 500);
    }

    /**
     * Reacts only to the notify-list action, and only when it carries a vodentity extra.
     */
    protected class LiveReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.solvito.zhukuai.tiku.live.vod.notifyWTKlist".equals(action)) {
                Log.v("LiveLoad", "LiveReceiver -- action: " + action);
                if (intent.hasExtra("vodentity")) {
                    // The entity list is passed on, but notifyData refreshes from the database
                    // instead of using it.
                    notifyData((List<VodDownEntity>) intent
                            .getSerializableExtra("vodentity"));
                }
            }
        }
    }

    /**
     * Builds the VodSite request from the bean: domain, vodId as the live id, joinpwd as the
     * on-demand password, fixed login and nickname values, and the ST_CASTLINE service type.
     */
    protected InitParam getInitParams(LiveVodBean liveVodBean) {
        InitParam initParam = new InitParam();
        initParam.setDomain(liveVodBean.domain); // 域名设置
        initParam.setLiveId(liveVodBean.vodId); // 直播Id设置
        initParam.setLoginAccount("account");// 登录帐号
        initParam.setLoginPwd("pwd");// 登录密码
        initParam.setVodPwd(liveVodBean.joinpwd);// 点播密码
        initParam.setNickName("nickname");// 昵称
        initParam.setServiceType(ServiceType.ST_CASTLINE);// 设置直播类型
        return initParam;
    }

    /**
     * Row state is not cached. Each getView call queries baseUtil by vodId, so a single
     * notifyDataSetChanged picks up new download statuses.
     */
    public class LiveAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // View-holder reuse: a recycled row keeps its looked-up child views in its tag, so
            // findViewById runs once per inflated row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.live_down_item, null);
                viewHolder = new ViewHolder();
                viewHolder.mTvName = (TextView) convertView.findViewById(R.id.live_name);
                viewHolder.mTvSize = (TextView) convertView.findViewById(R.id.live_size);
                viewHolder.mTvState = (ColorTextView) convertView.findViewById(R.id.live_btn_state);
                viewHolder.mProgress = (ProgressBar) convertView.findViewById(R.id.live_progress);
                viewHolder.mLinear = (LinearLayout) convertView.findViewById(R.id.fram_control);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final LiveVodBean liveVodBean = list.get(position);
            viewHolder.mTvName.setText(liveVodBean.sectionname);
            viewHolder.mTvSize.setText(liveVodBean.vediosize);

            // An empty status means this vodId has no database record, i.e. no download has been
            // registered.
            LiveVod liveVod = baseUtil.queryByVodId(liveVodBean.vodId);
            Log.v("erroVodId", "liveVod :: " + liveVod + ",number = " + liveVodBean.number);
            String liveStatus = "";
            if (liveVod != null)
                liveStatus = liveVod.status;
            final String status = liveStatus;

            // No record: empty text with the download icon, which is the only state where a click
            // starts a download.
            if ("".equals(status)) {
                viewHolder.mTvState.setText("");
                viewHolder.mTvState.setDrawRight(R.attr.chapter_download);
            } else {
                // The stored status is parsed as an int and matched against VodDownLoadStatus
                // codes; a value that matches no branch leaves the recycled text view as it was.
                int state = Integer.parseInt(status);
                if (state == (VodDownLoadStatus.FINISH.getStatus())) {// 成功
                    viewHolder.mTvState.setText("已完成");
                    viewHolder.mTvState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else if ((state == (VodDownLoadStatus.FAILED.getStatus())) || (state == (VodDownLoadStatus.STOP.getStatus())) || (state == (VodDownLoadStatus.DENY.getStatus()))) {
                    viewHolder.mTvState.setText("暂停中");
                    viewHolder.mTvState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else if (state == (VodDownLoadStatus.BEGIN.getStatus()) || state == (VodDownLoadStatus.START.getStatus())) {
                    viewHolder.mTvState.setText("下载中");
                    viewHolder.mTvState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else if ((state == (VodDownLoadStatus.WAIT.getStatus()))) {
                    viewHolder.mTvState.setText("等待中");
                    viewHolder.mTvState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else if (state == 100) {
                    viewHolder.mTvState.setText("加载中");
                    viewHolder.mTvState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
            // Final copy of the holder so the click listener can update this row's label.
            final ViewHolder holder = viewHolder;
            viewHolder.mTvState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // status is captured when the row is bound. On any network type other than
                    // WIFI, the dialog asks for confirmation before starting.
                    if (!"WIFI".equalsIgnoreCase(Utils.getNetworkType(LiveLoadActivity.this))) {
                        NetWorkWorningDialog netWorkWorningDialog = new NetWorkWorningDialog(LiveLoadActivity.this, liveVodBean, status, holder);
                        netWorkWorningDialog.show();
                    } else {
                        Log.v("LiveLoad", "string -- " + status);
                        // Only a row with no record starts a download; clicking a row that is
                        // waiting, running, paused or finished does nothing.
                        if ("".equals(status)) {
                            // Requests the VOD object; the result arrives later through
                            // onVodObject or onVodErr, so the label is set to waiting right away.
                            vodSite.getVodObject(getInitParams(liveVodBean));
                            holder.mTvState.setText("等待中");
                            holder.mTvState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            Log.v("LiveLoad", "vodId -- " + liveVodBean.vodId + "sectionname = " + liveVodBean.sectionname);
                            // If a record already exists, it is marked WAIT so the next rebind
                            // shows the same label.
                            LiveVod liveVod = baseUtil.queryByVodId(liveVodBean.vodId);
                            if (liveVod != null) {
                                liveVod.status = VodDownLoadStatus.WAIT.getStatus() + "";
                                baseUtil.UpdateVodId(liveVod, liveVodBean.vodId);
                            }
                        }
                    }
                }
            });

            viewHolder.mLinear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

            return convertView;
        }
    }

    /**
     * Child views of one row, stored in the row's tag.
     */
    class ViewHolder {
        public LinearLayout mLinear;

        TextView mTvName, mTvSize;
        ColorTextView mTvState;
        ProgressBar mProgress;
    }

    @Override
    public void onVodDetail(VodObject vodObject) {

    }

    @Override
    public void onVodErr(final int errCode) {
        // The message is shown through runOnUiThread; codes with no entry in getErrMsg give an
        // empty string and no toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg = getErrMsg(errCode);
                if (!"".equals(msg)) {
                    Toast.makeText(LiveLoadActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onVodObject(String vodId) {
        // Passes the resolved vodId on by broadcasting the add action; nothing else here handles
        // it.
        Intent it = new Intent("com.solvito.zhukuai.tiku.live.vod.add");
        it.putExtra("vodId", vodId);
        sendBroadcast(it);
    }

    /**
     * Maps VodSite error codes to user-facing text; any code not listed returns an empty string.
     */
    private String getErrMsg(int errCode) {
        String msg = "";
        switch (errCode) {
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
            case -100:
                msg = "domain 不正确";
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
            case -104:
                msg = "无网络请检查网络连接";
                break;
            case -105:
                msg = "数据过期";
                break;
            case -106:
                msg = "请检查填写的serviceType";
                break;
            case -107:
                msg = "请检查参数";
                break;
            default:
                break;
        }
        return msg;
    }

    public void notifyData(List<VodDownEntity> serializableExtra) {
        // Rebinding rereads every row's status from the database, and the disk-space bar is
        // recomputed because download sizes may have changed.
        liveAdapter.notifyDataSetChanged();
        refreshDiskSpace();
    }

    @Override
    public void onChatHistory(String vodId, List<ChatMsg> chatMsgs, int pageIndex,
                              boolean hasMore) {

    }

    @Override
    public void onQaHistory(String vodId, List<QAMsg> qaMsgs, int pageIndex,
                            boolean hasMore) {

    }

    /**
     * 移动网络下载提示对话框
     */
    class NetWorkWorningDialog extends Dialog implements View.OnClickListener {

        Activity content;
        TextView tvNegative, tvPositive;
        private LiveVodBean liveVodBean;
        private String status;
        private ViewHolder viewHolder;

        /**
         * Keeps the bean, the status from bind time and the row holder, so confirming can start
         * the same download as the WIFI path.
         */
        public NetWorkWorningDialog(Activity context, LiveVodBean liveVodBean, String status, ViewHolder viewHolder) {
            super(context, R.style.upgrade_dialog);

            // requestWindowFeature has to be called before setContentView, or the platform throws.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            setContentView(R.layout.new_view_dialog);
            TextView tvContent = (TextView) this.findViewById(R.id.tv_message);
            String _con = "您正在使用移动应用网络，继续使用会产生流量费用。还要继续吗？";

            tvContent.setText(_con);
            // Only the two buttons close the dialog.
            this.setCanceledOnTouchOutside(false);
            this.content = context;
            this.liveVodBean = liveVodBean;
            this.status = status;
            this.viewHolder = viewHolder;
            findViewById();
        }

        private void findViewById() {
            tvNegative = (TextView) this.findViewById(R.id.btn_negative);
            tvPositive = (TextView) this.findViewById(R.id.btn_positive);
            tvNegative.setOnClickListener(this);
            tvPositive.setOnClickListener(this);
            // The negative button carries the continue label and starts the download; the positive
            // button carries cancel and only dismisses.
            tvNegative.setText("继续下载");
            tvPositive.setText("取消");
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_negative:
                    dismiss();
                    // Same steps as the WIFI path in getView: request the object, show the waiting
                    // label and mark any existing record WAIT.
                    if ("".equals(status)) {
                        vodSite.getVodObject(getInitParams(liveVodBean));
                        viewHolder.mTvState.setText("等待中");
                        viewHolder.mTvState.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        LiveVod liveVod = baseUtil.queryByVodId(liveVodBean.vodId);
                        if (liveVod != null) {
                            liveVod.status = VodDownLoadStatus.WAIT.getStatus() + "";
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

    // 离线课程
    class OnLineLiveRunnable implements Runnable {
        /**
         * Page state captured when the task is queued; isPullNext selects append (Success_Next) or
         * replace (Success).
         */
        PageModelInfo pageModelInfo;
        boolean isPullNext;

        public OnLineLiveRunnable(PageModelInfo pageModelInfo, boolean isPullNext) {
            this.pageModelInfo = pageModelInfo;
            this.isPullNext = isPullNext;
        }

        @Override
        public void run() {
            // The URL template gets the 1-based page number and the course id; e.g. a current
            // index of 0 requests page "1".
            String httpUrl = String.format(getString(R.string.url_Webcast_offline), (pageModelInfo.getCurrentPageIndex() + 1) + "", mCourseId);
            try {
                HttpDownload httpDownload = new HttpDownload(httpUrl);
                String content = httpDownload.getContent();
                Log.v("onLineLiveFragment", "content :: " + content);
                LiveVedioLoadParser liveVedioLoadParser = new LiveVedioLoadParser(baseUtil, LiveLoadActivity.this);
                // A null map means the content could not be parsed and is reported as Failed; the
                // parser also receives baseUtil.
                HashMap<String, Object> hashMap = liveVedioLoadParser.parser(content, 1);
                if (hashMap == null) {
                    mHandler.sendEmptyMessage(Failed);
                } else {
                    // The shared paging state is replaced on this background thread before the
                    // message is posted, so a later pull-up starts from the page just loaded.
                    mPageModelInfo = (PageModelInfo) hashMap.get("PageModelInfo");
                    List<LiveVodBean> classCourseInfosCache = (List<LiveVodBean>) hashMap.get("listClassCourseInfo");
                    Message msg = new Message();
                    msg.obj = classCourseInfosCache;
                    // The same parsed list is routed to append or replace depending on how the
                    // task was started.
                    if (isPullNext) {
                        msg.what = Success_Next;
                    } else {
                        msg.what = Success;
                    }
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                // Any network or parse exception becomes a Failed message, which closes the dialog
                // and ends the refresh animation.
                e.printStackTrace();
                mHandler.sendEmptyMessage(Failed);
            }
        }

    }
}
