/*
 * Shows a wallet screen with a balance header and eleven fixed purchase options plus a custom
 * amount field, and turns the chosen amount into a recharge order. onCreateView inflates the
 * layout into mMainView, and onActivityCreated then binds the views, selects option 3 and starts
 * GetRankRunnable on a background task. That task downloads one JSON document, parses it into the
 * rank list, the coupon list and cBonus, and posts the header updates back to the UI thread.
 * Clicks, touches and typing all feed the shared field mJiage, which the submit button sends to
 * the order endpoint. A successful order opens the payment screen, and onActResult reloads the
 * wallet data when that screen returns.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorEditText;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.test_activity.SecurePayChoice3Activity;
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
 * The fragment is its own click listener for every option row, count label, price label, the
 * custom field, its row and the submit button, so a single onClick dispatches everything by view
 * id; three views per option share one case.
 */
public class MyWalletFragment2 extends BaseFragment implements View.OnClickListener {

	/**
	 * Root of every findViewById lookup in this class; it is assigned in onCreateView, which the
	 * fragment lifecycle runs before onActivityCreated binds the views.
	 */
	private View mMainView; // 总布局
	/**
	 * Built once in findViewById and reused for each order submission; createForm shows it, and
	 * each of its three outcomes (error message, success, exception) dismisses it on the UI
	 * thread.
	 */
	private MyDialog mMyDialog;
	/**
	 * Shared selection state: every option case, the custom-field handlers and the text watcher
	 * write it, the submit guard reads it, and createForm sends it both as YuanBaoCount and as the
	 * Price extra. The starting 28 matches option 3, which initData highlights, so the first
	 * submit without any tap sends 28.
	 */
	private int mJiage = 28; // 所需价格
	/**
	 * Replaced by a whole new list from the background task rather than filled in place, so a
	 * reader holding the old reference keeps seeing a complete earlier list.
	 */
	private List<Bonus> list; // 排行bean集合
	private List<Coupon> listCoupons; // 优惠券bean集合
	private MyDialog mShereDialog; // 分享对话框
	/**
	 * Written by parser on the worker thread from the MineRank object and read by the UI-thread
	 * runnable that GetRankRunnable posts after parsing finishes; if parsing fails before MineRank
	 * is reached, the previous value is kept.
	 */
	public Bonus cBonus; // 当前用户信息

	private CircleImageView mIvHead; // 头像
	private TextView mTvNickName; // 昵称
	private TextView mTvElseMoney; // 余额
	private TextView mTvWanPiao; // 玩票
	private ColorLinearLayout mGoumai1; // 购买选项1
	private ColorLinearLayout mGoumai2; // 购买选项2
	private ColorLinearLayout mGoumai3; // 购买选项3
	private ColorLinearLayout mGoumai4; // 购买选项4
	private ColorLinearLayout mGoumai5; // 购买选项5
	private ColorLinearLayout mGoumai6; // 购买选项6
	private ColorLinearLayout mGoumai7; // 购买选项7
	private ColorLinearLayout mGoumai8; // 购买选项8
	private ColorLinearLayout mGoumai9; // 购买选项9
	private ColorLinearLayout mGoumai10; // 购买选项10
	private ColorLinearLayout mGoumai11; // 购买选项11
	private ColorTextView mYuanbaoNumber1; // 玩币数量1
	private ColorTextView mYuanbaoNumber2; // 玩币数量2
	private ColorTextView mYuanbaoNumber3; // 玩币数量3
	private ColorTextView mYuanbaoNumber4; // 玩币数量4
	private ColorTextView mYuanbaoNumber5; // 玩币数量5
	private ColorTextView mYuanbaoNumber6; // 玩币数量6
	private ColorTextView mYuanbaoNumber7; // 玩币数量7
	private ColorTextView mYuanbaoNumber8; // 玩币数量8
	private ColorTextView mYuanbaoNumber9; // 玩币数量9
	private ColorTextView mYuanbaoNumber10; // 玩币数量10
	private ColorTextView mYuanbaoNumber11; // 玩币数量11
	private ColorTextView price1; // 价格1
	private ColorTextView price2; // 价格2
	private ColorTextView price3; // 价格3
	private ColorTextView price4; // 价格4
	private ColorTextView price5; // 价格5
	private ColorTextView price6; // 价格6
	private ColorTextView price7; // 价格7
	private ColorTextView price8; // 价格8
	private ColorTextView price9; // 价格9
	private ColorTextView price10; // 价格10
	private ColorTextView price11; // 价格11
	private ColorButton mBtnSubmit; // 提交订单
	private ColorTextView mTotalPrice; // 总价格
	private ColorEditText mEditNumber; // 自定义购买数量输入框
	private ColorLinearLayout goumai_edit; // 自定义购买条
	/**
	 * Filled from optString, so a response without WanbiRatio leaves this label with empty text
	 * instead of failing the whole load.
	 */
	private TextView TvWanbiRatio;// 玩币倍率

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViewById();
		initData();
		// 显示正在加载...
		showHideLoading(true);
		// The fetch runs off the UI thread; the runnable itself moves view updates back with
		// runOnUiThread.
		Utils.executeTask(new GetRankRunnable());// 获取钱包数据
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.new_fragment_mywallet, null);
		setContentView(mMainView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 刷新方法
	 */
	public void resume() {
		// Unlike onActivityCreated, this re-fetch does not show the loading state first, so the
		// old header values stay visible until the new ones are posted.
		Utils.executeTask(new GetRankRunnable());// 获取钱包数据
	}

	/**
	 * Creates empty lists so both fields are non-null before the first fetch completes, then gives
	 * option 3 the selected background and text colors to match the starting mJiage of 28.
	 */
	private void initData() {
		list = new ArrayList<Bonus>();
		listCoupons = new ArrayList<Coupon>();

		mGoumai3.setBackgroundResource(R.attr.buy_btn_select);
		mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_buy);
		price3.setColorResource(R.attr.new_wenzi_buy);
	}

	/**
	 * Binds all views from mMainView and registers listeners. Each of the eleven options exposes
	 * three clickable views (row, count label, price label), and all three reach the same onClick
	 * case, so a tap anywhere on an option selects it.
	 */
	private void findViewById() {

		TvWanbiRatio = (TextView) mMainView.findViewById(R.id.WanbiRatio);
		
		// Created here rather than in createForm so that repeated submits reuse one dialog
		// instance.
		mMyDialog = new MyDialog(getActivity(), R.style.dialog, true);

		mIvHead = (CircleImageView) mMainView.findViewById(R.id.record_head);
		mTvNickName = (TextView) mMainView.findViewById(R.id.record_nickname);
		mTvElseMoney = (TextView) mMainView.findViewById(R.id.record_elsemoney);
		mTvWanPiao = (TextView) mMainView.findViewById(R.id.wanpiao_number);

		mGoumai1 = (ColorLinearLayout) mMainView.findViewById(R.id.goumai1);
		mGoumai2 = (ColorLinearLayout) mMainView.findViewById(R.id.goumai2);
		mGoumai3 = (ColorLinearLayout) mMainView.findViewById(R.id.goumai3);
		mGoumai4 = (ColorLinearLayout) mMainView.findViewById(R.id.goumai4);
		mGoumai5 = (ColorLinearLayout) mMainView.findViewById(R.id.goumai5);
		mGoumai6 = (ColorLinearLayout) mMainView.findViewById(R.id.goumai6);
		mGoumai7 = (ColorLinearLayout) mMainView.findViewById(R.id.goumai7);
		mGoumai8 = (ColorLinearLayout) mMainView.findViewById(R.id.goumai8);
		mGoumai9 = (ColorLinearLayout) mMainView.findViewById(R.id.goumai9);
		mGoumai10 = (ColorLinearLayout) mMainView.findViewById(R.id.goumai10);
		mGoumai11 = (ColorLinearLayout) mMainView.findViewById(R.id.goumai11);
		goumai_edit = (ColorLinearLayout) mMainView.findViewById(R.id.goumai_edit);

		mGoumai1.setOnClickListener(this);
		mGoumai2.setOnClickListener(this);
		mGoumai3.setOnClickListener(this);
		mGoumai4.setOnClickListener(this);
		mGoumai5.setOnClickListener(this);
		mGoumai6.setOnClickListener(this);
		mGoumai7.setOnClickListener(this);
		mGoumai8.setOnClickListener(this);
		mGoumai9.setOnClickListener(this);
		mGoumai10.setOnClickListener(this);
		mGoumai11.setOnClickListener(this);
		goumai_edit.setOnClickListener(this);

		mYuanbaoNumber1 = (ColorTextView) mMainView.findViewById(R.id.yuanbao_number1);
		mYuanbaoNumber2 = (ColorTextView) mMainView.findViewById(R.id.yuanbao_number2);
		mYuanbaoNumber3 = (ColorTextView) mMainView.findViewById(R.id.yuanbao_number3);
		mYuanbaoNumber4 = (ColorTextView) mMainView.findViewById(R.id.yuanbao_number4);
		mYuanbaoNumber5 = (ColorTextView) mMainView.findViewById(R.id.yuanbao_number5);
		mYuanbaoNumber6 = (ColorTextView) mMainView.findViewById(R.id.yuanbao_number6);
		mYuanbaoNumber7 = (ColorTextView) mMainView.findViewById(R.id.yuanbao_number7);
		mYuanbaoNumber8 = (ColorTextView) mMainView.findViewById(R.id.yuanbao_number8);
		mYuanbaoNumber9 = (ColorTextView) mMainView.findViewById(R.id.yuanbao_number9);
		mYuanbaoNumber10 = (ColorTextView) mMainView.findViewById(R.id.yuanbao_number10);
		mYuanbaoNumber11 = (ColorTextView) mMainView.findViewById(R.id.yuanbao_number11);

		mYuanbaoNumber1.setOnClickListener(this);
		mYuanbaoNumber2.setOnClickListener(this);
		mYuanbaoNumber3.setOnClickListener(this);
		mYuanbaoNumber4.setOnClickListener(this);
		mYuanbaoNumber5.setOnClickListener(this);
		mYuanbaoNumber6.setOnClickListener(this);
		mYuanbaoNumber7.setOnClickListener(this);
		mYuanbaoNumber8.setOnClickListener(this);
		mYuanbaoNumber9.setOnClickListener(this);
		mYuanbaoNumber10.setOnClickListener(this);
		mYuanbaoNumber11.setOnClickListener(this);

		price1 = (ColorTextView) mMainView.findViewById(R.id.price1);
		price2 = (ColorTextView) mMainView.findViewById(R.id.price2);
		price3 = (ColorTextView) mMainView.findViewById(R.id.price3);
		price4 = (ColorTextView) mMainView.findViewById(R.id.price4);
		price5 = (ColorTextView) mMainView.findViewById(R.id.price5);
		price6 = (ColorTextView) mMainView.findViewById(R.id.price6);
		price7 = (ColorTextView) mMainView.findViewById(R.id.price7);
		price8 = (ColorTextView) mMainView.findViewById(R.id.price8);
		price9 = (ColorTextView) mMainView.findViewById(R.id.price9);
		price10 = (ColorTextView) mMainView.findViewById(R.id.price10);
		price11 = (ColorTextView) mMainView.findViewById(R.id.price11);

		price1.setOnClickListener(this);
		price2.setOnClickListener(this);
		price3.setOnClickListener(this);
		price4.setOnClickListener(this);
		price5.setOnClickListener(this);
		price6.setOnClickListener(this);
		price7.setOnClickListener(this);
		price8.setOnClickListener(this);
		price9.setOnClickListener(this);
		price10.setOnClickListener(this);
		price11.setOnClickListener(this);

		mBtnSubmit = (ColorButton) mMainView.findViewById(R.id.btn_submit);
		mBtnSubmit.setOnClickListener(this);
		mTotalPrice = (ColorTextView) mMainView.findViewById(R.id.total_price);
		mEditNumber = (ColorEditText) mMainView.findViewById(R.id.edit_number);
		// The field gets both a click listener and a touch listener; the touch listener runs first
		// on each touch and performs the same selection work as the edit_number case in onClick.
		mEditNumber.setOnClickListener(this);

		// Keeps mJiage and the total label in step with every keystroke in the custom field. Empty
		// text maps to 0, which the submit guard rejects; typing "150" gives the label ￥150 and
		// mJiage 150.
		mEditNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty after deleting the last digit, so the amount falls back to 0 and the label
				// to ￥0.
				if (TextUtils.isEmpty(s)) {
					mTotalPrice.setText("￥0");
					mJiage = 0;
				} else {
					// Uses the raw text as typed, unlike the touch and click handlers, which trim
					// before parsing.
					mTotalPrice.setText("￥" + s);
					// Integer.parseInt accepts only an optional sign followed by digits within int
					// range and throws NumberFormatException for any other text, so this path
					// relies on the field holding such text.
					mJiage = Integer.parseInt(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Handles the keyboard's Done action by hiding the keyboard and consuming the event; other
		// actions return false so the platform's default handling still runs.
		mEditNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard only when the input method reports it is active.
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					return true;
				}
				return false;
			}
		});

		// Any touch on the custom field, including down, move and up events, switches the
		// selection to the custom amount: every fixed option is reset to normal colors, the custom
		// row is highlighted, and mJiage is re-read from the field. Returning false lets the
		// EditText still receive the event, so it gains focus and places the cursor as usual.
		mEditNumber.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mEditNumber.setCursorVisible(true);
				mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
				mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
				mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
				mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
				mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
				mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
				mGoumai7.setBackgroundResource(R.attr.buy_btn_nor);
				mGoumai8.setBackgroundResource(R.attr.buy_btn_nor);
				mGoumai9.setBackgroundResource(R.attr.buy_btn_nor);
				mGoumai10.setBackgroundResource(R.attr.buy_btn_nor);
				mGoumai11.setBackgroundResource(R.attr.buy_btn_nor);
				goumai_edit.setBackgroundResource(R.attr.buy_btn_select);

				mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
				mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
				mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
				mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
				mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
				mYuanbaoNumber6.setColorResource(R.attr.new_wenzi_shen);
				mYuanbaoNumber7.setColorResource(R.attr.new_wenzi_shen);
				mYuanbaoNumber8.setColorResource(R.attr.new_wenzi_shen);
				mYuanbaoNumber9.setColorResource(R.attr.new_wenzi_shen);
				mYuanbaoNumber10.setColorResource(R.attr.new_wenzi_shen);
				mYuanbaoNumber11.setColorResource(R.attr.new_wenzi_shen);

				price1.setColorResource(R.attr.new_wenzi_zhong);
				price2.setColorResource(R.attr.new_wenzi_zhong);
				price3.setColorResource(R.attr.new_wenzi_zhong);
				price4.setColorResource(R.attr.new_wenzi_zhong);
				price5.setColorResource(R.attr.new_wenzi_zhong);
				price6.setColorResource(R.attr.new_wenzi_zhong);
				price7.setColorResource(R.attr.new_wenzi_zhong);
				price8.setColorResource(R.attr.new_wenzi_zhong);
				price9.setColorResource(R.attr.new_wenzi_zhong);
				price10.setColorResource(R.attr.new_wenzi_zhong);
				price11.setColorResource(R.attr.new_wenzi_zhong);

				// Trimmed before parsing, so " 12 " becomes "12"; the hint is cleared because the
				// field is now the active choice.
				String number = mEditNumber.getText().toString().trim();
				mEditNumber.setHint("");
				// An empty field gives an amount of 0, which makes submit show the fill-in prompt
				// instead of creating an order.
				if (TextUtils.isEmpty(number)) {
					mTotalPrice.setText("￥0");
					mJiage = 0;
				} else {
					mTotalPrice.setText("￥" + number);
					mJiage = Integer.parseInt(number);
				}
				// Switches the field's text to the selected color; the option cases dim it again
				// when another option is picked.
				mEditNumber.setColorResource(R.attr.new_wenzi_buy);
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Option 1. The three ids belong to the row, its count label and its price label, so a tap
		// on any of them lands here.
		case R.id.goumai1:
		case R.id.yuanbao_number1:
		case R.id.price1:
			mGoumai1.setBackgroundResource(R.attr.buy_btn_select);
			mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai7.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai8.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai9.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai10.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai11.setBackgroundResource(R.attr.buy_btn_nor);
			goumai_edit.setBackgroundResource(R.attr.buy_btn_nor);

			// Picking a fixed option leaves any typed custom text in place but stops counting it;
			// mJiage comes back from that text only when the custom field is selected again.
			mJiage = 1;
			mTotalPrice.setText("￥1");

			mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_buy);
			mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber6.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber7.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber8.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber9.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber10.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber11.setColorResource(R.attr.new_wenzi_shen);

			price1.setColorResource(R.attr.new_wenzi_buy);
			price2.setColorResource(R.attr.new_wenzi_zhong);
			price3.setColorResource(R.attr.new_wenzi_zhong);
			price4.setColorResource(R.attr.new_wenzi_zhong);
			price5.setColorResource(R.attr.new_wenzi_zhong);
			price6.setColorResource(R.attr.new_wenzi_zhong);
			price7.setColorResource(R.attr.new_wenzi_zhong);
			price8.setColorResource(R.attr.new_wenzi_zhong);
			price9.setColorResource(R.attr.new_wenzi_zhong);
			price10.setColorResource(R.attr.new_wenzi_zhong);
			price11.setColorResource(R.attr.new_wenzi_zhong);

			// Hides the keyboard in case it was left open by the custom field, then hides that
			// field's cursor so it no longer looks active.
			hideSoftWindow();
			mEditNumber.setCursorVisible(false);
			// The hint was cleared when the custom field was selected, so an empty field gets it
			// back here; a field that still holds text is dimmed to show that its number is not
			// the current amount.
			if ("".equals(mEditNumber.getText().toString().trim())) {
				mEditNumber.setHint("其他数量");
			} else {
				mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
			}

			break;
		// Option 2 sets mJiage to 8; otherwise identical to option 1 except for which row and
		// labels are highlighted.
		case R.id.goumai2:
		case R.id.yuanbao_number2:
		case R.id.price2:
			mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai2.setBackgroundResource(R.attr.buy_btn_select);
			mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai7.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai8.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai9.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai10.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai11.setBackgroundResource(R.attr.buy_btn_nor);
			goumai_edit.setBackgroundResource(R.attr.buy_btn_nor);

			mJiage = 8;
			mTotalPrice.setText("￥8");

			mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_buy);
			mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber6.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber7.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber8.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber9.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber10.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber11.setColorResource(R.attr.new_wenzi_shen);

			price1.setColorResource(R.attr.new_wenzi_zhong);
			price2.setColorResource(R.attr.new_wenzi_buy);
			price3.setColorResource(R.attr.new_wenzi_zhong);
			price4.setColorResource(R.attr.new_wenzi_zhong);
			price5.setColorResource(R.attr.new_wenzi_zhong);
			price6.setColorResource(R.attr.new_wenzi_zhong);
			price7.setColorResource(R.attr.new_wenzi_zhong);
			price8.setColorResource(R.attr.new_wenzi_zhong);
			price9.setColorResource(R.attr.new_wenzi_zhong);
			price10.setColorResource(R.attr.new_wenzi_zhong);
			price11.setColorResource(R.attr.new_wenzi_zhong);

			hideSoftWindow();
			mEditNumber.setCursorVisible(false);
			if ("".equals(mEditNumber.getText().toString().trim())) {
				mEditNumber.setHint("其他数量");
			} else {
				mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
			}
			break;

		// Option 3, the option preselected by initData, sets mJiage back to its starting value of
		// 28.
		case R.id.goumai3:
		case R.id.yuanbao_number3:
		case R.id.price3:
			mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai3.setBackgroundResource(R.attr.buy_btn_select);
			mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai7.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai8.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai9.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai10.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai11.setBackgroundResource(R.attr.buy_btn_nor);
			goumai_edit.setBackgroundResource(R.attr.buy_btn_nor);

			mJiage = 28;
			mTotalPrice.setText("￥28");

			mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_buy);
			mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber6.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber7.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber8.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber9.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber10.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber11.setColorResource(R.attr.new_wenzi_shen);

			price1.setColorResource(R.attr.new_wenzi_zhong);
			price2.setColorResource(R.attr.new_wenzi_zhong);
			price3.setColorResource(R.attr.new_wenzi_buy);
			price4.setColorResource(R.attr.new_wenzi_zhong);
			price5.setColorResource(R.attr.new_wenzi_zhong);
			price6.setColorResource(R.attr.new_wenzi_zhong);
			price7.setColorResource(R.attr.new_wenzi_zhong);
			price8.setColorResource(R.attr.new_wenzi_zhong);
			price9.setColorResource(R.attr.new_wenzi_zhong);
			price10.setColorResource(R.attr.new_wenzi_zhong);
			price11.setColorResource(R.attr.new_wenzi_zhong);

			hideSoftWindow();
			mEditNumber.setCursorVisible(false);
			if ("".equals(mEditNumber.getText().toString().trim())) {
				mEditNumber.setHint("其他数量");
			} else {
				mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
			}

			break;

		// Option 4 sets mJiage to 40 and highlights only row 4 and its labels.
		case R.id.goumai4:
		case R.id.yuanbao_number4:
		case R.id.price4:
			mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai4.setBackgroundResource(R.attr.buy_btn_select);
			mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai7.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai8.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai9.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai10.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai11.setBackgroundResource(R.attr.buy_btn_nor);
			goumai_edit.setBackgroundResource(R.attr.buy_btn_nor);

			mJiage = 40;
			mTotalPrice.setText("￥40");
			mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_buy);
			mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber6.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber7.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber8.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber9.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber10.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber11.setColorResource(R.attr.new_wenzi_shen);

			price1.setColorResource(R.attr.new_wenzi_zhong);
			price2.setColorResource(R.attr.new_wenzi_zhong);
			price3.setColorResource(R.attr.new_wenzi_zhong);
			price4.setColorResource(R.attr.new_wenzi_buy);
			price5.setColorResource(R.attr.new_wenzi_zhong);
			price6.setColorResource(R.attr.new_wenzi_zhong);
			price7.setColorResource(R.attr.new_wenzi_zhong);
			price8.setColorResource(R.attr.new_wenzi_zhong);
			price9.setColorResource(R.attr.new_wenzi_zhong);
			price10.setColorResource(R.attr.new_wenzi_zhong);
			price11.setColorResource(R.attr.new_wenzi_zhong);
			hideSoftWindow();
			mEditNumber.setCursorVisible(false);
			if ("".equals(mEditNumber.getText().toString().trim())) {
				mEditNumber.setHint("其他数量");
			} else {
				mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
			}
			break;

		// Option 5 sets mJiage to 50 and highlights only row 5 and its labels.
		case R.id.goumai5:
		case R.id.yuanbao_number5:
		case R.id.price5:
			mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai5.setBackgroundResource(R.attr.buy_btn_select);
			mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai7.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai8.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai9.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai10.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai11.setBackgroundResource(R.attr.buy_btn_nor);
			goumai_edit.setBackgroundResource(R.attr.buy_btn_nor);

			mJiage = 50;
			mTotalPrice.setText("￥50");

			mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_buy);
			mYuanbaoNumber6.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber7.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber8.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber9.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber10.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber11.setColorResource(R.attr.new_wenzi_shen);

			price1.setColorResource(R.attr.new_wenzi_zhong);
			price2.setColorResource(R.attr.new_wenzi_zhong);
			price3.setColorResource(R.attr.new_wenzi_zhong);
			price4.setColorResource(R.attr.new_wenzi_zhong);
			price5.setColorResource(R.attr.new_wenzi_buy);
			price6.setColorResource(R.attr.new_wenzi_zhong);
			price7.setColorResource(R.attr.new_wenzi_zhong);
			price8.setColorResource(R.attr.new_wenzi_zhong);
			price9.setColorResource(R.attr.new_wenzi_zhong);
			price10.setColorResource(R.attr.new_wenzi_zhong);
			price11.setColorResource(R.attr.new_wenzi_zhong);

			hideSoftWindow();
			mEditNumber.setCursorVisible(false);
			if ("".equals(mEditNumber.getText().toString().trim())) {
				mEditNumber.setHint("其他数量");
			} else {
				mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
			}
			break;

		// Option 6 sets mJiage to 68 and highlights only row 6 and its labels.
		case R.id.goumai6:
		case R.id.yuanbao_number6:
		case R.id.price6:
			mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai6.setBackgroundResource(R.attr.buy_btn_select);
			mGoumai7.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai8.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai9.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai10.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai11.setBackgroundResource(R.attr.buy_btn_nor);
			goumai_edit.setBackgroundResource(R.attr.buy_btn_nor);

			mJiage = 68;
			mTotalPrice.setText("￥68");

			mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber6.setColorResource(R.attr.new_wenzi_buy);
			mYuanbaoNumber7.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber8.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber9.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber10.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber11.setColorResource(R.attr.new_wenzi_shen);

			price1.setColorResource(R.attr.new_wenzi_zhong);
			price2.setColorResource(R.attr.new_wenzi_zhong);
			price3.setColorResource(R.attr.new_wenzi_zhong);
			price4.setColorResource(R.attr.new_wenzi_zhong);
			price5.setColorResource(R.attr.new_wenzi_zhong);
			price6.setColorResource(R.attr.new_wenzi_buy);
			price7.setColorResource(R.attr.new_wenzi_zhong);
			price8.setColorResource(R.attr.new_wenzi_zhong);
			price9.setColorResource(R.attr.new_wenzi_zhong);
			price10.setColorResource(R.attr.new_wenzi_zhong);
			price11.setColorResource(R.attr.new_wenzi_zhong);

			hideSoftWindow();
			mEditNumber.setCursorVisible(false);
			if ("".equals(mEditNumber.getText().toString().trim())) {
				mEditNumber.setHint("其他数量");
			} else {
				mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
			}
			break;

		// Option 7 sets mJiage to 98 and highlights only row 7 and its labels.
		case R.id.goumai7:
		case R.id.yuanbao_number7:
		case R.id.price7:
			mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai7.setBackgroundResource(R.attr.buy_btn_select);
			mGoumai8.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai9.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai10.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai11.setBackgroundResource(R.attr.buy_btn_nor);
			goumai_edit.setBackgroundResource(R.attr.buy_btn_nor);

			mJiage = 98;
			mTotalPrice.setText("￥98");

			mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber6.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber7.setColorResource(R.attr.new_wenzi_buy);
			mYuanbaoNumber8.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber9.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber10.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber11.setColorResource(R.attr.new_wenzi_shen);

			price1.setColorResource(R.attr.new_wenzi_zhong);
			price2.setColorResource(R.attr.new_wenzi_zhong);
			price3.setColorResource(R.attr.new_wenzi_zhong);
			price4.setColorResource(R.attr.new_wenzi_zhong);
			price5.setColorResource(R.attr.new_wenzi_zhong);
			price6.setColorResource(R.attr.new_wenzi_zhong);
			price7.setColorResource(R.attr.new_wenzi_buy);
			price8.setColorResource(R.attr.new_wenzi_zhong);
			price9.setColorResource(R.attr.new_wenzi_zhong);
			price10.setColorResource(R.attr.new_wenzi_zhong);
			price11.setColorResource(R.attr.new_wenzi_zhong);

			hideSoftWindow();
			mEditNumber.setCursorVisible(false);
			if ("".equals(mEditNumber.getText().toString().trim())) {
				mEditNumber.setHint("其他数量");
			} else {
				mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
			}
			break;

		// Option 8 sets mJiage to 148 and highlights only row 8 and its labels.
		case R.id.goumai8:
		case R.id.yuanbao_number8:
		case R.id.price8:
			mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai7.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai8.setBackgroundResource(R.attr.buy_btn_select);
			mGoumai9.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai10.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai11.setBackgroundResource(R.attr.buy_btn_nor);
			goumai_edit.setBackgroundResource(R.attr.buy_btn_nor);

			mJiage = 148;
			mTotalPrice.setText("￥148");

			mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber6.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber7.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber8.setColorResource(R.attr.new_wenzi_buy);
			mYuanbaoNumber9.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber10.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber11.setColorResource(R.attr.new_wenzi_shen);

			price1.setColorResource(R.attr.new_wenzi_zhong);
			price2.setColorResource(R.attr.new_wenzi_zhong);
			price3.setColorResource(R.attr.new_wenzi_zhong);
			price4.setColorResource(R.attr.new_wenzi_zhong);
			price5.setColorResource(R.attr.new_wenzi_zhong);
			price6.setColorResource(R.attr.new_wenzi_zhong);
			price7.setColorResource(R.attr.new_wenzi_zhong);
			price8.setColorResource(R.attr.new_wenzi_buy);
			price9.setColorResource(R.attr.new_wenzi_zhong);
			price10.setColorResource(R.attr.new_wenzi_zhong);
			price11.setColorResource(R.attr.new_wenzi_zhong);

			hideSoftWindow();
			mEditNumber.setCursorVisible(false);
			if ("".equals(mEditNumber.getText().toString().trim())) {
				mEditNumber.setHint("其他数量");
			} else {
				mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
			}
			break;

		// Option 9 sets mJiage to 198 and highlights only row 9 and its labels.
		case R.id.goumai9:
		case R.id.yuanbao_number9:
		case R.id.price9:
			mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai7.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai8.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai9.setBackgroundResource(R.attr.buy_btn_select);
			mGoumai10.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai11.setBackgroundResource(R.attr.buy_btn_nor);
			goumai_edit.setBackgroundResource(R.attr.buy_btn_nor);

			mJiage = 198;
			mTotalPrice.setText("￥198");

			mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber6.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber7.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber8.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber9.setColorResource(R.attr.new_wenzi_buy);
			mYuanbaoNumber10.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber11.setColorResource(R.attr.new_wenzi_shen);

			price1.setColorResource(R.attr.new_wenzi_zhong);
			price2.setColorResource(R.attr.new_wenzi_zhong);
			price3.setColorResource(R.attr.new_wenzi_zhong);
			price4.setColorResource(R.attr.new_wenzi_zhong);
			price5.setColorResource(R.attr.new_wenzi_zhong);
			price6.setColorResource(R.attr.new_wenzi_zhong);
			price7.setColorResource(R.attr.new_wenzi_zhong);
			price8.setColorResource(R.attr.new_wenzi_zhong);
			price9.setColorResource(R.attr.new_wenzi_buy);
			price10.setColorResource(R.attr.new_wenzi_zhong);
			price11.setColorResource(R.attr.new_wenzi_zhong);

			hideSoftWindow();
			mEditNumber.setCursorVisible(false);
			if ("".equals(mEditNumber.getText().toString().trim())) {
				mEditNumber.setHint("其他数量");
			} else {
				mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
			}
			break;

		// Option 10 sets mJiage to 248 and highlights only row 10 and its labels.
		case R.id.goumai10:
		case R.id.yuanbao_number10:
		case R.id.price10:
			mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai7.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai8.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai9.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai10.setBackgroundResource(R.attr.buy_btn_select);
			mGoumai11.setBackgroundResource(R.attr.buy_btn_nor);
			goumai_edit.setBackgroundResource(R.attr.buy_btn_nor);

			mJiage = 248;
			mTotalPrice.setText("￥248");

			mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber6.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber7.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber8.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber9.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber10.setColorResource(R.attr.new_wenzi_buy);
			mYuanbaoNumber11.setColorResource(R.attr.new_wenzi_shen);

			price1.setColorResource(R.attr.new_wenzi_zhong);
			price2.setColorResource(R.attr.new_wenzi_zhong);
			price3.setColorResource(R.attr.new_wenzi_zhong);
			price4.setColorResource(R.attr.new_wenzi_zhong);
			price5.setColorResource(R.attr.new_wenzi_zhong);
			price6.setColorResource(R.attr.new_wenzi_zhong);
			price7.setColorResource(R.attr.new_wenzi_zhong);
			price8.setColorResource(R.attr.new_wenzi_zhong);
			price9.setColorResource(R.attr.new_wenzi_zhong);
			price10.setColorResource(R.attr.new_wenzi_buy);
			price11.setColorResource(R.attr.new_wenzi_zhong);

			hideSoftWindow();
			mEditNumber.setCursorVisible(false);
			if ("".equals(mEditNumber.getText().toString().trim())) {
				mEditNumber.setHint("其他数量");
			} else {
				mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
			}
			break;

		// Option 11 sets mJiage to 298 and highlights only row 11 and its labels.
		case R.id.goumai11:
		case R.id.yuanbao_number11:
		case R.id.price11:
			mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai7.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai8.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai9.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai10.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai11.setBackgroundResource(R.attr.buy_btn_select);
			goumai_edit.setBackgroundResource(R.attr.buy_btn_nor);

			mJiage = 298;
			mTotalPrice.setText("￥298");

			mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber6.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber7.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber8.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber9.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber10.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber11.setColorResource(R.attr.new_wenzi_buy);

			price1.setColorResource(R.attr.new_wenzi_zhong);
			price2.setColorResource(R.attr.new_wenzi_zhong);
			price3.setColorResource(R.attr.new_wenzi_zhong);
			price4.setColorResource(R.attr.new_wenzi_zhong);
			price5.setColorResource(R.attr.new_wenzi_zhong);
			price6.setColorResource(R.attr.new_wenzi_zhong);
			price7.setColorResource(R.attr.new_wenzi_zhong);
			price8.setColorResource(R.attr.new_wenzi_zhong);
			price9.setColorResource(R.attr.new_wenzi_zhong);
			price10.setColorResource(R.attr.new_wenzi_zhong);
			price11.setColorResource(R.attr.new_wenzi_buy);

			hideSoftWindow();
			mEditNumber.setCursorVisible(false);
			if ("".equals(mEditNumber.getText().toString().trim())) {
				mEditNumber.setHint("其他数量");
			} else {
				mEditNumber.setColorResource(R.attr.new_wenzi_zhong);
			}
			break;

		// A click on the field or on its row repeats the touch listener's work: it resets all
		// fixed options, highlights the custom row and re-derives mJiage from the trimmed field
		// text, so a click on the row also picks up a number typed earlier.
		case R.id.edit_number:
		case R.id.goumai_edit:
			mEditNumber.setCursorVisible(true);
			mGoumai1.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai2.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai3.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai4.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai5.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai6.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai7.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai8.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai9.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai10.setBackgroundResource(R.attr.buy_btn_nor);
			mGoumai11.setBackgroundResource(R.attr.buy_btn_nor);
			goumai_edit.setBackgroundResource(R.attr.buy_btn_select);

			mYuanbaoNumber1.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber2.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber3.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber4.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber5.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber6.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber7.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber8.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber9.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber10.setColorResource(R.attr.new_wenzi_shen);
			mYuanbaoNumber11.setColorResource(R.attr.new_wenzi_shen);

			price1.setColorResource(R.attr.new_wenzi_zhong);
			price2.setColorResource(R.attr.new_wenzi_zhong);
			price3.setColorResource(R.attr.new_wenzi_zhong);
			price4.setColorResource(R.attr.new_wenzi_zhong);
			price5.setColorResource(R.attr.new_wenzi_zhong);
			price6.setColorResource(R.attr.new_wenzi_zhong);
			price7.setColorResource(R.attr.new_wenzi_zhong);
			price8.setColorResource(R.attr.new_wenzi_zhong);
			price9.setColorResource(R.attr.new_wenzi_zhong);
			price10.setColorResource(R.attr.new_wenzi_zhong);
			price11.setColorResource(R.attr.new_wenzi_zhong);

			// An earlier value survives here: if the user typed 75, picked option 2 and then
			// clicked the custom row, mJiage returns to 75 and the label to ￥75.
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

		case R.id.btn_submit:
			// Fixed options never set 0, so this check only stops a custom selection whose field
			// is empty or holds a number that parses to 0.
			if (mJiage == 0) {
				MyToast.show(getActivity(), "请填写充值金额", 1000);
			} else {
				// Order creation runs asynchronously; onClick returns right after the dialog is
				// shown.
				createForm();
			}
			break;

		default:
			break;
		}
	}

	// 用来解析json
	public List<Bonus> parser(String content) throws JSONException {
		// Parses the wallet response. Each RankList element becomes one Bonus item holding the
		// MoneyFormat and DateFormat strings, and the MineRank object is written into cBonus as a
		// side effect, so a response whose RankList holds three entries returns a list of three
		// and also replaces cBonus.
		List<Bonus> ll = new ArrayList<Bonus>();
		Bonus b = new Bonus();
		JSONObject jsonObject = null;
		JSONArray jsonArray = null;
		JSONObject jobj = null;
		// The content string is parsed into a new JSONObject here and again for MineRank;
		// getJSONArray throws JSONException if RankList is missing, and GetRankRunnable's catch
		// block handles that.
		jsonArray = new JSONObject(content).getJSONArray("RankList");

		for (int i = 0; i < jsonArray.length(); i++) {
			b = new Bonus();
			jobj = jsonArray.getJSONObject(i);
			b.singlemoney = jobj.getString("MoneyFormat");
			b.singletime = jobj.getString("DateFormat");
			ll.add(b);
		}
		// Reached only after the whole RankList has parsed, so a failure inside the list leaves
		// the previous cBonus untouched.
		jsonObject = new JSONObject(content).getJSONObject("MineRank");
		cBonus = new Bonus();
		cBonus.picurl = jsonObject.getString("PicUrl");
		cBonus.nickname = jsonObject.getString("NickName");
		cBonus.singlemoney = jsonObject.getString("MoneyFormat");
		cBonus.maxsingle = jsonObject.getString("MaxMoneyFormat");
		cBonus.elsemoney = jsonObject.getString("UserMoneyFormat");
		// Read with getInt, unlike the formatted string fields around it, so a missing or
		// non-numeric IntUserMoney throws JSONException.
		cBonus.wanpiao=jsonObject.getInt("IntUserMoney");
		// optString returns empty text for a missing key, so WanbiRatio is the only MineRank field
		// whose absence does not fail the parse.
		cBonus.WanbiRatio = jsonObject.optString("WanbiRatio");
		return ll;
	}

	// 解析优惠券的json
	public List<Coupon> parser1(String content) throws JSONException {
		// Reads the Coupons array from the same response text into one Coupon per element with six
		// string fields. An empty array gives an empty list, and a missing Coupons key or any
		// missing field throws JSONException.
		List<Coupon> ll = new ArrayList<Coupon>();
		Coupon b = new Coupon();
		JSONArray jsonArray = null;
		JSONObject jobj = null;
		jsonArray = new JSONObject(content).getJSONArray("Coupons");
		for (int i = 0; i < jsonArray.length(); i++) {
			b = new Coupon();
			jobj = jsonArray.getJSONObject(i);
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

	/**
	 * 隐藏键盘
	 */
	public void hideSoftWindow() {
		// Takes the input method service from the host activity, so this must run while the
		// fragment is attached; in the shown code it is called only from onClick.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the custom field's window token, which hides the keyboard however it was opened on
		// this window.
		imm.hideSoftInputFromWindow(mEditNumber.getWindowToken(), 0);
	}

	/**
	 * Performs one full wallet load: build the URL, download, parse twice, swap the list fields
	 * and post the header update. Any exception from the download, either parser or getString goes
	 * to the catch block, which shows the failure state with a retry action.
	 */
	class GetRankRunnable implements Runnable {

		public GetRankRunnable() {
		}

		@Override
		public void run() {
			// getString and getActivity both need the fragment to be attached; when it is not, the
			// runnable ends without doing anything.
			if (isAdded()) {
				String url = getTextBookURL();
				try {
					HttpDownload downloader = new HttpDownload(url);
					String content = downloader.getContent();
					// Both parsers must succeed before either field is replaced, so a failure in
					// parser1 leaves list and listCoupons both at their earlier values.
					final List<Bonus> listCache = parser(content);
					final List<Coupon> listCache1 = parser1(content);
					list = listCache;
					listCoupons = listCache1;
					// Views are touched only inside this posted runnable because the download and
					// parsing happen on the worker thread.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showHideLoading(false);
							showContentView(true);
							// Loads the avatar from the MineRank PicUrl into the round head view
							// using the shared image loader and the head display options from
							// Utils.
							ExamApplication.imageLoader.displayImage(cBonus.picurl, mIvHead, Utils.optionshead);
							mTvNickName.setText(cBonus.nickname);
							// Reformats the balance string to two decimals, so "12.5" is shown as
							// "12.50" and "3" as "3.00".
							mTvElseMoney.setText(new DecimalFormat("0.00").format(Double.parseDouble(cBonus.elsemoney)));
							mTvWanPiao.setText(cBonus.wanpiao+"");
							TvWanbiRatio.setText(cBonus.WanbiRatio);
						}
					});

				} catch (Exception e) {
					// Checked again because the fragment can be detached during the download;
					// without an attached activity there is nothing to post to.
					if (isAdded()) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								MyToast.show(getActivity(), "加载失败", Toast.LENGTH_SHORT);
								showHideLoading(false);
								// The empty state carries a retry callback that shows loading
								// again and queues a fresh GetRankRunnable, which repeats the
								// whole load from the download onward.
								showHideEmpty(true, "", new OnFragmentClick() {
									@Override
									public void onClick() {
										showHideLoading(true);
										Utils.executeTask(new GetRankRunnable());
									}
								});
							}
						});
						e.printStackTrace();
					}
				}
			}
		}

		private String getTextBookURL() {
			// The userId is substituted into the url_bonus_mymoney string resource with
			// String.format, so that resource must hold a matching format placeholder.
			String url = String.format(getString(R.string.url_bonus_mymoney), ExamApplication.getAccountInfo().userId);
			return url;

		}
	}

	/**
	 * 点击提交，生成订单后进入支付方式选择界面
	 * */
	private void createForm() {
		// The dialog is shown before the background work starts, and each outcome of the request
		// dismisses it.
		mMyDialog.setTextTip("生成订单中");
		mMyDialog.show();

		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					// The POST body is a list of maps with "key" and "value" entries, handed to
					// HttpUtil.post; here it carries UserId and YuanBaoCount.
					List<HashMap<String, String>> listPost = new ArrayList<HashMap<String, String>>();
					HashMap<String, String> map1 = new HashMap<String, String>();
					HashMap<String, String> map2 = new HashMap<String, String>();
					map1.put("key", "UserId");
					map1.put("value", ExamApplication.getAccountInfo().userId + "");
					map2.put("key", "YuanBaoCount");
					// mJiage is read when the worker builds the body, so choosing option 4 sends
					// YuanBaoCount "40".
					map2.put("value", mJiage + "");
					listPost.add(map1);
					listPost.add(map2);
					String urlPath = getOrderInfoURL();
					// The raw response text is kept because on success it is passed unchanged to
					// the payment screen as the "post" extra.
					final String post = HttpUtil.post(urlPath, listPost);
					JSONObject jobj = new JSONObject(post);
					// MsgCode 1 is the only value treated as success; any other code, such as 0,
					// shows the server's Msg text and keeps the user on this screen.
					int code = jobj.getInt("MsgCode");
					if (code != 1) {
						// If Msg is missing, getString throws and the catch block shows the
						// generic failure message instead.
						final String msg = jobj.getString("Msg");
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mMyDialog.dismiss();
								MyToast.show(getActivity(), msg, Toast.LENGTH_SHORT);
							}
						});
					} else {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mMyDialog.dismiss();
								// Carries the chosen amount as Price and the full order response
								// as post to SecurePayChoice3Activity.
								Intent intent = new Intent(getActivity(), SecurePayChoice3Activity.class);
								intent.putExtra("Price", mJiage);
								intent.putExtra("post", post);
								// 273 is the request code attached to the payment screen;
								// onActResult reacts to resultCode alone and reads neither
								// requestCode nor data.
								startActivityForResult(intent, 273);
								// Plays the right-in slide together with the second animation
								// resource for the transition to the payment screen.
								getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
							}
						});
					}
				} catch (Exception e) {
					// getActivity may be null here if the fragment detached during the request,
					// so the activity is read once and the message is skipped when it is gone.
					final android.app.Activity activity = getActivity();
					// Unlike the success and error branches, this branch reads the activity once
					// and checks it, so no message is posted when the fragment is gone.
					if (activity != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								MyToast.show(activity, "订单生成失败", Toast.LENGTH_SHORT);
								mMyDialog.dismiss();
							}
						});
					}

					e.printStackTrace();
				}
			}

			private String getOrderInfoURL() {
				// The order endpoint takes no format arguments; the user id and amount travel in
				// the POST body instead.
				return getString(R.string.url_order_recharge);
			}
		});

	}

	/**
	 * Called by the host after the payment screen returns. It refreshes the balance and shows the
	 * success dialog only when the pay screen returns paid (RESULT_OK).
	 */
	public void onActResult(int requestCode, int resultCode, Intent data) {
		// 刷新玩币信息
		Utils.executeTask(new GetRankRunnable());
		// The wallet refresh above is queued before this check, so a payment screen that returns
		// without RESULT_OK still reloads the balance and the rank data.
		if (resultCode != android.app.Activity.RESULT_OK) {
			return;
		}
		// A new dialog is created for each successful payment and is not kept in a field.
		BuySuccessDialog buySuccessDialog = new BuySuccessDialog(getActivity(), R.style.dialog);
		buySuccessDialog.show();
	}

	/**
	 * Reuses the dialog_live_pay_success layout for a recharge message: the close icon is hidden,
	 * the action button is relabeled, and touches outside the dialog do not dismiss it, so the
	 * button is the visible way to close it.
	 */
	class BuySuccessDialog extends Dialog implements View.OnClickListener {
		TextView tv_buy_msg;

		public BuySuccessDialog(Context context, int theme) {
			super(context, theme);
			// requestWindowFeature has to come before setContentView, which the platform enforces;
			// moving it after the layout is set makes the call fail at runtime.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_live_pay_success);
			setCanceledOnTouchOutside(false);
			findViewById(R.id.im_close).setOnClickListener(this);
			// The close icon keeps its listener but is made INVISIBLE, and an invisible view
			// receives no touches, so its case in onClick is not reached while it stays hidden.
			findViewById(R.id.im_close).setVisibility(View.INVISIBLE);
			findViewById(R.id.btn_go_live).setOnClickListener(this);
			((TextView) findViewById(R.id.btn_go_live)).setText(" 返回 ");

			tv_buy_msg = (TextView) findViewById(R.id.tv_buy_msg);
			tv_buy_msg.setText("恭喜您充值成功");
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.im_close:
				dismiss();
				break;
			case R.id.btn_go_live:
				dismiss();
				break;
			default:
				break;
			}
		}
	}
}
