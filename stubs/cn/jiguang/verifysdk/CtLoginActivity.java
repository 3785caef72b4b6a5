package cn.jiguang.verifysdk;

import android.app.Activity;
import android.os.Bundle;

import cn.jiguang.verifysdk.auth.ResultDispatcher;

/**
 * Stand-in for the JVerification SDK's carrier login page, which no registry serves: with no
 * carrier service there is nothing to confirm, so the page closes at once.
 */
public class CtLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResultDispatcher.onAuthPageShown(this);
        finish();
    }
}
