/*
 * Fills one user row. A user id of zero is drawn as an empty slot with a transparent border, a
 * placeholder image and a blank name. Any other id gets an opaque tinted border, the avatar or a
 * default image, and a name. In both cases the two badge icons follow the user's isHao and
 * isMaster flags.
 */
package com.solvito.newer.tiku.group_book.adaper;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.group_book.bean.User;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

public class UserViewHolder extends RecyclerAdapter.CustomViewHolder<User> {
    CircleImageView mImagePortrait;
    TextView mTextName;
    ImageView mIconRicher;
    ImageView mIconMaster;

    public UserViewHolder(View itemView) {
        super(itemView);

        mImagePortrait = (CircleImageView) itemView.findViewById(R.id.cell_image_ykportrait);
        mTextName = (TextView) itemView.findViewById(R.id.cell_text_username);
        mIconRicher = (ImageView) itemView.findViewById(R.id.cell_image_richer);
        mIconMaster = (ImageView) itemView.findViewById(R.id.cell_image_master);
    }

    @Override
    protected void onBind(User user) {
        // Each branch sets the border, image and name, and the badges are set after both, so a
        // holder bound again shows nothing left over from its previous user.
        if (user.getUserId() != 0) {
            mImagePortrait.setBorderColor(Color.parseColor("#FFFFE2B1"));
            // TextUtils.isEmpty is true for null as well as "", so both show the bundled default
            // portrait and skip the loader.
            if (TextUtils.isEmpty(user.getAvatarUrl())) {
                mImagePortrait.setImageResource(R.drawable.ic_group_portrait_default);
            } else {
                ExamApplication.imageLoader.displayImage(user.getAvatarUrl(), mImagePortrait, Utils.optionGroupUserPortrait);
            }
            if (!TextUtils.isEmpty(user.getNickName())) {
                mTextName.setText(user.getNickName());
            } else {
                // With no nickname in the data, a row whose id equals the signed-in account's id
                // shows that account's own nickname. For example, userId 42 against account id 42
                // shows it, and any other id shows blank.
                if (user.getUserId() == ExamApplication.getAccountInfo().userId)
                    mTextName.setText(ExamApplication.getAccountInfo().nickName);
                else
                    mTextName.setText("");
            }

        } else {
            mImagePortrait.setBorderColor(Color.parseColor("#00000000"));
            mImagePortrait.setImageResource(R.drawable.ic_group_portrait_none);
            mTextName.setText("");
        }

        mIconRicher.setVisibility(user.isHao() ? View.VISIBLE : View.GONE);
        mIconMaster.setVisibility(user.isMaster() ? View.VISIBLE : View.GONE);
    }
}
