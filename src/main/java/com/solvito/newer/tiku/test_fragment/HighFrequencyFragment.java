/*
 * Shows the purchasable exam-site and wrong-question practice lists for the current user and
 * subject, and sets the buy, renew, expiry, VIP and banner views from their buy states. On start,
 * cached responses are drawn at once, then HighFrequencyTestRunnable fetches the first list on a
 * worker thread. mHandler draws it and only then starts HighFrequencyErroRunnable, so the two
 * requests always run one after the other. The second reply closes the loading dialog and sets up
 * the banner and VIP strip. Buy state lives in mHighFrequencyTest and mHighFrequencyErro and is
 * read by the refresh methods, the adapter and the click handlers, so a change must be followed by
 * a refresh and notifyDataSetChanged.
 */
package com.solvito.newer.tiku.test_fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.test_activity.HighFrequencyFragmentActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.TouristManager.ClickListener;
import com.solvito.tiku.activity.CCPlayCommentActivity3;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AdIntentType;
import com.solvito.tiku.info.HighFrequencyInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 高频考点
 */
public class HighFrequencyFragment extends Fragment implements OnClickListener {
	private Activity mActivity;
	private ColorImageView mBtnTestBuy;
	private ColorImageView mBtnErroBuy;
	private TextView mFrequencyTestDip;//高频考点介绍列表
	private TextView mTipOutdata;//高频考点有效期
	private TextView mFrequencyErroDip;//高频错题介绍列表
	private TextView mTipErroOutdata;//高频错题有效期
	private ListView mHightFrequencyTestList;//高频考点列表
	private ListView mHightFrequencyErroList;//高频错题列表
	private RelativeLayout mHightFrequencyTestRe;//高频考点
	private RelativeLayout mHightFrequencyErroRe;//高频错题
	private LayoutInflater mInflater;
	private MyDialog mMyDialog;
	/**
	 * Backing lists owned by the fragment; the handler clears and refills them in place and hands
	 * the same instance to each new adapter.
	 */
	private List<HighFrequencyInfo> mFrequencyTestList;
	private List<HighFrequencyInfo> mFrequencyErroList;
	private HightFrequencyListAdapter mFrequencyTestAdapter;
	private HightFrequencyListAdapter mFrequencyErroAdapter;
	private MySharedPreferences mMySharedPreferences;
	//fragment填充的View
	private View mainView;
	private LinearLayout yingxiao_btn;
	private ImageView yingxiao_icon;
	private RelativeLayout yingxiao_layout;
	/**
	 * Banner image address and video id, written by the worker runnables and read on the main
	 * thread in UrlCallBack; an empty string or the literal "null" means there is nothing to show.
	 */
	private String yingxiao_icon_url = "";
	private String yingxiaoId = "";
	private TextView mTestLineFirst;
	private TextView mErroLineFirst;

	//高频考点/高频错题
	private String mValueHighFrequencyTest;//采集高频考点的数据
	private String mValueHighFrequencyErro;//采集高频错题的数据
	private String mHighFrequencyTestData = "2015.10.1";//高频考点有效日期
	private String mHighFrequencyErroData = "2015.10.10";//高频错题有效日期
	/**
	 * Buy states taken from "BuyState": 0 not bought, 1 bought, -1 expired; any other value
	 * matches no branch in the refresh methods or the adapter. They are forced to 1 when the
	 * response's price is not above zero, and onActivityResult sets them to 1 after a purchase.
	 */
	private int mHighFrequencyTest;
	private int mHighFrequencyErro;
	/**
	 * Prices read with optDouble, which gives NaN when "FreqPrice" is missing; NaN <= 0 is false,
	 * so a missing price leaves the buy state from the server unchanged.
	 */
	private Double mFreqPriceTest;
	private Double mFreqPriceErro;
	
	
	/**
	 * Read from the intent's "MyBuy" extra; when true, the purchased-list URLs are used, and
	 * cached responses are neither read nor written.
	 */
	private boolean mMyBuy = false;
	/**
	 * Both values come from the host intent's extras when present, and are passed on unchanged to
	 * the payment screen and to StatisticRunnable.
	 */
	private int NoticeId = -1;
	private int SourceType = 100;
	//YHQ
	private RelativeLayout vip_layout;
	private TextView vip_level_text,vip_btn;
	private LinearLayout vip_yhq_btn;
	private TextView vip_yhq_text;

	/**
	 * Must run after onCreateView, because findViewById searches mainView. The order findViewById,
	 * initView, initData matters: initData reads mMySharedPreferences, which initView sets.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		// Screen width in pixels; UrlCallBack stretches the banner to this width.
		view_width = mDisplayMetrics.widthPixels;
		
		// A missing bundle or missing key keeps the defaults NoticeId -1 and SourceType 100.
		Bundle bundle = getActivity().getIntent().getExtras();
		if(bundle != null && bundle.containsKey("NoticeId"))
		{
			NoticeId = (int) bundle.getInt("NoticeId");
		}
		if(bundle != null && bundle.containsKey("SourceType"))
		{
			SourceType = (int) bundle.getInt("SourceType");
		}
		findViewById();
		initView();
		initData();
	}

	/**
	 * Picks the coupon-countdown strip when the host activity reports a coupon whose CouponType is
	 * not 1 and whose CouponVipLevel is at most 2; otherwise it falls back to the plain VIP
	 * upgrade prompt. The mActivity casts assume the host is always HighFrequencyFragmentActivity.
	 */
	private void setViplayout(){
		if(((HighFrequencyFragmentActivity)mActivity).isHasVipCoupon && ((HighFrequencyFragmentActivity)mActivity).CouponType != 1 && ((HighFrequencyFragmentActivity)mActivity).CouponVipLevel <= 2)
		{
			 if (((HighFrequencyFragmentActivity)mActivity).CouponType == 2)
			 {
				setHighViplayout();
			 }
			 else
			 {
			 	setHighViplayout();
			 }
		}else {
			setHighViplayout2();
		}
		
	}
	/**
	 * Shows the coupon entry with the name of the VIP level that grants privilege 22. The button
	 * opens MemberActivityNew at that level with source 40.
	 */
	private void setHighViplayout(){
		vip_layout.setVisibility(View.VISIBLE);
		vip_level_text.setText("" + VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(22)));
		vip_btn.setVisibility(View.GONE);
		vip_yhq_btn.setVisibility(View.VISIBLE);
		vip_yhq_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getActivity(), MemberActivityNew.class);
				intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(22));
				intent.putExtra("current4_price_p_flag", 3);
				intent.putExtra("source", 40);
				startActivity(intent);
			}
		});

		// Any running countdown is cancelled before a new one starts, so repeated calls never
		// leave two timers decrementing the same ExpireCountdownSecond.
		if(mYHQTimer4 != null)
			mYHQTimer4.cancel();
		mYHQTimer4 = createNewTimer4();

	}
	/**
	 * Hides the strip when both lists are bought. It shows the upgrade button only when
	 * VipPrivilege is loaded, the subject has a config, some VIP level grants privilege 22 (level
	 * above 0), and the user does not already hold it; every other case hides the strip.
	 */
	private void setHighViplayout2(){
		if (mHighFrequencyTest == 1 && mHighFrequencyErro == 1)
		{
			vip_layout.setVisibility(View.GONE);
		}else {
			if(ExamApplication.VipPrivilege != null)
			{
				if (ExamApplication.VipPrivilege.getHasSubjectConfig())
				{
					if(VipUtils.getVipLevelByPrivilege(22) > 0)
					{
						if(VipUtils.hasPrivilege(22)){
							vip_layout.setVisibility(View.GONE);
						}else {
							MobclickAgent.onEvent(getActivity(), "gaopin_list_vipenter_pv");
							vip_level_text.setText("" + VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(22)));
							vip_layout.setVisibility(View.VISIBLE);
							vip_btn.setVisibility(View.VISIBLE);
							vip_yhq_btn.setVisibility(View.GONE);
							vip_btn.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									MobclickAgent.onEvent(getActivity(),"gaopin_list_vipenter_click");
									Intent intent = new Intent(getActivity(), MemberActivityNew.class);
									intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(22));
									intent.putExtra("source",40);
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
	 * True only when both buy states equal 1; expired (-1) counts as not bought.
	 */
	public boolean isBuyAll()
	{
		return (mHighFrequencyTest == 1 && mHighFrequencyErro == 1);
	}

	/**
	 * The inflater is kept in mInflater because the list adapter inflates its rows with it later.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		mainView = inflater.inflate(R.layout.activity_hight_frequency,null);
		return mainView;
	}
	
	/** 初始化数据 */
	private void initData() {
		// 初始化Dialog
		mMyDialog = new MyDialog(mActivity, R.style.dialog, true);
		// The dialog is shown after any cached lists are posted and is dismissed only by the
		// Success_Erro or Failed messages, that is, once the second request has finished.
		mMyDialog.setTextTip("正在加载数据");
		mFrequencyTestList = new ArrayList<HighFrequencyInfo>();
		mFrequencyErroList = new ArrayList<HighFrequencyInfo>();
		
		mMyBuy = mActivity.getIntent().getBooleanExtra("MyBuy",false);
		
		Log.v("HighFrquecyFragment", "mMyBuy = " + mMyBuy);
		
		// Cache keys join the user id, "#$$#", the subject id and a suffix; user 5 in subject 12
		// gives "5#$$#12#$$#HighFrequencyActivity_Test". An empty stored value means nothing is
		// cached and that list is skipped.
		if(!mMyBuy){
			//获取缓存的数据
			mValueHighFrequencyTest = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + ExamApplication.getAccountInfo().subjectId + "#$$#HighFrequencyActivity_Test", "");
			mValueHighFrequencyErro = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "#$$#" + ExamApplication.getAccountInfo().subjectId + "#$$#HighFrequencyActivity_Erro", "");
			
			if(!mValueHighFrequencyTest.equals("")){
				showTestCache(mValueHighFrequencyTest);
			}
			if(!mValueHighFrequencyErro.equals("")){
				showErroCache(mValueHighFrequencyErro);
			}
		}
		mMyDialog.show();
		// Starts only the first request; the second is started by mHandler once the first one's
		// reply has been handled, whether it succeeded or failed.
		Utils.executeTask(new HighFrequencyTestRunnable());
	}

	/**
	 * Parses a cached wrong-question response into rows with HighFrequencyType 1 and posts
	 * Success_Erro1, which draws them without closing the dialog or starting a request. Unlike the
	 * network path it does not touch tipHref, the price or the banner fields, and any parse error
	 * is only logged.
	 */
	private void showErroCache(String content) {
		try {
			JSONObject jsonObject = new JSONObject(content);
			int msgCode = jsonObject.optInt("MsgCode");
			if (msgCode == 1) {
				mHighFrequencyErroData = jsonObject.optString("ExpireDate");
				mHighFrequencyErro = jsonObject.optInt("BuyState");
				JSONArray jsonArray = jsonObject.getJSONArray("FreqErrorList");
				List<HighFrequencyInfo> frequencyErroList = new ArrayList<HighFrequencyInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					HighFrequencyInfo highFrequencyInfo = new HighFrequencyInfo();
					JSONObject ErrorListObject = (JSONObject) jsonArray.getJSONObject(i);
					highFrequencyInfo.FrequencyName = ErrorListObject.optString("ErrorName");
					highFrequencyInfo.TotalNumber = ErrorListObject.optInt("ErrorCount");
					highFrequencyInfo.UserTotalCount = ErrorListObject.optInt("UserTotalCount");
					highFrequencyInfo.Type = ErrorListObject.optInt("ErrorType");
					highFrequencyInfo.HighFrequencyType = 1;
					frequencyErroList.add(highFrequencyInfo);
				}
				// Although this runs on the main thread, posting through mHandler keeps cached and
				// network results on the same drawing path.
				Message msg = new Message();
				msg.obj = frequencyErroList;
				msg.what = Success_Erro1;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same as showErroCache, but for the exam-site response: it reads "FreqRealList" and the
	 * TotalCount/ExamFrequency fields, tags the rows HighFrequencyType 0 and posts Success_Test1.
	 */
	private void showTestCache(String content) {
		try {
			JSONObject jsonObject = new JSONObject(content);
			int msgCode = jsonObject.optInt("MsgCode");
			if (msgCode == 1) {
				mHighFrequencyTestData = jsonObject.optString("ExpireDate");
				mHighFrequencyTest = jsonObject.optInt("BuyState");
				JSONArray jsonArray = jsonObject.getJSONArray("FreqRealList");
				List<HighFrequencyInfo> frequencyErroList = new ArrayList<HighFrequencyInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					HighFrequencyInfo highFrequencyInfo = new HighFrequencyInfo();
					JSONObject ErrorListObject = (JSONObject) jsonArray.getJSONObject(i);
					highFrequencyInfo.FrequencyName = ErrorListObject.optString("FrequencyName");
					highFrequencyInfo.TotalNumber = ErrorListObject.optInt("TotalCount");
					highFrequencyInfo.UserTotalCount = ErrorListObject.optInt("UserTotalCount");
					highFrequencyInfo.Type = ErrorListObject.optInt("ExamFrequency");
					highFrequencyInfo.HighFrequencyType = 0;
					frequencyErroList.add(highFrequencyInfo);
				}
				Message msg = new Message();
				msg.obj = frequencyErroList;
				msg.what = Success_Test1;
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/** 获取控件 */
	private void findViewById() {
		//获取YHQ
		vip_layout = (RelativeLayout) mainView.findViewById(R.id.vip_layout);
		vip_level_text = (TextView) mainView.findViewById(R.id.vip_level_text);
		vip_btn = (TextView) mainView.findViewById(R.id.vip_btn);

		vip_yhq_btn = (LinearLayout) mainView.findViewById(R.id.vip_yhq_btn);
		vip_yhq_text = (TextView) mainView.findViewById(R.id.vip_yhq_text);
		
		mHightFrequencyTestRe = (RelativeLayout) mainView.findViewById(R.id.hight_frequency_test_re);
		mHightFrequencyErroRe = (RelativeLayout) mainView.findViewById(R.id.hight_frequency_erro_re);
		mFrequencyTestDip = (TextView) mainView.findViewById(R.id.frequency_test_dip);
		mTipOutdata = (TextView) mainView.findViewById(R.id.tip_outdata);
		mFrequencyErroDip = (TextView) mainView.findViewById(R.id.frequency_erro_dip);
		mTipErroOutdata = (TextView) mainView.findViewById(R.id.tip_erro_outdata);
		mBtnTestBuy = (ColorImageView) mainView.findViewById(R.id.btn_test_buy);
		mBtnErroBuy = (ColorImageView) mainView.findViewById(R.id.btn_erro_buy);
		mHightFrequencyTestList = (ListView) mainView.findViewById(R.id.hight_frequency_test_list);
		mHightFrequencyErroList = (ListView) mainView.findViewById(R.id.hight_frequency_erro_list);
		mTestLineFirst = (TextView) mainView.findViewById(R.id.test_line_first);
		mErroLineFirst = (TextView) mainView.findViewById(R.id.erro_line_first);
		//宣称icon
		yingxiao_layout = (RelativeLayout) mainView.findViewById(R.id.yingxiao_layout);
		yingxiao_icon = (ImageView) mainView.findViewById(R.id.yingxiao_icon);
		yingxiao_btn = (LinearLayout) mainView.findViewById(R.id.yingxiao_btn);
	}
	
	/**
	 * Redraws the buy and expiry views and the rows on each return, so buy-state or VIP changes
	 * made on other screens show up; before data arrives this uses the default state 0.
	 */
	@Override
	public void onResume() {
		refreshModle();
		if (mFrequencyTestAdapter != null) {
			mFrequencyTestAdapter.notifyDataSetChanged();
		}
		if (mFrequencyErroAdapter != null) {
			mFrequencyErroAdapter.notifyDataSetChanged();
		}
		
		MobclickAgent.onResume(getActivity());
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
	
	/**
	 * The views are set up independently, so the order of the two calls has no effect.
	 */
	private void refreshModle() {
		refreshError(); 
		refreshTest(); 
		
	}

	/** 初始化控件 */
	private void initView() {
		// Must be set before initData, which reads the cache through it.
		mMySharedPreferences = MySharedPreferences.getMySharedPreferences(mActivity);
		// 购买高频考点按钮事件
		mBtnTestBuy.setOnClickListener(this);
		// 购买高频错题按钮事件
		mBtnErroBuy.setOnClickListener(this);
	}

	/**
	 * Both buy buttons tell the host activity a buy was clicked, then route through
	 * TouristManager.onClick, which decides whether the callback that opens the payment screen
	 * runs.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_test_buy:
			((HighFrequencyFragmentActivity)mActivity).setIsClickBuy();
			TouristManager.onClick(getActivity(), 1, 10, new ClickListener() {
				
				@Override
				public void onClick() {
					MobclickAgent.onEvent(mActivity, "V2_5_HighFrequency_testbuy");
					Intent intent = new Intent(mActivity,SecurePayInfo2Activity.class);
					// ExamSiteId 80001 marks the exam-site purchase; onActivityResult checks for
					// this value to decide which state to set to 1.
					intent.putExtra("ExamSiteId", 80001);
					intent.putExtra("type", "high");
					intent.putExtra("Channel", 8);
					intent.putExtra("NoticeId", NoticeId);
					intent.putExtra("SourceType", SourceType);

					// A statistics call is run on a worker thread alongside the launch; it does
					// not delay opening the payment screen.
					Utils.executeTask(new StatisticRunnable(getActivity(),8,NoticeId,3,SourceType));
					// Launched from the activity with request code 273, the code onActivityResult
					// handles as a purchase result.
					mActivity.startActivityForResult(intent, 273);
					mActivity.overridePendingTransition(R.anim.animation_right_in ,R.anim.animation);
				}
			});
			
			break;
		case R.id.btn_erro_buy:
			((HighFrequencyFragmentActivity)mActivity).setIsClickBuy();
			TouristManager.onClick(getActivity(), 1, 10, new ClickListener() {

				@Override
				public void onClick() {
					MobclickAgent.onEvent(mActivity, "V2_5_HighFrequency_errobuy");
					Intent intent1 = new Intent(mActivity,SecurePayInfo2Activity.class);
					// 80002 is the id for the wrong-question purchase, matched in
					// onActivityResult.
					intent1.putExtra("ExamSiteId", 80002);
					intent1.putExtra("type", "high");
					intent1.putExtra("Channel", 8);
					intent1.putExtra("NoticeId", NoticeId);
					intent1.putExtra("SourceType", SourceType);
					Utils.executeTask(new StatisticRunnable(getActivity(),8,NoticeId,3,SourceType));
					mActivity.startActivityForResult(intent1,273);
					mActivity.overridePendingTransition(R.anim.animation_right_in ,R.anim.animation);
				}
			});
			break;
		default:
			break;
		}
	}
	
	/**
	 * Filled in onActivityCreated, before any banner load can finish.
	 */
	private int view_width;
	
	/** 高频考点/高频错题异步获取宣称数据 */
	private void UrlCallBack(final ImageView imageview, String RL) {
		// An empty address or the literal text "null" hides the whole banner and skips the image
		// load.
		if (TextUtils.isEmpty(yingxiao_icon_url) || "null".equals(yingxiao_icon_url)) {
			yingxiao_layout.setVisibility(View.GONE);
			return;
		}
		yingxiao_layout.setVisibility(View.VISIBLE);
		// The video button is shown only with a usable video id; its background shows whether at
		// least one of the two lists is bought.
		if (TextUtils.isEmpty(yingxiaoId) || "null".equals(yingxiaoId)) {
			yingxiao_btn.setVisibility(View.GONE);
		} else {
			if (mHighFrequencyTest == 1 || mHighFrequencyErro == 1) {
				yingxiao_btn.setBackgroundResource(R.drawable.yingxiao_gaopin_buy_bg);
			} else {
				yingxiao_btn.setBackgroundResource(R.drawable.yingxiao_gaopin_not_buy_bg);
			}
			yingxiao_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(getActivity(), "video_material_synchro");
					Intent intent = new Intent(getActivity(),CCPlayCommentActivity3.class);
					Bundle bundle = new Bundle();
					// The video id is passed to the player under the "MainVideo" key.
					bundle.putString("MainVideo", yingxiaoId);
					intent.putExtras(bundle);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
				}
			});
			yingxiao_btn.setVisibility(View.VISIBLE);
		}

		ExamApplication.imageLoader.loadImage(yingxiao_icon_url, Utils.optionsnull, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// A failed load or a null bitmap hides the banner instead of leaving an empty
				// frame.
				yingxiao_layout.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				if (bitmap == null) {
					yingxiao_layout.setVisibility(View.GONE);
				} else {
					int height = bitmap.getHeight();
					int width = bitmap.getWidth();
					// Keeps the image's aspect ratio at full screen width; a 750x200 bitmap on a
					// 1080-pixel screen gives 1080*200/750 = 288 pixels high.
					int view_height = (int) ((float)(view_width * height) / width);
					
					imageview.setVisibility(View.VISIBLE);
					LayoutParams params = yingxiao_icon.getLayoutParams(); 
					params.width = view_width;
					params.height = view_height; 
					Drawable bitmapDrawable = new BitmapDrawable(bitmap);
					bitmapDrawable.setBounds(new Rect(0, 0, view_width, view_height));
					imageview.setBackgroundDrawable(bitmapDrawable);
					imageview.setLayoutParams(params);
					yingxiao_icon.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Taps do nothing once either list is bought, or when tipHref is null
							// or lacks "http".
							if (mHighFrequencyTest == 1 || mHighFrequencyErro == 1) {
								return;
							}

							if (tipHref == null || !tipHref.contains("http")) {
								return;
							}
							
							AdIntentType intentType = new AdIntentType();
							// MessageFormat fills the {0}, {1} and {2} placeholders in tipHref
							// with the subject id, user name and password, in that order.
							intentType.adUrl = MessageFormat.format(tipHref, ExamApplication.getAccountInfo().subjectId,ExamApplication.getAccountInfo().userName, ExamApplication.getAccountInfo().password);
							intentType.displayTitle = ExamApplication.getAccountInfo().displayTitle;
							intentType.subjectId = ExamApplication.getAccountInfo().subjectId;

							Intent intent = new Intent();
							intent.putExtra("Type", "BigData");
							intent.putExtra("Url", intentType.adUrl);
							intent.setClass(getActivity(), WebviewActivity.class);
							// Uses request code 273, so returning with RESULT_OK is handled like a
							// purchase and reloads the lists.
							getActivity().startActivityForResult(intent,273);
							getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

						}
					});

				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}
		

	/**
	 * One adapter class serves both lists; each row's HighFrequencyType (0 exam site, 1 wrong
	 * question) picks the buy state, ExamType and titles used for it.
	 */
	class HightFrequencyListAdapter extends BaseAdapter {
		
		private List<HighFrequencyInfo> frequencyList;

		/**
		 * Replaces the list reference without notifying; callers must call notifyDataSetChanged
		 * afterwards.
		 */
		public void setFrequencyList(List<HighFrequencyInfo> frequencyList) {
			this.frequencyList = frequencyList;
		}
		
		public HightFrequencyListAdapter(List<HighFrequencyInfo> frequencyList) {
			this.frequencyList = frequencyList;
		}

		@Override
		public int getCount() {
			return frequencyList.size();
		}

		@Override
		public Object getItem(int position) {
			return frequencyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Reuses row views through the ViewHolder stored in the tag. Every bind resets the row's
		 * colors, icon, text and click listener, so no state from a recycled row should carry
		 * over.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.adapter_highfrequency_item, null);
				viewHolder.tvName = (ColorTextView) convertView.findViewById(R.id.caption);
				viewHolder.tvPractice = (ColorTextView) convertView.findViewById(R.id.btn_practice);
				viewHolder.tvQuantity = (ColorTextView) convertView.findViewById(R.id.quantity);
				viewHolder.prNumberPrgoress = (ProgressBar) convertView.findViewById(R.id.progress);
				viewHolder.rlayout = (RelativeLayout) convertView.findViewById(R.id.fram_control);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			showBg(viewHolder);
			final HighFrequencyInfo highFrequencyInfo = frequencyList.get(position);
			final int userTotalQuestions = highFrequencyInfo.UserTotalCount;
			final int totalQuestions = highFrequencyInfo.TotalNumber;
			
			// getString needs the fragment to be attached, so the count text is set only while
			// isAdded().
			if(isAdded()){
				String strQuantity = String.format(getString(R.string.tv_quantity), userTotalQuestions, totalQuestions);
				viewHolder.tvQuantity.setText(strQuantity);
			}
			viewHolder.tvName.setText(highFrequencyInfo.FrequencyName); 
			// Percent done in whole numbers; 12 done of 40 gives 30. Math.max keeps a total of 0
			// from dividing by zero, giving 0%.
			viewHolder.prNumberPrgoress.setProgress(userTotalQuestions * 100 / Math.max(totalQuestions, 1));
			
			//获取高频考点
			if (highFrequencyInfo.HighFrequencyType == 0) {
				
				//VIP高级会员权限
				if (VipUtils.hasPrivilege(22)) {

					// Holders of privilege 22 get the active look and the member practice icon
					// whatever the buy state.
					viewHolder.tvName.setColorResource(R.attr.new_wenzi_shen);
					viewHolder.tvQuantity.setColorResource(R.attr.new_wenzi_zhong);

					if (isAdded()) {

						viewHolder.tvPractice.setDrawRight(R.attr.new_btn_practice_normal_member);
					}

				} else {
					// Without the privilege, 0 and -1 grey the row and disable the icon, and 1
					// makes it active; any other value leaves whatever the recycled view last
					// showed.
					if (mHighFrequencyTest == 0) {
						//未购买
						viewHolder.tvName.setColorResource(R.attr.new_wenzi_qian);
						viewHolder.tvQuantity.setColorResource(R.attr.new_wenzi_qian);
						if (isAdded()) {

							viewHolder.tvPractice.setDrawRight(R.attr.new_btn_practice_disable);
						}
					} else if (mHighFrequencyTest == 1) {
						viewHolder.tvName.setColorResource(R.attr.new_wenzi_shen);
						viewHolder.tvQuantity.setColorResource(R.attr.new_wenzi_zhong);
						if (isAdded()) {
							viewHolder.tvPractice.setDrawRight(R.attr.new_btn_practice_normal);
						}
					} else if (mHighFrequencyTest == -1) {
						//过期
						viewHolder.tvName.setColorResource(R.attr.new_wenzi_qian);
						viewHolder.tvQuantity.setColorResource(R.attr.new_wenzi_qian);
						if (isAdded()) {
							viewHolder.tvPractice.setDrawRight(R.attr.new_btn_practice_disable);
						}
					}
				}

				//获取高频错题
			} else if (highFrequencyInfo.HighFrequencyType == 1) {
				//VIP高级会员权限
				if (VipUtils.hasPrivilege(22)) {

					viewHolder.tvName.setColorResource(R.attr.new_wenzi_shen);
					viewHolder.tvQuantity.setColorResource(R.attr.new_wenzi_zhong);

					if (isAdded()) {

						viewHolder.tvPractice.setDrawRight(R.attr.new_btn_practice_normal_member);
					}

				} else {
					if (mHighFrequencyErro == 0) {
						//未购买
						viewHolder.tvName.setColorResource(R.attr.new_wenzi_qian);
						viewHolder.tvQuantity.setColorResource(R.attr.new_wenzi_qian);
						if (isAdded()) {

							viewHolder.tvPractice.setDrawRight(R.attr.new_btn_practice_disable);
						}
					} else if (mHighFrequencyErro == 1) {
						viewHolder.tvName.setColorResource(R.attr.new_wenzi_shen);
						viewHolder.tvQuantity.setColorResource(R.attr.new_wenzi_zhong);
						if (isAdded()) {

							viewHolder.tvPractice.setDrawRight(R.attr.new_btn_practice_normal);
						}
					} else if (mHighFrequencyErro == -1) {
						//过期
						viewHolder.tvName.setColorResource(R.attr.new_wenzi_qian);
						viewHolder.tvQuantity.setColorResource(R.attr.new_wenzi_qian);
						if (isAdded()) {
							viewHolder.tvPractice.setDrawRight(R.attr.new_btn_practice_disable);
						}
					}
				}

			}
			
			
			// Each click rebuilds the shared ExamApplication.treeElementList0 from the whole list,
			// one element per row with its index, counts and Type as exam-site id, and points
			// treeElementList at it before the practice screen opens.
			viewHolder.tvPractice.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (highFrequencyInfo.HighFrequencyType == 0) {
						ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
						for (int i = 0; i < frequencyList.size(); i++) {
							TreeElementInfo ele = new TreeElementInfo();
							ele.setBuyState(1);
							ele.setLevel(1);
							ele.setPosition(i);
							ele.setHasChild(false);
							ele.setLastSibling(false);
							ele.setChildList(null);
							ele.setTotalQuestions(frequencyList.get(i).TotalNumber);
							ele.setUserTotalQuestions(frequencyList.get(i).UserTotalCount);
							ele.setExamSiteId(frequencyList.get(i).Type);
							ele.setExamSiteName("高频考点");
							ExamApplication.treeElementList0.add(ele);
						}
						ExamApplication.treeElementList = ExamApplication.treeElementList0;
						
						// Remaining = total - done. Remaining 0 offers a reset dialog, 1 to 15 a
						// continue dialog, and more than 15 opens practice directly. For example
						// 40 total with 30 done leaves 10, so the dialog shows; with 20 done, 20
						// remain, so practice opens.
						if (VipUtils.hasPrivilege(22)) {

							int i = highFrequencyInfo.TotalNumber;
							int j = highFrequencyInfo.UserTotalCount;

							// On this privileged path a row with 0 total and 0 done leaves 0
							// remaining, so the finished dialog appears.
							if (totalQuestions - userTotalQuestions == 0) {
								//是否做完，做完即弹出对话框，未做完则跳转
								showCancelDialog(true, 0, highFrequencyInfo,25);

							} else if (totalQuestions - userTotalQuestions <= 15) {
								showCancelDialog(false, totalQuestions-userTotalQuestions, highFrequencyInfo, 25);
							} else {
								Bundle bundle = new Bundle();
								bundle.putInt("SubjectID",ExamApplication.getAccountInfo().subjectId);
								bundle.putString("DisplayTitle", "高频考点");
								bundle.putString("ParseMark", "");
								bundle.putInt("HighFrequencyType", highFrequencyInfo.Type);
								bundle.putInt("ExamType", 25);
								// IsReset 0 continues where the user stopped; the remaining and
								// total counts go into ExamApplication fields for the practice
								// screen.
								bundle.putInt("IsReset", 0); // 是否重置 0:否，1是
								ExamApplication.shengYuTiShu = totalQuestions - userTotalQuestions;
								ExamApplication.oldShengYuTiShu = totalQuestions;
								ExamApplication.currentId0 = highFrequencyInfo.Type;
								ExamApplication.currentId = highFrequencyInfo.Type;
								ExamApplication.tag = 0;

								Intent intent = new Intent(mActivity, DisplayPapersActivity.class);
								intent.putExtras(bundle);
								// Request code 546 makes onActivityResult reload the lists after
								// practice so the counts change.
								mActivity.startActivityForResult(intent,546);
								mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
							}
						} else {
							// Without the privilege, practice is allowed only when the list is
							// bought (state 1) and the row has questions; ExamType 25 marks
							// exam-site practice.
							if ((mHighFrequencyTest == 1) && highFrequencyInfo.TotalNumber != 0) {
								int i = highFrequencyInfo.TotalNumber;
								int j = highFrequencyInfo.UserTotalCount;

								if (totalQuestions-userTotalQuestions==0) {
									//是否做完，做完即弹出对话框，未做完则跳转
									showCancelDialog(true, 0, highFrequencyInfo,25);

								} else if (totalQuestions - userTotalQuestions <= 15) {
									//小于等于15道题
									showCancelDialog(false, totalQuestions-userTotalQuestions, highFrequencyInfo, 25);
								} else {
									Bundle bundle = new Bundle();
									bundle.putInt("SubjectID",ExamApplication.getAccountInfo().subjectId);
									bundle.putString("DisplayTitle", "高频考点");
									bundle.putString("ParseMark", "");
									bundle.putInt("HighFrequencyType", highFrequencyInfo.Type);
									bundle.putInt("ExamType", 25);
									bundle.putInt("IsReset", 0); // 是否重置 0:否，1是
									ExamApplication.shengYuTiShu = totalQuestions - userTotalQuestions;
									ExamApplication.oldShengYuTiShu = totalQuestions;
									ExamApplication.currentId0 = highFrequencyInfo.Type;
									ExamApplication.currentId = highFrequencyInfo.Type;
									ExamApplication.tag = 0;

									Intent intent = new Intent(mActivity,DisplayPapersActivity.class);
									intent.putExtras(bundle);
									mActivity.startActivityForResult(intent, 546);
									mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
								}
							} else {
								// The toast explains why practice did not start: no questions in
								// the row, or the list is not bought or is expired.
								if (highFrequencyInfo.TotalNumber == 0) {
									MyToast.show(mActivity,"高频考点,总题数为0,暂不能出题~",Toast.LENGTH_LONG);
								} else {
									MyToast.show(mActivity,"亲,未购买~",Toast.LENGTH_LONG);
								}
							}
						}
					} else if (highFrequencyInfo.HighFrequencyType == 1) {
						
						// The wrong-question branch repeats the exam-site flow with its own title
						// and ExamType 24, the value showCancelDialog checks against 25 to pick
						// the title.
						ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
						for (int i = 0; i < frequencyList.size(); i++) {
							TreeElementInfo ele = new TreeElementInfo();
							ele.setBuyState(1);
							ele.setLevel(1);
							ele.setPosition(i);
							ele.setHasChild(false);
							ele.setLastSibling(false);
							ele.setChildList(null);
							ele.setTotalQuestions(frequencyList.get(i).TotalNumber);
							ele.setUserTotalQuestions(frequencyList.get(i).UserTotalCount);
							ele.setExamSiteId(frequencyList.get(i).Type);
							ele.setExamSiteName("高频错题");
							ExamApplication.treeElementList0.add(ele);
						}
						ExamApplication.treeElementList = ExamApplication.treeElementList0;
						
						if (VipUtils.hasPrivilege(22)) {
							int i = highFrequencyInfo.TotalNumber;
							int j = highFrequencyInfo.UserTotalCount;
							if (totalQuestions-userTotalQuestions==0) {
								//是否做完，做完即弹出对话框，未做完则跳转
								showCancelDialog(true, 0, highFrequencyInfo,24);
							} else if (totalQuestions - userTotalQuestions <= 15) {
								showCancelDialog(false, totalQuestions-userTotalQuestions, highFrequencyInfo, 24);
							} else {
								Bundle bundle = new Bundle();
								bundle.putInt("SubjectID",ExamApplication.getAccountInfo().subjectId);
								bundle.putString("DisplayTitle", "高频错题");
								bundle.putString("ParseMark", "");
								bundle.putInt("HighFrequencyType", highFrequencyInfo.Type);
								bundle.putInt("ExamType", 24);
								bundle.putInt("IsReset", 0); // 是否重置 0:否，1是
								ExamApplication.shengYuTiShu = totalQuestions - userTotalQuestions;
								ExamApplication.oldShengYuTiShu = totalQuestions;
								ExamApplication.currentId0 = highFrequencyInfo.Type;
								ExamApplication.currentId = highFrequencyInfo.Type;
								ExamApplication.tag = 0;

								Intent intent = new Intent(mActivity, DisplayPapersActivity.class);
								intent.putExtras(bundle);
								mActivity.startActivityForResult(intent,546);
								mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
							}

						} else {
							// Without the privilege, the wrong-question list must be bought (state
							// 1) and the row must have questions, as on the exam-site side.
							if ((mHighFrequencyErro == 1)&& highFrequencyInfo.TotalNumber != 0) {
								int i = highFrequencyInfo.TotalNumber;
								int j = highFrequencyInfo.UserTotalCount;
								if (totalQuestions-userTotalQuestions==0) {
									//是否做完，做完即弹出对话框，未做完则跳转
									showCancelDialog(true, 0, highFrequencyInfo, 24);
								}else if (totalQuestions - userTotalQuestions <= 15) {
									showCancelDialog(false, totalQuestions-userTotalQuestions, highFrequencyInfo, 24);
								}else {
									Bundle bundle = new Bundle();
									bundle.putInt("SubjectID",ExamApplication.getAccountInfo().subjectId);
									bundle.putString("DisplayTitle", "高频错题");
									bundle.putString("ParseMark", "");
									bundle.putInt("HighFrequencyType", highFrequencyInfo.Type);
									bundle.putInt("ExamType", 24);
									bundle.putInt("IsReset", 0); // 是否重置 0:否，1是
									ExamApplication.shengYuTiShu = totalQuestions - userTotalQuestions;
									ExamApplication.oldShengYuTiShu = totalQuestions;
									ExamApplication.currentId0 = highFrequencyInfo.Type;
									ExamApplication.currentId = highFrequencyInfo.Type;
									ExamApplication.tag = 0;

									Intent intent = new Intent(mActivity,DisplayPapersActivity.class);
									intent.putExtras(bundle);
									mActivity.startActivityForResult(intent,546);
									mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
								}
							} else {
								if (highFrequencyInfo.TotalNumber == 0) {
									MyToast.show(mActivity,"高频错题,总题数为0,暂不能出题~",Toast.LENGTH_LONG);
								} else {
									MyToast.show(mActivity,"亲,未购买~",Toast.LENGTH_LONG);
								}
							}
						}
						
					}

				}
			});
			return convertView;
		}

		/**
		 * Caches the row's child views so findViewById runs only when a row is first inflated.
		 */
		class ViewHolder {
			ProgressBar prNumberPrgoress;
			RelativeLayout rlayout;
			ColorTextView tvName;
			ColorTextView tvQuantity;
			ColorTextView tvPractice;
		}

		private void showBg(ViewHolder viewHolder) {
			}
		}
	

	/** 高频错题数据请求线程 */
	class HighFrequencyErroRunnable implements Runnable {

		/**
		 * Runs on a worker thread and does nothing if the fragment is no longer attached. Every
		 * path ends by posting Success_Erro or Failed, so the loading dialog is always closed
		 * afterwards.
		 */
		@Override
		public void run() {
			if(isAdded()){
				String urlErro = getFrequencyErroUrl();
				try {
					HttpDownload httpDowFrequencyErro = new HttpDownload(urlErro);
					String resultErro = httpDowFrequencyErro.getContent();
					JSONObject jsonObject = new JSONObject(resultErro);
					int msgCode = jsonObject.optInt("MsgCode");
					if (msgCode == 1) {
						// getString throws when "TipHref" is missing; the catch then posts Failed,
						// so the list is not updated.
						tipHref = jsonObject.getString("TipHref");
						mHighFrequencyErroData = jsonObject.optString("ExpireDate");
						mHighFrequencyErro = jsonObject.optInt("BuyState");
						mFreqPriceErro = jsonObject.optDouble("FreqPrice");
						// Example: a "FreqPrice" of 0 sets the state to 1, so a free list is
						// treated as bought.
						if(mFreqPriceErro <= 0){
							mHighFrequencyErro = 1;//价格不大于0时视为已购买
						}
						
						// The banner fields are overwritten only when the wrong-question list is
						// bought and the exam-site list is not; otherwise the values from the
						// first request stay.
						if( mHighFrequencyTest != 1 && mHighFrequencyErro ==1){
							yingxiao_icon_url = jsonObject.optString("TipUrl");
							JSONArray jsonArray_TipCCId = jsonObject.optJSONArray("VideoTopicAds");
							if(jsonArray_TipCCId != null && jsonArray_TipCCId.length() > 0){
								JSONObject jsb = jsonArray_TipCCId.getJSONObject(0);
								yingxiaoId = jsb.optString("TipCCId");
							}else{
								yingxiaoId = "";
							}
						}
						JSONArray jsonArray = jsonObject.getJSONArray("FreqErrorList");
						List<HighFrequencyInfo> frequencyErroList = new ArrayList<HighFrequencyInfo>();
						for (int i = 0; i < jsonArray.length(); i++) {
							HighFrequencyInfo highFrequencyInfo = new HighFrequencyInfo();
							JSONObject ErrorListObject = (JSONObject) jsonArray.getJSONObject(i);
							highFrequencyInfo.FrequencyName = ErrorListObject.optString("ErrorName");
							highFrequencyInfo.TotalNumber = ErrorListObject.optInt("ErrorCount");
							highFrequencyInfo.UserTotalCount = ErrorListObject.optInt("UserTotalCount");
							highFrequencyInfo.Type = ErrorListObject.optInt("ErrorType");
							highFrequencyInfo.HighFrequencyType = 1;
							frequencyErroList.add(highFrequencyInfo);
						}
						// Only a successful normal-mode response is cached, which showErroCache
						// replays next time.
						if (!mMyBuy) {
							mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#" + ExamApplication.getAccountInfo().subjectId + "#$$#HighFrequencyActivity_Erro", resultErro);
						}
						Message msg = new Message();
						msg.obj = frequencyErroList;
						msg.what = Success_Erro;
						mHandler.sendMessage(msg);
					} else {
						// A MsgCode other than 1 is handled the same as a network or parse error.
						mHandler.sendEmptyMessage(Failed);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(Failed);
				}
			}
		}

		/** 获取高频错题URL */
		private String getFrequencyErroUrl() {
			// The string resource is a format with two slots, filled with the user id and the
			// subject id; mMyBuy picks the purchased-list resource.
			String urlErro = null;
			if (mMyBuy) {
				urlErro = String.format(getString(R.string.url_hight_frequency_erro_buy_list),ExamApplication.getAccountInfo().userId,ExamApplication.getAccountInfo().subjectId);
			} else {
				urlErro = String.format(getString(R.string.url_hight_frequency_erro_list),ExamApplication.getAccountInfo().userId,ExamApplication.getAccountInfo().subjectId);
			}
			return urlErro;
			}
		}

	/**
	 * Banner link template, set by both runnables from "TipHref" and read when the banner image is
	 * tapped.
	 */
	private String tipHref = "";
	/** 高频试题数据请求线程 */
	class HighFrequencyTestRunnable implements Runnable {

		/**
		 * Runs on a worker thread. Success posts Success_Test and failure posts Failed_Test1, and
		 * the handler starts the wrong-question request in both cases.
		 */
		@Override
		public void run() {
			if(isAdded()){
				String urlTest = getFrequencyTestUrl();
				try {
					HttpDownload httpDowFrequencyTest = new HttpDownload(urlTest);
					String resultTest = httpDowFrequencyTest.getContent();
					JSONObject jsonObject = new JSONObject(resultTest);
					int msgCode = jsonObject.optInt("MsgCode");
					if (msgCode == 1) {
						// This response always sets the banner fields, and the second request may
						// replace them; UrlCallBack runs only after both.
						yingxiao_icon_url = jsonObject.optString("TipUrl");
						JSONArray jsonArray_TipCCId = jsonObject.optJSONArray("VideoTopicAds");
						if(jsonArray_TipCCId != null && jsonArray_TipCCId.length() > 0){
							JSONObject jsb = jsonArray_TipCCId.getJSONObject(0);
							yingxiaoId = jsb.optString("TipCCId");
						}else{
							yingxiaoId = "";
						}
						
						// A missing "TipHref" throws here and goes to Failed_Test1, so the
						// exam-site list is not updated.
						tipHref = jsonObject.getString("TipHref");
						mHighFrequencyTestData = jsonObject.optString("ExpireDate");
						mHighFrequencyTest = jsonObject.optInt("BuyState");
						mFreqPriceTest = jsonObject.optDouble("FreqPrice");
						// Same rule as the second request: a price not above zero counts as
						// bought.
						if(mFreqPriceTest <= 0){
							mHighFrequencyTest = 1;//价格不大于0时视为已购买
						}
						
						JSONArray jsonArray = jsonObject.getJSONArray("FreqRealList");
						List<HighFrequencyInfo> frequencyErroList = new ArrayList<HighFrequencyInfo>();
						for (int i = 0; i < jsonArray.length(); i++) {
							HighFrequencyInfo highFrequencyInfo = new HighFrequencyInfo();
							JSONObject ErrorListObject = (JSONObject) jsonArray.getJSONObject(i);
							highFrequencyInfo.FrequencyName = ErrorListObject.optString("FrequencyName");
							highFrequencyInfo.TotalNumber = ErrorListObject.optInt("TotalCount");
							highFrequencyInfo.UserTotalCount = ErrorListObject.optInt("UserTotalCount");
							highFrequencyInfo.Type = ErrorListObject.optInt("ExamFrequency");
							highFrequencyInfo.HighFrequencyType = 0;
							frequencyErroList.add(highFrequencyInfo);
						}
						// Stored under the key that showTestCache reads on the next start, unless
						// in purchased-list mode.
						if (!mMyBuy) {
							mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#" + ExamApplication.getAccountInfo().subjectId + "#$$#HighFrequencyActivity_Test", resultTest);
						}
						Message msg = new Message();
						msg.obj = frequencyErroList;
						msg.what = Success_Test;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(Failed_Test1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(Failed_Test1);
				}
			}
		}

		/** 获取高频试题URL */
		private String getFrequencyTestUrl() {
			String urlTest = null;
			// The user id and subject id fill the resource's two format slots.
			if (mMyBuy) {
				urlTest = String.format(getString(R.string.url_hight_frequency_real_buy_list),
						ExamApplication.getAccountInfo().userId,
						ExamApplication.getAccountInfo().subjectId);
			} else {
				urlTest = String.format(getString(R.string.url_hight_frequency_real_list),
						ExamApplication.getAccountInfo().userId,
						ExamApplication.getAccountInfo().subjectId);
			}
			return urlTest;

		}
	}

	/**
	 * Message codes for mHandler. The suffix-1 success codes come from cached data and only draw
	 * lists. Success_Test and Failed_Test1 continue with the second request, and Success_Erro and
	 * Failed end the load.
	 */
	private final int Success_Test = 0x001;
	private final int Success_Test1 = 0x111;
	private final int Failed_Test1 = 0x011;
	private final int Success_Erro = 0x002;
	private final int Success_Erro1 = 0x211;
	private final int Failed = 0x003;
	/** 刷新是否购买数据 */
	public void refresh() {
		// Public hook for the host activity to redraw buy and VIP state. It expects both adapters
		// to have been created by mHandler first.
		refreshTest();
		refreshError();
		mFrequencyTestAdapter.notifyDataSetChanged();
		mFrequencyErroAdapter.notifyDataSetChanged();
		setViplayout();
	}
	/**
	 * Shows the buy or renew icon and the expiry date for the exam-site list. In normal mode a
	 * bought list hides both, leaving only the purchased-list screen with the date and icon
	 * visible.
	 */
	private void refreshTest() {
		
		// For holders of privilege 22 the button always ends up hidden, and the date stays visible
		// only in purchased-list mode.
		if (VipUtils.hasPrivilege(22)) {
			
			//高频考点有效期
			mTipOutdata.setVisibility(View.VISIBLE);
			mTipOutdata.setText("有效日期：" + mHighFrequencyTestData);//设置有效日期

			if (!mMyBuy) { // 我的购买界面，不隐藏
				mBtnTestBuy.setVisibility(View.GONE);
				mTipOutdata.setVisibility(View.GONE);
			}
			
			mBtnTestBuy.setImageRes(R.attr.new_renew);
			
			mBtnTestBuy.setVisibility(View.GONE);// 还是隐藏吧
		} else {
			mBtnTestBuy.setVisibility(View.VISIBLE);
			
			// Expired (-1) shows the date view with the text it already has and a renew icon; any
			// other state leaves the button as it was.
			if (mHighFrequencyTest == 0) {
				mTipOutdata.setVisibility(View.GONE);
				mBtnTestBuy.setImageRes(R.attr.new_buy);
				
			} else if (mHighFrequencyTest == 1) {
				mTipOutdata.setVisibility(View.VISIBLE);
				mTipOutdata.setText("有效日期：" + mHighFrequencyTestData);//设置有效日期
				
				if (!mMyBuy) { // 我的购买界面，不隐藏
					mBtnTestBuy.setVisibility(View.GONE);
					mTipOutdata.setVisibility(View.GONE);
				}
				
				mBtnTestBuy.setImageRes(R.attr.new_renew);
			} else if (mHighFrequencyTest == -1) {
				
				//高频考点有效期
				mTipOutdata.setVisibility(View.VISIBLE);
				mBtnTestBuy.setImageRes(R.attr.new_renew);
			}
		}
	}

	/**
	 * Mirror of refreshTest for the wrong-question list, driven by mHighFrequencyErro and its own
	 * date and button.
	 */
	private void refreshError() {
		
		 if (VipUtils.hasPrivilege(22)) {
				
				//高频错题有效期
			    mTipErroOutdata.setVisibility(View.VISIBLE);
				mTipErroOutdata.setText("有效日期：" + mHighFrequencyErroData);//设置有效日期
				
				// As in refreshTest, privilege holders always end with the button hidden, and the
				// date stays only in purchased-list mode.
				if (!mMyBuy) { // 我的购买界面，不隐藏
					mBtnErroBuy.setVisibility(View.GONE);
					mTipErroOutdata.setVisibility(View.GONE);
				}
				mBtnErroBuy.setVisibility(View.GONE);
				mBtnErroBuy.setImageRes(R.attr.new_renew);
				 
			} else {
				
				// Without the privilege the button is shown first, and then each buy state may
				// hide it or change its icon.
				mBtnErroBuy.setVisibility(View.VISIBLE);
				if (mHighFrequencyErro == 0) {
					//未购买
					mTipErroOutdata.setVisibility(View.GONE);
					mBtnErroBuy.setImageRes(R.attr.new_buy);
					
				} else if (mHighFrequencyErro == 1) {
					//已购买
				    mTipErroOutdata.setVisibility(View.VISIBLE);
					mTipErroOutdata.setText("有效日期：" + mHighFrequencyErroData);//设置有效日期
					
					if (!mMyBuy) { // 我的购买界面，不隐藏
						mBtnErroBuy.setVisibility(View.GONE);
						mTipErroOutdata.setVisibility(View.GONE);
					}
					mBtnErroBuy.setImageRes(R.attr.new_renew);
				} else if (mHighFrequencyErro == -1) {
					
					//高频错题有效期
					mTipErroOutdata.setVisibility(View.VISIBLE);
					mBtnErroBuy.setImageRes(R.attr.new_renew);
				}
			}
	
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 273 is a return from the payment screen or the banner web page. If "all" is true
		// or missing, only the list named by ExamSiteId is marked bought; if "all" is false, both
		// are.
		if (requestCode == 273 && resultCode == mActivity.RESULT_OK) {
			if (data.getBooleanExtra("all", true)) {
				int examSiteId = data.getIntExtra("ExamSiteId", -1);
				if (examSiteId == 80001) {
					mHighFrequencyTest = 1;
					refreshTest();
					if (mFrequencyTestAdapter != null) {
						mFrequencyTestAdapter.notifyDataSetChanged();
					}
				} else if (examSiteId == 80002) {
					mHighFrequencyErro = 1;
					refreshError();
					if (mFrequencyErroAdapter != null) {
						mFrequencyErroAdapter.notifyDataSetChanged();
					}
				}
			} else {
				// The states are set to 1 right away so the views change before the reload
				// confirms the purchase.
				mHighFrequencyTest = 1;
				mHighFrequencyErro = 1;
				refreshTest();
				refreshError();
				if (mFrequencyErroAdapter != null) {
					mFrequencyErroAdapter.notifyDataSetChanged();
				}
				if (mFrequencyTestAdapter != null) {
					mFrequencyTestAdapter.notifyDataSetChanged();
				}
			}
			// The reload restarts the chained requests, which overwrite the local states with the
			// server's values.
			Utils.executeTask(new HighFrequencyTestRunnable());
		}else if(requestCode == 546 && resultCode == mActivity.RESULT_OK){
			
			int SubjectId = ExamApplication.getAccountInfo().subjectId;
			int UserId = ExamApplication.getAccountInfo().userId;
			// Request 546 is the return from practice; reloading picks up the new done counts.
			Utils.executeTask(new HighFrequencyTestRunnable());
		}
	}
	
	
	/**
	 * Created on the fragment's creating thread, which must be the main thread, so all view
	 * changes posted by the runnables run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			// A cached exam-site list: an empty or null list hides its section; otherwise a new
			// adapter over the shared list is set and the buy views are refreshed.
			case Success_Test1:
				List<HighFrequencyInfo> highFrequencyInfoListTest = (List<HighFrequencyInfo>) msg.obj;
				if (highFrequencyInfoListTest == null || highFrequencyInfoListTest.size() == 0) {
					mHightFrequencyTestRe.setVisibility(View.GONE);
				}else{
					mFrequencyTestList.clear();
					mFrequencyTestList.addAll(highFrequencyInfoListTest);
					mFrequencyTestAdapter = new HightFrequencyListAdapter(mFrequencyTestList);
					mHightFrequencyTestList.setAdapter(mFrequencyTestAdapter);
					mHightFrequencyTestRe.setVisibility(View.VISIBLE);
					refreshTest();
				}
				break;
				
			// A failed first request still starts the second one, so the dialog closes and the
			// banner and VIP strip are set up.
			case Failed_Test1:
				Utils.executeTask(new HighFrequencyErroRunnable());
				break;
			// Same drawing as Success_Test1, followed by the start of the second request, which
			// keeps the two requests in order.
			case Success_Test:
				List<HighFrequencyInfo> highFrequencyInfoList = (List<HighFrequencyInfo>) msg.obj;
			
				if (highFrequencyInfoList == null || highFrequencyInfoList.size() == 0) {
					mHightFrequencyTestRe.setVisibility(View.GONE);
				}else{
					
					mFrequencyTestList.clear();
					mFrequencyTestList.addAll(highFrequencyInfoList);
					mFrequencyTestAdapter = new HightFrequencyListAdapter(mFrequencyTestList);
					mHightFrequencyTestList.setAdapter(mFrequencyTestAdapter);
					mHightFrequencyTestRe.setVisibility(View.VISIBLE);
					refreshTest();
				
				}
				
				Utils.executeTask(new HighFrequencyErroRunnable());
				
				break;
				
			// The list is cleared before the empty check here, unlike the exam-site cases, which
			// clear only when the new list has rows.
			case Success_Erro1:
				mFrequencyErroList.clear();
				List<HighFrequencyInfo> highFrequencyInfoListErro3 = (List<HighFrequencyInfo>) msg.obj;
				if (highFrequencyInfoListErro3 == null|| highFrequencyInfoListErro3.size() == 0) {
					mHightFrequencyErroRe.setVisibility(View.GONE);
				}else{
					mFrequencyErroList.addAll(highFrequencyInfoListErro3);
					mFrequencyErroAdapter = new HightFrequencyListAdapter(mFrequencyErroList);
					mHightFrequencyErroList.setAdapter(mFrequencyErroAdapter);
					mHightFrequencyErroRe.setVisibility(View.VISIBLE);
					refreshError();
				}
				break;
			// Final step of a load: it closes the dialog, draws the list, then sets up the banner
			// and VIP strip using the buy states from both responses.
			case Success_Erro:
				mMyDialog.dismiss();
				mFrequencyErroList.clear();
				List<HighFrequencyInfo> highFrequencyInfoListErro = (List<HighFrequencyInfo>) msg.obj;
				if (highFrequencyInfoListErro == null|| highFrequencyInfoListErro.size() == 0) {
					mHightFrequencyErroRe.setVisibility(View.GONE);
				}else{
					
					mFrequencyErroList.addAll(highFrequencyInfoListErro);
					mFrequencyErroAdapter = new HightFrequencyListAdapter(mFrequencyErroList);
					mHightFrequencyErroList.setAdapter(mFrequencyErroAdapter);
					mHightFrequencyErroRe.setVisibility(View.VISIBLE);
					refreshError();
				}
				UrlCallBack(yingxiao_icon, yingxiao_icon_url);
				setViplayout();
				break;
			// Even on failure the banner and VIP strip are set from whatever state the fields
			// already hold.
			case Failed:
				 mMyDialog.dismiss();
				 UrlCallBack(yingxiao_icon, yingxiao_icon_url);
				setViplayout();
			break;
			}
		}
	};

	/**
	 * tag true means every question is done, so the right button restarts with IsReset 1 and the
	 * full total as remaining; false continues with total - done. highfrequencyTest is the
	 * ExamType, and 25 selects the exam-site title.
	 */
	public void showCancelDialog(boolean tag,int number,HighFrequencyInfo treeElement, final int highfrequencyTest) {
		final HighFrequencyInfo treeElementInfo = treeElement;
		String conutSign;
		String countId1;
		if (tag) {
			//====已经做完了=====
			conutSign = "恭喜您：本部分已经做完，\n距离成功又进了一步！";
			countId1 = "再刷一次";

		} else {
			//====没做完：小于等于15道题=====
			conutSign = "提醒您：还剩  <font color='#ff8800'>" + number
					+ " </font>道题<br>马上达到终点，加油！";
			countId1 = "继续做题";
		}
		DialogUtils dialog = new DialogUtils(mActivity, 2, conutSign,new String[] { "取消", countId1}, false,new OnDialogListener() {
			
			@Override
			public void onRightButton() {
				super.onRightButton();
				
				// tag is read inside the listener, so it must stay effectively final.
				if (tag) {
					//已经做完
					//进行重新做题，相当于重置的操作
					Bundle bundle = new Bundle();
					bundle.putInt("SubjectID",ExamApplication.getAccountInfo().subjectId);
					if (highfrequencyTest== 25) {
						// 高频考点重置
						bundle.putString("DisplayTitle", "高频考点");
					} else {
						bundle.putString("DisplayTitle", "高频错题");
					}
					bundle.putString("ParseMark", "");
					bundle.putInt("HighFrequencyType", treeElementInfo.Type);
					bundle.putInt("ExamType", highfrequencyTest);
					bundle.putInt("IsReset", 1); // 是否重置 0:否，1是
					// A reset counts all questions as remaining; for example, 40 total sets both
					// fields to 40.
					ExamApplication.shengYuTiShu = treeElementInfo.TotalNumber;
					ExamApplication.oldShengYuTiShu = treeElementInfo.TotalNumber;
					ExamApplication.currentId0 = treeElementInfo.Type;
					ExamApplication.currentId = treeElementInfo.Type;
					ExamApplication.tag = 0;

					Intent intent = new Intent(mActivity, DisplayPapersActivity.class);
					intent.putExtras(bundle);
					mActivity.startActivityForResult(intent, 546);
					mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("SubjectID",ExamApplication.getAccountInfo().subjectId);
					if (highfrequencyTest== 25) {
						bundle.putString("DisplayTitle", "高频考点");
					} else {
						bundle.putString("DisplayTitle", "高频错题");
					}
					bundle.putString("ParseMark", "");
					bundle.putInt("HighFrequencyType", treeElementInfo.Type);
					bundle.putInt("ExamType", highfrequencyTest);
					bundle.putInt("IsReset", 0); // 是否重置 0:否，1是
					// For example, 40 total with 32 done gives 8 remaining, with 40 as the old
					// total.
					ExamApplication.shengYuTiShu = treeElementInfo.TotalNumber - treeElementInfo.UserTotalCount;
					ExamApplication.oldShengYuTiShu = treeElementInfo.TotalNumber;
					ExamApplication.currentId0 = treeElementInfo.Type;
					ExamApplication.currentId = treeElementInfo.Type;
					ExamApplication.tag = 0;

					Intent intent = new Intent(mActivity, DisplayPapersActivity.class);
					intent.putExtras(bundle);
					mActivity.startActivityForResult(intent, 546);
					mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			}

			// Cancel does nothing beyond what the base listener does.
			@Override
			public void onLeftButton() {
				super.onLeftButton();
			}

		});

	}
	
	
	

	//YHQ定时器
		@SuppressLint("HandlerLeak")
		Handler NewYHQTimerHandler4 = new Handler() {
			// Handles the once-a-second tick from createNewTimer4. It writes the coupon text and
			// countdown and decrements the host's ExpireCountdownSecond, so the count lives in the
			// activity, not here.
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					// Starting from 2, the ticks show 2, 1 and 0; on the fourth tick the value is
					// -1 and this branch ends the countdown.
					if(((HighFrequencyFragmentActivity)mActivity).ExpireCountdownSecond >= 0){
						String s = "";
						// CouponType 2 and 4 get their own label; any other type shows only the
						// countdown.
						if(((HighFrequencyFragmentActivity)mActivity).CouponType == 2){
							s = ((HighFrequencyFragmentActivity)mActivity).CouponPrice + "元升级券待使用 ";
						}
						else if(((HighFrequencyFragmentActivity)mActivity).CouponType == 4){
							s = ((HighFrequencyFragmentActivity)mActivity).CouponPrice + "元续费券待使用 ";
						}
						vip_yhq_text.setText(s + Utils.getCountDown2(((HighFrequencyFragmentActivity)mActivity).ExpireCountdownSecond));
						((HighFrequencyFragmentActivity)mActivity).ExpireCountdownSecond--;
					}else {
						// Stops the ticks and clears the coupon flag, so setViplayout falls
						// through to the plain VIP prompt.
						mYHQTimer4.cancel();
						
						((HighFrequencyFragmentActivity)mActivity).isHasVipCoupon = false;
						setViplayout();
					}

					break;
				default:
					break;
				}
			}
		};
		/**
		 * The only live countdown timer; setHighViplayout replaces it and onDestroy cancels it.
		 */
		private Timer mYHQTimer4;

		/**
		 * Starts a java.util.Timer on its own background thread that fires at once and then every
		 * 1000 ms. It only posts message 0, so all view work stays on the main thread.
		 */
		private Timer createNewTimer4() {
			Timer timer = new Timer();

			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					NewYHQTimerHandler4.sendEmptyMessage(0);
				}
			}, 0, 1000);
			return timer;
		}
		/**
		 * Cancelling here stops further ticks after the fragment is gone.
		 */
		@Override
		public void onDestroy() {
			super.onDestroy();
			if (mYHQTimer4 != null) {
				mYHQTimer4.cancel();
			}
		}
}
