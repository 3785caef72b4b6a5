/*
 * Consent screen for account deletion. Tapping the checkbox toggles isCheck and swaps the checkbox
 * image and the continue button's background. The underlined link opens the agreement in a web
 * view. Continue starts Cancel2Activity for a result only while isCheck is true, and this screen
 * finishes when a RESULT_OK comes back.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.wantiku.R;

public class CancelActivity extends BaseActivity implements View.OnClickListener {

    private ImageView check_box;
    private TextView btn;
    private TextView btn_xieyi;
    /**
     * The continue button only proceeds while this is true; each checkbox tap flips it.
     */
    private boolean isCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_cancel);
        setTitle("注销账号");
        getTitleView().setTextColor(Color.parseColor("#333333"));
        getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.76f);
        getTitleView().setMaxLines(1);
        initView();
    }

    private void initView() {
        check_box = (ImageView) findViewById(R.id.check_box);
        check_box.setOnClickListener(this);
        btn_xieyi = (TextView) findViewById(R.id.btn_xieyi);
        // Sets the underline flag so the agreement link draws underlined.
        btn_xieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        btn = (TextView) findViewById(R.id.btn);
        btn_xieyi.setOnClickListener(this);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_box:
                if (isCheck) {
                    isCheck = false;
                    btn.setBackgroundResource(R.drawable.activity_cancel_btn_bg_n);
                    check_box.setImageResource(R.drawable.cancel_choose_n);
                } else {
                    isCheck = true;
                    btn.setBackgroundResource(R.drawable.activity_cancel_btn_bg);
                    check_box.setImageResource(R.drawable.cancel_choose_s);
                }
                break;

            case R.id.btn_xieyi:
                Bundle bundle = new Bundle();
                bundle.putString("Type", "cancel_xieyi");
                bundle.putString("Url", "http://weixin.example/html/Unsubscribe.html");
                IntentUtil.startWebViewActivity(CancelActivity.this, bundle);
                break;
            case R.id.btn:
                if (isCheck) {
                    Intent intent = new Intent(this, Cancel2Activity.class);
                    // Request code 547 is not checked in onActivityResult, so any RESULT_OK result
                    // closes this screen.
                    startActivityForResult(intent, 547);
                } else {
                    ToastUtils.showToast(CancelActivity.this, "未勾选注销协议", 1000);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancel2Activity returns RESULT_OK only after the deletion succeeded, so the user does
        // not land back on the consent screen.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
