/*
 * Builds the personal-center tab hosted by WanNengHomeActivity. It inflates the profile area and
 * entry buttons, fills them from the shared AccountInfo, and sends every tap through one onClick
 * switch. Two background tasks feed the screen. One downloads a function list that decides whether
 * the community button is shown and which address it carries, and caches the raw reply per subject
 * parent. The other downloads study totals into fields and posts to mHandler, so refreshStudyData
 * writes the counters. onCreateView must run before onActivityCreated, because the latter reads
 * the host activity and fills the views the former looked up.
 */
package com.solvito.newer.tiku.wanneng;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.AppRecommmedActivity;
import com.solvito.newer.tiku.test_activity.CanYuActivity;
import com.solvito.newer.tiku.test_activity.CouponAcitvity;
import com.solvito.newer.tiku.test_activity.DataReportActivity;
import com.solvito.newer.tiku.test_activity.MicrocommunityActivity;
import com.solvito.newer.tiku.test_activity.NotificationMessageActivity;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.test_activity.PersonalInfoActivity;
import com.solvito.newer.tiku.test_activity.SelectSubjectsActivity;
import com.solvito.newer.tiku.test_activity.SettingsActivity;
import com.solvito.newer.tiku.test_activity.SignInActivity;
import com.solvito.newer.tiku.test_activity.WalletAcitivty;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.util.BadgeUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.XNConfig;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for every tappable view it binds, so a new entry needs both
 * setOnClickListener(this) in onCreateView and a matching case in onClick.
 */
public class WanNengMineFragment extends BaseFragment implements OnClickListener {
    private View mainView;
    private CircleImageView mHead;
    private ColorTextView mName;
    private ColorTextView mGrade;
    private ColorTextView tv_unLogin;
    private ColorTextView mSign;
    /**
     * The text1, text2 and text3 counters, filled only by refreshStudyData once a study-record
     * download succeeds.
     */
    private ColorTextView mTotalStudyHour, mTotalLiveNum, mTotalquestionNum;
    /**
     * The text4 counter, set from the stored exam time for the current subject parent.
     */
    private ColorTextView mCountDownTime;
    private ColorButton mStudy, mCommunity, mActs, mWallet, mAppRecommend,
            mGiftRecommend, mSetting, btn_ability_report, btn_user_colletion;
    /**
     * Host activity cast in onActivityCreated and null before then; the click callbacks, both
     * background tasks and refreshStudyData all dereference it.
     */
    private Activity mainActity;
    private ColorButton mCanYu;
    private String GeneratorDate;
    private RelativeLayout rl_notice;
    private TextView mBtnNotifyNumber;
    /**
     * Request code for the notification screen, which is started through the activity, so its
     * result reaches the activity and not this fragment's onActivityResult.
     */
    private static final int NOTIFY = 0;
    private ColorLinearLayout mDataCenter;

    /**
     * Runs after onCreateView, so every view field is already bound when initData and setNotifyTag
     * write to them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come before initLuckyShow, which reads mainActity for preferences and UI-thread
        // posts; a host that is not a WanNengHomeActivity fails this cast.
        mainActity = (WanNengHomeActivity) getActivity();
        // The checker consults it later, only when the study button is tapped.
        mChecker = new PermissionsChecker(getActivity());
        initLuckyShow();
        initData();
        setNotifyTag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view lookups below assume this layout contains every id they request; a missing id
        // leaves a null field and the setOnClickListener calls would throw.
        mainView = inflater.inflate(R.layout.new_fragment_wanneng_mine, null);
        mHead = (CircleImageView) mainView.findViewById(R.id.head);
        mName = (ColorTextView) mainView.findViewById(R.id.name);
        mGrade = (ColorTextView) mainView.findViewById(R.id.tv_grade);
        mSign = (ColorTextView) mainView.findViewById(R.id.sign);

        mDataCenter = (ColorLinearLayout) mainView
                .findViewById(R.id.data_center);
        mStudy = (ColorButton) mainView.findViewById(R.id.btn_study);
        mCommunity = (ColorButton) mainView.findViewById(R.id.btn_community);
        mCanYu = (ColorButton) mainView.findViewById(R.id.btn_canyu);
        mActs = (ColorButton) mainView.findViewById(R.id.btn_acts);
        mWallet = (ColorButton) mainView.findViewById(R.id.btn_wallet);
        mAppRecommend = (ColorButton) mainView
                .findViewById(R.id.btn_app_recommend);
        mGiftRecommend = (ColorButton) mainView
                .findViewById(R.id.btn_gift_recommend);
        mSetting = (ColorButton) mainView.findViewById(R.id.btn_setting);
        tv_unLogin = (ColorTextView) mainView.findViewById(R.id.tv_unLogin);
        mTotalStudyHour = (ColorTextView) mainView.findViewById(R.id.text1);
        mTotalLiveNum = (ColorTextView) mainView.findViewById(R.id.text2);
        mTotalquestionNum = (ColorTextView) mainView.findViewById(R.id.text3);
        mCountDownTime = (ColorTextView) mainView.findViewById(R.id.text4);
        rl_notice = (RelativeLayout) mainView.findViewById(R.id.rl_notice);
        mBtnNotifyNumber = (TextView) mainView.findViewById(R.id.notify_number);
        btn_ability_report = (ColorButton) mainView
                .findViewById(R.id.btn_ability_report);
        btn_user_colletion = (ColorButton) mainView.findViewById(R.id.btn_user_colletion);
        // Each view registered here is dispatched by id in onClick; an id without a case falls to
        // the default branch and does nothing.
        btn_ability_report.setOnClickListener(this);
        btn_user_colletion.setOnClickListener(this);
        mHead.setOnClickListener(this);
        mName.setOnClickListener(this);
        mGrade.setOnClickListener(this);
        mSign.setOnClickListener(this);

        mDataCenter.setOnClickListener(this);
        mStudy.setOnClickListener(this);
        mCommunity.setOnClickListener(this);
        mCanYu.setOnClickListener(this);
        mActs.setOnClickListener(this);
        mWallet.setOnClickListener(this);
        mAppRecommend.setOnClickListener(this);
        mGiftRecommend.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        rl_notice.setOnClickListener(this);
        return mainView;
    }

    /**
     * Shows the cached account picture, label and name straight away, then starts the study-record
     * download whose counters arrive later through mHandler.
     */
    private void initData() {
        AccountInfo accountInfo = ExamApplication.getAccountInfo();
        ExamApplication.imageLoader.displayImage(accountInfo.picUrl,
                mHead, Utils.optionWannengHead);

        refreshUserMsg();
        refreshName();
        Utils.executeTask(new UserStudyRecordRunnable());
    }

    /**
     * Re-downloads only the study totals; the avatar, name and grade are left as they are.
     */
    public void refresh() {
        Utils.executeTask(new UserStudyRecordRunnable());
    }

    /**
     * Mirrors the account's unread count on the red marker and on the launcher badge. For example,
     * 5 shows "5", and 0 hides the marker. The badge is updated with the same value in both cases,
     * so a zero count clears it.
     */
    public void setNotifyTag() {
        int notify_number = ExamApplication.getAccountInfo().notify_number;
        if (notify_number != 0) {
            mBtnNotifyNumber.setVisibility(View.VISIBLE);
            mBtnNotifyNumber.setText("" + notify_number);
        } else {
            mBtnNotifyNumber.setVisibility(View.GONE);
        }
        BadgeUtil.setBadgeCount(ExamApplication.getInstance(), notify_number);
    }

    /**
     * Every branch except the ability report and study buttons puts its real action inside a
     * ClickListener given to TouristManager.onClick, so whether that action runs is decided there.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.name:
            case R.id.head:
            case R.id.tv_grade:
                TouristManager.onClick(getActivity(), 4,
                        0, new TouristManager.ClickListener() {

                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(mainActity,
                                        "V3_PersonalCenterModify");
                                // PERSON_INFO is the request code onActivityResult checks before
                                // refreshing the grade and name; it is started from the fragment
                                // so the result comes back here.
                                startActivityForResult(new Intent(mainActity,
                                        PersonalInfoActivity.class), PERSON_INFO);
                                // Called right after starting the activity so the slide-in
                                // animation applies to that transition.
                                mainActity
                                        .overridePendingTransition(
                                                R.anim.animation_right_in,
                                                R.anim.animation);
                            }
                        });

                break;
            case R.id.btn_setting:
                TouristManager.onClick(getActivity(), 4,
                        0, false, new TouristManager.ClickListener() {

                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(getActivity(),
                                        "Settings");
                                Intent intentUp = new Intent(getActivity(),
                                        SettingsActivity.class);
                                // The settings screen receives "number" 300 and request code 0, a
                                // result onActivityResult here ignores.
                                intentUp.putExtra("number", 300);
                                startActivityForResult(intentUp, 0);
                            }
                        }, -1);

                break;

            case R.id.btn_community:
                TouristManager.onClick(getActivity(), 3, 0, false,
                        new TouristManager.ClickListener() {

                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(mainActity,
                                        "V3_XYWeiSheQu");
                                // The community address is whatever parserGuaGua stored as this
                                // button's tag from FuncHref; the button is only visible when such
                                // an entry was found.
                                Bundle SheQubundle = new Bundle();
                                SheQubundle.putString("SheQuURL",
                                        (String) mCommunity.getTag());
                                Intent intent = new Intent(mainActity,
                                        MicrocommunityActivity.class);
                                intent.putExtras(SheQubundle);
                                mainActity.startActivity(intent);
                                mainActity
                                        .overridePendingTransition(
                                                R.anim.animation_right_in,
                                                R.anim.animation);

                            }
                        }, -1);
                break;

            case R.id.rl_notice:

                TouristManager.onClick(getActivity(), 4,
                        0, false, new TouristManager.ClickListener() {

                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(mainActity,
                                        "V3_PersonalCenterNotify");
                                Intent intent = new Intent(mainActity,
                                        NotificationMessageActivity.class);
                                intent.putExtra(
                                        "Flag", "0");
                                // Started through mainActity, so the NOTIFY result is delivered to
                                // the activity's onActivityResult rather than to this fragment.
                                mainActity.startActivityForResult(intent, NOTIFY);
                                mainActity
                                        .overridePendingTransition(
                                                R.anim.animation_right_in,
                                                R.anim.animation);
                            }
                        }, 1);

                break;
            case R.id.btn_wallet:
                // Unlike the plain overloads, this one also passes a prompt string; the wallet
                // opens with the bonus flag, Type 1, tag 2 and userid 0 as extras.
                TouristManager.onClick(
                        getActivity(),
                        4,
                        0,
                        true,
                        "为了你的账号安全，请登录/注册。",
                        new TouristManager.ClickListener() {

                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(mainActity,
                                        "V3_btn_wallet");
                                Bundle bundle1 = new Bundle();
                                bundle1.putBoolean("bIsMyBonus", true);
                                bundle1.putInt("Type", 1);
                                bundle1.putInt("tag", 2);
                                bundle1.putInt("userid", 0);
                                Intent intentWallet = new Intent(mainActity,
                                        WalletAcitivty.class);
                                intentWallet.putExtras(bundle1);
                                mainActity.startActivity(intentWallet);
                                mainActity
                                        .overridePendingTransition(
                                                R.anim.animation_right_in,
                                                R.anim.animation);
                            }
                        }, -1);
                break;
            case R.id.sign:
                TouristManager.onClick(
                        getActivity(),
                        4,
                        0,
                        true,
                        "登录/注册后即可签到领取大礼包。",
                        new TouristManager.ClickListener() {

                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(getActivity(),
                                        "V3_PersonalSignIn");
                                Intent intentSignIn = new Intent(getActivity(),
                                        SignInActivity.class);
                                // Request code 200 is not among the codes onActivityResult reacts
                                // to, so returning from sign-in does not refresh this screen.
                                startActivityForResult(intentSignIn, 200);
                            }
                        }, -1);

                break;
            case R.id.data_center:
                TouristManager
                        .onClick(getActivity(), 4, 0,
                                true, "登录/注册后即可进入数据中心",
                                new TouristManager.ClickListener() {

                                    @Override
                                    public void onClick() {
                                        MobclickAgent.onEvent(getActivity(),
                                                "estimate_score");
                                        // All three values are looked up with the current subject
                                        // id turned into a string, so they follow whichever
                                        // subject is active when the tap happens.
                                        int mTotalScore = PreUserManger
                                                .getPreUserManger()
                                                .getSubjectScore(
                                                        String.valueOf(ExamApplication
                                                                .getSubjectID()));
                                        int mEstimateScore = PreUserManger
                                                .getPreUserManger()
                                                .getMyPredictScore(
                                                        String.valueOf(ExamApplication
                                                                .getSubjectID()));
                                        String DataJson = PreUserManger
                                                .getPreUserManger()
                                                .getDataJeson(
                                                        String.valueOf(ExamApplication
                                                                .getSubjectID()));
                                        Intent intent = new Intent(getActivity(),
                                                DataReportActivity.class);
                                        intent.putExtra("estimateScore",
                                                mEstimateScore);
                                        intent.putExtra("totalScore", mTotalScore);
                                        intent.putExtra("dataReportJson", DataJson);
                                        // Opens the same report as the ability-report button, but
                                        // with page 2 instead of 1.
                                        intent.putExtra("page", 2);
                                        getActivity().startActivity(intent);
                                        getActivity()
                                                .overridePendingTransition(
                                                        R.anim.animation_right_in,
                                                        R.anim.animation);
                                    }
                                }, -1);

                break;
            case R.id.btn_study:
                // Both storage permissions are required; if either is missing, PermissionsActivity
                // is started with request code 0 and the consult screen is not opened on this tap.
                String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (mChecker.lacksPermissions(PERMISSIONS)) {
                    PermissionsActivity.startActivityForResult(getActivity(),
                            0, PERMISSIONS);
                } else {
                    MobclickAgent.onEvent(getActivity(),
                            "CCPlay_chapter_zhixun");
                    MobclickAgent.onEvent(getActivity(),
                            "xiaoneng_zhixun");
                    XNConfig.StartXNActivity(getActivity());
                }

                break;
            case R.id.btn_ability_report:
                // This branch does not go through TouristManager, so the report opens for every
                // user with the same score and JSON extras as the data-center entry, but on page
                // 1.
                MobclickAgent.onEvent(getActivity(), "estimate_score");
                int mTotalScore = PreUserManger.getPreUserManger()
                        .getSubjectScore(
                                String.valueOf(ExamApplication.getSubjectID()));
                int mEstimateScore = PreUserManger.getPreUserManger()
                        .getMyPredictScore(
                                String.valueOf(ExamApplication.getSubjectID()));
                String DataJson = PreUserManger.getPreUserManger().getDataJeson(
                        String.valueOf(ExamApplication.getSubjectID()));
                Intent intent = new Intent(getActivity(),
                        DataReportActivity.class);
                intent.putExtra("estimateScore", mEstimateScore);
                intent.putExtra("totalScore", mTotalScore);
                intent.putExtra("dataReportJson", DataJson);
                intent.putExtra("page", 1);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(
                        R.anim.animation_right_in, R.anim.animation);
                break;
            case R.id.btn_user_colletion:
                TouristManager
                        .onClick(getActivity(), 4, 0,
                                false, new TouristManager.ClickListener() {

                                    @Override
                                    public void onClick() {
                                        MobclickAgent.onEvent(getActivity(),
                                                "V3_new_user_history");
                                        Intent user_history = new Intent(
                                                getActivity(),
                                                SelectSubjectsActivity.class);
                                        // SelectSubjectsActivity receives a fixed title string and
                                        // SelectIntent 1 to pick the collection and history mode.
                                        user_history.putExtra(
                                                "SelectSubjectName",
                                                "收藏 错题 历史 笔记");
                                        user_history.putExtra("SelectIntent", 1);
                                        startActivity(user_history);
                                    }
                                }, 1);
                break;
            case R.id.btn_canyu:
                TouristManager
                        .onClick(getActivity(), 4, 0,
                                true, "登录/注册后即可参与互动",
                                new TouristManager.ClickListener() {

                                    @Override
                                    public void onClick() {
                                        MobclickAgent.onEvent(getActivity(),
                                                "V3_CanYu");

                                        Intent intentCanYu = new Intent(
                                                getActivity(),
                                                CanYuActivity.class);
                                        startActivity(intentCanYu);
                                    }
                                }, -1);
                break;
            case R.id.btn_acts:
                TouristManager.onClick(getActivity(), 3, 0, true,
                        "登录/注册后即可参与幸运活动。",
                        new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                MobclickAgent
                                        .onEvent(mainActity, "V3_XYEvent");
                                Bundle Luckybundle = new Bundle();
                                // Passes whatever tag mActs carries as "LuckyURL"; parserGuaGua
                                // only sets tags on the community button.
                                Luckybundle.putString("LuckyURL",
                                        (String) mActs.getTag());
                                IntentUtil.startLuckyEventActivity(mainActity,
                                        Luckybundle);
                            }
                        }, -1);
                break;
            case R.id.btn_app_recommend:
                TouristManager.onClick(getActivity(), 3, 0, false,
                        new TouristManager.ClickListener() {

                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(mainActity,
                                        "V3_btn_app_extension");
                                startActivity(new Intent(mainActity,
                                        AppRecommmedActivity.class));
                            }
                        }, -1);

                break;
            case R.id.btn_gift_recommend:
                TouristManager.onClick(getActivity(), 3,
                        0, true, "登录/注册后即可参与有奖活动。",
                        new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(getActivity(),
                                        "V3_SettingRecommendMine");
                                startActivity(new Intent(mainActity,
                                        CouponAcitvity.class));
                            }
                        }, -1);
                break;
            default:
                break;
        }
    }

    /**
     * Created in onActivityCreated and used only by the study-button branch.
     */
    private PermissionsChecker mChecker;

    /**
     * 初始化抽奖按钮
     */
    private void initLuckyShow() {
        // Reads the last saved reply for this subject parent, with an empty default, so the
        // community button can be set before the network answers.
        String value = MySharedPreferences
                .getMySharedPreferences(mainActity).getValue(
                        "guagua_" + ExamApplication.subjectParentId, "");
        // An empty cache skips parsing; a corrupt cached reply is only logged and does not stop
        // the fresh download below.
        if (!"".equals(value)) {
            try {
                parserGuaGua(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The download runs off the main thread; parserGuaGua posts its view changes back with
        // runOnUiThread.
        Utils.executeTask(new Runnable() {

            @Override
            public void run() {
                try {

                    HttpDownload httpDownload = new HttpDownload(
                            getLuckyShowURL());
                    String strContent = httpDownload.getContent();
                    // Parsing comes before saving, so a reply that fails to parse throws and is
                    // never written to the cache, and the last good reply stays stored.
                    parserGuaGua(strContent);
                    MySharedPreferences
                            .getMySharedPreferences(mainActity)
                            .setValue(
                                    "guagua_" + ExamApplication.subjectParentId,
                                    strContent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * 获取抽奖地址
             */
            private String getLuckyShowURL() {
                // getString needs the fragment attached; if it is detached by the time this runs,
                // the exception is caught and only logged.
                String strLucyShowUrl = getString(R.string.url_lucky_funcs);
                return strLucyShowUrl;
            }
        });
    }

    /**
     * Shows the community button when the reply has MsgCode 1 and a Funcs entry with FuncType 200,
     * storing that entry's FuncHref as the button tag. It hides the button otherwise. Example:
     * {"MsgCode":1,"Funcs":[{"FuncType":100},{"FuncType":200,"FuncHref":"h"}]} shows the button
     * with tag "h". Malformed JSON, or a MsgCode-1 reply without a Funcs array, throws before the
     * hide step, leaving the button unchanged.
     */
    protected void parserGuaGua(String strContent) throws Exception {
        System.out.println("shequ:" + strContent);
        boolean has200 = false;
        JSONObject jsonObject = new JSONObject(strContent);
        // Any other MsgCode, including a missing one that optInt reads as 0, skips the loop and
        // ends in the hide branch.
        if (jsonObject.optInt("MsgCode") == 1) {
            JSONArray jsonArray = jsonObject.getJSONArray("Funcs");
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jsonFuncs = jsonArray.getJSONObject(i);
                // If several entries have FuncType 200, each posts its own update in order, so the
                // last one's FuncHref ends up as the tag.
                if (jsonFuncs.optInt("FuncType") == 200) {
                    has200 = true;
                    // jsonFuncs is final so the posted runnable can read this entry after the loop
                    // moves on.
                    mainActity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mCommunity.setVisibility(View.VISIBLE);
                            mCommunity.setTag(jsonFuncs.optString("FuncHref"));

                        }
                    });

                }
            }
        }
        // Hiding is posted only when no matching entry was seen, so it never undoes a show queued
        // in the loop above.
        if (!has200) {
            mainActity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCommunity.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * For a logged-in user the label is the level group name, a space, "LV" and the level number.
     * For example, group "G" at level 3 gives "G LV3". Level 0 falls back to a fixed label ending
     * in "LV1".
     */
    public void refreshUserMsg() {
        // 未登录时隐藏等级，显示未登录提示
        if (ExamApplication.getAccountInfo().isTourist) {
            mGrade.setVisibility(View.GONE);
            tv_unLogin.setVisibility(View.VISIBLE);
        } else {
            // 已登录显示和用户等级对应的评语
            mGrade.setVisibility(View.VISIBLE);
            if (ExamApplication.getAccountInfo().level_number == 0) {
                mGrade.setText("学渣 " + "LV1");
            } else {
                mGrade.setText(ExamApplication.getAccountInfo().level_groupName
                        + " " + "LV"
                        + ExamApplication.getAccountInfo().level_number);
            }
            // Gender 0 picks the new_mine_wanneng_mm drawable attribute; any other value picks
            // new_mine_wanneng_gg.
            mGrade.setDrawRight(ExamApplication.getAccountInfo().userGender == 0 ?
                    R.attr.new_mine_wanneng_mm : R.attr.new_mine_wanneng_gg);
            tv_unLogin.setVisibility(View.GONE);

        }
    }

    /**
     * Tourists see the login/register prompt. Other users see their nickname, or the user name
     * when the nickname is null or empty.
     */
    public void refreshName() {
        if (ExamApplication.getAccountInfo().isTourist) {
            mName.setText("登录/注册");
        } else if (ExamApplication.getAccountInfo().nickName != null
                && !ExamApplication.getAccountInfo().nickName.equals("")) {
            mName.setText(ExamApplication.getAccountInfo().nickName);
        } else {
            mName.setText(ExamApplication.getAccountInfo().userName);
        }
    }

    /**
     * Written by UserStudyRecordRunnable on a worker thread and read by refreshStudyData after
     * mHandler receives SUCESS, so the message follows the writes.
     */
    private double mStudyTime, mLerningTimeDown, mPracticeTimeDown;

    /**
     * Skips the request when the fragment is not attached, because getString below needs an
     * attached fragment.
     */
    class UserStudyRecordRunnable implements Runnable {
        @Override
        public void run() {
            if (isAdded()) {
                try {
                    HttpDownload httpDownload = new HttpDownload(
                            getString(R.string.url_UserStudyRecord));
                    String content = httpDownload.getContent();
                    Log.v("Content", "content :: " + content);
                    JSONObject jsonObject = new JSONObject(content);
                    // Only S equal to 1 updates the fields and posts SUCESS; any other reply, or
                    // an exception, leaves the previous counters on screen.
                    if (jsonObject.optInt("S") == 1) {
                        JSONObject UserStudyRecordJson = jsonObject
                                .optJSONObject("UserStudyRecord");
                        mStudyTime = UserStudyRecordJson
                                .optDouble("TotalStudyDuration");
                        // Counts are read with optInt and widened to double, so a missing key
                        // yields 0.
                        mPracticeTimeDown = UserStudyRecordJson.optInt("TotalAnswerCount");
                        mLerningTimeDown = UserStudyRecordJson.optInt("TotalListenCount");
                        mHandler.sendEmptyMessage(SUCESS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private final int SUCESS = 17;
    private final int FAILED = 18;
    /**
     * Delivers SUCESS on the handler's thread so refreshStudyData can touch the views; FAILED and
     * unknown codes are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCESS:
                    refreshStudyData();
                    break;
                case FAILED:
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * The seconds total is shown as whole hours: 7250 / 3600 = 2.01, which the cast truncates to
     * "2". The listen and answer counts are shown as integers.
     */
    private void refreshStudyData() {
        mTotalStudyHour.setText("" + (int) (mStudyTime / 3600));
        mTotalLiveNum.setText("" + (int) mLerningTimeDown);
        mTotalquestionNum.setText("" + (int) mPracticeTimeDown);
        // Uses WanNengHomeActivity.getIntDays on the value saved under "ExamTime_" plus the
        // subject parent, with an empty string when nothing is stored.
        mCountDownTime
                .setText(""
                        + WanNengHomeActivity
                        .getIntDays(MySharedPreferences
                                .getMySharedPreferences(mainActity)
                                .getValue(
                                        "ExamTime_"
                                                + VersionConfig
                                                .getSubjectParent(),
                                        "")));

    }

    /**
     * Request code shared by startActivityForResult in the profile branch and the check in
     * onActivityResult; the two must stay equal.
     */
    private int PERSON_INFO = 1638;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only for an OK result from the personal-info screen while the host's
        // currentPage is 4. The cast assumes the host is still a WanNengHomeActivity.
        if (resultCode == Activity.RESULT_OK && requestCode == PERSON_INFO
                && ((WanNengHomeActivity) mainActity).currentPage == 4) {
            refreshUserMsg();
            refreshName();
        }
    }
}
