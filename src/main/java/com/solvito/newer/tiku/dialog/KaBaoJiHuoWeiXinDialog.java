/*
 * Shows a message naming the privilege given by type and, on submit, launches a mini-program
 * through the WeChat open SDK before closing. The message is built once in initView from
 * VipUtils.getPrivilegeName(type). MiniProgram builds its path from subject, account and area
 * values kept statically in ExamApplication, with from=vast_vip and a fixed type=27.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.ViewGroup;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class KaBaoJiHuoWeiXinDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private ImageView close;
    private TextView submit_btn;
    private TextView info;

    private int type = 0;

    public KaBaoJiHuoWeiXinDialog(Context context, int type) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        this.type = type;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_kabao_jihuo_weixin);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        info = (TextView) findViewById(R.id.info);
        String str = "尊敬的" + VipUtils.getPrivilegeName(type) + "用户，请尽快添加班主任微信，帮您开通对应考试的课程";
        info.setText(str);
        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                // MiniProgram runs to the end before dismiss, so the request is built from the
                // ExamApplication state at the moment of the click.
                MiniProgram();
                dismiss();
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }


    /**
     * 跳转到小程序
     */
    public void MiniProgram() {
        // Area ids default to 0 and "0". Only subjectParentId 432 fills UserAreaId from
        // getProvinceID, and only 715 fills InstitutionAreaId from getShiYeDWAreID.
        int UserAreaId = 0;
        String shiyedanwei = "0";
        if (ExamApplication.subjectParentId == 432) {
            UserAreaId = ExamApplication.getProvinceID();//省份用户
            shiyedanwei = "0";
        } else if (ExamApplication.subjectParentId == 715) {
            UserAreaId = 0;//事业单位用户
            shiyedanwei = ExamApplication.getShiYeDWAreID();
        }

        String[] aShareIds = VersionConfig.getShareIds();
        // Index 2 of VersionConfig.getShareIds() is used as the app id, so that array needs at
        // least three entries.
        String APP_ID = aShareIds[2];// 填应用AppId
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), APP_ID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id

        String path = "/pages/OfficialAccounts/OfficialAccounts?IsShare=1";
        path = path + "&from=vast_vip";
        // The token parameter is added only for non-tourist accounts; tourists get a path without
        // it.
        if (!ExamApplication.getAccountInfo().isTourist) {
            path = path + "&token=" + ExamApplication.Token;
        }
        path = path + "&SubjectParentId=" + ExamApplication.subjectParentId;
        path = path + "&SubjectLevel=" + ExamApplication.getSubjectLevel();
        path = path + "&SubjectId=" + ExamApplication.getSubjectID();//科目ID
        path = path + "&SubjectParentName=" + ExamApplication.subjectParentName;
        path = path + "&SubjectName=" + ExamApplication.getExamSubjectName();//科目名称
        path = path + "&UserAreaId=" + UserAreaId;//省份id
        path = path + "&InstitutionAreaId=" + shiyedanwei;//事业单位id
        // Unlike the path built in JiHuoBuoZhouDialog, this one uses from=vast_vip and ends with
        // type=27.
        path = path + "&type=27";
        // Only the logged copy has its token replaced by ***; req.path keeps the real value.
        LogUtil.print("FindNewFragment ", path.replaceAll("token=[^&]*", "token=***"));

        req.path = path;

        // 可选打开，开发版，体验版和正式版
        req.miniprogramType = 0;
        api.sendReq(req);
    }
}
