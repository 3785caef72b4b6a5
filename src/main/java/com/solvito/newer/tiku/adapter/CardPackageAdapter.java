/*
 * Binds a list of CardInfo records to RecyclerView rows of membership cards. Each row is drawn
 * greyed out when State is 1 and as activatable otherwise. For activatable cards the button gets a
 * MyOnClickListener that passes the bind-time position and the button to the OnItemClickListener
 * set through setOnItemClickListener. Cards with three days or less left get a countdown badge.
 */
package com.solvito.newer.tiku.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.CardInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.List;

public class CardPackageAdapter extends RecyclerView.Adapter<CardPackageAdapter.ViewHolder> {

    /**
     * Held by reference from the constructor, so the caller must notify the adapter after changing
     * it.
     */
    private List<CardInfo> list;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public CardPackageAdapter(List<CardInfo> list) {
        this.list = list;
    }

    @Override
    public CardPackageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_package_list, parent, false);
        CardPackageAdapter.ViewHolder viewHolder = new CardPackageAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CardPackageAdapter.ViewHolder holder, int position) {
        // Each visual property the rows restyle is set again here, because a recycled holder keeps
        // whatever the previous row gave it.
        CardInfo cardInfo = list.get(position);
        holder.title.setText(ExamApplication.subjectParentName+"会员卡");
        holder.time.setText(cardInfo.PrivilegeDays +"天");
        holder.title2.setText(cardInfo.SourceDesc);
        // State 1 means used: grey text, a non-clickable button and no badge. Any other value is
        // treated as activatable.
        if (cardInfo.State == 1) {
            holder.title.setTextColor(Color.parseColor("#C7C7C7"));
            holder.time.setTextColor(Color.parseColor("#C7C7C7"));
            holder.info.setTextColor(Color.parseColor("#C7C7C7"));
            holder.title2.setTextColor(Color.parseColor("#C7C7C7"));
            holder.btn.setText("已使用");
            holder.btn.setTextColor(Color.parseColor("#FFFFFF"));
            holder.btn.setBackgroundResource(R.drawable.card_package_list_item_btn_bg1);
            holder.line.setBackgroundResource(R.drawable.card_package_list_item_line_bg1);
            holder.bg.setBackgroundResource(R.drawable.card_bg_normal);
            holder.btn.setClickable(false);
            holder.logo.setVisibility(View.GONE);

            // CreateTime is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss and formatted back as
            // MM.dd, so only the month and day are shown before the suffix.
            String ExpireDate = Utils.timeStamp2Date(Utils.date2TimeStamp(cardInfo.CreateTime, "yyyy-MM-dd'T'HH:mm:ss"), "MM.dd");
            holder.info.setText(ExpireDate+"获得");
        } else {
            holder.title.setTextColor(Color.parseColor("#8A5004"));
            holder.time.setTextColor(Color.parseColor("#FF7E00"));
            holder.info.setTextColor(Color.parseColor("#EFB96D"));
            holder.title2.setTextColor(Color.parseColor("#EFB96D"));
            holder.btn.setText("立即激活");
            holder.btn.setTextColor(Color.parseColor("#884E02"));
            holder.btn.setBackgroundResource(R.drawable.card_package_list_item_btn_bg);
            holder.line.setBackgroundResource(R.drawable.card_package_list_item_line_bg);
            holder.bg.setBackgroundResource(R.drawable.card_bg_pre);
            holder.btn.setClickable(true);
            // The position stored here is the one at bind time. The button itself is passed on as
            // the third callback argument.
            holder.btn.setOnClickListener(new MyOnClickListener(position, holder.btn));

            // ExpireTimeStamp is multiplied by 1000, so it is read as seconds against the
            // milliseconds of currentTimeMillis. The badge shows when 259,200,000 ms (three days)
            // or less remain, and also when expiry has already passed.
            if ((cardInfo.ExpireTimeStamp * 1000L - System.currentTimeMillis()) <= 3 * 24 * 60 * 60 * 1000L) {
                holder.logo.setVisibility(View.VISIBLE);
                // Remaining time is rounded up to whole days. For example, 36 hours left gives
                // 1.5, which ceil turns into 2, so the badge reads 2天后失效.
                holder.logo.setText((long) Math.ceil((cardInfo.ExpireTimeStamp * 1000L - System.currentTimeMillis()) / (24 * 60 * 60 * 1000.0)) + "天后失效");
            } else {
                holder.logo.setVisibility(View.GONE);
            }

            // Built the same way as in the used branch, with AvaliableDays appended as the usage
            // window.
            String ExpireDate = Utils.timeStamp2Date(Utils.date2TimeStamp(cardInfo.CreateTime, "yyyy-MM-dd'T'HH:mm:ss"), "MM.dd");
            holder.info.setText(ExpireDate + "获得，请在"+cardInfo.AvaliableDays+"天以内使用");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Relays a tap on the activate button to onItemClickListener, together with the position and
     * button stored when the row was bound.
     */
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

    public interface OnItemClickListener {
        void onItemClick(View v, int position, View view);
    }

    /**
     * Looks up the row's child views once per inflated layout so that binding avoids repeated
     * findViewById calls. line and logo are held as TextView.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, time, info, title2, btn, logo, line;
        RelativeLayout bg;

        ViewHolder(View itemView) {
            super(itemView);
            bg = itemView.findViewById(R.id.bg);
            title = itemView.findViewById(R.id.title);
            line = itemView.findViewById(R.id.line);
            time = itemView.findViewById(R.id.time);
            info = itemView.findViewById(R.id.info);
            title2 = itemView.findViewById(R.id.title2);
            btn = itemView.findViewById(R.id.btn);
            logo = itemView.findViewById(R.id.logo);
        }
    }
}
