/*
 * Binds a list of Book items to rows that all share one cell layout, handing each row's view to a
 * BookViewHolder to fill in.
 */
package com.solvito.newer.tiku.group_book.adaper;

import android.content.Context;
import android.view.View;

import com.solvito.newer.tiku.group_book.bean.Book;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.wantiku.R;

public class BookRecyclerAdapter extends RecyclerAdapter<Book> {
    public BookRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemViewType(int position, Book book) {
        // Every position gets this one layout id as its view type, so onCreateViewHolder never
        // branches on viewType.
        return R.layout.cell_group_success_book;
    }

    @Override
    protected CustomViewHolder<Book> onCreateViewHolder(View rootView, int viewType) {
        return new BookViewHolder(rootView);
    }
}
