package com.solvito.newer.tiku.test_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;

/**
 * If "Type" matches none of the five handled values, no page is loaded and the title keeps
 * whatever text the layout gives it.
 */
public class WebviewActivityXieYi extends Activity {

    /**
     * Found from the layout in initView; until then it is null, which is why onDestroy checks it
     * before tearing down.
     */
    private WebView mWebView;
    /**
     * 页面类型，决定标题和加载的协议页面
     */
    private String type;
    private String url;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_xieyi);
        // getStringExtra returns null when the extra is absent; every comparison below is written
        // as "literal".equals(type), so a null type matches no branch instead of throwing.
        type = getIntent().getStringExtra("Type");
        url = getIntent().getStringExtra("Url");
        // The dialog is created and given its loading text before initView runs, so it exists as
        // soon as the view is set up.
        mMyDialog1 = new MyDialog(this, R.style.dialog, true);
        mMyDialog1.setTextTip(getString(R.string.tip_areaexam_loading));
        // Must come after setContentView, because initView looks up the back button, title and
        // WebView by id in that layout.
        initView();
    }

    private ImageView back;
    private TextView title;

    private MyDialog mMyDialog1;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // finish() closes the activity, which leads to onDestroy releasing the WebView.
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        mWebView = (WebView) findViewById(R.id.webview);
        // Renders in software; together with the next line's colour, whose alpha byte is 00 and so
        // fully transparent, the layout behind the WebView shows through until the page paints.
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebView.setBackgroundColor(Color.parseColor("#00000000"));
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        // JavaScript is required both by the asset pages' own scripts and by imgReset, which runs
        // its code through a javascript: URL.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        mWebView.getSettings().setNeedInitialFocus(false);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // A wide viewport plus overview mode lays the page out at its declared width and then
        // zooms out to fit the screen, with SINGLE_COLUMN narrowing text blocks to the view width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setSavePassword(true);
        mWebView.getSettings().setSaveFormData(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.requestFocus();
        // setFocusableInTouchMode(true) further down also makes the view focusable again, so the
        // requestFocus call above and that later call decide the final focus state.
        mWebView.setFocusable(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setDefaultFontSize(12);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // setMixedContentMode only exists from API 21, so older devices skip it rather than fail
        // with a missing method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setFocusableInTouchMode(true);
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setSaveEnabled(true);
        // Returning true after loading the link in the same view keeps every clicked link inside
        // this WebView instead of handing it to another app; the other overrides only delegate to
        // the default behaviour.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }
        });
        mWebView.setVisibility(View.VISIBLE);
        // The title is set before the load starts, so it appears while the page is still loading.
        if ("user_xieyi".equals(type)) {
            title.setText("用户协议");//user_xieyi
            // Only the leading "com.solvito." is stripped, so a package such as com.solvito.wantiku
            // yields "wantiku". This key must match the branch names below exactly, including
            // case, as in "shehuiGZ" and "ZJkuaijizc".
            String pkname = ExamApplication.getInstance().getPackageName().replace("com.solvito.", "");
            // The channel string is read from the app's meta-data; in the first six package
            // branches below, a match on one specific channel value selects a channel-specific
            // page.
            String channelName = Utils.getMetaValue(WebviewActivityXieYi.this, "UMENG_CHANNEL");
            // For these six packages a matching channel gives a dedicated page, and any other
            // channel, including null, falls back to the shared xieyi.html. For example, package
            // suffix "twojian" with a different channel loads xieyi.html.
            if ("wantiku".equals(pkname)) {
                if ("huawei".equals(channelName)) {
                    mWebView.loadUrl("file:///android_asset/html/xieyi_huawei1.html");
                } else {
                    mWebView.loadUrl("file:///android_asset/html/xieyi.html");
                }
            } else if ("twojian".equals(pkname)) {
                if ("huawei".equals(channelName)) {
                    mWebView.loadUrl("file:///android_asset/html/xieyi_twojian_huawei.html");
                } else {
                    mWebView.loadUrl("file:///android_asset/html/xieyi.html");
                }
            } else if ("yijian".equals(pkname)) {
                if ("huawei".equals(channelName)) {
                    mWebView.loadUrl("file:///android_asset/html/xieyi_yijian_huawei.html");
                } else {
                    mWebView.loadUrl("file:///android_asset/html/xieyi.html");
                }
            } else if ("mideconomist".equals(pkname)) {
                if ("huawei".equals(channelName)) {
                    mWebView.loadUrl("file:///android_asset/html/xieyi_jingjishi_huawei.html");
                } else {
                    mWebView.loadUrl("file:///android_asset/html/xieyi.html");
                }
            } else if ("zikao".equals(pkname)) {
                if ("huawei".equals(channelName)) {
                    mWebView.loadUrl("file:///android_asset/html/xieyi_zikao_huawei.html");
                } else {
                    mWebView.loadUrl("file:///android_asset/html/xieyi.html");
                }
            } else if ("zyyaoshi".equals(pkname)) {
                if ("huawei".equals(channelName)) {
                    mWebView.loadUrl("file:///android_asset/html/xieyi_yaoshi_huawei.html");
                } else {
                    mWebView.loadUrl("file:///android_asset/html/xieyi.html");
                }
            } else if ("jiazhao".equals(pkname)) {
                // From here on the channel is ignored: each of these four packages has one
                // agreement page.
                mWebView.loadUrl("file:///android_asset/html/xieyi_jiazhao.html");
            } else if ("putonghua".equals(pkname)) {
                mWebView.loadUrl("file:///android_asset/html/xieyi_putonghua.html");
            } else if ("shehuiGZ".equals(pkname)) {
                mWebView.loadUrl("file:///android_asset/html/xieyi_shgzz.html");
            } else if ("newhushi".equals(pkname)) {
                mWebView.loadUrl("file:///android_asset/html/xieyi_newhushi.html");
            } else {
                mWebView.loadUrl("file:///android_asset/html/xieyi.html");
            }
        } else if ("yinsi".equals(type)) {
            title.setText("隐私政策");//yinsi
            // Same key derivation as in the user agreement branch, so the same exact-case suffix
            // rules apply.
            String pkname = ExamApplication.getInstance().getPackageName().replace("com.solvito.", "");
            String channelName = Utils.getMetaValue(WebviewActivityXieYi.this, "UMENG_CHANNEL");
            // Unlike the agreement branch, the non-channel case for these six packages loads a
            // package-specific policy page rather than a shared one.
            if ("wantiku".equals(pkname)) {
                if ("huawei".equals(channelName)) {
                    mWebView.loadUrl("file:///android_asset/html/yinsi_huawei1.html");
                } else {
                    mWebView.loadUrl("file:///android_asset/html/xm_yinsi_wtk.html");
                }
            } else if ("twojian".equals(pkname)) {
                if ("huawei".equals(channelName)) {
                    mWebView.loadUrl("file:///android_asset/html/yinsi_twojian_huawei.html");
                } else {
                    mWebView.loadUrl("file:///android_asset/html/xm_yinsi_erjian.html");
                }
            } else if ("yijian".equals(pkname)) {
                if ("huawei".equals(channelName)) {
                    mWebView.loadUrl("file:///android_asset/html/yinsi_yijian_huawei.html");
                } else {
                    mWebView.loadUrl("file:///android_asset/html/xm_yinsi_yijian.html");
                }
            } else if ("mideconomist".equals(pkname)) {
                if ("huawei".equals(channelName)) {
                    mWebView.loadUrl("file:///android_asset/html/yinsi_jingjishi_huawei.html");
                } else {
                    mWebView.loadUrl("file:///android_asset/html/xm_yinsi_jinjishi.html");
                }
            } else if ("zikao".equals(pkname)) {
                if ("huawei".equals(channelName)) {
                    mWebView.loadUrl("file:///android_asset/html/yinsi_zikao_huawei.html");
                } else {
                    mWebView.loadUrl("file:///android_asset/html/xm_yinsi_zikao.html");
                }
            } else if ("zyyaoshi".equals(pkname)) {
                if ("huawei".equals(channelName)) {
                    mWebView.loadUrl("file:///android_asset/html/yinsi_yaoshi_huawei.html");
                } else {
                    mWebView.loadUrl("file:///android_asset/html/xm_yinsi_yaoshi.html");
                }
            } else if ("jiazhao".equals(pkname)) {
                mWebView.loadUrl("file:///android_asset/html/yinsi_jiazhao.html");
            } else if ("putonghua".equals(pkname)) {
                mWebView.loadUrl("file:///android_asset/html/yinsi_putonghua.html");
            } else if ("shehuiGZ".equals(pkname)) {
                mWebView.loadUrl("file:///android_asset/html/yinsi_shgzz.html");
            } else if ("newhushi".equals(pkname)) {
                mWebView.loadUrl("file:///android_asset/html/yinsi_newhushi.html");
            } else if ("chengrenGK".equals(pkname)) {
                mWebView.loadUrl("file:///android_asset/html/xm_yinsi_chengkao.html");
            } else if ("CJkuaijizc".equals(pkname)) {
                mWebView.loadUrl("file:///android_asset/html/xm_yinsi_cjkjzc.html");
            } else if ("jijin".equals(pkname)) {
                mWebView.loadUrl("file:///android_asset/html/xm_yinsi_jijin.html");
            } else if ("jinrong".equals(pkname)) {
                mWebView.loadUrl("file:///android_asset/html/xm_yinsi_jinrong.html");
            } else if ("kuaijizc".equals(pkname)) {
                mWebView.loadUrl("file:///android_asset/html/xm_yinsi_kjzc.html");
            } else if ("kuaijicy".equals(pkname)) {
                mWebView.loadUrl("file:///android_asset/html/xm_yinsi_kuaiji.html");
            } else if ("qihuo".equals(pkname)) {
                mWebView.loadUrl("file:///android_asset/html/xm_yinsi_qihuo.html");
            } else if ("fslevel".equals(pkname)) {
                mWebView.loadUrl("file:///android_asset/html/xm_yinsi_siliuji.html");
            } else if ("xueli".equals(pkname)) {
                mWebView.loadUrl("file:///android_asset/html/xm_yinsi_xueli.html");
            } else if ("ccbp".equals(pkname)) {
                mWebView.loadUrl("file:///android_asset/html/xm_yinsi_yinhang.html");
            } else if ("ccbp".equals(pkname)) {
                mWebView.loadUrl("file:///android_asset/html/xm_yinsi_yinhang.html");
            } else if ("zaojia".equals(pkname)) {
                mWebView.loadUrl("file:///android_asset/html/xm_yinsi_zaojia.html");
            } else if ("ZGhushi".equals(pkname)) {
                mWebView.loadUrl("file:///android_asset/html/xm_yinsi_zghushi.html");
            } else if ("zhengquan".equals(pkname)) {
                mWebView.loadUrl("file:///android_asset/html/xm_yinsi_zhengquan.html");
            } else if ("zhukuai".equals(pkname)) {
                mWebView.loadUrl("file:///android_asset/html/xm_yinsi_zhukuai.html");
            } else if ("ZJkuaijizc".equals(pkname)) {
                mWebView.loadUrl("file:///android_asset/html/xm_yinsi_zjkjzc.html");
            } else if ("xiaofang".equals(pkname)) {
                mWebView.loadUrl("file:///android_asset/html/xm_yinsi_xiaofang.html");
            } else if ("hushi".equals(pkname)) {
                mWebView.loadUrl("file:///android_asset/html/xm_yinsi_hushi.html");
            } else if ("jiaoshi".equals(pkname)) {
                mWebView.loadUrl("file:///android_asset/html/xm_yinsi_jiaoshi.html");
            } else if ("wshushi".equals(pkname)) {
                mWebView.loadUrl("file:///android_asset/html/xm_yinsi_wshushi.html");
            } else {
                mWebView.loadUrl("file:///android_asset/html/xm_yinsi_wtk.html");
            }
        } else if ("user_xieyi_huiyuan".equals(type)) {
            title.setText("万题库会员服务协议");
            mWebView.loadUrl("file:///android_asset/html/huiyuanxieyi.html");
        } else if ("FenXiao".equals(type)) {
            title.setText("实名认证服务协议");
            mWebView.loadUrl("file:///android_asset/html/fx_yaoqing_shiming.html");
        } else if ("FenYong".equals(type)) {
            title.setText("分佣协议");
            mWebView.loadUrl("file:///android_asset/html/fx_yaoqing_fenyong.html");
        }

    }

    @Override
    protected void onDestroy() {
        // The WebView is removed from its parent first, so the view tree no longer holds it, and
        // destroy() comes last because the WebView cannot be used afterwards. The try/catch only
        // prints the error, so teardown problems never stop super.onDestroy from running.
        try {
            // The null check covers the case where initView never assigned the field.
            if (mWebView != null) {
                ViewGroup parent = (ViewGroup) mWebView.getParent();
                if (parent != null) {
                    parent.removeView(mWebView);
                }
                //执行以下代码，确保所有的内容从WebView中移除
                mWebView.removeAllViews();
                mWebView.destroy();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called after the WebView cleanup and outside the try, so the framework's own teardown
        // always runs, even if removing or destroying the view threw.
        super.onDestroy();
    }

    /**
     * Runs a script in the page currently loaded in mWebView that caps every img at 100% of its
     * container's width and sets its height to auto, so the aspect ratio is kept. It only affects
     * images already in the document, so it is meant to run after a page has finished loading, and
     * it needs JavaScript to be enabled.
     */
    private void imgReset() {
        mWebView.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName('img'); "
                + "for(var i=0;i<objs.length;i++) " + "{"
                + "var img = objs[i];  "
                + "img.style.maxWidth = '100%'; img.style.height = 'auto'; "
                + "}" + "})()");
    }


    /**
     * An inner (non-static) class, so it can call the enclosing activity's imgReset; it resizes
     * images after each page finishes and otherwise keeps the default callbacks.
     */
    public  class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // imgReset targets mWebView rather than the view parameter, so this matches the
            // finished page only when this client is installed on that same WebView.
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


}
