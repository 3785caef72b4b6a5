package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in server (see StandInServer): the endpoints of the app's media group
 * (../shared/server-endpoints.tsv) that the running app reaches. This class answers the chapter
 * courses of the study tab (the chapter tree with the account's watched time and purchases, the
 * lessons' handouts, watched time and history saved by the CC player screen, evaluations of a
 * lesson) and serves the handout and material files itself; MediaLive answers the live classes and
 * replays, MediaMaterials the materials tab.
 * <p>
 * Tables: course_site (seed: chapters and lessons), course_progress (userId, courseId, learned
 * seconds, lectureRead), course_history (userId, subjectId, siteId, courseId, time), course_eval
 * (courseId, userId, nickName, content, three stars, created or daysAgo).
 */
final class MediaApi {

    static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    static final SimpleDateFormat DAY_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    static final SimpleDateFormat ISO = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
    private static final int PAGE = 10;

    private MediaApi() {
    }

    static void register(StandInServer server) {
        Store store = server.store;
        MediaApi.route(server, "/api/chapter_vedio", r -> chapterTree(server, r, false));
        MediaApi.route(server, "/api/chapter_vedio_buy", r -> chapterTree(server, r, true));
        MediaApi.route(server, "/api/chapter_AddLearnDuantion", r -> addLearned(server, r));
        MediaApi.route(server, "/api/chapterCourse_saveUserCourseHistory", r -> saveHistory(server, r));
        MediaApi.route(server, "/api/chapter_uploadhistory", r -> saveHistory(server, r));
        MediaApi.route(server, "/api/chapter_read", r -> readHandout(server, r));
        MediaApi.route(server, "/api/chapter_course_state", r -> courseState(server, r));
        MediaApi.route(server, "/api/chapter_buyvedio", r -> bought(server, r));
        MediaApi.route(server, "/api/chapterCourse_getEvaluationList", r -> evaluations(store, r));
        MediaApi.route(server, "/api/chapterCourse_saveEvaluation", r -> saveEvaluation(server, r));
        MediaApi.route(server, "/files/", r -> file(store, r));
        // StudyFragment's ads: one for each open coupon campaign (ADType 37 opens its fetch page
        // with the campaign id in Url), read as AdList by the banner's request and as NewVerAdList
        // (CourseId a number) by requestAd, which shows them in the ad row; no ads hide the
        // study tab's header.
        MediaApi.route(server, "/api/ad_list", r -> {
            JsonArray ads = new JsonArray();
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
            for (JsonObject campaign : store.where("couponCampaign", c -> Json.text(c, "start").compareTo(today) <= 0
                    && Json.text(c, "end").compareTo(today) >= 0)) {
                ads.add(Json.obj("ADId", Json.num(campaign, "id"), "ADTitle", Json.text(campaign, "title"), "IsDel", 0,
                        "Url", Json.text(campaign, "id"), "ADType", 37, "HeadMasterId", 0, "CourseId", 0));
            }
            return Json.obj("MsgCode", 1, "Msg", "", "AdList", ads, "NewVerAdList", ads);
        });
        MediaApi.route(server, "/api/video_parsing", r -> videoParsing(server, r));
        MediaApi.route(server, "/api/parsing_comment", r -> voteVideo(server, r));
        MediaApi.route(server, "/api/video_review", r -> reviewVideo(server, r));
        MediaLive.register(server);
        MediaMaterials.register(server);
        MediaRoom.register(server);
    }

    /** Routes the path; a refusal (MsgCode 0) goes to the log with the message the app shows. */
    static void route(StandInServer server, String path, StandInServer.Handler handler) {
        server.route(path, r -> {
            Object answer = handler.answer(r);
            if (answer instanceof JsonObject && "0".equals(Json.text((JsonObject) answer, "MsgCode"))) {
                server.log("  refused: " + Json.text((JsonObject) answer, "Msg"));
            }
            return answer;
        });
    }

    // ---- chapter courses ----

    /** The account's subject: the SubjectId header (or param), else the account's own subject. */
    static int subject(StandInServer server, Request r) {
        for (String value : new String[]{r.param("SubjectId", "subjectId"), r.header("SubjectId")}) {
            try {
                int id = Integer.parseInt(value.trim());
                if (id > 0) return id;
            } catch (NumberFormatException notANumber) {
                // next
            }
        }
        JsonObject user = server.user(r);
        return user == null ? 101 : Math.max(Json.num(user, "subjectId"), 0);
    }

    /** http://host:port of this server as the app reached it, for the file links. */
    static String base(Request r) {
        String host = r.header("Host");
        return "http://" + (host.isEmpty() ? "127.0.0.1" : host);
    }

    /** Whether the account may watch the lesson: free, or bought. */
    static boolean owned(StandInServer server, int userId, JsonObject lesson) {
        return Json.text(lesson, "price").isEmpty() || Double.parseDouble(Json.text(lesson, "price")) <= 0 || bought(server, userId, lesson);
    }

    /** Whether the account owns the lesson or its chapter (kind "course", the site id). */
    static boolean bought(StandInServer server, int userId, JsonObject lesson) {
        return server.owns(userId, "course", Json.num(lesson, "id")) || server.owns(userId, "course", Json.num(lesson, "parentId"));
    }

    static JsonObject progress(Store store, int userId, int courseId) {
        for (JsonObject row : store.where("course_progress", "userId", userId)) {
            if (Json.num(row, "courseId") == courseId) return row;
        }
        return null;
    }

    /**
     * chapter_vedio?s=1 (videos) or s=2 (handouts), of the asking subject; chapter_vedio_buy the
     * same with only what the account bought (kind "course": the lesson's or its chapter's id). Each lesson carries its watched time (or whether its
     * handout was read), BuyState 1 when free or owned, and its handout link; the handouts and those the
     * account read are counted in LectureProgress.
     */
    private static JsonObject chapterTree(StandInServer server, Request r, boolean onlyOwned) {
        Store store = server.store;
        int userId = r.user();
        int subjectId = subject(server, r);
        boolean handouts = "2".equals(r.param("s"));
        JsonArray top = new JsonArray();
        long total = 0, learned = 0, lectures = 0, lecturesRead = 0;
        for (JsonObject chapter : store.where("course_site", row -> Json.num(row, "subjectId") == subjectId && Json.num(row, "parentId") == 0)) {
            List<JsonObject> lessons = store.where("course_site", "parentId", Json.num(chapter, "id"));
            if (Json.num(chapter, "guide") == 1) lessons = List.of(chapter);
            JsonArray children = new JsonArray();
            long chapterTotal = 0, chapterLearned = 0;
            double price = 0;
            boolean allOwned = true;
            int read = 0;
            for (JsonObject lesson : lessons) {
                boolean owns = owned(server, userId, lesson);
                if (onlyOwned && !bought(server, userId, lesson)) continue;
                JsonObject p = progress(store, userId, Json.num(lesson, "id"));
                int seconds = Math.min(p == null ? 0 : Json.num(p, "learned"), Json.num(lesson, "duration"));
                boolean lectureRead = p != null && Json.num(p, "lectureRead") == 1;
                chapterTotal += Json.num(lesson, "duration");
                chapterLearned += seconds;
                price += Double.parseDouble(Json.text(lesson, "price").isEmpty() ? "0" : Json.text(lesson, "price"));
                allOwned &= owns;
                read += lectureRead ? 1 : 0;
                if (lesson != chapter) children.add(node(r, lesson, chapter, 2, owns, seconds, lectureRead, handouts));
            }
            if (onlyOwned && (Json.num(chapter, "guide") == 1 ? chapterTotal == 0 : children.size() == 0)) continue;
            total += chapterTotal;
            learned += chapterLearned;
            lectures += Json.num(chapter, "guide") == 1 ? 1 : children.size();
            lecturesRead += read;
            JsonObject node;
            if (Json.num(chapter, "guide") == 1) {
                node = node(r, chapter, null, 1, true, (int) chapterLearned, read > 0, handouts);
            } else {
                node = Json.obj("ChapterCourseParentSiteId", 0, "ChapterCourseSiteId", Json.num(chapter, "id"),
                        "ChapterSiteId", Json.num(chapter, "id"), "CourseSiteName", Json.text(chapter, "name"),
                        "SiteLevel", 1, "IsGuide", 0, "IsUpload", 1, "ExpireDateStr", "", "BuyState", allOwned ? 1 : 0,
                        "LearnUserCount", Json.text(chapter, "learners"), "IsLockVideo", 0, "IsLockLecture", 0,
                        "LectureURL", "", "CourseSiteList", children);
                node.addProperty(handouts ? "RealLecturePrice" : "RealCoursePrice", price);
                node.addProperty(handouts ? "LectureSize" : "CourseSize", 0);
                if (handouts) {
                    node.addProperty("LearnLectureCount", read);
                    node.addProperty("LectureCount", children.size());
                } else {
                    node.addProperty("LearnDurationLen", chapterLearned);
                    node.addProperty("DurationLen", chapterTotal);
                }
            }
            top.add(node);
        }
        JsonObject last = null;
        for (JsonObject row : store.where("course_history", "userId", userId)) {
            if (Json.num(row, "subjectId") == subjectId && !"2".equals(Json.text(row, "type")) && (last == null || Json.num(row, "id") > Json.num(last, "id"))) last = row;
        }
        JsonObject history = Json.obj("ChapterCourseSiteId", 0, "ChapterCourseId", 0, "AllCourseSiteName", "[]");
        if (last != null) {
            JsonObject lesson = store.find("course_site", "id", Json.num(last, "courseId"));
            JsonObject chapter = lesson == null ? null : store.find("course_site", "id", Json.num(lesson, "parentId"));
            JsonArray names = new JsonArray();
            if (chapter != null) names.add(Json.text(chapter, "name"));
            if (lesson != null) names.add(Json.text(lesson, "name"));
            history = Json.obj("ChapterCourseSiteId", chapter != null ? Json.num(chapter, "id") : Json.num(lesson, "id"),
                    "ChapterCourseId", Json.num(last, "courseId"), "AllCourseSiteName", names.toString());
        }
        JsonObject guide = store.where("course_site", row -> Json.num(row, "subjectId") == subjectId && Json.num(row, "guide") == 1)
                .stream().findFirst().orElse(null);
        return Json.obj("S", "1", "MsgCode", 1, "Msg", "",
                "CourseSiteList", top,
                "CourseProgress", Json.obj("TotalCourseDuration", total, "TotalCourseDurationFormart", minutes(total),
                        "UserTotalCourseDuration", learned, "UserTotalCourseDurationFormart", minutes(learned)),
                "LectureProgress", Json.obj("TotalLectureCount", lectures, "UserTotalLectureCount", lecturesRead),
                "ChapterInfo", top.size() == 0 ? "" : "本科目章节课已全部上线完成",
                "CCID", guide == null ? "" : Json.text(guide, "videoId"),
                "LastestCourseHistory", history);
    }

    private static JsonObject node(Request r, JsonObject lesson, JsonObject chapter, int level, boolean owns,
                                   int seconds, boolean lectureRead, boolean handouts) {
        int id = Json.num(lesson, "id");
        String handout = base(r) + "/files/handout/" + id + ".pdf";
        JsonObject node = Json.obj("ChapterCourseParentSiteId", chapter == null ? 0 : Json.num(chapter, "id"),
                "ChapterCourseSiteId", id, "CourseSiteName", Json.text(lesson, "name"), "SiteLevel", level,
                "IsGuide", Json.num(lesson, "guide"), "IsUpload", 1, "ExpireDateStr", "", "BuyState", owns ? 1 : 0,
                "LearnUserCount", Json.text(lesson, "learners"), "VideoId", Json.text(lesson, "videoId"),
                "ChapterCourseId", id, "ChapterLectureId", id, "LectureURL", handout, "LecturePdfURL", handout,
                "IsLockVideo", 0, "IsLockLecture", 0, "CourseSiteList", new JsonArray());
        double price = Double.parseDouble(Json.text(lesson, "price").isEmpty() ? "0" : Json.text(lesson, "price"));
        node.addProperty(handouts ? "RealLecturePrice" : "RealCoursePrice", price);
        if (handouts) {
            node.addProperty("LectureSize", Math.round(pdf("handout " + id, Json.text(lesson, "name")).length / 102.4) / 10.0);
            node.addProperty("LearnLectureCount", lectureRead ? 1 : 0);
            node.addProperty("LectureCount", 1);
        } else {
            node.addProperty("CourseSize", Math.round(1024 * Double.parseDouble(Json.text(lesson, "size").isEmpty() ? "0" : Json.text(lesson, "size"))));
            node.addProperty("LearnDurationLen", seconds);
            node.addProperty("DurationLen", Json.num(lesson, "duration"));
        }
        return node;
    }

    static String minutes(long seconds) {
        return seconds >= 3600 ? String.format(Locale.CHINA, "%d小时%d分钟", seconds / 3600, seconds % 3600 / 60)
                : String.format(Locale.CHINA, "%d分钟", seconds / 60);
    }

    /** A lesson of the store, or null. */
    private static JsonObject lesson(Store store, String id) {
        try {
            JsonObject row = store.find("course_site", "id", Integer.parseInt(id.trim()));
            return row != null && (Json.num(row, "parentId") != 0 || Json.num(row, "guide") == 1) ? row : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject progressRow(Store store, int userId, int courseId) {
        JsonObject row = progress(store, userId, courseId);
        if (row == null) row = store.insert("course_progress", Json.obj("userId", userId, "courseId", courseId, "learned", 0, "lectureRead", 0));
        return row;
    }

    /** chapter_AddLearnDuantion?chapterCourseId&duration: adds the watched seconds (up to the lesson's length). */
    private static JsonObject addLearned(StandInServer server, Request r) {
        JsonObject lesson = lesson(server.store, r.param("chapterCourseId"));
        if (r.user() <= 0 || lesson == null) return Json.obj("S", "0", "MsgCode", 0, "Msg", r.user() <= 0 ? "请先登录" : "课程不存在");
        if (!owned(server, r.user(), lesson)) return Json.obj("S", "0", "MsgCode", 0, "Msg", "该课程未购买");
        JsonObject row = progressRow(server.store, r.user(), Json.num(lesson, "id"));
        int learned = Math.min(Json.num(row, "learned") + Math.max(r.intParam("duration", 0), 0), Json.num(lesson, "duration"));
        row.addProperty("learned", learned);
        server.store.changed("course_progress");
        return Json.obj("S", "1", "MsgCode", 1, "Msg", "", "LearnDurationLen", learned);
    }

    /**
     * chapterCourse_saveUserCourseHistory (ChapterCourseSiteId, ChapterCourseId, LearnDurationLen,
     * HistoryType 1) or chapter_uploadhistory (the same with ChapterLectureId, HistoryType 2): a
     * watched lesson becomes the subject's "继续上次学习" and a watched length above what is stored
     * raises it; a handout (type 2) counts as read.
     */
    private static JsonObject saveHistory(StandInServer server, Request r) {
        JsonObject lesson = lesson(server.store, r.param("ChapterCourseId", "courseId", "ChapterLectureId"));
        if (r.user() <= 0 || lesson == null) return Json.obj("S", "0", "MsgCode", 0, "Msg", r.user() <= 0 ? "请先登录" : "课程不存在");
        JsonObject row = progressRow(server.store, r.user(), Json.num(lesson, "id"));
        int seconds = Math.min(r.intParam("LearnDurationLen", 0), Json.num(lesson, "duration"));
        if (seconds > Json.num(row, "learned")) row.addProperty("learned", seconds);
        if ("2".equals(r.param("HistoryType"))) row.addProperty("lectureRead", 1);
        server.store.changed("course_progress");
        server.store.insert("course_history", Json.obj("userId", r.user(), "subjectId", Json.num(lesson, "subjectId"),
                "courseId", Json.num(lesson, "id"), "type", r.param("HistoryType"), "time", DAY_TIME.format(new Date())));
        return Json.obj("S", "1", "MsgCode", 1, "Msg", "");
    }

    /** chapter_read?courseid: whether the account read (mastered) the lesson's handout. */
    private static JsonObject readHandout(StandInServer server, Request r) {
        JsonObject lesson = lesson(server.store, r.param("courseid"));
        if (lesson == null) return Json.obj("S", "0", "MsgCode", 0, "Msg", "讲义不存在");
        JsonObject p = progress(server.store, r.user(), Json.num(lesson, "id"));
        return Json.obj("S", "1", "MsgCode", 1, "Msg", "", "IsRead", p != null && Json.num(p, "lectureRead") == 1 ? 1 : 0);
    }

    /** chapter_course_state: when the subject's chapter courses and handouts went online (all of them). */
    private static JsonObject courseState(StandInServer server, Request r) {
        int subjectId = subject(server, r);
        JsonArray courses = new JsonArray(), lectures = new JsonArray();
        int days = 60;
        for (JsonObject chapter : server.store.where("course_site", row -> Json.num(row, "subjectId") == subjectId && Json.num(row, "parentId") == 0)) {
            String day = DAY.format(new Date(System.currentTimeMillis() - days * 86400000L));
            courses.add(Json.text(chapter, "name") + "    " + day + " 已上线");
            lectures.add(Json.text(chapter, "name") + "（讲义）    " + day + " 已上线");
            days -= 14;
        }
        return Json.obj("S", "1", "MsgCode", 1, "Msg", "", "CourerOrderList", courses, "LectureOrderList", lectures);
    }

    /** chapter_buyvedio?stringExtra=site id: whether the account owns that chapter or lesson (free counts). */
    private static JsonObject bought(StandInServer server, Request r) {
        JsonObject site = server.store.find("course_site", "id", r.intParam("stringExtra", -1));
        if (site == null) return Json.obj("S", "0", "MsgCode", 0, "Msg", "课程不存在");
        boolean owns = owned(server, r.user(), site);
        for (JsonObject lesson : server.store.where("course_site", "parentId", Json.num(site, "id"))) owns &= owned(server, r.user(), lesson);
        return Json.obj("S", "1", "MsgCode", 1, "Msg", "", "IsBuy", owns ? 1 : 0);
    }

    // ---- evaluations of a lesson ----

    /** The day a row was posted: its "created", or "daysAgo" days before today for seeded rows. */
    static String created(JsonObject row) {
        if (!Json.text(row, "created").isEmpty()) return Json.text(row, "created");
        return DAY.format(new Date(System.currentTimeMillis() - Json.num(row, "daysAgo") * 86400000L));
    }

    /** The rows' average of the field, to one decimal; 0 for none. */
    static float average(List<JsonObject> rows, String field) {
        if (rows.isEmpty()) return 0;
        float sum = 0;
        for (JsonObject row : rows) sum += Json.num(row, field);
        return Math.round(sum * 10 / rows.size()) / 10f;
    }

    static JsonObject pager(int index, int total) {
        return Json.obj("PageIndex", index, "PageCount", Math.max((total + PAGE - 1) / PAGE, 1), "TotalSum", total, "PageSize", PAGE);
    }

    static <T> List<T> page(List<T> rows, int index) {
        int from = Math.max(index - 1, 0) * PAGE;
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(from + PAGE, rows.size()));
    }

    /** chapterCourse_getEvaluationList?pageIndex&CorserId: newest first, with the averages of all. */
    private static JsonObject evaluations(Store store, Request r) {
        int courseId = r.intParam("CorserId", 0);
        List<JsonObject> rows = store.where("course_eval", "courseId", courseId);
        rows.sort((a, b) -> Json.num(b, "id") - Json.num(a, "id"));
        int index = Math.max(r.intParam("pageIndex", 1), 1);
        JsonArray list = new JsonArray();
        for (JsonObject row : page(rows, index)) {
            list.add(Json.obj("EvaluationContent", Json.text(row, "content"), "DateCreateStr", created(row),
                    "PicUrl", "", "NickName", Json.text(row, "nickName"),
                    "ProfessionalStarLevel", Json.num(row, "professional"), "StyleStarLevel", Json.num(row, "style"),
                    "InformationStarLevel", Json.num(row, "information")));
        }
        float all = 0;
        for (JsonObject row : rows) all += Json.num(row, "professional") + Json.num(row, "style") + Json.num(row, "information");
        float avg = rows.isEmpty() ? 0 : Math.round(all * 10 / (rows.size() * 3)) / 10f;
        return Json.obj("S", "1", "MsgCode", 1, "Msg", "", "EvaluationList", list,
                "AvgEvaluation", Json.obj("EvaluationCount", rows.size(), "AvgEvaluationStar", avg,
                        "AvgProfessionalStar", average(rows, "professional"), "AvgStyleStar", average(rows, "style"),
                        "AvgInformationStar", average(rows, "information")),
                "Pager", pager(index, rows.size()));
    }

    /**
     * chapterCourse_saveEvaluation (ChapterCourseId, EvaluationContent, ProfessionalStarLevel,
     * StyleStarLevel, InformationStarLevel): one evaluation an account and lesson, with a text and
     * three stars of 1 to 5.
     */
    private static JsonObject saveEvaluation(StandInServer server, Request r) {
        JsonObject lesson = lesson(server.store, r.param("ChapterCourseId"));
        String content = r.param("EvaluationContent");
        int[] stars = {r.intParam("ProfessionalStarLevel", 0), r.intParam("StyleStarLevel", 0), r.intParam("InformationStarLevel", 0)};
        String fault = null;
        if (r.user() <= 0) fault = "请先登录";
        else if (lesson == null) fault = "课程不存在";
        else if (content.isEmpty()) fault = "评价内容不能为空";
        else if (stars[0] < 1 || stars[0] > 5 || stars[1] < 1 || stars[1] > 5 || stars[2] < 1 || stars[2] > 5) fault = "请评星";
        else {
            for (JsonObject row : server.store.where("course_eval", "userId", r.user())) {
                if (Json.num(row, "courseId") == Json.num(lesson, "id")) fault = "您已评价过该课程，不能重复评价";
            }
        }
        if (fault != null) return Json.obj("S", "0", "MsgCode", 0, "Msg", fault);
        server.store.insert("course_eval", Json.obj("courseId", Json.num(lesson, "id"), "userId", r.user(),
                "nickName", DailyApi.userName(server.store, r.user()), "content", content, "professional", stars[0], "style", stars[1],
                "information", stars[2], "created", DAY.format(new Date())));
        return Json.obj("S", "1", "MsgCode", 1, "Msg", "评价成功");
    }

    // ---- video explanations of questions (a question's "vid"; qvideo_comment: questionId, userId, nickName, star, content; qvideo_vote: questionId, userId, praise) ----

    private static JsonObject videoQuestion(Store store, String id) {
        JsonObject q = store.find("qquestion", "id", id);
        return q != null && !Json.text(q, "vid").isEmpty() ? q : null;
    }

    private static JsonObject vote(Store store, int userId, JsonObject q) {
        return store.where("qvideo_vote", row -> Json.num(row, "userId") == userId && Json.num(row, "questionId") == Json.num(q, "id"))
                .stream().findFirst().orElse(null);
    }

    /** video_parsing?userId&pageIndext&questionID&PageSize: the explanation's stars, votes, the account's vote and the comments, newest first. */
    private static JsonObject videoParsing(StandInServer server, Request r) {
        JsonObject q = videoQuestion(server.store, r.param("questionID"));
        if (q == null) return Json.obj("S", "0", "MsgCode", 0, "Msg", "该题暂无视频解析");
        List<JsonObject> rows = server.store.where("qvideo_comment", "questionId", Json.num(q, "id"));
        rows.sort((a, b) -> Json.num(b, "id") - Json.num(a, "id"));
        int index = Math.max(r.intParam("pageIndext", 1), 1);
        JsonArray list = new JsonArray();
        for (JsonObject row : page(rows, index)) {
            list.add(Json.obj("MsgContent", Json.text(row, "content"), "CreateDateFormat", created(row), "PicUrl", "",
                    "NickName", Json.text(row, "nickName"), "StarLevel", Json.num(row, "star"), "BCVideoCommentId", Json.num(row, "id")));
        }
        List<JsonObject> votes = server.store.where("qvideo_vote", "questionId", Json.num(q, "id"));
        int praise = (int) votes.stream().filter(v -> Json.num(v, "praise") == 1).count();
        JsonObject mine = vote(server.store, r.user(), q);
        return Json.obj("S", "1", "MsgCode", 1, "Msg", "", "VideoParsing", Json.obj("StarLevel", Math.round(average(rows, "star")),
                "PraiseNum", praise, "BadNum", votes.size() - praise, "IsApproval", mine == null ? 0 : Json.num(mine, "praise") == 1 ? 1 : 2,
                "ShowBc", false, "VideoCommentList", list, "Pager", pager(index, rows.size())));
    }

    /** parsing_comment?praise&userId&paperId&realQuestionId: a thumbs up (1) or down (0), one an account and question. */
    private static JsonObject voteVideo(StandInServer server, Request r) {
        JsonObject q = videoQuestion(server.store, r.param("realQuestionId"));
        String fault = r.user() <= 0 ? "请先登录" : q == null ? "该题暂无视频解析" : vote(server.store, r.user(), q) != null ? "只能评一次" : null;
        if (fault != null) return Json.obj("S", "0", "MsgCode", 0, "Msg", fault);
        server.store.insert("qvideo_vote", Json.obj("questionId", Json.num(q, "id"), "userId", r.user(), "praise", "1".equals(r.param("praise")) ? 1 : 0));
        return Json.obj("S", "1", "MsgCode", 1, "Msg", "评价成功");
    }

    /** video_review (UserId, PaperId, QuestionId, StarLevel, MsgContent): a comment on a question's video explanation. */
    private static JsonObject reviewVideo(StandInServer server, Request r) {
        JsonObject q = videoQuestion(server.store, r.param("QuestionId"));
        String content = r.param("MsgContent");
        int star = r.intParam("StarLevel", 0);
        String fault = r.user() <= 0 ? "请先登录" : q == null ? "该题暂无视频解析" : star < 1 || star > 5 ? "请评星"
                : content.isEmpty() ? "请输入评论内容" : content.length() > 200 ? "超出字数限制" : null;
        if (fault != null) return Json.obj("S", "0", "MsgCode", 0, "Msg", fault);
        server.store.insert("qvideo_comment", Json.obj("questionId", Json.num(q, "id"), "userId", r.user(),
                "nickName", DailyApi.userName(server.store, r.user()), "star", star, "content", content, "created", DAY.format(new Date())));
        return Json.obj("S", "1", "MsgCode", 1, "Msg", "评论提交成功");
    }

    // ---- files ----

    /** /files/handout/<lesson id>.pdf and /files/material/<material id>.pdf: a small PDF naming the item. */
    private static Object file(Store store, Request r) {
        String[] parts = r.path.split("/");
        if (parts.length != 4 || !parts[3].endsWith(".pdf")) return Json.obj("MsgCode", 0, "Msg", "文件不存在");
        String id = parts[3].substring(0, parts[3].length() - 4);
        JsonObject row;
        if (parts[2].equals("handout")) {
            row = lesson(store, id);
        } else if (parts[2].equals("material")) {
            row = store.find("material", "id", id.matches("\\d+") ? Integer.parseInt(id) : -1);
        } else {
            row = null;
        }
        if (row == null) return Json.obj("MsgCode", 0, "Msg", "文件不存在");
        return pdf(parts[2] + " " + id, Json.text(row, parts[2].equals("handout") ? "name" : "title"));
    }

    /** A minimal one-page PDF: a line of ASCII text (the item) and its title as escaped UTF-16. */
    static byte[] pdf(String label, String title) {
        StringBuilder hex = new StringBuilder("FEFF");
        for (char c : title.toCharArray()) hex.append(String.format("%04X", (int) c));
        String text = "BT /F1 18 Tf 60 760 Td (" + label + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Title <" + hex + "> >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R /Info 6 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
