package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.ToDoubleFunction;

import static server.Json.num;
import static server.Json.obj;
import static server.Json.text;

/**
 * Stand-in server (see StandInServer): what the question bank says about the account's study for
 * QbankApi: the ability report (data_report: predicted score, answers and right rate, each ranked
 * among the subject's accounts; report: the chapter tree of the account's answers), the study
 * record (UserStudyRecord, GetNextPageStudyRecord: the hand-ins of quserPaper and the lessons
 * watched of course_history / course_progress), the rankings of the mine page (rank_tag), the
 * question search (papers_search, and its hits as one paper for the analysis). The subject's other
 * accounts are the ones with hand-ins plus the seeded figures of accounts from before
 * (table qstudyStat: userId, nickName, subjectId, answered, right, seconds, hand-ins and the answers
 * of yesterday); the study days are DailyApi's.
 */
final class QbankReports {

    /** The paper id of an account's last question search (its hits, as qserved). */
    static final int SEARCH_PAPER = 500000;

    private QbankReports() {
    }

    static void register(StandInServer server, QbankPapers papers) {
        Store store = server.store;

        // DataReportActivity / ForecastPointsFragment (data_report/?SubjectId) and JSVipActivity (no subject: the account's).
        for (String path : new String[]{"/api/data_report", "/api/data_report/"}) {
            server.route(path, r -> {
                JsonObject subject = store.find("subject", "id", QbankApi.subject(server, r));
                if (subject == null) return obj("S", "0", "MsgCode", 0, "Msg", "科目不存在");
                return dataReport(store, r.user(), subject);
            });
        }
        // ForecastPointsFragment: the chapter tree with the account's answers, and its counts ranked.
        server.route("/api/report", r -> {
            JsonObject subject = store.find("subject", "id", QbankApi.subject(server, r));
            if (subject == null) return obj("GetReportResult", obj("S", "0", "Msg", "科目不存在"));
            int id = num(subject, "id");
            List<JsonObject> all = stats(store, id);
            JsonObject me = stat(all, r.user());
            JsonObject tree = QbankApi.chapterTree(server, papers, r.user(), id, "SiteQuestionUserList");
            JsonObject result = obj("S", "1", "AnswerQuestions", num(me, "answered"), "RightQuestions", num(me, "right"),
                    "AnswerQuestionRank", rank(all, me, s -> num(s, "answered")), "AnswerRightQuestionRank", rank(all, me, s -> num(s, "right")),
                    "AvgAnswerQuestions", average(all, "answered"), "AvgRightrQuestions", average(all, "right"),
                    "CreateDate", QbankPapers.now(), "SiteQuestionUserList", tree.get("SiteQuestionUserList"));
            return obj("GetReportResult", result);
        });
        // LearningRecordFragment: the account's study time (answering and watching), days and the last five days.
        server.route("/api/UserStudyRecord", r -> {
            int subjectId = QbankApi.subject(server, r);
            if (store.find("subject", "id", subjectId) == null) return obj("S", 0, "Msg", "科目不存在");
            return obj("S", 1, "UserStudyRecord", studyRecord(store, r.user(), subjectId));
        });
        server.route("/api/GetNextPageStudyRecord", r -> {
            int subjectId = QbankApi.subject(server, r);
            if (store.find("subject", "id", subjectId) == null) return obj("S", 0, "Msg", "科目不存在");
            return studyRecordPage(store, r.user(), subjectId, Math.max(r.intParam("PageIndex", 1), 1));
        });
        // RankActivity: 10 the total right rate, 20 yesterday's; 30 the total answers, 40 yesterday's.
        server.route("/api/rank_tag", r -> {
            int tag = r.intParam("tag", 0);
            if (tag != 10 && tag != 20 && tag != 30 && tag != 40) return obj("S", 0, "Msg", "没有这个排行");
            JsonObject subject = store.find("subject", "id", QbankApi.subject(server, r));
            return ranking(store, r.user(), subject, tag);
        });
        // SearchTestFragement: the exam's questions (searchID: its exam type) whose text, options or
        // analysis hold the words, ten a page; the hits are kept for the analysis they open.
        server.route("/api/papers_search", r -> {
            String words = r.param("searchText");
            if (words.isEmpty()) return obj("S", "0", "Msg", "请填写搜索关键词");
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject q : store.rows("qquestion")) {
                JsonObject subject = store.find("subject", "id", num(q, "subjectId"));
                if (num(subject, "examId") == r.intParam("searchID", 0) && (text(q, "text") + text(q, "opts") + text(q, "analysis")).contains(words)) hits.add(q);
            }
            if (r.user() > 0) papers.serve(r.user(), SEARCH_PAPER, hits);
            int page = Math.max(r.intParam("currentPage", 1), 1);
            JsonArray list = new JsonArray();
            for (JsonObject q : hits.subList(Math.min((page - 1) * 10, hits.size()), Math.min(page * 10, hits.size()))) {
                list.add(obj("QuestionId", String.valueOf(num(q, "id")), "QuestionTitle", text(q, "text")));
            }
            return obj("S", "1", "TotalCount", hits.size(), "QuestionList", list);
        });
        // DisplayAnalysisActivity from a search hit (examType 13): the last search's hits as a paper.
        server.route("/api/GetSearchQuestionInfo", r -> {
            JsonObject served = papers.served(r.user(), SEARCH_PAPER);
            if (served == null || served.getAsJsonArray("qs").size() == 0) return obj("GetSearchQuestionInfoResult", obj("S", "0", "Msg", "请先搜索试题"));
            List<JsonObject> qs = papers.questions(served.getAsJsonArray("qs"));
            return papers.paperReply("GetSearchQuestionInfoResult", r.user(), SEARCH_PAPER, "搜题", 0, num(qs.get(0), "subjectId"), qs);
        });
    }

    // ---- the accounts' figures

    /**
     * Each account's figures in the subject: its hand-ins (answered, right, seconds, hand-ins,
     * yesterday's answered and right) added to its seeded figures; accounts with none left out.
     */
    static List<JsonObject> stats(Store store, int subjectId) {
        Map<Integer, JsonObject> byUser = new LinkedHashMap<>();
        for (JsonObject seed : store.where("qstudyStat", "subjectId", subjectId)) byUser.put(num(seed, "userId"), Json.copy(seed));
        java.util.Set<Integer> counted = new java.util.HashSet<>();
        String yesterday = LocalDate.now().minusDays(1).toString();
        for (JsonObject p : store.where("quserPaper", p -> num(p, "state") == 1 && num(p, "subjectId") == subjectId)) {
            int userId = num(p, "userId");
            JsonObject s = byUser.computeIfAbsent(userId, id -> obj("userId", id));
            add(s, "seconds", num(p, "seconds"));
            add(s, "handIns", 1);
            if (!counted.add(userId)) continue;
            int[] all = DailyApi.answered(store, userId, subjectId, ""), ofYesterday = DailyApi.answered(store, userId, subjectId, yesterday);
            add(s, "answered", all[0]);
            add(s, "right", all[1]);
            add(s, "yesterdayAnswered", ofYesterday[0]);
            add(s, "yesterdayRight", ofYesterday[1]);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : byUser.values()) if (num(s, "answered") > 0) list.add(s);
        return list;
    }

    private static void add(JsonObject s, String field, int n) {
        s.addProperty(field, num(s, field) + n);
    }

    /** The account's figures among them, or zeros. */
    static JsonObject stat(List<JsonObject> all, int userId) {
        for (JsonObject s : all) if (num(s, "userId") == userId) return s;
        return obj("userId", userId);
    }

    /** 1 for the best by the figure (ties share a place), 0 when the account has none. */
    static int rank(List<JsonObject> all, JsonObject me, ToDoubleFunction<JsonObject> figure) {
        if (!all.contains(me)) return 0;
        int rank = 1;
        for (JsonObject s : all) if (figure.applyAsDouble(s) > figure.applyAsDouble(me)) rank++;
        return rank;
    }

    private static int average(List<JsonObject> all, String field) {
        int sum = 0;
        for (JsonObject s : all) sum += num(s, field);
        return all.isEmpty() ? 0 : Math.round((float) sum / all.size());
    }

    /** The predicted score: the subject's full score at the right rate; -1 with no answers. */
    static int predict(int fullScore, int answered, int right) {
        return answered <= 0 ? -1 : Math.round((float) fullScore * right / answered);
    }

    /** The row's nickName (a seeded account's), else its account's name. */
    static String name(Store store, JsonObject stat) {
        return text(stat, "nickName").isEmpty() ? DailyApi.userName(store, num(stat, "userId")) : text(stat, "nickName");
    }

    // ---- the ability report

    private static JsonObject dataReport(Store store, int userId, JsonObject subject) {
        int full = num(subject, "score") > 0 ? num(subject, "score") : 100;
        List<JsonObject> all = stats(store, num(subject, "id"));
        JsonObject me = stat(all, userId);
        ToDoubleFunction<JsonObject> predicted = s -> predict(full, num(s, "answered"), num(s, "right"));
        int max = 0, total = 0;
        Map<Integer, Integer> atScore = new TreeMap<>();
        for (JsonObject s : all) {
            int p = (int) predicted.applyAsDouble(s);
            max = Math.max(max, p);
            total += num(s, "answered");
            atScore.merge(p, 1, Integer::sum);
        }
        // the predicted score after each of the account's hand-ins of the subject (the last ten)
        JsonArray curve = new JsonArray();
        List<JsonObject> mine = store.where("quserPaper", p -> num(p, "userId") == userId && num(p, "state") == 1 && num(p, "subjectId") == num(subject, "id"));
        for (int i = 0; i < mine.size(); i++) {
            int[] n = DailyApi.answered(mine.subList(0, i + 1));
            if (n[0] > 0) curve.add(obj("PredictScore", predict(full, n[0], n[1])));
            if (curve.size() > 10) curve.remove(0);
        }
        return obj("S", "1", "MsgCode", 1, "Msg", "", "SubjectScore", full, "UserPredictScore", (int) predicted.applyAsDouble(me),
                "UserPredictScoreMax", max, "MyPredictScoreRank", rank(all, me, predicted), "PredictScoreUserCount", all.size(),
                "PredictScoreMaxUsers", atScore.isEmpty() ? 0 : java.util.Collections.max(atScore.values()),
                "MyTotalAnswerCount", num(me, "answered"),
                "RightRatio", num(me, "answered") == 0 ? 0 : Math.round(num(me, "right") * 10000.0 / num(me, "answered")) / 100.0,
                "TotalAnswerUserCount", total, "MyTotalAnswerCountRank", rank(all, me, s -> num(s, "answered")), "UserCount", all.size(),
                "UserPredictScoreList", curve, "DurationDay", DailyApi.studyDayCount(store, userId), "DurationLen", num(me, "seconds"),
                "ExamCount", num(me, "handIns"), "GeneratorDate", QbankPapers.now());
    }

    // ---- the study record

    /** The lessons of the subject the account watched (course_progress) as lesson id to seconds. */
    private static Map<Integer, Integer> watched(Store store, int userId, int subjectId) {
        Map<Integer, Integer> seconds = new LinkedHashMap<>();
        for (JsonObject p : store.where("course_progress", "userId", userId)) {
            JsonObject lesson = store.find("course_site", "id", num(p, "courseId"));
            if (lesson != null && num(lesson, "subjectId") == subjectId && num(p, "learned") > 0) seconds.put(num(lesson, "id"), num(p, "learned"));
        }
        return seconds;
    }

    /** The account's study of the subject: each day (newest first) with what it did that day, newest first. */
    private static TreeMap<String, List<JsonObject>> days(Store store, int userId, int subjectId) {
        TreeMap<String, List<JsonObject>> days = new TreeMap<>(Comparator.reverseOrder());
        JsonObject subject = store.find("subject", "id", subjectId);
        for (JsonObject p : store.where("quserPaper", p -> num(p, "userId") == userId && num(p, "state") == 1 && num(p, "subjectId") == subjectId)) {
            days.computeIfAbsent(text(p, "created").substring(0, 10), d -> new ArrayList<>()).add(obj("ExamType", "做题",
                    "StudyTime", text(p, "created").substring(11), "SubjectName", text(subject, "name"),
                    "Title", text(p, "name") + "（答对" + num(p, "right") + "/" + (num(p, "right") + num(p, "wrong")) + "题）", "seconds", num(p, "seconds")));
        }
        for (JsonObject h : store.where("course_history", h -> num(h, "userId") == userId && num(h, "subjectId") == subjectId)) {
            JsonObject lesson = store.find("course_site", "id", num(h, "courseId"));
            days.computeIfAbsent(text(h, "time").substring(0, 10), d -> new ArrayList<>()).add(obj("ExamType", "2".equals(text(h, "type")) ? "讲义" : "听课",
                    "StudyTime", text(h, "time").substring(11), "SubjectName", text(subject, "name"), "Title", text(lesson, "name"), "seconds", 0));
        }
        for (List<JsonObject> records : days.values()) records.sort((a, b) -> text(b, "StudyTime").compareTo(text(a, "StudyTime")));
        return days;
    }

    private static JsonObject studyRecord(Store store, int userId, int subjectId) {
        JsonObject me = stat(stats(store, subjectId), userId);
        Map<Integer, Integer> watched = watched(store, userId, subjectId);
        int listen = 0;
        for (int s : watched.values()) listen += s;
        TreeMap<String, List<JsonObject>> days = days(store, userId, subjectId);
        JsonArray recent = new JsonArray();
        int most = 0;
        for (int i = 4; i >= 0; i--) {
            LocalDate day = LocalDate.now().minusDays(i);
            int seconds = 0;
            for (JsonObject record : days.getOrDefault(day.toString(), new ArrayList<>())) seconds += num(record, "seconds");
            most = Math.max(most, seconds / 60);
            recent.add(obj("Date", String.format("%02d-%02d", day.getMonthValue(), day.getDayOfMonth()), "Duration", seconds));
        }
        return obj("TotalStudyDuration", num(me, "seconds") + listen, "AnswerDuration", num(me, "seconds"), "ListenDuration", listen,
                "StudyDays", DailyApi.studyDayCount(store, userId), "TotalAnswerCount", num(me, "answered"), "TotalListenCount", watched.size(),
                "GeneratorDate", QbankPapers.now(), "MaxDurationOfDay", (most / 10 + 1) * 10, "RecentDurations", recent);
    }

    /** Five study days a page, newest first. */
    private static JsonObject studyRecordPage(Store store, int userId, int subjectId, int page) {
        List<Map.Entry<String, List<JsonObject>>> days = new ArrayList<>(days(store, userId, subjectId).entrySet());
        JsonArray list = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> day : days.subList(Math.min((page - 1) * 5, days.size()), Math.min(page * 5, days.size()))) {
            JsonArray records = new JsonArray();
            for (JsonObject record : day.getValue()) {
                JsonObject shown = Json.copy(record);
                shown.remove("seconds");
                records.add(shown);
            }
            list.add(obj("StudyDay", day.getKey(), "StudyRecords", records));
        }
        return obj("S", 1, "StudyRecordPageInfo", obj("PageIndex", page, "IsLasPage", page * 5 >= days.size(), "StudyRecordDay", list));
    }

    // ---- the rankings

    private static JsonObject ranking(Store store, int userId, JsonObject subject, int tag) {
        boolean yesterday = tag == 20 || tag == 40;
        boolean byRate = tag == 10 || tag == 20;
        String answered = yesterday ? "yesterdayAnswered" : "answered";
        String right = yesterday ? "yesterdayRight" : "right";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : stats(store, num(subject, "id"))) if (num(s, answered) > 0) rows.add(s);
        ToDoubleFunction<JsonObject> figure = s -> byRate ? 100.0 * num(s, right) / num(s, answered) : num(s, answered);
        rows.sort((a, b) -> Double.compare(figure.applyAsDouble(b), figure.applyAsDouble(a)));
        JsonArray list = new JsonArray();
        JsonObject mine = obj("UserId", 0, "CountFormat", "", "RankNum", 0, "NickName", "");
        for (JsonObject s : rows) {
            double value = figure.applyAsDouble(s);
            JsonObject row = obj("UserId", num(s, "userId"), "CountFormat", byRate ? String.format("%.1f", value) : String.valueOf((int) value),
                    "RankNum", rank(rows, s, figure), "NickName", name(store, s), "PicUrl", "");
            if (list.size() < 50) list.add(row);
            if (num(s, "userId") == userId) mine = row;
        }
        String day = (yesterday ? LocalDate.now().minusDays(1) : LocalDate.now()).toString();
        return obj("S", 1, "RankSubjectName", text(subject, "name"), "GenerateDateFormat", "统计日期：" + day, "ShareImgUrl", "",
                "MineRank", mine, "RankList", list);
    }
}
