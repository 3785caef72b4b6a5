/*
 * Serves a fixed grid whose cells are ImageViews built in code. AVATARS and AVATAR_RES are
 * parallel arrays, so the same index gives an emoji's token and its drawable.
 */
package com.solvito.tiku.live;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvito.wantiku.R;

/**
 * The emoji grid under the live chat input: a tap hands the emoji's text token and picture to the
 * listener, which puts it into the input.
 */
public class GridViewAvatarAdapter extends BaseAdapter {

	public interface SelectAvatarInterface {
		void selectAvatar(String sAvatar, Drawable resId);
	}

	/**
	 * Both arrays must keep the same length and order: getCount uses AVATARS.length, and getView
	 * indexes AVATAR_RES with the same position.
	 */
	private static final String[] AVATARS = { "【鲜花】" };
	private static final int[] AVATAR_RES = { R.drawable.brow_xh };

	private Context mContext;
	private SelectAvatarInterface mSelectAvatarInterface;

	public GridViewAvatarAdapter(Context context, SelectAvatarInterface selectAvatarInterface) {
		mContext = context;
		mSelectAvatarInterface = selectAvatarInterface;
	}

	@Override
	public int getCount() {
		return AVATARS.length;
	}

	@Override
	public Object getItem(int position) {
		return AVATARS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			// 36 dp converted to pixels and truncated: at density 2.0 that is a 72 px square.
			int size = (int) (mContext.getResources().getDisplayMetrics().density * 36);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		final Drawable drawable = mContext.getResources().getDrawable(AVATAR_RES[position]);
		imageView.setImageDrawable(drawable);
		// The listener is set on every call, not only on creation, because a recycled view must
		// report its new position.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener must not be null, since it is called without a check.
				mSelectAvatarInterface.selectAvatar(AVATARS[position], drawable);
			}
		});
		return imageView;
	}
}
