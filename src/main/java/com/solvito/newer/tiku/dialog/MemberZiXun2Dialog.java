/*
 * Shows a contact prompt whose title depends on mFlag, with a button that opens a WeChat mini
 * program page carrying the user's subject and area. The constructor builds the window and calls
 * initView to fill the texts. onClick runs MiniProgram, then dismisses. MiniProgram reads every
 * query value from static ExamApplication state at tap time, so it reflects the subject current
 * then, not at construction.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.util.LogUtil;
import com.solvito.wantiku.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MemberZiXun2Dialog extends Dialog implements
        android.view.View.OnClickListener {
    private TextView submit_btn;
    private Context mContext;
    private TextView title;
    private TextView nameTv;
    private TextView teacher;
    private String name;
    private String name2;
    private int mFlag;//1：课程领取 其他：开通成功

    /**
     * name fills the teacher line and name2 follows the fixed prefix on the name line; string
     * concatenation turns a null name2 into the text "null".
     */
    public MemberZiXun2Dialog(Context context, String name, String name2, int mFlag) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.name = name;
        this.name2 = name2;
        this.mFlag = mFlag;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_member_zixun2);
        this.setCanceledOnTouchOutside(true);
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        if (mFlag == 1) {
            title.setText("万能会员课程领取");
        } else {
            title.setText("恭喜万能会员开通成功");
        }

        nameTv = (TextView) findViewById(R.id.name_tv);
        nameTv.setText("请尽快加" + name2);
        teacher = (TextView) findViewById(R.id.teacher);
        // A null or empty name both clear the teacher line, so it never shows "null".
        if (TextUtils.isEmpty(name)) {
            teacher.setText("");
        } else {
            teacher.setText(name);
        }
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                MiniProgram();
                dismiss();
                break;
        }
    }

    /**
     * Sets the area pair from the subject parent: 432 sends the province id with institution area
     * "0", 715 sends area 0 with the institution area id, and any other sends 0 and "0". It then
     * builds the query in a fixed order and sends a launch request through the WeChat SDK.
     */
    public void MiniProgram() {
        int UserAreaId = 0;//目标所在省份
        String shiyedanwei = "0";
        if (ExamApplication.subjectParentId == 432) {
            UserAreaId = ExamApplication.getProvinceID();
            shiyedanwei = "0";
        } else if (ExamApplication.subjectParentId == 715) {//事业单位类
            UserAreaId = 0;
            shiyedanwei = ExamApplication.getShiYeDWAreID();
        }

        // The third entry of VersionConfig.getShareIds() is used as the WeChat app id for the SDK
        // handle.
        String APP_ID = VersionConfig.getShareIds()[2];
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), APP_ID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_USERNAME";

        String path = "/pages/OfficialAccounts/OfficialAccounts?IsShare=1";
        path = path + "&from=vast_vip";
        // Tourist accounts get no token parameter at all.
        if (!ExamApplication.getAccountInfo().isTourist) {//不是游客
            path = path + "&token=" + ExamApplication.Token;
        }

        path = path + "&SubjectParentId=" + ExamApplication.subjectParentId;
        path = path + "&SubjectLevel=" + ExamApplication.getSubjectLevel();
        path = path + "&SubjectId=" + ExamApplication.getSubjectID();
        path = path + "&SubjectParentName=" + ExamApplication.subjectParentName;
        path = path + "&SubjectName=" + ExamApplication.getExamSubjectName();
        path = path + "&UserAreaId=" + UserAreaId;
        path = path + "&InstitutionAreaId=" + shiyedanwei;
        // type=27 ends the query here and in MemberZiXun3Dialog, while MemberZiXunDialog sends 26.
        path = path + "&type=27";
        // The token is replaced by *** before logging, so the log line never carries it.
        LogUtil.print("FindNewFragment ", path.replace("&token=" + ExamApplication.Token, "&token=***"));

        req.path = path;
        // Targets the release build of the mini program; sendReq hands the request to the WeChat
        // app.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
