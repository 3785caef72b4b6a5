/*
 * Shows member title tabs from a list of MemberActivity.TitleInfo and highlights the ones whose
 * isSelect flag is set. Each bind styles the row from that flag and attaches a click listener. The
 * listener hands the clicked text view, the bound position and the row's underline view to the
 * registered OnItemClickListener. Nothing here changes isSelect, so the caller updates the list
 * and notifies the adapter.
 */
package com.solvito.newer.tiku.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MemberActivity;
import com.solvito.wantiku.R;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    private List<MemberActivity.TitleInfo> list;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public RecyclerViewAdapter(List<MemberActivity.TitleInfo> list) {
        // The list is kept by reference, so the caller's later edits show after a notify call.
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_member_title, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mText.setText(list.get(position).name);
        holder.mText.setOnClickListener(new MyOnClickListener(position,holder.mline));
        // Selected rows get dark text and a visible underline, and others get grey text with the
        // underline GONE. Both branches set both properties because holders are recycled.
        if(list.get(position).isSelect){
            holder.mText.setTextColor(Color.parseColor("#333333"));
            holder.mline.setVisibility(View.VISIBLE);
        }else{
            holder.mText.setTextColor(Color.parseColor("#999999"));
            holder.mline.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mText;
        TextView mline;

        ViewHolder(View itemView) {
            super(itemView);
            mText = (TextView) itemView.findViewById(R.id.name);
            mline = (TextView) itemView.findViewById(R.id.line);
        }
    }

    private class MyOnClickListener implements View.OnClickListener{
        private int position;
        private View view1;
        public MyOnClickListener(int position, View view) {
                this.position = position;
                this.view1 = view;
        }

        @Override
        public void onClick(View v) {
            // There is no null check, so setOnItemClickListener must be called before any row can
            // be clicked. The position passed on is the one captured at bind time.
            onItemClickListener.onItemClick(v,position,view1);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position,View line);
    }
}
