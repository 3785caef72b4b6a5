/*
 * Builds a full-screen confirmation dialog with a message, one or two text buttons and an optional
 * close icon, shows it at once, and reports the user's choice through an OnDialogListener. Each
 * constructor inflates a layout, looks up the views in findView, fills in the text and calls show,
 * so constructing the object is enough to display it. The colour setters and showCloseView then
 * act on the dialog that is already visible. Button taps call the listener and then dismiss, while
 * cancellations such as a back press or an outside touch reach onOutCancel instead.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.wantiku.R;

public class DialogUtils3 extends Dialog implements View.OnClickListener {
    TextView tvNegative;
    TextView tvPositive;
    Activity content;
    private View viewLine;
    private ImageView imClose;
    private TextView tvMessage;
    private TextView tv_titile;
    private OnDialogListener listener;

    /**
     * Uses the layout without a title. strBtnText[0] labels the left button and must exist;
     * strBtnText[1] is read only when type is not 1, so a type-1 dialog can pass a one-element
     * array. Message is parsed with Html.fromHtml, so tags such as <b> render as styling rather
     * than as text.
     */
    public DialogUtils3(Context context, int type, String Message, String[] strBtnText, boolean bOutSideCancel, OnDialogListener listener) {
        super(context, R.style.upgrade_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Passing MATCH_PARENT for both sizes makes the window fill the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.new_view_dialog3);
        this.setCanceledOnTouchOutside(bOutSideCancel);
        // The cancel callback captures the constructor parameter, not the field, so it already
        // works even though the field is assigned on a later line.
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                listener.onOutCancel();
            }
        });
        this.listener = listener;
        findView();
        tvMessage.setText(Html.fromHtml(Message));
        tvNegative.setText(strBtnText[0]);
        // Type 1 is the single-button form: the divider and the right button become GONE, which
        // takes them out of the layout and leaves only the left button. Any other type shows both
        // buttons.
        if (type == 1) {
            viewLine.setVisibility(View.GONE);
            tvPositive.setVisibility(View.GONE);
        } else {
            tvPositive.setText(strBtnText[1]);
        }
        this.show();
    }

    /**
     * Follows the same steps as the other constructor but inflates new_view_dialog and puts
     * megTile into the title view, making that view visible.
     */
    public DialogUtils3(Context context, int type, String Message, String megTile, String[] strBtnText, boolean bOutSideCancel, OnDialogListener listener) {
        super(context, R.style.upgrade_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.new_view_dialog);
        this.setCanceledOnTouchOutside(bOutSideCancel);
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                listener.onOutCancel();
            }
        });
        this.listener = listener;
        findView();
        tvMessage.setText(Html.fromHtml(Message));
        tv_titile.setText(megTile);
        tv_titile.setVisibility(View.VISIBLE);
        tvNegative.setText(strBtnText[0]);
        if (type == 1) {
            viewLine.setVisibility(View.GONE);
            tvPositive.setVisibility(View.GONE);
        } else {
            tvPositive.setText(strBtnText[1]);
        }
        this.show();
    }


    /**
     * Both layouts must contain every id looked up here. Listeners are attached without null
     * checks, so a missing view throws NullPointerException during construction.
     */
    private void findView() {
        tvNegative = (TextView) this.findViewById(R.id.btn_negative);
        tvPositive = (TextView) this.findViewById(R.id.btn_positive);
        tvMessage = (TextView) this.findViewById(R.id.tv_message);
        tv_titile = (TextView) this.findViewById(R.id.tv_titile);
        tvNegative.setOnClickListener(this);
        tvPositive.setOnClickListener(this);
        viewLine = findViewById(R.id.view_line);
        imClose = (ImageView) findViewById(R.id.im_close);
        imClose.setOnClickListener(this);
    }

    /**
     * The cast requires the right button to be inflated as a ColorTextView; a plain TextView would
     * throw ClassCastException here.
     */
    public void setPostiveTextColor(int TvAttrColor) {
        ((ColorTextView) tvPositive).setColorResource(TvAttrColor);
    }

    public void setNegativeTextColor(int TvAttrColor) {
        ((ColorTextView) tvNegative).setColorResource(TvAttrColor);
    }

    /**
     * The close icon keeps the layout's initial visibility unless this is called after
     * construction.
     */
    public void showCloseView() {
        imClose.setVisibility(View.VISIBLE);
    }



    /**
     * Each button notifies the listener before dismissing, while the close icon only dismisses.
     * Because dismiss does not run the cancel listener, onOutCancel fires only for real
     * cancellations, never for these three views.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_negative:
                listener.onLeftButton();
                this.dismiss();
                break;
            case R.id.btn_positive:
                listener.onRightButton();
                this.dismiss();
                break;
            case R.id.im_close:
                this.dismiss();
                break;
        }
    }
}
