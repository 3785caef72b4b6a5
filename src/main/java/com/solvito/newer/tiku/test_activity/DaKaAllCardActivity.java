/*
 * Shows the check-in history cards for one circle and theme. The list is fetched from a server
 * endpoint on a worker thread, and mHandler delivers it to the main thread, where it replaces
 * mLists and scrolls to today's entry. Each row compares the card's date with today to choose its
 * lock icon, its text colour and what a tap opens: a report, a paper with a useCard extra, a share
 * dialog or a future-date dialog. Privilege 8 from VipUtils changes the past-date branches.
 * EventBus messages of type 1 and 2 update the IsSign or IsFavorite flag of the card with the
 * matching Id, while the two buttons post type 3 messages and close the screen.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.DaKaEventBusMsg;
import com.solvito.newer.tiku.dialog.DaKaAllCardShareDialog;
import com.solvito.newer.tiku.dialog.DaKaAllCardShareDialog2;
import com.solvito.newer.tiku.dialog.DaKaFutureDialog;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.DaKaHistoryInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class DaKaAllCardActivity extends BaseFragmentActivity {
    /**
     * Backing list read directly by the adapter; its contents are replaced only in handleMessage
     * on the main thread, and the EventBus handler changes single entries in place.
     */
    private ArrayList<DaKaHistoryInfo> mLists = new ArrayList<>();

    private MyDialog mMyDialog;
    private RelativeLayout daka_btn1, daka_btn2;
    private ListView mListView;
    private ShouCangAdapter mShouCangAdapter;
    /**
     * Both default to -1 when the intent lacks the extra, and both are formatted into the request
     * URL, so a missing extra is sent as "-1".
     */
    private int mThemeId = -1, mCircleID = -1;
    private boolean mShowPrice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resetting the shared timestamp here means the first onResume after creation shows no
        // dialog unless something sets dakaTime1 again in between.
        ExamApplication.dakaTime1 = 0;
        setTitle("所有关卡");
        // Registration is paired with the unregister in onDestroy, so events reach onEventMain
        // only while the activity exists.
        EventBus.getDefault().register(this);
        setContentLayout(R.layout.new_activity_daka_all_card);
        setHeadLine(8);
        mThemeId = getIntent().getIntExtra("themeId", -1);
        mCircleID = getIntent().getIntExtra("CircleID", -1);
        mShowPrice = getIntent().getBooleanExtra("ShowPrice", false);
        initView();

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Elapsed-time rule: a timestamp set 7000 ms before this resume gives 7000 >= 6000 and
        // shows the dialog, while 3000 ms shows nothing. In both cases the timestamp is cleared,
        // so one stored time triggers the check only once.
        if( ExamApplication.dakaTime1 >0 ){
            long ttt = System.currentTimeMillis() - ExamApplication.dakaTime1;
            if (ttt>=6000){
                 new DaKaAllCardShareDialog2(this).show();
            }
            ExamApplication.dakaTime1 = 0;
        }
    }

    private void initView() {
        mMyDialog  = new  MyDialog(this,R.style.dialog,true);
        daka_btn1 = (RelativeLayout) findViewById(R.id.daka_btn1);
        daka_btn2 = (RelativeLayout) findViewById(R.id.daka_btn2);
        daka_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 3 with message 1 and no card id (-1); this activity also receives it, but
                // onEventMain handles only types 1 and 2, so the post only matters to other
                // subscribers before finish() closes the screen.
                EventBus.getDefault().post(new DaKaEventBusMsg(3, 1,-1));
                finish();
            }
        });

        daka_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the first button, but with message 2 to tell the subscribers which
                // button was pressed.
                EventBus.getDefault().post(new DaKaEventBusMsg(3, 2,-1));
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.list);
        mShouCangAdapter = new ShouCangAdapter();
        mListView.setAdapter(mShouCangAdapter);
        mMyDialog.setTextTip("加载中");
        // The loading dialog stays up until handleMessage receives either SUCESS or FAILED, and
        // both dismiss it.
        mMyDialog.show();
        Utils.executeTask(new GetCheckInHistoryTheme());

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops SUCESS or FAILED messages still queued, so handleMessage does not touch the list
        // or the dialog after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
    //主线程
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(DaKaEventBusMsg event) {
        // Dispatch: type 1 message 2 marks a card signed, type 1 message 1 changes nothing, and
        // type 2 message 1 or 2 sets or clears the favourite flag. getMessage2 carries the card Id
        // to match.
        int type  = event.getType();
        if(type == 1){
            if(event.getMessgae() == 1){

            }else if (event.getMessgae() == 2){
                for (int i = 0; i <  mLists.size() ;i++){
                    // Only the first card with the matching Id is updated because of the break;
                    // when no card matches, the list is still refreshed unchanged.
                    if( mLists.get(i).Id == event.getMessage2()){
                        mLists.get(i).IsSign = true;
                        break;
                    }
                }
                mShouCangAdapter.notifyDataSetChanged();
            }
        }else if(type == 2){
            if(event.getMessgae() == 1){
                for (int i = 0; i <  mLists.size() ;i++){
                    if( mLists.get(i).Id == event.getMessage2()){
                        mLists.get(i).IsFavorite = true;
                        break;
                    }
                }
                mShouCangAdapter.notifyDataSetChanged();
            }else if(event.getMessgae() == 2){
                for (int i = 0; i <  mLists.size() ;i++){
                    if( mLists.get(i).Id == event.getMessage2()){
                        mLists.get(i).IsFavorite = false;
                        break;
                    }
                }
                mShouCangAdapter.notifyDataSetChanged();
            }
        }
    }



    /**
     * Adapter over mLists with no copy of its own, so every change to mLists needs
     * notifyDataSetChanged to show; the item id is simply the position.
     */
    class ShouCangAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLists.size();
        }

        @Override
        public Object getItem(int position) {
            return mLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder  viewHolder;
            // Standard holder recycling: views are looked up once per inflated row, and a reused
            // row gets its holder back from the tag.
            if(view == null ){
                viewHolder  = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.new_adapter_daka_all_card_item,null);
                viewHolder.layout = (RelativeLayout)view.findViewById(R.id.layout);
                viewHolder.icon =(ImageView)view.findViewById(R.id.icon);
                viewHolder.shoucnag =(ImageView)view.findViewById(R.id.shoucnag);
                viewHolder.title =(TextView)view.findViewById(R.id.title);
                viewHolder.num =(TextView)view.findViewById(R.id.num);
                viewHolder.date =(TextView)view.findViewById(R.id.date);
                viewHolder.lock =(ImageView)view.findViewById(R.id.lock);
                viewHolder.lock_text =(FrameLayout) view.findViewById(R.id.lock_text);
                view.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)view.getTag();
            }
            final DaKaHistoryInfo info =mLists.get(i);
            ExamApplication.imageLoader.displayImage(info.Cover,
                    viewHolder.icon, Utils.optionAd);
            new RequestOptions().centerCrop();
            // The cover goes into the same ImageView through the app image loader and then through
            // Glide, and only the Glide request applies 6.7 dp rounded corners, converted to
            // pixels for this screen.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(Utils.dip2px( DaKaAllCardActivity.this,6.7f)));
            Glide.with(ExamApplication.getInstance()).load(info.Cover).apply(requestOptions).into(viewHolder.icon);
            viewHolder.title.setText(info.Title);
            viewHolder.num.setText(info.TotalQuestionNum+"道");
            // SignDate is expected as a date and time separated by 'T', and only the day part is
            // shown. If parsing fails, date2 stays an empty string and the date field is blank.
            SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat  sdf2 = new SimpleDateFormat( "yyyy-MM-dd");
            Date date = null;String date2="";
            try {
                date = sdf.parse(info.SignDate);
                date2 =sdf2.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            viewHolder.date.setText(date2);
            if (info.IsFavorite){
                viewHolder.shoucnag.setVisibility(View.VISIBLE);
            }else {
                viewHolder.shoucnag.setVisibility(View.GONE);
            }

            Date todayDate = null;
            Date cardDate = null;
            //今天
            String todayStr = sdf2.format(new Date());
            try {
                todayDate = sdf2.parse(todayStr);
                cardDate = sdf2.parse(date2);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Final copies so the click listener can repeat the same date comparison when the row
            // is tapped.
            final Date todayTime = todayDate;
            final Date cardTime = cardDate;
            // Past card: a signed card looks normal (#333333). An unsigned card is greyed
            // (#CCCCCC); with privilege 8 it shows the VIP unlock icon and the lock_text frame,
            // without it a plain lock and no frame.
            if(todayDate.getTime() > cardDate.getTime()){
                if(VipUtils.hasPrivilege(8) ) {
                    if(info.IsSign){
                        viewHolder.lock_text.setVisibility(View.GONE);
                        viewHolder.lock.setVisibility(View.GONE);
                        viewHolder.title.setTextColor(Color.parseColor("#333333"));
                        viewHolder.num.setTextColor(Color.parseColor("#333333"));
                    }else {
                        viewHolder.lock_text.setVisibility(View.VISIBLE);
                        viewHolder.lock.setVisibility(View.VISIBLE);
                        viewHolder.lock.setImageResource(R.drawable.daka_ic_vip_jiesuo);
                        viewHolder.title.setTextColor(Color.parseColor("#CCCCCC"));
                        viewHolder.num.setTextColor(Color.parseColor("#CCCCCC"));
                    }
                }else{
                    if(info.IsSign){
                        viewHolder.lock_text.setVisibility(View.GONE);
                        viewHolder.lock.setVisibility(View.GONE);
                        viewHolder.title.setTextColor(Color.parseColor("#333333"));
                        viewHolder.num.setTextColor(Color.parseColor("#333333"));
                    }else {
                        viewHolder.lock_text.setVisibility(View.GONE);
                        viewHolder.lock.setVisibility(View.VISIBLE);
                        viewHolder.lock.setImageResource(R.drawable.daka_ic_shangsuo);
                        viewHolder.title.setTextColor(Color.parseColor("#CCCCCC"));
                        viewHolder.num.setTextColor(Color.parseColor("#CCCCCC"));
                    }
                }
            }else if (todayDate.getTime() == cardDate.getTime()){
                viewHolder.lock_text.setVisibility(View.GONE);
                viewHolder.lock.setVisibility(View.GONE);
                viewHolder.title.setTextColor(Color.parseColor("#333333"));
                viewHolder.num.setTextColor(Color.parseColor("#333333"));
            }else{
                viewHolder.lock_text.setVisibility(View.GONE);
                viewHolder.lock.setVisibility(View.VISIBLE);
                viewHolder.lock.setImageResource(R.drawable.daka_ic_shangsuo);
                viewHolder.title.setTextColor(Color.parseColor("#CCCCCC"));
                viewHolder.num.setTextColor(Color.parseColor("#CCCCCC"));
            }
            // The click branches follow the display branches, but hasPrivilege and mSignNum are
            // read again at tap time, so the result can differ from what the row shows if either
            // changed since it was drawn.
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(todayTime.getTime() > cardTime.getTime()){
                        if(VipUtils.hasPrivilege(8) ) {
                            // Past card with privilege: a signed card opens its report, an
                            // unsigned one opens the paper with isShowHeadToast 1 and useCard
                            // 1000.
                            if(info.IsSign){
                                Intent intent = new Intent(DaKaAllCardActivity.this, DaKaReportActivity.class);
                                intent.putExtra("CircleID" ,mCircleID);
                                intent.putExtra("themeId" ,info.Id);
                                startActivity(intent);
                            }else {
                                Intent intent = new Intent(DaKaAllCardActivity.this, DaKaPaperActivity.class);
                                intent.putExtra("themeId",info.Id);
                                intent.putExtra("CircleID", mCircleID);
                                intent.putExtra("isShowHeadToast", 1);
                                intent.putExtra("useCard", 1000);
                                startActivity(intent);
                            }
                        }else{
                            // Past card without privilege: a signed card opens the report; an
                            // unsigned one opens the paper with useCard 1 only while
                            // ExamApplication.mSignNum is above zero, otherwise the share dialog
                            // opens. That dialog takes the card's own CircleId from the server,
                            // not mCircleID.
                            if(info.IsSign){
                                Intent intent = new Intent(DaKaAllCardActivity.this, DaKaReportActivity.class);
                                intent.putExtra("CircleID" ,mCircleID);
                                intent.putExtra("themeId" ,info.Id);
                                startActivity(intent);
                            }else if(ExamApplication.mSignNum >0){
                                Intent intent = new Intent(DaKaAllCardActivity.this, DaKaPaperActivity.class);
                                intent.putExtra("CircleID", mCircleID);
                                intent.putExtra("themeId",info.Id);
                                intent.putExtra("useCard", 1);
                                startActivity(intent);
                            }else{
                                new DaKaAllCardShareDialog(DaKaAllCardActivity.this,info.CircleId,info.Id,info.Title).show();
                            }
                        }
                    }else if (todayTime.getTime() == cardTime.getTime()) {
                        // Today's card: a signed card opens the report; an unsigned one opens the
                        // paper with useCard 100 for privilege 8 or 2 without it.
                        if(info.IsSign){
                            Intent intent = new Intent(DaKaAllCardActivity.this, DaKaReportActivity.class);
                            intent.putExtra("CircleID" ,mCircleID);
                            intent.putExtra("themeId" ,info.Id);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(DaKaAllCardActivity.this, DaKaPaperActivity.class);
                            intent.putExtra("themeId",info.Id);
                            intent.putExtra("CircleID", mCircleID);
                            if(VipUtils.hasPrivilege(8) ) {
                                intent.putExtra("useCard", 100);
                            }else{
                                intent.putExtra("useCard", 2);
                            }
                            startActivity(intent);
                        }
                    }else{
                        
                        // Future cards open no activity, only a dialog.
                        new DaKaFutureDialog(DaKaAllCardActivity.this).show();
                    }
                }
            });
            return view;
        }
    }
    /**
     * Cached row views for one list item, filled once in getView when a row is inflated.
     */
    class ViewHolder {
        RelativeLayout  layout;
        ImageView icon,shoucnag,lock;
        TextView title,num,date;
        FrameLayout  lock_text;
    }

    class GetCheckInHistoryTheme implements Runnable {
        @Override
        public void run() {
            // Runs through Utils.executeTask off the main thread. The URL comes from a string
            // resource with the circle id and theme id inserted as text, in that order.
            String url = getString(R.string.url_GetCheckInHistoryTheme, mCircleID + "", mThemeId + "");
            try {
                HttpDownload download = new HttpDownload(url);
                String str = download.getContent();
                JSONObject jsb = new JSONObject(str);
                // S equal to 1 marks success; any other value, and any exception while fetching or
                // parsing, sends FAILED instead. That includes a missing History array, which
                // makes the loop throw.
                if (jsb.optInt("S") == 1) {
                    // The new items are collected here on the worker thread; mLists is only
                    // replaced on the main thread when SUCESS is handled.
                    final ArrayList<DaKaHistoryInfo> list = new ArrayList<>();
                    JSONArray jsonArray = jsb.optJSONArray("History");
                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject j = jsonArray.getJSONObject(i);
                        DaKaHistoryInfo info = new DaKaHistoryInfo();
                        // Fields are read with opt methods, so a missing key becomes 0, false or
                        // an empty string instead of throwing.
                        info.Id = j.optInt("Id");
                        info.CircleId = j.optInt("CircleId");
                        info.Title = j.optString("Title");
                        info.SignDate = j.optString("SignDate");
                        info.SignIndex = j.optInt("SignIndex");
                        info.Cover = j.optString("Cover");
                        info.CreateTime = j.optString("CreateTime");
                        info.CircleType = j.optInt("CircleType");
                        info.SubjectType = j.optInt("SubjectType");
                        info.IsSign = j.optBoolean("IsSign");
                        info.TotalQuestionNum = j.optInt("TotalQuestionNum");
                        info.IsForceShow = j.optBoolean("IsForceShow");
                        info.CanMakeUp = j.optBoolean("CanMakeUp");
                        info.IsLast = j.optBoolean("IsLast");
                        info.IsFavorite = j.optBoolean("IsFavorite");
                        info.QualityType = j.optInt("QualityType");
                        list.add(info);
                    }
                    // The list travels as msg.obj and is copied into mLists only when
                    // handleMessage runs.
                    mHandler.obtainMessage(SUCESS, list).sendToTarget();
                }else{
                    mHandler.sendEmptyMessage(FAILED);
                }
            }catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * Message codes that the worker thread sends to mHandler.
     */
    private static final int SUCESS  = 1;
    private static final int FAILED  = 2;
    /**
     * Created without a Looper argument while the activity is constructed, so it runs
     * handleMessage on the main thread, where changing the adapter data is allowed.
     */
    Handler mHandler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    mMyDialog.dismiss();
                    // Clearing and refilling keeps the same list object the adapter reads, instead
                    // of swapping in a new reference.
                    mLists.clear();
                    mLists.addAll((ArrayList<DaKaHistoryInfo>) msg.obj);
                    mShouCangAdapter.notifyDataSetChanged();
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                    String todayStr = sdf2.format(new Date());
                    int index = 0;
                    // Picks the last entry whose SignDate contains today's yyyy-MM-dd text. For
                    // example, with four cards and today's at position 2, the list scrolls to 2;
                    // with no match, or an empty list, it stays at 0.
                    for(int i = 0; i < mLists.size(); i++){
                        if(mLists.get(i).SignDate.contains(todayStr)){
                            index = i;
                        }
                    }
                    mListView.setSelection(index);
                    break;
                case FAILED:
                    // On failure only the dialog is closed, and mLists keeps its previous
                    // contents, which are empty on the first load.
                    mMyDialog.dismiss();
                    break;
            }
        }
    };
}
