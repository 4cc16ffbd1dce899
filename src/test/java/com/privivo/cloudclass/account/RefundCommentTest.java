/*
 * Creates orders on the test server, opens the order list and follows each row's buttons into the
 * refund and comment screens, driving them as a user would. Every test starts the servers, resets
 * the static user key and logs in a fresh phone. Screens are built from the intents Robolectric
 * recorded, and their results are fed back into the order list by hand so the list's refresh can
 * be checked. Validation is read from the latest toast, and server effects through TestStore or by
 * reopening the screens.
 */
package com.privivo.cloudclass.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.privivo.cloudclass.CloudClassApplication;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.Servers;
import com.privivo.cloudclass.activities.CommentActivity;
import com.privivo.cloudclass.activities.OrderActivity;
import com.privivo.cloudclass.activities.RefundActivity;
import com.privivo.cloudclass.activities.RefundDetailActivity;
import com.privivo.cloudclass.views.CustomDialogFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.api.TestStore;

/** Refund (apply, detail) and comment (write, view), each opened from its order row. */
@RunWith(RobolectricTestRunner.class)
public class RefundCommentTest {

    @Before
    public void up() throws Exception {
        Servers.start();
        CloudClassApplication.mUserKey = "";
        Servers.login(Ui.newPhone());
    }

    /**
     * Taps the given button inside the order row that OrdersTest.row finds for the id, and returns
     * the intent that tap started, or null if it started none.
     */
    private static Intent press(OrderActivity a, String orderId, int button) {
        OrdersTest.row(a, 0, orderId).findViewById(button).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static void toast(Activity a, int text) {
        assertEquals(a.getString(text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refundNeedsAReasonAndTenCharactersThenShowsItsDetail() throws Exception {
        String paid = OrdersTest.order(102, "199.00", 3);
        OrderActivity orders = OrdersTest.orders();
        // The order list loads asynchronously, so the row is waited for before any tap.
        Servers.waitFor(() -> OrdersTest.row(orders, 0, paid) != null);
        Intent apply = press(orders, paid, R.id.tv_deal_one);
        RefundActivity a = Robolectric.buildActivity(RefundActivity.class, apply).setup().get();
        assertEquals("￥199.00", Ui.text(a, R.id.tv_money));
        // The click sits inside the poll, so it is repeated until the no-reason toast shows rather
        // than tapped once.
        Servers.waitFor(() -> {
            Ui.click(a, R.id.tv_right_title);
            return a.getString(R.string.refund_toast_no_reason).equals(ShadowToast.getTextOfLatestToast());
        });
        // The first tap on the reason field both fills in the first reason and opens the picker
        // dialog found below.
        Ui.click(a, R.id.tv_refund_reason);
        assertEquals("课程内容与描述不符", Ui.text(a, R.id.tv_refund_reason));
        CustomDialogFragment dialog = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof CustomDialogFragment) dialog = (CustomDialogFragment) f;
        NumberPicker picker = dialog.getDialog().findViewById(R.id.refund_reason);
        // Index 3 selects 时间安排冲突; the dialog is then dismissed by hand.
        a.onValueChange(picker, 0, 3);
        dialog.dismiss();
        assertEquals("时间安排冲突", Ui.text(a, R.id.tv_refund_reason));
        // Spaces around 不想学了 do not bring it to ten characters, so submitting is refused.
        Ui.type(a, R.id.edt_refund_reason, "   不想学了     ");
        Ui.click(a, R.id.tv_right_title);
        toast(a, R.string.refund_toast_content_lessthan_10);
        Ui.type(a, R.id.edt_refund_reason, "工作太忙，没有时间学习了");
        Ui.click(a, R.id.tv_right_title);
        Servers.waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        toast(a, R.string.refund_toast_submit_success);
        // After a refund request the server's status for the order is 4.
        assertEquals(4, TestStore.status(CloudClassApplication.mUserKey, paid));

        // Feeding RESULT_OK back makes the list refresh, after which the row's buttons start with
        // 退款审核中.
        shadowOf(orders).receiveResult(apply, Activity.RESULT_OK, null);
        assertTrue(OrdersTest.buttons(orders, paid).startsWith("退款审核中"));
        RefundDetailActivity d = Robolectric.buildActivity(RefundDetailActivity.class, press(orders, paid, R.id.tv_deal_two)).setup().get();
        Servers.waitFor(() -> Ui.text(d, R.id.tv_reason).endsWith("时间安排冲突"));
        assertTrue(Ui.text(d, R.id.tv_shuoming).endsWith("工作太忙，没有时间学习了"));
        assertTrue(Ui.text(d, R.id.tv_order_num).endsWith("199.00"));
        String left = Ui.text(d, R.id.tv_state_one_content);
        // Right after submitting the review countdown starts with 2天23, just under three days
        // left.
        assertTrue(left, left.startsWith("等待审核，剩余2天23"));
        // Advancing the main looper two seconds must change the text, so the countdown is driven
        // by work posted to the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(left, Ui.text(d, R.id.tv_state_one_content));

        String refunded = OrdersTest.order(105, "99.00", 6);
        // The detail screen also opens directly from an orderid extra; an order with status 6
        // shows 退款成功 in the third state.
        Intent see = new Intent(d, RefundDetailActivity.class).putExtra("orderid", refunded);
        RefundDetailActivity done = Robolectric.buildActivity(RefundDetailActivity.class, see).setup().get();
        Servers.waitFor(() -> Ui.text(done, R.id.tv_state_three_content).startsWith("退款成功 "));
    }

    @Test
    public void commentNeedsTenCharactersThenCanBeViewed() throws Exception {
        String free = OrdersTest.order(107, "0.00", 3);
        OrderActivity orders = OrdersTest.orders();
        Servers.waitFor(() -> OrdersTest.row(orders, 0, free) != null);
        Intent write = press(orders, free, R.id.tv_deal_two);
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, write).setup().get();
        LinearLayout stars = a.findViewById(R.id.ll_star_holder);
        assertEquals(5, stars.getChildCount());
        // Tapping the second of the five stars gives the ordinary rating text.
        stars.getChildAt(1).performClick();
        assertEquals(a.getString(R.string.comment_ordinary), Ui.text(a, R.id.tv_prise));
        // Three characters are refused with the count toast and the screen stays open.
        Ui.type(a, R.id.edt_comment, "还行吧");
        Ui.click(a, R.id.tv_right_title);
        toast(a, R.string.comment_toast_content_num);
        assertFalse(a.isFinishing());
        Ui.type(a, R.id.edt_comment, "讲得一般，例子还可以再多一些");
        Ui.click(a, R.id.tv_right_title);
        Servers.waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        shadowOf(orders).receiveResult(write, Activity.RESULT_OK, null);
        // After the result the row's buttons end with 查看评价, and the same button now opens the
        // saved comment with its rating.
        assertTrue(OrdersTest.buttons(orders, free).endsWith("查看评价"));
        CommentActivity mine = Robolectric.buildActivity(CommentActivity.class, press(orders, free, R.id.tv_deal_two)).setup().get();
        Servers.waitFor(() -> "讲得一般，例子还可以再多一些".equals(Ui.text(mine, R.id.tv_comment)));
        assertEquals(a.getString(R.string.comment_ordinary), Ui.text(mine, R.id.tv_prise));
        assertEquals(5, ((LinearLayout) mine.findViewById(R.id.ll_star_holder)).getChildCount());
    }
}
