// Stands in for the app's backend API logic: one answer per path under /api/v2.0/, computed from
// the Store and the request, in the shapes the app's callers read.
package stubserver.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.function.Predicate;

import static stubserver.api.Store.*;

final class Routes {
    // The four URLs of utils.ApiConstants (below BuildConfig.API_BASE_URL); keep in step with that class.
    static final String INDEX = "index/index";          // ApiConstants.indexPageUrl
    static final String LOGIN = "account/login";        // ApiConstants.userLoginVerifyUrl
    static final String CAPTCHA = "account/sendcode";   // ApiConstants.sendCaptchaVerifyUrl
    static final String BIND = "account/bindmobile";    // ApiConstants.mobileBindVerifyUrl

    static final class ApiError extends RuntimeException {
        final int status;
        final JsonElement data;

        ApiError(int status, String msg, JsonElement data) {
            super(msg);
            this.status = status;
            this.data = data;
        }
    }

    /** One request: the decoded JSON body, the raw inner text and the user of the UserKey header. */
    static final class Ctx {
        final JsonObject q;
        final String raw, key;
        final User user;

        Ctx(JsonObject q, String raw, String key, User user) {
            this.q = q;
            this.raw = raw;
            this.key = key;
            this.user = user;
        }

        User login() {
            if (user == null) throw err(605, "登录已失效，请重新登录");
            return user;
        }

        int i(String k, int def) {
            try {
                return q.has(k) && !q.get(k).isJsonNull() ? q.get(k).getAsInt() : def;
            } catch (RuntimeException e) {
                return def;
            }
        }

        String s(String k) {
            return q.has(k) && !q.get(k).isJsonNull() ? q.get(k).getAsString().trim() : "";
        }
    }

    private final Store st;

    Routes(Store st) {
        this.st = st;
    }

    static ApiError err(int status, String msg) {
        return new ApiError(status, msg, null);
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.addProperty("msg", "");
        if (data != null) o.add("data", data);
        return o;
    }

    /** Answers whose list sits at the top level, as SortDataBean, AllIndustryDataBean and RefundReasonBean read it. */
    static JsonObject top(String key, JsonElement v) {
        JsonObject o = ok(null);
        o.add(key, v);
        return o;
    }

    /** The inner answer for a path below /api/v2.0/, or null for an unknown path. */
    JsonObject answer(String p, Ctx c) {
        try {
            return route(p, c);
        } catch (ApiError e) {
            JsonObject o = new JsonObject();
            o.addProperty("status", e.status);
            o.addProperty("msg", e.getMessage());
            if (e.data != null) o.add("data", e.data);
            return o;
        }
    }

    private JsonObject route(String p, Ctx c) {
        if (p.startsWith("institute/homepage/")) return ok(instituteHome(tail(p)));
        if (p.startsWith("personal/homepage/")) return ok(personHome(tail(p)));
        switch (p) {
            // account
            case INDEX: return ok(index());
            case CAPTCHA: return ok(sendCode(c));
            case LOGIN: return ok(loginAnswer(checkCode(c, true)));
            case BIND: return ok(bind(c));
            case "account/mobilelogin": return ok(c.q.has("openid") ? socialLogin(c) : loginAnswer(checkCode(c, true)));
            case "account/userlogout": c.login(); st.keys.remove(c.key); return ok(new JsonObject());
            // browsing
            case "course/category": return top("list", st.seed.get("categories").deepCopy());
            case "course/getlist": return courseList(c, false);
            case "search/course": return courseList(c, true);
            case "search/hotword": return ok(st.seed.get("hotwords").deepCopy());
            case "search/institute": return ok(searchInstitutes(c));
            case "course/detail": return detail(c);
            case "course/getfacedetail": return top("face_course", faceCourse(course(c.i("course_id", 0)), c.user));
            case "course/gethistory": return ok(history(c));
            case "course/getvideobysectionid": return ok(video(c));
            case "course/lately": return ok(progress(c, false));
            case "course/speed": return ok(progress(c, true));
            case "report/videolog": return ok(videoLog(c));
            case "comment/list": return ok(comments(c, "comment_list", cm -> i(cm, "course_id") == c.i("object_id", 0)));
            case "institute/comment": return ok(comments(c, "list", cm -> i(courses(cm), "institute_id") == c.i("institute_id", 0)));
            case "institute/teachercomment": return ok(comments(c, "list", cm -> teaches(courses(cm), c.i("teacher_id", 0))));
            case "institute/course": return ok(listOf(courseCards(co -> i(co, "institute_id") == c.i("institute_id", 0)), c));
            case "institute/teacher": return ok(teachersOf(c));
            case "institute/teachercourse": return ok(teacherCourses(c));
            // sign-up, orders, billing
            case "course/signup_new": return ok(signUp(c));
            case "course/signupface": return ok(signUpFace(c));
            case "course/confirm": return ok(confirm(c));
            case "order/useCoupon": return ok(useCoupon(c));
            case "course/payment": return ok(payment(c));
            case "order/pay": return ok(pay(c));
            case "order/checkorderstatus": return ok(orderStatus(c));
            case "center/order": return ok(orders(c));
            case "center/cancelorder": return ok(changeOrder(c, 1, 2));
            case "center/deleteorder": return ok(changeOrder(c, 2, 0));
            case "center/applyrefund": return ok(applyRefund(c));
            case "center/cancelrefund": return ok(changeOrder(c, 4, 3));
            case "center/refundinfo": return refundInfo(c);
            case "center/coupon": return ok(couponList(c));
            // the user's own things
            case "center/getUserInfo": return ok(userInfo(c.login()));
            case "center/saveinfo": return ok(saveInfo(c));
            case "center/course": return ok(myCourses(c));
            case "center/collect": return ok(collections(c));
            case "favorite/addfavorite": return ok(favorite(c, true));
            case "favorite/delfavorite": return ok(favorite(c, false));
            case "center/coursecomment": return ok(myComment(c));
            case "center/applycomment": return ok(addComment(c));
            case "help/feedback": return ok(feedback(c));
            case "universal/industrylist": return top("list", st.seed.get("industries").deepCopy());
            case "universal/refundreason": return top("list", st.seed.get("refund_reasons").deepCopy());
            case "universal/version": return ok(version(c));
            // live rooms
            case "live/enterquit": return ok(enterQuit(c));
            case "live/heartbeat": return ok(heartbeat(c));
            case "live/roomuserlist": return ok(roomUsers(c));
            case "live/teacherlist": return ok(roomTeachers(c));
            case "live/microphonelist": return ok(micList(c));
            case "live/online": return ok(mic(c));
            case "live/sendmsg": return ok(sendMsg(c));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- login

    /** The SMS code of a phone is always its last 6 digits (also printed on stdout); verify ties the login to this answer. */
    private JsonObject sendCode(Ctx c) {
        String phone = c.s("phone");
        if (!phone.matches("1\\d{10}")) throw err(1103, "手机号格式不正确");
        if (c.s("ticket").isEmpty()) throw err(1101, "图形验证未通过，请重试");
        String code = phone.substring(phone.length() - 6), verify = st.token(8);
        // Unlike a real SMS login, no text message goes out: the code exists only here, for ten
        // minutes, and on stdout, and the picture-check ticket is only required to be non-empty,
        // whereas such a ticket is normally verified with the service that issued it.
        st.smsCodes.put(phone, new String[]{code, verify, String.valueOf(System.currentTimeMillis() + 600_000L)});
        System.out.println("[api] SMS code for " + phone + ": " + code + " (type " + c.i("type", 2) + ", verify " + verify + ")");
        return obj("verify", verify);
    }

    /** Checks phone, captcha (the SMS code) and verify (the token of the code answer); returns the phone's user. */
    private User checkCode(Ctx c, boolean create) {
        String phone = c.s("phone"), code = c.s("captcha"), verify = c.s("verify");
        String[] sent = st.smsCodes.get(phone);
        if (sent == null || System.currentTimeMillis() > Long.parseLong(sent[2])) throw err(1102, "请先获取验证码");
        if (!sent[0].equals(code) || !verify.isEmpty() && !sent[1].equals(verify)) throw err(1102, "验证码错误");
        st.smsCodes.remove(phone);
        return st.userByPhone(phone, create);
    }

    private JsonObject loginAnswer(User u) {
        String key = st.newKey(u);
        System.out.println("[api] login: user " + u.id + " (" + u.phone + ") key " + key);
        return obj("code", "200", "user_key", key, "user_id", u.id, "nick_name", u.nick, "avatar_url", u.avatar, "phone", u.phone);
    }

    private JsonObject socialLogin(Ctx c) {
        if (c.s("openid").isEmpty()) throw err(1105, "授权信息无效");
        User u = st.userByOpenid(c.s("openid"));
        if (u != null) return loginAnswer(u);
        return obj("code", "100010", "msg", "请绑定手机号"); // LoginActivity reads data.code 100010 as "bind a phone first"
    }

    private JsonObject bind(Ctx c) {
        String openid = c.s("openid");
        if (openid.isEmpty()) throw err(1105, "授权信息无效");
        User owner = st.userByOpenid(openid);
        User u = checkCode(c, false);
        if (u == null) {
            u = st.userByPhone(c.s("phone"), true);
            if (!c.s("nick_name").isEmpty()) u.nick = c.s("nick_name");
            if (!c.s("headurl").isEmpty()) u.avatar = c.s("headurl");
        }
        if (owner != null && owner != u) throw err(1104, "该账号已绑定其他手机号");
        u.openids.add(openid);
        return loginAnswer(u);
    }

    // ---------------------------------------------------------------- browsing

    private JsonObject course(int id) {
        JsonObject co = st.courses.get(id);
        if (co == null) throw err(701, "课程不存在");
        if (!st.online(co)) throw err(815, "课程已下架");
        return co;
    }

    private JsonObject courses(JsonObject comment) {
        return st.courses.get(i(comment, "course_id"));
    }

    private static boolean teaches(JsonObject co, int teacher) {
        for (JsonElement t : co.getAsJsonArray("teachers")) if (t.getAsInt() == teacher) return true;
        return false;
    }

    private static boolean face(JsonObject co) {
        return "face".equals(s(co, "kind"));
    }

    private JsonObject card(JsonObject co) {
        int id = i(co, "course_id");
        JsonObject live = st.currentLive(co);
        return obj("course_id", id, "course_name", s(co, "course_name"), "course_img", IMG + "course" + id + ".png",
                "image", IMG + "course" + id + ".png", "from_name", s(st.institutes.get(i(co, "institute_id")), "name"),
                "institute_id", i(co, "institute_id"), "type", i(co, "type"), "course_type", face(co) ? 2 : 1,
                "price", s(co, "price"), "cur_price", s(co, "cur_price"),
                "live_status", live == null ? "" : String.valueOf(i(live, "live_status")), "live_time", live == null ? "" : st.liveTime(live),
                "view_format", String.valueOf(i(co, "students")), "sentence", s(co, "sentence"));
    }

    private JsonArray courseCards(Predicate<JsonObject> p) {
        JsonArray a = new JsonArray();
        for (JsonObject co : st.onlineCourses()) if (p.test(co)) a.add(card(co));
        return a;
    }

    private static JsonArray page(List<? extends JsonElement> all, Ctx c) {
        int n = Math.max(1, c.i("page_num", 1)), size = c.i("page_size", 10);
        if (size <= 0) size = 10;
        JsonArray a = new JsonArray();
        for (int k = (n - 1) * size; k < Math.min(all.size(), n * size); k++) a.add(all.get(k));
        return a;
    }

    private static List<JsonElement> list(JsonArray a) {
        List<JsonElement> l = new ArrayList<>();
        a.forEach(l::add);
        return l;
    }

    /** {list:{list:[page], total}} as the institute and teacher course tabs read it. */
    private static JsonObject listOf(JsonArray all, Ctx c) {
        return obj("list", obj("list", page(list(all), c), "total", all.size()), "total", all.size());
    }

    private JsonObject index() {
        JsonObject d = new JsonObject();
        JsonArray banners = st.seed.getAsJsonArray("banners").deepCopy();
        for (JsonElement b : banners) b.getAsJsonObject().addProperty("image", img(s(b, "image")));
        d.add("index_banner_list", banners);
        d.add("free_course_list", courseCards(co -> i(co, "type") == 1));
        JsonArray cats = new JsonArray();
        for (JsonElement e : st.seed.getAsJsonArray("categories")) {
            int id = i(e, "category_id");
            JsonArray cards = courseCards(co -> st.inCategory(co, id));
            if (cards.size() == 0) continue;
            JsonObject ad = e.getAsJsonObject().getAsJsonObject("ad").deepCopy();
            ad.addProperty("h5_image", img(s(ad, "h5_image")));
            cats.add(obj("category_id", id, "name", s(e, "name"), "course_array", cards, "ad_array", ad));
        }
        d.add("category_data", cats);
        return d;
    }

    private boolean matches(JsonObject co, String q) {
        StringBuilder text = new StringBuilder(s(co, "course_name") + " " + s(co, "sentence") + " "
                + s(st.institutes.get(i(co, "institute_id")), "name") + " " + s(st.categories.get(i(co, "category_id")), "name"));
        for (JsonElement t : co.getAsJsonArray("teachers")) text.append(' ').append(s(st.teachers.get(t.getAsInt()), "name"));
        return text.toString().toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT));
    }

    /** Price filter: type 1 free, type 2 paid within [start, height] (either may be empty), 0 any. */
    private static boolean priceOk(JsonObject co, Ctx c) {
        int type = c.i("type", 0);
        if (type == 0) return true;
        if (i(co, "type") != type) return false;
        double price = d(co, "cur_price");
        if (type == 2 && !c.s("start").isEmpty() && price < Double.parseDouble(c.s("start"))) return false;
        return type != 2 || c.s("height").isEmpty() || price <= Double.parseDouble(c.s("height"));
    }

    /** listen=1 keeps courses with a trial; record/live/face_teach keep courses of any of the kinds asked. */
    private static boolean kindOk(JsonObject co, Ctx c) {
        if (c.i("listen", 0) == 1 && i(co, "is_listen") != 1) return false;
        boolean rec = c.i("record", 0) == 1, live = c.i("live", 0) == 1, face = c.i("face_teach", 0) == 1;
        String k = s(co, "kind");
        return !rec && !live && !face || rec && k.equals("record") || live && k.equals("live") || face && k.equals("face");
    }

    /**
     * course/getlist and search/course. Sort: sort 2 = most buyers first; sort 1 with sort_type 1 =
     * newest first, 2 = price low to high, 3 = price high to low, 0 = the seed's (recommended) order.
     */
    private JsonObject courseList(Ctx c, boolean search) {
        String cat = c.s("category_id").equals("-1") ? "" : c.s("category_id"), q = c.s("q");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject co : st.onlineCourses()) {
            boolean inCat = cat.isEmpty();
            for (String id : cat.split(",")) inCat |= !id.trim().isEmpty() && st.inCategory(co, Integer.parseInt(id.trim()));
            if (inCat && (q.isEmpty() || matches(co, q)) && priceOk(co, c) && kindOk(co, c)) hits.add(co);
        }
        int sort = c.i("sort", 1), sortType = c.i("sort_type", 0);
        Comparator<JsonObject> price = Comparator.comparingDouble(co -> d(co, "cur_price"));
        if (sort == 2) hits.sort(Comparator.comparingInt((JsonObject co) -> i(co, "students")).reversed());
        else if (sortType == 1) hits.sort(Comparator.comparing((JsonObject co) -> s(co, "created")).reversed());
        else if (sortType == 2) hits.sort(price);
        else if (sortType == 3) hits.sort(price.reversed());
        List<JsonElement> cards = new ArrayList<>();
        for (JsonObject co : hits) cards.add(card(co));
        JsonObject o = top("data", page(cards, c));
        o.addProperty("total", cards.size());
        boolean one = !cat.isEmpty() && !cat.contains(",");
        o.addProperty("category_name", one ? s(st.categories.getOrDefault(Integer.parseInt(cat.trim()), new JsonObject()), "name") : "");
        o.addProperty("cat_tree", one ? st.catTree(Integer.parseInt(cat.trim())) : "");
        if (search) {
            JsonArray inst = new JsonArray();
            for (JsonObject in : st.institutes.values())
                if (!q.isEmpty() && (s(in, "name") + " " + s(in, "per_show_name")).toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT)))
                    inst.add(instituteItem(in));
            o.add("institute", inst);
        }
        return o;
    }

    private JsonObject instituteItem(JsonObject in) {
        int id = i(in, "institute_id");
        return obj("institute_id", String.valueOf(id), "form_type", s(in, "form_type"), "from_type", s(in, "form_type"),
                "logo", img(s(in, "logo")), "ins_show_name", s(in, "name"), "praise", s(in, "praise"),
                "course_num", courseCards(co -> i(co, "institute_id") == id).size(), "student_num", i(in, "student"), "short_des", s(in, "desc"));
    }

    private JsonObject searchInstitutes(Ctx c) {
        List<JsonElement> all = new ArrayList<>();
        String q = c.s("q").toLowerCase(Locale.ROOT);
        for (JsonObject in : st.institutes.values()) {
            boolean hit = (s(in, "name") + " " + s(in, "per_show_name") + " " + s(in, "desc")).toLowerCase(Locale.ROOT).contains(q);
            for (JsonObject co : st.onlineCourses()) hit |= i(co, "institute_id") == i(in, "institute_id") && matches(co, q);
            if (hit) all.add(instituteItem(in));
        }
        return obj("page_num", Math.max(1, c.i("page_num", 1)), "total", all.size(), "list", page(all, c));
    }

    private JsonObject commentItem(JsonObject cm) {
        JsonObject co = courses(cm), a = null;
        if (cm.has("answer")) {
            a = cm.getAsJsonObject("answer").deepCopy();
            a.addProperty("answer_id", i(cm, "id"));
            a.addProperty("ins_show_name", s(st.institutes.get(i(co, "institute_id")), "name"));
        }
        return obj("id", i(cm, "id"), "avatar_url", img(s(cm, "avatar")), "nick_name", s(cm, "nick_name"), "text_content", s(cm, "text"),
                "date", s(cm, "date"), "star", i(cm, "star"), "course_id", i(cm, "course_id"), "course_name", s(co, "course_name"), "answer", a);
    }

    /** good = 4-5 stars, in(ordinary) = 3, low = 1-2; praise is the share of good ones. */
    private static JsonObject summary(List<JsonObject> list) {
        int good = 0, in = 0, low = 0;
        for (JsonObject cm : list) {
            int star = i(cm, "star");
            if (star >= 4) good++;
            else if (star == 3) in++;
            else low++;
        }
        return obj("good_comment_num", good, "in_comment_num", in, "low_comment_num", low,
                "praise", list.isEmpty() ? "100%" : Math.round(good * 100.0 / list.size()) + "%");
    }

    /** Rank 0 all, 3 good, 2 ordinary, 1 bad (the comment tabs' order). */
    private JsonObject comments(Ctx c, String key, Predicate<JsonObject> p) {
        List<JsonObject> all = st.commentsOf(p);
        int rank = c.i("rank", 0);
        List<JsonElement> ranked = new ArrayList<>();
        for (JsonObject cm : all) {
            int star = i(cm, "star"), r = star >= 4 ? 3 : star == 3 ? 2 : 1;
            if (rank == 0 || rank == r) ranked.add(commentItem(cm));
        }
        return obj(key, page(ranked, c), "total", ranked.size(), "comment", summary(all));
    }

    private JsonObject teacherItem(JsonObject t) {
        return obj("id", i(t, "id"), "teacher_id", i(t, "id"), "name", s(t, "name"), "teacher_name", s(t, "name"),
                "sentence", s(t, "sentence"), "teacher_desc", s(t, "sentence"), "avatar", img(s(t, "avatar")), "image", img(s(t, "avatar")));
    }

    private JsonObject teachersOf(Ctx c) {
        List<JsonElement> all = new ArrayList<>();
        for (JsonObject t : st.teachers.values()) if (i(t, "institute_id") == c.i("institute_id", 0)) all.add(teacherItem(t));
        return obj("list", page(all, c), "total", all.size());
    }

    private JsonObject teacherCourses(Ctx c) {
        int id = c.i("teacher_id", 0);
        JsonObject t = st.teachers.get(id);
        if (t == null) throw err(802, "讲师不存在");
        JsonArray all = courseCards(co -> teaches(co, id));
        JsonObject d = listOf(all, c);
        d.add("teacher_info", obj("personal_logo", img(s(t, "avatar")), "per_show_name", s(t, "name"), "short_des", s(t, "short_des"),
                "institute_name", s(st.institutes.get(i(t, "institute_id")), "name"), "course_num", all.size(),
                "comment_num", st.commentsOf(cm -> teaches(courses(cm), id)).size()));
        d.addProperty("app_share_url", "http://www.school.example/teacher/" + id);
        d.addProperty("share_mini_path", "pages/teacher/detail?id=" + id);
        return d;
    }

    private static int tail(String p) {
        try {
            return Integer.parseInt(p.substring(p.lastIndexOf('/') + 1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonArray courseGroups(int inst) {
        JsonArray groups = new JsonArray();
        String[] titles = {"热门课程", "免费课程"};
        JsonArray[] lists = {courseCards(co -> i(co, "institute_id") == inst && i(co, "type") == 2),
                courseCards(co -> i(co, "institute_id") == inst && i(co, "type") == 1)};
        for (int k = 0; k < 2; k++) {
            if (lists[k].size() > 0) groups.add(obj("title", titles[k], "courses", lists[k]));
        }
        return groups;
    }

    /** The about page an institute's page opens in the web view (www.../institute/aboutus/{id}). */
    String aboutUs(String path) {
        synchronized (st) {
            JsonObject in = st.institutes.get(tail(path));
            return in == null ? "<html><body></body></html>"
                    : "<html><body><h3>" + s(in, "name") + "</h3><p>" + s(in, "desc") + "</p></body></html>";
        }
    }

        private JsonObject instituteHome(int id) {
        JsonObject in = st.institutes.get(id);
        if (in == null) throw err(801, "机构不存在");
        JsonArray teachers = new JsonArray(), banners = new JsonArray(), cards = courseCards(co -> i(co, "institute_id") == id);
        for (JsonObject t : st.teachers.values()) if (i(t, "institute_id") == id) teachers.add(teacherItem(t));
        for (JsonElement card : cards) if (banners.size() < 3) banners.add(obj("course_id", i(card, "course_id"), "image", s(card, "course_img")));
        JsonObject info = obj("img", img(s(in, "img")), "name", s(in, "name"), "desc", s(in, "desc"), "good", s(in, "praise"),
                "student", i(in, "student"), "course", cards.size(), "teacher", teachers.size(),
                "app_share_url", "http://www.school.example/institute/" + id, "share_mini_path", "pages/institute/home?id=" + id);
        return obj("institute_info", info, "teacher_list", teachers, "index_banner_list", banners, "course_list", courseGroups(id));
    }

    private JsonObject personHome(int id) {
        JsonObject in = st.institutes.get(id);
        if (in == null || !"person".equals(s(in, "form_type"))) throw err(801, "机构不存在");
        List<JsonObject> cms = st.commentsOf(cm -> i(courses(cm), "institute_id") == id);
        JsonObject info = obj("personal_logo", img(s(in, "logo")), "per_show_name", s(in, "per_show_name"), "ids", s(in, "ids"),
                "short_des", s(in, "desc"), "course_num", courseCards(co -> i(co, "institute_id") == id).size(), "comment_num", cms.size(),
                "app_share_url", "http://www.school.example/person/" + id, "share_mini_path", "pages/person/home?id=" + id,
                "person_type", s(in, "person_type"), "school_age", s(in, "school_age"), "description", s(in, "description"));
        return obj("info", info, "comment", summary(cms), "course_list", courseGroups(id));
    }

    // ---------------------------------------------------------------- course detail and learning

    /** Catalog child: the key names of itemType/isListen are not fixed by the callers, so each is sent under its likely names. */
    private JsonArray catalog(JsonObject co) {
        JsonArray chapters = new JsonArray();
        if (!co.has("catalog")) return chapters;
        for (JsonElement ch : co.getAsJsonArray("catalog")) {
            JsonArray children = new JsonArray();
            for (JsonElement e : ch.getAsJsonObject().getAsJsonArray("_child")) {
                boolean live = i(e, "live") == 1;
                int media = live ? i(e, "media_id") : i(e, "id"), listen = i(e, "listen");
                children.add(obj("id", i(e, "id"), "parent_id", i(ch, "id"), "course_id", i(co, "course_id"), "title", s(e, "title"),
                        "type", live ? 2 : 1, "itemType", live ? 2 : 1, "item_type", live ? 2 : 1, "live_status", i(e, "live_status"), "media_id", media,
                        "timelong", live ? st.liveTime(e.getAsJsonObject()) : s(e, "timelong"),
                        "isListen", listen, "is_listen", listen, "listen", listen, "media", obj("media_id", media, "timelong", s(e, "timelong"))));
            }
            chapters.add(obj("id", i(ch, "id"), "title", s(ch, "title"), "_child", children));
        }
        return chapters;
    }

    private JsonObject faceCourse(JsonObject co, User u) {
        if (!face(co)) throw err(701, "课程不存在");
        JsonObject f = co.getAsJsonObject("face");
        Order signed = st.signedOrder(u, i(co, "course_id"));
        JsonArray classes = new JsonArray();
        for (JsonElement e : f.getAsJsonArray("classes_info")) {
            long deadline = st.started + i(e, "deadline_days") * DAY;
            int status = System.currentTimeMillis() > deadline ? 3 : i(e, "enroll_count") >= i(e, "students_no") ? 2 : 1;
            classes.add(obj("class_id", i(e, "class_id"), "city", s(e, "city"), "start_time", date(st.started + i(e, "start_days") * DAY),
                    "end_time", date(st.started + i(e, "end_days") * DAY), "deadline", date(deadline), "deadline_time", deadline / 1000,
                    "students_no", i(e, "students_no"), "enroll_count", i(e, "enroll_count"), "status", status,
                    "selected", signed != null && signed.classes == i(e, "class_id") ? 1 : 0));
        }
        return obj("intro", s(f, "intro"), "enroll", signed != null ? 1 : 0, "classes_info", classes);
    }

    private JsonObject detail(Ctx c) {
        int id = c.i("course_id", 0);
        JsonObject co = course(id);
        User u = c.user;
        JsonObject d = card(co);
        boolean closed = co.has("signup_closed") && co.get("signup_closed").getAsBoolean();
        d.addProperty("is_sign", st.signedOrder(u, id) != null ? 2 : closed ? 0 : 1);
        d.addProperty("is_listen", i(co, "is_listen"));
        d.addProperty("collection", u != null && u.collections.containsKey(id) ? 1 : 0);
        d.addProperty("is_refund", i(co, "is_refund"));
        d.addProperty("intro", s(co, "intro") + "<p><img src=\"" + IMG + "course" + id + "_intro.png\"/></p>");
        d.addProperty("share_url", "http://www.school.example/course/" + id);
        d.addProperty("share_mini_path", "pages/course/detail?id=" + id);
        JsonArray listen = new JsonArray();
        for (JsonObject sec : st.sections(co)) if (i(sec, "listen") == 1) listen.add(obj("id", i(sec, "id")));
        d.add("listen_catalog", listen);
        d.add("course_catelog", catalog(co));
        d.add("comment", summary(st.commentsOf(cm -> i(cm, "course_id") == id)));
        JsonArray teachers = new JsonArray();
        for (JsonElement t : co.getAsJsonArray("teachers")) teachers.add(teacherItem(st.teachers.get(t.getAsInt())));
        d.add("teacher", teachers);
        d.add("institute", instituteItem(st.institutes.get(i(co, "institute_id"))));
        int top = i(co, "category_id");
        while (st.parentOf.getOrDefault(top, 0) != 0) top = st.parentOf.get(top);
        int root = top;
        JsonArray relevant = new JsonArray();
        for (JsonElement r : courseCards(o -> i(o, "course_id") != id && (st.inCategory(o, root) || i(o, "institute_id") == i(co, "institute_id"))))
            if (relevant.size() < 3) relevant.add(r);
        d.add("relevant", relevant);
        JsonObject out = ok(d);
        boolean hasLive = false;
        for (JsonObject sec : st.sections(co)) hasLive |= i(sec, "live") == 1;
        if (hasLive) {
            List<JsonObject> secs = st.sections(co);
            JsonObject now = st.currentLive(co), shown = now != null ? now : secs.get(secs.size() - 1);
            out.add("live_info", obj("live_status", now != null ? i(now, "live_status") : -1, "title", s(shown, "title"), "longtime", st.liveTime(shown)));
        }
        if (face(co)) out.add("face_course", faceCourse(co, u));
        return out;
    }

    private JsonObject history(Ctx c) {
        User u = c.login();
        Hist h = u.history.get(c.i("course_id", 0));
        JsonArray learned = new JsonArray();
        if (h != null) h.learned.forEach(learned::add);
        return obj("parent_id", h == null || h.lately == 0 ? "" : String.valueOf(h.parent), "lately_id", h == null ? "0" : String.valueOf(h.lately),
                "history", learned);
    }

    /** A trial section plays for anyone; other sections (and live replays) only after sign-up. */
    private JsonObject video(Ctx c) {
        JsonObject co = course(c.i("course_id", 0)), sec = st.section(co, c.i("section_id", 0));
        if (sec == null) throw err(702, "章节不存在");
        if (i(sec, "listen") != 1 && st.signedOrder(c.user, i(co, "course_id")) == null) throw err(703, "请先报名后学习");
        boolean live = i(sec, "live") == 1;
        if (live && (i(sec, "live_status") != 4 || i(sec, "media_id") <= 0)) throw err(704, "暂无回放");
        int media = live ? i(sec, "media_id") : i(sec, "id");
        return obj("video_info", obj("name", s(sec, "title"), "360p", "http://assets.school.example/video/" + media + "_360p.mp4",
                "720p", "http://assets.school.example/video/" + media + "_720p.mp4"));
    }

    /** course/lately records the section last started; course/speed marks a section as learned. */
    private JsonObject progress(Ctx c, boolean learned) {
        User u = c.login();
        JsonObject co = course(c.i("course_id", 0));
        int sec = c.i("section_id", 0);
        if (st.section(co, sec) == null) throw err(702, "章节不存在");
        Hist h = st.hist(u, i(co, "course_id"));
        if (learned) h.learned.add(sec);
        else {
            h.lately = sec;
            h.parent = st.parentSection(i(co, "course_id"), sec);
        }
        return obj("speed", h.learned.size());
    }

    private JsonObject videoLog(Ctx c) {
        st.videoLogs.add(obj("user_id", c.user == null ? 0 : c.user.id, "time", time(System.currentTimeMillis()), "report", c.raw));
        return new JsonObject();
    }

    // ---------------------------------------------------------------- sign-up, orders, billing

    private static JsonObject signUpAnswer(int status, int type, String msg, Order o) {
        return obj("status", status, "type", type, "msg", msg, "order_id", o == null ? null : o.id);
    }

    /** A free course is signed up at once (a paid-free order); a paid one answers type 2: go to checkout. */
    private JsonObject signUp(Ctx c) {
        User u = c.login();
        int id = c.i("courseid", c.i("course_id", 0));
        JsonObject co = course(id);
        if (st.signedOrder(u, id) != null) throw err(710, "您已报名该课程");
        if (co.has("signup_closed") && co.get("signup_closed").getAsBoolean()) return signUpAnswer(1, i(co, "type"), "报名已结束", null);
        if (i(co, "type") == 2) return signUpAnswer(0, 2, "", null);
        return signUpAnswer(0, 1, "报名成功", st.newOrder(u, id, "0.00", 3));
    }

    private JsonObject session(JsonObject co, int classId) {
        if (!face(co)) throw err(701, "课程不存在");
        for (JsonElement e : co.getAsJsonObject("face").getAsJsonArray("classes_info"))
            if (i(e, "class_id") == classId) {
                if (System.currentTimeMillis() > st.started + i(e, "deadline_days") * DAY) throw err(1002, "该班级报名已结束");
                if (i(e, "enroll_count") >= i(e, "students_no")) throw err(1001, "该班级报名人数已满");
                return e.getAsJsonObject();
            }
        throw err(705, "班级不存在");
    }

    private JsonObject signUpFace(Ctx c) {
        User u = c.login();
        int id = c.i("course_id", 0);
        JsonObject co = course(id);
        if (st.signedOrder(u, id) != null) throw err(710, "您已报名该课程");
        JsonObject cls = session(co, c.i("classes_id", 0));
        if (c.s("name").isEmpty() || !c.s("phone").matches("1\\d{10}")) throw err(706, "请填写正确的姓名和手机号");
        if (i(co, "type") == 2) return signUpAnswer(0, 2, "", null);
        Order o = st.newOrder(u, id, "0.00", 3);
        o.classes = i(cls, "class_id");
        o.name = c.s("name");
        o.phone = c.s("phone");
        cls.addProperty("enroll_count", i(cls, "enroll_count") + 1);
        return signUpAnswer(0, 1, "报名成功", o);
    }

    private JsonObject confirm(Ctx c) {
        User u = c.login();
        JsonObject co = course(c.i("course_id", 0)), in = st.institutes.get(i(co, "institute_id"));
        JsonArray list = new JsonArray();
        for (JsonObject cp : st.coupons.values())
            if (st.couponUsable(u, i(cp, "id"), d(co, "cur_price")))
                list.add(obj("id", i(cp, "id"), "coupon_name", s(cp, "coupon_name"), "coupon_amount", s(cp, "coupon_amount")));
        return obj("course", obj("course_id", i(co, "course_id"), "course_name", s(co, "course_name"), "course_img", IMG + "course" + i(co, "course_id") + ".png",
                "institute_name", s(in, "name"), "institute_logo", img(s(in, "logo")), "cur_price", s(co, "cur_price")), "coupon", list);
    }

    private double priceWith(User u, JsonObject co, int coupon) {
        double price = d(co, "cur_price");
        if (coupon <= 0) return price;
        if (!st.couponUsable(u, coupon, price)) throw err(906, "优惠券不可用");
        return Math.max(0, price - d(st.coupons.get(coupon), "coupon_amount"));
    }

    private JsonObject useCoupon(Ctx c) {
        User u = c.login();
        return obj("cur_price", money(priceWith(u, course(c.i("course_id", 0)), c.i("id", 0))));
    }

    /** Creates a waiting order (or a paid-free one when nothing is left to pay); 909 hands back an unfinished order. */
    private JsonObject payment(Ctx c) {
        User u = c.login();
        int id = c.i("course_id", 0);
        JsonObject co = course(id);
        if (st.signedOrder(u, id) != null) throw err(710, "您已报名该课程");
        Order open = st.waitingOrder(u, id);
        if (open != null) throw new ApiError(909, "您有该课程未完成的订单", obj("order_id", open.id, "price", open.price));
        JsonObject cls = face(co) ? session(co, c.i("classes_id", 0)) : null;
        double price = priceWith(u, co, c.i("coupon_id", 0));
        Order o = st.newOrder(u, id, money(price), price <= 0 ? 3 : 1);
        o.coupon = c.i("coupon_id", 0);
        if (cls != null) {
            o.classes = i(cls, "class_id");
            o.name = c.s("name");
            o.phone = c.s("phone");
            if (o.status == 3) cls.addProperty("enroll_count", i(cls, "enroll_count") + 1);
        }
        return obj("order_id", o.id, "price", o.price);
    }

    private Order myOrder(Ctx c) {
        Order o = st.order(c.login(), c.s("order_id"));
        if (o == null) throw err(903, "订单不存在");
        return o;
    }

    /** What each channel's client needs to start a payment; nothing here ever marks an order paid. */
    private JsonElement pay(Ctx c) {
        Order o = myOrder(c);
        if (o.status != 1) throw err(904, "订单状态不可支付");
        String subject = s(st.courses.get(o.course), "course_name"), way = c.s("pay_way");
        long ts = System.currentTimeMillis() / 1000;
        switch (way) {
            case "wechat": {
                o.payType = 2;
                // WeChat Pay's APP flow takes prepayid from the merchant's unified-order call and
                // uses the merchant's own appid and partner id; here all of them, and noncestr,
                // are made on the spot. The sign keeps WeChat's MD5 rule (keys sorted, key=value
                // pairs joined by &, key= appended, hex uppercased) but over a fixed key.
                TreeMap<String, String> m = new TreeMap<>();
                m.put("appid", "YOUR_WECHAT_APP_ID");
                m.put("partnerid", "1900000109");
                m.put("prepayid", "wx" + ts + st.token(6));
                m.put("noncestr", st.token(8));
                m.put("timestamp", String.valueOf(ts));
                m.put("package", "Sign=WXPay");
                StringBuilder sb = new StringBuilder();
                m.forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
                m.put("sign", digest("MD5", sb + "key=stub-merchant-key").toUpperCase(Locale.ROOT));
                JsonObject d = new JsonObject();
                m.forEach(d::addProperty);
                return d;
            }
            case "alipay": {
                o.payType = 1;
                String biz = "{\"out_trade_no\":\"" + o.id + "\",\"total_amount\":\"" + o.price + "\",\"subject\":\"" + subject
                        + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
                // Alipay's RSA2 sign is a SHA256withRSA signature made with the merchant's private
                // key; here sign_type says RSA2 while sign is only the Base64 of the hex SHA-256
                // of the unsigned string, and app_id is a fixed value.
                String unsigned = "app_id=2021000000000000&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay"
                        + "&notify_url=" + enc("http://api.school.example/api/v2.0/order/notify") + "&sign_type=RSA2&timestamp="
                        + enc(time(ts * 1000)) + "&version=1.0";
                return new JsonPrimitive(unsigned + "&sign=" + enc(Base64.getEncoder().encodeToString(
                        digest("SHA-256", unsigned).getBytes(StandardCharsets.UTF_8))));
            }
            case "paypal":
                o.payType = 3;
                // A PayPal payment normally starts from an order created through PayPal's API;
                // here no such order exists, and the link only carries the order id and amount to
                // a path on the same web host as the share links.
                return new JsonPrimitive("http://www.school.example/pay/paypal/checkout?order_id=" + o.id + "&amount=" + o.price + "&currency=CNY");
            default:
                throw err(905, "不支持的支付方式");
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String digest(String alg, String s) {
        try {
            return ApiServer.hex(MessageDigest.getInstance(alg).digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** order_status 1 only for an order already settled (free ones); a paid course's order stays 0. */
    private JsonObject orderStatus(Ctx c) {
        Order o = myOrder(c);
        return obj("order_id", o.id, "order_status", o.status >= 3 ? 1 : 0);
    }

    private boolean commented(User u, int course) {
        for (JsonObject cm : st.comments) if (i(cm, "course_id") == course && cm.has("user_id") && cm.get("user_id").getAsLong() == u.id) return true;
        return false;
    }

    private JsonObject orderItem(User u, Order o) {
        JsonObject co = st.courses.get(o.course);
        Hist h = u.history.get(o.course);
        boolean learned = h != null && !h.learned.isEmpty();
        String city = "";
        if (o.classes != 0)
            for (JsonElement e : co.getAsJsonObject("face").getAsJsonArray("classes_info")) if (i(e, "class_id") == o.classes) city = s(e, "city");
        return obj("order_id", o.id, "course_id", o.course, "course_img", IMG + "course" + o.course + ".png", "course_name", s(co, "course_name"),
                "add_time", time(o.added), "pay_type", o.payType, "real_price", o.price, "order_type", face(co) ? 2 : 1, "balance_status", o.status,
                "is_learn", learned, "is_refund", i(co, "is_refund") == 1 && Double.parseDouble(o.price) > 0 && !learned ? 1 : 0,
                "is_comment", commented(u, o.course), "classes_id", o.classes, "classes_name", city, "classes_phone", o.phone);
    }

    /** status 0 all, 1 waiting, 2 closed, 3 paid (with the refund states 4-6); newest first. */
    private JsonObject orders(Ctx c) {
        User u = c.login();
        int status = c.i("status", 0);
        List<JsonElement> all = new ArrayList<>();
        List<Order> sorted = new ArrayList<>(u.orders);
        sorted.sort(Comparator.comparingLong((Order o) -> o.added).reversed());
        for (Order o : sorted)
            if (status == 0 || status == o.status || status == 3 && o.status > 3) all.add(orderItem(u, o));
        return obj("list", page(all, c), "total", all.size());
    }

    /** cancelorder 1->2, deleteorder removes a closed order, cancelrefund 4->3. */
    private JsonObject changeOrder(Ctx c, int from, int to) {
        Order o = myOrder(c);
        if (o.status != from) throw err(904, "订单状态不允许该操作");
        if (to == 0) c.user.orders.remove(o);
        o.status = to;
        if (to == 3 && o.refund != null) {
            o.refund.addProperty("refund_status", 3);
            o.refund.addProperty("refund_lastStatetime", time(System.currentTimeMillis()));
        }
        return new JsonObject();
    }

    private JsonObject applyRefund(Ctx c) {
        Order o = myOrder(c);
        if (o.status != 3 || i(orderItem(c.user, o), "is_refund") != 1) throw err(907, "该订单不可退款");
        int reason = c.i("refund_reason", 0);
        boolean known = false;
        for (JsonElement r : st.seed.getAsJsonArray("refund_reasons")) known |= i(r, "id") == reason;
        if (!known) throw err(908, "请选择退款原因");
        o.refund = st.refund(o, reason, c.s("refund_detail"), System.currentTimeMillis());
        o.status = 4;
        return new JsonObject();
    }

    private JsonObject refundInfo(Ctx c) {
        Order o = myOrder(c);
        if (o.refund == null) throw err(910, "暂无退款信息");
        JsonObject out = ok(o.refund.deepCopy());
        out.add("refund_reason", st.seed.get("refund_reasons").deepCopy());
        return out;
    }

    private JsonArray couponList(Ctx c) {
        User u = c.login();
        List<JsonElement> all = new ArrayList<>();
        for (JsonObject cp : st.coupons.values()) {
            long end = st.started + i(cp, "end_days") * DAY;
            boolean used = false;
            for (Order o : u.orders) used |= o.coupon == i(cp, "id") && o.status != 2;
            all.add(obj("id", i(cp, "id"), "coupon_name", s(cp, "coupon_name"), "coupon_amount", s(cp, "coupon_amount"), "end_time", date(end),
                    "flag_name", used ? "已使用" : end < System.currentTimeMillis() ? "已过期"
                            : d(cp, "min_amount") > 0 ? "满" + (int) d(cp, "min_amount") + "元可用" : "无门槛"));
        }
        return page(all, c);
    }

    // ---------------------------------------------------------------- the user's own things

    private JsonObject userInfo(User u) {
        String industry = "";
        for (JsonElement e : st.seed.getAsJsonArray("industries")) if (i(e, "id") == u.industry) industry = s(e, "name");
        return obj("user_id", u.id, "avatar_url", u.avatar, "nick_name", u.nick, "short_desc", u.shortDesc, "county", u.county,
                "province", u.province, "city", u.city, "phone", u.phone, "email", u.email,
                "industry", u.industry == 0 ? "" : String.valueOf(u.industry), "industry_name", industry, "sex", u.sex, "birthday", u.birthday);
    }

    private JsonObject saveInfo(Ctx c) {
        User u = c.login();
        if (c.q.has("nick_name") && c.s("nick_name").isEmpty()) throw err(1201, "昵称不能为空");
        if (!c.s("birthday").isEmpty() && !c.s("birthday").matches("\\d{8}")) throw err(1202, "生日格式不正确");
        if (c.q.has("nick_name")) u.nick = c.s("nick_name");
        if (c.q.has("short_desc")) u.shortDesc = c.s("short_desc");
        if (c.q.has("avatar_url") && !c.s("avatar_url").isEmpty()) u.avatar = c.s("avatar_url");
        if (c.q.has("birthday")) u.birthday = c.s("birthday");
        if (c.q.has("province")) u.province = c.s("province");
        if (c.q.has("city")) u.city = c.s("city");
        u.sex = c.i("sex", u.sex);
        u.industry = c.i("industry", u.industry);
        return userInfo(u);
    }

    /** My courses: signed courses filtered like the course list; sort 1 = most progress first, 2 = latest joined first. */
    private JsonObject myCourses(Ctx c) {
        User u = c.login();
        List<Order> signed = new ArrayList<>();
        for (Order o : u.orders) {
            JsonObject co = st.courses.get(o.course);
            if (o.status >= 3 && o.status <= 5 && priceOk(co, c) && kindOk(co, c)) signed.add(o);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Order o : signed) {
            JsonObject co = st.courses.get(o.course), cls = null;
            Hist h = u.history.get(o.course);
            int done = h == null ? 0 : h.learned.size(), total = st.sections(co).size();
            if (face(co))
                for (JsonElement e : co.getAsJsonObject("face").getAsJsonArray("classes_info")) if (i(e, "class_id") == o.classes) cls = e.getAsJsonObject();
            rows.add(obj("course_id", o.course, "course_img", IMG + "course" + o.course + ".png", "course_name", s(co, "course_name"),
                    "course_type", face(co) ? 2 : 1, "end_time", date(o.added + 365 * DAY), "speed", done, "class_num", total,
                    "percent", (total == 0 ? 0 : done * 100 / total) + "%", "joined", o.added,
                    "address", cls == null ? null : s(cls, "city") + " " + date(st.started + i(cls, "start_days") * DAY),
                    "classes_status", cls == null ? null : i(cls, "start_days") <= 0 ? 2 : 1));
        }
        if (c.i("sort", 1) == 2) rows.sort(Comparator.comparingLong((JsonObject x) -> x.get("joined").getAsLong()).reversed());
        else rows.sort(Comparator.comparingInt((JsonObject x) -> i(x, "speed") * 1000 / Math.max(1, i(x, "class_num"))).reversed());
        return obj("list", page(rows, c), "total", rows.size());
    }

    private JsonObject collections(Ctx c) {
        User u = c.login();
        List<Integer> ids = new ArrayList<>(u.collections.keySet());
        Collections.reverse(ids);
        List<JsonElement> all = new ArrayList<>();
        for (int id : ids) if (st.online(st.courses.get(id))) all.add(card(st.courses.get(id)));
        return obj("total", all.size(), "list", page(all, c));
    }

    private JsonObject favorite(Ctx c, boolean add) {
        User u = c.login();
        int id = c.i("objectid", 0);
        if (add) {
            course(id);
            u.collections.put(id, System.currentTimeMillis());
        } else if (u.collections.remove(id) == null) throw err(1401, "未收藏该课程");
        return obj("collection", add ? 1 : 0);
    }

    private JsonObject myComment(Ctx c) {
        User u = c.login();
        for (JsonObject cm : st.comments)
            if (i(cm, "course_id") == c.i("course_id", 0) && cm.has("user_id") && cm.get("user_id").getAsLong() == u.id)
                return obj("text_content", s(cm, "text"), "star", i(cm, "star"));
        throw err(1301, "暂无评价");
    }

    private JsonObject addComment(Ctx c) {
        User u = c.login();
        int id = c.i("course_id", 0);
        course(id);
        if (st.signedOrder(u, id) == null) throw err(1302, "报名后才能评价");
        if (commented(u, id)) throw err(1303, "您已评价过该课程");
        if (c.s("comment_content").isEmpty()) throw err(1304, "请填写评价内容");
        st.comments.add(obj("id", st.nextComment++, "course_id", id, "user_id", u.id, "nick_name", u.nick, "avatar", u.avatar,
                "star", Math.max(1, Math.min(5, c.i("star", 5))), "text", c.s("comment_content"), "date", date(System.currentTimeMillis())));
        return new JsonObject();
    }

    private JsonObject feedback(Ctx c) {
        if (c.s("suggest").isEmpty()) throw err(1501, "请填写反馈内容");
        JsonObject f = c.q.deepCopy();
        f.addProperty("user_id", c.user == null ? 0 : c.user.id);
        f.addProperty("time", time(System.currentTimeMillis()));
        st.feedback.add(f);
        System.out.println("[api] feedback: " + f);
        return obj("id", st.feedback.size());
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? Integer.parseInt(x[k].replaceAll("\\D", "0")) : 0, q = k < y.length ? Integer.parseInt(y[k].replaceAll("\\D", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /** is_alert when the app is older than the seed's latest version, is_must when older than its minimum. */
    private JsonObject version(Ctx c) {
        JsonObject v = st.seed.getAsJsonObject("version");
        String app = c.i("version1", 0) + "." + c.i("version2", 0) + "." + c.i("version3", 0);
        return obj("version", s(v, "latest"), "is_alert", compareVersions(app, s(v, "latest")) < 0 ? 1 : 0,
                "is_must", compareVersions(app, s(v, "min")) < 0 ? 1 : 0, "msg", s(v, "msg"), "apk_url", s(v, "apk_url"));
    }

    // ---------------------------------------------------------------- live rooms

    private JsonObject liveSection(Ctx c) {
        JsonObject co = course(c.i("course_id", 0)), sec = st.section(co, c.i("section_id", 0));
        if (sec == null || i(sec, "live") != 1) throw err(3013, "直播不存在");
        return sec;
    }

    /** The chat login signature: hex of "im_app_id:user_id:im_room_id:nick_name" (the chat server may decode it). */
    static String chatSig(long appId, long userId, long room, String nick) {
        return ApiServer.hex((appId + ":" + userId + ":" + room + ":" + nick).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject enterQuit(Ctx c) {
        User u = c.login();
        JsonObject co = course(c.i("course_id", 0)), sec = liveSection(c);
        int sid = i(sec, "id");
        if (c.i("op_type", 1) == 2) {
            st.presence.getOrDefault(sid, new HashMap<>()).remove(u.id);
            st.micQueue.getOrDefault(sid, new LinkedHashSet<>()).remove(u.id);
            return new JsonObject();
        }
        if (st.signedOrder(u, i(co, "course_id")) == null) throw err(3006, "请先报名该课程");
        if (i(sec, "live_status") == 0) throw err(3013, "直播尚未开始，开始时间 " + st.liveTime(sec));
        if (i(sec, "live_status") == 4) throw err(3013, "直播已结束");
        st.presence.computeIfAbsent(sid, k -> new HashMap<>()).put(u.id, System.currentTimeMillis());
        JsonObject cfg = st.seed.getAsJsonObject("live");
        long imApp = cfg.get("im_app_id").getAsLong(), room = 100_000 + sid, anchor = 900_000 + co.getAsJsonArray("teachers").get(0).getAsInt();
        int sdkApp = cfg.get("sdk_app_id").getAsInt();
        String sig = chatSig(imApp, u.id, room, u.nick);
        JsonObject srv = obj("user_sig", sig, "room_id", 200_000 + sid, "user_id", anchor, "sdk_app_id", sdkApp, "app_id", imApp,
                "live_info", obj("title", s(sec, "title")), "im_auth", obj("user_id", u.id, "im_app_id", imApp, "user_sign", sig, "im_room_id", room));
        return obj("is_manager", 0, "role", 0, "account_type", "0", "allow_chat", 1, "room_allow_chat", 1, "timestamp", System.currentTimeMillis() / 1000,
                "nick_name", u.nick, "im_token", sig, "im_group_id", room, "room_id", String.valueOf(room), "live_status", i(sec, "live_status"),
                "im_type", 1, "sdkappid", String.valueOf(sdkApp), "identifier", u.id, "owner_identifier", String.valueOf(anchor),
                "start_time", (st.started + (long) (d(sec, "start_hours") * 3_600_000L)) / 1000, "isTeacherInRoom", 1,
                "microphone_status", true, "live_srv", srv);
    }

    private JsonObject heartbeat(Ctx c) {
        User u = c.login();
        st.presence.computeIfAbsent(i(liveSection(c), "id"), k -> new HashMap<>()).put(u.id, System.currentTimeMillis());
        return new JsonObject();
    }

    /** Users seen (enter or heartbeat) within the last minute, teachers first. */
    private JsonObject roomUsers(Ctx c) {
        c.login();
        JsonObject sec = liveSection(c), co = st.courses.get(c.i("course_id", 0));
        JsonArray list = new JsonArray();
        if (i(sec, "live_status") == 1)
            for (JsonElement t : co.getAsJsonArray("teachers")) {
                JsonObject teacher = st.teachers.get(t.getAsInt());
                list.add(obj("nick_name", s(teacher, "name"), "avatar_url", img(s(teacher, "avatar")), "is_manager", 1));
            }
        long now = System.currentTimeMillis();
        st.presence.getOrDefault(i(sec, "id"), new HashMap<>()).forEach((id, seen) -> {
            User u = st.users.get(id);
            if (u != null && now - seen <= 60_000) list.add(obj("nick_name", u.nick, "avatar_url", u.avatar, "is_manager", 0));
        });
        return obj("user_num", list.size(), "user_list", list);
    }

    private JsonArray roomTeachers(Ctx c) {
        c.login();
        JsonObject sec = liveSection(c);
        JsonArray a = new JsonArray();
        for (JsonElement t : st.courses.get(c.i("course_id", 0)).getAsJsonArray("teachers"))
            a.add(obj("teacher_id", t.getAsInt(), "is_online", i(sec, "live_status") == 1 ? 1 : 0, "avatar", img(s(st.teachers.get(t.getAsInt()), "avatar"))));
        return a;
    }

    private JsonObject micList(Ctx c) {
        c.login();
        JsonArray a = new JsonArray();
        for (long id : st.micQueue.getOrDefault(i(liveSection(c), "id"), new LinkedHashSet<>()))
            a.add(obj("user_id", id, "nick_name", st.users.get(id).nick, "avatar_url", st.users.get(id).avatar));
        return obj("list", a);
    }

    /** op_type 1 asks for the microphone (3016 when already queued); 2 and 3 leave the queue. */
    private JsonObject mic(Ctx c) {
        User u = c.login();
        LinkedHashSet<Long> q = st.micQueue.computeIfAbsent(i(liveSection(c), "id"), k -> new LinkedHashSet<>());
        if (c.i("op_type", 1) == 1) {
            if (!q.add(u.id)) throw err(3016, "已在连麦队列中，请等待老师同意");
        } else q.remove(u.id);
        return obj("queue", q.size());
    }

    private JsonObject sendMsg(Ctx c) {
        User u = c.login();
        int sid = c.i("section_id", 0);
        if (c.s("text").isEmpty()) throw err(3020, "消息不能为空");
        st.liveMessages.computeIfAbsent(sid, k -> new ArrayList<>())
                .add(obj("user_id", u.id, "nick_name", u.nick, "text", c.s("text"), "time", time(System.currentTimeMillis())));
        return new JsonObject();
    }
}
