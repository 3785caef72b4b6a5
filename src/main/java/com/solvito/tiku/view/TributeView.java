/*
 * A GiftPanelView that runs the parent's init on itself from both constructors. initData fills the
 * panel through notifyRefresh, and the two visibility methods let the screen show and hide it.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;

import com.solvito.tiku.info.GiftPanelInfo;

import java.util.List;

/**
 * The offerings panel of the exam-god screen: the gift panel (GiftPanelView) with the offerings,
 * opened and closed by the screen.
 */
public class TributeView extends GiftPanelView {

    public TributeView(Context context) {
        super(context);
        init(this);
    }

    public TributeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(this);
    }

    public void initData(List<GiftPanelInfo> gifts, FragmentManager fragmentManager) {
        notifyRefresh(gifts);
    }

    public void setTributeVisible() {
        setVisibility(VISIBLE);
    }

    public void setTributeGone() {
        // GONE rather than INVISIBLE, so the panel also gives up its space in the layout.
        setVisibility(GONE);
    }
}
