package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.chapter_activity.DownloadFolderActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.scoreinquire.ScoreInquireActivity;
import com.solvito.newer.tiku.test_activity.CanYuActivity;
import com.solvito.newer.tiku.test_activity.DataPackageActivity;
import com.solvito.newer.tiku.test_activity.MaskHomeActivity;
import com.solvito.newer.tiku.test_activity.NewPaperNoteSubjectsActivity;
import com.solvito.newer.tiku.test_activity.NewsMessageActivity;
import com.solvito.newer.tiku.test_activity.NotificationMessageActivity;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.test_activity.RealCouponActivity;
import com.solvito.newer.tiku.test_activity.SelectSubjectsActivity;
import com.solvito.newer.tiku.test_activity.SettingDowloadActivity;
import com.solvito.newer.tiku.test_activity.SettingsActivity;
import com.solvito.newer.tiku.test_activity.SignInActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.json.UserInfoParser;
import com.solvito.tiku.live.vod.LiveVodMainActivity;
import com.solvito.tiku.util.BadgeUtil;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.XNConfig;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * "Mine" page fragment: binds the account header, counters and entry buttons, and routes each
 * click through TouristManager so guest users are prompted before reaching gated screens.
 */
public class MaskMineFragment extends BaseFragment implements View.OnClickListener {

    private static final int NOTIFY = 0;
    private ImageView mCircleImageView, mLevelImageView;
    private ColorButton downloadmanager;
    private ColorTextView tv_grade, tv_unLogin, tv_participate_in;
    private ColorTextView tv_sign;
    private View mainView;
    private TextView mBtnMsgNumber;//系统消息
    private TextView mBtnNotifyNumber;//我的通知
    private TextView tv_shouchang, tv_cuoti, tv_lishi, tv_biji, data_package;//收藏，错题，历史，笔记，资料包
    private TextView name,red_point;
    private ColorImageView mSex;
    private Activity mainActity;
    private PermissionsChecker mChecker; // 权限检测器
    private TextView btn_sign_in;
    private ColorButton btn_do_statistics, btn_set_up, btn_user_history, btn_my_headmaster, btn_my_xn, btn_vip;
    private RelativeLayout tv_the_news, rl_notice;
    private ColorButton btn_wallet, btn_coupon;
    private LayoutInflater inflater;
    private RelativeLayout layout_result_inquiry;
    private int PERSON_INFO = 1638;
    private boolean IsResultVisible = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mainActity is chosen by the package name, so both the "wannengku" and "wantiku" builds
        // can host this fragment. The cast picks the home activity type that build expects, and a
        // different host type fails here.
        String packageName = Utils.getPackageName();
        if ("wannengku".equalsIgnoreCase(packageName)) {
            mainActity = (WanNengHomeActivity) getActivity();
        } else if ("wantiku".equalsIgnoreCase(packageName)) {
            mainActity = (MaskHomeActivity) getActivity();
        }
        // The checker is created before initData(), and only the btn_my_xn click reads it.
        mChecker = new PermissionsChecker(getActivity());
        // initData() runs after onCreateView(), so every view field is already bound. Calling it
        // earlier would dereference null views.
        initData();
    }


    @Override
    public void onUserVisible() {
        super.onUserVisible();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so root layout params from the XML are not
        // applied against the container.
        mainView = inflater.inflate(R.layout.new_fragment_mine_mask, null);
        this.inflater = inflater;
        name = (TextView) mainView.findViewById(R.id.name);
        mCircleImageView = (ImageView) mainView.findViewById(R.id.ImHeadPhone);
        mLevelImageView = (ColorImageView) mainView.findViewById(R.id.image_level);
        mLevelImageView.setOnClickListener(this);
        tv_sign = (ColorTextView) mainView.findViewById(R.id.tv_sign);
        tv_the_news = (RelativeLayout) mainView.findViewById(R.id.rl_news);
        tv_participate_in = (ColorTextView) mainView.findViewById(R.id.tv_participate_in);
        mBtnNotifyNumber = (TextView) mainView.findViewById(R.id.notify_number);
        mBtnMsgNumber = (TextView) mainView.findViewById(R.id.msg_number);
        btn_do_statistics = (ColorButton) mainView.findViewById(R.id.btn_do_statistics);
        btn_set_up = (ColorButton) mainView.findViewById(R.id.btn_set_up);
        // btn_sign_in and tv_sign resolve to the same view, R.id.tv_sign. Both registrations below
        // set the same listener, and clicks land in the tv_sign case.
        btn_sign_in = (ColorTextView) mainView.findViewById(R.id.tv_sign);
        red_point = (TextView) mainView.findViewById(R.id.red_point);
        btn_user_history = (ColorButton) mainView.findViewById(R.id.btn_user_history);
        btn_my_headmaster = (ColorButton) mainView.findViewById(R.id.btn_my_headmaster);
        btn_my_xn = (ColorButton) mainView.findViewById(R.id.btn_my_xn);
        btn_vip = (ColorButton) mainView.findViewById(R.id.btn_vip);
        layout_result_inquiry = (RelativeLayout) mainView.findViewById(R.id.layout_result_inquiry);
        rl_notice = (RelativeLayout) mainView.findViewById(R.id.rl_notice);
        btn_coupon = (ColorButton) mainView.findViewById(R.id.btn_coupon);
        tv_grade = (ColorTextView) mainView.findViewById(R.id.tv_grade);
        tv_shouchang = (TextView) mainView.findViewById(R.id.tv_shouchang);
        tv_cuoti = (TextView) mainView.findViewById(R.id.tv_cuoti);
        tv_lishi = (TextView) mainView.findViewById(R.id.tv_lishi);
        tv_biji = (TextView) mainView.findViewById(R.id.tv_biji);
        data_package = (TextView) mainView.findViewById(R.id.data_package);
        downloadmanager = (ColorButton) mainView.findViewById(R.id.downloadmanager);
        downloadmanager.setOnClickListener(this);
        tv_grade.setOnClickListener(this);
        mSex = (ColorImageView) mainView.findViewById(R.id.sex);
        mSex.setOnClickListener(this);
        mCircleImageView.setOnClickListener(this);
        name.setOnClickListener(this);
        tv_sign.setOnClickListener(this);
        btn_do_statistics.setOnClickListener(this);
        btn_set_up.setOnClickListener(this);
        btn_user_history.setOnClickListener(this);
        rl_notice.setOnClickListener(this);
        btn_sign_in.setOnClickListener(this);
        tv_the_news.setOnClickListener(this);
        tv_participate_in.setOnClickListener(this);
        btn_my_xn.setOnClickListener(this);
        btn_vip.setOnClickListener(this);
        layout_result_inquiry.setOnClickListener(this);
        btn_coupon.setOnClickListener(this);
        tv_shouchang.setOnClickListener(this);
        tv_cuoti.setOnClickListener(this);
        tv_lishi.setOnClickListener(this);
        tv_biji.setOnClickListener(this);
        data_package.setOnClickListener(this);
        // refreshUserMsg() runs before initData(), which later redraws tv_grade the same way and
        // sets the avatar.
        refreshUserMsg();
        return mainView;
    }

    /**
     * <p>初始化个人中心界面数据</p>
     */
    private void initData() {
        // Fills the header from the cached AccountInfo first, then starts GetUserInfoRunnable on a
        // worker thread. If that request parses, setData() redraws the same fields with fresh
        // values.
        AccountInfo accountInfo = ExamApplication.getAccountInfo();
        name.setText(accountInfo.nickName);
        ExamApplication.imageLoader.displayImage(accountInfo.picUrl, mCircleImageView, Utils.optionNewHead);

        // VipLevel 0 means no badge. Any other level looks up the drawable named "vip_" + level,
        // so level 3 maps to R.drawable.vip_3.
        if (ExamApplication.getAccountInfo().VipLevel == 0) {
            mLevelImageView.setVisibility(View.GONE);
        } else {
            mLevelImageView.setVisibility(View.VISIBLE);
            mLevelImageView.setImageResource(getVIPLevelIcon(getActivity(), "" + ExamApplication.getAccountInfo().VipLevel));
        }

        // The grade text is "<group> LV<n>". For example, group "学霸" with level 5 shows "学霸 LV5".
        refreshUserMsg();

        // userGender 0 selects the _mm theme attribute, and any other value selects _gg.
        mSex.setImageRes(accountInfo.userGender == 0 ? R.attr.new_mine_tv_grade_mm : R.attr.new_mine_tv_grade_gg);
        // The fetch runs off the UI thread. Its result comes back through
        // mainActity.runOnUiThread.
        Utils.executeTask(new GetUserInfoRunnable());
        // The badges are painted from the cached counts. onStart() repaints them on every return
        // to the screen.
        setNotifyTag();
    }

    /**
     * 获取VIP等级标识
     */
    public int getVIPLevelIcon(Context mContext, String num) {
        int resID = 0;
        if (mContext != null) {
            resID = mContext.getResources().getIdentifier("vip_" + num, "drawable", mContext.getPackageName());
        }
        return resID;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view may not exist yet if onResume runs before onCreateView. This re-check picks up
        // VIP changes made on other screens.
        if (mLevelImageView != null) {
            if (ExamApplication.getAccountInfo().VipLevel == 0) {
                mLevelImageView.setVisibility(View.GONE);
            } else {
                mLevelImageView.setVisibility(View.VISIBLE);
                mLevelImageView.setImageResource(getVIPLevelIcon(getActivity(), "" + ExamApplication.getAccountInfo().VipLevel));
            }
        }
    }

    /**
     * Shows the notification count as a number and the message count only as a visible/hidden dot.
     * The launcher badge is set to the notification count alone, so messages never add to it.
     */
    public void setNotifyTag() {
        int notify_number = ExamApplication.getAccountInfo().notify_number;
        int msg_number = ExamApplication.getAccountInfo().msg_number;

        if (notify_number != 0) {
            mBtnNotifyNumber.setVisibility(View.VISIBLE);
            mBtnNotifyNumber.setText("" + notify_number);
        } else {
            mBtnNotifyNumber.setVisibility(View.GONE);
        }

        if (msg_number != 0) {
            mBtnMsgNumber.setVisibility(View.VISIBLE);
        } else if (msg_number == 0) {
            mBtnMsgNumber.setVisibility(View.GONE);
        }

        //设置桌面角标提醒
        BadgeUtil.setBadgeCount(ExamApplication.getInstance(), notify_number);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes counters each time the fragment becomes started, because other screens may
        // have read notifications.
        setNotifyTag();
    }

    /**
     * Redraws grade, gender icon and avatar from the current AccountInfo. It is called on the UI
     * thread after a user-info refresh or a PERSON_INFO result.
     */
    private void setData() {
        AccountInfo accountInfo = ExamApplication.getAccountInfo();
        refreshUserMsg();
        mSex.setImageRes(accountInfo.userGender == 0 ? R.attr.new_mine_tv_grade_mm : R.attr.new_mine_tv_grade_gg);
        ExamApplication.imageLoader.displayImage(accountInfo.picUrl, mCircleImageView, Utils.optionNewHead);
    }

    @Override
    public void onClick(View v) {
        // Most cases go through TouristManager.onClick. The listener body runs only when
        // TouristManager lets the action through, and the leading ints, the boolean, the optional
        // prompt text and the trailing int are passed to it unchanged.
        switch (v.getId()) {
            case R.id.btn_user_history:
                TouristManager.onClick(getActivity(), 4, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "V3_new_user_history");
                        Intent user_history = new Intent(getActivity(), SelectSubjectsActivity.class);
                        // SelectSubjectName is a display title. SelectIntent 1 matches the value
                        // the favourites entry passes to NewPaperNoteSubjectsActivity.
                        user_history.putExtra("SelectSubjectName", "收藏 错题 历史 笔记");
                        user_history.putExtra("SelectIntent", 1);
                        startActivity(user_history);
                    }
                }, 1);
                break;
            case R.id.layout_result_inquiry:
                MobclickAgent.onEvent(getActivity(), "score_query_entry");
                ScoreInquireActivity.show(getActivity());
                break;
            case R.id.btn_vip:
                TouristManager.onClick(getActivity(), 2, 8, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "V3_live_btn_openvip");
                        startActivity(new Intent(getActivity(), LiveVodMainActivity.class));
                    }
                }, -1);
                break;
            case R.id.tv_shouchang:
                TouristManager.onClick(getActivity(), 4, 0, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        // SelectIntent picks the list the subjects screen opens. The values are 1
                        // favourites, 2 wrong answers, 3 history, 4 notes and 5 statistics, as
                        // used by the cases below.
                        Intent tv_shouchang = new Intent(getActivity(), NewPaperNoteSubjectsActivity.class);
                        tv_shouchang.putExtra("SelectIntent", 1);
                        startActivity(tv_shouchang);
                        // The transition is applied on the host activity because it must follow
                        // the startActivity call that activity handles.
                        mainActity.overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation);
                    }
                }, -1);
                break;
            case R.id.tv_cuoti:
                TouristManager.onClick(getActivity(), 4, 0, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent tv_cuoti = new Intent(getActivity(), NewPaperNoteSubjectsActivity.class);
                        tv_cuoti.putExtra("SelectIntent", 2);
                        startActivity(tv_cuoti);
                        mainActity.overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation);
                    }
                }, 1);

                break;
            case R.id.tv_lishi:
                TouristManager.onClick(getActivity(), 4, 0, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent tv_lishi = new Intent(getActivity(), NewPaperNoteSubjectsActivity.class);
                        tv_lishi.putExtra("SelectIntent", 3);
                        startActivity(tv_lishi);
                        mainActity.overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation);
                    }
                }, 1);

                break;
            case R.id.tv_biji:
                TouristManager.onClick(getActivity(), 4, 0, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent tv_biji = new Intent(getActivity(), NewPaperNoteSubjectsActivity.class);
                        tv_biji.putExtra("SelectIntent", 4);
                        startActivity(tv_biji);
                        mainActity.overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation);
                    }
                }, 1);
                break;
            case R.id.tv_sign:
                //签到
                TouristManager.onClick(getActivity(), 4, 0, true, "登录/注册后即可签到领取大礼包。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "V3_PersonalSignIn");
                        Intent intentSignIn = new Intent(getActivity(), SignInActivity.class);
                        // Request code 200 is not handled in onActivityResult here, so the sign-in
                        // result is not acted on by this fragment.
                        startActivityForResult(intentSignIn, 200);
                    }
                }, -1);
                break;
            case R.id.rl_news:
                TouristManager.onClick(getActivity(), 4, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "V3_PersonalCenterMessage");
                        Intent intent = new Intent(mainActity, NewsMessageActivity.class);
                        intent.putExtra("Flag", "0");
                        // This is started from the host activity with code 0x999, so its result
                        // goes to the activity's onActivityResult, not this fragment's.
                        mainActity.startActivityForResult(intent, 0x999);
                        mainActity.overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation);
                    }
                }, -1);
                break;
            case R.id.tv_participate_in:
                TouristManager.onClick(getActivity(), 4, 0, true, "登录/注册后即可参与互动", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "V3_CanYu");
                        Intent intentCanYu = new Intent(getActivity(), CanYuActivity.class);
                        startActivity(intentCanYu);
                    }
                }, -1);
                break;
            case R.id.btn_do_statistics:
                TouristManager.onClick(getActivity(), 4, 0, true, "登录/注册即可为你智能评估。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent intentStatistics = new Intent(getActivity(), NewPaperNoteSubjectsActivity.class);
                        intentStatistics.putExtra("SelectIntent", 5);
                        startActivity(intentStatistics);
                        mainActity.overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation);
                    }
                }, 1);

                break;
            case R.id.btn_my_xn:
                // 缺少权限时, 进入权限配置页面
                String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"};
                if (mChecker.lacksPermissions(PERMISSIONS)) {
                    PermissionsActivity.startActivityForResult(getActivity(), 0, PERMISSIONS);
                } else {
                    MobclickAgent.onEvent(getActivity(), "btn_my_xn");
                    XNConfig.StartXNActivity(getActivity());
                }
                break;
            case R.id.rl_notice:
                TouristManager.onClick(getActivity(), 4, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(mainActity, "V3_PersonalCenterNotify");
                        Intent intent = new Intent(mainActity, NotificationMessageActivity.class);
                        intent.putExtra("Flag", "0");
                        // Also started from the host activity, so the result is delivered there.
                        mainActity.startActivityForResult(intent, 0);
                        mainActity.overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation);
                    }
                }, -1);
                break;
            case R.id.btn_coupon:
                TouristManager.onClick(getActivity(), 4, 0, true, "登录/注册后即可领取优惠券。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "V3_coupon");
                        Intent intentCoupon = new Intent(getActivity(), RealCouponActivity.class);
                        startActivity(intentCoupon);
                        mainActity.overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation);
                    }
                }, -1);
                break;
            case R.id.downloadmanager:
                TouristManager.onClick(getActivity(), 4, 0, true, "登录/注册后即可下载。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "V3_mBtnLoadManage");
                        // getSelectfslevel() picks the download settings screen. Otherwise the
                        // downloaded folder list opens with the slide-in transition.
                        if (VersionConfig.getSelectfslevel()) {
                            startActivity(new Intent(getActivity(), SettingDowloadActivity.class));
                        } else {
                            Intent intent = new Intent(getActivity(), DownloadFolderActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        }
                    }
                }, 2);
                break;
            case R.id.data_package:
                TouristManager.onClick(getActivity(), 4, 0, true, "登录/注册后即可查看资料包", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(getActivity(), DataPackageActivity.class);
                        startActivity(intent);
                    }
                }, -1);
                break;
            case R.id.btn_set_up:
                TouristManager.onClick(getActivity(), 4, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "Settings");
                        Intent intentUp = new Intent(getActivity(), SettingsActivity.class);
                        // Request code 0 comes back to this fragment, but only PERSON_INFO is
                        // handled below.
                        intentUp.putExtra("number", 300);
                        startActivityForResult(intentUp, 0);
                    }
                }, -1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the PERSON_INFO request with RESULT_OK refreshes the header. All other results are
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == PERSON_INFO) {
            setData();
            // Casts the host to MaskHomeActivity. Page index 3 is the page whose title shows the
            // nickname.
            if (((MaskHomeActivity) mainActity).currentPage == 3) {
                mainActity.setTitle(ExamApplication.getAccountInfo().nickName);
            }
        }
    }

    /**
     * Guests see "未登录" and keep the existing gender icon. A logged-in level_number of 0 shows "学渣
     * LV1" instead of "LV0".
     */
    public void refreshUserMsg() {
        if (ExamApplication.getAccountInfo().isTourist) {
            tv_grade.setText("未登录");
        } else {

            tv_grade.setVisibility(View.VISIBLE);
            if (ExamApplication.getAccountInfo().level_number == 0) {
                tv_grade.setText("学渣 LV1");

            } else {
                tv_grade.setText(ExamApplication.getAccountInfo().level_groupName + " " + "LV" + ExamApplication.getAccountInfo().level_number);
            }

            mSex.setImageRes(ExamApplication.getAccountInfo().userGender == 0 ? R.attr.new_mine_tv_grade_mm : R.attr.new_mine_tv_grade_gg);

        }

        // The XN entry is shown or hidden from the application-wide RapeXiaoNeng flag each time
        // this runs.
        if (ExamApplication.RapeXiaoNeng) {
            btn_my_xn.setVisibility(View.VISIBLE);
        } else {
            btn_my_xn.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches whether score inquiry is enabled. The entry shows only when S == 1 and Data == 1.
     * Every other response, or any exception, hides it and sets IsResultVisible to false.
     */
    class StatusConfigRunnable implements Runnable {

        private String getExerciseCountURL() {
            String url = getString(R.string.url_StatusConfig);
            return url;
        }

        public void run() {
            String url = getExerciseCountURL();
            try {
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject jsonObject = new JSONObject(content);
                int s = jsonObject.optInt("S");
                if (1 == s) {
                    int data = jsonObject.optInt("Data");
                    if (data == 1) {
                        // getActivity() must still be non-null when the response arrives. UI
                        // changes are posted to the main thread because run() executes on a
                        // worker.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                IsResultVisible = true;
                                layout_result_inquiry.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                IsResultVisible = false;
                                layout_result_inquiry.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            IsResultVisible = false;
                            layout_result_inquiry.setVisibility(View.GONE);
                        }
                    });
                }
            } catch (final Exception e) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IsResultVisible = false;
                        layout_result_inquiry.setVisibility(View.GONE);
                    }
                });
                e.printStackTrace();
            }
        }
    }

    /**
     * These message codes are public ints. They must stay distinct for mHandler to tell success
     * from failure.
     */
    public int SUCCESS = 0X11;
    public int FAILED = 0X22;
    /**
     * The Handler is bound to the looper of the thread that creates the fragment, normally the
     * main thread, so handleMessage can touch red_point.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == SUCCESS) {
                red_point.setVisibility(View.VISIBLE);
            } else if (msg.what == FAILED) {
                red_point.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Same S/Data protocol as StatusConfigRunnable. Here the result is posted through mHandler:
     * Data == 1 shows red_point, and any other outcome, including an exception, hides it.
     */
    class IsGetUserCheckScoreInfoRunnable implements Runnable {

        private String getExerciseCountURL() {
            String url = getString(R.string.url_IsGetUserCheckScoreInfo);
            return url;
        }

        public void run() {
            String url = getExerciseCountURL();
            try {
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject jsonObject = new JSONObject(content);
                int s = jsonObject.optInt("S");
                if (1 == s) {
                    int data = jsonObject.optInt("Data");
                    if (data == 1) {
                        mHandler.sendEmptyMessage(SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(FAILED);
                    }
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (final Exception e) {
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }


    class GetUserInfoRunnable implements Runnable {

        /**
         * R.string.url_getuserinfo must contain one %s placeholder, which is filled with the
         * userId as a string.
         */
        private String getExerciseCountURL() {
            String url = String.format(getString(R.string.url_getuserinfo),
                    "" + ExamApplication.getAccountInfo().userId);
            return url;
        }

        public void run() {
            // isAdded() is checked before getString() in the URL builder, because reading
            // resources from a detached fragment throws. A detached fragment skips the request
            // entirely.
            if (isAdded()) {
                String url = getExerciseCountURL();
                try {
                    HttpDownload download = new HttpDownload(url);
                    Log.v("PersonalCenter","getmAccoutInfo--url = "+url);
                    // UserInfoParser.parser updates the shared account data and returns true on
                    // success. The header is redrawn only then, and failures leave the cached
                    // values shown.
                    boolean b = UserInfoParser.parser(download.getContent());
                    if (b) {
                        // Results are posted through mainActity, which must still be set when the
                        // request finishes.
                        mainActity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setData();
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }

}
