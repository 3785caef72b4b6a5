/*
 * Shows a list of exam papers and a list of linked tip rows, both fetched in one server call, and
 * lets the user open them only after buying or while holding privilege 21. onCreate binds the
 * views and starts ExamSprintRunnable. The runnable writes the response values into activity
 * fields and passes the paper list to mHandler, which refills both adapters, sets the buy button,
 * count text and banner, then starts a VIP coupon query. The coupon runnables report through their
 * own handlers into setViplayout2, which picks one of two banners and may start a one-second
 * countdown Timer. Pressing back may first try to accept a coupon and show an upgrade or guide
 * dialog, and any return on request code 273 reloads the list.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.MemberNewYinDaoDialog;
import com.solvito.newer.tiku.dialog.VipShengJiDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.activity.CCPlayCommentActivity3;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AdIntentType;
import com.solvito.tiku.info.ExamSprintInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyListView;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.VipToastMewView;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields are written by the network runnables and read by the handlers, adapters and click
 * listeners, so most UI decisions use the latest values from the last response rather than per-row
 * data.
 */
public class LastNPaperActivity extends BaseActivity implements OnClickListener {
    private TextView vip_level_text;
    private TextView vip_btn;
    private LinearLayout vip_yhq_btn;
    private TextView vip_yhq_text;
    private TextView vip_level_text2;
    private TextView vip_btn2;
    private LinearLayout vip_yhq_btn2;
    private TextView vip_yhq_text2;
    /**
     * Set from the list response's OrderState. It stays -1 until a response arrives. Click
     * handlers treat 0 as not bought (toast "请先购买") and -1 as nothing to do, and 1 unlocks the
     * lists for users without privilege 21.
     */
    private int orderState = -1;// 是否购买
    private MyListView mSubjectListView;
    private MyListView mSubjectListView2;
    private RelativeLayout vip_layout;
    private RelativeLayout vip_layout2;
    private ExamPrintAdapter mExamPrintAdapter;
    private ExamAdapter mExamPrintAdapter2;
    /**
     * mList and mList2 back the two adapters; they are cleared and refilled in place and never
     * reassigned after initData, so the adapters keep reading the same objects.
     */
    private List<ExamSprintInfo> mList;
    private List<ExamData> mList2;
    /**
     * Holds the tip rows parsed by the latest ExamSprintRunnable; the runnable assigns a fresh
     * list each time and the success handler copies it into mList2.
     */
    private List<ExamData> mList2Cache;
    private ExamSprintInfo mExamSprintInfo;
    private MyDialog mMyDialog;
    private TextView mTvCount;
    public String expireDesc;
    /**
     * totalNumber and remainNumber come from LimitCount and RemainCount; a remainNumber of 0 marks
     * the paper as sold out for the buy button and its click.
     */
    public int totalNumber;
    public int remainNumber;
    public String explan;
    private ImageView mIvTip;
    /**
     * tipUrl is the banner image address. tipHref is a MessageFormat pattern, opened when the
     * banner is tapped, that gets filled with subject id, user name and password.
     */
    private String tipUrl = null;
    private String strHtml;
    private String tipHref = "";
    /**
     * Price stays -1 and the discount 0 until a response supplies them; SaleDiscount is optional,
     * so a response without it keeps the previous value.
     */
    private double price = -1;// 价格
    private double saleDiscount = 0; //折扣
    private String DisplayTitle = "";
    private Button mReLoading;
    private View mViewNetworkErro;
    private ColorTextView mBtnBuy;
    /**
     * NoticeId and SourceType default to -1 and 100 unless the launching intent carries them; both
     * are forwarded to the pay screen and to StatisticRunnable.
     */
    private int NoticeId = -1;
    private int SourceType = 100;
    /**
     * Set from the last row bound by ExamPrintAdapter, not from one chosen paper; the buy click
     * needs both to be non-null and uses endDate for its duration text.
     */
    private Date endDate;
    private Date beginDate;
    private ScrollView mScrollView;
    /**
     * Screen width in pixels, used to scale the banner image to full width.
     */
    private int view_width;
    private LinearLayout yingxiao_btn;
    private RelativeLayout yingxiao_layout;
    /**
     * CC video id taken from the first VideoTopicAds entry, or empty when there is none; an empty
     * value hides the video button.
     */
    private String yingxiaoId = "";
    private VipToastMewView mVipToastView;

    /**
     * Coupon details filled by AcceptUserVipCoupon or GetUserVipCoupon; ExpireCountdownSecond is
     * also decremented once per tick by the countdown handler until it goes negative.
     */
    private int VipCouponUserRecordId;
    private int UserId ;
    private int CouponVipLevel ;
    private int UserVipExpireDays ;
    private int CouponType ;
    private String CouponTypeName;
    private String CouponTitle;
    private int CouponPrice;
    private int MinPayPrice;
    private String GetTime ;
    private String ExpireBeginTimeTitle;
    private String ExpireEndTimeTitle ;
    private int ExpireCountdownSecond ;
    /**
     * 服务器返回成功
     */
    private final int Sucess = 0x111;
    /**
     * 服务器返回失败
     */
    private final int Failed = 0x222;
    /**
     * isShowDialog makes the guide dialog in back2 appear at most once; isClickGouMai records a
     * tap on the buy button so that a later back press finishes straight away.
     */
    private boolean isShowDialog = false;
    private boolean isClickGouMai = false;
    /**
     * Receives the outcome of ExamSprintRunnable. Sucess carries the parsed paper list in msg.obj,
     * while the other response values are read from fields the runnable set before sending the
     * message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case Sucess://请求成功
                    mMyDialog.dismiss();
                    findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
                    mViewNetworkErro.setVisibility(View.GONE);

                    // A null or empty list hides the paper list, and further down the content is
                    // swapped for the empty-state layout.
                    List<ExamSprintInfo> mExamSprintList = (List<ExamSprintInfo>) msg.obj;
                    if (mExamSprintList == null || mExamSprintList.size() == 0) {
                        mSubjectListView.setVisibility(View.GONE);
                    } else {
                        mSubjectListView.setVisibility(View.VISIBLE);
                    }
                    // Copying from mList2Cache rather than assigning it keeps mList2 as the list
                    // ExamAdapter reads from.
                    mList2.clear();
                    mList2.addAll(mList2Cache);
                    mExamPrintAdapter2.notifyDataSetChanged();

                    if (mExamSprintList != null && mExamSprintList.size() != 0) {
                        findViewById(R.id.lin_empty).setVisibility(View.GONE);
                        findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
                        mList.clear(); //跟新列表信息
                        mList.addAll(mExamSprintList);
                        mExamPrintAdapter.notifyDataSetChanged();
                        mList2.clear(); //跟新列表信息
                        mList2.addAll(mList2Cache);
                        mExamPrintAdapter2.notifyDataSetChanged();
                    } else {
                        findViewById(R.id.lin_empty).setVisibility(View.VISIBLE);
                        findViewById(R.id.content_layout).setVisibility(View.GONE);
                    }

                    // The count layout is hidden for users with privilege 21, and for buyers
                    // unless the intent's "buy" extra is true. The blocks below can make mTvCount
                    // visible again, so the last block that touches it decides its final state.
                    if (VipUtils.hasPrivilege(21)) {
                        mTvCount.setVisibility(View.GONE);
                        findViewById(R.id.totallayout).setVisibility(View.GONE);
                    } else if (orderState == 1 && !getIntent().getBooleanExtra("buy", false)) {
                        mTvCount.setVisibility(View.GONE);
                        findViewById(R.id.totallayout).setVisibility(View.GONE);
                    } else {
                        mTvCount.setVisibility(View.VISIBLE);
                        findViewById(R.id.totallayout).setVisibility(View.VISIBLE);
                    }

                    //拓展信息显示
                    if (totalNumber != -1 && !getIntent().getBooleanExtra("buy", false)) {
                        if (strHtml != null) {
                            mTvCount.setVisibility(View.GONE);
                            String source = strHtml;
                            mTvCount.setText(Html.fromHtml(source));
                        }
                    }

                    // INVISIBLE rather than GONE keeps the button's space in the layout. With
                    // orderState 0 the button becomes a non-clickable "已售罄" when remainNumber is
                    // 0, and a clickable "购买" otherwise.
                    if (VipUtils.hasPrivilege(21)) {
                        mBtnBuy.setVisibility(View.INVISIBLE); // 购买按钮隐藏
                    } else if (orderState == 0) {
                        mBtnBuy.setVisibility(View.VISIBLE); // 购买按钮显示
                        if (remainNumber == 0) {
                            mBtnBuy.setBackgroundResource(R.drawable.securepay_info_buy_btn_bg_nor);
                            mBtnBuy.setClickable(false);
                            mBtnBuy.setText("已售罄");
                        } else {
                            mBtnBuy.setBackgroundResource(R.drawable.securepay_info_buy_btn_bg);
                            mBtnBuy.setClickable(true);
                            mBtnBuy.setText("购买");
                        }
                    } else {
                        mBtnBuy.setVisibility(View.INVISIBLE); // 购买按钮隐藏
                    }

                    // Each of the three branches makes mTvCount visible; the expiry text is
                    // written only for privileged or purchased users.
                    if (VipUtils.hasPrivilege(21)) {
                        mTvCount.setVisibility(View.VISIBLE);
                        mTvCount.setText("有效期至：" + expireDesc);
                    } else if (orderState == 1) {
                        mTvCount.setVisibility(View.VISIBLE);
                        mTvCount.setText("有效期至：" + expireDesc);
                    } else {
                        mTvCount.setVisibility(View.VISIBLE);
                    }

                    if (getIntent().getBooleanExtra("buy", false)) {
                        mTvCount.setVisibility(View.VISIBLE);
                    }

                    // The banner is built only when the response carried a TipUrl; UrlCallBack
                    // checks it again, including the text "null".
                    if (tipUrl != null && !"".equals(tipUrl)) {
                        UrlCallBack(mIvTip, tipUrl);
                    }


                    if (expireDesc != null && !"".equals(expireDesc)) {
                    }

                    // Starts the coupon query; the banners are chosen only after it answers, in
                    // setViplayout2.
                    setViplayout();
                    break;
                case Failed://请求失败
                    // On failure the content is hidden and the network-error view offers
                    // reLoading, which sends the same request again.
                    findViewById(R.id.content_layout).setVisibility(View.GONE);
                    mSubjectListView.setVisibility(View.GONE);
                    mViewNetworkErro.setVisibility(View.VISIBLE);
                    mMyDialog.dismiss();
                    MyToast.show(LastNPaperActivity.this, "列表加载失败", Toast.LENGTH_LONG);
                    break;
            }
        }

    };

    /**
     * 数据列表
     */
    class ExamSprintRunnable implements Runnable {

        /**
         * Parses the list response, and only MsgCode 1 counts as success. Any missing required
         * key, or a missing Papers or TopicAds array, raises an exception that is caught and
         * reported as Failed.
         */
        @Override
        public void run() {
            String url = getExamSprintURL();
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();

                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.optInt("MsgCode") == 1) {
                    // getInt, getDouble and getString throw when a key is absent, so each of these
                    // values is required. They are stored in fields before the message is sent, so
                    // the handler reads them afterwards.
                    totalNumber = jsonObject.getInt("LimitCount");
                    remainNumber = jsonObject.getInt("RemainCount");
                    orderState = jsonObject.getInt("OrderState");
                    price = jsonObject.getDouble("Price");
                    explan = jsonObject.getString("Explan");
                    tipHref = jsonObject.getString("TipHref");
                    expireDesc = jsonObject.getString("ExpireDesc");
                    if (jsonObject.has("SaleDiscount")) {
                        saleDiscount = jsonObject.getDouble("SaleDiscount");
                    }

                    // A JSON null read through getString arrives as the text "null", which
                    // UrlCallBack tests for.
                    tipUrl = jsonObject.getString("TipUrl");
                    strHtml = jsonObject.getString("StrHtml");

                    // Each paper is read with opt methods, so a missing field becomes 0 or an
                    // empty string instead of failing the whole response.
                    JSONArray jsonArray = jsonObject.optJSONArray("Papers");
                    List<ExamSprintInfo> listCache = new ArrayList<ExamSprintInfo>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ExamSprintInfo examSprintInfo = new ExamSprintInfo();
                        JSONObject jsonObjectPaers = jsonArray.getJSONObject(i);
                        examSprintInfo.setAreaId(jsonObjectPaers.optInt("AreaId"));
                        examSprintInfo.setAverage(jsonObjectPaers.optInt("Average"));
                        examSprintInfo.setDifficultyFactor(jsonObjectPaers
                                .optString("DifficultyFactor"));
                        examSprintInfo.setExamDuration(jsonObjectPaers
                                .optString("ExamDuration"));
                        examSprintInfo.setExamUserCount(jsonObjectPaers
                                .optInt("ExamUserCount"));
                        examSprintInfo.setFinishCount(jsonObjectPaers
                                .optInt("FinishCount"));
                        examSprintInfo.setIsGenerate(jsonObjectPaers
                                .optInt("IsGenerate"));
                        examSprintInfo.setIsRecommend(jsonObjectPaers
                                .optInt("IsRecommend"));
                        examSprintInfo.setPaperId(jsonObjectPaers
                                .optInt("PaperId"));
                        examSprintInfo.setPrice(jsonObjectPaers.optInt("Price"));
                        examSprintInfo.setQuestionsCount(jsonObjectPaers
                                .optInt("QuestionsCount"));
                        examSprintInfo.setScore(jsonObjectPaers.optString("Score"));
                        examSprintInfo.setSubjectId(jsonObjectPaers
                                .optInt("SubjectId"));
                        examSprintInfo.setUnFinishCount(jsonObjectPaers
                                .optInt("UnFinishCount"));
                        examSprintInfo.setPaperName(jsonObjectPaers
                                .optString("PaperName"));
                        examSprintInfo.setOrderState(jsonObjectPaers.optInt("OrderState"));
                        examSprintInfo.setExamPaperType(jsonObjectPaers.optInt("ExamPaperType"));
                        // Begin and end times are kept as text and parsed later with the
                        // "yyyy-MM-dd HH:mm:ss" pattern in ExamPrintAdapter.
                        examSprintInfo.setBeginTime(jsonObjectPaers.optString("ShowDateFormat")); // 购买后开放日期
                        examSprintInfo.setEndTime(jsonObjectPaers.optString("ExpireDateFormat")); // 购买后过期日期
                        listCache.add(examSprintInfo);
                    }

                    // A new list is assigned rather than clearing the old one, so the handler
                    // copies this response's tip rows; TipText and TipHref are required in every
                    // row.
                    JSONArray jsonArray2 = jsonObject.optJSONArray("TopicAds");
                    mList2Cache = new ArrayList<LastNPaperActivity.ExamData>();
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        JSONObject jsonObject2 = jsonArray2.getJSONObject(i);
                        LastNPaperActivity.ExamData examData = new LastNPaperActivity.ExamData();
                        examData.nameTag = jsonObject2.getString("TipText");
                        examData.urlTag = jsonObject2.getString("TipHref");
                        mList2Cache.add(examData);
                    }

                    // 赢销cc视频
                    JSONArray jsonArray3 = jsonObject.optJSONArray("VideoTopicAds");
                    // Only the first video entry is used.
                    if (jsonArray3 != null && jsonArray3.length() > 0) {
                        JSONObject job = jsonArray3.getJSONObject(0);
                        yingxiaoId = job.optString("TipCCId");
                    } else {
                        yingxiaoId = "";
                    }

                    // The paper list travels in msg.obj; no views are touched in this runnable.
                    Message msg = new Message();
                    msg.what = Sucess;
                    msg.obj = listCache;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(Failed);
                }

            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(Failed);
            }
        }

        /**
         * The URL is the resource string as is, since no format arguments are passed.
         */
        private String getExamSprintURL() {
            String url = String.format(getString(R.string.url_exam_lastNPaper));
            return url;
        }

    }

    /**
     * 数据列表
     */
    class ExamData {
        /**
         * One tip row: nameTag is the text shown and the web page title, and urlTag is the page
         * that startWeb opens.
         */
        public String nameTag;
        public String urlTag;
    }

    /**
     * 数据列表
     */
    class ExamPrintAdapter extends BaseAdapter {

        /**
         * Rows come straight from mList, and each row id is just its position.
         */
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the holder pattern: a recycled convertView keeps its ViewHolder in its tag, so
            // view lookups run only when a row is inflated.
            ExamSprintInfo examSprintInfo = mList.get(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(LastNPaperActivity.this).inflate(R.layout.new_adapter_simulation_item, null);
                viewHolder.TvTitle = (ColorTextView) convertView.findViewById(R.id.text_title);
                viewHolder.TextDifficulty = (TextView) convertView.findViewById(R.id.text_difficulty);
                viewHolder.TvExcise = (ColorTextView) convertView.findViewById(R.id.tv_excise);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            int FinishCount = examSprintInfo.getFinishCount();
            int UnFinishCount = examSprintInfo.getUnFinishCount();
            // Icon and title color depend on the activity-wide privilege and orderState, so every
            // row looks the same; rebinding after a purchase or privilege change picks up the new
            // state.
            if (VipUtils.hasPrivilege(21)) {
                viewHolder.TvExcise.setDrawTop(R.attr.new_btn_practice_normal_member);
                viewHolder.TvTitle.setColorResource(R.attr.new_wenzi_shen);
            } else if (orderState == 1) {
                viewHolder.TvExcise.setDrawTop(R.attr.new_btn_practice_normal);
                viewHolder.TvTitle.setColorResource(R.attr.new_wenzi_shen);
            } else {
                viewHolder.TvExcise.setDrawTop(R.attr.new_btn_practice_disable);
                viewHolder.TvTitle.setColorResource(R.attr.new_wenzi_zhong);
            }
            // Parses this row's times into the activity fields. A parse failure is only printed
            // and keeps the earlier values, and the last row bound overwrites them.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try {
                endDate = sdf.parse(examSprintInfo.getEndTime());
                beginDate = sdf.parse(examSprintInfo.getBeginTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String strDifficulty = "难度:" + examSprintInfo.getDifficultyFactor();

            viewHolder.TvTitle.setText(examSprintInfo.getPaperName()); // 初始化标题
            viewHolder.TextDifficulty.setText(strDifficulty); // 初始化难度
            // A new listener is attached on each bind and captures this row's paper, so a recycled
            // view always opens the paper it now shows.
            viewHolder.TvExcise.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Without privilege 21, orderState 0 shows "请先购买" and -1 (no response yet)
                    // ignores the tap. Otherwise the paper opens with ExamType 35 and ParseMark
                    // "PaperResult".
                    if (!VipUtils.hasPrivilege(21)) {
                        if (LastNPaperActivity.this.orderState == 0) {
                            MyToast.show(getApplicationContext(), "请先购买", Toast.LENGTH_SHORT);
                            return;
                        } else if (LastNPaperActivity.this.orderState == -1) {
                            return;
                        }
                    }

                    mExamSprintInfo = examSprintInfo;

                    Bundle bundle = new Bundle();
                    bundle.putInt("SubjectID", ExamApplication
                            .getAccountInfo().subjectId);
                    bundle.putInt("PaperId", mExamSprintInfo.getPaperId());
                    bundle.putString("DisplayTitle", DisplayTitle);
                    bundle.putInt("ExamType", 35);
                    bundle.putString("ParseMark", "PaperResult");

                    IntentUtil.startDisplayPapersAcitvity(LastNPaperActivity.this,
                            bundle);

                }
            });

            return convertView;
        }

    }

    /**
     * Adapter for the tip rows in mList2; only the title is filled, and its color reflects the
     * purchase state.
     */
    class ExamAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList2.size();
        }

        @Override
        public Object getItem(int position) {
            return mList2.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ExamData examSprintInfo = mList2.get(position);
            ViewHolder2 viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder2();
                convertView = LayoutInflater.from(LastNPaperActivity.this).inflate(R.layout.new_adapter_sprint_item, null);
                viewHolder.TvTitle = (TextView) convertView.findViewById(R.id.text_title);
                viewHolder.TvExcise = (TextView) convertView.findViewById(R.id.tv_excise);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder2) convertView.getTag();
            }


            // Orange for privileged users and for any orderState other than 0, grey #999999 when
            // not bought.
            if (VipUtils.hasPrivilege(21)) {
                viewHolder.TvTitle.setTextColor(Color.parseColor("#FF7E00"));
            } else if (orderState == 0) {
                viewHolder.TvTitle.setTextColor(Color.parseColor("#999999"));
            } else {
                viewHolder.TvTitle.setTextColor(Color.parseColor("#FF7E00"));
            }

            viewHolder.TvTitle.setText(examSprintInfo.nameTag); // 初始化标题
            return convertView;
        }

    }

    /**
     * Cached row views for ExamPrintAdapter; ViewHolder2 does the same for ExamAdapter.
     */
    class ViewHolder {
        ColorTextView TvTitle;
        ColorTextView TvExcise;
        TextView TextDifficulty;
    }

    class ViewHolder2 {
        TextView TvTitle;
        TextView TvExcise;
    }


    /**
     * Order matters here. The no-argument findViewById must run first, because initView sets a
     * listener on mBtnBuy and initData needs mMyDialog and the list views. initData then creates
     * the adapters that onStart and onResume notify.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_upscore);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        view_width = mDisplayMetrics.widthPixels;
        // Balanced by unregister in onDestroy; member events reach onEventMain on the main thread.
        EventBus.getDefault().register(this);
        findViewById();
        initView();
        initData();
        onItemClickListener();

    }

    /**
     * Only starts GetUserVipCoupon; the banner work happens in setViplayout2 once
     * mGetUserVipCouponHandler gets the answer.
     */
    private void setViplayout(){
        Utils.executeTask(new GetUserVipCoupon());
    }
    /**
     * Users who bought the papers or hold privilege 21 get the second layout: setLastViplayout3
     * with a coupon, setLastViplayout4 without. Everyone else gets the first layout:
     * setLastViplayout with a coupon, setLastViplayout2 without. A coupon counts only when
     * isHasVipCoupon is set, CouponType is not 1 and CouponVipLevel is at most 2.
     */
    private void setViplayout2(){

        if(orderState==1|| VipUtils.hasPrivilege(21)){//已购买,是vip
            vip_layout.setVisibility(View.GONE);
            // GetUserVipCoupon does not set CouponVipLevel, so after a query alone it holds the
            // value from an earlier accept, or 0, which passes the test. Either CouponType leads
            // to the same method.
            if(isHasVipCoupon&&CouponType!=1&&CouponVipLevel<= 2){//蓝卡升级
                if(CouponType ==2 ){ //激活限时券
                    setLastViplayout3();
                }else{
                    setLastViplayout3();
                }
            }else{
                setLastViplayout4();
            }
        }else{
            vip_layout2.setVisibility(View.GONE);
            if(isHasVipCoupon&&CouponType!=1&&CouponVipLevel<= 2){//蓝卡升级
                if(CouponType ==2 ){ //激活限时券
                    setLastViplayout();
                }else{
                    setLastViplayout();
                }
            }else{
                setLastViplayout2();
            }
        }
    }

    /**
     * Coupon banner for users who have not bought: its button opens MemberActivityNew with the
     * required level, current4_price_p_flag 3 and source 41.
     */
    private void setLastViplayout(){
        vip_layout.setVisibility(View.VISIBLE);
        vip_level_text.setText(""+ VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(21)));
        vip_btn.setVisibility(View.GONE);
        vip_yhq_btn.setVisibility(View.VISIBLE);
        vip_yhq_btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(LastNPaperActivity.this,MemberActivityNew.class);
                intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(21));
                intent.putExtra("current4_price_p_flag", 3);
                intent.putExtra("source",41);
                startActivity(intent);
            }
        });
        // Cancelling first keeps a single countdown running; two timers would each post a tick per
        // second and the countdown would drop two seconds at a time.
        if(mYHQTimer4 != null){
            mYHQTimer4.cancel();
        }
        mYHQTimer4 = createNewTimer4();

    }
    /**
     * No-coupon banner on the first layout, hidden after purchase. Otherwise it shows only when
     * VipPrivilege exists, the subject has VIP config, privilege 21 needs a level above 0 and the
     * user lacks it. Each display is logged as a page view and each tap as a click.
     */
    private void setLastViplayout2(){
        if(orderState==1){//已购买，非vip
            vip_layout.setVisibility(View.GONE);
        }else{
            if(ExamApplication.VipPrivilege != null){
                if(  ExamApplication.VipPrivilege.getHasSubjectConfig()){
                    if(VipUtils.getVipLevelByPrivilege(21)>0){
                        if(VipUtils.hasPrivilege(21)){
                            vip_layout.setVisibility(View.GONE);
                        }else{
                            MobclickAgent.onEvent(LastNPaperActivity.this, "jingsan_list_vipenter_pv");
                            vip_level_text.setText(""+ VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(21)));
                            vip_layout.setVisibility(View.VISIBLE);
                            vip_btn.setVisibility(View.VISIBLE);
                            vip_yhq_btn.setVisibility(View.GONE);
                            vip_btn.setOnClickListener(new OnClickListener() {
                                public void onClick(View v) {
                                    MobclickAgent.onEvent(LastNPaperActivity.this, "jingsan_list_vipenter_click");
                                    Intent intent = new Intent(LastNPaperActivity.this,MemberActivityNew.class);
                                    intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(21));
                                    intent.putExtra("source",41);
                                    startActivity(intent);
                                }
                            });
                        }
                    }else{
                        vip_layout.setVisibility(View.GONE);
                    }
                }else{
                    vip_layout.setVisibility(View.GONE);
                }
            }else{
                vip_layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same as setLastViplayout but on the second layout, which is used for users who bought the
     * papers or hold privilege 21.
     */
    private void setLastViplayout3(){
        vip_layout2.setVisibility(View.VISIBLE);
        vip_level_text2.setText(""+VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(21)));
        vip_btn2.setVisibility(View.GONE);
        vip_yhq_btn2.setVisibility(View.VISIBLE);
        vip_yhq_btn2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(LastNPaperActivity.this,MemberActivityNew.class);
                intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(21));
                intent.putExtra("current4_price_p_flag", 3);
                intent.putExtra("source",41);
                startActivity(intent);
            }
        });
        if(mYHQTimer4 != null){
            mYHQTimer4.cancel();
        }
        mYHQTimer4 = createNewTimer4();
    }
    /**
     * Hides both banners for purchased or privileged users when no coupon applies.
     */
    private void setLastViplayout4(){
        vip_layout.setVisibility(View.GONE);
        vip_layout2.setVisibility(View.GONE);
    }

    /**
     * The activity's own no-argument overload: it creates the loading dialog, binds views and
     * reads the intent extras. DisplayTitle falls back to "精品三套卷", while NoticeId and SourceType
     * keep their defaults when absent.
     */
    private void findViewById() {
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        mMyDialog.setTextTip("正在加载,请稍后...");
        vip_layout =  (RelativeLayout)  findViewById(R.id.vip_layout);
        vip_level_text= (TextView) findViewById(R.id.vip_level_text);
        vip_btn = (TextView) findViewById(R.id.vip_btn);
        vip_yhq_btn = (LinearLayout)  findViewById(R.id.vip_yhq_btn);
        vip_yhq_text = (TextView)  findViewById(R.id.vip_yhq_text);
        vip_layout2 =  (RelativeLayout)  findViewById(R.id.vip_layout2);
        vip_level_text2= (TextView) findViewById(R.id.vip_level_text2);
        vip_btn2= (TextView) findViewById(R.id.vip_btn2);
        vip_yhq_btn2 = (LinearLayout)  findViewById(R.id.vip_yhq_btn2);
        vip_yhq_text2 = (TextView)  findViewById(R.id.vip_yhq_text2);
        mSubjectListView = (MyListView) findViewById(R.id.subject_list_view);
        mSubjectListView2 = (MyListView) findViewById(R.id.subject_list_view2);
        mScrollView = (ScrollView) findViewById(R.id.ll_content);
        mTvCount = (TextView) findViewById(R.id.tip_outdata);
        mBtnBuy = (ColorTextView) findViewById(R.id.btn_test_buy);
        mIvTip = (ImageView) findViewById(R.id.iv_tip);
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("DisplayTitle")) {
            DisplayTitle = getIntent().getExtras().getString("DisplayTitle");
        } else {
            DisplayTitle = "精品三套卷";
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("NoticeId")) {
            NoticeId = bundle.getInt("NoticeId");
        }
        if (bundle != null && bundle.containsKey("SourceType")) {
            SourceType = bundle.getInt("SourceType");
        }
        setTitle(DisplayTitle); // 设置标题
        // 无网络布局
        mViewNetworkErro = findViewById(R.id.include_network);
        mReLoading = (Button) findViewById(R.id.reLoading);
        // The reload button goes through onClick to onReLoading.
        mReLoading.setOnClickListener(this);

        yingxiao_layout = (RelativeLayout) findViewById(R.id.yingxiao_layout);
        yingxiao_btn = (LinearLayout) findViewById(R.id.yingxiao_btn);
    }

    @Override
    protected void onStart() {
        // Redrawing on every start lets the row icons reflect the current orderState and privilege
        // after returning from another screen.
        if (mExamPrintAdapter != null) {
            mExamPrintAdapter.notifyDataSetChanged();
        }
        super.onStart();
    }

    private void initView() {
        // 精品三套卷
        mVipToastView = (VipToastMewView) findViewById(R.id.vip_toast_new_view);
        // The privilege toast needs subject VIP config, a required level above 0, a user level at
        // least that high and remaining days of 0 or more.
        if (VipUtils.HasSubjectConfig() && VipUtils.getVipLevelByPrivilege(21) > 0 &&
                ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(21) &&
                ExamApplication.VipPrivilege.getRemainDays() >= 0) {

            // The last date the toast was shown is stored per subjectParentId as "yyyy-MM-dd".
            // When it differs from today the toast slides in and is hidden after 4000 ms, and
            // today's date is saved, so the toast shows at most once a day per subject.
            String date = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.subjectParentId + "is_vip_toast_new_last", "");
            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = sdf.format(d);
            if (!date.equals(currentDate)) {
                mVipToastView.setInfo("尊贵的" + VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel()) + "，您正在使用精品3套卷特权", 2, 2, 2, 2);
                mVipToastView.in();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVipToastView.off();
                    }
                }, 4000);
                MySharedPreferences.getMySharedPreferences(this).setValue(ExamApplication.subjectParentId + "is_vip_toast_new_last", currentDate);
            }
        }
        mBtnBuy.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mExamPrintAdapter exists because initData ran in onCreate; notifying rebinds the rows
        // with the current orderState and privilege.
        mExamPrintAdapter.notifyDataSetChanged();
    }

    /**
     * item 点击事件
     */
    private void onItemClickListener() {
        // For users without privilege 21, row taps are stopped on a footer row, on orderState 0
        // with a toast, and silently on -1.
        mSubjectListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
                                    long arg3) {
                if (!VipUtils.hasPrivilege(21)) { // VIP 跳过权限判断
                    if ("Footer".equals(arg1.getTag())) { //尾部点击跳过
                        return;
                    } else if (orderState == 0) {
                        MyToast.show(getApplicationContext(), "请先购买", Toast.LENGTH_SHORT);
                        return;
                    } else if (orderState == -1) {
                        return;
                    }
                }
                mExamSprintInfo = mList.get(postion); //  转换为列表item

                Bundle bundle = new Bundle();
                bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
                bundle.putInt("PaperId", mExamSprintInfo.getPaperId());
                bundle.putString("DisplayTitle", DisplayTitle);
                bundle.putInt("ExamType", 35);
                bundle.putString("ParseMark", "PaperResult");

                // Subject 1 always opens analysis mode. Other subjects open the paper screen when
                // VersionConfig reports papers loaded, and analysis mode otherwise. In analysis
                // mode putString replaces the int "SubjectID" with its text, and a text "PaperID"
                // is added next to the int "PaperId".
                if (Utils.getCurrentSubjectId() == 1) {
                    bundle.putBoolean("AnalysisModle", true);// 查看解析模式
                    bundle.putString("SubjectID",
                            ExamApplication.getAccountInfo().subjectId + "");
                    bundle.putString("PaperID", mExamSprintInfo.getPaperId() + "");
                    IntentUtil.startDisplayAnalysisActivity(LastNPaperActivity.this,
                            bundle);
                } else {
                    if (VersionConfig.getPapersLoadedState()) {
                        IntentUtil.startDisplayPapersAcitvity(LastNPaperActivity.this, bundle);
                    } else {
                        bundle.putBoolean("AnalysisModle", true);// 查看解析模式
                        bundle.putString("SubjectID",
                                ExamApplication.getAccountInfo().subjectId + "");
                        bundle.putString("PaperID", mExamSprintInfo.getPaperId() + "");
                        IntentUtil.startDisplayAnalysisActivity(LastNPaperActivity.this, bundle);
                    }
                }
            }

        });

        // Tip rows open in the web view unless the user lacks privilege 21 and orderState is 0;
        // with -1 they still open.
        mSubjectListView2.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
                                    long arg3) {
                if (VipUtils.hasPrivilege(21) || orderState != 0) {
                    startWeb(mList2.get(postion).nameTag, mList2.get(postion).urlTag);
                } else {
                    MyToast.show(getApplicationContext(), "请先购买", Toast.LENGTH_SHORT);
                }

            }

        });
    }

    /**
     * Lists and adapters are created before the first request, so the handler always has lists to
     * refill; the loading dialog stays until the handler dismisses it on either outcome.
     */
    private void initData() {
        mList = new ArrayList<ExamSprintInfo>();
        mExamPrintAdapter = new ExamPrintAdapter();
        mSubjectListView.setAdapter(mExamPrintAdapter);

        mList2 = new ArrayList<LastNPaperActivity.ExamData>();
        mList2Cache = new ArrayList<LastNPaperActivity.ExamData>();
        mExamPrintAdapter2 = new ExamAdapter();
        mSubjectListView2.setAdapter(mExamPrintAdapter2);

        mMyDialog.show();
        Utils.executeTask(new ExamSprintRunnable());
    }


    /**
     * Opens the tip page in WebviewActivity with request code 273, so returning from it reloads
     * the list in onActivityResult.
     */
    protected void startWeb(String title, String tipHref2) {
        Intent intent = new Intent();
        intent.putExtra("Type", "ExamSprint");
        intent.putExtra("Title", title);
        intent.putExtra("Url", tipHref2);
        intent.setClass(this, WebviewActivity.class);
        this.startActivityForResult(intent, 273);
    }

    /**
     * Builds the banner from the tipUrl field, and an empty or "null" value hides the whole area.
     * The video button appears only when yingxiaoId is set, with the bought style for privileged
     * or purchased users. The image loads through ExamApplication.imageLoader, and the listener
     * sizes it.
     */
    private void UrlCallBack(final ImageView imageview, String RL) {
        if (TextUtils.isEmpty(tipUrl) || "null".equals(tipUrl)) {
            yingxiao_layout.setVisibility(View.GONE);
            return;
        }

        yingxiao_layout.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(yingxiaoId) || "null".equals(yingxiaoId)) {
            yingxiao_btn.setVisibility(View.GONE);
        } else {
            if (VipUtils.hasPrivilege(21)) {
                yingxiao_btn.setBackgroundResource(R.drawable.yingxiao_jingpin_buy_bg);
            } else if (orderState == 1) {
                yingxiao_btn.setBackgroundResource(R.drawable.yingxiao_jingpin_buy_bg);
            } else {
                yingxiao_btn.setBackgroundResource(R.drawable.yingxiao_jingpin_not_buy_bg);
            }
            yingxiao_btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(LastNPaperActivity.this, "video_material_synchro");
                    Intent intent1 = new Intent(LastNPaperActivity.this, CCPlayCommentActivity3.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("MainVideo", yingxiaoId);
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                    overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
                }
            });
            yingxiao_btn.setVisibility(View.VISIBLE);
        }

        ImageLoadingListener imageListen = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed load, or a null bitmap below, hides the banner area.
                yingxiao_layout.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    yingxiao_layout.setVisibility(View.GONE);
                } else {
                    // The height keeps the bitmap's aspect ratio at full screen width: a 750x300
                    // bitmap on a 1080-pixel-wide screen gives 1080*300/750 = 432.
                    int width = loadedImage.getWidth();
                    int height = loadedImage.getHeight();
                    int view_height = (int) ((float) (view_width * height) / width);
                    imageview.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = mIvTip.getLayoutParams();
                    layoutParams.width = view_width;
                    layoutParams.height = view_height;
                    Drawable background = new BitmapDrawable(loadedImage);
                    background.setBounds(new Rect(0, 0, view_width, view_height));
                    imageview.setBackgroundDrawable(background);
                    imageview.setLayoutParams(layoutParams);
                    mIvTip.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the banner opens its page only for users without privilege
                            // 21 who have not bought, and only when tipHref contains "http".
                            // MessageFormat fills the placeholders {0}, {1} and {2} with subject
                            // id, user name and password.
                            if (!VipUtils.hasPrivilege(21) && orderState != 1 && tipHref != null && tipHref.contains("http")) {
                                AdIntentType type = new AdIntentType();
                                type.adUrl = MessageFormat.format(tipHref, ExamApplication.getAccountInfo().subjectId, ExamApplication.getAccountInfo().userName, ExamApplication.getAccountInfo().password);
                                type.displayTitle = ExamApplication.getAccountInfo().displayTitle;
                                type.subjectId = ExamApplication.getAccountInfo().subjectId;
                                Intent intent = new Intent();
                                intent.putExtra("Type", "BigData");
                                intent.putExtra("Url", type.adUrl);
                                intent.setClass(LastNPaperActivity.this, WebviewActivity.class);
                                LastNPaperActivity.this.startActivityForResult(intent, 273);
                                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                            }
                        }
                    });
                    mIvTip.setFocusable(true);
                    // Scrolls back to the top once the banner is laid out.
                    mScrollView.smoothScrollTo(0, 0);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        };

        //显示图片
        ExamApplication.imageLoader.loadImage(tipUrl, Utils.optionsnull, imageListen);
    }

    /**
     * 获取试卷购买状态
     *
     * @return
     */
    private int getOrderPaperState() {
        // Returns 1 as soon as any paper in mList has OrderState 1, otherwise 0; an empty list
        // gives 0.
        int i = 0;
        for (int j = 0; j < mList.size(); j++) {
            ExamSprintInfo examSprintInfo = mList.get(j);
            if (examSprintInfo.getOrderState() == 1) {
                i = 1;
                break;
            } else {
                i = 0;
            }

        }
        return i;
    }

    /**
     * Wraps a number in red font HTML and pads values below 10 with a leading zero: 7 becomes "07"
     * and 42 stays "42".
     */
    public String getStr(long diffSeconds) {
        if (diffSeconds < 10) {
            return "<font color='#FF0000'>" + "0" + diffSeconds + "</font>";
        } else {
            return "<font color='#FF0000'>" + diffSeconds + "</font>";
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // isClickGouMai is set before TouristManager runs, so a later back press finishes
            // directly even if the purchase never starts. The listener opens the pay screen only
            // when stock remains and mList has papers, and only after some row has set both
            // endDate and beginDate.
            case R.id.btn_test_buy: //購買,局部登錄號
                isClickGouMai = true;
                TouristManager.onClick(LastNPaperActivity.this, 1, 10, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(LastNPaperActivity.this, "lastpaper_buy");
                        if (remainNumber == 0) {
                            MyToast.show(getApplicationContext(), "已售罄", Toast.LENGTH_SHORT);
                        } else if (mList == null || mList.size() == 0) {

                        } else {
                            Intent intent = new Intent(LastNPaperActivity.this, SecurePayInfoActivity.class);
                            intent.putExtra("Price", price);
                            intent.putExtra("PaperId", mList.get(0).getPaperId());
                            intent.putExtra("ItemType", 3); //商品類型
                            intent.putExtra("DisplayTitle", DisplayTitle); //標題
                            intent.putExtra("Explan", explan); //描述
                            intent.putExtra("ExpireDesc", expireDesc);
                            intent.putExtra("SaleDiscount", saleDiscount); //折扣
                            if (endDate != null && beginDate != null) {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                                // The duration reads from today to endDate in "yyyy年MM月dd日" form;
                                // currentExamName falls back to "精品3套卷" only when the intent has
                                // no extras at all.
                                intent.putExtra("duration", sdf.format(new Date()) + " 至 " + sdf.format(endDate));
                                if (getIntent().getExtras() != null) {
                                    intent.putExtra("currentExamName", getIntent().getExtras().getString("currentExamName"));
                                } else {
                                    intent.putExtra("currentExamName", "精品3套卷"); //考试类型
                                }
                                intent.putExtra("Channel", 45);
                                intent.putExtra("NoticeId", NoticeId);
                                intent.putExtra("SourceType", SourceType);
                                // The purchase is recorded with channel 45 just before
                                // SecurePayInfoActivity opens with request code 273.
                                Utils.executeTask(new StatisticRunnable(LastNPaperActivity.this, 45, NoticeId, 3, SourceType));
                                startActivityForResult(intent, 273); // 进入商品详情页面
                                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                            }
                        }
                    }
                });
                break;
            case R.id.reLoading: //重新加载
                onReLoading();
                break;
        }
    }

    /**
     * 重新加载
     */
    private void onReLoading() {
        // Hides the error view and sends the same request again behind the loading dialog.
        mViewNetworkErro.setVisibility(View.GONE);
        mMyDialog.show();
        Utils.executeTask(new ExamSprintRunnable());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 273 is shared by the tip web page, the banner page and the pay screen. Any
        // return reloads the list, posts MemberEventBusMsg(12, 1) and sets
        // ExamApplication.IsOldPeople. onEventMain here reacts only to type 2.
        if (requestCode == 273) {
            Utils.executeTask(new ExamSprintRunnable());
            EventBus.getDefault().post(new MemberEventBusMsg(12, 1));
            ExamApplication.IsOldPeople = true;
        }

    }


    /**
     * Both the back key and the title-bar back go through back().
     */
    @Override
    public void onBackPressed() {
        back();//點返回鍵
    }
    @Override
    public void onBackTopPressed() {
        back();//點返回鍵
    }

    /**
     * After a buy tap the screen simply closes. If the user has no coupon and none was accepted
     * yet, the first back press starts AcceptUserVipCoupon and stays open, and its handler shows
     * the upgrade dialog or calls back2. A coupon that was only queried leads to back2. Once
     * isAcceptUserVipCoupon is set, back finishes.
     */
    private void back(){
        if(isClickGouMai){
            finish();
        }else{
            if(isHasVipCoupon){
                if(isAcceptUserVipCoupon){
                    finish();
                }else{
                    back2();
                }
            }else{//没有VIP券
                if(isAcceptUserVipCoupon){
                    finish();
                }else{
                    // Set before the request starts, so a second press while it runs finishes
                    // instead of sending another request.
                    isAcceptUserVipCoupon = true;
                    Utils.executeTask(new AcceptUserVipCoupon());
                }
            }
        }
    }

    /**
     * Finishes at once after a purchase, after the guide dialog was shown or after a buy tap. If
     * the subject has VIP config and privilege 21 needs a level above 0 that the user lacks,
     * MemberNewYinDaoDialog is shown once and closing it finishes the activity. All other cases
     * finish.
     */
    private void back2(){
        if(orderState==1){//已购买
            finish();
        }else{
            if(isShowDialog||isClickGouMai){
                finish();
            }else{
                if(VipUtils.HasSubjectConfig()) {
                    if(VipUtils.getVipLevelByPrivilege(21)>0){
                        if(!VipUtils.hasPrivilege(21)){
                            isShowDialog = true;
                            new MemberNewYinDaoDialog(this, 21, new MemberNewYinDaoDialog.Listener() {
                                @Override
                                public void close() {
                                    finish();
                                }
                            }).show();
                        }else{
                            finish();
                        }
                    }else{
                        finish();
                    }
                }else{
                    finish();
                }
            }
        }
    }

    /**
     * Stops the countdown and drops pending coupon messages, so no handler updates banners or
     * opens dialogs for a destroyed activity. It then balances the EventBus registration from
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mYHQTimer4 != null){
            mYHQTimer4.cancel();
        }
        if(mGetUserVipCouponHandler != null){
            mGetUserVipCouponHandler.removeCallbacksAndMessages(null);
        }
        if(mAcceptUserVipCouponHandler != null){
            mAcceptUserVipCouponHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    /*会员事件处理*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(MemberEventBusMsg event) {//会员事件处理
        // Type 2 refreshes the screen; other types are ignored.
        switch (event.getType()) {
            case 2: { //增加跟新UI
                refresh();
                break;
            }
        }
    }

    /**
     * Rebinds both lists with the new privilege state and hides the purchase UI once privilege 21
     * is held. It then queries the coupon again so the banner matches.
     */
    private void refresh() {
        mExamPrintAdapter.notifyDataSetChanged();
        mExamPrintAdapter2.notifyDataSetChanged();
        if (VipUtils.hasPrivilege(21)) {
            findViewById(R.id.totallayout).setVisibility(View.GONE);
            mTvCount.setVisibility(View.GONE);
            mBtnBuy.setVisibility(View.INVISIBLE); // 购买按钮隐藏
        }
        setViplayout();
    }



    /**
     * Answer from GetUserVipCoupon. Message 1 means the runnable already filled the coupon fields
     * and set isHasVipCoupon, and message 2 clears the flag; either way the banner is rebuilt.
     */
    private Handler mGetUserVipCouponHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setViplayout2();
                    break;
                case 2:
                    isHasVipCoupon = false;
                    setViplayout2();
                    break;
            }
        }
    };

    /*领取VIP券*/
    private boolean isAcceptUserVipCoupon = false;
    /**
     * Accepts a coupon using the fixed arguments "2" and "2" in the URL resource. Success needs S
     * equal to 1 and a Data object, and it fills all coupon fields, including CouponVipLevel and
     * UserVipExpireDays, before sending 1. Anything else, including an exception, sends 2.
     */
    private class AcceptUserVipCoupon implements Runnable {
        @Override
        public void run() {
            try {
                String url = getString(R.string.Url_AcceptUserVipCoupon, "" + "2", "" + "2");
                HttpDownload http = new HttpDownload(url);
                String content = http.getContent();
                JSONObject job = new JSONObject(content);
                int Msgcode = job.optInt("S");
                if (Msgcode == 1) {
                    JSONObject data = job.optJSONObject("Data");
                    if (data != null) {
                        isHasVipCoupon = true;
                        VipCouponUserRecordId = data.optInt("VipCouponUserRecordId");
                        UserId = data.optInt("UserId");
                        CouponVipLevel = data.optInt("CouponVipLevel");
                        UserVipExpireDays = data.optInt("UserVipExpireDays");
                        CouponType = data.optInt("CouponType");
                        CouponTypeName = data.optString("CouponTypeName");
                        CouponTitle = data.optString("CouponTitle");
                        CouponPrice = data.optInt("CouponPrice");
                        MinPayPrice = data.optInt("MinPayPrice");
                        GetTime = data.optString("GetTime");
                        ExpireBeginTimeTitle = data.optString("ExpireBeginTimeTitle");
                        ExpireEndTimeTitle = data.optString("ExpireEndTimeTitle");
                        ExpireCountdownSecond = data.optInt("ExpireCountdownSecond");
                        mAcceptUserVipCouponHandler.sendEmptyMessage(1);
                    }else{
                        mAcceptUserVipCouponHandler.sendEmptyMessage(2);
                    }
                }else{
                    mAcceptUserVipCouponHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mAcceptUserVipCouponHandler.sendEmptyMessage(2);
            }
        }
    }

    /*查询VIP券*/
    private boolean isHasVipCoupon = false;
    /**
     * Queries the user's current coupon, with the same response shape as AcceptUserVipCoupon, but
     * it leaves CouponVipLevel and UserVipExpireDays unchanged. Success sends 1 and everything
     * else sends 2.
     */
    private class GetUserVipCoupon implements Runnable {
        @Override
        public void run() {
            try {
                String url = getString(R.string.Url_GetUserVipCoupon);
                HttpDownload http = new HttpDownload(url);
                String content = http.getContent();
                JSONObject job = new JSONObject(content);
                int Msgcode = job.optInt("S");
                if (Msgcode == 1) {
                    JSONObject data = job.optJSONObject("Data");
                    if (data != null) {
                        isHasVipCoupon = true;
                        VipCouponUserRecordId = data.optInt("VipCouponUserRecordId");
                        UserId = data.optInt("UserId");
                        CouponType = data.optInt("CouponType");
                        CouponTypeName = data.optString("CouponTypeName");
                        CouponTitle = data.optString("CouponTitle");
                        CouponPrice = data.optInt("CouponPrice");
                        MinPayPrice = data.optInt("MinPayPrice");
                        GetTime = data.optString("GetTime");
                        ExpireBeginTimeTitle = data.optString("ExpireBeginTimeTitle");
                        ExpireEndTimeTitle = data.optString("ExpireEndTimeTitle");
                        ExpireCountdownSecond = data.optInt("ExpireCountdownSecond");
                        mGetUserVipCouponHandler.sendEmptyMessage(1);
                    }else{
                        mGetUserVipCouponHandler.sendEmptyMessage(2);
                    }
                }else{
                    mGetUserVipCouponHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mGetUserVipCouponHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Answer from AcceptUserVipCoupon. Message 1 shows VipShengJiDialog with the coupon's prices
     * and validity titles, and its back callback opens MemberActivityNew. The banner is then
     * rebuilt so the countdown starts, and the activity stays open. Message 2 continues the exit
     * flow in back2.
     */
    private Handler mAcceptUserVipCouponHandler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    new VipShengJiDialog(LastNPaperActivity.this,MinPayPrice,CouponPrice,ExpireBeginTimeTitle,ExpireEndTimeTitle,2, new VipShengJiDialog. Listener(){
                        @Override
                        public void back() {
                            Intent intent = new Intent(LastNPaperActivity.this,MemberActivityNew.class);
                            intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(21));
                            intent.putExtra("current4_price_p_flag", 3);
                            intent.putExtra("source",41);
                            startActivity(intent);
                        }
                    }).show();
                    setViplayout2();
                    break;
                case 2:
                    back2();
                    break;
            }
        }
    };

    /**
     * Countdown timer shared by setLastViplayout and setLastViplayout3; it is cancelled before
     * each replacement and in onDestroy.
     */
    private Timer mYHQTimer4;
    /**
     * Handles one tick per second on the main thread. While ExpireCountdownSecond is 0 or more, it
     * writes the coupon text plus Utils.getCountDown2 into the banner that setViplayout2 uses,
     * then decrements. At -1 it cancels the timer, drops the coupon and rebuilds the banners.
     * Starting from 2 it shows 2, 1 and 0, and the fourth tick ends it.
     */
    Handler NewYHQTimerHandler4 = new Handler() {//會員券倒计时
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if(ExpireCountdownSecond >=0){
                        String text  = "";
                        // CouponType 2 gets an upgrade label and 4 a renewal label; any other type
                        // shows only the countdown.
                        if(CouponType == 2){//升级券
                            text  = CouponPrice+"元升级券待使用 ";
                        }else if(CouponType == 4){//续费券
                            text  = CouponPrice+"元续费券待使用 ";
                        }
                        if(orderState==1||VipUtils.hasPrivilege(21)){//已购买,是vip
                            vip_yhq_text2.setText(text+ Utils.getCountDown2(ExpireCountdownSecond));
                        }else{
                            vip_yhq_text.setText(text+ Utils.getCountDown2(ExpireCountdownSecond));
                        }
                        ExpireCountdownSecond --;
                    }else{
                        mYHQTimer4.cancel();
                        isHasVipCoupon = false;
                        setViplayout2();
                    }
                    break;
            }
        }
    };
    /**
     * Fires at once and then every 1000 ms. The TimerTask thread only posts message 0, so the
     * views are touched on the handler's thread.
     */
    private Timer createNewTimer4() {
        Timer mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                NewYHQTimerHandler4.sendEmptyMessage(0);
            }

        }, 0, 1000);
        return mTimer;
    }
}
