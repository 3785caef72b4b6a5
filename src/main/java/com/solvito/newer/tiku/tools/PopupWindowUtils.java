/*
 * Builds a three-entry dropdown from a layout, labels the entries from MODES by index, and routes
 * clicks by view id to the listener's onShuaTi, onZhiNeng or onJieXi. Index 0, 1, 2 is the shared
 * key across MODES, entries, RefreshState and GonePattern, so the order in which entries are
 * filled must match the layout ids. A click marks its entry, calls the listener and always
 * dismisses the popup. Renaming with setFirstTittle or setSecondTittle changes only the shown
 * text, not which callback runs.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvito.newer.tiku.inter.OnPopupListener;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

/**
 * The practice-mode menu under a title-bar button: 刷题 (0), 智能 (1) and 解析 (2) mode, the
 * current one marked. Entries may be renamed (the question list uses it for its filters) or
 * hidden.
 */
public class PopupWindowUtils extends PopupWindow implements View.OnClickListener {

	private static final String[] MODES = {"刷题模式", "智能模式", "解析模式"};

	private final Activity context;
	private final OnPopupListener onPopupListener;
	private final TextView[] entries = new TextView[3];

	public PopupWindowUtils(Activity context, OnPopupListener onPopupListener) {
		this.context = context;
		this.onPopupListener = onPopupListener;
		View view = LayoutInflater.from(context).inflate(R.layout.util_popup_window_utils, null);
		setContentView(view);
		setWidth(Utils.dip2px(context, 132));
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		entries[0] = (TextView) view.findViewById(R.id.util_popup_mode_shuati);
		entries[1] = (TextView) view.findViewById(R.id.util_popup_mode_zhineng);
		entries[2] = (TextView) view.findViewById(R.id.util_popup_mode_jiexi);
		for (int i = 0; i < entries.length; i++) {
			entries[i].setText(MODES[i]);
			entries[i].setOnClickListener(this);
		}
	}

	/** The mode's name, e.g. 1 → "智能模式". */
	public String getModeStr(int mode) {
		// An index out of range falls back to the first mode, e.g. -1 or 3 give "刷题模式".
		return mode >= 0 && mode < MODES.length ? MODES[mode] : MODES[0];
	}

	/** Marks the current mode's entry. */
	public void RefreshState(int mode) {
		for (int i = 0; i < entries.length; i++) {
			// Any mode outside 0-2 leaves every entry unmarked.
			entries[i].setSelected(i == mode);
			entries[i].setTextColor(i == mode ? 0xFFFE3A27 : 0xFF333333);
		}
	}

	/** The menu's height in dp. */
	public void setHight(int heightDp) {
		setHeight(Utils.dip2px(context, heightDp));
	}

	/** Hides the entry of the mode (e.g. 2: no analysis mode). */
	public void GonePattern(int mode) {
		if (mode >= 0 && mode < entries.length) {
			entries[mode].setVisibility(View.GONE);
		}
	}

	public void setFirstTittle(String title) {
		entries[0].setText(title);
	}

	public void setSecondTittle(String title) {
		entries[1].setText(title);
	}

	/** Shown 2dp below the anchor. */
	public void PopupWindowShow(View anchor) {
		showAsDropDown(anchor, 0, Utils.dip2px(context, 2));
	}

	/** Shown 2dp below the anchor, centred under it when center is set (for an in-page label). */
	public void PopupWindowShow(View anchor, boolean center) {
		// Centres by offsetting half the width difference: a 300px anchor and a 264px popup give x
		// = 18. A popup wider than its anchor gives a negative x, which shifts it left.
		int x = center ? (anchor.getWidth() - getWidth()) / 2 : 0;
		showAsDropDown(anchor, x, Utils.dip2px(context, 2));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.util_popup_mode_shuati) {
			RefreshState(0);
			onPopupListener.onShuaTi();
		} else if (id == R.id.util_popup_mode_zhineng) {
			RefreshState(1);
			onPopupListener.onZhiNeng();
		} else if (id == R.id.util_popup_mode_jiexi) {
			RefreshState(2);
			onPopupListener.onJieXi();
		}
		dismiss();
	}
}
