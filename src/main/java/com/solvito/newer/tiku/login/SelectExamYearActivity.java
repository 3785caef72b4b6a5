/*
 * Reuses the area picker's list, title and exit animation. It builds its rows locally, with no
 * loading dialog or network call, and stores the pick as an int setting.
 */
package com.solvito.newer.tiku.login;

import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 真题年份 (SettingsActivity, 公务员 edition): the years of past papers to practise, this year and
 * the nine before it; the pick is kept in the "PaperYears" setting and the screen closes.
 */
public class SelectExamYearActivity extends SelectGwyAreaActivity {

    /**
     * Package-visible, so other classes of this package can read the same setting.
     */
    static final String KEY_PAPER_YEARS = "PaperYears";
    private static final int YEAR_COUNT = 10;

    @Override
    protected String getScreenTitle() {
        return "真题年份";
    }

    @Override
    protected void loadRows() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < YEAR_COUNT; i++) {
            // For the current year Y, the rows run from Y down to Y-9. Each is labelled with 年 and
            // keyed by the bare number.
            rows.add(row((year - i) + "年", (year - i) + "", false));
        }
        showRows(rows);
    }

    @Override
    protected boolean isChosen(HashMap<String, String> row) {
        // With nothing saved, the default 0 matches no row, so no year is ticked.
        return row.get("id").equals(MySharedPreferences.getMySharedPreferences(this).getIntValue(KEY_PAPER_YEARS, 0) + "");
    }

    @Override
    protected void onPick(HashMap<String, String> row) {
        MySharedPreferences.getMySharedPreferences(this).setIntValue(KEY_PAPER_YEARS, Integer.parseInt(row.get("id")));
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }
}
