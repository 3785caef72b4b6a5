/*
 * Renders KuaiXunTitleInfo type names as selectable title items in a RecyclerView. Each item's
 * isSelect flag picks the highlighted or the plain text colour and background. The first and last
 * items get an outer margin, so the row is inset at both ends. Clicks on an item's layout are
 * passed to the listener together with the bound position and the layout.
 */
package com.solvito.newer.tiku.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.bean.KuaiXunTitleInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.List;

public class NewsFlashAdapter extends RecyclerView.Adapter<NewsFlashAdapter.ViewHolder> {

    private List<KuaiXunTitleInfo> list;
    private OnItemClickListener onItemClickListener;
    private Context mContext;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public NewsFlashAdapter(Context context, List<KuaiXunTitleInfo> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_flash_title, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mText.setText(list.get(position).TypeName);
        holder.layout.setOnClickListener(new NewsFlashAdapter.MyOnClickListener(position, holder.layout));
        // Both branches set the colour and the background, so a recycled holder never keeps the
        // look of the other state.
        if (list.get(position).isSelect){
            holder.mText.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));
            holder.mText.setBackgroundResource(R.drawable.item_news_flash_title_bg_f);
        }else {
            holder.mText.setTextColor(Color.parseColor("#999999"));
            holder.mText.setBackgroundResource(R.drawable.item_news_flash_title_bg);
        }
        // Every branch sets all four margins, because a recycled holder may still carry the first
        // or last item's inset.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.layout.getLayoutParams();
        // A one-item list matches this branch first, so its only item gets just the left inset of
        // 10.5 dip.
        if (position == 0){
            lp.setMargins(Utils.dip2px(mContext, 10.5f),0, 0, 0);
            holder.layout.setLayoutParams(lp);
        }else if (position == list.size() - 1){
            lp.setMargins(0, 0, Utils.dip2px(mContext, 10.5f), 0);
        }else {
            lp.setMargins(0, 0, 0, 0);
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mText;
        RelativeLayout layout;

        ViewHolder(View itemView) {
            super(itemView);
            mText = (TextView) itemView.findViewById(R.id.name);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
        }
    }

    private class MyOnClickListener implements View.OnClickListener {
        private int position;
        private View itemView;

        public MyOnClickListener(int position, View itemView) {
            this.position = position;
            this.itemView = itemView;
        }

        @Override
        public void onClick(View v) {
            // Requires a listener to be set before any click, because it is called without a null
            // check.
            onItemClickListener.onItemClick(v, position, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int postion, View itemView);
    }
}
