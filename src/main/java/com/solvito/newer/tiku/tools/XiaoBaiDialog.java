/*
 * Shows a full-screen dialog with two tabs and shows itself on construction; an outside tap closes
 * it. Tapping either tab layout recolours the two labels, shows that tab's underline and info
 * view, and hides the other pair. Until the first tap, which tab looks selected depends only on
 * the layout.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.wantiku.R;

public class XiaoBaiDialog extends Dialog implements View.OnClickListener{

    private Context mContext;

    /**
     * Tap targets for the two tabs; the labels, lines and info views below are toggled in matching
     * left and right pairs.
     */
    private RelativeLayout left_layout;
    private RelativeLayout right_layout;
    private ColorTextView left;
    private ColorTextView right;
    private View left_line;
    private View right_line;
    private TextView info1;
    private TextView info2;

    public XiaoBaiDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_xiaobai);
        setCanceledOnTouchOutside(true);

        initView();
        show();
    }

    private void initView(){

        left_layout = (RelativeLayout)findViewById(R.id.left_layout);
        left_layout.setOnClickListener(this);
        right_layout = (RelativeLayout)findViewById(R.id.right_layout);
        right_layout.setOnClickListener(this);
        left = (ColorTextView)findViewById(R.id.left);
        right = (ColorTextView)findViewById(R.id.right);
        left_line = (View) findViewById(R.id.left_line);
        right_line = (View) findViewById(R.id.right_line);
        info1 = (TextView)findViewById(R.id.info1);
        info2 = (TextView)findViewById(R.id.info2);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.left_layout:
            {
                // setColorResource is given theme attribute ids (R.attr) rather than color ids;
                // the selected label gets new_wenzi_cheng and the other gets new_wenzi_zhong.
                left.setColorResource(R.attr.new_wenzi_cheng);
                right.setColorResource(R.attr.new_wenzi_zhong);
                left_line.setVisibility(View.VISIBLE);
                // GONE rather than INVISIBLE, so the hidden line and info text take up no space.
                right_line.setVisibility(View.GONE);
                info1.setVisibility(View.VISIBLE);
                info2.setVisibility(View.GONE);
            }
            break;
            case R.id.right_layout:
            {
                // Mirror of the left case, with the colours swapped and the right line and info2
                // shown.
                left.setColorResource(R.attr.new_wenzi_zhong);
                right.setColorResource(R.attr.new_wenzi_cheng);
                left_line.setVisibility(View.GONE);
                right_line.setVisibility(View.VISIBLE);
                info1.setVisibility(View.GONE);
                info2.setVisibility(View.VISIBLE);
            }
            break;

            default:
                break;
        }

    }
}
