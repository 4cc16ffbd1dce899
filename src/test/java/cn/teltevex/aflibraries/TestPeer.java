/*
 * One accept thread takes loopback connections and starts a reader thread per client. Each reader
 * parses length-prefixed frames and replies through send, which is synchronized so a reply and a
 * test's push never interleave on a socket. Every frame's service and command are logged in
 * received. Heartbeats get an empty reply only while answerHeartbeats is set; any other frame is
 * echoed. close stops accepting and closes every client, which ends the reader threads.
 */
package cn.teltevex.aflibraries;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * A TCP peer on this machine speaking the library's framing: it answers heartbeats (while told to),
 * echoes every other request with its seq, and can push a packet.
 */
public class TestPeer implements AutoCloseable {
    /**
     * "service/command" of every frame, in arrival order, readable from the test thread.
     */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the test thread writes it and a reader thread reads it.
     */
    public volatile boolean answerHeartbeats = true;
    public volatile int closedConnections;
    /**
     * Created unbound so address reuse can be set before bind, where it takes effect.
     */
    private final ServerSocket server = new ServerSocket();
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    public TestPeer(int port) throws IOException {
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        // Accept loop on its own thread; once the server closes, accept throws and the ignored
        // IOException ends the loop.
        start(() -> {
            while (!server.isClosed()) {
                Socket socket = server.accept();
                clients.add(socket);
                start(() -> serve(socket));
            }
        });
    }

    private interface Io {
        void run() throws IOException;
    }

    /**
     * Daemon threads do not keep the JVM alive; an IOException, the normal end of a connection,
     * ends the thread quietly.
     */
    private static void start(Io io) {
        Thread thread = new Thread(() -> {
            try {
                io.run();
            } catch (IOException ignored) {
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        try {
            while (true) {
                // The length counts its own 4 bytes, so 20 means 16 bytes follow: a 12-byte header
                // and a 4-byte body. At end of stream readInt throws, leaving through the finally
                // block.
                byte[] frame = new byte[in.readInt() - 4];
                in.readFully(frame);
                // Big-endian 16-bit fields at offsets 4, 6 and 8 of the bytes after the length.
                int service = (frame[4] << 8) | (frame[5] & 0xff);
                int command = ((frame[6] & 0xff) << 8) | (frame[7] & 0xff);
                int seq = ((frame[8] & 0xff) << 8) | (frame[9] & 0xff);
                received.add(service + "/" + command);
                // Other frames are echoed with their seq and their body, everything after the
                // 12-byte header.
                if (service != 7 || command != 1793) {
                    send(socket, service, command, seq, Arrays.copyOfRange(frame, 12, frame.length));
                } else if (answerHeartbeats) {
                    send(socket, service, command, seq, new byte[0]);
                }
            }
        } finally {
            // Runs when a read fails or the client closes, so the client no longer receives
            // pushes.
            clients.remove(socket);
            closedConnections++;
        }
    }

    private synchronized void send(Socket socket, int service, int command, int seq, byte[] body) throws IOException {
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        // 16 covers the length itself plus six 2-byte fields: a 5-byte body gives 21.
        out.writeInt(16 + body.length);
        for (int field : new int[]{6, 0, service, command, seq, 0}) {
            out.writeShort(field);
        }
        out.write(body);
        out.flush();
    }

    /** Sends a packet to the newest connection. */
    public void push(int service, int command, byte[] body) throws IOException {
        // The newest connection is the last one accepted; with no client connected, get throws.
        send(clients.get(clients.size() - 1), service, command, 0, body);
    }

    @Override
    public void close() throws IOException {
        // Closing the server first stops new connections; closing each socket makes its reader's
        // next read fail.
        server.close();
        for (Socket socket : clients) {
            socket.close();
        }
    }

    /** Waits up to 10 s for the condition, running the main looper meanwhile. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms make 10 s; the main looper is idled each round so callbacks posted
        // there run while waiting.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checked once more after the loop, so a condition met on the last round still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
