package com.solvito.tiku.view.loopviewpager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays a real adapter of n pages (n > 1) out as n + 2 pages: a copy of the last page, the n pages,
 * a copy of the first, so the pager can scroll on past either end. The real adapter is handed one
 * number per page holding both the page's place in the n + 2 (getVirtual) and which real page it
 * shows (getReal). With one page or none the positions are handed on as they are. A change the
 * real adapter reports (its notifyDataSetChanged) is reported on to the pager, which then asks the
 * real adapter's getItemPosition whether each page stays.
 */
public class LoopPagerAdapterWrapper extends PagerAdapter {

    private static final int SHIFT = 16;
    private static final int REAL_MASK = (1 << SHIFT) - 1;

    private final PagerAdapter mAdapter;

    public LoopPagerAdapterWrapper(PagerAdapter adapter) {
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public static int getVirtual(int position) {
        return position >>> SHIFT;
    }

    public static int getReal(int position) {
        return position & REAL_MASK;
    }

    public PagerAdapter getRealAdapter() {
        return mAdapter;
    }

    public int getRealCount() {
        return mAdapter.getCount();
    }

    boolean isLooping() {
        return getRealCount() > 1;
    }

    /** The real page a place in the n + 2 shows. */
    int toRealPosition(int virtual) {
        int n = getRealCount();
        return isLooping() ? ((virtual - 1) % n + n) % n : virtual;
    }

    private int innerPosition(int position) {
        return isLooping() ? (position << SHIFT) | toRealPosition(position) : position;
    }

    @Override
    public int getCount() {
        return isLooping() ? getRealCount() + 2 : getRealCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return mAdapter.instantiateItem(container, innerPosition(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mAdapter.destroyItem(container, innerPosition(position), object);
    }

    @Override
    public int getItemPosition(Object object) {
        return mAdapter.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return mAdapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        mAdapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        mAdapter.finishUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mAdapter.setPrimaryItem(container, innerPosition(position), object);
    }

    @Override
    public Parcelable saveState() {
        return mAdapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        mAdapter.restoreState(state, loader);
    }
}
