/*
 * Displays a PDF from the PdfUrl extra, with the Title extra as the screen title. initView
 * validates the URL, shows a loading dialog and downloads the file on a new thread. The stream
 * from a 200 response is passed to getPdf on the UI thread, which configures PDFView and closes
 * the dialog when loading completes. Every failure along the way goes through showLoadFailed,
 * which shows a toast and closes the dialog on the UI thread. Back navigation just finishes.
 */
package com.solvito.tiku.live.vod;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.dialog.KaoQianShareDialog;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.example.pdflibrary.PDFView;
import com.example.pdflibrary.listener.OnDrawListener;
import com.example.pdflibrary.listener.OnErrorListener;
import com.example.pdflibrary.listener.OnLoadCompleteListener;
import com.example.pdflibrary.listener.OnPageChangeListener;
import com.example.pdflibrary.listener.OnPageScrollListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MiYaBPDF1Activity extends BaseActivity
{
    private String TAG = "GWTPDF1Activity";

    private String mPdfUrl;
    private PDFView pdfView;
    private RelativeLayout empty_layout;
    private MyDialog dialog;
    private KaoQianShareDialog mKaoQianShareDialog;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_miya_b_pdf1);

        // Either extra may be missing; initView treats a missing URL as unusable and shows the
        // empty layout.
        mPdfUrl = getIntent().getStringExtra("PdfUrl");
        title = getIntent().getStringExtra("Title");

        setTitle(title);

        initView();
    }

    /**
     * The loading dialog is built first because both the failure path and the load-complete
     * callback dismiss it.
     */
    private void initView()
    {
        dialog = new MyDialog(this, R.style.dialog);
        dialog.setTextTip("加载中");

        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
        pdfView = (PDFView) findViewById(R.id.pdfView);
        pdfView.setBackgroundColor(Color.WHITE);
        pdfView.setSwipeVertical(true);//上下翻页

        // Accepts only a URL that is non-empty, is not the literal "null", and ends with "pdf";
        // otherwise the empty layout shows and no thread starts. For example, "x.PDF" fails
        // because the check is case-sensitive.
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
                // Malformed URLs and connection or read failures all arrive as IOException in the
                // catch below.
                try
                {
                    URL url = new URL(mPdfUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    // Connecting and reading each give up after 10 seconds.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.connect();

                    System.out.println("connection.getResponseCode()=" + connection.getResponseCode());
                    // Only HTTP 200 is rendered; for example, a 404 goes to showLoadFailed.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
                    {
                        // The connection is left open so PDFView can read the stream after the
                        // hand-off to the UI thread, where the view must be touched.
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
        // Posts to the UI thread because it is reached from the download thread and from PDFView's
        // error callback.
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
     * Renders vertically from page 0 with no spacing, password or scroll handle. Only the load and
     * error listeners act, and each ends the loading state.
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
                        // Closes the loading dialog once PDFView reports the document loaded; the
                        // page count is not used.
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

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Finishes without calling setResult, unlike a screen that reports RESULT_OK on back.
        finish();
    }

    @Override
    public void onBackTopPressed()
    {
        finish();
    }
}
