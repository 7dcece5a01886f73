/*
 * Stand-in backend server, settings endpoints: a plain stand-in for the real server's system setup
 * (GeneralSetupActivity: country, hazard room temperature, size of location and working hours,
 * maximum power, sensor voltage) and motion sensor configuration (MotionSensorActivity).
 */
package stubs.server;

import com.google.gson.JsonObject;
import stubs.server.Http.Reply;
import stubs.server.Http.Router;
import stubs.server.State.Country;
import stubs.server.State.Hazard;

import java.util.List;

public class SetupRoutes {

    static final String[] WORKING_HOUR_KEYS = {"mondayFromTime", "mondayToTime", "tuesdayFromTime", "tuesdayToTime",
            "wednesdayFromTime", "wednesdayToTime", "thursdayFromTime", "thursdayToTime", "fridayFromTime", "fridayToTime",
            "saturdayFromTime", "saturdayToTime", "sundayFromTime", "sundayToTime", "sqm"};

    /** A stored configuration as the app reads it: its keys plus "user" (none here). */
    static JsonObject withUser(JsonObject config) {
        JsonObject o = config.deepCopy();
        o.add("user", null);
        return o;
    }

    static String number(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    static void register(StandInServer srv, Router r) {
        State st = srv.state();

        r.on("GET", "/country", false, q -> Reply.json(st.countries));

        r.on("POST", "/system/update-country", true, q -> {
            Country c = st.country(Integer.parseInt(q.need("countryId")));
            if (c == null) return Reply.result(-1, "no such country");
            q.user.countryId = c.id;
            q.user.country = c.name;
            return Reply.result(0, null);
        });

        r.on("GET", "/alertConfig/hazard-room-temperature", true, q -> {
            Hazard h = q.user.hazard;
            return Reply.json(State.obj("id", h.id, "t3l", h.t3l, "t2l", h.t2l, "t1l", h.t1l, "t1h", h.t1h, "t2h", h.t2h,
                    "t3h", h.t3h, "user", st.userJson(q.user), "settingsStatus", h.settingsStatus));
        });

        // JSON model.HazardRoomTemp
        r.on("POST", "/alertConfig/hazard-room-temperature", true, q -> {
            JsonObject b = q.jsonObject();
            Hazard h = q.user.hazard;
            Integer t1l = DeviceRoutes.integer(b, "t1l"), t1h = DeviceRoutes.integer(b, "t1h");
            if (t1l != null && t1h != null && t1l > t1h) throw new IllegalArgumentException("t1l above t1h");
            if (t1l != null) h.t1l = t1l;
            if (t1h != null) h.t1h = t1h;
            if (DeviceRoutes.integer(b, "t2l") != null) h.t2l = DeviceRoutes.integer(b, "t2l");
            if (DeviceRoutes.integer(b, "t2h") != null) h.t2h = DeviceRoutes.integer(b, "t2h");
            if (DeviceRoutes.integer(b, "t3l") != null) h.t3l = DeviceRoutes.integer(b, "t3l");
            if (DeviceRoutes.integer(b, "t3h") != null) h.t3h = DeviceRoutes.integer(b, "t3h");
            if (b.has("settingsStatus") && !b.get("settingsStatus").isJsonNull()) h.settingsStatus = b.get("settingsStatus").getAsBoolean();
            return Reply.result(0, null);
        });

        r.on("GET", "/user/workingHour", true, q -> Reply.json(q.user.workingHour));

        // JSON model.WorkingHour
        r.on("POST", "/user/workingHour", true, q -> {
            JsonObject b = q.jsonObject();
            for (String k : WORKING_HOUR_KEYS)
                if (DeviceRoutes.string(b, k) != null) q.user.workingHour.addProperty(k, DeviceRoutes.string(b, k));
            Double.parseDouble(q.user.workingHour.get("sqm").getAsString());
            return Reply.result(0, null);
        });

        r.on("GET", "/user/peak-power/app", true, q -> Reply.text(number(q.user.peakKW)));

        r.on("POST", "/pm/change-peak-power/app", true, q -> {
            double kw = Double.parseDouble(q.need("peakKW"));
            if (kw <= 0) throw new IllegalArgumentException("peakKW " + kw);
            q.user.peakKW = kw;
            return Reply.result(0, null);
        });

        r.on("GET", "/user/sensor-pm-consumption", true, q -> Reply.text(q.user.sensorVolt));

        r.on("POST", "/user/change-sensor-pm-consumption/app", true, q -> {
            Double.parseDouble(q.need("volt"));
            q.user.sensorVolt = q.need("volt");
            return Reply.result(0, null);
        });

        // ---- motion sensor: model.MotionSensorConfig, MotionSensorAway, MotionSensorArrive ----

        r.on("GET", "/motion-sensor/setup-config", true, q -> {
            JsonObject o = withUser(q.user.motionConfig);
            o.add("sleepTimeFromLocale", o.get("sleepTimeFrom"));
            o.add("sleepTimeToLocale", o.get("sleepTimeTo"));
            return Reply.json(o);
        });

        // JSON {id, enabled:"true|false", delayAwayCountdown, disabledSleepTime:"true|false", sleepTimeFrom, sleepTimeTo}
        r.on("POST", "/motion-sensor/setup-config", true, q -> {
            JsonObject b = q.jsonObject(), c = q.user.motionConfig;
            if (DeviceRoutes.string(b, "enabled") != null) c.addProperty("enabled", Boolean.parseBoolean(DeviceRoutes.string(b, "enabled")));
            if (DeviceRoutes.integer(b, "delayAwayCountdown") != null) c.addProperty("delayAwayCountdown", DeviceRoutes.integer(b, "delayAwayCountdown"));
            if (DeviceRoutes.string(b, "disabledSleepTime") != null)
                c.addProperty("disabledSleepTime", Boolean.parseBoolean(DeviceRoutes.string(b, "disabledSleepTime")));
            if (DeviceRoutes.string(b, "sleepTimeFrom") != null) c.addProperty("sleepTimeFrom", DeviceRoutes.string(b, "sleepTimeFrom"));
            if (DeviceRoutes.string(b, "sleepTimeTo") != null) c.addProperty("sleepTimeTo", DeviceRoutes.string(b, "sleepTimeTo"));
            return Reply.result(0, null);
        });

        r.on("GET", "/motion-sensor/away-config", true, q -> Reply.json(withUser(q.user.awayConfig)));

        // JSON {id, motionSensorCommand: OFF|NO_CHANGE|FUNC_MODE, roomTmpFrom, roomTmpTo, lastingHour} (numbers as text)
        r.on("POST", "/motion-sensor/away-config", true, q -> {
            JsonObject b = q.jsonObject(), c = q.user.awayConfig;
            String command = q.need("motionSensorCommand");
            if (!List.of("OFF", "NO_CHANGE", "FUNC_MODE").contains(command)) throw new IllegalArgumentException(command);
            c.addProperty("motionSensorCommand", command);
            for (String k : new String[]{"roomTmpFrom", "roomTmpTo", "lastingHour"})
                if (DeviceRoutes.integer(b, k) != null) c.addProperty(k, DeviceRoutes.integer(b, k));
            return Reply.result(0, null);
        });

        r.on("GET", "/motion-sensor/arrive-config", true, q -> Reply.json(withUser(q.user.arriveConfig)));

        // JSON {id, motionSensorCommand: ON|NO_CHANGE|FUNC_MODE, tmp, mode, fan}
        r.on("POST", "/motion-sensor/arrive-config", true, q -> {
            JsonObject b = q.jsonObject(), c = q.user.arriveConfig;
            String command = q.need("motionSensorCommand");
            if (!List.of("ON", "NO_CHANGE", "FUNC_MODE").contains(command)) throw new IllegalArgumentException(command);
            c.addProperty("motionSensorCommand", command);
            for (String k : new String[]{"tmp", "mode", "fan"})
                if (DeviceRoutes.integer(b, k) != null) c.addProperty(k, DeviceRoutes.integer(b, k));
            return Reply.result(0, null);
        });
    }
}
