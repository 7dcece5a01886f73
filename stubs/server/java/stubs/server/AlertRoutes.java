/*
 * Stand-in backend server, alert and support endpoints: a plain stand-in for the real server's
 * alerts (AlertActivity, the home screen's count and device badges) and tech-support requests.
 */
package stubs.server;

import stubs.server.Http.Reply;
import stubs.server.Http.Router;
import stubs.server.State.Alert;
import stubs.server.State.Device;
import stubs.server.State.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlertRoutes {

    /** model.DeviceErrorLog. */
    static Map<String, Object> alertJson(User u, Alert a) {
        Device d = a.mac == null ? null : State.device(u, a.mac);
        return State.obj("id", a.id, "userId", u.id, "accountName", u.username, "name", a.name, "phone", u.phone,
                "mac", a.mac, "model", d == null ? null : d.model, "serialNumber", d == null ? null : d.seriesNumber,
                "color", a.color, "content", a.content, "description", a.description,
                "headerUserMessage", a.headerUserMessage, "received", true, "errorCode", a.errorCode,
                "startTime", a.startTime, "cleared", "FIXED".equals(a.alertType), "deleted", false,
                "alertType", a.alertType, "errorNumber", a.errorNumber, "errorValue", 0.0, "ppm", a.ppm);
    }

    static List<Alert> newestFirst(User u) {
        List<Alert> list = new ArrayList<>(u.alerts);
        list.sort((a, b) -> Long.compare(b.startTime, a.startTime));
        return list;
    }

    static void register(StandInServer srv, Router r) {

        // pageNumber from 1, pageSize
        r.on("GET", "/alert/all", true, q -> {
            int page = Math.max(1, Integer.parseInt(q.need("pageNumber"))), size = Integer.parseInt(q.need("pageSize"));
            List<Alert> all = newestFirst(q.user);
            List<Object> list = new ArrayList<>();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(alertJson(q.user, all.get(i)));
            return Reply.json(list);
        });

        r.on("POST", "/alert/deleteById", true, q -> {
            long id = Long.parseLong(q.need("alertId"));
            return Reply.result(q.user.alerts.removeIf(a -> a.id == id) ? 0 : -1, null);
        });

        r.on("POST", "/alert/deleteAll", true, q -> {
            q.user.alerts.clear();
            return Reply.result(0, null);
        });

        r.on("GET", "/alert/total-alerts/app", true, q -> Reply.text(String.valueOf(q.user.alerts.size())));

        // the device's newest alert; an empty body when it has none
        r.on("GET", "/alert/last/byDevice", true, q -> {
            for (Alert a : newestFirst(q.user))
                if (q.need("mac").equalsIgnoreCase(a.mac)) return Reply.json(alertJson(q.user, a));
            return Reply.text("");
        });

        // form: content
        r.on("POST", "/callme", true, q -> {
            String content = q.need("content");
            q.user.supportRequests.add(content);
            StandInServer.log("tech support request from " + q.user.email + ": " + content);
            return Reply.result(0, q.user.supportRequests.size());
        });
    }
}
