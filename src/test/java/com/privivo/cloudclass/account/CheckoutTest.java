/*
 * Covers the purchase flow against the stub server: the confirm order screen with its coupons, the
 * pay sheet, each payment channel and the pay result page. Before every test the key is cleared
 * and a new login is made with Ui.newPhone, and the confirm screen is built the way a caller
 * starts it. commit then yields the PayMoneyActivity intent that carries the order id. Each next
 * screen is built from the intent Robolectric recorded, and results are returned with
 * receiveResult. TestStore reads an order's status on the server by user key and order id: 1 after
 * commit, 2 after cancel, and 3 when the test sets it.
 */
package com.privivo.cloudclass.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.privivo.cloudclass.CloudClassApplication;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.Servers;
import com.privivo.cloudclass.activities.CertainOrderActivity;
import com.privivo.cloudclass.activities.ExternalH5Activity;
import com.privivo.cloudclass.activities.PayMoneyActivity;
import com.privivo.cloudclass.activities.PayResultActivity;
import com.privivo.cloudclass.fragments.NormalDialogFragment;
import com.privivo.cloudclass.views.CustomDialogFragment;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.api.TestStore;

/** Confirm order, the pay sheet with its three channels, the pay result page. No order is ever paid except by the test itself. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    @Before
    public void up() throws Exception {
        Servers.start();
        // post adds the UserKey header only when the key is non-empty, so clearing it keeps the
        // previous test's key out of sendcode and login.
        CloudClassApplication.mUserKey = "";
        Servers.login(Ui.newPhone());
    }

    /** The confirm screen as the course details screen opens it. */
    private static CertainOrderActivity confirm(int course) throws Exception {
        // A plain Activity is the caller, so the confirm intent it starts can be read back from
        // its shadow.
        Activity details = Robolectric.buildActivity(Activity.class).setup().get();
        CertainOrderActivity.startCertainOrderActivity(details, course, 1, 0);
        CertainOrderActivity a = Robolectric.buildActivity(CertainOrderActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        // The loading overlay is set to GONE once the order data has arrived, which happens on
        // another thread.
        Servers.waitFor(() -> a.findViewById(R.id.fl_loading).getVisibility() == View.GONE);
        return a;
    }

    private static <T extends Fragment> T shown(FragmentActivity a, Class<T> type) {
        // Unlike VersionTest.find, this ignores whether the fragment is added and throws instead
        // of returning null.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void pickCoupon(CertainOrderActivity a, int position) {
        // Opens the coupon sheet and lays out every row so the one at this position exists. It
        // then taps the row with a raw DOWN and UP pair, 50 ms apart and 5 px inside its top-left
        // corner, closes the sheet and idles.
        Ui.click(a, R.id.tv_coupon);
        CustomDialogFragment sheet = shown(a, CustomDialogFragment.class);
        RecyclerView list = sheet.getDialog().findViewById(R.id.rc_coupon_list);
        Lists.layoutAll(list);
        View row = list.getChildAt(position);
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        sheet.getDialog().findViewById(R.id.tv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Callable<Boolean> shows(Activity a, int id, String text) {
        return () -> text.equals(Ui.text(a, id));
    }

    @Test
    public void couponsSetThePriceAndCommitOpensThePaySheet() throws Exception {
        CertainOrderActivity a = confirm(103);
        // The preselected coupon takes 20 off, giving 699.00 - 20 = 679.00. Row 1 takes 5 off,
        // giving 694.00. Row 2 means no coupon, so the price returns to 699.00 at once without a
        // server round trip.
        assertEquals("￥699.00", Ui.text(a, R.id.tv_course_price));
        assertEquals("新人立减20元", Ui.text(a, R.id.tv_coupon));
        Servers.waitFor(shows(a, R.id.tv_pay_money, "￥679.00"));
        pickCoupon(a, 1);
        assertEquals("通用券5元", Ui.text(a, R.id.tv_coupon));
        Servers.waitFor(shows(a, R.id.tv_pay_money, "￥694.00"));
        pickCoupon(a, 2);
        assertEquals("不使用优惠券", Ui.text(a, R.id.tv_coupon));
        assertEquals("￥699.00", Ui.text(a, R.id.tv_pay_money));
        pickCoupon(a, 1);
        Servers.waitFor(shows(a, R.id.tv_pay_money, "￥694.00"));

        // Committing finishes the confirm screen with RESULT_OK and opens the sheet, which shows
        // the chosen price of 694.00 and the course name. The new order has status 1.
        Intent pay = commit(a);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        PayMoneyActivity sheet = Robolectric.buildActivity(PayMoneyActivity.class, pay).setup().get();
        assertEquals("￥694.00", sheetText(sheet, R.id.tv_price));
        assertEquals(Ui.text(a, R.id.tv_course_name), sheetText(sheet, R.id.tv_title));
        assertEquals(1, TestStore.status(CloudClassApplication.mUserKey, pay.getStringExtra("order")));

        // turned while the sheet shows: the system's copy of the sheet has no builder and closes
        PayMoneyActivity turned = Robolectric.buildActivity(PayMoneyActivity.class, pay).setup().recreate().get();
        assertTrue(turned.getSupportFragmentManager().getFragments().isEmpty());
    }

    private static Intent commit(CertainOrderActivity a) throws Exception {
        Ui.click(a, R.id.tv_certain);
        Intent[] next = new Intent[1];
        // The assignment inside the lambda stores each recorded intent, so the loop stops at the
        // first started activity and returns it, consuming it from the shadow's queue.
        Servers.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String sheetText(PayMoneyActivity sheet, int id) {
        return ((android.widget.TextView) shown(sheet, CustomDialogFragment.class).getDialog().findViewById(id)).getText().toString();
    }

    private static void unfinished(CertainOrderActivity a, int button) throws Exception {
        // A second commit for the same course makes the app show a dialog about the unfinished
        // order. In the tests, button2 continues with the first order and button1 cancels it.
        Ui.click(a, R.id.tv_certain);
        Servers.waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof NormalDialogFragment) return true;
            return false;
        });
        shown(a, NormalDialogFragment.class).getDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anUnfinishedOrderIsContinuedOrCancelled() throws Exception {
        String first = commit(confirm(109)).getStringExtra("order");
        CertainOrderActivity again = confirm(109);
        // Continuing opens the pay sheet for the first order, not a new one.
        unfinished(again, android.R.id.button2);
        Intent pay = shadowOf(again).getNextStartedActivity();
        assertEquals(first, pay.getStringExtra("order"));
        assertEquals("￥229.00", pay.getStringExtra("price")); // 249.00 less the preselected coupon

        CertainOrderActivity cancel = confirm(109);
        unfinished(cancel, android.R.id.button1);
        // Cancelling shows the success toast, finishes with RESULT_OK and sets the first order to
        // status 2 on the server.
        Servers.waitFor(() -> cancel.getString(R.string.certain_order_toast_cancle_order_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
        assertEquals(2, TestStore.status(CloudClassApplication.mUserKey, first));
    }

    /** Runs the clock until the activity finishes (the order checks are 2 s apart). */
    private static void runUntilFinished(Activity a) throws Exception {
        // Up to 400 rounds of 100 ms of looper time, about 40 s of simulated clock. The 10 ms real
        // sleeps give network threads time to answer, and the assert fails if the activity is
        // still open.
        for (int i = 0; i < 400 && !a.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(a.isFinishing());
    }

    private static PayMoneyActivity payBy(Intent pay, int channel) {
        // Taps the channel icon, then confirm, on the sheet's dialog and idles so the channel's
        // start-up work runs.
        PayMoneyActivity sheet = Robolectric.buildActivity(PayMoneyActivity.class, pay).setup().get();
        android.app.Dialog d = shown(sheet, CustomDialogFragment.class).getDialog();
        d.findViewById(channel).performClick();
        d.findViewById(R.id.tv_certain).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return sheet;
    }

    private static void failedOn(PayMoneyActivity sheet, int channel, String order) {
        // A failed payment finishes the sheet with RESULT_CANCELED plus the channel and order id.
        // In these tests Alipay reports 0, WeChat 1 and PayPal 2.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sheet).getResultCode());
        assertEquals(channel, shadowOf(sheet).getResultIntent().getIntExtra("pay_channel", -1));
        assertEquals(order, shadowOf(sheet).getResultIntent().getStringExtra("pay_orderid"));
    }

    @Test
    public void alipayAndPaypalAnswerUnpaid() throws Exception {
        // The storage permissions are granted in advance, so Alipay asks only for
        // READ_PHONE_STATE, which is the first entry of the recorded request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent pay = commit(confirm(105));
        String order = pay.getStringExtra("order");
        PayMoneyActivity ali = payBy(pay, R.id.iv_alipay);
        Intent ask = shadowOf(ali).getNextStartedActivity();
        assertEquals(Manifest.permission.READ_PHONE_STATE, ask.getStringArrayExtra("requestpermission")[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(ali).receiveResult(ask, Activity.RESULT_OK, null);
        // The stub never marks the order paid, so the sheet's repeated checks end with a failed
        // result.
        runUntilFinished(ali);
        failedOn(ali, 0, order);

        PayMoneyActivity paypal = payBy(pay, R.id.iv_paypal);
        Intent[] page = new Intent[1];
        Servers.waitFor(() -> (page[0] = shadowOf(paypal).getNextStartedActivity()) != null);
        assertEquals(ExternalH5Activity.class.getName(), page[0].getComponent().getClassName());
        ExternalH5Activity h5 = Robolectric.buildActivity(ExternalH5Activity.class, page[0]).setup().get();
        WebView web = (WebView) ((FrameLayout) h5.findViewById(R.id.web_layout)).getChildAt(0);
        // Feeding the PayPal return URL with result=success makes the web page finish with
        // RESULT_OK. The sheet still reports failure afterwards, because the server's order stays
        // unpaid.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.school.example/pay/paypal/return?result=success");
        assertEquals(Activity.RESULT_OK, shadowOf(h5).getResultCode());
        shadowOf(paypal).receiveResult(page[0], Activity.RESULT_OK, null);
        runUntilFinished(paypal);
        failedOn(paypal, 2, order);

        // A second page built from the same intent receives result=fail and finishes with
        // RESULT_CANCELED, leaving the order at status 1.
        ExternalH5Activity cancelled = Robolectric.buildActivity(ExternalH5Activity.class, page[0]).setup().get();
        WebView web2 = (WebView) ((FrameLayout) cancelled.findViewById(R.id.web_layout)).getChildAt(0);
        shadowOf(web2).getWebViewClient().shouldOverrideUrlLoading(web2, "http://www.school.example/pay/paypal/return?result=fail");
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertEquals(1, TestStore.status(CloudClassApplication.mUserKey, order));
    }

    @Test
    public void wechatIsCheckedOnReturnAndTheFailPageRetries() throws Exception {
        CertainOrderActivity confirm = confirm(108);
        Intent pay = commit(confirm);
        String order = pay.getStringExtra("order");
        ActivityController<PayMoneyActivity> c = Robolectric.buildActivity(PayMoneyActivity.class, pay).setup();
        android.app.Dialog d = shown(c.get(), CustomDialogFragment.class).getDialog();
        // No channel icon is tapped here, and the result later reports channel 1.
        d.findViewById(R.id.tv_certain).performClick();
        // The app stores from_paymoney when it hands off to WeChat. The pause and resume that
        // follow mimic coming back, which starts the order checks.
        Servers.waitFor(() -> com.dl7.player.utils.SpUtils.getBoolean(c.get(), "from_paymoney"));
        c.pause().resume();
        runUntilFinished(c.get());
        failedOn(c.get(), 1, order);
        assertEquals(1, TestStore.status(CloudClassApplication.mUserKey, order));

        // Returning the failed result and its extras to the confirm screen opens
        // PayResultActivity.
        shadowOf(confirm).receiveResult(pay, Activity.RESULT_CANCELED, shadowOf(c.get()).getResultIntent());
        Intent failPage = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), failPage.getComponent().getClassName());
        ActivityController<PayResultActivity> r = Robolectric.buildActivity(PayResultActivity.class, failPage).setup();
        PayResultActivity result = r.get();
        Ui.click(result, R.id.tv_retry);
        // Retry clears from_paymoney. The next resume checks the order again, and the loop runs
        // the clock until the pay_fail toast appears.
        Servers.waitFor(() -> !com.dl7.player.utils.SpUtils.getBoolean(result, "from_paymoney"));
        r.pause().resume();
        for (int i = 0; i < 400 && !result.getString(R.string.pay_fail).equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(result.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());

        // Once the order is set to status 3, the next resume finds it paid, shows the start-learn
        // button and stores pay_money as true.
        TestStore.setStatus(CloudClassApplication.mUserKey, order, 3); // paid, by the test alone
        r.pause().resume();
        Servers.waitFor(() -> result.findViewById(R.id.tv_start_learn) != null);
        assertTrue(com.dl7.player.utils.SpUtils.getBoolean(result, "pay_money"));
    }
}
