/*
 * Shows VipAreaMoKaoInfo entries in a RecyclerView, with one item_his_mokao row per entry. Each
 * row shows the entry's MockName, its BeginDate reformatted, and either its score or a fixed
 * label. The bukao text is the only view wired for clicks. Each click forwards the clicked view,
 * the bound position and the row layout to the listener set through setOnItemClickListener.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HisMoKaoAdapter extends RecyclerView.Adapter<HisMoKaoAdapter.ViewHolder> {

    private List<VipAreaMoKaoInfo> list;
    /**
     * Must be set before any bukao click, because MyOnClickListener calls it without a null check.
     */
    private HisMoKaoAdapter.OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(HisMoKaoAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public HisMoKaoAdapter(List<VipAreaMoKaoInfo> list) {
        this.list = list;
    }

    @Override
    public HisMoKaoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_his_mokao, parent, false);
        HisMoKaoAdapter.ViewHolder viewHolder = new HisMoKaoAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HisMoKaoAdapter.ViewHolder holder, int position) {
        holder.layout.setLongClickable(true);
        holder.title.setText(list.get(position).MockName);
        String BeginDate = list.get(position).BeginDate;
        // Input is parsed as a date and time separated by a literal T. The output keeps only
        // month, day, hour and minute, so seconds are dropped. Both formatters are built anew on
        // every bind.
        SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat sdf1=new SimpleDateFormat ("MM月dd日 HH:mm");//要转换的时间格式
        // If parsing fails, the exception is only printed and the date text is not set, so the row
        // keeps whatever text its recycled holder already had.
        try {
            Date date = sdf.parse(BeginDate);
            String sdfDate = sdf1.format(date);
            holder.date.setText(sdfDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.bukao.setOnClickListener(new HisMoKaoAdapter.MyOnClickListener(position, holder.layout));
        // A negative Score selects the fixed label. Otherwise the score is joined to the unit
        // text, so a score of 85 shows as 85分.
        if (list.get(position).Score < 0){
            holder.bukao.setText("补考");
        } else {
            holder.bukao.setText(list.get(position).Score + "分");
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layout;
        TextView title;
        TextView date;
        TextView bukao;

        ViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            title = (TextView) itemView.findViewById(R.id.title);
            date = (TextView) itemView.findViewById(R.id.date);
            bukao = (TextView) itemView.findViewById(R.id.bukao);
        }
    }

    /**
     * Captures the position at bind time. A new listener is installed on every bind, so it always
     * reflects the row's latest binding.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int position;
        private View itemView;

        public MyOnClickListener(int position, View itemView) {
            this.position = position;
            this.itemView = itemView;
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(v, position, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int postion, View itemView);
    }
}
