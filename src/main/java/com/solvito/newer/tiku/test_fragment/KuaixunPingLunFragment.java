/*
 * Shows the comment thread for one news-flash item as a list, lets the user like or unlike any
 * row, reply through a listener, and delete their own rows by long press. Network work runs in
 * Runnables passed to Utils.executeTask, and each one reports back through a Handler, which then
 * updates the shared mList, the adapter and the hosting NewsFlashDetailActivity. Fetching starts
 * in onFirstUserVisible, which must run before addReply or any handler message because it creates
 * mList and mAdapter. Top-level comments and their sub-replies are flattened into one list, and
 * each row's type field chooses between two row layouts.
 */
package com.solvito.newer.tiku.test_fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.KuaiXunBaseFragment;
import com.solvito.newer.tiku.bean.KuaiXunEventBusMsg;
import com.solvito.newer.tiku.bean.PingLunInfo;
import com.solvito.newer.tiku.bean.ReplyEventBusMsg;
import com.solvito.newer.tiku.test_activity.NewsFlashDetailActivity;
import com.solvito.newer.tiku.tools.KuaiXunDeleteDialog;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class KuaixunPingLunFragment extends KuaiXunBaseFragment {
    /**
     * Receives the tapped row when the user taps a comment's text or its reply button; it is never
     * null-checked, so a listener must be supplied.
     */
    private Listener mListener;
    private View mainView;
    private ListView mListView;
    private List<PingLunInfo> mList;
    private ListAdapter mAdapter;
    /**
     * Sent in the fetch URL and later parsed with Integer.parseInt when results arrive, so it must
     * hold a decimal integer string or handling a successful fetch throws NumberFormatException.
     */
    private String fastnewid = "-1";
    /**
     * Progress dialog shown while a delete request is running; DeleteFastNewsReplyHandler
     * dismisses it on both outcomes.
     */
    private MyDialog mMyDialog;
    private LayoutInflater inflater;
    /**
     * Cast from getActivity, so this fragment only works inside a NewsFlashDetailActivity; that
     * activity is told the new row count after each successful fetch.
     */
    private NewsFlashDetailActivity mainActivity;
    /**
     * Chooses which event-bus messages ReplyHandler posts after a fetch: two messages when true,
     * one when false.
     */
    private boolean isSearch = false;
    /**
     * Callback to the host for starting a reply; it gets the row's own PingLunInfo, which may be a
     * top-level comment or a sub-reply.
     */
    public interface Listener {
        public void onClickItem(PingLunInfo pinglun);
    }
    public KuaixunPingLunFragment(String fastnewid, Listener listener
            , boolean isSearch) {
        mListener = listener;
        this.fastnewid = fastnewid;
        this.isSearch = isSearch;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept so the adapter can inflate rows later, long after this method returns.
        this.inflater = inflater;
        mainView = inflater.inflate(R.layout.fragment_kuai_xun_pinglunl, null);
        // The inflated layout is handed to the base class through setContentView before
        // super.onCreateView builds the view that is actually returned.
        setContentView(mainView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built once per activity creation, with its tip text fixed to the deleting message shown
        // during every delete.
        mMyDialog = new MyDialog(getActivity(), R.style.dialog);
        mMyDialog.setTextTip("正在删除中");
        mainActivity = (NewsFlashDetailActivity)getActivity();
    }

    @Override
    public void onFirstUserVisible() {
        setLoadingHeight();
        // The list view, backing list and adapter are created only on first visibility, so fetch
        // results, addReply and the handlers all depend on this having run.
        mListView = (ListView) mainView.findViewById(R.id.listview);
        mList = new ArrayList<PingLunInfo>();
        mAdapter = new ListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only rows whose UserId equals the logged-in account's userId open the delete
                // dialog; rows by anyone else get no action.
                if(mList.get(position).UserId == ExamApplication.getAccountInfo().userId) {
                    new KuaiXunDeleteDialog(getActivity(), new KuaiXunDeleteDialog.Listener() {
                        @Override
                        public void delete() {
                            if (mMyDialog != null) {
                                mMyDialog.show();
                            }
                            // The position is captured when the long press happens, but the id is
                            // read from mList only when the user confirms, so it uses whichever
                            // row sits at that index then.
                            Utils.executeTask(new DeleteFastNewsReply(mList.get(position).ReviewReplyId));
                        }
                    });
                    // Returning false leaves the long click unconsumed for the user's own rows,
                    // while other users' rows return true, consuming it without any action.
                    return false;
                } else {
                    return true;
                }
            }
        });
        // Shows the base class's loading state until ReplyHandler switches to the content or the
        // empty view.
        showHideLoading(true);
        Utils.executeTask(new GetFastNewsReply());
    }
    //刷新评论接口
    public void addReply() {
        // Re-runs the full fetch, replacing every row, without showing the loading state again.
        Utils.executeTask(new GetFastNewsReply());
    }
    /**
     * Reads mList directly, so every change to that list must be followed by notifyDataSetChanged
     * on the main thread.
     */
    class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids shift whenever rows move after a refetch or a
            // delete.
            return position;
        }
        @Override
        public int getViewTypeCount() {
            // Two layouts: type 0 for a top-level comment and type 1 for a sub-reply, matching the
            // values set in GetFastNewsReply; getItemViewType must stay within 0 and 1.
            return 2;
        }
        @Override
        public int getItemViewType(int position) {
            return mList.get(position).type;
        }
        /**
         * Inflates a fresh row every time and ignores convertView, so no bound state carries over
         * between rows; both branches bind the same avatar, name, like and time fields and differ
         * only in the divider and the content text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            final PingLunInfo info = mList.get(position);
            View view;
            if(type == 0) {
                view = inflater.inflate(R.layout.kuaixun_pinglun_list_item1, parent, false);
                View top_line = view.findViewById(R.id.top_line);
                ImageView user_pic = (ImageView) view.findViewById(R.id.user_pic);
                final TextView user_name = (TextView) view.findViewById(R.id.user_name);
                final ImageView like = (ImageView) view.findViewById(R.id.like);
                final TextView like_num = (TextView) view.findViewById(R.id.like_num);
                TextView user_content = (TextView) view.findViewById(R.id.user_content);
                TextView time = (TextView) view.findViewById(com.baidu.fsg.api.R.id.time);
                View dolt = view.findViewById(R.id.dolt);
                TextView reply_btn = (TextView) view.findViewById(R.id.reply_btn);
                // The divider above the row is hidden only for the first row, so the list does not
                // start with a leading line.
                if(position == 0) {
                    top_line.setVisibility(View.GONE);
                } else {
                    top_line.setVisibility(View.VISIBLE);
                }
                ExamApplication.imageLoader.displayImage(info.UserPic, user_pic,
                        Utils.optionshead);
                // An empty or null name falls back to the anonymous-user label.
                if(TextUtils.isEmpty(info.UserName)) {
                    user_name.setText("匿名用户");
                } else {
                    user_name.setText(info.UserName);
                }
                if(info.IsLike) {
                    like.setImageResource(R.drawable.kuaixun_btn_ding_s);
                    like_num.setTextColor(Color.parseColor("#41D497"));
                } else {
                    like.setImageResource(R.drawable.kuaixun_btn_ding_n);
                    like_num.setTextColor(Color.parseColor("#979797"));
                }
                // The click handler changes info itself, which is the same object held in mList,
                // so the new like state and count survive a rebind until the next fetch replaces
                // the list.
                like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(info.IsLike) {//取消点赞
                            info.IsLike = false;
                            like.setImageResource(R.drawable.kuaixun_btn_ding_n);
                            like_num.setTextColor(Color.parseColor("#979797"));
                            // The request is queued before the local count changes, and its result
                            // is not read back, so the row shows the new state right away whatever
                            // the server answers.
                            Utils.executeTask(new FastNewsReplyLikeOrDislike(info.ReviewReplyId, 2));
                            // Example: a count of 1 drops to 0, which hides the number; a count
                            // already at 0 would go to -1 and is set back to 0.
                            info.LickCount = info.LickCount - 1;
                            if(info.LickCount > 0) {
                                like_num.setVisibility(View.VISIBLE);
                                like_num.setText("" + info.LickCount);
                            } else {
                                info.LickCount = 0;
                                like_num.setVisibility(View.GONE);
                            }
                        } else {//添加点赞
                            info.IsLike = true;
                            like.setImageResource(R.drawable.kuaixun_btn_ding_s);
                            like_num.setTextColor(Color.parseColor("#41D497"));
                            // The scale animation plays only when liking, not when unliking.
                            Animation animation= AnimationUtils.loadAnimation(getActivity(), R.anim.kuaixun_dianzan_scale);
                            like.startAnimation(animation);
                            // Liking sends status 0 and unliking sends status 2; these are the
                            // only two values this adapter passes.
                            Utils.executeTask(new FastNewsReplyLikeOrDislike(info.ReviewReplyId, 0));
                            info.LickCount = info.LickCount + 1;
                            if(info.LickCount > 0) {
                                like_num.setVisibility(View.VISIBLE);
                                like_num.setText("" + info.LickCount);
                            } else {
                                info.LickCount = 0;
                                like_num.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                // Initial binding sets a negative count from the server to 0 and hides the number,
                // so a zero count never shows as a digit.
                if(info.LickCount > 0) {
                    like_num.setVisibility(View.VISIBLE);
                    like_num.setText("" + info.LickCount);
                } else {
                    info.LickCount = 0;
                    like_num.setVisibility(View.GONE);
                }
                user_content.setText(info.ReplyContent);
                time.setText(Utils.formatKuaiXunTime(info.CreateTime));
                user_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the text and tapping the reply button both hand the same row to
                        // the listener.
                        mListener.onClickItem(info);
                    }
                });
                reply_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onClickItem(info);
                    }
                });
            } else {
                // The sub-reply layout is bound without the top divider, so the first-row check is
                // absent here.
                view = inflater.inflate(R.layout.kuaixun_pinglun_list_item2, parent, false);
                ImageView user_pic = (ImageView) view.findViewById(R.id.user_pic);
                final TextView user_name = (TextView) view.findViewById(R.id.user_name);
                final ImageView like = (ImageView) view.findViewById(R.id.like);
                final TextView like_num = (TextView) view.findViewById(R.id.like_num);
                TextView user_content = (TextView) view.findViewById(R.id.user_content);
                TextView time = (TextView) view.findViewById(com.baidu.fsg.api.R.id.time);
                View dolt = view.findViewById(R.id.dolt);
                TextView reply_btn = (TextView) view.findViewById(R.id.reply_btn);
                ExamApplication.imageLoader.displayImage(info.UserPic, user_pic,
                        Utils.optionshead);
                if(TextUtils.isEmpty(info.UserName)) {
                    user_name.setText("匿名用户");
                } else {
                    user_name.setText(info.UserName);
                }
                if(info.IsLike) {
                    like.setImageResource(R.drawable.kuaixun_btn_ding_s);
                    like_num.setTextColor(Color.parseColor("#41D497"));
                } else {
                    like.setImageResource(R.drawable.kuaixun_btn_ding_n);
                    like_num.setTextColor(Color.parseColor("#979797"));
                }
                like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(info.IsLike) {//取消点赞
                            info.IsLike = false;
                            like.setImageResource(R.drawable.kuaixun_btn_ding_n);
                            like_num.setTextColor(Color.parseColor("#979797"));
                            Utils.executeTask(new FastNewsReplyLikeOrDislike(info.ReviewReplyId, 2));
                            info.LickCount = info.LickCount - 1;
                            if(info.LickCount > 0) {
                                like_num.setVisibility(View.VISIBLE);
                                like_num.setText("" + info.LickCount);
                            } else {
                                info.LickCount = 0;
                                like_num.setVisibility(View.GONE);
                            }
                        } else {//添加点赞
                            info.IsLike = true;
                            like.setImageResource(R.drawable.kuaixun_btn_ding_s);
                            like_num.setTextColor(Color.parseColor("#41D497"));
                            Animation animation= AnimationUtils.loadAnimation(getActivity(), R.anim.kuaixun_dianzan_scale);
                            like.startAnimation(animation);
                            Utils.executeTask(new FastNewsReplyLikeOrDislike(info.ReviewReplyId, 0));
                            info.LickCount = info.LickCount + 1;
                            if(info.LickCount > 0) {
                                like_num.setVisibility(View.VISIBLE);
                                like_num.setText("" + info.LickCount);
                            } else {
                                info.LickCount = 0;
                                like_num.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                if(info.LickCount > 0) {
                    like_num.setVisibility(View.VISIBLE);
                    like_num.setText("" + info.LickCount);
                } else {
                    info.LickCount = 0;
                    like_num.setVisibility(View.GONE);
                }
                // The content is built as HTML: the reply prefix, then DirectReplyUserName in bold
                // dark grey followed by a full-width colon, then the reply text.
                user_content.setText(Html.fromHtml("回复<font color='#333333'><strong>"
                        + info.DirectReplyUserName +
                        "：</strong></font>" + info.ReplyContent));
                time.setText(Utils.formatKuaiXunTime(info.CreateTime));
                user_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onClickItem(info);
                    }
                });
                reply_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onClickItem(info);
                    }
                });
            }
            return view;
        }
    }
    //快讯评论点赞和取消点赞
    private class FastNewsReplyLikeOrDislike implements Runnable {
        /**
         * Sends one like or unlike request for a single reply; the parsed S value is not acted on,
         * and failures are only printed.
         */
        private int ReviewReplyId;
        private int status;
        FastNewsReplyLikeOrDislike(int ReviewReplyId, int status) {
            this.ReviewReplyId = ReviewReplyId;
            this.status = status;
        }
        public void run() {
            // Skipped once the fragment is detached, since getString needs an attached fragment
            // and would otherwise throw.
            if(isAdded()) {
                try {
                    // The reply id and status are formatted as strings into the URL resource.
                    String url = getString(R.string.url_FastNewsReplyLikeOrDislike,
                            "" + ReviewReplyId, "" + status);
                    HttpDownload download = new HttpDownload(url);
                    String content = download.getContent();
                    JSONObject jsonObject = new JSONObject(content);
                    int S = jsonObject.optInt("S");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //删除某条评论
    private class DeleteFastNewsReply implements Runnable {
        /**
         * Each run that gets past isAdded posts exactly one message to DeleteFastNewsReplyHandler:
         * 1 when S equals 1, and 2 for any other S, a parse error or a network failure.
         */
        private int ReviewReplyId;
        DeleteFastNewsReply(int ReviewReplyId) {
            this.ReviewReplyId = ReviewReplyId;
        }
        public void run() {
            if(isAdded()) {
                try {
                    String url = getString(R.string.url_DeleteFastNewsReply,
                            "" + ReviewReplyId);
                    HttpDownload download = new HttpDownload(url);
                    String content = download.getContent();
                    JSONObject jsonObject = new JSONObject(content);
                    int S = jsonObject.optInt("S");
                    if(S == 1) {//删除成功
                        DeleteFastNewsReplyHandler.sendEmptyMessage(1);
                    } else {
                        DeleteFastNewsReplyHandler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DeleteFastNewsReplyHandler.sendEmptyMessage(2);
                }
            }
        }
    }
    /**
     * Created with the no-arg constructor during field setup, so it runs on the looper of the
     * thread that constructs the fragment, which lets background tasks reach the views through it.
     */
    Handler DeleteFastNewsReplyHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case 1://删除成功
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    ToastUtils.showToast(getActivity(), "删除评论成功", 1000);
                    // After a successful delete, an event with values 1 and 1 goes to other
                    // subscribers, and the list is fetched again instead of the row being removed
                    // locally, so the rows and counts come from the server.
                    EventBus.getDefault().post(new ReplyEventBusMsg(1, 1));
                    Utils.executeTask(new GetFastNewsReply());
                    break;
                case 2:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    ToastUtils.showToast(getActivity(), "删除评论失败", 1000);
                    break;
            }
        }
    };
    /**
     * Message 1 carries a list to install; message 2 leaves the rows in mList untouched and only
     * switches to the empty state.
     */
    private Handler ReplyHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case 1:
                    // Clearing and refilling keeps the same list instance that the adapter reads.
                    mList.clear();
                    mList.addAll((List<PingLunInfo>) msg.obj);
                    if(mList.isEmpty()) {
                        showHideEmpty(true, "快来发表你的评论吧", null);
                    } else {
                        showContentView(true);
                    }
                    mAdapter.notifyDataSetChanged();
                    int id = Integer.parseInt(fastnewid);
                    // Search mode posts two messages, with second values 2 and 3, and normal mode
                    // posts one with 1; each carries the row count, sub-replies included, and the
                    // news id.
                    if(isSearch) {
                        EventBus.getDefault().post(new KuaiXunEventBusMsg(2, 2,
                                0, mList.size(), id));
                        EventBus.getDefault().post(new KuaiXunEventBusMsg(2, 3,
                                0, mList.size(), id));
                    } else {
                        EventBus.getDefault().post(new KuaiXunEventBusMsg(2, 1, 0,
                                mList.size(), id));
                    }
                    // The host's count also includes sub-replies, because mList is the flattened
                    // list.
                    mainActivity.refreshPingLun(mList.size());
                    // When setLocation supplied an id, the list scrolls to the first row with that
                    // ReviewReplyId; if none matches, position stays 0 and the list scrolls to the
                    // top. Example: ids 10, 11 and 12 with target 12 scroll to index 2.
                    if(reviewReplayid != -1) {
                        int position = 0;
                        for(int i = 0; i < mList.size(); i ++) {
                            if(mList.get(i).ReviewReplyId == reviewReplayid) {
                               position = i;
                                break;
                            }
                        }
                        mListView.smoothScrollToPosition(position);
                    }
                    break;
                case 2:
                    showHideEmpty(true, "快来发表你的评论吧", null);
                    break;
            }
        }
    };
    //获取评论接口
    private class GetFastNewsReply implements Runnable {
        /**
         * This runs off the main thread through Utils.executeTask and fills a local list. mList,
         * which the adapter reads on the main thread, is replaced only when message 1 is handled,
         * followed by notifyDataSetChanged.
         */
        public void run() {
            // Nothing is posted while the fragment is detached, so the loading state from
            // onFirstUserVisible stays until a later fetch.
            if(isAdded()) {
                try {
                    String url = getString(R.string.url_GetFastNewsReply,
                            "" + fastnewid);
                    HttpDownload download = new HttpDownload(url);
                    String content = download.getContent();
                    JSONObject jsonObject = new JSONObject(content);
                    int S = jsonObject.optInt("S");
                    if(S == 1) {//数据加载成功
                        JSONArray jsonArray = jsonObject.optJSONArray("Data");
                        // optJSONArray returns null when Data is missing or not an array; the
                        // length call then throws, and the catch below reports message 2.
                        if(jsonArray.length() > 0) {
                            // An empty response replaces the previous rows with an empty list,
                            // while a failed response leaves them in place and shows the empty state.
                            List<PingLunInfo> list = new ArrayList<PingLunInfo>();
                            // Each top-level comment is added before its SubReplies, so replies
                            // sit right under their parent. Example: comment A with two
                            // sub-replies and comment B with none give types 0, 1, 1, 0.
                            for(int i = 0; i < jsonArray.length(); i ++) {
                                JSONObject jsb = jsonArray.getJSONObject(i);
                                PingLunInfo info = new PingLunInfo();
                                info.type = 0;
                                // The opt getters return default values when a key is missing, so
                                // absent fields fill the row with defaults instead of throwing.
                                info.ReviewReplyId = jsb.optInt("ReviewReplyId");
                                info.SubjectParentId = jsb.optInt("SubjectParentId");
                                info.SubjectLevelId = jsb.optInt("SubjectLevelId");
                                info.ReviewTypeId = jsb.optInt("ReviewTypeId");
                                info.ReviewContentId = jsb.optInt("ReviewContentId");
                                info.ReplyContent = jsb.optString("ReplyContent");
                                info.OriReplyId = jsb.optInt("OriReplyId");
                                info.DirectReplyId = jsb.optInt("DirectReplyId");
                                info.DirectUserId = jsb.optInt("DirectUserId");
                                info.DirectReplyUserPic = jsb.optString("DirectReplyUserPic");
                                info.DirectReplyUserName = jsb.optString("DirectReplyUserName");
                                info.UserId = jsb.optInt("UserId");
                                info.UserPic = jsb.optString("UserPic");
                                info.UserName = jsb.optString("UserName");
                                info.IsLike = jsb.optBoolean("IsLike");
                                info.LickCount = jsb.optInt("LikeCount");
                                info.DisLickCount = jsb.optInt("DislikeCount");
                                info.ReplyCount = jsb.optInt("ReplyCount");
                                info.HasRead = jsb.optBoolean("HasRead");
                                info.CreateTime = jsb.optString("CreateTime");
                                list.add(info);
                                // SubReplies may be absent or empty; each element found becomes a
                                // type 1 row, and only one level of nesting is read.
                                JSONArray jArray = jsb.optJSONArray("SubReplies");
                                if(jArray != null && jArray.length() > 0) {
                                    for(int j = 0; j < jArray.length(); j ++) {
                                        JSONObject jsb1 = jArray.getJSONObject(j);
                                        PingLunInfo info1 = new PingLunInfo();
                                        info1.type = 1;
                                        info1.ReviewReplyId = jsb1.optInt("ReviewReplyId");
                                        info1.SubjectParentId = jsb1.optInt("SubjectParentId");
                                        info1.SubjectLevelId = jsb1.optInt("SubjectLevelId");
                                        info1.ReviewTypeId = jsb1.optInt("ReviewTypeId");
                                        info1.ReviewContentId = jsb1.optInt("ReviewContentId");
                                        info1.ReplyContent = jsb1.optString("ReplyContent");
                                        info1.OriReplyId = jsb1.optInt("OriReplyId");
                                        info1.DirectReplyId = jsb1.optInt("DirectReplyId");
                                        info1.DirectUserId = jsb1.optInt("DirectUserId");
                                        info1.DirectReplyUserPic = jsb1.optString("DirectReplyUserPic");
                                        info1.DirectReplyUserName = jsb1.optString("DirectReplyUserName");
                                        info1.UserId = jsb1.optInt("UserId");
                                        info1.UserPic = jsb1.optString("UserPic");
                                        info1.UserName = jsb1.optString("UserName");
                                        info1.IsLike = jsb1.optBoolean("IsLike");
                                        info1.LickCount = jsb1.optInt("LikeCount");
                                        info1.DisLickCount = jsb1.optInt("DislikeCount");
                                        info1.ReplyCount = jsb1.optInt("ReplyCount");
                                        info1.HasRead = jsb1.optBoolean("HasRead");
                                        info1.CreateTime = jsb1.optString("CreateTime");
                                        list.add(info1);
                                    }
                                }
                            }
                            // list was just filled from a non-empty array, so this branch always
                            // posts message 1 in practice.
                            if (list.size() > 0) {//数据不为空的处理
                                ReplyHandler.obtainMessage(1, list).sendToTarget();
                            } else {
                                ReplyHandler.sendEmptyMessage(2);
                            }
                        } else {
                            // Posting message 1 here, rather than 2, makes ReplyHandler also send
                            // the count events and refresh the host with a size of 0.
                            ReplyHandler.obtainMessage(1, new ArrayList<PingLunInfo>()).sendToTarget();
                        }
                    } else {
                        // Any S other than 1 is treated as a failed load, leaving the earlier rows
                        // in place.
                        ReplyHandler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any network or parse error ends up here and is reported as message 2.
                    ReplyHandler.sendEmptyMessage(2);
                }
            }
        }
    }
    /**
     * A value of -1 means there is no scroll target; it is read only by ReplyHandler after a fetch
     * completes.
     */
    private int reviewReplayid = -1;
    /**
     * Takes effect only if called before a fetch finishes; the value is never reset, so every
     * later refetch scrolls to the same row again.
     */
    public void setLocation(int reviewReplyId) {
        this.reviewReplayid = reviewReplyId;
    }
}
