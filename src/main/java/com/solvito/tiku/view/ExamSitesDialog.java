/*
 * A dialog whose whole layout is built in code in the constructor, so the setters work both before
 * and after show. The layout has a fixed title, a path text set through setKaoDianText, and a
 * small indicator RatingBar set through setRating. Tapping the content or outside the dialog
 * closes it.
 */
package com.solvito.tiku.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Shows an exam point: its place in the syllabus (e.g. "章>节>考点") and how often it is examined,
 * as stars. Touching anywhere closes it.
 */
public class ExamSitesDialog extends Dialog {

    /**
     * Both the star count and the maximum rating, so one unit equals one star.
     */
    private static final int MAX_FREQUENCY = 5;

    private TextView mKaoDianText;
    private RatingBar mRatingBar;

    public ExamSitesDialog(Context context) {
        super(context);
        // A window feature must be requested before setContentView, so this call stays ahead of
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText("考点");
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(16);
        layout.addView(title);

        mKaoDianText = new TextView(context);
        mKaoDianText.setTextColor(Color.parseColor("#666666"));
        mKaoDianText.setTextSize(14);
        mKaoDianText.setPadding(0, padding / 2, 0, padding / 2);
        layout.addView(mKaoDianText);

        LinearLayout frequencyRow = new LinearLayout(context);
        frequencyRow.setOrientation(LinearLayout.HORIZONTAL);
        frequencyRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView frequencyLabel = new TextView(context);
        frequencyLabel.setText("考频：");
        frequencyLabel.setTextColor(Color.parseColor("#666666"));
        frequencyRow.addView(frequencyLabel);
        // The small rating-bar style is passed as the defStyleAttr, which gives small indicator
        // stars.
        mRatingBar = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
        mRatingBar.setNumStars(MAX_FREQUENCY);
        mRatingBar.setMax(MAX_FREQUENCY);
        // With a step of 1, ratings snap to whole stars.
        mRatingBar.setStepSize(1);
        // As an indicator, the bar only displays a value; the user cannot change it.
        mRatingBar.setIsIndicator(true);
        frequencyRow.addView(mRatingBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(frequencyRow);

        // A tap on the dialog's content closes it; setCanceledOnTouchOutside below handles taps
        // outside it.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(layout);
        setCanceledOnTouchOutside(true);
    }

    public void setKaoDianText(String text) {
        mKaoDianText.setText(text);
    }

    public void setRating(int frequency) {
        // Out-of-range values are clamped: 7 shows 5 stars and -1 shows none.
        mRatingBar.setRating(Math.max(0, Math.min(frequency, MAX_FREQUENCY)));
    }
}
