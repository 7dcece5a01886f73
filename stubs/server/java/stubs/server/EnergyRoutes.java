/*
 * Stand-in backend server, energy endpoints: a plain stand-in for the real server's power-meter
 * figures (home energy bar, DeviceControlActivity and GroupControlActivity charts and gauge,
 * PowerMeterActivity, the bill settings of GeneralSetupActivity), computed by Energy from the state.
 */
package stubs.server;

import stubs.server.Http.Reply;
import stubs.server.Http.Req;
import stubs.server.Http.Router;
import stubs.server.State.Bill;
import stubs.server.State.Device;
import stubs.server.State.User;

import java.time.DateTimeException;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

public class EnergyRoutes {

    /** The client's time zone: the X-Timezone header the app sends, else the server's. */
    static ZoneId zone(Req q) {
        try {
            if (q.header("x-timezone") != null) return ZoneId.of(q.header("x-timezone"));
        } catch (DateTimeException ignored) {
        }
        return ZoneId.systemDefault();
    }

    static String range(Req q) {
        return q.p("timeRange") == null || q.p("timeRange").isEmpty() ? "DAY" : q.p("timeRange");
    }

    static String mode(Req q) {
        return q.p("powerMeterMode") == null || q.p("powerMeterMode").isEmpty() ? "KWH" : q.p("powerMeterMode");
    }

    static List<Device> ofType(User u, String deviceType) {
        List<Device> list = new ArrayList<>();
        for (Device d : State.controllable(u)) if (deviceType == null || deviceType.equals(d.deviceType)) list.add(d);
        return list;
    }

    static void register(StandInServer srv, Router r) {

        // deviceMac=<mac> | groupId=<id> | neither (the user's master meter); timeRange, powerMeterMode
        r.on("GET", "/level3-info/device-mode/app", true, q -> {
            List<Device> ds;
            boolean base = false, pm = false;
            if (q.p("groupId") != null && !q.p("groupId").isEmpty()) {
                ds = GroupRoutes.members(q.user, GroupRoutes.group(q, q.p("groupId")));
            } else if (q.p("deviceMac") != null && !q.p("deviceMac").isEmpty()) {
                ds = List.of(DeviceRoutes.device(q, q.p("deviceMac")));
            } else {
                ds = ofType(q.user, null);
                base = pm = Energy.master(q.user) != null;
            }
            for (Device d : ds) pm |= d.pmMac != null;
            return Reply.json(State.obj("pmMode", Energy.total(q.user, ds, base, range(q), mode(q), zone(q)),
                    "errorNumber", Energy.efficiency(ds), "hasDevicePowerMeter", pm));
        });

        r.on("GET", "/level3-info/total-energy-for-single-device/app", true, q -> Reply.json(
                Energy.series(q.user, List.of(DeviceRoutes.device(q, q.need("mac"))), false, range(q), mode(q), zone(q))));

        r.on("GET", "/level3-info/total-energy-for-group-devices/app", true, q -> Reply.json(Energy.series(q.user,
                GroupRoutes.members(q.user, GroupRoutes.group(q, q.need("groupId"))), false, range(q), mode(q), zone(q))));

        // acMac=<device> or pmMac=<meter>
        r.on("GET", "/level3-info/power-meter-electric-parameters/app", true, q ->
                Reply.json(Energy.electric(q.user, q.p("acMac") == null ? null : DeviceRoutes.device(q, q.p("acMac")))));

        r.on("GET", "/level3-info/total-energy/app", true, q -> {
            List<Device> none = List.of();
            return Reply.json(State.obj(
                    "acValueList", Energy.series(q.user, ofType(q.user, "AC"), false, range(q), mode(q), zone(q)),
                    "swValueList", Energy.series(q.user, ofType(q.user, "SW"), false, range(q), mode(q), zone(q)),
                    "othersValueList", Energy.series(q.user, none, true, range(q), mode(q), zone(q))));
        });

        r.on("GET", "/level3-info/energy-usage-per-device", true, q -> {
            List<Object> list = new ArrayList<>();
            for (Device d : ofType(q.user, null))
                list.add(State.obj("device", State.deviceJson(q.user, d),
                        "value", Energy.total(q.user, List.of(d), false, range(q), mode(q), zone(q))));
            return Reply.json(list);
        });

        r.on("GET", "/level3-info/proportion-energy/and/efficiency-rate-data", true, q -> {
            List<Device> all = ofType(q.user, null);
            double total = Energy.total(q.user, all, true, range(q), mode(q), zone(q));
            List<Object> parts = new ArrayList<>();
            double others = total;
            for (Device d : all) {
                double v = Energy.total(q.user, List.of(d), false, range(q), mode(q), zone(q));
                others -= v;
                parts.add(State.obj("percent", total == 0 ? 0 : Energy.round(v * 100 / total), "deviceName", d.name));
            }
            if (others > 0.005)
                parts.add(State.obj("percent", Energy.round(others * 100 / total), "deviceName", "Others"));
            double perHour = Energy.round(total / Energy.hoursOf(range(q)));
            double sqm = Double.parseDouble(q.user.workingHour.get("sqm").getAsString());
            return Reply.json(State.obj(
                    "proportionEnergyDto", State.obj("proportionEnergyGraphDataDtoList", parts, "pmModeTotal", total,
                            "pmModeDivideHour", perHour, "pmModeDivideHourAndSqm", sqm <= 0 ? 0 : Energy.round(perHour / sqm)),
                    "efficiencyEnergyRateAppDto", State.obj("allErrorNumber", Energy.efficiency(all),
                            "acErrorNumber", Energy.efficiency(ofType(q.user, "AC")))));
        });

        // the last twelve months, oldest first: energy cost plus that month's base bill
        r.on("GET", "/electric-bill/baseBill-graph/app", true, q -> {
            List<Double> kwh = Energy.series(q.user, ofType(q.user, null), true, "YEAR", "COST", zone(q));
            YearMonth now = YearMonth.now(zone(q));
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < 12; i++) {
                int month = now.minusMonths(11 - i).getMonthValue();
                double base = 0;
                for (Bill b : q.user.bills) if (calendarMonth(b.month) == month) base = b.price;
                list.add(State.obj("month", month, "value", Energy.round(kwh.get(i) + base)));
            }
            return Reply.json(list);
        });

        // model.BaseBillModel list; month counts from July (see calendarMonth), daysLength its length this year
        r.on("GET", "/electric-bill/baseBill/app", true, q -> {
            int year = YearMonth.now(zone(q)).getYear();
            List<Object> list = new ArrayList<>();
            for (Bill b : q.user.bills)
                list.add(State.obj("baseBill", State.obj("id", b.id, "month", b.month, "day", b.day,
                                "user", srv.state().userJson(q.user), "price", b.price,
                                "monthYear", String.format("%02d/%d", calendarMonth(b.month), year)),
                        "daysLength", YearMonth.of(year, calendarMonth(b.month)).lengthOfMonth()));
            return Reply.json(list);
        });

        r.on("POST", "/electric-bill/base-bill/update-day", true, q -> {
            Bill b = bill(q);
            int day = Integer.parseInt(q.need("day"));
            if (day < 1 || day > 31) throw new IllegalArgumentException("day " + day);
            b.day = day;
            return Reply.result(0, null);
        });

        r.on("POST", "/electric-bill/base-bill/update-price", true, q -> {
            bill(q).price = Integer.parseInt(q.need("price"));
            return Reply.result(0, null);
        });
    }

    /**
     * A bill's month counts from July: 1 is July .. 6 December, 7 January .. 12 June, the numbering
     * GeneralSetupActivity's month widgets read (month 8 with the 28-day list of February).
     */
    static int calendarMonth(int billMonth) {
        return (billMonth + 5) % 12 + 1;
    }

    static Bill bill(Req q) {
        long id = Long.parseLong(q.need("baseBillId"));
        for (Bill b : q.user.bills) if (b.id == id) return b;
        throw new IllegalArgumentException("no bill " + id);
    }
}
