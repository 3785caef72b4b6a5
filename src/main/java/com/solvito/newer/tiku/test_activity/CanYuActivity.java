package com.solvito.newer.tiku.test_activity;

/**
 * "参与互动" of the mine page: the interactions the user took part in, the replies to the user's
 * comments as KuaixunRePlyActivity ("回复我的") lists and opens them.
 */
public class CanYuActivity extends KuaixunRePlyActivity {
}
