/*
 * Shows the user's coupons in a pull-to-refresh list, lets them redeem a code, and offers a way to
 * reach a head master over WeChat or QQ when the list is empty. Network work is wrapped in
 * Runnables passed to Utils.executeTask. The list fetch reports back through mHander with Sucess
 * or Failed, while the redeem and head-master runnables return to the UI with runOnUiThread. mList
 * is the one backing store: the handler replaces its contents and RealCouponAdpter reads it for
 * every row. onCreate must call findViewById before initData, because initData attaches the header
 * and footer built there and starts the first fetch behind the loading dialog mMyDialog.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.coupon.CouponUtils;
import com.solvito.newer.tiku.coupon.model.Coupon;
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
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealCouponActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Backing list for the adapter; it is changed only inside mHander's Sucess branch, which
	 * clears it and refills it or leaves it empty, then notifies the adapter.
	 */
	private List<RealCouponInfo> mList;
	private MyPullToRefreshListView mMyPullToRefreshListView;
	private View footView;
	private View mHeaderView;
	private LinearLayout lin_footView;

	private LinearLayout lin_empty;
	private TextView text_add_teacher;
	private LinearLayout lin_add_wexin;
	private TextView tv_add_weixin;
	private TextView tv_empty_state;
	/**
	 * Assigned only by HeadMasterRunnable, so until that has run it is null and an empty coupon
	 * list keeps lin_add_wexin hidden.
	 */
	private HeadMasterInfo mHeadMasterInfo;
	/**
	 * Loading dialog shared by the first fetch, the redeem flow and the head-master lookup; each
	 * path changes its tip text and relies on a later callback to dismiss it.
	 */
	private MyDialog mMyDialog;

	/**
	 * What codes RealCouponRunnable posts to mHander; they only need to differ from each other.
	 */
	private final int Sucess = 0X111;
	private final int Failed = 0X222;
	private RealCouponAdpter mRealCouponAdpter;


	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
	 * the main thread, so handleMessage may touch views.
	 */
	private Handler mHander = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Sucess:
					mMyPullToRefreshListView.onRefreshComplete();
					mMyDialog.dismiss();
					lin_empty.setVisibility(View.GONE);
					// Holds the list built by RealCouponRunnable; Failed messages carry no obj,
					// which is why only this branch reads it.
					List<RealCouponInfo> listCache = (List<RealCouponInfo>) msg.obj;
					// An empty or missing result clears mList and the adapter and shows the empty
					// panel.
					if(listCache==null || listCache.size()==0){
						mList.clear();
						mRealCouponAdpter.notifyDataSetChanged();
						lin_empty.setVisibility(View.VISIBLE);
						tv_empty_state.setText("没有优惠券哦~");
						if(mHeadMasterInfo==null || mHeadMasterInfo.masterId==0){
							lin_add_wexin.setVisibility(View.GONE);
						}else{
							lin_add_wexin.setVisibility(View.VISIBLE);
						}
					} else{
						// Replaces rather than appends, so a pull-down refresh never duplicates
						// rows.
						mList.clear();
						mList.addAll(listCache);
						// The header and footer start hidden in findViewById and are shown only
						// once at least one coupon has arrived.
						lin_footView.setVisibility(View.VISIBLE);
						mHeaderView.setVisibility(View.VISIBLE);
						mRealCouponAdpter.notifyDataSetChanged();
					}

                    break;
                case Failed:
					mMyDialog.dismiss();
					mMyPullToRefreshListView.onRefreshComplete();
					// A failed refresh keeps coupons that were already loaded; the network error
					// panel appears only when nothing has been shown yet.
					if(mList.size()==0){
						lin_empty.setVisibility(View.VISIBLE);
						lin_add_wexin.setVisibility(View.GONE);
						tv_empty_state.setText("网络加载失败，请检测你的网络~");
					}
                    break;
            }
        }

    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_realcoupon);
		findViewById();
		initData();

		// Registered after initData, so the first load comes from initData and not from a pull
		// gesture.
		onRefreshScrollViewListener();
	}

	private void findViewById() {
		setTitle("优惠券");
		mMyPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.list);
		getbtn_right().setText("兑换");
		getbtn_right().setVisibility(View.VISIBLE);
		getbtn_right().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showGetCouponDialog();
			}
		});
		// Built here but attached to the list in initData; they must exist before initData runs.
		footView = LayoutInflater.from(this).inflate(R.layout.adpter_real_coupon_footview, null);
		mHeaderView = LayoutInflater.from(this).inflate(R.layout.adpter_real_coupon_headview, null);
		TextView tv_coupon_info = (TextView) mHeaderView.findViewById(R.id.tv_coupon_info);
		TextView tv_coupon_unuse = (TextView) footView.findViewById(R.id.tv_coupon_unuse);
		lin_footView = (LinearLayout) footView.findViewById(R.id.lin_footView);
		lin_footView.setVisibility(View.GONE);
		mHeaderView.setVisibility(View.GONE);
		// 查看券的说明
		tv_coupon_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putString("Type", "Coupon");
				// Utils.getPackageName1() chooses one of three help pages; any other value leaves
				// Url unset, and the web view is opened with only Type in the bundle.
				if("wantiku".equals(Utils.getPackageName1())){
					bundle.putString("Url", "http://www.app.example/app/wtk-youhui.html");
				} else if("wannengku".equals(Utils.getPackageName1())){
					bundle.putString("Url", "http://www.app.example/app/wnk-youhui.html");
				} else if("kaoshiba".equals(Utils.getPackageName1())){
					bundle.putString("Url", "http://www.app.example/app/ksb-youhui.html");
				}
				IntentUtil.startWebViewActivity(RealCouponActivity.this,bundle);
			}
		});
		//查看无效列是
		tv_coupon_unuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(RealCouponActivity.this, InvalidCouponActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			}
		});

		lin_empty = (LinearLayout) findViewById(R.id.lin_empty);
		text_add_teacher = (TextView) findViewById(R.id.text_add_teacher);
		lin_add_wexin = (LinearLayout) findViewById(R.id.lin_add_wexin);
		tv_add_weixin = (TextView) findViewById(R.id.tv_add_weixin);
		tv_empty_state = (TextView) findViewById(R.id.tv_empty_state);
		tv_add_weixin.setOnClickListener(this);
	}

	private void onRefreshScrollViewListener() {
		// 设置滚动监听
		mMyPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ColorListView> refreshView) {
				Utils.executeTask(new RealCouponRunnable());
			}

			// Pull-up does nothing; the whole list arrives in one request.
			public void onPullUpToRefresh(PullToRefreshBase<ColorListView> refreshView) {

			}
		});
	}

	/**
	 * Must run after findViewById, since it adds footView and mHeaderView to the list and uses
	 * mMyPullToRefreshListView.
	 */
	private void initData() {
		mList = new ArrayList<RealCouponInfo>();
		mRealCouponAdpter = new RealCouponAdpter();
		mMyPullToRefreshListView.setAdapter(mRealCouponAdpter);
		mMyPullToRefreshListView.getRefreshableView().addFooterView(footView);
		mMyPullToRefreshListView.getRefreshableView().addHeaderView(mHeaderView);
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip("正在加载,请稍后...");
		mMyDialog.show();
		// The dialog shown just before this is dismissed by mHander in both the Sucess and Failed
		// branches.
		Utils.executeTask(new RealCouponRunnable());
	}

	class RealCouponRunnable implements Runnable {
		@Override
		public void run() {
			// Fills the url_GetMyCoupons resource's placeholder with the literal "1".
			String url = String.format(getString(R.string.url_GetMyCoupons), "1");
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("RealCoupon", "content = " + content);
				JSONObject jsonObject = new JSONObject(content);
				// Any S other than 1 posts Failed. Any exception while fetching or parsing, such
				// as non-JSON content or a missing Data or ApplySubjectIdList array that leaves
				// optJSONArray returning null, reaches the catch and also posts Failed.
				if (jsonObject.optInt("S") == 1) {
					JSONArray jsonArray = jsonObject.optJSONArray("Data");
					List<RealCouponInfo> listCache = new ArrayList<RealCouponInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
						RealCouponInfo realCouponInfo = new RealCouponInfo();
						realCouponInfo.couponFullQuota = jsonObjectChild.optInt("MinCost");
						// RemainingDays is later compared with 1 in getView to decide whether
						// tv_dateout_dip shows.
						realCouponInfo.couponDataSurplus = jsonObjectChild.optInt("RemainingDays");
						realCouponInfo.couponPrice = jsonObjectChild.optDouble("CouponMoney");
						realCouponInfo.couponData = jsonObjectChild.optString("EndTime");
						realCouponInfo.couponName = jsonObjectChild.optString("CouponName");
						realCouponInfo.couponExplain = jsonObjectChild.optString("ApplyScopeDesc");
						realCouponInfo.SubjectParentId = jsonObjectChild.optInt("SubjectParentId");
						realCouponInfo.couponID = jsonObjectChild.optInt("CouponID");
						realCouponInfo.CourseId = jsonObjectChild.optInt("CourseId");
						realCouponInfo.SwichName = jsonObjectChild.optString("SubjectParentName");
						realCouponInfo.ApplicationType = jsonObjectChild.optInt("ApplicationType");
						realCouponInfo.ApplicationTypeKe = jsonObjectChild.optInt("ApplicationTypeKe");
						realCouponInfo.ApplicationTypeTi = jsonObjectChild.optInt("ApplicationTypeTi");
						realCouponInfo.ApplicationScope = jsonObjectChild.optInt("ApplicationScope");
						// Ids are kept as strings here and turned into ints only when the use
						// button is tapped.
						JSONArray jsonSubjectIdList = jsonObjectChild.optJSONArray("ApplySubjectIdList");
						for(int j=0; j < jsonSubjectIdList.length(); j++){
							realCouponInfo.ApplySubjectIdList.add(jsonSubjectIdList.getString(j));
						}
						listCache.add(realCouponInfo);
					}
					// The list is handed over as msg.obj; mHander copies it into mList on the
					// handler's thread instead of this runnable touching mList.
					Message msg = new Message();
					msg.what = Sucess;
					msg.obj = listCache;
					mHander.sendMessage(msg);
				}else{
					mHander.sendEmptyMessage(Failed);
				}

			} catch (Exception e) {
				e.printStackTrace();
				mHander.sendEmptyMessage(Failed);
			}
		}
	}

	class RealCouponAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		/**
		 * getItem and getItemId are not used by the code shown; rows read mList directly by
		 * position.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * position counts only mList entries; the ListView wraps this adapter to account for the
		 * added header and footer rows.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// The first use of a row inflates it and caches its child views in a ViewHolder tag;
			// recycled rows reuse the tag and skip the findViewById calls.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(RealCouponActivity.this).inflate(R.layout.adpter_real_coupon_item, null);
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
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final RealCouponInfo realCouponInfo = mList.get(position);
			//是否被选中
			if (realCouponInfo.IsSelect) {
				viewHolder.im_select.setVisibility(View.VISIBLE);
			} else {
				viewHolder.im_select.setVisibility(View.GONE);
			}
			// The expiry hint shows only when RemainingDays is exactly 1; 0, 2 or any other value
			// hides it.
			if (realCouponInfo.couponDataSurplus != 1) {
				viewHolder.tv_dateout_dip.setVisibility(View.GONE);
			} else {
				viewHolder.tv_dateout_dip.setVisibility(View.VISIBLE);
			}

			viewHolder.tv_coupon_explain.setText(realCouponInfo.couponExplain);
			viewHolder.tv_coupon_date.setText(realCouponInfo.couponData + " 到期");
			viewHolder.tv_coupon_name.setText(realCouponInfo.couponName);
			// A MinCost of 0 gets the fixed no-threshold label; otherwise the threshold goes into
			// the text, e.g. 100 gives "满100可用".
			if (realCouponInfo.couponFullQuota == 0) {
				viewHolder.tv_couponFullQuota.setText("现金劵");
			} else {
				viewHolder.tv_couponFullQuota.setText("满" + realCouponInfo.couponFullQuota + "可用");
			}

			viewHolder.lin_explain_dip.setVisibility(View.GONE);
			// Drops the decimals when the fractional part is under 0.1: 5.0 shows "5", 5.05 also
			// shows "5", and 5.5 shows "5.5".
			if (realCouponInfo.couponPrice - (int) realCouponInfo.couponPrice < 0.1) {
				viewHolder.tv_coupon_price.setText((int) realCouponInfo.couponPrice + "");
			} else {
				viewHolder.tv_coupon_price.setText(realCouponInfo.couponPrice + "");
			}

			viewHolder.tv_use_coupon.setVisibility(View.VISIBLE);
			// A new listener is set on each bind so the click captures this row's realCouponInfo
			// and not that of a recycled row.
			viewHolder.tv_use_coupon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					List<Integer> intSubjectIdList = new ArrayList<Integer>();
					for(String subjectId :  realCouponInfo.ApplySubjectIdList){
						// Each stored id must parse as an int; parseInt throws on anything else,
						// and this handler has no try around it.
						intSubjectIdList.add(Integer.parseInt(subjectId));
					}
					// 使用优惠券
					Coupon coupon = new Coupon(3,null);
					coupon.setApplicationType(realCouponInfo.ApplicationType);
					coupon.setApplicationScope(realCouponInfo.ApplicationScope);
					coupon.setApplicationTypeKe(realCouponInfo.ApplicationTypeKe);
					coupon.setApplicationTypeTi(realCouponInfo.ApplicationTypeTi);
					coupon.setSubjectParentId(realCouponInfo.SubjectParentId);
					coupon.setSubjectParentName(realCouponInfo.SwichName);
					coupon.setCourseId(realCouponInfo.CourseId);
					coupon.setApplySubjectIdList(intSubjectIdList);
					CouponUtils.useCouponPage(RealCouponActivity.this,coupon);
				}
			});

			return convertView;
		}
	}




	class ViewHolder{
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
		LinearLayout lin_explain_dip;
	}

	/**
	 * Full-screen dialog for typing a redeem code; it closes when touched outside or on either
	 * button.
	 */
	class CouponDialog extends Dialog implements View.OnClickListener {
		TextView btn_negative,btn_positive;
		EditText et_message;
		public CouponDialog(Context context) {
			super(context, R.style.upgrade_dialog);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			setContentView(R.layout.new_coupon_dialog);
			setCanceledOnTouchOutside(true);
			btn_negative = (TextView) findViewById(R.id.btn_negative);
			btn_positive = (TextView) findViewById(R.id.btn_positive);
			et_message = (EditText) findViewById(R.id.et_message);
			btn_negative.setOnClickListener(this);
			btn_positive.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()){
				case R.id.btn_negative:
					dismiss();
					break;
				case R.id.btn_positive:
					// Only an entirely empty field is rejected; whitespace passes and is sent as
					// is. Returning here keeps the dialog open and skips hiding the keyboard.
					if(et_message.getText().toString().equals("")){
						MyToast.show(RealCouponActivity.this,"请填写兑换码",Toast.LENGTH_LONG);
						return;
					}
					mMyDialog.setTextTip("兑换中,请稍后...");
					// The code goes to RealCouponReceiveRunnable before the dialog is dismissed,
					// since the EditText text is read here.
					Utils.executeTask(new RealCouponReceiveRunnable(et_message.getText().toString()));
					dismiss();
					break;
			}
			// Runs after the cancel button and after a successful submit, hiding the keyboard that
			// the EditText opened.
			hideFullSoftWindow(et_message);
		}
	}

	public void hideFullSoftWindow(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	class RealCouponReceiveRunnable implements Runnable{
		String realCouponCode;
		public RealCouponReceiveRunnable(String realCouponCode){
			this.realCouponCode = realCouponCode;
		}
		@Override
		public void run() {
			// The raw code becomes the url_ExchangeCoupon placeholder without any encoding.
			String url = String.format(getString(R.string.url_ExchangeCoupon),realCouponCode);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				final JSONObject jsonObject = new JSONObject(content);
				// On S == 1 the list is fetched again, and its Sucess message dismisses mMyDialog
				// and shows the new coupon; otherwise the server's Msg text is shown as a toast.
				if(jsonObject.optInt("S")==1){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MyToast.show(RealCouponActivity.this, "恭喜，兑换成功~", Toast.LENGTH_LONG);
							Utils.executeTask(new RealCouponRunnable());
						}
					});
				}else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MyToast.show(RealCouponActivity.this, jsonObject.optString("Msg"), Toast.LENGTH_LONG);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyToast.show(RealCouponActivity.this, "检查你的网络,兑换失败~", Toast.LENGTH_LONG);
					}
				});
			}
		}
	}

	private void showGetCouponDialog(){
		CouponDialog couponDialog = new CouponDialog(this);
		couponDialog.show();
	}

	class HeadMasterRunnable implements Runnable {
		@Override
		public void run() {
			// Fills the url_HeadMaster_masterType resource's placeholder with the literal "2".
			String url = String.format(getString(R.string.url_HeadMaster_masterType), "2");
			Log.v("HeadMaster", "url = " + url);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("HeadMaster", "content = " + content);
				// The result is stored on the activity so showWeiXinDialog and later Sucess
				// messages can read it.
				mHeadMasterInfo = HeadMasterParser.parse(content);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(mMyDialog!=null){
							mMyDialog.dismiss();
						}
						// A real name is required: null info, an empty name or the literal text
						// "null" all fall back to the QR code dialog.
						if (mHeadMasterInfo != null && !TextUtils.isEmpty(mHeadMasterInfo.masterName) && !"null".equals(mHeadMasterInfo.masterName)) {
							showWeiXinDialog();
						} else {
							HeadMasterQrCodeDialog headMasterQrCodeDialog = new HeadMasterQrCodeDialog(RealCouponActivity.this);
							headMasterQrCodeDialog.show();
						}
					}
				});
			} catch (Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(mMyDialog!=null){
							mMyDialog.dismiss();
						}
						HeadMasterQrCodeDialog headMasterQrCodeDialog = new HeadMasterQrCodeDialog(RealCouponActivity.this);
						headMasterQrCodeDialog.show();
					}
				});
			}
		}
	}
	/**
	 * Must be called only with mHeadMasterInfo set, since it reads masterId, weChat, QQOrWeChat
	 * and masterName without null checks.
	 */
	private void showWeiXinDialog() {
		// Sends the master id with 1 when the dialog appears; the WeChat branch sends it again
		// with 2 when the app is opened.
		Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 1));
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// The weChat field is copied in both branches; when QQOrWeChat is not 0 the QQ text refers
		// to the same copied value.
		cm.setText(mHeadMasterInfo.weChat);
		if (mHeadMasterInfo.QQOrWeChat == 0) {
			DialogUtils dialogUtils = new DialogUtils(this, 2, "已经成功复制“" + mHeadMasterInfo.masterName + "“的微信号啦！快去打开微信，加个好友吧！"
					+ mHeadMasterInfo.masterName + "有问必答~", "好棒啊", new String[]{"加过了", "打开微信"}, true, new OnDialogListener() {
				@Override
				public void onRightButton() {
					IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
					api.registerApp(Keys.APP_ID);
					// The installed client's reported API level must be at least this constant,
					// otherwise the user is told to check that WeChat is installed and nothing is
					// launched.
					boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
					if (!isPaySupported) {
						MyToast.show(RealCouponActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
					} else {
						MobclickAgent.onEvent(RealCouponActivity.this, "V4_open_wexin");
						Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
						Intent intent = new Intent();
						// Launches the WeChat main screen as a new task through an explicit
						// component, not a share or deep link.
						ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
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
		} else {
			DialogUtils dialogUtils = new DialogUtils(this, 2, "已经成功复制“" + mHeadMasterInfo.masterName + "“的QQ群啦！快去打开QQ，加入QQ群吧！"
					+ mHeadMasterInfo.masterName + "有问必答~", "好棒啊", new String[]{"加过了", "打开QQ"}, true, new OnDialogListener() {
				@Override
				public void onRightButton() {
					// Utils.isQQClientAvailable gates the launch; with no client only a toast is
					// shown.
					if (!Utils.isQQClientAvailable(RealCouponActivity.this)) {
						MyToast.show(RealCouponActivity.this, "检查是否安装QQ", Toast.LENGTH_LONG);
					} else {
						ComponentName componet = new ComponentName("com.tencent.mobileqq",
								"com.tencent.mobileqq.activity.SplashActivity");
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

	@Override
	public void onClick(View view) {
		// Only tv_add_weixin is registered with this listener in findViewById; the loading dialog
		// shown here is dismissed by HeadMasterRunnable on every path.
		switch (view.getId()){
			case R.id.tv_add_weixin:
				mMyDialog.setTextTip("加载中");
				mMyDialog.show();
				Utils.executeTask(new HeadMasterRunnable());
				break;
		}
	}

	/**
	 * Wraps MyToast.show with a long duration for the given text.
	 */
	private void showSwitch(String strDecMsg) {
		MyToast.show(this, strDecMsg, Toast.LENGTH_LONG);
	}
}
