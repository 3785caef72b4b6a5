/*
 * Shows the user's invalid coupons in a pull-to-refresh list. onCreate binds the views, builds an
 * empty list and adapter, shows a loading dialog and starts RealCouponRunnable, which downloads
 * and parses the coupon JSON. The runnable never touches views: it reports to mHander with a
 * Sucess message carrying the parsed list, or with a Failed message. handleMessage then swaps the
 * list into mList, refreshes the adapter or shows the empty-state panel, and ends the refresh
 * animation. Pulling down repeats the same fetch.
 */
package com.solvito.newer.tiku.test_activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.RealCouponInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvalidCouponActivity extends BaseActivity {

	private LinearLayout lin_add_wexin;
	private TextView tv_add_weixin;
	private MyPullToRefreshListView mMyPullToRefreshListView;
	private RealCouponAdpter mRealCouponAdpter;
	private List<RealCouponInfo> mList;
	private MyDialog mMyDialog;

	/**
	 * These are compile-time constants (final with constant initializers), which is what lets
	 * handleMessage use them as switch labels. They are the only message codes it acts on.
	 */
	private final int Sucess = 0x111;
	private final int Failed = 0x222;

	private View footView;
	private LinearLayout lin_footView;
	private LinearLayout lin_empty;
	private TextView tv_empty_state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_realcoupon);
		// This order matters. initData reads mMyPullToRefreshListView and footView, and
		// onRefreshScrollViewListener needs the list view, so the views must be looked up first.
		findViewById();
		initData();
		onRefreshScrollViewListener();
	}

	private void findViewById() {
		setTitle("无效优惠券");
		mMyPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.list);
		// The footer is inflated without a parent and added under the list in initData.
		footView = LayoutInflater.from(this).inflate(
				R.layout.adpter_real_coupon_footview, null);
		lin_footView = (LinearLayout) footView.findViewById(R.id.lin_footView);
		// The footer stays hidden until a fetch returns at least one coupon. Inside it, the
		// coupon-info block is hidden and only the explanation block is shown.
		lin_footView.setVisibility(View.GONE);
		footView.findViewById(R.id.lin_conpon_info)
				.setVisibility(View.GONE);
		footView.findViewById(R.id.lin_explain_dip).setVisibility(
				View.VISIBLE);

		lin_empty = (LinearLayout) findViewById(R.id.lin_empty);
		lin_add_wexin = (LinearLayout) findViewById(R.id.lin_add_wexin);
		tv_add_weixin = (TextView) findViewById(R.id.tv_add_weixin);
		tv_empty_state = (TextView) findViewById(R.id.tv_empty_state);
	}

	/*
	 * 设置刷新的监听器
	 */
	private void onRefreshScrollViewListener() {
		// Pull-down starts a new RealCouponRunnable, and its result comes back through mHander
		// like the first load. Pull-up is left empty, so there is no paging.
		mMyPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						Utils.executeTask(new RealCouponRunnable());
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {

					}
				});
	}

	private void initData() {
		// mList must exist before the adapter is attached, because getCount reads mList.size(). It
		// stays empty until handleMessage fills it.
		mList = new ArrayList<RealCouponInfo>();
		mRealCouponAdpter = new RealCouponAdpter();
		mMyPullToRefreshListView.setAdapter(mRealCouponAdpter);
		mMyPullToRefreshListView.getRefreshableView().addFooterView(footView);
		// The dialog shown here is dismissed in both the Sucess and Failed branches of
		// handleMessage.
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip("正在加载,请稍后...");
		mMyDialog.show();
		Utils.executeTask(new RealCouponRunnable());
	}

	class ViewHolder {
		public LinearLayout lin_explain_dip;
		public TextView tv_coupon_price_tip;
		public TextView tv_coupon_price;
		public TextView tv_coupon_explain;
		public TextView tv_use_coupon;
		public TextView tv_couponFullQuota;
		public TextView tv_coupon_date;
		public TextView tv_coupon_name;
		public TextView tv_dateout_dip;
		public TextView tv_explain_dip;
		public ImageView im_coupon_life;
		public ImageView im_select;

	}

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// This is the view-holder pattern. A fresh row looks up its children once and stores
			// them with setTag, and a recycled convertView gets them back through getTag. Every
			// field is then rewritten below, so nothing from the row's earlier coupon remains
			// visible.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(InvalidCouponActivity.this)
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
				viewHolder.im_coupon_life = (ImageView) convertView
						.findViewById(R.id.im_coupon_life);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final RealCouponInfo realCouponInfo = mList.get(position);
			if (realCouponInfo.IsSelect) {
				viewHolder.im_select.setVisibility(View.VISIBLE);
			} else {
				viewHolder.im_select.setVisibility(View.GONE);
			}
			// The expiry hint appears only when exactly one day is left. For example,
			// RemainingDays 1 shows it, while 0 or 3 hide it.
			if (realCouponInfo.couponDataSurplus != 1) {
				viewHolder.tv_dateout_dip.setVisibility(View.GONE);
			} else {
				viewHolder.tv_dateout_dip.setVisibility(View.VISIBLE);
			}
			viewHolder.tv_coupon_explain.setText(realCouponInfo.couponExplain);
			viewHolder.tv_coupon_date.setText(realCouponInfo.couponData
					+ " 到期");
			viewHolder.tv_coupon_name.setText(realCouponInfo.couponName);
			// A quota of 0 is labelled as a cash coupon. Otherwise the quota is shown as the
			// minimum spend, so 100 gives "满100可用".
			if (realCouponInfo.couponFullQuota == 0) {
				viewHolder.tv_couponFullQuota.setText("现金劵");
			} else {
				viewHolder.tv_couponFullQuota.setText("满"
						+ realCouponInfo.couponFullQuota + "可用");
			}
			viewHolder.lin_explain_dip.setVisibility(View.GONE);
			// The fractional part decides the format. 5.0 and 5.05 have fractions below 0.1, so
			// they show as "5". 5.5 keeps its decimals and shows as "5.5".
			if ((realCouponInfo.couponPrice - ((int) realCouponInfo.couponPrice)) < 0.1) {
				viewHolder.tv_coupon_price.setText(""
						+ (int) realCouponInfo.couponPrice);
			} else {
				viewHolder.tv_coupon_price.setText("" + realCouponInfo.couponPrice);
			}
			viewHolder.im_coupon_life.setVisibility(View.VISIBLE);
			// CouponStatus 1 selects the used stamp and 2 the expired stamp. For any other value
			// no image is set here.
			if (realCouponInfo.couponLife == 1){
				viewHolder.im_coupon_life.setImageResource(R.drawable.coupon_used);
			}else if (realCouponInfo.couponLife == 2){
				viewHolder.im_coupon_life.setImageResource(R.drawable.coupon_outdated);
			}
			// Every row is drawn in grey and its use button is hidden, whatever the coupon's data.
			viewHolder.tv_dateout_dip.setTextColor(Color.parseColor("#cccccc"));
			viewHolder.tv_coupon_name.setTextColor(Color.parseColor("#cccccc"));
			viewHolder.tv_couponFullQuota.setTextColor(Color
					.parseColor("#cccccc"));
			viewHolder.tv_coupon_price_tip.setTextColor(Color
					.parseColor("#cccccc"));
			viewHolder.tv_coupon_price.setTextColor(Color.parseColor("#cccccc"));
			viewHolder.tv_coupon_date.setTextColor(Color.parseColor("#cccccc"));
			viewHolder.tv_coupon_explain.setTextColor(Color
					.parseColor("#cccccc"));
			viewHolder.tv_use_coupon.setVisibility(View.GONE);

			return convertView;
		}
	}

	class RealCouponRunnable implements Runnable {

		@Override
		public void run() {
			// The URL comes from a string resource with one format slot, filled with "0".
			String url = String.format(getString(R.string.url_GetMyCoupons), "0");
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("RealCoupon", "content = " + content);
				JSONObject jsonObject = new JSONObject(content);
				// optInt returns 0 when "S" is missing, so only an explicit 1 counts as success.
				// Any other value sends Failed.
				if (jsonObject.optInt("S") == 1) {
					// If "Data" is absent, optJSONArray returns null and the length call throws.
					// The catch below then reports Failed.
					JSONArray jsonArray = jsonObject.optJSONArray("Data");
					List<RealCouponInfo> listCache = new ArrayList<RealCouponInfo>();
					// Each array entry is mapped field by field into a new RealCouponInfo. The opt
					// getters supply 0, NaN or an empty string for missing keys instead of
					// throwing.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObjectChild = jsonArray
								.getJSONObject(i);
						RealCouponInfo realCouponInfo = new RealCouponInfo();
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
						realCouponInfo.couponLife = jsonObjectChild.optInt("CouponStatus");
						listCache.add(realCouponInfo);
					}
					// The whole parsed list goes out in one message, so mList is only ever changed
					// inside handleMessage.
					Message msg = new Message();
					msg.what = InvalidCouponActivity.this.Sucess;
					msg.obj = listCache;
					mHander.sendMessage(msg);
				} else {
					mHander.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHander.sendEmptyMessage(Failed);
			}
		}
	}

	/**
	 * The Handler is built while the activity is constructed, so it delivers on that thread's
	 * looper, and handleMessage can update views there.
	 */
	private Handler mHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Sucess:
				// The refresh animation is stopped in both branches so that a pull-down never
				// stays spinning.
				mMyPullToRefreshListView.onRefreshComplete();
				mMyDialog.dismiss();
				lin_empty.setVisibility(View.GONE);
				List<RealCouponInfo> listCache = (List<RealCouponInfo>) msg.obj;
				// A non-empty result replaces mList completely and shows the footer. A null or
				// empty result shows the empty panel with the no-invalid-coupons text instead.
				if (listCache != null && listCache.size() != 0) {
					lin_footView.setVisibility(View.VISIBLE);
					mList.clear();
					mList.addAll(listCache);
					mRealCouponAdpter.notifyDataSetChanged();
				} else {
					lin_empty.setVisibility(View.VISIBLE);
					tv_empty_state.setText("没有无效优惠券哦~");
				}
				break;
			case Failed:
				mMyDialog.dismiss();
				mMyPullToRefreshListView.onRefreshComplete();
				// On failure, rows already in the list stay visible. The network-error panel
				// appears only when nothing has been loaded yet.
				if (mList.size() == 0) {
					lin_empty.setVisibility(View.VISIBLE);
					tv_empty_state.setText("网络加载失败，请检测你的网络~");
				}
				break;
			default:
				break;
			}

		}
	};

}
