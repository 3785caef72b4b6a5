/*
 * Shows the user's orders as a vertical list. onCreate sets the layout, records an analytics event
 * and calls initView. initView attaches an adapter over the shared mOrderInfos list, shows a
 * loading dialog and starts GetOrderRunnable on a worker thread. The runnable downloads and parses
 * the order JSON and posts SUCCESS with the parsed list, or FAILED, to mHandler. mHandler runs on
 * the main thread: it dismisses the dialog and either appends the orders and refreshes the list,
 * or shows the empty layout. Each order row holds a nested MyListView whose rows come from an
 * ItemAdapter.
 */
package com.solvito.newer.tiku.test_activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.view.MyListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.OrderInfo;
import com.solvito.tiku.info.OrderItemInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderActivity extends BaseActivity{
	@InjectView(R.id.recycler_view)
	RecyclerView mRecyclerView;
	@InjectView(R.id.null_layout)
	RelativeLayout mNullLayout;
	private RecyclerAdapter mAdapter;
	private LinearLayoutManager mLayoutManager;
	/**
	 * The list itself is shared with mAdapter, so adding to it and then notifying the adapter is
	 * what shows the new rows. In the shown code it is only filled in handleMessage.
	 */
	private List<OrderInfo> mOrderInfos;
	private MyDialog mMydialog;
	/**
	 * Values of Message.what, sent from GetOrderRunnable and switched on in mHandler.
	 */
	private static final int SUCCESS = 1;
	private static final int FAILED = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_order);
		setTitle("我的订单");
		MobclickAgent.onEvent(OrderActivity.this, "my_order_pv");
		initView();
	}

	private void initView() {
		mOrderInfos = new ArrayList<OrderInfo>();
		mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mAdapter = new RecyclerAdapter(mOrderInfos);
		mRecyclerView.setAdapter(mAdapter);
		
		mMydialog = new MyDialog(OrderActivity.this, R.style.dialog);
		mMydialog.setTextTip("加载中");
		mMydialog.show();
		// The dialog must be created and shown before the task starts, because both handler
		// branches dismiss it.
		Utils.executeTask(new GetOrderRunnable());
	}

	@Override
	protected void onDestroy() {
		// Drops any SUCCESS or FAILED message still queued, so handleMessage does not touch views
		// after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		mMydialog.dismiss();
		super.onDestroy();
	}

	/**
	 * sdf2 parses the server's timestamp, with its literal 'T' separator. sdf re-formats the
	 * parsed time to the day only. df prints prices with exactly one decimal, so 3 becomes "3.0"
	 * and 12.55 is rounded to one digit.
	 */
	SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	DecimalFormat df = new DecimalFormat("0.0");

	/**
	 * Created as a field while the activity is being built on the main thread, so it is bound to
	 * the main looper. Messages sent from the worker thread are therefore handled where views may
	 * be changed.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				mMydialog.dismiss();
				// msg.obj is the List<OrderInfo> that GetOrderRunnable passed to obtainMessage.
				// Orders are appended, not replaced.
				mOrderInfos.addAll((List<OrderInfo>) msg.obj);
				mRecyclerView.setVisibility(View.VISIBLE);
				mNullLayout.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
				break;

			case FAILED:
				mMydialog.dismiss();
				mRecyclerView.setVisibility(View.GONE);
				mNullLayout.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	
	/**
	 * Runs on a worker thread through Utils.executeTask. It fills a local list that mHandler adds
	 * to mOrderInfos before the adapter is notified.
	 */
	class GetOrderRunnable implements Runnable{

		@Override
		public void run() {
			String url = getString(R.string.url_GetOrderList);
			try {
				HttpDownload download = new HttpDownload(url);
				String str = download.getContent();
				Log.e("orderActivity", "orderActivity"+str);
				// A body that is not valid JSON throws here, and the catch below turns that into
				// FAILED.
				JSONObject jsb = new JSONObject(str);
				// optInt gives 0 when MsgCode is missing, so only an explicit 1 counts as success.
				int msgCode = jsb.optInt("MsgCode");
				if(msgCode == 1){
					JSONArray jsonArray = jsb.optJSONArray("Data");
					List<OrderInfo> orderInfos = new ArrayList<OrderInfo>();
					// If Data is missing, optJSONArray returns null and length() throws. The
					// exception is caught and reported as FAILED.
					for (int i = 0; i < jsonArray.length(); i++) {
						OrderInfo info = new OrderInfo();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						info.OrderNo = jsonObject.optString("OrderNo");
						info.OrderDate = jsonObject.optString("OrderDate");
						// When the key is absent, orderName keeps whatever OrderInfo gives it by
						// default.
						if(jsonObject.has("orderName")){
							info.orderName = jsonObject.optString("orderName");
						}
						info.IsExpire = jsonObject.optBoolean("IsExpire");
						info.TotalOriPrice = jsonObject.optDouble("TotalOriPrice");
						info.TotalPrice = jsonObject.optDouble("TotalPrice");
						info.ItemCount = jsonObject.optInt("ItemCount");
						info.YuanBaoPirce = jsonObject.optDouble("YuanBaoPirce");
						info.CouponPirce = jsonObject.optDouble("CouponPirce");
						info.CashPirce = jsonObject.optDouble("CashPirce");
						info.DisountPrice = jsonObject.optDouble("DisountPrice");
						info.OrderType = jsonObject.optInt("OrderType");
						
						// A missing Items array throws the same way, and a single such order makes
						// the whole load report FAILED.
						JSONArray ja = jsonObject.optJSONArray("Items");
						info.items = new ArrayList<OrderItemInfo>();
						for (int j = 0; j < ja.length(); j++) {
							OrderItemInfo orderItemInfo = new OrderItemInfo();
							JSONObject jobj = ja.getJSONObject(j);
							orderItemInfo.Duration = jobj.optString("Duration");
							orderItemInfo.IsChapter = jobj.optBoolean("IsChapter");
							orderItemInfo.OrderName = jobj.optString("OrderName");
							orderItemInfo.OriPrice = jobj.optDouble("OriPrice");
							info.items.add(orderItemInfo);
						}
						orderInfos.add(info);
					}
					// An empty order list is treated like a failure, so the empty layout is shown
					// instead of an empty list.
					if (orderInfos.size() > 0) {
						mHandler.obtainMessage(SUCCESS, orderInfos).sendToTarget();
					}else {
						mHandler.sendEmptyMessage(FAILED);
					}
				}else {
					mHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
			}
		}
	}
	
	public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private List<OrderInfo> list;
		/**
		 * Keeps a reference to the caller's list rather than a copy, so getItemCount reflects
		 * later additions made by mHandler.
		 */
		public RecyclerAdapter(List<OrderInfo> list) {
			this.list = list;
		}
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_order_list_item, parent, false);
			ViewHolder viewHolder = new ViewHolder(view);
			return viewHolder;
		}
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,int position) {
			ViewHolder holder = (ViewHolder) viewHolder;
			final OrderInfo info = list.get(position);
			holder.OrderNo.setText("订单编号："+info.OrderNo);
			// If OrderDate does not match sdf2, the ParseException is printed and the date view is
			// left unchanged.
			try {
				Date date = sdf2.parse(info.OrderDate);
				holder.OrderDate.setText(sdf.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// With no cash part the row shows only the YuanBao amount, for example 5 → "5.0元宝".
			// With both parts it shows their sum plus the YuanBao share, for example cash 12.5 and
			// YuanBao 3 → "15.5(含3.0元宝)". When both are zero it shows "0.0".
			if (info.CashPirce == 0) {
				if (info.YuanBaoPirce == 0) {
					holder.TotalPrice.setText(df.format(info.CashPirce));
				}else {
					holder.TotalPrice.setText(df.format(info.YuanBaoPirce)+"元宝");
				}
			}else{
				if (info.YuanBaoPirce == 0) {
					holder.TotalPrice.setText(df.format(info.CashPirce));
				}else{
					holder.TotalPrice.setText(df.format(info.CashPirce + info.YuanBaoPirce) + "(含"
							+ df.format(info.YuanBaoPirce) + "元宝)");
				}
			}
			holder.ItemCount.setText("共"+info.ItemCount+"件商品");

			// A fresh ItemAdapter is built on every bind, carrying this order's expiry flag and
			// type so its rows are colored and labelled for the order.
			final ItemAdapter adapter = new ItemAdapter(info.items, info.IsExpire, info.OrderType);
			holder.items.setAdapter(adapter);
			holder.items.setClickable(false);
			holder.items.setPressed(false);
			holder.items.setEnabled(false);
			
			// Both branches set every color and the icon's visibility. A recycled holder may still
			// carry the other state, so each bind must reset it fully.
			if (info.IsExpire) {
				holder.mGuoqiIcon.setVisibility(View.VISIBLE);
				holder.OrderNo.setTextColor(Color.parseColor("#CCCCCC"));
				holder.ItemCount.setTextColor(Color.parseColor("#CCCCCC"));
				holder.TotalPrice.setTextColor(Color.parseColor("#CCCCCC"));
				holder.OrderDate.setTextColor(Color.parseColor("#CCCCCC"));
				holder.TotalPrice_text.setTextColor(Color.parseColor("#CCCCCC"));
			}else {
				holder.mGuoqiIcon.setVisibility(View.GONE);
				holder.OrderNo.setTextColor(Color.parseColor("#999999"));
				holder.OrderDate.setTextColor(Color.parseColor("#999999"));
				holder.ItemCount.setTextColor(Color.parseColor("#999999"));
				holder.TotalPrice.setTextColor(Color.parseColor("#FF7E00"));
				holder.TotalPrice_text.setTextColor(Color.parseColor("#999999"));
			}
		}
		@Override
		public int getItemCount() {
			return list.size();
		}
		class ViewHolder extends RecyclerView.ViewHolder{
			TextView OrderNo;
			TextView OrderDate;
			TextView ItemCount;
			TextView TotalPrice;
			TextView TotalPrice_text;
			ImageView mGuoqiIcon;
			RelativeLayout layout;
			MyListView items;//订单项集合
			public ViewHolder(View itemView) {
				super(itemView);
				OrderNo = (TextView) itemView.findViewById(R.id.OrderNo);
				OrderDate = (TextView) itemView.findViewById(R.id.OrderDate);
				ItemCount = (TextView) itemView.findViewById(R.id.ItemCount);
				TotalPrice = (TextView) itemView.findViewById(R.id.TotalPrice);
				TotalPrice_text = (TextView) itemView.findViewById(R.id.TotalPrice_text);
				mGuoqiIcon = (ImageView) itemView.findViewById(R.id.guoqi_icon);
				layout = (RelativeLayout) itemView.findViewById(R.id.layout);
				items = (MyListView) itemView.findViewById(R.id.items);
			}
		}
	}

	/**
	 * Adapter for one order's items inside the nested MyListView. It reuses row views through the
	 * tag ViewHolder and reads df from the activity.
	 */
	class ItemAdapter extends BaseAdapter {
		ArrayList<OrderItemInfo> mList;
		boolean isExpire;
		int OrderType;
		ItemAdapter(ArrayList<OrderItemInfo> list,boolean isExpire,int OrderType) {
			this.mList = list;
			this.isExpire = isExpire;
			this.OrderType = OrderType;
		}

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
				convertView = getLayoutInflater().inflate(R.layout.new_item_order_item_text1, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final OrderItemInfo info = mList.get(position);
			
			// The duration suffix is dropped when it is "0个月", empty, or the order type is 160.
			// Otherwise the row reads name·duration.
			if("0个月".equals(info.Duration) || TextUtils.isEmpty(info.Duration) || OrderType == 160){
				holder.name.setText(info.OrderName);
			}else{
				holder.name.setText(info.OrderName+"·"+info.Duration);
			}
			
			// Item price uses df, so an OriPrice of 12 prints as "12.0元".
			holder.price.setText(df.format(info.OriPrice) + "元");
			
			// Expired orders gray their item rows to match the row colors set in onBindViewHolder.
			if (isExpire) {
				holder.name.setTextColor(Color.parseColor("#CCCCCC"));
				holder.price.setTextColor(Color.parseColor("#CCCCCC"));
			}else {
				holder.name.setTextColor(Color.parseColor("#666666"));
				holder.price.setTextColor(Color.parseColor("#666666"));
			}
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView price;
		}
	}
}
