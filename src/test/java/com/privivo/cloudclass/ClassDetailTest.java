/*
 * Robolectric UI tests drive the course detail screen against test servers started once for the
 * class, checking its header, tabs, catalog, sign-up, collection, comments and live entry. Helpers
 * open the activity for a course id and wait until tabs appear or the load-error text shows. They
 * then read visible text from view trees, find the first list that has an adapter, and tap rows by
 * laying the list out at a fixed 480x1600 size before sending a down/up pair. Started activities
 * are read back from the shadow activity as short class names or intent extras. Server state lasts
 * the whole run and the login lives in the static CloudClassApplication.mUserKey, so tests set
 * that key or log in a fresh user before any step that depends on sign-up state.
 */
package com.privivo.cloudclass;

import static com.privivo.cloudclass.Servers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privivo.cloudclass.activities.ClassDetailsActivity;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs on Robolectric's simulated main looper, so any step that posts work must idle the looper or
 * wait before it asserts.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassDetailTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once before any test, so sign-ups, comments and learning history written by one
        // test remain visible to later tests.
        Servers.start();
    }


    static String text(Activity a, int id) {
        // Throws if the id is absent or the view is not a TextView, which makes a wrong id fail
        // loudly.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sends channel 0 with every course id; setup() drives the activity through create, start and
     * resume before the wait.
     */
    static ClassDetailsActivity open(int courseId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassDetailsActivity.class)
                .putExtra("course_id", courseId).putExtra("channel_id", 0);
        final ClassDetailsActivity a = Robolectric.buildActivity(ClassDetailsActivity.class, intent).setup().get();
        // Returns on either outcome, so tests of a failed load do not hang; each caller asserts
        // which outcome it expected.
        waitFor(() -> loaded(a) || a.findViewById(R.id.tv_load_error).getVisibility() == View.VISIBLE);
        return a;
    }

    static boolean loaded(Activity a) {
        // Having at least one tab is taken as the sign that the course data arrived and the pager
        // was built.
        return ((TabLayout) a.findViewById(R.id.tab_title)).getTabCount() > 0;
    }

    static String s(int id) {
        // Looks strings up through the application, so assertions compare against the same
        // resources the screen uses.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** All texts below a view, joined by '|'. */
    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    /**
     * Walks depth-first in child order and appends each text followed by '|', so two labels give
     * "a|b|". Only a TextView's own visibility is checked, so text inside a hidden container is
     * still collected.
     */
    private static void collect(View v, StringBuilder b) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
    }

    /** The first RecyclerView below v that holds rows. */
    static RecyclerView list(View v) {
        // A list without an adapter is skipped and the search goes on. The first match wins, so
        // lists nested inside it are never reached, and null means none was found.
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) return (RecyclerView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = list(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        return null;
    }

    static View fragmentView(android.support.v4.app.FragmentActivity a, Class<?> type) {
        // Returns the view of the first fragment of that type. The view may still be null if the
        // fragment was not created yet, and a missing fragment fails the test.
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no " + type);
    }

    /** Scrolls the list to the row showing text and taps it as a finger would. */
    static void tapRow(RecyclerView rv, String text) {
        // Lets 400 ms of simulated time pass, so this tap is not read together with a previous one
        // as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        // Only attached rows are children of the list, so each position is scrolled to and laid
        // out before its visible rows are searched; a row at position 30 exists as a child only
        // once the list is near it.
        for (int pos = 0; pos < rv.getAdapter().getItemCount(); pos++) {
            rv.scrollToPosition(pos);
            shadowOf(Looper.getMainLooper()).idle();
            lay(rv);
            for (int i = 0; i < rv.getChildCount(); i++) {
                View row = rv.getChildAt(i);
                if (texts(row).contains(text)) {
                    // Taps 5 px in from the row's left edge at its vertical middle: a row with top
                    // 200 and height 80 is tapped at y = 240.
                    tap(rv, row.getLeft() + 5, row.getTop() + row.getHeight() / 2f);
                    return;
                }
            }
        }
        // Lists the texts laid out last, so a failure shows what the list actually held.
        throw new AssertionError("no row " + text + " in " + texts(rv));
    }

    /** Lays the list out now, as the next frame would, and gives its texts. */
    static String lay(RecyclerView rv) {
        // Runs pending adapter updates before the layout, so newly added rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // No real frame is drawn under Robolectric, so an exact measure and layout are forced to
        // make the list attach child rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        return texts(rv);
    }

    /** A tap; the caller lets a moment pass after the last one (two taps at one instant would make a double tap). */
    static void tap(View v, float x, float y) {
        // Both events share the down time t, and the up event is 50 ms later, so the list's touch
        // handling reads a short tap and not a long press.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click callbacks the touch posted, so the caller can check started activities or
        // toasts at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Pops the intent, so each call sees the next one. It gives the short class name for an
        // explicit intent, the action for an implicit one such as the chooser, and null if nothing
        // was started.
        return i == null ? null : i.getComponent() == null ? i.getAction() : i.getComponent().getShortClassName();
    }

    /** The HTML the survey row's web view was given. */
    static String survey(View v) {
        if (v instanceof com.tencent.smtt.sdk.WebView) {
            // Unwraps the SDK web view into its inner platform WebView, whose shadow remembers the
            // HTML last loaded with a base URL.
            android.webkit.WebView inner = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) v).getView();
            return shadowOf(inner).getLastLoadDataWithBaseURL().data;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String html = survey(((ViewGroup) v).getChildAt(i));
                if (html != null) return html;
            }
        // Searches depth-first and returns the first web view's HTML, or null if no web view is
        // below v.
        return null;
    }

    static String tabs(Activity a) {
        TabLayout t = a.findViewById(R.id.tab_title);
        ArrayList<String> out = new ArrayList<>();
        // Gives the list's toString form, "[a, b, c]", which the tests build by hand for
        // comparison.
        for (int i = 0; i < t.getTabCount(); i++) out.add(String.valueOf(t.getTabAt(i).getText()));
        return out.toString();
    }

    @Test
    public void detailLoadsWithHistoryHeaderAndTabs() throws Exception {
        // Clears the static user key before logging in, so the catalog below follows this user's
        // learning history.
        CloudClassApplication.mUserKey = "";
        Servers.login("13800138000");
        ClassDetailsActivity a = open(101);
        assertEquals(s(R.string.class_detail_title), text(a, R.id.tv_title));
        assertEquals("[" + s(R.string.class_detail_subtitile_detail) + ", " + s(R.string.class_detail_subtitile_catalog)
                + ", " + s(R.string.class_detail_subtitile_comment) + "]", tabs(a));
        assertEquals(s(R.string.class_detail_start_learn), text(a, R.id.tv_join));
        ((ViewPager) a.findViewById(R.id.vp_fragments)).setCurrentItem(1);
        // Idles so the catalog fragment attaches and fills its list before the pager's text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // the history's chapter (基础语法) is the one opened
        String catalog = texts(a.findViewById(R.id.vp_fragments));
        // Only the opened chapter lists its sections, so a section from the other chapter must be
        // absent.
        assertTrue(catalog, catalog.contains("Java简介"));
        assertFalse(catalog, catalog.contains("变量与类型"));
    }

    @Test
    public void faceCourseShowsItsSessionsAndTwoTabs() throws Exception {
        ClassDetailsActivity a = open(106);
        // A face course builds only two tabs, with no catalog page between them.
        assertEquals("[" + s(R.string.class_detail_subtitile_detail) + ", " + s(R.string.class_detail_subtitile_comment) + "]", tabs(a));
        assertEquals(s(R.string.class_detail_signup), text(a, R.id.tv_join));
        String detail = texts(a.findViewById(R.id.vp_fragments));
        assertTrue(detail, detail.contains("北京·朝阳校区"));
    }

    @Test
    public void loadErrorRetriesAndMissingCoursesSayNoCourse() throws Exception {
        // A key the server does not know makes the first load fail and show the error text.
        CloudClassApplication.mUserKey = "stale-key";
        ClassDetailsActivity a = open(101);
        TextView error = a.findViewById(R.id.tv_load_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        // Tapping the error text retries the load, and the retry is expected to succeed and hide
        // the error.
        error.performClick();
        waitFor(() -> loaded(a));
        assertEquals(View.GONE, error.getVisibility());
        // An unknown id and course 111 both end with the no-course text, which is not clickable,
        // so no retry is offered.
        for (int id : new int[]{999, 111}) {
            ClassDetailsActivity b = open(id);
            assertEquals(s(R.string.class_detail_no_course), text(b, R.id.tv_load_error));
            assertFalse(b.findViewById(R.id.tv_load_error).isClickable());
        }
    }

    @Test
    public void detailTabShowsPriceSurveyAndOpensTeacherInstituteAndRelated() throws Exception {
        ClassDetailsActivity a = open(102);
        View page = fragmentView(a, com.privivo.cloudclass.fragments.ClassDetailFragment.class);
        String shown = texts(page);
        String yuan = s(R.string.simble_money);
        // Prices carry the currency sign and two decimals; the '|' after each number proves the
        // text ends there.
        assertTrue(shown, shown.contains(yuan + "199.00|") && shown.contains(yuan + "399.00|"));
        TextView struck = (TextView) InstituteTest.find(page, yuan + "399.00");
        // The AND is non-zero only when the strike-through bit is set on the original price's
        // paint.
        assertTrue((struck.getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertTrue(shown, shown.contains(s(R.string.class_detail_refund)));
        RecyclerView rv = list(page);
        // The course description reaches the page as HTML given to the web view inside the list.
        assertTrue(survey(rv).contains("用真实数据集讲解pandas"));
        // The teacher, institute and related-course rows each start their own detail screen. Each
        // getNextStartedActivity pops one intent, so each check sees only the tap just made.
        tapRow(rv, "张伟");
        Intent teacher = shadowOf(a).getNextStartedActivity();
        assertEquals(".activities.TeacherDetailActivity", teacher.getComponent().getShortClassName());
        assertEquals(1, teacher.getIntExtra("teacher_id", 0));
        tapRow(rv, "云课堂IT学院");
        Intent inst = shadowOf(a).getNextStartedActivity();
        assertEquals(".activities.InstituteDetailActivity", inst.getComponent().getShortClassName());
        tapRow(rv, "Java零基础入门");
        Intent related = shadowOf(a).getNextStartedActivity();
        assertEquals(".activities.ClassDetailsActivity", related.getComponent().getShortClassName());
        assertEquals(101, related.getIntExtra("course_id", 0));
        // a personal institute opens its own page; a free course says free
        ClassDetailsActivity b = open(105);
        tapRow(list(fragmentView(b, com.privivo.cloudclass.fragments.ClassDetailFragment.class)), "李静会计工作室");
        assertEquals(".activities.PersonInstituteDetailActivity", next(b));
        // Course 110 is free, so its page shows the free label and no refund notice.
        ClassDetailsActivity c = open(110);
        String free = texts(fragmentView(c, com.privivo.cloudclass.fragments.ClassDetailFragment.class));
        assertTrue(free, free.contains(s(R.string.class_detail_free)));
        assertFalse(free, free.contains(s(R.string.class_detail_refund)));
    }

    /**
     * Added to the clock value, so two users made within the same microsecond still get different
     * numbers.
     */
    static int phones = 0;

    /** Logs in a new user of its own (the server keeps state for the whole run). */
    static void freshUser() throws Exception {
        CloudClassApplication.mUserKey = "";
        // Appends seven digits to "1390": microseconds plus the counter, mod 10^7 and zero-padded;
        // 12345678901 µs with counter 0 gives 5678901, so "13905678901".
        Servers.login("1390" + String.format("%07d", (System.nanoTime() / 1000 + phones++) % 10000000));
    }

    static RecyclerView catalog(ClassDetailsActivity a) {
        ((ViewPager) a.findViewById(R.id.vp_fragments)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        return list(fragmentView(a, com.privivo.cloudclass.fragments.CatalogFragment.class));
    }

    static boolean playing(Activity a) {
        // Both checks are needed: the player view must be shown and actually playing.
        return a.findViewById(R.id.player_view).getVisibility() == View.VISIBLE
                && ((com.dl7.player.media.IjkPlayerView) a.findViewById(R.id.player_view)).isPlaying();
    }

    @Test
    public void catalogChaptersToggleAndSectionTapsFollowTheSignState() throws Exception {
        ClassDetailsActivity a = open(101);
        RecyclerView rv = catalog(a);
        // A chapter row toggles: the first tap expands it and shows its sections, the second
        // collapses it again.
        tapRow(rv, "基础语法");
        assertTrue(lay(rv).contains("流程控制"));
        tapRow(rv, "基础语法");
        assertFalse(lay(rv).contains("流程控制"));
        tapRow(rv, "开发环境搭建");
        // Tapping this section must start the login screen here.
        assertEquals(".activities.LoginActivity", next(a));
        freshUser();
        ClassDetailsActivity ended = open(108);
        // A fresh user tapping a section of course 108, whose sign-up has ended, only gets the
        // ended toast.
        tapRow(catalog(ended), "核心词汇一");
        assertEquals(s(R.string.class_detail_signup_end), ShadowToast.getTextOfLatestToast());
        CloudClassApplication.mUserKey = "";
        Servers.login("13800138000");
        ClassDetailsActivity signed = open(101);
        tapRow(catalog(signed), "开发环境搭建");
        // The signed-up user from the first test plays the section directly.
        waitFor(() -> playing(signed));
    }

    @Test
    public void videoTrialPlaysAndSectionsReportAndGoOnToTheNext() throws Exception {
        ClassDetailsActivity trial = open(102);
        String rows = lay(catalog(trial));
        // A row's texts join in order as title, type, length and trial label; only the section
        // with the 05:10 length may carry the trial label.
        assertTrue(rows, rows.contains("课程导学|录播|05:10|试听|") && !rows.contains("21:45|试听"));
        // The play overlay is shown for a trial; tapping its play icon plays without signing up.
        assertEquals(View.VISIBLE, trial.findViewById(R.id.fl_paly).getVisibility());
        trial.findViewById(R.id.iv_play).performClick();
        waitFor(() -> playing(trial));
        // the start report of a logged-out user is answered 605 (logged out): let it arrive before logging in
        waitFor(() -> CloudClassApplication.mUserKey == null);
        freshUser();
        // Signs up through the server directly, so the page opens in the signed-up state.
        Servers.post("course/signup_new", "{\"courseid\":101,\"channel_id\":0}");
        ClassDetailsActivity a = open(101);
        tapRow(catalog(a), "基础语法");
        // The catalog is fetched again for the second tap, since expanding the chapter re-lays out
        // the list.
        tapRow(catalog(a), "变量与类型");
        waitFor(() -> playing(a));
        // The server stores lately_id as a string, while the history list below holds numbers.
        waitFor(() -> Servers.post("course/gethistory", "{\"course_id\":101}").contains("\"lately_id\":\"10121\""));
        // back later: the catalog opens at the chapter learnt last, and "start learning" goes on there
        ClassDetailsActivity again = open(101);
        String shown = lay(catalog(again));
        // The catalog now opens at the chapter of the last section learnt, so a section of the
        // first chapter is absent.
        assertTrue(shown, shown.contains("流程控制") && !shown.contains("Java简介"));
        again.findViewById(R.id.tv_join).performClick();
        waitFor(() -> playing(again));
        // Advances simulated time by 61 seconds so the playing section reaches its end; the server
        // history then lists it as learnt.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        waitFor(() -> Servers.post("course/gethistory", "{\"course_id\":101}").contains("\"history\":[10121]"));
        // the clip ended: "start learning" plays the next section, which reports itself as the latest
        again.findViewById(R.id.tv_join).performClick();
        waitFor(() -> Servers.post("course/gethistory", "{\"course_id\":101}").contains("\"lately_id\":\"10122\""));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idles so the click's posted work runs before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the face-course form and confirms it; answers the toast, if any. */
    static String faceForm(ClassDetailsActivity a, String name, String phone) {
        // Resets toasts first, so the returned text comes only from this confirmation.
        ShadowToast.reset();
        View form = null;
        // The last dialog fragment that has a view is taken as the open form.
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof com.privivo.cloudclass.views.CustomDialogFragment && f.getView() != null) form = f.getView();
        assertNotNull(form);
        ((TextView) form.findViewById(R.id.edt_name)).setText(name);
        ((TextView) form.findViewById(R.id.edt_phone)).setText(phone);
        form.findViewById(R.id.tv_certain).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signUpFreePaidAlreadySignedAndClosed() throws Exception {
        freshUser();
        ClassDetailsActivity free = open(110);
        assertEquals(s(R.string.class_detail_signup), text(free, R.id.tv_join));
        click(free, R.id.tv_join);
        waitFor(() -> s(R.string.class_detail_start_learn).equals(text(free, R.id.tv_join)));
        assertEquals(s(R.string.class_detail_toast_sign_sucess), ShadowToast.getTextOfLatestToast());
        click(free, R.id.tv_join);
        waitFor(() -> playing(free));
        ClassDetailsActivity paid = open(109);
        click(paid, R.id.tv_join);
        waitFor(() -> shadowOf(paid).peekNextStartedActivity() != null);
        Intent order = shadowOf(paid).getNextStartedActivity();
        assertEquals(".activities.CertainOrderActivity", order.getComponent().getShortClassName());
        assertEquals(109, order.getIntExtra("class_info", 0));
        ClassDetailsActivity closed = open(108);
        assertEquals(s(R.string.class_detail_signup_end), text(closed, R.id.tv_join));
        assertFalse(closed.findViewById(R.id.tv_join).isClickable());
        // signed up already (710): the page was loaded before logging in
        CloudClassApplication.mUserKey = "";
        ClassDetailsActivity signed = open(101);
        Servers.login("13800138000");
        click(signed, R.id.tv_join);
        waitFor(() -> s(R.string.class_detail_start_learn).equals(text(signed, R.id.tv_join)));
    }

    @Test
    public void faceCourseFormChecksThenSignsUpOrGoesToTheOrder() throws Exception {
        freshUser();
        ClassDetailsActivity a = open(107);
        click(a, R.id.tv_join);
        // The name is checked before the phone: a single space counts as empty, and seven
        // characters are too long while six pass. A seven-digit or empty phone is rejected.
        assertEquals(s(R.string.class_detail_toast_user_name_empty), faceForm(a, " ", "13912345678"));
        assertEquals(s(R.string.class_detail_toast_user_name_length), faceForm(a, "一二三四五六七", "13912345678"));
        assertEquals(s(R.string.class_detail_toast_phone_unright), faceForm(a, "一二三四五六", "1391234"));
        assertEquals(s(R.string.class_detail_toast_phone_unright), faceForm(a, "小王", ""));
        // A valid form on free face course 107 signs up, after which the button reads signed-up
        // and is no longer clickable.
        faceForm(a, "小王", "13912345678");
        waitFor(() -> s(R.string.class_detail_has_signup).equals(text(a, R.id.tv_join)));
        assertFalse(a.findViewById(R.id.tv_join).isClickable());
        ClassDetailsActivity paid = open(106);
        // the join button follows the session picked: full, ended, open
        View page = fragmentView(paid, com.privivo.cloudclass.fragments.ClassDetailFragment.class);
        // Paired by index with the button texts below: the first session is full, the second has
        // ended and the third is open.
        String[] cities = {"上海·静安校区", "广州·天河校区", "北京·朝阳校区"};
        int[] says = {R.string.class_detail_signup_more, R.string.class_detail_signup_finish, R.string.class_detail_signup};
        for (int k = 0; k < 3; k++) {
            // Each pass opens the session sheet, taps a city row in its list and confirms it, so
            // the button follows the session picked.
            page.findViewById(R.id.fl_face_course_time_holder).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View sheet = null;
            for (android.support.v4.app.Fragment f : paid.getSupportFragmentManager().getFragments())
                if (f instanceof com.privivo.cloudclass.views.CustomDialogFragment && f.getView() != null) sheet = f.getView();
            tapRow((RecyclerView) sheet.findViewById(R.id.rc_face_course_list), cities[k]);
            sheet.findViewById(R.id.tv_certain).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(s(says[k]), text(paid, R.id.tv_join));
        }
        click(paid, R.id.tv_join);
        faceForm(paid, "小王", "13912345678");
        waitFor(() -> shadowOf(paid).peekNextStartedActivity() != null);
        Intent order = shadowOf(paid).getNextStartedActivity();
        assertEquals(".activities.CertainOrderActivity", order.getComponent().getShortClassName());
        // The order carries the open session's id 1061 as class_id together with the name typed
        // into the form.
        assertEquals(1061, order.getIntExtra("class_id", 0));
        assertEquals("小王", order.getStringExtra("user_name"));
        // the server's answers for a full session and for one whose sign-up has ended
        paid.onLoadDataError(1, "{\"status\":1001,\"msg\":\"full\"}", true);
        assertEquals(s(R.string.class_detail_signup_more), text(paid, R.id.tv_join));
        paid.onLoadDataError(1, "{\"status\":1002,\"msg\":\"ended\"}", true);
        assertEquals(s(R.string.class_detail_signup_finish), text(paid, R.id.tv_join));
    }

    @Test
    public void collectNeedsLoginThenTogglesAndShareOpensTheChooser() throws Exception {
        CloudClassApplication.mUserKey = "";
        ClassDetailsActivity a = open(110);
        // The title's more button opens a popup holding exactly two entries, collect and share.
        click(a, R.id.iv_title_more);
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("收藏|分享|", texts(pop.getContentView()));
        pop.getContentView().findViewById(R.id.tv_collection).performClick();
        // Logged out, collecting starts the login screen for a result instead of calling the
        // server.
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(".activities.LoginActivity", login.intent.getComponent().getShortClassName());
        freshUser();
        // A RESULT_OK after the fresh login makes the screen finish the collect, which the
        // server's list then shows.
        shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
        waitFor(() -> s(R.string.class_detail_toast_collect_sucess).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Servers.post("center/collect", "{\"page_num\":1,\"page_size\":10}").contains("\"course_id\":110"));
        click(a, R.id.iv_title_more);
        pop.getContentView().findViewById(R.id.tv_collection).performClick();
        // A second tap on collect removes the course again.
        waitFor(() -> s(R.string.class_detail_toast_collection_delete_sucess).equals(ShadowToast.getTextOfLatestToast()));
        click(a, R.id.iv_title_more);
        pop.getContentView().findViewById(R.id.tv_share).performClick();
        // Sharing starts a chooser, which next() would report by its action.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
    }

    /** Scrolls the list to its end as a finger would and lets it come to rest. */
    static void scrollToEnd(RecyclerView rv) {
        // A smooth scroll moves over frames, so 50 steps of 20 ms give one simulated second,
        // laying out at each step so the list's scroll handling sees the movement and can load
        // more.
        lay(rv);
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            lay(rv);
        }
    }

    static String commentTabs(View comments) {
        TabLayout t = comments.findViewById(R.id.tab_title);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < t.getTabCount(); i++)
            b.append(((TextView) t.getTabAt(i).getCustomView().findViewById(R.id.tab_text)).getText().toString().replace("\n", "")).append(' ');
        return b.toString().trim();
    }

    @Test
    public void commentTabsCountAndPageByTen() throws Exception {
        // other tests may comment on the course too: count on from what the server holds
        CloudClassApplication.mUserKey = "";
        org.json.JSONObject had = new org.json.JSONObject(Servers.post("course/detail", "{\"course_id\":104}")).getJSONObject("data").getJSONObject("comment");
        // Ten five-star comments add to the good count and two three-star ones to the middle
        // count: a server holding 3, 1 and 0 gives good 13, middle 3 and total 16.
        final int good = had.getInt("good_comment_num") + 10, in = had.getInt("in_comment_num") + 2, low = had.getInt("low_comment_num");
        final int total = good + in + low;
        for (int k = 0; k < 12; k++) {
            // Each comment comes from a new user who signs up first, so the twelve are separate
            // comments.
            freshUser();
            Servers.post("course/signup_new", "{\"courseid\":104,\"channel_id\":0}");
            Servers.post("center/applycomment", "{\"course_id\":104,\"star\":" + (k < 10 ? 5 : 3) + ",\"comment_content\":\"comment number " + k + "\"}");
        }
        ClassDetailsActivity a = open(104);
        ((ViewPager) a.findViewById(R.id.vp_fragments)).setCurrentItem(2);
        View comments = fragmentView(a, com.privivo.cloudclass.fragments.CommentFragment.class);
        waitFor(() -> ((TabLayout) comments.findViewById(R.id.tab_title)).getTabCount() == 4);
        assertEquals(s(R.string.class_comment_title_all) + "(" + total + ") " + s(R.string.class_comment_title_good) + "(" + good + ") "
                + s(R.string.class_comment_title_ordinary) + "(" + in + ") " + s(R.string.class_comment_title_bad) + "(" + low + ")", commentTabs(comments));
        waitFor(() -> list(comments) != null);
        RecyclerView all = list(comments);
        // The first page shows ten comments plus one footer row, hence 11.
        waitFor(() -> all.getAdapter().getItemCount() == 11);
        scrollToEnd(all);
        // Scrolling to the end loads the second page: a total of 16 gives 16 comments plus the
        // footer, 17 rows.
        waitFor(() -> all.getAdapter().getItemCount() == Math.min(total, 20) + 1);
        all.scrollToPosition(all.getAdapter().getItemCount() - 1);
        String shown = lay(all);
        // With at most 20 comments all are loaded, and the last row shows the loading-bottom
        // footer text; with more, this check is skipped.
        assertTrue(shown, total > 20 || shown.endsWith(s(R.string.loading_bottom) + "|"));
    }

    static com.privivo.cloudclass.bean.EnterExitRoomDataBean.DataBean.LiveSrvBean liveEntered(Activity a) throws Exception {
        // Opening the live screen goes through the server first, so the started intent is awaited
        // before it is popped.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent live = shadowOf(a).getNextStartedActivity();
        assertEquals(".activities.NewLiveActivity", live.getComponent().getShortClassName());
        return live.getParcelableExtra("live_data");
    }

    @Test
    public void aLiveSectionHandsItsOwnIdsToTheLiveScreen() throws Exception {
        CloudClassApplication.mUserKey = "";
        ClassDetailsActivity banner = open(104);
        // Logged out, the banner shows the recent-live label followed by the live section's title.
        assertEquals(s(R.string.class_detail_recent_live) + "机场与酒店", text(banner, R.id.tv_live_des));
        freshUser();
        Servers.post("course/signup_new", "{\"courseid\":104,\"channel_id\":0}");
        ClassDetailsActivity a = open(104);
        // The join button of a signed-up user enters the live section, handing over course 104 and
        // section 10411.
        click(a, R.id.tv_join);
        com.privivo.cloudclass.bean.EnterExitRoomDataBean.DataBean.LiveSrvBean srv = liveEntered(a);
        assertEquals(104, srv.getCourseId());
        assertEquals(10411, srv.getSectionId());
        // Tapping the live section in the catalog must hand over the same course and section ids.
        tapRow(catalog(a), "机场与酒店");
        srv = liveEntered(a);
        assertEquals(104, srv.getCourseId());
        assertEquals(10411, srv.getSectionId());
    }
}
