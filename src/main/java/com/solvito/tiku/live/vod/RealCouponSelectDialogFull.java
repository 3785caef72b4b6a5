/*
 * Lets the user pick one coupon from a full-screen list and returns the choice to the calling
 * activity as a result. onCreate binds the views and reads the preselected coupon ID and course
 * IDs from the intent. It then hands RealCouponRunnable to Utils.executeTask; that runnable
 * downloads and parses the coupons and posts them to mHander, and a pull-down gesture repeats the
 * same fetch. mHander swaps the new list into mList, marks the preselected coupon and refreshes
 * RealCouponAdpter, or shows an empty or error state. Tapping a usable row or the cancel control
 * sets RESULT_OK with price and ID extras and finishes.
 */
package com.solvito.tiku.live.vod;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealCouponSelectDialogFull extends BaseFragmentActivity implements OnClickListener
{

    private TextView tv_cancel_roupon,tv_add_weixin,tv_empty_state,tv_shadow;
    private MyPullToRefreshListView mMyPullToRefreshListView;
    private List<RealCouponInfo> mList;
    private RealCouponAdpter mRealCouponAdpter;
    /**
     * ID the caller passed as the currently chosen coupon; it is -1 when the extra is absent,
     * which matches no coupon unless the server returns an ID of -1.
     */
    private int mSeletRealCouponID;
    /**
     * Course IDs from the intent, formatted into the request URL; if the caller omits the extra
     * this is null and String.format inserts the text "null".
     */
    private String webcastCourseIds;
    /**
     * Message codes sent by RealCouponRunnable and switched on in mHander; both sides must use
     * these same constants.
     */
    private final int Sucess = 273;
    private final int Failed = 546;
    private LinearLayout lin_add_wexin,lin_empty,lin_footView,title_layout;
    private ImageView iv_left;
    /**
     * Footer row appended under the list; its inner lin_footView stays hidden until a non-empty
     * coupon list arrives.
     */
    private View footView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setTag(6);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_dialog_realcoupon_full);

        // findViewById must run first: initData uses the list view, footView and title_layout
        // assigned there, and it starts the fetch whose handler touches the other views.
        findViewById();
        initData();
        onRefreshScrollViewListener();
        setLinearContentBg(R.color.xn_black_half);
        hideTitleView();
    }

    private void findViewById()
    {

        mMyPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.list);
        footView = LayoutInflater.from(this).inflate(R.layout.adpter_real_coupon_footview, null);
        TextView tv_coupon_info = (TextView) footView.findViewById(R.id.tv_coupon_info);
        TextView tv_coupon_unuse = (TextView) footView.findViewById(R.id.tv_coupon_unuse);
        lin_footView = (LinearLayout) footView.findViewById(R.id.lin_footView);
        // The footer reuses the coupon footer layout but shows only its text tip, which is set
        // here to a no-more-coupons message.
        footView.findViewById(R.id.lin_conpon_info).setVisibility(View.GONE);
        footView.findViewById(R.id.lin_explain_dip).setVisibility(View.VISIBLE);
        TextView tv_explain_dip = (TextView) footView.findViewById(R.id.tv_explain_dip);
        tv_explain_dip.setText("没有更多优惠券");
        lin_footView.setVisibility(View.GONE);

        tv_coupon_info.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                MyToast.show(RealCouponSelectDialogFull.this, "tv_coupon_info", Toast.LENGTH_LONG);
            }
        });

        // Opens the invalid-coupon screen with a slide-in animation; this activity stays on the
        // back stack underneath it.
        tv_coupon_unuse.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(RealCouponSelectDialogFull.this, InvalidCouponActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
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

        // All three controls share the activity's onClick, which dispatches by view ID.
        iv_left.setOnClickListener(this);
        tv_cancel_roupon.setOnClickListener(this);
        tv_add_weixin.setOnClickListener(this);

    }

    private void onRefreshScrollViewListener()
    {

        // Pull-down reruns the same fetch as initData; mHander calls onRefreshComplete on both
        // success and failure, so the pull indicator stops either way.
        mMyPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ColorListView>()
        {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView)
            {

                Utils.executeTask(new RealCouponRunnable());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView)
            {

            }

        });

    }

    private void initData()
    {

        // A missing extra yields -1.
        mSeletRealCouponID = getIntent().getIntExtra("RealCouponID", -1);
        webcastCourseIds = getIntent().getStringExtra("webcastCourseIds");

        mList = new ArrayList<RealCouponInfo>();
        mRealCouponAdpter = new RealCouponAdpter();
        mMyPullToRefreshListView.setAdapter(mRealCouponAdpter);
        // The footer is added once, here; later refreshes only toggle lin_footView inside it.
        mMyPullToRefreshListView.getRefreshableView().addFooterView(footView);
        // title_layout stays visible while the first fetch runs; mHander hides it on either
        // outcome.
        title_layout.setVisibility(View.VISIBLE);
        Utils.executeTask(new RealCouponRunnable());
    }

    /**
     * Marks the coupon whose couponID equals mSeletRealCouponID so that its row shows the check
     * image, stopping at the first match. It only ever sets IsSelect to true, but each fetch
     * builds new RealCouponInfo objects, so marks from an earlier list are not carried over.
     * Example: IDs [12, 30, 45] with mSeletRealCouponID 30 set IsSelect on the second item only.
     */
    private void initSelectRealCoupon()
    {
        if (mList == null || mList.size() == 0)
        {
            return;
        }
        int size = mList.size();
        for (int i = 0; i < size; i++)
        {
            RealCouponInfo realCouponInfo = mList.get(i);
            if (realCouponInfo.couponID != mSeletRealCouponID)
            {
                continue;
            }
            else
            {
                realCouponInfo.IsSelect = true;
                return;
            }

        }
    }

    /**
     * Binds mList to rows of adpter_real_coupon_item and reuses row views through ViewHolder. A
     * row's look depends on IsSelect, IsInvalid, RemainingDays, MinCost and the coupon amount, and
     * clicking a usable row ends the activity with that coupon.
     */
    class RealCouponAdpter extends BaseAdapter
    {

        private class ViewHolder
        {

            ImageView im_select;
            LinearLayout lin_explain_dip;
            TextView tv_dateout_dip;
            TextView tv_use_coupon;
            TextView tv_coupon_explain;
            TextView tv_coupon_price_tip;
            TextView tv_coupon_date;
            TextView tv_coupon_name;
            TextView tv_couponFullQuota;
            TextView tv_coupon_price;
            TextView tv_explain_dip;

        }

        @Override
        public int getCount()
        {

            // Reads mList directly, so notifyDataSetChanged must follow any change to mList, as it
            // does in mHander.
            return mList.size();
        }

        @Override
        public Object getItem(int position)
        {

            return position;
        }

        @Override
        public long getItemId(int position)
        {

            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder;
            // A new row inflates the layout once and caches its views in the tag; recycled rows
            // reuse that holder. The branches below set visibility and colours in both directions
            // so a recycled row does not keep the previous coupon's look.
            if (convertView == null)
            {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(RealCouponSelectDialogFull.this).inflate(R.layout.adpter_real_coupon_item, null);
                viewHolder.lin_explain_dip = (LinearLayout) convertView.findViewById(R.id.lin_explain_dip);
                viewHolder.im_select = (ImageView) convertView.findViewById(R.id.im_select);
                viewHolder.tv_coupon_explain = (TextView) convertView.findViewById(R.id.tv_coupon_explain);
                viewHolder.tv_use_coupon = (TextView) convertView.findViewById(R.id.tv_use_coupon);
                viewHolder.tv_dateout_dip = (TextView) convertView.findViewById(R.id.tv_dateout_dip);
                viewHolder.tv_coupon_price_tip = (TextView) convertView.findViewById(R.id.tv_coupon_price_tip);
                viewHolder.tv_coupon_date = (TextView) convertView.findViewById(R.id.tv_coupon_date);
                viewHolder.tv_coupon_name = (TextView) convertView.findViewById(R.id.tv_coupon_name);
                viewHolder.tv_couponFullQuota = (TextView) convertView.findViewById(R.id.tv_couponFullQuota);
                viewHolder.tv_coupon_price = (TextView) convertView.findViewById(R.id.tv_coupon_price);
                viewHolder.tv_explain_dip = (TextView) convertView.findViewById(R.id.tv_explain_dip);
                convertView.setTag(viewHolder);

            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final RealCouponInfo realCouponInfo = mList.get(position);
            if (realCouponInfo.IsSelect)
            {
                viewHolder.im_select.setVisibility(View.VISIBLE);

            }
            else
            {
                viewHolder.im_select.setVisibility(View.GONE);
            }
            // The expiry tip appears only when RemainingDays is exactly 1; 0 (also optInt's
            // default for a missing key) or any larger value hides it.
            if (realCouponInfo.couponDataSurplus != 1)
            {
                viewHolder.tv_dateout_dip.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.tv_dateout_dip.setVisibility(View.VISIBLE);
            }

            viewHolder.tv_coupon_explain.setText(realCouponInfo.couponExplain);
            viewHolder.tv_coupon_date.setText(realCouponInfo.couponData);
            viewHolder.tv_coupon_name.setText(realCouponInfo.couponName);
            // MinCost 0 means no spending threshold and is labelled as a cash coupon; MinCost 100
            // gives the text 满100可用.
            if (realCouponInfo.couponFullQuota == 0)
            {
                viewHolder.tv_couponFullQuota.setText("现金劵");
            }
            else
            {
                viewHolder.tv_couponFullQuota.setText("满" + realCouponInfo.couponFullQuota + "可用");
            }
            // Amounts whose fraction is below 0.1 print as the integer part: 12.0 and 12.05 both
            // show 12, while 12.5 shows 12.5. The cast truncates toward zero.
            if (realCouponInfo.couponPrice - (int) realCouponInfo.couponPrice < .1)
            {

                viewHolder.tv_coupon_price.setText("" + (int) realCouponInfo.couponPrice);

            }
            else
            {

                viewHolder.tv_coupon_price.setText("" + realCouponInfo.couponPrice);

            }

            // couponState picks the section header above a row: -1 hides it, 1 shows the available
            // text and 0 the unavailable text.
            if (realCouponInfo.couponState == -1)
            {
                viewHolder.lin_explain_dip.setVisibility(View.GONE);
            }
            else if (realCouponInfo.couponState == 1)
            {
                viewHolder.lin_explain_dip.setVisibility(View.VISIBLE);
                viewHolder.tv_explain_dip.setText("可用优惠券");
            }
            else if (realCouponInfo.couponState == 0)
            {
                viewHolder.lin_explain_dip.setVisibility(View.VISIBLE);
                viewHolder.tv_explain_dip.setText("不可用优惠券`");
            }
            // The per-row use button is always hidden on this screen.
            viewHolder.tv_use_coupon.setVisibility(View.GONE);
            // Coupons from UnAvailableList are greyed out in every text field. Usable ones get an
            // orange amount, tip and expiry note, darker grey name and threshold, and lighter grey
            // date and description.
            if (realCouponInfo.IsInvalid)
            {
                viewHolder.tv_dateout_dip.setTextColor(Color.parseColor("#cccccc"));
                viewHolder.tv_coupon_name.setTextColor(Color.parseColor("#cccccc"));
                viewHolder.tv_couponFullQuota.setTextColor(Color.parseColor("#cccccc"));
                viewHolder.tv_coupon_price_tip.setTextColor(Color.parseColor("#cccccc"));
                viewHolder.tv_coupon_price.setTextColor(Color.parseColor("#cccccc"));
                viewHolder.tv_coupon_date.setTextColor(Color.parseColor("#cccccc"));
                viewHolder.tv_coupon_explain.setTextColor(Color.parseColor("#cccccc"));
            }
            else
            {
                viewHolder.tv_dateout_dip.setTextColor(Color.parseColor("#ff7e00"));
                viewHolder.tv_coupon_price_tip.setTextColor(Color.parseColor("#ff7e00"));
                viewHolder.tv_coupon_price.setTextColor(Color.parseColor("#ff7e00"));
                viewHolder.tv_coupon_name.setTextColor(Color.parseColor("#666666"));
                viewHolder.tv_couponFullQuota.setTextColor(Color.parseColor("#666666"));
                viewHolder.tv_coupon_date.setTextColor(Color.parseColor("#999999"));
                viewHolder.tv_coupon_explain.setTextColor(Color.parseColor("#999999"));
            }
            // A new listener is set on each bind so that it captures this row's coupon, and
            // invalid coupons only show a toast. A usable coupon returns RESULT_OK with price and
            // ID as strings and then finishes with the slide-out animation; for example, amount
            // 20.0 and ID 57 give the extras "20.0" and "57".
            convertView.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if (realCouponInfo.IsInvalid)
                    {
                        MyToast.show(RealCouponSelectDialogFull.this, "优惠券不可用~", Toast.LENGTH_LONG);
                    }
                    else
                    {

                        Intent intent = new Intent();
                        intent.putExtra("realCouponPrice", realCouponInfo.couponPrice + "");
                        intent.putExtra("realCouponID", realCouponInfo.couponID + "");
                        RealCouponSelectDialogFull.this.setResult(RESULT_OK, intent);
                        finish();
                        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);

                    }

                }
            });
            return convertView;
        }
    }

    /**
     * Receives RealCouponRunnable's results. It is created with the no-argument constructor while
     * the activity is being constructed, so it is bound to the main thread's looper and the view
     * updates below run on the UI thread.
     */
    private Handler mHander = new Handler()
                            {

                                @Override
                                public void handleMessage(Message msg)
                                {
                                    super.handleMessage(msg);
                                    switch (msg.what)
                                    {
                                        case Sucess:
                                            mMyPullToRefreshListView.onRefreshComplete();
                                            title_layout.setVisibility(View.GONE);
                                            lin_empty.setVisibility(View.GONE);
                                            List<RealCouponInfo> listCache = (List<RealCouponInfo>) msg.obj;
                                            // A null or empty list shows the empty state and hides
                                            // the cancel control, the footer and the shadow.
                                            if (listCache == null || listCache.size() == 0)
                                            {
                                                lin_empty.setVisibility(View.VISIBLE);
                                                tv_cancel_roupon.setVisibility(View.GONE);
                                                lin_footView.setVisibility(View.GONE);
                                                tv_shadow.setVisibility(View.GONE);
                                                tv_empty_state.setText("没有优惠券哦~");
                                            }
                                            else
                                            {

                                                // The list is replaced rather than appended so a
                                                // pull-down refresh does not duplicate coupons. The
                                                // selection mark is applied before notifying the
                                                // adapter, so the first redraw already shows it.
                                                mList.clear();
                                                mList.addAll(listCache);
                                                lin_footView.setVisibility(View.VISIBLE);
                                                tv_cancel_roupon.setVisibility(View.VISIBLE);
                                                tv_shadow.setVisibility(View.VISIBLE);
                                                initSelectRealCoupon();
                                                mRealCouponAdpter.notifyDataSetChanged();
                                            }
                                            break;
                                        case Failed:
                                            title_layout.setVisibility(View.GONE);
                                            mMyPullToRefreshListView.onRefreshComplete();
                                            // On failure a list that has already loaded stays on
                                            // screen; the network error state appears only when
                                            // nothing has loaded yet.
                                            if (mList.size() == 0)
                                            {
                                                lin_empty.setVisibility(View.VISIBLE);
                                                lin_add_wexin.setVisibility(View.GONE);
                                                tv_empty_state.setText("网络加载失败，请检测你的网络~");
                                                tv_cancel_roupon.setVisibility(View.GONE);
                                            }
                                            break;

                                    }
                                }

                            };

    /**
     * Downloads the coupon list for webcastCourseIds, converts it to RealCouponInfo objects and
     * reports the result to mHander. Available coupons come first, followed by unavailable ones
     * flagged IsInvalid. A response whose S field is not 1 is reported as Failed. So is any
     * exception, such as a malformed body or a missing Data object or list, for which
     * optJSONObject and optJSONArray return null.
     */
    class RealCouponRunnable implements Runnable
    {

        public void run()
        {
            String url = String.format(getString(R.string.url_GetMyCouponsForVip), webcastCourseIds);
            try
            {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                Log.v("RealCoupon", "content = " + content);
                JSONObject jsonObject = new JSONObject(content);

                // S equal to 1 marks success; optInt returns 0 when S is absent, and that counts
                // as failure.
                if (jsonObject.optInt("S") == 1)
                {
                    JSONObject jsonData = jsonObject.optJSONObject("Data");
                    List<RealCouponInfo> listCache = new ArrayList<RealCouponInfo>();
                    JSONArray AvailableList = jsonData.optJSONArray("AvailableList");
                    for (int i = 0; i < AvailableList.length(); i++)
                    {
                        JSONObject jsonObjectChild = AvailableList.getJSONObject(i);
                        RealCouponInfo realCouponInfo = new RealCouponInfo();
                        // The opt getters fall back to defaults for absent keys: 0 for ints, an
                        // empty string for strings and NaN for doubles.
                        realCouponInfo.couponFullQuota = jsonObjectChild.optInt("MinCost");
                        realCouponInfo.couponDataSurplus = jsonObjectChild.optInt("RemainingDays");
                        realCouponInfo.couponPrice = jsonObjectChild.optDouble("CouponMoney");
                        realCouponInfo.couponData = jsonObjectChild.optString("EndTime");
                        realCouponInfo.couponName = jsonObjectChild.optString("CouponName");
                        realCouponInfo.couponExplain = jsonObjectChild.optString("ApplyScopeDesc");
                        realCouponInfo.SubjectParentId = jsonObjectChild.optInt("SubjectParentId");
                        realCouponInfo.couponID = jsonObjectChild.optInt("CouponID");
                        realCouponInfo.CourseId = jsonObjectChild.optInt("CourseId");
                        realCouponInfo.SwichName = jsonObjectChild.optString("SwichName");
                        listCache.add(realCouponInfo);
                    }
                    JSONArray UnAvailableList = jsonData.optJSONArray("UnAvailableList");
                    for (int i = 0; i < UnAvailableList.length(); i++)
                    {
                        JSONObject UnAvailableChild = UnAvailableList.getJSONObject(i);
                        RealCouponInfo realCouponInfo = new RealCouponInfo();
                        realCouponInfo.couponFullQuota = UnAvailableChild.optInt("MinCost");
                        realCouponInfo.couponDataSurplus = UnAvailableChild.optInt("RemainingDays");
                        realCouponInfo.couponPrice = UnAvailableChild.optDouble("CouponMoney");
                        realCouponInfo.couponData = UnAvailableChild.optString("EndTime");
                        realCouponInfo.couponName = UnAvailableChild.optString("CouponName");
                        realCouponInfo.couponExplain = UnAvailableChild.optString("ApplyScopeDesc");
                        realCouponInfo.SubjectParentId = UnAvailableChild.optInt("SubjectParentId");
                        realCouponInfo.couponID = UnAvailableChild.optInt("CouponID");
                        realCouponInfo.CourseId = UnAvailableChild.optInt("CourseId");
                        realCouponInfo.SwichName = UnAvailableChild.optString("SwichName");
                        // This flag drives the grey styling and blocks selection in the adapter.
                        realCouponInfo.IsInvalid = true;
                        listCache.add(realCouponInfo);
                    }
                    // The list is built entirely on this thread and handed over in msg.obj;
                    // mHander then copies it into mList on the UI thread.
                    Message msg = new Message();
                    msg.what = Sucess;
                    msg.obj = listCache;
                    mHander.sendMessage(msg);

                }
                else
                {
                    mHander.sendEmptyMessage(Failed);
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
                mHander.sendEmptyMessage(Failed);
            }
        }

    }

    /**
     * Full-screen dialog with a text field and two buttons: the negative button dismisses it, and
     * the positive button dismisses it only when the field is non-empty.
     */
    class CouponDialog extends Dialog implements OnClickListener
    {
        TextView btn_negative, btn_positive;
        EditText et_message;

        public CouponDialog(Context context)
        {
            super(context, R.style.upgrade_dialog);
            // requestWindowFeature must come before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            setContentView(R.layout.new_coupon_dialog);
            setCanceledOnTouchOutside(true);
            bindViews();
        }

        private void bindViews()
        {
            btn_negative = (TextView) findViewById(R.id.btn_negative);
            btn_positive = (TextView) findViewById(R.id.btn_positive);
            et_message = (EditText) findViewById(R.id.et_message);
            btn_negative.setOnClickListener(this);
            btn_positive.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_negative:
                    dismiss();
                    break;
                case R.id.btn_positive:
                    // Empty input returns early, so the keyboard stays open for the user to type.
                    if (et_message.getText().toString().equals(""))
                    {
                        MyToast.show(RealCouponSelectDialogFull.this, "请填写兑换码", Toast.LENGTH_LONG);
                        return;
                    }
                    else
                    {
                        dismiss();
                    }
                    break;
            }
            // Reached after either button dismisses the dialog; it hides the keyboard using the
            // field's window token.
            hideFullSoftWindow(et_message);
        }
    }

    /**
     * Hides the soft keyboard attached to editText's window; the flag 0 adds no extra conditions.
     */
    public void hideFullSoftWindow(EditText editText)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * iv_left finishes without setResult, so the caller receives the default cancelled result.
     * tv_cancel_roupon instead returns RESULT_OK with both the price and ID extras set to "0".
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_left:
                finish();
                overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                break;
            case R.id.tv_cancel_roupon:
                Intent intent = new Intent();
                intent.putExtra("realCouponPrice", "0");
                intent.putExtra("realCouponID", "0");
                RealCouponSelectDialogFull.this.setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.animation, R.anim.animation_right_out);

                break;
        }
    }

}
