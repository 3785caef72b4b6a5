/*
 * Shows a two-page ranking screen for a study plan, with two header buttons (耐力榜 and 连续榜) and a
 * ViewPager that holds one ranking fragment per page. currentTag holds the selected page index,
 * and both paths share it. A button click sets it and moves the pager, and a swipe sets it through
 * onPageSelected. Either way, setMode then recolors the buttons and underline bars to match. The
 * starting page comes from the "index" intent extra, and initView must run after setContentLayout
 * because it looks up views in that layout.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.colorUi.widget.ColorView;
import com.solvito.newer.tiku.test_fragment.StudyRank1Fragment;
import com.solvito.newer.tiku.test_fragment.StudyRank2Fragment;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;

import java.util.ArrayList;

/**
 * 学习计划排行榜
 */
public class StudyPlanRankActivity extends BaseFragmentActivity implements View.OnClickListener {
    // 按钮---耐力榜，连续榜
    private ColorButton mBtnTodayLive, mBtnNearLive;
    private ViewPager mViewPager;
    private ColorTextView mTvTodayLive, mTvNearLive;
    private ColorView view_line1;
    /**
     * Holds the fragments in page order. initView fills it before it attaches the adapter, because
     * the adapter reads from this list for every page.
     */
    private ArrayList<Fragment> list = null;

    private MyDialog mMydialog;

    private StudyRank1Fragment mStudyRank1Fragment;
    private StudyRank2Fragment mStudyRank2Fragment;
    private int mMyPlanId; //学习计划id

    // 当前选中的类型
    private int currentTag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_study_plan_rank_list);
        setTitle("学习计划排行榜");

        mMydialog = new MyDialog(StudyPlanRankActivity.this, R.style.dialog);

        // Both extras fall back to a default when absent: -1 for the plan id and 0 (the first tab)
        // for the starting page.
        mMyPlanId = StudyPlanRankActivity.this.getIntent().getIntExtra("PlanId", -1);
        currentTag = getIntent().getIntExtra("index", 0);
        initView();

    }

    private void initView() {
        mBtnTodayLive = (ColorButton) findViewById(R.id.btn_first);
        mBtnNearLive = (ColorButton) findViewById(R.id.btn_second);
        mTvTodayLive = (ColorTextView) findViewById(R.id.tv_first);
        mTvNearLive = (ColorTextView) findViewById(R.id.tv_second);
        view_line1 = (ColorView) findViewById(R.id.view_line1);
        // The separator line is hidden on this screen.
        view_line1.setVisibility(View.GONE);
        mBtnTodayLive.setText("耐力榜");
        mBtnNearLive.setText("连续榜");
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mBtnTodayLive.setOnClickListener(this);
        mBtnNearLive.setOnClickListener(this);

        list = new ArrayList<Fragment>();
        mStudyRank1Fragment = new StudyRank1Fragment();
        mStudyRank2Fragment = new StudyRank2Fragment();
        list.add(mStudyRank1Fragment);
        list.add(mStudyRank2Fragment);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // A limit of 2 covers both pages, so neither fragment's view is torn down while the other
        // page is shown.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist, so currentTag mirrors the page index exactly.
                if (position == 0) {
                    currentTag = 0;
                } else if (position == 1) {
                    currentTag = 1;
                }
                setMode();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        // Opens on the page given by the "index" extra. A change of page reaches onPageSelected,
        // which sets the colors.
        mViewPager.setCurrentItem(currentTag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_first:
                currentTag = 0;
                setMode();
                // setMode runs before the pager moves. The onPageSelected call that follows sets
                // the same tag and colors again, which changes nothing.
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_second:
                currentTag = 1;
                setMode();
                mViewPager.setCurrentItem(currentTag);
                break;
            default:
                break;
        }
    }

    /**
     * Marks the selected tab. Its button text and its underline bar get new_wenzi_cheng, while the
     * other tab gets new_wenzi_shen text and a new_fenge_line bar. Any currentTag other than 0 or
     * 1 leaves the colors as they are.
     */
    private void setMode() {
        if (currentTag == 0) {
            mBtnNearLive.setTextColorResource(R.attr.new_wenzi_shen);
            mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_cheng);
            mTvTodayLive.setBackResource(R.attr.new_wenzi_cheng);
            mTvNearLive.setBackResource(R.attr.new_fenge_line);
        } else if (currentTag == 1) {
            mBtnNearLive.setTextColorResource(R.attr.new_wenzi_cheng);
            mBtnTodayLive.setTextColorResource(R.attr.new_wenzi_shen);
            mTvTodayLive.setBackResource(R.attr.new_fenge_line);
            mTvNearLive.setBackResource(R.attr.new_wenzi_cheng);
        }
    }

    /**
     * Serves the fragments from list by position, so the page count is list.size(), which is two
     * here. getItem hands back the same fragment instances stored in the list.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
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
    };
}
