/*
 * Shows one weekly test's description and details from a ZZCListContentInfo passed in the intent,
 * and starts that test's paper from the submit button. A tap stores the period, difficulty and
 * banner in ExamApplication static fields, opens DisplayPapersActivity with the subject and paper
 * IDs, and closes this screen.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ZZCListContentInfo;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 周周测详情
 */

public class ZZCDetaileActivity extends BaseFragmentActivity {

    private TextView info1, info2;
    private TextView submit_btn, det_btn;
    private LinearLayout detail_layout, check_layout;
    private ImageView check_img;
    /**
     * Read from the "info" extra in onCreate; initView reads its fields, so the extra must be
     * present.
     */
    private ZZCListContentInfo mInfo;
    /**
     * Blocks repeat taps on submit until the next onResume.
     */
    private boolean isClick = false;
    public String name;
    private boolean has_show_zzc_detail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_zzc_detail);
        Intent intent = getIntent();
        mInfo = (ZZCListContentInfo) intent.getSerializableExtra("info");
        // Used as this screen's title and passed on unchanged to the paper screen.
        name = getIntent().getStringExtra("DisplayTitle");
        setTitle(name);
        MobclickAgent.onEvent(this, "zhouzhouce_details_exposure");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables submit whenever the screen comes back to the front.
        isClick = false;
    }

    private void initView() {
        info1 = (TextView) findViewById(R.id.info1);
        info2 = (TextView) findViewById(R.id.info2);
        // TextUtils.isEmpty covers both null and empty, so Html.fromHtml only receives non-empty
        // markup.
        if (TextUtils.isEmpty(mInfo.Descriptions)) {
            info1.setText("");
        } else {
            info1.setText(Html.fromHtml(mInfo.Descriptions));
        }
        if (TextUtils.isEmpty(mInfo.Details)) {
            info2.setText("");
        } else {
            info2.setText(Html.fromHtml(mInfo.Details));
        }
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick) {
                    return;
                }
                // Set before any other work, so a second tap during the launch returns at once.
                isClick = true;
                MobclickAgent.onEvent(ZZCDetaileActivity.this, "zhouzhouce_ceping_click");
                // These three values travel through static fields rather than the bundle, so they
                // must be set before DisplayPapersActivity starts.
                ExamApplication.ZZC_PeriodNumber = mInfo.PeriodNumber;
                ExamApplication.ZZC_Diffgree = mInfo.Diffgree;
                ExamApplication.ZZC_Banner = mInfo.Banner;
                Bundle bundle = new Bundle();
                bundle.putInt("SubjectID", mInfo.SubjectId);
                bundle.putInt("PaperId", mInfo.PaperId);
                bundle.putString("DisplayTitle", name);
                // The exam type 43 and the ParseMark "PaperResult" are the same for every test
                // started here.
                bundle.putInt("ExamType", 43);
                bundle.putString("ParseMark", "PaperResult");
                Intent intent = new Intent(ZZCDetaileActivity.this, DisplayPapersActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                // Finishing after the launch means that going back from the paper skips this
                // screen.
                finish();
            }
        });

        detail_layout = (LinearLayout) findViewById(R.id.detail_layout);
        det_btn = (TextView) findViewById(R.id.det_btn);
        check_layout = (LinearLayout) findViewById(R.id.check_layout);
        check_img = (ImageView) findViewById(R.id.check_img);
    }

    private void initWebView() {

    }

}
