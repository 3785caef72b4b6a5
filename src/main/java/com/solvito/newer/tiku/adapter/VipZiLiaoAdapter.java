/*
 * Binds VipAreaZiLiaoInfo entries to item_vip_ziliao rows, showing each item's name and a "人看过"
 * view count. Rows get one of four backgrounds in a cycle that repeats every four rows. The list
 * comes in through the constructor and is read by position on every bind and in getItemCount. Taps
 * on a row's layout pass through MyOnClickListener to the OnItemClickListener set with
 * setOnItemClickListener, together with the row's position and layout.
 */
package com.solvito.newer.tiku.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.tiku.info.VipAreaZiLiaoInfo;
import com.solvito.wantiku.R;

import java.util.List;

public class VipZiLiaoAdapter extends RecyclerView.Adapter<VipZiLiaoAdapter.ViewHolder> {
    /**
     * Must be set before the first tap, since MyOnClickListener calls it without checking for
     * null.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private List<VipAreaZiLiaoInfo> list;

    public VipZiLiaoAdapter( List<VipAreaZiLiaoInfo> list) {
         this.list=list;
    }

//创建新View，被LayoutManager所调用

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vip_ziliao, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

//将数据与界面进行绑定的操作

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.title.setText(list.get(position).InfoName);
        viewHolder.people.setText(list.get(position).ViewCount+"人看过");

        // The background follows the row index: position 5 gives 5 % 4 = 1, so vip_ziliao_bg_2,
        // and positions 0, 4 and 8 all get bg_1. Every non-negative position matches one case, so
        // a recycled row always gets its background reset.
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
          // Reports the position captured at bind time, together with the tapped view and the row
          // layout.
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
        TextView people;

        ViewHolder(View view) {
            super(view);
            layout=view.findViewById(R.id.layout);
            title = view.findViewById(R.id.title);
            people=view.findViewById(R.id.people);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, View layout);
    }
}
