/*
 * Shows the details of one order, passed in the intent as the Serializable extra "orderInfo".
 * onCreate reads the order and takes its items as mList, then initView fills the views. When an
 * order is present, initView shows the number, the formatted time, the total and item count, and
 * the price breakdown, with the discount and coupon rows hidden when their amount is zero. With no
 * order it shows only the empty layout. ItemAdapter reads the activity's mList directly.
 */
package com.solvito.newer.tiku.test_activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.InjectView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.view.MyListView;
import com.solvito.tiku.info.OrderInfo;
import com.solvito.tiku.info.OrderItemInfo;
import com.solvito.wantiku.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrderDetailActivity extends BaseActivity {
	
	@InjectView(R.id.scroll_view)
	ScrollView mScrollView;
	@InjectView(R.id.OrderNo)
	TextView OrderNo;
	@InjectView(R.id.OrderDate)
	TextView OrderDate;
	@InjectView(R.id.TotalPrice)
	TextView TotalPrice;
	@InjectView(R.id.items)
	MyListView items;
	@InjectView(R.id.ItemCount)
	TextView ItemCount;
	@InjectView(R.id.price)
	TextView price;
	@InjectView(R.id.dacu_layout)
	RelativeLayout dacu_layout;
	@InjectView(R.id.dacu)
	TextView dacu;
	@InjectView(R.id.coupon_layout)
	RelativeLayout coupon_layout;
	@InjectView(R.id.coupon)
	TextView coupon;
	@InjectView(R.id.zhifu_money)
	TextView zhifu_money;
	@InjectView(R.id.null_layout)
	RelativeLayout mNullLayout;

	DecimalFormat df = new DecimalFormat("0.0");
	private ArrayList<OrderItemInfo> mList;
	OrderInfo orderInfo;
	private ItemAdapter mAdapter;

	SimpleDateFormat sdf2=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	/**
	 * sdf keeps hours and minutes, unlike the day-only format on the list screen.
	 */
	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_order_detail);
		setTitle("订单详情");
		// getExtras() returning null, or a null orderInfo, leaves orderInfo null and mList empty
		// so that initView shows the empty layout.
		Bundle extras = getIntent().getExtras();
		orderInfo = extras != null ? (OrderInfo) extras.getSerializable("orderInfo") : null;
		mList = orderInfo != null ? orderInfo.items : new ArrayList<OrderItemInfo>();
		initView();
	}

	private void initView() {
		// The adapter is attached even when orderInfo is null, where mList is the empty list, so
		// the item list is simply empty.
		mAdapter = new ItemAdapter();
		items.setAdapter(mAdapter);

		if(orderInfo != null){
			mScrollView.setVisibility(View.VISIBLE);
			mNullLayout.setVisibility(View.GONE);
			
			OrderNo.setText("订单编号："+orderInfo.OrderNo);
			//时间格式化
			Log.e("OrderDetailActivity", "orderInfo.OrderDate: "+orderInfo.OrderDate);
			try {
				Log.e("OrderDetailActivity", "orderInfo.OrderDate: "+orderInfo.OrderDate);
				Date date = sdf2.parse(orderInfo.OrderDate);
				OrderDate.setText("下单时间："+sdf.format(date));
				Log.e("OrderDetailActivity", "sdf.format(date): "+sdf.format(date));
			} catch (ParseException e) {
				Log.e("OrderDetailActivity", "e: "+e);
				e.printStackTrace();
			}
			
			// With only YuanBao the amount is concatenated as a raw double, not through df, so 5
			// shows "5.0元宝" and 2.25 shows "2.25元宝". With both parts it shows cash and YuanBao
			// separately, for example "12.5+3.0元宝".
			if(orderInfo.YuanBaoPirce == 0){
				if(orderInfo.CashPirce == 0){
					TotalPrice.setText("0元");
				}else{
					TotalPrice.setText(df.format(orderInfo.CashPirce)+"元");
				}
			}else{
				if(orderInfo.CashPirce == 0){
					TotalPrice.setText(orderInfo.YuanBaoPirce+"元宝");
				}else{
					TotalPrice.setText(df.format(orderInfo.CashPirce)+"+"+df.format(orderInfo.YuanBaoPirce)+"元宝");
				}
			}
			
			ItemCount.setText("共"+orderInfo.ItemCount+"件商品");
			price.setText(df.format(orderInfo.TotalOriPrice));
			// A zero discount hides its whole row. Otherwise the amount is shown with a leading
			// minus, for example 2 → "-2.0".
			if(orderInfo.DisountPrice == 0){
				dacu_layout.setVisibility(View.GONE);
			}else{
				dacu_layout.setVisibility(View.VISIBLE);
				dacu.setText("-"+df.format(orderInfo.DisountPrice));
			}
			
			if(orderInfo.CouponPirce == 0){
				coupon_layout.setVisibility(View.GONE);
			}else{
				coupon_layout.setVisibility(View.VISIBLE);
				coupon.setText("-"+df.format(orderInfo.CouponPirce));
			}
			
			// The paid amount follows exactly the same four cases as TotalPrice above.
			if(orderInfo.YuanBaoPirce == 0){
				if(orderInfo.CashPirce == 0){
					zhifu_money.setText("0元");
				}else{
					zhifu_money.setText(df.format(orderInfo.CashPirce)+"元");
				}
			}else{
				if(orderInfo.CashPirce == 0){
					zhifu_money.setText(orderInfo.YuanBaoPirce+"元宝");
				}else{
					zhifu_money.setText(df.format(orderInfo.CashPirce)+"+"+df.format(orderInfo.YuanBaoPirce)+"元宝");
				}
			}
		}else{
			mScrollView.setVisibility(View.GONE);
			mNullLayout.setVisibility(View.VISIBLE);
		}

	}

	class ItemAdapter extends BaseAdapter {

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

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.new_item_order_item_text, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			OrderItemInfo info = mList.get(position);
			// Unlike the list screen's item rows, the duration is always appended here, even when
			// it is empty.
			holder.name.setText(info.OrderName+"·"+info.Duration);
			holder.price.setText(df.format(info.OriPrice) + "元");

			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView price;
		}
	}
}
