/*
 * Stand-in backend server, group endpoints: a plain stand-in for the real server's groups (home
 * screen group rows, GroupControlActivity, GroupMgmtActivity, GroupSetupActivity). A group command
 * changes its devices' statuses and pushes them.
 */
package stubs.server;

import stubs.server.Http.Reply;
import stubs.server.Http.Req;
import stubs.server.Http.Router;
import stubs.server.State.Device;
import stubs.server.State.Group;
import stubs.server.State.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupRoutes {

    static Group group(Req q, String id) {
        Group g = State.group(q.user, Long.parseLong(id.trim()));
        if (g == null) throw new IllegalArgumentException("no group " + id);
        return g;
    }

    static List<Device> members(User u, Group g) {
        List<Device> list = new ArrayList<>();
        for (String mac : g.macs) {
            Device d = State.device(u, mac);
            if (d != null) list.add(d);
        }
        return list;
    }

    /** model.Group. */
    static Map<String, Object> groupJson(Req q, Group g) {
        List<Device> ds = members(q.user, g);
        boolean pm = false;
        for (Device d : ds) pm |= d.pmMac != null;
        return State.obj("id", g.id, "name", g.name, "onoff", g.onoff, "mode", g.mode, "fan", g.fan, "tgtTemp", g.tgtTemp,
                "macList", g.macs, "indexSum", g.order, "hasDevicePowerMeter", pm,
                "pmMode", Energy.total(q.user, ds, false, "DAY", "KWH", EnergyRoutes.zone(q)),
                "errorNumber", Energy.efficiency(ds));
    }

    /** Commands every device of the group: 0, -72 when none is online, -73 when a device refused the set point. */
    static Reply command(StandInServer srv, Req q, Integer onoff, Integer mode, Integer fan, Integer tgtTemp) {
        Group g = group(q, q.need("groupId"));
        int result = -72;
        boolean refused = false;
        for (Device d : members(q.user, g)) {
            int code = DeviceRoutes.apply(srv, q.user, d, onoff, mode, fan, tgtTemp, false);
            if (code == 0) result = 0;
            refused |= code == -73;
        }
        if (result == 0) {
            if (onoff != null) g.onoff = onoff;
            if (mode != null) g.mode = mode;
            if (fan != null) g.fan = fan;
            if (tgtTemp != null) g.tgtTemp = tgtTemp;
        }
        if (onoff != null) srv.pushAllOn(q.user);
        return Reply.result(refused ? -73 : result, null);
    }

    static void register(StandInServer srv, Router r) {

        r.on("GET", "/group/new", true, q -> {
            List<Group> groups = new ArrayList<>(q.user.groups);
            groups.sort((a, b) -> Integer.compare(a.order, b.order));
            List<Object> list = new ArrayList<>();
            for (Group g : groups) list.add(State.obj("group", groupJson(q, g), "macList", g.macs));
            return Reply.json(State.obj("groupList", list, "hasAnyDevice", !State.controllable(q.user).isEmpty()));
        });

        // form: groupId, on
        r.on("POST", "/group/switchGroup", true, q ->
                command(srv, q, Boolean.parseBoolean(q.need("on")) ? State.ON : State.OFF, null, null, null));
        r.on("POST", "/group/setGroupTgtTemp", true, q -> command(srv, q, null, null, null, Integer.parseInt(q.need("tgtTemp"))));
        r.on("POST", "/group/setGroupFan", true, q -> command(srv, q, null, null, Integer.parseInt(q.need("fan")), null));
        r.on("POST", "/group/setGroupMode", true, q -> command(srv, q, null, Integer.parseInt(q.need("mode")), null, null));

        r.on("GET", "/group/devices/app/*", true, q -> {
            List<Object> list = new ArrayList<>();
            for (Device d : members(q.user, group(q, q.tail)))
                list.add(State.obj("device", State.deviceJson(q.user, d), "online", d.online));
            return Reply.result(0, list);
        });

        r.on("GET", "/group/devices/*", true, q -> {
            List<Object> list = new ArrayList<>();
            for (Device d : members(q.user, group(q, q.tail))) list.add(State.deviceJson(q.user, d));
            return Reply.result(0, list);
        });

        // form: groupName, id (when editing), macs = "m1|m2"
        r.on("POST", "/group/device", true, q -> {
            String name = q.need("groupName").trim();
            Group g = q.p("id") == null ? null : group(q, q.p("id"));
            for (Group o : q.user.groups)
                if (o != g && o.name.equalsIgnoreCase(name)) return Reply.result(-25, "group name exists");
            List<String> macs = new ArrayList<>();
            for (String mac : q.need("macs").split("\\|")) if (!mac.isEmpty()) macs.add(DeviceRoutes.device(q, mac).mac);
            if (macs.isEmpty()) throw new IllegalArgumentException("no devices");
            if (g == null) {
                g = new Group();
                g.id = srv.state().nextId();
                g.order = q.user.groups.size() + 1;
                q.user.groups.add(g);
            }
            g.name = name;
            g.macs = macs;
            return Reply.result(0, g.id);
        });

        r.on("POST", "/group/remove", true, q -> {
            Group g = State.group(q.user, Long.parseLong(q.need("groupId")));
            if (g == null) return Reply.result(-1, "no such group");
            q.user.groups.remove(g);
            return Reply.result(0, null);
        });

        // form: ids = "1|2|3" in the new order
        r.on("POST", "/group/order", true, q -> {
            String[] ids = q.need("ids").split("\\|");
            for (int i = 0; i < ids.length; i++) group(q, ids[i]).order = i + 1;
            return Reply.result(0, null);
        });
    }
}
