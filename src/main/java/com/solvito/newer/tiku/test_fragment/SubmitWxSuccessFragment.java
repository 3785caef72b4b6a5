/*
 * Shows fragment_submit_wx_success and wires button_done to finish the host activity with
 * RESULT_OK, so the screen that started it receives RESULT_OK in onActivityResult.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.view.View;

import com.solvito.newer.tiku.group_book.base.BaseFragment;
import com.solvito.wantiku.R;

/**
 * The page WxStudyInfoActivity switches to once SubmitWxStudyFragment has saved the WeChat
 * account: says the materials will come through WeChat; its button closes the screen with
 * RESULT_OK, as coming back from WeChat does on the form page.
 */
public class SubmitWxSuccessFragment extends BaseFragment {

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_submit_wx_success;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        root.findViewById(R.id.button_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A detached fragment has no activity, so the tap does nothing then.
                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
        });
    }
}
