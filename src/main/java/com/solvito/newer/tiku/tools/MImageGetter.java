/*
 * Supplies the drawables that Html asks for while building HTML text for a TextView. getDrawable
 * returns a LevelListDrawable at once, sized 0×0, and starts an asynchronous load through the
 * application's shared image loader. When the bitmap arrives, the listener adds it as level 1 and
 * sizes the drawable. It then sets the TextView's own text again so the image span is measured and
 * drawn with its new size.
 */
package com.solvito.newer.tiku.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solvito.newer.tiku.ExamApplication;

/**
 * Loads the pictures of an HTML text shown in a TextView: each starts empty and is filled in
 * (scaled to the text's width at most) once the image loader has it, then the text is laid out
 * again.
 */
public class MImageGetter implements Html.ImageGetter {

	private final TextView container;
	private final Context context;

	public MImageGetter(TextView text, Context context) {
		this.container = text;
		this.context = context;
	}

	@Override
	public Drawable getDrawable(String source) {
		final LevelListDrawable drawable = new LevelListDrawable();
		// Zero bounds keep the picture from taking space until its bitmap is known.
		drawable.setBounds(0, 0, 0, 0);
		if (source == null || source.length() == 0) {
			return drawable;
		}
		ExamApplication.imageLoader.loadImage(source, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage == null) {
					return;
				}
				int width = loadedImage.getWidth();
				int height = loadedImage.getHeight();
				int max = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
				// Scaling keeps the aspect ratio: a 1200×800 picture in a 600px-wide content area
				// becomes 600×400. Before the view is laid out, max is 0 and the bitmap's own size
				// is used.
				if (max > 0 && width > max) {
					height = height * max / width;
					width = max;
				}
				BitmapDrawable picture = new BitmapDrawable(context.getResources(), loadedImage);
				drawable.addLevel(1, 1, picture);
				drawable.setBounds(0, 0, width, height);
				drawable.setLevel(1);
				container.setText(container.getText());
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// the text keeps its empty place
			}
		});
		return drawable;
	}
}
