/*
 * Fills a teacher row holder's four fields (name, level, portrait and description) from the row
 * view in inject, and nulls all four in reset. Each lookup throws when its id is absent, so the
 * row layout must contain all four ids; a view of the wrong class fails at its cast.
 */
package com.solvito.newer.tiku.test_fragment.mijuan;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;

public class TeacherFragment$TeacherViewHolder$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, TeacherFragment.TeacherViewHolder target, Object source)
    {
        View view = finder.findRequiredView(source, R.id.text_teacher_name, "field 'mTeacherName'");
        target.mTeacherName = (TextView)view;
        view = finder.findRequiredView(source, R.id.text_teacher_level, "field 'mTeacherLevel'");
        target.mTeacherLevel = (TextView)view;
        view = finder.findRequiredView(source, R.id.image_portrait, "field 'mPortrait'");
        target.mPortrait = (ImageView)view;
        view = finder.findRequiredView(source, R.id.text_teacher_desc, "field 'mTeacherDesc'");
        target.mTeacherDesc = (TextView)view;
    }

    public static void reset(TeacherFragment.TeacherViewHolder target)
    {
        target.mTeacherName = null;
        target.mTeacherLevel = null;
        target.mPortrait = null;
        target.mTeacherDesc = null;
    }
}
