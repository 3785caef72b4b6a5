/*
 * Shows the fourth and last intro page: a frame-animated image and two captions picked per build
 * variant. The activity leaves the intro on an extra drag on this page. The animation plays only
 * once reStartAnimation is called on page selection.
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

public class WelcomeDesFragment4 extends Fragment {
	private ImageView Im_content;
	private TextView tv_start_page_introduce1, tv_start_page_introduce2;
	AnimationDrawable drawable = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.new_wel_des_fragment, null);
		Im_content = (ImageView) view.findViewById(R.id.Im_content);
		tv_start_page_introduce1 = (TextView) view.findViewById(R.id.tv_start_page_introduce1);
		tv_start_page_introduce2 = (TextView) view.findViewById(R.id.tv_start_page_introduce2);

		// Utils.getPackageName1() selects the caption pair; with no match the text stays as the
		// shared layout defines it.
		if ("wannengku".equals(Utils.getPackageName1())) {

			tv_start_page_introduce1.setText("临时抱佛脚、别急！");
			tv_start_page_introduce2.setText("万能直播，权威名师押题准的不要不要的");

		}
		else if ("wantiku".equals(Utils.getPackageName1())) {

			tv_start_page_introduce1.setText("智能密押");
			tv_start_page_introduce2.setText("只可意会 不可言传");

		}
		else if ("kaoshiba".equals(Utils.getPackageName1())) {

			tv_start_page_introduce1.setText("评，大数据分析");
			tv_start_page_introduce2.setText("考试得分早知道");

		}

		Im_content.setImageResource(R.drawable.new_wel_four_loading);
		// Cached for reStartAnimation; the cast needs an animation drawable resource or it throws.
		drawable = (AnimationDrawable) Im_content.getDrawable();
		return view;

	}

	/**
	 * A null drawable means onCreateView has not run yet, so the call does nothing. stop() before
	 * start() restarts from the first frame.
	 */
	public void reStartAnimation() {
		if (drawable != null) {
			drawable.stop();
			drawable.start();
		}

	}

}
