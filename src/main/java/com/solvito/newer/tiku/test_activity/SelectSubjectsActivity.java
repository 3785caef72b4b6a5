package com.solvito.newer.tiku.test_activity;

/**
 * Choice of the subject whose records to open ("SelectIntent" 1 favourites, 2 errors, 3 history,
 * 4 notes, 5 ability report): the subject list of NewPaperNoteSubjectsActivity.
 */
public class SelectSubjectsActivity extends NewPaperNoteSubjectsActivity {
}
