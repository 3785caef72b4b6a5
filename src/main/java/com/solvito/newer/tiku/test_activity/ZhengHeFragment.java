/*
 * Shows one subject's image list fetched from the server, plus a button that fetches a teacher
 * contact. initView starts GetHuangJinListRunnable on a background task. It fills mPapers, the
 * list the adapter already holds, and sets IconName and ButtonName. It then sends SUCCESS or
 * FAILED to mHandler, which updates the views on the main thread. A click on pdf_btn shows the
 * loading dialog and runs HeadMasterRunnable; mMasterHandler then copies the teacher's contact to
 * the clipboard and builds AddWeiXinKaoqianDialog. That dialog's callback waits 1500 ms and then
 * launches the WeChat app.
 */
package com.solvito.newer.tiku.test_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.ZhengHeListAdapter;
import com.solvito.newer.tiku.bean.NavEventBusMsg;
import com.solvito.newer.tiku.tools.AddWeiXinKaoqianDialog;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment with a non-default constructor. The subject id and position are kept in the arguments
 * too, so a framework re-creation through the empty constructor reads them back in onCreateView,
 * where the activity is taken from the fragment.
 */
@SuppressLint("ValidFragment")
public class ZhengHeFragment extends Fragment implements View.OnClickListener{

    private RecyclerView mMijuanList;
    /**
     * Worker threads append to this list; the adapter reads the same instance after
     * notifyDataSetChanged on the main thread.
     */
    private List<String> mPapers;
    private RelativeLayout mNullLayout;
    private View mainView;
    private Activity mMainActivity;
    private ZhengHeListAdapter mHuangJinListAdapter;
    private int mSubjectId;
    /**
     * Index of this page in the host's pager; compared with ZhengHeListActivity.mPosition to
     * decide whether this page sets the header title.
     */
    private int mPostion;
    private TextView  pdf_btn;
    private MyDialog dialog;
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private HeadMasterInfo mHeadMasterInfo;
    /**
     * Stays null until a successful fetch, so an earlier setTitle posts null and the activity
     * falls back to its default title.
     */
    private String IconName;
    private MyLoadingDialog mMyLoadingDialog1;
    /**
     * From the server; an empty value or the literal "null" leaves the button's layout text in
     * place.
     */
    private String ButtonName;

    public ZhengHeFragment() {
    }

    @SuppressLint("ValidFragment")
    public ZhengHeFragment(Activity activity, int id, int postion) {
        this.mMainActivity = activity;
        this.mSubjectId = id;
        this.mPostion = postion;
        // Also stored in the arguments so an instance re-created through the empty constructor
        // still gets its subject and position; the keys must match those read in onCreateView.
        Bundle args = new Bundle();
        args.putInt("SubjectId", id);
        args.putInt("Postion", postion);
        setArguments(args);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Restores the values for both constructors; on re-creation, fields set by the
        // two-argument constructor are gone and only the Bundle survives.
        if (getArguments() != null) {
            mSubjectId = getArguments().getInt("SubjectId");
            mPostion = getArguments().getInt("Postion");
        }
        // Refreshed from the attached activity because a re-created instance never received one
        // through its constructor.
        mMainActivity = getActivity();
        mainView = inflater.inflate(R.layout.new_activity_fragment_zhenghe_list, null);
        initView();
        return mainView;
    }

    private void initView() {
        // Shown by onClick and dismissed by mMasterHandler once the teacher request finishes.
        dialog = new MyDialog(getActivity(), R.style.dialog);
        dialog.setTextTip("加载中");
        // A new list per created view, so the entries come only from the fetch started just below.
        mPapers = new ArrayList<>();
        mMijuanList =  (RecyclerView) mainView.findViewById(R.id.zhenghe_list);
        mNullLayout = (RelativeLayout) mainView. findViewById(R.id.null_layout);
        pdf_btn = (TextView) mainView.findViewById(R.id.pdf_btn);
        pdf_btn.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mMijuanList.setLayoutManager(manager);
        mHuangJinListAdapter = new ZhengHeListAdapter(mPapers);
        mMijuanList.setItemAnimator(new DefaultItemAnimator());
        mMijuanList.setAdapter(mHuangJinListAdapter);
        Utils.executeTask(new GetHuangJinListRunnable());
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * both cases touch views on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    mMijuanList.setVisibility(View.VISIBLE);
                    mNullLayout.setVisibility(View.GONE);
                    mHuangJinListAdapter.notifyDataSetChanged();
                // The empty branch keeps the layout's own button text when the server sent nothing
                // usable.
                if (TextUtils.isEmpty(ButtonName)|| "null".equalsIgnoreCase(ButtonName)) {
                    } else {
                        pdf_btn.setText(ButtonName);
                    }
                    // Only the page the activity currently shows posts its title; neighbouring
                    // pages kept alive by the pager's offscreen limit must not overwrite the
                    // header. The host must be a ZhengHeListActivity for this cast.
                    if (mPostion == ((ZhengHeListActivity)mMainActivity).mPosition) {
                        EventBus.getDefault().post(new NavEventBusMsg(239, 1, IconName));
                    }
                    pdf_btn.setVisibility(View.VISIBLE);
                    break;
                case FAILED:
                    mMijuanList.setVisibility(View.GONE);
                    mNullLayout.setVisibility(View.VISIBLE);
                    pdf_btn.setVisibility(View.GONE);
                    break;
            }
        }
    };

    class GetHuangJinListRunnable implements Runnable {

        @Override
        public void run() {
            // getString needs an attached fragment; returning here sends no message, so the views
            // keep their initial state.
            if (!isAdded()){
                return;
            }
            String strURL = getString(R.string.url_ZiYuanHuoDong_GetDetailBySubjectId, String.valueOf(mSubjectId));
            try {
                HttpDownload httpDownload = new HttpDownload(strURL);
                String json = httpDownload.getContent();
                JSONObject jo = new JSONObject(json);
                // Only MsgCode 1 counts as success. Even then, an empty or missing
                // DetailImageUrlList sends FAILED; for example, MsgCode 1 with [] gives the empty
                // layout.
                if (jo.optInt("MsgCode") == 1) {
                    IconName =  jo.optString("IconName");
                    ButtonName = jo.optString("ButtonName");
                    JSONArray images = jo.optJSONArray("DetailImageUrlList");
                    if (images != null && images.length() > 0){
                        for (int i = 0; i < images.length(); i++) {
                            mPapers.add(images.getString(i));
                        }
                        mHandler.sendEmptyMessage(SUCCESS);
                    }else {
                        mHandler.sendEmptyMessage(FAILED);
                    }

                }else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.pdf_btn:   //资源活动按钮
                dialog.show();
                Utils.executeTask(new HeadMasterRunnable());
                break;
        }
    }

    Handler mMasterHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply can arrive after the fragment is detached; it is dropped then because the
            // clipboard and dialogs need an activity.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1:   //定向老师&班主任
                    // A blank or "null" masterName counts as no teacher and gives the same toast
                    // as a failed request.
                    if (!TextUtils.isEmpty(mHeadMasterInfo.masterName) &&
                            !"null".equals(mHeadMasterInfo.masterName) &&
                            !TextUtils.isEmpty(mHeadMasterInfo.masterName)) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // The contact is copied before the dialog is built, so it is already on
                        // the clipboard when the user switches apps.
                        ClipboardManager cm = (ClipboardManager) ZhengHeFragment.this.getActivity().getSystemService(ZhengHeFragment.this.getActivity().CLIPBOARD_SERVICE);
                        cm.setText(mHeadMasterInfo.weChat);
                        WeChatStatisticsUtils.getInstence().execute(ZhengHeFragment.this.getActivity(), 13, 1);
                        // The listener passes type 13 to callback1, which opens the app after a
                        // short delay.
                        AddWeiXinKaoqianDialog addWeiXinKaoqianDialog = new AddWeiXinKaoqianDialog(ZhengHeFragment.this.getActivity(), mHeadMasterInfo, 13, new AddWeiXinKaoqianDialog.Listener() {
                            @Override
                            public void onAddWeiXin() {
                               callback1(13);
                            }
                        });
                    } else {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ToastUtils.showToast2(getActivity(), "暂无老师信息", 1000);
                    }
                    break;
                // Sent only when the request or parsing in HeadMasterRunnable threw.
                case 2:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    ToastUtils.showToast2(getActivity(), "暂无老师信息", 1000);
                    break;
            }

        }
    };
    class HeadMasterRunnable implements Runnable {

        @Override
        public void run() {
            if (!isAdded()){
                return;
            }
            String strUrl = String.format(getString(R.string.url_HeadMaster_masterType), "48");
            try {
                HttpDownload httpDownload = new HttpDownload(strUrl);
                String json = httpDownload.getContent();
                // Message 1 is sent whatever the parsed content is; mMasterHandler decides from
                // masterName whether a teacher exists.
                mHeadMasterInfo = HeadMasterParser.parse(json);
                mMasterHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
                mMasterHandler.sendEmptyMessage(2);
            }
        }
    }


    /**
     * Shows a blocking loading dialog, then after 1500 ms on the calling thread's looper launches
     * the app and dismisses the dialog in that order.
     */
    private void callback1(int type) {

        mMyLoadingDialog1 = new MyLoadingDialog(getActivity(), R.style.dialog1, false);
        mMyLoadingDialog1.show();

        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openWeixin1(type);
                mMyLoadingDialog1.dismiss();
            }
        }, 1500);
    }


    private void openWeixin1(int type) {
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        // The app id is registered before the API is queried for its supported level.
        api.registerApp(Keys.APP_ID);

        int wxSdkVersion = api.getWXAppSupportAPI();

        // Below this level only a toast is shown and no activity is started.
        if (wxSdkVersion >= 0x22000001) {
            Intent i = new Intent();
            // An explicit component starts the app's launcher screen; FLAG_ACTIVITY_NEW_TASK puts
            // it in its own task.
            ComponentName cmpName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            i.setAction("android.intent.action.MAIN");
            i.addCategory("android.intent.category.LAUNCHER");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setComponent(cmpName);
            startActivity(i);
        } else {

            MyToast.show(getActivity(), "检查是否安装微信", Toast.LENGTH_LONG);
        }
    }

    /**
     * Called by the activity's setRecyclerViewPosition for the selected page; posts whatever
     * IconName holds at that moment, possibly null.
     */
    public void setTitle() {
        EventBus.getDefault().post(new NavEventBusMsg(239, 1, IconName));
    }

    /**
     * Formats a URL from source and vType and sends one request; the response is read and
     * discarded, and errors are only printed.
     */
    class SaveTKKaoBaJiangTangMeta implements Runnable {
        int source;
        int vType;

        public SaveTKKaoBaJiangTangMeta(int source, int vType) {
            this.source = source;
            this.vType = vType;
        }

        @Override
        public void run() {
            // Needed because getString below fails when the fragment is not attached.
            if (!isAdded()) {
                return;
            }
            String strURL = String.format(getString(R.string.Url_kbjt_SaveTKKaoBaJiangTangMeta), source + "", vType + "");
            try {
                HttpDownload httpDownload = new HttpDownload(strURL);
                String json = httpDownload.getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
