/*
 * Reports the payment success statistic first, for every type, then acts by type. Types 3 and 4
 * end at once, 3 with RESULT_OK for the caller and 4 with the one.yuan.success broadcast. Every
 * other type hides the error panel and fills the order info.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

/**
 * The paid order (after an Alipay or wallet payment succeeded; WeChat payments end in
 * WXPayEntryActivity, which shows the same): "ordername" and, by "type", the bought duration
 * (2: "time" and "duration") or the expiry (1: "ExpireDesc"); type 3 only reports success to the
 * caller, type 4 to the one-yuan sale. The payment success is reported with Channel, NoticeId and
 * SourceType.
 */
public class SecurePayResultActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_securepay_result);
		setTitle("安全支付");
		Intent intent = getIntent();
		int type = intent.getIntExtra("type", -1);
		// Runs before the type checks, so types 3 and 4 are counted as well. Channel and NoticeId
		// default to -1 and SourceType to 100.
		Utils.executeTask(new StatisticRunnable(this, intent.getIntExtra("Channel", -1),
				intent.getIntExtra("NoticeId", -1), 6, intent.getIntExtra("SourceType", 100)));
		if (type == 3) {
			setResult(RESULT_OK);
			finish();
			return;
		} else if (type == 4) {
			sendBroadcast(new Intent("one.yuan.success"));
			finish();
			return;
		}
		findViewById(R.id.ll_error).setVisibility(View.GONE);
		findViewById(R.id.slv_info).setVisibility(View.VISIBLE);
		TextView time = (TextView) findViewById(R.id.tv_time);
		TextView orderName = (TextView) findViewById(R.id.tv_ordername);
		TextView duration = (TextView) findViewById(R.id.tv_duration);
		TextView limitTime = (TextView) findViewById(R.id.tv_limittime);
		orderName.setText(intent.getStringExtra("ordername"));
		if (type == 2) {
			// The time is HTML-escaped before going inside the font tag, so markup characters in
			// it show literally. A missing time shows as "null" through String.valueOf.
			time.setText(Html.fromHtml("购买时长  :    <font color='" + getResources().getString(R.color.new_color8)
					+ "'>" + TextUtils.htmlEncode(String.valueOf(intent.getStringExtra("time"))) + "</font>"));
			duration.setText(intent.getStringExtra("duration"));
			limitTime.setText("有效日期：");
		} else {
			// Every type other than 2, including -1 when no type was given, hides the time row and
			// shows the expiry.
			time.setVisibility(View.GONE);
			limitTime.setText("有效期至：");
			duration.setText(intent.getStringExtra("ExpireDesc"));
		}
		((Button) findViewById(R.id.btn_submit)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called after finish so that the closing screen slides out to the right.
				overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
			}
		});
	}
}
