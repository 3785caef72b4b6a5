/*
 * Shows a dialog after a failed unlock check; its one button tries to open the WeChat app's
 * launcher screen. Before checking anything, the button records the time and a pending flag in
 * ExamApplication statics. The install check uses the supported API level that the WeChat SDK
 * reports, and a level below the threshold gets a toast instead of a launch. The constructor shows
 * the dialog, and the dialog stays open after the launch.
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

/**
 * 解锁失败时引导打开微信的弹框
 */
public class KaoBaUnlockDialog2 extends Dialog implements View.OnClickListener{
    private RelativeLayout btn_add_wenxin;
    private Context mContext;

    private Listener listerner;

    public interface Listener {
        void refresh();
    }

    public KaoBaUnlockDialog2(Context context) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.zzc_view_unlock2_dialog);
        setCanceledOnTouchOutside(true);
        initView();
        show();
    }
    public void setListener(Listener listerner) {
        this.listerner = listerner;
    }


    private void initView() {
        btn_add_wenxin = (RelativeLayout) findViewById(R.id.btn_add_weixin);
        btn_add_wenxin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_weixin:
                openWeixin();
                break;
        }
    }

    private void openWeixin() {
        // These are written before the install check, so they are set even when nothing is
        // launched.
        ExamApplication.mKaoBaUnlockTime = System.currentTimeMillis();
        ExamApplication.mKaobaUnlockPay = true;
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        // The SDK reports a supported API level; any value below this threshold is treated as not
        // installed.
        boolean isInstalled = api.getWXAppSupportAPI() >= 0x22000001;
        if (!isInstalled) {
            MyToast.show(mContext, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        } else {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK is needed because mContext is a plain Context that may not be an Activity;
            // the flag also opens the app in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            mContext.startActivity(intent);
        }
    }


}
