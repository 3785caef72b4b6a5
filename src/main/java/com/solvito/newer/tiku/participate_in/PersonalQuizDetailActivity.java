/*
 * Shows one posted question (the ask) with its paged replies, lets other users post a reply with
 * an optional picture, and lets the asker adopt one reply. onCreate reads AskId, UserId and Nick
 * from the intent, wires the views, and initData starts GetQuizDetailRunnable on a background
 * task. The runnable downloads a page, parserQuizList turns the JSON into the shared hashMap
 * field, and mQuizHandler on the main thread copies that map into mQuizList, mOwnInfo and
 * mSourceInfo before refreshing the adapter. A reply goes uploadQuestion, uploadImg, upload (an
 * AsyncTask), then executeData, which puts the new reply at the top of the local list. Adoption
 * runs AdoptAnswerRunnable, and its result reaches the row through the same handler.
 */
package com.solvito.newer.tiku.participate_in;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.img.ImgUpLoader;
import com.solvito.tiku.info.PersonalQuestionSourceInfo;
import com.solvito.tiku.info.PersonalQuizInfo;
import com.solvito.tiku.util.HttpClientUtil;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.SubjectListView;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for the reply bar's photo and send buttons and the source row, and as
 * scroll listener so that reaching the list end loads the next page.
 */
public class PersonalQuizDetailActivity extends BaseActivity implements OnClickListener, OnScrollListener {

    private Context mContext;
    private SubjectListView mListView;
    private View mFootView;
    private RelativeLayout mBottomLayout;
    private RelativeLayout mListviewBottomItem;
    private MyPersonalQuizDetailAdapter mAdapter;
    private LayoutInflater mInflater;
    /**
     * Latest parse result, written by GetQuizDetailRunnable on a background thread and read by
     * mQuizHandler; keys are "Replys", "Ask" and "QuestionSource".
     */
    private HashMap<String, Object> hashMap;
    /**
     * Replies shown by the adapter; list-view click positions are offset by one from indexes in
     * this list.
     */
    private List<PersonalQuizInfo> mQuizList;
    /**
     * Page to request next, where 1 means the first page; parserQuizList overwrites it with the
     * server's PageIndex.
     */
    private int mPageIndext = 1;
    private int mCondition = 0;
    /**
     * Id of the user who posted the ask; when it equals the logged-in user the screen runs in
     * owner mode, with the reply bar hidden and adopt controls shown on rows.
     */
    private int mUserId;
    private int mAskId;
    private LinearLayout mListviewTopItem;
    private LinearLayout mEmptyLayout;
    private LinearLayout mSourceLayout;

    private TextView mReward;
    private TextView mAskContent;
    private TextView mAskSubject;
    private TextView mAskTopic;
    private TextView mAskTime;


    /**
     * mLastItem is one past the last visible adapter position, as computed in onScroll.
     */
    private int mFirstItem;
    private int mLastItem;
    /**
     * Page count reported by the server's Pager object; pages are only requested while mPageIndext
     * is below it.
     */
    private int mPageTotalCount = 0;
    /**
     * The ask itself, replaced on every first-page load; its askId is the one sent when a row is
     * adopted or opened.
     */
    private PersonalQuizInfo mOwnInfo;
    private PersonalQuestionSourceInfo mSourceInfo;
    /**
     * Reply the user last tapped, kept so that a result from PersonalTalkActivity can mark it
     * adopted.
     */
    private PersonalQuizInfo mPersonalQuizInfo;
    /**
     * Asker's nickname from the intent, used only to build the screen title.
     */
    private String mNick;

    private MyDialog mMyDialog;
    private ImageView mIvPhoto = null;
    private TextView mBtnSubmit = null;
    private EditText mEtContent = null;
    private String currentPath = null;
    private PermissionsChecker mChecker;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    private int SELECT_PHOTO = 0x111;
    private int TAKE_PHOTO = 0x222;
    protected int SHOW_PICTURE = 0x333;
    /**
     * Ask state where 1 means a reply has been adopted; set by parsing, by a successful adoption,
     * or by the result returned from the talk screen.
     */
    private int mAskState;
    /**
     * Camera output target; the camera result carries no path, so onActivityResult reads this file
     * instead.
     */
    private File realFile;  //原始文件
    private ImageView mAskContentImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentLayout(R.layout.new_activity_quiz_list);
        mChecker = new PermissionsChecker(this);
        // The launching intent must carry extras with AskId, UserId and Nick; without extras
        // getExtras() returns null and this line throws.
        mAskId = getIntent().getExtras().getInt("AskId");
        mUserId = getIntent().getExtras().getInt("UserId");
        mNick = getIntent().getExtras().getString("Nick");
        findViewById();
        initView();
        initListener();
        initData();
    }

    /**
     * Resets paging to the first page and clears the list, so the response is routed to
     * CurrentSuccess, which replaces the whole list and the header.
     */
    private void initData() {
        mPageIndext = 1;
        mQuizList.clear();
        mListView.pullRefreshGoing();
        Utils.executeTask(new GetQuizDetailRunnable());
    }


    /**
     * Looks up every view used later and attaches the click listeners for the photo and send
     * buttons.
     */
    private void findViewById() {
        mIvPhoto = (ImageView) findViewById(R.id.personal_quiz_bar_photo);
        mEtContent = (EditText) findViewById(R.id.personal_quiz_bar_edit);
        mBtnSubmit = (TextView) findViewById(R.id.personal_quiz_bar_button);

        mBtnSubmit.setOnClickListener(this);
        mIvPhoto.setOnClickListener(this);
        mListviewTopItem = (LinearLayout) findViewById(R.id.personal_listview_top_item);
        // Uses the same id as mBottomLayout below, so both fields refer to one view, and the
        // visibility set on mBottomLayout in initView is the one that remains.
        mListviewBottomItem = (RelativeLayout) findViewById(R.id.personal_quiz_bottom_bar);
        mListView = (SubjectListView) findViewById(R.id.personal_quiz_list);
        mReward = (TextView) findViewById(R.id.personal_top_myquiz_reward);
        mAskContent = (TextView) findViewById(R.id.personal_top_myquiz_content);
        mAskTime = (TextView) findViewById(R.id.personal_top_myquiz_time);
        mAskSubject = (TextView) findViewById(R.id.personal_top_source_subject);
        mAskTopic = (TextView) findViewById(R.id.personal_top_source_topic);

        // Inflated without a parent and added to the list as a footer in initView;
        // refreshLoadMoreList shows it while a page loads.
        mFootView = LayoutInflater.from(this).inflate(R.layout.load_more, null);

        mBottomLayout = (RelativeLayout) findViewById(R.id.personal_quiz_bottom_bar);
        mEmptyLayout = (LinearLayout)findViewById(R.id.personal_empty);
        mAskContentImage = (ImageView) findViewById(R.id.personal_top_myquiz_content_image);
        mSourceLayout = (LinearLayout) findViewById(R.id.personal_top_myquiz_source_item);
    }

    /**
     * Hides the header and bottom bar until the first page arrives, creates the data holders and
     * attaches the adapter.
     */
    private void initView() {
        mListviewTopItem.setVisibility(View.GONE);
        mListviewBottomItem.setVisibility(View.GONE);

        mSourceInfo = new PersonalQuestionSourceInfo();
        mOwnInfo = new PersonalQuizInfo();
        mQuizList = new ArrayList<PersonalQuizInfo>();
        hashMap = new HashMap<String, Object>();
        mListView.setOnScrollListener(this);
        // On older Android versions footers must be added before setAdapter, so this call has to
        // stay ahead of it.
        mListView.addFooterView(mFootView);
        mAdapter = new MyPersonalQuizDetailAdapter();

        mQuizList = new ArrayList<PersonalQuizInfo>();

        mListView.setAdapter(mAdapter);


        // Owners get no reply bar, so they cannot answer their own ask from this screen.
        if (mUserId == ExamApplication.getAccountInfo().userId) {
            mBottomLayout.setVisibility(View.GONE);
        } else {
            mBottomLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Opens the conversation for a tapped reply.
     */
    private void initListener() {
        mSourceLayout.setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the row before the replies and positions past the list are the
                // footer; both are ignored. Position 1 maps to index 0.
                if (position < 1 || position > mQuizList.size()) {
                    return;
                }
                mPersonalQuizInfo = mQuizList.get(position - 1);

                Intent intent = new Intent();
                intent.setClass(mContext, PersonalTalkActivity.class);
                intent.putExtra("AskId", mOwnInfo.askId);
                intent.putExtra("ReplyId", mPersonalQuizInfo.replyId);
                intent.putExtra("UserId", mUserId);
                intent.putExtra("AskState", mAskState);
                intent.putExtra("ReplyUserId", mPersonalQuizInfo.userId);
                // Request code 100 is matched in onActivityResult together with result code 100 to
                // pick up a changed AskState.
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_quiz_bar_photo:
                getPhoto();
                break;
            case R.id.personal_quiz_bar_button:
                MobclickAgent.onEvent(mContext, "V2_PersonalQuizDetailReply");
                uploadQuestion();
                break;
            case R.id.personal_top_myquiz_source_item:
                MobclickAgent.onEvent(mContext, "V2_PersonalQuizDetailSource");
                if (!ExamApplication.isAnalysis) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the analysis screen for the question linked to the ask, using mOwnInfo.questionId from
     * the latest parse.
     */
    private void goToPapersDetail() {
        Bundle bundle = new Bundle();
        bundle.putString("SubjectID", ExamApplication.getAccountInfo().subjectId + "");
        bundle.putInt("ExamType", 15);
        bundle.putString("ParseMark", "GetSearchQuestionInfoResult");
        bundle.putString("QuestionID", mOwnInfo.questionId);
        bundle.putString("DisplayTitle", "查看原题");
        bundle.putBoolean("QuizDetail", true);
        IntentUtil.startDisplayAnalysisActivity(this, bundle);
    }

    /**
     * Asks for the page after the current one; mQuizHandler hides the footer again on NextSuccess.
     */
    private void refreshLoadMoreList() {
        mPageIndext++;
        mFootView.setVisibility(View.VISIBLE);
        Utils.executeTask(new GetQuizDetailRunnable());
    }

    /**
     * Message codes shared by the background runnables and mQuizHandler.
     */
    private final int CurrentSuccess = 0x11;
    private final int CurrentFailed = 0x22;
    private final int NextSuccess = 0x33;
    private final int NextFailed = 0x44;
    private final int AdoptSuccess = 0x55;
    private final int AdoptFailed = 0x66;

    /**
     * Created during construction on the main thread, so handleMessage runs there and can touch
     * views; it reads the hashMap field that the runnable filled before sending.
     */
    private Handler mQuizHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CurrentSuccess:
                    mListView.onRefreshComplete();
                    Log.d("exam8", "Handler收到成功消息！！！");
                    mQuizList.clear();
                    // A first page replaces the list instead of appending, so pulling to refresh
                    // does not duplicate rows.
                    mQuizList.addAll((List<PersonalQuizInfo>) hashMap.get("Replys"));
                    // Either value may be null when the server sent null for that key;
                    // refreshTopItem then leaves the header as it was.
                    mOwnInfo = (PersonalQuizInfo) hashMap.get("Ask");
                    mSourceInfo = (PersonalQuestionSourceInfo) hashMap.get("QuestionSource");
                    mListviewTopItem.setVisibility(View.VISIBLE);
                    refreshTopItem();
                    mAdapter.notifyDataSetChanged();
                    break;
                case CurrentFailed:
                    mListView.onRefreshComplete();
                    mListviewTopItem.setVisibility(View.GONE);
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    MyToast.show(mContext, "数据加载失败", Toast.LENGTH_LONG);
                    break;
                case NextSuccess:
                    mFootView.setVisibility(View.GONE);
                    // Later pages are appended after the rows already shown.
                    mQuizList.addAll((List<PersonalQuizInfo>) hashMap.get("Replys"));
                    mAdapter.notifyDataSetChanged();
                    break;
                case NextFailed:
                    MyToast.show(mContext, "数据加载失败", Toast.LENGTH_LONG);
                    break;
                case AdoptSuccess:
                    MyToast.show(mContext, "采纳回答成功", Toast.LENGTH_LONG);
                    // The message carries the same object held in mQuizList, so setting isAccept
                    // updates that row in place before notifyDataSetChanged redraws it.
                    PersonalQuizInfo tpm = (PersonalQuizInfo) msg.obj;
                    tpm.isAccept = 1;
                    mAskState = 1;
                    mAdapter.notifyDataSetChanged();
                    break;
                case AdoptFailed:
                    MyToast.show(mContext, "采纳回答失败", Toast.LENGTH_LONG);
                    break;
            }
        }
    };

    /**
     * Fills the ask header from mOwnInfo and mSourceInfo and does nothing unless both are set.
     */
    private void refreshTopItem() {
        if (mSourceInfo != null && mOwnInfo != null) {
            if (mOwnInfo.askContent.equals("")) {
                mAskContent.setVisibility(View.GONE);
            }
            mAskContent.setText(mOwnInfo.askContent);
            mAskTime.setText(mOwnInfo.createDateFormat);
            mAskSubject.setText(mSourceInfo.subjectName);

            // Compares the intent's Nick with the logged-in account's nickname to choose between
            // "我的提问" and "<nick>的提问".
            if (mNick.equals(ExamApplication.getAccountInfo().nickName)) {
                setTitle("我的提问");
            } else {
                setTitle(mNick + "的提问");
            }
            // Only the first image of the ask is shown in the header.
            if (mOwnInfo.imageList == null || mOwnInfo.imageList.size() == 0) {
                mAskContentImage.setVisibility(View.GONE);
            } else {
                if (!"".equals(mOwnInfo.imageList.get(0))) {
                    ExamApplication.getInstance();
                    ExamApplication.imageLoader.displayImage(mOwnInfo.imageList.get(0), mAskContentImage, Utils.options);
                }
            }

            mAskContentImage.setClickable(true);
            // Previews the first image of the ask; the view is GONE when the ask has no images.
            mAskContentImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle2 = new Bundle();    //图片预览
                    bundle2.putString("previewURL", mOwnInfo.imageList.get(0));
                    IntentUtil.startPreviewPictureActivity(PersonalQuizDetailActivity.this, bundle2);
                }
            });

            // Builds the source line from the paper name and the question's order number, so paper
            // "X" with order 5 shows "X  第5题".
            mAskTopic.setText(mSourceInfo.paperName + "  " + "第" + mSourceInfo.orderNumber + "题");
            // A reward of 0 hides the badge; any other value picks its background through
            // Utils.getRewardDrawable.
            if (mOwnInfo.rewardScore == 0) {
                mReward.setVisibility(View.GONE);
            } else {
                mReward.setVisibility(View.VISIBLE);
                mReward.setBackgroundResource(Utils.getRewardDrawable(mOwnInfo.rewardScore));
            }
        }
    }

    /**
     * Fetches one page of the ask and its replies off the main thread and reports to mQuizHandler.
     */
    class GetQuizDetailRunnable implements Runnable {
        public GetQuizDetailRunnable() {
        }

        /**
         * The URL format takes the logged-in user id, the page index and the ask id in that order.
         */
        private String getQuizListURL() {
            String url = String.format(getString(R.string.url_get_quiz_detail), ExamApplication.getAccountInfo().userId,
                    mPageIndext, mAskId);
            return url;
        }

        @Override
        public void run() {
            final String url = getQuizListURL();
            try {
                HttpDownload download = new HttpDownload(url);
                // The field is set before the message is sent, so the handler reads this result.
                hashMap = parserQuizList(download.getContent());

                // A null parse result (empty body, MsgCode other than "1", or a JSONException)
                // sends no message.
                if (hashMap != null) {
                    Message msg = new Message();
                    // By now parserQuizList has replaced mPageIndext with the server's PageIndex,
                    // so a response for page 1 replaces the list and any other page is appended.
                    if (mPageIndext == 1) {
                        msg.what = CurrentSuccess;
                    } else {
                        msg.what = NextSuccess;
                    }
                    if (mQuizList != null) {
                        msg.obj = hashMap;
                        mQuizHandler.sendMessage(msg);
                    } else {
                        mQuizHandler.sendEmptyMessage(CurrentFailed);
                    }
                }
            } catch (Exception e) {
                // Any exception, on any page, is reported as CurrentFailed, which hides the header
                // and shows the empty layout.
                mQuizHandler.sendEmptyMessage(CurrentFailed);
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns null for an empty body, a MsgCode other than "1" or malformed JSON; otherwise a map
     * of the parsed parts. As side effects it sets mAskState, mPageIndext and mPageTotalCount on
     * the calling thread.
     */
    public HashMap<String, Object> parserQuizList(String returnData) {
        JSONObject jsonObj;
        if (TextUtils.isEmpty(returnData)) {
            return null;
        } else {
            HashMap<String, Object> hasMap;
            try {
                jsonObj = new JSONObject(returnData);
                if ("1".equals(jsonObj.optString("MsgCode"))) {
                    hasMap = new HashMap<String, Object>();

                    // For a JSON null value getString returns the text "null", so the key is left
                    // out of the map; a missing key throws and the whole parse returns null.
                    if (!jsonObj.getString("QuestionSource").equals("null")) {
                        JSONObject jsonObjectSource = jsonObj.getJSONObject("QuestionSource");
                        PersonalQuestionSourceInfo sourceInfo = new PersonalQuestionSourceInfo();
                        sourceInfo.subjectId = jsonObjectSource.optInt("SubjectId");
                        sourceInfo.paperId = jsonObjectSource.optInt("PaperId");
                        sourceInfo.questionId = jsonObjectSource.optString("QuestionId");
                        sourceInfo.orderNumber = jsonObjectSource.optInt("OrderNumber");
                        sourceInfo.subjectName = jsonObjectSource.optString("SubjectName");
                        sourceInfo.paperName = jsonObjectSource.optString("PaperName");
                        hasMap.put("QuestionSource", sourceInfo);
                    }
                    if (!jsonObj.getString("Ask").equals("null")) {
                        JSONObject jsonObjectAsk = jsonObj.getJSONObject("Ask");
                        PersonalQuizInfo info = new PersonalQuizInfo();
                        info.nick = jsonObjectAsk.optString("NickName");
                        info.askId = jsonObjectAsk.optInt("AskId");
                        info.questionId = jsonObjectAsk.optString("QuestionId");

                        info.userId = jsonObjectAsk.optInt("UserId");
                        info.faceUrl = jsonObjectAsk.optString("Portrait");
                        info.rewardScore = jsonObjectAsk.optInt("RewardScore");
                        info.replyCount = jsonObjectAsk.optInt("replyCount");
                        info.userExpValueFormat = jsonObjectAsk.optString("UserExpValueFormat");
                        info.askContent = jsonObjectAsk.optString("AskContent");
                        info.askState = jsonObjectAsk.optInt("AskState");
                        info.createDateFormat = jsonObjectAsk.optString("CreateDateFormat");

                        // ImageList is read without a null check, so each ask must carry it; an
                        // exception here is not a JSONException and reaches the caller's catch
                        // instead.
                        JSONArray images = jsonObjectAsk.optJSONArray("ImageList");
                        List<String> imageListAsk = new ArrayList<String>();
                        for (int j = 0; j < images.length(); j++) {
                            String imageobj = images.getString(j);
                            imageListAsk.add(imageobj);
                        }
                        info.imageList.addAll(imageListAsk);
                        mAskState = info.askState;
                        hasMap.put("Ask", info);

                    }
                    // Pager and Replys are required; getJSONObject and getJSONArray throw when
                    // they are missing, which makes the parse return null.
                    JSONObject jsonObjectPage = jsonObj.getJSONObject("Pager");
                    mPageIndext = jsonObjectPage.optInt("PageIndex");
                    mPageTotalCount = jsonObjectPage.optInt("PageCount");
                    JSONArray jsonArray = jsonObj.getJSONArray("Replys");
                    ArrayList<PersonalQuizInfo> pastExamInfoList = new ArrayList<PersonalQuizInfo>();
                    PersonalQuizInfo replys;
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonobj = jsonArray.getJSONObject(i);
                        replys = new PersonalQuizInfo();
                        replys.nick = jsonobj.optString("NickName");
                        replys.replyId = jsonobj.optInt("ReplyId");
                        replys.userId = jsonobj.optInt("UserId");
                        replys.faceUrl = jsonobj.optString("Portrait");
                        replys.userExpValueFormat = jsonobj.optString("UserExpValueFormat");
                        replys.isAccept = jsonobj.optInt("IsAccept");
                        replys.replyContent = jsonobj.optString("ReplyContent");
                        replys.replyDialogCount = jsonobj.optInt("ReplyDialogCount");
                        replys.createDateFormat = jsonobj.optString("CreateDateFormat");
                        // Each reply must also carry an ImageList array, for the same reason as
                        // the ask above.
                        JSONArray imageArray = jsonobj.optJSONArray("ImageList");
                        List<String> imageList = new ArrayList<String>();
                        for (int j = 0; j < imageArray.length(); j++) {
                            String imageobj = imageArray.getString(j);
                            imageList.add(imageobj);
                        }
                        replys.imageList.addAll(imageList);
                        pastExamInfoList.add(replys);
                    }
                    hasMap.put("Replys", pastExamInfoList);
                } else {
                    return null;
                }

            } catch (JSONException e) {
                return null;
            }
            return hasMap;
        }
    }

    /**
     * mLastItem counts the row before the replies and the footer, so with 10 replies the footer is
     * last visible when mLastItem is 12, and 12 - 2 equals the list size; the next page loads only
     * when scrolling stops there.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if ((mLastItem - 2) == mQuizList.size() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Stops once the server's page count is reached, so the last page does not trigger
            // further requests.
            if (mPageIndext < mPageTotalCount) {
                refreshLoadMoreList();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stores an exclusive end position, firstVisibleItem 3 with 9 visible gives 12, for
        // onScrollStateChanged to test.
        mLastItem = firstVisibleItem + visibleItemCount;
        mFirstItem = firstVisibleItem;
    }

    private void uploadQuestion() {
        // A reply needs non-blank text or an attached picture; whitespace-only text with no
        // picture is rejected.
        if ("".equals(mEtContent.getText().toString().trim()) && currentPath == null) {
            MyToast.show(getApplicationContext(), "数据不能为空", Toast.LENGTH_SHORT);
        } else {
            mMyDialog = new MyDialog(PersonalQuizDetailActivity.this, R.style.dialog, true);
            mMyDialog.setTextTip("正在提交");
            mMyDialog.show();
            // The dialog stays open until executeData dismisses it, which happens once the upload
            // task finishes or the picture cannot be loaded.
            uploadImg(currentPath, mIvPhoto);

        }
    }

    /**
     * Sends a text-only reply when no picture is attached; otherwise the upload starts only after
     * the picture has been loaded.
     */
    private void uploadImg(String path, ImageView mIvView) {
        new ImgUpLoader();
        if (path == null) {
            upload(null);

        } else {
            // The picked image is loaded through the image loader and written back out compressed,
            // so the file that is sent is not the original picture. Failure or cancellation reports
            // the submission as failed without an upload.
            ExamApplication.imageLoader.loadImage(path, Utils.options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                    executeData(null);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    // Writes into an "external" folder under external storage; file names have
                    // one-second resolution and a 12-hour hour field.
                    File imagePath = new File(Environment.getExternalStorageDirectory(), "external");
                    if (!imagePath.exists()) {
                        imagePath.mkdir();
                    }
                    File file = new File(imagePath, DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date()) + ".jpg");
                    //图片压缩处理
                    Utils.compressBmpToFile(loadedImage, file);
                    upload(file);

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    executeData(null);
                }
            });
        }
    }

    /**
     * Posts the reply as a multipart form on a background thread; any exception leaves the result
     * null, which executeData reports as a failed submission.
     */
    public void upload(final File file) {

        new AsyncTask<Object, Integer, String>() {

            @Override
            protected String doInBackground(Object... params) {
                String uploadResult = null;
                try {
                    HttpClientUtil httpClient = new HttpClientUtil();
                    HttpClientUtil.MultipartForm form = httpClient.new MultipartForm();
                    form.setAction(getString(R.string.url_ask_reply));

                    // 如果图片存在就添加图片
                    if (file != null) {
                        // Only one picture is sent, under the field name ImageFile1.
                        form.addFileField("ImageFile1", file);
                    }

                    // 添加表单字段
                    form.addNormalField("extFormat", "jpg");
                    form.addNormalField("UserId", ExamApplication.getAccountInfo().userId + "");
                    form.addNormalField("AskId", mAskId + "");
                    // The reply text is read again when the form is built, not taken from the
                    // moment the button was pressed.
                    form.addNormalField("ReplyContent", mEtContent.getText().toString().trim());

                    uploadResult = HttpClientUtil.submitForm(form);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return uploadResult;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // onPostExecute runs on the main thread, so executeData can update the dialog,
                // list and views.
                executeData(result);
            }

        }.execute();

    }

    /**
     * Closes the progress dialog that uploadQuestion opened, then reads MsgCode from the JSON
     * reply; any other outcome shows "提交失败".
     */
    protected void executeData(String result) {
        mMyDialog.dismiss();
        if (result == null) {
            MyToast.show(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT);
            return;
        }
        try {
            JSONObject jobj = new JSONObject(result);
            if (jobj.getInt("MsgCode") == 1) {
                MyToast.show(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT);

                // The new reply is built locally from the account and inserted at index 0 without
                // reloading, so it appears at once as the top row.
                final PersonalQuizInfo info = new PersonalQuizInfo();
                info.userId = ExamApplication.getAccountInfo().userId;
                info.faceUrl = ExamApplication.getAccountInfo().picUrl;
                info.nick = ExamApplication.getAccountInfo().nickName;
                info.userExpValueFormat = ExamApplication.getAccountInfo().level_name;
                info.replyContent = mEtContent.getText().toString();
                info.askId = mAskId;
                info.askState = 0;
                info.replyId = jobj.getInt("ReplyId");
                // The local row shows the picture the user picked, not the compressed copy that
                // was uploaded.
                if (currentPath != null) {
                    info.imageList.add(currentPath);
                }

                // Relative time is a fixed text until the list is next loaded from the server.
                info.createDateFormat = "10秒前";
                mQuizList.add(0, info);
                mAdapter.notifyDataSetChanged();

                // Clears the composer so the next reply starts empty and without a picture.
                mEtContent.setText("");
                currentPath = null;
                mIvPhoto.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.new_icon_take_photo));

            } else {
                MyToast.show(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyToast.show(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Offers camera or album, plus removal of the attached picture when one is set; in both menus
     * item 0 is camera and item 1 is album.
     */
    public void getPhoto() {
        if (currentPath == null) {
            new AlertDialog.Builder(PersonalQuizDetailActivity.this).setItems(new CharSequence[]{"拍照",
                    "从相册选取"}, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Any choice other than 1 opens the camera.
                    if (which == 1) {
                        selectPic();
                    } else {
                        takePic();
                    }
                    dialog.dismiss();
                }

            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();

        } else {
            new AlertDialog.Builder(PersonalQuizDetailActivity.this).setItems(new CharSequence[]{"拍照",
                    "从相册选取", "删除该图片"}, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {


                    if (which == 1) {
                        selectPic();
                    } else if (which == 0) {
                        takePic();
                    } else if (which == 2) {
                        currentPath = null;
                        mIvPhoto.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                                R.drawable.new_icon_take_photo));
                    }
                    dialog.dismiss();
                }

            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();

        }
    }

    /**
     * Starts the camera with an output file, after checking camera and storage permissions.
     */
    protected void takePic() {
        String[] PERMISSIONS = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (mChecker.lacksPermissions(PERMISSIONS)) {
            // Request code 0 has no branch in onActivityResult, so the camera is not opened after
            // the permission screen returns.
            PermissionsActivity.startActivityForResult(this, 0, PERMISSIONS);
        } else {
            // 判断SD卡是否可用，可用才进行操作
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Intent intent = new Intent();
                intent.setAction("android.media.action.IMAGE_CAPTURE");
                File imagePath = new File(Environment.getExternalStorageDirectory(), "external");
                if (!imagePath.exists()) {
                    imagePath.mkdir();
                }
                // From API 24, file URIs cannot be handed to other apps, so a content URI from
                // Utils.getUriForFile is used and the camera also gets write access to store the
                // photo.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //如果是7.0(API24或以上)，设置临时读取权限
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                // Kept in a field because the camera writes to this file and returns no data to
                // read.
                realFile = new File(imagePath, DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date()) + ".jpg");
                Uri contentUri = Utils.getUriForFile(this, realFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                startActivityForResult(intent, TAKE_PHOTO);
                return;
            } else {
                MyToast.show(this, "SD卡不可用", Toast.LENGTH_LONG);
            }
        }
    }

    //打开系统相册
    protected void selectPic() {
        // Opens the system picker over external images; the result arrives under SELECT_PHOTO.
        Intent i = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, SELECT_PHOTO);

    }

    /**
     * Turns picker, camera and preview results into currentPath and the thumbnail, and applies an
     * adoption made on the talk screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SELECT_PHOTO && resultCode == RESULT_OK && data != null) {
            //处理选择系统图库图片的结果
            Uri selectedImage = data.getData();
            //获取选择照片的数据视图
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            //从数据视图中获取已选择图片的路径
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            // The path is read from the DATA column; getColumnIndex returns -1 when the provider
            // lacks that column, so nothing is attached then.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (columnIndex >= 0) {
                    String picturePath = "file:///" + cursor.getString(columnIndex);  //文件路径

                    //显示图片
                    currentPath = picturePath;
                    ExamApplication.imageLoader.displayImage(picturePath, mIvPhoto, Utils.options);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } else if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {
            if (realFile != null) {
                String picturePath = "file:///" + realFile.getAbsolutePath();   //文件路径
                currentPath = picturePath;
                ExamApplication.imageLoader.displayImage(picturePath, mIvPhoto, Utils.options);
            }

        } else if (resultCode == RESULT_OK && requestCode == SHOW_PICTURE) {
            // An empty path list from the preview screen means the picture was removed, so the
            // placeholder icon is restored.
            ArrayList<String> paths = data.getStringArrayListExtra("paths");
            if (paths.size() == 0) {
                currentPath = null;
                mIvPhoto.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.new_icon_take_photo));
            } else {
                currentPath = paths.get(0);
            }
        } else if (resultCode == 100 && requestCode == 100) {
            // A changed AskState from the talk screen marks the tapped reply as adopted and stores
            // the new state.
            if (mAskState != data.getIntExtra("AskState", -1)) {
                mPersonalQuizInfo.isAccept = 1;
                mAskState = data.getIntExtra("AskState", -1);
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Posts an adoption for one reply and reports the result to mQuizHandler.
     */
    class AdoptAnswerRunnable implements Runnable {
        private PersonalQuizInfo personalQuizInfo;
        private int replyId;
        private int askId;

        public AdoptAnswerRunnable(int askId, PersonalQuizInfo personalQuizInfo) {
            this.personalQuizInfo = personalQuizInfo;
            this.askId = askId;
            // The reply id is captured at construction, so later changes to the list do not affect
            // the request.
            this.replyId = personalQuizInfo.replyId;
        }

        private String getQuizListURL() {
            // The adopt URL is a fixed resource string with no arguments.
            String url = String.format(getString(R.string.url_adopt_answer));
            return url;
        }

        @Override
        public void run() {
            final String url = getQuizListURL();
            try {
                // HttpUtil.post takes the form as a list of maps, each holding one "key" and one
                // "value".
                List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                HashMap<String, String> map1 = new HashMap<String, String>();
                map1.put("key", "UserId");
                map1.put("value", String.valueOf(ExamApplication.getAccountInfo().userId));

                HashMap<String, String> map2 = new HashMap<String, String>();
                map2.put("key", "AskId");
                map2.put("value", String.valueOf(askId));

                HashMap<String, String> map3 = new HashMap<String, String>();
                map3.put("key", "ReplyId");
                map3.put("value", String.valueOf(replyId));

                list.add(map1);
                list.add(map2);
                list.add(map3);
                String returnData = HttpUtil.post(url, list);
                Message msg = new Message();
                Log.v("exam8", "Content = " + returnData);
                JSONObject jsonObj = new JSONObject(returnData);
                if ("1".equals(jsonObj.optString("MsgCode"))) {
                    msg.what = AdoptSuccess;
                    msg.obj = personalQuizInfo;
                    // The reply object travels with the message so that the handler can mark the
                    // very row that was adopted.
                    mQuizHandler.sendMessage(msg);
                } else {
                    msg.what = AdoptFailed;
                    mQuizHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                // An exception here is only logged and sends no message.
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds mQuizList to rows, with adopt controls shown only in owner mode.
     */
    class MyPersonalQuizDetailAdapter extends BaseAdapter {

        public MyPersonalQuizDetailAdapter() {

        }

        @Override
        public int getCount() {
            return mQuizList.size();
        }

        /**
         * Returns the position itself rather than the reply; rows read mQuizList directly.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            final PersonalQuizInfo info = mQuizList.get(position);
            if (convertView == null) {
                // New rows cache their children in a ViewHolder tag; recycled rows reuse it.
                convertView = mInflater.inflate(R.layout.view_personal_quiz_detail_item, null);
                holder = new ViewHolder();
                holder.mNick = (TextView) convertView.findViewById(R.id.tv_personal_quiz_detail_nick);
                holder.mTime = (TextView) convertView.findViewById(R.id.tv_personal_quiz_detail_time);
                holder.mContent = (TextView) convertView.findViewById(R.id.tv_personal_quiz_detail_content);
                holder.mAcceptText1 = (TextView) convertView.findViewById(R.id.tv_personal_quiz_detail_accept_text1);
                holder.mAcceptText2 = (TextView) convertView.findViewById(R.id.tv_personal_quiz_detail_accept_text2);
                holder.mAcceptImage1 = (TextView) convertView.findViewById(R.id.tv_personal_quiz_detail_accept_image1);
                holder.mAcceptImage2 = (TextView) convertView.findViewById(R.id.tv_personal_quiz_detail_accept_image2);
                holder.mFace = (ImageView) convertView.findViewById(R.id.tv_personal_quiz_detail_face);
                holder.mLevel = (ImageView) convertView.findViewById(R.id.tv_personal_quiz_detail_level);
                holder.mItemBottom = (RelativeLayout) convertView.findViewById(R.id.tv_personal_quiz_detail_item_bottom);
                holder.mContentImage = (ImageView) convertView.findViewById(R.id.tv_personal_quiz_detail_content_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mNick.setText(mQuizList.get(position).nick);
            holder.mTime.setText(mQuizList.get(position).createDateFormat);

            holder.mLevel.setImageResource(Utils.getDrawable(mQuizList.get(position).userExpValueFormat));

            ExamApplication.getInstance();
            ExamApplication.imageLoader.displayImage(mQuizList.get(position).faceUrl, holder.mFace, Utils.optionshead);

            // Only the first image of a reply is shown.
            if (mQuizList.get(position).imageList.size() != 0) {
                holder.mContentImage.setVisibility(View.VISIBLE);
                ExamApplication.getInstance();
                ExamApplication.imageLoader.displayImage(mQuizList.get(position).imageList.get(0), holder.mContentImage,
                        Utils.options);
            } else {
                holder.mContentImage.setVisibility(View.GONE);
            }

            holder.mContentImage.setClickable(true);
            // Listeners are set on every bind because recycled views move to other positions.
            holder.mContentImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle2 = new Bundle();    //图片预览
                    bundle2.putString("previewURL", mQuizList.get(position).imageList.get(0));
                    IntentUtil.startPreviewPictureActivity(PersonalQuizDetailActivity.this, bundle2);
                }
            });

            // Blank reply text clears the recycled view's previous text.
            if (!"".equals((mQuizList.get(position).replyContent.trim()))) {
                holder.mContent.setText(mQuizList.get(position).replyContent);
            } else {
                holder.mContent.setText("");
            }

            // Owner mode: the bottom bar shows "采纳" or "已采纳" and adopts the reply on tap.
            if (mUserId == ExamApplication.getAccountInfo().userId) {
                holder.mItemBottom.setVisibility(View.VISIBLE);
                if (info.isAccept == 1) {
                    holder.mAcceptText2.setText("已采纳");
                    holder.mAcceptImage2.setVisibility(View.GONE);
                    holder.mAcceptImage1.setVisibility(View.VISIBLE);
                    holder.mAcceptText1.setVisibility(View.VISIBLE);
                } else {
                    holder.mAcceptText2.setText("采纳");
                    holder.mAcceptImage2.setVisibility(View.VISIBLE);
                    holder.mAcceptImage1.setVisibility(View.GONE);
                    holder.mAcceptText1.setVisibility(View.GONE);
                }

                // Once the ask has an adopted reply, other rows hide their bottom bar and the
                // adopted row keeps it disabled, so nothing further can be adopted.
                if (mAskState == 1 && info.isAccept == 0) {
                    holder.mItemBottom.setVisibility(View.GONE);
                } else {
                    holder.mItemBottom.setVisibility(View.VISIBLE);
                }

                if (mAskState == 1) {
                    holder.mAcceptText2.setEnabled(false);
                    holder.mItemBottom.setEnabled(false);
                } else {
                    holder.mAcceptText2.setEnabled(true);
                    holder.mItemBottom.setEnabled(true);
                }

                holder.mItemBottom.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isAccept is checked again at click time, so a row adopted since binding
                        // is not sent a second time.
                        if (mQuizList.get(position).isAccept == 0) {
                            MobclickAgent.onEvent(mContext, "V2_PersonalQuizDetailAdopt");
                            Utils.executeTask(new AdoptAnswerRunnable(mOwnInfo.askId, mQuizList.get(position)));
                        }

                    }
                });

                holder.mAcceptText2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mQuizList.get(position).isAccept == 0) {
                            MobclickAgent.onEvent(mContext, "V2_PersonalQuizDetailAdopt");
                            Utils.executeTask(new AdoptAnswerRunnable(mOwnInfo.askId, mQuizList.get(position)));
                        }

                    }
                });
            } else {
                // Other users only see the adopted badge, and never the adopt bar.
                if (info.isAccept == 1) {
                    holder.mAcceptImage1.setVisibility(View.VISIBLE);
                    holder.mAcceptText1.setVisibility(View.VISIBLE);
                } else {
                    holder.mAcceptImage1.setVisibility(View.GONE);
                    holder.mAcceptText1.setVisibility(View.GONE);
                }
                holder.mItemBottom.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Holds each row's child views so getView does not look them up again on every bind.
     */
    class ViewHolder {
        ImageView mFace;
        ImageView mLevel;
        TextView mNick;
        TextView mTime;
        TextView mContent;
        TextView mAcceptText1;
        TextView mAcceptText2;
        TextView mAcceptImage1;
        TextView mAcceptImage2;
        ImageView mContentImage;
        RelativeLayout mItemBottom;
    }
}
