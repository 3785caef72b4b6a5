/*
 * Shows a textbook's chapter tree in three modes, numbered 0, 1 and 2 and called ShuaTi, ZhiNeng
 * and JieXi in the code, each with its own ListView, adapter and backing list, above a VIP upgrade
 * bar and a promotion banner. initData builds the three adapters, replays any cached JSON stored
 * for this user and subject, and then starts three network Runnables. Every result, cached or
 * fresh, reaches mHandler as a Message; its list replaces that mode's data, and the expansion
 * state saved in onStop is replayed onto it. A coupon Runnable feeds the VIP bar and its
 * one-second countdown Timer, and back() may fetch or offer a coupon or a member dialog before the
 * screen finishes. The current mode lives in bShuaTi and is persisted under SyncShuaTi_Index.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.MemberNewYinDaoDialog;
import com.solvito.newer.tiku.dialog.VipShengJiDialog;
import com.solvito.newer.tiku.inter.OnPopupListener;
import com.solvito.newer.tiku.tools.PopupWindowUtils;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.activity.CCPlayCommentActivity3;
import com.solvito.tiku.adapter.SyncBookTreeViewAdapter;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AdIntentType;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.json.SpacialExamInfoParser;
import com.solvito.tiku.json.SyncBuyParser;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.HintDialog;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.VipToastMewView;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 书籍同步
 */
public class SyncBookActivity extends BaseActivity implements OnClickListener

{

	private ListView mShuaTiListView;// 刷题同步

	private ListView mZhiNengListView;// 智能同步

	private ListView mJieXiListView;// 解析同步

	private SyncBookTreeViewAdapter mShuaTiViewAdapter;// 刷题同步适配器

	private SyncBookTreeViewAdapter mZhiNengViewAdapter;// 智能同步适配器

	private SyncBookTreeViewAdapter mJieXiViewAdapter;// 解析同步适配器
	private ColorTextView mTvPlay;// 播放点击按钮
	private TextView mTvName;// 继续上次学习
	private LinearLayout mLinearLastPosition;// 底部点击进入的Layout

	private View mInclude;
	private View mIncludeNetwork;

	private Button mReLoading;
	/**
	 * Backing list given to mShuaTiViewAdapter. mHandler clears and refills it in place, and
	 * notifyExapanded inserts or removes child rows in it, so its order is the row order on
	 * screen.
	 */
	private List<TreeElementInfo> mListShuaTi;// 刷题集合

	private List<TreeElementInfo> mListZhiNeng;// 智能集合

	private List<TreeElementInfo> mListJieXi;// 解析集合

	private Button mBtnShuaTi;// 刷题Button按钮

	private Button mBtnZhiNeng;// 智能Button按钮

	private Button mBtnJieXi;// 解析Button按钮

	private HintDialog mHintDialog;

	// 加载对话框
	private MyDialog mMyDialog;

	// 底部分割线
	private TextView mTvLineShuaTi;

	private TextView mTvLineZhiNeng;

	private TextView mTvLineJieXi;

	/**
	 * Stays -1 unless the launching Intent carries a NoticeId extra.
	 */
	private int NoticeId = -1;

	private MySharedPreferences mMySharedPreferences;

	private ImageView mTipSyncBookIm;

	private ScrollView mScrollView;

	private PopupWindowUtils mPopupWindowUtils;

	/**
	 * Stays 100 unless the launching Intent carries a SourceType extra.
	 */
	private int SourceType = 100;// 展现来源

	/**
	 * Ticks once per second while a coupon bar is shown. It is cancelled and replaced each time
	 * setJiaoCaiViplayout runs, cancelled when the countdown drops below zero, and cancelled in
	 * onDestroy.
	 */
	private Timer mYHQTimer4;

	private RelativeLayout vip_layout;

	private TextView vip_level_text;

	private TextView vip_btn;

	private LinearLayout vip_yhq_btn;

	private TextView vip_yhq_text;

	/**
	 * Video id taken from the first VideoTopicAds entry of the mode-0 response. UrlCallBack hides
	 * the promotion button when this is empty or the text null.
	 */
	private String yingxiaoId = "";

	// 营销按钮
	private LinearLayout yingxiao_btn;

	private RelativeLayout yingxiao_layout;

	private ImageView yingxiao_icon;

	/**
	 * Banner image address, taken from TipUrl in the mode-0 response. UrlCallBack hides the whole
	 * promotion area when it is empty or the text null.
	 */
	private String yingxiao_icon_url = "";

	/**
	 * Link template taken from TipHref. It is opened in WebviewActivity when the banner is tapped,
	 * after MessageFormat fills its placeholders.
	 */
	private String tipHref = "";

	/**
	 * Set true when any mode-0 item has IsFree 1 and BuyState 1, and the shown code never sets it
	 * back to false. It chooses the promotion button background and turns off the banner link.
	 */
	private boolean isBuyAny = false;

	private VipToastMewView mVipToastView;

	/**
	 * Guards back2 so that the member guide dialog is shown at most once; after that, leaving the
	 * screen finishes it directly.
	 */
	private boolean isShowDialog = false;

	/**
	 * Set by the buy callback of any adapter. Once it is true, back() finishes at once with no
	 * coupon or member prompts.
	 */
	private boolean isClickGouMai = false;

	/**
	 * Screen width in pixels from DisplayMetrics. The banner is drawn at this width, and its
	 * height is scaled from it.
	 */
	private int view_width;// 图片展现宽度

	/**
	 * 当前模式：0 刷题，1 智能，2 解析
	 */
	int bShuaTi = 0;

	// 缓存值
	private String valueCapactiy = "", valueShuati = "", valueJiexi = "";

	/* 当前专项名称 */
	private String strShuaTi = "", strZhiNeng = "", strJieXi = "";

	/* 专项ID */
	private int iShuaTi, iZhiNeng, iJieXi;

	// 是否从我的购买进入
	private boolean mMyBuy = false;

	/**
	 * what codes for mHandler: SUECESS carries the mode-0 list, SUECESS_ZHINENG the mode-1 list,
	 * JIEXI_SUECESS the mode-2 list, and FAILED carries none. Cache replay and network results use
	 * the same codes.
	 */
	private final int SUECESS = 0x111;

	private final int SUECESS_ZHINENG = 0x333;

	private final int JIEXI_SUECESS = 0x444;

	private final int FAILED = 0X222;

	/**
	 * Bound to the looper of the thread that constructed the activity, so every list and view
	 * update from the Runnables passes through here. Each success case copies msg.obj into its
	 * mode's list, replays the saved expansion, resets the adapter and reapplies the current mode,
	 * so the resume bar reflects the site id that arrived with the data.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUECESS:
				mIncludeNetwork.setVisibility(View.GONE);
				// Whichever result arrives first closes the loading dialog; later results call
				// dismiss on a dialog that is already closed.
				mMyDialog.dismiss(); 
				List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) msg.obj;
				// An empty list shows the empty notice in place of the scroll view. A null list
				// leaves the scroll view visible and keeps the previous items.
				if (SpecialFirstList != null && SpecialFirstList.size() == 0) {
					findViewById(R.id.scroll_view).setVisibility(View.GONE);
					findViewById(R.id.ll_emptynotify).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
					findViewById(R.id.ll_emptynotify).setVisibility(View.GONE);
				}
				if (SpecialFirstList != null) {
					mListShuaTi.clear();
					mListShuaTi.addAll(SpecialFirstList);
					// isBuyAny only ever turns true here, so a later response with no bought item
					// keeps it true.
					for (int i = 0; i < mListShuaTi.size(); i++) {
						if (mListShuaTi.get(i).getIsFree() == 1 && mListShuaTi.get(i).getBuyState() == 1) {
							isBuyAny = true;
						}
					}
				}
				// Only mode-0 success starts the coupon query and refreshes the banner, because
				// the banner fields come from the mode-0 request. On the first cache replay those
				// fields are still empty, so UrlCallBack hides the banner until the network
				// response lands.
				setViplayout();
				UrlCallBack(yingxiao_icon, yingxiao_icon_url);
				// sync_state holds the indices of the rows that were expanded when onStop last
				// ran, such as 0;3. Replaying them in ascending order opens each row again.
				// Opening a row only shifts the rows after it, so index 3 lands again on the row
				// that sat there when the state was saved. Example: row 0 had two children open,
				// so the next top-level row was saved at 3; expanding 0 first moves that row from
				// 1 to 3.
				String syncState = MySharedPreferences.getMySharedPreferences(SyncBookActivity.this).getValue("sync_state", "");
				if (!"".equals(syncState)) {
					String[] split = syncState.split(";");
					for (int i = 0; i < split.length; i++) {
						int m = Integer.parseInt(split[i]);
						try {
							notifyExapanded(mListShuaTi, m);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// The adapter receives the same list object along with the mode number, and
				// notifyDataSetChanged then redraws the rows.
				mShuaTiViewAdapter.setList(mListShuaTi, 0);
				mShuaTiViewAdapter.notifyDataSetChanged(); 
				// Reselecting the current mode refreshes the tab underlines, the list visibility
				// and the resume bar. The resume bar depends on the site id that was stored
				// together with this data.
				if (bShuaTi == 0) {
					selectShuaTi();
				} else if (bShuaTi == 1) {
					selectZhiNeng(); 
				} else if (bShuaTi == 2) {
					selectJieXi(); 
				}
				break;
			// 智能同步数据加载成功
			case SUECESS_ZHINENG:

				mIncludeNetwork.setVisibility(View.GONE);
				mMyDialog.dismiss();
				// The tip image, which hides itself when tapped, is shown while the
				// Is_Sepecial_First preference reads true; the default is true when the preference
				// is absent.
				if (mMySharedPreferences.getbooleanValue("Is_Sepecial_First", true)) {
					mTipSyncBookIm.setVisibility(View.VISIBLE);
					mMySharedPreferences.getbooleanValue("Is_Sepecial_First", false);
				}
				SpecialFirstList = (List<TreeElementInfo>) msg.obj;
				// The last mode to report decides between the empty notice and the scroll view,
				// whichever mode is on screen.
				if (SpecialFirstList != null && SpecialFirstList.size() == 0) {
					findViewById(R.id.scroll_view).setVisibility(View.GONE);
					findViewById(R.id.ll_emptynotify).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
					findViewById(R.id.ll_emptynotify).setVisibility(View.GONE);
				}
				if (SpecialFirstList != null) {
					mListZhiNeng.clear();
					mListZhiNeng.addAll(SpecialFirstList);
				}

				// Same replay as mode 0, using the sync_state1 key written in onStop.
				String syncState1 = MySharedPreferences.getMySharedPreferences(SyncBookActivity.this).getValue("sync_state1", "");
				if (!"".equals(syncState1)) {
					String[] split = syncState1.split(";");
					for (int i = 0; i < split.length; i++) {
						int m = Integer.parseInt(split[i]);
						try {
							notifyExapanded(mListZhiNeng, m);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}

				mZhiNengViewAdapter.setList(mListZhiNeng, 1); 

				mZhiNengViewAdapter.notifyDataSetChanged(); 
				if (bShuaTi == 0) {
					selectShuaTi();
				} else if (bShuaTi == 1) {
					selectZhiNeng();
				} else if (bShuaTi == 2) {
					selectJieXi(); 
				}
				break;
			case JIEXI_SUECESS:
				mIncludeNetwork.setVisibility(View.GONE);
				mMyDialog.dismiss(); 
				if (mMySharedPreferences.getbooleanValue("Is_Sepecial_First", true)) {
					mTipSyncBookIm.setVisibility(View.VISIBLE);
					mMySharedPreferences.getbooleanValue("Is_Sepecial_First", false);
				}
				SpecialFirstList = (List<TreeElementInfo>) msg.obj;
				if (SpecialFirstList != null && SpecialFirstList.size() == 0) {
					findViewById(R.id.scroll_view).setVisibility(View.GONE);
					findViewById(R.id.ll_emptynotify).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
					findViewById(R.id.ll_emptynotify).setVisibility(View.GONE);
				}
				if (SpecialFirstList != null) {
					mListJieXi.clear();
					mListJieXi.addAll(SpecialFirstList);
				}
				// Mode 2 replays from the sync_state2 key.
				String syncState2 = MySharedPreferences.getMySharedPreferences(SyncBookActivity.this).getValue("sync_state2", "");
				if (!"".equals(syncState2)) {
					String[] split = syncState2.split(";");
					for (int i = 0; i < split.length; i++) {
						int m = Integer.parseInt(split[i]);
						try {
							notifyExapanded(mListJieXi, m); 
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} 
				mJieXiViewAdapter.setList(mListJieXi, 2);
				mJieXiViewAdapter.notifyDataSetChanged(); 

				if (bShuaTi == 0) {
					selectShuaTi();
				} else if (bShuaTi == 1) {
					selectZhiNeng();
				} else if (bShuaTi == 2) {
					selectJieXi();
				}
				break;
			// Any of the three requests, or a failed cache parse, can post FAILED. The retry
			// layout appears only while the mode-0 list is still empty, so cached or earlier data
			// stays on screen.
			case FAILED:
				mMyDialog.dismiss(); 
				if (mListShuaTi.size() == 0) {
					mIncludeNetwork.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 初始化同步
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册EventBus
		EventBus.getDefault().register(this);
		setContentLayout(R.layout.new_activity_sync_book);

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		// Full screen width in pixels; the promotion banner is stretched to this width.
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		view_width = mDisplayMetrics.widthPixels;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("NoticeId")) {
			NoticeId = bundle.getInt("NoticeId");
		}
		if (bundle != null && bundle.containsKey("SourceType")) {
			SourceType = bundle.getInt("SourceType");
		}
		// Order matters here. Views must be bound before initView wires the tip image, and
		// initView sets mMySharedPreferences, which initData reads. initPopupView creates
		// mMyDialog before initData may show it, and popupPattern comes last because it reads the
		// mode that initData restores.
		findViewById();
		initView();
		initPopupView();
		initData();
		popupPattern();
	}

	private void popupPattern() {             

		// Each menu choice switches the mode and then rewrites the title-bar button text from the
		// new bShuaTi.
		mPopupWindowUtils = new PopupWindowUtils(this, new OnPopupListener() {
			@Override
			public void onZhiNeng() {
				super.onZhiNeng();
				selectZhiNeng();
				getbtn_right().setText(mPopupWindowUtils.getModeStr(bShuaTi));
			}

			@Override
			public void onShuaTi() {
				super.onShuaTi();
				selectShuaTi();
				getbtn_right().setText(mPopupWindowUtils.getModeStr(bShuaTi));
			}

			@Override
			public void onJieXi() {
				super.onJieXi();
				selectJieXi();
				getbtn_right().setText(mPopupWindowUtils.getModeStr(bShuaTi));
			}

		});
		// Marks the menu entry that matches the mode restored from preferences.
		mPopupWindowUtils.RefreshState(bShuaTi);
		mPopupWindowUtils.setHight(150);
		getbtn_right().setText(mPopupWindowUtils.getModeStr(bShuaTi));
	}

	@Override
	protected void onStop() {
		super.onStop(); 
		// Saves which rows are expanded in each adapter's list as indices separated by semicolons.
		// For example, rows 0 and 3 open give 0;3; and then, trimmed, 0;3. With no row open the
		// stored value is empty, and the handler skips the replay.
		StringBuilder shuaTiBuilder = new StringBuilder("");
		StringBuilder zhiNengBuilder = new StringBuilder("");
		StringBuilder jieXiBuilder = new StringBuilder("");
		// The state is saved only when all three adapters and their treeElementList exist, so the
		// three keys are always written together.
		if (mShuaTiViewAdapter != null && mZhiNengViewAdapter != null && mJieXiViewAdapter != null) {
			if (null != mShuaTiViewAdapter.treeElementList && null != mZhiNengViewAdapter.treeElementList
					&& null != mJieXiViewAdapter.treeElementList) {
				for (int i = 0; i < mShuaTiViewAdapter.treeElementList.size(); i++) {
					boolean expanded = mShuaTiViewAdapter.treeElementList.get(i).isExpanded();
					if (expanded) {
						shuaTiBuilder.append(i).append(";");
					}
				}
				for (int i = 0; i < mZhiNengViewAdapter.treeElementList.size(); i++) {
					boolean expanded = mZhiNengViewAdapter.treeElementList.get(i).isExpanded();
					if (expanded) {
						zhiNengBuilder.append(i).append(";");
					}
				}
				for (int i = 0; i < mJieXiViewAdapter.treeElementList.size(); i++) {
					boolean expanded = mJieXiViewAdapter.treeElementList.get(i).isExpanded();
					if (expanded) {
						jieXiBuilder.append(i).append(";");
					}
				}
				String shuaTiState = shuaTiBuilder.toString();
				// Drops the trailing semicolon. Any non-empty result is at least two characters
				// long, for example 0; becomes 0.
				if (shuaTiState.length() > 1) {
					shuaTiState = shuaTiState.substring(0, shuaTiState.length() - 1);
				}
				String zhiNengState = zhiNengBuilder.toString();
				if (zhiNengState.length() > 1) {
					zhiNengState = zhiNengState.substring(0, zhiNengState.length() - 1);
				}
				String jieXiState = jieXiBuilder.toString();
				if (jieXiState.length() > 1) {
					jieXiState = jieXiState.substring(0, jieXiState.length() - 1);
				}
				// These keys contain neither userId nor subjectId, unlike the content cache keys.
				MySharedPreferences.getMySharedPreferences(SyncBookActivity.this).setValue("sync_state", shuaTiState);
				MySharedPreferences.getMySharedPreferences(SyncBookActivity.this).setValue("sync_state1", zhiNengState);
				MySharedPreferences.getMySharedPreferences(SyncBookActivity.this).setValue("sync_state2", jieXiState);
			} 
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Redraws the rows each time the screen comes to the foreground, so purchase or VIP
		// changes made on other screens show without a reload. The adapters already exist because
		// onCreate runs initData first.
		mShuaTiViewAdapter.notifyDataSetChanged();
		mZhiNengViewAdapter.notifyDataSetChanged();
		mJieXiViewAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化加载对话框
	 */
	private void initPopupView() {
		// MyDialog is the loading dialog. initData shows it when the current mode has no cache,
		// and every mHandler case dismisses it.
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip(getString(R.string.tip_areaexam_loading));
		mHintDialog = new HintDialog(this, R.style.dialog);
		mHintDialog.setCancelable(true);
		mHintDialog.setCanceledOnTouchOutside(true);
	}

	private void setViplayout() { 
		// Queries the user's coupon through GetUserVipCoupon. Its handler then calls
		// setViplayout2, which picks either the coupon bar or the plain member entry.
		Utils.executeTask(new GetUserVipCoupon());
	}

	private void setViplayout2() {
		// The countdown coupon bar appears only when a coupon exists, its CouponType is not 1 and
		// its CouponVipLevel is at most 2. Otherwise setJiaoCaiViplayout2 decides whether to show
		// the member entry.
		if (isHasVipCoupon && CouponType != 1 && CouponVipLevel <= 2) {
			if (CouponType == 2) {
				setJiaoCaiViplayout();
			} else {
				setJiaoCaiViplayout();
			}
		} else {
			setJiaoCaiViplayout2();
		}
	}

	// 教材-优惠券
	private void setJiaoCaiViplayout() {
		// Shows the coupon bar with the level name that privilege 20 requires. Tapping it opens
		// MemberActivityNew at that level with source 39.
		vip_layout.setVisibility(View.VISIBLE);
		vip_level_text.setText(VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(20)) + "");
		vip_btn.setVisibility(View.GONE);
		vip_yhq_btn.setVisibility(View.VISIBLE);
		vip_yhq_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SyncBookActivity.this, MemberActivityNew.class);
				intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(20));
				intent.putExtra("current4_price_p_flag", 3);
				intent.putExtra("source", 39);
				startActivity(intent);
			}
		});
		// Cancelling any earlier Timer before starting a new one keeps a single countdown running
		// when the coupon is fetched again.
		if (mYHQTimer4 != null) {
			mYHQTimer4.cancel();
		}
		mYHQTimer4 = createNewTimer4();
	}

	// 教材-无优惠券时的会员入口
	private void setJiaoCaiViplayout2() {
		// isBuy stays true only when every item with IsFree 1 has BuyState 1; an empty or missing
		// mode-0 list counts as not bought. Example: items with (IsFree, BuyState) of (1,1) and
		// (0,0) give true, and adding an item with (1,0) gives false.
		boolean isBuy = true;
		if (mListShuaTi != null && mListShuaTi.size() != 0) {
			for (int i = 0; i < mListShuaTi.size(); i++) {
				TreeElementInfo info = mListShuaTi.get(i);
				if (info.IsFree == 1 && info.getBuyState() != 1) {
					isBuy = false;
					break;
				}
			}
		} else {
			isBuy = false;
		}

		// Bought users see no VIP bar. Otherwise the bar appears only when VipPrivilege exists,
		// the subject is configured, privilege 20 maps to a level above 0, and the user does not
		// hold that privilege.
		if (isBuy) {
			vip_layout.setVisibility(View.GONE);
		} else {
			if (ExamApplication.VipPrivilege != null) {
				if (ExamApplication.VipPrivilege.getHasSubjectConfig()) {
					if (VipUtils.getVipLevelByPrivilege(20) > 0) { // 该特权已配置会员等级
						if (VipUtils.hasPrivilege(20)) {
							vip_layout.setVisibility(View.GONE);
						} else {
							MobclickAgent.onEvent(this, "jiaocai_list_vipenter_pv");
							vip_level_text.setText(VipUtils.getPrivilegeName(VipUtils.getVipLevelByPrivilege(20)) + "");
							vip_layout.setVisibility(View.VISIBLE);
							vip_btn.setVisibility(View.VISIBLE);
							vip_yhq_btn.setVisibility(View.GONE);
							vip_btn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									MobclickAgent.onEvent(SyncBookActivity.this, "jiaocai_list_vipenter_click");
									Intent intent = new Intent(SyncBookActivity.this, MemberActivityNew.class);
									intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(20));
									intent.putExtra("source", 39);
									startActivity(intent);
								}
							});
						}
					} else { // 该特权未配置会员等级 不提示
						vip_layout.setVisibility(View.GONE);
					}
				} else {
					vip_layout.setVisibility(View.GONE);
				}
			} else {
				vip_layout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Binds the views and wires their click listeners. It takes no arguments, so the calls inside
	 * still resolve to the Activity's own id lookup.
	 */
	private void findViewById() {
		vip_layout = (RelativeLayout) findViewById(R.id.vip_layout);
		vip_level_text = (TextView) findViewById(R.id.vip_level_text);
		vip_btn = (TextView) findViewById(R.id.vip_btn);
		vip_yhq_btn = (LinearLayout) findViewById(R.id.vip_yhq_btn);
		vip_yhq_text = (TextView) findViewById(R.id.vip_yhq_text);
		mTipSyncBookIm = (ImageView) findViewById(R.id.tip_sync_book_im);
		// 专项刷题
		mShuaTiListView = (ListView) findViewById(R.id.detail_list_shuati);
		// 智能同步
		mZhiNengListView = (ListView) findViewById(R.id.detail_list_zhineng);
		// 解析同步
		mJieXiListView = (ListView) findViewById(R.id.detail_list_jiexi);
		// 底部同步跳到从哪里开始学习
		mLinearLastPosition = (LinearLayout) findViewById(R.id.ll_bottom);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvPlay = (ColorTextView) findViewById(R.id.tv_play);
		// Play on the resume bar first goes through TouristManager with a limit flag. It then
		// starts the exam in the current mode, using that mode's resume id.
		mTvPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// overLimit is true once mExerciseNum has reached mTotalExerciseNum, for example
				// 20 out of 20.
				boolean overLimit = (TouristManager.mTotalExerciseNum <= TouristManager.mExerciseNum);
				TouristManager.onClick(SyncBookActivity.this, 1, 5,
						overLimit, new TouristManager.ClickListener() {

							@Override
							public void onClick() {
								if (bShuaTi == 0) {
									mShuaTiViewAdapter.beginExam(bShuaTi, iShuaTi);
								} else if (bShuaTi == 1) {
									mZhiNengViewAdapter.beginExam(bShuaTi, iZhiNeng);
								} else if (bShuaTi == 2) {
									mJieXiViewAdapter.beginExam(bShuaTi, iJieXi);
								}
							}
						}, 1);
			}
		});
		// 刷题点击按钮
		mBtnShuaTi = (Button) findViewById(R.id.btn_shuati);
		// 智能点击按钮
		mBtnZhiNeng = (Button) findViewById(R.id.btn_zhineng);
		// 解析点击按钮
		mBtnJieXi = (Button) findViewById(R.id.btn_jiexi);

		mInclude = findViewById(R.id.inclue_layout);
		// 刷题下方的线
		mTvLineShuaTi = (TextView) findViewById(R.id.line_shuati);
		// 智能下方的线
		mTvLineZhiNeng = (TextView) findViewById(R.id.line_zhineng);
		// 解析下方的线
		mTvLineJieXi = (TextView) findViewById(R.id.line_jiexi);

		mIncludeNetwork = findViewById(R.id.include_network);
		mReLoading = (Button) findViewById(R.id.reLoading);
		mReLoading.setOnClickListener(this);
		// 点击刷题按钮
		mBtnShuaTi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectShuaTi();
			}
		});

		// 点击智能按钮
		mBtnZhiNeng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectZhiNeng();
			}
		});

		// 点击解析按钮
		mBtnJieXi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectJieXi();
			}
		});

		// The title-bar right button opens or closes the mode menu built in popupPattern.
		getbtn_right().setVisibility(View.VISIBLE);
		getbtn_right().setDrawRight(R.attr.new_arrow_down);
		getbtn_right().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mPopupWindowUtils.isShowing()) {
					mPopupWindowUtils.dismiss();
				} else {
					mPopupWindowUtils.PopupWindowShow(getbtn_right());
				}
			}
		});

		mScrollView = (ScrollView) findViewById(R.id.scroll_view);
		yingxiao_layout = (RelativeLayout) findViewById(R.id.yingxiao_layout);
		yingxiao_icon = (ImageView) findViewById(R.id.yingxiao_icon);
		yingxiao_btn = (LinearLayout) findViewById(R.id.yingxiao_btn);

		// UrlCallBack replaces this listener once the banner data arrives. Both listeners open the
		// video screen with yingxiaoId but log different analytics events.
		yingxiao_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(SyncBookActivity.this, "video_quality_test");
				Intent intent = new Intent(SyncBookActivity.this, CCPlayCommentActivity3.class);
				Bundle bundle = new Bundle();
				bundle.putString("MainVideo", yingxiaoId);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
			}
		});
		// Starts the scroll view at its top.
		mScrollView.smoothScrollTo(0, 0);
	}

	// 智能按钮点击选择智能界面
	protected void selectZhiNeng() { 
		// Persisting the mode here makes initData reopen this mode next time.
		MySharedPreferences.getMySharedPreferences(this).setIntValue("SyncShuaTi_Index", 1);
		// The resume bar is hidden first and shown again only when iZhiNeng is non-zero, that is,
		// when a last-studied site came with the data.
		mLinearLastPosition.setVisibility(View.GONE);
		// 智能线加粗
		LayoutParams layoutParamsZhiNeng = mTvLineZhiNeng.getLayoutParams();
		// Underline heights are layout pixels: 6 for the selected tab and 1 for the others.
		layoutParamsZhiNeng.height = 6;
		mTvLineZhiNeng.setLayoutParams(layoutParamsZhiNeng);

		// 取消刷题线
		LayoutParams layoutParamsShuaTi = mTvLineShuaTi.getLayoutParams();
		layoutParamsShuaTi.height = 1;
		mTvLineShuaTi.setLayoutParams(layoutParamsShuaTi);

		// 取消解析线
		LayoutParams layoutParamsJieXi = mTvLineJieXi.getLayoutParams();
		layoutParamsJieXi.height = 1;
		mTvLineJieXi.setLayoutParams(layoutParamsJieXi);

		mShuaTiListView.setVisibility(View.GONE);
		mZhiNengListView.setVisibility(View.VISIBLE);
		mJieXiListView.setVisibility(View.GONE);
		mTvPlay.setDrawRight(R.attr.new_practice_white);
		if (iZhiNeng != 0) {
			mLinearLastPosition.setVisibility(View.VISIBLE);
			mTvName.setText("继续上次学习:" + strZhiNeng);

		}
		bShuaTi = 1;

	}

	protected void selectShuaTi() {
		mLinearLastPosition.setVisibility(View.GONE);
		MySharedPreferences.getMySharedPreferences(this).setIntValue("SyncShuaTi_Index", 0);

		// 刷题线加粗
		LayoutParams layoutParamsShuaTi = mTvLineShuaTi.getLayoutParams();
		layoutParamsShuaTi.height = 6;
		mTvLineShuaTi.setLayoutParams(layoutParamsShuaTi);

		// 取消智能线
		LayoutParams layoutParamsZhiNeng = mTvLineZhiNeng.getLayoutParams();
		layoutParamsZhiNeng.height = 1;
		mTvLineZhiNeng.setLayoutParams(layoutParamsZhiNeng);

		LayoutParams layoutParamsJieXi = mTvLineJieXi.getLayoutParams();
		layoutParamsJieXi.height = 1;
		mTvLineJieXi.setLayoutParams(layoutParamsJieXi);

		mShuaTiListView.setVisibility(View.VISIBLE);
		mZhiNengListView.setVisibility(View.GONE);
		mJieXiListView.setVisibility(View.GONE);
		mTvPlay.setDrawRight(R.attr.new_practice_white);
		bShuaTi = 0;
		if (iShuaTi != 0) {
			mLinearLastPosition.setVisibility(View.VISIBLE);
			mTvName.setText("继续上次学习:" + strShuaTi);
		}
	}

	// 解析按钮点击选择解析界面
	protected void selectJieXi() {

		MySharedPreferences.getMySharedPreferences(this).setIntValue("SyncShuaTi_Index", 2);
		// 解析线加粗
		LayoutParams layoutParamsJieXi = mTvLineJieXi.getLayoutParams();
		layoutParamsJieXi.height = 6;
		mTvLineJieXi.setLayoutParams(layoutParamsJieXi);
		mLinearLastPosition.setVisibility(View.GONE);
		// 取消智能线
		LayoutParams layoutParamsZhiNeng = mTvLineZhiNeng.getLayoutParams();
		layoutParamsZhiNeng.height = 1;
		mTvLineZhiNeng.setLayoutParams(layoutParamsZhiNeng);

		// 取消刷题线
		LayoutParams layoutParamsShuaTi = mTvLineShuaTi.getLayoutParams();
		layoutParamsShuaTi.height = 1;
		mTvLineShuaTi.setLayoutParams(layoutParamsShuaTi);

		mShuaTiListView.setVisibility(View.GONE);
		mZhiNengListView.setVisibility(View.GONE);
		mJieXiListView.setVisibility(View.VISIBLE);
		// Mode 2 uses a different play icon from modes 0 and 1.
		mTvPlay.setDrawRight(R.attr.new_analytical_white);
		if (iJieXi != 0) {
			mLinearLastPosition.setVisibility(View.VISIBLE);
			mTvName.setText("继续上次学习:" + strJieXi);
		}
		bShuaTi = 2;

	}

	private void initView() {
		mVipToastView = (VipToastMewView) findViewById(R.id.vip_toast_new_view);
		// The VIP toast needs four conditions: the subject is configured, privilege 20 maps to a
		// level, the user's level is at or above that level, and RemainDays is not negative.
		if (VipUtils.HasSubjectConfig()
				&& VipUtils.getVipLevelByPrivilege(20) > 0
				&& ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(20)
				&& ExamApplication.VipPrivilege.getRemainDays() >= 0) {
			// The date the toast was last shown is stored per subjectParentId as yyyy-MM-dd. When
			// it differs from today, the toast is shown and today's date is stored, so it appears
			// at most once per day for each parent subject.
			String date = MySharedPreferences.getMySharedPreferences(SyncBookActivity.this).getValue(ExamApplication.subjectParentId + "is_vip_toast_new_sync", "");
			Date d = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String currentDate = sdf.format(d);
			if (!date.equals(currentDate)) {
				mVipToastView.setInfo("尊贵的" + VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel()) + "，您正在使用教材章节练习特权", 2, 2, 2, 2);
				mVipToastView.in();
				// 4秒后隐去
				new Handler().postDelayed(new Runnable() {
					public void run() {
						mVipToastView.off();
					}
				}, 4000);
				MySharedPreferences.getMySharedPreferences(SyncBookActivity.this).setValue(ExamApplication.subjectParentId + "is_vip_toast_new_sync", currentDate);
			}
		}
		// Must be set before initData runs, because initData reads the caches through it.
		mMySharedPreferences = MySharedPreferences.getMySharedPreferences(SyncBookActivity.this);
		mTipSyncBookIm.setOnClickListener(this);
		// When extras are present, the title comes from the DisplayTitle extra.
		if (getIntent().getExtras() != null)
			setTitle(getIntent().getExtras().getString("DisplayTitle"));
		else
			setTitle("教材章节练习");

	}

	/**
	 * 初始化Data
	 */
	private void initData() {
		// MyBuyBook switches all three requests to the purchase URLs and SyncBuyParser. It also
		// stops the caches from being read or written.
		mMyBuy = getIntent().getBooleanExtra("MyBuyBook", false);
		Log.v("HighFrquecyFragment", "mMyBuy = " + mMyBuy);
		// 科目Id
		int subjectID = ExamApplication.getAccountInfo().subjectId;
		int userID = ExamApplication.getAccountInfo().userId;

		// Fresh lists and adapters are built on every call, so a reload through onResume or the
		// retry button starts from empty lists before the cache or network fills them.
		mListZhiNeng = new ArrayList<TreeElementInfo>();
		mListShuaTi = new ArrayList<TreeElementInfo>();
		mListJieXi = new ArrayList<TreeElementInfo>();
		// 构建适配器
		mShuaTiViewAdapter = new SyncBookTreeViewAdapter(SyncBookActivity.this, R.layout.new_adapter_syncbook_item, mListShuaTi, true, 0,
				new SyncBookTreeViewAdapter.Listener() {
					@Override
					public void onClickBuy() {
						isClickGouMai = true;
					}
				});
		mZhiNengViewAdapter = new SyncBookTreeViewAdapter(SyncBookActivity.this, R.layout.new_adapter_syncbook_item, mListZhiNeng, true, 1,
				new SyncBookTreeViewAdapter.Listener() {
					@Override
					public void onClickBuy() {
						isClickGouMai = true;
					}
				});
		mJieXiViewAdapter = new SyncBookTreeViewAdapter(SyncBookActivity.this, R.layout.new_adapter_syncbook_item, mListJieXi, true, 2,
				new SyncBookTreeViewAdapter.Listener() {
					@Override
					public void onClickBuy() {
						isClickGouMai = true;
					}
				});

		mShuaTiListView.setAdapter(mShuaTiViewAdapter);
		mZhiNengListView.setAdapter(mZhiNengViewAdapter);
		mJieXiListView.setAdapter(mJieXiViewAdapter);

		// Restores the last mode saved by the select methods, defaulting to 0.
		bShuaTi = MySharedPreferences.getMySharedPreferences(this).getIntValue("SyncShuaTi_Index", 0);
		// 非我的购买入口先展示缓存，之后再联网刷新
		if (!mMyBuy) {
			// Cache keys join userId and subjectId with #$$#. For example, user 7 and subject 12
			// read 7#$$#12#$$#SyncBookActivity_zhineng, so a different account or subject does not
			// reuse this tree.
			valueCapactiy = mMySharedPreferences.getValue(
					ExamApplication.getAccountInfo().userId + "#$$#" + ExamApplication.getAccountInfo().subjectId + "#$$#SyncBookActivity_zhineng", "");
			valueShuati = mMySharedPreferences.getValue(
					ExamApplication.getAccountInfo().userId + "#$$#" + ExamApplication.getAccountInfo().subjectId + "#$$#SyncBookActivity_shuati", "");

			valueJiexi = mMySharedPreferences.getValue(
					ExamApplication.getAccountInfo().userId + "#$$#" + ExamApplication.getAccountInfo().subjectId + "#$$#SyncBookActivity_jiexi", "");

			if (!valueCapactiy.equals("")) {
				// Cache replay posts through mHandler, so the cached tree is drawn after initData
				// returns rather than inside it.
				showCapactiyCache(valueCapactiy);
			}
			if (!valueShuati.equals("")) {
				showShuatiCache(valueShuati);
			}
			if (!valueJiexi.equals("")) {
				showJieXiCache(valueJiexi);
			}

		}

		// 当前模式没有缓存时显示加载框
		if (bShuaTi == 0 && valueShuati.equals("") || bShuaTi == 1 && valueCapactiy.equals("") || bShuaTi == 2 && valueJiexi.equals("")) {
			mMyDialog.show();
		}
		// The three requests are independent, so their messages may arrive in any order, and each
		// one reapplies the current mode.
		Utils.executeTask(new SpacialExamRunnalbe(subjectID, userID));// 执行联网任务
		Utils.executeTask(new SpacialExamRunnalbe1());// 执行联网任务
		Utils.executeTask(new SpacialExamRunnalbe2());// 执行联网任务 

		// 缓存回来结束后跳转到指定位置
		if (bShuaTi == 0) {
			selectShuaTi();
		} else if (bShuaTi == 1) {
			selectZhiNeng();
		} else if (bShuaTi == 2) {
			selectJieXi();
		}

	}

	/**
	 * Parses the cached mode-0 JSON with the same parser as the network path. When ExamSiteId is
	 * missing, the earlier resume name and id are kept. Unlike the network path, this does not
	 * read the promotion fields.
	 */
	private void showShuatiCache(String cache) {
		SpacialExamInfoParser spacialExamInfoParser = new SpacialExamInfoParser();
		// 刷题同步
		HashMap<String, Object> hashMap = spacialExamInfoParser.parserAsyncShuaTi(cache);
		if (hashMap == null) {
			mHandler.sendEmptyMessage(FAILED);
		} else {
			if (hashMap.containsKey("ExamSiteId")) {
				strShuaTi = (String) hashMap.get("ExamSiteName");
				iShuaTi = ((Integer) hashMap.get("ExamSiteId")).intValue();
			}

			List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap.get("SpecialFirstList");
			Message msg = new Message();
			msg.what = SUECESS;
			msg.obj = SpecialFirstList;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Mode-2 counterpart; it posts JIEXI_SUECESS or FAILED.
	 */
	private void showJieXiCache(String cache) {
		SpacialExamInfoParser spacialExamInfoParser = new SpacialExamInfoParser();
		// 解析同步
		HashMap<String, Object> hashMap = spacialExamInfoParser.parserAsyncShuaTi(cache);
		if (hashMap == null) {
			mHandler.sendEmptyMessage(FAILED);
		} else {
			if (hashMap.containsKey("ExamSiteId")) {
				strJieXi = (String) hashMap.get("ExamSiteName");
				iJieXi = ((Integer) hashMap.get("ExamSiteId")).intValue();
			}

			List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap.get("SpecialFirstList");
			Message msg = new Message();
			msg.what = JIEXI_SUECESS;
			msg.obj = SpecialFirstList;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Mode-1 counterpart. A null parse result posts FAILED and returns; otherwise it posts
	 * SUECESS_ZHINENG.
	 */
	private void showCapactiyCache(String cache) {

		SpacialExamInfoParser spacialExamInfoParser = new SpacialExamInfoParser();
		// 智能同步
		HashMap<String, Object> hashMap = spacialExamInfoParser.parserAsyncShuaTi(cache);
		if (hashMap == null) {
			mHandler.sendEmptyMessage(FAILED);
			return;
		}
		if (hashMap.containsKey("ExamSiteId")) {
			strZhiNeng = (String) hashMap.get("ExamSiteName");
			iZhiNeng = ((Integer) hashMap.get("ExamSiteId")).intValue();
		}
		List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap.get("SpecialFirstList");
		Message msg = new Message();
		msg.what = SUECESS_ZHINENG;
		msg.obj = SpecialFirstList;
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// The flag is cleared before reloading, so one request from elsewhere triggers exactly one
		// initData.
		if (ExamApplication.goRefreshSyncBook) {
			ExamApplication.goRefreshSyncBook = false;
			initData();// 刷新数据
		}
	}

	/**
	 * Decides visibility and what to load from the field yingxiao_icon_url, not from its url
	 * argument. The promotion button also needs yingxiaoId, and its background reflects isBuyAny.
	 */
	private void UrlCallBack(final ImageView imageview, String url) {
		if (TextUtils.isEmpty(yingxiao_icon_url) || "null".equals(yingxiao_icon_url)) {
			yingxiao_layout.setVisibility(View.GONE);
		} else {
			yingxiao_layout.setVisibility(View.VISIBLE);
			// 营销位按钮点击事件
			if (TextUtils.isEmpty(yingxiaoId) || "null".equals(yingxiaoId)) {
				yingxiao_btn.setVisibility(View.GONE);
			} else {
				if (isBuyAny) {
					yingxiao_btn.setBackgroundResource(R.drawable.yingxiao_jiaocai_buy_bg);
				} else {
					yingxiao_btn.setBackgroundResource(R.drawable.yingxiao_jiaocai_not_buy_bg);
				}

				yingxiao_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(SyncBookActivity.this, "video_material_synchro");
						Intent intent = new Intent(SyncBookActivity.this, CCPlayCommentActivity3.class);
						Bundle bundle = new Bundle();
						bundle.putString("MainVideo", yingxiaoId);
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
					}
				});
				yingxiao_btn.setVisibility(View.VISIBLE);
			}

			// Loads the image asynchronously through the shared image loader. The layout stays
			// visible unless loading fails or returns no bitmap, either of which hides it.
			ExamApplication.imageLoader.loadImage(yingxiao_icon_url, Utils.optionsnull, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					yingxiao_layout.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

					if (loadedImage == null) {
						yingxiao_layout.setVisibility(View.GONE);
					} else {
						int width = loadedImage.getWidth();
						int height = loadedImage.getHeight();
						// Keeps the bitmap's aspect ratio at full width. A 750 by 200 image on a
						// 1080-pixel screen gives 1080 * 200 / 750 = 288.
						int view_height = (int) (view_width * height / (float) width);
						imageview.setVisibility(View.VISIBLE);
						ViewGroup.LayoutParams layoutParams = yingxiao_icon.getLayoutParams();
						layoutParams.width = view_width;
						layoutParams.height = view_height;
						// The bitmap becomes the view's background, bounded to the computed size,
						// rather than its image source.
						Drawable background = new BitmapDrawable(loadedImage);
						background.setBounds(new Rect(0, 0, view_width, view_height));
						imageview.setBackgroundDrawable(background);
						imageview.setLayoutParams(layoutParams);
						yingxiao_icon.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The link is followed only for users with no bought item and a
								// TipHref that contains http.
								if (!isBuyAny && tipHref != null && tipHref.contains("http")) {
									AdIntentType type = new AdIntentType();
									// MessageFormat fills {0}, {1} and {2} in TipHref with
									// subjectId, userName and password, in that order.
									type.adUrl = MessageFormat.format(tipHref, ExamApplication.getAccountInfo().subjectId, ExamApplication.getAccountInfo().userName,
											ExamApplication.getAccountInfo().password);
									type.displayTitle = ExamApplication.getAccountInfo().displayTitle;
									type.subjectId = ExamApplication.getAccountInfo().subjectId;
									Intent intent = new Intent();
									intent.putExtra("Type", "BigData");
									intent.putExtra("Url", type.adUrl);
									intent.setClass(SyncBookActivity.this, WebviewActivity.class);
									// Request code 0x111 makes onActivityResult reload the three
									// trees when the page returns RESULT_OK.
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

	}

	@Override
	public void onClick(View v) {
		// Handles the tip image, which hides itself, and the retry button of the network error
		// layout.
		switch (v.getId()) {
		case R.id.tip_sync_book_im:
			mTipSyncBookIm.setVisibility(View.GONE);
			break;
		case R.id.reLoading:
			onReLoadding();
			break;
		}

	}

	/**
	 * Hides the error layout and then runs the whole initial load again, including cache replay.
	 */
	private void onReLoadding() {
		mIncludeNetwork.setVisibility(View.GONE);
		// 重新请求数据
		initData();

	}

	// 从网页等页面返回后刷新
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK for request 0x111 or 0x222 runs the three requests again, without cache replay
		// or the loading dialog. The three global refresh flags are set whatever the result.
		if (requestCode == 0x111) {
			if (resultCode == RESULT_OK) {
				int subjectID = ExamApplication.getAccountInfo().subjectId;
				int userID = ExamApplication.getAccountInfo().userId;
				Utils.executeTask(new SpacialExamRunnalbe(subjectID, userID));// 执行联网任务
				Utils.executeTask(new SpacialExamRunnalbe1());// 执行联网任务
				Utils.executeTask(new SpacialExamRunnalbe2());// 执行联网任务
			}
		} else if (requestCode == 0x222) {
			if (resultCode == RESULT_OK) {
				int subjectID = ExamApplication.getAccountInfo().subjectId;
				int userID = ExamApplication.getAccountInfo().userId;
				Utils.executeTask(new SpacialExamRunnalbe(subjectID, userID));// 执行联网任务
				Utils.executeTask(new SpacialExamRunnalbe1());// 执行联网任务
				Utils.executeTask(new SpacialExamRunnalbe2());// 执行联网任务
			}

		}
		ExamApplication.goRefreshVedio = true;
		ExamApplication.goRefreshHandout = true;
		ExamApplication.goRefreshSyncExercise = true;
	}

	/**
	 * 切换指定位置节点的展开状态
	 * 
	 * @param treeElementList
	 * @param position
	 */
	public void notifyExapanded(List<TreeElementInfo> treeElementList, int position) {

		// Toggles one row of the flattened tree in place. A position at or beyond the list size
		// does nothing.
		if (treeElementList.size() > position) {
			// 已展开则收起
			if (treeElementList.get(position).isExpanded()) {
				// 将子目录提取出来放到临时集合中
				treeElementList.get(position).setExpanded(false);
				TreeElementInfo element = treeElementList.get(position);
				ArrayList<TreeElementInfo> temp = new ArrayList<TreeElementInfo>();
				// Descendants are the consecutive rows after position that have a deeper level;
				// the first row at the same or a shallower level ends the run. Example: with
				// levels [0,1,2,1,0], collapsing row 0 removes rows 1 to 3.
				int i = position + 1;
				for (; i < treeElementList.size(); i++) {
					if (element.getLevel() < treeElementList.get(i).getLevel()) {
						temp.add(treeElementList.get(i));
					} else {
						break;
					}
				}
				treeElementList.removeAll(temp);

				// Rows after the changed point get their index rewritten, so each row's stored
				// position matches its place in the list.
				for (i = position + 1; i < treeElementList.size(); i++) {
					treeElementList.get(i).setPosition(i);

				}
			} else {
				TreeElementInfo obj = treeElementList.get(position);
				// Only direct children are inserted, each with level parent+1 and collapsed, so
				// deeper descendants stay hidden until their own row is opened. A null child list
				// leaves the row collapsed, but the rows are still renumbered.
				ArrayList<TreeElementInfo> tempList = (ArrayList<TreeElementInfo>) obj.getChildList();
				if (tempList != null) {
					obj.setExpanded(true);
					int level = obj.getLevel();
					level = level + 1;
					// 将子目录插入到列表中
					for (int i = 0; i < tempList.size(); i++) {
						TreeElementInfo element = tempList.get(i);
						element.setLevel(level);
						element.setExpanded(false);
						// Example: opening row 2 with three children inserts them at 3, 4 and 5
						// and pushes the old row 3 to 6.
						treeElementList.add(position + i + 1, element);
					}
				}
				for (int i = position + 1; i < treeElementList.size(); i++) {
					treeElementList.get(i).setPosition(i);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void onBackTopPressed() {
		back();
	}

	/**
	 * Order of decisions on leaving: a buy tap finishes at once. With a coupon already known, a
	 * first exit goes to back2. With no coupon, a first exit requests one through
	 * AcceptUserVipCoupon and a second exit finishes. isAcceptUserVipCoupon is set before the
	 * request, so repeated presses start no second request.
	 */
	public void back() {
		if (isClickGouMai) {
			finish();
		} else {
			if (isHasVipCoupon) {
				if (isAcceptUserVipCoupon) {
					finish();
				} else {
					back2();
				}
			} else {
				if (isAcceptUserVipCoupon) {
					finish();
				} else {
					isAcceptUserVipCoupon = true;
					Utils.executeTask(new AcceptUserVipCoupon());
				}
			}
		}
	}

	/**
	 * Finishes unless the user still lacks some IsFree 1 item (the same test as
	 * setJiaoCaiViplayout2) and has not yet seen the guide dialog. In that case, if the subject is
	 * configured and privilege 20 has a level the user lacks, it shows MemberNewYinDaoDialog once
	 * and finishes when the dialog closes.
	 */
	public void back2() {
		boolean isBuy = true;
		if (mListShuaTi != null && mListShuaTi.size() != 0) {
			for (int i = 0; i < mListShuaTi.size(); i++) {
				TreeElementInfo info = mListShuaTi.get(i);
				if (info.IsFree == 1 && info.getBuyState() != 1) {
					isBuy = false;
					break;
				}
			}
		} else {
			isBuy = false;
		}
		if (isBuy) {
			finish();
		} else {
			if (isShowDialog || isClickGouMai) {
				finish();
			} else {
				if (VipUtils.HasSubjectConfig()) {
					if (VipUtils.getVipLevelByPrivilege(20) > 0 && !VipUtils.hasPrivilege(20)) {
						isShowDialog = true;
						// isShowDialog is set before the dialog is shown, so a later exit finishes
						// instead of opening another one.
						new MemberNewYinDaoDialog(this, 20, new MemberNewYinDaoDialog.Listener() {
							@Override
							public void close() {
								finish();
							}
						}).show();
					} else {
						finish();
					}
				} else {
					finish();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown timer and drops queued coupon messages so no handler touches views
		// after destruction. It then undoes the EventBus registration made in onCreate.
		if (mYHQTimer4 != null)
			mYHQTimer4.cancel();
		if (mGetUserVipCouponHandler != null)
			mGetUserVipCouponHandler.removeCallbacksAndMessages(null);
		if (mAcceptUserVipCouponHandler != null)
			mAcceptUserVipCouponHandler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Delivered on the main thread. Type 2 redraws the lists and queries the coupon again through
	 * refresh; type 102 only queries the coupon again.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(MemberEventBusMsg event) {
		int type = event.getType();
		if (type == 2) {
			refresh();
		} else if (type == 102) {
			setViplayout();
		}
	}

	private void refresh() {
		// Rows are redrawn only when privilege 20 is now held; the coupon query runs either way.
		if (VipUtils.hasPrivilege(20)) {
			mShuaTiViewAdapter.notifyDataSetChanged();
			mZhiNengViewAdapter.notifyDataSetChanged();
			mJieXiViewAdapter.notifyDataSetChanged();
		}
		setViplayout();
	}

	// 设置升级券文字显示
	Handler NewYHQTimerHandler4 = new Handler() {
		// Each tick shows the coupon label and the remaining time, then counts down one second.
		// CouponType 2 and 4 get their own label, and other types show only the time. Example:
		// ExpireCountdownSecond 2 shows 2, 1 and 0 on three ticks; the fourth tick cancels the
		// Timer, clears isHasVipCoupon and lets setViplayout2 switch to the plain member entry.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (ExpireCountdownSecond >= 0) {
					String s = "";
					if (CouponType == 2) {
						s = CouponPrice + "元升级券待使用 ";
					} else if (CouponType == 4) {
						s = CouponPrice + "元续费券待使用 ";
					}
					vip_yhq_text.setText(s + Utils.getCountDown2(ExpireCountdownSecond));
					ExpireCountdownSecond = ExpireCountdownSecond - 1;
				} else {
					mYHQTimer4.cancel();
					isHasVipCoupon = false;
					setViplayout2();
				}
				break;
			}
		}
	};

	/**
	 * Fires at once and then every 1000 ms on the Timer's own thread. It only posts message 0, so
	 * the label is updated by NewYHQTimerHandler4.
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
	 * Fills the coupon fields from Data when S is 1, then posts 1. A missing Data, any other S
	 * value or any exception posts 2, which sends the exit through back2.
	 */
	private class AcceptUserVipCoupon implements Runnable {

		@Override
		public void run() {
			try {
				String url = getString(R.string.Url_AcceptUserVipCoupon, "2", "2");
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();

				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.optInt("S") == 1) {
					JSONObject jsb = jsonObject.optJSONObject("Data");
					if (jsb != null) {
						// The fields are written before the message is sent, so the handler reads
						// the values from this response.
						isHasVipCoupon = true;
						VipCouponUserRecordId = jsb.optInt("VipCouponUserRecordId");
						UserId = jsb.optInt("UserId");
						CouponVipLevel = jsb.optInt("CouponVipLevel");
						UserVipExpireDays = jsb.optInt("UserVipExpireDays");

						CouponType = jsb.optInt("CouponType");
						CouponTypeName = jsb.optString("CouponTypeName");
						CouponTitle = jsb.optString("CouponTitle");
						CouponPrice = jsb.optInt("CouponPrice");
						MinPayPrice = jsb.optInt("MinPayPrice");
						GetTime = jsb.optString("GetTime");
						ExpireBeginTimeTitle = jsb.optString("ExpireBeginTimeTitle");
						ExpireEndTimeTitle = jsb.optString("ExpireEndTimeTitle");
						ExpireCountdownSecond = jsb.optInt("ExpireCountdownSecond");

						mAcceptUserVipCouponHandler.sendEmptyMessage(1);
					} else {
						mAcceptUserVipCouponHandler.sendEmptyMessage(2);
					}
				} else {
					mAcceptUserVipCouponHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mAcceptUserVipCouponHandler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * On 1, shows VipShengJiDialog with the minimum pay, the coupon price and the validity titles;
	 * its back callback opens MemberActivityNew. It also rebuilds the VIP bar for the new coupon.
	 * On 2, the exit continues through back2.
	 */
	private Handler mAcceptUserVipCouponHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				new VipShengJiDialog(SyncBookActivity.this, MinPayPrice, CouponPrice, ExpireBeginTimeTitle, ExpireEndTimeTitle, 1, new VipShengJiDialog.Listener() {
					@Override
					public void back() {
						Intent intent = new Intent(SyncBookActivity.this, MemberActivityNew.class);
						intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(20));
						intent.putExtra("current4_price_p_flag", 3);
						intent.putExtra("source", 39);
						startActivity(intent);
					}
				}).show();
				setViplayout2();
				break;
			case 2:
				back2();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The coupon fields below are overwritten by whichever coupon Runnable finishes last.
	 * setViplayout2 and the countdown read them on the handler's thread.
	 */
	private int VipCouponUserRecordId;

	private int UserId;

	private int CouponVipLevel;

	private int UserVipExpireDays;

	private int CouponType;

	private String CouponTypeName;

	private String CouponTitle;

	private int CouponPrice;

	private String ExpireBeginTimeTitle;

	private String ExpireEndTimeTitle;

	private String GetTime;

	/**
	 * Remaining seconds, decremented by each countdown tick; below zero the coupon counts as
	 * expired.
	 */
	private int ExpireCountdownSecond;

	/**
	 * Set on the first exit with no coupon, so the coupon request runs at most once per screen.
	 */
	private boolean isAcceptUserVipCoupon = false;

	/**
	 * On 1 a coupon was found. On 2 the flag is cleared first, so setViplayout2 shows only the
	 * plain member entry.
	 */
	private Handler mGetUserVipCouponHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				setViplayout2();
				break;
			case 2:
				isHasVipCoupon = false;
				setViplayout2();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * True after either coupon request finds Data; cleared by a failed query or by the countdown
	 * expiring.
	 */
	private boolean isHasVipCoupon = false;

	/**
	 * Looks up an existing coupon without accepting one. It parses and reports results the same
	 * way as AcceptUserVipCoupon, but sends them to mGetUserVipCouponHandler.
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
						isHasVipCoupon = true;
						VipCouponUserRecordId = jsb.optInt("VipCouponUserRecordId");
						UserId = jsb.optInt("UserId");
						CouponVipLevel = jsb.optInt("CouponVipLevel");
						UserVipExpireDays = jsb.optInt("UserVipExpireDays");

						CouponType = jsb.optInt("CouponType");
						CouponTypeName = jsb.optString("CouponTypeName");
						CouponTitle = jsb.optString("CouponTitle");
						CouponPrice = jsb.optInt("CouponPrice");
						MinPayPrice = jsb.optInt("MinPayPrice");
						GetTime = jsb.optString("GetTime");
						ExpireBeginTimeTitle = jsb.optString("ExpireBeginTimeTitle");
						ExpireEndTimeTitle = jsb.optString("ExpireEndTimeTitle");
						ExpireCountdownSecond = jsb.optInt("ExpireCountdownSecond");

						mGetUserVipCouponHandler.sendEmptyMessage(1);
					} else {
						mGetUserVipCouponHandler.sendEmptyMessage(2);
					}
				} else {
					mGetUserVipCouponHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mGetUserVipCouponHandler.sendEmptyMessage(2);
			}
		}
	}

	private int MinPayPrice;

	/**
	 * Fetches the mode-0 tree. For the normal entry it also reads the promotion fields and caches
	 * the raw response; for the purchase entry it uses SyncBuyParser and stores neither.
	 */
	class SpacialExamRunnalbe implements Runnable {
		int SubjectID;
		int UserID;

		public SpacialExamRunnalbe(int subjectID, int userID) {
			super();
			SubjectID = subjectID;
			UserID = userID;
		}

		@Override
		public void run() {
			String Md5 = Utils.buildSecureCode("GetSpecialIntelligenceTree");
			// 取得获取专项练习题目的URl
			String url = getSpacialExamURL(Md5);
			try {
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();// 取得响应
				HashMap<String, Object> hashMap;
				if (mMyBuy) {
					SyncBuyParser syncBuyParser = new SyncBuyParser();
					// 刷题同步
					hashMap = syncBuyParser.parserAsyncShuaTi(content);
				} else {
					SpacialExamInfoParser spacialExamInfoParser = new SpacialExamInfoParser();
					// 刷题同步
					hashMap = spacialExamInfoParser.parserAsyncShuaTi(content);
					JSONObject jsonObject = new JSONObject(content);
					// The promotion fields are refreshed only when MsgCode is the string 1;
					// otherwise they keep their earlier values.
					if ("1".equals(jsonObject.optString("MsgCode"))) {
						yingxiao_icon_url = jsonObject.optString("TipUrl");
						tipHref = jsonObject.optString("TipHref");
						JSONArray jsonArray = jsonObject.optJSONArray("VideoTopicAds");
						if (jsonArray != null && jsonArray.length() > 0) {
							// Only the first VideoTopicAds entry is used.
							JSONObject jsb = jsonArray.getJSONObject(0);
							yingxiaoId = jsb.optString("TipCCId");
						} else {
							yingxiaoId = "";
						}
					}
				}
				if (hashMap == null) {
					mHandler.sendEmptyMessage(FAILED);
				} else {
					// These keys are read without a containsKey check, so a response lacking
					// ExamSiteId throws and is reported as FAILED rather than SUECESS.
					if (!mMyBuy) {
						strShuaTi = (String) hashMap.get("ExamSiteName");
						iShuaTi = ((Integer) hashMap.get("ExamSiteId")).intValue();
					}
					List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap.get("SpecialFirstList");
					Message msg = new Message();
					msg.what = SUECESS;
					// The raw response is cached, not the parsed tree, so the next initData parses
					// it again through showShuatiCache. Caching happens only after a successful
					// parse, so a response that fails to parse leaves the earlier cache in place.
					if (!mMyBuy) {
						// 取的数据之后进行保存
						mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#" + ExamApplication.getAccountInfo().subjectId
								+ "#$$#SyncBookActivity_shuati", content);
					}
					msg.obj = SpecialFirstList;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}

		/**
		 * 得到构建专项练习题目的Url
		 * 
		 * @param md5
		 * @return
		 */
		private String getSpacialExamURL(String md5) {
			// Fills userId and then subjectId into the chosen URL resource with String.format.
			String url;
			if (mMyBuy) {
				url = String.format(getString(R.string.url_mypurchase_book), ExamApplication.getAccountInfo().userId, ExamApplication.getAccountInfo().subjectId);
			} else {
				url = String.format(getString(R.string.url_asyncbook_shuati), ExamApplication.getAccountInfo().userId, ExamApplication.getAccountInfo().subjectId);
			}
			return url;
		}

	}

	/**
	 * 智能同步题目 展示智能同步页面
	 * 
	 */
	class SpacialExamRunnalbe1 implements Runnable {
		int SubjectID;
		int UserID;

		public SpacialExamRunnalbe1() {
			super();
		}

		/**
		 * Mode-1 request: the same flow as mode 0 but without promotion fields. It caches under
		 * the _zhineng key and posts SUECESS_ZHINENG, or FAILED on a null parse result or any
		 * exception.
		 */
		@Override
		public void run() {
			String Md5 = Utils.buildSecureCode("GetSpecialIntelligenceTree");
			// 取得获取专项练习题目的URl
			String url = getSpacialExamURL(Md5);
			try {
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();// 取得响应
				HashMap<String, Object> hashMap;
				if (mMyBuy) {
					SyncBuyParser syncBuyParser = new SyncBuyParser();
					hashMap = syncBuyParser.parserAsyncShuaTi(content);
				} else {
					SpacialExamInfoParser spacialExamInfoParser = new SpacialExamInfoParser();
					hashMap = spacialExamInfoParser.parserAsyncShuaTi(content);
				}
				if (hashMap == null) {
					mHandler.sendEmptyMessage(FAILED);
				} else {
					if (!mMyBuy) {
						strZhiNeng = (String) hashMap.get("ExamSiteName");
						iZhiNeng = ((Integer) hashMap.get("ExamSiteId")).intValue();
					}
					List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap.get("SpecialFirstList");
					Message msg = new Message();
					msg.what = SUECESS_ZHINENG;
					if (!mMyBuy) {
						mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#" + ExamApplication.getAccountInfo().subjectId
								+ "#$$#SyncBookActivity_zhineng", content);
					}
					msg.obj = SpecialFirstList;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}

		/**
		 * 得到构建专项练习题目的Url
		 * 
		 * @param md5
		 * @return
		 */
		private String getSpacialExamURL(String md5) {
			// The purchase entry uses url_mypurchase_capacity and the normal entry
			// url_asyncbook_zhineng, both formatted with userId and subjectId.
			String url;
			if (mMyBuy) {
				url = String.format(getString(R.string.url_mypurchase_capacity), ExamApplication.getAccountInfo().userId, ExamApplication.getAccountInfo().subjectId);
			} else {
				url = String.format(getString(R.string.url_asyncbook_zhineng), ExamApplication.getAccountInfo().userId, ExamApplication.getAccountInfo().subjectId);
			}
			return url;
		}

	}

	/**
	 * 解析同步
	 * 
	 */
	class SpacialExamRunnalbe2 implements Runnable {
		int SubjectID;
		int UserID;

		public SpacialExamRunnalbe2() {
			super();
		}

		/**
		 * Mode-2 request: it caches under the _jiexi key and posts JIEXI_SUECESS, or FAILED on a
		 * null parse result or any exception.
		 */
		@Override
		public void run() {
			String Md5 = Utils.buildSecureCode("GetSpecialIntelligenceTree");
			// 取得获取专项练习题目的URl
			String url = getSpacialExamURL(Md5);
			try {
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();// 取得响应
				HashMap<String, Object> hashMap;

				// 请求成功进行数据解析
				if (mMyBuy) {
					SyncBuyParser syncBuyParser = new SyncBuyParser();
					hashMap = syncBuyParser.parserAsyncShuaTi(content);
				} else {
					SpacialExamInfoParser spacialExamInfoParser = new SpacialExamInfoParser();
					hashMap = spacialExamInfoParser.parserAsyncShuaTi(content);
				}

				if (hashMap == null) {
					mHandler.sendEmptyMessage(FAILED);
				} else {
					if (!mMyBuy) {
						strJieXi = (String) hashMap.get("ExamSiteName");
						iJieXi = ((Integer) hashMap.get("ExamSiteId")).intValue();
					}
					List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap.get("SpecialFirstList");
					Message msg = new Message();
					msg.what = JIEXI_SUECESS;
					if (!mMyBuy) {
						mMySharedPreferences.setValue(ExamApplication.getAccountInfo().userId + "#$$#" + ExamApplication.getAccountInfo().subjectId
								+ "#$$#SyncBookActivity_jiexi", content);
					}
					msg.obj = SpecialFirstList;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}

		}

		/**
		 * 得到构建专项练习题目的Url
		 * 
		 * @param md5
		 * @return
		 */
		private String getSpacialExamURL(String md5) {
			// The purchase entry uses url_mypurchase_synBook_Jiexie and the normal entry
			// url_asyncbook_jiexi, both formatted with userId and subjectId.
			String url;
			if (mMyBuy) {
				url = String.format(getString(R.string.url_mypurchase_synBook_Jiexie), ExamApplication.getAccountInfo().userId, ExamApplication.getAccountInfo().subjectId);
			} else {
				url = String.format(getString(R.string.url_asyncbook_jiexi), ExamApplication.getAccountInfo().userId, ExamApplication.getAccountInfo().subjectId);
			}
			return url;
		}
	}

}
