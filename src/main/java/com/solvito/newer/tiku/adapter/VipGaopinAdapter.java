/*
 * Shows high-frequency question sets as rows with a name and a progress count. The first row gets
 * a distinct background. Tapping anywhere on a row calls the listener with the row position and
 * the row's layout.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.tiku.info.VipAreaGaopinInfo;
import com.solvito.wantiku.R;

import java.util.List;

public class VipGaopinAdapter extends RecyclerView.Adapter<VipGaopinAdapter.ViewHolder> {
    private Activity mContext;
    private List<VipAreaGaopinInfo> list;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, View layout);
    }

    private class MyOnClickListener implements View.OnClickListener {
        private  int position;
        private View layout;

        public MyOnClickListener(int position,View layout){
            this.position=position;
            this.layout=layout;
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(v,position,layout);
        }
    }

    public VipGaopinAdapter(Activity context, List<VipAreaGaopinInfo> list) {
        this.mContext=context;
        this.list=list;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_gaopin,parent,false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only position 0 gets the first background. Every later row uses the second, so the first
        // item stands out.
        if (position==0) {
            holder.layout.setBackgroundResource(R.drawable.member_vip_gaopin_bg1);
        }else{
            holder.layout.setBackgroundResource(R.drawable.member_vip_gaopin_bg2);
        }
        holder.title.setText(list.get(position).Name);
        // The count is built from Current and Total. For example, Current 3 and Total 20 display
        // as "3/20 道".
        holder.tishu.setText(list.get(position).Current+"/"+ list.get(position).Total+" 道");
        // The layout is both the clicked view and the layout argument, because the whole row is
        // the click target.
        holder.layout.setOnClickListener(new MyOnClickListener(position,holder.layout));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView title;
        TextView tishu;
        ViewHolder(View itemView) {
            super(itemView);
            layout=itemView.findViewById(R.id.layout);
            title= (TextView) itemView.findViewById(R.id.title);
            tishu=(TextView) itemView.findViewById(R.id.tishu);
        }
    }
}
