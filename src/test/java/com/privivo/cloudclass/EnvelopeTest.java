/*
 * Checks how the app reads the answer envelope. A local HTTP server replies with whatever body the
 * test last set, and the guide activity posts its category request to that server. The test then
 * reads "sort_cache". The cache is reset to "-" before each post, so reading back "-" means the
 * answer never reached the success path. The last two cases check that status 605 clears the
 * stored user key and that status 100000 shows its message in a dialog.
 */
package com.privivo.cloudclass;

import static com.privivo.cloudclass.AppStartTest.hasPendingRequests;
import static com.privivo.cloudclass.Servers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dl7.player.utils.SpUtils;
import com.privivo.cloudclass.activities.GuideActivity;
import com.privivo.cloudclass.fragments.NormalDialogFragment;
import com.privivo.cloudclass.utils.CacheHelper;
import com.privivo.cloudclass.utils.HexStrings;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The answer envelope as BaseActivity reads it (encrypted, plain, empty data, 605, 100000), on
 * answers from a local server, through the guide's category request whose success fills the
 * sort cache.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvelopeTest {
    private static HttpServer server;
    /**
     * Written by the test thread and read by the server's handler thread, so it is volatile so
     * that the handler sees the latest body.
     */
    private static volatile String answer;

    @BeforeClass
    public static void servers() throws Exception {
        Servers.start();
        // Port 0 lets the system pick a free port, which post reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets status 200 with the current answer. The length sent is the UTF-8 byte
        // count rather than the character count, which differs once the body holds Chinese text.
        server.createContext("/", ex -> {
            byte[] b = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    private static String post(GuideActivity guide, String body) throws Exception {
        answer = body;
        // The "-" marker is reset before each post, so an unchanged cache afterwards shows that
        // the answer was rejected.
        CacheHelper.getInstance(guide).put("sort_cache", "-");
        guide.postLoadData(2, "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v2.0/course/category", "", false);
        // Waits until the guide has no pending requests, so the cache read sees the finished
        // outcome of this post.
        waitFor(() -> !hasPendingRequests(guide));
        return CacheHelper.getInstance(guide).getString("sort_cache");
    }

    @Test
    public void answersAreReadByTheirEnvelope() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        waitFor(() -> !hasPendingRequests(guide));
        // In the encrypted case the envelope's data field holds HexStrings.encrypt of this inner
        // JSON, and the cache must get the decrypted inner text, not the envelope.
        String inner = "{\"status\":200,\"msg\":\"\",\"list\":[1]}";
        assertEquals(inner, post(guide, "{\"status\":200,\"data\":\"" + HexStrings.encrypt(inner) + "\"}"));
        // plain: data as JSON text or as an object, read whole
        String plain = "{\"status\":200,\"msg\":\"\",\"data\":\"{\\\"list\\\":[1]}\"}";
        assertEquals(plain, post(guide, plain));
        plain = "{\"status\":200,\"msg\":\"\",\"data\":{\"list\":[1]}}";
        assertEquals(plain, post(guide, plain));
        // no data is an error
        assertEquals("-", post(guide, "{\"status\":200,\"data\":\"\"}"));

        // Both the stored key and the in-memory key are set, so the assertions below can see that
        // the 605 answer clears each one.
        SpUtils.putString(guide, "user_key", "k1");
        CloudClassApplication.mUserKey = "k1";
        assertEquals("-", post(guide, "{\"status\":200,\"data\":\"" + HexStrings.encrypt("{\"status\":605,\"msg\":\"x\"}") + "\"}"));
        assertNull(CloudClassApplication.mUserKey);
        assertEquals("", SpUtils.getString(guide, "user_key"));

        assertEquals("-", post(guide, "{\"status\":200,\"data\":\"" + HexStrings.encrypt("{\"status\":100000,\"msg\":\"请更新\"}") + "\"}"));
        // The message dialog is found by its fragment tag "MSG".
        NormalDialogFragment dialog = (NormalDialogFragment) guide.getSupportFragmentManager().findFragmentByTag("MSG");
        assertTrue(VersionTest.shows(dialog.getDialog().getWindow().getDecorView(), "请更新"));
    }
}
