/*
 * Static page: it only hands its layout to BaseFragment and overrides no other hook, so it reads
 * no arguments and loads no data.
 */
package com.solvito.newer.tiku.group_book.fragment;

import com.solvito.newer.tiku.group_book.base.BaseFragment;
import com.solvito.wantiku.R;

/**
 * Page 1 of the group-buy flow (待上线页): shown when the user's group does not exist or no group is
 * on offer yet; it only tells the user that the group buy is coming.
 */
public class WaitOnlineFragment extends BaseFragment {

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_wait_online;
    }
}
