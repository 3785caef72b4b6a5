/*
 * Shares check-in progress to a WeChat chat as a mini-program card. The constructor creates a
 * WeChat API object for the app id taken from VersionConfig. A tap on submit_btn turns a bundled
 * drawable into a thumbnail and passes it to inviteWxFriend. That method records an analytics
 * event and stamps ExamApplication.dakaTime1. It then builds the mini-program path from the
 * circle, the theme and ExamApplication's subject and account values, and sends the request. The
 * close icon and outside touches only dismiss the dialog.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class DaKaAllCardShareDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout submit_btn;
    private ImageView close;

    private IWXAPI mIWXApi;
    /**
     * These three values are used only to fill the ThemeTitle, CircleId and themeId parameters of
     * the shared path.
     */
    private String mThemeTitle;
    private int mCircleId;
    private int mThemeId;


    public DaKaAllCardShareDialog(Context context, int mCircleId, int mThemeId, String mThemeTitle) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        this.mCircleId = mCircleId;
        this.mThemeId = mThemeId;
        this.mThemeTitle = mThemeTitle;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_daka_all_daka_share);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // The third entry of the share id array serves as the WeChat app id; the last argument of
        // createWXAPI turns on signature checking.
        String APP_ID = VersionConfig.getShareIds()[2];
        mIWXApi = WXAPIFactory.createWXAPI(mContext, APP_ID, true);
        initView();

    }


    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        submit_btn = (RelativeLayout) findViewById(R.id.submit_btn);

        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Bitmap btm;
        switch (v.getId()) {
            case R.id.submit_btn:
                Drawable mDrawable = (mContext).getResources().getDrawable(R.drawable.daka_share_img_icon);
                // The cast assumes daka_share_img_icon resolves to a BitmapDrawable; any other
                // drawable type throws ClassCastException here.
                BitmapDrawable bd = (BitmapDrawable) mDrawable;
                btm = bd.getBitmap();

                btm = Utils.small1(btm, 0.4);

                // The dialog closes right after the request is handed to the SDK, whatever sendReq
                // returns.
                inviteWxFriend(btm);
                DaKaAllCardShareDialog.this.dismiss();
                break;
            case R.id.close:
                DaKaAllCardShareDialog.this.dismiss();
                break;
        }

    }


    private void inviteWxFriend(Bitmap mCoverBitmap) {
        // The event is recorded first, before the path and message are built.
        MobclickAgent.onEvent(mContext, "daka_app_share");

        // 打卡分享时刷新时间
        ExamApplication.dakaTime1 = System.currentTimeMillis();

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.sample-site.example"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        // For subjectParentId 432, the province id goes into UserAreaId and InstitutionAreaId
        // stays "0". For 715, UserAreaId is 0 and InstitutionAreaId comes from getShiYeDWAreID.
        // Any other parent id keeps 0 and "0".
        int UserAreaId = 0;
        String shiyedanwei = "0";
        if (ExamApplication.subjectParentId == 432) {
            UserAreaId = ExamApplication.getProvinceID();
            shiyedanwei = "0";
        } else if (ExamApplication.subjectParentId == 715) {
            UserAreaId = 0;
            shiyedanwei = ExamApplication.getShiYeDWAreID();
        }
        String path = "/packageClock/pages/clockThemeList/clockThemeList?IsShare=1";

        // Each value is appended as plain text; with circle 5 and theme 12 the path continues
        // "&CircleId=5&themeId=12&ThemeTitle=", followed by the title.
        path += "&CircleId=" + mCircleId;
        path += "&themeId=" + mThemeId;
        path += "&ThemeTitle=" + mThemeTitle;
        path += "&from=" + ExamApplication.getAccountInfo().userId;
        path += "&SubjectParentId=" + ExamApplication.subjectParentId;
        path += "&SubjectLevel=" + ExamApplication.getSubjectExamLevel();
        path += "&SubjectId=" + ExamApplication.getSubjectID();
        path += "&SubjectParentName=" + ExamApplication.subjectParentName;
        path += "&SubjectName=" + ExamApplication.getExamSubjectName();
        path += "&UserAreaId=" + UserAreaId;
        path += "&InstitutionAreaId=" + shiyedanwei;

        miniProgramObj.path = path;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);

        int day_n;
        // A count of zero or less is shown as 1, so the title never reports 0 days.
        if (ExamApplication.daka_Number > 0) {
            day_n = ExamApplication.daka_Number;
        } else {
            day_n = 1;
        }
        String title = ExamApplication.subjectParentName + "我已坚持打卡" + day_n + "天，随时随地学习刷题";
        msg.title = title;                    // 小程序消息title
        msg.thumbData = ShareUtils.bmpToByteArray(mCoverBitmap, false);  // 小程序消息封面图片

        SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
        wxReq.message = msg;
        // WXSceneSession sends the card to a single chat rather than to moments or favorites.
        wxReq.scene = SendMessageToWX.Req.WXSceneSession;
        mIWXApi.sendReq(wxReq);
    }


}
