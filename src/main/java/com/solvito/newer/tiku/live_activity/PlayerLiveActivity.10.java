package com.solvito.newer.tiku.live_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.test_activity.MailAddressActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.ExpressInfo;
import com.solvito.tiku.info.GiftPanelInfo;
import com.solvito.tiku.json.GiftPanelParse;
import com.solvito.tiku.socket.SocketDataManager;
import com.solvito.tiku.socketListener.SocketListener;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.GiftPanelView;
import com.solvito.tiku.view.GiftPanelViewTran;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.gensee.callback.IVoteCallBack;
import com.gensee.net.RtComp;
import com.gensee.room.RtSdk;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

public class PlayerLiveActivity extends BaseFragmentActivity implements RtComp.Callback, IVoteCallBack, View.OnClickListener,
        SocketListener, View.OnLayoutChangeListener {

    private GiftPanelView mGiftPanelView;
    private GiftPanelViewTran mGiftPanelViewTran;

    private RtSdk rtSdk;
    private UserInfo self;
    private int mNoticeUserNum;
    private int mNoticeState;
    private int mCourseNoticeState;
    private ExpressInfo mExpressInfo = null;
    private ColorLinearLayout lin_guanzhu;
    private TextView tv_guanzhu_tip;
    private TextView tv_guanzhu;
    private ImageView im_guanzhu_tip;
    boolean flag;


    interface HANDlER {
        int USERINCREASE = 1;
        int USERDECREASE = 2;
        int USERUPDATE = 3;
        int SUCCESSJOIN = 4;
        int SUCCESSLEAVE = 5;
        int CACHING = 6;
        int CACHING_END = 7;
        int RECONNECTING = 8;
    }


    public String courseName;
    public String courseId;


    private SocketDataManager mSocketDataManager;

    private ArrayList<Fragment> list;



    /**
     * 获取购买课程的快递信息
     */
    class ExpressInfoRunnable implements Runnable {

        int flag = 0;

        /**
         * flag 0 selects the single-course express endpoint; any other value selects the
         * bulk-purchase endpoint. Both are formatted with courseId.
         */
        public ExpressInfoRunnable(int flag) {
            this.flag = flag;
        }

        @Override
        public void run() {
            String url = "";
            if (flag == 0) {//获取实体物品地址
                url = String.format(getString(R.string.url_GetWebCastExpressInfo), courseId + "");
            } else {//批量购买实体物品地址
                url = String.format(getString(R.string.url_GetExpressInfoForBulkBuy), courseId + "");
            }
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);

                if (jsonObject.optInt("S") == 1) {
                    //返回状态为1
                    mExpressInfo = new ExpressInfo();
                    mExpressInfo.NeedExpress = jsonObject.optInt("NeedExpress");
                    JSONObject jSONexpressInfo = jsonObject.optJSONObject("ExpressInfo");
                    // Assumes the response carries an "ExpressInfo" object whenever S is 1; if it
                    // is missing, optJSONObject yields null and the resulting exception routes to
                    // the catch block, which refreshes the dialog with null.
                    mExpressInfo.AddressDetail = jSONexpressInfo.optString("AddressDetail");
                    mExpressInfo.ReceiveUserName = jSONexpressInfo.optString("ReceiveUserName");
                    mExpressInfo.ReceiveUserTel = jSONexpressInfo.optString("ReceiveUserTel");
                    mExpressInfo.OrderNo = jSONexpressInfo.optString("OrderNo");

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            reFreshExpressInfoDilog(mExpressInfo);
                        }
                    });


                } else {//状态不为1
                    // Unlike the other paths, this call runs on the worker thread rather than
                    // through runOnUiThread, so it touches the dialog off the UI thread when the
                    // server status is not 1.
                    reFreshExpressInfoDilog(null);
                }

            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        reFreshExpressInfoDilog(null);
                    }
                });

            }

        }

    }

    /**
     * 填写的地址保存在服务器的保存
     */
    class AddExpressRunnable implements Runnable {

        @Override
        public void run() {
            String url = getAddExpressURL();
            try {
                List<HashMap<String, String>> listPost = new ArrayList<>();
                HashMap<String, String> map1 = new HashMap<>();
                HashMap<String, String> map2 = new HashMap<>();
                HashMap<String, String> map3 = new HashMap<>();
                HashMap<String, String> map4 = new HashMap<>();
                HashMap<String, String> map5 = new HashMap<>();
                HashMap<String, String> map6 = new HashMap<>();

                map1.put("key", "ReceiveUserTel");
                map1.put("value", ExamApplication.getAccountInfo().ReceiveUserTel);
                map2.put("key", "ReceiveUserName");
                map2.put("value", ExamApplication.getAccountInfo().ReceiveUserName);

                map3.put("key", "ProviceId");
                map3.put("value", ExamApplication.getAccountInfo().ProviceId + "");
                map4.put("key", "CityId");
                map4.put("value", ExamApplication.getAccountInfo().CityId + "");
                map5.put("key", "AddressDetail");
                map5.put("value", ExamApplication.getAccountInfo().AddressDetail);
                // When no express info has been loaded, map6 stays empty but is still added to the
                // post list, so the request carries an entry with no key or value.
                if (mExpressInfo != null) {
                    map6.put("key", "OrderNo");
                    map6.put("value", mExpressInfo.OrderNo);
                }
                listPost.add(map1);
                listPost.add(map2);
                listPost.add(map3);
                listPost.add(map4);
                listPost.add(map5);
                listPost.add(map6);
                String result = HttpUtil.post(url, listPost);
                JSONObject jobj = new JSONObject(result);
                // The status and message are read only so that a missing field throws; the values
                // are not used and any failure is swallowed by the empty catch.
                jobj.getInt("S");
                jobj.getString("Msg");


            } catch (Exception e) {
            }
        }


        /**
         * 保存用户邮寄地址的接口地址
         *
         * @return
         */
        private String getAddExpressURL() {
            String url = String.format(getString(R.string.url_save_mail_address));
            return url;
        }

    }

    /**
     * 显示购买成功的界面，并且有根据填写的地址进行跳转
     */
    class BuySuccess1Dialog extends Dialog implements View.OnClickListener {

        TextView btn_go_live;
        TextView tv_buy_msg;
        boolean isGoStudy = false;

        /**
         * isGoStudy picks the button's role: true just closes the dialog, false opens the
         * mail-address screen with the current order number.
         */
        public BuySuccess1Dialog(Context context, int theme, boolean isGoStudy) {
            super(context, theme);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_live_pay_success);
            setCanceledOnTouchOutside(false);
            btn_go_live = (TextView) findViewById(R.id.btn_go_live);
            findViewById(R.id.im_close).setOnClickListener(this);
            btn_go_live.setOnClickListener(this);
            tv_buy_msg = (TextView) findViewById(R.id.tv_buy_msg);
            this.isGoStudy = isGoStudy;
            tv_buy_msg.setText("恭喜你成功购买" + "\"" + courseName + "\"");

            if (isGoStudy) {
                btn_go_live.setText("继续听课");
            } else {
                btn_go_live.setText("填写邮寄地址");
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.im_close:
                    dismiss();
                    break;

                case R.id.btn_go_live:
                    if (!isGoStudy) {//跳转的填写的界面
                        Intent mailAddress = new Intent(PlayerLiveActivity.this, MailAddressActivity.class);
                        // mExpressInfo must have been loaded before this button is pressed; if
                        // ExpressInfoRunnable never set it, this line throws a
                        // NullPointerException.
                        mailAddress.putExtra("OrderNo", mExpressInfo.OrderNo);
                        startActivity(mailAddress);
                    }
                    dismiss();
                    break;

                default:
                    break;
            }

        }

    }

    /**
     * 显示购买成功的界面，并且显示购买物品快递的信息
     */
    class BuySuccessAdressDialog extends Dialog implements View.OnClickListener {

        TextView btn_go_live;
        TextView tv_buy_msg;
        TextView tv_dialog_address;
        TextView tv_dialog_phone;
        TextView tv_dialog_per;
        RelativeLayout re_go_address;

        public BuySuccessAdressDialog(Context context, int theme, ExpressInfo expressInfo) {
            super(context, theme);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_live_pay_mail);
            setCanceledOnTouchOutside(false);
            btn_go_live = (TextView) findViewById(R.id.btn_go_live);
            tv_buy_msg = (TextView) findViewById(R.id.tv_buy_msg);
            tv_dialog_per = (TextView) findViewById(R.id.tv_dialog_per);
            tv_dialog_address = (TextView) findViewById(R.id.tv_dialog_address);
            tv_dialog_phone = (TextView) findViewById(R.id.tv_dialog_phone);
            re_go_address = (RelativeLayout) findViewById(R.id.re_go_address);
            btn_go_live.setOnClickListener(this);
            re_go_address.setOnClickListener(this);
            tv_buy_msg.setText("恭喜你成功购买" + "\"" + courseName + "\"");
            tv_dialog_per.setText(expressInfo.ReceiveUserName);
            tv_dialog_address.setText(expressInfo.AddressDetail);
            tv_dialog_phone.setText(expressInfo.ReceiveUserTel);
        }


        /**
         * Only non-empty values from the account replace what the dialog shows, so fields the user
         * left blank keep the server-supplied express info.
         */
        public void refreshDialogMsg() {

            if (!"".equals(ExamApplication.getAccountInfo().AddressDetail)) {
                tv_dialog_address.setText(ExamApplication.getAccountInfo().AddressDetail);
            }
            if (!"".equals(ExamApplication.getAccountInfo().ReceiveUserName)) {
                tv_dialog_per.setText(ExamApplication.getAccountInfo().ReceiveUserName);
            }

            if (!"".equals(ExamApplication.getAccountInfo().ReceiveUserTel)) {
                tv_dialog_phone.setText(ExamApplication.getAccountInfo().ReceiveUserTel);
            }
        }


        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.re_go_address://跳转的地址的修改界面
                    Intent mailAddress = new Intent(PlayerLiveActivity.this, MailAddressActivity.class);
                    // The request code 546 must match the one the activity checks when the address
                    // screen returns, so it can refresh this dialog via refreshDialogMsg.
                    startActivityForResult(mailAddress, 546);
                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    break;

                case R.id.btn_go_live:
                    // The save runs asynchronously and its result is never checked, so the success
                    // toast appears before, and regardless of, the server's answer.
                    Utils.executeTask(new AddExpressRunnable());
                    Toast.makeText(PlayerLiveActivity.this, "邮寄地址保存成功", Toast.LENGTH_LONG).show();
                    dismiss();
                    break;

                default:
                    break;
            }

        }

    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager pages come straight from list, so list must be set before the adapter is
            // attached, and its order is the tab order.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    class GiftPanelInfoRunnable implements Runnable {
        @Override
        public void run() {
            String strGiftPanelInfo = getString(R.string.url_LiveCourseGift);
            try {
                HttpDownload httpDownload = new HttpDownload(strGiftPanelInfo);
                final List<GiftPanelInfo> giftPanelInfos = GiftPanelParse.parser(httpDownload.getContent());
                // The gift list is parsed on the worker thread, and both panel views are refreshed
                // on the UI thread with the same list.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mGiftPanelView.notifyRefresh(giftPanelInfos);
                        mGiftPanelViewTran.notifyRefresh(giftPanelInfos);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }



    class UnNoticeTeacherRunnable implements Runnable {
        @Override
        public void run() {
            // The "0" argument marks an unfollow request, matching the "1" passed by
            // NoticeTeacherRunnable.
            String strUnNoticeTeacher = String.format(getString(R.string.url_TeacherNotice_UnNoticeTeacher), ExamApplication.getAccountInfo().userId + "", ExamApplication.TeacherId, "0", ExamApplication.CourseType + "");
            try {
                HttpDownload httpDownload = new HttpDownload(strUnNoticeTeacher);
                String httpContent = httpDownload.getContent();
                Log.v("NoticeState", "UnNoticeTeacherRunnable--httpContent = " + httpContent);
                // The focus count sent over the socket is mNoticeUserNum as last loaded by
                // NoticeStateRunnable; this runnable does not update it after the follow or
                // unfollow request.
                mSocketDataManager.SendData(mSocketDataManager.createFocusTeacherInfo(mNoticeUserNum));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class NoticeTeacherRunnable implements Runnable {
        @Override
        public void run() {
            String strNoticeTeacher = String.format(getString(R.string.url_TeacherNotice_NoticeTeacher), ExamApplication.getAccountInfo().userId + "", ExamApplication.TeacherId, "1", ExamApplication.CourseType + "");
            try {
                HttpDownload httpDownload = new HttpDownload(strNoticeTeacher);
                String httpContent = httpDownload.getContent();
                Log.v("NoticeState", "NoticeTeacherRunnable -- httpContent = " + httpContent);
                // Same as the unfollow path: the broadcast count is the value from the last state
                // query, not one adjusted for this follow.
                mSocketDataManager.SendData(mSocketDataManager.createFocusTeacherInfo(mNoticeUserNum));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class NoticeStateRunnable implements Runnable {
        @Override
        public void run() {
            String strNoticeState = String.format(getString(R.string.url_TeacherNotice_NoticeState), ExamApplication.getAccountInfo().userId + "", ExamApplication.TeacherId, ExamApplication.CourseType + "");
            Log.v("NoticeState", "strNoticeState = " + strNoticeState);
            try {
                HttpDownload httpDownload = new HttpDownload(strNoticeState);
                String httpContent = httpDownload.getContent();
                Log.v("NoticeState :: ", "httpContent = " + httpContent);
                JSONObject jsonObject = new JSONObject(httpContent);
                // The three notice fields are updated only when MsgCode is 1; otherwise the
                // earlier values and the follow button's appearance stay as they were.
                if (jsonObject.optInt("MsgCode") == 1) {
                    mNoticeState = jsonObject.optInt("NoticeState");
                    mCourseNoticeState = jsonObject.optInt("CourseNoticeState");
                    mNoticeUserNum = jsonObject.optInt("NoticeUserNum");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_guanzhu.setText(mNoticeUserNum + "人");
                            // A NoticeState of 0 means not followed; any other value shows the
                            // followed style and hides the tip icon.
                            if (mNoticeState == 0) {
                                tv_guanzhu_tip.setText("关注");
                                im_guanzhu_tip.setVisibility(View.VISIBLE);
                                lin_guanzhu.setBackgroundResource(R.attr.new_wenzi_cheng);
                            } else {
                                tv_guanzhu_tip.setText("已关注");
                                im_guanzhu_tip.setVisibility(View.GONE);
                                lin_guanzhu.setBackgroundResource(R.attr.new_wenzi_qian);
                            }
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class SignDialog extends Dialog {
        Activity content;

        public SignDialog(Activity context) {
            super(context, R.style.MyDialogStyleBottom1);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            setContentView(R.layout.view_sign_dialog);
            setCanceledOnTouchOutside(false);
            // Message 106 is removed whenever the dialog closes, by signing in or any other way,
            // so the pending handler message does not fire afterwards.
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mHandler.removeMessages(106);
                }
            });
            content = context;
            findViewById(R.id.text_sign).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.removeMessages(106);
                    MyToast.show(content, "签到成功", Toast.LENGTH_SHORT);
                    // The sign-in acknowledgement goes to the room SDK, and its result callback is
                    // ignored; the toast is shown before the SDK answers.
                    rtSdk.roomRollcallAck(new OnTaskRet() {
                        @Override
                        public void onTaskRet(boolean arg0, int arg1, String arg2) {
                        }
                    });
                    dismiss();
                }
            });
        }
    }

    class HandupDialog extends Dialog {
        Activity content;

        public HandupDialog(Activity context) {
            super(context, R.style.MyDialogStyleBottom1);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            setContentView(R.layout.view_hand_dialog);
            setCanceledOnTouchOutside(false);
            // Every dismissal lowers the hand, so closing the dialog by any route also ends the
            // hand-up in the room.
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    rtSdk.roomHanddown(false, null);
                }
            });
            content = context;
            findViewById(R.id.text_sign).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The hand is lowered here and again by the dismiss listener, so the SDK
                    // receives two hand-down calls on this path.
                    rtSdk.roomHanddown(false, null);
                    dismiss();
                }
            });
        }
    }

    class LotteryDialog extends Dialog {
        ImageView ivLottery;
        private AnimationDrawable animDrawable;
        TextView mTving;
        ImageView mImClose;
        TextView mTvTag;
        TextView mTvTag1;
        TextView mTvTag2;
        Button mBtnCancel;
        Activity content;

        public LotteryDialog(Activity context) {
            super(context, R.style.MyDialogStyleBottom1);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            setContentView(R.layout.view_lottery_dialog);
            setCanceledOnTouchOutside(false);
            ivLottery = (ImageView) findViewById(R.id.iv_vote);
            // The iv_vote background in the layout must be an AnimationDrawable, or this cast
            // throws when the dialog is built.
            animDrawable = (AnimationDrawable) ivLottery.getBackground();
            mTving = (TextView) findViewById(R.id.tving);
            mTvTag = (TextView) findViewById(R.id.tv_tag);
            mTvTag1 = (TextView) findViewById(R.id.tv_tag1);
            mTvTag2 = (TextView) findViewById(R.id.tv_list);
            mTvTag.getPaint().setFakeBoldText(true);
            mTvTag1.getPaint().setFakeBoldText(true);
            mBtnCancel = (Button) findViewById(R.id.btn_close);
            mImClose = (ImageView) findViewById(R.id.im_close);
            mTvTag2.setMovementMethod(new ScrollingMovementMethod());
            mImClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            content = context;
        }

        /**
         * Shows the running state: the animation and progress text are visible, while the close
         * icon and result texts are hidden until end() is called.
         */
        public void begin() {
            ivLottery.setVisibility(View.VISIBLE);
            mTving.setVisibility(View.VISIBLE);
            mImClose.setVisibility(View.GONE);
            mTvTag.setVisibility(View.GONE);
            mTvTag1.setVisibility(View.GONE);
            mTvTag2.setVisibility(View.GONE);
            animDrawable.start();
        }

        public void end(String winners) {
            animDrawable.stop();
            ivLottery.setVisibility(View.GONE);
            mTving.setVisibility(View.GONE);
            mImClose.setVisibility(View.VISIBLE);
            mTvTag.setVisibility(View.VISIBLE);
            mTvTag1.setVisibility(View.VISIBLE);
            mTvTag2.setVisibility(View.VISIBLE);
            mTvTag2.setText(winners);
            // Winners are expected one per line, separated by CRLF; the current user counts as a
            // winner only on an exact match of the whole line with the user's name.
            List<String> asList = Arrays.asList(winners.split("\r\n"));
            // Until the user's own info is known, the result line is left unchanged and only the
            // winner list is shown.
            if (self != null) {
                if (asList.contains(self.getName())) {
                    mTvTag1.setText("恭喜您，中奖了！");
                    mTvTag1.setTextColor(Color.parseColor("#da5744"));
                } else {
                    mTvTag1.setText("很遗憾，您没有中奖");
                    mTvTag1.setTextColor(Color.parseColor("#666666"));
                }
            }
        }
    }

}
