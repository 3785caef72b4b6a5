package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipPri;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.test_activity.SecurePayChoice4Activity;
import com.solvito.newer.tiku.test_activity.SecurePayResultActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

// This file is an excerpt of the MemberNewBuyDialog class. It covers order creation,
// the countdown timers for the new-member offer, and the user's VIP coupon fetch.
// Members used here but declared elsewhere in the class:
//   Handler NewTimerHandler
//   Handler NewTimerHandler4
//   private Handler mGetUserVipCouponHandler
//   Handler NewYHQTimerHandler5
public class MemberNewBuyDialog extends DialogFragment implements
		android.view.View.OnClickListener {

	private int currentPosition = 1;
	private Activity mContext;
	private MyDialog mMyDialog;
	private ArrayList<Fragment> list = null;

	private int current1_price_p = 0, current2_price_p = 0, current3_price_p = 0, current4_price_p = 0;
	private List<VipPriceInfo> mPriceInfoList = new ArrayList<VipPriceInfo>();
	private boolean isUseYHQ = false;
	private int VipCouponUserRecordId;
	private int source = 0;
	private double Deduct = 0;
	private long countdown4 = 0;

	/**
	 * 商品名
	 */
	protected String ordername;
	/**
	 * 过期时间
	 */
	protected String time;
	/**
	 * 购买的一些信息
	 */
	protected String duration;
	private int UserVipExpireDays;
	/**
	 * 支付的费用
	 */
	protected double zhifumoney;

	private TextView vip_lijian_tv4, vip_lijian_tv_bottom;
	Listener mListener;

	/**
	 * success() is called only on the zero-payment path. A paid order reports its outcome through
	 * the payment activity's result instead.
	 */
	public interface Listener {
		void success();
	}

	/**
	 * 生成订单
	 */
	private void createForm() {
		mMyDialog.setTextTip("生成订单中");
		mMyDialog.show();

		// The request runs off the main thread, so every dialog or toast change below goes through
		// runOnUiThread.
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
					// currentPosition is both the selected tab and the VipLevel sent to the server
					// (1, 2, 4 or 8). Level 4 reads current3_price_p and level 8 reads
					// current4_price_p.
					if (currentPosition == 1) {
						// If several entries share a level, the last one wins.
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
					m1.put("key", "PriceType");
					m1.put("value", "" + mVipPri.PriceType);
					m2.put("key", "OrderSource");
					m2.put("value", "" + source);
					m3.put("key", "Deduct");
					m3.put("value", "" + Deduct);
					m4.put("key", "VipLevel");
					m4.put("value", "" + currentPosition);
					m5.put("key", "VipCouponUserRecordId");
					// Without the coupon the record id is sent as 0, even when one was fetched.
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
					JSONObject jobj = new JSONObject(post);

					// Any MsgCode other than 1 shows the server's Msg and ends there.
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
						ordername = jobj.getString("OrderName");
						time = jobj.getString("ExpireDesc");
						duration = jobj.getString("ExpireDate");
						zhifumoney = jobj.getDouble("OrderPaymentAmount");

						mContext.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mMyDialog.dismiss();
								// Payable amounts below 0.0001 count as zero, so a coupon that
								// covers the whole price skips payment choice and goes straight to
								// the result page. A double is compared against a threshold rather
								// than 0.
								if (zhifumoney < 0.0001) { // 优惠券抵扣等于实付价格
									Intent yhqIntent = new Intent(mContext,
											SecurePayResultActivity.class);
									yhqIntent.putExtra("type", 2);
									yhqIntent.putExtra("ordername", ordername);
									yhqIntent.putExtra("time", time);
									yhqIntent.putExtra("duration", duration);
									ExamApplication.intent = yhqIntent;
									mContext.startActivity(yhqIntent);
									mContext.overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation);
									if (mListener != null) {
										mListener.success();
									}
								} else {
									Intent in = new Intent(
											mContext,
											SecurePayChoice4Activity.class);// 跳转到支付选择界面
									in.putExtra("Price", zhifumoney);
									// The raw order response is passed on whole, so the payment
									// screen reads the same JSON parsed here.
									in.putExtra("post", post);
									// This is started from the host activity, so result code 1638
									// comes back to the activity's onActivityResult, not to this
									// fragment.
									mContext.startActivityForResult(in, 1638);
									mContext.overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation);
								}

							}
						});
					}
				} catch (Exception e) {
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
				return mContext.getResources().getString(
						R.string.url_BigVIPOrderConfirm);
			}
		});

	}

	/**
	 * A TimerTask runs on the Timer's own thread, so each tick only posts a message to the
	 * handler. The first tick is immediate, then one every second.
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

	private void refreshVipTime() {
		Double countdown = ExamApplication.VipPrivilege.getLimitCountDown();
		int limitDay = 0;
		switch (currentPosition) {
		case 1:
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
			vip_lijian_tv_bottom.setVisibility(View.GONE);
			break;
		}
		// limitDay stays 0 for level 8 or a price index outside 0..2. The text is still set while
		// hidden. intValue() drops any fractional seconds.
		vip_lijian_tv_bottom.setText("新人赠" + limitDay + "天 "+Utils.getSecToTime(countdown.intValue()));
	}

	/**
	 * Ticks every 10 ms. refreshVipTime4 subtracts 10 per call, so countdown4 moves in the same 10
	 * ms steps. For example, 60000 reaches 0 after 6000 calls.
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
		// The value is shown first and decremented after, so the first tick shows the starting
		// value.
		countdown4-=10;
	}

	private class GetUserVipCoupon implements Runnable {

		@Override
		public void run() {
			try {
				// Fragment.getString throws when the fragment is detached. The catch below then
				// reports it as message 2.
				String Url_GetUserVipCoupon = getString(R.string.Url_GetUserVipCoupon);
				HttpDownload hd = new HttpDownload(Url_GetUserVipCoupon);
				String content = hd.getContent();

				JSONObject jb = new JSONObject(content);
				// Message 1 is sent only when S is 1 and Data is present. Every other outcome,
				// including parse or network errors, sends 2. Absent numeric fields read as 0 and
				// absent strings as empty.
				int code = jb.optInt("S");
				if (code == 1) {

					JSONObject jsb = jb.optJSONObject("Data");
					if (jsb != null) {
						// All coupon fields are written on this worker thread before message 1 is
						// sent, so the handler sees them filled in.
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
						mGetUserVipCouponHandler.sendEmptyMessage(2);
					}
				}else{
					mGetUserVipCouponHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mGetUserVipCouponHandler.sendEmptyMessage(2);
			}
		}
	
	}

	/**
	 * The first tick comes after a 400 ms delay, then once a second.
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

	private int CouponVipLevel;
	private int UserId;
	private int CouponType;
	private String CouponTypeName;
	private String CouponTitle;
	private int CouponPrice;
	private int MinPayPrice;
	private String GetTime;
	private String ExpireBeginTimeTitle;
	private String ExpireEndTimeTitle;
	private int ExpireCountdownSecond;
	private boolean isHasVipCoupon = false;

	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			// Pages come straight from list, which starts null and must be filled before this
			// adapter is used.
			return list.get(arg0);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

}
