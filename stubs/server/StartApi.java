package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Stand-in server (see StandInServer): the endpoints of the app's start group
 * (../shared/server-endpoints.tsv) that the running app reaches: accounts (register, login by
 * password or verification code, password reset, phone binding; no SMS: a code is written to the
 * log and kept in table "vercode"), the choice of exam type, subjects and area (tables "exam",
 * "subject", "area"; stored on the account, table "user"), the home's and the mine page's own loads
 * (exam date, check-in and praise counts, status config, VIP privileges from table "order") and the
 * messages (table "message", each account's read/deleted state in table "messageState").
 */
final class StartApi {

    private static final Random RANDOM = new Random();

    private StartApi() {
    }

    static void register(StandInServer server) {
        Store store = server.store;

        // ---- verification codes ----
        // RegistActivity / PhoneBindingActivity: a code to register or bind a phone; a number that
        // has an account already answers -12001 (the app's "already registered" dialog).
        server.route("/api/phone_vercode", r -> {
            String phone = r.param("editPhone", "Mobile");
            if (!isPhone(phone)) return fail(0, "你输入的是一个无效的手机号");
            if (accountOf(store, phone) != null) return fail(-12001, "该手机号已注册，请直接登录");
            sendCode(server, phone);
            return ok("验证码已发送");
        });
        // LoginNewActivity (login by code) / PhonePswResetNewActivity (register or reset by code).
        server.route("/api/phone_forget_psw_vercode", r -> {
            String phone = r.param("Edit_UserName", "Mobile");
            if (!isPhone(phone)) return fail(0, "你输入的是一个无效的手机号");
            sendCode(server, phone);
            return ok("验证码发送成功，请注意查收");
        });
        // PhoneBindingActivity / PhonePswResetNewActivity: the code for the phone; MobileContext is
        // the proof that a later phone_reset_psw carries.
        server.route("/api/vercode_check", r -> {
            String phone = r.param("Mobile");
            JsonObject fail = checkCode(store, phone, r.param("VerCode"));
            if (fail != null) return fail;
            String context = md5(phone + System.nanoTime());
            JsonObject code = store.find("vercode", "phone", phone);
            code.addProperty("context", context);
            store.changed("vercode");
            JsonObject user = server.user(r);
            if (user != null && accountOf(store, phone) == null) {
                // the phone binding of a signed-in account (PhoneBindingActivity): its new phone
                if (Json.text(user, "userName").equals(Json.text(user, "phone"))) user.addProperty("userName", phone);
                user.addProperty("phone", phone);
                store.changed("user");
            }
            return obj(1, "验证成功", "Mobile", phone, "MobileContext", context);
        });

        // ---- accounts ----
        // LoginNewActivity / PhonePswResetNewActivity: login by phone (or user name) and md5 password.
        server.route("/api/login_phone", r -> {
            String name = r.param("UserName");
            JsonObject user = accountOf(store, name);
            if (user == null) return fail(-10010, "该手机号未注册");
            if (Json.text(user, "password").isEmpty() || !Json.text(user, "password").equalsIgnoreCase(r.param("userPassword")))
                return fail(-10011, "用户名或密码错误");
            return account(store, user, "登录成功");
        });
        // LoginNewActivity: login by code; an unknown phone gets a new account.
        server.route("/api/VerCodeLoginReg", r -> {
            String phone = r.param("Mobile");
            JsonObject fail = checkCode(store, phone, r.param("VerCode"));
            if (fail != null) return fail;
            JsonObject user = accountOf(store, phone);
            if (user == null) user = newAccount(store, phone, "");
            useCode(store, phone);
            return account(store, user, "登录成功");
        });
        // RegistActivity (phone, password, code) and RegistUserInfoActivity (a guest: all empty).
        server.route("/api/Login_RegV3", r -> {
            String phone = r.param("UserName");
            if (phone.isEmpty() && r.param("Password").isEmpty()) {
                JsonObject guest = newAccount(store, "", "");
                return account(store, guest, "注册成功");
            }
            JsonObject fail = checkCode(store, phone, r.param("VerCode"));
            if (fail != null) return fail;
            String password = r.param("Password");
            if (password.length() < 6 || password.length() > 20) return fail(0, "密码必需由6-20位英文字母.数字或特殊符号组成");
            useCode(store, phone);
            JsonObject user = accountOf(store, phone);
            if (user != null) return account(store, user, "该手机号已注册", -12002);
            JsonObject guest = server.user(r);
            if (guest != null && Json.text(guest, "phone").isEmpty()) {
                guest.addProperty("phone", phone); // a guest registers: its account gets the phone
                guest.addProperty("userName", phone);
                guest.addProperty("password", md5(password));
                store.changed("user");
                return account(store, guest, "注册成功");
            }
            return account(store, newAccount(store, phone, md5(password)), "注册成功");
        });
        // PhonePswResetNewActivity: the new password for the phone that vercode_check proved; a
        // phone with no account yet gets one (register with code and password).
        server.route("/api/phone_reset_psw", r -> {
            String phone = r.param("Mobile");
            JsonObject code = store.find("vercode", "phone", phone);
            if (code == null || Json.text(code, "context").isEmpty() || !Json.text(code, "context").equals(r.param("MobileContext")))
                return fail(-11001, "请先验证手机号");
            String password = r.param("Password");
            if (password.length() < 6 || password.length() > 20) return fail(0, "密码必需由6-20位英文字母.数字或特殊符号组成");
            useCode(store, phone);
            JsonObject user = accountOf(store, phone);
            if (user == null) {
                newAccount(store, phone, md5(password));
                return ok("注册成功");
            }
            user.addProperty("password", md5(password));
            store.changed("user");
            return ok("密码重置成功");
        });
        // After a login: what the account still lacks (-10004: no exam chosen, -10002: no area).
        server.route("/api/phone_perfect", r -> {
            JsonObject user = store.find("user", "id", r.intParam("userId", r.user()));
            if (user == null) return fail(0, "用户不存在");
            JsonArray status = new JsonArray();
            if (Json.num(user, "examId") == 0) status.add(-10004);
            else if (Json.num(user, "areaId") == 0) status.add(-10002);
            return obj(1, "", "NickName", DailyApi.userName(store, Json.num(user, "id")), "StatusList", status);
        });

        // ---- exams, subjects and areas ----
        server.route("/api/ExamSubject_GetAllSubjects", r -> {
            JsonArray groups = new JsonArray();
            List<String> names = new ArrayList<>();
            for (JsonObject exam : store.rows("exam")) if (!names.contains(Json.text(exam, "group"))) names.add(Json.text(exam, "group"));
            for (String name : names) {
                JsonArray exams = new JsonArray();
                StringBuilder shortNames = new StringBuilder();
                for (JsonObject exam : store.where("exam", "group", name)) {
                    exams.add(examEntity(exam));
                    shortNames.append(shortNames.length() > 0 ? "、" : "").append(Json.text(exam, "name"));
                }
                groups.add(Json.obj("GroupName", name, "ImgUrl", "", "SubjectShortNames", shortNames.toString(), "SubjectEntities", exams));
            }
            return obj(1, "", "SubjectEntities", groups);
        });
        server.route("/api/ExamSubject_GetSearchSubjects", r -> {
            String words = r.param("searchInput");
            JsonArray exams = new JsonArray();
            for (JsonObject exam : store.rows("exam")) {
                if (!words.isEmpty() && (Json.text(exam, "name").contains(words) || Json.text(exam, "group").contains(words))) exams.add(examEntity(exam));
            }
            return obj(1, "", "SubjectEntities", exams);
        });
        // The subjects of the asking exam type (SubjectParentId header), ticked as the account chose.
        server.route("/api/slidingmenu_subject", r -> {
            JsonObject user = server.user(r);
            int examId = examOf(r, user);
            List<String> chosen = user == null ? new ArrayList<>() : split(Json.text(user, "subjectIds"));
            JsonArray subjects = new JsonArray();
            for (JsonObject subject : store.where("subject", "examId", examId)) {
                subjects.add(Json.obj("SubjectId", Json.num(subject, "id"), "SubjectName", Json.text(subject, "name"),
                        "IsOption", Json.num(subject, "isOption"),
                        "IsSelect", chosen.contains(Json.text(subject, "id")) ? 1 : 0));
            }
            return obj(1, "", "SubjectEntities", subjects);
        });
        // The chosen exam type, its level and subjects, saved on the account.
        server.route("/api/updata_subject_v2", r -> {
            JsonObject user = server.user(r);
            int examId = r.intParam("SubjectParentId", 0);
            if (store.find("exam", "id", examId) == null) return Json.obj("S", "0", "Msg", "没有这个考试");
            // a guest picks before its account is made: the choice comes again with user_msg_ok
            if (user == null) return Json.obj("S", "1", "Msg", "提交成功");
            chooseExam(store, user, examId, r.intParam("SubjectLevel", 0), r.param("SubjectIds"));
            JsonObject area = store.find("area", "id", r.param("EnterAreaId"));
            if (area != null && Json.num(area, "parentId") == 0) {
                user.addProperty("areaId", Json.num(area, "id")); // 事业单位: the exam area picked with the subjects
                store.changed("user");
            }
            return Json.obj("S", "1", "Msg", "提交成功");
        });
        // RegistUserInfoActivity: area (province, city) and subjects of a new account.
        server.route("/api/user_msg_ok", r -> {
            JsonObject user = store.find("user", "id", r.intParam("UserId", r.user()));
            if (user == null) return fail(0, "用户不存在");
            int province = r.intParam("EnterAreaId", 0);
            if (province > 0) user.addProperty("areaId", province);
            if (r.intParam("CityID", 0) > 0) user.addProperty("cityId", r.intParam("CityID", 0));
            int examId = Integer.parseInt(r.header("SubjectParentId").isEmpty() ? "0" : r.header("SubjectParentId"));
            if (store.find("exam", "id", examId) != null) {
                chooseExam(store, user, examId, r.intParam("SubjectLevel", 0),
                        r.param("ExamSubjects").isEmpty() ? Json.text(user, "subjectIds") : r.param("ExamSubjects"));
            }
            store.changed("user");
            return ok("提交成功");
        });
        server.route("/api/province_city_list", r -> {
            JsonArray provinces = new JsonArray();
            for (JsonObject province : store.where("area", "parentId", 0)) {
                JsonArray cities = new JsonArray();
                for (JsonObject city : store.where("area", "parentId", Json.num(province, "id")))
                    cities.add(Json.obj("City", Json.text(city, "name"), "CityID", Json.num(city, "id")));
                provinces.add(Json.obj("Province", Json.text(province, "name"), "ProvinceID", Json.num(province, "id"), "CityList", cities));
            }
            return obj(1, "", "AreaModels", provinces);
        });

        // SelectGwyAreaActivity / SelectShiyeAreaActivity: the exam areas (provinces) to pick from.
        server.route("/api/user_enterArea", r -> {
            JsonArray areas = new JsonArray();
            for (JsonObject province : store.where("area", "parentId", 0))
                areas.add(Json.obj("Province", Json.text(province, "name"), "ProvinceID", Json.text(province, "id")));
            return obj(1, "", "AreaList", areas);
        });
        // SelectExamActivity for an exam type chosen by area (事业单位): the subjects examined in
        // that area (a subject's "areas" lists them; none: every area), ticked as the account chose.
        server.route("/api/GetAreaSubjects_EnterAreaId", r -> {
            JsonObject user = server.user(r);
            String area = r.param("shiYeDWAreID");
            if (store.find("area", "id", area) == null) return fail(0, "请先选择考区");
            List<String> chosen = user == null ? new ArrayList<>() : split(Json.text(user, "subjectIds"));
            JsonArray subjects = new JsonArray();
            for (JsonObject subject : store.where("subject", "examId", examOf(r, user))) {
                if (!Json.text(subject, "areas").isEmpty() && !split(Json.text(subject, "areas")).contains(area)) continue;
                subjects.add(Json.obj("SubjectId", Json.num(subject, "id"), "SubjectName", Json.text(subject, "name"),
                        "IsOption", Json.num(subject, "isOption"),
                        "IsSelect", chosen.contains(Json.text(subject, "id")) ? 1 : 0));
            }
            return obj(1, "", "SubjectEntities", subjects);
        });

        // ---- messages ----
        server.route("/api/noticelist_download", r -> {
            int userId = r.intParam("userId", r.user());
            JsonArray list = new JsonArray();
            for (JsonObject message : messages(store, userId, r.intParam("subjectParent", 0))) {
                list.add(Json.obj("ID", Json.num(message, "id"), "IsRead", state(store, userId, message, "read") ? 1 : 0,
                        "MsgName", Json.text(message, "title")));
            }
            return Json.obj("GetAppNoticeListV2Result", Json.obj("S", "1", "EntityList", list));
        });
        server.route("/api/noticeaccount_download", r -> {
            int userId = r.intParam("userId", r.user());
            int unread = 0;
            for (JsonObject message : messages(store, userId, r.intParam("subjectParent", 0)))
                if (!state(store, userId, message, "read")) unread++;
            return Json.obj("S", "1", "NoticeNum", unread, "SysMesNum", 0);
        });
        server.route("/api/notice_download", r -> {
            JsonObject message = store.find("message", "id", r.intParam("strnoticeId", 0));
            if (message == null) return Json.obj("GetAppNoticeResult", Json.obj("S", "0"));
            return Json.obj("GetAppNoticeResult", Json.obj("S", "1", "Entity", Json.obj("ID", Json.num(message, "id"),
                    "SubjectId", 0, "SubjectParentId", Json.num(message, "examId"), "WapUrl", "",
                    "Message", Json.text(message, "content"), "MsgName", Json.text(message, "title"),
                    "CreateTimeFormat", Json.text(message, "created"))));
        });
        // Marks one message read, or all of them (strnoticeId -1).
        server.route("/api/updateread_download", r -> {
            int userId = r.intParam("strUserId", r.user());
            int id = r.intParam("strnoticeId", 0);
            for (JsonObject message : messages(store, userId, r.intParam("strSubjectID", 0)))
                if (id == -1 || Json.num(message, "id") == id) setState(store, userId, message, "read");
            return Json.obj("UpdateAppNoticeById", Json.obj("S", "1"));
        });
        server.route("/api/delsingle_download", r -> {
            int userId = r.intParam("strUserId", r.user());
            JsonObject message = store.find("message", "id", r.intParam("strnoticeId", 0));
            if (userId == 0 || message == null) return Json.obj("DelAppNoticeByIdResult", Json.obj("S", "0"));
            setState(store, userId, message, "deleted");
            return Json.obj("DelAppNoticeByIdResult", Json.obj("S", "1"));
        });
        server.route("/api/delall_download", r -> {
            int userId = r.intParam("userId", r.user());
            if (userId == 0) return Json.obj("DelAllAppNoticeResult", Json.obj("S", "0"));
            for (JsonObject message : messages(store, userId, r.intParam("subjectParent", 0))) setState(store, userId, message, "deleted");
            return Json.obj("DelAllAppNoticeResult", Json.obj("S", "1"));
        });

        StartHomeApi.register(server);
    }

    // ---- helpers ----

    static JsonObject ok(String message) {
        return obj(1, message);
    }

    static JsonObject fail(int code, String message) {
        return obj(code, message);
    }

    /** {"S": 1 or 0, "MsgCode": code, "Msg": message, more...}. */
    static JsonObject obj(int code, String message, Object... more) {
        JsonObject o = Json.obj("S", code == 1 ? "1" : "0", "MsgCode", code, "Msg", message);
        for (int i = 0; i + 1 < more.length; i += 2) o.add(String.valueOf(more[i]), Json.of(more[i + 1]));
        return o;
    }

    static boolean isPhone(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The account of this phone (or user name), or null. */
    static JsonObject accountOf(Store store, String name) {
        if (name == null || name.isEmpty()) return null;
        for (JsonObject user : store.rows("user"))
            if (name.equals(Json.text(user, "phone")) || name.equals(Json.text(user, "userName"))) return user;
        return null;
    }

    private static JsonObject newAccount(Store store, String phone, String password) {
        int id = Math.max(store.nextId("user"), 1001);
        JsonObject user = Json.obj("id", id, "phone", phone, "userName", phone.isEmpty() ? "游客" + id : phone,
                "password", password, "token", md5("token" + id + System.nanoTime()), "nickName", "",
                "examId", 0, "areaId", 0, "cityId", 0, "levelId", 0, "subjectId", 0, "subjectIds", "", "created", now());
        return store.insert("user", user);
    }

    /** The login reply the app's login screens read. */
    private static JsonObject account(Store store, JsonObject user, String message) {
        return account(store, user, message, 1);
    }

    private static JsonObject account(Store store, JsonObject user, String message, int code) {
        return obj(code, message, "UserID", Json.num(user, "id"), "UserName", Json.text(user, "userName"),
                "Password", Json.text(user, "password"), "Token", Json.text(user, "token"),
                "MobileContext", "", "Portrait", "", "RegMobile", Json.text(user, "phone"),
                "SubjectParentId", Json.num(user, "examId"), "NickName", DailyApi.userName(store, Json.num(user, "id")));
    }

    /** "Sends" a code: a random one of six digits, written to the log and kept for the phone. */
    private static void sendCode(StandInServer server, String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        server.store.delete("vercode", row -> phone.equals(Json.text(row, "phone")));
        server.store.insert("vercode", Json.obj("phone", phone, "code", code, "created", now()));
        server.log("verification code for " + phone + ": " + code);
    }

    /** Null when the code is the one sent to the phone, else the failure reply. */
    private static JsonObject checkCode(Store store, String phone, String code) {
        if (!isPhone(phone)) return fail(0, "你输入的是一个无效的手机号");
        if (code.isEmpty()) return fail(-11001, "请输入验证码");
        JsonObject sent = store.find("vercode", "phone", phone);
        if (sent == null) return fail(-11001, "请先获取验证码");
        if (!code.equals(Json.text(sent, "code"))) return fail(-11002, "验证码错误，请重新输入");
        return null;
    }

    /** A code passes once for a register or login. */
    private static void useCode(Store store, String phone) {
        store.delete("vercode", row -> phone.equals(Json.text(row, "phone")));
    }

    private static JsonObject examEntity(JsonObject exam) {
        return Json.obj("SubjectName", Json.text(exam, "name"), "SubjectParentId", Json.num(exam, "id"),
                "IsNeed", 1, "SubjectLevel", Json.num(exam, "level"));
    }

    /** The exam type a request is about: its SubjectParentId header, else the account's. */
    static int examOf(Request r, JsonObject user) {
        try {
            int id = Integer.parseInt(r.header("SubjectParentId").trim());
            if (id > 0) return id;
        } catch (NumberFormatException none) {
            // the account's
        }
        return user == null ? 0 : Json.num(user, "examId");
    }

    static List<String> split(String ids) {
        List<String> list = new ArrayList<>();
        for (String id : ids.split(",")) if (!id.trim().isEmpty()) list.add(id.trim());
        return list;
    }

    /** Saves the account's exam type, level and subjects (only the exam's own; the first is the current one). */
    private static void chooseExam(Store store, JsonObject user, int examId, int level, String subjectIds) {
        List<String> own = new ArrayList<>();
        for (String id : split(subjectIds)) {
            JsonObject subject = store.find("subject", "id", id);
            if (subject != null && Json.num(subject, "examId") == examId) own.add(id);
        }
        if (own.isEmpty() && examId != Json.num(user, "examId")) {
            for (JsonObject subject : store.where("subject", "examId", examId)) own.add(Json.text(subject, "id"));
        }
        user.addProperty("examId", examId);
        user.addProperty("levelId", level > 0 ? level : Json.num(store.find("exam", "id", examId), "level"));
        if (!own.isEmpty()) {
            user.addProperty("subjectIds", String.join(",", own));
            if (!own.contains(Json.text(user, "subjectId"))) user.addProperty("subjectId", Integer.parseInt(own.get(0)));
        }
        store.changed("user");
    }

    /** The messages an account sees (of its exam type or of all), without those it deleted. */
    private static List<JsonObject> messages(Store store, int userId, int examId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject message : store.rows("message")) {
            int exam = Json.num(message, "examId");
            if ((exam == 0 || exam == examId) && !state(store, userId, message, "deleted")) list.add(message);
        }
        return list;
    }

    private static boolean state(Store store, int userId, JsonObject message, String what) {
        for (JsonObject row : store.where("messageState", "userId", userId))
            if (Json.num(row, "messageId") == Json.num(message, "id") && Json.text(row, what).equals("true")) return true;
        return false;
    }

    private static void setState(Store store, int userId, JsonObject message, String what) {
        for (JsonObject row : store.where("messageState", "userId", userId)) {
            if (Json.num(row, "messageId") == Json.num(message, "id")) {
                row.addProperty(what, true);
                store.changed("messageState");
                return;
            }
        }
        JsonObject row = Json.obj("userId", userId, "messageId", Json.num(message, "id"));
        row.addProperty(what, true);
        store.insert("messageState", row);
    }
}
