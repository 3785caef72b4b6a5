/*
 * Shows a horizontal tab strip of exam categories above a ViewPager with one page per category,
 * both filled from a single JSON download. onCreate shows a loading dialog and starts
 * AppraisessRunnable, which fills mHeadLists on a worker thread. It then sends message 1 (data
 * found) or 2 (nothing or failure) to mAppraisesHandler, which builds the pages and shows either
 * the content or the empty layout. When a page reports that a paper was opened, onResume may fetch
 * contact info through HeadMasterRunnable. mMasterHandler then copies a WeChat ID and offers a
 * dialog that can launch WeChat after a short delay.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.KaoHouListRVAdapter;
import com.solvito.newer.tiku.bean.KaoHouChildInfo;
import com.solvito.newer.tiku.bean.KaoHouInfo;
import com.solvito.newer.tiku.tools.AddWeiXinKaoqian2Dialog;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.CenterLayoutManager;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.util.ZiliaoHeadSpaceItemDecorationTeQuan;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the back button; every other id falls through to the default
 * branch.
 */
public class KaoHouActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Index of the selected category, kept in step between the tab strip and the pager; starts at
	 * 0.
	 */
	private int mPosition = 0;
	/**
	 * Pages for MyPagerAdapter, one per entry of mHeadLists in the same order. They are appended
	 * only in mAppraisesHandler message 1, so the pager has no pages until the download succeeds.
	 */
	private ArrayList<Fragment> list = null;
	private ViewPager mViewPager;
	/**
	 * Filled by AppraisessRunnable on a worker thread and shared by reference with
	 * mKHListRVAdapter, so notifyDataSetChanged on the main thread shows the new items.
	 */
	private List<KaoHouInfo> mHeadLists;
	private RecyclerView mRecyclerView;
	private KaoHouListRVAdapter mKHListRVAdapter;
	private MyPagerAdapter mMyPagerAdapter;
	/**
	 * Written by HeadMasterRunnable just before it sends message 1, then read by mMasterHandler
	 * and openWeixin1.
	 */
	private HeadMasterInfo mHeadMasterInfo;
	private TextView header_title;
	private ImageView back;
	private String TitleName = "考后估分";
	private MyDialog dialog;
	/**
	 * Set by setIsClickPaper when a page opens a paper, and cleared on the next onResume so the
	 * prompt there runs at most once per opened paper.
	 */
	private boolean isClickPaper = false;
	private View line;
	private RelativeLayout head_layout, empty_layout;
	private MyLoadingDialog mMyLoadingDialog1;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExamApplication.wanwenTime = 0;

		StatusBarUtil.setTransparent(this);
		StatusBarUtil.setAndroidNativeLightStatusBar(this, true);


		setContentView(R.layout.activity_kaohou);
		ExamApplication.mActivityList.add(this);
		// An absent extra, an empty one or the literal text "null" all fall back to the default
		// title.
		if (getIntent().hasExtra("DisplayTitle")) {
			TitleName = getIntent().getStringExtra("DisplayTitle");
			if (TextUtils.isEmpty(TitleName) || "null".equals(TitleName)) {
				TitleName = "考后估分";
			}
		} else {
			TitleName = "考后估分";
		}
		mHeadLists = new ArrayList<KaoHouInfo>();

		// One loading dialog is used both by the first load and by the contact-info fetch, and
		// both handlers dismiss it.
		dialog = new MyDialog(KaoHouActivity.this, R.style.dialog);
		dialog.setTextTip("加载中");

		// Views must exist before the worker tasks start, because mAppraisesHandler touches line,
		// head_layout, mViewPager and empty_layout.
		initView();

		dialog.show();
		Utils.executeTask(new AppraisessRunnable());
		// Fire-and-forget report that runs alongside the main download; its response is discarded.
		Utils.executeTask(new SaveTKKaoBaJiangTangMeta(8, 1));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isClickPaper) {
			isClickPaper = false;
			// The key joins subjectParentId, a fixed text and the user id, so the flag is kept per
			// subject and per account. onAddWeiXin sets it to true, which stops this prompt for
			// good.
			boolean isKaoHou_zhenti_pdf = MySharedPreferences.getMySharedPreferences(KaoHouActivity.this).getbooleanValue(ExamApplication.subjectParentId + "isKaoHou_zhenti_pdf" + ExamApplication.getAccountInfo().userId, false);
			if (!isKaoHou_zhenti_pdf) {
				showWeiXinDialog();
			}
		}

	}

	private void initView() {
		empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
		head_layout = (RelativeLayout) findViewById(R.id.head_layout);
		line = findViewById(R.id.line);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText(ExamApplication.subjectParentName + "估分");
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		CenterLayoutManager mCenterLayoutManager = new CenterLayoutManager(KaoHouActivity.this, LinearLayoutManager.HORIZONTAL, false);
		mRecyclerView.setLayoutManager(mCenterLayoutManager);
		mRecyclerView.addItemDecoration(new ZiliaoHeadSpaceItemDecorationTeQuan(Utils.dip2px(this, 14), Utils.dip2px(this, 12)));
		mKHListRVAdapter = new KaoHouListRVAdapter(this, mHeadLists);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setAdapter(mKHListRVAdapter);

		// A tab tap highlights the tab, scrolls to it and switches the pager. The pager then fires
		// onPageSelected with the same position, which repeats setRecyclerViewPosition.
		mKHListRVAdapter.setOnItemClickListener(new KaoHouListRVAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, final int position, View selectView) {
				mPosition = position;
				setRecyclerViewPosition(position);
				mViewPager.setCurrentItem(position);
			}
		});
		list = new ArrayList<Fragment>();

		mViewPager = (ViewPager) this.findViewById(R.id.pager);
		mMyPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mMyPagerAdapter);
		// Keeps up to 10 pages on each side of the current one alive, so swiping between
		// categories does not rebuild their grids.
		mViewPager.setOffscreenPageLimit(10);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mPosition = position;
				setRecyclerViewPosition(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Both lists are still empty here, so this only sets the adapter's selected position to 0
		// before any data arrives.
		setRecyclerViewPosition(mPosition);
		mViewPager.setCurrentItem(mPosition);

	}

	/**
	 * Highlights the tab at nowpos and scrolls the strip toward it; the pager is moved separately
	 * by the callers.
	 */
	private void setRecyclerViewPosition(int nowpos) {
		mKHListRVAdapter.setCurrentPosition(nowpos);
		mRecyclerView.smoothScrollToPosition(nowpos);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back://返回
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Drops messages still queued from AppraisessRunnable, so the handler does not touch views
		// after the activity is gone.
		if (mAppraisesHandler != null) {
			mAppraisesHandler.removeCallbacksAndMessages(null);
		}
		ExamApplication.mActivityList.remove(this);
		super.onDestroy();
	}

	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs there.
	 * Message 1 means at least one category was parsed; message 2 means the response was empty or
	 * failed.
	 */
	private Handler mAppraisesHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (dialog != null) {
					dialog.dismiss();
				}
				line.setVisibility(View.VISIBLE);
				head_layout.setVisibility(View.VISIBLE);
				mViewPager.setVisibility(View.VISIBLE);
				empty_layout.setVisibility(View.GONE);
				mKHListRVAdapter.notifyDataSetChanged();
				// Builds one page per category from its NavigateContent list in order, so pager
				// index i matches tab i.
				for (int i = 0; i < mHeadLists.size(); i++) {
					KaoHouInfo kaoHouInfo = mHeadLists.get(i);
					list.add(new KaoHouFrament(KaoHouActivity.this, kaoHouInfo.NavigateContent));
				}
				// The pager only sees the new count after this notify; before it, getCount returns
				// 0.
				mMyPagerAdapter.notifyDataSetChanged();
				break;
			case 2:
				if (dialog != null) {
					dialog.dismiss();
				}
				line.setVisibility(View.GONE);
				head_layout.setVisibility(View.GONE);
				mViewPager.setVisibility(View.GONE);
				empty_layout.setVisibility(View.VISIBLE);

				break;

			default:
				break;
			}
		}

	};

	/**
	 * Runs on a worker thread and first clears mHeadLists. Each Data entry becomes one KaoHouInfo
	 * whose children come from NavigateContentJson. For example,
	 * {"S":1,"Data":[{"Id":3,"NavigateName":"A","NavigateContent":"x","NavigateContentJson":[{"PaperId":5,"Online":1}]}]}
	 * gives one category with one child and sends message 1.
	 */
	class AppraisessRunnable implements Runnable {

		@Override
		public void run() {
			mHeadLists.clear();
			String urlapp = String.format(getString(R.string.url_appraises));
			String result = "";
			try {
				HttpDownload mApp = new HttpDownload(urlapp);
				result = mApp.getContent();
				JSONObject object = new JSONObject(result);
				// optInt returns 0 when "S" is missing, so any response without S equal to 1 leads
				// to the empty state.
				if (object.optInt("S") == 1) {
					// If "Data" is missing this is null and the length call below throws, which
					// the catch turns into message 2.
					JSONArray array = object.optJSONArray("Data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						KaoHouInfo mKaoHouInfo = new KaoHouInfo();
						mKaoHouInfo.Id = jsonObject.optInt("Id");
						mKaoHouInfo.NavigateName = jsonObject.optString("NavigateName");
						mKaoHouInfo.NavigateContent = new ArrayList<KaoHouChildInfo>();
						String NavigateContent = jsonObject.optString("NavigateContent");
						// NavigateContent is only checked for presence. When it is empty or
						// "null", the category keeps an empty child list and its page shows its
						// own empty layout. Otherwise NavigateContentJson must exist, since
						// getJSONArray throws and sends the whole load to message 2.
						if (TextUtils.isEmpty(NavigateContent) || "null".equals(NavigateContent)) {

						} else {
							JSONArray NavigateC = jsonObject.getJSONArray("NavigateContentJson");
							for (int j = 0; j < NavigateC.length(); j++) {
								JSONObject NavigateCJ = NavigateC.getJSONObject(j);
								KaoHouChildInfo kaoHouChildInfo = new KaoHouChildInfo();
								kaoHouChildInfo.SubjectId = NavigateCJ.optInt("SubjectId");
								kaoHouChildInfo.PaperId = NavigateCJ.optInt("PaperId");
								kaoHouChildInfo.SubjectName = NavigateCJ.optString("SubjectName");
								kaoHouChildInfo.Online = NavigateCJ.optInt("Online");
								kaoHouChildInfo.lable = NavigateCJ.optInt("Lable");

								mKaoHouInfo.NavigateContent.add(kaoHouChildInfo);
							}
						}
						mHeadLists.add(mKaoHouInfo);
					}

					// Content is shown only when at least one category was parsed; a Data array
					// with no entries counts as empty.
					if (mHeadLists != null && mHeadLists.size() > 0) {
						mAppraisesHandler.sendEmptyMessage(1);
					} else {
						mAppraisesHandler.sendEmptyMessage(2);
					}
				} else {
					mAppraisesHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				// Any exception, such as a network error or malformed JSON, shows the empty state;
				// categories added before the failure stay in mHeadLists.
				mAppraisesHandler.sendEmptyMessage(2);
				e.printStackTrace();
			}

		}

	};

	/**
	 * Formats source and vType into the report URL and sends it, ignoring the response; failures
	 * are only printed.
	 */
	class SaveTKKaoBaJiangTangMeta implements Runnable {
		int source;
		int vType;

		public SaveTKKaoBaJiangTangMeta(int source, int vType) {
			this.source = source;
			this.vType = vType;
		}

		@Override
		public void run() {
			String urlapp = String.format(getString(R.string.Url_kbjt_SaveTKKaoBaJiangTangMeta), source + "", vType + "");
			try {
				HttpDownload mApp = new HttpDownload(urlapp);
				mApp.getContent();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	/**
	 * Serves pages straight from list. FragmentPagerAdapter keeps fragments it has already created
	 * by position, so getItem is called only for positions not yet built.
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
	 * Message 1 first sends a report of type 3. When masterName is empty or "null", it only
	 * dismisses the loading dialog. Otherwise it copies weChat to the clipboard, logs statistic 13
	 * with type 1 and creates AddWeiXinKaoqian2Dialog. Message 2 only dismisses the loading
	 * dialog.
	 */
	Handler mMasterHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Utils.executeTask(new SaveTKKaoBaJiangTangMeta(8, 3));
				if (TextUtils.isEmpty(mHeadMasterInfo.masterName) || "null".equals(mHeadMasterInfo.masterName) || TextUtils.isEmpty(mHeadMasterInfo.masterName)) {
					if (dialog != null) {
						dialog.dismiss();
					}
				} else {
					if (dialog != null) {
						dialog.dismiss();
					}
					ClipboardManager cmb = (ClipboardManager) KaoHouActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(mHeadMasterInfo.weChat);
					WeChatStatisticsUtils.getInstence().execute(KaoHouActivity.this, 13, 1);
					new AddWeiXinKaoqian2Dialog(KaoHouActivity.this, mHeadMasterInfo, 13, new AddWeiXinKaoqian2Dialog.Listener() {

						@Override
						public void onAddWeiXin() {
							// Recording the choice here stops onResume from prompting again for
							// this subject and account.
							MySharedPreferences.getMySharedPreferences(KaoHouActivity.this).setbooleanValue(ExamApplication.subjectParentId + "isKaoHou_zhenti_pdf" + ExamApplication.getAccountInfo().userId, true);
							callback1(13);
						}
					});
				}
				break;
			case 2:
				if (dialog != null) {
					dialog.dismiss();
				}
				break;

			default:
				break;
			}
		};

	};

	/**
	 * Fetches contact info with "46" formatted into the URL. The parsed result is stored in
	 * mHeadMasterInfo before message 1 is sent, so the handler reads it after it is set; any
	 * exception sends message 2 instead.
	 */
	class HeadMasterRunnable implements Runnable {

		@Override
		public void run() {
			String urlapp = String.format(getString(R.string.url_HeadMaster_masterType), "46");
			String result = "";
			try {
				HttpDownload mApp = new HttpDownload(urlapp);
				result = mApp.getContent();
				mHeadMasterInfo = HeadMasterParser.parse(result);
				mMasterHandler.sendEmptyMessage(1);
			} catch (Exception e) {
				e.printStackTrace();
				mMasterHandler.sendEmptyMessage(2);
			}

		}

	}

	/**
	 * Called from onResume and from a page's submit button; the loading dialog stays up until
	 * mMasterHandler dismisses it.
	 */
	public void showWeiXinDialog() {
		dialog.show();
		Utils.executeTask(new HeadMasterRunnable());
	}

	/**
	 * Shows a loading dialog for 1500 ms and then opens WeChat. The Handler is created on the main
	 * thread, so the delayed runnable runs there.
	 */
	private void callback1(final int key_WeChatStatisticsUtils) {
		mMyLoadingDialog1 = new MyLoadingDialog(KaoHouActivity.this, R.style.dialog1, false);
		mMyLoadingDialog1.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				openWeixin1(key_WeChatStatisticsUtils);
				mMyLoadingDialog1.dismiss();
			}
		}, 1500);

	}

	/**
	 * Logs statistic type 2 and registers the app with the WeChat SDK. It then stops with a toast
	 * if the installed WeChat reports a support level below the threshold. Otherwise it logs an
	 * analytics event, counts the contact when info is present and starts WeChat's launcher
	 * activity in a new task.
	 */
	private void openWeixin1(int key_WeChatStatisticsUtils) {
		WeChatStatisticsUtils.getInstence().execute(KaoHouActivity.this, key_WeChatStatisticsUtils, 2);
		IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
		api.registerApp(Keys.APP_ID);
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
		if (!isPaySupported) {
			MyToast.show(KaoHouActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
			return;
		}
		MobclickAgent.onEvent(KaoHouActivity.this, "V4_open_wexin");
		if (mHeadMasterInfo != null) {
			Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
		}
		Intent intent = new Intent();
		ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(cmp);
		startActivity(intent);
	}

	/**
	 * Called by KaoHouFrament right after it launches a paper screen, so the next onResume may
	 * show the prompt.
	 */
	public void setIsClickPaper() {
		this.isClickPaper = true;
	}
}
