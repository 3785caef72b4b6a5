/*
 * Shows a bottom-sheet purchase screen for the price options passed in through the launching
 * Intent. The user picks one option and can choose whether to apply an 元宝 balance, then submits
 * the order. setMoney works out the deduction from the selected item and the balance, and
 * setBottom writes the remaining amount onto the buy button. Both read mPosition and ischoice, so
 * the click handlers update those fields before calling them. The buy button posts the order on a
 * worker thread. If the server's payable amount is effectively zero it opens the result screen;
 * otherwise it opens the payment-choice screen and finishes once that screen returns RESULT_OK.
 */
package com.solvito.newer.tiku.tools;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.test_activity.SecurePayChoice4Activity;
import com.solvito.newer.tiku.test_activity.SecurePayResultActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.ListInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MemberBuyDialog1 extends BaseActivity implements View.OnClickListener {
	private ListView mListview;
	private ListAdapter mAdapter;
	private MyDialog mMyDialog;
	private List<ListInfo> mList;
	/**
	 * Index into mList of the selected option. It starts at 0, so setMoney reads the first item
	 * before any tap, and the list must hold at least one entry.
	 */
	private int mPosition = 0;
	private RelativeLayout dialog1;
	private TextView yuanbao, jian_jiangjin;
	private LinearLayout ll_elsemoney;
	private ColorImageView iv_elsemoney;
	private TextView bottom_buy;
	private RelativeLayout ContentLayout;
	/**
	 * Whether the balance is applied. Tapping the balance row or its icon flips it, and while it
	 * is false setMoney forces Deduct to 0.
	 */
	private boolean ischoice = true;
	private int source = 0;
	/**
	 * Balance taken off the selected price, at most the price itself. It is sent to the server as
	 * the Deduct parameter.
	 */
	private double Deduct = 0;
	/**
	 * Balance read from the "elseMoney" extra; initView resets values below 0.0001 to 0 and hides
	 * the balance row.
	 */
	public double elseMoney = 0;

	protected String ordername;
	protected String time;
	protected String duration;
	/**
	 * Payable amount returned as OrderPaymentAmount; a value below 0.0001 is handled as already
	 * paid.
	 */
	protected double zhifumoney;
	/**
	 * Every amount shown goes through this two-decimal format, so 12.5 is displayed as "12.50".
	 */
	private DecimalFormat dft = new DecimalFormat("0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(7);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.view_member_buy_dialog);
		hideTitleView();
		setLinearContentBg(R.color.xn_black_half);
		elseMoney = getIntent().getDoubleExtra("elseMoney", 0);
		source = getIntent().getIntExtra("source", 0);

		// The extra must hold a non-empty ArrayList of ListInfo, because setMoney in initView
		// reads the item at mPosition before any user input.
		mList = (ArrayList<ListInfo>) getIntent().getSerializableExtra("PriceInfos");
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		dialog1 = (RelativeLayout) findViewById(R.id.dialog);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
		dialog1.startAnimation(animation);
		yuanbao = (TextView) findViewById(R.id.yuanbao);
		jian_jiangjin = (TextView) findViewById(R.id.jian_jiangjin);
		ll_elsemoney = (LinearLayout) findViewById(R.id.ll_elsemoney);
		ll_elsemoney.setOnClickListener(this);
		iv_elsemoney = (ColorImageView) findViewById(R.id.iv_elsemoney);

		iv_elsemoney.setOnClickListener(this);
		bottom_buy = (TextView) findViewById(R.id.bottom_buy);
		bottom_buy.setOnClickListener(this);
		// A near-zero balance counts as none. Hiding the row also leaves ischoice true with
		// nothing to toggle, so setMoney computes a Deduct of 0.
		if (elseMoney < 0.0001) {
			ll_elsemoney.setVisibility(View.GONE);
			elseMoney = 0;
		} else {
			ll_elsemoney.setVisibility(View.VISIBLE);
			yuanbao.setText("元宝" + dft.format(elseMoney));
		}
		// This call only needs mList and the text views found above, so it can run before the list
		// view is set up.
		setMoney();
		ContentLayout = (RelativeLayout) findViewById(R.id.ContentLayout);
		// A tap on the area around the panel closes the screen the same way as the cancel action.
		ContentLayout.setOnClickListener(this);
		mListview = (ListView) findViewById(R.id.listview);
		mMyDialog = new MyDialog(this, R.style.dialog, true);

		mAdapter = new ListAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the row that is already selected does nothing. Otherwise the old and new
				// items swap their isSelect flags, and the adapter refresh redraws the highlight.
				if (mPosition != position) {
					mList.get(mPosition).isSelect = false;
					mList.get(position).isSelect = true;
					mPosition = position;
					mAdapter.notifyDataSetChanged();
					//有元宝则设置金额
					if (elseMoney != 0) {
						setMoney();
					}
				}
			}
		});
	}

	/** 计算抵扣金额并刷新底部显示 */
	private void setMoney() {
		// The deduction is the smaller of the effective price and the balance. The effective price
		// is zhekouPrice when isShowCU is set, otherwise price. For example, a price of 30 with a
		// balance of 50 gives 30, and with a balance of 10 gives 10.
		if (ischoice) {
			if (mList.get(mPosition).isShowCU) {
				if (mList.get(mPosition).zhekouPrice < elseMoney) {
					Deduct = mList.get(mPosition).zhekouPrice;
				} else {
					Deduct = elseMoney;
				}
			} else {
				if (mList.get(mPosition).price < elseMoney) {
					Deduct = mList.get(mPosition).price;
				} else {
					Deduct = elseMoney;
				}
			}
			jian_jiangjin.setText("-" + dft.format(Deduct));
			setBottom();
		} else {
			Deduct = 0d;
			jian_jiangjin.setText("-" + dft.format(Deduct));
			setBottom();
		}
	}

	/** 设置底部余下金额的显示 */
	private void setBottom() {
		// With no deduction the full effective price is shown as 确认支付. Otherwise the price minus
		// Deduct is shown as 确认另付, so 30 minus 10 shows "20.00", and a fully covered price shows
		// "0.00".
		if (Deduct == 0) {
			if (mList.get(mPosition).isShowCU) {
				bottom_buy.setText("确认支付" + dft.format(mList.get(mPosition).zhekouPrice) + "元");
			} else {
				bottom_buy.setText("确认支付" + dft.format(mList.get(mPosition).price) + "元");
			}

		} else {
			if (mList.get(mPosition).isShowCU) {
				bottom_buy.setText("确认另付" + dft.format(mList.get(mPosition).zhekouPrice - Deduct) + "元");
			} else {
				bottom_buy.setText("确认另付" + dft.format(mList.get(mPosition).price - Deduct) + "元");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ContentLayout:
			onBackTopPressed();
			break;
		case R.id.ll_elsemoney:
		case R.id.iv_elsemoney:
			// 抵用还是不抵用
			if (ischoice) {
				//不选择使用元宝
				Deduct = 0;
				iv_elsemoney.setImageResource(R.drawable.member_vip_choice_n);
				ischoice = false;
				setMoney();
			} else {
				//选择使用元宝
				iv_elsemoney.setImageResource(R.drawable.member_vip_choice_s);
				ischoice = true;
				setMoney();
			}
			break;
		case R.id.bottom_buy:
			// 保存会员页支付
			Utils.executeTask(new SaveVipOrderDataRunnable(source, 4));
			createForm();
			break;
		}
	}

	/**
	 * A progress dialog is shown, then the order request runs on a background task. The selected
	 * item, source and Deduct are read when that task runs.
	 */
	private void createForm() {
		mMyDialog.setTextTip("生成订单中");
		mMyDialog.show();
		Utils.executeTask(new Runnable() {

			@Override
			public void run() {
				try {
					//提交到服务器的参数
					List<HashMap<String, String>> listPost = new ArrayList<HashMap<String, String>>();
					HashMap<String, String> pricetype = new HashMap<String, String>();
					HashMap<String, String> postsource = new HashMap<String, String>();
					HashMap<String, String> postdeduct = new HashMap<String, String>();
					pricetype.put("key", "PriceType");
					pricetype.put("value", mList.get(mPosition).PriceType + "");
					postsource.put("key", "OrderSource");
					postsource.put("value", source + "");
					postdeduct.put("key", "Deduct");
					postdeduct.put("value", Deduct + "");
					listPost.add(pricetype);
					listPost.add(postsource);
					listPost.add(postdeduct);

					String urlPath = getOrderInfoURL();

					//提交post
					String post = HttpUtil.post(urlPath, listPost);
					JSONObject jobj = new JSONObject(post);
					// Any MsgCode other than 1 counts as a failure: the server's Msg is toasted
					// and no screen is opened.
					if (jobj.getInt("MsgCode") != 1) {
						final String msg = jobj.getString("Msg");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mMyDialog.dismiss();
								MyToast.show(MemberBuyDialog1.this, msg, 0);
							}
						});
						return;
					}

					// These fields are filled before the UI-thread task below reads them.
					ordername = jobj.getString("OrderName");
					time = jobj.getString("ExpireDesc");
					duration = jobj.getString("ExpireDate");
					//应付金额
					zhifumoney = jobj.getDouble("OrderPaymentAmount");

					mMyDialog.dismiss();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A zero payable amount means the deduction covered the price. A type
							// 2 report is sent, the result screen opens, and this screen returns
							// RESULT_OK with its launching Intent before closing.
							if (zhifumoney < 0.0001) {
								//0元支付成功
								Utils.executeTask(new SaveVipOrderDataRunnable(source, 2));
								Intent intent = new Intent(MemberBuyDialog1.this, SecurePayResultActivity.class);
								intent.putExtra("type", 2);

								intent.putExtra("ordername", ordername);
								intent.putExtra("time", time);
								intent.putExtra("duration", duration);

								ExamApplication.intent = intent;
								startActivity(intent);
								overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
								Intent intent1 = getIntent();
								setResult(RESULT_OK, intent1);
								finish();
								overridePendingTransition(R.anim.animation, R.anim.fast_fade_out);
							} else {
								//否则去支付
								Intent intent = new Intent(MemberBuyDialog1.this, SecurePayChoice4Activity.class);

								intent.putExtra("Price", zhifumoney);
								intent.putExtra("post", post);
								startActivityForResult(intent, 273);
								overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
							}
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MyToast.show(MemberBuyDialog1.this, "订单生成失败", 0);
							mMyDialog.dismiss();
						}
					});
					e.printStackTrace();
				}
			}

			//订单信息
			private String getOrderInfoURL() {
				return getString(R.string.url_Sys_VIPOrderConfirm);
			}

		});
	}

	/**
	 * Builds a URL from a string resource template with the source and type values and requests
	 * it. The response is ignored, and errors are only printed.
	 */
	class SaveVipOrderDataRunnable implements Runnable {
		private int Source;
		private int Type;

		SaveVipOrderDataRunnable(int Source, int Type) {
			this.Source = Source;
			this.Type = Type;
		}

		@Override
		public void run() {

			String url = getString(R.string.url_Sys_SaveVipOrderData, Source + "", Type + "");

			try {
				HttpDownload httpDownload = new HttpDownload(url);
				httpDownload.getContent();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the payment screen closes this one with RESULT_OK. Any
		// other result leaves the dialog open so the user can try again.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 273:
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.animation, R.anim.fast_fade_out);
				break;

			}
		}
	}

	/**
	 * 取消按钮
	 */
	@Override
	public void onBackTopPressed() {
		// The slide-out animation starts and the activity finishes right away, using the same exit
		// transition as the back key.
		if (dialog1 != null) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
			dialog1.startAnimation(animation);
		}

		Utils.hideSoftInputFromWindow(this);
		this.finish();
		overridePendingTransition(R.anim.animation, R.anim.fast_fade_out);
	}

	/**
	 * 返回键
	 */
	@Override
	public void onBackPressed() {
		if (dialog1 != null) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
			dialog1.startAnimation(animation);
		}
		Utils.hideSoftInputFromWindow(this);
		this.finish();
		overridePendingTransition(R.anim.animation, R.anim.fast_fade_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Binds each entry of mList to a row and reuses recycled rows through the ViewHolder stored in
	 * the view's tag.
	 */
	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.new_item_member_list, null);
				holder = new ViewHolder();
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
				holder.TvMonth = (TextView) convertView.findViewById(R.id.month);
				holder.TvMonthInfo = (TextView) convertView.findViewById(R.id.monthinfo);
				holder.TvZhekouPrice = (TextView) convertView.findViewById(R.id.zhekouPrice);
				holder.TvPrice = (TextView) convertView.findViewById(R.id.price);
				holder.IvIsShowCu = (ImageView) convertView.findViewById(R.id.label);
				holder.TopLine = convertView.findViewById(R.id.top_line);
				holder.BottomLine = convertView.findViewById(R.id.bottom_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The first row hides its top divider and the last row hides its bottom divider. A
			// list with one item only matches position 0, so that row keeps its bottom divider.
			if (position == 0) {
				holder.TopLine.setVisibility(View.GONE);
				holder.BottomLine.setVisibility(View.VISIBLE);
			} else if (position == mList.size() - 1) {
				holder.TopLine.setVisibility(View.VISIBLE);
				holder.BottomLine.setVisibility(View.GONE);
			} else {
				holder.TopLine.setVisibility(View.VISIBLE);
				holder.BottomLine.setVisibility(View.VISIBLE);
			}
			holder.TvMonth.setText(mList.get(position).month);
			holder.TvMonthInfo.setText(mList.get(position).monthinfo);
			// Promotional rows show the discounted price with the original price struck through
			// beside it. Other rows show the plain price in the discount slot and hide the second
			// price and the label.
			if (mList.get(position).isShowCU) {
				holder.IvIsShowCu.setVisibility(View.VISIBLE);
				holder.TvPrice.setVisibility(View.VISIBLE);
				holder.TvZhekouPrice.setText("￥" + dft.format(mList.get(position).zhekouPrice));
				holder.TvPrice.setText("￥" + dft.format(mList.get(position).price));
				holder.TvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				holder.TvZhekouPrice.setText("￥" + dft.format(mList.get(position).price));
				holder.IvIsShowCu.setVisibility(View.GONE);
				holder.TvPrice.setVisibility(View.GONE);
			}
			// The highlight follows isSelect, which only the item click handler changes.
			if (mList.get(position).isSelect) {
				holder.layout.setBackgroundResource(R.drawable.member_vip_xuanzhong);
			} else {
				holder.layout.setBackgroundResource(R.drawable.member_vip_xuanzhong_normal);
			}
			return convertView;
		}

		class ViewHolder {
			RelativeLayout layout;
			TextView TvMonth, TvMonthInfo, TvZhekouPrice, TvPrice;
			ImageView IvIsShowCu;
			View TopLine, BottomLine;
		}

	}

}
