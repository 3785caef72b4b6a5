/*
 * Binds a list of KuaiXunInfo news-flash items to RecyclerView rows that all use one layout,
 * filling the title, content, time label, like, comment, collect and share controls, and up to
 * three pictures. When a search keyword is set, the title and content are rebuilt as HTML with the
 * keyword wrapped in a coloured font tag. Like and collect taps change the bound item in place,
 * update the row's views at once, hand a network Runnable to Utils.executeTask and post a
 * KuaiXunEventBusMsg on the default EventBus. Title and comment taps go to OnItemClickListener
 * with a type code, and share taps go to OnItemClickListener1, so setOnItemClickListener must be
 * called before those rows are tapped. Picture taps open GalleryActivity.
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

public class NewsFlashAdapter3 extends
        RecyclerView.Adapter<NewsFlashAdapter3.ViewHolder> {

    /**
     * The list reference is kept as given, not copied, so items the caller adds appear after the
     * adapter is notified, and the click handlers below write state such as isClick, LikeCount and
     * FastNewsSaveId back into these same items.
     */
    private List<KuaiXunInfo> list;
    /**
     * An Activity, not just a Context, because the handlers call startActivityForResult and
     * overridePendingTransition on it.
     */
    private Activity mContext;
    /**
     * Patterns for a timestamp with a literal T separator, a date only, and hour:minute.
     */
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
    private OnItemClickListener onItemClickListener;
    /**
     * An empty or null value turns highlighting off, because binding tests it with
     * TextUtils.isEmpty, which is true for both.
     */
    private String keyword = "";

    /**
     * Receives share taps, which carry no type code.
     */
    private OnItemClickListener1 onItemClickListener1;

    /**
     * The type argument is 1 for a title tap or a comment tap on an item with no replies, and 2
     * for a comment tap on an item that has replies.
     */
    public interface OnItemClickListener{
        void onItemClick(View v, int position, View anchorView, int type);

    }
    public interface OnItemClickListener1{
        void onItemClick(View v, int position, View anchorView);

    }
    /**
     * Stores the Activity and the shared list; no listener is set here.
     */
    public  NewsFlashAdapter3(Activity context, List<KuaiXunInfo> list){
        mContext = context;
        this.list = list;
    }
    /**
     * Both listeners are set together; the click classes below call them without a null check, so
     * they must be set before any title, comment or share button is tapped.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener, OnItemClickListener1 onItemClickListener1){
        this.onItemClickListener = onItemClickListener;
        this.onItemClickListener1 = onItemClickListener1;
    }
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_news_flash_title3, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {
        // The position is captured at bind time and passed to the title, comment and share
        // listeners, so those callbacks report the index this row had when it was last bound.
        final int position = pos;
        final KuaiXunInfo info = list.get(position);
        // String.replace is literal and case-sensitive and wraps every occurrence, e.g. keyword
        // "AB" in title "xABy" becomes x, a font tag around AB, then y, which Html.fromHtml turns
        // into styled text. The colour comes from the new_bg string resource.
        if (!TextUtils.isEmpty(keyword)){
            String title = info.Title.replace(keyword, "<font color='"+ExamApplication.getInstance().getString(R.string.new_bg)+"'>"+keyword+"</font>");
            // A non-empty TagUrl is put in front of the title as an img tag, and MImageGetter
            // supplies the drawable that Html.fromHtml places there.
            if (!TextUtils.isEmpty(info.TagUrl)){
                title = "<img src=\""+info.TagUrl+"\"/> "+title;
                holder.title.setText(Html.fromHtml(title,new MImageGetter(holder.title,mContext),null));
            }else {
                holder.title.setText(Html.fromHtml(title));
            }
        }else {
            if (!TextUtils.isEmpty(info.TagUrl)){
                String t = "<img src=\""+info.TagUrl+"\"/> "+info.Title;
                holder.title.setText(Html.fromHtml(t,new MImageGetter(holder.title,mContext),null));
            }else {
                // With no keyword and no tag image the title is set as plain text, so no HTML is
                // parsed and any markup characters show as typed.
                holder.title.setText(info.Title);
            }
        }
        // The view-original link appears only when OriLink is non-empty; its listener is set only
        // in the visible branch.
        if (TextUtils.isEmpty(info.OriLink)){
            holder.see_orign.setVisibility(View.GONE);
        }else {
            holder.see_orign.setVisibility(View.VISIBLE);
            holder.see_orign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(mContext,"yuanwen_click");
                    Intent intent = new Intent();
                    intent.putExtra("Type", "kuaixun");
                    intent.putExtra("Title", "万题库快讯");
                    intent.putExtra("Url", info.OriLink);
                    intent.setClass(mContext,WebviewActivity.class);
                    // Started for a result with request code 273, so the hosting Activity's
                    // onActivityResult is where the return from WebviewActivity arrives.
                    mContext.startActivityForResult(intent, 273);
                }
            });
        }
        // Content gets the same keyword highlighting as the title, but never a tag image.
        if (!TextUtils.isEmpty(keyword)){
            String content = info.NewsContent.replace(keyword, "<font color='"+ExamApplication.getInstance().getString(R.string.new_bg)+"'>"+keyword+"</font>");
            holder.content.setText(Html.fromHtml(content));
        }else {
            holder.content.setText(info.NewsContent);
        }
        // The expanded state lives on the item in isClick, so a recycled row shows the right line
        // limit when rebound: 5 lines collapsed, 100 expanded.
        if (info.isClick){
            holder.content.setMaxLines(100);
        }else {
            holder.content.setMaxLines(5);
        }
        // Tapping toggles isClick and the line limit in place without rebinding. Only expanding
        // reports NEWS_list_click through KuaiXunPost, while the analytics event fires both ways.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (info.isClick){
                    info.isClick = false;
                    holder.content.setMaxLines(5);
                }else {
                    info.isClick = true;
                    holder.content.setMaxLines(100);
                    KuaiXunPost.setNewsDetailJson(KuaiXunPost.CreatNewDetailJson(info.TypeId, info.FastNewsId, KuaiXunPost.NEWS_list_click));
                }
                MobclickAgent.onEvent(mContext,"kuaixun_zhankai");
            }
        });
        // The time line is the day label from getGroupName, a space, then the item's own time
        // string.
        holder.time.setText(getGroupName(info.CreateTime)+" "+info.time);
        // Title taps report type 1 with the title view as the anchor.
        holder.title.setOnClickListener(new MyOnClickListener(position, holder.title, 1));
        // Every colour and visibility is set in both branches, because a recycled row may still
        // carry an important item's orange styling and visible logo1.
        if (info.Important){
            holder.time.setTextColor(Color.parseColor("#FF7E00"));
            holder.title.setTextColor(Color.parseColor("#FF7E00"));
            holder.logo.setBackgroundColor(Color.parseColor("#FF7E00"));
            holder.logo1.setVisibility(View.VISIBLE);
        }else{
            holder.time.setTextColor(Color.parseColor("#333333"));
            holder.title.setTextColor(Color.parseColor("#333333"));
            holder.logo.setBackgroundResource(R.color.new_head_bg);
            holder.logo1.setVisibility(View.GONE);
        }
        // Negative counts are clamped to zero in the item itself, and zero shows the fixed label
        // text instead of a number.
        if (info.LikeCount <= 0){
            info.LikeCount = 0;
            holder.ding_tv.setText("赞");
        }else{
            holder.ding_tv.setText(""+info.LikeCount);
        }

        // A UserLikeStatus of 0 means liked (filled icon, green text); any other value is shown as
        // not liked, and an unlike stores -1.
        if (info.UserLikeStatus == 0){
            holder.ding_iv.setImageResource(R.drawable.kuaixun_btn_ding_s);
            holder.ding_tv.setTextColor(Color.parseColor("#41D497"));
        }else{
            holder.ding_iv.setImageResource(R.drawable.kuaixun_btn_ding_n);
            holder.ding_tv.setTextColor(Color.parseColor("#979797"));
        }

        if (info.ReplyCount <= 0){
            info.ReplyCount = 0;
            holder.pinglun_tv.setText("评论");
        }else{
            holder.pinglun_tv.setText(""+info.ReplyCount);
        }

        // The collection count is hidden at zero and shown only when positive.
        if (info.CollectionCount > 0){
            holder.shoucang_count.setText(""+info.CollectionCount);
            holder.shoucang_count.setVisibility(View.VISIBLE);
        }else{
           holder.shoucang_count.setVisibility(View.GONE);
        }

        // A negative FastNewsSaveId means not collected; any value of zero or more shows the
        // collected icon, and the toggle below stores 1 or -1.
        if (info.FastNewsSaveId < 0){
            holder.shoucang_iv.setImageResource(R.drawable.kuaixun_ic_shoucang);
            holder.shoucang_count.setTextColor(Color.parseColor("#999999"));
        }else{
            holder.shoucang_iv.setImageResource(R.drawable.kuaixun_ic_shoucang_s);
            holder.shoucang_count.setTextColor(Color.parseColor("#FF7E00"));
        }
        // The shown number adds InitCount only when ShareCount is positive, e.g. ShareCount 3 and
        // InitCount 10 show 13, while ShareCount 0 shows the label even when InitCount is 10.
        if (info.ShareCount <= 0){
            holder.share_tv.setText("分享");
        }else{
            holder.share_tv.setText(""+(info.ShareCount+info.InitCount));
        }

        // Share taps go to onItemClickListener1 with the share layout as the anchor.
        holder.share_layout.setOnClickListener(new MyOnClickListener1(position, holder.share_layout));

        // The item and views are changed first and the request then runs as a Runnable. That
        // Runnable only prints exceptions, so the row keeps its new state whatever the server
        // answers.
        holder.ding_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unliking sets the status to -1 and takes one off the count, clamped at zero,
                // e.g. a count of 1 becomes 0 and shows the label.
                if (info.UserLikeStatus == 0){
                    info.UserLikeStatus = -1;
                    holder.ding_iv.setImageResource(R.drawable.kuaixun_btn_ding_n);
                    holder.ding_tv.setTextColor(Color.parseColor("#979797"));
                    info.LikeCount = info.LikeCount - 1;
                    if (info.LikeCount <= 0){
                        info.LikeCount = 0;
                        holder.ding_tv.setText("赞");
                    }else{
                        holder.ding_tv.setText(""+info.LikeCount);
                    }
                    // Status 2 withdraws the like and status 0 below sets it, as the field comment
                    // in FastNewsLikeOrDislike records.
                    Utils.executeTask(new FastNewsLikeOrDislike(info.FastNewsId, 2));
                }else{
                    info.UserLikeStatus = 0;
                    holder.ding_iv.setImageResource(R.drawable.kuaixun_btn_ding_s);
                    holder.ding_tv.setTextColor(Color.parseColor("#41D497"));
                    info.LikeCount = info.LikeCount + 1;
                    if (info.LikeCount <= 0){
                        info.LikeCount = 0;
                        holder.ding_tv.setText("赞");
                    }else{
                        holder.ding_tv.setText(""+info.LikeCount);
                    }
                    // Only liking plays the scale animation; unliking just swaps the icon.
                    Animation animation = AnimationUtils.loadAnimation(mContext,R.anim.kuaixun_dianzan_scale);
                    holder.ding_iv.startAnimation(animation);
                    Utils.executeTask(new FastNewsLikeOrDislike(info.FastNewsId, 0));
                }
                // The message carries the new status and count after the toggle. Its first
                // argument is 1 here and 3 for collections, which tells the two kinds apart.
                EventBus.getDefault().post(new KuaiXunEventBusMsg(1, 2, info.UserLikeStatus, info.LikeCount, info.FastNewsId));
                // NEWS_ding is reported for both like and unlike.
                KuaiXunPost.setNewsDetailJson(KuaiXunPost.CreatNewDetailJson(info.TypeId, info.FastNewsId, KuaiXunPost.NEWS_ding));
            }
        });
        // Items with replies send type 2, and items without send type 1, the same as a title tap.
        // Both use the title view as the anchor, and this resets the comment text set above.
        if (info.ReplyCount > 0){
            holder.pinglun_layout.setOnClickListener(new MyOnClickListener(position, holder.title, 2));
            holder.pinglun_tv.setText(""+info.ReplyCount);
        }else {
            holder.pinglun_layout.setOnClickListener(new MyOnClickListener(position, holder.title, 1));
            info.ReplyCount = 0;
            holder.pinglun_tv.setText("评论");
        }
        holder.shoucang_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collecting sets FastNewsSaveId to 1, adds one to the count, shows it and starts
                // SaveFastNewsSave.
                if (info.FastNewsSaveId < 0){
                    info.FastNewsSaveId = 1;
                    info.CollectionCount = info.CollectionCount + 1;
                    holder.shoucang_iv.setImageResource(R.drawable.kuaixun_ic_shoucang_s);
                    holder.shoucang_count.setTextColor(Color.parseColor("#FF7E00"));
                    holder.shoucang_count.setText(""+info.CollectionCount);
                    holder.shoucang_count.setVisibility(View.VISIBLE);
                    Utils.executeTask(new SaveFastNewsSave(info.FastNewsId));
                    Animation animation = AnimationUtils.loadAnimation(mContext,R.anim.kuaixun_dianzan_scale);
                    holder.shoucang_iv.startAnimation(animation);
                    ToastUtils.showToast(mContext,"收藏成功",0);
                }else{
                    // Uncollecting stores -1 and takes one off the count; when that reaches zero
                    // the count view is hidden rather than showing 0, e.g. 1 becomes 0 and
                    // disappears.
                    info.FastNewsSaveId = -1;
                    info.CollectionCount = info.CollectionCount - 1;
                    holder.shoucang_iv.setImageResource(R.drawable.kuaixun_ic_shoucang);
                    holder.shoucang_count.setTextColor(Color.parseColor("#999999"));
                    if (info.CollectionCount > 0){
                        holder.shoucang_count.setText(""+info.CollectionCount);
                    }else{
                        holder.shoucang_count.setVisibility(View.GONE);
                    }
                    Utils.executeTask(new DeleteFastNewsSave(info.FastNewsId));
                    ToastUtils.showToast(mContext,"收藏已取消",0);
                }
                // The message carries the new FastNewsSaveId in the status slot and 0 as the
                // count.
                EventBus.getDefault().post(new KuaiXunEventBusMsg(3, 2, info.FastNewsSaveId, 0, info.FastNewsId));
            }
        });
        // Tagging the view with its item lets the asynchronous Glide callback check that the
        // holder still shows this item before it resizes anything.
        holder.one_img.setTag(R.id.one_img, info);
        if (info.PicList != null && info.PicList.size() > 0){
            if (info.PicList.size() == 1){
                holder.one_img.setVisibility(View.VISIBLE);
                holder.img_layout.setVisibility(View.GONE);

                final RequestOptions requestOptions = new RequestOptions().dontAnimate();
                final RequestOptions requestOptions1 = new RequestOptions().centerCrop().dontAnimate();

                // The first request only loads the bitmap at its original size to measure it. Each
                // branch below then sets the ImageView's size and loads the same URL a second time
                // into the view.
                Glide.with(mContext).asBitmap().load(info.PicList.get(0)).apply(requestOptions).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL){
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The holder may have been rebound to another item while the bitmap
                        // loaded; in that case the result is dropped so it cannot resize or fill
                        // another item's image.
                        if (holder.one_img.getTag(R.id.one_img) != info){
                            return;
                        }

                        int height = resource.getHeight();
                        int width = resource.getWidth();
                        // Height is capped at 268dp and width at the screen width minus 51.7dp. If
                        // dip2px scales by a density of 3 on a 1080px screen, the caps are about
                        // 804px and 925px, so a 1200x1000 bitmap gets a 925x804 view filled with
                        // centerCrop.
                        if (height > Utils.dip2px(mContext,268.0f)){
                            height = Utils.dip2px(mContext,268.0f);
                            ViewGroup.LayoutParams lp = holder.one_img.getLayoutParams();
                            if (width > UiUtil.getScreenWidth() - Utils.dip2px(mContext,51.7f)){
                                width = UiUtil.getScreenWidth() - Utils.dip2px(mContext,51.7f);
                                lp.width = width;
                            }else{
                                // With only the height capped, the width keeps its natural value
                                // and centerCrop trims the top and bottom.
                                lp.width = width;
                            }
                            lp.height = height;
                            holder.one_img.setLayoutParams(lp);
                            Glide.with(mContext).load(info.PicList.get(0)).apply(requestOptions1).into(holder.one_img);
                        }else{
                            ViewGroup.LayoutParams lp = holder.one_img.getLayoutParams();
                            if (width > UiUtil.getScreenWidth() - Utils.dip2px(mContext,51.7f)){
                                // When only the width is capped, the height keeps its natural
                                // value and centerCrop clips the sides.
                                width = UiUtil.getScreenWidth() - Utils.dip2px(mContext,51.7f);
                                lp.width = width;
                                lp.height = height;
                                holder.one_img.setLayoutParams(lp);
                                Glide.with(mContext).load(info.PicList.get(0)).apply(requestOptions1).into(holder.one_img);
                            }else{
                                // Neither side exceeds its cap, so the view takes the bitmap's
                                // natural size and the plain options are used without cropping.
                                lp.width = width;
                                lp.height = height;
                                holder.one_img.setLayoutParams(lp);
                                Glide.with(mContext).load(info.PicList.get(0)).apply(requestOptions).into(holder.one_img);
                            }
                        }
                    }
                });
            }else if (info.PicList.size() == 2){
                // With two pictures the third slot is made INVISIBLE rather than GONE, so it keeps
                // its space in the layout.
                holder.one_img.setVisibility(View.GONE);
                holder.img_layout.setVisibility(View.VISIBLE);
                holder.img1.setVisibility(View.VISIBLE);
                holder.img2.setVisibility(View.VISIBLE);
                holder.img3.setVisibility(View.INVISIBLE);
                ExamApplication.imageLoader.displayImage(info.PicList.get(0),holder.img1);
                ExamApplication.imageLoader.displayImage(info.PicList.get(1),holder.img2);
            }else{
                holder.one_img.setVisibility(View.GONE);
                holder.img_layout.setVisibility(View.VISIBLE);
                holder.img1.setVisibility(View.VISIBLE);
                holder.img2.setVisibility(View.VISIBLE);
                holder.img3.setVisibility(View.VISIBLE);
                ExamApplication.imageLoader.displayImage(info.PicList.get(0),holder.img1);
                ExamApplication.imageLoader.displayImage(info.PicList.get(1),holder.img2);
                ExamApplication.imageLoader.displayImage(info.PicList.get(2),holder.img3);
            }
        }else{
            // With a null or empty PicList both the single image and the row of three are hidden.
            holder.one_img.setVisibility(View.GONE);
            holder.img_layout.setVisibility(View.GONE);
        }

        // The gallery gets the full PicList, opens at index 0 and does not allow deletion.
        holder.one_img.setOnClickListener(new View.OnClickListener() {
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
        // This and the next two listeners differ only in the start index 0, 1 or 2. They are set
        // on every bind, whether or not the slot is visible.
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

    @Override
    public int getItemCount() {
        // One row per list item; there are no header or footer rows.
        return list.size();
    }

    /**
     * 判断对应位置是否是 组的第一个项
     * @param position 指定位置
     * @return true 是 组的第一个项
     */
    public boolean isItemHeader(int position) {
        // Compares each item's date with the previous one, so position 0 is always a header. For
        // dates A, A, B the results are true, false, true. The item before the given position must
        // have a non-null date.
        return position == 0 ||
                !list.get(position - 1).date.equals(list.get(position).date);
    }

    /**
     * Looks up every child view once per inflated row so binding does not search the tree again.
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
        ViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView
                    .findViewById(R.id.time);
            title = (TextView) itemView
                    .findViewById(R.id.title);
            content = (TextView) itemView
                    .findViewById(R.id.content);
            logo = itemView
                    .findViewById(R.id.logo);
            logo1 = itemView
                    .findViewById(R.id.logo1);
            see_orign = (TextView) itemView
                    .findViewById(R.id.see_orign);
            ding_layout = (LinearLayout) itemView
                    .findViewById(R.id.ding_layout);
            ding_iv = (ImageView) itemView
                    .findViewById(R.id.ding_iv);
            ding_tv = (TextView) itemView
                    .findViewById(R.id.ding_tv);
            pinglun_layout = (LinearLayout) itemView
                    .findViewById(R.id.pinglun_layout);
            pinglun_iv = (ImageView) itemView
                    .findViewById(R.id.pinglun_iv);
            pinglun_tv = (TextView) itemView
                    .findViewById(R.id.pinglun_tv);
            shoucang_layout = (LinearLayout) itemView
                    .findViewById(R.id.shoucang_layout);
            shoucang_iv = (ImageView) itemView
                    .findViewById(R.id.shoucang_iv);
            shoucang_tv = (TextView) itemView
                    .findViewById(R.id.shoucang_tv);
            shoucang_count = (TextView) itemView
                    .findViewById(R.id.shoucang_count);
            share_layout = (LinearLayout) itemView
                    .findViewById(R.id.share_layout);
            share_tv = (TextView) itemView
                    .findViewById(R.id.share_tv);
            one_img = itemView.findViewById(R.id.one_img);
            img_layout = itemView.findViewById(R.id.img_layout);
            img1 = itemView.findViewById(R.id.img1);
            img2 = itemView.findViewById(R.id.img2);
            img3 = itemView.findViewById(R.id.img3);
        }
    }
    /**
     * Holds the position, anchor view and type fixed at bind time and forwards them with the
     * tapped view to onItemClickListener.
     */
    private class MyOnClickListener implements View.OnClickListener{
        private int position;
        private View view;
        private int type;
        public MyOnClickListener(int pos, View view, int type){
            position = pos;
            this.view = view;
            this.type = type;
        }
        @Override
        public void onClick(View v) {
            onItemClickListener.onItemClick(v,position,view,type);
        }
    }
    /**
     * Same as MyOnClickListener but without a type, and forwards to onItemClickListener1.
     */
    private class MyOnClickListener1 implements View.OnClickListener{
        private int position;
        private View view1;
        public MyOnClickListener1(int pos, View view1){
            position = pos;
            this.view1 = view1;
        }
        @Override
        public void onClick(View v) {
            onItemClickListener1.onItemClick(v,position,view1);
        }
    }
    /**
     * 根据创建时间获取组的名称
     * @param CreateTime 创建时间
     * @return 组名称
     */
    public String getGroupName(String CreateTime) {
        // Local formatters with the same patterns as the fields, plus a month-and-day label
        // format.
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf3 = new SimpleDateFormat("MM月dd日");
        Date date = null;
        String time = "";
        try {
            // CreateTime must match the T-separated pattern; the date is then reduced to a
            // day-only string so the time of day does not affect the comparison below.
            date = sdf2.parse(CreateTime);
            time  = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Today as a day-only string, formatted in the same default time zone as the parsed date.
        String cur = sdf.format(new Date());
        long d1 = 0;
        long d2 = 0;
        try {
            // Parsing both day-only strings gives midnight instants, so their difference is
            // counted in whole days.
            d1 = sdf.parse(time).getTime();
            d2 = sdf.parse(cur).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The label is always the month and day; the branches below only add a prefix.
        time = sdf3.format(date);
        // Equal midnights give the today prefix, a difference of exactly 86400000 ms (one day)
        // gives yesterday, and exactly two days gives the day before. An item three or more days
        // old gets the month and day alone.
        if(d1 == d2){
            time = "今天 "+ time;
        } else if(d2 - d1 == 86400000){
            time = "昨天 "+ time;
        } else if(d2 - d1 == 86400000 * 2){
            time = "前天 "+ time;
        }
        return time;
    }
    /**
     * Only stores the keyword; rows already on screen keep their old highlighting until they are
     * bound again, so callers need to notify the adapter.
     */
    public void setKeyword(String keyword){
        this.keyword = keyword;
    }
    /**
     * Sends one like or unlike for a news id through the url_FastNewsLikeOrDislike resource. It
     * reads the S field of the JSON reply but discards the value, and exceptions are only printed.
     */
    private  class FastNewsLikeOrDislike implements Runnable{
        private int fastnewsid;
        private int status; // status : 0 赞，2 撤消赞
        FastNewsLikeOrDislike(int fastnewsid, int status){
            this.fastnewsid = fastnewsid;
            this.status = status;
        }
        @Override
        public void run() {
            try {
                // The string resource is a format whose two arguments are the id and the status,
                // both passed as strings.
                String url = mContext.getString(R.string.url_FastNewsLikeOrDislike, "" + fastnewsid, "" + status);
                HttpDownload download = new HttpDownload(url);
                String s = download.getContent();
                JSONObject jsonObject = new JSONObject(s);
                jsonObject.optInt("S");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Marks a news item as collected through url_SaveFastNewsSave, whose one format argument is
     * the id; the reply is parsed and discarded as in FastNewsLikeOrDislike.
     */
    private class SaveFastNewsSave implements Runnable{
        private int fastnewsid;
        SaveFastNewsSave(int fastnewsid){
            this.fastnewsid = fastnewsid;
        }
        @Override
        public void run() {
            try {
                String url = mContext.getString(R.string.url_SaveFastNewsSave, ""+fastnewsid);
                HttpDownload download = new HttpDownload(url);
                String s = download.getContent();
                JSONObject jsonObject = new JSONObject(s);
                jsonObject.optInt("S");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Removes a news item from the collection through url_DeleteFastNewsSave with the id as its
     * one argument; the reply is handled the same way as in SaveFastNewsSave.
     */
    private class DeleteFastNewsSave implements Runnable {
        private int fastnewsid;
        DeleteFastNewsSave(int fastnewsid){
            this.fastnewsid = fastnewsid;
        }
        @Override
        public void run() {
            try {
                String url = mContext.getString(R.string.url_DeleteFastNewsSave, ""+fastnewsid);
                HttpDownload download = new HttpDownload(url);
                String s = download.getContent();
                JSONObject jsonObject = new JSONObject(s);
                jsonObject.optInt("S");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
