/*
 * Binds User items to rows of one shared cell layout, creating a UserViewHolder for each row to
 * fill in the portrait, name and badges.
 */
package com.solvito.newer.tiku.group_book.adaper;

import android.content.Context;
import android.view.View;

import com.solvito.newer.tiku.group_book.bean.User;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.wantiku.R;

public class UserRecyclerAdapter extends RecyclerAdapter<User> {
    public UserRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemViewType(int position, User user) {
        // Same layout for every position whatever the user, so empty and filled slots differ only
        // in what UserViewHolder binds.
        return R.layout.cell_group_success_user;
    }

    @Override
    protected CustomViewHolder<User> onCreateViewHolder(View rootView, int viewType) {
        return new UserViewHolder(rootView);
    }
}
