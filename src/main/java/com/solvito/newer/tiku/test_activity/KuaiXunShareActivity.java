/*
 * Shows one news item as a shareable card and sends a snapshot of that card out through one of
 * several share channels or saves it to the device gallery. initView fills the card from the
 * KuaiXunInfo intent extra, and onClick then draws the card into a bitmap with createBitmap2 and
 * passes it to the chosen channel. Each share records detail and share JSON in KuaiXunPost's
 * static buffers, and onStop later posts those buffers. shareRefresh broadcasts the new share
 * count over EventBus, starts the FastNewsShare request on a background task and finishes the
 * activity.
 */
package com.solvito.newer.tiku.test_activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.KuaiXunEventBusMsg;
import com.solvito.newer.tiku.bean.KuaiXunInfo;
import com.solvito.newer.tiku.tools.KuaiXunPost;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Handles its own clicks for cancel and the five share buttons, and keeps only view references and
 * the intent extras as state.
 */
public class KuaiXunShareActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Holds the latest snapshot of layout and is overwritten on each share click that gets past
     * its checks.
     */
    private Bitmap mShareBitmap;
    private TextView quxiao_back;
    /**
     * The card container whose drawing becomes the shared or saved image, so every share path
     * snapshots this view.
     */
    private LinearLayout layout;
    private ImageView img1, img2, img3, QR_code;
    private TextView title, time, content;


    private LinearLayout share_weixin, share_friend, share_qq, share_weibo, share_xiazai;

    private KuaiXunInfo info;

    /**
     * Operation code passed to CreatNewDetailJson on every share, taken from the "shareOperation"
     * extra or left at NEWS_list_share_suc when the intent has none.
     */
    private int shareOperation = KuaiXunPost.NEWS_list_share_suc;

    /**
     * Selects which EventBus messages shareRefresh posts: the ones with second argument 2 and 3
     * when true, the one with 1 when false.
     */
    private boolean isSearch = false;

    /**
     * Checks WRITE_EXTERNAL_STORAGE before the three paths that write a file: QR share, weibo
     * share and save.
     */
    private PermissionsChecker mChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_kuai_xun_share);
        hideTitleView();
        setHeadLine(8);
        mChecker = new PermissionsChecker(this);

        // When this extra is missing, info stays null and initView leaves the text and image views
        // as the layout defines them.
        info = (KuaiXunInfo) getIntent().getSerializableExtra("KuaiXunInfo");

        shareOperation = getIntent().getIntExtra("shareOperation", KuaiXunPost.NEWS_list_share_suc);
        if (getIntent().hasExtra("isSearch")) {
            isSearch = getIntent().getBooleanExtra("isSearch", false);
        }
        initView();
    }

    /**
     * Background image behind the card, filled from the app-wide config URL or a bundled drawable.
     */
    private ImageView kuaixun_share_bg_img_default;

    private void initView() {


        kuaixun_share_bg_img_default = (ImageView)findViewById(R.id.kuaixun_share_bg_img_default);

        // FastNewsConfig is loaded as an image URL, and both an empty value and the literal text
        // "null" fall back to the bundled drawable.
        if (!TextUtils.isEmpty(ExamApplication.FastNewsConfig) && !"null".equals(ExamApplication.FastNewsConfig))
        {
            RequestOptions options1 = new RequestOptions()
                      .centerInside();
            Glide.with(this).load(ExamApplication.FastNewsConfig).apply(options1).into(kuaixun_share_bg_img_default);
        }
        else
        {
            kuaixun_share_bg_img_default.setImageResource(R.drawable.kuaixun_share_bg_img_default);
        }



        layout = (LinearLayout) findViewById(R.id.layout);

        time = (TextView) findViewById(R.id.time);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);

        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        QR_code = (ImageView) findViewById(R.id.QR_code);



        quxiao_back = (TextView) findViewById(R.id.quxiao_back);
        quxiao_back.setOnClickListener(this);

        share_weixin = (LinearLayout) findViewById(R.id.share_weixin);
        share_friend = (LinearLayout) findViewById(R.id.share_friend);
        share_qq = (LinearLayout) findViewById(R.id.share_qq);
        share_weibo = (LinearLayout) findViewById(R.id.share_weibo);
        share_xiazai = (LinearLayout) findViewById(R.id.share_xiazai);

        share_weixin.setOnClickListener(this);
        share_friend.setOnClickListener(this);
        share_qq.setOnClickListener(this);
        share_weibo.setOnClickListener(this);
        share_xiazai.setOnClickListener(this);

        // The QR code image is loaded whether or not info is present.
        Glide.with(KuaiXunShareActivity.this).load(ExamApplication.QRCode).into(QR_code);
        if (info != null) {
            title.setText(info.Title);




            // CreateTime is parsed in the yyyy-MM-dd'T'HH:mm:ss form and shown without the T and
            // the seconds; if parsing fails, the time view keeps its layout text.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            try {

                Date date = fmt.parse(info.CreateTime);
                SimpleDateFormat fmtd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                time.setText(fmtd.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            content.setText(info.NewsContent);

            // One picture shows only img1 and two pictures show img1 and img2. Three or more show
            // all three slots, and pictures after the third are not displayed. A null or empty
            // list hides all three slots.
            if (info.PicList != null && info.PicList.size() > 0) {
                if (info.PicList.size() == 1) {
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.GONE);
                    img3.setVisibility(View.GONE);
                    ExamApplication.imageLoader.displayImage(info.PicList.get(0), img1);
                } else if (info.PicList.size() == 2) {
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.VISIBLE);
                    img3.setVisibility(View.GONE);
                    ExamApplication.imageLoader.displayImage(info.PicList.get(0), img1);
                    ExamApplication.imageLoader.displayImage(info.PicList.get(1), img2);
                } else {
                    img1.setVisibility(View.VISIBLE);
                    img2.setVisibility(View.VISIBLE);
                    img3.setVisibility(View.VISIBLE);
                    ExamApplication.imageLoader.displayImage(info.PicList.get(0), img1);
                    ExamApplication.imageLoader.displayImage(info.PicList.get(1), img2);
                    ExamApplication.imageLoader.displayImage(info.PicList.get(2), img3);
                }

            } else {
                img1.setVisibility(View.GONE);
                img2.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel closes the screen without recording anything.
            case R.id.quxiao_back:
                finish();
                break;
            case R.id.share_weixin:
                //先判断是否安装微信
                IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                api.registerApp(Keys.APP_ID);
                // The share stops with a toast unless the installed client's reported API level is
                // at least this constant.
                boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001 ;
                if (!isPaySupported) {
                    MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
                    return;
                }
                // The snapshot reads layout's current width and height, so the card must already
                // be laid out on screen.
                mShareBitmap = createBitmap2(layout);

                // The bitmap is scaled to the layout's own width and height before it is handed to
                // ShareUtils.
                Bitmap thumbBmp = Utils.scaleBitmap(mShareBitmap, layout.getWidth(), layout.getHeight());
                // The type argument, 0 here and 1 in the share_friend branch, is the only
                // difference between the two send calls.
                ShareUtils.shareImageToWx(/*type*/0, thumbBmp);
                // This only fills KuaiXunPost's static buffers; the network post happens in onStop
                // after shareRefresh finishes the activity.
                KuaiXunPost.setNewsDetailJson(KuaiXunPost.CreatNewDetailJson(info.TypeId, info.FastNewsId, shareOperation));
                KuaiXunPost.setNewsShareJson(KuaiXunPost.CreatNewShareJson(KuaiXunPost.NEWS_SHARE_wx));

                shareRefresh();
                break;
            case R.id.share_friend:
                //先判断是否安装微信
                IWXAPI friend_api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                friend_api.registerApp(Keys.APP_ID);
                isPaySupported = friend_api.getWXAppSupportAPI() >= 0x22000001;
                if (!isPaySupported) {
                    MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
                    return;
                }
                mShareBitmap = createBitmap2(layout);

                thumbBmp = Utils.scaleBitmap(mShareBitmap, layout.getWidth(), layout.getHeight());

                ShareUtils.shareImageToWx(/*type*/1, thumbBmp);
                KuaiXunPost.setNewsDetailJson(KuaiXunPost.CreatNewDetailJson(info.TypeId, info.FastNewsId, shareOperation));
                KuaiXunPost.setNewsShareJson(KuaiXunPost.CreatNewShareJson(KuaiXunPost.NEWS_SHARE_freind));

                shareRefresh();
                break;
            case R.id.share_qq:
                String[] qqPermissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                // If the permission is missing, PermissionsActivity is started with request code 0
                // and nothing is shared, so the button has to be tapped again after the permission
                // is granted.
                if (mChecker.lacksPermissions(qqPermissions)) {
                    PermissionsActivity.startActivityForResult(KuaiXunShareActivity.this, 0, qqPermissions);
                } else {
                    mShareBitmap = createBitmap2(layout);
                    String this_path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    // The file name includes FastNewsId, so sharing the same item again overwrites
                    // the same file, for example id 42 gives wantiku_share42.png in the external
                    // storage root.
                    this_path = this_path + File.separator + "wantiku_share" + info.FastNewsId + ".png";
                    ShareUtils.savePic(KuaiXunShareActivity.this, mShareBitmap, this_path);
                    ShareUtils.shareImageToQQ(KuaiXunShareActivity.this, this_path);
                    KuaiXunPost.setNewsDetailJson(KuaiXunPost.CreatNewDetailJson(info.TypeId, info.FastNewsId, shareOperation));
                    KuaiXunPost.setNewsShareJson(KuaiXunPost.CreatNewShareJson(KuaiXunPost.NEWS_SHARE_qq));

                    shareRefresh();
                }
                break;
            case R.id.share_weibo:
                String[] weiboPermissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                if (mChecker.lacksPermissions(weiboPermissions)) {
                    PermissionsActivity.startActivityForResult(KuaiXunShareActivity.this, 0, weiboPermissions);
                } else {
                    mShareBitmap = createBitmap2(layout);
                    String this_path_weibo = Environment.getExternalStorageDirectory().getAbsolutePath();
                    this_path_weibo = this_path_weibo + File.separator + "wantiku_share" + info.FastNewsId + ".png";
                    // The weibo path writes the same file name as the QQ path and differs only in
                    // the send call and the share code.
                    ShareUtils.savePic(KuaiXunShareActivity.this, mShareBitmap, this_path_weibo);
                    ShareUtils.shareImageToWeibo(KuaiXunShareActivity.this, this_path_weibo);
                    KuaiXunPost.setNewsDetailJson(KuaiXunPost.CreatNewDetailJson(info.TypeId, info.FastNewsId, shareOperation));
                    KuaiXunPost.setNewsShareJson(KuaiXunPost.CreatNewShareJson(KuaiXunPost.NEWS_SHARE_weibo));
                    shareRefresh();
                }
                break;
            case R.id.share_xiazai:
                String[] xiazaiPermissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                if (mChecker.lacksPermissions(xiazaiPermissions)) {
                    PermissionsActivity.startActivityForResult(KuaiXunShareActivity.this, 0, xiazaiPermissions);
                } else {
                    // Saving records only the share JSON, not the detail JSON, and skips
                    // shareRefresh, so the activity stays open and no count update is broadcast.
                    mShareBitmap = createBitmap2(layout);
                    saveImageToGallery(KuaiXunShareActivity.this, mShareBitmap);
                    KuaiXunPost.setNewsShareJson(KuaiXunPost.CreatNewShareJson(KuaiXunPost.NEWS_SHARE_xiazai));
                }
                break;
        }
    }


    /**
     * Posts ShareCount + 1 in both count fields, so with ShareCount 5 each listener receives 6 and
     * 6. It then starts the server request and finishes the activity, and the finish leads to
     * onStop, which sends the buffered JSON.
     */
    private void shareRefresh() {
        if (isSearch) {
            EventBus.getDefault().post(new KuaiXunEventBusMsg(4, 2, info.ShareCount + 1, info.ShareCount + 1, info.FastNewsId));
            EventBus.getDefault().post(new KuaiXunEventBusMsg(4, 3, info.ShareCount + 1, info.ShareCount + 1, info.FastNewsId));
        } else {
            EventBus.getDefault().post(new KuaiXunEventBusMsg(4, 1, info.ShareCount + 1, info.ShareCount + 1, info.FastNewsId));
        }
        Utils.executeTask(new FastNewsShare(info.FastNewsId));
        finish();
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of its current size after filling it with white, so
     * transparent parts of the card come out white; a view with zero width or height makes
     * Bitmap.createBitmap throw IllegalArgumentException.
     */
    public Bitmap createBitmap2(View v) {
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        v.draw(canvas);
        return bmp;
    }

    /**
     * Writes the bitmap as a JPEG at quality 60 into the wantiku folder on external storage and
     * returns the result of compress, or false when an IOException occurs. The file name is the
     * md5 of subjectParentId + "share" + FastNewsId, so saving the same item under the same
     * subject overwrites the earlier file.
     */
    private boolean saveImageToGallery(Context context, Bitmap bmp) {
        boolean result = false;
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        String storePath = path + File.separator
                + "wantiku";
        File appDir = new File(storePath);
        // mkdir creates only this last folder level, inside the external storage root.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String md5 = md5(ExamApplication.subjectParentId + "share" + info.FastNewsId);
        String fileName = md5 + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            boolean isSuc = bmp.compress(CompressFormat.JPEG, 60, fos);
            // 把位图输出到指定的文件中
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(file);
            // The success toast is shown once the stream closes, even when compress returned
            // false.
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
            // The media scanner broadcast makes the new file appear in the gallery.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            result = isSuc;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the MD5 digest of the string's default-charset bytes as 32 lowercase hex digits.
     */
    public static String md5(String plainText) {
        byte[] secretBytes = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            secretBytes = md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("没有md5这个算法！");
        }
        // BigInteger drops leading zero digits, so a digest whose first byte is 0x0a yields 31
        // characters, and the loop below adds one '0' to reach 32.
        String md5code = new BigInteger(1, secretBytes).toString(16);
        // pad with leading zeros to 32 hex digits
        for (int i = md5code.length(); i < 32; i++) {
            md5code = "0" + md5code;
        }
        return md5code;
    }


    /**
     * Background task, run through Utils.executeTask, that reports one share of a news item to the
     * server.
     */
    class FastNewsShare implements Runnable {
        /**
         * The id is copied at construction, so run does not read info after the activity has
         * finished.
         */
        int FastNewsId;

        FastNewsShare(int FastNewsId) {
            this.FastNewsId = FastNewsId;

        }

        @Override
        public void run() {
            // The request URL is the url_FastNewsShare string resource with the id formatted into
            // it.
            String url = getString(R.string.url_FastNewsShare, "" + FastNewsId);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
                // The "S" field of the response is read but not used. Any failure in the download
                // or JSON parsing is only printed.
                jsonObject.optInt("S");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        // Each non-empty KuaiXunPost buffer is sent by its own task, mode 1 for the detail JSON
        // and mode 2 for the share JSON; empty buffers send nothing.
        super.onStop();
        if (KuaiXunPost.JsonNewsDetail.length() > 0) {
            Utils.executeTask(new KuaiXunPost(this, 1));
        }
        if (KuaiXunPost.JsonNewsShare.length() > 0) {
            Utils.executeTask(new KuaiXunPost(this, 2));
        }
    }
}
