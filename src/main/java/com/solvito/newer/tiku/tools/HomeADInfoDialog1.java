/*
 * Shows a full-screen dialog with one image given by URL, and on a tap of the image opens a WeChat
 * mini program page through the WeChat open SDK. initView logs an exposure event with
 * MobclickAgent and loads the image. Tapping the image logs a click event, stores a flag, launches
 * the mini program, calls the Listener and dismisses. Close stores the same flag and calls the
 * Listener without launching. The flag key is ExamApplication.subjectParentId followed by
 * "isXinRenImgClose", so it is kept separately per subjectParentId. Back presses and outside
 * touches do not close the dialog.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class HomeADInfoDialog1 extends Dialog implements View.OnClickListener {
    private ImageView image, close;
    private Activity mContext;
    private String mImgUrl;
    private int mNoticeId;
    /**
     * Optional: when it is null, both buttons still set the flag and dismiss.
     */
    private Listener mListener;

    public HomeADInfoDialog1(final Activity context, int NoticeId, String ImgUrl, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        mNoticeId = NoticeId;
        this.mImgUrl = ImgUrl;
        this.mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_home_ad_info1);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {

        MobclickAgent.onEvent(mContext, "xinren_zhuanxiang_tankuang_exposure");

        image = (ImageView) findViewById(R.id.image);
        ExamApplication.imageLoader.displayImage(mImgUrl, image, Utils.optionAd);
        image.setOnClickListener(this);

        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image:

                MobclickAgent.onEvent(mContext, "xinren_zhuanxiang_tankuang_click");
                // Both buttons write true under the same key, so either tap records it; for
                // subjectParentId 432 the key is "432isXinRenImgClose".
                MySharedPreferences.getMySharedPreferences(mContext).setbooleanValue(ExamApplication.subjectParentId + "isXinRenImgClose", true);

                // Runs before the listener and before dismiss; it reads mContext and mNoticeId,
                // which the constructor set.
                NoticeMiniProgram();
                if (mListener != null) {
                    mListener.onClick();
                }
                dismiss();
                break;
            case R.id.close:
                MySharedPreferences.getMySharedPreferences(mContext).setbooleanValue(ExamApplication.subjectParentId + "isXinRenImgClose", true);
                if (mListener != null) {
                    mListener.onClick();
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onBackPressed() {

    }

    public interface Listener {
        public void onClick();
    }

    /**
     * Builds a query-string path from the current subject and account state and sends it as a
     * WXLaunchMiniProgram request, using the app id at index 2 of VersionConfig.getShareIds().
     */
    public void NoticeMiniProgram() {
        int UserAreaId = 0;
        String shiyedanwei = "0";
        // The area values depend on subjectParentId: 432 sends the province id with
        // InstitutionAreaId "0", 715 sends UserAreaId 0 with getShiYeDWAreID(), and any other id
        // sends 0 and "0".
        if (ExamApplication.subjectParentId == 432) {
            UserAreaId = ExamApplication.getProvinceID();
            shiyedanwei = "0";
        } else if (ExamApplication.subjectParentId == 715) {
            UserAreaId = 0;
            shiyedanwei = ExamApplication.getShiYeDWAreID();
        }
        final String APP_ID = VersionConfig.getShareIds()[2];
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id

        String path = "/packageStudyPlan/pages/AppAddWxLanding/AppAddWxLanding?IsShare=1";

        path += "&source=printAddTeach";
        // Tourist accounts get no token parameter.
        if (!ExamApplication.getAccountInfo().isTourist) {
            path += ("&token=" + ExamApplication.Token);
        }

        // Each value is concatenated as it stands, with no encoding, after the fixed source
        // parameter.
        path += ("&SubjectParentId=" + ExamApplication.subjectParentId);
        path += ("&SubjectLevel=" + ExamApplication.getSubjectLevel());
        path += ("&SubjectId=" + ExamApplication.getSubjectID());
        path += ("&SubjectParentName=" + ExamApplication.subjectParentName);
        path += ("&SubjectName=" + ExamApplication.getExamSubjectName());
        path += ("&UserAreaId=" + UserAreaId);
        path += ("&InstitutionAreaId=" + shiyedanwei);
        path += ("&type=38");
        path += ("&noticeId=" + mNoticeId);

        // The logged copy replaces the token value, up to the next &, with ***; req.path keeps the
        // real token.
        LogUtil.print("FindNewFragment ", path.replaceAll("&token=[^&]*", "&token=***"));
        req.path = path;// 拉起哪个页面

        // Opens the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
