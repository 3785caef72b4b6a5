/*
 * Shows a bottom sheet inviting the user to follow an official account, with a title and three
 * icon-and-label tiles picked by an integer type, and launches a WeChat mini program when the
 * button is pressed. The constructor inflates the layout and calls initView, which fills in the
 * content for the type and records an Umeng impression event. onClick records a click event, calls
 * MiniProgram and dismisses. MiniProgram reads subject, area and login data from static
 * ExamApplication members, so these must be set before the button is tapped.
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

public class FuWuDialog2 extends Dialog implements View.OnClickListener {
    private Activity mContext;
    private View mMainView;
    private ImageView close;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private TextView title;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView submit_btn;
    private int mType;

    /**
     * The constructor does not call show; the caller must. type selects the content in initView
     * and is also sent as the from parameter of the mini-program path.
     */
    public FuWuDialog2(Activity context, int type) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mType = type;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fuwu_datong2);
        // Anchors the window to the bottom edge and uses the AnimBottom window animation for
        // entering and leaving.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        // MATCH_PARENT by WRAP_CONTENT makes the window full width and only as tall as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);

        initView();
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);

        title = (TextView) findViewById(R.id.title);

        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image3 = (ImageView) findViewById(R.id.image3);

        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);

        // Only types 2, 6 and 8 change the content; any other value keeps whatever the layout
        // defines. Type 8 records no impression event.
        switch (mType) {
            case 2:
                title.setText("关注官方公众号，接收热点快讯");

                image1.setImageResource(R.drawable.fuwu_baoming_icon);
                image2.setImageResource(R.drawable.fuwu_chafen_icon);
                image3.setImageResource(R.drawable.fuwu_jiaocai);

                text1.setText("报名提醒");
                text2.setText("查分提醒");
                text3.setText("教材变动");

                MobclickAgent.onEvent(mContext, "attention_pop_kuaixun_pv");

                break;

            case 6:
                title.setText("关注官方公众号，接收重要提醒");

                image1.setImageResource(R.drawable.fuwu_study_icon);
                image2.setImageResource(R.drawable.fuwu_zhoubao_icon);
                image3.setImageResource(R.drawable.fuwu_kuaixun_icon);

                text1.setText("计划提醒");
                text2.setText("学习周报");
                text3.setText("热点快讯");

                MobclickAgent.onEvent(mContext, "attention_pop_plan_pv");

                break;

            case 8:
                title.setText("关注官方公众号，领取专享资料包");

                image1.setImageResource(R.drawable.fuwu_zhuanxiang_icon);
                image2.setImageResource(R.drawable.fuwu_xuexi_zhoubao_icon);
                image3.setImageResource(R.drawable.fuwu_kuaixun_icon);

                text1.setText("专享资料包");
                text2.setText("学习周报");
                text3.setText("热点快讯");

                break;
        }

        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // Click events are recorded for types 2 and 6 only; every type, 8 included, still
                // opens the mini program.
                switch (mType) {
                    case 2:
                        MobclickAgent.onEvent(mContext, "attention_pop_kuaixun");

                        break;

                    case 6:
                        MobclickAgent.onEvent(mContext, "attention_pop_plan");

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
     * Builds a query path and asks the WeChat SDK to open the released mini program. For
     * subjectParentId 432, UserAreaId gets the province id and InstitutionAreaId stays "0". For
     * 715, UserAreaId stays 0 and InstitutionAreaId comes from getShiYeDWAreID. Any other parent
     * id sends 0 and "0". Example: type 2, a tourist account and parent 432 give
     * "/pages/OfficialAccounts/OfficialAccounts?IsShare=1&from=2&SubjectParentId=432&SubjectLevel=…"
     * with no token pair.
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
        // Index 2 is read, so getShareIds must return at least three entries.
        String APP_ID = VersionConfig.getShareIds()[2]; // 填应用AppId
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), APP_ID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "MINI_PROGRAM_ORIGINAL_ID"; // 填小程序原始id
        String path = "/pages/OfficialAccounts/OfficialAccounts?IsShare=1";

        path = path + "&from=" + mType;
        // Tourist accounts get no token parameter; for every other account the token is appended
        // as it is.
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

        // The log line swaps the token pair for asterisks. When no token was appended, the replace
        // finds nothing and the path is logged unchanged.
        LogUtil.print("FindNewFragment ", path.replace("&token=" + ExamApplication.Token, "&token=***"));
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
