/*
 * Fills a RecyclerView with member privilege entries from a list of MemberActivity.MemberInfo, one
 * item_member_tequan layout per entry. Binding loads the entry's IconUrl into the icon through
 * ExamApplication.imageLoader with the Utils.optionAd display options, then sets the PriName and
 * PrivilegeDescription1 texts. Taps on the item's layout go, with the bound position, to the
 * single OnItemClickListener the caller registers.
 */
package com.solvito.newer.tiku.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.MemberActivity;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.List;

public class TeQuanRecyclerViewAdapter extends RecyclerView.Adapter<TeQuanRecyclerViewAdapter.ViewHolder> {

    private List<MemberActivity.MemberInfo> list;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public TeQuanRecyclerViewAdapter(List<MemberActivity.MemberInfo> list) {
        // The list is kept by reference, not copied, so the item count follows the caller's list.
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_member_tequan, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The icon is requested again on every bind, using the display options shared from Utils.
        ExamApplication.imageLoader.displayImage(list.get(position).IconUrl, holder.tq_icon_img,
                Utils.optionAd);
        holder.tq_icon_infoa.setText(list.get(position).PriName);
        holder.tq_icon_infob.setText(list.get(position).PrivilegeDescription1);
        // A new listener is created on each bind and captures this position. If items move without
        // a rebind, the position it reports no longer matches the item.
        holder.tq_icon_layout.setOnClickListener(new MyOnClickListener(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout tq_icon_layout;
        ImageView tq_icon_img;
        TextView tq_icon_infoa;
        TextView tq_icon_infob;

        ViewHolder(View itemView) {
            super(itemView);
            tq_icon_layout = (LinearLayout) itemView.findViewById(R.id.tq_icon_layout);
            tq_icon_img = (ImageView) itemView.findViewById(R.id.tq_icon_img);
            tq_icon_infoa = (TextView) itemView.findViewById(R.id.tq_icon_infoa);
            tq_icon_infob = (TextView) itemView.findViewById(R.id.tq_icon_infob);
        }
    }

    private class MyOnClickListener implements View.OnClickListener{
        private int position;
        public MyOnClickListener(int position) {
                this.position = position;
        }

        @Override
        public void onClick(View v) {
            // There is no null check, so setOnItemClickListener must be called before the first
            // tap.
            onItemClickListener.onItemClick(v,position);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
