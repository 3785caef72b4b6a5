/*
 * Shows a fixed bottom sheet with a close icon and one button that opens the official-account
 * WeChat mini program. Unlike the other service sheets, its content does not change with the type.
 * The type only decides whether Umeng events are recorded (for 9) and becomes the from value of
 * the mini-program path. The constructor prepares the window and wires the views through initView,
 * the caller shows it, and a button tap runs MiniProgram before dismissing.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.util.LogUtil;
import com.solvito.wantiku.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class FuWuJieXiDialog extends Dialog implements View.OnClickListener {
    private Activity mContext;
    private View mMainView;
    private ImageView close;
    private TextView submit_btn;
    private int mType;

    /**
     * Inflates dialog_fuwu_jiexi as a full-width bottom sheet that closes on an outside touch;
     * show is left to the caller.
     */
    public FuWuJieXiDialog(Activity context, int type) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mType = type;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fuwu_jiexi);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);

        initView();
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);

        // Only type 9 records the impression event; any other type shows the same sheet silently.
        switch (mType) {
            case 9:
                MobclickAgent.onEvent(mContext, "attention_feedback_pop_pv");

                break;
        }

        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // Type 9 records its click event, and every type then goes on to the mini-program
                // launch.
                switch (mType) {
                    case 9:
                        MobclickAgent.onEvent(mContext, "attention_feedback_pop_click");

                        break;
                }

                MiniProgram();
                dismiss();

                break;

            case R.id.close:
                dismiss();

                break;
        }
    }

    /**
     * Builds the launch path from static ExamApplication values and sends a release-version launch
     * request through the WeChat SDK. The area fields depend on subjectParentId: 432 sets
     * UserAreaId to the province id, 715 sets InstitutionAreaId from getShiYeDWAreID, and
     * otherwise both stay zero. Example: type 9 for a tourist account under parent 432 produces
     * "…?IsShare=1&from=9&SubjectParentId=432&…&UserAreaId=<province id>&InstitutionAreaId=0".
     */
    public void MiniProgram() {
        // 跳转到小程序
        int UserAreaId = 0;
        String shiyedanwei = "0";
        if (ExamApplication.subjectParentId == 432) {
            UserAreaId = ExamApplication.getProvinceID();
            shiyedanwei = "0";
        } else if (ExamApplication.subjectParentId == 715) {
            UserAreaId = 0;
            shiyedanwei = ExamApplication.getShiYeDWAreID();
        }
        String APP_ID = VersionConfig.getShareIds()[2]; // 填应用AppId
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), APP_ID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "MINI_PROGRAM_ORIGINAL_ID"; // 填小程序原始id
        String path = "/pages/OfficialAccounts/OfficialAccounts?IsShare=1";

        path = path + "&from=" + mType;
        // Only a non-tourist account appends its token; a tourist's path has no token pair at all.
        if (!ExamApplication.getAccountInfo().isTourist) {
            path = path + "&token=" + ExamApplication.Token;
        }

        // 各种参数
        path = path + "&SubjectParentId=" + ExamApplication.subjectParentId;
        path = path + "&SubjectLevel=" + ExamApplication.getSubjectLevel();
        path = path + "&SubjectId=" + ExamApplication.getSubjectID();
        path = path + "&SubjectParentName=" + ExamApplication.subjectParentName;
        path = path + "&SubjectName=" + ExamApplication.getExamSubjectName();
        path = path + "&UserAreaId=" + UserAreaId;
        path = path + "&InstitutionAreaId=" + shiyedanwei;

        // The logged copy hides the token behind asterisks, while req.path still carries the real
        // value.
        LogUtil.print("FindNewFragment ", path.replace("&token=" + ExamApplication.Token, "&token=***"));
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
