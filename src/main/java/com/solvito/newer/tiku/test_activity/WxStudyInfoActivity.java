/*
 * Hosts a two-step screen in one container. initWidget sets up the toolbar, shows the submit-info
 * fragment and records a statistics event. switchToSuccessPage then replaces that fragment with
 * the success fragment in the same container. Each fragment is created lazily the first time it is
 * needed and then reused, so repeated calls show the same instance.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xiaoneng.xpush.XPush;

import com.solvito.newer.tiku.group_book.base.BaseActivity;
import com.solvito.newer.tiku.test_fragment.SubmitWxStudyFragment;
import com.solvito.newer.tiku.test_fragment.SubmitWxSuccessFragment;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.wantiku.R;

public class WxStudyInfoActivity extends BaseActivity {
    SubmitWxStudyFragment mSubmitWxStudy;// 填信息
    SubmitWxSuccessFragment mSubmitSuccess;
    FrameLayout mContainer;

    /**
     * Starts this screen from the given activity with a slide-in-from-right transition.
     */
    public static void show(Activity context) {
        Intent intent = new Intent(context, WxStudyInfoActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.animation_right_in,
                R.anim.animation);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_wx_study_info;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        initToolbar();
        mContainer = findViewById(R.id.layout_container);
        addSubmitWxPage();
        // Runs each time the widgets are initialised, so every opening of the screen records one
        // event.
        WeChatStatisticsUtils.getInstence().execute(XPush.mContext,12,1);
    }

    protected void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView backImage = findViewById(R.id.image_back);
        TextView textTitle = findViewById(R.id.text_title);

        textTitle.setText("免费领资料");
        // The custom back image simply closes the screen.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void addSubmitWxPage() {
        if (mSubmitWxStudy == null) {
            mSubmitWxStudy = new SubmitWxStudyFragment();
        }
        // Skips the transaction once the fragment manager is destroyed, so commit is never called
        // on a torn-down activity.
        if (!getSupportFragmentManager().isDestroyed())
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_container, mSubmitWxStudy)
                    .commit();
    }


    /**
     * Public, unlike addSubmitWxPage, so code outside this class can move the screen to its
     * success step.
     */
    public void switchToSuccessPage() {
        if (mSubmitSuccess == null) {
            mSubmitSuccess = new SubmitWxSuccessFragment();
        }
        if (!getSupportFragmentManager().isDestroyed())
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_container, mSubmitSuccess)
                    .commit();
    }

}
