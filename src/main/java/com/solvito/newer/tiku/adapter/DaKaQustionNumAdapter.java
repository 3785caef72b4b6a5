/*
 * Shows numbered question buttons for a check-in exercise in a RecyclerView, styling each by
 * whether it is the focused question, already done, or untouched. setList swaps in the caller's
 * list and rebinds every item. Taps are forwarded with their position to the listener from
 * setOnItemClickListener, which needs to be set before any item is tapped, since onClick calls it
 * directly.
 */
package com.solvito.newer.tiku.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.tiku.info.DaKaQuestionInfo;
import com.solvito.wantiku.R;

import java.util.ArrayList;

public class DaKaQustionNumAdapter extends RecyclerView.Adapter<DaKaQustionNumAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<DaKaQuestionInfo> list;
    private boolean isValid;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public DaKaQustionNumAdapter (Context context) {
        this.mContext = context;
        // Starting with an empty list makes getItemCount return 0 until setList is called.
        list=new ArrayList<>();
    }

    public void setList(ArrayList<DaKaQuestionInfo>mlist) {
        // Keeps the given list by reference and rebinds all items.
        this.list = mlist;
        notifyDataSetChanged();
    }

    @Override
    public DaKaQustionNumAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daka_question_num, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
       DaKaQuestionInfo info=list.get(position);
        // Labels count from 1: position 0 shows 1.
        holder.tv.setText(""+(position+1));
        // isFocus is checked before isDone, so a focused question that is also done is drawn as
        // focused: the bg2 drawable at full alpha with white text. Done questions get bg2 at 20%
        // alpha, and the rest get the other drawable at full alpha.
        if(info.isFocus){
            holder.view_bg.setBackgroundResource(R.drawable.daka_question_num_bg2);
            holder.view_bg.setAlpha(1.00f);
            holder.tv.setTextColor(Color.parseColor("#FFFFFF"));
        } else if(info.isDone){
            holder.view_bg.setBackgroundResource(R.drawable.daka_question_num_bg2);
            holder.view_bg.setAlpha(0.20f);
            holder.tv.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));
        } else {
            holder.view_bg.setBackgroundResource(R.drawable.daka_question_num_bg);
            holder.view_bg.setAlpha(1.00f);
            holder.tv.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));
        }
        // A fresh listener on each bind captures the position of that bind, so a later rebind
        // updates the index it reports.
        holder.tv.setOnClickListener(new MyOnClickListener(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        View view_bg;
        TextView tv;
        ViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            view_bg = (View) itemView.findViewById(R.id.view_bg);
            tv = (TextView) itemView.findViewById(R.id.tv);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int postion);
    }

    private class MyOnClickListener implements View.OnClickListener {
        private int position;

        public MyOnClickListener(int i) {
            position = i;
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(v, position);
        }

    }
}
