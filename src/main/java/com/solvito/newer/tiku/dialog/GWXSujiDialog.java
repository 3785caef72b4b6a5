/*
 * Bottom-anchored dialog from dialog_gwx_suji that shows a title and a caller-supplied HTML
 * fragment in a WebView. initView sets the title, makes the WebView transparent and calls
 * initWebView. initWebView configures the settings, installs the two clients and loads the
 * content. When the page finishes, MyWebViewClient runs imgReset to fit images to the width, while
 * MyWebChromeClient confirms JavaScript alerts silently. Only the close view is wired, and it just
 * dismisses.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.ViewGroup;

import com.solvito.wantiku.R;

public class GWXSujiDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout close;

    private WebView webView;
    private TextView title;

    /**
     * Raw HTML from the caller, loaded unchanged by initWebView.
     */
    private String contentStr;
    private String mT;

    public GWXSujiDialog(Context context, String t, String content) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        contentStr = content;
        mT = t;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwx_suji);
        // Pins the window to the bottom of the screen; with the MATCH_PARENT width set below, it
        // spans the bottom edge.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        close = (RelativeLayout) findViewById(R.id.close);
        close.setOnClickListener(this);

        title = (TextView) findViewById(R.id.title);
        title.setText(mT);

        webView = (WebView) findViewById(R.id.webview);
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        initWebView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
        }
    }

    private void initWebView() {
        webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        webView.setBackgroundColor(Color.parseColor("#00000000"));
        webView.setVerticalScrollBarEnabled(false);//垂直不显示
        webView.setVerticalFadingEdgeEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);//不显示水平滚动条

        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        WebSettings settings = webView.getSettings();
        // JavaScript must be enabled for the imgReset script, injected after load, to run.
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDisplayZoomControls(true);
        settings.setSupportZoom(true);//可以缩放
        settings.setNeedInitialFocus(false);
        //设置Web视图
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());

        // Loads the caller's HTML string directly as UTF-8 text/html instead of fetching a URL;
        // onPageFinished then triggers imgReset.
        webView.loadDataWithBaseURL("", contentStr, "text/html", "UTF-8", "");
    }

    // 图片宽度自适应
    private void imgReset() {
        // Runs a script in the loaded page that sets every img to a max width of 100% and
        // automatic height, so wide images shrink to the view and keep their aspect ratio.
        webView.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName('img'); "
                + "for(var i=0;i<objs.length;i++) "
                + "{" + "var img = objs[i];  "
                + "img.style.maxWidth = '100%'; img.style.height = 'auto'; " + "}" + "})()");
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Image sizing waits for this callback, because the img elements exist only once the
            // page has loaded.
            imgReset();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,JsResult result) {
            // Confirming the result and returning true marks the alert as handled, so no native
            // alert box appears and the script continues.
            result.confirm();
            return true;
        }
    }
}
