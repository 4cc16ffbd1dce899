/*
 * Exercises sign-in against the stub server. It covers SMS login with its local phone and code
 * checks, the resend countdown and the server's code check. It also covers WeChat login of a new
 * account, which hands over to a bind-phone screen and back, and the My tab of MainActivity, which
 * sends account rows to login until a key exists. Being signed in is read from
 * CloudClassApplication.mUserKey, which each test clears first. Started screens are checked
 * through Robolectric's record of started intents rather than by running them, and results are
 * delivered back by hand with receiveResult.
 */
package com.privivo.cloudclass.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.privivo.cloudclass.CloudClassApplication;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.Servers;
import com.privivo.cloudclass.activities.BindPhoneActivity;
import com.privivo.cloudclass.activities.ChangeLanguageActivity;
import com.privivo.cloudclass.activities.ChangeUserInfoActivity;
import com.privivo.cloudclass.activities.CouponActivity;
import com.privivo.cloudclass.activities.FeedBackActivity;
import com.privivo.cloudclass.activities.LoginActivity;
import com.privivo.cloudclass.activities.MainActivity;
import com.privivo.cloudclass.activities.MyCollectionActivity;
import com.privivo.cloudclass.activities.OrderActivity;
import com.privivo.cloudclass.activities.SettingActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * No login happens here, so every test begins signed out.
     */
    @Before
    public void up() throws Exception {
        Servers.start();
        CloudClassApplication.mUserKey = "";
    }

    /**
     * Asks for a code and accepts the captcha dialog with its positive button. It then waits until
     * the get-code button is disabled, which marks the code as sent and the countdown as started.
     * Callers must type a valid phone first.
     */
    private static void passCaptcha(Activity a) throws Exception {
        Ui.click(a, R.id.tv_get_verification_code);
        Dialog captcha = ShadowDialog.getLatestDialog();
        captcha.findViewById(android.R.id.button1).performClick();
        Servers.waitFor(() -> !a.findViewById(R.id.tv_get_verification_code).isEnabled());
    }

    @Test
    public void smsLoginChecksPhoneAndCodeAndStoresTheKey() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String phone = Ui.newPhone();
        // A seven-digit number fails the local phone check both when asking for a code and when
        // logging in.
        Ui.type(a, R.id.edt_phone, "1390013");
        Ui.click(a, R.id.tv_get_verification_code);
        assertEquals(a.getString(R.string.error_phone_num), ShadowToast.getTextOfLatestToast());
        Ui.click(a, R.id.tv_login);
        assertEquals(a.getString(R.string.error_phone_num), ShadowToast.getTextOfLatestToast());

        Ui.type(a, R.id.edt_phone, phone);
        passCaptcha(a);
        // The countdown starts at 59s, and idling the main looper for one second of fake time
        // takes it to 58s.
        assertEquals("59s", Ui.text(a, R.id.tv_get_verification_code));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("58s", Ui.text(a, R.id.tv_get_verification_code));

        // Five digits fail the local code check. Six zeros pass it and reach the server, which
        // answers with a wrong-code toast, so the screen stays open and no key is stored.
        Ui.type(a, R.id.edt_verification_code, "12345");
        Ui.click(a, R.id.tv_login);
        assertEquals(a.getString(R.string.error_verification), ShadowToast.getTextOfLatestToast());
        Ui.type(a, R.id.edt_verification_code, "000000");
        Ui.click(a, R.id.tv_login);
        Servers.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertTrue(CloudClassApplication.mUserKey.isEmpty());

        // The test expects the stub server to accept the phone number from index 5 onward as the
        // code; success finishes the screen with RESULT_OK and stores a key.
        Ui.type(a, R.id.edt_verification_code, phone.substring(5));
        Ui.click(a, R.id.tv_login);
        Servers.waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertFalse(CloudClassApplication.mUserKey.isEmpty());
    }

    @Test
    public void wechatLoginOfANewAccountBindsAPhone() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.click(login, R.id.iv_login_weichat);
        Intent bindIntent = null;
        // The bind screen is started only after a background reply. The loop therefore polls for
        // up to five seconds, idling the main looper every 20 ms until a started intent appears.
        for (long end = System.currentTimeMillis() + 5000; bindIntent == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            bindIntent = shadowOf(login).getNextStartedActivity();
        }
        assertEquals(BindPhoneActivity.class.getName(), bindIntent.getComponent().getClassName());

        // The captured intent is passed on, so the bind screen receives whatever extras login put
        // into it.
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, bindIntent).setup().get();
        String phone = Ui.newPhone();
        // This ten-digit number fails the local phone check.
        Ui.type(bind, R.id.edt_phone, "2390000000");
        Ui.click(bind, R.id.tv_get_verification_code);
        assertEquals(bind.getString(R.string.error_phone_num), ShadowToast.getTextOfLatestToast());
        Ui.type(bind, R.id.edt_phone, phone);
        passCaptcha(bind);
        // Three digits fail the local code check.
        Ui.type(bind, R.id.edt_verification_code, "123");
        Ui.click(bind, R.id.tv_login);
        assertEquals(bind.getString(R.string.error_verification), ShadowToast.getTextOfLatestToast());
        Ui.type(bind, R.id.edt_verification_code, phone.substring(5));
        Ui.click(bind, R.id.tv_login);
        Servers.waitFor(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertFalse(CloudClassApplication.mUserKey.isEmpty());

        // Delivering the bind screen's RESULT_OK back to login makes login finish with RESULT_OK
        // as well.
        shadowOf(login).receiveResult(bindIntent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    /**
     * Builds MainActivity with the extra type set to 5; the test below reads the My tab's views
     * from the result.
     */
    private static MainActivity myTab() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", 5);
        return Robolectric.buildActivity(MainActivity.class, i).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only the screen
     * started by this click; null means the click started nothing.
     */
    private static String opens(MainActivity m, int row) {
        Ui.click(m, row);
        Intent next = shadowOf(m).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void myTabAsksToLogInForItsOwnRowsAndShowsTheProfileAfterLogin() throws Exception {
        MainActivity m = myTab();
        assertEquals(View.VISIBLE, m.findViewById(R.id.tv_no_login).getVisibility());
        // While signed out, the order, coupon and collection rows and the profile header all open
        // LoginActivity, while feedback, settings and language open their screens directly.
        for (int row : new int[]{R.id.tv_order, R.id.tv_coupon, R.id.tv_collection, R.id.fl_my_holder}) {
            assertEquals(LoginActivity.class.getName(), opens(m, row));
        }
        assertEquals(FeedBackActivity.class.getName(), opens(m, R.id.tv_feedback));
        assertEquals(SettingActivity.class.getName(), opens(m, R.id.tv_setting));
        assertEquals(ChangeLanguageActivity.class.getName(), opens(m, R.id.tv_change_language));

        // Takes the login intent from the click, signs the account in on the server side, then
        // delivers RESULT_OK as if login had succeeded. The test expects this fixed number's
        // profile to show 学员小王 and its description text.
        Ui.click(m, R.id.tv_order);
        Intent login = shadowOf(m).getNextStartedActivity();
        Servers.login("13800138000");
        shadowOf(m).receiveResult(login, Activity.RESULT_OK, null);
        Servers.waitFor(() -> "学员小王".equals(Ui.text(m, R.id.tv_name)));
        assertEquals("每天进步一点点", Ui.text(m, R.id.tv_des));
        assertEquals(View.GONE, m.findViewById(R.id.tv_no_login).getVisibility());
        // Once signed in, each of these rows opens its own screen instead of login.
        assertEquals(OrderActivity.class.getName(), opens(m, R.id.tv_order));
        assertEquals(ChangeUserInfoActivity.class.getName(), opens(m, R.id.fl_my_holder));
        assertEquals(CouponActivity.class.getName(), opens(m, R.id.tv_coupon));
        assertEquals(MyCollectionActivity.class.getName(), opens(m, R.id.tv_collection));
    }
}
