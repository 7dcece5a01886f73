/*
 * Drives DeviceControlActivity under Robolectric against the server held by a StandInRule. Each
 * test opens a device's screen from the home list with open(), acts on it with clicks or simulated
 * touches, and polls with driver.runUntil until the server's State or the views show the expected
 * result. Tests change State.Device fields while holding the state object's monitor, then call the
 * server's push methods to report a change to the app. The touch helpers build MotionEvents in
 * window coordinates found by centre(), so the events go through the activity's normal dispatch.
 * drag() ends each gesture at rest, so a wheel settles on the row the finger reached instead of
 * flinging.
 */
package com.nornedor.plus.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.nornedor.plus.info.activity.AlertDetailsActivity;
import com.nornedor.plus.info.activity.DeviceControlActivity;
import com.nornedor.plus.info.activity.HomePageActivity;
import com.nornedor.plus.info.activity.TimerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.server.State;

/** DeviceControlActivity, opened from a device row of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlTest {

    /**
     * Gives each test the server whose state() the tests read and change, and whose push methods
     * send updates to the app.
     */
    @Rule
    public StandInRule server = new StandInRule();

    /**
     * Starts the app logged in, clicks ids on the top activity and waits for activities; runUntil
     * returns whether its condition held within the given milliseconds.
     */
    private final AppDriver driver = new AppDriver();
    /**
     * Set by a test's first open(), so a second call reuses the logged-in session and expects the
     * home screen back on top.
     */
    private boolean started;

    /**
     * MAC of the device listed as Living Room; device() looks it up in the user's device list.
     */
    private static final String LIVING_ROOM = "5CCF7F0A1B01";

    @Test
    public void powerButtonSwitchesTheDeviceOffAndOn() {
        DeviceControlActivity c = open("Living Room");
        // ic_control is the power button; the first press turns the device off, as the server's
        // onoff shows.
        driver.click(R.id.ic_control);
        assertTrue(driver.runUntil(() -> device(LIVING_ROOM).onoff == State.OFF, 5000));
        // While the device is off, the set-point label is disabled.
        assertFalse(c.findViewById(R.id.discrete_control_point_tv).isEnabled());

        driver.click(R.id.ic_control);
        assertTrue(driver.runUntil(() -> device(LIVING_ROOM).onoff == State.ON, 5000));
        // the server's status push redraws the screen as on
        assertTrue(driver.runUntil(() -> c.findViewById(R.id.discrete_control_point_tv).isEnabled(), 5000));
    }

    @Test
    public void commandToADeviceThatWentOfflineShowsTheOfflinePanel() {
        DeviceControlActivity c = open("Living Room");
        // Marks the device offline on the server before the command is sent, holding the same
        // monitor that device() takes.
        synchronized (server.server().state()) {
            device(LIVING_ROOM).online = false;
        }
        driver.click(R.id.ic_control);
        // The failed command swaps the control panel for control_error and raises the
        // device_offline toast.
        assertTrue(driver.runUntil(() -> c.findViewById(R.id.control_error).isShown(), 5000));
        assertFalse(c.findViewById(R.id.control).isShown());
        assertEquals(c.getString(R.string.device_offline), ShadowToast.getTextOfLatestToast());

        // the device comes back and reports itself on: the controls return
        synchronized (server.server().state()) {
            device(LIVING_ROOM).online = true;
            server.server().pushStatus(user(), device(LIVING_ROOM));
        }
        assertTrue(driver.runUntil(() -> c.findViewById(R.id.control).isShown(), 5000));
        assertFalse(c.findViewById(R.id.control_error).isShown());
    }

    @Test
    public void wheelsSendSetPointFanAndModeWhileThePageStandsStill() {
        DeviceControlActivity c = open("Living Room");
        // The set-point wheel holds one row per degree.
        RecyclerView setPoint = c.findViewById(R.id.discrete_control_set_point);
        // the device's range, 18 to 28 degrees
        assertEquals(11, setPoint.getAdapter().getItemCount());

        View page = c.findViewById(R.id.pausable_scroll_view);
        // Tapping the label opens the wheel, which stays out for the drags that follow.
        tap(c, R.id.discrete_control_point_tv);
        // while a wheel is out, dragging the page does not scroll it
        dragPage(c, page);
        assertEquals(0, page.getScrollY());
        // nor does a wheel pulled past its end
        drag(c, setPoint, 0, -rows(setPoint, 10), false);
        // The finger moved up ten rows' height plus the touch slop, enough to reach the last row,
        // 28; the result of the wait for the wheel to settle is not checked.
        driver.runUntil(() -> setPoint.getScrollState() == RecyclerView.SCROLL_STATE_IDLE, 3000);
        assertEquals(0, page.getScrollY());
        assertTrue(driver.runUntil(() -> device(LIVING_ROOM).tgtTemp == 28, 5000));

        // Rows count from 18, so row 8 is 26°; pick() measures the drag from the first visible
        // row.
        pick(c, R.id.discrete_control_point_tv, setPoint, 8);
        assertTrue(driver.runUntil(() -> device(LIVING_ROOM).tgtTemp == 26, 5000));
        assertEquals("26°", text(c, R.id.discrete_control_point_tv));

        pick(c, R.id.lay_discrete_fan, c.findViewById(R.id.discrete_control_fan), 3);
        assertTrue(driver.runUntil(() -> device(LIVING_ROOM).fan == 3, 5000));

        // Mode row 1 reaches the server as mode 0x22, and the page has still not scrolled after
        // three wheels.
        pick(c, R.id.discrete_mode_iv, c.findViewById(R.id.discrete_control_mode), 1);
        assertTrue(driver.runUntil(() -> device(LIVING_ROOM).mode == 0x22, 5000));
        assertEquals(0, page.getScrollY());

        // once the wheel is let go, the page scrolls again
        dragPage(c, page);
        // The same drag that left scrollY at 0 while a wheel was out now moves the page.
        assertTrue(page.getScrollY() > 0);
    }

    @Test
    public void setPointOutsideTheRangeTheServerNowKeepsIsPutBack() {
        DeviceControlActivity c = open("Living Room");
        synchronized (server.server().state()) {
            // Lowers the server's upper limit to 25 after the screen has loaded the wider range,
            // so the wheel still offers 27.
            device(LIVING_ROOM).maxPoint = 25;
        }
        // Records every text the label takes, because 27° shows only until the server's status
        // puts 24° back.
        List<String> shown = new ArrayList<>();
        ((TextView) c.findViewById(R.id.discrete_control_point_tv)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Row 9 is 27°, above the new limit of 25.
        pick(c, R.id.discrete_control_point_tv, c.findViewById(R.id.discrete_control_set_point), 9);
        // -73: the server's status comes back and the label returns to its set point
        assertTrue(driver.runUntil(() -> shown.contains("27°") && "24°".equals(text(c, R.id.discrete_control_point_tv)), 5000));
        // The server kept its set point of 24.
        assertEquals(24, device(LIVING_ROOM).tgtTemp);
    }

    @Test
    public void setPointIsNotSentOnceTheDeviceIsSwitchedOff() {
        DeviceControlActivity c = open("Living Room");
        RecyclerView setPoint = c.findViewById(R.id.discrete_control_set_point);
        // Opens the wheel and drags it up two rows, leaving the finger down so that no row has
        // been chosen yet.
        tap(c, R.id.discrete_control_point_tv);
        // the wheel is still held when the power button is pressed
        drag(c, setPoint, 0, -rows(setPoint, 2), true);
        // The power button is clicked directly while the wheel's gesture is still open.
        c.findViewById(R.id.ic_control).performClick();
        long t = SystemClock.uptimeMillis();
        // The finger is lifted only now, with an ACTION_UP at (0, 0) sent straight to the wheel
        // after the switch-off command.
        c.findViewById(R.id.discrete_control_set_point).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(driver.runUntil(() -> device(LIVING_ROOM).onoff == State.OFF, 5000));
        // The condition never holds, so this only lets 1.5 s pass: time for a set point sent on
        // release to reach the server before the checks.
        driver.runUntil(() -> false, 1500);
        assertEquals(State.OFF, device(LIVING_ROOM).onoff);
        // 24 is the set point from before the wheel moved.
        assertEquals(24, device(LIVING_ROOM).tgtTemp);
    }

    @Test
    public void timerAndAlertButtonsOpenTheirScreensAndTheAlertLeadsBack() {
        DeviceControlActivity c = open("Living Room");
        // the screen's own refresh of the statuses has come in by now
        driver.runUntil(() -> false, 1000);
        assertTrue(c.findViewById(R.id.ic_device_alert).isShown());
        assertTrue(c.findViewById(R.id.ic_control_timer).isShown());
        // The timer button opens TimerActivity; back from there lands on HomePageActivity, not on
        // the control screen.
        driver.click(R.id.ic_control_timer);
        driver.waitFor(TimerActivity.class, 5000);
        driver.top().onBackPressed();
        driver.waitFor(HomePageActivity.class, 5000);

        // This second open() skips the login because started is already set.
        DeviceControlActivity d = open("Living Room");
        assertTrue(driver.runUntil(() -> d.findViewById(R.id.ic_device_alert).isShown(), 5000));
        driver.click(R.id.ic_device_alert);
        driver.waitFor(AlertDetailsActivity.class, 5000);
        // OK on the alert details leads back to a control screen for the same device, checked by
        // its title.
        driver.click(R.id.tv_ok);
        DeviceControlActivity again = driver.waitFor(DeviceControlActivity.class, 5000);
        assertEquals("Living Room", text(again, R.id.tv_living_room));
        again.onBackPressed();
        driver.waitFor(HomePageActivity.class, 5000);
    }

    @Test
    public void energyChartFollowsTheTimeRangeAndUnitPickers() {
        DeviceControlActivity c = open("Living Room");
        BarChart chart = c.findViewById(R.id.barChart);
        // The chart's first range has 24 entries.
        assertTrue(driver.runUntil(() -> chart.getData() != null && chart.getData().getEntryCount() == 24, 5000));

        c.findViewById(R.id.tv_pm_time_range).performClick();
        View range = c.findViewById(R.id.discrete_time_range);
        driver.step();
        // A drag left by a third of the picker's width moves one choice, to Week, and the chart
        // redraws with 7 entries.
        drag(c, range, -range.getWidth() / 3f, 0, false);
        assertTrue(driver.runUntil(() -> chart.getData().getEntryCount() == 7, 5000));
        assertEquals("Week", text(c, R.id.tv_pm_time_range));
        assertEquals(c.getString(R.string.week), text(c, R.id.bar_chart_mode));

        // from "Hour" (the third unit) back to the first, kWh
        c.findViewById(R.id.tv_pm_mode).performClick();
        View unit = c.findViewById(R.id.discrete_pm_mode);
        driver.step();
        // A drag right by two thirds of the width moves two choices back.
        drag(c, unit, unit.getWidth() * 2 / 3f, 0, false);
        // The unit label ends with kw_h, and the chart's first data set is relabelled kWh.
        assertTrue(driver.runUntil(() -> text(c, R.id.tv_pm_mode).endsWith(c.getString(R.string.kw_h)), 5000));
        assertTrue(driver.runUntil(() -> "kWh".equals(chart.getData().getDataSetByIndex(0).getLabel()), 5000));
    }

    @Test
    public void gaugeShowsTheDevicePowerAndItsEfficiencyColour() {
        DeviceControlActivity c = open("Living Room");
        // The meter's 1200 W reads as 1.2kW/h; after the push of 1500 W it reads 1.5kW/h.
        assertTrue(driver.runUntil(() -> "1.2kW/h".equals(text(c, R.id.fan_kW_hours)), 5000));
        assertEquals("$0.72/h", text(c, R.id.fan_price_hours));
        assertTrue(c.findViewById(R.id.gauge_view).isShown());
        // 1200 W against a base of 1100 W: class 2
        assertEquals("2", text(c, R.id.tv_leaf));
        assertEquals(c.getColor(R.color.conifer), ((TextView) c.findViewById(R.id.tv_leaf)).getCurrentTextColor());
        // The offline-meter warning stays hidden while the meter is online.
        assertFalse(c.findViewById(R.id.ic_pm_master_online).isShown());

        synchronized (server.server().state()) {
            device(LIVING_ROOM).watt = 1500;
        }
        server.server().pushElectric(user(), device(LIVING_ROOM));
        assertTrue(driver.runUntil(() -> "1.5kW/h".equals(text(c, R.id.fan_kW_hours)), 5000));
    }

    @Test
    public void offlineMeterShowsTheWarning() {
        synchronized (server.server().state()) {
            // Takes offline the meter linked to Living Room (5CCF7F0A1B06) before the screen
            // opens, so the screen's first load already sees it.
            device("5CCF7F0A1B06").online = false;
        }
        DeviceControlActivity c = open("Living Room");
        assertTrue(driver.runUntil(() -> c.findViewById(R.id.ic_pm_master_online).isShown(), 5000));
        // With the meter offline, the power factor tv_PF is hidden.
        assertFalse(c.findViewById(R.id.tv_PF).isShown());
    }

    @Test
    public void sensorShowsMotionAndAirQualityAndFollowsTheirPushes() {
        // The Kids Room screen shows the motion sensor container.
        DeviceControlActivity c = open("Kids Room");
        assertTrue(driver.runUntil(() -> c.findViewById(R.id.motion_sensor_container).isShown(), 5000));
        // away, with the away command FUNC_MODE
        assertTrue(c.findViewById(R.id.motion_sensor_temp_iv).isShown());
        // The starting air reading shows as level 3 in yellows.
        assertTrue(driver.runUntil(() -> "3".equals(text(c, R.id.control_air_quality_tv)), 5000));
        assertEquals(c.getColor(R.color.yellows), ((TextView) c.findViewById(R.id.control_air_quality_tv)).getCurrentTextColor());

        State.Device kids = device("5CCF7F0A1B05");
        synchronized (server.server().state()) {
            // With 1600 ppm the label turns to level 5 in reds, and a motion three hours old reads
            // 3h.
            kids.airPpm = 1600;
            kids.motionSince = System.currentTimeMillis() - 3 * 3600_000L;
        }
        // One push of each kind; both must reach the open screen.
        server.server().pushAirQuality(user(), kids);
        server.server().pushMotion(user(), kids);
        assertTrue(driver.runUntil(() -> "5".equals(text(c, R.id.control_air_quality_tv)), 5000));
        assertEquals(c.getColor(R.color.reds), ((TextView) c.findViewById(R.id.control_air_quality_tv)).getCurrentTextColor());
        assertTrue(driver.runUntil(() -> "3h".equals(text(c, R.id.motion_sensor_temp_tv)), 5000));
    }

    @Test
    public void pushesForOtherDevicesLeaveThisScreenAlone() {
        DeviceControlActivity c = open("Living Room");
        assertTrue(driver.runUntil(() -> "1.2kW/h".equals(text(c, R.id.fan_kW_hours)), 5000));
        // Another device is switched on with set point 19 and pushed, together with an air-quality
        // push for 5CCF7F0A1B05; Living Room's labels keep 1.2kW/h and 24°, and its air-quality
        // label stays hidden.
        State.Device bedroom = device("5CCF7F0A1B02");
        synchronized (server.server().state()) {
            bedroom.onoff = State.ON;
            bedroom.tgtTemp = 19;
        }
        server.server().pushStatus(user(), bedroom);
        server.server().pushAirQuality(user(), device("5CCF7F0A1B05"));
        driver.runUntil(() -> false, 1500);
        assertEquals("1.2kW/h", text(c, R.id.fan_kW_hours));
        assertEquals("24°", text(c, R.id.discrete_control_point_tv));
        assertFalse(c.findViewById(R.id.control_air_quality_tv).isShown());
    }

    @Test
    public void closedScreenNoLongerFollowsPushes() {
        DeviceControlActivity c = open("Living Room");
        // Back closes the screen before a room temperature of 30 is pushed.
        c.onBackPressed();
        driver.waitFor(HomePageActivity.class, 5000);
        synchronized (server.server().state()) {
            device(LIVING_ROOM).envTemp = 30;
        }
        server.server().pushStatus(user(), device(LIVING_ROOM));
        driver.runUntil(() -> false, 1500);
        // The closed activity's views still show 27°, the temperature from before the push.
        assertEquals("27°", text(c, R.id.tv_room_tmp));
    }

    // ---- helpers ----

    /** Logs in and taps the home screen's row of the named device. */
    private DeviceControlActivity open(String name) {
        // Only the first call of a test starts the app logged in.
        if (!started) {
            driver.startLoggedIn();
            started = true;
        }
        RecyclerView list = driver.top().findViewById(R.id.rec_devices_container);
        // Waits for the list to be filled before its count is read.
        assertTrue(driver.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 5000));
        // Each position is scrolled to and laid out by step() first, because
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            driver.step();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && name.equals(((TextView) row.itemView.findViewById(R.id.tv_living_room)).getText().toString())) {
                // Clicks the row's rel_device area, then waits for the control screen and its
                // toolbar before returning it.
                row.itemView.findViewById(R.id.rel_device).performClick();
                DeviceControlActivity c = driver.waitFor(DeviceControlActivity.class, 5000);
                driver.runUntil(() -> c.findViewById(R.id.toolbar_view).isShown(), 5000);
                return c;
            }
        }
        // No row has the name, so the test fails.
        throw new AssertionError("no row " + name);
    }

    /** Touches the label that opens a wheel, drags the wheel to the row and lets go. */
    private void pick(Activity a, int label, RecyclerView wheel, int row) {
        tap(a, label);
        // row is an adapter position, so the drag is measured from the first visible row: with row
        // 0 at the top and row 8 wanted, the finger moves up eight rows.
        int first = ((androidx.recyclerview.widget.LinearLayoutManager) wheel.getLayoutManager()).findFirstVisibleItemPosition();
        drag(a, wheel, 0, -rows(wheel, row - first), false);
        // Waits for the wheel to stop, not checking the result, and then steps so the row it
        // settles on is handled.
        driver.runUntil(() -> wheel.getScrollState() == RecyclerView.SCROLL_STATE_IDLE, 3000);
        driver.step();
    }

    /** How far a finger moves to scroll the wheel by n rows, its touch slop included. */
    private static float rows(RecyclerView wheel, int n) {
        // Adds the slop in the drag's direction because a move shorter than the slop starts no
        // scroll; the first child's height is taken as every row's. Example: n = -2, rows 100 px
        // high and a slop of 8 px give -208.
        int slop = ViewConfiguration.get(wheel.getContext()).getScaledTouchSlop();
        return n * wheel.getChildAt(0).getHeight() + Math.signum(n) * slop;
    }

    private void tap(Activity a, int id) {
        View v = a.findViewById(id);
        // DOWN and UP 50 ms apart at the same point make a tap, not a long press or a drag.
        float[] at = centre(v);
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        driver.step();
    }

    /** A slow drag through the activity's window, ending at rest (no fling); hold keeps the finger down. */
    private static void drag(Activity a, View v, float dx, float dy, boolean hold) {
        // Starts at the view's centre, after centre() has scrolled the view into sight.
        float[] at = centre(v);
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        // Twenty moves 30 ms apart: f reaches 1 at the tenth (300 ms) and the last ten repeat the
        // end point until 600 ms, so the finger is still when it lifts at 630 ms and the release
        // carries no fling velocity.
        for (int i = 1; i <= 20; i++) {
            float f = Math.min(1f, i / 10f);
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30L, MotionEvent.ACTION_MOVE, at[0] + dx * f, at[1] + dy * f, 0));
        }
        // With hold the gesture stays open, and the caller must send ACTION_UP itself.
        if (!hold) {
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + 630, MotionEvent.ACTION_UP, at[0] + dx, at[1] + dy, 0));
        }
    }

    /** Drags the page upwards by its lower part, away from the wheels. */
    private static void dragPage(Activity a, View page) {
        int[] at = new int[2];
        page.getLocationInWindow(at);
        // Starts 30 px above the page's bottom edge, centred across it.
        float x = at[0] + page.getWidth() / 2f, y = at[1] + page.getHeight() - 30;
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 20 px upward in 300 ms; the UP lands 200 px above the start.
        for (int i = 1; i <= 10; i++) {
            a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30L, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
        }
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y - 200, 0));
    }

    private static float[] centre(View v) {
        // Asks the view's parents to bring the whole view on screen at once, before its position
        // is read, so the touch lands on it.
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The centre in window coordinates, the frame that Activity.dispatchTouchEvent takes.
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private State.User user() {
        // The first user in the server's state, whose devices the tests change and check.
        return server.server().state().users.get(0);
    }

    private State.Device device(String mac) {
        // Searches under the state's monitor and returns the State.Device held in the server's
        // state, so writing its fields changes the server; a MAC not in the list fails the test.
        synchronized (server.server().state()) {
            for (State.Device d : user().devices) {
                if (d.mac.equals(mac)) {
                    return d;
                }
            }
        }
        throw new AssertionError("no device " + mac);
    }
}
