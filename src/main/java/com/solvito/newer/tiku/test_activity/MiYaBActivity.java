/*
 * Loads the subject's product detail on a background task and hands the JSON to show() on the UI
 * thread, or null on any error. show() then reports that no product exists, reports it as bought,
 * or fills in the product name and reveals the buy button. The button opens SecurePayInfoActivity
 * with the product id and price. A RESULT_OK returned under request 273 finishes this screen with
 * RESULT_OK as well.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import org.json.JSONObject;

/**
 * Purchase of the MiYaB (名师密押) product of a subject ("subjectId"): the product of
 * url_miyaqiangfen_GetDetailBySubjectId, bought through the order screen (SecurePayInfoActivity,
 * ItemType 5); a subject that is bought or has no product says so.
 */
public class MiYaBActivity extends BaseActivity {
	private TextView mInfo;
	private View mBuy;
	private int mProductId;
	private double mPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_mi_ya_b);
		setTitle("名师密押");
		mInfo = (TextView) findViewById(R.id.mi_ya_b_info);
		mBuy = findViewById(R.id.mi_ya_b_buy);
		// The button stays hidden until show() finds an unbought product, so mProductId and mPrice
		// are always set before it can be tapped.
		mBuy.setVisibility(View.GONE);
		mBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MiYaBActivity.this, SecurePayInfoActivity.class);
				intent.putExtra("PaperId", mProductId);
				intent.putExtra("ItemType", 5);
				intent.putExtra("Price", mPrice);
				startActivityForResult(intent, 273);
			}
		});
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				try {
					// The subject id is formatted into the URL string resource. A missing extra
					// sends -1.
					String url = getString(R.string.url_miyaqiangfen_GetDetailBySubjectId,
							getIntent().getIntExtra("subjectId", -1) + "");
					final JSONObject jsonObj = new JSONObject(new HttpDownload(url).getContent());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							show(jsonObj);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							show(null);
						}
					});
				}
			}
		});
	}

	private void show(JSONObject jsonObj) {
		// The product counts as absent unless MsgCode is 1 and ProductId is positive.
		if (jsonObj == null || jsonObj.optInt("MsgCode") != 1 || jsonObj.optInt("ProductId") <= 0) {
			mInfo.setText("该科目暂无上线");
			return;
		}
		mProductId = jsonObj.optInt("ProductId");
		// A missing Price becomes 0.
		mPrice = jsonObj.optDouble("Price", 0);
		if (jsonObj.optBoolean("IsBuy")) {
			mInfo.setText("已购买");
		} else {
			mInfo.setText(jsonObj.optString("ProductName", "名师密押"));
			mBuy.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the buy request's success is passed on to this screen's caller.
		if (requestCode == 273 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
