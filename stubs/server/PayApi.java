package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Stand-in server (see StandInServer): the endpoints of the app's pay group
 * (../shared/server-endpoints.tsv) that the running app reaches: membership levels, privileges and
 * prices, the membership orders that the buy dialogs confirm, the orders of live classes and of
 * VIP class courses (table class_course, with a coupon), the orders list and cancelling,
 * coupons (campaigns, the membership coupon, the lists of usable and invalid ones), the wallet and
 * its recharge orders, group buying, invoices and mail addresses, unlocks.
 * Store: seeded "vipLevel", "vipPrivilege", "vipPrice", "vipCourse", "vipMaterial", "coupon",
 * "couponCampaign", "groupon", "unlockCode", "headMaster", "vipInviteConfig"; written "order" (id, userId, kind, itemId,
 * price, state unpaid/paid/cancelled, orderNo, created, ...), "userCoupon", "unlock",
 * "groupBuy", "invoice", "mailAddress", "payStat". The pay stand-ins (Alipay,
 * WeChat, Baidu wallet) answer unpaid and nothing here marks an order paid, so an order stays
 * unpaid and a new account owns nothing; privileges and wallet money follow only paid orders.
 */
final class PayApi {

    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private static final SimpleDateFormat DOTS = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
    private static final SimpleDateFormat NUMBER = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    private static final long DAY_MS = 24L * 3600 * 1000;

    /** The private key the pay screens sign Alipay orders with (made at each start; the orders stay unpaid). */
    private static String alipayKey;

    private PayApi() {
    }

    static void register(StandInServer server) {
        Store store = server.store;

        // membership: levels, privileges, prices, state
        server.route("/api/Sys_UserVipStatus", r -> {
            JsonObject vip = membership(server, r.user());
            return Json.obj("S", 1, "MsgCode", 1, "Triable", 0, "IsValid", vip == null ? 0 : 1,
                    "VipType", vip == null ? 0 : Json.num(vip, "level"),
                    "ExpireDate", vip == null ? "" : Json.text(vip, "expire") + "T00:00:00",
                    "DaysToExpire", vip == null ? -1 : Json.num(vip, "remain"));
        });
        server.route("/api/GetBigVipPriceInfo", r -> {
            JsonArray levels = new JsonArray();
            for (JsonObject level : levels(store)) {
                JsonArray prices = new JsonArray();
                double discount = 0;
                for (JsonObject price : store.where("vipPrice", "level", Json.num(level, "id"))) {
                    prices.add(priceJson(price));
                    discount = Math.max(discount, Json.num(price, "originalPrice") - charged(price));
                }
                levels.add(Json.obj("VipLevel", Json.num(level, "id"), "LevelName", Json.text(level, "name"),
                        "IsRecommend", level.has("recommend") && level.get("recommend").getAsBoolean(),
                        "Tag", Json.text(level, "tag"), "DiscountAmount", discount, "IsShowActive", false,
                        "CountdownSecond", 0, "ActiveBeginTime", "", "ActiveEndTime", "", "Price", prices));
            }
            return Json.obj("S", 1, "MsgCode", 1, "Data", levels);
        });
        server.route("/api/Sys_GetVipPriceInfo", r -> {
            JsonObject vip = membership(server, r.user());
            int level = vip != null ? Json.num(vip, "level") : recommended(store);
            JsonArray prices = new JsonArray();
            for (JsonObject price : store.where("vipPrice", "level", level)) prices.add(priceJson(price));
            return Json.obj("S", 1, "MsgCode", 1, "Data", prices);
        });
        server.route("/api/GetVipZoneList", r -> {
            JsonArray courses = new JsonArray();
            for (JsonObject c : store.rows("vipCourse")) {
                courses.add(Json.obj("Id", Json.num(c, "id"), "CourseName", Json.text(c, "name"),
                        "TeacherPic", "", "CourseLength", Json.num(c, "lessons")));
            }
            JsonArray materials = new JsonArray();
            for (JsonObject m : store.rows("vipMaterial")) {
                materials.add(Json.obj("Id", Json.num(m, "id"), "InfoName", Json.text(m, "name"),
                        "ViewCount", Json.num(m, "views"), "Info", Json.text(m, "info")));
            }
            return Json.obj("S", 1, "MsgCode", 1, "SeriesCourse", courses, "VipInfo", materials, "Circle", new JsonArray(),
                    "MockMakeUp", new JsonArray(), "LiveCourse", MediaLive.replays(server, r));
        });
        server.route("/api/AddVipInfoViewCount", r -> {
            JsonObject material = store.find("vipMaterial", "id", r.param("id"));
            if (material == null) return Json.obj("S", 0, "MsgCode", 0, "Msg", "资料不存在");
            material.addProperty("views", Json.num(material, "views") + 1);
            store.changed("vipMaterial");
            return Json.obj("S", 1, "MsgCode", 1, "ViewCount", Json.num(material, "views"));
        });
        server.route("/api/Sys_SaveVipOrderData", r -> {
            store.insert("payStat", Json.obj("userId", r.user(), "source", r.intParam("Source", 0),
                    "type", r.intParam("Type", 0), "created", now()));
            return Json.obj("S", 1, "MsgCode", 1);
        });
        // membership cards of the account (table "vipCard"; nothing here issues one, so a new account has none)
        server.route("/api/GetVipCard", r -> {
            JsonArray cards = new JsonArray();
            int fresh = 0;
            for (JsonObject card : store.where("vipCard", "userId", r.user())) {
                boolean active = card.has("activeTime");
                if (!active) fresh++;
                cards.add(Json.obj("Id", Json.num(card, "id"), "UserId", r.user(), "SubjectParentId", Json.num(card, "examId"),
                        "SubjectLevelId", Json.num(card, "level"), "CardSendType", 1, "VipCardId", Json.text(card, "cardNo"),
                        "CreateTime", Json.text(card, "created"), "ActiveTime", Json.text(card, "activeTime"),
                        "CardShowName", Json.text(card, "name"), "IsActive", active, "ExpireActive", 0, "CardExpireStr", "",
                        "CardType", 1, "ExpiresAt", 0, "CardPrice", dbl(card, "price"), "Days", Json.num(card, "days")));
            }
            return Json.obj("S", 1, "MsgCode", 1, "Count", fresh, "Cards", cards);
        });
        server.route("/api/ActiveVipCard", r -> {
            JsonObject card = store.find("vipCard", "id", r.param("id"));
            if (card == null || Json.num(card, "userId") != r.user()) return Json.obj("S", 0, "MsgCode", 0, "Msg", "卡券不存在");
            if (card.has("activeTime")) return Json.obj("S", 0, "MsgCode", 0, "Msg", "该卡券已激活");
            card.addProperty("activeTime", now());
            store.changed("vipCard");
            return Json.obj("S", 1, "MsgCode", 1, "Msg", "激活成功");
        });
        // the teacher a screen's consult button names (s: the teacher's kind, e.g. 37 membership, 2 coupons)
        server.route("/api/HeadMaster_masterType", r -> {
            JsonObject master = store.find("headMaster", "masterType", r.param("s"));
            if (master == null) return Json.obj("S", 0, "MsgCode", "0", "Msg", "暂未配置老师");
            return Json.obj("S", 1, "MsgCode", "1", "masterId", Json.num(master, "id"), "masterName", Json.text(master, "name"),
                    "weChat", Json.text(master, "weChat"), "qq", Json.text(master, "qq"), "className", Json.text(master, "className"),
                    "introduce", Json.text(master, "introduce"), "instruction", "添加老师微信，备注“会员咨询”", "avatar", "",
                    "businessCard", "", "qrCode", "", "QQOrWeChat", 1);
        });
        // whether the account follows the WeChat service account: only WeChat could tell, and the stand-in WeChat is not installed
        server.route("/api/FuWu_IsFollow", r -> {
            boolean follows = r.user() > 0 && !store.where("wechatFollow", "userId", r.user()).isEmpty();
            return Json.obj("S", 1, "MsgCode", follows ? 1 : 0, "Msg", follows ? "已关注" : "未关注服务号");
        });
        server.route("/api/getuserinfo", r -> userInfo(server, r));

        // the membership coupon: given once per account, shown in the member area and the buy dialog
        server.route("/api/AcceptUserVipCoupon", r -> {
            if (r.user() <= 0) return Json.obj("S", 0, "MsgCode", 0, "Msg", "请先登录");
            int level = r.intParam("s2", 0);
            JsonObject coupon = store.where("coupon", row -> Json.num(row, "scope") == 1 && Json.num(row, "campaignId") == 0
                    && Json.num(row, "vipLevel") == level).stream().findFirst().orElse(null);
            if (coupon == null) return Json.obj("S", 0, "MsgCode", 0, "Msg", "暂无可领取的会员优惠券");
            if (taken(store, r.user(), Json.num(coupon, "id")) != null) {
                return Json.obj("S", 0, "MsgCode", -30001, "Msg", "您已领取过该优惠券");
            }
            return Json.obj("S", 1, "MsgCode", 1, "Data", vipCouponJson(store, give(store, r.user(), coupon)));
        });
        server.route("/api/GetUserVipCoupon", r -> {
            for (JsonObject mine : usable(store, r.user())) {
                JsonObject coupon = store.find("coupon", "id", Json.num(mine, "couponId"));
                if (Json.num(coupon, "scope") == 1) return Json.obj("S", 1, "MsgCode", 1, "Data", vipCouponJson(store, mine));
            }
            return Json.obj("S", 0, "MsgCode", 0, "Msg", "暂无会员优惠券", "Data", null);
        });

        // orders: membership orders of the buy dialogs, the pay screens' calls, the list, cancelling
        server.route("/api/BigVIPOrderConfirm", r -> vipOrder(server, r));
        server.route("/api/Sys_VIPOrderConfirm", r -> vipOrder(server, r));
        server.route("/api/wxoderSing", r -> {
            JsonObject order = store.find("order", "orderNo", r.param("wxoderSing"));
            if (order == null || Json.num(order, "userId") != r.user()) return Json.obj("S", 0, "MsgCode", 0, "Msg", "订单不存在");
            if (!"unpaid".equals(Json.text(order, "state"))) return Json.obj("S", 0, "MsgCode", 0, "Msg", "订单已取消或已支付");
            String nonce = Long.toHexString(new Random().nextLong());
            // The Sign is the uppercase hex of Java's String hash of the order number plus the
            // nonce. WeChat Pay instead signs the sorted request fields with the merchant key,
            // using MD5 or HMAC-SHA256.
            return Json.obj("S", 1, "MsgCode", 1, "PayPartnerInfoNew", Json.obj("AppId", "wx-stand-in", "WxPartnerId", "1900000001",
                    "PrePayId", "prepay" + Json.text(order, "orderNo"), "NonceStr", nonce,
                    "Timestamp", String.valueOf(System.currentTimeMillis() / 1000), "Package", "Sign=WXPay",
                    "Sign", Integer.toHexString((Json.text(order, "orderNo") + nonce).hashCode()).toUpperCase(Locale.US)));
        });
        for (String path : new String[]{"/api/order_cancel", "/api/Webcast_WebcastOrderCancel", "/api/Zhibo_ZhiboOrderCancel"}) {
            server.route(path, r -> cancel(server, r));
        }
        // a paid live class (ZhiboCourseId): the live lists' buy sheet, the VIP class's 助力 page
        server.route("/api/Zhibo_ZhiboOrderConfirm", r -> {
            JsonObject live = store.find("live", "id", r.param("ZhiboCourseId"));
            double price = live == null ? 0 : dbl(live, "price");
            String fault = store.find("user", "id", r.user()) == null ? "请先登录" : live == null ? "直播课不存在"
                    : price <= 0 ? "免费直播课，预约即可观看" : server.owns(r.user(), "live", Json.num(live, "id")) ? "您已购买该直播课"
                    : System.currentTimeMillis() >= MediaLive.end(live) ? "直播已结束" : null;
            if (fault != null) {
                server.log("  refused: " + fault);
                return Json.obj("S", 0, "MsgCode", 0, "Msg", fault);
            }
            JsonObject order = newOrder(store, r.user(), "live", Json.num(live, "id"), Json.text(live, "title"), price, price);
            return orderReply(order, "直播时间 " + MediaApi.DAY_TIME.format(new Date(MediaLive.start(live))),
                    DAY.format(new Date(MediaLive.end(live))));
        });
        // VIP class courses or packages (WebcastCourseIds) from their buy sheet, with the coupon chosen there
        server.route("/api/Webcast/WebcastOrderConfirm", r -> classOrder(server, r));
        server.route("/api/GetOrderList", r -> {
            JsonArray list = new JsonArray();
            List<JsonObject> orders = store.where("order", "userId", r.user());
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject order = orders.get(i);
                String state = Json.text(order, "state");
                double paid = dbl(order, "price");
                list.add(Json.obj("OrderNo", Json.text(order, "orderNo"), "OrderDate", Json.text(order, "created"),
                        "orderName", Json.text(order, "name"), "IsExpire", "cancelled".equals(state),
                        "TotalOriPrice", dbl(order, "total"), "TotalPrice", paid, "ItemCount", 1,
                        "YuanBaoPirce", dbl(order, "deduct"), "CouponPirce", dbl(order, "couponMoney"),
                        "CashPirce", paid, "DisountPrice", 0, "OrderType", Json.num(order, "orderType"),
                        "Items", Json.arr(itemJson(order))));
            }
            return Json.obj("S", 1, "MsgCode", 1, "Data", list);
        });

        // coupons: campaigns, my coupons, the coupons that fit an order
        server.route("/api/coupon_activity_info", r -> {
            JsonObject user = account(store, r);
            JsonArray coupons = new JsonArray();
            for (JsonObject coupon : store.where("coupon", "campaignId", r.param("couponActivityId"))) {
                JsonObject mine = user == null ? null : taken(store, Json.num(user, "id"), Json.num(coupon, "id"));
                JsonObject json = couponJson(store, coupon, mine);
                json.addProperty("RecieveState", mine != null ? 1 : 0);
                coupons.add(json);
            }
            return Json.obj("S", 1, "MsgCode", 1, "Data", coupons);
        });
        server.route("/api/receive_coupon", r -> {
            JsonObject user = account(store, r);
            JsonObject campaign = store.find("couponCampaign", "id", r.param("couponActivityId"));
            if (user == null) return Json.obj("S", 0, "MsgCode", 0, "Msg", "请先登录");
            if (campaign == null) return Json.obj("S", 0, "MsgCode", -30002, "Msg", "活动不存在或已结束");
            int given = 0;
            for (JsonObject coupon : store.where("coupon", "campaignId", Json.num(campaign, "id"))) {
                if (taken(store, Json.num(user, "id"), Json.num(coupon, "id")) != null) continue;
                give(store, Json.num(user, "id"), coupon);
                given++;
            }
            if (given == 0) {
                server.log("  refused: coupons of campaign " + Json.num(campaign, "id") + " already fetched by user " + Json.num(user, "id"));
                return Json.obj("S", 0, "MsgCode", -30001, "Msg", "您已领取过该活动的优惠券");
            }
            return Json.obj("S", 1, "MsgCode", 1, "Msg", "领取成功", "Data", given);
        });
        server.route("/api/coupon_share_info", r -> {
            JsonObject campaign = store.find("couponCampaign", "id", r.param("couponActivityId"));
            if (campaign == null) return Json.obj("S", 0, "MsgCode", 0, "Msg", "活动不存在");
            return Json.obj("S", 1, "MsgCode", 1, "Data", Json.obj("Id", Json.num(campaign, "id"),
                    "ActivityTitle", Json.text(campaign, "title"), "StartTimeStr", Json.text(campaign, "start"),
                    "EndTimeStr", Json.text(campaign, "end"), "BgContent", Json.text(campaign, "text"),
                    "PosterImageUrl", "", "BgImageUrl", "", "ReceiveUrl", "", "ShareTitle", Json.text(campaign, "title"),
                    "ShareContent", Json.text(campaign, "text"), "ShareImageUrl", "", "ListActivityRule", campaign.get("rules")));
        });
        // the coupon page that CouponAcitvity shows in its WebView: the campaigns and the account's coupons still to use
        server.route("/api/coupon", r -> {
            JsonObject user = store.find("user", "phone", r.param("regMobile"));
            StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>优惠券</title></head><body><h3>领券中心</h3><ul>");
            for (JsonObject campaign : store.rows("couponCampaign")) {
                page.append("<li>").append(Json.text(campaign, "title")).append("：").append(Json.text(campaign, "text")).append("</li>");
            }
            page.append("</ul><h3>我的优惠券</h3><ul>");
            for (JsonObject mine : user == null ? new ArrayList<JsonObject>() : usable(store, Json.num(user, "id"))) {
                JsonObject coupon = store.find("coupon", "id", Json.num(mine, "couponId"));
                page.append("<li>").append(Json.text(coupon, "name")).append(" ").append(Json.num(coupon, "money")).append("元，满")
                        .append(Json.num(coupon, "minCost")).append("元可用，").append(Json.text(mine, "end"), 0, 10).append("到期</li>");
            }
            return page.append(user == null ? "<li>登录后查看</li>" : "").append("</ul></body></html>").toString();
        });
        server.route("/api/GetMyCoupons", r -> {
            // s=1 the coupons still to use; s=0 the others (expired, used, or held by an unpaid order)
            boolean wanted = !"0".equals(r.param("s"));
            List<JsonObject> usable = usable(store, r.user());
            JsonArray list = new JsonArray();
            for (JsonObject mine : store.where("userCoupon", "userId", r.user())) {
                if (usable.contains(mine) != wanted) continue;
                list.add(couponJson(store, store.find("coupon", "id", Json.num(mine, "couponId")), mine));
            }
            return Json.obj("S", 1, "MsgCode", 1, "Data", list);
        });
        // the VIP class courses' buy sheets: the order is the courses named, at their price, in their subject
        server.route("/api/GetMyCouponsForVip", r -> {
            double price = 0;
            String subject = "";
            for (String id : r.param("webcastCourseIds").split(",")) {
                JsonObject course = store.find("class_course", "id", id.trim());
                price += dbl(course, "price");
                if (course != null) subject = Json.text(course, "subjectId");
            }
            return fitting(store, r, 1, price, subject);
        });
        server.route("/api/GetMyCouponsForChapter", r -> fitting(store, r, 2, number(r.param("orderPrice")), r.header("SubjectId")));
        server.route("/api/GetMyCouponsForPaper", r -> fitting(store, r, 3, number(r.param("orderPrice")), r.header("SubjectId")));
        // the coupon a teacher pushes in a live class (RealCouponReceiveDialog, by the coupon's pushCode), taken once an account
        server.route("/api/GetpushCoupon", r -> {
            JsonObject coupon = store.find("coupon", "pushCode", r.param("couponCode"));
            if (coupon == null) return Json.obj("S", 0, "MsgCode", 0, "Msg", "优惠券不存在");
            JsonObject mine = taken(store, r.user(), Json.num(coupon, "id"));
            JsonObject info = couponJson(store, coupon, mine);
            info.addProperty("IsReceive", mine == null ? 0 : 1);
            info.addProperty("EndTimeStr", mine != null ? Json.text(mine, "end").substring(0, 10)
                    : DAY.format(new Date(System.currentTimeMillis() + Json.num(coupon, "days") * DAY_MS)));
            return Json.obj("S", 1, "MsgCode", 1, "couponifo", info);
        });
        server.route("/api/GetpushReceive", r -> {
            JsonObject coupon = store.find("coupon", "pushCode", r.param("couponCode"));
            String fault = r.user() <= 0 ? "请先登录" : coupon == null ? "优惠券不存在"
                    : taken(store, r.user(), Json.num(coupon, "id")) != null ? "您已领取过该优惠券" : null;
            if (fault != null) {
                server.log("  refused: " + fault);
                return Json.obj("S", 0, "MsgCode", -30001, "Msg", fault);
            }
            give(store, r.user(), coupon);
            return Json.obj("S", 1, "MsgCode", 1, "Msg", "领取成功");
        });
        server.route("/api/ExchangeCoupon", r -> {
            JsonObject coupon = store.find("coupon", "code", r.param("realCouponCode"));
            if (coupon == null) return Json.obj("S", 0, "MsgCode", 0, "Msg", "兑换码不存在");
            if (taken(store, r.user(), Json.num(coupon, "id")) != null) return Json.obj("S", 0, "MsgCode", -30001, "Msg", "该兑换码已使用");
            give(store, r.user(), coupon);
            return Json.obj("S", 1, "MsgCode", 1, "Msg", "兑换成功");
        });

        // the wallet: balance, recharge options and orders, records
        server.route("/api/bonus_mymoney", r -> {
            JsonObject user = store.find("user", "id", r.param("userId").isEmpty() ? String.valueOf(r.user()) : r.param("userId"));
            int uid = user == null ? r.user() : Json.num(user, "id");
            double money = balance(store, uid);
            JsonArray coupons = new JsonArray();
            for (JsonObject mine : usable(store, uid)) {
                JsonObject coupon = store.find("coupon", "id", Json.num(mine, "couponId"));
                coupons.add(Json.obj("CouponId", Json.text(mine, "id"), "CouponName", Json.text(coupon, "name"),
                        "DeductMoney", Json.text(coupon, "money"), "MinPayment", Json.text(coupon, "minCost"),
                        "ExpirationDateFormat", Json.text(mine, "end").substring(0, 10), "CreateDateFormat", Json.text(mine, "created").substring(0, 10)));
            }
            // no bonus records: coins come from paid recharges alone
            return Json.obj("S", 1, "MsgCode", 1, "RankList", new JsonArray(), "Coupons", coupons,
                    "MineRank", Json.obj("PicUrl", Json.text(user, "picUrl"), "NickName", DailyApi.userName(store, uid), "MoneyFormat", money(money),
                            "MaxMoneyFormat", money(0), "UserMoneyFormat", money(money), "IntUserMoney", (int) money,
                            "WanbiRatio", "1元=1玩币"));
        });
        server.route("/api/order_recharge", r -> {
            if (r.user() <= 0) return Json.obj("S", 0, "MsgCode", 0, "Msg", "请先登录");
            int count = r.intParam("YuanBaoCount", 0);
            if (count <= 0) return Json.obj("S", 0, "MsgCode", 0, "Msg", "请填写充值金额");
            double price = count; // 1 yuan a coin, as the wallet screen's options say
            JsonObject order = newOrder(store, r.user(), "recharge", count, count + "玩币", price, price);
            order.addProperty("yuanbao", count);
            order.addProperty("orderType", 160);
            store.changed("order");
            return orderReply(order, "", "");
        });
        server.route("/api/yuanbao_list", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject order : store.where("order", row -> Json.num(row, "userId") == r.user() && "recharge".equals(Json.text(row, "kind")))) {
                list.add(Json.obj("OrderName", Json.text(order, "name") + "（" + stateName(Json.text(order, "state")) + "）",
                        "PaymentAmount", money(dbl(order, "price")), "CreateDateStr", Json.text(order, "created").replace('T', ' ')));
            }
            return Json.obj("S", 1, "MsgCode", "1", "YuanBaoList", list);
        });

        // the prize records: none, as no draw gives prizes here (the lucky-draw page is reached by nothing)
        server.route("/api/prize_record_list", r -> Json.obj("S", 1, "MsgCode", "1", "PrizeList", new JsonArray()));
        server.route("/api/lucky_share", r -> {
            store.insert("payStat", Json.obj("userId", r.user(), "type", "lucky_share", "created", now()));
            return Json.obj("S", 1, "MsgCode", r.user() > 0 ? 1 : 0);
        });
        server.route("/api/guanzhu_weixin", r -> {
            store.insert("payStat", Json.obj("userId", r.user(), "type", "guanzhu_weixin", "created", now()));
            return Json.obj("S", 1, "MsgCode", r.user() > 0 ? 1 : 0);
        });

        // group buying: open a group (join with no group), join one, the group's state, its order
        server.route("/api/group_join_group", r -> {
            if (r.user() <= 0) return Json.obj("S", 0, "MsgCode", 0, "Msg", "请先登录");
            JsonObject groupon = store.find("groupon", "id", r.param("groupOnId"));
            int groupId = r.intParam("groupInfoId", 0);
            if (groupon == null) return Json.obj("S", 1, "MsgCode", 1, "JoinState", 1, "GroupInfoId", 0);
            JsonObject group = groupId > 0 ? store.find("groupBuy", "id", groupId) : null;
            if (group == null) {
                group = store.insert("groupBuy", Json.obj("grouponId", Json.num(groupon, "id"), "creator", r.user(),
                        "members", Json.arr(r.user()), "state", "open", "created", now()));
                return Json.obj("S", 1, "MsgCode", 1, "JoinState", 0, "GroupInfoId", Json.num(group, "id"));
            }
            JsonArray members = group.getAsJsonArray("members");
            if (members.contains(Json.of(r.user()))) return Json.obj("S", 1, "MsgCode", 1, "JoinState", 5, "GroupInfoId", Json.num(group, "id"));
            if (members.size() >= Json.num(groupon, "size")) {
                // JoinState 2: the group is over, which the group screen shows as its "no group" page
                return Json.obj("S", 1, "MsgCode", 1, "Msg", "该团已满员", "JoinState", 2, "GroupInfoId", 0);
            }
            members.add(r.user());
            if (members.size() >= Json.num(groupon, "size")) group.addProperty("state", "full");
            store.changed("groupBuy");
            return Json.obj("S", 1, "MsgCode", 1, "JoinState", 0, "GroupInfoId", Json.num(group, "id"));
        });
        server.route("/api/group_get_group_info", r -> {
            JsonObject group = store.find("groupBuy", "id", r.param("groupInfoId"));
            if (group == null) return Json.obj("S", 0, "MsgCode", 0, "Msg", "该团不存在");
            return groupJson(server, group, r.user());
        });
        server.route("/api/group_place_order", r -> {
            JsonObject group = store.find("groupBuy", "id", r.param("groupInfoId"));
            if (group == null || !group.getAsJsonArray("members").contains(Json.of(r.user()))) {
                return Json.obj("S", 0, "MsgCode", 0, "Msg", "您不在该团中");
            }
            JsonObject groupon = store.find("groupon", "id", Json.num(group, "grouponId"));
            if (!"full".equals(Json.text(group, "state"))) return Json.obj("S", 0, "MsgCode", 0, "Msg", "拼团人数未满");
            JsonObject order = newOrder(store, r.user(), "package", Json.num(groupon, "id"), Json.text(groupon, "goodsName"),
                    Json.num(groupon, "successPrice"), Json.num(groupon, "price"));
            order.addProperty("groupId", Json.num(group, "id"));
            store.changed("order");
            return orderReply(order, "", "");
        });

        // inviting friends to membership: the reward days (config) and the accounts that registered with the
        // account's invitation ("inviterId"), whose paid membership earns the reward
        server.route("/api/GetVipInviteConfig", r -> {
            JsonObject config = store.rows("vipInviteConfig").stream().findFirst().orElse(new JsonObject());
            return Json.obj("S", 1, "MsgCode", 1, "ThreeMonth", Json.num(config, "threeMonth"), "SixMonth", Json.num(config, "sixMonth"),
                    "OneYear", Json.num(config, "oneYear"), "DateStr", Json.text(config, "dateStr"));
        });
        server.route("/api/GetVipInviteRecord", r -> {
            JsonObject config = store.rows("vipInviteConfig").stream().findFirst().orElse(new JsonObject());
            JsonObject read = store.find("vipInviteRead", "userId", r.user());
            JsonArray records = new JsonArray();
            int total = 0;
            boolean fresh = false;
            for (JsonObject friend : store.where("user", "inviterId", r.user())) {
                JsonObject vip = membership(server, Json.num(friend, "id"));
                int days = vip == null ? 0 : Json.num(vip, "days") <= 90 ? Json.num(config, "threeMonth")
                        : Json.num(vip, "days") <= 180 ? Json.num(config, "sixMonth") : Json.num(config, "oneYear");
                total += days;
                String registered = Json.text(friend, "created");
                fresh |= read == null || registered.compareTo(Json.text(read, "readAt")) > 0;
                records.add(Json.obj("ToUserName", DailyApi.userName(store, Json.num(friend, "id")), "RegTime", registered.length() >= 10 ? registered.substring(0, 10) : registered,
                        "BuyStatus", vip == null ? "未开通" : "已开通", "RewardStatus", days > 0 ? "已奖励" : "未奖励", "GainDays", days));
            }
            return Json.obj("S", 1, "MsgCode", 1, "TotalInvite", records.size(), "TotalGainDays", total, "HasNew", fresh, "Records", records);
        });
        server.route("/api/SetVipInviteRead", r -> {
            if (r.user() <= 0) return Json.obj("S", 0, "MsgCode", 0, "Msg", "请先登录");
            store.delete("vipInviteRead", row -> Json.num(row, "userId") == r.user());
            store.insert("vipInviteRead", Json.obj("userId", r.user(), "readAt", now().replace('T', ' ')));
            return Json.obj("S", 1, "MsgCode", 1);
        });
        server.route("/api/SaveVipInviteDataReport", r -> {
            store.insert("payStat", Json.obj("userId", r.user(), "type", "vip_invite_share", "created", now()));
            return Json.obj("S", 1, "MsgCode", 1);
        });

        // unlock dialogs: what the dialog's call asks for is recorded for the account (table "unlock") and opens it
        server.route("/api/UnlockChapter", r -> {
            if (store.find("unlockCode", "code", r.param("code").toUpperCase(Locale.US)) == null) {
                return Json.obj("S", 0, "MsgCode", 0, "Msg", "验证码错误");
            }
            return unlock(server, r, "subjectChapters", r.header("SubjectId"));
        });
        server.route("/api/UnlockChapterNew", r -> unlock(server, r, "subjectChapters", r.header("SubjectId")));
        server.route("/api/UnlockPapers", r -> unlock(server, r, "subjectPapers", r.header("SubjectId")));
        server.route("/api/kbjt_Unlock", r -> unlock(server, r, "kaoba", r.param("s")));

        // invoices and the mail address
        server.route("/api/resource_invoice_switch", r -> Json.obj("S", 1, "MsgCode", 1, "IsOpen", 1));
        server.route("/api/user_need_invoice", r -> {
            JsonObject order = store.find("order", "orderNo", r.param("orderNo"));
            if (order == null || Json.num(order, "userId") != r.user()) return Json.obj("S", 0, "MsgCode", 0, "Msg", "订单不存在");
            return Json.obj("S", 1, "MsgCode", 1, "NeedInvoice", store.find("invoice", "orderNo", r.param("orderNo")) == null ? 1 : 0);
        });
        server.route("/api/save_user_invoice", r -> {
            String orderNo = r.param("OrderNo", "orderNo");
            JsonObject order = store.find("order", "orderNo", orderNo);
            if (order == null || Json.num(order, "userId") != r.user()) return Json.obj("S", 0, "MsgCode", 0, "Msg", "订单不存在");
            if (r.param("Title", "InvoiceTitle").isEmpty()) return Json.obj("S", 0, "MsgCode", 0, "Msg", "请填写发票抬头");
            store.delete("invoice", row -> orderNo.equals(Json.text(row, "orderNo")));
            store.insert("invoice", Json.obj("userId", r.user(), "orderNo", orderNo, "title", r.param("Title", "InvoiceTitle"),
                    "taxNo", r.param("TaxNo", "TaxNumber"), "email", r.param("Email"), "created", now()));
            return Json.obj("S", 1, "MsgCode", 1, "Msg", "提交成功");
        });
        server.route("/api/get_user_invoice", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject invoice : store.where("invoice", "userId", r.user())) {
                list.add(Json.obj("OrderNo", Json.text(invoice, "orderNo"), "Title", Json.text(invoice, "title"),
                        "TaxNo", Json.text(invoice, "taxNo"), "Email", Json.text(invoice, "email")));
            }
            return Json.obj("S", 1, "MsgCode", 1, "Data", list);
        });
        server.route("/api/save_mail_address", r -> {
            if (r.user() <= 0) return Json.obj("S", 0, "MsgCode", 0, "Msg", "请先登录");
            String name = r.param("ReceiveUserName", "UserName"), tel = r.param("ReceiveUserTel", "Tel"), detail = r.param("AddressDetail", "Address");
            if (name.isEmpty() || tel.isEmpty() || detail.isEmpty()) return Json.obj("S", 0, "MsgCode", 0, "Msg", "请填写完整的收件信息");
            store.delete("mailAddress", row -> Json.num(row, "userId") == r.user());
            store.insert("mailAddress", Json.obj("userId", r.user(), "name", name, "tel", tel, "provinceId", r.param("ProviceId", "ProvinceId"),
                    "cityId", r.param("CityId"), "detail", detail));
            return Json.obj("S", 1, "MsgCode", 1, "Msg", "保存成功");
        });
        PayProducts.register(server);
    }

    // ---- membership ----

    /** The membership levels by id (a level that stands twice in the seed counts once, its last row). */
    static List<JsonObject> levels(Store store) {
        java.util.TreeMap<Integer, JsonObject> levels = new java.util.TreeMap<>();
        for (JsonObject level : store.rows("vipLevel")) levels.put(Json.num(level, "id"), level);
        return new ArrayList<>(levels.values());
    }

    static int recommended(Store store) {
        for (JsonObject level : store.rows("vipLevel")) {
            if (level.has("recommend") && level.get("recommend").getAsBoolean()) return Json.num(level, "id");
        }
        return 0;
    }

    /** The account's membership as StartHomeApi.vip computes it ({level, remain, expire, days}), or null. */
    static JsonObject membership(StandInServer server, int userId) {
        JsonObject user = server.store.find("user", "id", userId);
        return user == null ? null : StartHomeApi.vip(server, user);
    }

    /** HasVipPrivilege (VipPrivilegeRes): the account's level and privileges, and the levels on offer. */
    private static double charged(JsonObject price) {
        return price.has("promotionPrice") ? Json.num(price, "promotionPrice") : Json.num(price, "originalPrice");
    }

    private static JsonObject priceJson(JsonObject price) {
        double charged = charged(price);
        int days = Json.num(price, "days");
        boolean promotion = price.has("promotionPrice");
        return Json.obj("Id", Json.num(price, "id"), "VipLevel", Json.num(price, "level"), "SubjectLevel", Json.num(price, "level"),
                "PriceType", Json.num(price, "priceType"), "Price", charged, "IsPromotion", promotion,
                "PromotionPrice", charged, "PromotionStartTime", "", "PromotionEndTime", "", "State", true,
                "IsRecommend", price.has("recommend") && price.get("recommend").getAsBoolean(),
                "PriceTypeString", Json.text(price, "typeName"), "VipLength", days,
                "PricePerDay", Math.round(charged * 100.0 / Math.max(1, days)) / 100.0,
                "SaveAmount", Json.num(price, "originalPrice") - charged,
                "ShowNote", promotion ? "原价" + Json.num(price, "originalPrice") + "元" : "");
    }

    private static JsonElement userInfo(StandInServer server, Request r) {
        Store store = server.store;
        String id = r.param("userId");
        JsonObject user = store.find("user", "id", id.isEmpty() ? String.valueOf(r.user()) : id);
        if (user == null) return Json.obj("S", 0, "MsgCode", 0, "Msg", "用户不存在");
        int uid = Json.num(user, "id");
        JsonObject vip = membership(server, uid);
        double money = balance(store, uid);
        JsonObject info = Json.obj("UserId", uid, "UserName", Json.text(user, "phone"), "NickName", DailyApi.userName(store, uid),
                "PicUrl", Json.text(user, "picUrl"), "UserMoney", money, "VipLevel", vip == null ? 0 : Json.num(vip, "level"));
        JsonObject reply = Json.obj("S", 1, "MsgCode", 1, "NickName", DailyApi.userName(store, uid), "PicUrl", Json.text(user, "picUrl"),
                "Province", Json.text(user, "province"), "UserGender", Json.num(user, "gender"), "UserExp", 0, "UserScore", 0,
                "GroupId", 0, "LevelGroupName", "学渣", "LevelName", "", "LevelNumber", 1, "LevelExpCaps", 0, "LevelExpLimit", 100,
                "NotifyNumber", 0, "MsgNumber", 0, "VipLevel", vip == null ? 0 : Json.num(vip, "level"), "UserMoney", money,
                "UserInfo", info);
        return reply;
    }

    // ---- orders ----

    /** The membership order of a buy dialog: the level's price, less the chosen coupon and the wallet money used. */
    private static JsonElement vipOrder(StandInServer server, Request r) {
        Store store = server.store;
        if (r.user() <= 0 || store.find("user", "id", r.user()) == null) return Json.obj("S", 0, "MsgCode", 0, "Msg", "请先登录");
        int level = r.intParam("VipLevel", 0);
        int type = r.intParam("PriceType", 0);
        JsonObject price = store.where("vipPrice", row -> Json.num(row, "level") == level && Json.num(row, "priceType") == type)
                .stream().findFirst().orElse(null);
        JsonObject levelRow = levels(store).stream().filter(row -> Json.num(row, "id") == level).findFirst().orElse(null);
        if (price == null || levelRow == null) return Json.obj("S", 0, "MsgCode", 0, "Msg", "该会员套餐不存在");
        double total = charged(price);
        double couponMoney = 0;
        JsonObject mine = null;
        int record = r.intParam("VipCouponUserRecordId", 0);
        if (record > 0) {
            mine = store.find("userCoupon", "id", record);
            JsonObject coupon = mine == null ? null : store.find("coupon", "id", Json.num(mine, "couponId"));
            if (coupon == null || Json.num(mine, "userId") != r.user() || !usable(store, r.user()).contains(mine)) {
                return Json.obj("S", 0, "MsgCode", 0, "Msg", "优惠券不存在或已失效");
            }
            if (Json.num(coupon, "scope") != 1 || level < Json.num(coupon, "vipLevel") || total < Json.num(coupon, "minCost")) {
                return Json.obj("S", 0, "MsgCode", 0, "Msg", "该优惠券不适用于此订单");
            }
            couponMoney = Math.min(Json.num(coupon, "money"), total - 0.01);
        }
        double deduct = number(r.param("Deduct"));
        double wallet = balance(store, r.user());
        if (deduct < 0 || deduct > wallet + 0.001) return Json.obj("S", 0, "MsgCode", 0, "Msg", "账户余额不足");
        deduct = Math.min(deduct, total - couponMoney - 0.01);
        double pay = Math.max(0.01, Math.round((total - couponMoney - deduct) * 100) / 100.0);
        String name = Json.text(levelRow, "name") + Json.text(price, "typeName");
        JsonObject order = newOrder(store, r.user(), "vip", level, name, pay, total);
        order.addProperty("days", Json.num(price, "days"));
        order.addProperty("priceId", Json.num(price, "id"));
        order.addProperty("duration", Json.text(price, "typeName"));
        order.addProperty("itemName", Json.text(levelRow, "name"));
        order.addProperty("vipLevel", level);
        order.addProperty("couponMoney", couponMoney);
        order.addProperty("deduct", Math.max(0, deduct));
        order.addProperty("source", r.param("OrderSource"));
        if (mine != null) order.addProperty("userCouponId", Json.num(mine, "id"));
        store.changed("order");
        Date until = new Date(System.currentTimeMillis() + Json.num(price, "days") * DAY_MS);
        return orderReply(order, Json.num(price, "days") + "天", DAY.format(until));
    }

    /**
     * The class courses ordered (kind "course", or "package" when the first is one, of the first id;
     * courseIds all of them): refused when one is unknown or owned, while the same order waits
     * unpaid, or when the coupon (RealCouponID, the account's copy; 0 none) is used, expired or
     * does not fit the order.
     */
    private static JsonObject classOrder(StandInServer server, Request r) {
        Store store = server.store;
        String ids = r.param("WebcastCourseIds").replace(" ", "");
        List<JsonObject> courses = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        double total = 0;
        String fault = store.find("user", "id", r.user()) == null ? "请先登录" : null;
        for (String id : ids.split(",")) {
            JsonObject course = store.find("class_course", "id", id);
            if (fault == null && course == null) fault = "课程不存在";
            else if (fault == null && MediaLive.ownsClass(server, r.user(), course)) fault = "您已购买" + Json.text(course, "name");
            if (fault != null) break;
            courses.add(course);
            names.append(names.length() > 0 ? "、" : "").append(Json.text(course, "name"));
            total += dbl(course, "price");
        }
        if (fault == null && !store.where("order", o -> Json.num(o, "userId") == r.user() && "unpaid".equals(Json.text(o, "state"))
                && ids.equals(Json.text(o, "courseIds"))).isEmpty()) fault = "您有该商品的待支付订单，请到我的订单中支付";
        String couponId = r.param("RealCouponID");
        boolean withCoupon = !couponId.isEmpty() && !"0".equals(couponId);
        JsonObject mine = withCoupon ? store.find("userCoupon", "id", couponId) : null;
        JsonObject coupon = mine == null ? null : store.find("coupon", "id", Json.num(mine, "couponId"));
        if (fault == null && withCoupon && (mine == null || !usable(store, r.user()).contains(mine)
                || !fits(coupon, 1, total, Json.text(courses.get(0), "subjectId")))) fault = "该优惠券不可用";
        if (fault != null) {
            server.log("  refused: " + fault);
            return Json.obj("S", 0, "MsgCode", 0, "Msg", fault);
        }
        JsonObject first = courses.get(0);
        double couponMoney = coupon == null ? 0 : Json.num(coupon, "money");
        JsonObject order = newOrder(store, r.user(), first.has("packageOf") ? "package" : "course", Json.num(first, "id"), names.toString(),
                Math.max(0.01, Math.round((total - couponMoney) * 100) / 100.0), total);
        order.addProperty("courseIds", ids);
        order.addProperty("couponMoney", couponMoney);
        if (mine != null) order.addProperty("userCouponId", Json.num(mine, "id"));
        store.changed("order");
        String until = DAY.format(new Date(System.currentTimeMillis() + Json.num(first, "endDays") * DAY_MS));
        return orderReply(order, "有效期至" + until, until);
    }

    static JsonObject newOrder(Store store, int userId, String kind, int itemId, String name, double price, double total) {
        int id = store.nextId("order");
        Date now = new Date();
        return store.insert("order", Json.obj("id", id, "userId", userId, "kind", kind, "itemId", itemId, "name", name,
                "price", price, "total", total, "state", "unpaid", "orderNo", "P" + NUMBER.format(now) + String.format("%04d", id),
                "created", TIME.format(now)));
    }

    /** What the pay screens read of a new order: its number, name, sum and the pay partners' settings. */
    static JsonObject orderReply(JsonObject order, String expireDesc, String expireDate) {
        return Json.obj("S", 1, "MsgCode", 1, "Msg", "下单成功", "OrderNo", Json.text(order, "orderNo"), "OrderName", Json.text(order, "name"),
                "OrderPaymentAmount", dbl(order, "price"),
                "ExpireDesc", expireDesc, "ExpireDate", expireDate,
                "NotifyAsync", "http://127.0.0.1/pay/notify/wx", "NotifyAsyncAli", "http://127.0.0.1/pay/notify/ali",
                "PayPartnerInfo", Json.obj("WxPartnerId", "1900000001", "AppId", "wx-stand-in", "AppSecret", "stand-in",
                        "AppKey", "stand-in", "PartnerKey", "stand-in", "PartnerId", "2088000000000001",
                        "Seller", "pay@stand-in.local", "PublicKey", "", "PrivateKey", alipayKey()));
    }

    private static synchronized String alipayKey() {
        if (alipayKey == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                alipayKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
            } catch (NoSuchAlgorithmException e) {
                alipayKey = "";
            }
        }
        return alipayKey;
    }

    /** Cancels the account's unpaid order; a paid, cancelled or missing one is refused. */
    private static JsonElement cancel(StandInServer server, Request r) {
        Store store = server.store;
        JsonObject order = store.find("order", "orderNo", r.param("OrderNo", "orderNo"));
        if (order == null || Json.num(order, "userId") != r.user()) return Json.obj("S", 0, "MsgCode", 0, "Msg", "订单不存在");
        String state = Json.text(order, "state");
        if ("paid".equals(state)) return Json.obj("S", 0, "MsgCode", 0, "Msg", "订单已支付，不能取消");
        if ("cancelled".equals(state)) return Json.obj("S", 0, "MsgCode", 0, "Msg", "订单已取消");
        order.addProperty("state", "cancelled");
        store.changed("order");
        return Json.obj("S", 1, "MsgCode", 1, "Msg", "订单取消成功");
    }

    /** An order's goods line in the orders list ("name·duration"), which shows the order's state. */
    private static JsonObject itemJson(JsonObject order) {
        String state = "（" + stateName(Json.text(order, "state")) + "）";
        String duration = Json.text(order, "duration");
        String name = order.has("itemName") ? Json.text(order, "itemName") : Json.text(order, "name");
        return Json.obj("OrderName", duration.isEmpty() ? name + state : name, "Duration", duration.isEmpty() ? "" : duration + state,
                "IsChapter", false, "OriPrice", dbl(order, "total"));
    }

    private static String stateName(String state) {
        return "paid".equals(state) ? "已支付" : "cancelled".equals(state) ? "已取消" : "待支付";
    }

    // ---- coupons ----

    private static JsonObject account(Store store, Request r) {
        JsonObject user = store.find("user", "phone", r.param("userName"));
        return user != null ? user : store.find("user", "id", r.user());
    }

    private static JsonObject taken(Store store, int userId, int couponId) {
        return store.where("userCoupon", row -> Json.num(row, "userId") == userId && Json.num(row, "couponId") == couponId)
                .stream().findFirst().orElse(null);
    }

    private static JsonObject give(Store store, int userId, JsonObject coupon) {
        Date now = new Date();
        return store.insert("userCoupon", Json.obj("userId", userId, "couponId", Json.num(coupon, "id"), "state", "unused",
                "created", TIME.format(now), "end", TIME.format(new Date(now.getTime() + Math.max(1, Json.num(coupon, "days")) * DAY_MS))));
    }

    private static boolean isUsable(JsonObject mine) {
        try {
            return "unused".equals(Json.text(mine, "state")) && TIME.parse(Json.text(mine, "end")).getTime() > System.currentTimeMillis();
        } catch (Exception e) {
            return false;
        }
    }

    /** The account's coupons still to use: not used by an order that is paid or still unpaid, not expired. */
    private static List<JsonObject> usable(Store store, int userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject mine : store.where("userCoupon", "userId", userId)) {
            if (!isUsable(mine)) continue;
            boolean held = !store.where("order", row -> Json.num(row, "userCouponId") == Json.num(mine, "id")
                    && !"cancelled".equals(Json.text(row, "state"))).isEmpty();
            if (!held) list.add(mine);
        }
        return list;
    }

    private static int remaining(JsonObject mine) {
        try {
            return (int) Math.max(0, (TIME.parse(Json.text(mine, "end")).getTime() - System.currentTimeMillis()) / DAY_MS);
        } catch (Exception e) {
            return 0;
        }
    }

    /** One coupon in the form of the coupon lists (Coupon, RealCouponInfo); mine is the account's copy or null. */
    private static JsonObject couponJson(Store store, JsonObject coupon, JsonObject mine) {
        JsonObject subject = store.find("subject", "id", Json.num(coupon, "subjectId"));
        int scope = Json.num(coupon, "scope");
        String scopeName = scope == 1 ? "会员" : scope == 2 ? "章节" : "试卷";
        return Json.obj("CouponID", mine == null ? Json.num(coupon, "id") : Json.num(mine, "id"), "CouponName", Json.text(coupon, "name"),
                "CouponType", 1, "ApplicationScope", scope, "ApplicationType", scope, "ApplicationTypeKe", 0, "ApplicationTypeTi", scope == 1 ? 0 : 1,
                "SubjectParentId", Json.num(coupon, "subjectId"), "SubjectParentName", Json.text(subject, "name"),
                "SwichName", Json.text(subject, "name"), "CourseId", 0, "CouponMoney", Json.num(coupon, "money"),
                "MinCost", Json.num(coupon, "minCost"), "BeginTime", mine == null ? "" : Json.text(mine, "created").substring(0, 10),
                "EndTime", mine == null ? "" : Json.text(mine, "end").substring(0, 10),
                "RemainingDays", mine == null ? Json.num(coupon, "days") : remaining(mine),
                "ApplyScopeDesc", "限" + scopeName + "购买使用" + (Json.num(coupon, "minCost") > 0 ? "，满" + Json.num(coupon, "minCost") + "元可用" : ""),
                "CouponStatus", mine == null ? 1 : isUsable(mine) ? 1 : 0,
                "ApplySubjectIdList", Json.num(coupon, "subjectId") > 0 ? Json.arr(Json.num(coupon, "subjectId")) : new JsonArray());
    }

    /** The membership coupon (member area, buy dialog) of the account's copy. */
    private static JsonObject vipCouponJson(Store store, JsonObject mine) {
        JsonObject coupon = store.find("coupon", "id", Json.num(mine, "couponId"));
        long left = 0;
        try {
            left = Math.max(0, (TIME.parse(Json.text(mine, "end")).getTime() - System.currentTimeMillis()) / 1000);
        } catch (Exception e) {
            // no end: no countdown
        }
        String begin = Json.text(mine, "created"), end = Json.text(mine, "end");
        return Json.obj("VipCouponUserRecordId", Json.num(mine, "id"), "UserId", Json.num(mine, "userId"),
                "CouponVipLevel", Json.num(coupon, "vipLevel"), "UserVipExpireDays", 0, "CouponType", Json.num(coupon, "vipCouponType"),
                "CouponTypeName", "满减券", "CouponTitle", Json.text(coupon, "name"), "CouponPrice", Json.num(coupon, "money"),
                "MinPayPrice", Json.num(coupon, "minCost"), "GetTime", begin,
                "ExpireBeginTimeTitle", dots(begin), "ExpireEndTimeTitle", dots(end), "ExpireCountdownSecond", left);
    }

    /** The coupons that fit an order of this kind (1 membership, 2 chapters, 3 papers), price and subject, and those that don't. */
    private static JsonElement fitting(Store store, Request r, int scope, double orderPrice, String subject) {
        JsonArray fit = new JsonArray(), unfit = new JsonArray();
        for (JsonObject mine : usable(store, r.user())) {
            JsonObject coupon = store.find("coupon", "id", Json.num(mine, "couponId"));
            (fits(coupon, scope, orderPrice, subject) ? fit : unfit).add(couponJson(store, coupon, mine));
        }
        return Json.obj("S", 1, "MsgCode", 1, "Data", Json.obj("AvailableList", fit, "UnAvailableList", unfit));
    }

    private static boolean fits(JsonObject coupon, int scope, double orderPrice, String subject) {
        return Json.num(coupon, "scope") == scope && orderPrice >= Json.num(coupon, "minCost")
                && (Json.num(coupon, "subjectId") == 0 || subject.isEmpty() || Json.text(coupon, "subjectId").equals(subject));
    }

    // ---- wallet, groups ----

    /** The account's wallet money: its paid recharge orders, less what its orders used of it. */
    static double balance(Store store, int userId) {
        double money = 0;
        for (JsonObject order : store.where("order", "userId", userId)) {
            if ("recharge".equals(Json.text(order, "kind")) && "paid".equals(Json.text(order, "state"))) money += Json.num(order, "yuanbao");
            else if (!"cancelled".equals(Json.text(order, "state"))) money -= dbl(order, "deduct");
        }
        return Math.max(0, money);
    }

    private static JsonObject groupJson(StandInServer server, JsonObject group, int userId) {
        Store store = server.store;
        JsonObject groupon = store.find("groupon", "id", Json.num(group, "grouponId"));
        JsonArray members = group.getAsJsonArray("members");
        int size = Json.num(groupon, "size");
        JsonArray users = new JsonArray();
        for (int i = 0; i < size; i++) {
            JsonObject user = i < members.size() ? store.find("user", "id", members.get(i).getAsInt()) : null;
            users.add(Json.obj("UserId", user == null ? 0 : Json.num(user, "id"), "NickName", user == null ? "" : DailyApi.userName(store, Json.num(user, "id")), "AvatarUrl", "",
                    "Hao", false, "Master", user != null && Json.num(user, "id") == Json.num(group, "creator")));
        }
        JsonArray goods = new JsonArray();
        for (JsonElement g : groupon.getAsJsonArray("goods")) {
            goods.add(Json.obj("GoodsId", goods.size() + 1, "GoodsName", g.getAsString(), "ImageUrl", "", "DocumentUrl", ""));
        }
        boolean member = members.contains(Json.of(userId));
        boolean paid = !store.where("order", row -> Json.num(row, "groupId") == Json.num(group, "id") && Json.num(row, "userId") == userId
                && "paid".equals(Json.text(row, "state"))).isEmpty();
        // states as the group screen reads them: groupon 1 running; group 1 gathering, 2 full; user 2 joined, 3 paid, 1 not in it
        return Json.obj("S", 1, "MsgCode", 1, "GrouponId", Json.num(groupon, "id"), "GroupInfoId", Json.num(group, "id"),
                "SubjectParentId", Json.num(groupon, "subjectId"), "CreateUserId", Json.num(group, "creator"),
                "GoodsName", Json.text(groupon, "goodsName"), "ExpireTime", Json.text(group, "created"), "ExpireTimeStamp", 0,
                "GrouponPrice", Json.num(groupon, "price"), "GrouponSuccessPrice", Json.num(groupon, "successPrice"),
                "ShareImageUrl", "", "RestUser", Math.max(0, size - members.size()), "UserState", !member ? 1 : paid ? 3 : 2,
                "GroupInfoState", "full".equals(Json.text(group, "state")) ? 2 : 1, "GrouponState", 1,
                "ReceivePageGoodsName", Json.text(groupon, "goodsName"), "ReceivePageText", Json.text(groupon, "text"),
                "ShareText", Json.text(groupon, "text"), "GrouponRule", groupon.get("rules"), "UserList", users, "GoodsList", goods);
    }

    private static JsonElement unlock(StandInServer server, Request r, String kind, String itemId) {
        if (r.user() <= 0 || server.user(r) == null) return Json.obj("S", 0, "MsgCode", 0, "Msg", "请先登录");
        if (itemId.isEmpty() || "0".equals(itemId)) return Json.obj("S", 0, "MsgCode", 0, "Msg", "解锁内容不存在");
        if (!server.owns(r.user(), kind, itemId)) {
            server.store.insert("unlock", Json.obj("userId", r.user(), "kind", kind, "itemId", itemId, "created", now()));
        }
        return Json.obj("S", 1, "MsgCode", 1, "Msg", "解锁成功");
    }

    // ---- small helpers ----

    private static String now() {
        return TIME.format(new Date());
    }

    private static String dots(String time) {
        try {
            return DOTS.format(TIME.parse(time));
        } catch (Exception e) {
            return "";
        }
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static double dbl(JsonObject row, String field) {
        return number(Json.text(row, field));
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
