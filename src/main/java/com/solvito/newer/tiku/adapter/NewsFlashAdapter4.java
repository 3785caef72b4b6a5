/*
 * Binds a list of news-flash items into RecyclerView rows with a title, expandable text, like,
 * comment, collection and share controls, and up to three pictures. onBindViewHolder reads each
 * KuaiXunInfo and writes UI state such as the expand flag, like status and counts back into that
 * same object, so the state survives view recycling. Taps either change the row in place and start
 * a Runnable through Utils.executeTask that calls a URL built from a string resource, or go to the
 * host through the two listener interfaces, EventBus messages, or an activity launch. isItemHeader
 * and getGroupName group consecutive rows that share a date value.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.KuaiXunEventBusMsg;
import com.solvito.newer.tiku.bean.KuaiXunInfo;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.tools.KuaiXunPost;
import com.solvito.newer.tiku.tools.MImageGetter;
import com.solvito.tiku.activity.GalleryActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The adapter stores the caller's list reference, so the caller must notify the adapter after
 * changing that list. setOnItemClickListener must be called before any title, comment or share
 * tap, because those clicks call the stored listeners directly.
 */
public class NewsFlashAdapter4 extends RecyclerView.Adapter<NewsFlashAdapter4.ViewHolder> {

    /**
     * Shared with the caller. Bound rows write back into its items: isClick, LikeCount,
     * UserLikeStatus and ReplyCount.
     */
    private List<KuaiXunInfo> list;
    /**
     * An Activity rather than a plain Context because rows call startActivityForResult and
     * overridePendingTransition on it.
     */
    private Activity mContext;
    /**
     * Uses the same pattern that getGroupName applies to CreateTime. getGroupName builds its own
     * local formatters with these names, and those shadow the fields.
     */
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置时间格式
    private SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");//设置时间格式

    /**
     * Keeps the list by reference with no copy, so later changes the caller makes to the list show
     * up in getItemCount and in binding.
     */
    public NewsFlashAdapter4(Activity context, List<KuaiXunInfo> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public NewsFlashAdapter4.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout, so viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_flash_title2, parent, false);
        NewsFlashAdapter4.ViewHolder viewHolder = new NewsFlashAdapter4.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Holders are reused, so every branch below sets both the shown and the hidden state of
        // each view, and every click listener is attached again on each bind. Without this, a
        // recycled row would keep the previous item's colours, visibility or listeners.
        final KuaiXunInfo info = list.get(position);

        // With a tag image, the title becomes HTML with a leading img tag. MImageGetter is handed
        // to Html.fromHtml to supply the drawable for that tag. Without one, the plain title is
        // set.
        if (!TextUtils.isEmpty(info.TagUrl)) {
            String t = "<img src=\"" + info.TagUrl + "\"/> " + info.Title;
            holder.title.setText(Html.fromHtml(t, new MImageGetter(holder.title, mContext), null));
        } else {
            holder.title.setText(info.Title);
        }
        // The "original" link appears only when OriLink is non-empty. Hiding it with GONE also
        // removes its space from the row.
        if(TextUtils.isEmpty(info.OriLink)){
            holder.see_orign.setVisibility(View.GONE);
        }else{
            holder.see_orign.setVisibility(View.VISIBLE);
            holder.see_orign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "yuanwen_click");
                    Intent intent= new Intent();
                    intent.putExtra("Type", "kuaixun");
                    intent.putExtra("Title", "万题库快讯");
                    intent.putExtra("Url", info.OriLink);
                    intent.setClass(mContext,WebviewActivity.class);
                    // Opens the link in WebviewActivity with a fixed request code, so the result
                    // comes back to the hosting activity's onActivityResult.
                    mContext.startActivityForResult(intent,273);
                }
            });
        }
        holder.content.setText(info.NewsContent);

        // The expanded state is read from the model, not the view, so a recycled row shows the
        // right number of lines: 100 when expanded, 5 when collapsed.
        if (info.isClick) {
            holder.content.setMaxLines(100);
        } else {
            holder.content.setMaxLines(5);
        }

        // Flips info.isClick and the max line count together. Because the listener captures this
        // bind's info and holder, a later rebind replaces it.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.isClick) {
                    //收起
                    info.isClick = false;
                    holder.content.setMaxLines(5);
                } else {
                    //展开
                    info.isClick = true;
                    holder.content.setMaxLines(100);
                    // Only expanding reports a detail event through KuaiXunPost. Collapsing
                    // changes the view only. The analytics event is sent for both directions.
                    KuaiXunPost.setNewsDetailJson(KuaiXunPost.CreatNewDetailJson(info.TypeId, info.FastNewsId, KuaiXunPost.NEWS_list_click));
                }
                MobclickAgent.onEvent(mContext, "kuaixun_zhankai");
            }
        });

        holder.time.setText(info.time);


        // Type 1 is passed to OnItemClickListener for title taps. The comment area also sends 1
        // when there are no replies, and 2 when there are.
        holder.title.setOnClickListener(new MyOnClickListener(position, holder.title, 1));
        // Important items draw time, title and the logo bar in the highlight colour and show the
        // extra logo1 marker. Other items get the default colours, and logo1 is hidden.
        if (info.Important) {
            holder.time.setTextColor(Color.parseColor("#FF7E00"));
            holder.title.setTextColor(Color.parseColor("#FF7E00"));
            holder.logo.setBackgroundColor(Color.parseColor("#FF7E00"));
            holder.logo1.setVisibility(View.VISIBLE);
        } else {
            holder.time.setTextColor(Color.parseColor("#333333"));
            holder.title.setTextColor(Color.parseColor("#333333"));
            holder.logo.setBackgroundResource(R.color.new_head_bg);
            holder.logo1.setVisibility(View.GONE);
        }

        //点赞
        if (info.LikeCount <= 0) {
            // A zero or negative LikeCount is stored back as 0, and the label falls back to the
            // word "赞" instead of a number.
            info.LikeCount = 0;
            holder.ding_tv.setText("赞");
        } else {
            holder.ding_tv.setText(info.LikeCount + "");
        }
        //赞的状态
        if (info.UserLikeStatus == 0) {
            // UserLikeStatus 0 means liked and gets the selected icon and colour. Any other value,
            // such as -1 set on unlike, shows the unliked icon.
            holder.ding_iv.setImageResource(R.drawable.kuaixun_btn_ding_s);
            holder.ding_tv.setTextColor(Color.parseColor("#41D497"));
        } else {
            holder.ding_iv.setImageResource(R.drawable.kuaixun_btn_ding_n);
            holder.ding_tv.setTextColor(Color.parseColor("#979797"));
        }
        //评论数
        if (info.ReplyCount <= 0) {
            info.ReplyCount = 0;
            holder.pinglun_tv.setText("评论");
        } else {
            holder.pinglun_tv.setText(info.ReplyCount + "");
        }
        //收藏数只在有的时候显示
        if (info.CollectionCount > 0) {
            //有收藏数的时候
            holder.shoucang_count.setText(info.CollectionCount + "");
            holder.shoucang_count.setVisibility(View.VISIBLE);
        } else {
            //没收藏数的时候不显示
            holder.shoucang_count.setVisibility(View.GONE);
        }

        //未收藏
        if (info.FastNewsSaveId < 0) {
            // A negative FastNewsSaveId marks the item as not collected. Zero or above shows the
            // collected icon and a highlighted count.
            holder.shoucang_iv.setImageResource(R.drawable.kuaixun_ic_shoucang);
            holder.shoucang_count.setTextColor(Color.parseColor("#999999"));
        } else {
            //已收藏
            holder.shoucang_iv.setImageResource(R.drawable.kuaixun_ic_shoucang_s);
            holder.shoucang_count.setTextColor(Color.parseColor("#FF7E00"));
        }
        //分享数
        if ((info.ShareCount + info.InitCount) <= 0) {
            // The displayed share figure is ShareCount plus InitCount. For example, 3 and 10
            // display "13", while a sum of 0 or less shows the word "分享".
            holder.share_tv.setText("分享");
        } else {
            holder.share_tv.setText("" + (info.ShareCount + info.InitCount));
        }
        holder.share_layout.setOnClickListener(new MyOnClickListener1(position, holder.share_layout));
        // Updates the model and views right away, then starts the network Runnable. Status 0 is
        // sent to like and 2 to unlike. The UI does not wait for the server, and the server reply
        // does not change it.
        holder.ding_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike path. For example, LikeCount 1 becomes 0 and the label returns to "赞".
                // The <= 0 check also keeps a count that was already 0 from going negative.
                if (info.UserLikeStatus == 0) {
                    //取消点赞
                    info.UserLikeStatus = -1;
                    holder.ding_iv.setImageResource(R.drawable.kuaixun_btn_ding_n);
                    holder.ding_tv.setTextColor(Color.parseColor("#979797"));
                    info.LikeCount = info.LikeCount - 1;
                    if (info.LikeCount <= 0) {
                        info.LikeCount = 0;
                        holder.ding_tv.setText("赞");
                    } else {
                        holder.ding_tv.setText(info.LikeCount + "");
                    }
                    //取消点赞
                    Utils.executeTask(new FastNewsLikeOrDislike(info.FastNewsId, 2));
                } else {
                    //点赞
                    info.UserLikeStatus = 0;
                    holder.ding_iv.setImageResource(R.drawable.kuaixun_btn_ding_s);
                    holder.ding_tv.setTextColor(Color.parseColor("#41D497"));
                    info.LikeCount = info.LikeCount + 1;
                    if (info.LikeCount <= 0) {
                        info.LikeCount = 0;
                        holder.ding_tv.setText("赞");
                    } else {
                        holder.ding_tv.setText(info.LikeCount + "");
                    }


                    // Only the like path plays the scale animation on the icon.
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.kuaixun_dianzan_scale);
                    holder.ding_iv.startAnimation(animation);
                    //点赞
                    Utils.executeTask(new FastNewsLikeOrDislike(info.FastNewsId, 0));
                }
                // Posts the new status and count with the item id so other screens showing this
                // item can sync. The message is built after the branch, so it carries the updated
                // values.
                EventBus.getDefault().post(new KuaiXunEventBusMsg(1, 2, info.UserLikeStatus, info.LikeCount, info.FastNewsId));
                KuaiXunPost.setNewsDetailJson(KuaiXunPost.CreatNewDetailJson(info.TypeId, info.FastNewsId, KuaiXunPost.NEWS_ding));
            }
        });
        // The count text is set again here, and the comment tap target is chosen. With replies,
        // type 2 is passed. With none, type 1 is passed, the same as a title tap.
        if (info.ReplyCount > 0) {
            holder.pinglun_layout.setOnClickListener(new MyOnClickListener(position, holder.title, 2));
            holder.pinglun_tv.setText(info.ReplyCount + "");
        } else {
            holder.pinglun_layout.setOnClickListener(new MyOnClickListener(position, holder.title, 1));
            info.ReplyCount = 0;
            holder.pinglun_tv.setText("评论");
        }
        // Each tap runs the cancel path whatever the item's current collection state: it shows a
        // toast and posts two EventBus messages. The second message carries the bind-time position
        // so a collection page can remove its row.
        holder.shoucang_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(mContext, "收藏已取消", Toast.LENGTH_SHORT);
                //发送取消收藏回调
                EventBus.getDefault().post(new KuaiXunEventBusMsg(3, 2, -1, 0, info.FastNewsId));
                //发送一个给收藏页面  删除数据
                EventBus.getDefault().post(new KuaiXunEventBusMsg(3, 4, position, 0, info.FastNewsId));
                // Runs the Runnable that calls the delete-collection URL for this id.
                Utils.executeTask(new DeleteFastNewsSave(info.FastNewsId));
            }
        });

        //图片展示
        if (info.PicList != null && info.PicList.size() > 0) {
            // Exactly one picture uses the single large image view. Two or more use the row of
            // small views, and pictures past the third are not shown in the row.
            if (info.PicList.size() == 1) {
                holder.one_img.setVisibility(View.VISIBLE);
                holder.img_layout.setVisibility(View.GONE);

                RequestOptions requestOptions = new RequestOptions()
                        .dontAnimate();
                RequestOptions requestOptions1 = new RequestOptions()
                        .centerCrop()
                        .dontAnimate();
                // Loads the bitmap at full size first, so its real pixel size can set the
                // ImageView bounds before the picture is displayed.
                Glide.with(mContext)
                        .asBitmap()
                        .load(info.PicList.get(0))
                        .apply(requestOptions)
                        .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // The load is asynchronous. If the holder has been rebound to
                                // another item, or its position is gone, by the time the bitmap
                                // arrives, the result is dropped so it cannot resize the wrong
                                // row.
                                int pos = holder.getAdapterPosition();
                                if (pos == RecyclerView.NO_POSITION || pos >= list.size() || list.get(pos) != info) {
                                    return;
                                }
                                int imageHeight = resource.getHeight();
                                int ImageWidth = resource.getWidth();

                                // Height is capped at 268dp and width at the screen width minus
                                // 51.7dp. For example, if 268dp is 536 px and the usable width is
                                // 600 px, a 900x400 bitmap gets 600x400 bounds with centerCrop,
                                // and a 300x400 one keeps 300x400 without cropping.
                                if(imageHeight>Utils.dip2px(mContext,268)){
                                    //如果高度大于268dp
                                    imageHeight=Utils.dip2px(mContext,268);
                                    ViewGroup.LayoutParams layoutParams=holder.one_img.getLayoutParams();
                                    // This branch has its height cut to 268dp. The width is the
                                    // usable width or the image's own width, whichever is smaller.
                                    if(ImageWidth > (UiUtil.getScreenWidth() - Utils.dip2px(mContext, 51.7f))){
                                        //宽度超过可用宽度时取可用宽度
                                        layoutParams.width=UiUtil.getScreenWidth() - Utils.dip2px(mContext, 51.7f);
                                    }else{
                                        //如果宽度本来就小于这个值，宽度就是他自己
                                        layoutParams.width=ImageWidth;
                                    }
                                    layoutParams.height=imageHeight;
                                    holder.one_img.setLayoutParams(layoutParams);
                                    // The view's aspect ratio can now differ from the bitmap's, so
                                    // the second load uses centerCrop to fill the bounds rather
                                    // than stretch.
                                    Glide.with(mContext).load(info.PicList.get(0)).apply(requestOptions1).into(holder.one_img);
                                }else{
                                    //如果正常小于268dp
                                    //首先判断宽度。
                                    ViewGroup.LayoutParams layoutParams = holder.one_img.getLayoutParams();
                                    //如果宽度大于width，则宽度=width
                                    if(ImageWidth > (UiUtil.getScreenWidth() - Utils.dip2px(mContext, 51.7f))){
                                        // Too wide but not too tall: the width is capped and the
                                        // original height is kept, so centerCrop trims the sides.
                                        layoutParams.width = UiUtil.getScreenWidth() - Utils.dip2px(mContext, 51.7f);
                                        layoutParams.height = imageHeight;
                                        holder.one_img.setLayoutParams(layoutParams);
                                        Glide.with(mContext).load(info.PicList.get(0)).apply(requestOptions1).into(holder.one_img);
                                    }else{
                                        // Fits both limits, so the view matches the bitmap's pixel
                                        // size and loads without cropping.
                                        layoutParams.width=ImageWidth;
                                        layoutParams.height=imageHeight;
                                        holder.one_img.setLayoutParams(layoutParams);
                                        Glide.with(mContext).load(info.PicList.get(0)).apply(requestOptions).into(holder.one_img);
                                    }
                                }
                            }
                        });

            } else if (info.PicList.size() == 2) {
                // Two pictures: img3 is INVISIBLE rather than GONE, so it still takes its layout
                // space and the first two keep the widths they have in the three-picture row.
                holder.one_img.setVisibility(View.GONE);
                holder.img_layout.setVisibility(View.VISIBLE);
                holder.img1.setVisibility(View.VISIBLE);
                holder.img2.setVisibility(View.VISIBLE);
                holder.img3.setVisibility(View.INVISIBLE);
                ExamApplication.imageLoader.displayImage(info.PicList.get(0), holder.img1);
                ExamApplication.imageLoader.displayImage(info.PicList.get(1), holder.img2);
            } else {
                // Three or more pictures fill all three slots from the first three entries.
                holder.one_img.setVisibility(View.GONE);
                holder.img_layout.setVisibility(View.VISIBLE);
                holder.img1.setVisibility(View.VISIBLE);
                holder.img2.setVisibility(View.VISIBLE);
                holder.img3.setVisibility(View.VISIBLE);
                ExamApplication.imageLoader.displayImage(info.PicList.get(0), holder.img1);
                ExamApplication.imageLoader.displayImage(info.PicList.get(1), holder.img2);
                ExamApplication.imageLoader.displayImage(info.PicList.get(2), holder.img3);
            }
        } else {
            // No pictures, or a null list: both image areas are hidden.
            holder.one_img.setVisibility(View.GONE);
            holder.img_layout.setVisibility(View.GONE);
        }

        // Each picture opens GalleryActivity on the full list with the index of the tapped slot,
        // and deletion is turned off. These listeners are set even when the views are hidden.
        holder.one_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, GalleryActivity.class);
                intent.putExtra("index", 0);
                // putStringArrayListExtra needs an ArrayList, so PicList has that type. The
                // gallery gets every picture, including those past the third.
                intent.putStringArrayListExtra("paths", info.PicList);
                intent.putExtra("canDelete", false);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            }
        });
        holder.img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, GalleryActivity.class);
                intent.putExtra("index", 0);
                intent.putStringArrayListExtra("paths", info.PicList);
                intent.putExtra("canDelete", false);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            }
        });
        holder.img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, GalleryActivity.class);
                intent.putExtra("index", 1);
                intent.putStringArrayListExtra("paths", info.PicList);
                intent.putExtra("canDelete", false);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            }
        });
        holder.img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, GalleryActivity.class);
                intent.putExtra("index", 2);
                intent.putStringArrayListExtra("paths", info.PicList);
                intent.putExtra("canDelete", false);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            }
        });

    }

    /**
     * Looks up every child view once when the holder is created, so binding reuses the references
     * instead of calling findViewById on each bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView time;
        TextView title;
        TextView content;
        View logo;
        View logo1;
        TextView see_orign;
        LinearLayout ding_layout;
        ImageView ding_iv;
        TextView ding_tv;
        LinearLayout pinglun_layout;
        ImageView pinglun_iv;
        TextView pinglun_tv;
        LinearLayout shoucang_layout;
        ImageView shoucang_iv;
        TextView shoucang_tv;
        TextView shoucang_count;
        LinearLayout share_layout;
        TextView share_tv;
        ImageView one_img;
        LinearLayout img_layout;
        ImageView img1;
        ImageView img2;
        ImageView img3;

        /**
         * The ids must exist in item_news_flash_title2. A missing id leaves its field null, and
         * binding would then fail on it.
         */
        ViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.time);
            title = (TextView) itemView.findViewById(R.id.title);
            content = (TextView) itemView.findViewById(R.id.content);
            logo = itemView.findViewById(R.id.logo);
            logo1 = itemView.findViewById(R.id.logo1);

            see_orign=(TextView) itemView.findViewById(R.id.see_orign);
            //点赞
            ding_layout = (LinearLayout) itemView.findViewById(R.id.ding_layout);
            ding_iv = (ImageView) itemView.findViewById(R.id.ding_iv);
            ding_tv = (TextView) itemView.findViewById(R.id.ding_tv);
            //评论
            pinglun_layout = (LinearLayout) itemView.findViewById(R.id.pinglun_layout);
            pinglun_iv = (ImageView) itemView.findViewById(R.id.pinglun_iv);
            pinglun_tv = (TextView) itemView.findViewById(R.id.pinglun_tv);
            //收藏
            shoucang_layout = (LinearLayout) itemView.findViewById(R.id.shoucang_layout);
            shoucang_iv = (ImageView) itemView.findViewById(R.id.shoucang_iv);
            shoucang_tv = (TextView) itemView.findViewById(R.id.shoucang_tv);
            shoucang_count = (TextView) itemView.findViewById(R.id.shoucang_count);
            //分享
            share_layout = (LinearLayout) itemView.findViewById(R.id.share_layout);
            share_tv = (TextView) itemView.findViewById(R.id.share_tv);

            //图片部分
            one_img =(ImageView)itemView.findViewById(R.id.one_img);
            img_layout = (LinearLayout) itemView.findViewById(R.id.img_layout);
            img1 = (ImageView) itemView.findViewById(R.id.img1);
            img2 = (ImageView) itemView.findViewById(R.id.img2);
            img3 = (ImageView) itemView.findViewById(R.id.img3);

        }
    }

    @Override
    public int getItemCount() {
        // Counts rows from the shared list directly, so it reflects changes the caller makes to
        // that list.
        return list.size();
    }

    /**
     * 根据列表实现分组信息的展示
     */
    public boolean isItemHeader(int position) {
        // Positions past the end are not headers, so a caller can probe one position too far
        // without an exception.
        if (position > list.size() - 1) {
            return false;
        }

        // A header starts where an item's date string differs from the one before. For example,
        // dates A, A, B make headers at positions 0 and 2.
        if (position == 0) {
            return true;
        } else {
            String lastGroupName = list.get(position - 1).date;
            String currentGroupName = list.get(position).date;
            return !lastGroupName.equals(currentGroupName);
        }
    }

    //分组根据时间判断
    public String getGroupName(int position) {
        // Returns an empty string past the end of the list, which matches isItemHeader returning
        // false there.
        if (position > list.size() - 1) {
            return "";
        }
        // New local formatters are built on each call. They use the default time zone and shadow
        // the fields of the same names.
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String str = "";
        try {
            // Cuts CreateTime to its day, then parses it back so day1 and day2 are both midnight
            // timestamps that can be compared by subtraction. Parse errors are printed and caught.
            Date date = sdf2.parse(list.get(position).CreateTime);
            str = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Today's date goes through the same format and parse round trip, so it is also a midnight
        // value.
        String cur = sdf.format(new Date());
        long day1 = 0, day2 = 0;
        try {
            Date date = sdf.parse(str);
            day1 = date.getTime();
            Date date1 = sdf.parse(cur);
            day2 = date1.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String dateLabel = list.get(position).date;
        // A difference of 0 ms adds "今天", 86,400,000 ms adds "昨天", and 172,800,000 ms adds "前天".
        // Any other difference leaves the item's date string unchanged.
        if (day1 == day2) {
            dateLabel = "今天 " + dateLabel;
        } else if (day2 - day1 == 24 * 60 * 60 * 1000) {
            dateLabel = "昨天 " + dateLabel;
        } else if (day2 - day1 == 2 * 24 * 60 * 60 * 1000) {
            dateLabel = "前天 " + dateLabel;
        }
        return dateLabel;
    }





    private OnItemClickListener onItemClickListener;
    private OnItemClickListener1 onItemClickListener1;

    /**
     * Receives the clicked view, the position captured at bind time, the title view, and a type: 1
     * for a title tap or a tap on a comment area with no replies, 2 for a tap on a comment area
     * with replies.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position, View view1, int type);
    }

    /**
     * Receives share taps. The share layout itself is passed as the second view.
     */
    public interface OnItemClickListener1 {
        public void onItemClick(View view, int position, View view1);
    }

    /**
     * Both listeners are set together. MyOnClickListener and MyOnClickListener1 call them without
     * a null check.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener, OnItemClickListener1 onItemClickListener1) {
        this.onItemClickListener = onItemClickListener;
        this.onItemClickListener1 = onItemClickListener1;
    }

    /**
     * Captures the position, view and type when the row is bound. A new instance is attached on
     * every bind, so a reused holder gets current values.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int position;
        private View view1;
        private int type;

        public MyOnClickListener(int Position, View view, int t) {
            position = Position;
            view1 = view;
            type = t;
        }

        @Override
        public void onClick(View v) {
            // Forwards to the listener stored at tap time, not at bind time.
            onItemClickListener.onItemClick(v, position, view1, type);
        }
    }

    /**
     * Like MyOnClickListener but with no type, and it forwards to the second listener.
     */
    private class MyOnClickListener1 implements View.OnClickListener {
        private int position;
        private View view1;

        public MyOnClickListener1(int position, View view1) {
            this.position = position;
            this.view1 = view1;
        }

        @Override
        public void onClick(View v) {
            onItemClickListener1.onItemClick(v, position, view1);
        }
    }

    /**
     * 点赞或取消点赞
     * status = 0 点赞
     * status = 2 取消点赞
     */
    private class FastNewsLikeOrDislike implements Runnable {
        /**
         * Item id and action code, put into the URL in that order: 0 to like, 2 to unlike.
         */
        private int fastnewsid;
        private int status;

        FastNewsLikeOrDislike(int id, int status) {
            this.fastnewsid = id;
            this.status = status;
        }

        @Override
        public void run() {
            try {
                // The string resource is a format with two placeholders, filled with the id and
                // then the status, both as strings.
                String url = mContext.getString(R.string.url_FastNewsLikeOrDislike, "" + fastnewsid, "" + status);
                HttpDownload httpdown = new HttpDownload(url);
                // The whole body, including the JSON parse, is in one try block. A network or
                // parse failure is caught and printed.
                String str = httpdown.getContent();
                JSONObject jsonObject = new JSONObject(str);
                int S = jsonObject.optInt("S");
            } catch (Exception e) {
                // The UI was already changed before this task started, so a failure here only
                // reaches the log.
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存快讯收藏
     */
    private class SaveFastNewsSave implements Runnable {
        /**
         * Id of the news item to add to the collection. It is the only value this Runnable sends.
         */
        private int fastnewsid;

        SaveFastNewsSave(int id) {
            this.fastnewsid = id;
        }

        @Override
        public void run() {
            try {
                // Fills the save-collection URL format with the id. The reply is parsed the same
                // way as in the like task, and errors are printed.
                String url = mContext.getString(R.string.url_SaveFastNewsSave, "" + fastnewsid);
                HttpDownload httpdown = new HttpDownload(url);
                String str = httpdown.getContent();
                JSONObject jsonObject = new JSONObject(str);
                int S = jsonObject.optInt("S");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除快讯收藏
     */
    private class DeleteFastNewsSave implements Runnable {
        /**
         * Id of the news item to remove from the collection. It is given by the collection-area
         * tap in onBindViewHolder.
         */
        private int fastnewsid;

        DeleteFastNewsSave(int id) {
            this.fastnewsid = id;
        }

        @Override
        public void run() {
            try {
                // Fills the delete-collection URL format with the id. The toast and EventBus
                // messages were sent before this runs, so a failure only shows in the log.
                String url = mContext.getString(R.string.url_DeleteFastNewsSave, "" + fastnewsid);
                HttpDownload httpdown = new HttpDownload(url);
                String str = httpdown.getContent();
                JSONObject jsonObject = new JSONObject(str);
                int S = jsonObject.optInt("S");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
