/*
 * Feeds a ListView of check-in circles from DaKaNewInfo records and reuses row views through a
 * ViewHolder stored as the view tag. Each row shows the circle name behind a transparent
 * three-character prefix, a rounded cover image and today's check-in count. It also has a button
 * whose label and style come from IsJoin and IsCheckIn. A tap opens DaKaYingVipActivity for joined
 * circles and DaKaDetailActivity otherwise. setList must be called before the ListView queries the
 * adapter, because getCount reads the list.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.solvito.newer.tiku.test_activity.DaKaDetailActivity;
import com.solvito.newer.tiku.test_activity.DaKaYingVipActivity;
import com.solvito.tiku.info.DaKaNewInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.List;

public class DaKaAllListAdapter extends BaseAdapter
{
    private Activity mContext;
    private Listener mListener;

    private List<DaKaNewInfo> list;

    public DaKaAllListAdapter(Activity context)
    {
        mContext = context;
    }

    /**
     * Replaces the list by reference. The caller must call notifyDataSetChanged afterwards for the
     * ListView to redraw.
     */
    public void setList(List<DaKaNewInfo> list){
        this.list = list;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are plain positions, so they do not stay with a record when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder mHolder = null;
        // With no recycled row, one is inflated without a parent, its children are looked up once,
        // and the holder is stored as the view's tag. Otherwise the holder is read back from the
        // tag.
        if (convertView == null)
        {
            mHolder = new ViewHolder();
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_daka_alllist, null);

            mHolder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            mHolder.title = (TextView) convertView.findViewById(R.id.title);
            mHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            mHolder.daka_num = (TextView) convertView.findViewById(R.id.daka_num);
            mHolder.botton = (TextView) convertView.findViewById(R.id.botton);
            mHolder.bottom_view = convertView.findViewById(R.id.bottom_view);

            convertView.setTag(mHolder);
        } else
        {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // transparent prefix leaves room for the badge drawn over the title start
        SpannableStringBuilder style = new SpannableStringBuilder("缩进1" + list.get(position).CircleName);
        // Hides indices 0 to 3, the three prefix characters, so they reserve width without showing
        // text.
        style.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mHolder.title.setText(style);

        new RequestOptions().centerCrop();
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(Utils.dip2px(mContext, 4.8f)));
        Glide.with(ExamApplication.getInstance()).load(list.get(position).CoverPicture).apply(options).into(mHolder.icon);

        // Concatenating with an empty string turns the count into text. A bare int would be taken
        // by setText as a string resource id.
        mHolder.daka_num.setText(""+list.get(position).TotayCheckInCount);

        // There are three button states: joined and checked in, joined but not checked in, and not
        // joined. IsCheckIn is ignored for circles the user has not joined.
        if (list.get(position).IsJoin){
            if (list.get(position).IsCheckIn){
                mHolder.botton.setText("已打卡");
                mHolder.botton.setBackgroundResource(R.drawable.daka_alllist_item_btn_bg3);
                mHolder.botton.setTextColor(Color.parseColor("#CCCCCC"));
            } else {
                mHolder.botton.setText("打卡");
                mHolder.botton.setBackgroundResource(R.drawable.daka_alllist_item_btn_bg2);
                mHolder.botton.setTextColor(Color.parseColor("#FFFFFF"));
            }
        } else {
            mHolder.botton.setText("加入");
            mHolder.botton.setBackgroundResource(R.drawable.daka_alllist_item_btn_bg1);
            mHolder.botton.setTextColor(Color.parseColor("#FEBE53"));
        }

        // The bottom divider is hidden only on the last row. It is set visible otherwise because a
        // recycled view may have been the last row before.
        if (position == list.size()-1){
            mHolder.bottom_view.setVisibility(View.GONE);
        } else {
            mHolder.bottom_view.setVisibility(View.VISIBLE);
        }

        // The listener looks up list.get(position) when tapped rather than when bound, so it uses
        // whatever list setList installed most recently.
        mHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (list.get(position).IsJoin){
                    Intent intent = new Intent(mContext, DaKaYingVipActivity.class);
                    intent.putExtra("CircleID", list.get(position).CircleID);
                    intent.putExtra("ShowPrice", list.get(position).ShowPrice);
                    intent.putExtra("isCheckIn", list.get(position).IsCheckIn);
                    mContext.startActivity(intent);
                } else {
                    // Unlike the joined branch, the detail screen gets no isCheckIn extra.
                    Intent intent = new Intent(mContext, DaKaDetailActivity.class);
                    intent.putExtra("CircleID", list.get(position).CircleID);
                    intent.putExtra("ShowPrice", list.get(position).ShowPrice);
                    mContext.startActivity(intent);
                }
            }
        });

        return convertView;
    }


    /**
     * Filled only when a row is first inflated, then carried with the view through its tag.
     */
    class ViewHolder
    {
        RelativeLayout layout;
        TextView title;
        ImageView icon;
        TextView daka_num;
        TextView botton;
        View bottom_view;
    }


    public interface Listener
    {
        public void click(int position);
    }

}
