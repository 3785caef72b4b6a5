package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static server.Json.arr;
import static server.Json.num;
import static server.Json.obj;
import static server.Json.text;

/**
 * Stand-in server (see StandInServer): what the study tab's modules open beside the practice
 * itself, for QbankApi: the screens' settings (qconfig rows, leaveConfig per channel), the paper
 * products sold per subject (qproduct: itemType as the app's pay screen names it, the kind of its
 * papers, price, seats, validity; bought as an order of that kind and the subject's id), their
 * papers with the account's state, their evaluations (productEval) and the mock exam's share figures.
 */
final class QbankModules {

    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private QbankModules() {
    }

    static void register(StandInServer server, QbankPapers papers) {
        Store store = server.store;

        // The screens' texts (SpacialExamActivity, SimulationPaperActivity).
        server.route("/api/OperationConfig_CommonConfig", r -> {
            JsonObject data = new JsonObject();
            for (JsonObject row : store.rows("qconfig")) data.addProperty(text(row, "key"), text(row, "text"));
            return obj("S", 1, "MsgCode", 1, "Data", data);
        });
        // Whether leaving a product's screen unbought asks why (and the answers given so far).
        server.route("/api/GetBeforeLeaveConfig", r -> {
            JsonObject c = store.find("leaveConfig", "channelId", r.intParam("ChannelId", 0));
            if (c == null) return obj("S", 1, "State", false);
            JsonArray pos = c.getAsJsonArray("pos");
            return obj("S", 1, "State", true, "ShowCount", num(c, "showCount"), "Pos1", pos.get(0), "Pos2", pos.get(1),
                    "Pos3", pos.get(2), "Pos4", pos.get(3));
        });
        // 升分系统 and 近N年真题: the subject's papers of that product with the account's state.
        server.route("/api/exam_upscore", r -> QbankLists.paperShop(server, papers, r, "upscore", 2));
        server.route("/api/exam_lastNPaper", r -> QbankLists.paperShop(server, papers, r, "past", 3));
        // 通关密卷 (名师密押, item type 5): the subject's product, its teachers and evaluations.
        server.route("/api/TongGuanMiJuan", r -> {
            int subjectId = QbankApi.subject(server, r);
            JsonObject p = product(store, 5, subjectId);
            if (p == null) return obj("S", 0, "MsgCode", 0, "Msg", "该科目暂无通关密卷");
            JsonArray teachers = new JsonArray();
            for (JsonElement id : p.getAsJsonArray("teachers")) {
                JsonObject t = store.find("teacher", "id", id.getAsInt());
                if (t != null) teachers.add(obj("TeacherID", num(t, "id"), "TeacherName", text(t, "name"), "TeacherInfo", text(t, "title"),
                        "TeacherCategory", "主讲老师", "PicUrl", ""));
            }
            List<JsonObject> evals = evaluations(store, "tgmj", subjectId);
            int good = 0;
            for (JsonObject e : evals) if (num(e, "stars") >= 4) good++;
            List<JsonObject> mine = QbankLists.kind(store, subjectId, "tgmj");
            JsonArray detail = new JsonArray();
            for (JsonObject paper : mine) detail.add(text(paper, "name") + "：" + paper.getAsJsonArray("qs").size() + "道名师押题");
            boolean sale = p.has("saleDiscount");
            String until = expiry(p).replace(' ', 'T') + ":00";
            return obj("S", 1, "MsgCode", 1, "IsBuy", server.owns(r.user(), "tgmj", subjectId), "IsSale", sale,
                    "TongGuanMiJuanId", subjectId, "TongGuanMiJuanName", text(p, "name"), "TongGuanMiJuanShortName", "通关密卷",
                    "EvaluationCount", evals.size(), "EvalStr", evals.size() + "条评价",
                    "GoodEvaluationRatio", evals.isEmpty() ? "100%" : (100 * good / evals.size()) + "%",
                    "TongGuanMiJuanDetail", detail, "BannerList", arr(), "Teachers", teachers,
                    "ServiceList", arr(obj("ServiceId", 1, "ServiceName", "名师押题", "ServiceDescription", "命题老师按最新大纲押题"),
                            obj("ServiceId", 2, "ServiceName", "视频解析", "ServiceDescription", "每套密卷配名师讲解")),
                    "SaleInfo", sale ? obj("DiscountName", "限时特惠", "OriPrice", p.get("price").getAsDouble(),
                            "SalePrice", p.get("saleDiscount").getAsDouble(), "EndDate", until) : null,
                    "TopEvaluation", evalPage(evals, 1, 2), "NormalPrice", p.get("price").getAsDouble(), "ExpireTime", until,
                    "ShareTitle", text(p, "name"), "ShareDesc", "名师押题，考前冲刺", "PromotionImg", "",
                    "ProductCount", num(p, "limit"), "LastCount", Math.max(0, num(p, "limit") - sold(store, p)));
        });
        server.route("/api/TongGuanMiJuanEval", r -> {
            List<JsonObject> evals = evaluations(store, "tgmj", r.intParam("projectId", 0));
            return obj("S", 1, "MsgCode", 1, "Data", evalPage(evals, r.intParam("pageIndex", 1), r.intParam("pageSize", 10)));
        });
        // 通关必刷's evaluations by all learners of the exam type (page of s).
        server.route("/api/GetTongGuanBiShuaEvaluationList", r -> {
            List<JsonObject> evals = store.where("productEval", e -> text(e, "kind").equals("tg2")
                    && num(e, "examId") == r.intParam("subjectParentId", 0));
            return obj("S", 1, "MsgCode", 1, "Data", evalPage(evals, r.intParam("page", 1), r.intParam("s", 10)));
        });
        // 秘训宝典 (item type 4): its papers, live lessons and replays of the subject, what it costs.
        server.route("/api/MiXunBaoDian", r -> {
            int subjectId = r.intParam("orderSubjectId", QbankApi.subject(server, r));
            JsonObject p = product(store, 4, subjectId);
            if (p == null) return obj("S", 0, "MsgCode", 0, "Msg", "该科目暂无秘训宝典");
            boolean bought = server.owns(r.user(), "mxbd", subjectId);
            JsonArray paperRows = new JsonArray();
            for (JsonObject paper : QbankLists.kind(store, subjectId, "mxbd")) {
                paperRows.add(obj("PaperId", num(paper, "id"), "PaperName", text(paper, "name"), "OrderState", bought ? 1 : 0,
                        "DifficultyFactor", paper.get("difficulty"), "ExamUserCount", papers.handInsOf(num(paper, "id")).size(),
                        "ShowDateFormat", text(paper, "shown") + " 00:00:00", "ExpireDateFormat", expiry(p) + ":00"));
            }
            JsonArray sections = new JsonArray(), replays = new JsonArray();
            for (JsonObject live : store.where("live", "subjectId", subjectId)) {
                JsonObject t = store.find("teacher", "id", num(live, "teacherId"));
                JsonObject cell = obj("SectionId", num(live, "id"), "SectionName", text(live, "title"), "TeacherId", num(live, "teacherId"),
                        "TeacherName", text(t, "name"), "RoomNumber", text(live, "room"), "BackRoomNumber", text(live, "vodId"),
                        "VodId", text(live, "vodId"), "SectionTime", text(live, "shortTitle"), "OrderState", bought ? 1 : 0);
                (live.has("vodId") ? replays : sections).add(cell);
            }
            return obj("S", 1, "MsgCode", 1, "CourseId", subjectId, "CourseShortName", "直播密训", "PaperShortName", "密训试卷",
                    "ExpireDesc", expiry(p), "TipUrl", "", "StrHtml", "", "Domain", "", "Price", p.get("price").getAsDouble(),
                    "SaleDiscount", p.has("saleDiscount") ? p.get("saleDiscount").getAsDouble() : 0,
                    "LimitCount", num(p, "limit"), "RemainCount", Math.max(0, num(p, "limit") - sold(store, p)), "OrderState", bought ? 1 : 0,
                    "Papers", paperRows, "SectionList", sections, "PlayBackList", replays, "VipVideoList", arr());
        });
        // The agreement a buyer of the course (秘训宝典's, by its subject) signs first: none is asked of these courses.
        server.route("/api/GetWebCastAgreement", r -> {
            JsonObject p = product(store, 4, r.intParam("CourseId", 0));
            if (p == null) return obj("S", 0, "Msg", "课程不存在");
            return obj("S", 1, "HadSignedAgreement", !p.has("agreement"), "SignedAgreement", null);
        });
        // The mock exam's share figures: the account's hand-ins of the subject's mock exams, best score and its rank.
        server.route("/api/GetMKShare", r -> {
            int count = 0, best = 0, rank = 0, persons = 0;
            for (JsonObject p : QbankLists.kind(store, QbankApi.subject(server, r), "mock")) {
                List<JsonObject> all = papers.handInsOf(num(p, "id"));
                persons += all.size();
                for (JsonObject up : all) {
                    if (num(up, "userId") != r.user()) continue;
                    count++;
                    if (num(up, "score") >= best) {
                        best = num(up, "score");
                        rank = 1 + QbankPapers.higher(all, best);
                    }
                }
            }
            return obj("S", 1, "ExamCount", count, "BestScore", best, "Rank", rank, "TotalExamPersons", persons);
        });
    }

    /** The product of this item type sold for the subject, or null. */
    static JsonObject product(Store store, int itemType, int subjectId) {
        for (JsonObject p : store.where("qproduct", "itemType", itemType)) if (num(p, "subjectId") == subjectId) return p;
        return null;
    }

    /** How many of the product were bought (paid orders of its kind and subject). */
    static int sold(Store store, JsonObject p) {
        return num(p, "sold") + store.where("order", o -> text(o, "kind").equals(text(p, "kind"))
                && num(o, "itemId") == num(p, "subjectId") && text(o, "state").equals("paid")).size();
    }

    /** The day its buyers' use ends: "days" from today. */
    static String expiry(JsonObject p) {
        return DAY.format(new Date(System.currentTimeMillis() + num(p, "days") * 86400000L));
    }

    private static List<JsonObject> evaluations(Store store, String kind, int subjectId) {
        return store.where("productEval", e -> text(e, "kind").equals(kind) && num(e, "subjectId") == subjectId);
    }

    /** A page (from 1) of evaluations as the product screens read them. */
    static JsonArray evalPage(List<JsonObject> evals, int page, int size) {
        JsonArray list = new JsonArray();
        int from = (Math.max(1, page) - 1) * Math.max(1, size);
        for (JsonObject e : evals.subList(Math.min(from, evals.size()), Math.min(from + Math.max(1, size), evals.size()))) {
            list.add(obj("EvaluationId", num(e, "id"), "UserId", num(e, "userId"), "UserName", text(e, "nickName"), "PicUrl", "",
                    "Stars", num(e, "stars"), "Content", text(e, "content"), "CreateDate", text(e, "created")));
        }
        return list;
    }
}
