/*
 * Shows the first intro page: an image with a frame animation and two captions picked per build
 * variant. The animation starts as soon as the view is created, and the activity calls
 * reStartAnimation whenever this page is selected again.
 */
package com.solvito.newer.tiku.login;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

public class WelcomeDesFragment1 extends Fragment {
	private ImageView Im_content;
	private TextView tv_start_page_introduce1, tv_start_page_introduce2;
	AnimationDrawable drawable = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.new_wel_des_fragment, null);
		Im_content = (ImageView) view.findViewById(R.id.Im_content);
		tv_start_page_introduce1 = (TextView) view.findViewById(R.id.tv_start_page_introduce1);
		tv_start_page_introduce2 = (TextView) view.findViewById(R.id.tv_start_page_introduce2);

		// Each branch compares Utils.getPackageName1() with a fixed name; if none match, the
		// captions keep whatever the shared layout defines.
		if ("wannengku".equals(Utils.getPackageName1())) {

			tv_start_page_introduce1.setText(ExamApplication.getInstance().getString(R.string.app_in_name));
			tv_start_page_introduce2.setText("专业、便捷、高效、准");

		}
		else if ("wantiku".equals(Utils.getPackageName1())) {

			tv_start_page_introduce1.setText("考证通关大杀器");
			tv_start_page_introduce2.setText("科学通关 懒人必备");

		}
		else if ("kaoshiba".equals(Utils.getPackageName1())) {

			tv_start_page_introduce1.setText("学，直播押题");
			tv_start_page_introduce2.setText("离线课程专题冲刺");

		}

		Im_content.setImageResource(R.drawable.new_wel_one_loading);
		// The cast needs R.drawable.new_wel_one_loading to be an animation drawable; any other
		// drawable throws ClassCastException here.
		drawable = (AnimationDrawable) Im_content.getDrawable();
		drawable.start();
		return view;

	}

	/**
	 * Stops before starting because start() does nothing while the animation is running; stopping
	 * first makes it replay from the first frame. The null check covers calls made before
	 * onCreateView.
	 */
	public void reStartAnimation() {
		if (drawable != null) {
			drawable.stop();
			drawable.start();
		}
	}

}
