/*
 * Modal dialog that lists fourteen items, each marked with one of two check icons by its
 * mIsFenYong flag (the first ten true, the last four false), and asks the user to tick an
 * agreement box before confirming. The tick state is read at construction from MySharedPreferences
 * under a key built from ExamApplication.subjectParentId. It is written back as true only when
 * submit is pressed with the box ticked. Outside touches and the back key are ignored, so the
 * dialog closes only through the exit button, which dismisses and calls Listener.exit, or through
 * a ticked submit, which dismisses without calling the listener.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.WebviewActivityXieYi;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.wantiku.R;

import java.util.ArrayList;

public class FXYaoQingFenYongDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private ImageView check_box;
    private TextView exit_btn;
    private TextView submit_btn;
    private TextView xieyi_btn;

    private Listener mListener;
    /**
     * Current tick state of the agreement box. It is loaded from preferences in the constructor
     * before initView runs, so initView can choose the icon from it.
     */
    private boolean isCheck = false;
    private ListView listview;
    private ListAdapter mAdapter;

    private ArrayList<ListInfo> mList = new ArrayList<>();

    public FXYaoQingFenYongDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fx_yaoqing_fenyong);
        setCanceledOnTouchOutside(false);
        // The key joins the subject parent id to a fixed suffix, so an id of 12 gives
        // 12fenyong_xieyi and the agreement is remembered per subject parent. The default is false
        // when nothing was stored.
        isCheck = MySharedPreferences.getMySharedPreferences(mContext).getbooleanValue(ExamApplication
                .subjectParentId + "fenyong_xieyi", false);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                .WRAP_CONTENT);
        initView();
    }

    private void initView() {
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
        exit_btn = (TextView) findViewById(R.id.exit_btn);
        exit_btn.setOnClickListener(this);
        xieyi_btn = (TextView) findViewById(R.id.xieyi_btn);
        xieyi_btn.setOnClickListener(this);
        check_box = (ImageView) findViewById(R.id.check_box);
        // An already ticked box gets no click listener, so it cannot be unticked; only an unticked
        // box responds to taps.
        if (isCheck) {
            check_box.setImageResource(R.drawable.fx_yaoqing_check_true);
        } else {
            check_box.setImageResource(R.drawable.fx_yaoqing_check_false);
            check_box.setOnClickListener(this);
        }

        // Entries are added in display order, and the adapter reads mList by position, so this
        // order is the order on screen.
        ListInfo info1 = new ListInfo("会员", true);
        ListInfo info2 = new ListInfo("章节课", true);
        ListInfo info3 = new ListInfo("章节讲义", true);
        ListInfo info4 = new ListInfo("章节教材", true);
        ListInfo info5 = new ListInfo("精品3套卷", true);
        ListInfo info6 = new ListInfo("必刷500题", true);
        ListInfo info7 = new ListInfo("闯关特训", true);
        ListInfo info8 = new ListInfo("高频数据", true);
        ListInfo info9 = new ListInfo("模考解析课", true);
        ListInfo info10 = new ListInfo("精品学习营", true);
        ListInfo info11 = new ListInfo("阅后即焚", false);
        ListInfo info12 = new ListInfo("名师密押", false);
        ListInfo info13 = new ListInfo("密押抢分班", false);
        ListInfo info14 = new ListInfo("美好明天VIP课", false);

        mList.add(info1);
        mList.add(info2);
        mList.add(info3);
        mList.add(info4);
        mList.add(info5);
        mList.add(info6);
        mList.add(info7);
        mList.add(info8);
        mList.add(info9);
        mList.add(info10);
        mList.add(info11);
        mList.add(info12);
        mList.add(info13);
        mList.add(info14);

        listview = (ListView) findViewById(R.id.listview);
        mAdapter = new ListAdapter();
        listview.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.xieyi_btn:
                if (!NO2Click.isFastClick()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Type", "FenYong");
                    bundle.putString("Url", "");
                    // Opens WebviewActivityXieYi with Type set to FenYong in its extras. The
                    // dialog is not dismissed, so the user comes back to it.
                    Intent intent = new Intent(mContext, WebviewActivityXieYi.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
                break;
            case R.id.check_box:
                if (!NO2Click.isFastClick()) {
                    if (isCheck) {
                        check_box.setImageResource(R.drawable.fx_yaoqing_check_false);
                        isCheck = false;
                    } else {
                        check_box.setImageResource(R.drawable.fx_yaoqing_check_true);
                        isCheck = true;
                        // Making the box unclickable after ticking keeps further taps from
                        // reaching this handler, so the tick cannot be undone while the dialog is
                        // open.
                        check_box.setClickable(false);
                    }
                }

                break;
            case R.id.exit_btn:
                // Both branches dismiss and then notify the listener, so leaving does not depend
                // on the tick state and never saves it.
                if (isCheck) {
                    dismiss();
                    if (mListener != null) {
                        mListener.exit();
                    }
                } else {
                    dismiss();
                    if (mListener != null) {
                        mListener.exit();
                    }
                }
                break;
            case R.id.submit_btn:
                // The preference is written only here, so ticking the box and then leaving by the
                // exit button does not persist the tick. An unticked submit keeps the dialog open
                // and shows a toast asking the user to tick the agreement first.
                if (isCheck) {
                    MySharedPreferences.getMySharedPreferences(mContext).setbooleanValue(ExamApplication
                            .subjectParentId + "fenyong_xieyi", true);
                    dismiss();
                } else {
                    ToastUtils.showToast2(mContext, "请先勾选分佣协议", 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Left empty so the back key cannot close the dialog; with outside touches also disabled, only
     * the buttons can close it.
     */
    @Override
    public void onBackPressed() {

    }

    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder as its tag, so the findViewById
            // lookups run only when a row is first inflated.
            if (null != convertView) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = getLayoutInflater().inflate(R.layout.new_item_fx_fenyong_list, null);
                holder = new ViewHolder();
                holder.mTvName = (TextView) convertView.findViewById(R.id.name);
                holder.Icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            }
            ListInfo info = mList.get(position);

            holder.mTvName.setText(info.mName);
            // The icon and divider are set on every call because a recycled row may still show the
            // state of a different item.
            if (info.mIsFenYong) {
                holder.Icon.setImageResource(R.drawable.fx_yaoqing_fenyong_duihao_foc);
            } else {
                holder.Icon.setImageResource(R.drawable.fx_yaoqing_fenyong_duihao_nor);
            }
            // The divider is hidden only under the last row, index mList.size() - 1, which is 13
            // with fourteen entries, so no line trails the list.
            if (position == (mList.size() - 1)) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    class ViewHolder {
        TextView mTvName;
        ImageView Icon;
        View line;
    }

    class ListInfo {
        String mName;
        boolean mIsFenYong;

        public ListInfo(String name, boolean isFenYong) {
            mName = name;
            mIsFenYong = isFenYong;
        }

    }

    public interface Listener {
        void exit();
    }
}
