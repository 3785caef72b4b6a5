/*
 * Lets the user turn a daily check-in reminder on or off, choose its time, and leave the check-in
 * circle. initView loads the saved switch state and time for the current subject and keeps copies,
 * so back() can tell whether anything changed. On a change, a confirm dialog saves both values and
 * adds or removes a calendar event; if calendar permission is missing, it asks for permission
 * first and onActivityResult finishes the work. The leave button posts the circle id through
 * LeaveCircleRunnable, and LeaveHandler reports the outcome on the activity's looper.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.DaKaEventBusMsg;
import com.solvito.newer.tiku.dialog.DaKaExitInfoDialog;
import com.solvito.newer.tiku.dialog.DaKaSettingDialog;
import com.solvito.newer.tiku.util.CalendarReminderUtils;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.kyleduo.switchbutton.ColorUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DakaSettingActivity extends BaseFragmentActivity {
    private SwitchButton mSwitchButton;
    /**
     * Current state of the switch, kept in step by its listener; defaults to on when nothing is
     * stored.
     */
    private boolean ischecked = true;
    /**
     * Stored switch state as loaded in initView, compared against ischecked in back() to detect an
     * unsaved change.
     */
    private boolean origin_ischecked;
    private TextView exam_time;
    /**
     * Stays empty when no time was ever saved, so the first visit always differs from the shown
     * default "22:00" and back() asks to save.
     */
    private String origin_exam_time_str = "";
    private String exam_time_str = "22:00";
    private TextView exit_btn;
    private TimeWheelDialog mTimeWheelDialog;
    private PermissionsChecker mChecker;
    private static final String[] CALENDAR_PERMISSIONS = new String[]{
            "android.permission.READ_CALENDAR",
            "android.permission.WRITE_CALENDAR"
    };
    /**
     * Set only just before launching the permission screen, so onActivityResult acts on that one
     * result and ignores any other.
     */
    private boolean mAwaitingPermission;
    /**
     * When true, addCalender2 starts the reminder from tomorrow instead of today.
     */
    private boolean IsCheckIn;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadLine(8);
        setTitle("打卡提醒");
        setContentLayout(R.layout.new_activity_daka_setting);
        IsCheckIn = getIntent().getBooleanExtra("IsCheckIn", false);
        // Defaults to -1 when the caller passes no circle id; that -1 is then what
        // LeaveCircleRunnable sends.
        mCircleID = getIntent().getIntExtra("CircleID", -1);
        mChecker = new PermissionsChecker(this);
        initView();
    }


    private void initView() {
        mSwitchButton = (SwitchButton) findViewById(R.id.switch_btn);
        mSwitchButton.setAnimationDuration(300);
        mSwitchButton.setBackMeasureRatio(2.5f);
        mSwitchButton.setThumbRadius(Utils.dip2px(this, 10));
        mSwitchButton.setThumbSize(Utils.dip2px(this, 20), Utils.dip2px(this, 20));
        mSwitchButton.setThumbColor(ColorUtils.generateThumbColorWithTintColor(getResources().getColor(R.color.new_head_bg)));
        mSwitchButton.setBackColor(ColorUtils.generateBackColorWithTintColor(Color.parseColor("#CCCCCC")));
        // Preference keys are prefixed with subjectParentId, so every subject keeps its own switch
        // state and time.
        ischecked = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).getbooleanValue(ExamApplication.subjectParentId + "daka_tixing_ischecked", true);
        origin_ischecked = ischecked;
        mSwitchButton.setChecked(ischecked);
        mSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                ischecked = isChecked;
            }
        });
        exam_time = (TextView) findViewById(R.id.exam_time);
        exam_time_str = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).getValue(ExamApplication.subjectParentId + "daka_tixing_time", "");
        // An empty stored time means none was saved yet; show "22:00" but keep the origin empty so
        // the default counts as a change.
        if (TextUtils.isEmpty(exam_time_str)) {
            origin_exam_time_str = "";
            exam_time_str = "22:00";
        } else {
            origin_exam_time_str = exam_time_str;
        }
        exam_time.setText("每天 " + exam_time_str);
        exam_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Passes the currently shown time so the wheels open on it, not on 00:00.
                DakaSettingActivity.this.showTimeDialog(exam_time_str);
            }
        });
        exit_btn = (TextView) findViewById(R.id.exit_btn);
        exit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new DaKaExitInfoDialog(DakaSettingActivity.this, new DaKaExitInfoDialog.Listener() {
                    @Override
                    public void submit() {
                        // Runs only after the user confirms in the exit dialog; the result comes
                        // back through LeaveHandler.
                        Utils.executeTask(new LeaveCircleRunnable());
                    }
                }).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onBackTopPressed() {
        back();
    }

    private void back() {
        // Both values must match what was loaded for the activity to close without asking;
        // flipping the switch off and on again counts as unchanged.
        if (origin_ischecked == ischecked && origin_exam_time_str.equals(exam_time_str)) {
            finish();
        } else {
            new DaKaSettingDialog(this, new DaKaSettingDialog.Listener() {
                @Override
                public void cancel() {
                    finish();
                }

                @Override
                public void submit() {
                    // Both values are saved before any calendar work, so they persist even if
                    // permission is later refused.
                    MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setbooleanValue(ExamApplication.subjectParentId + "daka_tixing_ischecked", ischecked);
                    MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setValue(ExamApplication.subjectParentId + "daka_tixing_time", exam_time_str);
                    if (ischecked) {
                        // Adding and removing calendar events both need read and write calendar
                        // permission, so either path may first go through PermissionsActivity.
                        if (mChecker.lacksPermissions(CALENDAR_PERMISSIONS)) {
                            mAwaitingPermission = true;
                            // The activity stays open here; onActivityResult runs the calendar
                            // step and then finishes.
                            PermissionsActivity.startActivityForResult(DakaSettingActivity.this, 0, 1, CALENDAR_PERMISSIONS);
                        } else {
                            if (ischecked) {
                                addCalender2();
                            } else {
                                removeCalendar();
                            }
                            finish();
                        }
                    } else {
                        if (mChecker.lacksPermissions(CALENDAR_PERMISSIONS)) {
                            mAwaitingPermission = true;
                            PermissionsActivity.startActivityForResult(DakaSettingActivity.this, 0, 1, CALENDAR_PERMISSIONS);
                        } else {
                            removeCalendar();
                        }
                    }
                }
            }).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results not started by the permission request in back().
        if (!mAwaitingPermission) {
            return;
        }
        mAwaitingPermission = false;
        // Permission is checked again rather than trusting resultCode; if still missing, no
        // calendar change is made, but the activity still closes.
        if (!mChecker.lacksPermissions(CALENDAR_PERMISSIONS)) {
            if (ischecked) {
                addCalender2();
            } else {
                removeCalendar();
            }
        }
        finish();
    }

    public void showTimeDialog(String optString) {

        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");

        // A dialog that is showing is dismissed and reused; otherwise a fresh one is built, so the
        // wheels are set again on each open.
        if (mTimeWheelDialog != null && mTimeWheelDialog.isShowing()) {
            mTimeWheelDialog.dismiss();
        } else {
            mTimeWheelDialog = new TimeWheelDialog(this);
        }
        // An empty argument falls back to the current clock time in "HH:mm", which setCurrent can
        // split.
        if ("".equals(optString)) {
            mTimeWheelDialog.setCurrent(sdf1.format(new Date()));
        } else {
            mTimeWheelDialog.setCurrent(optString);
        }
        mTimeWheelDialog.show();

    }


    /**
     * Bottom-anchored, full-width picker with an hour wheel (0–23) and a minute wheel (0–59);
     * strTime holds the chosen time as zero-padded "HH:mm" and is copied to the activity only when
     * the positive button is pressed.
     */
    public class TimeWheelDialog extends Dialog implements View.OnClickListener {
        private LoopView hour;
        private LoopView mins;
        private TextView btnPositive;
        private String strTime;


        public TimeWheelDialog(Context context) {
            super(context, R.style.dialog);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.study_plan_time_wheel_dialog);
            setCanceledOnTouchOutside(true);
            Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            initView();
        }

        private void initView() {

            hour = (LoopView) findViewById(R.id.hour);
            mins = (LoopView) findViewById(R.id.mins);
            btnPositive = (TextView) findViewById(R.id.btn_positive);
            btnPositive.setOnClickListener(this);
            inittimeWheelDialog();
        }

        private void inittimeWheelDialog() {

            /**
             * 循环滚动
             */
            ArrayList<String> list = new ArrayList<String>();
            // Items are the plain numbers "0" to "23", so a wheel index equals the hour it shows;
            // the same holds for minutes below.
            for (int i = 0; i < 24; i++) {
                list.add("" + i);
            }
            hour.setItems(list);
            hour.setInitPosition(0);
            hour.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // Rebuilds the time from the new hour and the minute wheel's index, which
                    // equals the minute; e.g. index 9 with minute 5 gives "09:05".
                    strTime = getStrSetText(index, mins.getSelectedItem());
                }
            });

            ArrayList<String> list2 = new ArrayList<String>();
            for (int i = 0; i < 60; i++) {
                list2.add("" + i);
            }
            mins.setItems(list2);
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
                    // Updates both the label and exam_time_str; closing the dialog any other way
                    // leaves the activity's time unchanged.
                    DakaSettingActivity.this.exam_time.setText("每天 " + strTime);
                    exam_time_str = strTime;
                    dismiss();
                    break;
                default:
                    break;
            }
        }

        public String getStrSetText(int hour, int min) {
            String str = getStr(hour) + ":" + getStr(min);
            return str;
        }

        private String getStr(int value) {
            // Pads one-digit values to two digits: 7 becomes "07", 12 stays "12".
            return value < 10 ? "0" + value : "" + value;
        }

        /**
         * Expects "H:mm" or "HH:mm"; "22:00" moves the hour wheel to 22 and minutes to 0, and
         * strTime takes the string as given, so pressing confirm without scrolling keeps it.
         */
        public void setCurrent(String format) {
            String[] split = format.split(":");
            setHour(Integer.parseInt(split[0]));
            setMins(Integer.parseInt(split[1]));
            strTime = format;
        }
    }

    private int mCircleID = -1;

    /**
     * Built on the activity's thread, so the toasts and finish() here run on that thread even when
     * messages are sent from the runnable; 1 means success and 2 means failure.
     */
    Handler LeaveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtils.showToast(DakaSettingActivity.this,
                            "退出打卡圈成功", 1000);
                    // Tells subscribers the circle was left, sets RESULT_OK for the caller, then
                    // closes.
                    EventBus.getDefault().post(new DaKaEventBusMsg(1, 3, -1));
                    DakaSettingActivity.this.setResult(Activity.RESULT_OK);
                    DakaSettingActivity.this.finish();
                    break;
                case 2:
                    ToastUtils.showToast(DakaSettingActivity.this,
                            "退出打卡圈失败", 1000);
                    break;
                default:
                    break;
            }
        }
    };

    class LeaveCircleRunnable implements Runnable {

        @Override
        public void run() {
            // HttpUtil.post takes form fields as a list of maps, each with a "key" and a "value"
            // entry.
            List<HashMap<String, String>> listPost = new ArrayList<HashMap<String, String>>();

            HashMap<String, String> map1 = new HashMap<String, String>();
            map1.put("key", "circleId");
            map1.put("value", mCircleID + "");
            listPost.add(map1);

            String url = getString(R.string.url_LeaveCircle);
            try {
                String post = HttpUtil.post(url, listPost);
                JSONObject jsonObject = new JSONObject(post);
                // Only S == 1 counts as success; a missing field reads as 0 and is treated as
                // failure.
                int isSuccess = jsonObject.optInt("S");
                if (isSuccess == 1) {
                    LeaveHandler.sendEmptyMessage(1);
                } else {
                    LeaveHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A network error or a reply that is not JSON gives the same failure toast as a
                // refused leave.
                LeaveHandler.sendEmptyMessage(2);
            }

        }
    }

    private void removeCalendar() {
        // The title must match the one built in addCalender2 exactly, or the event will not be
        // found.
        CalendarReminderUtils.deleteCalendarEvent(DakaSettingActivity.this, getString(R.string.app_show_name) + ExamApplication.subjectParentName + "打卡学习营");
    }
    private void addCalender2() {

        // Deletes any existing event with the same title first, so saving again replaces the
        // reminder rather than adding a second one.
        removeCalendar();


        String util = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long reminderTime = 0;
        try {
            // One day plus thirty more days: the recurrence end is 31 days from now, formatted
            // below for the event's end field.
            long end = new Date().getTime() + 24 * 60 * 60 * 1000;
            for (int i = 0; i < 30; i++) {
                end = end + 24 * 60 * 60 * 1000;
            }
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
            util = sdf2.format(end);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String StrDate = sdf.format(new Date());
            // For a user who has already checked in, the first reminder moves to tomorrow's date
            // at the chosen time.
            if (IsCheckIn) {
                StrDate = sdf.format(new Date().getTime() + 1000 * 60 * 60 * 24);
            }
            // Joins the date and time, e.g. "2020-05-01" with "22:00" parses to that day at 22:00
            // local time, as milliseconds.
            reminderTime = simpleDateFormat.parse(StrDate + " " + exam_time_str).getTime();
            // A start of today or tomorrow always lies before the 31-day end, so the event is
            // added.
            if (reminderTime >= end)
                return;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        CalendarReminderUtils.addCalendarEvent(DakaSettingActivity.this, getString(R.string.app_show_name) + ExamApplication.subjectParentName + "打卡学习营", "打卡只需3分钟，快去打卡吧！", reminderTime, 0, util);
    }
}
