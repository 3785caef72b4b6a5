/*
 * Binds check-in log entries to ListView rows. Each row shows the author's avatar, name and
 * streak, the like state, and either practice statistics or a decoded text message. getView reuses
 * recycled rows through a ViewHolder kept as the row's tag, so each branch below must set
 * visibility and text explicitly, or a recycled row would keep the previous entry's values.
 * Tapping the like area changes the entry's IsLike and LikeCount in place and redraws the icon and
 * count at once. It then queues LikeCheckInLogRunnable to send the change to the server in the
 * background, and the reply does not touch the row.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.DaKaCheckInLogInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DaKaLogAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * The caller's list is stored by reference, so like-state changes made to its entries here are
     * seen by the caller, and the caller's changes to the list show on the next bind.
     */
    private List<DaKaCheckInLogInfo> list;
    private Listener mListener;
    /**
     * When true, the practice numbers and their unit labels take a fixed hex color; otherwise they
     * take the new_head_bg color resource.
     */
    private boolean mShowPrice;
    public DaKaLogAdapter(Activity context, List<DaKaCheckInLogInfo> list, boolean is_show_price, Listener listener) {
        mContext = context;
        this.list = list;
        this.mListener = listener;
        this.mShowPrice = is_show_price;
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
        // A null convertView means no row is free for reuse, so the layout is inflated and its
        // child views are looked up once and cached in a new holder; otherwise the cached holder
        // comes back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_daka_log_list, null);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.head_icon = (ImageView) convertView.findViewById(R.id.head_icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.delete = (TextView) convertView.findViewById(R.id.delete);
            holder.dianzan_layout = (RelativeLayout) convertView.findViewById(R.id.dianzan_layout);
            holder.dianzan_icon = (ImageView) convertView.findViewById(R.id.dianzan_icon);
            holder.dianzan_num = (TextView) convertView.findViewById(R.id.dianzan_num);
            holder.t_min = (TextView) convertView.findViewById(R.id.t_min);
            holder.t_sec = (TextView) convertView.findViewById(R.id.t_sec);
            holder.ti_num = (TextView) convertView.findViewById(R.id.ti_num);
            holder.rate = (TextView) convertView.findViewById(R.id.rate);
            holder.daka_title = (TextView) convertView.findViewById(R.id.daka_title);
            holder.min = (TextView) convertView.findViewById(R.id.min);
            holder.sec = (TextView) convertView.findViewById(R.id.sec);
            holder.r = (TextView) convertView.findViewById(R.id.r);
            holder.daka_info_layout = (RelativeLayout) convertView.findViewById(R.id.daka_info_layout);
            holder.daka_message = (TextView) convertView.findViewById(R.id.daka_message);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DaKaCheckInLogInfo info=list.get(position);
        // The avatar goes through the application-wide image loader with the shared head-image
        // options from Utils.
        ExamApplication.imageLoader.displayImage(info.User.UserPicture, holder.head_icon, Utils.optionshead1);
        holder.name.setText(info.User.UserName);
        holder.time.setText(info.SignDateStatus);
        // The streak number sits between a fixed prefix and suffix, e.g. ContiniousDay 12 yields
        // the prefix, then 12, then the day suffix.
        holder.date.setText("已坚持"+info.User.ContiniousDay+"天");
        // The delete control shows only when the entry's author id equals the logged-in account's
        // id, and is set GONE otherwise because rows are recycled.
        if (info.User.UserId == ExamApplication.getAccountInfo().userId){
            holder.delete.setVisibility(View.VISIBLE);
        } else {
            holder.delete.setVisibility(View.GONE);
        }
        if(info.IsLike){
            holder.dianzan_icon.setImageResource(R.drawable.daka_dianzan_foc);
        } else {
            holder.dianzan_icon.setImageResource(R.drawable.daka_dianzan_nor);
        }
        // A count of zero hides the number instead of showing 0.
        if (info.LikeCount > 0){
            holder.dianzan_num.setVisibility(View.VISIBLE);
            holder.dianzan_num.setText(info.LikeCount+"");
        } else {
            holder.dianzan_num.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind, so it always closes over the entry and holder of
        // the position just bound.
        holder.dianzan_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unliking decrements and sends cancel "true"; liking increments and sends cancel
                // "false". E.g. LikeCount 3 with IsLike true becomes 2, unliked, with 2 still
                // shown; LikeCount 1 becomes 0 and the number is hidden.
                if(info.IsLike){
                    //取消点赞
                    info.LikeCount = info.LikeCount - 1;
                    info.IsLike = false;
                    holder.dianzan_icon.setImageResource(R.drawable.daka_dianzan_nor);

                    if (info.LikeCount > 0){
                        holder.dianzan_num.setVisibility(View.VISIBLE);
                        holder.dianzan_num.setText(info.LikeCount+"");
                    } else {
                        holder.dianzan_num.setVisibility(View.GONE);
                    }
                    // Local state and views change before the request is queued, so the row
                    // reflects the tap at once whatever the server later replies.
                    Utils.executeTask(new LikeCheckInLogRunnable(info.Id, "true"));
                } else {
                    //点赞
                    info.LikeCount = info.LikeCount + 1;
                    info.IsLike = true;
                    holder.dianzan_icon.setImageResource(R.drawable.daka_dianzan_foc);
                    if (info.LikeCount > 0){
                        holder.dianzan_num.setVisibility(View.VISIBLE);
                        holder.dianzan_num.setText(info.LikeCount+"");
                    } else {
                        holder.dianzan_num.setVisibility(View.GONE);
                    }
                    Utils.executeTask(new LikeCheckInLogRunnable(info.Id, "false"));
                }
            }
        });

        // A null or empty Message hides the statistics block and shows an empty message line.
        if(!TextUtils.isEmpty(info.Message)){
            // A message containing the text PracticeSeconds marks a practice check-in: the
            // statistics come from the entry's numeric fields, not from the message text.
            if(info.Message.contains("PracticeSeconds")){
                holder.daka_info_layout.setVisibility(View.VISIBLE);
                holder.daka_message.setVisibility(View.GONE);
                // Seconds split into whole minutes and the remainder, e.g. 135 gives 2 and 15.
                int min = info.PracticeSeconds / 60;
                int sec=info.PracticeSeconds % 60;
                holder.t_min.setText(min+"");
                holder.t_sec.setText(sec+"");
                holder.ti_num.setText(info.TotalQuestionNum+"");
                // intValue drops the fraction, so a rate of 87.9 is shown as 87.
                Double rate= info.RightRate ;
                holder.rate.setText(rate.intValue()+"");
            }else{
                holder.daka_info_layout.setVisibility(View.GONE);
                holder.daka_message.setVisibility(View.VISIBLE);
                try {
                    // Other messages are URL-decoded as UTF-8, so plus signs become spaces and
                    // percent escapes become characters; UTF-8 is a standard charset, so the catch
                    // is not expected to run.
                    String str= URLDecoder.decode(info.Message, "UTF-8");
                    holder.daka_message.setText(str);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            holder.daka_info_layout.setVisibility(View.GONE);
            holder.daka_message.setVisibility(View.VISIBLE);
            holder.daka_message.setText("");
        }

        // Both branches set every color on each bind, so a recycled row never keeps the other
        // mode's colors.
        if(mShowPrice){
            holder.t_min.setTextColor(Color.parseColor("#FEBE53"));
            holder.t_sec.setTextColor(Color.parseColor("#FEBE53"));
            holder.ti_num.setTextColor(Color.parseColor("#FEBE53"));
            holder.rate.setTextColor(Color.parseColor("#FEBE53"));
            holder.min.setTextColor(Color.parseColor("#FEBE53"));
            holder.sec.setTextColor(Color.parseColor("#FEBE53"));
            holder.r.setTextColor(Color.parseColor("#FEBE53"));
        }else {
            holder.t_min.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));
            holder.t_sec.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));
            holder.ti_num.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));
            holder.rate.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));
            holder.min.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));
            holder.sec.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));
            holder.r.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));
        }
        holder.daka_title.setText(info.SubjectName);
        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder{
        RelativeLayout layout;
        ImageView head_icon;
        TextView name;
        TextView time;
        TextView date;
        TextView delete;
        RelativeLayout dianzan_layout;
        ImageView dianzan_icon;
        TextView dianzan_num;
        TextView t_min;
        TextView t_sec;
        TextView ti_num;
        TextView rate;
        TextView daka_title;
        TextView min;
        TextView sec;
        TextView r;
        RelativeLayout daka_info_layout;
        TextView daka_message;
    }
    //点击事件
    public interface Listener {
        void click(int position);
    }

    /**
     * Sends one like or unlike for a check-in log as two form parameters, checkInLogId and cancel,
     * to the URL held in the url_LikeCheckInLog string resource.
     */
    class LikeCheckInLogRunnable implements Runnable{
        int mCheckInLogId;
        String mCancel;
        LikeCheckInLogRunnable(int id,String cancel){
            mCheckInLogId = id;
            mCancel = cancel;
        }
        @Override
        public void run() {
            // Each parameter is a map with a "key" and a "value" entry, the list shape this
            // HttpUtil.post call takes.
            List<HashMap<String, String>> listPost = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> logIdParam = new HashMap<String, String>();
            HashMap<String, String> cancelParam = new HashMap<String, String>();
            logIdParam.put("key", "checkInLogId");
            logIdParam.put("value", mCheckInLogId + "");
            cancelParam.put("key", "cancel");
            cancelParam.put("value", mCancel);
            listPost.add(logIdParam);
            listPost.add(cancelParam);

            String webAdress = mContext.getString(R.string.url_LikeCheckInLog);
            // Any exception from the post or from parsing the reply as JSON is caught and printed,
            // and nothing is passed back to the row.
            try {
                String result = HttpUtil.post(webAdress, listPost);
                JSONObject json = new JSONObject(result);
                json.optInt("S");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
