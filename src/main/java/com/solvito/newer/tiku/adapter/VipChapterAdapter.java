/*
 * A ListView adapter that puts each TreeElementInfo's getExamSiteName into an item_vip_chapter
 * row, reusing rows through convertView. A tap on any row calls the same Listener.click, with no
 * position and no chapter, so the listener cannot tell the rows apart and decides on its own what
 * happens next.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.wantiku.R;

import java.util.List;

/**
 * The member-area chapter rows of MemberAreaActivity: each chapter's name and a "去学习" button;
 * a tap on a row hands over to the activity's Listener, which checks the privilege.
 */
public class VipChapterAdapter extends BaseAdapter {
    private Activity mContext;
    private List<TreeElementInfo> list;
    private Listener listener;

    public interface Listener {
        void click();
    }

    public VipChapterAdapter(Activity context, List<TreeElementInfo> list, Listener listener) {
        this.mContext = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever entries shift in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled view is given; the title is looked up on every bind,
            // since there is no holder.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_vip_chapter, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(list.get(position).getExamSiteName());
        // A new listener is set on every bind, replacing the one left from the row's earlier use.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.click();
                }
            }
        });
        return convertView;
    }
}
