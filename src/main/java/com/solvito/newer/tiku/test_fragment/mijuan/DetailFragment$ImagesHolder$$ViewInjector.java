/*
 * Binds the holder's image_list LinearLayout to mImageList in inject and nulls it in reset; a
 * missing id makes findRequiredView throw.
 */
package com.solvito.newer.tiku.test_fragment.mijuan;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.solvito.wantiku.R;

public class DetailFragment$ImagesHolder$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, DetailFragment.ImagesHolder target, Object source)
    {
        View view = finder.findRequiredView(source, R.id.image_list, "field 'mImageList'");
        target.mImageList = (LinearLayout)view;
    }

    public static void reset(DetailFragment.ImagesHolder target)
    {
        target.mImageList = null;
    }
}
