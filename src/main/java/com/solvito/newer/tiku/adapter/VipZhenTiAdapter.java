/*
 * Binds VipAreaZhentiInfo records to item_vip_zhenti rows showing the paper name, difficulty
 * factor and exam user count. ViewHolder finds the four views once per row. onBindViewHolder fills
 * the texts from the record at the given position. It then attaches a listener that reports that
 * position and the row layout to the OnItemClickListener registered by the caller.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.tiku.info.VipAreaZhentiInfo;
import com.solvito.wantiku.R;

import java.util.List;

public class VipZhenTiAdapter extends RecyclerView.Adapter<VipZhenTiAdapter.ViewHolder> {

    private Activity mContext;
    private List<VipAreaZhentiInfo> list;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position, View layout);
    }

    public VipZhenTiAdapter(Activity context, List<VipAreaZhentiInfo> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_zhenti, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(list.get(position).PaperName);
        // Appending "" makes the argument a String whatever the field type, so setText takes the
        // CharSequence overload rather than setText(int), which reads an int as a resource id.
        holder.nandu_tv.setText(list.get(position).DifficultyFactor + "");
        holder.people_tv.setText(list.get(position).ExamUserCount + "");
        // The captured position is the one from this bind. onClick calls onItemClickListener
        // without a null check, so register it before rows are tapped.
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
        /**
         * The row layout is expected to contain the ids title, nandu_tv, people_tv and layout, and
         * findViewById leaves a field null if its id is missing.
         */
        TextView title, nandu_tv, people_tv;
        RelativeLayout layout;

        ViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            title = (TextView) itemView.findViewById(R.id.title);
            nandu_tv = (TextView) itemView.findViewById(R.id.nandu_tv);
            people_tv = (TextView) itemView.findViewById(R.id.people_tv);
        }

    }
}
