package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in server (see StandInServer): the app's own calls around the live room of the media
 * group (MediaApi registers them), the Gensee player itself being a stand-in. The room reports
 * the user's entry (live_enter: userId, courseId, enterType, time), follows its teacher
 * (teacher_follow: userId, teacherId; the teacher's seed "followers" are the other followers)
 * with class reminders (course_notice: userId, teacherId, open), lists its gifts (seed gift) and,
 * in its teacher tab, the teacher and the teacher's class courses. A class with "zhuliCount" is
 * a VIP class that a user may attend free once that many friends helped: SubscribeActivity's
 * 助力 page (zhuli: userId, courseId, the user's started help campaign; zhuli_help: courseId,
 * ownerId, nickName, a friend's help, seeded for other accounts, as only WeChat friends can help).
 */
final class MediaRoom {

    private MediaRoom() {
    }

    static void register(StandInServer server) {
        Store store = server.store;
        // PlayerLiveActivity's entry report (a JSON body: LiveId, EnterType, UserId, LiveName, ...)
        MediaApi.route(server, "/api/tolive_room", r -> {
            JsonObject live = store.find("live", "id", r.param("LiveId"));
            if (r.user() <= 0 || live == null) return Json.obj("S", 0, "MsgCode", 0, "Msg", r.user() <= 0 ? "请先登录" : "直播课不存在");
            store.insert("live_enter", Json.obj("userId", r.user(), "courseId", Json.num(live, "id"),
                    "enterType", r.intParam("EnterType", 0), "time", MediaApi.DAY_TIME.format(new Date())));
            int entries = store.where("live_enter", row -> Json.num(row, "userId") == r.user() && Json.num(row, "courseId") == Json.num(live, "id")).size();
            return Json.obj("S", 1, "MsgCode", 1, "Msg", "", "EnterCount", entries);
        });
        MediaApi.route(server, "/api/TeacherNotice_NoticeState", r -> {
            JsonObject teacher = store.find("teacher", "id", r.param("TeacherId"));
            if (teacher == null) return Json.obj("S", 0, "MsgCode", 0, "Msg", "老师不存在");
            JsonObject notice = row(store, "course_notice", r.user(), teacher);
            return Json.obj("S", 1, "MsgCode", 1, "NoticeState", row(store, "teacher_follow", r.user(), teacher) == null ? 0 : 1,
                    "CourseNoticeState", notice == null ? 0 : Json.num(notice, "open"), "NoticeUserNum", followers(store, teacher));
        });
        MediaApi.route(server, "/api/TeacherNotice_NoticeTeacher", r -> follow(store, r, true));
        MediaApi.route(server, "/api/TeacherNotice_UnNoticeTeacher", r -> follow(store, r, false));
        // LiveTeacherFragment's switch: class reminders of the teacher on (isSBOpen 1) or off
        MediaApi.route(server, "/api/TeacherNotice_SetCourseNotice", r -> {
            JsonObject teacher = store.find("teacher", "id", r.param("TeacherId"));
            if (r.user() <= 0 || teacher == null) return Json.obj("S", 0, "MsgCode", 0, "Msg", r.user() <= 0 ? "请先登录" : "老师不存在");
            JsonObject notice = row(store, "course_notice", r.user(), teacher);
            if (notice == null) notice = store.insert("course_notice", Json.obj("userId", r.user(), "teacherId", Json.num(teacher, "id")));
            notice.addProperty("open", "1".equals(r.param("isSBOpen")) ? 1 : 0);
            store.changed("course_notice");
            return Json.obj("S", 1, "MsgCode", 1, "Msg", Json.num(notice, "open") == 1 ? "上课提醒已开启" : "上课提醒已关闭");
        });
        MediaApi.route(server, "/api/LiveCourseGift", r -> {
            List<JsonObject> gifts = store.rows("gift");
            gifts.sort((a, b) -> Json.num(a, "price") - Json.num(b, "price"));
            JsonArray list = new JsonArray();
            for (JsonObject gift : gifts) {
                list.add(Json.obj("GiftId", Json.num(gift, "id"), "GiftName", Json.text(gift, "name"), "GiftImg", "", "Price", Json.num(gift, "price")));
            }
            return Json.obj("S", 1, "MsgCode", 1, "GiftList", list);
        });
        // the teacher tab: the class (courseID) or its replay (sectionId) with its teacher and the teacher's class courses
        MediaApi.route(server, "/api/webcast_GetZhiboCourse1", r -> teacherTab(server, r, r.param("courseID")));
        MediaApi.route(server, "/api/webcast_GetCourse1", r -> teacherTab(server, r, r.param("sectionId")));
        // the VIP room's head teacher on WeChat: the head teacher of the asking subject's exam
        MediaApi.route(server, "/api/GetCourseConsultConfigWeChat", r -> {
            JsonObject subject = store.find("subject", "id", MediaApi.subject(server, r));
            JsonObject master = store.where("headMaster", row -> row.has("examId") && Json.num(row, "examId") == Json.num(subject, "examId"))
                    .stream().findFirst().orElse(null);
            if (master == null) return Json.obj("S", 0, "MsgCode", "0", "Msg", "暂未配置班主任");
            return Json.obj("S", 1, "MsgCode", "1", "Data", Json.obj("SubjectId", Json.num(subject, "id"), "WeChatName", Json.text(master, "name"),
                    "WeChatNum", Json.text(master, "weChat"), "QRCode", "", "BusinessCard", ""));
        });
        // the room's head teacher (the class's HeadMasterId; the seed's classes have none, so it is refused)
        MediaApi.route(server, "/api/HeadMaster", r -> {
            JsonObject master = store.where("headMaster", row -> row.has("examId") && Json.text(row, "id").equals(r.param("masterId")))
                    .stream().findFirst().orElse(null);
            if (master == null) return Json.obj("S", 0, "MsgCode", "0", "Msg", "暂未配置班主任");
            return Json.obj("S", 1, "MsgCode", "1", "masterId", Json.num(master, "id"), "masterName", Json.text(master, "name"),
                    "weChat", Json.text(master, "weChat"), "qq", Json.text(master, "qq"), "className", Json.text(master, "className"),
                    "introduce", Json.text(master, "introduce"), "instruction", Json.text(master, "instruction"), "avatar", "",
                    "businessCard", "", "qrCode", "", "QQOrWeChat", 1);
        });
        MediaApi.route(server, "/api/GetZhuliData", r -> zhuliData(server, r));
        MediaApi.route(server, "/api/InitZhuli", r -> {
            JsonObject live = zhuliClass(store, r.param("CourseId"));
            String fault = r.user() <= 0 ? "请先登录" : live == null ? "该课程没有助力活动"
                    : System.currentTimeMillis() >= MediaLive.start(live) ? "助力活动已结束"
                    : server.owns(r.user(), "live", Json.num(live, "id")) ? "您已购买该课程"
                    : started(store, r.user(), live) ? "您已开启助力，快去邀请好友吧" : null;
            if (fault != null) return Json.obj("S", 0, "MsgCode", 0, "Msg", fault);
            store.insert("zhuli", Json.obj("userId", r.user(), "courseId", Json.num(live, "id"), "created", MediaApi.DAY_TIME.format(new Date())));
            return Json.obj("S", 1, "MsgCode", 1, "Msg", "助力已开启");
        });
        // ZhuLiShareDialog: the poster code a friend scans to help (an image drawn from the scene)
        MediaApi.route(server, "/api/GetZhuLiShareImage", r -> {
            JsonObject live = zhuliClass(store, r.param("courseId"));
            if (r.user() <= 0 || live == null) return Json.obj("S", 0, "MsgCode", 0, "Msg", r.user() <= 0 ? "请先登录" : "该课程没有助力活动");
            return code(r.param("scene") + "|" + r.user());
        });
    }

    /** The account's row of the table (teacher_follow, course_notice) for the teacher, or null. */
    private static JsonObject row(Store store, String table, int userId, JsonObject teacher) {
        return store.where(table, row -> Json.num(row, "userId") == userId && Json.num(row, "teacherId") == Json.num(teacher, "id"))
                .stream().findFirst().orElse(null);
    }

    private static int followers(Store store, JsonObject teacher) {
        return Json.num(teacher, "followers") + store.where("teacher_follow", "teacherId", Json.num(teacher, "id")).size();
    }

    /** TeacherNotice_NoticeTeacher / _UnNoticeTeacher?userId&TeacherId&s&CourseType: follows or leaves the teacher. */
    private static JsonObject follow(Store store, Request r, boolean on) {
        JsonObject teacher = store.find("teacher", "id", r.param("TeacherId"));
        JsonObject mine = teacher == null ? null : row(store, "teacher_follow", r.user(), teacher);
        String fault = r.user() <= 0 ? "请先登录" : teacher == null ? "老师不存在"
                : on && mine != null ? "您已关注该老师" : !on && mine == null ? "您还没有关注该老师" : null;
        if (fault != null) return Json.obj("S", 0, "MsgCode", 0, "Msg", fault);
        if (on) {
            store.insert("teacher_follow", Json.obj("userId", r.user(), "teacherId", Json.num(teacher, "id"),
                    "courseType", r.intParam("CourseType", 0), "time", MediaApi.DAY_TIME.format(new Date())));
        } else {
            store.delete("teacher_follow", row -> row == mine);
        }
        return Json.obj("S", 1, "MsgCode", 1, "Msg", on ? "关注成功" : "已取消关注", "NoticeUserNum", followers(store, teacher));
    }

    /** The teacher tab of a class: its notice, its teacher with the stars of the teacher's replays, the teacher's class courses. */
    private static JsonObject teacherTab(StandInServer server, Request r, String classId) {
        JsonObject live = server.store.find("live", "id", classId);
        if (live == null) return Json.obj("S", 0, "MsgCode", 0, "Msg", "直播课不存在");
        JsonObject teacher = server.store.find("teacher", "id", Json.num(live, "teacherId"));
        float stars = MediaApi.average(server.store.where("live_eval", "teacherId", Json.num(teacher, "id")), "star");
        JsonArray courses = new JsonArray();
        for (JsonObject course : server.store.where("class_course", row -> row.getAsJsonArray("teachers").contains(teacher.get("id")))) {
            courses.add(MediaLive.classInfo(server, r, course));
        }
        return Json.obj("S", 1, "MsgCode", 1, "CourseId", Json.num(live, "id"), "SectionNoticeText", Json.text(live, "notice"),
                "SectionNoticeImage", "", "Teacher", Json.obj("TeacherId", Json.num(teacher, "id"), "TeacherName", Json.text(teacher, "name"),
                        "TeacherUrl", Json.text(teacher, "photo"), "TeacherTitle", Json.text(teacher, "title"),
                        "TeacherIntro", Json.text(teacher, "title"), "StarQuantity", stars, "StarValue", stars),
                "RecommendCourseInfo", courses);
    }

    private static JsonObject zhuliClass(Store store, String id) {
        JsonObject live = store.find("live", "id", id);
        return live != null && live.has("zhuliCount") ? live : null;
    }

    private static boolean started(Store store, int userId, JsonObject live) {
        return !store.where("zhuli", row -> Json.num(row, "userId") == userId && Json.num(row, "courseId") == Json.num(live, "id")).isEmpty();
    }

    /**
     * GetZhuliData?userId&CourseId: the VIP class, its help campaign and the account's state in it
     * (ZhuliStatus 0 not started, 1 started, 2 enough friends helped, 3 bought; ActivityStatus 1
     * until the class begins), the friends who helped the account and the latest helpers of all.
     */
    private static JsonObject zhuliData(StandInServer server, Request r) {
        Store store = server.store;
        JsonObject live = zhuliClass(store, r.param("CourseId"));
        if (r.user() <= 0 || live == null) return Json.obj("S", 0, "MsgCode", 0, "Msg", r.user() <= 0 ? "请先登录" : "该课程没有助力活动");
        int id = Json.num(live, "id");
        List<JsonObject> helps = store.where("zhuli_help", "courseId", id);
        JsonArray mine = new JsonArray(), latest = new JsonArray();
        for (int i = helps.size() - 1; i >= 0; i--) {
            JsonObject help = helps.get(i);
            if (Json.num(help, "ownerId") == r.user()) {
                mine.add(Json.obj("UserId", Json.num(help, "userId"), "NickName", Json.text(help, "nickName"), "AvatarUrl", ""));
            }
            latest.add(Json.text(help, "nickName"));
        }
        boolean started = started(store, r.user(), live);
        int status = server.owns(r.user(), "live", id) ? 3 : mine.size() >= Json.num(live, "zhuliCount") ? 2 : started ? 1 : 0;
        long start = MediaLive.start(live), end = MediaLive.end(live);
        JsonObject course = MediaLive.info(server, r, live);
        JsonObject teacher = store.find("teacher", "id", Json.num(live, "teacherId"));
        JsonObject subject = store.find("subject", "id", Json.num(live, "subjectId"));
        course.addProperty("StartTime", MediaApi.DAY_TIME.format(new Date(start)));
        course.addProperty("EndTime", MediaApi.DAY_TIME.format(new Date(end)));
        course.addProperty("TeacherIntro", Json.text(teacher, "title"));
        course.addProperty("CourseIntro", Json.text(live, "shortTitle"));
        course.addProperty("SubjectName", Json.text(subject, "name"));
        course.addProperty("SubjectParentId", Json.num(subject, "examId"));
        String share = MediaApi.base(r) + "/api/GetZhuLiShareImage?PackageId=1&scene=" + id + "&UserId=" + r.user() + "&courseId=" + id;
        JsonObject activity = Json.obj("Id", id, "Title", Json.text(live, "title"), "Rule", Json.text(live, "zhuliRule"), "CourseId", id,
                "SubjectParentId", Json.num(subject, "examId"), "ZhuliCount", Json.num(live, "zhuliCount"), "TemplateImg", "",
                "ShareImage", share, "BackgroundImg", "", "CourseDetailImg", "", "CourseDetailTxt", Json.text(live, "shortTitle"),
                "CreateTime", MediaApi.DAY.format(new Date()));
        return Json.obj("S", 1, "MsgCode", 1, "ZhuliStatus", status, "ActivityStatus", System.currentTimeMillis() < start ? 1 : 0,
                "UserStatus", started ? 1 : 0, "CourseData", course, "ActivityData", activity, "ZhuliUsers", mine, "DisplayUsers", latest);
    }

    /** A square code image of 25 x 25 cells drawn from the text (8 pixels a cell), as PNG. */
    private static byte[] code(String text) throws IOException {
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        long bits = text.hashCode() * 0x9E3779B97F4A7C15L;
        for (int cell = 0; cell < 625; cell++) {
            int x = cell % 25, y = cell / 25;
            boolean corner = (x < 7 || x > 17) && y < 7 || x < 7 && y > 17;
            boolean dark = corner ? Math.max(Math.abs(x % 18 - 3), Math.abs(y % 18 - 3)) != 2 : (bits >>> (cell % 64) & 1) == 1;
            if (cell % 64 == 63) bits = bits * 6364136223846793005L + 1442695040888963407L;
            for (int i = 0; i < 64; i++) image.setRGB(x * 8 + i % 8, y * 8 + i / 8, dark ? 0x000000 : 0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
