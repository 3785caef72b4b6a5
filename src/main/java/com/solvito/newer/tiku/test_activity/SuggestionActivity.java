/*
 * Runs a two-tab screen, a satisfaction survey and a feedback page, held in a ViewPager, with two
 * tab buttons and their indicator views kept in step through currentTag and setMode. On creation
 * it reads an AppNotice from the "msg" extra if there is one, reports that notice to the server on
 * a background task and moves to the second tab. Without that extra it asks the server for a reply
 * count and shows or clears a badge on the second tab button. Network work runs in Runnables
 * passed to Utils.executeTask, and each posts its view changes back with runOnUiThread.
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
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_fragment.UserSuggestion2Fragment;
import com.solvito.newer.tiku.test_fragment.UserSuggestionFragment;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AppNotice;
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

import org.json.JSONObject;

public class SuggestionActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private ColorTextView mTvTodayLive;
	private ColorTextView mTvNearLive;
	private ColorButton mBtnTodayLive;
	private ColorButton mBtnNearLive;
	/**
	 * Selected tab, 0 or 1. setMode reads it, so it must be set before setMode is called.
	 */
	private int currentTag = 0;
	private ViewPager mViewPager;
	private UserSuggestionFragment framgent_tuhao;
	private UserSuggestion2Fragment framgent_zuixin;
	private ArrayList<Fragment> list = null;
	private String contentStr;
	private String appStr;
	private MyDialog mShereDialog;
	private AppNotice object;

	/**
	 * The call order matters: views are looked up before listeners are attached, and mViewPager is
	 * found in initView before initData gives it an adapter.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_suggest);
		setTitle("意见反馈");
		findViewById();
		initListener();
		initView();
		initData();
		// object must be assigned before TotalNotifyRead runs, because that task reads object.ID
		// to build its URL. The later setCurrentItem(1) overrides the tab chosen from the
		// "Suggestion" extra.
		if (getIntent().hasExtra("msg")) {
			object = (AppNotice) getIntent().getSerializableExtra("msg");
			Utils.executeTask(new TotalNotifyRead());
			mViewPager.setCurrentItem(1);
		} else {
			Utils.executeTask(new GetNumberRunnable());
		}
		getbtn_right().setVisibility(View.VISIBLE);
		getbtn_right().setText("提交");
		getbtn_right().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the first tab's fragment is submitted. setMode hides this button while the
				// second tab is selected.
				if (framgent_tuhao != null) {
					framgent_tuhao.submit();
				}
			}
		});

	}

	private void initListener() {
		mBtnTodayLive.setOnClickListener(this);
		mBtnNearLive.setOnClickListener(this);
	}

	private void findViewById() {
		mBtnTodayLive = (ColorButton) findViewById(R.id.btn_first);
		mBtnNearLive = (ColorButton) findViewById(R.id.btn_second);
		mTvTodayLive = (ColorTextView) findViewById(R.id.tv_first);
		mTvNearLive = (ColorTextView) findViewById(R.id.tv_second);
		mBtnTodayLive.setText("满意度调查");
		mBtnNearLive.setText("意见反馈");

	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mShereDialog = new MyDialog(this, R.style.dialog);
		mShereDialog.setTextTip("正在生成图片");
	}

	/**
	 * Tab 0 highlights the first button and indicator. Tab 1 highlights the second and also
	 * removes the badge drawable from the second button, so opening that tab clears the reply
	 * marker. Any other value changes nothing.
	 */
	private void setMode() {
		if (currentTag == 0) {
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_cheng);
			mTvTodayLive.setBackResource(R.attr.new_wenzi_cheng);
			mTvNearLive.setBackResource(R.attr.new_fenge_line);
			getbtn_right().setVisibility(View.VISIBLE);
		} else if (currentTag == 1) {
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_cheng);
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);
			mTvTodayLive.setBackResource(R.attr.new_fenge_line);
			mTvNearLive.setBackResource(R.attr.new_wenzi_cheng);
			getbtn_right().setVisibility(View.GONE);
			mBtnNearLive.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
		}
	}

	/**
	 * Written by GetNumberRunnable on a worker thread and read in its UI callback. It keeps its
	 * earlier value, 0 at first, when the response's MsgCode is not 1.
	 */
	public int count;

	private void initData() {
		// The "Suggestion" extra picks the first tab shown and defaults to 0.
		currentTag = getIntent().getIntExtra("Suggestion", 0);
		// Share text used by GetRankRunnable together with the downloaded image.
		contentStr = "考试刷题还能赚钱？土豪养成记...\n万能库带你轻松通关"
				+ getString(R.string.app_paper) + "~";
		appStr = getResources().getString(com.umeng.umzid.R.string.app_name);

		// The order of adds fixes the page indexes: index 0 is the survey fragment and index 1 is
		// the feedback fragment, matching currentTag.
		list = new ArrayList<Fragment>();
		framgent_tuhao = new UserSuggestionFragment();
		list.add(framgent_tuhao);
		framgent_zuixin = new UserSuggestion2Fragment();
		list.add(framgent_zuixin);

		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		setMode();// 初始化状态
		mViewPager.setCurrentItem(currentTag);
		// This listener is registered after the first setCurrentItem, so the initial selection is
		// styled only by the setMode call above.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				if (index == 0) {
					currentTag = 0;
					setMode();
				} else if (index == 1) {
					currentTag = 1;
					setMode();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The tab styling is updated first and then the pager is moved. If the page changes,
		// onPageSelected runs setMode again with the same tab.
		switch (v.getId()) {
		case R.id.btn_first:
			currentTag = 0;
			setMode();
			mViewPager.setCurrentItem(currentTag);
			break;
		case R.id.btn_second:
			currentTag = 1;
			setMode();
			mViewPager.setCurrentItem(currentTag);
			break;
		}

	}

	/**
	 * Serves pages straight from list by position, so the page count equals the list size, which
	 * is 2 here.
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
	 * Downloads the image at the given URL and shares it with contentStr. On success and on an
	 * exception it dismisses mShereDialog on the UI thread. A stream that BitmapFactory cannot
	 * decode gives a null bitmap, and that shows the failure toast.
	 */
	class GetRankRunnable implements Runnable {
		String tag;
		private Bitmap bitmap;

		public GetRankRunnable(String shareUrl) {
			tag = shareUrl;
		}

		public void run() {
			String url = tag;
			try {
				HttpDownload downloader = new HttpDownload();
				InputStream inStream = downloader.getInputStreamFromURL(url);
				// Frees the bitmap from an earlier run before it is replaced, in case this
				// instance runs again.
				if (bitmap != null) {
					bitmap.recycle();
				}

				bitmap = BitmapFactory.decodeStream(inStream);
				runOnUiThread(new Runnable() {
					public void run() {
						mShereDialog.dismiss();
						if (bitmap != null) {
							new ShareUtils(SuggestionActivity.this,
									contentStr, bitmap, null, null).share();
						} else
							MyToast.show(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						mShereDialog.dismiss();
						MyToast.show(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT);
					}
				});
			}
		}
	}

	@Override
	public void onBackTopPressed() {
		MobclickAgent.onEvent(SuggestionActivity.this, "BackTop");
		// Both back paths return result code 111 to the caller before finishing.
		setResult(111);
		finish();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}

	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(SuggestionActivity.this, "BackEvent");
		setResult(111);
		finish();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (requestCode == 546 && resultCode == RESULT_OK) {
			finish();
		}
	}

	/**
	 * Opens WalletAcitivty with the given extras under request code 546, which onActivityResult
	 * checks.
	 */
	public void start(Bundle bundle) {
		Intent intent = new Intent(this, WalletAcitivty.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 546);
		overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	/**
	 * Sends the current user id and the notice ID to the server and reads MsgCode from the JSON
	 * reply. A "1" posts an empty UI task, so no view changes. Errors are only printed.
	 */
	class TotalNotifyRead implements Runnable {
		public TotalNotifyRead() {

		}

		public void run() {
			String URL = getPaperAllFastList();
			try {
				HttpDownload downloader = new HttpDownload(URL);
				String result = new JSONObject(downloader.getContent())
						.getString("MsgCode");
				if ("1".equals(result)) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private String getPaperAllFastList() {
			// The URL template gets two arguments in this order: first the user id, then the
			// notice ID.
			String URL = String.format(
					SuggestionActivity.this
							.getString(R.string.url_updatesystemsgstate),
					ExamApplication.getAccountInfo().userId,
					SuggestionActivity.this.object.ID);
			return URL;
		}
	}

	/**
	 * A true flag shows the badge on the second button, but a false flag does not clear it. Either
	 * way the feedback fragment reloads.
	 */
	public void loadData(boolean bRedPoint) {
		if (bRedPoint) {
			mBtnNearLive
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources().getDrawable(R.drawable.msg_tag),
							null);
		}
		if (framgent_zuixin != null) {
			framgent_zuixin.loadData();
		}
	}

	/**
	 * Fetches the reply count and, on the UI thread, shows the badge when count is above 0 and
	 * clears it otherwise.
	 */
	class GetNumberRunnable implements Runnable {
		public GetNumberRunnable() {

		}

		public void run() {
			String URL = getTextBookURL();

			try {
				HttpDownload downloader = new HttpDownload(URL);
				String content = downloader.getContent();
				JSONObject jsonObject = new JSONObject(content);
				int result = jsonObject.getInt("MsgCode");
				// For example, {"MsgCode":1,"ReplyCount":3} sets count to 3 and the badge is
				// shown. MsgCode 0 leaves count unchanged, and the badge follows the old value.
				if (result == 1) {
					count = jsonObject.getInt("ReplyCount");

				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (count > 0) {
							mBtnNearLive
									.setCompoundDrawablesWithIntrinsicBounds(
											null,
											null,
											getResources().getDrawable(
													R.drawable.msg_tag), null);
						} else {
							mBtnNearLive.setCompoundDrawablesWithIntrinsicBounds(
									null, null, null, null);
						}
					}
				});
			} catch (Exception e) {
				// On failure the posted task is empty, so the badge keeps whatever state it had.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
					}
				});
				e.printStackTrace();
			}
		}

		private String getTextBookURL() {
			// No arguments are passed to String.format here; the URL comes from the string
			// resource alone.
			String URL = String.format(SuggestionActivity.this
					.getString(R.string.url_recommed_count));
			return URL;
		}
	}
}
