/*
 * Draws one dot per MemberNewInfo in item_vip_tequan_detail_dolt rows as an indicator around
 * currentPosition. onBindViewHolder sizes each dot by its distance from currentPosition and gives
 * the current dot a drawable chosen by type. setCurrentPosition and setColor each update one of
 * those fields and then rebind all rows.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvito.tiku.info.MemberNewInfo;
import com.solvito.wantiku.R;

import java.util.List;

public class VipTeQuanDetailDoltAdapter extends RecyclerView.Adapter<VipTeQuanDetailDoltAdapter.ViewHolder> {

    private Activity mContext;
    private List<MemberNewInfo> list;
    /**
     * Index of the emphasised dot; it starts at 0.
     */
    private int currentPosition = 0;

    public VipTeQuanDetailDoltAdapter(Activity context, List<MemberNewInfo> list) {
        this.mContext = context;
        this.list = list;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_tequan_detail_dolt, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (currentPosition == position) {
            // The default selected drawable is set first, so a type other than 1, 2, 4 or 8 keeps
            // it.
            holder.dolt.setBackgroundResource(R.drawable.item_vip_tequan_detail_dolt_bg_s);
            if (type == 1) {
                holder.dolt.setBackgroundResource(R.drawable.item_vip_tequan_detail_dolt_bg_s);
            } else if (type == 2) {
                holder.dolt.setBackgroundResource(R.drawable.item_vip_tequan_detail_dolt_bg_s2);
            } else if (type == 4) {
                holder.dolt.setBackgroundResource(R.drawable.item_vip_tequan_detail_dolt_bg_s3);
            } else if (type == 8) {
                holder.dolt.setBackgroundResource(R.drawable.item_vip_tequan_detail_dolt_bg_s4);
            }
            holder.dolt.setScaleX(1.0f);
            holder.dolt.setScaleY(1.0f);
        } else if (currentPosition == (position - 1) || currentPosition == (position + 1)) {
            holder.dolt.setBackgroundResource(R.drawable.item_vip_tequan_detail_dolt_bg);
            holder.dolt.setScaleX(0.74f);
            holder.dolt.setScaleY(0.74f);
        } else {
            holder.dolt.setBackgroundResource(R.drawable.item_vip_tequan_detail_dolt_bg);
            holder.dolt.setScaleX(0.48f);
            holder.dolt.setScaleY(0.48f);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View dolt;

        ViewHolder(View itemView) {
            super(itemView);
            dolt = (View) itemView.findViewById(R.id.dolt);
        }

    }

    /**
     * Selects the current dot's drawable. It starts at 1, which matches the default drawable
     * applied first in onBindViewHolder.
     */
    private int type = 1;

    /**
     * Stores memberType as type and rebinds all rows so the current dot picks up the matching
     * drawable.
     */
    public void setColor(int memberType) {
        this.type = memberType;
        notifyDataSetChanged();
    }
}
