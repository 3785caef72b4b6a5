/*
 * Checks notes through a QuestionBankServer stub that serves both JSON paths and a SOAP endpoint.
 * In the first test, the notes list loads one note, a click opens the note pages for a result, the
 * edit button opens the editor for a result, and saving sends UpdateNoteState with the new text.
 * The editor's result is then handed back by hand so the pages show the edited note. In the second
 * test, an analysis screen asks the SOAP endpoint for GetNoteList and shows the question's note;
 * after the stub is changed and the screen is stopped and restarted, the edited note shows.
 */
package com.solvito.newer.tiku.test_activity;

import static com.solvito.test.QuestionBankServer.find;
import static com.solvito.test.QuestionBankServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.test.AppTestRunner;
import com.solvito.test.QuestionBankServer;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Notes: the notes screen lists the latest notes; one is opened, edited and saved (SOAP UpdateNoteState).
 * A question's note shows in its analysis (SOAP GetNoteList) and is had again after an edit.
 */
@RunWith(AppTestRunner.class)
public class NoteTest {

    @Test
    public void aNoteFromTheLatestNotesIsEditedAndSaved() throws Exception {
        try (QuestionBankServer server = new QuestionBankServer()) {
            // One note on question 101 with ReMarkId 9, plus a SOAP reply whose
            // UpdateNoteStateResult is a success with S of 1.
            server.answer("/api/news_biji", "{\"Question\":[{\"QuestionId\":\"101\",\"QuestionTitle\":\"第2题\",\"QuestionOptions\":[],"
                    + "\"DataTime\":\"2024-06-01\",\"RemarkImages\":[],\"Remark\":\"先看定义\",\"ReMarkId\":9}]}")
                    .answer("/tiku/UploadImage.asmx", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope "
                            + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><UpdateNoteStateResponse "
                            + "xmlns=\"http://tempuri.org/\"><UpdateNoteStateResult>{\"S\":\"1\"}</UpdateNoteStateResult>"
                            + "</UpdateNoteStateResponse></soap:Body></soap:Envelope>");
            NoteTopicActivity notes = Robolectric.buildActivity(NoteTopicActivity.class,
                    new Intent().putExtra("SubjectID", 12)).setup().get();
            ListView list = (ListView) notes.findViewById(R.id.records_news_list);
            until(() -> list.getAdapter().getCount() == 1);
            // The subject id from the intent is sent as subjectId.
            assertTrue(server.asked("/api/news_biji").get(0).contains("subjectId=12"));
            list.performItemClick(null, 0, 0);

            // The note pages are started for a result, so that an edit can come back to them.
            Intent pagesIntent = shadowOf(notes).getNextStartedActivityForResult().intent;
            assertEquals(NewPaperNoteTransActivity.class.getName(), pagesIntent.getComponent().getClassName());
            NewPaperNoteTransActivity pages = Robolectric.buildActivity(NewPaperNoteTransActivity.class, pagesIntent).setup().get();
            assertNotNull(find(pages.getWindow().getDecorView(), TextView.class, "先看定义"));
            pages.findViewById(R.id.tv_edit_note).performClick();

            ShadowActivity.IntentForResult edit = shadowOf(pages).getNextStartedActivityForResult();
            NewPaperNoteEditAcitvity editor = Robolectric.buildActivity(NewPaperNoteEditAcitvity.class, edit.intent).setup().get();
            EditText text = (EditText) editor.findViewById(R.id.edit_text);
            assertEquals("先看定义", text.getText().toString());
            text.setText("先看定义，再做题");
            // The right title-bar button saves the note.
            editor.getbtn_right().performClick();

            until(editor::isFinishing);
            String saved = server.asked("/tiku/UploadImage.asmx").get(0);
            // The SOAP body carries the method name, the new text and the question id 101.
            assertTrue(saved, saved.contains("UpdateNoteState") && saved.contains("先看定义，再做题") && saved.contains("101"));
            assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
            // The test hands the editor's result code and intent to the pages itself, which is
            // what lets the edited note show.
            shadowOf(pages).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
            until(() -> find(pages.getWindow().getDecorView(), TextView.class, "先看定义，再做题") != null);
        }
    }

    /**
     * Builds a GetNoteList SOAP reply with a single entry for question 100 that carries the given
     * remark.
     */
    private static String noteList(String remark) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><GetNoteListResponse xmlns=\"http://tempuri.org/\"><GetNoteListResult>{\"DynamicNoteDataResult\":"
                + "{\"S\":\"1\",\"List\":[{\"QuestionId\":\"100\",\"RealQuestionId\":\"100\",\"IsFavor\":1,"
                + "\"QuestionStatisticsEntity\":null,\"UserAnswerEntity\":null,\"UserQuestionReMarkEntity\":{\"Remark\":\""
                + remark + "\",\"UserQuestionNoteImgEntities\":[]}}]}}</GetNoteListResult></GetNoteListResponse></soap:Body></soap:Envelope>";
    }

    @Test
    public void aQuestionsNoteShowsInItsAnalysisAndIsHadAgainAfterAnEdit() throws Exception {
        try (QuestionBankServer server = new QuestionBankServer()) {
            // The paper and the note list come from separate stubs, and the note list arrives
            // through the same SOAP endpoint.
            server.answer("/api/past_papers", QuestionBankServer.paper("PaperResult", 31, new String[] {"A"}, new String[] {"A"}))
                    .answer("/tiku/UploadImage.asmx", noteList("先看定义"));
            ActivityController<DisplayAnalysisActivity> controller = Robolectric.buildActivity(DisplayAnalysisActivity.class,
                    new Intent().putExtra("PaperID", "31").putExtra("SubjectID", "12").putExtra("ExamType", 2)
                            .putExtra("ParseMark", "PaperResult").putExtra("DisplayTitle", "解析")).setup();
            DisplayAnalysisActivity analysis = controller.get();
            until(() -> find(analysis.getWindow().getDecorView(), TextView.class, "先看定义") != null);
            // The first SOAP request is GetNoteList for question 100.
            String asked = server.asked("/tiku/UploadImage.asmx").get(0);
            assertTrue(asked, asked.contains("GetNoteList") && asked.contains("100"));

            // Restubs the note list with the edited remark, as if the note had been edited
            // elsewhere.
            server.answer("/tiku/UploadImage.asmx", noteList("先看定义，再做题"));
            // A full stop-and-restart cycle; the edited note shows afterwards, so the note list is
            // fetched again when the screen comes back.
            controller.pause().stop().restart().start().resume();
            until(() -> find(analysis.getWindow().getDecorView(), TextView.class, "先看定义，再做题") != null);
        }
    }
}
