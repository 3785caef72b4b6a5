/*
 * Lets the user manage the shared list ExamApplication.listAlarm in a ListView. Taps, long presses
 * and the right title button change that list in place and then call save, which writes the whole
 * list back to preferences and refreshes the adapter. The adapter reads the same shared list on
 * every call, so any change to it must be followed by save (or notifyDataSetChanged) to keep the
 * rows in step.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.TimerAlarm;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.wantiku.R;

import java.util.Locale;

/**
 * The study alarms (ExamApplication.listAlarm, which AlarmReceiver rings): each can be switched on
 * or off, retimed by a tap and removed by a long press; the title bar's right button adds one.
 * The list is kept under "alarm" as comma-separated "hour:minute:isAlarm:state" entries, the form
 * the home screen reads at start.
 */
public class AlarmListActivity extends BaseActivity {
	private AlarmAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_alarm_list);
		setTitle("学习提醒");
		ListView listView = (ListView) findViewById(R.id.alarm_list);
		mAdapter = new AlarmAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position maps straight to the alarm, because the adapter shows
				// listAlarm in its own order.
				pickTime(ExamApplication.listAlarm.get(position));
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long press, so the tap listener does not also open
				// the time picker.
				ExamApplication.listAlarm.remove(position);
				save();
				return true;
			}
		});
		getbtn_right().setText("添加");
		getbtn_right().setVisibility(View.VISIBLE);
		getbtn_right().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickTime(null);
			}
		});
	}

	/** Sets the time of alarm, or of a new alarm (on, with the ringtone) when alarm is null. */
	private void pickTime(final TimerAlarm alarm) {
		// The picker opens at 22:30 for a new alarm and at the alarm's own time otherwise, in
		// 24-hour mode.
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				TimerAlarm target = alarm;
				if (target == null) {
					target = new TimerAlarm();
					target.isAlarm = true;
					target.state = true;
					// A new alarm is added only once a time is set, so cancelling the dialog
					// leaves the list unchanged.
					ExamApplication.listAlarm.add(target);
				}
				target.Hour = hourOfDay;
				target.Minute = minute;
				save();
			}
		}, alarm == null ? 22 : alarm.Hour, alarm == null ? 30 : alarm.Minute, true).show();
	}

	private void save() {
		// Builds one string for the whole list, with no padding. For example, two alarms give
		// "7:5:true:true,22:30:false:true".
		StringBuilder sb = new StringBuilder();
		for (TimerAlarm alarm : ExamApplication.listAlarm) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(alarm.Hour).append(':').append(alarm.Minute).append(':')
					.append(alarm.isAlarm).append(':').append(alarm.state);
		}
		MySharedPreferences.getMySharedPreferences(this).setValue("alarm", sb.toString());
		mAdapter.notifyDataSetChanged();
	}

	class AlarmAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return ExamApplication.listAlarm.size();
		}

		@Override
		public Object getItem(int position) {
			return ExamApplication.listAlarm.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AlarmListActivity.this).inflate(R.layout.item_alarm_list, parent, false);
			}
			final TimerAlarm alarm = ExamApplication.listAlarm.get(position);
			((TextView) convertView.findViewById(R.id.alarm_time)).setText(
					String.format(Locale.CHINA, "%02d:%02d", alarm.Hour, alarm.Minute));
			CheckBox on = (CheckBox) convertView.findViewById(R.id.alarm_on);
			// The old listener is removed before setChecked because a recycled row would otherwise
			// fire the previous alarm's listener and save a wrong value.
			on.setOnCheckedChangeListener(null);
			on.setChecked(alarm.isAlarm);
			on.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					alarm.isAlarm = isChecked;
					save();
				}
			});
			return convertView;
		}
	}
}
