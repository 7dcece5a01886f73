/*
 * Stand-in for the devices' Wi-Fi modules: a plain stand-in written for this project (the modules'
 * firmware is not rebuilt). It runs modules on this machine, all on loopback, each with a name, a
 * MAC and an address of its own (127.0.0.x), and knows the one Wi-Fi network in their range (its
 * name and password):
 * - Wi-Fi provisioning, the protocol of stubs/esptouch (EsptouchTask): the datagram
 *   "<ssid>\n<bssid>\n<password>" on UDP 127.0.0.1:<esptouch.port, 17001>. When the name and password
 *   are those of the network, each module joins it, keeps what it was told and answers
 *   "<mac> <ip>" (mac in lower-case hex); otherwise no module can join and none answers.
 * - Discovery: the datagram "Are You AirM2M IOT Smart Device?" on UDP 127.0.0.1:1025; each module on
 *   the network answers "I'm <name>. <mac as aa:bb:..> <ip>".
 * - The module's HTTP on <ip>:80: POST /config?command=client with {"client_set":[{"ip","port",
 *   "protocol",..},..]}: the module keeps the server it is pointed at; command=restore: it forgets
 *   its network and server. Both answer "200 OK" and close; any other request "400 Bad Request".
 *
 * Start: java -cp <classes>:gson-2.10.1.jar stubs.device.DeviceStandIn <ssid> <password> <name>,<mac>,<ip> ...
 * Tests: DeviceStandIn.start(ssid, password, modules...), then each Module's fields, stop().
 */
package stubs.device;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceStandIn {

    public static final String PROBE = "Are You AirM2M IOT Smart Device?";
    public static final int DISCOVERY_PORT = 1025, HTTP_PORT = 80;

    public static class Module {
        public final String name, mac, ip;
        /** What provisioning told it; null while it is on no network. */
        public volatile String ssid, bssid, password;
        /** The server the "client" command points it at, "ip:port/protocol"; null before. */
        public volatile String server;
        /** The /config commands it was sent, in order. */
        public final List<String> commands = new CopyOnWriteArrayList<>();

        /** mac: 12 hex digits. */
        public Module(String name, String mac, String ip) {
            this.name = name;
            this.mac = mac.toLowerCase();
            this.ip = ip;
        }
    }

    private final String ssid, password;
    private final List<Module> modules;
    private final List<AutoCloseable> sockets = new ArrayList<>();

    private DeviceStandIn(String ssid, String password, List<Module> modules) throws IOException {
        this.ssid = ssid;
        this.password = password;
        this.modules = modules;
        InetAddress lo = InetAddress.getLoopbackAddress();
        DatagramSocket provisioning = new DatagramSocket(new InetSocketAddress(lo, Integer.getInteger("esptouch.port", 17001)));
        sockets.add(provisioning);
        DatagramSocket discovery = new DatagramSocket(new InetSocketAddress(lo, DISCOVERY_PORT));
        sockets.add(discovery);
        thread(() -> udp(provisioning, this::provision));
        thread(() -> udp(discovery, this::discover));
        for (Module m : modules) {
            ServerSocket http = new ServerSocket();
            sockets.add(http);
            http.setReuseAddress(true);
            http.bind(new InetSocketAddress(InetAddress.getByName(m.ip), HTTP_PORT));
            thread(() -> accept(http, m));
        }
    }

    public static DeviceStandIn start(String ssid, String password, Module... modules) throws IOException {
        DeviceStandIn d = new DeviceStandIn(ssid, password, List.of(modules));
        for (Module m : modules) log(m.name + " " + m.mac + " at " + m.ip + ", in range of Wi-Fi \"" + ssid + "\"");
        return d;
    }

    public static void main(String[] args) throws Exception {
        List<Module> list = new ArrayList<>();
        for (int i = 2; i < args.length; i++) {
            String[] p = args[i].split(",");
            list.add(new Module(p[0], p[1], p[2]));
        }
        DeviceStandIn d = start(args[0], args[1], list.toArray(new Module[0]));
        Runtime.getRuntime().addShutdownHook(new Thread(d::stop));
        new CountDownLatch(1).await();
    }

    public void stop() {
        for (AutoCloseable s : sockets) {
            try {
                s.close();
            } catch (Exception ignored) {
            }
        }
    }

    static void log(String s) {
        System.out.println("[stand-in device] " + s);
    }

    private static void thread(Runnable r) {
        Thread t = new Thread(r, "stand-in-device");
        t.setDaemon(true);
        t.start();
    }

    private interface Answer {
        List<String> to(String message);
    }

    /** Answers each datagram to its sender, one datagram per line the answer gives. */
    private static void udp(DatagramSocket socket, Answer answer) {
        byte[] buf = new byte[512];
        while (!socket.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                for (String a : answer.to(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8))) {
                    byte[] b = a.getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(b, b.length, p.getSocketAddress()));
                }
            } catch (IOException e) {
                if (!socket.isClosed()) log("udp: " + e);
            }
        }
    }

    private List<String> provision(String message) {
        List<String> out = new ArrayList<>();
        String[] p = message.split("\n", 3);
        if (p.length < 3 || !p[0].equals(ssid) || !p[2].equals(password)) return out;
        for (Module m : modules) {
            if (m.ssid == null) log(m.name + " " + m.mac + " joins Wi-Fi \"" + p[0] + "\" (" + p[1] + ")");
            m.bssid = p[1];
            m.password = p[2];
            m.ssid = p[0];
            out.add(m.mac + " " + m.ip);
        }
        return out;
    }

    private List<String> discover(String message) {
        List<String> out = new ArrayList<>();
        if (!PROBE.equals(message.trim())) return out;
        for (Module m : modules)
            if (m.ssid != null) out.add("I'm " + m.name + ". " + m.mac.replaceAll("(..)(?!$)", "$1:") + " " + m.ip);
        return out;
    }

    private static void accept(ServerSocket http, Module m) {
        while (!http.isClosed()) {
            try (Socket s = http.accept()) {
                String status = config(s, m);
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            } catch (IOException e) {
                if (!http.isClosed()) log(m.name + " http: " + e);
            }
        }
    }

    /** Reads one request to the module and carries it out; returns the reply's status. */
    private static String config(Socket s, Module m) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        String line = in.readLine();
        int length = 0;
        for (String h; (h = in.readLine()) != null && !h.isEmpty(); )
            if (h.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
        char[] body = new char[length];
        for (int n = 0, r; n < length && (r = in.read(body, n, length - n)) > 0; ) n += r;
        Matcher request = Pattern.compile("POST /config\\?command=(\\w+) .*").matcher(line == null ? "" : line);
        String command = request.matches() ? request.group(1) : null;
        if ("client".equals(command)) {
            try {
                JsonObject c = JsonParser.parseString(new String(body)).getAsJsonObject().getAsJsonArray("client_set").get(0).getAsJsonObject();
                m.server = c.get("ip").getAsString() + ":" + c.get("port").getAsInt() + "/" + c.get("protocol").getAsString();
            } catch (RuntimeException e) {
                return "400 Bad Request";
            }
        } else if ("restore".equals(command)) {
            m.ssid = m.bssid = m.password = m.server = null;
        } else {
            return "400 Bad Request";
        }
        m.commands.add(command);
        log(m.name + " " + m.mac + ": " + command + (m.server != null ? " -> server " + m.server : ""));
        return "200 OK";
    }
}
