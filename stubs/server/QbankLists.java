package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static server.Json.arr;
import static server.Json.num;
import static server.Json.obj;
import static server.Json.text;

/**
 * Stand-in server (see StandInServer): the question bank's lists of papers for QbankApi: the
 * study tab's modules of a subject, past papers, simulation papers and the exam sprint, each with
 * how the account stands with a paper (done, unfinished, locked) from its hand-ins (quserPaper)
 * and its orders and unlocks (StandInServer.owns, kind "paper").
 */
final class QbankLists {

    /** 通关必刷's price a subject, and its coupon's. */
    static final double TG2_PRICE = 39.9, TG2_COUPON = 10;

    /** An icon: a 1x1 PNG. */
    static final byte[] ICON = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    private QbankLists() {
    }

    static void register(StandInServer server, QbankPapers papers) {
        Store store = server.store;

        // The study tab's modules of the subject (table qmodule; their Type picks the screen they open).
        server.route("/api/slidingmenu_content", r -> {
            int subjectId = QbankApi.subject(server, r);
            JsonArray modules = new JsonArray();
            for (JsonObject e : store.where("qmodule", "subjectId", subjectId)) {
                JsonObject module = obj("Type", num(e, "type"), "Name", text(e, "name"),
                        "ExamIconUrl", "http://api.566.com/Content/module/" + num(e, "type") + ".png", "SalesPromotionState", 0);
                if (num(e, "type") == 20) module.add("MoKaoInfo", QbankMock.info(server, papers, r.user(), subjectId));
                modules.add(module);
            }
            return obj("MsgCode", 1, "S", "1", "List", modules, "IsChapter", 1, "IsLive", 1, "IsLiveVod", 1);
        });
        // The modules' icons.
        server.route("/Content/module/", r -> ICON);
        // Past papers of the subject, a page of ten.
        server.route("/api/getPapers", r -> {
            int subjectId = QbankApi.subject(server, r);
            List<JsonObject> list = kind(store, subjectId, "past");
            int page = Math.max(1, r.intParam("pageNumber", 1));
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * 10; i < Math.min(list.size(), page * 10); i++) rows.add(paperRow(server, papers, r.user(), list.get(i)));
            return obj("GetPapersResult", obj("S", "1", "EntityList", rows, "PageModel", obj("CurrentPageIndex", page,
                    "PageCount", (list.size() + 9) / 10, "PageSize", 10, "TotalSum", list.size())));
        });
        // High-frequency points (the subject's high-frequency papers) and high-frequency errors
        // (questions by how often all accounts answer them wrong), with what the account has done.
        for (String list : new String[]{"_real_list", "_real_buy_list", "jiexi_real_list", "_real_anaysis_buy_list"}) {
            server.route("/api/hight_frequency" + list, r -> {
                int subjectId = QbankApi.subject(server, r);
                java.util.Map<Integer, String> done = papers.answered(r.user());
                JsonArray items = new JsonArray();
                List<JsonObject> high = kind(store, subjectId, "high");
                for (int i = 0; i < high.size(); i++) {
                    int n = 0;
                    for (com.google.gson.JsonElement q : high.get(i).getAsJsonArray("qs")) if (done.containsKey(q.getAsInt())) n++;
                    items.add(obj("FrequencyName", text(high.get(i), "name"), "TotalCount", high.get(i).getAsJsonArray("qs").size(),
                            "UserTotalCount", n, "ExamFrequency", 5 - i));
                }
                return highReply(server, r, 80001, "FreqRealList", items);
            });
        }
        for (String list : new String[]{"_erro_list", "_erro_buy_list", "jiexi_erro_list", "_erro_anaysis_buy_list"}) {
            server.route("/api/hight_frequency" + list, r -> {
                int subjectId = QbankApi.subject(server, r);
                java.util.Map<Integer, String> done = papers.answered(r.user());
                String[] names = {"错误率50%以上", "错误率30%-50%", "错误率30%以下"};
                int[] counts = new int[3], mine = new int[3];
                for (JsonObject q : store.where("qquestion", "subjectId", subjectId)) {
                    int answered = 0, wrong = 0;
                    for (JsonObject up : store.where("quserPaper", "state", 1)) {
                        String a = text(up.getAsJsonObject("answers"), String.valueOf(num(q, "id")));
                        if (a.isEmpty()) continue;
                        answered++;
                        if (!QbankPapers.right(q, a)) wrong++;
                    }
                    int band = answered == 0 ? 2 : wrong * 2 >= answered ? 0 : wrong * 10 >= answered * 3 ? 1 : 2;
                    counts[band]++;
                    if (done.containsKey(num(q, "id"))) mine[band]++;
                }
                JsonArray items = new JsonArray();
                for (int i = 0; i < 3; i++) {
                    items.add(obj("ErrorName", names[i], "ErrorCount", counts[i], "UserTotalCount", mine[i], "ErrorType", i + 1));
                }
                return highReply(server, r, 80002, "FreqErrorList", items);
            });
        }
        // The pass-training product (TG2) of the subject: bought or unlocked as kind "tg2" with the
        // subject's id; its levels are the subject's tg2 papers, a level open once the one before
        // it is passed (its last hand-in right at least "pass" per cent).
        server.route("/api/tongguanbishua_CheckIsBuy", r -> obj("MsgCode", 1, "IsBuy", server.owns(r.user(), "tg2", QbankApi.subject(server, r))));
        server.route("/api/GetTongGuanBiShuaDetail", r -> {
            int subjectId = QbankApi.subject(server, r);
            List<JsonObject> levels = kind(store, subjectId, "tg2");
            JsonObject subject = store.find("subject", "id", subjectId);
            int examId = subject == null ? 0 : num(subject, "examId");
            JsonArray products = new JsonArray();
            for (JsonObject s : store.where("subject", "examId", examId)) {
                if (kind(store, num(s, "id"), "tg2").isEmpty()) continue;
                products.add(obj("SubjectParentId", examId, "ProductId", num(s, "id"), "SubjectId", num(s, "id"), "SubjectName", text(s, "name"),
                        "SellPrice", TG2_PRICE, "CouponPrice", TG2_COUPON));
            }
            List<JsonObject> evals = store.where("productEval", e -> text(e, "kind").equals("tg2") && num(e, "examId") == examId);
            return obj("MsgCode", 1, "IsBuy", server.owns(r.user(), "tg2", subjectId), "IsVipPrivilege", false, "IsTodayRegisterUser", false,
                    "ProductId", subjectId, "SubjectParentId", examId, "SubjectId", subjectId,
                    "Title", "通关必刷·" + (subject == null ? "" : text(subject, "name")), "SubTitle", levels.size() + "关闯关练习，逐关解锁",
                    "SellPrice", TG2_PRICE, "CouponPrice", TG2_COUPON, "SaleCount", QbankModules.sold(store, obj("kind", "tg2", "subjectId", subjectId)),
                    "ExpireMonth", 12, "BannerImageUrl", "", "EvaluationCount", evals.size(), "EvaluationCountTitle", "学员评价",
                    "IsHasEvaluation", !evals.isEmpty(), "AdImageUrlList", arr(), "DetailImageUrlList", arr(), "TopEvaluation", QbankModules.evalPage(evals, 1, 2),
                    "ProductList", products);
        });
        server.route("/api/tgbs_GetData", r -> {
            int subjectId = QbankApi.subject(server, r);
            if (!server.owns(r.user(), "tg2", subjectId)) return obj("MsgCode", 0, "Msg", "购买后才能练习");
            JsonObject level = openLevel(papers, kind(store, subjectId, "tg2"), r.user());
            if (level == null) return obj("MsgCode", 0, "Msg", "暂无关卡");
            JsonObject last = papers.lastHandIn(r.user(), num(level, "id"));
            int wrong = 0, favor = 0;
            for (JsonObject w : store.where("qwrong", "userId", r.user())) if (contains(level, num(w, "questionId"))) wrong++;
            for (JsonObject f : store.where("qfavor", "userId", r.user())) if (contains(level, num(f, "questionId"))) favor++;
            int count = level.getAsJsonArray("qs").size();
            return obj("MsgCode", 1, "UserId", r.user(), "PaperId", num(level, "id"), "QuestionCount", count, "UniqueQuestionCount", count,
                    "ErrorCount", wrong, "FavorCount", favor, "RightRatio", last == null || count == 0 ? 0 : (double) num(last, "right") / count,
                    "QuestionTime", last == null ? 0 : num(last, "seconds"), "IsReview", last != null, "BGImg", "", "LevelName", text(level, "name"));
        });
        server.route("/api/tgbs_ResetData", r -> {
            int subjectId = QbankApi.subject(server, r);
            for (JsonObject level : kind(store, subjectId, "tg2")) {
                store.delete("quserPaper", p -> num(p, "userId") == r.user() && num(p, "paperId") == num(level, "id"));
            }
            return obj("MsgCode", 1);
        });
        // Simulation papers and the exam sprint papers of the subject.
        server.route("/api/exam_simulation", r -> paperShop(server, papers, r, "simulation", 1));
        server.route("/api/exam_sprint", r -> paperShop(server, papers, r, "sprint", 0));
    }

    /** The subject's papers of this kind, in order. */
    static List<JsonObject> kind(Store store, int subjectId, String kind) {
        return store.where("qpaper", p -> num(p, "subjectId") == subjectId && text(p, "kind").equals(kind));
    }

    /** Whether the account may open the paper: not locked, or bought or unlocked. */
    static boolean open(StandInServer server, int userId, JsonObject paper) {
        return num(paper, "locked") != 1 || server.owns(userId, "paper", num(paper, "id"))
                || server.owns(userId, text(paper, "kind"), num(paper, "subjectId"));
    }

    /** A paper of a list: its counts, hand-ins of all and of the account, and whether it is locked. */
    static JsonObject paperRow(StandInServer server, QbankPapers papers, int userId, JsonObject p) {
        int id = num(p, "id");
        int finished = 0;
        for (JsonObject up : papers.handIns(userId)) if (num(up, "paperId") == id) finished++;
        int total = 0;
        for (JsonObject q : papers.questions(p.getAsJsonArray("qs"))) total += num(q, "score");
        return obj("PaperId", id, "PaperName", text(p, "name"), "SubjectId", num(p, "subjectId"), "QuestionsCount", p.getAsJsonArray("qs").size(),
                "Score", String.valueOf(total), "ExamDuration", String.valueOf(num(p, "minutes")), "DifficultyFactor", text(p, "difficulty"),
                "ExamUserCount", papers.handInsOf(id).size(), "FinishCount", finished, "UnFinishCount", papers.unfinished(userId, id) == null ? 0 : 1,
                "IsLock", open(server, userId, p) ? 0 : 1, "IsNew", num(p, "year") >= 2023 ? 1 : 0, "Price", p.has("price") ? p.get("price").getAsDouble() : 0,
                "OrderState", open(server, userId, p) ? 1 : 0, "ContainsVideoParsing", 0, "NonMemberVideoOpen", 0, "ExamPaperType", 0,
                "ShowDateFormat", text(p, "shown") + " 00:00:00", "ExpireDateFormat", text(p, "expires") + " 23:59:59");
    }

    /** The first level not yet passed (else the last): a level passes when its last hand-in got "pass" per cent right. */
    static JsonObject openLevel(QbankPapers papers, List<JsonObject> levels, int userId) {
        for (JsonObject level : levels) {
            JsonObject last = papers.lastHandIn(userId, num(level, "id"));
            int count = level.getAsJsonArray("qs").size();
            if (last == null || count == 0 || 100 * num(last, "right") < num(level, "pass") * count) return level;
        }
        return levels.isEmpty() ? null : levels.get(levels.size() - 1);
    }

    private static boolean contains(JsonObject paper, int questionId) {
        for (com.google.gson.JsonElement q : paper.getAsJsonArray("qs")) if (q.getAsInt() == questionId) return true;
        return false;
    }

    /**
     * A high-frequency list with what it costs: the subject's product of that item type (qproduct,
     * 80001 points, 80002 errors), open once bought; a subject with none has it free (price 0).
     */
    private static JsonObject highReply(StandInServer server, Request r, int itemType, String key, JsonArray items) {
        int subjectId = QbankApi.subject(server, r);
        JsonObject p = QbankModules.product(server.store, itemType, subjectId);
        boolean open = p == null || server.owns(r.user(), text(p, "kind"), subjectId);
        return obj("MsgCode", 1, "S", "1", "BuyState", open ? 1 : 0, "ExpireDate", p == null ? "" : QbankModules.expiry(p).substring(0, 10),
                "FreqPrice", p == null ? 0 : p.get("price").getAsDouble(), "TipHref", "", "TipUrl", "", "VideoTopicAds", arr(), key, items);
    }

    /**
     * Simulation / sprint papers: the papers with the account's state, and what buying them costs;
     * papers sold as one product of the subject (qproduct of this item type): bought or not, its price and seats.
     */
    static JsonObject paperShop(StandInServer server, QbankPapers papers, Request r, String kind, int itemType) {
        int subjectId = QbankApi.subject(server, r);
        JsonArray rows = new JsonArray();
        int locked = 0;
        double price = 0;
        String until = "";
        for (JsonObject p : kind(server.store, subjectId, kind)) {
            rows.add(paperRow(server, papers, r.user(), p));
            if (!open(server, r.user(), p)) {
                locked++;
                price += p.has("price") ? p.get("price").getAsDouble() : 0;
            }
            if (text(p, "expires").compareTo(until) > 0) until = text(p, "expires");
        }
        JsonObject shop = obj("MsgCode", 1, "S", "1", "LimitCount", rows.size(), "RemainCount", locked, "OrderState", locked == 0 ? 1 : 0,
                "Price", Math.round(price * 100) / 100.0, "SaleDiscount", 0, "TipUrl", "", "StrHtml", "", "TipHref", "",
                "Explan", "sprint".equals(kind) ? "考前冲刺卷由命题老师按最新考试大纲组卷，建议限时完成。" : "模拟试卷按真题题型和分值组卷，交卷后可查看解析和报告。",
                "ExpireDesc", until.isEmpty() ? "" : "有效期至" + java.time.LocalDate.parse(until).format(java.time.format.DateTimeFormatter.ofPattern("yyyy年M月d日")),
                "Papers", rows, "TopicAds", arr());
        JsonObject product = QbankModules.product(server.store, itemType, subjectId);
        if (product != null) {
            shop.addProperty("OrderState", server.owns(r.user(), text(product, "kind"), subjectId) ? 1 : 0);
            shop.addProperty("Price", product.get("price").getAsDouble());
            shop.addProperty("LimitCount", num(product, "limit"));
            shop.addProperty("RemainCount", Math.max(0, num(product, "limit") - QbankModules.sold(server.store, product)));
            shop.addProperty("Explan", text(product, "name") + "：" + rows.size() + "套试卷，购买后" + num(product, "days") + "天内有效。");
            shop.addProperty("ExpireDesc", "购买后" + num(product, "days") + "天内有效");
        }
        return shop;
    }
}
