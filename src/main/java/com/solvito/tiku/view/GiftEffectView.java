/*
 * A FrameLayout that builds its text-and-image row lazily on the first showGift call. It then
 * shows one gift at a time under a single pending hide Runnable. Each new gift restarts the 3 s
 * timer, and hiddenRightNow cancels the timer and hides the view straight away.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.socketInfo.GiftInfo;

/**
 * The place in the live room where a gift someone sent is shown; hiddenRightNow clears it at once
 * so the slot can show the next gift.
 */
public class GiftEffectView extends FrameLayout {

    /**
     * How long a gift stays visible after the most recent showGift.
     */
    private static final long SHOW_MILLIS = 3000;

    private ImageView mIvGift;
    private TextView mTvGift;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hiddenRightNow();
        }
    };

    public GiftEffectView(Context context) {
        super(context);
    }

    public GiftEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows "who 送出 gift xN" with the gift's picture, and hides itself after a few seconds. */
    public void showGift(GiftInfo info) {
        // The row is built once, on first use, and reused afterwards. The picture is fixed at 40
        // dp square.
        if (mTvGift == null) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            mTvGift = new TextView(getContext());
            mIvGift = new ImageView(getContext());
            int size = (int) (40 * getResources().getDisplayMetrics().density);
            row.addView(mTvGift);
            row.addView(mIvGift, new LinearLayout.LayoutParams(size, size));
            addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        mTvGift.setText(info.UserName + " 送出 " + info.GiftName + " x" + info.GiftNum);
        // The old picture is cleared first, so a gift with no image does not show the previous
        // gift's picture.
        mIvGift.setImageDrawable(null);
        if (info.GiftImg != null && info.GiftImg.length() > 0) {
            ExamApplication.imageLoader.displayImage(info.GiftImg, mIvGift);
        }
        // Cancelling the old timer before posting a new one means a newer gift is not hidden
        // early. A gift shown at 0 s followed by another at 2 s hides at 5 s.
        removeCallbacks(mHideRunnable);
        setVisibility(VISIBLE);
        postDelayed(mHideRunnable, SHOW_MILLIS);
    }

    public void hiddenRightNow() {
        removeCallbacks(mHideRunnable);
        clearAnimation();
        // INVISIBLE keeps the view's space in the layout, so the slot does not collapse between
        // gifts.
        setVisibility(INVISIBLE);
    }
}
