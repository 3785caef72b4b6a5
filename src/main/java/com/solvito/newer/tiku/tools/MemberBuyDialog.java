/*
 * Shows a bottom-sheet style screen where the user picks one membership price plan from the list
 * passed in the intent, can optionally deduct a balance from that price, and submits an order.
 * onCreate reads the intent extras, initView binds the views and finds the preselected plan, and
 * setMoney and setBottom turn the shared fields mPosition, ischoice and Deduct into the displayed
 * discount and amount due. The buy button logs a stat request and calls createForm, which posts
 * the order on a background thread. If the server says nothing is left to pay, the result screen
 * opens; otherwise the payment choice screen opens and its result for request 0x111 decides
 * whether this screen closes.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class MemberBuyDialog extends BaseActivity implements View.OnClickListener {
	private RelativeLayout ContentLayout; 
	private ListAdapter mAdapter;
	private ListView mListview;
	private List<ListInfo> mList;
	private RelativeLayout dialog1;
	private TextView yuanbao;
	private LinearLayout ll_elsemoney;
	private ColorImageView iv_elsemoney;
	/**
	 * Amount still to pay, as returned by the server. It is written on the background thread in
	 * createForm and read later in the UI-thread runnable.
	 */
	protected double zhifumoney;
	protected String ordername;
	private TextView jian_jiangjin;
	/**
	 * Index into mList of the plan that is currently selected. It stays 0 when no item arrives
	 * flagged isSelect.
	 */
	private int mPosition = 0; 
	private TextView bottom_buy;
	/**
	 * Whether the balance deduction is applied. It starts true only when the passed balance is
	 * positive.
	 */
	private boolean ischoice = false;
	private MyDialog mMyDialog;
	private int source = 0;
	/**
	 * Amount taken off the plan price. setMoney recomputes it, and it is sent as the "Deduct"
	 * parameter when the order is created.
	 */
	private double Deduct = 0;
	public double elseMoney = 0;
	protected String time;
	protected String duration;
	/**
	 * Formats values with exactly two decimals, so 12.5 becomes "12.50" and 3 becomes "3.00".
	 */
	private DecimalFormat dft = new DecimalFormat("0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(7);
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.view_member_buy_dialog);
		hideTitleView();
		setLinearContentBg(R.color.xn_black_half);
		// The caller must supply "PriceInfos" as a non-empty list, because initView and setMoney
		// index into it directly.
		elseMoney = getIntent().getDoubleExtra("elseMoney", 0);
		source = getIntent().getIntExtra("source", 0);
		mList = (ArrayList<ListInfo>) getIntent()
				.getSerializableExtra("PriceInfos");
		initView();
	}

	private void initView() {
		dialog1 = (RelativeLayout) findViewById(R.id.dialog);
		Animation loadAnimation = AnimationUtils.loadAnimation(this,
				R.anim.push_bottom_in);
		dialog1.startAnimation(loadAnimation);
		yuanbao = (TextView) findViewById(R.id.yuanbao);
		jian_jiangjin = (TextView) findViewById(R.id.jian_jiangjin);
		ll_elsemoney = (LinearLayout) findViewById(R.id.ll_elsemoney);

		ll_elsemoney.setOnClickListener(this);
		iv_elsemoney = (ColorImageView) findViewById(R.id.iv_elsemoney);
		iv_elsemoney.setOnClickListener(this);
		bottom_buy = (TextView) findViewById(R.id.bottom_buy);
		bottom_buy.setOnClickListener(this);
		// Any balance below 0.0001, including a negative one, counts as none. The row is hidden
		// and the balance is reset to 0, so no deduction can be chosen.
		if (elseMoney < 0.0001) {
			ll_elsemoney.setVisibility(View.GONE);
			elseMoney = 0;
			ischoice = false;
		} else {
			ll_elsemoney.setVisibility(View.VISIBLE);
			yuanbao.setText("元宝" + dft.format(elseMoney));
			ischoice = true;
		}
		// The first item flagged isSelect becomes the selection. This has to happen before
		// setMoney, which prices the plan at mPosition.
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).isSelect) {
				mPosition = i;
				break;
			}
		}
		setMoney();
		ContentLayout = (RelativeLayout) findViewById(R.id.ContentLayout);
		ContentLayout.setOnClickListener(this);  
		mListview = (ListView) findViewById(R.id.listview); 
		// The progress dialog created here is reused by every call to createForm.
		mMyDialog = new MyDialog(MemberBuyDialog.this, R.style.dialog, true);
		mAdapter = new ListAdapter();
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the row that is already selected does nothing. Otherwise the isSelect
				// flag moves so exactly one item stays flagged, the rows are redrawn, and the
				// amounts are recomputed for the new plan.
				if (mPosition != position) {
					mList.get(mPosition).isSelect = false;
					mList.get(position).isSelect = true;
					mPosition = position;
					mAdapter.notifyDataSetChanged();
					setMoney();
				}

			}
		});
	}

	/**
	 * Deduct is the smaller of the balance and the plan's effective price, which is zhekouPrice
	 * when isShowCU is set and price otherwise. Example: price 30 and balance 12.5 give Deduct
	 * 12.5, the label "-12.50" and "确认另付17.50元". A balance of 50 gives Deduct 30 and "确认另付0.00元".
	 */
	private void setMoney()  {
		if (ischoice) {
			if (mList.get(mPosition).isShowCU) {
				// When the price equals the balance, the else branch runs and picks the same
				// value.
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
			jian_jiangjin.setText("-"+dft.format(Deduct));
			setBottom();
		} else {
			Deduct = 0;
			jian_jiangjin.setText("-"+dft.format(Deduct));

			setBottom();
		}
	}

	/**
	 * A zero deduction shows the full effective price with "确认支付". Any other deduction shows the
	 * remainder with "确认另付". The exact comparison with 0 holds because setMoney assigns the
	 * literal 0 when the deduction is off, and a zero-priced plan also lands here.
	 */
	private void setBottom()  {
		if (Deduct == 0) {
			if (mList.get(mPosition).isShowCU) {
				
				bottom_buy.setText("确认支付" + dft.format(mList.get(mPosition).zhekouPrice)
						+ "元");
			} else {
				bottom_buy.setText("确认支付" + dft.format(mList.get(mPosition).price)
						+ "元");
			}
		} else {
			if (mList.get(mPosition).isShowCU) {
				bottom_buy.setText("确认另付"
						+ dft.format((mList.get(mPosition).zhekouPrice - Deduct))
						+ "元");
			} else {
				bottom_buy.setText("确认另付"
						+ dft.format((mList.get(mPosition).price - Deduct)) + "元");
			}
		}
	}

	/**
	 * Binds the rows of mList. Each inflated row keeps its ViewHolder in the view tag so recycled
	 * rows skip the findViewById calls.
	 */
	class ListAdapter extends BaseAdapter {

		class ViewHolder {
			public RelativeLayout layout;
			public TextView TvMonth;
			public TextView TvMonthInfo;
			public TextView TvZhekouPrice;
			public TextView TvPrice;
			public TextView IvIsShowCu;
			public View TopLine;
			public View BottomLine;
		}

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
			ViewHolder mViewHolder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.new_item_member_list, null);
				mViewHolder = new ViewHolder();
				mViewHolder.layout = (RelativeLayout) convertView
						.findViewById(R.id.layout);
				mViewHolder.TvMonth = (TextView) convertView.findViewById(R.id.month);
				mViewHolder.TvMonthInfo = (TextView) convertView
						.findViewById(R.id.monthinfo);
				mViewHolder.TvZhekouPrice = (TextView) convertView
						.findViewById(R.id.zhekouPrice);
				mViewHolder.TvPrice = (TextView) convertView.findViewById(R.id.price);
				mViewHolder.IvIsShowCu = (TextView) convertView
						.findViewById(R.id.label);
				mViewHolder.TopLine = convertView.findViewById(R.id.top_line);
				mViewHolder.BottomLine = convertView.findViewById(R.id.bottom_line);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// Row dividers: the first row hides its top line and the last row hides its bottom
			// line. A one-item list matches the first branch, so its bottom line stays visible.
			if (position == 0) {
				mViewHolder.TopLine.setVisibility(View.GONE);
				mViewHolder.BottomLine.setVisibility(View.VISIBLE);
			} else if (position == mList.size() - 1) {
				mViewHolder.TopLine.setVisibility(View.VISIBLE);
				mViewHolder.BottomLine.setVisibility(View.GONE);
			} else {
				mViewHolder.TopLine.setVisibility(View.VISIBLE);
				mViewHolder.BottomLine.setVisibility(View.VISIBLE);
			}
			mViewHolder.TvMonth.setText(mList.get(position).month);
			mViewHolder.TvMonthInfo.setText(mList.get(position).monthinfo);
			// A promotional plan shows the "限时" label, the discounted price, and the original
			// price struck through. Every branch sets the label and price visibility again,
			// because rows are recycled.
			if (mList.get(position).isShowCU) {
				mViewHolder.IvIsShowCu.setVisibility(View.VISIBLE);
				mViewHolder.IvIsShowCu.setText("限时");
				mViewHolder.TvPrice.setVisibility(View.VISIBLE);
				mViewHolder.TvZhekouPrice.setText("￥"+dft.format(mList.get(position).zhekouPrice));
				mViewHolder.TvPrice.setText("￥"+dft.format(mList.get(position).price));
				// setFlags replaces the paint's flags rather than adding to them. In the else
				// branch this view is hidden, so a recycled row that keeps the flag shows no stray
				// strike-through.
				mViewHolder.TvPrice.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				mViewHolder.TvZhekouPrice.setText("￥"+dft.format(mList.get(position).price));
				mViewHolder.TvPrice.setVisibility(View.GONE);
				if (mList.get(position).IsRecommend) {
					mViewHolder.IvIsShowCu.setVisibility(View.VISIBLE);
					mViewHolder.IvIsShowCu.setText("推荐");
				} else {
					mViewHolder.IvIsShowCu.setVisibility(View.GONE);
				}
			}
			// The row background reflects isSelect. This is why the click handler moves the flag
			// and then calls notifyDataSetChanged.
			if (mList.get(position).isSelect) {
				mViewHolder.layout
						.setBackgroundResource(R.drawable.member_vip_xuanzhong);
			} else {
				mViewHolder.layout
						.setBackgroundResource(R.drawable.member_vip_xuanzhong_normal);
			}
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the area outside the dialog closes the screen the same way as the back button.
		case R.id.ContentLayout:
			onBackTopPressed();
			break;
		case R.id.ll_elsemoney:
		case R.id.iv_elsemoney:
			// Toggles the deduction and swaps the check icon. setMoney then recomputes Deduct and
			// the button text from the current state.
			if (ischoice) {
				Deduct = 0;
				iv_elsemoney.setImageResource(R.drawable.member_vip_choice_n);
				ischoice = false;
				setMoney();
			} else {
				iv_elsemoney.setImageResource(R.drawable.member_vip_choice_s);
				ischoice = true;
				setMoney();
			}
			break;
		case R.id.bottom_buy:
			// Sends a stat request with type 4 on every buy tap, separately from order creation,
			// and ignores its result.
			Utils.executeTask(new SaveVipOrderDataRunnable(source, 4));
			createForm();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the progress dialog, then posts PriceType, OrderSource and Deduct as key/value pairs
	 * to the order confirm URL on a background task. The values are read from the fields when the
	 * task runs.
	 */
	private void createForm() {
		mMyDialog.setTextTip("生成订单中");
		mMyDialog.show();
		Utils.executeTask(new Runnable() {

			public void run() {
				try {
					List<HashMap<String, String>> listPost = new ArrayList<>();
					HashMap<String, String> ele1 = new HashMap<>();
					HashMap<String, String> ele2 = new HashMap<>();
					HashMap<String, String> ele3 = new HashMap<>();
					ele1.put("key", "PriceType");
					ele1.put("value", "" + mList.get(mPosition).PriceType);
					ele2.put("key", "OrderSource");
					ele2.put("value", "" + source);
					ele3.put("key", "Deduct");
					ele3.put("value", "" + Deduct);
					listPost.add(ele1);
					listPost.add(ele2);
					listPost.add(ele3);
					String urlPath = getOrderInfoURL();
					final String post = HttpUtil.post(urlPath, listPost);
					final JSONObject jobj = new JSONObject(post);
					// Any MsgCode other than 1 is a refusal, and the server's Msg text is shown to
					// the user.
					if (jobj.getInt("MsgCode") != 1) {
						final String msg = jobj.getString("Msg");
						runOnUiThread(new Runnable() {
							public void run() {
								mMyDialog.dismiss();
								MyToast.show(MemberBuyDialog.this, msg,
										Toast.LENGTH_SHORT);
							}
						});
					} else {
						ordername = jobj.getString("OrderName");
						time = jobj.getString("ExpireDesc");
						duration = jobj.getString("ExpireDate");
						zhifumoney = jobj.getDouble("OrderPaymentAmount");
						runOnUiThread(new Runnable() {
							public void run() {
								mMyDialog.dismiss();
								// A payable amount below 0.0001 means the deduction covered the
								// whole order. The code records type 2, opens the result screen
								// with the order details, stores that intent in
								// ExamApplication.intent, and returns RESULT_OK to the caller
								// before finishing.
								if (zhifumoney < 0.0001) {
									Utils.executeTask(new SaveVipOrderDataRunnable(
											source, 2));
									Intent intent = new Intent(
											MemberBuyDialog.this,
											SecurePayResultActivity.class);
									intent.putExtra("type", 2);
									intent.putExtra("ordername", ordername);
									intent.putExtra("time", time);
									intent.putExtra("duration", duration);
									ExamApplication.intent = intent;
									startActivity(intent);
									overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation);
									Intent intent11 = getIntent();
									setResult(RESULT_OK, intent11);
									finish();
									overridePendingTransition(
											R.anim.animation,
											R.anim.fast_fade_out);

								} else {
									// Otherwise the amount and the raw server response go to the
									// payment choice screen. Its result comes back in
									// onActivityResult under request code 0x111.
									Intent intent = new Intent(
											MemberBuyDialog.this,
											SecurePayChoice4Activity.class);
									intent.putExtra("Price", zhifumoney);
									intent.putExtra("post", post);
									startActivityForResult(intent, 0x111);
									overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation);
								}

							}
						});
					}
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							MyToast.show(MemberBuyDialog.this, "订单生成失败",
									Toast.LENGTH_SHORT);
							mMyDialog.dismiss();
						}
					});
					e.printStackTrace();
				}
			}

			private String getOrderInfoURL() {
				return getString(R.string.url_Sys_VIPOrderConfirm);
			}
		});
	}

	/**
	 * Only RESULT_OK for request 0x111 closes this screen and passes RESULT_OK up. Any other
	 * result leaves the dialog open so the user can choose again.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 0x111:
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.animation, R.anim.fast_fade_out);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fire-and-forget request whose URL is built from a string resource format with Source and
	 * Type. The response is read and discarded, and failures are only printed.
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
			String url = getString(R.string.url_Sys_SaveVipOrderData, ""
					+ Source, ""+Type);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				httpDownload.getContent();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackTopPressed() {
		Utils.hideSoftInputFromWindow(this);
		finish();
		overridePendingTransition(R.anim.animation, R.anim.fast_fade_out);
	}

	@Override
	public void onBackPressed() {
		Utils.hideSoftInputFromWindow(this);
		finish();
		overridePendingTransition(R.anim.animation, R.anim.fast_fade_out);
	}

	protected void onDestroy() {
		super.onDestroy();
	}
}
