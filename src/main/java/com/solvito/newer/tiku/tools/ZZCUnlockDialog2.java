/*
 * Shows a full-screen dialog whose one button opens the WeChat app. The click first stores the
 * current time and a pending flag in ExamApplication's static fields. Because these are set before
 * the install check, they are set even when WeChat is unsupported and only a toast appears.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The weekly-test (周周测) counterpart of KaoBaUnlockDialog2: shown again when the unlock is not
 * yet through, it opens WeChat and marks the ZZC unlock as pending for ZZCActivity's onResume.
 * Shows itself.
 */
public class ZZCUnlockDialog2 extends Dialog implements View.OnClickListener {
    private Context mContext;

    public ZZCUnlockDialog2(Context context) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.zzc_view_unlock2_dialog);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.btn_add_weixin).setOnClickListener(this);
        show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_add_weixin) {
            openWeixin();
        }
    }

    private void openWeixin() {
        ExamApplication.mZZCUnlockTime = System.currentTimeMillis();
        ExamApplication.mZZCUnlockPay = true;
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        // A support level below this threshold, including when the app is not installed, shows a
        // toast and stops.
        if (api.getWXAppSupportAPI() < 0x22000001) {
            MyToast.show(mContext, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK lets the start work even when mContext is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starts WeChat's main screen by explicit package and class, as a home-screen launch
        // would.
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
        mContext.startActivity(intent);
    }
}
