package com.solvito.newer.tiku.tools;

import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipPri;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Dialog for buying or upgrading a VIP tier. The amount to pay combines the user's balance
 * (elseMoney), at most one coupon and, for upgrades, credit for the unused part of the current
 * membership.
 */
public class MemberNewBuyDialog extends DialogFragment implements View.OnClickListener {

	
	      private TextView jian_jiangjin;

		private TextView buy_text;
		
		private TextView upgrade_tv;

	    private ImageView yuanbao_duihao;

		private RelativeLayout yuanbao_layout;
		
		private TextView yuanbao;

		private LinearLayout upgrade_layout;
		
		private LinearLayout vip_lijian_layout4;
		
		/**
		 * Price tiers, one entry per VipLevel. Tier 1 reads index 0 directly, and the other tiers
		 * search by VipLevel.
		 */
		private List<VipPriceInfo> mPriceInfoList = new ArrayList<VipPriceInfo>();
		
    /**
     * These are the selected indexes into Prices for tiers 1, 2, 4 and 8, in that order. Index 2
     * is the only option where coupon types other than 1 can apply.
     */
    private int current1_price_p = 0;
    private int current2_price_p = 0;
    private int current3_price_p = 0;
    private int current4_price_p = 0;
    
	    /**
	     * Coupon checkbox state. Starting as true means a qualifying coupon is applied by default.
	     */
	    private boolean isYhqDuiHaoSelect = true;

		/**
		 * Output of setPricePanel: true only when a checked coupon applied to the shown option.
		 */
		private boolean isUseYHQ = false;
		
	    /**
	     * Balance checkbox state. Starting as true means the balance is used by default.
	     */
	    private boolean isCheckYuanBao = true;
	    /**
	     * Amount assigned by the last setPricePanel call. It is 0 when the balance is unchecked or
	     * not positive.
	     */
	    private double Deduct=0;
	    /**
	     * Balance shown in the balance row. A value of 0 or less hides that row in every tier.
	     */
	    public double elseMoney = 0;

	    /**
	     * A coupon qualifies only for tiers whose level is at least this value.
	     */
	    private int CouponVipLevel;
	    
		/**
		 * Type 1 is checked against MinPayPrice. Type 4 and any other type apply only at price
		 * index 2, and other types show nowhere in tier 1.
		 */
		private int CouponType;
		
		/**
		 * A type 1 coupon shows only when the option price is at least this value.
		 */
		private int MinPayPrice;
		
		/**
		 * Amount subtracted from the price when the coupon is applied. It also appears in the
		 * coupon label.
		 */
		private int CouponPrice;
		
		private TextView yhq_info;
		
		private ImageView yhq_duihao;

		private LinearLayout yhq_layout;
		
		/**
		 * When set, coupons are skipped in tier 8 and the promotion row depends on countdown4.
		 */
		private boolean isActivityS = false;
		

		/**
		 * The tier-8 promotion row is shown only while this is above 0 and isActivityS is set.
		 */
		private long countdown4 = 0;

		/**
		 * Master switch for the coupon row; when false, the row is hidden in every tier.
		 */
		private boolean isHasVipCoupon = false;
		
		/**
		 * Replaced each time the coupon row is shown, after the previous instance is cancelled.
		 */
		private Timer mYHQTimer5;
		
		
	/**
	 * Rebuilds the price panel for the tier passed in as level: 1, 2, 4 or 8. Any other value only
	 * does the reset steps at the top. It reads the selected price index for that tier, the
	 * balance in elseMoney, the coupon fields and the user's VIP state from ExamApplication. It
	 * then writes the button label, the deduction text, the visibility of the balance, coupon and
	 * upgrade rows, Deduct and isUseYHQ. It touches views, so it must run on the UI thread.
	 */
	private void setPricePanel(int level) {
			// The limited-offer timer is refreshed only while its countdown is still positive, and
			// never when IsOldPeople is set.
			if (!ExamApplication.IsOldPeople && ExamApplication.VipPrivilege.getLimitCountDown() > 0) {//限时优惠倒计时未结束时刷新
				refreshVipTime();
			}
			// The button is re-enabled on every call because an earlier call for another tier may
			// have disabled it. The level checks below disable it again where needed.
			buy_text.setEnabled(true);
			// This is cleared on every call, so it ends true only if a checked coupon actually
			// applied to the tier and option shown now.
			isUseYHQ=false;
		switch (level) {
		
		
		
		case 1:
		{
		    // Unlike the other cases, tier 1 takes the first list entry instead of searching by
		    // VipLevel. The list must be non-empty and hold the level-1 tier at index 0.
		    final VipPriceInfo info = mPriceInfoList.get(0);
		    upgrade_layout.setVisibility(View.INVISIBLE);
		    buy_text.setTextColor(Color.parseColor("#FFFFFF"));
		    // current1_price_p must be a valid index into Prices, or get throws
		    // IndexOutOfBoundsException.
		    VipPri vp_1 = info.Prices.get(current1_price_p);
	             String btnStr = "";
		    // If the balance is checked and the price exceeds it, the whole balance is used and
		    // the rest is paid. If not, the price is fully covered and the label shows 0. For
		    // example, price 98 with balance 30 pays 68 with Deduct 30; price 20 with balance 30
		    // pays 0 with Deduct 20.
		    if (elseMoney > 0) {
			yuanbao_layout.setVisibility(View.VISIBLE);
			yuanbao.setText("元宝"+elseMoney);
			jian_jiangjin.setTextColor(Color.parseColor("#EE7441"));
			// An unchecked balance shows -0 and leaves Deduct at 0, while the balance row stays
			// visible.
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
			    btnStr = "确认支付"+Utils.getNum(vp_1.Price)+"元";
			    jian_jiangjin.setText("-0");
			    yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
			    Deduct = 0;
			}
		    }else{
			btnStr = "确认支付"+Utils.getNum(vp_1.Price)+"元";
			Deduct = 0;
			// With no positive balance, the balance row is hidden and nothing is deducted.
			yuanbao_layout.setVisibility(View.GONE);
		    }
			//如果有优惠券，则显示优惠券
		    if (isHasVipCoupon) {
	            	// The coupon only qualifies when its CouponVipLevel is at or below this tier's
	            	// level, here 1. A coupon for a higher tier hides the row.
	            	if (CouponVipLevel<=1) {//判断VIP等级是否符合
	            		if (CouponType==1) {//满减券
	            			// A type 1 coupon is shown only once the option price reaches
	            			// MinPayPrice. For example, with MinPayPrice 100, a price of 98 hides
	            			// the row and a price of 128 shows it.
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
										// For example, price 128, coupon 20 and balance 30 give 78
										// to pay with Deduct 30. With a balance of 120 the user
										// pays 0 and Deduct is 108.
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
								// This is set only when the coupon is checked. Unchecked, the row
								// stays visible but the no-coupon label from above is kept.
								isUseYHQ = true;
							}else{
								yhq_duihao.setImageResource(R.drawable.member_new_vip_choice_n);
							}
								yhq_info.setText(CouponPrice+"元满减券");
								
								// The previous Timer is cancelled before the reference is
								// replaced. Otherwise its thread would keep running with no
								// reference left to cancel it, and each refresh would add another
								// one.
								if (mYHQTimer5!=null) {
				 					mYHQTimer5.cancel();
				 				}
				 				mYHQTimer5 = createNewTimer5();
							}else{
								yhq_layout.setVisibility(View.GONE);
							}
	            		}else if (CouponType==4) {//续费券
	            			// A type 4 coupon applies only when the third price option, index 2,
	            			// is selected for this tier.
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
				    // In tier 1, coupon types other than 1 and 4 never show.
				    yhq_layout.setVisibility(View.GONE);
	            		}
	            	}else{
	            		yhq_layout.setVisibility(View.GONE);
	            	}
	            }else{
	            	yhq_layout.setVisibility(View.GONE);
	            }

		    // The final button state depends on the user's own level. Levels 0 and 1 get the
		    // computed label. Levels 2, 4 and 8 with remaining days of 0 or more get a disabled
		    // button with a fixed message and no coupon row. With negative remaining days they get
		    // the purchase label.
		    if(ExamApplication.VipPrivilege.getUserVipLevel()==0){
			buy_text.setText(btnStr);
			buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg1);
		    }else if(ExamApplication.VipPrivilege.getUserVipLevel()==1){
		    	buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg1);
			// Both branches set the same label; for a level-1 user the remaining days do not
			// change the button in this tier.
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
		    // vip_lijian_layout4 belongs to tier 8 only and is hidden for every other tier.
		    vip_lijian_layout4.setVisibility(View.GONE);
		}
		    break;
		
		case 2:
		{
		    // Tiers 2, 4 and 8 search the list by VipLevel, and the last matching entry wins. If
		    // none matches, the freshly built VipPriceInfo is used as is.
		    VipPriceInfo i2 = new VipPriceInfo();
		    for (int i = 0; i < mPriceInfoList.size(); i++) {
			if (mPriceInfoList.get(i).VipLevel==2) {
			    i2 = mPriceInfoList.get(i);
			}
		    }
		    // current2_price_p must be a valid index into this tier's Prices.
		    VipPri vp_2 = i2.Prices.get(current2_price_p);
	             String btnStr1 = "";
		    if (elseMoney > 0) {
			yuanbao_layout.setVisibility(View.VISIBLE);
			yuanbao.setText("元宝"+elseMoney);
			jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
			if (isCheckYuanBao) {
			    yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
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
	            			// In tiers 2, 4 and 8, any coupon type other than 1 and 4 is handled
	            			// here with its own label. It also applies only at price index 2.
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
		    if(ExamApplication.VipPrivilege.getUserVipLevel()==0){
			upgrade_layout.setVisibility(View.INVISIBLE);
			buy_text.setText(btnStr1);
			buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
		    }else if(ExamApplication.VipPrivilege.getUserVipLevel()==1){
		    	buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg2);
			// A level-1 user gets upgrade pricing only with remaining days of 0 or more and
			// getCanUpgrade true. Otherwise the plain purchase label is shown.
			if (ExamApplication.VipPrivilege.getRemainDays()<0 || !ExamApplication.VipPrivilege.getCanUpgrade()) {
			    upgrade_layout.setVisibility(View.INVISIBLE);
			    buy_text.setText(btnStr1);
			}else{
			    
			    // Credit for the unused part of the current membership is
			    // getBuyAmount()/getBuyLength() times getRemainDays(). For example, 120 over a
			    // length of 360 with 90 days left gives 0.333 per day and a credit of 30.
			    final double yueshu = ExamApplication.VipPrivilege.getBuyAmount()/ExamApplication.VipPrivilege.getBuyLength();
			    double shengyuMoney = yueshu*ExamApplication.VipPrivilege.getRemainDays();
			    // This needs a level-2 entry in the list; without one, i22 stays null when its
			    // Prices are read.
			    VipPriceInfo i22 = null;
			    for (int i = 0; i < mPriceInfoList.size(); i++) {
				if (mPriceInfoList.get(i).VipLevel==2) {
				    i22 = mPriceInfoList.get(i);
				}
			    }
			    VipPri vipPri = i22.Prices.get(current2_price_p);
			    jian_jiangjin.setTextColor(Color.parseColor("#ED5F53"));
				// If the credit does not exceed the target price, the user pays the difference,
				// less the balance and coupon. Otherwise nothing is charged and the surplus is
				// turned into extra days in the else branch.
				if (shengyuMoney<=vipPri.Price) {
					upgrade_tv.setText("您的轻享会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，升级可抵"+Utils.getNum(Double.valueOf(shengyuMoney))+"元");
					if (elseMoney > 0) {
						if (isCheckYuanBao) {
							// The balance covers what is left after the credit. For example, price
							// 198 with credit 30 and balance 50 gives 118 to pay and Deduct 50.
							// With balance 200 the user pays 0 and Deduct is 168.
							if (vipPri.Price-shengyuMoney>elseMoney) {
								jian_jiangjin.setText("-"+elseMoney);
								Deduct = elseMoney;
								// The upgrade branches write buy_text directly rather than
								// btnStr1, so they replace the purchase label built earlier in
								// this case.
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
		            			// The coupon threshold is compared with the full option price
		            			// vp_2.Price, not with the price after the upgrade credit.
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
					    						// With a coupon, the amount due is price minus
					    						// balance minus coupon minus credit. For example,
					    						// 198 - 50 - 20 - 30 = 98.
					    						if (vp_2.Price > elseMoney+CouponPrice+shengyuMoney) {
					    							buy_text.setText(Utils.getNum(Double.valueOf(vp_2.Price-elseMoney-CouponPrice-shengyuMoney))+"元升级");
					    							jian_jiangjin.setText("-"+elseMoney);
					    							Deduct = elseMoney;
					    						}else{
					    							buy_text.setText("0元升级");
						    						// If the balance is not fully needed, the shown
						    						// deduction is price minus coupon minus credit. It
						    						// becomes -0 once coupon plus credit already reach
						    						// the price.
						    						if (vp_2.Price > CouponPrice + shengyuMoney) {
						    							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_2.Price-CouponPrice-shengyuMoney)));
						    							Deduct = vp_2.Price-CouponPrice;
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
						    							Deduct = vp_2.Price-CouponPrice;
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
						    							Deduct = vp_2.Price-CouponPrice;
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
					// When the credit covers the whole price, the coupon row is hidden and
					// isUseYHQ is cleared, so no coupon counts toward this upgrade.
					isUseYHQ = false;
					yhq_layout.setVisibility(View.GONE);
					jian_jiangjin.setText("-0");
					Deduct = 0;
				    
				// The surplus credit is converted into extra days at the target option's per-day
				// price, rounded up. For example, credit 150 against price 100 with VipLength 365
				// leaves 50; 100/365 is about 0.274 per day, 50 divided by that is 182.5, and the
				// label shows +183 days.
				double shengyu = shengyuMoney-vipPri.Price;
				double shen_day = (vipPri.Price/vipPri.VipLength);
				double buy_day = shengyu/shen_day;
				upgrade_tv.setText("您的轻享会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，可升级功勋会员"+vipPri.PriceTypeString+"+" + (int)Math.ceil(buy_day) + "天");
				buy_text.setText("0元升级");
			}
			    
			    // The upgrade row is shown for both outcomes, whether the user pays a difference
			    // or gets extra days.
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
		    VipPriceInfo i3 = new VipPriceInfo();
		    for (int i = 0; i < mPriceInfoList.size(); i++) {
			if (mPriceInfoList.get(i).VipLevel==4) {
			    i3 = mPriceInfoList.get(i);
			}
		    }
		    // Tier 4 uses dark text and its own background from the start. Only the level-8
		    // disabled state below overrides them.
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
		    
		    // Level-0 users never see upgrade pricing; they get the purchase label.
		    if(ExamApplication.VipPrivilege.getUserVipLevel()==0){
			upgrade_layout.setVisibility(View.INVISIBLE);
			buy_text.setText(btnStr2);
		    }else{
			// At levels above 0, all upgrade pricing for tier 4 depends on getCanUpgrade. When it
			// is false, the plain purchase label is shown.
			if (ExamApplication.VipPrivilege.getCanUpgrade()) {//该会员等级是否可以升级
			    if(ExamApplication.VipPrivilege.getUserVipLevel()==1){
				VipPri vp_31 = i3.Prices.get(current3_price_p);
				if (ExamApplication.VipPrivilege.getRemainDays()<0) {
				    upgrade_layout.setVisibility(View.INVISIBLE);
				    buy_text.setText(btnStr2);
				}else{
				    // This is the same credit calculation as in tier 2: amount over length, times
				    // remaining days.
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
					// Credit at or below the tier-4 price means the user pays the difference;
					// above it, the surplus becomes extra days.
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
						    						// The coupon and credit are checked against vp_3,
						    						// the same price entry as vipPri3, since both read
						    						// current3_price_p from the level-4 list.
						    						if (vp_3.Price > elseMoney+CouponPrice+shengyuMoney) {
						    							buy_text.setText(Utils.getNum(Double.valueOf(vp_3.Price-elseMoney-CouponPrice-shengyuMoney))+"元升级");
						    							jian_jiangjin.setText("-"+elseMoney);
						    							Deduct = elseMoney;
						    						}else{
						    							buy_text.setText("0元升级");
							    						if (vp_3.Price > CouponPrice + shengyuMoney) {
							    							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_3.Price-CouponPrice-shengyuMoney)));
							    							Deduct = vp_3.Price-CouponPrice;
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
							    							Deduct = vp_3.Price-CouponPrice;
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
							    							Deduct = vp_3.Price-CouponPrice;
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
					// Surplus credit becomes extra days at vipPri3's per-day price, rounded up as
					// in tier 2.
					double shengyu = shengyuMoney-vipPri3.Price;
					double shen_day = vipPri3.Price/vipPri3.VipLength;
					double buy_day = shengyu/shen_day;
					upgrade_tv.setText("您的轻享会员剩"+ExamApplication.VipPrivilege.getRemainDays()+"天，可升级超级会员"+vipPri3.PriceTypeString+"+" + (int)Math.ceil(buy_day) + "天");
					buy_text.setText("0元升级");
				}
				    upgrade_layout.setVisibility(View.VISIBLE);
				}
			    }else if(ExamApplication.VipPrivilege.getUserVipLevel()==2){
				// A level-2 user upgrading to tier 4 follows the same rules as a level-1 user,
				// with a different message text.
				VipPri vp_32 = i3.Prices.get(current3_price_p);
				if (ExamApplication.VipPrivilege.getRemainDays()<0 || !ExamApplication.VipPrivilege.getCanUpgrade()) {
				    upgrade_layout.setVisibility(View.INVISIBLE);
				    buy_text.setText(btnStr2);
				}else{
				    // Credit is again amount over length times remaining days. For example, 300
				    // over 360 with 120 days left gives 100.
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
					    						if (vp_3.Price > elseMoney+CouponPrice+shengyuMoney) {
					    							buy_text.setText(Utils.getNum(Double.valueOf(vp_3.Price-elseMoney-CouponPrice-shengyuMoney))+"元升级");
					    							jian_jiangjin.setText("-"+elseMoney);
					    							Deduct = elseMoney;
					    						}else{
					    							buy_text.setText("0元升级");
						    						if (vp_3.Price > CouponPrice + shengyuMoney) {
						    							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_3.Price-CouponPrice-shengyuMoney)));
						    							Deduct = vp_3.Price-CouponPrice;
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
							    							Deduct = vp_3.Price-CouponPrice;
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
							    							Deduct = vp_3.Price-CouponPrice;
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
					// For example, credit 400 against price 300 with VipLength 365 leaves 100.
					// 300/365 is about 0.822 per day, 100 divided by that is 121.7, and the label
					// shows +122 days.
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
			    upgrade_layout.setVisibility(View.INVISIBLE);
			    buy_text.setText(btnStr2);
			}
		    }
		    vip_lijian_layout4.setVisibility(View.GONE);
		}
		    break;
		case 8:
		{
		    VipPriceInfo i4 = new VipPriceInfo();
		    for (int i = 0; i < mPriceInfoList.size(); i++) {
			if (mPriceInfoList.get(i).VipLevel==8) {
			    i4 = mPriceInfoList.get(i);
			}
		    }
		    // The tier-8 promotion row is shown only while isActivityS is set and countdown4 is
		    // still positive.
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
		    buy_text.setBackgroundResource(R.drawable.member_new_buy_btn_bg4);
		    VipPri vp_4 = i4.Prices.get(current4_price_p);
	             String btnStr4 = "";
		    if (elseMoney > 0) {
			yuanbao_layout.setVisibility(View.VISIBLE);
			yuanbao.setText("元宝"+elseMoney);
			jian_jiangjin.setTextColor(Color.parseColor("#DA946D"));
			if (isCheckYuanBao) {
			    yuanbao_duihao.setImageResource(R.drawable.member_new_vip_choice_s);
			    if (vp_4.Price > elseMoney) {
				btnStr4 = "确认另付"+Utils.getNum(vp_4.Price-elseMoney)+"元";
				jian_jiangjin.setText("-"+elseMoney);
				Deduct = elseMoney;
			    }else{
				btnStr4 = "确认支付0元";
				// This is the same entry as vp_4, so the deduction equals the full price when the
				// balance covers it.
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
		    // Level-0 users get the tier-8 purchase label with the upgrade row hidden.
		    if(ExamApplication.VipPrivilege.getUserVipLevel()==0){
			upgrade_layout.setVisibility(View.INVISIBLE);
			buy_text.setText(btnStr4);
		    }else{
			// At levels 1, 2 and 4, upgrade pricing for tier 8 depends on getCanUpgrade. When it
			// is false, the purchase label is shown.
			if (ExamApplication.VipPrivilege.getCanUpgrade()) {
			    if(ExamApplication.VipPrivilege.getUserVipLevel()==1){
				VipPri vp_42 = i4.Prices.get(current4_price_p);
				if (ExamApplication.VipPrivilege.getRemainDays()<0) {
				    upgrade_layout.setVisibility(View.INVISIBLE);
				    buy_text.setText(btnStr4);
				}else{
				    // This is the same credit calculation: amount over length, times remaining
				    // days.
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
						    						if (vp_4.Price > elseMoney+CouponPrice+shengyuMoney) {
						    							buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-elseMoney-CouponPrice-shengyuMoney))+"元升级");
						    							jian_jiangjin.setText("-"+elseMoney);
						    							Deduct = elseMoney;
						    						}else{
						    							buy_text.setText("0元升级");
							    						if (vp_4.Price > CouponPrice + shengyuMoney) {
							    							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_4.Price-CouponPrice-shengyuMoney)));
							    							Deduct = vp_4.Price-CouponPrice;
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
							    							Deduct = vp_4.Price-CouponPrice;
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
							    							Deduct = vp_4.Price-CouponPrice;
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
					// Surplus credit becomes extra days at vipPri4's per-day price, rounded up.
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
						    						if (vp_4.Price > elseMoney+CouponPrice+shengyuMoney) {
						    							buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-elseMoney-CouponPrice-shengyuMoney))+"元升级");
						    							jian_jiangjin.setText("-"+elseMoney);
						    							Deduct = elseMoney;
						    						}else{
						    							buy_text.setText("0元升级");
							    						if (vp_4.Price > CouponPrice + shengyuMoney) {
							    							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_4.Price-CouponPrice-shengyuMoney)));
							    							Deduct = vp_4.Price-CouponPrice;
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
							    							Deduct = vp_4.Price-CouponPrice;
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
							    							Deduct = vp_4.Price-CouponPrice;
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
						    						if (vp_4.Price > elseMoney+CouponPrice+shengyuMoney) {
						    							buy_text.setText(Utils.getNum(Double.valueOf(vp_4.Price-elseMoney-CouponPrice-shengyuMoney))+"元升级");
						    							jian_jiangjin.setText("-"+elseMoney);
						    							Deduct = elseMoney;
						    						}else{
						    							buy_text.setText("0元升级");
							    						if (vp_4.Price > CouponPrice + shengyuMoney) {
							    							jian_jiangjin.setText("-"+Utils.getNum(Double.valueOf(vp_4.Price-CouponPrice-shengyuMoney)));
							    							Deduct = vp_4.Price-CouponPrice;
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
							    							Deduct = vp_4.Price-CouponPrice;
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
							    							Deduct = vp_4.Price-CouponPrice;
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
					// For example, credit 600 against price 500 with VipLength 365 leaves 100.
					// 500/365 is about 1.37 per day, 100 divided by that is 73.0, and the label
					// shows +73 days.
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
			    upgrade_layout.setVisibility(View.INVISIBLE);
			    buy_text.setText(btnStr4);
			}
		    }
		}
		    break;
		// Unknown levels leave the panel as reset at the top of the method.
		default:
		    break;
		}
	}
	
}
