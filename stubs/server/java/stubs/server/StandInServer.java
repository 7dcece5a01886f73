/*
 * Stand-in backend server: a plain stand-in for the real server that commands the
 * air-conditioners (that server is not rebuilt). One loopback port serves the app's HTTP endpoints
 * and its websocket: each connection's request head is read; "Upgrade: websocket" connections are
 * piped byte for byte to the internal Java-WebSocket server (Ws), the others are answered here from
 * the in-memory state (State, seeded from stubs/server/seed.json).
 *
 * Start: java -cp <classes>:gson-2.10.1.jar:Java-WebSocket-1.5.7.jar:slf4j-api.jar stubs.server.StandInServer [port]
 * (port 8088 by default). Tests: StandInServer.start(port), state(), stop().
 */
package stubs.server;

import stubs.server.Http.Handler;
import stubs.server.Http.Reply;
import stubs.server.Http.Req;
import stubs.server.State.Device;
import stubs.server.State.User;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class StandInServer {

    private final State state;
    private final Http.Router router = new Http.Router();
    private final ServerSocket front;
    private final Ws ws;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-server");
        t.setDaemon(true);
        return t;
    });
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stand-in-server-later");
        t.setDaemon(true);
        return t;
    });
    private final Set<Socket> open = Collections.synchronizedSet(new HashSet<>());
    /** "METHOD /path" of every request the app made, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private StandInServer(State state, int port) throws IOException, InterruptedException {
        this.state = state;
        AuthRoutes.register(this, router);
        DeviceRoutes.register(this, router);
        GroupRoutes.register(this, router);
        EnergyRoutes.register(this, router);
        TimerRoutes.register(this, router);
        AlertRoutes.register(this, router);
        SetupRoutes.register(this, router);
        ws = new Ws(this);
        ws.start();
        if (!ws.started.await(10, TimeUnit.SECONDS)) throw new IOException("websocket server did not start");
        front = new ServerSocket();
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        pool.execute(this::acceptLoop);
    }

    public static StandInServer start(int port) throws IOException, InterruptedException {
        StandInServer s = new StandInServer(State.load(State.defaultSeed()), port);
        log("listening on 127.0.0.1:" + s.port() + " (websocket path /websocket on the same port)");
        return s;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        new CountDownLatch(1).await();
    }

    public State state() {
        return state;
    }

    public int port() {
        return front.getLocalPort();
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
        synchronized (open) {
            for (Socket s : open) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }
        try {
            ws.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        pool.shutdownNow();
        timer.shutdownNow();
    }

    /** Runs a change under the state's lock a little later, as a device answering over the network does. */
    void later(long millis, Runnable change) {
        timer.schedule(() -> {
            synchronized (state) {
                change.run();
            }
        }, millis, TimeUnit.MILLISECONDS);
    }

    static void log(String s) {
        System.out.println("[stand-in server] " + s);
    }

    // ---- connections ----

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket s = front.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                if (!front.isClosed()) log("accept failed: " + e);
            }
        }
    }

    private void serve(Socket s) {
        open.add(s);
        try (s) {
            s.setTcpNoDelay(true);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            Req r;
            while ((r = Http.readHead(in)) != null) {
                if ("websocket".equalsIgnoreCase(r.header("upgrade")) && "/websocket".equals(r.path)) {
                    pipe(s, in, r.headers.get(""));
                    return;
                }
                Reply rep;
                try {
                    Http.readBody(r, in);
                    rep = dispatch(r);
                } catch (RuntimeException e) {
                    rep = Reply.status(400, State.obj("status", 400, "error", "unreadable body: " + e.getMessage(), "path", r.path));
                }
                boolean keepAlive = !"close".equalsIgnoreCase(r.header("connection"));
                Http.write(out, rep, keepAlive);
                if (!keepAlive) return;
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            open.remove(s);
        }
    }

    /** Hands a websocket connection to Ws: the head already read, then bytes both ways. */
    private void pipe(Socket client, InputStream clientIn, String head) throws IOException {
        Socket back = new Socket(InetAddress.getLoopbackAddress(), ws.getPort());
        open.add(back);
        try (back) {
            back.setTcpNoDelay(true);
            OutputStream backOut = back.getOutputStream();
            backOut.write(head.getBytes(StandardCharsets.ISO_8859_1));
            backOut.flush();
            pool.execute(() -> {
                try {
                    clientIn.transferTo(backOut);
                    back.shutdownOutput();
                } catch (IOException ignored) {
                }
            });
            back.getInputStream().transferTo(client.getOutputStream());
        } finally {
            open.remove(back);
            client.close();
        }
    }

    // ---- dispatch and sessions ----

    private Reply dispatch(Req r) {
        requests.add(r.method + " " + r.path);
        Object[] route = router.find(r);
        if (route == null) return Reply.status(404, State.obj("status", 404, "error", "Not Found", "path", r.path));
        synchronized (state) {
            Map<String, String> c = cookies(r.header("cookie"));
            Integer uid = c.containsKey("JSESSIONID") ? state.sessions.get(c.get("JSESSIONID")) : null;
            String newSession = null;
            if (uid == null && c.containsKey("REMEMBER-ME")) {
                // remember-me log-in: a new session for this client
                uid = state.rememberMe.get(c.get("REMEMBER-ME"));
                if (uid != null) {
                    newSession = State.token();
                    state.sessions.put(newSession, uid);
                }
            }
            r.user = uid == null ? null : state.user(uid);
            if ((Boolean) route[0] && r.user == null)
                return Reply.status(401, State.obj("status", 401, "error", "Unauthorized", "path", r.path));
            try {
                Reply rep = ((Handler) route[1]).handle(r);
                if (newSession != null && rep.setCookies.isEmpty()) rep.setCookies.add(sessionCookie(newSession));
                return rep;
            } catch (IllegalArgumentException | IllegalStateException e) {
                return Reply.status(400, State.obj("status", 400, "error", String.valueOf(e.getMessage()), "path", r.path));
            } catch (Exception e) {
                log(r.method + " " + r.target + " failed: " + e);
                return Reply.status(500, State.obj("status", 500, "error", String.valueOf(e), "path", r.path));
            }
        }
    }

    /** Cookie pairs; the app sends back whole Set-Cookie values ("JSESSIONID=..; Path=/; HttpOnly"). */
    static Map<String, String> cookies(String header) {
        Map<String, String> m = new HashMap<>();
        if (header == null) return m;
        for (String part : header.split(";")) {
            int i = part.indexOf('=');
            if (i > 0) m.put(part.substring(0, i).trim().toUpperCase(), part.substring(i + 1).trim());
        }
        return m;
    }

    static String sessionCookie(String token) {
        return "JSESSIONID=" + token + "; Path=/; HttpOnly";
    }

    static String rememberCookie(String token) {
        return "REMEMBER-ME=" + token + "; Max-Age=1209600; Path=/; HttpOnly";
    }

    /** The user a Cookie header names, or null. */
    Integer userIdOf(String cookieHeader) {
        Map<String, String> c = cookies(cookieHeader);
        synchronized (state) {
            Integer uid = state.sessions.get(c.get("JSESSIONID"));
            return uid != null ? uid : state.rememberMe.get(c.get("REMEMBER-ME"));
        }
    }

    /** Open websocket connections. */
    public int websockets() {
        return ws.getConnections().size();
    }

    /** "heartbeat" frames received so far. */
    public int heartbeats() {
        return ws.heartbeats.get();
    }

    /** Closes every websocket connection from the server's side, as a server restart does. */
    public void dropWebsockets() {
        for (org.java_websocket.WebSocket conn : ws.getConnections()) conn.close();
    }

    // ---- websocket pushes (the messages StarTouchApplication's dispatcher reads) ----

    public void push(User u, Object message) {
        ws.send(u.id, Http.GSON.toJson(message));
    }

    /** {"requestBytes":[onoff,mode,fan,tgtTemp],"deviceStatus":{...}}, then the power figures it changes. */
    public void pushStatus(User u, Device d) {
        push(u, State.obj("requestBytes", new byte[]{(byte) d.onoff, (byte) d.mode, (byte) d.fan, (byte) d.tgtTemp},
                "deviceStatus", State.statusJson(d)));
        if (d.pmMac != null) pushElectric(u, d);
        if (Energy.master(u) != null) pushElectric(u, null);
    }

    /** {"allOn":bool}: every device with a status is on. */
    public void pushAllOn(User u) {
        push(u, State.obj("allOn", DeviceRoutes.allOn(u)));
    }

    /** {"pf","priceHr","graphValue","kwHour"[,"acMac"]} of a device, or of the master meter (d null). */
    public void pushElectric(User u, Device d) {
        push(u, Energy.electric(u, d));
    }

    /** {"type","number","mac","connect"} of a sensor device. */
    public void pushAirQuality(User u, Device d) {
        push(u, DeviceRoutes.airQuality(d));
    }

    /** {"mac","workingTime","timeParam"} of a sensor device's motion state. */
    public void pushMotion(User u, Device d) {
        Map<String, Object> m = DeviceRoutes.motion(u, d);
        push(u, State.obj("mac", d.mac, "workingTime", m.get("workingTime"), "timeParam", m.get("timeParam")));
    }
}
