/*
 * Stand-in backend server, energy part: a plain stand-in for the real server's power-meter figures.
 * Every figure is computed from the state: each device's draw (watts while on), its share of each
 * hour of the day it runs (usage), the user's weekday factors, base load and price per kWh.
 */
package stubs.server;

import stubs.server.State.Device;
import stubs.server.State.User;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

public class Energy {

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Present draw of one device in kW. */
    static double kw(Device d) {
        return d.online && State.isOn(d) ? d.watt / 1000.0 : 0;
    }

    /** Present draw the master meter sees: every device plus the base load. */
    static double houseKw(User u) {
        double kw = u.baseLoadWatt / 1000.0;
        for (Device d : u.devices) if (!"PM".equals(d.deviceType)) kw += kw(d);
        return kw;
    }

    static Device master(User u) {
        for (Device d : u.devices) if ("PM".equals(d.deviceType) && d.masterEnabled) return d;
        return null;
    }

    /** The figure of one device (null: the base load) for one hour of the day, in the unit of mode. */
    private static double hourValue(User u, Device d, int hour, int dayOfWeek, String mode) {
        double f = u.weekdayFactor[dayOfWeek - 1];
        double share = d == null ? 1 : d.usage[hour];
        double kwh = (d == null ? u.baseLoadWatt : d.watt) / 1000.0 * share * f;
        switch (mode) {
            case "HOURS":
                return d == null ? 0 : Math.min(1, share * f);
            case "COST":
                return kwh * u.kwhPrice;
            default:
                return kwh;
        }
    }

    private static double dayValue(User u, List<Device> ds, boolean base, int dayOfWeek, String mode) {
        double v = 0;
        for (int h = 0; h < 24; h++) {
            for (Device d : ds) v += hourValue(u, d, h, dayOfWeek, mode);
            if (base) v += hourValue(u, null, h, dayOfWeek, mode);
        }
        return v;
    }

    /** The present value: kW, cost per hour, or hours run today. */
    static double now(User u, List<Device> ds, boolean base, String mode, ZoneId zone) {
        ZonedDateTime now = ZonedDateTime.now(zone);
        double v = 0;
        if ("HOURS".equals(mode)) {
            for (Device d : ds) {
                for (int h = 0; h < now.getHour(); h++) v += hourValue(u, d, h, now.getDayOfWeek().getValue(), mode);
                v += hourValue(u, d, now.getHour(), now.getDayOfWeek().getValue(), mode) * now.getMinute() / 60.0;
            }
            return round(v);
        }
        for (Device d : ds) v += kw(d);
        if (base) v += u.baseLoadWatt / 1000.0;
        return round("COST".equals(mode) ? v * u.kwhPrice : v);
    }

    /**
     * One value per bar, oldest first, ending now: DAY 24 hours, WEEK 7 days, MONTH 30 days, YEAR 12
     * months; REALTIME a single present value. mode is KWH, COST or HOURS.
     */
    static List<Double> series(User u, List<Device> ds, boolean base, String range, String mode, ZoneId zone) {
        List<Double> out = new ArrayList<>();
        ZonedDateTime now = ZonedDateTime.now(zone);
        switch (range) {
            case "DAY":
                for (int i = 23; i >= 0; i--) {
                    ZonedDateTime t = now.minusHours(i);
                    double v = 0;
                    for (Device d : ds) v += hourValue(u, d, t.getHour(), t.getDayOfWeek().getValue(), mode);
                    if (base) v += hourValue(u, null, t.getHour(), t.getDayOfWeek().getValue(), mode);
                    out.add(round(v));
                }
                break;
            case "WEEK":
            case "MONTH":
                for (int i = "WEEK".equals(range) ? 6 : 29; i >= 0; i--)
                    out.add(round(dayValue(u, ds, base, now.minusDays(i).getDayOfWeek().getValue(), mode)));
                break;
            case "YEAR":
                for (int i = 11; i >= 0; i--) {
                    ZonedDateTime m = now.minusMonths(i).withDayOfMonth(1);
                    double v = 0;
                    for (int day = 0; day < m.toLocalDate().lengthOfMonth(); day++)
                        v += dayValue(u, ds, base, m.plusDays(day).getDayOfWeek().getValue(), mode);
                    out.add(round(v));
                }
                break;
            case "REALTIME":
                out.add(now(u, ds, base, mode, zone));
                break;
            default:
                throw new IllegalArgumentException("timeRange " + range);
        }
        return out;
    }

    static double total(User u, List<Device> ds, boolean base, String range, String mode, ZoneId zone) {
        double v = 0;
        for (double x : series(u, ds, base, range, mode, zone)) v += x;
        return round(v);
    }

    static int hoursOf(String range) {
        switch (range) {
            case "DAY":
                return 24;
            case "WEEK":
                return 24 * 7;
            case "MONTH":
                return 24 * 30;
            case "YEAR":
                return 24 * 365;
            default:
                return 1;
        }
    }

    /**
     * Efficiency class 1 (best) .. 7 of a device measured by a power meter: its draw against the
     * base watt it was set up with, one class per 10 % above it. 0 when not measured.
     */
    static int efficiency(Device d) {
        if (d.pmMac == null || d.baseWatt <= 0) return 0;
        double over = Math.max(0, (double) d.watt / d.baseWatt - 1);
        return (int) Math.max(1, Math.min(7, 1 + Math.round(over * 10)));
    }

    static int efficiency(List<Device> ds) {
        int n = 0, sum = 0;
        for (Device d : ds) {
            int e = efficiency(d);
            if (e > 0) {
                n++;
                sum += e;
            }
        }
        return n == 0 ? 0 : Math.round((float) sum / n);
    }

    /** dto.PowerMeterElectricParametersApp of one device (ac) or of the master meter (ac null). */
    static java.util.Map<String, Object> electric(User u, Device ac) {
        double kw = ac == null ? houseKw(u) : kw(ac);
        double pf = ac == null ? 0 : ac.pf;
        if (ac == null) {
            double w = 0;
            for (Device d : u.devices)
                if (!"PM".equals(d.deviceType)) {
                    pf += kw(d) * d.pf;
                    w += kw(d);
                }
            pf = w == 0 ? 1 : pf / w;
        }
        java.util.Map<String, Object> m = State.obj("pf", round(pf), "priceHr", round(kw * u.kwhPrice),
                "graphValue", round(Math.min(100, u.peakKW <= 0 ? 0 : kw / u.peakKW * 100)), "kwHour", round(kw));
        if (ac != null) m.put("acMac", ac.mac);
        return m;
    }
}
