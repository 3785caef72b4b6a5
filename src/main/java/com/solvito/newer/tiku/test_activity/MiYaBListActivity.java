/*
 * Shows a horizontal strip of exam-subject tabs above a ViewPager that holds one MiYaBListFragment
 * per subject, and keeps the two showing the same index. The subjects come from StaticMemberUtils,
 * or are parsed from a cached string in shared preferences when that is empty; if there are still
 * none, the activity finishes without building its views. The first tab selected is the subject
 * whose exam name matches the stored "isSlectExam" value. A tab tap or a page swipe updates
 * mPosition and scrolls the strip, and a swipe also posts a type-2 NavEventBusMsg. A type-1
 * NavEventBusMsg rebuilds the tabs and pages and selects the stored subject again.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.solvito.tiku.json.SlidingMenuExamListInfoPare;
import com.solvito.tiku.util.CenterLayoutManager;
import com.solvito.tiku.util.HeadNavSpaceItemDecoration;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MiYaBListActivity extends FragmentActivity {

    private ImageView back;
    private RelativeLayout header_layout;
    private TextView header_title;

    private ImageView head_nav_more_btn;

    /**
     * Subjects shown as tabs. Index i here matches tab i in mHeadNavAdapter and page i in list.
     * refresh replaces this reference instead of refilling the old list.
     */
    private List<ExamSubject> mHeadLists;
    private HeadNavAdapter mHeadNavAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Raw cached text that reGetHeadList parses. It is set only there.
     */
    private String mCurrentContent;

    /**
     * Selected index shared by the tab strip and the pager. It starts at 0 and changes only when a
     * stored exam name matches, or on a tap or swipe.
     */
    private int mPosition = 0;


    private ViewPager mViewPager;
    private MyPagerAdapter1 mMyPagerAdapter;
    /**
     * Fragments backing MyPagerAdapter1, one per subject. They are built in initView and rebuilt
     * in refresh.
     */
    private ArrayList<Fragment> list = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, false);
        // Registers for NavEventBusMsg. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.new_activity_exam_sprint_new);
        ExamApplication.mActivityList.add(this);

        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        // Falls back to the cache only when the static list is missing or empty.
        if (mHeadLists == null || mHeadLists.size() == 0) {
            reGetHeadList();
        }
        // This is checked again because reGetHeadList can leave the list null or empty, for
        // example when nothing is cached.
        if (mHeadLists != null && mHeadLists.size() != 0) {
            initPosition();
            initView();
        } else {
            // There is nothing to show, so the activity closes before initView, and the view
            // fields stay unset.
            finish();
        }
    }

    private void initView() {
        header_layout = (RelativeLayout) findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(getResources().getColor(R.color.new_head_bg));

        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText(ExamApplication.subjectParentName + "密押抢分班");

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowBackDialog();
            }
        });

        head_nav_more_btn = (ImageView) findViewById(R.id.head_nav_more_btn);
        head_nav_more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MiYaBListActivity.this, SelectExamActivity.class);
                intent.putExtra("RegistLogin", false);
                startActivity(intent);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);


        CenterLayoutManager linearLayoutManager = new CenterLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The tab spacing is given in dp and converted to pixels for this screen.
        mRecyclerView.addItemDecoration(new HeadNavSpaceItemDecoration(Utils.dip2px(this, 14.3f), Utils.dip2px(this, 12)));
        mHeadNavAdapter = new HeadNavAdapter(this, mHeadLists);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mHeadNavAdapter);

        mHeadNavAdapter.setOnItemClickListener(new HeadNavAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View viewFirst) {
                // A tap moves both widgets. When the page actually changes, setCurrentItem also
                // runs onPageSelected below, so a tap posts the type-2 event too.
                mPosition = position;
                setRecyclerViewPosition(position);
                mViewPager.setCurrentItem(position);
            }
        });


        // The fragments must exist before the adapter is attached, because getItem and getCount
        // read list directly.
        list = new ArrayList<Fragment>();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject examSubject = mHeadLists.get(i);
            list.add(new MiYaBListFragment(this, examSubject.getSubjectID()));
        }

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mMyPagerAdapter = new MyPagerAdapter1(getSupportFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);
        // Keeps up to five pages on each side of the current one alive instead of recreating them.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                setRecyclerViewPosition(position);
                // Broadcasts the selected index as a type-2 message. This activity's own
                // subscriber acts only on type 1, so it ignores this message.
                EventBus.getDefault().post(new NavEventBusMsg(2, mPosition, ""));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Initial sync runs after the adapter and pager are both set up, because
        // setRecyclerViewPosition uses mHeadNavAdapter.
        setRecyclerViewPosition(mPosition);
        mViewPager.setCurrentItem(mPosition);
    }

    /**
     * Marks the tab as current in the adapter, then smooth-scrolls the strip to it.
     */
    private void setRecyclerViewPosition(int position) {
        mHeadNavAdapter.setCurrentPosition(position);
        mRecyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void onBackPressed() {
        ShowBackDialog();
    }

    /**
     * Closes the activity. The header back icon and the system back key both come here.
     */
    private void ShowBackDialog() {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        ExamApplication.mActivityList.remove(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(NavEventBusMsg navEventBusMsg) {
        if (navEventBusMsg.getType() == 1) {
            refresh();
        }
    }

    private void refresh() {
        mHeadLists.clear();
        // Unlike onCreate, there is no cache fallback here, so the new list is whatever
        // StaticMemberUtils returns.
        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        mHeadNavAdapter.setList(mHeadLists);

        list.clear();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject examSubject = mHeadLists.get(i);
            list.add(new MiYaBListFragment(this, examSubject.getSubjectID()));
        }

        // Because getItemPosition returns POSITION_NONE, this call drops every old page and asks
        // getItem for the new fragments.
        mMyPagerAdapter.notifyDataSetChanged();
        reSetPosition();
    }

    /**
     * Picks the first subject whose exam name equals the stored value. With no match, mPosition
     * keeps its value, which is 0 at creation.
     */
    private void initPosition() {
        MySharedPreferences mySharedPreferences = MySharedPreferences.getMySharedPreferences(this);
        String value = mySharedPreferences.getValue("isSlectExam", "");

        for (int i = 0; i < mHeadLists.size(); i++) {
            if (mHeadLists.get(i).getExamName().equals(value)) {
                mPosition = i;
                break;
            }
        }
    }

    /**
     * Same search as initPosition, but with no match it resets to 0, since the old index may not
     * exist in the new list. For example, if the stored subject sat at index 3 and the new list
     * has two subjects without it, mPosition becomes 0.
     */
    private void reSetPosition() {
        MySharedPreferences mySharedPreferences = MySharedPreferences.getMySharedPreferences(this);
        String value = mySharedPreferences.getValue("isSlectExam", "");

        boolean flag = false;
        for (int i = 0; i < mHeadLists.size(); i++) {
            if (mHeadLists.get(i).getExamName().equals(value)) {
                flag = true;
                mPosition = i;
                break;
            }
        }

        if (flag) {
            setRecyclerViewPosition(mPosition);
        } else {
            mPosition = 0;
            setRecyclerViewPosition(mPosition);
        }
        mViewPager.setCurrentItem(mPosition);
    }

    /**
     * 从本地缓存中解析考试列表
     */
    private void reGetHeadList() {
        MySharedPreferences content = MySharedPreferences.getMySharedPreferences(this);
        // The cache key is the user id, an underscore, then the subject parent from VersionConfig.
        mCurrentContent = content.getValue(ExamApplication.getAccountInfo().userId + "_" + VersionConfig.getSubjectParent(), "");
        if (!"".equals(mCurrentContent)) {
            SlidingMenuExamListInfoPare slidingMenuExamListInfoPare = new SlidingMenuExamListInfoPare();
            // The parser returns a map, and the subject list is the entry under
            // "slidingMenuEaxmList", cast without a check.
            mHeadLists = (List<ExamSubject>) slidingMenuExamListInfoPare.parser(mCurrentContent).get("slidingMenuEaxmList");
        }
    }

    /**
     * Reads the outer list field on every call, so it sees the fragments that refresh rebuilds
     * without needing a new adapter.
     */
    public class MyPagerAdapter1 extends FragmentStatePagerAdapter {

        public MyPagerAdapter1(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE tells the pager that no existing page keeps its place, which forces
            // every page to be recreated on notifyDataSetChanged.
            return POSITION_NONE;
        }
    }
}
