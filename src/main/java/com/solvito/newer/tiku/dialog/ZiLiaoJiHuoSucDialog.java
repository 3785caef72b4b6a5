/*
 * Confirms a successful activation. The constructor takes the expiry time as a string, and
 * initView puts it, coloured red, into an HTML sentence. Both the close icon and the button only
 * dismiss the dialog.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class ZiLiaoJiHuoSucDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private ImageView close;
    private TextView submit_btn;
    private String mTime;
    private TextView info;


    public ZiLiaoJiHuoSucDialog(Context context, String time) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        // The time is stored before initView runs, because initView reads it while building the
        // text.
        this.mTime = time;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ziliao_jihuo_suc);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setLayout(lp.width, lp.height);
        initView();
    }

    private void initView() {
        close = findViewById(R.id.close);
        info = findViewById(R.id.info);
        // mTime goes into the markup by string concatenation, so a null time prints as "null" and
        // anything in it is parsed by Html.fromHtml along with the font tag.
        info.setText(Html.fromHtml("恭喜，您的激活码到期时间为<font color='#FF5757'>"+mTime+"</font>；有效期内您可以畅看所有考点资料～"));
        submit_btn = findViewById(R.id.submit_btn);

        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                dismiss();
                break;
            case R.id.close:
                dismiss();
                break;

        }
    }
}
