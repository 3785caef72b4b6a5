/*
 * Shows a bottom-anchored dialog that lists the items of the current KaoBaPlayManager title, and
 * lets the user switch title, page through more items and pick one to play. A title change goes
 * through refreshKaoBaList, which runs GetActiveCodeFileList off the UI thread. That task
 * publishes the new list and play position through mHandler, then sends SUCCESS or FAILED so the
 * handler shows either the list or the empty layout. Scrolling to the end asks
 * GetActiveCodeFileList2 for page number page, and its items are appended to mLists. The adapter
 * reads KaoBaPlayManager.sKaoBaPlayLists rather than mLists, so appended pages only appear because
 * publishLists makes the two one object.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.bean.KaoBaEventBusMsg;
import com.solvito.newer.tiku.bean.KaoBaListContentInfo;
import com.solvito.newer.tiku.test_activity.KaoBaPlayActivity;
import com.solvito.newer.tiku.util.KaoBaPlayManager;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class listens for clicks itself only to dismiss on the close view; every other clickable
 * view gets its own listener in initView or getView.
 */
public class KaoBaPlayListDialog extends Dialog implements View.OnClickListener {
    public ListView mListView;
    private RelativeLayout close,empty_layout;
    private KaoBaListAdapter mAdapter;
    /**
     * The loaders fill this list; after publishLists it is the same object as
     * KaoBaPlayManager.sKaoBaPlayLists, which is the list the adapter actually reads.
     */
    private ArrayList<KaoBaListContentInfo> mLists = new ArrayList<>();
    private LayoutInflater inflater;
    private Activity mContext;
    /**
     * Page number GetActiveCodeFileList2 requests next. SUCCESS resets it to 2 because a full
     * reload always fetches page 1, and each SUCCESS2 adds one.
     */
    private int page = 1;
    private int mSubjectId=0;
    /**
     * sdf2 parses each row's UpdateTime and sdf turns the result into the day-only text of the
     * row's date label.
     */
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");// 定义格式，不显示毫秒
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//年月日
    private TextView btn_tv;
    private LinearLayout btn_layout;
    /**
     * The only footer kept on the list; addFooterView removes it before adding a new one, so at
     * most one footer is attached.
     */
    private View footerView;
    private int lastVisibleItemPosition = 0;
    /**
     * Item count of the last page loaded by either task, compared with the page size 1000 at the
     * list's end to decide whether another page may exist.
     */
    private int listLength;
    /**
     * Loading indicator shown by refreshKaoBaList and dismissed by the handler on SUCCESS or
     * FAILED.
     */
    private MyDialog mMyDialog;

    /**
     * SUCCESS and FAILED end a full reload from GetActiveCodeFileList; SUCCESS2 and FAILED2 end a
     * next-page load from GetActiveCodeFileList2.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private static final int SUCCESS2 = 3;
    private static final int FAILED2 = 4;

    @Override
    public void show() {
        // Scrolls to the playing item each time the dialog opens, using the index stored by the
        // last load or row tap.
        super.show();
        if(mListView!=null){
            mListView.setSelection(KaoBaPlayManager.sKaoBaPositon);
        }
    }

    /**
     * Must be built on a thread with a Looper, because the no-argument Handler in mHandler's
     * initializer binds to the current thread's Looper and all load results are handled there.
     */
    public KaoBaPlayListDialog(final Activity context) {
        super(context, R.style.upgrade_dialog);
        mContext= context;
        inflater = mContext.getLayoutInflater();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_kaoba_play_list);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        close = (RelativeLayout) findViewById(R.id.close);
        close.setOnClickListener(this);
        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
        btn_layout=(LinearLayout)findViewById(R.id.btn_layout);
        btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When NO2Click.isFastClick() returns true the tap is ignored.
                if (NO2Click.isFastClick()) {
                } else {
                    // The popup is anchored on btn_layout; its refreshList callback re-reads
                    // sKaoBaTitle into the label and then reloads the list for the current title
                    // id.
                    new PopupWindowKBUtils(mContext, new PopupWindowKBUtils.OnPopupListener() {

                        @Override
                        public void refreshList() {
                            btn_tv.setText(KaoBaPlayManager.sKaoBaTitle);
                            refreshKaoBaList();
                        }

                    }).PopupWindowShow(btn_layout);
                }
            }
        });
        btn_tv=(TextView) findViewById(R.id.btn_tv);
        btn_tv.setText(KaoBaPlayManager.sKaoBaTitle);
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new KaoBaListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires once scrolling stops with the last row visible. The ListView's count
                // includes an attached footer, so after the first footer is added the footer
                // itself must be visible to trigger this.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1 ) {
                    // A page of fewer than 1000 items means nothing more to fetch: a first load of
                    // 240 items sets listLength to 240, so the footer reads 暂无更多 and no request is
                    // made. A page of 1000 or more requests page number page.
                    if (listLength < 1000) {
                        addFooterView("暂无更多");
                    } else {
                        addFooterView("加载中");
                        Utils.executeTask(new GetActiveCodeFileList2());
                    }

                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        mMyDialog = new MyDialog(mContext, R.style.dialog);
        mMyDialog.setTextTip("加载中");
    }

    /**
     * Replaces any current footer with a newly inflated one showing string, so repeated
     * end-of-list scrolls don't stack footers.
     */
    private void addFooterView(String string) {
        if (footerView != null) {
            mListView.removeFooterView(footerView);
        }
        footerView = inflater
                .inflate(R.layout.ziliao_footer_view, null);
        TextView tv = (TextView) footerView.findViewById(R.id.tv);
        tv.setText(string);
        mListView.addFooterView(footerView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading dialog, then reloads page 1 of the current title in the background; the
     * handler closes the loading dialog on SUCCESS or FAILED.
     */
    private void refreshKaoBaList() {
        mMyDialog.show();
        Utils.executeTask(new GetActiveCodeFileList());//考吧讲堂
    }

    /**
     * Hands a freshly loaded list and the play position in it to mLists, sKaoBaPlayLists and
     * sKaoBaPositon on the Handler's thread, ahead of any message sent after this call.
     */
    private void publishLists(final ArrayList<KaoBaListContentInfo> lists, final int position) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLists = lists;
                KaoBaPlayManager.sKaoBaPlayLists = mLists;
                KaoBaPlayManager.sKaoBaPositon = position;
            }
        });
    }

    /**
     * Full reload: fetches page 1, with page size 1000, for sKaoBaCurrentTitleId, parses each Data
     * entry into a KaoBaListContentInfo and finds the playing item by Id.
     */
    class GetActiveCodeFileList implements Runnable {

        @Override
        public void run() {
            // A new list is filled for this request. On any failure path that list is published,
            // so the list shows nothing, not stale items.
            final ArrayList<KaoBaListContentInfo> lists = new ArrayList<>();
            // The URL resource is formatted with the title id, the page number "1" and the page
            // size 1000.
            String testUrl = mContext
                    .getString(R.string.Url_kbjt_GetKaoBaJiangTangList,
                            KaoBaPlayManager.sKaoBaCurrentTitleId + "", "1",1000 + "");
            try {
                String response = new HttpDownload(testUrl).getContent();
                JSONObject result = new JSONObject(response);
                int msgCode = result.optInt("MsgCode");
                // Only MsgCode 1 counts as success; any other code, a missing MsgCode (optInt
                // gives 0) or a parse error ends in FAILED with an empty list published.
                if (msgCode == 1) {
                    // 解析data
                    JSONArray list = result.optJSONArray("Data");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject listObj = list.getJSONObject(i);
                        KaoBaListContentInfo listInfo = new KaoBaListContentInfo();
                        listInfo.Id=listObj.optInt("Id");
                        listInfo.GroupId=listObj.optInt("GroupId");
                        listInfo.SubjectParentId=listObj.optInt("SubjectParentId");
                        listInfo.SubjectId=listObj.optInt("SubjectId");
                        listInfo.SubjectLevelId=listObj.optInt("SubjectLevelId");
                        listInfo.Title=listObj.optString("Title");
                        listInfo.TeacherNick=listObj.optString("TeacherNick");
                        listInfo.Lable=listObj.optInt("Lable");
                        listInfo.CcSize=listObj.optString("CcSize");
                        listInfo.CcId=listObj.optString("CcId");
                        listInfo.BackImg=listObj.optString("BackImg");
                        listInfo.CreateTime=listObj.optString("CreateTime");
                        listInfo.StartTime=listObj.optString("StartTime");
                        listInfo.UpdateTime=listObj.optString("UpdateTime");
                        listInfo.Operator=listObj.optString("Operator");
                        listInfo.Status=listObj.optBoolean("Status");
                        listInfo.WordText=listObj.optString("WordText");
                        listInfo.IsLock=listObj.optInt("IsLock");
                        lists.add(listInfo);
                    }
                    // Recorded for the scroll listener's more-pages check.
                    listLength = lists.size();
                    if (lists.size()>0) {
                        int i = 0;
                        // Linear search for the playing item's Id; i ends at lists.size() when
                        // nothing matches. For example, Ids [5, 9, 12] give 1 for current Id 9,
                        // and 3 for current Id 7, which is then replaced by -1.
                        for (i = 0; i < lists.size(); i++) {//考吧讲堂
                            if (lists.get(i).Id == KaoBaPlayManager.sKaoBaCurrentId) {
                                break;
                            }
                        }
                        if (i >= lists.size()) {
                            i = -1;
                        }
                        // Posting the list before sending SUCCESS queues the swap ahead of the
                        // message, so the handler's notifyDataSetChanged sees the new list.
                        publishLists(lists, i);
                        mHandler.sendEmptyMessage(SUCCESS);


                    } else {
                        publishLists(lists, -1);
                        mHandler.sendEmptyMessage(FAILED);
                    }
                } else {
                    publishLists(lists, -1);
                    mHandler.sendEmptyMessage(FAILED);
                }

            } catch (Exception e) {
                publishLists(lists, -1);
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }

    }
    /**
     * Next-page load: fetches page number page of the current title and, on a non-empty result,
     * appends it to mLists on the handler thread; it leaves the play position alone.
     */
    class GetActiveCodeFileList2 implements Runnable {

        @Override
        public void run() {
            String testUrl = mContext
                    .getString(R.string.Url_kbjt_GetKaoBaJiangTangList,
                            KaoBaPlayManager.sKaoBaCurrentTitleId + "", page + "",1000 + "");
            try {
                String response = new HttpDownload(testUrl).getContent();
                JSONObject result = new JSONObject(response);
                int msgCode = result.optInt("MsgCode");
                if (msgCode == 1) {
                    // 解析data
                    JSONArray list = result.optJSONArray("Data");
                    // Set before the items are parsed, so a short or empty page stops further
                    // requests at the next end-of-list scroll.
                    listLength = list.length();
                    final ArrayList<KaoBaListContentInfo> pageLists = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject listObj = list.getJSONObject(i);
                        KaoBaListContentInfo listInfo = new KaoBaListContentInfo();
                        listInfo.Id=listObj.optInt("Id");
                        listInfo.GroupId=listObj.optInt("GroupId");
                        listInfo.SubjectParentId=listObj.optInt("SubjectParentId");
                        listInfo.SubjectId=listObj.optInt("SubjectId");
                        listInfo.SubjectLevelId=listObj.optInt("SubjectLevelId");
                        listInfo.Title=listObj.optString("Title");
                        listInfo.TeacherNick=listObj.optString("TeacherNick");
                        listInfo.Lable=listObj.optInt("Lable");
                        listInfo.CcSize=listObj.optString("CcSize");
                        listInfo.CcId=listObj.optString("CcId");
                        listInfo.BackImg=listObj.optString("BackImg");
                        listInfo.CreateTime=listObj.optString("CreateTime");
                        listInfo.StartTime=listObj.optString("StartTime");
                        listInfo.UpdateTime=listObj.optString("UpdateTime");
                        listInfo.Operator=listObj.optString("Operator");
                        listInfo.Status=listObj.optBoolean("Status");
                        listInfo.WordText=listObj.optString("WordText");
                        listInfo.IsLock=listObj.optInt("IsLock");
                        pageLists.add(listInfo);
                    }
                    if (list != null && list.length() > 0) {
                        // Appending through mHandler keeps list changes on the handler thread, and
                        // posting before SUCCESS2 makes the append run before the redraw.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mLists.addAll(pageLists);
                            }
                        });
                        mHandler.sendEmptyMessage(SUCCESS2);
                    } else {
                        mHandler.sendEmptyMessage(FAILED2);
                    }
                } else {
                    mHandler.sendEmptyMessage(FAILED2);
                }

            } catch (Exception e) {
                mHandler.sendEmptyMessage(FAILED2);
                e.printStackTrace();
            }
        }

    }

    /**
     * Runs on the Looper of the thread that built the dialog; load results change the loading
     * dialog, the list and empty-layout visibility and page only here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    page = 2;
                    empty_layout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    break;
                case SUCCESS2:
                    mAdapter.notifyDataSetChanged();
                    // Advances only after a non-empty page. A failed request leaves page
                    // unchanged, so while listLength stays at 1000 or more the next end-of-list
                    // scroll asks for the same page again.
                    page ++;
                    break;
                case FAILED:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    mListView.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                    break;
                // Nothing changes here; the footer keeps showing 加载中.
                case FAILED2:
                    break;
            }
        };
    };
    /**
     * For callers that changed the current item or position in KaoBaPlayManager while the dialog
     * exists: redraws the rows so the playing marker moves, then scrolls to sKaoBaPositon.
     */
    public void refresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if(mListView!=null){
            mListView.setSelection(KaoBaPlayManager.sKaoBaPositon);
        }
    }
    /**
     * Rows come from KaoBaPlayManager.sKaoBaPlayLists, so the dialog shows whatever list is stored
     * there, including one set elsewhere before any load in this dialog.
     */
    class KaoBaListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return KaoBaPlayManager.sKaoBaPlayLists.size();
        }

        @Override
        public Object getItem(int position) {
            return KaoBaPlayManager.sKaoBaPlayLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            //view
            ViewHolder holder;
            // Row views are recycled, and the holder stored as the tag saves repeated findViewById
            // calls; values set below overwrite those of the row the view showed before.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_kaoba_content_list, null);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.lable = (TextView) convertView.findViewById(R.id.lable);
                holder.lock = (ImageView) convertView.findViewById(R.id.lock);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.dolt = convertView.findViewById(R.id.dolt);
                holder.label_right = (ImageView) convertView.findViewById(R.id.label_right);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //data
            final KaoBaListContentInfo info = KaoBaPlayManager.sKaoBaPlayLists.get(position);
            String title = "";
            if (TextUtils.isEmpty(info.Title)) {
                holder.title.setText(title);
            } else {
                title = info.Title;
                holder.title.setText(title);
            }
            String datestr=null;
            // A yyyy-MM-dd'T'HH:mm:ss UpdateTime is cut to its yyyy-MM-dd part; an empty or
            // malformed value makes parse throw, leaving datestr null so the label reads only 更新.
            try {
                Date date = sdf2.parse(info.UpdateTime);
                datestr = sdf.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(datestr)) {
                holder.date.setText("更新");
            } else {
                holder.date.setText(datestr + "更新");
            }
            String str = "";
            if (TextUtils.isEmpty(info.CcSize)) {
                holder.time.setText(str);
            } else {
                str = info.CcSize;
                holder.time.setText(str);
            }
            // Only the row whose Id equals sKaoBaCurrentId shows the marker, and its drawable has
            // to be an AnimationDrawable for the cast and start to work.
            if(KaoBaPlayManager.sKaoBaCurrentId==info.Id){
                holder.label_right.setVisibility(View.VISIBLE);
                AnimationDrawable drawAnim= (AnimationDrawable) holder.label_right.getDrawable();
                drawAnim.start();
            }else{
                holder.label_right.setVisibility(View.GONE);
            }
            //vip
            if(VipUtils.hasPrivilege(41)){
                if(info.Lable == 1) {
                    holder.lock.setVisibility(View.GONE);
                    holder.lable.setVisibility(View.VISIBLE);
                    holder.lable.setBackgroundResource(R.drawable.kaoba_lable_bg2);
                    holder.lable.setTextColor(Color.parseColor("#FF3030"));
                    holder.lable.setText("限免");
                }else {
                    if(info.Lable == 3) {
                        holder.lock.setVisibility(View.GONE);
                        holder.lable.setVisibility(View.VISIBLE);
                        holder.lable.setBackgroundResource(R.drawable.kaoba_lable_bg1);
                        holder.lable.setTextColor(Color.parseColor("#FFAE05"));
                        holder.lable.setText("会员");
                    }else if(info.Lable == 2) {
                        holder.lable.setVisibility(View.GONE);
                        holder.lock.setVisibility(View.VISIBLE);
                        holder.lock.setImageResource(R.drawable.kaoba_unlock);
                    }else {
                        holder.lock.setVisibility(View.GONE);
                        holder.lable.setVisibility(View.VISIBLE);
                        holder.lable.setBackgroundResource(R.drawable.kaoba_lable_bg2);
                        holder.lable.setTextColor(Color.parseColor("#FF3030"));
                        holder.lable.setText("限免");
                    }
                }
            }else{
                // Without privilege 41 the tags are the same, but Lable 2 rows show the unlock
                // icon for IsLock -1 or 0 and the lock icon for IsLock 1.
                if(info.Lable == 1) {
                    holder.lock.setVisibility(View.GONE);
                    holder.lable.setVisibility(View.VISIBLE);
                    holder.lable.setBackgroundResource(R.drawable.kaoba_lable_bg2);
                    holder.lable.setTextColor(Color.parseColor("#FF3030"));
                    holder.lable.setText("限免");
                }else if(info.Lable == 3) {
                    holder.lock.setVisibility(View.GONE);
                    holder.lable.setVisibility(View.VISIBLE);
                    holder.lable.setBackgroundResource(R.drawable.kaoba_lable_bg1);
                    holder.lable.setTextColor(Color.parseColor("#FFAE05"));
                    holder.lable.setText("会员");
                }else {
                    if(info.Lable == 2) {
                        if(info.IsLock==-1||info.IsLock==0){
                            holder.lable.setVisibility(View.GONE);
                            holder.lock.setVisibility(View.VISIBLE);
                            holder.lock.setImageResource(R.drawable.kaoba_unlock);
                        }else if(info.IsLock==1){
                            holder.lable.setVisibility(View.GONE);
                            holder.lock.setVisibility(View.VISIBLE);
                            holder.lock.setImageResource(R.drawable.kaoba_lock);
                        }
                    }else {
                        holder.lock.setVisibility(View.GONE);
                        holder.lable.setVisibility(View.VISIBLE);
                        holder.lable.setBackgroundResource(R.drawable.kaoba_lable_bg2);
                        holder.lable.setTextColor(Color.parseColor("#FF3030"));
                        holder.lable.setText("限免");
                    }
                }
            }

            // Tapping a row makes it the playing item: the item, the list and the position go into
            // KaoBaPlayManager, a KaoBaEventBusMsg with codes 8 and 1 is posted for subscribers,
            // and the dialog closes.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NO2Click.isFastClick()) {

                    } else {
                        Intent intent = new Intent(mContext, KaoBaPlayActivity.class);
                        KaoBaPlayManager.sKaoBaPlayInfo=info;
                        // An empty mLists, as before any successful load, leaves the stored list
                        // unchanged, so position still indexes the list the adapter showed.
                        if (mLists!=null&&mLists.size()>0) {
                            KaoBaPlayManager.sKaoBaPlayLists=mLists;
                        }
                        KaoBaPlayManager.sKaoBaPositon=position;
                        EventBus.getDefault().post(new KaoBaEventBusMsg(8,1,"",""));
                        KaoBaPlayManager.initDialog();
                        KaoBaPlayListDialog.this.dismiss();
                    }
                }
            });


            return convertView;
        }

        class ViewHolder {
            RelativeLayout layout;//外部布局
            TextView title;//标题
            TextView date;//更新时间
            TextView lable;//标签
            ImageView lock;//锁
            TextView time;//时间
            View dolt;//点
            ImageView label_right;//播放标识
        }
    }
}
