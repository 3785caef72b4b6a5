/*
 * Supplies one DakaReportView page per question to a ViewPager for the report screen. Each page
 * receives the full list, its own question, its index and the shared answer map. Live pages are
 * tracked by position through soft references, so refreshJiexi can reach them and call initJieXi
 * on each.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.solvito.newer.tiku.view.DakaReportView;
import com.solvito.tiku.info.DaKaQuestionInfo;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DaKaXiaoTiReportAdapter extends PagerAdapter {

    private List<DaKaQuestionInfo> mQuestions;
    private Activity mActivity;
    private HashMap<Integer, SoftReference<DakaReportView>> hashViews = null;
    private Map mMap;
    public DaKaXiaoTiReportAdapter(List<DaKaQuestionInfo> mQuestions, Map map, Activity activity) {
        this.mQuestions = mQuestions;
        this.mMap = map;
        this.mActivity = activity;
        hashViews = new HashMap<Integer,SoftReference<DakaReportView>>();
    }

    @Override
    public int getCount() {
        return mQuestions.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is returned as its own key object, so the view and the key match by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
            DakaReportView view = new DakaReportView(mActivity);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            view.initview(mQuestions, mQuestions.get(position),  position, mMap);
            // The soft reference lets the page be reclaimed under memory pressure, and destroyItem
            // removes the entry when the pager releases the page.
            hashViews.put(position,new SoftReference<DakaReportView>(view));
            return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        hashViews.remove(position);
        container.removeView((View) object);
    }

    /**
     * A reference already cleared by the garbage collector yields null, and that page is skipped.
     */
    public void refreshJiexi(){
        // only pages currently kept by the pager are in the map, keyed by their position
        for (SoftReference<DakaReportView> ref : hashViews.values()) {
            DakaReportView view= ref.get();
            if (view != null) {
                view.initJieXi();
            }
        }
    }

    }
