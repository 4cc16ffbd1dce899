/*
 * Opens one named socket session to a peer on this machine when the application starts. Each
 * connection, error and packet is recorded as a string in a list shared with the tests. A TestPeer
 * listening on PORT can serve this session.
 */
package cn.teltevex.aflibraries;

import cn.teltevex.aflibraries.components.AFApplication;
import cn.teltevex.aflibraries.network.callback.MessageListener;
import cn.teltevex.aflibraries.network.socket.SocketManager;

import com.google.protobuf.CodedInputStream;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The README's example: an app that extends AFApplication and opens a socket session with a heartbeat. */
public class ExampleApp extends AFApplication {
    /**
     * Fixed so a test peer bound to the same port receives the connection.
     */
    public static final int PORT = 30090;
    /**
     * Copy-on-write because the listener may add entries on a socket thread while a test reads on
     * another.
     */
    public static final List<String> events = new CopyOnWriteArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // a heartbeat every minute
        SocketManager.getInstance().createSocket("chat", "127.0.0.1", PORT, 60000, new MessageListener() {
            @Override
            public void onConnected() {
                events.add("connected");
            }

            @Override
            public void onError(String error) {
                events.add("error");
            }

            @Override
            public void onPacket(int serviceId, int commandId, CodedInputStream packet) {
                // Records the ids only: service 3 and command 5 give "packet 3/5".
                events.add("packet " + serviceId + "/" + commandId);
            }
        });
    }
}
