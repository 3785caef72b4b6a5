/*
 * Binds each KaoHouInfo's NavigateName into an item_ziliao_head_list row and forwards taps to the
 * listener with the position and the row layout. The host decides which tab is selected by calling
 * setCurrentPosition, which redraws every row so that only that position shows the underline and
 * the dark, bold, larger text. A tap does not change currentPosition by itself.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.bean.KaoHouInfo;
import com.solvito.wantiku.R;

import java.util.List;

/**
 * The tab strip of KaoHouActivity: one tab per KaoHouInfo (its NavigateName), the current one
 * drawn like ZZCListRVAdapter's selected tab.
 */
public class KaoHouListRVAdapter extends RecyclerView.Adapter<KaoHouListRVAdapter.ViewHolder> {

    private Activity mContext;
    private List<KaoHouInfo> list;
    /**
     * Starts at 0, so the first tab is drawn as selected before any call; a value outside the list
     * leaves every tab unselected.
     */
    private int currentPosition = 0;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, View selectView);
    }

    public KaoHouListRVAdapter(Activity context, List<KaoHouInfo> list) {
        mContext = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        // A full refresh is used because both the old and the new selected rows must be bound
        // again.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ziliao_head_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String name = list.get(position).NavigateName;
        // A null name shows as blank text.
        holder.title.setText(name == null ? "" : name);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is the one captured at bind time, and holder.layout is handed
                    // over as selectView.
                    onItemClickListener.onItemClick(v, position, holder.layout);
                }
            }
        });
        boolean selected = currentPosition == position;
        holder.line.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.title.setTextColor(Color.parseColor(selected ? "#333333" : "#999999"));
        holder.title.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // Sizes are in sp, so they follow the user's font scale: 16.32 sp when selected and 14.4
        // sp otherwise.
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 16.32f : 14.4f);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView title;
        View line;

        ViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            title = (TextView) itemView.findViewById(R.id.title);
            line = itemView.findViewById(R.id.line);
        }
    }
}
