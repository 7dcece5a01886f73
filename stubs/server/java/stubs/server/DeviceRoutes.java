/*
 * Stand-in backend server, device endpoints: a plain stand-in for the real server's device control
 * and setup (home screen, DeviceControlActivity, DeviceMgmtActivity, DeviceSetupActivity,
 * MotionSensorSetupActivity, PowerMeterSetupPage, DeleteDeviceActivity, AddDeviceActivity's check,
 * AddDeviceSuccessActivity's save, sensors, Wi-Fi change). A status change pushes the websocket messages StarTouchApplication reads.
 */
package stubs.server;

import com.google.gson.JsonObject;
import stubs.server.Http.Reply;
import stubs.server.Http.Req;
import stubs.server.Http.Router;
import stubs.server.State.Device;
import stubs.server.State.Group;
import stubs.server.State.Timer;
import stubs.server.State.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceRoutes {

    static Device device(Req q, String mac) {
        Device d = mac == null ? null : State.device(q.user, mac);
        if (d == null) throw new IllegalArgumentException("no device " + mac);
        return d;
    }

    static boolean on(Integer onoff) {
        return onoff == 0x55 || onoff == 0x37 || onoff == 1;
    }

    static boolean off(Integer onoff) {
        return onoff == -86 || onoff == 0xAA || onoff == 86 || onoff == 0x56;
    }

    /**
     * Commands one device; null leaves a value as it is. Returns 0, -72 (offline) or -73 (set point
     * outside the range the device keeps). A change pushes its status, and {"allOn"} when allOn is
     * asked for and the power changed.
     */
    static int apply(StandInServer srv, User u, Device d, Integer onoff, Integer mode, Integer fan, Integer tgtTemp,
                     boolean allOn) {
        if (!d.online) return -72;
        if (tgtTemp != null && d.keepSetPointInRange && !"SW".equals(d.deviceType)
                && (tgtTemp < d.minPoint || tgtTemp > d.maxPoint)) return -73;
        boolean wasOn = State.isOn(d);
        if (onoff != null && on(onoff)) d.onoff = State.ON;
        if (onoff != null && off(onoff)) d.onoff = State.OFF;
        if (!"SW".equals(d.deviceType)) {
            if (mode != null) d.mode = mode;
            if (fan != null) d.fan = fan;
            if (tgtTemp != null) d.tgtTemp = tgtTemp;
        }
        srv.pushStatus(u, d);
        if (allOn && wasOn != State.isOn(d)) srv.pushAllOn(u);
        return 0;
    }

    /** Every online device with a status is on (isOn true) or off (isOn false). */
    static boolean allIn(User u, boolean isOn) {
        int n = 0;
        for (Device d : State.controllable(u)) {
            if (!d.online) continue;
            n++;
            if (State.isOn(d) != isOn) return false;
        }
        return n > 0;
    }

    static boolean allOn(User u) {
        return allIn(u, true);
    }

    static int level(int ppm) {
        return ppm <= 600 ? 1 : ppm <= 800 ? 2 : ppm <= 1000 ? 3 : ppm <= 1500 ? 4 : 5;
    }

    /** model.AirQuality / dto.AirQualityDto. */
    static Map<String, Object> airQuality(Device d) {
        return State.obj("type", d.airType, "number", level(d.airPpm), "mac", d.mac, "connect", d.online);
    }

    /** model.DeviceWorkingTime: the motion state and how long it has lasted. */
    static Map<String, Object> motion(User u, Device d) {
        long min = Math.max(0, (State.now() - d.motionSince) / 60000);
        String[] unit = min < 60 ? new String[]{"" + min, "minute"} : min < 1440 ? new String[]{"" + min / 60, "hour"}
                : min < 10080 ? new String[]{"" + min / 1440, "day"} : min < 43200 ? new String[]{"" + min / 10080, "week"}
                : new String[]{"" + min / 43200, "month"};
        JsonObject config = "AWAY".equals(d.motionStatus) ? u.awayConfig : u.arriveConfig;
        return State.obj("device", State.deviceJson(u, d), "status", d.motionStatus,
                "commandMode", config.get("motionSensorCommand").getAsString(), "workingTime", unit[0], "timeParam", unit[1]);
    }

    static Device meter(User u, String mac) {
        Device pm = State.device(u, mac);
        return pm != null && "PM".equals(pm.deviceType) ? pm : null;
    }

    static void register(StandInServer srv, Router r) {
        State st = srv.state();

        r.on("GET", "/dev/deviceStatusSetPointCurrentStatus", true, q -> Reply.json(AuthRoutes.statusList(q.user)));

        r.on("GET", "/dev/checkAllDevicesPower", true, q ->
                Reply.text(String.valueOf(allIn(q.user, !"false".equalsIgnoreCase(q.p("isOn"))))));

        r.on("GET", "/dev/switchHvacs", true, q -> {
            boolean on = Boolean.parseBoolean(q.need("on"));
            int code = 0;
            for (Device d : State.controllable(q.user)) {
                if (State.isOn(d) == on && d.online) continue;
                if (apply(srv, q.user, d, on ? State.ON : State.OFF, null, null, null, false) != 0) code = -72;
            }
            srv.pushAllOn(q.user);
            return Reply.code(code);
        });

        r.on("GET", "/dev/switchHvac/*", true, q -> {
            Device d = device(q, q.tail);
            int code = apply(srv, q.user, d, Boolean.parseBoolean(q.need("on")) ? State.ON : State.OFF, null, null, null, true);
            return Reply.code(code, State.statusJson(d));
        });

        // JSON {mac, onoff, mode, fan, envTemp, tgtTemp, envTempShow}; envTemp is the room's, not set here
        r.on("POST", "/dev/setHvac", true, q -> {
            JsonObject b = q.jsonObject();
            Device d = device(q, b.get("mac").getAsString());
            int code = apply(srv, q.user, d, integer(b, "onoff"), integer(b, "mode"), integer(b, "fan"), integer(b, "tgtTemp"), true);
            return Reply.code(code, State.statusJson(d));
        });

        r.on("GET", "/dev/queryHvac/*", true, q -> Reply.code(0, State.statusJson(device(q, q.tail))));

        r.on("GET", "/dev/allStatus", true, q -> {
            List<Object> list = new ArrayList<>();
            for (Device d : State.controllable(q.user)) list.add(State.statusJson(d));
            return Reply.result(0, list);
        });

        r.on("GET", "/dev/devices", true, q -> {
            List<Device> all = State.controllable(q.user);
            for (Device d : q.user.devices) if ("PM".equals(d.deviceType)) all.add(d);
            List<Object> list = new ArrayList<>();
            for (Device d : all) list.add(State.deviceJson(q.user, d));
            return Reply.result(0, list);
        });

        // form: macs = "m1|m2|..." in the new order
        r.on("POST", "/dev/order", true, q -> {
            String[] macs = q.need("macs").split("\\|");
            for (int i = 0; i < macs.length; i++) device(q, macs[i]).order = i + 1;
            return Reply.code(0);
        });

        r.on("GET", "/dev/removeDevice/*", true, q -> {
            Device d = State.device(q.user, q.tail);
            if (d == null) return Reply.status(404, State.obj("returnCode", -1, "values", List.of()));
            q.user.devices.remove(d);
            for (Group g : q.user.groups) g.macs.remove(d.mac);
            for (Timer t : q.user.timers) t.macs.remove(d.mac);
            q.user.timers.removeIf(t -> t.macs.isEmpty());
            for (Device o : q.user.devices) if (d.mac.equals(o.pmMac)) o.pmMac = null;
            return Reply.code(0);
        });

        // JSON of AirConDevice.map2Update(): id, mac, type, privateIp, publicIp, name, seriesNumber, model, manufacturer, deviceType, countryState, country
        r.on("POST", "/dev/updateDevice", true, q -> {
            JsonObject b = q.jsonObject();
            Device d = device(q, b.get("mac").getAsString());
            if (string(b, "name") != null) d.name = string(b, "name");
            if (string(b, "privateIp") != null) d.privateIp = string(b, "privateIp");
            if (string(b, "publicIp") != null) d.publicIp = string(b, "publicIp");
            if (string(b, "seriesNumber") != null) d.seriesNumber = string(b, "seriesNumber");
            if (string(b, "manufacturer") != null) d.manufacturer = string(b, "manufacturer");
            return Reply.code(0, State.deviceJson(q.user, d));
        });

        r.on("POST", "/dev/update-pm-watt/app", true, q -> {
            Device d = device(q, q.need("mac"));
            d.baseWatt = Integer.parseInt(q.need("watt").trim());
            return Reply.code(0, d.baseWatt);
        });

        r.on("GET", "/dev/working-hour", true, q -> Reply.text(String.valueOf(device(q, q.need("mac")).sumhours)));

        r.on("POST", "/level3-info/restart-device-hours", true, q -> {
            device(q, q.need("mac")).sumhours = 0;
            return Reply.code(0);
        });

        r.on("POST", "/dev/updateMotionSensor", true, q -> {
            device(q, q.need("mac")).pir = Boolean.parseBoolean(q.need("enabled"));
            return Reply.code(0);
        });

        r.on("GET", "/setpoint/dev", true, q -> {
            Device d = device(q, q.need("mac"));
            return Reply.json(State.obj("mac", d.mac, "maxPoint", d.maxPoint, "minPoint", d.minPoint,
                    "keepSetPointInRange", d.keepSetPointInRange));
        });

        // form: mac, max, min, enableSetPoint
        r.on("POST", "/setpoint/dev", true, q -> {
            Device d = device(q, q.need("mac"));
            int min = Integer.parseInt(q.need("min")), max = Integer.parseInt(q.need("max"));
            if (min > max) throw new IllegalArgumentException("min above max");
            d.minPoint = min;
            d.maxPoint = max;
            d.keepSetPointInRange = Boolean.parseBoolean(q.need("enableSetPoint"));
            return Reply.code(0);
        });

        // ---- power meters ----

        r.on("GET", "/pm/linked-pm", true, q -> {
            Device d = device(q, q.need("mac"));
            Device pm = d.pmMac == null ? null : meter(q.user, d.pmMac);
            if (pm == null) return Reply.status(404, State.obj("exist", false));
            return Reply.json(State.obj("phaseNumber", d.pmPhase, "powerMeter", State.powerMeterJson(q.user, pm), "exist", true));
        });

        // form: deviceMac. "0": an online meter takes the link and answers on the websocket; "-1": no meter online.
        r.on("POST", "/pm/udp/link", true, q -> {
            Device d = device(q, q.need("deviceMac"));
            User u = q.user;
            // an online meter, one with a free phase first, a plain one before the master
            Device pm = null;
            int best = -1;
            for (Device m : u.devices) {
                if (!"PM".equals(m.deviceType) || !m.online) continue;
                int score = (freePhase(u, m, d) >= 0 ? 2 : 0) + (m.masterEnabled ? 0 : 1);
                if (score > best) {
                    pm = m;
                    best = score;
                }
            }
            if (pm == null) return Reply.text("-1");
            Device meter = pm;
            srv.later(1000, () -> {
                int phase = freePhase(u, meter, d);
                if (phase < 0) {
                    srv.push(u, State.obj("phaseNumber", 0, "powerMeter", null, "exist", false));
                    return;
                }
                d.pmMac = meter.mac;
                d.pmPhase = phase;
                if (State.isOn(d) && d.online) d.baseWatt = d.watt;
                srv.push(u, State.obj("phaseNumber", phase, "powerMeter", State.powerMeterJson(u, meter), "exist", true));
            });
            return Reply.text("0");
        });

        r.on("POST", "/dev/deletePM/*", true, q -> {
            Device d = device(q, q.tail);
            d.pmMac = null;
            d.pmPhase = 0;
            return Reply.code(0);
        });

        r.on("GET", "/pm/watt", true, q -> {
            Device d = device(q, q.need("deviceMac"));
            return Reply.text(String.valueOf(d.online && State.isOn(d) ? d.watt : 0));
        });

        r.on("GET", "/dev/by/pm", true, q -> {
            for (Device d : State.controllable(q.user))
                if (q.need("mac").equalsIgnoreCase(d.pmMac)) return Reply.json(State.deviceJson(q.user, d));
            return Reply.status(404, State.obj("returnCode", -1, "values", List.of()));
        });

        r.on("GET", "/pm/app/master", true, q -> {
            Device m = Energy.master(q.user);
            return m == null ? Reply.text("") : Reply.json(State.powerMeterJson(q.user, m));
        });

        r.on("GET", "/pm/app/master-offlineOnline", true, q -> {
            Device m = Energy.master(q.user);
            return m == null ? Reply.text("") : Reply.json(State.obj("online", m.online, "powerMeter", State.powerMeterJson(q.user, m)));
        });

        // /pm/app/{mac}/set-master, form: enabled
        r.on("POST", "/pm/app/*", true, q -> {
            if (!q.tail.endsWith("/set-master")) throw new IllegalArgumentException("unknown " + q.path);
            Device pm = meter(q.user, q.tail.substring(0, q.tail.length() - "/set-master".length()));
            if (pm == null) throw new IllegalArgumentException("no power meter " + q.tail);
            boolean enabled = Boolean.parseBoolean(q.need("enabled"));
            if (enabled) for (Device m : q.user.devices) m.masterEnabled = false;
            pm.masterEnabled = enabled;
            return Reply.result(0, null);
        });

        r.on("GET", "/pm/info/", true, q -> {
            boolean linked = false, sensorLinked = false;
            for (Device d : State.controllable(q.user)) {
                if (d.pmMac == null) continue;
                if (State.isSensor(d)) sensorLinked = true;
                else linked = true;
            }
            return Reply.json(State.obj("hasUserMasterPM", Energy.master(q.user) != null, "hasUserLinkedPM", linked,
                    "hasUserSensorLinkedPM", sensorLinked));
        });

        // any body: online; an error status: offline
        r.on("GET", "/control/checkDevicesCurrentStatus/*", true, q -> {
            Device d = device(q, q.tail);
            Device pm = d.pmMac == null ? null : meter(q.user, d.pmMac);
            if (!d.online || (pm != null && !pm.online)) return Reply.status(404, State.obj("returnCode", -72, "values", List.of()));
            return Reply.code(0, "PM".equals(d.deviceType) ? State.powerMeterJson(q.user, d) : State.statusJson(d));
        });

        // reply text, then the master's figures on the websocket
        r.on("POST", "/pm/udp/send-master-status-request", true, q -> {
            Device m = Energy.master(q.user);
            if (m == null || !m.online) return Reply.text("-1");
            User u = q.user;
            srv.later(500, () -> srv.pushElectric(u, null));
            return Reply.text("0");
        });

        // ---- adding devices, sensors, Wi-Fi ----

        // macs = "M1-M2-" -> {mac: {exist, belongToCurrentUser}}
        r.on("GET", "/dev/exist-devices", true, q -> {
            Map<String, Object> out = new LinkedHashMap<>();
            for (String mac : q.need("macs").split("-")) {
                if (mac.isEmpty()) continue;
                boolean exist = false;
                for (User o : st.users) exist |= State.device(o, mac) != null;
                out.put(mac, State.obj("exist", exist, "belongToCurrentUser", State.device(q.user, mac) != null));
            }
            return Reply.json(out);
        });

        // JSON of AirConDevice.map2Save(): mac, type (the module's name), privateIp, publicIp, name, seriesNumber,
        // model, manufacturer, deviceType; a new device (blank model and type: an air-conditioner) at the end of the list
        r.on("POST", "/dev/save", true, q -> {
            JsonObject b = q.jsonObject();
            String mac = b.get("mac").getAsString().toUpperCase();
            for (User o : st.users) if (State.device(o, mac) != null) return Reply.code(-1, "device exists");
            Device d = new Device();
            d.id = st.nextId();
            d.mac = mac;
            d.name = string(b, "name");
            if (string(b, "type") != null && !string(b, "type").isEmpty()) d.moduleType = string(b, "type");
            d.privateIp = string(b, "privateIp");
            d.publicIp = string(b, "publicIp");
            d.seriesNumber = string(b, "seriesNumber");
            d.manufacturer = string(b, "manufacturer");
            d.deviceType = string(b, "deviceType") == null ? "AC" : string(b, "deviceType");
            d.model = string(b, "model") == null || string(b, "model").isEmpty() ? "Air Conditioner" : string(b, "model");
            for (Device o : q.user.devices) d.order = Math.max(d.order, o.order + 1);
            d.registDateTime = State.now() / 1000;
            d.motionSince = State.now();
            q.user.devices.add(d);
            return Reply.code(0);
        });

        r.on("GET", "/air-quality", true, q -> {
            Device d = device(q, q.need("mac"));
            if (!d.airSensor) return Reply.status(404, State.obj("returnCode", -1, "values", List.of()));
            return Reply.json(airQuality(d));
        });

        r.on("GET", "/motion-sensor/byDeviceMac", true, q -> Reply.json(motion(q.user, device(q, q.need("mac")))));

        // form: oldssid (the BSSID left); attachment true when a device on that network is running
        r.on("POST", "/wifichanged/isNeedPrompt", true, q -> {
            boolean need = false;
            for (Device d : State.controllable(q.user))
                need |= d.online && State.isOn(d) && d.bssid != null && d.bssid.equalsIgnoreCase(q.need("oldssid"));
            return Reply.result(0, need);
        });
    }

    /** The phase a meter gives a new device: 0 on a free one-phase meter, else the first free of 1..3; -1 if none. */
    static int freePhase(User u, Device pm, Device d) {
        boolean[] used = new boolean[4];
        for (Device o : u.devices) if (o != d && pm.mac.equals(o.pmMac)) used[o.pmPhase] = true;
        if (!"3P".equals(pm.pmType)) return used[0] ? -1 : 0;
        for (int p = 1; p <= 3; p++) if (!used[p]) return p;
        return -1;
    }

    static Integer integer(JsonObject b, String key) {
        return b.has(key) && !b.get(key).isJsonNull() ? b.get(key).getAsInt() : null;
    }

    static String string(JsonObject b, String key) {
        return b.has(key) && !b.get(key).isJsonNull() ? b.get(key).getAsString() : null;
    }
}
