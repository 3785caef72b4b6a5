package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Json.arr;
import static server.Json.num;
import static server.Json.obj;
import static server.Json.text;

/**
 * Stand-in server (see StandInServer): the endpoints of the app's qbank group
 * (../shared/server-endpoints.tsv) that the running app reaches: the chapter practice tree, the
 * papers (a chapter's exercises, past papers, ...), handing a paper in and its report, the errors,
 * notes and collections of the account. Papers, hand-ins and reports: QbankPapers.
 */
final class QbankApi {

    private QbankApi() {
    }

    static void register(StandInServer server) {
        Store store = server.store;
        QbankPapers papers = new QbankPapers(store);

        // The study tab's chapter practice: which tree it shows (1: the chapter tree).
        server.route("/api/chapter_Exercise", r -> obj("S", "1", "Display", 1));
        // The chapter tree of the subject with the account's done/total counts per chapter.
        server.route("/api/asyncbook_shuati", r -> chapterTree(server, papers, r.user(), subject(server, r), "ChapterSiteList"));
        server.route("/api/spacial_exam_shuati", r -> chapterTree(server, papers, r.user(), subject(server, r), "SiteQuestionUserList"));
        // The same tree for the smart practice (SpacialExamActivity) and the analysis modes (SyncBookActivity too).
        server.route("/api/spacial_exam", r -> chapterTree(server, papers, r.user(), subject(server, r), "SiteQuestionUserList"));
        for (String path : new String[]{"/api/spacial_exam_jiexi", "/api/asyncbook_zhineng", "/api/asyncbook_jiexi"}) {
            server.route(path, r -> chapterTree(server, papers, r.user(), subject(server, r), "ChapterSiteList"));
        }

        // A chapter's exercises (examSiteId; isReset 1 starts again rather than resuming).
        server.route("/api/SpecialExercisePaper", r -> {
            int chapterId = r.intParam("examSiteId", 0);
            JsonObject c = papers.chapter(chapterId);
            if (c == null) return obj("SpecialExercisePaperResult", obj("S", "0", "Msg", "该章节暂无试题"));
            if (chapterState(server, r.user(), c)[1] == 0) return obj("SpecialExercisePaperResult", obj("S", "0", "Msg", "该章节需购买后才能练习"));
            int paperId = QbankPapers.CHAPTER_PAPER + chapterId;
            if (r.intParam("isReset", 0) == 1) {
                store.delete("quserPaper", p -> num(p, "userId") == r.user() && num(p, "paperId") == paperId && num(p, "state") == 0);
            }
            List<JsonObject> qs = papers.chapterQuestions(chapterId);
            papers.serve(r.user(), paperId, qs);
            return papers.paperReply("SpecialExercisePaperResult", r.user(), paperId, text(c, "name"), 0, num(c, "subjectId"), qs);
        });
        // The account's wrong questions of a chapter (examSiteId, 0 for all of the subject) as a paper.
        server.route("/api/IncorrectBySite", r -> {
            int chapterId = r.intParam("examSiteId", 0);
            int subjectId = subject(server, r);
            Set<Integer> chapters = chapterId == 0 ? null : papers.chapterAndBelow(chapterId);
            List<JsonObject> qs = new ArrayList<>();
            for (JsonObject w : store.where("qwrong", "userId", r.user())) {
                if (num(w, "subjectId") == subjectId && (chapters == null || chapters.contains(num(w, "chapterId")))) {
                    JsonObject q = papers.question(num(w, "questionId"));
                    if (q != null) qs.add(q);
                }
            }
            if (qs.isEmpty()) return obj("IncorrectBySiteResult", obj("S", "0", "Msg", "暂无错题"));
            int paperId = QbankPapers.ERROR_PAPER + chapterId;
            papers.serve(r.user(), paperId, qs);
            return papers.paperReply("IncorrectBySiteResult", r.user(), paperId, "错题练习", 0, subjectId, qs);
        });
        // The errors (examType 40) or the collections (39) of the subject as one paper.
        server.route("/api/Paper", r -> {
            int subjectId = subject(server, r);
            boolean errors = r.intParam("examType", 40) != 39;
            List<JsonObject> qs = new ArrayList<>();
            for (JsonObject row : store.where(errors ? "qwrong" : "qfavor", "userId", r.user())) {
                JsonObject q = num(row, "subjectId") == subjectId ? papers.question(num(row, "questionId")) : null;
                if (q != null) qs.add(q);
            }
            if (qs.isEmpty()) return obj("PaperResult", obj("S", "0", "Msg", errors ? "暂无错题" : "暂无收藏"));
            int paperId = (errors ? QbankPapers.ERROR_PAPER : QbankPapers.FAVOR_PAPER) + subjectId;
            papers.serve(r.user(), paperId, qs);
            return papers.paperReply("PaperResult", r.user(), paperId, errors ? "错题练习" : "收藏练习", 0, subjectId, qs);
        });
        // A quick paper of the subject: the questions the account has not done yet first.
        for (String method : new String[]{"IntelligentPaper", "FastIntelligentPaper"}) {
            server.route("/api/" + method, r -> {
                int subjectId = subject(server, r);
                Map<Integer, String> done = papers.answered(r.user());
                List<JsonObject> fresh = new ArrayList<>();
                List<JsonObject> old = new ArrayList<>();
                for (JsonObject q : store.where("qquestion", "subjectId", subjectId)) (done.containsKey(num(q, "id")) ? old : fresh).add(q);
                fresh.addAll(old);
                List<JsonObject> qs = fresh.subList(0, Math.min(5, fresh.size()));
                int paperId = QbankPapers.RANDOM_PAPER + subjectId;
                papers.serve(r.user(), paperId, qs);
                return papers.paperReply(method + "Result", r.user(), paperId, "智能组卷", 30, subjectId, qs);
            });
        }
        // A paper by its id (past, simulation, mock, training papers); a locked one needs the paper bought or unlocked.
        server.route("/api/past_papers", r -> {
            JsonObject p = papers.paper(r.intParam("paperID", 0));
            if (p == null) return obj("PaperResult", obj("S", "0", "Msg", "试卷不存在"));
            if (!QbankLists.open(server, r.user(), p)) {
                return obj("PaperResult", obj("S", "0", "Msg", "该试卷需购买后才能练习"));
            }
            if (text(p, "kind").equals("tg2") || text(p, "kind").equals("gwt")) {
                if (text(p, "kind").equals("tg2") && !server.owns(r.user(), "tg2", num(p, "subjectId"))) {
                    return obj("PaperResult", obj("S", "0", "Msg", "购买后才能练习"));
                }
                List<JsonObject> levels = QbankLists.kind(store, num(p, "subjectId"), text(p, "kind"));
                JsonObject open = QbankLists.openLevel(papers, levels, r.user());
                if (open != null && levels.indexOf(p) > levels.indexOf(open)) return obj("PaperResult", obj("S", "0", "Msg", "请先通过上一关"));
            }
            List<JsonObject> qs = papers.questions(p.getAsJsonArray("qs"));
            papers.serve(r.user(), num(p, "id"), qs);
            return papers.paperReply("PaperResult", r.user(), num(p, "id"), text(p, "name"), num(p, "minutes"), num(p, "subjectId"), qs);
        });

        // Handing a paper in (IsSavePaper 1) or keeping it unfinished: scored at once, so the queue
        // id is the hand-in's id.
        server.route("/api/SaveUserPaperWithQueue", r -> {
            JsonObject body = r.json();
            JsonObject entity = body.has("UserExamPaperEntity") && body.get("UserExamPaperEntity").isJsonObject()
                    ? body.getAsJsonObject("UserExamPaperEntity") : new JsonObject();
            Map<String, String> answers = answers(entity.getAsJsonArray("TkUserAnswerEntityList"));
            boolean handIn = num(body, "IsSavePaper") == 1 && !"true".equals(text(body, "IsTemporary"));
            if (handIn && answers.isEmpty()) return obj("S", "0", "MsgCode", 0, "Msg", "还没有作答，不能交卷");
            int userId = num(body, "UserId") > 0 ? num(body, "UserId") : r.user();
            if (userId <= 0) return obj("S", "0", "MsgCode", 0, "Msg", "请先登录");
            JsonObject up = papers.handIn(userId, subject(server, r), num(body, "PaperId"), num(body, "UserExamPaperId"),
                    answers, num(entity, "LastQuestionNumber"), handIn);
            return obj("S", "1", "SavePaperQueueId", num(up, "id"), "QueueCount", 1);
        });
        server.route("/api/GetRealUserExamPaperId", r -> {
            JsonObject up = store.find("quserPaper", "id", r.intParam("savePaperQueueId", 0));
            return up == null ? obj("S", 0, "Msg", "交卷记录不存在") : obj("S", 1, "UserExamPaperId", num(up, "id"));
        });
        // A study plan's task handed in (scored at once) and its report.
        server.route("/api/StudyPlanSaveUserPaper", r -> {
            JsonObject body = r.json();
            Map<String, String> answers = answers(body.getAsJsonArray("TkUserAnswerEntityList"));
            if (answers.isEmpty()) return obj("S", "0", "Msg", "还没有作答，不能交卷");
            int userId = num(body, "UserId") > 0 ? num(body, "UserId") : r.user();
            JsonObject up = papers.handIn(userId, num(body, "SubjectId"), num(body, "PaperId"), 0, answers, num(body, "LastQuestionNumber"), true);
            up.addProperty("planId", num(body, "PlanId"));
            store.changed("quserPaper");
            return obj("S", "1", "UserExamPaperId", num(up, "id"));
        });
        server.route("/api/StudyPlanGetFastReport", r -> {
            JsonObject up = store.find("quserPaper", "id", r.intParam("UserExamPaperId", 0));
            if (up == null || num(up, "state") != 1) return obj("MsgCode", 0, "S", "0", "Msg", "报告不存在");
            return papers.report(up);
        });
        // The report of a hand-in (chapter practice, other practice, a paper).
        for (String path : new String[]{"/api/synbook_report", "/api/capcity_report", "/api/papers_report"}) {
            server.route(path, r -> {
                JsonObject up = store.find("quserPaper", "id", r.intParam("UserExamPaperId", 0));
                if (up == null || num(up, "state") != 1) return obj("MsgCode", 0, "S", "0", "Msg", "报告不存在");
                return papers.report(up);
            });
        }
        // How many wrong questions of the chapter the account still has.
        for (String path : new String[]{"/api/error_count", "/api/errorsync_count"}) {
            server.route(path, r -> {
                Set<Integer> chapters = papers.chapterAndBelow(r.intParam("examSiteId", 0));
                int n = 0;
                for (JsonObject w : store.where("qwrong", "userId", r.user())) if (chapters.contains(num(w, "chapterId"))) n++;
                return obj("S", 1, "ErrorCount", n);
            });
        }

        QbankRecords.register(server, papers);
        QbankLists.register(server, papers);
        QbankMock.register(server, papers);
        QbankModules.register(server, papers);
        QbankReports.register(server, papers);
    }

    /** The subject of the request: its subjectId parameter, the SubjectId header, else the account's. */
    static int subject(StandInServer server, Request r) {
        for (String value : new String[]{r.param("subjectId", "SubjectID", "strSubjectID"), r.header("SubjectId")}) {
            try {
                int id = Integer.parseInt(value.trim());
                if (id > 0) return id;
            } catch (NumberFormatException notANumber) {
                // next
            }
        }
        JsonObject user = server.user(r);
        return user == null ? 0 : num(user, "subjectId");
    }

    /** The answers of an answer list (QuestionId to UserAnswer). */
    static Map<String, String> answers(JsonArray list) {
        Map<String, String> answers = new LinkedHashMap<>();
        if (list == null) return answers;
        for (JsonElement e : list) {
            JsonObject a = e.getAsJsonObject();
            String given = text(a, "UserAnswer");
            if (!given.isEmpty()) answers.put(text(a, "QuestionId"), given);
        }
        return answers;
    }

    /**
     * The subject's chapters (level 1) and sections (level 2) with their question counts and how
     * many of them the account has done and got right; the chapter last practised is named at the
     * top (its "continue" bar).
     */
    static JsonObject chapterTree(StandInServer server, QbankPapers papers, int userId, int subjectId, String listKey) {
        Store store = server.store;
        Map<Integer, String> done = papers.answered(userId);
        JsonArray tops = new JsonArray();
        int total = 0, userTotal = 0;
        for (JsonObject c : store.where("qchapter", row -> num(row, "subjectId") == subjectId && num(row, "parentId") == 0)) {
            JsonObject node = node(server, papers, c, 1, done, listKey, userId);
            total += num(node, "TotalQuestions");
            userTotal += num(node, "UserTotalQuestions");
            tops.add(node);
        }
        int last = 0;
        String lastName = "";
        for (JsonObject p : store.where("quserPaper", "userId", userId)) {
            JsonObject c = num(p, "paperId") > QbankPapers.CHAPTER_PAPER ? papers.chapter(num(p, "paperId") - QbankPapers.CHAPTER_PAPER) : null;
            if (c != null && num(c, "subjectId") == subjectId) {
                last = num(c, "id");
                lastName = text(c, "name");
            }
        }
        return obj("S", "1", "MsgCode", 1, "TotalQuestionCount", total, "TotalUserQuestionCount", userTotal,
                "ExamSiteId", last, "ExamSiteName", lastName, listKey, tops);
    }

    private static JsonObject node(StandInServer server, QbankPapers papers, JsonObject c, int level, Map<Integer, String> done, String listKey, int userId) {
        Store store = server.store;
        List<JsonObject> qs = papers.chapterQuestions(num(c, "id"));
        int userCount = 0, rightCount = 0;
        for (JsonObject q : qs) {
            String a = done.get(num(q, "id"));
            if (a == null) continue;
            userCount++;
            if (QbankPapers.right(q, a)) rightCount++;
        }
        JsonArray children = new JsonArray();
        for (JsonObject child : store.where("qchapter", "parentId", num(c, "id"))) children.add(node(server, papers, child, level + 1, done, listKey, userId));
        int[] state = chapterState(server, userId, c);
        return obj("ExamSiteId", num(c, "id"), "ExamParentId", num(c, "parentId"), "ExamSiteName", text(c, "name"),
                "SiteLevel", level, "SubjectId", num(c, "subjectId"), "TotalQuestions", qs.size(), "UserTotalQuestions", userCount,
                "UserRightCount", rightCount, "StarCount", qs.isEmpty() ? 0 : Math.round(5f * rightCount / qs.size()),
                "ExamFrequency", 3, "RealCount", qs.size(), "IsFree", state[0], "BuyState", state[1], listKey, children);
    }

    /**
     * A chapter's {IsFree, BuyState} as the trees read them: IsFree 1 when its chapter (level 1) has
     * a price in the seed; BuyState 1 when it is free or the account owns it (a paid order of kind
     * "chapter" of that chapter, or the subject's chapters unlocked), else 0.
     */
    static int[] chapterState(StandInServer server, int userId, JsonObject c) {
        JsonObject top = c;
        while (top != null && num(top, "parentId") != 0) top = server.store.find("qchapter", "id", num(top, "parentId"));
        boolean priced = top != null && top.has("price");
        boolean owned = !priced || server.owns(userId, "chapter", num(top, "id")) || server.owns(userId, "subjectChapters", num(c, "subjectId"));
        return new int[]{priced ? 1 : 0, owned ? 1 : 0};
    }

    static JsonObject parse(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static JsonArray list(List<JsonObject> rows) {
        return arr(rows);
    }
}
