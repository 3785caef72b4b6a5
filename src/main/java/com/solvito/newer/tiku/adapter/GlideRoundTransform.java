/*
 * Converts the dp radius to pixels once, from the system display density. On each load it
 * centre-crops the image to the requested size and then rounds the corners of that crop. equals,
 * hashCode and updateDiskCacheKey all depend only on ID and the pixel radius, so Glide's memory
 * and disk caches treat two instances with the same radius as the same transformation.
 */
package com.solvito.newer.tiku.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation: centre-crops the image to its target and rounds its corners by the given
 * number of dp.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.solvito.newer.tiku.adapter.GlideRoundTransform";

    private final int radius;

    public GlideRoundTransform(int dp) {
        // The product is truncated toward zero, for example 5 dp at density 3.0 gives 15 px and 3
        // dp at density 1.5 gives 4 px.
        this.radius = (int) (Resources.getSystem().getDisplayMetrics().density * dp);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
