package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static server.Json.num;
import static server.Json.obj;
import static server.Json.text;

/**
 * Stand-in server (see StandInServer): the mock exams (qpaper rows of kind "mock") for QbankApi.
 * The subject's current mock exam (the first whose "end" date is still ahead, else the last) is
 * sat in rounds: a round begins every ROUND seconds and lasts the paper's minutes; an account signs
 * up for the next round (qmockEntry: userId, paperId, begin, end), enters it once it begins (qmockJoin), and
 * hands the paper in (a quserPaper row of the paper); its score, the average, the share beaten and
 * its rank come from all hand-ins of the mock exam.
 */
final class QbankMock {

    /** Seconds between the beginnings of two rounds of a mock exam. */
    static final int ROUND = 60;

    private QbankMock() {
    }

    static void register(StandInServer server, QbankPapers papers) {
        Store store = server.store;

        // The subject's mock exam for the home and the study tab.
        server.route("/api/MKExamFight_GetExamFightBySubjec", r -> {
            JsonObject info = info(server, papers, r.user(), QbankApi.subject(server, r));
            return info == null ? obj("S", 0, "Msg", "暂无模考") : obj("S", 1, "MoKaoInfo", info);
        });
        // One mock exam for its match screen: the round, whether signed up and handed in.
        server.route("/api/MKExamFight", r -> {
            JsonObject p = mock(store, r.intParam("examFightID", 0), QbankApi.subject(server, r));
            if (p == null) return obj("S", 0, "Msg", "模考不存在");
            long[] round = round(store, r.user(), p);
            JsonObject entry = entry(store, r.user(), num(p, "id"), round[0]);
            int entries = store.where("qmockEntry", e -> num(e, "paperId") == num(p, "id")).size();
            return obj("S", 1, "HadEntry", entry != null, "HadSubmitPager", entry != null && num(entry, "handedIn") > 0,
                    "MkExamFight", obj("ExamFightID", num(p, "id"), "PaperId", num(p, "id"), "ExamName", text(p, "name"),
                            "BeginDate", round[0], "EndDate", round[1], "ExamTimeTip", time(round[0]) + " - " + time(round[1]),
                            "ExamRemark", "全国考生同场竞技，交卷后按成绩排名。", "AnalysisRemark", "交卷后可查看解析。",
                            "TotalEntryCount", entries, "HasRemark1", 0, "HasVipCourse", 0, "FreeGift", false),
                    "CourseModel", null);
        });
        // Signing up for the next round.
        server.route("/api/EntryExamFight", r -> {
            JsonObject p = mock(store, r.intParam("examFightId", 0), QbankApi.subject(server, r));
            if (p == null) return obj("S", 0, "Msg", "模考不存在");
            if (r.user() <= 0) return obj("S", 0, "Msg", "请先登录");
            long[] round = round(store, r.user(), p);
            if (entry(store, r.user(), num(p, "id"), round[0]) != null) return obj("S", 0, "Msg", "已经报名");
            if (round[0] <= System.currentTimeMillis() / 1000) return obj("S", 0, "Msg", "考试已开始，不能报名");
            store.insert("qmockEntry", obj("userId", r.user(), "paperId", num(p, "id"), "begin", round[0], "end", round[1], "handedIn", 0));
            return obj("S", 1);
        });
        // Entering the mock exam's room (the match screen's 进入考场), recorded.
        server.route("/api/JoinCountRecord", r -> {
            JsonObject p = mock(store, r.intParam("examFightId", 0), QbankApi.subject(server, r));
            if (p == null) return obj("S", 0, "Msg", "模考不存在");
            store.insert("qmockJoin", obj("userId", r.user(), "paperId", num(p, "id"), "time", System.currentTimeMillis() / 1000));
            return obj("S", 1, "ExamFightId", num(p, "id"));
        });
        // The mock exam's paper: only to an account signed up for a round that has begun.
        server.route("/api/past_MoKaoGame", r -> {
            JsonObject p = mock(store, r.intParam("PaperId", 0), 0);
            if (p == null) return obj("PaperResult", obj("S", "0", "Msg", "试卷不存在"));
            JsonObject entry = entry(store, r.user(), num(p, "id"), round(store, r.user(), p)[0]);
            if (entry == null) return obj("PaperResult", obj("S", "0", "Msg", "请先报名"));
            List<JsonObject> qs = papers.questions(p.getAsJsonArray("qs"));
            papers.serve(r.user(), num(p, "id"), qs);
            return papers.paperReply("PaperResult", r.user(), num(p, "id"), text(p, "name"), num(p, "minutes"), num(p, "subjectId"), qs);
        });
        // Handing the mock exam in (the answers are posted as a list) and the make-up after it ended.
        for (String method : new String[]{"MK_SaveUserPaper", "MK_SaveUserPaperMakeUp"}) {
            server.route("/api/submit_" + method, r -> {
                String key = method + "Result";
                JsonObject p = mock(store, r.intParam("paperID", 0), 0);
                if (p == null) return obj(key, obj("S", "0", "Msg", "试卷不存在"));
                JsonObject entry = entry(store, r.user(), num(p, "id"), round(store, r.user(), p)[0]);
                if (entry == null && method.equals("MK_SaveUserPaper")) return obj(key, obj("S", "0", "Msg", "请先报名"));
                JsonArray list;
                try {
                    list = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonArray();
                } catch (RuntimeException notAList) {
                    list = new JsonArray();
                }
                Map<String, String> answers = QbankApi.answers(list);
                if (answers.isEmpty()) return obj(key, obj("S", "0", "Msg", "还没有作答，不能交卷"));
                JsonObject up = papers.handIn(r.user(), num(p, "subjectId"), num(p, "id"), 0, answers, 0, true);
                up.addProperty("makeUp", method.endsWith("MakeUp") ? 1 : 0);
                store.changed("quserPaper");
                if (entry != null) {
                    entry.addProperty("handedIn", num(up, "id"));
                    store.changed("qmockEntry");
                }
                return obj(key, obj("S", "1", "UserExamPaperId", num(up, "id")));
            });
        }
        // The account's mock exam results (score, average, best, share beaten, how many sat it).
        server.route("/api/Mokao_Exam_report", r -> {
            JsonArray result = new JsonArray();
            for (JsonObject up : papers.handIns(r.user())) {
                JsonObject p = papers.paper(num(up, "paperId"));
                if (p == null || !text(p, "kind").equals("mock")) continue;
                List<JsonObject> all = papers.handInsOf(num(p, "id"));
                int lower = 0, max = 0, sum = 0;
                for (JsonObject o : all) {
                    if (num(o, "score") < num(up, "score")) lower++;
                    max = Math.max(max, num(o, "score"));
                    sum += num(o, "score");
                }
                int withMax = 0;
                for (JsonObject o : all) if (num(o, "score") == max) withMax++;
                result.add(obj("ExamFightId", num(p, "id"), "FightName", text(p, "name"), "PaperId", num(p, "id"), "PaperName", text(p, "name"),
                        "ExamUserCount", all.size(), "MaxScore", max, "AvgScore", (double) sum / all.size(), "UserScore", num(up, "score"),
                        "ScoreOfMaxUsers", withMax, "PaperScore", num(up, "total"), "DefeatRate", (double) lower / all.size(),
                        "ExamDate", text(up, "created"), "ShowDate", text(up, "created").substring(5, 10), "ReportStatus", 1,
                        "ExamEndDate", text(up, "created"), "Rank", 1 + QbankPapers.higher(all, num(up, "score"))));
            }
            return obj("S", 1, "result", result);
        });
        // The account's rank in a mock exam among all who handed it in.
        server.route("/api/GetMKRank", r -> {
            int id = r.intParam("examFightID", 0);
            JsonObject mine = papers.lastHandIn(r.user(), id);
            List<JsonObject> all = papers.handInsOf(id);
            JsonArray top = new JsonArray();
            all.sort((a, b) -> num(b, "score") - num(a, "score"));
            for (int i = 0; i < Math.min(10, all.size()); i++) {
                top.add(obj("Rank", 1 + QbankPapers.higher(all, num(all.get(i), "score")), "UserId", num(all.get(i), "userId"),
                        "NickName", DailyApi.userName(server.store, num(all.get(i), "userId")),
                        "Score", num(all.get(i), "score")));
            }
            return obj("S", 1, "User", mine == null ? null : obj("Rank", 1 + QbankPapers.higher(all, num(mine, "score")),
                    "Score", num(mine, "score"), "IsMakeUp", num(mine, "makeUp") == 1), "List", top, "Count", all.size());
        });
        // Past mock exams of the subject with the account's score (the mock centre's list and the history page).
        server.route("/api/GetMKHistory", r -> {
            int subjectId = QbankApi.subject(server, r);
            JsonArray data = new JsonArray();
            for (JsonObject p : QbankLists.kind(store, subjectId, "mock")) {
                JsonObject mine = papers.lastHandIn(r.user(), num(p, "id"));
                data.add(obj("ExamFightID", num(p, "id"), "ExamName", text(p, "name"), "PaperId", num(p, "id"),
                        "Score", mine == null ? -1 : num(mine, "score"), "BeginDate", text(p, "start").replace(' ', 'T') + ":00",
                        "EndDate", text(p, "end").replace(' ', 'T') + ":00", "WebcastCourseId", 0,
                        "HadSubmitPager", mine != null, "TotalEntryCount", papers.handInsOf(num(p, "id")).size()));
            }
            return obj("S", 1, "MsgCode", 1, "Data", data);
        });
    }

    /** The mock exam of this id (0: the subject's current one). */
    static JsonObject mock(Store store, int id, int subjectId) {
        JsonObject p = store.find("qpaper", "id", id);
        if (p != null && text(p, "kind").equals("mock")) return p;
        return id == 0 || p == null ? current(store, subjectId) : null;
    }

    /** The subject's current mock exam: the first whose end date is ahead, else the last. */
    static JsonObject current(Store store, int subjectId) {
        List<JsonObject> list = QbankLists.kind(store, subjectId, "mock");
        String today = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        for (JsonObject p : list) if (text(p, "end").compareTo(today) > 0) return p;
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The account's round: the one it signed up for while it lasts, else the next to begin (seconds). */
    static long[] round(Store store, int userId, JsonObject p) {
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject e : store.where("qmockEntry", "userId", userId)) {
            if (num(e, "paperId") == num(p, "id") && e.get("end").getAsLong() > now) {
                return new long[]{e.get("begin").getAsLong(), e.get("end").getAsLong()};
            }
        }
        long begin = (now / ROUND + 1) * ROUND;
        return new long[]{begin, begin + Math.max(1, num(p, "minutes")) * 60L};
    }

    static JsonObject entry(Store store, int userId, int paperId, long begin) {
        for (JsonObject e : store.where("qmockEntry", "userId", userId)) {
            if (num(e, "paperId") == paperId && e.get("begin").getAsLong() == begin) return e;
        }
        return null;
    }

    /** The mock exam as the home and the study tab keep it (MoKaoInfo). */
    static JsonObject info(StandInServer server, QbankPapers papers, int userId, int subjectId) {
        JsonObject p = current(server.store, subjectId);
        if (p == null) return null;
        long[] round = round(server.store, userId, p);
        JsonObject entry = entry(server.store, userId, num(p, "id"), round[0]);
        return obj("ExamFightID", num(p, "id"), "SubjectId", subjectId, "PaperId", num(p, "id"), "PaperUpdateDate", num(p, "id"),
                "BeginDate", round[0], "EndDate", round[1], "ExamName", text(p, "name"), "ExamTimeTip", time(round[0]) + "开考",
                "HadEntry", entry != null, "HadSubmitPager", entry != null && num(entry, "handedIn") > 0, "IsIndexTip", false);
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(seconds * 1000));
    }
}
