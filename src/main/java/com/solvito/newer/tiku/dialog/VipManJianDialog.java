/*
 * Shows a full-width coupon dialog for a spend-threshold discount. The constructor stores the
 * minimum spend, the coupon amount and the validity titles, builds the window, and then fills the
 * text in initView. The back key is ignored and outside taps do not cancel, so the close icon and
 * the submit button are the only ways to leave it. The submit button also calls the caller's
 * Listener.back.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class VipManJianDialog extends Dialog implements View.OnClickListener {
    private TextView submit_btn;
    private ImageView close;

    private Context mContext;
    private Listener mListener;

    /**
     * Whole-yuan amounts; info shows them as 满{MinPayPrice}元减{CouponPrice}, so 100 and 20 give
     * 满100元减20.
     */
    private int MinPayPrice;
    private int CouponPrice;
    private String ExpireBeginTimeTitle, ExpireEndTimeTitle;

    private TextView price, date, info;

    public VipManJianDialog(Context context, int MinPayPrice, int CouponPrice,String ExpireBeginTimeTitle, String ExpireEndTimeTitle, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mListener = listener;
        this.MinPayPrice = MinPayPrice;
        this.CouponPrice = CouponPrice;
        this.ExpireBeginTimeTitle = ExpireBeginTimeTitle;
        this.ExpireEndTimeTitle = ExpireEndTimeTitle;

        //区域以外的地方 点击
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content is set only after the no-title feature request above, because Android
        // requires window features to be requested before content is added.
        setContentView(R.layout.dialog_vip_manjian);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    /**
     * Left empty so the back key does not close the dialog.
     */
    @Override
    public void onBackPressed() {
    }


    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        submit_btn = (TextView) findViewById(R.id.submit_btn);

        price = (TextView) findViewById(R.id.price);
        date = (TextView) findViewById(R.id.date);
        info = (TextView) findViewById(R.id.info);

        price.setText(CouponPrice + "");
        // The titles are joined as given inside brackets, so begin A and end B show (A-B).
        date.setText("(" + ExpireBeginTimeTitle + "-" + ExpireEndTimeTitle + ")");
        info.setText("满" + MinPayPrice + "元减" + CouponPrice);


        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                dismiss();
                // No break follows, so control runs on into the close case and dismiss is called a
                // second time.
                if (mListener != null) mListener.back();
            case R.id.close:
                dismiss();
                break;
        }
    }

    /**
     * Callback for the submit button, called after dismiss; a null listener is allowed and is then
     * skipped.
     */
    public interface Listener {
        void back();
    }
}
