/*
 * Shows the VIP area: two two-column grids of zones, one filled from the response's new list and
 * one from its history list. initWidget builds both adapters and the loading dialog; initData
 * shows the dialog and requests the zone data. onNext fills each adapter or hides its section, and
 * onError or onComplete takes the dialog down. Tapping a zone opens VipAreaDetailActivity with
 * that zone's id and title, and tapping the top image opens the member page.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipZoneResponse;
import com.solvito.newer.tiku.group_book.base.BaseActivity;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;

import io.reactivex.annotations.NonNull;

public class VIPAreaActivity extends BaseActivity {
    @InjectView(R.id.recycler_recent)
    RecyclerView mRecyclerRecent;
    @InjectView(R.id.recycler_jingpin)
    RecyclerView mRecyclerJP;
    @InjectView(R.id.layout_recently)
    View mLayoutRecent;
    @InjectView(R.id.layout_jingpin)
    View mLayoutJinPin;
    @InjectView(R.id.image_top_vip)
    ImageView mImageVip;

    VipZoneAdapter mRecentAdapter;
    VipZoneAdapter mJPAdapter;

    MyDialog mLoading;

    /**
     * The activity is started only from TouristManager's ClickListener callback, so whether and
     * when it opens is left to TouristManager.onClick.
     */
    public static void show(final Activity activity){
        TouristManager.onClick(activity,4,0,true,
                "登录/注册后即可进入我的会员", new TouristManager.ClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent();
                intent.setClass(activity,VIPAreaActivity.class);
                activity.startActivity(intent);
            }
        }, -1);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_viparea;
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        setCustomDensity();
    }

    @Override
    protected void initWidget() {
        super.initWidget();

        // Two columns per row, so for example five zones lay out as three rows with one cell empty
        // in the last.
        mRecyclerRecent.setLayoutManager(new GridLayoutManager(this, 2));
        mRecentAdapter = new VipZoneAdapter(this);
        mRecyclerRecent.setAdapter(mRecentAdapter);

        mRecyclerJP.setLayoutManager(new GridLayoutManager(this, 2));
        mJPAdapter = new VipZoneAdapter(this);
        mRecyclerJP.setAdapter(mJPAdapter);

        // initData calls mLoading.show(), so this must have run by then or mLoading is still null.
        mLoading = new MyDialog(this, R.style.dialog);
        mLoading.setTextTip("正在加载,请稍后...");
    }

    @OnClick(R.id.image_top_vip)
    void goMemberPage(){
        Intent intent = new Intent(this,MemberActivityNew.class);
        // Opens the member page at the position VipUtils gives for privilege 10, with 17 passed as
        // the source extra.
        intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(10));
        intent.putExtra("source", 17);
        startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();

        mLoading.show();

        NetWorkUtils.getInstance().getVipZone(new NetWorkUtils.HttpObserverImpl<VipZoneResponse>() {
            @Override
            public void onNext(@NonNull VipZoneResponse vipZoneResponse) {
                super.onNext(vipZoneResponse);

                // A null or empty new list hides the recent section without clearing the adapter,
                // so earlier items stay in it but are not shown.
                if(vipZoneResponse.getNewList() != null && vipZoneResponse.getNewList().size() > 0){
                    mLayoutRecent.setVisibility(View.VISIBLE);
                    mRecentAdapter.replace(vipZoneResponse.getNewList());
                }else {
                    mLayoutRecent.setVisibility(View.GONE);
                }

                // Same rule for the history list, which feeds the jingpin grid: a response with
                // three history items shows that section with three cells.
                if(vipZoneResponse.getHistoryList() != null && vipZoneResponse.getHistoryList().size() > 0){
                    mLayoutJinPin.setVisibility(View.VISIBLE);
                    mJPAdapter.replace(vipZoneResponse.getHistoryList());
                }else {
                    mLayoutJinPin.setVisibility(View.GONE);
                }
            }

            // On failure the grids keep their current content and visibility; only the dialog is
            // taken down.
            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);

                mLoading.hide();
            }

            @Override
            public void onComplete() {
                super.onComplete();

                mLoading.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick(R.id.toolbar_back)
    public void onBack(){
        finish();
    }

    /**
     * Holder for one zone cell; it is static, so it reaches the screen only through the Context it
     * is given.
     */
    static class ZoneViewHolder extends RecyclerAdapter.CustomViewHolder<VipZoneResponse.ZoneItem>{

        @InjectView(R.id.image_vip_top)
        ImageView mImage;
        @InjectView(R.id.text_course_title)
        TextView mTitle;
        @InjectView(R.id.text_course_count)
        TextView mCourseCount;

        Context mContext;

        public ZoneViewHolder(View itemView , final Context context){
            super(itemView);

            mContext = context;

            // The listener is set once per holder but reads mData on each tap, so it opens the
            // item the holder shows at that moment, not one captured at construction.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int ID = mData.getId();
                    String zoneTitle = mData.getZoneTitle();
                    Bundle bundle = new Bundle();
                    bundle.putInt(VipAreaDetailActivity.ZONE_ID_KEY,ID);
                    bundle.putString(VipAreaDetailActivity.ZONE_TITLE_KEY,zoneTitle);

                    // The cast requires the holder's Context to be an Activity.
                    VipAreaDetailActivity.show((Activity) mContext,bundle);
                }
            });
        }

        @Override
        protected void onBind(VipZoneResponse.ZoneItem zoneItem) {
            // A null item leaves all three views as they were, which for a recycled holder means
            // the previous zone's text and image.
            if(zoneItem != null){
                mTitle.setText(zoneItem.getZoneTitle());
                // The lesson count is formatted into the text; for example, 12 gives "12课时".
                mCourseCount.setText(String.format("%d课时",zoneItem.getDetailCount()));

                RequestOptions requestOptions = new RequestOptions().centerCrop();
                // Glide is bound to the application context rather than the activity, and the
                // image is center-cropped to fill mImage.
                Glide.with(ExamApplication.getInstance()).load(zoneItem.getZonePic()).apply(requestOptions).into(mImage);
            }
        }
    }

    static class VipZoneAdapter extends RecyclerAdapter<VipZoneResponse.ZoneItem> {

        public VipZoneAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemViewType(int position, VipZoneResponse.ZoneItem zoneItem) {
            return R.layout.layout_vip_zone_item;
        }

        @Override
        protected CustomViewHolder<VipZoneResponse.ZoneItem> onCreateViewHolder(View rootView, int viewType) {
            return new ZoneViewHolder(rootView ,mContext);
        }
    }
}
