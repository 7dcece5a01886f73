/*
 * Stand-in backend server, websocket part: a plain stand-in for the real server's websocket. A
 * Java-WebSocket server on an ephemeral loopback port, reached through the public port (the front
 * hands "Upgrade: websocket" connections over to it). A connection whose handshake carries a
 * session cookie gets that user's messages; one without gets every message. "heartbeat" frames are
 * counted, nothing else is done with them; the server only pushes JSON text frames.
 */
package stubs.server;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class Ws extends WebSocketServer {

    private final StandInServer server;
    final CountDownLatch started = new CountDownLatch(1);
    final AtomicInteger heartbeats = new AtomicInteger();

    Ws(StandInServer server) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        this.server = server;
        setReuseAddr(true);
        setDaemon(true);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String cookie = handshake.hasFieldValue("Cookie") ? handshake.getFieldValue("Cookie") : null;
        conn.setAttachment(server.userIdOf(cookie));
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        if ("heartbeat".equals(message)) heartbeats.incrementAndGet();
        else StandInServer.log("websocket text ignored: " + message);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) StandInServer.log("websocket server error: " + ex);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    /** Sends a text frame to the user's connections and to those that named no user. */
    void send(int userId, String text) {
        for (WebSocket conn : getConnections()) {
            Integer owner = conn.getAttachment();
            if (conn.isOpen() && (owner == null || owner == userId)) conn.send(text);
        }
    }
}
