/*
 * Adapts a plain list of scores to ExamLineChartView's three-argument setData by building one flag
 * per score.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * The line of the user's predicted scores over time, drawn by ExamLineChartView with every
 * segment solid.
 */
public class ScoreLineChartView extends ExamLineChartView {

    public ScoreLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(int scoreTotal, ArrayList<Float> scores) {
        ArrayList<Integer> lineFlags = new ArrayList<Integer>();
        for (int i = 0; i < scores.size(); i++) {
            // The flag list gets one entry per score, each set to 1.
            lineFlags.add(1);
        }
        setData(scoreTotal, scores, lineFlags);
    }
}
