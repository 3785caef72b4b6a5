/*
 * Hosts MineFragment in R.id.content, and when merger or custom-exam mode is on it adds a header
 * button for switching exams. That button starts a subject-selection activity with request code
 * 2184. On a RESULT_OK return, onActivityResult shows a toast if the parent subject changed and
 * tells HomeActivity. It then fetches notice counts on a background task (TotalNotify) and reloads
 * VIP privileges (refreshVip), and each of these refreshes the fragment when its data arrives. The
 * static mMineActivity field exposes the most recently created instance.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.login.SelectAllSubjectTypeActivity;
import com.solvito.newer.tiku.test_fragment.MineFragment;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class MineActivity extends BaseFragmentActivity {
    private MineFragment mMineNewStyleFragment;
    /**
     * Assigned in onCreate to the latest instance and never cleared in this class.
     */
    public static MineActivity mMineActivity;
    private FragmentTransaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadLine(8);
        setContentLayout(R.layout.activity_mine);
        // The transaction is created and committed once in onCreate; a FragmentTransaction cannot
        // be committed a second time, so the field is not reusable afterwards.
        transaction = getSupportFragmentManager().beginTransaction();
        mMineActivity = this;

        mMineNewStyleFragment = new MineFragment();
        transaction.add(R.id.content, mMineNewStyleFragment).commit();
        MobclickAgent.onEvent(this, "mine_exposure");

        // The switch-exam button appears only when either of these modes is on; otherwise the
        // header is left unchanged.
        if (VersionConfig.getMergerState()|| VersionConfig.getCustomExamState()){
            getbtn_right().setDrawLeft(R.attr.new_qiehuan_icon);
            getbtn_right().setText("切换考试");
            getbtn_right().setTextSize(TypedValue.COMPLEX_UNIT_SP,12.5f);
            getbtn_right().setVisibility(View.VISIBLE);
            getbtn_right().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(MineActivity.this, "mine_switch_exam");
                    // Both branches use request code 2184, so onActivityResult handles the result
                    // from either selector the same way.
                    if (VersionConfig.getParentMergerState()) {  // 综合版
                        startActivityForResult(new Intent(MineActivity.this,
                                SelectAllSubjectTypeActivity.class), 2184);
                    } else {    //普通版
                        startActivityForResult(new Intent(MineActivity.this,
                                SelectSubjectTypeActivity.class), 2184);

                    }
                }
            });

            // The "isShow_pop" preference makes the popup appear once: the flag is written right
            // after the first showing, so later launches skip it.
            boolean mIsHadShowPop = MySharedPreferences.getMySharedPreferences(this).getbooleanValue("isShow_pop", false);
            if (!mIsHadShowPop) {
                showPopWindow();
                MySharedPreferences.getMySharedPreferences(this).setbooleanValue("isShow_pop", true);
            }
        }
    }

    @Override
    public void onBackTopPressed() {
        MobclickAgent.onEvent(this, "BackTop"); // 返回首页
        Utils.hideSoftInputFromWindow(this);
        super.onBackPressed();
        overridePendingTransition(R.anim.animation, R.anim.animation_left_out);
    }

    @Override
    public void onBackPressed() { //点击返回按钮
        MobclickAgent.onEvent(this, "BackEvent");
        Utils.hideSoftInputFromWindow(this);
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_left_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2184 && resultCode == RESULT_OK) {   // 切换考试
            // 切换考试类型后的提示
            if (!ExamApplication.subjectParentName.equals(ExamApplication.presubjectParentName)) {
                MyToast.show(this, "已切换到" + ExamApplication.subjectParentName + "考试", Toast.LENGTH_LONG);
            }
            if (HomeActivity.SActivity != null) {  // 不加这个会报空指针
                HomeActivity.SActivity.changeSubjectType();
            }
            // Both refreshes run asynchronously, so the fragment may update its notice tag and VIP
            // view in either order.
            Utils.executeTask(new TotalNotify());
            refreshVip();
        }
    }

    public void refreshVip() {
        // On success the result is stored globally and the fragment redraws its VIP view. On
        // failure the global value is reset to null, so old privileges are not kept, but the
        // fragment is not redrawn.
        NetWorkUtils.getInstance().context(this).callback(new NetWorkUtils.Callback<VipPrivilegeRes>() {
            @Override
            public void success(VipPrivilegeRes data) {
                ExamApplication.VipPrivilege = data;
                if (mMineNewStyleFragment != null) {
                    mMineNewStyleFragment.refreshVipView();
                }
            }

            @Override
            public void failed(String failedReason) {
                ExamApplication.VipPrivilege = null;
            }
        }).getHasVipPrivilege();
    }

    class TotalNotify implements Runnable {
        public TotalNotify() {
        }

        /**
         * Runs off the UI thread: it builds the URL, downloads JSON, reads NoticeNum and SysMesNum
         * into the account info, then posts setNotifyTag back to the UI thread. Any exception,
         * such as a network error or a missing key, is printed and the stored counts stay
         * unchanged.
         */
        public void run() {
            try {
                String URL = getPaperAllFastList();
                HttpDownload downloader = new HttpDownload(URL);
                JSONObject jobj = new JSONObject(downloader.getContent());
                int notify_number = jobj.getInt("NoticeNum");
                int msg_number = jobj.getInt("SysMesNum");
                AccountInfo accountInfo = ExamApplication.getAccountInfo();
                accountInfo.msg_number = msg_number;
                accountInfo.notify_number = notify_number;
                ExamApplication.setAccountInfo(accountInfo);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMineNewStyleFragment != null) {
                            mMineNewStyleFragment.setNotifyTag();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private String getPaperAllFastList() {
            String URL;
            // Fills the URL template with the user id and the subject parent, both converted to
            // strings by concatenation with "".
            URL = String.format(getString(R.string.url_noticeaccount_download),
                    "" + ExamApplication.getAccountInfo().userId, "" + VersionConfig.getSubjectParent());
            return URL;
        }
    }

}
