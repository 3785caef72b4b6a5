/*
 * Shows a full-screen, title-less dialog as soon as it is constructed, with one button that opens
 * WeChat. Tapping the button records a timestamp and a flag in static fields on ExamApplication.
 * It then checks the installed WeChat's supported API level through the WeChat SDK and either
 * shows a toast or launches WeChat's launcher activity.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class GWTUnlockDialog2 extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Listener listerner;
    private RelativeLayout btn_add_wenxin;
    /**
     * The constructor calls show() itself, so setListener can only run after the dialog is already
     * visible.
     */
    public GWTUnlockDialog2(Context context) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // setContentView must come before initView, because findViewById searches the content view
        // and a missing button would fail at setOnClickListener.
        setContentView(R.layout.gwt_view_unlock2_dialog);
        setCanceledOnTouchOutside(true);
        initView();
        this.show();
    }

    public void setListener(Listener listerner){
        this.listerner = listerner;
    }

    private void initView() {
        btn_add_wenxin = (RelativeLayout) findViewById(R.id.btn_add_weixin);
        btn_add_wenxin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_weixin:
                openWeixin();
                break;
            default:

                break;
        }
    }

    private void openWeixin() {
        // Both static fields are written before the WeChat check, so they are set even when WeChat
        // is not launched.
        ExamApplication.mgwtUnlockTime = System.currentTimeMillis();
        ExamApplication.mgwtUnlockPay = true;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        wxApi.registerApp(Keys.APP_ID);
        boolean isInstalledWX = true;
        int wxSdkVersion = wxApi.getWXAppSupportAPI();
        // minimum WeChat API level required
        if (wxSdkVersion >= 570425345) {
            isInstalledWX = true;
        } else {
            isInstalledWX = false;
        }
        if (!isInstalledWX) {
            MyToast.show(mContext, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        }
        // The explicit package and class pair targets WeChat's launcher screen directly, and
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context.
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        mContext.startActivity(intent);
    }

    public interface Listener{
        void refresh();
    }

}
