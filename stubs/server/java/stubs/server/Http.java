/*
 * Stand-in backend server, HTTP part: a plain stand-in for the real server. The request and reply
 * of one HTTP exchange, the route table, and the reading and writing of HTTP/1.1 on a socket
 * (keep-alive, Content-Length or chunked bodies). Request targets are taken as sent, so the app's
 * unencoded '|' in query strings (macs=A|B|) is accepted.
 */
package stubs.server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Http {

    static final com.google.gson.Gson GSON = new GsonBuilder().serializeNulls().create();

    public interface Handler {
        Reply handle(Req r) throws Exception;
    }

    public static class Req {
        public String method, path, target, body = "";
        /** The rest of the path after a prefix route, e.g. the mac of /dev/switchHvac/{mac}. */
        public String tail;
        public final Map<String, String> headers = new HashMap<>(), query = new HashMap<>(), form = new HashMap<>();
        public JsonElement json;
        public State.User user;

        /** A parameter from the query, the form or a JSON object body, in that order. */
        public String p(String name) {
            if (query.containsKey(name)) return query.get(name);
            if (form.containsKey(name)) return form.get(name);
            if (json != null && json.isJsonObject() && json.getAsJsonObject().has(name)) {
                JsonElement e = json.getAsJsonObject().get(name);
                return e.isJsonNull() ? null : e.getAsString();
            }
            return null;
        }

        public String need(String name) {
            String v = p(name);
            if (v == null) throw new IllegalArgumentException("missing parameter " + name);
            return v;
        }

        public JsonObject jsonObject() {
            if (json == null || !json.isJsonObject()) throw new IllegalArgumentException("JSON object body expected");
            return json.getAsJsonObject();
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    public static class Reply {
        public int status = 200;
        public String body = "", contentType = "application/json;charset=UTF-8";
        public final List<String> setCookies = new ArrayList<>();

        static Reply json(Object o) {
            Reply r = new Reply();
            r.body = GSON.toJson(o);
            return r;
        }

        static Reply text(String s) {
            Reply r = new Reply();
            r.body = s;
            r.contentType = "text/plain;charset=UTF-8";
            return r;
        }

        static Reply status(int status, Object o) {
            Reply r = o instanceof String ? text((String) o) : json(o);
            r.status = status;
            return r;
        }

        /** The {"returnCode":..,"values":[..]} envelope. */
        static Reply code(int returnCode, Object... values) {
            return json(State.obj("returnCode", returnCode, "values", List.of(values)));
        }

        /** The {"result":..,"reason":..,"attachment":..} envelope. */
        static Reply result(int result, Object attachment) {
            return json(State.obj("result", result, "reason", result == 0 ? "" : "failed", "attachment", attachment));
        }
    }

    /** Routes: exact paths, and prefixes written "/dev/switchHvac/*". */
    public static class Router {
        private final Map<String, Object[]> routes = new LinkedHashMap<>();

        /** method "GET", "POST" or "*"; auth: answer 401 without a session. */
        public void on(String method, String path, boolean auth, Handler h) {
            routes.put(method + " " + path, new Object[]{auth, h});
        }

        Object[] find(Req r) {
            for (String m : new String[]{r.method, "*"}) {
                Object[] hit = routes.get(m + " " + r.path);
                if (hit != null) return hit;
            }
            for (Map.Entry<String, Object[]> e : routes.entrySet()) {
                String key = e.getKey();
                String m = key.substring(0, key.indexOf(' ')), p = key.substring(key.indexOf(' ') + 1);
                if (p.endsWith("/*") && (m.equals(r.method) || m.equals("*")) && r.path.startsWith(p.substring(0, p.length() - 1))) {
                    r.tail = r.path.substring(p.length() - 1);
                    return e.getValue();
                }
            }
            return null;
        }
    }

    // ---- wire format ----

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') break;
            if (c != '\r') b.write(c);
        }
        if (c == -1 && b.size() == 0) return null;
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    /** Reads one request head; the raw head text is kept in headers under "" for a websocket hand-over. */
    static Req readHead(InputStream in) throws IOException {
        String line;
        do {
            line = readLine(in);
            if (line == null) return null;
        } while (line.isEmpty());
        StringBuilder raw = new StringBuilder(line).append("\r\n");
        String[] rl = line.split(" ");
        Req r = new Req();
        r.method = rl[0].toUpperCase();
        r.target = rl.length > 1 ? rl[1] : "/";
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            raw.append(line).append("\r\n");
            int i = line.indexOf(':');
            if (i > 0) r.headers.put(line.substring(0, i).trim().toLowerCase(), line.substring(i + 1).trim());
        }
        r.headers.put("", raw.append("\r\n").toString());
        int q = r.target.indexOf('?');
        r.path = decode(q < 0 ? r.target : r.target.substring(0, q));
        if (q >= 0) parseParams(r.target.substring(q + 1), r.query, false);
        return r;
    }

    static void readBody(Req r, InputStream in) throws IOException {
        byte[] body;
        if (r.header("content-length") != null) {
            body = in.readNBytes(Integer.parseInt(r.header("content-length")));
        } else if ("chunked".equalsIgnoreCase(r.header("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int n;
            while ((n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                b.write(in.readNBytes(n));
                readLine(in);
            }
            while (!readLine(in).isEmpty()) ; // trailers
            body = b.toByteArray();
        } else {
            body = new byte[0];
        }
        r.body = new String(body, StandardCharsets.UTF_8);
        String type = r.header("content-type") == null ? "" : r.header("content-type").toLowerCase();
        String t = r.body.trim();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseParams(r.body, r.form, true);
        } else if (t.startsWith("{") || t.startsWith("[")) {
            r.json = JsonParser.parseString(t);
        }
    }

    static void parseParams(String s, Map<String, String> into, boolean form) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(form ? formDecode(k) : decode(k), form ? formDecode(v) : decode(v));
        }
    }

    /** Query strings are sent unencoded by the app, so a '+' there stays a '+' (a time zone "Etc/GMT+2"). */
    static String decode(String s) {
        return formDecode(s.replace("+", "%2B"));
    }

    static String formDecode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static void write(OutputStream out, Reply rep, boolean keepAlive) throws IOException {
        byte[] body = rep.body.getBytes(StandardCharsets.UTF_8);
        StringBuilder h = new StringBuilder("HTTP/1.1 ").append(rep.status).append(' ').append(reason(rep.status)).append("\r\n");
        h.append("Content-Type: ").append(rep.contentType).append("\r\n");
        h.append("Content-Length: ").append(body.length).append("\r\n");
        for (String c : rep.setCookies) h.append("Set-Cookie: ").append(c).append("\r\n");
        h.append("Connection: ").append(keepAlive ? "keep-alive" : "close").append("\r\n\r\n");
        out.write(h.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    static String reason(int status) {
        switch (status) {
            case 200:
                return "OK";
            case 400:
                return "Bad Request";
            case 401:
                return "Unauthorized";
            case 404:
                return "Not Found";
            default:
                return status >= 500 ? "Internal Server Error" : "Status";
        }
    }
}
