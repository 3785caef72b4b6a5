/*
 * Binds VipAreaZiLiaoInfo entries to item_vip_ziliao1 rows that show the name, a view count and
 * the size in KB or M. Rows are coloured from a four-background cycle whose starting point is
 * shifted by number. Row taps are forwarded, with the bound position and row layout, to the
 * OnItemClickListener from setOnItemClickListener, which must be set before any tap.
 */
package com.solvito.newer.tiku.adapter;

import android.icu.text.DecimalFormat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.tiku.info.VipAreaZiLiaoInfo;
import com.solvito.wantiku.R;

import java.util.List;

public class VipZiLiaoAdapter1 extends RecyclerView.Adapter<VipZiLiaoAdapter1.ViewHolder> {
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    /**
     * Offset added to the position when choosing a background; at 0 the first row gets bg_1.
     */
    private int number=0;

    private List<VipAreaZiLiaoInfo> list;

    public VipZiLiaoAdapter1(List<VipAreaZiLiaoInfo> list) {
         this.list=list;
    }

    /**
     * Does not notify the adapter, so only rows bound after this call use the new offset.
     */
    public void setNumber(int number) {
        this.number = number;
    }

    //创建新View，被LayoutManager所调用

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vip_ziliao1, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

//将数据与界面进行绑定的操作

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.title.setText(list.get(position).InfoName);
        viewHolder.people.setText(list.get(position).ViewCount+"人看过");

        // With number = 2, position 3 gives (2 + 3) % 4 = 1, so bg_2. A negative number can make
        // the sum negative. Its remainder then matches no case, and the row keeps whatever
        // background it last had.
        switch ((number+position)%4){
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

        // The integer part of InfoSize decides the unit. 2048 is above 1024, so 2048 / 1024 = 2
        // shows "2M", and 1536 shows "1.5M". Exactly 1024 is not above the limit and shows
        // "1024KB". The M figure is computed from the unfloored InfoSize and shown with at most
        // one decimal.
        int size = (int) Math.floor(list.get(position).InfoSize);
        if (size > 1024) {
            DecimalFormat df = new DecimalFormat("#.#");
            double sizeM = ((list.get(position).InfoSize) * 1.0) / 1024;
            viewHolder.size.setText("大小：" + df.format(sizeM) + "M");
        } else {
            viewHolder.size.setText("大小：" + size + "KB");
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
        TextView people;
        TextView size;

        ViewHolder(View view) {
            super(view);
            layout=view.findViewById(R.id.layout);
            title = view.findViewById(R.id.title);
            people=view.findViewById(R.id.people);
            size=view.findViewById(R.id.size);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, View layout);
    }
}
