/*
 * Binds TeacherFragment's recycler_teacher RecyclerView to mTeacherRecycler in inject and nulls
 * the field in reset. The lookup throws if the id is missing, and the cast fails if the id names a
 * view of another class.
 */
package com.solvito.newer.tiku.test_fragment.mijuan;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;

public class TeacherFragment$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, TeacherFragment target, Object source)
    {
        View view = finder.findRequiredView(source, R.id.recycler_teacher, "field 'mTeacherRecycler'");
        target.mTeacherRecycler = (RecyclerView)view;
    }

    public static void reset(TeacherFragment target)
    {
        target.mTeacherRecycler = null;
    }
}
