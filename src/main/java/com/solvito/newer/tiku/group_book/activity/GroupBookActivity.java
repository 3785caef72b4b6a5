/*
 * Drives the group-buy screen: it picks one of four page fragments from the server's group state
 * and recolours the toolbar to match. The network calls (fetch group info, join a group, place an
 * order) run as runnables through Utils.executeTask while a loading dialog is shown. Their results
 * come back through two Handlers: TriggerHandler switches pages by message code, and
 * GroupRefreshHandler passes a parsed GroupInfo to refreshGroupPage. The group id lives in the
 * shared ExamApplication.groupInfoId, which joining overwrites and some states reset to 0. refresh
 * records a refresh type before refetching, so that once the page is chosen the matching fragment
 * is also handed the new data.
 */
package com.solvito.newer.tiku.group_book.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.group_book.base.BaseActivity;
import com.solvito.newer.tiku.group_book.bean.Book;
import com.solvito.newer.tiku.group_book.bean.GroupInfo;
import com.solvito.newer.tiku.group_book.fragment.GroupBookSuccessFragment;
import com.solvito.newer.tiku.group_book.fragment.GroupInviteFragment;
import com.solvito.newer.tiku.group_book.fragment.PreBookFragment;
import com.solvito.newer.tiku.group_book.fragment.WaitOnlineFragment;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class GroupBookActivity extends BaseActivity implements GroupTrigger, GroupRefresh {

    /**
     * Each page fragment is created on first use in triggerView and then reused, so a fragment
     * object survives switches to other pages and back.
     */
    Fragment mWaitOnlineFragment;
    Fragment mPreBookFragment;
    GroupInviteFragment mGroupInviteFragment;
    GroupBookSuccessFragment mGroupBookSuccessFragment;


    /**
     * Compared by identity in triggerView, so asking for the page already shown commits no
     * fragment transaction.
     */
    Fragment mCurrentFragment;
    Toolbar mToolbar;


    private static final int TOOLBAR_THEME_WHITE = 1;
    private static final int TOOLBAR_THEME_RED = 2;
    private TriggerHandler mTriggerHandler;

    private MyDialog mLoadingDialog;
    private GroupRefreshHandler mGroupRefreshHandler;
    /**
     * Starts at -1, so the first fetch from initData refreshes no fragment's data; only refresh
     * changes it.
     */
    private int mCurrentRefreshType = -1;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_group_book;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        initToolbar();
        // mToolbar must be set before any triggerView call, because changeToolBarTheme reads it on
        // every page switch.
        mToolbar = (Toolbar) findViewById(R.id.group_toolbar);

        // Handlers built here on the UI thread bind to its looper, so messages sent from the
        // background runnables are handled on the UI thread.
        mTriggerHandler = new TriggerHandler(this);
        mGroupRefreshHandler = new GroupRefreshHandler(this);

        // getGroupInfo, joinGroup and placeGroupOrder all show this dialog, so they depend on
        // initWidget having run first.
        mLoadingDialog = new MyDialog(this, R.style.dialog);
    }

    protected void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.group_toolbar);
        ImageView backImage = (ImageView) findViewById(R.id.group_image_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Launches the screen with no extras; the group to load is taken from
     * ExamApplication.groupInfoId instead.
     */
    public static void show(Context context) {

        Intent intent = new Intent(context, GroupBookActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void initData() {
        super.initData();
        // A positive stored group id means the user already has a group, so its state is fetched;
        // otherwise the pre-book page (type 2) is shown at once without a request.
        if(ExamApplication.groupInfoId>0){
            getGroupInfo();
        }else {
            triggerView(2);
        }

    }


    /**
     * Maps a page type to its lazily created fragment and toolbar colour. The theme is applied
     * even when the requested page is already shown, while the transaction only runs when the page
     * differs.
     */
    @Override
    public void triggerView(int fragment_type) {
        Fragment fragment = null;
        switch (fragment_type) {
            case 1:
                if (mWaitOnlineFragment == null) {
                    mWaitOnlineFragment = new WaitOnlineFragment();
                }
                fragment = mWaitOnlineFragment;
                changeToolBarTheme(TOOLBAR_THEME_WHITE);
                break;
            case 2:
                if (mPreBookFragment == null) {
                    mPreBookFragment = new PreBookFragment();
                }
                fragment = mPreBookFragment;
                changeToolBarTheme(TOOLBAR_THEME_WHITE);
                break;
            case 3:
                if (mGroupInviteFragment == null) {
                    mGroupInviteFragment = new GroupInviteFragment();
                }
                fragment = mGroupInviteFragment;
                changeToolBarTheme(TOOLBAR_THEME_RED);
                break;
            case 4:
                if (mGroupBookSuccessFragment == null) {
                    mGroupBookSuccessFragment = new GroupBookSuccessFragment();
                }
                fragment = mGroupBookSuccessFragment;
                changeToolBarTheme(TOOLBAR_THEME_RED);
                break;
        }
        if (mCurrentFragment != fragment) {
            mCurrentFragment = fragment;
            // Once the fragment manager is destroyed the commit is skipped, but mCurrentFragment
            // has already been updated to the new page.
            if (!getSupportFragmentManager().isDestroyed()) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.group_layout_container, fragment).commit();
            }
        }
    }

    private void changeToolBarTheme(int toolBarTheme) {
        // The red theme pairs a red bar with a white back icon and a white title. Any other value
        // gives a white bar with a dark icon and a black title.
        if (TOOLBAR_THEME_RED == toolBarTheme) {
            mToolbar.setBackgroundColor(Color.parseColor("#FFFF6464"));
            ImageView back = (ImageView) mToolbar.findViewById(R.id.group_image_back);
            back.setImageResource(R.drawable.new_back_bai);
            TextView title = ((TextView) (((TextView) mToolbar.findViewById(R.id.group_text_title))));
            title.setTextColor(Color.parseColor("#FFFFFFFF"));

        } else {
            mToolbar.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            ImageView back = (ImageView) mToolbar.findViewById(R.id.group_image_back);
            back.setImageResource(R.drawable.new_back_paper_resport_night);
            TextView title = ((TextView) (((TextView) mToolbar.findViewById(R.id.group_text_title))));
            title.setTextColor(Color.parseColor("#FF000000"));
        }
    }

    /**
     * Reads ExamApplication.group on the calling thread to get the groupOn id, so that object must
     * be set before joining.
     */
    public void joinGroup() {
        mLoadingDialog.setTextTip("数据加载中");
        mLoadingDialog.show();
        Utils.executeTask(new JoinGroupRunnable(ExamApplication.groupInfoId, ExamApplication.group.getGroupOnId()));
    }

    private void getGroupInfo() {
        mLoadingDialog.setTextTip("数据加载中");
        mLoadingDialog.show();
        Utils.executeTask(new GetUserGroupInfoRunnable(ExamApplication.groupInfoId));
    }

    public void placeGroupOrder() {
        mLoadingDialog.setTextTip("数据加载中");
        mLoadingDialog.show();
        Utils.executeTask(new PlaceOrderRunnable(ExamApplication.groupInfoId));
    }


    /**
     * Calls the join endpoint and routes the server's JoinState to a page through verifyJoinState.
     */
    private class JoinGroupRunnable implements Runnable {
        private int groupInfoId;
        private int groupOnId;

        JoinGroupRunnable(int groupInfoId, int groupOnId) {
            this.groupInfoId = groupInfoId;
            this.groupOnId = groupOnId;
        }


        @Override
        public void run() {
            try {
                String url = getString(R.string.url_group_join_group);
                // The URL resource is a format string that takes the group info id and then the
                // groupOn id.
                url = String.format(url, groupInfoId, groupOnId);
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject jsonObject = new JSONObject(content);
                Log.e("GroupBookActivity", url + "---" + content);
                // Only MsgCode 1 updates the global group id and changes the page. In every case
                // the loading dialog is dismissed afterwards, also when an exception occurs.
                if (jsonObject.optInt("MsgCode") == 1) {
                    int joinState = jsonObject.optInt("JoinState");
                    // The server's group id replaces the shared one, so later fetches and orders
                    // use the joined group.
                    ExamApplication.groupInfoId = jsonObject.optInt("GroupInfoId");
                    verifyJoinState(joinState);
                }
                mLoadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                onRequestFailed();
            }
        }


    }

    /**
     * Posts to the UI thread because the worker runnables call it from their catch blocks; it
     * dismisses the dialog and shows a network-error toast.
     */
    private void onRequestFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog.dismiss();
                Toast.makeText(GroupBookActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Turns a JoinState into a message whose what is a page type for TriggerHandler. Success and
     * continuing become 3 (invite page); not-exist, finished and expired become 1 (wait-online
     * page); completed becomes 4 (success page). For example, JoinState 5 sets what to 3, so
     * triggerView(3) shows the invite fragment with the red toolbar.
     */
    private void verifyJoinState(int joinState) {
        Message message = Message.obtain();

        switch (joinState) {
            case MESSAGE_JOIN_SUCCESS:
                message.what = MESSAGE_GROUP_EXPIRED;
                break;
            case MESSAGE_GROUP_NOT_EXIST:
                message.what = MESSAGE_GROUP_NOT_EXIST;
                break;
            case MESSAGE_GROUP_FINISHED:
                message.what = MESSAGE_GROUP_NOT_EXIST;
                break;
            case MESSAGE_GROUP_EXPIRED:
                message.what = MESSAGE_GROUP_NOT_EXIST;
                break;
            case MESSAGE_GROUP_COMPLETED:
                message.what = MESSAGE_GROUP_COMPLETED;
                break;
            case MESSAGE_GROUP_CONTINUING:
                message.what = MESSAGE_GROUP_EXPIRED;
                break;
        }
        mTriggerHandler.sendMessage(message);
    }


    /**
     * Fetches the stored group's state and parses the whole response with Gson into a GroupInfo.
     */
    private class GetUserGroupInfoRunnable implements Runnable {
        private int groupInfoId;

        public GetUserGroupInfoRunnable(int groupInfoId) {
            this.groupInfoId = groupInfoId;
        }


        @Override
        public void run() {
            try {
                String url = getString(R.string.url_group_get_group_info);
                url = String.format(url, groupInfoId);
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();

                Gson gson = new Gson();
                GroupInfo groupInfo = gson.fromJson(content, GroupInfo.class);

                Log.e("GroupBookActivity", url + "---" + content);

                // MsgCode 1 sends the parsed GroupInfo to GroupRefreshHandler, which picks the
                // page from its states. Any other code shows page 1, the wait-online page.
                if (groupInfo.getMsgCode() == 1) {
                    Message message = Message.obtain();
                    message.obj = groupInfo;
                    mGroupRefreshHandler.sendMessage(message);
                } else {
                    Message message = Message.obtain();
                    message.what = MESSAGE_GROUP_NOT_EXIST;
                    mTriggerHandler.sendMessage(message);
                }
                mLoadingDialog.dismiss();
            } catch (Exception e) {
                Log.e("GroupBookActivity", "" + e.getMessage());
                e.printStackTrace();
                // A failed request or parse also falls back to page 1 before the error toast
                // appears.
                Message message = Message.obtain();
                message.what = MESSAGE_GROUP_NOT_EXIST;
                mTriggerHandler.sendMessage(message);
                onRequestFailed();
            }
        }
    }

    private class PlaceOrderRunnable implements Runnable {
        private int groupInfoId;

        PlaceOrderRunnable(int groupInfoId) {
            this.groupInfoId = groupInfoId;
        }

        @Override
        public void run() {

            try {
                String url = getString(R.string.url_group_place_order);
                // The order URL format takes the current time in milliseconds, as a string, first
                // and the group id second.
                url = String.format(url, System.currentTimeMillis() + "", groupInfoId);
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject jsonObject = new JSONObject(content);
                Log.e("GroupBookActivity", url + "---" + content);
                mLoadingDialog.dismiss();
                // On success the group is refetched with refresh type 4, so the success fragment
                // receives the new data once the page is chosen. Other codes only dismiss the
                // dialog.
                if (jsonObject.optInt("MsgCode") == 1) {//团购下单成功
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refresh(MESSAGE_GROUP_COMPLETED);
                        }
                    });

                }
            } catch (Exception e) {
                Log.e("GroupBookActivity", "---" + e.toString());
                e.printStackTrace();
                onRequestFailed();
            }

        }
    }


    private static final int GROUP_USER_STATE_IN_PROCESS = 1;
    private static final int GROUP_USER_STATE_SUCCEED = 2;
    private static final int GROUP_USER_STATE_EXPIRED = 3;

    /**
     * These codes serve both as JoinState values from the server and, passed through
     * TriggerHandler as msg.what, as page types for triggerView: 1 wait-online, 3 invite, 4
     * success.
     */
    public static final int MESSAGE_GROUP_NOT_EXIST = 1;
    public static final int MESSAGE_GROUP_FINISHED = 2;
    public static final int MESSAGE_GROUP_EXPIRED = 3;
    public static final int MESSAGE_GROUP_COMPLETED = 4;
    public static final int MESSAGE_GROUP_CONTINUING = 5;
    public static final int MESSAGE_JOIN_SUCCESS = 0;


    @Override
    public void refresh(int refreshType) {
        // Remembered so that refreshGroupPage knows which fragment to push the fetched data into
        // after the request returns.
        mCurrentRefreshType = refreshType;
        getGroupInfo();
    }

    /**
     * Chooses and shows the page first, then hands the data to a fragment by refresh type: 3
     * updates the invite fragment, 4 the success fragment, and any other value, including the
     * initial -1, updates none.
     */
    private void refreshGroupPage(GroupInfo groupInfo) {
        int dest_page_type = verifyShowPage(groupInfo);

        triggerView(dest_page_type);

        if (mCurrentRefreshType == MESSAGE_GROUP_EXPIRED) {
            mGroupInviteFragment.refreshData(groupInfo);
        } else if (mCurrentRefreshType == MESSAGE_GROUP_COMPLETED) {
            // 团购下单成功刷新
            mGroupBookSuccessFragment.refreshData(groupInfo);
        }
    }

    private int verifyShowPage(GroupInfo groupInfo) {

        // 按 团购状态-团状态-用户状态 的组合决定显示的页面
        int groupOnState = groupInfo.getGrouponState();
        int userState = groupInfo.getUserState();
        int groupInfoState = groupInfo.getGroupInfoState();

        // The key has the form groupOn-groupInfo-user. For example, groupOn state 1, group info
        // state 1 and user state 2 give "1-1-2", which selects the invite page 3.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(groupOnState);
        stringBuffer.append("-");
        stringBuffer.append(groupInfoState);
        stringBuffer.append("-");
        stringBuffer.append(userState);
        String states = stringBuffer.toString();

        int page_type;  //1,待上线页，2，预购主页，3邀请参团页，4团购成功页
        if (states.equals("1-1-2")) {
            page_type = 3;
        } else if (states.equals("1-2-2") || states.equals("2-2-2")) {
            // With user state 2 in these two combinations, every book loses access and the user is
            // marked unpaid, yet the success page is still chosen.
            for (Book book : groupInfo.getGoodsList()) {
                book.setHasRight(false);
            }
            groupInfo.setUserPayed(false);//未支付
            page_type = 4;  //团购成功
        } else if (states.equals("1-1-3") || states.equals("1-2-3") || states.equals("1-1-4") ||
                states.equals("1-2-4") || states.equals("1-3-4") || states.equals("1-3-3")
                || states.equals("2-3-3") || states.equals("2-3-4") || states.equals("2-2-3")
                || states.equals("2-2-4") || states.equals("1-3-3") || states.equals("1-3-4")) {
            // User states 3 and 4 in any of these combinations grant access to every book and mark
            // the user as paid before choosing the success page.
            for (Book book : groupInfo.getGoodsList()) {
                book.setHasRight(true);//有权限
            }
            groupInfo.setUserPayed(true);//用户已支付

            page_type = 4;  //团购成功
        } else if (states.equals("1-3-2") || states.equals("1-3-1")) {
            page_type = 2;  //预购主页
            // Clearing the shared id means the next initData skips the fetch and shows the
            // pre-book page directly.
            ExamApplication.groupInfoId = 0; //团购ID置0
        } else {
            // Any combination not listed, such as "2-1-1", falls back to the wait-online page 1.
            page_type = 1;
        }
        return page_type;
    }


    /**
     * Holds the trigger weakly so a pending message does not keep the activity alive; msg.what is
     * passed straight through as the page type.
     */
    static class TriggerHandler extends Handler {
        WeakReference<GroupTrigger> mGroupTriggerRef;

        public TriggerHandler(GroupTrigger groupTrigger) {
            mGroupTriggerRef = new WeakReference<GroupTrigger>(groupTrigger);
        }


        @Override
        public void handleMessage(Message msg) {
            int fragment_type = msg.what;
            GroupTrigger groupTrigger = mGroupTriggerRef.get();
            groupTrigger.triggerView(fragment_type);
        }
    }

    /**
     * Also holds the activity weakly; msg.obj must be a GroupInfo, as sent by
     * GetUserGroupInfoRunnable on MsgCode 1.
     */
    static class GroupRefreshHandler extends Handler {
        WeakReference<GroupBookActivity> mGroupActivityRef;

        public GroupRefreshHandler(GroupBookActivity groupActivity) {
            mGroupActivityRef = new WeakReference<GroupBookActivity>(groupActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            GroupInfo groupInfo = (GroupInfo) msg.obj;
            GroupBookActivity groupBookActivity = mGroupActivityRef.get();
            groupBookActivity.refreshGroupPage(groupInfo);
        }
    }
}
