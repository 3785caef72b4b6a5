/*
 * Hosts a ViewPager with one ZhengHeFragment per subject and a horizontal tab strip that follows
 * the same index. The subject list comes from StaticMemberUtils, or else from a cached string in
 * preferences. If both are empty the activity finishes without building views. mPosition is the
 * shared current index. Tab clicks, page swipes and a lookup of the stored exam name set it, and
 * the fragments read it to decide which one posts the header title. EventBus messages of type 1
 * rebuild the pages, and type 239 sets the header text. The activity registers on EventBus in
 * onCreate and unregisters in onDestroy.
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

public class ZhengHeListActivity extends FragmentActivity {

    private TextView header_title;
    private ImageView back;
    private RelativeLayout header_layout;
    /**
     * Public so fragments can compare their own index with the selected page.
     */
    public  int mPosition = 0;
    private RecyclerView mRecyclerView;
    private ImageView head_nav_more_btn;
    private HeadNavAdapter mHeadNavAdapter;
    private List<ExamSubject> mHeadLists;
    private String mCurrentContent;
    private MyPagerAdapter1 mMyPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Holds the fragment instances the pager adapter hands out; refresh replaces its contents.
     */
    private ArrayList<Fragment> list = null;
    private String DisplayTitle = "资源活动";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, false);
        // Registered before any early finish; onDestroy still runs after finish in onCreate and
        // unregisters.
        EventBus.getDefault().register(this);
        setContentView(R.layout.new_activity_exam_sprint_new);
        // Removed again in onDestroy.
        ExamApplication.mActivityList.add(this);
        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        if (mHeadLists == null || mHeadLists.size() == 0) {
            reGetHeadList();
        }
        if (mHeadLists == null || mHeadLists.size() == 0) {
            // initView is skipped here, so no views or adapters are set up.
            finish();
        } else {
            // Must run before initView, which ends by selecting mPosition in the strip and the
            // pager.
            initPosition();
            initView();
        }
    }

    private void initView() {

        header_layout = (RelativeLayout) findViewById(R.id.header_layout);
        header_layout.setBackgroundColor(getResources().getColor(R.color.new_head_bg));
        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText(DisplayTitle);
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
            public void onClick(View v) {
                Intent intent = new Intent(ZhengHeListActivity.this, SelectExamActivity.class);
                intent.putExtra("RegistLogin",false);
                startActivity(intent);
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        CenterLayoutManager manager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new HeadNavSpaceItemDecoration(Utils.dip2px(ZhengHeListActivity.this, 14.3f), Utils.dip2px(ZhengHeListActivity.this, 12)));
        mHeadNavAdapter = new HeadNavAdapter(this, mHeadLists);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mHeadNavAdapter);
        mHeadNavAdapter.setOnItemClickListener(new HeadNavAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View view2) {
                // setCurrentItem fires onPageSelected when the page actually changes, which
                // repeats the strip update and posts the type 2 event.
                mPosition = position;
                setRecyclerViewPosition(position);
                mViewPager.setCurrentItem(position);
            }
        });
        list = new ArrayList<Fragment>();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject item = mHeadLists.get(i);
           // The index i is what the fragment later compares with mPosition.
           list.add(new ZhengHeFragment(this,item.getSubjectID(), i));
        }
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mMyPagerAdapter = new MyPagerAdapter1(getSupportFragmentManager());
        mViewPager.setAdapter(mMyPagerAdapter);
        // Keeps up to five pages on each side alive, so their fragments fetch in advance.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                setRecyclerViewPosition(position);
                // This activity's own subscriber has no case for type 2.
                EventBus.getDefault().post(new NavEventBusMsg(2, mPosition,""));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Applies the position found by initPosition; this also asks that page's fragment to post
        // its title.
        setRecyclerViewPosition(mPosition);
        mViewPager.setCurrentItem(mPosition);
    }

    /**
     * Returns the prebuilt fragments from list rather than creating new ones per position.
     */
    public class MyPagerAdapter1 extends FragmentStatePagerAdapter {

        public MyPagerAdapter1(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * POSITION_NONE marks every page as gone on notifyDataSetChanged, so the instances refresh
         * puts in list replace the old ones.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            //防止 notifyDataSetChanged() 失效
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * The position must be a valid index into list, because list.get is called directly; the
     * selected fragment then posts its current title.
     */
    private void setRecyclerViewPosition(int position) {
        mHeadNavAdapter.setCurrentPosition(position);
        mRecyclerView.smoothScrollToPosition(position);
      ((ZhengHeFragment)list.get(position)).setTitle();
    }

    @Override
    public void onBackPressed() {
        ShowBackDialog();
    }

    /**
     * Back, from the button or the system key, only closes this activity.
     */
    private void ShowBackDialog() {
        finish();
    }

    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        ExamApplication.mActivityList.remove(this);
        super.onDestroy();
    }

    /**
     * MAIN delivery lets the handler update the header even when the post came from another
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(NavEventBusMsg event) {
        int type = event.getType();
        switch (type) {
            case 1:
                refresh();
                break;
            case 239:
                // A blank or literal "null" title, case-insensitive, falls back to DisplayTitle;
                // for example, a fragment whose fetch has not finished posts null and the header
                // reads the default.
                if (!TextUtils.isEmpty(event.getStr()) && !"null".equalsIgnoreCase(event.getStr())) {
                    header_title.setText(event.getStr());
                } else {
                    header_title.setText(DisplayTitle);
                }
                break;
        }
    }

    /**
     * Same request as the fragment's runnable, but without an attachment check; getString here
     * uses the activity's resources.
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
            String strURL = String.format(getString(R.string.Url_kbjt_SaveTKKaoBaJiangTangMeta), source + "", vType + "");
            try {
                HttpDownload httpDownload = new HttpDownload(strURL);
                String json = httpDownload.getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the subjects, tabs and fragments from the current static list, then reapplies the
     * stored exam selection.
     */
    private void refresh() {
        mHeadLists.clear();
        mHeadLists = StaticMemberUtils.geSlidingMenuExamList();
        mHeadNavAdapter.setList(mHeadLists);
        list.clear();
        for (int i = 0; i < mHeadLists.size(); i++) {
            ExamSubject item = mHeadLists.get(i);
            // New fragments get fresh indices matching the new list order.
            list.add(new ZhengHeFragment(this,item.getSubjectID(), i));
        }
        mMyPagerAdapter.notifyDataSetChanged();
        reSetPosition();
    }


    /**
     * The first subject whose exam name equals the stored "isSlectExam" wins; with subjects [A, B,
     * C] and "B" stored, mPosition becomes 1. With no match, mPosition keeps its prior value,
     * which is 0 at creation.
     */
    private void initPosition() {
        MySharedPreferences sharedPreferences = MySharedPreferences.getMySharedPreferences(this);
        String slectExam = sharedPreferences.getValue("isSlectExam", "");
        for (int i = 0; i < mHeadLists.size(); i++) {   //初始化设置的科目考试Position
            if (mHeadLists.get(i).getExamName().equals(slectExam)) {
                mPosition = i;
                break;
            }
        }
    }

    /**
     * Unlike initPosition, a missing match resets the selection to 0, so a subject removed by
     * refresh does not leave a stale index.
     */
    private void reSetPosition() {
        MySharedPreferences sharedPreferences = MySharedPreferences.getMySharedPreferences(this);
        String slectExam = sharedPreferences.getValue("isSlectExam", "");

        boolean isSelctItem = false;
        for (int i = 0; i < mHeadLists.size(); i++) {   //初始化设置的科目考试Position
            if (mHeadLists.get(i).getExamName().equals(slectExam)) {
                isSelctItem = true;
                mPosition = i;
                break;
            }
        }
        if (isSelctItem) {
            setRecyclerViewPosition(mPosition);
        } else {
            mPosition = 0;
            setRecyclerViewPosition(mPosition);
        }
        mViewPager.setCurrentItem(mPosition);
    }

    //mHeadLists为空时从缓存重新解析
    private void reGetHeadList() {
        MySharedPreferences sharedPreferences = MySharedPreferences.getMySharedPreferences(this);
        // The cache key joins the user id and the subject parent with an underscore; an empty
        // stored value skips parsing and leaves mHeadLists as it was.
        mCurrentContent = sharedPreferences.getValue(ExamApplication.getAccountInfo().userId + "_" + VersionConfig.getSubjectParent(), "");
        if (!"".equals(mCurrentContent)) {
            Map<String, Object> mMap = new SlidingMenuExamListInfoPare().parser(mCurrentContent);
            mHeadLists = (List<ExamSubject>) mMap.get("slidingMenuEaxmList");
        }
    }
}
