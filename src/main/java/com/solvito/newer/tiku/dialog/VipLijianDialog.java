/*
 * Lists purchased orders and the deductible amount, both read from the global
 * ExamApplication.mVipToastInfo. Touches outside the dialog are ignored, so the close icon is the
 * only way out. initView formats Deduct to one decimal place and hands the Items list to
 * BuyAdapter, which renders each BuyInfo2 into a recycled row. mVipToastInfo and its Items must be
 * populated before construction, because they are read right away.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.BuyInfo2;
import com.solvito.wantiku.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 展示已购订单列表和可抵扣金额
 */
public class VipLijianDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private ImageView close;
    /**
     * Refers to the same list object held by mVipToastInfo. The adapter reads it on every call, so
     * rows reflect whatever that list holds when the ListView asks.
     */
    private ArrayList<BuyInfo2> mList;
    private ListView mListview;
    private BuyAdapter mAdapter;
    private TextView dixian_tv;

    public VipLijianDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_vip_lijian);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);

        dixian_tv = (TextView) findViewById(R.id.dixian_tv);
        // The pattern keeps at least one integer digit and exactly one decimal, for example 5
        // becomes 5.0 and 12.34 becomes 12.3.
        DecimalFormat dft = new DecimalFormat("0.0");
        dixian_tv.setText(dft.format(ExamApplication.mVipToastInfo.Deduct) + "");

        mList = ExamApplication.mVipToastInfo.Items;
        mListview = (ListView) findViewById(R.id.list);
        mAdapter = new BuyAdapter();
        mListview.setAdapter(mAdapter);
    }

    class BuyAdapter extends BaseAdapter {

        public BuyAdapter() {
            super();
        }

        @Override
        public int getCount() {
            // Items must not be null; the count is the shared list's size, and an empty list shows
            // no rows.
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, since BuyInfo2 supplies no id of its own
            // here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row inflates the item layout once and caches its four text views in the tag.
            // Recycled rows fetch them from the tag instead of searching the view tree again.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.vip_lijian_dialog_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView
                        .findViewById(R.id.title);
                viewHolder.price = (TextView) convertView
                        .findViewById(R.id.price);
                viewHolder.orderno = (TextView) convertView
                        .findViewById(R.id.orderno);
                viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.title.setText(mList.get(position).title);
            // Appending an empty string turns price into text, so the CharSequence overload of
            // setText is used. Passing an int directly would be treated as a resource id.
            viewHolder.price.setText(mList.get(position).price + "");
            viewHolder.orderno.setText(mList.get(position).orderNo);
            viewHolder.time.setText(mList.get(position).time);

            return convertView;
        }

        class ViewHolder {
            TextView title;
            TextView price;
            TextView orderno;
            TextView time;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Dismissing is the only exit, because outside touches were disabled in the
            // constructor.
            case R.id.close:
                dismiss();
                break;

            default:
                break;
        }
    }

}
