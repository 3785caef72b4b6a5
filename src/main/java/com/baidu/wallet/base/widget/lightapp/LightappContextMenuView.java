/*
 * Fills a context menu with one inflated row per menu item, each row showing a title and an icon,
 * and puts a thin separator view between consecutive rows. layoutMenu drives the build: it clears
 * the children, creates each row through createMenuItemView and then marks the menu as loaded.
 * Rows dim while touched and pass clicks to the item's own listener. The overridden getters supply
 * resource names as strings, which are resolved by name at runtime.
 */
package com.baidu.wallet.base.widget.lightapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.apollon.utils.support.ViewHelper;
import com.baidu.wallet.base.widget.BdContextMenuView;
import com.baidu.wallet.base.widget.BdMenuItem;

import java.util.List;

public class LightappContextMenuView extends BdContextMenuView {

    @SuppressLint("NewApi")
    public LightappContextMenuView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

    }

    public LightappContextMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LightappContextMenuView(Context context) {
        super(context);
    }

    @Override
    protected String getMenuItemViewLayoutId() {
        return "wallet_base_menu_item_web_view";
    }

    @Override
    protected String getMenuItemBackgroudResId(int id, int total) {
        return "wallet_light_app_menu_bg_selector";
    }

    @Override
    protected String getSeparatorResId() {
        return "wallet_base_separateColor";
    }

    @Override
    public void layoutMenu(List<BdMenuItem> menus) {
        if (!mMenuLoaded) {
            removeAllViews();
            int menuSize = menus.size();
            if (menuSize > 0) {
                Context context = getContext();
                // The separator width comes from a dimension resource looked up by name, and the
                // height is fixed at 2 pixels.
                int width = context.getResources().getDimensionPixelSize(
                        ResUtils.dimen(getContext(),
                                "bd_wallet_menu_item_width"));
                LinearLayout.LayoutParams sepParams = new LinearLayout.LayoutParams(
                        width, 2);
                for (int i = 0; i < menuSize; i++) {
                    addView(createMenuItemView(menus.get(i)));
                    // Separators go only between rows. For example, 3 items give item, separator,
                    // item, separator, item, which is 2 separators.
                    if (i < menuSize - 1) {
                        addView(createSeparator(context), sepParams);
                    }
                }
                mMenuLoaded = true;
            }
        }

    }  

    private View createMenuItemView(final BdMenuItem item) {
        Context context = getContext();
        
        // The row is inflated against this view with attachToRoot false. It gets layout params
        // from this parent, but layoutMenu is what adds it.
        final LinearLayout itemView = (LinearLayout) LayoutInflater
                .from(context).inflate(
                        ResUtils.layout(getContext(), getMenuItemViewLayoutId()),
                        this, false);
        TextView title = (TextView) itemView.findViewById(ResUtils.id(getContext(),"title"));
        title.setText(item.getTitle());
        title.setTextColor(getResources().getColor(ResUtils.color(getContext(), "wallet_base_font_text1Color")));
        NetImageView img = (NetImageView) itemView.findViewById(ResUtils.id(getContext(),"icon"));
        // A non-empty icon URL takes priority over the item's drawable. If neither is set, the
        // image view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(item.getIconUrl())) {
            img.setImageUrl(item.getIconUrl());
        } else {
            Drawable drawable = item.getIcon();
            if (drawable != null) {
                img.setImageDrawable(drawable);
            }
        }
        int paddingBottom = itemView.getPaddingBottom();
        int paddingTop = itemView.getPaddingTop();
        int paddingRight = itemView.getPaddingRight();
        itemView.setPadding(itemView.getPaddingLeft(), paddingTop, paddingRight, paddingBottom);
        itemView.setOnTouchListener(new OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The row drops to half opacity while a finger is down or moving, and returns to
                // full opacity on any other action, such as up or cancel. Returning false leaves
                // the event unconsumed, so the click listener still fires.
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_MOVE) {
                    ViewHelper.setAlpha(itemView, 0.5f);
                } else {
                    ViewHelper.setAlpha(itemView, 1f);
                }
                return false;
            }
        });
        itemView.setBackgroundResource(ResUtils.getColor(context,"ebpay_transparent"));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks reach the item's listener only when one is set; items without a listener
                // do nothing.
                BdMenuItem.OnItemClickListener listener = item.getOnClickListener();
                if (listener != null) {
                    listener.onClick(item);
                }
            }
        });
        return itemView;
    }

  
}
