package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.solvito.test.AppTestRunner;
import com.solvito.test.DailyServer;
import com.solvito.wantiku.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Adjusting a study plan: the plan loads into the form and is saved back; a new plan needs its exam date first. */
@RunWith(AppTestRunner.class)
public class StudyPlanSettingActivityTest {

    @Test
    public void adjustsAPlanAndSavesIt() throws Exception {
        try (DailyServer server = new DailyServer()) {
            server.answer("/api/slidingmenu_subject", "{\"S\":1,\"SubjectEntities\":[{\"SubjectId\":\"1\",\"SubjectName\":\"行测\"},"
                    + "{\"SubjectId\":\"2\",\"SubjectName\":\"申论\"}]}");
            server.answer("/api/province_city_list", "{\"MsgCode\":1,\"AreaModels\":[{\"Province\":\"北京\",\"ProvinceID\":1,\"CityList\":[]}]}");
            server.answer("/api/GetUserModifyPlan", "{\"S\":1,\"PlanId\":42,\"RemindTime\":\"21:30:00\",\"EndDate\":\"2030-06-01T00:00:00\","
                    + "\"ProvinceName\":\"北京\",\"TotalDays\":30,\"SubjectPlans\":[{\"SubjectId\":1,\"QuestionNum\":10}]}");
            server.answer("/api/ModifyPlan", "{\"S\":1}");
            Intent intent = new Intent().putExtra("Type", 1).putExtra("planId", 42).putExtra("isDone", true);
            StudyPlanSettingActivity activity = Robolectric.buildActivity(StudyPlanSettingActivity.class, intent).setup().get();
            final TextView date = (TextView) activity.findViewById(R.id.exam_date);
            DailyServer.until(() -> "2030年06月01日".contentEquals(date.getText()));
            assertEquals("北京", ((TextView) activity.findViewById(R.id.exam_adress)).getText().toString());
            assertEquals("每天 21:30", ((TextView) activity.findViewById(R.id.exam_time)).getText().toString());

            activity.findViewById(R.id.submit).performClick();
            DailyServer.until(() -> server.request("/api/ModifyPlan") != null);
            String sent = server.request("/api/ModifyPlan");
            JSONObject body = new JSONObject(sent.substring(sent.indexOf(' ') + 1));
            assertEquals(42, body.getInt("PlanId"));
            assertEquals(1, body.getInt("ProvinceId"));
            assertEquals("2030-06-01", body.getString("EndDate"));
            assertEquals("21:30:00", body.getString("RemindTime"));
            assertEquals(10, body.getJSONArray("SubjectPlans").getJSONObject(0).getInt("QuestionNum"));
        }
    }

    @Test
    public void aNewPlanWithoutExamDateIsNotSent() throws Exception {
        try (DailyServer server = new DailyServer()) {
            StudyPlanSettingActivity activity = Robolectric.buildActivity(StudyPlanSettingActivity.class,
                    new Intent().putExtra("Type", 0)).setup().get();
            activity.findViewById(R.id.submit).performClick();
            assertEquals("请设置考试时间", ShadowToast.getTextOfLatestToast());
            assertNull(server.request("/api/AddPlan"));
        }
    }
}
