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

public class MemberNewBuyDialog extends DialogFragment implements
		View.OnClickListener {

	private View mMainView;
	private Dialog dialog;
	private LinearLayout vip_lijian_layout4;
	private TextView vip_lijian_tv4;
	private TextView vip_lijian_tv_bottom;
	private RelativeLayout member1, member2, member3, member4;
	private LinearLayout upgrade_layout;
	private TextView upgrade_tv;
	private RelativeLayout yuanbao_layout;
	private LinearLayout yhq_layout;
	private ImageView yhq_duihao, yuanbao_duihao;
	private TextView buy_text, yuanbao, jian_jiangjin, yhq_info, yhq_time;
	private int currentPosition = 1;
	private ArrayList<Fragment> list = null;
	private ViewPager mViewPager;
	private MyPagerAdapter mMyPagerAdapter;
	private TextView nav_title_logo1, nav_title_logo2, nav_title_logo3, nav_title_logo4;// 小红点
	private ImageView nav_title_logo1_im, nav_title_logo2_im, nav_title_logo3_im, nav_title_logo4_im;// gif图标
	private VipPriceFragment fragment1, fragment2, fragment3, fragment4;
	// 存储推荐套餐价格的下标
	private int current1_price_p = 0;
	private int current2_price_p = 0;
	private int current3_price_p = 0;
	private int current4_price_p = 0;

	private List<VipPriceInfo> mPriceInfoList = new ArrayList<VipPriceInfo>();
	private List<VipNewInfo> mVipNewInfoLists;
	private boolean isYhqDuiHaoSelect = true;
	private boolean isUseYHQ = false;
	private boolean isCheckYuanBao = true;
	private int source = 0;
	private double Deduct = 0;
	public double elseMoney = 0;
	// 是否有活动
	private boolean isActivityS = false;

	private MyDialog mMyDialog;
	protected String duration;
	protected String time;
	protected String ordername;
	protected double zhifumoney;
	private Activity mContext;
	Listener mListener;

	/**
	 * Pages come straight from the list field, so it must be filled before the adapter is used.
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

	private long countdown4 = 0;
	private int mIsFromYhq = 0;

	public MemberNewBuyDialog(Activity ctx, int position, int mIsFromYhq,
			int source, double elseMoney, List<VipPriceInfo> list,
			Listener listener) {
		super();
		mContext = ctx;
		mListener = listener;
		this.elseMoney = elseMoney;
		this.mIsFromYhq = mIsFromYhq;
		this.source = source;
		// 剩余积分不能为负数
		if (this.elseMoney < 0) {
			this.elseMoney = 0;
		}
		// Converts the member countdown from seconds to milliseconds, e.g. 90 becomes 90000. The
		// long literal keeps the multiplication from overflowing int.
		this.countdown4 = ExamApplication.member_countDown * 1000L;
		this.currentPosition = position;
		mVipNewInfoLists = ExamApplication.VipPrivilege.getVipSubjectConfig()
				.getConfigs();
		this.mPriceInfoList = list;
		// Picks the recommended price index for each VIP level. Levels 1, 2, 4 and 8 map to slots
		// 1 to 4. If several prices are marked recommended, the last one wins. If none is marked,
		// the index stays 0.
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
			if (mPriceInfoList.get(m).VipLevel == 4) {
				for (int i = 0; i < mPriceInfoList.get(m).Prices.size(); i++) {
					if (mPriceInfoList.get(m).Prices.get(i).IsRecommend) {
						current3_price_p = i;
					}
				}
			}
			if (mPriceInfoList.get(m).VipLevel == 8) {
				for (int i = 0; i < mPriceInfoList.get(m).Prices.size(); i++) {
					if (mPriceInfoList.get(m).Prices.get(i).IsRecommend) {
						current4_price_p = i;
					}
				}
				// Only the level 8 entry decides whether an activity is running.
				isActivityS = mPriceInfoList.get(m).IsShowActive;
			}
		}
		// When opened with mIsFromYhq 3, the third price (index 2) of the current level replaces
		// the recommended one. Here currentPosition holds a VIP level value (1, 2, 4 or 8), not a
		// page number. Level 8 is left alone while an activity is shown.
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
		setStyle(DialogFragment.STYLE_NORMAL, R.style.upgrade_dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.dialog_member_new_buy, container,
				false);
		// The title feature is requested before the view is returned, while the dialog content is
		// still being set up.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getDialog().getWindow();
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		getDialog().getWindow().setGravity(Gravity.BOTTOM);
		// 设置弹窗弹出位置和动画效果
		WindowManager.LayoutParams wl = getDialog().getWindow().getAttributes();
		// Fills the width and anchors to the bottom, so the panel slides up from the screen edge.
		wl.gravity = Gravity.FILL_HORIZONTAL | Gravity.BOTTOM;
		getDialog().getWindow().setWindowAnimations(R.style.AnimBottom);
		getDialog().setCanceledOnTouchOutside(true);
		initView(mMainView);
		return mMainView;
	}

	private Timer mTimer;

	/**
	 * Stops the limit timer and hides the bottom hint once the shared countdown reaches zero.
	 * mTimer must already be running when message 0 arrives.
	 */
	Handler NewTimerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				if (ExamApplication.VipPrivilege.getLimitCountDown() > 0) {
					refreshVipTime();
				} else {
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

	Handler NewTimerHandler4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {

				// When the level 8 countdown ends, the activity is over. The red dot gives way to
				// the animated icon, and the fourth page redraws its prices. The icon's drawable
				// must be an AnimationDrawable, or the cast fails.
				if (countdown4 > 0) {
					refreshVipTime4();
				} else {
					mTimer4.cancel();
					vip_lijian_layout4.setVisibility(View.GONE);
					isActivityS = false;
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

	private Handler mGetUserVipCouponHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Both cases redraw the current level. Case 2 first drops the coupon, so prices show
			// without it.
			case 1:
				setCurrentPosition(currentPosition);
				break;
			case 2:
				isHasVipCoupon = false;
				setCurrentPosition(currentPosition);
				break;
			default:
				break;
			}

		}
	};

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
				// Shows the remaining seconds, then counts down. Because zero is still shown, a
				// start of 3 displays 3, 2, 1, 0. The coupon expires on the fifth tick, which
				// redraws the price panel without it.
				if (ExpireCountdownSecond >= 0) {
					yhq_time.setText(Utils
							.getCountDown2(ExpireCountdownSecond));
					ExpireCountdownSecond = ExpireCountdownSecond - 1;
				} else {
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
	private Timer mYHQTimer5;
	private TextView nav_title1, nav_title2, nav_title3, nav_title4;
	private int VipCouponUserRecordId, UserId, CouponVipLevel, CouponType,
			CouponPrice, MinPayPrice, ExpireCountdownSecond, UserVipExpireDays;
	private View line1, line2, line3, line4;
	private String ExpireBeginTimeTitle, ExpireEndTimeTitle, CouponTitle,
			GetTime, CouponTypeName;

	public interface Listener {
		public void success();
	}

}
