/*
 * Holds one book row's views, looked up once in the constructor. On each bind it sets the name,
 * loads the cover through the app's shared image loader, and shows or hides a badge by the book's
 * hasRight flag.
 */
package com.solvito.newer.tiku.group_book.adaper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.group_book.bean.Book;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.wantiku.R;

public class BookViewHolder extends RecyclerAdapter.CustomViewHolder<Book> {
    TextView mBookName;
    ImageView mCoverImage;
    ImageView mBookRight;

    public BookViewHolder(View itemView) {
        super(itemView);
        mBookName = (TextView) itemView.findViewById(R.id.cell_text_book_name);
        mCoverImage = (ImageView) itemView.findViewById(R.id.cell_image_book_cover);
        mBookRight = (ImageView) itemView.findViewById(R.id.cell_book_right);
    }

    @Override
    protected void onBind(Book book) {
        mBookName.setText(book.getGoodsName());
        ExamApplication.imageLoader.displayImage(book.getImageUrl(), mCoverImage);
        // GONE rather than INVISIBLE, so a hidden badge takes up no space in the row.
        mBookRight.setVisibility(book.isHasRight() ? View.VISIBLE : View.GONE);
    }
}
