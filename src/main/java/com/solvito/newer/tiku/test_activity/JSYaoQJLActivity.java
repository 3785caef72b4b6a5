/*
 * Shows the user's invitation record screen: a totals header, a list of invited users with a
 * three-step progress row each, and a banner that can launch a WeChat mini program. On creation
 * two background tasks start: one notifies the server that invites were read, the other fetches
 * totals and records into shared fields and posts SUCCESS or FAILED to mHandler, which updates the
 * views on the main thread. Each resume runs a follow-status check that posts to mFuWuHandler,
 * which shows the banner only when the server reports no follow and the user has not closed it
 * today. Closing the banner stores today's date in shared preferences under a key per
 * subjectParentId.
 */
package com.solvito.newer.tiku.test_activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.JsYaoQingInfo;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyListView;
import com.solvito.wantiku.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSYaoQJLActivity extends BaseFragmentActivity{

    private RelativeLayout fuwu_layout;
    private ImageView close;
    private TextView fuwu_btn;
    private TextView leiji_day;
    private TextView people_num;
    private MyListView listview;
    private LinearLayout empty_layout;
    private TextView yaoqing_btn;
    /**
     * Filled by GetVipInviteRecordRunnable on a worker thread and read by YaoQingAdapter; the
     * adapter is only told to refresh after SUCCESS is posted, once the loop has finished
     * appending.
     */
    private ArrayList<JsYaoQingInfo> mLists = new ArrayList<>();
    /**
     * Both totals start at 0 and keep that value when the request fails before they are parsed, so
     * the FAILED branch then shows "0" in both counters.
     */
    private int TotalGainDays = 0;
    private int TotalInvite = 0;
    private boolean HasNew;
    /**
     * Day-level pattern: a dismissal stored with it matches only while the formatted current date
     * is the same string, so the banner can return on the next calendar day.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private YaoQingAdapter mAdapter;
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    /**
     * Set when the banner was closed today, either at startup from preferences or by the close
     * button; mFuWuHandler reads it so a "not followed" answer cannot re-show a closed banner.
     */
    private boolean isClickFuwu = false;
    /**
     * Created by a field initializer while the activity is built on the main thread, so
     * handleMessage runs there and may touch views even though the messages come from worker
     * tasks.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SUCCESS:
                    leiji_day.setText(TotalGainDays+"");
                    people_num.setText(TotalInvite+"");
                    empty_layout.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    break;
                // Counters are still written here, so totals parsed before a later failure, or a
                // success with zero records, remain visible above the empty layout.
                case FAILED:
                    leiji_day.setText(TotalGainDays+"");
                    people_num.setText(TotalInvite+"");
                    listview.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;

            }
        };
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_js_yaoqjl);
        setTitle("邀请记录");
        setHeadLine(View.GONE);
        getTitleView().setTextColor(Color.parseColor("#333333"));
        getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.76f);
        initView();
        // Both tasks are started once per creation; their completion order is not tied together,
        // and only the record task reports back to the UI.
        Utils.executeTask(new SetVipInviteReadRunnable());
        Utils.executeTask(new GetVipInviteRecordRunnable());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats on every resume, so a follow made while the user was away from this screen can
        // hide the banner when they return.
        Utils.executeTask(new FuWuIsFollowRunnable());
    }

    private void initView(){
        fuwu_layout = (RelativeLayout)findViewById(R.id.fuwu_layout);
        close = (ImageView)findViewById(R.id.close);
        fuwu_btn = (TextView)findViewById(R.id.fuwu_btn);
        leiji_day = (TextView)findViewById(R.id.leiji_day);
        people_num = (TextView)findViewById(R.id.people_num);
        listview = (MyListView)findViewById(R.id.listview);
        empty_layout = (LinearLayout)findViewById(R.id.empty_layout);
        yaoqing_btn = (TextView)findViewById(R.id.yaoqing_btn);
        yaoqing_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invite button closes this screen.
                finish();
            }
        });

        mAdapter = new YaoQingAdapter();
        listview.setAdapter(mAdapter);
        // The key includes subjectParentId, so subject 432 and subject 715 keep separate dismissal
        // dates; when the key is missing the "" default never equals a formatted date and the
        // banner stays eligible.
        String data = MySharedPreferences.getMySharedPreferences(JSYaoQJLActivity.this).getValue("isClickFuwu_yaoqing" + ExamApplication.subjectParentId, "");
        String nowdata = sdf.format(new Date());
        if(nowdata.equals(data)){
            isClickFuwu = true;
            fuwu_layout.setVisibility(View.GONE);
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClickFuwu = true;
                // Stores today's formatted date so the check in initView hides the banner on later
                // openings the same day.
                String data = sdf.format(new Date());
                MySharedPreferences.getMySharedPreferences(JSYaoQJLActivity.this).setValue("isClickFuwu_yaoqing" + ExamApplication.subjectParentId, data);
                fuwu_layout.setVisibility(View.GONE);
            }
        });
        fuwu_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiniProgram();
            }
        });
    }
    //调取小程序
    public void MiniProgram() {
        // Area values depend on the subject: 432 sends the province id and InstitutionAreaId "0",
        // 715 sends UserAreaId 0 and the institution area id, and any other subject sends 0 for
        // both.
        int UserAreaId = 0;
        String shiyedanwei = "0";
        if (ExamApplication.subjectParentId == 432) {
            UserAreaId = ExamApplication.getProvinceID();
            shiyedanwei = "0";
        } else if (ExamApplication.subjectParentId == 715) {
            UserAreaId = 0;
            shiyedanwei = ExamApplication.getShiYeDWAreID();
        }

        // Uses the third entry of the share id array as the WeChat app id passed to the API
        // factory.
        String APP_ID = VersionConfig.getShareIds()[2];
        final IWXAPI api = WXAPIFactory.createWXAPI(JSYaoQJLActivity.this, APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "gh_placeholder";
        // The query string is built by plain concatenation; for a non-tourist on subject 432 it
        // reads
        // "...?IsShare=1&from=8&token=<token>&SubjectParentId=432&SubjectLevel=...&UserAreaId=<province>&InstitutionAreaId=0".
        String path = "/pages/OfficialAccounts/OfficialAccounts?IsShare=1";

        path += "&from=8";

        // The token parameter is added only for non-tourist accounts, so tourists open the mini
        // program without it.
        if (ExamApplication.getAccountInfo().isTourist == false) {
            path += "&token=" + ExamApplication.Token;
        }
        path += "&SubjectParentId=" + ExamApplication.subjectParentId;
        path += "&SubjectLevel=" + ExamApplication.getSubjectLevel();
        path += "&SubjectId=" + ExamApplication.getSubjectID();
        path += "&SubjectParentName=" + ExamApplication.subjectParentName;
        path += "&SubjectName=" + ExamApplication.getExamSubjectName();
        path += "&UserAreaId=" + UserAreaId;
        path += "&InstitutionAreaId=" + shiyedanwei;
        LogUtil.print("FindNewFragment ", path);
        req.path = path;
        // Always opens the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);

    }
    /**
     * Fire-and-forget: the response is parsed but nothing is posted back, and any network or JSON
     * error is only printed.
     */
    class SetVipInviteReadRunnable implements Runnable{

        @Override
        public void run() {
            String url = getString(R.string.url_SetVipInviteRead);
            try {
                HttpDownload download = new HttpDownload(url);
                String result = download.getContent();
                JSONObject object = new JSONObject(result);
                object.optInt("MsgCode");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Fetches totals and invite records; every outcome ends in exactly one SUCCESS or FAILED
     * message to mHandler.
     */
    class GetVipInviteRecordRunnable implements Runnable{

        @Override
        public void run() {
            String url = getString(R.string.url_GetVipInviteRecord);
            try {
                HttpDownload download = new HttpDownload(url);
                String result = download.getContent();
                JSONObject object = new JSONObject(result);
                int MsgCode = object.optInt("MsgCode");
                // Any MsgCode other than 1, including 0 when the key is missing, is treated as
                // failure.
                if(MsgCode == 1){
                    TotalGainDays = object.optInt("TotalGainDays");
                    TotalInvite = object.optInt("TotalInvite");
                    HasNew = object.optBoolean("HasNew");
                    // When "Records" is absent optJSONArray returns null, array.length() throws,
                    // and the catch posts FAILED, with the totals assigned just above still shown.
                    JSONArray array = object.optJSONArray("Records");
                    for(int i=0;i<array.length();i++){
                        JsYaoQingInfo itemInfo = new JsYaoQingInfo();
                        JSONObject json = array.getJSONObject(i);
                        itemInfo.ToUserName = json.optString("ToUserName");
                        itemInfo.RegTime = json.optString("RegTime");
                        itemInfo.BuyStatus = json.optString("BuyStatus");
                        itemInfo.RewardStatus = json.optString("RewardStatus");
                        itemInfo.GainDays = json.optInt("GainDays");
                        mLists.add(itemInfo);
                    }
                    // A successful response with an empty Records array shows the empty layout
                    // instead of the list.
                    if(mLists!=null&&mLists.size()>0){
                        mHandler.sendEmptyMessage(SUCCESS);
                    }else{
                        mHandler.sendEmptyMessage(FAILED);
                    }
                }else{
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                // Network errors, malformed JSON and per-record parse errors all end here, so the
                // UI always leaves the loading state.
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }
    /**
     * Message 1 hides the banner; message 2 shows it unless it was closed today.
     */
    private Handler mFuWuHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    fuwu_layout.setVisibility(View.GONE);
                    break;
                case 2:
                    // Example: the server says not followed but the user tapped close earlier
                    // today, so isClickFuwu is true and the banner stays hidden.
                    if (!isClickFuwu) {
                        fuwu_layout.setVisibility(View.VISIBLE);
                    } else {
                        fuwu_layout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private class FuWuIsFollowRunnable implements Runnable{

        @Override
        public void run() {
            try {
                String url = getString(R.string.url_FuWu_IsFollow);
                HttpDownload httpDownload = new HttpDownload(url);
                String result = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(result);
                int MsgCode = jsonObject.optInt("MsgCode");
                // Only MsgCode 1 leads to message 1; any other code, including a missing one read
                // as 0, leads to message 2.
                if (MsgCode == 1) {
                    //关注
                    mFuWuHandler.sendEmptyMessage(1);
                } else {
                    //未关注
                    mFuWuHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                // On any error the banner is hidden, the same as when the user has followed.
                e.printStackTrace();
                //默认已关注
                mFuWuHandler.sendEmptyMessage(1);
            }
        }

    }
    /**
     * Renders each record as a name plus three steps: registration time, purchase status and
     * reward status.
     */
    class YaoQingAdapter extends BaseAdapter{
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
            // Row id is just the position, since records carry no id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled through the ViewHolder tag, so each branch below sets every step
            // view it can change, otherwise a reused row would keep the previous record's state.
            if(convertView==null){
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_js_yaoqing_list,null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.icon1 = (ImageView) convertView.findViewById(R.id.icon1);
                holder.info1 = (TextView) convertView.findViewById(R.id.info1);
                holder.line_left1 = convertView.findViewById(R.id.line_left1);
                holder.line_right1 = convertView.findViewById(R.id.line_right1);
                holder.icon2 = (ImageView) convertView.findViewById(R.id.icon2);
                holder.info2 = (TextView) convertView.findViewById(R.id.info2);
                holder.line_left2 = convertView.findViewById(R.id.line_left2);
                holder.line_right2 = convertView.findViewById(R.id.line_right2);
                holder.icon3 = (ImageView) convertView.findViewById(R.id.icon3);
                holder.info3 = (TextView) convertView.findViewById(R.id.info3);
                holder.line_left3 = convertView.findViewById(R.id.line_left3);
                holder.line_right3 = convertView.findViewById(R.id.line_right3);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            JsYaoQingInfo itemInfo = mLists.get(position);
            holder.name.setText(itemInfo.ToUserName);
            holder.info1.setText(itemInfo.RegTime);
            // Step 2 is shown as reached only when BuyStatus is non-empty, and step 3 only when
            // both BuyStatus and RewardStatus are; e.g. BuyStatus "x" with empty RewardStatus
            // lights steps 1 and 2 and leaves step 3 blank.
            if(TextUtils.isEmpty(itemInfo.BuyStatus)){
                holder.line_right1.setBackgroundResource(R.drawable.js_yaoqing_line_horizontal1);
                holder.icon2.setImageResource(R.drawable.js_yaoqing_duihao_n);
                holder.info2.setText("");
                holder.line_left2.setBackgroundResource(R.drawable.js_yaoqing_line_horizontal1);
                holder.line_right2.setBackgroundResource(R.drawable.js_yaoqing_line_horizontal1);
                holder.icon3.setImageResource(R.drawable.js_yaoqing_duihao_n);
                holder.info3.setText("");
                holder.line_left3.setBackgroundResource(R.drawable.js_yaoqing_line_horizontal1);

            }else{
                holder.line_right1.setBackgroundResource(R.drawable.js_yaoqing_line_horizontal2);
                holder.icon2.setImageResource(R.drawable.js_yaoqing_duihao_s);
                holder.info2.setText(itemInfo.BuyStatus);
                holder.line_left2.setBackgroundResource(R.drawable.js_yaoqing_line_horizontal2);
                // RewardStatus is only checked after a purchase, so a reward text without a
                // BuyStatus is never shown.
                if(TextUtils.isEmpty(itemInfo.RewardStatus)){
                    holder.line_right2.setBackgroundResource(R.drawable.js_yaoqing_line_horizontal1);
                    holder.icon3.setImageResource(R.drawable.js_yaoqing_duihao_n);
                    holder.info3.setText("");
                    holder.line_left3.setBackgroundResource(R.drawable.js_yaoqing_line_horizontal1);
                }else{
                    holder.line_right2.setBackgroundResource(R.drawable.js_yaoqing_line_horizontal2);
                    holder.icon3.setImageResource(R.drawable.js_yaoqing_duihao_s);
                    holder.info3.setText(itemInfo.RewardStatus);
                    holder.line_left3.setBackgroundResource(R.drawable.js_yaoqing_line_horizontal2);
                }
            }
            return convertView;
        }
        /**
         * Caches the views of one row so findViewById runs only when a row is first inflated.
         */
        class ViewHolder{
            TextView name;
            ImageView icon1;
            TextView info1;
            View line_left1;
            View line_right1;
            ImageView icon2;
            TextView info2;
            View line_left2;
            View line_right2;
            ImageView icon3;
            TextView info3;
            View line_left3;
            View line_right3;
        }
    }
}
