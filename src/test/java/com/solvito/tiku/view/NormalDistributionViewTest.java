/*
 * Checks NormalDistributionView's static geometry. scoreToY maps a score to a height on a view of
 * height h, and density gives the curve's height relative to its peak at the most common score.
 */
package com.solvito.tiku.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.solvito.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The score chart puts a score where the report screens put its label. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class NormalDistributionViewTest {

    @Test
    public void scoreHeightMatchesTheLabelRuleOfTheReportScreens() {
        int h = 600;
        int subjectScore = 100;
        // ForecastPointsFragment: (h - h/6) * (SubjectScore - score) / SubjectScore + h/6.
        assertEquals(300f, NormalDistributionView.scoreToY(60, subjectScore, h), 0.01f);
        // Traced with h = 600: a score of 60 gives 500 * 40 / 100 + 100 = 300, full marks give h/6
        // = 100, and zero gives 600, the bottom.
        assertEquals(100f, NormalDistributionView.scoreToY(100, subjectScore, h), 0.01f);
        assertEquals(600f, NormalDistributionView.scoreToY(0, subjectScore, h), 0.01f);
        // The curve is widest at the score most users got.
        assertEquals(1f, NormalDistributionView.density(72, subjectScore, 72), 0.0001f);
        // The curve is symmetric around its peak, so 10 below 72 and 10 above it give equal
        // heights.
        assertEquals(NormalDistributionView.density(62, subjectScore, 72),
                NormalDistributionView.density(82, subjectScore, 72), 0.0001f);
    }
}
