/*
 * Lists the courses of one VIP zone chosen by id. show packs the caller's Bundle into the intent.
 * initArgs reads the zone id and title from it, initWidget sets up the title, dialog and a
 * vertical list, and initData requests the zone's courses and fills the adapter and the lesson
 * count. Each card plays its video or opens its lecture PDF when the user holds privilege 10, and
 * shows a VipInfoDialog otherwise. On every resume the VIP status is requested again.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipUserStatus;
import com.solvito.newer.tiku.bean.VipZoneDetailInfo;
import com.solvito.newer.tiku.bean.VipZoneDetailResponse;
import com.solvito.newer.tiku.bean.ZoneDetailItem;
import com.solvito.newer.tiku.chapter_activity.CCPlayChapterActivity;
import com.solvito.newer.tiku.dialog.VipInfoDialog;
import com.solvito.newer.tiku.group_book.base.BaseActivity;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.live.vod.HandoutLookActivity;
import com.solvito.tiku.util.SpaceItemDecoration;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;

public class VipAreaDetailActivity extends BaseActivity {

    /**
     * These Bundle keys are shared with VIPAreaActivity's zone holder, which writes the id with
     * putInt and the title with putString.
     */
    public static final String ZONE_ID_KEY = "ZONE_ID_KEY";
    public static final String ZONE_TITLE_KEY = "ZONE_TITLE_KEY";

    @InjectView(R.id.recycler_course)
    RecyclerView mRecyclerView;
    @InjectView(R.id.toolbar_title)
    TextView mTitle;
    @InjectView(R.id.text_course_count)
    TextView mCourseCount;

    MyDialog mLoading;

    private int mZoneID;
    private String mZoneTitle;
    private CourseAdapter mCourseAdapter;

    /**
     * The bundle must carry ZONE_ID_KEY, or initArgs rejects the launch.
     */
    public static void show(Activity activity, Bundle bundle){
        Intent intent = new Intent();
        intent.setClass(activity,VipAreaDetailActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        setCustomDensity();
    }

    @Override
    protected boolean initArgs(Bundle bundle) {
        if(bundle != null){
            mZoneID = bundle.getInt(ZONE_ID_KEY,-1);
            if(mZoneID == -1)
                return false;

            mZoneTitle = bundle.getString(ZONE_TITLE_KEY);
            // Only a valid id reaches the base class check.
            return super.initArgs(bundle);
        }

        return false;
    }

    @Override
    protected void initWidget() {
        super.initWidget();

        mLoading = new MyDialog(this, R.style.dialog);
        mLoading.setTextTip("正在加载,请稍后...");

        // Uses the title saved by initArgs, so that method must have run first.
        mTitle.setText(mZoneTitle);

        mCourseAdapter = new CourseAdapter(this);
        // Puts 6 dp of spacing, converted to pixels by Utils.dip2px, between course cards.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(Utils.dip2px(this,6)));
        mRecyclerView.setAdapter(mCourseAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_vip_area_detail;
    }

    @Override
    protected void initData() {
        super.initData();

        mLoading.show();

        // The zone id is passed as the last argument, after the observer.
        NetWorkUtils.getInstance().getVipZoneDetail(new NetWorkUtils.HttpObserverImpl<VipZoneDetailResponse>() {
            @Override
            public void onNext(@NonNull VipZoneDetailResponse vipZoneDetailResponse) {
                super.onNext(vipZoneDetailResponse);

                // A null course list leaves the adapter and the count text unchanged. An empty
                // list is still passed to replace and makes the count show 0, and four courses
                // make it show 4.
                if(vipZoneDetailResponse.getCourseList() != null){
                    mCourseAdapter.replace(vipZoneDetailResponse.getCourseList());
                    mCourseCount.setText(String.format("系列课程（%d课时）",vipZoneDetailResponse.getCourseList().size()));
                }
            }

            // Either ending closes the dialog; a failed request leaves the list as it was.
            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);

                mLoading.dismiss();
            }

            @Override
            public void onComplete() {
                super.onComplete();

                mLoading.dismiss();
            }
        },mZoneID);
    }

    @OnClick(R.id.toolbar_back)
    public void onBack(){
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for the user's VIP status each time the screen resumes; neither callback changes
        // anything on this screen.
        NetWorkUtils.getInstance().context(this).updateUserVipStatue(new NetWorkUtils.Callback<VipUserStatus>() {
            @Override
            public void success(VipUserStatus data) {
                data.getIsValid();
            }

            @Override
            public void failed(String failedReason) {
            }
        });
    }

    /**
     * Inner rather than static, so it can build VipInfoDialog on the enclosing activity.
     */
    class CourseViewHolder extends RecyclerAdapter.CustomViewHolder<ZoneDetailItem>{

        @InjectView(R.id.text_name)
        TextView mCourseTitle;
        @InjectView(R.id.text_saw_count)
        TextView mSawCount;
        @InjectView(R.id.text_master_name)
        TextView mMasterName;
        @InjectView(R.id.master_portrait)
        ImageView mMasterPortrait;
        @InjectView(R.id.text_check_pdf)
        TextView mTextCheckPDF;

        public boolean isVip = false;
        private Context mContext;

        public CourseViewHolder(View itemView , Context context) {
            super(itemView);
            mContext = context;
        }

        @Override
        protected void onBind(ZoneDetailItem zoneDetailItem) {
            if(zoneDetailItem != null){
                mCourseTitle.setText(zoneDetailItem.getCourseTitle());
                // The viewer count is formatted as an integer; for example, 250 yields "250人在看".
                mSawCount.setText(String.format("%d人在看",zoneDetailItem.getClickCount()));
                mMasterName.setText(zoneDetailItem.getHeadMasterName());
                // The PDF link is visible only when getNoteUrl is non-empty, so checkPdf is
                // reachable only for items that have a note.
                mTextCheckPDF.setVisibility(TextUtils.isEmpty(zoneDetailItem.getNoteUrl()) ? View.GONE : View.VISIBLE);
                ExamApplication.imageLoader.displayImage(zoneDetailItem.getHeadMasterUrl(), mMasterPortrait, Utils.optionNewHead);
            }else {
                mTextCheckPDF.setVisibility(View.GONE);
            }
        }

        @OnClick(R.id.card_layout)
        void playVideo(){

            // Privilege 10 gates playback; without it, a VipInfoDialog for the same privilege is
            // shown instead.
            if(VipUtils.hasPrivilege(10)){
                Intent intent = new Intent();
                Bundle bundle = new Bundle();

                // The player receives a one-element DownloadInfo list built from the course URL,
                // title, current subject id and video size. The other slots get fixed -10 values
                // and an empty string.
                DownloadInfo downloadInfo = new DownloadInfo(mData.getCourseUrl(),
                        -10,
                        -10,
                        "",
                        mData.getCourseTitle(),
                        -10,
                        -10,
                        ExamApplication.getSubjectID(),
                        mData.getCourseVideoSize());

                ArrayList<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
                downloadInfoList.add(downloadInfo);
                // IsVipZone and the teacher extras travel with the list to CCPlayChapterActivity.
                intent.putExtra("IsVipZone",true);
                intent.putExtra("vipTeacherName",mData.getHeadMasterName());
                intent.putExtra("vipTeacherDesc",mData.getHeadMasterIntroduce());
                intent.putExtra("imageTeacherPortrait",mData.getHeadMasterUrl());
                intent.putExtra("HeadMasterSubjectParentName",mData.getHeadMasterSubjectParentName());
                intent.putParcelableArrayListExtra("CCDownloadInfoList", downloadInfoList);

                intent.setClass(mContext, CCPlayChapterActivity.class);

                mContext.startActivity(intent);

                // After the player starts, the zone detail info for this course id is requested;
                // the callbacks do nothing beyond the base observer's handling.
                NetWorkUtils.getInstance().getVipZoneDetailInfo(new NetWorkUtils.HttpObserverImpl<VipZoneDetailInfo>() {
                    @Override
                    public void onNext(@NonNull VipZoneDetailInfo vipZoneDetailInfo) {
                        super.onNext(vipZoneDetailInfo);


                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();

                    }
                }, mData.getId());
            }else {
                VipInfoDialog dialog = new VipInfoDialog(VipAreaDetailActivity.this,10);
                dialog.show();
            }
        }

        @OnClick(R.id.text_check_pdf)
        void checkPdf(){
            // Same privilege 10 check as playVideo.
            if(VipUtils.hasPrivilege(10)){
                Intent initHandout = new Intent(mContext, HandoutLookActivity.class);
                // Only the lecture PDF URL is filled; the handout URL extra is sent as an empty
                // string.
                initHandout.putExtra("HandloutUrl", "");
                initHandout.putExtra("LecturePdfUrl", mData.getNoteUrl());
                initHandout.putExtra("Tittle", mData.getCourseTitle());
                mContext.startActivity(initHandout);
            }else {
                VipInfoDialog dialog = new VipInfoDialog(VipAreaDetailActivity.this,10);
                dialog.show();
            }
        }
    }

    class CourseAdapter extends RecyclerAdapter<ZoneDetailItem>{

        public CourseAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemViewType(int position, ZoneDetailItem zoneDetailItem) {
            return R.layout.layout_vip_course_item;
        }

        @Override
        protected CustomViewHolder<ZoneDetailItem> onCreateViewHolder(View rootView, int viewType) {
            // The holder starts activities through this context; CourseAdapter is built with the
            // activity in initWidget.
            CourseViewHolder viewHolder = new CourseViewHolder(rootView,mContext);
            return viewHolder;
        }
    }
}
