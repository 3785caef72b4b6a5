/*
 * Shows the pre-join offer taken from the static ExamApplication.group: goods name, subject parent
 * name and receive-page text. When that group is null, initData asks the host, through
 * GroupTrigger, to switch to view 1 instead of filling the texts. Tapping the red-packet frame
 * calls joinGroup on the host, so the host must be a GroupTrigger and a GroupBookActivity.
 */
package com.solvito.newer.tiku.group_book.fragment;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.group_book.activity.GroupBookActivity;
import com.solvito.newer.tiku.group_book.activity.GroupTrigger;
import com.solvito.newer.tiku.group_book.base.BaseFragment;
import com.solvito.newer.tiku.group_book.bean.Group;
import com.solvito.wantiku.R;

public class PreBookFragment extends BaseFragment {
    FrameLayout mLayoutRedPacket;
    TextView mTextPrice;
    TextView mTextSubject;
    TextView mTextGoodsName;
    ImageView mImageBg;
    GroupTrigger mGroupTrigger;
    public static final int REFRESH_TYPE = 2;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host implements GroupTrigger.
        mGroupTrigger = (GroupTrigger)context;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_pre_book;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        mLayoutRedPacket = (FrameLayout) root.findViewById(R.id.prebook_frame_get);
        mTextPrice = (TextView) root.findViewById(R.id.prebook_text_price);
        mTextSubject = (TextView) root.findViewById(R.id.prebook_text_subject);
        mTextGoodsName = (TextView) root.findViewById(R.id.prebook_text_goods_name);
        mLayoutRedPacket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GroupBookActivity)getActivity()).joinGroup();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        Group groupInfo = ExamApplication.group;
        // The texts are filled only when the shared group already exists; otherwise they are left
        // as laid out.
        if (groupInfo != null) {
            mTextGoodsName.setText(groupInfo.getGoodsName());
            mTextSubject.setText(ExamApplication.subjectParentName);
            mTextPrice.setText(groupInfo.getReceivePageText());
        } else {
            mGroupTrigger.triggerView(1);
        }
    }
}
