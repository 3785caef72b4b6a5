/*
 * A vertical LinearLayout holding a GridView, fed by an inner adapter that reads a private copy of
 * the gift list. init must be called once to build the grid. notifyRefresh replaces the list, and
 * setPostion (or a tap) moves the highlighted index. Every change only redraws the cells, which
 * paint the chosen gift orange and the others in getTextColor, a colour subclasses can override.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.tiku.info.GiftPanelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room's gift panel: a grid of the gifts (notifyRefresh) in which one is chosen
 * (tapping, or setPostion).
 */
public class GiftPanelView extends LinearLayout {

    private static final int COLUMNS = 4;

    /**
     * A private copy of the gifts: changes to the caller's list appear only after the next
     * notifyRefresh.
     */
    private final List<GiftPanelInfo> mGifts = new ArrayList<GiftPanelInfo>();
    private final GiftAdapter mAdapter = new GiftAdapter();
    private GridView mGridView;
    /**
     * The highlighted index; it starts at 0.
     */
    private int mPosition;

    public GiftPanelView(Context context) {
        super(context);
    }

    public GiftPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the grid (root, the live content the panel lies over, needs nothing from it).
     */
    public void init(ViewGroup root) {
        // Each call adds another GridView, so this should run only once.
        setOrientation(VERTICAL);
        setBackgroundColor(getPanelColor());
        mGridView = new GridView(getContext());
        mGridView.setNumColumns(COLUMNS);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setPostion(position);
            }
        });
        addView(mGridView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The panel's background: white, or see-through dark in GiftPanelViewTran. */
    protected int getPanelColor() {
        return Color.WHITE;
    }

    protected int getTextColor() {
        return Color.parseColor("#333333");
    }

    public void notifyRefresh(List<GiftPanelInfo> gifts) {
        mGifts.clear();
        if (gifts != null) {
            mGifts.addAll(gifts);
        }
        // The highlight is reset when it would point past the new list: index 5 with only 3 gifts
        // becomes 0. It is also reset when the list is empty.
        if (mPosition >= mGifts.size()) {
            mPosition = 0;
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The index is not range-checked; an out-of-range value simply leaves no cell highlighted.
     */
    public void setPostion(int position) {
        mPosition = position;
        mAdapter.notifyDataSetChanged();
    }

    /** Shows the panel's content again (e.g. after the user's balance changed). */
    public void refrshYuanbao() {
        mAdapter.notifyDataSetChanged();
    }

    private class GiftAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mGifts.size();
        }

        @Override
        public Object getItem(int position) {
            return mGifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused only when it is a TextView. Padding, gravity, text and
            // colour are set every time, so nothing is left over from a cell's previous position.
            TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            cell.setPadding(0, padding, 0, padding);
            cell.setGravity(Gravity.CENTER);
            cell.setText(mGifts.get(position).GiftName);
            cell.setTextColor(position == mPosition ? Color.parseColor("#FF7E00") : getTextColor());
            return cell;
        }
    }
}
