/*
 * Bottom sheet for buying one or more subjects from Tg2DetailInfo.ProductList. The list is the
 * caller's own object, changed in place. The constructor preselects the entry for the current
 * subject, and taps in TG2Adapter toggle isSelect. Each toggle reruns showPrice to total SellPrice
 * and CouponPrice over the selected entries. Either submit button passes the selected SubjectIds,
 * comma-joined in list order, to the Listener and dismisses. ProductList must not be null, since
 * showPrice and the adapter read its size.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.ProductListInfo;
import com.solvito.tiku.info.Tg2DetailInfo;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.wantiku.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TG2BuyDialog extends Dialog implements View.OnClickListener {

    private Activity mContext;

    private ListView listview;
    private TG2Adapter mTG2Adapter;
    /**
     * This empty list is replaced in the constructor by info.ProductList itself, not a copy.
     */
    private ArrayList<ProductListInfo> mLists = new ArrayList<ProductListInfo>();
    private RelativeLayout info_layout;
    private TextView price;
    private TextView line_price;
    private Listener mListener;
    private TextView submit;

    private boolean isGetCoupon;
    /**
     * Index of the preselected entry, used to scroll the list. It stays 0 when no entry matches
     * the current subject.
     */
    private int position = 0;
    private RelativeLayout no_youhuiquan_layout;
    private TextView price2;
    private Tg2DetailInfo info;
    private TextView submit2;
    private TextView jian_price_info;

    public interface Listener {
        void submit(String subjectIds);
    }

    public TG2BuyDialog(Activity context, Tg2DetailInfo info, boolean isGetCoupon, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        this.info = info;
        this.isGetCoupon = isGetCoupon;
        mLists = info.ProductList;
        mListener = listener;

        if (mLists != null && mLists.size() > 0) {

            // Stops at the first match, so only one entry is preselected here. isSelect flags that
            // are already true stay as they are.
            for (int i = 0; i < mLists.size(); i++) {
                if (mLists.get(i).SubjectId == ExamApplication.getSubjectID()) {
                    mLists.get(i).isSelect = true;
                    position = i;
                    break;
                }
            }

        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tg2_buy);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        // Full width, height wrapping content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setCanceledOnTouchOutside(true);
        initView();

    }

    private void initView() {
        listview = (ListView) findViewById(R.id.listview);
        mTG2Adapter = new TG2Adapter();
        listview.setAdapter(mTG2Adapter);
        info_layout = (RelativeLayout) findViewById(R.id.info_layout);
        price = (TextView) findViewById(R.id.price);
        line_price = (TextView) findViewById(R.id.line_price);
        jian_price_info = (TextView) findViewById(R.id.jian_price_info);
        // Strikes through the original price that is shown beside the discounted one.
        line_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        no_youhuiquan_layout = (RelativeLayout) findViewById(R.id.no_youhuiquan_layout);
        price2 = (TextView) findViewById(R.id.price2);
        // showPrice writes to price, line_price, jian_price_info, both layouts and price2, so it
        // runs only after they are bound.
        showPrice();

        listview.setSelection(position);

        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        submit2 = (TextView) findViewById(R.id.submit2);
        submit2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
            // Both buttons submit the same way. Which one the user sees depends on the layout that
            // showPrice makes visible.
            case R.id.submit2:
                if (mListener != null) {
                    // Puts a comma only between items. For example, selected ids 3 and 7 give
                    // "3,7", and no selection gives an empty string.
                    String str = "";
                    for (int i = 0; i < mLists.size(); i++) {
                        if (mLists.get(i).isSelect) {
                            if (str.length() == 0) {
                                str = str + mLists.get(i).SubjectId;
                            } else {
                                str = str + "," + mLists.get(i).SubjectId;
                            }
                        }
                    }
                    mListener.submit(str);
                }
                // dismiss runs even without a listener, so the dialog closes on every submit.
                dismiss();
                break;
        }
    }

    class TG2Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLists.size();
        }

        @Override
        public Object getItem(int position) {
            return mLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through the ViewHolder tag. Every field set below is set on both
            // branches, because a reused row still shows the previous item's state.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_tg2_subject_list, null);
                holder.subject = (TextView) convertView.findViewById(R.id.subject);
                holder.top = convertView.findViewById(R.id.top);
                holder.bottom = convertView.findViewById(R.id.bottom);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.subject.setText(mLists.get(position).SubjectName);

            // Only the first row shows top.
            if (position == 0) {
                holder.top.setVisibility(View.VISIBLE);
            } else {
                holder.top.setVisibility(View.GONE);
            }
            if (mLists.get(position).isSelect) {
                holder.subject.setBackgroundResource(R.drawable.tg2_subject_select);
            } else {
                holder.subject.setBackgroundResource(R.drawable.tg2_subject_normal);
            }
            // A fresh listener is set on each bind so it captures this row's position, not the
            // position the recycled view first showed.
            holder.subject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mLists.get(position).isSelect) {
                        // The current subject's entry cannot be deselected, so once preselected it
                        // stays in the selection.
                        if (mLists.get(position).SubjectId == ExamApplication.getSubjectID()) {
                            //当前科目不可以取消选择
                            ToastUtils.showToast(mContext, "当前科目为必选项", 1000);
                        } else {
                            mLists.get(position).isSelect = false;
                            // notifyDataSetChanged redraws the backgrounds and showPrice
                            // recomputes the totals, keeping both in step with the flag.
                            notifyDataSetChanged();
                            showPrice();
                        }
                    } else {
                        mLists.get(position).isSelect = true;
                        notifyDataSetChanged();
                        showPrice();
                    }

                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView subject;
            View top;
            View bottom;
        }
    }

    /**
     * Sums SellPrice and CouponPrice over the selected entries. With a coupon, the payable price
     * is their difference, the struck-through price is the full sum, and the saving is cast to
     * int, which truncates. For example, SellPrice 99.9 and 49.9 with coupons 10 and 5.5 give
     * 134.30, ¥149.80 and a saving of 15. Without a coupon, only the full sum is shown, in price2.
     */
    private void showPrice() {
        double SellPrice = 0;
        double conponprice = 0;//优惠价格
        for (int i = 0; i < mLists.size(); i++) {
            if (mLists.get(i).isSelect) {
                SellPrice += mLists.get(i).SellPrice;
                conponprice += mLists.get(i).CouponPrice;
            }
        }

        if (isGetCoupon) {
            info_layout.setVisibility(View.VISIBLE);
            no_youhuiquan_layout.setVisibility(View.GONE);
            DecimalFormat df = new DecimalFormat("0.00");
            String p = df.format(SellPrice-conponprice);
            price.setText("" + p);
            line_price.setText("¥" + df.format(SellPrice));
            jian_price_info.setText("已使用：专属优惠券减" + (int) conponprice + "元");
        } else {
            info_layout.setVisibility(View.GONE);
            no_youhuiquan_layout.setVisibility(View.VISIBLE);
            DecimalFormat df = new DecimalFormat("0.00");
            String p = df.format(SellPrice);
            price2.setText("" + p);
        }

    }
}
