/*
 * Shows the third intro page with the same shared layout: a frame-animated image and two captions
 * set per build variant. The animation is held but not started here; the activity starts it
 * through reStartAnimation when this page becomes selected.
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

import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

public class WelcomeDesFragment3 extends Fragment {
	private ImageView Im_content;
	private TextView tv_start_page_introduce1, tv_start_page_introduce2;
	private AnimationDrawable drawable = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.new_wel_des_fragment, null);
		Im_content = (ImageView) view.findViewById(R.id.Im_content);
		tv_start_page_introduce1 = (TextView) view.findViewById(R.id.tv_start_page_introduce1);
		tv_start_page_introduce2 = (TextView) view.findViewById(R.id.tv_start_page_introduce2);

		// The branches test Utils.getPackageName1() against three fixed names; for any other value
		// both captions keep the layout's text.
		if ("wannengku".equals(Utils.getPackageName1())) {

			tv_start_page_introduce1.setText("没时间学习、别乱！");
			tv_start_page_introduce2.setText("万能视频，免费下载随时随地随身学。");

		}
		else if ("wantiku".equals(Utils.getPackageName1())) {

			tv_start_page_introduce1.setText("直播点题");
			tv_start_page_introduce2.setText("与北京名师面对面");

		}
		else if ("kaoshiba".equals(Utils.getPackageName1())) {

			tv_start_page_introduce1.setText("测，模考大赛");
			tv_start_page_introduce2.setText("实时监测学习效果");

		}

		Im_content.setImageResource(R.drawable.new_wel_three_loading);
		// Stored for reStartAnimation; the cast fails with ClassCastException unless the resource
		// is an animation drawable.
		drawable = (AnimationDrawable) Im_content.getDrawable();

		return view;

	}

	/**
	 * Safe to call before the view exists because of the null check. Stopping first is needed
	 * since start() on a running animation does nothing.
	 */
	public void reStartAnimation() {
		if (drawable != null) {
			drawable.stop();
			drawable.start();
		}
	}

}
