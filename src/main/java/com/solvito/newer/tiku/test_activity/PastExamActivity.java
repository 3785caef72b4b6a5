/*
 * Shows a paged list of past exam papers for the account's subject, first from a cached server
 * response in shared preferences and then from the server, loading the next page when the user
 * stops scrolling at the end of the list. Background runnables download and parse the JSON and
 * post results to one of three handlers, which update the shared list, adapter, footer and empty
 * or network views on the main thread. Tapping a paper either opens the paper screen or, when it
 * is locked and not covered by VIP, fetches contact info and shows an unlock dialog that copies a
 * WeChat id and can launch WeChat. A public static state flag and application-wide dialog and
 * timing fields let onResume update the tapped paper's counts and finish a pending unlock after
 * the user returns.
 */
package com.solvito.newer.tiku.test_activity;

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
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.dialog.UnlockVipDialog;
import com.solvito.newer.tiku.tools.AddWeiXin1Dialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.UnlockPastExamDialog1;
import com.solvito.newer.tiku.tools.UnlockPastExamDialog2;
import com.solvito.tiku.adapter.PastExamAdapter;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.info.PastExamInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.json.PastExamInfoGwyParser;
import com.solvito.tiku.json.PastExamInfoParser;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.SubjectListView;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 历年真题列表界面
 */
public class PastExamActivity extends BaseActivity implements
		OnScrollListener, OnClickListener {

	private SubjectListView mListView;
	private PastExamAdapter mPastExamAdapter;
	/**
	 * The same list instance is handed to the adapter and is appended to by showCache and
	 * mHandler; a page-1 server result clears it first.
	 */
	private List<PastExamInfo> mPastExaminfoList;
	/**
	 * Paging info from the last parse; written on a worker thread by PastExamRunnable and read on
	 * the main thread by onScrollStateChanged, refreshLoadMoreList and mHandler.
	 */
	private PageModelInfo mPageModelInfo;
	private MySharedPreferences mMySharedPreferences;
	private int mSubjectID, mUserID;
	/**
	 * Updated by onScroll; mLastItem is one past the last visible adapter position.
	 */
	private int mFirstItem, mLastItem;
	/**
	 * The paper last tapped; onResume changes its finish counts from PastExamState.
	 */
	private PastExamInfo mPastExamInfo;
	private MyDialog mMyDialog;
	private String value = "";

	public static int PastExamState; // 返回标志：0：未答题1：完成答题-1：默认状态

	private Button mReLoading;
	private View mIncludeNetwork;
	private View mFootView;
	private TextView tv_empty;
	
	/**
	 * Set as a side effect of confirmChapterVipUnlock and read by the item click handler to choose
	 * between the VIP dialog and the contact lookup.
	 */
	private boolean mVipOpen ;
	private boolean mVipUnlock = false;

	/**
	 * findViewById must run before initView and initData because both use the views, and initView
	 * creates mMyDialog, which the click handlers use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_past_exam);
		// Clears the application-wide video flags so values from a previously opened paper do not
		// carry over.
		ExamApplication.ContainsVideoParsing = 0;
		ExamApplication.NonMemberVideoOpen = 0;
		findViewById();
		initView();
		listListenter();
		initMemeber();
		initData();

		// The right navigation button fetches contact info of master type "2"; mHandler2 shows the
		// result and dismisses the loading dialog.
		getbtn_right().setDrawRight(R.attr.nav_ic_pdf);
		getbtn_right().setVisibility(View.VISIBLE);
		getbtn_right().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mMyDialog.setTextTip("加载中");
				mMyDialog.show();
				Utils.executeTask(new HeadMasterRunnable());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		String packageName = Utils.getPackageName();
		if ("wannengku".equalsIgnoreCase(packageName)) {
			setNotifyTag(0);
		}
		// State 0 marks the tapped paper as unfinished; state 1 counts one more finish and clears
		// the unfinished mark, e.g. a finish count of 3 becomes 4.
		if (PastExamState == 0) {
			mPastExamInfo.setUnFinishCount(1);
			mPastExamAdapter.notifyDataSetChanged();
		} else if (PastExamState == 1) {
			int finishCount = mPastExamInfo.getFinishCount() + 1;
			mPastExamInfo.setUnFinishCount(0);
			mPastExamInfo.setFinishCount(finishCount);
			mPastExamAdapter.notifyDataSetChanged();
		}

		// Reset so the count change is applied only once per return to this screen.
		PastExamState = -1;
		
		UnlockDialogseResult();
		// Recomputed on each resume so it follows the current ExamApplication.VipPrivilege.
		mVipUnlock = confirmChapterVipUnlock();
	}
	/**
	 * 初始化控件
	 */
	private void findViewById() {
		mListView = (SubjectListView) findViewById(R.id.detail_list);
		// Inflated without a parent; it is attached to the list in initView and again before each
		// next-page load.
		mFootView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
		mIncludeNetwork = findViewById(R.id.include_network);
		mReLoading = (Button) findViewById(R.id.reLoading);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
	}
	
	/**
	 * Runs only after openWeixin set the pay flag, and clears it so it acts once per return from
	 * WeChat.
	 */
	private void UnlockDialogseResult() {
		if(ExamApplication.unlockPastExamDialog1 != null && ExamApplication.mUnlockPastExamPay) {
			 ExamApplication.mUnlockPastExamPay = false;
			ExamApplication.unlockPastExamDialog1.dismiss();
			if(ExamApplication.unlockPastExamDialog2 != null) {
				ExamApplication.unlockPastExamDialog2.dismiss();
			}
			
			// Elapsed time is cut to whole seconds: 9999 ms gives 9 and shows the second unlock
			// dialog, while 10000 ms gives 10 and marks the first dialog as unlocked.
			if((System.currentTimeMillis() - ExamApplication.mUnlockPastExamTime) / 1000 < 10) {
				ExamApplication.unlockPastExamDialog2 = new UnlockPastExamDialog2(this);
				ExamApplication.unlockPastExamDialog2.show();
			} else {
				ExamApplication.unlockPastExamDialog1.unLockSucess();
			}
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mPastExamAdapter != null) {
			mPastExamAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mMyDialog = new MyDialog(PastExamActivity.this, R.style.dialog);
		// The title comes from the "DisplayTitle" extra when any extras are present, otherwise a
		// default title.
		if (getIntent().getExtras() != null) {
			setTitle(getIntent().getExtras().getString("DisplayTitle"));
		} else {
			setTitle("真题模考");
		}

		// The footer is shown during loading; mHandler removes it again when a result or failure
		// arrives.
		mListView.addFooterView(mFootView);
		mListView.setOnScrollListener(this);
		mReLoading.setOnClickListener(this);
	}

	/**
	 * 给list设置监听器
	 */
	private void listListenter() {
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Adapter positions are one higher than indexes in mPastExaminfoList, so a
				// position past the data, such as the footer, is ignored.
				if (position - 1 >= mPastExaminfoList.size()) {
					return;
				}
			
				// True once the tourist's exercise count has reached the total; TouristManager
				// decides whether to run the listener below.
				boolean end = TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum;
				TouristManager.onClick(PastExamActivity.this,
						1, 5, end,
						new TouristManager.ClickListener() {
							@Override
							public void onClick() {
								mPastExamInfo = mPastExaminfoList
										.get(position - 1);

								ExamApplication.ContainsVideoParsing = mPastExamInfo.getContainsVideoParsing();//判断是否有视频解析
								ExamApplication.NonMemberVideoOpen = mPastExamInfo.getNonMemberVideoOpen();
								Bundle bundle = new Bundle();
								bundle.putInt("SubjectID", mSubjectID);
								bundle.putInt("PaperId",
										mPastExamInfo.getPaperId());
								bundle.putString("DisplayTitle",
										getString(R.string.tip_past_exam_title));
								bundle.putInt("ExamType", 2);
								bundle.putString("ParseMark", "PaperResult");
								mVipUnlock = confirmChapterVipUnlock();
								// The lock path runs only when the backend lock setting is 0, the
								// paper came back locked and VIP does not unlock it.
								if (ExamApplication.IsPastExamLock == 0 && mPastExamInfo.getIsLock() == 1 && !mVipUnlock) {// 后台设置的解锁 且获取时是锁定的
									MobclickAgent.onEvent(PastExamActivity.this, "pastexam_unlock");
									if(mVipOpen){
										// Set-free VIP with a non-negative days-to-expire, or a
										// triable user whose days-to-expire is -1, gets the VIP
										// dialog; everyone else gets the contact lookup of master
										// type "7".
										if ((ExamApplication.VipPrivilege != null
												&& ExamApplication.VipPrivilege.getIsSetFree()==1  
												&& ExamApplication.vipUserStatus != null
												&& ExamApplication.vipUserStatus.getDaysToExpire() >= 0)||
												(ExamApplication.vipUserStatus.getTriable() == 1 &&
												 ExamApplication.vipUserStatus.getDaysToExpire() == -1) 
												 ) {
											new UnlockVipDialog(PastExamActivity.this, ExamApplication.VipPrivilege.getTitleDesc()).show();
										} else {
											mMyDialog.setTextTip("加载中");
											mMyDialog.show();
											Utils.executeTask(new HeadMasterRunnable1());
										}
									} else {
										mMyDialog.setTextTip("加载中");
										mMyDialog.show();
										Utils.executeTask(new HeadMasterRunnable1());
									}
								}else{
									// A locked paper opened through VIP unlock is flagged so the
									// paper screen can tell it apart.
									if(mPastExamInfo.getIsLock() == 1 && mVipUnlock){//VIP特权解锁
										bundle.putBoolean("isVIPLock", true);
									}
									IntentUtil.startDisplayPapersAcitvity(PastExamActivity.this,
											bundle);
								}
							}
						}, 1);

			}
		});

	}

	/**
	 * 校验VIP特权是否包含解锁，且解锁范围是否包含真题模考
	 */
	public boolean verifyOpenVip() {
		// False when there are no privileges, when Unlock is not among them, or when the lock list
		// is null or lacks the value 4.
		VipPrivilegeRes vipPrivilegeRes = ExamApplication.VipPrivilege;
		return vipPrivilegeRes != null
				&& vipPrivilegeRes.getPris().contains(
						VipPrivilegeRes.VipPrivilege.Unlock.value())
				&& vipPrivilegeRes.getLocks() != null
				&& vipPrivilegeRes.getLocks().contains(4);
	}

	/**
	 * 校验VIP特权是否可解锁真题模考，且用户是否拥有VIP特权
	 */
	public boolean confirmChapterVipUnlock(){
		// Stores the first check in mVipOpen, then also requires the user to hold the VIP
		// privilege.
		mVipOpen = verifyOpenVip();
		
		return mVipOpen && 
			ExamApplication.VipPrivilege.getHasVipPrivilege() == 1;
	}

	/**
	 * 初始化成员变量
	 */
	private void initMemeber() {

		PastExamState = -1;

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mMySharedPreferences = MySharedPreferences
				.getMySharedPreferences(PastExamActivity.this);
		mPastExaminfoList = new ArrayList<PastExamInfo>();
		mPastExamAdapter = new PastExamAdapter(PastExamActivity.this,
				mPastExaminfoList);
		mListView.setAdapter(mPastExamAdapter);
		mSubjectID = ExamApplication.getAccountInfo().subjectId;
		mUserID = ExamApplication.getAccountInfo().userId;

		// 获取sp的值
		value = mMySharedPreferences.getValue(ExamApplication.getAccountInfo().userId
				+ "#$$#"
				+ ExamApplication.getAccountInfo().subjectId
				+ "#$$#" + "PastExamActivity", "");
		// The key joins user id, a separator, subject id, a separator and the screen name,
		// matching the key PastExamRunnable writes for page 1. With no cache the pull-refresh
		// spinner shows; with a cache the list is filled at once. Both paths then fetch page 1.
		if ("".equals(value)) {
			mListView.pullRefreshGoing();
			Utils.executeTask(new PastExamRunnable(1, mSubjectID, mUserID));
		} else {
			showCache(value);
			Utils.executeTask(new PastExamRunnable(1, mSubjectID, mUserID));
		}

	}

	/**
	 * Parses cached JSON with the same parser choice as the network path; a null result leaves the
	 * list as it was. Setting mPageModelInfo here lets scroll paging work before the server
	 * replies.
	 */
	private void showCache(String value) {
		PastExamInfoParser pastExamInfoParser = new PastExamInfoParser();
		PastExamInfoGwyParser pastExamInfoGwyParser = new PastExamInfoGwyParser();
		HashMap<String, Object> hashMap;
		if (VersionConfig.getSelectGWY()) {
			hashMap = pastExamInfoGwyParser.parser(value);
		} else {
			hashMap = pastExamInfoParser.parser(value);
		}

		Message msg = new Message();
		if (hashMap == null) {

		} else {
			List<PastExamInfo> pastExamList = (List<PastExamInfo>) hashMap
					.get("pastExamInfoList");
			mPageModelInfo = (PageModelInfo) hashMap.get("pageModelInfo");
			if (pastExamList != null) {
				mPastExaminfoList.addAll(pastExamList);
				mPastExamAdapter.setPastExamInfoList(mPastExaminfoList);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reLoading:
			onReLoadding();
			break;
		default:
			break;
		}

	}

	private void onReLoadding() {
		mListView.pullRefreshGoing();
		mIncludeNetwork.setVisibility(View.GONE);
		Utils.executeTask(new PastExamRunnable(1, mSubjectID, mUserID));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mLastItem = firstVisibleItem + visibleItemCount;
		mFirstItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// More pages exist while currentPageIndex times pageSize is below totalSum, e.g. page 2 of
		// size 20 gives 40, which is below 45, so page 3 is requested. The load also needs the
		// last visible position to equal the list size and the scroll to have stopped.
		if (mPageModelInfo != null) {
			int temp = mPageModelInfo.getCurrentPageIndex()
					* mPageModelInfo.getPageSize();
			int total = mPageModelInfo.getTotalSum();
			if (temp < total
					&& ( mLastItem - 1 == mPastExaminfoList.size())
					&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				mListView.addFooterView(mFootView);
				mPastExamAdapter.notifyDataSetChanged();
				refreshLoadMoreList();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExamApplication.ContainsVideoParsing = 0;
		ExamApplication.NonMemberVideoOpen = 0;
		// Drops pending messages on all three handlers so no result is handled after the activity
		// is destroyed.
		if(mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler2.removeCallbacksAndMessages(null);
			handler.removeCallbacksAndMessages(null);
		}
	}

	private void refreshLoadMoreList() {
		mFootView.setVisibility(View.VISIBLE);
		// Asks for the page after the one last parsed.
		Utils.executeTask(new PastExamRunnable(
				mPageModelInfo.getCurrentPageIndex() + 1, mSubjectID, mUserID));
	}

	/**
	 * Message codes sent by PastExamRunnable to mHandler.
	 */
	private final int SUECESS = 273;
	private final int FAILED = 546;

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 获取服务器真题数据成功
			case SUECESS:
				// mPageModelInfo was already set by the runnable for this response, so a page-1
				// result replaces the list instead of appending to it.
				if (mPageModelInfo.getCurrentPageIndex() == 1) {
					mPastExaminfoList.clear();
				}
				mIncludeNetwork.setVisibility(View.GONE);
				mListView.onRefreshComplete();
				mFootView.setVisibility(View.GONE);
				mListView.removeFooterView(mFootView);
				List<PastExamInfo> list = (List<PastExamInfo>) msg.obj;
				mPastExaminfoList.addAll(list);
				mPastExamAdapter.setPastExamInfoList(mPastExaminfoList);
				// The empty text shows only when the server returned a list with no papers.
				if (mPastExaminfoList == null
						|| mPastExaminfoList.size() == 0) {
					tv_empty.setVisibility(View.VISIBLE);
				} else {
					tv_empty.setVisibility(View.GONE);
				}
				break;
			// 获取服务器真题数据失败
			case FAILED:
				// The network error view shows only when there is nothing to display, so cached or
				// already loaded papers stay visible after a failed refresh.
				if (mPastExaminfoList == null
						|| mPastExaminfoList.size() == 0) {
					mIncludeNetwork.setVisibility(View.VISIBLE);
					tv_empty.setVisibility(View.GONE);
				}
				mListView.onRefreshComplete();
				mListView.removeFooterView(mFootView);
				mFootView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	

	
	private HeadMasterInfo mHeadMasterInfo;
	private HeadMasterInfo mHeadMasterInfo1;
	
	/**
	 * Runs on a worker via Utils.executeTask and fetches one page; it reports to mHandler with
	 * SUECESS and the list, or FAILED.
	 */
	class PastExamRunnable implements Runnable {

		int pageNumber;
		int subjectID;
		int userID;


		public PastExamRunnable(int pageNumber, int subjectID, int userID) {
			this.pageNumber = pageNumber;
			this.subjectID = subjectID;
			this.userID = userID;
		}


		public void run() {
			String secureCode = "";
			String url = "", content = "";
			String gwyStr = "";
			// The endpoint name depends on the exam type selected in VersionConfig and feeds the
			// secure code; the same checks pick the URL template.
			if (VersionConfig.getSelectGWY()) {
				gwyStr = "GetGwyPaper";
			} else if(VersionConfig.getSelectShiyeDW() || VersionConfig.getSelectJiaoshiZP()) {
				gwyStr = "GetPaperInfo";
			} else{
				gwyStr = "GetRealList";
			}
			secureCode = Utils.buildSecureCode(gwyStr);
			url = getPastExamInfoListURL(secureCode);
			try {
				HttpDownload downloader = new HttpDownload(url);
				PastExamInfoParser pastExamInfoParser = new PastExamInfoParser();
				PastExamInfoGwyParser pastExamInfoGwyParser = new PastExamInfoGwyParser();
				content = downloader.getContent();
				HashMap<String, Object> hashMap;
				if (VersionConfig.getSelectGWY()) {
					hashMap = pastExamInfoGwyParser.parser(content);
				} else {
					hashMap = pastExamInfoParser.parser(content);
				}

				LogUtil.print("PastExamContent", content);
				Message msg = new Message();
				// A null parse result, a missing list or any exception all end in FAILED, which
				// the handler treats the same way.
				if (hashMap == null) {
					msg.what = FAILED;
					mHandler.sendMessage(msg);
				} else {
					List<PastExamInfo> pastExamList = (List<PastExamInfo>) hashMap
							.get("pastExamInfoList");
					mPageModelInfo = (PageModelInfo) hashMap
							.get("pageModelInfo");
					if (pastExamList == null) {
						msg.what = FAILED;
						mHandler.sendMessage(msg);
					} else {
						// Only the first page is cached, so the cache always holds page-1 content
						// for this user and subject.
						if (pageNumber == 1) {
							// 存sp
							mMySharedPreferences.setValue(ExamApplication
									.getAccountInfo().userId
									+ "#$$#"
									+ ExamApplication.getAccountInfo().subjectId
									+ "#$$#"
									+ "PastExamActivity", content);
						}
						msg.what = SUECESS;
						msg.obj = pastExamList;
						mHandler.sendMessage(msg);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(FAILED);
			}

		}


		/**
		 * Formats the template for the exam type: the GWY template takes subject, province,
		 * account user id, page and user id; the other two take subject, user and page, with a
		 * fixed 100 added for the second. The secure code is appended.
		 */
		private String getPastExamInfoListURL(String secureCode) {
			String url = "";
			String gwyUrl = getString(R.string.url_getGWYPapers);
			String papersUrl = getString(R.string.url_getPapers);
			String papersUrlShiye = getString(R.string.url_getPapers_shiye);

			if (VersionConfig.getSelectGWY()) {// 国考
				url = String.format(gwyUrl, subjectID,
						ExamApplication.getProvinceID(),
						ExamApplication.getAccountInfo().userId, pageNumber,
						userID)
						+ secureCode;
			} else if (VersionConfig.getSelectShiyeDW() || VersionConfig.getSelectJiaoshiZP()) {// 事业单位
				url = String.format(papersUrlShiye, subjectID, userID,
						pageNumber, 100)
						+ secureCode;
			} else {
				url = String.format(papersUrl, subjectID, userID, pageNumber)
						+ secureCode;
			}
			return url;
		}
	}
	
	/**
	 * Fetches contact info of master type "2" into mHeadMasterInfo; mHandler2 gets 1 after parsing
	 * and 2 on an exception, and checks the name itself.
	 */
	class HeadMasterRunnable implements Runnable{

		@Override
		public void run() {
			String url = String.format(getString(R.string.url_HeadMaster_masterType),"2");
			Log.v("HeadMaster", "url = " + url);
			try{
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("HeadMaster", "content = " + content);
				mHeadMasterInfo = HeadMasterParser.parse(content);
				mHandler2.sendEmptyMessage(1);
			}catch(Exception e){
				e.printStackTrace();
				mHandler2.sendEmptyMessage(2);
			}
		}
		
	}
	

	/**
	 * Unlike HeadMasterRunnable, it checks the master name here, so handler case 1 can use
	 * mHeadMasterInfo1 without checks.
	 */
	class HeadMasterRunnable1 implements Runnable{

		public HeadMasterRunnable1() {
		}

		@Override
		public void run() {
			String url = String.format(getString(R.string.url_HeadMaster_masterType),"7");
			Log.v("HeadMaster", "url = " + url);
			try{
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("HeadMaster", "content = " + content);
				mHeadMasterInfo1 = HeadMasterParser.parse(content);
				if(mHeadMasterInfo1 != null && !TextUtils.isEmpty(mHeadMasterInfo1.masterName) 
						&& !"null".equals(mHeadMasterInfo1.masterName)) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(2);
			}
		}
		
		
	}
	
	Handler mHandler2 = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 获取数据成功
				// A usable name copies the WeChat id to the clipboard, records a statistic and
				// builds AddWeiXin1Dialog, whose add action goes through callback1; otherwise the
				// QR code dialog shows.
				if (mHeadMasterInfo != null && !TextUtils.isEmpty(mHeadMasterInfo.masterName) 
						&& !"null".equals(mHeadMasterInfo.masterName) 
						&& !TextUtils.isEmpty(mHeadMasterInfo.masterName)){
					if(mMyDialog != null){
						mMyDialog.dismiss();						
					}
					ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
					cm.setText(mHeadMasterInfo.weChat);
					WeChatStatisticsUtils.getInstence().execute(PastExamActivity.this, 13, 1);
					new AddWeiXin1Dialog(PastExamActivity.this,mHeadMasterInfo.weChat,mHeadMasterInfo.masterId,13,new AddWeiXin1Dialog.Listener(){

						@Override
						public void onAddWeiXin() {
							callback1(13);
						}});
				}else{
					if(mMyDialog != null){
						mMyDialog.dismiss();
					}
					new HeadMasterQrCodeDialog(PastExamActivity.this).show();
				}
				break;
			case 2:// 获取数据失败
				if(mMyDialog != null){
					mMyDialog.dismiss();
				}
				new HeadMasterQrCodeDialog(PastExamActivity.this).show();
				break;
			}
		}
	};

	/**
	 * Shows a loading dialog for 1500 ms on the main thread, then opens WeChat with the unlock
	 * bookkeeping.
	 */
	private void callback(final int source) {
		mMyLoadingDialog = new MyLoadingDialog(this, R.style.dialog1, false);
		mMyLoadingDialog.show();
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				openWeixin(source);
				mMyLoadingDialog.dismiss();
			}}, 1500);
	}
	
	private void openWeixin(int source) {
		// The time and pay flag are set before the version check, so UnlockDialogseResult in
		// onResume sees them even when WeChat cannot be opened.
		ExamApplication.mUnlockPastExamTime = System.currentTimeMillis();
		ExamApplication.mUnlockPastExamPay = true;
		WeChatStatisticsUtils.getInstence().execute(this, source, 2);
	    IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
		api.registerApp(Keys.APP_ID);
		// A supported API level below the fixed minimum shows a toast and stops before any launch.
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
		if(!isPaySupported) {
			MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
			return ;
		}
	    MobclickAgent.onEvent(this, "V4_open_wexin");
	    if(mHeadMasterInfo1 != null){
	    	Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo1.masterId,2));
	    }
		Intent intent = new Intent();
		// Starts WeChat's launcher activity by explicit component; NEW_TASK is added so it opens
		// as its own task.
		ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI"); 
		intent.setAction("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");

                 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(cmp);
		startActivity(intent);
	}
	
	private MyLoadingDialog mMyLoadingDialog;
	private MyLoadingDialog mMyLoadingDialog1;
	
	/**
	 * Same delay as callback, but it opens WeChat through openWeixin1.
	 */
	private void callback1(final int source) {
		mMyLoadingDialog1 = new MyLoadingDialog(this, R.style.dialog1, false);
		mMyLoadingDialog1.show();
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				openWeixin1(source);
				mMyLoadingDialog1.dismiss();
			}}, 1500);
	}
	
	/**
	 * Differs from openWeixin in that it sets no unlock time or pay flag and counts
	 * mHeadMasterInfo's master id.
	 */
	private void openWeixin1(int source) {
		WeChatStatisticsUtils.getInstence().execute(this, source, 2);
	    IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
		api.registerApp(Keys.APP_ID);
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
		if(!isPaySupported) {
			MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
			return ;
		}
	    MobclickAgent.onEvent(this, "V4_open_wexin");
	    if(mHeadMasterInfo != null){
	    	Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId,2));
	    }
		Intent intent = new Intent();
		ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI"); 
		intent.setAction("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(cmp);
		startActivity(intent);
	}
	
	/**
	 * Receives HeadMasterRunnable1 results. On success the unlock dialog is stored in
	 * ExamApplication so onResume can dismiss or complete it; its refresh listener redraws the
	 * list and its add action goes through callback(4).
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 获取数据成功
				if(mMyDialog != null){
					mMyDialog.dismiss();	
				}
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
				cm.setText(mHeadMasterInfo1.weChat);
				ExamApplication.unlockPastExamDialog1 = new UnlockPastExamDialog1(PastExamActivity.this, true,mHeadMasterInfo1,new UnlockPastExamDialog1.Listener1(){


					@Override
					public void onAddWeiXin() {
						callback(4);
					}});
				ExamApplication.unlockPastExamDialog1.setListener(new UnlockPastExamDialog1.Listener() {
					
					@Override
					public void refresh() {
						mPastExamAdapter.notifyDataSetChanged();
					}
				});
				break;
			case 2:// 获取数据失败
				if (mMyDialog != null)
					mMyDialog.dismiss();
				new HeadMasterQrCodeDialog(PastExamActivity.this).show();
				break;
			}
		}
	};

}
