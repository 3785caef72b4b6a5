/*
 * Searches news-flash items by keyword and shows them in a paged list that can grow by loading
 * more. Pressing Enter calls serchByKeyWord, which shows a progress dialog, sets page back to 1,
 * stores the keyword in tempKeyWord and hands a GetFastNews runnable to Utils.executeTask.
 * GetFastNews downloads and parses the JSON and posts the result to mKuaiXunHandler, which
 * replaces the contents of mList2. Pulling up for more raises page and runs GetFastNews2, which
 * reports through mKuaiXunHandler2 so that new rows are appended. The two item listeners remember
 * the tapped row, and onEventMain later writes like, comment, collect and share counts from
 * EventBus events into that row, so registration in onCreate and unregistration in onDestroy bound
 * when updates arrive.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.NewsFlashAdapter3;
import com.solvito.newer.tiku.bean.KuaiXunEventBusMsg;
import com.solvito.newer.tiku.bean.KuaiXunInfo;
import com.solvito.newer.tiku.tools.KuaiXunPost;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.HeadRefreshView1;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class KuaiXunSearchActivity extends BaseFragmentActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView2;
    private NewsFlashAdapter3 mAdapter2;
    private List<KuaiXunInfo> mList2;
    private PullToRefreshLayout pullToRefreshLayout;
    private RelativeLayout empty_layout;
    private MyDialog mMyDialog;
    private TextView quxiao_back;
    private ImageView mDeleteAllInput;
    private EditText mSearchInput;
    /**
     * Index in mList2 of the last row opened for detail, or -1 if none yet; onEventMain updates
     * like, comment and collect data only at this index.
     */
    private int mClickPosition =-1;
    /**
     * Index of the row used for share-count updates; both item listeners set it, so it can point
     * at a different row than mClickPosition.
     */
    private int mShareClickPosition =-1;
    /**
     * One-based page number. A new search sets it to 1, loadMore raises it before asking the
     * server, and message 4 lowers it again after a failed load-more.
     */
    private int page = 1;
    /**
     * Page size sent in every request URL, for the first page and for each later page.
     */
    private int pagesize = 40;
    /**
     * Last keyword actually submitted; loadMore queries this value and not the current text, so
     * editing the field without pressing Enter does not change which results are paged.
     */
    private String tempKeyWord = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_kuai_xun_search);
        hideTitleView();
        setHeadLine(8);
        // Registered here and unregistered in onDestroy; onEventMain receives events only between
        // those two calls.
        EventBus.getDefault().register(this);
        initView();

    }
    private void initView() {
        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
        mMyDialog = new MyDialog(this, R.style.dialog);
        quxiao_back = (TextView)findViewById(R.id.quxiao_back);
        quxiao_back.setOnClickListener(this);
        mDeleteAllInput = (ImageView)findViewById(R.id.image_delete_all);
        mDeleteAllInput.setOnClickListener(this);
        mSearchInput = (EditText)findViewById(R.id.edit_text);
        mSearchInput.setFocusable(true);
        mSearchInput.setFocusableInTouchMode(true);
        // The field takes focus before showSoftInput so the keyboard that opens is attached to
        // this EditText.
        mSearchInput.requestFocus();
        //进入页面时弹出软键盘
        InputMethodManager inputManager=(InputMethodManager)mSearchInput.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mSearchInput,0);

        mSearchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN half of an Enter press starts a search, so one key press
                // sends one request and not two. Returning false lets the EditText handle the key
                // as well.
                if(keyCode==KeyEvent.KEYCODE_ENTER && event.getAction() ==KeyEvent.ACTION_DOWN){
                    // The keyboard is hidden twice, once through the window token of the
                    // lin_vod_searche view and once through the token of the focused view.
                    hideSoftWindow();
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    serchByKeyWord(mSearchInput.getText().toString());

                }
                return false;
            }
        });
        mSearchInput.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // The clear-input icon is shown only while the watched text has at least one
                // character.
                if(temp.length()>0){
                    mDeleteAllInput.setVisibility(View.VISIBLE);
                }else{
                    mDeleteAllInput.setVisibility(View.INVISIBLE);
                }
            }
        });

        mList2 = new ArrayList<>();
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.activity_main);
        pullToRefreshLayout.setHeaderView(new HeadRefreshView1(this));
        /**
         * 这个地方下拉刷新用不到
         * **/
        pullToRefreshLayout.setCanRefresh(false);
        mRecyclerView2 = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is given mList2 itself, so the handlers must change this list in place and
        // then call notifyDataSetChanged for the view to follow.
        mAdapter2 = new NewsFlashAdapter3(this, mList2);
        mRecyclerView2.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView2.setAdapter(mAdapter2);
        mAdapter2.setOnItemClickListener(new NewsFlashAdapter3.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position,View view1,int type) {
                // Both positions are recorded so that EventBus events sent back from the detail
                // screen update this row. The record posted through KuaiXunPost carries the row's
                // TypeId and FastNewsId.
                mClickPosition = position;
                mShareClickPosition = position;
                Intent intent = new Intent(KuaiXunSearchActivity.this,NewsFlashDetailActivity.class);
                intent.putExtra("KuaiXunInfo", (Serializable) mList2.get(position));
                intent.putExtra("isSearch", true);
                intent.putExtra("type",type);
                startActivity(intent);
                KuaiXunPost.setNewsDetailJson(KuaiXunPost.CreatNewDetailJson(mList2.get(position).TypeId, mList2.get(position).FastNewsId,
                        KuaiXunPost.NEWS_list_click));
            }
        }, new NewsFlashAdapter3.OnItemClickListener1() {
            @Override
            public void onItemClick(View view, int position,View view1) {
                // Only the share position is set here, so like, comment and collect events still
                // go to the row last opened for detail.
                mShareClickPosition = position;
                Intent intent = new Intent(KuaiXunSearchActivity.this,
                        KuaiXunShareActivity.class);
                intent.putExtra("KuaiXunInfo", (Serializable) mList2.get(position));
                intent.putExtra("shareOperation", KuaiXunPost.NEWS_list_share_suc);
                intent.putExtra("isSearch", true);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation);
                KuaiXunPost.setNewsDetailJson(KuaiXunPost.CreatNewDetailJson(mList2.get(position).TypeId, mList2.get(position).FastNewsId,
                        KuaiXunPost.NEWS_list_share));
            }
        });
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {

            }

            @Override
            public void loadMore() {
                // The page is raised before the request is sent. GetFastNews2 reads this shared
                // field when it runs, about 100 ms later, and message 4 takes it back down if the
                // request throws.
                page = page + 1;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.executeTask(new KuaiXunSearchActivity.GetFastNews2(tempKeyWord));
                    }
                }, 100);

            }
        });

    }

    @Override
    public void onClick(View v) {
        // The cancel case has no break, so after finishing it also runs the clear case and empties
        // the input and hides the clear icon.
        switch(v.getId()){
            case R.id.quxiao_back:
                hideSoftWindow();
                KuaiXunSearchActivity.this.finish();
            case R.id.image_delete_all:
                mSearchInput.setText("");
                mDeleteAllInput.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }
    /**
     * hide soft keyboard window
     */
    private void hideSoftWindow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(findViewById(R.id.lin_vod_searche).getWindowToken(), 0);
    }
    private void serchByKeyWord(String keyWordStr) {
        // TextUtils.isEmpty is true only for null or zero length, so a keyword made of spaces
        // still starts a search.
        if(TextUtils.isEmpty(keyWordStr)){
            MyToast.show(this,"请填写搜索关键词",1000);
        }else{
            mMyDialog.setTextTip("正在搜索中");
            mMyDialog.show();
            // Starting again at page 1 means the next loadMore asks for page 2 of this keyword.
            // The adapter is also given the keyword through setKeyword.
            page = 1;
            mAdapter2.setKeyword(keyWordStr);
            tempKeyWord = keyWordStr;
            Utils.executeTask(new KuaiXunSearchActivity.GetFastNews(keyWordStr));
        }

    }
    /**
     * Loads the first page for a new search. The URL always asks for page "1", whatever the page
     * field holds. It sends message 1 with a non-empty list, and message 2 when the server flag is
     * not 1, the data is empty, or any exception occurs.
     */
    private class GetFastNews  implements Runnable{
        /**
         * Each runnable has its own SimpleDateFormat objects, because that class keeps mutable
         * state while parsing and formatting. sdf2 reads the server time, sdf gives the month, day
         * and weekday text, and sdf1 gives hours and minutes.
         */
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日  EEEE");
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
        String keyword;
        GetFastNews(String keyword){
            this.keyword = keyword;
        }
        @Override
        public void run() {

            try {
                // The first-page search collects into a fresh list that replaces the old results
                // on the UI thread, so a new keyword does not append to them.
                final List<KuaiXunInfo> list = new ArrayList<>();
                // The URL pattern in the string resource is filled with the keyword, the page
                // number and the page size, in that order, for example keyword, "1" and "40".
                String url = getString(R.string.url_GetFastNewsKeyword, ""+keyword, "1", "" + pagesize);

                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();

                JSONObject jsonObject = new JSONObject(content);
                // A server flag S of 1 marks success; any other value, or a missing one since
                // optInt then gives 0, shows the empty view through message 2.
                if (jsonObject.optInt("S") == 1) {
                    if(jsonObject.has("QRCode")){
                        String str = jsonObject.optString("QRCode");
                        // The application-wide QRCode is set only while it is still empty or holds
                        // the text "null", so the first usable value received is kept.
                        if(!TextUtils.isEmpty(str) && !"null".equals(str) && (TextUtils.isEmpty(ExamApplication.QRCode)||"null".equals(
                                ExamApplication.QRCode
                        )))
                            ExamApplication.QRCode = str;
                    }
                    // optJSONArray returns null when "Data" is missing or is not an array. Calling
                    // length() on it then throws, and the catch below reports message 2.
                    JSONArray jsonArray = jsonObject.optJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        KuaiXunInfo info = new KuaiXunInfo();
                        JSONObject jsb = jsonArray.getJSONObject(i);
                        info.FastNewsId = jsb.optInt("FastNewsId");
                        info.TagId = jsb.optInt("TagId");
                        info.TypeId = jsb.optInt("TypeId");
                        // InitCount is set only when the key is present; otherwise the field keeps
                        // whatever KuaiXunInfo gives it by default.
                        if (jsb.has("InitCount")) {
                            info.InitCount = jsb.optInt("InitCount");
                        }
                        info.CreateTime = jsb.optString("CreateTime");
                        // A CreateTime that does not match yyyy-MM-dd'T'HH:mm:ss throws
                        // ParseException, so one bad date fails the whole page and shows the empty
                        // view.
                        Date date = sdf2.parse(info.CreateTime);
                        info.date = sdf.format(date);
                        info.time = sdf1.format(date);
                        info.OriLink = jsb.optString("OriLink");
                        info.Important = jsb.optBoolean("Important");
                        info.Title = jsb.optString("Title");
                        info.NewsContent = jsb.optString("NewsContent");
                        info.ShareCount = jsb.optInt("ShareCount");
                        info.LikeCount = jsb.optInt("LikeCount");
                        info.DislikeCount = jsb.optInt("DislikeCount");
                        info.UserLikeStatus = jsb.optInt("UserLikeStatus");
                        info.TagUrl = jsb.optString("TagUrl");
                        // A TagUrl holding the text "null" is stored as an empty string.
                        if("null".equals(info.TagUrl)){
                            info.TagUrl = "";
                        }
                        info.PicList = new ArrayList<String>();
                        JSONArray jsbArray = jsb.optJSONArray("PicList");
                        // Empty picture entries are skipped. A missing PicList array throws here
                        // and fails the page in the same way.
                        for (int j = 0; j < jsbArray.length(); j++) {
                            if(!TextUtils.isEmpty(jsbArray.getString(j)))
                                info.PicList.add(jsbArray.getString(j));
                        }
                        info.TagName = jsb.optString("TagName");
                        info.TypeName = jsb.optString("TypeName");
                        info.FastNewsSaveId = jsb.optInt("FastNewsSaveId");

                        info.ReplyCount = jsb.optInt("ReplyCount");
                        // The server's SaveCount is stored in CollectionCount, the field that
                        // onEventMain raises or lowers on collect events.
                        info.CollectionCount = jsb.optInt("SaveCount");
                        list.add(info);
                    }
                    // An empty Data array is handled like a failure: message 2 clears the list and
                    // shows the empty layout.
                    if (list.size() > 0) {
                        mKuaiXunHandler.obtainMessage(1, list).sendToTarget();
                    } else {
                        mKuaiXunHandler.sendEmptyMessage(2);
                    }

                } else {
                    mKuaiXunHandler.sendEmptyMessage(2);
                }

            } catch (Exception e) {
                e.printStackTrace();
                mKuaiXunHandler.sendEmptyMessage(2);
            }
        }
    }
    /**
     * Loads one later page for tempKeyWord, using the page value as it stands when run() executes.
     * Results go to mKuaiXunHandler2, which appends them to the rows already shown.
     */
    private class GetFastNews2  implements Runnable{
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日  EEEE");
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
        String keyword;
        GetFastNews2(String keyword){
            this.keyword = keyword;
        }
        @Override
        public void run() {

            try {
                // Here the page number comes from the shared field. For example, after the first
                // page and one pull-up it is "2".
                String url = getString(R.string.url_GetFastNewsKeyword, ""+keyword, ""+page, "" + pagesize);

                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();

                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.optInt("S") == 1) {
                    if(jsonObject.has("QRCode")){
                        String str = jsonObject.optString("QRCode");
                        // Unlike the first-page loader, this one sets QRCode only when the stored
                        // value is empty, not when it holds the text "null".
                        if(!TextUtils.isEmpty(str) && TextUtils.isEmpty(ExamApplication.QRCode))
                            ExamApplication.QRCode = str;
                    }
                    final List<KuaiXunInfo> list = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.optJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        KuaiXunInfo info = new KuaiXunInfo();
                        JSONObject jsb = jsonArray.getJSONObject(i);
                        info.FastNewsId = jsb.optInt("FastNewsId");
                        info.TagId = jsb.optInt("TagId");
                        info.TypeId = jsb.optInt("TypeId");
                        if (jsb.has("InitCount")) {
                            info.InitCount = jsb.optInt("InitCount");
                        }
                        info.CreateTime = jsb.optString("CreateTime");
                        Date date = sdf2.parse(info.CreateTime);
                        info.date = sdf.format(date);
                        info.time = sdf1.format(date);
                        info.OriLink = jsb.optString("OriLink");
                        info.Important = jsb.optBoolean("Important");
                        info.Title = jsb.optString("Title");
                        info.NewsContent = jsb.optString("NewsContent");
                        info.ShareCount = jsb.optInt("ShareCount");
                        info.LikeCount = jsb.optInt("LikeCount");
                        info.DislikeCount = jsb.optInt("DislikeCount");
                        info.UserLikeStatus = jsb.optInt("UserLikeStatus");
                        info.PicList = new ArrayList<String>();
                        JSONArray jsbArray = jsb.optJSONArray("PicList");
                        for (int j = 0; j < jsbArray.length(); j++) {
                            if(!TextUtils.isEmpty(jsbArray.getString(j)))
                                info.PicList.add(jsbArray.getString(j));
                        }
                        info.TagName = jsb.optString("TagName");
                        info.TypeName = jsb.optString("TypeName");
                        info.FastNewsSaveId = jsb.optInt("FastNewsSaveId");

                        info.ReplyCount = jsb.optInt("ReplyCount");
                        info.CollectionCount = jsb.optInt("SaveCount");
                        list.add(info);
                    }
                    // The list keeps earlier pages, so it can be non-empty while this page
                    // returned nothing. Message 3 means no new items arrived and shows the "all
                    // loaded" toast, while message 1 carries the new items for the handler to
                    // append.
                    if (mList2.size() > 0 || list.size() > 0) {
                        // Every array entry either becomes a list item or throws, so
                        // jsonArray.length() here equals list.size().
                        if(jsonArray.length()==0){
                            mKuaiXunHandler2.sendEmptyMessage(3);
                        }else {
                            mKuaiXunHandler2.obtainMessage(1, list).sendToTarget();
                        }

                    } else {
                        // Reached only when nothing has been shown and this page is empty too, so
                        // the empty layout appears.
                        mKuaiXunHandler2.sendEmptyMessage(2);
                    }
                } else {
                    // A server flag other than 1 sends message 2, which does not lower the page
                    // number; only an exception leads to message 4.
                    mKuaiXunHandler2.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed load-more keeps the pages already shown and steps the page number
                // back, so the same page is asked for again.
                mKuaiXunHandler2.sendEmptyMessage(4);
            }
        }
    }
    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs on
     * the UI thread, where mList2 and the views may be changed. Both cases close the dialog and
     * end the refresh state of the pull layout.
     */
    Handler mKuaiXunHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mMyDialog.dismiss();
                    empty_layout.setVisibility(View.GONE);
                    mRecyclerView2.setVisibility(View.VISIBLE);
                    // Clearing before addAll makes a new search replace the old results. The same
                    // list object is kept because the adapter holds it.
                    mList2.clear();
                    mList2.addAll((List<KuaiXunInfo>) msg.obj);
                    mAdapter2.notifyDataSetChanged();
                    pullToRefreshLayout.finishRefresh();
                    break;
                case 2:
                    // Results from the earlier search are removed so the empty layout does not sit
                    // over stale rows.
                    mList2.clear();
                    mAdapter2.notifyDataSetChanged();
                    mRecyclerView2.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                    mMyDialog.dismiss();
                    pullToRefreshLayout.finishRefresh();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Handles load-more results on the UI thread. Message 1 appends a page, 2 shows the empty
     * layout, 3 reports that nothing more came back, and 4 undoes the page advance after an
     * exception. Every case except 4 closes the dialog and ends the load-more state.
     */
    Handler mKuaiXunHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mMyDialog.dismiss();
                    empty_layout.setVisibility(View.GONE);
                    mRecyclerView2.setVisibility(View.VISIBLE);
                    // Appending without clearing keeps earlier pages, so indexes already stored in
                    // mClickPosition and mShareClickPosition still point at the same rows.
                    mList2.addAll((List<KuaiXunInfo>) msg.obj);
                    mAdapter2.notifyDataSetChanged();
                    pullToRefreshLayout.finishLoadMore();
                    break;
                case 2:
                    mRecyclerView2.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                    mMyDialog.dismiss();
                    pullToRefreshLayout.finishLoadMore();
                    break;
                case 3:
                    mMyDialog.dismiss();
                    empty_layout.setVisibility(View.GONE);
                    mRecyclerView2.setVisibility(View.VISIBLE);
                    mAdapter2.notifyDataSetChanged();
                    pullToRefreshLayout.finishLoadMore();
                    MyToast.show(KuaiXunSearchActivity.this,"已加载全部内容",Toast.LENGTH_LONG);
                    break;
                case 4:
                    // For example, if the request for page 3 throws, page goes back to 2, and the
                    // next pull-up asks for page 3 again.
                    page = page - 1;
                    mMyDialog.dismiss();
                    pullToRefreshLayout.finishLoadMore();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the main thread. It changes a row only when the event type is 3 and the matching
     * stored position is 0 or more, and it then redraws the whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(KuaiXunEventBusMsg event) {
        //处理mList数据
        int btnType = event.getBtnType();
        int type = event.getType();
        //1表示是赞,2是评论,3是收藏,4是分享，4种按钮更新数据
        switch (btnType) {
            case 1:
                if (type == 3) {
                    if(mClickPosition >= 0) {
                        // For like events, the message value becomes the row's like status and the
                        // number becomes its like count.
                        mList2.get(mClickPosition).UserLikeStatus = event.getMessgae();
                        mList2.get(mClickPosition).LikeCount = event.getNum();
                        mAdapter2.notifyDataSetChanged();
                    }
                }
                break;
            case 2:
                if (type == 3) {
                    if(mClickPosition >= 0) {
                        mList2.get(mClickPosition).ReplyCount = event.getNum();
                        mAdapter2.notifyDataSetChanged();
                    }
                }
                break;
            case 3:
                if (type == 3) {
                    if(mClickPosition >= 0) {
                        mList2.get(mClickPosition).FastNewsSaveId = event.getMessgae();
                        // The message value is stored as FastNewsSaveId. A value above 0 adds one
                        // to CollectionCount; 0 or below takes one away. For example, a count of 5
                        // becomes 6 after a save event with id 12.
                        if(event.getMessgae()>0){
                            mList2.get(mClickPosition).CollectionCount++;
                        }else {
                            mList2.get(mClickPosition).CollectionCount--;
                        }
                        mAdapter2.notifyDataSetChanged();
                    }
                }
                break;
            case 4:
                if (type == 3) {
                    // Share events use mShareClickPosition, which both item listeners set, so a
                    // share started from the detail screen or from the list updates the right row.
                    if(mShareClickPosition >= 0) {
                        mList2.get(mShareClickPosition).ShareCount = event.getNum();
                        mAdapter2.notifyDataSetChanged();
                    }
                }
                break;
            default:


                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus stops calling onEventMain on this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        Log.e("bbb", "aaaaaaonDestroy");
    }
}
