/*
 * Shows a list of VipAreaZhiBoInfo entries in a RecyclerView, one item_vip_zhibo row each, with a
 * circular teacher photo, the live name, the teacher name and the view count. The caller passes
 * the list to the constructor and registers an OnItemClickListener. The adapter reads that list
 * only by position, so the caller must report changes to it through RecyclerView's notify methods.
 * Each bind attaches a new MyOnClickListener that forwards taps on the row layout, with the bound
 * position, to that listener.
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
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.VipAreaZhiBoInfo;
import com.solvito.wantiku.R;

import java.util.List;

public class VipZhiBoAdapter extends RecyclerView.Adapter<VipZhiBoAdapter.ViewHolder> {
    /**
     * Must be set before any row is tapped, because onClick calls it without a null check.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private Activity mContext;
    private List<VipAreaZhiBoInfo> list;

    public VipZhiBoAdapter(Activity context, List<VipAreaZhiBoInfo> list) {
        this.mContext = context;
        this.list=list;
    }

//创建新View，被LayoutManager所调用

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vip_zhibo, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

//将数据与界面进行绑定的操作

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // circleCrop makes Glide draw the teacher photo as a circle. Loading through the
        // application instance ties the request to the application rather than to this Activity's
        // lifecycle.
        RequestOptions requestOptions = new RequestOptions().circleCrop();
        Glide.with(ExamApplication.getInstance()).load(list.get(position).TeacherPic).apply(requestOptions).into(viewHolder.img);

        viewHolder.title.setText(list.get(position).LiveName);
        viewHolder.name.setText(list.get(position).TeacherName);

        // Appending "" turns the count into a CharSequence, so setText shows the number and does
        // not take an int as a string resource id.
        viewHolder.people.setText(list.get(position).ViewCount+"");

        // The position is captured at bind time, so if items move without a rebind, a tap reports
        // the position from the last bind.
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
        ImageView img;
        TextView title;
        TextView name;
        TextView people;
        ImageView huifang;

        ViewHolder(View view) {
            super(view);
            layout=view.findViewById(R.id.layout);
            img = view.findViewById(R.id.img);
            title = view.findViewById(R.id.title);
            name = view.findViewById(R.id.name);
            people=view.findViewById(R.id.people);
            huifang = view.findViewById(R.id.huifang);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position,View layout);
    }
}
