/*
 * Shows a dialog whose submit button calls Listener.jihuo and then closes it, while the close icon
 * only closes it and an outside touch also cancels it. The constructor sets up the window and
 * wires both buttons in initView, so the dialog is ready to show right after construction.
 * MiniProgram separately builds a mini-program path from subject, account and area values held
 * statically in ExamApplication, and sends a launch request through the WeChat open SDK.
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
import com.solvito.wantiku.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class JiHuoBuoZhouDialog extends Dialog implements View.OnClickListener {
    private Listener mListener;
    private Context mContext;
    private ImageView close;
    private TextView submit_btn;


    public JiHuoBuoZhouDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_jihuo_buzhou);
        setCanceledOnTouchOutside(true);
        // Set after setContentView so the window spans the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        close = (ImageView) findViewById(R.id.close);

        submit_btn = (TextView) findViewById(R.id.submit_btn);

        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                // A null listener is allowed; the dialog still closes.
                if (mListener != null) {
                    mListener.jihuo();
                }

                dismiss();
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    public interface Listener {
        void jihuo();
    }


    /**
     * 跳转到小程序
     */
    public void MiniProgram() {
        // Both area ids default to 0 and "0". Only subjectParentId 432 fills UserAreaId from
        // getProvinceID, and only 715 fills the getShiYeDWAreID value; any other parent id sends
        // the defaults.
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
        // Index 2 of the share id array is taken as the app id, so that array needs at least three
        // entries.
        String APP_ID = aShareIds[2];// 填应用AppId
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), APP_ID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id

        String path = "/pages/OfficialAccounts/OfficialAccounts?IsShare=1";
        path = path + "&from=7";
        // The token parameter is added only for non-tourist accounts.
        if (!ExamApplication.getAccountInfo().isTourist) {
            path = path + "&token=" + ExamApplication.Token;
        }
        // Example for a non-tourist with parent id 432:
        // ...?IsShare=1&from=7&token=<token>&SubjectParentId=432&SubjectLevel=... ending in
        // &UserAreaId=<province id>&InstitutionAreaId=0.
        path = path + "&SubjectParentId=" + ExamApplication.subjectParentId;
        path = path + "&SubjectLevel=" + ExamApplication.getSubjectLevel();
        path = path + "&SubjectId=" + ExamApplication.getSubjectID();//科目ID
        path = path + "&SubjectParentName=" + ExamApplication.subjectParentName;
        path = path + "&SubjectName=" + ExamApplication.getExamSubjectName();//科目名称
        path = path + "&UserAreaId=" + UserAreaId;//省份id
        path = path + "&InstitutionAreaId=" + shiyedanwei;//事业单位id
        // Only the logged copy has its token value replaced by ***; req.path keeps the real token.
        LogUtil.print("FindNewFragment ", path.replaceAll("token=[^&]*", "token=***"));

        req.path = path;

        // 可选打开，开发版，体验版和正式版
        req.miniprogramType = 0;
        // The boolean result of sendReq is not checked, so the caller gets no signal of whether
        // the request went out.
        api.sendReq(req);
    }
}
