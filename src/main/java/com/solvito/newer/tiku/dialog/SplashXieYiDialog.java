/*
 * Shows the startup agreement dialog, whose text links to the user agreement and privacy pages,
 * and reports the user's choice to a Listener. Outside touches and the back key are ignored, so
 * the dialog closes only through its two buttons. Submit calls Listener.submit and close calls
 * Listener.back, each followed by dismiss. Each link opens the in-app web view through IntentUtil
 * with a type key and a page address.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

public class SplashXieYiDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView submit_btn;
    private TextView mClose;
    private TextView text1;
    private Listener mListener;

    public SplashXieYiDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide title
        setContentView(R.layout.dialog_splash_xieyi);
        // Together with the empty onBackPressed, this forces the user to pick one of the two
        // buttons.
        setCanceledOnTouchOutside(false);
        Window w = getWindow();
        w.setLayout(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        mClose = (TextView)findViewById(R.id.close);
        mClose.setOnClickListener(this);
        submit_btn = (TextView)findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
        text1 = (TextView) findViewById(R.id.text1);
        SpannableString spannable = new SpannableString("亲爱的用户，感谢您信任并使用题海通，我们依据相关法律制定了《用户协议》和《政策政策》，请您在点击同意之前详细阅读并充分理解相关条款。");
        // Opens the user agreement page in the web view with type "user_xieyi". updateDrawState
        // drops the default link underline and colors the link with the header color.
        ClickableSpan click =
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Bundle bundle = new Bundle();
                        bundle.putString("Type", "user_xieyi");
                        bundle.putString("Url", "http://www.quizapp.example/app/xieyiweilai.html");
                        IntentUtil.startWebViewActivity(mContext, bundle);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.clearShadowLayer();
                        ds.setStrokeWidth(Utils.dip2px(mContext, 2));
                        ds.setColor(mContext.getResources().getColor(R.color.new_head_bg));
                    }
                };

        // Same styling as the first link, but opens the privacy page with type "yinsi".
        ClickableSpan click1 =
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Bundle bundle = new Bundle();
                        bundle.putString("Type", "yinsi");
                        bundle.putString("Url", "http://www.quizapp.example/app/yinsiweilai.html");
                        IntentUtil.startWebViewActivity(mContext, bundle);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.clearShadowLayer();
                        ds.setStrokeWidth(Utils.dip2px(mContext, 2));
                        ds.setColor(mContext.getResources().getColor(R.color.new_head_bg));
                    }
                };

        // Offsets index the literal string above, with the end excluded: 29 to 35 covers the first
        // bracketed title 《用户协议》 and 36 to 42 covers the second. Any edit to the text before them
        // shifts both ranges.
        spannable.setSpan(click, 29, 35, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(click1, 36, 42, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // LinkMovementMethod is what makes the ClickableSpans respond to taps; without it the text
        // renders but the links do nothing.
        text1.setMovementMethod(LinkMovementMethod.getInstance());
        text1.setText(spannable);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                if (mListener != null) {
                    mListener.submit();
                }
                dismiss();
                break;
            case R.id.close:
                // Only the listener call is guarded; dismiss runs whether or not a listener was
                // given.
                if (mListener != null)
                    mListener.back();
                    dismiss();
                break;
        }
    }

    public interface Listener {
        void submit();
        void back();
    }

    /**
     * Swallows the back key so the dialog cannot be closed without a choice.
     */
    @Override
    public void onBackPressed() {
        return;
    }
}
