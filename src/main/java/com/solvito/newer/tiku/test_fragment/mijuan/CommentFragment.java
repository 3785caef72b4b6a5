/*
 * Shows the evaluations for one id as a paged RecyclerView list. initData requests the first page,
 * and a scroll listener asks for the next page whenever scrolling stops with the last item
 * visible. loadData sends the id, page index and a page size of 10, and appends each non-empty
 * result to mCommentList. CommentAdapter and CommentViewHolder turn each Evaluation into a row
 * with portrait, name, star rating, text and a relative age, and LineDivider draws thin inset
 * lines between rows.
 */
package com.solvito.newer.tiku.test_fragment.mijuan;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.Evaluation;
import com.solvito.newer.tiku.bean.MJCommentResponse;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.newer.tiku.test_activity.PassPaperCommentActivity;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CommentFragment extends MiJuanBaseFragment {
	/**
	 * Divider thickness in dp; it is converted to pixels both for the item offset and for the
	 * drawn line, so the two match.
	 */
	private static final float dividerHeight = 0.5f;

	/**
	 * Id sent with every page request; replaced from the arguments in initArgs.
	 */
	private int mMiJuanID = -1;

	private List<Evaluation> mCommentList = new ArrayList<>();
	CommentAdapter mCommentAdapter;
	/**
	 * Becomes false after a null or empty page, after which loadData sends no further requests.
	 */
	private boolean mHasMoreComment = true;
	/**
	 * Zero-based page number for the next request, so the first call asks for page 0 and the next
	 * for page 1.
	 */
	private int mPageIndex = 0;
	private static final int pageSize = 10;

	@InjectView(R.id.recycler_comment)
	RecyclerView mCommentRecycler;

	@Override
	protected void initArgs(Bundle bundle) {
		super.initArgs(bundle);
		// Bundle.getInt returns 0 when the key is absent, so a missing argument yields id 0 rather
		// than the initial -1.
		mMiJuanID = bundle.getInt("MIJUANID");
	}

	@Override
	protected void initWidget(View root) {
		super.initWidget(root);
		ButterKnife.inject(this, root);
		// Inside PassPaperCommentActivity the list's margins are zeroed; this cast requires the
		// recycler's parent to use FrameLayout parameters.
		if (getActivity() instanceof PassPaperCommentActivity) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCommentRecycler.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
		}
		mCommentRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
		mCommentRecycler.addItemDecoration(new LineDivider(getContext()));
		mCommentRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				if (recyclerView.getAdapter() == null) return;
				int itemCount = recyclerView.getAdapter().getItemCount();
				int lastPosition = mLayoutManager.findLastVisibleItemPosition();
				int count = recyclerView.getChildCount();
				// The next page is requested only once scrolling has stopped with the adapter's
				// last item visible: with itemCount 10, lastPosition must be 9. The adapter check
				// above skips this until the first page has arrived.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition == (itemCount - 1) && count > 0) {
					loadData();
				}
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		loadData();
	}

	private void loadData() {
		// The page index is incremented when the request is sent, not when it succeeds, so each
		// call moves on to the next page.
		if (mHasMoreComment)
			NetWorkUtils.getInstance().getTongGuanMiJuanEval(mMiJuanID, mPageIndex++, pageSize, new NetWorkUtils.Callback<MJCommentResponse>() {
				@Override
				public void success(MJCommentResponse response) {
					// A null or empty page marks the end of the list; a non-empty page is appended
					// to mCommentList.
					if (response.getData() != null && response.getData().size() > 0) {
						mCommentList.addAll((Collection) response.getData());
						// The adapter is created and attached on the first non-empty page; later
						// pages only trigger notifyDataSetChanged.
						if (mCommentAdapter == null) {
							mCommentAdapter = new CommentAdapter(getActivity(), mCommentList);
							mCommentRecycler.setAdapter(mCommentAdapter);
						} else mCommentAdapter.notifyDataSetChanged();
					} else mHasMoreComment = false;
				}

				@Override
				public void failed(String failedReason) {
				}
			});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_comment;
	}

	/**
	 * Adapter for Evaluation rows: every item uses the same layout id as its view type, and each
	 * holder it creates receives the current mHasDate flag.
	 */
	static class CommentAdapter extends RecyclerAdapter<Evaluation> {
		private boolean mHasDate = true;

		public CommentAdapter(Context context, List<Evaluation> items) {
			super(context, items);
		}

		public boolean isHasDate() {
			return mHasDate;
		}

		public void setHasDate(boolean mHasDate) {
			this.mHasDate = mHasDate;
		}

		@Override
		protected int getItemViewType(int position, Evaluation item) {
			return R.layout.layout_mijuan_comment_item;
		}

		@Override
		protected CustomViewHolder<Evaluation> onCreateViewHolder(View root, int viewType) {
			return new CommentViewHolder(root, mHasDate);
		}
	}

	/**
	 * Holds the injected row views; mHasDate decides whether the date text is shown.
	 */
	static class CommentViewHolder extends RecyclerAdapter.CustomViewHolder<Evaluation> {

		@InjectView(R.id.image_portrait)
		ImageView mPortrait;
		@InjectView(R.id.text_user_name)
		TextView mUserName;
		@InjectView(R.id.text_date)
		TextView mTextDate;
		@InjectView(R.id.text_comment_content)
		TextView mTextContent;
		@InjectView(R.id.rating_score)
		RatingBar mScore;
		private boolean mHasDate = true;

		public CommentViewHolder(View itemView, boolean isShowDate) {
			super(itemView);
			mHasDate = isShowDate;
		}

		@Override
		protected void onBind(Evaluation item) {
			// Visibility is set before the null check, so even a null item leaves the date view in
			// the state the flag asks for.
			mTextDate.setVisibility(mHasDate ? View.VISIBLE : View.GONE);
			if (item == null) return;
			ExamApplication.imageLoader.displayImage(item.getPicUrl(), mPortrait, Utils.optionNewHead);

			mScore.setRating(item.getStars());
			mTextContent.setText(item.getContent());
			// Creation time in milliseconds, parsed with the pattern given; the branches below
			// compare it with the current clock.
			long currentTime = Utils.date2TimeStamp2(item.getCreateDate(), "yyyy-MM-dd'T'HH:mm:ss");
			// Age buckets: under 60 s gives a fixed label; under an hour, whole minutes (125000 ms
			// gives 125 / 60 = 2); under a day, whole hours (10800000 ms gives 3); under two days,
			// a fixed one-day label; otherwise the date part before the 'T'.
			if (System.currentTimeMillis() - currentTime < 60 * 1000) { //还不足1分钟
				mTextDate.setText("刚刚");
			} else if (System.currentTimeMillis() - currentTime < 60 * 60 * 1000) { //在一小时内
				mTextDate.setText(((System.currentTimeMillis() - currentTime) / 1000) / 60 + "分钟前");
			} else if (System.currentTimeMillis() - currentTime < 24 * 60 * 60 * 1000) { //大于1小时，小于一天
				mTextDate.setText(((System.currentTimeMillis() - currentTime) / 1000 / 60) / 60 + "小时前");
			} else if (System.currentTimeMillis() - currentTime < 24 * 60 * 60 * 1000 * 2) { //1天前
				mTextDate.setText("1天前");
			} else mTextDate.setText(item.getCreateDate().split("T")[0]);
			mUserName.setText(item.getUserName());
		}
	}

	/**
	 * Item decoration that reserves a half-dp gap under each row and draws a line into it, inset
	 * 15 dp from the left.
	 */
	static class LineDivider extends RecyclerView.ItemDecoration {
		public static final int[] ATRRS = new int[]{
				R.drawable.shape_divider
		};
		private Drawable mDivider;
		private Context mContext;
		private int mLinePaddingLeft;

		public LineDivider(Context context) {
			mContext = context;
			// Left inset in pixels, computed once from 15 dp.
			mLinePaddingLeft = PixelsUtil.dip2px(mContext, 15);
			final TypedArray ta = context.obtainStyledAttributes(ATRRS);
			mDivider = context.getResources().getDrawable(R.drawable.shape_divider);
			ta.recycle();
		}

		@Override
		public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
			drawLine(c, parent, state);
		}

		public void drawLine(Canvas c, RecyclerView parent, RecyclerView.State state) {
			final int left = parent.getPaddingLeft();
			final int right = parent.getWidth() - parent.getPaddingRight();

			final int childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				// The last attached child gets no line, though getItemOffsets still reserves space
				// under it.
				if (i != childCount - 1) {
					final View child = parent.getChildAt(i);
					final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
					// The line starts just below the child's bottom margin, inside the gap
					// reserved by getItemOffsets.
					final int top = child.getBottom() + params.bottomMargin;
					final int bottom = top + PixelsUtil.dip2px(mContext, dividerHeight);
					mDivider.setBounds(left + mLinePaddingLeft, top, right, bottom);
					mDivider.draw(c);
				}
			}
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// Every item gets the same bottom offset, including the last.
			outRect.set(0, 0, 0, PixelsUtil.dip2px(mContext, dividerHeight));
		}
	}
}
