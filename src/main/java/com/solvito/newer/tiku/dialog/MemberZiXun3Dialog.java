/*
 * Shows a prompt to add a teacher on WeChat, with a button that opens a WeChat mini program page
 * carrying the user's subject and area. The constructor builds the window and calls initView.
 * onClick runs MiniProgram on the submit button, then dismisses. MiniProgram reads its query
 * values from static ExamApplication state when tapped.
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

public class MemberZiXun3Dialog extends Dialog implements
        android.view.View.OnClickListener {
    private TextView submit_btn;
    private Context mContext;
    private TextView nameTv;
    private TextView teacher;
    private String name;
    private String name2;

    /**
     * name fills the teacher line; the name line gets fixed text in initView regardless of the
     * arguments.
     */
    public MemberZiXun3Dialog(Context context, String name, String name2) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.name = name;
        this.name2 = name2;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_member_zixun3);
        this.setCanceledOnTouchOutside(true);
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        nameTv = (TextView) findViewById(R.id.name_tv);
        nameTv.setText("加老师微信");
        teacher = (TextView) findViewById(R.id.teacher);
        // A null or empty name both clear the teacher line rather than showing "null".
        if (TextUtils.isEmpty(name)) {
            teacher.setText("");
        } else {
            teacher.setText(name);
        }
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);

    }

    /**
     * Only the submit button has a listener; besides it, touching outside cancels the dialog
     * because the constructor allows it.
     */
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
     * Subject parent 432 sends the province id with institution area "0", 715 sends area 0 with
     * the institution area id, any other sends 0 and "0". The query is then built in a fixed order
     * and sent as a launch request through the WeChat SDK.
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

        // Uses the third entry of the share id array as the WeChat app id.
        String APP_ID = VersionConfig.getShareIds()[2];
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), APP_ID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_USERNAME";

        String path = "/pages/OfficialAccounts/OfficialAccounts?IsShare=1";
        path = path + "&from=vast_vip";
        // Tourists get no token parameter.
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
        // type=27 matches MemberZiXun2Dialog; MemberZiXunDialog sends 26.
        path = path + "&type=27";
        // Masks the token as *** before logging the path.
        LogUtil.print("FindNewFragment ", path.replace("&token=" + ExamApplication.Token, "&token=***"));

        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
