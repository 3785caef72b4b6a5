/*
 * id and title are fixed at construction. The icon, the icon URL and the click listener are
 * optional and start null, and nothing here chooses between the drawable and the URL. The listener
 * receives the clicked item itself, so one listener can serve several items by checking getId.
 */
package com.baidu.wallet.base.widget;

import android.graphics.drawable.Drawable;

/** One item of a BdContextMenuView: its title, its icon (an URL or a drawable) and its click listener. */
public class BdMenuItem {

    public interface OnItemClickListener {
        void onClick(BdMenuItem item);
    }

    private final int id;
    private final CharSequence title;
    private Drawable icon;
    private String iconUrl;
    private OnItemClickListener onClickListener;

    public BdMenuItem(int id, CharSequence title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public CharSequence getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public OnItemClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
