/*
 * Runs single library calls under Robolectric with the plain AFApplication. Each test drives one
 * call and asserts on what it left behind, in the events list, a view or a subscriber. Calls that
 * finish later are awaited, either by polling or by advancing the main looper's clock.
 */
package cn.teltevex.aflibraries;

import static com.privivo.cloudclass.Servers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;

import com.privivo.cloudclass.R;

import cn.teltevex.aflibraries.components.AFActivity;
import cn.teltevex.aflibraries.components.AFApplication;
import cn.teltevex.aflibraries.eventbus.AFEventBus;
import cn.teltevex.aflibraries.network.callback.TimedCallback;
import cn.teltevex.aflibraries.network.callback.TimeoutManager;
import cn.teltevex.aflibraries.network.http.upload.UploadBody;
import cn.teltevex.aflibraries.utils.ImageLoader;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AFApplication.class)
public class LibraryCallsTest {
    /**
     * JUnit makes a new instance per test, so tests never see each other's entries.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void uploadBodyReportsProgressUpToAHundred() throws Exception {
        // 3000 zero bytes: the body must write all of them, report the same length, and end its
        // progress at 100.
        File file = File.createTempFile("upload", ".bin");
        Files.write(file.toPath(), new byte[3000]);
        RequestBody body = UploadBody.createRequestBody(MediaType.parse("image/png"), file, events::add);
        Buffer sink = new Buffer();
        body.writeTo(sink);
        assertEquals(3000, sink.size());
        assertEquals(3000, body.contentLength());
        assertEquals("100.0", events.get(events.size() - 1));
    }

    @Test
    public void imageLoaderShowsAResourceImageAndSkipsAMissingUrl() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        // A null URL leaves the view empty; the resource passed with it is not shown either.
        ImageLoader.loadImage(activity, null, android.R.drawable.ic_delete, view);
        assertNull(view.getDrawable());
        // no placeholder or error image: only the loaded resource fills the view
        ImageLoader.loadResourceImage(activity, R.drawable.icon_live, 0, view);
        // Polled, because the image reaches the view only some time after the call.
        waitFor(() -> view.getDrawable() != null);
    }

    /**
     * An AFActivity with nothing added, so the test sees only the base class's behaviour.
     */
    public static class LanguageActivity extends AFActivity {
    }

    @Test
    public void afActivityFallsBackToTheGivenLayout() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // Finding text1 shows the given platform layout was inflated as the content.
        activity.setContentView(android.R.layout.simple_list_item_1);
        assertNotNull(activity.findViewById(android.R.id.text1));
    }

    /**
     * Records the last String delivered to it.
     */
    public static class Subscriber {
        public String got;

        public void onEvent(String event) {
            got = event;
        }
    }

    @Test
    public void eventBusDeliversPosts() {
        Subscriber subscriber = new Subscriber();
        AFEventBus.getBus().register(subscriber);
        AFEventBus.getBus().post("hello");
        // Unregistered so the shared bus keeps no reference after the test; the assertion right
        // after needs delivery to have finished within post.
        AFEventBus.getBus().unregister(subscriber);
        assertEquals("hello", subscriber.got);
    }

    /**
     * onError records nothing, so events show only responses and timeouts.
     */
    private TimedCallback callback(String name, long timeout) {
        return new TimedCallback(timeout) {
            @Override
            public void onResponse(Object response) {
                events.add(name + " response");
            }

            @Override
            public void onError() {
            }

            @Override
            public void onTimeout() {
                events.add(name + " timeout");
            }
        };
    }

    @Test
    public void timeoutManagerTimesOutUnansweredRequestsOnly() {
        TimeoutManager manager = new TimeoutManager();
        manager.start();
        TimedCallback late = callback("late", 1000);
        // Started 2 s ago with a 1 s limit, so it is already overdue.
        late.setStartTime(System.currentTimeMillis() - 2000);
        manager.register(1, late);
        manager.register(2, callback("answered", 1000));
        // Id 0 must produce no timeout: the expected events hold nothing for it.
        manager.register(0, callback("ignored", 1000));
        // remove hands back the callback and unregisters it, so the second remove gives null and
        // it cannot time out.
        TimedCallback answered = manager.remove(2);
        answered.onResponse(null);
        assertNull(manager.remove(2));
        // Advancing the main looper by 30 s lets the manager's checks run; only the overdue
        // request still registered times out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("[answered response, late timeout]", events.toString());
        // A timed-out request is dropped from the manager.
        assertSame(null, manager.remove(1));
    }
}
