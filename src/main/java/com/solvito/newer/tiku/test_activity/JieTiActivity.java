/*
 * Shows a horizontal strip of exam tabs above a ViewPager with one JieTiFragment per exam subject,
 * and keeps the highlighted tab, the current page and mPosition in step. The header title comes
 * from the "DisplayTitle" intent extra. initHeadList fills mHeadLists from StaticMemberUtils, or
 * from JSON cached in MySharedPreferences, and never leaves it null, so the activity opens even
 * with no exams. The starting tab, and the tab chosen after a refresh, is the exam whose name
 * matches the saved "isSlectExam" value. A type 1 NavEventBusMsg rebuilds the tabs and pages, and
 * each page change posts a type 2 message.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import android.text.TextUtils;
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

public class JieTiActivity extends FragmentActivity {
    private TextView header_title;
    private ImageView back;
    private ImageView head_nav_more_btn;
    // 表示目前选中的哪一个fragment的位置
    private int mPosition = 0;
    private RelativeLayout header_layout;

    private ViewPager mViewPager;
    /**
     * Exam subjects in tab order; index i is tab i and fragment i in list. After initHeadList it
     * is never null.
     */
    private List<ExamSubject> mHeadLists;

    /**
     * Fragments that MyPagerAdapter1 serves, one per mHeadLists entry at the same index.
     */
    private ArrayList<Fragment> list = null;

    private MyPagerAdapter1 mMyPagerAdapter;

    private RecyclerView mRecyclerView;
    private HeadNavAdapter mHeadNavAdapter;

    /**
     * Header title; the default is used when the extra is missing, empty, or the literal text
     * "null".
     */
    public String TitleName = "高频专练";
    /**
     * Raw cached JSON read by initHeadList when the static list is null.
     */
    private String mCurrentContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 沉浸式状态栏
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, false);
        // Registered here and unregistered in onDestroy, so type 1 messages trigger refresh for
        // the whole life of the activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.new_activity_jieti_new);
        ExamApplication.mActivityList.add(this);
        if (getIntent().hasExtra("DisplayTitle")) {
            TitleName = getIntent().getStringExtra("DisplayTitle");
            if (TextUtils.isEmpty(TitleName) || "null".equals(TitleName)) {
                TitleName = "高频专练";
            }
        } else {
            TitleName = "高频专练";
        }
        // Order matters: initHeadList makes sure the list is not null, initPosition searches it,
        // and initView uses the mPosition that initPosition found.
        initHeadList();
        initPosition();// 初始化位置
        initView();
        // Starts the request with source 7 and vType 1, which are placed into the request URL.
        Utils.executeTask(new SaveTKKaoBaJiangTangMeta(7, 1));
    }

    /**
     * 初始化View
     */
    private void initView() {
        header_layout = (RelativeLayout) findViewById(R.id.header_layout);
        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText(TitleName);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowBackDialog();

            }
        });
        //切换考试
        head_nav_more_btn = (ImageView) findViewById(R.id.head_nav_more_btn);
        // Opens the exam chooser without waiting for a result; a new exam list comes back through
        // onEventMain.
        head_nav_more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JieTiActivity.this, SelectExamActivity.class);
                intent.putExtra("RegistLogin", false);
                startActivity(intent);
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        //设置item之间间隔
        int space = Utils.dip2px(JieTiActivity.this, 14.3f);
        int lrspace =  Utils.dip2px(JieTiActivity.this, 12f);
        mRecyclerView.addItemDecoration(new HeadNavSpaceItemDecoration(space,lrspace));
        mHeadNavAdapter = new HeadNavAdapter(this, mHeadLists);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mHeadNavAdapter);
        // A tab tap sets mPosition, the highlight and the page. When the page really changes,
        // setCurrentItem also fires onPageSelected, which repeats the highlight and posts a type 2
        // message.
        mHeadNavAdapter.setOnItemClickListener(new HeadNavAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View v) {
                mPosition = position;
                setRecyclerViewPosition(position);
                mViewPager.setCurrentItem(position);
            }
        });
        // Built in tab order so that page i shows the exam on tab i; with an empty list, no
        // fragments and no pages are created.
        list = new ArrayList<>();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject mExamSubject = mHeadLists.get(i);
            list.add(new JieTiFragment(JieTiActivity.this, mExamSubject.getSubjectID()));
        }
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mMyPagerAdapter = new MyPagerAdapter1(getSupportFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);
        // Up to five pages on each side of the current one stay alive, so switching between nearby
        // tabs keeps their fragments.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Follows swipes with the tab strip, then posts a type 2 message with the new
                // index; this activity's own handler acts only on type 1.
                mPosition = position;
                setRecyclerViewPosition(position);
                EventBus.getDefault().post(new NavEventBusMsg(2, mPosition, ""));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        // Applies the starting index to the tab strip and then to the pager.
        setRecyclerViewPosition(mPosition);
        mViewPager.setCurrentItem(mPosition);
    }

    /**
     * The parameter hides the field, so callers choose the index. The adapter highlights that tab
     * and the RecyclerView scrolls it into view.
     */
    private void setRecyclerViewPosition(int mPosition) {
        mHeadNavAdapter.setCurrentPosition(mPosition);
        mRecyclerView.smoothScrollToPosition(mPosition);
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through ShowBackDialog, which only finishes the activity.
        ShowBackDialog();
    }

    private void ShowBackDialog() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration and the mActivityList entry made in onCreate.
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
        // Only type 1 rebuilds the tabs and pages; all other types pass through unhandled.
        if (msg.getType() == 1) {
            refresh();
        }
    }

    private void refresh() {
        mHeadLists.clear();
        // Takes the current static list; the tab adapter and every fragment are rebuilt from it.
        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        mHeadNavAdapter.setList(mHeadLists);
        list.clear();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject mExamSubject = mHeadLists.get(i);
            list.add(new JieTiFragment(JieTiActivity.this, mExamSubject.getSubjectID()));
        }
        // Because getItemPosition returns POSITION_NONE, the ViewPager throws away its old pages
        // and builds new ones from list.
        mMyPagerAdapter.notifyDataSetChanged();
        // The old index may be wrong or out of range for the new list, so it is looked up again by
        // exam name.
        reSetPosition();
    }

    /**
     * 根据记录的之前的考试位置初始化位置
     */
    private void initPosition() {
        // Example: with exams named A, B and C and a saved value of "C", mPosition becomes 2.
        String currentSelectExam = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectExam", "");
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject info = mHeadLists.get(i);
            // Stops at the first match; without one, mPosition stays at 0.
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
            // Falls back to the first tab, for example when page 3 was showing and the new list
            // has two exams, none matching the saved name.
            mPosition = 0;
            setRecyclerViewPosition(mPosition);
        }
        mViewPager.setCurrentItem(mPosition);
    }

    /**
     * 刚进入页面时从静态变量中取出当前考试list，如果没有就从共享参数获取
     */
    private void initHeadList() {
        // 首先从静态数组中取，如果没有就从共享参数获取
        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        // Only a null static list falls back to the cache; an empty static list is kept as it is.
        if (mHeadLists == null) {
            mCurrentContent = MySharedPreferences.getMySharedPreferences(this)
                    .getValue(ExamApplication.getAccountInfo().userId + "_" + VersionConfig.getSubjectParent(), "");
            if (!"".equals(mCurrentContent)) {
                SlidingMenuExamListInfoPare pare = new SlidingMenuExamListInfoPare();
                Map<String, Object> results = pare.parser(mCurrentContent);
                @SuppressWarnings("unchecked")
                List<ExamSubject> slidingMenuEaxmList = (List<ExamSubject>) results
                        .get("slidingMenuEaxmList");
                Message msg = new Message();
                // Only a non-empty parsed list is stored in StaticMemberUtils and read back, so a
                // later refresh, which reads StaticMemberUtils, sees the same exams.
                if (null != slidingMenuEaxmList && slidingMenuEaxmList.size() > 0) {
                    StaticMemberUtils.setSlidingMenuExamList(slidingMenuEaxmList);
                    mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
                }
            }
        }
        // Guarantees a non-null list, so the loops in initPosition and initView run zero times and
        // the activity stays open with no pages.
        if (mHeadLists == null) {
            mHeadLists = new ArrayList<>();
        }
    }

    /**
     * Sends a single request built from source and vType, run through Utils.executeTask.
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
            String url = String.format(JieTiActivity.this.getString(R.string.Url_kbjt_SaveTKKaoBaJiangTangMeta),
                    source + "", vType + "");
            try {
                // The response is ignored and any exception is only printed, so a failed request
                // changes nothing on screen.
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
            // Returns the fragment the activity already created for that index; the adapter
            // creates none itself.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Marks every page as gone, so notifyDataSetChanged after refresh rebuilds all pages
            // from the new list.
            return PagerAdapter.POSITION_NONE;
        }
    }

}
