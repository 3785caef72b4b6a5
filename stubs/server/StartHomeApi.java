package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in server (see StandInServer): the start group's loads of the home screen, its find and
 * mine tabs and the settings: the exam date and countdown of the account's exam type (its own date
 * once it saved one), the praise prize, the status config, the account's VIP privileges computed
 * from its paid "vip" orders (table "order", levels in table "vipLevel"), the area and exam of the
 * account (see StartApi for accounts, exam choice and messages).
 */
final class StartHomeApi {

    private StartHomeApi() {
    }

    static void register(StandInServer server) {
        Store store = server.store;
        registerZones(server);

        // The exam date of the asking exam type: the account's own (SaveExamTime) or the exam's.
        server.route("/api/getExamTime", r -> {
            JsonObject user = server.user(r);
            int examId = StartApi.examOf(r, user);
            JsonObject exam = store.find("exam", "id", examId);
            if (exam == null) return Json.obj("S", "0", "MsgCode", 0, "Msg", "请先选择考试", "ExamDateId", 0);
            String date = Json.text(exam, "examDate");
            JsonObject own = ownDate(store, user, examId);
            if (own != null) date = Json.text(own, "examDate");
            return Json.obj("S", "1", "MsgCode", 1, "ExamDateId", own != null ? Json.num(own, "id") : examId,
                    "ExamDate", date, "ExamDateComment", Json.text(exam, "name") + "考试", "ExamDateRemind", daysTo(date),
                    "GuideText", "距离" + Json.text(exam, "name") + "考试还有", "ButtonText", "设置考试时间", "RemindPic", "",
                    "ResourceState", 0);
        });
        // HomeActivity / SettingsActivity: the account's own exam date for its exam type.
        server.route("/api/SaveExamTime", r -> {
            JsonObject user = server.user(r);
            if (user == null) return StartApi.fail(0, "请先登录");
            String date = r.param("ExamDate");
            try {
                new SimpleDateFormat("yyyy-MM-dd").parse(date);
            } catch (ParseException e) {
                return StartApi.fail(0, "考试时间格式不对");
            }
            int examId = StartApi.examOf(r, user);
            JsonObject own = ownDate(store, user, examId);
            if (own == null) {
                store.insert("examDate", Json.obj("userId", Json.num(user, "id"), "examId", examId, "examDate", date));
            } else {
                own.addProperty("examDate", date);
                store.changed("examDate");
            }
            return StartApi.obj(1, "提交成功", "ExamDate", date, "ExamDateRemind", daysTo(date));
        });
        // The praise dialog's prize (table praisePrize) for an account that is no member yet.
        server.route("/api/PraisePay", r -> {
            JsonObject user = server.user(r);
            if (user == null) return StartApi.fail(0, "请先登录");
            JsonObject vip = vip(server, user);
            if (vip != null) return StartApi.fail(0, "您已是会员");
            JsonObject prize = store.rows("praisePrize").stream().findFirst().orElse(null);
            if (prize == null) return StartApi.fail(0, "暂无好评奖励");
            return StartApi.obj(1, "", "PrizeId", Json.num(prize, "id"), "PrizeName", Json.text(prize, "name"),
                    "PrizeTitle", Json.text(prize, "title"), "PrizeDays", Json.num(prize, "days"));
        });
        // The VIP privileges of the account from its paid "vip" orders (none at first).
        server.route("/api/HasVipPrivilege", r -> {
            JsonObject user = server.user(r);
            JsonArray configs = new JsonArray();
            for (JsonObject level : PayApi.levels(store)) {
                JsonArray pris = new JsonArray();
                for (int i = 0; i < level.getAsJsonArray("pris").size(); i++) {
                    int id = level.getAsJsonArray("pris").get(i).getAsInt();
                    pris.add(Json.obj("VipPrivilegeId", id, "PrivilegeName", Json.text(store.find("vipPrivilege", "id", id), "name")));
                }
                configs.add(Json.obj("LevelId", Json.num(level, "id"), "LevelName", Json.text(level, "name"), "Pris", pris));
            }
            // ShowCount: the accounts that paid for a membership
            java.util.Set<Integer> members = new java.util.HashSet<>();
            for (JsonObject order : store.where("order", o -> Json.text(o, "kind").equals("vip") && Json.text(o, "state").equals("paid"))) {
                members.add(Json.num(order, "userId"));
            }
            JsonObject reply = Json.obj("S", 1, "MsgCode", 1, "Msg", "", "HasSubjectConfig", true, "ShowCount", members.size(),
                    "Toasts", new JsonArray(), "Locks", new JsonArray(), "TitleDesc", "开通会员，畅享全部特权",
                    "VipSubjectConfig", Json.obj("RecommendId", PayApi.recommended(store), "Configs", configs));
            JsonObject vip = user == null ? null : vip(server, user);
            if (vip == null) {
                reply.add("UserVipLevel", Json.of(0));
                reply.add("RemainDays", Json.of(-1));
                // no membership: no date, in the form the member area parses
                reply.add("ExpireTime", Json.of("0001-01-01T00:00:00"));
                reply.add("HasVipPrivilege", Json.of(0));
                reply.add("Pris", new JsonArray());
                reply.add("CanUpgrade", Json.of(false));
            } else {
                int level = Json.num(vip, "level");
                JsonObject levelRow = PayApi.levels(store).stream().filter(row -> Json.num(row, "id") == level).findFirst().orElse(null);
                reply.add("UserVipLevel", Json.of(level));
                reply.add("RemainDays", Json.of(Json.num(vip, "remain")));
                reply.add("ExpireTime", Json.of(Json.text(vip, "expire") + "T00:00:00"));
                reply.add("HasVipPrivilege", Json.of(1));
                reply.add("Pris", levelRow == null ? new JsonArray() : levelRow.getAsJsonArray("pris"));
                reply.add("CanUpgrade", Json.of(PayApi.levels(store).stream().anyMatch(row -> Json.num(row, "id") > level)));
                reply.add("VipType", Json.of(String.valueOf(level)));
            }
            return reply;
        });
        // The find tab's and mine page's switches: score inquiry red dot (none) and the entry that
        // shows for an account with an exam type chosen.
        server.route("/api/StatusConfig", r -> {
            JsonObject user = server.user(r);
            return Json.obj("S", 1, "MsgCode", 1, "Data", user != null && Json.num(user, "examId") > 0 ? 1 : 0);
        });
        server.route("/api/IsGetUserCheckScoreInfo", r -> {
            JsonObject user = server.user(r);
            boolean asked = user != null && !store.where("scoreInquiry", "userId", Json.num(user, "id")).isEmpty();
            return Json.obj("S", 1, "MsgCode", 1, "Data", asked ? 1 : 0);
        });
        // The find tab's functions: the community entry (FuncType 200).
        server.route("/api/lucky_funcs", r -> Json.obj("S", 1, "MsgCode", 1, "Funcs", Json.arr(
                Json.obj("FuncType", 200, "FuncName", "考友圈", "FuncHref", "http://weixin.566.com/share?page=community&examId="
                        + StartApi.examOf(r, server.user(r))))));
        // SettingsActivity: the account's area and exam type.
        server.route("/api/area_subject", r -> {
            JsonObject user = store.find("user", "id", r.intParam("userId", r.user()));
            if (user == null) return StartApi.fail(0, "用户不存在");
            JsonObject province = store.find("area", "id", Json.num(user, "areaId"));
            JsonObject city = store.find("area", "id", Json.num(user, "cityId"));
            JsonObject exam = store.find("exam", "id", Json.num(user, "examId"));
            return StartApi.obj(1, "", "UserSubjectAndArea", Json.obj("ExamLocationId", Json.num(user, "areaId"),
                    "Province", Json.text(province, "name"), "CityId", Json.num(user, "cityId"), "City", Json.text(city, "name"),
                    "SubjectName", Json.text(exam, "name")));
        });
        server.route("/api/updata_area", r -> {
            JsonObject user = server.user(r);
            if (user == null) return StartApi.fail(0, "请先登录");
            JsonObject province = store.find("area", "id", r.intParam("LocationId", 0));
            JsonObject city = store.find("area", "id", r.intParam("CityID", 0));
            if (province == null || city == null || Json.num(city, "parentId") != Json.num(province, "id"))
                return StartApi.fail(0, "没有这个地区");
            user.addProperty("areaId", Json.num(province, "id"));
            user.addProperty("cityId", Json.num(city, "id"));
            store.changed("user");
            return StartApi.ok("提交成功");
        });
        // WebviewActivityTest (the community pages of the mine and find tabs): the account's token
        // for those pages, kept until the end of the day (expire_time: that moment, in seconds).
        server.route("/api/getMingtianToken", r -> {
            JsonObject user = server.user(r);
            if (user == null) return StartApi.fail(0, "请先登录");
            long now = System.currentTimeMillis() / 1000;
            if (Json.text(user, "webToken").isEmpty() || Json.num(user, "webTokenExpire") <= now) {
                Calendar end = Calendar.getInstance();
                end.set(Calendar.HOUR_OF_DAY, 23);
                end.set(Calendar.MINUTE, 59);
                end.set(Calendar.SECOND, 59);
                user.addProperty("webToken", StartApi.md5("web" + Json.num(user, "id") + now));
                user.addProperty("webTokenExpire", end.getTimeInMillis() / 1000);
                store.changed("user");
            }
            return StartApi.obj(1, "", "Data", Json.obj("token", Json.text(user, "webToken"),
                    "expire_time", Json.num(user, "webTokenExpire")));
        });
        // AboutActivity: the QQ group of the asking exam type for feedback.
        server.route("/api/feed_backcontact", r -> {
            JsonObject exam = store.find("exam", "id", r.intParam("subject", StartApi.examOf(r, server.user(r))));
            if (exam == null || Json.text(exam, "qq").isEmpty()) return Json.obj("GetFeedBackContactResult", Json.obj("S", "0"));
            return Json.obj("GetFeedBackContactResult", Json.obj("S", "1", "QQ", Json.text(exam, "qq")));
        });
        // UpdateManager (AboutActivity, UpgradeActivity): the newest version of the app (table appVersion, by package).
        server.route("/tiku/api/AppVersion/GetNewVersion", r -> {
            JsonObject newest = null;
            for (JsonObject v : store.where("appVersion", "package", r.param("AppPackage"))) {
                if (newest == null || Json.num(v, "versionCode") > Json.num(newest, "versionCode")) newest = v;
            }
            if (newest == null) return StartApi.fail(0, "没有这个应用");
            return StartApi.obj(1, "", "VersionCode", Json.num(newest, "versionCode"), "VersionName", Json.text(newest, "versionName"),
                    "Url", base(r) + "/files/app/" + Json.num(newest, "versionCode") + ".apk", "Description", Json.text(newest, "description"));
        });
        // Every path under /files/app/ gets only a short UTF-8 text naming that path, not an
        // Android package. An update that the app downloads from the Url built by GetNewVersion
        // therefore cannot be installed, whereas a real update server would send the APK file
        // itself.
        server.route("/files/app/", r -> ("stand-in package " + r.path).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // Cancel2Activity: the account's cancellation, once its phone was proved by a code (vercode_check).
        server.route("/api/SubmitUnsubscribeApply", r -> {
            JsonObject user = server.user(r);
            if (user == null) return StartApi.fail(0, "请先登录");
            if (store.find("unsubscribe", "userId", Json.num(user, "id")) != null) return StartApi.fail(0, "注销申请已提交，请耐心等待审核");
            String phone = Json.text(user, "phone");
            JsonObject code = store.find("vercode", "phone", phone);
            if (code == null || Json.text(code, "context").isEmpty()) return StartApi.fail(-11001, "请先验证手机号");
            store.delete("vercode", row -> phone.equals(Json.text(row, "phone")));
            store.insert("unsubscribe", Json.obj("userId", Json.num(user, "id"), "phone", phone, "state", "pending", "created", StartApi.now()));
            return StartApi.ok("注销申请已提交，我们将在15个工作日内处理");
        });
        // FuWuActivity: the account's WeChat notices (2 news, 3 mock exam, 4 live booking, 5 check-in,
        // 6 study plan, 7 weekly report), all on until it turns one off.
        server.route("/api/FuWu_GetUserTemplateConfig", r -> {
            JsonObject user = server.user(r);
            if (user == null) return Json.obj("S", 0, "Msg", "请先登录");
            JsonObject data = new JsonObject();
            for (int type = 2; type <= 7; type++) data.addProperty(NOTICE_TYPES[type], noticeOn(store, user, type));
            return Json.obj("S", 1, "MsgCode", 1, "Data", data);
        });
        server.route("/api/FuWu_SetUserTemplateConfig", r -> {
            JsonObject user = server.user(r);
            int type = r.intParam("type", 0);
            if (user == null) return Json.obj("S", 0, "MsgCode", 0, "Msg", "请先登录");
            if (type < 2 || type > 7 || !r.param("value").matches("true|false")) return Json.obj("S", 0, "MsgCode", 0, "Msg", "参数错误");
            int userId = Json.num(user, "id");
            store.delete("noticeConfig", row -> Json.num(row, "userId") == userId && Json.num(row, "type") == type);
            store.insert("noticeConfig", Json.obj("userId", userId, "type", type, "on", Boolean.parseBoolean(r.param("value"))));
            return Json.obj("S", 1, "MsgCode", 1, "Msg", "设置成功");
        });
        // StatisticRunnable: one statistics event, kept.
        server.route("/api/saveoperationreportmeta", r -> {
            // channel -1: a screen opened with no channel (the pay screens' default)
            int channel = r.intParam("channel", -1), operation = r.intParam("operation", -1);
            if (!r.param("channel").matches("-?\\d+") || operation < 0) return Json.obj("S", 0, "MsgCode", 0, "Msg", "参数错误");
            store.insert("statistic", Json.obj("userId", r.user(), "channel", channel, "noticeId", r.intParam("noticeId", -1),
                    "operation", operation, "source", r.intParam("source", -1), "created", StartApi.now()));
            return Json.obj("S", 1, "MsgCode", 1, "Msg", "");
        });
        // WelcomePhoneActivity (store channels that wait on a review check): whether that store reviews.
        server.route("/api/AndroidStoreChecked", r -> {
            JsonObject check = store.find("storeReview", "id", r.intParam("androidStore", 0));
            if (check == null) return Json.obj("S", 0, "MsgCode", 0, "Msg", "没有这个应用市场");
            return Json.obj("S", 1, "MsgCode", 1, "inreview", Json.text(check, "inreview"));
        });
        // AddWeixinPushActivity: the WeChat group to join, with its QR code.
        server.route("/api/add_weixin_push", r -> {
            JsonObject group = store.find("weixinGroup", "id", r.intParam("WeChatGroupId", 0));
            if (group == null) group = store.find("weixinGroup", "examId", StartApi.examOf(r, server.user(r)));
            if (group == null) return StartApi.fail(0, "暂无学习群");
            return StartApi.obj(1, "", "Data", Json.obj("GroupName", Json.text(group, "name"),
                    "QRCodeUrl", base(r) + "/share?qrcode=" + Json.num(group, "id")));
        });
        // AppRecommmedActivity: the recommended apps, by group.
        server.route("/api/app_recommded", r -> {
            JsonArray groups = new JsonArray();
            java.util.List<String> names = new java.util.ArrayList<>();
            for (JsonObject app : store.rows("recommendApp")) if (!names.contains(Json.text(app, "group"))) names.add(Json.text(app, "group"));
            for (String name : names) {
                JsonArray apps = new JsonArray();
                String sub = "";
                for (JsonObject app : store.where("recommendApp", "group", name)) {
                    sub = Json.text(app, "groupSub");
                    apps.add(Json.obj("AppId", Json.text(app, "id"), "AppName", Json.text(app, "name"), "AppIconURL", "",
                            "AppSize", Json.text(app, "size"), "DownloadURL", base(r) + "/share?app=" + Json.num(app, "id"),
                            "Introduce", Json.text(app, "intro")));
                }
                groups.add(Json.obj("GroupName", name, "GroupSubName", sub, "GroupApp", apps));
            }
            return StartApi.obj(1, "", "Apps", groups);
        });
        // WebviewActivity (recommend page) and ShareUtils' link: small pages of the apps and exams.
        server.route("/api/recommend", r -> {
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>精品推荐</title></head><body><h3>精品推荐</h3>");
            for (JsonObject app : store.rows("recommendApp"))
                page.append("<p><b>").append(Json.text(app, "name")).append("</b> ").append(Json.text(app, "intro")).append("</p>");
            return page.append("</body></html>").toString();
        });
        // XiaoLianWebviewActivity: the page of a video comment's answer (the comment row of the media
        // group's table "videoComment", else "comment", by id).
        server.route("/xiaolian/comment", r -> {
            int id = r.intParam("BCVideoCommentId", 0);
            JsonObject comment = store.find("videoComment", "id", id);
            if (comment == null) comment = store.find("comment", "id", id);
            if (comment == null) return "<html><head><meta charset=\"utf-8\"><title>评论</title></head><body><p>该评论不存在或已删除</p></body></html>";
            String text = Json.text(comment, "content").isEmpty() ? Json.text(comment, "text") : Json.text(comment, "content");
            String answer = Json.text(comment, "reply").isEmpty() ? "老师正在准备视频解答，请稍后再来看看。" : Json.text(comment, "reply");
            return "<html><head><meta charset=\"utf-8\"><title>老师解答</title></head><body><h3>学员提问</h3><p>" + text
                    + "</p><h3>老师解答</h3><p>" + answer + "</p></body></html>";
        });
        server.route("/share", r -> {
            JsonObject exam = store.find("exam", "id", r.intParam("examId", StartApi.examOf(r, server.user(r))));
            JsonObject app = store.find("recommendApp", "id", r.intParam("app", 0));
            JsonObject group = store.find("weixinGroup", "id", r.intParam("qrcode", 0));
            String title = app != null ? Json.text(app, "name") : group != null ? Json.text(group, "name")
                    : exam != null ? Json.text(exam, "name") + "题库" : "题库";
            return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                    + "</h3><p>下载题库，每天练一练，考试更从容。</p></body></html>";
        });
    }

    /** The VIP zones (series of famous teachers' lessons) and their lessons: NetWorkUtils' zone calls. */
    static void registerZones(StandInServer server) {
        Store store = server.store;
        server.route("/api/GetVipZone", r -> {
            int examId = StartApi.examOf(r, server.user(r));
            JsonArray newer = new JsonArray(), older = new JsonArray();
            for (JsonObject zone : store.where("vipZone", "examId", examId)) {
                JsonObject item = Json.obj("Id", Json.num(zone, "id"), "SubjectParentId", examId, "SubjectLevel", 0,
                        "DetailCount", store.where("vipZoneCourse", "zoneId", Json.num(zone, "id")).size(), "State", 1,
                        "ZoneTitle", Json.text(zone, "title"), "ZonePic", "", "CreateTime", Json.text(zone, "created"),
                        "UpdateTime", Json.text(zone, "created"), "UpdateDate", Json.text(zone, "created"), "Creator", "教务");
                (Json.text(zone, "created").compareTo("2026-11-01") >= 0 ? newer : older).add(item);
            }
            return Json.obj("S", 1, "MsgCode", 1, "Msg", "", "NewList", newer, "HistoryList", older);
        });
        server.route("/api/GetVipZoneDetail", r -> {
            int zoneId = r.intParam("zoneId", 0);
            if (store.find("vipZone", "id", zoneId) == null) return Json.obj("S", 0, "MsgCode", 0, "Msg", "专区不存在");
            JsonArray courses = new JsonArray();
            for (JsonObject course : store.where("vipZoneCourse", "zoneId", zoneId)) courses.add(zoneCourse(store, course));
            return Json.obj("S", 1, "MsgCode", 1, "Msg", "", "CourseList", courses);
        });
        // One lesson of a zone (asked when it starts playing): counts the click.
        server.route("/api/GetVipZoneDetailInfo", r -> {
            JsonObject course = store.find("vipZoneCourse", "id", r.intParam("zoneId", 0));
            if (course == null) return Json.obj("S", 0, "MsgCode", 0, "Msg", "课程不存在");
            course.addProperty("clicks", Json.num(course, "clicks") + 1);
            store.changed("vipZoneCourse");
            return Json.obj("S", 1, "MsgCode", 1, "Msg", "", "Course", zoneCourse(store, course));
        });
    }

    private static JsonObject zoneCourse(Store store, JsonObject course) {
        JsonObject zone = store.find("vipZone", "id", Json.num(course, "zoneId"));
        JsonObject exam = store.find("exam", "id", Json.num(zone, "examId"));
        return Json.obj("Id", Json.num(course, "id"), "ZoneId", Json.num(course, "zoneId"), "ClickCount", Json.num(course, "clicks"),
                "HeadMasterId", 0, "State", 1, "CourseTitle", Json.text(course, "title"), "CourseUrl", Json.text(course, "videoId"),
                "CourseVideoSize", 0, "NoteUrl", "", "HeadMasterName", Json.text(zone, "teacher"), "HeadMasterUrl", "",
                "HeadMasterGroupName", Json.text(zone, "title"), "HeadMasterSubjectParentName", Json.text(exam, "name"),
                "HeadMasterIntroduce", Json.text(zone, "intro"), "CreateTime", Json.text(zone, "created"), "Creator", "教务");
    }

    private static final String[] NOTICE_TYPES = {"", "", "FastNews", "MockExam", "ZhiboBooking", "CheckinCircle", "StudyPlan", "WeeklyReport"};

    private static boolean noticeOn(Store store, JsonObject user, int type) {
        for (JsonObject row : store.where("noticeConfig", "userId", Json.num(user, "id")))
            if (Json.num(row, "type") == type) return Json.text(row, "on").equals("true");
        return true;
    }

    /** The reply to a settings page or share request: the host the app asked, to build links with. */
    private static String base(Request r) {
        String host = r.header("Host");
        return host.isEmpty() ? "http://127.0.0.1" : "http://" + host;
    }

    private static JsonObject ownDate(Store store, JsonObject user, int examId) {
        if (user == null) return null;
        for (JsonObject row : store.where("examDate", "userId", Json.num(user, "id")))
            if (Json.num(row, "examId") == examId) return row;
        return null;
    }

    static int daysTo(String date) {
        try {
            Date exam = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            return (int) Math.max(0, (exam.getTime() - today.getTimeInMillis()) / 86400000L);
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The account's membership from its paid "vip" orders (order rows: kind "vip", state "paid",
     * itemId the level, "days" its length, default a year, from "paidTime" or "created"): the highest
     * level still running, as {level, remain, expire, days}; null for none.
     */
    static JsonObject vip(StandInServer server, JsonObject user) {
        JsonObject best = null;
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (JsonObject order : server.store.where("order", row -> Json.num(row, "userId") == Json.num(user, "id")
                && Json.text(row, "kind").equals("vip") && Json.text(row, "state").equals("paid"))) {
            int level = Json.num(order, "vipLevel") > 0 ? Json.num(order, "vipLevel") : Math.max(1, Json.num(order, "itemId"));
            int days = Json.num(order, "days") > 0 ? Json.num(order, "days") : 365;
            String from = Json.text(order, "paidTime").isEmpty() ? Json.text(order, "created") : Json.text(order, "paidTime");
            Calendar end = Calendar.getInstance();
            try {
                end.setTime(day.parse(from.length() >= 10 ? from.substring(0, 10) : from));
            } catch (ParseException e) {
                // counted from today
            }
            end.add(Calendar.DAY_OF_MONTH, days);
            String expire = day.format(end.getTime());
            int remain = daysTo(expire);
            if (remain <= 0) continue;
            if (best == null || level > Json.num(best, "level")) best = Json.obj("level", level, "remain", remain, "expire", expire, "days", days);
        }
        return best;
    }
}
