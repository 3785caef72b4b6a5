/*
 * Shows a chapter's handouts as swipeable web pages, with one WebView per DownloadInfo passed in
 * the launching Intent, and keeps a bottom toolbar (video, mark as read, exercise, night mode) in
 * step with the page on screen. onCreate builds the views in initView. doReceiver then reads the
 * list and the start index, attaches ChapterAdapter and moves the pager, and the rest of the setup
 * runs only when that list is non-empty. Background requests run through Utils.executeTask and
 * apply their results with runOnUiThread. They share currentIndex, mIsBuy and mIsBuyExercise with
 * the page listener, so a reply acts on whichever page is current when it arrives. Dragging past
 * the first or last page offers the neighbouring chapter through DialogBuyHoudout, and the
 * purchase screens' results either reload the buy state or close this screen.
 */
package com.solvito.newer.tiku.chapter_activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.test_activity.NotificationMessageActivity;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.json.StandardReportParser;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.HintDialog;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.VipToastView;
import com.solvito.wantiku.R;
import com.example.pdflibrary.PDFView;
import com.example.pdflibrary.listener.OnDrawListener;
import com.example.pdflibrary.listener.OnErrorListener;
import com.example.pdflibrary.listener.OnLoadCompleteListener;
import com.example.pdflibrary.listener.OnPageChangeListener;
import com.example.pdflibrary.listener.OnPageScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls setContentLayout, setHandoutNumber, getHandoutText, getbtn_right and changeThemeHandout,
 * which are inherited rather than defined in this class.
 */
public class ChapterWebViewActivity extends BaseActivity{
	
    private ViewPager mViewPager = null;
    private ChapterAdapter mChapterAdapter;
    private ArrayList<DownloadInfo>list;
    private  LayoutInflater mInflater;
    /**
     * currentIndex is the selected position in list. PreHandoutCount is added to it to show a
     * running handout number, and ToatalHandoutCount is the number shown after the slash.
     */
    private int currentIndex=0,PreHandoutCount,ToatalHandoutCount;
	private String siteId;
	private ImageView im_master,im_night;
	private ColorTextView btn_night;
	private VipToastView mVipToastView;
	/**
	 * Neighbouring chapters read from the Intent extras; when one is null, dragging past that edge
	 * shows no prompt.
	 */
	private DownloadInfo mPreDownloadInfo;
    private DownloadInfo mNextDownloadInfo;
	private MyDialog mMyDialog=null;
	/**
	 * Stays -1 until loadBuyState gets MsgCode 1. While it is -1, onPageSelected enables the video
	 * button only for downloaded videos, and the video click handler treats -1 like any non-zero
	 * value.
	 */
	private int mIsBuy=-1;
	/**
	 * Set from the starting item's IsBuyChapter in onCreate and overwritten later by refresh once
	 * the report arrives.
	 */
	private boolean mIsBuyExercise=false;
	/**
	 * These four flags drive edge-drag detection in onPageScrolled. canJumpPage goes false while a
	 * DialogBuyHoudout is open and is reset in its dismiss.
	 */
	private boolean isLastPage=false;
	private boolean isFirstPage=false;
	private boolean isDragPage=false;
	private boolean canJumpPage=true;
	private MySharedPreferences mMySharedPreferences=null;
	/**
	 * Read from the stored "LoginWebViewFirst" value, which defaults to true, so the swipe hint
	 * appears only until onCreate stores false.
	 */
	private boolean mIsFirstSingleLogin=false;
	private HintDialog mHintDialog=null;
	
	/**
	 * Written by StandardReportRunnable on a worker thread and read by refresh on the main thread.
	 */
	private List<TreeElementInfo> SpecialFirstList = null;
	/**
	 * Created when the activity is constructed, so it is bound to the main thread and runnables
	 * posted to it run there.
	 */
	private Handler handler = new Handler();
	
	/**
	 * The tag is set before super.onCreate, and the EventBus registration here is paired with the
	 * unregister in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {//查看讲义，拿到siteID
		this.setTag(5);
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		this.mInflater = LayoutInflater.from(this);
		// Counts one more lecture view in TouristManager on every open, before the list is
		// checked.
		TouristManager.mLectureNum++;
		setContentLayout(R.layout.new_activity_chapterwebview);
		mMyDialog=new MyDialog(this,R.style.dialog,true);
		mMyDialog.setTextTip(getString(R.string.tip_areaexam_loading));
		
		// initView must run before doReceiver, because doReceiver calls setAdapter on the
		// mViewPager that initView looks up.
		initView();
		
		doReceiver();
		
		// doReceiver returns early on a null or empty list, and then no pages, buttons, hint or
		// counter are set up.
		if(this.list!=null&&this.list.size()!=0){
			// Any non-zero IsBuyChapter counts as bought; only 0 leaves mIsBuyExercise false.
			mIsBuyExercise=this.list.get(currentIndex).getIsBuyChapter()!=0?true:false;
			
			mMySharedPreferences=MySharedPreferences.getMySharedPreferences(this);
			mIsFirstSingleLogin=mMySharedPreferences.getbooleanValue("LoginWebViewFirst", true);
			// Runs in the background and stores the server's IsBuy in mIsBuy. The video button
			// state set just below can later be changed by its error fallback.
			loadBuyState();
			//视频按钮
			if(this.list.get(currentIndex).getVideoId().equals("")||this.list.get(currentIndex).getVideoId().equals("0")){
				this.findViewById(R.id.btn_all_start).setEnabled(false);
			}else{
				this.findViewById(R.id.btn_all_start).setEnabled(true);
			}
			if(list.get(currentIndex).getChapterSiteId()==0){
				if(this.list.get(currentIndex).getExamSiteId()==0){
					this.findViewById(R.id.btn_lianxi).setEnabled(true);
				}else{
					this.findViewById(R.id.btn_lianxi).setEnabled(true);
				}
			}else{
					if(!mIsBuyExercise){
						this.findViewById(R.id.btn_lianxi).setEnabled(true);
					}else{
						this.findViewById(R.id.btn_lianxi).setEnabled(true);
					}
			}
			// Asks the server whether the starting handout has been read, and sets the mark button
			// and icon to match.
			hasRead(this.list.get(currentIndex).getHandoutId());
			mHintDialog=new HintDialog(this, R.style.dialog);
			mHintDialog.setCancelable(true);
			mHintDialog.setCanceledOnTouchOutside(true);
			// The hint is shown once, and the flag is cleared straight away, so a later open skips
			// it even if this dialog is never seen out.
			if(mIsFirstSingleLogin){
				mHintDialog.setImageView(R.drawable.left_right_switch);
				mHintDialog.show();
				mMySharedPreferences.setbooleanValue("LoginWebViewFirst", false);
			}
			String packageName = Utils.getPackageName();
			// For this package name the right title button is hidden but still gets a handler.
			// That handler opens the notification list through TouristManager with request code
			// 1638, which onActivityResult does not handle.
			if("wannengku".equalsIgnoreCase(packageName)){
				getbtn_right().setVisibility(View.GONE);
				
				getbtn_right().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						TouristManager.onClick(ChapterWebViewActivity.this, 1, 0, false, new TouristManager.ClickListener() {
							
							@Override
							public void onClick() {
								MobclickAgent.onEvent(ChapterWebViewActivity.this, "V3_PersonalCenterNotify");
								Intent intent = new Intent(ChapterWebViewActivity.this,NotificationMessageActivity.class);
								intent.putExtra("Flag", "0");
								startActivityForResult(intent, 1638);
								overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
							}
						}, 2);
						
					}
				});
			}
			
			// Makes the page counter set by setHandoutNumber in doReceiver visible.
			getHandoutText().setVisibility(View.VISIBLE);
			
		}
		
	}

	/**
	 * Every resume starts a new report fetch, so mIsBuyExercise is recomputed after returning from
	 * other screens such as a purchase.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Utils.executeTask(new StandardReportRunnable(
				ExamApplication.getAccountInfo().subjectId,
				ExamApplication.getAccountInfo().userId
				));
		String packageName = Utils.getPackageName();
		if("wannengku".equalsIgnoreCase(packageName)){
			
		}
		
	}
	
/////////////////////////////////////////获取传送内容////////////////////////////////////////////////////////
	//加载状态
	private void loadBuyState(){
		// Queries the buy state for the Intent's siteId. MsgCode 1 copies IsBuy into mIsBuy on the
		// UI thread, and any other code leaves it unchanged. For example, {"MsgCode":1,"IsBuy":0}
		// sets mIsBuy to 0, which sends the video button to the purchase screen.
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				String url=String.format(getString(R.string.url_chapter_buyvedio), getIntent().getStringExtra("siteId"));
				try {
					HttpDownload httpDownload = new HttpDownload(url);
					String content = httpDownload.getContent();
					final JSONObject jobj = new JSONObject(content);
					int code = jobj.getInt("MsgCode");
					if (code == 1) {
						runOnUiThread(new Runnable() {				
							@Override
							public void run() {
								try {
									int isBuy=jobj.getInt("IsBuy");
									mIsBuy=isBuy;
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
						});
					}
				}catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {				
						@Override
						public void run() {
							boolean isDownload = false;
							
							// 400: download finished
							if(DataSetVadio.getDownloadStateById(list.get(currentIndex).getVideoId())==400){
								isDownload=true;
							}
							
							if (isDownload) {
								findViewById(R.id.btn_all_start).setEnabled(
										true);
							} else if (!isDownload) {
								findViewById(R.id.btn_all_start).setEnabled(
										false);
							}
						}
					});
				}				
			}
		});
		
	}
	
	//是否已经阅读
		public void hasRead(String courseid){
			// Queries the read state for a handout id. IsRead 0 enables the mark button and shows
			// the unmastered icon; 1 disables it and shows the mastered icon. Any other value, a
			// MsgCode other than 1, or an exception leaves the toolbar as it was.
			Utils.executeTask(new Runnable() {
				@Override
				public void run() {
//					运行任务
					String url=String.format(getString(R.string.url_chapter_read),courseid);
					try {
						HttpDownload httpDownload = new HttpDownload(url);
						String content = httpDownload.getContent();
						final JSONObject jobj = new JSONObject(content);
						int code = jobj.getInt("MsgCode");
						if (code == 1) {
							runOnUiThread(new Runnable() {		
								@Override
								public void run() {
									try {
										int isBuy=jobj.getInt("IsRead");
										if(isBuy==0){
											findViewById(R.id.btn_all_stop).setEnabled(true);
											im_master.setImageResource(R.drawable.handout_unmaster);
										}else if(isBuy==1){
											findViewById(R.id.btn_all_stop).setEnabled(false);
											((ColorImageView) im_master).setImageRes(R.attr.handout_master_day);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
								}
							});
						}
					}catch (Exception e) {
						e.printStackTrace();
						
					}		
					
				}
			});
		}
	//接收Intent传递的数据
		private void doReceiver() {
			// Keeps a reference to the list from the Intent; every later list.get uses this list.
			this.list=getIntent().getParcelableArrayListExtra("CCDownloadInfoList");
			if(null==list||list.size()==0)
				return;
			this.siteId=getIntent().getStringExtra("siteId");
			this.PreHandoutCount = getIntent().getIntExtra("PreHandoutCount", 0);
			this.ToatalHandoutCount = getIntent().getIntExtra("ToatalHandoutCount", 0);
			// The total shown is never below the number of pages here. A missing extra (0) with 3
			// items becomes 3.
			if(ToatalHandoutCount<list.size()){
				ToatalHandoutCount=list.size();
			}
			// Neighbours are read only when extras exist, and a missing key leaves the field null.
			Bundle bundle=getIntent().getExtras();
			if(null!=bundle){
				mPreDownloadInfo=(DownloadInfo) bundle.getSerializable("PreDownloadInfo");
				mNextDownloadInfo=(DownloadInfo) bundle.getSerializable("NextDownloadInfo");
			}
			Log.v("getPreHandoutCount", "siteId = "+siteId);
			// Finds the page whose site id text equals the siteId extra. The loop keeps going
			// after a match, so the last matching item wins, and with no match currentIndex stays
			// 0.
			for (int i = 0; i < this.list.size(); i++) {
				if(siteId.equals(this.list.get(i).getSiteId()+""))
				{
					Log.v("getPreHandoutCount", "equals Name= "+this.list.get(i).getName());
					currentIndex=i;
					continue;
				}
			}
			Log.v("getPreHandoutCount", "currentIndex= "+currentIndex);
			// On a one-item list both flags are true.
			isLastPage=currentIndex==(list.size()-1);
			isFirstPage=currentIndex==0;
			// Builds the counter as a coloured font tag plus "/total". With currentIndex 2,
			// PreHandoutCount 10 and total 30 it shows 13/30.
			String prePage ="<font color='"+ExamApplication.getInstance().getString(R.string.new_bg)+"'>"+(this.currentIndex + 1 + this.PreHandoutCount)+"</font>";
			String strPage =prePage + "/" + this.ToatalHandoutCount;
			setHandoutNumber(strPage);
			setTitle(this.list.get(currentIndex).getName());
			mChapterAdapter=new ChapterAdapter();
			mViewPager.setAdapter(mChapterAdapter);
			// Keeps up to five pages on each side attached, so nearby WebViews are not rebuilt and
			// reloaded when paging back and forth.
			mViewPager.setOffscreenPageLimit(5);
			// Must follow setAdapter; before an adapter is set the pager has no item to select.
			mViewPager.setCurrentItem(currentIndex);
		}
	
/////////////////////////////////////////初始化Viewpager////////////////////////////////////////////////////////
	private void initView(){

		// The VIP toast needs privilege 4, the isVIPLock extra and toast type 2. It is shown at
		// most once per day per subjectParentId, and dismissed after 4000 ms.
		mVipToastView = (VipToastView) findViewById(R.id.vip_toast_view);
		if (VipUtils.hasPrivilege(4)&& getIntent().hasExtra("isVIPLock")) {
			if (ExamApplication.VipPrivilege != null
					&& ExamApplication.VipPrivilege.getToasts() != null
					&& ExamApplication.VipPrivilege.getToasts().contains(2)) {
				String date = MySharedPreferences.getMySharedPreferences(
						this).getValue(
						ExamApplication.subjectParentId
								+ "is_vip_toast_cc_holder", "");
				Date d = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String currentDate = sdf.format(d);
				// Stored and current dates are both "yyyy-MM-dd" text, so plain string equality
				// means "already shown today".
				if (!date.equals(currentDate)
						) {
					mVipToastView.setInfo("您是"
							+ ExamApplication.VipPrivilege.getVipType()
							+ "会员，正在享受免解锁特权", 2, 2, 2, 2);
					mVipToastView.in();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mVipToastView.off();
						}
					}, 4000);
					// Saves today's date only when the toast was shown, which blocks it until the
					// date string changes.
					MySharedPreferences.getMySharedPreferences(
							this).setValue(
							ExamApplication.subjectParentId
									+ "is_vip_toast_cc_holder", currentDate);
				}
			}
		
		}


		
		im_master = (ColorImageView) this.findViewById(R.id.im_master);
		im_night = (ColorImageView) this.findViewById(R.id.im_night);
		btn_night=(ColorTextView) this.findViewById(R.id.btn_night);
		
		// Starts the label and icon from the stored handout mode; the layout's own values are used
		// when that mode is false.
		if(ExamApplication.getHandoutDay()){
			im_night.setImageResource(R.drawable.handout_day);
			btn_night.setText("白天");
		}
		
		// Flips ExamApplication's handout mode, swaps the icon and label between the two pairs,
		// then reapplies the handout theme.
		this.findViewById(R.id.re_night).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!ExamApplication.getHandoutDay())
				{
					ExamApplication.setHandoutDay(true);
					im_night.setImageResource(R.drawable.handout_night);
					btn_night.setText("夜间");
				}else{
					ExamApplication.setHandoutDay(false);
					im_night.setImageResource(R.drawable.handout_day);
					btn_night.setText("白天");
				}
				changeThemeHandout();
			}
		});
		
    	mViewPager = (ViewPager) this.findViewById(R.id.pager);
    	mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {			
			@Override
			public void onPageSelected(int position) {
				Log.v("OnPageChangeListener", "onPageSelected = "+position);
				currentIndex=position;
				isLastPage=position==list.size()-1;
				isFirstPage=position==0;
				String prePage = "<font color='"+ExamApplication.getInstance().getString(R.string.new_bg)+"'>"+(currentIndex + 1 + PreHandoutCount)+"</font>";
				Log.v("prePage", "prePage = "+prePage);
				String strPage = prePage + "/" + ToatalHandoutCount;
				setHandoutNumber(strPage);
				// list.size() is also the adapter's page count, so this holds for any position the
				// pager reports; the check guards the list lookups.
				if(currentIndex<list.size()){
					if(list.get(currentIndex).getVideoId().equals("")||list.get(currentIndex).getVideoId().equals("0")){
						findViewById(R.id.btn_all_start).setEnabled(false);
					}else{
						findViewById(R.id.btn_all_start).setEnabled(true);
					}
					
					if(list.get(currentIndex).getChapterSiteId()==0){
						if(list.get(currentIndex).getExamSiteId()==0){
							findViewById(R.id.btn_lianxi).setEnabled(true);
						}else{
							findViewById(R.id.btn_lianxi).setEnabled(true);
						}
					}else{
						if(!mIsBuyExercise){
							findViewById(R.id.btn_lianxi).setEnabled(true);
						}else{
							findViewById(R.id.btn_lianxi).setEnabled(true);
						}
					}
					
					setTitle(list.get(currentIndex).getName());
					// Publishes the current site id in a static field that other screens can read.
					ExamApplication.examidchapter1=list.get(currentIndex).getSiteId();
					hasRead(list.get(currentIndex).getHandoutId());
					
					// While the buy state is unknown, video availability is decided by whether
					// this item's video has been downloaded.
					if (mIsBuy == -1) {
						boolean isDownload = false;
						
						// 400: download finished
						if(DataSetVadio.getDownloadStateById(list.get(currentIndex).getVideoId())==400){
							isDownload=true;
						}
						
						if (isDownload) {
							findViewById(R.id.btn_all_start).setEnabled(
									true);
						} else if (!isDownload) {
							findViewById(R.id.btn_all_start).setEnabled(
									false);
						}
					} 
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// With a single page both edge flags are true and this branch is tested first, so
				// the else branch is not reached for that page.
				if(isLastPage&&isDragPage&&positionOffsetPixels==0){
					if(canJumpPage&&mNextDownloadInfo!=null){
						Log.v("onPageScrolled", "lastPage");
						canJumpPage=false;
						DialogBuyHoudout dao=new DialogBuyHoudout(ChapterWebViewActivity.this,mNextDownloadInfo,"下一章未购买");
						dao.show();
					}
				}else if(isFirstPage&&isDragPage&&positionOffsetPixels==0){
					if(canJumpPage&&mPreDownloadInfo!=null)
					{
						canJumpPage=false;
						Log.v("onPageScrolled", "FirstPage");
						DialogBuyHoudout dao=new DialogBuyHoudout(ChapterWebViewActivity.this,mPreDownloadInfo,"上一章未购买");
						dao.show();
					}
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				// ViewPager reports 1 as SCROLL_STATE_DRAGGING, so isDragPage is true only while a
				// finger is moving the pager.
				isDragPage=state==1;
				
			}
		});
    	
    	this.findViewById(R.id.rl_master).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// SaveType "1" records the handout as mastered; on success readOver disables this
				// button and shows the mastered icon.
				readOver("1");
			}
		});
    	this.findViewById(R.id.rl_vedio).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With privilege 19 playback opens directly. It is given the items from
				// currentIndex to the end, so it starts at the current handout.
				if (VipUtils.hasPrivilege(19)) {
					if ( null != list
							&& list.size() > 0 ) {
						 Intent intent=new Intent();
						 intent.setClass(ChapterWebViewActivity.this, CCPlayChapterActivity.class);
						 intent.putExtra("jiangyi", true);
						 ArrayList<DownloadInfo> listCache=new ArrayList<DownloadInfo>();
						 for (int i = currentIndex; i < list.size(); i++) {
							listCache.add(list.get(i));
						}
						 ExamApplication.positionChapter=list.get(currentIndex).getChapterCourseId();
						 ExamApplication.examidchapter=list.get(currentIndex).getSiteId();
						 intent.putParcelableArrayListExtra("CCDownloadInfoList",listCache);
						 startActivity(intent);
					}
						
				}else{
					// Without privilege 19, playback is allowed when the siteId extra is "0",
					// mIsBuy is not 0 (which includes -1, unknown), or the item has the given
					// name. Otherwise the purchase screen opens with request 273.
					if (getIntent().getStringExtra("siteId").equals("0") || ((mIsBuy != 0)||"前导课".equals(list.get(currentIndex).getName()))) {
						boolean showDialog = false;
						// TouristManager is asked to show its dialog once the video count has
						// reached the total.
						if (TouristManager.mTotalVideoNum <= TouristManager.mVideoNum) {
							showDialog = true;
						}
						TouristManager.onClick(ChapterWebViewActivity.this, 1, 6, showDialog, new TouristManager.ClickListener() {
							@Override
							public void onClick() {
								if (null != list
										&& list.size() > 0) {
									 Intent intent=new Intent();
									 intent.setClass(ChapterWebViewActivity.this, CCPlayChapterActivity.class);
									 intent.putExtra("jiangyi", true);
									 ArrayList<DownloadInfo> listCache=new ArrayList<DownloadInfo>();
									 for (int i = currentIndex; i < list.size(); i++) {
										listCache.add(list.get(i));
									}
									 ExamApplication.positionChapter=list.get(currentIndex).getChapterCourseId();
									 ExamApplication.examidchapter=list.get(currentIndex).getSiteId();
									 intent.putParcelableArrayListExtra("CCDownloadInfoList",listCache);
									 startActivity(intent);
								}
							}
						}, 2);
					} else {
						TouristManager.onClick(ChapterWebViewActivity.this, 1, 10, new TouristManager.ClickListener() {
							@Override
							public void onClick() {
								Intent intent2Buy = new Intent(ChapterWebViewActivity.this, SecurePayInfo2Activity.class);
								intent2Buy.putExtra("ExamSiteId",list.get(currentIndex).getParentSiteId());
								intent2Buy.putExtra("chapterType", true);
								startActivityForResult(intent2Buy, 273);
								overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
							}
						});

					}
				}

			}
		});
		
		this.findViewById(R.id.rl_lianxi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(list==null||list.size()==0)
				{
					MyToast.show(ChapterWebViewActivity.this, "暂无练习", 1000);
				}else{
					
					// Captured once for the dialog text; the click actions below still read
					// list.get(currentIndex) when they run.
					final DownloadInfo downloadInfo = list.get(currentIndex);
					String strDecMsg =  "为您打开同步练习";
					String strTitle = "快速提分最优方案\n看视频，读讲义，做练习";
					String strTip="开始练习";
					if (VipUtils.hasPrivilege(20)) {
						// This local list of chapter site names hides the field only inside these
						// braces; list.get(currentIndex) outside them reads the pages.
						List<String> list = downloadInfo.getChapterSiteName();
						if (null != list && list.size() > 0) {
							// The last name in the list is appended after an HTML line break.
							strDecMsg = "为您打开同步练习" + "<br />" + list.get(list.size() - 1);
						}
					} else {
						// With neither a chapter site nor an exam site, only a toast is shown and
						// no dialog is built.
						if (list.get(currentIndex).getChapterSiteId() == 0) {
							if (list.get(currentIndex).getExamSiteId() == 0) {
								MyToast.show(ChapterWebViewActivity.this, "暂无练习", 1000);
								return ;
							}else {
								List<String> list = downloadInfo.getExamSiteNameArr();
								if (null != list && list.size() > 0) {
									strDecMsg = "为您打开同步练习" + "<br />" + list.get(list.size() - 1);
								}
							}
						}else {
							// When the chapter exercise is not bought, the text and button label
							// change to an offer to open it, and the action further down opens the
							// purchase screen.
							if(!mIsBuyExercise){
								List<String> list = downloadInfo.getChapterSiteName();
								if (null != list && list.size() > 0) {
									strDecMsg = "您还未开通同步练习" +"<br />"+ list.get(list.size() - 1);
								} else {
									strDecMsg = "您还未开通同步练习";
								}
								strTip = "前往开通";
							}else{
								List<String> list = downloadInfo.getChapterSiteName();
								if (null != list && list.size() > 0) {
									strDecMsg = "为您打开同步练习" + "<br />" + list.get(list.size() - 1);
								}
							}
						}
					}
					// The left button repeats the same case split as the text above, so each
					// message leads to its own action: opening the exercise by chapter site id,
					// opening it by exam site id, or opening the purchase screen.
					DialogUtils dialogUtils = new DialogUtils(ChapterWebViewActivity.this, 1, strDecMsg, strTitle, new String[]{strTip,""},true, new OnDialogListener() {
						@Override
						public void onLeftButton() {
								if (VipUtils.hasPrivilege(20)) {
									boolean showDialog =false ;
									if(TouristManager.mTotalVideoNum<=TouristManager.mVideoNum){
										showDialog=true;
									}
									TouristManager.onClick(ChapterWebViewActivity.this, 1, 5, showDialog, new TouristManager.ClickListener() {
										@Override
										public void onClick() {
											openExercise( list.get(currentIndex).getChapterSiteId());
										}
									}, 2);
								} else {
								
									if (list.get(currentIndex).getChapterSiteId() == 0) {
										if (list.get(currentIndex).getExamSiteId() == 0) {
										}else {
											boolean showDialog =false ;
											if(TouristManager.mTotalVideoNum<=TouristManager.mVideoNum){
												showDialog=true;
											}
											TouristManager.onClick(ChapterWebViewActivity.this, 1, 5, showDialog, new TouristManager.ClickListener() {
												@Override
												public void onClick() {
													openExercise( list.get(currentIndex).getExamSiteId());
												}
											}, 2);
										}
									}else {
										if(!mIsBuyExercise){
											TouristManager.onClick(ChapterWebViewActivity.this, 1, 10, new TouristManager.ClickListener() {
												@Override
												public void onClick() {
													openPayActivity();
												}
											});
										}else{
											boolean showDialog =false ;
											if(TouristManager.mTotalVideoNum<=TouristManager.mVideoNum){
												showDialog=true;
											}
											TouristManager.onClick(ChapterWebViewActivity.this, 1, 5, showDialog, new TouristManager.ClickListener() {
												@Override
												public void onClick() {
													openExercise( list.get(currentIndex).getChapterSiteId());
												}
											}, 2);
										}
									}
								}
						}
					});
					// The button colour follows the same cases: the purchase colour only when the
					// chapter exercise is not bought, the other colour elsewhere.
					if (VipUtils.hasPrivilege(20)) {
						dialogUtils.setNegativeTextColor(R.attr.new_wenzi_cheng);
					} else {
						if (list.get(currentIndex).getChapterSiteId() == 0) {
							if (list.get(currentIndex).getExamSiteId() == 0) {
							}else {
								dialogUtils.setNegativeTextColor(R.attr.new_wenzi_cheng);
								
							}
						}else {
							if(!mIsBuyExercise){
								dialogUtils.setNegativeTextColor(R.attr.new_wenzi_buy);
							}else{
								dialogUtils.setNegativeTextColor(R.attr.new_wenzi_cheng);
								
							}
						}
					}
				}
				
				
				
				
			}
		});
	}

	
	/**
	 * Posts a learning record for the current page as six key/value pairs. LearnDurationLen is
	 * always 0, HistoryType is always 2, and SaveType comes from the caller ("1" from the mark
	 * button, "2" from back).
	 */
	protected void readOver(final String SaveType) {
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				// Checked on the worker thread; with no pages nothing is sent.
				if(list==null||list.size()==0)
					return;
				String url=getString(R.string.url_chapter_uploadhistory);
				List<HashMap<String, String>> listParams = new ArrayList<HashMap<String, String>>();
		        HashMap<String, String> map1 = new HashMap<String,String>();
		        HashMap<String, String> map2 = new HashMap<String,String>();
		        HashMap<String, String> map3 = new HashMap<String,String>();
		        HashMap<String, String> map4 = new HashMap<String,String>();
		        HashMap<String, String> map5 = new HashMap<String,String>();
		        HashMap<String, String> map6 = new HashMap<String,String>();
		        
		        map1.put("key",  "ChapterCourseSiteId");
		        // currentIndex is read when the task runs, not when readOver was called.
		        map1.put("value", list.get(currentIndex).getSiteId()+"");
		        map2.put("key",  "ChapterCourseId");
		        map2.put("value", list.get(currentIndex).getChapterCourseId()+"");
		        map3.put("key",  "LearnDurationLen");
		        map3.put("value", 0+"");
		        map4.put("key",  "ChapterLectureId");
		        map4.put("value", list.get(currentIndex).getHandoutId()+"");
		        map5.put("key",  "HistoryType");
		        map5.put("value", 2+"");
		        map6.put("key",  "SaveType");
		        map6.put("value", SaveType);
		        
		        listParams.add(map1);
		        listParams.add(map2);
		        listParams.add(map3);
		        listParams.add(map4);
		        listParams.add(map5);
		        listParams.add(map6);
				try {
					String post = HttpUtil.post(url, listParams);
	                JSONObject jobj = new JSONObject(post);
					int code = jobj.getInt("MsgCode");
					// MsgCode 1 means the record was saved, so the toolbar switches to the
					// mastered state. Other codes change nothing and show no message.
					if (code == 1) {
						runOnUiThread(new Runnable() {		
							@Override
							public void run() {
								Log.v("ExamSiteName", "SiteId() : "+list.get(currentIndex).getSiteId()+",TeacherName = "+list.get(currentIndex).getName());
								findViewById(R.id.btn_all_stop).setEnabled(false);
								((ColorImageView) im_master).setImageRes(R.attr.handout_master_day);
							}
						});
					}
				}catch (Exception e) {
					// Any failure, including a non-JSON reply, is reported as a network problem.
					runOnUiThread(new Runnable() {		
						@Override
						public void run() {
							MyToast.show(ChapterWebViewActivity.this, "请检查网络连接", Toast.LENGTH_SHORT);
						}
					});
					e.printStackTrace();
					
				}		
				
			}
		});
	}

/////////////////////////////////////////ViewPager适配器////////////////////////////////////////////////////////	
	class ChapterAdapter extends PagerAdapter {

		/**
		 * The adapter is created only after doReceiver has confirmed the list is non-empty.
		 */
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	
		@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi" })
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			WebView mWebView=new WebView(ChapterWebViewActivity.this);
			mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			mWebView.getSettings().setJavaScriptEnabled(true);
			if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			    mWebView.getSettings().setDisplayZoomControls(false);
			}
			mWebView.getSettings().setSupportZoom(true);
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
			mWebView.getSettings().setNeedInitialFocus(false);
			mWebView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
			// No caching, so every instantiate, including re-creating a page that was removed,
			// fetches the handout from the network again.
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setLoadWithOverviewMode(true);
			mWebView.getSettings().setSavePassword(true);
			mWebView.getSettings().setSaveFormData(true);
			// 启用localStorage 和 sessionStorage
			mWebView.getSettings().setDomStorageEnabled(true);
			mWebView.setBackgroundColor(getResources().getColor(R.color.new_transparent));
			mWebView.requestFocus();
			mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			mWebView.setFocusable(false);
			mWebView.setOverScrollMode(2);
			mWebView.setFocusableInTouchMode(true);
			mWebView.setScrollbarFadingEnabled(true);
			mWebView.setSaveEnabled(true);
			mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			if (Utils.SpecialType())
				mWebView.getSettings().setTextZoom(36);
			mWebView.setDownloadListener(new DownloadListener() {
				@SuppressLint("NewApi")
				@Override
				public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype,long contentLength) {
					// Only http and https download links are passed to an external viewer. Every
					// other download request is ignored.
					if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
						startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
					}
				}
			});
			// Link clicks load in the same WebView and return true, so navigation stays inside the
			// page instead of opening another app.
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}
				@Override
				public void onReceivedError(WebView view, int errorCode, String description,
						String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
			});
			// Each page loads the handout URL of the item at its own position.
			final String url = list.get(position).getHandoutURL();
			mWebView.loadUrl(url);
			container.addView(mWebView);
			
			return mWebView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages more than five away from the current one are removed here and rebuilt by
			// instantiateItem when they come back into range.
			container.removeView((View) object);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Sends a SaveType "2" record before leaving. The request keeps running after the screen
		// closes, and RESULT_OK lets the caller know it should refresh.
		readOver("2");
		setResult(RESULT_OK);
		super.onBackPressed();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 273 comes from both purchase launches; on success only mIsBuy is reloaded, and
		// mIsBuyExercise is updated later by the resume report.
		if(requestCode == 273&&resultCode == RESULT_OK){//购买状态返回页面
			loadBuyState();
			
		}else if(requestCode == 2184&&resultCode == RESULT_OK){
			ExamApplication.goRefreshVedio = true;
			ExamApplication.goRefreshHandout = true;
			ExamApplication.goRefreshSyncExercise = true;
			Log.v("onActivityResult", "---success");
			finish();
			overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
		}
	}
	
	/**
	 * Launches the exercise with the given site id, which may be the exam site id. ExamType is 17
	 * when the current item has a chapter site and 3 otherwise, for example chapterSiteId 0 with
	 * examSiteId 8 gives 3.
	 */
	private void openExercise(int chapterSiteId)
	{
		DownloadInfo downloadInfo = list.get(currentIndex);
		Bundle bundle = new Bundle();
		bundle.putInt("SubjectID", downloadInfo.getSubjectId());
		bundle.putString("DisplayTitle", downloadInfo.getName());
		bundle.putString("ParseMark", "SpecialExercisePaperResult");
		bundle.putInt("ExamSiteId",chapterSiteId);
		bundle.putInt("IsReset", 0);
		if (list.get(currentIndex).getChapterSiteId() != 0) {
			bundle.putInt("ExamType", 17);
		} else {
			bundle.putInt("ExamType", 3);
		}
		Intent intent = new Intent(this, DisplayPapersActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 546);
		overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
		// The refresh flags are set after the launch; request 546 is not handled in
		// onActivityResult.
		ExamApplication.goRefreshSyncExercise = true;
		ExamApplication.goRefreshZhangJieExercise  = true;
	}
	
	/**
	 * Opens the purchase screen for the current item's chapter buy id with request 273, setting
	 * the refresh flags first.
	 */
	private void openPayActivity(){
		DownloadInfo downloadInfo = list.get(currentIndex);
		MobclickAgent.onEvent(ChapterWebViewActivity.this, "V2_5_BuyStart");
		Intent intent = new Intent(ChapterWebViewActivity.this, SecurePayInfo2Activity.class);
		intent.putExtra("ExamSiteId", downloadInfo.getChapterBuyId());
		ExamApplication.goRefreshVedio = true;
		ExamApplication.goRefreshHandout = true;
		ExamApplication.goRefreshSyncExercise = true;
		startActivityForResult(intent, 273);
		overridePendingTransition(
				R.anim.animation_right_in,
				R.anim.animation);
	}
	/**
	 * Finds the report entry with the same ChapterBuyId as the current page, and the first match
	 * decides mIsBuyExercise. If nothing matches, the previous value stays.
	 */
	private void refresh(){
		if (list == null || list.size() == 0)
			return;
		for (int i = 0; i < SpecialFirstList.size(); i++) {
			TreeElementInfo info = SpecialFirstList.get(i);
			int ChapterBuyId = list.get(currentIndex).getChapterBuyId();
			if (ChapterBuyId == info.getChapterBuyId()) {
				// For example, buy id 12 matching an entry with IsBuyChapter 1 makes
				// mIsBuyExercise true; 0 makes it false.
				if (info.getIsBuyChapter() == 0) {// 1 购买 ，0未购买
					mIsBuyExercise = false;
				} else {
					mIsBuyExercise = true;
				}
				break;
			}
		}
	}

	/**
	 * Sets up a PDFView from a stream: vertical swiping, double-tap zoom, starting at page 0, no
	 * annotations, antialiasing and no page spacing. All the listeners are empty, so load, page
	 * and error events have no effect.
	 */
	private void getPdf(PDFView pdfView ,InputStream is) {
		pdfView.fromStream(is)
		        .enableSwipe(true) // allows to block changing pages using swipe
		        .swipeHorizontal(false)
		        .enableDoubletap(true)
		        .defaultPage(0)
		        .onDraw(new OnDrawListener() {
		            @Override
		            public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
		            	
		            }
		        })
		        .onLoad(new OnLoadCompleteListener() {
		            @Override
		            public void loadComplete(int nbPages) {

		            }
		        })
		        .onPageChange(new OnPageChangeListener() {
		            @Override
		            public void onPageChanged(int page, int pageCount) {
		            	
		            }
		        })
		        .onPageScroll(new OnPageScrollListener() {
		            @Override
		            public void onPageScrolled(int page, float positionOffset) {

		            }
		        })
		        .onError(new OnErrorListener() {
		            @Override
		            public void onError(Throwable t) {
		            	
		            }
		        })
		        .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
		        .enableAntialiasing(true) // improve rendering a little bit on low-res screens
		        .spacing(0) // in dp
		        .password(null)
		        .scrollHandle(null)
		        .load();
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the subscription made in onCreate, so onEventMain stops receiving after
		// destruction.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Delivered on the main thread, so calling finish here is done from the UI thread; type 2
	 * closes this screen and other types are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(MemberEventBusMsg event) {
		if (event.getType()==2) {
			finish();
		} 
	}

	/**
	 * A full-screen dialog that names a neighbouring chapter. It can close this screen or start
	 * that chapter's purchase.
	 */
	public class DialogBuyHoudout extends Dialog implements
			android.view.View.OnClickListener {
		DownloadInfo downloadInfo;
		TextView tv_message,tv_titile;
		public DialogBuyHoudout(Context context, final DownloadInfo downloadInfo,String strTip) {
			super(context, R.style.upgrade_dialog);
			this.downloadInfo=downloadInfo;
			// The window feature must be requested before setContentView, or the dialog fails to
			// apply it.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	        setContentView(R.layout.new_houdout_buy_dialog);
	        setCanceledOnTouchOutside(true);
	        findViewById(R.id.btn_negative).setOnClickListener(this);
	        findViewById(R.id.btn_positive).setOnClickListener(this);
	        tv_message=(TextView) findViewById(R.id.tv_message);
	        tv_titile=(TextView) findViewById(R.id.tv_titile);
	        tv_message.setText(downloadInfo.getName());
	        tv_titile.setText(strTip);
		}

		/**
		 * Every way the dialog closes, including a touch outside, goes through dismiss, which
		 * re-arms edge detection.
		 */
		@Override
		public void dismiss() {
			super.dismiss();
			Log.v("onPageScrolled", "dissmiss");
			canJumpPage=true;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_negative:
				// Closes the activity and then dismisses the dialog, so canJumpPage is reset even
				// on this path.
				finish();
				overridePendingTransition(R.anim.animation,R.anim.animation_right_out);
				this.dismiss();
				break;
			case R.id.btn_positive:
				this.dismiss();
				// Buys the neighbouring chapter by its site id with chapterType false and request
				// 2184, which closes this screen on success.
				TouristManager.onClick(ChapterWebViewActivity.this, 2, 10, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						Intent intent = new Intent(ChapterWebViewActivity.this, SecurePayInfo2Activity.class);
						intent.putExtra("ExamSiteId", downloadInfo.getSiteId());
						intent.putExtra("chapterType", false);
						startActivityForResult(intent, 2184);
						overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					}
				});
				break;

			default:
				break;
			}
			
		}
	}
	
	/**
	 * Fetches the chapter report on a worker thread and passes its SpecialFirstList to refresh.
	 */
	class StandardReportRunnable implements Runnable {
		int SubjectId,UserId;
		public StandardReportRunnable(int SubjectId,int UserId) {
			this.SubjectId=SubjectId;
			this.UserId=UserId;

		}
		
		@Override
		public void run() {
				String url = getStandardReportURL();
				try {
					HttpDownload downloader = new HttpDownload(url);
					StandardReportParser standardReportParser 
						= new StandardReportParser();		
					String content = downloader.getContent();
					HashMap<String, Object> hashMap = standardReportParser.parserDownloadCapter(content,false);		
					if (hashMap != null) {
						// The list is assigned on the worker thread. refresh is posted to the
						// main-thread handler with a 10 ms delay, and a null parse result leaves
						// everything as it was.
						SpecialFirstList = (List<TreeElementInfo>) hashMap.get("SpecialFirstList");
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								refresh();
							}
						}, 10);						
					}					
				} catch (Exception e) {
					// Failures are only printed, and SpecialFirstList keeps its earlier value.
					e.printStackTrace();
				} 
			
		}
		private String getStandardReportURL() {
			// Fills the chapter report URL with the fixed argument "2".
			String url = String.format(getString(R.string.url_chapter_vedio),
					"2");
			return url;
		}
	}

}
