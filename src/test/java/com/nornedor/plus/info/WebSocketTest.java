package com.nornedor.plus.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nornedor.plus.info.activity.HomePageActivity;
import com.nornedor.plus.info.dto.AirQualityDto;
import com.nornedor.plus.info.dto.DeviceTypeDto;
import com.nornedor.plus.info.dto.PowerMeterElectricParametersApp;
import com.nornedor.plus.info.model.DeviceStatus;
import com.nornedor.plus.info.request.CookieStringRequest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StandInServer;
import stubs.server.State;

/** The websocket from the stand-in server through WebSocketConnection, RxBus and the app's dispatcher. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketTest {

    @Rule public StandInRule server = new StandInRule();

    private final AppDriver driver = new AppDriver();

    /**
     * Runs after every test, passed or failed, so the application's socket is closed before the
     * server stops.
     */
    @After
    public void closeSocket() {
        app().closeWebSocket();
    }

    private static StarTouchApplication app() {
        return (StarTouchApplication) RuntimeEnvironment.getApplication();
    }

    private State.User user() {
        return server.server().state().users.get(0);
    }

    /** The server changes the living room's room temperature and pushes the new status. */
    private void roomTempOnServer(int temp) {
        StandInServer srv = server.server();
        // Locked on the shared state so the change and its push are not interleaved with the
        // server's own threads.
        synchronized (srv.state()) {
            State.Device d = State.device(user(), "5CCF7F0A1B01");
            d.envTemp = temp;
            srv.pushStatus(user(), d);
        }
    }

    private HomePageActivity homeWithSocket() {
        HomePageActivity home = driver.startLoggedIn();
        assertTrue(driver.runUntil(() -> server.server().websockets() == 1, 10_000));
        // The predicate is never true, so this just lets 1.5 seconds of app time pass before the
        // test acts.
        driver.runUntil(() -> false, 1_500); // the reconnect that onResume asked for has run
        return home;
    }

    private boolean shows(String text) {
        return AppDriver.texts(driver.top()).contains(text);
    }

    @Test
    public void statusChangedOnTheServerShowsOnTheHomeScreen() {
        homeWithSocket();
        // The home screen is expected to show 27° before the push and 19° after it.
        assertTrue(shows("27°"));
        roomTempOnServer(19);
        assertTrue(driver.runUntil(() -> shows("19°"), 10_000));
    }

    @Test
    public void dispatcherTakesTheFirstMatchingKeyAndDropsIncompleteMessages() {
        homeWithSocket();
        List<String> got = new ArrayList<>();
        // Records each callback as a short line, so the order of dispatch can be compared as a
        // list.
        app().registerListener(new DeviceStatusListener() {
            @Override public void onStatus(DeviceStatus status) { got.add("status " + status.getMac()); }
            @Override public void onDeviceTypeDto(DeviceTypeDto dto) { got.add("dto " + dto.getDeviceStatus().getMac()); }
            @Override public void setAllOnOff(boolean on) { got.add("allOn " + on); }
            @Override public void setOnLinePmInfo(PowerMeterElectricParametersApp pm) { got.add("pm " + pm.getAcMac()); }
            @Override public void onSetAirQuality(AirQualityDto air) { got.add("air " + air.getMac()); }
        });
        Map<String, Object> onlyPower = new LinkedHashMap<>();
        onlyPower.put("mac", "5CCF7F0A1B02");
        onlyPower.put("onoff", 85);
        // Five entries are expected from six pushes: allOn alone from the first, nothing from the
        // status holding only mac and onoff, nothing from the power message without pf and
        // graphValue, then pm, air, and both status and dto last, from the requestBytes message.
        server.server().push(user(), msg("allOn", true, "deviceStatus", onlyPower));
        server.server().push(user(), msg("deviceStatus", onlyPower));
        server.server().push(user(), msg("priceHr", 1.5, "kwHour", 2.0, "acMac", "5CCF7F0A1B01"));
        server.server().push(user(), msg("priceHr", 1.5, "kwHour", 2.0, "pf", 0.9, "graphValue", 3.0, "acMac", "5CCF7F0A1B01"));
        server.server().push(user(), msg("type", "CO2", "number", 700, "mac", "5CCF7F0A1B05"));
        Map<String, Object> full = msg("mac", "5CCF7F0A1B02", "onoff", 85, "mode", 34, "fan", 0, "envTemp", 22,
                "envTempShow", 1, "tgtTemp", 23, "type", "AC");
        server.server().push(user(), msg("requestBytes", new byte[]{85, 34, 0, 23}, "deviceStatus", full));
        // Waits for at least five entries; the equality below also fails if more arrived
        // meanwhile.
        assertTrue(driver.runUntil(() -> got.size() >= 5, 10_000));
        assertEquals(List.of("allOn true", "pm 5CCF7F0A1B01", "air 5CCF7F0A1B05", "status 5CCF7F0A1B02",
                "dto 5CCF7F0A1B02"), got);
    }

    /**
     * Builds a message from alternating keys and values; LinkedHashMap keeps keys in argument
     * order, and an odd argument count throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> msg(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void heartbeatGoesToTheServerWhileConnected() {
        homeWithSocket();
        // Heartbeats are given up to 30 seconds to reach the server.
        assertTrue(driver.runUntil(() -> server.server().heartbeats() > 0, 30_000));
    }

    @Test
    public void droppedSocketReconnectsButOneClosedByTheAppStaysClosed() {
        homeWithSocket();
        server.server().dropWebsockets();
        assertTrue(driver.runUntil(() -> server.server().websockets() == 0, 5_000));
        // The count falls to zero and rises to one again with no action from the test; a push
        // afterwards must still reach the screen.
        assertTrue(driver.runUntil(() -> server.server().websockets() == 1, 10_000));
        roomTempOnServer(21);
        assertTrue(driver.runUntil(() -> shows("21°"), 10_000));

        app().closeWebSocket();
        assertTrue(driver.runUntil(() -> server.server().websockets() == 0, 5_000));
        driver.runUntil(() -> false, 2_000);
        // After the app closes the socket itself, two more seconds pass and the server still
        // counts none.
        assertEquals(0, server.server().websockets());
    }

    @Test
    public void startingAgainSendsTheStoredCookieAndOpensHome() {
        driver.startLoggedIn();
        driver.finishAll();
        // A new process keeps no cookie in memory: what goes out is the stored one.
        CookieStringRequest.resetSessionCookie();
        // Cleared so that the first request made after the relaunch sits at index 0.
        server.server().requests.clear();
        driver.launch(null);
        driver.waitFor(HomePageActivity.class, 20_000);
        // The first request is the current-user lookup, and home is reached within 20 seconds
        // without the login screen.
        assertEquals("GET /user/currentUserId", server.server().requests.get(0));
    }
}
