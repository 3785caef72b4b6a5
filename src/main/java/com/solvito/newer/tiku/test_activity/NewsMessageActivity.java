package com.solvito.newer.tiku.test_activity;

/**
 * The user's messages, opened from the mine page with the extra Flag "0": the notice list of
 * NotificationMessageActivity (read, delete, open a notice).
 */
public class NewsMessageActivity extends NotificationMessageActivity {
}
