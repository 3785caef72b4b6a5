/*
 * Shows the one-yuan products the server returns and lets the user buy or open each one.
 * onActivityCreated shows a loading dialog and starts GetAllExamsRunnable in the background. That
 * runnable reads the user's balance into elseMoney and then queues GetOneYuanPurchaseRunnable,
 * whose parsed list reaches mHandler, which refills lists on the main thread and toggles the empty
 * layout. Each row's button follows the product's Status. Buying goes through createForm, which
 * posts an order and either settles it from the balance when the amount is zero or starts a
 * payment dialog activity. NoticeId and SourceType come from the host intent and go with every
 * statistic sent.
 */
package com.solvito.newer.tiku.test_fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.GoodsInfo;
import com.solvito.newer.tiku.chapter_activity.CCPlayChapterActivity;
import com.solvito.newer.tiku.test_activity.OneYuanPayDialog;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.vod.HandoutLookActivity;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialogRed;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 商品列表
@SuppressLint("ValidFragment")
public class OneYuanGoodsFragment extends Fragment {

    /**
     * Handed to the sliding panel as its scrollable view, both in initView and again after a delay
     * in onActivityCreated.
     */
    public ListView mListView;
    private ListAdapter mAdapter;
    /**
     * Backing data for ListAdapter, replaced only inside mHandler, so the adapter reads it and
     * mHandler writes it on the same thread.
     */
    private ArrayList<GoodsInfo> lists = new ArrayList<GoodsInfo>();
    /**
     * Kept so addFooterView can remove the previous footer before adding a new one, leaving at
     * most one footer on the list.
     */
    private View footerView;

    /**
     * One dialog shared by the initial load and by order creation, with its tip text changed
     * before each show.
     */
    private MyDialogRed mMyDialog;

    private LinearLayout mEmptyLayout;

    /**
     * Message codes for mHandler; both dismiss the dialog, and only FAILED shows the empty layout.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private SlidingUpPanelLayout mLayout;

    public OneYuanGoodsFragment() {
    }

    /**
     * The layout and listener are passed in through the constructor and not through arguments, so
     * the listener is only present on instances created by this constructor; onCreateView takes the
     * layout from the activity, as a page the system re-creates through the empty constructor has
     * none.
     */
    @SuppressLint("ValidFragment")
    public OneYuanGoodsFragment(SlidingUpPanelLayout mLayout,
                                Listener listener) {
        this.mLayout = mLayout;
        this.mlistener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_fragment_oneyuan_goods, null);
        // Replaces any layout given to the constructor with the one found in the host activity,
        // and is null if the activity has no such view.
        mLayout = (SlidingUpPanelLayout) getActivity().findViewById(R.id.sliding_layout);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs 500 ms later on the main thread and checks for null, because mLayout may still be
        // null here.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mLayout != null) {
                    mLayout.setScrollableView(mListView);
                }
            }
        }, 500);

        // Without these extras the defaults stay at NoticeId -1 and SourceType 100; both values
        // feed every StatisticRunnable and are passed to OneYuanPayDialog.
        if (getActivity().getIntent().hasExtra("NoticeId")) {
            NoticeId = getActivity().getIntent().getIntExtra("NoticeId", -1);
        }
        if (getActivity().getIntent().hasExtra("SourceType")) {
            SourceType = getActivity().getIntent().getIntExtra("SourceType", 100);
        }

        // mHandler dismisses this dialog once the product fetch started by GetAllExamsRunnable
        // ends in SUCCESS or FAILED.
        mMyDialog.setTextTip("加载中");
        mMyDialog.show();
        Utils.executeTask(new GetAllExamsRunnable());
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the fragment, so messages
     * sent from the background runnables are handled on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // obj is null on the sendEmptyMessage paths, so a failed request or non-success status
            // keeps the current list; an empty Products array arrives as FAILED with an empty list
            // and clears it.
            if (msg.obj != null) {
                lists.clear();
                lists.addAll((ArrayList<GoodsInfo>) msg.obj);
                mAdapter.notifyDataSetChanged();
            }
            switch (msg.what) {
                case SUCCESS:
                    mMyDialog.dismiss();
                    mEmptyLayout.setVisibility(View.GONE);
                    // The fetched products were copied into lists above, so the adapter only
                    // needs to be told that the data changed.
                    mAdapter.notifyDataSetChanged();
                    break;
                case FAILED:
                    mMyDialog.dismiss();
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    /**
     * WeChat API instance, created and registered with Keys.APP_ID when the view is built.
     */
    private IWXAPI api;

    private void initView(View view) {
        api = WXAPIFactory.createWXAPI(getActivity(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        mMyDialog = new MyDialogRed(getActivity(), R.style.dialog, true);
        mAdapter = new ListAdapter();
        mListView = (ListView) view.findViewById(R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }
        });
        addFooterView();

        mEmptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);

        // This dereferences the panel layout without a null check, unlike the delayed call in
        // onActivityCreated, so the activity must hold the panel when the view is created.
        mLayout.setScrollableView(mListView);
    }

    /**
     * Fetches the product list off the main thread and reports the result only through mHandler;
     * isAdded guards getString, which needs an attached fragment.
     */
    class GetOneYuanPurchaseRunnable implements Runnable {
        @Override
        public void run() {
            if (isAdded()) {
                String url = getString(R.string.url_GetOneYuanPurchaseByParentId);
                try {
                    HttpDownload httpDownload = new HttpDownload(url);
                    String content = httpDownload.getContent();
                    JSONObject jsonObject = new JSONObject(content);
                    // optInt returns 0 when "S" is absent, so a reply without it is treated like a
                    // failure and sends FAILED.
                    if (jsonObject.optInt("S") == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Products");
                        final ArrayList<GoodsInfo> result = new ArrayList<GoodsInfo>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            GoodsInfo info = new GoodsInfo();
                            JSONObject jsb = jsonArray.getJSONObject(i);
                            // The opt getters fill in defaults for missing keys: 0 for ints, an
                            // empty string for strings and NaN for VideoSize. A product without
                            // Status therefore shows the buy button.
                            info.ProductId = jsb.optInt("ProductId");
                            info.SubjectId = jsb.optInt("SubjectId");
                            info.ProductName = jsb.optString("ProductName");
                            info.Description = jsb.optString("Description");
                            info.PeopleCount = jsb.optInt("PeopleCount");
                            info.Status = jsb.optInt("Status");
                            info.VideoId = jsb.optString("VideoId");
                            info.LectureUrl = jsb.optString("LectureUrl");
                            info.VideoSize = jsb.optDouble("VideoSize");
                            info.Type = jsb.optInt("Type");
                            info.PaperId = jsb.optInt("PaperId");
                            result.add(info);
                        }
                        // Example: three entries give SUCCESS with a three-item list, while zero
                        // entries give FAILED with an empty list that mHandler still copies into
                        // lists.
                        if (result.size() > 0) {
                            mHandler.obtainMessage(SUCCESS, result).sendToTarget();
                        } else {
                            mHandler.obtainMessage(FAILED, result).sendToTarget();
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
    }

    /**
     * Removing the old footer first means calling this again replaces the footer rather than
     * stacking a second one.
     */
    private void addFooterView() {
        if (footerView != null) {
            mListView.removeFooterView(footerView);
        }
        footerView =getLayoutInflater().inflate(R.layout.oneyuan_goods_footer_view, null);
        mListView.addFooterView(footerView);
    }

    /**
     * Binds one row per entry of lists, and the click handlers each row gets decide what that
     * row's button does.
     */
    class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they are stable only while lists is unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: the child views are looked up once, kept in a ViewHolder on the
            // view's tag, and reused on later calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.oneyuan_goods_item, null);
                holder.logo = (ImageView) convertView.findViewById(R.id.logo);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.description = (TextView) convertView.findViewById(R.id.description);
                holder.people_num = (TextView) convertView.findViewById(R.id.people_num);
                holder.button = (TextView) convertView.findViewById(R.id.button);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final GoodsInfo info = lists.get(position);
            // Type picks the icon here and, in the Status 1 handler, what opening the product
            // does: 1 opens a handout, 2 plays a video and 3 opens a paper.
            if (info.Type == 1) {
                holder.logo.setImageResource(R.drawable.oneyuan_logo_pdf);
            } else if (info.Type == 2) {
                holder.logo.setImageResource(R.drawable.oneyuan_logo_vedio);
            } else if (info.Type == 3) {
                holder.logo.setImageResource(R.drawable.oneyuan_logo_exercise);
            }
            holder.description.setText(info.Description);
            // Appending "" makes a string, because setText with a bare int would treat it as a
            // string resource id.
            holder.people_num.setText(info.PeopleCount + "");
            // The two hidden characters still take up width, so the visible product name starts
            // indented in the row.
            SpannableStringBuilder span = new SpannableStringBuilder("缩进" + info.ProductName);
            // Transparent span hides the two leading placeholder characters
            span.setSpan(new ForegroundColorSpan(0), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.name.setText(span);
            // Because rows are recycled, every Status branch resets the text, background, text
            // color, enabled state and click handling of the button.
            if (info.Status == 0) {
                holder.button.setText("1元抢");
                holder.button
                        .setBackgroundResource(R.drawable.oneyuan_item_btn_bg);
                holder.button.setTextColor(Color.parseColor("#FFFFFF"));
                holder.button.setEnabled(true);
                holder.button.setClickable(true);
                holder.button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Queues a statistic (channel 175, step 3) and a purchase report with step
                        // 2 on background tasks, then starts order creation; the three run
                        // independently.
                        Utils.executeTask(new StatisticRunnable(getActivity(), 175, NoticeId, 3, SourceType));
                        Utils.executeTask(new SaveOnepurchaseReportRunnable(2));
                        createForm(info.ProductId, info.ProductName);
                    }
                });
            } else if (info.Status == 1) {
                holder.button.setText("查看");
                holder.button
                        .setBackgroundResource(R.drawable.oneyuan_item_buy_btn_bg);
                holder.button.setTextColor(Color.parseColor("#F13C39"));
                holder.button.setEnabled(true);
                holder.button.setClickable(true);
                holder.button.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (info.Type == 1) {
                            // Opens the handout viewer on LectureUrl, with an empty PDF url and
                            // the product name as title.
                            Intent initHandout = new Intent(getActivity(), HandoutLookActivity.class);
                            initHandout.putExtra("HandloutUrl", info.LectureUrl);
                            initHandout.putExtra("LecturePdfUrl", "");
                            initHandout.putExtra("Tittle", info.ProductName);
                            startActivity(initHandout);
                        } else if (info.Type == 2) {
                            // Wraps the single video in a one-element DownloadInfo list flagged
                            // isOneYuan, so the chapter player opens it directly.
                            Intent intent = new Intent();
                            DownloadInfo downloadInfo = new DownloadInfo(info.VideoId, -10, -10, info.LectureUrl, info.ProductName, -10, -10, ExamApplication.getSubjectID(), (float) info.VideoSize);
                            ArrayList<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
                            downloadInfoList.add(downloadInfo);
                            intent.putExtra("isOneYuan", true);
                            intent.putParcelableArrayListExtra("CCDownloadInfoList", downloadInfoList);
                            intent.setClass(getActivity(), CCPlayChapterActivity.class);
                            startActivity(intent);
                        } else if (info.Type == 3) {
                            // Opens the product's paper for the current subject via IntentUtil,
                            // with fixed ExamType and ParseMark values.
                            Bundle bundle = new Bundle();
                            bundle.putInt("SubjectID", ExamApplication.getSubjectID());
                            bundle.putInt("PaperId", info.PaperId);
                            bundle.putString("DisplayTitle", info.ProductName);
                            bundle.putInt("ExamType", 35);
                            bundle.putString("ParseMark", "PaperResult");
                            IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
                        }
                    }
                });
            } else if (info.Status == 2) {
                // Status 2 leaves the button disabled and not clickable.
                holder.button.setText("已过期");
                holder.button
                        .setBackgroundResource(R.drawable.oneyuan_item_btn_disable_bg);
                holder.button.setTextColor(Color.parseColor("#FFFFFF"));
                holder.button.setEnabled(false);
                holder.button.setClickable(false);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView logo;
            TextView name;
            TextView description;
            TextView people_num;
            TextView button;
        }
    }

    /**
     * Order fields written by createForm's background task and read in its main-thread callback.
     */
    protected String ordername;
    protected String time;
    protected String duration;
    protected double zhifumoney;
    private String post;
    /**
     * Shows the dialog, posts productid, productName and deduct to the order endpoint in the
     * background, then handles the reply on the UI thread. isAdded guards the whole request.
     */
    private void createForm(final int productid, final String productName) {
        mMyDialog.setTextTip("生成订单中");
        mMyDialog.show();
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    try {
                        // HttpUtil.post receives the form fields as a list of maps, each holding
                        // one "key" and one "value".
                        List<HashMap<String, String>> listPost = new ArrayList<HashMap<String, String>>();
                        HashMap<String, String> map1 = new HashMap<String, String>();
                        HashMap<String, String> map2 = new HashMap<String, String>();
                        HashMap<String, String> map3 = new HashMap<String, String>();
                        map1.put("key", "productid");
                        map1.put("value", productid + "");
                        map2.put("key", "productName");
                        map2.put("value", productName);
                        map3.put("key", "deduct");
                        // deduct is "1" only when the known balance covers one unit: elseMoney 3.0
                        // sends "1", 0.5 sends "0".
                        if (elseMoney >= 1) {
                            map3.put("value", "1");
                        } else {
                            map3.put("value", "0");
                        }
                        listPost.add(map1);
                        listPost.add(map2);
                        listPost.add(map3);
                        String urlPath = getOrderInfoURL();
                        post = HttpUtil.post(urlPath, listPost);
                        JSONObject jobj = new JSONObject(post);
                        // Any MsgCode other than 1 ends with the server's Msg shown as a toast and
                        // no order fields stored.
                        if (jobj.getInt("MsgCode") != 1) {
                            final String msg = jobj.getString("Msg");
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mMyDialog.dismiss();
                                    MyToast.show(getActivity(), msg, Toast.LENGTH_SHORT);
                                }
                            });
                        } else {
                            ordername = jobj.getString("OrderName");
                            time = jobj.getString("ExpireDesc");
                            duration = jobj.getString("ExpireDate");
                            zhifumoney = jobj.getDouble("OrderPaymentAmount");
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mMyDialog.dismiss();
                                    // An amount below 0.0001 counts as zero and means the order
                                    // was settled from the balance. Example: 0.0 takes this
                                    // branch, while 1.0 opens the payment dialog.
                                    if (zhifumoney < 0.0001) {
                                        // Taking 1 off locally lets the toast show the new balance
                                        // at once, before GetAllExamsRunnable fetches the server
                                        // value again.
                                        elseMoney = elseMoney - 1;
                                        Utils.executeTask(new GetAllExamsRunnable());
                                        Utils.executeTask(new GetOneYuanPurchaseRunnable());
                                        // This lets the host refresh its own views after a
                                        // purchase that needed no payment. A page the system
                                        // re-created has no listener.
                                        if (mlistener != null) {
                                            mlistener.refresh();
                                        }
                                        // Pattern "0.0" prints one decimal place, so a balance of
                                        // 2 shows as "2.0".
                                        DecimalFormat df = new DecimalFormat("0.0");
                                        String format = df.format(elseMoney);
                                        showToast("秒杀成功，账户还剩" + format + "元宝");
                                        Utils.executeTask(new StatisticRunnable(getActivity(), 175, NoticeId, 6, SourceType));
                                    } else {
                                        // The raw order reply goes along as "post" together with
                                        // the price and the statistic values, so the payment
                                        // dialog can use them.
                                        Intent intent = new Intent(getActivity(),
                                                OneYuanPayDialog.class);
                                        intent.putExtra("Price", zhifumoney);
                                        intent.putExtra("post", post);
                                        intent.putExtra("Channel", 175);
                                        intent.putExtra("NoticeId", NoticeId);
                                        intent.putExtra("SourceType", SourceType);
                                        // Started from the activity, so result code 273 comes back
                                        // to the activity's onActivityResult rather than this
                                        // fragment's.
                                        getActivity().startActivityForResult(
                                                intent, 273);
                                        getActivity().overridePendingTransition(R.anim.fast_fade_in,
                                                R.anim.fast_fade_out);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Network errors and malformed or missing JSON fields all end here with a
                        // generic failure toast and the dialog dismissed.
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                MyToast.show(getActivity(), "订单生成失败", Toast.LENGTH_SHORT);
                                mMyDialog.dismiss();
                            }
                        });
                        e.printStackTrace();
                    }
                }
            }

            private String getOrderInfoURL() {
                return getString(R.string.url_YYGOrderConfirm);
            }
        });
    }

    /**
     * The user's balance: 0 until GetAllExamsRunnable reads UserMoney, written on a background
     * thread and read by createForm.
     */
    public double elseMoney = 0;
    private int NoticeId = -1;
    private int SourceType = 100;

    /**
     * Loads the balance first and then, whether that worked or not, starts the product fetch, so a
     * failed balance request never blocks the list.
     */
    class GetAllExamsRunnable implements Runnable {

        public GetAllExamsRunnable() {
        }

        private String getExerciseCountURL() {
            // Fills the user id of the signed-in account into the url_getuserinfo format string.
            String url = String.format(getString(R.string.url_getuserinfo), ExamApplication.getAccountInfo().userId
                    + "");
            return url;
        }

        @Override
        public void run() {
            if (isAdded()) {

                String url = getExerciseCountURL();
                // The activity is captured before the blocking download, and both outcomes use it
                // to hop to the UI thread.
                final FragmentActivity activity = getActivity();
                try {
                    HttpDownload download = new HttpDownload(url);
                    String str = download.getContent();
                    elseMoney = (new JSONObject(str)).getJSONObject("UserInfo").getDouble("UserMoney");
                    // Hops to the UI thread only to queue the product fetch, which then runs on a
                    // background task again.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 获取一元购列表
                            Utils.executeTask(new GetOneYuanPurchaseRunnable());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 获取一元购列表
                            Utils.executeTask(new GetOneYuanPurchaseRunnable());
                        }
                    });
                }
            }
        }
    }

    /**
     * Fetches only the product list again, leaving elseMoney as it is.
     */
    public void refresh() {
        Utils.executeTask(new GetOneYuanPurchaseRunnable());
    }

    /**
     * Shows text in a custom toast layout, centered, for the long duration.
     */
    public void showToast(String text) {
        Toast toast = new Toast(getActivity());
        toast.setGravity(Gravity.CENTER, 0, 0);
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.toast_view4, null);
        TextView tvMessage = (TextView) view
                .findViewById(R.id.tv_message_toast);
        tvMessage.setText(text);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Implemented by the host and called after an order settled from the balance, so it can
     * refresh its own views.
     */
    public interface Listener {
        void refresh();
    }

    private Listener mlistener;

    /**
     * Sends a purchase-step report and ignores the reply; errors are only printed, and nothing is
     * sent once the fragment is detached.
     */
    class SaveOnepurchaseReportRunnable implements Runnable {

        int steptype;

        SaveOnepurchaseReportRunnable(int steptype) {
            this.steptype = steptype;
        }

        @Override
        public void run() {
            if (isAdded()) {

                // steptype is passed as a string format argument into the report URL.
                String url = getString(R.string.url_saveonepurchasereport, steptype + "");
                try {
                    HttpDownload httpDownload = new HttpDownload(url);
                    httpDownload.getContent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
