package com.solvito.newer.tiku.test_activity;

import com.solvito.newer.tiku.login.SelectAllSubjectTypeActivity;

/**
 * Choice of the exam ("参加的考试") from the settings, the mine page and the registration info
 * ("RegistUserInfo"): the exam choice of SelectAllSubjectTypeActivity, which answers RESULT_OK once
 * an exam is chosen.
 */
public class SelectSubjectTypeActivity extends SelectAllSubjectTypeActivity {
}
