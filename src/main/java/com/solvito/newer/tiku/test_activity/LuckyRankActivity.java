/*
 * Shows two ranking lists as fragments in a ViewPager, with two header tabs and a share action.
 * The selected page index lives in currentTag, which both tab clicks and page swipes keep in step,
 * and doChange restyles the tab texts and underlines to match it. Sharing takes an image URL from
 * whichever fragment is current, downloads and decodes it in a task, and then shares the bitmap on
 * the UI thread. The start method opens the record screen for a result, and a successful return
 * closes this activity too.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_fragment.RankTuHaoFragment;
import com.solvito.newer.tiku.test_fragment.RankZuiXinFragment;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.InputStream;
import java.util.ArrayList;

public class LuckyRankActivity extends BaseFragmentActivity implements
		OnClickListener {
	private ColorTextView mZhentiBtn;
	private ColorTextView mMoniBtn;
	private ColorTextView mHeaderLineZhenti;
	private ColorTextView mHeaderLineMoni;

	private RankTuHaoFragment framgent_tuhao;
	private RankZuiXinFragment framgent_zuixin;
	private ViewPager mViewPager;
	/**
	 * Index of the selected page: 0 for the first fragment and 1 for the second. The share branch
	 * reads it to choose which fragment supplies the URL.
	 */
	private int currentTag = 0;
	
	/**
	 * Position in this list is the page position, so the adapter, currentTag and the two tabs all
	 * depend on its order.
	 */
	private ArrayList<Fragment> list=null;
	private String contentStr;
	private MyDialog mShereDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_luckyrank);
		// Order matters: the views must be found before initListener and doChange touch them, and
		// the pager must exist before initData sets its adapter.
		findViewById();
		initListener();
		initView();
		initData();
	}

	private void initListener() {
		mZhentiBtn.setOnClickListener(this);
		mMoniBtn.setOnClickListener(this);
	}

	private void findViewById() {
		mZhentiBtn = (ColorTextView) findViewById(R.id.btn_zhenti);
		mMoniBtn = (ColorTextView) findViewById(R.id.btn_moni);
		mHeaderLineZhenti = (ColorTextView) findViewById(R.id.tv_zhenti);
		mHeaderLineMoni = (ColorTextView) findViewById(R.id.tv_moni);

		setTitle("幸运榜");
	}

	private void initView() {
		mViewPager=(ViewPager)findViewById(R.id.pager);
		
		mShereDialog=new MyDialog(this,R.style.dialog);
		mShereDialog.setTextTip("正在生成图片");
	}

	private void initData() {
		contentStr="考试刷题还能赚钱？"+"土豪养成记...\n万能库带你轻松通关"+getString(R.string.app_paper)+"~";
		
		// The first fragment goes in at index 0 and the second at index 1, matching the values
		// doChange and the tab buttons use.
		list=new ArrayList<Fragment>();
		framgent_tuhao=new RankTuHaoFragment();
		list.add(framgent_tuhao);
		framgent_zuixin=new RankZuiXinFragment();
		list.add(framgent_zuixin);
		
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Only positions 0 and 1 are handled, which covers both pages the list holds.
				if(position==0){
					currentTag=0;
					doChange(0);
				}else if(position==1){
					currentTag=1;
					doChange(1);
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		// Styles the tabs for the starting page without waiting for a page change.
		doChange(currentTag);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.checked_share:
			//友盟统计-----------------------
			MobclickAgent.onEvent(this, "ShareluckyRank");
			
			String url;
			if(currentTag==0){
				url=framgent_tuhao.getShareUrl();
			}else{
				url=framgent_zuixin.getShareUrl();
			}
			// A null or empty URL fails at once with a toast, without showing the progress dialog.
			if(url==null||"".equals(url)){
				MyToast.show(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT);
			}else{
				// The dialog is shown before the task starts, and the task dismisses it on the UI
				// thread on both its success and failure paths.
				mShereDialog.show();
				Utils.executeTask(new GetRankRunnable(url));
			}
			break;
		case R.id.btn_zhenti:
			// The guard skips work when the tab is already selected. setCurrentItem then also
			// raises onPageSelected, which repeats the same restyle.
			if(currentTag!=0){
   				currentTag=0;
   				doChange(0);
   				mViewPager.setCurrentItem(0);
   			}
			break;
		case R.id.btn_moni:
   			if(currentTag!=1){
   				currentTag=1;
   				doChange(1);
   				mViewPager.setCurrentItem(1);
   			}
			break;
		}
	}
	/**
	 * Any value other than 0 or 1 leaves the styling unchanged.
	 */
	private void doChange(int current){
		
		if (current == 0) {
			mHeaderLineZhenti.setBackResource(R.attr.new_wenzi_cheng);
			mHeaderLineMoni.setBackResource(R.attr.new_fenge_line);
			mZhentiBtn.setColorResource(R.attr.new_wenzi_cheng);
			mMoniBtn.setColorResource(R.attr.new_wenzi_shen);
		} else if (current == 1) {
			mHeaderLineZhenti.setBackResource(R.attr.new_fenge_line);
			mHeaderLineMoni.setBackResource(R.attr.new_wenzi_cheng);
			mZhentiBtn.setColorResource(R.attr.new_wenzi_shen);
			mMoniBtn.setColorResource(R.attr.new_wenzi_cheng);
		}
	}
	

	@Override
	public void onBackTopPressed() {
		//友盟统计-----------------------
		MobclickAgent.onEvent(this, "BackTop");
		
		finish();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}

	@Override
	public void onBackPressed() {
		//友盟统计-----------------------
		MobclickAgent.onEvent(this, "BackEvent");
		
		finish();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passes the result to the share library's SSO handler registered for this request code,
		// if there is one, so that a login started while sharing can complete.
		UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		//红包记录界面返回成功后退出此activity
		if(requestCode==546&&resultCode==RESULT_OK){
			finish();
		}
	}
	/**
	 * Serves fragments straight from list, so the page count is the list size, here 2.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}
		@Override
		public int getCount() {
			return list.size();
		}
	}
	
	/**
	 * Downloads the share image away from the UI flow and posts the dialog and share work back
	 * with runOnUiThread.
	 */
	class GetRankRunnable implements Runnable{
		String tag;
		private Bitmap bitmap;
		public GetRankRunnable(String url){
			tag=url;
		}
		@Override
		public void run() {
			try {
				String url=tag;
				
				HttpDownload downloader = new HttpDownload();
				InputStream inStream = downloader
						.getInputStreamFromURL(url);
				if(bitmap != null){
					bitmap.recycle();			
				}
				// decodeStream returns null for data it cannot decode, and that case ends in the
				// failure toast below.
				bitmap = BitmapFactory.decodeStream(inStream);
				runOnUiThread(new Runnable() {
	
					@Override
					public void run() {
						mShereDialog.dismiss();
						if(bitmap!=null){
							new ShareUtils(LuckyRankActivity.this,
									contentStr, bitmap, null, null).share();
						}else{
							MyToast.show(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mShereDialog.dismiss();
						MyToast.show(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT);
					}
				});
			}
		}
		
	}
	/**
	 * 启动抢红包记录界面
	 */
	public void start(Bundle data) {
		// The extras come from data, and request code 546 ties the result back to
		// onActivityResult, which finishes this activity on RESULT_OK.
		Intent intent = new Intent(this, BonusRecordActivity.class);
		intent.putExtras(data);
		startActivityForResult(intent,546);
		overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation);
	}

}
