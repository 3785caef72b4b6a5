/*
 * Shows the weekly tests as a horizontal tab strip (a RecyclerView) above a ViewPager with one
 * ZZCListFragment per subject, headed by an added "最新" entry with subject ID 0. onCreate builds
 * the subject list from memory or from saved preferences, picks the starting tab from the saved
 * exam name, and then wires the strip and the pager so that selecting one moves the other through
 * setRecyclerViewPosition and setCurrentItem. The activity stays registered on EventBus from
 * onCreate to onDestroy, and a type-1 NavEventBusMsg rebuilds the list, the fragments and the
 * selection. onResume finishes any pending unlock payment held in ExamApplication's static dialog
 * fields.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.ZZCListRVAdapter;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.bean.NavEventBusMsg;
import com.solvito.newer.tiku.login.SelectExamActivity;
import com.solvito.newer.tiku.test_fragment.ZZCListFragment;
import com.solvito.newer.tiku.tools.ZZCUnlockDialog2;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.json.SlidingMenuExamListInfoPare;
import com.solvito.tiku.util.CenterLayoutManager;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.ZiliaoHeadSpaceItemDecorationTeQuan;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 周周测
 */

public class ZZCActivity extends BaseFragmentActivity {

    /**
     * Tab strip of subjects; its adapter is given mHeadLists and learns the selected index through
     * setRecyclerViewPosition.
     */
    private RecyclerView mRecyclerView;
    private ZZCListRVAdapter mZZCListRVAdapter;
    /**
     * Subjects shown as tabs; index 0 is the added "最新" entry, so tab i matches entry i-1 of the
     * sliding-menu list, and list holds one fragment per entry in the same order.
     */
    private List<ExamSubject> mHeadLists;
    private ViewPager mViewPager;
    private MyPagerAdapter mMyPagerAdapter;
    /**
     * Selected tab and page index, shared by the strip and the pager; it is set from preferences
     * before the views exist and stays 0 if no saved name matches.
     */
    private int mPosition = 0;
    /**
     * One ZZCListFragment per entry of mHeadLists, in the same order; MyPagerAdapter serves its
     * pages from here.
     */
    private ArrayList<Fragment> list = null;
    /**
     * Title, replaced in onCreate by the DisplayTitle extra or by a fixed title.
     */
    public String name = "周周测";

    private ImageView head_nav_more_btn;
    private String mCurrentContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_zzc);
        // Registered here and unregistered in onDestroy, so onEventMain receives messages for the
        // whole life of the activity.
        EventBus.getDefault().register(this);
        List<ExamSubject> examSubjects = StaticMemberUtils.geSlidingMenuExamList();
        // When the in-memory list is null or empty, it falls back to the JSON saved under userId +
        // "_" + subject parent; for example, userId 12 and parent 5 give the key "12_5".
        if (examSubjects == null || examSubjects.size() == 0) {
            mCurrentContent = MySharedPreferences.getMySharedPreferences(ZZCActivity.this).getValue(
                    ExamApplication.getAccountInfo().userId + "_" + VersionConfig.getSubjectParent(), "");
            if (!"".equals(mCurrentContent)) {
                SlidingMenuExamListInfoPare slidingMenuExamListInfoPare = new SlidingMenuExamListInfoPare();
                // The parser result is cast through a raw Map; if the "slidingMenuEaxmList" key is
                // absent, get returns null and the empty-list branch below runs.
                Map<String, List<ExamSubject>> arr = (Map<String, List<ExamSubject>>) (Map) slidingMenuExamListInfoPare.parser(mCurrentContent);
                examSubjects = arr.get("slidingMenuEaxmList");
            }
        }
        if (examSubjects != null) {
            // If no subject list was found either in memory or in preferences, mHeadLists starts
            // empty and holds only the entry added below.
            mHeadLists = Utils.deepCopy(examSubjects);
        } else {
            mHeadLists = new ArrayList<>();
        }
        ExamSubject examSubject = new ExamSubject();
        examSubject.setExamName("最新");
        examSubject.setSubjectID(0);
        // Inserted at index 0 after loading, so every subject shifts up by one: [A, B] becomes
        // [最新, A, B].
        mHeadLists.add(0, examSubject);

        if (getIntent().hasExtra("DisplayTitle")) {
            name = getIntent().getStringExtra("DisplayTitle");
            // Both an empty extra and the literal text "null" count as missing and fall back to
            // the default title.
            if (TextUtils.isEmpty(name) || "null".equals(name)) {
                name = "周周测";
            }
        } else {
            name = "周周测";
        }
        // Checked after the extra, so for the "zikao" package suffix or parent subject 549 this
        // title wins over any DisplayTitle.
        if("zikao".equals(ExamApplication.getInstance().getPackageName().replace("com.solvito.","")) ||
                ExamApplication.subjectParentId == 549){
            name = "套卷密训";
        }
        setTitle(name);

        // Must run after mHeadLists is built, because it searches that list, and before initView,
        // which applies mPosition to the strip and the pager.
        initPosition();

        initView();
        MobclickAgent.onEvent(this,"zhouzhouce_liebiao_exposure");
    }

    @Override
    protected void onResume() {
        super.onResume();
        //滑动或者上一页，刷新后需要弹
        UnlockDialogseResult();
    }

    private void initView() {
        head_nav_more_btn = (ImageView) findViewById(R.id.head_nav_more_btn);
        // Opens SelectExamActivity with RegistLogin set to false; this activity stays underneath
        // it.
        head_nav_more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选科
                Intent intent = new Intent(ZZCActivity.this, SelectExamActivity.class);
                intent.putExtra("RegistLogin", false);
                startActivity(intent);
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        CenterLayoutManager manager = new CenterLayoutManager(this, CenterLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(manager);
        // Both arguments are 14.3 dp converted to pixels for this screen.
        mRecyclerView.addItemDecoration(new ZiliaoHeadSpaceItemDecorationTeQuan(Utils.dip2px(this, 14.3f),
                Utils.dip2px(this, 14.3f)));

        mZZCListRVAdapter = new ZZCListRVAdapter(this, mHeadLists);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mZZCListRVAdapter);

        mZZCListRVAdapter.setOnItemClickListener(new ZZCListRVAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View v) {
                // A tab tap updates the shared index, highlights and centres the tab, then moves
                // the pager; when the page actually changes, onPageSelected repeats the strip
                // update for the same index.
                mPosition = position;
                setRecyclerViewPosition(mPosition);
                mViewPager.setCurrentItem(mPosition);
            }
        });
        list = new ArrayList<>();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject examSubject = mHeadLists.get(i);
            // Each fragment gets its own subject ID, so the first page gets 0 for "最新"; the
            // listener callbacks do nothing.
            list.add(new ZZCListFragment(examSubject.getSubjectID(), new ZZCListFragment.Listener() {
                @Override
                public void animOut() {
                }

                @Override
                public void animIn() {
                }
            }));
        }
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mMyPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);
        // Keeps up to ten pages on each side of the current one alive instead of destroying them
        // during swipes.
        mViewPager.setOffscreenPageLimit(10);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                setRecyclerViewPosition(mPosition);
                // Page 0 ("最新") posts nothing; any other page posts a type-2 message with the
                // index minus one, its place in the list without the added entry, so page 3 posts
                // 2.
                if (mPosition != 0) {
                    EventBus.getDefault().post(new NavEventBusMsg(2, mPosition - 1, ""));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Applies the index chosen by initPosition, which needs both the pager and the strip to
        // exist first.
        setRecyclerViewPosition(mPosition);
        mViewPager.setCurrentItem(mPosition);
    }

    /**
     * Keeps the strip's highlight and scroll in step; callers set mPosition first and move the
     * pager themselves.
     */
    private void setRecyclerViewPosition(int position) {
        mZZCListRVAdapter.setCurrentPosition(position);
        mRecyclerView.smoothScrollToPosition(position);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate and runs before the base teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Serves pages from list; its count and items change only when refresh rebuilds list and calls
     * notifyDataSetChanged.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return list.size();
        }


        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags each fragment with this ID and reattaches an existing
            // fragment with the same tag instead of calling getItem; because it is the subject ID,
            // the "最新" page uses 0.
            return mHeadLists.get(position).getSubjectID();
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the ViewPager treat every current page as removed on notifyDataSetChanged, so
            // it drops and requests all pages again.
            return POSITION_NONE;
        }


    }

    /**
     * Acts only when a dialog is stored and the payment flag is set, and clears the flag first so
     * that later resumes do nothing. It dismisses both dialogs, then uses the time since
     * mZZCUnlockTime: under 10,000 ms (e.g. 4,000) it stores a new ZZCUnlockDialog2, otherwise
     * (e.g. 12,000) it runs unLockSucess on the first dialog.
     */
    private void UnlockDialogseResult() {
        if (ExamApplication.zccUnlockDialog1 != null && ExamApplication.mZZCUnlockPay) {
            ExamApplication.mZZCUnlockPay = false;
            ExamApplication.zccUnlockDialog1.dismiss();
            if (ExamApplication.zccUnlockDialog2 != null) {
                ExamApplication.zccUnlockDialog2.dismiss();
            }
            if ((System.currentTimeMillis() - ExamApplication.mZZCUnlockTime) < (10 * 1000)) {
                ExamApplication.zccUnlockDialog2 = new ZZCUnlockDialog2(ZZCActivity.this);

            } else {
                //立即
                ExamApplication.zccUnlockDialog1.unLockSucess();//解锁成功处理
            }

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(NavEventBusMsg event) {
        // Handles only type 1; other types, including the type 2 this activity posts, are ignored.
        switch (event.getType()) {
            case 1:
                refresh();
                break;
        }
    }

    /**
     * Clears the list held by the strip adapter first; if the in-memory list is null, that same
     * cleared list is reused and only "最新" remains, otherwise mHeadLists becomes the result of
     * Utils.deepCopy. Unlike onCreate, it does not read saved preferences.
     */
    private void refresh() {
        mHeadLists.clear();
        List<ExamSubject> examSubjects = StaticMemberUtils.geSlidingMenuExamList();
        if (examSubjects != null) {
            mHeadLists = Utils.deepCopy(examSubjects);
        }
        ExamSubject examSubject = new ExamSubject();
        examSubject.setExamName("最新");
        examSubject.setSubjectID(0);
        mHeadLists.add(0, examSubject);
        // The adapter is handed the list again because mHeadLists may now be a different object.
        mZZCListRVAdapter.setList(mHeadLists);
        // Fragments are rebuilt in step with mHeadLists, so list index i still matches tab i.
        list.clear();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject examSubject2 = mHeadLists.get(i);
            list.add(new ZZCListFragment(examSubject2.getSubjectID(), new ZZCListFragment.Listener() {
                @Override
                public void animOut() {
                }

                @Override
                public void animIn() {
                }
            }));
        }
        // Pages are keyed by subject ID, so after this call each page shows the subject at its
        // index.
        mMyPagerAdapter.notifyDataSetChanged();

        // Runs after the pager has its new pages, so setCurrentItem targets the rebuilt set.
        reSetPosition();
    }


    /**
     * Matches the saved exam name against tab names, and the index counts "最新", so a match on the
     * first saved subject gives 1. With no match, mPosition is left unchanged, which is 0 on first
     * create.
     */
    private void initPosition() {
        String examName = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectExam", "");
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject lList = mHeadLists.get(i);
            if (lList.getExamName().equals(examName)) {
                mPosition = i;
                break;
            }
        }
    }

    /**
     * Same search as initPosition, but it falls back to 0 when nothing matches, since the old
     * mPosition may lie past the end of the rebuilt list; it then applies the index to the strip
     * and the pager.
     */
    private void reSetPosition() {
        String examName = MySharedPreferences.getMySharedPreferences(this).getValue("isSlectExam", "");
        boolean reset = false;
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject lList = mHeadLists.get(i);
            if (lList.getExamName().equals(examName)) {
                mPosition = i;
                reset = true;
                break;
            }
        }
        if (reset) {
            setRecyclerViewPosition(mPosition);
        } else {
            mPosition = 0;
            setRecyclerViewPosition(mPosition);
        }
        mViewPager.setCurrentItem(mPosition);
    }

}
