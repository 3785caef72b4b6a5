/*
 * Lets the user create or adjust a study plan by choosing an exam date, an exam province, one to
 * four subjects, a daily question count per subject and an optional daily calendar reminder time.
 * On start, two background tasks load the province list and the subject list. In adjust mode (Type
 * 1), a successful subject load then fetches the saved plan, and mHandler3 fills the form from it.
 * Each picker dialog writes its choice into shared fields (examDate, examAdress, examTime, list)
 * and calls changeSubmit, and often modifyInfo. submit then updates calendar events and posts the
 * plan through AddPlanRunnable or ModifyPlanRunnable, whose handlers save the reminder settings
 * under keys suffixed with the plan id.
 */
package com.solvito.newer.tiku.test_activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.newer.tiku.util.CalendarReminderUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.CityInfo;
import com.solvito.tiku.info.ProviceInfo;
import com.solvito.tiku.info.SubjectDateInfo;
import com.solvito.tiku.info.SubjectPlan;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.kyleduo.switchbutton.ColorUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudyPlanSettingActivity extends BaseActivity {

    @InjectView(R.id.set_exam_subject)
    TextView mSetExamSubject;
    @InjectView(R.id.recycler)
    RecyclerView mRecyclerView;
    /**
     * Adapter for the main subject rows; it is built over `list`, so adding to or clearing `list`
     * and then calling notifyDataSetChanged is how the rows change.
     */
    RecyclerAdapter mAdapter;
    /**
     * Subjects currently in the plan. The entries are the same SubjectInfo objects held in
     * mSubjectInfos, so a count written to one is seen through the other.
     */
    private List<SubjectInfo> list;
    /**
     * Every subject returned by the server. It backs the subject-picker dialog, where isSelect
     * marks which of them are copied into `list`.
     */
    List<SubjectInfo> mSubjectInfos;
    private SubjectDialog mSubjectDialog;
    private TimeWheelDialog mTimeWheelDialog;
    private DateWheelDialog mWheelDialog;
    private AdressWheelDialog mAdressWheelDialog;
    private NumWheelDialog mNumDialog;
    /**
     * sdf ("yyyy-MM-dd") is the format for examDate and BeginDate and for all day comparisons;
     * sdf1 ("HH:mm") only seeds the time wheel with the current time.
     */
    private SimpleDateFormat sdf, sdf1;
    /**
     * Plan start date from the server in adjust mode. Otherwise modifyInfo sets it to today the
     * first time it runs and keeps it after that.
     */
    private String BeginDate;
    /**
     * Chosen exam day as "yyyy-MM-dd". It is null until the date dialog is confirmed or the saved
     * plan loads.
     */
    private String examDate;
    private String examAdress;
    /**
     * Reminder time as "HH:mm". It is sent to the server with ":00" appended, so "22:00" becomes
     * "22:00:00".
     */
    private String examTime = "22:00";
    /**
     * Question-count choices. Each label ends in 道, and every reader strips that suffix before
     * parsing, so "15道" gives 15.
     */
    private List<String> mNumList = new ArrayList<>();
    @InjectView(R.id.submit)
    TextView mSubmit;
    /**
     * Index in `list` of the row whose count is being edited. The row click sets it and
     * NumWheelDialog's confirm reads it.
     */
    private int mPosition = 0;
    private int PlanId;
    /**
     * Reminder switch state. New plans start with it on; existing plans restore it from
     * preferences in initView.
     */
    private boolean ischecked = true;
    private PermissionsChecker mChecker;
    @InjectView(R.id.set_exam_date)
    TextView mSetExamDate;
    @InjectView(R.id.exam_date)
    TextView mExamDate;
    @InjectView(R.id.set_exam_adress)
    TextView mSetExamAdress;
    @InjectView(R.id.exam_adress)
    TextView mExamAdress;
    private List<SubjectDateInfo> mSubjectDateInfos;
    private List<SubjectPlan> mSubjectPlans;
    /**
     * Plan id from the "planId" extra, or -1 when the extra is absent. After a successful add,
     * AddPlanRunnable replaces it with the id the server returns.
     */
    private int myPlanId;
    @InjectView(R.id.planinfo)
    TextView mPlaninfo;
    @InjectView(R.id.exam_time)
    TextView mExamTime;
    @InjectView(R.id.switch_btn)
    SwitchButton mSwitchButton;
    private int type;/**0 设置 1调整**/
    private MyDialog mMydialog;
    /**
     * Number of plan days counting both ends, from BeginDate through examDate. It is either
     * computed by modifyInfo or taken from the server.
     */
    private int totalDays;
    /**
     * Each handler compares only its own pair of codes, so reusing 1 and 2 across mHandler2,
     * mHandler3 and mHandler4 causes no clash.
     */
    private static final int SUCCESS2 = 1;
    private static final int FAILED2 = 2;
    private static final int SUCCESS3 = 1;
    private static final int FAILED3 = 2;
    private static final int SUCCESS4 = 1;
    private static final int FAILED4 = 2;
    /**
     * Read only in adjust mode. When true, addCalender2 starts the reminder tomorrow instead of
     * today.
     */
    private boolean isDone=false;
    @InjectView(R.id.set_time_text)
    TextView set_time_text;

    /**
     * Intent extras are read before initView, because initView branches on myPlanId and the
     * subject-load handler branches on type.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_study_plan_setting);
        mChecker = new PermissionsChecker(this);
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf1 = new SimpleDateFormat("HH:mm");
        myPlanId = getIntent().getIntExtra("planId", -1);
        type = getIntent().getIntExtra("Type", 0);
        if (type == 0) {
            setTitle("设置计划");
        } else if (type == 1) {
            setTitle("调整计划");
            isDone=getIntent().getBooleanExtra("isDone",false);
        }
        mMydialog = new MyDialog(this, R.style.dialog);
        initView();
    }


    /**
     * The collections are created here before the background tasks start, because those tasks and
     * the handlers append to them.
     */
    private void initView() {
        mSubjectPlans = new ArrayList<>();
        mSubjectDateInfos = new ArrayList<>();
        mSubjectInfos = new ArrayList<>();
        mSwitchButton.setAnimationDuration(300);
        mSwitchButton.setBackMeasureRatio(2.5f);
        mSwitchButton.setThumbRadius(Utils.dip2px(this, 10));
        mSwitchButton.setThumbSize(Utils.dip2px(this, 20), Utils.dip2px(this, 20));
        mSwitchButton.setThumbColor(ColorUtils.generateThumbColorWithTintColor(getResources().getColor(R.color.new_head_bg)));
        mSwitchButton.setBackColor(ColorUtils.generateBackColorWithTintColor(Color.parseColor("#CCCCCC")));
        // A new plan keeps the switch default (on). An existing plan reads the "ischecked"+id
        // preference written by mHandler2 or mHandler4, and treats a missing value as off.
        if (myPlanId == -1) {
            mSwitchButton.setChecked(ischecked);
        } else {
            ischecked = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).getbooleanValue("ischecked" + myPlanId, false);
            mSwitchButton.setChecked(ischecked);
        }
        // When reminders are off, the time row is greyed and made unclickable, so the time wheel
        // can only be opened while the switch is on.
        if (ischecked) {
            set_time_text.setTextColor(Color.parseColor("#999999"));
            mExamTime.setTextColor(Color.parseColor("#666666"));
            mExamTime.setClickable(true);
        } else {
            set_time_text.setTextColor(Color.parseColor("#cccccc"));
            mExamTime.setTextColor(Color.parseColor("#cccccc"));
            mExamTime.setClickable(false);
        }
        // On a toggle, the listener logs an analytics event, copies the new state into ischecked
        // and restyles the time row. Turning the switch off also opens TipDialog, whose second
        // button can turn it back on.
        mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MobclickAgent.onEvent(StudyPlanSettingActivity.this, "plan_open_calendar");
                ischecked=isChecked;
                if (ischecked) {
                    set_time_text.setTextColor(Color.parseColor("#999999"));
                    mExamTime.setTextColor(Color.parseColor("#666666"));
                    mExamTime.setClickable(true);
                } else {
                    set_time_text.setTextColor(Color.parseColor("#cccccc"));
                    mExamTime.setTextColor(Color.parseColor("#cccccc"));
                    mExamTime.setClickable(false);
                    TipDialog dialog=new TipDialog(StudyPlanSettingActivity.this);
                    dialog.show();
                }
                changeSubmit();
            }
        });
        // These five choices are the only counts a subject can get, because NumWheelDialog lists
        // exactly mNumList.
        mNumList.add("5道");
        mNumList.add("10道");
        mNumList.add("15道");
        mNumList.add("20道");
        mNumList.add("30道");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        list = new ArrayList<>();
        mAdapter = new RecyclerAdapter(list);
        mRecyclerView.setAdapter(mAdapter);
        // This label text matches the examTime default, so a new plan shows 22:00 before any time
        // is chosen.
        mExamTime.setText("每天 22:00");
        // Both loads run concurrently and may finish in either order. A successful subject load
        // triggers the saved-plan fetch in adjust mode.
        Utils.executeTask(new GetAdressListRunnable());
        Utils.executeTask(new SlidingMenuExamListRunnable());
    }


    /**
     * If the dialog is already showing, it is dismissed and the same instance is shown again.
     * Otherwise a new dialog is built, seeded with optString or with today plus 3 days (3 ×
     * 86,400,000 = 259,200,000 ms, which fits in an int).
     */
    public void showDateDialog(String optString) {
        if (mWheelDialog != null && mWheelDialog.isShowing()) {
            mWheelDialog.dismiss();
        } else {
            String s = "";
            if ("".equals(optString)) {
                s = sdf.format(new Date(new Date().getTime() + 86400000 * 3));
            } else {
                s = optString;
            }
            mWheelDialog = new DateWheelDialog(this, s);
        }
        mWheelDialog.show();
    }

    /**
     * One time dialog instance is reused once created. It is re-seeded on every call with
     * optString, or with the current clock time when optString is empty.
     */
    public void showTimeDialog(String optString) {
        if (mTimeWheelDialog != null && mTimeWheelDialog.isShowing()) {
            mTimeWheelDialog.dismiss();
        } else {
            mTimeWheelDialog = new TimeWheelDialog(this);
        }
        if ("".equals(optString)) {
            mTimeWheelDialog.setCurrent(sdf1.format(new Date()));
        } else {
            mTimeWheelDialog.setCurrent(optString);
        }
        mTimeWheelDialog.show();
    }

    /**
     * Does nothing until GetAdressListRunnable has filled provices, so taps made before the
     * province list arrives are ignored.
     */
    public void showAdressDialog(String optString) {
        if (provices.isEmpty()) {
            return;
        }
        if (mAdressWheelDialog != null && mAdressWheelDialog.isShowing()) {
            mAdressWheelDialog.dismiss();
        } else {
            mAdressWheelDialog = new AdressWheelDialog(this);
        }
        mAdressWheelDialog.setCurrent(optString);
        mAdressWheelDialog.show();
    }

    /**
     * A single instance is kept, so the selection toggles in the dialog persist between openings.
     */
    private void showSubjectDialog() {
        if (mSubjectDialog == null || !mSubjectDialog.isShowing()) {
            if (mSubjectDialog == null)
                mSubjectDialog = new SubjectDialog(this);
            mSubjectDialog.show();
        }
    }


    /**
     * Builds a fresh dialog unless one is already showing. It strips the "每日" prefix that
     * RecyclerAdapter adds, so a row showing "每日10道" seeds the wheel with "10道", which matches an
     * mNumList entry.
     */
    private void shwoNumDialog(String optString) {
        if (mNumDialog == null || mNumDialog.isShowing() == false) {
            mNumDialog = new NumWheelDialog(this);
            if (TextUtils.isEmpty(optString)) {
                mNumDialog.setCurrent("");
            } else {
                mNumDialog.setCurrent(optString.replace("每日", ""));
            }
            mNumDialog.show();
        }
    }

    @OnClick(R.id.exam_time)
    void setExamTime1() {
        showTimeDialog(examTime);
    }

    @OnClick(R.id.set_exam_date)
    void setExamdate() {
        showDateDialog("");
    }

    /**
     * If the stored exam day is earlier than today, the dialog opens on the default date instead.
     * Any exception, such as one from parsing a null examDate, is swallowed and the tap does
     * nothing.
     */
    @OnClick(R.id.exam_date)
    void setExamdate1() {
        try {
            Date dateTo = sdf.parse(examDate);
            long tol = dateTo.getTime();
            // Today is formatted and parsed again to get its midnight, so both sides of the
            // comparison are whole days.
            Date dateFrom = sdf.parse(sdf.format(new Date()));
            long from = dateFrom.getTime();
            if (tol - from < 0) {
                showDateDialog("");
            } else {
                showDateDialog(examDate);
            }
        } catch (Exception ex) {

        }
    }

    @OnClick(R.id.set_exam_adress)
    void setExamAdress() {
        showAdressDialog("");
    }

    @OnClick(R.id.exam_adress)
    void setExamAdress1() {
        showAdressDialog(examAdress);
    }

    @OnClick(R.id.set_exam_subject)
    void setExamSubject() {
        if (mSubjectInfos != null && mSubjectInfos.size() > 0) {
            showSubjectDialog();
        }
    }


    /**
     * A placeholder view that is still visible means its value was never chosen. The checks run in
     * order (date, province, subject) and only the first missing item is reported.
     */
    @OnClick(R.id.submit)
    void submit() {
        if (mSetExamDate.isShown()) {
            MyToast.show(this, "请设置考试时间", Toast.LENGTH_LONG);
        } else if (mSetExamAdress.isShown()) {
            MyToast.show(this, "请设置考试地点", Toast.LENGTH_LONG);
        } else if (mSetExamSubject.isShown()) {
            MyToast.show(this, "请设置考试科目", Toast.LENGTH_LONG);
        } else {
            // Every subject in the plan needs a question count, because both save tasks parse
            // exerciseNum as an integer.
            for (int i = 0; i < list.size(); i++) {
                SubjectInfo info = list.get(i);
                if (TextUtils.isEmpty(info.exerciseNum)) {
                    MyToast.show(this, "请设置答题量", Toast.LENGTH_LONG);
                    return;
                }
            }
            // With reminders on, calendar permissions are checked first. If any is missing,
            // PermissionsActivity is started and nothing is saved, so the user has to tap submit
            // again after granting.
            if (ischecked) {
                String[] PERMISSIONS = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
                if (mChecker.lacksPermissions(PERMISSIONS)) {
                    PermissionsActivity.startActivityForResult(this, 0, 1, PERMISSIONS);
                } else {
                    if (ischecked) {
                       // Calendar events are rewritten before the network save starts, so they
                       // change even if the save later fails.
                       addCalender2();
                    } else {
                        removeCalendar();
                    }
                    // The button stays unclickable while a request is running. The failure
                    // handlers and mHandler4's success re-enable it, while mHandler2's success
                    // finishes the activity instead.
                    mSubmit.setClickable(false);
                    mMydialog.setTextTip("正在保存中");
                    mMydialog.show();
                    if (type == 1) {
                        Utils.executeTask(new ModifyPlanRunnable());
                    } else {
                        MobclickAgent.onEvent(this, "plan_set_goals");
                        Utils.executeTask(new AddPlanRunnable());
                    }
                }
            } else {
                // With reminders off, only adjust mode clears existing events. The save below runs
                // whether or not calendar permission was granted.
                if (type == 1) {
                    String[] PERMISSIONS = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
                    if (mChecker.lacksPermissions(PERMISSIONS)) {
                        PermissionsActivity.startActivityForResult(this, 0, 1, PERMISSIONS);
                    } else {
                        removeCalendar();
                    }
                }
                mSubmit.setClickable(false);
                mMydialog.setTextTip("正在保存中");
                mMydialog.show();
                if (type == 1) {
                    Utils.executeTask(new ModifyPlanRunnable());
                } else {
                    MobclickAgent.onEvent(this, "plan_set_goals");
                    Utils.executeTask(new AddPlanRunnable());
                }
            }
        }
    }


    /**
     * Applies the same checks as submit without showing toasts, and uses the focus background only
     * when every one of them passes.
     */
    private void changeSubmit() {
        if (mSetExamDate.isShown()) {
            mSubmit.setBackgroundResource(R.drawable.study_start_setting_bottom_btn_normal);
        } else if (mSetExamAdress.isShown()) {
            mSubmit.setBackgroundResource(R.drawable.study_start_setting_bottom_btn_normal);
        } else if (mSetExamSubject.isShown()) {
            mSubmit.setBackgroundResource(R.drawable.study_start_setting_bottom_btn_normal);
        } else {
            for (int i = 0; i < list.size(); i++) {
                SubjectInfo info = list.get(i);
                if (TextUtils.isEmpty(info.exerciseNum)) {
                    mSubmit.setBackgroundResource(R.drawable.study_start_setting_bottom_btn_normal);
                    return;
                }
            }
            mSubmit.setBackgroundResource(R.drawable.study_start_setting_bottom_btn_focus);
        }
    }


    /**
     * Runs off the UI thread. When "S" is 1, it appends each entry of SubjectEntities to
     * mSubjectInfos and marks only the first one selected, so the picker starts with the single
     * selection that its minimum-one rule requires.
     */
    class SlidingMenuExamListRunnable implements Runnable {
        @Override
        public void run() {
            try {
                String url = getExamListInfoListURL();
                HttpDownload downloader = new HttpDownload(url);
                String content = downloader.getContent();
                JSONObject jsonObject = new JSONObject(content);
                // Any other status, or any parse or network exception, sends FAILED, which
                // mHandler ignores. The subject picker then stays unavailable because
                // mSubjectInfos is empty.
                if (jsonObject.optInt("S") == 1) {
                    JSONArray jsonArray = jsonObject.optJSONArray("SubjectEntities");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        SubjectInfo info = new SubjectInfo();
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        info.name = jsonObject2.optString("SubjectName");
                        info.id = jsonObject2.optString("SubjectId");
                        if (i == 0) {
                            info.isSelect = true;
                        } else {
                            info.isSelect = false;
                        }
                        mSubjectInfos.add(info);
                    }
                    mHandler.sendEmptyMessage(SUECESS);
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }
        }

        private String getExamListInfoListURL() {
            String url = String.format(getString(R.string.url_slidingmenu_subject));
            return url;
        }
    }


    /**
     * Bottom-sheet time picker with an hour wheel (0–23) and a minute wheel (0–59). strTime
     * follows each scroll, and only the confirm button copies it into examTime and the label.
     */
    public class TimeWheelDialog extends Dialog implements View.OnClickListener {

        private TextView btnPositive;
        private LoopView hour;
        private LoopView mins;
        private String strTime;

        public TimeWheelDialog(Context context) {
            super(context, R.style.dialog);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.study_plan_time_wheel_dialog);
            setCanceledOnTouchOutside(true);
            Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            initView();
        }

        private void initView() {
            hour = (LoopView) this.findViewById(R.id.hour);
            mins = (LoopView) this.findViewById(R.id.mins);
            btnPositive = (TextView) this.findViewById(R.id.btn_positive);
            btnPositive.setOnClickListener(this);
            inittimeWheelDialog();
        }

        /**
         * Both wheels start at 0, so a wheel's item index equals the value it shows, and the
         * listeners pass indexes straight to getStrSetText.
         */
        private void inittimeWheelDialog() {
            List<String> hourList = new ArrayList<String>();
            for (int i = 0; i < 24; i++) {
                hourList.add(i + "");
            }
            hour.setItems(hourList);
            hour.setInitPosition(0);
            hour.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // Combines the newly scrolled hour with the minute currently selected. The
                    // minute listener does the reverse, so strTime always reflects both wheels.
                    strTime = getStrSetText(index, mins.getSelectedItem());
                }
            });
            List<String> minList = new ArrayList<String>();
            for (int i = 0; i < 60; i++) {
                minList.add(i + "");
            }
            mins.setItems(minList);
            mins.setInitPosition(0);
            mins.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    strTime = getStrSetText(hour.getSelectedItem(), index);
                }
            });
        }

        public void setHour(int n) {
            hour.setCurrentPosition(n);
        }

        public void setMins(int n) {
            mins.setCurrentPosition(n);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_positive:
                    mExamTime.setText("每天 " + strTime);
                    examTime = strTime;
                    changeSubmit();
                    dismiss();
                    break;
                default:
                    break;
            }
        }

        /**
         * Zero-pads both parts, so hour 9 and minute 5 give "09:05", which is the format examTime
         * uses elsewhere.
         */
        public String getStrSetText(int hour, int min) {
            String str = getStr(hour) + ":" + getStr(min);
            return str;
        }

        private String getStr(int hour) {
            return hour < 10 ? "0" + hour : hour + "";
        }

        /**
         * Expects "H:mm" or "HH:mm" and uses each part directly as a wheel position, so "22:00"
         * selects positions 22 and 0. Setting strTime here lets a confirm with no scrolling keep
         * the seeded time.
         */
        public void setCurrent(String format) {
            String[] split = format.split(":");
            setHour(Integer.parseInt(split[0]));
            setMins(Integer.parseInt(split[1]));
            strTime = format;
        }
    }

    /**
     * Bottom-sheet date picker with year, month and day wheels. The year wheel holds the current
     * year and the next two, and all three wheels store zero-based indexes.
     */
    public class DateWheelDialog extends Dialog implements View.OnClickListener {

        private TextView btnPositive;
        private LoopView day;
        private LoopView month;
        private LoopView year;
        private int n_year = 0;
        private int n_month = 0;
        private int n_day = 0;
        private String strDate;

        public DateWheelDialog(Context context, String date) {
            super(context, R.style.dialog);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.study_plan_date_wheel_dialog);
            setCanceledOnTouchOutside(true);
            Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            String[] split = date.split("-");
            // Converts the seed date to wheel indexes. For a seed in next year, n_year is 1; for
            // month 3 and day 7, n_month is 2 and n_day is 6.
            n_year = Integer.parseInt(split[0]) - Calendar.getInstance().get(Calendar.YEAR);
            n_month = Integer.parseInt(split[1]) - 1;
            n_day = Integer.parseInt(split[2]) - 1;
            strDate = date;
            initView();
        }

        private void initView() {
            year = (LoopView) this.findViewById(R.id.year);
            month = (LoopView) this.findViewById(R.id.month);
            day = (LoopView) this.findViewById(R.id.day);
            btnPositive = (TextView) this.findViewById(R.id.btn_positive);
            btnPositive.setOnClickListener(this);
            inittimeWheelDialog();
        }

        private void inittimeWheelDialog() {
            List<String> yearList = new ArrayList<String>();
            int y = Calendar.getInstance().get(Calendar.YEAR);
            // Three years are offered, so only dates within the current year and the next two map
            // to a valid year index.
            for (int i = 0; i < 3; i++) {
                yearList.add((y + i) + "年");
            }
            year.setItems(yearList);
            year.setInitPosition(n_year);
            year.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    int currentItem = day.getSelectedItem();
                    List<String> dayList = new ArrayList<String>();
                    // The day list is rebuilt for the newly chosen year and the current month,
                    // with its length taken from BaseUtils.get2Days.
                    int dayNum = BaseUtils.get2Days(Calendar.getInstance().get(Calendar.YEAR) + index, month.getSelectedItem() + 1);
                    for (int i = 1; i <= dayNum; i++) {
                        dayList.add(i + "日");
                    }
                    day.setItems(dayList);
                    // Clamps the day when the new list is shorter than the old position. For
                    // example, with index 30 (day 31) selected and a new list of 30 entries, the
                    // wheel moves to index 29 and strDate uses day 30.
                    if (currentItem >= dayList.size()) {
                        day.setCurrentPosition(dayList.size() - 1);
                        day.invalidate();
                        strDate = getStrSetText(Calendar.getInstance().get(Calendar.YEAR) + index, month.getSelectedItem() + 1, (dayList.size()));
                    } else {
                        strDate = getStrSetText(Calendar.getInstance().get(Calendar.YEAR) + index, month.getSelectedItem() + 1, (currentItem + 1));
                    }
                }
            });

            List<String> monthList = new ArrayList<String>();
            for (int i = 1; i <= 12; i++) {
                monthList.add(i + "月");
            }
            month.setItems(monthList);
            month.setInitPosition(n_month);
            month.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    int currentItem = day.getSelectedItem();
                    List<String> dayList = new ArrayList<String>();
                    // Same rebuild as the year listener, but driven by the new month index (index
                    // + 1 is the month number).
                    int dayNum = BaseUtils.get2Days((year.getSelectedItem() + Calendar.getInstance().get(Calendar.YEAR)), index + 1);
                    for (int i = 1; i <= dayNum; i++) {
                        dayList.add(i + "日");
                    }
                    day.setItems(dayList);
                    if (currentItem >= dayList.size()) {
                        day.setCurrentPosition(dayList.size() - 1);
                        day.invalidate();
                        strDate = getStrSetText(year.getSelectedItem() + Calendar.getInstance().get(Calendar.YEAR), month.getSelectedItem() + 1, (dayList.size()));
                    } else {
                        strDate = getStrSetText(year.getSelectedItem() + Calendar.getInstance().get(Calendar.YEAR), month.getSelectedItem() + 1, (currentItem + 1));
                    }
                }
            });

            // The first day list is built for the seed year and month before the wheel is moved to
            // n_day, so the initial position falls inside the list.
            List<String> dayList = new ArrayList<String>();
            int dayNum = BaseUtils.get2Days(n_year + Calendar.getInstance().get(Calendar.YEAR), n_month + 1);
            for (int i = 1; i <= dayNum; i++) {
                dayList.add(i + "日");
            }
            day.setItems(dayList);
            day.setInitPosition(n_day);
            day.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    strDate = getStrSetText(year.getSelectedItem() + Calendar.getInstance().get(Calendar.YEAR), month.getSelectedItem() + 1, index + 1);
                }
            });
        }

        /**
         * Accepts only dates at least three days after today's midnight (259,200,000 ms = 3 ×
         * 86,400,000). A valid date hides the placeholder, shows the date as yyyy年MM月dd日, stores
         * examDate and refreshes the summary. A ParseException skips those updates but still
         * closes the dialog.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btn_positive:
                    try {

                        Date dateTo = sdf.parse(strDate);
                        long tol = dateTo.getTime();
                        Date dateFrom = sdf.parse(sdf.format(new Date()));
                        long from = dateFrom.getTime() + 259200000L;
                        if (tol - from < 0) {
                            MyToast.show(StudyPlanSettingActivity.this, "最早可选时间为当前时间天+3，请重新选择", Toast.LENGTH_SHORT);
                            // keep the dialog open so another date can be chosen
                            break;
                        } else {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                            mSetExamDate.setVisibility(View.GONE);
                            mExamDate.setVisibility(View.VISIBLE);
                            mExamDate.setText(sdf.format(dateTo));
                            examDate = strDate;
                            modifyInfo();
                        }

                    } catch (ParseException e) {

                        e.printStackTrace();
                    }
                    changeSubmit();
                    dismiss();
                    break;
                default:
                    break;
            }
        }

        /**
         * Builds the "yyyy-MM-dd" string that sdf parses, so year y, month 3 and day 7 give
         * "y-03-07".
         */
        public String getStrSetText(int year, int month, int day) {
            String str = year + "-" + getStr(month) + "-" + getStr(day);
            return str;
        }

        private String getStr(int str) {
            return str < 10 ? "0" + str : str + "";
        }
    }

    /**
     * Bottom-sheet picker over the province names in provices. Confirm shows the chosen name and
     * stores it in examAdress, which both save tasks later resolve to a ProvinceID.
     */
    public class AdressWheelDialog extends Dialog implements View.OnClickListener {

        private TextView btnPositive;
        private LoopView adress;
        private String strAdress;

        public AdressWheelDialog(Context context) {
            super(context, R.style.dialog);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.study_plan_adress_wheel_dialog);
            setCanceledOnTouchOutside(true);
            Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            initView();
        }

        private void initView() {
            adress = (LoopView) this.findViewById(R.id.adress);
            btnPositive = (TextView) this.findViewById(R.id.btn_positive);
            btnPositive.setOnClickListener(this);
            inittimeWheelDialog();
        }

        private void inittimeWheelDialog() {
            adress.setItems(provices);
            adress.setInitPosition(0);
            adress.setListener(new

                                       OnItemSelectedListener() {
                                           @Override
                                           public void onItemSelected(int index) {
                                               strAdress = provices.get(index);
                                           }
                                       }

            );
        }


        public void setAdress(int n) {
            adress.setCurrentPosition(n);
        }

        @Override
        public void onClick(View View) {
            switch (View.getId()) {
                case R.id.btn_positive:
                    mSetExamAdress.setVisibility(android.view.View.GONE);
                    mExamAdress.setVisibility(android.view.View.VISIBLE);
                    mExamAdress.setText(strAdress);
                    examAdress = strAdress;
                    changeSubmit();
                    dismiss();
                    break;
                default:
                    break;
            }
        }

        /**
         * An empty argument selects the first province. Otherwise the wheel moves to the index of
         * the last matching name, or to 0 when nothing matches, while strAdress keeps the given
         * name.
         */
        public void setCurrent(String adress) {
            if (TextUtils.isEmpty(adress)) {
                setAdress(0);
                strAdress = provices.get(0);
            } else {
                int n = 0;
                for (int i = 0; i < provices.size(); i++) {
                    if (adress.equals(provices.get(i))) {
                        n = i;
                    }
                }
                setAdress(n);
                strAdress = adress;
            }
        }


    }


    /**
     * Builds the update request body from the current form fields and posts it. An "S" value of 1
     * sends SUCCESS4; any other value or any exception sends FAILED4 to mHandler4.
     */
    class ModifyPlanRunnable implements Runnable {

        @Override
        public void run() {
            String url = getString(R.string.url_ModifyPlan);
            try {
                JSONObject jsb = new JSONObject();
                jsb.put("PlanId", myPlanId);
                int provinceId = 0;
                // Resolves the chosen province name to its ID by searching the list filled by
                // GetAdressListRunnable. If no entry has that name, 0 is sent.
                for (int j = 0; j < proviceInfoList.size(); j++) {
                    if (examAdress.equals(proviceInfoList.get(j).Province)) {
                        provinceId = proviceInfoList.get(j).ProvinceID;
                        break;
                    }
                }

                jsb.put("ProvinceId", provinceId);
                jsb.put("ProvinceName", examAdress);
                jsb.put("EndDate", examDate);
                if (TextUtils.isEmpty(examTime)) {
                    jsb.put("RemindTime", "");
                } else {
                    jsb.put("RemindTime", examTime + ":00");
                }
                JSONArray SubjectPlans = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("SubjectId", list.get(i).id);
                    // "10道" becomes 10 after the suffix is removed. submit has already checked
                    // that no count is empty, so the parse has a value.
                    jsonObject.put("QuestionNum", Integer.parseInt(list.get(i).exerciseNum.replace("道", "")));
                    SubjectPlans.put(jsonObject);
                }
                jsb.put("SubjectPlans", SubjectPlans);
                String content = HttpUtil.postGetString(url, jsb.toString(), "UTF-8");
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.optInt("S") == 1) {
                    mHandler4.sendEmptyMessage(SUCCESS4);
                } else {
                    mHandler4.sendEmptyMessage(FAILED4);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler4.sendEmptyMessage(FAILED4);
            }
        }
    }

    /**
     * 获取计划信息
     */
    class GetUserPlanRunnable implements Runnable {
        /**
         * Loads the saved plan for myPlanId. A RemindTime such as "21:30:00" loses its last three
         * characters and becomes "21:30"; an empty value or the text "null" falls back to 22:00.
         * EndDate keeps only the part before 'T'. The parsed subject plans are left in
         * mSubjectPlans for mHandler3 to apply on the UI thread.
         */
        @Override
        public void run() {
            String url = getString(R.string.url_GetUserModifyPlan, "" + myPlanId);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.optInt("S") == 1) {
                    PlanId = jsonObject.optInt("PlanId");
                    String time = jsonObject.optString("RemindTime");
                    if (TextUtils.isEmpty(time) || "null".equals(time)) {
                        examTime = "22:00";
                    } else {
                        examTime = time.substring(0, time.length() - 3);
                    }
                    BeginDate = jsonObject.optString("BeginDate");
                    String Date = jsonObject.optString("EndDate");
                    String[] split = Date.split("T");
                    examDate = split[0];
                    examAdress = jsonObject.optString("ProvinceName");
                    totalDays = jsonObject.optInt("TotalDays");
                    JSONArray jsonArray = jsonObject.optJSONArray("SubjectDateInfo");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            SubjectDateInfo subjectDateInfo = new SubjectDateInfo();
                            JSONObject jsb = jsonArray.getJSONObject(i);
                            subjectDateInfo.SubjectPlanDetailId = jsb.optInt("SubjectPlanDetailId");
                            subjectDateInfo.PlanId = jsb.optInt("PlanId");
                            subjectDateInfo.ExerciseDate = jsb.optString("ExerciseDate");
                            subjectDateInfo.SubjectId = jsb.optInt("SubjectId");
                            subjectDateInfo.PaperId = jsb.optInt("PaperId");
                            subjectDateInfo.UserExamPaperId = jsb.optInt("UserExamPaperId");
                            subjectDateInfo.TotalNum = jsb.optInt("TotalNum");
                            subjectDateInfo.RightNum = jsb.optInt("RightNum");
                            subjectDateInfo.CreateTime = jsb.optString("CreateTime");
                            subjectDateInfo.SubjectName = jsb.optString("SubjectName");
                            subjectDateInfo.State = jsb.optInt("State");
                            mSubjectDateInfos.add(subjectDateInfo);
                        }
                    }
                    JSONArray jsonArray1 = jsonObject.optJSONArray("SubjectPlans");
                    if (jsonArray1 != null) {
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jsb = jsonArray1.getJSONObject(i);
                            SubjectPlan subjectPlan = new SubjectPlan();
                            subjectPlan.SubjectPlanId = jsb.optInt("SubjectPlanId");
                            subjectPlan.PlanId = jsb.optInt("PlanId");
                            subjectPlan.SubjectId = jsb.optInt("SubjectId");
                            subjectPlan.QuestionNum = jsb.optInt("QuestionNum");
                            subjectPlan.CreateTime = jsb.optString("CreateTime");
                            subjectPlan.SubjectName = jsb.optString("SubjectName");
                            mSubjectPlans.add(subjectPlan);
                        }
                    }
                    mHandler3.sendEmptyMessage(SUCCESS3);
                } else {
                    mHandler3.sendEmptyMessage(FAILED3);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler3.sendEmptyMessage(FAILED3);
            }
        }
    }

    /**
     * Same request body as ModifyPlanRunnable but with PlanId 0. On success, the "Data" value
     * becomes myPlanId before SUCCESS2 is sent, so mHandler2 saves preferences under the new
     * plan's id.
     */
    class AddPlanRunnable implements Runnable {

        @Override
        public void run() {
            String url = getString(R.string.url_AddPlan);
            try {
                JSONObject jsb = new JSONObject();
                jsb.put("PlanId", 0);
                int provinceId = 0;
                for (int j = 0; j < proviceInfoList.size(); j++) {
                    if (examAdress.equals(proviceInfoList.get(j).Province)) {
                        provinceId = proviceInfoList.get(j).ProvinceID;
                        break;
                    }
                }
                jsb.put("ProvinceId", provinceId);
                jsb.put("ProvinceName", examAdress);
                jsb.put("EndDate", examDate);
                if (TextUtils.isEmpty(examTime)) {
                    jsb.put("RemindTime", "");
                } else {
                    jsb.put("RemindTime", examTime + ":00");
                }
                JSONArray SubjectPlans = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("SubjectId", list.get(i).id);
                    jsonObject.put("QuestionNum", Integer.parseInt(list.get(i).exerciseNum.replace("道", "")));
                    SubjectPlans.put(jsonObject);
                }
                jsb.put("SubjectPlans", SubjectPlans);
                String content = HttpUtil.postGetString(url, jsb.toString(), "UTF-8");
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.optInt("S") == 1) {
                    myPlanId = jsonObject.optInt("Data");
                    mHandler2.sendEmptyMessage(SUCCESS2);
                } else {
                    mHandler2.sendEmptyMessage(FAILED2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler2.sendEmptyMessage(FAILED2);
            }
        }
    }

    /**
     * Question-count picker. It reuses the province wheel layout but lists mNumList, and confirm
     * writes the choice to the row at mPosition, then refreshes the rows, the summary and the
     * button.
     */
    public class NumWheelDialog extends Dialog implements View.OnClickListener {

        private TextView btnPositive;
        private LoopView adress;
        private String strAdress;

        public NumWheelDialog(Context context) {
            super(context, R.style.dialog);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.study_plan_adress_wheel_dialog);
            setCanceledOnTouchOutside(true);
            Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            initView();
        }

        private void initView() {
            adress = (LoopView) this.findViewById(R.id.adress);
            btnPositive = (TextView) this.findViewById(R.id.btn_positive);
            btnPositive.setOnClickListener(this);
            inittimeWheelDialog();
        }

        private void inittimeWheelDialog() {
            adress.setItems(mNumList);
            adress.setInitPosition(0);
            adress.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    strAdress = mNumList.get(index);
                }
            });
        }


        public void setAdress(int n) {
            adress.setCurrentPosition(n);
        }

        @Override
        public void onClick(View View) {
            switch (View.getId()) {
                case R.id.btn_positive:
                    list.get(mPosition).exerciseNum = strAdress;
                    mAdapter.notifyDataSetChanged();
                    modifyInfo();
                    changeSubmit();
                    dismiss();
                    break;
                default:
                    break;
            }
        }

        /**
         * Selects the matching count in the wheel (0 when empty or not found), so reopening a row
         * starts on its current count.
         */
        public void setCurrent(String adress) {
            if (TextUtils.isEmpty(adress)) {
                setAdress(0);
                strAdress = mNumList.get(0);
            } else {
                int n = 0;
                for (int i = 0; i < mNumList.size(); i++) {
                    if (adress.equals(mNumList.get(i))) {
                        n = i;
                    }
                }
                setAdress(n);
                strAdress = adress;
            }
        }

    }


    /**
     * id is compared as a string with SubjectPlan.SubjectId in mHandler3. exerciseNum holds a
     * label such as "10道", or "" when unset.
     */
    class SubjectInfo {
        String id;
        String name;
        String exerciseNum = "";
        boolean isSelect;
    }

    /**
     * Centered dialog listing every subject. Its adapter works on mSubjectInfos directly, so
     * toggles change the shared objects, and confirm rebuilds `list` from whichever ones are
     * selected.
     */
    public class SubjectDialog extends Dialog implements View.OnClickListener {

        private RecyclerView recycler_view;
        private TextView btnPositive;
        private DialogRecyclerAdapter adapter;

        public SubjectDialog(Context context) {
            super(context, R.style.dialog);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.study_plan_subject_dialog);
            setCanceledOnTouchOutside(true);
            Window window = getWindow();
            window.setGravity(Gravity.CENTER);
            initView();
        }

        private void initView() {
            recycler_view = (RecyclerView) this.findViewById(R.id.recycler_view);
            recycler_view.setLayoutManager(new LinearLayoutManager(StudyPlanSettingActivity.this, OrientationHelper.VERTICAL, false));
            adapter = new DialogRecyclerAdapter(mSubjectInfos);
            recycler_view.setAdapter(adapter);
            btnPositive = (TextView) this.findViewById(R.id.btn_positive);
            btnPositive.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btn_positive:
                    // `list` is rebuilt in mSubjectInfos order. Subjects that stay selected keep
                    // their counts, while deselected ones have their counts cleared so they start
                    // blank if chosen again.
                    list.clear();
                    for (int i = 0; i < mSubjectInfos.size(); i++) {
                        if (mSubjectInfos.get(i).isSelect) {
                            SubjectInfo info = mSubjectInfos.get(i);
                            list.add(info);
                        } else {
                            mSubjectInfos.get(i).exerciseNum = "";
                        }
                    }
                    mSetExamSubject.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    modifyInfo();
                    changeSubmit();
                    dismiss();
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * Rows for the subjects in the plan. Tapping a name reopens the subject picker, and tapping
     * the count opens NumWheelDialog for that row.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        private List<SubjectInfo> list;

        public RecyclerAdapter(List<SubjectInfo> list) {
            this.list = list;
        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_plan_subject_list, parent, false);
            StudyPlanSettingActivity.RecyclerAdapter.ViewHolder viewHolder = new StudyPlanSettingActivity.RecyclerAdapter.ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final StudyPlanSettingActivity.RecyclerAdapter.ViewHolder holder, final int position) {
            holder.exam_subject.setText(list.get(position).name);
            if (TextUtils.isEmpty(list.get(position).exerciseNum)) {
                holder.set_exam_num.setText("设置答题量");
            } else {
                // The "每日" prefix added here is stripped again by shwoNumDialog before the wheel
                // is seeded.
                holder.set_exam_num.setText("每日" + list.get(position).exerciseNum);
            }
            holder.exam_subject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSubjectDialog();
                }
            });
            holder.set_exam_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(list.get(position).exerciseNum)) {
                        shwoNumDialog("");
                    } else {
                        shwoNumDialog(holder.set_exam_num.getText().toString());
                    }
                    // Records which row the count dialog is editing. The dialog is only confirmed
                    // later, so this assignment is in place before its confirm reads mPosition.
                    mPosition = position;
                }
            });
        }

        /**
         * Returning the position makes every row its own view type, so a holder is only recycled
         * for the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView exam_subject, set_exam_num;

            public ViewHolder(View itemView) {
                super(itemView);
                set_exam_num = (TextView) itemView.findViewById(R.id.set_exam_num);
                exam_subject = (TextView) itemView.findViewById(R.id.exam_subject);
            }
        }
    }


    /**
     * Subject rows in the picker, highlighted when selected. A tap toggles the subject while
     * keeping between one and four subjects selected.
     */
    public class DialogRecyclerAdapter extends RecyclerView.Adapter<DialogRecyclerAdapter.ViewHolder> {

        private List<SubjectInfo> list;

        public DialogRecyclerAdapter(List<SubjectInfo> list) {
            this.list = list;
        }

        @Override
        public DialogRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_plan_subject_dialog_list, parent, false);
            DialogRecyclerAdapter.ViewHolder viewHolder = new DialogRecyclerAdapter.ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final DialogRecyclerAdapter.ViewHolder holder, final int position) {
            holder.subject_name.setText(list.get(position).name);
            if (list.get(position).isSelect) {
                holder.subject_name.setBackgroundResource(R.drawable.study_plan_subject_dialog_item_btn_bg);
            } else {
                holder.subject_name.setBackgroundResource(R.drawable.alpha);
            }
            holder.subject_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Counts the current selections before toggling. Deselecting is refused when n
                    // ≤ 1 and selecting is refused when n ≥ 4, so the count always stays within 1
                    // to 4.
                    int n = 0;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isSelect) {
                            n++;
                        }
                    }
                    if (list.get(position).isSelect) {
                        if (n <= 1) {
                            MyToast.show(StudyPlanSettingActivity.this, "至少选择1个科目", Toast.LENGTH_LONG);
                        } else {
                            list.get(position).isSelect = !list.get(position).isSelect;
                            notifyDataSetChanged();
                        }
                    } else {
                        if (n >= 4) {
                            MyToast.show(StudyPlanSettingActivity.this, "最多选择4个科目", Toast.LENGTH_LONG);
                        } else {
                            list.get(position).isSelect = !list.get(position).isSelect;
                            notifyDataSetChanged();
                        }
                    }
                }
            });

        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView subject_name;

            public ViewHolder(View itemView) {
                super(itemView);
                subject_name = (TextView) itemView.findViewById(R.id.subject_name);
            }
        }
    }


    /**
     * Recomputes the summary line: the daily total is the sum of the set counts ("10道" and "15道"
     * give 25), and the day count runs inclusively from BeginDate to examDate.
     */
    private void modifyInfo() {
        int questNum = 0;
        for (int i = 0; i < list.size(); i++) {
            if (!TextUtils.isEmpty(list.get(i).exerciseNum)) {
                String s = list.get(i).exerciseNum.replace("道", "");
                int num = Integer.parseInt(s);
                questNum += num;
            }
        }
        try {
            // On the first call without a server start date, the start is fixed to today and
            // reused on later calls.
            if (TextUtils.isEmpty(BeginDate)) {
                BeginDate = sdf.format(new Date());
            }
            // Without an exam date the method returns here, so the summary text stays as it was.
            if (TextUtils.isEmpty(examDate))
                return;
            Date beginDate = sdf.parse(BeginDate);
            Date end = sdf.parse(examDate);
            // Whole days between the two midnights, plus one for the start day. An exam 4 days
            // after the start gives 4 × 86,400,000 ms, then 4 days, then 5.
            totalDays = (int) ((end.getTime() - beginDate.getTime()) / 1000 / 60 / 60 / 24) + 1;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The summary is only written once at least one count is set and an exam date exists.
        if (questNum != 0 && !TextUtils.isEmpty(examDate))
            mPlaninfo.setText(Html.fromHtml("已设置每日答题量 <font color= #FF7E00>" + questNum + "</font> 道，坚持 <font color= #FF7E00>" + totalDays + "</font> 天，轻松过考～"));
    }


    /**
     * Reads the province list from ExamApplication's stored area content and downloads it only
     * when that content is the empty string. Downloaded text is stored back only after it parses
     * with MsgCode 1.
     */
    class GetAdressListRunnable implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_province_city_list);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String downloadContent = ExamApplication.getPhoneAreaContent();
                boolean bCache = false;
                if (downloadContent.equals("")) {
                    bCache = true;
                    downloadContent = httpDownload.getContent();
                }
                JSONObject jsonObject = new JSONObject(downloadContent);
                if (jsonObject.optInt("MsgCode") == 1) {
                    JSONArray jsonArray = jsonObject.getJSONArray("AreaModels");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonProvice = jsonArray.getJSONObject(i);

                        ProviceInfo proviceInfo = new ProviceInfo();
                        proviceInfo.Province = jsonProvice.optString("Province");
                        proviceInfo.ProvinceID = jsonProvice.optInt("ProvinceID");

                        JSONArray jsonArryCity = jsonProvice.getJSONArray("CityList");
                        List<CityInfo> cityInfosList = new ArrayList<CityInfo>();
                        for (int j = 0; j < jsonArryCity.length(); j++) {
                            JSONObject jsonCity = jsonArryCity.getJSONObject(j);
                            CityInfo cityInfo = new CityInfo();
                            cityInfo.City = jsonCity.optString("City");
                            cityInfo.CityID = jsonCity.optInt("CityID");
                            cityInfosList.add(cityInfo);
                        }
                        proviceInfo.cityList = cityInfosList;
                        // Names and info objects are appended together, so provices and
                        // proviceInfoList share the same indexes.
                        provices.add(proviceInfo.Province);
                        proviceInfoList.add(proviceInfo);
                    }
                    if (bCache) {
                        ExamApplication.setPhoneAreaContent(downloadContent);
                    }
                    handlerAdress.sendEmptyMessage(Adress_SUCCESS);
                } else {
                    handlerAdress.sendEmptyMessage(Adress_FAILED);
                }
            } catch (Exception e) {
                handlerAdress.sendEmptyMessage(Adress_FAILED);
                e.printStackTrace();
            }

        }
    }


    private static final int Adress_SUCCESS = 1;
    private static final int Adress_FAILED = 2;
    /**
     * This handler receives Adress_SUCCESS and Adress_FAILED, but its switch only has a default
     * branch. Whether the province picker opens depends on provices being non-empty.
     */
    private Handler handlerAdress = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    break;
            }
        }
    };
    private List<String> provices = new ArrayList<String>();
    private List<ProviceInfo> proviceInfoList = new ArrayList<ProviceInfo>();
    private final int SUECESS = 0x111;
    private final int FAILED = 0x222;
    /**
     * After the subject list loads in adjust mode, this handler starts the saved-plan fetch. That
     * order ensures mSubjectInfos is filled before mHandler3 matches subject ids against it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUECESS:
                    if (type == 1) {
                        mMydialog.setTextTip("加载中");
                        mMydialog.show();
                        Utils.executeTask(new GetUserPlanRunnable());
                    }
                    break;
                case FAILED:
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Result of adding a plan. On success, it saves the switch state, end date and reminder time
     * under keys ending in the new myPlanId, returns RESULT_OK and closes the activity. On
     * failure, it re-enables submit.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case SUCCESS2:
                    MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setbooleanValue("ischecked" + myPlanId, ischecked);
                    MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setValue("endDate" + myPlanId, examDate);
                    MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setValue("RemindTime" + myPlanId, examTime);
                    mMydialog.dismiss();
                    MyToast.show(StudyPlanSettingActivity.this, "设置成功", Toast.LENGTH_LONG);
                    setResult(RESULT_OK);
                    finish();
                    break;
                case FAILED2:
                    mSubmit.setClickable(true);
                    mMydialog.dismiss();
                    MyToast.show(StudyPlanSettingActivity.this, "设置失败，请重新提交", Toast.LENGTH_LONG);
                    break;
            }
        }
    };
    /**
     * Fills the form from the loaded plan: it shows the time, date and province, selects the
     * subjects named in mSubjectPlans with their counts, and shows a summary built from the
     * server's totalDays.
     */
    private Handler mHandler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case SUCCESS3:
                    mMydialog.dismiss();
                    mExamTime.setText("每天 " + examTime);
                    mSetExamDate.setVisibility(View.GONE);
                    mExamDate.setVisibility(View.VISIBLE);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                    Date date = null;
                    try {
                      // The outer sdf field parses examDate, while the local yyyy年MM月dd日 format
                      // only renders it for display.
                      date= StudyPlanSettingActivity.this.sdf.parse(examDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    mExamDate.setText(sdf.format(date));

                    mSetExamAdress.setVisibility(View.GONE);
                    mExamAdress.setVisibility(View.VISIBLE);
                    mExamAdress.setText(examAdress);

                    mSetExamSubject.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // Each subject is first deselected and then reselected if any saved plan has
                    // its id. Matched subjects are appended to `list` with their count, such as 15
                    // becoming "15道".
                    for (int i = 0; i < mSubjectInfos.size(); i++) {
                        mSubjectInfos.get(i).isSelect = false;
                        for (int j = 0; j < mSubjectPlans.size(); j++) {
                            if (mSubjectInfos.get(i).id.equals("" + mSubjectPlans.get(j).SubjectId)) {
                                mSubjectInfos.get(i).isSelect = true;
                                mSubjectInfos.get(i).exerciseNum = mSubjectPlans.get(j).QuestionNum + "道";
                                list.add(mSubjectInfos.get(i));
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    int questNum = 0;
                    for (int k = 0; k < mSubjectPlans.size(); k++) {
                        questNum += mSubjectPlans.get(k).QuestionNum;
                    }

                    mPlaninfo.setText(Html.fromHtml("已设置每日答题量 <font color= #FF7E00>" + questNum + "</font> 道，坚持 <font color= #FF7E00>" + totalDays + "</font> 天，轻松过考～"));

                    // Every field is now filled, so the button gets the focus background directly
                    // instead of through changeSubmit.
                    mSubmit.setText("保存设置");
                    mSubmit.setBackgroundResource(R.drawable.study_start_setting_bottom_btn_focus);
                    break;
                case FAILED3:
                    mMydialog.dismiss();

                    break;
            }
        }
    };

    /**
     * Clears existing reminders, then adds one event per day at examTime, starting the day before
     * the exam and moving back to today. An exam 5 days away gives events on days 4, 3, 2, 1 and
     * 0, which is 5 events.
     */
    private void addCalendars() {
        removeCalendar();
        try {

            Date endDate = sdf.parse(examDate);
            long end = endDate.getTime()- 86400000;
            String StrDate = sdf.format(new Date());
            Date newDate = sdf.parse(StrDate);
            long now = newDate.getTime();
            while (end >= now) {
                String rim = sdf.format(end) + " " + examTime;
                addCalendar(rim);
                end = end- 86400000;
            }


        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm" string into the reminder moment. If parsing fails, reminderTime
     * stays 0 and the event is still added.
     */
    private void addCalendar(String Rim) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long reminderTime = 0;//提醒的时间
        try {
            Date date = simpleDateFormat.parse(Rim);
            reminderTime = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        CalendarReminderUtils.addCalendarEvent(this, getString(R.string.app_show_name) + ExamApplication.subjectParentName + "今日学习任务提醒", "嗨，你制定的今日学习计划开始啦~现在打开学习助手app，离过考更近一步！", reminderTime, 0, "");
    }

    /**
     * Deletes events by title. The title is built the same way as in the add methods, so only this
     * app's plan reminders match it.
     */
    private void removeCalendar() {
        CalendarReminderUtils.deleteCalendarEvent(this, getString(R.string.app_show_name) + ExamApplication.subjectParentName + "今日学习任务提醒");
    }

    /**
     * Replaces all plan reminders with one event that starts today at examTime. The exam date,
     * formatted as yyyyMMdd'T'HHmmss'Z', is passed as the last argument.
     */
    private void addCalender2() {
        removeCalendar();
        long reminderTime = 0;//提醒的时间
        long end = 0;
        String util="";
        try {

            Date endDate = sdf.parse(examDate);
             end = endDate.getTime();
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
             util = sdf2.format(end);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String StrDate = sdf.format(new Date());
            if(isDone){
                // A finished day (isDone) moves the first reminder to tomorrow.
                StrDate=sdf.format(new Date().getTime()+ 86400000);
            }
            Date date = simpleDateFormat.parse(StrDate + " " + examTime);
             reminderTime = date.getTime();//提醒的时间
            // No event is added when the first reminder would fall on or after the exam day's
            // midnight. For example, with the exam tomorrow and a reminder today at 22:00, the
            // reminder is earlier and the event is added.
            if (reminderTime >= end) return;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        CalendarReminderUtils.addCalendarEvent(this, getString(R.string.app_show_name) + ExamApplication.subjectParentName + "今日学习任务提醒", "嗨，你制定的今日学习计划开始啦~现在打开学习助手app，离过考更近一步！", reminderTime, 0, util);
    }

    /**
     * Shown when the reminder switch is turned off. close leaves the switch off; no_close turns it
     * back on, which runs the switch listener again and restores the time row styling.
     */
    public class TipDialog extends Dialog implements View.OnClickListener {

        private TextView close,no_close;

        public TipDialog(Context context) {
            super(context, R.style.dialog);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.study_plan_setting_tip_dialog);
            setCanceledOnTouchOutside(true);
            Window window = getWindow();
            window.setGravity(Gravity.CENTER);
            initView();
        }

        private void initView() {
            close = (TextView) this.findViewById(R.id.close);
            no_close = (TextView) this.findViewById(R.id.no_close);
            close.setOnClickListener(this);
            no_close.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.close:
                    dismiss();
                    break;
                case R.id.no_close:
                    mSwitchButton.setChecked(true);
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Result of modifying a plan. On success, it saves the reminder settings under the existing
     * plan id and re-enables submit, and the activity stays open. On failure, it only re-enables
     * submit and shows a toast.
     */
    private Handler mHandler4 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case SUCCESS4:
                    MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setbooleanValue("ischecked" + myPlanId, ischecked);
                    MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setValue("endDate" + myPlanId, examDate);
                    MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setValue("RemindTime" + myPlanId, examTime);
                    mSubmit.setClickable(true);
                    mMydialog.dismiss();
                    MyToast.show(StudyPlanSettingActivity.this, "修改成功", Toast.LENGTH_LONG);
                    break;
                case FAILED4:
                    mSubmit.setClickable(true);
                    mMydialog.dismiss();
                    MyToast.show(StudyPlanSettingActivity.this, "修改失败，请重新提交", Toast.LENGTH_LONG);
                    break;
            }
        }
    };
}
