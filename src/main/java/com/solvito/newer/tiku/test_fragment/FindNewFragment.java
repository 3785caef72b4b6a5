/*
 * Builds an exam-app discovery page whose buttons open other activities, and keeps its panels in
 * sync with several JSON endpoints. onCreateView inflates the layout, finds the buttons by id and
 * then lets ButterKnife bind the @InjectView fields and @OnClick methods. onActivityCreated, which
 * runs after that, fills the daka, study-plan and exam-countdown areas from data held by
 * HomeActivity. Each onResume starts background runnables through Utils.executeTask. Those
 * runnables write shared fields such as mStudyInfo and mHeadMasterInfo, then post message codes to
 * Handlers on the UI thread, which show or hide views. A countdown tap leads to
 * HeadMasterRunnable, then mSuperHandler's dialog, then callback and openWeixin.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.KaoShiTimeInfo;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.scoreinquire.ScoreInquireActivity;
import com.solvito.newer.tiku.test_activity.AlarmListActivity;
import com.solvito.newer.tiku.test_activity.AppRecommmedActivity;
import com.solvito.newer.tiku.test_activity.CouponAcitvity;
import com.solvito.newer.tiku.test_activity.DaKaActivity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.JSVipActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.MicrocommunityActivity;
import com.solvito.newer.tiku.test_activity.StudyPlanActivity;
import com.solvito.newer.tiku.test_activity.TestGodActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivityTest;
import com.solvito.newer.tiku.test_activity.ZiLiaoActivity;
import com.solvito.newer.tiku.tools.KaoShiTingXingDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.wanneng.WanNengSearchActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.StudyInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.live.vod.LiveVodMainActivity;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindNewFragment extends BaseFragment implements View.OnClickListener {
    private View mainView;
    private Button btn_search;
    private Button btn_recommend;
    private Button btn_community;
    private Button btn_app_extension;
    private Button btn_alarm;
    private Button btn_examtime;
    private Button btn_lucky;
    private Button btn_kaoshen;
    private Button btn_vip;
    private LinearLayout js_layout;
    private ImageView js_btn;
    private ImageView js_btn_close;

    /**
     * Host activity, assigned in onActivityCreated and stored as HomeActivity; it is null before
     * then, so code run earlier must not use it.
     */
    private Activity mainActity;
    private RelativeLayout layout_result_inquiry;
    private LayoutInflater inflater;
    /**
     * Starts true so the first onResume runs the red-point check; statusHandler rewrites it after
     * each StatusConfigRunnable reply.
     */
    private boolean IsResultVisible=true;
    /**
     * User_* and status_* reuse the values 1 and 2, but they go to different Handlers, so they
     * never collide.
     */
    private static final int User_SUCCESS = 1;
    private static final int User_FAILED = 2;
    private static final int status_SUCCESS = 1;
    private static final int status_FAILED = 2;
    private int PlanId;
    private double RightRate;
    private int StudyDays;
    private int TotalDays;

    private TextView red_point;
    /**
     * Formats the current day as a string for the once-per-day hide of the JS VIP button; it is
     * only used on the UI thread in onCreateView.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");


    /**
     * Receives StatusConfigRunnable's outcome and shows or hides the score-inquiry entry,
     * remembering the choice in IsResultVisible for the next onResume.
     */
    Handler statusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case status_SUCCESS:
                    IsResultVisible=true;
                    layout_result_inquiry.setVisibility(View.VISIBLE);
                    break;
                case status_FAILED:
                    IsResultVisible=false;
                    layout_result_inquiry.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Runs after onCreateView, so the ButterKnife-bound views used by refreshDakaView and
     * setCountDownLayout already exist.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActity = (HomeActivity) getActivity();
        // mMyDialog must exist before the countdown click listener runs, because that listener
        // shows it as the loading tip.
        mMyDialog = new MyDialog(getActivity(), R.style.dialog);
        initLuckyShow();
        refreshDakaView(mainActity);
        // A non-null info whose ExamDateId is 0 is handled like no info: the countdown shows "0"
        // and is not clickable. In the false branch info is never dereferenced, so null is
        // accepted there.
        KaoShiTimeInfo info = ((HomeActivity) mainActity).getKaoshiTimeInfo();
        if (info != null && info.ExamDateId != 0) {
            setCountDownLayout(info, true);
        } else {
            setCountDownLayout(info, false);
        }
        MobclickAgent.onEvent(getActivity(), "faxian_exposure");
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();

    }

    /**
     * Public so the host can redraw after its dakaInfo changes; the isAdded check skips work when
     * the fragment is detached. With no dakaInfo, only the large study-plan block is shown.
     * Otherwise the daka block replaces it and fills its two numbers and units.
     */
    public void refreshDakaView(Activity mainActity) {
        if (mainActity instanceof HomeActivity && isAdded()) {
            HomeActivity homeActivity = (HomeActivity) mainActity;

            if (homeActivity.dakaInfo != null) {
                mStudyPlanBigLayout.setVisibility(View.GONE);
                mDakaStudyLayout.setVisibility(View.VISIBLE);
                if (homeActivity.dakaInfo.IsJoin) {//IsJoin true，显示连续、累计天数；false，显示累计打卡人数、今日打卡人数
                    // The view named "total" receives ContinuesDays and the "today" view receives
                    // TotalDays here; in the else branch they get TotalJoin and TodayJoin.
                    mTotalDakaNum.setText(homeActivity.dakaInfo.ContinuesDays + "");
                    mTodayDakaNum.setText(homeActivity.dakaInfo.TotalDays + "");
                    daka_text1.setText("连续打卡");
                    daka_text2.setText("已打卡");
                    lingjiang.setVisibility(View.VISIBLE);
                    daka_jiaru.setVisibility(View.GONE);
                    daka_danwei1.setText("天");
                    daka_danwei2.setText("天");
                } else {
                    mTotalDakaNum.setText(homeActivity.dakaInfo.TotalJoin + "");
                    mTodayDakaNum.setText(homeActivity.dakaInfo.TodayJoin + "");
                    daka_text1.setText("参与人数");
                    daka_text2.setText("今日加入");
                    lingjiang.setVisibility(View.GONE);
                    daka_jiaru.setVisibility(View.VISIBLE);
                    daka_danwei1.setText("人");
                    daka_danwei2.setText("人");
                }
            } else {
                mStudyPlanBigLayout.setVisibility(View.VISIBLE);
                mDakaStudyLayout.setVisibility(View.GONE);
                
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root LayoutParams from XML are not applied
        // against a parent.
        mainView = inflater.inflate(R.layout.new_fragment_find, null);
        this.inflater = inflater;

        btn_search = (Button) mainView.findViewById(R.id.btn_search);
        btn_recommend = (Button) mainView.findViewById(R.id.btn_recommend);
        btn_community = (Button) mainView.findViewById(R.id.btn_community);
        btn_kaoshen = (Button) mainView.findViewById(R.id.btn_kaoshen);
        btn_vip = (Button) mainView.findViewById(R.id.btn_vip);
        layout_result_inquiry = (RelativeLayout) mainView.findViewById(R.id.layout_result_inquiry);
        red_point = (TextView) mainView.findViewById(R.id.red_point);
        js_layout = (LinearLayout) mainView.findViewById(R.id.js_layout);
        js_btn = (ImageView) mainView.findViewById(R.id.js_btn);
        js_btn_close = (ImageView) mainView.findViewById(R.id.js_btn_close);
        // The floating JS VIP button appears only when the subject has a VIP config; otherwise it
        // is hidden at once.
        if(VipUtils.HasSubjectConfig()){
            // The stored value is the date the user last closed the button, under a key prefixed
            // with the subject parent id, so each subject keeps its own record.
            final String isShownJsbtn = MySharedPreferences.getMySharedPreferences(getActivity()).getValue(ExamApplication.subjectParentId + "isClose_js_btn", "");
            final String today =   sdf.format(new Date());
            // Equality with today's formatted date keeps the button hidden for the rest of the day
            // it was closed. On any later day the strings differ and it comes back with its
            // animation.
            if(isShownJsbtn.equals(today)){
               js_layout.setVisibility(View.GONE);;
            }else{
                js_layout.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.animtion_js_vip_btn);
                js_layout.setAnimation(animation);
                js_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent jsIntent = new Intent(getActivity(),JSVipActivity.class);
                        startActivity(jsIntent);
                    }
                });
                js_btn_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        js_layout.clearAnimation();
                        js_layout.setVisibility(View.GONE);
                        // Saves "today", the string captured when the view was created, not the
                        // time of the tap.
                        MySharedPreferences.getMySharedPreferences(getActivity()).setValue(ExamApplication.subjectParentId + "isClose_js_btn",
                                today);
                    }
                });
            }
        }else{
            js_layout .setVisibility(View.GONE);
        }
        btn_alarm = (Button) mainView.findViewById(R.id.btn_alarm);
        btn_examtime = (Button) mainView.findViewById(R.id.btn_examtime);
        btn_lucky = (Button) mainView.findViewById(R.id.btn_lucky);
        btn_app_extension = (Button) mainView.findViewById(R.id.btn_app_extension);
        mBtnWxStudyInfo = (ColorRelativeLayout)mainView.findViewById(R.id.btn_get_wx_study_info);
        // mBtnWxStudyInfo has just been found manually, so showZiliao can toggle it before
        // ButterKnife.inject runs.
        showZiliao();
        mBtnWxStudyInfo.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        btn_recommend.setOnClickListener(this);
        btn_community.setOnClickListener(this);
        btn_app_extension.setOnClickListener(this);
        btn_alarm.setOnClickListener(this);
        btn_examtime.setOnClickListener(this);
        btn_lucky.setOnClickListener(this);
        btn_kaoshen.setOnClickListener(this);
        btn_vip.setOnClickListener(this);
        layout_result_inquiry.setOnClickListener(this);

        disallowAppExtensionMarkets();
        // @InjectView fields and @OnClick bindings stay null or inactive until this call, so any
        // code that touches them must come after it.
        ButterKnife.inject(this, mainView);
        return mainView;
    }

    /**
     * Reads the UMENG_CHANNEL manifest meta-data and hides the app-promotion button for listed
     * channels, ignoring case, so "vivo" matches "Vivo". A null channel leaves the button as is.
     * Nothing here makes it visible again.
     */
    private void disallowAppExtensionMarkets() {
        String appMarket = Utils.getMetaValue(getContext(), "UMENG_CHANNEL");
        String[] disallowAppExtensionMarkets = {"Vivo", "near", "Oppo"};

        if (appMarket != null) {
            for (String disallowMarket : disallowAppExtensionMarkets) {
                if (appMarket.equalsIgnoreCase(disallowMarket)) {
                    btn_app_extension.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Message codes for mHandler. These fields are not final, unlike the other codes.
     */
    public int SUCCESS=0x11;
    public int FAILED=0x22;
    /**
     * Toggles the red dot from IsGetUserCheckScoreInfoRunnable's reply: SUCCESS shows it, FAILED
     * hides it, and other codes are ignored.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==SUCCESS){
                red_point.setVisibility(View.VISIBLE);
            }else if(msg.what==FAILED){
                red_point.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Bound by ButterKnife.inject; opens the daka screen and logs an analytics event.
     */
    @OnClick(R.id.btn_run_with_daka_mini)
    public void dakaMiniProgram() {
        Intent intent = new Intent(getActivity(), DaKaActivity.class);
        startActivity(intent);
        MobclickAgent.onEvent(mainActity, "daka_app_faxian");
    }
    @OnClick(R.id.study_plan_big_layout)
    void openStudyActivity(){
        MobclickAgent.onEvent(getActivity(), "plan-find-top");
        // Called on the activity, so request code 1110's result goes to the activity's
        // onActivityResult, not to this fragment's. The "new" badge is hidden once the plan has
        // been opened.
        getActivity().startActivityForResult(new Intent(getActivity(), StudyPlanActivity.class), 1110);
        mStudyPlanNew.setVisibility(View.GONE);
    }

    /**
     * Same action as openStudyActivity, bound to the smaller top layout.
     */
    @OnClick(R.id.top_open_start_plan)
    void openStudyActivity1(){
        MobclickAgent.onEvent(getActivity(), "plan-find-top");
        getActivity().startActivityForResult(new Intent(getActivity(), StudyPlanActivity.class), 1110);
        mStudyPlanNew.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts fresh requests. Replies come back through the Handlers, so the views
        // update some time after onResume returns.
        Utils.executeTask(new StatusConfigRunnable());
        Utils.executeTask(new GetUserCheckScoreInfoRunnable());
        // The request above is still running, so this reads the flag from the previous
        // StatusConfigRunnable reply, or the initial true.
        if (IsResultVisible) {
            Utils.executeTask(new IsGetUserCheckScoreInfoRunnable());

        }
        refreshVipView();



    }

    /**
     * Applies the cached response first, so the community button is correct before the network
     * replies. It then fetches in the background and caches the new content.
     */
    private void initLuckyShow() {
        String value = MySharedPreferences.getMySharedPreferences(mainActity).getValue("guagua_" + ExamApplication.subjectParentId, "");

        if (!"".equals(value)) {
            try {
                // Cached content that fails to parse is only logged, and the network fetch still
                // runs.
                parserGuaGua(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpDownload httpDownload = new HttpDownload(getLuckyShowURL());
                    String strContent = httpDownload.getContent();

                    // Parsing happens before the cache write, so content that is not valid JSON is
                    // never stored. A well-formed reply with another MsgCode is still cached.
                    parserGuaGua(strContent);
                    MySharedPreferences.getMySharedPreferences(mainActity).setValue("guagua_" + ExamApplication.subjectParentId, strContent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private String getLuckyShowURL() {
                String strLucyShowUrl = getString(R.string.url_lucky_funcs);
                return strLucyShowUrl;
            }
        });
    }

    ;

    /**
     * Can run on the UI thread (cached path) or a worker thread (network path), so every view
     * change is posted with runOnUiThread. Any Funcs entry with FuncType 200 shows the community
     * button and stores its FuncHref as the tag onClick reads. With several such entries, the
     * posts run in order, so the last href wins. JSON errors are thrown before the hide step,
     * which leaves the button as it was.
     */
    protected void parserGuaGua(String strContent) throws Exception {
        boolean has200 = false;
        System.out.println("shequ:" + strContent);
        JSONObject jsonObject = new JSONObject(strContent);
        if (jsonObject.optInt("MsgCode") == 1) {//成功
            final JSONArray jsonArray = jsonObject.getJSONArray("Funcs");
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jsonFuncs = jsonArray.getJSONObject(i);

                if (jsonFuncs.optInt("FuncType") == 200) {//社区
                    has200 = true;
                    mainActity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btn_community.setVisibility(View.VISIBLE);
                            btn_community.setTag(jsonFuncs.optString("FuncHref"));
                        }
                    });
                }
            }
        }
        // Reached when MsgCode is not 1 or no entry has type 200; either way the community button
        // is hidden.
        if (!has200) {
            mainActity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btn_community.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Most branches hand a listener to TouristManager.onClick and navigate only when that listener
     * fires. The score-inquiry and study-info branches navigate directly.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_alarm:
                TouristManager.onClick(getActivity(), 3, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "V3_btn_alarm");
                        startActivity(new Intent(mainActity, AlarmListActivity.class));
                    }
                }, -1);
                break;
            case R.id.layout_result_inquiry:
                MobclickAgent.onEvent(getActivity(), "score_query_entry");
                ScoreInquireActivity.show(getActivity());
                break;
            case R.id.btn_search:
                TouristManager.onClick(getActivity(), 3, 0, true,
                        "登录/注册后即可搜索题目。", new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(getActivity(), "V3_TopicSearch");
                                startActivity(new Intent(mainActity, WanNengSearchActivity.class));
                            }
                        }, -1);

                break;
            case R.id.btn_vip:
                // With no sMingtianUrl the tap opens the live/VOD screen through TouristManager;
                // otherwise it opens the web view with source "w_a_dvb" without that gate.
                if (TextUtils.isEmpty(ExamApplication.sMingtianUrl)) {
                    TouristManager.onClick(getActivity(), 2, 8, false, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            MobclickAgent.onEvent(getActivity(), "V3_live_btn_openvip");
                            startActivity(new Intent(getActivity(), LiveVodMainActivity.class));
                        }
                    }, -1);
                } else {
                    Intent intent = new Intent(getActivity(), WebviewActivityTest.class);
                    intent.putExtra("source", "w_a_dvb");
                    startActivity(intent);
                }
                break;
            case R.id.btn_recommend:
                TouristManager.onClick(getActivity(), 3, 0, true,
                        "登录/注册后即可参与有奖活动。",new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(getActivity(), "V3_SettingRecommendMine");
                                startActivity(new Intent(mainActity, CouponAcitvity.class));
                            }
                        },-1);
                break;

            case R.id.btn_lucky:
                TouristManager.onClick(getActivity(), 3, 0, true,
                        "登录/注册后即可参与幸运活动。"
                        , new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(mainActity, "V3_XYEvent");
                                Bundle Luckybundle = new Bundle();
                                // The lucky URL is whatever tag btn_lucky holds when the listener
                                // runs.
                                Luckybundle.putString("LuckyURL", (String) btn_lucky.getTag());
                                IntentUtil.startLuckyEventActivity(mainActity, Luckybundle);
                            }
                        }, -1);

                break;

            case R.id.btn_kaoshen:
                TouristManager.onClick(getActivity(), 3, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "btn_findNew_kaoshen");
                        startActivity(new Intent(mainActity, TestGodActivity.class));
                    }
                }, -1);
                break;
            //应用推广
            case R.id.btn_app_extension:
                TouristManager.onClick(getActivity(), 3, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "V3_btn_app_extension");
                        startActivity(new Intent(mainActity, AppRecommmedActivity.class));
                    }
                }, -1);
                break;

            //社区
            case R.id.btn_community:
                TouristManager.onClick(getActivity(), 3, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "V3_XYWeiSheQu");
                        Bundle SheQubundle = new Bundle();
                        // The URL comes from the tag that parserGuaGua set on btn_community.
                        SheQubundle.putString("SheQuURL", (String) btn_community.getTag());
                        Intent intent = new Intent(mainActity, MicrocommunityActivity.class);
                        intent.putExtras(SheQubundle);
                        mainActity.startActivity(intent);
                        // Uses the host activity to start and animate so the slide-in transition
                        // applies to it.
                        mainActity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, -1);
                break;
            case R.id.btn_get_wx_study_info:
                MobclickAgent.onEvent(getActivity(), "kaodian_faxian");
                Intent intent = new Intent(getActivity(), ZiLiaoActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * Asks the status endpoint whether to show score inquiry. Only S == 1 together with Data == 1
     * posts status_SUCCESS. Any other reply or exception posts status_FAILED.
     */
    class StatusConfigRunnable implements Runnable {
        private String getExerciseCountURL() {
            String url = getString(R.string.url_StatusConfig);
            return url;
        }

        @Override
        public void run() {
            // Checked once at the start; if the fragment detaches during the download, the message
            // is still sent.
            if (FindNewFragment.this.isAdded()) {
                String url = getExerciseCountURL();

                try {
                    HttpDownload download = new HttpDownload(url);
                    String content = download.getContent();
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.optInt("S") == 1) {
                        int data = jsonObject.optInt("Data");
                        if (data == 1) {
                            statusHandler.sendEmptyMessage(status_SUCCESS);
                        } else {
                            statusHandler.sendEmptyMessage(status_FAILED);
                        }
                    } else {
                        statusHandler.sendEmptyMessage(status_FAILED);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    statusHandler.sendEmptyMessage(status_FAILED);
                }
            }
        }
    }

    /**
     * Public entry to reload the lucky/community config; does nothing while detached.
     */
    public void refresh() {
        if (isAdded())
            initLuckyShow();
    }

    /**
     * The VIP-center entry shows only when ExamApplication.VipPrivilege exists and reports a
     * subject config; a null privilege hides it.
     */
    public void refreshVipView() {
        if (isAdded()) {
            if (ExamApplication.VipPrivilege != null &&
                    ExamApplication.VipPrivilege.getHasSubjectConfig() ) {
                mButtonVipCenter.setVisibility(View.VISIBLE);
            } else {
                mButtonVipCenter.setVisibility(View.GONE);
            }
        }
    }

    //布局
    @InjectView(R.id.study_plan)
    RelativeLayout mStudyPlan;
    @InjectView(R.id.study_big_text1)
    TextView study_big_text1;
    @InjectView(R.id.study_big_danwei1)
    TextView study_big_danwei1;
    @InjectView(R.id.top_big_study_days)
    TextView mTopBigStudyDays;
    @InjectView(R.id.study_big_text2)
    TextView study_big_text2;
    @InjectView(R.id.top_big_rate)
    TextView mTopBigRate;
    @InjectView(R.id.study_big_danwei2)
    TextView study_big_danwei2;
    @InjectView(R.id.top_big_open_start_plan)
    TextView mTopBigOpenStartPlan;
    @InjectView(R.id.top_big_study_days_layout)
    LinearLayout mTopBigStudyDaysLayout;
    @InjectView(R.id.top_big_rate_layout)
    LinearLayout mTopBigRateLayout;
    /**
     * mStudyPlanBigLayout and mDakaStudyLayout are alternatives: refreshDakaView shows exactly
     * one, depending on whether dakaInfo is present.
     */
    @InjectView(R.id.study_plan_big_layout)
    RelativeLayout mStudyPlanBigLayout;
    @InjectView(R.id.study_jiaru)
    ImageView study_jiaru;
    @InjectView(R.id.lingjiang)
    ImageView lingjiang;
    @InjectView(R.id.jianchi)
    LinearLayout mJianChi;
    @InjectView(R.id.nazheng)
    ImageView nazheng;
    @InjectView(R.id.not_finish_img)
    ImageView not_finish_img;
    @InjectView(R.id.not_finish_img_bottom)
    ImageView not_finish_img_bottom;
    @InjectView(R.id.study_danwei1)
    TextView study_danwei1;
    @InjectView(R.id.study_danwei2)
    TextView study_danwei2;
    @InjectView(R.id.rate_layout)
    LinearLayout mRateLayout;
    /**
     * The plan "new" badge; every path that opens StudyPlanActivity hides it.
     */
    @InjectView(R.id.study_plan_new)
    ImageView mStudyPlanNew;
    @InjectView(R.id.today_daka_num)
    TextView mTodayDakaNum;
    @InjectView(R.id.total_daka_num)
    TextView mTotalDakaNum;
    @InjectView(R.id.daka_text1)
    TextView daka_text1;
    @InjectView(R.id.daka_danwei1)
    TextView daka_danwei1;
    @InjectView(R.id.daka_text2)
    TextView daka_text2;
    @InjectView(R.id.daka_danwei2)
    TextView daka_danwei2;
    @InjectView(R.id.daka_jiaru)
    ImageView daka_jiaru;
    @InjectView(R.id.daka_study_layout)
    LinearLayout mDakaStudyLayout;
    @InjectView(R.id.study_day_num)
    TextView mStudyDayNum;
    @InjectView(R.id.top_rate)
    TextView mTopRate;
    @InjectView(R.id.top_StudyDays)
    TextView mTopStudyDays;
    @InjectView(R.id.study_text1)
    TextView study_text1;
    @InjectView(R.id.study_text2)
    TextView study_text2;

    /**
     * Replaced on a worker thread by HeadMasterRunnable and read on the UI thread by mSuperHandler
     * and its dialog listener after the message arrives.
     */
    private HeadMasterInfo mHeadMasterInfo = new HeadMasterInfo();
    /**
     * Created in onActivityCreated; shown as the loading tip on a countdown tap and dismissed by
     * both mSuperHandler branches.
     */
    private MyDialog mMyDialog;
    private MyLoadingDialog mMyLoadingDialog;

    /**
     * Reads mStudyInfo, which GetUserCheckScoreInfoRunnable assigns before posting User_SUCCESS,
     * so the object is complete when this runs. User_FAILED changes nothing.
     */
    Handler mUserCheckScoreHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case User_SUCCESS:
                    if (mStudyInfo.IsJoin) {
                        // ContinuesDays 3 and TotalDays 10 give "已连续3/10天".
                        mStudyDayNum.setText("已连续" + mStudyInfo.ContinuesDays + "/"
                                + mStudyInfo.TotalDays + "天");
                        mStudyDayNum.setVisibility(View.VISIBLE);
                        if (mainActity instanceof HomeActivity && isAdded()) {
                            HomeActivity homeActivity = (HomeActivity) mainActity;

                            DecimalFormat df = new DecimalFormat(
                                    "0.0");
                            // With dakaInfo present, the small plan panel shows the streak,
                            // because the daka block occupies the top. Otherwise the large plan
                            // panel shows it.
                            if (homeActivity.dakaInfo != null) {
                                mTopOpenStartPlan.setVisibility(View.GONE);
                                mJianChi.setVisibility(View.VISIBLE);
                                mRateLayout.setVisibility(View.VISIBLE);
                                study_text1.setText("连续学习");
                                mTopStudyDays.setText(mStudyInfo.ContinuesDays + "");
                                study_text2.setText("已学习");
                                mTopRate.setText(mStudyInfo.TotalDays + "");
                                // The finished stamp shows if either global flag is set; otherwise
                                // the unfinished images show.
                                if(ExamApplication.IsFinished||ExamApplication.FinishedToday){
                                    nazheng.setVisibility(View.VISIBLE);
                                    not_finish_img.setVisibility(View.GONE);
                                    not_finish_img_bottom.setVisibility(View.GONE);
                                }else{
                                    nazheng.setVisibility(View.GONE);
                                    not_finish_img.setVisibility(View.VISIBLE);
                                    not_finish_img_bottom.setVisibility(View.VISIBLE);
                                    mStudyPlanNew.setVisibility(View.GONE);
                                }
                                study_jiaru.setVisibility(View.GONE);
                                study_danwei1.setText("天");
                                study_danwei2.setText("天");
                            } else {
                                study_big_text1.setText("连续学习");
                                study_big_text2.setText("已学习");
                                study_big_danwei1.setText("天");
                                mTopBigStudyDays.setText(mStudyInfo.ContinuesDays + "");
                                mTopBigRate.setText(mStudyInfo.TotalDays + "");
                                study_big_danwei2.setText("天");
                                mTopBigStudyDaysLayout.setVisibility(View.VISIBLE);
                                mTopBigRateLayout.setVisibility(View.VISIBLE);
                                mTopBigOpenStartPlan.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        not_finish_img_bottom.setVisibility(View.GONE);
                        mStudyDayNum.setVisibility(View.GONE);
                        setDakaStudyLayout();
                    }
                    break;
                case User_FAILED:
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Null until the first successful score fetch; only mUserCheckScoreHandler reads it, after
     * User_SUCCESS.
     */
    private StudyInfo mStudyInfo;
    private KaoShiTimeInfo mKaoShiTimeInfo;

    /**
     * Non-joined layout: shows TotalJoin and TodayJoin with unit 人 and the join icon. It uses the
     * small panel when dakaInfo exists and the large one otherwise, like the joined branch in
     * mUserCheckScoreHandler.
     */
    private void setDakaStudyLayout() {
        if (mainActity instanceof HomeActivity && isAdded()) {
            HomeActivity homeActivity = (HomeActivity) mainActity;
            if (homeActivity.dakaInfo != null) {
                mTopOpenStartPlan.setVisibility(View.GONE);
                mJianChi.setVisibility(View.VISIBLE);
                mRateLayout.setVisibility(View.VISIBLE);
                study_text1.setText("参与人数");
                mTopStudyDays.setText(mStudyInfo.TotalJoin + "");
                study_text2.setText("今日加入");
                mTopRate.setText(mStudyInfo.TodayJoin + "");
                nazheng.setVisibility(View.GONE);
                not_finish_img.setVisibility(View.GONE);
                study_jiaru.setVisibility(View.VISIBLE);
                study_danwei1.setText("人");
                study_danwei2.setText("人");
            } else {
                study_big_text1.setText("参与人数");
                study_big_text2.setText("今日加入");
                study_big_danwei1.setText("人");
                mTopBigStudyDays.setText(mStudyInfo.TotalJoin + "");
                mTopBigRate.setText(mStudyInfo.TodayJoin + "");
                study_big_danwei2.setText("人");
                mTopBigStudyDaysLayout.setVisibility(View.VISIBLE);
                mTopBigRateLayout.setVisibility(View.VISIBLE);
                mTopBigOpenStartPlan.setVisibility(View.GONE);
            }
        }
    }

    @InjectView(R.id.top_open_start_plan)
    LinearLayout mTopOpenStartPlan;

    /**
     * Opens the member screen with the integer source extra 37 and logs the tap.
     */
    @OnClick(R.id.btn_vip_center)
    void GoToVipCenter(){

                Intent intent = new Intent(getActivity(), MemberActivityNew.class);
                intent.putExtra("source", 37);
                startActivity(intent);
            MobclickAgent.onEvent(getActivity(), "huiyuan_faxian_click");
    }
    /**
     * Third entry to StudyPlanActivity, using the same request code 1110 and badge hiding as the
     * two above.
     */
    @OnClick(R.id.todayminishengji)
    void startStudyPlan() {
        MobclickAgent.onEvent(getActivity(), "plan_find_new");
        Intent intent = new Intent(getActivity(),StudyPlanActivity.class);
        getActivity().startActivityForResult(intent, 1110);
        mStudyPlanNew.setVisibility(View.GONE);
    }


    /**
     * Public and guarded on the three digit views, because they are bound by ButterKnife and are
     * null before onCreateView finishes. With isSet false, info may be null.
     */
    public void setCountDownLayout(final KaoShiTimeInfo info, boolean isSet) {
        if (djs1 != null && djs2 != null && djs3 != null) {
            // Stored before branching so mSuperHandler's dialogs later receive the same info,
            // possibly null.
            mKaoShiTimeInfo = info;
            if (isSet) {
                // ExamDateRemind is split into digits. 235 gives 2, 3 and 5. 47 gives 0, 4 and 7,
                // and only "4" and "7" are shown. 1234 gives num1 12, shown as "12" in the first
                // box. Zero or negative values fall to the last branch and show "0".
                int time = info.ExamDateRemind;
                int num1 = time/100;
                int num2 = (time%100)/10;
                int num3 = (time%100)%10;

                if(time >= 100){//100天及以上，显示百位、十位、个位
                    djs1.setVisibility(View.VISIBLE);
                    djs2.setVisibility(View.VISIBLE);
                    djs3.setVisibility(View.VISIBLE);
                    djs1.setText(num1+"");
                    djs2.setText(num2+"");
                    djs3.setText(num3+"");

                }else if(time >= 10){//10到99天，显示十位、个位
                    djs1.setVisibility(View.GONE);
                    djs2.setVisibility(View.VISIBLE);
                    djs3.setVisibility(View.VISIBLE);
                    djs2.setText(num2+"");
                    djs3.setText(num3+"");
                }else if(time > 0){//小于10天，显示个位
                    djs1.setVisibility(View.GONE);
                    djs2.setVisibility(View.GONE);
                    djs3.setVisibility(View.VISIBLE);
                    djs3.setText(num3+"");
                }else{//0天
                    djs1.setVisibility(View.GONE);
                    djs2.setVisibility(View.GONE);
                    djs3.setVisibility(View.VISIBLE);
                    djs3.setText("0");
                }

                // ResourceState 0 hides the logo. A non-zero state shows it only when RemindPic is
                // neither empty nor the literal string "null".
                if(info.ResourceState == 0){
                    daojishi_logo.setVisibility(View.GONE);
                }else{
                    if(!TextUtils.isEmpty(info.RemindPic) && !"null".equals(info.RemindPic)){
                        daojishi_logo.setVisibility(View.VISIBLE);
                        ExamApplication.imageLoader.displayImage(info.RemindPic, daojishi_logo, Utils.optionAd);
                    }else {
                        daojishi_logo.setVisibility(View.GONE);
                    }
                }
                // The listener captures this call's info. ResourceState also chooses the tap
                // action: non-zero loads head-master details with id 33, and zero shows the
                // reminder dialog with an empty WeChat id.
                countdown_layout.setClickable(true);
                countdown_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(getActivity(),"find_exam_countdown");
                        ((HomeActivity) mainActity).HiddenTabText();
                        if(info.ResourceState != 0){
                            mMyDialog.setTextTip("加载中");
                            mMyDialog.show();
                            Utils.executeTask(new HeadMasterRunnable(33));
                        }else{
                            new KaoShiTingXingDialog(getActivity(), new KaoShiTingXingDialog.Listener() {
                                @Override
                                public void onAddWeiXin() {

                                }
                            },info,"").show();
                        }
                    }
                });

            } else {
                djs1.setVisibility(View.GONE);
                djs2.setVisibility(View.GONE);
                djs3.setVisibility(View.VISIBLE);
                djs3.setText("0");
                daojishi_logo.setVisibility(View.GONE);
                // Disables taps without removing a listener set by an earlier call with isSet
                // true.
                countdown_layout.setClickable(false);
            }
        }
    }


    @InjectView(R.id.countdown_layout)
    RelativeLayout countdown_layout;
    @InjectView(R.id.daojishi_logo)
    ImageView daojishi_logo;
    @InjectView(R.id.djs1)
    TextView djs1;
    @InjectView(R.id.djs2)
    TextView djs2;
    @InjectView(R.id.djs3)
    TextView djs3;

    /**
     * Downloads the head-master record for masterId and posts one result message. Super_Success1
     * is sent only when the parsed info has a weChat that is neither empty nor "null". Every other
     * outcome after the isAdded check, including exceptions, posts Super_Failed1, which also
     * dismisses the loading tip.
     */
    class HeadMasterRunnable implements Runnable {


        int masterId;

        public HeadMasterRunnable(int masterId) {
            this.masterId = masterId;
        }

        @Override
        public void run() {
            if (isAdded()) {
                String url = String.format(getString(R.string.url_GetHeadMaster), masterId + "");

                try {
                    HttpDownload httpDownload = new HttpDownload(url);
                    String content = httpDownload.getContent();
                    Log.v("HeadMaster", "content = " + content);
                    mHeadMasterInfo = HeadMasterParser.parse(content);

                    JSONObject jsonObject = new JSONObject(content);
                    if (mHeadMasterInfo != null) {
                        if (!"null".equals(mHeadMasterInfo.weChat) && !TextUtils.isEmpty(mHeadMasterInfo.weChat)) {
                            mSuperHandler.sendEmptyMessage(Super_Success1);
                        } else {
                            mSuperHandler.sendEmptyMessage(Super_Failed1);
                        }
                    } else {
                        mSuperHandler.sendEmptyMessage(Super_Failed1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mSuperHandler.sendEmptyMessage(Super_Failed1);
                }
            }
        }
    }

    /**
     * Codes for mSuperHandler; distinct from the 1 and 2 used by the other Handlers.
     */
    private static final int Super_Success1 = 3;
    private static final int Super_Failed1 = 4;
    /**
     * Set to the launch-attempt time in openWeixin.
     */
    private long startWXTime = 0;
    private ColorRelativeLayout mBtnWxStudyInfo;

    /**
     * On the UI thread: closes the loading tip, then shows the exam reminder dialog. On success
     * the dialog carries the WeChat id, and its add action records the master id, copies the id to
     * the clipboard and calls callback(30). On failure it gets an empty id and a no-op listener.
     */
    Handler mSuperHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Super_Success1:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }

                    // Statistics call with source 30 and step 1; openWeixin later reports step 2
                    // for the same source.
                    WeChatStatisticsUtils.getInstence().execute(getActivity(), 30, 1);

                    KaoShiTingXingDialog tingXingDialog = new KaoShiTingXingDialog(getActivity(), new KaoShiTingXingDialog.Listener() {
                        @Override
                        public void onAddWeiXin() {
                            Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 1));
                            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(mHeadMasterInfo.weChat);
                            callback(30);
                        }
                    }, mKaoShiTimeInfo, mHeadMasterInfo.weChat);
                    tingXingDialog.show();
                    break;

                case Super_Failed1:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    KaoShiTingXingDialog tingXingDialog1 = new KaoShiTingXingDialog(getActivity(), new KaoShiTingXingDialog.Listener() {
                        @Override
                        public void onAddWeiXin() {

                        }
                    }, mKaoShiTimeInfo, "");
                    tingXingDialog1.show();
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Shows "copied, opening WeChat" for 1500 ms before launching, so the user sees the clipboard
     * notice. The Handler is created here on the UI thread, so the delayed task also runs there.
     */
    private void callback(final int source) {
        mMyLoadingDialog = new MyLoadingDialog(getActivity(), R.style.dialog1, false);
        mMyLoadingDialog.setTextTip("微信号已复制，正在为您唤起微信");
        mMyLoadingDialog.show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                openWeixin(source);
                mMyLoadingDialog.dismiss();
            }
        }, 1500);
    }

    /**
     * Reports step 2, then registers the app id with the WeChat SDK. getWXAppSupportAPI reports
     * the installed WeChat's API level, or 0 when WeChat is absent. A level below the constant
     * shows the install toast. Otherwise WeChat's launcher activity starts in a new task.
     */
    private void openWeixin(int source) {
        WeChatStatisticsUtils.getInstence().execute(getActivity(), source, 2);
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        startWXTime = System.currentTimeMillis();
        api.registerApp(Keys.APP_ID);
        int wxApiSupportApi = api.getWXAppSupportAPI();
        boolean isPay = wxApiSupportApi >= 0x22000001;
        if (!isPay) {
            MyToast.show(getActivity(), "检查是否安装微信", Toast.LENGTH_LONG);
        } else {
            MobclickAgent.onEvent(getActivity(), "V4_open_wexin");
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        }
    }

    /**
     * Fetches the user's study-check data. On S == 1 it fills a new StudyInfo, mirrors most fields
     * into ExamApplication statics and posts User_SUCCESS. S != 1 posts User_FAILED. An exception,
     * such as a missing Data object causing a NullPointerException, is only logged, and no message
     * is posted.
     */
    class GetUserCheckScoreInfoRunnable implements Runnable {
        @Override
        public void run() {
            if (FindNewFragment.this.isAdded()) {
                String url = getString(R.string.url_Getrank2);

                try {
                    HttpDownload download = new HttpDownload(url);
                    String content = download.getContent();
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.optInt("S") == 1) {
                        JSONObject dataObject = jsonObject.optJSONObject("Data");
                        mStudyInfo = new StudyInfo();
                        mStudyInfo.TotalJoin = dataObject.optInt("TotalJoin");
                        mStudyInfo.TodayJoin = dataObject.optInt("TodayJoin");
                        mStudyInfo.ContinuesDays = dataObject.optInt("ContinuesDays");
                        mStudyInfo.TotalDays = dataObject.optInt("TotalDays");
                        mStudyInfo.FinishedToday = dataObject.optBoolean("FinishedToday");
                        mStudyInfo.IsFinished = dataObject.optBoolean("IsFinished");
                        mStudyInfo.RankNum = dataObject.optInt("RankNum");
                        mStudyInfo.IsJoin = dataObject.optBoolean("IsJoin");



                        // The statics let other screens read the same values. IsFinished is not
                        // copied here, although the handler checks ExamApplication.IsFinished.
                        ExamApplication.TotalJoin = mStudyInfo.TotalJoin;
                        ExamApplication.TodayJoin = mStudyInfo.TodayJoin;
                        ExamApplication.ContinuesDays = mStudyInfo.ContinuesDays;
                        ExamApplication.TotalDays = mStudyInfo.TotalDays;
                        ExamApplication.FinishedToday = mStudyInfo.FinishedToday;
                        ExamApplication.RankNum = mStudyInfo.RankNum;
                        ExamApplication.IsJoin = mStudyInfo.IsJoin;

                        ExamApplication.UserName = dataObject.optString("UserName");
                        ExamApplication.PicUrl = dataObject.optString("PicUrl");
                        ExamApplication.ProvinceName = dataObject.optString("ProvinceName");
                        mUserCheckScoreHandler.sendEmptyMessage(User_SUCCESS);

                    } else {
                        mUserCheckScoreHandler.sendEmptyMessage(User_FAILED);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Asks whether to show the red dot. Only S == 1 with Data == 1 posts SUCCESS; any other reply
     * or exception posts FAILED and hides it.
     */
    class IsGetUserCheckScoreInfoRunnable implements Runnable{
        private String getExerciseCountURL() {
            String url = getString(R.string.url_IsGetUserCheckScoreInfo);
            return url;
        }
        @Override
        public void run() {
            if (FindNewFragment.this.isAdded()) {
            String url = getExerciseCountURL();
                try {
                    HttpDownload download = new HttpDownload(url);
                    String content = download.getContent();
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.optInt("S") == 1) {
                        int data = jsonObject.optInt("Data");
                        if (data == 1) {//1红点提示
                            mHandler.sendEmptyMessage(SUCCESS);
                        } else {//其他不提示
                            mHandler.sendEmptyMessage(FAILED);
                        }
                    } else {
                        mHandler.sendEmptyMessage(FAILED);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(FAILED);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Public hook for the host; shows "新人有福利 " followed by tv. The null check skips the call
     * before ButterKnife has bound the view.
     */
    public void refreshVipTime(String tv){
        if (mVipNewPeople != null) {
            mVipNewPeople.setVisibility(View.VISIBLE);
            mVipNewPeople.setText("新人有福利 " + tv);
        }
    }
    /**
     * Counterpart of refreshVipTime with the same null guard.
     */
    public void hideVipTime(){
        if (mVipNewPeople != null) {
            mVipNewPeople.setVisibility(View.GONE);
        }
    }
    @InjectView(R.id.vip_new_people)
    TextView mVipNewPeople;
    @InjectView(R.id.btn_vip_center)
    ColorRelativeLayout mButtonVipCenter;
    /**
     * Public so the host can re-run it when ExamApplication.hasZiliao changes; the null checks
     * cover calls made before onCreateView has found the view.
     */
    public void showZiliao(){
        if(ExamApplication.hasZiliao){
            if(mBtnWxStudyInfo!=null)
                mBtnWxStudyInfo.setVisibility(View.VISIBLE);
        }else{
            if(mBtnWxStudyInfo!=null)
                mBtnWxStudyInfo.setVisibility(View.GONE);
        }
    }
}
