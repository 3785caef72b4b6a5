/*
 * Hosts two fragment containers for high-frequency questions, a practice list and an explanation
 * view, and shows one at a time. A popup mode switcher on the title's right button changes the
 * visible container and stores the choice. The user's VIP coupon is fetched on a background task,
 * and the results are posted to main-thread handlers that refresh both fragments. Pressing back
 * may first request a coupon, then show an upgrade dialog or a member guide dialog before
 * finishing. Member messages from EventBus with type 2 or 102 fetch the coupon again.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.dialog.MemberNewYinDaoDialog;
import com.solvito.newer.tiku.dialog.VipShengJiDialog;
import com.solvito.newer.tiku.inter.OnPopupListener;
import com.solvito.newer.tiku.test_fragment.HighFrequencyFragment;
import com.solvito.newer.tiku.test_fragment.HighFrequencyJieXiFragment;
import com.solvito.newer.tiku.tools.PopupWindowUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.VipToastMewView;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 高频数据
 */
public class HighFrequencyFragmentActivity extends BaseFragmentActivity{
	/**
	 * Container views for the practice and explanation fragments; selectShuaTi and selectJieXi
	 * keep exactly one of them visible.
	 */
	private View mSyncFragment;
	private View mJieXiFragment;
	/**
	 * Mode popup whose callbacks swap the containers, store the mode index and update the right
	 * button text.
	 */
	private PopupWindowUtils mPopupWindowUtils;
	private VipToastMewView mVipToastView;
	/**
	 * Read from the intent extras in onCreate; they keep -1 and 100 when those extras are absent.
	 */
	private int NoticeId = -1;
	private int SourceType = 100;
	/**
	 * First-run hint image, hidden again when tapped.
	 */
	private ImageView mTipSyncBookIm;
	private View mTitleLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById runs, because every lookup there goes through
		// getContentView().
		setContentLayout(R.layout.new_activity_hightfragment_frequency);
		// Paired with the unregister call in onDestroy.
		EventBus.getDefault().register(this);
		// The first result of this fetch only clears isFirst, because the fragments have just been
		// created and need no refresh.
		Utils.executeTask(new GetUserVipCoupon());
		findViewById();
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("DisplayTitle")) {
			setTitle(getIntent().getExtras().getString("DisplayTitle"));
		}else {
			setTitle("高频数据");
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("NoticeId")) {
			NoticeId = bundle.getInt("NoticeId");
		}
		if (bundle != null && bundle.containsKey("SourceType")) {
			SourceType = bundle.getInt("SourceType");
		}

	}

	private void findViewById() {
		mTipSyncBookIm = (ImageView) getContentView().findViewById(R.id.tip_sync_book_im);
		mTitleLayout = getContentView().findViewById(R.id.title_layout);
		mSyncFragment = getContentView().findViewById(R.id.syncfragment);
		mJieXiFragment = getContentView().findViewById(R.id.jiexifragment);
		MySharedPreferences mMySharedPreferences = MySharedPreferences.getMySharedPreferences(getApplicationContext());
		// The flag defaults to true and is cleared at once, so the hint appears only on the first
		// launch.
		boolean b = mMySharedPreferences.getbooleanValue("Is_Sepecial_First", true);
		if (b) {
			mTipSyncBookIm.setVisibility(View.VISIBLE);
			mMySharedPreferences.setbooleanValue("Is_Sepecial_First", false);
		}
		mTipSyncBookIm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTipSyncBookIm.setVisibility(View.GONE);
			}
		});
		// Index 0 means practice and 2 means explanation, with 2 as the default; any other stored
		// value, such as 1, also opens the explanation view.
		int shuaTiIndex = MySharedPreferences.getMySharedPreferences(this).getIntValue("GAOPIN_Index",2);
		if(shuaTiIndex == 0){
			selectShuaTi();
		}else{
			selectJieXi();
		}
		mPopupWindowUtils = new PopupWindowUtils(HighFrequencyFragmentActivity.this, new OnPopupListener(){
			@Override
			public void onShuaTi() {
				super.onShuaTi();
				selectShuaTi();
				// Storing 0 makes the next launch open the practice view.
				MySharedPreferences.getMySharedPreferences(HighFrequencyFragmentActivity.this).setIntValue("GAOPIN_Index", 0);
				getbtn_right().setText(mPopupWindowUtils.getModeStr(0));
			}
			
			@Override
			public void onJieXi() {
				super.onJieXi();
				selectJieXi();
				MySharedPreferences.getMySharedPreferences(HighFrequencyFragmentActivity.this).setIntValue("GAOPIN_Index", 2);
				getbtn_right().setText(mPopupWindowUtils.getModeStr(2));
			}
		});
		mPopupWindowUtils.GonePattern(1);
		// The popup state and the button text below both come from the same stored index, so they
		// always match the visible container.
		mPopupWindowUtils.RefreshState(shuaTiIndex);
		getbtn_right().setVisibility(View.VISIBLE);
		getbtn_right().setText(mPopupWindowUtils.getModeStr(shuaTiIndex));
		getbtn_right().setDrawRight(R.attr.new_arrow_down);
		// Each tap toggles the popup: a tap while it is showing dismisses it.
		getbtn_right().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(HighFrequencyFragmentActivity.this,"V3_HighFrequencyFragmentActivity_model");
				if (mPopupWindowUtils.isShowing()) {
					mPopupWindowUtils.dismiss();
				} else {
					mPopupWindowUtils.PopupWindowShow(getbtn_right());
				}
			}});

		mVipToastView = (VipToastMewView) findViewById(R.id.vip_toast_new_view);
		// The privilege toast appears only when a subject config exists, privilege 22 requires a
		// level above 0, the user's level reaches that level and the remaining days are not
		// negative.
		if (VipUtils.HasSubjectConfig() && VipUtils.getVipLevelByPrivilege(22) > 0
				&& ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(22) 
				&& ExamApplication.VipPrivilege.getRemainDays() >= 0) {
			// The key is per subjectParentId and stores the last yyyy-MM-dd on which the toast was
			// shown, so it appears at most once a day per subject; the initial "" never equals
			// today, so the first visit shows it.
			String date = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.subjectParentId + "is_vip_toast_new_high", "");
			Date d = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String currentDate = sdf.format(d);
			if (!date.equals(currentDate)) {
				mVipToastView.setInfo("尊贵的"+VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel())+"，您正在使用高频数据特权", 2, 2,2,2);
				mVipToastView.in();
				// Hides the toast after 4000 ms.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mVipToastView.off();
					}
				}, 4000);
				MySharedPreferences.getMySharedPreferences(this).setValue(ExamApplication.subjectParentId + "is_vip_toast_new_high", currentDate);
			}
		}
	}
	protected void selectJieXi(){
		mSyncFragment.setVisibility(View.GONE);
		mJieXiFragment.setVisibility(View.VISIBLE);
	}
	
	protected void selectShuaTi(){
		mSyncFragment.setVisibility(View.VISIBLE);
		mJieXiFragment.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the result to every attached fragment, so a fragment that started an activity
		// through this activity still receives its result.
		List<Fragment> mFragments = getSupportFragmentManager().getFragments();
		for (int i = 0; i < mFragments.size(); i++) {
			Fragment fragment =  mFragments.get(i);
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Set once the member guide dialog has been shown, so the next back press finishes.
	 */
	private boolean isShowDialog=false;
	
	/**
	 * Set through setIsClickBuy; while it is true, back finishes immediately.
	 */
	private boolean isClickGouMai=false;
	
	public void setIsClickBuy(){
		isClickGouMai=true;
	}
	
	/**
	 * Set before the accept request is sent, so a second back press finishes instead of sending
	 * another request.
	 */
	private boolean isAcceptUserVipCoupon=false;

	@Override
	public void onBackPressed() {
		back();
	}	
	
	@Override
	public void onBackTopPressed() {
		back();	
	}

	private boolean isFirst=true;
	
	/**
	 * Example: with no coupon and nothing accepted, the first back press sends the accept request;
	 * if the server returns Data, an upgrade dialog appears; the second back press finishes. If a
	 * coupon is already held and not accepted, every back press goes through back2.
	 */
	private void back() {
		if(isClickGouMai){
			finish();
		}else if(isHasVipCoupon){
			if(isAcceptUserVipCoupon){
				finish();
			}else{
				back2();
			}
		}else if(isAcceptUserVipCoupon){
			finish();
		}else{
			isAcceptUserVipCoupon=true;
			Utils.executeTask(new AcceptUserVipCoupon());
		}
	}

	private void back2() {
		// Assumes the syncfragment container holds a HighFrequencyFragment; if everything has been
		// bought, no dialog is needed.
		HighFrequencyFragment kaoD = (HighFrequencyFragment) getSupportFragmentManager().findFragmentById(R.id.syncfragment);
		if(kaoD.isBuyAll()){
			finish();
		}else if(isShowDialog || isClickGouMai){
			finish();
		}else{
			if (VipUtils.HasSubjectConfig()) {
				// The guide dialog is shown only when privilege 22 has a required level and the
				// user lacks the privilege; closing it finishes the activity.
				if (VipUtils.getVipLevelByPrivilege(22) > 0 && !VipUtils.hasPrivilege(22)) {
					isShowDialog=true;
					new MemberNewYinDaoDialog(HighFrequencyFragmentActivity.this, 22, new MemberNewYinDaoDialog.Listener() {
						@Override
						public void close() {
							finish();
						}
					}).show();
				} else {
					finish();
				}
			}else{
				finish();					
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending coupon messages so the handlers don't refresh fragments or show dialogs
		// after destroy.
		if (mGetUserVipCouponHandler != null) {
			mGetUserVipCouponHandler.removeCallbacksAndMessages(null);
		}
		if (mAcceptUserVipCouponHandler != null) {
			mAcceptUserVipCouponHandler.removeCallbacksAndMessages(null);
		}
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Runs through Utils.executeTask; it sends what 1 only when S is 1 and Data is present, and
	 * sends what 2 for any other reply, a parse failure or a network failure.
	 */
	private class GetUserVipCoupon implements Runnable {
		@Override
		public void run() {
			try {
				String url = getString(R.string.Url_GetUserVipCoupon);
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.optInt("S") == 1) {
					JSONObject jsb = jsonObject.optJSONObject("Data");
					if (jsb != null) {
						isHasVipCoupon=true;
						VipCouponUserRecordId=jsb.optInt("VipCouponUserRecordId");
						UserId=jsb.optInt("UserId");
						CouponVipLevel = jsb.optInt("CouponVipLevel");
						UserVipExpireDays = jsb.optInt("UserVipExpireDays");
						CouponType=jsb.optInt("CouponType");
						CouponTypeName=jsb.optString("CouponTypeName");
						CouponTitle=jsb.optString("CouponTitle");
						CouponPrice=jsb.optInt("CouponPrice");			
						MinPayPrice = jsb.optInt("MinPayPrice");
						GetTime=jsb.optString("GetTime");
						ExpireBeginTimeTitle = jsb.optString("ExpireBeginTimeTitle");
						ExpireEndTimeTitle = jsb.optString("ExpireEndTimeTitle");
						ExpireCountdownSecond = jsb.optInt("ExpireCountdownSecond");
						// Both countdown fields get the same server value, so
						// ExpireCountdownSecond2 keeps a second copy.
						ExpireCountdownSecond2 = jsb.optInt("ExpireCountdownSecond");
						mGetUserVipCouponHandler.sendEmptyMessage(1);
					}else{
						mGetUserVipCouponHandler.sendEmptyMessage(2);	
					}
				}else{
					mGetUserVipCouponHandler.sendEmptyMessage(2);
				}					
			} catch (Exception e) {
				e.printStackTrace();
				mGetUserVipCouponHandler.sendEmptyMessage(2);
			}
		}
	}
	
	/**
	 * Created while the activity is constructed, so its messages are handled on the main thread,
	 * where fragment and dialog calls are allowed.
	 */
	private Handler mGetUserVipCouponHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// isFirst is shared by both cases: only the first result after onCreate is
				// skipped, and later results from refresh() reload both fragments.
				if (isFirst) {
					isFirst=false;
				} else {
					FragmentManager mSupportFragmentManager = getSupportFragmentManager();
					HighFrequencyFragment syncQuestionsChapterListFragment = (HighFrequencyFragment) mSupportFragmentManager.findFragmentById(R.id.syncfragment);
					HighFrequencyJieXiFragment jieXiFragment = (HighFrequencyJieXiFragment) mSupportFragmentManager.findFragmentById(R.id.jiexifragment);
					syncQuestionsChapterListFragment.refresh();
					jieXiFragment.refresh();
				}
				break;
			case 2:
				// Clearing this flag sends the next back press down the accept-coupon path.
				isHasVipCoupon=false;
				if (isFirst) {
					isFirst=false;
				}else{
					FragmentManager mSupportFragmentManager = getSupportFragmentManager();
					HighFrequencyFragment syncQuestionsChapterListFragment = (HighFrequencyFragment) mSupportFragmentManager.findFragmentById(R.id.syncfragment);
					HighFrequencyJieXiFragment jieXiFragment = (HighFrequencyJieXiFragment) mSupportFragmentManager.findFragmentById(R.id.jiexifragment);
					syncQuestionsChapterListFragment.refresh();
					jieXiFragment.refresh();
				}
				break;
			}
		}
	};
	
	public boolean isHasVipCoupon=false;
	public int VipCouponUserRecordId;
	public int UserId;
	public int CouponType;
	public int CouponVipLevel;
	public int UserVipExpireDays;
	public String CouponTypeName;
	public String CouponTitle;
	public int CouponPrice;
	public String GetTime;
	public int MinPayPrice;
	public String ExpireBeginTimeTitle;
	public String ExpireEndTimeTitle;
	public int ExpireCountdownSecond;
	public int ExpireCountdownSecond2;
	private class AcceptUserVipCoupon implements Runnable{
		@Override
		public void run() {
			try {
				// The accept URL is formatted with the two arguments "2" and "2".
				String url = getString(R.string.Url_AcceptUserVipCoupon,"2","2");
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.optInt("S") == 1) {
					JSONObject jsb = jsonObject.optJSONObject("Data");
					if(jsb!=null){
						isHasVipCoupon=true;
						VipCouponUserRecordId=jsb.optInt("VipCouponUserRecordId");
						UserId=jsb.optInt("UserId");
						CouponType=jsb.optInt("CouponType");
						CouponVipLevel=jsb.optInt("CouponVipLevel");
						UserVipExpireDays=jsb.optInt("UserVipExpireDays");
						CouponTypeName=jsb.optString("CouponTypeName");
						CouponTitle=jsb.optString("CouponTitle");
						CouponPrice=jsb.optInt("CouponPrice");			
						MinPayPrice = jsb.optInt("MinPayPrice");
						GetTime=jsb.optString("GetTime");
						ExpireBeginTimeTitle = jsb.optString("ExpireBeginTimeTitle");
						ExpireEndTimeTitle = jsb.optString("ExpireEndTimeTitle");
						ExpireCountdownSecond = jsb.optInt("ExpireCountdownSecond");
						ExpireCountdownSecond2 = jsb.optInt("ExpireCountdownSecond");
						mAcceptUserVipCouponHandler.sendEmptyMessage(1);
					}else{
						mAcceptUserVipCouponHandler.sendEmptyMessage(2);	
					}
				}else{
					mAcceptUserVipCouponHandler.sendEmptyMessage(2);
				}					
			} catch (Exception e) {
				e.printStackTrace();
				mAcceptUserVipCouponHandler.sendEmptyMessage(2);
			}
		}
	}
	private Handler mAcceptUserVipCouponHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A second back press finishes while the request runs; once the activity is destroyed
			// its dialogs can no longer be shown.
			if (isDestroyed()) return;
			switch (msg.what) {
			case 1:
				// The dialog receives the minimum payment, the coupon price, the expiry titles and
				// 3; its back action opens the member screen at the level that privilege 22
				// requires, with flag 3 and source 40.
				VipShengJiDialog jDialog=new VipShengJiDialog(HighFrequencyFragmentActivity.this,MinPayPrice,CouponPrice,ExpireBeginTimeTitle,ExpireEndTimeTitle,3,new VipShengJiDialog.Listener() {
					@Override
					public void back() {
						Intent intent = new Intent(HighFrequencyFragmentActivity.this, MemberActivityNew.class);
						intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(22));
						intent.putExtra("current4_price_p_flag", 3);
						intent.putExtra("source", 40);
						startActivity(intent);
					}
				});
				jDialog.show();
				// After a coupon is accepted, both fragments reload so their content reflects the
				// new coupon state.
				FragmentManager mSupportFragmentManager = getSupportFragmentManager();
				HighFrequencyFragment syncQuestionsChapterListFragment = (HighFrequencyFragment) mSupportFragmentManager.findFragmentById(R.id.syncfragment);
				HighFrequencyJieXiFragment jieXiFragment = (HighFrequencyJieXiFragment) mSupportFragmentManager.findFragmentById(R.id.jiexifragment);
				syncQuestionsChapterListFragment.refresh();
				jieXiFragment.refresh();
				break;
			case 2:
				// On failure, back falls through to the purchase and guide-dialog checks in back2.
				back2();
				break;
			}
		}
		
	};

	/**
	 * Member messages of types 2 and 102 re-fetch the coupon; all other types are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(MemberEventBusMsg event) {
		int type = event.getType();
		if (type == 2) {
			refresh();
		}else if (type == 102) {
			refresh();
		}
	}
	
	/**
	 * Because isFirst is already false by this point, the fetch result refreshes both fragments.
	 */
	private void refresh() {
		Utils.executeTask(new GetUserVipCoupon());
	}


}
