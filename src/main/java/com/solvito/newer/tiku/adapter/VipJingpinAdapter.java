/*
 * Binds ExamSprintInfo records to item_vip_jingpin rows in a RecyclerView, showing the paper name,
 * a difficulty label and a divider. Rows are inflated and their views looked up once in
 * ViewHolder. Each bind fills the text and decides the divider's visibility from the row's place
 * in the list. It also registers a click listener that forwards the position to the
 * OnItemClickListener set by the caller.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.tiku.info.ExamSprintInfo;
import com.solvito.wantiku.R;

import java.util.List;

public class VipJingpinAdapter extends RecyclerView.Adapter<VipJingpinAdapter.ViewHolder> {

    private Activity mContext;
    private List<ExamSprintInfo> list;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position, View layout);
    }

    public VipJingpinAdapter(Activity context, List<ExamSprintInfo> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_jingpin, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(list.get(position).getPaperName());
        // Prefixes the difficulty factor with the literal "难度", e.g. a factor of 3 shows as "难度3".
        holder.tishu.setText("难度" + list.get(position).getDifficultyFactor());
        // The divider is hidden only under the last row. The else branch restores it because a
        // recycled holder that once showed the last row would otherwise keep it hidden.
        if (position == (list.size() - 1)) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        // The listener keeps the position from this bind and calls onItemClickListener without a
        // check, so the caller has to register one before rows are tapped.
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
        View line;
        RelativeLayout layout;

        ViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            title = (TextView) itemView.findViewById(R.id.title);
            tishu = (TextView) itemView.findViewById(R.id.tishu);
            line = (View) itemView.findViewById(R.id.line);
        }

    }
}
