/*
 * A bottom-anchored purchase dialog lets the user pick a membership level (ids 1, 2 and 4) and one
 * of up to three price options. It shows what they will pay after an optional coin deduction and,
 * for current members, after a prorated upgrade credit, then creates the order on the server. The
 * constructor selects each level's recommended option and builds the views. Tab taps, pager
 * swipes, price-card taps and the coin toggle all update shared selection fields and then call
 * setPricePanel, which redraws the panel and recomputes Deduct. The buy button dismisses the
 * dialog and calls createForm, which posts the current selection from a background task and opens
 * either the result screen or the payment-choice screen on the UI thread.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipNewInfo;
import com.solvito.newer.tiku.bean.VipPri;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.dialog.VipUpgradeDialog;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.SecurePayChoice4Activity;
import com.solvito.newer.tiku.test_activity.SecurePayResultActivity;
import com.solvito.newer.tiku.test_fragment.VipPriceFragment;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 开通vip弹框
 * 
 */
public class MemberNewBuyDialog1 extends Dialog implements View.OnClickListener {

	/**
	 * Holds the selected level id (1, 2 or 4), not a pager index. setNav, setPricePanel, the
	 * upgrade breakdown and createForm all switch on these exact values, so any other value leaves
	 * the panel untouched and produces no order.
	 */
	private int currentPosition = 1;
	/**
	 * Kept as an Activity because createForm needs runOnUiThread, startActivity,
	 * startActivityForResult and overridePendingTransition.
	 */
	private Activity mContext;

	private RelativeLayout member1;
	private RelativeLayout member2;
	private RelativeLayout member3;
	private TextView nav_title1;
	private TextView nav_title2;
	private TextView nav_title3;
	private ImageView nav_title_logo1;
	private ImageView nav_title_logo2;
	private ImageView nav_title_logo3;
	private View line1;
	private View line2;
	private View line3;
	// 使用List进行数据存储
	private ArrayList<Fragment> list = null;

	// 各会员等级当前选中的价格下标
	private int current1_price_p = 0;
	/**
	 * Selected card index for level 2. It starts at that level's recommended option and is changed
	 * by taps on the price cards.
	 */
	private int current2_price_p = 0;
	/**
	 * Selected card index for level 4, the third tab. It is set the same way as the level-2 index.
	 */
	private int current3_price_p = 0;
	/**
	 * Price options per level. Lookups match the VipLevel field, except that the level-1 panel
	 * reads index 0 directly. The constructor replaces this initial list with its argument.
	 */
	private List<VipPriceInfo> mPriceInfoList = new ArrayList<VipPriceInfo>();

	private TextView price1;
	private TextView price2;
	private TextView price3;
	private TextView price_info1;
	private TextView price_info2;
	private TextView price_info3;

	private LinearLayout upgrade_layout;
	private TextView upgrade_tv;

	private RelativeLayout yuanbao_layout;
	private ImageView yuanbao_duihao;
	private TextView yuanbao;
	private TextView jian_jiangjin;

	private TextView buy_text;

	/**
	 * Told only when an order comes back with a zero payment amount. It may be null, so calls are
	 * guarded.
	 */
	Listener mListener;

	/**
	 * Whether the coin balance in elseMoney is applied to the price. It starts on and is flipped
	 * by tapping the coin row or its check mark.
	 */
	private boolean isCheckYuanBao = true;
	/**
	 * Passed unchanged to the server as the OrderSource parameter.
	 */
	private int source = 0;
	/**
	 * Coins to spend on the current selection. Every setPricePanel call recomputes it and
	 * createForm posts it, so it must be current before an order is made. It never exceeds
	 * elseMoney or the amount left to pay: price 98 with balance 30 gives 30, price 20 with
	 * balance 30 gives 20.
	 */
	private double Deduct = 0;
	/**
	 * Coin balance available to this purchase. A balance of 0 hides the coin row and forces Deduct
	 * to 0.
	 */
	public double elseMoney = 0;
	private TextView price_time1;
	private TextView price_time2;
	private TextView price_time3;
	private TextView yang1;
	private TextView yang2;
	private TextView yang3;
	private RelativeLayout price_layout1;
	private RelativeLayout price_layout2;
	private RelativeLayout price_layout3;
	private ImageView price_logo1;
	private ImageView price_logo2;
	private ImageView price_logo3;

	public MemberNewBuyDialog1(Activity context, int currentPosition, final int source, double elseMoney,
			List<VipPriceInfo> vipPriceInfoList, Listener listener) {
		// The upgrade_dialog style is applied through the super constructor, before any content is
		// set.
		super(context, R.style.upgrade_dialog);
		mContext = context;
		mListener = listener;
		this.elseMoney = elseMoney;
		this.source = source;
		// Negative balances are clamped to 0 so the later "greater than 0" checks treat them as no
		// balance.
		if (this.elseMoney < 0) {
			this.elseMoney = 0;
		}
		this.currentPosition = currentPosition;
		// Tab configuration comes from the application-wide privilege object. setNavLayout uses it
		// to decide which tabs to show, and onPageSelected maps a page index to a level id through
		// it.
		mVipNewInfoLists = ExamApplication.VipPrivilege.getVipSubjectConfig().getConfigs();
		this.mPriceInfoList = vipPriceInfoList;
		// For each level, remember the index of the recommended price option so that card starts
		// selected. If several options are flagged, the last one wins; if none is, the index stays
		// 0. Entries for levels other than 1, 2 and 4 are ignored.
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
		}

		// Dialog.requestWindowFeature has to run before setContentView, so the title bar is
		// removed first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_member_new_buy);

		// 设置window属性
		Window window = getWindow();
		// The dialog is anchored to the bottom edge at full width and content height, slides in
		// with the AnimBottom animation, and is cancelled by a tap outside it.
		window.setGravity(Gravity.BOTTOM);

		window.setWindowAnimations(R.style.AnimBottom);

		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		setCanceledOnTouchOutside(true);

		// initView needs the price list, the tab configuration and the recommended indexes already
		// set, so it runs last.
		initView();
	}

	/**
	 * Level configuration for the tabs, read once in the constructor.
	 */
	private List<VipNewInfo> mVipNewInfoLists;

	private void initView() {
		// The progress dialog is built on the Activity, not on this dialog, so createForm can
		// still show it after this dialog has been dismissed.
		mMyDialog = new MyDialog(mContext, R.style.dialog, true);
		member1 = (RelativeLayout) findViewById(R.id.member1);
		member2 = (RelativeLayout) findViewById(R.id.member2);
		member3 = (RelativeLayout) findViewById(R.id.member3);
		// The three tabs map to level ids 1, 2 and 4 in onClick.
		member1.setOnClickListener(this);
		member2.setOnClickListener(this);
		member3.setOnClickListener(this);

		nav_title1 = (TextView) findViewById(R.id.nav_title1);
		nav_title2 = (TextView) findViewById(R.id.nav_title2);
		nav_title3 = (TextView) findViewById(R.id.nav_title3);

		nav_title_logo1 = (ImageView) findViewById(R.id.nav_title_logo1);
		nav_title_logo2 = (ImageView) findViewById(R.id.nav_title_logo2);
		nav_title_logo3 = (ImageView) findViewById(R.id.nav_title_logo3);

		line1 = (View) findViewById(R.id.line1);
		line2 = (View) findViewById(R.id.line2);
		line3 = (View) findViewById(R.id.line3);

		mViewPager = (ViewPager) findViewById(R.id.price_view_pager);

		// 初始化页面列表
		list = new ArrayList<Fragment>();
		mViewPager.setAdapter(mMyPagerAdapter);

		// Find the pager page for the initial level by matching VipLevel in the price list. The
		// first match is used, and page 0 is used if nothing matches.
		int position = 0;

		for (int i = 0; i < mPriceInfoList.size(); i++) {
			if (mPriceInfoList.get(i).VipLevel == currentPosition) {
				position = i;
				break;
			}
		}
		// Up to three pages on each side of the current one are kept alive.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// A swipe turns the page index into a level id through the tab configuration, so
				// page order must follow the configuration list order. The tab highlight and price
				// panel are then redrawn for that level.
				currentPosition = mVipNewInfoLists.get(position).getLevelId();
				setCurrentPosition(currentPosition);
				setPricePanel(currentPosition);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Starts on the page found for the initial level.
		mViewPager.setCurrentItem(position);

		price_layout1 = (RelativeLayout) findViewById(R.id.price_layout1);
		price_layout2 = (RelativeLayout) findViewById(R.id.price_layout2);
		price_layout3 = (RelativeLayout) findViewById(R.id.price_layout3);
		// Price cards 1 to 3 stand for option indexes 0 to 2 of the selected level.
		price_layout1.setOnClickListener(this);
		price_layout2.setOnClickListener(this);
		price_layout3.setOnClickListener(this);
		price_logo1 = (ImageView) findViewById(R.id.price_logo1);
		price_logo2 = (ImageView) findViewById(R.id.price_logo2);
		price_logo3 = (ImageView) findViewById(R.id.price_logo3);
		price_time1 = (TextView) findViewById(R.id.price_time1);
		price_time2 = (TextView) findViewById(R.id.price_time2);
		price_time3 = (TextView) findViewById(R.id.price_time3);
		yang1 = (TextView) findViewById(R.id.yang1);
		yang2 = (TextView) findViewById(R.id.yang2);
		yang3 = (TextView) findViewById(R.id.yang3);
		price1 = (TextView) findViewById(R.id.price1);
		price2 = (TextView) findViewById(R.id.price2);
		price3 = (TextView) findViewById(R.id.price3);
		price_info1 = (TextView) findViewById(R.id.price_info1);
		price_info2 = (TextView) findViewById(R.id.price_info2);
		price_info3 = (TextView) findViewById(R.id.price_info3);

		upgrade_layout = (LinearLayout) findViewById(R.id.upgrade_layout);
		// The upgrade banner opens the breakdown dialog. setPricePanel shows it only for members
		// who have days left.
		upgrade_layout.setOnClickListener(this);
		upgrade_tv = (TextView) findViewById(R.id.upgrade_tv);

		yuanbao_layout = (RelativeLayout) findViewById(R.id.yuanbao_layout);
		yuanbao_duihao = (ImageView) findViewById(R.id.yuanbao_duihao);
		// The check mark and the coin label share one handler that toggles isCheckYuanBao.
		yuanbao_duihao.setOnClickListener(this);
		yuanbao = (TextView) findViewById(R.id.yuanbao);
		yuanbao.setOnClickListener(this);
		jian_jiangjin = (TextView) findViewById(R.id.jian_jiangjin);

		buy_text = (TextView) findViewById(R.id.buy_text);
		buy_text.setOnClickListener(this);

		// Only the tabs present in the configuration are shown; the initial highlight and price
		// panel are then drawn for currentPosition.
		setNavLayout();
		setCurrentPosition(currentPosition);
	}

	/**
	 * Makes tab 1, 2 or 3 visible for configuration entries with level 1, 2 or 4, and shows that
	 * tab's recommend badge when the entry is flagged. Nothing here hides a tab, so a tab missing
	 * from the configuration keeps the visibility set in the layout.
	 */
	private void setNavLayout() {
		for (int i = 0; i < mVipNewInfoLists.size(); i++) {
			VipNewInfo vipNewInfo = mVipNewInfoLists.get(i);
			if (vipNewInfo.getLevelId() == 1) {
				member1.setVisibility(View.VISIBLE);
				if (vipNewInfo.getIsRecommend()) {
					nav_title_logo1.setVisibility(View.VISIBLE);
				}
			}

			else if (vipNewInfo.getLevelId() == 2) {
				member2.setVisibility(View.VISIBLE);
				if (vipNewInfo.getIsRecommend()) {
					nav_title_logo2.setVisibility(View.VISIBLE);
				}
			}

			else if (vipNewInfo.getLevelId() == 4) {
				member3.setVisibility(View.VISIBLE);
				if (vipNewInfo.getIsRecommend()) {
					nav_title_logo3.setVisibility(View.VISIBLE);
				}

			}
		}
	}

	/**
	 * Redraws both the tab highlight and the price panel for a level id. Every selection change
	 * goes through here or calls setPricePanel directly.
	 */
	private void setCurrentPosition(int currentPosition) {
		setNav(currentPosition);
		setPricePanel(currentPosition);
	}

	/**
	 * Dark text and a visible underline mark the selected tab, and the other two get grey text and
	 * no underline. Ids other than 1, 2 and 4 change nothing.
	 */
	private void setNav(int position) {
		switch (position) {
		case 1:
			nav_title1.setTextColor(Color.parseColor("#333333"));
			nav_title2.setTextColor(Color.parseColor("#BBBBBB"));
			nav_title3.setTextColor(Color.parseColor("#BBBBBB"));
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
			break;
		case 2:
			nav_title1.setTextColor(Color.parseColor("#BBBBBB"));
			nav_title2.setTextColor(Color.parseColor("#333333"));
			nav_title3.setTextColor(Color.parseColor("#BBBBBB"));
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.VISIBLE);
			line3.setVisibility(View.GONE);
			break;
		case 4:
			nav_title1.setTextColor(Color.parseColor("#BBBBBB"));
			nav_title2.setTextColor(Color.parseColor("#BBBBBB"));
			nav_title3.setTextColor(Color.parseColor("#333333"));
			line1.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
			line3.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Pager adapter that serves fragments from list by position and reports the list size as its
	 * count.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			return list.get(i);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

	private MemberActivityNew.MyPagerAdapter mMyPagerAdapter;
	private ViewPager mViewPager;

	/**
	 * Order details are filled from the server reply on the background task in createForm and read
	 * by the UI-thread runnable that opens the result screen. zhifumoney is the amount still to
	 * pay.
	 */
	protected String ordername, time, duration;
	protected double zhifumoney;
	private MyDialog mMyDialog;
	private VipPriceFragment fragment1, fragment2, fragment3;

	/**
	 * Central redraw for level id postion. It fills one to three price cards, highlights the
	 * selected card in the level's colour, and sets the button text and Deduct from the coin
	 * toggle. For members with days left, it also applies a prorated upgrade credit. The button is
	 * re-enabled first because some branches disable it, and a later call for another level must
	 * undo that.
	 */
	private void setPricePanel(int postion) {

		buy_text.setEnabled(true);
		switch (postion) {
		case 1: {

			// The level-1 panel takes the first price entry, whatever its VipLevel; the other two
			// panels search by level instead.
			VipPriceInfo vipPriceInfo1 = mPriceInfoList.get(0);

			// As many cards are filled as there are options (one to three), and the rest are
			// hidden. With any other count the cards keep their previous text and visibility.
			if (vipPriceInfo1.Prices.size() == 1) {
				VipPri vp_1 = vipPriceInfo1.Prices.get(0);

				price_time1.setText(vp_1.PriceTypeString);
				price1.setText(Utils.getNum(Double.valueOf(vp_1.Price)));
				price_info1.setText(vp_1.ShowNote);

				price_layout1.setVisibility(View.VISIBLE);
				price_layout2.setVisibility(View.GONE);
				price_layout3.setVisibility(View.GONE);

				if (vp_1.IsRecommend) {
					price_logo1.setVisibility(View.VISIBLE);
				} else {
					price_logo1.setVisibility(View.GONE);
				}

			} else if (vipPriceInfo1.Prices.size() == 2) {
				VipPri vp_1 = vipPriceInfo1.Prices.get(0);
				VipPri vp_2 = vipPriceInfo1.Prices.get(1);

				price_time1.setText(vp_1.PriceTypeString);
				price_time2.setText(vp_2.PriceTypeString);
				price1.setText(Utils.getNum(Double.valueOf(vp_1.Price)));
				price2.setText(Utils.getNum(Double.valueOf(vp_2.Price)));
				price_info1.setText(vp_1.ShowNote);
				price_info2.setText(vp_2.ShowNote);

				price_layout1.setVisibility(View.VISIBLE);
				price_layout2.setVisibility(View.VISIBLE);
				price_layout3.setVisibility(View.GONE);

				if (vp_1.IsRecommend) {
					price_logo1.setVisibility(View.VISIBLE);
				} else {
					price_logo1.setVisibility(View.GONE);
				}
				if (vp_2.IsRecommend) {
					price_logo2.setVisibility(View.VISIBLE);
				} else {
					price_logo2.setVisibility(View.GONE);
				}

			} else if (vipPriceInfo1.Prices.size() == 3) {
				VipPri vp_1 = vipPriceInfo1.Prices.get(0);
				VipPri vp_2 = vipPriceInfo1.Prices.get(1);
				VipPri vp_3 = vipPriceInfo1.Prices.get(2);

				price_time1.setText(vp_1.PriceTypeString);
				price_time2.setText(vp_2.PriceTypeString);
				price_time3.setText(vp_3.PriceTypeString);
				price1.setText(Utils.getNum(Double.valueOf(vp_1.Price)));
				price2.setText(Utils.getNum(Double.valueOf(vp_2.Price)));
				price3.setText(Utils.getNum(Double.valueOf(vp_3.Price)));
				price_info1.setText(vp_1.ShowNote);
				price_info2.setText(vp_2.ShowNote);
				price_info3.setText(vp_3.ShowNote);

				price_layout1.setVisibility(View.VISIBLE);
				price_layout2.setVisibility(View.VISIBLE);
				price_layout3.setVisibility(View.VISIBLE);

				if (vp_1.IsRecommend) {
					price_logo1.setVisibility(View.VISIBLE);
				} else {
					price_logo1.setVisibility(View.GONE);
				}
				if (vp_2.IsRecommend) {
					price_logo2.setVisibility(View.VISIBLE);
				} else {
					price_logo2.setVisibility(View.GONE);
				}
				if (vp_3.IsRecommend) {
					price_logo3.setVisibility(View.VISIBLE);
				} else {
					price_logo3.setVisibility(View.GONE);
				}

			}

			// All three cards get this level's price colour and the unselected background; only
			// the card at current1_price_p then gets the selected background.
			yang1.setTextColor(Color.parseColor("#EE7441"));
			price1.setTextColor(Color.parseColor("#EE7441"));
			yang2.setTextColor(Color.parseColor("#EE7441"));
			price2.setTextColor(Color.parseColor("#EE7441"));
			yang3.setTextColor(Color.parseColor("#EE7441"));
			price3.setTextColor(Color.parseColor("#EE7441"));
			price_layout1.setBackgroundResource(R.drawable.member_new_price_bg_n);
			price_layout2.setBackgroundResource(R.drawable.member_new_price_bg_n);
			price_layout3.setBackgroundResource(R.drawable.member_new_price_bg_n);
			switch (current1_price_p) {
			case 0:
				price_layout1.setBackgroundResource(R.drawable.member_new_price_bg1_s);
				break;
			case 1:
				price_layout2.setBackgroundResource(R.drawable.member_new_price_bg1_s);
				break;
			case 2:
				price_layout3.setBackgroundResource(R.drawable.member_new_price_bg1_s);
				break;
			}
			// The upgrade banner never applies to the level-1 tab.
			upgrade_layout.setVisibility(View.INVISIBLE);
			buy_text.setTextColor(Color.parseColor("#FFFFFF"));
			VipPri vp_1 = vipPriceInfo1.Prices.get(current1_price_p);
			// Button text with coins applied is price minus balance, floored at 0: price 98 with
			// balance 30 gives "确认另付68元", and price 20 gives "确认另付0元". Without coins, or with no
			// balance, the full price is shown.
			String btnStr;
			if (elseMoney > 0) {
				if (isCheckYuanBao) {
					if (vp_1.Price > elseMoney)
						btnStr = "确认另付" + Utils.getNum(vp_1.Price - elseMoney) + "元";
					else {
						btnStr = "确认另付0元";
					}
				} else {
					btnStr = "确认支付" + Utils.getNum(vp_1.Price) + "元";
				}
			} else {
				btnStr = "确认支付" + Utils.getNum(vp_1.Price) + "元";
			}
			// Free users and level-1 members can always buy here. Level-2 and level-4 members with
			// 0 or more remaining days get a grey, disabled button saying their level already
			// includes these privileges. Only negative remaining days make the option purchasable
			// again for them.
			if (ExamApplication.VipPrivilege.getUserVipLevel() == 0) {
				buy_text.setText(btnStr);
				buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg1);
			} else if (ExamApplication.VipPrivilege.getUserVipLevel() == 1) {
				buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg1);
				if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
					buy_text.setText(btnStr);
				} else {
					buy_text.setText(btnStr);
				}
			} else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {
				if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
					buy_text.setText(btnStr);
					buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg1);
				} else {
					buy_text.setText("功勋会员，已含轻享所有特权");
					buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg_n);
					buy_text.setEnabled(false);
				}

			} else if (ExamApplication.VipPrivilege.getUserVipLevel() == 4) {
				if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
					buy_text.setText(btnStr);
					buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg1);
				} else {
					buy_text.setText("超级会员，已含轻享所有特权");
					buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg_n);
					buy_text.setEnabled(false);
				}

			}
			// With a positive balance, the coin row shows the raw double (for example "元宝30.0")
			// and the amount taken off. Deduct is min(balance, price) when coins are checked and 0
			// when they are not. With no balance the row is hidden and Deduct is 0.
			if (elseMoney > 0) {
				yuanbao_layout.setVisibility(View.VISIBLE);
				yuanbao.setText("元宝" + elseMoney);
				if (isCheckYuanBao) {
					yuanbao_duihao.setImageResource(R.drawable.yuanbao_check_qingxiang);
					if (vipPriceInfo1.Prices.get(current1_price_p).Price > elseMoney) {
						jian_jiangjin.setText("-" + elseMoney);
						Deduct = elseMoney;
					} else {
						jian_jiangjin.setText("-"
								+ Utils.getNum(Double.valueOf(vipPriceInfo1.Prices.get(current1_price_p).Price)));
						Deduct = vipPriceInfo1.Prices.get(current1_price_p).Price;
					}
				} else {
					jian_jiangjin.setText("-0");
					yuanbao_duihao.setImageResource(R.drawable.member_vip_choice_n);
					Deduct = 0;
				}
			} else {
				Deduct = 0;
				yuanbao_layout.setVisibility(View.GONE);
			}
			break;
		}
		case 2: {

			// Starts from an empty VipPriceInfo and takes the last entry whose VipLevel is 2.
			VipPriceInfo vipPriceInfo2 = new VipPriceInfo();

			for (int i = 0; i < mPriceInfoList.size(); i++) {
				if (mPriceInfoList.get(i).VipLevel == 2) {
					vipPriceInfo2 = mPriceInfoList.get(i);
				}
			}

			// Card filling works as in the level-1 panel: one to three options, with other counts
			// leaving the cards unchanged.
			if (vipPriceInfo2.Prices.size() == 1) {
				VipPri vp_1 = vipPriceInfo2.Prices.get(0);

				price_time1.setText(vp_1.PriceTypeString);
				price1.setText(Utils.getNum(Double.valueOf(vp_1.Price)));
				price_info1.setText(vp_1.ShowNote);

				price_layout1.setVisibility(View.VISIBLE);
				price_layout2.setVisibility(View.GONE);
				price_layout3.setVisibility(View.GONE);

				if (vp_1.IsRecommend) {
					price_logo1.setVisibility(View.VISIBLE);
				} else {
					price_logo1.setVisibility(View.GONE);
				}

			} else if (vipPriceInfo2.Prices.size() == 2) {
				VipPri vp_1 = vipPriceInfo2.Prices.get(0);
				VipPri vp_2 = vipPriceInfo2.Prices.get(1);

				price_time1.setText(vp_1.PriceTypeString);
				price_time2.setText(vp_2.PriceTypeString);
				price1.setText(Utils.getNum(Double.valueOf(vp_1.Price)));
				price2.setText(Utils.getNum(Double.valueOf(vp_2.Price)));
				price_info1.setText(vp_1.ShowNote);
				price_info2.setText(vp_2.ShowNote);

				price_layout1.setVisibility(View.VISIBLE);
				price_layout2.setVisibility(View.VISIBLE);
				price_layout3.setVisibility(View.GONE);

				if (vp_1.IsRecommend) {
					price_logo1.setVisibility(View.VISIBLE);
				} else {
					price_logo1.setVisibility(View.GONE);
				}
				if (vp_2.IsRecommend) {
					price_logo2.setVisibility(View.VISIBLE);
				} else {
					price_logo2.setVisibility(View.GONE);
				}

			} else if (vipPriceInfo2.Prices.size() == 3) {
				VipPri vp_1 = vipPriceInfo2.Prices.get(0);
				VipPri vp_2 = vipPriceInfo2.Prices.get(1);
				VipPri vp_3 = vipPriceInfo2.Prices.get(2);

				price_time1.setText(vp_1.PriceTypeString);
				price_time2.setText(vp_2.PriceTypeString);
				price_time3.setText(vp_3.PriceTypeString);
				price1.setText(Utils.getNum(Double.valueOf(vp_1.Price)));
				price2.setText(Utils.getNum(Double.valueOf(vp_2.Price)));
				price3.setText(Utils.getNum(Double.valueOf(vp_3.Price)));
				price_info1.setText(vp_1.ShowNote);
				price_info2.setText(vp_2.ShowNote);
				price_info3.setText(vp_3.ShowNote);

				price_layout1.setVisibility(View.VISIBLE);
				price_layout2.setVisibility(View.VISIBLE);
				price_layout3.setVisibility(View.VISIBLE);

				if (vp_1.IsRecommend) {
					price_logo1.setVisibility(View.VISIBLE);
				} else {
					price_logo1.setVisibility(View.GONE);
				}
				if (vp_2.IsRecommend) {
					price_logo2.setVisibility(View.VISIBLE);
				} else {
					price_logo2.setVisibility(View.GONE);
				}
				if (vp_3.IsRecommend) {
					price_logo3.setVisibility(View.VISIBLE);
				} else {
					price_logo3.setVisibility(View.GONE);
				}

			}

			yang1.setTextColor(Color.parseColor("#ED5F53"));
			price1.setTextColor(Color.parseColor("#ED5F53"));
			yang2.setTextColor(Color.parseColor("#ED5F53"));
			price2.setTextColor(Color.parseColor("#ED5F53"));
			yang3.setTextColor(Color.parseColor("#ED5F53"));
			price3.setTextColor(Color.parseColor("#ED5F53"));
			price_layout1.setBackgroundResource(R.drawable.member_new_price_bg_n);
			price_layout2.setBackgroundResource(R.drawable.member_new_price_bg_n);
			price_layout3.setBackgroundResource(R.drawable.member_new_price_bg_n);
			// Only the card at current2_price_p gets this level's selected background.
			switch (current2_price_p) {
			case 0:
				price_layout1.setBackgroundResource(R.drawable.member_new_price_bg2_s);
				break;
			case 1:
				price_layout2.setBackgroundResource(R.drawable.member_new_price_bg2_s);
				break;
			case 2:
				price_layout3.setBackgroundResource(R.drawable.member_new_price_bg2_s);
				break;
			}
			// The plain coin deduction is computed first. For level-1 members with days left, the
			// upgrade branch below overwrites Deduct and the button text, so this block must stay
			// before it.
			if (elseMoney > 0) {
				yuanbao_layout.setVisibility(View.VISIBLE);
				yuanbao.setText("元宝" + elseMoney);
				if (isCheckYuanBao) {
					yuanbao_duihao.setImageResource(R.drawable.yuanbao_check_gongxun);
					if (vipPriceInfo2.Prices.get(current2_price_p).Price > elseMoney) {
						jian_jiangjin.setText("-" + elseMoney);
						Deduct = elseMoney;
					} else {
						jian_jiangjin.setText("-"
								+ Utils.getNum(Double.valueOf(vipPriceInfo2.Prices.get(current2_price_p).Price)));
						Deduct = vipPriceInfo2.Prices.get(current2_price_p).Price;
					}
				} else {
					jian_jiangjin.setText("-0");
					yuanbao_duihao.setImageResource(R.drawable.member_vip_choice_n);
					Deduct = 0;
				}
			} else {
				Deduct = 0;
				yuanbao_layout.setVisibility(View.GONE);
			}
			String btnStr1;
			// Default button text follows the same coin rule as the level-1 panel.
			VipPri vp_2 = vipPriceInfo2.Prices.get(current2_price_p);
			if (elseMoney > 0) {
				if (isCheckYuanBao) {
					if (vp_2.Price > elseMoney)
						btnStr1 = "确认另付" + Utils.getNum(vp_2.Price - elseMoney) + "元";
					else {
						btnStr1 = "确认另付0元";
					}
				} else {
					btnStr1 = "确认支付" + Utils.getNum(vp_2.Price) + "元";
				}
			} else {
				btnStr1 = "确认支付" + Utils.getNum(vp_2.Price) + "元";
			}
			buy_text.setTextColor(Color.parseColor("#FFFFFF"));
			if (ExamApplication.VipPrivilege.getUserVipLevel() == 0) {
				upgrade_layout.setVisibility(View.INVISIBLE);
				buy_text.setText(btnStr1);
				buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
			} else if (ExamApplication.VipPrivilege.getUserVipLevel() == 1) {
				// Level-1 members get this level's button background whether or not their
				// membership has expired.
				buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
				if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
					upgrade_layout.setVisibility(View.INVISIBLE);
					buy_text.setText(btnStr1);
				} else {
					// Prorated credit is the per-day rate of the current membership (buy amount
					// divided by buy length) times the remaining days. For example, 180 paid for
					// 180 days with 30 days left gives a credit of 30.
					double price = (ExamApplication.VipPrivilege.getBuyAmount() / ExamApplication.VipPrivilege
							.getBuyLength());
					// 剩余多少钱
					double money = price * ExamApplication.VipPrivilege.getRemainDays();
					VipPriceInfo vipPriceInfo = null;
					for (int i = 0; i < mPriceInfoList.size(); i++) {
						if (mPriceInfoList.get(i).VipLevel == 2) {
							vipPriceInfo = mPriceInfoList.get(i);
						}
					}
					VipPri vipPri = vipPriceInfo.Prices.get(current2_price_p);
					// When the credit does not exceed the chosen price, the user pays price minus
					// credit, less coins if checked. With price 98, credit 30 and balance 50,
					// Deduct is 50 and the button reads "18元升级". With balance 80, Deduct is 68 and
					// the button reads "0元升级".
					if (money <= vipPri.Price) {
						upgrade_tv.setText("您的轻享会员剩" + ExamApplication.VipPrivilege.getRemainDays()
								+ "天，升级可抵" + Utils.getNum(Double.valueOf(money)) + "元");
						if (elseMoney > 0) {
							if (isCheckYuanBao) {
								if (vipPri.Price - money > elseMoney) {
									jian_jiangjin.setText("-" + elseMoney);
									Deduct = elseMoney;
									buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - money - elseMoney))
											+ "元升级");
								} else {
									jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vipPri.Price - money)));
									Deduct = vipPri.Price - money;
									buy_text.setText("0元升级");
								}
							} else {
								jian_jiangjin.setText("-0");
								Deduct = 0;
								buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - money)) + "元升级");
							}
						} else {
							jian_jiangjin.setText("-0");
							Deduct = 0;
							buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - money)) + "元升级");
						}
					} else {
						jian_jiangjin.setText("-0");
						Deduct = 0;
						// Otherwise the surplus credit becomes extra days at the option's daily
						// rate (Price / VipLength), rounded up, and no coins are used. With credit
						// 120, price 98 and 365 days: 22 / (98/365) ≈ 81.9, so 82 extra days and
						// the button reads "0元升级".
						double dayStr = (money - vipPri.Price) / (vipPri.Price / vipPri.VipLength);
						upgrade_tv.setText("您的轻享会员剩" + ExamApplication.VipPrivilege.getRemainDays()
								+ "天，可升级功勋会员" + vipPri.PriceTypeString + "+" + (int)Math.ceil(dayStr)
								+ "天");
						buy_text.setText("0元升级");
					}
					// The banner is shown only on this path, so a tap on it can open the breakdown
					// dialog.
					upgrade_layout.setVisibility(View.VISIBLE);
				}
			} else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {
				// A level-2 member sees the normal purchase text whether or not the membership has
				// expired.
				upgrade_layout.setVisibility(View.INVISIBLE);
				if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
					buy_text.setText(btnStr1);
					buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
				} else {
					buy_text.setText(btnStr1);
					buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
				}
			} else if (ExamApplication.VipPrivilege.getUserVipLevel() == 4) {
				// Level-4 members with days left see a disabled button here; once expired, they
				// can buy level 2 normally.
				upgrade_layout.setVisibility(View.INVISIBLE);
				if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
					buy_text.setText(btnStr1);
					buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
				} else {
					buy_text.setText("超级会员，已含功勋所有特权");
					buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg_n);
					buy_text.setEnabled(false);
				}
			}
			break;
		}
		case 4: {
			// Starts from an empty VipPriceInfo and takes the last entry whose VipLevel is 4.
			VipPriceInfo vipPriceInfo3 = new VipPriceInfo();

			for (int i = 0; i < mPriceInfoList.size(); i++) {
				if (mPriceInfoList.get(i).VipLevel == 4) {
					vipPriceInfo3 = mPriceInfoList.get(i);
				}
			}

			if (vipPriceInfo3.Prices.size() == 1) {
				VipPri vp_1 = vipPriceInfo3.Prices.get(0);

				price_time1.setText(vp_1.PriceTypeString);
				price1.setText(Utils.getNum(Double.valueOf(vp_1.Price)));
				price_info1.setText(vp_1.ShowNote);

				price_layout1.setVisibility(View.VISIBLE);
				price_layout2.setVisibility(View.GONE);
				price_layout3.setVisibility(View.GONE);

				if (vp_1.IsRecommend) {
					price_logo1.setVisibility(View.VISIBLE);
				} else {
					price_logo1.setVisibility(View.GONE);
				}

			} else if (vipPriceInfo3.Prices.size() == 2) {
				VipPri vp_1 = vipPriceInfo3.Prices.get(0);
				VipPri vp_2 = vipPriceInfo3.Prices.get(1);

				price_time1.setText(vp_1.PriceTypeString);
				price_time2.setText(vp_2.PriceTypeString);
				price1.setText(Utils.getNum(Double.valueOf(vp_1.Price)));
				price2.setText(Utils.getNum(Double.valueOf(vp_2.Price)));
				price_info1.setText(vp_1.ShowNote);
				price_info2.setText(vp_2.ShowNote);

				price_layout1.setVisibility(View.VISIBLE);
				price_layout2.setVisibility(View.VISIBLE);
				price_layout3.setVisibility(View.GONE);

				if (vp_1.IsRecommend) {
					price_logo1.setVisibility(View.VISIBLE);
				} else {
					price_logo1.setVisibility(View.GONE);
				}
				if (vp_2.IsRecommend) {
					price_logo2.setVisibility(View.VISIBLE);
				} else {
					price_logo2.setVisibility(View.GONE);
				}

			} else if (vipPriceInfo3.Prices.size() == 3) {
				VipPri vp_1 = vipPriceInfo3.Prices.get(0);
				VipPri vp_2 = vipPriceInfo3.Prices.get(1);
				VipPri vp_3 = vipPriceInfo3.Prices.get(2);

				price_time1.setText(vp_1.PriceTypeString);
				price_time2.setText(vp_2.PriceTypeString);
				price_time3.setText(vp_3.PriceTypeString);
				price1.setText(Utils.getNum(Double.valueOf(vp_1.Price)));
				price2.setText(Utils.getNum(Double.valueOf(vp_2.Price)));
				price3.setText(Utils.getNum(Double.valueOf(vp_3.Price)));
				price_info1.setText(vp_1.ShowNote);
				price_info2.setText(vp_2.ShowNote);
				price_info3.setText(vp_3.ShowNote);

				price_layout1.setVisibility(View.VISIBLE);
				price_layout2.setVisibility(View.VISIBLE);
				price_layout3.setVisibility(View.VISIBLE);

				if (vp_1.IsRecommend) {
					price_logo1.setVisibility(View.VISIBLE);
				} else {
					price_logo1.setVisibility(View.GONE);
				}
				if (vp_2.IsRecommend) {
					price_logo2.setVisibility(View.VISIBLE);
				} else {
					price_logo2.setVisibility(View.GONE);
				}
				if (vp_3.IsRecommend) {
					price_logo3.setVisibility(View.VISIBLE);
				} else {
					price_logo3.setVisibility(View.GONE);
				}

			}
			yang1.setTextColor(Color.parseColor("#EBA128"));
			price1.setTextColor(Color.parseColor("#EBA128"));
			yang2.setTextColor(Color.parseColor("#EBA128"));
			price2.setTextColor(Color.parseColor("#EBA128"));
			yang3.setTextColor(Color.parseColor("#EBA128"));
			price3.setTextColor(Color.parseColor("#EBA128"));
			price_layout1.setBackgroundResource(R.drawable.member_new_price_bg_n);
			price_layout2.setBackgroundResource(R.drawable.member_new_price_bg_n);
			price_layout3.setBackgroundResource(R.drawable.member_new_price_bg_n);
			// Only the card at current3_price_p gets this level's selected background.
			switch (current3_price_p) {
			case 0:
				price_layout1.setBackgroundResource(R.drawable.member_new_price_bg3_s);
				break;
			case 1:
				price_layout2.setBackgroundResource(R.drawable.member_new_price_bg3_s);
				break;
			case 2:
				price_layout3.setBackgroundResource(R.drawable.member_new_price_bg3_s);
				break;
			}
			// Level 4 uses dark button text and its own background for every user level, and this
			// panel never disables the button.
			buy_text.setTextColor(Color.parseColor("#333333"));
			buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg3);
			// Coin row and Deduct follow the same min(balance, price) rule as the other panels,
			// with this level's check image.
			if (elseMoney > 0) {
				yuanbao_layout.setVisibility(View.VISIBLE);
				yuanbao.setText("元宝" + elseMoney);
				if (isCheckYuanBao) {
					yuanbao_duihao.setImageResource(R.drawable.yuanbao_check_chaoji);
					if (vipPriceInfo3.Prices.get(current3_price_p).Price > elseMoney) {
						jian_jiangjin.setText("-" + elseMoney);
						Deduct = elseMoney;
					} else {
						jian_jiangjin.setText("-"
								+ Utils.getNum(Double.valueOf(vipPriceInfo3.Prices.get(current3_price_p).Price)));
						Deduct = vipPriceInfo3.Prices.get(current3_price_p).Price;
					}
				} else {
					jian_jiangjin.setText("-0");
					yuanbao_duihao.setImageResource(R.drawable.member_vip_choice_n);
					Deduct = 0;
				}
			} else {
				Deduct = 0;
				yuanbao_layout.setVisibility(View.GONE);
			}
			String btnStr2;
			VipPri vp_3;
			vp_3 = vipPriceInfo3.Prices.get(current3_price_p);
			if (elseMoney > 0) {
				if (isCheckYuanBao) {
					if (vp_3.Price > elseMoney)
						btnStr2 = "确认另付" + Utils.getNum(vp_3.Price - elseMoney) + "元";
					else {
						btnStr2 = "确认另付0元";
					}
				} else {
					btnStr2 = "确认支付" + Utils.getNum(vp_3.Price) + "元";
				}
			} else {
				btnStr2 = "确认支付" + Utils.getNum(vp_3.Price) + "元";
			}
			if (ExamApplication.VipPrivilege.getUserVipLevel() == 0) {
				upgrade_layout.setVisibility(View.INVISIBLE);
				buy_text.setText(btnStr2);
			} else if (ExamApplication.VipPrivilege.getUserVipLevel() == 1) {
				// Level-1 members upgrading to level 4 use the same credit, coin and extra-day
				// arithmetic as on the level-2 panel, with the banner naming the level-4 option.
				VipPri vp_2 = vipPriceInfo3.Prices.get(current3_price_p);
				if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
					upgrade_layout.setVisibility(View.INVISIBLE);
					buy_text.setText(btnStr2);
				} else {
					double price = (ExamApplication.VipPrivilege.getBuyAmount() / ExamApplication.VipPrivilege
							.getBuyLength());
					// 剩余多少钱
					double money = price * ExamApplication.VipPrivilege.getRemainDays();
					VipPriceInfo vipPriceInfo = null;
					for (int i = 0; i < mPriceInfoList.size(); i++) {
						if (mPriceInfoList.get(i).VipLevel == 4) {
							vipPriceInfo = mPriceInfoList.get(i);
						}
					}
					VipPri vipPri = vipPriceInfo.Prices.get(current3_price_p);
					if (money <= vipPri.Price) {
						upgrade_tv.setText("您的轻享会员剩" + ExamApplication.VipPrivilege.getRemainDays()
								+ "天，升级可抵" + Utils.getNum(Double.valueOf(money)) + "元");
						if (elseMoney > 0) {
							if (isCheckYuanBao) {
								if (vipPri.Price - money > elseMoney) {
									jian_jiangjin.setText("-" + elseMoney);
									Deduct = elseMoney;
									buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - money - elseMoney))
											+ "元升级");
								} else {
									jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vipPri.Price - money)));
									Deduct = vipPri.Price - money;
									buy_text.setText("0元升级");
								}
							} else {
								jian_jiangjin.setText("-0");
								Deduct = 0;
								buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - money)) + "元升级");
							}
						} else {
							jian_jiangjin.setText("-0");
							Deduct = 0;
							buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - money)) + "元升级");
						}
					} else {
						jian_jiangjin.setText("-0");
						Deduct = 0;
						double dayStr = (money - vipPri.Price) / (vipPri.Price / vipPri.VipLength);
						upgrade_tv.setText("您的轻享会员剩" + ExamApplication.VipPrivilege.getRemainDays()
								+ "天，可升级超级会员" + vipPri.PriceTypeString +"+" + (int)Math.ceil(dayStr)+ "天");
						buy_text.setText("0元升级");
					}
					upgrade_layout.setVisibility(View.VISIBLE);
				}
			} else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {
				// Level-2 members upgrading to level 4 use the same arithmetic, with the banner
				// naming their level-2 membership and its remaining days.
				VipPri vp_2 = vipPriceInfo3.Prices.get(current3_price_p);
				if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
					upgrade_layout.setVisibility(View.INVISIBLE);
					buy_text.setText(btnStr2);
				} else {
					double price = (ExamApplication.VipPrivilege.getBuyAmount() / ExamApplication.VipPrivilege
							.getBuyLength());
					// 剩余多少钱
					double money = price * ExamApplication.VipPrivilege.getRemainDays();
					VipPriceInfo vipPriceInfo = null;
					for (int i = 0; i < mPriceInfoList.size(); i++) {
						if (mPriceInfoList.get(i).VipLevel == 4) {
							vipPriceInfo = mPriceInfoList.get(i);
						}
					}
					VipPri vipPri = vipPriceInfo.Prices.get(current3_price_p);
					if (money <= vipPri.Price) {
						upgrade_tv.setText("您的功勋会员剩" + ExamApplication.VipPrivilege.getRemainDays()
								+ "天，升级可抵" + Utils.getNum(Double.valueOf(money)) + "元");
						if (elseMoney > 0) {
							if (isCheckYuanBao) {
								if (vipPri.Price - money > elseMoney) {
									jian_jiangjin.setText("-" + elseMoney);
									Deduct = elseMoney;
									buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - money - elseMoney))
											+ "元升级");
								} else {
									jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vipPri.Price - money)));
									Deduct = vipPri.Price - money;
									buy_text.setText("0元升级");
								}
							} else {
								jian_jiangjin.setText("-0");
								Deduct = 0;
								buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - money)) + "元升级");
							}
						} else {
							jian_jiangjin.setText("-0");
							Deduct = 0;
							buy_text.setText(Utils.getNum(Double.valueOf(vipPri.Price - money)) + "元升级");
						}
					} else {
						jian_jiangjin.setText("-0");
						Deduct = 0;
						double dayStr = (money - vipPri.Price) / (vipPri.Price / vipPri.VipLength);
						upgrade_tv.setText("您的功勋会员剩" + ExamApplication.VipPrivilege.getRemainDays()
								+ "天，可升超级勋会员" + vipPri.PriceTypeString +"+" + (int)Math.ceil(dayStr) + "天");
						buy_text.setText("0元升级");
					}
					upgrade_layout.setVisibility(View.VISIBLE);
				}
			} else if (ExamApplication.VipPrivilege.getUserVipLevel() == 4) {
				// Level-4 members see the normal purchase text with no upgrade credit, whether or
				// not their membership has expired.
				upgrade_layout.setVisibility(View.INVISIBLE);
				if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
					buy_text.setText(btnStr2);
				} else {
					buy_text.setText(btnStr2);
				}

			}
			break;
		}

		}
	}

	/**
	 * One handler serves the tabs, price cards, coin toggle, upgrade banner and buy button,
	 * dispatched by view id.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.upgrade_layout:
			DecimalFormat divide = new DecimalFormat("0.0");
			double dayStr1;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			Date date = null;
			// 底单价
			double price = (ExamApplication.VipPrivilege.getBuyAmount() / ExamApplication.VipPrivilege
					.getBuyLength());
			// 剩余多少钱
			double money = price * ExamApplication.VipPrivilege.getRemainDays();
			// The banner opens a breakdown using the same credit and extra-day math as
			// setPricePanel, plus the new expiry date formatted as yyyy.MM.dd. The last argument
			// to VipUpgradeDialog is 1 when the user pays the difference and 2 when the credit
			// turns into extra days.
			if (currentPosition == 2) {

				String time;
				VipPriceInfo vipPriceInfo = null;
				for (int i = 0; i < mPriceInfoList.size(); i++) {
					if (mPriceInfoList.get(i).VipLevel == 2) {
						vipPriceInfo = mPriceInfoList.get(i);
					}
				}
				VipPri vipPri = vipPriceInfo.Prices.get(current2_price_p);
				if (money <= vipPri.Price) {
					// The new expiry is now plus VipLength days. The 24L literal makes the
					// millisecond product long arithmetic, so long memberships do not overflow an
					// int.
					date = new Date(System.currentTimeMillis() + vipPri.VipLength * 24L * 3600 * 1000);
					time = sdf.format(date);
					new VipUpgradeDialog(mContext, "轻享会员", "升级功勋会员", "剩余时长："
							+ ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额："
							+ Utils.getNum(money) + "元", "时长：" + vipPri.PriceTypeString, "需付金额："
							+ Utils.getNum(vipPri.Price - money) + "元", time,
							ExamApplication.VipPrivilege.getRemainDays() + "*("
									+ ExamApplication.VipPrivilege.getBuyAmount() + "/"
									+ ExamApplication.VipPrivilege.getBuyLength() + ")=" + Utils.getNum(money), 1)
							.show();
				} else {
					// Surplus credit over the price, divided by the option's daily rate, gives the
					// extra days, rounded up as on the panel.
					dayStr1 = (money - vipPri.Price)
							/ (vipPri.Price / vipPri.VipLength);
					// The expiry moves by VipLength plus the rounded-up extra days, matching the
					// "+N天" shown on the panel.
					date = new Date(System.currentTimeMillis()
							+ ((vipPri.VipLength + (int) Math.ceil(dayStr1)) * 24L * 3600 * 1000));
					time = sdf.format(date);
					new VipUpgradeDialog(mContext, "轻享会员", "升级功勋会员", "剩余时长："
							+ ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额："
							+ Utils.getNum(money) + "元", "时长：" + vipPri.PriceTypeString
							+ "<font color='#FFDB84'>+" + (int) Math.ceil(dayStr1) + "天</font>",
									"需付金额：<font color='#FFDB84'>0</font>元", time, "(" + Utils.getNum(money) + "-"
											+ vipPri.Price + ")/(" + vipPri.Price + "/" + vipPri.VipLength + ")="
											+ (int) Math.ceil(dayStr1) + "天", 2).show();
				}
			} else if (currentPosition == 4) {
				VipPriceInfo vipPriceInfo = null;
				for (int i = 0; i < mPriceInfoList.size(); i++) {
					if (mPriceInfoList.get(i).VipLevel == 4) {
						vipPriceInfo = mPriceInfoList.get(i);
					}
				}
				VipPri vipPri = vipPriceInfo.Prices.get(current3_price_p);
				String time1;
				// On the level-4 tab, only level-1 and level-2 members get a breakdown; other user
				// levels fall through without a dialog.
				if (ExamApplication.VipPrivilege.getUserVipLevel() == 1) {
					if (money <= vipPri.Price) {
						date = new Date(System.currentTimeMillis() + vipPri.VipLength * 24L * 3600 * 1000);
						time1 = sdf.format(date);
						new VipUpgradeDialog(mContext, "轻享会员", "升级超级会员", "剩余时长："
								+ ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额："
								+ Utils.getNum(money) + "元", "时长：" + vipPri.PriceTypeString, "需付金额："
								+ Utils.getNum(vipPri.Price - money) + "元", time1,
								ExamApplication.VipPrivilege.getRemainDays() + "*("
										+ ExamApplication.VipPrivilege.getBuyAmount() + "/"
										+ ExamApplication.VipPrivilege.getBuyLength() + ")=" + Utils.getNum(money),
										1).show();
					} else {
						dayStr1 = (money - vipPri.Price)
								/ (vipPri.Price / vipPri.VipLength);
						date = new Date(System.currentTimeMillis()
								+ ((vipPri.VipLength + (int) Math.ceil(dayStr1)) * 24L * 3600 * 1000));
						time1 = sdf.format(date);
						new VipUpgradeDialog(mContext, "轻享会员", "升级超级会员", "剩余时长："
								+ ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额："
								+ Utils.getNum(money) + "元", "时长：" + vipPri.PriceTypeString
								+ "<font color='#FFDB84'>+" + (int) Math.ceil(dayStr1) + "天</font>",
										"需付金额：<font color='#FFDB84'>0</font>元", time1, "(" + Utils.getNum(money) + "-"
												+ vipPri.Price + ")/(" + vipPri.Price + "/" + vipPri.VipLength + ")="
												+ (int) Math.ceil(dayStr1) + "天", 2).show();
					}
				} else if (ExamApplication.VipPrivilege.getUserVipLevel() == 2) {
					if (money <= vipPri.Price) {
						date = new Date(System.currentTimeMillis() + vipPri.VipLength * 24L * 3600 * 1000);
						time1 = sdf.format(date);
						new VipUpgradeDialog(mContext, "功勋会员", "升级超级会员", "剩余时长："
								+ ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额："
								+ Utils.getNum(money) + "元", "时长：" + vipPri.PriceTypeString, "需付金额："
								+ Utils.getNum(vipPri.Price - money) + "元", time1,
								ExamApplication.VipPrivilege.getRemainDays() + "*("
										+ ExamApplication.VipPrivilege.getBuyAmount() + "/"
										+ ExamApplication.VipPrivilege.getBuyLength() + ")=" + Utils.getNum(money),
										1).show();
					} else {
						dayStr1 = (money - vipPri.Price)
								/ (vipPri.Price / vipPri.VipLength);
						date = new Date(System.currentTimeMillis()
								+ ((vipPri.VipLength + (int) Math.ceil(dayStr1)) * 24L * 3600 * 1000));
						time1 = sdf.format(date);
						new VipUpgradeDialog(mContext, "功勋会员", "升级超级会员", "剩余时长："
								+ ExamApplication.VipPrivilege.getRemainDays() + "天", "折现金额："
								+ Utils.getNum(money) + "元", "时长：" + vipPri.PriceTypeString
								+ "<font color='#FFDB84'>+" + (int) Math.ceil(dayStr1) + "天</font>",
										"需付金额：<font color='#FFDB84'>0</font>元", time1, "(" + Utils.getNum(money) + "-"
												+ vipPri.Price + ")/(" + vipPri.Price + "/" + vipPri.VipLength + ")="
												+ (int) Math.ceil(dayStr1) + "天", 2).show();
					}
				}
			}
			break;
		// Tab taps change the level and redraw the panel but do not move the pager.
		case R.id.member1:

			currentPosition = 1;

			setCurrentPosition(currentPosition);
			break;
		case R.id.member2:

			currentPosition = 2;

			setCurrentPosition(currentPosition);
			break;
		case R.id.member3:

			currentPosition = 4;

			setCurrentPosition(currentPosition);
			break;
		case R.id.yuanbao_duihao:
		case R.id.yuanbao:
			// Only the flag flips here; setPricePanel recomputes Deduct and all texts from it.
			if (isCheckYuanBao) {
				isCheckYuanBao = false;
			} else {
				isCheckYuanBao = true;
			}
			setPricePanel(currentPosition);
			break;
		case R.id.buy_text:
			// The dialog closes before the order request. createForm reads currentPosition, the
			// card indexes and Deduct, which stay on the object after dismiss.
			dismiss();
			createForm();
			break;
		// Tapping the first card records index 0 for the current level. setPricePanel then redraws
		// every card background from that index, giving the same result as the direct changes made
		// here.
		case R.id.price_layout1:

			price_layout1.setBackgroundResource(R.drawable.member_new_price_bg_n);
			price_layout2.setBackgroundResource(R.drawable.member_new_price_bg_n);
			price_layout3.setBackgroundResource(R.drawable.member_new_price_bg_n);
			switch (currentPosition) {
			case 1:
				current1_price_p = 0;

				price_layout1.setBackgroundResource(R.drawable.member_new_price_bg1_s);
				break;
			case 2:

				current2_price_p = 0;

				price_layout1.setBackgroundResource(R.drawable.member_new_price_bg2_s);
				break;
			case 4:

				current3_price_p = 0;

				price_layout1.setBackgroundResource(R.drawable.member_new_price_bg3_s);
				break;
			}

			setPricePanel(currentPosition);

			break;
		// Same as the first card, with index 1.
		case R.id.price_layout2:

			price_layout1.setBackgroundResource(R.drawable.member_new_price_bg_n);
			price_layout2.setBackgroundResource(R.drawable.member_new_price_bg_n);
			price_layout3.setBackgroundResource(R.drawable.member_new_price_bg_n);
			switch (currentPosition) {
			case 1:

				current1_price_p = 1;

				price_layout2.setBackgroundResource(R.drawable.member_new_price_bg1_s);
				break;
			case 2:

				current2_price_p = 1;

				price_layout2.setBackgroundResource(R.drawable.member_new_price_bg2_s);
				break;
			case 4:

				current3_price_p = 1;

				price_layout2.setBackgroundResource(R.drawable.member_new_price_bg3_s);
				break;
			}
			setPricePanel(currentPosition);
			break;
		// Same as the first card, with index 2.
		case R.id.price_layout3:

			price_layout1.setBackgroundResource(R.drawable.member_new_price_bg_n);
			price_layout2.setBackgroundResource(R.drawable.member_new_price_bg_n);
			price_layout3.setBackgroundResource(R.drawable.member_new_price_bg_n);
			switch (currentPosition) {
			case 1:

				current1_price_p = 2;

				price_layout3.setBackgroundResource(R.drawable.member_new_price_bg1_s);
				break;
			case 2:

				current2_price_p = 2;

				price_layout3.setBackgroundResource(R.drawable.member_new_price_bg2_s);
				break;
			case 4:

				current3_price_p = 2;

				price_layout3.setBackgroundResource(R.drawable.member_new_price_bg3_s);
				break;
			}

			setPricePanel(currentPosition);
			break;
		}

	}

	/**
	 * Shows a progress dialog and, inside a background task, posts the chosen option's PriceType,
	 * the source, Deduct and the level id to the order-confirm URL; the JSON reply decides the
	 * next screen. Every outcome dismisses the progress dialog on the UI thread.
	 */
	private void createForm() {
		mMyDialog.setTextTip("生成订单中");
		mMyDialog.show();
		// The request runs inside the task handed to Utils.executeTask, and views are touched only
		// through runOnUiThread.
		Utils.executeTask(new Runnable() {
			public void run() {
				try {
					List<HashMap<String, String>> listPost = new ArrayList<HashMap<String, String>>();
					HashMap<String, String> map1 = new HashMap<String, String>();
					HashMap<String, String> map2 = new HashMap<String, String>();
					HashMap<String, String> map3 = new HashMap<String, String>();
					HashMap<String, String> map4 = new HashMap<String, String>();

					// The selected option is resolved again from currentPosition and that level's
					// card index, taking the last matching entry as setPricePanel does for levels
					// 2 and 4. If currentPosition is not 1, 2 or 4, vipPri stays null and the
					// resulting exception ends in the failure toast.
					VipPriceInfo vipPriceInfo = null;
					VipPri vipPri = null;
					if (currentPosition == 1) {
						for (int i = 0; i < mPriceInfoList.size(); i++) {
							if (mPriceInfoList.get(i).VipLevel == 1) {
								vipPriceInfo = mPriceInfoList.get(i);
							}
						}
						vipPri = vipPriceInfo.Prices.get(current1_price_p);
					} else if (currentPosition == 2) {
						for (int i = 0; i < mPriceInfoList.size(); i++) {
							if (mPriceInfoList.get(i).VipLevel == 2) {
								vipPriceInfo = mPriceInfoList.get(i);
							}
						}
						vipPri = vipPriceInfo.Prices.get(current2_price_p);
					} else if (currentPosition == 4) {
						for (int i = 0; i < mPriceInfoList.size(); i++) {
							if (mPriceInfoList.get(i).VipLevel == 4) {
								vipPriceInfo = mPriceInfoList.get(i);
							}
						}
						vipPri = vipPriceInfo.Prices.get(current3_price_p);
					}

					// Each parameter is a map with "key" and "value" entries, the list form passed
					// to HttpUtil.post. Deduct is sent in Java's double text form, for example
					// "30.0".
					map1.put("key", "PriceType");
					map1.put("value", "" + vipPri.PriceType);
					map2.put("key", "OrderSource");
					map2.put("value", "" + source);
					map3.put("key", "Deduct");
					map3.put("value", Deduct + "");
					map4.put("key", "VipLevel");
					map4.put("value", currentPosition + "");

					listPost.add(map1);
					listPost.add(map2);
					listPost.add(map3);
					listPost.add(map4);
					String urlPath = getOrderInfoURL();
					final String post = HttpUtil.post(urlPath, listPost);
					JSONObject jobj = new JSONObject(post);

					// A MsgCode other than 1 means the server refused the order, and its Msg is
					// shown as a toast.
					if (jobj.getInt("MsgCode") != 1) {
						final String msg = jobj.getString("Msg");
						mContext.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mMyDialog.dismiss();
								MyToast.show(mContext, msg, 0);
							}
						});
					} else {
						// The reply fields are stored before the UI runnable is posted, so that
						// runnable reads them already set.
						ordername = jobj.getString("OrderName");
						time = jobj.getString("ExpireDesc");
						duration = jobj.getString("ExpireDate");
						zhifumoney = jobj.getDouble("OrderPaymentAmount");

						mContext.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mMyDialog.dismiss();
								// An amount below 0.0001 counts as zero, meaning coins and credit
								// cover the whole order. The result screen opens with type 2, its
								// intent is also kept in ExamApplication.intent, and the listener
								// is told of the success.
								if (zhifumoney < 0.0001) {
									Intent intent = new Intent(mContext, SecurePayResultActivity.class);
									intent.putExtra("type", 2);
									intent.putExtra("ordername", ordername);
									intent.putExtra("time", time);
									intent.putExtra("duration", duration);
									ExamApplication.intent = intent;
									mContext.startActivity(intent);
									mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
									if (mListener != null) {
										mListener.success();
									}
								} else {
									// Otherwise the payment-choice screen receives the amount and
									// the raw reply JSON. It is started for result with request
									// code 1638, so the hosting Activity gets the outcome in
									// onActivityResult.
									Intent intent = new Intent(mContext, SecurePayChoice4Activity.class);
									intent.putExtra("Price", zhifumoney);
									intent.putExtra("post", post);
									mContext.startActivityForResult(intent, 1638);
									mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
								}
							}
						});
					}
				} catch (Exception e) {
					// Network, JSON and missing-field failures all end here, with a generic
					// failure toast.
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MyToast.show(mContext, "订单生成失败", 0);
							mMyDialog.dismiss();
						}
					});
					e.printStackTrace();
				}
			}

			// The order endpoint comes from the url_BigVIPOrderConfirm string resource.
			private String getOrderInfoURL() {
				return mContext.getResources().getString(R.string.url_BigVIPOrderConfirm);

			}
		});
	}

	/**
	 * Callback for an order completed with a zero payment amount.
	 */
	public interface Listener {
		void success();
	}
}
