/*
 * Shows the user's favorited check-in levels for one circle as a list and opens a report screen
 * when a row is tapped. On creation it reads the circle id from the launching intent, shows a
 * loading dialog and runs a background task that fetches the favorites over HTTP and parses the
 * JSON into DaKaHistoryInfo items. The task passes its result to the main-thread Handler, which
 * either replaces the shared list and refreshes the adapter or shows the empty layout. EventBus
 * messages of type 2 re-run the fetch and type 3 closes the screen.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.DaKaHistoryInfo;
import com.solvito.tiku.util.Utils;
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

/**
 * 打卡收藏
 */

public class DaKaShouCangActivity extends BaseFragmentActivity {

    private ShouCangAdapter mShouCangAdapter;

    /**
     * Backing list for the adapter; it is changed only inside the handler, on the main thread,
     * where it is cleared and refilled in one step.
     */
    private ArrayList<DaKaHistoryInfo> mLists = new ArrayList<DaKaHistoryInfo>();

    private MyDialog mMyDialog;

    private ListView mListView;

    private static final int SUCESS = 1;

    private static final int FAILED = 2;

    private boolean mShowPrice;

    private int mThemeId = -1;

    /**
     * Circle id from the caller, -1 when the extra is absent; it goes into the favorites request
     * and on to the report screen.
     */
    private int mCircleID = -1;

    private RelativeLayout null_layout;

    private int currentIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("收藏关卡");
        // Registration here is paired with unregister in onDestroy; without that, EventBus would
        // keep a reference to the destroyed activity.
        EventBus.getDefault().register(this);
        setContentLayout(R.layout.new_activity_daka_shoucang);
        setHeadLine(8);

        mThemeId = getIntent().getIntExtra("themeId", -1);
        mCircleID = getIntent().getIntExtra("CircleID", -1);
        mShowPrice = getIntent().getBooleanExtra("ShowPrice", false);

        initView();
    }

    private void initView() {
        mMyDialog = new MyDialog(DaKaShouCangActivity.this, R.style.dialog, true);

        null_layout = (RelativeLayout) findViewById(R.id.null_layout);

        mListView = (ListView) findViewById(R.id.list);
        mShouCangAdapter = new ShouCangAdapter();
        mListView.setAdapter(mShouCangAdapter);
        mMyDialog.setTextTip("加载中");
        // Both handler branches dismiss this dialog, so it closes whether the load succeeds or
        // fails.
        mMyDialog.show();

        // Network work runs off the main thread, and its result reaches the views only through
        // mHandler messages.
        Utils.executeTask(new GetUserFavorites());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dropping pending messages keeps a late SUCESS or FAILED from touching views after the
        // activity is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Created with no explicit looper while the activity is constructed, so it handles messages on
     * the main thread and may update views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    mMyDialog.dismiss();
                    // Clearing before addAll makes a refetch replace the list instead of appending
                    // a second copy.
                    mLists.clear();
                    mLists.addAll((ArrayList<DaKaHistoryInfo>) msg.obj);
                    mShouCangAdapter.notifyDataSetChanged();
                    null_layout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    break;

                // FAILED covers a request error, a status other than 1, a parse exception and an
                // empty result, so an empty favorites list also shows null_layout.
                case FAILED:
                    null_layout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    mMyDialog.dismiss();
                    break;
            }
        }
    };


    /**
     * Delivered on the main thread; only type 2 with message 1 or 2, and type 3, lead to any
     * action here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(DaKaEventBusMsg event) {
        int type = event.getType();
        if (type == 1) {
            if (event.getMessgae() == 1) {

            } else if (event.getMessgae() == 2) {

            } else {

            }
        } else if (type == 2) {
            if (event.getMessgae() == 1) {
                // This refetch runs without showing the loading dialog, and a SUCESS result
                // replaces the current rows.
                Utils.executeTask(new GetUserFavorites());
            } else if (event.getMessgae() == 2) {
                Utils.executeTask(new GetUserFavorites());
            } else {

            }
        } else if (type == 3) {
            finish();
        }
    }

    /**
     * 得到关卡信息
     */
    class GetUserFavorites implements Runnable {
        @Override
        public void run() {
            // The string resource's format placeholders are filled with two fixed values and the
            // circle id.
            String url = getString(R.string.url_GetUserFavorites, "1", "2000", mCircleID + "");
            try {
                HttpDownload download = new HttpDownload(url);
                String str = download.getContent();
                JSONObject jsb = new JSONObject(str);
                // optInt returns 0 when "S" is missing, so a response without a status counts as a
                // failure.
                int result = jsb.optInt("S");
                if (result == 1) {
                    ArrayList<DaKaHistoryInfo> list = new ArrayList<DaKaHistoryInfo>();
                    // When "History" is absent, optJSONArray returns null, length() then throws,
                    // and the catch below sends FAILED.
                    JSONArray jsonArray = jsb.optJSONArray("History");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject j = jsonArray.getJSONObject(i);
                        DaKaHistoryInfo info = new DaKaHistoryInfo();
                        // The opt getters return 0, an empty string or false for missing keys, so
                        // a record with missing fields still becomes an item.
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

                    if (list.size() > 0) {
                        mHandler.obtainMessage(SUCESS, list).sendToTarget();
                    } else {
                        mHandler.sendEmptyMessage(FAILED);
                    }
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * 关卡适配器类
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
            // Positions double as ids, so ids are stable only until the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Rows are recycled: a new view is inflated only when none is offered, and its child
            // views are cached in a ViewHolder kept as the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = getLayoutInflater().inflate(R.layout.new_adapter_daka_shoucang_item, null);
                viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.num = (TextView) convertView.findViewById(R.id.num);
                viewHolder.date = (TextView) convertView.findViewById(R.id.date);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Declared final so the click listener below captures this row's item.
            final DaKaHistoryInfo info = mLists.get(position);
            ExamApplication.imageLoader.displayImage(info.Cover, viewHolder.icon, Utils.optionAd);

            RequestOptions options = new RequestOptions();
            options = options.centerCrop();
            // The corner radius is 6.7dp converted to pixels for the device's screen density.
            options = RequestOptions.bitmapTransform(new RoundedCorners(Utils.dip2px(DaKaShouCangActivity.this, 6.7f)));
            Glide.with(ExamApplication.getInstance()).load(info.Cover)
                    .apply(options)
                    .into(viewHolder.icon);

            viewHolder.title.setText(info.Title);
            viewHolder.num.setText(info.TotalQuestionNum + "道");

            // A SignDate such as yyyy-MM-ddTHH:mm:ss is shown as its yyyy-MM-dd part; on a
            // ParseException the date text is left as it was.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = sdf.parse(info.SignDate);
                String str = sdf2.format(date);
                viewHolder.date.setText(str);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The listener is set again on every bind, so a recycled row opens the report for the
            // item it now shows.
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DaKaShouCangActivity.this, DaKaReportActivity.class);
                    intent.putExtra("CircleID", mCircleID);
                    // The report screen receives the item's Id under the "themeId" key, along with
                    // the current circle id.
                    intent.putExtra("themeId", info.Id);
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

    /**
     * Holds the row's child views so that getView looks them up only once, when the row is
     * inflated.
     */
    class ViewHolder {
        RelativeLayout layout;

        ImageView icon;

        TextView title;

        TextView num;

        TextView date;
    }

}
