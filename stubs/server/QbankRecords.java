/*
 * Registers routes on the given server for an account's wrong questions, collected questions and
 * notes: listing them, counting them by chapter and section, and adding or removing them. Other
 * routes page through the account's handed-in and unfinished papers, report its practice totals
 * and store feedback on a question, all in tables of the server's shared Store. The route at
 * /tiku/UploadImage.asmx takes the method name from the SOAPAction header and reads the JSON
 * inside the paras element. It answers GetNoteList or UpdateNoteState and returns that JSON
 * escaped inside a SOAP envelope. Question lookups and per-question statistics go through the
 * QbankPapers passed to register.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.Json.num;
import static server.Json.obj;
import static server.Json.text;

/**
 * Stand-in server (see StandInServer): the question bank's records for QbankApi: the account's
 * wrong questions (qwrong, filled by the hand-ins), collected questions (qfavor: userId,
 * subjectId, questionId) and notes (qnote: userId, subjectId, questionId, text, images), as the
 * records screen lists them (latest first), and the note service (SOAP, /tiku/UploadImage.asmx)
 * that the analysis reads and the note editor writes.
 */
final class QbankRecords {

    private QbankRecords() {
    }

    static void register(StandInServer server, QbankPapers papers) {
        Store store = server.store;

        // The latest wrong questions, collected questions and notes of the subject.
        server.route("/api/news_cuoti", r -> latest(store, papers, "qwrong", r.user(), QbankApi.subject(server, r)));
        server.route("/api/news_shoucang", r -> latest(store, papers, "qfavor", r.user(), QbankApi.subject(server, r)));
        server.route("/api/news_biji", r -> latest(store, papers, "qnote", r.user(), QbankApi.subject(server, r)));
        // The records' categories: by chapter.
        server.route("/api/fenlei_tags", r -> obj("S", 1, "data", Json.arr(obj("Key", 1, "Value", "章节"))));
        // The account's wrong questions, collections and notes counted by chapter and section.
        server.route("/api/error", r -> obj("GetErrorResult", byChapter(server, papers, "qwrong", r.user(), QbankApi.subject(server, r), "ErrorList")));
        server.route("/api/favor", r -> obj("GetFavorResult", byChapter(server, papers, "qfavor", r.user(), QbankApi.subject(server, r), "FavorEntityList")));
        server.route("/api/note_topic", r -> obj("GetNoteResult", byChapter(server, papers, "qnote", r.user(), QbankApi.subject(server, r), "NoteList")));
        // Removing one wrong question from the errors.
        server.route("/api/remove_erro", r -> {
            int qid = r.intParam("RealQuestionId", 0);
            int gone = store.delete("qwrong", w -> num(w, "userId") == r.user() && num(w, "questionId") == qid);
            return obj("RemoveErrorResult", gone > 0 ? obj("S", "1") : obj("S", "0", "Msg", "该错题已不在错题本中"));
        });
        // Collecting (IsFavor 1) or no longer collecting (0) a question.
        server.route("/api/single_question_collect", r -> {
            int qid = r.intParam("RealQuestionId", 0);
            JsonObject q = papers.question(qid);
            if (q == null) return obj("S", "0", "Msg", "试题不存在");
            boolean has = !store.where("qfavor", f -> num(f, "userId") == r.user() && num(f, "questionId") == qid).isEmpty();
            if (r.intParam("IsFavor", 1) == 1) {
                if (has) return obj("S", "0", "Msg", "已经收藏过了");
                store.insert("qfavor", obj("userId", r.user(), "subjectId", num(q, "subjectId"), "questionId", qid,
                        "chapterId", num(q, "chapterId"), "created", QbankPapers.now()));
            } else {
                if (!has) return obj("S", "0", "Msg", "还没有收藏");
                store.delete("qfavor", f -> num(f, "userId") == r.user() && num(f, "questionId") == qid);
            }
            return obj("S", "1", "IsFavor", r.intParam("IsFavor", 1));
        });
        // Deleting a note.
        server.route("/api/DeleteNote", r -> {
            int id = r.intParam("RemarkId", 0);
            int gone = store.delete("qnote", n -> num(n, "id") == id && (r.user() == 0 || num(n, "userId") == r.user()));
            return gone > 0 ? obj("S", "1") : obj("S", "0", "Msg", "笔记不存在");
        });
        // The account's papers handed in (finished) and left unfinished, newest first, a page of ten.
        server.route("/api/new_finished", r -> history(store, r.user(), QbankApi.subject(server, r), 1, r.intParam("pageIndex", 1)));
        server.route("/api/new_unfinished", r -> history(store, r.user(), QbankApi.subject(server, r), 0, r.intParam("pageIndex", 1)));
        // The account's practice in the subject: papers handed in, time spent, questions answered.
        server.route("/api/myPractice_report", r -> {
            int subjectId = QbankApi.subject(server, r);
            long seconds = 0;
            int count = 0;
            for (JsonObject up : papers.handIns(r.user())) {
                if (num(up, "subjectId") != subjectId) continue;
                count++;
                seconds += num(up, "seconds");
            }
            int[] answered = DailyApi.answered(store, r.user(), subjectId, "");
            return obj("S", 1, "ExamPaperStatistics", obj("ExamCount", count, "DurationLen", seconds),
                    "AnswerStatistics", obj("TotalCount", answered[0], "RightCount", answered[1]));
        });
        // How many questions the account answered today.
        server.route("/api/TodayQuestionCount", r -> obj("S", 1, "TodayFinishedQuestions",
                DailyApi.answered(store, r.user(), 0, QbankPapers.now().substring(0, 10))[0]));
        // Feedback on a question (kind and text), kept for the editors.
        server.route("/api/paper_feedback", r -> {
            JsonObject q = papers.question(r.param("QuestionId"));
            if (q == null) return obj("MsgCode", 0, "S", 0, "Msg", "试题不存在");
            if (r.param("FBType").isEmpty() && r.param("FBContent").isEmpty()) return obj("MsgCode", 0, "S", 0, "Msg", "请选择或填写反馈内容");
            store.insert("qfeedback", obj("userId", r.user(), "questionId", num(q, "id"), "type", r.param("FBType"),
                    "text", r.param("FBContent"), "created", QbankPapers.now()));
            return obj("MsgCode", 1, "S", 1);
        });
        // The note service: the notes (and collections, answers) of the questions an analysis shows,
        // and saving a question's note.
        server.route("/tiku/UploadImage.asmx", r -> {
            String body = new String(r.body, java.nio.charset.StandardCharsets.UTF_8);
            String method = r.header("SOAPAction").replace("\"", "");
            method = method.substring(method.lastIndexOf('/') + 1);
            JsonObject paras = QbankApi.parse(xmlValue(body, "paras"));
            String result;
            if (method.equals("GetNoteList")) {
                result = Json.write(noteList(store, papers, paras));
            } else if (method.equals("UpdateNoteState")) {
                result = Json.write(saveNote(store, papers, paras, r.user()));
            } else {
                result = Json.write(obj("S", "0", "Msg", "不支持的操作"));
            }
            return soap(method, result);
        });
    }

    private static JsonObject latest(Store store, QbankPapers papers, String table, int userId, int subjectId) {
        List<JsonObject> rows = store.where(table, row -> num(row, "userId") == userId && num(row, "subjectId") == subjectId);
        Collections.reverse(rows);
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject q = papers.question(num(row, "questionId"));
            if (q == null) continue;
            JsonArray options = new JsonArray();
            JsonArray opts = q.getAsJsonArray("opts");
            for (int i = 0; i < opts.size(); i++) options.add((char) ('A' + i) + ". " + opts.get(i).getAsString());
            JsonObject c = papers.chapter(num(q, "chapterId"));
            JsonObject item = obj("QuestionId", String.valueOf(num(q, "id")), "Origin", c == null ? "" : text(c, "name"),
                    "DataTime", text(row, "created"), "QuestionTitle", text(q, "text"), "QuestionOptions", options,
                    "IsContext", num(q, "caseId") != 0, "ContextId", num(q, "caseId"), "RemarkImages", images(row));
            if (table.equals("qnote")) {
                item.addProperty("Remark", text(row, "text"));
                item.addProperty("ReMarkId", num(row, "id"));
            }
            list.add(item);
        }
        return obj("S", "1", "Question", list);
    }

    /** The account's papers of the subject, handed in (state 1) or unfinished (0), newest first. */
    private static JsonObject history(Store store, int userId, int subjectId, int state, int page) {
        List<JsonObject> rows = store.where("quserPaper", p -> num(p, "userId") == userId && num(p, "subjectId") == subjectId && num(p, "state") == state);
        Collections.reverse(rows);
        JsonArray data = new JsonArray();
        page = Math.max(1, page);
        for (int i = (page - 1) * 10; i < Math.min(rows.size(), page * 10); i++) {
            JsonObject up = rows.get(i);
            int total = up.getAsJsonArray("qs").size();
            int answered = num(up, "right") + num(up, "wrong");
            if (state == 0) answered = (int) up.getAsJsonObject("answers").entrySet().stream().filter(e -> !e.getValue().getAsString().isEmpty()).count();
            data.add(obj("Title", text(up, "name"), "Label", label(text(up, "kind")), "Type", state, "ElapsedTime", num(up, "seconds"),
                    "DateFormatStr", text(up, "created"), "Progress", total == 0 ? 0 : (double) answered / total,
                    "Rate", total == 0 ? "0%" : Math.round(100f * num(up, "right") / total) + "%",
                    "UserExamPaper", obj("UserExamPaperId", num(up, "id"), "PaperId", num(up, "paperId"), "PaperName", text(up, "name"),
                            "SubjectId", subjectId, "ExamPaperType", 0, "IsGenerate", num(up, "paperId") >= QbankPapers.RANDOM_PAPER ? 1 : 0,
                            "LastQuestionNumber", num(up, "last"), "RightQuestionsCount", num(up, "right"), "TotalQuestionsCount", total,
                            "UserQuestionCount", answered)));
        }
        return obj("S", "1", "Data", data, "PageIndex", page, "PageCount", Math.max(1, (rows.size() + 9) / 10));
    }

    private static String label(String kind) {
        switch (kind) {
            case "chapter": return "章节练习";
            case "past": return "历年真题";
            case "simulation": return "模拟试卷";
            case "mock": return "万人模考";
            case "error": return "错题练习";
            case "sprint": return "考前冲刺";
            default: return "练习";
        }
    }

    /** The subject's chapters and sections that hold some of the account's rows of the table, with their counts. */
    private static JsonObject byChapter(StandInServer server, QbankPapers papers, String table, int userId, int subjectId, String listKey) {
        Store store = server.store;
        List<JsonObject> rows = store.where(table, row -> num(row, "userId") == userId && num(row, "subjectId") == subjectId);
        JsonArray tops = new JsonArray();
        for (JsonObject c : store.where("qchapter", c -> num(c, "subjectId") == subjectId && num(c, "parentId") == 0)) {
            JsonObject node = chapterNode(server, papers, c, 1, rows, listKey, userId);
            if (node != null) tops.add(node);
        }
        return obj("S", "1", listKey, tops);
    }

    private static JsonObject chapterNode(StandInServer server, QbankPapers papers, JsonObject c, int level, List<JsonObject> rows, String listKey, int userId) {
        Store store = server.store;
        java.util.Set<Integer> ids = papers.chapterAndBelow(num(c, "id"));
        int n = 0;
        for (JsonObject row : rows) if (ids.contains(num(row, "chapterId"))) n++;
        if (n == 0) return null;
        JsonArray children = new JsonArray();
        for (JsonObject child : store.where("qchapter", "parentId", num(c, "id"))) {
            JsonObject node = chapterNode(server, papers, child, level + 1, rows, listKey, userId);
            if (node != null) children.add(node);
        }
        int[] state = QbankApi.chapterState(server, userId, c);
        return obj("ExamSiteId", num(c, "id"), "ExamSiteName", text(c, "name"), "SiteLevel", level, "IsFree", state[0], "BuyState", state[1],
                "ErrorCount", n, "UserTotalQuestions", n, "FavorCount", n, listKey, children);
    }

    private static JsonArray images(JsonObject note) {
        JsonArray list = new JsonArray();
        if (!note.has("images")) return list;
        for (String id : text(note, "images").split(",")) {
            if (!id.trim().isEmpty()) list.add(obj("ImgId", Integer.parseInt(id.trim()), "RemarkId", num(note, "id"),
                    "ImgPath", "http://api.566.com/tiku/note/" + id.trim() + ".jpg"));
        }
        return list;
    }

    /** GetNoteList: for each question (RealQuestionIds), whether collected, its statistics and the account's note. */
    private static JsonObject noteList(Store store, QbankPapers papers, JsonObject paras) {
        int userId = num(paras, "UserId");
        JsonArray list = new JsonArray();
        for (String id : text(paras, "RealQuestionIds").split(",")) {
            JsonObject q = id.trim().isEmpty() ? null : papers.question(id.trim());
            if (q == null) continue;
            int qid = num(q, "id");
            boolean favor = !store.where("qfavor", f -> num(f, "userId") == userId && num(f, "questionId") == qid).isEmpty();
            JsonObject note = null;
            for (JsonObject n : store.where("qnote", "userId", userId)) if (num(n, "questionId") == qid) note = n;
            JsonObject item = obj("RealQuestionId", String.valueOf(qid), "QuestionId", String.valueOf(qid), "IsFavor", favor ? 1 : 0,
                    "UserAnswerEntity", null,
                    "UserQuestionReMarkEntity", note == null ? null : obj("QuestionId", String.valueOf(qid), "Remark", text(note, "text"),
                            "ReMarkId", num(note, "id"), "UserQuestionNoteImgEntities", images(note)));
            papers.statistics(item, q, userId);
            list.add(item);
        }
        return obj("DynamicNoteDataResult", obj("S", "1", "List", list));
    }

    /** UpdateNoteState: the account's note of the question, made or changed; a note needs text or an image. */
    private static JsonObject saveNote(Store store, QbankPapers papers, JsonObject paras, int requestUser) {
        int userId = num(paras, "UserId") > 0 ? num(paras, "UserId") : requestUser;
        JsonObject q = papers.question(num(paras, "RealQuestionId"));
        if (userId <= 0) return obj("S", "0", "Msg", "请先登录");
        if (q == null) return obj("S", "0", "Msg", "试题不存在");
        String content = text(paras, "NoteContent").trim();
        List<String> images = new ArrayList<>();
        JsonObject note = null;
        for (JsonObject n : store.where("qnote", "userId", userId)) if (num(n, "questionId") == num(q, "id")) note = n;
        if (note != null) {
            for (String id : text(note, "images").split(",")) if (!id.trim().isEmpty()) images.add(id.trim());
        }
        for (String id : text(paras, "DeleteImageIds").split(",")) images.remove(id.trim());
        for (String id : text(paras, "ImageIds").split(",")) if (!id.trim().isEmpty() && !images.contains(id.trim())) images.add(id.trim());
        if (content.isEmpty() && images.isEmpty()) return obj("S", "0", "Msg", "笔记内容不能为空");
        if (note == null) {
            note = store.insert("qnote", obj("userId", userId, "subjectId", num(q, "subjectId"), "questionId", num(q, "id"),
                    "chapterId", num(q, "chapterId"), "text", content, "images", String.join(",", images), "created", QbankPapers.now()));
        } else {
            note.addProperty("text", content);
            note.addProperty("images", String.join(",", images));
            note.addProperty("created", QbankPapers.now());
            store.changed("qnote");
        }
        return obj("S", "1", "ReMarkId", num(note, "id"));
    }

    /** The text of the first element of that name in the XML (entities decoded), or "". */
    static String xmlValue(String xml, String name) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>(.*?)</(?:\\w+:)?" + name + ">", Pattern.DOTALL).matcher(xml);
        if (!m.find()) return "";
        return m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    /** A SOAP 1.1 answer of the method whose result is this text. */
    static String soap(String method, String result) {
        String escaped = result.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + escaped + "</" + method
                + "Result></" + method + "Response></soap:Body></soap:Envelope>";
    }
}
