package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import static server.DailyApi.fail;
import static server.DailyApi.now;
import static server.DailyApi.ok;
import static server.DailyApi.streak;
import static server.DailyApi.today;
import static server.DailyApi.userName;
import static server.Json.num;
import static server.Json.obj;
import static server.Json.text;

/**
 * Stand-in server (see StandInServer): the check-in camps of the daily group. Seeded camps
 * (checkInCircle: examId, qualityType 0 free / 1 premium), their day themes in order
 * (checkInTheme: circleId, day, title, qs = checkInQuestion ids) and questions; what accounts do:
 * members (checkInMember), check-ins (checkIn: one a day in a camp, with the answers, the right
 * rate worked out from the questions' answers and the seconds), likes of check-ins
 * (checkInLike), collected themes (checkInFavorite) and check-in cards (signCard: +/- numbers).
 * An account's day theme in a camp is the one it checked in today, else the next one it has not
 * done.
 */
final class DailyCheckIn {

    private DailyCheckIn() {
    }

    static void register(StandInServer server) {
        Store store = server.store;

        server.route("/api/GetDoingCheckInCircle", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : circles(server, r)) if (member(store, r.user(), num(c, "id"))) list.add(circle(server, c, r.user()));
            return obj("S", 1, "CheckInCircle", list);
        });
        server.route("/api/GetAllCheckInCircle", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : circles(server, r)) list.add(circle(server, c, r.user()));
            return obj("S", 1, "CheckInCircle", list);
        });
        server.route("/api/GetCheckInCircleDetail", r -> {
            JsonObject c = store.find("checkInCircle", "id", r.intParam("circleID", 0));
            if (c == null) return fail("打卡营不存在");
            JsonObject detail = circle(server, c, r.user());
            JsonObject reply = obj("S", 1, "CircleId", num(c, "id"), "Introduction", text(c, "intro"), "Users", recentUsers(store, num(c, "id")),
                    "ShowShareRewardIcon", false, "ShareRewardId", 0);
            for (String key : detail.keySet()) if (!reply.has(key)) reply.add(key, detail.get(key));
            return reply;
        });
        server.route("/api/GetRecentCheckInUser", r -> {
            if (store.find("checkInCircle", "id", r.intParam("circleID", 0)) == null) return fail("打卡营不存在");
            return obj("S", 1, "Data", recentUsers(store, r.intParam("circleID", 0)));
        });
        server.route("/api/JoinCircle", r -> {
            int circleId = r.intParam("circleId", 0);
            JsonObject c = store.find("checkInCircle", "id", circleId);
            if (r.user() <= 0) return fail("请先登录");
            if (c == null) return fail("打卡营不存在");
            if (!open(server, r.user(), c)) return fail("精品打卡营需要购买后加入");
            boolean first = store.where("checkInMember", "userId", r.user()).isEmpty();
            if (!member(store, r.user(), circleId)) store.insert("checkInMember", obj("userId", r.user(), "circleId", circleId, "joined", now()));
            return ok("IsFirstTime", first);
        });
        server.route("/api/LeaveCircle", r -> {
            int circleId = r.intParam("circleId", 0);
            if (!member(store, r.user(), circleId)) return fail("还没有加入这个打卡营");
            store.delete("checkInMember", m -> num(m, "userId") == r.user() && num(m, "circleId") == circleId);
            return ok();
        });
        server.route("/api/GetCheckInTheme", r -> {
            int circleId = r.intParam("circleID", 0);
            if (store.find("checkInCircle", "id", circleId) == null) return fail("打卡营不存在");
            JsonObject theme = dayTheme(store, r.user(), circleId);
            boolean last = theme == null;
            if (last) {
                List<JsonObject> themes = themes(store, circleId);
                theme = themes.get(themes.size() - 1);
            }
            return obj("S", 1, "Id", num(theme, "id"), "ThemeTitle", text(theme, "title"), "SubTitle", text(theme, "subTitle"), "Cover", "",
                    "TotalQuestionNum", theme.getAsJsonArray("qs").size(), "IsLast", last, "Day", num(theme, "day"));
        });
        server.route("/api/GetCheckInQuestion", r -> {
            JsonObject theme = store.find("checkInTheme", "id", r.intParam("themeId", 0));
            if (theme == null) return fail("今日题目不存在");
            return obj("S", 1, "Questions", questions(store, theme));
        });
        // The day's paper handed in: one check-in a day in a camp.
        server.route("/api/CheckInQuestions", r -> {
            JsonObject body = r.json();
            int userId = r.user();
            int circleId = num(body, "CircleId");
            JsonObject theme = store.find("checkInTheme", "id", num(body, "CircleSubjectId"));
            if (userId <= 0) return fail("请先登录");
            if (!member(store, userId, circleId)) return fail("请先加入打卡营");
            if (theme == null || num(theme, "circleId") != circleId) return fail("今日题目不存在");
            if (checkInOn(store, userId, circleId, today()) != null) return fail("今天已经打过卡了，明天再来吧");
            JsonObject answers = body.has("UserAnswers") && body.get("UserAnswers").isJsonObject() ? body.getAsJsonObject("UserAnswers") : new JsonObject();
            int right = 0;
            int total = 0;
            for (JsonElement id : theme.getAsJsonArray("qs")) {
                JsonObject q = store.find("checkInQuestion", "id", id.getAsInt());
                total++;
                JsonElement given = answers.get(String.valueOf(id.getAsInt()));
                if (given == null || !given.isJsonArray() || given.getAsJsonArray().size() == 0) return fail("还有题目没有作答");
                if (sameKeys(given.getAsJsonArray(), q.getAsJsonArray("answer"))) right++;
            }
            int seconds = Math.max(1, num(body, "PracticeSeconds"));
            store.insert("checkIn", obj("userId", userId, "circleId", circleId, "themeId", num(theme, "id"), "date", today(), "time", now(),
                    "seconds", seconds, "total", total, "right", right, "rightRate", right * 100 / total, "answers", answers));
            return ok("ContiniousDay", circleStreak(store, userId, circleId));
        });
        server.route("/api/GetChecinQuestionResult", r -> {
            JsonObject theme = store.find("checkInTheme", "id", r.intParam("themeId", 0));
            if (theme == null) return fail("题目不存在");
            JsonObject done = null;
            for (JsonObject c : store.where("checkIn", "userId", r.user())) if (num(c, "themeId") == num(theme, "id")) done = c;
            if (done == null) return fail("还没有打卡");
            return obj("S", 1, "PraticeSeconds", num(done, "seconds"), "RightRate", num(done, "rightRate"), "TotalQuestionNum", num(done, "total"),
                    "UserAnswers", done.get("answers").toString(), "Questions", questions(store, theme),
                    "IsFavorite", favorite(store, r.user(), num(theme, "id")) != null);
        });
        server.route("/api/GetCheckInCardInfo", r -> {
            int circleId = r.intParam("circleID", 0);
            if (store.find("checkInCircle", "id", circleId) == null) return fail("打卡营不存在");
            return obj("S", 1, "BackgroundImage", "", "FamousRemarkImage", "", "ContiniousDay", circleStreak(store, r.user(), circleId));
        });
        server.route("/api/GetCheckInLog", r -> {
            int circleId = r.intParam("circleID", 0);
            int page = Math.max(1, r.intParam("pageCount", 1));
            List<JsonObject> all = store.where("checkIn", "circleId", circleId);
            all.sort((a, b) -> text(b, "time").compareTo(text(a, "time")));
            JsonArray list = new JsonArray();
            JsonObject c = store.find("checkInCircle", "id", circleId);
            for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) {
                JsonObject row = all.get(i);
                int userId = num(row, "userId");
                int likes = store.where("checkInLike", "logId", num(row, "id")).size();
                boolean liked = !store.where("checkInLike", l -> num(l, "logId") == num(row, "id") && num(l, "userId") == r.user()).isEmpty();
                list.add(obj("Id", num(row, "id"), "UserId", userId,
                        "User", obj("UserId", userId, "UserName", userName(store, userId), "UserPicture", "", "MinnappPicture", "",
                                "ContiniousDay", circleStreak(store, userId, circleId)),
                        "CheckInTime", text(row, "time"), "LogPictures", "", "PictureCount", 0, "LikeCount", likes, "IsLike", liked,
                        "SubjectName", text(c, "name"), "ThemeId", num(row, "themeId"), "SignType", 1, "SignDateStatus", "",
                        "Message", obj("PracticeSeconds", num(row, "seconds"), "TotalQuestionNum", num(row, "total"),
                                "RightRate", num(row, "rightRate")).toString()));
            }
            return obj("S", 1, "CheckInLog", list);
        });
        server.route("/api/LikeCheckInLog", r -> {
            int logId = r.intParam("checkInLogId", 0);
            if (store.find("checkIn", "id", logId) == null) return fail("打卡记录不存在");
            boolean cancel = "true".equalsIgnoreCase(r.param("cancel")) || "1".equals(r.param("cancel"));
            boolean liked = !store.where("checkInLike", l -> num(l, "logId") == logId && num(l, "userId") == r.user()).isEmpty();
            if (cancel) store.delete("checkInLike", l -> num(l, "logId") == logId && num(l, "userId") == r.user());
            else if (!liked) store.insert("checkInLike", obj("logId", logId, "userId", r.user()));
            return ok("LikeCount", store.where("checkInLike", "logId", logId).size());
        });
        server.route("/api/AddUserFavorites", r -> {
            JsonObject theme = store.find("checkInTheme", "id", r.intParam("themeId", 0));
            if (theme == null) return fail("题目不存在");
            if (favorite(store, r.user(), num(theme, "id")) != null) return fail("已经收藏过了");
            store.insert("checkInFavorite", obj("userId", r.user(), "themeId", num(theme, "id"), "circleId", num(theme, "circleId"), "created", now()));
            return ok();
        });
        server.route("/api/RemoveUserFavorites", r -> {
            int themeId = r.intParam("themeId", 0);
            if (favorite(store, r.user(), themeId) == null) return fail("还没有收藏");
            store.delete("checkInFavorite", f -> num(f, "userId") == r.user() && num(f, "themeId") == themeId);
            return ok();
        });
        server.route("/api/GetUserFavorites", r -> {
            int circleId = r.intParam("circleID", 0);
            JsonArray list = new JsonArray();
            for (JsonObject f : store.where("checkInFavorite", "userId", r.user())) {
                if (circleId > 0 && num(f, "circleId") != circleId) continue;
                list.add(history(store, store.find("checkInTheme", "id", num(f, "themeId")), r.user(), text(f, "created")));
            }
            return obj("S", 1, "History", list);
        });
        server.route("/api/GetCheckInHistoryTheme", r -> {
            int circleId = r.intParam("circleID", 0);
            if (store.find("checkInCircle", "id", circleId) == null) return fail("打卡营不存在");
            JsonObject current = dayTheme(store, r.user(), circleId);
            JsonArray list = new JsonArray();
            for (JsonObject t : themes(store, circleId)) {
                if (current != null && num(t, "day") > num(current, "day")) break;
                list.add(history(store, t, r.user(), ""));
            }
            return obj("S", 1, "History", list);
        });
        // Check-in cards: a card unlocks an analysis or makes up a missed day.
        server.route("/api/GetSignCard", r -> obj("S", 1, "SignCardCount", cards(store, r.user())));
        // num: -1 uses a card; 3 the cards given once on joining a first camp, 1 the reward of a day checked in.
        server.route("/api/AddSignCard", r -> {
            int type = r.intParam("num", 0);
            int userId = r.user();
            if (userId <= 0) return fail("请先登录");
            List<JsonObject> mine = store.where("signCard", "userId", userId);
            if (type < 0 && cards(store, userId) + type < 0) return fail("打卡券不足");
            if (type == 3 && mine.stream().anyMatch(c -> num(c, "type") == 3)) return fail("新人打卡券已经领过了");
            if (type == 1 && (store.where("checkIn", c -> num(c, "userId") == userId && text(c, "date").equals(today())).isEmpty()
                    || mine.stream().anyMatch(c -> num(c, "type") == 1 && text(c, "time").startsWith(today())))) return fail("今天没有可领的打卡券");
            if (type != 3 && type != 1 && type >= 0) return fail("参数错误");
            store.insert("signCard", obj("userId", userId, "type", type, "num", type, "time", now()));
            return ok("SignCardCount", cards(store, userId));
        });

        // Rankings: in a camp (s 1 by continuous days, 2 by scores) and over all camps.
        server.route("/api/GetInCircleRanks", r -> obj("S", 1, "Data", ranks(store, r.intParam("circleID", 0), r.intParam("s", 1) == 2, r.user())));
        server.route("/api/GetInCircleRank", r -> mine(store, r.intParam("circleID", 0), r.intParam("s", 1) == 2, r.user()));
        server.route("/api/GetRanks_daka", r -> obj("S", 1, "Data", ranks(store, 0, false, r.user())));
        server.route("/api/Getrank1", r -> mine(store, 0, false, r.user()));
        server.route("/api/GetRallyRanks", r -> obj("S", 1, "Data", ranks(store, 0, true, r.user())));
        server.route("/api/GetRallyRank", r -> mine(store, 0, true, r.user()));
    }

    /** The camps of the account's exam (all camps for a guest). */
    private static List<JsonObject> circles(StandInServer server, Request r) {
        JsonObject user = server.user(r);
        int examId = user == null ? 0 : num(user, "examId");
        List<JsonObject> list = server.store.where("checkInCircle", c -> examId == 0 || num(c, "examId") == examId);
        return list.isEmpty() ? server.store.rows("checkInCircle") : list;
    }

    /** Whether the account may join the camp: a free one (qualityType 0), or a premium one it bought (kind "checkin"). */
    private static boolean open(StandInServer server, int userId, JsonObject c) {
        return num(c, "qualityType") == 0 || server.owns(userId, "checkin", num(c, "id"));
    }

    private static JsonObject circle(StandInServer server, JsonObject c, int userId) {
        Store store = server.store;
        int id = num(c, "id");
        int quality = num(c, "qualityType");
        return obj("CircleID", id, "CircleName", text(c, "name"), "CoverPicture", "", "CirclePicture", "",
                "TotayCheckInCount", todayCount(store, id), "TodayCheckInCount", todayCount(store, id),
                "CircleUserCount", store.where("checkInMember", "circleId", id).size(),
                "CheckInCircleType", 0, "SubjectType", 2, "IsJoin", member(store, userId, id),
                "IsCheckIn", checkInOn(store, userId, id, today()) != null, "IsRecommend", num(c, "recommend") == 1,
                "HasWechatGroup", false, "HeadMasterId", num(c, "headMasterId"), "SubjectParentId", num(c, "examId"), "State", 1,
                "QualityType", quality, "Price", num(c, "price"), "PriceType", quality, "ShowPrice", quality == 1,
                "IsBuy", open(server, userId, c), "ThemeCount", themes(store, id).size());
    }

    private static JsonArray recentUsers(Store store, int circleId) {
        List<JsonObject> all = store.where("checkIn", "circleId", circleId);
        all.sort((a, b) -> text(b, "time").compareTo(text(a, "time")));
        JsonArray users = new JsonArray();
        List<Integer> seen = new ArrayList<>();
        for (JsonObject c : all) {
            if (seen.contains(num(c, "userId")) || seen.size() == 3) continue;
            seen.add(num(c, "userId"));
            users.add(obj("UserId", num(c, "userId"), "UserName", userName(store, num(c, "userId")), "UserPicture", ""));
        }
        return users;
    }

    static boolean member(Store store, int userId, int circleId) {
        return !store.where("checkInMember", m -> num(m, "userId") == userId && num(m, "circleId") == circleId).isEmpty();
    }

    private static JsonObject checkInOn(Store store, int userId, int circleId, String day) {
        for (JsonObject c : store.where("checkIn", "userId", userId)) {
            if (num(c, "circleId") == circleId && text(c, "date").equals(day)) return c;
        }
        return null;
    }

    private static int todayCount(Store store, int circleId) {
        return store.where("checkIn", c -> num(c, "circleId") == circleId && text(c, "date").equals(today())).size();
    }

    private static List<JsonObject> themes(Store store, int circleId) {
        List<JsonObject> list = store.where("checkInTheme", "circleId", circleId);
        list.sort((a, b) -> num(a, "day") - num(b, "day"));
        return list;
    }

    /** The theme the account checked in today, else the first one it has not done; null when all are done. */
    static JsonObject dayTheme(Store store, int userId, int circleId) {
        JsonObject todays = checkInOn(store, userId, circleId, today());
        if (todays != null) return store.find("checkInTheme", "id", num(todays, "themeId"));
        for (JsonObject t : themes(store, circleId)) {
            if (store.where("checkIn", c -> num(c, "userId") == userId && num(c, "themeId") == num(t, "id")).isEmpty()) return t;
        }
        return null;
    }

    private static JsonArray questions(Store store, JsonObject theme) {
        JsonArray list = new JsonArray();
        for (JsonElement id : theme.getAsJsonArray("qs")) {
            JsonObject q = store.find("checkInQuestion", "id", id.getAsInt());
            JsonArray options = new JsonArray();
            for (JsonElement o : q.getAsJsonArray("options")) options.add(o);
            int done = 0;
            int right = 0;
            for (JsonObject c : store.where("checkIn", "themeId", num(theme, "id"))) {
                JsonElement given = c.getAsJsonObject("answers").get(String.valueOf(num(q, "id")));
                if (given == null) continue;
                done++;
                if (given.isJsonArray() && sameKeys(given.getAsJsonArray(), q.getAsJsonArray("answer"))) right++;
            }
            list.add(obj("QuestionId", num(q, "id"), "QuestionTitle", text(q, "title"), "QuestionType", num(q, "type"),
                    "TitleFormatImages", new JsonArray(), "QuestionOptions", options, "QuestionAnswer", q.getAsJsonArray("answer"),
                    "AnalysisVideoId", "", "AnalysisContentFormat", text(q, "analysis"), "AnalysisFormatImages", new JsonArray(),
                    "StatisticTotalCount", done, "StatisticRightRatio", done == 0 ? 0 : (double) right / done, "StatisticErrorItem", ""));
        }
        return list;
    }

    private static boolean sameKeys(JsonArray given, JsonArray answer) {
        TreeSet<String> a = new TreeSet<>();
        TreeSet<String> b = new TreeSet<>();
        for (JsonElement e : given) a.add(e.getAsString());
        for (JsonElement e : answer) b.add(e.getAsString());
        return a.equals(b);
    }

    private static JsonObject favorite(Store store, int userId, int themeId) {
        for (JsonObject f : store.where("checkInFavorite", "userId", userId)) if (num(f, "themeId") == themeId) return f;
        return null;
    }

    private static JsonObject history(Store store, JsonObject theme, int userId, String created) {
        int themeId = num(theme, "id");
        JsonObject done = null;
        for (JsonObject c : store.where("checkIn", "userId", userId)) if (num(c, "themeId") == themeId) done = c;
        JsonObject c = store.find("checkInCircle", "id", num(theme, "circleId"));
        List<JsonObject> all = themes(store, num(theme, "circleId"));
        return obj("Id", themeId, "CircleId", num(theme, "circleId"), "Title", text(theme, "title"),
                "SignDate", done == null ? "" : text(done, "date"), "SignIndex", num(theme, "day"), "Cover", "",
                "CreateTime", created.isEmpty() && done != null ? text(done, "time") : created, "CircleType", 0, "SubjectType", 2,
                "IsSign", done != null, "TotalQuestionNum", theme.getAsJsonArray("qs").size(), "IsForceShow", false,
                "CanMakeUp", false, "IsLast", num(all.get(all.size() - 1), "id") == themeId,
                "IsFavorite", favorite(store, userId, themeId) != null, "QualityType", num(c, "qualityType"));
    }

    private static int cards(Store store, int userId) {
        int n = 0;
        for (JsonObject c : store.where("signCard", "userId", userId)) n += num(c, "num");
        return n;
    }

    /** Consecutive check-in days of the account in the camp (0 for all camps). */
    static int circleStreak(Store store, int userId, int circleId) {
        TreeSet<String> days = new TreeSet<>();
        for (JsonObject c : store.where("checkIn", "userId", userId)) if (circleId == 0 || num(c, "circleId") == circleId) days.add(text(c, "date"));
        return streak(days);
    }

    /** Rank rows of the camp's members (all members for 0): by continuous days, or by scores (right answers). */
    private static List<JsonObject> ranks(Store store, int circleId, boolean byScore, int me) {
        List<Integer> users = new ArrayList<>();
        for (JsonObject m : store.rows("checkInMember")) {
            if ((circleId == 0 || num(m, "circleId") == circleId) && !users.contains(num(m, "userId"))) users.add(num(m, "userId"));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (int userId : users) {
            int days = 0;
            int score = 0;
            TreeSet<String> dates = new TreeSet<>();
            for (JsonObject c : store.where("checkIn", "userId", userId)) {
                if (circleId != 0 && num(c, "circleId") != circleId) continue;
                dates.add(text(c, "date"));
                score += num(c, "right");
            }
            days = dates.size();
            rows.add(obj("UserId", userId, "UserName", userName(store, userId), "PicUrl", "", "CircleId", circleId, "PlanId", 0,
                    "ContinuesDays", byScore ? score : circleStreak(store, userId, circleId), "TotalDays", byScore ? score : days,
                    "Score", score, "LikeCount", 0, "IsLike", false, "Type", byScore ? 2 : 1, "ProvinceName", "", "IsMe", userId == me));
        }
        rows.sort((a, b) -> num(b, "ContinuesDays") != num(a, "ContinuesDays") ? num(b, "ContinuesDays") - num(a, "ContinuesDays")
                : num(b, "TotalDays") - num(a, "TotalDays"));
        for (int i = 0; i < rows.size(); i++) rows.get(i).addProperty("RankNum", i + 1);
        return rows;
    }

    private static JsonObject mine(Store store, int circleId, boolean byScore, int me) {
        for (JsonObject row : ranks(store, circleId, byScore, me)) {
            if (num(row, "UserId") == me) return obj("S", 1, "MsgCode", 1, "Data", row);
        }
        return obj("S", 1, "MsgCode", 1, "Data", obj("UserId", me, "UserName", userName(store, me), "ContinuesDays", 0, "TotalDays", 0, "RankNum", 0));
    }
}
