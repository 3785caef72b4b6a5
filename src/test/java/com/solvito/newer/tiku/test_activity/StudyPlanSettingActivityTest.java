/*
 * Drives StudyPlanSettingActivity against a DailyServer that answers API paths with set JSON. The
 * helper adjust opens the screen on existing plan 42 with calendar permissions and a one-row
 * calendar cursor, waits for the province list, submits, and returns once ModifyPlan has been
 * asked. calendarEvent then picks the calendar event out of the inserts the content resolver
 * recorded. The tests read the sent body and that event, and a last test checks that a new plan
 * without an exam date sends nothing.
 */
package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CalendarContract;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.test.AppTestRunner;
import com.solvito.test.DailyServer;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.wantiku.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Adjusting a study plan: the plan loads into the form and is saved back, with a daily calendar reminder until the
 * exam; a new plan needs its exam date first.
 */
@RunWith(AppTestRunner.class)
public class StudyPlanSettingActivityTest {

    /**
     * Callers answer slidingmenu_subject, province_city_list and ModifyPlan before calling; only
     * GetUserModifyPlan is answered here, with examDate as the plan's end.
     */
    private static StudyPlanSettingActivity adjust(DailyServer server, String examDate) {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the screen sees both permissions from its
        // start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        MySharedPreferences.getMySharedPreferences(app).setbooleanValue("ischecked42", true);
        // the phone's calendar, id 3
        shadowOf(app.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, new BaseCursor() {
            // Reports a first row and 3 for any column read, so the calendar id the screen takes
            // is 3 whatever column it asks for; close does nothing.
            @Override public boolean moveToFirst() { return true; }
            @Override public long getLong(int column) { return 3; }
            @Override public void close() { }
        });
        // EndDate is the date with a midnight time appended; RemindTime and the one subject plan
        // of 10 questions are what the first test expects sent back.
        server.answer("/api/GetUserModifyPlan", "{\"S\":1,\"PlanId\":42,\"RemindTime\":\"21:30:00\",\"EndDate\":\"" + examDate
                + "T00:00:00\",\"ProvinceName\":\"北京\",\"TotalDays\":30,\"SubjectPlans\":[{\"SubjectId\":1,\"QuestionNum\":10}]}");
        // Type 1 with planId 42 opens the existing plan; with isDone true the first reminder falls
        // on the next day, as the first test asserts.
        Intent intent = new Intent().putExtra("Type", 1).putExtra("planId", 42).putExtra("isDone", true);
        StudyPlanSettingActivity activity = Robolectric.buildActivity(StudyPlanSettingActivity.class, intent).setup().get();
        final TextView address = (TextView) activity.findViewById(R.id.exam_adress);
        // the province list (its ids) loads on its own thread; the app caches it once parsed
        DailyServer.until(() -> "北京".contentEquals(address.getText()) && !ExamApplication.getPhoneAreaContent().isEmpty());
        // Submitting only after the wait lets the sent ProvinceId come from the loaded list: the
        // first test expects 1, the ProvinceID answered for 北京.
        activity.findViewById(R.id.submit).performClick();
        DailyServer.until(() -> server.request("/api/ModifyPlan") != null);
        return activity;
    }

    /**
     * Returns the first insert whose URI starts with the events URI, or null when the screen added
     * no calendar event.
     */
    private static ContentValues calendarEvent(StudyPlanSettingActivity activity) {
        for (ShadowContentResolver.InsertStatement insert : shadowOf(activity.getContentResolver()).getInsertStatements()) {
            if (insert.getUri().toString().startsWith(CalendarContract.Events.CONTENT_URI.toString())) return insert.getContentValues();
        }
        return null;
    }

    @Test
    public void adjustsAPlanAndSavesIt() throws Exception {
        try (DailyServer server = new DailyServer()) {
            server.answer("/api/slidingmenu_subject", "{\"S\":1,\"SubjectEntities\":[{\"SubjectId\":\"1\",\"SubjectName\":\"行测\"},"
                    + "{\"SubjectId\":\"2\",\"SubjectName\":\"申论\"}]}");
            server.answer("/api/province_city_list", "{\"MsgCode\":1,\"AreaModels\":[{\"Province\":\"北京\",\"ProvinceID\":1,\"CityList\":[]}]}");
            server.answer("/api/ModifyPlan", "{\"S\":1}");
            StudyPlanSettingActivity activity = adjust(server, "2030-06-01");
            assertEquals("2030年06月01日", ((TextView) activity.findViewById(R.id.exam_date)).getText().toString());
            assertEquals("每天 21:30", ((TextView) activity.findViewById(R.id.exam_time)).getText().toString());

            String sent = server.request("/api/ModifyPlan");
            // The body follows the first space of the recorded request; with no space, indexOf
            // gives -1 and the whole text is parsed.
            JSONObject body = new JSONObject(sent.substring(sent.indexOf(' ') + 1));
            assertEquals(42, body.getInt("PlanId"));
            assertEquals(1, body.getInt("ProvinceId"));
            // EndDate goes back as the bare date, without the time part it was loaded with.
            assertEquals("2030-06-01", body.getString("EndDate"));
            assertEquals("21:30:00", body.getString("RemindTime"));
            assertEquals(10, body.getJSONArray("SubjectPlans").getJSONObject(0).getInt("QuestionNum"));

            // the day's task is done: the reminder starts tomorrow at 21:30 and repeats daily until the exam
            ContentValues event = calendarEvent(activity);
            // UNTIL is the exam day at 000000Z in compact form, so the daily rule ends on the exam
            // day.
            assertEquals("FREQ=DAILY;UNTIL=20300601T000000Z", event.getAsString(CalendarContract.Events.RRULE));
            assertEquals(3L, (long) event.getAsLong(CalendarContract.Events.CALENDAR_ID));
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(event.getAsLong(CalendarContract.Events.DTSTART));
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DATE, 1);
            // Comparing day of year also holds across a year end, where tomorrow and the start are
            // both day 1.
            assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR));
            assertEquals(21, start.get(Calendar.HOUR_OF_DAY));
            assertEquals(30, start.get(Calendar.MINUTE));
        }
    }

    @Test
    public void noReminderWhenItWouldStartOnTheExamDay() throws Exception {
        try (DailyServer server = new DailyServer()) {
            server.answer("/api/slidingmenu_subject", "{\"S\":1,\"SubjectEntities\":[{\"SubjectId\":\"1\",\"SubjectName\":\"行测\"}]}");
            server.answer("/api/province_city_list", "{\"MsgCode\":1,\"AreaModels\":[]}").answer("/api/ModifyPlan", "{\"S\":1}");
            // 86400000 ms is one day, so the exam is tomorrow, the same day the reminder would
            // first fire; no event is inserted.
            String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000));
            assertNull(calendarEvent(adjust(server, tomorrow)));
        }
    }

    @Test
    public void aNewPlanWithoutExamDateIsNotSent() throws Exception {
        try (DailyServer server = new DailyServer()) {
            // Type 0 opens the screen for a new plan, with no plan id and no exam date set.
            StudyPlanSettingActivity activity = Robolectric.buildActivity(StudyPlanSettingActivity.class,
                    new Intent().putExtra("Type", 0)).setup().get();
            activity.findViewById(R.id.submit).performClick();
            assertEquals("请设置考试时间", ShadowToast.getTextOfLatestToast());
            // Checked right after the click: the missing date stops the submit before any AddPlan
            // request.
            assertNull(server.request("/api/AddPlan"));
        }
    }
}
