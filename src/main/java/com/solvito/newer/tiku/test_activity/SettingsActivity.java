/*
 * Builds the settings screen: it wires rows and buttons that open pickers and other screens,
 * restores and saves three switch states, and shows an exam-date countdown. Most click handlers
 * pass through TouristManager.onClick, and the actual action runs only in the callback that
 * TouristManager invokes. Network calls run on worker threads through Utils.executeTask, and each
 * one posts its UI work back with runOnUiThread, usually to dismiss mDialog or mMyDialog. The
 * static sdf formatter is created in onCreate and is shared by getShengYuDays, DateWheelDialog and
 * showDateDialog. Subject and area changes come back through onActivityResult, which refetches the
 * user's area from the server and refreshes row visibility.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.xiaoneng.uiapi.Ntalker;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.chapter_activity.DownloadFolderActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.login.SelectAllSubjectTypeActivity;
import com.solvito.newer.tiku.login.SelectExamActivity;
import com.solvito.newer.tiku.login.SelectExamLevelActivity;
import com.solvito.newer.tiku.login.SelectExamYearActivity;
import com.solvito.newer.tiku.login.SelectGwyAreaActivity;
import com.solvito.newer.tiku.login.SelectPhoneAreaActivity;
import com.solvito.newer.tiku.login.SelectShiyeAreaActivity;
import com.solvito.newer.tiku.login.SelectSingleLevelActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.alarm.NumericWheelAdapter;
import com.solvito.tiku.alarm.OnWheelChangedListener;
import com.solvito.tiku.alarm.WheelView;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.TimerAlarm;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.kyleduo.switchbutton.ColorUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is split between these fields and ExamApplication statics. The theme flag, area,
 * subject and login status are read from ExamApplication and written back to it, so other
 * activities see the changes.
 */
public class SettingsActivity extends BaseActivity {
    private LinearLayout mLinearArea, mLinearSubject, mLlSelectExam, mLlSelectExamAre, mLlSelectPaperYears;
    private Button mBtnAbout;
    private Button mBtnLoadManage;
    private Button mBtnLogOut;
    private SwitchButton mSB;
    private ColorLinearLayout mSwitchLayout;
    private TextView mTvArea, mTvSubject, tv_exams, tv_exams_are, tv_paper_years;
    /**
     * mDialog is the "switching" progress dialog used by theme changes and area refreshes.
     * mMyDialog is the "saving" dialog shown while an exam date is posted.
     */
    private MyDialog mDialog;
    private MyDialog mMyDialog;
    private DateWheelDialog alarmWheelDialog;
    /**
     * Static so getShengYuDays can use it without an instance; it stays null until the first
     * onCreate runs, and every date string in this class uses its yyyy-MM-dd pattern.
     */
    private static SimpleDateFormat sdf;
    private ColorButton mBtnExamtime, mBtnAlarm;
    private ColorButton btn_cancel;
    /**
     * True means the next mSB checked-change callback is ignored; see onCreate and initData for
     * why the first callback has to be skipped.
     */
    private boolean bFirstCreate;
    private ImageView fuwuhao_new;
    private ColorRelativeLayout fuwuhao_layout;
    /**
     * Mirrors the "is_live_dialog_show" preference and ExamApplication.mIsChecked; defaults to
     * true when nothing is stored.
     */
    private boolean mIsChecked = true;
    /**
     * Mirrors the per-subject fast-news push preference; the key is prefixed with
     * ExamApplication.subjectParentId, so each subject keeps its own value.
     */
    private boolean mIsKuaiXunChecked = true;
    private ColorLinearLayout ll_switch_live, ll_switch_kuaixun;
    private SwitchButton switchbutton_live, switchbutton_kuaixun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_setting);
        setTitle("设置");
        mMyDialog = new MyDialog(this, R.style.dialog);
        // Must be created before the countdown text below and before any dialog is opened, because
        // getShengYuDays and DateWheelDialog parse and format through this shared field.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        mSwitchLayout = (ColorLinearLayout) findViewById(R.id.ll_switch);
        mSB = (SwitchButton) findViewById(R.id.switchbutton);

        mBtnAbout = (Button) findViewById(R.id.btn_about);
        // Masked builds hide the About entry entirely; its click handler is still attached below
        // but cannot be reached while the button is hidden.
        if (ExamApplication.isMaskVersion) {
            mBtnAbout.setVisibility(View.GONE);
        } else {
            mBtnAbout.setVisibility(View.VISIBLE);
        }

        mBtnLogOut = (Button) findViewById(R.id.btn_logout);

        mBtnLoadManage = (Button) findViewById(R.id.btn_loadmanage);

        mTvArea = (TextView) findViewById(R.id.tv_examarea);

        btn_cancel = (ColorButton) findViewById(R.id.btn_cancel);
        btn_cancel.setText("注销账号");
        // Account deletion is offered only to logged-in users; tourists have no account to delete.
        if (ExamApplication.getAccountInfo().isTourist) {
            btn_cancel.setVisibility(View.GONE);
        } else {
            btn_cancel.setVisibility(View.VISIBLE);
        }

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, CancelActivity.class);
                startActivity(intent);
            }
        });

        mLinearArea = (LinearLayout) findViewById(R.id.ll_area);
        mLinearSubject = (LinearLayout) findViewById(R.id.ll_subject);
        mLlSelectExam = (LinearLayout) findViewById(R.id.ll_select_exam);
        mLlSelectExamAre = (LinearLayout) findViewById(R.id.ll_select_exam_are);
        mLlSelectPaperYears = (LinearLayout) findViewById(R.id.ll_select_paper_years);

        fuwuhao_layout = (ColorRelativeLayout) findViewById(R.id.fuwuhao_layout);
        fuwuhao_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembers the click so the "new" badge stays hidden on later visits; the badge
                // is also hidden right away, without waiting for a recreate.
                MySharedPreferences.getMySharedPreferences(SettingsActivity.this).setbooleanValue("isClickFuwuHao", true);
                startActivity(new Intent(SettingsActivity.this, FuWuActivity.class));
                fuwuhao_new.setVisibility(View.GONE);
            }
        });
        fuwuhao_new = (ImageView) findViewById(R.id.fuwuhao_new);

        // The badge shows until the service-account row has been clicked once, because the flag
        // defaults to false.
        boolean isClickFuwuHao = MySharedPreferences.getMySharedPreferences(this).getbooleanValue("isClickFuwuHao", false);
        if (isClickFuwuHao) {
            fuwuhao_new.setVisibility(View.GONE);
        } else {
            fuwuhao_new.setVisibility(View.VISIBLE);
        }

        // Runs after the five row layouts have been looked up, since it only toggles their
        // visibility; the TextViews found below are not used by it.
        refreshExamMsgState();
        tv_exams = (TextView) findViewById(R.id.tv_exams);
        tv_exams_are = (TextView) findViewById(R.id.tv_exams_are);
        tv_paper_years = (TextView) findViewById(R.id.tv_paper_years);
        mTvSubject = (TextView) findViewById(R.id.tv_examsubject);
        ll_switch_live = (ColorLinearLayout) findViewById(R.id.ll_switch_live);
        ll_switch_kuaixun = (ColorLinearLayout) findViewById(R.id.ll_switch_kuaixun);
        switchbutton_live = (SwitchButton) findViewById(R.id.switchbutton_live);
        switchbutton_kuaixun = (SwitchButton) findViewById(R.id.switchbutton_kuaixun);

        // Shared by theme switching, the subject-change refresh and AreaSubjectRunnable; every
        // path that shows it dismisses it on the UI thread.
        mDialog = new MyDialog(this, R.style.dialog);
        mDialog.setTextTip("马上为您切换...");
        tv_exams_are.setText(ExamApplication.getProvince_guy());
        mBtnExamtime = (ColorButton) findViewById(R.id.btn_examtime);

        // The days-left text comes from the home screen of whichever app variant is running, and
        // it reads the stored date under "ExamTime_" plus the subject parent. An empty stored
        // value yields the padded fallback from those helpers.
        if (Utils.getPackageName().equalsIgnoreCase("wantiku")) {
            mBtnExamtime.setText("距考试倒计时" + HomeActivity.getShengYuDays(MySharedPreferences.getMySharedPreferences(SettingsActivity.this).getValue("ExamTime_" + VersionConfig.getSubjectParent(), "")) + "天");
        } else {
            mBtnExamtime.setText("距考试倒计时" + WanNengHomeActivity.getShengYuDays(MySharedPreferences.getMySharedPreferences(SettingsActivity.this).getValue("ExamTime_" + VersionConfig.getSubjectParent(), "")) + "天");
        }
        mBtnExamtime.setOnClickListener(new View.OnClickListener() {// 显示考试时间
            @Override
            public void onClick(View v) {
                // The date picker opens only when TouristManager lets the click through. It starts
                // from the stored exam date, and passing mBtnExamtime lets the dialog update this
                // button after a save.
                TouristManager.onClick(SettingsActivity.this, 3, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        showDateDialog(true, MySharedPreferences.getMySharedPreferences(SettingsActivity.this).getValue("ExamTime_" + VersionConfig.getSubjectParent(), ""), mBtnExamtime);
                    }
                }, -1);
            }
        });
        mBtnAlarm = (ColorButton) findViewById(R.id.btn_alarm);
        mBtnAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TouristManager.onClick(SettingsActivity.this, 3, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(SettingsActivity.this, "V3_btn_alarm");
                        startActivity(new Intent(SettingsActivity.this, AlarmListActivity.class));
                    }
                }, -1);
            }
        });
        mLlSelectExamAre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TouristManager.onClick(SettingsActivity.this, 4, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        // Public-institution and teacher-recruitment builds use a different area
                        // picker; both paths use request code 100, which onActivityResult handles
                        // by reloading the province label.
                        if (VersionConfig.getSelectShiyeDW() || VersionConfig.getSelectJiaoshiZP()) {
                            Intent intentGWY = new Intent(SettingsActivity.this, SelectShiyeAreaActivity.class);
                            startActivityForResult(intentGWY, 100);
                        } else {
                            Intent intent1 = new Intent(SettingsActivity.this, SelectGwyAreaActivity.class);
                            intent1.putExtra("profile", true);
                            startActivityForResult(intent1, 100);
                        }
                        overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, -1);
            }
        });
        mLlSelectPaperYears.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TouristManager.onClick(SettingsActivity.this, 4, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(SettingsActivity.this, "V3_PaperYears");
                        startActivity(new Intent(SettingsActivity.this, SelectExamYearActivity.class));
                    }
                }, -1);
            }
        });
        mBtnAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TouristManager.onClick(SettingsActivity.this, 4, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(SettingsActivity.this, "V3_BtnAbout");
                        startActivity(new Intent(SettingsActivity.this, AboutActivity.class));
                    }
                }, -1);
            }
        });
        mBtnLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout sequence clears the chat session and the four tourist usage counters,
                // in memory and in preferences. It then records the subject list, marks the user
                // logged out, closes every tracked activity and opens the pre-login screen.
                Ntalker.getInstance().logout();//小能登出接口
                MobclickAgent.onEvent(SettingsActivity.this, "V3_mBtnLogOut");
                TouristManager.mExerciseNum = 0;
                TouristManager.mVideoNum = 0;
                TouristManager.mLectureNum = 0;
                TouristManager.mLiveNum = 0;
                MySharedPreferences.getMySharedPreferences(SettingsActivity.this).setIntValue("mExerciseNum", 0);
                MySharedPreferences.getMySharedPreferences(SettingsActivity.this).setIntValue("mVideoNum", 0);
                MySharedPreferences.getMySharedPreferences(SettingsActivity.this).setIntValue("mLectureNum", 0);
                MySharedPreferences.getMySharedPreferences(SettingsActivity.this).setIntValue("mLiveNum", 0);
                ExamApplication.setIsLogoutTourist(true);
                ExamApplication.setSubjectExamLevel(ConfigExam.subject_exam_level);
                // Runs before finishActivitys so the sliding-menu exam list in StaticMemberUtils
                // is still available to be saved as a comma-separated ID string.
                SaveExamSubjects();
                ExamApplication.setLogined(false);
                ExamApplication.finishActivitys();
                IntentUtil.startLoginPreActivity(SettingsActivity.this, 2);
            }
        });
        mLinearArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TouristManager.onClick(SettingsActivity.this, 4, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(SettingsActivity.this, "V3_mLinearArea");
                        startActivityForResult(new Intent(SettingsActivity.this, SelectPhoneAreaActivity.class), 273);
                    }
                }, -1);
            }
        });
        mLinearSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TouristManager.onClick(SettingsActivity.this, 4, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(SettingsActivity.this, "V3_mLinearSubject");
                        // Merged-parent builds use the combined subject picker. Both pickers
                        // return on request code 2184, which triggers the subject refresh in
                        // onActivityResult.
                        if (VersionConfig.getParentMergerState()) {
                            startActivityForResult(new Intent(SettingsActivity.this, SelectAllSubjectTypeActivity.class), 2184);
                        } else {
                            startActivityForResult(new Intent(SettingsActivity.this, SelectSubjectTypeActivity.class), 2184);
                        }
                    }
                }, -1);
            }
        });
        mBtnLoadManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This variant of TouristManager.onClick also takes a prompt telling the user to
                // log in or register before downloading. Builds flagged by getSelectfslevel get
                // the settings-style download screen, and the rest get the folder view.
                TouristManager.onClick(SettingsActivity.this, 4, 0, true, "登录/注册后即可下载。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(SettingsActivity.this, "V3_mBtnLoadManage");
                        if (VersionConfig.getSelectfslevel()) {
                            startActivity(new Intent(SettingsActivity.this, SettingDowloadActivity.class));
                        } else {
                            Intent intent = new Intent(SettingsActivity.this, DownloadFolderActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        }
                    }
                }, -1);
            }
        });

        mLlSelectExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TouristManager.onClick(SettingsActivity.this, 4, 0, false, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(SettingsActivity.this, "V3_LlSelectExam");
                        // The exam-selection screen depends on how many levels the build uses:
                        // single level first, then double level, and otherwise the general exam
                        // list.
                        if (VersionConfig.getIsSingleleLevel()) {
                            startActivity(new Intent(SettingsActivity.this, SelectSingleLevelActivity.class));
                        } else if (VersionConfig.getIsDoubleLevel(SettingsActivity.this)) {
                            startActivity(new Intent(SettingsActivity.this, SelectExamLevelActivity.class));
                        } else {
                            startActivity(new Intent(SettingsActivity.this, SelectExamActivity.class));
                        }
                    }
                }, -1);
            }
        });

        // A non-zero theme means initData will check mSB programmatically. Setting bFirstCreate
        // makes the listener ignore that callback, so opening the screen does not start a theme
        // switch.
        if (ExamApplication.currentTheme == 0) {
            bFirstCreate = false;
        } else {
            bFirstCreate = true;
        }
        // Must run last, because it configures switches and buttons looked up above and sets texts
        // on mTvArea, mTvSubject and the exam-time buttons.
        initData();
    }

    /**
     * Builds a string such as "5,7,9" from the IDs 5, 7 and 9, with no comma after the last ID. A
     * null list stores an empty string, and an empty list also leaves it empty.
     */
    protected void SaveExamSubjects() {
        /**
         * 获取设置中的考试科目id，并以，隔开
         */
        String examSubjects = "";
        // The null check applies only to this first read; the loop reads the list again through
        // StaticMemberUtils on every step.
        List<ExamSubject> slidingMenuEaxmList = StaticMemberUtils.geSlidingMenuExamList();
        if (slidingMenuEaxmList != null) {
            for (int i = 0; i < slidingMenuEaxmList.size(); i++) {
                ExamSubject slidingMenuEaxmListInfo = StaticMemberUtils.geSlidingMenuExamList().get(i);
                examSubjects += slidingMenuEaxmListInfo.getSubjectID();
                if (i != StaticMemberUtils.geSlidingMenuExamList().size() - 1) {
                    examSubjects += ",";
                }
            }
        }
        ExamApplication.setExamSubjects(examSubjects);
    }

    /**
     * Sets row visibility from the build's VersionConfig flags. Later checks override earlier
     * ones, so the branches must keep their order.
     */
    private void refreshExamMsgState() {
        if (VersionConfig.getMergerState() || VersionConfig.getCustomExamState()) {
            // In merger or custom-exam builds, the exam row depends on the runtime subjects state
            // rather than a build flag.
            mLlSelectExam.setVisibility(ExamApplication.getSubjectsState() ? View.VISIBLE : View.GONE);
        } else {
            mLlSelectExam.setVisibility(VersionConfig.getSelectExamState() ? View.GONE : View.VISIBLE);
        }
        // Civil-service builds show the exam-area and paper-year rows in place of the phone-area
        // row.
        if (VersionConfig.getSelectGWY()) {
            mLlSelectExamAre.setVisibility(View.VISIBLE);
            mLlSelectPaperYears.setVisibility(View.VISIBLE);
            mLinearArea.setVisibility(View.GONE);
        } else {
            mLlSelectExamAre.setVisibility(View.GONE);
            mLlSelectPaperYears.setVisibility(View.GONE);
            mLinearArea.setVisibility(View.VISIBLE);
        }
        // Runs after the civil-service branch and forces the exam-area row on and the phone-area
        // row off. The paper-year row keeps whatever the branch above set.
        if (VersionConfig.getSelectShiyeDW() || VersionConfig.getSelectJiaoshiZP()) {
            mLlSelectExamAre.setVisibility(View.VISIBLE);
            mLinearArea.setVisibility(View.GONE);
        }

        // The subject row stays visible only when the build uses merged or custom exams.
        if (!VersionConfig.getMergerState() && !VersionConfig.getCustomExamState()) {
            mLinearSubject.setVisibility(View.GONE);
        }
    }

    /**
     * Re-evaluated on every resume, because login state and area names can change while other
     * screens are on top.
     */
    protected void onResume() {
        super.onResume();
        if (ExamApplication.getAccountInfo().isTourist) {
            mBtnLogOut.setVisibility(View.GONE);
        } else {
            mBtnLogOut.setVisibility(View.VISIBLE);
        }
        String packageName = Utils.getPackageName();
        if ("wannengku".equalsIgnoreCase(packageName)) {
            setNotifyTag(0);
        }
        // In public-institution and teacher builds, a non-empty stored area name replaces the
        // province and city text set by initData.
        if ((VersionConfig.getSelectShiyeDW() || VersionConfig.getSelectJiaoshiZP()) && !ExamApplication.getShiYeDWAreName().equals("")) {
            mTvArea.setText(ExamApplication.getShiYeDWAreName());
        }
        // Single-level builds show the configured level name in the exam row, refreshed each time
        // the screen returns to the front.
        if (VersionConfig.getIsSingleleLevel()) {
            tv_exams.setText(ConfigExam.subject_exam_level_name);
        }

    }

    /**
     * Restores the switch states and attaches their listeners, sets up variant-specific buttons,
     * and starts the area fetch; mDialog is dismissed by that fetch even though it was not shown
     * here.
     */
    private void initData() {
        mIsChecked = MySharedPreferences.getMySharedPreferences(this).getbooleanValue("is_live_dialog_show", true);
        // The key is the subject parent ID followed by the fixed suffix, so switching subjects
        // reads a different stored flag.
        mIsKuaiXunChecked = MySharedPreferences.getMySharedPreferences(this).getbooleanValue( ExamApplication.subjectParentId + "is_can_kuaixun_push", true);

        switchbutton_live.setAnimationDuration(300);
        switchbutton_live.setBackMeasureRatio(2.5f);
        switchbutton_live.setThumbRadius(Utils.dip2px(this, 10));
        switchbutton_live.setThumbSize(Utils.dip2px(this, 20), Utils.dip2px(this, 20));
        // The thumb tint comes from the new_bg color string and the track from a fixed grey;
        // Color.parseColor throws if that string is not a valid color.
        switchbutton_live.setThumbColor(ColorUtils.generateThumbColorWithTintColor(Color.parseColor(ExamApplication.getInstance().getString(R.string.new_bg))));
        switchbutton_live.setBackColor(ColorUtils.generateBackColorWithTintColor(Color.parseColor("#CCCCCC")));
        switchbutton_live.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MobclickAgent.onEvent(SettingsActivity.this, "Mine_Setup_Closing-the-floatingwindow");
                mIsChecked = isChecked;
                MySharedPreferences.getMySharedPreferences(SettingsActivity.this).setbooleanValue("is_live_dialog_show", mIsChecked);
                ExamApplication.mIsChecked = mIsChecked;
            }
        });
        // The listener is registered first, so a state change caused by this restore goes through
        // it as well, writing the same value back to preferences and ExamApplication.
        switchbutton_live.setChecked(mIsChecked);

        switchbutton_kuaixun.setAnimationDuration(300);
        switchbutton_kuaixun.setBackMeasureRatio(2.5f);
        switchbutton_kuaixun.setThumbRadius(Utils.dip2px(this, 10));
        switchbutton_kuaixun.setThumbSize(Utils.dip2px(this, 20), Utils.dip2px(this, 20));
        switchbutton_kuaixun.setThumbColor(ColorUtils.generateThumbColorWithTintColor(Color.parseColor(ExamApplication.getInstance().getString(R.string.new_bg))));
        switchbutton_kuaixun.setBackColor(ColorUtils.generateBackColorWithTintColor(Color.parseColor("#CCCCCC")));
        switchbutton_kuaixun.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                /**
                 * 1.关闭推送后，对应的tag要删除
                 * 2.打开推送后，对应的tag要加入
                 */
                if (!isChecked) {
                    MobclickAgent.onEvent(SettingsActivity.this, "Mine_set_Kxpush_close");
                    // The push tag is "FastNews_" plus the current subject parent ID. Turning the
                    // switch off removes this tag and turning it on adds it, both with sequence
                    // number 1.
                    Set<String> tagSet = new LinkedHashSet<String>();
                    tagSet.add("FastNews_" + ExamApplication.subjectParentId);
                    JPushInterface.deleteTags(SettingsActivity.this, 1, tagSet);
                } else {
                    Set<String> tagSet = new LinkedHashSet<String>();
                    tagSet.add("FastNews_" + ExamApplication.subjectParentId);
                    JPushInterface.addTags(SettingsActivity.this, 1, tagSet);
                }
                mIsKuaiXunChecked = isChecked;
                // Stored under the per-subject key read in the line above initData's listeners, so
                // the choice survives restarts.
                MySharedPreferences.getMySharedPreferences(SettingsActivity.this).setbooleanValue(ExamApplication.subjectParentId + "is_can_kuaixun_push", mIsKuaiXunChecked);
            }
        });
        // Because the listener is already attached, restoring a state that differs from the
        // switch's initial one re-adds or removes the tag once when the screen opens.
        switchbutton_kuaixun.setChecked(mIsKuaiXunChecked);

        mSB.setAnimationDuration(300);
        mSB.setBackMeasureRatio(2.5f);
        mSB.setThumbRadius(Utils.dip2px(this, 10));
        mSB.setThumbSize(Utils.dip2px(this, 20), Utils.dip2px(this, 20));
        mSB.setThumbColor(ColorUtils.generateThumbColorWithTintColor(Color.parseColor(ExamApplication.getInstance().getString(R.string.new_bg))));
        mSB.setBackColor(ColorUtils.generateBackColorWithTintColor(Color.parseColor("#cccccc")));
        mSB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MobclickAgent.onEvent(SettingsActivity.this, "V3_mSB");
                // Each callback clears bFirstCreate, so only the first callback after onCreate can
                // be skipped. Later toggles show the switching dialog and apply the theme after a
                // short delay.
                if (!bFirstCreate) {
                    mDialog.show();
                    Utils.executeTask(new SettingChangeRunuble(isChecked));
                }
                bFirstCreate = false;
            }
        });
        // A checked switch means theme 1 (night) and unchecked means theme 0, matching
        // SettingChangeRunuble's mapping.
        mSB.setChecked(ExamApplication.currentTheme == 0 ? false : true);
        mTvArea.setText(ExamApplication.getProvince() + " " + ExamApplication.getCityName());
        mTvSubject.setText(ExamApplication.subjectParentName);
        String packageName = Utils.getPackageName();
        // Both app variants hide the theme switch and show the alarm button; only the "wannengku"
        // variant also shows the exam-time countdown button.
        if ("wannengku".equalsIgnoreCase(packageName)) {
            mSwitchLayout.setVisibility(View.GONE);
            mBtnExamtime.setVisibility(View.VISIBLE);
            mBtnAlarm.setVisibility(View.VISIBLE);
        } else if ("wantiku".equalsIgnoreCase(packageName)) {
            mSwitchLayout.setVisibility(View.GONE);
            mBtnExamtime.setVisibility(View.GONE);
            mBtnAlarm.setVisibility(View.VISIBLE);
        }
        // Fetches the user's saved area and subject from the server. On MsgCode 1 it overwrites
        // the province and city text set just above.
        Utils.executeTask(new AreaSubjectRunnable());

        //wannengku
        if ("wannengku".equalsIgnoreCase(packageName)) {
            getbtn_right().setVisibility(View.VISIBLE);
            getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
            getbtn_right().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TouristManager.onClick(SettingsActivity.this, 1, 0, false, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            MobclickAgent.onEvent(SettingsActivity.this, "V3_PersonalCenterNotify");
                            Intent intent = new Intent(SettingsActivity.this, NotificationMessageActivity.class);
                            intent.putExtra("Flag", "0");
                            startActivityForResult(intent, 1638);
                            overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        }
                    }, -1);
                }
            });
        }
    }

    /**
     * Each handled branch requires RESULT_OK; other results and request codes only reach the
     * superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 273 comes from the phone-area picker: its "cityname" extra is shown at once and
        // the stored province and city IDs are posted to the server.
        if (requestCode == 273 && resultCode == RESULT_OK) {
            mTvArea.setText(data.getStringExtra("cityname"));
            Utils.executeTask(new updataAreaName());
        } else if (requestCode == 2184 && resultCode == RESULT_OK) {
            // Request 2184 means a new subject was chosen. The live home activity of the current
            // variant rebuilds for it, the area is refetched, and the subject label and rows are
            // refreshed.
            String packageName = Utils.getPackageName();
            if ("wannengku".equalsIgnoreCase(packageName)) {
                if (WanNengHomeActivity.SActivity != null) {
                    WanNengHomeActivity.SActivity.changeSubjectType();
                }
            } else if ("wantiku".equalsIgnoreCase(packageName)) {
                if (HomeActivity.SActivity != null) {
                    HomeActivity.SActivity.changeSubjectType();
                }
            }
            // The dialog is closed by AreaSubjectRunnable on success and on failure, whatever
            // MsgCode the server returns.
            mDialog.show();
            Utils.executeTask(new AreaSubjectRunnable());
            mTvSubject.setText(ExamApplication.subjectParentName);
            refreshExamMsgState();
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            tv_exams_are.setText(ExamApplication.getProvince_guy());
        }
    }

    /**
     * Date picker dialog built from three WheelViews. The wheel named hour holds years, mins holds
     * months 1 to 12, and seconds holds the days of the chosen month. Each wheel change rebuilds
     * strTime as yyyy-MM-dd and refreshes the countdown in tvTag; the positive button validates
     * and saves it.
     */
    public class DateWheelDialog extends Dialog implements View.OnClickListener {
        private TimerAlarm timerAlarm = null;
        private WheelView hour, mins, seconds;
        private TextView btnPositive, tvTag;
        private boolean bValue, bCancel;
        private String strTime;
        private TextView tvInfo, mIvDelete;
        private Button btn_examtime;

        /**
         * Wheel positions are zero-based indexes, not values: year index 0 is the current year,
         * and month or day index 0 is 1.
         */
        public void setHour(int hourTime) {
            hour.setCurrentItem(hourTime);
        }

        public void setMins(int hourMins) {
            mins.setCurrentItem(hourMins);
        }

        public void setSeconds(int secondMins) {
            seconds.setCurrentItem(secondMins);
        }

        public void setTimerAlarm(TimerAlarm timerAlarm) {
            this.timerAlarm = timerAlarm;
            bValue = timerAlarm.state;
        }

        /**
         * btn_examtime may be null; when it is set, the info line is hidden, the close control is
         * shown, and a successful save also updates that button's text.
         */
        @SuppressWarnings("deprecation")
        public DateWheelDialog(Context context, int theme, boolean b, Button btn_examtime) {
            super(context, theme);
            // Must come before setContentView to take effect; the layout is then searched by
            // findViewById, which must run before the wheels are configured.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.view_data_wheel_dialog);
            setCanceledOnTouchOutside(false);
            findViewById();
            bCancel = b;
            this.btn_examtime = btn_examtime;
            if (this.btn_examtime != null) {
                tvInfo.setVisibility(View.GONE);
                mIvDelete.setVisibility(View.VISIBLE);
            }
            mIvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            inittimeWheelDialog();
        }

        private void findViewById() {
            hour = (WheelView) findViewById(R.id.hour);
            mins = (WheelView) findViewById(R.id.mins);
            seconds = (WheelView) findViewById(R.id.seconds);
            btnPositive = (TextView) findViewById(R.id.btn_positive);
            tvTag = (TextView) findViewById(R.id.text_download_tip);
            btnPositive.setOnClickListener(this);
            tvInfo = (TextView) findViewById(R.id.tv_info);
            mIvDelete = (TextView) findViewById(R.id.iv_delete);
            mIvDelete.setClickable(true);
        }

        /**
         * Configures the three wheels and their change listeners. It ends by sizing the day wheel
         * for whatever year and month indexes are current, which are index 0 of each at this
         * point.
         */
        private void inittimeWheelDialog() {
            Display mDisplay = SettingsActivity.this.getWindowManager().getDefaultDisplay();
            int ow = mDisplay.getWidth();
            int TextSize = 40;
            // Screens 1080 px wide or more get wheel text of 80 instead of 40.
            if (ow >= 1080) {
                TextSize *= 2;
            }
            // The year wheel offers the current year and the next two. It is cyclic, so scrolling
            // past the last year wraps back to the first.
            hour.setAdapter(new NumericWheelAdapter(Calendar.getInstance().get(Calendar.YEAR),
                    Calendar.getInstance().get(Calendar.YEAR) + 2));
            hour.setLabel("");
            hour.TEXT_SIZE = TextSize;
            hour.setVisibleItems(3);
            hour.setCyclic(true);
            mins.setAdapter(new NumericWheelAdapter(1, 12));
            mins.setLabel("");
            mins.TEXT_SIZE = TextSize;
            mins.setCyclic(true);
            mins.setVisibleItems(3);
            hour.addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // The selected day index is kept before the adapter is replaced, so it can be
                    // clamped to the new month length.
                    int currentItem = seconds.getCurrentItem();
                    seconds.setAdapter(new NumericWheelAdapter(1, BaseUtils.get2Days(hour.getCurrentItem()
                            + Calendar.getInstance().get(Calendar.YEAR), mins.getCurrentItem() + 1)));

                    // Clamps the day to the last valid index; for example, index 30 with a new
                    // adapter of 30 days becomes index 29, the 30th.
                    if (currentItem >= seconds.getAdapter().getItemsCount()) {
                        seconds.setCurrentItem(seconds.getAdapter().getItemsCount() - 1);
                        seconds.invalidate();
                    }
                    strTime = getStrSetText(hour.getCurrentItem() + Calendar.getInstance().get(Calendar.YEAR),
                            mins.getCurrentItem() + 1, seconds.getCurrentItem() + 1, tvTag);
                }
            });
            mins.addChangingListener(new OnWheelChangedListener() {

                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    int currentItem = seconds.getCurrentItem();
                    seconds.setAdapter(new NumericWheelAdapter(1, BaseUtils.get2Days(hour.getCurrentItem()
                            + Calendar.getInstance().get(Calendar.YEAR), mins.getCurrentItem() + 1)));

                    if (currentItem >= seconds.getAdapter().getItemsCount()) {
                        seconds.setCurrentItem(seconds.getAdapter().getItemsCount() - 1);
                        seconds.invalidate();
                    }
                    strTime = getStrSetText(hour.getCurrentItem() + Calendar.getInstance().get(Calendar.YEAR),
                            mins.getCurrentItem() + 1, seconds.getCurrentItem() + 1, tvTag);
                }
            });
            seconds.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    strTime = getStrSetText(hour.getCurrentItem() + Calendar.getInstance().get(Calendar.YEAR),
                            mins.getCurrentItem() + 1, seconds.getCurrentItem() + 1, tvTag);
                }
            });

            // Initial day adapter; the listeners above rebuild it whenever the year or month wheel
            // moves, so the day count always follows the selected month.
            seconds.setAdapter(new NumericWheelAdapter(1, BaseUtils.get2Days(hour.getCurrentItem()
                    + Calendar.getInstance().get(Calendar.YEAR), mins.getCurrentItem() + 1)));

            seconds.setLabel("");
            seconds.TEXT_SIZE = TextSize;
            seconds.setCyclic(true);
            seconds.setVisibleItems(3);
        }

        /**
         * The chosen date and today are both compared at midnight, because today is formatted and
         * parsed back through the same day-only pattern; choosing today is accepted.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_positive:
                    try {
                        Date date2 = sdf.parse(strTime);
                        long time2 = date2.getTime();

                        Date date3 = sdf.parse(sdf.format(new Date()));
                        long time3 = date3.getTime();

                        // The button text is updated before the save finishes, while the stored
                        // exam date changes only when the server returns MsgCode 1.
                        if (time2 - time3 < 0) {
                            MyToast.show(SettingsActivity.this, "您选择的考试时间已过，请重新选择", Toast.LENGTH_SHORT);
                        } else {
                            mMyDialog.setTextTip("正在保存,请稍后...");
                            mMyDialog.show();
                            if (btn_examtime != null) {
                                btn_examtime.setText("距考试倒计时" + getShengYuDays(strTime) + "天");
                            }
                            saveTime(strTime);
                            dismiss();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        /**
         * Builds the date with two-digit month and day, for example year 2 months ahead stays as
         * its four digits and month 3, day 7 become "03" and "07". It also sets the enlarged
         * countdown HTML on tv.
         */
        public String getStrSetText(int year, int month, int day, TextView tv) {
            String str = year + "-" + getStr(month) + "-" + getStr(day);
            System.out.println("strTime:" + str);
            tv.setText(Html.fromHtml("距考试倒计时  <font color= " + ExamApplication.getInstance().getString(R.string.new_bg) + "><big><big><big><strong>"
                    + getShengYuDays(str) + "</strong></big></big></big></font>  天"));
            return str;

        }

        /**
         * Pads single digits with a leading zero so the string matches the yyyy-MM-dd parse
         * pattern.
         */
        private String getStr(int value) {
            if (value < 10) {
                return "0" + value;
            } else {
                return "" + value;
            }
        }

        /**
         * Expects yyyy-MM-dd and moves each wheel to the matching index: year minus the current
         * year, month minus 1, day minus 1. strTime is set directly, so confirming without
         * touching a wheel saves this same date.
         */
        public void setCurrent(String format) {
            String[] split = format.split("-");
            setHour(Integer.parseInt(split[0]) - Calendar.getInstance().get(Calendar.YEAR));
            setMins(Integer.parseInt(split[1]) - 1);
            setSeconds(Integer.parseInt(split[2]) - 1);
            strTime = format;
            // The countdown color follows the theme: new_bg for theme 0 and new_bg_night
            // otherwise.
            if (ExamApplication.currentTheme == 0) {
                tvTag.setText(Html.fromHtml("距考试倒计时  <font color= " + ExamApplication.getInstance().getString(R.string.new_bg)
                        + "><big><big><big><strong>" + getShengYuDays(format) + "</strong></big></big></big></font>  天"));
            } else {
                tvTag.setText(Html.fromHtml("距考试倒计时  <font color= " + ExamApplication.getInstance().getString(R.string.new_bg_night)
                        + "><big><big><big><strong>" + getShengYuDays(format) + "</strong></big></big></big></font>  天"));
            }

        }
    }

    /**
     * Reuses the existing dialog only when it is showing, dismissing it first; in every other case
     * a new dialog is built for btn_examtime. An empty optString starts the wheels on today's
     * date.
     */
    public void showDateDialog(boolean b, String optString, Button btn_examtime) {
        ExamApplication.setFirstDate(false);
        if (alarmWheelDialog != null && alarmWheelDialog.isShowing()) {
            alarmWheelDialog.dismiss();
        } else {
            alarmWheelDialog = new DateWheelDialog(this, R.style.dialog, b, btn_examtime);
        }
        alarmWheelDialog.setCancelable(b);
        if ("".equals(optString)) {
            alarmWheelDialog.setCurrent(sdf.format(new Date()));
        } else {
            alarmWheelDialog.setCurrent(optString);
        }
        alarmWheelDialog.show();
    }

    /**
     * The network post runs on a worker thread; mMyDialog, shown by the caller, is dismissed when
     * the post completes or fails.
     */
    public void saveTime(String strTime) {
        Utils.executeTask(new ExamSaveTimeRunnable(strTime));
    }

    /**
     * Posts the exam date as a single key/value pair, with key "ExamDate" and the date string as
     * value.
     */
    class ExamSaveTimeRunnable implements Runnable {
        private List<HashMap<String, String>> maPlist;
        private String strTime;

        public ExamSaveTimeRunnable(String strTime) {
            this.strTime = strTime;
        }

        @Override
        public void run() {
            String listURl = getString(R.string.url_SaveExamTime);
            try {
                maPlist = new ArrayList<HashMap<String, String>>();
                HashMap<String, String> mapIsShock = new HashMap<String, String>();
                mapIsShock.put("key", "ExamDate");
                mapIsShock.put("value", strTime);
                maPlist.add(mapIsShock);
                // A non-JSON reply throws in the JSONObject constructor and falls into the outer
                // catch, which only dismisses the dialog.
                String result = HttpUtil.post(listURl, maPlist);
                final JSONObject jsonObject = new JSONObject(result);

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mMyDialog.dismiss();
                        try {
                            // Only MsgCode 1 stores the date locally under the per-subject key
                            // read by the countdown button. Other codes close the dialog without
                            // any message.
                            if (jsonObject.getInt("MsgCode") == 1) {
                                MyToast.show(SettingsActivity.this, "提交成功", Toast.LENGTH_SHORT);
                                MySharedPreferences.getMySharedPreferences(SettingsActivity.this).setValue("ExamTime_" + VersionConfig.getSubjectParent(), strTime);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mMyDialog.dismiss();
                    }
                });
            }
        }

    }

    // 距考试剩余天数，补足三位
    public static String getShengYuDays(String value) {
        // Returns the days left, padded to three digits; for example, a date 45 days ahead gives
        // "045". An empty value or a parse failure gives "000". It needs sdf, which is created in
        // onCreate.
        if (!"".equals(value)) {
            try {
                Date date2 = sdf.parse(value);
                long time2 = date2.getTime();

                Date date3 = sdf.parse(sdf.format(new Date()));
                long time3 = date3.getTime();
                // Both times are midnight-based, so the difference is whole days; integer division
                // then drops any remainder.
                int days = (int) ((time2 - time3) / (1000 * 60 * 60 * 24));

                return pars(days);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return "000";
    }

    /**
     * Pads to three characters: 7 becomes "007", 42 becomes "042", 120 stays "120", and any
     * negative count becomes "000".
     */
    private static String pars(int days) {
        if (days >= 100) {
            return "" + days;
        } else if (days < 100 && days >= 10) {
            return "0" + days;
        } else if (days < 10 && days >= 0) {
            return "00" + days;
        } else {
            return "000";
        }
    }

    /**
     * Sends the stored province and city IDs to the server and ignores the reply; a missing ID is
     * sent as -1.
     */
    class updataAreaName implements Runnable {

        @Override
        public void run() {
            List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
            // Reads values that the area picker is expected to have written before returning
            // RESULT_OK with request code 273.
            int LocationId = MySharedPreferences.getMySharedPreferences(SettingsActivity.this).getIntValue(
                    "ProvinceID", -1);
            int CityID = MySharedPreferences.getMySharedPreferences(SettingsActivity.this).getIntValue("CityID",
                    -1);
            HashMap<String, String> LocationIdMap = new HashMap<String, String>();
            LocationIdMap.put("key", "LocationId");
            LocationIdMap.put("value", LocationId + "");
            HashMap<String, String> MobileContextMap = new HashMap<String, String>();
            MobileContextMap.put("key", "CityID");
            MobileContextMap.put("value", CityID + "");
            maPlist.add(LocationIdMap);
            maPlist.add(MobileContextMap);
            try {
                HttpUtil.post(getString(R.string.url_updata_area), maPlist);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the user's saved subject and area by user ID. On MsgCode 1 it stores province, city
     * and merged exam name in ExamApplication from the worker thread, then updates the area label
     * on the UI thread.
     */
    class AreaSubjectRunnable implements Runnable {

        @Override
        public void run() {
            String url = getAreaSubjectURL();
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String strRueslt = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(strRueslt);
                // optInt returns 0 when MsgCode is absent, which takes the failure branch that
                // only dismisses the dialog.
                if (jsonObject.optInt("MsgCode") == 1) {
                    jsonObject = jsonObject.getJSONObject("UserSubjectAndArea");
                    // 省ID
                    ExamApplication.setProvinceID(jsonObject.optInt("ExamLocationId"));
                    // 省
                    ExamApplication.setProvince(jsonObject.optString("Province"));
                    // 地级市ID
                    ExamApplication.setCityID(jsonObject.optInt("CityId"));
                    // 地级市
                    ExamApplication.setCityName(jsonObject.optString("City"));
                    // 合并考试名字
                    ExamApplication.setMergerExamName(jsonObject.optString("SubjectName"));
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mDialog.dismiss();
                            mTvArea.setText(ExamApplication.getProvince() + " " + ExamApplication.getCityName());
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mDialog.dismiss();
                        }
                    });
                }
            } catch (Exception e) {
                // Network and JSON errors are swallowed here, without even a stack trace, so a
                // failed fetch leaves the previous area text in place.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                });
            }
        }

        /**
         * The user ID is inserted into the url_area_subject format string; tourists use whatever
         * ID the account info holds.
         */
        private String getAreaSubjectURL() {
            String url = String.format(getString(R.string.url_area_subject), ExamApplication.getAccountInfo().userId
                    + "");
            return url;
        }

    }

    /**
     * Applies a theme choice after a 500 ms pause, keeping the switching dialog on screen briefly
     * before the UI restyles.
     */
    class SettingChangeRunuble implements Runnable {
        boolean isChecked;

        public SettingChangeRunuble(boolean isChecked) {
            this.isChecked = isChecked;
        }

        @Override
        public void run() {
            // Sleeps on the worker thread, not the UI thread; all later work is posted back with
            // runOnUiThread.
            Utils.sleep(500);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    mDialog.dismiss();
                    final int currentTheme = ExamApplication.currentTheme;
                    // Skips the switch when the request matches the current theme. For example,
                    // theme 0 with isChecked true stores 1, sets currentTheme to 1 and restyles
                    // the tracked activities.
                    if (!(currentTheme == 0 && !isChecked) && !(currentTheme == 1 && isChecked)) {
                        MySharedPreferences.getMySharedPreferences(SettingsActivity.this).setIntValue("theme", isChecked ? 1 : 0);
                        ExamApplication.currentTheme = isChecked ? 1 : 0;
                        if (isChecked) {
                        }
                        // Every tracked BaseActivity or BaseFragmentActivity, this screen
                        // included, is asked to redraw with the new theme, so open screens change
                        // without being recreated.
                        List<Activity> mActivityList = ExamApplication.mActivityList;
                        for (int i = 0; i < mActivityList.size(); i++) {
                            Activity activity = mActivityList.get(i);
                            if (activity instanceof BaseActivity) {
                                ((BaseActivity) activity).changeTheme();
                            }
                            if (activity instanceof BaseFragmentActivity) {
                                ((BaseFragmentActivity) activity).changeTheme();
                            }
                        }
                    }
                }
            });

        }

    }
}
