/*
 * Binds VipAreaMoKaoInfo records to item_vip_mokao rows, showing a name and a score view. Unlike
 * the sibling adapters, it takes no Activity and attaches its click listener to the bukao text
 * rather than to the row layout. It still passes the row layout to OnItemClickListener along with
 * the bound position.
 */
package com.solvito.newer.tiku.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.tiku.info.VipAreaMoKaoInfo;
import com.solvito.wantiku.R;

import java.util.List;

public class VipMoKaoAdapter extends RecyclerView.Adapter<VipMoKaoAdapter.ViewHolder> {

    private List<VipAreaMoKaoInfo> list;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position, View layout);
    }

    public VipMoKaoAdapter(List<VipAreaMoKaoInfo> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_mokao, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Marks the row layout long-clickable, though no long-click listener is attached here.
        holder.layout.setLongClickable(true);
        holder.title.setText(list.get(position).MockName);
        // Only the bukao view reacts to taps. The listener captures this bind's position and calls
        // onItemClickListener without a null check, so one must be set first.
        holder.bukao.setOnClickListener(new MyOnClickListener(position, holder.layout));

        // A negative Score selects the "补考" label, while zero or more shows the score with "分",
        // e.g. 85 gives "85分" and -1 gives "补考".
        if (list.get(position).Score < 0) {
            holder.bukao.setText("补考");
        } else {
            holder.bukao.setText(list.get(position).Score + "分");
        }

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
        TextView bukao;
        RelativeLayout layout;

        ViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            title = (TextView) itemView.findViewById(R.id.title);
            bukao = (TextView) itemView.findViewById(R.id.bukao);
        }

    }
}
