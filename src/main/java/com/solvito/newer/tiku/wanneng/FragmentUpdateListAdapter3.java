/*
 * A FragmentPagerAdapter base whose page count is the size of a list the subclass supplies through
 * createContainer. setCategoryList replaces the list's contents, stores height and subjectId, and
 * calls the subclass's updateFragment. Depending on ishide, it then refreshes the pager at once,
 * after a delay on the main thread, or not at all. Because getItemPosition always returns
 * POSITION_NONE, every refresh makes the ViewPager rebuild all its pages.
 */
package com.solvito.newer.tiku.wanneng;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public abstract class FragmentUpdateListAdapter3<T> extends FragmentPagerAdapter {

    protected int height;
    protected int subjectId;
    final List<T> mListData;

    public static final int NOUPDATE = 0;
    public static final int NOSYNCUPDATE = 1;
    public static final int SYNCUPDATE = 2;

    FragmentManager mFragmentManager;

    public FragmentUpdateListAdapter3(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
        // This runs from the superclass constructor, before the subclass's field initializers, so
        // createContainer must not rely on subclass fields.
        mListData = createContainer();
        if (mListData == null) {
            throw new IllegalStateException(
                    "creatcontainer method must not return null");
        }
        // Bound to the main looper, so the delayed refresh runs on the UI thread whichever thread
        // calls setCategoryList.
        mUpdateDataHandler = new Handler(Looper.getMainLooper());
        mUpdateCallBack = new Runnable() {

            @Override
            public void run() {

                if (mListData != null) {
                    notifyDataSetChanged();
                }

            }
        };

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }


    @Override
    public int getCount() {
        return mListData.size();
    }

    public abstract void updateFragment(boolean clearback);


    @Override
    public int getItemPosition(Object object) {
        // Treats every existing page as gone, so notifyDataSetChanged re-creates pages instead of
        // keeping the old ones.
        return POSITION_NONE;
    }

    /**
     * 通过nofityDatasetChanged 方法刷新UI
     */
    private final void updateCategory(boolean clearBackUp, boolean flag,
                                      int ishide, long timeout) {

        // Drops a delayed refresh still pending from an earlier call before deciding whether to
        // schedule a new one.
        if (clearBackUp) {
            mUpdateDataHandler.removeCallbacks(mUpdateCallBack);
        }
        updateFragment(flag);
        // SYNCUPDATE refreshes now, NOSYNCUPDATE after timeout milliseconds, and NOUPDATE not at
        // all. Other values also do nothing.
        switch (ishide) {
            case SYNCUPDATE:
                if (mListData != null) {
                    notifyDataSetChanged();
                }
                break;
            case NOSYNCUPDATE:
                mUpdateDataHandler.postDelayed(mUpdateCallBack, timeout);
                break;
            case NOUPDATE:
                break;
        }

    }

    Handler mUpdateDataHandler;
    private Runnable mUpdateCallBack;

    abstract protected List<T> createContainer();

    public void setCategoryList(int height, List<T> list, boolean clearback,
                                boolean flag, int ishide, int subjectId) {
        this.height = height;
        this.subjectId = subjectId;
        // A null list still updates height and subjectId but leaves the data and pages untouched.
        if (list == null)
            return;
        mListData.clear();
        mListData.addAll(list);
        // A deferred refresh from here waits 500 ms.
        updateCategory(clearback, flag, ishide, 500);
    }

}
