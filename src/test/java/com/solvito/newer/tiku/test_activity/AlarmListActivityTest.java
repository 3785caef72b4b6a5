/*
 * Adds an alarm through the list's time picker, switches it off and removes it with a long click.
 * After each step it checks ExamApplication.listAlarm, the "alarm" preference, or both. listAlarm
 * is static, so it is cleared after the activity starts and before the first add.
 */
package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.test.AppTestRunner;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The study alarm list adds, switches and removes alarms and keeps them in the "alarm" setting the home screen reads. */
@RunWith(AppTestRunner.class)
public class AlarmListActivityTest {

    @Test
    public void addSwitchOffAndRemoveAnAlarm() {
        AlarmListActivity activity = Robolectric.buildActivity(AlarmListActivity.class).setup().get();
        // Cleared after setup, so the stored value holds only the alarm added here.
        ExamApplication.listAlarm.clear();
        activity.getbtn_right().performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Stored as 7:45 without padding, followed by two flags; the first flag turns false when
        // the switch is unchecked below.
        assertEquals("7:45:true:true", MySharedPreferences.getMySharedPreferences(activity).getValue("alarm", ""));

        ListView list = (ListView) activity.findViewById(R.id.alarm_list);
        View row = list.getAdapter().getView(0, null, list);
        // The row pads the hour, so it shows 07:45.
        assertEquals("07:45", ((TextView) row.findViewById(R.id.alarm_time)).getText().toString());
        ((CheckBox) row.findViewById(R.id.alarm_on)).setChecked(false);
        assertEquals("7:45:false:true", MySharedPreferences.getMySharedPreferences(activity).getValue("alarm", ""));

        // The long-click listener is called directly for row 0.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        assertEquals(0, ExamApplication.listAlarm.size());
        // The default x differs from the expected empty string, so a missing value would fail this
        // check.
        assertEquals("", MySharedPreferences.getMySharedPreferences(activity).getValue("alarm", "x"));
    }
}
