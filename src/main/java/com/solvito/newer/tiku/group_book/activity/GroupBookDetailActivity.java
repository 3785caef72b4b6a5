/*
 * Shows a two-page group-buy detail screen. It starts on the invite fragment, and each triggerView
 * call swaps between the invite and success fragments, creating each one on first use. The
 * toolbar's back image closes the activity. A nested runnable fetches the user's group info from a
 * fixed endpoint and reads its MsgCode.
 */
package com.solvito.newer.tiku.group_book.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.solvito.newer.tiku.group_book.base.BaseActivity;
import com.solvito.newer.tiku.group_book.fragment.GroupBookSuccessFragment;
import com.solvito.newer.tiku.group_book.fragment.GroupInviteFragment;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.wantiku.R;

import org.json.JSONObject;

public class GroupBookDetailActivity extends BaseActivity implements GroupTrigger {

    Fragment mInviteFragment;
    Fragment mBookSuccessFragment;

    Fragment mCurrentFragment;


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_group_book_detail;
    }

    /**
     * Starts the screen with no extras.
     */
    public static void show(Context context) {

        Intent intent = new Intent(context, com.solvito.newer.tiku.group_book.activity.GroupBookDetailActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void initWidget() {
        super.initWidget();
        initToolbar();

        // The invite fragment is added rather than replaced because the container starts empty.
        // Setting mCurrentFragment to it here makes the first triggerView switch to the success
        // page.
        mCurrentFragment = mInviteFragment = new GroupInviteFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.group_result_layout_container, mCurrentFragment).commit();

    }


    protected void initToolbar() {
        ImageView backImage = (ImageView) findViewById(R.id.group_image_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Switching from the success fragment goes back to the invite fragment, creating it if needed.
     * Switching from any other fragment goes to the success fragment, creating it if needed.
     */
    @Override
    public void triggerView(int joinStatus) {
        Fragment fragment;
        if (mCurrentFragment == mBookSuccessFragment) {
            if (mInviteFragment == null) {
                mInviteFragment = new GroupInviteFragment();
            }
            fragment = mInviteFragment;
        } else {
            if (mBookSuccessFragment == null) {
                mBookSuccessFragment = new GroupBookSuccessFragment();
            }
            fragment = mBookSuccessFragment;
        }
        mCurrentFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.group_result_layout_container, fragment).commit();

    }

    private class GetUserGroupInfoRunnable implements Runnable {
        private int groupInfoId;

        public GetUserGroupInfoRunnable(int groupInfoId) {
            this.groupInfoId = groupInfoId;
        }


        @Override
        public void run() {
            try {
                // The group info id is appended straight onto the query string of a fixed URL.
                String url = "http://api.example/api/activity/GetUserGroupInfo?groupInfoId=" + groupInfoId;
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                // A response that is not valid JSON throws here, and the catch only prints the
                // stack trace.
                JSONObject jsonObject = new JSONObject(content);
                Log.e("HomeActivity", url + "---" + content);
                jsonObject.optInt("MsgCode");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
