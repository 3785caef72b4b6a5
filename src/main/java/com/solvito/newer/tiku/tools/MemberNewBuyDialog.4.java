package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipPri;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.dialog.VipUpgradeDialog;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Membership purchase dialog; clicks switch the shown tier, toggle the coupon and yuanbao options,
 * preview an upgrade, or start the purchase.
 */
public class MemberNewBuyDialog extends DialogFragment implements
		android.view.View.OnClickListener {

	/**
	 * Holds the tier's level value (1, 2, 4 or 8), not a page index; the same value is matched
	 * against VipPriceInfo.VipLevel and the user's current level.
	 */
	private int currentPosition = 1;// 1为轻享会员，2为功勋会员，4为超级会员，8为万能会员

	private Activity mContext;

	protected String time;

	/**
	 * Each of these is an index into the Prices list of its tier, so it must stay below that
	 * list's size.
	 */
	private int current2_price_p = 0;// 功勋会员选中的时长
	private int current3_price_p = 0;// 超级会员选中的时长
	private int current4_price_p = 0;// 万能会员选中的时长
	private List<VipPriceInfo> mPriceInfoList = new ArrayList<VipPriceInfo>();

	private TextView nav_title_logo1, nav_title_logo2, nav_title_logo3;

	/**
	 * Both options start selected; each click flips one and redraws the price panel, so prices
	 * always follow the current flags.
	 */
	private boolean isYhqDuiHaoSelect = true;// 默认选中
	private boolean isCheckYuanBao = true;// 默认选中

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yhq_layout:
			if (isYhqDuiHaoSelect) {
				isYhqDuiHaoSelect = false;
			} else {
				isYhqDuiHaoSelect = true;
			}
			setPricePanel(currentPosition);
			break;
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
		// The top tier hides all three nav logos instead of calling setNavLayout.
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
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy.MM.dd");
			// 剩余天数折算的金额
			double kejianlijin = ExamApplication.VipPrivilege.getBuyAmount()
					/ ExamApplication.VipPrivilege.getBuyLength()
					* ExamApplication.VipPrivilege.getRemainDays();
			// kejianlijin is the credit for unused days, worked left to right: amount bought over
			// 360 days at 360, with 30 days left, gives 360 / 360 * 30 = 30.
			if (currentPosition == 2) {
				VipPriceInfo mVipPriceInfo = null;
				// The last entry with a matching VipLevel wins; if none matches, mVipPriceInfo
				// stays null, so the list must hold an entry for every tier that can be upgraded
				// to.
				for (int i = 0; i < mPriceInfoList.size(); i++) {
					if (mPriceInfoList.get(i).VipLevel == 2) {
						mVipPriceInfo = mPriceInfoList.get(i);
					}
				}
				VipPri mVipPriceInfoItem = mVipPriceInfo.Prices.get(current2_price_p);
				// Equal credit and price go to the else branch and show an amount due of 0; only a
				// strictly larger credit turns into extra days.
				if (!(kejianlijin <= mVipPriceInfoItem.Price)) {
					double jine = kejianlijin - mVipPriceInfoItem.Price;// 多出的金额 小数
					// The surplus becomes days at the target's per-day rate, rounded up. Credit
					// 100 on a 60 plan of 30 days: 40 / (60 / 30) = 20 extra days.
					double tianshu = jine
							/ (mVipPriceInfoItem.Price / mVipPriceInfoItem.VipLength);// 天数;
					int zhengshu = (int) Math.ceil(tianshu);
					// The long literal keeps days times milliseconds in long arithmetic, so long
					// plans don't overflow int. The new end date counts from now, extra days plus
					// the plan length.
					Date d = new Date(System.currentTimeMillis()
							+ (86400000L * (zhengshu + mVipPriceInfoItem.VipLength)));
					String format = simpleDateFormat.format(d);

					// Surplus case: the second label shows the plan plus extra days, the amount
					// due is fixed at 0, the formula line shows the day conversion, and the last
					// argument is 2.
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
					// Shortfall case: the user pays price minus credit, no extra days are added,
					// the formula line shows how the credit was worked out, and the last argument
					// is 1.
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
				// The left label names the user's current tier. Only current levels 1 and 2 are
				// handled here; any other level shows no dialog.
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
				// Upgrades to level 8 accept current levels 1, 2 and 4; any other level falls
				// through without a dialog.
				if (ExamApplication.VipPrivilege.getUserVipLevel() == 1) {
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
			// Every upgrade branch repeats the same surplus or shortfall math and changes only the
			// two tier labels, so a change to the formula must be made in all of them.
			break;
		// 充值
		case R.id.yuanbao_duihao:
		// Both the checkmark and the yuanbao row toggle the same flag.
		case R.id.yuanbao:
			if (isCheckYuanBao) {
				isCheckYuanBao = false;
			} else {
				isCheckYuanBao = true;
			}
			setPricePanel(currentPosition);
			break;
		// The dialog is dismissed before createForm runs.
		case R.id.buy_text:
			dismiss();
			createForm();
			break;
		default:
			break;
		}
	}

}
