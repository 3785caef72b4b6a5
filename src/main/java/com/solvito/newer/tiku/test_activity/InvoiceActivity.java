/*
 * Edits the invoice settings attached to a purchase and returns whether an invoice is wanted
 * through the activity result extra "isHasInvoice". Stored values from shared preferences fill the
 * form first; a worker task then fetches the user's invoice from the server and redraws the form
 * through setUI2, and a second task fetches the price. The fields mInvoiceTitle, mInvoiceType,
 * mCompany, mCompany1 and mCompany_no are shared by the radio listeners, setUI2, save, back and
 * the worker tasks. Saving validates the form, writes it to preferences, posts it to the server,
 * and finishes with true only when the server answers MsgCode 1.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorEditText;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.kyleduo.switchbutton.ColorUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class InvoiceActivity extends BaseActivity {
	
	/**
	 * The invoice on/off switch; its listener keeps isHasInvoice, the form layout and the
	 * top-right save button in step.
	 */
	private SwitchButton mSB;
	private RadioGroup mRadioGroupTitle;		//发票抬头radiogroup
	private RadioButton mRadioButtionTitle1;
	private RadioButton mRadioButtionTitle2;
	
	private RadioGroup mRadioGroupType;			//发票类型
	private RadioButton mRadioButtionType1;
	private RadioButton mRadioButtionType2;

	private ColorButton mSaveButton;

	/**
	 * Starts from the caller's extra, then follows the switch; save() refuses to run and back()
	 * skips its dialogs while it is false.
	 */
	private boolean isHasInvoice = false;
	/**
	 * Progress dialog shown by save() and dismissed by SaveUserInvoiceRunnable on every path,
	 * success, failure or exception.
	 */
	private MyDialog mMyDialog;
	private ColorTextView mInvoicePrice;			//发票价格
	private ColorEditText mCompanyED;				//公司名称 --》 企业发票
	private ColorEditText mCompanyED1;				//姓名 --》 个人/事业单位 发票

	private ColorEditText mCompanyEDNO;						//纳税人识别号
	private LinearLayout invoiceLayout;						//发票信息布局

	private MySharedPreferences mMySharedPreferences;
	/**
	 * 发票抬头
	 * 0  ：个人
	 * 1  : 公司
	 */
	private int mInvoiceTitle = 0 ;
	/**
	 * 发票类型 
	 * 0: 第一种类型
	 * 1：第二种类型
	 */
	private int mInvoiceType = 0 ;
	
	//名称
	private String mCompany = "";				//公司名称
	private String mCompany1 = "";				//个人/事业单位 
	
	private String mCompany_no = "";					//纳税人识别号
	
	/**
	 * Written by IsNeedInvoiceRunnable on a worker thread and read in the UI runnable it posts;
	 * the label is not set from this default.
	 */
	private int InvoicePrice = 20;						//发票价格
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without the extra the field keeps false, so the switch starts off and the form is
		// hidden.
		if (getIntent().hasExtra("isHasInvoice")) {
			isHasInvoice = getIntent().getBooleanExtra("isHasInvoice", false);
		}
		
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		
		setContentLayout(R.layout.new_activity_invoice);
		setTitle("发票信息");
		
		// Order matters: initData loads the values that setUI2 (called from setUI) pushes into the
		// views that initView looks up.
		initData();
		initView();
		setUI();
		
		//获取用户发票信息
		Utils.executeTask(new UserInvoiceRunnable());
		//获取发票价格
		Utils.executeTask(new IsNeedInvoiceRunnable());
	}
	
	/**
	 * 初始化发票数据
	 */
	private void initData() {
		// The tax number is stored under the key "mCompany_no", and save() writes the same key, so
		// both must change together.
		mMySharedPreferences = MySharedPreferences.getMySharedPreferences(this);
		mInvoiceTitle = mMySharedPreferences.getIntValue("invoiceTitle", 0);
		mInvoiceType = mMySharedPreferences.getIntValue("invoiceType", 0);
		mCompany = mMySharedPreferences.getValue("invoiceCompany", "");
		mCompany1 = mMySharedPreferences.getValue("invoiceCompany1", "");
		mCompany_no = mMySharedPreferences.getValue("mCompany_no", "");

	}

	private void initView() {
		mSB = (SwitchButton) findViewById(R.id.switchbutton);
		invoiceLayout = (LinearLayout) findViewById(R.id.invoice_info);
		
		mRadioGroupTitle = (RadioGroup) findViewById(R.id.radio_group_title);
		mRadioButtionTitle1 = (RadioButton) findViewById(R.id.invoice_title1);
		mRadioButtionTitle2 = (RadioButton) findViewById(R.id.invoice_title2);
		// This listener touches mCompanyED, mCompanyED1 and mCompanyEDNO, which are assigned a few
		// lines below; that works because the first check() call happens later, in setUI2.
		// Personal (0) shows only the name box; company (1) shows company name and tax number.
		mRadioGroupTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.invoice_title1:			//个人/事业单位
					mInvoiceTitle = 0;
					mCompanyED.setVisibility(View.GONE);
					mCompanyED1.setVisibility(View.VISIBLE);
					
					mCompanyEDNO.setVisibility(View.GONE);
					
					break;
				
				case R.id.invoice_title2:
					mInvoiceTitle = 1;
					mCompanyED.setVisibility(View.VISIBLE);
					
					mCompanyEDNO.setVisibility(View.VISIBLE);
					mCompanyED1.setVisibility(View.GONE);
					break;

				default:
					break;
				}
			}
		});
		mCompanyED = (ColorEditText) findViewById(R.id.company);
		mCompanyED1 = (ColorEditText) findViewById(R.id.company1);
		
		mCompanyEDNO = (ColorEditText) findViewById(R.id.company_no);
		
		
		mRadioGroupType = (RadioGroup) findViewById(R.id.radio_group_type);
		mRadioButtionType1 = (RadioButton) findViewById(R.id.invoice_type1);
		mRadioButtionType2 = (RadioButton) findViewById(R.id.invoice_type2);
		// Any id other than the two buttons, including the -1 a cleared group reports, falls back
		// to type 0.
		mRadioGroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.invoice_type1:
					mInvoiceType = 0;
					break;
				
				case R.id.invoice_type2:
					mInvoiceType = 1;
					break;

				default:
					mInvoiceType = 0;
					break;
				}
			}
		});
		
		mInvoicePrice = (ColorTextView) findViewById(R.id.invoice_price);
	}
	
	private void setUI(){
		getbtn_right().setText("保存");
		// The save button is hidden whenever the switch is off, so save() normally runs only with
		// the invoice enabled.
		getbtn_right().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		
		// The form is filled before the switch is configured, so the radio listeners have already
		// set the visible boxes when the switch decides whether the whole layout shows.
		setUI2();
		
		//switch开关
		mSB.setAnimationDuration(300);
		mSB.setBackMeasureRatio(2.5f);
		mSB.setThumbRadius(Utils.dip2px(InvoiceActivity.this, 10));
		mSB.setThumbSize(Utils.dip2px(InvoiceActivity.this, 20), Utils.dip2px(InvoiceActivity.this, 20));
		mSB.setThumbColor(ColorUtils.generateThumbColorWithTintColor(Color.parseColor(ExamApplication.getInstance().getString(R.string.new_bg))));
		mSB.setBackColor(ColorUtils.generateBackColorWithTintColor(Color.parseColor("#999999")));

		//开关点击事件监听
		mSB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isHasInvoice = true;
					getbtn_right().setVisibility(View.VISIBLE);
					invoiceLayout.setVisibility(View.VISIBLE);
				} else {
					invoiceLayout.setVisibility(View.INVISIBLE);  //GONE表示不占空间，INVISIBLE表示占空间不显示
					getbtn_right().setVisibility(View.INVISIBLE);
					isHasInvoice = false;
				}
			}
		});

		// Visibility is also set here directly, so the first layout does not depend on the switch
		// listener firing for setChecked.
		if (isHasInvoice) {
			mSB.setChecked(true);
			invoiceLayout.setVisibility(View.VISIBLE);
			getbtn_right().setVisibility(View.VISIBLE);
		} else {
			mSB.setChecked(false);
			invoiceLayout.setVisibility(View.INVISIBLE);
			getbtn_right().setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 设置UI2
	 */
	private void setUI2(){
		// check() fires the title group's listener when the selection changes, which rewrites
		// mInvoiceTitle and the box visibility as well.
		switch (mInvoiceTitle){
			case 0:
				mRadioGroupTitle.check(R.id.invoice_title1);
				mCompanyED.setVisibility(View.GONE);
				mCompanyED1.setVisibility(View.VISIBLE);
				
				mCompanyEDNO.setVisibility(View.GONE);
				
				break;
			case 1:
				mRadioGroupTitle.check(R.id.invoice_title2);
				mCompanyED.setVisibility(View.VISIBLE);
				mCompanyED1.setVisibility(View.GONE);
				
				mCompanyEDNO.setVisibility(View.VISIBLE);
				
				break;
			// An unknown stored title checks the personal button and gives the company box the
			// hint "个人"; the listener then resets mInvoiceTitle to 0.
			default:
				mRadioGroupTitle.check(R.id.invoice_title1);
				mCompanyED.setHint("个人");
				break;
		}
		
		switch (mInvoiceType){
		case 0:
			mRadioGroupType.check(R.id.invoice_type1);
			break;
		case 1:
			mRadioGroupType.check(R.id.invoice_type2);
			break;
		default:
			mRadioGroupType.check(R.id.invoice_type1);
			break;
	}
		
	// Only non-empty values are written, so an empty stored or fetched value leaves whatever text
	// the box already holds.
	if (!TextUtils.isEmpty(mCompany1)) {
		mCompanyED1.setText(mCompany1);//设置 个人/事业单位UI
	}
	
	if (!TextUtils.isEmpty(mCompany)) {
		mCompanyED.setText(mCompany);
	}
	
	if (!TextUtils.isEmpty(mCompany_no)) {
		mCompanyEDNO.setText(mCompany_no);
	}
	
	}
	
	/**
	 * 保存发票信息
	 */
	private void save(){
		// Reached only through the back dialog or the save button, both of which need the switch
		// on; this guard covers any other call.
		if (!isHasInvoice) {
			MyToast.show(InvoiceActivity.this, "请填写完整信息后再保存", 1000);
			return;
		}
		
		// Only the boxes of the selected title are read; the other title's fields keep their
		// earlier values and are still stored below.
		switch (mInvoiceTitle){
			case 0:
				mCompany1 = mCompanyED1.getText().toString();//获取个人UI信息
				break;
			case 1:
				mCompany = mCompanyED.getText().toString();
				mCompany_no = mCompanyEDNO.getText().toString();
				break;
			default:
				mCompany1 = mCompanyED1.getText().toString();
				break;
		}
		
		//公司
		if (mInvoiceTitle == 1 && TextUtils.isEmpty(mCompany)) {
			MyToast.show(InvoiceActivity.this, "公司名称不能为空", 1000);
			return;
		}
		
		//公司
		if (mInvoiceTitle == 1 && TextUtils.isEmpty(mCompany_no)) {
			MyToast.show(InvoiceActivity.this, "纳税人识别号不能为空", 1000);
			return;
		}

		// Preferences are written before the request, so the local copy changes even if the server
		// save then fails.
		mMySharedPreferences.setIntValue("invoiceTitle", mInvoiceTitle);
		mMySharedPreferences.setIntValue("invoiceType", mInvoiceType);
		mMySharedPreferences.setValue("invoiceCompany", mCompany);
		mMySharedPreferences.setValue("invoiceCompany1", mCompany1);
		mMySharedPreferences.setValue("mCompany_no", mCompany_no);

		
		mMyDialog.setTextTip("正在保存信息");
		mMyDialog.show();
		
		
		//保存用户发票信息
		Utils.executeTask(new SaveUserInvoiceRunnable());
		
	}
	/**
	 * 物理返回键
	 */
	@Override
	public void onBackPressed() {
		back();
	}
	
	private void back() {
		// Reads the boxes the same way save() does, so the completeness check below sees what the
		// user typed.
		switch (mInvoiceTitle){
			case 0:
				mCompany1 = mCompanyED1.getText().toString();//获取个人UI信息
				break;
			case 1:
				mCompany = mCompanyED.getText().toString();
				mCompany_no = mCompanyEDNO.getText().toString();
				break;
			default:
				mCompany1 = mCompanyED1.getText().toString();
				break;
		}
		
		// A personal title always counts as complete; a company title needs both name and tax
		// number. Example: company with name filled and tax number empty goes to the "incomplete"
		// dialog.
		if (isHasInvoice) {                             //开启发票时
			if (mInvoiceTitle == 0		// 个人/事业单位
					|| (mInvoiceTitle == 1 && !TextUtils.isEmpty(mCompany) && 
							!TextUtils.isEmpty(mCompany_no))	// 公司   全部都不为空
					) {        				//认为是填写完整的
				DialogUtils dialogUtils = new DialogUtils(InvoiceActivity.this, 2, "请保存发票信息", new String[]{"保存","不开发票"}, true, new OnDialogListener(){
					@Override
					public void onLeftButton() {
						// Runs the same validation and upload as the save button; the screen
						// closes only after the server confirms.
						save();
					}
					@Override
					public void onRightButton() {
						ExitNoSave();
					}
				});
				dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
				dialogUtils.setNegativeTextColor(R.attr.new_wenzi_cheng);

			}else{
				// Only the right button is handled here, which leaves without an invoice; the left
				// button gets whatever OnDialogListener does by default.
				DialogUtils dialogUtils = new DialogUtils(InvoiceActivity.this, 2, "发票信息未填写完整", new String[]{"知道了","不开发票"}, true, new OnDialogListener(){
					@Override
					public void onRightButton() {
						ExitNoSave();
					}
				});
				dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
				dialogUtils.setNegativeTextColor(R.attr.new_wenzi_cheng);
			}
		}else{
			// With the invoice off, the screen closes at once and reports false, without the
			// keyboard hiding or transition of ExitNoSave.
			Intent intent = new Intent();
			intent.putExtra("isHasInvoice", false);
			setResult(RESULT_OK, intent);
			finish();
		}

	}
	
	@Override
	public void onBackTopPressed() {
		back();
	}
	
	/**
	 * 退出且不保存
	 */
	public void ExitNoSave(){
		// Reports false even when stored or typed invoice data exists; the preferences are left as
		// they were.
		MobclickAgent.onEvent(this, "BackEvent");
		Utils.hideSoftInputFromWindow(InvoiceActivity.this);
		Intent intent = new Intent();
		intent.putExtra("isHasInvoice", false);
		setResult(RESULT_OK, intent);
		finish();		
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}
	
	
	/**
	 * 获取用户发票信息
	 */
	class UserInvoiceRunnable implements Runnable{

		@Override
		public void run() {
			// Runs on a worker thread; only the posted runnable touches views.
			String url = getSecurePayInfoURL();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				JSONObject jobj = new JSONObject(content);
				
				int msgCode = jobj.getInt("MsgCode");
				// Any other MsgCode, or no UserInvoice object, leaves the values loaded from
				// preferences in place.
				if (msgCode == 1) {
					if (jobj.has("UserInvoice")) {
						JSONObject obj = jobj.getJSONObject("UserInvoice");
						if (obj != null) {
							mInvoiceTitle = obj.getInt("InvoiceTitleType");
							mInvoiceType = obj.getInt("InvoiceType");
							
							//个人
							if (mInvoiceTitle == 0) {
								mCompany1 = obj.getString("InvoiceTitle");
							}else{					//公司
								mCompany = obj.getString("InvoiceTitle");
							}
							
							// The tax number is taken whatever the title type, so a personal
							// record can overwrite the stored company tax number.
							mCompany_no = obj.getString("TaxNumber");
							
							//更新UI
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									InvoiceActivity.this.setUI2();
								}
							});
						}
					}
				}
			} catch (Exception e) {
				// Network, parse or missing-key errors are only printed; no message is shown and
				// the form keeps its current values.
				e.printStackTrace();
			}
		}
		private String getSecurePayInfoURL() {
			// String.format with no arguments returns the resource string unchanged unless it
			// holds format specifiers.
			String url = String.format(getString(R.string.url_get_user_invoice));
			return url;
		}
		
	}
	
	/**
	 * 保存用户发票信息
	 */
	class SaveUserInvoiceRunnable implements Runnable{
		@Override
		public void run() {
			String url = getSecurePayInfoURL();
			try {
				// Each map is one form field holding a "key" entry and a "value" entry, and the
				// list order is the order they are handed to HttpUtil.post.
				List<HashMap<String,String>> listPost = new ArrayList<HashMap<String,String>>();
				HashMap<String,String> map1 = new HashMap<String,String>();
				HashMap<String,String> map2 = new HashMap<String,String>();
				HashMap<String,String> map3 = new HashMap<String,String>();
				HashMap<String,String> map4 = new HashMap<String,String>();
				HashMap<String,String> map5 = new HashMap<String,String>();
				HashMap<String,String> map6 = new HashMap<String,String>();
				HashMap<String,String> map7 = new HashMap<String,String>();
				HashMap<String,String> map8 = new HashMap<String,String>();


				// Always 1, because this task only runs from save() after the invoice switch was
				// on.
				map1.put("key", "IsInvoice");
				map1.put("value", "1");    						//1:有发票
				
				map2.put("key", "InvoiceTitleType");   			//(0：个人  1：公司)
				map2.put("value", mInvoiceTitle+"");
				
				// For a title other than 0 or 1, map3 stays empty but is still added to the list.
				switch (mInvoiceTitle) {
				case 0:
					map3.put("key", "InvoiceTitle");   //个人/事业单位名称
					map3.put("value", mCompany1);
					break;
				case 1:
					map3.put("key", "InvoiceTitle");   //公司名称
					map3.put("value", mCompany);
					break;
				default:
					break;
				}

				map4.put("key", "InvoiceType");   				//发票类型
				map4.put("value", mInvoiceType+"");
				
				// The recipient name, phone and address are always sent as empty strings; this
				// screen has no inputs for them.
				map5.put("key", "InvoicePersonName");    		//收件人
				map5.put("value", "");
				
				map6.put("key", "InvoiceTel");   				//收件人电话
				map6.put("value", "");

				map7.put("key", "InvoiceAddress");   			//收件人详细地址
				map7.put("value", "");
				
				map8.put("key", "TaxNumber");   				//税号
				map8.put("value", mCompany_no);

				
				
				listPost.add(map1);
				listPost.add(map2);
				listPost.add(map3);
				listPost.add(map4);
				listPost.add(map5);
				listPost.add(map6);
				listPost.add(map7);
				listPost.add(map8);

				String result = HttpUtil.post(url, listPost);
				
				JSONObject jobj = new JSONObject(result);
				
				int msgCode = jobj.getInt("MsgCode");
				
				// On success the caller receives true and the screen closes.
				if (msgCode == 1) {
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MyToast.show(InvoiceActivity.this, "保存信息成功", 1000);
							mMyDialog.dismiss();
							Intent intent = new Intent();
							Bundle bun = new Bundle();
							intent.putExtra("isHasInvoice", true);
							setResult(RESULT_OK, intent);
							finish();
						}
					});
				}else{
					// The screen stays open on failure so the user can retry; the preferences
					// already hold the new values.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mMyDialog.dismiss();
							MyToast.show(InvoiceActivity.this, "保存信息失败", 1000);
						}
					});
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Exceptions from the request or from parsing the reply are handled like a failed
				// save.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
						MyToast.show(InvoiceActivity.this, "保存信息失败", 1000);
					}
				});
			}
		}
		private String getSecurePayInfoURL() {
			String url = String.format(getString(R.string.url_save_user_invoice));
			return url;
		
		}
		
	}

	/**
	 * 从后台获取发票价格
	 */
	class IsNeedInvoiceRunnable implements Runnable{

		@Override
		public void run() {
			String url = getSecurePayInfoURL();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				JSONObject jobj = new JSONObject(content);
				
				int msgCode = jobj.getInt("MsgCode");
				if (msgCode == 1) {
					// The price is an integer from the server; a missing key throws and is caught
					// below, leaving the label unchanged.
					InvoicePrice = jobj.getInt("InvoicePrice");           //发票金额
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Example: InvoicePrice 20 is shown as "￥20.00"; 5 is shown as
							// "￥5.00".
							DecimalFormat df = new DecimalFormat("0.00");//设置保留位数 为小数点后两位
							mInvoicePrice.setText("￥"+df.format(InvoicePrice));
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		private String getSecurePayInfoURL() {
			String url = getString(R.string.url_resource_invoice_switch);
			return url;
		}
		
	}
}
