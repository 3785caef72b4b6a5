/*
 * Drop-down popup with three entries (search, shoucang and reply). Each entry forwards to the
 * OnPopupListener given at construction and then dismisses. The reply entry carries a badge whose
 * count comes from setNum, and PopupWindowShow anchors the popup below a view. The listener is
 * called without a null check, so the constructor needs a non-null one.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

public class PopupWindowKXUtils extends PopupWindow implements View.OnClickListener {

	private Activity context;
	private LinearLayout search;
	private LinearLayout shoucang;
	private RelativeLayout reply;
	private TextView reply_num;
	private int num = 0;
	private OnPopupListener onPopupListener;

	public PopupWindowKXUtils(Activity context,
			OnPopupListener onPopupListener) {
		this.context = context;
		this.onPopupListener = onPopupListener;
		View view = ((LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.new_popup_kuaixun, null);
		this.setContentView(view);
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setWidth(Utils.dip2px(context, 132));
		this.setFocusable(true);
		// 监听touch事件，实现点击窗口之外的区域，弹窗消失的功能。
		this.setOutsideTouchable(true);
		// 这句话不能省略点击返回键不能消失。
		this.setBackgroundDrawable(new BitmapDrawable());

		search = (LinearLayout) view.findViewById(R.id.search);
		shoucang = (LinearLayout) view.findViewById(R.id.shoucang);
		reply = (RelativeLayout) view.findViewById(R.id.reply);
		reply_num = (TextView) view.findViewById(R.id.reply_num);

		search.setOnClickListener(this);
		shoucang.setOnClickListener(this);
		reply.setOnClickListener(this);
	}

	public void PopupWindowShow(View view) {
		// Places the popup under the anchor's bottom-left corner, with x offset 0 and a downward
		// offset of Utils.dip2px(context, 2).
		this.showAsDropDown(view, 0, Utils.dip2px(context, 2));
	}

	// 设置未读评论消息条数
	public void setNum(int num) {
		this.num = num;
		// Counts above 99 show as "99", and zero or negative hides the badge. For example, 150
		// shows "99", 7 shows "7" and 0 hides it.
		if (num > 0) {
			if (num > 99) {
				reply_num.setText("99");
			} else {
				reply_num.setText("" + num);
			}
			reply_num.setVisibility(View.VISIBLE);
		} else {
			reply_num.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Each branch calls the listener before dismiss, so the callback runs while the popup is
		// still on screen.
		switch (v.getId()) {
		case R.id.shoucang:
			onPopupListener.shoucang();
			dismiss();
			break;
		case R.id.search:
			onPopupListener.search();
			dismiss();
			break;
		case R.id.reply:
			onPopupListener.reply();
			dismiss();
			break;
		default:
			break;
		}
	}

	public interface OnPopupListener {
		public void shoucang();

		public void reply();

		public void search();
	}

}
