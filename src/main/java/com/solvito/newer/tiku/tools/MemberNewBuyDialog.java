/*
 * Shows a bottom-sheet dialog where the user picks a VIP level (1, 2, 4 or 8) and one of its price
 * options, sees what is left to pay after the balance, a coupon and any upgrade credit, and places
 * the order. The constructor takes the price lists and preselects the recommended option of each
 * level. initView builds one VipPriceFragment page per price entry, starts the countdown timers
 * and fetches the user's coupon on a worker. Tab taps, page swipes, price picks, the coupon and
 * balance ticks, and the end of the coupon countdown all lead to setPricePanel, which redraws the
 * buy button and leaves Deduct and isUseYHQ set for the order. The buy button dismisses the
 * dialog, and createForm posts the chosen level, price type, Deduct and coupon id, then opens the
 * payment-choice screen or the result screen; timers post to Handlers so view changes run on the
 * handler thread, and onDestroyView stops them all.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.test_fragment.VipPriceFragment;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import android.graphics.Color;
import android.text.TextUtils;
import com.solvito.newer.tiku.bean.VipPri;
import com.solvito.newer.tiku.dialog.VipUpgradeDialog;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.content.Intent;
import android.widget.Toast;
import com.solvito.newer.tiku.test_activity.SecurePayChoice4Activity;
import com.solvito.newer.tiku.test_activity.SecurePayResultActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.view.MyToast;
import java.util.HashMap;
import java.util.TimerTask;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so onClick dispatches by view id for every tappable view that
 * initView registers: the four tabs, the upgrade row, the coupon row, the balance tick and label,
 * and the buy button.
 */
public class MemberNewBuyDialog extends DialogFragment implements
		View.OnClickListener {

	/**
	 * Root view inflated in onCreateView; initView looks up every child view from it, so the view
	 * fields below are only valid between onCreateView and onDestroyView.
	 */
	private View mMainView;
	private Dialog dialog;
	/**
	 * Activity countdown row for level 8; setPricePanel shows it only while isActivityS holds and
	 * countdown4 is still positive, and NewTimerHandler4 hides it when the countdown runs out.
	 */
	private LinearLayout vip_lijian_layout4;
	/**
	 * Receives the activity countdown text from refreshVipTime4 on every 10 ms tick of mTimer4.
	 */
	private TextView vip_lijian_tv4;
	/**
	 * Limit-offer line; refreshVipTime rewrites it each second while ExamApplication reports a
	 * positive limit countdown, and NewTimerHandler hides it once that countdown reaches 0.
	 */
	private TextView vip_lijian_tv_bottom;
	/**
	 * Tabs for levels 1, 2, 4 and 8 in that order; setNavLayout makes a tab visible only when its
	 * level appears in mVipNewInfoLists and never hides one.
	 */
	private RelativeLayout member1, member2, member3, member4;
	/**
	 * Upgrade row, made VISIBLE only in upgrade mode (the user holds a lower level with days left
	 * and may upgrade); views left INVISIBLE receive no taps, so the onClick branch for it only
	 * runs in that mode.
	 */
	private LinearLayout upgrade_layout;
	private TextView upgrade_tv;
	/**
	 * Balance row, shown by setPricePanel only when elseMoney is above 0.
	 */
	private RelativeLayout yuanbao_layout;
	/**
	 * Coupon row; setPricePanel shows it only when a loaded coupon passes the level and price
	 * checks for the current tab, and tapping it flips isYhqDuiHaoSelect.
	 */
	private LinearLayout yhq_layout;
	/**
	 * Tick images switched between member_new_vip_choice_s and member_new_vip_choice_n to mirror
	 * isYhqDuiHaoSelect and isCheckYuanBao.
	 */
	private ImageView yhq_duihao, yuanbao_duihao;
	/**
	 * buy_text is both the order button and the place where the remaining amount is shown;
	 * jian_jiangjin shows the balance taken off as "-N".
	 */
	private TextView buy_text, yuanbao, jian_jiangjin, yhq_info, yhq_time;
	/**
	 * Holds a VIP level value (1, 2, 4 or 8), not a pager index; pages are found from it by
	 * looking up VipLevel or getLevelId, and createForm sends it as VipLevel.
	 */
	private int currentPosition = 1;
	/**
	 * Pages for MyPagerAdapter, rebuilt on every initView call so a new view never reuses
	 * fragments from an earlier one.
	 */
	private ArrayList<Fragment> list = null;
	private ViewPager mViewPager;
	private MyPagerAdapter mMyPagerAdapter;
	/**
	 * Text badges for the tabs; levels 1, 2 and 4 show them when their config entry is
	 * recommended, level 8 shows the price entry's Tag instead.
	 */
	private TextView nav_title_logo1, nav_title_logo2, nav_title_logo3, nav_title_logo4;// 小红点
	private ImageView nav_title_logo1_im, nav_title_logo2_im, nav_title_logo3_im, nav_title_logo4_im;// gif图标
	/**
	 * Fragments are created in mPriceInfoList order, not by level; fragment4 exists only when
	 * there are four entries, which is also the only case that starts mTimer4.
	 */
	private VipPriceFragment fragment1, fragment2, fragment3, fragment4;
	// 存储推荐套餐价格的下标
	private int current1_price_p = 0;
	/**
	 * The slots follow the levels, not the names: current1 for level 1, current2 for level 2,
	 * current3 for level 4 and current4 for level 8; each is an index into that level's Prices.
	 */
	private int current2_price_p = 0;
	private int current3_price_p = 0;
	private int current4_price_p = 0;

	/**
	 * Replaced by the constructor's list; only the no-argument constructor leaves this empty
	 * default in place.
	 */
	private List<VipPriceInfo> mPriceInfoList = new ArrayList<VipPriceInfo>();
	/**
	 * Level config from ExamApplication; onPageSelected and setViewPager map page i to getLevelId
	 * of entry i, so its order must match the order of mPriceInfoList.
	 */
	private List<VipNewInfo> mVipNewInfoLists;
	/**
	 * Starts true, so a qualifying coupon is applied by default until the user taps the coupon
	 * row.
	 */
	private boolean isYhqDuiHaoSelect = true;
	/**
	 * Cleared at the top of every setPricePanel call and set true only where a shown coupon is
	 * also ticked; createForm sends the coupon record id only when it is true, and 0 otherwise.
	 */
	private boolean isUseYHQ = false;
	/**
	 * Starts true, so the balance is used by default; the tick and the balance label both toggle
	 * it.
	 */
	private boolean isCheckYuanBao = true;
	/**
	 * Passed through unchanged to the order request as OrderSource.
	 */
	private int source = 0;
	/**
	 * Balance amount to spend on the order; each setPricePanel branch sets it, and createForm
	 * posts whatever value the last redraw left.
	 */
	private double Deduct = 0;
	/**
	 * Balance shown on the balance row; the constructor clamps negatives to 0, so the row is
	 * hidden rather than showing a negative amount.
	 */
	public double elseMoney = 0;
	// 是否有活动
	private boolean isActivityS = false;

	/**
	 * Progress dialog shown while createForm waits for the server; it is tied to mContext, so it
	 * still works after this dialog is dismissed.
	 */
	private MyDialog mMyDialog;
	/**
	 * Order fields filled on createForm's worker thread and read in the UI runnable it posts,
	 * which passes them as extras to the result screen.
	 */
	protected String duration;
	protected String time;
	protected String ordername;
	protected double zhifumoney;
	/**
	 * Set by the constructor and replaced with getActivity() in onCreateView, so after the host is
	 * re-created it points to the new activity; createForm uses it after this dialog is already
	 * dismissed.
	 */
	private Activity mContext;
	/**
	 * Called only on createForm's zero-payment path, after the result screen is started.
	 */
	Listener mListener;

	/**
	 * Serves the pages from list by position; as a FragmentPagerAdapter on the child fragment
	 * manager, the pages belong to this dialog rather than to the host.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position comes from the ViewPager and is always below getCount, so it stays inside
			// list.
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	/**
	 * Activity countdown in milliseconds; refreshVipTime4 lowers it by 10 per tick of mTimer4.
	 */
	private long countdown4 = 0;
	/**
	 * Only the value 3 is ever tested, in the constructor, where it forces the third price option.
	 */
	private int mIsFromYhq = 0;

	/**
	 * Leaves mPriceInfoList at its empty default, mVipNewInfoLists and mContext null, and every
	 * flag at its field default.
	 */
	public MemberNewBuyDialog() {
	}

	/**
	 * The prices and the listener cannot go into the arguments, so the dialog is retained: when the
	 * host is re-created for a rotation, the system gets this instance back with its prices and
	 * choices rather than one built by the empty constructor, and onCreateView takes the new
	 * activity.
	 */
	public MemberNewBuyDialog(Activity ctx, int position, int mIsFromYhq,
			int source, double elseMoney, List<VipPriceInfo> list,
			Listener listener) {
		super();
		// Keeps this instance across host re-creation, so the prices, the selections and the
		// listener set below survive a rotation.
		setRetainInstance(true);
		mContext = ctx;
		mListener = listener;
		this.elseMoney = elseMoney;
		this.mIsFromYhq = mIsFromYhq;
		this.source = source;
		// 剩余积分不能为负数
		if (this.elseMoney < 0) {
			this.elseMoney = 0;
		}
		// The 1000L factor turns seconds into long milliseconds; for example 90 becomes 90000,
		// which refreshVipTime4 brings to 0 after 9000 ticks of 10 ms.
		this.countdown4 = ExamApplication.member_countDown * 1000L;
		this.currentPosition = position;
		// Level list used to map pager pages to levels in onPageSelected, setViewPager and
		// setNavLayout.
		mVipNewInfoLists = ExamApplication.VipPrivilege.getVipSubjectConfig()
				.getConfigs();
		this.mPriceInfoList = list;
		// For each level the inner loop keeps the index of the last price with IsRecommend set,
		// since it never breaks; with flags false, true, true the index is 2, and with no flag it
		// stays 0, the first option.
		for (int m = 0; m < mPriceInfoList.size(); m++) {
			if (mPriceInfoList.get(m).VipLevel == 1) {
				for (int i = 0; i < mPriceInfoList.get(m).Prices.size(); i++) {
					if (mPriceInfoList.get(m).Prices.get(i).IsRecommend) {
						current1_price_p = i;
					}
				}
			}
			if (mPriceInfoList.get(m).VipLevel == 2) {
				for (int i = 0; i < mPriceInfoList.get(m).Prices.size(); i++) {
					if (mPriceInfoList.get(m).Prices.get(i).IsRecommend) {
						current2_price_p = i;
					}
				}
			}
			// Level 4 writes into current3_price_p, the third slot.
			if (mPriceInfoList.get(m).VipLevel == 4) {
				for (int i = 0; i < mPriceInfoList.get(m).Prices.size(); i++) {
					if (mPriceInfoList.get(m).Prices.get(i).IsRecommend) {
						current3_price_p = i;
					}
				}
			}
			// Level 8 writes into current4_price_p, the fourth slot.
			if (mPriceInfoList.get(m).VipLevel == 8) {
				for (int i = 0; i < mPriceInfoList.get(m).Prices.size(); i++) {
					if (mPriceInfoList.get(m).Prices.get(i).IsRecommend) {
						current4_price_p = i;
					}
				}
				// Only the level-8 entry decides isActivityS; entries for other levels never touch
				// it.
				isActivityS = mPriceInfoList.get(m).IsShowActive;
			}
		}
		// Forces the starting level to option index 2, the only option on which setPricePanel
		// offers a coupon of any type other than 1; level 8 keeps its recommended option while the
		// activity is on.
		if (mIsFromYhq == 3) {
			if (this.currentPosition == 1) {
				current1_price_p = 2;
			} else if (this.currentPosition == 2) {
				current2_price_p = 2;
			} else if (this.currentPosition == 4) {
				current3_price_p = 2;
			} else if (this.currentPosition == 8
					&& !isActivityS) {
				current4_price_p = 2;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate, before the dialog is built, so the upgrade_dialog theme applies to its
		// window.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.upgrade_dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Taken fresh on every view creation, so a retained instance uses the current host
		// activity rather than the one passed to the constructor.
		mContext = getActivity();
		mMainView = inflater.inflate(R.layout.dialog_member_new_buy, container,
				false);
		// The dialog's content view is only set after onCreateView returns, so asking for no title
		// here is still in time.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getDialog().getWindow();
		// Full width and content height, pinned to the bottom of the screen, so the dialog opens
		// as a bottom sheet with the AnimBottom animation.
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		getDialog().getWindow().setGravity(Gravity.BOTTOM);
		// 设置弹窗弹出位置和动画效果
		WindowManager.LayoutParams wl = getDialog().getWindow().getAttributes();
		wl.gravity = Gravity.FILL_HORIZONTAL | Gravity.BOTTOM;
		getDialog().getWindow().setWindowAnimations(R.style.AnimBottom);
		// A tap outside the sheet cancels it.
		getDialog().setCanceledOnTouchOutside(true);
		// All views, pages, timers and the coupon request are set up before the view is handed
		// back.
		initView(mMainView);
		return mMainView;
	}

	@Override
	public void onDestroyView() {
		// The window closed here for a rotation must not remove the retained dialog as it comes back.
		if (getDialog() != null) {
			getDialog().setDismissMessage(null);
		}
		// Timers are cancelled first, then removeMessages drops ticks already queued, so no
		// handler touches views of a layout that is going away.
		if (mTimer4 != null) {
			mTimer4.cancel();
		}
		NewTimerHandler4.removeMessages(0);
		// mTimer is set to null because initView creates it only when null; mTimer4 and mYHQTimer5
		// need no reset because they are always replaced with new timers where they are started.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		NewTimerHandler.removeMessages(0);
		if (mYHQTimer5 != null) {
			mYHQTimer5.cancel();
		}
		NewYHQTimerHandler5.removeMessages(0);
		super.onDestroyView();
	}

	private Timer mTimer;

	/**
	 * A Handler created with no looper argument runs on the thread that builds this dialog;
	 * mTimer's task only posts here, so the view changes happen on that thread.
	 */
	Handler NewTimerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				// The countdown is read from ExamApplication on each tick; nothing in this class
				// lowers it, so the line disappears only when that shared value reaches 0.
				if (ExamApplication.VipPrivilege.getLimitCountDown() > 0) {
					refreshVipTime();
				} else {
					// Cancelling stops further ticks; a tick already queued runs this branch once
					// more, which repeats the cancel and the hide.
					mTimer.cancel();
					vip_lijian_tv_bottom.setVisibility(View.GONE);
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Receives the 10 ms ticks of mTimer4 and runs on the same thread as the other handlers.
	 */
	Handler NewTimerHandler4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {

				if (countdown4 > 0) {
					refreshVipTime4();
				} else {
					// Reached only when mTimer4 exists, which initView creates only in its
					// four-entry branch, so fragment4 used below is set.
					mTimer4.cancel();
					vip_lijian_layout4.setVisibility(View.GONE);
					// Clearing the flag lets the level-8 tab offer coupons again and keeps
					// setPricePanel from showing the activity row.
					isActivityS = false;
					// Swaps the Tag text for the animated icon, the same look initView gives when
					// there is no Tag; the cast assumes that icon holds an AnimationDrawable.
					nav_title_logo4.setVisibility(View.GONE);
					nav_title_logo4_im.setVisibility(View.VISIBLE);
					AnimationDrawable d = (AnimationDrawable) nav_title_logo4_im
							.getDrawable();
					d.start();
					// 刷新数据
					fragment4.refeshUI();
				}

				break;
			}
			default:
				break;
			}
		}
	};

	private Timer mTimer4;

	/**
	 * Receives GetUserVipCoupon's result; both messages end in setCurrentPosition, so the panel is
	 * drawn for the current level once the coupon request finishes in any way.
	 */
	private Handler mGetUserVipCouponHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Message 1 arrives after the worker has filled the coupon fields and set
				// isHasVipCoupon, so the redraw can show the coupon row.
				setCurrentPosition(currentPosition);
				break;
			case 2:
				// Message 2 means no coupon, a response code other than 1, or an exception;
				// clearing the flag before the redraw hides the coupon row.
				isHasVipCoupon = false;
				setCurrentPosition(currentPosition);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Set true on the worker thread before message 1 is posted, and false by message 2 or when the
	 * coupon countdown runs out.
	 */
	private boolean isHasVipCoupon = false;

	/**
	 * 优惠券倒计时
	 */
	Handler NewYHQTimerHandler5 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				// ExpireCountdownSecond drops by one per tick; a value of 2 shows 2, 1 and 0 on
				// three ticks and the fourth tick ends the coupon.
				if (ExpireCountdownSecond >= 0) {
					yhq_time.setText(Utils
							.getCountDown2(ExpireCountdownSecond));
					ExpireCountdownSecond = ExpireCountdownSecond - 1;
				} else {
					// Dropping the coupon and redrawing hides the row and leaves isUseYHQ false;
					// no new timer starts, because setPricePanel only creates mYHQTimer5 where it
					// shows the coupon.
					mYHQTimer5.cancel();
					isHasVipCoupon = false;
					setPricePanel(currentPosition);
				}
				break;
			}
			default:
				break;
			}
		}
	};
	/**
	 * Replaced each time setPricePanel shows the coupon row; the old timer is cancelled first so
	 * only one feeds the handler.
	 */
	private Timer mYHQTimer5;
	/**
	 * Tab labels; setNav gives the current level's label #333333 and the others #BBBBBB.
	 */
	private TextView nav_title1, nav_title2, nav_title3, nav_title4;
	/**
	 * Filled by GetUserVipCoupon with optInt, which gives 0 for a missing key; a missing
	 * CouponVipLevel is 0 and so passes the level check on every tab.
	 */
	private int VipCouponUserRecordId, UserId, CouponVipLevel, CouponType,
			CouponPrice, MinPayPrice, ExpireCountdownSecond, UserVipExpireDays;
	/**
	 * Underlines; setNav shows only the one under the current tab.
	 */
	private View line1, line2, line3, line4;
	private String ExpireBeginTimeTitle, ExpireEndTimeTitle, CouponTitle,
			GetTime, CouponTypeName;

	/**
	 * Callback from the host; success() fires only when the created order needs no payment.
	 */
	public interface Listener {
		public void success();
	}

    private void initView(View view) {
        // Progress dialog for createForm, created anew with each view.
        mMyDialog = new MyDialog(mContext, R.style.dialog, true);
        this.vip_lijian_tv_bottom = (TextView) view.findViewById(R.id.vip_lijian_tv_bottom);
        // The limit-offer line and its one-second timer are used only for users not flagged
        // IsOldPeople while the limit countdown is positive; the null check keeps a second timer
        // from starting over a running one.
        if (!ExamApplication.IsOldPeople && ExamApplication.VipPrivilege.getLimitCountDown() > 0) {
            if (mTimer == null) {
                mTimer = createNewTimer();
            }
            this.vip_lijian_tv_bottom.setVisibility(View.VISIBLE);
        } else {
            this.vip_lijian_tv_bottom.setVisibility(View.GONE);
        }
        vip_lijian_layout4 = (LinearLayout) view.findViewById(R.id.vip_lijian_layout4);
        vip_lijian_tv4 = (TextView) view.findViewById(R.id.vip_lijian_tv4);
        member1 = (RelativeLayout) view.findViewById(R.id.member1);
        member2 = (RelativeLayout) view.findViewById(R.id.member2);
        member3 = (RelativeLayout) view.findViewById(R.id.member3);
        member4 = (RelativeLayout) view.findViewById(R.id.member4);

        // Tab taps go to onClick, which sets currentPosition to 1, 2, 4 or 8 for member1 to
        // member4.
        member1.setOnClickListener(this);
        member2.setOnClickListener(this);
        member3.setOnClickListener(this);
        member4.setOnClickListener(this);

        nav_title1 = (TextView) view.findViewById(R.id.nav_title1);
        nav_title2 = (TextView) view.findViewById(R.id.nav_title2);
        nav_title3 = (TextView) view.findViewById(R.id.nav_title3);
        nav_title4 = (TextView) view.findViewById(R.id.nav_title4);

        nav_title_logo1 = (TextView) view.findViewById(R.id.nav_title_logo1);
        nav_title_logo2 = (TextView) view.findViewById(R.id.nav_title_logo2);
        nav_title_logo3 = (TextView) view.findViewById(R.id.nav_title_logo3);
        nav_title_logo4 = (TextView) view.findViewById(R.id.nav_title_logo4);

        line1 = view.findViewById(R.id.line1);
        line2 = view.findViewById(R.id.line2);
        line3 = view.findViewById(R.id.line3);
        line4 = view.findViewById(R.id.line4);

        nav_title_logo1_im = (ImageView) view.findViewById(R.id.nav_title_logo1_im);
        nav_title_logo2_im = (ImageView) view.findViewById(R.id.nav_title_logo2_im);
        nav_title_logo3_im = (ImageView) view.findViewById(R.id.nav_title_logo3_im);
        nav_title_logo4_im = (ImageView) view.findViewById(R.id.nav_title_logo4_im);

        upgrade_layout = (LinearLayout) view.findViewById(R.id.upgrade_layout);
        // The upgrade row is clickable whenever visible; onClick then explains the upgrade in a
        // VipUpgradeDialog.
        upgrade_layout.setOnClickListener(this);
        upgrade_tv = (TextView) view.findViewById(R.id.upgrade_tv);

        yhq_layout = (LinearLayout) view.findViewById(R.id.yhq_layout);
        yhq_duihao = (ImageView) view.findViewById(R.id.yhq_duihao);
        // Tapping anywhere on the coupon row flips whether the coupon is applied.
        yhq_layout.setOnClickListener(this);
        yhq_info = (TextView) view.findViewById(R.id.yhq_info);
        yhq_time = (TextView) view.findViewById(R.id.yhq_time);

        yuanbao_layout = (RelativeLayout) view
                .findViewById(R.id.yuanbao_layout);
        yuanbao_duihao = (ImageView) view.findViewById(R.id.yuanbao_duihao);
        // The tick and the balance label share one onClick branch that flips isCheckYuanBao.
        yuanbao_duihao.setOnClickListener(this);
        yuanbao = (TextView) view.findViewById(R.id.yuanbao);
        yuanbao.setOnClickListener(this);

        jian_jiangjin = (TextView) view.findViewById(R.id.jian_jiangjin);

        buy_text = (TextView) view.findViewById(R.id.buy_text);
        // The buy button closes this dialog and starts createForm.
        buy_text.setOnClickListener(this);

        mViewPager = (ViewPager) view.findViewById(R.id.price_view_pager);
        list = new ArrayList<Fragment>();
        // One page per price entry, in list order; a size of 0 or above 4 matches no branch and
        // leaves the pager empty.
        int listsize = mPriceInfoList.size();
        if (listsize == 1) {
            fragment1 = new VipPriceFragment(mPriceInfoList.get(0),
                    new VipPriceFragment.Listener() {
                        @Override
                        public void refresh(int position) {
                            // The chosen index goes into the slot of currentPosition, the level on
                            // screen, not into the slot of this fragment's entry; the callback
                            // relies on the pick coming from the visible page before setPricePanel
                            // redraws.
                            switch (currentPosition) {
                                case 1:
                                    current1_price_p = position;
                                    break;
                                case 2:
                                    current2_price_p = position;
                                    break;
                                case 4:
                                    current3_price_p = position;
                                    break;
                                case 8:
                                    current4_price_p = position;
                                    break;
                                default:
                                    break;
                            }
                            setPricePanel(currentPosition);
                        }
                    });
            list.add(fragment1);
        } else if (listsize == 2) {
            fragment1 = new VipPriceFragment(mPriceInfoList.get(0),
                    new VipPriceFragment.Listener() {
                        @Override
                        public void refresh(int position) {
                            switch (currentPosition) {
                                case 1:
                                    current1_price_p = position;
                                    break;
                                case 2:
                                    current2_price_p = position;
                                    break;
                                case 4:
                                    current3_price_p = position;
                                    break;
                                case 8:
                                    current4_price_p = position;
                                    break;
                                default:
                                    break;
                            }
                            setPricePanel(currentPosition);
                        }
                    });
            fragment2 = new VipPriceFragment(mPriceInfoList.get(1),
                    new VipPriceFragment.Listener() {
                        @Override
                        public void refresh(int position) {
                            switch (currentPosition) {
                                case 1:
                                    current1_price_p = position;
                                    break;
                                case 2:
                                    current2_price_p = position;
                                    break;
                                case 4:
                                    current3_price_p = position;
                                    break;
                                case 8:
                                    current4_price_p = position;
                                    break;
                                default:
                                    break;
                            }
                            setPricePanel(currentPosition);
                        }
                    });
            list.add(fragment1);
            list.add(fragment2);
        } else if (listsize == 3) {
            fragment1 = new VipPriceFragment(mPriceInfoList.get(0),
                    new VipPriceFragment.Listener() {
                        @Override
                        public void refresh(int position) {
                            switch (currentPosition) {
                                case 1:
                                    current1_price_p = position;
                                    break;
                                case 2:
                                    current2_price_p = position;
                                    break;
                                case 4:
                                    current3_price_p = position;
                                    break;
                                case 8:
                                    current4_price_p = position;
                                    break;
                                default:
                                    break;
                            }
                            setPricePanel(currentPosition);
                        }
                    });
            fragment2 = new VipPriceFragment(mPriceInfoList.get(1),
                    new VipPriceFragment.Listener() {
                        @Override
                        public void refresh(int position) {
                            switch (currentPosition) {
                                case 1:
                                    current1_price_p = position;
                                    break;
                                case 2:
                                    current2_price_p = position;
                                    break;
                                case 4:
                                    current3_price_p = position;
                                    break;
                                case 8:
                                    current4_price_p = position;
                                    break;
                                default:
                                    break;
                            }
                            setPricePanel(currentPosition);
                        }
                    });
            fragment3 = new VipPriceFragment(mPriceInfoList.get(2),
                    new VipPriceFragment.Listener() {
                        @Override
                        public void refresh(int position) {
                            switch (currentPosition) {
                                case 1:
                                    current1_price_p = position;
                                    break;
                                case 2:
                                    current2_price_p = position;
                                    break;
                                case 4:
                                    current3_price_p = position;
                                    break;
                                case 8:
                                    current4_price_p = position;
                                    break;
                                default:
                                    break;
                            }
                            setPricePanel(currentPosition);
                        }
                    });
            list.add(fragment1);
            list.add(fragment2);
            list.add(fragment3);
        } else if (listsize == 4) {
            fragment1 = new VipPriceFragment(mPriceInfoList.get(0),
                    new VipPriceFragment.Listener() {
                        @Override
                        public void refresh(int position) {
                            switch (currentPosition) {
                                case 1:
                                    current1_price_p = position;
                                    break;
                                case 2:
                                    current2_price_p = position;
                                    break;
                                case 4:
                                    current3_price_p = position;
                                    break;
                                case 8:
                                    current4_price_p = position;
                                    break;
                                default:
                                    break;
                            }
                            setPricePanel(currentPosition);
                        }
                    });
            fragment2 = new VipPriceFragment(mPriceInfoList.get(1),
                    new VipPriceFragment.Listener() {
                        @Override
                        public void refresh(int position) {
                            switch (currentPosition) {
                                case 1:
                                    current1_price_p = position;
                                    break;
                                case 2:
                                    current2_price_p = position;
                                    break;
                                case 4:
                                    current3_price_p = position;
                                    break;
                                case 8:
                                    current4_price_p = position;
                                    break;
                                default:
                                    break;
                            }
                            setPricePanel(currentPosition);
                        }
                    });
            fragment3 = new VipPriceFragment(mPriceInfoList.get(2),
                    new VipPriceFragment.Listener() {
                        @Override
                        public void refresh(int position) {
                            switch (currentPosition) {
                                case 1:
                                    current1_price_p = position;
                                    break;
                                case 2:
                                    current2_price_p = position;
                                    break;
                                case 4:
                                    current3_price_p = position;
                                    break;
                                case 8:
                                    current4_price_p = position;
                                    break;
                                default:
                                    break;
                            }
                            setPricePanel(currentPosition);
                        }
                    });
            fragment4 = new VipPriceFragment(mPriceInfoList.get(3),
                    new VipPriceFragment.Listener() {
                        @Override
                        public void refresh(int position) {
                            switch (currentPosition) {
                                case 1:
                                    current1_price_p = position;
                                    break;
                                case 2:
                                    current2_price_p = position;
                                    break;
                                case 4:
                                    current3_price_p = position;
                                    break;
                                case 8:
                                    current4_price_p = position;
                                    break;
                                default:
                                    break;
                            }
                            setPricePanel(currentPosition);
                        }
                    });

            list.add(fragment1);
            list.add(fragment2);
            list.add(fragment3);
            list.add(fragment4);

            // The activity only affects the fourth page; with fewer entries the badge and
            // countdown are never set up.
            if (isActivityS) {
                if (countdown4 > 0) {
                    // With countdown4 already at 0 no timer starts, and setPricePanel keeps the
                    // activity row hidden.
                    mTimer4 = createNewTimer4();
                }
                // An empty Tag and the literal text "null" are both treated as no tag, so the
                // animated icon shows instead.
                if (!TextUtils.isEmpty(mPriceInfoList.get(3).Tag) && !"null".equals(mPriceInfoList.get(3).Tag)) {
                    nav_title_logo4.setVisibility(View.VISIBLE);
                    nav_title_logo4.setText(mPriceInfoList.get(3).Tag);
                    nav_title_logo4_im.setVisibility(View.GONE);
                } else {
                    nav_title_logo4.setVisibility(View.GONE);
                    nav_title_logo4_im.setVisibility(View.VISIBLE);
                    AnimationDrawable d = (AnimationDrawable) nav_title_logo4_im.getDrawable();
                    d.start();
                }
            } else {
                // Without the activity the level-8 tab always shows the animated icon.
                nav_title_logo4.setVisibility(View.GONE);
                nav_title_logo4_im.setVisibility(View.VISIBLE);
                AnimationDrawable d = (AnimationDrawable) nav_title_logo4_im.getDrawable();
                d.start();
            }

        }

        // Child fragment manager, so the price pages live and die with this dialog fragment.
        mMyPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);

        // Finds the page whose VipLevel equals the starting level; with no match the first page is
        // used.
        int viewPagerPosition = 0;
        for (int i = 0; i < mPriceInfoList.size(); i++) {
            if (mPriceInfoList.get(i).VipLevel == currentPosition) {
                viewPagerPosition = i;
                break;
            }
        }
        // A limit of 3 keeps three pages on each side attached, so with at most four pages no
        // fragment is torn down while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The page index is mapped through mVipNewInfoLists, not mPriceInfoList; both
                // lists must list levels in the same order or the wrong level is drawn.
                currentPosition = mVipNewInfoLists.get(position).getLevelId();
                setCurrentPosition(currentPosition);
                // Level 8 hides the three text badges; any other level puts the recommended ones
                // back through setNavLayout.
                if (currentPosition == 8) {
                    nav_title_logo1.setVisibility(View.GONE);
                    nav_title_logo2.setVisibility(View.GONE);
                    nav_title_logo3.setVisibility(View.GONE);
                } else {
                    setNavLayout();
                }
            }
        });
        // Selecting the page may redraw through onPageSelected; the panel is drawn in any case
        // when the coupon request reports back.
        mViewPager.setCurrentItem(viewPagerPosition);
        setNavLayout();

        // Runs the coupon request off this thread; the worker only writes fields and posts to
        // mGetUserVipCouponHandler, which does all view work.
        Utils.executeTask(new GetUserVipCoupon());
    }

    /**
     * Maps a level to its page through mVipNewInfoLists; an unknown level goes to page 0, and a
     * page change fires onPageSelected, which redraws once more.
     */
    private void setViewPager(int position) {
        int viewPagerPosition = 0;
        for (int i = 0; i < mVipNewInfoLists.size(); i++) {
            if (mVipNewInfoLists.get(i).getLevelId() == position) {
                viewPagerPosition = i;
                break;
            }
        }
        mViewPager.setCurrentItem(viewPagerPosition);
    }

    /**
     * Shows the tab of every configured level and the badge of each recommended level among 1, 2
     * and 4; it never hides a tab or badge.
     */
    private void setNavLayout() {
        for (int i = 0; i < mVipNewInfoLists.size(); i++) {
            VipNewInfo vipNewInfo = mVipNewInfoLists.get(i);
            if (vipNewInfo.getLevelId() == 1) {
                member1.setVisibility(View.VISIBLE);
                if (vipNewInfo.getIsRecommend()) {
                    nav_title_logo1.setVisibility(View.VISIBLE);
                }
            } else if (vipNewInfo.getLevelId() == 2) {
                member2.setVisibility(View.VISIBLE);
                if (vipNewInfo.getIsRecommend()) {
                    nav_title_logo2.setVisibility(View.VISIBLE);
                }
            } else if (vipNewInfo.getLevelId() == 4) {
                member3.setVisibility(View.VISIBLE);
                if (vipNewInfo.getIsRecommend()) {
                    nav_title_logo3.setVisibility(View.VISIBLE);
                }
            } else if (vipNewInfo.getLevelId() == 8) {
                // Level 8 gets no text badge here; its badge follows the activity Tag set in
                // initView and NewTimerHandler4.
                member4.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置页面
     */
    private void setCurrentPosition(int position) {
        // Tab styling goes first, then the price panel, both keyed by the same level value.
        setNav(position);
        setPricePanel(position);
    }

    /**
     * Highlights the label and shows the underline of the given level; a value other than 1, 2, 4
     * or 8 leaves the tabs as they were.
     */
    private void setNav(int position) {
        switch (position) {
            case 1:
                nav_title1.setTextColor(Color.parseColor("#333333"));
                nav_title2.setTextColor(Color.parseColor("#BBBBBB"));
                nav_title3.setTextColor(Color.parseColor("#BBBBBB"));
                nav_title4.setTextColor(Color.parseColor("#BBBBBB"));
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
                line4.setVisibility(View.GONE);
                break;
            case 2:
                nav_title1.setTextColor(Color.parseColor("#BBBBBB"));
                nav_title2.setTextColor(Color.parseColor("#333333"));
                nav_title3.setTextColor(Color.parseColor("#BBBBBB"));
                nav_title4.setTextColor(Color.parseColor("#BBBBBB"));
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.GONE);
                line4.setVisibility(View.GONE);
                break;
            case 4:
                nav_title1.setTextColor(Color.parseColor("#BBBBBB"));
                nav_title2.setTextColor(Color.parseColor("#BBBBBB"));
                nav_title3.setTextColor(Color.parseColor("#333333"));
                nav_title4.setTextColor(Color.parseColor("#BBBBBB"));
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.VISIBLE);
                line4.setVisibility(View.GONE);
                break;
            case 8:
                nav_title1.setTextColor(Color.parseColor("#BBBBBB"));
                nav_title2.setTextColor(Color.parseColor("#BBBBBB"));
                nav_title3.setTextColor(Color.parseColor("#BBBBBB"));
                nav_title4.setTextColor(Color.parseColor("#333333"));
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
                line4.setVisibility(View.VISIBLE);
                break;
        }

    }

	/**
	 * Redraws the price area for one level: balance row, coupon row, upgrade row and buy button,
	 * and sets Deduct and isUseYHQ for createForm. Each level works out the base price with the
	 * balance, then recomputes with a qualifying coupon, then chooses the button by the user's
	 * current level.
	 */
	private void setPricePanel(int level) {
			// Refreshing here keeps the limit-offer days in step with the option just picked,
			// without waiting for the next tick.
			if (!ExamApplication.IsOldPeople && ExamApplication.VipPrivilege.getLimitCountDown() > 0) {//限时优惠倒计时未结束时刷新
				refreshVipTime();
			}
			// Reset before the branches, so a level or user-level branch that disables the button
			// or applies a coupon does so freshly each call and a stale coupon flag never reaches
			// createForm.
			buy_text.setEnabled(true);
			isUseYHQ=false;
		switch (level) {
		
		
		
		case 1:
		{
		    // Level 1 takes the first entry directly instead of searching by VipLevel, so the
		    // level-1 entry must come first in mPriceInfoList.
		    final VipPriceInfo info = mPriceInfoList.get(0);
		    upgrade_layout.setVisibility(View.INVISIBLE);
		    buy_text.setTextColor(Color.parseColor("#FFFFFF"));
		    VipPri vp_1 = info.Prices.get(current1_price_p);
	             String btnStr = "";
		    // Balance rule: for price 68 and balance 20 the button reads 确认另付48元 with Deduct 20;
		    // for price 15 and balance 20 it reads 确认支付0元 with Deduct 15, so the balance used
		    // never exceeds the price.
		    if (elseMoney > 0) {
			yuanbao_layout.setVisibility(View.VISIBLE);
			yuanbao.setText("元宝"+elseMoney);
			jian_jiangjin.setTextColor(Color.parseColor("#EE7441"));
			if (isCheckYuanBao) {
			    yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
			    if (vp_1.Price > elseMoney) {
				btnStr = "确认另付"+Utils.getNum(vp_1.Price-elseMoney)+"元";
				jian_jiangjin.setText("-"+elseMoney);
				Deduct = elseMoney;
			    }else{
				btnStr = "确认支付0元";
				jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_1.Price)));
				Deduct = info.Prices.get(current1_price_p).Price;
			    }
			}else{
			    // With the balance unticked the full price is shown and Deduct is 0, while the row
			    // stays visible so it can be ticked again.
			    btnStr = "确认支付"+Utils.getNum(vp_1.Price)+"元";
			    jian_jiangjin.setText("-0");
			    yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
			    Deduct = 0;
			}
		    }else{
			// No balance: the row is hidden and nothing is deducted.
			btnStr = "确认支付"+Utils.getNum(vp_1.Price)+"元";
			Deduct = 0;
			yuanbao_layout.setVisibility(View.GONE);
		    }
			//如果有优惠券，则显示优惠券
		    if (isHasVipCoupon) {
	            	// A coupon for level L is offered on tab L and every higher tab;
	            	// CouponVipLevel 1 passes on all four tabs, 2 on tabs 2, 4 and 8.
	            	if (CouponVipLevel<=1) {//判断VIP等级是否符合
	            		if (CouponType==1) {//满减券
	            			// Type 1 needs the option's price to reach MinPayPrice; with
	            			// MinPayPrice 50 a 68 option qualifies and a 30 option hides the row.
	            			if (MinPayPrice<=vp_1.Price) {
							yhq_layout.setVisibility(View.VISIBLE);
							if (isYhqDuiHaoSelect) {
								yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
								if (elseMoney > 0) {
									yuanbao_layout.setVisibility(View.VISIBLE);
									yuanbao.setText("元宝"+elseMoney);
									jian_jiangjin.setTextColor(Color.parseColor("#EE7441"));
									if (isCheckYuanBao) {
										yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
										// With coupon and balance: price 68, coupon 10, balance 20
										// gives 68 > 30, so 确认另付38元 and Deduct 20; price 25 gives
										// 25 ≤ 30, so 确认支付0元 and Deduct 15, the part the coupon
										// leaves.
										if (vp_1.Price > elseMoney+CouponPrice) {
											btnStr = "确认另付"+Utils.getNum(vp_1.Price-elseMoney-CouponPrice)+"元";
											jian_jiangjin.setText("-"+elseMoney);
											Deduct = elseMoney;
										}else{
											btnStr = "确认支付0元";
											jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_1.Price-CouponPrice)));
											Deduct = vp_1.Price-CouponPrice;
										}
									}else{
										// Coupon ticked, balance unticked: only the coupon comes
										// off, e.g. 68 − 10 shows 确认支付58元 with Deduct 0.
										btnStr = "确认支付"+Utils.getNum(vp_1.Price-CouponPrice)+"元";
										jian_jiangjin.setText("-0");
										yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
										Deduct = 0;
									}
								}else{
									btnStr = "确认支付"+Utils.getNum(vp_1.Price-CouponPrice)+"元";
									Deduct = 0;
									yuanbao_layout.setVisibility(View.GONE);
								}
								// Set only when the coupon is both shown and ticked, which is what
								// makes createForm send the coupon record id.
								isUseYHQ = true;
							}else{
								// Unticked: the row stays visible and the button keeps the
								// balance-only text worked out above.
								yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
							}
								yhq_info.setText(CouponPrice+"元满减券");
								
								// The countdown timer is replaced each time the row is drawn;
								// ExpireCountdownSecond is not reset, so after the 400 ms delay
								// the countdown carries on from its current value.
								if (mYHQTimer5!=null) {
				 					mYHQTimer5.cancel();
				 				}
				 				mYHQTimer5 = createNewTimer5();
							}else{
								yhq_layout.setVisibility(View.GONE);
							}
	            		}else if (CouponType==4) {//续费券
	            			// A type-4 coupon is offered only on option index 2, the third price;
	            			// any other pick hides the row.
	            			if (current1_price_p==2) {
			    				yhq_layout.setVisibility(View.VISIBLE);
			            		if (isYhqDuiHaoSelect) {
			            			yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
			            			
			    					if (elseMoney > 0) {
			    						yuanbao_layout.setVisibility(View.VISIBLE);
			    						yuanbao.setText("元宝"+elseMoney);
			    						jian_jiangjin.setTextColor(Color.parseColor("#EE7441"));
			    						if (isCheckYuanBao) {
			    							yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
			    							if (vp_1.Price > elseMoney+CouponPrice) {
			    								btnStr = "确认另付"+Utils.getNum(vp_1.Price-elseMoney-CouponPrice)+"元";
			    								jian_jiangjin.setText("-"+elseMoney);
			    								Deduct = elseMoney;
											}else{
												btnStr = "确认支付0元";
												jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_1.Price-CouponPrice)));
												Deduct = vp_1.Price-CouponPrice;
											}
										}else{
											btnStr = "确认支付"+Utils.getNum(vp_1.Price-CouponPrice)+"元";
											jian_jiangjin.setText("-0");
											yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
											Deduct = 0;
										}
			    					}else{
			    						btnStr = "确认支付"+Utils.getNum(vp_1.Price-CouponPrice)+"元";
			    						Deduct = 0;
			    						yuanbao_layout.setVisibility(View.GONE);
			    					}
			            			isUseYHQ = true;
			            		}else{
			            			yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
			            		}
				            	yhq_info.setText(CouponPrice+"元续费券");
				            	
				            	if (mYHQTimer5!=null) {
				 					mYHQTimer5.cancel();
				 				}
				 				mYHQTimer5 = createNewTimer5();
							}else{
								yhq_layout.setVisibility(View.GONE);
							}
	            		}else{
				    yhq_layout.setVisibility(View.GONE);
	            		}
	            	}else{
	            		yhq_layout.setVisibility(View.GONE);
	            	}
	            }else{
	            	yhq_layout.setVisibility(View.GONE);
	            }

		    // The button text depends on the user's current level: levels 0 and 1 can buy, and
		    // higher levels with days left are told their level already covers this one.
		    if(ExamApplication.VipPrivilege.getUserVipLevel()==0){
			buy_text.setText(btnStr);
			buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg1);
		    }else if(ExamApplication.VipPrivilege.getUserVipLevel()==1){
		    	buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg1);
			if(ExamApplication.VipPrivilege.getRemainDays()<0){
			    buy_text.setText(btnStr);
			}else{
			    buy_text.setText(btnStr);
			}
		    }else if(ExamApplication.VipPrivilege.getUserVipLevel()==2) {
			if(ExamApplication.VipPrivilege.getRemainDays()<0){
			    buy_text.setText(btnStr);
			    buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg1);
			}else{
			    buy_text.setText("功勋会员，已含轻享所有特权");
			    buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg_n);
			    buy_text.setEnabled(false);
					yhq_layout.setVisibility(View.GONE);
			}
		    }else if(ExamApplication.VipPrivilege.getUserVipLevel()==4){
			if(ExamApplication.VipPrivilege.getRemainDays()<0){
			    buy_text.setText(btnStr);
			    buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg1);
			}else{
			    buy_text.setText("超级会员，已含轻享所有特权");
			    buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg_n);
			    buy_text.setEnabled(false);
					yhq_layout.setVisibility(View.GONE);
			}
		    }else if(ExamApplication.VipPrivilege.getUserVipLevel()==8){
			if(ExamApplication.VipPrivilege.getRemainDays()<0){
			    buy_text.setText(btnStr);
			    buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg1);
			}else{
			    buy_text.setText("万能会员，已含轻享所有特权");
			    buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg_n);
			    buy_text.setEnabled(false);
					yhq_layout.setVisibility(View.GONE);
			}
		    }
		    // The level-8 activity row is hidden on every other tab.
		    vip_lijian_layout4.setVisibility(View.GONE);
		}
		    break;
		
		case 2:
		{
		    // Searches by VipLevel; with several level-2 entries the last one wins.
		    VipPriceInfo i2 = new VipPriceInfo();
		    for (int i = 0; i < mPriceInfoList.size(); i++) {
			if (mPriceInfoList.get(i).VipLevel==2) {
			    i2 = mPriceInfoList.get(i);
			}
		    }
		    VipPri vp_2 = i2.Prices.get(current2_price_p);
	             String btnStr1 = "";
		    if (elseMoney > 0) {
			yuanbao_layout.setVisibility(View.VISIBLE);
			yuanbao.setText("元宝"+elseMoney);
			// Each tab tints the deducted amount in its own color; the same color is used again in
			// the coupon and upgrade branches of this tab.
			jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
			if (isCheckYuanBao) {
			    yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
			    // Same balance rule as level 1: price 98 and balance 30 show 确认另付68元 with Deduct
			    // 30.
			    if (vp_2.Price > elseMoney) {
				btnStr1 = "确认另付"+Utils.getNum(vp_2.Price-elseMoney)+"元";
				jian_jiangjin.setText("-"+elseMoney);
				Deduct = elseMoney;
			    }else{
				btnStr1 = "确认支付0元";
				jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_2.Price)));
				Deduct = vp_2.Price;
			    }
			}else{
			    btnStr1 = "确认支付"+Utils.getNum(vp_2.Price)+"元";
			    jian_jiangjin.setText("-0");
			    yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
			    Deduct = 0;
			}
		    }else{
			btnStr1 = "确认支付"+Utils.getNum(vp_2.Price)+"元";
			Deduct = 0;
			yuanbao_layout.setVisibility(View.GONE);
		    }
		    
		    //如果有优惠券，则显示优惠券
		    if (isHasVipCoupon) {
	            	// Coupons for levels 1 and 2 pass on this tab.
	            	if (CouponVipLevel<=2) {//判断VIP等级是否符合
	            		if (CouponType ==1) {//满减券
	            			if (MinPayPrice<=vp_2.Price) {
		        				yhq_layout.setVisibility(View.VISIBLE);
				            	if (isYhqDuiHaoSelect) {
				            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
				            		if (elseMoney > 0) {
				    					yuanbao_layout.setVisibility(View.VISIBLE);
				    					yuanbao.setText("元宝"+elseMoney);
				    					jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
				    					if (isCheckYuanBao) {
				    						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
				    						if (vp_2.Price > elseMoney+CouponPrice) {
				    							btnStr1 = "确认另付"+Utils.getNum(vp_2.Price-elseMoney-CouponPrice)+"元";
				    							jian_jiangjin.setText("-"+elseMoney);
				    							Deduct = elseMoney;
				    						}else{
				    							btnStr1 = "确认支付0元";
				    							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_2.Price-CouponPrice)));
				    							Deduct = vp_2.Price-CouponPrice;
				    						}
										}else{
											btnStr1 = "确认支付"+Utils.getNum(vp_2.Price-CouponPrice)+"元";
											jian_jiangjin.setText("-0");
											yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
											Deduct = 0;
										}
				    				}else{
										btnStr1 = "确认支付"+Utils.getNum(vp_2.Price-CouponPrice)+"元";
										Deduct = 0;
										yuanbao_layout.setVisibility(View.GONE);
									}
				            		isUseYHQ = true;
				            	}else{
				            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
				            	}
				            	yhq_info.setText(CouponPrice+"元满减券");
				            	
				            	if (mYHQTimer5!=null) {
				 					mYHQTimer5.cancel();
				 				}
				 				mYHQTimer5 = createNewTimer5();
	            			}else{
						yhq_layout.setVisibility(View.GONE);
					}
	            		}else if (CouponType==4) {//续费券
	            			// Type 4 on this tab also needs option index 2.
	            			if (current2_price_p==2) {
			    				yhq_layout.setVisibility(View.VISIBLE);
			            		if (isYhqDuiHaoSelect) {
			            			yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
			            			
			            			if (elseMoney > 0) {
			    						yuanbao_layout.setVisibility(View.VISIBLE);
			    						yuanbao.setText("元宝"+elseMoney);
			    						jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
			    						if (isCheckYuanBao) {
			    							yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
			    							if (vp_2.Price > elseMoney+CouponPrice) {
			    								btnStr1 = "确认另付"+Utils.getNum(vp_2.Price-elseMoney-CouponPrice)+"元";
			    			    				jian_jiangjin.setText("-"+elseMoney);
			    			    				Deduct = elseMoney;
			    			    			}else{
			    			    				btnStr1 = "确认支付0元";
			    								jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_2.Price-CouponPrice)));
			    			    				Deduct = vp_2.Price-CouponPrice;
											}
										}else{
											btnStr1 = "确认支付"+Utils.getNum(vp_2.Price-CouponPrice)+"元";
											jian_jiangjin.setText("-0");
											yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
											Deduct = 0;
										}
			    					}else{
			    						btnStr1 = "确认支付"+Utils.getNum(vp_2.Price-CouponPrice)+"元";
			    						Deduct = 0;
			    						yuanbao_layout.setVisibility(View.GONE);
			    					}
			            			isUseYHQ = true;
				            	}else{
				            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
				            	}
				            	yhq_info.setText(CouponPrice+"元续费券");
				            	
				            	if (mYHQTimer5!=null) {
				 					mYHQTimer5.cancel();
				 				}
				 				mYHQTimer5 = createNewTimer5();
							}else{
								yhq_layout.setVisibility(View.GONE);
							}
	            		}else{
	            			// Any other coupon type on this tab gets the same price-index-2 rule
	            			// and is labelled 升级券.
	            			if (current2_price_p==2) {
			    				yhq_layout.setVisibility(View.VISIBLE);
			            		if (isYhqDuiHaoSelect) {
			            			yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
			            			
			            			if (elseMoney > 0) {
			    						yuanbao_layout.setVisibility(View.VISIBLE);
			    						yuanbao.setText("元宝"+elseMoney);
			    						jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
			    						if (isCheckYuanBao) {
			    							yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
			    							if (vp_2.Price > elseMoney+CouponPrice) {
			    								btnStr1 = "确认另付"+Utils.getNum(vp_2.Price-elseMoney-CouponPrice)+"元";
			    			    				jian_jiangjin.setText("-"+elseMoney);
			    			    				Deduct = elseMoney;
			    			    			}else{
			    			    				btnStr1 = "确认支付0元";
			    								jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_2.Price-CouponPrice)));
			    			    				Deduct = vp_2.Price-CouponPrice;
											}
										}else{
											btnStr1 = "确认支付"+Utils.getNum(vp_2.Price-CouponPrice)+"元";
											jian_jiangjin.setText("-0");
											yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
											Deduct = 0;
										}
			    					}else{
			    						btnStr1 = "确认支付"+Utils.getNum(vp_2.Price-CouponPrice)+"元";
			    						Deduct = 0;
			    						yuanbao_layout.setVisibility(View.GONE);
			    					}
			            			isUseYHQ = true;
				            	}else{
				            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
				            	}
				            	yhq_info.setText(CouponPrice+"元升级券");
				            	
				            	if (mYHQTimer5!=null) {
				 					mYHQTimer5.cancel();
				 				}
				 				mYHQTimer5 = createNewTimer5();
							}else{
								yhq_layout.setVisibility(View.GONE);
							}
	            		}
	            	}else{
	            		yhq_layout.setVisibility(View.GONE);
	            	}
	            }else{
	            	yhq_layout.setVisibility(View.GONE);
	            }
		    buy_text.setTextColor(Color.parseColor("#FFFFFF"));
		    // A user without a membership simply buys at the computed price, with no upgrade row.
		    if(ExamApplication.VipPrivilege.getUserVipLevel()==0){
			upgrade_layout.setVisibility(View.INVISIBLE);
			buy_text.setText(btnStr1);
			buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
		    }else if(ExamApplication.VipPrivilege.getUserVipLevel()==1){
		    	buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
			// A level-1 user whose days have lapsed, or who may not upgrade, buys at the normal
			// price.
			if (ExamApplication.VipPrivilege.getRemainDays()<0 || !ExamApplication.VipPrivilege.getCanUpgrade()) {
			    upgrade_layout.setVisibility(View.INVISIBLE);
			    buy_text.setText(btnStr1);
			}else{
			    
			    // Upgrade credit: the daily value of the current plan times the days left;
			    // BuyAmount 30 over BuyLength 30 with 10 days left gives a credit of 10.
			    final double yueshu = ExamApplication.VipPrivilege.getBuyAmount()/ExamApplication.VipPrivilege.getBuyLength();
			    double shengyuMoney = yueshu*ExamApplication.VipPrivilege.getRemainDays();
			    VipPriceInfo i22 = null;
			    for (int i = 0; i < mPriceInfoList.size(); i++) {
				if (mPriceInfoList.get(i).VipLevel==2) {
				    i22 = mPriceInfoList.get(i);
				}
			    }
			    // Picks the same option as vp_2, found again by VipLevel.
			    VipPri vipPri = i22.Prices.get(current2_price_p);
			    jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
				// When the credit is no more than the price the user pays the difference, and
				// upgrade_tv shows the days left and the credit.
				if (shengyuMoney<=vipPri.Price) {
					upgrade_tv.setText("您的轻享会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，升级可抵"+Utils.getNum(Double.valueOf(shengyuMoney))+"元");
					if (elseMoney > 0) {
						if (isCheckYuanBao) {
							// Price 68 and credit 10 leave 58; with balance 20 the button reads
							// 38元升级 and Deduct is 20, with balance 60 it reads 0元升级 and Deduct is
							// 58.
							if (vipPri.Price-shengyuMoney>elseMoney) {
								jian_jiangjin.setText("-"+elseMoney);
								Deduct = elseMoney;
								buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price-shengyuMoney-elseMoney))+"元升级");
							}else{
								jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vipPri.Price-shengyuMoney)));
								Deduct = vipPri.Price-shengyuMoney;
								buy_text.setText("0元升级");
							}
						}else{
							jian_jiangjin.setText("-0");
							Deduct = 0;
							buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price-shengyuMoney))+"元升级");
						}
					}else{
						jian_jiangjin.setText("-0");
						Deduct = 0;
						buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price-shengyuMoney))+"元升级");
					}
					
					//如果有优惠券，则显示优惠券
				    if (isHasVipCoupon) {
		            	if (CouponVipLevel<=2) {//判断VIP等级是否符合
		            		if (CouponType ==1) {//满减券
		            			// MinPayPrice is compared with the full option price, not with the
		            			// price after the credit.
		            			if (MinPayPrice<=vp_2.Price) {
		        					yhq_layout.setVisibility(View.VISIBLE);
					            	if (isYhqDuiHaoSelect) {
					            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
					            		if (elseMoney > 0) {
					    					yuanbao_layout.setVisibility(View.VISIBLE);
					    					yuanbao.setText("元宝"+elseMoney);
					    					jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
					    					if (isCheckYuanBao) {
					    						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
					    						// Price 68, balance 20, coupon 10, credit 10: 68 >
					    						// 40, so the button reads 28元升级 and Deduct is 20.
					    						if (vp_2.Price > elseMoney+CouponPrice+shengyuMoney) {
					    							buy_text.setText(Utils.getNum(Double.valueOf(vp_2.Price-elseMoney-CouponPrice-shengyuMoney))+"元升级");
					    							jian_jiangjin.setText("-"+elseMoney);
					    							Deduct = elseMoney;
					    						}else{
					    							buy_text.setText("0元升级");
						    						// When balance, coupon and credit together cover the
						    						// price, Deduct is only what the coupon and credit
						    						// leave: with balance 60 that is 68 − 10 − 10 = 48,
						    						// and 0 if they already cover it.
						    						if (vp_2.Price > CouponPrice + shengyuMoney) {
						    							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_2.Price-CouponPrice-shengyuMoney)));
						    							Deduct = vp_2.Price-CouponPrice-shengyuMoney;
						    						}else{
						    							jian_jiangjin.setText("-0");
						    							Deduct = 0;
						    						}
					    						}
											}else{
												// Balance unticked: the button shows what remains
												// after coupon and credit, or 0元升级 once they cover
												// the price, and Deduct is 0.
												if (vp_2.Price <= CouponPrice + shengyuMoney) {
													buy_text.setText("0元升级");
												}else{
													buy_text.setText(Utils.getNum(Double.valueOf(vp_2.Price-shengyuMoney-CouponPrice))+"元升级");
												}
												jian_jiangjin.setText("-0");
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												Deduct = 0;
											}
					    				}else{
					    					// No balance at all: the same remainder rule with the
					    					// balance row hidden.
					    					if (vp_2.Price <= CouponPrice + shengyuMoney) {
												buy_text.setText("0元升级");
											}else{
												buy_text.setText(Utils.getNum(Double.valueOf(vp_2.Price-shengyuMoney-CouponPrice))+"元升级");
											}
											Deduct = 0;
											yuanbao_layout.setVisibility(View.GONE);
										}
					            		isUseYHQ = true;
					            	}else{
					            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
					            	}
					            	yhq_info.setText(CouponPrice+"元满减券");
					            	
					            	if (mYHQTimer5!=null) {
					 					mYHQTimer5.cancel();
					 				}
					 				mYHQTimer5 = createNewTimer5();
		        					}else{
		        						yhq_layout.setVisibility(View.GONE);
		        					}
		            		}else if (CouponType==4) {//续费券
		            			if (current2_price_p==2) {
		            				yhq_layout.setVisibility(View.VISIBLE);
					            	if (isYhqDuiHaoSelect) {
					            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
					            		if (elseMoney > 0) {
					    					yuanbao_layout.setVisibility(View.VISIBLE);
					    					yuanbao.setText("元宝"+elseMoney);
					    					jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
					    					if (isCheckYuanBao) {
					    						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
					    						if (vp_2.Price > elseMoney+CouponPrice+shengyuMoney) {
					    							buy_text.setText(Utils.getNum(Double.valueOf(vp_2.Price-elseMoney-CouponPrice-shengyuMoney))+"元升级");
					    							jian_jiangjin.setText("-"+elseMoney);
					    							Deduct = elseMoney;
					    						}else{
					    							buy_text.setText("0元升级");
						    						if (vp_2.Price > CouponPrice + shengyuMoney) {
						    							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_2.Price-CouponPrice-shengyuMoney)));
						    							Deduct = vp_2.Price-CouponPrice-shengyuMoney;
						    						}else{
						    							jian_jiangjin.setText("-0");
						    							Deduct = 0;
						    						}
					    						}
											}else{
												if (vp_2.Price <= CouponPrice + shengyuMoney) {
													buy_text.setText("0元升级");
												}else{
													buy_text.setText(Utils.getNum(Double.valueOf(vp_2.Price-shengyuMoney-CouponPrice))+"元升级");
												}
												jian_jiangjin.setText("-0");
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												Deduct = 0;
											}
					    				}else{
					    					if (vp_2.Price <= CouponPrice + shengyuMoney) {
												buy_text.setText("0元升级");
											}else{
												buy_text.setText(Utils.getNum(Double.valueOf(vp_2.Price-shengyuMoney-CouponPrice))+"元升级");
											}
											Deduct = 0;
											yuanbao_layout.setVisibility(View.GONE);
										}
					            		isUseYHQ = true;
					            	}else{
					            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
					            	}
					            	yhq_info.setText(CouponPrice+"元续费券");
					            	
					            	if (mYHQTimer5!=null) {
					 					mYHQTimer5.cancel();
					 				}
					 				mYHQTimer5 = createNewTimer5();
		            			}else{
		            				yhq_layout.setVisibility(View.GONE);
		            			}
		            		}else{
		            			if (current2_price_p==2) {
		            				yhq_layout.setVisibility(View.VISIBLE);
					            	if (isYhqDuiHaoSelect) {
					            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
					            		if (elseMoney > 0) {
					    					yuanbao_layout.setVisibility(View.VISIBLE);
					    					yuanbao.setText("元宝"+elseMoney);
					    					jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
					    					if (isCheckYuanBao) {
					    						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
					    						if (vp_2.Price > elseMoney+CouponPrice+shengyuMoney) {
					    							buy_text.setText(Utils.getNum(Double.valueOf(vp_2.Price-elseMoney-CouponPrice-shengyuMoney))+"元升级");
					    							jian_jiangjin.setText("-"+elseMoney);
					    							Deduct = elseMoney;
					    						}else{
					    							buy_text.setText("0元升级");
						    						if (vp_2.Price > CouponPrice + shengyuMoney) {
						    							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_2.Price-CouponPrice-shengyuMoney)));
						    							Deduct = vp_2.Price-CouponPrice-shengyuMoney;
						    						}else{
						    							jian_jiangjin.setText("-0");
						    							Deduct = 0;
						    						}
					    						}
											}else{
												if (vp_2.Price <= CouponPrice + shengyuMoney) {
													buy_text.setText("0元升级");
												}else{
													buy_text.setText(Utils.getNum(Double.valueOf(vp_2.Price-shengyuMoney-CouponPrice))+"元升级");
												}
												jian_jiangjin.setText("-0");
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												Deduct = 0;
											}
					    				}else{
					    					if (vp_2.Price <= CouponPrice + shengyuMoney) {
												buy_text.setText("0元升级");
											}else{
												buy_text.setText(Utils.getNum(Double.valueOf(vp_2.Price-shengyuMoney-CouponPrice))+"元升级");
											}
											Deduct = 0;
											yuanbao_layout.setVisibility(View.GONE);
										}
					            		isUseYHQ = true;
					            	}else{
					            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
					            	}
					            	yhq_info.setText(CouponPrice+"元升级券");
					            	
					            	if (mYHQTimer5!=null) {
					 					mYHQTimer5.cancel();
					 				}
					 				mYHQTimer5 = createNewTimer5();
		            			}else{
		            				yhq_layout.setVisibility(View.GONE);
		            			}
		            		}
		            	}else{
		            		yhq_layout.setVisibility(View.GONE);
		            	}
		            }else{
		            	yhq_layout.setVisibility(View.GONE);
		            }
				}else{
					isUseYHQ = false;
					yhq_layout.setVisibility(View.GONE);
					jian_jiangjin.setText("-0");
					Deduct = 0;
				    
				// Surplus days: credit 101, price 60, VipLength 30 give a surplus of 41 at 2 per
				// day, 20.5 days, which Math.ceil turns into 21.
				double shengyu = shengyuMoney-vipPri.Price;
				double shen_day = (vipPri.Price/vipPri.VipLength);
				double buy_day = shengyu/shen_day;
				upgrade_tv.setText("您的轻享会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，可升级功勋会员"+vipPri.PriceTypeString+"+" + (int)Math.ceil(buy_day) + "天");
				buy_text.setText("0元升级");
			}
			    
			    // The upgrade row is shown on both the pay-difference and extra-days paths.
			    upgrade_layout.setVisibility(View.VISIBLE);
			}
		    }else if(ExamApplication.VipPrivilege.getUserVipLevel()==2){
			upgrade_layout.setVisibility(View.INVISIBLE);
			if(ExamApplication.VipPrivilege.getRemainDays()<0){
			    buy_text.setText(btnStr1);
			    buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
			}else{
			    buy_text.setText(btnStr1);
			    buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
			}
		    }else if(ExamApplication.VipPrivilege.getUserVipLevel()==4){
			upgrade_layout.setVisibility(View.INVISIBLE);
			if(ExamApplication.VipPrivilege.getRemainDays()<0){
			    buy_text.setText(btnStr1);
			    buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
			}else{
			    buy_text.setText("超级会员，已含功勋所有特权");
			    buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg_n);
			    buy_text.setEnabled(false);
					yhq_layout.setVisibility(View.GONE);
			}
		    }else if(ExamApplication.VipPrivilege.getUserVipLevel()==8){
			upgrade_layout.setVisibility(View.INVISIBLE);
			if(ExamApplication.VipPrivilege.getRemainDays()<0){
			    buy_text.setText(btnStr1);
			    buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
			}else{
			    buy_text.setText("万能会员，已含功勋所有特权");
			    buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg_n);
			    buy_text.setEnabled(false);
					yhq_layout.setVisibility(View.GONE);
			}
		    }
		    vip_lijian_layout4.setVisibility(View.GONE);
		}
		    break;
		case 4:
		{
		    // Searches by VipLevel 4; the result feeds current3_price_p's option.
		    VipPriceInfo i3 = new VipPriceInfo();
		    for (int i = 0; i < mPriceInfoList.size(); i++) {
			if (mPriceInfoList.get(i).VipLevel==4) {
			    i3 = mPriceInfoList.get(i);
			}
		    }
		    // This tab draws dark text on background bg3 for every user; only the level-8 user
		    // branch below overrides it.
		    buy_text.setTextColor(Color.parseColor("#333333"));
		    buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg3);
		    VipPri vp_3 = i3.Prices.get(current3_price_p);
	             String btnStr2 = "";
		    if (elseMoney > 0) {
			yuanbao_layout.setVisibility(View.VISIBLE);
			yuanbao.setText("元宝"+elseMoney);
			jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
			if (isCheckYuanBao) {
			    yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
			    // Same balance rule: price 128 and balance 50 show 确认另付78元 with Deduct 50.
			    if (vp_3.Price > elseMoney) {
				btnStr2 = "确认另付"+Utils.getNum(vp_3.Price-elseMoney)+"元";
				jian_jiangjin.setText("-"+elseMoney);
				Deduct = elseMoney;
			    }else{
				btnStr2 = "确认支付0元";
				jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_3.Price)));
				Deduct = vp_3.Price;
			    }
			}else{
			    btnStr2 = "确认支付"+Utils.getNum(vp_3.Price)+"元";
			    jian_jiangjin.setText("-0");
			    yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
			    Deduct = 0;
			}
		    }else{
			btnStr2 = "确认支付"+Utils.getNum(vp_3.Price)+"元";
			Deduct = 0;
			yuanbao_layout.setVisibility(View.GONE);
		    }
		    
		    //如果有优惠券，则显示优惠券
		    if (isHasVipCoupon) {
	            	// Coupons for levels 1, 2 and 4 pass on this tab.
	            	if (CouponVipLevel<=4) {//判断VIP等级是否符合
	            		if (CouponType == 1) {//满减券
	            			if (MinPayPrice<=vp_3.Price) {
		        				yhq_layout.setVisibility(View.VISIBLE);
				            	if (isYhqDuiHaoSelect) {
				            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
				            		if (elseMoney > 0) {
				    					yuanbao_layout.setVisibility(View.VISIBLE);
				    					yuanbao.setText("元宝"+elseMoney);
				    					jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
				    					if (isCheckYuanBao) {
				    						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
				    						// Price 128, coupon 20, balance 50: 128 > 70, so
				    						// 确认另付58元 and Deduct 50.
				    						if (vp_3.Price > elseMoney+CouponPrice) {
				    							btnStr2 = "确认另付"+Utils.getNum(vp_3.Price-elseMoney-CouponPrice)+"元";
				    			    			jian_jiangjin.setText("-"+elseMoney);
				    			    			Deduct = elseMoney;
				    			    		}else{
				    							btnStr2 = "确认支付0元";
				    							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_3.Price-CouponPrice)));
				    			    			Deduct = vp_3.Price-CouponPrice;
												}
											}else{
												btnStr2 = "确认支付"+Utils.getNum(vp_3.Price-CouponPrice)+"元";
												jian_jiangjin.setText("-0");
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												Deduct = 0;
											}
				    					}else{
											btnStr2 = "确认支付"+Utils.getNum(vp_3.Price-CouponPrice)+"元";
											Deduct = 0;
											yuanbao_layout.setVisibility(View.GONE);
										}
				            			isUseYHQ = true;
				            	}else{
				            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
				            	}
				            	yhq_info.setText(CouponPrice+"元满减券");
				            	
				            	if (mYHQTimer5!=null) {
				 					mYHQTimer5.cancel();
				 				}
				 				mYHQTimer5 = createNewTimer5();
	            			}else{
		        				yhq_layout.setVisibility(View.GONE);
		        			}
	            		}else if (CouponType==4) {//续费券
	            			// Type 4 needs option index 2 here too.
	            			if (current3_price_p==2) {
	            				yhq_layout.setVisibility(View.VISIBLE);
				            	if (isYhqDuiHaoSelect) {
				            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
				            		
				            		if (elseMoney > 0) {
				    					yuanbao_layout.setVisibility(View.VISIBLE);
				    					yuanbao.setText("元宝"+elseMoney);
				    					jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
				    					if (isCheckYuanBao) {
				    						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
				    						if (vp_3.Price > elseMoney+CouponPrice) {
				    							btnStr2 = "确认另付"+Utils.getNum(vp_3.Price-elseMoney-CouponPrice)+"元";
			    				    			jian_jiangjin.setText("-"+elseMoney);
			    				    			Deduct = elseMoney;
				    						}else{
				    							btnStr2 = "确认支付0元";
												jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_3.Price-CouponPrice)));
			    				    			Deduct = vp_3.Price-CouponPrice;
											}
										}else{
											btnStr2 = "确认支付"+Utils.getNum(vp_3.Price-CouponPrice)+"元";
											jian_jiangjin.setText("-0");
											yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
											Deduct = 0;
										}
				    				}else{
										btnStr2 = "确认支付"+Utils.getNum(vp_3.Price-CouponPrice)+"元";
										Deduct = 0;
										yuanbao_layout.setVisibility(View.GONE);
									}
				            		isUseYHQ = true;
				            	}else{
				            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
				            	}
				            	yhq_info.setText(CouponPrice+"元续费券");
				            	
				            	if (mYHQTimer5!=null) {
				 					mYHQTimer5.cancel();
				 				}
				 				mYHQTimer5 = createNewTimer5();
							}else{
								yhq_layout.setVisibility(View.GONE);
							}
	            		}else{
	            			// Other coupon types follow the index-2 rule and are labelled 升级券.
	            			if (current3_price_p==2) {
	            				yhq_layout.setVisibility(View.VISIBLE);
				            	if (isYhqDuiHaoSelect) {
				            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
				            		
				            		if (elseMoney > 0) {
				    					yuanbao_layout.setVisibility(View.VISIBLE);
				    					yuanbao.setText("元宝"+elseMoney);
				    					jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
				    					if (isCheckYuanBao) {
				    						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
				    						if (vp_3.Price > elseMoney+CouponPrice) {
				    							btnStr2 = "确认另付"+Utils.getNum(vp_3.Price-elseMoney-CouponPrice)+"元";
			    				    			jian_jiangjin.setText("-"+elseMoney);
			    				    			Deduct = elseMoney;
				    						}else{
				    							btnStr2 = "确认支付0元";
												jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_3.Price-CouponPrice)));
			    				    			Deduct = vp_3.Price-CouponPrice;
											}
										}else{
											btnStr2 = "确认支付"+Utils.getNum(vp_3.Price-CouponPrice)+"元";
											jian_jiangjin.setText("-0");
											yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
											Deduct = 0;
										}
				    				}else{
										btnStr2 = "确认支付"+Utils.getNum(vp_3.Price-CouponPrice)+"元";
										Deduct = 0;
										yuanbao_layout.setVisibility(View.GONE);
									}
				            		isUseYHQ = true;
				            	}else{
				            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
				            	}
				            	yhq_info.setText(CouponPrice+"元升级券");
				            	
				            	if (mYHQTimer5!=null) {
				 					mYHQTimer5.cancel();
				 				}
				 				mYHQTimer5 = createNewTimer5();
							}else{
								yhq_layout.setVisibility(View.GONE);
							}
	            		}
	            	}else{
	            		yhq_layout.setVisibility(View.GONE);
	            	}
	            }else{
	            	yhq_layout.setVisibility(View.GONE);
	            }
		    
		    // A user without a membership buys directly.
		    if(ExamApplication.VipPrivilege.getUserVipLevel()==0){
			upgrade_layout.setVisibility(View.INVISIBLE);
			buy_text.setText(btnStr2);
		    }else{
			// When the user's level may not be upgraded, every holder gets the normal price with
			// no upgrade row.
			if (ExamApplication.VipPrivilege.getCanUpgrade()) {//该会员等级是否可以升级
			    if(ExamApplication.VipPrivilege.getUserVipLevel()==1){
				VipPri vp_31 = i3.Prices.get(current3_price_p);
				if (ExamApplication.VipPrivilege.getRemainDays()<0) {
				    upgrade_layout.setVisibility(View.INVISIBLE);
				    buy_text.setText(btnStr2);
				}else{
				    // Credit for a level-1 user: BuyAmount 90 over BuyLength 90 with 30 days left
				    // gives 30.
				    double yueshu = ExamApplication.VipPrivilege.getBuyAmount()/ExamApplication.VipPrivilege.getBuyLength();
				    double shengyuMoney  = yueshu*ExamApplication.VipPrivilege.getRemainDays();
				    VipPriceInfo i31 = null;
				    for (int i = 0; i < mPriceInfoList.size(); i++) {
					if (mPriceInfoList.get(i).VipLevel == 4) {
					    i31 = mPriceInfoList.get(i);
					}
				    }
				    VipPri vipPri3 = i31.Prices.get(current3_price_p);
				    jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
					// Price 128 and credit 30 leave 98; with balance 50 the button reads 48元升级 and
					// Deduct is 50.
					if (shengyuMoney<=vipPri3.Price) {
						upgrade_tv.setText("您的轻享会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，升级可抵"+Utils.getNum(Double.valueOf(shengyuMoney))+"元");
						if (elseMoney > 0) {
							if (isCheckYuanBao) {
								if (vipPri3.Price-shengyuMoney>elseMoney) {
									jian_jiangjin.setText("-"+elseMoney);
									Deduct = elseMoney;
									buy_text.setText(Utils.getNum(Double.valueOf(vipPri3.Price-shengyuMoney-elseMoney))+"元升级");
								}else{
									jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vipPri3.Price-shengyuMoney)));
									Deduct = vipPri3.Price-shengyuMoney;
									buy_text.setText("0元升级");
								}
							}else{
								jian_jiangjin.setText("-0");
								Deduct = 0;
								buy_text.setText(Utils.getNum(Double.valueOf(vipPri3.Price-shengyuMoney))+"元升级");
							}
						}else{
							jian_jiangjin.setText("-0");
							Deduct = 0;
							buy_text.setText(Utils.getNum(Double.valueOf(vipPri3.Price-shengyuMoney))+"元升级");
						}
						
						//如果有优惠券，则显示优惠券
					    if (isHasVipCoupon) {
			            	if (CouponVipLevel<=4) {//判断VIP等级是否符合
			            		if (CouponType ==1) {//满减券
			            			// MinPayPrice is checked against the full price vp_3.Price,
			            			// before the credit.
			            			if (MinPayPrice<=vp_3.Price) {
			        					yhq_layout.setVisibility(View.VISIBLE);
						            	if (isYhqDuiHaoSelect) {
						            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						            		if (elseMoney > 0) {
						    					yuanbao_layout.setVisibility(View.VISIBLE);
						    					yuanbao.setText("元宝"+elseMoney);
						    					jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
						    					if (isCheckYuanBao) {
						    						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						    						// Price 128, balance 50, coupon 20, credit 30: 128 >
						    						// 100, so 28元升级 with Deduct 50.
						    						if (vp_3.Price > elseMoney+CouponPrice+shengyuMoney) {
						    							buy_text.setText(Utils.getNum(Double.valueOf(vp_3.Price-elseMoney-CouponPrice-shengyuMoney))+"元升级");
						    							jian_jiangjin.setText("-"+elseMoney);
						    							Deduct = elseMoney;
						    						}else{
						    							buy_text.setText("0元升级");
							    						// With balance 100 the sum reaches 150, so 0元升级 and
							    						// Deduct 128 − 20 − 30 = 78.
							    						if (vp_3.Price > CouponPrice + shengyuMoney) {
							    							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_3.Price-CouponPrice-shengyuMoney)));
							    							Deduct = vp_3.Price-CouponPrice-shengyuMoney;
							    						}else{
							    							jian_jiangjin.setText("-0");
							    							Deduct = 0;
							    						}
						    						}
												}else{
													if (vp_3.Price <= CouponPrice + shengyuMoney) {
														buy_text.setText("0元升级");
													}else{
														buy_text.setText(Utils.getNum(Double.valueOf(vp_3.Price-shengyuMoney-CouponPrice))+"元升级");
													}
													jian_jiangjin.setText("-0");
													yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													Deduct = 0;
												}
						    				}else{
						    					if (vp_3.Price <= CouponPrice + shengyuMoney) {
													buy_text.setText("0元升级");
												}else{
													buy_text.setText(Utils.getNum(Double.valueOf(vp_3.Price-shengyuMoney-CouponPrice))+"元升级");
												}
												Deduct = 0;
												yuanbao_layout.setVisibility(View.GONE);
											}
						            		isUseYHQ = true;
						            	}else{
						            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
						            	}
						            	yhq_info.setText(CouponPrice+"元满减券");
						            	
						            	if (mYHQTimer5!=null) {
						 					mYHQTimer5.cancel();
						 				}
						 				mYHQTimer5 = createNewTimer5();
			        					}else{
			        						yhq_layout.setVisibility(View.GONE);
			        					}
			            		}else if (CouponType==4) {//续费券
			            			if (current3_price_p==2) {
			            				yhq_layout.setVisibility(View.VISIBLE);
						            	if (isYhqDuiHaoSelect) {
						            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						            		if (elseMoney > 0) {
						    					yuanbao_layout.setVisibility(View.VISIBLE);
						    					yuanbao.setText("元宝"+elseMoney);
						    					jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
						    					if (isCheckYuanBao) {
						    						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						    						if (vp_3.Price > elseMoney+CouponPrice+shengyuMoney) {
						    							buy_text.setText(Utils.getNum(Double.valueOf(vp_3.Price-elseMoney-CouponPrice-shengyuMoney))+"元升级");
						    							jian_jiangjin.setText("-"+elseMoney);
						    							Deduct = elseMoney;
						    						}else{
						    							buy_text.setText("0元升级");
							    						if (vp_3.Price > CouponPrice + shengyuMoney) {
							    							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_3.Price-CouponPrice-shengyuMoney)));
							    							Deduct = vp_3.Price-CouponPrice-shengyuMoney;
							    						}else{
							    							jian_jiangjin.setText("-0");
							    							Deduct = 0;
							    						}
						    						}
												}else{
													if (vp_3.Price <= CouponPrice + shengyuMoney) {
														buy_text.setText("0元升级");
													}else{
														buy_text.setText(Utils.getNum(Double.valueOf(vp_3.Price-shengyuMoney-CouponPrice))+"元升级");
													}
													jian_jiangjin.setText("-0");
													yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													Deduct = 0;
												}
						    				}else{
						    					if (vp_3.Price <= CouponPrice + shengyuMoney) {
													buy_text.setText("0元升级");
												}else{
													buy_text.setText(Utils.getNum(Double.valueOf(vp_3.Price-shengyuMoney-CouponPrice))+"元升级");
												}
												Deduct = 0;
												yuanbao_layout.setVisibility(View.GONE);
											}
						            		isUseYHQ = true;
						            	}else{
						            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
						            	}
						            	yhq_info.setText(CouponPrice+"元续费券");
						            	
						            	if (mYHQTimer5!=null) {
						 					mYHQTimer5.cancel();
						 				}
						 				mYHQTimer5 = createNewTimer5();
			            			}else{
			            				yhq_layout.setVisibility(View.GONE);
			            			}
			            		}else{
			            			if (current3_price_p==2) {
			            				yhq_layout.setVisibility(View.VISIBLE);
						            	if (isYhqDuiHaoSelect) {
						            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						            		if (elseMoney > 0) {
						    					yuanbao_layout.setVisibility(View.VISIBLE);
						    					yuanbao.setText("元宝"+elseMoney);
						    					jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
						    					if (isCheckYuanBao) {
						    						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						    						if (vp_3.Price > elseMoney+CouponPrice+shengyuMoney) {
						    							buy_text.setText(Utils.getNum(Double.valueOf(vp_3.Price-elseMoney-CouponPrice-shengyuMoney))+"元升级");
						    							jian_jiangjin.setText("-"+elseMoney);
						    							Deduct = elseMoney;
						    						}else{
						    							buy_text.setText("0元升级");
							    						if (vp_3.Price > CouponPrice + shengyuMoney) {
							    							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_3.Price-CouponPrice-shengyuMoney)));
							    							Deduct = vp_3.Price-CouponPrice-shengyuMoney;
							    						}else{
							    							jian_jiangjin.setText("-0");
							    							Deduct = 0;
							    						}
						    						}
												}else{
													if (vp_3.Price <= CouponPrice + shengyuMoney) {
														buy_text.setText("0元升级");
													}else{
														buy_text.setText(Utils.getNum(Double.valueOf(vp_3.Price-shengyuMoney-CouponPrice))+"元升级");
													}
													jian_jiangjin.setText("-0");
													yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													Deduct = 0;
												}
						    				}else{
						    					if (vp_3.Price <= CouponPrice + shengyuMoney) {
													buy_text.setText("0元升级");
												}else{
													buy_text.setText(Utils.getNum(Double.valueOf(vp_3.Price-shengyuMoney-CouponPrice))+"元升级");
												}
												Deduct = 0;
												yuanbao_layout.setVisibility(View.GONE);
											}
						            		isUseYHQ = true;
						            	}else{
						            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
						            	}
						            	yhq_info.setText(CouponPrice+"元升级券");
						            	
						            	if (mYHQTimer5!=null) {
						 					mYHQTimer5.cancel();
						 				}
						 				mYHQTimer5 = createNewTimer5();
			            			}else{
			            				yhq_layout.setVisibility(View.GONE);
			            			}
			            		}
			            	}else{
			            		yhq_layout.setVisibility(View.GONE);
			            	}
			            }else{
			            	yhq_layout.setVisibility(View.GONE);
			            }
					}else{
					    jian_jiangjin.setText("-0");
					    Deduct = 0;
					// Credit 150, price 128, VipLength 64: surplus 22 at 2 per day gives 11 extra
					// days.
					double shengyu = shengyuMoney-vipPri3.Price;
					double shen_day = vipPri3.Price/vipPri3.VipLength;
					double buy_day = shengyu/shen_day;
					upgrade_tv.setText("您的轻享会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，可升级超级会员"+vipPri3.PriceTypeString+"+" + (int)Math.ceil(buy_day) + "天");
					buy_text.setText("0元升级");
				}
				    upgrade_layout.setVisibility(View.VISIBLE);
				}
			    }else if(ExamApplication.VipPrivilege.getUserVipLevel()==2){
				VipPri vp_32 = i3.Prices.get(current3_price_p);
				if (ExamApplication.VipPrivilege.getRemainDays()<0 || !ExamApplication.VipPrivilege.getCanUpgrade()) {
				    upgrade_layout.setVisibility(View.INVISIBLE);
				    buy_text.setText(btnStr2);
				}else{
				    double yueshu = ExamApplication.VipPrivilege.getBuyAmount()/ExamApplication.VipPrivilege.getBuyLength();
				    double shengyuMoney  = yueshu*ExamApplication.VipPrivilege.getRemainDays();
				    VipPriceInfo i32 = null;
				    for (int i = 0; i < mPriceInfoList.size(); i++) {
					if (mPriceInfoList.get(i).VipLevel == 4) {
					    i32 = mPriceInfoList.get(i);
					}
				    }
				    VipPri vipPri2 = i32.Prices.get(current3_price_p);
				    jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
					// Credit 40 against price 128 leaves 88; balance 30 gives 58元升级 with Deduct
					// 30.
					if (shengyuMoney<=vipPri2.Price) {
						upgrade_tv.setText("您的功勋会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，升级可抵"+Utils.getNum(Double.valueOf(shengyuMoney))+"元");
						if (elseMoney > 0) {
							if (isCheckYuanBao) {
								if (vipPri2.Price-shengyuMoney>elseMoney) {
									jian_jiangjin.setText("-"+elseMoney);
									Deduct = elseMoney;
									buy_text.setText(Utils.getNum(Double.valueOf(vipPri2.Price-shengyuMoney-elseMoney))+"元升级");
								}else{
									jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vipPri2.Price-shengyuMoney)));
									Deduct = vipPri2.Price-shengyuMoney;
									buy_text.setText("0元升级");
								}
							}else{
								jian_jiangjin.setText("-0");
								Deduct = 0;
								buy_text.setText(Utils.getNum(Double.valueOf(vipPri2.Price-shengyuMoney))+"元升级");
							}
						}else{
							jian_jiangjin.setText("-0");
							Deduct = 0;
							buy_text.setText(Utils.getNum(Double.valueOf(vipPri2.Price-shengyuMoney))+"元升级");
						}
						
						//如果有优惠券，则显示优惠券
					    if (isHasVipCoupon) {
			            	if (CouponVipLevel<=4) {//判断VIP等级是否符合
			            		if (CouponType ==1) {//满减券
			            			if (MinPayPrice<=vp_3.Price) {
			        				yhq_layout.setVisibility(View.VISIBLE);
					            	if (isYhqDuiHaoSelect) {
					            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
					            		if (elseMoney > 0) {
					    					yuanbao_layout.setVisibility(View.VISIBLE);
					    					yuanbao.setText("元宝"+elseMoney);
					    					jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
					    					if (isCheckYuanBao) {
					    						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
					    						// Price 128, balance 30, coupon 20, credit 40: 128 >
					    						// 90, so 38元升级 and Deduct 30.
					    						if (vp_3.Price > elseMoney+CouponPrice+shengyuMoney) {
					    							buy_text.setText(Utils.getNum(Double.valueOf(vp_3.Price-elseMoney-CouponPrice-shengyuMoney))+"元升级");
					    							jian_jiangjin.setText("-"+elseMoney);
					    							Deduct = elseMoney;
					    						}else{
					    							buy_text.setText("0元升级");
						    						if (vp_3.Price > CouponPrice + shengyuMoney) {
						    							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_3.Price-CouponPrice-shengyuMoney)));
						    							Deduct = vp_3.Price-CouponPrice-shengyuMoney;
						    						}else{
						    							jian_jiangjin.setText("-0");
						    							Deduct = 0;
						    						}
					    						}
											}else{
												if (vp_3.Price <= CouponPrice + shengyuMoney) {
													buy_text.setText("0元升级");
												}else{
													buy_text.setText(Utils.getNum(Double.valueOf(vp_3.Price-shengyuMoney-CouponPrice))+"元升级");
												}
												jian_jiangjin.setText("-0");
												yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
												Deduct = 0;
											}
					    				}else{
					    					if (vp_3.Price <= CouponPrice + shengyuMoney) {
												buy_text.setText("0元升级");
											}else{
												buy_text.setText(Utils.getNum(Double.valueOf(vp_3.Price-shengyuMoney-CouponPrice))+"元升级");
											}
											Deduct = 0;
											yuanbao_layout.setVisibility(View.GONE);
										}
					            		isUseYHQ = true;
					            	}else{
					            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
					            	}
					            	yhq_info.setText(CouponPrice+"元满减券");
					            	
					            	if (mYHQTimer5!=null) {
					 					mYHQTimer5.cancel();
					 				}
					 				mYHQTimer5 = createNewTimer5();
			        					}else{
			        						yhq_layout.setVisibility(View.GONE);
			        					}
			            		}else if (CouponType==4) {//续费券
			            			if (current3_price_p==2) {
			            				yhq_layout.setVisibility(View.VISIBLE);
						            	if (isYhqDuiHaoSelect) {
						            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						            		if (elseMoney > 0) {
						    					yuanbao_layout.setVisibility(View.VISIBLE);
						    					yuanbao.setText("元宝"+elseMoney);
						    					jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
						    					if (isCheckYuanBao) {
						    						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						    						if (vp_3.Price > elseMoney+CouponPrice+shengyuMoney) {
						    							buy_text.setText(Utils.getNum(Double.valueOf(vp_3.Price-elseMoney-CouponPrice-shengyuMoney))+"元升级");
						    							jian_jiangjin.setText("-"+elseMoney);
						    							Deduct = elseMoney;
						    						}else{
						    							buy_text.setText("0元升级");
							    						if (vp_3.Price > CouponPrice + shengyuMoney) {
							    							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_3.Price-CouponPrice-shengyuMoney)));
							    							Deduct = vp_3.Price-CouponPrice-shengyuMoney;
							    						}else{
							    							jian_jiangjin.setText("-0");
							    							Deduct = 0;
							    						}
						    						}
												}else{
													if (vp_3.Price <= CouponPrice + shengyuMoney) {
														buy_text.setText("0元升级");
													}else{
														buy_text.setText(Utils.getNum(Double.valueOf(vp_3.Price-shengyuMoney-CouponPrice))+"元升级");
													}
													jian_jiangjin.setText("-0");
													yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													Deduct = 0;
												}
						    				}else{
						    					if (vp_3.Price <= CouponPrice + shengyuMoney) {
													buy_text.setText("0元升级");
												}else{
													buy_text.setText(Utils.getNum(Double.valueOf(vp_3.Price-shengyuMoney-CouponPrice))+"元升级");
												}
												Deduct = 0;
												yuanbao_layout.setVisibility(View.GONE);
											}
						            		isUseYHQ = true;
						            	}else{
						            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
						            	}
						            	yhq_info.setText(CouponPrice+"元续费券");
						            	
						            	if (mYHQTimer5!=null) {
						 					mYHQTimer5.cancel();
						 				}
						 				mYHQTimer5 = createNewTimer5();
				            		}else{
				            			yhq_layout.setVisibility(View.GONE);
				            		}
			            		}else{
			            			if (current3_price_p==2) {
			            				yhq_layout.setVisibility(View.VISIBLE);
						            	if (isYhqDuiHaoSelect) {
						            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						            		if (elseMoney > 0) {
						    					yuanbao_layout.setVisibility(View.VISIBLE);
						    					yuanbao.setText("元宝"+elseMoney);
						    					jian_jiangjin.setTextColor(Color.parseColor("#EBA128"));
						    					if (isCheckYuanBao) {
						    						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						    						if (vp_3.Price > elseMoney+CouponPrice+shengyuMoney) {
						    							buy_text.setText(Utils.getNum(Double.valueOf(vp_3.Price-elseMoney-CouponPrice-shengyuMoney))+"元升级");
						    							jian_jiangjin.setText("-"+elseMoney);
						    							Deduct = elseMoney;
						    						}else{
						    							buy_text.setText("0元升级");
							    						if (vp_3.Price > CouponPrice + shengyuMoney) {
							    							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_3.Price-CouponPrice-shengyuMoney)));
							    							Deduct = vp_3.Price-CouponPrice-shengyuMoney;
							    						}else{
							    							jian_jiangjin.setText("-0");
							    							Deduct = 0;
							    						}
						    						}
												}else{
													if (vp_3.Price <= CouponPrice + shengyuMoney) {
														buy_text.setText("0元升级");
													}else{
														buy_text.setText(Utils.getNum(Double.valueOf(vp_3.Price-shengyuMoney-CouponPrice))+"元升级");
													}
													jian_jiangjin.setText("-0");
													yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													Deduct = 0;
												}
						    				}else{
						    					if (vp_3.Price <= CouponPrice + shengyuMoney) {
													buy_text.setText("0元升级");
												}else{
													buy_text.setText(Utils.getNum(Double.valueOf(vp_3.Price-shengyuMoney-CouponPrice))+"元升级");
												}
												Deduct = 0;
												yuanbao_layout.setVisibility(View.GONE);
											}
						            		isUseYHQ = true;
						            	}else{
						            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
						            	}
						            	yhq_info.setText(CouponPrice+"元升级券");
						            	
						            	if (mYHQTimer5!=null) {
						 					mYHQTimer5.cancel();
						 				}
						 				mYHQTimer5 = createNewTimer5();
			            			}else{
			            				yhq_layout.setVisibility(View.GONE);
			            			}
			            		}
			            	}else{
			            		yhq_layout.setVisibility(View.GONE);
			            	}
			            }else{
			            	yhq_layout.setVisibility(View.GONE);
			            }
					}else{
					    jian_jiangjin.setText("-0");
					    Deduct = 0;
					// Credit 160, price 128, VipLength 64: surplus 32 at 2 per day gives 16 extra
					// days.
					double shengyu = shengyuMoney-vipPri2.Price;
					double shen_day = vipPri2.Price/vipPri2.VipLength;
					double buy_day = shengyu/shen_day;
					upgrade_tv.setText("您的功勋会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，可升超级勋会员"+vipPri2.PriceTypeString+"+" + (int)Math.ceil(buy_day) + "天");
					buy_text.setText("0元升级");
				}
				    upgrade_layout.setVisibility(View.VISIBLE);
				}
			    }else if(ExamApplication.VipPrivilege.getUserVipLevel()==4){
				upgrade_layout.setVisibility(View.INVISIBLE);
				if(ExamApplication.VipPrivilege.getRemainDays()<0){
				    buy_text.setText(btnStr2);
				}else{
				    buy_text.setText(btnStr2);
				}
			    }else if(ExamApplication.VipPrivilege.getUserVipLevel()==8){
				upgrade_layout.setVisibility(View.INVISIBLE);
				if(ExamApplication.VipPrivilege.getRemainDays()<0){
				    buy_text.setText(btnStr2);
				    buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg3);
				}else{
				    buy_text.setTextColor(Color.parseColor("#FFFFFF"));
				    buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg_n);
				    buy_text.setText("万能会员，已含功勋所有特权");
				    buy_text.setEnabled(false);
					yhq_layout.setVisibility(View.GONE);
				}
			    }
			}else{
			    // Upgrades not allowed: normal price, no upgrade row.
			    upgrade_layout.setVisibility(View.INVISIBLE);
			    buy_text.setText(btnStr2);
			}
		    }
		    vip_lijian_layout4.setVisibility(View.GONE);
		}
		    break;
		case 8:
		{
		    // Searches by VipLevel 8; the result feeds current4_price_p's option.
		    VipPriceInfo i4 = new VipPriceInfo();
		    for (int i = 0; i < mPriceInfoList.size(); i++) {
			if (mPriceInfoList.get(i).VipLevel==8) {
			    i4 = mPriceInfoList.get(i);
			}
		    }
		    // The activity row shows only while the activity is on and its countdown is still
		    // running.
		    if (isActivityS) {
		    	if (countdown4 > 0) {//活动进行中
		    		vip_lijian_layout4.setVisibility(View.VISIBLE);
		    	}else{
		    		vip_lijian_layout4.setVisibility(View.GONE);
		    	}
		    } else {
		    	vip_lijian_layout4.setVisibility(View.GONE);
		    }
		    buy_text.setTextColor(Color.parseColor("#333333"));
		    // This tab draws dark text on background bg4 in every branch, including the users who
		    // already hold a level.
		    buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg4);
		    VipPri vp_4 = i4.Prices.get(current4_price_p);
	             String btnStr4 = "";
		    if (elseMoney > 0) {
			yuanbao_layout.setVisibility(View.VISIBLE);
			yuanbao.setText("元宝"+elseMoney);
			jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
			if (isCheckYuanBao) {
			    yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
			    // Same balance rule: price 198 and balance 50 show 确认另付148元 with Deduct 50.
			    if (vp_4.Price > elseMoney) {
				btnStr4 = "确认另付"+Utils.getNum(vp_4.Price-elseMoney)+"元";
				jian_jiangjin.setText("-"+elseMoney);
				Deduct = elseMoney;
			    }else{
				btnStr4 = "确认支付0元";
				jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(i4.Prices.get(current4_price_p).Price)));
				Deduct = i4.Prices.get(current4_price_p).Price;
			    }
			}else{
			    btnStr4 = "确认支付"+Utils.getNum(vp_4.Price)+"元";
			    jian_jiangjin.setText("-0");
			    yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
			    Deduct = 0;
			}
		    }else{
			btnStr4 = "确认支付"+Utils.getNum(vp_4.Price)+"元";
			Deduct = 0;
			yuanbao_layout.setVisibility(View.GONE);
		    }
		    
		  //如果有优惠券，则显示优惠券
		    if (isHasVipCoupon && !isActivityS) {
	            	// Any coupon whose CouponVipLevel is at most 8 passes here, so coupons for
	            	// levels 1, 2, 4 and 8 all reach the type checks.
	            	if (CouponVipLevel<=8) {//判断VIP等级是否符合
	            		if (CouponType ==1) {//满减券
	            			if (MinPayPrice<=vp_4.Price) {
	        				yhq_layout.setVisibility(View.VISIBLE);
			            	if (isYhqDuiHaoSelect) {
			            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
			            		if (elseMoney > 0) {
			    					yuanbao_layout.setVisibility(View.VISIBLE);
			    					yuanbao.setText("元宝"+elseMoney);
			    					jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
			    					if (isCheckYuanBao) {
			    						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
			    						// Price 198, coupon 30, balance 50: 198 > 80, so 确认另付118元
			    						// and Deduct 50.
			    						if (vp_4.Price > elseMoney+CouponPrice) {
			    							btnStr4 = "确认另付"+Utils.getNum(vp_4.Price-elseMoney-CouponPrice)+"元";
			    			    			jian_jiangjin.setText("-"+elseMoney);
			    			    			Deduct = elseMoney;
			    						}else{
			    							btnStr4 = "确认支付0元";
											jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_4.Price-CouponPrice)));
			    			    			Deduct = vp_4.Price-CouponPrice;
										}
									}else{
										btnStr4 = "确认支付"+Utils.getNum(vp_4.Price-CouponPrice)+"元";
										jian_jiangjin.setText("-0");
										yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
										Deduct = 0;
									}
			    				}else{
										btnStr4 = "确认支付"+Utils.getNum(vp_4.Price-CouponPrice)+"元";
										Deduct = 0;
										yuanbao_layout.setVisibility(View.GONE);
								}
			            		isUseYHQ = true;
			            	}else{
			            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
			            	}
			            	yhq_info.setText(CouponPrice+"元满减券");
			            	
			            	if (mYHQTimer5!=null) {
			 					mYHQTimer5.cancel();
			 				}
			 				mYHQTimer5 = createNewTimer5();
	            		}else{
	            			yhq_layout.setVisibility(View.GONE);
	            		}
	            		}else if (CouponType==4) {//续费券
	            			// Type 4 needs option index 2 on this tab as well.
	            			if (current4_price_p==2) {
	            				yhq_layout.setVisibility(View.VISIBLE);
			            	if (isYhqDuiHaoSelect) {
			            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
			            		
			            		if (elseMoney > 0) {
			    					yuanbao_layout.setVisibility(View.VISIBLE);
			    					yuanbao.setText("元宝"+elseMoney);
			    					jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
			    					if (isCheckYuanBao) {
			    						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
			    						if (vp_4.Price > elseMoney+CouponPrice) {
			    							btnStr4 = "确认另付"+Utils.getNum(vp_4.Price-elseMoney-CouponPrice)+"元";
			    				    		jian_jiangjin.setText("-"+elseMoney);
			    				    		Deduct = elseMoney;
			    						}else{
			    							btnStr4 = "确认支付0元";
											jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_4.Price-CouponPrice)));
			    				    		Deduct = vp_4.Price-CouponPrice;
										}
									}else{
										btnStr4 = "确认支付"+Utils.getNum(vp_4.Price-CouponPrice)+"元";
										jian_jiangjin.setText("-0");
										yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
										Deduct = 0;
									}
			    				}else{
										btnStr4 = "确认支付"+Utils.getNum(vp_4.Price-CouponPrice)+"元";
										Deduct = 0;
										yuanbao_layout.setVisibility(View.GONE);
								}
			            		isUseYHQ = true;
			            	}else{
			            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
			            	}
			            	yhq_info.setText(CouponPrice+"元续费券");
			            	
			            	if (mYHQTimer5!=null) {
			 					mYHQTimer5.cancel();
			 				}
			 				mYHQTimer5 = createNewTimer5();
						}else{
							yhq_layout.setVisibility(View.GONE);
						}
	            		}else{
	            			// Other types follow the index-2 rule and are labelled 升级券.
	            			if (current4_price_p==2) {
	            				yhq_layout.setVisibility(View.VISIBLE);
			            	if (isYhqDuiHaoSelect) {
			            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
			            		
			            		if (elseMoney > 0) {
			    					yuanbao_layout.setVisibility(View.VISIBLE);
			    					yuanbao.setText("元宝"+elseMoney);
			    					jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
			    					if (isCheckYuanBao) {
			    						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
			    						if (vp_4.Price > elseMoney+CouponPrice) {
			    							btnStr4 = "确认另付"+Utils.getNum(vp_4.Price-elseMoney-CouponPrice)+"元";
			    				    		jian_jiangjin.setText("-"+elseMoney);
			    				    		Deduct = elseMoney;
			    						}else{
			    							btnStr4 = "确认支付0元";
											jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_4.Price-CouponPrice)));
			    				    		Deduct = vp_4.Price-CouponPrice;
										}
									}else{
										btnStr4 = "确认支付"+Utils.getNum(vp_4.Price-CouponPrice)+"元";
										jian_jiangjin.setText("-0");
										yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
										Deduct = 0;
									}
			    				}else{
										btnStr4 = "确认支付"+Utils.getNum(vp_4.Price-CouponPrice)+"元";
										Deduct = 0;
										yuanbao_layout.setVisibility(View.GONE);
								}
			            		isUseYHQ = true;
			            	}else{
			            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
			            	}
			            	yhq_info.setText(CouponPrice+"元升级券");
			            	
			            	if (mYHQTimer5!=null) {
			 					mYHQTimer5.cancel();
			 				}
			 				mYHQTimer5 = createNewTimer5();
						}else{
							yhq_layout.setVisibility(View.GONE);
						}
	            		}
	            	}else{
	            		yhq_layout.setVisibility(View.GONE);
	            	}
	            }else{
	            	yhq_layout.setVisibility(View.GONE);
	            }
		    // A user without a membership buys directly.
		    if(ExamApplication.VipPrivilege.getUserVipLevel()==0){
			upgrade_layout.setVisibility(View.INVISIBLE);
			buy_text.setText(btnStr4);
		    }else{
			if (ExamApplication.VipPrivilege.getCanUpgrade()) {
			    // A level-1 user may upgrade when days are left.
			    if(ExamApplication.VipPrivilege.getUserVipLevel()==1){
				VipPri vp_42 = i4.Prices.get(current4_price_p);
				if (ExamApplication.VipPrivilege.getRemainDays()<0) {
				    upgrade_layout.setVisibility(View.INVISIBLE);
				    buy_text.setText(btnStr4);
				}else{
				    // Credit from the current plan: BuyAmount 60 over BuyLength 60 with 40 days
				    // left gives 40.
				    double yueshu = ExamApplication.VipPrivilege.getBuyAmount()/ExamApplication.VipPrivilege.getBuyLength();
				    double shengyuMoney  = yueshu*ExamApplication.VipPrivilege.getRemainDays();
				    VipPriceInfo i42 = null;
				    for (int i = 0; i < mPriceInfoList.size(); i++) {
					if (mPriceInfoList.get(i).VipLevel == 8) {
					    i42 = mPriceInfoList.get(i);
					}
				    }
				    VipPri vipPri4 = i42.Prices.get(current4_price_p);
				    jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
					// Price 198 and credit 40 leave 158; balance 50 gives 108元升级 with Deduct 50.
					if (shengyuMoney<=vipPri4.Price) {
						upgrade_tv.setText("您的轻享会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，升级可抵"+Utils.getNum(Double.valueOf(shengyuMoney))+"元");
						if (elseMoney > 0) {
							if (isCheckYuanBao) {
								if (vipPri4.Price-shengyuMoney>elseMoney) {
									jian_jiangjin.setText("-"+elseMoney);
									Deduct = elseMoney;
									buy_text.setText(Utils.getNum(Double.valueOf(vipPri4.Price-shengyuMoney-elseMoney))+"元升级");
								}else{
									jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vipPri4.Price-shengyuMoney)));
									Deduct = vipPri4.Price-shengyuMoney;
									buy_text.setText("0元升级");
								}
							}else{
								jian_jiangjin.setText("-0");
								Deduct = 0;
								buy_text.setText(Utils.getNum(Double.valueOf(vipPri4.Price-shengyuMoney))+"元升级");
							}
						}else{
							jian_jiangjin.setText("-0");
							Deduct = 0;
							buy_text.setText(Utils.getNum(Double.valueOf(vipPri4.Price-shengyuMoney))+"元升级");
						}
						
						//如果有优惠券，则显示优惠券
					    if (isHasVipCoupon && !isActivityS) {
			            	if (CouponVipLevel<=8) {//判断VIP等级是否符合
			            		if (CouponType ==1) {//满减券
			            			if (MinPayPrice<=vp_4.Price) {
			        					yhq_layout.setVisibility(View.VISIBLE);
						            	if (isYhqDuiHaoSelect) {
						            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						            		if (elseMoney > 0) {
						    					yuanbao_layout.setVisibility(View.VISIBLE);
						    					yuanbao.setText("元宝"+elseMoney);
						    					jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
						    					if (isCheckYuanBao) {
						    						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						    						// Price 198, balance 50, coupon 30, credit 40: 198 >
						    						// 120, so 78元升级 and Deduct 50.
						    						if (vp_4.Price > elseMoney+CouponPrice+shengyuMoney) {
						    							buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-elseMoney-CouponPrice-shengyuMoney))+"元升级");
						    							jian_jiangjin.setText("-"+elseMoney);
						    							Deduct = elseMoney;
						    						}else{
						    							buy_text.setText("0元升级");
							    						// With balance 200 the sum reaches 270, so 0元升级 and
							    						// Deduct 198 − 30 − 40 = 128.
							    						if (vp_4.Price > CouponPrice + shengyuMoney) {
							    							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_4.Price-CouponPrice-shengyuMoney)));
							    							Deduct = vp_4.Price-CouponPrice-shengyuMoney;
							    						}else{
							    							jian_jiangjin.setText("-0");
							    							Deduct = 0;
							    						}
						    						}
												}else{
													if (vp_4.Price <= CouponPrice + shengyuMoney) {
														buy_text.setText("0元升级");
													}else{
														buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-shengyuMoney-CouponPrice))+"元升级");
													}
													jian_jiangjin.setText("-0");
													yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													Deduct = 0;
												}
						    				}else{
						    					if (vp_4.Price <= CouponPrice + shengyuMoney) {
													buy_text.setText("0元升级");
												}else{
													buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-shengyuMoney-CouponPrice))+"元升级");
												}
												Deduct = 0;
												yuanbao_layout.setVisibility(View.GONE);
											}
						            		isUseYHQ = true;
						            	}else{
						            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
						            	}
						            	yhq_info.setText(CouponPrice+"元满减券");
						            	
						            	if (mYHQTimer5!=null) {
						 					mYHQTimer5.cancel();
						 				}
						 				mYHQTimer5 = createNewTimer5();
			        					}else{
			        						yhq_layout.setVisibility(View.GONE);
			        					}
			            		}else if (CouponType==4) {//续费券
			            			if (current4_price_p==2) {
			            				yhq_layout.setVisibility(View.VISIBLE);
						            	if (isYhqDuiHaoSelect) {
						            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						            		if (elseMoney > 0) {
						    					yuanbao_layout.setVisibility(View.VISIBLE);
						    					yuanbao.setText("元宝"+elseMoney);
						    					jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
						    					if (isCheckYuanBao) {
						    						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						    						if (vp_4.Price > elseMoney+CouponPrice+shengyuMoney) {
						    							buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-elseMoney-CouponPrice-shengyuMoney))+"元升级");
						    							jian_jiangjin.setText("-"+elseMoney);
						    							Deduct = elseMoney;
						    						}else{
						    							buy_text.setText("0元升级");
							    						if (vp_4.Price > CouponPrice + shengyuMoney) {
							    							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_4.Price-CouponPrice-shengyuMoney)));
							    							Deduct = vp_4.Price-CouponPrice-shengyuMoney;
							    						}else{
							    							jian_jiangjin.setText("-0");
							    							Deduct = 0;
							    						}
						    						}
												}else{
													if (vp_4.Price <= CouponPrice + shengyuMoney) {
														buy_text.setText("0元升级");
													}else{
														buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-shengyuMoney-CouponPrice))+"元升级");
													}
													jian_jiangjin.setText("-0");
													yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													Deduct = 0;
												}
						    				}else{
						    					if (vp_4.Price <= CouponPrice + shengyuMoney) {
													buy_text.setText("0元升级");
												}else{
													buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-shengyuMoney-CouponPrice))+"元升级");
												}
												Deduct = 0;
												yuanbao_layout.setVisibility(View.GONE);
											}
						            		isUseYHQ = true;
						            	}else{
						            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
						            	}
						            	yhq_info.setText(CouponPrice+"元续费券");
						            	
						            	if (mYHQTimer5!=null) {
						 					mYHQTimer5.cancel();
						 				}
						 				mYHQTimer5 = createNewTimer5();
			            			}else{
			            				yhq_layout.setVisibility(View.GONE);
			            			}
			            		}else{
			            			if (current4_price_p==2) {
			            				yhq_layout.setVisibility(View.VISIBLE);
						            	if (isYhqDuiHaoSelect) {
						            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						            		if (elseMoney > 0) {
						    					yuanbao_layout.setVisibility(View.VISIBLE);
						    					yuanbao.setText("元宝"+elseMoney);
						    					jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
						    					if (isCheckYuanBao) {
						    						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						    						if (vp_4.Price > elseMoney+CouponPrice+shengyuMoney) {
						    							buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-elseMoney-CouponPrice-shengyuMoney))+"元升级");
						    							jian_jiangjin.setText("-"+elseMoney);
						    							Deduct = elseMoney;
						    						}else{
						    							buy_text.setText("0元升级");
							    						if (vp_4.Price > CouponPrice + shengyuMoney) {
							    							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_4.Price-CouponPrice-shengyuMoney)));
							    							Deduct = vp_4.Price-CouponPrice-shengyuMoney;
							    						}else{
							    							jian_jiangjin.setText("-0");
							    							Deduct = 0;
							    						}
						    						}
												}else{
													if (vp_4.Price <= CouponPrice + shengyuMoney) {
														buy_text.setText("0元升级");
													}else{
														buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-shengyuMoney-CouponPrice))+"元升级");
													}
													jian_jiangjin.setText("-0");
													yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													Deduct = 0;
												}
						    				}else{
						    					if (vp_4.Price <= CouponPrice + shengyuMoney) {
													buy_text.setText("0元升级");
												}else{
													buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-shengyuMoney-CouponPrice))+"元升级");
												}
												Deduct = 0;
												yuanbao_layout.setVisibility(View.GONE);
											}
						            		isUseYHQ = true;
						            	}else{
						            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
						            	}
						            	yhq_info.setText(CouponPrice+"元升级券");
						            	
						            	if (mYHQTimer5!=null) {
						 					mYHQTimer5.cancel();
						 				}
						 				mYHQTimer5 = createNewTimer5();
			            			}else{
			            				yhq_layout.setVisibility(View.GONE);
			            			}
			            		}
			            	}else{
			            		yhq_layout.setVisibility(View.GONE);
			            	}
			            }else{
			            	yhq_layout.setVisibility(View.GONE);
			            }
					}else{
					    jian_jiangjin.setText("-0");
					    Deduct = 0;
					// Credit 250, price 198, VipLength 99: surplus 52 at 2 per day gives 26 extra
					// days.
					double shengyu = shengyuMoney-vipPri4.Price;
					double shen_day = vipPri4.Price/vipPri4.VipLength;
					double buy_day = shengyu/shen_day;
					upgrade_tv.setText("您的轻享会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，可升万能级会员"+vipPri4.PriceTypeString+"+" + (int)Math.ceil(buy_day) + "天");
					buy_text.setText("0元升级");
				}
				    upgrade_layout.setVisibility(View.VISIBLE);
				}
			    }else if(ExamApplication.VipPrivilege.getUserVipLevel()==2){
				VipPri vp_43 = i4.Prices.get(current4_price_p);
				if (ExamApplication.VipPrivilege.getRemainDays()<0 || !ExamApplication.VipPrivilege.getCanUpgrade()) {
				    upgrade_layout.setVisibility(View.INVISIBLE);
				    buy_text.setText(btnStr4);
				}else{
				    double yueshu = ExamApplication.VipPrivilege.getBuyAmount()/ExamApplication.VipPrivilege.getBuyLength();
				    double shengyuMoney  = yueshu*ExamApplication.VipPrivilege.getRemainDays();
				    VipPriceInfo i43 = null;
				    for (int i = 0; i < mPriceInfoList.size(); i++) {
					if (mPriceInfoList.get(i).VipLevel == 8) {
					    i43 = mPriceInfoList.get(i);
					}
				    }
				    VipPri vipPri3 = i43.Prices.get(current4_price_p);
				    jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
					// Credit 100 against price 198 leaves 98; balance 60 gives 38元升级 with Deduct
					// 60.
					if (shengyuMoney<=vipPri3.Price) {
						upgrade_tv.setText("您的功勋会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，升级可抵"+Utils.getNum(Double.valueOf(shengyuMoney))+"元");
						if (elseMoney > 0) {
							if (isCheckYuanBao) {
								if (vipPri3.Price-shengyuMoney>elseMoney) {
									jian_jiangjin.setText("-"+elseMoney);
									Deduct = elseMoney;
									buy_text.setText(Utils.getNum(Double.valueOf(vipPri3.Price-shengyuMoney-elseMoney))+"元升级");
								}else{
									jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vipPri3.Price-shengyuMoney)));
									Deduct = vipPri3.Price-shengyuMoney;
									buy_text.setText("0元升级");
								}
							}else{
								jian_jiangjin.setText("-0");
								Deduct = 0;
								buy_text.setText(Utils.getNum(Double.valueOf(vipPri3.Price-shengyuMoney))+"元升级");
							}
						}else{
							jian_jiangjin.setText("-0");
							Deduct = 0;
							buy_text.setText(Utils.getNum(Double.valueOf(vipPri3.Price-shengyuMoney))+"元升级");
						}
						
						//如果有优惠券，则显示优惠券
					    if (isHasVipCoupon && !isActivityS) {
			            	if (CouponVipLevel<=8) {//判断VIP等级是否符合
			            		if (CouponType ==1) {//满减券
			            			if (MinPayPrice<=vp_4.Price) {
			        					yhq_layout.setVisibility(View.VISIBLE);
						            	if (isYhqDuiHaoSelect) {
						            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						            		if (elseMoney > 0) {
						    					yuanbao_layout.setVisibility(View.VISIBLE);
						    					yuanbao.setText("元宝"+elseMoney);
						    					jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
						    					if (isCheckYuanBao) {
						    						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						    						// Price 198, balance 60, coupon 30, credit 100: 198
						    						// > 190, so 8元升级 and Deduct 60.
						    						if (vp_4.Price > elseMoney+CouponPrice+shengyuMoney) {
						    							buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-elseMoney-CouponPrice-shengyuMoney))+"元升级");
						    							jian_jiangjin.setText("-"+elseMoney);
						    							Deduct = elseMoney;
						    						}else{
						    							buy_text.setText("0元升级");
							    						if (vp_4.Price > CouponPrice + shengyuMoney) {
							    							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_4.Price-CouponPrice-shengyuMoney)));
							    							Deduct = vp_4.Price-CouponPrice-shengyuMoney;
							    						}else{
							    							jian_jiangjin.setText("-0");
							    							Deduct = 0;
							    						}
						    						}
												}else{
													if (vp_4.Price <= CouponPrice + shengyuMoney) {
														buy_text.setText("0元升级");
													}else{
														buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-shengyuMoney-CouponPrice))+"元升级");
													}
													jian_jiangjin.setText("-0");
													yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													Deduct = 0;
												}
						    				}else{
						    					if (vp_4.Price <= CouponPrice + shengyuMoney) {
													buy_text.setText("0元升级");
												}else{
													buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-shengyuMoney-CouponPrice))+"元升级");
												}
												Deduct = 0;
												yuanbao_layout.setVisibility(View.GONE);
											}
						            		isUseYHQ = true;
						            	}else{
						            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
						            	}
						            	yhq_info.setText(CouponPrice+"元满减券");
						            	
						            	if (mYHQTimer5!=null) {
						 					mYHQTimer5.cancel();
						 				}
						 				mYHQTimer5 = createNewTimer5();
			        					}else{
			        						yhq_layout.setVisibility(View.GONE);
			        					}
			            		}else if (CouponType==4) {//续费券
			            			if (current4_price_p==2) {
			            				yhq_layout.setVisibility(View.VISIBLE);
						            	if (isYhqDuiHaoSelect) {
						            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						            		if (elseMoney > 0) {
						    					yuanbao_layout.setVisibility(View.VISIBLE);
						    					yuanbao.setText("元宝"+elseMoney);
						    					jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
						    					if (isCheckYuanBao) {
						    						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						    						if (vp_4.Price > elseMoney+CouponPrice+shengyuMoney) {
						    							buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-elseMoney-CouponPrice-shengyuMoney))+"元升级");
						    							jian_jiangjin.setText("-"+elseMoney);
						    							Deduct = elseMoney;
						    						}else{
						    							buy_text.setText("0元升级");
							    						if (vp_4.Price > CouponPrice + shengyuMoney) {
							    							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_4.Price-CouponPrice-shengyuMoney)));
							    							Deduct = vp_4.Price-CouponPrice-shengyuMoney;
							    						}else{
							    							jian_jiangjin.setText("-0");
							    							Deduct = 0;
							    						}
						    						}
												}else{
													if (vp_4.Price <= CouponPrice + shengyuMoney) {
														buy_text.setText("0元升级");
													}else{
														buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-shengyuMoney-CouponPrice))+"元升级");
													}
													jian_jiangjin.setText("-0");
													yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													Deduct = 0;
												}
						    				}else{
						    					if (vp_4.Price <= CouponPrice + shengyuMoney) {
													buy_text.setText("0元升级");
												}else{
													buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-shengyuMoney-CouponPrice))+"元升级");
												}
												Deduct = 0;
												yuanbao_layout.setVisibility(View.GONE);
											}
						            		isUseYHQ = true;
						            	}else{
						            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
						            	}
						            	yhq_info.setText(CouponPrice+"元续费券");
						            	
						            	if (mYHQTimer5!=null) {
						 					mYHQTimer5.cancel();
						 				}
						 				mYHQTimer5 = createNewTimer5();
			            			}else{
			            				yhq_layout.setVisibility(View.GONE);
			            			}
			            		}else{
			            			if (current4_price_p==2) {
			            				yhq_layout.setVisibility(View.VISIBLE);
						            	if (isYhqDuiHaoSelect) {
						            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						            		if (elseMoney > 0) {
						    					yuanbao_layout.setVisibility(View.VISIBLE);
						    					yuanbao.setText("元宝"+elseMoney);
						    					jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
						    					if (isCheckYuanBao) {
						    						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						    						if (vp_4.Price > elseMoney+CouponPrice+shengyuMoney) {
						    							buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-elseMoney-CouponPrice-shengyuMoney))+"元升级");
						    							jian_jiangjin.setText("-"+elseMoney);
						    							Deduct = elseMoney;
						    						}else{
						    							buy_text.setText("0元升级");
							    						if (vp_4.Price > CouponPrice + shengyuMoney) {
							    							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_4.Price-CouponPrice-shengyuMoney)));
							    							Deduct = vp_4.Price-CouponPrice-shengyuMoney;
							    						}else{
							    							jian_jiangjin.setText("-0");
							    							Deduct = 0;
							    						}
						    						}
												}else{
													if (vp_4.Price <= CouponPrice + shengyuMoney) {
														buy_text.setText("0元升级");
													}else{
														buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-shengyuMoney-CouponPrice))+"元升级");
													}
													jian_jiangjin.setText("-0");
													yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													Deduct = 0;
												}
						    				}else{
						    					if (vp_4.Price <= CouponPrice + shengyuMoney) {
													buy_text.setText("0元升级");
												}else{
													buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-shengyuMoney-CouponPrice))+"元升级");
												}
												Deduct = 0;
												yuanbao_layout.setVisibility(View.GONE);
											}
						            		isUseYHQ = true;
						            	}else{
						            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
						            	}
						            	yhq_info.setText(CouponPrice+"元升级券");
						            	
						            	if (mYHQTimer5!=null) {
						 					mYHQTimer5.cancel();
						 				}
						 				mYHQTimer5 = createNewTimer5();
			            			}else{
			            				yhq_layout.setVisibility(View.GONE);
			            			}
			            		}
			            	}else{
			            		yhq_layout.setVisibility(View.GONE);
			            	}
			            }else{
			            	yhq_layout.setVisibility(View.GONE);
			            }
					}else{
					    jian_jiangjin.setText("-0");
					    Deduct = 0;
					// Credit 300, price 198, VipLength 99: surplus 102 at 2 per day, 51 days.
					double shengyu = shengyuMoney-vipPri3.Price;
					double shen_day = vipPri3.Price/vipPri3.VipLength;
					double buy_day = shengyu/shen_day;
					upgrade_tv.setText("您的功勋会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，可升万能勋会员"+vipPri3.PriceTypeString+"+" + (int)Math.ceil(buy_day) + "天");
					buy_text.setText("0元升级");
				}
				    upgrade_layout.setVisibility(View.VISIBLE);
				}
			    }else if(ExamApplication.VipPrivilege.getUserVipLevel()==4){
				VipPri vp_44 = i4.Prices.get(current4_price_p);
				if (ExamApplication.VipPrivilege.getRemainDays()<0 || !ExamApplication.VipPrivilege.getCanUpgrade()) {
				    upgrade_layout.setVisibility(View.INVISIBLE);
				    buy_text.setText(btnStr4);
				}else{
				    double yueshu = ExamApplication.VipPrivilege.getBuyAmount()/ExamApplication.VipPrivilege.getBuyLength();
				    double shengyuMoney  = yueshu*ExamApplication.VipPrivilege.getRemainDays();
				    VipPriceInfo i44 = null;
				    for (int i = 0; i < mPriceInfoList.size(); i++) {
					if (mPriceInfoList.get(i).VipLevel == 8) {
					    i44 = mPriceInfoList.get(i);
					}
				    }
				    VipPri vipPri4 = i44.Prices.get(current4_price_p);
				    jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
					// Credit 150 against price 198 leaves 48; balance 60 covers it, so 0元升级 with
					// Deduct 48.
					if (shengyuMoney<=vipPri4.Price) {
						upgrade_tv.setText("您的超级会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，升级可抵"+Utils.getNum(Double.valueOf(shengyuMoney))+"元");
						if (elseMoney > 0) {
							if (isCheckYuanBao) {
								if (vipPri4.Price-shengyuMoney>elseMoney) {
									jian_jiangjin.setText("-"+elseMoney);
									Deduct = elseMoney;
									buy_text.setText(Utils.getNum(Double.valueOf(vipPri4.Price-shengyuMoney-elseMoney))+"元升级");
								}else{
									jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vipPri4.Price-shengyuMoney)));
									Deduct = vipPri4.Price-shengyuMoney;
									buy_text.setText("0元升级");
								}
							}else{
								jian_jiangjin.setText("-0");
								Deduct = 0;
								buy_text.setText(Utils.getNum(Double.valueOf(vipPri4.Price-shengyuMoney))+"元升级");
							}
						}else{
							jian_jiangjin.setText("-0");
							Deduct = 0;
							buy_text.setText(Utils.getNum(Double.valueOf(vipPri4.Price-shengyuMoney))+"元升级");
						}
						
						//如果有优惠券，则显示优惠券
					    if (isHasVipCoupon && !isActivityS) {
			            	if (CouponVipLevel<=8) {//判断VIP等级是否符合
			            		if (CouponType ==1) {//满减券
			            			if (MinPayPrice<=vp_4.Price) {
			        					yhq_layout.setVisibility(View.VISIBLE);
						            	if (isYhqDuiHaoSelect) {
						            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						            		if (elseMoney > 0) {
						    					yuanbao_layout.setVisibility(View.VISIBLE);
						    					yuanbao.setText("元宝"+elseMoney);
						    					jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
						    					if (isCheckYuanBao) {
						    						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						    						// Price 198, balance 10, coupon 30, credit 150: 198
						    						// > 190, so 8元升级 and Deduct 10.
						    						if (vp_4.Price > elseMoney+CouponPrice+shengyuMoney) {
						    							buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-elseMoney-CouponPrice-shengyuMoney))+"元升级");
						    							jian_jiangjin.setText("-"+elseMoney);
						    							Deduct = elseMoney;
						    						}else{
						    							buy_text.setText("0元升级");
							    						if (vp_4.Price > CouponPrice + shengyuMoney) {
							    							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_4.Price-CouponPrice-shengyuMoney)));
							    							Deduct = vp_4.Price-CouponPrice-shengyuMoney;
							    						}else{
							    							jian_jiangjin.setText("-0");
							    							Deduct = 0;
							    						}
						    						}
												}else{
													if (vp_4.Price <= CouponPrice + shengyuMoney) {
														buy_text.setText("0元升级");
													}else{
														buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-shengyuMoney-CouponPrice))+"元升级");
													}
													jian_jiangjin.setText("-0");
													yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													Deduct = 0;
												}
						    				}else{
						    					if (vp_4.Price <= CouponPrice + shengyuMoney) {
													buy_text.setText("0元升级");
												}else{
													buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-shengyuMoney-CouponPrice))+"元升级");
												}
												Deduct = 0;
												yuanbao_layout.setVisibility(View.GONE);
											}
						            		isUseYHQ = true;
						            	}else{
						            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
						            	}
						            	yhq_info.setText(CouponPrice+"元满减券");
						            	
						            	if (mYHQTimer5!=null) {
						 					mYHQTimer5.cancel();
						 				}
						 				mYHQTimer5 = createNewTimer5();
			        					}else{
			        						yhq_layout.setVisibility(View.GONE);
			        					}
			            		}else if (CouponType==4) {//续费券
			            			if (current4_price_p==2) {
			            				yhq_layout.setVisibility(View.VISIBLE);
						            	if (isYhqDuiHaoSelect) {
						            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						            		if (elseMoney > 0) {
						    					yuanbao_layout.setVisibility(View.VISIBLE);
						    					yuanbao.setText("元宝"+elseMoney);
						    					jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
						    					if (isCheckYuanBao) {
						    						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						    						if (vp_4.Price > elseMoney+CouponPrice+shengyuMoney) {
						    							buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-elseMoney-CouponPrice-shengyuMoney))+"元升级");
						    							jian_jiangjin.setText("-"+elseMoney);
						    							Deduct = elseMoney;
						    						}else{
						    							buy_text.setText("0元升级");
							    						if (vp_4.Price > CouponPrice + shengyuMoney) {
							    							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_4.Price-CouponPrice-shengyuMoney)));
							    							Deduct = vp_4.Price-CouponPrice-shengyuMoney;
							    						}else{
							    							jian_jiangjin.setText("-0");
							    							Deduct = 0;
							    						}
						    						}
												}else{
													if (vp_4.Price <= CouponPrice + shengyuMoney) {
														buy_text.setText("0元升级");
													}else{
														buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-shengyuMoney-CouponPrice))+"元升级");
													}
													jian_jiangjin.setText("-0");
													yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													Deduct = 0;
												}
						    				}else{
						    					if (vp_4.Price <= CouponPrice + shengyuMoney) {
													buy_text.setText("0元升级");
												}else{
													buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-shengyuMoney-CouponPrice))+"元升级");
												}
												Deduct = 0;
												yuanbao_layout.setVisibility(View.GONE);
											}
						            		isUseYHQ = true;
						            	}else{
						            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
						            	}
						            	yhq_info.setText(CouponPrice+"元续费券");
						            	
						            	if (mYHQTimer5!=null) {
						 					mYHQTimer5.cancel();
						 				}
						 				mYHQTimer5 = createNewTimer5();
			            			}else{
			            				yhq_layout.setVisibility(View.GONE);
			            			}
			            		}else{
			            			if (current4_price_p==2) {
			            				yhq_layout.setVisibility(View.VISIBLE);
						            	if (isYhqDuiHaoSelect) {
						            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						            		if (elseMoney > 0) {
						    					yuanbao_layout.setVisibility(View.VISIBLE);
						    					yuanbao.setText("元宝"+elseMoney);
						    					jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
						    					if (isCheckYuanBao) {
						    						yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
						    						if (vp_4.Price > elseMoney+CouponPrice+shengyuMoney) {
						    							buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-elseMoney-CouponPrice-shengyuMoney))+"元升级");
						    							jian_jiangjin.setText("-"+elseMoney);
						    							Deduct = elseMoney;
						    						}else{
						    							buy_text.setText("0元升级");
							    						if (vp_4.Price > CouponPrice + shengyuMoney) {
							    							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_4.Price-CouponPrice-shengyuMoney)));
							    							Deduct = vp_4.Price-CouponPrice-shengyuMoney;
							    						}else{
							    							jian_jiangjin.setText("-0");
							    							Deduct = 0;
							    						}
						    						}
												}else{
													if (vp_4.Price <= CouponPrice + shengyuMoney) {
														buy_text.setText("0元升级");
													}else{
														buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-shengyuMoney-CouponPrice))+"元升级");
													}
													jian_jiangjin.setText("-0");
													yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
													Deduct = 0;
												}
						    				}else{
						    					if (vp_4.Price <= CouponPrice + shengyuMoney) {
													buy_text.setText("0元升级");
												}else{
													buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-shengyuMoney-CouponPrice))+"元升级");
												}
												Deduct = 0;
												yuanbao_layout.setVisibility(View.GONE);
											}
						            		isUseYHQ = true;
						            	}else{
						            		yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
						            	}
						            	yhq_info.setText(CouponPrice+"元升级券");
						            	
						            	if (mYHQTimer5!=null) {
						 					mYHQTimer5.cancel();
						 				}
						 				mYHQTimer5 = createNewTimer5();
			            			}else{
			            				yhq_layout.setVisibility(View.GONE);
			            			}
			            		}
			            	}else{
			            		yhq_layout.setVisibility(View.GONE);
			            	}
			            }else{
			            	yhq_layout.setVisibility(View.GONE);
			            }
					}else{
					    jian_jiangjin.setText("-0");
					    Deduct = 0;
					// Credit 201, price 198, VipLength 99: surplus 3 at 2 per day is 1.5 days,
					// which Math.ceil makes 2.
					double shengyu = shengyuMoney-vipPri4.Price;
					double shen_day = vipPri4.Price/vipPri4.VipLength;
					double buy_day = shengyu/shen_day;
					upgrade_tv.setText("您的超级会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，可升万能勋会员"+vipPri4.PriceTypeString+"+" + (int)Math.ceil(buy_day) + "天");
					buy_text.setText("0元升级");
				}
				    upgrade_layout.setVisibility(View.VISIBLE);
				}
			    }else if(ExamApplication.VipPrivilege.getUserVipLevel()==8){
				upgrade_layout.setVisibility(View.INVISIBLE);
				if(ExamApplication.VipPrivilege.getRemainDays()<0){
				    buy_text.setText(btnStr4);
				}else{
				    buy_text.setText(btnStr4);
				}
			    }
			}else{
			    // Upgrades not allowed: normal price, no upgrade row.
			    upgrade_layout.setVisibility(View.INVISIBLE);
			    buy_text.setText(btnStr4);
			}
		    }
		}
		    break;
		default:
		    break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Flipping the flag and redrawing is what makes isUseYHQ follow the tick, because
		// setPricePanel alone sets it.
		case R.id.yhq_layout:
			if (isYhqDuiHaoSelect) {
				isYhqDuiHaoSelect = false;
			} else {
				isYhqDuiHaoSelect = true;
			}
			setPricePanel(currentPosition);
			break;
		// A tab tap sets the level, redraws, then moves the pager; a page change fires
		// onPageSelected, which redraws once more for the same level.
		case R.id.member1:
			currentPosition = 1;
			setCurrentPosition(currentPosition);
			setViewPager(currentPosition);
			setNavLayout();
			break;
		case R.id.member2:
			currentPosition = 2;
			setCurrentPosition(currentPosition);
			setViewPager(currentPosition);
			setNavLayout();
			break;
		case R.id.member3:
			currentPosition = 4;
			setCurrentPosition(currentPosition);
			setViewPager(currentPosition);
			setNavLayout();
			break;
		// Level 8 hides the three text badges, the same as onPageSelected does for a swipe to
		// level 8.
		case R.id.member4:
			currentPosition = 8;
			setCurrentPosition(currentPosition);
			setViewPager(currentPosition);
			nav_title_logo1.setVisibility(View.GONE);
			nav_title_logo2.setVisibility(View.GONE);
			nav_title_logo3.setVisibility(View.GONE);
			break;
		// 升级并计算时长
		case R.id.upgrade_layout:
			DecimalFormat decimalFormat1 = new DecimalFormat("0.0");
			// Expiry dates below are shown in yyyy.MM.dd form.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy.MM.dd");
			// 剩余天数折算的金额
			double kejianlijin = ExamApplication.VipPrivilege.getBuyAmount()
					/ ExamApplication.VipPrivilege.getBuyLength()
					* ExamApplication.VipPrivilege.getRemainDays();
			// On tab 2 the upgrade row is visible only to level-1 users, so no user-level check is
			// needed here.
			if (currentPosition == 2) {
				VipPriceInfo mVipPriceInfo = null;
				for (int i = 0; i < mPriceInfoList.size(); i++) {
					if (mPriceInfoList.get(i).VipLevel == 2) {
						mVipPriceInfo = mPriceInfoList.get(i);
					}
				}
				VipPri mVipPriceInfoItem = mVipPriceInfo.Prices.get(current2_price_p);
				// Credit above the price: surplus days are rounded up; credit 101, price 60,
				// VipLength 30 give ceil(41 / 2) = 21 days.
				if (!(kejianlijin <= mVipPriceInfoItem.Price)) {
					double jine = kejianlijin - mVipPriceInfoItem.Price;// 多出的金额 小数
					double tianshu = jine
							/ (mVipPriceInfoItem.Price / mVipPriceInfoItem.VipLength);// 天数;
					int zhengshu = (int) Math.ceil(tianshu);
					// The new expiry is now plus the option's length plus the surplus days, 51
					// days in that example; the L suffix keeps the product long, since 25 days in
					// int would already exceed 2,147,483,647 ms.
					Date d = new Date(System.currentTimeMillis()
							+ (86400000L * (zhengshu + mVipPriceInfoItem.VipLength)));
					String format = simpleDateFormat.format(d);

					// The last argument 2 goes with the extra-days texts, including the formula
					// string that shows how the surplus days were reached.
					VipUpgradeDialog mVipDialog = new VipUpgradeDialog(
							mContext,
							"轻享会员",
							"升级功勋会员",
							"剩余时长："
									+ ExamApplication.VipPrivilege
											.getRemainDays() + "天",
							"折现金额：" + Utils.getNum(kejianlijin) + "元",
							"时长：" + mVipPriceInfoItem.PriceTypeString
									+ "<font color='#FFDB84'>+" + zhengshu
									+ "天</font>",
							"需付金额：<font color='#FFDB84'>0</font>元",
							format,
							"(" + Utils.getNum(kejianlijin) + "-"
									+ mVipPriceInfoItem.Price + ")/"
									+ "("+mVipPriceInfoItem.Price+"/"+mVipPriceInfoItem.VipLength+")="
									+ zhengshu + "天", 2);
					mVipDialog.show();
				} else {
					// Credit within the price: the user pays the difference, e.g. 60 − 40 = 20,
					// and the expiry is now plus the option's length; the last argument is 1.
					double amount = mVipPriceInfoItem.Price - kejianlijin;
					Date d = new Date(System.currentTimeMillis()
							+ (86400000L * (mVipPriceInfoItem.VipLength)));
					String format = simpleDateFormat.format(d);
					VipUpgradeDialog mVipDialog = new VipUpgradeDialog(
							mContext,
							"轻享会员",
							"升级功勋会员",
							"剩余时长："
									+ ExamApplication.VipPrivilege
											.getRemainDays() + "天",
							"折现金额：" + Utils.getNum(kejianlijin) + "元",
							"时长：" + mVipPriceInfoItem.PriceTypeString,
							"需付金额：" + Utils.getNum(amount) + "元",
							format,
							ExamApplication.VipPrivilege.getRemainDays()
									+ "*("
									+ ExamApplication.VipPrivilege
											.getBuyAmount()
									+ "/"
									+ ExamApplication.VipPrivilege
											.getBuyLength() + ")="
									+ Utils.getNum(kejianlijin), 1);
					mVipDialog.show();
				}
			} else if (currentPosition == 4) {
				VipPriceInfo mVipPriceInfo = null;
				for (int i = 0; i < mPriceInfoList.size(); i++) {
					if (mPriceInfoList.get(i).VipLevel == 4) {
						mVipPriceInfo = mPriceInfoList.get(i);
					}
				}
				VipPri mVipPriceInfoItem = mVipPriceInfo.Prices.get(current3_price_p);
				if (ExamApplication.VipPrivilege.getUserVipLevel() == 1) {
					if (!(kejianlijin <= mVipPriceInfoItem.Price)) {
						double jine = kejianlijin - mVipPriceInfoItem.Price;// 多出的金额
																			// 小数
						double tianshu = jine / (mVipPriceInfoItem.Price/mVipPriceInfoItem.VipLength
								);// 天数
						int zhengshu = (int) Math.ceil(tianshu);
						Date d = new Date(System.currentTimeMillis()
								+ (86400000L * (zhengshu + mVipPriceInfoItem.VipLength)));
						String format = simpleDateFormat.format(d);

						VipUpgradeDialog mVipDialog = new VipUpgradeDialog(
								mContext,
								"轻享会员",
								"升级超级会员",
								"剩余时长："
										+ ExamApplication.VipPrivilege
												.getRemainDays() + "天",
								"折现金额：" + Utils.getNum(kejianlijin) + "元",
								"时长：" + mVipPriceInfoItem.PriceTypeString
										+ "<font color='#FFDB84'>+" + zhengshu
										+ "天</font>",
								"需付金额：<font color='#FFDB84'>0</font>元",
								format,
								"(" + Utils.getNum(kejianlijin) + "-"
										+ mVipPriceInfoItem.Price + ")/"
										+ "("+mVipPriceInfoItem.Price+"/"+mVipPriceInfoItem.VipLength+")="
										+ zhengshu + "天", 2);
						mVipDialog.show();
					} else {
						double amount = mVipPriceInfoItem.Price - kejianlijin;
						Date d = new Date(System.currentTimeMillis()
								+ (86400000L * (mVipPriceInfoItem.VipLength)));
						String format = simpleDateFormat.format(d);
						VipUpgradeDialog mVipDialog = new VipUpgradeDialog(
								mContext,
								"轻享会员",
								"升级超级会员",
								"剩余时长："
										+ ExamApplication.VipPrivilege
												.getRemainDays() + "天",
								"折现金额：" + Utils.getNum(kejianlijin) + "元",
								"时长：" + mVipPriceInfoItem.PriceTypeString,
								"需付金额：" + Utils.getNum(amount) + "元",
								format,
								ExamApplication.VipPrivilege.getRemainDays()
										+ "*("
										+ ExamApplication.VipPrivilege
												.getBuyAmount()
										+ "/"
										+ ExamApplication.VipPrivilege
												.getBuyLength() + ")="
										+ Utils.getNum(kejianlijin), 1);
						mVipDialog.show();
					}
				} else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {
					if (!(kejianlijin <= mVipPriceInfoItem.Price)) {
						double jine = kejianlijin - mVipPriceInfoItem.Price;// 多出的金额 小数
						double tianshu = jine
								/ (mVipPriceInfoItem.Price/mVipPriceInfoItem.VipLength
								);// 天数
						int zhengshu = (int) Math.ceil(tianshu);
						Date d = new Date(System.currentTimeMillis()
								+ (86400000L * (zhengshu + mVipPriceInfoItem.VipLength)));
						String format = simpleDateFormat.format(d);

						VipUpgradeDialog mVipDialog = new VipUpgradeDialog(
								mContext,
								"功勋会员",
								"升级超级会员",
								"剩余时长："
										+ ExamApplication.VipPrivilege
												.getRemainDays() + "天",
								"折现金额：" + Utils.getNum(kejianlijin) + "元",
								"时长：" + mVipPriceInfoItem.PriceTypeString
										+ "<font color='#FFDB84'>+" + zhengshu
										+ "天</font>",
								"需付金额：<font color='#FFDB84'>0</font>元",
								format,
								"(" + Utils.getNum(kejianlijin) + "-"
										+ mVipPriceInfoItem.Price + ")/"
										+ "("+mVipPriceInfoItem.Price+"/"+mVipPriceInfoItem.VipLength+")="
										+ zhengshu + "天", 2);
						mVipDialog.show();
					} else {
						double amount = mVipPriceInfoItem.Price - kejianlijin;
						Date d = new Date(System.currentTimeMillis()
								+ (86400000L * (mVipPriceInfoItem.VipLength)));
						String format = simpleDateFormat.format(d);
						VipUpgradeDialog mVipDialog = new VipUpgradeDialog(
								mContext,
								"功勋会员",
								"升级超级会员",
								"剩余时长："
										+ ExamApplication.VipPrivilege
												.getRemainDays() + "天",
								"折现金额：" + Utils.getNum(kejianlijin) + "元",
								"时长：" + mVipPriceInfoItem.PriceTypeString,
								"需付金额：" + Utils.getNum(amount) + "元",
								format,
								ExamApplication.VipPrivilege.getRemainDays()
										+ "*("
										+ ExamApplication.VipPrivilege
												.getBuyAmount()
										+ "/"
										+ ExamApplication.VipPrivilege
												.getBuyLength() + ")="
										+ Utils.getNum(kejianlijin), 1);
						mVipDialog.show();
					}
				}
			} else if (currentPosition == 8) {
				VipPriceInfo mVipPriceInfo = null;
				for (int i = 0; i < mPriceInfoList.size(); i++) {
					if (mPriceInfoList.get(i).VipLevel == 8) {
						mVipPriceInfo = mPriceInfoList.get(i);
					}
				}
				VipPri mVipPriceInfoItem = mVipPriceInfo.Prices.get(current4_price_p);
				if (ExamApplication.VipPrivilege.getUserVipLevel() == 1) {
					// Example: credit 250, price 198, VipLength 99 give ceil(52 / 2) = 26 extra
					// days and an expiry 125 days from now.
					if (!(kejianlijin <= mVipPriceInfoItem.Price)) {
						double jine = kejianlijin - mVipPriceInfoItem.Price;// 多出的金额
																			// 小数
						double tianshu = jine
								/ (mVipPriceInfoItem.Price/mVipPriceInfoItem.VipLength
										);// 天数
						int zhengshu = (int) Math.ceil(tianshu);
						Date d = new Date(System.currentTimeMillis()
								+ (86400000L * (zhengshu + mVipPriceInfoItem.VipLength)));
						String format = simpleDateFormat.format(d);

						VipUpgradeDialog mVipDialog = new VipUpgradeDialog(
								mContext,
								"轻享会员",
								"升级万能会员",
								"剩余时长："
										+ ExamApplication.VipPrivilege
												.getRemainDays() + "天",
								"折现金额：" + Utils.getNum(kejianlijin) + "元",
								"时长：" + mVipPriceInfoItem.PriceTypeString
										+ "<font color='#FFDB84'>+" + zhengshu
										+ "天</font>",
								"需付金额：<font color='#FFDB84'>0</font>元",
								format,
								"(" + Utils.getNum(kejianlijin) + "-"
										+ mVipPriceInfoItem.Price + ")/"
										+ "("+mVipPriceInfoItem.Price+"/"+mVipPriceInfoItem.VipLength+")="
										+ zhengshu + "天", 2);
						mVipDialog.show();
					} else {
						double amount = mVipPriceInfoItem.Price - kejianlijin;
						Date d = new Date(System.currentTimeMillis()
								+ (86400000L * (mVipPriceInfoItem.VipLength)));
						String format = simpleDateFormat.format(d);
						VipUpgradeDialog mVipDialog = new VipUpgradeDialog(
								mContext,
								"轻享会员",
								"升级万能会员",
								"剩余时长："
										+ ExamApplication.VipPrivilege
												.getRemainDays() + "天",
								"折现金额：" + Utils.getNum(kejianlijin) + "元",
								"时长：" + mVipPriceInfoItem.PriceTypeString,
								"需付金额：" + Utils.getNum(amount) + "元",
								format,
								ExamApplication.VipPrivilege.getRemainDays()
										+ "*("
										+ ExamApplication.VipPrivilege
												.getBuyAmount()
										+ "/"
										+ ExamApplication.VipPrivilege
												.getBuyLength() + ")="
										+ Utils.getNum(kejianlijin), 1);
						mVipDialog.show();
					}
				} else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {
					if (!(kejianlijin <= mVipPriceInfoItem.Price)) {
						double jine = kejianlijin - mVipPriceInfoItem.Price;// 多出的金额
																			// 小数
						double tianshu = jine
								/ (mVipPriceInfoItem.Price/mVipPriceInfoItem.VipLength
										);// 天数
						int zhengshu = (int) Math.ceil(tianshu);
						Date d = new Date(System.currentTimeMillis()
								+ (86400000L * (zhengshu + mVipPriceInfoItem.VipLength)));
						String format = simpleDateFormat.format(d);

						VipUpgradeDialog mVipDialog = new VipUpgradeDialog(
								mContext,
								"功勋会员",
								"升级万能会员",
								"剩余时长："
										+ ExamApplication.VipPrivilege
												.getRemainDays() + "天",
								"折现金额：" + Utils.getNum(kejianlijin) + "元",
								"时长：" + mVipPriceInfoItem.PriceTypeString
										+ "<font color='#FFDB84'>+" + zhengshu
										+ "天</font>",
								"需付金额：<font color='#FFDB84'>0</font>元",
								format,
								"(" + Utils.getNum(kejianlijin) + "-"
										+ mVipPriceInfoItem.Price + ")/"
										+ "("+mVipPriceInfoItem.Price+"/"+mVipPriceInfoItem.VipLength+")="
										+ zhengshu + "天", 2);
						mVipDialog.show();
					} else {
						double amount = mVipPriceInfoItem.Price - kejianlijin;
						Date d = new Date(System.currentTimeMillis()
								+ (86400000L * (mVipPriceInfoItem.VipLength)));
						String format = simpleDateFormat.format(d);
						VipUpgradeDialog mVipDialog = new VipUpgradeDialog(
								mContext,
								"功勋会员",
								"升级万能会员",
								"剩余时长："
										+ ExamApplication.VipPrivilege
												.getRemainDays() + "天",
								"折现金额：" + Utils.getNum(kejianlijin) + "元",
								"时长：" + mVipPriceInfoItem.PriceTypeString,
								"需付金额：" + Utils.getNum(amount) + "元",
								format,
								ExamApplication.VipPrivilege.getRemainDays()
										+ "*("
										+ ExamApplication.VipPrivilege
												.getBuyAmount()
										+ "/"
										+ ExamApplication.VipPrivilege
												.getBuyLength() + ")="
										+ Utils.getNum(kejianlijin), 1);
						mVipDialog.show();
					}
				} else if (ExamApplication.VipPrivilege.getUserVipLevel() == 4) {
					if (!(kejianlijin <= mVipPriceInfoItem.Price)) {
						double jine = kejianlijin - mVipPriceInfoItem.Price;// 多出的金额
																			// 小数
						double tianshu = jine
								/ (mVipPriceInfoItem.Price/mVipPriceInfoItem.VipLength
										);// 天数
						int zhengshu = (int) Math.ceil(tianshu);
						Date d = new Date(System.currentTimeMillis()
								+ (86400000L * (zhengshu + mVipPriceInfoItem.VipLength)));
						String format = simpleDateFormat.format(d);

						VipUpgradeDialog mVipDialog = new VipUpgradeDialog(
								mContext,
								"超级会员",
								"升级万能会员",
								"剩余时长："
										+ ExamApplication.VipPrivilege
												.getRemainDays() + "天",
								"折现金额：" + Utils.getNum(kejianlijin) + "元",
								"时长：" + mVipPriceInfoItem.PriceTypeString
										+ "<font color='#FFDB84'>+" + zhengshu
										+ "天</font>",
								"需付金额：<font color='#FFDB84'>0</font>元",
								format,
								"(" + Utils.getNum(kejianlijin) + "-"
										+ mVipPriceInfoItem.Price + ")/"
										+ "("+mVipPriceInfoItem.Price+"/"+mVipPriceInfoItem.VipLength+")="
										+ zhengshu + "天", 2);
						mVipDialog.show();
					} else {
						double amount = mVipPriceInfoItem.Price - kejianlijin;
						Date d = new Date(System.currentTimeMillis()
								+ (86400000L * (mVipPriceInfoItem.VipLength)));
						String format = simpleDateFormat.format(d);
						VipUpgradeDialog mVipDialog = new VipUpgradeDialog(
								mContext,
								"超级会员",
								"升级万能会员",
								"剩余时长："
										+ ExamApplication.VipPrivilege
												.getRemainDays() + "天",
								"折现金额：" + Utils.getNum(kejianlijin) + "元",
								"时长：" + mVipPriceInfoItem.PriceTypeString,
								"需付金额：" + Utils.getNum(amount) + "元",
								format,
								ExamApplication.VipPrivilege.getRemainDays()
										+ "*("
										+ ExamApplication.VipPrivilege
												.getBuyAmount()
										+ "/"
										+ ExamApplication.VipPrivilege
												.getBuyLength() + ")="
										+ Utils.getNum(kejianlijin), 1);
						mVipDialog.show();
					}
				}
			}
			break;
		// 充值
		case R.id.yuanbao_duihao:
		case R.id.yuanbao:
			// Flipping the flag and redrawing recomputes Deduct, which createForm sends.
			if (isCheckYuanBao) {
				isCheckYuanBao = false;
			} else {
				isCheckYuanBao = true;
			}
			setPricePanel(currentPosition);
			break;
		case R.id.buy_text:
			// Dismissing first is possible because createForm only uses mContext and mMyDialog,
			// which outlive this dialog's view; the order uses the Deduct, isUseYHQ and selections
			// left by the last redraw.
			dismiss();
			createForm();
			break;
		default:
			break;
		}
	}

	/**
	 * 生成订单
	 */
	private void createForm() {
		// Shown on the host activity and dismissed on every outcome: server error, success or
		// exception.
		mMyDialog.setTextTip("生成订单中");
		mMyDialog.show();

		// Network and parsing run off the calling thread; every view change goes back through
		// mContext.runOnUiThread.
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					List<HashMap<String, String>> listPost = new ArrayList<HashMap<String, String>>();
					HashMap<String, String> m1 = new HashMap<String, String>();
					HashMap<String, String> m2 = new HashMap<String, String>();
					HashMap<String, String> m3 = new HashMap<String, String>();
					HashMap<String, String> m4 = new HashMap<String, String>();
					HashMap<String, String> m5 = new HashMap<String, String>();
					VipPriceInfo mVipPriceInfo = null;
					VipPri mVipPri = null;
					// Finds the chosen option for the current level through the same slot mapping
					// setPricePanel uses, so the order matches what the button showed.
					if (currentPosition == 1) {
						for (int i = 0; i < mPriceInfoList.size(); i++) {
							if (mPriceInfoList.get(i).VipLevel == 1) {
								mVipPriceInfo = mPriceInfoList.get(i);
							}
						}
						mVipPri = mVipPriceInfo.Prices
								.get(current1_price_p);
					} else if (currentPosition == 2) {
						for (int i = 0; i < mPriceInfoList.size(); i++) {
							if (mPriceInfoList.get(i).VipLevel == 2) {
								mVipPriceInfo = mPriceInfoList.get(i);
							}
						}
						mVipPri = mVipPriceInfo.Prices
								.get(current2_price_p);
					} else if (currentPosition == 4) {
						for (int i = 0; i < mPriceInfoList.size(); i++) {
							if (mPriceInfoList.get(i).VipLevel == 4) {
								mVipPriceInfo = mPriceInfoList.get(i);
							}
						}
						mVipPri = mVipPriceInfo.Prices
								.get(current3_price_p);
					} else if (currentPosition == 8) {
						for (int i = 0; i < mPriceInfoList.size(); i++) {
							if (mPriceInfoList.get(i).VipLevel == 8) {
								mVipPriceInfo = mPriceInfoList.get(i);
							}
						}
						mVipPri = mVipPriceInfo.Prices
								.get(current4_price_p);
					}
					// The request body is five key/value pairs: PriceType, OrderSource, Deduct,
					// VipLevel and VipCouponUserRecordId.
					m1.put("key", "PriceType");
					m1.put("value", "" + mVipPri.PriceType);
					m2.put("key", "OrderSource");
					m2.put("value", "" + source);
					m3.put("key", "Deduct");
					// Deduct goes as Java's double text, e.g. 20 becomes "20.0".
					m3.put("value", "" + Deduct);
					m4.put("key", "VipLevel");
					m4.put("value", "" + currentPosition);
					m5.put("key", "VipCouponUserRecordId");
					// The coupon record id goes only when the coupon was shown and ticked;
					// otherwise 0 is sent.
					if (isUseYHQ) {
						m5.put("value", "" + VipCouponUserRecordId);
					} else {
						m5.put("value", "" + 0);
					}
					listPost.add(m1);
					listPost.add(m2);
					listPost.add(m3);
					listPost.add(m4);
					listPost.add(m5);

					final String urlPath = getOrderInfoURL();
					final String post = HttpUtil.post(urlPath, listPost);
					// A body that is not JSON throws here and ends in the failure toast.
					JSONObject jobj = new JSONObject(post);

					// Any MsgCode other than 1 shows the server's Msg text and goes no further.
					if (!(jobj.getInt("MsgCode") == 1)) {
						final String msg = jobj.getString("Msg");
						mContext.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mMyDialog.dismiss();
								MyToast.show(mContext, msg, Toast.LENGTH_SHORT);
							}
						});
					} else {
						// Stored in fields on the worker so the posted runnable can read them; a
						// missing key throws and ends in the failure toast.
						ordername = jobj.getString("OrderName");
						time = jobj.getString("ExpireDesc");
						duration = jobj.getString("ExpireDate");
						zhifumoney = jobj.getDouble("OrderPaymentAmount");

						mContext.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mMyDialog.dismiss();
								// Comparing with 0.0001 instead of 0 treats a tiny floating
								// remainder as nothing to pay.
								if (zhifumoney < 0.0001) { // 优惠券抵扣等于实付价格
									Intent yhqIntent = new Intent(mContext,
											SecurePayResultActivity.class);
									yhqIntent.putExtra("type", 2);
									yhqIntent.putExtra("ordername", ordername);
									yhqIntent.putExtra("time", time);
									yhqIntent.putExtra("duration", duration);
									// The result intent is also kept in ExamApplication.intent.
									ExamApplication.intent = yhqIntent;
									mContext.startActivity(yhqIntent);
									mContext.overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation);
									// Only this free-order path reports success; a paid order
									// hands over to the payment screen instead.
									if (mListener != null) {
										mListener.success();
									}
								} else {
									Intent in = new Intent(
											mContext,
											SecurePayChoice4Activity.class);// 跳转到支付选择界面
									in.putExtra("Price", zhifumoney);
									// The raw server response goes along so the payment screen has
									// the full order data.
									in.putExtra("post", post);
									// The result comes back to the host activity under request
									// code 1638, not to this dialog.
									mContext.startActivityForResult(in, 1638);
									mContext.overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation);
								}

							}
						});
					}
				} catch (Exception e) {
					// Any exception in the block, such as from the request or from parsing, shows
					// the failure toast and closes the progress dialog.
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MyToast.show(mContext, "订单生成失败",
									Toast.LENGTH_SHORT);
							mMyDialog.dismiss();
						}
					});
					e.printStackTrace();
				}
			}

			/**
			 * 获取订单的URL
			 */
			private String getOrderInfoURL() {
				// The order endpoint comes from a string resource, read through mContext.
				return mContext.getResources().getString(
						R.string.url_BigVIPOrderConfirm);
			}
		});

	}

	/**
	 * No initial delay and a 1000 ms period, so the line is drawn at once and then each second;
	 * the TimerTask runs on the Timer's own thread and only posts a message.
	 */
	private Timer createNewTimer() {
		Timer mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				NewTimerHandler.sendEmptyMessage(0);
			}
		}, 0, 1000);
		return mTimer;
	}

	/**
	 * Builds the limit-offer text from the current level's gift days and the shared countdown.
	 */
	private void refreshVipTime() {
		Double countdown = ExamApplication.VipPrivilege.getLimitCountDown();
		int limitDay = 0;
		switch (currentPosition) {
		case 1:
			// Option indexes 0 to 2 map to getLevelX_1 to getLevelX_3; any other index leaves
			// limitDay at 0.
			switch (current1_price_p) {
			case 0:
				limitDay = ExamApplication.VipPrivilege.getLevel1_1();
				break;
			case 1:
				limitDay = ExamApplication.VipPrivilege.getLevel1_2();
				break;
			case 2:
				limitDay = ExamApplication.VipPrivilege.getLevel1_3();
				break;
			}
			vip_lijian_tv_bottom.setVisibility(View.VISIBLE);
			break;
		case 2:
			switch (current2_price_p) {
			case 0:
				limitDay = ExamApplication.VipPrivilege.getLevel2_1();
				break;
			case 1:
				limitDay = ExamApplication.VipPrivilege.getLevel2_2();
				break;
			case 2:
				limitDay = ExamApplication.VipPrivilege.getLevel2_3();
				break;
			}
			vip_lijian_tv_bottom.setVisibility(View.VISIBLE);
			break;
		case 4:
			switch (current3_price_p) {
			case 0:
				limitDay = ExamApplication.VipPrivilege.getLevel4_1();
				break;
			case 1:
				limitDay = ExamApplication.VipPrivilege.getLevel4_2();
				break;
			case 2:
				limitDay = ExamApplication.VipPrivilege.getLevel4_3();
				break;
			}
			vip_lijian_tv_bottom.setVisibility(View.VISIBLE);
			break;
		case 8:
			// Level 8 has no gift days, so the line is hidden there; the text below is still set.
			vip_lijian_tv_bottom.setVisibility(View.GONE);
			break;
		}
		// intValue drops any fraction of the countdown before formatting.
		vip_lijian_tv_bottom.setText("新人赠" + limitDay + "天 "+Utils.getSecToTime(countdown.intValue()));
	}

	/**
	 * Ticks every 10 ms with no initial delay; refreshVipTime4 lowers countdown4 by the same 10,
	 * so 100 ticks take off one second.
	 */
	private Timer createNewTimer4() {
		Timer mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				NewTimerHandler4.sendEmptyMessage(0);
			}
		}, 0, 10);
		return mTimer;
	}

	private void refreshVipTime4() {
		vip_lijian_tv4.setText("活动倒计时" + Utils.getCountDown(countdown4));
		// Shown first, then lowered, so the last text drawn is for 10 ms or less before
		// NewTimerHandler4 sees a value of 0 or below.
		countdown4-=10;
	}

	/**
	 * Runs on a worker: fetches the user's coupon, fills the coupon fields and posts 1 when a Data
	 * object is present, or 2 for any other outcome.
	 */
	private class GetUserVipCoupon implements Runnable {

		@Override
		public void run() {
			try {
				// getString needs the fragment attached; if it is not, the exception is caught and
				// message 2 is posted.
				String Url_GetUserVipCoupon = getString(R.string.Url_GetUserVipCoupon);
				HttpDownload hd = new HttpDownload(Url_GetUserVipCoupon);
				String content = hd.getContent();

				JSONObject jb = new JSONObject(content);
				// optInt gives 0 for a missing S, so a reply without it counts as no coupon.
				int code = jb.optInt("S");
				if (code == 1) {

					JSONObject jsb = jb.optJSONObject("Data");
					if (jsb != null) {
						// The flag is set before the fields are filled, but the view only reads
						// them after message 1, which is posted last.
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
					}else{
						// A success reply without a Data object means the user has no coupon.
						mGetUserVipCouponHandler.sendEmptyMessage(2);
					}
				}else{
					mGetUserVipCouponHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A network or parsing failure also posts 2, so the panel is still drawn without a
				// coupon.
				mGetUserVipCouponHandler.sendEmptyMessage(2);
			}
		}
	
	}

	/**
	 * Waits 400 ms, then ticks every second; ExpireCountdownSecond carries over, so replacing this
	 * timer does not restart the coupon countdown.
	 */
	private Timer createNewTimer5() {
		Timer mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				NewYHQTimerHandler5.sendEmptyMessage(0);
			}
		}, 400, 1000);
		return mTimer;

	}
}
