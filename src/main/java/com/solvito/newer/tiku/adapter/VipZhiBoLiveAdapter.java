/*
 * Adapter for a RecyclerView list of live lessons: it shows each lesson's date, teacher, booking
 * count and a play-state icon, and turns a tap on that icon into an action chosen by the lesson's
 * play state. The actions are booking, cancelling, entering a live room, opening a web live page,
 * or fetching a recorded replay. Booking and cancelling first change the LivePlayInfo in the list,
 * then send the change to the server on a background task and add or remove a JPush tag. A replay
 * is a two-step flow: the tap stores the course details in adapter fields and asks VodSite for a
 * vod id, and onVodObject later reads those fields to start the replay player. Every tap path
 * except the full-course paid check passes through TouristManager.onClick, whose listener runs the
 * real work.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.dialog.VipInviteDialog;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.test_activity.SubscribeActivity;
import com.solvito.newer.tiku.test_activity.SuggestionActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.FuWuDialog3;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;
import com.solvito.tiku.live.vod.PlayerSingleVodActivity;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.wantiku.R;
import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.vod.VodSite;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class VipZhiBoLiveAdapter extends RecyclerView.Adapter<VipZhiBoLiveAdapter.ViewHolder> implements VodSite.OnVodListener{
    /**
     * Loaded from the same animation resource as mDanimation but kept as a separate object, so the
     * "+1" booking animation and the cancel animation do not share state. Both are shared by all
     * rows.
     */
    private Animation mPanimation;
    private Animation mDanimation;
    private Activity mContext;
    private List<LivePlayInfo> list;
    private OnItemClickListener onItemClickListener;
    /**
     * One VodSite instance, created in the constructor with this adapter as its listener, serves
     * every replay request; its callbacks arrive in the OnVodListener methods below.
     */
    private VodSite vodSite;
    /**
     * mTeacherId, mCourseId, mMasterID and defaultShowVedio hold the last replay request made in
     * OnPlayStateClick until onVodObject reads them. A later replay tap overwrites them before the
     * earlier callback arrives.
     */
    private String mTeacherId = "";
    private String mCourseId = "";
    private int mMasterID = -1;
    private boolean defaultShowVedio;
    /**
     * Month and day only, with no year, so the "today" check in onBindViewHolder compares month
     * and day alone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
    /**
     * A Handler made without a Looper argument binds to the thread that builds the adapter.
     * FuWuIsFollowRunnable posts 1 or 2 here from a background thread, and only message 2 leads to
     * a dialog.
     */
    private Handler mFuWuHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                /**
                 * 未关注
                 */
                case 2:
                    new FuWuDialog3(mContext, 4).show();
                    break;
            }
        }
    };

    /**
     * The Activity is required, not just a Context, because the adapter starts activities for
     * results and uses runOnUiThread. The list is kept by reference, and items in it are changed
     * in place by the click handlers.
     */
    public VipZhiBoLiveAdapter(Activity context, List<LivePlayInfo> list) {
        this.mContext = context;
        this.list = list;
        this.mPanimation = AnimationUtils.loadAnimation(mContext, R.anim.applaud_animation);
        this.mDanimation = AnimationUtils.loadAnimation(mContext, R.anim.applaud_animation);
        vodSite = new VodSite(mContext);
        vodSite.setVodListener(this);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView can add the row itself; the layout must contain
        // every id that ViewHolder looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_zhibo_live, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // viewHolderCahche is just a final alias of holder, captured by the click listener so the
        // animations run on this row's views.
        final LivePlayInfo livePlayInfo = list.get(position);
        final ViewHolder viewHolderCahche = holder;
        ExamApplication.imageLoader.displayImage(livePlayInfo.getUrlPhoto(), holder.ImHeadPhone, Utils.optionshead);

        // Example: a start time on the same month and day as now gives "今日 " plus the play time;
        // any other day gives something like "03月15日 " plus the play time.
        long time = livePlayInfo.getDataStartTime();
        String startD = sdf.format(new Date(time));
        String today = sdf.format(new Date());
        if (startD.equals(today)) {
            holder.date.setText("今日 " + livePlayInfo.getPlayTime());
        } else {
            holder.date.setText(startD + " " + livePlayInfo.getPlayTime());
        }
        holder.title.setText(livePlayInfo.getSubjectName());
        holder.name.setText(livePlayInfo.getTeacherName());
        holder.people.setText("" + livePlayInfo.getBookingNum());
        // The icon is chosen from the play state, and for unbooked, booked and live lessons also
        // from getIsNeedZhuLi, which picks the _jp variant when it is 1. States 4 and other
        // unlisted values leave whatever icon the recycled view already had.
        switch (livePlayInfo.getPlayState()) {
            /**
             * 未开课
             */
            case 0:
                holder.ImPlayState.setImageRes(livePlayInfo.getIsNeedZhuLi() == 1 ? R.attr.new_live_unorder_jp : R.attr.new_live_unorder);
                break;
            /**
             * 已预约
             */
            case 1:
                holder.ImPlayState.setImageRes(livePlayInfo.getIsNeedZhuLi() == 1 ? R.attr.new_live_order_jp : R.attr.new_live_order);
                break;
            /**
             * 直播中
             */

            case 2:
                holder.ImPlayState.setImageRes(livePlayInfo.getIsNeedZhuLi() == 1 ? R.attr.new_live_playing_jp : R.attr.new_live_playing);
                // This assumes the live-state attribute resolves to an AnimationDrawable; any
                // other drawable would make the cast throw. The animation is restarted on every
                // bind.
                AnimationDrawable drawable = (AnimationDrawable) holder.ImPlayState.getDrawable();
                drawable.start();
                break;
            /**
             * 回顾
             */
            case 3:
                // Replay rows get a VIP-styled icon only when the global VIP status exists and
                // getIsValid() is 1.
                if (ExamApplication.vipUserStatus != null && ExamApplication.vipUserStatus.getIsValid() == 1) {
                    holder.ImPlayState.setImageRes(R.attr.new_live_review_vip);
                } else {
                    holder.ImPlayState.setImageRes(R.attr.new_live_review);
                }

                break;
            /**
             * 已满员
             */
            case 5:
                // A full course still shows the booked or unbooked icon, picked from getIsBooking,
                // so a full course the user booked looks the same as a booked one.
                if (livePlayInfo.getIsBooking() == 0) {
                    holder.ImPlayState.setImageRes(livePlayInfo.getIsNeedZhuLi() == 1 ? R.attr.new_live_unorder_jp : R.attr.new_live_unorder);
                } else {
                    holder.ImPlayState.setImageRes(livePlayInfo.getIsNeedZhuLi() == 1 ? R.attr.new_live_order_jp : R.attr.new_live_order);
                }
                break;
        }
        // Each bind sets a new listener, so the listener always acts on the LivePlayInfo currently
        // bound to this row.
        holder.ImPlayState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnPlayStateClick(viewHolderCahche, livePlayInfo);
                // Redraws every row after the handler returns, so icons and counts pick up any
                // state the handler changed before returning.
                notifyDataSetChanged();
            }
        });
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row. TvAnimationAdd and
     * TvAnimationDifference are the overlay labels shown briefly on booking and on cancel.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView date;
        TextView title;
        CircleImageView ImHeadPhone;
        TextView name;
        TextView people;
        TextView TvAnimationAdd;
        TextView TvAnimationDifference;
        ColorImageView ImPlayState;

        public ViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            date = (TextView) itemView.findViewById(R.id.date);
            title = (TextView) itemView.findViewById(R.id.title);
            ImHeadPhone = (CircleImageView) itemView.findViewById(R.id.ImHeadPhone);
            name = (TextView) itemView.findViewById(R.id.name);
            people = (TextView) itemView.findViewById(R.id.people);
            ImPlayState = (ColorImageView) itemView.findViewById(R.id.play);
            TvAnimationAdd = (TextView) itemView.findViewById(R.id.live_near_animation_add);
            TvAnimationDifference = (TextView) itemView.findViewById(R.id.live_near_animation_difference);
        }
    }

    /**
     * Listener contract for item and play-state taps, set through setOnItemClickListener.
     */
    public interface OnItemClickListener {
        void onItemClick(View textView, int position, View v);

        void onPlayStateClick(View textView, int position, View v);
    }

    /**
     * Dispatches a tap by play state: 0 books, ends or enters a lesson depending on the clock; 1
     * cancels a free booking; 2 enters the live room; 3 starts a replay after a VIP check; 5
     * handles a full course. Changes to livePlayInfo are in place and show after the next rebind.
     */
    private void OnPlayStateClick(final ViewHolder viewHolderCahche, final LivePlayInfo livePlayInfo) {
        if (livePlayInfo.getPlayState() == 0) {
            // A state-0 lesson falls into three time windows: before getDataStartTime it can be
            // booked, after getDataEndTime it is marked as a replay, and in between it is treated
            // as live and entered directly.
            if (System.currentTimeMillis() < livePlayInfo.getDataStartTime()) {
                if (livePlayInfo.getIsNeedZhuLi() == 1) {
                    toSubscribeActivity(livePlayInfo);
                } else {
                    // Courses with getIsNeedZhuLi() == 1 are booked through SubscribeActivity
                    // instead; everything else books in place inside this callback.
                    TouristManager.onClick(mContext, 2, 0, true, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            viewHolderCahche.TvAnimationAdd.setVisibility(View.VISIBLE);
                            viewHolderCahche.TvAnimationAdd.startAnimation(mPanimation);
                            // The "+1" label is hidden after 1000 ms; the animation object is
                            // shared, so quick taps on several rows restart the same animation.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    viewHolderCahche.TvAnimationAdd.setVisibility(View.GONE);
                                }
                            }, 1000);
                            MobclickAgent.onEvent(mContext, "V3_live_today_order");
                            CustomToast.show(mContext, "预约成功");
                            // Checks the follow status in the background; a reply other than
                            // MsgCode 1 makes mFuWuHandler show FuWuDialog3.
                            Utils.executeTask(new FuWuIsFollowRunnable());
                            // The tag "BookZhibo_" plus the course id ties this device to the
                            // course's push messages, and cancel removes the same tag.
                            Set<String> tagSet = new LinkedHashSet<String>();
                            tagSet.add("BookZhibo_" + livePlayInfo.getCourseID());
                            JPushInterface.addTags(mContext, 1, tagSet);
                            // This global counter goes up on each booking here and down on each
                            // cancel from state 1 or state 5.
                            ExamApplication.isOrderSuccess++;
                            // After the user has booked 10 times the rating prompt is shown once
                            // and then never again. Example: a stored count of 9 goes to 10, so
                            // the dialog shows and the flag is set; a count of 3 is only saved
                            // back as 4.
                            boolean isLessonPraiseShow = MySharedPreferences.getMySharedPreferences(mContext)
                                    .getbooleanValue("mIsLessonPraiseShow", false);
                            if (!isLessonPraiseShow) {
                                int watchVideoFrequency = MySharedPreferences.getMySharedPreferences(mContext)
                                        .getIntValue("mLessonFrequency", 0);
                                // On the 10th booking the count is not saved, but the flag set
                                // next stops any further counting.
                                if (++watchVideoFrequency >= 10) {
                                    ShowPraiseDialog();
                                    MySharedPreferences.getMySharedPreferences(mContext)
                                            .setbooleanValue("mIsLessonPraiseShow", true);
                                } else {
                                    MySharedPreferences.getMySharedPreferences(mContext)
                                            .setIntValue("mLessonFrequency", watchVideoFrequency);
                                }
                            }
                            // Counts are changed locally before the server is told; the server
                            // call's result does not undo them.
                            livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() - 1);
                            livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() + 1);
                            livePlayInfo.setIsBooking(1);
                            // A course becomes full only when it has a limit. Example: limit 30
                            // and remaining 1 gives remaining 0, so the state is 5; limit 0 means
                            // no cap, so the state is 1 even when remaining drops to 0 or below.
                            if (livePlayInfo.getRemainBookingNum() <= 0 && livePlayInfo.getLimitBookingNum() != 0) {
                                livePlayInfo.setPlayState(5);
                            } else {
                                livePlayInfo.setPlayState(1);
                            }
                            // Flag 0 sends a booking to the server, and flag 1 sends a cancel.
                            Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 0));
                        }
                    }, 4);
                }
            } else if (System.currentTimeMillis() > livePlayInfo.getDataEndTime()) {
                // Logs the current time and the end time when a not-started lesson is found to be
                // over.
                Log.e("time", "1time== " + System.currentTimeMillis());
                Log.e("time", "2time== " + livePlayInfo.getDataEndTime());
                TouristManager.onClick(mContext, 2, 0, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        CustomToast.show(mContext, "直播已结束,无法为您预约");
                        // Only the local state changes; the new replay icon shows on the rebind
                        // that follows.
                        livePlayInfo.setPlayState(3);
                    }
                }, 4);
            } else {
                // z is passed to TouristManager as its fourth argument and becomes false once
                // mTotalLiveNum exceeds mLiveNum; for example, total 5 and count 3 gives false.
                boolean z = true;
                if (TouristManager.mTotalLiveNum > TouristManager.mLiveNum) {
                    z = false;
                }
                // Between start and end time a lesson still marked 0 is moved to live and entered
                // at once, with second argument 8 instead of the 0 used for booking.
                TouristManager.onClick(mContext, 2, 8, z, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        livePlayInfo.setPlayState(2);
                        IntentLivePlay(livePlayInfo);
                    }
                }, 4);

            }
        } else if (livePlayInfo.getPlayState() == 1) {
            // Tapping a booked lesson sends courses that need helpers to SubscribeActivity, shows
            // "already booked" for paid courses, and cancels free ones.
            TouristManager.onClick(mContext, 2, 0, true, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    if (livePlayInfo.getIsNeedZhuLi() == 1) {
                        toSubscribeActivity(livePlayInfo);
                    } else if (livePlayInfo.getCoursePrice() > 0) {
                        CustomToast.show(mContext, "您已预约~");
                    } else {
                        // Cancelling reverses each booking step: the cancel animation, the tag
                        // removal, the global counter, the booking and remaining counts, state 0
                        // and isBooking 0, and then a server call with flag 1.
                        viewHolderCahche.TvAnimationDifference.setVisibility(View.VISIBLE);
                        viewHolderCahche.TvAnimationDifference.startAnimation(mDanimation);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewHolderCahche.TvAnimationDifference.setVisibility(View.GONE);
                            }
                        }, 1000);
                        CustomToast.show(mContext, "预约已取消");
                        Set<String> tagSet = new LinkedHashSet<String>();
                        tagSet.add("BookZhibo_" + livePlayInfo.getCourseID());
                        JPushInterface.deleteTags(mContext, 1, tagSet);
                        ExamApplication.isOrderSuccess--;
                        livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
                        livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() + 1);
                        livePlayInfo.setPlayState(0);
                        livePlayInfo.setIsBooking(0);
                        Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
                    }
                }
            }, 4);

        } else if (livePlayInfo.getPlayState() == 2) {
            // A live course that needs helpers can only be watched if it was booked beforehand;
            // otherwise a toast explains this and TouristManager is not called.
            if (livePlayInfo.getIsBooking() == 0 && livePlayInfo.getIsNeedZhuLi() == 1) {
                CustomToast.show(mContext, "您未提前集满人情，无法继续观看，下次加油哦！");
            } else {
                boolean z = true;
                if (TouristManager.mTotalLiveNum > TouristManager.mLiveNum) {
                    z = false;
                }
                TouristManager.onClick(mContext, 2, 8, z, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        // The clock is checked again inside the callback, so a lesson that has
                        // ended by the time of the tap becomes a replay instead of opening.
                        if (System.currentTimeMillis() > livePlayInfo.getDataEndTime()) {
                            CustomToast.show(mContext, "直播已结束");
                            livePlayInfo.setPlayState(3);
                        } else if (livePlayInfo.getIsBooking() == 0 && livePlayInfo.getCoursePrice() > 0) {
                            showCancelDialog(livePlayInfo);
                        } else {
                            IntentLivePlay(livePlayInfo);
                        }
                    }
                }, 4);

            }
        } else if (livePlayInfo.getPlayState() == 3) {
            // Replay gate: with a subject VIP config and a level requirement above 0 for privilege
            // 2, the user needs at least that level and getRemainDays() >= 0, or VipInviteDialog
            // is shown. With no config or no requirement, the replay always starts.
            TouristManager.onClick(mContext, 2, 0, true, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    MobclickAgent.onEvent(mContext, "v3_live_review");
                    if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig()) {
                        if (VipUtils.getVipLevelByPrivilege(2) > 0) {
                            if (ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(2)) {
                                if (ExamApplication.VipPrivilege.getRemainDays() < 0) {
                                    new VipInviteDialog(mContext).show();
                                } else {
                                    //直播回顾
                                    mTeacherId = livePlayInfo.getTeacherId();
                                    // The three replay branches set the same fields before
                                    // getVodObject, because onVodObject reads them to fill the
                                    // player intent.
                                    mCourseId = "" + livePlayInfo.getCourseID();
                                    mMasterID = livePlayInfo.masterId;
                                    //是否默认显示视频为教师视频
                                    defaultShowVedio = livePlayInfo.isDefauleShowVideo();
                                    // Asynchronous: the result arrives in onVodObject on success
                                    // and in onVodErr on failure.
                                    vodSite.getVodObject(getInitParams(livePlayInfo));
                                }
                            } else {
                                new VipInviteDialog(mContext).show();
                            }
                        } else {
                            //直播回顾
                            mTeacherId = livePlayInfo.getTeacherId();
                            mCourseId = "" + livePlayInfo.getCourseID();
                            mMasterID = livePlayInfo.masterId;
                            //是否默认显示视频为教师视频
                            defaultShowVedio = livePlayInfo.isDefauleShowVideo();
                            vodSite.getVodObject(getInitParams(livePlayInfo));
                        }
                    } else {
                        //直播回顾
                        mTeacherId = livePlayInfo.getTeacherId();
                        mCourseId = "" + livePlayInfo.getCourseID();
                        mMasterID = livePlayInfo.masterId;
                        //是否默认显示视频为教师视频
                        defaultShowVedio = livePlayInfo.isDefauleShowVideo();
                        vodSite.getVodObject(getInitParams(livePlayInfo));
                    }
                }
            }, 4);
        } else if (livePlayInfo.getPlayState() == 5) {
            TouristManager.onClick(mContext, 2, 0, true, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    // A free booked course at full capacity is cancelled on click. A paid booked
                    // course only shows "already booked".
                    if (livePlayInfo.getIsBooking() == 1 && livePlayInfo.getCoursePrice() <= 0) {
                        if (livePlayInfo.getIsNeedZhuLi() == 1) {
                            // Courses that need helpers go to SubscribeActivity even when full and
                            // booked.
                            toSubscribeActivity(livePlayInfo);
                        } else {
                            viewHolderCahche.TvAnimationDifference.setVisibility(View.VISIBLE);
                            viewHolderCahche.TvAnimationDifference.startAnimation(mDanimation);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    viewHolderCahche.TvAnimationDifference.setVisibility(View.GONE);
                                }
                            }, 1000);
                            CustomToast.show(mContext, "预约已取消");
                            Set<String> tagSet = new LinkedHashSet<String>();
                            tagSet.add("BookZhibo_" + livePlayInfo.getCourseID());
                            JPushInterface.deleteTags(mContext, 1, tagSet);
                            ExamApplication.isOrderSuccess--;
                            livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
                            livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() + 1);
                            livePlayInfo.setPlayState(0);
                            livePlayInfo.setIsBooking(0);
                            Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
                        }
                    } else if (livePlayInfo.getIsBooking() == 1) {
                        // A booked paid course that is full can't be cancelled here; it only gets
                        // a toast or SubscribeActivity.
                        if (livePlayInfo.getIsNeedZhuLi() == 1) {
                            toSubscribeActivity(livePlayInfo);
                        } else {
                            CustomToast.show(mContext, "您已预约~");
                        }
                    } else {
                        // Reached when getIsBooking is not 1, meaning the user has no booking and
                        // no place is left.
                        CustomToast.show(mContext, "预约已满");
                    }

                }
            }, 4);
        }
    }

    /**
     * Sends a booking (flag 0) or a cancel (flag 1) for one course to the server on a background
     * task started by Utils.executeTask.
     */
    class OrderCurserRunnable implements Runnable {
        LivePlayInfo livePlayInfo;
        int flag = 0;

        public OrderCurserRunnable(LivePlayInfo livePlayInfo, int i) {
            this.livePlayInfo = livePlayInfo;
            this.flag = i;
        }

        @Override
        public void run() {
            // The URL resource is a format string whose two placeholders are filled with the
            // course id and then the flag, both as strings.
            String url = String.format(mContext.getString(R.string.url_zhibo_booking), "" + livePlayInfo.getCourseID(), "" + flag);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
                // Any network or JSON error is printed and dropped, so the local booking state
                // stays changed either way.
                jsonObject.optInt("MsgCode");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onChatHistory(String s, List<ChatMsg> list, int i, boolean b) {

    }

    @Override
    public void onQaHistory(String s, List<QAMsg> list, int i, boolean b) {

    }

    @Override
    public void onVodErr(int i) {

    }

    @Override
    public void onVodObject(final String vodid) {

        // VodSite may call back off the main thread, so the Activity is started through
        // runOnUiThread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(
                        mContext,
                        PlayerSingleVodActivity.class
                );

                // The vod id comes from VodSite; teacher, master, course and the default-video
                // choice come from the fields stored before getVodObject, and section and lecture
                // URLs are sent empty.
                intent.putExtra("play_param", vodid);
                intent.putExtra("Sectionid", "");
                intent.putExtra("TeacherId", mTeacherId);
                intent.putExtra("LectureUrl", "");
                intent.putExtra("LecturePdfUrl", "");
                intent.putExtra("DefaultShowVedio", defaultShowVedio);
                intent.putExtra("masterId", mMasterID);
                intent.putExtra("islive", true);
                intent.putExtra("courseId", mCourseId);
                intent.putExtra("isPlayBack", true);
                mContext.startActivity(intent);


            }
        });


    }

    @Override
    public void onVodDetail(VodObject vodObject) {

    }

    /**
     * Builds the VodSite request from the lesson's domain, vod id and password, plus the user's
     * display name and numeric id, as a ST_CASTLINE service type.
     */
    protected InitParam getInitParams(LivePlayInfo classCourseInfo) {
        // 参数配置
        InitParam param = new InitParam();
        String domain = classCourseInfo.getDomain();    //域名
        param.setDomain(domain);
        String liveId = classCourseInfo.getVodId();
        param.setLiveId(liveId);    //录播点播Id
        String vodPwd = classCourseInfo.getPassword();//读取点播密码
        param.setVodPwd(vodPwd);
        // An empty nickname falls back to the user name.
        String nickName = ExamApplication.getAccountInfo().nickName;
        if ("".equals(nickName)) {
            nickName = ExamApplication.getAccountInfo().userName;
        }
        // A name that Utils.isPhone1 accepts as a phone number is masked; for example, 13812345678
        // becomes 138****5678.
        boolean isMobile = Utils.isPhone1(nickName);
        if (isMobile) {
            try {
                // substring(7, 11) needs at least 11 characters; shorter names throw, the throw is
                // caught, and the name is kept unmasked.
                nickName = nickName.substring(0, 3) + "****" + nickName.substring(7, 11);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        param.setNickName(nickName);//昵称
        long userId = 0;

        // The user id is the registered mobile parsed as a long; if parsing fails, setUserId is
        // never called.
        try {
            userId = Long.parseLong(ExamApplication.getRegMobile());
            param.setUserId(userId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        param.setServiceType(ServiceType.ST_CASTLINE);
        return param;
    }
    /**
     * Passes only the course id to SubscribeActivity.
     */
    private void toSubscribeActivity(LivePlayInfo mLivePlayInfo2) {
        Intent intent = new Intent(
                mContext,
                SubscribeActivity.class
        );
        intent.putExtra("CourseId", mLivePlayInfo2.getCourseID());
        mContext.startActivity(intent);

    }
    /**
     * Builds the rating dialog: the left button opens SuggestionActivity with Suggestion=1, and
     * the right button opens the app's store page.
     */
    public void ShowPraiseDialog() {
        MobclickAgent.onEvent(mContext, "V3_thumb_piarse");
        // The dialog is only constructed and styled here; this method makes no show() call.
        DialogUtils dialogUtils = new DialogUtils(mContext, 2,
                "约满10节公开课了，帮忙好评呗",
                new String[]{"吐个槽", "必须好评"}, true,
                new OnDialogListener() {

                    @Override
                    public void onLeftButton() {
                        MobclickAgent.onEvent(mContext, "V3_Home_mBtnFeed");
                        Intent intent = new Intent(mContext, SuggestionActivity.class);
                        intent.putExtra("Suggestion", 1);

                        mContext.startActivity(intent);
                    }

                    @Override
                    public void onRightButton() {
                        MobclickAgent.onEvent(mContext, "V3_Home_praise");
                        startPraiseActivity();
                    }
                });

        dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
        dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
    }

    /**
     * Opens the app's own page through a market: URI, using the package name from Utils.
     */
    private void startPraiseActivity() {
        Uri uri = Uri.parse("market://details?id=" + Utils.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The new-task flag lets the store app open in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);

    }
    /**
     * Entry to a live room, with three checks in order: a room that requires booking rejects an
     * unbooked user, a Kickout of 1 rejects the user, and isOpenWebAndroid sends the lesson to the
     * web page instead of the native player.
     */
    private void IntentLivePlay(LivePlayInfo mLivePlayInfo2) {

        // An unbooked user is allowed in when getIsBookingJoinRoom is anything other than 1.
        if (mLivePlayInfo2.getIsBooking() == 0 && mLivePlayInfo2.getIsBookingJoinRoom() == 1) {
            CustomToast.show(mContext, "抱歉，您未预约！");
        } else {
            MobclickAgent.onEvent(mContext, "V3_live_today_IntentLivePlay");
            if (mLivePlayInfo2.Kickout == 1) {
                CustomToast.show(mContext,
                        "抱歉，您无法进入本场直播！");
            } else {
                // The early return keeps the web path from also starting PlayerLiveActivity.
                if (mLivePlayInfo2.isOpenWebAndroid()) {
                    startWebLive(mLivePlayInfo2);
                    return;

                }
                // The native player gets the whole LivePlayInfo under "liveinfo", with Flag true
                // and EnterType 2.
                Intent intent = new Intent();
                intent.putExtra("Flag", true);
                intent.putExtra("liveinfo", mLivePlayInfo2);
                intent.putExtra("EnterType", 2);
                intent.setClass(mContext, PlayerLiveActivity.class);
                mContext.startActivity(intent);
            }
        }

    }
    /**
     * Asks the server whether the user follows the service account and passes the answer to
     * mFuWuHandler as message 1 or 2.
     */
    private class FuWuIsFollowRunnable implements Runnable {
        @Override
        public void run() {
            try {
                String url = mContext.getString(R.string.url_FuWu_IsFollow);

                HttpDownload hd = new HttpDownload(url);
                String s = hd.getContent();

                JSONObject json = new JSONObject(s);
                int MsgCode = json.optInt("MsgCode");

                // Only MsgCode 1 counts as following; any other code, including a missing one that
                // optInt reads as 0, sends 2.
                if (MsgCode == 1) {
                    mFuWuHandler.sendEmptyMessage(1);
                } else {
                    mFuWuHandler.sendEmptyMessage(2);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A failed request sends 1, so a network error never shows the follow dialog.
                mFuWuHandler.sendEmptyMessage(1);
            }

        }

    }

    /**
     * Offers booking to a user who taps an unbooked paid live lesson; despite its name, it does
     * not cancel anything.
     */
    public void showCancelDialog(final LivePlayInfo livePlayInfo) {

        DialogUtils dialogUtils = new DialogUtils(mContext, 2, "您未预约此课程,现在预约马上可观看直播!",
                new String[]{"遗憾错过", "立即观看"}, false,
                new OnDialogListener() {

                    @Override
                    public void onLeftButton() {
                        super.onLeftButton();

                    }

                    @Override
                    public void onRightButton() {
                        // The right button opens the course detail screen through TouristManager,
                        // using request code 273, so the result arrives in the host Activity's
                        // onActivityResult.
                        super.onRightButton();
                        //预约课程-跳转
                        TouristManager.onClick(mContext, 2, 0, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                Intent intent1 = new Intent(
                                        mContext,
                                        LiveCourseDetailDialog.class
                                );
                                intent1.putExtra("vip_course_id", "" + livePlayInfo.getCourseID());
                                intent1.putExtra("type", 1);
                                intent1.putExtra("flag", 3);
                                mContext.startActivityForResult(intent1, 273);
                            }
                        });
                    }
                });
    }
    /**
     * Opens a live lesson in WebviewActivity, passing a display name built with the same fallback
     * and phone masking as getInitParams.
     */
    private void startWebLive(LivePlayInfo mLivePlayInfo3) {
        String nickName = ExamApplication.getAccountInfo().nickName;
        if ("".equals(nickName)) {
            nickName = ExamApplication.getAccountInfo().userName;
        }
        boolean isMobile = Utils.isPhone1(nickName);
        if (isMobile) {
            try {
                nickName = nickName.substring(0, 3) + "****" + nickName.substring(7, 11);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent();
        intent.putExtra("Type", "Live");
        intent.putExtra("Title", mLivePlayInfo3.getShortSlogan());
        // 昵称作为查询参数，需编码
        intent.putExtra("Url", mLivePlayInfo3.getLiveUrl() + "?nickName=" + Uri.encode(nickName));
        intent.setClass(mContext, WebviewActivity.class);
        // Uses the same request code, 273, as the course detail screen, so the host Activity
        // handles both results under one code.
        mContext.startActivityForResult(intent, 273);

    }
}
