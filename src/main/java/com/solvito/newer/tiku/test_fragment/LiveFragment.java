/*
 * Shows two pages of live-course lists in a ViewPager, with a draggable floating video badge and a
 * draggable consult icon. onCreateView inflates the layout. onActivityCreated binds the views,
 * builds the pager and starts two worker-thread fetches, one for the floating-video config and one
 * for the consult icon config. Each worker runnable writes its results into fields of this
 * fragment, then posts a what-code to a main-thread Handler that changes the views. Tab clicks,
 * page swipes and the public switch methods all set currentTag, then go through setMode and
 * setCurentItem, so tab styling and the visible page stay in step.
 */
package com.solvito.newer.tiku.test_fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.live_fragment.NearLiveFrament;
import com.solvito.newer.tiku.live_fragment.TodayLiveFrament;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.PlaybackActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivityTest;
import com.solvito.newer.tiku.tools.AddWeiXinReportDialog;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.activity.CCPlayCommentActivity2;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.SecureOnePayChoiceActivity;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;
import com.solvito.tiku.live.vod.LiveVodMainActivity;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MoveLayout1;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

public class LiveFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Its visibility comes from confirmReplayVideoVip, both at bind time and in refreshView;
	 * tapping it opens PlaybackActivity.
	 */
	private RelativeLayout history_layout;// 回放视频
	private ColorButton mBtnTodayLive, mBtnNearLive;
	private ColorTextView mTvTodayLive, mTvNearLive;

	/**
	 * Index of the selected pager page, matching the order of list. It is written by tab clicks,
	 * by onPageSelected and by onLookNearLive, and read by setMode.
	 */
	private int currentTag = 0;
	private ViewPager mViewPager;
	private TodayLiveFrament mTodayLiveFrament;
	private NearLiveFrament mNearLiveFrament;
	/**
	 * Backing store for MyPagerAdapter, rebuilt by initData. Insertion order fixes index 0 as
	 * mTodayLiveFrament and index 1 as mNearLiveFrament.
	 */
	private ArrayList<Fragment> list = null;
	/**
	 * Shared progress dialog. A tap on the consult icon shows it; the mHandler codes 1 and 2 and
	 * both outcomes of OrderConfirmRunnable dismiss it.
	 */
	private MyDialog mMyDialog;
	private LivePlayInfo mLivePlayInfo;

	private View mLiveInclle;

	/**
	 * what-codes for FloatingVideoConfigHandler; the worker and the TodayLiveFrament listener post
	 * them.
	 */
	private static final int Floating_Success = 1;
	private static final int Floating_Failed = 2;

	/**
	 * Runs on a worker thread through Utils.executeTask. It copies the config response into the
	 * floating-video fields, then posts Floating_Success or Floating_Failed.
	 */
	class GetFloatingVideoConfigRunnalbe implements Runnable {

		@Override
		public void run() {
			// getString needs an attached fragment, so a detached fragment stops here and sends no
			// message.
			if (!LiveFragment.this.isAdded()) {
				return;
			}
			String url = getStringURL();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String strMsg = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(strMsg);
				Log.e("msg", "getFloating: " + strMsg);

				// When MsgCode is not 1, no message is posted and vod_layout keeps whatever
				// visibility it already had.
				if (jsonObject.optInt("MsgCode") == 1) {
					FloatingVideoConfigId = jsonObject
							.optInt("FloatingVideoConfigId");
					Status = jsonObject.optBoolean("Status");
					CloseButton = jsonObject.optBoolean("CloseButton");
					ShortVideo = jsonObject.optString("ShortVideo");
					MainVideo = jsonObject.optString("MainVideo");
					TotalCount = jsonObject.optInt("TotalCount");
					PraiseCount = jsonObject.optInt("PraiseCount");
					GIF = jsonObject.optString("GIF");
					EvalRatio = jsonObject.optInt("EvalRatio");
					// CanEval and Position are written only when the keys are present, so a
					// response without them keeps the earlier values.
					if(jsonObject.has("CanEval")){
						canEval = jsonObject.optBoolean("CanEval");
					}
					if(jsonObject.has("Position")){
						position = jsonObject.optInt("Position");
					}
					// Success needs a non-empty ShortVideo and an id other than -1. GIF is checked
					// later, in the handler.
					if (!TextUtils.isEmpty(ShortVideo)
							&& FloatingVideoConfigId != -1)
						FloatingVideoConfigHandler
								.sendEmptyMessage(Floating_Success);
					else {
						FloatingVideoConfigHandler
								.sendEmptyMessage(Floating_Failed);
					}
				}

			} catch (Exception e) {
				// Network, parse and other exceptions all hide the badge through Floating_Failed.
				FloatingVideoConfigHandler.sendEmptyMessage(Floating_Failed);
				e.printStackTrace();
			}
		}

		private String getStringURL() {
			String url = getString(R.string.url_GetFloatingVideoConfig);

			return url;
		}

	}

	/**
	 * A field initialized with the no-arg Handler constructor, so it handles messages on the
	 * looper of the thread that built this fragment. The worker thread posts to it.
	 */
	Handler FloatingVideoConfigHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Floating_Success:
				// The badge shows only when all five tests pass: the today page has reported true,
				// the stored preference allows it, the current subject was not closed in this
				// instance, and GIF is neither empty nor the text "null". Success can arrive both
				// from the fetch and from the today listener; the later arrival decides. Example:
				// after a close with subjectParentId 5, "mIsCloseSet5" is in the set, so later
				// messages keep the badge hidden.
				if (mIsShowLiveDialog && ExamApplication.mIsChecked
						&& !mIsCloseSet.contains("mIsCloseSet" + ExamApplication.subjectParentId) && !TextUtils.isEmpty(GIF)
						&& !"null".equals(GIF)) {
						MobclickAgent.onEvent(getActivity(), "Livebroadcast_Floatingwindow_pageview");
						vod_layout.setVisibility(View.VISIBLE);
						Glide.with(getActivity()).load(GIF).into(float_img);
					if (CloseButton) {
						mClose.setVisibility(View.VISIBLE);
					} else {
						mClose.setVisibility(View.GONE);
					}
					// The listener is replaced on every successful show. A tap opens
					// CCPlayCommentActivity2 with MainVideo, canEval and the config id in a
					// bundle, plus TotalCount and position (under "qudao") as extras.
					vod_layout.setListener(new MoveLayout1.Listener() {
						@Override
						public void goPlay() {
							MobclickAgent.onEvent(getActivity(), "Livebroadcast_Floatingwindow_click");
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									CCPlayCommentActivity2.class);
							Bundle bundle = new Bundle();
							bundle.putString("MainVideo", MainVideo);
							bundle.putBoolean("canEval", canEval);
							bundle.putInt("FloatingVideoConfigId",
									FloatingVideoConfigId);
							intent.putExtra("TotalCount", TotalCount);
							intent.putExtra("qudao", position);
							intent.putExtras(bundle);
							getActivity().startActivity(intent);
						}
					});
				} else {
					vod_layout.setVisibility(View.GONE);
				}
				break;
			case Floating_Failed:
				vod_layout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Posts a course id to the order-confirm endpoint and, when MsgCode is 1, opens the payment
	 * choice screen. Precondition: the caller has shown mMyDialog, because every outcome dismisses
	 * it.
	 */
	class OrderConfirmRunnable implements Runnable {
		int WebcastCourseId;
		String shortTitle;

		public OrderConfirmRunnable(int WebcastCourseId, String shortTitle) {
			this.WebcastCourseId = WebcastCourseId;
			this.shortTitle = shortTitle;
		}

		@Override
		public void run() {
			// HttpUtil.post takes a list of maps, and each map carries one form field under "key"
			// and "value".
			List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> WebcastCourseIdMap = new HashMap<String, String>();
			WebcastCourseIdMap.put("key", "ZhiboCourseId");
			WebcastCourseIdMap.put("value", "" + WebcastCourseId);
			maPlist.add(WebcastCourseIdMap);
			try {
				String result = HttpUtil.post(
						getString(R.string.url_Zhibo_ZhiboOrderConfirm), maPlist);
				Log.v("OrderConfirmRunnable", "result::" + result);
				final JSONObject jsonObject = new JSONObject(result);
				// The runnable itself runs off the main thread, so dialog, toast and activity work
				// is posted through runOnUiThread.
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
						if (jsonObject.optInt("MsgCode") == 1) {
							MyToast.show(mainActivity, "订单生成成功", 1000);

							String orderName = jsonObject
									.optString("OrderName");
							String ExpireDesc = jsonObject
									.optString("ExpireDesc");
							String ExpireDate = jsonObject
									.optString("ExpireDate");
							double zhifumoney = jsonObject
									.optDouble("OrderPaymentAmount");

							Intent intent = new Intent(mainActivity,
									SecureOnePayChoiceActivity.class);
							// The amount is formatted to two decimals, so 9.5 becomes "9.50". The
							// raw response text is passed along as "post".
							intent.putExtra("money",
									new DecimalFormat("0.00")
											.format(zhifumoney));
							intent.putExtra("post", result);
							intent.putExtra("shortTitle", shortTitle);
							// Request code 273 is shared with startWebLive and showCancelDialog;
							// onActivityResult only logs it.
							startActivityForResult(intent, 273);
						} else {
							MyToast.show(mainActivity,
									jsonObject.optString("Msg"), 1000);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MyToast.show(mainActivity, "订单生成异常", 1000);
						mMyDialog.dismiss();
					}
				});
			}
		}
	}

	private Button mBtnVip;
	private View mainView;
	private Activity mainActivity;
	private LayoutInflater inflater;

	/**
	 * Subjects whose floating badge was closed, stored as "mIsCloseSet" plus subjectParentId. The
	 * set lives only as long as this fragment instance.
	 */
	private HashSet<String> mIsCloseSet = new HashSet<String>();
	/**
	 * Stays false until the TodayLiveFrament listener reports true, so a Success that arrives
	 * earlier leaves the badge hidden.
	 */
	private boolean mIsShowLiveDialog = false;// 是否请求弹窗

	@SuppressLint("ShowToast")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters below: findViewById binds mViewPager and the dialogs before initData uses
		// them, and initXNzhixun sets the drag bounds before any drag.
		super.onActivityCreated(savedInstanceState);
		// mainActivity is cast by package name, so the host must be WanNengHomeActivity for
		// "wannengku" and HomeActivity for "wantiku".
		String packageName = Utils.getPackageName();
		if ("wannengku".equalsIgnoreCase(packageName)) {
			mainActivity = (WanNengHomeActivity) getActivity();
		} else if ("wantiku".equalsIgnoreCase(packageName)) {
			mainActivity = (HomeActivity) getActivity();
		}
		mChecker = new PermissionsChecker(getActivity());
		// 获得是否弹窗显示
		ExamApplication.mIsChecked = MySharedPreferences.getMySharedPreferences(getActivity()).getbooleanValue("is_live_dialog_show", true);
		findViewById();
		initData();
		initXNzhixun();
		mBtnVip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// With no sMingtianUrl, TouristManager gates the click before LiveVodMainActivity
				// opens. Otherwise a tourist's sMingtianToken is cleared and WebviewActivityTest
				// opens with the source tag "w_a_lvb".
				if(TextUtils.isEmpty(ExamApplication.sMingtianUrl)){
					TouristManager.onClick(getActivity(), 2, 8, false, new TouristManager.ClickListener() {
						
						@Override
						public void onClick() {
							MobclickAgent
							.onEvent(getActivity(),
									"V3_live_btn_openvip");
					Intent intent = new Intent(
							mainActivity,
							LiveVodMainActivity.class);
					startActivity(intent);
						}
					},-1);
				}else {
					if(ExamApplication.getAccountInfo().isTourist){
						ExamApplication.sMingtianToken = "";
					}
				Intent intent = new Intent(getActivity(),
						WebviewActivityTest.class);
				intent.putExtra("source", "w_a_lvb");
				startActivity(intent);
				}
			}
		});
		// Both fetches run concurrently, and their results reach separate handlers in either
		// order.
		Utils.executeTask(new GetFloatingVideoConfigRunnalbe());
		Utils.executeTask(new GetCustomerRunnable(25));
	}

	/**
	 * Runs the consult config fetch again, so code 3 or 4 re-shows or hides the icon.
	 */
	public void refreshHeadMaster() {
		Utils.executeTask(new GetCustomerRunnable(25));
	}

	private void findViewById() {
		mMyDialog = new MyDialog(getActivity(), R.style.dialog, true);

		// Closing hides the badge and records the subject, which makes later Success messages for
		// that subject keep it hidden.
		mClose = (ImageView) mainView.findViewById(R.id.close);
		mClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "Livebroadcast_Floatingwindow_close");
				vod_layout.setVisibility(View.GONE);
				mIsCloseSet.add("mIsCloseSet" + ExamApplication.subjectParentId);
			}
		});
		vod_layout = (MoveLayout1) mainView.findViewById(R.id.vod_layout);
		float_img = (ImageView) mainView.findViewById(R.id.float_img);

		history_layout = (RelativeLayout) mainView
				.findViewById(R.id.history_layout);
		history_layout.setOnClickListener(this);
		if(this.confirmReplayVideoVip()){
			history_layout.setVisibility(View.VISIBLE);
		}else {
			history_layout.setVisibility(View.GONE);
		}
		
		mBtnTodayLive = (ColorButton) mainView.findViewById(R.id.btn_first);
		mBtnNearLive = (ColorButton) mainView.findViewById(R.id.btn_second);
		mTvTodayLive = (ColorTextView) mainView.findViewById(R.id.tv_first);
		mTvNearLive = (ColorTextView) mainView.findViewById(R.id.tv_second);
		mBtnTodayLive.setText("今日公开课");
		mBtnNearLive.setText("近期公开课");
		mLiveInclle = mainView.findViewById(R.id.live_inclle);
		im_xiaoneng_zhixun = (ImageView) mainView
				.findViewById(R.id.im_xiaoneng_zhixun);

		mViewPager = (ViewPager) mainView.findViewById(R.id.pager);
		mBtnTodayLive.setOnClickListener(this);
		mBtnNearLive.setOnClickListener(this);
		im_xiaoneng_zhixun.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.history_layout:
			Intent intent1 = new Intent(getActivity(), PlaybackActivity.class);
			startActivity(intent1);
			break;
		case R.id.btn_first:
			MobclickAgent.onEvent(getActivity(), "V3_live_btn_first");
			currentTag = 0;
			setMode();
			setCurentItem(currentTag);
			break;
		case R.id.btn_second:
			MobclickAgent.onEvent(getActivity(), "V3_live_btn_second");
			// 获取数据
			currentTag = 1;
			setMode();
			setCurentItem(currentTag);
			break;
		case R.id.reLoading:
			initData();
			break;
		default:
			break;
		}
	}

	/**
	 * Moves the pager and asks the target page to refreshDataNull. The null checks cover calls
	 * made before initData. When the page actually changes, ViewPager also fires onPageSelected,
	 * which sets currentTag and calls setMode.
	 */
	private void setCurentItem(int tag) {
		mViewPager.setCurrentItem(tag);
		if (tag == 0) {
			if (mTodayLiveFrament != null) {
				mTodayLiveFrament.refreshDataNull();
			}
		} else {
			if (mNearLiveFrament != null) {
				mNearLiveFrament.refreshDataNull();
			}
		}
	}

	/**
	 * The nickname falls back to userName when empty. A value that Utils.isPhone1 accepts has its
	 * middle masked, so "12345678901" becomes "123****8901". A shorter string throws in substring;
	 * the exception is caught and the name is left unmasked.
	 */
	private void startWebLive(LivePlayInfo livePlayInfo) {
		String nickName = ExamApplication.getAccountInfo().nickName;
		if ("".equals(nickName)) {
			nickName = ExamApplication.getAccountInfo().userName;
		}
		boolean mobile = Utils.isPhone1(nickName);
		if (mobile) {
			try {
				nickName = nickName.substring(0, 3) + "****"
						+ nickName.substring(7, 11);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Intent intent = new Intent();
		intent.putExtra("Type", "Live");
		intent.putExtra("Title", livePlayInfo.getShortSlogan());
		intent.putExtra("Url", livePlayInfo.getLiveUrl() + "?nickName="
				+ nickName);
		intent.setClass(mainActivity, WebviewActivity.class);
		startActivityForResult(intent, 273);
	}

	/**
	 * lastX and lastY hold the raw coordinates of the previous touch event, and oldX and oldY
	 * those of ACTION_DOWN. mleft, mtop, mright and mbottom hold the last clamped bounds, which
	 * survive from one drag to the next. position comes from the config's Position.
	 */
	private int lastX;
	private int lastY;
	private int oldX, oldY;
	private int newX, newY;
	private int position;
	private int mleft;
	private int mbottom;
	private int mtop;
	private int mright;

	/**
	 * 根据 currentTag 切换标签样式
	 * 
	 * 0 今日公开课，1 近期公开课
	 */
	private void setMode() {
		if (currentTag == 0) {
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_cheng);
			mTvTodayLive.setBackResource(R.attr.new_wenzi_cheng);
			mTvNearLive.setBackResource(R.attr.new_fenge_line);
		} else if (currentTag == 1) {
			mBtnNearLive.setTextColorResource(R.attr.new_wenzi_cheng);
			mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);
			mTvTodayLive.setBackResource(R.attr.new_fenge_line);
			mTvNearLive.setBackResource(R.attr.new_wenzi_cheng);
		}
	}

	public void onLookNearLive() {
		currentTag = 1;
		setMode();
		setCurentItem(currentTag);
	}

	private MoveLayout1 vod_layout;
	private ImageView float_img;

	// 小能咨询
	private ImageView im_xiaoneng_zhixun;
	/**
	 * Drag bounds, set in initXNzhixun; the height is reduced by INTI_HEIGHT_NUM pixels.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	private final int INIT_NUM = 0;
	private final int INTI_HEIGHT_NUM = 50;
	private DisplayMetrics dm;

	private void initXNzhixun() {
		// Example: a 1080x1920 display gives screenWidth 1080 and screenHeight 1870.
		dm = this.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels - INTI_HEIGHT_NUM;
	}

	public void refreshXiaoNeng() {
	}

	/**
	 * Return value of onTouch. It becomes true after a move that relaid the view and false on a
	 * move with unchanged coordinates; ACTION_DOWN leaves it as it was.
	 */
	private boolean falg;

	/**
	 * 拖动按钮
	 */
	private void initDragBtn() {
		// ImageUrl is filled by GetCustomerRunnable before mHandler code 3 calls this.
		ExamApplication.imageLoader.displayImage(ImageUrl, im_xiaoneng_zhixun,
				Utils.optionXiaoNeng);
		im_xiaoneng_zhixun.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int ea = event.getAction();
				switch (ea) {
					case MotionEvent.ACTION_DOWN:
						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();
						oldX = lastX;
						oldY = lastY;
						break;
					case MotionEvent.ACTION_MOVE:
						int pawX = (int) event.getRawX();
						int pawY = (int) event.getRawY();
						if (pawX == lastX && pawY == lastY) {
							falg = false;
							break;
						}
						int dx = pawX - lastX;
						int dy = pawY - lastY;

						// Clamping example: screenWidth 1080, a view 150 wide, and left 1000 give
						// right 1150, which exceeds 1080, so right becomes 1080 and left becomes
						// 930.
						int left = v.getLeft() + dx;
						int top = v.getTop() + dy;
						int right = v.getRight() + dx;
						int bottom = v.getBottom() + dy;
						if (left < 0) {
							left = 0;
							right = left + v.getWidth();
						}
						if (right > screenWidth) {
							right = screenWidth;
							left = right - v.getWidth();
						}
						if (top < 0) {
							top = 0;
							bottom = top + v.getHeight();
						}
						if (bottom > screenHeight) {
							bottom = screenHeight;
							top = bottom - v.getHeight();
						}
						mleft = left;
						mright = right;
						mbottom = bottom;
						mtop = top;
						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();
						v.layout(left, top, right, bottom);
						falg = true;
						break;
					case MotionEvent.ACTION_UP:
						// 松手后贴靠到屏幕左边或右边
						if (mright != 0 || mleft != 0) {
							// The icon snaps by its right edge against half the width. With width
							// 1080, mright 700 exceeds 540, so it snaps right; mright 400 snaps
							// left to 0. The outer test skips snapping when no bounds were ever
							// recorded.
							if (mright > screenWidth / 2) {
								mright = screenWidth;
								mleft = mright - v.getWidth();
							} else {
								mleft = 0;
								mright = mleft + v.getWidth();
							}
						
							v.layout(mleft, mtop, mright, mbottom);
							lastX = (int) event.getRawX();
							lastY = (int) event.getRawY();
						}

						newX = (int) event.getRawX();
						newY = (int) event.getRawY();
						Log.v("MoveXiaoNeng", "dx = " + (newX - oldX)
								+ " ,dy = " + (newY - oldY));
						// 移动距离很小时视为点击
						if (Math.abs(newX - oldX) < 10
								&& Math.abs(newY - oldY) < 10) {
								// The tap fetches head-master info for id 25, and the result goes
								// to mHandler code 1 or 2.
								mMyDialog.setTextTip("加载中");
								mMyDialog.show();
								Utils.executeTask(new HeadMasterRunnable(25));
						}
						break;
					default:
						break;
				}
				return falg;
			}
		});

	}

	/**
	 * Worker-thread fetch of head-master contact info. It parses the response with
	 * HeadMasterParser and also as a JSONObject, so a malformed body throws and posts code 2.
	 * Success needs a masterName that is neither empty nor "null".
	 */
	class HeadMasterRunnable implements Runnable {
		int masterId;

		public HeadMasterRunnable(int masterId) {
			this.masterId = masterId;
		}

		@Override
		public void run() {
			if (!LiveFragment.this.isAdded()) {
				return;
			}
			String url = String.format(
					getString(R.string.url_HeadMaster_masterType), "" + masterId);
			Log.v("HeadMaster", "url = " + url);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("HeadMaster", "content = " + content);
				mHeadMasterInfo = HeadMasterParser.parse(content);
				JSONObject jsb = new JSONObject(content);
				if (mHeadMasterInfo != null
						&& !TextUtils.isEmpty(mHeadMasterInfo.masterName)
						&& !"null".equals(mHeadMasterInfo.masterName)) {
					mHandler.sendEmptyMessage(1);
				} else
					mHandler.sendEmptyMessage(2);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Replaced on the worker thread by HeadMasterRunnable and read on the main thread in mHandler
	 * and openWeixin.
	 */
	private HeadMasterInfo mHeadMasterInfo = new HeadMasterInfo();
	private PermissionsChecker mChecker;

	/**
	 * Set to the current time each time openWeixin runs.
	 */
	private long startWXTime = 0;

	private ImageView mClose;// 悬浮窗关闭

	private String MainVideo;// 悬浮窗跳转地址

	private String ShortVideo;// 悬浮窗短视频跳转地址

	private boolean Status;// 悬浮窗是否在启用
	/**
	 * true 代表可关闭 false 代表不可关闭
	 */
	private boolean CloseButton;// 是否可关闭悬浮窗

	private int FloatingVideoConfigId;

	private int TotalCount;

	private boolean canEval; // 是否可以评价

	private int PraiseCount;

	private int EvalRatio;

	/**
	 * Empty by default, so the badge stays hidden until a config with a GIF arrives.
	 */
	private String GIF = "";

	/**
	 * what-codes: 1, head master ready; 2, head-master fetch failed; 3, consult config enabled; 4,
	 * consult config missing or failed. Codes 1 and 2 check getActivity because the message can
	 * arrive after detach.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 准备完成之后添加微信
				if (mMyDialog != null)
					mMyDialog.dismiss();
				if (getActivity() == null)
					break;
				// Logs statistic source 23, stage 1, and counts the master id, then copies the
				// WeChat id to the clipboard before the dialog opens.
				WeChatStatisticsUtils.getInstence().execute(getActivity(), 23, 1);
				Utils.executeTask(new MasterIdCountRunnable(
						mHeadMasterInfo.masterId, 1));
				ClipboardManager cm = (ClipboardManager) getActivity()
						.getSystemService(Activity.CLIPBOARD_SERVICE);
				cm.setText(mHeadMasterInfo.weChat);
				new AddWeiXinReportDialog(
						getActivity(), mHeadMasterInfo, Title, ButtonText, 23,
						new AddWeiXinReportDialog.Listener() {

							@Override
							public void onAddWeiXin() {
								// Passes 23 so that openWeixin logs the same statistic source as
								// the dialog.
								callback(23);
							}
						});

				break;
			case 2:
				if (mMyDialog != null)
					mMyDialog.dismiss();
				if (getActivity() == null)
					break;
				new HeadMasterQrCodeDialog(getActivity()).show();
				break;
			case 3:
				// initDragBtn runs on every code 3, so the image reloads and the touch listener is
				// replaced.
				if (Status1) {
					initDragBtn();
					im_xiaoneng_zhixun.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				if (im_xiaoneng_zhixun != null) {
					im_xiaoneng_zhixun.setVisibility(View.GONE);
				}
			default:
				break;
			}
		}
	};
	/**
	 * Status1, Title, ButtonText and ImageUrl are written only when Status is true; otherwise they
	 * keep their earlier values.
	 */
	private boolean Status1;
	private String ImageUrl = "";
	private String Title = "";
	private String ButtonText = "";

	/**
	 * Worker-thread fetch of the consult config for a master id. A present, true Status posts code
	 * 3; a missing or false Status, or any exception, posts 4.
	 */
	class GetCustomerRunnable implements Runnable {
		int masterId;

		public GetCustomerRunnable(int masterId) {
			this.masterId = masterId;
		}

		@Override
		public void run() {
			if (!LiveFragment.this.isAdded()) {
				return;
			}
			String url = String.format(
					getString(R.string.url_GetCustomerHeadMasterInfo), ""
							+ masterId);
			Log.v("HeadMaster", "url = " + url);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				JSONObject jsb = new JSONObject(content);
				if (jsb != null && jsb.has("Status")
						&& jsb.optBoolean("Status")) {
					Status1 = jsb.optBoolean("Status");
					Title = jsb.optString("Title");
					ButtonText = jsb.optString("ButtonText");
					ImageUrl = jsb.optString("ImageUrl");

					mHandler.sendEmptyMessage(3);
				} else {
					mHandler.sendEmptyMessage(4);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(4);
			}
		}
	}

	/**
	 * Shows a loading dialog for 1500 ms, then opens WeChat. The Handler here is built on the
	 * calling thread, and the delayed runnable runs there.
	 */
	private void callback(int source) {
		mMyLoadingDialog = new MyLoadingDialog(getActivity(), R.style.dialog1,
				false);
		mMyLoadingDialog.show();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				openWeixin(source);
				mMyLoadingDialog.dismiss();

			}
		}, 1500);
	}

	private MyLoadingDialog mMyLoadingDialog;

	/**
	 * Logs stage 2 for the source. It then registers with the WeChat SDK and compares the
	 * supported API level with a fixed threshold. Below it, a toast asks the user to check the
	 * install; otherwise the master id is counted and WeChat's launcher activity starts by
	 * explicit component in a new task.
	 */
	private void openWeixin(int source) {
		WeChatStatisticsUtils.getInstence().execute(getActivity(), source, 2);
		IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(),
				Keys.APP_ID);
		startWXTime = System.currentTimeMillis();
		api.registerApp(Keys.APP_ID);
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
		if (!isPaySupported) {
			MyToast.show(getActivity(), "检查是否安装微信", Toast.LENGTH_LONG);
		} else {
			MobclickAgent.onEvent(getActivity(), "V4_open_wexin");
			Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId,2));
			Intent intent = new Intent();
			ComponentName cmp = new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.LauncherUI");
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 273 with RESULT_OK is looked at, and it is only logged.
		if (requestCode == 273 && resultCode == Activity.RESULT_OK) {
			Log.v("onActivityResult", "Success--onActivityResult--LivePlayMain");
		}
	}

	/**
	 * Serves pages straight from list, so list must be built before the adapter is set, as
	 * initData does.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			return list.get(index);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	public void showCancelDialog(final LivePlayInfo livePlayInfo) {
		// The left button only closes the dialog. The right one opens LiveCourseDetailDialog with
		// the course id as a string, type 1 and flag 3.
		new DialogUtils(mainActivity, 2, "您未预约此课程,现在预约马上可观看直播!",
				new String[] { "遗憾错过", "立即观看" }, false,
				new OnDialogListener() {
					@Override
					public void onLeftButton() {
						super.onLeftButton();
					}

					@Override
					public void onRightButton() {
						super.onRightButton();
						Intent intent = new Intent(mainActivity,
								LiveCourseDetailDialog.class);
						intent.putExtra("vip_course_id",
								livePlayInfo.getCourseID() + "");
						intent.putExtra("type", 1);
						intent.putExtra("flag", 3);
						startActivityForResult(intent, 273);
					}
				});
	}

	public LiveFragment() {
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's XML layout params are not applied. mBtnVip is
		// bound here, and its listener is set later in onActivityCreated.
		this.mainView = inflater.inflate(R.layout.new_fragment_live, null);
		this.inflater = inflater;
		mBtnVip = (Button) mainView.findViewById(R.id.btn_openvip);
		return mainView;
	}

	private void initData() {
		// Each call builds new page fragments and a new adapter. Offscreen limit 2 keeps both
		// pages alive while the other is shown.
		list = new ArrayList<Fragment>();

		mTodayLiveFrament = new TodayLiveFrament(1);
		mTodayLiveFrament.setListener(new TodayLiveFrament.Listener() {
			@Override
			public void refresh(boolean isShowLiveDialog) {
				mIsShowLiveDialog = isShowLiveDialog;
				// Sending Success here makes the badge check its conditions again, now with the
				// today page's flag.
				FloatingVideoConfigHandler.sendEmptyMessage(Floating_Success);
			}
		});

		mNearLiveFrament = new NearLiveFrament();
		list.add(mTodayLiveFrament);
		list.add(mNearLiveFrament);
		mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				if (page == 0) {
					MobclickAgent.onEvent(getActivity(), "V3_slide_btn_first");
					currentTag = 0;
					if (mTodayLiveFrament != null) {
						mTodayLiveFrament.refreshDataNull();
					}
				} else if (page == 1) {
					MobclickAgent.onEvent(getActivity(), "V3_slide_btn_second");
					currentTag = 1;
					if (mNearLiveFrament != null) {
						mNearLiveFrament.refreshDataNull();
					}
				}
				setMode();
			}

			@Override
			public void onPageScrolled(int page, float offset, int offsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Returns "" when the today page has not been built.
	 */
	public String getFirstCourseMsg() {
		String courseMsg = "";
		if (mTodayLiveFrament != null) {
			courseMsg = mTodayLiveFrament.getFirstCourseMsg();
		}
		return courseMsg;
	}

	public String getFirstCoureTitcherName() {
		String titcherName = "";
		if (mTodayLiveFrament != null) {
			titcherName = mTodayLiveFrament.getFirstCoureTitcherName();
		}
		return titcherName;
	}

	public void switchNearLive() {
		if (mViewPager != null)
			setCurentItem(1);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// After detach, reflection clears Fragment's private mChildFragmentManager, so a later
		// attach does not reuse the old child manager. A missing field or denied access is
		// rethrown as RuntimeException.
		try {

			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);

			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void refresh() {
		// Both pages refresh; each one is skipped while still null.
		if (mNearLiveFrament != null) {
			mNearLiveFrament.initRefresh();
		}
		if (mTodayLiveFrament != null) {
			mTodayLiveFrament.initRefresh();
		}
	}

	public void refreshView() {
		if (history_layout != null){
			if (confirmReplayVideoVip())
				history_layout.setVisibility(View.VISIBLE);
			else
				history_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 检查直播回放权限
	 * 
	 * @return
	 */
	public boolean confirmReplayVideoVip() {
		// True only when VipPrivilege is set, a subject config exists, and the level for privilege
		// 2 is above 0.
		if (ExamApplication.VipPrivilege != null && VipUtils.HasSubjectConfig()) {
			int vipLevel = VipUtils.getVipLevelByPrivilege(2);
			if (vipLevel > 0)
				return true;
		}
		return false;
	}

	public void refreshFloat() {
		// Fetches the floating config again; the badge is re-shown or hidden through
		// FloatingVideoConfigHandler.
		Utils.executeTask(new GetFloatingVideoConfigRunnalbe());
	}

}
