/*
 * Shows a leaderboard with two ranking fragments in a CustomViewPager, switched by two tab
 * buttons. currentTag records the selected tab; both button clicks and page changes update it and
 * restyle the buttons through doChange. The share button asks the current fragment for an image
 * URL, and GetRankRunnable downloads that image on a worker thread and passes it with contentStr
 * to ShareUtils. When offline at start, the fragments and adapter are not built and a network
 * layout is shown instead; the reload button calls initData again once a connection exists.
 * onActivityResult forwards results to the Umeng SSO handler so share logins can complete.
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
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.test_fragment.RankTiBaFragment;
import com.solvito.newer.tiku.test_fragment.RankXueBaFragment;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CustomViewPager;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 排行榜
 */
public class RankActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ImageView checkZhenti;// 返回
	private ColorButton mBtnLeft;
	private ColorButton mBtnRight;
	private CheckedTextView mCheckedShare;
	
	private int currentTag = 0;// 记录当前选中的标签，0为题霸，1为学霸
	private CustomViewPager mViewPager;
	/**
	 * Stays null until initData runs with a network connection; index 0 holds the RankTiBaFragment
	 * and index 1 the RankXueBaFragment.
	 */
	private ArrayList<Fragment> list = null;
	private RankTiBaFragment framgentzhenti;
	private RankXueBaFragment framgentmoni;

	private MyDialog mShereDialog;
	private String contentStr;// 分享文本内容
	private String appStr;
	
	private Button mReLoading;
	private View mIncludeNetwork;// 无网络提示布局
	private View mTitleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(2);
		super.onCreate(savedInstanceState);
		hideTitleView();
		setContentLayout(R.layout.new_activity_rank);

		// Views are found before listeners and the pager are set up, and initView assigns
		// mViewPager before initData attaches the adapter to it.
		findView();
		initListener();
		initView();
		initData();
	}

	private void initListener() {
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
	}
	
	private void findView() {
		mTitleLayout = getContentView().findViewById(R.id.title_layout);
		checkZhenti = (ImageView) getContentView().findViewById(R.id.checked_left1);
		checkZhenti.setOnClickListener(this);

		mBtnLeft = (ColorButton) getContentView().findViewById(R.id.btn_left);
		mBtnRight = (ColorButton) getContentView().findViewById(R.id.btn_right);
		mCheckedShare = (CheckedTextView) getContentView().findViewById(R.id.checked_share);
		mCheckedShare.setOnClickListener(this);

		mIncludeNetwork = getContentView().findViewById(R.id.include_network);
		mReLoading = (Button)getContentView().findViewById(R.id.reLoading);
		mReLoading.setOnClickListener(this);
	}

	private void initView() {
		mViewPager = (CustomViewPager) getContentView().findViewById(R.id.pager);
		mViewPager.setScanScroll(false);

		// Shown while the share image downloads; GetRankRunnable dismisses it on both success and
		// failure.
		mShereDialog = new MyDialog(this, R.style.dialog);
		mShereDialog.setTextTip("正在生成图片");
		if (!Utils.isNetConnected(this)){
			mIncludeNetwork.setVisibility(View.VISIBLE);
    	}
	}
	
	/**
	 * Without a network connection, nothing is built and list stays null. In that case the adapter
	 * is never set, and the share button reports a share failure instead of reading list.
	 * onReLoading calls this again later, which creates new fragments and a new adapter.
	 */
	private void initData() {
  	  	if (!Utils.isNetConnected(this)){
  	  		mIncludeNetwork.setVisibility(View.VISIBLE);
    	}else{
			// Becomes the share text passed to ShareUtils once the image is ready.
			contentStr = "羊年祈福，逢考必过！只为一次通关！提分必备神器。\n" + ExamApplication.getInstance().getString(R.string.app_in_name)
					+ getString(com.umeng.umzid.R.string.app_name) + "排行榜，下一个上榜的就是你。";
			appStr = getResources().getString(com.umeng.umzid.R.string.app_name);
			list = new ArrayList<Fragment>();
			framgentzhenti = new RankTiBaFragment();
			list.add(framgentzhenti);
			framgentmoni = new RankXueBaFragment();
			list.add(framgentmoni);

			mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
			// Keeps currentTag and the button styles in step with the pager when the page changes
			// without a tab tap.
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
				@Override
				public void onPageSelected(int position) {
					if (position == 0) {
						currentTag = 0;
						doChange(0);
					} else if (position == 1) {
						currentTag = 1;
						doChange(1);
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
    	}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// Tapping the tab that is already selected does nothing.
			if (currentTag != 0) {
				currentTag = 0;
				doChange(0);
				mViewPager.setCurrentItem(0);
			}
			break;
		case R.id.btn_right:
			if (currentTag != 1) {
				currentTag = 1;
				doChange(1);
				mViewPager.setCurrentItem(1);
			}
			break;
		case R.id.checked_share://分享
			MobclickAgent.onEvent(this, "ShareRank");
			String shareUrl = null;
			//对应的哪个fragment
			if(list == null){
				shareUrl = null;
			}else if(currentTag == 0){
				// The casts rely on the order in which initData filled list.
				shareUrl = ((RankTiBaFragment)list.get(0)).getShareUrl();
			}else {
				shareUrl = ((RankXueBaFragment)list.get(1)).getShareUrl();
				
			}
			
			// Without a URL, the download dialog is never shown and only a failure toast appears.
			if(shareUrl == null || "".equals(shareUrl)){
				MyToast.show(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT);
			} else {
				mShereDialog.show();
				Utils.executeTask(new GetRankRunnable(shareUrl));
			}
			break;
		case R.id.checked_left1:
			onBackTopPressed();
			break;
		case R.id.reLoading:
			onReLoading();
			break;
		}
	}
	
	/**
	 * 分享的Runnable。
	 */
	class GetRankRunnable implements Runnable {

		private Bitmap bitmap;
		String tag;
		
		public GetRankRunnable(String shareUrl) {
			tag = shareUrl;
		}

		@Override
		public void run() {
			String url = tag;
			try {
				HttpDownload downloader = new HttpDownload();
				InputStream inStream = downloader.getInputStreamFromURL(url);

				if (bitmap != null){
					bitmap.recycle();
				}
				
				// decodeStream returns null for data it cannot decode, which leads to the failure
				// toast below.
				bitmap = BitmapFactory.decodeStream(inStream);

				// Dismissing the dialog and sharing touch views, so they run on the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mShereDialog.dismiss();
						if (bitmap != null) {
							new ShareUtils(RankActivity.this, contentStr, bitmap, null, null).share();
						} else {
							MyToast.show(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The dialog is dismissed here too, so a failed download does not leave it
						// on screen.
						mShereDialog.dismiss();
						MyToast.show(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT);
					}
				});
			}
		}

	}

	/**
	 * 重新加载。
	 */
	private void onReLoading() {
		if (!Utils.isNetConnected(this)){
			//"无网络连接提示"
			MyToast.show(this, R.string.no_net_work_message, Toast.LENGTH_SHORT);
			// Leaves the network layout visible and does not call initData, so list stays as it
			// was.
			mIncludeNetwork.setVisibility(View.VISIBLE);
		}else{
			mIncludeNetwork.setVisibility(View.GONE);
			//重新加载则初始化所有数据。
			initData();
		}
	}

	/**
	 * 切换标签按钮的选中样式。
	 */
	private void doChange(int b) {
		// Values other than 0 and 1 leave the buttons unchanged.
		if (b == 0) {
			mBtnLeft.setBackgroundResource(R.attr.new_rank_left);
			mBtnRight.setBackgroundResource(R.attr.new_transparent);
			mBtnLeft.setTextColorResource(R.attr.new_wenzi_bai);
			mBtnRight.setTextColorResource(R.attr.new_wenzi_shen);
		} else if (b == 1) {
			mBtnRight.setBackgroundResource(R.attr.new_rank_right);
			mBtnLeft.setBackgroundResource(R.attr.new_transparent);
			mBtnLeft.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnRight.setTextColorResource(R.attr.new_wenzi_bai);
		}
	}

	@Override
	public void onBackTopPressed() {
		MobclickAgent.onEvent(this, "BackTop");
		finish();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);

	}
	
	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(this, "BackEvent");
		finish();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The fragments are null when the screen started offline, so the refresh is skipped.
		if(framgentzhenti != null && framgentmoni != null){
			framgentzhenti.refreshTibaTousit();
			framgentmoni.refreshXubaTousit();
		}
	}

	/**
	 * Reads list on every call, so it must only be attached after initData has filled list.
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Looks up the Umeng SSO handler for this request code; results with no matching handler
		// are ignored.
		UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share").getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
