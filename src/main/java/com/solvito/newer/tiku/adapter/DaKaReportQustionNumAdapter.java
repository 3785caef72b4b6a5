/*
 * Shows numbered question buttons on a check-in report and marks each one by comparing two answer
 * lists. setList supplies the question list together with a map from question id, as a string, to
 * a fastjson array of answer strings. onBindViewHolder copies that array into a plain list,
 * compares it with the question's QuestionAnswer through Utils.equalsList, and picks one of two
 * backgrounds. Taps go with their position to the listener from setOnItemClickListener.
 */
package com.solvito.newer.tiku.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.solvito.tiku.info.DaKaQuestionInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.Map;

public class DaKaReportQustionNumAdapter extends RecyclerView.Adapter<DaKaReportQustionNumAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<DaKaQuestionInfo> list;
    private boolean isValid;
    private Map mMap;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    private OnItemClickListener onItemClickListener;
    public DaKaReportQustionNumAdapter (Context context) {
        this.mContext = context;
      list=new ArrayList<>();
    }

    /**
     * The map needs an entry for every question id in the list before items bind, since
     * onBindViewHolder reads and iterates it without a null check.
     */
    public void setList(ArrayList<DaKaQuestionInfo> mList, Map map) {
        this.list = mList;
        this.mMap = map;
        notifyDataSetChanged();
    }
    @Override
    public DaKaReportQustionNumAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_daka_report_question_num, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DaKaQuestionInfo info=list.get(position);
        // Labels count from 1: position 0 shows 1.
        holder.tv.setText(""+(position+1));

        // The id is turned into a string key, e.g. QuestionId 42 is looked up as "42"; the array's
        // entries are then copied into a list of strings for the comparison.
        JSONArray tempArray = (JSONArray) mMap.get(info.QuestionId+"");
        ArrayList<String> arrayList=new ArrayList<>();
        for (int i = 0; i < tempArray.size(); i++) {
            String str=tempArray.getString(i);
            arrayList.add(str);
        }
        // Equal lists select the bg2 background, and anything else selects the other one.
        if( Utils.equalsList(arrayList,info.QuestionAnswer )){
            holder.tv.setBackgroundResource(R.drawable.daka_report_question_num_bg2);
        } else {
            holder.tv.setBackgroundResource(R.drawable.daka_report_question_num_bg);
        }

        // A fresh listener on each bind captures the position of that bind.
        holder.tv.setOnClickListener(new MyOnClickListener(position));
    }


    @Override
    public int getItemCount() {
        return list.size();
    }
    public void refreshView(){

    }
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView tv;
        ViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            tv = (TextView) itemView.findViewById(R.id.tv);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int postion);
    }

    private class MyOnClickListener implements View.OnClickListener {
        private int position;

        public MyOnClickListener(int i) {
            position = i;
        }

        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(v, position);
        }

    }
}
