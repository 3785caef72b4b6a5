/*
 * Loads the image at the "previewURL" extra through the app's shared image loader into a
 * full-screen view. A tap and the back key close the screen the same way.
 */
package com.solvito.tiku.picture;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.wantiku.R;

/**
 * Shows the picture at "previewURL" on the whole screen; a tap closes it.
 */
public class PreviewPictureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_picture_activity);
		ImageView imageView = (ImageView) findViewById(R.id.preview_picture_image);
		ExamApplication.imageLoader.displayImage(getIntent().getStringExtra("previewURL"), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routed through onBackPressed so a tap leaves with the same animation as the back
				// key.
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		// Called after finish so the slide-out animation replaces the default exit transition.
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}
}
