/*
 * Exercises DeviceMgmtActivity and the hide-device screen under Robolectric against the server
 * held by a StandInRule. Each test logs in through AppDriver, reaches the screen through its
 * buttons, and checks both the views and user 1's devices in the server's State, polling with
 * runUntil where a change arrives later. Touches go straight to the list view in coordinates
 * relative to it. Rows are found by the text of a named TextView. One test listens on loopback
 * port 80 to catch the request sent when a device is deleted, and another seeds the hide_device
 * preferences before the app starts.
 */
package com.nornedor.plus.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornedor.plus.info.activity.AddDeviceActivity;
import com.nornedor.plus.info.activity.DeleteDeviceActivity;
import com.nornedor.plus.info.activity.DeviceMgmtActivity;
import com.nornedor.plus.info.activity.GeneralSetupActivity;
import com.nornedor.plus.info.activity.HideDeviceActivity;
import com.nornedor.plus.info.activity.HomePageActivity;
import com.nornedor.plus.info.model.AirConDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import stubs.server.State;

/** Device set-up list (DeviceMgmtActivity): reorder, delete, and hiding devices from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMgmtTest {

    @Rule
    public StandInRule server = new StandInRule();

    private final AppDriver driver = new AppDriver();

    /**
     * The user whose devices these tests check: user 1 of the server's state.
     */
    private State.User user() {
        return server.server().state().user(1);
    }

    /**
     * Starts the app logged in, opens the device set-up list and waits for its five devices.
     */
    private DeviceMgmtActivity openDeviceList() {
        driver.startLoggedIn();
        driver.click(R.id.device_setup_tv);
        DeviceMgmtActivity mgmt = driver.waitFor(DeviceMgmtActivity.class, 5_000);
        ListView list = mgmt.findViewById(R.id.device_list);
        assertTrue(driver.runUntil(() -> list.getCount() == 5, 5_000));
        return mgmt;
    }

    /**
     * Names in adapter order, including rows that are not laid out.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((AirConDevice) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    /** The shown row (of the device list or the power meter list) whose name is the given one. */
    private static View row(ViewGroup list, int nameId, String name) {
        // Only rows laid out as children are searched, so a row scrolled out of view is not found;
        // no match fails the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(nameId);
            // contentEquals compares against the TextView's CharSequence whatever its concrete
            // type.
            if (tv != null && name.contentEquals(tv.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * The user's device names on the server, in the order State.controllable returns them.
     */
    private static List<String> controllableNames(State.User u) {
        List<String> names = new ArrayList<>();
        for (State.Device d : State.controllable(u)) {
            names.add(d.name);
        }
        return names;
    }

    @Test
    public void draggingARowReordersTheDevicesAndAddOpensAddDevice() {
        DeviceMgmtActivity mgmt = openDeviceList();
        ListView list = mgmt.findViewById(R.id.device_list);
        View first = list.getChildAt(0);
        View third = list.getChildAt(2);
        // x is a quarter of the row's width in; first.getTop() is relative to the list, which is
        // why the events go to the list rather than to the activity.
        float x = first.getWidth() / 4f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, first.getTop() + first.getHeight() / 2f, 0));
        // held long enough for a long press, then moved onto the third row and let go
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000));
        float y = third.getTop() + third.getHeight() / 2f;
        // The MOVE and UP keep the DOWN time, so all three belong to one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));

        // Dragging the first row onto the third gives this order, both in the list and, once
        // saved, on the server.
        List<String> order = List.of("Bedroom", "Office", "Living Room", "Water Heater", "Kids Room");
        assertEquals(order, names(list));
        assertTrue(driver.runUntil(() -> order.equals(controllableNames(user())), 5_000));
        driver.click(R.id.go_to_add_device);
        driver.waitFor(AddDeviceActivity.class, 5_000);
    }

    @Test
    public void yesRestoresTheModuleAndRemovesTheDevice() throws Exception {
        // the device's Wi-Fi module on this machine (its privateIp), port 80: reads the request line, answers 200
        try (ServerSocket module = new ServerSocket()) {
            // Reuse lets the port be bound again soon after an earlier test has closed it.
            module.setReuseAddress(true);
            module.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80));
            // Accepts one connection on another thread, reads its request line in ISO-8859-1 and
            // answers 200 with an empty body; an exception becomes the returned text, so the
            // assertion below shows it.
            CompletableFuture<String> requestLine = CompletableFuture.supplyAsync(() -> {
                try (Socket s = module.accept()) {
                    String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1)).readLine();
                    OutputStream out = s.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    return line;
                } catch (Exception e) {
                    return e.toString();
                }
            });
            DeviceMgmtActivity mgmt = openDeviceList();
            ListView list = mgmt.findViewById(R.id.device_list);
            // The delete icon on the Water Heater row opens DeleteDeviceActivity.
            row(list, R.id.device_name_tv, "Water Heater").findViewById(R.id.delete_device_iv).performClick();
            driver.waitFor(DeleteDeviceActivity.class, 5_000);
            driver.click(R.id.tv_yes);

            // Waits up to 10 s for the connection, whose request line asks the module to restore.
            assertEquals("POST /config?command=restore HTTP/1.1", requestLine.get(10, TimeUnit.SECONDS));
            // Back on the list, the row is gone, four remain and the server no longer has
            // 5CCF7F0A1B04.
            assertTrue(driver.runUntil(() -> driver.top() == mgmt && !names(list).contains("Water Heater"), 5_000));
            assertEquals(4, list.getCount());
            assertNull(State.device(user(), "5CCF7F0A1B04"));
        }
    }

    @Test
    public void noKeepsTheDeviceAndYesOnAPowerMeterRemovesIt() {
        DeviceMgmtActivity mgmt = openDeviceList();
        ListView list = mgmt.findViewById(R.id.device_list);
        row(list, R.id.device_name_tv, "Office").findViewById(R.id.delete_device_iv).performClick();
        driver.waitFor(DeleteDeviceActivity.class, 5_000);
        // No returns to the list; the one-second wait gives any delete that was sent time to land
        // before the checks.
        driver.click(R.id.tv_no);
        driver.waitFor(DeviceMgmtActivity.class, 5_000);
        driver.runUntil(() -> false, 1_000);
        assertTrue(names(list).contains("Office"));
        assertNotNull(State.device(user(), "5CCF7F0A1B03"));

        RecyclerView meters = mgmt.findViewById(R.id.device_power_meter_list);
        // The power meter list is a RecyclerView holding two meters.
        assertTrue(driver.runUntil(() -> meters.getChildCount() == 2, 5_000));
        row(meters, R.id.device_power_meter_tv, "Kids Meter").findViewById(R.id.delete_device_power_meter_iv).performClick();
        driver.waitFor(DeleteDeviceActivity.class, 5_000);
        driver.click(R.id.tv_yes);
        assertTrue(driver.runUntil(() -> driver.top() == mgmt && meters.getAdapter().getItemCount() == 1, 5_000));
        // Yes removes the meter 5CCF7F0A1B07 and clears the pmMac of 5CCF7F0A1B05, the device that
        // pointed to it.
        assertNull(State.device(user(), "5CCF7F0A1B07"));
        assertNull(State.device(user(), "5CCF7F0A1B05").pmMac);
    }

    /**
     * Goes from the current screen through general setup to the hide screen and waits for its five
     * rows.
     */
    private HideDeviceActivity openHideScreen() {
        driver.click(R.id.system_setup_tv);
        driver.waitFor(GeneralSetupActivity.class, 5_000);
        driver.click(R.id.hide_device_container);
        HideDeviceActivity hide = driver.waitFor(HideDeviceActivity.class, 5_000);
        RecyclerView rows = hide.findViewById(R.id.device_list_rv);
        assertTrue(driver.runUntil(() -> rows.getChildCount() == 5, 5_000));
        return hide;
    }

    /**
     * Taps a row's sorting icon, which flips that device's hidden state; the last test reads the
     * same icon's isActivated.
     */
    private static void toggle(HideDeviceActivity hide, String name) {
        row(hide.findViewById(R.id.device_list_rv), R.id.air_con_device_name_tv, name)
                .findViewById(R.id.air_con_sorting_iv).performClick();
    }

    @Test
    public void savedHiddenDeviceLeavesTheHomeList() {
        HomePageActivity home = driver.startLoggedIn();
        RecyclerView devices = home.findViewById(R.id.rec_devices_container);
        // The home list starts with five devices.
        assertTrue(driver.runUntil(() -> devices.getAdapter().getItemCount() == 5, 5_000));
        HideDeviceActivity hide = openHideScreen();
        toggle(hide, "Bedroom");
        // Save stores the toggle and returns to general setup; back from there reaches home.
        driver.click(R.id.tv_save_settings);
        driver.waitFor(GeneralSetupActivity.class, 5_000);
        driver.back();

        driver.waitFor(HomePageActivity.class, 5_000);
        // Bedroom (5CCF7F0A1B02) leaves both the home list and the app's statusMap.
        assertTrue(driver.runUntil(() -> devices.getAdapter().getItemCount() == 4, 5_000));
        assertFalse(StarTouchApplication.instance().statusMap.containsKey("5CCF7F0A1B02"));
    }

    @Test
    public void backFromTheHideScreenDropsOnlyItsOwnToggles() {
        // hide_device maps a device's MAC to true when it is hidden; commit() writes synchronously
        // before the app starts, so the hide screen shows Bedroom as hidden.
        SharedPreferences hidden = RuntimeEnvironment.getApplication().getSharedPreferences("hide_device", Context.MODE_PRIVATE);
        hidden.edit().putBoolean("5CCF7F0A1B02", true).commit();
        driver.startLoggedIn();
        HideDeviceActivity hide = openHideScreen();
        assertTrue(row(hide.findViewById(R.id.device_list_rv), R.id.air_con_device_name_tv, "Bedroom")
                .findViewById(R.id.air_con_sorting_iv).isActivated());
        toggle(hide, "Office");
        // go_back leaves without saving: the seeded entry stays and Office's toggle is dropped.
        driver.click(R.id.go_back);
        driver.waitFor(GeneralSetupActivity.class, 5_000);

        assertTrue(hidden.getBoolean("5CCF7F0A1B02", false));
        assertFalse(hidden.getBoolean("5CCF7F0A1B03", false));
    }
}
