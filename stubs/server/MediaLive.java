package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in server (see StandInServer): the live classes of the media group (MediaApi registers
 * them). Classes (table live, seed) have their times relative to now, computed when answering: a
 * class of today starts minuteOffset minutes from now (kept within today where its state allows), a later one dayOffset
 * days ahead at its time; its state follows from the clock (not started, live, finished with a
 * replay) and the account's bookings (live_booking: userId, courseId). Replays are evaluated
 * (live_eval: sectionId = the class, teacherId, userId, star, content), which also makes the
 * teachers' evaluation lists; watched time of live and replay goes to live_progress.
 */
final class MediaLive {

    private static final SimpleDateFormat HM = new SimpleDateFormat("HH:mm", Locale.CHINA);
    private static final SimpleDateFormat MONTH = new SimpleDateFormat("yyyy年M月", Locale.CHINA);
    private static final SimpleDateFormat DAY = new SimpleDateFormat("M月d日 EEEE", Locale.CHINA);

    private MediaLive() {
    }

    static void register(StandInServer server) {
        MediaApi.route(server, "/api/zhibo_getCourseList", r -> today(server, r));
        // StudyFragment: the study tab's live section holds the same classes of today
        MediaApi.route(server, "/api/GetHomeCourseList", r -> today(server, r));
        MediaApi.route(server, "/api/zhibo_getYuGaoList", r -> grouped(server, r, upcoming(server, r), "MsgCode"));
        MediaApi.route(server, "/api/SearchZhibo", r -> search(server, r));
        MediaApi.route(server, "/api/zhibo_booking", r -> book(server, r));
        MediaApi.route(server, "/api/zhibo_AddLearnDuantion", r -> addLearned(server, r));
        // PlayerLiveActivity.saveTime: the seconds watched when the user leaves the room
        MediaApi.route(server, "/api/zhibo_save", r -> addLearned(server, r));
        MediaApi.route(server, "/api/Webcast_WebcastGetSectionEvaluationList", r -> evaluations(server, r));
        MediaApi.route(server, "/api/Webcast/WebcastSaveSectionEvaluation", r -> saveEvaluation(server, r));
        MediaApi.route(server, "/api/Webcast/WebcastGetTeacherEvaluationList", r -> teacherEvaluations(server, r));
        MediaApi.route(server, "/api/Webcast/WebcastGetCourseBuyInfo", r -> buyInfo(server, r));
        MediaApi.route(server, "/api/Webcast/WebcastGetCourseDetail", r -> classDetail(server, r));
        MediaApi.route(server, "/api/webcast_GetCourseList4Package", r -> classCourses(server, r));
        MediaApi.route(server, "/api/SearchWebCast", r -> searchClasses(server, r));
        MediaApi.route(server, "/api/webcast_GetCourseList2", r -> packageCourses(server, r));
        MediaApi.route(server, "/api/subject_taocan_menu", r -> packageSubjects(server, r));
        MediaApi.route(server, "/api/GetFloatingVideoConfig", r -> floatingVideo(server, r));
        MediaApi.route(server, "/api/GetCustomerHeadMasterInfo", r -> headMasterBanner(server, r));
    }

    /**
     * Webcast/WebcastGetCourseBuyInfo?WebcastCourseIds=ids&CourseType: what the buy sheet shows (names,
     * total price, teacher and time) of paid live classes (CourseType 1) or of VIP class courses and
     * packages (0, table class_course); refused when one is free, unknown or owned.
     */
    private static JsonObject buyInfo(StandInServer server, Request r) {
        StringBuilder names = new StringBuilder(), info = new StringBuilder();
        double price = 0;
        if ("0".equals(r.param("CourseType"))) {
            for (String id : r.param("WebcastCourseIds").split(",")) {
                JsonObject course = server.store.find("class_course", "id", id.trim());
                if (course == null) return Json.obj("S", "0", "MsgCode", 0, "Msg", "课程不存在");
                if (ownsClass(server, r.user(), course)) return Json.obj("S", "0", "MsgCode", 0, "Msg", "您已购买该课程");
                JsonObject shown = classInfo(server, r, course);
                names.append(names.length() > 0 ? "、" : "").append(Json.text(course, "name"));
                info.append(info.length() > 0 ? "\n" : "").append(Json.text(shown, "CourseQuantityStr")).append("  主讲：")
                        .append(Json.text(shown, "Teachers")).append("\n开课：").append(Json.text(shown, "BeginCourseDateStr"))
                        .append(" 至 ").append(Json.text(shown, "EndCourseDateStr"));
                price += Json.num(course, "price");
            }
            return Json.obj("S", "1", "MsgCode", 1, "Msg", "", "Name", names.toString(), "Price", price,
                    "Info", info.toString(), "SupportBaidu", 0, "CourseType", 0);
        }
        for (String id : r.param("WebcastCourseIds").split(",")) {
            JsonObject live = id.trim().matches("\\d+") ? server.store.find("live", "id", Integer.parseInt(id.trim())) : null;
            if (live == null) return Json.obj("S", "0", "MsgCode", 0, "Msg", "课程不存在");
            double p = Double.parseDouble(Json.text(live, "price").isEmpty() ? "0" : Json.text(live, "price"));
            if (p <= 0) return Json.obj("S", "0", "MsgCode", 0, "Msg", "免费直播课，预约即可观看");
            if (server.owns(r.user(), "live", Json.num(live, "id"))) return Json.obj("S", "0", "MsgCode", 0, "Msg", "您已购买该直播课");
            JsonObject teacher = server.store.find("teacher", "id", Json.num(live, "teacherId"));
            names.append(names.length() > 0 ? "、" : "").append(Json.text(live, "title"));
            info.append(info.length() > 0 ? "\n" : "").append("主讲：").append(Json.text(teacher, "name")).append("  ")
                    .append(MediaApi.DAY_TIME.format(new Date(start(live))));
            price += p;
        }
        return Json.obj("S", "1", "MsgCode", 1, "Msg", "", "Name", names.toString(), "Price", Math.round(price * 100) / 100.0,
                "Info", info.toString(), "SupportBaidu", 0, "CourseType", r.param("CourseType"));
    }

    /** Whether the account owns the class course (kind "course"), or the package (kind "package"), or a package holding it. */
    static boolean ownsClass(StandInServer server, int userId, JsonObject course) {
        int id = Json.num(course, "id");
        if (server.owns(userId, course.has("packageOf") ? "package" : "course", id)) return true;
        for (JsonObject pack : server.store.where("class_course", row -> row.has("packageOf"))) {
            if (pack.getAsJsonArray("packageOf").toString().matches(".*\\b" + id + "\\b.*") && server.owns(userId, "package", Json.num(pack, "id"))) return true;
        }
        return false;
    }

    /** webcast_GetCourseList4Package?currentPageIndex: the packages and class courses of the asking subject (packages first), what the account owns marked bought. */
    private static JsonObject classCourses(StandInServer server, Request r) {
        int subjectId = MediaApi.subject(server, r);
        List<JsonObject> rows = server.store.where("class_course", "subjectId", subjectId);
        rows.sort((a, b) -> Boolean.compare(b.has("packageOf"), a.has("packageOf")));
        JsonArray list = new JsonArray();
        for (JsonObject course : MediaApi.page(rows, Math.max(r.intParam("currentPageIndex", 1), 1))) list.add(classInfo(server, r, course));
        return Json.obj("S", "1", "MsgCode", 1, "Msg", "", "IsShowCollectBuyCount", 0, "WebcastCourseList", list,
                "Pager", MediaApi.pager(Math.max(r.intParam("currentPageIndex", 1), 1), rows.size()));
    }

    /**
     * SearchWebCast?keyWord&SubjectId&pageNumber (the search's course tab): the class courses of the
     * subject, or of every subject of the exam type the id names, whose name holds every word sent.
     */
    private static JsonObject searchClasses(StandInServer server, Request r) {
        String[] words = r.param("keyWord").trim().split("\\s+");
        if (r.param("keyWord").trim().isEmpty()) return Json.obj("S", 0, "MsgCode", 0, "Msg", "请填写搜索关键词");
        int id = r.intParam("SubjectId", 0);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject course : server.store.rows("class_course")) {
            JsonObject subject = server.store.find("subject", "id", Json.num(course, "subjectId"));
            boolean all = Json.num(course, "subjectId") == id || Json.num(subject, "examId") == id;
            for (String word : words) all &= Json.text(course, "name").contains(word);
            if (all) hits.add(course);
        }
        int index = Math.max(r.intParam("pageNumber", 1), 1);
        JsonArray list = new JsonArray();
        for (JsonObject course : MediaApi.page(hits, index)) list.add(classInfo(server, r, course));
        return Json.obj("S", 1, "MsgCode", 1, "Msg", "", "WebcastCourseList", list, "PageIndex", index,
                "IsLastPage", MediaApi.page(hits, index + 1).isEmpty());
    }

    private static List<JsonObject> packageOf(StandInServer server, Request r) {
        JsonObject pack = server.store.find("class_course", "id", r.intParam("webcastCourseId", -1));
        List<JsonObject> rows = new ArrayList<>();
        if (pack == null || !pack.has("packageOf")) return rows;
        for (com.google.gson.JsonElement id : pack.getAsJsonArray("packageOf")) {
            JsonObject course = server.store.find("class_course", "id", id.getAsInt());
            if (course != null) rows.add(course);
        }
        return rows;
    }

    /** webcast_GetCourseList2?webcastCourseId&SubjectId: the classes of a package, of one subject or (0) all. */
    private static JsonObject packageCourses(StandInServer server, Request r) {
        List<JsonObject> rows = packageOf(server, r);
        if (rows.isEmpty()) return Json.obj("S", "0", "MsgCode", 0, "Msg", "套餐不存在");
        JsonArray list = new JsonArray();
        int subjectId = r.intParam("SubjectId", 0);
        for (JsonObject course : rows) {
            if (subjectId <= 0 || Json.num(course, "subjectId") == subjectId) list.add(classInfo(server, r, course));
        }
        return Json.obj("S", "1", "MsgCode", 1, "Msg", "", "WebcastCourseList", list, "Pager", MediaApi.pager(1, list.size()));
    }

    /**
     * Webcast/WebcastGetCourseDetail?WebcastCourseId: a class course with its sale state for the
     * account, its live lessons (those past have their replay) and its teachers with the average
     * stars of their replays' evaluations (0 with none).
     */
    private static JsonObject classDetail(StandInServer server, Request r) {
        JsonObject course = server.store.find("class_course", "id", r.param("WebcastCourseId").trim());
        if (course == null) return Json.obj("S", "0", "MsgCode", 0, "Msg", "课程不存在");
        JsonObject info = classInfo(server, r, course);
        info.addProperty("CoursePrice", String.valueOf(Json.num(course, "price")));
        JsonArray sections = new JsonArray();
        Calendar day = Calendar.getInstance();
        for (com.google.gson.JsonElement e : course.has("sections") ? course.getAsJsonArray("sections") : new JsonArray()) {
            JsonObject section = e.getAsJsonObject();
            String[] hm = Json.text(section, "time").split(":");
            day.setTimeInMillis(System.currentTimeMillis() + Json.num(section, "day") * 86400000L);
            day.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
            day.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
            long start = day.getTimeInMillis(), end = start + Json.num(section, "minutes") * 60000L;
            sections.add(Json.obj("SectionName", Json.text(section, "name"), "BeginDateStr", MediaApi.DAY.format(new Date(start)),
                    "HourStr", HM.format(new Date(start)) + "-" + HM.format(new Date(end)), "IsPlayBack", end < System.currentTimeMillis() ? 1 : 0,
                    "TeacherName", Json.text(server.store.find("teacher", "id", Json.num(section, "teacherId")), "name")));
        }
        JsonArray teachers = new JsonArray();
        for (com.google.gson.JsonElement t : course.getAsJsonArray("teachers")) {
            JsonObject teacher = server.store.find("teacher", "id", t.getAsInt());
            float stars = MediaApi.average(server.store.where("live_eval", "teacherId", t.getAsInt()), "star");
            teachers.add(Json.obj("TeacherId", String.valueOf(t.getAsInt()), "TeacherName", Json.text(teacher, "name"),
                    "TeacherTitle", Json.text(teacher, "title"), "TeacherUrl", Json.text(teacher, "photo"),
                    "TeacherIntro", Json.text(teacher, "intro"), "StarValue", String.valueOf(stars), "StarQuantity", stars));
        }
        return Json.obj("S", "1", "MsgCode", 1, "Msg", "", "Course", info, "SectionList", sections,
                "VipVideoList", new JsonArray(), "TeacherList", teachers);
    }

    /** subject_taocan_menu?webcastCourseId: the subjects of a package's classes, after "全部" (SubjectId 0). */
    private static JsonObject packageSubjects(StandInServer server, Request r) {
        List<JsonObject> rows = packageOf(server, r);
        if (rows.isEmpty()) return Json.obj("S", 0, "MsgCode", 0, "Msg", "套餐不存在");
        JsonArray list = Json.arr(Json.obj("SubjectId", 0, "SubjectName", "全部"));
        for (JsonObject course : rows) {
            JsonObject subject = server.store.find("subject", "id", Json.num(course, "subjectId"));
            list.add(Json.obj("SubjectId", Json.num(course, "subjectId"), "SubjectName", Json.text(subject, "name")));
        }
        return Json.obj("S", 1, "MsgCode", 1, "Msg", "", "SubjectList", list);
    }

    /** A class course or package as the VIP lists read it (AllLiveVodInfo's fields). */
    static JsonObject classInfo(StandInServer server, Request r, JsonObject course) {
        long day = 86400000L, now = System.currentTimeMillis();
        boolean owns = ownsClass(server, r.user(), course);
        boolean pack = course.has("packageOf");
        JsonArray teachers = new JsonArray();
        StringBuilder names = new StringBuilder();
        for (com.google.gson.JsonElement t : course.getAsJsonArray("teachers")) {
            JsonObject teacher = server.store.find("teacher", "id", t.getAsInt());
            teachers.add(Json.obj("TeacherName", Json.text(teacher, "name"), "TeacherUrl", Json.text(teacher, "photo")));
            names.append(names.length() > 0 ? " " : "").append(Json.text(teacher, "name"));
        }
        int buyers = Json.num(course, "buyers") + server.store.where("order", row -> Json.text(row, "state").equals("paid")
                && Json.text(row, "kind").equals(pack ? "package" : "course") && Json.num(row, "itemId") == Json.num(course, "id")).size();
        return Json.obj("WebcastCourseId", String.valueOf(Json.num(course, "id")), "CourseName", Json.text(course, "name"),
                "CourseNameExt", Json.text(course, "name"), "ShortName", Json.text(course, "shortName"), "CoursePriceInt", String.valueOf(Json.num(course, "price")),
                "BuyState", owns ? 1 : 0, "IsBuy", owns ? 1 : 0, "BuyInfo", owns ? "已购买" : buyers + "人已购买",
                "BuyInfoColor", owns ? "<font color='#ff6c00'>已购买</font>" : "<font color='#ff6c00'>" + buyers + "</font>人已购买",
                "SaleInfo", "", "BeginCourseDateStr", MediaApi.DAY.format(new Date(now + Json.num(course, "beginDays") * day)),
                "EndCourseDateStr", MediaApi.DAY.format(new Date(now + Json.num(course, "endDays") * day)),
                "EndSaleDateStr", "报名截止：" + MediaApi.DAY.format(new Date(now + Json.num(course, "saleDays") * day)), "EndSaleDateStrColor", "<font color='#999999'>报名截止：" + MediaApi.DAY.format(new Date(now + Json.num(course, "saleDays") * day)) + "</font>",
                "CourseQuantityStr", "共" + Json.num(course, "lessons") + "课时", "Teachers", names.toString(), "WebcastTeacherList", teachers,
                "IsRecommend", Json.num(course, "recommend"), "IsCollection", pack ? 1 : 0, "CollectionMark", pack ? "套餐" : "",
                "CollectionLowestPrice", pack ? Json.num(course, "price") : 0, "PackageType", pack ? 1 : 0,
                "WebcastPackageId", pack ? Json.num(course, "id") : 0, "HasCourseBook", 0, "HasAgreement", 0, "AgreementTitle", "",
                "AgreementUrl", "", "CourseBookPrice", 0, "SupportBaidu", 0, "MaxPeriod", 0, "PeriodMoney", 0, "QQOrWeChat", 0,
                "CheckCourseCountLimit", 0, "HasPreferential", 0, "PreferentialPrice", Json.num(course, "price"));
    }

    /** GetFloatingVideoConfig: the live tab's floating short video of the subject (table floating_video), none when it has none. */
    private static JsonObject floatingVideo(StandInServer server, Request r) {
        JsonObject video = server.store.find("floating_video", "subjectId", MediaApi.subject(server, r));
        if (video == null) return Json.obj("S", "1", "MsgCode", 1, "Msg", "", "Status", false);
        return Json.obj("S", "1", "MsgCode", 1, "Msg", "", "Status", true, "FloatingVideoConfigId", Json.num(video, "id"),
                "CloseButton", true, "ShortVideo", Json.text(video, "shortVideo"), "MainVideo", Json.text(video, "mainVideo"),
                "TotalCount", Json.num(video, "views"), "PraiseCount", Json.num(video, "praise"), "GIF", Json.text(video, "gif"),
                "EvalRatio", 0, "CanEval", true, "Position", 1);
    }

    /** GetCustomerHeadMasterInfo?masterId: the banner of that head teacher (table head_master), Status false for none. */
    private static JsonObject headMasterBanner(StandInServer server, Request r) {
        JsonObject master = server.store.find("head_master", "id", r.intParam("masterId", -1));
        if (master == null) return Json.obj("S", "1", "MsgCode", 1, "Msg", "", "Status", false);
        return Json.obj("S", "1", "MsgCode", 1, "Msg", "", "Status", true, "Title", Json.text(master, "title"),
                "ButtonText", Json.text(master, "button"), "ImageUrl", Json.text(master, "image"));
    }

    /** Start of the class in ms, from now. */
    static long start(JsonObject live) {
        long now = System.currentTimeMillis();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long minutes = Json.num(live, "minutes") * 60000L;
        if (Json.num(live, "dayOffset") == 0) {
            long start = now + Json.num(live, "minuteOffset") * 60000L;
            // one begun or over by now stays so at any hour: within today where it is so at today's start
            boolean over = Json.num(live, "minuteOffset") * 60000L + minutes <= 0;
            if (Json.num(live, "minuteOffset") <= 0) return start >= day.getTimeInMillis() || over && day.getTimeInMillis() + minutes > now ? start : day.getTimeInMillis();
            return Math.min(start, day.getTimeInMillis() + 86400000L - minutes - 60000L);
        }
        day.add(Calendar.DATE, Json.num(live, "dayOffset"));
        String[] hm = Json.text(live, "time").split(":");
        return day.getTimeInMillis() + (Integer.parseInt(hm[0]) * 60L + Integer.parseInt(hm[1])) * 60000L;
    }

    static long end(JsonObject live) {
        return start(live) + Json.num(live, "minutes") * 60000L;
    }

    private static boolean booked(Store store, int userId, int courseId) {
        for (JsonObject row : store.where("live_booking", "userId", userId)) {
            if (Json.num(row, "courseId") == courseId) return true;
        }
        return false;
    }

    /** The class as the live lists read it (LivePlayInfo's fields). */
    static JsonObject info(StandInServer server, Request r, JsonObject live) {
        int id = Json.num(live, "id");
        long start = start(live), end = end(live), now = System.currentTimeMillis();
        boolean booked = booked(server.store, r.user(), id);
        int bookings = Json.num(live, "booked") + server.store.where("live_booking", "courseId", id).size();
        int limit = Json.num(live, "limit");
        int remain = limit == 0 ? 0 : Math.max(limit - bookings, 0);
        int state;
        if (now >= end) state = 3;
        else if (now >= start) state = 2;
        else if (booked) state = 1;
        else if (limit > 0 && remain == 0) state = 5;
        else state = 0;
        JsonObject teacher = server.store.find("teacher", "id", Json.num(live, "teacherId"));
        String room = Json.text(live, "room");
        return Json.obj("CourseID", id, "CourseTitle", Json.text(live, "title"), "ShortTitle", Json.text(live, "shortTitle"),
                "TeacherId", String.valueOf(Json.num(live, "teacherId")), "TeacherName", Json.text(teacher, "name"),
                "TeacherUrl", Json.text(teacher, "photo"), "PlayTime", HM.format(new Date(start)) + "-" + HM.format(new Date(end)),
                "dataStartTime", start / 1000, "dataEndTime", end / 1000, "PlayState", state,
                "IsBooking", booked ? 1 : 0, "BookingNum", bookings, "LimitBookingNum", limit, "RemainBookingNum", remain,
                "IsShowBookingNum", 0, "IsBookingJoinRoom", 0, "CoursePrice", Double.parseDouble(Json.text(live, "price").isEmpty() ? "0" : Json.text(live, "price")),
                "RoomNumber", room, "domain", "live.gensee.stand-in", "GenseeUrl", room, "JoinPassword", "", "Passwrod", "",
                "CourseUrl", MediaApi.base(r) + "/live/" + room, "VodId", state == 3 ? Json.text(live, "vodId") : "",
                "DefauleShowVideo", 1, "HeadMasterId", 0, "Kickout", 0, "QQOrWeChat", 0, "IsNeedZhuLi", live.has("zhuliCount") ? 1 : 0,
                "SubjectId", Json.num(live, "subjectId"));
    }

    private static List<JsonObject> ofSubject(StandInServer server, Request r) {
        int subjectId = MediaApi.subject(server, r);
        List<JsonObject> rows = server.store.where("live", "subjectId", subjectId);
        rows.sort((a, b) -> Long.compare(start(a), start(b)));
        return rows;
    }

    /** zhibo_getCourseList: the subject's classes of today, the one on air first, then those to come, then the finished ones with their replays. */
    private static JsonObject today(StandInServer server, Request r) {
        List<JsonObject> rows = new ArrayList<>();
        String today = MediaApi.DAY.format(new Date());
        for (JsonObject live : ofSubject(server, r)) {
            // a class over before today's start (by the clock just after midnight) is yesterday's
            if (Json.num(live, "dayOffset") == 0 && MediaApi.DAY.format(new Date(start(live))).equals(today)) rows.add(info(server, r, live));
        }
        rows.sort((a, b) -> rank(a) != rank(b) ? rank(a) - rank(b)
                : rank(a) == 2 ? Long.compare(Json.num(b, "dataStartTime"), Json.num(a, "dataStartTime"))
                : Long.compare(Json.num(a, "dataStartTime"), Json.num(b, "dataStartTime")));
        JsonArray list = Json.arr(rows);
        return Json.obj("S", "1", "MsgCode", 1, "Msg", "", "CourseList", list,
                "ZhiboConfig", Json.obj("CompelPush", false, "OpenWebAndroid", false));
    }

    /** The replays of the subject's finished classes, latest first, as the member area and PlaybackActivity read them ("LiveCourse"). */
    static JsonArray replays(StandInServer server, Request r) {
        List<JsonObject> rows = ofSubject(server, r);
        JsonArray list = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject live = rows.get(i);
            if (Json.text(live, "vodId").isEmpty() || System.currentTimeMillis() < end(live)) continue;
            JsonObject teacher = server.store.find("teacher", "id", Json.num(live, "teacherId"));
            list.add(Json.obj("LiveName", Json.text(live, "title"), "TeacherName", Json.text(teacher, "name"), "TeacherPic", Json.text(teacher, "photo"),
                    "ViewCount", Json.num(live, "booked"), "TeacherId", Json.num(live, "teacherId"), "CourseId", Json.num(live, "id"),
                    "Domain", "live.gensee.stand-in", "HeadMasterId", 0, "Password", "", "VodId", Json.text(live, "vodId")));
        }
        return list;
    }

    /** 0 on air, 1 to come, 2 finished. */
    private static int rank(JsonObject info) {
        int state = Json.num(info, "PlayState");
        return state == 2 ? 0 : state == 3 ? 2 : 1;
    }

    private static List<JsonObject> upcoming(StandInServer server, Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject live : ofSubject(server, r)) {
            if (Json.num(live, "dayOffset") > 0) rows.add(live);
        }
        return rows;
    }

    /** The classes grouped by month and day ({CourseList:[{month, DayList:[{day, CourseList}]}]}). */
    private static JsonObject grouped(StandInServer server, Request r, List<JsonObject> rows, String okField) {
        Map<String, Map<String, JsonArray>> months = new LinkedHashMap<>();
        for (JsonObject live : rows) {
            Date start = new Date(start(live));
            months.computeIfAbsent(MONTH.format(start), m -> new LinkedHashMap<>())
                    .computeIfAbsent(DAY.format(start), d -> new JsonArray()).add(info(server, r, live));
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Map<String, JsonArray>> month : months.entrySet()) {
            JsonArray days = new JsonArray();
            for (Map.Entry<String, JsonArray> day : month.getValue().entrySet()) {
                days.add(Json.obj("day", day.getKey(), "CourseList", day.getValue()));
            }
            list.add(Json.obj("month", month.getKey(), "DayList", days));
        }
        return Json.obj("S", 1, "MsgCode", 1, "Msg", "", "CourseList", list);
    }

    /** SearchZhibo?keyWord&pageIndex: the subject's classes whose title, slogan or teacher has every word sent. */
    private static JsonObject search(StandInServer server, Request r) {
        String[] words = r.param("keyWord").trim().split("\\s+");
        List<JsonObject> hits = new ArrayList<>();
        if (!r.param("keyWord").trim().isEmpty()) {
            for (JsonObject live : ofSubject(server, r)) {
                JsonObject teacher = server.store.find("teacher", "id", Json.num(live, "teacherId"));
                String text = Json.text(live, "title") + " " + Json.text(live, "shortTitle") + " " + Json.text(teacher, "name");
                boolean all = true;
                for (String word : words) all &= text.contains(word);
                if (all) hits.add(live);
            }
        }
        if (hits.isEmpty()) return Json.obj("S", 0, "MsgCode", 0, "Msg", "没有找到相关直播课", "CourseList", new JsonArray());
        return grouped(server, r, MediaApi.page(hits, Math.max(r.intParam("pageIndex", 1), 1)), "S");
    }

    /** zhibo_booking?courseID&flag: flag 0 books the class, 1 cancels the booking. */
    private static JsonObject book(StandInServer server, Request r) {
        JsonObject live = server.store.find("live", "id", r.intParam("courseID", -1));
        if (r.user() <= 0) return Json.obj("S", "0", "MsgCode", 0, "Msg", "请先登录");
        if (live == null) return Json.obj("S", "0", "MsgCode", 0, "Msg", "直播课不存在");
        int id = Json.num(live, "id");
        boolean cancel = "1".equals(r.param("flag"));
        if (cancel) {
            server.store.delete("live_booking", row -> Json.num(row, "userId") == r.user() && Json.num(row, "courseId") == id);
            return Json.obj("S", "1", "MsgCode", 1, "Msg", "预约已取消");
        }
        if (System.currentTimeMillis() >= end(live)) return Json.obj("S", "0", "MsgCode", 0, "Msg", "直播已结束,无法为您预约");
        if (booked(server.store, r.user(), id)) return Json.obj("S", "1", "MsgCode", 1, "Msg", "您已预约~");
        JsonObject state = info(server, r, live);
        if (Json.num(state, "PlayState") == 5) return Json.obj("S", "0", "MsgCode", 0, "Msg", "预约已满~");
        if (Json.num(state, "CoursePrice") > 0 && !server.owns(r.user(), "live", id)) {
            return Json.obj("S", "0", "MsgCode", 0, "Msg", "请先购买该直播课");
        }
        server.store.insert("live_booking", Json.obj("userId", r.user(), "courseId", id, "time", MediaApi.DAY_TIME.format(new Date())));
        return Json.obj("S", "1", "MsgCode", 1, "Msg", "预约成功");
    }

    /** zhibo_AddLearnDuantion?couserID&duration (zhibo_save: CourseID, learnDurationLen): adds watched seconds of a live class or replay. */
    private static JsonObject addLearned(StandInServer server, Request r) {
        JsonObject live = server.store.find("live", "id", r.param("couserID", "CourseID"));
        if (r.user() <= 0 || live == null) return Json.obj("S", "0", "MsgCode", 0, "Msg", r.user() <= 0 ? "请先登录" : "直播课不存在");
        int seconds = r.intParam("duration", 0) + r.intParam("learnDurationLen", 0);
        if (seconds > Json.num(live, "minutes") * 60) return Json.obj("S", "0", "MsgCode", 0, "Msg", "学习时长超出课程时长");
        JsonObject row = null;
        for (JsonObject p : server.store.where("live_progress", "userId", r.user())) {
            if (Json.num(p, "courseId") == Json.num(live, "id")) row = p;
        }
        if (row == null) row = server.store.insert("live_progress", Json.obj("userId", r.user(), "courseId", Json.num(live, "id"), "learned", 0));
        row.addProperty("learned", Json.num(row, "learned") + Math.max(seconds, 0));
        server.store.changed("live_progress");
        return Json.obj("S", "1", "MsgCode", 1, "Msg", "", "LearnDuration", Json.num(row, "learned"));
    }

    private static JsonObject evaluation(JsonObject row) {
        int star = Json.num(row, "star");
        return Json.obj("CreateDateStr", MediaApi.created(row), "EvaluationContent", Json.text(row, "content"),
                "NickName", Json.text(row, "nickName"), "StarNum", star, "StarVal", new String[]{"", "很差", "较差", "还行", "推荐", "力荐"}[Math.max(0, Math.min(star, 5))]);
    }

    /** Webcast_WebcastGetSectionEvaluationList?SectionId&currentPageIndex: the replay's evaluations, the account's own apart. */
    private static JsonObject evaluations(StandInServer server, Request r) {
        int sectionId = r.intParam("SectionId", -1);
        List<JsonObject> rows = server.store.where("live_eval", "sectionId", sectionId);
        rows.sort((a, b) -> Json.num(b, "id") - Json.num(a, "id"));
        JsonObject own = null;
        for (JsonObject row : rows) if (r.user() > 0 && Json.num(row, "userId") == r.user()) own = evaluation(row);
        int index = Math.max(r.intParam("currentPageIndex", 1), 1);
        JsonArray list = new JsonArray();
        for (JsonObject row : MediaApi.page(rows, index)) list.add(evaluation(row));
        return Json.obj("S", "1", "MsgCode", 1, "Msg", "", "OwnEvaluation", own, "EvaluationList", list,
                "AvgStar", MediaApi.average(rows, "star"), "Pager", MediaApi.pager(index, rows.size()));
    }

    /** Webcast/WebcastSaveSectionEvaluation (SectionId, TeacherId, StarNum, EvaluationContent): one evaluation an account and replay; stars alone will do. */
    private static JsonObject saveEvaluation(StandInServer server, Request r) {
        JsonObject live = server.store.find("live", "id", r.intParam("SectionId", -1));
        int star = r.intParam("StarNum", 0);
        String fault = null;
        if (r.user() <= 0) fault = "请先登录";
        else if (live == null) fault = "课程不存在";
        else if (star < 1 || star > 5) fault = "请为课程打分";
        else {
            for (JsonObject row : server.store.where("live_eval", "userId", r.user())) {
                if (Json.num(row, "sectionId") == Json.num(live, "id")) fault = "您已评价过本节课，不能重复评价";
            }
        }
        if (fault != null) return Json.obj("S", "0", "MsgCode", 0, "Msg", fault);
        server.store.insert("live_eval", Json.obj("sectionId", Json.num(live, "id"), "teacherId", Json.num(live, "teacherId"),
                "userId", r.user(), "nickName", DailyApi.userName(server.store, r.user()), "star", star,
                "content", r.param("EvaluationContent"), "created", MediaApi.DAY.format(new Date())));
        return Json.obj("S", "1", "MsgCode", 1, "Msg", "评价成功");
    }

    /** Webcast/WebcastGetTeacherEvaluationList?TeacherId&PageIndex: the evaluations of the teacher's replays. */
    private static JsonObject teacherEvaluations(StandInServer server, Request r) {
        int teacherId = r.intParam("TeacherId", -1);
        List<JsonObject> rows = server.store.where("live_eval", "teacherId", teacherId);
        rows.sort((a, b) -> Json.num(b, "id") - Json.num(a, "id"));
        int index = Math.max(r.intParam("PageIndex", 1), 1);
        JsonArray list = new JsonArray();
        for (JsonObject row : MediaApi.page(rows, index)) {
            JsonObject e = evaluation(row);
            JsonObject live = server.store.find("live", "id", Json.num(row, "sectionId"));
            e.addProperty("CourseTitle", Json.text(live, "title"));
            list.add(e);
        }
        JsonObject teacher = server.store.find("teacher", "id", teacherId);
        return Json.obj("S", "1", "MsgCode", 1, "Msg", "", "TeacherName", Json.text(teacher, "name"),
                "AvgStar", MediaApi.average(rows, "star"), "EvaluationCount", rows.size(),
                "EvaluationList", list, "Pager", MediaApi.pager(index, rows.size()));
    }
}
