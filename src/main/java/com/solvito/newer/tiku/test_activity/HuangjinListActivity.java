/*
 * Shows a horizontal strip of exam tabs above a ViewPager that holds one HuangJinFragment per exam
 * subject, and keeps the highlighted tab, the current page and mPosition in step. The exam list
 * comes from StaticMemberUtils. If that is null or empty, it is parsed from JSON cached in
 * MySharedPreferences, and if it is still empty the activity finishes. The starting tab, and the
 * tab chosen after a refresh, is the exam whose name matches the saved "isSlectExam" value. A type
 * 1 NavEventBusMsg rebuilds the tabs and pages, and each page change posts a type 2 message.
 * Creation also sends one request through SaveTKKaoBaJiangTangMeta.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.HeadNavAdapter;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.bean.NavEventBusMsg;
import com.solvito.newer.tiku.login.SelectExamActivity;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.json.SlidingMenuExamListInfoPare;
import com.solvito.tiku.util.CenterLayoutManager;
import com.solvito.tiku.util.HeadNavSpaceItemDecoration;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HuangjinListActivity extends FragmentActivity {
    private TextView header_title;
    private ImageView back;
    private ImageView head_nav_more_btn;
    // 表示目前选中的哪一个fragment的位置
    private int mPosition = 0;
    private RelativeLayout header_layout;

    private ViewPager mViewPager;

    /**
     * Raw cached JSON read by reGetHeadList; only that method uses it.
     */
    private String mCurrentContent;

    /**
     * Exam subjects in tab order: index i is tab i in mHeadNavAdapter and fragment i in list, so
     * the three are always rebuilt together.
     */
    private List<ExamSubject> mHeadLists;

    /**
     * Fragments that MyPagerAdapter1 serves, one per mHeadLists entry at the same index; stays
     * null until initView runs.
     */
    private ArrayList<Fragment> list = null;

    private MyPagerAdapter1 mMyPagerAdapter;

    private RecyclerView mRecyclerView;
    private HeadNavAdapter mHeadNavAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 沉浸式状态栏
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, false);
        // Registered here and unregistered in onDestroy, so onEventMain receives messages for the
        // whole life of the activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.new_activity_exam_sprint_new);
        ExamApplication.mActivityList.add(this);
        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        // Falls back to the cached JSON when the shared static list is null or empty.
        if (mHeadLists == null || mHeadLists.size() == 0) {
            reGetHeadList();
        }
        // Checked again because the fallback may find nothing; initPosition and initView both
        // index into mHeadLists, so they run only when it has entries.
        if (mHeadLists == null || mHeadLists.size() == 0) {
            finish();
        } else {
            // Must run before initView, whose last steps select the tab and page at mPosition.
            initPosition();// 初始化位置
            initView();
        }
        // Runs even when finish was called above; source 10 and vType 1 are passed through to the
        // request URL.
        Utils.executeTask(new SaveTKKaoBaJiangTangMeta(10, 1));
    }

    /**
     * 初始化View
     */
    private void initView() {
        header_layout = (RelativeLayout) findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(getResources().getColor(R.color.new_head_bg));
        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText("黄金AB卷");
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowBackDialog();

            }
        });
        //切换考试
        head_nav_more_btn = (ImageView) findViewById(R.id.head_nav_more_btn);
        // Opens the exam chooser without waiting for a result; changes to the exam list come back
        // through onEventMain.
        head_nav_more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HuangjinListActivity.this, SelectExamActivity.class);
                intent.putExtra("RegistLogin", false);
                startActivity(intent);
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        //设置item之间间隔
        int space = Utils.dip2px(HuangjinListActivity.this, 14.3f);
        int lrspace =  Utils.dip2px(HuangjinListActivity.this, 12f);
        mRecyclerView.addItemDecoration(new HeadNavSpaceItemDecoration(space,lrspace));
        mHeadNavAdapter = new HeadNavAdapter(this, mHeadLists);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mHeadNavAdapter);
        // Tapping a tab updates mPosition, the highlight and the page. When the page actually
        // changes, setCurrentItem also fires onPageSelected, which repeats the highlight and posts
        // the type 2 message.
        mHeadNavAdapter.setOnItemClickListener(new HeadNavAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View v) {
                mPosition = position;
                setRecyclerViewPosition(position);
                mViewPager.setCurrentItem(position);
            }
        });
        // One fragment per subject ID, created in the same order as the tabs so tab i opens page
        // i.
        list = new ArrayList<>();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject mExamSubject = mHeadLists.get(i);
            list.add(new HuangJinFragment(HuangjinListActivity.this, mExamSubject.getSubjectID()));
        }
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mMyPagerAdapter = new MyPagerAdapter1(getSupportFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);
        // Keeps up to five pages on each side of the current one, so switching between nearby
        // exams does not recreate their fragments.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step with swipes, then posts the new index as a type 2
                // message; onEventMain here ignores it because it acts only on type 1.
                mPosition = position;
                setRecyclerViewPosition(position);
                EventBus.getDefault().post(new NavEventBusMsg(2, mPosition, ""));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        // Applies the index chosen by initPosition to both the tab strip and the pager.
        setRecyclerViewPosition(mPosition);
        mViewPager.setCurrentItem(mPosition);
    }

    /**
     * The parameter hides the field of the same name, so the index passed in is used, not the
     * stored one. The adapter is told which tab to highlight, and the RecyclerView scrolls until
     * that tab is on screen.
     */
    private void setRecyclerViewPosition(int mPosition) {
        mHeadNavAdapter.setCurrentPosition(mPosition);
        mRecyclerView.smoothScrollToPosition(mPosition);
    }

    @Override
    public void onBackPressed() {
        // The hardware back key goes through the same path as the header back button.
        ShowBackDialog();
    }

    private void ShowBackDialog() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate; the removal pairs with the add to
        // mActivityList there.
        EventBus.getDefault().unregister(this);
        ExamApplication.mActivityList.remove(this);
        super.onDestroy();
    }

    /**
     * 接受事件
     *
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(NavEventBusMsg msg) {
        // Only type 1 messages rebuild the list; other types, including the type 2 this activity
        // posts, are ignored.
        if (msg.getType() == 1) {
            refresh();
        }
    }

    private void refresh() {
        mHeadLists.clear();
        // Swaps in the current static list; the tabs and all fragments below are rebuilt from this
        // new reference.
        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        mHeadNavAdapter.setList(mHeadLists);
        list.clear();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject mExamSubject = mHeadLists.get(i);
            list.add(new HuangJinFragment(HuangjinListActivity.this, mExamSubject.getSubjectID()));
        }
        // getItemPosition returns POSITION_NONE, so this makes the ViewPager drop every existing
        // page and call getItem again, which shows the new fragments.
        mMyPagerAdapter.notifyDataSetChanged();
        // The position has to be worked out again because the old index may point to another exam,
        // or past the end, in the new list.
        reSetPosition();
    }

    /**
     * 根据记录的之前的考试位置初始化位置
     */
    private void initPosition() {
        // Example: with exams named A, B and C and a saved value of "B", the loop sets mPosition
        // to 1.
        String currentSelectExam = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectExam", "");
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject info = mHeadLists.get(i);
            // The first match wins. With no match, mPosition keeps its current value, which is 0
            // on first creation.
            if (info.getExamName().equals(currentSelectExam)) {
                mPosition = i;
                break;
            }
        }
    }

    /**
     * 更改考试后根据保存的考试信息重新同步一下位置
     */
    private void reSetPosition() {
        String currentSelectExam = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectExam", "");
        boolean isFound = false;
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject info = mHeadLists.get(i);
            if (info.getExamName().equals(currentSelectExam)) {
                mPosition = i;
                isFound = true;
                break;
            }
        }
        if (isFound) {
            setRecyclerViewPosition(mPosition);
        } else {
            // Falls back to the first tab. For example, if page 3 was showing and the new list has
            // two exams, neither matching the saved name, the result is 0.
            mPosition = 0;
            setRecyclerViewPosition(mPosition);
        }
        mViewPager.setCurrentItem(mPosition);
    }

    /**
     * 如果由于自身原因获取顶部考试列表为空，重新从共享参数获取一次
     */
    private void reGetHeadList() {
        // The cache key is the user ID and the subject parent joined by "_"; an empty default
        // means nothing is cached, and the list is then left as it was.
        mCurrentContent = MySharedPreferences.getMySharedPreferences(this)
                .getValue(ExamApplication.getAccountInfo().userId + "_" + VersionConfig.getSubjectParent(), "");
        if (!"".equals(mCurrentContent)) {
            SlidingMenuExamListInfoPare pare = new SlidingMenuExamListInfoPare();
            Map<String, Object> results = pare.parser(mCurrentContent);
            @SuppressWarnings("unchecked")
            List<ExamSubject> slidingMenuEaxmList = (List<ExamSubject>) results
                    .get("slidingMenuEaxmList");
            // Can be null if the parsed map lacks this key, which the second check in onCreate
            // handles; the result is not written back to StaticMemberUtils.
            mHeadLists = slidingMenuEaxmList;
        }
    }

    /**
     * Sends a single GET-style request built from the given source and vType; it is run through
     * Utils.executeTask.
     */
    class SaveTKKaoBaJiangTangMeta implements Runnable {
        int source;
        int vType;

        public SaveTKKaoBaJiangTangMeta(int source, int vType) {
            this.source = source;
            this.vType = vType;
        }

        @Override
        public void run() {
            // The URL template resource takes source and vType as its two string arguments.
            String url = String.format(HuangjinListActivity.this.getString(R.string.Url_kbjt_SaveTKKaoBaJiangTangMeta),
                    source + "", vType + "");
            try {
                // The response body is discarded and any failure is only printed, so the activity
                // never learns whether the request succeeded.
                new HttpDownload(url).getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class MyPagerAdapter1 extends FragmentStatePagerAdapter {

        public MyPagerAdapter1(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance kept in the activity's list, so the fragments are owned by the
            // activity and not created by the adapter.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reports every page as gone, which makes notifyDataSetChanged rebuild all pages after
            // refresh replaces the fragment list.
            return PagerAdapter.POSITION_NONE;
        }
    }

}
