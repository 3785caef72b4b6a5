package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static server.Json.num;
import static server.Json.obj;
import static server.Json.text;

/**
 * Stand-in server (see StandInServer): the pay group's orders for the study tab's products, for
 * PayApi: paper products (qproduct, by the item type the pay screen sends), priced chapters and the
 * high-frequency lists, the one-yuan deals
 * of an exam type (oneYuan: a deal runs from "start" to "end"; one order an account) and the
 * pass-training product (通关必刷, per subject). Orders are made unpaid (table "order", kind and
 * item as StandInServer.owns reads them); the pay stand-ins never pay them.
 */
final class PayProducts {

    private static final String DAY = "yyyy-MM-dd";

    private PayProducts() {
    }

    static void register(StandInServer server) {
        Store store = server.store;

        // A paper product of the subject (提分密卷 2, 密训宝典 4, 名师密押 5) ordered from its pay screen.
        server.route("/api/PaperOrderConfirm", r -> {
            if (r.user() <= 0) return obj("S", 0, "MsgCode", 0, "Msg", "请先登录");
            int subjectId = r.intParam("SubjectId", 0);
            JsonObject p = QbankModules.product(store, r.intParam("ItemType", -1), subjectId);
            if (p == null) return obj("S", 0, "MsgCode", 0, "Msg", "商品不存在");
            if (server.owns(r.user(), text(p, "kind"), subjectId)) return obj("S", 0, "MsgCode", 0, "Msg", "您已购买过该商品");
            if (QbankModules.sold(store, p) >= num(p, "limit")) return obj("S", 0, "MsgCode", 0, "Msg", "已售罄");
            for (JsonObject o : store.where("order", "userId", r.user())) {
                if (text(o, "kind").equals(text(p, "kind")) && num(o, "itemId") == subjectId && text(o, "state").equals("unpaid")) {
                    return obj("S", 0, "MsgCode", 0, "Msg", "您有该商品的待支付订单，请到我的订单中支付");
                }
            }
            double price = p.get("price").getAsDouble();
            if (p.has("saleDiscount")) price = Math.round(price * p.get("saleDiscount").getAsDouble() * 100) / 100.0;
            JsonObject order = PayApi.newOrder(store, r.user(), text(p, "kind"), subjectId, text(p, "name"), price, p.get("price").getAsDouble());
            order.addProperty("duration", num(p, "days") + "天");
            store.changed("order");
            return PayApi.orderReply(order, num(p, "days") + "天", QbankModules.expiry(p));
        });

        // A priced chapter (ExamSiteId, level 1; kind "chapter") or a high-frequency list of the subject
        // (ExamSiteId 80001 / 80002, its qproduct) ordered from its pay screen.
        server.route("/api/ExamSiteOrderConfirm", r -> {
            if (r.user() <= 0) return obj("S", 0, "MsgCode", 0, "Msg", "请先登录");
            int siteId = r.intParam("ExamSiteId", 0), subjectId = r.intParam("SubjectId", 0);
            JsonObject p = QbankModules.product(store, siteId, subjectId);
            JsonObject chapter = p != null ? null : store.find("qchapter", "id", siteId);
            if (p == null && (chapter == null || !chapter.has("price"))) return obj("S", 0, "MsgCode", 0, "Msg", "该内容无需购买");
            JsonObject item = p != null ? p : chapter;
            String kind = p != null ? text(p, "kind") : "chapter";
            int itemId = p != null ? subjectId : siteId;
            if (server.owns(r.user(), kind, itemId)) return obj("S", 0, "MsgCode", 0, "Msg", "您已购买过该商品");
            for (JsonObject o : store.where("order", "userId", r.user())) {
                if (text(o, "kind").equals(kind) && num(o, "itemId") == itemId && text(o, "state").equals("unpaid")) {
                    return obj("S", 0, "MsgCode", 0, "Msg", "您有该商品的待支付订单，请到我的订单中支付");
                }
            }
            double price = item.get("price").getAsDouble();
            JsonObject order = PayApi.newOrder(store, r.user(), kind, itemId, text(item, "name"), price, price);
            order.addProperty("duration", num(item, "days") + "天");
            store.changed("order");
            return PayApi.orderReply(order, num(item, "days") + "天", QbankModules.expiry(item));
        });

        // The exam type's one-yuan deals running now and those that have ended, with the account's state.
        server.route("/api/GetOneYuanPurchaseByParentId", r -> obj("S", 1, "MsgCode", 1, "Products", deals(server, r, false)));
        server.route("/api/GetOneYuanPurchaseHistoryByParentId", r -> obj("S", 1, "MsgCode", 1, "Products", deals(server, r, true)));
        // A deal ordered: one order an account; one yuan of the wallet pays it when asked (deduct 1).
        server.route("/api/YYGOrderConfirm", r -> {
            if (r.user() <= 0) return obj("S", 0, "MsgCode", 0, "Msg", "请先登录");
            JsonObject deal = store.find("oneYuan", "id", r.intParam("productid", 0));
            if (deal == null || ended(deal)) return obj("S", 0, "MsgCode", 0, "Msg", "该秒杀已结束");
            for (JsonObject o : store.where("order", "userId", r.user())) {
                if (text(o, "kind").equals("oneyuan") && num(o, "itemId") == num(deal, "id") && !text(o, "state").equals("cancelled")) {
                    return obj("S", 0, "MsgCode", 0, "Msg", "每人限抢一次，您已抢过该商品");
                }
            }
            double price = deal.get("price").getAsDouble();
            double deduct = r.intParam("deduct", 0) == 1 ? Math.min(price, Math.floor(PayApi.balance(store, r.user()))) : 0;
            JsonObject order = PayApi.newOrder(store, r.user(), "oneyuan", num(deal, "id"), text(deal, "name"), price - deduct, price);
            order.addProperty("deduct", deduct);
            if (price - deduct < 0.0001) order.addProperty("state", "paid");
            store.changed("order");
            return PayApi.orderReply(order, num(deal, "days") + "天",
                    new SimpleDateFormat(DAY, Locale.US).format(new Date(System.currentTimeMillis() + num(deal, "days") * 86400000L)));
        });
        // The deal screen's steps (1 opened, 2 ordered, ...), kept.
        server.route("/api/saveonepurchasereport", r -> {
            store.insert("oneYuanReport", obj("userId", r.user(), "step", r.intParam("steptype", 0)));
            return obj("S", 1, "MsgCode", 1);
        });

        // 通关必刷 of the chosen subjects (comma-separated) in one order.
        server.route("/api/TongGuanBiShuaOrderBatchConfirm", r -> {
            if (r.user() <= 0) return obj("S", 0, "MsgCode", 0, "Msg", "请先登录");
            if (r.param("SubjectIds").isEmpty()) return obj("S", 0, "MsgCode", 0, "Msg", "请选择要购买的科目");
            double total = 0, coupon = 0;
            StringBuilder names = new StringBuilder();
            JsonArray subjects = new JsonArray();
            for (String id : r.param("SubjectIds").split(",")) {
                JsonObject subject = store.find("subject", "id", id.trim());
                if (subject == null || QbankLists.kind(store, num(subject, "id"), "tg2").isEmpty()) return obj("S", 0, "MsgCode", 0, "Msg", "该科目暂无通关必刷");
                if (server.owns(r.user(), "tg2", num(subject, "id"))) return obj("S", 0, "MsgCode", 0, "Msg", "您已购买过" + text(subject, "name"));
                total += QbankLists.TG2_PRICE;
                coupon = r.intParam("IsUseCoupon", 0) == 1 ? QbankLists.TG2_COUPON : 0;
                names.append(names.length() == 0 ? "" : "、").append(text(subject, "name"));
                subjects.add(num(subject, "id"));
            }
            JsonObject order = PayApi.newOrder(store, r.user(), "tg2", subjects.get(0).getAsInt(), "通关必刷·" + names,
                    Math.round((total - coupon) * 100) / 100.0, total);
            order.add("subjectIds", subjects);
            order.addProperty("couponMoney", coupon);
            store.changed("order");
            return PayApi.orderReply(order, "12个月", new SimpleDateFormat(DAY, Locale.US).format(new Date(System.currentTimeMillis() + 365 * 86400000L)));
        });
    }

    /** The deals of the asking exam type: running ones, or (history) those that ended. */
    private static JsonArray deals(StandInServer server, Request r, boolean history) {
        Store store = server.store;
        int examId = StartApi.examOf(r, server.user(r));
        JsonArray list = new JsonArray();
        for (JsonObject deal : store.where("oneYuan", "examId", examId)) {
            if (ended(deal) != history) continue;
            List<JsonObject> orders = store.where("order", o -> text(o, "kind").equals("oneyuan") && num(o, "itemId") == num(deal, "id"));
            list.add(obj("ProductId", num(deal, "id"), "SubjectId", num(deal, "subjectId"), "ProductName", text(deal, "name"),
                    "Description", text(deal, "desc"), "PeopleCount", num(deal, "people") + orders.size(),
                    "Status", history ? 2 : server.owns(r.user(), "oneyuan", num(deal, "id")) ? 1 : 0, "Type", num(deal, "type"),
                    "VideoId", text(deal, "videoId"), "LectureUrl", text(deal, "lectureUrl"), "VideoSize", num(deal, "size"),
                    "PaperId", num(deal, "paperId")));
        }
        return list;
    }

    private static boolean ended(JsonObject deal) {
        return text(deal, "end").compareTo(new SimpleDateFormat(DAY, Locale.US).format(new Date())) < 0;
    }
}
