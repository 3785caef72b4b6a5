/*
 * Binds a list of VipAreajiaocaiInfo records to rows of the item_vip_jiaocai layout in a
 * RecyclerView. onCreateViewHolder inflates a row and caches its three views in ViewHolder.
 * onBindViewHolder fills those views from the record at that position and attaches a fresh click
 * listener. A click is passed to whatever OnItemClickListener was registered through
 * setOnItemClickListener.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.tiku.info.VipAreajiaocaiInfo;
import com.solvito.wantiku.R;

import java.util.List;

public class VipJiaocaiAdapter extends RecyclerView.Adapter<VipJiaocaiAdapter.ViewHolder> {

    private Activity mContext;
    /**
     * The caller's list is kept by reference, so its current size drives getItemCount directly.
     */
    private List<VipAreajiaocaiInfo> list;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        /**
         * Receives the clicked view, the row position fixed at bind time, and the row's root
         * layout.
         */
        void onItemClick(View v, int position, View layout);
    }

    public VipJiaocaiAdapter(Activity context, List<VipAreajiaocaiInfo> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_jiaocai, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(list.get(position).ExamSiteName);
        // Shows answered over total questions, e.g. 12 and 50 give "12/50 道".
        holder.tishu.setText(list.get(position).UserTotalQuestions + "/" + list.get(position).TotalQuestions + " 道");

        // A new listener on each bind keeps the captured position in step with the holder's
        // current row. onClick calls onItemClickListener directly, so it must be set before any
        // row can be clicked.
        holder.layout.setOnClickListener(new MyOnClickListener(position, holder.layout));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class MyOnClickListener implements View.OnClickListener {
        private int position;
        private View layout;

        public MyOnClickListener(int position, View layout) {
            this.position = position;
            this.layout = layout;
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(v, position, layout);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView tishu;
        RelativeLayout layout;

        ViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            title = (TextView) itemView.findViewById(R.id.title);
            tishu = (TextView) itemView.findViewById(R.id.tishu);
        }

    }
}
