/*
 * Stand-in backend server, timer and holiday endpoints: a plain stand-in for the real server's
 * timers (TimerActivity, TimerDetailActivity, the timer icons) and holidays (HolidayActivity, the
 * home screen's holiday icon). Timers are kept, not run.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubs.server.Http.Reply;
import stubs.server.Http.Req;
import stubs.server.Http.Router;
import stubs.server.State.Device;
import stubs.server.State.Timer;
import stubs.server.State.User;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TimerRoutes {

    /** model.Timer: one entry in groupDevicesMap, keyed by the timer id, holds its devices. */
    static Map<String, Object> timerJson(User u, Timer t) {
        List<Long> acIds = new ArrayList<>(), swIds = new ArrayList<>();
        Device single = null;
        for (String mac : t.macs) {
            Device d = State.device(u, mac);
            if (d == null) continue;
            single = d;
            ("SW".equals(d.deviceType) ? swIds : acIds).add(d.id);
        }
        List<Integer> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) if ((t.days & (1 << i)) != 0) days.add(1 << i);
        boolean one = acIds.size() + swIds.size() == 1;
        return State.obj("id", t.id, "startTime", t.startTime, "daysList", days, "temperature", t.temperature,
                "mode", t.mode, "fan", t.fan, "onOff", t.onOff, "enabled", t.enabled,
                "deviceId", one ? single.id : null, "deviceType", one ? single.deviceType : "GROUP",
                "groupDevicesMap", Map.of(String.valueOf(t.id), State.obj("deviceIdList", acIds, "switchIdList", swIds,
                        "acOnOff", t.onOff, "swOnOff", t.onOff)));
    }

    static Timer timer(Req q, long id) {
        for (Timer t : q.user.timers) if (t.id == id) return t;
        return null;
    }

    static Device byId(User u, long id) {
        for (Device d : u.devices) if (d.id == id) return d;
        return null;
    }

    static void register(StandInServer srv, Router r) {

        r.on("GET", "/timer/timers", true, q -> {
            List<Timer> ts = new ArrayList<>(q.user.timers);
            ts.sort((a, b) -> a.startTime.compareTo(b.startTime));
            List<Object> list = new ArrayList<>();
            for (Timer t : ts) list.add(timerJson(q.user, t));
            return Reply.json(list);
        });

        // JSON array [{onOff, timerId, enabled}]
        r.on("POST", "/timer/enabledOrDisabled", true, q -> {
            if (q.json == null || !q.json.isJsonArray()) throw new IllegalArgumentException("JSON array body expected");
            for (JsonElement e : q.json.getAsJsonArray()) {
                Timer t = timer(q, e.getAsJsonObject().get("timerId").getAsLong());
                if (t == null) return Reply.result(-1, "no such timer");
                t.enabled = e.getAsJsonObject().get("enabled").getAsBoolean();
            }
            return Reply.result(0, null);
        });

        // ?timerId=&onOff=, body {}
        r.on("POST", "/timer/delete", true, q -> {
            Timer t = timer(q, Long.parseLong(q.need("timerId")));
            if (t == null) return Reply.result(-1, "no such timer");
            q.user.timers.remove(t);
            return Reply.result(0, null);
        });

        // JSON model.TimerCheck {deviceType, timerId, deviceId, startTime, daysList, onOff, timeZone}:
        // the number of other timers of that device at that time on one of those days
        r.on("POST", "/timer/isExist", true, q -> {
            JsonObject b = q.jsonObject();
            Device d = byId(q.user, b.get("deviceId").getAsLong());
            long timerId = b.get("timerId").getAsLong();
            int days = 0;
            for (JsonElement e : b.getAsJsonArray("daysList")) days |= e.getAsInt();
            int clashes = 0;
            for (Timer t : q.user.timers)
                if (d != null && t.id != timerId && t.macs.contains(d.mac) && t.startTime.equals(b.get("startTime").getAsString())
                        && (t.days & days) != 0) clashes++;
            return Reply.text(String.valueOf(clashes));
        });

        // JSON model.SaveOrUpdateTimer {id, onOff, days, startTime, temperature, mode, fan, airConDevices:[{id, mac}]}
        r.on("POST", "/timer/app/save-update", true, q -> {
            JsonObject b = q.jsonObject();
            int days = b.get("days").getAsInt() & 0x7F;
            String start = b.get("startTime").getAsString();
            LocalTime.parse(start.length() == 4 ? "0" + start : start);
            List<String> macs = new ArrayList<>();
            for (JsonElement e : b.getAsJsonArray("airConDevices"))
                macs.add(DeviceRoutes.device(q, e.getAsJsonObject().get("mac").getAsString()).mac);
            if (days == 0 || macs.isEmpty()) throw new IllegalArgumentException("a timer needs days and devices");
            long id = b.has("id") && !b.get("id").isJsonNull() ? b.get("id").getAsLong() : 0;
            Timer t = id == 0 ? null : timer(q, id);
            if (t == null) {
                t = new Timer();
                t.id = srv.state().nextId();
                q.user.timers.add(t);
            }
            t.days = days;
            t.startTime = start;
            t.onOff = b.get("onOff").getAsInt();
            t.temperature = b.get("temperature").getAsInt();
            t.mode = b.get("mode").getAsInt();
            t.fan = b.get("fan").getAsInt();
            t.macs = macs;
            return Reply.result(0, t.id);
        });

        // macs = "A|B|" -> [{mac, exist}]: exist when an enabled timer runs that device
        r.on("GET", "/timer/isThereAnyTimer/all", true, q -> {
            List<Object> list = new ArrayList<>();
            for (String mac : q.need("macs").split("\\|")) {
                if (mac.isEmpty()) continue;
                boolean exist = false;
                for (Timer t : q.user.timers) exist |= t.enabled && t.macs.stream().anyMatch(mac::equalsIgnoreCase);
                list.add(State.obj("mac", mac, "exist", exist));
            }
            return Reply.json(list);
        });

        // ---- holidays ("yyyy-MM-dd") ----

        r.on("GET", "/holiday/dates/", true, q -> {
            List<String> dates = new ArrayList<>(q.user.holidays);
            Collections.sort(dates);
            return Reply.json(dates);
        });

        // JSON array of dates: each one is added, or removed when already saved
        r.on("POST", "/holiday/addOrRemove/app", true, q -> {
            if (q.json == null || !q.json.isJsonArray()) throw new IllegalArgumentException("JSON array body expected");
            for (JsonElement e : q.json.getAsJsonArray()) {
                String date = LocalDate.parse(e.getAsString()).toString();
                if (!q.user.holidays.remove(date)) q.user.holidays.add(date);
            }
            return Reply.result(0, q.user.holidays);
        });

        r.on("GET", "/holiday/istoday", true, q -> {
            ZoneId zone;
            try {
                zone = q.p("timeZone") == null ? EnergyRoutes.zone(q) : ZoneId.of(q.p("timeZone"));
            } catch (DateTimeException e) {
                zone = EnergyRoutes.zone(q);
            }
            return Reply.text(String.valueOf(q.user.holidays.contains(LocalDate.now(zone).toString())));
        });
    }
}
