/*
 * Opens WebActivity on a sample page and checks what it does around the embedded page: the address
 * it really loads, the userkey cookie, each type its Android bridge accepts, and the round trip
 * through LoginActivity when the page links to a login address. The X5 view's core does not load
 * in tests, so every check goes through the platform WebView it wraps. Robolectric's shadow of
 * that view records the loaded URLs, the JavaScript interfaces and the WebViewClient, which the
 * tests call directly in place of page events.
 */
package com.privivo.cloudclass.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.privivo.cloudclass.CloudClassApplication;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.Servers;
import com.privivo.cloudclass.activities.ClassDetailsActivity;
import com.privivo.cloudclass.activities.CourseListActivity;
import com.privivo.cloudclass.activities.InstituteDetailActivity;
import com.privivo.cloudclass.activities.LoginActivity;
import com.privivo.cloudclass.activities.MainActivity;
import com.privivo.cloudclass.activities.PersonInstituteDetailActivity;
import com.privivo.cloudclass.activities.WebActivity;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app web page: its cookie, its JS bridge "Android" and its login redirect. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    private static final String PAGE = "http://www.siteone.example/topic/1";

    @Before
    public void up() throws Exception {
        Servers.start();
        CloudClassApplication.mUserKey = "";
    }

    /**
     * Builds and fully sets up WebActivity with the address in its url extra.
     */
    private static WebActivity open(String url) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(WebActivity.class, i).setup().get();
    }

    /** The system WebView under the X5 one (its core does not load here). */
    private static android.webkit.WebView web(WebActivity a) {
        // Assumes the X5 view is the first child of web_layout; getView exposes the platform view
        // it draws with.
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) ((FrameLayout) a.findViewById(R.id.web_layout)).getChildAt(0)).getView();
    }

    /** The page calls window.Android.detail(json); returns the screen it opens. */
    private static Intent detail(WebActivity a, String json) throws Exception {
        // The bridge is looked up by the name the page uses and its detail method invoked by
        // reflection, as the page's JavaScript would; setAccessible allows the call even if the
        // bridge class is not public.
        Object bridge = shadowOf(web(a)).getJavascriptInterface("Android");
        Method m = bridge.getClass().getMethod("detail", String.class);
        m.setAccessible(true);
        m.invoke(bridge, json);
        // Idling the main looper runs whatever the bridge posted before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    private static String name(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void thePageGetsTheUserKeyAndItsBridgeOpensScreens() throws Exception {
        Servers.login(Ui.newPhone());
        WebActivity a = open(PAGE);
        // The loaded URL gets ?locale=zh&is_app=1 appended to the address given.
        assertEquals(PAGE + "?locale=zh&is_app=1", shadowOf(web(a)).getLastLoadedUrl());
        assertEquals("userkey=" + CloudClassApplication.mUserKey, com.tencent.smtt.sdk.CookieManager.getInstance().getCookie(PAGE));

        // Type 01 opens a course detail, 02 a course list, 03 a web page whose url is the
        // course_id value, and 04 the main screen with type 1.
        Intent course = detail(a, "{\"type\":\"01\",\"course_id\":\"103\",\"channel_id\":2}");
        assertEquals(ClassDetailsActivity.class.getName(), name(course));
        assertEquals(CourseListActivity.class.getName(), name(detail(a, "{\"type\":\"02\",\"course_id\":\"12\"}")));
        Intent page = detail(a, "{\"type\":\"03\",\"course_id\":\"http://www.siteone.example/news/5\"}");
        assertEquals("http://www.siteone.example/news/5", page.getStringExtra("url"));
        Intent home = detail(a, "{\"type\":\"04\"}");
        assertEquals(MainActivity.class.getName(), name(home));
        assertEquals(1, home.getIntExtra("type", 0));
        // Type 05 from a logged-in user starts no screen and runs spring() in the page instead.
        detail(a, "{\"type\":\"05\"}");
        assertEquals("javascript:spring()", shadowOf(web(a)).getLastLoadedUrl());
        // Type 06 chooses by institute_type: 1 opens the personal institute detail, 2 the
        // institute detail.
        assertEquals(PersonInstituteDetailActivity.class.getName(), name(detail(a, "{\"type\":\"06\",\"institute_type\":1,\"institute_id\":3}")));
        assertEquals(InstituteDetailActivity.class.getName(), name(detail(a, "{\"type\":\"06\",\"institute_type\":2,\"institute_id\":1}")));
        // Type 07 starts a share chooser; the text sits in the wrapped intent and must end with
        // the page URL with is_app=1 taken off.
        Intent share = detail(a, "{\"type\":\"07\",\"url\":\"http://www.siteone.example/topic/1?is_app=1\",\"title\":\"好课\"}");
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.endsWith("http://www.siteone.example/topic/1?"));
    }

    @Test
    public void theLoginPageOfALoggedOutUserOpensLoginAndThenThePageAgain() throws Exception {
        WebActivity a = open(PAGE + "?tab=2");
        android.webkit.WebView web = web(a);
        // An ordinary link is loaded in place.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.siteone.example/topic/2");
        assertEquals("http://www.siteone.example/topic/2", shadowOf(web).getLastLoadedUrl());
        // A link to the passport login address starts LoginActivity instead, and bridge type 05
        // does the same while logged out.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://passport.siteone.example/account/login?back=topic");
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), name(login));
        assertEquals(LoginActivity.class.getName(), name(detail(a, "{\"type\":\"05\"}")));

        // Once logged in and LoginActivity returns OK, the screen reopens the original address
        // with its query and finishes itself.
        Servers.login(Ui.newPhone());
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(PAGE + "?tab=2", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        assertTrue(a.isFinishing());

        WebActivity other = open(PAGE);
        // The key is cleared after the page opened, so the login link on another host is met while
        // logged out; cancelling that login also finishes the screen.
        CloudClassApplication.mUserKey = "";
        shadowOf(web(other)).getWebViewClient().shouldOverrideUrlLoading(web(other), "http://passport.sitethree.example/account/login");
        shadowOf(other).receiveResult(shadowOf(other).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(other.isFinishing());
    }
}
