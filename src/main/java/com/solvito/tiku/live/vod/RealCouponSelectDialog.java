/*
 * Lets the user pick one of their coupons for a pending order and returns its price and ID to the
 * calling screen. The launching intent's type and item type decide which coupon query URL is
 * built. RealCouponRunnable downloads that JSON and parses it into available coupons followed by
 * unavailable ones. It hands the combined list to mHander, which copies it into mList, flags the
 * coupon preselected by the caller and refreshes RealCouponAdpter. Pull-down refresh reruns the
 * same runnable. Tapping a usable row, or the cancel view, sets RESULT_OK and finishes.
 */
package com.solvito.tiku.live.vod;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.test_activity.InvalidCouponActivity;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.RealCouponInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity shown as a dialog over a half-transparent background; it owns mList, which only the
 * handler replaces and the adapter reads.
 */
public class RealCouponSelectDialog extends BaseFragmentActivity implements
        View.OnClickListener {
    private MyPullToRefreshListView mMyPullToRefreshListView;
    private LinearLayout lin_footView;
    private LinearLayout title_layout;
    /**
     * Footer inflated in findViewById and attached below the list in initData; lin_footView inside
     * it stays hidden until a non-empty result arrives.
     */
    private View footView;
    /**
     * Single adapter instance bound to mList; it must be notified after every change to mList.
     */
    private RealCouponAdpter mRealCouponAdpter;
    /**
     * Backing list for the adapter, created in initData before the first download starts. It holds
     * available coupons first and unavailable ones after.
     */
    private List<RealCouponInfo> mList;
    private LinearLayout lin_empty;
    private LinearLayout lin_add_wexin;
    private TextView tv_add_weixin;
    private ImageView iv_left;
    private TextView tv_cancel_roupon;
    private TextView tv_shadow;

    private int type = -1; // type：界面类型，1-试卷界面，2-章节界面，其他-活动界面
    private int mItemType = -1; // mItemType：订单类型，0-阶段测试 1-模考大赛 2-历年真题 3-网校真题
                                // 4-微点学习 5-章节练习
    private String mOrderPrice = "";
    /**
     * Coupon ID the caller had already chosen, or -1 when none was passed; compared against each
     * coupon's couponID to show the selected mark.
     */
    private int mSeletRealCouponID;
    /**
     * Argument of the VIP coupon URL; stays null when the extra is absent, and String.format then
     * inserts the text "null".
     */
    private String webcastCourseIds;
    private TextView tv_empty_state;

    /**
     * Adapter over mList; each row shows one coupon and acts as the pick button for it.
     */
    class RealCouponAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated once and recycled; the holder caches child views in the row's tag
            // so findViewById runs only on inflation.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(RealCouponSelectDialog.this)
                        .inflate(R.layout.adpter_real_coupon_item, null);
                viewHolder.lin_explain_dip = (LinearLayout) convertView
                        .findViewById(R.id.lin_explain_dip);

                viewHolder.im_select = (ImageView) convertView
                        .findViewById(R.id.im_select);
                viewHolder.tv_coupon_explain = (TextView) convertView
                        .findViewById(R.id.tv_coupon_explain);
                viewHolder.tv_use_coupon = (TextView) convertView
                        .findViewById(R.id.tv_use_coupon);
                viewHolder.tv_dateout_dip = (TextView) convertView
                        .findViewById(R.id.tv_dateout_dip);
                viewHolder.tv_coupon_price_tip = (TextView) convertView
                        .findViewById(R.id.tv_coupon_price_tip);
                viewHolder.tv_coupon_date = (TextView) convertView
                        .findViewById(R.id.tv_coupon_date);
                viewHolder.tv_coupon_name = (TextView) convertView
                        .findViewById(R.id.tv_coupon_name);
                viewHolder.tv_couponFullQuota = (TextView) convertView
                        .findViewById(R.id.tv_couponFullQuota);
                viewHolder.tv_coupon_price = (TextView) convertView
                        .findViewById(R.id.tv_coupon_price);
                viewHolder.tv_explain_dip = (TextView) convertView
                        .findViewById(R.id.tv_explain_dip);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final RealCouponInfo realCouponInfo = mList.get(position);

            // Visibility is set in both branches because a recycled row may still show the mark
            // from a different coupon.
            if(realCouponInfo.IsSelect){
                viewHolder.im_select.setVisibility(View.VISIBLE);
            }else {
                viewHolder.im_select.setVisibility(View.GONE);
            }


            // The expiry tip shows only when RemainingDays parsed as exactly 1.
            if (realCouponInfo.couponDataSurplus != 1) {
                viewHolder.tv_dateout_dip.setVisibility(View.GONE);
            } else {
                viewHolder.tv_dateout_dip.setVisibility(View.VISIBLE);
            }
            viewHolder.tv_coupon_explain.setText(realCouponInfo.couponExplain);
            viewHolder.tv_coupon_date.setText(realCouponInfo.couponData);
            viewHolder.tv_coupon_name.setText(realCouponInfo.couponName);
            // A MinCost of 0 is labelled as a cash coupon; otherwise the row shows the spend
            // threshold, e.g. 100 becomes "满100可用".
            if (realCouponInfo.couponFullQuota == 0) {
                viewHolder.tv_couponFullQuota.setText("现金劵");
            } else {
                viewHolder.tv_couponFullQuota.setText("满"
                        + realCouponInfo.couponFullQuota + "可用");
            }
            // Drops the fraction when it is under 0.1 by truncating to int: 20.0 shows "20", 20.05
            // also shows "20", while 20.5 shows "20.5".
            if ((realCouponInfo.couponPrice - (int) realCouponInfo.couponPrice) < 0.1) {
                viewHolder.tv_coupon_price.setText("" + (int) realCouponInfo.couponPrice);
            } else {
                viewHolder.tv_coupon_price.setText("" + realCouponInfo.couponPrice);
            }

            // couponState -1 hides the section header row; 1 and 0 show it with the usable or
            // unusable label. Any other value leaves whatever visibility the recycled row had.
            if (realCouponInfo.couponState == -1) {
                viewHolder.lin_explain_dip.setVisibility(View.GONE);
            } else if (realCouponInfo.couponState == 1) {
                viewHolder.lin_explain_dip.setVisibility(View.VISIBLE);
                viewHolder.tv_explain_dip.setText("可用优惠券");
            } else if (realCouponInfo.couponState == 0) {
                viewHolder.lin_explain_dip.setVisibility(View.VISIBLE);
                viewHolder.tv_explain_dip.setText("不可用优惠券`");
            }
            // The use-coupon label is hidden on every row regardless of coupon data.
            viewHolder.tv_use_coupon.setVisibility(View.GONE);
            // Unavailable coupons have all texts greyed. Usable ones get the orange, dark grey and
            // light grey scheme, and every colour is reset so recycled rows don't keep the wrong
            // scheme.
            if (realCouponInfo.IsInvalid) {
                viewHolder.tv_dateout_dip.setTextColor(Color
                        .parseColor("#cccccc"));
                viewHolder.tv_coupon_name.setTextColor(Color
                        .parseColor("#cccccc"));
                viewHolder.tv_couponFullQuota.setTextColor(Color
                        .parseColor("#cccccc"));
                viewHolder.tv_coupon_price_tip.setTextColor(Color
                        .parseColor("#cccccc"));
                viewHolder.tv_coupon_price.setTextColor(Color
                        .parseColor("#cccccc"));
                viewHolder.tv_coupon_date
                        .setTextColor(Color.parseColor("#cccccc"));
                viewHolder.tv_coupon_explain.setTextColor(Color
                        .parseColor("#cccccc"));
            } else {
                viewHolder.tv_dateout_dip.setTextColor(Color
                        .parseColor("#ff7e00"));
                viewHolder.tv_coupon_price_tip.setTextColor(Color
                        .parseColor("#ff7e00"));
                viewHolder.tv_coupon_price.setTextColor(Color
                        .parseColor("#ff7e00"));
                viewHolder.tv_coupon_name.setTextColor(Color
                        .parseColor("#666666"));
                viewHolder.tv_couponFullQuota.setTextColor(Color
                        .parseColor("#666666"));
                viewHolder.tv_coupon_date
                        .setTextColor(Color.parseColor("#999999"));
                viewHolder.tv_coupon_explain.setTextColor(Color
                        .parseColor("#999999"));
            }

            // A new listener is bound on each getView call so the click always refers to the
            // coupon now at this position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Rows from UnAvailableList carry IsInvalid and only show a toast, so the
                    // activity stays open.
                    if (realCouponInfo.IsInvalid) { // 不可用的优惠券
                        MyToast.show(RealCouponSelectDialog.this, "优惠券不可用~", Toast.LENGTH_LONG);
                    } else {
                        // Both values go back as strings built by concatenation, so a price of
                        // 20.0 is returned as "20.0" even though the row displays "20".
                        Intent intent = new Intent();
                        intent.putExtra("realCouponPrice", ""
                                + realCouponInfo.couponPrice);
                        intent.putExtra("realCouponID", ""
                                + realCouponInfo.couponID);
                        // The result must be set before finish() for the caller to receive it in
                        // onActivityResult.
                        RealCouponSelectDialog.this.setResult(Activity.RESULT_OK,
                                intent);
                        finish();
                        overridePendingTransition(R.anim.animation,
                                R.anim.animation_right_out);
                    }

                }
            });
            return convertView;
        }

    }

    /**
     * View cache stored as the row's tag; one instance per inflated row.
     */
    class ViewHolder {
        LinearLayout lin_explain_dip;
        ImageView im_select;
        TextView tv_coupon_explain;
        TextView tv_use_coupon;
        TextView tv_dateout_dip;
        TextView tv_coupon_price_tip;
        TextView tv_coupon_date;
        TextView tv_coupon_name;
        TextView tv_couponFullQuota;
        TextView tv_coupon_price;
        TextView tv_explain_dip;
    }

    /**
     * Downloads and parses the coupon list, then reports only through mHander messages: Sucess
     * carrying the parsed list, or Failed.
     */
    class RealCouponRunnable implements Runnable {

        @Override
        public void run() {
            String url = getUrl();
            HttpDownload httpDownload;
            try {
                httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                Log.v("RealCoupon", "content = " + content);
                // The response must be a JSON object; any parse or network exception falls to the
                // catch below and is reported as Failed.
                JSONObject jsonObject = new JSONObject(content);

                // S equal to 1 marks success; a missing S reads as 0 and takes the Failed branch.
                int S = jsonObject.optInt("S");
                if (S == 1) {
                    // If Data, AvailableList or UnAvailableList is absent, the opt calls return
                    // null. The following length() call then throws and the catch reports Failed.
                    JSONObject jsonData = jsonObject.optJSONObject("Data");
                    // Built off the handler thread and passed whole in the message, so mList
                    // itself is only touched inside handleMessage.
                    List<RealCouponInfo> listCache = new ArrayList<RealCouponInfo>();
                    JSONArray AvailableList = jsonData
                            .optJSONArray("AvailableList");
                    // Available coupons are appended first, so they appear above the unavailable
                    // ones in the list.
                    for (int i = 0; i < AvailableList.length(); i++) {
                        JSONObject jsonObjectChild = AvailableList
                                .getJSONObject(i);
                        RealCouponInfo realCouponInfo = new RealCouponInfo();
                        realCouponInfo.couponFullQuota = jsonObjectChild
                                .optInt("MinCost");
                        realCouponInfo.couponDataSurplus = jsonObjectChild
                                .optInt("RemainingDays");
                        realCouponInfo.couponPrice = jsonObjectChild
                                .optDouble("CouponMoney");
                        realCouponInfo.couponData = jsonObjectChild
                                .optString("EndTime");
                        realCouponInfo.couponName = jsonObjectChild
                                .optString("CouponName");
                        realCouponInfo.couponExplain = jsonObjectChild
                                .optString("ApplyScopeDesc");
                        realCouponInfo.SubjectParentId = jsonObjectChild
                                .optInt("SubjectParentId");
                        realCouponInfo.couponID = jsonObjectChild
                                .optInt("CouponID");
                        realCouponInfo.CourseId = jsonObjectChild
                                .optInt("CourseId");
                        realCouponInfo.SwichName = jsonObjectChild
                                .optString("SwichName");
                        listCache.add(realCouponInfo);
                    }
                    JSONArray UnAvailableList = jsonData
                            .optJSONArray("UnAvailableList");
                    // Same field mapping as the available loop, except that these entries are
                    // flagged invalid.
                    for (int i = 0; i < UnAvailableList.length(); i++) {
                        JSONObject jsonObjectChild = UnAvailableList
                                .getJSONObject(i);
                        RealCouponInfo realCouponInfo = new RealCouponInfo();
                        realCouponInfo.couponFullQuota = jsonObjectChild
                                .optInt("MinCost");
                        realCouponInfo.couponDataSurplus = jsonObjectChild
                                .optInt("RemainingDays");
                        realCouponInfo.couponPrice = jsonObjectChild
                                .optDouble("CouponMoney");
                        realCouponInfo.couponData = jsonObjectChild
                                .optString("EndTime");
                        realCouponInfo.couponName = jsonObjectChild
                                .optString("CouponName");
                        realCouponInfo.couponExplain = jsonObjectChild
                                .optString("ApplyScopeDesc");
                        realCouponInfo.SubjectParentId = jsonObjectChild
                                .optInt("SubjectParentId");
                        realCouponInfo.couponID = jsonObjectChild
                                .optInt("CouponID");
                        realCouponInfo.CourseId = jsonObjectChild
                                .optInt("CourseId");
                        realCouponInfo.SwichName = jsonObjectChild
                                .optString("SwichName");
                        // Drives both the greyed styling and the click refusal in the adapter.
                        realCouponInfo.IsInvalid = true;
                        listCache.add(realCouponInfo);
                    }

                    // Delivering through the handler moves the list to the thread that created
                    // mHander, the one allowed to touch the views.
                    Message msg = new Message();
                    msg.what = Sucess;
                    msg.obj = listCache;
                    mHander.sendMessage(msg);
                } else {
                    // Covers any S other than 1, including a missing key.
                    mHander.sendEmptyMessage(Failed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHander.sendEmptyMessage(Failed);
            }
        }

        /**
         * Builds the query URL from type, mItemType, mOrderPrice and webcastCourseIds, read by the
         * inner class from the activity's fields at call time.
         */
        String getUrl() {

            // 判断优惠券来源
            String url = String.format(getString(R.string.url_GetMyCouponsForVip), webcastCourseIds);
            // For paper screens the second argument is a product code per item type: 0 gives "8",
            // 2 gives "4", 3 gives "2", 4 gives "1" and 5 gives "16". Item type 1 and unknown
            // values keep the VIP URL from above.
            if (type == 1) { // 试卷界面
                if (mItemType == 0) { // 阶段测试
                    url = String.format(
                            getString(R.string.url_GetMyCouponsForPaper),
                            mOrderPrice, "8");
                } else if (mItemType == 1) { // 模考
                } else if (mItemType == 2) { // 历年真题
                    url = String.format(
                            getString(R.string.url_GetMyCouponsForPaper),
                            mOrderPrice, "4");
                } else if (mItemType == 3) { // 网校真题
                    url = String.format(
                            getString(R.string.url_GetMyCouponsForPaper),
                            mOrderPrice, "2");
                } else if (mItemType == 4) { // 微点学习
                    url = String.format(
                            getString(R.string.url_GetMyCouponsForPaper),
                            mOrderPrice, "1");
                } else if (mItemType == 5) { // 章节练习
                    url = String.format(
                            getString(R.string.url_GetMyCouponsForPaper),
                            mOrderPrice, "16");
                }
            } else if (type == 2) { // 章节界面
                // Chapter screens handle only item types 1 and 2, passing "1" or "2"; other values
                // keep the VIP URL.
                if (mItemType == 1) {
                    url = String.format(
                            getString(R.string.url_GetMyCouponsForChapter),
                            mOrderPrice, "1");
                } else if (mItemType == 2) {
                    url = String.format(
                            getString(R.string.url_GetMyCouponsForChapter),
                            mOrderPrice, "2");
                }
            } else { // 活动界面
                // Any type other than 1 or 2, including the default -1 when no extra was passed,
                // uses the VIP URL with webcastCourseIds.
                url = String.format(
                        getString(R.string.url_GetMyCouponsForVip),
                        webcastCourseIds);
            }

            return url;
        }
    }

    /**
     * Message codes shared by RealCouponRunnable and mHander; any other what value is ignored.
     */
    private final int Sucess = 0x111;
    private final int Failed = 0x222;

    /**
     * Created during activity construction, so it binds to the main looper and its handleMessage
     * may update views.
     */
    private Handler mHander = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Sucess:
                    // Ends the pull-down spinner whether the load came from a refresh or from
                    // initData.
                    mMyPullToRefreshListView.onRefreshComplete();
                    // title_layout is shown in initData before the first fetch and hidden by
                    // either outcome.
                    title_layout.setVisibility(View.GONE);
                    lin_empty.setVisibility(View.GONE);
                    List<RealCouponInfo> listCache = (List<RealCouponInfo>) msg.obj;
                    // An empty result shows the empty view and returns before mList is cleared. A
                    // list already on screen from an earlier load keeps its rows, but the footer
                    // and cancel view are hidden.
                    if (listCache == null || listCache.size() == 0) {
                        lin_empty.setVisibility(View.VISIBLE);
                        tv_cancel_roupon.setVisibility(View.GONE);
                        lin_footView.setVisibility(View.GONE);
                        tv_shadow.setVisibility(View.GONE);
                        tv_empty_state.setText("没有优惠券哦~");
                        return;
                    }
                    // Replaces contents rather than the list object, because the adapter reads
                    // mList directly.
                    mList.clear();
                    mList.addAll(listCache);
                    lin_footView.setVisibility(View.VISIBLE);
                    tv_cancel_roupon.setVisibility(View.VISIBLE);
                    tv_shadow.setVisibility(View.VISIBLE);
                    // Must run after mList is filled and before notifying, so the preselected mark
                    // is drawn in the same refresh.
                    initSelectRealCoupon();
                    // Rebinds the rows from mList on this thread.
                    mRealCouponAdpter.notifyDataSetChanged();
                    break;
                case Failed:
                    title_layout.setVisibility(View.GONE);
                    mMyPullToRefreshListView.onRefreshComplete();
                    // A failed refresh keeps an already loaded list on screen; only when nothing
                    // has loaded yet does it show the network error empty state.
                    if (mList.size() == 0) {
                        lin_empty.setVisibility(View.VISIBLE);
                        lin_add_wexin.setVisibility(View.GONE);
                        tv_empty_state.setText("网络加载失败，请检测你的网络~");
                        tv_cancel_roupon.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the base activity can read it during its own creation.
        setTag(3);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_dialog_realcoupon);
        // Must run before initData, which uses the list view, footView and title_layout found
        // here.
        findViewById();
        initData();
        // Registered after initData, so the first load comes from initData and later loads come
        // only from pull-down.
        onRefreshScrollViewListener();
        setLinearContentBg(R.color.xn_black_half);
        hideTitleView();
    }

    /**
     * Looks up views, builds the footer and wires click handlers. Only iv_left and
     * tv_cancel_roupon have cases in onClick.
     */
    private void findViewById() {
        mMyPullToRefreshListView = (MyPullToRefreshListView) this
                .findViewById(R.id.list);
        // Inflated with a null parent, so it is not in the hierarchy until addFooterView attaches
        // it.
        footView = LayoutInflater.from(this).inflate(
                R.layout.adpter_real_coupon_footview, null);
        TextView tv_coupon_info = (TextView) footView
                .findViewById(R.id.tv_coupon_info);
        TextView tv_coupon_unuse = (TextView) footView
                .findViewById(R.id.tv_coupon_unuse);
        lin_footView = (LinearLayout) footView.findViewById(R.id.lin_footView);
        // The footer reuses the coupon row's header section to show the end-of-list text and hides
        // the coupon info part.
        footView.findViewById(R.id.lin_conpon_info).setVisibility(View.GONE);
        footView.findViewById(R.id.lin_explain_dip).setVisibility(
                View.VISIBLE);
        TextView tv_explain_dip = (TextView) footView
                .findViewById(R.id.tv_explain_dip);
        tv_explain_dip.setText("没有更多优惠券");

        // Hidden until a successful non-empty load makes it visible.
        lin_footView.setVisibility(View.GONE);
        tv_coupon_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyToast.show(RealCouponSelectDialog.this, "tv_coupon_info",
                        Toast.LENGTH_LONG);
            }
        });
        // Opens InvalidCouponActivity without waiting for a result; this screen stays underneath.
        tv_coupon_unuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RealCouponSelectDialog.this,
                        InvalidCouponActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation);
            }
        });
        lin_empty = (LinearLayout) findViewById(R.id.lin_empty);
        lin_add_wexin = (LinearLayout) findViewById(R.id.lin_add_wexin);
        tv_add_weixin = (TextView) findViewById(R.id.tv_add_weixin);
        tv_empty_state = (TextView) findViewById(R.id.tv_empty_state);
        tv_cancel_roupon = (TextView) findViewById(R.id.tv_cancel_roupon);
        tv_shadow = (TextView) findViewById(R.id.tv_shadow);
        title_layout = (LinearLayout) findViewById(R.id.title_layout);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        tv_cancel_roupon.setOnClickListener(this);
        tv_add_weixin.setOnClickListener(this);
    }

    /**
     * Pull-down starts a fresh RealCouponRunnable each time. Its handler message replaces mList
     * or, on failure, leaves it unchanged.
     */
    private void onRefreshScrollViewListener() {
        mMyPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                        Utils.executeTask(new RealCouponRunnable());
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                    }
                });

    }

    /**
     * Reads the caller's extras, binds the adapter and footer, then starts the first fetch; later
     * work depends on mList being created here.
     */
    private void initData() {
        if (getIntent().hasExtra("type"))
            type = getIntent().getIntExtra("type", -1);
        if (getIntent().hasExtra("ItemType"))
            mItemType = getIntent().getIntExtra("ItemType", -1);
        if (getIntent().hasExtra("OrderPrice"))
            mOrderPrice = getIntent().getStringExtra("OrderPrice");
        // Read without a hasExtra check; the -1 default matches no couponID unless the server
        // returns -1.
        mSeletRealCouponID = getIntent().getIntExtra("RealCouponID", -1);

        if (getIntent().hasExtra("webcastCourseIds"))
            webcastCourseIds = getIntent().getStringExtra("webcastCourseIds");

        // Created before the adapter is bound, because getCount reads mList.size().
        mList = new ArrayList<RealCouponInfo>();
        mRealCouponAdpter = new RealCouponAdpter();
        mMyPullToRefreshListView.setAdapter(mRealCouponAdpter);
        // Added after setAdapter to the inner list view returned by getRefreshableView.
        mMyPullToRefreshListView.getRefreshableView().addFooterView(footView);
        // Acts as the loading indicator until mHander hides it on success or failure.
        title_layout.setVisibility(View.VISIBLE);
        Utils.executeTask(new RealCouponRunnable());
    }

    /**
     * Marks the coupon matching mSeletRealCouponID. The loop returns on the first match, so with
     * duplicate IDs only the earliest entry, an available one before an unavailable one, is
     * marked.
     */
    private void initSelectRealCoupon() {
        if(mList == null || mList.size() ==0 ){
            return;
        }
        for(int i=0;i<mList.size();i++){
            RealCouponInfo realCouponInfo = mList.get(i);
            if(realCouponInfo.couponID == mSeletRealCouponID){
                realCouponInfo.IsSelect = true;
                return;
            }
        }
    }

    // 隐藏系统键盘
    public void hideFullSoftWindow(EditText et) {
        // Passing the EditText's window token hides the keyboard for that window; flag 0 means no
        // extra conditions.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                overridePendingTransition(R.anim.animation,
                        R.anim.animation_right_out);
                break;
            // Returns "0" for both price and ID as strings, so the caller gets a normal RESULT_OK
            // that stands for no coupon, rather than RESULT_CANCELED.
            case R.id.tv_cancel_roupon:
                Intent intent = new Intent();
                intent.putExtra("realCouponPrice", "0");
                intent.putExtra("realCouponID", "0");
                RealCouponSelectDialog.this.setResult(Activity.RESULT_OK,
                        intent);
                finish();
                overridePendingTransition(R.anim.animation,
                        R.anim.animation_right_out);
                break;
            default:
                break;
        }

    }

    /**
     * Dialog with a code entry field and two buttons; it is built with the activity's context and
     * reports through toasts only.
     */
    class CouponDialog extends Dialog implements View.OnClickListener {

        TextView btn_negative;
        TextView btn_positive;
        EditText et_message;

        /**
         * The window is sized to match the parent before setContentView, so the layout fills the
         * screen.
         */
        public CouponDialog(Context context) {
            super(context, R.style.upgrade_dialog);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            setContentView(R.layout.new_coupon_dialog);
            // Touching outside dismisses the dialog without running either button handler.
            setCanceledOnTouchOutside(true);
            btn_negative = (TextView) findViewById(R.id.btn_negative);
            btn_positive = (TextView) findViewById(R.id.btn_positive);
            et_message = (EditText) findViewById(R.id.et_message);
            btn_negative.setOnClickListener(this);
            btn_positive.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_negative:
                    dismiss();
                    break;
                case R.id.btn_positive:
                    final String message = et_message.getText().toString();
                    // An empty code shows a toast and returns early, so the keyboard stays open
                    // for typing.
                    if (message.equals("")) {
                        MyToast.show(RealCouponSelectDialog.this, "请填写兑换码", Toast.LENGTH_LONG);
                        return;
                    }
                    dismiss();
                    break;
            }
            // Reached after the negative button and after a non-empty positive submit, hiding the
            // keyboard once the dialog is dismissed.
            hideFullSoftWindow(et_message);
        }

    }
}
