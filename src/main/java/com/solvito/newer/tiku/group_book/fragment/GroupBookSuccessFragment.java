/*
 * Shows the completed-group screen: a horizontal row of books, a horizontal row of members padded
 * to four slots, a vertical rule list, and texts and a button whose wording depends on whether the
 * user has paid. initData asks the host, through GroupRefresh, to refresh with this fragment's
 * type. The public refreshData(GroupInfo) fills every view from one GroupInfo and keeps it for the
 * button. The button either opens DataPackageActivity or calls placeGroupOrder on the host, so the
 * host must be a GroupRefresh (cast in onAttach) and a GroupBookActivity (cast on click).
 */
package com.solvito.newer.tiku.group_book.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvito.newer.tiku.group_book.activity.GroupBookActivity;
import com.solvito.newer.tiku.group_book.activity.GroupRefresh;
import com.solvito.newer.tiku.group_book.adaper.BookRecyclerAdapter;
import com.solvito.newer.tiku.group_book.adaper.RuleRecyclerAdapter;
import com.solvito.newer.tiku.group_book.adaper.UserRecyclerAdapter;
import com.solvito.newer.tiku.group_book.base.BaseFragment;
import com.solvito.newer.tiku.group_book.bean.Book;
import com.solvito.newer.tiku.group_book.bean.GroupInfo;
import com.solvito.newer.tiku.group_book.bean.User;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.newer.tiku.test_activity.DataPackageActivity;
import com.solvito.wantiku.R;

import java.util.List;

public class GroupBookSuccessFragment extends BaseFragment implements View.OnClickListener {
    RecyclerView mBookRecycler;
    RecyclerView mUserRecycler;
    RecyclerView mRulesRecycler;
    Button mButtonCheck;
    TextView mTextReceive;
    TextView mSuccessFetchText;
    TextView mSuccessFetchDesc;
    /**
     * Last non-null GroupInfo given to refreshData; onClick reads its paid flag, so the button
     * does nothing until this is set.
     */
    private GroupInfo mGroupInfo;
    private RecyclerAdapter<String> mRuleRecyclerAdapter;
    private RecyclerAdapter<Book> mBookRecyclerAdapter;
    private RecyclerAdapter<User> mUserRecyclerAdapter;
    private GroupRefresh mGroupRefresh;
    /**
     * Value this fragment passes to GroupRefresh.refresh; the invite and pre-book fragments in
     * this package declare 3 and 2 for their own constants.
     */
    public static final int REFRESH_TYPE = 4;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host context implements GroupRefresh; the reference
        // is kept for initData.
        mGroupRefresh = (GroupRefresh)context;
    }
    
    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_group_book_success;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        mBookRecycler = (RecyclerView) root.findViewById(R.id.group_recycler_books);
        mUserRecycler = (RecyclerView) root.findViewById(R.id.group_recycler_users);
        mRulesRecycler = (RecyclerView) root.findViewById(R.id.group_recycler_rules);
        mButtonCheck = (Button) root.findViewById(R.id.group_button_check);
        mButtonCheck.setOnClickListener(this);
        mTextReceive = (TextView) root.findViewById(R.id.group_text_receive);
        mSuccessFetchText = (TextView) root.findViewById(R.id.group_success_text_fetch);
        mSuccessFetchDesc = (TextView) root.findViewById(R.id.group_success_text_fetch_desc);

        LinearLayoutManager bookLayoutManager = new LinearLayoutManager(getContext());
        bookLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mBookRecycler.setLayoutManager(bookLayoutManager);
        mBookRecyclerAdapter = new BookRecyclerAdapter(getContext());
        mBookRecycler.setItemAnimator(new DefaultItemAnimator());
        mBookRecycler.setAdapter(mBookRecyclerAdapter);

        LinearLayoutManager userLayoutManager = new LinearLayoutManager(getContext());
        userLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mUserRecycler.setLayoutManager(userLayoutManager);
        mUserRecyclerAdapter = new UserRecyclerAdapter(getContext());
        mUserRecycler.setItemAnimator(new DefaultItemAnimator());
        mUserRecycler.setAdapter(mUserRecyclerAdapter);

        LinearLayoutManager ruleLayoutManager = new LinearLayoutManager(getContext());
        ruleLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRulesRecycler.setLayoutManager(ruleLayoutManager);
        mRuleRecyclerAdapter = new RuleRecyclerAdapter(getContext());
        mRulesRecycler.setItemAnimator(new DefaultItemAnimator());
        mRulesRecycler.setAdapter(mRuleRecyclerAdapter);
        // setHasFixedSize(true) tells RecyclerView that adapter changes do not change its size,
        // and nested scrolling is turned off for this list.
        mRulesRecycler.setHasFixedSize(true);
        mRulesRecycler.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() {
        super.initData();
        // Only requests a refresh; the views are filled only when refreshData is called, and
        // nothing in this fragment calls it.
        mGroupRefresh.refresh(REFRESH_TYPE);
    }


    public void refreshData(GroupInfo groupInfo) {
        // A null GroupInfo is ignored, so the views and mGroupInfo keep their previous contents.
        if (groupInfo != null) {
            mGroupInfo = groupInfo;
            refreshOtherData(groupInfo);
            List<User> userList = groupInfo.getUserList();
            List<Book> bookList = groupInfo.getGoodsList();
            List<String> rules = groupInfo.getGrouponRule();
            refreshBookData(bookList);
            refreshUserData(userList);
            refreshRulesData(rules);
        }
    }

    private void refreshOtherData(GroupInfo groupInfo) {
        mTextReceive.setText(groupInfo.getReceivePageText());
        // All three texts and the button follow the same isUserPayed flag, so they switch
        // together, and onClick checks that flag again to pick its action.
        mSuccessFetchText.setText(groupInfo.isUserPayed() ? "领取成功" : "立即领取");
        mSuccessFetchDesc.setText(groupInfo.isUserPayed() ? "资料包已开启" : "立即领取即可打开资料包");
        mButtonCheck.setText(groupInfo.isUserPayed() ? "立即查看" : "立即领取");
    }

    private void refreshUserData(List<User> userList) {
        // Pads the member list to four entries with empty User objects as blank slots, e.g. 1
        // member gets 3 blanks; 4 or more members get none. The blanks go into the list held by
        // GroupInfo, so a second call with the same object adds nothing more.
        int userCount = userList.size();
        for (int i = 0; i < 4 - userCount; i++) {
            userList.add(new User());
        }
        mUserRecyclerAdapter.replace(userList);
    }

    private void refreshBookData(List<Book> bookList) {
        mBookRecyclerAdapter.replace(bookList);
    }

    private void refreshRulesData(List<String> rules) {
        mRuleRecyclerAdapter.replace(rules);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.group_button_check:
                // mGroupInfo is null until refreshData() has run with data, so a click before then
                // does nothing.
                if (mGroupInfo == null) {
                    break;
                }
                // Paid users open DataPackageActivity; unpaid users go through placeGroupOrder,
                // which requires getActivity() to be a GroupBookActivity.
                if (mGroupInfo.isUserPayed()) {
                    getContext().startActivity(new Intent(getContext(), DataPackageActivity.class));
                } else {
                    ((GroupBookActivity) getActivity()).placeGroupOrder();
                }
                break;
            default:
                break;
        }
    }
}
