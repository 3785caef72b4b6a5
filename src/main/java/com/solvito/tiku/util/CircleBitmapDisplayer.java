/*
 * Universal Image Loader calls display once a bitmap is loaded; the bitmap is wrapped in a
 * circular drawable and set on the target view.
 */
package com.solvito.tiku.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Universal Image Loader displayer that shows images cropped to a circle.
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Uses the system Resources rather than an app context, so the drawable's density comes
        // from the system.
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(Resources.getSystem(), bitmap);
        // setCircular sets the corner radius to half the bitmap's shorter side, so a non-square
        // picture is still drawn round.
        drawable.setCircular(true);
        imageAware.setImageDrawable(drawable);
    }
}
