/*
 * Shows the second intro page: an image holding a frame animation and two captions chosen per
 * build variant. Unlike the first page, nothing starts here; the animation first plays when the
 * activity calls reStartAnimation on page selection.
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

public class WelcomeDesFragment2 extends Fragment {
	private ImageView Im_content;
	private TextView tv_start_page_introduce1, tv_start_page_introduce2;
	private AnimationDrawable drawable = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.new_wel_des_fragment, null);
		Im_content = (ImageView) view.findViewById(R.id.Im_content);
		tv_start_page_introduce1 = (TextView) view.findViewById(R.id.tv_start_page_introduce1);
		tv_start_page_introduce2 = (TextView) view.findViewById(R.id.tv_start_page_introduce2);

		// The variant comes from Utils.getPackageName1(). An unmatched value leaves the layout's
		// own caption text in place.
		if ("wannengku".equals(Utils.getPackageName1())) {

			tv_start_page_introduce1.setText("怕不通过、别慌！");
			tv_start_page_introduce2.setText("万能题库，智能练习精准预测考试分数。");

		}
		else if ("wantiku".equals(Utils.getPackageName1())) {

			tv_start_page_introduce1.setText("学习大数据");
			tv_start_page_introduce2.setText("高效预测考试分数");

		}
		else if ("kaoshiba".equals(Utils.getPackageName1())) {

			tv_start_page_introduce1.setText("练，智能题库");
			tv_start_page_introduce2.setText("刷题神器顺利通关");

		}

		Im_content.setImageResource(R.drawable.new_wel_two_loading);
		// Kept so reStartAnimation can drive it; the cast throws if the resource is not an
		// animation drawable.
		drawable = (AnimationDrawable) Im_content.getDrawable();
		return view;
	}

	/**
	 * stop() then start() replays from the first frame even if it is running. drawable is null
	 * until onCreateView has run.
	 */
	public void reStartAnimation() {
		if (drawable != null) {
			drawable.stop();
			drawable.start();
		}

	}

}
