package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

import static server.DailyApi.fail;
import static server.DailyApi.now;
import static server.DailyApi.ok;
import static server.DailyApi.userName;
import static server.Json.num;
import static server.Json.obj;
import static server.Json.text;

/**
 * Stand-in server (see StandInServer): questions to teachers, suggestions and score inquiry of the
 * daily group. Questions asked on a question of the bank (askQuestion: userId, questionId, content,
 * reward, state 1 once an answer is adopted), their answers (askReply: teachers of table
 * headMaster by "masterId", or accounts) and the talk under an answer (askTalk); suggestions
 * (suggestion: score, content, contact, reply); score inquiry: the areas with their rules
 * (scoreArea: exam, exam date, whether open, which fields are needed), the known scores
 * (scoreRecord: area, exam date, name, ticket, subjects with scores) and the account's found tickets
 * (scoreTicket).
 */
final class DailyAsk {

    private DailyAsk() {
    }

    static void register(StandInServer server) {
        Store store = server.store;

        // ---- questions to teachers ----
        server.route("/api/user_question_list", r -> {
            String questionId = r.param("realQuestionID");
            int condition = r.intParam("condition", 0);
            List<JsonObject> asks = store.where("askQuestion", a -> questionId.isEmpty() || text(a, "questionId").equals(questionId));
            if (condition == 1) asks.removeIf(a -> !store.where("askReply", "askId", num(a, "id")).isEmpty());
            if (condition == 2) asks.sort((a, b) -> num(b, "reward") - num(a, "reward"));
            else asks.sort((a, b) -> text(b, "created").compareTo(text(a, "created")));
            int page = Math.max(1, r.intParam("pageIndext", 1));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * 10; i < Math.min(asks.size(), page * 10); i++) list.add(ask(store, asks.get(i)));
            return obj("MsgCode", 1, "Pager", pager(page, asks.size()), "Asks", list);
        });
        server.route("/api/ask_ask", r -> {
            int userId = r.intParam("UserId", r.user());
            String content = r.param("AskContent");
            if (store.find("user", "id", userId) == null) return fail("请先登录");
            if (content.isEmpty()) return fail("问题内容不能为空");
            if (r.param("QuestionId").isEmpty()) return fail("没有题目");
            JsonObject ask = store.insert("askQuestion", obj("userId", userId, "questionId", r.param("QuestionId"), "content", content,
                    "reward", r.intParam("RewardScore", 0), "state", 0, "created", now()));
            return ok("AskId", num(ask, "id"), "UserId", userId, "NickName", userName(store, userId));
        });
        server.route("/api/get_quiz_detail", r -> {
            JsonObject ask = store.find("askQuestion", "id", r.intParam("askId", 0));
            if (ask == null) return fail("问题不存在");
            List<JsonObject> replies = store.where("askReply", "askId", num(ask, "id"));
            int page = Math.max(1, r.intParam("pageIndext", 1));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * 10; i < Math.min(replies.size(), page * 10); i++) list.add(reply(store, replies.get(i)));
            JsonObject question = store.find("qquestion", "id", text(ask, "questionId"));
            // The question's place: the first paper that holds it.
            JsonPrimitive qid = new JsonPrimitive(num(ask, "questionId"));
            JsonObject paper = store.where("qpaper", p -> p.getAsJsonArray("qs").contains(qid)).stream().findFirst().orElse(null);
            JsonObject source = question == null ? null : obj("SubjectId", num(question, "subjectId"), "PaperId", num(paper, "id"),
                    "QuestionId", text(ask, "questionId"), "OrderNumber", paper == null ? 1 : paper.getAsJsonArray("qs").asList().indexOf(qid) + 1,
                    "SubjectName", text(store.find("subject", "id", num(question, "subjectId")), "name"), "PaperName", text(paper, "name"));
            return obj("MsgCode", 1, "QuestionSource", source, "Ask", ask(store, ask), "Pager", pager(page, replies.size()), "Replys", list);
        });
        server.route("/api/ask_reply", r -> {
            int userId = r.intParam("UserId", r.user());
            JsonObject ask = store.find("askQuestion", "id", r.intParam("AskId", 0));
            if (store.find("user", "id", userId) == null) return fail("请先登录");
            if (ask == null) return fail("问题不存在");
            if (r.param("ReplyContent").isEmpty()) return fail("回答内容不能为空");
            JsonObject reply = store.insert("askReply", obj("askId", num(ask, "id"), "userId", userId, "content", r.param("ReplyContent"),
                    "accepted", 0, "created", now()));
            return ok("ReplyId", num(reply, "id"));
        });
        server.route("/api/adopt_answer", r -> {
            int userId = r.intParam("UserId", r.user());
            JsonObject ask = store.find("askQuestion", "id", r.intParam("AskId", 0));
            JsonObject reply = store.find("askReply", "id", r.intParam("ReplyId", 0));
            if (ask == null || reply == null || num(reply, "askId") != num(ask, "id")) return fail("回答不存在");
            if (num(ask, "userId") != userId) return fail("只有提问人可以采纳");
            if (num(ask, "state") == 1) return fail("已经采纳过回答了");
            ask.addProperty("state", 1);
            reply.addProperty("accepted", 1);
            store.changed("askQuestion");
            store.changed("askReply");
            return ok();
        });
        // The talk under one answer (PersonalTalkActivity).
        server.route("/api/get_talk_list", r -> {
            JsonObject reply = store.find("askReply", "id", r.intParam("replyId", 0));
            if (reply == null) return fail("回答不存在");
            List<JsonObject> talk = store.where("askTalk", "replyId", num(reply, "id"));
            JsonArray list = new JsonArray();
            list.add(reply(store, reply));
            for (JsonObject t : talk) list.add(reply(store, t));
            return obj("MsgCode", 1, "Pager", pager(1, list.size()), "Replys", list);
        });
        server.route("/api/ask_dialog", r -> {
            int userId = r.intParam("UserId", r.user());
            JsonObject reply = store.find("askReply", "id", r.intParam("ReplyId", 0));
            if (store.find("user", "id", userId) == null) return fail("请先登录");
            if (reply == null) return fail("回答不存在");
            if (r.param("ReplyContent").isEmpty()) return fail("内容不能为空");
            JsonObject t = store.insert("askTalk", obj("replyId", num(reply, "id"), "userId", userId, "content", r.param("ReplyContent"), "created", now()));
            return ok("ReplyId", num(t, "id"));
        });

        // ---- suggestions ----
        server.route("/api/user_suggestion_save", r -> {
            int userId = r.intParam("UserId", r.user());
            if (store.find("user", "id", userId) == null) return fail("请先登录");
            if (r.intParam("Score", 0) < 1 || r.intParam("Score", 0) > 5) return fail("请选择满意度");
            if (r.param("Content").isEmpty()) return fail("请填写你的意见");
            store.insert("suggestion", obj("userId", userId, "score", r.intParam("Score", 0), "content", r.param("Content"),
                    "contact", r.param("Contact"), "created", now(), "reply", "", "replied", ""));
            return ok("Msg", "提交成功");
        });
        server.route("/api/user_suggestion_list", r -> {
            int userId = r.intParam("userId", r.user());
            List<JsonObject> mine = store.where("suggestion", "userId", userId);
            mine.sort((a, b) -> text(b, "created").compareTo(text(a, "created")));
            JsonArray list = new JsonArray();
            for (JsonObject s : mine) {
                list.add(obj("Content", text(s, "content"), "CreateDate", text(s, "created").replace('T', ' '),
                        "ReplyContent", text(s, "reply"), "ReplyDate", text(s, "replied").replace('T', ' ')));
            }
            return obj("MsgCode", 1, "SuggestionList", list);
        });
        // Answers to the account's suggestions not yet seen.
        server.route("/api/recommed_count", r -> {
            int n = 0;
            for (JsonObject s : store.where("suggestion", "userId", r.user())) if (!text(s, "reply").isEmpty() && num(s, "seen") == 0) n++;
            return obj("MsgCode", 1, "ReplyCount", n);
        });
        server.route("/api/updatesystemsgstate", r -> {
            int userId = r.intParam("userId", r.user());
            int n = 0;
            for (JsonObject s : store.where("suggestion", "userId", userId)) {
                if (!text(s, "reply").isEmpty() && num(s, "seen") == 0) {
                    s.addProperty("seen", 1);
                    n++;
                }
            }
            if (n > 0) store.changed("suggestion");
            return obj("MsgCode", "1", "Count", n);
        });

        // ---- score inquiry ----
        server.route("/api/GetMineCourseScore", r -> {
            int userId = r.intParam("userId", r.user());
            JsonObject user = store.find("user", "id", userId);
            if (user == null) return fail("请先登录");
            JsonObject ticket = null;
            for (JsonObject t : store.where("scoreTicket", "userId", userId)) ticket = t;
            JsonObject area = ticket != null ? store.find("scoreArea", "id", num(ticket, "areaId")) : defaultArea(store, user);
            if (area == null) return fail("暂无查分地区");
            // State 1: the area's inquiry is not open; 0: open, with the account's found ticket; 2: open, no ticket yet.
            JsonObject data = obj("State", num(area, "open") != 1 ? 1 : ticket != null ? 0 : 2, "ProvinceId", num(area, "id"), "ProvinceName", text(area, "name"),
                    "ExamDateId", num(area, "examDateId"), "ExamDateName", text(area, "examDateName"),
                    "SubjectName", text(store.find("exam", "id", num(area, "examId")), "name"), "Memo", "",
                    "ExamTicks", "", "IDCard", "", "UserName", "", "RelationId", 0);
            if (ticket != null) {
                JsonObject score = store.find("scoreRecord", "id", num(ticket, "scoreId"));
                data.addProperty("ExamTicks", text(score, "ticket"));
                data.addProperty("UserName", text(score, "name"));
                data.addProperty("RelationId", num(ticket, "id"));
                JsonArray list = new JsonArray();
                for (com.google.gson.JsonElement e : score.getAsJsonArray("scores")) {
                    JsonObject s = e.getAsJsonObject();
                    list.add(obj("ExamName", text(s, "name"), "Score", text(s, "score")));
                }
                data.add("listScore", list);
            }
            return obj("S", 1, "Data", data);
        });
        server.route("/api/delete_ticket", r -> {
            JsonObject ticket = store.find("scoreTicket", "id", r.intParam("relationId", 0));
            if (ticket == null || num(ticket, "userId") != r.user()) return fail("准考证不存在");
            store.delete("scoreTicket", t -> num(t, "id") == num(ticket, "id"));
            return ok();
        });
        // The score inquiry (the endpoint list names these under pay): the areas, their rules, the inquiry.
        server.route("/api/CheckScoreProvince", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : store.rows("scoreArea")) list.add(obj("ProvinceId", num(a, "id"), "ProvinceName", text(a, "name")));
            return obj("S", 1, "Data", list);
        });
        server.route("/api/GetInfoByProvId", r -> {
            JsonObject area = store.find("scoreArea", "id", r.intParam("areaId", 0));
            if (area == null) return fail("该地区暂未开通查分");
            return obj("S", 1, "Data", obj("IsOpen", num(area, "open"), "ID", num(area, "id"), "ProvinceId", num(area, "id"),
                    "ExamDateId", num(area, "examDateId"), "NeedIdCard", num(area, "needIdCard"), "NeedUserName", num(area, "needName"),
                    "NeedExamTicks", num(area, "needTicket"), "NeedPwd", 0, "NeedUserLoginName", 0));
        });
        server.route("/api/GetUserScore", r -> {
            int userId = r.intParam("UserId", r.user());
            JsonObject area = store.find("scoreArea", "id", r.intParam("ProvinceId", 0));
            if (store.find("user", "id", userId) == null) return fail("请先登录");
            if (area == null || num(area, "open") != 1) return fail("该地区暂未开通查分");
            String ticket = r.param("ExamTicks");
            String name = r.param("Username");
            if (num(area, "needTicket") == 1 && ticket.isEmpty()) return fail("请填写准考证号");
            if (num(area, "needName") == 1 && name.isEmpty()) return fail("请填写考生姓名");
            JsonObject found = null;
            for (JsonObject s : store.where("scoreRecord", "areaId", num(area, "id"))) if (text(s, "ticket").equals(ticket)) found = s;
            if (found == null) return fail("没有查到该准考证号的成绩");
            if (num(area, "needName") == 1 && !text(found, "name").equals(name)) return fail("考生姓名与准考证号不符");
            JsonObject scoreRow = found;
            store.delete("scoreTicket", t -> num(t, "userId") == userId && num(t, "scoreId") == num(scoreRow, "id"));
            store.insert("scoreTicket", obj("userId", userId, "areaId", num(area, "id"), "scoreId", num(found, "id"),
                    "mobile", r.param("Mobile"), "created", now()));
            return ok("Msg", "查询成功");
        });
    }

    /** The account's own area when it has inquiry open, else the first open area of its exam. */
    private static JsonObject defaultArea(Store store, JsonObject user) {
        JsonObject own = store.find("scoreArea", "id", num(user, "areaId"));
        if (own != null && num(own, "examId") == num(user, "examId")) return own;
        for (JsonObject a : store.rows("scoreArea")) if (num(a, "examId") == num(user, "examId") && num(a, "open") == 1) return a;
        List<JsonObject> all = store.rows("scoreArea");
        return all.isEmpty() ? null : all.get(0);
    }

    private static JsonObject pager(int page, int total) {
        return obj("PageIndex", page, "PageCount", Math.max(1, (total + 9) / 10), "TotalSum", total);
    }

    private static JsonObject ask(Store store, JsonObject a) {
        int userId = num(a, "userId");
        return obj("AskId", num(a, "id"), "UserId", userId, "NickName", text(a, "nickName").isEmpty() ? userName(store, userId) : text(a, "nickName"),
                "Portrait", "", "QuestionId", text(a, "questionId"), "AskContent", text(a, "content"),
                "CreateDateFormat", text(a, "created").replace('T', ' '), "ReplyCount", store.where("askReply", "askId", num(a, "id")).size(),
                "replyCount", store.where("askReply", "askId", num(a, "id")).size(), "AskState", num(a, "state"),
                "RewardScore", num(a, "reward"), "UserExpValueFormat", "", "ImageList", new JsonArray());
    }

    /** An answer (or a talk line): by a teacher (masterId) or an account. */
    private static JsonObject reply(Store store, JsonObject r) {
        JsonObject master = store.find("headMaster", "id", num(r, "masterId"));
        String nick = master != null ? text(master, "name") + "老师" : userName(store, num(r, "userId"));
        return obj("ReplyId", num(r, "id"), "UserId", master != null ? 0 : num(r, "userId"), "NickName", nick, "Portrait", "",
                "UserExpValue", 0, "UserExpValueFormat", master != null ? "班主任" : "", "IsAccept", num(r, "accepted"),
                "ReplyContent", text(r, "content"), "ReplyDialogCount", store.where("askTalk", "replyId", num(r, "id")).size(),
                "CreateDate", text(r, "created"), "CreateDateFormat", text(r, "created").replace('T', ' '), "ImageList", new JsonArray());
    }
}
