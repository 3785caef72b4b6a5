/*
 * Shows one study material's detail page along with the user's activation-code state, a paged list
 * of related materials, and share and mini-program entry points. onCreate reads the selected item
 * from the intent, starts a view-count update and the first list fetch, and every onResume
 * refetches the activation code. Each Runnable does its HTTP and JSON work and reports back only
 * through a Handler message, which updates the views on the main thread. mInfo is the current item
 * and is swapped in place by list taps through refresh(); mLists holds every fetched row, and
 * mLists2 holds the same rows minus the current one. ActiveCodeStatus decides between activation
 * dialogs and opening ZiLiaoPdfActivity, while flag, isGoToShare and LastTime carry state across
 * pauses so onResume can react to the user coming back.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ZiLiaoEventBusMsg;
import com.solvito.newer.tiku.bean.ZiliaoListContentInfo;
import com.solvito.newer.tiku.dialog.JiHuoBuZhou2Dialog;
import com.solvito.newer.tiku.dialog.JiHuoBuoZhouDialog;
import com.solvito.newer.tiku.dialog.ZiLiaoChaShouDialog;
import com.solvito.newer.tiku.dialog.ZiLiaoFuwuDialog;
import com.solvito.newer.tiku.dialog.ZiLiaoGuiZeDialog;
import com.solvito.newer.tiku.dialog.ZiLiaoJiHuoSucDialog;
import com.solvito.newer.tiku.dialog.ZiLiaoWxErrorDialog;
import com.solvito.newer.tiku.view.MyListView;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that name, copy, jihuo and ziliao_btn all go through the single
 * onClick switch below.
 */
public class ZiLiaoDetaileActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private MyScrollView scroll_view;
	private TextView bottom_view;
	private LinearLayout name;
	private TextView code;
	private TextView wait_state;
	private TextView copy;
	private TextView date;
	private TextView jihuo;
	private TextView title;
	private TextView read_num;
	private TextView info;
	private TextView info1;
	private TextView run_time;
	private TextView info2;
	private ImageView big_img;
	private TextView ziliao_btn;

	private RelativeLayout share_layout;
	private TextView share_read_num;
	private ImageView share_img;
	private TextView share_title;
	private ImageView qr_code;

	private MyListView listview;
	private ImageView ziliao_share_head_img;

	private ZiLiaoAdapter mAdapter;
	private ZiliaoListContentInfo mInfo;// 是上一页传值过来的
	private ArrayList<ZiliaoListContentInfo> mLists = new ArrayList<ZiliaoListContentInfo>();// 查询目录后的返回数据
	/**
	 * Rebuilt from mLists whenever the current item changes or a new page arrives; the adapter
	 * reads only this list.
	 */
	private ArrayList<ZiliaoListContentInfo> mLists2 = new ArrayList<ZiliaoListContentInfo>();// 删除当前页面后的新数据
	private DecimalFormat dft;
	private String UserPhone;
	private String ActiveCode;
	/**
	 * Keeps its default of 6 until GetActiveCode succeeds and overwrites it with optInt, which
	 * yields 0 if the key is absent; the value is passed to ZiLiaoGuiZeDialog and
	 * JiHuoBuZhou2Dialog.
	 */
	private int ExpireMonth=6;//有效期月数
	private String BeginTime;
	private String EndTime;
	/**
	 * Read by onClick, refresh and mCodeHandler: per the handler's own case comments, 1 is
	 * activated, 0 pending, and 2 and 4 expired; any other value leaves the state widgets
	 * untouched.
	 */
	private int ActiveCodeStatus;
	/**
	 * The activity has only this one Timer; countDownTime() schedules onto it and onDestroy
	 * cancels it.
	 */
	private Timer timter = new Timer();
	private String hours;
	private String minutes;
	private String seconds;
	/**
	 * The next page to request; mHandler's SUCCESS sets it to 2 after the first page, and case 3
	 * advances it after each later page.
	 */
	private int page = 1;
	private View footerView;
	/**
	 * Size of the last fetch, compared with the page size of 10 to decide whether another page may
	 * exist.
	 */
	private int listLength;
	private MyDialog mMyDialog;
	/**
	 * Set when the user takes the ZiLiaoChaShouDialog action before leaving for WeChat; onResume
	 * consumes it to show ZiLiaoFuwuDialog once.
	 */
	private boolean isClickChashou=false;
	/**
	 * Time in milliseconds when a share started; onResume counts the share only if more than 5000
	 * ms have passed since then.
	 */
	private long LastTime=0;
	/**
	 * Overwritten by GetActiveCode from the CanShare key; it controls the title-bar share button
	 * and is passed to JiHuoBuZhou2Dialog.
	 */
	private boolean CanShare=true;
	/**
	 * Stops the scroll listener from firing a second page request while one is in flight; cleared
	 * by mHandler cases 3 and 4.
	 */
	private boolean loadingMore=false;
	/**
	 * Kept so that a new countdown cancels the previous task instead of running two tasks on the
	 * same Timer.
	 */
	private TimerTask countDownTask;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(7);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_ziliao_detail);
		setTitle("学考宝" + VersionConfig.getSubjectParentName()+"考点资料");
		// Registered here and unregistered in onDestroy, so onEventMain receives events only
		// during the activity's lifetime.
		EventBus.getDefault().register(this);

		setHeadLine(8);

		dft = new DecimalFormat("0.0");
		getTitleView().setTextColor(Color.parseColor("#333333"));
		getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.76f);
		getTitleView().setMaxLines(1);

		// The caller must pass a ZiliaoListContentInfo under "info"; initView, the list fetch and
		// the view-count update all read fields from it.
		mInfo = (ZiliaoListContentInfo) getIntent().getSerializableExtra("info");

		// Starts the server-side view-count increment; the local ViewCount is bumped separately in
		// initView.
		Utils.executeTask(new UpdateActiveCodeFielViewCount());
		
		// Posts a type-1 event with the item Id after one second; onDestroy clears mHandler, so
		// the post is dropped if the activity is destroyed first.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				EventBus.getDefault().post(new ZiLiaoEventBusMsg(1, mInfo.Id, "",
						"", 0));
			}
		}, 1000);
		

		initView();

		// Dismissed by mHandler's SUCCESS or FAILED once the first list fetch finishes.
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip("加载中");
		mMyDialog.show();
		
		// Runs after initView, because the handler it reports to touches listview, mAdapter and
		// bottom_view.
		Utils.executeTask(new GetActiveCodeFileList());
	}

	private void initView() {
		ziliao_share_head_img = (ImageView) findViewById(R.id.ziliao_share_head_img);
		ziliao_share_head_img
				.setImageResource(VersionConfig.getZiliaoShareHeadIcon());
		
		
		scroll_view=(MyScrollView)findViewById(R.id.scroll_view);
		scroll_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// The bottom is reached when the scroll offset plus the visible height equals
					// the child's measured height; for example, scrollY 800 plus height 1600
					// matches a child of 2400. The check uses exact equality and runs only on move
					// events.
					int scrollY = v.getScrollY();
					int height = v.getHeight();
					int scrollViewMeasuredHeight = scroll_view.getChildAt(0)
							.getMeasuredHeight();
					if (scrollY + height == scrollViewMeasuredHeight && !loadingMore) {
						System.out.println("滑动到了底部 scrollY=" + scrollY);
						// If the last fetch returned fewer than 10 rows, that page was short and
						// no request is made. For example, a first load of 10 triggers page 2, and
						// if page 2 returns 4 rows, the next bottom reach only shows the footer.
						if (listLength < 10) {
							addFooterView("暂无更多");
						} else {
							loadingMore = true;
							addFooterView("加载中");
							Utils.executeTask(new GetActiveCodeFileList2());
						}
					}
					break;
				}
				// Returning false passes the event on to the scroll view so that scrolling still
				// works.
				return false;
			}
		});

		
		bottom_view = (TextView) findViewById(R.id.bottom_view);

		name = (LinearLayout) findViewById(R.id.name);
		name.setOnClickListener(this);
		// Stays disabled until mCodeHandler's SUCCESS, so the rules dialog cannot open before
		// ExpireMonth has been loaded.
		name.setEnabled(false);

		code = (TextView) findViewById(R.id.code);

		wait_state = (TextView) findViewById(R.id.wait_state);

		// Its click listener is attached only in mCodeHandler's status 0, 2 and 4 branches, so the
		// view is inert until one of those runs.
		copy = (TextView) findViewById(R.id.copy);
		copy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		copy.getPaint().setAntiAlias(true);

		date = (TextView) findViewById(R.id.date);

		jihuo = (TextView) findViewById(R.id.jihuo);
		jihuo.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);
		// Bumps the local count so the shown number includes this visit, alongside the server
		// increment started in onCreate.
		mInfo.ViewCount = mInfo.ViewCount + 1;
		read_num = (TextView) findViewById(R.id.read_num);
		info = (TextView) findViewById(R.id.info);

		if (mInfo != null) {
			title.setText(mInfo.LongTitle + "");
			read_num.setText("阅读数：" + mInfo.ViewCount);
		}

		info1 = (TextView) findViewById(R.id.info1);
		run_time = (TextView) findViewById(R.id.run_time);
		info2 = (TextView) findViewById(R.id.info2);

		big_img = (ImageView) findViewById(R.id.big_img);
		// Summary is used as the image address for both the header image and the share card.
		ExamApplication.imageLoader.displayImage(mInfo.Summary, big_img,
				Utils.optionAd);

		ziliao_btn = (TextView) findViewById(R.id.ziliao_btn);
		ziliao_btn.setOnClickListener(this);

		listview = (MyListView) findViewById(R.id.listview);

		mAdapter = new ZiLiaoAdapter();
		listview.setAdapter(mAdapter);

		// The share card's views mirror mInfo; shareToWx renders the whole layout into a bitmap.
		share_layout = (RelativeLayout) findViewById(R.id.share_layout);
		share_read_num = (TextView) findViewById(R.id.share_read_num);
		share_title = (TextView) findViewById(R.id.share_title);
		share_img = (ImageView) findViewById(R.id.share_img);
		qr_code = (ImageView) findViewById(R.id.qr_code);

		share_read_num.setText("阅读数：" + mInfo.ViewCount);
		share_title.setText(mInfo.LongTitle + "");
		ExamApplication.imageLoader.displayImage(mInfo.Summary, share_img,
				Utils.optionAd);
		
		
		// Loads the QR image for the current item; refresh calls this again after each item
		// switch.
		initQr();
		
		scroll_view.smoothScrollTo(0, 0);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.name:
			// ExpireMonth is whatever GetActiveCode last stored, or 6 before the first success.
			new ZiLiaoGuiZeDialog(this,ExpireMonth).show();
			break;
		case R.id.copy:
			ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			// ActiveCode is set by GetActiveCode before SUCCESS, and copy only gets this listener
			// in that handler, so a tap copies the loaded code.
			cm.setText(ActiveCode);
			ToastUtils.showToast(this, "复制成功", 1000);
			break;
		case R.id.jihuo:
			// Activation is offered only for statuses 0, 2 and 4; in status 1, jihuo is hidden and
			// a tap would do nothing.
			if (ActiveCodeStatus == 0 || ActiveCodeStatus == 2
					|| ActiveCodeStatus == 4) {
				new JiHuoBuoZhouDialog(this,new JiHuoBuoZhouDialog.Listener() {
					@Override
					public void jihuo() {
						MiniProgram();
					}
				}).show();
			}
			break;
		case R.id.ziliao_btn:
			if (ActiveCodeStatus == 0 || ActiveCodeStatus == 2
					|| ActiveCodeStatus == 4) {
				// Offers activation through the mini program or through sharing, and passes
				// CanShare along to the dialog.
				new JiHuoBuZhou2Dialog(this,ExpireMonth,new JiHuoBuZhou2Dialog.Listener() {
					@Override
					public void jihuo() {
						MiniProgram();
					}
					@Override
					public void fenxiang() {
						//分享
						LastTime=System.currentTimeMillis();
						shareToWx();
									}
				},CanShare).show();
			} else if (ActiveCodeStatus == 1) {
				// Status 1 opens the PDF viewer directly; setting flag to 1 makes onEventMain
				// ignore type 2 events until onResume resets it.
				Intent intent = new Intent(this, ZiLiaoPdfActivity.class);
				intent.putExtra("info", mInfo);
				intent.putExtra("ActiveCode", ActiveCode);
				intent.putExtra("ActiveCodeStatus", ActiveCodeStatus);
				startActivity(intent);
				flag=1;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reports the share and sets isGoToShare before the WeChat support check, so the next onResume
	 * evaluates LastTime whichever branch runs.
	 */
	private void shareToWx() {
		
		Utils.executeTask(new SaveActiveCodeReport());
		isGoToShare=true;
		IWXAPI iwxapi;
		iwxapi = WXAPIFactory.createWXAPI(ExamApplication.getInstance(),
				Keys.APP_ID);
		iwxapi.registerApp(Keys.APP_ID);
		// The client's reported API level must reach the constant shown; otherwise only a toast
		// appears and no image is sent.
		boolean isPaySupported = iwxapi.getWXAppSupportAPI() >= 570425345;
		if (!isPaySupported) {
			MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
		} else {
			// The card is rendered at its current measured size, scaled to that same size, and
			// handed to ShareUtils with 0 as the first argument.
			Bitmap mShareBitmap = createBitmap3(share_layout,
					share_layout.getMeasuredWidth(),
					share_layout.getMeasuredHeight());
			Bitmap thumbBmp = Utils.scaleBitmap(mShareBitmap,
					share_layout.getMeasuredWidth(),
					share_layout.getMeasuredHeight());
			ShareUtils.shareImageToWx(0, thumbBmp);
		}
	}

	/**
	 * Forces an exact measure and a layout at the origin so the view can be drawn wherever it sits
	 * on screen, then paints it into an ARGB_8888 bitmap. The width and height must be positive,
	 * because Bitmap.createBitmap rejects a zero size.
	 */
	public Bitmap createBitmap3(View v, int width, int height) {
		int measuredWidth = View.MeasureSpec.makeMeasureSpec(width,
				View.MeasureSpec.EXACTLY);
		int measuredHeight = View.MeasureSpec.makeMeasureSpec(height,
				View.MeasureSpec.EXACTLY);

		v.measure(measuredWidth, measuredHeight);

		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(bmp);

		// Filling with white first makes transparent regions of the card come out white in the
		// shared image.
		c.drawColor(Color.WHITE);

		v.draw(c);

		return bmp;
	}

	/**
	 * Message codes shared by mCodeHandler and mHandler; mHandler also uses the raw values 3 and
	 * 4, which equal SUCCESS2 and FAILED2, for paged loads.
	 */
	private static final int SUCCESS = 1;
	private static final int FAILED = 2;
	private static final int SUCCESS2 = 3;
	private static final int FAILED2 = 4;
	/**
	 * Created on the main thread, so GetActiveCode's messages update views there. Only SUCCESS is
	 * handled, so FAILED leaves the panel as it was and name stays disabled.
	 */
	private Handler mCodeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				name.setEnabled(true);
				code.setText(ActiveCode);
				if (ActiveCodeStatus == 1) {// 已激活，有效期
					code.setTextColor(Color.parseColor("#333333"));
					wait_state.setVisibility(View.GONE);
					copy.setVisibility(View.GONE);
					jihuo.setVisibility(View.GONE);

					date.setVisibility(View.VISIBLE);
					String t="";
					// Parses EndTime in the yyyy-MM-dd'T'HH:mm:ss form and shows it as a
					// yyyy年MM月dd日 date; if parsing fails, date keeps its previous text and t stays
					// empty.
					if (TextUtils.isEmpty(EndTime)) {
						date.setText("");
					} else {
						SimpleDateFormat simdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
						try {
							Date s  = 	simdf.parse(EndTime);
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
							t = sdf.format(s);
							date.setText("有效期：" + t);
						} catch (ParseException e) {
							e.printStackTrace();
						} 
					}

					info.setText("价格：¥" + dft.format(mInfo.Price));
					info1.setVisibility(View.GONE);
					run_time.setVisibility(View.GONE);
					// Cancels the Timer in the activated state, where the countdown row is hidden.
					if (timter != null) {
						timter.cancel();
					}
					info2.setText("已激活激活码，免费畅看");

					
					// Stores EndTime per subjectParentId so the success dialog appears once per
					// new expiry value; later resumes with the same EndTime skip it.
					String a = MySharedPreferences.getMySharedPreferences(ZiLiaoDetaileActivity.this).getValue(ExamApplication.subjectParentId+"jihuo_flag", "");
					if (!EndTime.equals(a)) {
						MySharedPreferences.getMySharedPreferences(ZiLiaoDetaileActivity.this).setValue(ExamApplication.subjectParentId+"jihuo_flag", EndTime);
						new ZiLiaoJiHuoSucDialog(ZiLiaoDetaileActivity.this, t).show();
					}
					
				} else if (ActiveCodeStatus == 0) {// 待激活
					code.setTextColor(Color.parseColor("#999999"));
					wait_state.setVisibility(View.VISIBLE);
					wait_state.setText("待激活");
					copy.setVisibility(View.VISIBLE);
					copy.setOnClickListener(ZiLiaoDetaileActivity.this);
					jihuo.setVisibility(View.VISIBLE);
					jihuo.setText("立即激活");

					date.setVisibility(View.GONE);

					info.setText("今日限时免费");
					info1.setVisibility(View.VISIBLE);
					run_time.setVisibility(View.VISIBLE);
					// countDownTime() replaces any running countdown task, so the SUCCESS message
					// sent after each onResume does not stack ticks.
					countDownTime();
					info2.setText("后恢复原价¥" + dft.format(mInfo.Price) + "）");

				} else if (ActiveCodeStatus == 2) {// 过期
					code.setTextColor(Color.parseColor("#999999"));
					wait_state.setVisibility(View.VISIBLE);
					wait_state.setText("已过期");
					copy.setVisibility(View.VISIBLE);
					copy.setOnClickListener(ZiLiaoDetaileActivity.this);
					jihuo.setVisibility(View.VISIBLE);
					jihuo.setText("重新激活");

					date.setVisibility(View.GONE);

					info.setText("今日限时免费");
					info1.setVisibility(View.VISIBLE);
					run_time.setVisibility(View.VISIBLE);
					countDownTime();
					info2.setText("后恢复原价¥" + dft.format(mInfo.Price) + "）");
				} else if (ActiveCodeStatus == 4) {// 过期
					code.setTextColor(Color.parseColor("#999999"));
					wait_state.setVisibility(View.VISIBLE);
					wait_state.setText("已过期");
					copy.setVisibility(View.VISIBLE);
					copy.setOnClickListener(ZiLiaoDetaileActivity.this);
					jihuo.setVisibility(View.VISIBLE);
					jihuo.setText("重新激活");

					date.setVisibility(View.GONE);

					info.setText("今日限时免费");
					info1.setVisibility(View.VISIBLE);
					run_time.setVisibility(View.VISIBLE);
					countDownTime();
					info2.setText("后恢复原价¥" + dft.format(mInfo.Price) + "）");
				}
				// The title-bar share button follows CanShare on every code refresh, and its
				// listener goes through the same LastTime path as the dialog.
				if (CanShare) {
					getbtn_right().setDrawLeft(R.attr.kuaixun_details_nav_btn_share);
					getbtn_right().setVisibility(View.VISIBLE);
					getbtn_right().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LastTime=System.currentTimeMillis();
							shareToWx();
						}
					});
				}else {
					getbtn_right().setVisibility(View.GONE);
				}
				break;
			}
		};
	};

	/**
	 * The TimerTask runs on the Timer's own thread, so it only fills hours, minutes and seconds
	 * and posts message 0; this handler writes them to run_time on the main thread.
	 */
	private Handler mTimerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				run_time.setText(hours + "时 " + minutes + "分 " + seconds + "秒");
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Clears every handler queue and cancels the Timer so that no pending message or tick
		// touches views after destruction.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mCodeHandler != null) {
			mCodeHandler.removeCallbacksAndMessages(null);
		}
		if (mTimerHandler != null) {
			mTimerHandler.removeCallbacksAndMessages(null);
		}
		if (timter != null) {
			timter.cancel();
		}
	}

	/**
	 * Type 2 is acted on only while flag is 0, that is, after onResume and before the PDF viewer
	 * is launched from here. Message 1 saves openid, template_id and scene before starting
	 * GetToken, because createJson reads them once the token arrives; message 2 shows the WeChat
	 * error dialog. Type 3 closes the page.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(ZiLiaoEventBusMsg event) {
		int type = event.getType();
		if (type == 2) {
			if (flag==0) {
				if (event.getMessgae() == 1) {
					openid=event.getOpenid();
					template_id=event.getTemplate_id();
					scene=event.getScene();
					Utils.executeTask(new GetToken());
					new ZiLiaoChaShouDialog(this, new ZiLiaoChaShouDialog.Listener() {
						@Override
						public void chashou() {
							isClickChashou=true;
							LaunchWx();
						}
					}).show();
				} else if (event.getMessgae() == 2) {
					new ZiLiaoWxErrorDialog(this).show();
				}
			}
		} else if (type == 3) {
			finish();
		}
	}

	private long countDownTime;
	/**
	 * Used only from countDownTime(), which runs on the main thread through mCodeHandler;
	 * SimpleDateFormat keeps mutable parse state.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Counts down to the next local midnight: formatting and reparsing today's date drops the time
	 * of day, so end is that midnight plus 24 hours. For example, at 15:30:00 countDownTime is
	 * 30,600,000 ms, which gives hh 8, hy 1,800,000, mm 30 and ss 0, shown as 08时 30分 00秒.
	 */
	private void countDownTime() {
		Date date = new Date();
		long time = date.getTime();
		String strtime = sdf.format(date);
		Date start = null;
		try {
			start = sdf.parse(strtime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long end = start.getTime() + 24 * 60 * 60 * 1000;
		countDownTime = end - time;
		if (countDownTask != null) {
			countDownTask.cancel();
		}
		countDownTask = new TimerTask() {
			@Override
			public void run() {
				// Each tick formats the time and then subtracts 1000; when the value reaches zero
				// it wraps to a full day, and the next tick shows 24 hours.
				if (countDownTime > 0) {

					// Hours come from the whole milliseconds; the remainder within the hour gives
					// minutes, and the remainder within the minute gives seconds, each padded to
					// two digits.
					int hh = (int) (countDownTime / 1000 / 60 / 60);
					if (hh < 10) {
						hours = "0" + hh;
					} else {
						hours = "" + hh;
					}
					int hy = (int) (countDownTime % (1000 * 60 * 60));
					int mm = hy / 60 / 1000;
					if (mm < 10) {
						minutes = "0" + mm;
					} else {
						minutes = "" + mm;
					}
					int my = (hy % (60 * 1000));
					int ss = my / 1000;
					if (ss < 10) {
						seconds = "0" + ss;
					} else {
						seconds = "" + ss;
					}

					countDownTime -= 1000;
					mTimerHandler.sendEmptyMessage(0);
				} else {
					countDownTime = 24 * 60 * 60 * 1000;
				}

			}
		};
		// Starts at once and repeats every second.
		timter.schedule(countDownTask, 0, 1000);
	}

	/**
	 * Backs listview with mLists2, so callers must rebuild that list and then call
	 * notifyDataSetChanged.
	 */
	class ZiLiaoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mLists2.size();
		}

		@Override
		public Object getItem(int position) {
			return mLists2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row and caches its views in a ViewHolder tag only when no recycled view
			// is supplied.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_ziliao_content_list, null);
				holder.layout = (RelativeLayout) convertView
						.findViewById(R.id.layout);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.lable = (TextView) convertView.findViewById(R.id.lable);
				holder.read_num = (TextView) convertView
						.findViewById(R.id.read_num);

				holder.dolt = convertView.findViewById(R.id.dolt);
				holder.label_left = (ImageView) convertView
						.findViewById(R.id.label_left);
				holder.label_right = (ImageView) convertView
						.findViewById(R.id.label_right);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every branch below sets each widget it touches, because recycled rows keep the
			// previous row's state.
			final ZiliaoListContentInfo info = mLists2.get(position);
			if (TextUtils.isEmpty(info.ShortTitle)) {
				holder.title.setText("");
			} else {
				holder.title.setText(info.ShortTitle);
			}

			if (TextUtils.isEmpty(info.Tag)) {
				holder.lable.setText("");
				holder.lable.setVisibility(View.GONE);
			} else {
				holder.lable.setText(info.Tag);
				holder.lable.setVisibility(View.VISIBLE);
			}
			holder.read_num.setText(info.ViewCount + "");
			// Tapping a row makes it the current item and re-renders this page in place instead of
			// starting a new activity.
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mInfo = info;
					refresh();
				}
			});

			// LevelType 1 and 2 show a static left badge and hide the dot; 4 and 8 show the dot
			// with an animated right badge; any other value shows only the dot.
			if (info.LevelType == 1) {
				holder.dolt.setVisibility(View.GONE);
				holder.label_left.setVisibility(View.VISIBLE);
				holder.label_right.setVisibility(View.GONE);
				holder.label_left.setImageResource(R.drawable.ziliao_zhiding_icon);
			} else if (info.LevelType == 2) {
				holder.dolt.setVisibility(View.GONE);
				holder.label_left.setVisibility(View.VISIBLE);
				holder.label_right.setVisibility(View.GONE);
				holder.label_left.setImageResource(R.drawable.ziliao_tuijian_icon);
			} else if (info.LevelType == 4) {
				holder.dolt.setVisibility(View.VISIBLE);
				holder.label_left.setVisibility(View.GONE);
				holder.label_right.setVisibility(View.VISIBLE);
				holder.label_right.setImageResource(R.drawable.ziliao_hot_anim_list);
				// The resource is cast to AnimationDrawable and started on every bind.
				AnimationDrawable anim = (AnimationDrawable) holder.label_right.getDrawable();
				anim.start();
			} else if (info.LevelType == 8) {
				holder.dolt.setVisibility(View.VISIBLE);
				holder.label_left.setVisibility(View.GONE);
				holder.label_right.setVisibility(View.VISIBLE);
				holder.label_right.setImageResource(R.drawable.ziliao_new_anim_list);
				AnimationDrawable anim = (AnimationDrawable) holder.label_right.getDrawable();
				anim.start();
			} else {
				holder.dolt.setVisibility(View.VISIBLE);
				holder.label_left.setVisibility(View.GONE);
				holder.label_right.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			RelativeLayout layout;
			TextView title;
			TextView lable;
			TextView read_num;

			View dolt;
			ImageView label_left;
			ImageView label_right;
		}
	}

	/**
	 * 获取激活码文件状态
	 */
	class GetActiveCode implements Runnable {

		@Override
		public void run() {
			String url = getString(R.string.url_GetActiveCode, "1");
			try {
				HttpDownload download = new HttpDownload(url);
				String downloadContent = download.getContent();
				JSONObject jsonObject = new JSONObject(downloadContent);
				int MsgCode = jsonObject.optInt("MsgCode");
				if (MsgCode == 1) {
					UserPhone = jsonObject.optString("UserPhone");
					ActiveCode = jsonObject.optString("ActiveCode");
					ExpireMonth = jsonObject.optInt("ExpireMonth");
					BeginTime = jsonObject.optString("BeginTime");
					EndTime = jsonObject.optString("EndTime");
					ActiveCodeStatus = jsonObject.optInt("ActiveCodeStatus");
					// optBoolean yields false when the key is absent, which hides the share
					// button.
					CanShare=jsonObject.optBoolean("CanShare");

					mCodeHandler.sendEmptyMessage(SUCCESS);
				} else {
					mCodeHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				mCodeHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取目录下的所有资料
	 */
	class GetActiveCodeFileList implements Runnable {

		@Override
		public void run() {
			String url = getString(R.string.url_GetActiveCodeFileList,
					mInfo.SubjectId + "", "1", "10");
			try {
				HttpDownload download = new HttpDownload(url);
				String downloadContent = download.getContent();
				JSONObject jsonObject = new JSONObject(downloadContent);
				int MsgCode = jsonObject.optInt("MsgCode");
				if (MsgCode == 1) {
					JSONArray jsonArray = jsonObject.optJSONArray("Data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsb = jsonArray.getJSONObject(i);
						ZiliaoListContentInfo info = new ZiliaoListContentInfo();

						info.Id = jsb.optInt("Id");
						info.SubjectParentId = jsb.optInt("SubjectParentId");
						info.SubjectLevelId = jsb.optInt("SubjectLevelId");
						info.SubjectId = jsb.optInt("SubjectId");
						info.ShortTitle = jsb.optString("ShortTitle");
						info.LongTitle = jsb.optString("LongTitle");
						info.InitCount = jsb.optInt("InitCount");
						info.Price = jsb.optDouble("Price");
						info.Tag = jsb.optString("Tag");
						info.Summary = jsb.optString("Summary");
						info.FileContent = jsb.optString("FileContent");
						info.OrderNumber = jsb.optInt("OrderNumber");
						info.State = jsb.optBoolean("State");
						info.CreateTime = jsb.optString("CreateTime");
						info.UpdateTime = jsb.optString("UpdateTime");
						info.Operator = jsb.optString("Operator");
						info.RealViewCount = jsb.optInt("RealViewCount");
						info.ViewCount = jsb.optInt("ViewCount");
						info.ParentName = jsb.optString("ParentName");
						info.SubjectName = jsb.optString("SubjectName");
						info.GroupId = jsb.optInt("GroupId");
						info.LevelType = jsb.optInt("LevelType");
						mLists.add(info);
					}
					listLength = mLists.size();
					// More than one row sends SUCCESS; zero or one row sends FAILED, which hides
					// the list and shows bottom_view.
					if (mLists != null && mLists.size() > 1) {
						mHandler.sendEmptyMessage(SUCCESS);
					} else {
						mHandler.sendEmptyMessage(FAILED);
					}
				} else {
					mHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}
	}

	private Handler mHandler = new Handler() {
		// Runs on the main thread for both list fetches, so mLists2 and the adapter change only
		// here and in refresh.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:// 有更多
				page = 2;
				listview.setVisibility(View.VISIBLE);
				bottom_view.setVisibility(View.GONE);
				// Copies every fetched row and then removes the first row whose Id matches the
				// current item; breaking right after the removal stops the index loop from walking
				// past the shifted elements.
				mLists2.addAll(mLists);
				for (int i = 0; i < mLists2.size(); i++) {
					ZiliaoListContentInfo info = mLists2.get(i);
					if (info.Id == mInfo.Id) {
						mLists2.remove(i);
						break;
					}
				}
				mAdapter.notifyDataSetChanged();
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				break;
			case FAILED:// 没更多
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				listview.setVisibility(View.GONE);
				bottom_view.setVisibility(View.VISIBLE);
				break;
			// Rebuilds mLists2 from the whole accumulated mLists, not just the new page, so the
			// current item is left out exactly once.
			case 3:// 加载更多
				loadingMore = false;
				page += 1;
				mLists2.clear();
				mLists2.addAll(mLists);
				for (int i = 0; i < mLists2.size(); i++) {
					ZiliaoListContentInfo info = mLists2.get(i);
					if (info.Id == mInfo.Id) {
						mLists2.remove(i);
						break;
					}
				}
				mAdapter.notifyDataSetChanged();
				break;
			// Clears loadingMore so the next bottom reach can retry; page is left unchanged, so
			// the same page is requested again.
			case 4:
				loadingMore = false;
				break;
			}
		};
	};

	/**
	 * 加载下一页资料
	 */
	class GetActiveCodeFileList2 implements Runnable {

		@Override
		public void run() {
			// Requests the page number held in page; mHandler advances page only in case 3.
			String url = getString(R.string.url_GetActiveCodeFileList,
					mInfo.SubjectId + "", page + "", "10");
			try {
				HttpDownload download = new HttpDownload(url);
				String downloadContent = download.getContent();
				JSONObject jsonObject = new JSONObject(downloadContent);
				int MsgCode = jsonObject.optInt("MsgCode");
				if (MsgCode == 1) {
					JSONArray jsonArray = jsonObject.optJSONArray("Data");
					// listLength becomes the size of the new page, not the total, so a short page
					// stops further paging.
					listLength = jsonArray.length();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsb = jsonArray.getJSONObject(i);
						ZiliaoListContentInfo info = new ZiliaoListContentInfo();

						info.Id = jsb.optInt("Id");
						info.SubjectParentId = jsb.optInt("SubjectParentId");
						info.SubjectLevelId = jsb.optInt("SubjectLevelId");
						info.SubjectId = jsb.optInt("SubjectId");
						info.ShortTitle = jsb.optString("ShortTitle");
						info.LongTitle = jsb.optString("LongTitle");
						info.InitCount = jsb.optInt("InitCount");
						info.Price = jsb.optDouble("Price");
						info.Tag = jsb.optString("Tag");
						info.Summary = jsb.optString("Summary");
						info.FileContent = jsb.optString("FileContent");
						info.OrderNumber = jsb.optInt("OrderNumber");
						info.State = jsb.optBoolean("State");
						info.CreateTime = jsb.optString("CreateTime");
						info.UpdateTime = jsb.optString("UpdateTime");
						info.Operator = jsb.optString("Operator");
						info.RealViewCount = jsb.optInt("RealViewCount");
						info.ViewCount = jsb.optInt("ViewCount");
						info.ParentName = jsb.optString("ParentName");
						info.SubjectName = jsb.optString("SubjectName");
						info.GroupId = jsb.optInt("GroupId");
						info.LevelType = jsb.optInt("LevelType");
						mLists.add(info);
					}
					// mLists already holds earlier pages, so this check passes whenever any page
					// has loaded, and an empty new page still sends 3 and advances page.
					if (mLists != null && mLists.size() > 0) {
						mHandler.sendEmptyMessage(3);
					} else {
						mHandler.sendEmptyMessage(4);
					}
				} else {
					mHandler.sendEmptyMessage(4);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(4);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes the previous footer before inflating a new one, so the list never carries more than
	 * one footer.
	 */
	private void addFooterView(String str) {
		if (footerView != null) {
			listview.removeFooterView(footerView);
		}
		footerView = LayoutInflater.from(this).inflate(
				R.layout.ziliao_footer_view, null);
		TextView tv = (TextView) footerView.findViewById(R.id.tv);
		tv.setText(str);
		listview.addFooterView(footerView);
	}

	/**
	 * Applies a newly chosen mInfo: bumps its local and server view counts, posts the type-1 event
	 * again, reloads both images and the QR code, updates the price text for the current status,
	 * and rebuilds mLists2 so the old item reappears and the new one is hidden.
	 */
	private void refresh() {
		if (mInfo != null) {
			title.setText(mInfo.LongTitle + "");
			// mInfo is the same object held in mLists, so the bumped count also shows in that row
			// when it reappears in the list.
			mInfo.ViewCount = mInfo.ViewCount + 1;
			read_num.setText("阅读数：" + mInfo.ViewCount);
			Utils.executeTask(new UpdateActiveCodeFielViewCount());
			//刷新阅读量
			EventBus.getDefault().post(new ZiLiaoEventBusMsg(1, mInfo.Id, "", "", 0));
			
			ExamApplication.imageLoader.displayImage(mInfo.Summary, big_img,
					Utils.optionAd);

			share_read_num.setText("阅读数：" + mInfo.ViewCount);
			share_title.setText(mInfo.LongTitle + "");
			ExamApplication.imageLoader.displayImage(mInfo.Summary, share_img,
					Utils.optionAd);

			initQr();
			
			// Only the price-bearing line for the current status is updated; the rest of the code
			// panel does not depend on the item.
			if (ActiveCodeStatus == 1) {
				info.setText("价格：¥" + dft.format(mInfo.Price));
			} else if (ActiveCodeStatus == 0) {
				info2.setText("后恢复原价¥" + dft.format(mInfo.Price) + "）");
			} else if (ActiveCodeStatus == 2) {
				info2.setText("后恢复原价¥" + dft.format(mInfo.Price) + "）");
			} else if (ActiveCodeStatus == 4) {
				info2.setText("后恢复原价¥" + dft.format(mInfo.Price) + "）");
			}

			mLists2.clear();
			mLists2.addAll(mLists);
			for (int i = 0; i < mLists2.size(); i++) {
				ZiliaoListContentInfo info = mLists2.get(i);
				if (info.Id == mInfo.Id) {
					mLists2.remove(i);
					break;
				}
			}
			mAdapter.notifyDataSetChanged();
			
			// Scrolls back to the top so the newly chosen item's header is in view.
			scroll_view.smoothScrollTo(0, 0);
			
		}
	}

	/**
	 * 激活码文件查看数量增加
	 */
	class UpdateActiveCodeFielViewCount implements Runnable {

		@Override
		public void run() {
			String url = getString(R.string.url_UpdateActiveCodeFielViewCount,
					mInfo.Id + "");
			try {
				HttpDownload download = new HttpDownload(url);
				String downloadContent = download.getContent();
				JSONObject jsonObject = new JSONObject(downloadContent);
				int MsgCode = jsonObject.optInt("MsgCode");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class SaveActiveCodeReport implements Runnable {

		@Override
		public void run() {
			String url = getString(R.string.url_SaveActiveCodeReport, "1");
			try {
				HttpDownload download = new HttpDownload(url);
				String downloadContent = download.getContent();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a comma-separated scene string with a trailing comma and loads the matching image
	 * into qr_code. subjectParentId 432 uses the province id and 715 uses getShiYeDWAreID; any
	 * other value keeps both area fields at 0. For example, parent 432, level 2, subject 5,
	 * province 11 and item 30 give 1,432,2,5,11,0,1,30,.
	 */
	private void initQr() {
		String tableid="1";
		String parent = ExamApplication.subjectParentId+"";
		String subid = ExamApplication.getSubjectID()+"";
		String levelid = ExamApplication.getSubjectExamLevel()+"";
		String shiyedanwei="0";
		int UserAreaId=0;
		
		if (ExamApplication.subjectParentId==432) {
			UserAreaId=ExamApplication.getProvinceID();
			shiyedanwei="0";
		}else if (ExamApplication.subjectParentId==715) {
			UserAreaId=0;
			shiyedanwei=ExamApplication.getShiYeDWAreID();
		}
		
		String mdgongkai="1";
		String codeid=mInfo.Id+"";
		
		String id = tableid+","+parent + ","+levelid+","+subid+","+UserAreaId+","+shiyedanwei+","+mdgongkai+","+codeid+",";
		String QR = "https://qr.service.example/api/checkin/GetMinAppCodeImage?scene="+id+"&page=packageStudyPlan/pages/examDataDetail/examDataDetail"+"&packageId=1";

		ExamApplication.imageLoader.displayImage(QR, qr_code, Utils.optionAd);
		
	}

	private String title1="添加老师微信，激活激活码";
	private String template_id;
	private int scene;
	/**
	 * Set in shareToWx and consumed by the next onResume.
	 */
	private boolean isGoToShare=false;//是否去分享了
	/**
	 * Set to 1 after the PDF viewer is launched from this page; onResume resets it to 0, and
	 * onEventMain ignores type 2 events while it is 1.
	 */
	private int flag=0;
	/**
	 * Filled by GetToken and read by SubscribeRunnable; it stays empty if the token response lacks
	 * the key.
	 */
	private String access_token="";
	private String openid;
	@Override
	protected void onResume() {
		super.onResume();
		flag=0;
		if (isClickChashou) {
			isClickChashou=false;
			new ZiLiaoFuwuDialog(this).show();
		}
		if (isGoToShare) {
			isGoToShare=false;
			if (LastTime!=0&&System.currentTimeMillis()-LastTime>5000) {
				LastTime=0;
				Intent intent = new Intent(this, ZiLiaoPdfActivity.class);
				intent.putExtra("info", mInfo);
				intent.putExtra("ActiveCode", ActiveCode);
				intent.putExtra("ActiveCodeStatus", ActiveCodeStatus);
				startActivity(intent);
				flag=1;
			}else {
				ToastUtils.showToast(this, "分享失败、请重新分享", 1000);
			}
		}
		// Refetches the code state on every resume, so a change made while the page was hidden
		// shows up when the user returns.
		Utils.executeTask(new GetActiveCode());
	}
	
	/**
	 * Opens the WeChat launcher activity as a new task, after the same client API check that
	 * shareToWx uses.
	 */
	private void LaunchWx() {
		IWXAPI iwxapi;
		iwxapi = WXAPIFactory.createWXAPI(ExamApplication.getInstance(),
				Keys.APP_ID);
		iwxapi.registerApp(Keys.APP_ID);
		boolean isPaySupported = iwxapi.getWXAppSupportAPI() >= 570425345;
		if (!isPaySupported) {
			MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
		} else {
			Intent intent = new Intent();  
			ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");  
			intent.setAction(Intent.ACTION_MAIN);  
			intent.addCategory(Intent.CATEGORY_LAUNCHER);  
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			intent.setComponent(cmp);  
			startActivity(intent);
		}
	}
	
	
	
	class SubscribeRunnable implements Runnable {

		@Override
		public void run() {
			String url = getString(R.string.url_wx_subscribe,access_token);
			
			try {
				String jsonForScore = HttpUtil.postGetString(url, JsonString, "UTF-8");
				JSONObject jsonObject = new JSONObject(jsonForScore);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private String JsonString="";
	/**
	 * Message 1 comes from GetToken after the token is stored; message 2, sent when the token
	 * request fails, falls to default and does nothing.
	 */
	private Handler mWXHandler=new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					JsonString = createJson();
					Utils.executeTask(new SubscribeRunnable());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Builds the subscription body from the openid, template_id and scene saved in onEventMain,
	 * sending scene as a string and a single styled content field.
	 */
	private String createJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("touser", openid);
		json.put("template_id", template_id);
		json.put("url", " https://www.quiz-site.example/m/ach?s="+ExamApplication.subjectParentId+"&l="+ExamApplication.SubjectLevel);
		json.put("scene", scene+"");
		json.put("title", title1);
		
		JSONObject data = new JSONObject();
		JSONObject content = new JSONObject();
		content.put("value", "点击查看二维码");
		content.put("color", "#FC7B22");
		data.put("content", content);
		json.put("data", data);
		return json.toString();
	}
	
	class GetToken implements Runnable {

		@Override
		public void run() {
			String APP_ID = VersionConfig.getShareIds()[2];
			String WXSecret = VersionConfig.getShareIds()[3];

			String url = getString(R.string.url_wx_token,APP_ID,WXSecret);
			try {
				HttpDownload download = new HttpDownload(url);
				String downloadContent = download.getContent();
				JSONObject jsonObject = new JSONObject(downloadContent);
				access_token=jsonObject.optString("access_token");
				mWXHandler.sendEmptyMessage(1);
			
				
			} catch (Exception e) {
				mWXHandler.sendEmptyMessage(2);
				e.printStackTrace();
			}
		}
	}
	
	class GetActiveFile implements Runnable {
		@Override
		public void run() {
			String url = getString(R.string.url_GetActiveFile,mInfo.Id+"");
			try {
				HttpDownload download = new HttpDownload(url);
				String downloadContent = download.getContent();
				JSONObject jsonObject = new JSONObject(downloadContent);
				int MsgCode = jsonObject.optInt("MsgCode");
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 去小程序
	 */
	public void MiniProgram() {
		// Uses the same subjectParentId rule as initQr for UserAreaId and InstitutionAreaId.
		String shiyedanwei="0";
		int UserAreaId=0;
		
		if (ExamApplication.subjectParentId==432) {
			UserAreaId=ExamApplication.getProvinceID();
			shiyedanwei="0";
		}else if (ExamApplication.subjectParentId==715) {
			UserAreaId=0;
			shiyedanwei=ExamApplication.getShiYeDWAreID();
		}
		
		// Uses share-id entry 2 as the app id, just as GetToken does.
		String APP_ID = VersionConfig.getShareIds()[2];// 填应用AppId
		
		IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID);

		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
		String path="/pages/OfficialAccounts/OfficialAccounts?IsShare=1";
		path=path+"&from=99";
		path=path+"&ActiveCode="+ActiveCode;
		// The login token is added to the path only for non-tourist accounts.
		if (!ExamApplication.getAccountInfo().isTourist) {
			path=path+"&token="+ExamApplication.Token;
		}
		path=path+"&SubjectParentId="+ExamApplication.subjectParentId;
		path=path+"&SubjectLevel="+ExamApplication.getSubjectLevel();
		path=path+"&SubjectId="+ExamApplication.getSubjectID();
		path=path+"&SubjectParentName="+ExamApplication.subjectParentName;
		path=path+"&SubjectName="+ExamApplication.getExamSubjectName();
		path=path+"&UserAreaId="+UserAreaId;
		path=path+"&InstitutionAreaId="+shiyedanwei;

		// 日志中不输出登录凭证
		LogUtil.print("FindNewFragment ", path.replace("&token="+ExamApplication.Token, ""));
		req.path = path; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		// Hands the request to the WeChat client; the return value of sendReq is not checked.
		api.sendReq(req);
	}
	
	
}
