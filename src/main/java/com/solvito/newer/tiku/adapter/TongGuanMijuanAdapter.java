/*
 * Turns a list of PaperInfo entries into rows that show the paper name and difficulty. Each row is
 * styled as open or locked by comparing the paper's OpenTime with the current time. Open rows also
 * pick a VIP or regular icon from VipUtils. Clicks on the icon or on the row body go to one
 * listener together with the row position.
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

import com.solvito.newer.tiku.test_activity.TongGuanMiJuanActivity;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;

import java.util.List;

/**
 * The activity owns the list, and this adapter keeps only a reference to it. Changes to the list
 * appear once the adapter is notified.
 */
public class TongGuanMijuanAdapter extends RecyclerView.Adapter<TongGuanMijuanAdapter.ViewHolder> {
    private List<TongGuanMiJuanActivity.PaperInfo> list;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private class MyOnClickListener implements View.OnClickListener {
        private  int position;

        public MyOnClickListener(int position){
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(v,position);
        }
    }

    public TongGuanMijuanAdapter(List<TongGuanMiJuanActivity.PaperInfo> list) {
        this.list=list;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tongguan_mijuan,parent,false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(list.get(position).PaperName);
        holder.difficulty.setText("难度"+list.get(position).Diffcult);
        // OpenTime is parsed with the ISO-style pattern into a millisecond timestamp. A paper
        // counts as open when that moment is at or before the current time.
        long startTime=Utils.date2TimeStamp2(list.get(position).OpenTime,"yyyy-MM-dd'T'HH:mm:ss");
        long currentTime=System.currentTimeMillis();
        if (startTime<=currentTime) {
            // Privilege 13 swaps the open-state icon for the VIP variant. Both icons lead to the
            // same click handling.
            if (VipUtils.hasPrivilege(13)){
                holder.icon.setImageResource(R.drawable.new_vip_icon_biji);
            }else{
                holder.icon.setImageResource(R.drawable.new_btn_practice1_normal2);
            }
            holder.title.setTextColor(Color.parseColor("#666666"));
            holder.difficulty.setTextColor(Color.parseColor("#999999"));
        }else{
            // A paper whose open time is in the future is drawn in light grey. Its clicks still
            // reach the listener, which has to decide what to do with a locked paper.
            holder.icon.setImageResource(R.drawable.new_btn_practice3_disable2);
            holder.title.setTextColor(Color.parseColor("#cccccc"));
            holder.difficulty.setTextColor(Color.parseColor("#cccccc"));
        }
        // The icon and the whole row report the same position, so the listener must tell them
        // apart by the view argument if needed.
        holder.icon.setOnClickListener(new MyOnClickListener(position));
        holder.contentView.setOnClickListener(new MyOnClickListener(position));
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
            contentView=(RelativeLayout) itemView.findViewById(R.id.contentView);
            title= (TextView) itemView.findViewById(R.id.title);
            icon=(ImageView) itemView.findViewById(R.id.icon);
            difficulty=(TextView) itemView.findViewById(R.id.difficulty);
        }
    }
}
