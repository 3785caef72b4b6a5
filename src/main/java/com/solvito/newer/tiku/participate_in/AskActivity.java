/*
 * Shows one exam question's header (paper name, formatted content, exam site) above a paged list
 * of questions users have asked about it, loaded as JSON from a server. Each time the screen
 * resumes, the filter and page are reset and AskQuestionRunnalbe is handed to Utils.executeTask;
 * it parses one page and posts it to mAskQuestionHandler, which replaces the list and refreshes
 * AskQuestionAdapter. Stopping a scroll at the list's end, while pages remain, advances
 * mPageIndext and runs LoadMoreRunnalbe, whose rows the handler appends. The filter popup changes
 * mCondition and reloads page one, and the runnables read mPageIndext and mCondition when they
 * build the request URL. Leaving by either back path returns the server's total question count as
 * the "number" extra, but only when no filter is active.
 */
package com.solvito.newer.tiku.participate_in;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.inter.OnPopupListener;
import com.solvito.newer.tiku.tools.PopupWindowUtils;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AskQuestionInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.util.ActivityLogoutUtils;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.SubjectListView;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热门提问功能界面
 */
public class AskActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Read from the "PaperXiaoTiInfo" extra in initMemeber. It supplies the header text and the
     * question id used in every request, so it must be set before initView and before any fetch
     * runs.
     */
    private PaperXiaoTiInfo mPaperXiaoTiInfo;
    private SubjectListView mSubjectListView;
    private View mFootView;
    private TextView mTvQuestionOrigin;
    private TextView mTvQuestionContent;
    private ExamTextView mTvQuestionContent1;
    private TextView mTvQuestionPoint;
    private AskQuestionAdapter mAskQuestionAdapter;
    private List<AskQuestionInfo> mAskQuestionInfoList;
    private TextView mEmptyDip;
    private int mLastItem;
    private int startNumber = -1;
    private int endNumber = -1;
    private Context mContext;
    private Button mBtnAsk;
    private TextView personal_quiz_bar_edit;
    private RelativeLayout personal_quiz_bottom_bar;
    /**
     * One-based page number sent in the request URL. Each successful response overwrites it with
     * the server's PageIndex. It is incremented before a load-more request and decremented again
     * if that request fails.
     */
    private int mPageIndext = 1;
    /**
     * Filter code sent in the URL: 0 after onResume, 1 after onShuaTi and 2 after onZhiNeng. Only
     * when it is 0 do the back handlers return the question count.
     */
    private int mCondition = 0;
    /**
     * Set only from the first-page response's PageCount. Load-more runs while mPageIndext is below
     * it; for example, with PageIndex 2 and PageCount 3 exactly one more page can be requested.
     */
    private int mPageTotalCount = 0;
    /**
     * TotalSum from the latest successful response of either kind. It is passed back to the caller
     * as "number".
     */
    private int mQustionAllCount = 0;
    private PopupWindowUtils mPopupWindowUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_ask);
        // getExtras() must not be null here. Bundle.getInt yields 0 when "number" is absent.
        startNumber = getIntent().getExtras().getInt("number");
        mContext = this;
        // The order matters: initView reads mPaperXiaoTiInfo and the views found by findViewById,
        // and the listeners and popup callbacks use the list and adapter that initView creates. No
        // data is fetched here, because onResume, which follows onCreate, starts the first load.
        initMemeber();
        findViewById();
        initView();
        initListener();
        popupPattern();
    }

    private void popupPattern() {
        // Each callback sets a filter code, restarts at page 1 and reloads through initData. The
        // new page then replaces the list in the CurrentSuccess case.
        mPopupWindowUtils = new PopupWindowUtils(this, new OnPopupListener() {
            @Override
            public void onZhiNeng() {
                super.onZhiNeng();
                MobclickAgent.onEvent(mContext, "V2_AskSelectHighReward");
                // Unlike onShuaTi, this callback does not clear the list, so the old rows stay
                // visible until the new page replaces them.
                mPageIndext = 1;
                mCondition = 2;
                mAskQuestionAdapter.notifyDataSetChanged();
                initData();

            }

            @Override
            public void onShuaTi() {
                super.onShuaTi();
                MobclickAgent.onEvent(mContext, "V2_AskSelect0Reply");
                mPageIndext = 1;
                mCondition = 1;
                // Clearing first empties the list while the filtered page loads.
                mAskQuestionInfoList.clear();
                mAskQuestionAdapter.notifyDataSetChanged();
                initData();
            }
        });
        mPopupWindowUtils.setFirstTittle("0回答");
        mPopupWindowUtils.setSecondTittle("高悬赏");
        mPopupWindowUtils.GonePattern(2);
        mPopupWindowUtils.RefreshState(0);

    }

    private void initListener() {
        mSubjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // TouristManager gates the action, and the navigation runs only in the callback it
                // invokes.
                TouristManager.onClick(AskActivity.this,
                        2,
                        9,
                        true,
                        "登录/注册后即可参与互动",
                        new TouristManager.ClickListener() {

                            @Override
                            public void onClick() {
                                // List positions are one ahead of data indices: position 1 maps to
                                // mAskQuestionInfoList index 0. The footer was added as
                                // non-selectable, so its clicks never reach here.
                                AskQuestionInfo askQuestionInfo = mAskQuestionInfoList.get(position - 1);
                                Intent intent = new Intent();
                                // Opens the detail screen with the ask id, the asker's user id and
                                // nickname as extras.
                                intent.setClass(AskActivity.this, PersonalQuizDetailActivity.class);
                                intent.putExtra("AskId", askQuestionInfo.getAskID());
                                intent.putExtra("UserId", askQuestionInfo.getUserId());
                                intent.putExtra("Nick", askQuestionInfo.getAskUserName());
                                startActivity(intent);
                                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                            }
                        }, -1);
            }

        });
    }

    /**
     * The extra is cast without a check, so it must hold a PaperXiaoTiInfo.
     */
    private void initMemeber() {
        mPaperXiaoTiInfo = (PaperXiaoTiInfo) getIntent().getExtras().get("PaperXiaoTiInfo");
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Each return to the foreground, including from the detail and personal-ask screens, drops any
     * filter and reloads page one, so the list reflects the latest server data.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        mCondition = 0;
        mPageIndext = 1;
        initData();
    }

    protected void onDestroy() {
        // Takes this activity out of the ActivityLogoutUtils registry.
        super.onDestroy();
        ActivityLogoutUtils.getInstance().remove(this);
    }

    private void findViewById() {
        mSubjectListView = (SubjectListView) findViewById(R.id.detail_list);
        // The footer holds the load-more indicator. It is shown by refreshLoadMoreList and hidden
        // by NextSuccess.
        mFootView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
        mTvQuestionOrigin = (TextView) findViewById(R.id.tv_question_origin);
        mTvQuestionContent = (TextView) findViewById(R.id.tv_question_content);
        mTvQuestionContent1 = (ExamTextView) findViewById(R.id.tv_question_content1);
        mTvQuestionPoint = (TextView) findViewById(R.id.tv_question_point);
        mEmptyDip = (TextView) findViewById(R.id.empty_dip);
        mBtnAsk = (Button) findViewById(R.id.btn_ask);
        personal_quiz_bottom_bar = (RelativeLayout) findViewById(R.id.personal_quiz_bottom_bar);
        personal_quiz_bar_edit = (TextView) findViewById(R.id.personal_quiz_bar_edit);
        setTitle("热门提问");

        getbtn_right().setText("筛选");
        getbtn_right().setVisibility(View.VISIBLE);
        getbtn_right().setDrawRight(R.attr.new_arrow_down);
        // The right title button toggles the filter popup: it dismisses the popup when it is
        // showing and otherwise anchors it under the button.
        getbtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindowUtils.isShowing()) {
                    mPopupWindowUtils.dismiss();
                } else {
                    mPopupWindowUtils.PopupWindowShow(getbtn_right());
                }
            }
        });
    }

    public void initView() {
        mBtnAsk.setOnClickListener(this);
        personal_quiz_bottom_bar.setOnClickListener(this);
        personal_quiz_bar_edit.setOnClickListener(this);
        mSubjectListView.setOnScrollListener(this);
        // The footer is added before setAdapter, an order that older Android versions require.
        // Passing false makes it non-selectable.
        mSubjectListView.addFooterView(mFootView, null, false);
        mTvQuestionOrigin.setText(mPaperXiaoTiInfo.getRealPaperName());
        // Content containing an "<img " tag is rendered by ExamTextView after init. Other content
        // goes through Html.fromHtml into the plain TextView. Only one of the two is left visible.
        if (mPaperXiaoTiInfo.getFormatContent().contains("<img ")) {
            mTvQuestionContent.setVisibility(View.GONE);
            mTvQuestionContent1.setVisibility(View.VISIBLE);
            mTvQuestionContent1.init(mContext);
            mTvQuestionContent1.setText(mPaperXiaoTiInfo.getFormatContent());
        } else {
            mTvQuestionContent.setText(Html.fromHtml(mPaperXiaoTiInfo.getFormatContent()));
            mTvQuestionContent1.setVisibility(View.GONE);
            mTvQuestionContent.setVisibility(View.VISIBLE);
        }
        mTvQuestionPoint.setText(mPaperXiaoTiInfo.getExamSiteName());
        // The list and adapter are created here, so initData and the popup callbacks must not run
        // before initView.
        mAskQuestionInfoList = new ArrayList<AskQuestionInfo>();
        mAskQuestionAdapter = new AskQuestionAdapter();
        mSubjectListView.setAdapter(mAskQuestionAdapter);
    }

    /**
     * Starts the pull-refresh indicator. The handler stops it with onRefreshComplete on both
     * success and failure.
     */
    private void initData() {
        mSubjectListView.pullRefreshGoing();
        Utils.executeTask(new AskQuestionRunnalbe());
    }

    /**
     * Message codes that link the two runnables to mAskQuestionHandler: "Current" codes are for
     * page-one loads and "Next" codes for load-more.
     */
    private final int CurrentSuccess = 0x11;
    private final int CurrentFailed = 0x22;
    private final int NextSuccess = 0x33;
    private final int NextFailed = 0x44;

    @Override
    public void onClick(View v) {
        // mBtnAsk and the bottom bar also send clicks here, but only the edit bar matches a case.
        // It opens the personal-ask screen with the question under "data".
        switch (v.getId()) {
            case R.id.personal_quiz_bar_edit:
                TouristManager.onClick(this, 2, 9, true, "登录/注册后即可参与互动",
                        new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {

                                MobclickAgent.onEvent(mContext, "V2_AskMyQuiz");
                                //个人提问
                                Intent intent = new Intent(AskActivity.this, MyAskActivity.class);
                                intent.putExtra("data", mPaperXiaoTiInfo);
                                startActivity(intent);
                            }
                        }, -1);
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The result counts list rows, including the footer and the row before the data. It is one
        // past the index of the last visible row.
        mLastItem = firstVisibleItem + visibleItemCount;
        mFirstItem = firstVisibleItem;
    }

    private int mFirstItem;

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Two rows beyond the data mean the footer is in view. For example, with 20 items, a first
        // visible row of 15 and 7 visible rows, mLastItem is 22, and 22 - 2 == 20, so an idle
        // scroll there loads more if pages remain.
        if (mLastItem - 2 == mAskQuestionInfoList.size() && scrollState == SCROLL_STATE_IDLE) {
            if (mPageIndext < mPageTotalCount) {
                refreshLoadMoreList();
            }
        }
    }

    private void refreshLoadMoreList() {
        // The increment happens first so that LoadMoreRunnalbe's URL asks for the next page.
        mPageIndext++;
        mFootView.setVisibility(View.VISIBLE);
        Utils.executeTask(new LoadMoreRunnalbe());
    }

    /**
     * Fetches page mPageIndext under mCondition. MsgCode 1 counts as success. A different code or
     * any exception, such as a network failure or a missing required key, posts CurrentFailed.
     */
    class AskQuestionRunnalbe implements Runnable {

        public void run() {
            String url = getAskQuestionURL();
            try {
                HttpDownload download = new HttpDownload(url);
                JSONObject obj = new JSONObject(download.getContent());
                int msgcode = obj.optInt("MsgCode");
                if (msgcode == 1) {
                    JSONObject pagerObject = obj.getJSONObject("Pager");
                    // The server's paging values replace the local ones, and PageCount here sets
                    // the limit that load-more checks.
                    mPageIndext = pagerObject.optInt("PageIndex");
                    mPageTotalCount = pagerObject.optInt("PageCount");
                    mQustionAllCount = pagerObject.optInt("TotalSum");

                    JSONArray askArray = obj.getJSONArray("Asks");
                    List<AskQuestionInfo> askQuestionInfos = new ArrayList<AskQuestionInfo>();
                    for (int i = 0; i < askArray.length(); i++) {
                        // optString and optInt fall back to "" or 0 when a key is absent. getInt
                        // and getJSONArray throw instead, so one malformed entry fails the whole
                        // page.
                        JSONObject askObject = askArray.getJSONObject(i);
                        AskQuestionInfo askQuestionInfo = new AskQuestionInfo();
                        askQuestionInfo.setAskContent(askObject.optString("AskContent"));
                        askQuestionInfo.setAskData(askObject.optString("CreateDateFormat"));
                        askQuestionInfo.setAskUserHeader(askObject.optString("Portrait"));
                        askQuestionInfo.setAskUserName(askObject.optString("NickName"));
                        askQuestionInfo.setAskQuestinoNumber(askObject.optString("ReplyCount"));
                        askQuestionInfo.setQuestionAccept(askObject.optInt("AskState"));
                        askQuestionInfo.setAskID(askObject.getInt("AskId"));
                        askQuestionInfo.setUserId(askObject.getInt("UserId"));
                        askQuestionInfo.setRewardScore(askObject.getInt("RewardScore"));
                        // Starting from "" and overwriting on each image keeps only the last URL:
                        // for ["a","b"] the photo is "b". An empty ImageList leaves "", which the
                        // adapter treats as no photo.
                        askQuestionInfo.setAskContentPhoto("");
                        JSONArray ImageLists = askObject.getJSONArray("ImageList");
                        for (int j = 0; j < ImageLists.length(); j++) {
                            String imageUrl = ImageLists.getString(j);
                            askQuestionInfo.setAskContentPhoto(imageUrl);
                        }
                        askQuestionInfos.add(askQuestionInfo);
                    }
                    // The parsed rows travel in the Message, so only the handler touches
                    // mAskQuestionInfoList.
                    Message msg = new Message();
                    msg.what = CurrentSuccess;
                    msg.obj = askQuestionInfos;
                    mAskQuestionHandler.sendMessage(msg);
                } else {
                    mAskQuestionHandler.sendEmptyMessage(CurrentFailed);
                }
            } catch (Exception e) {
                mAskQuestionHandler.sendEmptyMessage(CurrentFailed);
                e.printStackTrace();
            }
        }

        private String getAskQuestionURL() {
            // The format arguments are read when the request runs, so they reflect the current
            // user, page and filter.
            String realQuestionID = mPaperXiaoTiInfo.getRealQuestionId();
            String url = String.format(getString(R.string.url_user_question_list), ExamApplication.getAccountInfo().userId, realQuestionID, mPageIndext, mCondition);
            return url;
        }
    }

    /**
     * Parses exactly as the first-page task does, but leaves mPageTotalCount unchanged and posts
     * the Next codes so the handler appends rather than replaces.
     */
    class LoadMoreRunnalbe implements Runnable {

        public void run() {
            String url = getAskQuestionURL();
            try {
                HttpDownload download = new HttpDownload(url);
                JSONObject obj = new JSONObject(download.getContent());
                int msgcode = obj.optInt("MsgCode");
                if (msgcode == 1) {
                    JSONObject pagerObject = obj.getJSONObject("Pager");
                    // Overwrites the index that refreshLoadMoreList incremented with the page the
                    // server reports.
                    mPageIndext = pagerObject.optInt("PageIndex");
                    mQustionAllCount = pagerObject.optInt("TotalSum");

                    JSONArray askArray = obj.getJSONArray("Asks");
                    List<AskQuestionInfo> askQuestionInfos = new ArrayList<AskQuestionInfo>();
                    for (int i = 0; i < askArray.length(); i++) {
                        JSONObject askObject = askArray.getJSONObject(i);
                        AskQuestionInfo askQuestionInfo = new AskQuestionInfo();
                        askQuestionInfo.setAskContent(askObject.optString("AskContent"));
                        askQuestionInfo.setAskData(askObject.optString("CreateDateFormat"));
                        askQuestionInfo.setAskUserHeader(askObject.optString("Portrait"));
                        askQuestionInfo.setAskUserName(askObject.optString("NickName"));
                        askQuestionInfo.setAskQuestinoNumber(askObject.optString("ReplyCount"));
                        askQuestionInfo.setQuestionAccept(askObject.optInt("AskState"));
                        askQuestionInfo.setAskID(askObject.getInt("AskId"));
                        askQuestionInfo.setUserId(askObject.getInt("UserId"));
                        askQuestionInfo.setRewardScore(askObject.getInt("RewardScore"));
                        askQuestionInfo.setAskContentPhoto("");
                        JSONArray ImageLists = askObject.getJSONArray("ImageList");
                        for (int j = 0; j < ImageLists.length(); j++) {
                            String imageUrl = ImageLists.getString(j);
                            askQuestionInfo.setAskContentPhoto(imageUrl);
                        }
                        askQuestionInfos.add(askQuestionInfo);
                    }
                    Message msg = new Message();
                    msg.what = NextSuccess;
                    msg.obj = askQuestionInfos;
                    mAskQuestionHandler.sendMessage(msg);
                } else {
                    mAskQuestionHandler.sendEmptyMessage(NextFailed);
                }
            } catch (Exception e) {
                mAskQuestionHandler.sendEmptyMessage(NextFailed);
                e.printStackTrace();
            }
        }

        private String getAskQuestionURL() {
            String realQuestionID = mPaperXiaoTiInfo.getRealQuestionId();
            String url = String.format(getString(R.string.url_user_question_list), ExamApplication.getAccountInfo().userId, realQuestionID, mPageIndext, mCondition);
            return url;
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the activity. List and view updates happen there.
     */
    private Handler mAskQuestionHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CurrentSuccess:
                    mSubjectListView.onRefreshComplete();
                    // Page-one results replace the list entirely. The empty-state text shows only
                    // when the page has no rows.
                    mAskQuestionInfoList.clear();
                    mAskQuestionInfoList.addAll((List<AskQuestionInfo>) msg.obj);
                    mAskQuestionAdapter.notifyDataSetChanged();
                    if (mAskQuestionInfoList.size() == 0) {
                        mEmptyDip.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyDip.setVisibility(View.GONE);
                    }
                    break;
                case CurrentFailed:
                    // A failed page-one load keeps the previous rows and only ends the refresh
                    // indicator.
                    mSubjectListView.onRefreshComplete();
                    MyToast.show(AskActivity.this, "数据加载失败", Toast.LENGTH_LONG);
                    break;
                case NextSuccess:
                    // Load-more results are appended after the existing rows, and the footer is
                    // hidden.
                    mFootView.setVisibility(View.GONE);
                    mAskQuestionInfoList.addAll((List<AskQuestionInfo>) msg.obj);
                    mAskQuestionAdapter.notifyDataSetChanged();
                    break;
                // On failure the advanced page index is rolled back, and the footer stays
                // visible.
                case NextFailed:
                    mPageIndext--;
                    MyToast.show(AskActivity.this, "数据加载失败", Toast.LENGTH_LONG);
                    break;
            }
        }

        ;
    };

    /**
     * Reads mAskQuestionInfoList directly, so each change to that list needs a
     * notifyDataSetChanged call. Item ids are just the positions.
     */
    class AskQuestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAskQuestionInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAskQuestionInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled through the ViewHolder tag. For that reason every optional view
            // below is set to VISIBLE or GONE on each bind, so a reused row never keeps the
            // previous item's state.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(AskActivity.this).inflate(R.layout.adapter_ask_question_item, null);
                viewHolder.tvAskData = (TextView) convertView.findViewById(R.id.tv_question_data);
                viewHolder.tvAskContent = (TextView) convertView.findViewById(R.id.tv_quetion_content);
                viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
                viewHolder.tvAskNumber = (TextView) convertView.findViewById(R.id.tv_question_number);
                viewHolder.imUserHeader = (ImageView) convertView.findViewById(R.id.im_user_header);
                viewHolder.imQuestionPhoto = (ImageView) convertView.findViewById(R.id.tv_question_image);
                viewHolder.tvQuestionAccept = (TextView) convertView.findViewById(R.id.question_accept);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final AskQuestionInfo askQuestionInfo = mAskQuestionInfoList.get(position);
            viewHolder.tvAskData.setText(askQuestionInfo.getAskData());
            // Content that is blank after trimming hides the text view instead of showing an empty
            // line.
            if (!askQuestionInfo.getAskContent().trim().equals("")) {
                viewHolder.tvAskContent.setVisibility(View.VISIBLE);
                viewHolder.tvAskContent.setText(askQuestionInfo.getAskContent());
            } else {
                viewHolder.tvAskContent.setVisibility(View.GONE);
            }
            viewHolder.tvUserName.setText(askQuestionInfo.getAskUserName());
            // Shows the reply count followed by the "跟帖" label.
            viewHolder.tvAskNumber.setText(askQuestionInfo.getAskQuestinoNumber() + "跟帖");
            ExamApplication.imageLoader.displayImage(askQuestionInfo.getAskUserHeader(), viewHolder.imUserHeader, Utils.optionshead);
            // An empty photo string, set when ImageList was empty, hides the image view.
            if (!"".equals(askQuestionInfo.getAskContentPhoto())) {
                ExamApplication.imageLoader.displayImage(askQuestionInfo.getAskContentPhoto(), viewHolder.imQuestionPhoto, Utils.options);
                viewHolder.imQuestionPhoto.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imQuestionPhoto.setVisibility(View.GONE);
            }
            // AskState 1 shows the accepted marker; every other value hides it.
            if (askQuestionInfo.getQuestionAccept() == 1) {
                viewHolder.tvQuestionAccept.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvQuestionAccept.setVisibility(View.GONE);
            }
            // The listener is set again on every bind so that it captures the item now shown. It
            // opens the preview with the photo URL under "previewURL".
            viewHolder.imQuestionPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("previewURL", askQuestionInfo.getAskContentPhoto());
                    IntentUtil.startPreviewPictureActivity(AskActivity.this, bundle);
                }
            });
            return convertView;
        }
    }

    class ViewHolder {
        TextView tvUserName;
        TextView tvAskData;
        TextView tvAskContent;
        TextView tvAskNumber;
        TextView tvQuestionAccept;
        ImageView imUserHeader;
        ImageView imQuestionPhoto;
    }

    @Override
    public void onBackTopPressed() {
        MobclickAgent.onEvent(this, "BackTop");
        // The total is returned only for the unfiltered list. With a filter active, no result is
        // set before finishing.
        if (mCondition == 0) {
            Intent intent = getIntent();
            intent.putExtra("number", mQustionAllCount);
            setResult(RESULT_OK, intent);
        }
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);// 添加返回功能动画
    }

    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(this, "BackEvent");
        // Works like onBackTopPressed: the "number" extra is written onto the launching intent and
        // returned with RESULT_OK only when mCondition is 0.
        if (mCondition == 0) {
            Intent intent = getIntent();
            intent.putExtra("number", mQustionAllCount);
            setResult(RESULT_OK, intent);
        }
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);// 添加返回功能动画
    }
}
