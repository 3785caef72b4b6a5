/*
 * Edits the postal address kept in the app's AccountInfo. onCreate fills the fields from the
 * account. Tapping the area row runs pickArea, which loads the province and city JSON once, from
 * the ExamApplication cache or by download on a background task. It then chains two list dialogs,
 * pickProvince and pickCity, which set the chosen ids and names. save checks the fields, writes
 * them back to the account and caches it. It then either returns at once or, when an order number
 * was passed, posts the address to the server on a background task and finishes only when the
 * server accepts it.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 邮寄地址 of a bought course's materials: receiver, phone, province and city (url_province_city_list,
 * the cache ExamApplication keeps) and the address, kept in the account (ReceiveUserName,
 * ReceiveUserTel, ProviceId, CityId, AddressDetail). With an "OrderNo" the address is saved for that
 * order (url_save_mail_address); without, the live room's dialog shows it and saves it. RESULT_OK when
 * saved.
 */
public class MailAddressActivity extends BaseActivity {
	private EditText mName, mPhone, mDetail;
	private TextView mArea;
	private MyDialog mMyDialog;
	/**
	 * Holds the parsed province array. It stays null until the first successful load; after that,
	 * pickArea skips the download and the dialog.
	 */
	private JSONArray mProvinces;
	/**
	 * The current selection starts from the account and changes only when a city is picked.
	 * Choosing a province and then backing out changes nothing.
	 */
	private int mProvinceId, mCityId;
	private String mProvinceName, mCityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_mail_address);
		setTitle("填写邮寄地址");
		mName = (EditText) findViewById(R.id.mail_address_name);
		mPhone = (EditText) findViewById(R.id.mail_address_phone);
		mArea = (TextView) findViewById(R.id.mail_address_area);
		mDetail = (EditText) findViewById(R.id.mail_address_detail);
		AccountInfo account = ExamApplication.getAccountInfo();
		mName.setText(account.ReceiveUserName);
		mPhone.setText(account.ReceiveUserTel);
		mDetail.setText(account.AddressDetail);
		mProvinceId = account.ProviceId;
		mProvinceName = account.ProviceName;
		mCityId = account.CityId;
		mCityName = account.CityName;
		// The area text is filled only when the account already holds a city (an id above 0).
		// Otherwise the row keeps what the layout gives it.
		if (mCityId > 0) {
			mArea.setText(mProvinceName + " " + mCityName);
		}
		// One dialog instance serves both the area load and the save, with its tip text changed
		// before each show.
		mMyDialog = new MyDialog(this, R.style.dialog);
		mArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickArea();
			}
		});
		findViewById(R.id.mail_address_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void pickArea() {
		if (mProvinces != null) {
			pickProvince();
			return;
		}
		mMyDialog.setTextTip("正在获取地区");
		mMyDialog.show();
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				JSONArray provinces = null;
				try {
					String content = ExamApplication.getPhoneAreaContent();
					// An empty cache means the content must be downloaded. The same flag later
					// decides whether to store it, so content that came from the cache is never
					// written back.
					boolean downloaded = TextUtils.isEmpty(content);
					if (downloaded) {
						content = new HttpDownload(getString(R.string.url_province_city_list)).getContent();
					}
					JSONObject jsonObject = new JSONObject(content);
					// Only a MsgCode of 1 counts as success. Any other code, unparsable JSON or a
					// download exception leaves provinces null, and only content that parsed and
					// succeeded is cached.
					if (jsonObject.optInt("MsgCode") == 1) {
						provinces = jsonObject.getJSONArray("AreaModels");
						if (downloaded) {
							ExamApplication.setPhoneAreaContent(content);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final JSONArray result = provinces;
				// The dialog and mProvinces are touched on the UI thread. A null result shows a
				// failure toast and leaves mProvinces null, so the next tap tries again.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
						if (result == null) {
							MyToast.show(MailAddressActivity.this, "获取地区失败", Toast.LENGTH_SHORT);
							return;
						}
						mProvinces = result;
						pickProvince();
					}
				});
			}
		});
	}

	private void pickProvince() {
		// The dialog has one entry per province in JSON order, so the tapped index also indexes
		// mProvinces.
		String[] names = new String[mProvinces.length()];
		for (int i = 0; i < names.length; i++) {
			names[i] = mProvinces.optJSONObject(i).optString("Province");
		}
		new AlertDialog.Builder(this).setTitle("选择省份").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				pickCity(mProvinces.optJSONObject(which));
			}
		}).show();
	}

	private void pickCity(final JSONObject province) {
		final JSONArray cities = province.optJSONArray("CityList");
		// A province without a CityList gets an empty dialog. Nothing can be picked, and the
		// previous selection stays.
		String[] names = new String[cities == null ? 0 : cities.length()];
		for (int i = 0; i < names.length; i++) {
			names[i] = cities.optJSONObject(i).optString("City");
		}
		new AlertDialog.Builder(this).setTitle(province.optString("Province")).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Province and city are written together only here, so the ids and names always
				// come from one pick.
				mProvinceId = province.optInt("ProvinceID");
				mProvinceName = province.optString("Province");
				mCityId = cities.optJSONObject(which).optInt("CityID");
				mCityName = cities.optJSONObject(which).optString("City");
				mArea.setText(mProvinceName + " " + mCityName);
			}
		}).show();
	}

	private void save() {
		final String name = mName.getText().toString().trim();
		final String phone = mPhone.getText().toString().trim();
		final String detail = mDetail.getText().toString().trim();
		// All three texts must be non-empty after trimming, and a city must be chosen. A name made
		// only of spaces fails, for example.
		if (name.length() == 0 || phone.length() == 0 || detail.length() == 0 || mCityId <= 0) {
			MyToast.show(this, "请填写完整的邮寄地址", Toast.LENGTH_SHORT);
			return;
		}
		// The account is updated and cached before any server call, so the local copy keeps the
		// new address even if the order save then fails.
		AccountInfo account = ExamApplication.getAccountInfo();
		account.ReceiveUserName = name;
		account.ReceiveUserTel = phone;
		account.ProviceId = mProvinceId;
		account.ProviceName = mProvinceName;
		account.CityId = mCityId;
		account.CityName = mCityName;
		account.AddressDetail = detail;
		ExamApplication.setAccountInfoCach();
		final String orderNo = getIntent().getStringExtra("OrderNo");
		// Without an order number there is nothing to send, and the caller simply receives
		// RESULT_OK.
		if (orderNo == null) {
			setResult(RESULT_OK);
			finish();
			return;
		}
		mMyDialog.setTextTip("正在保存");
		mMyDialog.show();
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
				// Each field becomes one parameter map from SecurePayInfoActivity.param, with the
				// province and city ids sent as decimal strings.
				params.add(SecurePayInfoActivity.param("ReceiveUserTel", phone));
				params.add(SecurePayInfoActivity.param("ReceiveUserName", name));
				params.add(SecurePayInfoActivity.param("ProviceId", mProvinceId + ""));
				params.add(SecurePayInfoActivity.param("CityId", mCityId + ""));
				params.add(SecurePayInfoActivity.param("AddressDetail", detail));
				params.add(SecurePayInfoActivity.param("OrderNo", orderNo));
				String msg = "保存失败";
				boolean saved = false;
				try {
					JSONObject jsonObject = new JSONObject(HttpUtil.post(getString(R.string.url_save_mail_address), params));
					// An S field equal to 1 means saved. The reply's Msg, when present, replaces
					// the default failure text, which is shown only on failure.
					saved = jsonObject.optInt("S") == 1;
					msg = jsonObject.optString("Msg", msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean ok = saved;
				final String text = msg;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
						// Only a confirmed save returns RESULT_OK and closes the screen. A failure
						// keeps the screen open with its fields filled, so the user can send
						// again.
						if (ok) {
							MyToast.show(MailAddressActivity.this, "邮寄地址保存成功", Toast.LENGTH_SHORT);
							setResult(RESULT_OK);
							finish();
						} else {
							MyToast.show(MailAddressActivity.this, text, Toast.LENGTH_SHORT);
						}
					}
				});
			}
		});
	}
}
