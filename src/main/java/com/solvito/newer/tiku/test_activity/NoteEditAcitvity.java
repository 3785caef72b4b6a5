package com.solvito.newer.tiku.test_activity;

/**
 * Note editor opened from a question of a paper or its analysis; the same editor as
 * NewPaperNoteEditAcitvity, with the same extras (NoteContent, RealQuestionId, QuestionId, position,
 * paths, idpaths).
 */
public class NoteEditAcitvity extends NewPaperNoteEditAcitvity {
}
