/*
 * Checks the order list of OrderActivity, which holds one OrderFragment per tab keyed by the
 * argument witch. Orders are written straight into TestStore for the signed-in account. Helpers
 * find a tab's fragment, lay its list out, locate a row by order id and render that row as
 * "status|first button|second button", with hidden buttons as empty text. The tests compare those
 * renderings, follow the screens the buttons start, confirm the cancel and delete dialogs and read
 * the stored status back. They also check paging and tab filtering through adapter counts that
 * include a footer row.
 */
package com.privivo.cloudclass.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.privivo.cloudclass.CloudClassApplication;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.Servers;
import com.privivo.cloudclass.activities.CertainOrderActivity;
import com.privivo.cloudclass.activities.ClassDetailsActivity;
import com.privivo.cloudclass.activities.CommentActivity;
import com.privivo.cloudclass.activities.OrderActivity;
import com.privivo.cloudclass.activities.PayMoneyActivity;
import com.privivo.cloudclass.activities.RefundActivity;
import com.privivo.cloudclass.activities.RefundDetailActivity;
import com.privivo.cloudclass.fragments.OrderFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.api.TestStore;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Before
    public void up() throws Exception {
        Servers.start();
        CloudClassApplication.mUserKey = "";
        // A fresh phone per test means the list shows only the orders that test creates.
        Servers.login(Ui.newPhone());
    }

    /**
     * Stores an order with the given course, price and status under the current user key and
     * returns its order id; it reads mUserKey, so call it only after login.
     */
    static String order(int course, String price, int status) throws Exception {
        return TestStore.order(CloudClassApplication.mUserKey, course, price, status);
    }

    static OrderActivity orders() {
        return Robolectric.buildActivity(OrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)).setup().get();
    }

    /**
     * Returns the attached OrderFragment whose witch argument matches, and fails with
     * AssertionError if that tab's fragment is not attached yet.
     */
    static OrderFragment tab(OrderActivity a, int witch) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof OrderFragment && f.getArguments().getInt("witch") == witch) return (OrderFragment) f;
        throw new AssertionError();
    }

    /** Lays the whole list out at once, as if the user scrolled over it. */
    static RecyclerView list(OrderActivity a, int witch) {
        // Lays the list out again on every call, so calls inside waitFor read fresh rows.
        RecyclerView rv = tab(a, witch).getView().findViewById(R.id.rc_commons);
        Lists.layoutAll(rv);
        return rv;
    }

    /**
     * Rows are matched by suffix, so any text before the id in the number view is ignored. Returns
     * null when no laid-out row shows the id, which tests use to see that a deleted order is gone.
     */
    static View row(OrderActivity a, int witch, String orderId) {
        RecyclerView rv = list(a, witch);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView num = rv.getChildAt(i).findViewById(R.id.tv_order_num);
            if (num != null && num.getText().toString().endsWith(orderId)) return rv.getChildAt(i);
        }
        return null;
    }

    static String button(View row, int id) {
        TextView b = row.findViewById(id);
        return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "";
    }

    /**
     * Always reads tab 0, which in these tests lists orders of every status.
     */
    static String buttons(OrderActivity a, String orderId) {
        View r = row(a, 0, orderId);
        return ((TextView) r.findViewById(R.id.tv_order_status)).getText() + "|" + button(r, R.id.tv_deal_one) + "|" + button(r, R.id.tv_deal_two);
    }

    /**
     * The dialog is looked up among the tab's child fragments, so the main looper must be idled
     * after the click that opens it. The first DialogFragment found gets its positive button
     * clicked.
     */
    static void confirm(OrderActivity a, int witch) {
        for (Fragment f : tab(a, witch).getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                Dialog d = ((DialogFragment) f).getDialog();
                d.findViewById(android.R.id.button1).performClick();
                return;
            }
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void eachOrderStateShowsItsButtons() throws Exception {
        // LinkedHashMap keeps insertion order, so the first key is the unpaid 249.00 order and the
        // key at index 5 is the free course-107 order.
        Map<String, String> want = new LinkedHashMap<>();
        want.put(order(109, "249.00", 1), "待付款|取消订单|去支付");
        want.put(order(110, "0.00", 2), "交易关闭|删除订单|再次购买");
        want.put(order(102, "199.00", 3), "交易成功|申请退款|开始学习");
        // These three status-3 orders differ only in course and price, yet each shows a different
        // second button: start learning, refund or comment.
        want.put(order(108, "980.00", 3), "交易成功||开始学习");
        want.put(order(106, "1980.00", 3), "交易成功||申请退款");
        want.put(order(107, "0.00", 3), "交易成功||去评价");
        want.put(order(103, "699.00", 4), "退款审核中|取消退款|查看退款");
        want.put(order(105, "99.00", 5), "退款中||查看退款");
        want.put(order(101, "0.00", 6), "退款成功||查看退款");
        OrderActivity a = orders();
        // Nine orders plus the footer make ten items. With fewer than ten orders, the footer at
        // child 9 shows the end-of-list text.
        Servers.waitFor(() -> list(a, 0).getAdapter().getItemCount() == 10);
        for (Map.Entry<String, String> e : want.entrySet()) assertEquals(e.getKey(), e.getValue(), buttons(a, e.getKey()));
        assertEquals("合计：￥249.00", ((TextView) row(a, 0, want.keySet().iterator().next()).findViewById(R.id.tv_price)).getText().toString());
        assertEquals(a.getString(R.string.loading_bottom), ((TextView) list(a, 0).getChildAt(9).findViewById(R.id.tv_loading)).getText().toString());

        // a comment written turns "to praise" into "see praise"
        Servers.post("center/applycomment", "{\"course_id\":107,\"star\":5,\"comment_content\":\"老师讲得很清楚，收获很大\"}");
        ((ViewPager) a.findViewById(R.id.vp_order)).setCurrentItem(2);
        // A count of 8 matches the seven orders with status 3 to 6 plus the footer.
        Servers.waitFor(() -> list(a, 2).getAdapter().getItemCount() == 8);
        ((ViewPager) a.findViewById(R.id.vp_order)).setCurrentItem(0);
        // After returning to tab 0, the rows are read again until the free order's last button
        // shows the see-comment label.
        Servers.waitFor(() -> buttons(a, (String) want.keySet().toArray()[5]).endsWith("查看评价"));
    }

    /**
     * Clicks a button on the order's row in tab 0 and returns the class name of the screen it
     * starts.
     */
    static String opens(OrderActivity a, String orderId, int button) {
        row(a, 0, orderId).findViewById(button).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void orderActionsChangeTheOrderOrOpenTheirScreen() throws Exception {
        String waiting = order(109, "249.00", 1), closed = order(110, "0.00", 2), refundable = order(102, "199.00", 3),
                face = order(106, "1980.00", 3), free = order(107, "0.00", 3), asked = order(103, "699.00", 4), done = order(101, "0.00", 6);
        OrderActivity a = orders();
        Servers.waitFor(() -> row(a, 0, waiting) != null);
        // Expected targets are payment for the unpaid order, rebuying for the closed one, and
        // refund or course details for the paid 199.00 one. Course 106 goes to refund, the free
        // order to comment, and both refund states to refund details, while the row body opens
        // course details.
        assertEquals(PayMoneyActivity.class.getName(), opens(a, waiting, R.id.tv_deal_two));
        assertEquals(CertainOrderActivity.class.getName(), opens(a, closed, R.id.tv_deal_two));
        assertEquals(RefundActivity.class.getName(), opens(a, refundable, R.id.tv_deal_one));
        assertEquals(ClassDetailsActivity.class.getName(), opens(a, refundable, R.id.tv_deal_two));
        assertEquals(RefundActivity.class.getName(), opens(a, face, R.id.tv_deal_two));
        assertEquals(CommentActivity.class.getName(), opens(a, free, R.id.tv_deal_two));
        assertEquals(RefundDetailActivity.class.getName(), opens(a, asked, R.id.tv_deal_two));
        assertEquals(RefundDetailActivity.class.getName(), opens(a, done, R.id.tv_deal_two));
        row(a, 0, refundable).findViewById(R.id.fl_holder).performClick();
        assertEquals(ClassDetailsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Each action below opens a confirm dialog. After the positive click the test waits for
        // the row to change, then checks the stored status: cancelling moves 1 to 2, and
        // cancelling a refund request moves 4 back to 3.
        row(a, 0, waiting).findViewById(R.id.tv_deal_one).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirm(a, 0);
        Servers.waitFor(() -> buttons(a, waiting).startsWith("交易关闭"));
        assertEquals(a.getString(R.string.order_toast_cancle_sucess), ShadowToast.getTextOfLatestToast());
        assertEquals(2, TestStore.status(CloudClassApplication.mUserKey, waiting));

        row(a, 0, asked).findViewById(R.id.tv_deal_one).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirm(a, 0);
        Servers.waitFor(() -> buttons(a, asked).startsWith("交易成功"));
        assertEquals(3, TestStore.status(CloudClassApplication.mUserKey, asked));

        // Deleting the closed order removes its row, after which TestStore reports status 0 for
        // it.
        row(a, 0, closed).findViewById(R.id.tv_deal_one).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirm(a, 0);
        Servers.waitFor(() -> row(a, 0, closed) == null);
        assertEquals(0, TestStore.status(CloudClassApplication.mUserKey, closed));
    }

    @Test
    public void ordersPageByTenAndRefreshFromPageOne() throws Exception {
        // Twelve closed orders plus one unpaid order make thirteen. Page one is ten rows plus the
        // footer (11) showing the still-loading text, and scrolling loads three more (14), turning
        // the footer to end-of-list.
        int[] courses = {101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 101, 102};
        for (int c : courses) order(c, "0.00", 2);
        String waiting = order(109, "249.00", 1);
        OrderActivity a = orders();
        Servers.waitFor(() -> list(a, 0).getAdapter().getItemCount() == 11);
        assertEquals(a.getString(R.string.loading), ((TextView) list(a, 0).getChildAt(10).findViewById(R.id.tv_loading)).getText().toString());
        Lists.scrollToEnd(list(a, 0));
        Servers.waitFor(() -> list(a, 0).getAdapter().getItemCount() == 14);
        assertEquals(a.getString(R.string.loading_bottom), ((TextView) list(a, 0).getChildAt(13).findViewById(R.id.tv_loading)).getText().toString());

        ViewPager pager = a.findViewById(R.id.vp_order);
        pager.setCurrentItem(1);
        // Tab 1 holds only the unpaid order (one row plus footer), and tab 3 shows the first ten
        // of the twelve closed orders plus the footer (11). Tab 2 holds none of them, only the
        // footer.
        Servers.waitFor(() -> list(a, 1).getAdapter().getItemCount() == 2);
        pager.setCurrentItem(3);
        Servers.waitFor(() -> list(a, 3).getAdapter().getItemCount() == 11);
        pager.setCurrentItem(2);
        Servers.waitFor(() -> list(a, 2).getAdapter().getItemCount() == 1);
        assertNull(row(a, 2, waiting));

        // After a new paid order is added, switching back to tab 0 shows page one again: ten rows
        // plus the footer, not all fourteen orders.
        order(104, "0.00", 3);
        pager.setCurrentItem(0);
        Servers.waitFor(() -> list(a, 0).getAdapter().getItemCount() == 11);
    }
}
