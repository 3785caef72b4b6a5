/*
 * Makes GWTUnlockDialog1's dialog from the head master info and listener, then replaces its title
 * with the given name. The title is set after the parent constructor has already built the dialog.
 */
package com.solvito.newer.tiku.tools;

import android.content.Context;

import com.solvito.tiku.info.HeadMasterInfo;

/**
 * The "add the teacher's WeChat" dialog of ZZCReportActivity: GWTUnlockDialog1's dialog (copies
 * the WeChat id, counts down, then calls Listener1.onAddWeiXin); shows itself.
 */
public class ZZCAddWeiXinDialog1 extends GWTUnlockDialog1 {

    public ZZCAddWeiXinDialog1(Context context, HeadMasterInfo mHeadMasterInfo, String name,
                               Listener1 mListener1) {
        super(context, mHeadMasterInfo, mListener1);
        setTitle(name);
    }
}
