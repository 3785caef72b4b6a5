/*
 * Hosts a single CommentFragment in its own page titled from a fixed string, passing the intent
 * extras on as the fragment's arguments. show builds those extras with the paper id under
 * MIJUANID, the same key PassPaperActivity uses for its comment tab, so the fragment reads the id
 * the same way in both places.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.test_fragment.mijuan.CommentFragment;
import com.solvito.wantiku.R;

public class PassPaperCommentActivity extends BaseFragmentActivity {

    Fragment mCommentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_pass_paper_comment);
        setTitle("评价");
        mCommentFragment = new CommentFragment();
        // Arguments are only set when extras exist; without them the fragment gets none.
        if (getIntent().getExtras() != null) {
            mCommentFragment.setArguments(getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.content, mCommentFragment).commit();
    }

    /**
     * The key literal must stay equal to PassPaperActivity.MIJUANID for CommentFragment to find
     * the id.
     */
    public static void show(Activity activity, int mijuanId) {
        Intent intent = new Intent();
        intent.setClass(activity, PassPaperCommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("MIJUANID", mijuanId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.animation, R.anim.fast_fade_out);

    }
}
