package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.DailyApi.fail;
import static server.DailyApi.now;
import static server.DailyApi.ok;
import static server.DailyApi.userName;
import static server.Json.num;
import static server.Json.obj;
import static server.Json.text;

/**
 * Stand-in server (see StandInServer): the news flash of the daily group. Seeded categories
 * (fastNewsType) and items (fastNews: typeId, title, content, created, important) with their
 * comments (fastNewsReply: newsId, userId or a seed nickName, content, created; parentId of the
 * comment a reply answers, directUserId of the account it answers); what accounts do: likes and
 * dislikes (fastNewsLike: status 0 like, 1 dislike), collections (fastNewsSave), comment likes
 * (fastNewsReplyLike), replies read (fastNewsReplyRead), shares (fastNewsShare) and the screens'
 * reading and sharing reports (fastNewsReport).
 */
final class DailyNews {

    private DailyNews() {
    }

    static void register(StandInServer server) {
        Store store = server.store;

        server.route("/api/GetFastNewsType", r -> {
            JsonArray list = new JsonArray();
            List<JsonObject> types = store.rows("fastNewsType");
            types.sort((a, b) -> num(a, "order") - num(b, "order"));
            for (JsonObject t : types) list.add(obj("FastNewsTypeId", num(t, "id"), "TypeName", text(t, "name"), "OrderNum", num(t, "order"), "Operator", ""));
            return obj("S", 1, "Data", list);
        });
        server.route("/api/GetFastNews", r -> {
            int type = r.intParam("typeid", 0);
            if (type != 0 && store.find("fastNewsType", "id", type) == null) return fail("没有这个分类");
            List<JsonObject> news = store.where("fastNews", n -> type == 0 || num(n, "typeId") == type);
            return page(store, news, r.user(), r.intParam("page", 1), r.intParam("pagesize", 20));
        });
        server.route("/api/GetFastNewsKeyword", r -> {
            String word = r.param("keyword");
            if (word.isEmpty()) return fail("请输入关键词");
            List<JsonObject> news = store.where("fastNews", n -> text(n, "title").contains(word) || text(n, "content").contains(word));
            return page(store, news, r.user(), r.intParam("s", 1), r.intParam("pagesize", 20));
        });
        server.route("/api/FastNewsLikeOrDislike", r -> {
            int newsId = r.intParam("fastnewsid", 0);
            int status = r.intParam("status", -1);
            if (r.user() <= 0) return fail("请先登录");
            if (store.find("fastNews", "id", newsId) == null) return fail("快讯不存在");
            if (status < 0 || status > 2) return fail("参数错误");
            store.delete("fastNewsLike", l -> num(l, "newsId") == newsId && num(l, "userId") == r.user());
            if (status != 2) store.insert("fastNewsLike", obj("newsId", newsId, "userId", r.user(), "status", status));
            return ok("LikeCount", count(store, "fastNewsLike", "newsId", newsId, 0));
        });
        server.route("/api/SaveFastNewsSave", r -> {
            int newsId = r.intParam("fastnewsid", 0);
            if (r.user() <= 0) return fail("请先登录");
            if (store.find("fastNews", "id", newsId) == null) return fail("快讯不存在");
            if (saved(store, r.user(), newsId) != null) return fail("已经收藏过了");
            JsonObject save = store.insert("fastNewsSave", obj("newsId", newsId, "userId", r.user(), "created", now()));
            return ok("Data", num(save, "id"));
        });
        server.route("/api/DeleteFastNewsSave", r -> {
            int newsId = r.intParam("fastnewsid", 0);
            if (saved(store, r.user(), newsId) == null) return fail("还没有收藏");
            store.delete("fastNewsSave", s -> num(s, "newsId") == newsId && num(s, "userId") == r.user());
            return ok();
        });
        server.route("/api/GetSavedFastNews", r -> {
            List<JsonObject> saves = store.where("fastNewsSave", "userId", r.user());
            saves.sort((a, b) -> text(b, "created").compareTo(text(a, "created")));
            List<JsonObject> news = new ArrayList<>();
            for (JsonObject s : saves) news.add(store.find("fastNews", "id", num(s, "newsId")));
            return page(store, news, r.user(), r.intParam("s", 1), r.intParam("pagesize", 20), false);
        });
        server.route("/api/FastNewsShare", r -> {
            int newsId = r.intParam("FastNewsId", 0);
            if (store.find("fastNews", "id", newsId) == null) return fail("快讯不存在");
            store.insert("fastNewsShare", obj("newsId", newsId, "userId", r.user(), "time", now()));
            return ok("ShareCount", store.where("fastNewsShare", "newsId", newsId).size());
        });
        for (String path : new String[]{"/api/SaveFastNewsDetailReport", "/api/SaveFastNewsShareReport"}) {
            server.route(path, r -> {
                String report = r.body.length > 0 ? new String(r.body, "UTF-8") : r.params.toString();
                if (report.trim().isEmpty()) return fail("内容为空");
                store.insert("fastNewsReport", obj("userId", r.user(), "kind", path.contains("Share") ? "share" : "detail", "report", report, "time", now()));
                return ok();
            });
        }

        // Comments of an item: the top ones with their replies under them.
        server.route("/api/GetFastNewsReply", r -> {
            int newsId = r.intParam("fastnewid", 0);
            if (store.find("fastNews", "id", newsId) == null) return fail("快讯不存在");
            List<JsonObject> all = store.where("fastNewsReply", "newsId", newsId);
            all.sort((a, b) -> text(b, "created").compareTo(text(a, "created")));
            JsonArray list = new JsonArray();
            for (JsonObject c : all) {
                if (num(c, "parentId") != 0) continue;
                JsonObject row = reply(store, c, r.user());
                JsonArray subs = new JsonArray();
                for (JsonObject s : all) if (num(s, "parentId") == num(c, "id")) subs.add(reply(store, s, r.user()));
                row.addProperty("ReplyCount", subs.size());
                row.add("SubReplies", subs);
                list.add(row);
            }
            return obj("S", 1, "Data", list);
        });
        server.route("/api/FastNewsReplyLikeOrDislike", r -> {
            int replyId = r.intParam("ReviewReplyId", 0);
            int status = r.intParam("status", -1);
            if (r.user() <= 0) return fail("请先登录");
            if (store.find("fastNewsReply", "id", replyId) == null) return fail("评论不存在");
            if (status < 0 || status > 2) return fail("参数错误");
            store.delete("fastNewsReplyLike", l -> num(l, "replyId") == replyId && num(l, "userId") == r.user());
            if (status != 2) store.insert("fastNewsReplyLike", obj("replyId", replyId, "userId", r.user(), "status", status));
            return ok("LikeCount", count(store, "fastNewsReplyLike", "replyId", replyId, 0));
        });
        server.route("/api/DeleteFastNewsReply", r -> {
            JsonObject c = store.find("fastNewsReply", "id", r.intParam("ReviewReplyId", 0));
            if (c == null) return fail("评论不存在");
            if (r.user() <= 0 || num(c, "userId") != r.user()) return fail("只能删除自己的评论");
            int id = num(c, "id");
            store.delete("fastNewsReply", x -> num(x, "id") == id || num(x, "parentId") == id);
            return ok();
        });
        // Replies to the account's comments, and marking them read.
        server.route("/api/GetRepliedMessage", r -> {
            if (r.user() <= 0) return fail("请先登录");
            List<JsonObject> mine = store.where("fastNewsReply", "directUserId", r.user());
            mine.sort((a, b) -> text(b, "created").compareTo(text(a, "created")));
            JsonArray list = new JsonArray();
            int unread = 0;
            for (JsonObject c : mine) {
                JsonObject row = reply(store, c, r.user());
                if (!row.get("HasRead").getAsBoolean()) unread++;
                list.add(row);
            }
            return obj("S", 1, "UnreadCount", unread, "Messages", list);
        });
        server.route("/api/SetReviewReplyRead", r -> {
            if (r.user() <= 0) return fail("请先登录");
            int n = 0;
            for (String id : r.param("ReviewReplyIds").split(",")) {
                if (id.trim().isEmpty()) continue;
                JsonObject c = store.find("fastNewsReply", "id", id.trim());
                if (c == null || num(c, "directUserId") != r.user() || read(store, r.user(), num(c, "id"))) continue;
                store.insert("fastNewsReplyRead", obj("userId", r.user(), "replyId", num(c, "id")));
                n++;
            }
            return ok("Count", n);
        });
    }

    private static JsonObject page(Store store, List<JsonObject> news, int userId, int page, int size) {
        news.sort((a, b) -> text(b, "created").compareTo(text(a, "created")));
        return page(store, news, userId, page, size, true);
    }

    private static JsonObject page(Store store, List<JsonObject> news, int userId, int page, int size, boolean sorted) {
        JsonArray list = new JsonArray();
        int from = (Math.max(1, page) - 1) * Math.max(1, size);
        for (int i = from; i < Math.min(news.size(), from + Math.max(1, size)); i++) list.add(item(store, news.get(i), userId));
        return obj("S", 1, "Data", list, "QRCode", "", "Total", news.size());
    }

    /** One item as the list, the collected list and the search read it. */
    private static JsonObject item(Store store, JsonObject n, int userId) {
        int id = num(n, "id");
        JsonObject like = null;
        for (JsonObject l : store.where("fastNewsLike", "newsId", id)) if (num(l, "userId") == userId) like = l;
        JsonObject save = saved(store, userId, id);
        JsonObject type = store.find("fastNewsType", "id", num(n, "typeId"));
        return obj("FastNewsId", id, "TagId", num(n, "typeId"), "TypeId", num(n, "typeId"), "TagName", text(type, "name"),
                "TypeName", text(type, "name"), "TagUrl", "", "CreateTime", text(n, "created"), "OriLink", text(n, "link"),
                "Important", num(n, "important") == 1, "Title", text(n, "title"), "NewsContent", text(n, "content"), "PicList", new JsonArray(),
                "ShareCount", store.where("fastNewsShare", "newsId", id).size(), "InitCount", 0,
                "LikeCount", count(store, "fastNewsLike", "newsId", id, 0), "DislikeCount", count(store, "fastNewsLike", "newsId", id, 1),
                "UserLikeStatus", like == null ? -1 : num(like, "status"), "FastNewsSaveId", save == null ? -1 : num(save, "id"),
                "ReplyCount", store.where("fastNewsReply", "newsId", id).size(), "SaveCount", store.where("fastNewsSave", "newsId", id).size());
    }

    private static JsonObject reply(Store store, JsonObject c, int me) {
        int id = num(c, "id");
        int userId = num(c, "userId");
        JsonObject like = null;
        for (JsonObject l : store.where("fastNewsReplyLike", "replyId", id)) if (num(l, "userId") == me) like = l;
        JsonObject direct = store.find("fastNewsReply", "id", num(c, "parentId"));
        return obj("ReviewReplyId", id, "SubjectParentId", 0, "SubjectLevelId", 0, "ReviewTypeId", 1, "ReviewContentId", num(c, "newsId"),
                "ReplyContent", text(c, "content"), "OriReplyId", num(c, "parentId"), "DirectReplyId", num(c, "parentId"),
                "DirectUserId", num(c, "directUserId"), "DirectReplyUserPic", "",
                "DirectReplyUserName", direct == null ? "" : name(store, direct),
                "UserId", userId, "UserPic", "", "UserName", name(store, c),
                "IsLike", like != null && num(like, "status") == 0, "LikeCount", count(store, "fastNewsReplyLike", "replyId", id, 0) + num(c, "likes"),
                "DislikeCount", count(store, "fastNewsReplyLike", "replyId", id, 1), "ReplyCount", 0,
                "HasRead", num(c, "directUserId") != me || read(store, me, id), "CreateTime", text(c, "created"));
    }

    private static String name(Store store, JsonObject c) {
        return text(c, "nickName").isEmpty() ? userName(store, num(c, "userId")) : text(c, "nickName");
    }

    private static int count(Store store, String table, String field, int id, int status) {
        return store.where(table, l -> num(l, field) == id && num(l, "status") == status).size();
    }

    private static JsonObject saved(Store store, int userId, int newsId) {
        for (JsonObject s : store.where("fastNewsSave", "userId", userId)) if (num(s, "newsId") == newsId) return s;
        return null;
    }

    private static boolean read(Store store, int userId, int replyId) {
        return !store.where("fastNewsReplyRead", x -> num(x, "userId") == userId && num(x, "replyId") == replyId).isEmpty();
    }
}
