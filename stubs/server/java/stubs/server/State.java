/*
 * Stand-in backend server, state part: a plain stand-in for the real server (which commands the
 * air-conditioners and is not rebuilt). Holds users, devices, groups, timers, alerts, holidays,
 * bills and settings in memory, seeded from stubs/server/seed.json, and builds the JSON shapes the
 * app reads (its DTOs and models and their @SerializedName names).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {

    public static final int ON = 0x55, OFF = -86;

    public List<Country> countries = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    /** JSESSIONID value -> user id. */
    public final transient Map<String, Integer> sessions = new HashMap<>();
    /** REMEMBER-ME value -> user id. */
    public final transient Map<String, Integer> rememberMe = new HashMap<>();
    private transient long lastId;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static class Country {
        public int id;
        public String name, currency;
    }

    public static class User {
        public int id;
        public String username, fullName, email, password, phone, address, country, countryState;
        public int countryId;
        public long registerTime;
        /** Reset code made by requestRecoverPassword, null when none is pending. */
        public String resetCode;
        public String firebaseToken, phoneId;
        public double kwhPrice = 0.5, peakKW = 10;
        /** Load the master meter sees besides the devices (fridge, lights...), in watts. */
        public int baseLoadWatt;
        public String sensorVolt = "230";
        /** Usage factor per day of week, Monday first. */
        public double[] weekdayFactor = {1, 1, 1, 1, 1, 1, 1};
        public List<Device> devices = new ArrayList<>();
        public List<Group> groups = new ArrayList<>();
        public List<Timer> timers = new ArrayList<>();
        public List<Alert> alerts = new ArrayList<>();
        public List<String> holidays = new ArrayList<>();
        public List<Bill> bills = new ArrayList<>();
        public List<String> supportRequests = new ArrayList<>();
        public Hazard hazard;
        public JsonObject workingHour, motionConfig, awayConfig, arriveConfig;
    }

    public static class Device {
        public long id;
        /** deviceType is AC, SW or PM; model is "Air Conditioner", "Switch", "Thermostat", "Sensor" or "Power Meter". */
        public String mac, name, model, deviceType, moduleType = "wifi-module", privateIp, publicIp, seriesNumber,
                manufacturer, timeZone, bssid;
        public int order;
        public boolean online = true, visible = true, activated = true, inverter, pir, airSensor, disableAlert;
        public int warrantyYear = 1, sumhours, baseWatt, mfqWatt;
        public long registDateTime;
        public int onoff = OFF, mode = 0x11, fan, envTemp = 25, tgtTemp = 24;
        public int minPoint = 16, maxPoint = 32;
        public boolean keepSetPointInRange;
        /** Draw in watts while on, power factor, and the share of each hour of the day it runs. */
        public int watt;
        public double pf = 0.9;
        public double[] usage = new double[24];
        /** Power meter this device is linked to and its phase (0 for a one-phase meter). */
        public String pmMac;
        public int pmPhase;
        /** For a power meter: its record id, "1P" or "3P", and whether it is the master meter. */
        public long pmId;
        public String pmType = "1P";
        public boolean masterEnabled;
        /** Air sensor reading and motion state of a sensor device. */
        public String airType = "CO2";
        public int airPpm;
        public String motionStatus = "COME";
        public long motionSince;
    }

    public static class Group {
        public long id;
        public String name;
        public int onoff = ON, mode = 0x11, fan, tgtTemp = 24, order;
        public List<String> macs = new ArrayList<>();
    }

    public static class Timer {
        public long id;
        public String startTime;
        /** Day bit mask: bit 0 Monday ... bit 6 Sunday. */
        public int days;
        public int temperature = 24, mode = 0x11, fan, onOff = ON;
        public boolean enabled = true;
        public List<String> macs = new ArrayList<>();
    }

    public static class Alert {
        public long id;
        public String mac, name, headerUserMessage, content, description, errorCode, color, errorNumber,
                alertType = "OPEN", ppm;
        public long startTime;
    }

    public static class Bill {
        public long id;
        public int month, day = 1, price;
    }

    public static class Hazard {
        public long id;
        public int t3l = 5, t2l = 10, t1l = 16, t1h = 30, t2h = 35, t3h = 40;
        public boolean settingsStatus = true;
    }

    public static State load(Path seed) throws IOException {
        State s;
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            s = new Gson().fromJson(r, State.class);
        }
        for (User u : s.users) {
            s.lastId = Math.max(s.lastId, u.id);
            for (Device d : u.devices) s.lastId = Math.max(s.lastId, Math.max(d.id, d.pmId));
            for (Group g : u.groups) s.lastId = Math.max(s.lastId, g.id);
            for (Timer t : u.timers) s.lastId = Math.max(s.lastId, t.id);
            for (Alert a : u.alerts) s.lastId = Math.max(s.lastId, a.id);
            for (Bill b : u.bills) s.lastId = Math.max(s.lastId, b.id);
        }
        for (User u : s.users) s.fillDefaults(u);
        return s;
    }

    /** The seed named by -Dstandin.seed, else stubs/server/seed.json under the working directory. */
    public static Path defaultSeed() {
        String p = System.getProperty("standin.seed");
        if (p != null) return Paths.get(p);
        Path here = Paths.get("").toAbsolutePath();
        for (Path dir = here; dir != null; dir = dir.getParent()) {
            Path f = dir.resolve("stubs/server/seed.json");
            if (Files.exists(f)) return f;
        }
        return here.resolve("stubs/server/seed.json");
    }

    /** Wall-clock milliseconds from java.time, the clock the energy figures use too. */
    static long now() {
        return Instant.now().toEpochMilli();
    }

    public synchronized long nextId() {
        return ++lastId;
    }

    static String token() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }

    /** Settings a new (signed-up) user starts with; seed users get what their entry leaves out. */
    void fillDefaults(User u) {
        if (u.registerTime == 0) u.registerTime = now();
        for (Device d : u.devices) if (d.motionSince == 0) d.motionSince = now();
        if (u.bills.isEmpty())
            for (int m = 1; m <= 12; m++) {
                Bill b = new Bill();
                b.id = nextId();
                b.month = m;
                u.bills.add(b);
            }
        if (u.hazard == null) {
            u.hazard = new Hazard();
            u.hazard.id = nextId();
        }
        if (u.workingHour == null) {
            u.workingHour = new JsonObject();
            u.workingHour.addProperty("id", nextId());
            for (String day : new String[]{"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"}) {
                u.workingHour.addProperty(day + "FromTime", "08:00");
                u.workingHour.addProperty(day + "ToTime", "18:00");
            }
            u.workingHour.addProperty("sqm", "100");
        }
        if (u.motionConfig == null) {
            u.motionConfig = new JsonObject();
            u.motionConfig.addProperty("id", nextId());
            u.motionConfig.addProperty("enabled", false);
            u.motionConfig.addProperty("delayAwayCountdown", 15);
            u.motionConfig.addProperty("disabledSleepTime", false);
            u.motionConfig.addProperty("sleepTimeFrom", "22:00");
            u.motionConfig.addProperty("sleepTimeTo", "06:00");
        }
        if (u.awayConfig == null) {
            u.awayConfig = new JsonObject();
            u.awayConfig.addProperty("id", nextId());
            u.awayConfig.addProperty("motionSensorCommand", "NO_CHANGE");
            u.awayConfig.addProperty("roomTmpFrom", 22);
            u.awayConfig.addProperty("roomTmpTo", 28);
            u.awayConfig.addProperty("lastingHour", 24);
        }
        if (u.arriveConfig == null) {
            u.arriveConfig = new JsonObject();
            u.arriveConfig.addProperty("id", nextId());
            u.arriveConfig.addProperty("motionSensorCommand", "NO_CHANGE");
            u.arriveConfig.addProperty("tmp", 24);
            u.arriveConfig.addProperty("mode", 0x11);
            u.arriveConfig.addProperty("fan", 0);
        }
    }

    public synchronized User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    public synchronized User userByLogin(String name) {
        for (User u : users)
            if (name != null && (name.equalsIgnoreCase(u.email) || name.equals(u.username))) return u;
        return null;
    }

    public Country country(int id) {
        for (Country c : countries) if (c.id == id) return c;
        return null;
    }

    public static Device device(User u, String mac) {
        for (Device d : u.devices) if (d.mac.equalsIgnoreCase(mac)) return d;
        return null;
    }

    public static Group group(User u, long id) {
        for (Group g : u.groups) if (g.id == id) return g;
        return null;
    }

    /** Devices with a status (air-conditioners, switches, thermostats, sensors), in the user's order. */
    public static List<Device> controllable(User u) {
        List<Device> list = new ArrayList<>();
        for (Device d : u.devices) if (!"PM".equals(d.deviceType)) list.add(d);
        list.sort((a, b) -> Integer.compare(a.order, b.order));
        return list;
    }

    public static boolean isOn(Device d) {
        return d.onoff == ON || d.onoff == 0x37 || d.onoff == 1;
    }

    public static boolean isSensor(Device d) {
        return "sensor".equalsIgnoreCase(d.model);
    }

    // ---- JSON shapes ----

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** model.DeviceStatus. */
    static Map<String, Object> statusJson(Device d) {
        return obj("mac", d.mac, "onoff", d.onoff, "mode", d.mode, "fan", d.fan, "envTemp", d.envTemp,
                "envTempShow", 1, "tgtTemp", d.tgtTemp, "type", d.deviceType);
    }

    /** dto.DeviceStatusSetPointCurrentStatus. */
    static Map<String, Object> statusSetPointJson(User u, Device d) {
        Long groupId = null;
        for (Group g : u.groups) if (g.macs.contains(d.mac)) groupId = g.id;
        return obj("deviceStatus", obj("model", d.model, "deviceName", d.name, "deviceStatus", statusJson(d)),
                "airConSetPoint", obj("mac", d.mac, "groupId", groupId, "userId", u.id, "maxPoint", d.maxPoint,
                        "minPoint", d.minPoint, "createTime", d.registDateTime * 1000, "updateTime", null,
                        "keepSetPointInRange", d.keepSetPointInRange),
                "online", d.online);
    }

    /** model.PowerMeter of a power meter device, its phase watts read from the devices it measures. */
    static Map<String, Object> powerMeterJson(User u, Device pm) {
        int[] ph = new int[4];
        for (Device d : u.devices)
            if (pm.mac.equals(d.pmMac) && d.online && isOn(d)) ph[Math.max(0, Math.min(3, d.pmPhase))] += d.watt;
        int total = ph[0] + ph[1] + ph[2] + ph[3];
        if (pm.masterEnabled) total = (int) Math.round(Energy.houseKw(u) * 1000);
        int sensorWatt = 0;
        for (Device d : u.devices) if (pm.mac.equals(d.pmMac) && isSensor(d) && d.online && isOn(d)) sensorWatt += d.watt;
        double volt = Double.parseDouble(u.sensorVolt);
        return obj("id", pm.pmId, "mac", pm.mac, "name", pm.name, "type", pm.pmType, "masterEnabled", pm.masterEnabled,
                "ph1Watt", ph[1], "ph2Watt", ph[2], "ph3Watt", ph[3], "totalWatt", total, "publicIp", pm.publicIp,
                "sensorWatt", sensorWatt, "sensorAmpere", Energy.round(sensorWatt / volt),
                "ph1Details", null, "ph2Details", null, "ph3Details", null, "totalDetails", null);
    }

    /** model.AirConDevice (and the keys model.Device.parse reads). */
    static Map<String, Object> deviceJson(User u, Device d) {
        Device pm = "PM".equals(d.deviceType) ? d : d.pmMac == null ? null : device(u, d.pmMac);
        return obj("id", d.id, "type", d.moduleType, "mac", d.mac, "privateIp", d.privateIp, "publicIp", d.publicIp,
                "name", d.name, "seriesNumber", d.seriesNumber, "model", d.model, "manufacturer", d.manufacturer,
                "order", d.order, "deviceType", d.deviceType, "countryState", u.countryState, "country", u.country,
                "warrantyYear", d.warrantyYear, "sumhours", d.sumhours, "index", d.order, "lastOperation", null,
                "baseWatt", d.baseWatt, "mfqWatt", d.mfqWatt, "inverter", d.inverter, "pir", d.pir,
                "airSensor", d.airSensor, "disableAlert", d.disableAlert, "timeZone", d.timeZone,
                "powerMeter", pm == null ? null : powerMeterJson(u, pm),
                "powerMeterPhaseNumber", d.pmMac == null ? 0 : d.pmPhase,
                "maxPoint", d.maxPoint, "minPoint", d.minPoint, "visible", d.visible, "activated", d.activated,
                "location", null, "state", d.online ? 1 : 0, "realtimeStatus", null, "screenSize", null,
                "registDateTime", d.registDateTime, "damageDateTime", null, "warrantyExpireDate", null);
    }

    /** model.User (the keys User.parse reads). */
    Map<String, Object> userJson(User u) {
        Country c = country(u.countryId);
        return obj("id", u.id, "level", 1, "parentId", 0, "payFlag", 0, "username", u.username, "passwordHint", "",
                "fullName", u.fullName, "firstName", u.fullName, "lastName", "", "email", u.email, "phone", u.phone,
                "address", u.address, "website", "", "version", 1,
                "roles", List.of(obj("id", 1, "name", "ROLE_USER", "description", "user")),
                "deviceCountry", c == null ? null : obj("id", c.id, "name", c.name, "currency", c.currency),
                "enabled", true, "accountExpired", false, "accountLocked", false, "credentialsExpired", false,
                "registerTime", (int) (u.registerTime / 1000), "lastErrorTime", null, "lastCallTime", null,
                "userType", "USER", "company", "", "contact", u.fullName, "userImg", null, "activatedEnabled", true,
                "linked", false, "sortNumber", null);
    }
}
