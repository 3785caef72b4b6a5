/*
 * Shows a two-button prompt that tapping outside can't close. The left button only dismisses. The
 * right one sends WeChat a subscribe-message request and then dismisses. The request's app id,
 * scene and template id all come from VersionConfig, so this dialog holds no WeChat settings of
 * its own.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.wantiku.R;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ZiLiaoWxErrorDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView btn_left;
    private TextView btn_right;


    public ZiLiaoWxErrorDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ziliao_wxerror);
        // Outside taps are ignored so the user has to choose a button. The back key can still
        // cancel, because setCancelable is left at its default.
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setLayout(lp.width, lp.height);
        initView();
    }

    private void initView() {
        btn_left = findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        btn_right = findViewById(R.id.btn_right);
        btn_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                dismiss();
                break;
            case R.id.btn_right:
                // gotoWX runs before dismiss, and the dialog closes whether or not WeChat accepts
                // the request, since sendReq's result is not checked.
                gotoWX();
                dismiss();
                break;

        }
    }

    private void gotoWX() {
        String APP_ID = VersionConfig.getShareIds()[2];
        // The API is created with the application instance, not mContext, so the call does not
        // depend on the dialog's context.
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), APP_ID);
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.scene = VersionConfig.getScene();
        req.templateID = VersionConfig.getTemplateID();//模板ID

        api.sendReq(req);
    }

}
