/*
 * Binds a list of check-in circles to ListView rows, each with a name, a rounded cover image, the
 * TotayCheckInCount value and a status button. The button's text and style come from two flags:
 * not joined, joined but not checked in, or joined and checked in. Tapping anywhere in the row
 * reports the position to the listener given to the constructor, if there is one. The adapter
 * itself never changes the entries.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.DaKaNewInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.List;

public class DaKaTiFenAdapter extends BaseAdapter {
    private Activity mContext;
    private List<DaKaNewInfo> list;
    private Listener mListener;
    public DaKaTiFenAdapter(Activity context, List<DaKaNewInfo> list, Listener listener) {
        mContext = context;
        this.list = list;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means the layout is inflated and its child views are cached in a new
        // holder; otherwise the holder comes back from the row's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_daka_tifen_list, null);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.daka_num = (TextView) convertView.findViewById(R.id.daka_num);
            holder.botton = (TextView) convertView.findViewById(R.id.botton);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(list.get(position).CircleName);

        RequestOptions optionsRadio = new RequestOptions().centerCrop();
        // Corner radius is 4.8dp converted to pixels for the screen density. The image loads
        // through the application context, so the request follows the application's lifetime
        // rather than this activity's.
        RequestOptions options2 = RequestOptions.bitmapTransform(new RoundedCorners(Utils.dip2px(mContext,4.8f)));
        Glide.with(ExamApplication.getInstance()).load(list.get(position).CoverPicture).apply(options2).into(holder.icon);
        // Concatenating with an empty string turns the numeric count into text, so setText does
        // not treat it as a resource id.
        holder.daka_num.setText(""+list.get(position).TotayCheckInCount);
        // IsJoin is checked first, so when it is false IsCheckIn is ignored and the join label
        // shows. Each branch sets text, background and color, so a recycled row never keeps the
        // previous state.
        if( list.get(position).IsJoin) {
            if (list.get(position).IsCheckIn) {
                holder.botton.setText("已打卡");
                holder.botton.setBackgroundResource(R.drawable.daka_tifen_item_btn_bg3);
                holder.botton.setTextColor(Color.parseColor("#CCCCCC"));
            } else {
                holder.botton.setText("打卡");
                holder.botton.setBackgroundResource(R.drawable.daka_tifen_item_btn_bg2);
                holder.botton.setTextColor(Color.parseColor("#FFFFFF"));
            }
        } else {
            holder.botton.setText("加入");
            holder.botton.setBackgroundResource(R.drawable.daka_tifen_item_btn_bg1);
            holder.botton.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with null, taps do nothing.
                if(mListener != null){
                    mListener.click(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder{
        RelativeLayout layout;
        TextView title;
        ImageView icon;
        TextView daka_num;
        TextView botton;
    }

    //点击事件
    public interface Listener {
        void click(int position);
    }
}
