/*
 * Shows the comments for one question, whose PaperXiaoTiInfo arrives in the launching intent, as a
 * pull-to-refresh list loaded page by page. Two Runnables, started through Utils.executeTask, each
 * build a request URL, download JSON and parse it into PlayCommentInfo objects. They do not touch
 * views; they post one message code with the parsed list to mAskQuestionHandler. The handler owns
 * the UI side: it replaces or extends mPlayCommentInfoList, which the adapter reads, keeps
 * mPageIndext consistent, ends the refresh animation and toggles the empty view. Pull-down and the
 * first load fetch page 1 and replace the list; pull-up fetches the next page and appends it.
 */
package com.solvito.tiku.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorRatingBar;
import com.solvito.newer.tiku.test_activity.XiaoLianWebviewActivity;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.info.PlayCommentInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PingLunActivity extends BaseActivity {
    /**
     * Message codes for mAskQuestionHandler; the values only need to be distinct, and each loader
     * run sends exactly one code from its own success/failure pair.
     */
    private final int CurrentSuccess = 17;// 第一页评论加载成功
    private final int CurrentFailed = 34;// 第一页评论加载失败
    private final int NextSuccess = 51;// 下一页评论加载成功
    private final int NextFailed = 68;// 下一页评论加载失败

    private PaperXiaoTiInfo mPaperXiaoTiInfo;
    /**
     * Created as a field initializer while the activity is constructed, so it handles messages on
     * that thread's Looper, normally the UI thread; list and view changes happen only here.
     */
    private Handler mAskQuestionHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A first page replaces the whole list and resets the page counter to 1, whatever
                // the count was before a pull-down.
                case CurrentSuccess:
                    mPlayCommentInfoList.clear();
                    mPlayCommentInfoList.addAll((List<PlayCommentInfo>) msg.obj);
                    mPageIndext = 1;
                    mPullToRefreshListView.onRefreshComplete();
                    mMyLiveAdapter.notifyDataSetChanged();
                    // Enables pull-up, so load-more becomes available once a first page has
                    // arrived.
                    mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    if (mPlayCommentInfoList.size() == 0) {
                        null_layout.setVisibility(View.VISIBLE);
                    } else {
                        null_layout.setVisibility(View.GONE);
                    }

                    break;
                // The current rows are not cleared here, so after a failed refresh old comments
                // can stay in the list while the empty view is also shown.
                case CurrentFailed:
                    mPullToRefreshListView.onRefreshComplete();
                    null_layout.setVisibility(View.VISIBLE);
                    break;
                // Appends to the rows already shown; an empty page adds nothing, and the
                // incremented page index is kept.
                case NextSuccess:
                    mPullToRefreshListView.onRefreshComplete();
                    mPlayCommentInfoList.addAll((List<PlayCommentInfo>) msg.obj);
                    mMyLiveAdapter.notifyDataSetChanged();
                    break;
                // Example: after page 1 and a successful pull-up the index is 2; the next pull-up
                // raises it to 3, and if that request fails it returns to 2, so the following
                // pull-up asks for page 3 again.
                case NextFailed:
                    mPageIndext = mPageIndext - 1;
                    mPullToRefreshListView.onRefreshComplete();
                    MyToast.show(PingLunActivity.this, "数据加载失败", Toast.LENGTH_LONG);
                    break;
            }
        }
    };
    private MyDialog mMyDialog;
    private MyPullToRefreshListView mPullToRefreshListView;
    /**
     * Shared between the adapter, which reads it, and the handler, which is the only code that
     * changes it.
     */
    private List<PlayCommentInfo> mPlayCommentInfoList;
    private PlayCommentAdapter mMyLiveAdapter;

    /**
     * Page numbers start at 1; a loaded first page resets this to 1 and the load-more loader
     * increments it before each request.
     */
    private int mPageIndext = 1;
    private int mPageTotalCount = 0;

    /**
     * Empty-state view, shown when a first page holds zero comments or fails to load.
     */
    private RelativeLayout null_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_ping_lun2);
        setTitle("试题评论");
        initView();
    }

    /**
     * Requires the intent extras to contain a "PaperXiaoTiInfo" object; without extras getExtras()
     * returns null and the lookup throws.
     */
    private void initView() {
        mPaperXiaoTiInfo = (PaperXiaoTiInfo) this.getIntent().getExtras().get("PaperXiaoTiInfo");
        mPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.list);
        mPlayCommentInfoList = new ArrayList<>();
        mMyLiveAdapter = new PlayCommentAdapter();
        mPullToRefreshListView.setAdapter(mMyLiveAdapter);
        // Pull-down reruns the first-page loader and pull-up runs the next-page loader.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ColorListView> refreshView) {
                Utils.executeTask(new VideoParsingRunnable());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ColorListView> refreshView) {
                Utils.executeTask(new LoadMoreRunnalbe());
            }
        });

        null_layout = (RelativeLayout) findViewById(R.id.null_layout);

        mMyDialog = new MyDialog(this, R.style.dialog);
        mMyDialog.setTextTip("正在加载中");
        // First load as soon as the views are set up; it sends the same messages as a pull-down.
        Utils.executeTask(new VideoParsingRunnable());
    }


    /**
     * 加载更多
     */
    class LoadMoreRunnalbe implements Runnable {

        /**
         * Builds the URL first, which advances mPageIndext, then downloads and parses the page. A
         * MsgCode other than 1, or any exception from the download or the JSON parsing, ends in
         * NextFailed, which rolls the index back.
         */
        @Override
        public void run() {

            String url = getStringURL();
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String strMsg = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(strMsg);
                // optInt yields 0 when MsgCode is missing or not numeric, so such a response takes
                // the failure branch.
                if (1 == jsonObject.optInt("MsgCode")) {
                    jsonObject = jsonObject.getJSONObject("VideoParsing");
                    List<PlayCommentInfo> playCommentInfoList = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("VideoCommentList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        PlayCommentInfo playCommentInfo = new PlayCommentInfo();
                        JSONObject jsonObjectComment = jsonArray.getJSONObject(i);
                        // getString throws when any of these four keys is missing, so one
                        // incomplete comment fails the whole page.
                        playCommentInfo.setCommentContent(jsonObjectComment.getString("MsgContent"));
                        playCommentInfo.setCommentData(jsonObjectComment.getString("CreateDateFormat"));
                        playCommentInfo.setUserheadURL(jsonObjectComment.getString("PicUrl"));
                        playCommentInfo.setUsername(jsonObjectComment.getString("NickName"));
                        // StarLevel and BCVideoCommentId are optional; when absent the setters are
                        // not called for that comment.
                        if (jsonObjectComment.has("StarLevel")) {
                            playCommentInfo.setStar(jsonObjectComment.getDouble("StarLevel"));
                        }

                        if (jsonObjectComment.has("BCVideoCommentId")) {
                            playCommentInfo.setBCVideoCommentId(jsonObjectComment.getInt("BCVideoCommentId"));
                        }
                        playCommentInfoList.add(playCommentInfo);

                    }
                    Message msg = new Message();
                    msg.obj = playCommentInfoList;
                    msg.what = NextSuccess;
                    mAskQuestionHandler.sendMessage(msg);
                } else {
                    mAskQuestionHandler.sendEmptyMessage(NextFailed);
                }
            } catch (Exception e) {
                mAskQuestionHandler.sendEmptyMessage(NextFailed);
                e.printStackTrace();
            }
        }

        /**
         * Has a side effect on mPageIndext, so it must be called exactly once per load-more
         * request.
         */
        private String getStringURL() {
            String questionID = mPaperXiaoTiInfo.getRealQuestionId();

            // The index is incremented before the request and rolled back on failure, so a
            // failed page is requested again on the next pull-up.
            mPageIndext = mPageIndext + 1;
            // The format string receives three arguments in this order: user id, page number and
            // question id.
            String url = String.format(getString(R.string.url_video_parsing),
                    "" + ExamApplication.getAccountInfo().userId, "" + mPageIndext, "" + questionID);

            // Page size is fixed at 10 and appended with '&' after the query produced by the
            // format string.
            url = url + "&PageSize=10";
            return url;
        }
    }


    /**
     * 加载第一页评论
     */
    class VideoParsingRunnable implements Runnable {

        /**
         * Same parsing as the load-more loader, but it also reads the pager block and reports
         * through CurrentSuccess or CurrentFailed.
         */
        @Override
        public void run() {
            String url = getStringURL();
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String strMsg = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(strMsg);
                if (1 == jsonObject.optInt("MsgCode")) {
                    jsonObject = jsonObject.getJSONObject("VideoParsing");

                    JSONArray jsonArray = jsonObject.getJSONArray("VideoCommentList");

                    List<PlayCommentInfo> playCommentInfoList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        PlayCommentInfo playCommentInfo = new PlayCommentInfo();
                        JSONObject jsonObjectComment = jsonArray.getJSONObject(i);

                        playCommentInfo.setCommentContent(jsonObjectComment.getString("MsgContent"));
                        playCommentInfo.setCommentData(jsonObjectComment.getString("CreateDateFormat"));
                        playCommentInfo.setUserheadURL(jsonObjectComment.getString("PicUrl"));
                        playCommentInfo.setUsername(jsonObjectComment.getString("NickName"));
                        if (jsonObjectComment.has("StarLevel")) {
                            playCommentInfo.setStar(jsonObjectComment.getDouble("StarLevel"));
                        }
                        if (jsonObjectComment.has("BCVideoCommentId")) {
                            playCommentInfo.setBCVideoCommentId(jsonObjectComment.getInt("BCVideoCommentId"));
                        }
                        playCommentInfoList.add(playCommentInfo);

                    }
                    // "Pager" is required: if it is absent, getJSONObject throws and the page is
                    // reported as failed even though its comments were parsed.
                    JSONObject jsonPage = jsonObject.getJSONObject("Pager");
                    mPageTotalCount = jsonPage.optInt("PageCount");
                    Message msg = new Message();
                    msg.what = CurrentSuccess;
                    msg.obj = playCommentInfoList;
                    mAskQuestionHandler.sendMessage(msg);
                } else {
                    mAskQuestionHandler.sendEmptyMessage(CurrentFailed);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mAskQuestionHandler.sendEmptyMessage(CurrentFailed);
            }
        }

        /**
         * Always requests page 1 and leaves mPageIndext alone; the handler sets the index only
         * once the page has loaded.
         */
        private String getStringURL() {
            String questionID = mPaperXiaoTiInfo.getRealQuestionId();

            // The index is reset to 1 only when the first page arrives, so the next load-more
            // then requests page 2.
            String url = String.format(getString(R.string.url_video_parsing),
                    "" + ExamApplication.getAccountInfo().userId, "" + 1, "" + questionID);

            url = url + "&PageSize=10";
            return url;
        }
    }


    /**
     * 评论列表适配器
     */
    class PlayCommentAdapter extends BaseAdapter {

        /**
         * Reads the shared list directly, so a count change is only picked up after the handler
         * calls notifyDataSetChanged.
         */
        @Override
        public int getCount() {
            return mPlayCommentInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mPlayCommentInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id; the position is used.
            return position;
        }

        /**
         * Inflates a row only when there is no view to recycle and caches its child views in a
         * ViewHolder tag; every field is then rebound, because a recycled row still shows the
         * previous item's values.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(PingLunActivity.this).inflate(R.layout.adapter_paly_comment_item, null);

                viewHolder.imageHeader = (CircleImageView) convertView.findViewById(R.id.user_header);
                viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.user_name);
                viewHolder.tvCommentContent = (TextView) convertView.findViewById(R.id.comment_content);
                viewHolder.tvCommentData = (TextView) convertView.findViewById(R.id.comment_data);
                viewHolder.rating = (ColorRatingBar) convertView.findViewById(R.id.rating);
                viewHolder.gotoxiaolian = (LinearLayout) convertView.findViewById(R.id.gotoxiaolian);
                viewHolder.bottom_line =convertView.findViewById(R.id.bottom_line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final PlayCommentInfo playCommentInfo = mPlayCommentInfoList.get(position);
            viewHolder.tvUserName.setText(playCommentInfo.getUsername());
            viewHolder.tvCommentContent.setText(playCommentInfo.getCommentContent());
            viewHolder.tvCommentData.setText(playCommentInfo.getCommentData());
            // Avatar is loaded through the application-wide imageLoader with the Utils.optionshead
            // display options.
            ExamApplication.imageLoader.displayImage(playCommentInfo.getUserheadURL(), viewHolder.imageHeader, Utils.optionshead);

            // A new listener is attached on each bind, so a recycled row opens the comment it now
            // shows and passes that comment's BCVideoCommentId.
            viewHolder.gotoxiaolian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PingLunActivity.this, XiaoLianWebviewActivity.class);
                    intent.putExtra("BCVideoCommentId", playCommentInfo.getBCVideoCommentId());

                    startActivity(intent);
                }
            });
            // The star value is stored as a double and narrowed to float for the rating bar.
            viewHolder.rating.setRating((float) playCommentInfo.getStar());
            viewHolder.gotoxiaolian.setVisibility(View.GONE);


            // Only the last row hides its divider; for example, with 10 comments the row at
            // position 9 has none and positions 0 to 8 show it.
            if(position==mPlayCommentInfoList.size()-1){
                viewHolder.bottom_line.setVisibility(View.GONE);
            }else {
                viewHolder.bottom_line.setVisibility(View.VISIBLE);
            }
            return convertView;
        }


        /**
         * Holds the child views found once per inflated row, so later binds skip the findViewById
         * lookups.
         */
        class ViewHolder {
            CircleImageView imageHeader;
            TextView tvUserName;
            TextView tvCommentContent;
            TextView tvCommentData;
            ColorRatingBar rating;
            LinearLayout gotoxiaolian;
            View bottom_line;
        }
    }
}
