/*
 * Shows a full-screen dialog with the picture of the first notice in an AdNoticeList, and reports
 * an exposure statistic when it is built. The constructor sets up the window and calls initView,
 * which picks a statistic code from the first notice's ad type, loads the picture through the
 * application's image loader and wires the two image views. onClick either hands the notice's URL,
 * head-master id and course id to Utils.startActivityFromAd and dismisses, or just dismisses. Back
 * presses and outside touches are ignored, so within the dialog the user leaves only through the
 * close button or the picture.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.AdNoticeList;
import com.solvito.tiku.info.AdIntentType;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

public class HomeADInfoDialog extends Dialog implements View.OnClickListener {
    private ImageView image, close;
    /**
     * Read only through element 0 of getNotice(); when this is non-null, that list must hold at
     * least one notice or get(0) throws.
     */
    private AdNoticeList adNoticeList;
    private Activity mContext;
    /**
     * requestWindowFeature has to run before setContentView, as Android requires, and initView has
     * to follow setContentView so that findViewById finds the layout's views.
     */
    public HomeADInfoDialog(final Activity context, AdNoticeList adNoticeList) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.adNoticeList = adNoticeList;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Width and height are MATCH_PARENT, so the dialog window fills the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_home_ad_info);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        // report the ad exposure, keyed by ad type
        if (null != adNoticeList) {
            // Each branch submits a StatisticRunnable through Utils.executeTask with a code chosen
            // from the ad type, e.g. ad type 26 gives code 40. The other arguments are the same in
            // every branch, and an ad type not listed reports nothing.
            if (adNoticeList.getNotice().get(0).getAdType() == 8) {
                Utils.executeTask(new StatisticRunnable(mContext, 20, -1, 1, 6));
            } else if (adNoticeList.getNotice().get(0).getAdType() == 26)
            {
                Utils.executeTask(new StatisticRunnable(mContext, 40, -1,
                        1, 6));
            } else if (adNoticeList.getNotice().get(0).getAdType() == 30)
            {
                Utils.executeTask(new StatisticRunnable(mContext, 45, -1,
                        1, 6));
            } else if (adNoticeList.getNotice().get(0).getAdType() == 24)
            {
                Utils.executeTask(new StatisticRunnable(mContext, 50, -1,
                        1, 6));
            } else if (adNoticeList.getNotice().get(0).getAdType() == 7)
            {
                Utils.executeTask(new StatisticRunnable(mContext, 8, -1,
                        1, 6));
            } else if (adNoticeList.getNotice().get(0).getAdType() == 6)
            {
                Utils.executeTask(new StatisticRunnable(mContext, 10, -1,
                        1, 6));
            } else if (adNoticeList.getNotice().get(0).getAdType() == 51)
            {
                Utils.executeTask(new StatisticRunnable(mContext, 170, -1,
                        1, 6));
            } else if (adNoticeList.getNotice().get(0).getAdType() == 57)
            {
                Utils.executeTask(new StatisticRunnable(mContext, 175, -1,
                        1, 6));
            }
        }

        image = (ImageView) findViewById(R.id.image);
        // Skipped when adNoticeList is null, so the image then shows nothing and is not clickable.
        if (null != adNoticeList) {
            ExamApplication.imageLoader.displayImage(adNoticeList.getNotice().get(0).getPicUrl(), image, Utils.optionAd);
            image.setOnClickListener(this);
        }

        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image:
                // Only reachable when adNoticeList is non-null, because initView sets the
                // picture's listener only in that case.
                AdIntentType type = new AdIntentType();
                type.adUrl = adNoticeList.getNotice().get(0).getUrl();
                type.displayTitle = ExamApplication.getAccountInfo().displayTitle;
                type.subjectId = ExamApplication.getAccountInfo().subjectId;
                type.HeadMasterId = adNoticeList.getNotice().get(0).getHeadMasterId();
                // The course id is turned into a String by appending an empty string.
                type.CourseId = adNoticeList.getNotice().get(0).getCourseId() + "";
                // The ad type and the last argument, 10, are passed unchanged to
                // Utils.startActivityFromAd; the dialog is dismissed after the call returns.
                Utils.startActivityFromAd(mContext, adNoticeList.getNotice().get(0).getAdType(), type, 10);
                dismiss();
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    /**
     * Left empty so the back key does not dismiss; together with setCanceledOnTouchOutside(false),
     * the user must tap close or the picture.
     */
    @Override
    public void onBackPressed() {

    }
}
