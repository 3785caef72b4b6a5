package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Json.arr;
import static server.Json.num;
import static server.Json.obj;
import static server.Json.text;

/**
 * Stand-in server (see StandInServer): the question bank's papers for QbankApi. Reads the seeded
 * chapters (qchapter), questions (qquestion), case materials (qcase) and papers (qpaper), writes
 * the account's hand-ins (quserPaper: the questions, answers, score and counts of one paper
 * handed in or left unfinished), the papers it was served (qserved: which questions a generated
 * paper held) and its wrong questions (qwrong). Builds a paper in the form PaperInfoParser reads and
 * a report in the form CapacityReportParser / PapersReportParser read.
 */
final class QbankPapers {

    /** Paper ids of papers put together on request: a chapter's exercises, its errors, a random one. */
    static final int CHAPTER_PAPER = 900000;
    static final int ERROR_PAPER = 800000;
    static final int RANDOM_PAPER = 700000;
    static final int FAVOR_PAPER = 600000;

    private final Store store;

    QbankPapers(Store store) {
        this.store = store;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    // ---- content

    JsonObject chapter(int id) {
        return store.find("qchapter", "id", id);
    }

    /** The chapter and the chapters under it. */
    Set<Integer> chapterAndBelow(int id) {
        Set<Integer> ids = new LinkedHashSet<>();
        ids.add(id);
        for (JsonObject c : store.where("qchapter", "parentId", id)) ids.addAll(chapterAndBelow(num(c, "id")));
        return ids;
    }

    List<JsonObject> chapterQuestions(int chapterId) {
        Set<Integer> ids = chapterAndBelow(chapterId);
        return store.where("qquestion", q -> ids.contains(num(q, "chapterId")));
    }

    JsonObject question(Object id) {
        return store.find("qquestion", "id", id);
    }

    /** The level-1 chapter a question stands under. */
    JsonObject topChapter(JsonObject question) {
        JsonObject c = chapter(num(question, "chapterId"));
        while (c != null && num(c, "parentId") != 0) c = chapter(num(c, "parentId"));
        return c;
    }

    JsonObject paper(int id) {
        return store.find("qpaper", "id", id);
    }

    /** The question's own paper: the first paper that holds it, or null. */
    static JsonObject paperOf(Store store, int questionId) {
        JsonPrimitive id = new JsonPrimitive(questionId);
        return store.where("qpaper", p -> p.getAsJsonArray("qs").contains(id)).stream().findFirst().orElse(null);
    }

    List<JsonObject> questions(JsonArray ids) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject q = question(id.getAsInt());
            if (q != null) list.add(q);
        }
        return list;
    }

    static JsonArray ids(List<JsonObject> questions) {
        JsonArray ids = new JsonArray();
        for (JsonObject q : questions) ids.add(num(q, "id"));
        return ids;
    }

    /** Whether the answer is the right one (the letters in any order). */
    static boolean right(JsonObject question, String answer) {
        char[] a = answer.replace(",", "").toCharArray();
        char[] b = text(question, "answer").toCharArray();
        Arrays.sort(a);
        Arrays.sort(b);
        return answer.length() > 0 && Arrays.equals(a, b);
    }

    // ---- the account's hand-ins

    /** The questions the account was last served under this paper id (a generated paper), else null. */
    JsonObject served(int userId, int paperId) {
        for (JsonObject s : store.where("qserved", "userId", userId)) if (num(s, "paperId") == paperId) return s;
        return null;
    }

    void serve(int userId, int paperId, List<JsonObject> questions) {
        JsonObject s = served(userId, paperId);
        if (s == null) {
            store.insert("qserved", obj("userId", userId, "paperId", paperId, "qs", ids(questions), "at", System.currentTimeMillis()));
        } else {
            s.add("qs", ids(questions));
            s.addProperty("at", System.currentTimeMillis());
            store.changed("qserved");
        }
    }

    List<JsonObject> handIns(int userId) {
        return store.where("quserPaper", p -> num(p, "userId") == userId && num(p, "state") == 1);
    }

    /** The account's unfinished paper of this id (saved without handing in), or null. */
    JsonObject unfinished(int userId, int paperId) {
        for (JsonObject p : store.where("quserPaper", "userId", userId)) {
            if (num(p, "paperId") == paperId && num(p, "state") == 0) return p;
        }
        return null;
    }

    /** The account's last hand-in of this paper, or null. */
    JsonObject lastHandIn(int userId, int paperId) {
        JsonObject last = null;
        for (JsonObject p : handIns(userId)) if (num(p, "paperId") == paperId) last = p;
        return last;
    }

    /** The answers the account gave to each question in its hand-ins (the latest wins). */
    Map<Integer, String> answered(int userId) {
        Map<Integer, String> answers = new LinkedHashMap<>();
        for (JsonObject p : handIns(userId)) {
            for (Map.Entry<String, JsonElement> e : p.getAsJsonObject("answers").entrySet()) {
                if (!e.getValue().getAsString().isEmpty()) answers.put(Integer.valueOf(e.getKey()), e.getValue().getAsString());
            }
        }
        return answers;
    }

    // ---- a paper as PaperInfoParser reads it

    /**
     * The paper: its questions grouped by type (single, multiple, true/false) and the case
     * questions last, each with its options, answer and analysis; with the account's answer of
     * its last hand-in (for the analysis) and, for an unfinished paper, the answers to resume.
     */
    JsonObject paperReply(String mark, int userId, int paperId, String name, int minutes, int subjectId, List<JsonObject> questions) {
        JsonObject last = lastHandIn(userId, paperId);
        JsonObject open = unfinished(userId, paperId);
        Set<Integer> favors = new LinkedHashSet<>();
        for (JsonObject f : store.where("qfavor", "userId", userId)) favors.add(num(f, "questionId"));
        Map<String, List<JsonObject>> groups = groups(questions);
        JsonArray basics = new JsonArray();
        Set<Integer> cases = new LinkedHashSet<>();
        int order = 0;
        int total = 0;
        for (Map.Entry<String, List<JsonObject>> g : groups.entrySet()) {
            if (g.getValue().isEmpty()) continue;
            JsonArray list = new JsonArray();
            for (JsonObject q : g.getValue()) {
                order++;
                total += num(q, "score");
                if (num(q, "caseId") != 0) cases.add(num(q, "caseId"));
                list.add(questionJson(q, order, paperId, favors.contains(num(q, "id")), last, userId));
            }
            basics.add(obj("QuestionTypeId", num(g.getValue().get(0), "qtype"), "QuestionTitle", g.getKey(),
                    "QuestionDescription", "", "PaperId", paperId, "SubjectId", subjectId, "Quantity", list.size(),
                    "QuestionsEntityList", list));
        }
        JsonArray contexts = new JsonArray();
        for (int caseId : cases) {
            JsonObject c = store.find("qcase", "id", caseId);
            if (c != null) {
                contexts.add(obj("ContextId", caseId, "ContextTitle", text(c, "title"), "FormatContent", text(c, "text"), "FormatImages", arr()));
            }
        }
        JsonObject entity = obj("PaperId", paperId, "PaperName", name, "Score", total, "ExamDuration", minutes,
                "QuestionsCount", questions.size(), "ExamUserCount", handInsOf(paperId).size(),
                "TKQuestionsBasicEntityList", basics, "TKContextQuestionsEntityList", contexts);
        JsonObject userPaper = null;
        if (open != null) {
            JsonArray answers = new JsonArray();
            List<JsonObject> ordered = inPaperOrder(questions);
            for (JsonObject q : ordered) {
                String a = text(open.getAsJsonObject("answers"), String.valueOf(num(q, "id")));
                if (!a.isEmpty()) answers.add(obj("QuestionId", String.valueOf(num(q, "id")), "UserAnswer", a,
                        "QuestionNumber", ordered.indexOf(q) + 1));
            }
            userPaper = obj("UserExamPaperId", num(open, "id"), "LastQuestionNumber", num(open, "last"), "TkUserAnswerEntityList", answers);
        }
        return obj(mark, obj("S", "1", "PaperEntity", entity, "UserExamPaperEntity", userPaper));
    }

    /** The questions by the paper's parts in order: single, multiple, true/false, then the case questions. */
    static Map<String, List<JsonObject>> groups(List<JsonObject> questions) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (String title : new String[]{"单选题", "多选题", "判断题", "案例分析题"}) groups.put(title, new ArrayList<>());
        for (JsonObject q : questions) {
            int type = num(q, "qtype");
            groups.get(num(q, "caseId") != 0 ? "案例分析题" : type == 20 ? "多选题" : type == 30 ? "判断题" : "单选题").add(q);
        }
        return groups;
    }

    /** The questions in the order the paper shows them. */
    static List<JsonObject> inPaperOrder(List<JsonObject> questions) {
        List<JsonObject> list = new ArrayList<>();
        for (List<JsonObject> g : groups(questions).values()) list.addAll(g);
        return list;
    }

    private JsonObject questionJson(JsonObject q, int order, int paperId, boolean favor, JsonObject handIn, int userId) {
        String id = String.valueOf(num(q, "id"));
        JsonArray options = new JsonArray();
        JsonArray opts = q.getAsJsonArray("opts");
        for (int i = 0; i < opts.size(); i++) options.add(obj("Key", String.valueOf((char) ('A' + i)), "Value", opts.get(i).getAsString()));
        JsonArray answer = new JsonArray();
        for (char c : text(q, "answer").toCharArray()) answer.add(String.valueOf(c));
        JsonObject row = obj("QuestionId", id, "RealQuestionId", id, "OrderNumber", order, "RealOrderNumber", order,
                "QuestionTypeId", num(q, "qtype"), "PaperId", paperId, "RealPaperName", text(paperOf(store, num(q, "id")), "name"),
                "ContextQuestionId", num(q, "caseId"),
                "FormatContent", text(q, "text"), "FormatImages", arr(), "QuestionScore", String.valueOf(num(q, "score")),
                "IsFavor", favor ? 1 : 0, "QuestionContentKeyValue", options,
                "ExamSitesEntityList", arr(),
                "QuestionsAnswerEntity", obj("FormatContent", text(q, "analysis"), "AnswerArray", answer, "FormatImages", arr(), "VId", text(q, "vid")));
        if (handIn != null) {
            String given = text(handIn.getAsJsonObject("answers"), id);
            row.add("UserAnswerEntity", obj("QuestionId", id, "RealQuestionId", id, "UserAnswer", given,
                    "IsState", right(q, given) ? 1 : 0, "AnswerDuration", 0));
        }
        statistics(row, q, userId);
        return row;
    }

    /**
     * Puts into the question's row (of a paper, or of the note service) how often the account
     * answered it in its hand-ins and how often wrong (AnswerCount, AnswerErrorCount), and how all
     * accounts answered it and how many asked about it (QuestionStatisticsEntity).
     */
    void statistics(JsonObject row, JsonObject q, int userId) {
        String id = String.valueOf(num(q, "id"));
        int rightCount = 0;
        int total = 0;
        int mine = 0;
        int mineWrong = 0;
        Map<String, Integer> wrongAnswers = new LinkedHashMap<>();
        for (JsonObject p : store.where("quserPaper", "state", 1)) {
            String a = text(p.getAsJsonObject("answers"), id);
            if (a.isEmpty()) continue;
            boolean wrong = !right(q, a);
            total++;
            if (wrong) wrongAnswers.merge(a, 1, Integer::sum);
            else rightCount++;
            if (num(p, "userId") == userId) {
                mine++;
                if (wrong) mineWrong++;
            }
        }
        String errorItem = "";
        int most = 0;
        for (Map.Entry<String, Integer> e : wrongAnswers.entrySet()) {
            if (e.getValue() > most) {
                most = e.getValue();
                errorItem = e.getKey();
            }
        }
        row.addProperty("AnswerCount", mine);
        row.addProperty("AnswerErrorCount", mineWrong);
        row.add("QuestionStatisticsEntity", obj("QuestionId", id, "QuestionStatisticId", num(q, "id"), "TotalCount", total, "RightCount", rightCount,
                "WrongCount", total - rightCount, "ErrorItem", errorItem, "AskCount", store.where("askQuestion", "questionId", id).size()));
    }

    // ---- handing in

    List<JsonObject> handInsOf(int paperId) {
        return store.where("quserPaper", p -> num(p, "paperId") == paperId && num(p, "state") == 1);
    }

    /**
     * Keeps the answers of a paper (handed in when handIn, else left unfinished to resume) and, when
     * handed in, scores them from the right answers: score, right, wrong and undone counts, time;
     * its wrong questions join the account's errors (and in an errors practice the ones answered
     * right leave it). The answers: question id to the account's answer.
     */
    JsonObject handIn(int userId, int subjectId, int paperId, int userPaperId, Map<String, String> answers, int last, boolean handIn) {
        JsonObject paper = paper(paperId);
        JsonObject served = served(userId, paperId);
        List<JsonObject> questions = served != null ? questions(served.getAsJsonArray("qs"))
                : paper != null ? questions(paper.getAsJsonArray("qs")) : new ArrayList<>();
        String name;
        if (paper != null) {
            name = text(paper, "name");
        } else if (paperId > CHAPTER_PAPER) {
            JsonObject c = chapter(paperId - CHAPTER_PAPER);
            name = c == null ? "章节练习" : text(c, "name");
        } else if (paperId > ERROR_PAPER) {
            name = "错题练习";
        } else if (paperId > FAVOR_PAPER && paperId < RANDOM_PAPER) {
            name = "收藏练习";
        } else {
            name = "随机练习";
        }
        JsonObject row = userPaperId > 0 ? store.find("quserPaper", "id", userPaperId) : null;
        if (row == null || num(row, "userId") != userId || num(row, "state") == 1) row = unfinished(userId, paperId);
        boolean fresh = row == null;
        if (fresh) row = new JsonObject();
        JsonObject kept = new JsonObject();
        int score = 0, total = 0, rightCount = 0, wrongCount = 0, undone = 0;
        for (JsonObject q : questions) {
            String id = String.valueOf(num(q, "id"));
            String a = answers.containsKey(id) ? answers.get(id) : "";
            kept.addProperty(id, a);
            total += num(q, "score");
            if (a.isEmpty()) undone++;
            else if (right(q, a)) {
                rightCount++;
                score += num(q, "score");
            } else wrongCount++;
        }
        long started = served != null ? served.get("at").getAsLong() : System.currentTimeMillis();
        row.addProperty("userId", userId);
        row.addProperty("subjectId", subjectId);
        row.addProperty("paperId", paperId);
        row.addProperty("kind", paper != null ? text(paper, "kind") : paperId > CHAPTER_PAPER ? "chapter" : paperId > ERROR_PAPER ? "error"
                : paperId > RANDOM_PAPER ? "random" : "favor");
        row.addProperty("name", name);
        row.add("qs", ids(questions));
        row.add("answers", kept);
        row.addProperty("last", last);
        row.addProperty("state", handIn ? 1 : 0);
        row.addProperty("score", score);
        row.addProperty("total", total);
        row.addProperty("right", rightCount);
        row.addProperty("wrong", wrongCount);
        row.addProperty("undone", undone);
        row.addProperty("seconds", (int) Math.max(1, (System.currentTimeMillis() - started) / 1000));
        row.addProperty("created", now());
        if (fresh) store.insert("quserPaper", row);
        else store.changed("quserPaper");
        if (handIn) {
            for (JsonObject q : questions) {
                String a = text(kept, String.valueOf(num(q, "id")));
                if (a.isEmpty()) continue;
                int qid = num(q, "id");
                if (!right(q, a)) {
                    JsonObject w = null;
                    for (JsonObject e : store.where("qwrong", "userId", userId)) if (num(e, "questionId") == qid) w = e;
                    if (w == null) {
                        store.insert("qwrong", obj("userId", userId, "subjectId", num(q, "subjectId"), "questionId", qid,
                                "chapterId", num(q, "chapterId"), "count", 1, "answer", a, "source", text(row, "kind"), "created", now()));
                    } else {
                        w.addProperty("count", num(w, "count") + 1);
                        w.addProperty("answer", a);
                        store.changed("qwrong");
                    }
                } else if (paperId > ERROR_PAPER && paperId < CHAPTER_PAPER) {
                    store.delete("qwrong", e -> num(e, "userId") == userId && num(e, "questionId") == qid);
                }
            }
        }
        return row;
    }

    // ---- the report

    /** Stars (0-5) of the account's accuracy in a chapter, from its hand-ins (all, or all but one). */
    private int stars(int userId, int topChapterId, int leaveOut) {
        int done = 0, rightCount = 0;
        for (JsonObject p : handIns(userId)) {
            if (num(p, "id") == leaveOut) continue;
            for (Map.Entry<String, JsonElement> e : p.getAsJsonObject("answers").entrySet()) {
                JsonObject q = question(Integer.valueOf(e.getKey()));
                JsonObject top = q == null ? null : topChapter(q);
                if (top == null || num(top, "id") != topChapterId || e.getValue().getAsString().isEmpty()) continue;
                done++;
                if (right(q, e.getValue().getAsString())) rightCount++;
            }
        }
        return done == 0 ? 0 : Math.round(5f * rightCount / done);
    }

    /**
     * The report of a hand-in: its answer card (1 right, 2 wrong, 0 undone), the score and counts,
     * the rank among all hand-ins of the paper (share beaten, average), and the ability per chapter
     * (stars before and after, questions done and right in each chapter and section).
     */
    JsonObject report(JsonObject up) {
        int userId = num(up, "userId");
        JsonObject answers = up.getAsJsonObject("answers");
        List<JsonObject> questions = inPaperOrder(questions(up.getAsJsonArray("qs")));
        JsonArray card = new JsonArray();
        Map<Integer, int[]> perChapter = new LinkedHashMap<>();
        int n = 0;
        for (JsonObject q : questions) {
            String a = text(answers, String.valueOf(num(q, "id")));
            int state = a.isEmpty() ? 0 : right(q, a) ? 1 : 2;
            card.add(obj("QuestionId", String.valueOf(num(q, "id")), "QuestionNumber", ++n, "QuestionState", state,
                    "QuestionTypeId", num(q, "qtype")));
            int[] counts = perChapter.computeIfAbsent(num(q, "chapterId"), k -> new int[3]);
            counts[0]++;
            if (state != 0) counts[1]++;
            if (state == 1) counts[2]++;
        }
        int seconds = num(up, "seconds");
        int answered = num(up, "right") + num(up, "wrong");
        Map<Integer, JsonObject> tops = new LinkedHashMap<>();
        for (Map.Entry<Integer, int[]> e : perChapter.entrySet()) {
            JsonObject section = chapter(e.getKey());
            JsonObject top = section;
            while (top != null && num(top, "parentId") != 0) top = chapter(num(top, "parentId"));
            if (top == null) continue;
            int[] c = e.getValue();
            int duration = answered == 0 ? 0 : seconds * c[1] / answered;
            JsonObject t = tops.get(num(top, "id"));
            if (t == null) {
                t = obj("ExerciseName", text(top, "name"), "AnswerCount", 0, "AnswerDuration", 0, "TotalCount", 0,
                        "RightQuestions", 0, "ExerciseReportList", arr());
                tops.put(num(top, "id"), t);
            }
            t.addProperty("AnswerCount", num(t, "AnswerCount") + c[1]);
            t.addProperty("AnswerDuration", num(t, "AnswerDuration") + duration);
            t.addProperty("TotalCount", num(t, "TotalCount") + c[0]);
            t.addProperty("RightQuestions", num(t, "RightQuestions") + c[2]);
            if (section != top) {
                t.getAsJsonArray("ExerciseReportList").add(obj("ExerciseName", text(section, "name"), "AnswerCount", c[1],
                        "AnswerDuration", duration, "TotalCount", c[0], "RightQuestions", c[2], "ExerciseReportList", arr()));
            }
        }
        JsonArray abilities = new JsonArray();
        for (int topId : tops.keySet()) {
            abilities.add(obj("CapabilityName", text(chapter(topId), "name"), "BeforeStarCount", stars(userId, topId, num(up, "id")),
                    "CurrentStarCount", stars(userId, topId, -1)));
        }
        List<JsonObject> all = handInsOf(num(up, "paperId"));
        int lower = 0, maxRight = 0, sumScore = 0, sumRight = 0;
        for (JsonObject p : all) {
            if (num(p, "score") < num(up, "score")) lower++;
            maxRight = Math.max(maxRight, num(p, "right"));
            sumScore += num(p, "score");
            sumRight += num(p, "right");
        }
        int count = Math.max(1, all.size());
        int total = questions.size();
        return obj("MsgCode", 1, "S", "1", "AnswerCardList", card, "CapabilityReportList", abilities,
                "ExerciseReportList", arr(new ArrayList<>(tops.values())), "CreateDate", text(up, "created"),
                "PaperName", text(up, "name"), "UserScore", String.valueOf(num(up, "score")),
                "PaperTotalScore", String.valueOf(num(up, "total")), "AvgScore", String.valueOf(Math.round(10f * sumScore / count) / 10f),
                "BeatCount", String.format("%.2f", (float) lower / count), "RightRatio", String.format("%.2f", total == 0 ? 0f : (float) num(up, "right") / total),
                "RightAnswerQuestion", num(up, "right"), "TotalCount", total, "TotalQuestions", total, "AnswerQuestions", answered,
                "WrongQuestions", num(up, "wrong"), "UndoQuestions", num(up, "undone"), "AnswerDuration", seconds,
                "UserTotalCount", all.size(), "Rank", 1 + higher(all, num(up, "score")),
                "AvgRightQuestions", Math.round((float) sumRight / count), "MaxRightQuestions", maxRight);
    }

    /** How many hand-ins scored more. */
    static int higher(List<JsonObject> all, int score) {
        int n = 0;
        for (JsonObject p : all) if (num(p, "score") > score) n++;
        return n;
    }
}
