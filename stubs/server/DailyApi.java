/*
 * Each path gets a handler that reads the request and the shared Store and returns a JSON object
 * built with Json.obj; register ends by handing the server to the other daily classes. Success
 * replies carry S or MsgCode 1, or both, and failures carry 0 with a Msg, built through ok and
 * fail or inline. The static helpers are shared with those classes. studyDays merges four tables
 * into a sorted set of yyyy-MM-dd strings, and streak walks back from today over that set.
 * planRanks rebuilds a row for every running plan on each call and sorts the rows in descending
 * order.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import static server.Json.num;
import static server.Json.obj;
import static server.Json.text;

/**
 * Stand-in server (see StandInServer): the endpoints of the app's daily group
 * (../shared/server-endpoints.tsv) that the running app reaches. This class holds the study plan
 * (studyPlan: exam date, area, subjects with a daily number of questions; its days are counted
 * from the account's hand-ins in the question bank's table quserPaper), the daily sign-in
 * (signIn), the study ranks and the head teachers (headMaster); the check-in camps are in
 * DailyCheckIn, the news flash in DailyNews, questions to teachers, suggestions and score
 * inquiry in DailyAsk. An account's study days are the days it handed a paper in, watched a lesson or
 * read a handout, checked in or signed in.
 */
final class DailyApi {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private DailyApi() {
    }

    static void register(StandInServer server) {
        Store store = server.store;

        // ---- study plan ----
        server.route("/api/AddPlan", r -> savePlan(server, r, true));
        server.route("/api/ModifyPlan", r -> savePlan(server, r, false));
        server.route("/api/GetUserPlan", r -> {
            JsonObject plan = activePlan(store, r.user());
            if (plan == null) return obj("S", 1, "PlanState", 0, "Msg", "还没有学习计划");
            return planReply(store, plan, true);
        });
        server.route("/api/GetUserModifyPlan", r -> {
            JsonObject plan = store.find("studyPlan", "id", r.intParam("myPlanId", 0));
            if (plan == null || num(plan, "userId") != r.user()) return obj("S", 0, "Msg", "计划不存在");
            return planReply(store, plan, false);
        });
        server.route("/api/GetStudyPlanShare", r -> {
            JsonObject plan = activePlan(store, r.user());
            if (plan == null) return obj("S", 0, "Msg", "还没有学习计划");
            return obj("S", 1, "BG", "", "QR", "", "StudyDays", studyDayCount(store, r.user()));
        });
        // The account's study stats (the plan's rank panel, the find tab's check-in panel).
        server.route("/api/Getrank2", r -> {
            int userId = r.user();
            if (userId <= 0) return obj("S", 0, "Msg", "请先登录");
            JsonObject data = studyStats(store, userId);
            JsonObject user = server.user(r);
            data.addProperty("UserName", userName(store, userId));
            data.addProperty("PicUrl", "");
            data.addProperty("ProvinceName", user == null ? "" : areaName(store, num(user, "areaId")));
            return obj("S", 1, "Data", data);
        });
        // SubmitWxStudyFragment (the materials tab's free study pack): the page of the exam type (table
        // studyInfo; the app's own texts, IsDefault), how many got the pack (seeded before, plus the
        // WeChat ids sent here, table wxStudy) and sending one's WeChat id, once an account.
        server.route("/api/GetStudyInfo", r -> {
            JsonObject info = store.find("studyInfo", "examId", StartApi.examOf(r, server.user(r)));
            return obj("S", 1, "MsgCode", 1, "BgImgUrl", "", "AppTitle", text(info, "title"), "IsDefault", true, "Icons", new JsonArray());
        });
        server.route("/api/studyinfo_GetStudyCount", r -> {
            int examId = StartApi.examOf(r, server.user(r));
            JsonObject info = store.find("studyInfo", "examId", examId);
            if (info == null) return fail("暂无学习资料");
            return ok("SendCount", String.valueOf(num(info, "sent") + store.where("wxStudy", "examId", examId).size()));
        });
        server.route("/api/SaveWxStudyInfo", r -> {
            if (r.user() <= 0) return fail("请先登录");
            if (r.param("wxAccount").isEmpty()) return fail("请输入微信号");
            if (store.find("wxStudy", "userId", r.user()) != null) return fail("你已领取过学习资料，请留意微信消息");
            store.insert("wxStudy", obj("userId", r.user(), "examId", StartApi.examOf(r, server.user(r)), "wxAccount", r.param("wxAccount"),
                    "mobile", r.param("mobile"), "time", now()));
            return ok();
        });
        // The rank lists of the plans: by study days (ids, then a page of them) and by continuity.
        server.route("/api/GetRankingListIndex", r -> {
            JsonArray ids = new JsonArray();
            for (JsonObject row : planRanks(store, r.user(), false)) ids.add(num(row, "PlanId"));
            return obj("S", 1, "Data", ids);
        });
        server.route("/api/GetRankingListData", r -> {
            List<Integer> wanted = new ArrayList<>();
            try {
                for (JsonElement e : com.google.gson.JsonParser.parseString(new String(r.body, "UTF-8")).getAsJsonArray()) wanted.add(e.getAsInt());
            } catch (RuntimeException notAnArray) {
                return obj("S", 0, "Msg", "参数错误");
            }
            JsonArray list = new JsonArray();
            for (int planId : wanted) {
                for (JsonObject row : planRanks(store, r.user(), false)) {
                    if (num(row, "PlanId") != planId) continue;
                    list.add(obj("PlanId", planId, "UserId", num(row, "UserId"), "NickName", text(row, "UserName"), "PicUrl", "",
                            "LikeNum", num(row, "LikeCount"), "StudyDays", num(row, "TotalDays"), "ProvinceId", num(row, "ProvinceId"),
                            "ProvinceName", text(row, "ProvinceName"), "IsLike", row.get("IsLike")));
                }
            }
            return obj("S", 1, "PlanList", list);
        });
        server.route("/api/Getranks", r -> obj("S", 1, "Data", planRanks(store, r.user(), true)));
        server.route("/api/AddLike", r -> like(store, r, true));
        server.route("/api/RemoveLike", r -> like(store, r, false));

        // ---- sign-in (SignInActivity) ----
        server.route("/api/issigned", r -> obj("IsSign", signedOn(store, r.intParam("userId", r.user()), today()) ? 1 : 0));
        server.route("/api/getsigninfo", r -> {
            int userId = r.intParam("userId", r.user());
            if (store.find("user", "id", userId) == null) return obj("MsgCode", 0, "Msg", "用户不存在");
            List<JsonObject> signs = store.where("signIn", "userId", userId);
            String last = signs.isEmpty() ? "" : text(signs.get(signs.size() - 1), "date");
            return obj("MsgCode", 1, "UserSign", obj("SignDate", last, "SignOnId", signs.isEmpty() ? 0 : num(signs.get(signs.size() - 1), "id"),
                    "UserId", userId, "IsReSign", 0, "SignNum", Math.min(31, signStreak(store, userId))));
        });
        server.route("/api/postsign", r -> {
            int userId = r.intParam("UserId", r.user());
            if (store.find("user", "id", userId) == null) return obj("MsgCode", 0, "Msg", "请先登录");
            if (signedOn(store, userId, today())) return obj("MsgCode", 0, "Msg", "今天已经签到过了");
            store.insert("signIn", obj("userId", userId, "date", today(), "time", now()));
            return obj("MsgCode", 1, "Msg", "签到成功", "SignNum", signStreak(store, userId));
        });
        server.route("/api/getsignlibao", r -> {
            int day = r.intParam("SignNum", 0);
            if (signStreak(store, r.intParam("userId", r.user())) < day) return obj("MsgCode", 0, "Msg", "还没有签到到这一天");
            JsonObject gift = store.find("signGift", "day", day);
            if (gift == null) return obj("MsgCode", 0, "Msg", "这一天没有礼包");
            return obj("MsgCode", 1, "SignOnGift", obj("GiftName", text(gift, "name"), "GiftContent", text(gift, "content")));
        });

        // ---- head teachers and the screens' ad settings ----
        server.route("/api/GetHeadMaster", r -> {
            JsonObject master = store.find("headMaster", "id", r.intParam("masterId", 0));
            if (master == null) {
                JsonObject user = server.user(r);
                int examId = user == null ? 0 : num(user, "examId");
                for (JsonObject m : store.rows("headMaster")) if (num(m, "examId") == examId && master == null) master = m;
            }
            if (master == null) return obj("MsgCode", 0, "Msg", "暂无班主任");
            return obj("MsgCode", 1, "masterId", num(master, "id"), "masterName", text(master, "name"), "avatar", "",
                    "className", text(master, "className"), "introduce", text(master, "introduce"), "instruction", text(master, "instruction"),
                    "businessCard", "", "qq", text(master, "qq"), "weChat", text(master, "weChat"), "qrCode", "", "QQOrWeChat", 2);
        });
        // No ads are set for these screens: no "top1"/"top2" slots, no paper or question ad.
        server.route("/api/SuperDistributeConfig", r -> obj("S", 1, "Source", r.param("source")));
        server.route("/api/GetPaperAdConfig", r -> obj("MsgCode", 1, "QuestionStatus", 0, "PaperStatus", 0,
                "QuestionShowTimes", 0, "PaperShowTimes", 0));

        // The reports' banner (with the pass module on the home): the exam type's ad image (table paperAd), none when it has none.
        server.route("/api/GetPaperAdConfigAdImage", r -> {
            JsonObject ad = store.find("paperAd", "examId", StartApi.examOf(r, server.user(r)));
            return ad == null ? fail("暂无广告") : ok("Data", MediaApi.base(r) + "/Content/ad/" + num(ad, "id") + ".png");
        });
        server.route("/Content/ad/", r -> QbankLists.ICON);
        // ReportMeta: a step of the study plan, the lesson and the report screens (source, operation, category), counted.
        server.route("/api/SaveSuperDistributeReportMeta", r -> {
            for (String field : new String[]{"source", "operation", "category"}) {
                if (!r.param(field).matches("\\d+")) return fail("参数错误");
            }
            store.insert("reportMeta", obj("userId", r.user(), "source", r.intParam("source", 0), "operation", r.intParam("operation", 0),
                    "category", r.intParam("category", 0), "time", now()));
            return ok();
        });
        // MasterIdCountRunnable: a contact with a head teacher (type 1 the WeChat id copied, 2 WeChat opened).
        server.route("/tiku/api/HeadMaster/AddContactCount", r -> {
            JsonObject master = store.find("headMaster", "id", r.intParam("MasterId", 0));
            if (master == null) return fail("暂无班主任");
            if (r.intParam("Type", 0) != 1 && r.intParam("Type", 0) != 2) return fail("参数错误");
            store.insert("headMasterContact", obj("masterId", num(master, "id"), "type", r.intParam("Type", 0), "userId", r.user(), "time", now()));
            return ok("Count", store.where("headMasterContact", "masterId", num(master, "id")).size());
        });
        // WeChatStatisticsUtils: a step (1 shown, 2 copied, 3 WeChat opened) of adding the teacher from a place of the app.
        server.route("/tiku/api/Statistics/AddWeChatStep", r -> {
            int step = r.intParam("Step", 0);
            if (step < 1 || step > 3 || r.intParam("Source", 0) <= 0) return fail("参数错误");
            store.insert("weChatStep", obj("source", r.intParam("Source", 0), "step", step, "userId", r.user(),
                    "subjectId", r.intParam("SubjectId", 0), "time", now()));
            return ok();
        });

        DailyExamGod.register(server);
        DailyCheckIn.register(server);
        DailyNews.register(server);
        DailyAsk.register(server);
    }

    // ---- helpers shared by the daily classes ----

    static String today() {
        return LocalDate.now().toString();
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static JsonObject ok(Object... more) {
        JsonObject o = obj("S", 1, "MsgCode", 1, "Msg", "成功");
        for (int i = 0; i + 1 < more.length; i += 2) o.add(String.valueOf(more[i]), Json.of(more[i + 1]));
        return o;
    }

    static JsonObject fail(String message) {
        return obj("S", 0, "MsgCode", 0, "Msg", message);
    }

    /** The account's nick name, else its phone with the middle hidden, else the name a seed row carries. */
    static String userName(Store store, int userId) {
        JsonObject user = store.find("user", "id", userId);
        if (user != null && !text(user, "nickName").isEmpty()) return text(user, "nickName");
        String phone = text(user, "phone");
        if (phone.length() == 11) return phone.substring(0, 3) + "****" + phone.substring(7);
        for (String table : new String[]{"studyPlan", "checkInMember"}) {
            JsonObject row = store.find(table, "userId", userId);
            if (row != null && !text(row, "nickName").isEmpty()) return text(row, "nickName");
        }
        return "学员" + userId;
    }

    /** A province's name: the start group's table "area", else the score inquiry's areas. */
    static String areaName(Store store, int areaId) {
        JsonObject area = store.find("area", "id", areaId);
        if (area == null) area = store.find("scoreArea", "id", areaId);
        return text(area, "name");
    }

    /** Days studied by the account: a paper handed in, a lesson watched or a handout read, a check-in or a sign-in. */
    static TreeSet<String> studyDays(Store store, int userId) {
        TreeSet<String> days = new TreeSet<>();
        for (JsonObject p : store.where("quserPaper", "userId", userId)) if (num(p, "state") == 1) days.add(text(p, "created").substring(0, 10));
        for (JsonObject h : store.where("course_history", "userId", userId)) days.add(text(h, "time").substring(0, 10));
        for (JsonObject c : store.where("checkIn", "userId", userId)) days.add(text(c, "date"));
        for (JsonObject s : store.where("signIn", "userId", userId)) days.add(text(s, "date"));
        return days;
    }

    /** How many days the account studied: its study days, and those a seeded plan carries from before ("pastDays"). */
    static int studyDayCount(Store store, int userId) {
        return studyDays(store, userId).size() + num(seededPlan(store, userId), "pastDays");
    }

    /** Consecutive days up to today (or up to yesterday while today is still open). */
    static int streak(TreeSet<String> days) {
        LocalDate day = LocalDate.now();
        if (!days.contains(day.toString())) day = day.minusDays(1);
        int n = 0;
        while (days.contains(day.toString())) {
            n++;
            day = day.minusDays(1);
        }
        return n;
    }

    /** TotalJoin, TodayJoin, ContinuesDays, TotalDays, FinishedToday, RankNum, IsJoin, IsFinished of the account. */
    static JsonObject studyStats(Store store, int userId) {
        List<JsonObject> ranks = planRanks(store, userId, false);
        int todayJoin = 0;
        int rank = 0;
        for (int i = 0; i < ranks.size(); i++) {
            if (ranks.get(i).get("Today").getAsBoolean()) todayJoin++;
            if (num(ranks.get(i), "UserId") == userId) rank = i + 1;
        }
        TreeSet<String> days = studyDays(store, userId);
        JsonObject plan = activePlan(store, userId);
        JsonObject seeded = seededPlan(store, userId);
        return obj("TotalJoin", ranks.size(), "TodayJoin", todayJoin,
                "ContinuesDays", streak(days) + num(seeded, "pastStreak"), "TotalDays", studyDayCount(store, userId),
                "FinishedToday", days.contains(today()), "RankNum", rank, "IsJoin", plan != null,
                "IsFinished", plan != null && LocalDate.parse(text(plan, "endDate")).isBefore(LocalDate.now()));
    }

    private static JsonObject seededPlan(Store store, int userId) {
        return store.find("studyPlan", "userId", userId);
    }

    /** The account's plan now running (the newest that was not replaced), or null. */
    static JsonObject activePlan(Store store, int userId) {
        JsonObject plan = null;
        for (JsonObject p : store.where("studyPlan", "userId", userId)) if (num(p, "replaced") == 0) plan = p;
        return plan;
    }

    /** Questions answered and answered right by the account in its hand-ins of the subject (0 all) on the day ("" all days). */
    static int[] answered(Store store, int userId, int subjectId, String day) {
        return answered(store.where("quserPaper", p -> num(p, "userId") == userId && num(p, "state") == 1
                && (subjectId == 0 || num(p, "subjectId") == subjectId) && text(p, "created").startsWith(day)));
    }

    /** Questions answered and answered right in these hand-ins (the question bank's quserPaper rows). */
    static int[] answered(List<JsonObject> handIns) {
        int[] n = new int[2];
        for (JsonObject p : handIns) {
            n[0] += num(p, "right") + num(p, "wrong");
            n[1] += num(p, "right");
        }
        return n;
    }

    /** AddPlan / ModifyPlan: the JSON body the settings screen posts. */
    private static Object savePlan(StandInServer server, Request r, boolean add) {
        Store store = server.store;
        JsonObject user = server.user(r);
        if (user == null) return fail("请先登录");
        JsonObject body = r.json();
        String end = text(body, "EndDate");
        LocalDate endDate;
        try {
            endDate = LocalDate.parse(end.length() > 10 ? end.substring(0, 10) : end);
        } catch (RuntimeException badDate) {
            return fail("请设置考试时间");
        }
        if (!endDate.isAfter(LocalDate.now())) return fail("考试时间需在今天之后");
        JsonArray subjects = body.has("SubjectPlans") && body.get("SubjectPlans").isJsonArray() ? body.getAsJsonArray("SubjectPlans") : new JsonArray();
        if (subjects.size() == 0) return fail("请设置考试科目");
        JsonArray kept = new JsonArray();
        for (JsonElement e : subjects) {
            JsonObject s = e.getAsJsonObject();
            if (num(s, "QuestionNum") <= 0) return fail("请设置答题量");
            kept.add(obj("SubjectId", num(s, "SubjectId"), "QuestionNum", num(s, "QuestionNum")));
        }
        JsonObject plan;
        if (add) {
            for (JsonObject old : store.where("studyPlan", "userId", num(user, "id"))) old.addProperty("replaced", 1);
            plan = obj("userId", num(user, "id"), "examId", num(user, "examId"), "beginDate", today(), "created", now());
        } else {
            plan = store.find("studyPlan", "id", num(body, "PlanId"));
            if (plan == null || num(plan, "userId") != num(user, "id")) return fail("计划不存在");
        }
        plan.addProperty("endDate", endDate.toString());
        plan.addProperty("provinceId", num(body, "ProvinceId"));
        plan.addProperty("provinceName", text(body, "ProvinceName"));
        plan.addProperty("remindTime", text(body, "RemindTime"));
        plan.add("subjects", kept);
        if (add) store.insert("studyPlan", plan);
        else store.changed("studyPlan");
        return add ? ok("Data", num(plan, "id")) : ok();
    }

    /** GetUserPlan / GetUserModifyPlan: the plan, its days and today's task of each subject. */
    private static JsonObject planReply(Store store, JsonObject plan, boolean progress) {
        int userId = num(plan, "userId");
        LocalDate begin = LocalDate.parse(text(plan, "beginDate"));
        LocalDate end = LocalDate.parse(text(plan, "endDate"));
        LocalDate now = LocalDate.now();
        JsonArray today = new JsonArray();
        JsonArray subjectPlans = new JsonArray();
        int total = 0;
        int right = 0;
        int i = 0;
        for (JsonElement e : plan.getAsJsonArray("subjects")) {
            JsonObject s = e.getAsJsonObject();
            int subjectId = num(s, "SubjectId");
            String name = text(store.find("subject", "id", subjectId), "name");
            int[] done = answered(store, userId, subjectId, today());
            for (LocalDate day = begin; !day.isAfter(now); day = day.plusDays(1)) {
                int[] n = answered(store, userId, subjectId, day.toString());
                total += n[0];
                right += n[1];
            }
            i++;
            today.add(obj("SubjectPlanDetailId", num(plan, "id") * 100 + i, "PlanId", num(plan, "id"), "ExerciseDate", today() + "T00:00:00",
                    "SubjectId", subjectId, "PaperId", 0, "UserExamPaperId", 0, "TotalNum", num(s, "QuestionNum"), "RightNum", done[1],
                    "CreateTime", text(plan, "created"), "SubjectName", name, "State", done[0] >= num(s, "QuestionNum") ? 2 : 1));
            subjectPlans.add(obj("SubjectPlanId", num(plan, "id") * 100 + i, "PlanId", num(plan, "id"), "SubjectId", subjectId,
                    "QuestionNum", num(s, "QuestionNum"), "CreateTime", text(plan, "created"), "SubjectName", name));
        }
        JsonObject reply = obj("S", 1, "PlanId", num(plan, "id"), "ProvinceName", text(plan, "provinceName"),
                "BeginDate", begin + "T00:00:00", "EndDate", end + "T00:00:00", "RemindTime", text(plan, "remindTime"),
                "TotalDays", (int) ChronoUnit.DAYS.between(begin, end), "SubjectPlans", subjectPlans, "SubjectDateInfo", today);
        if (progress) {
            reply.addProperty("PlanState", end.isBefore(now) ? 2 : 1);
            reply.addProperty("StudyDays", studyDayCount(store, userId));
            reply.addProperty("StartDays", (int) ChronoUnit.DAYS.between(begin, now) + 1);
            reply.addProperty("ExamLastDays", Math.max(0, (int) ChronoUnit.DAYS.between(now, end)));
            reply.addProperty("TotalExerciseNum", total);
            reply.addProperty("RightRate", total == 0 ? 0 : (double) right / total);
            reply.addProperty("FamousRemarkPic", "");
            reply.addProperty("BadgePic", "");
        }
        return reply;
    }

    /**
     * The running plans of all accounts as rank rows (UserId, UserName, PlanId, TotalDays,
     * ContinuesDays, LikeCount, IsLike, RankNum, ProvinceName, Today), by study days or by
     * continuity. Seed plans of other accounts carry the days they studied before ("pastDays",
     * "pastStreak").
     */
    static List<JsonObject> planRanks(Store store, int me, boolean byContinuity) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject plan : store.rows("studyPlan")) {
            if (num(plan, "replaced") != 0) continue;
            int userId = num(plan, "userId");
            TreeSet<String> days = studyDays(store, userId);
            int likes = store.where("studyPlanLike", "planId", num(plan, "id")).size() + num(plan, "pastLikes");
            boolean liked = !store.where("studyPlanLike", l -> num(l, "planId") == num(plan, "id") && num(l, "userId") == me).isEmpty();
            rows.add(obj("PlanId", num(plan, "id"), "UserId", userId, "UserName", userName(store, userId), "PicUrl", "",
                    "TotalDays", studyDayCount(store, userId), "ContinuesDays", streak(days) + num(plan, "pastStreak"),
                    "LikeCount", likes, "IsLike", liked, "Type", 1, "ProvinceId", num(plan, "provinceId"),
                    "ProvinceName", text(plan, "provinceName"), "Today", days.contains(today())));
        }
        String key = byContinuity ? "ContinuesDays" : "TotalDays";
        rows.sort((a, b) -> num(b, key) - num(a, key));
        for (int i = 0; i < rows.size(); i++) rows.get(i).addProperty("RankNum", i + 1);
        return rows;
    }

    private static Object like(Store store, Request r, boolean add) {
        if (r.user() <= 0) return fail("请先登录");
        int planId = r.json().has("PlanId") ? num(r.json(), "PlanId") : r.intParam("PlanId", 0);
        if (store.find("studyPlan", "id", planId) == null) return fail("计划不存在");
        boolean liked = !store.where("studyPlanLike", l -> num(l, "planId") == planId && num(l, "userId") == r.user()).isEmpty();
        if (add) {
            if (liked) return fail("已经赞过了");
            store.insert("studyPlanLike", obj("planId", planId, "userId", r.user()));
        } else {
            if (!liked) return fail("还没有赞过");
            store.delete("studyPlanLike", l -> num(l, "planId") == planId && num(l, "userId") == r.user());
        }
        return ok();
    }

    static boolean signedOn(Store store, int userId, String day) {
        return !store.where("signIn", s -> num(s, "userId") == userId && text(s, "date").equals(day)).isEmpty();
    }

    static int signStreak(Store store, int userId) {
        TreeSet<String> days = new TreeSet<>();
        for (JsonObject s : store.where("signIn", "userId", userId)) days.add(text(s, "date"));
        return streak(days);
    }
}
