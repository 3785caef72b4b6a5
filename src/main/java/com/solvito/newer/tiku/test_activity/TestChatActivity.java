/*
 * Opens the Ntalker chat screen with its plus menu reduced to the evaluate and picture entries,
 * set up before the parent ChatActivity initialises.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;

import cn.xiaoneng.activity.ChatActivity;
import cn.xiaoneng.uiapi.EPlusFunctionType;
import cn.xiaoneng.uiapi.Ntalker;

public class TestChatActivity extends ChatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setExtraFunc();
        super.onCreate(savedInstanceState);
    }

    private void setExtraFunc() {
        // Clears every entry already in the shared extension area so only the two added below
        // remain.
        Ntalker.getExtendInstance().extensionArea().removeAll();

        Ntalker.getExtendInstance().extensionArea().addPlusFunction(EPlusFunctionType.DEFAULT_EVALUATE);
        Ntalker.getExtendInstance().extensionArea().addPlusFunction(EPlusFunctionType.DEFAULT_PICTRUE);
    }


}
