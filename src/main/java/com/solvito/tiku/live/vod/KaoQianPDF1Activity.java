/*
 * Shows a PDF whose URL and title arrive as intent extras. It downloads the file on a worker
 * thread and hands the response stream to PDFView on the UI thread, with a loading dialog that
 * closes on load or failure. From the second opening per user and subject onward, a share dialog
 * asks the user to send a WeChat mini-program card; sharing sets a preference flag that stops the
 * dialog coming back, while closing it ends the activity. A contact button fetches teacher info in
 * the background and posts the result to mMasterHandler, which copies a WeChat id and can then
 * launch WeChat. Behavior events are reported through fire-and-forget HTTP requests.
 */
package com.solvito.tiku.live.vod;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.KaoQianShareDialog;
import com.solvito.newer.tiku.tools.AddWeiXinKaoqianDialog;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.example.pdflibrary.PDFView;
import com.example.pdflibrary.listener.OnDrawListener;
import com.example.pdflibrary.listener.OnErrorListener;
import com.example.pdflibrary.listener.OnLoadCompleteListener;
import com.example.pdflibrary.listener.OnPageChangeListener;
import com.example.pdflibrary.listener.OnPageScrollListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class KaoQianPDF1Activity extends BaseActivity
{
    private String TAG = "GWTPDF1Activity";

    private String mPdfUrl;
    private PDFView pdfView;
    private RelativeLayout empty_layout;
    private MyDialog dialog;
    private TextView btn;//联系老师
    private KaoQianShareDialog mKaoQianShareDialog;
    private String title;
    /**
     * Created in onCreate and used only by inviteWxFriend to send the share request; openWeixin1
     * builds its own separate API object.
     */
    private IWXAPI mIWXApi;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_kaoqian_pdf1);

        mPdfUrl = getIntent().getStringExtra("PdfUrl");
        title = getIntent().getStringExtra("Title");

        setTitle(title);

        // Index 2 of the configured share ids is the app id for this API; the final true asks the
        // SDK to check the app signature.
        mIWXApi = WXAPIFactory.createWXAPI(this, VersionConfig.getShareIds()[2], true);

        initView();

        // Created before the visit check below, which may show it right away; UnlockResult can
        // also show it again after a share judged too short.
        mKaoQianShareDialog = new KaoQianShareDialog(this, 1, new KaoQianShareDialog.Listener()
        {
            @Override
            public void submit()
            {
                // Ignores taps that NO2Click reports as too quick, so one tap sends one share
                // request and one log report.
                if (!NO2Click.isFastClick())
                {
                    // The share image goes through Utils.small1 with factor 0.4, and
                    // inviteWxFriend then encodes the result as the card's thumbData.
                    Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.kaoqian_share_img_icon)).getBitmap();
                    Bitmap bitmap2 = Utils.small1(bitmap, 0.4);
                    inviteWxFriend(bitmap2);
                    // The shared flag is set as soon as the request is sent. The key joins the
                    // user id, a fixed label and the subject parent id, e.g. user 88 and subject
                    // 432 give "88isShareKaoQianPdf432".
                    MySharedPreferences.getMySharedPreferences(KaoQianPDF1Activity.this).setbooleanValue(ExamApplication.getAccountInfo().userId + "isShareKaoQianPdf" + ExamApplication.subjectParentId, true);
                    // The constructor order is (source, vType), so this reports source 9 with
                    // vType 3, while the report at the end of onCreate uses vType 2.
                    Utils.executeTask(new SaveTKKaoBaJiangTangMeta(9, 3));//用户行为日志上报
                }
            }

            @Override
            public void close()
            {
                // Closing the share dialog ends the activity rather than returning to the PDF.
                finish();
            }
        });

        // The first-visit flag defaults to true, so the first opening per user and subject only
        // clears it and shows no dialog. Later openings show the share dialog unless the shared
        // flag, which defaults to false, has been set.
        if (MySharedPreferences.getMySharedPreferences(KaoQianPDF1Activity.this).getbooleanValue(ExamApplication.getAccountInfo().userId + "isFirstKaoQianPdf" + ExamApplication.subjectParentId, true))
        {
            MySharedPreferences.getMySharedPreferences(KaoQianPDF1Activity.this).setbooleanValue(ExamApplication.getAccountInfo().userId + "isFirstKaoQianPdf" + ExamApplication.subjectParentId, false);
        } else
        {
            if (!MySharedPreferences.getMySharedPreferences(this).getbooleanValue(ExamApplication.getAccountInfo().userId + "isShareKaoQianPdf" + ExamApplication.subjectParentId, false))
            {
                mKaoQianShareDialog.show();
            }
        }

        // Reported on every opening, whichever branch ran above.
        Utils.executeTask(new SaveTKKaoBaJiangTangMeta(9, 2));//用户行为日志上报
    }

    /**
     * Wires the contact button, builds the loading dialog, validates the URL and starts the
     * download. It returns early, with the empty layout shown, when the URL is unusable.
     */
    private void initView()
    {
        btn = (TextView) findViewById(R.id.btn);
        // The listener reads dialog, which is assigned a few lines below; this works because
        // clicks can only arrive after initView returns.
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.show();
                // The outcome comes back through mMasterHandler, which dismisses the dialog shown
                // here on either success or failure.
                Utils.executeTask(new HeadMasterRunnable());
            }
        });

        dialog = new MyDialog(this, R.style.dialog);
        dialog.setTextTip("加载中");

        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        pdfView.setBackgroundColor(Color.WHITE);
        pdfView.setSwipeVertical(true);//上下翻页

        // A usable URL is non-empty, is not the literal string "null", and ends with "pdf". For
        // example, "a/b.pdf" passes, while "a/b.pdf?x=1" shows the empty layout and starts no
        // download.
        if (TextUtils.isEmpty(mPdfUrl) || "null".equals(mPdfUrl) || !mPdfUrl.endsWith("pdf"))
        {
            empty_layout.setVisibility(View.VISIBLE);
            return;
        }

        empty_layout.setVisibility(View.GONE);
        if (dialog != null)
        {
            dialog.show();
        }

        //加载pdf文件
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // A malformed URL throws MalformedURLException, which is an IOException, and
                    // so ends in the failure path below.
                    URL url = new URL(mPdfUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    // Connecting and reading each give up after 10 seconds, which surfaces as an
                    // IOException.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.connect();

                    System.out.println("connection.getResponseCode()=" + connection.getResponseCode());
                    // Only a 200 response is rendered; any other code, such as 404, shows the
                    // failure toast and closes the dialog.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
                    {
                        // The connection is not closed here, so the stream stays readable when it
                        // is handed to the UI thread, where PDFView has to be driven.
                        final InputStream inputStream = connection.getInputStream();
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                getPdf(inputStream);
                            }
                        });
                    } else
                    {
                        showLoadFailed();
                    }

                } catch (IOException e)
                {
                    e.printStackTrace();
                    showLoadFailed();
                }
            }
        }).start();
    }

    /** A document that fails to load, or a download that failed or was refused: a toast, and the waiting dialog closes. */
    private void showLoadFailed()
    {
        // Posted to the UI thread because the callers include the download thread as well as
        // PDFView's error callback.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
                if (dialog != null)
                {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Configures PDFView to scroll vertically from the first page and starts loading. Only the
     * load and error listeners have effects, and each closes the loading dialog.
     */
    private void getPdf(InputStream source)
    {
        pdfView.fromStream(source)
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .onDraw(new OnDrawListener()
                {
                    @Override
                    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage)
                    {
                    }
                })
                .onLoad(new OnLoadCompleteListener()
                {
                    @Override
                    public void loadComplete(int nbPages)
                    {
                        if (dialog != null)
                        {
                            dialog.dismiss();
                        }
                    }
                })
                .onPageChange(new OnPageChangeListener() // called on every page change
                {
                    @Override
                    public void onPageChanged(int page, int pageCount)
                    {
                    }
                })
                .onPageScroll(new OnPageScrollListener() // called on every scroll
                {
                    @Override
                    public void onPageScrolled(int page, float positionOffset)
                    {
                    }
                })
                .onError(new OnErrorListener()
                {
                    /**出现异常**/
                    @Override
                    public void onError(Throwable t)
                    {
                        showLoadFailed();
                    }
                })
                .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                .spacing(0) // spacing between pages in dp. To define spacing color, set view background
                .password(null)
                .scrollHandle(null)
                .load();
    }

    /**
     * Written by HeadMasterRunnable before it sends message 1, then read by the handler and by
     * openWeixin1.
     */
    private HeadMasterInfo mHeadMasterInfo;

    /**
     * Bound to the looper of the thread that constructs the activity, so handleMessage runs there
     * and can show dialogs and toasts. what 1 means the info was parsed; what 2 means the fetch or
     * the parse threw.
     */
    Handler mMasterHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                //老师信息获取成功
                case 1:
                    // A blank name or the literal "null" counts as no teacher, giving the same
                    // toast as a failed fetch.
                    if (TextUtils.isEmpty(mHeadMasterInfo.masterName) || "null".equals(mHeadMasterInfo.masterName) || TextUtils.isEmpty(mHeadMasterInfo.masterName))
                    {
                        if (dialog != null)
                        {
                            dialog.dismiss();
                        }
                        ToastUtils.showToast2(KaoQianPDF1Activity.this, "暂无老师信息", 1000);
                    } else
                    {
                        if (dialog != null)
                        {
                            dialog.dismiss();
                        }
                        //复制到剪贴板
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // The teacher's WeChat id goes to the clipboard before the add dialog
                        // appears, so it is ready to paste once WeChat opens.
                        cm.setText(mHeadMasterInfo.weChat);

                        // Source 13 tags this flow: step 1 is reported here and step 2 later in
                        // openWeixin1.
                        WeChatStatisticsUtils.getInstence().execute(KaoQianPDF1Activity.this, 13, 1);
                        // Confirming in this dialog calls callback1 with the same source, 13.
                        new AddWeiXinKaoqianDialog(KaoQianPDF1Activity.this, mHeadMasterInfo, 13, new AddWeiXinKaoqianDialog.Listener()
                        {
                            @Override
                            public void onAddWeiXin()
                            {
                                callback1(13);
                            }
                        });
                    }
                    break;
                //老师信息获取失败
                case 2:
                    if (dialog != null)
                    {
                        dialog.dismiss();
                    }
                    ToastUtils.showToast2(KaoQianPDF1Activity.this, "暂无老师信息", 1000);
                    break;

                default:
                    break;
            }
        }
    };

    class HeadMasterRunnable implements Runnable
    {
        @Override
        public void run()
        {
            String url = String.format(getString(R.string.url_HeadMaster_masterType), "45");

            try
            {
                String string = new HttpDownload(url).getContent();
                // The field is assigned before message 1 is sent, so the handler sees it. Any
                // exception from the download or the parse sends message 2 instead and leaves the
                // field as it was.
                mHeadMasterInfo = HeadMasterParser.parse(string);
                mMasterHandler.sendEmptyMessage(1);
            } catch (Exception e)
            {
                e.printStackTrace();
                mMasterHandler.sendEmptyMessage(2);
            }
        }
    }

    private MyLoadingDialog mMyLoadingDialog1;

    /**
     * Shows a loading dialog for 1.5 seconds, then opens WeChat and dismisses the dialog.
     */
    private void callback1(final int source)
    {
        mMyLoadingDialog1 = new MyLoadingDialog(KaoQianPDF1Activity.this, R.style.dialog1, false);
        mMyLoadingDialog1.show();

        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                openWeixin1(source);
                mMyLoadingDialog1.dismiss();
            }
        }, 1500);
    }

    private void openWeixin1(int source)
    {
        // Step 2 is reported before the version check, so it is counted even when WeChat cannot be
        // launched.
        WeChatStatisticsUtils.getInstence().execute(this, source, 2);//微信打点

        // Uses the older com.tencent.mm.sdk API with Keys.APP_ID, separate from mIWXApi, to query
        // the supported API level.
        com.tencent.mm.sdk.openapi.IWXAPI api = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);

        // A lower supported level, as when WeChat is absent, shows a toast instead of launching.
        if (api.getWXAppSupportAPI() >= 570425345)
        {
            MobclickAgent.onEvent(this, "V4_open_wexin");

            if (mHeadMasterInfo != null)
            {
                // Reports the teacher's masterId with type 2, but only when teacher info was
                // fetched.
                Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
            }
            Intent intent = new Intent();
            // Launches WeChat's main screen through an explicit component; FLAG_ACTIVITY_NEW_TASK
            // starts it in its own task.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } else
        {
            MyToast.show(KaoQianPDF1Activity.this, "检查是否安装微信", Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    private long time = 0;
    private boolean flag = false;

    /**
     * Judges a share by elapsed time. inviteWxFriend sets time and flag, and this method clears
     * flag so each share is judged once. For example, returning 4000 ms after sharing shows the
     * share dialog again with a failure toast, while returning after 7000 ms shows success and
     * stores the shared flag.
     */
    private void UnlockResult()
    {
        if (flag)
        {
            flag = false;
            if ((System.currentTimeMillis() - time) > 6000)//大于6s算成功
            {
                ToastUtils.showToast(this, "分享成功", 1000);
                MySharedPreferences.getMySharedPreferences(this).setbooleanValue(ExamApplication.getAccountInfo().userId + "isShareKaoQianPdf" + ExamApplication.subjectParentId, true);
            } else
            {
                if (mKaoQianShareDialog != null)
                {
                    mKaoQianShareDialog.show();
                }
                ToastUtils.showToast(this, "分享失败", 1000);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // Drops pending teacher-info messages so that a late result does not touch the dialogs of
        // a destroyed activity.
        if (mMasterHandler != null)
        {
            mMasterHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Both back paths return RESULT_OK to the caller before finishing.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackTopPressed()
    {
        setResult(RESULT_OK);
        finish();
    }

    private void inviteWxFriend(Bitmap bmp)
    {
        // Stamps the send time and arms flag for UnlockResult; ExamApplication.wanwenTime receives
        // the same moment.
        time = System.currentTimeMillis();
        flag = true;
        ExamApplication.wanwenTime = System.currentTimeMillis();

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.quizapp.example"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = VersionConfig.getWxMinAppId();     // 小程序原始id
        int school = 0;
        String zone = "0";
        // The area ids depend on the subject: parent 432 sends the province id as UserAreaId, 715
        // sends its area id as InstitutionAreaId, and every other subject sends 0 for both.
        if (ExamApplication.subjectParentId == 432)
        {
            school = ExamApplication.getProvinceID();
        } else if (ExamApplication.subjectParentId == 715)
        {
            zone = ExamApplication.getShiYeDWAreID();
        }
        // Each value is appended as it stands. For example, subject parent 432 with province 11
        // gives "...&SubjectParentId=432...&UserAreaId=11&InstitutionAreaId=0&source=1".
        String path = "/packageOther/pages/examHelpList/examHelpList?IsShare=1";
        path += "&SubjectParentId=" + ExamApplication.subjectParentId;
        path += "&SubjectLevel=" + ExamApplication.getSubjectExamLevel();
        path += "&SubjectId=" + ExamApplication.getSubjectID();
        path += "&SubjectParentName=" + ExamApplication.subjectParentName;
        path += "&SubjectName=" + ExamApplication.currentExamName;
        path += "&UserAreaId=" + school;
        path += "&InstitutionAreaId=" + zone;
        path += "&source=1";

        miniProgramObj.path = path; //小程序页面路径

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj); // 使用WXMiniProgramObject的对象初始化一个WXMediaMessage对象
        // The card title places the Title extra between fixed text.
        msg.title = "我正在学习" + title + "绝密60分，考前提分神器";

        msg.thumbData = ShareUtils.bmpToByteArray(bmp, false);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;//SendMessageToWX.Req.WXScenceTimeline 表示发送到朋友圈  WXSceneSession  表示发送给朋友  WXSceneFavorite 表示发送到微信收藏

        // No share result is read here; UnlockResult judges the share by elapsed time instead.
        mIWXApi.sendReq(req);
    }

    /**
     * 用户行为日志上报
     */
    class SaveTKKaoBaJiangTangMeta implements Runnable
    {
        int vType;
        int source;

        public SaveTKKaoBaJiangTangMeta(int source, int vType)
        {
            this.source = source;
            this.vType = vType;
        }

        @Override
        public void run()
        {
            // Formats source and then vType into the URL resource. The response body is discarded
            // and failures are only printed, so reporting never changes what the page does.
            String url = String.format(getString(R.string.Url_kbjt_SaveTKKaoBaJiangTangMeta), source + "", vType + "");

            try
            {
                new HttpDownload(url).getContent();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
