/*
 * Robolectric tests that start the app logged in against the server held by a StandInRule and
 * exercise the home screen: device rows, the group tab, the energy bar, the side menu and the
 * admin lock. The app is driven through an AppDriver, with taps, clicks and slow synthetic drags
 * given to the root view in window coordinates. Each result is checked twice: in what the screen
 * shows, and in the server's State, read under the lock of the state object. figure, live and get
 * ask the same server directly, sending the cookie headers the app saved, to get the numbers the
 * screen should show. row re-finds a device row on each call, because pushes and scrolling rebind
 * the list.
 */
package com.nornedor.plus.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.nornedor.plus.info.activity.AddDeviceActivity;
import com.nornedor.plus.info.activity.AdminLockActivity;
import com.nornedor.plus.info.activity.AirQualityActivity;
import com.nornedor.plus.info.activity.AlertActivity;
import com.nornedor.plus.info.activity.AlertDetailsActivity;
import com.nornedor.plus.info.activity.DeviceControlActivity;
import com.nornedor.plus.info.activity.DeviceMgmtActivity;
import com.nornedor.plus.info.activity.GeneralSetupActivity;
import com.nornedor.plus.info.activity.GroupMgmtActivity;
import com.nornedor.plus.info.activity.HolidayActivity;
import com.nornedor.plus.info.activity.MotionSensorActivity;
import com.nornedor.plus.info.activity.TechSupportActivity;
import com.nornedor.plus.info.activity.TimerActivity;
import com.nornedor.plus.info.activity.GroupControlActivity;
import com.nornedor.plus.info.activity.PowerMeterActivity;
import com.nornedor.plus.info.request.CookieStringRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nornedor.plus.info.activity.HomePageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import stubs.server.State;

/** The home screen, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Each test gets a fresh server and seeded state, reached through server().state().
     */
    @Rule
    public StandInRule server = new StandInRule();

    private final AppDriver driver = new AppDriver();

    /**
     * The MACs of the seeded Living Room and Bedroom devices. Kids Room is declared with the
     * helpers further down.
     */
    private static final String LIVING_ROOM = "5CCF7F0A1B01", BEDROOM = "5CCF7F0A1B02";

    @Test
    public void rowsShowEachDeviceLiveWithItsAlertAndTimer() {
        // The seeded Living Room is on and has both an alert and a timer; Bedroom is off and has
        // no timer.
        HomePageActivity home = driver.startLoggedIn();
        View living = row(home, "Living Room");
        waitShown(living.findViewById(R.id.ic_device_error));
        waitShown(living.findViewById(R.id.ic_timer));
        assertTrue(living.findViewById(R.id.lay_power_on).isShown());
        assertEquals("27°", text(living, R.id.tv_room_tmp));
        assertEquals("24°", text(living, R.id.discrete_point_tv));
        View bedroom = row(home, "Bedroom");
        assertTrue(bedroom.findViewById(R.id.lay_power_off).isShown());
        assertFalse(bedroom.findViewById(R.id.ic_timer).isShown());

        // the device reports that it was switched on: the websocket push redraws the row
        synchronized (server.server().state()) {
            // The change and the push happen under the state lock, so the server never sends a
            // half-made change.
            State.User u = server.server().state().user(1);
            State.Device d = State.device(u, BEDROOM);
            d.onoff = State.ON;
            server.server().pushStatus(u, d);
        }
        // Rows are rebound after a push, so row() is called again inside the lambda instead of
        // keeping the earlier view.
        assertTrue(driver.runUntil(() -> row(home, "Bedroom").findViewById(R.id.lay_power_on).isShown(), 5000));
        assertEquals("23°", text(row(home, "Bedroom"), R.id.discrete_point_tv));

        // The error icon opens the alert details, and the "alert" extra carries the device's MAC.
        row(home, "Living Room").findViewById(R.id.ic_device_error).performClick();
        AlertDetailsActivity alert = driver.waitFor(AlertDetailsActivity.class, 5000);
        assertTrue(alert.getIntent().getStringExtra("alert").contains(LIVING_ROOM));
    }

    @Test
    public void withoutDevicesStartOpensAddDevice() {
        synchronized (server.server().state()) {
            // With no devices, the no-devices layout replaces the list, and its start button leads
            // to AddDeviceActivity.
            server.server().state().user(1).devices.clear();
        }
        HomePageActivity home = driver.startLoggedIn();
        assertTrue(driver.runUntil(() -> home.findViewById(R.id.lay_no_devices).isShown(), 5000));
        assertFalse(home.findViewById(R.id.lay_have_devices).isShown());
        driver.click(R.id.tv_start);
        driver.waitFor(AddDeviceActivity.class, 5000);
    }

    @Test
    public void allOnOffSwitchesEveryDeviceAndItsLabelFollowsThePushes() {
        HomePageActivity home = driver.startLoggedIn();
        TextView label = home.findViewById(R.id.tv_all_on_off);
        assertTrue(driver.runUntil(() -> home.getString(R.string.all_on).equals(label.getText().toString()), 5000));
        // one device's status push leaves the label as the server counts the devices (Bedroom is off)
        synchronized (server.server().state()) {
            // Living Room is pushed alone while Bedroom stays off, and the label must still offer
            // all_on a second later.
            server.server().pushStatus(server.server().state().user(1), device(LIVING_ROOM));
        }
        driver.runUntil(() -> false, 1000);
        assertEquals(home.getString(R.string.all_on), label.getText().toString());
        // The label changes at the click, before any reply comes back.
        driver.click(R.id.all_on_off_container);
        // the label offers the next action at once; the offline device leaves the reply at -72, shown as no error
        assertEquals(home.getString(R.string.all_off), label.getText().toString());
        assertTrue(driver.runUntil(() -> State.isOn(device(BEDROOM)) && row(home, "Bedroom").findViewById(R.id.lay_power_on).isShown(), 5000));
        // The offline device's reply does not end in an error dialog.
        assertTrue(errorShown() == null);
        driver.click(R.id.all_on_off_container);
        assertEquals(home.getString(R.string.all_on), label.getText().toString());
        assertTrue(driver.runUntil(() -> device(BEDROOM).onoff == State.OFF
                && row(home, "Bedroom").findViewById(R.id.lay_power_off).isShown(), 5000));
        // A pause of 500 ms shows that no later push turns the label back.
        driver.runUntil(() -> false, 500);
        assertEquals(home.getString(R.string.all_on), label.getText().toString());

        // another phone switches every device on: the server's {"allOn":true} flips the label
        synchronized (server.server().state()) {
            State.User u = server.server().state().user(1);
            // Only the controllable devices are switched on. The pushAllOn message alone must then
            // change the label to all_off.
            for (State.Device d : State.controllable(u)) {
                d.onoff = State.ON;
            }
            server.server().pushAllOn(u);
        }
        assertTrue(driver.runUntil(() -> home.getString(R.string.all_off).equals(label.getText().toString()), 5000));
    }

    @Test
    public void eachRowSwitchesItsDeviceAndSetsPointFanAndMode() {
        HomePageActivity home = driver.startLoggedIn();
        // On a row that is on, ic_device_mode switches the device off. On a row that is off,
        // ic_device_off_mode switches it back on.
        row(home, "Living Room").findViewById(R.id.ic_device_mode).performClick();
        assertTrue(driver.runUntil(() -> device(LIVING_ROOM).onoff == State.OFF
                && row(home, "Living Room").findViewById(R.id.lay_power_off).isShown(), 5000));
        row(home, "Living Room").findViewById(R.id.ic_device_off_mode).performClick();
        assertTrue(driver.runUntil(() -> State.isOn(device(LIVING_ROOM))
                && row(home, "Living Room").findViewById(R.id.lay_power_on).isShown(), 5000));

        View living = row(home, "Living Room");
        // One wheel row plus 8 px takes the set point up by one step, from 24 to 25.
        drag(living.findViewById(R.id.discrete_point_tv), 0, -(rowHeight(living, R.id.discrete_set_point) + 8));
        assertTrue(driver.runUntil(() -> device(LIVING_ROOM).tgtTemp == 25, 5000));
        assertEquals("25°", text(row(home, "Living Room"), R.id.discrete_point_tv));
        assertTrue(row(home, "Living Room").findViewById(R.id.discrete_point_tv).isShown());
        // on to the top of the range (18-28), the finger stopping a little short of it
        living = row(home, "Living Room");
        // Three rows plus 6 px from 25 land on 28, the top of the range, even though the finger
        // stops 2 px shorter than the previous drag's margin.
        drag(living.findViewById(R.id.discrete_point_tv), 0, -(rowHeight(living, R.id.discrete_set_point) * 3 + 6));
        assertTrue(driver.runUntil(() -> device(LIVING_ROOM).tgtTemp == 28, 5000));
        assertEquals("28°", text(row(home, "Living Room"), R.id.discrete_point_tv));

        living = row(home, "Living Room");
        drag(living.findViewById(R.id.lay_discrete_fan), 0, -(rowHeight(living, R.id.discrete_fan) + 8));
        assertTrue(driver.runUntil(() -> device(LIVING_ROOM).fan == 3, 5000));
        assertEquals("3", text(row(home, "Living Room"), R.id.discrete_fan_tv));
        living = row(home, "Living Room");
        drag(living.findViewById(R.id.discrete_mode_iv), 0, -(rowHeight(living, R.id.discrete_device_mode_icon) + 8));
        // The mode wheel, moved one row up, must store 0x22 on the device.
        assertTrue(driver.runUntil(() -> device(LIVING_ROOM).mode == 0x22, 5000));

        // A click on the row itself opens DeviceControlActivity, with the device's status JSON in
        // "device status".
        row(home, "Living Room").performClick();
        DeviceControlActivity control = driver.waitFor(DeviceControlActivity.class, 5000);
        assertTrue(control.getIntent().getStringExtra("device status").contains(LIVING_ROOM));
    }

    @Test
    public void rowsFollowTheReturnCodes() {
        HomePageActivity home = driver.startLoggedIn();
        // -73: the device keeps its set point in a range narrowed since the list was loaded
        synchronized (server.server().state()) {
            // The range is narrowed only on the server, after the list has loaded. So the app
            // still offers 25.
            device(LIVING_ROOM).maxPoint = 24;
        }
        View living = row(home, "Living Room");
        // The recorder is attached before the drag, so it sees the label first show 25° and then
        // fall back to the 24° the device kept.
        List<String> shown = texts(living.findViewById(R.id.discrete_point_tv));
        drag(living.findViewById(R.id.discrete_point_tv), 0, -(rowHeight(living, R.id.discrete_set_point) + 8));
        assertTrue(driver.runUntil(() -> shown.equals(List.of("25°", "24°")), 5000));
        assertEquals(24, device(LIVING_ROOM).tgtTemp);

        // -72: the device went offline
        synchronized (server.server().state()) {
            // The device is set offline without a push. The next command's reply turns the row
            // off, shows the device_offline toast and leaves the fan at 2.
            device(LIVING_ROOM).online = false;
        }
        living = row(home, "Living Room");
        drag(living.findViewById(R.id.lay_discrete_fan), 0, -(rowHeight(living, R.id.discrete_fan) + 8));
        assertTrue(driver.runUntil(() -> row(home, "Living Room").findViewById(R.id.lay_power_off).isShown(), 5000));
        assertEquals(home.getString(R.string.device_offline), ShadowToast.getTextOfLatestToast());
        assertEquals(2, device(LIVING_ROOM).fan);

        // a switch toggles: on (85) sends off, off (-86) sends on
        row(home, "Water Heater").findViewById(R.id.ic_device_off_mode).performClick();
        assertTrue(driver.runUntil(() -> device("5CCF7F0A1B04").onoff == State.OFF, 5000));
        // A 500 ms pause between the two clicks.
        driver.runUntil(() -> false, 500);
        row(home, "Water Heater").findViewById(R.id.ic_device_off_mode).performClick();
        assertTrue(driver.runUntil(() -> State.isOn(device("5CCF7F0A1B04")), 5000));
    }

    @Test
    public void groupsTabSwitchesAndSetsEachGroupAndOpensItsScreen() {
        HomePageActivity home = driver.startLoggedIn();
        driver.click(R.id.tv_groups);
        // The groups tab shows the group list and hides the device list.
        assertTrue(home.findViewById(R.id.rec_group_container).isShown());
        assertFalse(home.findViewById(R.id.rec_devices_container).isShown());
        View group = groupRow(home);
        group.findViewById(R.id.tv_off).performClick();
        assertTrue(driver.runUntil(() -> device(BEDROOM).onoff == State.OFF && device(KIDS_ROOM).onoff == State.OFF
                && group.findViewById(R.id.ic_group_error_off).isShown(), 5000));
        // After a successful Off, the group's mark shows the ic_done drawable.
        assertEquals(R.drawable.ic_done, drawable(group, R.id.ic_group_error_off));
        group.findViewById(R.id.tv_on).performClick();
        assertTrue(driver.runUntil(() -> State.isOn(device(BEDROOM)) && State.isOn(device(KIDS_ROOM)), 5000));

        // Each drag on the group row moves its wheel by one row and must reach both members, or at
        // least Bedroom.
        drag(group.findViewById(R.id.discrete_group_point_tv), 0, -(rowHeight(group, R.id.group_discrete_set_point) + 8));
        assertTrue(driver.runUntil(() -> device(BEDROOM).tgtTemp == 25 && device(KIDS_ROOM).tgtTemp == 25, 5000));
        drag(group.findViewById(R.id.lay_group_discrete_fan), 0, -(rowHeight(group, R.id.group_discrete_fan) + 8));
        assertTrue(driver.runUntil(() -> device(BEDROOM).fan == 3, 5000));
        drag(group.findViewById(R.id.group_discrete_mode_iv), 0, -(rowHeight(group, R.id.group_discrete_device_mode_icon) + 8));
        assertTrue(driver.runUntil(() -> device(BEDROOM).mode == 0x22, 5000));

        group.performClick();
        GroupControlActivity control = driver.waitFor(GroupControlActivity.class, 5000);
        // A click on the group row opens GroupControlActivity, with the group JSON in "device
        // item".
        assertTrue(control.getIntent().getStringExtra("device item").contains("Sleeping Rooms"));
    }

    @Test
    public void groupRowsFollowTheirPowerAndReplies() {
        HomePageActivity home = driver.startLoggedIn();
        driver.click(R.id.tv_groups);
        View group = groupRow(home);
        group.findViewById(R.id.tv_off).performClick();
        assertTrue(driver.runUntil(() -> device(BEDROOM).onoff == State.OFF, 5000));
        // while the group is off, its set point is not sent
        drag(group.findViewById(R.id.discrete_group_point_tv), 0, -(rowHeight(group, R.id.group_discrete_set_point) + 8));
        // A 1 s pause with the group off; Bedroom keeps its seeded 23.
        driver.runUntil(() -> false, 1000);
        assertEquals(23, device(BEDROOM).tgtTemp);

        // -72: none of the group's devices is online
        synchronized (server.server().state()) {
            device(BEDROOM).online = false;
            device(KIDS_ROOM).online = false;
        }
        group.findViewById(R.id.tv_on).performClick();
        assertTrue(driver.runUntil(() -> group.findViewById(R.id.ic_group_error_on).isShown(), 5000));
        // With no member online, the On mark shows a drawable other than ic_done.
        assertFalse(R.drawable.ic_done == drawable(group, R.id.ic_group_error_on));
    }

    @Test
    public void energyBarShowsTheFiguresOfThePickedRangeAndUnitAndOpensThePowerMeter() {
        HomePageActivity home = driver.startLoggedIn();
        TextView range = home.findViewById(R.id.tv_pm_time_range), unit = home.findViewById(R.id.tv_pm_mode);
        // The unit label ends in "h" only once the figures have loaded. The range starts at "Day".
        assertTrue(driver.runUntil(() -> unit.getText().toString().endsWith("h"), 5000));
        assertEquals("Day", range.getText().toString());
        assertEquals(figure("timeRange=DAY&powerMeterMode=HOURS"), number(unit, "h"), 0.1);
        // a device's push carries no hours: the figure stays
        String hours = unit.getText().toString();
        row(home, "Living Room").findViewById(R.id.ic_device_mode).performClick();
        assertTrue(driver.runUntil(() -> row(home, "Living Room").findViewById(R.id.lay_power_off).isShown(), 5000));
        driver.runUntil(() -> false, 500);
        assertEquals(hours, unit.getText().toString());

        // One item right on the range picker selects Week. The picker closes once the pick
        // settles.
        pick(home, R.id.tv_pm_time_range, R.id.discrete_time_range, 1);
        assertEquals("Week", range.getText().toString());
        assertFalse(home.findViewById(R.id.discrete_time_range).isShown());
        assertTrue(driver.runUntil(() -> Math.abs(figure("timeRange=WEEK&powerMeterMode=HOURS") - number(unit, "h")) < 0.1, 5000));

        // Two items left on the unit picker switch the unit to kW/h. The device rows follow with
        // their own costs in kW/h.
        pick(home, R.id.tv_pm_mode, R.id.discrete_pm_mode, -2);
        assertTrue(driver.runUntil(() -> unit.getText().toString().endsWith("kW/h")
                && Math.abs(figure("timeRange=WEEK&powerMeterMode=KWH") - number(unit, "kW/h")) < 0.1, 5000));
        assertTrue(driver.runUntil(() -> text(row(home, "Living Room"), R.id.tv_energy_cost).endsWith("kW/h"), 5000));

        // online: the websocket's figures of the master meter replace the shown ones
        pick(home, R.id.tv_pm_time_range, R.id.discrete_time_range, -2);
        assertEquals("Online", range.getText().toString());
        driver.click(R.id.all_on_off_container);
        assertTrue(driver.runUntil(() -> State.isOn(device(BEDROOM)), 5000));
        driver.runUntil(() -> false, 1000);
        assertEquals(live("kwHour"), number(unit, "kW/h"), 0.1);

        // The top bar opens the power meter screen.
        driver.click(R.id.top_bar_container);
        driver.waitFor(PowerMeterActivity.class, 5000);
    }

    @Test
    public void sideMenuOpensEachScreenAndShowsTheServersCountAndHoliday() {
        synchronized (server.server().state()) {
            // The holiday added is today's date in the default time zone, so the menu shows the
            // holiday icon. The messages indicator shows "(3)".
            server.server().state().user(1).holidays.add(LocalDate.now(ZoneId.of(TimeZone.getDefault().getID())).toString());
        }
        HomePageActivity home = driver.startLoggedIn();
        tapMenu(home);
        assertTrue(driver.runUntil(() -> home.findViewById(R.id.timer_tv).isShown(), 2000));
        assertTrue(driver.runUntil(() -> home.findViewById(R.id.ic_holiday).isShown(), 5000));
        assertEquals("(3)", text(home.getWindow().getDecorView(), R.id.messages_indicator_tv));

        // items[i] opens screens[i], so both arrays must keep the same order and length.
        int[] items = {R.id.timer_tv, R.id.holiday_tv, R.id.messages_tv, R.id.tech_support_tv, R.id.device_setup_tv,
                R.id.group_setup_tv, R.id.system_setup_tv, R.id.power_meter_tv, R.id.air_quality_tv, R.id.motion_sensor_tv};
        Class<?>[] screens = {TimerActivity.class, HolidayActivity.class, AlertActivity.class, TechSupportActivity.class,
                DeviceMgmtActivity.class, GroupMgmtActivity.class, GeneralSetupActivity.class, PowerMeterActivity.class,
                AirQualityActivity.class, MotionSensorActivity.class};
        for (int i = 0; i < items.length; i++) {
            driver.click(items[i]);
            driver.waitFor(screens[i].asSubclass(Activity.class), 5000);
            driver.back();
            // some screens go back by starting the home screen again
            HomePageActivity back = driver.waitFor(HomePageActivity.class, 5000);
            // After coming back, the menu must be closed and is then opened again for the next
            // item.
            assertTrue(driver.runUntil(() -> !back.findViewById(R.id.timer_tv).isShown(), 3000));
            tapMenu(back);
            assertTrue(driver.runUntil(() -> back.findViewById(R.id.timer_tv).isShown(), 2000));
        }
        driver.click(R.id.desktop_tv);
        // desktop_tv leaves the app: the last intent the driver recorded externally must be an
        // ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, driver.external.get(driver.external.size() - 1).getAction());
    }

    @Test
    public void adminLockAsksThePasswordBeforeTheMenuOpens() {
        // the admin lock of the general setup, on for this user
        RuntimeEnvironment.getApplication().getSharedPreferences("admin_lock_preference", Context.MODE_PRIVATE)
                .edit().putBoolean(AppDriver.EMAIL, true).apply();
        // The lock preference is stored under the user's email, so it applies to this login only.
        HomePageActivity home = driver.startLoggedIn();
        tapMenu(home);
        AdminLockActivity lock = driver.waitFor(AdminLockActivity.class, 5000);
        ((EditText) lock.findViewById(R.id.password_login_et)).setText("wrong");
        driver.click(R.id.tv_ok);
        // A wrong password shows password_incorrect and leaves the menu closed.
        assertEquals(lock.getString(R.string.password_incorrect), errorShown());
        assertFalse(home.findViewById(R.id.timer_tv).isShown());

        // the right password opens the menu once; without "remember me" the lock asks again
        lock.getSupportFragmentManager().findFragmentByTag("ErrorDialog").getView().findViewById(R.id.tv_ok).performClick();
        ((EditText) lock.findViewById(R.id.password_login_et)).setText(AppDriver.PASSWORD);
        driver.click(R.id.tv_ok);
        driver.waitFor(HomePageActivity.class, 5000);
        assertTrue(driver.runUntil(() -> home.findViewById(R.id.timer_tv).isShown(), 2000));
        // A tap on the device list closes the menu. Opening it again brings the lock back, because
        // remember_me was not checked.
        tap(home.findViewById(R.id.rec_devices_container));
        assertTrue(driver.runUntil(() -> !home.findViewById(R.id.timer_tv).isShown(), 2000));
        tapMenu(home);
        lock = driver.waitFor(AdminLockActivity.class, 5000);

        // with "remember me" the menu opens from then on
        ((EditText) lock.findViewById(R.id.password_login_et)).setText(AppDriver.PASSWORD);
        ((CheckBox) lock.findViewById(R.id.remember_me_cb)).setChecked(true);
        driver.click(R.id.tv_ok);
        driver.waitFor(HomePageActivity.class, 5000);
        assertTrue(driver.runUntil(() -> home.findViewById(R.id.timer_tv).isShown(), 2000));
        tap(home.findViewById(R.id.rec_devices_container));
        assertTrue(driver.runUntil(() -> !home.findViewById(R.id.timer_tv).isShown(), 2000));
        tapMenu(home);
        assertTrue(driver.runUntil(() -> home.findViewById(R.id.timer_tv).isShown(), 2000));
        // With remember_me checked, the menu opens at once, and no lock screen comes on top.
        assertTrue(driver.top() == home);
    }

    // ---- helpers ----

    /** Taps the label, moves its picker by the given number of items (right: positive) and lets it settle. */
    private void pick(HomePageActivity home, int labelId, int pickerId, int items) {
        // A click on the label opens the picker. The first item's width sets how far one item is.
        driver.click(labelId);
        RecyclerView picker = home.findViewById(pickerId);
        assertTrue(picker.isShown());
        int width = picker.getChildAt(0).getWidth();
        // The finger moves left for positive items, one item width each plus 8 px. With a 100 px
        // item, items=1 gives dx=-108 and items=-2 gives dx=208.
        drag(picker, -items * width - Integer.signum(items) * 8, 0);
        driver.runUntil(() -> false, 1000);
    }

    /** The number in the label before its unit suffix (or after a leading "$"). */
    private static double number(TextView label, String unit) {
        String text = label.getText().toString();
        // When the text starts with the unit, the number follows it; otherwise the unit is cut
        // from the end. "12.5kW/h" with "kW/h" gives 12.5.
        return Double.parseDouble(text.startsWith(unit) ? text.substring(unit.length()) : text.substring(0, text.length() - unit.length()));
    }

    /** The user's figure that the stand-in server gives for the query. */
    private double figure(String query) {
        // deviceMac is sent empty, so the figure is the user's own. The value is read from the
        // pmMode field of the reply.
        return get("/level3-info/device-mode/app?deviceMac=&" + query).get("pmMode").getAsDouble();
    }

    /** A figure of the master meter's live reading. */
    private double live(String key) {
        return get("/level3-info/power-meter-electric-parameters/app").get(key).getAsDouble();
    }

    /** Asks the stand-in server with the app's own cookie. */
    private JsonObject get(String path) {
        try {
            // Every header CookieStringRequest saved is copied, so the request carries the app's
            // session.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.server().port() + path).openConnection();
            for (Map.Entry<String, String> h : CookieStringRequest.getSavedHeaders().entrySet()) {
                c.setRequestProperty(h.getKey(), h.getValue());
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            // An IOException becomes an AssertionError, so a failed request fails the test.
            throw new AssertionError(e);
        }
    }

    private static final String KIDS_ROOM = "5CCF7F0A1B05";

    /** The group row of the seeded group, once the groups tab shows it. */
    private View groupRow(HomePageActivity home) {
        RecyclerView list = home.findViewById(R.id.rec_group_container);
        // The first group row must be the seeded "Sleeping Rooms" group.
        assertTrue(driver.runUntil(() -> list.getChildCount() > 0, 5000));
        assertEquals("Sleeping Rooms", text(list.getChildAt(0), R.id.group_item_name));
        return list.getChildAt(0);
    }

    private static int drawable(View parent, int id) {
        // The Robolectric shadow of the drawable gives the resource id it was created from. The
        // tests compare that id with R.drawable values.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private State.Device device(String mac) {
        // The lookup holds the state lock. The device it returns is then read outside that lock.
        synchronized (server.server().state()) {
            return State.device(server.server().state().user(1), mac);
        }
    }


    /** The row of the device list that shows the named device, scrolled into view. */
    private View row(HomePageActivity home, String name) {
        RecyclerView list = home.findViewById(R.id.rec_devices_container);
        View[] found = new View[1];
        int[] next = {0};
        // Each pass of the loop looks for the named row among the attached children. If it is not
        // there, the pass scrolls to the next adapter position, cycling through them: with 5
        // items, 0, 1, 2, 3, 4, 0 and so on, until the row is laid out or 5 s pass.
        driver.runUntil(() -> {
            for (int c = 0; c < list.getChildCount(); c++) {
                if (name.equals(text(list.getChildAt(c), R.id.tv_living_room))) {
                    found[0] = list.getChildAt(c);
                    return true;
                }
            }
            if (list.getAdapter().getItemCount() > 0) {
                list.scrollToPosition(next[0]++ % list.getAdapter().getItemCount());
            }
            return false;
        }, 5000);
        // If no pass found the row, the test fails with its name.
        assertNotNull("no row " + name, found[0]);
        return found[0];
    }

    /** The height of one row of the wheel with the given id. */
    private static int rowHeight(View parent, int id) {
        // Needs the wheel to have at least one laid-out child.
        return ((RecyclerView) parent.findViewById(id)).getChildAt(0).getHeight();
    }

    /** Records the texts the view is given from now on. */
    private static List<String> texts(TextView view) {
        // Only texts set after this call are recorded, one entry for each afterTextChanged.
        List<String> list = new ArrayList<>();
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                list.add(s.toString());
            }
        });
        return list;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void waitShown(View view) {
        assertTrue(driver.runUntil(view::isShown, 5000));
    }

    /** A finger put on the view's centre, moved by dx, dy and lifted; slowly, so the list does not fling. */
    private void drag(View view, int dx, int dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates, since the events go to the root view.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long t = SystemClock.uptimeMillis();
        touch(root, t, t, MotionEvent.ACTION_DOWN, x, y);
        // Twenty even steps, 200 ms apart. With dy=-48, each step moves 2.4 px.
        for (int i = 1; i <= 20; i++) {
            touch(root, t, t + i * 200L, MotionEvent.ACTION_MOVE, x + dx * i / 20f, y + dy * i / 20f);
        }
        // The lift comes 400 ms after the last move, at the end point.
        touch(root, t, t + 4400L, MotionEvent.ACTION_UP, x + dx, y + dy);
        driver.step();
    }

    /** A tap on the view's centre (or its part still on the screen), given to the window as a finger's. */
    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // x is clamped to 10 px inside the window's right edge, so a view wider than the window is
        // still hit where it is visible.
        float x = Math.min(at[0] + view.getWidth() / 2f, view.getRootView().getWidth() - 10), y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(view.getRootView(), t, t, MotionEvent.ACTION_DOWN, x, y);
        // The down and the up are 50 ms apart.
        touch(view.getRootView(), t, t + 50, MotionEvent.ACTION_UP, x, y);
        driver.step();
    }

    private static void touch(View root, long down, long time, int action, float x, float y) {
        // The caller sets both the down time and the event time. The event is recycled once it has
        // been dispatched.
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The message of the ErrorDialog shown on the activity on top, or null. */
    private String errorShown() {
        // Looks only at the activity on top. Returns null when no ErrorDialog is there or when its
        // view does not exist yet.
        Fragment dialog = ((FragmentActivity) driver.top()).getSupportFragmentManager().findFragmentByTag("ErrorDialog");
        return dialog == null || dialog.getView() == null ? null
                : ((TextView) dialog.getView().findViewById(R.id.tv_error)).getText().toString();
    }

    /** Taps the toolbar's navigation (menu) button. */
    private void tapMenu(HomePageActivity home) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's first ImageButton child is taken as the navigation button. If there is
            // none, the test fails.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                driver.step();
                return;
            }
        }
        throw new AssertionError("no navigation button");
    }
}
