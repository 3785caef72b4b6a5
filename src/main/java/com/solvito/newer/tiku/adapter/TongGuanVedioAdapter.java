/*
 * Lists course videos as rows that show the video name, a play icon and a "downloaded" badge. An
 * OpenTime check decides whether a row is drawn open or locked. The badge appears only when the
 * video file exists on disk and DataSetVadio records its download as finished. Clicks on the icon
 * or on the row go to one listener together with the row position.
 */
package com.solvito.newer.tiku.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.info.MiJuanVedioInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;

import java.io.File;
import java.util.List;

/**
 * The caller shares this list with the adapter, so it must call a notify method after changing it.
 */
public class TongGuanVedioAdapter extends RecyclerView.Adapter<TongGuanVedioAdapter.ViewHolder> {
    private List<MiJuanVedioInfo> list;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private class MyOnClickListener implements View.OnClickListener {
        private  int position;

        public MyOnClickListener(int position){
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(v,position);
        }
    }

    public TongGuanVedioAdapter(List<MiJuanVedioInfo> list) {
        this.list=list;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tongguan_vedio,parent,false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.title.setText(list.get(position).VideoName);
        // The open time is parsed the same way as for papers. A video is playable once that time
        // is at or before now.
        long startTime=Utils.date2TimeStamp2(list.get(position).OpenTime,"yyyy-MM-dd'T'HH:mm:ss");
        long currentTime=System.currentTimeMillis();
        if (startTime<=currentTime) {
            // Privilege 13 selects the VIP play icon. Locked rows use the grey chapter icon and
            // grey title no matter what privilege the user holds.
            if (VipUtils.hasPrivilege(13)){
                holder.icon.setImageResource(R.drawable.new_vip_icon_play);
            }else{
                holder.icon.setImageResource(R.drawable.new_icon_play2);
            }
            holder.title.setTextColor(Color.parseColor("#666666"));
        }else{
            holder.icon.setImageResource(R.drawable.new_chapter_play_icon2);
            holder.title.setTextColor(Color.parseColor("#cccccc"));
        }
        // Both listeners carry the position captured at this bind, which stays valid because every
        // bind replaces them.
        holder.icon.setOnClickListener(new MyOnClickListener(position));
        holder.contentView.setOnClickListener(new MyOnClickListener(position));

        // MediaUtil gives the local file where this video's download is stored. Only its absolute
        // path is used to build the File that is tested below.
        String obTitle = MediaUtil.getVadioFile(list.get(position).VideoId).getAbsolutePath();
        File file = new File(obTitle);
        // 400: download finished
        if (file.exists()&&DataSetVadio.hasDownloadInfo(list.get(position).VideoId)&& DataSetVadio.getDownloadStateById(list.get(position).VideoId) == 400) {
            holder.downloaded.setVisibility(View.VISIBLE);
        } else {
            holder.downloaded.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout contentView;
        TextView title;
        ImageView icon;
        TextView downloaded;
        ViewHolder(View itemView) {
            super(itemView);
            contentView=(RelativeLayout) itemView.findViewById(R.id.contentView);
            title= (TextView) itemView.findViewById(R.id.title);
            icon=(ImageView) itemView.findViewById(R.id.icon);
            downloaded=itemView.findViewById(R.id.downloaded);
        }
    }

}
