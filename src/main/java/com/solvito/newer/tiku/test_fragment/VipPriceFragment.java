/*
 * Shows up to three VIP price options in a fragment and lets the user pick one of them. The
 * constructor takes a VipPriceInfo and a Listener and preselects the first recommended price. Once
 * the activity exists, initView looks up every view and setPrice fills the slots, then styles them
 * by VipLevel and IsShowActive. A tap on a slot moves the highlight, stores the new index in
 * current_price_position and passes it to Listener.refresh. refeshUI clears the active flag on the
 * shared VipPriceInfo and redraws through setPrice, so it needs initView to have run first.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.bean.VipPri;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.List;

/**
 * The fragment is its own click listener for the three price frames, and onClick tells them apart
 * by view id.
 */
public class VipPriceFragment extends Fragment implements View.OnClickListener{

	/**
	 * The yang, price, price_time and price_info views form the plain style of slots 1 to 3. They
	 * are visible in every handled style except level 8 with IsShowActive set.
	 */
	private TextView yang1,price1,yang2,price2,yang3,price3;
	private TextView logo1,logo2,logo3;
	private TextView price_time1,price_time2,price_time3;
	private TextView price_info1,price_info2,price_info3;
	
	/**
	 * price_layout is the tappable frame of a slot and carries the selected or unselected
	 * background. layout is the slot's outer container, hidden when Prices has fewer entries than
	 * slots.
	 */
	private RelativeLayout price_layout1,price_layout2,price_layout3;
	private RelativeLayout layout1,layout2,layout3;
	/**
	 * The _s views repeat the slot content for the level 8 style with IsShowActive set. setPrice
	 * fills them in every case but shows them only in that style.
	 */
	private TextView yang1_s,price1_s,yang2_s,price2_s,yang3_s,price3_s;
	private TextView price_time1_s,price_time2_s,price_time3_s;
	private TextView price_info1_s,price_info2_s,price_info3_s;
	/**
	 * The price_huaxian views hold Price plus DiscountAmount drawn struck through, and they are
	 * visible only in that same active style.
	 */
	private TextView price_huaxian_1_s,price_huaxian_2_s,price_huaxian_3_s;
	
	/**
	 * mList1 is only read in the constructor, to find the default selection.
	 */
	private List<VipPri> mList1;
	/**
	 * This is the index, 0 to 2, of the selected slot. It starts at the first recommended price or
	 * 0 and changes on each matched tap, and setPrice and onClick use it to pick which frame gets
	 * the selected background.
	 */
	private int current_price_position = 0;
	/**
	 * Only the two-argument constructor sets this. onClick reaches it without a check, but slots
	 * only get click listeners in initView, which runs only when that same constructor set
	 * mPriceInfo.
	 */
	private Listener mListener;
	/**
	 * This is the root inflated in onCreateView, and initView finds every view through it, so
	 * initView must run after onCreateView.
	 */
	private View mainView;
	private LayoutInflater mInflater;
	/**
	 * The caller shares this object by reference. Its Prices size, VipLevel, IsShowActive and
	 * DiscountAmount drive all of setPrice and onClick.
	 */
	private VipPriceInfo mPriceInfo;

	private Activity mActivity;
	/**
	 * Leaves mPriceInfo and mListener unset, while setPrice and onClick read both. A fragment
	 * built this way skips initView and shows no prices; a rotation gets the retained filled one
	 * back instead.
	 */
	public VipPriceFragment(){
		
	}
	
	/**
	 * Keeps the given VipPriceInfo by reference, so refeshUI's change to IsShowActive is also seen
	 * by the caller's object. The listener cannot go into the arguments, so the fragment is
	 * retained: when the host is re-created for a rotation, the pager gets this instance back.
	 */
	public VipPriceFragment(VipPriceInfo priceInfo, Listener listener){
		setRetainInstance(true);
		mPriceInfo = priceInfo;
		mList1 = mPriceInfo.Prices;
		// priceInfo and its Prices must be non-null here. The first recommended entry becomes the
		// default selection; for example, IsRecommend false, true, true gives 1. With no
		// recommended entry the index stays 0.
		for (int i=0;i<mList1.size();i++) {
			if (mList1.get(i).IsRecommend) {
				current_price_position = i;
				break;
			}
		}
		mListener = listener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// The layout is inflated without a parent. View lookups wait for onActivityCreated, where
		// initView runs.
		mainView = mInflater.inflate(R.layout.fragment_price_scroll_layout, null);
		return mainView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		// Past this return, the inflated layout keeps whatever its XML shows, and no frame gets a
		// click listener.
		if (mPriceInfo == null) {
			return;
		}
		initView();
	}
	
	private void initView() {
		layout1 = (RelativeLayout) mainView.findViewById(R.id.layout1);
		layout2 = (RelativeLayout) mainView.findViewById(R.id.layout2);
		layout3 = (RelativeLayout) mainView.findViewById(R.id.layout3);
		logo1 = (TextView) mainView.findViewById(R.id.logo1);
		logo2 = (TextView) mainView.findViewById(R.id.logo2);
		logo3 = (TextView) mainView.findViewById(R.id.logo3);
		price_layout1 = (RelativeLayout) mainView.findViewById(R.id.price_layout1);
		price_layout2 = (RelativeLayout) mainView.findViewById(R.id.price_layout2);
		price_layout3 = (RelativeLayout) mainView.findViewById(R.id.price_layout3);
		// Every frame sends taps to this fragment's onClick.
		price_layout1.setOnClickListener(this);
		price_layout2.setOnClickListener(this);
		price_layout3.setOnClickListener(this);
		
		price_time1 = (TextView) mainView.findViewById(R.id.price_time1);
		price_time2 = (TextView) mainView.findViewById(R.id.price_time2);
		price_time3 = (TextView) mainView.findViewById(R.id.price_time3);
		yang1 = (TextView) mainView.findViewById(R.id.yang1);
		yang2 = (TextView) mainView.findViewById(R.id.yang2);
		yang3 = (TextView) mainView.findViewById(R.id.yang3);
		price1 = (TextView) mainView.findViewById(R.id.price1);
		price2 = (TextView) mainView.findViewById(R.id.price2);
		price3 = (TextView) mainView.findViewById(R.id.price3);
		price_info1 = (TextView) mainView.findViewById(R.id.price_info1);
		price_info2 = (TextView) mainView.findViewById(R.id.price_info2);
		price_info3 = (TextView) mainView.findViewById(R.id.price_info3);
		
		price_time1_s = (TextView) mainView.findViewById(R.id.price_time1_s);
		price_time2_s = (TextView) mainView.findViewById(R.id.price_time2_s);
		price_time3_s = (TextView) mainView.findViewById(R.id.price_time3_s);
		yang1_s = (TextView) mainView.findViewById(R.id.yang1_s);
		yang2_s = (TextView) mainView.findViewById(R.id.yang2_s);
		yang3_s = (TextView) mainView.findViewById(R.id.yang3_s);
		price1_s = (TextView) mainView.findViewById(R.id.price1_s);
		price2_s = (TextView) mainView.findViewById(R.id.price2_s);
		price3_s = (TextView) mainView.findViewById(R.id.price3_s);
		price_info1_s = (TextView) mainView.findViewById(R.id.price_info1_s);
		price_info2_s = (TextView) mainView.findViewById(R.id.price_info2_s);
		price_info3_s = (TextView) mainView.findViewById(R.id.price_info3_s);
		price_huaxian_1_s = (TextView) mainView.findViewById(R.id.price_huaxian_1_s);
		price_huaxian_2_s = (TextView) mainView.findViewById(R.id.price_huaxian_2_s);
		price_huaxian_3_s = (TextView) mainView.findViewById(R.id.price_huaxian_3_s);
		
		// setFlags replaces the paint's whole flag set with STRIKE_THRU_TEXT_FLAG, so these three
		// views draw their text struck through.
		price_huaxian_1_s.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		price_huaxian_2_s.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		price_huaxian_3_s.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		// setPrice writes through the fields found above, so it must come after all the lookups.
		setPrice();
	}
	
	//设置价格
	private void setPrice() {
		// Only counts 1, 2 and 3 fill text and set slot visibility. With 0 or more than 3 entries
		// this chain does nothing, while the VipLevel switch below still styles all three slots.
		if (mPriceInfo.Prices.size() == 1) {
			VipPri pri = mPriceInfo.Prices.get(0);
			price_time1.setText(pri.PriceTypeString);
			price1.setText(Utils.getNum(pri.Price));
			price_info1.setText(pri.ShowNote);
			
			// The _s copies are filled here even when they stay hidden, so the level 8 branch
			// below only has to change their visibility.
			price_time1_s.setText(pri.PriceTypeString);
			price1_s.setText(Utils.getNum(pri.Price));
			price_info1_s.setText(pri.ShowNote);
			// The struck-out figure is Price plus DiscountAmount. For example, Price 98 with
			// DiscountAmount 20 passes 118 to Utils.getNum.
			price_huaxian_1_s.setText(Utils.getNum(pri.Price+mPriceInfo.DiscountAmount));//设置灰色划线的价格
			
			// Unused slots are hidden at the container level. The VipLevel switch below can then
			// set slot 2 and 3 views visible without them showing.
			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.GONE);
			layout3.setVisibility(View.GONE);
			// The badge rule is repeated for each slot. At level 8 with IsShowActive, the badge is
			// the fixed prefix plus the formatted DiscountAmount, the same on every slot.
			// Otherwise it shows the fixed recommended label only when that price's IsRecommend is
			// set, and is hidden if not.
			if (mPriceInfo.VipLevel == 8) {
				if (mPriceInfo.IsShowActive) {
					logo1.setVisibility(View.VISIBLE);
					logo1.setText("立减"+Utils.getNum(mPriceInfo.DiscountAmount));
				}else {
					if (pri.IsRecommend) {
						logo1.setVisibility(View.VISIBLE);
						logo1.setText("热卖");
					}else {
						logo1.setVisibility(View.GONE);
					}
				}
			}else {
				if (pri.IsRecommend) {
					logo1.setVisibility(View.VISIBLE);
					logo1.setText("热卖");
				}else {
					logo1.setVisibility(View.GONE);
				}
			}
		}else if (mPriceInfo.Prices.size() == 2) {
			// This case fills the first two entries the same way as the one-price case and keeps
			// slot 3 hidden.
			VipPri pri = mPriceInfo.Prices.get(0);
			VipPri pri1 = mPriceInfo.Prices.get(1);
			price_time1.setText(pri.PriceTypeString);
			price_time2.setText(pri1.PriceTypeString);
			price1.setText(Utils.getNum(pri.Price));
			price2.setText(Utils.getNum(pri1.Price));
			price_info1.setText(pri.ShowNote);
			price_info2.setText(pri1.ShowNote);
			
			price_time1_s.setText(pri.PriceTypeString);
			price1_s.setText(Utils.getNum(pri.Price));
			price_info1_s.setText(pri.ShowNote);
			price_time2_s.setText(pri1.PriceTypeString);
			price2_s.setText(Utils.getNum(pri1.Price));
			price_info2_s.setText(pri1.ShowNote);
			price_huaxian_1_s.setText(Utils.getNum(pri.Price+mPriceInfo.DiscountAmount));//设置灰色划线的价格
			price_huaxian_2_s.setText(Utils.getNum(pri1.Price+mPriceInfo.DiscountAmount));
			
			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.VISIBLE);
			layout3.setVisibility(View.GONE);
			if (mPriceInfo.VipLevel == 8) {
				if (mPriceInfo.IsShowActive) {
					logo1.setVisibility(View.VISIBLE);
					logo1.setText("立减"+Utils.getNum(mPriceInfo.DiscountAmount));
				}else {
					if (pri.IsRecommend) {
						logo1.setVisibility(View.VISIBLE);
						logo1.setText("热卖");
					}else {
						logo1.setVisibility(View.GONE);
					}
				}
			}else {
				if (pri.IsRecommend) {
					logo1.setVisibility(View.VISIBLE);
					logo1.setText("热卖");
				}else {
					logo1.setVisibility(View.GONE);
				}
			}
			// Slot 2's badge follows the same rule as slot 1, but reads pri1.IsRecommend.
			if (mPriceInfo.VipLevel == 8) {
				if (mPriceInfo.IsShowActive) {
					logo2.setVisibility(View.VISIBLE);
					logo2.setText("立减"+Utils.getNum(mPriceInfo.DiscountAmount));
				}else {
					if (pri1.IsRecommend) {
						logo2.setVisibility(View.VISIBLE);
						logo2.setText("热卖");
					}else {
						logo2.setVisibility(View.GONE);
					}
				}
			}else {
				if (pri1.IsRecommend) {
					logo2.setVisibility(View.VISIBLE);
					logo2.setText("热卖");
				}else {
					logo2.setVisibility(View.GONE);
				}
			}
		}else if (mPriceInfo.Prices.size() == 3) {
			// With three entries, every slot is filled and shown.
			VipPri pri = mPriceInfo.Prices.get(0);
			VipPri pri1 = mPriceInfo.Prices.get(1);
			VipPri pri2 = mPriceInfo.Prices.get(2);
			price_time1.setText(pri.PriceTypeString);
			price_time2.setText(pri1.PriceTypeString);
			price_time3.setText(pri2.PriceTypeString);
			price1.setText(Utils.getNum(pri.Price));
			price2.setText(Utils.getNum(pri1.Price));
			price3.setText(Utils.getNum(pri2.Price));
			price_info1.setText(pri.ShowNote);
			price_info2.setText(pri1.ShowNote);
			price_info3.setText(pri2.ShowNote);
			
			price_time1_s.setText(pri.PriceTypeString);
			price1_s.setText(Utils.getNum(pri.Price));
			price_info1_s.setText(pri.ShowNote);
			price_time2_s.setText(pri1.PriceTypeString);
			price2_s.setText(Utils.getNum(pri1.Price));
			price_info2_s.setText(pri1.ShowNote);
			price_time3_s.setText(pri2.PriceTypeString);
			price3_s.setText(Utils.getNum(pri2.Price));
			price_info3_s.setText(pri2.ShowNote);
			price_huaxian_1_s.setText(Utils.getNum(pri.Price+mPriceInfo.DiscountAmount));//设置灰色划线的价格
			price_huaxian_2_s.setText(Utils.getNum(pri1.Price+mPriceInfo.DiscountAmount));
			price_huaxian_3_s.setText(Utils.getNum(pri2.Price+mPriceInfo.DiscountAmount));
			
			
			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.VISIBLE);
			layout3.setVisibility(View.VISIBLE);
			if (mPriceInfo.VipLevel == 8) {
				if (mPriceInfo.IsShowActive) {
					logo1.setVisibility(View.VISIBLE);
					logo1.setText("立减"+Utils.getNum(mPriceInfo.DiscountAmount));
				}else {
					if (pri.IsRecommend) {
						logo1.setVisibility(View.VISIBLE);
						logo1.setText("热卖");
					}else {
						logo1.setVisibility(View.GONE);
					}
				}
			}else {
				if (pri.IsRecommend) {
					logo1.setVisibility(View.VISIBLE);
					logo1.setText("热卖");
				}else {
					logo1.setVisibility(View.GONE);
				}
			}
			if (mPriceInfo.VipLevel == 8) {
				if (mPriceInfo.IsShowActive) {
					logo2.setVisibility(View.VISIBLE);
					logo2.setText("立减"+Utils.getNum(mPriceInfo.DiscountAmount));
				}else {
					if (pri1.IsRecommend) {
						logo2.setVisibility(View.VISIBLE);
						logo2.setText("热卖");
					}else {
						logo2.setVisibility(View.GONE);
					}
				}
			}else {
				if (pri1.IsRecommend) {
					logo2.setVisibility(View.VISIBLE);
					logo2.setText("热卖");
				}else {
					logo2.setVisibility(View.GONE);
				}
			}
			// Slot 3's badge follows the same rule, reading pri2.IsRecommend.
			if (mPriceInfo.VipLevel == 8) {
				if (mPriceInfo.IsShowActive) {
					logo3.setVisibility(View.VISIBLE);
					logo3.setText("立减"+Utils.getNum(mPriceInfo.DiscountAmount));
				}else {
					if (pri2.IsRecommend) {
						logo3.setVisibility(View.VISIBLE);
						logo3.setText("热卖");
					}else {
						logo3.setVisibility(View.GONE);
					}
				}
			}else {
				if (pri2.IsRecommend) {
					logo3.setVisibility(View.VISIBLE);
					logo3.setText("热卖");
				}else {
					logo3.setVisibility(View.GONE);
				}
			}
		}
		
		// Only levels 1, 2, 4 and 8 are styled. Any other VipLevel leaves colours, visibility and
		// backgrounds as the layout or an earlier call left them. Levels 1, 2 and 4 differ only in
		// text colour and the selected background drawable.
		switch (mPriceInfo.VipLevel) {
		case 1:
			yang1.setTextColor(Color.parseColor("#EE7441"));
			price1.setTextColor(Color.parseColor("#EE7441"));
			yang2.setTextColor(Color.parseColor("#EE7441"));
			price2.setTextColor(Color.parseColor("#EE7441"));
			yang3.setTextColor(Color.parseColor("#EE7441"));
			price3.setTextColor(Color.parseColor("#EE7441"));
			
			// Slot 3 views are made visible even with fewer prices, because the hidden outer
			// container keeps them off screen.
			yang1.setVisibility(View.VISIBLE);
			price1.setVisibility(View.VISIBLE);
			yang2.setVisibility(View.VISIBLE);
			price2.setVisibility(View.VISIBLE);
			yang3.setVisibility(View.VISIBLE);
			price3.setVisibility(View.VISIBLE);
			price_time1.setVisibility(View.VISIBLE);
			price_time2.setVisibility(View.VISIBLE);
			price_time3.setVisibility(View.VISIBLE);
			price_info1.setVisibility(View.VISIBLE);
			price_info2.setVisibility(View.VISIBLE);
			price_info3.setVisibility(View.VISIBLE);
			
			
			// At this level the whole _s set is hidden, so the struck-out prices never show.
			yang1_s.setVisibility(View.GONE);
			price1_s.setVisibility(View.GONE);
			yang2_s.setVisibility(View.GONE);
			price2_s.setVisibility(View.GONE);
			yang3_s.setVisibility(View.GONE);
			price3_s.setVisibility(View.GONE);
			
			price_time1_s.setVisibility(View.GONE);
			price_time2_s.setVisibility(View.GONE);
			price_time3_s.setVisibility(View.GONE);
			
			price_info1_s.setVisibility(View.GONE);
			price_info2_s.setVisibility(View.GONE);
			price_info3_s.setVisibility(View.GONE);
			
			price_huaxian_1_s.setVisibility(View.GONE);
			price_huaxian_2_s.setVisibility(View.GONE);
			price_huaxian_3_s.setVisibility(View.GONE);
			
			// All frames are reset to the unselected background first, and then only the frame at
			// current_price_position gets the selected one. An index outside 0 to 2 leaves all
			// three unselected.
			price_layout1.setBackgroundResource(R.drawable.member_new_price_bg_n);
			price_layout2.setBackgroundResource(R.drawable.member_new_price_bg_n);
			price_layout3.setBackgroundResource(R.drawable.member_new_price_bg_n);
			switch (current_price_position) {
			case 0:
				price_layout1.setBackgroundResource(R.drawable.member_new_price_bg1_s);
				break;

			case 1:
				price_layout2.setBackgroundResource(R.drawable.member_new_price_bg1_s);
				break; 
			case 2:
				price_layout3.setBackgroundResource(R.drawable.member_new_price_bg1_s);
				break; 
			default:
				break;
			}
			break;
			
		// This is the same layout as level 1, with its own colour and selected background.
		case 2:
			yang1.setTextColor(Color.parseColor("#ED5F53"));
			price1.setTextColor(Color.parseColor("#ED5F53"));
			yang2.setTextColor(Color.parseColor("#ED5F53"));
			price2.setTextColor(Color.parseColor("#ED5F53"));
			yang3.setTextColor(Color.parseColor("#ED5F53"));
			price3.setTextColor(Color.parseColor("#ED5F53"));
			
			yang1.setVisibility(View.VISIBLE);
			price1.setVisibility(View.VISIBLE);
			yang2.setVisibility(View.VISIBLE);
			price2.setVisibility(View.VISIBLE);
			yang3.setVisibility(View.VISIBLE);
			price3.setVisibility(View.VISIBLE);
			price_time1.setVisibility(View.VISIBLE);
			price_time2.setVisibility(View.VISIBLE);
			price_time3.setVisibility(View.VISIBLE);
			price_info1.setVisibility(View.VISIBLE);
			price_info2.setVisibility(View.VISIBLE);
			price_info3.setVisibility(View.VISIBLE);
			
			
			yang1_s.setVisibility(View.GONE);
			price1_s.setVisibility(View.GONE);
			yang2_s.setVisibility(View.GONE);
			price2_s.setVisibility(View.GONE);
			yang3_s.setVisibility(View.GONE);
			price3_s.setVisibility(View.GONE);
			
			price_time1_s.setVisibility(View.GONE);
			price_time2_s.setVisibility(View.GONE);
			price_time3_s.setVisibility(View.GONE);
			
			price_info1_s.setVisibility(View.GONE);
			price_info2_s.setVisibility(View.GONE);
			price_info3_s.setVisibility(View.GONE);
			
			price_huaxian_1_s.setVisibility(View.GONE);
			price_huaxian_2_s.setVisibility(View.GONE);
			price_huaxian_3_s.setVisibility(View.GONE);
			
			price_layout1.setBackgroundResource(R.drawable.member_new_price_bg_n);
			price_layout2.setBackgroundResource(R.drawable.member_new_price_bg_n);
			price_layout3.setBackgroundResource(R.drawable.member_new_price_bg_n);
			switch (current_price_position) {
			
			case 0:
				price_layout1.setBackgroundResource(R.drawable.member_new_price_bg2_s);
				break;

			case 1:
				price_layout2.setBackgroundResource(R.drawable.member_new_price_bg2_s);
				break; 
			case 2:
				price_layout3.setBackgroundResource(R.drawable.member_new_price_bg2_s);
				break; 
			default:
				break;
			}
			break;

		// This is the same layout as level 1, with its own colour and selected background.
		case 4:
			yang1.setTextColor(Color.parseColor("#EBA128"));
			price1.setTextColor(Color.parseColor("#EBA128"));
			yang2.setTextColor(Color.parseColor("#EBA128"));
			price2.setTextColor(Color.parseColor("#EBA128"));
			yang3.setTextColor(Color.parseColor("#EBA128"));
			price3.setTextColor(Color.parseColor("#EBA128"));
			yang1.setVisibility(View.VISIBLE);
			price1.setVisibility(View.VISIBLE);
			yang2.setVisibility(View.VISIBLE);
			price2.setVisibility(View.VISIBLE);
			yang3.setVisibility(View.VISIBLE);
			price3.setVisibility(View.VISIBLE);
			price_time1.setVisibility(View.VISIBLE);
			price_time2.setVisibility(View.VISIBLE);
			price_time3.setVisibility(View.VISIBLE);
			price_info1.setVisibility(View.VISIBLE);
			price_info2.setVisibility(View.VISIBLE);
			price_info3.setVisibility(View.VISIBLE);
			
			
			yang1_s.setVisibility(View.GONE);
			price1_s.setVisibility(View.GONE);
			yang2_s.setVisibility(View.GONE);
			price2_s.setVisibility(View.GONE);
			yang3_s.setVisibility(View.GONE);
			price3_s.setVisibility(View.GONE);
			
			price_time1_s.setVisibility(View.GONE);
			price_time2_s.setVisibility(View.GONE);
			price_time3_s.setVisibility(View.GONE);
			
			price_info1_s.setVisibility(View.GONE);
			price_info2_s.setVisibility(View.GONE);
			price_info3_s.setVisibility(View.GONE);
			
			price_huaxian_1_s.setVisibility(View.GONE);
			price_huaxian_2_s.setVisibility(View.GONE);
			price_huaxian_3_s.setVisibility(View.GONE);
			
			
			price_layout1.setBackgroundResource(R.drawable.member_new_price_bg_n);
			price_layout2.setBackgroundResource(R.drawable.member_new_price_bg_n);
			price_layout3.setBackgroundResource(R.drawable.member_new_price_bg_n);
			switch (current_price_position) {
			
			case 0:
				price_layout1.setBackgroundResource(R.drawable.member_new_price_bg3_s);
				break;

			case 1:
				price_layout2.setBackgroundResource(R.drawable.member_new_price_bg3_s);
				break; 
			case 2:
				price_layout3.setBackgroundResource(R.drawable.member_new_price_bg3_s);
				break; 
			default:
				break;
			}
			break;
	
		// Level 8 colours both view sets, because either set may be shown depending on
		// IsShowActive.
		case 8:
			yang1.setTextColor(Color.parseColor("#DA946D"));
			price1.setTextColor(Color.parseColor("#DA946D"));
			yang2.setTextColor(Color.parseColor("#DA946D"));
			price2.setTextColor(Color.parseColor("#DA946D"));
			yang3.setTextColor(Color.parseColor("#DA946D"));
			price3.setTextColor(Color.parseColor("#DA946D"));
			
			yang1_s.setTextColor(Color.parseColor("#DA946D"));
			price1_s.setTextColor(Color.parseColor("#DA946D"));
			yang2_s.setTextColor(Color.parseColor("#DA946D"));
			price2_s.setTextColor(Color.parseColor("#DA946D"));
			yang3_s.setTextColor(Color.parseColor("#DA946D"));
			price3_s.setTextColor(Color.parseColor("#DA946D"));
			
			// refeshUI relies on this flip between the two sets: clearing IsShowActive and calling
			// setPrice again swaps back to the plain set.
			if (mPriceInfo.IsShowActive) {//如果是有活动的，则显示活动的样式
				yang1.setVisibility(View.GONE);
				price1.setVisibility(View.GONE);
				yang2.setVisibility(View.GONE);
				price2.setVisibility(View.GONE);
				yang3.setVisibility(View.GONE);
				price3.setVisibility(View.GONE);
				price_time1.setVisibility(View.GONE);
				price_time2.setVisibility(View.GONE);
				price_time3.setVisibility(View.GONE);
				price_info1.setVisibility(View.GONE);
				price_info2.setVisibility(View.GONE);
				price_info3.setVisibility(View.GONE);
				
				yang1_s.setVisibility(View.VISIBLE);
				price1_s.setVisibility(View.VISIBLE);
				yang2_s.setVisibility(View.VISIBLE);
				price2_s.setVisibility(View.VISIBLE);
				yang3_s.setVisibility(View.VISIBLE);
				price3_s.setVisibility(View.VISIBLE);
				price_time1_s.setVisibility(View.VISIBLE);
				price_time2_s.setVisibility(View.VISIBLE);
				price_time3_s.setVisibility(View.VISIBLE);
				price_info1_s.setVisibility(View.VISIBLE);
				price_info2_s.setVisibility(View.VISIBLE);
				price_info3_s.setVisibility(View.VISIBLE);
				
				price_huaxian_1_s.setVisibility(View.VISIBLE);
				price_huaxian_2_s.setVisibility(View.VISIBLE);
				price_huaxian_3_s.setVisibility(View.VISIBLE);
				
			}else {//否则,是没有活动的VIP,则显示一般的样式就可以了
				yang1.setVisibility(View.VISIBLE);
				price1.setVisibility(View.VISIBLE);
				yang2.setVisibility(View.VISIBLE);
				price2.setVisibility(View.VISIBLE);
				yang3.setVisibility(View.VISIBLE);
				price3.setVisibility(View.VISIBLE);
				price_time1.setVisibility(View.VISIBLE);
				price_time2.setVisibility(View.VISIBLE);
				price_time3.setVisibility(View.VISIBLE);
				price_info1.setVisibility(View.VISIBLE);
				price_info2.setVisibility(View.VISIBLE);
				price_info3.setVisibility(View.VISIBLE);
				
				
				yang1_s.setVisibility(View.GONE);
				price1_s.setVisibility(View.GONE);
				yang2_s.setVisibility(View.GONE);
				price2_s.setVisibility(View.GONE);
				yang3_s.setVisibility(View.GONE);
				price3_s.setVisibility(View.GONE);
				
				price_time1_s.setVisibility(View.GONE);
				price_time2_s.setVisibility(View.GONE);
				price_time3_s.setVisibility(View.GONE);
				
				price_info1_s.setVisibility(View.GONE);
				price_info2_s.setVisibility(View.GONE);
				price_info3_s.setVisibility(View.GONE);
				
				price_huaxian_1_s.setVisibility(View.GONE);
				price_huaxian_2_s.setVisibility(View.GONE);
				price_huaxian_3_s.setVisibility(View.GONE);
				
			}
			
			
			
			price_layout1.setBackgroundResource(R.drawable.member_new_price_bg_n);
			price_layout2.setBackgroundResource(R.drawable.member_new_price_bg_n);
			price_layout3.setBackgroundResource(R.drawable.member_new_price_bg_n);
			// In the active style, the selected slot also gets the highlight colour on its
			// struck-out price and the alternate bottom background. setPrice does not reset the
			// other slots' struck-out colour or bottom background.
			switch (current_price_position) {
			
			case 0:
				price_layout1.setBackgroundResource(R.drawable.member_new_price_bg4_s);
				if (mPriceInfo.IsShowActive) {
					price_huaxian_1_s.setTextColor(Color.parseColor("#DA946D"));
					price_info1_s.setBackgroundResource(R.drawable.member_price_bottom_bg1);
				}
				break;

			case 1:
				price_layout2.setBackgroundResource(R.drawable.member_new_price_bg4_s);
				if (mPriceInfo.IsShowActive) {
					price_huaxian_2_s.setTextColor(Color.parseColor("#DA946D"));
					price_info2_s.setBackgroundResource(R.drawable.member_price_bottom_bg1);
				}
				break; 
			case 2:
				price_layout3.setBackgroundResource(R.drawable.member_new_price_bg4_s);
				if (mPriceInfo.IsShowActive) {
					price_huaxian_3_s.setTextColor(Color.parseColor("#DA946D"));
					price_info3_s.setBackgroundResource(R.drawable.member_price_bottom_bg1);
				}
				break; 
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each case resets all three frames, struck-out colours and bottom backgrounds, then marks
		// the tapped slot according to VipLevel and reports its index.
		switch (v.getId()) {
		case R.id.price_layout1:
			price_layout1.setBackgroundResource(R.drawable.member_new_price_bg_n);
			price_layout2.setBackgroundResource(R.drawable.member_new_price_bg_n);
			price_layout3.setBackgroundResource(R.drawable.member_new_price_bg_n);
			
			// Resetting the struck-out colour and bottom background on every slot leaves only the
			// tapped slot highlighted in the active level 8 style.
			price_huaxian_1_s.setTextColor(Color.parseColor("#BBBBBB"));
			price_huaxian_2_s.setTextColor(Color.parseColor("#BBBBBB"));
			price_huaxian_3_s.setTextColor(Color.parseColor("#BBBBBB"));
			price_info1_s.setBackgroundResource(R.drawable.member_price_bottom_bg);
			price_info2_s.setBackgroundResource(R.drawable.member_price_bottom_bg);
			price_info3_s.setBackgroundResource(R.drawable.member_price_bottom_bg);
			
			// For a VipLevel outside 1, 2, 4 and 8, no case matches. Every frame stays unselected,
			// and current_price_position keeps its old value, which is still passed to refresh.
			switch (mPriceInfo.VipLevel) {
			case 1:
				current_price_position = 0;
				price_layout1.setBackgroundResource(R.drawable.member_new_price_bg1_s);
				break;
			case 2:
				current_price_position = 0;
				price_layout1.setBackgroundResource(R.drawable.member_new_price_bg2_s);
				break;
			case 4:
				current_price_position = 0;
				price_layout1.setBackgroundResource(R.drawable.member_new_price_bg3_s);
				break;
			case 8:
				current_price_position = 0;
				price_layout1.setBackgroundResource(R.drawable.member_new_price_bg4_s);
				if (mPriceInfo.IsShowActive) {
					price_huaxian_1_s.setTextColor(Color.parseColor("#DA946D"));
					price_info1_s.setBackgroundResource(R.drawable.member_price_bottom_bg1);
				}
				break;
			}
			// The index is reported only after the highlight has changed. For this frame it is 0
			// whenever the level matched.
			mListener.refresh(current_price_position);
			break;
		case R.id.price_layout2:
			price_layout1.setBackgroundResource(R.drawable.member_new_price_bg_n);
			price_layout2.setBackgroundResource(R.drawable.member_new_price_bg_n);
			price_layout3.setBackgroundResource(R.drawable.member_new_price_bg_n);
			
			price_huaxian_1_s.setTextColor(Color.parseColor("#BBBBBB"));
			price_huaxian_2_s.setTextColor(Color.parseColor("#BBBBBB"));
			price_huaxian_3_s.setTextColor(Color.parseColor("#BBBBBB"));
			price_info1_s.setBackgroundResource(R.drawable.member_price_bottom_bg);
			price_info2_s.setBackgroundResource(R.drawable.member_price_bottom_bg);
			price_info3_s.setBackgroundResource(R.drawable.member_price_bottom_bg);
			
			switch (mPriceInfo.VipLevel) {
			case 1:
				current_price_position = 1;
				price_layout2.setBackgroundResource(R.drawable.member_new_price_bg1_s);
				break;
			case 2:
				current_price_position = 1;
				price_layout2.setBackgroundResource(R.drawable.member_new_price_bg2_s);
				break;
			case 4:
				current_price_position = 1;
				price_layout2.setBackgroundResource(R.drawable.member_new_price_bg3_s);
				break;
			case 8:
				current_price_position = 1;
				price_layout2.setBackgroundResource(R.drawable.member_new_price_bg4_s);
				if (mPriceInfo.IsShowActive) {
					price_huaxian_2_s.setTextColor(Color.parseColor("#DA946D"));
					price_info2_s.setBackgroundResource(R.drawable.member_price_bottom_bg1);
				}
				break;
			}
			// For this frame the reported index is 1 whenever the level matched.
			mListener.refresh(current_price_position);
			break;
		case R.id.price_layout3:
			price_layout1.setBackgroundResource(R.drawable.member_new_price_bg_n);
			price_layout2.setBackgroundResource(R.drawable.member_new_price_bg_n);
			price_layout3.setBackgroundResource(R.drawable.member_new_price_bg_n);
			
			price_huaxian_1_s.setTextColor(Color.parseColor("#BBBBBB"));
			price_huaxian_2_s.setTextColor(Color.parseColor("#BBBBBB"));
			price_huaxian_3_s.setTextColor(Color.parseColor("#BBBBBB"));
			price_info1_s.setBackgroundResource(R.drawable.member_price_bottom_bg);
			price_info2_s.setBackgroundResource(R.drawable.member_price_bottom_bg);
			price_info3_s.setBackgroundResource(R.drawable.member_price_bottom_bg);
			
			switch (mPriceInfo.VipLevel) {
			case 1:
				current_price_position = 2;
				price_layout3.setBackgroundResource(R.drawable.member_new_price_bg1_s);
				break;
			case 2:
				current_price_position = 2;
				price_layout3.setBackgroundResource(R.drawable.member_new_price_bg2_s);
				break;
			case 4:
				current_price_position = 2;
				price_layout3.setBackgroundResource(R.drawable.member_new_price_bg3_s);
				break;
			case 8:
				current_price_position = 2;
				price_layout3.setBackgroundResource(R.drawable.member_new_price_bg4_s);
				if (mPriceInfo.IsShowActive) {
					price_huaxian_3_s.setTextColor(Color.parseColor("#DA946D"));
					price_info3_s.setBackgroundResource(R.drawable.member_price_bottom_bg1);
				}
				break;
			}
			// For this frame the reported index is 2 whenever the level matched.
			mListener.refresh(current_price_position);
			break;
		}
	}
	/**
	 * This clears IsShowActive on the VipPriceInfo shared with the caller, then redraws. At level
	 * 8 the plain set and recommended badges come back, and the selection stays because setPrice
	 * reads current_price_position. It writes through the view fields, so call it only after
	 * initView has run.
	 */
	public void refeshUI(){
		mPriceInfo.IsShowActive = false;
		setPrice();
	}
    /**
     * The host implements this callback. refresh receives the selected slot index, 0 to 2, after
     * each tap.
     */
    public interface Listener{
    	public void refresh(int position);
    }
}
