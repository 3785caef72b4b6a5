/*
 * Shows MemberNewInfo privilege entries in a RecyclerView; each row has two text lines and an icon
 * loaded through ExamApplication.imageLoader. setList swaps the data and the isValid flag together
 * and then triggers a full rebind. isValid decides for every row whether the valid or the invalid
 * icon address is loaded. A click on a row's tq_icon_layout reports the clicked view and the bound
 * position to the listener.
 */
package com.solvito.newer.tiku.adapter;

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

import java.util.ArrayList;
import java.util.List;

public class MemberNewTeQuanAdapter extends RecyclerView.Adapter<MemberNewTeQuanAdapter.ViewHolder> {

    /**
     * Starts as an empty list, so getItemCount returns 0 until setList is called.
     */
    private List<MemberNewInfo> list = new ArrayList<>();
    private MemberNewTeQuanAdapter.OnItemClickListener onItemClickListener;
    /**
     * A single flag for the whole list, changed only through setList.
     */
    private boolean isValid = false;

    public void setOnItemClickListener(MemberNewTeQuanAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the passed list reference rather than a copy, so later edits to that list appear on
     * the next bind.
     */
    public void setList(List<MemberNewInfo> list, boolean isValid) {
        this.list = list;
        this.isValid = isValid;
        notifyDataSetChanged();
    }

    @Override
    public MemberNewTeQuanAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_new_tequan, parent, false);
        MemberNewTeQuanAdapter.ViewHolder viewHolder = new MemberNewTeQuanAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MemberNewInfo memberNewInfo = list.get(position);
        // A blank name sets an empty string explicitly, because recycled holders would otherwise
        // keep the previous row's text. TextUtils.isEmpty treats null and an empty string alike.
        if (!TextUtils.isEmpty(memberNewInfo.getPrivilegeName())) {
            holder.tq_icon_infoa.setText(memberNewInfo.getPrivilegeName());
        } else {
            holder.tq_icon_infoa.setText("");
        }
        if (!TextUtils.isEmpty(memberNewInfo.getShortTitle())) {
            holder.tq_icon_infob.setText(memberNewInfo.getShortTitle());
        } else {
            holder.tq_icon_infob.setText("");
        }
        // Both branches pass Utils.optionAd as the display options; only the icon address differs.
        if (isValid) {
            ExamApplication.imageLoader.displayImage(memberNewInfo.getValidIcon(), holder.tq_icon_img, Utils.optionAd);
        } else {
            ExamApplication.imageLoader.displayImage(memberNewInfo.getInvalidIcon(), holder.tq_icon_img, Utils.optionAd);
        }
        holder.tq_icon_layout.setOnClickListener(new MemberNewTeQuanAdapter.MyOnClickListener(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tq_icon_infoa;
        TextView tq_icon_infob;
        ImageView tq_icon_img;
        LinearLayout tq_icon_layout;

        ViewHolder(View itemView) {
            super(itemView);
            tq_icon_layout = (LinearLayout) itemView.findViewById(R.id.tq_icon_layout);
            tq_icon_img = (ImageView) itemView.findViewById(R.id.tq_icon_img);
            tq_icon_infoa = (TextView) itemView.findViewById(R.id.tq_icon_infoa);
            tq_icon_infob = (TextView) itemView.findViewById(R.id.tq_icon_infob);
        }
    }

    private class MyOnClickListener implements View.OnClickListener {
        private int position;

        public MyOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Requires setOnItemClickListener to have been called first; a click with no listener
            // set throws NullPointerException.
            onItemClickListener.onItemClick(v, position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int postion);
    }
}
