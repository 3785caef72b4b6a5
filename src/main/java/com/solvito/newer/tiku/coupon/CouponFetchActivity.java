/*
 * Claims the coupons of one coupon activity, then shows the user's coupon list, the activity
 * rules, a header image and share data, and lets the user share the page with a downloaded image.
 * At start two background tasks run through Utils.executeTask: ReceiveCouponRunnable claims the
 * coupons, and CouponShareRunnable loads the rules and share data. Worker threads fetch JSON,
 * parse it with Gson and post results to the main thread through CouponHandler. A successful claim
 * message starts GetCouponListRunnable, so the list always loads after the claim. Every request
 * shows the one loading dialog, and its task dismisses it when it finishes.
 */
package com.solvito.newer.tiku.coupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.coupon.adapter.CouponCardAdapter;
import com.solvito.newer.tiku.coupon.adapter.CouponRuleRecyclerAdapter;
import com.solvito.newer.tiku.coupon.model.Coupon;
import com.solvito.newer.tiku.coupon.model.Response;
import com.solvito.newer.tiku.coupon.model.ShareInfo;
import com.solvito.newer.tiku.group_book.base.BaseActivity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class CouponFetchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static and holding only a weak reference, so a queued message does not keep a closed
     * activity reachable; if the activity has already been collected, the message is dropped.
     */
    static class CouponHandler extends Handler {
        WeakReference <CouponFetchActivity> mCouponFetchRef;

        public CouponHandler(CouponFetchActivity couponActivity) {
            mCouponFetchRef = new WeakReference<>(couponActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            CouponFetchActivity couponActivity = mCouponFetchRef.get();
            if (couponActivity == null) {
                return;
            }
            switch (msg.what) {
                // A claim with code 1 shows a toast and then reloads the list from the server.
                case HANDLER_MESSAGE_RECEIVE_SUCCESS:
                    Toast.makeText(couponActivity, "领取成功", Toast.LENGTH_LONG).show();
                    couponActivity.getCouponInfo();
                    break;
                // Sent for server codes -30001 and -30002, which reload the list without a toast.
                case HANDLER_MESSAGE_RECEIVE_NO_TIP_SUCCESS:
                    couponActivity.getCouponInfo();
                    break;
                case HANDLER_MESSAGE_COUPONS:
                    // The list is already grouped by formatCouponList on the worker thread, so it
                    // goes straight to the adapter.
                    List <Coupon> coupons = (List <Coupon>)msg.obj;
                    couponActivity.refreshCoupon(coupons);
                    break;

                case HANDLER_MESSAGE_RECEIVE_SHARE_SUCCESS:
                    ShareInfo shareInfo = (ShareInfo)msg.obj;
                    couponActivity.refreshOtherData(shareInfo);
                    break;
            }
        }
    }

    /**
     * Intent extra key that show writes and initArgs reads.
     */
    private static final String COUPON_ACTIVITY_ID = "COUPON_ACTIVITY_ID";
    /**
     * Values for Message.what, sent by the runnables and matched in CouponHandler.handleMessage.
     */
    private static final int HANDLER_MESSAGE_RECEIVE_SUCCESS = 1;
    private static final int HANDLER_MESSAGE_RECEIVE_NO_TIP_SUCCESS = 2;
    private static final int HANDLER_MESSAGE_COUPONS = 3;
    private static final int HANDLER_MESSAGE_RECEIVE_SHARE_SUCCESS = 4;
    TextView mTextFetch;
    ImageView mBgTopImage;
    Button mButtonUseCoupon;
    MyDialog mLoadingDialog;
    RecyclerView mCouponRecycler;
    RecyclerView mRuleRecycler;
    TextView mTitleView;
    private CouponHandler mCouponHandler;
    private CouponCardAdapter mCouponCardAdapter;
    private CouponRuleRecyclerAdapter mCouponRuleAdapter;
    /**
     * Set in initArgs; -1 when the extra is absent.
     */
    private int mActivityId;
    private List <Coupon> mCouponList;
    private String mShareTitle;
    private String mShareContent;
    private String mShareUrl;
    private String mShareImageUrl;
    /**
     * Written by getBitmap on a worker thread and recycled and cleared on the UI thread by
     * BitmapDownloader after each share.
     */
    private Bitmap mBitmap;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    protected boolean initArgs(Bundle bundle) {
        // Reports false when the id extra is missing, since -1 is the default used to detect that.
        mActivityId = bundle.getInt(COUPON_ACTIVITY_ID, -1);
        return mActivityId != -1;
    }

    /**
     * Puts the id under COUPON_ACTIVITY_ID so that initArgs can read it back.
     */
    public static void show(Context context, int activityId) {
        Intent intent = new Intent(context, CouponFetchActivity.class);
        intent.putExtra(COUPON_ACTIVITY_ID, activityId);
        context.startActivity(intent);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        initToolbar();
        mButtonUseCoupon = (Button)findViewById(R.id.coupon_button_use);
        mTextFetch = (TextView)findViewById(R.id.coupon_text_fetch_title);
        mBgTopImage = (ImageView)findViewById(R.id.image_top_bg);
        mButtonUseCoupon.setOnClickListener(this);

        mLoadingDialog = new MyDialog(this, R.style.dialog);
        mCouponRecycler = (RecyclerView)findViewById(R.id.coupon_recycler);
        mCouponRecycler.setLayoutManager(new LinearLayoutManager(this));
        mCouponCardAdapter = new CouponCardAdapter(this);
        mCouponRecycler.setItemAnimator(new DefaultItemAnimator());
        mCouponRecycler.setAdapter(mCouponCardAdapter);
        mCouponRecycler.setHasFixedSize(true);
        // Nested scrolling is turned off, so this list does not run its own nested scroll within
        // an enclosing scrolling parent.
        mCouponRecycler.setNestedScrollingEnabled(false);

        mRuleRecycler = (RecyclerView)findViewById(R.id.coupon_recycler_rules);
        mRuleRecycler.setLayoutManager(new LinearLayoutManager(this));
        mCouponRuleAdapter = new CouponRuleRecyclerAdapter(this);
        mRuleRecycler.setAdapter(mCouponRuleAdapter);
        // The runnables post to mCouponHandler directly, so it has to be set before initData
        // starts any of them.
        mCouponHandler = new CouponHandler(this);


    }

    protected void initToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.coupon_toolbar);
        ImageView backImage = (ImageView)findViewById(R.id.coupon_image_back);
        ImageView shareImage = (ImageView)findViewById(R.id.coupon_image_share);
        mTitleView = (TextView)findViewById(R.id.coupon_text_title);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponFetchActivity.this.finish();
            }
        });
        // The share icon is handled by this activity's onClick, along with the use button.
        shareImage.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        super.initData();
        // The claim and the page-info request run at the same time; the list request starts only
        // from the handler once the claim reports one of its accepted codes.
        fetchCoupon();
        getPageOtherInfo();
    }


    private void refreshCouponRules(List <String> rules) {
        mCouponRuleAdapter.replace(rules);


    }

    /**
     * Runs on the main thread after CouponShareRunnable succeeds; the share fields it stores are
     * read later by onClick and shareCouponPage.
     */
    private void refreshOtherData(ShareInfo shareInfo) {
        refreshCouponRules(shareInfo.getListActivityRule());
        mShareTitle = shareInfo.getShareTitle();
        mShareContent = shareInfo.getShareContent();
        mShareUrl = shareInfo.getReceiveUrl();
        mShareImageUrl = shareInfo.getShareImageUrl();
        mTitleView.setText("万题库-考试通关大杀器");
        setTopBgImage(shareInfo.getBgImageUrl());
        mTextFetch.setText(shareInfo.getBgContent());
    }

    private void setTopBgImage(String url) {
        FrameLayout.LayoutParams topBgLayoutParams = (FrameLayout.LayoutParams)mBgTopImage.getLayoutParams();
        int width = getResources().getDisplayMetrics().widthPixels;
        // The header is sized from screen width, and the title is placed within it; for a 1080 px
        // wide screen the image is 864 px tall and the title's top margin is (int)(864 * 0.37) =
        // 319.
        int height = (int)(width * 0.8);
        topBgLayoutParams.width = width;
        topBgLayoutParams.height = height;
        mBgTopImage.setLayoutParams(topBgLayoutParams);
        Log.e(CouponFetchActivity.class.getSimpleName(),
                String.format("width : %d height : %d", width, topBgLayoutParams.height));
        FrameLayout.LayoutParams topTitleLayoutParams = (FrameLayout.LayoutParams)mTextFetch.getLayoutParams();
        topTitleLayoutParams.topMargin = (int)(height * 0.37);
        mTextFetch.setLayoutParams(topTitleLayoutParams);
        // The image loads only after the view has its new size.
        ExamApplication.imageLoader.displayImage(url, mBgTopImage);
    }

    /**
     * Starts only the claim; the coupon list is requested later from CouponHandler.
     */
    private void fetchCoupon() {
        mLoadingDialog.setTextTip("数据加载中");
        mLoadingDialog.show();
        Utils.executeTask(new ReceiveCouponRunnable(mActivityId));
    }

    /**
     * Called only from CouponHandler, after a claim result.
     */
    private void getCouponInfo() {
        mLoadingDialog.setTextTip("数据加载中");
        mLoadingDialog.show();
        Utils.executeTask(new GetCouponListRunnable(mActivityId));
    }

    private void getPageOtherInfo() {
        mLoadingDialog.setTextTip("数据加载中");
        mLoadingDialog.show();
        Utils.executeTask(new CouponShareRunnable(mActivityId));
    }

    private void refreshCoupon(List <Coupon> couponList) {
        // Keeps the grouped list, including its title cards, as given to the adapter.
        mCouponList = couponList;
        mCouponCardAdapter.replace(mCouponList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupon_image_share:
                mLoadingDialog.setTextTip("正在生成分享图片");
                mLoadingDialog.show();
                // The download runs off the main thread; if share info has not arrived yet,
                // mShareImageUrl is null, new URL throws inside getBitmap, and the current mBitmap
                // is returned.
                Utils.executeTask(new BitmapDownloader(mShareImageUrl));
                break;
            case R.id.coupon_button_use:
                HomeActivity.showHomeStudyWithType(this, 0, 0);
                break;
        }
    }

    private void shareCouponPage(Bitmap shareBitmap) {
        String title = mShareTitle;
        String content = mShareContent;
        // These fields stay null until refreshOtherData has run.
        String shareUrl = mShareUrl;
        ShareUtils shareUtils = new ShareUtils(this, title, shareBitmap, shareUrl, content, false);
        shareUtils.share();
    }

    // Received coupons come first, each group headed by a title card.
    private List <Coupon> formatCouponList(List <Coupon> couponList) {
        // Splits by receive state into two groups, each started by a title card of type 2, and
        // puts received coupons first; for input [A(1), B(0), C(1)] the output is [received title,
        // A, C, none title, B]. An empty input gives an empty list with no titles.
        List <Coupon> formattedCoupons = new ArrayList <>();
        List <Coupon> noneStatusCoupons = new ArrayList <>();
        List <Coupon> receivedStatusCoupons = new ArrayList <>();
        Coupon noneTitleCoupon = new Coupon(2, "已被抢光的优惠券");
        Coupon receivedTitleCoupon = new Coupon(2, "已领取的优惠券");
        for (Coupon coupon : couponList) {
            // Changes the caller's coupon objects in place, marking each as card type 3.
            coupon.setCardType(3);
            // Any state other than 1 goes into the second group.
            if (coupon.getRecieveState() == 1) {
                if (receivedStatusCoupons.size() == 0) {
                    receivedStatusCoupons.add(receivedTitleCoupon);
                }
                receivedStatusCoupons.add(coupon);
            } else {
                if (noneStatusCoupons.size() == 0) {
                    noneStatusCoupons.add(noneTitleCoupon);
                }
                noneStatusCoupons.add(coupon);
            }

        }
        formattedCoupons.addAll(receivedStatusCoupons);
        formattedCoupons.addAll(noneStatusCoupons);
        return formattedCoupons;
    }

    /**
     * Downloads and decodes an image, storing it in mBitmap. On any failure it returns the
     * previous mBitmap, which may be null.
     */
    private Bitmap getBitmap(String url) {
        try {
            URL myFileUrl = new URL(url);
            URLConnection conn = myFileUrl.openConnection();
            // Casting to HttpURLConnection throws for non-HTTP URLs; the catch below handles it,
            // and mBitmap is returned unchanged.
            int length = ((HttpURLConnection)conn).getContentLength();
            conn.connect();

            InputStream is = conn.getInputStream();
            // getContentLength returns -1 when the length is unknown, and BufferedInputStream
            // rejects a size of 0 or less, so the default buffer size is used then.
            BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
            // decodeStream returns null when the data cannot be decoded, which overwrites any
            // earlier mBitmap.
            mBitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns mBitmap rather than a local, so after a failure the caller gets whatever was
        // stored before.
        return mBitmap;
    }

    private class CouponShareRunnable implements Runnable {
        private int mCouponActivityId;

        public CouponShareRunnable(int couponActivityId) {
            mCouponActivityId = couponActivityId;
        }

        @Override
        public void run() {
            try {
                // The string resource is a format template that receives the activity id.
                String url = getString(R.string.url_coupon_share_info);
                url = String.format(url, mCouponActivityId);
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                Gson gson = new Gson();
                Response <ShareInfo> shareRsp =
                        gson.fromJson(content, new TypeToken <Response <ShareInfo>>() {}.getType());
                Log.e(CouponFetchActivity.class.getSimpleName(), url + "---" + content);
                // Only code 1 posts a message; any other code, or a parse error, leaves the page
                // without rules or share data.
                if (shareRsp.getMsgCode() == 1) {
                    ShareInfo shareInfo = shareRsp.getData();
                    Message message = Message.obtain();
                    message.obj = shareInfo;
                    message.what = HANDLER_MESSAGE_RECEIVE_SHARE_SUCCESS;
                    mCouponHandler.sendMessage(message);
                }
            } catch (Exception e) {
                Log.e(CouponFetchActivity.class.getSimpleName(), String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            // Placed after the try/catch, so the dialog is dismissed on both success and failure.
            mLoadingDialog.dismiss();
        }
    }

    private class ReceiveCouponRunnable implements Runnable {
        private int mCouponActivityId;

        public ReceiveCouponRunnable(int couponActivityId) {
            mCouponActivityId = couponActivityId;
        }

        @Override
        public void run() {
            try {
                String url = getString(R.string.url_receive_coupon);
                // The template takes the account's user name first and then the activity id.
                url = String.format(url, ExamApplication.getAccountInfo().userName, mCouponActivityId);
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                Gson gson = new Gson();
                // Parsed as a raw Response because only the message code is read here.
                Response receiveRsp = gson.fromJson(content, Response.class);
                Log.e(CouponFetchActivity.class.getSimpleName(), url + "---" + content);
                if (receiveRsp.getMsgCode() == 1) {
                    Message message = Message.obtain();
                    message.what = HANDLER_MESSAGE_RECEIVE_SUCCESS;
                    mCouponHandler.sendMessage(message);
                } else if (receiveRsp.getMsgCode() == -30001) {
                    Message message = Message.obtain();
                    message.what = HANDLER_MESSAGE_RECEIVE_NO_TIP_SUCCESS;
                    mCouponHandler.sendMessage(message);
                } else if (receiveRsp.getMsgCode() == -30002) {
                    Message message = Message.obtain();
                    message.what = HANDLER_MESSAGE_RECEIVE_NO_TIP_SUCCESS;
                    mCouponHandler.sendMessage(message);
                }
            } catch (Exception e) {
                Log.e(CouponFetchActivity.class.getSimpleName(), String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            mLoadingDialog.dismiss();
        }
    }

    private class BitmapDownloader implements Runnable {
        String mShareImageUrl;

        BitmapDownloader(String url) {
            mShareImageUrl = url;
        }

        @Override
        public void run() {
            // Runs on the worker thread; the share and cleanup then move to the UI thread.
            final Bitmap shareBitmap = getBitmap(mShareImageUrl);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareCouponPage(shareBitmap);
                    mLoadingDialog.dismiss();
                    // Clears the downloaded bitmap after sharing, so the next tap downloads it
                    // again.
                    if (null != mBitmap) {
                        mBitmap.recycle();
                        mBitmap = null;
                    }
                }
            });
        }
    }
    private class GetCouponListRunnable implements Runnable {
        private int mCouponActivityId;

        public GetCouponListRunnable(int couponActivityId) {
            mCouponActivityId = couponActivityId;
        }

        @Override
        public void run() {
            try {
                String url = getString(R.string.url_coupon_activity_info);
                // The template takes the user name first and then the activity id, as for the
                // claim request.
                url = String.format(url, ExamApplication.getAccountInfo().userName, mCouponActivityId);
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                Log.e(CouponFetchActivity.class.getSimpleName(), url + "---" + content);
                Gson gson = new Gson();
                Response <List <Coupon>> couponsRsp =
                        gson.fromJson(content, new TypeToken <Response <List <Coupon>>>() {}.getType());
                if (couponsRsp.getMsgCode() == 1) {
                    List <Coupon> coupons = couponsRsp.getData();
                    Message message = Message.obtain();
                    message.what = HANDLER_MESSAGE_COUPONS;
                    // Grouping is done here on the worker thread, before the list reaches the main
                    // thread.
                    message.obj = formatCouponList(coupons);
                    mCouponHandler.sendMessage(message);
                }
            } catch (Exception e) {
                Log.e(CouponFetchActivity.class.getSimpleName(), String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            mLoadingDialog.dismiss();
        }
    }
}
