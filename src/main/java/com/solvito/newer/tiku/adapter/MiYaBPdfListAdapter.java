/*
 * Reuses the paper row layout, item_tongguan_mijuan, for PdfInfo entries: it shows PaperName and
 * hides the difficulty text. All rows are open or greyed out together, by pdfOnlineTime through
 * MiYaBListAdapter.isOnline. Open rows get the PDF icon with no privilege check. Taps on the icon
 * or the row go to the listener with the position in either state.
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
import com.solvito.wantiku.R;

import java.util.List;

/**
 * The PDF rows of MiYaBListFragment: its name, open or greyed by the DataOnlineTime the fragment
 * hands in.
 */
public class MiYaBPdfListAdapter extends RecyclerView.Adapter<MiYaBPdfListAdapter.ViewHolder> {
    private List<MiYaBListFragment.PdfInfo> list;
    private OnItemClickListener onItemClickListener;
    /**
     * The setter does not refresh the list; set the time before binding.
     */
    private String pdfOnlineTime;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MiYaBPdfListAdapter(List<MiYaBListFragment.PdfInfo> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setPdfOnlineTime(String pdfOnlineTime) {
        this.pdfOnlineTime = pdfOnlineTime;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tongguan_mijuan, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.title.setText(list.get(position).PaperName);
        // The shared layout has a difficulty view that PDF rows do not use, so it is hidden on
        // every bind.
        holder.difficulty.setVisibility(View.GONE);
        // Both branches set the icon and the title colour, so a recycled row keeps nothing from
        // its earlier entry.
        if (MiYaBListAdapter.isOnline(pdfOnlineTime)) {
            holder.icon.setImageResource(R.drawable.new_exam_sprint_pdf);
            holder.title.setTextColor(Color.parseColor("#666666"));
        } else {
            holder.icon.setImageResource(R.drawable.new_btn_practice3_disable2);
            holder.title.setTextColor(Color.parseColor("#cccccc"));
        }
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

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout contentView;
        TextView title;
        ImageView icon;
        /**
         * Held only so that onBindViewHolder can hide it.
         */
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
