package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import static server.Json.num;
import static server.Json.obj;
import static server.Json.text;

/**
 * Stand-in server (see StandInServer): the exam god of the find tab (TestGodActivity), registered
 * by DailyApi. Each exam type has its god (table examGod: examId, pic, frequency in hours between
 * two blesses of an account, prizes: the votes given in turn); an account's blesses are kept in
 * examGodBless (userId, examId, time, prize; the seed holds those of accounts from before), which
 * the screen's ticker lists; the offerings of its panel are the seeded table tribute.
 */
final class DailyExamGod {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private DailyExamGod() {
    }

    static void register(StandInServer server) {
        Store store = server.store;

        // The god of the asking exam type and when the account last blessed it (a day long past when never).
        server.route("/api/Exam_God", r -> {
            JsonObject god = god(server, r);
            if (god == null) return obj("status", 0, "message", "该考试暂无考神");
            JsonObject last = lastBless(store, r.user(), num(god, "examId"));
            return obj("status", 1, "PicUrl", text(god, "pic"), "frequency", num(god, "frequency"),
                    "lastBlessTime", last == null ? "2000-01-01 00:00:00" : text(last, "time"));
        });
        // A bless: refused while the last one is younger than the god's frequency; else the next prize.
        server.route("/api/Exam_God_Bless", r -> {
            JsonObject god = god(server, r);
            if (r.user() <= 0) return obj("status", 0, "message", "请先登录", "prize", 0);
            if (god == null) return obj("status", 0, "message", "该考试暂无考神", "prize", 0);
            JsonObject last = lastBless(store, r.user(), num(god, "examId"));
            LocalDateTime now = LocalDateTime.now();
            if (last != null) {
                long minutes = num(god, "frequency") * 60L - Duration.between(LocalDateTime.parse(text(last, "time"), TIME), now).toMinutes();
                if (minutes > 0) return obj("status", 0, "message", "距下次参拜还有" + minutes + "分钟", "prize", 0);
            }
            JsonArray prizes = god.getAsJsonArray("prizes");
            int count = store.where("examGodBless", b -> num(b, "userId") == r.user() && num(b, "examId") == num(god, "examId")).size();
            int prize = prizes == null || prizes.size() == 0 ? 0 : prizes.get(count % prizes.size()).getAsInt();
            store.insert("examGodBless", obj("userId", r.user(), "examId", num(god, "examId"), "time", now.format(TIME), "prize", prize));
            return obj("status", 1, "message", "参拜成功", "prize", prize);
        });
        // The ticker: the latest blesses of the exam type, newest first, shown every min to max seconds.
        server.route("/api/Exam_God_Message", r -> {
            JsonObject god = god(server, r);
            if (god == null) return obj("status", 0, "message", "该考试暂无考神");
            List<JsonObject> blesses = store.where("examGodBless", "examId", num(god, "examId"));
            blesses.sort((a, b) -> text(b, "time").compareTo(text(a, "time")));
            JsonArray list = new JsonArray();
            for (JsonObject b : blesses.subList(0, Math.min(20, blesses.size()))) {
                list.add(QbankReports.name(store, b) + (num(b, "prize") > 0 ? " 参拜考神，获得" + num(b, "prize") + "万票" : " 参拜考神成功"));
            }
            return obj("status", 1, "min", 3, "max", 8, "list", list);
        });
        // The offerings of the panel.
        server.route("/api/tribute_list", r -> {
            JsonArray gifts = new JsonArray();
            for (JsonObject t : store.rows("tribute")) {
                gifts.add(obj("GiftId", num(t, "id"), "GiftName", text(t, "name"), "GiftImg", "", "Price", num(t, "price")));
            }
            return obj("S", 1, "MsgCode", 1, "GiftList", gifts);
        });
    }

    /** The god of the exam type asked about (the SubjectParentId header, else the account's). */
    private static JsonObject god(StandInServer server, Request r) {
        return server.store.find("examGod", "examId", StartApi.examOf(r, server.user(r)));
    }

    private static JsonObject lastBless(Store store, int userId, int examId) {
        JsonObject last = null;
        for (JsonObject b : store.where("examGodBless", "userId", userId)) if (num(b, "examId") == examId) last = b;
        return last;
    }
}
