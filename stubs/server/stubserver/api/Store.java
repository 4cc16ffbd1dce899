// Stands in for the app's backend database: the seed data (stubs/data/seed.json) and the state kept
// per user (logins, profile, collections, orders, refunds, comments, learning history, live rooms).
package stubserver.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;

final class Store {
    static final String IMG = "http://assets.school.example/img/";
    static final long DAY = 86_400_000L;

    final JsonObject seed;
    final long started = System.currentTimeMillis();
    final Map<Integer, JsonObject> courses = new LinkedHashMap<>(), institutes = new LinkedHashMap<>(),
            teachers = new LinkedHashMap<>(), categories = new LinkedHashMap<>(), coupons = new LinkedHashMap<>();
    final Map<Integer, Integer> parentOf = new HashMap<>();
    final List<JsonObject> comments = new ArrayList<>(), feedback = new ArrayList<>(), videoLogs = new ArrayList<>();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, User> keys = new HashMap<>();
    final Map<String, String[]> smsCodes = new HashMap<>(); // phone -> {code, verify, expiry ms}
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<Integer, Map<Long, Long>> presence = new HashMap<>(); // live section -> user -> last seen
    final Map<Integer, LinkedHashSet<Long>> micQueue = new HashMap<>();
    final Map<Integer, List<JsonObject>> liveMessages = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 20001;
    private int nextOrder = 1;
    int nextComment = 1;

    static final class User {
        long id;
        String phone, nick, avatar, shortDesc = "", county = "中国", province = "", city = "", email = "", birthday = "";
        int sex, industry;
        final Set<String> openids = new HashSet<>();
        final LinkedHashMap<Integer, Long> collections = new LinkedHashMap<>(); // course -> time added
        final List<Order> orders = new ArrayList<>();
        final Map<Integer, Hist> history = new HashMap<>();
    }

    static final class Hist {
        int lately, parent;
        final LinkedHashSet<Integer> learned = new LinkedHashSet<>();
    }

    static final class Order {
        String id, price, name = "", phone = "";
        int course, classes, payType, status, coupon; // status: 1 waiting, 2 closed, 3 paid, 4 refund asked, 5 refunding, 6 refunded
        long added;
        JsonObject refund;
    }

    Store(Path seedFile) throws IOException {
        seed = new Gson().fromJson(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement e : seed.getAsJsonArray("courses")) courses.put(i(e, "course_id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("institutes")) institutes.put(i(e, "institute_id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("teachers")) teachers.put(i(e, "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("coupons")) coupons.put(i(e, "id"), e.getAsJsonObject());
        indexCategories(seed.getAsJsonArray("categories"), 0);
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("id", nextComment++);
            comments.add(c);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) seedUser(e.getAsJsonObject());
    }

    private void indexCategories(JsonArray list, int parent) {
        if (list == null) return;
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject();
            categories.put(i(c, "category_id"), c);
            parentOf.put(i(c, "category_id"), parent);
            indexCategories(c.getAsJsonArray("_child"), i(c, "category_id"));
        }
    }

    private void seedUser(JsonObject o) {
        User u = new User();
        u.id = o.get("user_id").getAsLong();
        u.phone = s(o, "phone");
        u.nick = s(o, "nick_name");
        u.avatar = img(s(o, "avatar"));
        u.shortDesc = s(o, "short_desc");
        u.county = s(o, "county");
        u.province = s(o, "province");
        u.city = s(o, "city");
        u.email = s(o, "email");
        u.birthday = s(o, "birthday");
        u.industry = i(o, "industry");
        u.sex = i(o, "sex");
        if (o.has("openid")) u.openids.add(s(o, "openid"));
        for (JsonElement c : o.getAsJsonArray("collections")) u.collections.put(c.getAsInt(), started);
        for (JsonElement e : o.getAsJsonArray("history")) {
            Hist h = hist(u, i(e, "course_id"));
            h.lately = i(e, "lately");
            h.parent = parentSection(i(e, "course_id"), h.lately);
            for (JsonElement l : e.getAsJsonObject().getAsJsonArray("learned")) h.learned.add(l.getAsInt());
        }
        for (JsonElement e : o.getAsJsonArray("orders")) {
            JsonObject so = e.getAsJsonObject();
            Order r = newOrder(u, i(so, "course_id"), s(so, "price"), i(so, "status"));
            r.added = started - i(so, "days_ago") * DAY;
            r.id = orderId(r.added);
            r.payType = i(so, "pay_type");
            r.coupon = i(so, "coupon_id");
            r.classes = i(so, "classes_id");
            r.name = s(so, "name");
            r.phone = s(so, "phone");
            if (so.has("refund")) {
                JsonObject f = so.getAsJsonObject("refund");
                r.refund = refund(r, i(f, "reason"), s(f, "detail"), started - i(f, "days_ago") * DAY);
                int rs = r.status == 4 ? 1 : r.status == 5 ? 2 : 4;
                r.refund.addProperty("refund_status", rs);
                if (rs == 4) r.refund.addProperty("refund_lastStatetime", time(started - i(f, "done_days_ago") * DAY));
            }
        }
        users.put(u.id, u);
        nextUserId = Math.max(nextUserId, u.id + 1);
    }

    // ---- users and keys

    User userByKey(String key) {
        return key == null ? null : keys.get(key);
    }

    User userByPhone(String phone, boolean create) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        if (!create) return null;
        User u = new User();
        u.id = nextUserId++;
        u.phone = phone;
        u.nick = "学员" + phone.substring(phone.length() - 4);
        u.avatar = IMG + "avatar_default.png";
        users.put(u.id, u);
        return u;
    }

    User userByOpenid(String openid) {
        for (User u : users.values()) if (u.openids.contains(openid)) return u;
        return null;
    }

    String newKey(User u) {
        String key = token(12);
        keys.put(key, u);
        return key;
    }

    String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return ApiServer.hex(b);
    }

    Hist hist(User u, int course) {
        return u.history.computeIfAbsent(course, k -> new Hist());
    }

    // ---- orders

    Order newOrder(User u, int course, String price, int status) {
        Order r = new Order();
        r.course = course;
        r.price = price;
        r.status = status;
        r.added = System.currentTimeMillis();
        r.id = orderId(r.added);
        u.orders.add(r);
        return r;
    }

    private String orderId(long t) {
        return "CC" + new SimpleDateFormat("yyyyMMdd").format(new Date(t)) + String.format("%06d", nextOrder++);
    }

    JsonObject refund(Order r, int reason, String detail, long t) {
        return obj("refund_no", "RF" + r.id.substring(2), "refund_starttime", time(t), "real_price", r.price, "refund_reason", reason,
                "refund_detail", detail, "refund_status", 1, "refund_lastStatetime", "");
    }

    Order order(User u, String id) {
        for (Order r : u.orders) if (r.id.equals(id)) return r;
        return null;
    }

    /** Signed up = holds an order that is paid (also free) and not refunded. */
    Order signedOrder(User u, int course) {
        if (u == null) return null;
        for (Order r : u.orders) if (r.course == course && r.status >= 3 && r.status <= 5) return r;
        return null;
    }

    Order waitingOrder(User u, int course) {
        for (Order r : u.orders) if (r.course == course && r.status == 1) return r;
        return null;
    }

    boolean couponUsable(User u, int id, double price) {
        JsonObject c = coupons.get(id);
        if (c == null || started + i(c, "end_days") * DAY < System.currentTimeMillis()) return false;
        for (Order r : u.orders) if (r.coupon == id && r.status != 2) return false;
        return price >= d(c, "min_amount");
    }

    // ---- courses, categories, comments

    boolean online(JsonObject c) {
        return !c.has("offline") || !c.get("offline").getAsBoolean();
    }

    List<JsonObject> onlineCourses() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : courses.values()) if (online(c)) list.add(c);
        return list;
    }

    boolean inCategory(JsonObject c, int cat) {
        for (int id = i(c, "category_id"); id != 0; id = parentOf.getOrDefault(id, 0)) if (id == cat) return true;
        return false;
    }

    String catTree(int cat) {
        String tree = "";
        for (int id = cat; id != 0 && categories.containsKey(id); id = parentOf.getOrDefault(id, 0))
            tree = tree.isEmpty() ? String.valueOf(id) : id + "-" + tree;
        return tree;
    }

    List<JsonObject> sections(JsonObject c) {
        List<JsonObject> list = new ArrayList<>();
        if (c.has("catalog"))
            for (JsonElement ch : c.getAsJsonArray("catalog"))
                for (JsonElement s : ch.getAsJsonObject().getAsJsonArray("_child")) list.add(s.getAsJsonObject());
        return list;
    }

    JsonObject section(JsonObject c, int id) {
        for (JsonObject s : sections(c)) if (i(s, "id") == id) return s;
        return null;
    }

    int parentSection(int course, int section) {
        JsonObject c = courses.get(course);
        if (c != null && c.has("catalog"))
            for (JsonElement ch : c.getAsJsonArray("catalog"))
                for (JsonElement s : ch.getAsJsonObject().getAsJsonArray("_child"))
                    if (i(s, "id") == section) return i(ch, "id");
        return 0;
    }

    /** The live section the course shows first: one live now, else the next to start, else null. */
    JsonObject currentLive(JsonObject c) {
        JsonObject next = null;
        for (JsonObject s : sections(c)) {
            if (i(s, "live") != 1) continue;
            if (i(s, "live_status") == 1) return s;
            if (i(s, "live_status") == 0 && next == null) next = s;
        }
        return next;
    }

    String liveTime(JsonObject s) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(started + (long) (d(s, "start_hours") * 3_600_000L)));
    }

    List<JsonObject> commentsOf(java.util.function.Predicate<JsonObject> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments) if (p.test(c)) list.add(c);
        list.sort((a, b) -> s(b, "date").compareTo(s(a, "date")));
        return list;
    }

    // ---- JSON helpers

    /** A JSON object from key, value pairs (null values are left out of the answer). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            if (v == null) continue;
            o.add((String) kv[k], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static int i(JsonElement o, String k) {
        JsonElement e = o.getAsJsonObject().get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static double d(JsonElement o, String k) {
        JsonElement e = o.getAsJsonObject().get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static String s(JsonElement o, String k) {
        JsonElement e = o.getAsJsonObject().get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String img(String name) {
        return name == null || name.isEmpty() || name.startsWith("http") ? name : IMG + name;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    static String date(long t) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
    }
}
