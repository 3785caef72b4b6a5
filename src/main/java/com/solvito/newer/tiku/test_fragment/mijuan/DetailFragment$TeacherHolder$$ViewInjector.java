/*
 * Binds the teacher holder's RecyclerView to mTeacherRecycler and makes a tap on the
 * rl_teacher_title view call goTeacherLayout. reset clears only the recycler field and leaves the
 * title's listener in place.
 */
package com.solvito.newer.tiku.test_fragment.mijuan;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;

public class DetailFragment$TeacherHolder$$ViewInjector
{

    /**
     * target is final so the anonymous listener can capture it; the title view is kept in no
     * field.
     */
    public static void inject(ButterKnife.Finder finder, final DetailFragment.TeacherHolder target, Object source)
    {
        View view = finder.findRequiredView(source, R.id.recycler_teacher, "field 'mTeacherRecycler'");
        target.mTeacherRecycler = (RecyclerView)view;
        view = finder.findRequiredView(source, R.id.rl_teacher_title, "method 'goTeacherLayout'");
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view1)
            {
                target.goTeacherLayout();
            }

        });
    }

    public static void reset(DetailFragment.TeacherHolder target)
    {
        target.mTeacherRecycler = null;
    }
}
