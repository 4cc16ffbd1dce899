/*
 * Runs the browsing screens against the stub ApiServer and checks both what each screen shows and
 * the JSON each request carries. ApiServer.REQUESTS records calls as "path json"; a test clears it
 * before an action, then last and body read back the newest matching request. Replies come on
 * other threads, so waitUntil alternates short main-looper idles with real sleeps until a
 * condition holds or 8 s pass, and layout and tap idle briefly so RecyclerView rows exist before
 * lookup. Row counts such as 3 + 1 add a footer row after the items.
 */
package com.privivo.cloudclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dl7.player.utils.SpUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privivo.cloudclass.activities.ClassDetailsActivity;
import com.privivo.cloudclass.activities.CourseListActivity;
import com.privivo.cloudclass.activities.InstituteListActivity;
import com.privivo.cloudclass.activities.LoginActivity;
import com.privivo.cloudclass.activities.MainActivity;
import com.privivo.cloudclass.activities.SearchActivity;
import com.privivo.cloudclass.activities.SearchHotwordActivity;
import com.privivo.cloudclass.fragments.HomeChildCouserFragment;
import com.privivo.cloudclass.fragments.NewHomeFragment;
import com.privivo.cloudclass.utils.CacheHelper;
import com.privivo.cloudclass.views.refresh.PtrFrameLayout;
import com.privivo.cloudclass.views.tabLayout.XTabLayout;

import java.time.Duration;
import java.util.Iterator;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.api.ApiServer;

/** Home, sort tab, course list, search, my courses, against the API server. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @BeforeClass
    public static void servers() throws Exception {
        Servers.start();
    }

    @Before
    public void fresh() {
        // The user key is static and outlives each test; resetting it makes each test start logged
        // out unless it calls Servers.login.
        CloudClassApplication.mUserKey = "";
        // The sort test relies on this: with the cache reset, its first sort tab must request
        // course/category.
        CacheHelper.getInstance(RuntimeEnvironment.getApplication()).put("sort_cache", "");
    }

    // ---------------------------------------------------------------- home

    @Test
    public void homeShowsBannerFreeCoursesTilesAndCategoryTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        XTabLayout tabs = main.findViewById(R.id.tab_title);
        // Six tabs mean the home data has arrived; the rest of the test reads views filled from
        // it.
        waitUntil(() -> tabs.getTabCount() == 6);
        // banner: starts in the middle of its loop, moves on by itself every 3 s, a tap jumps
        ViewPager banner = main.findViewById(R.id.vp_home_banner);
        // Item 300 at start and 301 after 3.1 virtual seconds.
        assertEquals(300, banner.getCurrentItem());
        idle(3100);
        assertEquals(301, banner.getCurrentItem());
        // pageView finds the page on screen; in the stub data, tapping it opens course 102.
        pageView(banner).performClick();
        assertCourse(main, 102);
        // free courses: 4 per batch, "change batch" wraps round the 4 there are
        RecyclerView free = main.findViewById(R.id.rc_free_course);
        assertEquals(4, free.getAdapter().getItemCount());
        // Still 4 items after the change; the first free course opens course 101.
        main.findViewById(R.id.ll_change_freecourse).performClick();
        assertEquals(4, free.getAdapter().getItemCount());
        layout(free).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertCourse(main, 101);
        // tiles: the first opens its category's course list
        ViewGroup tiles = (ViewGroup) ((ViewPager) main.findViewById(R.id.vp_category)).getChildAt(0);
        ((ViewGroup) tiles).getChildAt(0).performClick();
        assertEquals(1, started(main, CourseListActivity.class).getIntExtra("category", -1));
        // all categories overlay picks a tab; its page shows the ad first, then the courses
        main.findViewById(R.id.fl_more_category).performClick();
        View overlay = main.findViewById(R.id.rl_change_category);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        RecyclerView all = layout(main.findViewById(R.id.rc_all_category));
        assertEquals(6, all.getAdapter().getItemCount());
        // Position 2 closes the overlay and selects tab 2, labelled 语言·留学.
        all.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals("语言·留学", tabs.getTabAt(2).getView().getText().toString());
        RecyclerView page = layout(shownCategoryPage(main));
        // One ad row plus three courses; position 0, the ad, opens course 103, and position 1
        // opens a course's details.
        assertEquals(1 + 3, page.getAdapter().getItemCount());
        page.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertCourse(main, 103);
        page.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNotNull(started(main, ClassDetailsActivity.class));
        // search box
        main.findViewById(R.id.ll_search).performClick();
        assertNotNull(started(main, SearchHotwordActivity.class));
    }

    @Test
    public void homeRetriesAfterAnErrorAndRefreshes() throws Exception {
        // The server is down while Main is built, so the home load fails and tv_load_error shows;
        // it is restarted in finally because later tests need it.
        ApiServer.stop();
        MainActivity main;
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            TextView error = main.findViewById(R.id.tv_load_error);
            waitUntil(() -> error.getVisibility() == View.VISIBLE);
        } finally {
            ApiServer.start();
        }
        // Tapping the error text retries; once six tabs arrive the loading frame has been removed,
        // so findViewById gives null.
        main.findViewById(R.id.tv_load_error).performClick();
        XTabLayout tabs = main.findViewById(R.id.tab_title);
        waitUntil(() -> tabs.getTabCount() == 6);
        NewHomeFragment home = fragment(main, NewHomeFragment.class);
        assertEquals(null, home.getView().findViewById(R.id.fl_loading));
        // pull to refresh asks the server again
        ApiServer.REQUESTS.clear();
        // onRefresh is called directly; REQUESTS was cleared first, so any index/index entry now
        // comes from the refresh.
        home.onRefresh();
        waitUntil(() -> last("index/index") != null);
        // offline, the kept answer comes at once, before the banner's view: the banner still shows it
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null active network info makes the next Main see no connection; its tabs are checked
        // without any wait.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(6, ((XTabLayout) offline.findViewById(R.id.tab_title)).getTabCount());
        ViewPager banner = offline.findViewById(R.id.vp_home_banner);
        assertEquals(300, banner.getCurrentItem());
        idle(3100);
        assertEquals(301, banner.getCurrentItem());
    }

    // ---------------------------------------------------------------- sort tab

    @Test
    public void sortTabShowsLevelsAndOpensACategory() {
        // Cleared so the course/category check below sees a request this Main made.
        ApiServer.REQUESTS.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_sort_holder).performClick();
        RecyclerView left = main.findViewById(R.id.rc_menu), right = main.findViewById(R.id.rc_content);
        waitUntil(() -> left.getAdapter().getItemCount() == 6);
        assertNotNull(last("course/category"));
        // Position 2 is 语言·留学; its right column holds rows 0 to 4: 英语, 雅思, 英语口语, 日语, 日语入门.
        tap(left, 2);
        // 语言·留学: 英语 (雅思, 英语口语), 日语 (日语入门)
        assertEquals(5, right.getAdapter().getItemCount());
        assertEquals("英语", text(layout(right), 0));
        assertEquals("雅思", text(right, 1));
        // A child row (雅思, position 1) opens category 411, and a level-2 row (日语, position 3)
        // opens category 42.
        tap(right, 1);
        assertEquals(411, started(main, CourseListActivity.class).getIntExtra("category", -1));
        tap(right, 3);
        assertEquals(42, started(main, CourseListActivity.class).getIntExtra("category", -1));
        // The fetched answer is kept in the sort cache.
        assertTrue(CacheHelper.getInstance(main).getString("sort_cache").contains("日语入门"));

        // with the cache filled (as Splash does) no request is made
        CacheHelper.getInstance(main).put("sort_cache",
                "{\"status\":200,\"list\":[{\"category_id\":9,\"name\":\"缓存类\",\"_child\":[{\"category_id\":91,\"name\":\"子类\"}]}]}");
        ApiServer.REQUESTS.clear();
        // This Main's sort tab builds its one-row menu, 缓存类, from the cache; the null from
        // last("course/category") shows no request went out.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.findViewById(R.id.ll_sort_holder).performClick();
        RecyclerView cached = layout(again.findViewById(R.id.rc_menu));
        assertEquals(1, cached.getAdapter().getItemCount());
        assertEquals("缓存类", text(cached, 0));
        assertEquals(null, last("course/category"));
    }

    // ---------------------------------------------------------------- course list

    private static CourseListActivity courseList(int category) {
        // Builds CourseListActivity with the given category id; the tests use 4, 42 and -1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseListActivity.class).putExtra("category", category);
        return Robolectric.buildActivity(CourseListActivity.class, intent).setup().get();
    }

    @Test
    public void courseListPicksCategoriesAndOpensARow() {
        CourseListActivity list = courseList(4);
        RecyclerView rows = list.findViewById(R.id.rc_class_list);
        // Category 4 has three courses; the fourth row is the footer.
        waitUntil(() -> rows.getAdapter().getItemCount() == 3 + 1);
        assertEquals("语言·留学", ((TextView) list.findViewById(R.id.tv_course)).getText().toString());
        // three-level dropdown: 英语 → 雅思
        list.findViewById(R.id.rl_course).performClick();
        RecyclerView middle = layout(list.findViewById(R.id.rc_course_middle));
        // Position 1 in the middle column, then position 1 in the right column, picks 雅思.
        tap(middle, 1);
        RecyclerView right = layout(list.findViewById(R.id.rc_course_right));
        tap(right, 1);
        waitUntil(() -> "雅思".equals(((TextView) list.findViewById(R.id.tv_course)).getText().toString()));
        // The new request carries category_id 411 and one course comes back.
        assertEquals("411", body("course/getlist").get("category_id").getAsString());
        assertEquals(1 + 1, rows.getAdapter().getItemCount());
        // the dropdown opens again on the cat_tree 4-41-411 with 雅思 picked
        list.findViewById(R.id.rl_course).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.rc_course_right).getVisibility());
        // The second click closes the dropdown again before the first row, course 103, is tapped.
        list.findViewById(R.id.rl_course).performClick();
        tap(layout(rows), 0);
        assertCourse(list, 103);
        // pull to refresh reloads page 1
        ApiServer.REQUESTS.clear();
        ((PtrFrameLayout) list.findViewById(R.id.refresh_layout)).autoRefresh();
        waitUntil(() -> last("course/getlist") != null);
        // autoRefresh runs the pull-to-refresh path; the reload asks for page_num 1.
        assertEquals(1, body("course/getlist").get("page_num").getAsInt());
        // a level-2 category (cat_tree 4-42) opens its dropdown too; Back closes it before leaving
        CourseListActivity level2 = courseList(42);
        // Category 42 shows its title 日语; Back with the dropdown open only hides it, and the
        // activity stays.
        waitUntil(() -> "日语".equals(((TextView) level2.findViewById(R.id.tv_course)).getText().toString()));
        level2.findViewById(R.id.rl_course).performClick();
        View dropdown = level2.findViewById(R.id.fl_select_holder);
        assertEquals(View.VISIBLE, dropdown.getVisibility());
        level2.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, dropdown.getVisibility());
        assertFalse(level2.isFinishing());
    }

    @Test
    public void courseListPagesByTenAndStopsOnAShortPage() {
        CourseListActivity list = courseList(4);
        RecyclerView rows = list.findViewById(R.id.rc_class_list);
        // Waits for the first page of category 4 before the dropdown changes the request.
        waitUntil(() -> rows.getAdapter().getItemCount() == 4);
        // "all" in the category dropdown: 10 courses online, a full page
        list.findViewById(R.id.rl_course).performClick();
        // Left position 0 is the "all" entry; it sends an empty category_id and fills a full page
        // of 10 plus the footer.
        tap(layout(list.findViewById(R.id.rc_course_left)), 0);
        waitUntil(() -> rows.getAdapter().getItemCount() == 10 + 1);
        assertEquals("", body("course/getlist").get("category_id").getAsString());
        String more = RuntimeEnvironment.getApplication().getString(R.string.loading_bottom);
        ApiServer.REQUESTS.clear();
        scrollToEnd(rows);
        // After a full page, reaching the footer requests page_num 2 with page_size 10, and the
        // footer shows loading_bottom meanwhile.
        waitUntil(() -> last("course/getlist") != null && more.equals(text(rows, 10)));
        assertEquals(2, body("course/getlist").get("page_num").getAsInt());
        assertEquals(10, body("course/getlist").get("page_size").getAsInt());
        // page 2 was short (empty): no page 3
        ApiServer.REQUESTS.clear();
        // Scrolling away and back checks the footer again; page 2 was empty, so no request goes
        // out and the count stays 11.
        rows.smoothScrollToPosition(0);
        idle(2000);
        scrollToEnd(rows);
        assertEquals(null, last("course/getlist"));
        assertEquals(11, rows.getAdapter().getItemCount());
    }

    @Test
    public void eachSortAndFilterOptionReachesTheRequest() {
        CourseListActivity list = courseList(-1);
        RecyclerView rows = list.findViewById(R.id.rc_class_list);
        waitUntil(() -> rows.getAdapter().getItemCount() == 11);
        // Each row is {option index, expected sort, expected sort_type}: option 3 must send sort 2
        // with sort_type 3, option 0 sort 1 with sort_type 0, and the option's label must then
        // appear in tv_sort.
        int[][] sorts = {{1, 1, 1}, {2, 1, 2}, {3, 2, 3}, {4, 1, 3}, {0, 1, 0}};
        for (int[] s : sorts) {
            list.findViewById(R.id.rl_rank).performClick();
            ViewGroup options = ((View) list.findViewById(R.id.fl_select_holder)).findViewById(R.id.ll_root);
            String label = ((TextView) options.getChildAt(s[0])).getText().toString();
            assertFalse(label.isEmpty());
            ApiServer.REQUESTS.clear();
            options.getChildAt(s[0]).performClick();
            waitUntil(() -> last("course/getlist") != null);
            JsonObject q = body("course/getlist");
            // The label is the assertion message, so a failure names the option.
            assertEquals(label, s[1], q.get("sort").getAsInt());
            assertEquals(label, s[2], q.get("sort_type").getAsInt());
            assertEquals(label, ((TextView) list.findViewById(R.id.tv_sort)).getText().toString());
        }
        // the kinds, each alone
        int[] kinds = {R.id.tv_shiting, R.id.tv_face_course, R.id.tv_lubo, R.id.tv_live};
        String[] keys = {"listen", "face_teach", "record", "live"};
        for (int k = 0; k < kinds.length; k++) {
            // filter taps tv_clear first, so exactly one kind is set: the tapped one sends 1 and
            // the other three send 0.
            JsonObject q = filter(list, R.id.tv_clear, kinds[k]);
            for (int j = 0; j < keys.length; j++) {
                assertEquals(keys[j], j == k ? 1 : 0, q.get(keys[j]).getAsInt());
            }
        }
        // the price bands: type, start, height
        int[] bands = {R.id.tv_price_0, R.id.tv_price_50, R.id.tv_price_100, R.id.tv_price_500, R.id.tv_price_1000, R.id.tv_price_1001};
        // Row b belongs to band b: the first sends type 1, an empty start and an unchecked height;
        // the rest send type 2 with the band's bounds, and the last sends an empty height.
        String[][] sent = {{"1", "", null}, {"2", "0", "50"}, {"2", "50", "100"}, {"2", "100", "500"}, {"2", "500", "1000"}, {"2", "1000", ""}};
        for (int b = 0; b < bands.length; b++) {
            JsonObject q = filter(list, R.id.tv_clear, bands[b]);
            assertEquals(sent[b][0], q.get("type").getAsString());
            assertEquals(sent[b][1], q.get("start").getAsString());
            if (sent[b][2] != null) assertEquals(sent[b][2], q.get("height").getAsString());
        }
        // the list shows what the server picked: free courses only
        filter(list, R.id.tv_clear, R.id.tv_price_0);
        // The free band leaves 4 courses plus the footer.
        waitUntil(() -> rows.getAdapter().getItemCount() == 4 + 1);
        // clearing all sends no filter
        JsonObject none = filter(list, R.id.tv_clear);
        // With only tv_clear tapped, type is 0 and the four kind flags sum to 0.
        assertEquals(0, none.get("type").getAsInt());
        assertEquals(0, none.get("listen").getAsInt() + none.get("record").getAsInt() + none.get("live").getAsInt() + none.get("face_teach").getAsInt());
    }

    /** Opens the filter dropdown, taps the views, confirms; gives the request sent. */
    private static JsonObject filter(Activity list, int... taps) {
        list.findViewById(R.id.rl_filter).performClick();
        for (int id : taps) list.findViewById(id).performClick();
        // Cleared after the taps and just before the confirm, so the request returned is the one
        // tv_certain sends.
        ApiServer.REQUESTS.clear();
        list.findViewById(R.id.tv_certain).performClick();
        waitUntil(() -> last("course/getlist") != null);
        return body("course/getlist");
    }

    // ---------------------------------------------------------------- search

    @Test
    public void searchFromAHotWordShowsResultsWithTheInstituteRow() throws Exception {
        SearchHotwordActivity hot = Robolectric.buildActivity(SearchHotwordActivity.class).setup().get();
        RecyclerView words = hot.findViewById(R.id.rc_hotword);
        // The adapter can be null until the hot words arrive, hence the check before counting 7.
        waitUntil(() -> words.getAdapter() != null && words.getAdapter().getItemCount() == 7);
        assertEquals(View.GONE, hot.findViewById(R.id.rc_search_history).getVisibility());
        // Hot word 1 is Python; tapping it opens SearchActivity and stores Python as the only
        // history entry.
        tap(layout(words), 1);
        Intent search = started(hot, SearchActivity.class);
        assertEquals("Python", search.getStringExtra("search"));
        assertEquals("[Python]", stored());

        // the results of "IT": the institute row, then its two courses
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class,
                new Intent(hot, SearchActivity.class).putExtra("search", "IT")).setup().get();
        RecyclerView rows = results.findViewById(R.id.rc_class_list);
        // Institute row, two courses, footer.
        waitUntil(() -> rows.getAdapter().getItemCount() == 1 + 2 + 1);
        assertEquals("IT", body("search/course").get("q").getAsString());
        assertEquals("云课堂IT学院", ((TextView) layout(rows).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_institute_name)).getText().toString());
        // The institute row's more button opens InstituteListActivity with the search text.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_more_holder).performClick();
        assertEquals("IT", started(results, InstituteListActivity.class).getStringExtra("search_text"));
        tap(rows, 1);
        assertCourse(results, 101);
        // a new word typed here searches again
        TextView box = results.findViewById(R.id.edt_search);
        box.setText("雅思");
        enter(box);
        // The wait checks both the new count and that the newest search/course request carries 雅思.
        waitUntil(() -> rows.getAdapter().getItemCount() == 1 + 1 && "雅思".equals(body("search/course").get("q").getAsString()));
        // a refresh that fails says so and ends
        PtrFrameLayout refresh = results.findViewById(R.id.refresh_layout);
        // With the server down the refresh fails; the server is restarted in finally even if the
        // wait times out.
        ApiServer.stop();
        try {
            refresh.autoRefresh();
            waitUntil(() -> !refresh.isRefreshing());
        } finally {
            ApiServer.start();
        }
        assertEquals(results.getString(R.string.toast_load_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchHistoryKeepsTenNewestFirstAndDeletes() {
        StringBuilder ten = new StringBuilder();
        // Builds "w10","w9",...,"w1" newest first: i = 10 adds no comma, and each later word adds
        // one before it.
        for (int i = 10; i >= 1; i--) ten.append(i < 10 ? "," : "").append("\"w").append(i).append('"');
        SpUtils.putString(RuntimeEnvironment.getApplication(), "search_history", "{\"historyList\":[" + ten + "]}");
        SearchHotwordActivity hot = Robolectric.buildActivity(SearchHotwordActivity.class).setup().get();
        RecyclerView history = layout(hot.findViewById(R.id.rc_search_history));
        assertEquals(10, history.getAdapter().getItemCount());
        assertEquals("w10", text(history, 0));
        // a new word goes first and the oldest drops out
        TextView box = hot.findViewById(R.id.edt_search);
        box.setText("w11");
        enter(box);
        // w11 goes in front and w1, now the eleventh, is dropped to keep ten.
        assertEquals("[w11, w10, w9, w8, w7, w6, w5, w4, w3, w2]", stored());
        // a repeated word moves up
        hot = Robolectric.buildActivity(SearchHotwordActivity.class).setup().get();
        history = layout(hot.findViewById(R.id.rc_search_history));
        // A fresh screen reloads the stored list, where position 5 is w6; it moves to the front
        // and the count stays ten.
        tap(history, 5);
        assertEquals("[w6, w11, w10, w9, w8, w7, w5, w4, w3, w2]", stored());
        // delete all, then a word starts a new history
        hot = Robolectric.buildActivity(SearchHotwordActivity.class).setup().get();
        hot.findViewById(R.id.tv_delete_search_history).performClick();
        assertEquals(View.GONE, hot.findViewById(R.id.rc_search_history).getVisibility());
        // Deleting hides the list and stores an empty string.
        assertEquals("", SpUtils.getString(hot, "search_history"));
        box = hot.findViewById(R.id.edt_search);
        box.setText("Java");
        enter(box);
        assertEquals("[Java]", stored());
        // the results screen keeps history too, also after a delete
        SpUtils.putString(hot, "search_history", "");
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class,
                new Intent(hot, SearchActivity.class).putExtra("search", "Excel")).setup().get();
        RecyclerView rows = results.findViewById(R.id.rc_class_list);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1 + 1);
        assertEquals("[Excel]", stored());
    }

    private static String stored() {
        String json = SpUtils.getString(RuntimeEnvironment.getApplication(), "search_history");
        // Takes the stored object's first member, historyList, and rewrites its JSON array in list
        // form: ["w11","w10"] becomes [w11, w10].
        return new JsonParser().parse(json).getAsJsonObject().entrySet().iterator().next().getValue().toString().replace("\"", "").replace(",", ", ");
    }

    // ---------------------------------------------------------------- schedule tab

    @Test
    public void scheduleTabAsksToLogInWhenLoggedOut() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_schedule_holder).performClick();
        idle(100);
        // Logged out, the schedule tab shows the login prompt and an empty list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_no_login_holder).getVisibility());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rc_course)).getAdapter().getItemCount());
        main.findViewById(R.id.tv_to_login).performClick();
        Intent login = started(main, LoginActivity.class);
        // back from a login: the list loads
        Servers.login("13800138000");
        // receiveResult hands the login screen's OK result back to Main after Servers.login has
        // signed a user in; the list then loads 4 courses plus the footer.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent());
        RecyclerView rows = main.findViewById(R.id.rc_course);
        waitUntil(() -> rows.getAdapter().getItemCount() == 4 + 1);
        assertEquals(View.GONE, main.findViewById(R.id.ll_no_login_holder).getVisibility());
    }

    @Test
    public void scheduleTabListsMyCoursesWithSortAndFilter() throws Exception {
        // Logging in before Main is built makes the schedule tab load at once.
        Servers.login("13800138000");
        ApiServer.REQUESTS.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_schedule_holder).performClick();
        RecyclerView rows = main.findViewById(R.id.rc_course);
        waitUntil(() -> rows.getAdapter().getItemCount() == 4 + 1);
        assertEquals(View.GONE, main.findViewById(R.id.ll_no_login_holder).getVisibility());
        assertEquals(1, body("center/course").get("page_num").getAsInt());
        // a short page: no page 2
        ApiServer.REQUESTS.clear();
        // The first page had only 4 courses, so reaching the end sends no request for page 2.
        scrollToEnd(rows);
        idle(300);
        assertEquals(null, last("center/course"));
        // sort by join time
        main.findViewById(R.id.rl_rank).performClick();
        main.findViewById(R.id.tv_join_time).performClick();
        waitUntil(() -> last("center/course") != null);
        // Sorting by join time sends sort 2.
        assertEquals(2, body("center/course").get("sort").getAsInt());
        // filter: free and recorded
        main.findViewById(R.id.rl_filter).performClick();
        main.findViewById(R.id.tv_free).performClick();
        main.findViewById(R.id.tv_lubo).performClick();
        ApiServer.REQUESTS.clear();
        main.findViewById(R.id.tv_certain).performClick();
        waitUntil(() -> last("center/course") != null);
        JsonObject q = body("center/course");
        // Free and recorded send type 1 and record 1; one course matches and opens course 101.
        assertEquals(1, q.get("type").getAsInt());
        assertEquals(1, q.get("record").getAsInt());
        waitUntil(() -> rows.getAdapter().getItemCount() == 1 + 1);
        tap(layout(rows), 0);
        assertCourse(main, 101);
    }

    // ---------------------------------------------------------------- helpers

    private static void idle(long ms) {
        // Advances Robolectric's main looper clock by ms and runs whatever falls due; no real time
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Each pass idles 10 virtual ms and sleeps 10 real ms, letting network threads answer and
     * their posted callbacks run; it fails after 8 real seconds. Virtual time moves while waiting,
     * so timed UI such as the banner moves too.
     */
    private static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The last request to this path (below /api/v2.0/), as "path json", or null. */
    private static String last(String path) {
        // Walks newest first, so the latest request to a path wins; the trailing space keeps a
        // path from matching a longer one.
        Iterator<String> it = ApiServer.REQUESTS.descendingIterator();
        while (it.hasNext()) {
            String r = it.next();
            if (r.startsWith(path + " ")) return r;
        }
        return null;
    }

    private static JsonObject body(String path) {
        // Cuts "path " off the record and parses the rest; with no such request last gives null
        // and substring throws NullPointerException.
        return new JsonParser().parse(last(path).substring(path.length() + 1)).getAsJsonObject();
    }

    private static <T extends View> T layout(T v) {
        // 50 virtual ms let RecyclerView lay out rows so view holders exist before lookup; the
        // same view is returned for chaining.
        idle(50);
        return v;
    }

    private static String text(RecyclerView rv, int position) {
        View v = rv.findViewHolderForAdapterPosition(position).itemView;
        // Menu rows are plain TextViews; other rows, such as the footer, keep their text in
        // tv_loading.
        return (v instanceof TextView ? (TextView) v : (TextView) v.findViewById(R.id.tv_loading)).getText().toString();
    }

    /** A finger tap on the row at this position (the lists take taps through OnRecyclerItemClickListener). */
    private static void tap(RecyclerView rv, int position) {
        // Scrolling first lays the row out; findViewHolderForAdapterPosition gives null for rows
        // not laid out.
        rv.scrollToPosition(position);
        idle(50);
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        // The row's left and top are relative to the RecyclerView, so this centre is in the
        // coordinates dispatchTouchEvent expects.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP 50 ms after DOWN at the same point reads as a tap, not a long press or a drag.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(50);
    }

    private static void scrollToEnd(RecyclerView rv) {
        // Scrolls to the last row, the footer, then idles 2 s for the animation and any load it
        // starts.
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        idle(2000);
    }

    private static void enter(TextView box) {
        // Both halves of the key press are sent, then a short idle lets the search run.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle(50);
    }

    private static View pageView(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // ViewPager lays page n out at n × width, so the child shown is the one whose left
            // equals currentItem × width, such as 301 × width for item 301.
            if (child.getLeft() == pager.getCurrentItem() * pager.getWidth()) return child;
        }
        throw new AssertionError("no page shown");
    }

    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // Gives the first fragment of that type, or fails.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView shownCategoryPage(MainActivity main) {
        for (Fragment f : fragment(main, NewHomeFragment.class).getChildFragmentManager().getFragments()) {
            // Category pages are child fragments of NewHomeFragment; the shown one has its
            // user-visible hint set.
            if (f instanceof HomeChildCouserFragment && f.getUserVisibleHint()) {
                return f.getView().findViewById(R.id.rc_common);
            }
        }
        throw new AssertionError("no category page shown");
    }

    /** The next started activity of this class (others started meanwhile, such as dialogs' screens, are skipped). */
    private static Intent started(Activity from, Class<?> type) {
        Intent next;
        // Each call consumes started intents, so those skipped here are gone for later calls.
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent().getClassName().equals(type.getName())) return next;
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    private static void assertCourse(Activity from, int courseId) {
        // -1 stands for a missing course_id, so a missing extra fails the comparison.
        assertEquals(courseId, started(from, ClassDetailsActivity.class).getIntExtra("course_id", -1));
    }
}
