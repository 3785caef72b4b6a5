package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in server (see StandInServer): the materials tab of the media group (MediaApi registers
 * it). Materials (table material, seed) belong to a subject; their files are served by MediaApi as
 * /files/material/<id>.pdf. Each account has an activation code; it reads the materials once the
 * code is activated, that is once it owns kind "material" item 0 (an unlock row or a paid order).
 * Opening a material counts a view (material_view: materialId, userId); shares are reported to
 * material_report; the words searched count in material_search, which with the views makes the hot
 * list.
 */
final class MediaMaterials {

    private MediaMaterials() {
    }

    static void register(StandInServer server) {
        MediaApi.route(server, "/api/GetExamSubjectList", r -> subjects(server, r));
        MediaApi.route(server, "/api/GetActiveCode", r -> activeCode(server, r));
        MediaApi.route(server, "/api/GetActiveCodeFileList", r -> list(server, r));
        MediaApi.route(server, "/api/GetActiveCodeFileListByKeyword", r -> search(server, r));
        MediaApi.route(server, "/api/GetActiveFile", r -> detail(server, r));
        MediaApi.route(server, "/api/UpdateActiveCodeFielViewCount", r -> view(server, r));
        MediaApi.route(server, "/api/SaveActiveCodeReport", r -> report(server, r));
        MediaApi.route(server, "/api/hotsearch_GetList", r -> hot(server, r));
        MediaApi.route(server, "/api/GetWenJuanConfig", r -> survey(server, r));
        MediaApi.route(server, "/api/GetWangpanInfo", r -> wangpan(server, r));
        MediaApi.route(server, "/files/wangpan/", r -> {
            String id = r.path.substring("/files/wangpan/".length()).replace(".pdf", "");
            JsonObject pack = server.store.find("wangpan", "id", id.matches("\\d+") ? Integer.parseInt(id) : -1);
            return pack == null ? fail("文件不存在") : MediaApi.pdf("wangpan " + id, Json.text(pack, "name"));
        });
    }

    /** GetWangpanInfo (the mine page's exclusive package): the packages of the account's exam type (table wangpan), each with its net-disk link and file. */
    private static JsonObject wangpan(StandInServer server, Request r) {
        int examId = exam(server, r);
        JsonArray list = new JsonArray();
        for (JsonObject pack : server.store.where("wangpan", "examId", examId)) {
            int id = Json.num(pack, "id");
            list.add(Json.obj("WangpanInfoId", id, "SubjectParentId", examId, "SubjectLevelId", Json.num(pack, "levelId"),
                    "InfoName", Json.text(pack, "name"), "WangpanUrl", Json.text(pack, "url"), "WangpanPass", Json.text(pack, "pass"),
                    "File", MediaApi.base(r) + "/files/wangpan/" + id + ".pdf", "FileSize", Json.text(pack, "size"),
                    "Operator", Json.text(pack, "operator"), "State", true));
        }
        return Json.obj("S", 1, "MsgCode", 1, "Msg", "", "Data", list);
    }

    /** GetWenJuanConfig?s=place: the questionnaire shown on the materials tab for the subject (table survey), none when it has none. */
    private static JsonObject survey(StandInServer server, Request r) {
        for (JsonObject survey : server.store.where("survey", "subjectId", MediaApi.subject(server, r))) {
            if (Json.text(survey, "place").equals(r.param("s"))) {
                return Json.obj("S", "1", "MsgCode", 1, "Msg", "", "ImageUrl", Json.text(survey, "image"), "PageUrl", Json.text(survey, "page"));
            }
        }
        return fail("暂无问卷");
    }

    /** The exam of the account: its own examId, else the exam of the subject it asks with. */
    private static int exam(StandInServer server, Request r) {
        JsonObject user = server.user(r);
        if (user != null && Json.num(user, "examId") > 0) return Json.num(user, "examId");
        JsonObject subject = server.store.find("subject", "id", MediaApi.subject(server, r));
        return subject == null ? 1 : Json.num(subject, "examId");
    }

    private static List<JsonObject> ofExam(StandInServer server, Request r) {
        int examId = exam(server, r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject material : server.store.rows("material")) {
            JsonObject subject = server.store.find("subject", "id", Json.num(material, "subjectId"));
            if (subject != null && Json.num(subject, "examId") == examId) rows.add(material);
        }
        return rows;
    }

    private static int views(Store store, JsonObject material) {
        return Json.num(material, "views") + store.where("material_view", "materialId", Json.num(material, "id")).size();
    }

    /** The material as the lists read it (ZiliaoListContentInfo's fields). */
    private static JsonObject info(StandInServer server, Request r, JsonObject material) {
        JsonObject subject = server.store.find("subject", "id", Json.num(material, "subjectId"));
        JsonObject exam = server.store.find("exam", "id", Json.num(subject, "examId"));
        String day = MediaApi.created(material);
        int views = views(server.store, material);
        return Json.obj("Id", Json.num(material, "id"), "SubjectParentId", Json.num(subject, "examId"), "SubjectLevelId", 0,
                "SubjectId", Json.num(material, "subjectId"), "ShortTitle", Json.text(material, "shortTitle"),
                "LongTitle", Json.text(material, "title"), "InitCount", Json.num(material, "views"),
                "Price", Double.parseDouble(Json.text(material, "price")), "Tag", Json.text(material, "tag"), "Summary", "",
                "FileContent", MediaApi.base(r) + "/files/material/" + Json.num(material, "id") + ".pdf",
                "OrderNumber", Json.num(material, "id"), "State", true, "CreateTime", day + "T09:00:00",
                "UpdateTime", day + "T09:00:00", "Operator", "教研组", "RealViewCount", views - Json.num(material, "views"),
                "ViewCount", views, "ParentName", Json.text(exam, "name"), "SubjectName", Json.text(subject, "name"),
                "GroupId", 0, "LevelType", Json.num(material, "levelType"));
    }

    private static JsonObject fail(String msg) {
        return Json.obj("S", "0", "MsgCode", 0, "Msg", msg);
    }

    /** GetExamSubjectList: the subjects of the account's exam, one materials page each. */
    private static JsonObject subjects(StandInServer server, Request r) {
        JsonArray data = new JsonArray();
        for (JsonObject subject : server.store.where("subject", "examId", exam(server, r))) {
            data.add(Json.obj("SubjectId", Json.num(subject, "id"), "SubjectName", Json.text(subject, "name")));
        }
        return data.size() == 0 ? fail("暂无科目") : Json.obj("S", "1", "MsgCode", 1, "Msg", "", "Data", data);
    }

    /** GetActiveCode: the account's code; status 1 activated (owns kind "material" item 0), else 0 waiting to be activated. */
    private static JsonObject activeCode(StandInServer server, Request r) {
        JsonObject user = server.user(r);
        if (user == null) return fail("请先登录");
        boolean active = server.owns(r.user(), "material", 0);
        long now = System.currentTimeMillis();
        return Json.obj("S", "1", "MsgCode", 1, "Msg", "", "UserPhone", Json.text(user, "phone"),
                "ActiveCode", "ZL" + (860000 + r.user()), "ExpireMonth", 3,
                "BeginTime", active ? MediaApi.ISO.format(new Date(now)) : "",
                "EndTime", active ? MediaApi.ISO.format(new Date(now + 90L * 86400000)) : "",
                "ActiveCodeStatus", active ? 1 : 0, "CanShare", true);
    }

    private static JsonObject page(StandInServer server, Request r, List<JsonObject> rows) {
        int index = Math.max(r.intParam("s", 1), 1), size = Math.max(r.intParam("s3", 30), 1);
        JsonArray data = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(index * size, rows.size()); i++) data.add(info(server, r, rows.get(i)));
        return Json.obj("S", "1", "MsgCode", 1, "Msg", "", "Data", data, "TotalCount", rows.size());
    }

    /** GetActiveCodeFileList?SubjectId&s=page&s3=size: the subject's materials, pinned ones first. */
    private static JsonObject list(StandInServer server, Request r) {
        int subjectId = r.intParam("SubjectId", MediaApi.subject(server, r));
        List<JsonObject> rows = server.store.where("material", "subjectId", subjectId);
        rows.sort((a, b) -> Json.num(a, "levelType") == 1 ? -1 : Json.num(b, "levelType") == 1 ? 1 : Json.num(a, "daysAgo") - Json.num(b, "daysAgo"));
        return page(server, r, rows);
    }

    /** GetActiveCodeFileListByKeyword?keyword&s&s3: the exam's materials whose title, tag or subject has every word. */
    private static JsonObject search(StandInServer server, Request r) {
        String keyword = r.param("keyword").trim();
        if (keyword.isEmpty()) return fail("请输入搜索内容");
        server.store.insert("material_search", Json.obj("userId", r.user(), "keyword", keyword, "time", MediaApi.DAY_TIME.format(new Date())));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject material : ofExam(server, r)) {
            JsonObject subject = server.store.find("subject", "id", Json.num(material, "subjectId"));
            String text = Json.text(material, "title") + " " + Json.text(material, "tag") + " " + Json.text(subject, "name");
            boolean all = true;
            for (String word : keyword.split("\\s+")) all &= text.contains(word);
            if (all) hits.add(material);
        }
        if (hits.isEmpty()) return fail("没有找到与“" + keyword + "”相关的资料");
        return page(server, r, hits);
    }

    private static JsonObject material(StandInServer server, Request r) {
        return server.store.find("material", "id", r.intParam("Id", -1));
    }

    /** GetActiveFile?Id: one material. */
    private static JsonObject detail(StandInServer server, Request r) {
        JsonObject material = material(server, r);
        if (material == null) return fail("资料不存在");
        return Json.obj("S", "1", "MsgCode", 1, "Msg", "", "Data", info(server, r, material),
                "IsActive", server.owns(r.user(), "material", 0));
    }

    /** UpdateActiveCodeFielViewCount?Id: the account opened the material. */
    private static JsonObject view(StandInServer server, Request r) {
        JsonObject material = material(server, r);
        if (material == null) return fail("资料不存在");
        server.store.insert("material_view", Json.obj("materialId", Json.num(material, "id"), "userId", r.user(),
                "time", MediaApi.DAY_TIME.format(new Date())));
        return Json.obj("S", "1", "MsgCode", 1, "Msg", "", "ViewCount", views(server.store, material));
    }

    /** SaveActiveCodeReport?s=kind: the account shared its code (6 from the list, others from a detail). */
    private static JsonObject report(StandInServer server, Request r) {
        if (r.user() <= 0) return fail("请先登录");
        server.store.insert("material_report", Json.obj("userId", r.user(), "kind", r.param("s"),
                "time", MediaApi.DAY_TIME.format(new Date())));
        return Json.obj("S", "1", "MsgCode", 1, "Msg", "");
    }

    /** hotsearch_GetList: the exam's materials by views plus searches that name them, most first. */
    private static JsonObject hot(StandInServer server, Request r) {
        List<JsonObject> rows = ofExam(server, r);
        List<JsonObject> searches = server.store.rows("material_search");
        List<int[]> scored = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            int count = views(server.store, rows.get(i));
            for (JsonObject s : searches) if (Json.text(rows.get(i), "title").contains(Json.text(s, "keyword"))) count += 10;
            scored.add(new int[]{i, count});
        }
        scored.sort((a, b) -> b[1] - a[1]);
        JsonArray data = new JsonArray();
        for (int i = 0; i < Math.min(5, scored.size()); i++) {
            JsonObject m = rows.get(scored.get(i)[0]);
            JsonObject subject = server.store.find("subject", "id", Json.num(m, "subjectId"));
            data.add(Json.obj("Id", i + 1, "SubjectParentId", Json.num(subject, "examId"), "SubjectLevelId", 0,
                    "SubjectId", Json.num(m, "subjectId"), "BusinessType", 1, "Title", Json.text(m, "title"),
                    "DetailId", Json.num(m, "id"), "HotCount", scored.get(i)[1], "LevelType", i == 0 ? 4 : 0));
        }
        return Json.obj("S", "1", "MsgCode", 1, "Msg", "", "Data", data);
    }
}
