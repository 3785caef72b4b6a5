/*
 * Shows a themed dialog that invites others into a group purchase. The main constructor inflates
 * the layout, binds the invite button and three text views, starts a scale animation on the
 * button, and fills the texts from a GroupInfo. A caller may register an InviteWxListener. Tapping
 * the invite button calls that listener first and then dismisses the dialog, so the listener runs
 * while the dialog is still showing.
 */
package com.solvito.newer.tiku.group_book.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.solvito.newer.tiku.group_book.bean.GroupInfo;
import com.solvito.wantiku.R;

import java.util.Locale;

public class InviteGroupBookDialog extends Dialog implements View.OnClickListener {

    Button mButtonInvite;

    TextView mTextTopName;
    TextView mTextGoodsName;
    TextView mTextRestUser;

    public InviteGroupBookDialog(Context context, GroupInfo info) {
        super(context, R.style.gAlertDialogTheme);
        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = layoutInflater.inflate(R.layout.dialog_invite_group, null);
        setContentView(mView);
        initView(mView);
        initData(info);
    }

    /**
     * Only passes the theme on to Dialog. No layout is inflated and every view field stays null,
     * so the texts can only be filled through the other constructor.
     */
    public InviteGroupBookDialog(Context context, int theme) {
        super(context, theme);
    }

    private void initView(View mView) {
        // Touching outside the dialog cancels it without calling the listener.
        setCanceledOnTouchOutside(true);
        mButtonInvite = mView.findViewById(R.id.invite_wx);
        mButtonInvite.setOnClickListener(this);
        // The animation is attached to the button and started at once, so it plays as soon as the
        // dialog shows.
        Animation invite_wx_scale = AnimationUtils.loadAnimation(getContext(), R.anim.invite_wx_scale);
        mButtonInvite.setAnimation(invite_wx_scale);
        invite_wx_scale.start();

        mTextTopName = mView.findViewById(R.id.dialog_text_top_name);
        mTextGoodsName = mView.findViewById(R.id.dialog_text_goods_name);
        mTextRestUser = mView.findViewById(R.id.dialog_text_rest_user);
    }

    private void initData(GroupInfo info) {
        mTextTopName.setText("你收到了一份资料包");
        // Locale.CHINA fixes how the count is formatted whatever the device locale. For example, a
        // getRestUser() of 3 puts the digit 3 where %d stands.
        mTextRestUser.setText(String.format(Locale.CHINA, "还差%d人拼团即可开启", info.getRestUser()));
        mTextGoodsName.setText(info.getGoodsName());
    }

    public void setInviteListener(InviteWxListener inviteListener) {
        mListener = inviteListener;
    }

    /**
     * Stays null until setInviteListener is called; the invite click then only dismisses.
     */
    private InviteWxListener mListener;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_wx:
                // The null check lets the invite button work even when no listener was set.
                if (mListener != null) mListener.invite();
                dismiss();
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    public interface InviteWxListener {
        void invite();
    }
}
