/*
 * Shows a recharge screen where the user picks one of five fixed amounts or types a custom one,
 * then submits an order for that amount. GetRankRunnable downloads the account data, parses it
 * with parser and parser1, and fills the header views. It starts in onCreate, in every onResume,
 * in onActivityResult and from the retry tap after a failed load. The chosen amount is held in
 * mJiage, which each tile click, the edit box's text watcher and its touch listener overwrite. The
 * submit button checks mJiage for zero before createForm posts it, and a successful order response
 * opens SecurePayChoice3Activity.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorEditText;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.json.Bonus;
import com.solvito.tiku.json.Coupon;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves the six tiles, the amount and price texts inside them, the edit box and the
 * submit button, and dispatches on the view id.
 */
public class RechargeActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Filled from the RankList and Coupons arrays on each fetch; both are replaced only after both
	 * parsers have succeeded.
	 */
	private List<Bonus> list;
	private List<Coupon> listCoupons;
	/**
	 * Set by parser from the MineRank object and read by the UI runnable in GetRankRunnable to
	 * fill the header views.
	 */
	public Bonus cBonus;
	/**
	 * Progress dialog shown by createForm while the order request runs; every outcome of that
	 * request dismisses it.
	 */
	private MyDialog mMyDialog;

	private CircleImageView mIvHead;
	private TextView mTvNickName;
	private TextView mTvElseMoney;
	private TextView mTvWanPiao;
	private TextView TvWanbiRatio;
	/**
	 * Loading layout: made visible at start and on retry, and hidden when a fetch succeeds or
	 * fails.
	 */
	private LinearLayout mTitleLayout;

	/**
	 * Error layout shown after a failed fetch; tapping it starts a new fetch.
	 */
	private ColorLinearLayout mNullinfo;
	private ScrollView mContent;
	/**
	 * Tiles 1 to 5 carry fixed amounts (6, 30, 98, 298, 588); tile 6 holds the custom amount edit
	 * box.
	 */
	private ColorLinearLayout mGoumai1;
	private ColorTextView mYuanbaoNumber1;
	private ColorTextView price1;

	private ColorLinearLayout mGoumai2;
	private ColorTextView mYuanbaoNumber2;
	private ColorTextView price2;
	private ColorLinearLayout mGoumai3;
	private ColorTextView mYuanbaoNumber3;
	private ColorTextView price3;
	private ColorLinearLayout mGoumai4;
	private ColorTextView mYuanbaoNumber4;
	private ColorTextView price4;
	private ColorLinearLayout mGoumai5;
	private ColorTextView mYuanbaoNumber5;
	private ColorTextView price5;
	private ColorLinearLayout mGoumai6;
	private ColorEditText mEditNumber;
	private ColorButton mBtnSubmit;
	private MyDialog mShereDialog;

	private ColorTextView mTotalPrice;

	/**
	 * Amount sent as YuanBaoCount and passed on as Price. It starts at 98 to match tile 3, which
	 * initData highlights. Zero means no amount, and submit refuses it.
	 */
	private int mJiage = 98;

	private View mMainView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_recharge);
		setTitle("充值");
		
		// The right title button opens the recharge history screen.
		getbtn_right().setText("充值记录");
		getbtn_right().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RechargeActivity.this,
						RechargeListActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation);
			}
		});
		
		// Must run before initData, which styles mGoumai3, mYuanbaoNumber3 and price3 and would
		// hit null fields otherwise.
		findViewById();
		initData();
		// The loading layout stays up until GetRankRunnable reports success or failure.
		mTitleLayout.setVisibility(View.VISIBLE);
		// onResume also starts a fetch, so opening the screen starts two downloads.
		Utils.executeTask(new GetRankRunnable());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == RESULT_OK) {
			switch (resultCode) {
			// 充值成功
			case 273:
				// Refetch so the header shows the balance after the recharge, then show the
				// success dialog.
				Utils.executeTask(new GetRankRunnable());
				BuySuccessDialog buySuccessDialog = new BuySuccessDialog(this,
						R.style.dialog);
				buySuccessDialog.show();
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onBackTopPressed() {
		super.onBackTopPressed();
		finish();
	}

	/**
	 * Gives both lists empty values before any fetch, and marks tile 3 as selected so the screen
	 * agrees with the starting mJiage of 98.
	 */
	private void initData() {
		list = new ArrayList<Bonus>();
		listCoupons = new ArrayList<Coupon>();
		// 默认选中第三个套餐
		mGoumai3.setBackgroundResource(R.attr.buy_btn_select);
		mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_buy);
		price3.setColorResource(R.attr.new_wenzi_buy);
	}

	/**
	 * Calls inside resolve to Activity's findViewById(int), since this no-argument method is a
	 * different overload.
	 */
	private void findViewById() {
		TvWanbiRatio = (TextView) findViewById(R.id.WanbiRatio);
		mNullinfo = (ColorLinearLayout) findViewById(R.id.ll_nullinfo);
		mContent = (ScrollView) findViewById(R.id.content);
		mTitleLayout = (LinearLayout) findViewById(R.id.title_layout);
		// Created once here and reused by every createForm call.
		mMyDialog = new MyDialog(RechargeActivity.this, R.style.dialog, true);

		mIvHead = (CircleImageView) findViewById(R.id.record_head);
		mTvNickName = (TextView) findViewById(R.id.record_nickname);
		mTvElseMoney = (TextView) findViewById(R.id.record_elsemoney);
		mTvWanPiao = (TextView) findViewById(R.id.wanpiao_number);

		mGoumai1 = (ColorLinearLayout) findViewById(R.id.goumai1);
		mGoumai2 = (ColorLinearLayout) findViewById(R.id.goumai2);
		mGoumai3 = (ColorLinearLayout) findViewById(R.id.goumai3);
		mGoumai4 = (ColorLinearLayout) findViewById(R.id.goumai4);
		mGoumai5 = (ColorLinearLayout) findViewById(R.id.goumai5);
		mGoumai6 = (ColorLinearLayout) findViewById(R.id.goumai6);
		mGoumai1.setOnClickListener(this);
		mGoumai2.setOnClickListener(this);
		mGoumai3.setOnClickListener(this);
		mGoumai4.setOnClickListener(this);
		mGoumai5.setOnClickListener(this);
		mGoumai6.setOnClickListener(this);

		mYuanbaoNumber1 = (ColorTextView) findViewById(R.id.yuanbao_number1);
		mYuanbaoNumber2 = (ColorTextView) findViewById(R.id.yuanbao_number2);
		mYuanbaoNumber3 = (ColorTextView) findViewById(R.id.yuanbao_number3);
		mYuanbaoNumber4 = (ColorTextView) findViewById(R.id.yuanbao_number4);
		mYuanbaoNumber5 = (ColorTextView) findViewById(R.id.yuanbao_number5);
		// The texts inside each tile share the listener, so tapping the text selects the same
		// package as tapping the tile.
		mYuanbaoNumber1.setOnClickListener(this);
		mYuanbaoNumber2.setOnClickListener(this);
		mYuanbaoNumber3.setOnClickListener(this);
		mYuanbaoNumber4.setOnClickListener(this);
		mYuanbaoNumber5.setOnClickListener(this);

		price1 = (ColorTextView) findViewById(R.id.price1);
		price2 = (ColorTextView) findViewById(R.id.price2);
		price3 = (ColorTextView) findViewById(R.id.price3);
		price4 = (ColorTextView) findViewById(R.id.price4);
		price5 = (ColorTextView) findViewById(R.id.price5);
		price1.setOnClickListener(this);
		price2.setOnClickListener(this);
		price3.setOnClickListener(this);
		price4.setOnClickListener(this);
		price5.setOnClickListener(this);

		mBtnSubmit = (ColorButton) findViewById(R.id.btn_submit);
		mBtnSubmit.setOnClickListener(this);

		mTotalPrice = (ColorTextView) findViewById(R.id.total_price);

		mEditNumber = (ColorEditText) findViewById(R.id.edit_number);
		// A click on the edit box reaches the same onClick branch as tile 6.
		mEditNumber.setOnClickListener(this);
		mEditNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each edit recomputes the amount. Typing "120" shows ￥120 and sets mJiage to 120;
				// clearing the box shows ￥0 and sets mJiage to 0, which submit then refuses.
				if (TextUtils.isEmpty(s)) {
					mTotalPrice.setText("￥0");
					mJiage = 0;
				} else {
					mTotalPrice.setText("￥" + s);
					mJiage = Integer.parseInt(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 监听编辑框的输入键盘
		mEditNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// For the Done key the keyboard is hidden and true is returned so the default
				// editor action is skipped; other actions return false and keep their default
				// handling.
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					handled = true;
				}
				return handled;
			}
		});

		// 监听编辑框的点击事件
		mEditNumber.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch selects the custom tile the same way the goumai6 branch of onClick does,
				// then takes the amount from the current text.
				mEditNumber.setCursorVisible(true);
				mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
				mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
				mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
				mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
				mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
				mGoumai6.setBackgroundResource(R.attr.buy_btn_select);

				mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
				mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
				mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
				mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
				mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);

				price1.setColorResource(R.attr.new_wenzi_zhong);
				price2.setColorResource(R.attr.new_wenzi_zhong);
				price3.setColorResource(R.attr.new_wenzi_zhong);
				price4.setColorResource(R.attr.new_wenzi_zhong);
				price5.setColorResource(R.attr.new_wenzi_zhong);

				// Reading the text here re-applies a typed amount that a fixed tile click had
				// replaced in mJiage.
				String number = mEditNumber.getText().toString().trim();
				mEditNumber.setHint("");
				if (TextUtils.isEmpty(number)) {
					mTotalPrice.setText("￥0");
					mJiage = 0;
				} else {
					mTotalPrice.setText("￥" + number);
					mJiage = Integer.parseInt(number);
				}
				mEditNumber.setColorResource(R.attr.new_wenzi_buy);
				// Returning false lets the EditText still handle the touch itself, so focus and
				// cursor placement work.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each package branch resets all six tiles and text colours, highlights one tile, sets
		// mJiage and the total text, then hides the keyboard and cursor.
		switch (v.getId()) {
		case R.id.btn_submit:
			// mJiage is 0 when the custom box is selected but empty, so no order is created for
			// that.
			if (mJiage == 0) {
				MyToast.show(RechargeActivity.this, "请填写充值金额", 1000);
				return;
			}
			createForm();
			break;
		case R.id.goumai1:
		case R.id.price1:
		case R.id.yuanbao_number1:
			mGoumai1.setBackgroundResource(R.attr.buy_btn_select);
			mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
			// Fixed packages set the amount directly and ignore any text in the edit box.
			mJiage = 6;
			mTotalPrice.setText("￥6");

			mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_buy);
			mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
			price1.setColorResource(R.attr.new_wenzi_buy);
			price2.setColorResource(R.attr.new_wenzi_zhong);
			price3.setColorResource(R.attr.new_wenzi_zhong);
			price4.setColorResource(R.attr.new_wenzi_zhong);
			price5.setColorResource(R.attr.new_wenzi_zhong);

			hideSoftWindow();
			mEditNumber.setCursorVisible(false);

			// An empty box gets its hint back; typed text stays but is shown in the inactive
			// colour, because mJiage now holds the fixed amount.
			if ("".equals(mEditNumber.getText().toString().trim())) {
				mEditNumber.setHint("其他数量");
			} else {
				mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
			}
			break;
		case R.id.goumai2:
		case R.id.price2:
		case R.id.yuanbao_number2:
			mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai2.setBackgroundResource(R.attr.buy_btn_select);
			mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
			// Same steps as the first package, for 30.
			mJiage = 30;
			mTotalPrice.setText("￥30");

			mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_buy);
			mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
			price1.setColorResource(R.attr.new_wenzi_zhong);
			price2.setColorResource(R.attr.new_wenzi_buy);
			price3.setColorResource(R.attr.new_wenzi_zhong);
			price4.setColorResource(R.attr.new_wenzi_zhong);
			price5.setColorResource(R.attr.new_wenzi_zhong);

			hideSoftWindow();
			mEditNumber.setCursorVisible(false);

			if ("".equals(mEditNumber.getText().toString().trim())) {
				mEditNumber.setHint("其他数量");
			} else {
				mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
			}
			break;
		case R.id.goumai3:
		case R.id.price3:
		case R.id.yuanbao_number3:
			mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai3.setBackgroundResource(R.attr.buy_btn_select);
			mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
			// Same steps for 98, the amount selected at start.
			mJiage = 98;
			mTotalPrice.setText("￥98");

			mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_buy);
			mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
			price1.setColorResource(R.attr.new_wenzi_zhong);
			price2.setColorResource(R.attr.new_wenzi_zhong);
			price3.setColorResource(R.attr.new_wenzi_buy);
			price4.setColorResource(R.attr.new_wenzi_zhong);
			price5.setColorResource(R.attr.new_wenzi_zhong);

			hideSoftWindow();
			mEditNumber.setCursorVisible(false);

			if ("".equals(mEditNumber.getText().toString().trim())) {
				mEditNumber.setHint("其他数量");
			} else {
				mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
			}
			break;
		case R.id.goumai4:
		case R.id.yuanbao_number4:
		case R.id.price4:
			mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai4.setBackgroundResource(R.attr.buy_btn_select);
			mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
			// Same steps for 298.
			mJiage = 298;
			mTotalPrice.setText("￥298");

			mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_buy);
			mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
			price1.setColorResource(R.attr.new_wenzi_zhong);
			price2.setColorResource(R.attr.new_wenzi_zhong);
			price3.setColorResource(R.attr.new_wenzi_zhong);
			price4.setColorResource(R.attr.new_wenzi_buy);
			price5.setColorResource(R.attr.new_wenzi_zhong);

			hideSoftWindow();
			mEditNumber.setCursorVisible(false);

			if ("".equals(mEditNumber.getText().toString().trim())) {
				mEditNumber.setHint("其他数量");
			} else {
				mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
			}
			break;
		case R.id.goumai5:
		case R.id.yuanbao_number5:
		case R.id.price5:
			mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai5.setBackgroundResource(R.attr.buy_btn_select);
			mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
			// Same steps for 588.
			mJiage = 588;
			mTotalPrice.setText("￥588");

			mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_buy);
			price1.setColorResource(R.attr.new_wenzi_zhong);
			price2.setColorResource(R.attr.new_wenzi_zhong);
			price3.setColorResource(R.attr.new_wenzi_zhong);
			price4.setColorResource(R.attr.new_wenzi_zhong);
			price5.setColorResource(R.attr.new_wenzi_buy);

			hideSoftWindow();
			mEditNumber.setCursorVisible(false);

			if ("".equals(mEditNumber.getText().toString().trim())) {
				mEditNumber.setHint("其他数量");
			} else {
				mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
			}
			break;
		case R.id.goumai6:
		case R.id.edit_number:
			// Matches the touch listener: it selects tile 6, clears the hint and takes mJiage from
			// the trimmed text, with 0 when the text is empty.
			mEditNumber.setCursorVisible(true);

			mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai6.setBackgroundResource(R.attr.buy_btn_select);

			mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);

			price1.setColorResource(R.attr.new_wenzi_zhong);
			price2.setColorResource(R.attr.new_wenzi_zhong);
			price3.setColorResource(R.attr.new_wenzi_zhong);
			price4.setColorResource(R.attr.new_wenzi_zhong);
			price5.setColorResource(R.attr.new_wenzi_zhong);

			String number = mEditNumber.getText().toString().trim();
			mEditNumber.setHint("");
			if (TextUtils.isEmpty(number)) {
				mTotalPrice.setText("￥0");
				mJiage = 0;
			} else {
				mTotalPrice.setText("￥" + number);
				mJiage = Integer.parseInt(number);
			}
			mEditNumber.setColorResource(R.attr.new_wenzi_buy);

			break;

		default:
			break;
		}
	}

	// 解析会员的详细信息
	public List<Bonus> parser(String content) throws JSONException {
		// Reads RankList into a list and also sets cBonus from MineRank as a side effect.
		// getString and getInt throw JSONException on a missing key, which the caller turns into
		// the load-failure view.
		List<Bonus> ll = new ArrayList<Bonus>();
		Bonus b = new Bonus();
		JSONObject jsonObject = new JSONObject(content);
		JSONArray jsonArray = jsonObject.getJSONArray("RankList");
		for (int i = 0; i < jsonArray.length(); i++) {
			b = new Bonus();
			JSONObject jobj = jsonArray.getJSONObject(i);
			b.singlemoney = jobj.getString("MoneyFormat");
			b.singletime = jobj.getString("DateFormat");
			ll.add(b);
		}

		JSONObject jsonObject1 = new JSONObject(content);
		JSONObject jobject = jsonObject1.getJSONObject("MineRank");
		cBonus = new Bonus();
		cBonus.picurl = jobject.getString("PicUrl");
		cBonus.nickname = jobject.getString("NickName");
		cBonus.singlemoney = jobject.getString("MoneyFormat");
		cBonus.maxsingle = jobject.getString("MaxMoneyFormat");
		cBonus.elsemoney = jobject.getString("UserMoneyFormat");
		cBonus.wanpiao = jobject.getInt("IntUserMoney");
		// optString gives an empty string when WanbiRatio is absent instead of throwing, so that
		// field alone is optional.
		cBonus.WanbiRatio = jobject.optString("WanbiRatio");
		return ll;
	}

	// 解析获得的优惠券
	public List<Coupon> parser1(String content) throws JSONException {
		// Maps each Coupons entry to a Coupon; every field is read with getString, so any missing
		// key fails the whole parse.
		List<Coupon> ll = new ArrayList<Coupon>();
		Coupon b = new Coupon();
		JSONObject jsonObject = new JSONObject(content);
		JSONArray jsonArray = jsonObject.getJSONArray("Coupons");
		for (int i = 0; i < jsonArray.length(); i++) {
			b = new Coupon();
			JSONObject jobj = jsonArray.getJSONObject(i);
			b.couponid = jobj.getString("CouponId");
			b.couponName = jobj.getString("CouponName");
			b.deductmoney = jobj.getString("DeductMoney");
			b.minPayment = jobj.getString("MinPayment");
			b.expirationDateFormat = jobj.getString("ExpirationDateFormat");
			b.createDateFormat = jobj.getString("CreateDateFormat");
			ll.add(b);
		}
		return ll;
	}

	public void hideSoftWindow() {
		// Uses the edit box's window token, so it works whichever view currently has focus in this
		// window.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditNumber.getWindowToken(), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every return to the screen, such as after leaving the history screen, so
		// the balance is current.
		Utils.executeTask(new GetRankRunnable());
	}

	/**
	 * 获取财富排行榜的数据
	 */
	class GetRankRunnable implements Runnable {

		public GetRankRunnable() {
		}

		@Override
		public void run() {
			// Downloads once and feeds the same response to both parsers. An exception from the
			// download, from either parser or from the URL build goes to the catch below.
			String url = getTextBookURL();
			try {
				HttpDownload downloader = new HttpDownload(url);
				String content = downloader.getContent();
				List<Bonus> listCache = parser(content);
				List<Coupon> listCache1 = parser1(content);

				// The fields are assigned only after both parsers succeed, so a failed fetch
				// leaves the previous lists in place.
				list = listCache;
				listCoupons = listCache1;
				// View changes are posted through runOnUiThread; this block runs later, outside
				// the try, so an exception here does not reach the catch below.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mTitleLayout.setVisibility(View.GONE);
						mTitleLayout.setVisibility(View.GONE);
						mContent.setVisibility(View.VISIBLE);

						ExamApplication.imageLoader.displayImage(cBonus.picurl,
								mIvHead, Utils.optionshead);
						mTvNickName.setText(cBonus.nickname);
						// Formats the balance to two decimals; for example "12.5" becomes "12.50".
						DecimalFormat df = new DecimalFormat("0.00");
						mTvElseMoney
								.setText(df.format(Double
										.parseDouble(cBonus.elsemoney)));
						mTvWanPiao.setText("" + cBonus.wanpiao);
						TvWanbiRatio.setText(cBonus.WanbiRatio);
						// Stores the integer balance in a static ExamApplication field for use
						// beyond this screen.
						ExamApplication.YuanbaoNumber = cBonus.wanpiao;
					}
				});
			} catch (Exception e) {
				// Shows the failure toast, swaps the loading layout for the error layout and arms
				// a retry.
				runOnUiThread(new Runnable() {
					public void run() {
						MyToast.show(RechargeActivity.this, "加载失败", Toast.LENGTH_SHORT);
						mTitleLayout.setVisibility(View.GONE);
						mNullinfo.setVisibility(View.VISIBLE);
						// 设置刷新事件信息
						mNullinfo.setOnClickListener(new View.OnClickListener() {
							// Retry hides the error layout, shows loading again and starts a fresh
							// GetRankRunnable; a new listener replaces the old one after each
							// failure.
							@Override
							public void onClick(View v) {
								mNullinfo.setVisibility(View.GONE);
								mTitleLayout.setVisibility(View.VISIBLE);
								Utils.executeTask(new GetRankRunnable());
							}
						});
					}
				});
				e.printStackTrace();
			}
		}

		private String getTextBookURL() {
			// Builds the URL by formatting the url_bonus_mymoney string resource with the current
			// user id.
			String url = String
					.format(getString(R.string.url_bonus_mymoney),
							ExamApplication.getAccountInfo().userId);
			return url;
		}
	}

	/**
	 * 生成表单
	 * 
	 */
	private void createForm() {
		// The dialog goes up before the request starts; the error, success and exception paths
		// each dismiss it.
		mMyDialog.setTextTip("生成订单中");
		mMyDialog.show();
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					// The form is a list of maps, each with a "key" and a "value" entry, passed to
					// HttpUtil.post.
					List<HashMap<String, String>> listPost = new ArrayList<HashMap<String, String>>();
					HashMap<String, String> map1 = new HashMap<String, String>();
					HashMap<String, String> map2 = new HashMap<String, String>();
					map1.put("key", "UserId");
					map1.put("value", ExamApplication.getAccountInfo().userId
							+ "");
					map2.put("key", "YuanBaoCount");
					// mJiage is read when this runnable runs, not when submit was tapped.
					map2.put("value", mJiage + "");

					listPost.add(map1);
					listPost.add(map2);

					String urlPath = getOrderInfoURL();
					final String post = HttpUtil.post(urlPath, listPost);
					JSONObject jobj = new JSONObject(post);
					// MsgCode 1 means the order was created; any other code shows the server's Msg
					// text.
					if (jobj.getInt("MsgCode") != 1) {
						final String msg = jobj.getString("Msg");
						runOnUiThread(new Runnable() {
							public void run() {
								mMyDialog.dismiss();
								MyToast.show(RechargeActivity.this, msg, Toast.LENGTH_SHORT);
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								mMyDialog.dismiss();
								Intent intent = new Intent(
										RechargeActivity.this,
										SecurePayChoice3Activity.class);
								// Passes the amount and the raw response string on; request code
								// 273 is what onActivityResult's switch checks.
								intent.putExtra("Price", mJiage);
								intent.putExtra("post", post);
								startActivityForResult(intent, 273);
								overridePendingTransition(
										R.anim.animation_right_in,
										R.anim.animation);
							}
						});
					}
				} catch (final Exception e) {
					// Covers network errors, a response that is not JSON and a missing MsgCode or
					// Msg, with one generic toast.
					runOnUiThread(new Runnable() {
						public void run() {
							MyToast.show(RechargeActivity.this, "订单生成失败", Toast.LENGTH_SHORT);
							mMyDialog.dismiss();
						}
					});
					e.printStackTrace();
				}
			}

			private String getOrderInfoURL() {
				// Unlike the fetch URL it takes no arguments; the user id goes in the posted form.
				String url = getString(R.string.url_order_recharge);
				return url;
			}
		});
	}

	/* 充值成功提示框 */
	class BuySuccessDialog extends Dialog implements View.OnClickListener {

		TextView tv_buy_msg;

		public BuySuccessDialog(Context context, int theme) {
			super(context, theme);
			// requestWindowFeature has to come before setContentView, as Android requires window
			// features to be set before content is added.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_live_pay_success);
			// The dialog cannot be dismissed by tapping outside; the close icon is hidden, so the
			// relabelled button is how the user dismisses it.
			setCanceledOnTouchOutside(false);
			findViewById(R.id.im_close).setOnClickListener(this);
			findViewById(R.id.im_close).setVisibility(View.INVISIBLE);

			findViewById(R.id.btn_go_live).setOnClickListener(this);
			((TextView) findViewById(R.id.btn_go_live)).setText(" 返回 ");

			// The layout's message and button texts are replaced here with recharge wording.
			tv_buy_msg = (TextView) findViewById(R.id.tv_buy_msg);
			tv_buy_msg.setText("恭喜您充值成功");
		}

		@Override
		public void onClick(View v) {
			// Both the close icon and the button only dismiss the dialog.
			switch (v.getId()) {
			case R.id.im_close:
				this.dismiss();
				break;
			case R.id.btn_go_live:
				this.dismiss();

				break;

			default:
				break;
			}
		}

	}
}
