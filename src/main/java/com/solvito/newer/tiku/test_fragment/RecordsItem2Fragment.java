/*
 * Shows one category of recorded exam papers as a list, fetched on a worker thread. After the
 * activity is created, the fragment reads `type` and `SubjectId` from the host activity's intent
 * and downloads a JSON document. That document fills `mLists` and the `StatusInfo_*` fields, then
 * posts to `mHandler`, which refreshes the adapter and shows or hides the buy bar. A row tap
 * either opens `RecordsNewsActivity` for that paper or asks the user to buy first, depending on
 * `titleType`, a VIP privilege check and `StatusInfo_BuyStatus`. The buy button runs
 * `BuyRunnable`, whose price lookup reaches `mhandler1` and opens `SecurePayInfoActivity`. A
 * membership event of type 2 calls `refresh()` to hide the buy bar once the privilege is held.
 */
package com.solvito.newer.tiku.test_fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.test_activity.RecordsNewsActivity;
import com.solvito.newer.tiku.test_activity.SecurePayInfoActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.RecordsFenLeiInfo2;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint suppression covers the second constructor, which takes arguments; a fragment rebuilt by
 * the framework goes through the no-argument one, so `titleType` stays -1 and `title` stays null.
 */
@SuppressLint("ValidFragment")
public class RecordsItem2Fragment extends BaseFragment {
    private View mMainView;
    private ListView listView;
    private MyAdapter adapter;
    /**
     * Bar holding the purchase hint and buy button; `mHandler` and `refresh()` toggle its
     * visibility, and only `mHandler` ever sets it to `VISIBLE`.
     */
    private ColorRelativeLayout totallayout;
    private ColorButton btn_test_buy;
    private ColorTextView frequency_test_dip;//购买提示内容
    /**
     * Text for `frequency_test_dip`, given through the two-argument constructor.
     */
    private String title;
    private int titleType = -1;//-1无类别 其他和ExamPaperType相同
    /**
     * Read from the host activity's intent in `initData`; 1, 2 and 3 choose the empty-state text
     * and the `InfoName` suffix, and any other value leaves both at their defaults.
     */
    private int type = -1;
    /**
     * Also read from the host intent; it goes into the list URL, into every `RecordsNewsActivity`
     * intent and into the sprint purchase URL.
     */
    private int subjectId = -1;

    /**
     * Owned by the main thread: only the runnable posted from `RecordsFenleiRunnable` replaces its
     * contents, and the adapter reads it directly.
     */
    private ArrayList<RecordsFenLeiInfo2> mLists = new ArrayList<RecordsFenLeiInfo2>();

    private String StatusInfo_Tag = "";
    /**
     * Taken from the `StatusInfo` object of the list response and passed as `PaperId` to the
     * payment screen.
     */
    private int StatusInfo_SkuId = -1;
    private int StatusInfo_SkuType = -1;
    /**
     * Stays -1 until a response carries `StatusInfo`. Every gate in this class treats a value of 2
     * or more as not yet bought, so the default -1 leaves rows open and the buy bar hidden.
     */
    private int StatusInfo_BuyStatus = -1;

    //购买时候需要的数据
    private double saleDiscount = 1;// 折扣
    /**
     * Zero counts as "no price": `BuyRunnable` sends message 2 (the purchase-failed toast) while
     * `price` is still 0 after parsing. A value from an earlier response is kept when a later one
     * lacks `Price`.
     */
    private double price = 0.0d;// 价格
    private String expireDesc = "";//到期时间
    private String explan = "";// 描述

    /**
     * Main-thread end of `BuyRunnable`: message 1 opens the payment screen with the fields
     * `BuyRunnable` just set, and message 2 shows the failure toast.
     */
    Handler mhandler1 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent(getActivity(),
                            SecurePayInfoActivity.class);
                    intent.putExtra("Price", price);
                    intent.putExtra("PaperId", StatusInfo_SkuId);
                    // Maps `titleType` to the payment screen's item type and title: 45, 100 and
                    // 110 give `ItemType` 3, and 20 and 40 give 1. Any other `titleType` adds
                    // neither extra.
                    switch (titleType) {
                        case 45:
                            intent.putExtra("ItemType", 3);
                            intent.putExtra("DisplayTitle", "精品三套卷");
                            break;
                        case 20:
                            intent.putExtra("ItemType", 1);
                            intent.putExtra("DisplayTitle", "阅后即焚");
                            break;
                        case 100:
                            intent.putExtra("ItemType", 3);
                            intent.putExtra("DisplayTitle", "模考大赛");
                            break;
                        case 40:
                            intent.putExtra("ItemType", 1);
                            intent.putExtra("DisplayTitle", "大数据班");
                            break;
                        case 110:
                            intent.putExtra("ItemType", 3);
                            intent.putExtra("DisplayTitle", "VIP练习");
                            break;
                    }
                    intent.putExtra("Explan", explan);
                    intent.putExtra("ExpireDesc", expireDesc);
                    intent.putExtra("SaleDiscount", saleDiscount);
                    // `SUECESS` doubles as the request code here; it is the same 273 that
                    // `mHandler` uses as a message code.
                    startActivityForResult(intent, SUECESS);
                    getActivity().overridePendingTransition(
                            R.anim.animation_right_in, R.anim.animation);
                    break;
                case 2:
                    MyToast.show(getActivity(), "购买失败", 1000);
                    break;
            }
        }
    };

    /**
     * No-argument form used when the framework recreates the fragment; the fields keep their
     * declared defaults.
     */
    public RecordsItem2Fragment() {
        super();
    }

    /**
     * `key` becomes `titleType`, which picks the list URL, the purchase URL, the labels and the
     * gating rules throughout the class.
     */
    public RecordsItem2Fragment(int key, String _title) {
        super();
        this.titleType = key;
        this.title = _title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent and handed to `BaseFragment` through `setContentView`; the
        // returned view comes from `BaseFragment`'s own `onCreateView`.
        mMainView = inflater.inflate(R.layout.fragment_records_item2, null);
        setContentView(mMainView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration happens here and unregistration in onDestroy, so membership events are
        // received for the whole fragment lifetime after the activity is created. The pager
        // detaches and attaches it again, which runs this once more on the same fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // `initView` must run before `initData`, because the handler that the download reaches
        // uses `adapter` and `totallayout`, which `initView` creates.
        initView();
        initData();
    }

    /**
     * Creates the adapter and binds the views kept as fields. It wires the buy button to a
     * background price lookup and row taps to the paper-detail screen.
     */
    private void initView() {
        adapter = new MyAdapter();
        totallayout = (ColorRelativeLayout) mMainView
                .findViewById(R.id.totallayout);
        frequency_test_dip = (ColorTextView) mMainView.findViewById(R.id.frequency_test_dip);
        // The hint text is whatever the two-argument constructor received; after a framework
        // re-creation it is null.
        frequency_test_dip.setText(title);
        btn_test_buy = (ColorButton) mMainView
                .findViewById(R.id.btn_test_buy);
        btn_test_buy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The network call runs off the main thread; its result comes back through
                // `mhandler1`.
                Utils.executeTask(new BuyRunnable());
            }
        });
        listView = (ListView) mMainView.findViewById(R.id.lists);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Three gating paths. For 45 and 20, privilege 21 opens the paper at once; without
                // it, `StatusInfo_BuyStatus` of 2 or more shows the buy-first toast. The default
                // case uses only the `BuyStatus` check.
                switch (titleType) {
                    case 45:
                        // `position` indexes `mLists` directly, which works because the adapter
                        // reports exactly `mLists.size()` rows.
                        if (VipUtils.hasPrivilege(21)) {
                            RecordsFenLeiInfo2 recordsFenLeiInfo2 = mLists
                                    .get(position);
                            Intent intent = new Intent(getActivity(),
                                    RecordsNewsActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("SubjectId", subjectId);
                            intent.putExtra("tag", 0);
                            intent.putExtra("paperId",
                                    recordsFenLeiInfo2.paperId);
                            intent.putExtra("examPaperType", titleType);

                            // Suffix for the detail title from `type`: 1 gives 错题, 2 gives 收藏 and
                            // 3 gives 笔记. Any other value leaves it empty.
                            String str = "";
                            switch (type) {
                                case 1:
                                    str = "错题";
                                    break;
                                case 2:
                                    str = "收藏";
                                    break;
                                case 3:
                                    str = "笔记";
                                    break;
                            }
                            // `InfoName` is the category label plus the suffix. For example,
                            // `titleType` 20 with `type` 2 gives 阅后即焚收藏. A `titleType` outside 45,
                            // 20, 100, 110 and 40 adds no `InfoName`.
                            switch (titleType) {
                                case 45:
                                    intent.putExtra("InfoName", "精品3套卷" + str);
                                    break;
                                case 20:
                                    intent.putExtra("InfoName", "阅后即焚" + str);
                                    break;
                                case 100:
                                    intent.putExtra("InfoName", "模考大赛" + str);
                                    break;
                                case 110:
                                    intent.putExtra("InfoName", "VIP练习" + str);
                                    break;
                                case 40:
                                    intent.putExtra("InfoName", "大数据班" + str);
                                    break;
                            }

                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(
                                    R.anim.animation_right_in, R.anim.animation);
                        } else {
                            // Without the privilege, the purchase status from the last list
                            // download decides whether the row opens.
                            if (StatusInfo_BuyStatus >= 2) {
                                MyToast.show(getActivity(), "请先购买", 1000);
                            } else {
                                RecordsFenLeiInfo2 recordsFenLeiInfo2 = mLists
                                        .get(position);
                                Intent intent = new Intent(getActivity(),
                                        RecordsNewsActivity.class);
                                intent.putExtra("type", type);
                                intent.putExtra("SubjectId", subjectId);
                                intent.putExtra("tag", 0);
                                intent.putExtra("paperId",
                                        recordsFenLeiInfo2.paperId);
                                intent.putExtra("examPaperType", titleType);

                                String str = "";
                                switch (type) {
                                    case 1:
                                        str = "错题";
                                        break;
                                    case 2:
                                        str = "收藏";
                                        break;
                                    case 3:
                                        str = "笔记";
                                        break;
                                }
                                switch (titleType) {
                                    case 45:
                                        intent.putExtra("InfoName", "精品3套卷" + str);
                                        break;
                                    case 20:
                                        intent.putExtra("InfoName", "阅后即焚" + str);
                                        break;
                                    case 100:
                                        intent.putExtra("InfoName", "模考大赛" + str);
                                        break;
                                    case 110:
                                        intent.putExtra("InfoName", "VIP练习" + str);
                                        break;
                                    case 40:
                                        intent.putExtra("InfoName", "大数据班" + str);
                                        break;
                                }
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(
                                        R.anim.animation_right_in,
                                        R.anim.animation);
                            }
                        }
                        break;
                    // Same flow as case 45, including the check on privilege 21.
                    case 20:
                        if (VipUtils.hasPrivilege(21)) {
                            RecordsFenLeiInfo2 recordsFenLeiInfo2 = mLists
                                    .get(position);
                            Intent intent = new Intent(getActivity(),
                                    RecordsNewsActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("SubjectId", subjectId);
                            intent.putExtra("tag", 0);
                            intent.putExtra("paperId",
                                    recordsFenLeiInfo2.paperId);
                            intent.putExtra("examPaperType", titleType);

                            String str = "";
                            switch (type) {
                                case 1:
                                    str = "错题";
                                    break;
                                case 2:
                                    str = "收藏";
                                    break;
                                case 3:
                                    str = "笔记";
                                    break;
                            }
                            switch (titleType) {
                                case 45:
                                    intent.putExtra("InfoName", "精品3套卷" + str);
                                    break;
                                case 20:
                                    intent.putExtra("InfoName", "阅后即焚" + str);
                                    break;
                                case 100:
                                    intent.putExtra("InfoName", "模考大赛" + str);
                                    break;
                                case 110:
                                    intent.putExtra("InfoName", "VIP练习" + str);
                                    break;
                                case 40:
                                    intent.putExtra("InfoName", "大数据班" + str);
                                    break;
                            }

                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(
                                    R.anim.animation_right_in, R.anim.animation);
                        } else {
                            if (StatusInfo_BuyStatus >= 2) {
                                MyToast.show(getActivity(), "请先购买", 1000);
                            } else {
                                RecordsFenLeiInfo2 recordsFenLeiInfo2 = mLists
                                        .get(position);
                                Intent intent = new Intent(getActivity(),
                                        RecordsNewsActivity.class);
                                intent.putExtra("type", type);
                                intent.putExtra("SubjectId", subjectId);
                                intent.putExtra("tag", 0);
                                intent.putExtra("paperId",
                                        recordsFenLeiInfo2.paperId);
                                intent.putExtra("examPaperType", titleType);

                                String str = "";
                                switch (type) {
                                    case 1:
                                        str = "错题";
                                        break;
                                    case 2:
                                        str = "收藏";
                                        break;
                                    case 3:
                                        str = "笔记";
                                        break;
                                }
                                switch (titleType) {
                                    case 45:
                                        intent.putExtra("InfoName", "精品3套卷" + str);
                                        break;
                                    case 20:
                                        intent.putExtra("InfoName", "阅后即焚" + str);
                                        break;
                                    case 100:
                                        intent.putExtra("InfoName", "模考大赛" + str);
                                        break;
                                    case 110:
                                        intent.putExtra("InfoName", "VIP练习" + str);
                                        break;
                                    case 40:
                                        intent.putExtra("InfoName", "大数据班" + str);
                                        break;
                                }
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(
                                        R.anim.animation_right_in,
                                        R.anim.animation);
                            }
                        }
                        break;
                    // Categories other than 45 and 20 have no privilege shortcut; only the
                    // downloaded `BuyStatus` gates them.
                    default:
                        if (StatusInfo_BuyStatus >= 2) {
                            MyToast.show(getActivity(), "请先购买", 1000);
                        } else {
                            RecordsFenLeiInfo2 recordsFenLeiInfo2 = mLists
                                    .get(position);
                            Intent intent = new Intent(getActivity(),
                                    RecordsNewsActivity.class);
                            intent.putExtra("type", type);
                            intent.putExtra("SubjectId", subjectId);
                            intent.putExtra("tag", 0);
                            intent.putExtra("paperId",
                                    recordsFenLeiInfo2.paperId);
                            intent.putExtra("examPaperType", titleType);

                            String str = "";
                            switch (type) {
                                case 1:
                                    str = "错题";
                                    break;
                                case 2:
                                    str = "收藏";
                                    break;
                                case 3:
                                    str = "笔记";
                                    break;
                            }
                            switch (titleType) {
                                case 45:
                                    intent.putExtra("InfoName", "精品3套卷" + str);
                                    break;
                                case 20:
                                    intent.putExtra("InfoName", "阅后即焚" + str);
                                    break;
                                case 100:
                                    intent.putExtra("InfoName", "模考大赛" + str);
                                    break;
                                case 110:
                                    intent.putExtra("InfoName", "VIP练习" + str);
                                    break;
                                case 40:
                                    intent.putExtra("InfoName", "大数据班" + str);
                                    break;
                            }
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(
                                    R.anim.animation_right_in, R.anim.animation);
                        }
                        break;
                }
            }
        });
    }

    private void initData() {
        // Both values default to -1 when the host intent lacks them, and -1 is then formatted into
        // the list URL as is.
        type = getActivity().getIntent().getIntExtra("type", -1);
        subjectId = getActivity().getIntent().getIntExtra("SubjectId", -1);
        // The loading view stays up until `mHandler` reaches `showContentView` or `showHideEmpty`.
        showHideLoading(true);
        Utils.executeTask(new RecordsFenleiRunnable());
    }

    /**
     * `SUECESS` evaluates to 273 and `FAILED` to 546. The two only need to differ so `mHandler`'s
     * switch can tell them apart.
     */
    private final int SUECESS = 537 - 264, FAILED = 537 + 9;
    /**
     * Main-thread end of the list download. `SUECESS` shows the list and sets the buy bar;
     * `FAILED` shows an empty view whose tap starts the download again.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUECESS:
                    // A response with an empty `Papers` array still arrives as `SUECESS`. It is
                    // turned into `FAILED` here, so an empty category shows the empty view rather
                    // than a blank list.
                    if (mLists == null || mLists.size() == 0) {
                        mHandler.sendEmptyMessage(FAILED);
                    } else {
                        adapter.notifyDataSetChanged();
                        // The buy bar is visible only when `BuyStatus` is 2 or more and, for 45
                        // and 20, the matching privilege is missing. For example, `titleType` 45
                        // without privilege 21 and `BuyStatus` 2 shows the bar.
                        switch (titleType) {
                            case 45:
                                if (VipUtils.hasPrivilege(21)) {
                                    totallayout.setVisibility(View.GONE);
                                } else {
                                    if (StatusInfo_BuyStatus >= 2) {
                                        totallayout.setVisibility(View.VISIBLE);
                                    } else {
                                        totallayout.setVisibility(View.GONE);
                                    }
                                }
                                break;
                            case 20:
                                // Case 20 checks privilege 14 here, while the row tap and the
                                // adapter check 21 for the same category.
                                if (VipUtils.hasPrivilege(14)) {
                                    totallayout.setVisibility(View.GONE);
                                } else {
                                    if (StatusInfo_BuyStatus >= 2) {
                                        totallayout.setVisibility(View.VISIBLE);
                                    } else {
                                        totallayout.setVisibility(View.GONE);
                                    }
                                }
                                break;
                            // Other categories rely on `BuyStatus` alone.
                            default:
                                if (StatusInfo_BuyStatus >= 2) {
                                    totallayout.setVisibility(View.VISIBLE);
                                } else {
                                    totallayout.setVisibility(View.GONE);
                                }
                                break;
                        }

                        // Shown only after the adapter was notified, so the first visible frame
                        // already holds the new rows.
                        showContentView(true);
                    }
                    break;
                case FAILED:
                    String str = "重新加载";
                    // Empty-state text follows `type`. Values outside 1 to 3 keep the generic
                    // reload text.
                    switch (type) {
                        case 1:
                            str = "暂无错题";
                            break;
                        case 2:
                            str = "暂无收藏";
                            break;
                        case 3:
                            str = "暂无笔记";
                            break;
                    }
                    // Retrying reuses the same runnable. It replaces mLists, so repeated taps do
                    // not duplicate rows.
                    showHideEmpty(true, str, new OnFragmentClick() {

                        @Override
                        public void onClick() {
                            showHideLoading(true);
                            Utils.executeTask(new RecordsFenleiRunnable());
                        }
                    });
                    break;
            }
        }
    };


    /**
     * Renders `mLists` rows; the right-hand icon reflects privilege and purchase state at the
     * moment each row is bound.
     */
    class MyAdapter extends BaseAdapter {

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
            // The row position serves as the id; rows carry no stable id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their `ViewHolder` in the view tag, so `findViewById` runs only
            // when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.item_records_feilei2, null);
                holder.paperName = (ColorTextView) convertView
                        .findViewById(R.id.paper_name);
                holder.total = (ColorTextView) convertView
                        .findViewById(R.id.total);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.imageview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Text and icon are set on every bind, so a recycled row never shows a previous
            // paper's values.
            RecordsFenLeiInfo2 recordsFenLeiInfo2 = mLists.get(position);
            holder.paperName.setText(recordsFenLeiInfo2.paperName);
            holder.total.setText(recordsFenLeiInfo2.total + "道");

            // For 45 and 20, privilege 21 gives the VIP icon. Otherwise `BuyStatus` of 2 or more
            // gives the disabled icon and anything lower gives the normal one.
            switch (titleType) {
                case 45:
                    if (VipUtils.hasPrivilege(21)) {
                        holder.imageView
                                .setImageResource(R.drawable.new_vip_icon_jiangyi);
                    } else {
                        if (StatusInfo_BuyStatus >= 2) {
                            holder.imageView
                                    .setImageResource(R.drawable.new_btn_analytical_disable);
                        } else {
                            holder.imageView
                                    .setImageResource(R.drawable.new_btn_analytical_normal);
                        }
                    }
                    break;
                case 20:
                    if (VipUtils.hasPrivilege(21)) {
                        holder.imageView
                                .setImageResource(R.drawable.new_vip_icon_jiangyi);
                    } else {
                        if (StatusInfo_BuyStatus >= 2) {
                            holder.imageView
                                    .setImageResource(R.drawable.new_btn_analytical_disable);
                        } else {
                            holder.imageView
                                    .setImageResource(R.drawable.new_btn_analytical_normal);
                        }
                    }
                    break;
                default:
                    if (StatusInfo_BuyStatus >= 2) {
                        holder.imageView
                                .setImageResource(R.drawable.new_btn_analytical_disable);
                    } else {
                        holder.imageView
                                .setImageResource(R.drawable.new_btn_analytical_normal);
                    }
                    break;
            }
            return convertView;
        }

    }

    /**
     * Caches the three child views of one list row.
     */
    class ViewHolder {
        ColorTextView paperName;
        ColorTextView total;
        ImageView imageView;
    }

    /**
     * Downloads the category's papers and purchase status, then reports to `mHandler` with
     * `SUECESS` or `FAILED`.
     */
    class RecordsFenleiRunnable implements Runnable {

        @Override
        public void run() {
            // `getString` in the URL builder needs an attached fragment; when detached, the task
            // ends without sending any message.
            if (isAdded()) {
                String url = getRecordsFenleiUrl();
                try {
                    // Rows are collected in a local list and handed to mLists on the main thread,
                    // so the adapter never sees a half-filled list. FAILED shows the empty view.
                    final ArrayList<RecordsFenLeiInfo2> list = new ArrayList<RecordsFenLeiInfo2>();
                    HttpDownload downloader = new HttpDownload(url);
                    String content = downloader.getContent();
                    JSONObject jsonObject = new JSONObject(content);
                    // These fields are written on the worker thread and read later on the main
                    // thread. Keys missing inside `StatusInfo` become 0 or empty through the `opt`
                    // getters, and a response without `StatusInfo` keeps the earlier values.
                    if (jsonObject.has("StatusInfo")) {
                        JSONObject jsb1 = jsonObject
                                .optJSONObject("StatusInfo");
                        StatusInfo_Tag = jsb1.optString("Tag");
                        StatusInfo_SkuId = jsb1.optInt("SkuId");
                        StatusInfo_SkuType = jsb1.optInt("SkuType");
                        StatusInfo_BuyStatus = jsb1.optInt("BuyStatus");
                    }

                    // A response without `Papers` is a failure; a present but empty array flows on
                    // and becomes `FAILED` in the handler.
                    if (jsonObject.has("Papers")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Papers");
                        // Each row takes its fields with `opt` getters, so a missing key yields 0
                        // or an empty string rather than an exception.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            RecordsFenLeiInfo2 recordsFenLeiInfo2 = new RecordsFenLeiInfo2();
                            JSONObject jsb = jsonArray.getJSONObject(i);
                            recordsFenLeiInfo2.total = jsb.optInt("total");
                            recordsFenLeiInfo2.paperName = jsb
                                    .optString("PaperName");
                            recordsFenLeiInfo2.paperId = jsb.optInt("PaperId");
                            recordsFenLeiInfo2.subjectId = jsb
                                    .optInt("SubjectId");
                            list.add(recordsFenLeiInfo2);
                        }
                        // Swapping the contents on the main thread keeps the adapter and the list
                        // in step; `SUECESS` is queued after the swap, so the handler sees the new
                        // rows.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mLists.clear();
                                mLists.addAll(list);
                                mHandler.sendEmptyMessage(SUECESS);
                            }
                        });
                    } else {
                        mHandler.sendEmptyMessage(FAILED);
                    }
                } catch (Exception e) {
                    // Network, parse and JSON type errors all end here and show the empty view
                    // with its retry.
                    mHandler.sendEmptyMessage(FAILED);
                    e.printStackTrace();
                }
            }

        }

        /**
         * Fills the `R.string.url_fenlei_url` format with `titleType`, `type` and `subjectId` as
         * strings in that order. For example, 45, 1 and -1 give "45", "1" and "-1", so the order
         * must match the placeholders of the resource.
         */
        private String getRecordsFenleiUrl() {
            String url = String.format(
                    getString(R.string.url_fenlei_url),
                    titleType + "", type + "", subjectId + "");
            return url;
        }

    }

    /**
     * Fetches purchase details for the current category on a worker thread and stores them in the
     * fields that `mhandler1` passes to the payment screen.
     */
    class BuyRunnable implements Runnable {

        @Override
        public void run() {
            try {
                HttpDownload downloader = new HttpDownload(getUrl());
                String content = downloader.getContent();
                JSONObject jsonObject = new JSONObject(content);

                // Each field is overwritten only when its key is present; otherwise the value from
                // an earlier run or the declared default stays.
                if (jsonObject.has("Price")) {
                    price = jsonObject.optDouble("Price");
                }
                if (jsonObject.has("Explan")) {
                    explan = jsonObject.optString("Explan");
                }
                if (jsonObject.has("ExpireDesc")) {
                    expireDesc = jsonObject.optString("ExpireDesc");
                }
                if (jsonObject.has("SaleDiscount")) {
                    saleDiscount = jsonObject.optDouble("SaleDiscount");
                }
                // For example, a response whose `Price` is 0 or absent, with no earlier price,
                // sends 2 and shows the purchase-failed toast rather than the payment screen.
                if (price != 0d) {
                    mhandler1.sendEmptyMessage(1);
                } else {
                    mhandler1.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any download or parse error ends in the same failure toast as a zero price.
                mhandler1.sendEmptyMessage(2);
            }
        }

        /**
         * titleType 为：20 阅后即焚 45 精品三套卷 100 模考大赛 110 VIP练习 40 大数据班
         */
        private String getUrl() {
            // `titleType` 20 builds its URL from the logged-in user's id and `subjectId`; 45 and
            // 40 use fixed addresses.
            String url = "";
            switch (titleType) {
                case 45:
                    url = "https://api.quizhost.example/api/LastNPaper/PaperList";
                    break;
                case 20:
                    url = "https://api.quizhost.example/api/Sprint/Papers?UserId=" + ExamApplication.getAccountInfo().userId + "&SubjectId="
                            + subjectId;
                    break;
                // For 100, 110 and any unlisted `titleType`, the empty initial string is returned.
                case 100:
                    break;
                case 110:
                    break;
                case 40:
                    url = "https://api.quizhost.example/api/TopicPaper/PaperList";
                    break;
            }
            return url;
        }

    }

    /**
     * 会员权限变化后刷新列表并隐藏购买栏
     */
    public void refresh() {
        // Only hides the bar and redraws rows; it never shows the bar again. Categories other than
        // 45 and 20 are left alone.
        switch (titleType) {
            case 45:
                if (VipUtils.hasPrivilege(21)) {
                    adapter.notifyDataSetChanged();
                    totallayout.setVisibility(View.GONE);
                }
                break;
            case 20:
                if (VipUtils.hasPrivilege(14)) {
                    adapter.notifyDataSetChanged();
                    totallayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in `onActivityCreated`.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, because `refresh` touches views and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(MemberEventBusMsg event) {
        // Event types other than 2 are ignored.
        if (event.getType() == 2) {
            refresh();
        }
    }

}
