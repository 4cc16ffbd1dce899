/*
 * Drives the teacher, institute, personal institute and institute list screens against the servers
 * started by Servers.start. Each test opens an activity with its id extra and waits for data to
 * appear. It then checks headers, tabs and list rows, taps rows and links, and reads the intents
 * the activity starts. The static helpers can be reused by other tests: open builds an activity
 * and waits for its tabs, page finds a pager page's list by its "type" argument, and clickText and
 * find search the view tree by contained text.
 */
package com.privivo.cloudclass;

import static com.privivo.cloudclass.ClassDetailTest.fragmentView;
import static com.privivo.cloudclass.ClassDetailTest.lay;
import static com.privivo.cloudclass.ClassDetailTest.list;
import static com.privivo.cloudclass.ClassDetailTest.s;
import static com.privivo.cloudclass.ClassDetailTest.tapRow;
import static com.privivo.cloudclass.ClassDetailTest.texts;
import static com.privivo.cloudclass.Servers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privivo.cloudclass.activities.InstituteDetailActivity;
import com.privivo.cloudclass.activities.InstituteListActivity;
import com.privivo.cloudclass.activities.PersonInstituteDetailActivity;
import com.privivo.cloudclass.activities.TeacherDetailActivity;
import com.privivo.cloudclass.fragments.CommentFragment;
import com.privivo.cloudclass.fragments.InstituteCourseTeacherFragment;
import com.privivo.cloudclass.views.refresh.PtrFrameLayout;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstituteTest {

    @BeforeClass
    public static void servers() throws Exception {
        Servers.start();
    }

    /**
     * Only Integer and String extra values are handled; any other value fails the String cast. A
     * tabsId of 0 skips the wait, and any other id waits until that TabLayout holds at least one
     * tab.
     */
    static <T extends Activity> T open(Class<T> type, String key, Object value, final int tabsId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (value instanceof Integer) intent.putExtra(key, (Integer) value);
        else intent.putExtra(key, (String) value);
        final T a = Robolectric.buildActivity(type, intent).setup().get();
        if (tabsId != 0) waitFor(() -> ((TabLayout) a.findViewById(tabsId)).getTabCount() > 0);
        return a;
    }

    /**
     * Gives the tab labels as a list string such as "[a, b]". A tab with a custom view contributes
     * all texts of that view.
     */
    static String tabs(Activity a, int id) {
        TabLayout t = a.findViewById(id);
        ArrayList<String> out = new ArrayList<>();
        for (int i = 0; i < t.getTabCount(); i++) {
            View custom = t.getTabAt(i).getCustomView();
            // String.valueOf turns a tab with no text into "null" instead of failing.
            out.add(custom != null ? texts(custom) : String.valueOf(t.getTabAt(i).getText()));
        }
        return out.toString();
    }

    /** Clicks the nearest clickable view holding the text. */
    static void clickText(View root, String text) {
        // Fails with every visible text when nothing matched. Idling the main looper afterwards
        // runs the work the click posted.
        if (!find(root, root, text)) throw new AssertionError("no " + text + " in " + texts(root));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text contains the
     * fragment. It returns the TextView itself, not a clickable parent.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /**
     * On a match, walks up from the TextView and clicks the first view with a click listener,
     * stopping before root, so root itself is never clicked. A match with no clickable view on
     * that path does not stop the search; later children are still tried.
     */
    static boolean find(View root, View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            for (View up = v; up != root; up = (View) up.getParent())
                if (up.hasOnClickListeners()) return up.performClick();
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (find(root, ((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static RecyclerView page(final FragmentActivity a, final int type) throws Exception {
        // pageOrNull is called again after the wait because the lambda's result cannot be
        // returned.
        waitFor(() -> pageOrNull(a, type) != null);
        return pageOrNull(a, type);
    }

    static RecyclerView pageOrNull(FragmentActivity a, int type) {
        // A fragment counts only if it is an InstituteCourseTeacherFragment with arguments and a
        // view. Its "type" defaults to -1, so a fragment without that argument never matches a
        // type of 0 or more.
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof InstituteCourseTeacherFragment && f.getArguments() != null && f.getView() != null
                    && type == f.getArguments().getInt("type", -1)) return list(f.getView());
        return null;
    }

    static String started(Activity a) {
        // Takes the next started intent off the queue. An explicit intent gives its short class
        // name, while a chooser gives ACTION_CHOOSER.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction();
    }

    @Test
    public void teacherPageShowsHeaderCoursesAndComments() throws Exception {
        TeacherDetailActivity a = open(TeacherDetailActivity.class, "teacher_id", 5, R.id.tab_person_title);
        assertTrue(texts(a.findViewById(R.id.tv_name)).contains("陈墨"));
        // other tests may comment on this teacher's courses: the count is the server's
        CloudClassApplication.mUserKey = "";
        // comment_num is read from data.teacher_info of the server's own answer, so the expected
        // tab count matches whatever other tests have added.
        int comments = new org.json.JSONObject(Servers.post("institute/teachercourse", "{\"page_num\":1,\"teacher_id\":5,\"page_size\":0}"))
                .getJSONObject("data").getJSONObject("teacher_info").getInt("comment_num");
        String tabs = tabs(a, R.id.tab_person_title);
        // With comment_num 3, for example, the tab labels must contain both "(2)" and "(3)".
        assertTrue(tabs, tabs.contains("(2)") && tabs.contains("(" + comments + ")"));
        // On this screen the course list is the page with type 2.
        RecyclerView courses = page(a, 2);
        waitFor(() -> lay(courses).contains("书法精品面授班"));
        tapRow(courses, "手机摄影体验课");
        Intent detail = shadowOf(a).getNextStartedActivity();
        // Tapping that course row must start details for course 107.
        assertEquals(107, detail.getIntExtra("course_id", 0));
        ((ViewPager) a.findViewById(R.id.vp_fragments)).setCurrentItem(1);
        View list = fragmentView(a, CommentFragment.class);
        // Pager index 1 holds the comment fragment, which shows four filter tabs before its list
        // fills.
        waitFor(() -> ((TabLayout) list.findViewById(R.id.tab_title)).getTabCount() == 4);
        waitFor(() -> list(list) != null && lay(list(list)).contains("老师手把手纠正笔法"));
        a.findViewById(R.id.iv_title_more).performClick();
        assertEquals(Intent.ACTION_CHOOSER, started(a));
    }

    @Test
    public void institutePageHomeTabsAboutAndShare() throws Exception {
        InstituteDetailActivity a = open(InstituteDetailActivity.class, "id", 2, R.id.tab_title);
        assertEquals("环球语言中心", ((TextView) a.findViewById(R.id.tv_institute_name)).getText().toString());
        View home = fragmentView(a, com.privivo.cloudclass.fragments.InstituteHomepageFragment.class);
        String shown = texts(home);
        assertTrue(shown, shown.contains(s(R.string.institute_home_hot_teacher)) && shown.contains("Emma Liu") && shown.contains("雅思口语直播冲刺班"));
        ViewPager banner = home.findViewById(R.id.vp_institute);
        // The first banner page opens the class details screen.
        banner.getChildAt(0).performClick();
        assertEquals(".activities.ClassDetailsActivity", started(a));
        clickText(home, "Emma Liu");
        assertEquals(".activities.TeacherDetailActivity", started(a));
        clickText(home, "雅思口语直播冲刺班");
        assertEquals(".activities.ClassDetailsActivity", started(a));
        ViewPager pager = a.findViewById(R.id.vp_fragments);
        View teacherTitle = find(home, s(R.string.institute_home_hot_teacher));
        // The search for "more" is limited to the parent of the hot teacher title, so the link
        // clicked is the one next to that title. It must switch the pager to index 2.
        clickText((View) teacherTitle.getParent(), s(R.string.institute_home_more));
        assertEquals(2, pager.getCurrentItem());
        // On the institute screen, type 1 lists teachers and type 0 lists courses.
        RecyclerView teachers = page(a, 1);
        waitFor(() -> lay(teachers).contains("王芳"));
        pager.setCurrentItem(1);
        RecyclerView courses = page(a, 0);
        waitFor(() -> lay(courses).contains("日语五十音入门"));
        a.findViewById(R.id.iv_more_info).performClick();
        Intent about = shadowOf(a).getNextStartedActivity();
        assertEquals("http://www.learning.example/institute/aboutus/2", about.getStringExtra("url"));
        // The about URL is fetched over HTTP with OkHttp, and the page it returns must name the
        // institute.
        String page = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(about.getStringExtra("url")).build()).execute().body().string();
        assertTrue(page, page.contains("环球语言中心"));
        a.findViewById(R.id.iv_title_more).performClick();
        assertEquals(Intent.ACTION_CHOOSER, started(a));
    }

    @Test
    public void personalInstitutePageHomeCoursesAndComments() throws Exception {
        PersonInstituteDetailActivity a = open(PersonInstituteDetailActivity.class, "institute_id", 3, R.id.tab_person_title);
        assertEquals("李静", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        String home = texts(fragmentView(a, com.privivo.cloudclass.fragments.PersonInstituteHomepageFragment.class));
        assertTrue(home, home.contains("个人讲师") && home.contains("Excel高效办公技巧"));
        ViewPager pager = a.findViewById(R.id.vp_fragments);
        pager.setCurrentItem(1);
        // On the personal screen, pager index 1 holds the course list (type 0) and index 2 holds
        // the comments.
        RecyclerView courses = page(a, 0);
        waitFor(() -> lay(courses).contains("初级会计实务精讲"));
        pager.setCurrentItem(2);
        View comments = fragmentView(a, CommentFragment.class);
        waitFor(() -> ((TabLayout) comments.findViewById(R.id.tab_title)).getTabCount() == 4);
        waitFor(() -> list(comments) != null && lay(list(comments)).contains("透视表讲得好"));
        a.findViewById(R.id.iv_title_more).performClick();
        assertEquals(Intent.ACTION_CHOOSER, started(a));
    }

    @Test
    public void instituteListPagesRefreshesAndOpensRows() throws Exception {
        // An empty search text is passed, and tabsId is 0 because this screen has no tabs to wait
        // for.
        InstituteListActivity a = open(InstituteListActivity.class, "search_text", "", 0);
        RecyclerView rows = a.findViewById(R.id.rc_commons);
        waitFor(() -> lay(rows).contains("墨香书院"));
        // The last row is the loading footer, and each row's text in lay's output ends with "|".
        assertTrue(lay(rows).endsWith(s(R.string.loading_bottom) + "|"));
        ((PtrFrameLayout) a.findViewById(R.id.refresh_layout)).autoRefresh();
        // Waits for the refresh started by autoRefresh to finish before checking that the rows are
        // still present.
        waitFor(() -> !((PtrFrameLayout) a.findViewById(R.id.refresh_layout)).isRefreshing());
        assertTrue(lay(rows).contains("墨香书院"));
        tapRow(rows, "环球语言中心");
        Intent inst = shadowOf(a).getNextStartedActivity();
        assertEquals(".activities.InstituteDetailActivity", inst.getComponent().getShortClassName());
        // The institute row passes its id under "id", which InstituteDetailActivity reads.
        assertEquals(2, inst.getIntExtra("id", 0));
        tapRow(rows, "李静");
        assertEquals(".activities.PersonInstituteDetailActivity", started(a));
    }
}
