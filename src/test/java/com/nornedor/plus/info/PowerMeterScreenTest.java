/*
 * Drives the power meter screen and checks its labels and charts against what the rule's server
 * returns for the same request paths, so expected figures come from the server rather than being
 * fixed in the test. serverGet registers a session for user 1 in the server State and reads JSON
 * over plain HTTP with that session's cookie. open logs in, taps the home screen's top bar and
 * waits for the pie and bill charts to get data. pick drives a DiscreteScrollView with a synthetic
 * drag, and cut formats numbers as the mode label shows them. Tests change devices in State under
 * its lock and push a change to the app with pushStatus.
 */
package com.nornedor.plus.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nornedor.plus.info.activity.HomePageActivity;
import com.nornedor.plus.info.activity.PowerMeterActivity;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.server.State;

/** The power meter screen, opened from the home screen's energy bar. */
@RunWith(RobolectricTestRunner.class)
public class PowerMeterScreenTest {

    @Rule
    public StandInRule server = new StandInRule();

    /**
     * JUnit builds a new test instance for every test, so each test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();

    /** What the stand-in server answers the seeded user on path (the same figures the app asks for). */
    static JsonElement serverGet(StandInRule rule, String path) throws IOException {
        State state = rule.server().state();
        synchronized (state) {
            // The fixed session id is mapped to 1, the id passed to state.user elsewhere, so the
            // request below is answered as that user without a login. Repeated calls just put the
            // same entry again.
            state.sessions.put("test-reader", 1);
        }
        // The server listens on the loopback address at the port the rule reports.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + rule.server().port() + path).openConnection();
        c.setRequestProperty("Cookie", "JSESSIONID=test-reader");
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private PowerMeterActivity open() {
        driver.startLoggedIn();
        driver.click(R.id.top_bar_container);
        PowerMeterActivity pm = driver.waitFor(PowerMeterActivity.class, 5_000);
        PieChart pie = pm.findViewById(R.id.pch_proportion_energy);
        BarChart bill = pm.findViewById(R.id.bch_electric_bill);
        // The wait's result is ignored here, and the tests then assert on the chart data
        // themselves.
        driver.runUntil(() -> pie.getData() != null && bill.getData() != null, 10_000);
        return pm;
    }

    private static String text(PowerMeterActivity pm, int id) {
        return ((TextView) pm.findViewById(id)).getText().toString();
    }

    /** Taps the label of a picker and drags the picker by the given number of items (left: later ones). */
    private void pick(PowerMeterActivity pm, int labelId, int pickerId, int items) {
        driver.click(labelId);
        DiscreteScrollView picker = pm.findViewById(pickerId);
        // The drag runs from the centre to the centre moved left by items times the first child's
        // width. For example, on a 1000-pixel-wide picker with 200-pixel items, items 1 drags from
        // 500 to 300, and -1 drags to 700, toward an earlier item.
        float y = picker.getHeight() / 2f, x = picker.getWidth() / 2f, to = x - items * picker.getChildAt(0).getWidth();
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 30 ms apart cover the distance in equal tenths, so the picker sees one steady
        // drag.
        for (int i = 1; i <= 10; i++) {
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x + (to - x) * i / 10, y, 0));
        }
        // held still before lifting, so the picker settles on the nearest item without a fling
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, to, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 610, MotionEvent.ACTION_UP, to, y, 0));
        // The picker is expected to hide once an item is chosen, and the wait's result is not
        // asserted.
        driver.runUntil(() -> picker.getVisibility() != View.VISIBLE, 3_000);
    }

    /** A figure as the summary label shows it: cut to one decimal, the decimal dropped when it is 0. */
    private static String cut(double value) {
        // Going through String.valueOf keeps the decimal digits as printed, and DOWN cuts instead
        // of rounding: 45.67 gives 45.6, 12.0 gives 12, and 0.99 gives 0.9.
        String s = new BigDecimal(String.valueOf(value)).setScale(1, RoundingMode.DOWN).toPlainString();
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    /**
     * The rows are in order, so index i stands for an allErrorNumber of i + 1.
     */
    private static final int[] ALL_ROWS = {R.id.rel_one_all, R.id.rel_two_all, R.id.rel_three_all, R.id.rel_four_all,
            R.id.rel_five_all, R.id.rel_six_all, R.id.rel_seven_all};

    @Test
    public void showsTheMasterMeterGaugeBillChartsAndPieAndFollowsTheWebsocket() throws IOException {
        PowerMeterActivity pm = open();
        JsonObject electric = serverGet(server, "/level3-info/power-meter-electric-parameters/app?pmMac=5CCF7F0A1B06").getAsJsonObject();
        // The expected text uses Java's double-to-string of the server's number, so a price of 0.5
        // must read $0.5/h.
        assertEquals("$" + electric.get("priceHr").getAsDouble() + "/h", text(pm, R.id.fan_price_hours));
        assertEquals(electric.get("kwHour").getAsDouble() + "kW/h", text(pm, R.id.fan_kW_hours));

        JsonArray bills = serverGet(server, "/electric-bill/baseBill-graph/app").getAsJsonArray();
        BarChart billChart = pm.findViewById(R.id.bch_electric_bill);
        // The bill chart must hold twelve bars whose heights match the server list's value fields
        // in order, within 0.001.
        assertEquals(12, billChart.getData().getEntryCount());
        for (int i = 0; i < 12; i++) {
            assertEquals(bills.get(i).getAsJsonObject().get("value").getAsFloat(),
                    billChart.getData().getDataSetByIndex(0).getEntryForIndex(i).getY(), 0.001);
        }
        BarChart perDevice = pm.findViewById(R.id.bch_energy_usage_per_device);
        driver.runUntil(() -> perDevice.getData() != null, 5_000);
        assertEquals(serverGet(server, "/level3-info/energy-usage-per-device?timeRange=DAY&powerMeterMode=HOURS")
                .getAsJsonArray().size(), perDevice.getData().getEntryCount());

        // pie: one slice per device with its percent cut to one decimal (45.67 is 45.6, not "4")
        JsonObject proportion = serverGet(server,
                "/level3-info/proportion-energy/and/efficiency-rate-data?timeRange=DAY&powerMeterMode=HOURS").getAsJsonObject();
        JsonArray parts = proportion.getAsJsonObject("proportionEnergyDto").getAsJsonArray("proportionEnergyGraphDataDtoList");
        PieChart pie = pm.findViewById(R.id.pch_proportion_energy);
        assertEquals(parts.size(), pie.getData().getDataSetByIndex(0).getEntryCount());
        boolean twoDigits = false;
        for (int i = 0; i < parts.size(); i++) {
            JsonObject part = parts.get(i).getAsJsonObject();
            PieEntry slice = pie.getData().getDataSetByIndex(0).getEntryForIndex(i);
            assertEquals(part.get("deviceName").getAsString(), slice.getLabel());
            // floor of ten times the percent, over ten, cuts to one decimal, so 12.34 is expected
            // as 12.3.
            assertEquals(Math.floor(part.get("percent").getAsDouble() * 10) / 10, slice.getValue(), 0.001);
            twoDigits |= part.get("percent").getAsDouble() >= 10;
        }
        // At least one percent of 10 or more must be present, so the cut is checked on a value
        // with two digits before the point.
        assertTrue(twoDigits);
        int all = proportion.getAsJsonObject("efficiencyEnergyRateAppDto").get("allErrorNumber").getAsInt();
        for (int i = 0; i < ALL_ROWS.length; i++) {
            // Only the row whose position equals allErrorNumber may be visible, so with 0 or with
            // more than 7 no row shows.
            assertEquals(i + 1 == all, pm.findViewById(ALL_ROWS[i]).getVisibility() == View.VISIBLE);
        }

        // the water heater switches off: the meter's new figures come over the websocket
        State state = server.server().state();
        State.User user = state.user(1);
        State.Device heater = State.device(user, "5CCF7F0A1B04");
        synchronized (state) {
            heater.onoff = State.OFF;
        }
        // The app gets the change only through this push. The server is then asked again for the
        // new kW figure it would report.
        server.server().pushStatus(user, heater);
        String kw = serverGet(server, "/level3-info/power-meter-electric-parameters/app?pmMac=5CCF7F0A1B06")
                .getAsJsonObject().get("kwHour").getAsDouble() + "kW/h";
        // The new figure must differ from the shown one, or the wait below would pass without any
        // update arriving.
        assertFalse(kw.equals(text(pm, R.id.fan_kW_hours)));
        assertTrue(driver.runUntil(() -> text(pm, R.id.fan_kW_hours).equals(kw), 5_000));
    }

    @Test
    public void pickersAskForTheChosenTimeRangeAndUnit() throws IOException {
        PowerMeterActivity pm = open();
        pick(pm, R.id.tv_pm_time_range, R.id.discrete_time_range, 1);
        // One item left of the starting range selects Week, and the week's total-energy chart must
        // then have seven bars.
        assertEquals("Week", text(pm, R.id.tv_pm_time_range));
        BarChart total = pm.findViewById(R.id.bch_total_energy);
        assertTrue(driver.runUntil(() -> total.getData().getEntryCount() == 7, 5_000));

        // Dragging by -1 moves the unit picker one item back, and the label must then show the
        // week's COST figure from the server, formatted by cut.
        pick(pm, R.id.tv_pm_mode, R.id.discrete_pm_mode, -1);
        double cost = serverGet(server, "/level3-info/device-mode/app?timeRange=WEEK&powerMeterMode=COST")
                .getAsJsonObject().get("pmMode").getAsDouble();
        assertEquals("$" + cut(cost), text(pm, R.id.tv_pm_mode));
    }

    @Test
    public void anOfflineMasterShowsZeroAndNoMasterHidesTheMeterParts() {
        State state = server.server().state();
        State.Device master = State.device(state.user(1), "5CCF7F0A1B06");
        synchronized (state) {
            // With the master offline before the screen opens, the ic_pm_master_online view must
            // become visible and both figures must read zero.
            master.online = false;
        }
        PowerMeterActivity pm = open();
        assertTrue(driver.runUntil(() -> pm.findViewById(R.id.ic_pm_master_online).getVisibility() == View.VISIBLE, 5_000));
        assertEquals("$0.0/h", text(pm, R.id.fan_price_hours));
        assertEquals("0.0kW/h", text(pm, R.id.fan_kW_hours));
        driver.back();
        driver.waitFor(HomePageActivity.class, 5_000);

        synchronized (state) {
            // The change is made after going back home, so only the second opening of the screen
            // sees it. That opening must hide the gauge and the bill chart, and leave the electric
            // ball container not shown.
            master.masterEnabled = false;
        }
        driver.click(R.id.top_bar_container);
        PowerMeterActivity second = driver.waitFor(PowerMeterActivity.class, 5_000);
        assertTrue(driver.runUntil(() -> second.findViewById(R.id.gauge_view).getVisibility() == View.GONE, 5_000));
        assertEquals(View.GONE, second.findViewById(R.id.bch_electric_bill).getVisibility());
        assertFalse(second.findViewById(R.id.electric_ball_container).isShown());
    }
}
