/*
 * Shows VIP check-in cards, each with a title and a rounded image loaded by Glide from PicUrl.
 * Only the daka view is wired to the click listener. It passes the clicked view, the row position
 * and the row's root layout, so the caller can work on the whole card.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.VipAreaDaKaInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.List;

public class VipDakaAdapter extends RecyclerView.Adapter<VipDakaAdapter.ViewHolder> {
    private Activity mContext;
    private List<VipAreaDaKaInfo> list;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * The third argument is the card's root layout, passed so the caller does not have to
         * search upward from the clicked view.
         */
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

    public VipDakaAdapter(Activity context, List<VipAreaDaKaInfo> list) {
        this.mContext=context;
        this.list=list;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_daka,parent,false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The root layout is made long-clickable, but no long-click listener is attached in this
        // adapter.
        holder.layout.setLongClickable(true);
        holder.title.setText(list.get(position).CircleTitle);
        // Only the daka view triggers the listener. Taps elsewhere on the card do nothing here.
        holder.daka.setOnClickListener(new MyOnClickListener(position,holder.layout));
        RequestOptions options = new RequestOptions().centerCrop();
        // The corner radius is 4.8dp converted to pixels for the current screen density, so cards
        // keep the same visual rounding on every display.
        options = RequestOptions.bitmapTransform(new RoundedCorners(Utils.dip2px(mContext, 4.8f)));
        // Glide is bound to the application instance, so the image request follows the application
        // lifecycle and not the activity's.
        Glide.with(ExamApplication.getInstance()).load(list.get(position).PicUrl).apply(options).into(holder.img);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        ImageView img;
        TextView title;
        TextView daka;
        ViewHolder(View itemView) {
            super(itemView);
            layout=itemView.findViewById(R.id.layout);
            img=(ImageView) itemView.findViewById(R.id.img);
            title= (TextView) itemView.findViewById(R.id.title);
            daka=(TextView) itemView.findViewById(R.id.daka);
        }
    }
}
