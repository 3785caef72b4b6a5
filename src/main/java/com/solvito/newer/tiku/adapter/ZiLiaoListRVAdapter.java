/*
 * Shows ZiliaoListHeadInfo subject names as item_ziliao_head_list rows. The row at currentPosition
 * is marked with a visible line, dark colour and bold text. Tapping a row only reports it to the
 * OnItemClickListener; the highlight moves when the caller passes the new index to
 * setCurrentPosition, which redraws all rows. Because currentPosition starts at 0, the first row
 * is highlighted until then.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.tiku.info.ZiliaoListHeadInfo;
import com.solvito.wantiku.R;

import java.util.List;

public class ZiLiaoListRVAdapter extends RecyclerView.Adapter<ZiLiaoListRVAdapter.ViewHolder> {
    /**
     * Must be set before any tap, since onClick calls it without a null check.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * notifyDataSetChanged rebinds every visible row, so both the old and the new selected rows
     * redraw. An index outside the list leaves no row highlighted.
     */
    public void setCurrentPosition(int position) {
        this.currentPosition =position ;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private Activity mContext;
    private List<ZiliaoListHeadInfo> list;
    public ZiLiaoListRVAdapter(Activity context, List<ZiliaoListHeadInfo> list) {
        this.mContext = context;
        this.list=list;
    }

    private int currentPosition=0;
//创建新View，被LayoutManager所调用

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ziliao_head_list, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

//将数据与界面进行绑定的操作

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        ZiliaoListHeadInfo entity = list.get(position);

        // TextUtils.isEmpty covers both null and "". The else branch clears any text a recycled
        // row may still show.
        if(!TextUtils.isEmpty(entity.SubjectName)){
            viewHolder.title.setText(entity.SubjectName);
        }else{
            viewHolder.title.setText("");
        }

        viewHolder.layout.setOnClickListener(new MyOnClickListener(position,viewHolder.layout));

        // Both branches set visibility, colour and typeface, so a recycled row that was selected
        // loses its line and bold style when it is rebound as unselected.
        if(currentPosition==position){
            viewHolder.line.setVisibility(View.VISIBLE);
            viewHolder.title.setTextColor(Color.parseColor("#333333"));
            viewHolder.title.setTypeface(Typeface.DEFAULT_BOLD);
        }else{
            // INVISIBLE rather than GONE keeps the line's space in the layout when the row is not
            // selected.
            viewHolder.line.setVisibility(View.INVISIBLE);
            viewHolder.title.setTextColor(Color.parseColor("#999999"));
            viewHolder.title.setTypeface(Typeface.DEFAULT);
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
        View line;

        ViewHolder(View view) {
            super(view);
            layout=view.findViewById(R.id.layout);
            title = view.findViewById(R.id.title);
            line= view.findViewById(R.id.line);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position,View layout);
    }
}
