/*
 * Binds VipAreaZiLiaoInfo2 entries to item_vip_ziliao2 rows showing the name and a size in KB or
 * M, with one of four backgrounds chosen by position % 4. The list passed to the constructor is
 * read by position. Taps on each row layout are forwarded, with the bound position, to the
 * OnItemClickListener set through setOnItemClickListener.
 */
package com.solvito.newer.tiku.adapter;

import android.icu.text.DecimalFormat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.tiku.info.VipAreaZiLiaoInfo2;
import com.solvito.wantiku.R;

import java.util.List;

public class VipZiLiaoAdapter2 extends RecyclerView.Adapter<VipZiLiaoAdapter2.ViewHolder> {
    /**
     * Must be registered before the first tap, as onClick dereferences it directly.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private List<VipAreaZiLiaoInfo2> list;

    public VipZiLiaoAdapter2( List<VipAreaZiLiaoInfo2> list) {
         this.list=list;
    }

//创建新View，被LayoutManager所调用

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vip_ziliao2, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

//将数据与界面进行绑定的操作

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.title.setText(list.get(position).InfoName);

        // Position 6 gives 6 % 4 = 2, so vip_ziliao_bg_3. The pattern repeats every four rows and
        // resets the background of recycled rows.
        switch (position%4){
            case 0:
                viewHolder.layout.setBackgroundResource(R.drawable.vip_ziliao_bg_1);
                break;
            case 1:
                viewHolder.layout.setBackgroundResource(R.drawable.vip_ziliao_bg_2);
                break;
            case 2:
                viewHolder.layout.setBackgroundResource(R.drawable.vip_ziliao_bg_3);
                break;
            case 3:
                viewHolder.layout.setBackgroundResource(R.drawable.vip_ziliao_bg_4);
                break;
        }

        viewHolder.layout.setOnClickListener(new MyOnClickListener(position,viewHolder.layout));

        // FileSize is a string here. parseInt throws NumberFormatException and ends the bind if it
        // is null, empty or not a whole number such as "12.5".
        int size=Integer.parseInt(list.get(position).FileSize);
        // Sizes above 1024 are shown in M with at most one decimal: 3000 gives 3000 / 1024 ≈ 2.93,
        // printed as "2.9M". Sizes of 1024 and below stay in KB.
        if(size>1024){
            DecimalFormat df = new DecimalFormat("#.#");
            double sizeM=(size*1.0)/1024;
            viewHolder.size.setText("大小："+df.format(sizeM)+"M");
        }else{
            viewHolder.size.setText("大小："+size+"KB");
        }

    }

    private class MyOnClickListener implements View.OnClickListener{
        private int position;
        private View layout;

        public MyOnClickListener(int position,View layout) {
            this.position = position;
            this.layout = layout;
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(v,position,layout);
        }
    }

//获取数据的数量

    @Override
    public int getItemCount() {
        return list.size();
    }

//自定义的ViewHolder，持有每个Item的的所有界面元素

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView title;
        TextView size;

        ViewHolder(View view) {
            super(view);
            layout=view.findViewById(R.id.layout);
            title = view.findViewById(R.id.title);
            size=view.findViewById(R.id.size);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, View layout);
    }
}
