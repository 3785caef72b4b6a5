/*
 * Every constructor sets a vertical orientation, so items stack from top to bottom. Subclasses
 * return resource names, not ids. createSeparator resolves the separator name at runtime through
 * ResUtils and paints a plain View with the result.
 */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.apollon.utils.ResUtils;

import java.util.List;

/**
 * A vertical context menu of BdMenuItems. A subclass names the resources of its items (layout,
 * background, separator colour) and lays the menu out once (mMenuLoaded).
 */
public abstract class BdContextMenuView extends LinearLayout {

    protected boolean mMenuLoaded;

    public BdContextMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    public BdContextMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public BdContextMenuView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** Name of the layout of one menu item. */
    protected abstract String getMenuItemViewLayoutId();

    /** Name of the background of item id out of total items. */
    protected abstract String getMenuItemBackgroudResId(int id, int total);

    /** Name of the colour of the line between two items. */
    protected abstract String getSeparatorResId();

    /**
     * Subclasses build the item views from menus here, in list order.
     */
    public abstract void layoutMenu(List<BdMenuItem> menus);

    /** The line drawn between two items, in the separator colour. */
    protected View createSeparator(Context context) {
        View separator = new View(context);
        int color = ResUtils.color(context, getSeparatorResId());
        // A zero id is skipped, which leaves the separator with no background instead of failing
        // on the resource lookup.
        if (color != 0) {
            // The resolved value is a resource id; getColor turns it into the actual colour.
            separator.setBackgroundColor(context.getResources().getColor(color));
        }
        return separator;
    }
}
