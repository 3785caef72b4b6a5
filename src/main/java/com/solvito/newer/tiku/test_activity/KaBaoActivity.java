/*
 * Shows the signed-in user's cards in a list loaded from the server and lets the user activate an
 * unused, unexpired card. onCreate shows a loading dialog and starts GetKaBaoListRunnable, which
 * parses the JSON reply and posts the result to mHandler; that handler replaces mKaBaoList and
 * refreshes the adapter, or shows the empty layout. ListAdapter styles each row as used, expired
 * or by card type, and its button either starts ActiveVipCardRunnable at once or after a confirm
 * dialog, depending on ExamApplication.VipPrivilege. mEndTime is set before each activation
 * starts. The activation result goes to mActivityHandler, which reloads the list, refreshes the
 * privilege, posts events and shows the success dialog.
 */
package com.solvito.newer.tiku.test_activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.dialog.KaBaoJiHuoDialog;
import com.solvito.newer.tiku.dialog.KaBaoJiHuoSucDialog;
import com.solvito.newer.tiku.dialog.KaBaoJiHuoWeiXinDialog;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.KaBaoInfo;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class KaBaoActivity extends BaseFragmentActivity
{
    private ListView mListview;
    private MyDialog mMyDialog;
    /**
     * Backing list that the adapter reads on every call; it is changed only inside mHandler, so
     * the adapter never sees a half-built list.
     */
    private ArrayList<KaBaoInfo> mKaBaoList = new ArrayList<KaBaoInfo>();
    private RelativeLayout empty_layout;
    private ListAdapter mAdapter;
    /**
     * sdf parses the server's CreateTime, sdf1 gives the short month.day text for when the card
     * was received, and sdf2 gives the full date of the use-by deadline.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private SimpleDateFormat sdf1 = new SimpleDateFormat("MM.dd");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd");
    /**
     * End-date text shown by the success dialog; each activation path assigns it before starting
     * ActiveVipCardRunnable, so it belongs to the card clicked last.
     */
    private String mEndTime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_kabao);
        setTitle("卡包");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The loading dialog is shown before the request starts, and mHandler dismisses it on both of
     * its result codes, so it closes on success, empty list or error.
     */
    private void initView() {
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        mMyDialog.setTextTip("加载中");
        mListview = (ListView) findViewById(R.id.listview);
        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
        mAdapter = new ListAdapter();
        mListview.setAdapter(mAdapter);
        mMyDialog.show();

        // The runnable only reports back through mHandler messages and never touches the list or
        // views itself.
        Utils.executeTask(new GetKaBaoListRunnable());
    }

    /**
     * Result codes: 1 carries a non-empty card list, 2 means no cards to show, with an empty list
     * as obj when the server sent none, and no obj when the status was not 1 or an exception
     * occurred.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mMyDialog.dismiss();
                    mKaBaoList.clear();
                    // The cast holds because code 1 is only sent by GetKaBaoListRunnable with the
                    // ArrayList<KaBaoInfo> it built.
                    mKaBaoList.addAll((ArrayList<KaBaoInfo>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    mMyDialog.dismiss();
                    // An empty Cards array hands over its empty list, which replaces the cards.
                    if (msg.obj != null) {
                        mKaBaoList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    // On a failed load obj is null, so the old rows stay in the list while the
                    // empty layout is shown as well.
                    empty_layout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Reloads the user's privilege into the shared ExamApplication.VipPrivilege; on failure it
     * becomes null, and the activate button then does nothing because its handler requires a
     * non-null privilege.
     */
    private void refresh() {
        NetWorkUtils.getInstance().context(this).callback(new NetWorkUtils.Callback<VipPrivilegeRes>() {
            @Override
            public void success(VipPrivilegeRes data) {
                ExamApplication.VipPrivilege = data;
            }

            @Override
            public void failed(String failedReason) {
                ExamApplication.VipPrivilege = null;
            }
        }).getHasVipPrivilege();
    }

    /**
     * Receives ActiveVipCardRunnable's outcome: code 1 with the activated card type in arg1, or
     * code 2 for a rejected or failed request.
     */
    private Handler mActivityHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The list is reloaded so the just-activated card comes back with IsActive set
                    // and is drawn as used.
                    Utils.executeTask(new GetKaBaoListRunnable());
                    refresh();
                    int type = msg.arg1;
                    // Two membership events are posted so that subscribers elsewhere can update
                    // after the activation.
                    EventBus.getDefault().post(new MemberEventBusMsg(2, 1));
                    EventBus.getDefault().post(new MemberEventBusMsg(20, 1));
                    // The activation can answer after the user has left; a destroyed activity can
                    // no longer show the success dialog.
                    if (isDestroyed()) break;
                    // The success dialog shows the card type and the mEndTime worked out when the
                    // button was clicked.
                    new KaBaoJiHuoSucDialog(KaBaoActivity.this, type, mEndTime, new KaBaoJiHuoSucDialog.Listener() {
                        @Override
                        public void submit() {
                            // Only type 8 cards open the extra WeChat dialog after the user
                            // confirms the success dialog.
                            if (type == 8)
                                new KaBaoJiHuoWeiXinDialog(KaBaoActivity.this, type).show();
                        }
                    }).show();
                    break;
                case 2:
                    ToastUtils.showToast(KaBaoActivity.this, "激活失败", Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Activates one card on the server: the URL is built from a string resource with the card's
     * VipCardId, and the reply's S field decides the result; type is only passed on to the
     * handler.
     */
    private class ActiveVipCardRunnable implements Runnable {
        String id;
        int type;

        public ActiveVipCardRunnable(String id, int type) {
            this.id = id;
            this.type = type;
        }

        @Override
        public void run() {
            try {
                String url = getString(R.string.url_ActiveVipCard, id);
                HttpDownload download = new HttpDownload(url);
                String sb = download.getContent();

                // A null or non-JSON reply throws here and is reported as failure code 2 by the
                // catch below.
                JSONObject jsonObject = new JSONObject(sb);
                if (jsonObject.optInt("S") == 1) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = type;
                    mActivityHandler.sendMessage(msg);
                } else {
                    mActivityHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mActivityHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Downloads the card list and turns each element of the Cards array into a KaBaoInfo; optX
     * calls give 0, false or an empty string for missing fields.
     */
    private class GetKaBaoListRunnable implements Runnable {
        @Override
        public void run() {
            try {
                String url = getString(R.string.url_GetVipCard);
                HttpDownload download = new HttpDownload(url);
                String sb = download.getContent();

                JSONObject jsonObject = new JSONObject(sb);
                if (jsonObject.optInt("S") == 1) {
                    // The cards are gathered here; mKaBaoList is only replaced on the main
                    // thread when its message arrives.
                    ArrayList<KaBaoInfo> list = new ArrayList<KaBaoInfo>();
                    // If Cards is missing, optJSONArray returns null and array.length() throws;
                    // the catch then sends code 2 with no obj, so the old list stays.
                    JSONArray array = jsonObject.optJSONArray("Cards");
                    for (int i = 0; i < array.length(); i++) {
                        KaBaoInfo info = new KaBaoInfo();
                        JSONObject jsb = array.getJSONObject(i);
                        info.Id = jsb.optInt("Id");
                        info.SubjectParentId = jsb.optInt("SubjectParentId");
                        info.SubjectLevelId = jsb.optInt("SubjectLevelId");
                        info.UserId = jsb.optInt("UserId");
                        info.CardSendType = jsb.optInt("CardSendType");
                        info.VipCardId = jsb.optString("VipCardId");
                        info.CreateTime = jsb.optString("CreateTime");
                        info.ActiveTime = jsb.optString("ActiveTime");
                        info.CardShowName = jsb.optString("CardShowName");
                        info.IsActive = jsb.optBoolean("IsActive");
                        info.ExpireActive = jsb.optInt("ExpireActive");
                        info.CardExpireStr = jsb.optString("CardExpireStr");
                        info.CardType = jsb.optInt("CardType");
                        info.ExpiresAt = jsb.optInt("ExpiresAt");
                        info.CardPrice = jsb.optDouble("CardPrice");
                        info.Days = jsb.optInt("Days");
                        list.add(info);
                    }
                    // The empty list is still sent as obj so that mHandler clears rows left from
                    // an earlier load.
                    if (list.size() > 0)
                        mHandler.obtainMessage(1, list).sendToTarget();
                    else
                        mHandler.obtainMessage(2, list).sendToTarget();
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Adapter over mKaBaoList; each row's look and button action follow the card's IsActive,
     * ExpiresAt and CardType.
     */
    class ListAdapter extends BaseAdapter
    {
        @Override
        public int getCount() {
            return mKaBaoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mKaBaoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since the cards carry no stable id used by the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view caches its children in a ViewHolder tag, and a reused
            // view takes them back from the tag.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.kabao_list_item, null);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.line = convertView.findViewById(R.id.line);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.info = (TextView) convertView.findViewById(R.id.info);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.btn = (TextView) convertView.findViewById(R.id.btn);
                holder.expiresAt = (TextView) convertView.findViewById(R.id.expiresAt);
                holder.bottom_line = convertView.findViewById(R.id.bottom_line);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the last row shows the bottom line; visibility is set in both branches because
            // a recycled view may still have the other state.
            if (position == (mKaBaoList.size() - 1))
                holder.bottom_line.setVisibility(View.VISIBLE);
            else
                holder.bottom_line.setVisibility(View.GONE);

            final KaBaoInfo info = mKaBaoList.get(position);
            holder.time.setText(info.CardExpireStr);
            holder.name.setText(info.CardShowName);
            // Both strings stay empty when CreateTime is missing or does not match sdf, and the
            // info text below then drops the parts that need them.
            String getTime = "";
            String endTime = "";
            try {
                Date date = sdf.parse(info.CreateTime);
                getTime = sdf1.format(date);
                // The long cast keeps the product from overflowing int: for ExpireActive 30 it is
                // 30*86,400,000 = 2,592,000,000 ms, past the int limit of 2,147,483,647.
                long end = date.getTime() + (long)info.ExpireActive * 24 * 60 * 60 * 1000;
                endTime = sdf2.format(new Date(end));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A used card is drawn gray with "已使用", has no countdown and only shows when it was
            // received.
            if (info.IsActive == true) {
                holder.layout.setBackgroundResource(R.drawable.kabao_guoqi_bg);
                holder.name.setTextColor(Color.parseColor("#C7C7C7"));
                holder.time.setTextColor(Color.parseColor("#C7C7C7"));
                holder.info.setTextColor(Color.parseColor("#C7C7C7"));
                holder.line.setBackgroundColor(Color.parseColor("#C7C7C7"));
                holder.btn.setBackgroundResource(R.drawable.kabao_item_btn_normal);
                holder.btn.setTextColor(Color.parseColor("#FFFFFF"));
                holder.btn.setText("已使用");
                holder.expiresAt.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(getTime)) {
                    holder.info.setText(getTime + "获得");
                } else {
                    holder.info.setText("");
                }
            } else {
                // A negative ExpiresAt marks an expired, unused card, which gets the same gray
                // style with "已过期".
                if (info.ExpiresAt < 0) {
                    holder.layout.setBackgroundResource(R.drawable.kabao_guoqi_bg);
                    holder.name.setTextColor(Color.parseColor("#C7C7C7"));
                    holder.time.setTextColor(Color.parseColor("#C7C7C7"));
                    holder.info.setTextColor(Color.parseColor("#C7C7C7"));
                    holder.line.setBackgroundColor(Color.parseColor("#C7C7C7"));
                    holder.btn.setBackgroundResource(R.drawable.kabao_item_btn_normal);
                    holder.btn.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.btn.setText("已过期");
                    holder.expiresAt.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(getTime)) {
                        holder.info.setText(getTime + "获得");
                    } else {
                        holder.info.setText("");
                    }
                } else {
                    // Unused, unexpired cards take background and text colors from CardType 1, 2,
                    // 4 or 8; the button always reads "立即激活".
                    if (info.CardType == 1) {
                        holder.layout.setBackgroundResource(R.drawable.kabao_qingxiang);
                        holder.name.setTextColor(Color.parseColor("#7B451F"));
                        holder.time.setTextColor(Color.parseColor("#7B451F"));
                        holder.info.setTextColor(Color.parseColor("#7B451F"));
                        holder.line.setBackgroundColor(Color.parseColor("#7B451F"));
                        holder.btn.setBackgroundResource(R.drawable.kabao_item_btn);
                        holder.btn.setTextColor(Color.parseColor("#FF6F2A"));
                    } else if (info.CardType == 2) {
                        holder.layout.setBackgroundResource(R.drawable.kabao_gongxun);
                        holder.name.setTextColor(Color.parseColor("#83140C"));
                        holder.time.setTextColor(Color.parseColor("#83140C"));
                        holder.info.setTextColor(Color.parseColor("#83140C"));
                        holder.line.setBackgroundColor(Color.parseColor("#83140C"));
                        holder.btn.setBackgroundResource(R.drawable.kabao_item_btn);
                        holder.btn.setTextColor(Color.parseColor("#FF6F2A"));
                    } else if (info.CardType == 4) {
                        holder.layout.setBackgroundResource(R.drawable.kabao_chaoji);
                        holder.name.setTextColor(Color.parseColor("#FFDB84"));
                        holder.time.setTextColor(Color.parseColor("#FFDB84"));
                        holder.info.setTextColor(Color.parseColor("#FFDB84"));
                        holder.line.setBackgroundColor(Color.parseColor("#FFDB84"));
                        holder.btn.setBackgroundResource(R.drawable.kabao_item_btn);
                        holder.btn.setTextColor(Color.parseColor("#FF6F2A"));
                    } else if (info.CardType == 8) {
                        holder.layout.setBackgroundResource(R.drawable.kabao_wanneng);
                        holder.name.setTextColor(Color.parseColor("#FFEDDA"));
                        holder.time.setTextColor(Color.parseColor("#FFEDDA"));
                        holder.info.setTextColor(Color.parseColor("#FFEDDA"));
                        holder.line.setBackgroundColor(Color.parseColor("#FFEDDA"));
                        holder.btn.setBackgroundResource(R.drawable.kabao_item_btn);
                        holder.btn.setTextColor(Color.parseColor("#FF6F2A"));
                    }
                    holder.btn.setText("立即激活");
                    // Fewer than 3 remaining days shows a countdown; the addition runs before the
                    // string join, so ExpiresAt 0 gives "1天后失效" and 2 gives "3天后失效".
                    if (info.ExpiresAt < 3) {
                        holder.expiresAt.setText(info.ExpiresAt + 1 + "天后失效");
                        holder.expiresAt.setVisibility(View.VISIBLE);
                    } else {
                        holder.expiresAt.setVisibility(View.GONE);
                    }

                    // The info text combines the received date and the deadline, leaving out
                    // whichever of the two could not be worked out.
                    if (!TextUtils.isEmpty(getTime)) {
                        if (!TextUtils.isEmpty(endTime)) {
                            holder.info.setText(getTime + "获得，请在" + endTime + "前使用");
                        } else {
                            holder.info.setText(getTime + "获得");
                        }
                    } else {
                        if (!TextUtils.isEmpty(endTime)) {
                            holder.info.setText("请在" + endTime + "前使用");
                        } else {
                            holder.info.setText("");
                        }
                    }
                }
            }

            // The listener is set on every bind so that a recycled button acts on this row's card
            // and not on the one it showed before.
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same conditions as the gray styles: used or expired cards ignore clicks.
                    if (info.IsActive == true || info.ExpiresAt < 0)
                        return;

                    // Nothing happens unless a privilege has been loaded and reports a subject
                    // config.
                    if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig()) {
                        int level = ExamApplication.VipPrivilege.getUserVipLevel();
                        int remainDays = ExamApplication.VipPrivilege.getRemainDays();
                        // With no VIP level or negative remaining days the card is activated at
                        // once; the end date is today plus the card's Days, so Days 30 gives the
                        // date 30 days from now in 年月日 form.
                        if (level <= 0 || remainDays < 0) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                            Date today = new Date();
                            long time = today.getTime() + (long)info.Days * 24 * 60 * 60 * 1000;
                            mEndTime = sdf.format(new Date(time));
                            Utils.executeTask(new ActiveVipCardRunnable(info.VipCardId, info.CardType));
                        } else {
                            // A user whose level is not above the card type must confirm in a
                            // dialog, which supplies the end date; a higher level, for example
                            // level 2 with a type 1 card, only gets a toast saying the card cannot
                            // be used.
                            if (level <= info.CardType) {
                                new KaBaoJiHuoDialog(KaBaoActivity.this, info.CardType, info.CardPrice, info.Days, new KaBaoJiHuoDialog.Listener() {
                                    @Override
                                    public void submit(String endTime) {
                                        mEndTime = endTime;
                                        Utils.executeTask(new ActiveVipCardRunnable(info.VipCardId, info.CardType));
                                    }
                                }).show();
                            } else {
                                ToastUtils.showToast2(KaBaoActivity.this, "您当前为" + VipUtils.getPrivilegeName(level) + "，" + VipUtils.getPrivilegeName(info.CardType) + "激活卡无法使用", Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }
            });

            return convertView;
        }

        /**
         * Cached child views of one list row, stored as the row view's tag.
         */
        class ViewHolder
        {
            RelativeLayout layout;
            TextView name;
            View line;
            TextView time;
            TextView info;
            TextView btn;
            TextView expiresAt;
            View bottom_line;
        }
    }
}
