/*
 * Shows one paper's product details as a vertical RecyclerView of five fixed sections: banner,
 * description and price, top comments, teachers, and detail images. initArgs reads the response
 * from the "PAPER_DATA" argument, initData wraps it five times in DetailItemData tagged with a
 * layout id, and DetailAdapter uses that id as the view type to pick the holder that binds it.
 * initData notifies mDetailAdapter, so initWidget must already have created the adapter. The host
 * activity, picked up in onAttach, receives vertical scroll deltas and tab switches from the
 * comment and teacher sections. The description section may start a countdown timer, which the
 * fragment cancels in onDestroy through a weak reference.
 */
package com.solvito.newer.tiku.test_fragment.mijuan;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.TongGuanMiJuanResponse;
import com.solvito.newer.tiku.dialog.BottomMJServiceDialog;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.newer.tiku.test_activity.PassPaperActivity;
import com.solvito.newer.tiku.view.VerticalImageSpan;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 商品描述
 */

public class DetailFragment extends MiJuanBaseFragment {

    /**
     * Filled by ButterKnife.inject in initWidget and null before that call.
     */
    @InjectView(R.id.recycler_mixun_detail)
    RecyclerView mRecyclerView;
    DetailAdapter mDetailAdapter;
    /**
     * Backing list handed to mDetailAdapter; initData rebuilds it in place, so the adapter keeps
     * working on this same list object.
     */
    final List<DetailItemData> mDataList = new ArrayList<>();

    /**
     * Set in onAttach when the host implements the interface, or through
     * setOnContentScrollListener. It must be non-null before the list first scrolls, because
     * onScrolled calls it without a check.
     */
    private OnContentScrollListener mScrollListener;
    /**
     * Set only when the host implements TabChanger; the comment and teacher click handlers call it
     * without a null check.
     */
    private TabChanger mTabChanger;
    BottomMJServiceDialog mServiceDialog;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_mi_juan_detail;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        // Binds this fragment's @InjectView fields against mRoot, so mRecyclerView can be used
        // from the next line on.
        ButterKnife.inject(this, mRoot);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDetailAdapter = new DetailAdapter(getActivity(), mDataList);
        mRecyclerView.setAdapter(mDetailAdapter);
        //监听列表滚动
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                Log.e("RecyclerScroll", "mYOffset " + mYOffset);
                // Passes on only this event's vertical delta dy, not a running total; the host
                // must add the deltas up itself if it needs an absolute position.
                mScrollListener.onScrollOffsetY(dy);
            }
        });
    }

    private static int mYOffset = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both host callbacks are optional by type: a context that implements neither interface
        // leaves both fields null.
        if (context instanceof OnContentScrollListener) {
            setOnContentScrollListener((OnContentScrollListener) context);
        }
        if (context instanceof TabChanger) {
            mTabChanger = ((TabChanger) context);
        }
    }

    public void setOnContentScrollListener(OnContentScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }

    @Override
    protected void initArgs(Bundle arguments) {
        super.initArgs(arguments);
        // A missing "PAPER_DATA" key gives null here, and initData then builds no sections.
        mData = (TongGuanMiJuanResponse) arguments.getSerializable("PAPER_DATA");
    }

    @Override
    protected void initData() {
        super.initData();
        if (mData != null) {
            // Clearing first makes repeated calls replace the five sections rather than append
            // duplicates. The order matters: position 1 must stay the description item, because
            // the countdown's onFinish refreshes item 1.
            mDataList.clear();
            DetailItemData itemData = new DetailItemData(R.layout.layout_mixun_detail_banner, mData);
            mDataList.add(itemData);
            itemData = new DetailItemData(R.layout.layout_mixun_detail_desc, mData);
            mDataList.add(itemData);
            itemData = new DetailItemData(R.layout.layout_mixun_detail_comment, mData);
            mDataList.add(itemData);
            itemData = new DetailItemData(R.layout.layout_mixun_detail_teacher, mData);
            mDataList.add(itemData);
            itemData = new DetailItemData(R.layout.layout_mixun_detail_images, mData);
            mDataList.add(itemData);
            mDetailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refresh(TongGuanMiJuanResponse data) {
        // Only delegates to the base class; mDataList is not rebuilt here.
        super.refresh(data);
    }

    /**
     * One list row. Every row shares the same response and differs only in layoutType, a layout
     * resource id that also serves as the adapter's view type.
     */
    class DetailItemData {
        private TongGuanMiJuanResponse data;
        private int layoutType;

        public DetailItemData(int layoutType, TongGuanMiJuanResponse data) {
            this.data = data;
            this.layoutType = layoutType;
        }

        public TongGuanMiJuanResponse getData() {
            return data;
        }

        public void setData(TongGuanMiJuanResponse data) {
            this.data = data;
        }

        public int getLayoutType() {
            return layoutType;
        }
    }

    class DetailAdapter extends RecyclerAdapter<DetailItemData> {
        public DetailAdapter(Context context, List<DetailItemData> tongGuanMiJuanResponses) {
            super(context, tongGuanMiJuanResponses);
        }

        @Override
        protected int getItemViewType(int position, DetailItemData response) {
            return response.getLayoutType();
        }

        @Override
        protected CustomViewHolder<DetailItemData> onCreateViewHolder(View rootView, int viewType) {
            CustomViewHolder viewHolder = null;
            // Maps each layout id added in initData to its holder; an id not listed here leaves
            // viewHolder null.
            switch (viewType) {
                case R.layout.layout_mixun_detail_banner:
                    viewHolder = new BannerHolder(rootView);
                    break;
                case R.layout.layout_mixun_detail_desc:
                    viewHolder = new DescHolder(rootView);
                    break;
                case R.layout.layout_mixun_detail_comment:
                    viewHolder = new CommentHolder(rootView);
                    break;
                case R.layout.layout_mixun_detail_teacher:
                    viewHolder = new TeacherHolder(rootView);
                    break;
                case R.layout.layout_mixun_detail_images:
                    viewHolder = new ImagesHolder(rootView);
                    break;
            }
            return viewHolder;
        }
    }

    class BannerHolder extends RecyclerAdapter.CustomViewHolder<DetailItemData> {
        @InjectView(R.id.banner)
        Banner mBanner;

        public BannerHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onBind(DetailItemData response) {
            // Reads the holder's inherited mData, not the onBind argument. With no banner list the
            // carousel is left unconfigured; otherwise it autoplays every 4500 ms and is set up
            // and restarted on each bind.
            if (mData.getData().getBannerList() != null) {
                mBanner.setImageLoader(new GlideImageLoader());
                mBanner.setBannerStyle(2);
                mBanner.setViewPagerIsScroll(true);
                mBanner.isAutoPlay(true);
                mBanner.setDelayTime(4500);
                mBanner.setImages(mData.getData().getBannerList());
                mBanner.start();
            }
        }
    }

    /**
     * Binds the description section: a service line, a price layout chosen from the sale flag, the
     * end date and the product count, and the names and promotion image.
     */
    class DescHolder extends RecyclerAdapter.CustomViewHolder<DetailItemData> {
        @InjectView(R.id.img)
        ImageView mImg;
        @InjectView(R.id.service_flow)
        TextView mServiceFlow;
        @InjectView(R.id.text_sale_price)
        TextView mTextSalePrice;
        @InjectView(R.id.text_sale_price1)
        TextView mTextSalePrice1;
        @InjectView(R.id.text_old_price)
        TextView mTextOldPrice;
        @InjectView(R.id.text_mijuan_name)
        TextView mTextName;
        @InjectView(R.id.text_mijuan_short_name)
        TextView mTextShortName;
        @InjectView(R.id.text_sale_price_decimal)
        TextView mTextPriceDecimal;
        @InjectView(R.id.text_limit_day)
        TextView mTextLimitDay;
        @InjectView(R.id.text_limit_hour)
        TextView mTextLimitHour;
        @InjectView(R.id.text_limit_minute)
        TextView mTextLimitMinute;
        @InjectView(R.id.text_limit_second)
        TextView mTextLimitSecond;
        @InjectView(R.id.image_fuwu)
        ImageView mFuWuImage;
        @InjectView(R.id.layout_xianshicuxiao)
        View mLayoutLimit;
        @InjectView(R.id.layout_no_sale)
        View mLayoutNoLimit;
        @InjectView(R.id.text_sale_price_decimal_no)
        TextView mTextPriceDecimalNo;
        @InjectView(R.id.text_sale_price_no)
        TextView mTextSalePriceNo;


        @InjectView(R.id.LastCount)
        TextView LastCount;
        @InjectView(R.id.ProductCount)
        TextView ProductCount;
        @InjectView(R.id.layout1)
        LinearLayout layout1;
        @InjectView(R.id.layout2)
        LinearLayout layout2;
        @InjectView(R.id.lin_sale_price)
        LinearLayout mLinSalePrice;

        public DescHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onBind(DetailItemData detailItemData) {
            // Each service name except the last gets five trailing spaces, and an ImageSpan
            // replaces the third of them, so the dot sits two spaces from each neighbour. Example:
            // "A" becomes length 6 and the span covers index 3.
            SpannableStringBuilder serviceStrBuilder = new SpannableStringBuilder();
            List<TongGuanMiJuanResponse.ServiceItem> serviceList = this.mData.getData().getServiceList();
            if (serviceList != null) {
                for (int i = 0; i < serviceList.size(); i++) {
                    TongGuanMiJuanResponse.ServiceItem item = serviceList.get(i);
                    SpannableStringBuilder serviceItemStr = new SpannableStringBuilder(item.getServiceName());
                    if (i < serviceList.size() - 1) {
                        serviceItemStr.append("     ");
                        // 服务项之间插入圆点图片
                        ImageSpan imgSpan;
                        imgSpan = new VerticalImageSpan(DetailFragment.this.getContext(), R.drawable.tgmj_point);
                        serviceItemStr.setSpan(imgSpan, serviceItemStr.length() - 3, serviceItemStr.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    serviceStrBuilder.append(serviceItemStr);
                }
                mServiceFlow.setText(serviceStrBuilder);
            }

            TongGuanMiJuanResponse.SaleInfo saleInfo = detailItemData.getData().getSaleInfo();
            if (saleInfo != null) {
                // Starts as the normal price with two decimals, e.g. 199.5 gives "199.50", which
                // the splits below show as "￥199" and ".50"; the sale branch overwrites it.
                DecimalFormat dcmFmt = new DecimalFormat("0.00");//保留两位小数
                String salePriceStr = dcmFmt.format(detailItemData.getData().getNormalPrice());
                // If the end date fails to parse this is 0, so the remaining time is negative and
                // the item falls through to the non-sale branch.
                long endTime = formatLong(saleInfo.getEndDate());
                long remain_time_millis = endTime - System.currentTimeMillis();

                // The sale layout needs both the sale flag and an end date not yet passed. Its
                // price is getSalePrice times getOriPrice, e.g. 0.8 × 299 = 239.2, shown as "￥239"
                // and ".20".
                if (detailItemData.getData().isSale() && remain_time_millis >= 0) {
                    // 切换成优惠价格界面
                    salePriceStr = dcmFmt.format(saleInfo.getSalePrice() * saleInfo.getOriPrice());
                    mTextShortName.setTextColor(Color.parseColor("#FF415C"));
                    mFuWuImage.setImageResource(R.drawable.fuwu);

                    mLayoutLimit.setVisibility(View.VISIBLE);
                    mLayoutNoLimit.setVisibility(View.GONE);


                    mTextSalePrice.setText("￥" + salePriceStr.split("\\.")[0]);
                    mTextPriceDecimal.setText("." + salePriceStr.split("\\.")[1]);

                    mTextOldPrice.setText("￥" + detailItemData.getData().getSaleInfo().getOriPrice());
                    // A positive product count shows the limited-quantity row instead of the
                    // countdown, and no timer is started.
                    if (detailItemData.getData().getProductCount() > 0) {
                        //显示限量竞价
                        layout1.setVisibility(View.GONE);
                        layout2.setVisibility(View.VISIBLE);
                        LastCount.setText(detailItemData.getData().getLastCount() + "");
                        ProductCount.setText("限量" + detailItemData.getData().getProductCount() + "套");
                    } else {
                        //显示限时倒计时
                        if (mCountDownTimer != null) {
                            // Cancelling the holder's previous timer keeps a rebind from leaving
                            // two timers writing to the same views.
                            mCountDownTimer.cancel();
                            mCountDownTimer = null;
                        }
                        // Counts down the remaining sale time in one-second ticks.
                        this.mCountDownTimer = new CountDownTimer(remain_time_millis, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Days are not capped, while hours wrap at 24. Example: 90061000
                                // ms gives second 90061 and minute 1501, so the views show "1天",
                                // "01", "01", "01".
                                long second = millisUntilFinished / 1000;
                                long minute = second / 60;
                                int hour_ = (int) (minute / 60 % 24);
                                mTextLimitDay.setText(String.format("%d天", minute / 60 / 24));
                                mTextLimitHour.setText(String.format("%02d", hour_));
                                mTextLimitMinute.setText(String.format("%02d", minute % 60));
                                mTextLimitSecond.setText(String.format("%02d", second % 60));
                            }

                            @Override
                            public void onFinish() {
                                // When the sale ends, the update runs on the list's message queue:
                                // item 1 is rebound, and because the remaining time is now
                                // negative it shows the non-sale layout. A PassPaperActivity host
                                // also has its buy button recoloured.
                                mRecyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDetailAdapter.notifyItemChanged(1);
                                        if (getActivity() instanceof PassPaperActivity) {
                                            ((PassPaperActivity) getActivity()).mButtonBuy.setBackgroundColor(Color.parseColor("#FF7E00"));
                                        }
                                    }
                                });
                            }
                        };
                        mCountDownTimer.start();
                        // The fragment keeps only a weak reference to the newest timer so that
                        // onDestroy can cancel it, while the holder holds the strong reference in
                        // mCountDownTimer.
                        countDownTimerRef = new WeakReference<CountDownTimer>(this.mCountDownTimer);
                    }
                } else {
                    // Not on sale, or the sale has ended. A positive product count still shows the
                    // limited layout, but with the normal price in mTextSalePrice1 and the old
                    // price hidden.
                    if (detailItemData.getData().getProductCount() > 0) {
                        //显示限量竞价
                        mLayoutLimit.setVisibility(View.VISIBLE);
                        mLayoutNoLimit.setVisibility(View.GONE);
                        salePriceStr = dcmFmt.format(detailItemData.getData().getNormalPrice());

                        mTextShortName.setTextColor(Color.parseColor("#FF415C"));
                        mFuWuImage.setImageResource(R.drawable.fuwu);

                        mLayoutLimit.setVisibility(View.VISIBLE);
                        mLayoutNoLimit.setVisibility(View.GONE);
                        mTextSalePrice1.setText("￥" + detailItemData.getData().getNormalPrice());
                        mTextSalePrice1.setVisibility(View.VISIBLE);
                        mLinSalePrice.setVisibility(View.GONE);
                        mTextSalePrice.setText("￥" + salePriceStr.split("\\.")[0]);
                        mTextPriceDecimal.setText("." + salePriceStr.split("\\.")[1]);

                        mTextOldPrice.setText("￥" + detailItemData.getData().getSaleInfo().getOriPrice());
                        mTextOldPrice.setVisibility(View.GONE);
                        layout1.setVisibility(View.GONE);
                        layout2.setVisibility(View.VISIBLE);
                        LastCount.setText(detailItemData.getData().getLastCount() + "");
                        ProductCount.setText("限量" + detailItemData.getData().getProductCount() + "套");

                    } else {
                        //显示不限量
                        mTextShortName.setTextColor(Color.parseColor("#FF7E00"));
                        // The unlimited layout uses its own price views, mTextSalePriceNo and
                        // mTextPriceDecimalNo.
                        mFuWuImage.setImageResource(R.drawable.fuwu_feeicu);
                        mLayoutLimit.setVisibility(View.GONE);
                        mLayoutNoLimit.setVisibility(View.VISIBLE);
                        // salePriceStr here still holds the normal price formatted before the
                        // branch.
                        mTextSalePriceNo.setText(salePriceStr.split("\\.")[0]);
                        mTextPriceDecimalNo.setText("." + salePriceStr.split("\\.")[1]);
                    }
                }

                // Applied in every branch, so the old price is always struck through whenever it
                // is visible.
                mTextOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线;
                mTextName.setText(detailItemData.getData().getTongGuanMiJuanName());
                mTextShortName.setText(detailItemData.getData().getTongGuanMiJuanShortName());
                ExamApplication.imageLoader.displayImage(detailItemData.getData().getPromotionImg(), mImg, Utils.optionAd);
            }
        }


        /**
         * Parses a local date-time in the pattern yyyy-MM-dd'T'HH:mm:ss in the default time zone
         * and returns epoch milliseconds. It returns 0 when parse throws ParseException.
         */
        private long formatLong(String date) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date parseDate = null;
            try {
                parseDate = format.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (parseDate == null) {
                return 0;
            } else {
                return parseDate.getTime();
            }
        }

        /**
         * Owned by this holder and replaced on each countdown bind, after the old timer has been
         * cancelled.
         */
        CountDownTimer mCountDownTimer;


        /**
         * This handler and showBottomDialog both log the same analytics event and open the service
         * dialog with the bound response, so the two views act as one button.
         */
        @OnClick(R.id.layout_fuwuliucheng)
        void showBottomDialogLayout() {
            MobclickAgent.onEvent(getActivity(), "t_detail_service");
            BottomMJServiceDialog.show(getFragmentManager(), mData.getData());
        }

        @OnClick(R.id.service_flow)
        void showBottomDialog() {
            MobclickAgent.onEvent(getActivity(), "t_detail_service");
            BottomMJServiceDialog.show(getFragmentManager(), mData.getData());
        }
    }

    /**
     * Connects the carousel's ImageLoader to Glide, loading each banner entry's path into the
     * page's ImageView.
     */
    class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }

    class CommentHolder extends RecyclerAdapter.CustomViewHolder<DetailItemData> {
        @InjectView(R.id.recycler_comment)
        RecyclerView mCommentRecycler;
        @InjectView(R.id.text_comment_count)
        TextView mCommentCount;
        @InjectView(R.id.text_good_ratio)
        TextView mGoodCommentRatio;
        CommentFragment.CommentAdapter mCommentAdapter;
        /**
         * Guards addItemDecoration, which would add one more divider on every call. The flag is
         * per holder, so a recycled holder keeps a single divider.
         */
        boolean mDividerAdded;

        public CommentHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onBind(DetailItemData detailItemData) {
            // This runs on every bind, so the divider decoration is added only on the first bind.
            mCommentRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            if (!mDividerAdded) {
                mCommentRecycler.addItemDecoration(new CommentFragment.LineDivider(DetailFragment.this.getContext()));
                mDividerAdded = true;
            }
            // The comment adapter is replaced only when top evaluations exist; otherwise any
            // earlier adapter stays in place.
            if (detailItemData.getData() != null && detailItemData.getData().getTopEvaluation() != null) {
                mCommentAdapter = new CommentFragment.CommentAdapter(getActivity(), detailItemData.getData().getTopEvaluation());
                mCommentAdapter.setHasDate(false);
                mCommentRecycler.setAdapter(mCommentAdapter);
            }
            // Counts above 100 are capped in the display: 100 shows "100", while 101 shows "100+".
            if (detailItemData.getData().getEvaluationCount() > 100) {
                mCommentCount.setText("100+");
            } else {
                mCommentCount.setText(detailItemData.getData().getEvaluationCount() + "");
            }

            // Appends the ratio exactly as the response supplies it, with no formatting.
            mGoodCommentRatio.setText("好评率" + detailItemData.getData().getGoodEvaluationRatio());
        }

        @OnClick(R.id.button_all_comment)
        void checkAllComment() {
            MobclickAgent.onEvent(getActivity(), "t_all_pingjia");
            // Switches the host to tab 1, the same index goAllComment uses; the two handlers
            // differ only in this analytics event.
            mTabChanger.changeTab(1);
        }

        @OnClick(R.id.comment_title)
        void goAllComment() {
            mTabChanger.changeTab(1);
        }
    }

    /**
     * Lists the teachers in short-description mode, using the same one-time divider guard as
     * CommentHolder.
     */
    class TeacherHolder extends RecyclerAdapter.CustomViewHolder<DetailItemData> {
        @InjectView(R.id.recycler_teacher)
        RecyclerView mTeacherRecycler;
        TeacherFragment.TeacherAdapter mTeacherAdapter;
        boolean mDividerAdded;

        public TeacherHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onBind(DetailItemData detailItemData) {
            mTeacherRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            if (!mDividerAdded) {
                mTeacherRecycler.addItemDecoration(new CommentFragment.LineDivider(DetailFragment.this.getContext()));
                mDividerAdded = true;
            }
            if (detailItemData.getData() != null && detailItemData.getData().getTeachers() != null) {
                mTeacherAdapter = new TeacherFragment.TeacherAdapter(getActivity(), detailItemData.getData().getTeachers());
                mTeacherAdapter.setSimpleDesc(true);
                mTeacherRecycler.setAdapter(mTeacherAdapter);
            }
        }

        @OnClick(R.id.button_all_teacher)
        void goTeacherLayout() {
            MobclickAgent.onEvent(getActivity(), "t_chujuanmingshi");
            // Tab 2, unlike the comment handlers' tab 1.
            mTabChanger.changeTab(2);
        }
    }

    class ImagesHolder extends RecyclerAdapter.CustomViewHolder<DetailItemData> {
        @InjectView(R.id.image_list)
        LinearLayout mImageList;

        public ImagesHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onBind(DetailItemData detailItemData) {
            if (detailItemData.getData().getTongGuanMiJuanDetail() != null) {
                // Clearing first keeps rebinds from stacking duplicate images; a null detail list
                // leaves any earlier images in place.
                mImageList.removeAllViews();
                for (String url : detailItemData.getData().getTongGuanMiJuanDetail()) {
                    ImageView imageView = new ImageView(DetailFragment.this.getContext());
                    // Each image takes the full width and its own height, so the column grows with
                    // the images Glide loads.
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    imageView.setLayoutParams(layoutParams);
                    Glide.with(getActivity()).load(url).into(imageView);
                    mImageList.addView(imageView);
                }
            }
        }
    }


    /**
     * Implemented by the host to receive each scroll's vertical delta in pixels.
     */
    public interface OnContentScrollListener {
        void onScrollOffsetY(int offset);
    }

    /**
     * Points at the most recent timer started by a DescHolder; earlier timers were cancelled by
     * the holder before being replaced.
     */
    WeakReference<CountDownTimer> countDownTimerRef;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // get() can return null once the timer has been collected, hence the double check. Only
        // the newest timer is cancelled here.
        if (countDownTimerRef != null && countDownTimerRef.get() != null) {
            countDownTimerRef.get().cancel();
        }
    }
}
