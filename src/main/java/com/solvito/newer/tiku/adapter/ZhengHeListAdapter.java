/*
 * Each row is one image, whose URL string ExamApplication.imageLoader loads with the display
 * options in Utils.optionAd. The list is stored as given, so changes to it appear only after the
 * owner calls one of the adapter's notify methods.
 */
package com.solvito.newer.tiku.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.List;

/**
 * The detail images of ZhengHeFragment (its DetailImageUrlList), one full-width image a row.
 */
public class ZhengHeListAdapter extends RecyclerView.Adapter<ZhengHeListAdapter.ViewHolder> {
    private List<String> list;

    public ZhengHeListAdapter(List<String> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zheng_he_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The URL at a position goes to that row, for example position 2 loads the third string.
        ExamApplication.imageLoader.displayImage(list.get(position), holder.image, Utils.optionAd);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
