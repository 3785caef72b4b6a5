/*
 * Lists the membership cards passed in the intent and lets the user activate one by tapping it. A
 * tap shows a progress dialog and runs UseVipCardRunnable, which calls the UseVipCard url. On
 * MsgCode 1 it shows a success dialog, writes State 1 into that card and redraws the list. An
 * empty or missing list shows the empty layout instead, and both buttons open a WeChat mini
 * program page. Back navigation always returns RESULT_OK.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.CardPackageAdapter;
import com.solvito.newer.tiku.tools.CardPackageSucDialog;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.CardInfo;
import com.solvito.tiku.util.SpaceItemDecoration;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CardPackageActivity extends BaseActivity implements View.OnClickListener {

    private List<CardInfo> mList;
    private RecyclerView mCardList;
    private CardPackageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_card_package);
        setHeadLine(View.GONE);
        setTitle("卡包");
        mMyDialog = new MyDialog(CardPackageActivity.this, R.style.dialog);
        mMyDialog.setTextTip("正在激活中");
        // Defaults to -1 when the extra is absent; it is sent on as activityId in the mini program
        // path.
        mLastAcitvityId = getIntent().getIntExtra("LastAcitvityId", -1);
        // Null when the caller passes no "cardList"; the visibility check below treats null like
        // an empty list.
        mList = (ArrayList<CardInfo>) getIntent().getSerializableExtra("cardList");
        initView();
    }

    private ScrollView mScrollView;
    private RelativeLayout mEmptyLayout;
    private TextView btn;
    private TextView btn2;

    private void initView() {
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mEmptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        btn = (TextView) findViewById(R.id.btn);
        btn.setOnClickListener(this);
        btn2 = (TextView) findViewById(R.id.btn2);
        btn2.setOnClickListener(this);
        mCardList = (RecyclerView) findViewById(R.id.card_list);
        mCardList.setLayoutManager(new LinearLayoutManager(CardPackageActivity.this, LinearLayoutManager.VERTICAL, false));
        mCardList.addItemDecoration(new SpaceItemDecoration(Utils.dip2px(CardPackageActivity.this, 13.3f)));
        mAdapter = new CardPackageAdapter(mList);
        mCardList.setItemAnimator(new DefaultItemAnimator());
        mCardList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new com.solvito.newer.tiku.adapter.CardPackageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View v) {
                mMyDialog.show();
                // The position is kept so the result updates the same list entry that was tapped.
                Utils.executeTask(new UseVipCardRunnable(mList.get(position).CardId, position));
            }
        });
        // With no cards the list area is hidden and the empty layout shown, which also holds one
        // of the two mini program buttons' views.
        if (mList == null || mList.size() == 0) {
            mScrollView.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mScrollView.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
            case R.id.btn2:
                goToWeiXin();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set before super finishes the activity, so the caller gets it on every back
        // press, whether or not a card was activated.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    private int mLastAcitvityId;

    //到微信小程序
    public void goToWeiXin() {
        MobclickAgent.onEvent(CardPackageActivity.this, "WX_activity");
        // Subject parents other than 432 and 715 send 0 for both area values.
        int userAreaId = 0;
        String shiyedanwei = "0";
        // Parent 432 sends the province id as UserAreaId, and 715 sends the ShiYeDW area id as
        // InstitutionAreaId; each sends 0 for the other.
        if (ExamApplication.subjectParentId == 432) {
            userAreaId = ExamApplication.getProvinceID();
            shiyedanwei = "0";
        } else if (ExamApplication.subjectParentId == 715) {
            userAreaId = 0;
            shiyedanwei = ExamApplication.getShiYeDWAreID();
        }
        // The third entry of the share ids is the WeChat app id.
        final String APP_ID = VersionConfig.getShareIds()[2];// 填应用AppId
        final IWXAPI api = WXAPIFactory.createWXAPI(CardPackageActivity.this, APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINIPROGRAM_ORIGINAL_ID"; // 填小程序原始id

        String path = "packageMember/pages/memberActive/memberActive?IsShare=1";

        // Tourist accounts get no Token in the path.
        if (!ExamApplication.getAccountInfo().isTourist) {
            path += "&Token=" + ExamApplication.Token;
        }
        // Values are appended as they are; with parent 715 and no LastAcitvityId extra, the path
        // ends "&UserAreaId=0&InstitutionAreaId=<area id>&activityId=-1".
        path += "&SubjectParentId=" + ExamApplication.subjectParentId;
        path += "&SubjectLevel=" + ExamApplication.getSubjectLevel();
        path += "&SubjectId=" + ExamApplication.getSubjectID();
        path += "&SubjectParentName=" + ExamApplication.subjectParentName;
        path += "&SubjectName=" + ExamApplication.getExamSubjectName();
        path += "&UserAreaId=" + userAreaId;
        path += "&InstitutionAreaId=" + shiyedanwei;
        path += "&activityId=" + mLastAcitvityId;
        req.path = path;
        // Opens the released mini program rather than a development or trial build.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    class UseVipCardRunnable implements Runnable {
        int cardId;
        int position;

        public UseVipCardRunnable(int cardId, int position) {
            this.cardId = cardId;
            this.position = position;
        }

        private String getExerciseCountURL() {
            // The url resource is a format template filled with the card id as text.
            String url = getString(R.string.url_UseVipCard, cardId + "");
            return url;
        }

        @Override
        public void run() {
            String url = getExerciseCountURL();
            try {
                HttpDownload download = new HttpDownload(url);
                final String str = download.getContent();
                JSONObject object = new JSONObject(str);
                // Only MsgCode 1 counts as activated; the success path updates views through
                // runOnUiThread.
                if (object.optInt("MsgCode") == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mMyDialog.dismiss();
                            new CardPackageSucDialog(CardPackageActivity.this, mList.get(position).PrivilegeDays);
                            // State 1 is written into the tapped card and the whole list redrawn,
                            // so the adapter shows the new state.
                            mList.get(position).State = 1;
                            mAdapter.notifyDataSetChanged();

                        }
                    });
                } else {
                    mMyDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A network or JSON failure only closes the progress dialog on the UI thread,
                // without a message.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMyDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Progress dialog with the activation text, shown on each card tap and dismissed in every
     * result path.
     */
    private MyDialog mMyDialog;
}
