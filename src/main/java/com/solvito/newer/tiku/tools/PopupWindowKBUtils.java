/*
 * Builds the dropdown's entries once, in the constructor, from KaoBaPlayManager's static group
 * list, so groups added later appear only in a newly made popup. Each entry is a TextView whose
 * click writes its title and id into the manager's static current-group fields, closes the popup
 * and then asks the listener to refresh. Id 0 stands for the 全部 entry.
 */
package com.solvito.newer.tiku.tools;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvito.newer.tiku.util.KaoBaPlayManager;
import com.solvito.tiku.info.KaoBaListHeadInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

/**
 * The group picker of the KaoBa lecture list: "全部" and the groups KaoBaPlayManager holds. A pick
 * becomes the manager's current group (title and id) and the list reloads.
 */
public class PopupWindowKBUtils extends PopupWindow {

	public interface OnPopupListener {
		void refreshList();
	}

	private final Context context;
	private final OnPopupListener onPopupListener;

	public PopupWindowKBUtils(Context context, OnPopupListener onPopupListener) {
		this.context = context;
		this.onPopupListener = onPopupListener;
		View view = LayoutInflater.from(context).inflate(R.layout.util_popup_window_kb_utils, null);
		LinearLayout list = (LinearLayout) view.findViewById(R.id.util_popup_kb_list);
		addEntry(list, "全部", 0);
		// A null group list leaves only the 全部 entry.
		if (KaoBaPlayManager.sKaobaHeadList != null) {
			for (KaoBaListHeadInfo head : KaoBaPlayManager.sKaobaHeadList) {
				addEntry(list, head.GroupName, head.Id);
			}
		}
		setContentView(view);
		setWidth(Utils.dip2px(context, 150));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
	}

	private void addEntry(LinearLayout list, final String title, final int id) {
		TextView entry = new TextView(context);
		entry.setText(title);
		entry.setGravity(Gravity.CENTER);
		entry.setTextSize(14);
		// The entry whose id equals the current group id gets the highlight colour, so the current
		// pick is marked each time the popup is built.
		entry.setTextColor(id == KaoBaPlayManager.sKaoBaCurrentTitleId ? 0xFFFE3A27 : 0xFF333333);
		entry.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				Utils.dip2px(context, 40)));
		entry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KaoBaPlayManager.sKaoBaTitle = title;
				KaoBaPlayManager.sKaoBaCurrentTitleId = id;
				// The static fields are written before refreshList so the reload sees the picked
				// group.
				dismiss();
				onPopupListener.refreshList();
			}
		});
		list.addView(entry);
	}

	/** Shown below the anchor. */
	public void PopupWindowShow(View anchor) {
		showAsDropDown(anchor, 0, Utils.dip2px(context, 2));
	}
}
