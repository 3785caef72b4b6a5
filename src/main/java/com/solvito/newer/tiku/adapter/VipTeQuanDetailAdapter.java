/*
 * Binds MemberNewInfo records to item_vip_tequan_detail rows and highlights the one row whose
 * index equals currentPosition. setCurrentPosition moves the highlight and rebinds every row. The
 * boolean flag fixed in the constructor picks which of two text-colour and underline-drawable
 * pairs the highlighted row uses. Other rows are drawn muted, with a hidden underline, plain
 * typeface and half-transparent icon, and taps are forwarded with the bound position to the
 * OnItemClickListener set by the caller.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.MemberNewInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.List;

public class VipTeQuanDetailAdapter extends RecyclerView.Adapter<VipTeQuanDetailAdapter.ViewHolder> {

    private Activity mContext;
    private List<MemberNewInfo> list;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted before any
     * call to setCurrentPosition.
     */
    private int currentPosition = 0;
    /**
     * Chooses between the two highlight styles and is read only for the highlighted row.
     */
    private boolean flag = false;

    public VipTeQuanDetailAdapter(Activity context, List<MemberNewInfo> list, boolean flag) {
        this.mContext = context;
        this.list = list;
        this.flag = flag;
    }

    /**
     * notifyDataSetChanged is needed because both the previously highlighted row and the new one
     * must be redrawn.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position, View layout);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_tequan_detail, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        MemberNewInfo info = list.get(position);
        // A row with no icon URL still goes through displayImage, so each bind makes a load call
        // for this holder's image view.
        if (!TextUtils.isEmpty(info.getIconUrl())) {
            ExamApplication.imageLoader.displayImage(info.getIconUrl(), holder.img, Utils.optionAd);
        } else {
            ExamApplication.imageLoader.displayImage("", holder.img, Utils.optionAd);
        }
        if (!TextUtils.isEmpty(info.getPrivilegeName())) {
            holder.title.setText(info.getPrivilegeName());
        } else {
            holder.title.setText("");
        }
        holder.layout.setOnClickListener(new MyOnClickListener(position, holder.layout));

        // Both branches set line visibility, text colour, typeface and icon alpha, because holders
        // are recycled and would otherwise keep the other state. For example, currentPosition 2
        // gives row 2 bold text, full alpha and a visible line, while row 0 gets alpha 0.5 and a
        // hidden line.
        if (currentPosition == position) {
            holder.line.setVisibility(View.VISIBLE);
            if (flag) {
                holder.title.setTextColor(Color.parseColor("#E6B194"));
                holder.line.setBackgroundResource(R.drawable.tequan_detail_line4);
            } else {
                holder.title.setTextColor(Color.parseColor("#EBA128"));
                holder.line.setBackgroundResource(R.drawable.tequan_detail_line);
            }
            holder.title.setTypeface(Typeface.DEFAULT_BOLD);
            holder.img.setAlpha(1.0f);
        } else {
            // INVISIBLE rather than GONE keeps the line's space in the layout, so highlighting
            // does not shift the row's contents.
            holder.line.setVisibility(View.INVISIBLE);
            holder.title.setTextColor(Color.parseColor("#666666"));
            holder.title.setTypeface(Typeface.DEFAULT);
            holder.img.setAlpha(0.5f);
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
        View line;
        LinearLayout layout;
        ImageView img;

        ViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
            img = (ImageView) itemView.findViewById(R.id.img);
            title = (TextView) itemView.findViewById(R.id.title);
            line = (View) itemView.findViewById(R.id.line);
        }

    }
}
