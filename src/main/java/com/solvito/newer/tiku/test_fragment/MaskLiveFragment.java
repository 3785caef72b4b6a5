/*
 * Hosts a two-page ViewPager of live-course lists, today (page 0) and near-term (page 1), with two
 * tab buttons kept in step with the pager, a VIP button, and a draggable floating consult button.
 * onCreateView inflates the layout, and onActivityCreated must then run findViewById before
 * initData, because initData attaches the adapter to mViewPager. Tab clicks and page swipes set
 * currentTag, recolor the tabs through setMode and ask the shown page to refreshDataNull. Screen
 * bounds from initXNzhixun limit the drag handler, which snaps the button to the nearer side on
 * release and treats a short movement as a tap.
 */
package com.solvito.newer.tiku.test_fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.live_fragment.MaskTodayLiveFrament;
import com.solvito.newer.tiku.live_fragment.NearLiveFrament;
import com.solvito.newer.tiku.test_activity.MaskHomeActivity;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.SecureOnePayChoiceActivity;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;
import com.solvito.tiku.live.vod.LiveVodMainActivity;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.XNConfig;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MaskLiveFragment extends BaseFragment implements View.OnClickListener {

	private ColorButton mBtnTodayLive; // 今日直播

	private ColorButton mBtnNearLive; // 近期直播

	private ViewPager mViewPager;

	private MaskTodayLiveFrament mTodayLiveFrament; // 今日直播

	private NearLiveFrament mNearLiveFrament; // 近期直播

	private Activity mainActivity;
	private View mainView;

	private ImageView mBtnVip; // 开通VIP
	private ImageView im_xiaoneng_zhixun;
	private LivePlayInfo mLivePlayInfo;

	private MyDialog mMyDialog;

	private LayoutInflater inflater;

	private View mLiveInclle;

	/**
	 * Index of the selected page, 0 for today and 1 for near-term; setMode reads it to decide
	 * which tab gets the dark color and which gets the grey one.
	 */
	private int currentTag = 0;

	private ArrayList<Fragment> list = null;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private PermissionsChecker mChecker;
	/**
	 * Returned by the touch handler: set true after a MOVE that relocated the button and false
	 * after a MOVE with no change; DOWN and UP leave it as it was.
	 */
	private boolean falg = false;

	private final int INIT_NUM = 0;
	/**
	 * Taken off the display height in initXNzhixun, so dragging keeps the button's bottom 50 px
	 * above the raw screen bottom.
	 */
	private final int INTI_HEIGHT_NUM = 50;
	private DisplayMetrics dm;

	/**
	 * Drag state: lastX/lastY hold the previous raw touch point, oldX/oldY the DOWN point,
	 * newX/newY the UP point, and mleft..mtop the last clamped bounds from MOVE, which UP reuses
	 * to snap.
	 */
	private int mleft, mright, mbottom, mtop, lastX, lastY, oldX, oldY, newX,
			newY;

	public MaskLiveFragment() {

	}

	/**
	 * Runs after onCreateView, so mainView exists; findViewById must come before initData, and
	 * initXNzhixun before initDragBtn, because the drag handler clamps to the screen bounds it
	 * sets. If the package name matches neither value, mainActivity stays null.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String packageName = Utils.getPackageName();
		if ("wannengku".equalsIgnoreCase(packageName)) {
			mainActivity = (WanNengHomeActivity) getActivity();

		} else if ("wantiku".equalsIgnoreCase(packageName)) {
			mainActivity = (MaskHomeActivity) getActivity();
		}
		mChecker = new PermissionsChecker(getActivity());
		findViewById();
		initData();
		initXNzhixun();
		initDragBtn();

		mBtnVip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The VIP tap goes through TouristManager.onClick; only the listener given here
				// logs the analytics event and opens LiveVodMainActivity.
				TouristManager.onClick(getActivity(), 2, 8, false,
						new TouristManager.ClickListener() {
							@Override
							public void onClick() {
								// 开通VIP 友盟统计
								MobclickAgent.onEvent(getActivity(),
										"V3_live_btn_openvip");

								startActivity(new Intent(mainActivity,
										LiveVodMainActivity.class));
							}
						}, -1);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root element's layout attributes are not resolved
		// against the container.
		mainView = inflater.inflate(R.layout.new_fragment_live_mask, null);
		this.inflater = inflater;
		mBtnVip = (ImageView) mainView.findViewById(R.id.btn_openvip);
		return mainView;
	}

	/**
	 * Builds the pages in the order today then near-term, the order currentTag, setMode and
	 * setCurentItem rely on; each call creates fresh child fragments and a new adapter.
	 */
	private void initData() {

		list = new ArrayList<Fragment>();

		mTodayLiveFrament = new MaskTodayLiveFrament();
		mNearLiveFrament = new NearLiveFrament();

		list.add(mTodayLiveFrament);
		list.add(mNearLiveFrament);

		// 绑定Fragment到ViewPager中
		mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
		// A limit of 2 keeps both pages alive, so switching tabs does not recreate either one.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				if (position == 0) {
					// 友盟统计
					MobclickAgent.onEvent(getActivity(), "V3_slide_btn_first");

					currentTag = 0;

					if (mTodayLiveFrament != null) {
						mTodayLiveFrament.refreshDataNull();
					}
				} else if (position == 1) {
					// 友盟统计
					MobclickAgent
							.onEvent(getActivity(), "V3_slide_btn_second");

					currentTag = 1;

					if (mNearLiveFrament != null) {
						mNearLiveFrament.refreshDataNull();
					}
				}

				setMode();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Returns an empty string until the today page exists; otherwise whatever that page reports,
	 * and the teacher-name getter below works the same way.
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

	/**
	 * Serves pages straight from list, so list must be filled before the adapter is attached, as
	 * initData does.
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
	 * 初始化界面组件
	 */
	private void findViewById() {
		mBtnTodayLive = (ColorButton) mainView.findViewById(R.id.btn_first);
		mBtnNearLive = (ColorButton) mainView.findViewById(R.id.btn_second);

		mBtnTodayLive.setText("今日直播");
		mBtnNearLive.setText("近期直播");

		mLiveInclle = (View) mainView.findViewById(R.id.live_inclle);

		im_xiaoneng_zhixun = (ImageView) mainView
				.findViewById(R.id.im_xiaoneng_zhixun);

		mViewPager = (ViewPager) mainView.findViewById(R.id.pager);
		mBtnTodayLive.setOnClickListener(this);
		mBtnNearLive.setOnClickListener(this);
		im_xiaoneng_zhixun.setOnClickListener(this);
		// Whether the consult button shows follows the global ExamApplication.RapeXiaoNeng flag,
		// read once when the views are bound.
		if (ExamApplication.RapeXiaoNeng) {
			im_xiaoneng_zhixun.setVisibility(View.VISIBLE);
		} else {
			im_xiaoneng_zhixun.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		// Tab clicks set currentTag and recolor before moving the pager; when the page actually
		// changes, the pager listener's onPageSelected also runs.
		switch (v.getId()) {
		case R.id.btn_first: // 今日直播
			// 友盟
			MobclickAgent.onEvent(getActivity(), "V3_live_btn_first");

			currentTag = 0;
			setMode();
			setCurentItem(currentTag);
			break;
		case R.id.btn_second: // 近期直播
			// 友盟
			MobclickAgent.onEvent(getActivity(), "V3_live_btn_second");
			currentTag = 1;
			setMode();
			setCurentItem(currentTag);
			break;
		case R.id.reLoading:
			// Rebuilds both pages and the adapter from scratch.
			initData();
			break;
		default:
			break;
		}
	}

	/**
	 * Moves the pager and refreshes the target page; any value other than 0 counts as the
	 * near-term page.
	 */
	private void setCurentItem(int newTag) {

		mViewPager.setCurrentItem(newTag);

		if (newTag == 0) {
			if (null != mTodayLiveFrament) {
				mTodayLiveFrament.refreshDataNull();
			}
		} else {
			if (null != mNearLiveFrament) {
				mNearLiveFrament.refreshDataNull();
			}
		}
	}

	// 打开直播
	private void startWebLive(LivePlayInfo livePlayInfo) {

		// Uses userName when nickName is empty.
		String nickName = ExamApplication.getAccountInfo().nickName;
		if ("".equals(nickName)) {
			nickName = ExamApplication.getAccountInfo().userName;
		}

		// Phone-like names keep characters 0-2 and 7-10 with the middle masked, e.g. 13800001234
		// becomes 138****1234; if the name is shorter than 11 characters substring throws, the
		// exception is caught and the name stays unmasked.
		boolean phone = Utils.isPhone1(nickName);
		if (phone) {
			try {
				nickName = nickName.substring(0, 3) + "****"
						+ nickName.substring(7, 11);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 进入WEB直播

		Intent intent = new Intent();
		intent.putExtra("Type", "Live");
		intent.putExtra("Title", livePlayInfo.getShortSlogan());

		String liveUrl = livePlayInfo.getLiveUrl();
		liveUrl = liveUrl + "?nickName=" + nickName;
		intent.putExtra("Url", liveUrl);
		intent.setClass(mainActivity, WebviewActivity.class);
		// Request code 273 is the one onActivityResult checks, and the course dialog and order
		// flow below use it too.
		startActivityForResult(intent, 273);
	}

	private void setMode() {
		// A currentTag other than 0 or 1 leaves both colors unchanged.
		if (currentTag == 0) {
			mBtnTodayLive.setTextColor(0xFF555555);
			mBtnNearLive.setTextColor(0xFF999999);
		} else if (currentTag == 1) {
			mBtnNearLive.setTextColor(0xFF555555);
			mBtnTodayLive.setTextColor(0xFF999999);
		}

	}

	// 点击查看近期直播
	public void onLookNearLive() {
		// Same steps as tapping the near-term tab, without the analytics event.
		currentTag = 1;
		setMode();
		setCurentItem(currentTag);
	}

	private void initXNzhixun() {

		dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		// For example, a 1080x1920 display gives drag bounds of 1080 wide by 1870 high.
		screenHeight = dm.heightPixels - INTI_HEIGHT_NUM;
	}

	public void refreshXiaoNeng() {
		// Reloads the consult icon from ExamApplication.ImgUrlXiaoNeng and does nothing while the
		// view is unbound.
		if (im_xiaoneng_zhixun != null) {
			ExamApplication.imageLoader.displayImage(
					ExamApplication.ImgUrlXiaoNeng, im_xiaoneng_zhixun,
					Utils.optionXiaoNeng);
		}
	}

	private void initDragBtn() {
		refreshXiaoNeng();
		im_xiaoneng_zhixun.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int ea = event.getAction();

				switch (ea) {
				// The start point goes into two pairs: lastX/lastY move forward with each drag
				// step, while oldX/oldY stay fixed for the tap test on UP.
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();

					oldX = lastX;
					oldY = lastY;
					break;
				case MotionEvent.ACTION_MOVE:
					int rawx = (int) event.getRawX();
					int rawy = (int) event.getRawY();
					// A MOVE with no change moves nothing and makes the handler return false.
					if (rawx == lastX && rawy == lastY) {
						falg = false;
					} else {

						int dx = rawx - lastX;
						int dy = rawy - lastY;
						int left = v.getLeft() + dx;
						int top = v.getTop() + dy;
						int right = v.getRight() + dx;
						int bottom = v.getBottom() + dy;
						// Each clamp keeps width and height fixed, e.g. with screenWidth 1080 and
						// a 150 px button dragged to right 1100, right becomes 1080 and left 930.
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
						// lastX/lastY move forward only after a real move, so each delta is
						// measured from the last applied position.
						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();
						v.layout(left, top, right, bottom);
						falg = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					// 松手后贴靠到较近的屏幕边缘
					if (mright != 0 || mleft != 0) {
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
					// Less than 10 px of net travel on both axes counts as a tap, even if the
					// button was dragged away and back.
					if (Math.abs(newX - oldX) < 10 && Math.abs(newY - oldY) < 10) {
						Log.v("MoveXiaoNeng", "start :: success");
						String[] PERMISSIONS = {
								Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.WRITE_EXTERNAL_STORAGE };
						// While either storage permission is lacking, a tap only opens
						// PermissionsActivity; the consult screen starts on a tap when none is
						// lacking.
						if (mChecker.lacksPermissions(PERMISSIONS)) {
							PermissionsActivity.startActivityForResult(
									getActivity(), 0, PERMISSIONS);
						} else {
							// 友盟统计
							MobclickAgent.onEvent(getActivity(),
									"CCPlay_chapter_zhixun");
							// 友盟统计小能智询
							MobclickAgent.onEvent(getActivity(),
									"xiaoneng_zhixun");

							XNConfig.StartXNActivity(getActivity());
						}
					}
					break;
				}

				return falg;
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 273:
			// Only logs success; the result Intent is not read.
			if (resultCode == mainActivity.RESULT_OK) {
				Log.v("onActivityResult", "Success--onActivityResult--LivePlayMain");
			}
			break;
		default:
			break;
		}

	}

	public void showCancelDialog(final LivePlayInfo livePlayInfo) {
		// The right button opens the course detail screen for this course, passing the id as text
		// with type 1 and flag 3; the left button only runs the base handler.
		new DialogUtils(mainActivity,
				2, "您未预约此课程,现在预约马上可观看直播!",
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

	public void switchNearLive() {
		// Does not set currentTag or recolor the tabs itself; that happens only if the page change
		// fires onPageSelected.
		if (mViewPager != null) {
			setCurentItem(1);
		}

	}

	/**
	 * 刷新
	 */
	public void refresh() {
		// The null checks let this run before initData has created the pages.
		if (mNearLiveFrament != null) {
			mNearLiveFrament.initRefresh();
		}
		if (mTodayLiveFrament != null) {
			mTodayLiveFrament.initRefresh();
		}

	}

	/**
	 * Posts the course id to the order-confirm URL inside run(), then switches to the UI thread
	 * through runOnUiThread to dismiss mMyDialog and either open the payment choice screen or show
	 * the server message.
	 */
	class OrderConfirmRunnable implements Runnable {
		int WebcastCourseId;
		String shortTitle;

		public OrderConfirmRunnable(int ZhiboCourseId, String shortTitle) {
			this.WebcastCourseId = ZhiboCourseId;
			this.shortTitle = shortTitle;
		}

		public void run() {

			// The request body is a list of key/value maps, one per parameter; here the only one
			// is ZhiboCourseId with the id as text.
			List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> WebcastCourseIdMap = new HashMap<String, String>();
			WebcastCourseIdMap.put("key", "ZhiboCourseId");
			WebcastCourseIdMap.put("value", WebcastCourseId + "");
			maPlist.add(WebcastCourseIdMap);

			try {
				String result = HttpUtil.post(
						getString(R.string.url_Zhibo_ZhiboOrderConfirm),
						maPlist);
				Log.v("OrderConfirmRunnable", "result::" + result);

				JSONObject jsonObject = new JSONObject(result);
				mainActivity.runOnUiThread(new Runnable() {
					public void run() {

						mMyDialog.dismiss();

						int Code = jsonObject.optInt("MsgCode");
						// MsgCode 1 is the success case; any other value shows the server's Msg
						// text.
						if (Code == 1) {
							MyToast.show(mainActivity, "订单生成成功", 1000);
							String OrderName = jsonObject.optString("OrderName");
							String ExpireDesc = jsonObject
									.optString("ExpireDesc");
							String ExpireDate = jsonObject
									.optString("ExpireDate");
							double zhifumoney = jsonObject
									.optDouble("OrderPaymentAmount");

							Intent intent = new Intent(mainActivity,
									SecureOnePayChoiceActivity.class);
							// The amount is formatted to two decimals, e.g. 99.5 becomes 99.50,
							// and the whole raw response goes along as post.
							DecimalFormat df = new DecimalFormat("0.00");
							intent.putExtra("money", df.format(zhifumoney));
							intent.putExtra("post", result);
							intent.putExtra("shortTitle", shortTitle);
							startActivityForResult(intent, 273);
						} else {
							MyToast.show(mainActivity,
									jsonObject.optString("Msg"), 1000);
						}
					}
				});
			} catch (Exception e) {
				// Any failure, from the network call or the JSON parse, shows a generic error
				// toast and still dismisses the dialog.
				e.printStackTrace();
				mainActivity.runOnUiThread(new Runnable() {
					public void run() {
						MyToast.show(mainActivity, "订单生成异常", 1000);
						mMyDialog.dismiss();
					}
				});
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Nulls the support Fragment's private mChildFragmentManager field by reflection after
		// detaching; a missing field or access error is rethrown as a RuntimeException.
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
}
