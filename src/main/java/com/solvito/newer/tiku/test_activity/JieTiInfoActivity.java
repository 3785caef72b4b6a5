/*
 * Shows a static info page whose header title comes from the "DisplayTitle" intent extra, and
 * registers itself in ExamApplication.mActivityList while it is alive.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.wantiku.R;

public class JieTiInfoActivity extends FragmentActivity {
    private TextView header_title;
    private ImageView back;
    private RelativeLayout header_layout;
    /**
     * Defaults to the same title used when the extra is missing, empty, or the literal text
     * "null".
     */
    private String TitleName = "高频专练";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 沉浸式状态栏
        StatusBarUtil.setTransparent(this);
        // Unlike the list activities, this one passes true here for its status bar style.
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.new_activity_jieti_info_new);
        ExamApplication.mActivityList.add(this);
        if (getIntent().hasExtra("DisplayTitle")) {
            TitleName = getIntent().getStringExtra("DisplayTitle");
            if (TextUtils.isEmpty(TitleName) || "null".equals(TitleName)) {
                TitleName = "高频专练";
            }
        } else {
            TitleName = "高频专练";
        }
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        header_layout = (RelativeLayout) findViewById(R.id.header_layout);
        header_title = (TextView) findViewById(R.id.header_title);
        // The title shown is a fixed prefix followed by TitleName.
        header_title.setText("万题库" + TitleName);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the entry added to mActivityList in onCreate.
        ExamApplication.mActivityList.remove(this);
        super.onDestroy();
    }

}
