/*
 * Supplies one DakaPaperView page per question to a ViewPager. Each page is built new when the
 * pager asks for it, added to the container at full size, and given the whole question list, its
 * own question and its index. A soft reference to it is kept by position until the pager destroys
 * that page.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.solvito.newer.tiku.view.DakaPaperView;
import com.solvito.tiku.info.DaKaQuestionInfo;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class DaKaXiaoTiPaperAdapter extends PagerAdapter {

    private List<DaKaQuestionInfo> mQuestions;
    private Activity mActivity;
    private HashMap<Integer, SoftReference<DakaPaperView>> hashViews = null;

    public DaKaXiaoTiPaperAdapter(List<DaKaQuestionInfo> mQuestions, Activity activity) {
        this.mQuestions = mQuestions;
        this.mActivity = activity;
        hashViews = new HashMap<Integer, SoftReference<DakaPaperView>>();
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
        DakaPaperView view = new DakaPaperView(mActivity);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.initview(mQuestions, mQuestions.get(position), position);
        // A soft reference lets the page be reclaimed under memory pressure, and destroyItem drops
        // the map entry when the pager releases the page.
        hashViews.put(position, new SoftReference<DakaPaperView>(view));
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        hashViews.remove(position);
        container.removeView((View) object);
    }


}
