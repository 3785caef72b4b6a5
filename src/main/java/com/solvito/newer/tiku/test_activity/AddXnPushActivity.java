package com.solvito.newer.tiku.test_activity;

/**
 * Screen of the "join the student circle" push (PushType AddXnPush / 35): the head master's WeChat or
 * QQ card to join, as AddWeixinPushActivity shows it for the default head master (no masterId).
 */
public class AddXnPushActivity extends AddWeixinPushActivity {
}
