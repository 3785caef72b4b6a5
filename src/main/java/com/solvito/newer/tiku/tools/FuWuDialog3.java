/*
 * Shows a bottom sheet that confirms a finished action with a step number, a headline and a
 * subtitle, then offers three icon-and-label tiles and a button that opens the official-account
 * WeChat mini program. The integer type picks the content in initView and the Umeng event names in
 * initView and onClick, and it is also passed on as the from value of the mini-program path. The
 * constructor only prepares the window; the caller shows it. MiniProgram takes the rest of the
 * path from static ExamApplication state at the moment of the tap.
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

public class FuWuDialog3 extends Dialog implements View.OnClickListener {
    private Activity mContext;
    private View mMainView;
    private TextView num;
    private TextView title1;
    private TextView title2;
    private ImageView close;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView submit_btn;
    private int mType;

    /**
     * The constructor inflates dialog_fuwu_datong3, docks the window at the bottom at full width
     * and content height, and allows an outside touch to close it. It does not call show.
     */
    public FuWuDialog3(Activity context, int type) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mType = type;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fuwu_datong3);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);

        initView();
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);

        num = (TextView) findViewById(R.id.num);
        title1 = (TextView) findViewById(R.id.title1);
        title2 = (TextView) findViewById(R.id.title2);

        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image3 = (ImageView) findViewById(R.id.image3);

        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);

        // Types 1, 3 and 4 each set the step number to "02", a headline, a subtitle, three tiles
        // and one impression event. Any other value leaves the layout defaults and records
        // nothing.
        switch (mType) {
            case 1:
                num.setText("02");
                title1.setText("支付成功");
                title2.setText("关注官方公众号，享付费专属服务");

                image1.setImageResource(R.drawable.fuwu_xuexi_zhoubao_icon);
                image2.setImageResource(R.drawable.fuwu_daoqi_icon);
                image3.setImageResource(R.drawable.fuwu_kefu_icon);

                text1.setText("学习周报");
                text2.setText("到期提醒");
                text3.setText("专属客服");

                MobclickAgent.onEvent(mContext, "attention_order_kuaixun_pv");

                break;

            case 3:
                num.setText("02");
                title1.setText("报名成功");
                title2.setText("关注官方公众号，接收重要提醒");

                image1.setImageResource(R.drawable.fuwu_kaikao_icon);
                image2.setImageResource(R.drawable.fuwu_xuexi_zhoubao_icon);
                image3.setImageResource(R.drawable.fuwu_kuaixun_redian_icon);

                text1.setText("开考提醒");
                text2.setText("学习周报");
                text3.setText("热点快讯");

                MobclickAgent.onEvent(mContext, "attention_pop_mock_pv");

                break;

            case 4:
                num.setText("02");
                title1.setText("预约成功");
                title2.setText("关注官方公众号，接收重要提醒");

                image1.setImageResource(R.drawable.fuwu_live_icon);
                image2.setImageResource(R.drawable.fuwu_xuexi_zhoubao_icon);
                image3.setImageResource(R.drawable.fuwu_kuaixun_redian_icon);

                text1.setText("开播提醒");
                text2.setText("学习周报");
                text3.setText("热点快讯");

                MobclickAgent.onEvent(mContext, "attention_pop_live_pv");

                break;
        }

        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // Each of the three content types has its own click event. Other types still
                // launch the mini program, but without an event.
                switch (mType) {
                    case 1:
                        MobclickAgent.onEvent(mContext, "attention_order_kuaixun");

                        break;
                    case 3:
                        MobclickAgent.onEvent(mContext, "attention_pop_mock");

                        break;
                    case 4:
                        MobclickAgent.onEvent(mContext, "attention_pop_live");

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
     * Sends a launch request for the released mini program with a path built from the current
     * subject and area. Only parent ids 432 and 715 fill in an area: 432 uses the province id, 715
     * uses getShiYeDWAreID as the institution area, and the other field stays 0 or "0". Example:
     * type 4, a logged-in user and parent 715 give
     * "…?IsShare=1&from=4&token=<token>&SubjectParentId=715&…&UserAreaId=0&InstitutionAreaId=<getShiYeDWAreID
     * value>".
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
        // Takes the third element of getShareIds as the WeChat app id; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        String APP_ID = VersionConfig.getShareIds()[2]; // 填应用AppId
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), APP_ID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "MINI_PROGRAM_ORIGINAL_ID"; // 填小程序原始id
        String path = "/pages/OfficialAccounts/OfficialAccounts?IsShare=1";

        path = path + "&from=" + mType;
        // The token is added only for non-tourist accounts, so the mini program gets a login token
        // only when the user has signed in.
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

        // The token is masked in the log by replacing the exact "&token=" pair; a path without a
        // token is printed as built.
        LogUtil.print("FindNewFragment ", path.replace("&token=" + ExamApplication.Token, "&token=***"));
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
