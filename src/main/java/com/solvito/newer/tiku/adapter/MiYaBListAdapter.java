/*
 * Shows each PaperInfo's name and difficulty in an item_tongguan_mijuan row. Every row looks
 * either open or greyed out together, because the state depends only on paperOnlineTime, not on
 * the paper. Open rows also pick one of two icons by VipUtils.hasPrivilege(13). Taps on the icon
 * or on the row go to the listener with the position whether or not the row is open, so any gating
 * is left to the listener. isOnline is shared with the video and PDF adapters.
 */
package com.solvito.newer.tiku.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MiYaBListFragment;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;

import java.util.List;

/**
 * The paper rows of MiYaBListFragment, drawn like TongGuanMijuanAdapter's rows; all of them open
 * at the one PaperOnlineTime the fragment hands in.
 */
public class MiYaBListAdapter extends RecyclerView.Adapter<MiYaBListAdapter.ViewHolder> {
    private List<MiYaBListFragment.PaperInfo> list;
    private OnItemClickListener onItemClickListener;
    /**
     * One time for all rows; the setter does not notify, so set it before the list is bound or
     * refresh afterwards.
     */
    private String paperOnlineTime;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MiYaBListAdapter(List<MiYaBListFragment.PaperInfo> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setPaperOnlineTime(String paperOnlineTime) {
        this.paperOnlineTime = paperOnlineTime;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tongguan_mijuan, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MiYaBListFragment.PaperInfo paper = list.get(position);
        holder.title.setText(paper.PaperName);
        // The raw factor follows the label directly, so a factor of 3 shows as 难度3.
        holder.difficulty.setText("难度" + paper.DiffcultlyFactor);
        // Both branches set the icon and both colours, so a recycled row keeps nothing from the
        // paper it showed before.
        if (isOnline(paperOnlineTime)) {
            holder.icon.setImageResource(VipUtils.hasPrivilege(13) ? R.drawable.new_vip_icon_biji
                    : R.drawable.new_btn_practice1_normal2);
            holder.title.setTextColor(Color.parseColor("#666666"));
            holder.difficulty.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.icon.setImageResource(R.drawable.new_btn_practice3_disable2);
            holder.title.setTextColor(Color.parseColor("#cccccc"));
            holder.difficulty.setTextColor(Color.parseColor("#cccccc"));
        }
        // One listener object serves both the icon and the row, so both report the same position.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        };
        holder.icon.setOnClickListener(click);
        holder.contentView.setOnClickListener(click);
    }

    /** True once the "yyyy-MM-dd'T'HH:mm:ss" time is at or before the device clock. */
    static boolean isOnline(String onlineTime) {
        // The parsed time is compared with the device clock in epoch milliseconds, so changing the
        // device clock changes the result.
        return Utils.date2TimeStamp2(onlineTime, "yyyy-MM-dd'T'HH:mm:ss") <= System.currentTimeMillis();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout contentView;
        TextView title;
        ImageView icon;
        TextView difficulty;

        ViewHolder(View itemView) {
            super(itemView);
            contentView = (RelativeLayout) itemView.findViewById(R.id.contentView);
            title = (TextView) itemView.findViewById(R.id.title);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            difficulty = (TextView) itemView.findViewById(R.id.difficulty);
        }
    }
}
