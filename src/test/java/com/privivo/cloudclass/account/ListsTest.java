/*
 * Checks the two paged lists of the signed-in user, favourite courses and coupons, against the
 * stub server. Each test seeds rows through the server or TestStore, builds the activity and waits
 * for the adapter count. It then scrolls to load page two and reads row views after laying the
 * whole list out. Item counts include one footer row holding tv_loading, so ten rows on a page
 * show as eleven items. Extra rows taken from TestStore are removed in finally blocks so they do
 * not carry into later tests.
 */
package com.privivo.cloudclass.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.privivo.cloudclass.CloudClassApplication;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.Servers;
import com.privivo.cloudclass.activities.ClassDetailsActivity;
import com.privivo.cloudclass.activities.CouponActivity;
import com.privivo.cloudclass.activities.MyCollectionActivity;
import com.privivo.cloudclass.views.refresh.PtrFrameLayout;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.api.TestStore;

/** My collection and my coupons: lists that page by ten. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Each test starts the stub server, clears the user key and logs in with a fresh phone, so the
     * account holds only what the test adds; the empty-collection test depends on that.
     */
    @Before
    public void up() throws Exception {
        Servers.start();
        CloudClassApplication.mUserKey = "";
        Servers.login(Ui.newPhone());
    }

    /**
     * Asks the server for page one of the collection and returns data.total, which counts every
     * favourite rather than only the rows on that page.
     */
    private static int total() throws Exception {
        return new JSONObject(Servers.post("center/collect", "{\"page_num\":1,\"page_size\":10}")).getJSONObject("data").getInt("total");
    }

    @Test
    public void collectionPagesRefreshesDeletesAndOpensTheCourse() throws Exception {
        // Ten fixed course ids plus the four extras make fourteen favourites. Page one shows ten
        // rows plus the footer (11), and page two adds the remaining four (15).
        List<Integer> extra = TestStore.extra(false, 4);
        try {
            for (int id : new int[]{101, 102, 103, 104, 105, 106, 107, 108, 109, 110}) {
                Servers.post("favorite/addfavorite", "{\"objectid\":" + id + ",\"typeid\":1}");
            }
            for (int id : extra) Servers.post("favorite/addfavorite", "{\"objectid\":" + id + ",\"typeid\":1}");
            MyCollectionActivity a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
            RecyclerView rv = a.findViewById(R.id.rc_commons);
            Servers.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 11);
            Lists.scrollToEnd(rv);
            Servers.waitFor(() -> rv.getAdapter().getItemCount() == 15);
            // Lays all rows out so that child 14, the footer, exists; with all fourteen rows
            // loaded it shows the end-of-list text.
            Lists.layoutAll(rv);
            assertEquals(a.getString(R.string.loading_bottom), ((TextView) rv.getChildAt(14).findViewById(R.id.tv_loading)).getText().toString());

            Lists.layoutAll(rv);
            // Deleting the first row leaves thirteen rows plus the footer (14), and the server
            // total drops to 13.
            rv.getChildAt(0).findViewById(R.id.fl_delete_holder).performClick();
            Servers.waitFor(() -> rv.getAdapter().getItemCount() == 14);
            assertEquals(a.getString(R.string.mycollection_toast_delete_sucess), ShadowToast.getTextOfLatestToast());
            assertEquals(13, total());

            ((PtrFrameLayout) a.findViewById(R.id.refresh_layout)).autoRefresh();
            // Refreshing loads page one again, so the list goes back to ten rows plus the footer.
            Servers.waitFor(() -> rv.getAdapter().getItemCount() == 11);
            Lists.layoutAll(rv);
            rv.getChildAt(0).findViewById(R.id.fl_holder).performClick();
            Intent detail = shadowOf(a).getNextStartedActivity();
            assertEquals(ClassDetailsActivity.class.getName(), detail.getComponent().getClassName());
        } finally {
            TestStore.remove(false, extra);
        }
    }

    @Test
    public void emptyCollectionSaysSo() throws Exception {
        MyCollectionActivity a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        // A new account has no favourites, so the load-error view becomes visible and shows the
        // no-collection message.
        Servers.waitFor(() -> a.findViewById(R.id.tv_load_error).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.mycollection_no_collection), Ui.text(a, R.id.tv_load_error));
    }

    @Test
    public void couponsPageByTen() throws Exception {
        // Nine extra coupons are added. After page two the list holds twelve rows plus the footer
        // (13), which is three more than the extras, and the first row on page one is 新人立减20元.
        List<Integer> extra = TestStore.extra(true, 9);
        try {
            CouponActivity a = Robolectric.buildActivity(CouponActivity.class).setup().get();
            RecyclerView rv = a.findViewById(R.id.rc_common);
            Servers.waitFor(() -> rv.getAdapter().getItemCount() == 11);
            Lists.layoutAll(rv);
            assertEquals("新人立减20元", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
            Lists.scrollToEnd(rv);
            Servers.waitFor(() -> rv.getAdapter().getItemCount() == 13);
            Lists.layoutAll(rv);
            assertEquals(a.getString(R.string.loading_bottom), ((TextView) rv.getChildAt(12).findViewById(R.id.tv_loading)).getText().toString());
        } finally {
            TestStore.remove(true, extra);
        }
    }
}
