/*
 * Adds a five-argument overload that forwards to FragmentUpdateListAdapter3's six-argument
 * setCategoryList. The last argument is filled from the inherited subjectId field, read at the
 * time of the call.
 */
package com.solvito.newer.tiku.wanneng;

import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * FragmentUpdateListAdapter3 with the five-argument setCategoryList that RecordsFenLeiFragment
 * calls on FragmentCategoryAdapter3; the subject id stays what it was.
 */
public abstract class FragmentUpdateListAdapter<T> extends FragmentUpdateListAdapter3<T> {

    public FragmentUpdateListAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setCategoryList(int height, List<T> list, boolean clearback,
                                boolean flag, int ishide) {
        setCategoryList(height, list, clearback, flag, ishide, subjectId);
    }
}
