package stubserver.api;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Test-only access to the API server's state: orders in a chosen state (the only way an order becomes paid) and extra rows for paging. */
public final class TestStore {

    private static Store store() throws Exception {
        Field f = ApiServer.class.getDeclaredField("store");
        f.setAccessible(true);
        return (Store) f.get(null);
    }

    /** Gives the user of the key an order of the course in the state (4-6 with a refund record); returns its id. */
    public static String order(String key, int course, String price, int status) throws Exception {
        Store st = store();
        synchronized (st) {
            Store.Order o = st.newOrder(st.userByKey(key), course, price, status);
            o.added += st.userByKey(key).orders.size();
            if (status >= 4) {
                o.refund = st.refund(o, 2, "老师讲得太快了听不懂", System.currentTimeMillis() - 3_600_000L);
                o.refund.addProperty("refund_status", status == 4 ? 1 : status == 5 ? 2 : 4);
            }
            return o.id;
        }
    }

    public static int status(String key, String orderId) throws Exception {
        Store st = store();
        synchronized (st) {
            Store.Order o = st.order(st.userByKey(key), orderId);
            return o == null ? 0 : o.status;
        }
    }

    public static void setStatus(String key, String orderId, int status) throws Exception {
        Store st = store();
        synchronized (st) {
            st.order(st.userByKey(key), orderId).status = status;
        }
    }

    /** Adds n copies of course 101 (or of coupon 2) under new ids, for paging; returns the ids, to be removed with {@link #remove}. */
    public static List<Integer> extra(boolean coupons, int n) throws Exception {
        Store st = store();
        synchronized (st) {
            Map<Integer, JsonObject> map = coupons ? st.coupons : st.courses;
            List<Integer> ids = new ArrayList<>();
            for (int k = 0; k < n; k++) {
                JsonObject copy = map.get(coupons ? 2 : 101).deepCopy();
                int id = 9000 + k;
                copy.addProperty(coupons ? "id" : "course_id", id);
                map.put(id, copy);
                ids.add(id);
            }
            return ids;
        }
    }

    public static void remove(boolean coupons, List<Integer> ids) throws Exception {
        Store st = store();
        synchronized (st) {
            (coupons ? st.coupons : st.courses).keySet().removeAll(ids);
        }
    }
}
