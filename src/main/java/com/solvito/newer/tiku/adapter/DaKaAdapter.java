/*
 * Binds check-in circle records (DaKaNewInfo) to RecyclerView rows. Each row loads its cover with
 * Glide and is styled by two flags. ShowPrice chooses the title layout, logo, colours, background
 * and which activity a tap opens, while IsCheckIn chooses the button label. A tap starts
 * DaKaYingVipActivity or DaKaYingActivity with the circle ID and both flags as extras. The
 * Activity from the constructor supplies density conversion, resources and startActivity.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.solvito.newer.tiku.test_activity.DaKaYingActivity;
import com.solvito.newer.tiku.test_activity.DaKaYingVipActivity;
import com.solvito.tiku.info.DaKaNewInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.List;

public class DaKaAdapter extends RecyclerView.Adapter<DaKaAdapter.ViewHolder> {

    private List<DaKaNewInfo> list;
    /**
     * Kept as an Activity because row clicks call startActivity on it directly, without adding a
     * new-task flag.
     */
    private Activity mContext;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public DaKaAdapter(Activity context, List<DaKaNewInfo> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public DaKaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daka_today_list, parent, false);
        DaKaAdapter.ViewHolder viewHolder = new DaKaAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DaKaAdapter.ViewHolder holder, int position) {
        DaKaNewInfo info = list.get(position);

        new RequestOptions().centerCrop();
        // A 4.8 dp corner radius is converted to pixels with the Activity's density. The load is
        // started with the application instance, so it follows the application lifecycle rather
        // than this Activity's.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(Utils.dip2px(mContext, 4.8f)));
        Glide.with(ExamApplication.getInstance()).load(info.CoverPicture).apply(options).into(holder.img);

        if (info.ShowPrice) {
            // transparent prefix leaves room for the logo drawn over the title start
            SpannableStringBuilder style = new SpannableStringBuilder("缩进1" + info.CircleName);
            // The span covers indices 0 to 3, which are the three prefix characters. They take up
            // width but stay invisible, and the logo is shown only in this branch.
            style.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.title.setText(style);
            holder.logo.setVisibility(View.VISIBLE);
        } else{
            holder.title.setText(info.CircleName);
            holder.logo.setVisibility(View.GONE);
        }

        // Checked-in rows get a grey label whatever ShowPrice is. Otherwise the label colour
        // follows ShowPrice, and non-price rows use the new_head_bg colour resource.
        if (info.IsCheckIn) {
            holder.botton.setText("已打卡");
            holder.botton.setTextColor(Color.parseColor("#cccccc"));
        } else {
            holder.botton.setText("去打卡");
            if (info.ShowPrice) {
                holder.botton.setTextColor(Color.parseColor("#FEBE53"));
            } else {
                holder.botton.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));
            }
        }

        // Background and divider colour are set in both branches, so a recycled holder never keeps
        // the other style.
        if (info.ShowPrice) {
            holder.layout.setBackgroundResource(R.drawable.item_daka_today_list_bg);
            holder.line.setBackgroundColor(Color.parseColor("#FCEFCF"));
        } else {
            holder.layout.setBackgroundResource(R.drawable.item_daka_today_list_bg2);
            holder.line.setBackgroundColor(Color.parseColor("#EEEEEE"));
        }

        // A fresh listener replaces the previous one on each bind. It captures this row's info
        // object, so a tap acts on the record bound at that time.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (info.ShowPrice){
                    Intent intent = new Intent(mContext, DaKaYingVipActivity.class);
                    // These extra keys must match what the target activities read, including the
                    // lowercase isCheckIn.
                    intent.putExtra("CircleID", info.CircleID);
                    intent.putExtra("ShowPrice", info.ShowPrice);
                    intent.putExtra("isCheckIn", info.IsCheckIn);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, DaKaYingActivity.class);
                    intent.putExtra("CircleID", info.CircleID);
                    intent.putExtra("ShowPrice", info.ShowPrice);
                    intent.putExtra("isCheckIn", info.IsCheckIn);
                    mContext.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class MyOnClickListener implements View.OnClickListener {
        private int position;
        private View view;

        public MyOnClickListener(int pos, View view) {
            this.position = pos;
            this.view = view;
        }

        @Override
        public void onClick(View v) {

            onItemClickListener.onItemClick(v, position, view);
        }
    }

    /**
     * Callback type accepted by setOnItemClickListener. It receives the tapped view, a position
     * and a second view.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position, View view);
    }

    /**
     * Holds the row's child views, found once when the holder is created. botton is the check-in
     * label.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layout;
        ImageView img, logo;
        TextView title, botton;
        View line;

        ViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            img = itemView.findViewById(R.id.img);
            logo = itemView.findViewById(R.id.logo);
            title = itemView.findViewById(R.id.title);
            botton = itemView.findViewById(R.id.botton);
            line = itemView.findViewById(R.id.line);
        }
    }

}
