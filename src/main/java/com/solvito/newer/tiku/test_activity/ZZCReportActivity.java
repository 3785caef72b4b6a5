/*
 * Shows the report for a submitted weekly test paper. onCreate reads the launch extras and runs
 * PapersReportRunnable on a worker task behind a loading dialog. The runnable parses the server
 * reply into mCapacityMap and mPapersReportInfo, then sends Success or Failed to
 * CaptacityReportHanlder. On the main thread, that handler fills the header and the answer cart.
 * Buttons open DisplayAnalysisActivity for wrong or all questions, and startAsynsisPapers opens it
 * for one question. The banner fetches head master info on another task, and mMasterHandler can
 * then show a dialog that leads to opening WeChat after a delay.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ZZCEventBusMsg;
import com.solvito.newer.tiku.tools.ZZCAddWeiXinDialog1;
import com.solvito.newer.tiku.tools.ZZCInfoDialog2;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.adapter.PaperAnswerCartAdapter2;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.CapabilityReportCompareInfo;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.info.PapersReportInfo;
import com.solvito.tiku.info.TreeElementReportExamInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.json.ZZCPapersReportParser;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CircleBarView2;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyExpanbleListView;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ZZCReportActivity extends FragmentActivity implements View.OnClickListener {


    /**
     * Read from the launch extras in onCreate; mExamType through mUserExamPaperId, plus
     * mIsExercise, are copied into the bundles that startDisplayAnalysis and startAsynsisPapers
     * send on.
     */
    private int mExamType;
    private String mExamSiteId = null;
    private String mPaperID;
    private String mSubjectID;
    private String mParseMark;
    private String mUserExamPaperId;
    private int mUserId;
    private String mDisplayTitle;
    private boolean mIsExercise;
    /**
     * Request code passed to startActivityForResult by both analysis launchers.
     */
    private int RESULT_ASALYSIS = 0x111;

    private List<TreeElementReportExamInfo> mReportExamTreeInfoListFirst;
    private List<CapabilityReportCompareInfo> mCapabilityCompareList;
    /**
     * Parser result; the keys "PapersReportInfo", "ParentList" and "PaperAnswerCartMap" are read.
     * It is written on the worker thread and read on the main thread only after the Success
     * message arrives.
     */
    private Map<String, Object> mCapacityMap;
    private PapersReportInfo mPapersReportInfo;
    /**
     * Set by HeadMasterRunnable before it sends message 1, so mMasterHandler reads a value from
     * the same request.
     */
    private HeadMasterInfo mHeadMasterInfo;

    private PaperAnswerCartAdapter2 mPaperAnswerCartAdapter;
    /**
     * Kept so refreshView can tell from the "Diffgree" key whether the report was opened from a
     * list or right after submitting.
     */
    private Bundle mBundle;

    private MyDialog mMyDialog;

    /**
     * These three come from the extras when "Diffgree" is present, otherwise from the
     * ExamApplication statics. initView uses them, so they must be set before it runs.
     */
    private String PeriodNumber = "";
    private String Banner = "";
    private String Diffgree;

    private MyExpanbleListView mMyExapanbleListView;

    //顶部的信息框
    private TextView dadui,
            total_num, lianxi_leixing, jiaojuan_time,
            complete, fight_rate, info, max_right_num, avg_right_num;
    //　曲线图控件
    private CircleBarView2 mCircleBarView;
    //下部展开解析的控件

    private TextView bottom_btn_left, bottom_btn_right;

    //问好以及广告按钮
    private ImageView wenhao_btn, ad_btn;
    /**
     * Shown by callback for the 1500 ms delay before openWeixin runs.
     */
    MyLoadingDialog mMyLoadingDialog;

    TextView header_title, nadu;

    ImageView back, bar;

    MyScrollView scroll_view;

    View title_bg;

    /**
     * Source of the header title; it is also forwarded as DisplayTitle to the analysis screens.
     */
    String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assumes the intent carries extras, because getExtras returns null without them and the
        // getInt below would then throw.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_zzc_report);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        mBundle = getIntent().getExtras();
        mExamType = mBundle.getInt("ExamType");
        mExamSiteId = mBundle.getString("ExamSiteId");
        mPaperID = mBundle.getString("PaperID");
        mSubjectID = mBundle.getString("SubjectID");
        mParseMark = mBundle.getString("ParseMark");
        mUserExamPaperId = mBundle.getString("UserExamPaperId");
        mUserId = ExamApplication.getAccountInfo().userId;
        mDisplayTitle = mBundle.getString("DisplayTitle");
        mIsExercise = mBundle.getBoolean("IsExercise");
        if (mBundle.containsKey("Diffgree")) {    //新列表报告的页面显示
            PeriodNumber = mBundle.getString("PeriodNumber");
            Diffgree = mBundle.getString("Diffgree");
            Banner = mBundle.getString("Banner");
        } else {                                 //刚刚完成提交进来的报告的页面显示
            PeriodNumber = ExamApplication.ZZC_PeriodNumber;
            Diffgree = ExamApplication.ZZC_Diffgree;
            Banner = ExamApplication.ZZC_Banner;
        }
        // initView must run before the show call because it creates mMyDialog, and it also reads
        // Diffgree, PeriodNumber and Banner.
        initView();
        mMyDialog.show();
        Utils.executeTask(new PapersReportRunnable(mUserExamPaperId));
    }

    private void initView() {
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        mMyDialog.setTextTip("正在获取报告");

        top_bg = (ImageView) findViewById(R.id.top_bg);
        title_bg = findViewById(R.id.title_bg);
        header_title = (TextView) findViewById(R.id.header_title);
        // The two-argument getString returns "周周测" when the key is missing or maps to null, so the
        // check below only catches an empty string or the literal text "null".
        name = getIntent().getExtras().getString("DisplayTitle", "周周测");
        if (!TextUtils.isEmpty(name) && !"null".equals(name)) {
            header_title.setText(name + "报告");
        } else {
            header_title.setText("周周测报告");
        }
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        scroll_view = (MyScrollView) findViewById(R.id.scroll_view);

        scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fade distance in pixels. For example, with top at 500 and scrollY at 125, scale
                // is 0.25, so top_bg shows at alpha 0.75 and title_bg at 0.25.
                int top = Utils.dip2px(ZZCReportActivity.this, 176.5f);
                //实现滑动头部枷锁
                if (scrollY <= 0) {   //设置标题的背景颜色
                    top_bg.setAlpha(1);
                    title_bg.setAlpha(0);
                } else if (scrollY > 0 && scrollY <= top) { //滑动距离小于banner图的高度时，设置背景和字体颜色颜色透明度渐变
                    float scale = (float) scrollY * 1.0f / (float) top;
                    top_bg.setAlpha(1 - scale);
                    title_bg.setAlpha(scale);
                } else {    //滑动到banner下面设置普通颜色
                    top_bg.setAlpha(0);
                    title_bg.setAlpha(1);
                }
            }
        });

        //试题的TreeListView
        mMyExapanbleListView = (MyExpanbleListView) findViewById(R.id.report_cart_list);

        //顶部的信息框
        dadui = (TextView) findViewById(R.id.dadui); //打对
        total_num = (TextView) findViewById(R.id.total_num);
        nadu = (TextView) findViewById(R.id.nadu);
        nadu.setText("难度" + Diffgree);

        bar = (ImageView) findViewById(R.id.bar);
        mCircleBarView = (CircleBarView2) findViewById(R.id.circle_view);
        lianxi_leixing = (TextView) findViewById(R.id.lianxi_leixing);
        jiaojuan_time = (TextView) findViewById(R.id.jiaojuan_time);
        ad_btn = (ImageView) findViewById(R.id.ad_btn);
        lianxi_leixing.setText(PeriodNumber);
        // With no banner, ad_btn gets no click listener, so the head master request can only start
        // when a banner image is shown.
        if (TextUtils.isEmpty(Banner)) {
            ad_btn.setVisibility(View.GONE);
        } else {
            ExamApplication.imageLoader.displayImage(Banner, ad_btn, Utils.optionZZC);
            ad_btn.setVisibility(View.VISIBLE);
            ad_btn.setOnClickListener(this);
        }


        //超过了多少人
        complete = (TextView) findViewById(R.id.complete);
        fight_rate = (TextView) findViewById(R.id.fight_rate);
        info = (TextView) findViewById(R.id.info);
        wenhao_btn = (ImageView) findViewById(R.id.wenhao_btn);
        wenhao_btn.setOnClickListener(this);

        //提升力图
        max_right_num = (TextView) findViewById(R.id.max_right_num);
        avg_right_num = (TextView) findViewById(R.id.avg_right_num);

        //底部解析框
        bottom_btn_left = (TextView) findViewById(R.id.bottom_btn_left);
        bottom_btn_right = (TextView) findViewById(R.id.bottom_btn_right);
        bottom_btn_left.setOnClickListener(this);
        bottom_btn_right.setOnClickListener(this);
    }

    /**
     * Runs only from the Success branch on the main thread, where mPapersReportInfo is known to be
     * non-null.
     */
    private void refreshView() {
        //顶部
        dadui.setText(mPapersReportInfo.getRightAnswerQuestion() + "");
        total_num.setText("/" + mPapersReportInfo.getTotalCount() + "题");

        String createDate = mPapersReportInfo.getCreateDate();
        // Every slash in the create date becomes a space.
        String replace = createDate.replace("/", " ");
        jiaojuan_time.setText(replace);

        complete.setText(mPapersReportInfo.UserTotalCount + "");

        // BeatCount is a fraction held in a string and is shown as a percentage, so "0.5" displays
        // as "50.0".
        fight_rate.setText(100 * Float.parseFloat(mPapersReportInfo.getBeatCount()) + "");

        max_right_num.setText(mPapersReportInfo.MaxRightQuestions + "");
        avg_right_num.setText(mPapersReportInfo.AvgRightQuestions + "");


        // Ratio of right answers to total. With both counts at zero, the result is NaN, so paint
        // stays 1000 and progressNum becomes 0.
        double v = (mPapersReportInfo.getRightAnswerQuestion() * 1.0) / mPapersReportInfo
                .getTotalCount();
        // The "as of" time in the info line is the current device time, not the report's create
        // date.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();
        String str = formatter.format(date);

        info.setText("共" + mPapersReportInfo.UserTotalCount + "人参加周测（截止至" + str + "）");
        // For example, 15 right out of 20 gives v = 0.75, so paint = 1000 + 750 = 1750 and
        // progressNum = floor(135) = 135. For 4 out of 20, v = 0.2, which is not above 0.25, so
        // paint stays 1000 and progressNum is 36.
        int paint = 1000;
        if (v > 0.25) {
            paint += Math.floor(v * 1000);
        }
        int progressNum = (int) Math.floor(v * 180);
        mCircleBarView.setProgressNum(progressNum, paint);

        // 刚提交进入报告时（无Diffgree），发送更新主界面信息的通知
        if (!mBundle.containsKey("Diffgree")) {
            // Count of users not beaten. For example, with 200 users and BeatCount "0.5", the cast
            // gives 100 and below is 200 - 100 = 100.
            int below = (mPapersReportInfo.UserTotalCount - (int) (Float.parseFloat(mPapersReportInfo.getBeatCount()) * mPapersReportInfo.UserTotalCount));
            ZZCEventBusMsg eventBusMsg = new ZZCEventBusMsg(2, 1, mPaperID, mPapersReportInfo.UserTotalCount, below);
            EventBus.getDefault().post(eventBusMsg);
        }
    }

    private void refreshAnswerCart() {
        // Unchecked casts; the parser must store these two keys with exactly these generic types.
        List<Map<String, TreeElementReportExamInfo>> parentList = (List<Map<String, TreeElementReportExamInfo>>) mCapacityMap.get("ParentList");
        Map<String, List<PaperAnswerCartInfo>> paperAnswerCartMap = (Map<String, List<PaperAnswerCartInfo>>) mCapacityMap.get("PaperAnswerCartMap");
        mPaperAnswerCartAdapter = new PaperAnswerCartAdapter2(false, parentList, paperAnswerCartMap, 0, this, false);
        mMyExapanbleListView.setAdapter(mPaperAnswerCartAdapter);

        // The count is taken right after setAdapter, while every group is collapsed and the flat
        // list has one row per group, so the loop expands every group.
        int count = mMyExapanbleListView.getCount();
        for (int i = 0; i < count; i++) {
            mMyExapanbleListView.expandGroup(i);
        }

        // Returning true consumes group clicks, so the expanded groups can never be collapsed.
        mMyExapanbleListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        //点击
        mMyExapanbleListView.setSelector(android.R.color.white);
        // Focus is moved to the top counter after the list has been filled.
        dadui.setFocusable(true);
        dadui.setFocusableInTouchMode(true);
        dadui.requestFocus();
    }

    /**
     * Runs off the main thread and sends exactly one message. It sends Failed on a null map, a
     * missing PapersReportInfo or any exception, and Success otherwise.
     */
    class PapersReportRunnable implements Runnable {
        String UserExamPaperId;

        public PapersReportRunnable(String userExamPaperId) {
            UserExamPaperId = userExamPaperId;
        }

        public void run() {
            String url = getPapersReportURL();
            try {
                HttpDownload download = new HttpDownload(url);
                ZZCPapersReportParser parser = new ZZCPapersReportParser();
                mCapacityMap = parser.parser(download.getContent());
                if (mCapacityMap == null) {
                    CaptacityReportHanlder.sendEmptyMessage(Failed);
                    return;
                }

                mPapersReportInfo = (PapersReportInfo) mCapacityMap.get("PapersReportInfo");
                if (mPapersReportInfo == null) {
                    CaptacityReportHanlder.sendEmptyMessage(Failed);
                    return;
                }
                CaptacityReportHanlder.sendEmptyMessage(Success);
            } catch (Exception e) {
                CaptacityReportHanlder.sendEmptyMessage(Failed);
                e.printStackTrace();
            }
        }

        private String getPapersReportURL() {
            // Fills the server URL template from the string resource with this attempt's id.
            String url = String.format(getString(R.string.Url_zhouzhouce_GetPaperReport), UserExamPaperId + "");
            return url;
        }
    }

    private final int Success = 0x111;
    private final int Failed = 0x222;

    @Override
    public void onClick(View v) {
        // The ad_btn case is only reachable when initView found a banner and attached this
        // listener.
        switch (v.getId()) {
            case R.id.ad_btn: //点击轮播图请求组长
                Utils.executeTask(new HeadMasterRunnable());
                break;

            case R.id.bottom_btn_left://只看错题
                startDisplayAnalysis(false, false);
                break;

            case R.id.bottom_btn_right://全部解析
                startDisplayAnalysis(true, false);
                break;

            case R.id.back:
                finish();
                break;

            case R.id.wenhao_btn:
                ZZCInfoDialog2 zzcInfoDialog2 = new ZZCInfoDialog2(ZZCReportActivity.this);
                break;
        }
    }

    /**
     * Created during construction on the main thread, so its messages are handled on the main
     * looper, where views may be touched.
     */
    Handler CaptacityReportHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success:
                    if (mMyDialog != null)
                        mMyDialog.dismiss();
                    refreshView();
                    refreshAnswerCart();
                    break;

                // On failure, the dialog closes and a toast appears; the report views keep their
                // layout defaults.
                case Failed:
                    if (mMyDialog != null)
                        mMyDialog.dismiss();
                    String title = getString(R.string.collect_failed);
                    MyToast.show(ZZCReportActivity.this, title, Toast.LENGTH_LONG);
                    break;
            }
        }
    };

    /**
     * Local mBundle shadows the field, so the extras that refreshView checks stay unchanged.
     * AnalysisAll carries the wrong-only or all choice from the bottom buttons.
     */
    private void startDisplayAnalysis(boolean isAll, boolean flag) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("ExamType", mExamType);
        mBundle.putString("ExamSiteId", mExamSiteId);
        mBundle.putString("PaperID", mPaperID);
        mBundle.putString("SubjectID", mSubjectID);
        mBundle.putString("ParseMark", mParseMark);
        mBundle.putString("UserExamPaperId", mUserExamPaperId);
        mBundle.putString("ParseMark", mParseMark);
        mBundle.putString("DisplayTitle", name);
        mBundle.putBoolean("AnalysisAll", isAll);
        mBundle.putBoolean("IsExercise", mIsExercise);
        mBundle.putBoolean("flag", flag);

        Intent intent = new Intent(this, DisplayAnalysisActivity.class);
        intent.putExtras(mBundle);
        startActivityForResult(intent, RESULT_ASALYSIS);
    }

    //单个解析
    public void startAsynsisPapers(PaperAnswerCartInfo item, boolean isAll) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("ExamType", mExamType);
        mBundle.putString("ExamSiteId", mExamSiteId);
        mBundle.putString("PaperID", mPaperID);
        mBundle.putString("SubjectID", mSubjectID);
        mBundle.putString("ParseMark", mParseMark);
        mBundle.putString("UserExamPaperId", mUserExamPaperId);
        mBundle.putString("ParseMark", mParseMark);
        mBundle.putString("QuestionID", item.qustionId);
        mBundle.putString("DisplayTitle", name);
        mBundle.putBoolean("IsExercise", mIsExercise);
        mBundle.putBoolean("flag", true);

        Intent intent = new Intent(this, DisplayAnalysisActivity.class);
        intent.putExtras(mBundle);
        startActivityForResult(intent, RESULT_ASALYSIS);
    }

    /**
     * Assigned in initView and faded against title_bg by the scroll listener.
     */
    ImageView top_bg;


    /**
     * What 1 follows a parsed head master reply, and what 2 follows an exception, which is
     * ignored.
     */
    Handler mMasterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The dialog is created only when the weChat field is non-empty and not the
                    // text "null"; its add action goes through callback with source 5.
                    if (!TextUtils.isEmpty(mHeadMasterInfo.weChat) && !"null".equals(mHeadMasterInfo.weChat))
                        new ZZCAddWeiXinDialog1(ZZCReportActivity.this, mHeadMasterInfo, name, new ZZCAddWeiXinDialog1.Listener1() {
                            @Override
                            public void onAddWeiXin() {
                                callback(5);
                            }
                        });

                    break;

                case 2:
                    break;
            }
        }
    };

    //获取班主任信息后发送到主线程处理
    class HeadMasterRunnable implements Runnable {
        @Override
        public void run() {

            // Builds the head master URL from a string resource template with the fixed argument
            // "40".
            String url = String.format(getString(R.string.url_HeadMaster_masterType), "40");
            String content;
            try {
                content = new HttpDownload(url).getContent();
                Log.v("HeadMaster", "content = " + content);
                mHeadMasterInfo = HeadMasterParser.parse(content);
                mMasterHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
                mMasterHandler.sendEmptyMessage(2);
            }
        }
    }


    /**
     * The plain Handler here is created on the main thread, so openWeixin runs there 1500 ms
     * later, and the loading dialog is dismissed after it returns.
     */
    private void callback(int source) {
        //显示进入微信的Dialog对话框
        mMyLoadingDialog = new MyLoadingDialog(this, R.style.dialog1, false);
        mMyLoadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                openWeixin(source);
                mMyLoadingDialog.dismiss();
            }
        }, 1500);
    }

    /**
     * Checks the installed WeChat's supported API level against a fixed constant. If the level is
     * below it, a toast is shown and nothing else happens. Otherwise it runs MasterIdCountRunnable
     * on a worker task and starts WeChat's launcher activity by explicit component.
     */
    private void openWeixin(int source) {

        //检测手机上是否安装了微信
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        boolean b = api.getWXAppSupportAPI() >= 0x22000001;
        if (!b) {
            MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
            return;
        }

        //开启微信
        Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // FLAG_ACTIVITY_NEW_TASK starts WeChat in its own task instead of stacking it on this
        // activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        startActivity(intent);
    }

}
