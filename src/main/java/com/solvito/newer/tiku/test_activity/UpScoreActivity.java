/*
 * Shows a list of practice papers and a list of topic links loaded from the server, plus an
 * optional banner image and video button, and decides what each user may open. Access depends on
 * the server's purchase state and on VipUtils.hasPrivilege(15). onCreate binds the views, creates
 * both adapters and starts two tasks: ExamSprintRunnable parses the paper response into activity
 * fields and caches, then posts to mHandler, which fills the lists and sets the count text, buy
 * button and banner. GetBeforeLeaveConfig loads the settings for a purchase dialog offered on back
 * press. Any child screen started with request code 0x111 triggers a fresh paper load when it
 * returns.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.YHTFMYBuyDialog;
import com.solvito.tiku.activity.CCPlayCommentActivity3;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AdIntentType;
import com.solvito.tiku.info.ExamSprintInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyListView;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.VipToastMewView;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpScoreActivity extends BaseActivity implements OnClickListener{
	/**
	 * Backing list of ExamPrintAdapter; its contents are only replaced inside mHandler's success
	 * case, from the list the task produced.
	 */
	private List<ExamSprintInfo> mList;
	/**
	 * Paper picked by the most recent row or button click, read when building the launch bundle.
	 */
	private ExamSprintInfo mExamSprintInfo;
	private ExamPrintAdapter mExamPrintAdapter;
	private ExamAdapter mExamPrintAdapter2;
    private MyListView mSubjectListView;
    private MyListView mSubjectListView2;
    private ScrollView mScrollView;
	
    private MyDialog mMyDialog;
	/**
	 * List from the latest successful load; ShowBackDialog reads it to decide whether the page had
	 * any papers.
	 */
	List<ExamSprintInfo> mExamSprintList;
	
	/**
	 * Stays -1 until a load succeeds, then holds the server's OrderState; click handlers treat -1
	 * as "do nothing" and 0 as "must buy first".
	 */
	private int orderState = -1;
	private TextView mTvCount;//剩余试卷，有效日期
	private ColorTextView mBtnBuy;
	/**
	 * Set from LimitCount; mHandler renders StrHtml only when this is not -1.
	 */
	public int totalNumber;// 总购买数
	/**
	 * Set from RemainCount; 0 greys out the buy button and makes gotoBuy stop with a toast.
	 */
	public int remainNumber;// 剩余购买数
	public String expireDesc;
	public String explan;
	private String strHtml;  //试卷剩余数量

	/**
	 * -1 until the first successful load; passed unchanged to the payment screen.
	 */
	private double price = -1;
	
	private ImageView mIvTip;
	private String tipUrl = null;
	private String tipHref = "";
	private double saleDiscount = 0;
	/**
	 * beginDate and endDate are written by ExamPrintAdapter.getView while rows are bound, so they
	 * hold the dates of the last row bound; gotoBuy opens the payment screen only when both are
	 * non-null.
	 */
	private Date beginDate;
	private Date endDate;
	
	private int NoticeId = -1;							//本页面在消息中心点击跳转而来的消息Id，正常进入为-1
	private int SourceType = 100;			//本页面在消息中心点击跳转而来的消息来源渠道，正常进入为100
	
	private View mViewNetworkErro;
	private Button mReLoading;
	private VipToastMewView mVipToastView;
	/**
	 * Screen width in pixels, used to scale the banner image to full width.
	 */
	private int view_width;
	
	private RelativeLayout yingxiao_layout;
	/**
	 * Id from the first VideoTopicAds entry, or empty when there is none; decides whether the
	 * video button is shown.
	 */
	private String yingxiaoId = "";
	private LinearLayout yingxiao_btn;
	private TextView video_name;
	/**
	 * Set once the leave dialog has been shown, so the next back press just finishes.
	 */
	private boolean isShowDialog = false;
	private final int Sucess = 0x111;
	private final int Failed  = 0x222;
	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper; the paper
	 * task posts its Sucess or Failed result here so the view changes run on that thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Sucess:
				mMyDialog.dismiss();
				mViewNetworkErro.setVisibility(View.GONE);
				// msg.obj is the listCache built by ExamSprintRunnable, or null when a message
				// carries no object.
				mExamSprintList = (List<ExamSprintInfo>) msg.obj;
				
				if (mExamSprintList == null || mExamSprintList.size() == 0){
					mSubjectListView.setVisibility(View.GONE);
				}else {
					mSubjectListView.setVisibility(View.VISIBLE);
				}
				// The topic links are copied from the cache before the paper check, so they appear
				// even when the paper list is empty.
				mList2.clear();
				mList2.addAll(mList2Cache);
				mExamPrintAdapter2.notifyDataSetChanged();
					
				if (mExamSprintList != null && mExamSprintList.size() != 0 ) {
					findViewById(R.id.lin_empty).setVisibility(View.GONE);
					findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
					
					mList.clear();
					mList.addAll(mExamSprintList);
					mExamPrintAdapter.notifyDataSetChanged();
					
					mList2.clear();
					mList2.addAll(mList2Cache);
					mExamPrintAdapter2.notifyDataSetChanged();
				} else {
					// 空白页面
					findViewById(R.id.lin_empty).setVisibility(View.VISIBLE);
					findViewById(R.id.content_layout).setVisibility(View.GONE);
				}
				
				// First pass on the count area: hidden for privilege holders and for buyers who
				// did not arrive with the "buy" extra, shown otherwise.
				if(VipUtils.hasPrivilege(15)){
					mTvCount.setVisibility(View.GONE);					//剩余试卷
					findViewById(R.id.totallayout).setVisibility(View.GONE);

				} else if (orderState == 1
						&& !getIntent().getBooleanExtra("buy", false)) {
					mTvCount.setVisibility(View.GONE);					//剩余试卷
					findViewById(R.id.totallayout).setVisibility(View.GONE);

				} else {
					mTvCount.setVisibility(View.VISIBLE);				//剩余试卷
					findViewById(R.id.totallayout).setVisibility(View.VISIBLE);
					
				}
				
				// When a limit exists and there is no "buy" extra, the server's StrHtml is
				// rendered into the count text; the steps below decide its final visibility and
				// may replace the text.
				if(totalNumber != -1  && !getIntent().getBooleanExtra("buy", false) && strHtml != null){
					mTvCount.setVisibility(View.GONE);
					String source = strHtml;
					mTvCount.setText(Html.fromHtml(source));
				}
				
				// Buy button: invisible for privilege holders and for any orderState other than 0;
				// with orderState 0 and remainNumber 0 it turns grey, unclickable and reads "已售罄".
				if(VipUtils.hasPrivilege(15)){
					mBtnBuy.setVisibility(View.INVISIBLE);
				} else if(orderState == 0){
					mBtnBuy.setVisibility(View.VISIBLE);
					if (remainNumber == 0) {
						mBtnBuy.setBackgroundColor(Color.parseColor("#CCCCCC"));
						mBtnBuy.setClickable(false);
						mBtnBuy.setText("已售罄");
					} else {
						mBtnBuy.setBackgroundColor(Color.parseColor("#FF7E00"));
						mBtnBuy.setClickable(true);
						mBtnBuy.setText("购买");
					}
				} else{
					mBtnBuy.setVisibility(View.INVISIBLE);
				}
				
				// Every branch here leaves mTvCount visible; privilege holders and orderState 1
				// get the expiry line instead of the StrHtml text.
				if (VipUtils.hasPrivilege(15)) {
					mTvCount.setVisibility(View.VISIBLE);
					mTvCount.setText("有效期至：" + expireDesc);
				} else if(orderState == 1){
					mTvCount.setVisibility(View.VISIBLE);
					mTvCount.setText("有效期至：" + expireDesc);
				}else{
					mTvCount.setVisibility(View.VISIBLE);
				}

				if (getIntent().getBooleanExtra("buy", false)) {
					mTvCount.setVisibility(View.VISIBLE);
				}
				
				// The banner area needs a TipUrl that is neither empty nor the text "null";
				// UrlCallBack can still hide it if the image fails to load.
				if(!TextUtils.isEmpty(tipUrl) && !"null".equals(tipUrl) ){
					yingxiao_layout.setVisibility(View.VISIBLE);
					UrlCallBack(mIvTip,tipUrl);
				}
				else{
					yingxiao_layout.setVisibility(View.GONE);					
				}
				
				if(expireDesc != null && !"".equals(expireDesc)){
				}

				// Resets the scroll position to near the top once the lists have been refilled.
				mIvTip.setFocusable(true);
				mScrollView.scrollTo(10, 10);
				
				break;
			// On failure the paper list is hidden and the network error view with its reload
			// button is shown.
			case Failed:
				mSubjectListView.setVisibility(View.GONE);
				mViewNetworkErro.setVisibility(View.VISIBLE);
				
				mMyDialog.dismiss();
				MyToast.show(UpScoreActivity.this, "提分密卷列表加载失败", Toast.LENGTH_LONG);
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration is matched by the unregister call in onDestroy; it lets onEventMain receive
		// member events.
		EventBus.getDefault().register(this);

		setContentLayout(R.layout.new_activity_upscore);
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		display.getMetrics(mDisplayMetrics);
		view_width = mDisplayMetrics.widthPixels;
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null && bundle.containsKey("NoticeId")) {
			this.NoticeId = bundle.getInt("NoticeId");
		}
		if (bundle != null && bundle.containsKey("SourceType")) {
			this.SourceType = bundle.getInt("SourceType");
		}
		// Order matters: findViewById creates mMyDialog and binds the views that initView and
		// initData use, and initData must create mList before any click handler reads it.
		findViewById();
		initView();
		initData();
		onItemClickListener();
	}

	/**
	 * Overload with no arguments, separate from Activity.findViewById(int); it binds the page
	 * views and creates the loading dialog.
	 */
	private void findViewById() {
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip("正在加载,请稍后...");
		
		mSubjectListView = (MyListView) findViewById(R.id.subject_list_view);
		mSubjectListView2 = (MyListView) findViewById(R.id.subject_list_view2);
		mScrollView = (ScrollView) findViewById(R.id.ll_content);
		
		mTvCount = (TextView) findViewById(R.id.tip_outdata);//剩余试卷数量
		mBtnBuy = (ColorTextView) findViewById(R.id.btn_test_buy);
		mIvTip = (ImageView) findViewById(R.id.iv_tip);
		
		setTitle("提分密卷");
		mViewNetworkErro = findViewById(R.id.include_network);
		mReLoading = (Button) findViewById(R.id.reLoading);
		mReLoading.setOnClickListener(this);
		
		yingxiao_layout = (RelativeLayout) findViewById(R.id.yingxiao_layout);
		yingxiao_btn = (LinearLayout) findViewById(R.id.yingxiao_btn);
		video_name =   (TextView) findViewById(R.id.video_name);
	}
	
	@Override
	protected void onStart() {
		// Rebinding rows makes the purchase- and privilege-dependent row styling match the current
		// state when the page comes back.
		if (mExamPrintAdapter != null)
			mExamPrintAdapter.notifyDataSetChanged();
		super.onStart();
	}
	
	
	private void initView(){
		mVipToastView = (VipToastMewView) findViewById(R.id.vip_toast_new_view);
		// The user qualifies when subject config exists, privilege 15 maps to a level above 0, the
		// user's level reaches it and remaining days are not negative; ShowBackDialog repeats the
		// same test.
		if (VipUtils.HasSubjectConfig() && VipUtils.getVipLevelByPrivilege(15) > 0 && ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(15) && ExamApplication.VipPrivilege.getRemainDays() >= 0) {
			// Stores today's yyyy-MM-dd string under a key tied to subjectParentId, so the
			// privilege toast shows at most once per day for each subjectParentId.
			String date = MySharedPreferences
					.getMySharedPreferences(UpScoreActivity.this)
					.getValue(
							ExamApplication.subjectParentId
									+ "is_vip_toast_new_upscore", "");
			Date d = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String currentDate = sdf.format(d); // 当期日期
			if (!date.equals(currentDate)) {//当天尚未提示过特权
				mVipToastView.setInfo("尊贵的" + VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel())
						+ "，您正在使用提分密卷特权", 2, 2, 2, 2);
				mVipToastView.in();
				// The toast slides out again 4000 ms after it appears.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mVipToastView.off();
					}
				}, 4000);
				MySharedPreferences
						.getMySharedPreferences(UpScoreActivity.this).setValue(
								ExamApplication.subjectParentId
										+ "is_vip_toast_new_upscore",
								currentDate);
			}
		}
		
		mBtnBuy.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mExamPrintAdapter.notifyDataSetChanged();
	}
	
	private void onItemClickListener(){
		// Paper row click: privilege holders always open the paper; others need an orderState
		// other than 0 or -1.
		mSubjectListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				if(VipUtils.hasPrivilege(15)){
					mExamSprintInfo = mList.get(postion);
					Bundle bundle = new Bundle();
					bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
					bundle.putInt("PaperId", mExamSprintInfo.getPaperId());
					bundle.putString("DisplayTitle", "提分密卷");
					bundle.putInt("ExamType",35);
					bundle.putString("ParseMark","PaperResult");
					// For subject 1 the analysis screen is used, and putString replaces the int
					// "SubjectID" put earlier under the same key; "PaperID" is a separate key from
					// "PaperId".
					if (Utils.getCurrentSubjectId() == 1) {
						bundle.putBoolean("AnalysisModle", true);
						bundle.putString("SubjectID",
								ExamApplication.getAccountInfo().subjectId + "");
						bundle.putString("PaperID", mExamSprintInfo.getPaperId()
								+ "");
						IntentUtil.startDisplayAnalysisActivity(
								UpScoreActivity.this, bundle);

					} else {
						// Other subjects open the papers screen when VersionConfig reports papers
						// loaded, otherwise the analysis screen with the same extra keys as the
						// subject 1 case.
						if (VersionConfig.getPapersLoadedState()) {
							IntentUtil.startDisplayPapersAcitvity(
									UpScoreActivity.this, bundle);
						} else {
							bundle.putBoolean("AnalysisModle", true);
							bundle.putString("SubjectID",
									ExamApplication.getAccountInfo().subjectId
											+ "");
							bundle.putString("PaperID",
									mExamSprintInfo.getPaperId() + "");
							IntentUtil.startDisplayAnalysisActivity(
									UpScoreActivity.this, bundle);
						}
					}
				}else{
					// A row view tagged "Footer" is ignored.
					if("Footer".equals(arg1.getTag()))
						return;
					
					if(orderState == 0){
						MyToast.show(getApplicationContext(), "请先购买", Toast.LENGTH_SHORT);
						return;
					}else if(orderState == -1){
						return;
					}
					// postion indexes mList directly, so the list must match what the adapter
					// showed.
					mExamSprintInfo = mList.get(postion);
					Bundle bundle = new Bundle();
					bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
					bundle.putInt("PaperId", mExamSprintInfo.getPaperId());
					bundle.putString("DisplayTitle", "提分密卷");
					bundle.putInt("ExamType",35);
					bundle.putString("ParseMark","PaperResult");
					if (Utils.getCurrentSubjectId() == 1) {
						bundle.putBoolean("AnalysisModle", true);
						bundle.putString("SubjectID",
								ExamApplication.getAccountInfo().subjectId + "");
						bundle.putString("PaperID", mExamSprintInfo.getPaperId()
								+ "");
						IntentUtil.startDisplayAnalysisActivity(
								UpScoreActivity.this, bundle);

					} else {
						if (VersionConfig.getPapersLoadedState()) {
							IntentUtil.startDisplayPapersAcitvity(
									UpScoreActivity.this, bundle);
						} else {
							bundle.putBoolean("AnalysisModle", true);
							bundle.putString("SubjectID",
									ExamApplication.getAccountInfo().subjectId
											+ "");
							bundle.putString("PaperID",
									mExamSprintInfo.getPaperId() + "");
							IntentUtil.startDisplayAnalysisActivity(
									UpScoreActivity.this, bundle);
						}
					}
				}
			}
		});
		
		// Topic link click: only orderState 0 is blocked here, so links open even at -1 before any
		// load finishes.
		mSubjectListView2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				if(VipUtils.hasPrivilege(15)){
					startWeb(mList2.get(postion).nameTag,mList2.get(postion).urlTag);
				}else {
					if (orderState == 0) {
						MyToast.show(getApplicationContext(), "请先购买",
								Toast.LENGTH_SHORT);
						return;
					}
					startWeb(mList2.get(postion).nameTag,mList2.get(postion).urlTag);
				}
			}
		});
	}
	
	/**
	 * The lists are created before the adapters are attached because getCount reads them; the
	 * dialog stays up until mHandler dismisses it.
	 */
	private void initData(){
		mList = new ArrayList<ExamSprintInfo>();
        mExamPrintAdapter = new ExamPrintAdapter();
        mSubjectListView.setAdapter(mExamPrintAdapter);
        
        mList2 = new ArrayList<ExamData>();
        mList2Cache = new ArrayList<ExamData>();
        
        mExamPrintAdapter2 = new ExamAdapter();
        mSubjectListView2.setAdapter(mExamPrintAdapter2);
        
		mMyDialog.show();
		Utils.executeTask(new ExamSprintRunnable());
		Utils.executeTask(new GetBeforeLeaveConfig());
	}
	
	/**
	 * Uses request code 0x111, so returning from the web page reloads the paper data through
	 * onActivityResult.
	 */
	protected void startWeb(String title, String tipHref) {
		Intent intent = new Intent();
		intent.putExtra("Type", "ExamSprint");
		intent.putExtra("Title", title);
		intent.putExtra("Url", tipHref);
		intent.setClass(UpScoreActivity.this, WebviewActivity.class);
		startActivityForResult(intent, 0x111);
	}
	
	
	/**
	 * Shows or hides the video button from yingxiaoId and purchase state, then loads the image
	 * from the tipUrl field and sizes mIvTip to the screen width; mHandler calls it with mIvTip as
	 * imageview.
	 */
	private void UrlCallBack(final ImageView imageview, String RL) {
		
		// The video button appears only when yingxiaoId is neither empty nor the text "null"; its
		// background differs for users without privilege 15 or purchase.
		if(!TextUtils.isEmpty(yingxiaoId) && !"null".equals(yingxiaoId) ){
			video_name.setText("1分钟了解提分密卷");
			if(VipUtils.hasPrivilege(15))
			{
			    yingxiao_btn.setBackgroundResource(R.drawable.yingxiao_tifen_buy_bg);
			}	
			else if(orderState == 1)
			{
				yingxiao_btn.setBackgroundResource(R.drawable.yingxiao_tifen_buy_bg);
			}
			else{
				yingxiao_btn.setBackgroundResource(R.drawable.yingxiao_tifen_not_buy_bg);
			}
			
			yingxiao_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(UpScoreActivity.this,
							"video_material_synchro");
					Intent intent = new Intent(UpScoreActivity.this,
							CCPlayCommentActivity3.class);
					Bundle b = new Bundle();
					b.putString("MainVideo", yingxiaoId);
					intent.putExtras(b);
					startActivity(intent);
					overridePendingTransition(R.anim.fast_fade_in,
							R.anim.fast_fade_out);
				}
			});	
			yingxiao_btn.setVisibility(View.VISIBLE);
		}else{
			yingxiao_btn.setVisibility(View.GONE);
		}
		ExamApplication.imageLoader.loadImage(tipUrl, Utils.optionsnull,
			new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				// A failed or null image hides the whole banner area, video button included.
				yingxiao_layout.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				
				if(loadedImage == null)
				{
					yingxiao_layout.setVisibility(View.GONE);
					
				}
				else{
				   
				   int width = loadedImage.getWidth();
				   int height = loadedImage.getHeight();
				   // Keeps the image's aspect ratio at full screen width: for a 1080 px screen and
				   // a 750×300 image, 1080*300/750 = 432 px high.
				   int view_height = (int)((float)(view_width * height)/width);
				   imageview.setVisibility(View.VISIBLE);
				   
					LayoutParams layoutParams = mIvTip.getLayoutParams();
					layoutParams.width = view_width;
					layoutParams.height = view_height;
					Bitmap bitmap = loadedImage;
					BitmapDrawable bd = new BitmapDrawable(bitmap);
					Rect r = new Rect(0, 0, view_width, view_height);
					bd.setBounds(r);
					imageview.setBackgroundDrawable(bd);
					imageview.setLayoutParams(layoutParams);
					// Banner click: privilege holders always open the web page, buyers (orderState
					// 1) get no action, and others need a TipHref containing "http".
					mIvTip.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (VipUtils.hasPrivilege(15)) {
								AdIntentType mAdIntentType = new AdIntentType();
								// MessageFormat fills placeholders {0}, {1} and {2} in TipHref
								// with the account's subjectId, userName and password fields, in
								// that order.
								mAdIntentType.adUrl = MessageFormat.format(
										tipHref, ExamApplication.getAccountInfo().subjectId,
										ExamApplication.getAccountInfo().userName,
										ExamApplication.getAccountInfo().password);
								mAdIntentType.displayTitle = ExamApplication.getAccountInfo().displayTitle;
								mAdIntentType.subjectId = ExamApplication.getAccountInfo().subjectId;
								Intent intent = new Intent();
								intent.putExtra("Type", "BigData");
								intent.putExtra("Url", mAdIntentType.adUrl);
								intent.setClass(UpScoreActivity.this, WebviewActivity.class);
								startActivityForResult(intent, 0x111);
								overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
							} else if (orderState == 1) {
								return;
							} else {
								if (tipHref == null || !tipHref.contains("http"))
									return;
								AdIntentType mAdIntentType = new AdIntentType();
								mAdIntentType.adUrl = MessageFormat.format(
										tipHref, ExamApplication.getAccountInfo().subjectId,
										ExamApplication.getAccountInfo().userName,
										ExamApplication.getAccountInfo().password);
								mAdIntentType.displayTitle = ExamApplication.getAccountInfo().displayTitle;
								mAdIntentType.subjectId = ExamApplication.getAccountInfo().subjectId;
								Intent intent = new Intent();
								intent.putExtra("Type", "BigData");
								intent.putExtra("Url", mAdIntentType.adUrl);
								intent.setClass(UpScoreActivity.this, WebviewActivity.class);
								startActivityForResult(intent, 0x111);
								overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
							}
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
	 * Fetches the paper page data through HttpDownload, writes the top-level values straight into
	 * activity fields, then posts either Sucess with the parsed paper list or Failed.
	 */
	class ExamSprintRunnable implements Runnable {
		@Override
		public void run() {
			String url = getExamSprintURL();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String result = httpDownload.getContent();
				JSONObject jsb = new JSONObject(result);
				int MsgCode = jsb.optInt("MsgCode");
				// Only MsgCode 1 counts as success; getInt, getDouble and getString throw when a
				// key is absent, so missing required keys end in the catch and post Failed.
				if(MsgCode==1){
					totalNumber = jsb.getInt("LimitCount");
					remainNumber = jsb.getInt("RemainCount");
					orderState = jsb.getInt("OrderState");//0是未购买，1是购买
					price = jsb.getDouble("Price");
					explan=jsb.getString("Explan");
					tipHref=jsb.getString("TipHref");
					expireDesc=jsb.getString("ExpireDesc");
					// SaleDiscount is optional; when absent, the value from an earlier load
					// (initially 0) is kept.
					if(jsb.has("SaleDiscount")){
						saleDiscount = jsb.getDouble("SaleDiscount");
					}
					
					tipUrl = jsb.getString("TipUrl");
					strHtml = jsb.getString("StrHtml");
					
					// optJSONArray gives null for a missing array, and the length() call then
					// throws, which also leads to Failed.
					JSONArray jsonArray = jsb.optJSONArray("Papers");
					// 在子线程进行数据整理
					List<ExamSprintInfo> listCache = new ArrayList<ExamSprintInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						ExamSprintInfo examSprintInfo = new ExamSprintInfo();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						examSprintInfo.setAreaId(jsonObject.optInt("AreaId"));
						examSprintInfo.setAverage(jsonObject.optInt("Average"));
						examSprintInfo.setDifficultyFactor(jsonObject.optString("DifficultyFactor"));
						examSprintInfo.setExamDuration(jsonObject.optString("ExamDuration"));
						examSprintInfo.setExamUserCount(jsonObject.optInt("ExamUserCount"));
						examSprintInfo.setFinishCount(jsonObject.optInt("FinishCount"));
						examSprintInfo.setIsGenerate(jsonObject.optInt("IsGenerate"));
						examSprintInfo.setIsRecommend(jsonObject.optInt("IsRecommend"));
						examSprintInfo.setPaperId(jsonObject.optInt("PaperId"));
						examSprintInfo.setPrice(jsonObject.optInt("Price"));
						examSprintInfo.setQuestionsCount(jsonObject.optInt("QuestionsCount"));
						examSprintInfo.setScore(jsonObject.optString("Score"));
						examSprintInfo.setSubjectId(jsonObject.optInt("SubjectId"));
						examSprintInfo.setUnFinishCount(jsonObject.optInt("UnFinishCount"));
						examSprintInfo.setPaperName(jsonObject.optString("PaperName"));
						examSprintInfo.setOrderState(jsonObject.optInt("OrderState"));
						examSprintInfo.setExamPaperType(jsonObject.optInt("ExamPaperType"));
						// These strings are parsed later in getView with the pattern yyyy-MM-dd
						// HH:mm:ss.
						examSprintInfo.setBeginTime(jsonObject.optString("ShowDateFormat"));
						examSprintInfo.setEndTime(jsonObject.optString("ExpireDateFormat"));
						listCache.add(examSprintInfo);
					}
					
					// 整理广告信息
					JSONArray tipArray = jsb.optJSONArray("TopicAds");
					// A new cache list is built here; mHandler copies it into mList2 so the
					// adapter's list is only changed in the handler.
					mList2Cache = new ArrayList<ExamData>();
					for (int i = 0; i < tipArray.length(); i++) {
						JSONObject jsb2 = tipArray.getJSONObject(i);
						ExamData mExamData = new ExamData();
						mExamData.nameTag = jsb2.getString("TipText");
						mExamData.urlTag = jsb2.getString("TipHref");
						mList2Cache.add(mExamData);
					}
					
					//整理营销视频ID
					JSONArray VideoTopicAds = jsb.optJSONArray("VideoTopicAds");
					// Only the first VideoTopicAds entry is used; an absent or empty array clears
					// yingxiaoId.
					if(VideoTopicAds != null && VideoTopicAds.length() > 0)
					{
						JSONObject videoAd = VideoTopicAds.getJSONObject(0);
						yingxiaoId = videoAd.optString("TipCCId");
					}
					else{
						yingxiaoId = "";
					}
					
					Message msg = new Message();
					msg.what = Sucess;
					msg.obj = listCache;
					mHandler.sendMessage(msg);
					
				}else{
					mHandler.sendEmptyMessage(Failed);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Failed);
				return;
			}
		}
		/**
		 * The format string is passed with no arguments, so this returns the resource text as it
		 * is.
		 */
		private String getExamSprintURL() {
			String url = String.format(getString(R.string.url_exam_upscore));
			return url;
		}
	}
	
	/**
	 * Caches the row's child views on the row's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder {
		ColorTextView TvTitle;
        TextView TextDifficulty;
        ColorTextView TvExcise;
	}
	class ViewHolder2 {
		TextView TvTitle;
		TextView TvExcise;
	}
	/**
	 * Binds mList into paper rows; styling and the practice button both follow privilege 15 and
	 * orderState.
	 */
	class ExamPrintAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return  mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ExamSprintInfo examSprintInfo = mList.get(position);
			final ViewHolder viewHolder;
			
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(UpScoreActivity.this).inflate(R.layout.new_adapter_simulation_item, null);
				viewHolder.TvTitle = (ColorTextView) convertView.findViewById(R.id.text_title);
				viewHolder.TextDifficulty = (TextView) convertView.findViewById(R.id.text_difficulty);
				viewHolder.TvExcise = (ColorTextView) convertView.findViewById(R.id.tv_excise);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
            examSprintInfo.getFinishCount();
			examSprintInfo.getUnFinishCount();
			// Privilege holders and buyers get the normal practice icon and dark title; everyone
			// else gets the disabled icon and a lighter title.
			if(VipUtils.hasPrivilege(15)){
				viewHolder.TvExcise.setDrawTop(R.attr.new_btn_practice_normal_member);
				viewHolder.TvTitle.setColorResource(R.attr.new_wenzi_shen);
			}else{
				if (orderState == 1) {
					viewHolder.TvExcise.setDrawTop(R.attr.new_btn_practice_normal);
					viewHolder.TvTitle.setColorResource(R.attr.new_wenzi_shen);
				} else {
					viewHolder.TvExcise.setDrawTop(R.attr.new_btn_practice_disable);
					viewHolder.TvTitle.setColorResource(R.attr.new_wenzi_zhong);
				}
			}
			// A parse failure only prints the stack trace and leaves beginDate and endDate as they
			// were.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
            	endDate = sdf.parse(examSprintInfo.getEndTime());
				beginDate = sdf.parse(examSprintInfo.getBeginTime());
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
            String strDifficulty = "难度:" + examSprintInfo.getDifficultyFactor(); 
            viewHolder.TvTitle.setText(examSprintInfo.getPaperName());
            viewHolder.TextDifficulty.setText(strDifficulty);
            // Practice button: same access rule as the row click, but it always opens the papers
            // screen with no subject 1 or loaded-state branch.
            viewHolder.TvExcise.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View arg0) {
    				
    				if(VipUtils.hasPrivilege(15)){
    					mExamSprintInfo = examSprintInfo;
    					Bundle bundle = new Bundle();
    					bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
    					bundle.putInt("PaperId", mExamSprintInfo.getPaperId());
    					bundle.putString("DisplayTitle", "提分密卷");
    					bundle.putInt("ExamType",35);
    					bundle.putString("ParseMark","PaperResult");
    					
    					IntentUtil.startDisplayPapersAcitvity(UpScoreActivity.this, bundle);
    				}else{
    					if (orderState == 0) {
    						MyToast.show(getApplicationContext(), "请先购买", Toast.LENGTH_SHORT);
    						return;
    					}else if(orderState == -1){
    						return;
    					}
    					mExamSprintInfo = examSprintInfo;
    					Bundle bundle = new Bundle();
    					bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
    					bundle.putInt("PaperId", mExamSprintInfo.getPaperId());
    					bundle.putString("DisplayTitle", "提分密卷");
    					bundle.putInt("ExamType",35);
    					bundle.putString("ParseMark","PaperResult");
    					
    					IntentUtil.startDisplayPapersAcitvity(UpScoreActivity.this, bundle);
    				}
    			}
            });
            
			return convertView;
		}
	}
	/**
	 * One topic link: nameTag comes from TipText and urlTag from TipHref.
	 */
	class ExamData {
        public String urlTag;
        public String nameTag;
    }
	/**
	 * Binds mList2 into link rows; titles are grey only for users without privilege whose
	 * orderState is 0, orange otherwise.
	 */
	class ExamAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return  mList2.size();
		}

		@Override
		public Object getItem(int position) {
			return mList2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ExamData examSprintInfo = mList2.get(position);
			ViewHolder2 holder;
			
			if (convertView == null) {
				holder = new ViewHolder2();
				convertView = LayoutInflater.from(UpScoreActivity.this).inflate(R.layout.new_adapter_sprint_item, null);
				holder.TvTitle = (TextView) convertView.findViewById(R.id.text_title);
				holder.TvExcise = (TextView) convertView.findViewById(R.id.tv_excise);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			if(VipUtils.hasPrivilege(15)){
                holder.TvTitle.setTextColor(Color.parseColor("#FF7E00"));
			}else{
				if (orderState == 0) {
					holder.TvTitle.setTextColor(Color.parseColor("#999999"));
				}else{
					holder.TvTitle.setTextColor(Color.parseColor("#FF7E00"));
				}
			}
            holder.TvTitle.setText(examSprintInfo.nameTag);
			return convertView;
		}
	}
	
	/**
	 * mList2 backs ExamAdapter; mList2Cache is refilled by ExamSprintRunnable and copied into
	 * mList2 by mHandler.
	 */
	private List<ExamData> mList2;
	private List<ExamData> mList2Cache;

    /**
     * Loads the leave-dialog settings with argument "40"; when S is 1 it stores the switch, show
     * count and four positions, otherwise it reports failure.
     */
    class GetBeforeLeaveConfig implements Runnable{
		@Override
		public void run() {
			String url = getString(R.string.url_GetBeforeLeaveConfig, "40");
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String result = httpDownload.getContent();
				JSONObject jsb = new JSONObject(result);
				int s = jsb.optInt("S");
				if (s == 1) {
					State = jsb.optBoolean("State");
					ShowCount = jsb.optInt("ShowCount");
					Pos1 = jsb.optInt("Pos1");
					Pos2 = jsb.optInt("Pos2");
					Pos3 = jsb.optInt("Pos3");
					Pos4 = jsb.optInt("Pos4");
					GetBeforeLeaveConfigHandler.sendEmptyMessage(1);
				} else {
					GetBeforeLeaveConfigHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				GetBeforeLeaveConfigHandler.sendEmptyMessage(2);
			}
		}
	}
	
  	/**
  	 * Message 2 forces State to false, so a failed config load means back always finishes without
  	 * a dialog.
  	 */
  	Handler GetBeforeLeaveConfigHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
		super.handleMessage(msg);
			switch (msg.what) {
				case 1:break ;
				case 2:State = false;break;
			}
		};
	};
	
	private boolean State = false; // 弹出购买弹框开关
	@Override
	public void onBackPressed() {
		ShowBackDialog();
	};
	@Override
	public void onBackTopPressed() {
		ShowBackDialog();
	}
	
	/**
	 * Passed unchanged to YHTFMYBuyDialog together with privilege number 15.
	 */
	private int ShowCount;
	private int Pos1;
	private int Pos2;
	private int Pos3;
	private int Pos4;
	/**
	 * Back goes straight to finish when there are no papers, the user bought (orderState 1), State
	 * is false, the dialog was already shown, or the user meets the privilege 15 level test;
	 * otherwise the purchase dialog is shown once.
	 */
	private void ShowBackDialog() {
		// orderState=1是已经购买
		if (mExamSprintList == null || mExamSprintList.size() == 0){
			finish();
			overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
		}else{
			
			if (orderState == 1) {
					finish();
					overridePendingTransition(R.anim.animation,R.anim.animation_right_out);
			}else{

				if (State) {
					if (isShowDialog) {
						finish();
						overridePendingTransition(R.anim.animation,R.anim.animation_right_out);
					} else {// 表示可以弹出
						// 判断是否是会员
						// 若是会员直接关闭页面
						if (VipUtils.HasSubjectConfig() && VipUtils.getVipLevelByPrivilege(15) > 0 && ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(15)
								&& ExamApplication.VipPrivilege.getRemainDays() >= 0  ) {
							finish();
							overridePendingTransition(R.anim.animation,R.anim.animation_right_out);
							
						} else {
							// Set before showing, so a second back press finishes even if the
							// dialog was dismissed without choosing.
							isShowDialog = true;
							new YHTFMYBuyDialog(this, 15, ShowCount,
									Pos1, Pos2, Pos3, Pos4,
									new YHTFMYBuyDialog.Listener() {

										@Override
										public void back() {
											finish();
											overridePendingTransition(R.anim.animation,R.anim.animation_right_out);

										}

										@Override
										public void submit() {
											gotoBuy();
										}

										@Override
										public void toMember(int type) {
											Intent intent = new Intent(
													UpScoreActivity.this,
													MemberActivityNew.class);
											intent.putExtra("currentPosition",
													VipUtils.getVipLevelByPrivilege(type));
											intent.putExtra("source",47); // 进入会员页面来源于提分密卷
											startActivity(intent);
										}
									}).show();

						}

					}
				} else {
					finish();
					overridePendingTransition(R.anim.animation,R.anim.animation_right_out);

				}

			}

		}

	}
	/**
	 * Runs through TouristManager.onClick with 1 and 10, then checks stock and an empty list; it
	 * uses the first paper's id and opens the payment screen only when endDate and beginDate were
	 * set by getView.
	 */
	private void gotoBuy() {
		TouristManager.onClick(this, 1, 10,
				new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						if (remainNumber == 0) {
							MyToast.show(getApplicationContext(), "已售罄", Toast.LENGTH_SHORT);
							return;
						}
						if (mList == null || mList.size() == 0) {
							return;
						}
						Intent intent = new Intent(UpScoreActivity.this, SecurePayInfoActivity.class);
						intent.putExtra("Price", price);
						intent.putExtra("PaperId",mList.get(0).getPaperId());
						intent.putExtra("ItemType", 2);
						intent.putExtra("Explan",explan);
						intent.putExtra("ExpireDesc",expireDesc);
						intent.putExtra("SaleDiscount",saleDiscount);
						if(endDate != null && beginDate != null){
							SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日");
							// Period text runs from today to endDate, both formatted as
							// yyyy年MM月dd日.
							intent.putExtra("duration", sdf.format(new Date()) + " 至 " + sdf.format(endDate));
							if(getIntent().getExtras() != null){
								intent.putExtra("currentExamName", getIntent().getExtras().getString("currentExamName"));
							}else
								intent.putExtra("currentExamName", "提分密卷");
							intent.putExtra("Channel", 40);
							intent.putExtra("NoticeId", NoticeId);
							intent.putExtra("SourceType", SourceType);
							// Statistic task with 40, NoticeId, 3 and SourceType runs just before
							// the payment screen opens.
							Utils.executeTask(new StatisticRunnable(UpScoreActivity.this, 40, NoticeId, 3, SourceType));
							
							startActivityForResult(intent, 0x111);
							overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
						}
					}
				});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Runs on the main thread; only member events of type 2 trigger a refresh.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(MemberEventBusMsg event) {
		if (event.getType() == 2) {
			refresh();
		}
	}

	/**
	 * Rebinds both lists for the new privilege state; the count and buy button are hidden only
	 * when the privilege is now held, and nothing is reloaded from the server.
	 */
	private void refresh() {
		mExamPrintAdapter.notifyDataSetChanged();
		mExamPrintAdapter2.notifyDataSetChanged();
		if (VipUtils.hasPrivilege(15)) {
			mTvCount.setVisibility(View.GONE); // 剩余试卷
			mBtnBuy.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Every 0x111 result (web pages, payment) reloads the paper data without showing the
		// loading dialog.
		case 0x111:
			Utils.executeTask(new ExamSprintRunnable());
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.btn_test_buy:
			gotoBuy();
			break;
		case R.id.reLoading:
			onReLoading();
			break;
		default:
			break;
		}
	}

	/**
	 * Unlike a result-triggered reload, this hides the error view and shows the loading dialog
	 * until mHandler dismisses it.
	 */
	private void onReLoading() {
		mViewNetworkErro.setVisibility(View.GONE);
		mMyDialog.show();
		Utils.executeTask(new ExamSprintRunnable());
	}
}
