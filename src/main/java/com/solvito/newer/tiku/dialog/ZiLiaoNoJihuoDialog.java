/*
 * Tells the user the materials aren't activated and shows an activation code with an underlined
 * copy link. The submit tap goes to the caller through Listener.jihuo before the dialog dismisses.
 * Copy puts the code on the system clipboard and shows a toast while the dialog stays open; close
 * only dismisses. MiniProgram builds the same WeChat mini program launch as the service dialog,
 * with from=7 and getContext() in place of the stored context.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.wantiku.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ZiLiaoNoJihuoDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ImageView close;
    private TextView submit_btn;
    private Listener mListener;
    private TextView code;
    private TextView copy;
    /**
     * The code passed to the constructor. It is set before initView, so the code field and the
     * copy action both see it.
     */
    private String ActiveCode;
    public ZiLiaoNoJihuoDialog(Context context, String ActiveCode, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mListener = listener;
        this.ActiveCode =ActiveCode;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ziliao_no_jihuo);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setLayout(lp.width, lp.height);
        initView();
    }



    private void initView() {
        close = findViewById(R.id.close);
        submit_btn = findViewById(R.id.submit_btn);

        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        code =findViewById(R.id.code);
        // TextUtils.isEmpty is true for both null and "", so either case leaves the code field
        // blank.
        if (TextUtils.isEmpty(ActiveCode)){
            code.setText("");
        }else{
            code.setText(ActiveCode);
        }
        copy =findViewById(R.id.copy);
        // setFlags replaces all paint flags with the underline flag alone, which is why
        // anti-aliasing is switched back on right after.
        copy.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG );      //下划线
        copy.getPaint().setAntiAlias(true);//抗锯齿
        copy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // The listener may be null, and the dialog still closes. When a listener is
                // present, jihuo runs before dismiss.
                if (mListener != null) {
                    mListener.jihuo();
                }
                dismiss();
                break;
            case R.id.close:
                dismiss();
                break;
            case R.id.copy:
                {
                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(ActiveCode);
                    ToastUtils.showToast(mContext, "复制成功", 1000);
                    break;
                }

        }
    }

    public void MiniProgram() {
        int UserAreaId = 0;
        String shiyedanwei = "0";
        // Same area rule as the service dialog. One parent subject sends the province, the other
        // sends its institution area, and all others send 0 for both.
        if (ExamApplication.subjectParentId == 432) {
            UserAreaId = ExamApplication.getProvinceID();
            shiyedanwei = "0";
        } else if (ExamApplication.subjectParentId == 715) {//事业单位
            UserAreaId = 0;
            shiyedanwei = ExamApplication.getShiYeDWAreID();
        }
        String APP_ID = VersionConfig.getShareIds()[2];
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), APP_ID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINIPROGRAM_ORIGINAL_ID"; // 填小程序原始id
        String path = "/pages/OfficialAccounts/OfficialAccounts?IsShare=1";
        path += "&from=7";
        // Tourist accounts get no token parameter.
        if (!ExamApplication.getAccountInfo().isTourist) {
            path += "&token=" + ExamApplication.Token;
        }
        path += "&SubjectParentId=" + ExamApplication.subjectParentId;
        path += "&SubjectLevel=" + ExamApplication.getSubjectLevel();
        path += "&SubjectId=" + ExamApplication.getSubjectID();
        path += "&SubjectParentName=" + ExamApplication.subjectParentName;
        path += "&SubjectName=" + ExamApplication.getExamSubjectName();
        path += "&UserAreaId=" + UserAreaId;
        path += "&InstitutionAreaId=" + shiyedanwei;
        // The token is masked only in the log output; the request carries it unchanged.
        LogUtil.print("FindNewFragment ", path.replaceAll("&token=[^&]*", "&token=***"));
        req.path = path;  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Callback for the submit button. The dialog does no activation work itself, so the caller
     * decides what jihuo does.
     */
    public interface Listener{
        void jihuo();
    }
}
