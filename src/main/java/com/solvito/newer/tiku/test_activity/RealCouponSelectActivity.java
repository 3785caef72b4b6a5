/*
 * Lists the user's coupons for a pending order and hands the chosen one back to the caller as an
 * activity result. onCreate reads the order context from the launching intent. RealCouponRunnable
 * then fetches the coupons on a worker thread and posts them to mHander, which fills mList on the
 * main thread for RealCouponAdpter to draw. Tapping a usable coupon, or the cancel view, sets
 * RESULT_OK with price and ID strings and finishes. The title-bar button opens CouponDialog to
 * redeem a code, and a successful redemption refetches the list. On an empty list, the add view
 * loads head-master contact info through HeadMasterRunnable and offers to copy it and open WeChat
 * or QQ.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.RealCouponInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callers read the result extras "realCouponPrice" and "realCouponID", both as strings; the cancel
 * view sends "0" for each.
 */
public class RealCouponSelectActivity extends BaseActivity implements OnClickListener
{
	/**
	 * Only changed inside mHander on the main thread, and always in place, so the adapter keeps
	 * reading this same list object.
	 */
	private List<RealCouponInfo> mList;
	private MyPullToRefreshListView mMyPullToRefreshListView;
	private RealCouponAdpter mRealCouponAdpter;
	private MyDialog mMyDialog;
	/**
	 * Read from the "type" extra; getUrl picks the coupon query template by it.
	 */
	private int type = -1;// 1 试卷, 2 章节, 其他为课程
	/**
	 * Together with type, selects the number that getUrl passes to the paper or chapter URL
	 * template.
	 */
	private int mItemType = -1;//条目类型
	/**
	 * Passed as the first format argument to the paper and chapter URL templates.
	 */
	private String mOrderPrice = "";//订单价格
	/**
	 * Written by HeadMasterRunnable on a worker thread and read on the main thread; a nonzero
	 * masterId shows the add-contact row when the coupon list is empty.
	 */
	private HeadMasterInfo mHeadMasterInfo;
	/**
	 * ID of the coupon the caller already chose, or -1 when the extra is absent;
	 * initSelectRealCoupon marks the matching entry.
	 */
	private int mSeletRealCouponID;
	private TextView text_add_teacher;
	private LinearLayout lin_empty;
	private LinearLayout lin_add_wexin;
	private LinearLayout lin_footView;
	private TextView tv_add_weixin;
	private TextView tv_empty_state;
	private TextView tv_cancel_roupon;
	private TextView tv_shadow;
	private View footView;
	/**
	 * Format argument for the VIP coupon URL; it stays null when the launching intent has no
	 * "webcastCourseIds" extra.
	 */
	private String webcastCourseIds; //课程
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_realcoupon);
		// Must run before initData, which uses mMyPullToRefreshListView and footView bound here.
		findViewById();
		initData();
		onRefreshScrollViewListener();
	}

	/**
	 * Binds views, sets the title and the redeem button, and builds the footer with the help and
	 * invalid-coupon links.
	 */
	private void findViewById()
	{
		setTitle("优惠券");
		mMyPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.list);
		getbtn_right().setText("兑换");
		getbtn_right().setVisibility(View.VISIBLE);
		getbtn_right().setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				showGetCouponDialog();
			}
		});
		// Inflated without a parent; initData attaches it as the list footer.
		footView = LayoutInflater.from(RealCouponSelectActivity.this).inflate(R.layout.adpter_real_coupon_footview, null);
		TextView tv_coupon_info = (TextView) footView.findViewById(R.id.tv_coupon_info);
		TextView tv_coupon_unuse = (TextView) footView.findViewById(R.id.tv_coupon_unuse);
		lin_footView = (LinearLayout) footView.findViewById(R.id.lin_footView);
		// Stays hidden until a non-empty coupon list arrives in mHander.
		lin_footView.setVisibility(View.GONE);
		tv_coupon_info.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				bundle.putString("Type", "Coupon");
				// The help page URL is chosen by Utils.getPackageName1(); for any other value no
				// "Url" is put into the bundle.
				if("wantiku".equals(Utils.getPackageName1())){
					bundle.putString("Url", "http://www.coupon-help.example/app/a-youhui.html");
				}else if("wannengku".equals(Utils.getPackageName1())){
					bundle.putString("Url", "http://www.coupon-help.example/app/b-youhui.html");
				}else if("kaoshiba".equals(Utils.getPackageName1())){
					bundle.putString("Url", "http://www.coupon-help.example/app/c-youhui.html");
				}
				IntentUtil.startWebViewActivity(RealCouponSelectActivity.this, bundle);
			}
		});
		tv_coupon_unuse.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(RealCouponSelectActivity.this, InvalidCouponActivity.class);
				startActivity(intent);
				// 添加动画
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			}
		});
		text_add_teacher = (TextView) findViewById(R.id.text_add_teacher);
		lin_empty = (LinearLayout) findViewById(R.id.lin_empty);
		lin_add_wexin = (LinearLayout) findViewById(R.id.lin_add_wexin);
		tv_add_weixin = (TextView) findViewById(R.id.tv_add_weixin);
		
		tv_empty_state = (TextView) findViewById(R.id.tv_empty_state);
		tv_cancel_roupon = (TextView) findViewById(R.id.tv_cancel_roupon);
		tv_shadow = (TextView) findViewById(R.id.tv_shadow);
		
		// Both views are handled by the activity's own onClick switch.
		tv_cancel_roupon.setOnClickListener(this);
		tv_add_weixin.setOnClickListener(this);
	}
	
	
	/**
	 * @功能描述 : 下拉刷新
	 */
	private void onRefreshScrollViewListener()
	{
		// 下拉刷新
		mMyPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ColorListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView)
			{
				// A pull-down reruns the full fetch; mHander calls onRefreshComplete on both
				// success and failure to stop the spinner.
				Utils.executeTask(new RealCouponRunnable());
			}

			// Pulling up has no action, since the whole list arrives in one response.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView)
			{
				
			}
		});
	}
	
	/**
	 * Reads the order context from the intent, wires the adapter and footer, then shows the
	 * loading dialog and starts the first fetch; mHander dismisses the dialog.
	 */
	private void initData()
	{
		if(getIntent().hasExtra("type")){
			type = getIntent().getIntExtra("type", -1);
		}
		if(getIntent().hasExtra("ItemType")){
			mItemType = getIntent().getIntExtra("ItemType", -1);
		}
		if(getIntent().hasExtra("OrderPrice")){
			mOrderPrice = getIntent().getStringExtra("OrderPrice");
		}
		// Read without a hasExtra check, because the -1 default gives the same result as a missing
		// extra.
		mSeletRealCouponID = getIntent().getIntExtra("RealCouponID", -1);
		if(getIntent().hasExtra("webcastCourseIds")){
			webcastCourseIds = getIntent().getStringExtra("webcastCourseIds");
		}
		mList = new ArrayList<RealCouponInfo>();
		mRealCouponAdpter = new RealCouponAdpter();
		mMyPullToRefreshListView.setAdapter(mRealCouponAdpter);
		mMyPullToRefreshListView.getRefreshableView().addFooterView(footView);
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip("正在加载,请稍后...");
		mMyDialog.show();
		Utils.executeTask(new RealCouponRunnable());
	}
	
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * touch views that the worker runnables cannot.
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
				mMyDialog.dismiss();
				lin_empty.setVisibility(View.GONE);
				List<RealCouponInfo> listCache = (List<RealCouponInfo>) msg.obj;
				// An empty or null result shows the empty state, and the add-contact row appears
				// only if head-master info with a nonzero masterId was loaded earlier.
				if(listCache == null || listCache.size() == 0){
					lin_empty.setVisibility(View.VISIBLE);
					tv_cancel_roupon.setVisibility(View.GONE);
					tv_shadow.setVisibility(View.GONE);
					tv_empty_state.setText("没有优惠券哦~");
					if(mHeadMasterInfo != null && mHeadMasterInfo.masterId != 0){
						lin_add_wexin.setVisibility(View.VISIBLE);
					}else{
						lin_add_wexin.setVisibility(View.GONE);
					}
					
				}else{
					// The list is refilled in place rather than replaced, because the adapter
					// reads mList directly.
					mList.clear();
					mList.addAll(listCache);
					lin_footView.setVisibility(View.VISIBLE);
					tv_cancel_roupon.setVisibility(View.VISIBLE);
					tv_shadow.setVisibility(View.VISIBLE);
					// Runs before notifyDataSetChanged so the check mark on the previously chosen
					// coupon shows in this redraw.
					initSelectRealCoupon();
					mRealCouponAdpter.notifyDataSetChanged();
				}
				break;
			case Failed:
				mMyDialog.dismiss();
				mMyPullToRefreshListView.onRefreshComplete();
				// An earlier loaded list is kept on failure; the error text appears only when
				// nothing has loaded yet.
				if(mList.size() == 0){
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
	 * The two message codes only need to be distinct; they are matched in mHander.
	 */
	private static final int Sucess = 0x0111;
	private static final int Failed = 0x0222;
	
	/**
	 * Runs on a worker thread through Utils.executeTask and posts either Sucess with the parsed
	 * list or Failed to mHander.
	 */
	class RealCouponRunnable implements Runnable
	{

		@Override
		public void run()
		{
			String url = getUrl();
			try
			{
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("RealCoupon", "content = " + content);
				JSONObject jsonObject = new JSONObject(content);
				// "S" equal to 1 marks success. A missing "Data" or list makes
				// optJSONObject/optJSONArray return null, and the exception that follows is caught
				// below and reported as Failed.
				if (jsonObject.optInt("S") == 1)
				{
					JSONObject jsonData = jsonObject.optJSONObject("Data");
					List<RealCouponInfo> listCache = new ArrayList<RealCouponInfo>();
					JSONArray AvailableList = jsonData.optJSONArray("AvailableList");
					for (int i = 0; i < AvailableList.length(); i++)
					{
						JSONObject jsonObjectChild = AvailableList.getJSONObject(i);
						RealCouponInfo realCouponInfo = new RealCouponInfo();
						// Only the first available coupon gets couponState 1, so the adapter draws
						// the "可用优惠券" header above that row alone.
						if(i == 0){
							realCouponInfo.couponState = 1;
						}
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
					// Unavailable coupons are appended after the available ones, so the list shows
					// usable coupons first.
					JSONArray UnAvailableList = jsonData.optJSONArray("UnAvailableList");
					for (int i = 0; i < UnAvailableList.length(); i++)
					{
						JSONObject UnAvailableChild = UnAvailableList.getJSONObject(i);
						RealCouponInfo realCouponInfo = new RealCouponInfo();
						// The first unavailable coupon gets couponState 0, which makes the adapter
						// draw the "不可用优惠券" header above it.
						if(i == 0){
							realCouponInfo.couponState = 0;
						}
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
						// Makes the adapter grey out the row and refuse taps on it.
						realCouponInfo.IsInvalid = true;
						listCache.add(realCouponInfo);
					}
					Message msg = new Message();
					msg.what = Sucess;
					// The list travels as msg.obj, and mHander casts it back.
					msg.obj = listCache;
					mHander.sendMessage(msg);
				}else
				{
					mHander.sendEmptyMessage(Failed);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				mHander.sendEmptyMessage(Failed);
			}
		}

		/**
		 * Starts from the VIP template. Type 1 uses the paper template with mOrderPrice and a code
		 * per item type: 0→"8", 2→"4", 3→"2", 4→"1", 5→"16". Type 2 uses the chapter template:
		 * item type 1→"1", 2→"2". For example, type 1, item type 3 and price "30" formats the
		 * paper template with "30" and "2". Other item types keep the VIP URL.
		 */
		String getUrl()
		{
			String url = String.format(getString(R.string.url_GetMyCouponsForVip), webcastCourseIds);
			if (type == 1)
			{
				if(mItemType == 0){
					url = String.format(getString(R.string.url_GetMyCouponsForPaper),mOrderPrice,"8");
				}else if(mItemType == 1){
					
				}else if(mItemType == 2){
					url = String.format(getString(R.string.url_GetMyCouponsForPaper),mOrderPrice,"4");
				}else if(mItemType == 3){
					url = String.format(getString(R.string.url_GetMyCouponsForPaper),mOrderPrice,"2");
				}else if(mItemType == 4){
					url = String.format(getString(R.string.url_GetMyCouponsForPaper),mOrderPrice,"1");
				}else if(mItemType == 5){
					url = String.format(getString(R.string.url_GetMyCouponsForPaper),mOrderPrice,"16");
				}
			} else if (type == 2)
			{
				if(mItemType == 1){
					url = String.format(getString(R.string.url_GetMyCouponsForChapter),mOrderPrice,"1");
				}else if(mItemType == 2){
					url = String.format(getString(R.string.url_GetMyCouponsForChapter),mOrderPrice,"2");
				}
			}else{
				url = String.format(getString(R.string.url_GetMyCouponsForVip), webcastCourseIds);
			}
			return url;
		}
	}
	
	/**
	 * Marks at most one entry, the first whose couponID equals mSeletRealCouponID; the break stops
	 * at that first match.
	 */
	private void initSelectRealCoupon()
	{
		if(mList == null || mList.size() == 0){
			return;
		}
		for(int i = 0;i < mList.size();i++){
			RealCouponInfo realCouponInfo = mList.get(i);
			if(realCouponInfo.couponID == mSeletRealCouponID){
				realCouponInfo.IsSelect = true;
				break;
			}
		}
	}
	
	/**
	 * Draws mList rows; getItem returns the position itself and getItemId always returns 0.
	 */
	class RealCouponAdpter extends BaseAdapter
	{
		
		@Override
		public int getCount()
		{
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
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder = null;
			// Rows are inflated once and reused through the ViewHolder stored as the view's tag.
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(RealCouponSelectActivity.this).inflate(R.layout.adpter_real_coupon_item, null);
				viewHolder.lin_explain_dip = (LinearLayout)convertView.findViewById(R.id.lin_explain_dip);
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
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final RealCouponInfo realCouponInfo = mList.get(position);
			// Every visual property is set on both branches because a recycled row keeps whatever
			// the previous coupon set.
			if(realCouponInfo.IsSelect){
				viewHolder.im_select.setVisibility(View.VISIBLE);
			}else{
				viewHolder.im_select.setVisibility(View.GONE);
			}
			// The expiry hint shows only when exactly one day remains.
			if(realCouponInfo.couponDataSurplus != 1){
				viewHolder.tv_dateout_dip.setVisibility(View.GONE);
			}else{
				viewHolder.tv_dateout_dip.setVisibility(View.VISIBLE);
			}
			viewHolder.tv_coupon_explain.setText(realCouponInfo.couponExplain);
			viewHolder.tv_coupon_date.setText(realCouponInfo.couponData+" "+"到期");
			viewHolder.tv_coupon_name.setText(realCouponInfo.couponName);
			// A MinCost of 0 is labelled as a cash coupon; otherwise, for example, 100 becomes
			// "满100可用".
			if(realCouponInfo.couponFullQuota == 0){
				viewHolder.tv_couponFullQuota.setText("现金劵");
			}else{
				viewHolder.tv_couponFullQuota.setText("满"+realCouponInfo.couponFullQuota+"可用");
			}
			if(realCouponInfo.couponState == -1){
				viewHolder.lin_explain_dip.setVisibility(View.GONE);
			}else if(realCouponInfo.couponState == 1){
				viewHolder.lin_explain_dip.setVisibility(View.VISIBLE);
				viewHolder.tv_explain_dip.setText("可用优惠券");
			}else if(realCouponInfo.couponState == 0){
				viewHolder.lin_explain_dip.setVisibility(View.VISIBLE);
				viewHolder.tv_explain_dip.setText("不可用优惠券");
			}
			
			// Whole-number display when the fraction is under 0.1, for example 20.0 and 20.05 both
			// show "20", while 20.5 shows "20.5".
			if(realCouponInfo.couponPrice-(int)realCouponInfo.couponPrice < 0.1){
				viewHolder.tv_coupon_price.setText(""+(int)realCouponInfo.couponPrice);
			}else{
				viewHolder.tv_coupon_price.setText(""+realCouponInfo.couponPrice);
			}
			viewHolder.tv_use_coupon.setVisibility(View.GONE);
			
			if(realCouponInfo.IsInvalid){
				viewHolder.tv_dateout_dip.setTextColor(Color.parseColor("#cccccc"));
				viewHolder.tv_coupon_name.setTextColor(Color.parseColor("#cccccc"));
				viewHolder.tv_couponFullQuota.setTextColor(Color.parseColor("#cccccc"));
				viewHolder.tv_coupon_price_tip.setTextColor(Color.parseColor("#cccccc"));
				viewHolder.tv_coupon_price.setTextColor(Color.parseColor("#cccccc"));
				viewHolder.tv_coupon_date.setTextColor(Color.parseColor("#cccccc"));
				viewHolder.tv_coupon_explain.setTextColor(Color.parseColor("#cccccc"));
			}else{
				viewHolder.tv_dateout_dip.setTextColor(Color.parseColor("#ff7e00"));
				viewHolder.tv_coupon_price_tip.setTextColor(Color.parseColor("#ff7e00"));
				viewHolder.tv_coupon_price.setTextColor(Color.parseColor("#ff7e00"));
				viewHolder.tv_coupon_name.setTextColor(Color.parseColor("#666666"));
				viewHolder.tv_couponFullQuota.setTextColor(Color.parseColor("#666666"));
				viewHolder.tv_coupon_date.setTextColor(Color.parseColor("#999999"));
				viewHolder.tv_coupon_explain.setTextColor(Color.parseColor("#999999"));
			}
			
			// The listener is reattached on every bind so a recycled row acts on its current
			// coupon, not the one it showed before.
			convertView.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					if(realCouponInfo.IsInvalid){
						MyToast.show(RealCouponSelectActivity.this, "优惠券不可用~", Toast.LENGTH_LONG);
					}else{
						Intent intent = new Intent();
						// Both values are sent as strings built by concatenation, so a price of
						// 20.0 arrives as "20.0".
						intent.putExtra("realCouponPrice", ""+realCouponInfo.couponPrice);
						intent.putExtra("realCouponID", ""+realCouponInfo.couponID);
						RealCouponSelectActivity.this.setResult(RESULT_OK, intent);
						finish();
						overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
					}
				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * Caches a row's child views so getView skips findViewById on reuse.
	 */
	class ViewHolder
	{
		LinearLayout lin_explain_dip;
		ImageView im_select;
		TextView tv_coupon_explain;
		TextView tv_coupon_name;
		TextView tv_coupon_date;
		TextView tv_couponFullQuota;
		TextView tv_coupon_price;
		TextView tv_coupon_price_tip;
		TextView tv_explain_dip;
		TextView tv_use_coupon;
		TextView tv_dateout_dip;
	}
	
	private void showGetCouponDialog(){
		CouponDialog couponDialog = new CouponDialog(RealCouponSelectActivity.this);
		couponDialog.show();
	}
	
	/**
	 * Full-screen, untitled dialog for entering a redemption code; tapping outside it closes it.
	 */
	class CouponDialog extends Dialog implements OnClickListener
	{
		TextView btn_negative;
		TextView btn_positive;
		EditText et_message;
		
		public CouponDialog(Context context)
		{
			super(context, R.style.upgrade_dialog);
			// requestWindowFeature has to come before setContentView, because Android rejects
			// feature requests after content is added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			setContentView(R.layout.new_coupon_dialog);
			setCanceledOnTouchOutside(true);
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
				// Only an exactly empty code is rejected, and the early return also skips hiding
				// the keyboard.
				if(et_message.getText().toString().equals("")){
					
					MyToast.show(RealCouponSelectActivity.this, "请填写兑换码", Toast.LENGTH_LONG);
					return;
				}
				mMyDialog.setTextTip("兑换中,请稍后...");
				Utils.executeTask(new RealCouponReceiveRunnable(et_message.getText().toString()));
				dismiss();
				break;
			default:
				break;
			}
			// Hides the keyboard after Cancel or a submitted code.
			hideFullSoftWindow(et_message);
		}
		
	}
	
	/**
	 * Hides the soft keyboard using the window token of the given field.
	 */
	public void hideFullSoftWindow(EditText editText){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow( editText.getWindowToken(), 
	            0);
	}
	
	/**
	 * Sends the redemption request on a worker thread. Every outcome is reported through
	 * runOnUiThread because toasts and the follow-up fetch start from the main thread.
	 */
	class RealCouponReceiveRunnable implements Runnable{
		String realCouponCode;
		public RealCouponReceiveRunnable(String realCouponCode)
		{
			super();
			this.realCouponCode = realCouponCode;
		}

		@Override
		public void run()
		{
			String url = String.format(getString(R.string.url_ExchangeCoupon), realCouponCode);
			try
			{
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				final JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.optInt("S") == 1)
				{
					RealCouponSelectActivity.this.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							MyToast.show(RealCouponSelectActivity.this, "恭喜，兑换成功~", Toast.LENGTH_LONG);
							// Refetching after success makes the newly redeemed coupon appear
							// through the normal mHander path.
							Utils.executeTask(new RealCouponRunnable());
						}
					});
				}else
				{
					RealCouponSelectActivity.this.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// On a non-success "S", the server's "Msg" text is shown as given.
							MyToast.show(RealCouponSelectActivity.this, jsonObject.optString("Msg"), Toast.LENGTH_LONG);
						}
					});
				}
			}catch (final Exception e)
			{
				e.printStackTrace();
				RealCouponSelectActivity.this.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						MyToast.show(RealCouponSelectActivity.this, "检查你的网络,兑换失败~", Toast.LENGTH_LONG);
					}
				});
			}
			
		}
		
	}
	
	/**
	 * Reached only from HeadMasterRunnable with a non-null mHeadMasterInfo. It records a count
	 * with 1, copies the weChat field to the clipboard in both branches, and then picks a WeChat
	 * dialog when QQOrWeChat is 0 and a QQ dialog otherwise.
	 */
	private void showWeiXinDialog(){
		Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 1));
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);// 剪贴板
		cm.setText(mHeadMasterInfo.weChat);
		if(mHeadMasterInfo.QQOrWeChat == 0){
			DialogUtils dialogUtils = new DialogUtils(RealCouponSelectActivity.this, 2, "已经成功复制“"+mHeadMasterInfo.masterName + "“的微信号啦！快去打开微信，加个好友吧！"+mHeadMasterInfo.masterName+"有问必答~", "好棒啊", 
					new String[]{"加过了","打开微信"}, true, new OnDialogListener()
			{
				@Override
				public void onRightButton()
				{
					IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
					api.registerApp(Keys.APP_ID);
					// The installed WeChat's reported API level is compared with a fixed
					// threshold; below it, the user is asked to check the install.
					boolean isPaySupported  = api.getWXAppSupportAPI() >= 0x22000001;
					if(!isPaySupported){
						MyToast.show(RealCouponSelectActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
					}else{
						MobclickAgent.onEvent(RealCouponSelectActivity.this, "V4_open_wexin");
						// A second count call with 2 is recorded only when WeChat is actually
						// opened.
						Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
						Intent intent = new Intent();
						// Launches WeChat's launcher activity by explicit component;
						// FLAG_ACTIVITY_NEW_TASK starts it in its own task.
						ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
						intent.setAction(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setComponent(cmp);
						startActivity(intent);
					}
					
				}
			});
			dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
			dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
		}else{
			DialogUtils dialogUtils = new DialogUtils(RealCouponSelectActivity.this, 2, "已经成功复制“"+mHeadMasterInfo.masterName + "“的QQ群啦！快去打开QQ，加入QQ群吧！"+mHeadMasterInfo.masterName+"有问必答~", "好棒啊", 
					new String[]{"加过了","打开QQ"}, true, new OnDialogListener()
			{
				@Override
				public void onRightButton()
				{
					if(!Utils.isQQClientAvailable(RealCouponSelectActivity.this)){
						MyToast.show(RealCouponSelectActivity.this, "检查是否安装QQ", Toast.LENGTH_LONG);
					}else{
						// Opens QQ's start screen by explicit component once
						// Utils.isQQClientAvailable confirms it is installed.
						ComponentName componet = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
						Intent intent = new Intent();
						intent.setComponent(componet);
						intent.setAction(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
					
				}
			});
			dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
			dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
		}
		
	}
	
	/**
	 * Fetches head-master info with "2" as the format argument on a worker thread. It then
	 * dismisses the loader on the main thread and shows either the contact dialog or the QR-code
	 * dialog.
	 */
	class HeadMasterRunnable implements Runnable
	{
		
		@Override
		public void run()
		{
			String url = String.format(getString(R.string.url_HeadMaster_masterType), "2");
			Log.v("HeadMaster", "url = " + url);
			try
			{
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("HeadMaster", "content = " + content);
				// The parsed result is stored in the shared field, which mHander also reads to
				// decide whether to show the add-contact row.
				mHeadMasterInfo = HeadMasterParser.parse(content);
				RealCouponSelectActivity.this.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (null != mMyDialog)
						{
							mMyDialog.dismiss();
						}
						// A blank name, or the literal text "null", is treated as no contact, and
						// the QR-code dialog is shown instead.
						if(mHeadMasterInfo != null && !TextUtils.isEmpty(mHeadMasterInfo.masterName) && 
								!"null".equals(mHeadMasterInfo.masterName)){
							showWeiXinDialog();
						}else{
							new HeadMasterQrCodeDialog(RealCouponSelectActivity.this).show();
						}
					}
				});
			} catch (Exception e)
			{
				// 对话框只能在主线程操作
				RealCouponSelectActivity.this.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (null != mMyDialog)
						{
							mMyDialog.dismiss();
						}
						
						// Any fetch or parse exception also falls back to the QR-code dialog after
						// dismissing the loader.
						new HeadMasterQrCodeDialog(RealCouponSelectActivity.this).show();
					}
				});
			}
			
		}
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_cancel_roupon:
			Intent intent = new Intent();
			// "0" for both price and ID tells the caller that no coupon is applied.
			intent.putExtra("realCouponPrice", "0");
			intent.putExtra("realCouponID", "0");
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
			break;
		case R.id.tv_add_weixin:
			// The loader is shown before the fetch starts, and HeadMasterRunnable dismisses it on
			// both the success and exception paths.
			mMyDialog.setTextTip("加载中");
			mMyDialog.show();
			Utils.executeTask(new HeadMasterRunnable());
			break;
		default:
			break;
		}
	}
	
}
