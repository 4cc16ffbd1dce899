/*
 * Runs real socket sessions from SocketManager against a TestPeer on ExampleApp.PORT, with
 * Robolectric's main looper and alarm shadow standing in for time. Socket I/O runs on other
 * threads, so tests poll with TestPeer.await and sleep briefly before advancing the looper clock,
 * letting replies land before timeouts are judged. stopSession stops "chat" after each test and
 * clears ExampleApp.events, so counts such as count("connected") == 1 start from zero. The retry
 * tests create their own sessions on ports where nothing listens at first.
 */
package cn.teltevex.aflibraries.network.socket;

import static cn.teltevex.aflibraries.TestPeer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import cn.teltevex.aflibraries.ExampleApp;
import cn.teltevex.aflibraries.TestPeer;
import cn.teltevex.aflibraries.network.callback.MessageListener;
import cn.teltevex.aflibraries.network.callback.TimedCallback;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.StringValue;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class SocketSessionTest {
    /**
     * One peer serves every test in the class; tests read peer.received, where heartbeats appear
     * as "7/1793", read peer.closedConnections, and switch peer.answerHeartbeats.
     */
    private static TestPeer peer;

    @BeforeClass
    public static void startPeer() throws Exception {
        peer = new TestPeer(ExampleApp.PORT);
    }

    @AfterClass
    public static void stopPeer() throws Exception {
        peer.close();
    }

    @After
    public void stopSession() {
        SocketManager.getInstance().stopSocket("chat");
        ExampleApp.events.clear();
    }

    /**
     * Waits until the session has scheduled an alarm, fires that same alarm through the shadow,
     * then idles the main looper so the work it posts runs.
     */
    private static void fireHeartbeatAlarm() throws InterruptedException {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        await(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long count(String event) {
        // Counts exact matches, so a second "connected" after a reconnect is told apart from the
        // first.
        return ExampleApp.events.stream().filter(event::equals).count();
    }

    @Test
    public void sessionSendsReceivesBeatsAndStops() throws Exception {
        await(() -> count("connected") > 0);

        AtomicReference<String> reply = new AtomicReference<>();
        SocketManager.getInstance().sendProtoWithCallback(StringValue.of("hi"), 3, 4, "chat", new TimedCallback() {
            @Override
            public void onResponse(Object response) {
                try {
                    // The reply body arrives as a CodedInputStream; a parse failure is stored as
                    // text in reply instead of escaping the callback.
                    reply.set(StringValue.parseFrom((CodedInputStream) response).getValue());
                } catch (Exception e) {
                    reply.set(e.toString());
                }
            }

            @Override
            public void onError() {
            }

            @Override
            public void onTimeout() {
            }
        });
        await(() -> "hi".equals(reply.get()));

        peer.push(5, 6, StringValue.of("news").toByteArray());
        await(() -> ExampleApp.events.contains("packet 5/6"));

        // Counting beats before firing lets the await see a new one even when earlier beats were
        // already sent.
        int beats = (int) peer.received.stream().filter("7/1793"::equals).count();
        fireHeartbeatAlarm();
        await(() -> peer.received.stream().filter("7/1793"::equals).count() > beats);
        // The sleep lets the socket thread take in the peer's reply before 6 virtual seconds pass;
        // an unanswered beat yields an error within 5, as the next test shows.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(ExampleApp.events.contains("error"));

        // Stopping is judged by the peer seeing one more closed connection than before the call.
        int closed = peer.closedConnections;
        SocketManager.getInstance().stopSocket("chat");
        await(() -> peer.closedConnections > closed);
    }

    @Test
    public void missingHeartbeatReplyReconnects() throws Exception {
        await(() -> count("connected") == 1);
        peer.answerHeartbeats = false;
        try {
            fireHeartbeatAlarm();
            Thread.sleep(300);
            // With no reply, 5 virtual seconds after the beat bring exactly one error, and a
            // further 5 seconds bring a second "connected".
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(1, count("error"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            await(() -> count("connected") == 2);
        } finally {
            // Restored in finally because the peer is shared by the whole class.
            peer.answerHeartbeats = true;
        }
    }

    @Test
    public void retriesUntilThePeerIsUp() throws Exception {
        AtomicInteger errors = new AtomicInteger();
        AtomicInteger connects = new AtomicInteger();
        // Nothing listens on PORT + 1 yet, so the first attempt fails at once; each later attempt
        // follows 5 virtual seconds of idling, as the second error shows.
        SocketManager.getInstance().createSocket("retry", "127.0.0.1", ExampleApp.PORT + 1, 60000, new MessageListener() {
            @Override
            public void onConnected() {
                connects.incrementAndGet();
            }

            @Override
            public void onError(String error) {
                errors.incrementAndGet();
            }
        });
        await(() -> errors.get() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        await(() -> errors.get() == 2);
        // Once the late peer listens, the next 5-second wait yields one connection; the session is
        // stopped before try-with-resources closes the peer.
        try (TestPeer late = new TestPeer(ExampleApp.PORT + 1)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            await(() -> connects.get() == 1);
            SocketManager.getInstance().stopSocket("retry");
        }
    }

    @Test
    public void aSessionStoppedWhileARetryWaitsStaysStopped() throws Exception {
        AtomicInteger errors = new AtomicInteger();
        SocketManager.getInstance().createSocket("stopped", "127.0.0.1", ExampleApp.PORT + 2, 60000, new MessageListener() {
            @Override
            public void onError(String error) {
                errors.incrementAndGet();
            }
        });
        await(() -> errors.get() == 1);
        Thread.sleep(300);
        // The stop comes after the first failure, while the next attempt is still waiting; 6
        // virtual seconds and half a real second later, errors must still be 1.
        SocketManager.getInstance().stopSocket("stopped");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Thread.sleep(500);
        assertEquals(1, errors.get());
    }
}
