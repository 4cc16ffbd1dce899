/*
 * Opens LiveActivity the way its static starter does, from a plain caller activity, and follows
 * one session through its title, the chat and online tabs, a sent and a received message, and
 * leaving. The fixed phone logs in the user the room lists as 学员小王, and NewLiveTest.roomUsers
 * reads that list from the server. Another chat member is played by TimPeer. The result is read
 * when the back arrow finishes the screen, and the controller's destroy step comes before the
 * final wait for the user to drop out of the room list.
 */
package com.privivo.cloudclass.live;

import static com.privivo.cloudclass.Servers.waitFor;
import static com.privivo.cloudclass.live.NewLiveTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.Servers;
import com.privivo.cloudclass.activities.LiveActivity;
import com.tencent.TimPeer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The older live screen LiveActivity (ILive video, TIM chat) opened with the extras of its starter. */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    @Test
    public void entersChatsAndLeavesWithItsResult() throws Exception {
        Servers.login("13800138000");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        // A bare Activity serves as the caller so the result LiveActivity sets can be read back.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LiveActivity.startLiveActivityForResult(caller, null, 103, 10312, "Part 1 高频话题", 8);
        // The intent the starter recorded is replayed, so the extras are exactly those it packs.
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, shadowOf(caller).getNextStartedActivity());
        LiveActivity live = controller.setup().get();
        assertTrue(hasText(live.findViewById(R.id.fl_live_title_left), "Part 1 高频话题"));

        // enterquit, then the chat and online tabs; the online list: two teachers and the user
        TabLayout tabs = live.findViewById(R.id.tab_person_title);
        // The tab count and the online title both come from server answers, so they are polled
        // together.
        waitFor(() -> tabs.getTabCount() == 2 && "在线(3)".equals(String.valueOf(tabs.getTabAt(1).getText())));
        assertEquals("聊天", tabs.getTabAt(0).getText().toString());
        ((ViewPager) live.findViewById(R.id.vp_fragments)).setCurrentItem(1);
        waitFor(() -> hasText(live.findViewById(R.id.vp_fragments), "学员小王"));
        assertTrue(hasText(live.findViewById(R.id.vp_fragments), "Emma Liu"));
        ((ViewPager) live.findViewById(R.id.vp_fragments)).setCurrentItem(0);

        // own message once, another member's arrives
        RecyclerView messages = live.findViewById(R.id.rec_livemsg);
        ((EditText) live.findViewById(R.id.edt_sendcontent)).setText("老师好");
        live.findViewById(R.id.tv_send).performClick();
        // Sending clears the input; the second tap on the emptied field adds nothing, since the
        // count reaches 2 only after TimPeer speaks.
        waitFor(() -> messages.getAdapter().getItemCount() == 1);
        assertEquals("", ((EditText) live.findViewById(R.id.edt_sendcontent)).getText().toString());
        live.findViewById(R.id.tv_send).performClick();
        TimPeer.say("900002", "同学们好");
        waitFor(() -> messages.getAdapter().getItemCount() == 2);
        // A second of main-looper time runs posted list updates before the row text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(hasText(messages, "同学们好"));

        // back: the result for the detail, then leaving the room (enterquit op 2)
        live.findViewById(R.id.iv_back_left).performClick();
        assertTrue(live.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(live).getResultCode());
        // The result carries the section back along with live_state 1.
        assertEquals(10312, shadowOf(live).getResultIntent().getIntExtra("section_id", 0));
        assertEquals(1, shadowOf(live).getResultIntent().getIntExtra("live_state", -1));
        // The activity is paused, stopped and destroyed through the controller so its teardown
        // runs before the room list is checked.
        controller.pause().stop().destroy();
        waitFor(() -> !NewLiveTest.roomUsers().contains("学员小王"));
        assertFalse(NewLiveTest.roomUsers().contains("学员小王"));
    }
}
