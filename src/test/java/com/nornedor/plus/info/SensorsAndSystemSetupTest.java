/*
 * Drives the air-quality, motion-sensor and system-setup screens through the home screen's side
 * menu in Robolectric, against the server held by the JUnit rule, and checks both what the screens
 * show and what reaches the server's state. Each test logs in with the driver, opens a screen
 * through fromMenu, changes widgets with choose, click, setText or drag, taps save, and then polls
 * the stored user under the state's lock until the expected values arrive. State is read and
 * written only inside synchronized blocks on the state object, the same lock the polling lambdas
 * take. Reopening a screen afterwards checks that the saved values come back into its widgets.
 */
package com.nornedor.plus.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.nornedor.plus.info.activity.AdminLockActivity;
import com.nornedor.plus.info.activity.AirQualityActivity;
import com.nornedor.plus.info.activity.GeneralSetupActivity;
import com.nornedor.plus.info.activity.HideDeviceActivity;
import com.nornedor.plus.info.activity.HomePageActivity;
import com.nornedor.plus.info.activity.MotionSensorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import stubs.server.State;

/** Air quality, motion sensor and system setup, opened from the home screen's side menu. */
@RunWith(RobolectricTestRunner.class)
public class SensorsAndSystemSetupTest {

    /**
     * JUnit builds a new test instance per test method, so each test gets its own rule and server;
     * state() and user() reach that server's data.
     */
    @Rule
    public StandInRule server = new StandInRule();

    /**
     * Built per test instance as well, so no driver or screen carries over between tests.
     */
    private final AppDriver driver = new AppDriver();

    private State state() {
        return server.server().state();
    }

    /**
     * User 1 is the account whose stored settings the logged-in screens are expected to load and
     * change in every test here.
     */
    private State.User user() {
        return state().user(1);
    }

    /** From the home screen: the toolbar's menu button, then the menu item. */
    private <T extends Activity> T fromMenu(int item, Class<T> screen) {
        // Waits up to five seconds for the home screen, then clicks each ImageButton among the
        // toolbar's direct children, so the menu button is found by its type rather than by an id.
        ViewGroup toolbar = driver.waitFor(HomePageActivity.class, 5_000).findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Advances the app once so the menu opened by the click is in place before its item is
        // tapped.
        driver.step();
        driver.click(item);
        // Every caller first needs the home screen on top, so reopening a screen later in a test
        // relies on the previous action having returned there.
        return driver.waitFor(screen, 5_000);
    }

    /**
     * Matches with String.equals against each adapter item, so items must be strings equal to the
     * label, such as "10min" or "20°C"; a label that is not found fails the test with the spinner
     * id instead of leaving the old selection in place.
     */
    private void choose(Activity screen, int spinnerId, String item) {
        Spinner spinner = screen.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                // Lets the selection listener run before the next action reads or changes the
                // screen.
                driver.step();
                return;
            }
        }
        throw new AssertionError("no " + item + " in spinner " + spinnerId);
    }

    /**
     * String.valueOf turns a null selection into "null" instead of throwing, so the polling
     * lambdas can call this before the spinner has been filled.
     */
    private static String shown(Activity screen, int spinnerId) {
        return String.valueOf(((Spinner) screen.findViewById(spinnerId)).getSelectedItem());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    // ---- air quality ----

    @Test
    public void airQualityShowsEachSensorsLevelAndFollowsTheWebsocket() {
        driver.startLoggedIn();
        AirQualityActivity screen = fromMenu(R.id.air_quality_tv, AirQualityActivity.class);
        RecyclerView rows = screen.findViewById(R.id.air_quality_rv);
        // The list fills asynchronously, so the row count is polled; exactly one row is expected,
        // one per air-quality sensor of this user.
        assertTrue(driver.runUntil(() -> rows.getChildCount() == 1, 5_000));
        View row = rows.getChildAt(0);
        // Looked up from the screen rather than from the row; with a single row this is that row's
        // name.
        assertEquals("Kids Room", text(screen, R.id.air_quality_name));
        assertTrue(row.findViewById(R.id.isThreeContainer).isShown()); // 850 ppm
        assertFalse(row.findViewById(R.id.offline_device_iv).isShown());

        // the sensor reports 1600 ppm: the server's message {"type","number","mac","connect":true}
        State.Device sensor = State.device(user(), "5CCF7F0A1B05");
        // The reading is changed under the state lock before the push, so the message built from
        // this device carries 1600.
        synchronized (state()) {
            sensor.airPpm = 1600;
        }
        server.server().pushAirQuality(user(), sensor);
        // The row is fetched again on every poll because the list may rebind or replace its row
        // view, which would leave an earlier reference stale.
        assertTrue(driver.runUntil(() -> rows.getChildAt(0).findViewById(R.id.isFiveContainer).isShown(), 5_000));
        assertFalse(rows.getChildAt(0).findViewById(R.id.offline_device_iv).isShown());

        synchronized (state()) {
            // Offline must show the offline icon and hide the level indicator, even though airPpm
            // is still 1600.
            sensor.online = false;
        }
        server.server().pushAirQuality(user(), sensor);
        assertTrue(driver.runUntil(() -> rows.getChildAt(0).findViewById(R.id.offline_device_iv).isShown(), 5_000));
        assertFalse(rows.getChildAt(0).findViewById(R.id.isFiveContainer).isShown());
    }

    // ---- motion sensor ----

    @Test
    public void motionSensorSavesAllThreeConfigurationsAndShowsThemAgain() {
        driver.startLoggedIn();
        MotionSensorActivity screen = fromMenu(R.id.motion_sensor_tv, MotionSensorActivity.class);
        // Waiting for the stored "Fan A" marks that the stored configuration has reached the
        // screen before the other widgets are checked.
        assertTrue(driver.runUntil(() -> "Fan A".equals(shown(screen, R.id.spinner_device_fan)), 5_000));
        // These checkboxes report their state through isActivated, not isChecked.
        assertTrue(screen.findViewById(R.id.motion_sensor_enable_checkbox).isActivated());
        assertEquals("15min", shown(screen, R.id.spinner_delay_away));
        assertEquals("22:00", shown(screen, R.id.spinner_disable_sensor_from));
        assertTrue(((RadioButton) screen.findViewById(R.id.motion_device_conservation_rb)).isChecked());
        assertTrue(((RadioButton) screen.findViewById(R.id.arrive_on_rb)).isChecked());

        // Each tap toggles, so both boxes end opposite to how they loaded; the server is later
        // expected to hold enabled and disabledSleepTime as false.
        driver.click(R.id.motion_sensor_enable_checkbox);
        driver.click(R.id.motion_sensor_disable_checkbox);
        choose(screen, R.id.spinner_delay_away, "10min");
        choose(screen, R.id.spinner_disable_sensor_from, "23:00");
        choose(screen, R.id.spinner_disable_sensor_to, "07:00");
        choose(screen, R.id.spinner_conservation_from, "20°C");
        choose(screen, R.id.spinner_conservation_to, "26°C");
        choose(screen, R.id.spinner_conservation_for, "12hrs");
        driver.click(R.id.motion_device_on_off_rb);
        // Choosing the custom arrival option enables the temperature spinner, which is asserted
        // before it is used.
        driver.click(R.id.arrive_on_custom_rb);
        assertTrue(screen.findViewById(R.id.spinner_device_temp).isEnabled());
        choose(screen, R.id.spinner_device_temp, "21°C");
        choose(screen, R.id.spinner_device_fan, "Fan 2");
        choose(screen, R.id.spinner_device_mode, "Hot");
        driver.click(R.id.tv_save_motion_sensor);

        State.User u = user();
        // Polls for one value from each of the three stored configurations (arrive, away, motion),
        // so all three are known to have arrived before the rest is checked without waiting.
        assertTrue(driver.runUntil(() -> {
            synchronized (state()) {
                return u.arriveConfig.get("fan").getAsInt() == 2 && u.awayConfig.get("lastingHour").getAsInt() == 12
                        && u.motionConfig.get("sleepTimeTo").getAsString().equals("07:00");
            }
        }, 5_000));
        // Labels lose their units when stored: "10min" becomes 10, "20°C" becomes 20 and "12hrs"
        // becomes 12; the away on/off choice is stored as "OFF", the custom arrival as
        // "FUNC_MODE", and "Hot" is expected as 0x22.
        synchronized (state()) {
            assertEquals(10, u.motionConfig.get("delayAwayCountdown").getAsInt());
            assertFalse(u.motionConfig.get("enabled").getAsBoolean());
            assertFalse(u.motionConfig.get("disabledSleepTime").getAsBoolean());
            assertEquals("23:00", u.motionConfig.get("sleepTimeFrom").getAsString());
            assertEquals("OFF", u.awayConfig.get("motionSensorCommand").getAsString());
            assertEquals(20, u.awayConfig.get("roomTmpFrom").getAsInt());
            assertEquals(26, u.awayConfig.get("roomTmpTo").getAsInt());
            assertEquals("FUNC_MODE", u.arriveConfig.get("motionSensorCommand").getAsString());
            assertEquals(21, u.arriveConfig.get("tmp").getAsInt());
            assertEquals(0x22, u.arriveConfig.get("mode").getAsInt());
        }

        // Relies on saving having returned the app to the home screen, since fromMenu waits for
        // it.
        MotionSensorActivity again = fromMenu(R.id.motion_sensor_tv, MotionSensorActivity.class);
        // The mode spinner is polled as the sign that the reopened screen has finished loading.
        assertTrue(driver.runUntil(() -> "Hot".equals(shown(again, R.id.spinner_device_mode)), 5_000));
        assertEquals("10min", shown(again, R.id.spinner_delay_away));
        assertFalse(again.findViewById(R.id.motion_sensor_enable_checkbox).isActivated());
        assertFalse(again.findViewById(R.id.motion_sensor_disable_checkbox).isActivated());
        assertEquals("23:00", shown(again, R.id.spinner_disable_sensor_from));
        assertEquals("07:00", shown(again, R.id.spinner_disable_sensor_to));
        assertTrue(((RadioButton) again.findViewById(R.id.motion_device_on_off_rb)).isChecked());
        assertEquals("20°C", shown(again, R.id.spinner_conservation_from));
        assertEquals("26°C", shown(again, R.id.spinner_conservation_to));
        assertEquals("12hrs", shown(again, R.id.spinner_conservation_for));
        assertTrue(((RadioButton) again.findViewById(R.id.arrive_on_custom_rb)).isChecked());
        assertEquals("21°C", shown(again, R.id.spinner_device_temp));
        assertEquals("Fan 2", shown(again, R.id.spinner_device_fan));
    }

    // ---- system setup ----

    private GeneralSetupActivity openSetup() {
        GeneralSetupActivity screen = fromMenu(R.id.system_setup_tv, GeneralSetupActivity.class);
        // The screen counts as ready only once the hazard slider is visible and the January bill,
        // maximum power and size fields hold text, because the tests read these fields right
        // after.
        assertTrue(driver.runUntil(() -> screen.findViewById(R.id.sb_range_hazard).isShown()
                && text(screen, R.id.base_electric_jan).length() > 0 && text(screen, R.id.maximum_power_et).length() > 0
                && text(screen, R.id.size_of_location_et).length() > 0, 5_000));
        return screen;
    }

    /** Drags the hazard slider's thumb from one temperature to another (the slider runs 10..40). */
    private void drag(GeneralSetupActivity screen, int from, int to) {
        View slider = screen.findViewById(R.id.sb_range_hazard);
        // The usable track is the view's width inside its padding, less 12dp at each end; with a
        // 300px track, 16 lies at left + 300·6/30 = left + 60 and 18 at left + 80.
        float dp = screen.getResources().getDisplayMetrics().density;
        float left = slider.getPaddingLeft() + 12 * dp, right = slider.getWidth() - slider.getPaddingRight() - 12 * dp;
        // y is the vertical middle of the view, so all three touches stay on the thumb's row.
        float y = slider.getHeight() / 2f, x0 = left + (right - left) * (from - 10) / 30, x1 = left + (right - left) * (to - 10) / 30;
        // All three events share one down time, with MOVE and UP 100ms and 200ms after it, so the
        // slider reads them as a single drag gesture.
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x1, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y, 0));
    }

    @Test
    public void systemSetupSavesWhatTheScreenShowsAndShowsItAgain() {
        driver.startLoggedIn();
        GeneralSetupActivity screen = openSetup();
        assertEquals("Israel", shown(screen, R.id.spinner_power_meter_country));
        assertEquals("120", text(screen, R.id.size_of_location_et));
        assertEquals("8", text(screen, R.id.maximum_power_et));
        assertEquals("50", text(screen, R.id.base_electric_jan)); // bill month 7 is January
        assertFalse(screen.findViewById(R.id.admin_lock_iv).isActivated());

        // The theme applies at once and is written to the device_background preferences before any
        // save tap.
        driver.click(R.id.back_dark);
        assertEquals("dark", screen.getSharedPreferences("device_background", Context.MODE_PRIVATE).getString("deviceBackIs", ""));
        assertEquals(ContextCompat.getColor(screen, R.color.dark_background), background(screen));
        // Turns the admin lock on, which guards the menu once the save has gone through.
        driver.click(R.id.admin_lock_iv);
        choose(screen, R.id.spinner_power_meter_country, "India");
        // Moves the lower thumb of the first range; the server is then expected to hold t1l as 18
        // while t1h stays 30.
        drag(screen, 16, 18);
        ((EditText) screen.findViewById(R.id.size_of_location_et)).setText("150");
        ((EditText) screen.findViewById(R.id.maximum_power_et)).setText("9");
        // January's day comes from spinner_jan and its price from base_electric_jan; January is
        // stored at bills index 6 with month 7 and February at index 7, so 15, 55 and 28 are
        // checked there.
        choose(screen, R.id.spinner_jan, "15");
        ((EditText) screen.findViewById(R.id.base_electric_jan)).setText("55");
        choose(screen, R.id.spinner_feb, "28");
        driver.click(R.id.tv_save_general_setup);

        State.User u = user();
        assertTrue(driver.runUntil(() -> {
            synchronized (state()) {
                // India is expected to be stored as country id 2.
                return u.countryId == 2 && u.peakKW == 9 && u.bills.get(6).price == 55 && u.bills.get(7).day == 28
                        && u.hazard.t1l == 18 && u.workingHour.get("sqm").getAsString().equals("150");
            }
        }, 5_000));
        synchronized (state()) {
            assertEquals(30, u.hazard.t1h);
            assertEquals(15, u.bills.get(6).day);
            assertEquals(7, u.bills.get(6).month);
        }

        // the admin lock now guards the menu: the password opens it, then system setup shows what was saved
        HomePageActivity home = driver.waitFor(HomePageActivity.class, 5_000);
        // The same toolbar tap as in fromMenu, done inline because the lock screen comes up
        // instead of the menu.
        ViewGroup toolbar = home.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        driver.step();
        AdminLockActivity lock = driver.waitFor(AdminLockActivity.class, 5_000);
        ((EditText) lock.findViewById(R.id.password_login_et)).setText(AppDriver.PASSWORD);
        driver.click(R.id.tv_ok);
        // After the password is confirmed the app is back on the home screen with the menu open,
        // so the item is clicked directly.
        driver.waitFor(HomePageActivity.class, 5_000);
        driver.click(R.id.system_setup_tv);
        GeneralSetupActivity again = driver.waitFor(GeneralSetupActivity.class, 5_000);
        // Country and January price together are polled as the sign that the saved values have
        // been loaded.
        assertTrue(driver.runUntil(() -> "India".equals(shown(again, R.id.spinner_power_meter_country))
                && "55".equals(text(again, R.id.base_electric_jan)), 5_000));
        assertEquals("150", text(again, R.id.size_of_location_et));
        assertEquals("9", text(again, R.id.maximum_power_et));
        assertEquals("15", shown(again, R.id.spinner_jan));
        assertEquals("28", shown(again, R.id.spinner_feb));
        assertTrue(again.findViewById(R.id.admin_lock_iv).isActivated());
        // With the dark theme chosen, its label is drawn in button_color.
        assertEquals(ContextCompat.getColor(again, R.color.button_color), ((TextView) again.findViewById(R.id.back_dark)).getCurrentTextColor());
    }

    @Test
    public void savingWithOnlyTheSizeChangedKeepsTheStoredCountry() {
        // The country is stored before login so the screen loads India from the server.
        synchronized (state()) {
            user().countryId = 2;
            user().country = "India";
        }
        driver.startLoggedIn();
        GeneralSetupActivity screen = openSetup();
        assertEquals("India", shown(screen, R.id.spinner_power_meter_country));
        ((EditText) screen.findViewById(R.id.size_of_location_et)).setText("130");
        driver.click(R.id.tv_save_general_setup);
        assertTrue(driver.runUntil(() -> {
            synchronized (state()) {
                return user().workingHour.get("sqm").getAsString().equals("130");
            }
        }, 5_000));
        synchronized (state()) {
            // Saving with the spinner untouched must keep country id 2 rather than replace it.
            assertEquals(2, user().countryId);
        }
    }

    @Test
    public void aUserWithNoStoredCountrySavesTheCountryPicked() {
        synchronized (state()) {
            // A zero country id is the case with no stored country; picking United States is then
            // expected to store id 3.
            user().countryId = 0;
        }
        driver.startLoggedIn();
        GeneralSetupActivity screen = openSetup();
        choose(screen, R.id.spinner_power_meter_country, "United States");
        driver.click(R.id.tv_save_general_setup);
        assertTrue(driver.runUntil(() -> {
            synchronized (state()) {
                return user().countryId == 3;
            }
        }, 5_000));
    }

    /**
     * The cast fails unless the root's background is a plain ColorDrawable, so every theme check
     * assumes the screen paints a single colour.
     */
    private static int background(Activity screen) {
        return ((ColorDrawable) screen.findViewById(R.id.root_layout).getBackground()).getColor();
    }

    @Test
    public void themesRepaintHiddenDevicesOpenAndMaximumPowerRefreshesFromTheMeter() {
        driver.startLoggedIn();
        GeneralSetupActivity screen = openSetup();
        driver.click(R.id.back_light);
        assertEquals(ContextCompat.getColor(screen, android.R.color.white), background(screen));
        driver.click(R.id.back_auto);
        // Auto follows the clock: white from hour 6 up to but not including hour 18, dark
        // otherwise; at 17:59 white is expected, at 18:00 dark.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertEquals(ContextCompat.getColor(screen, hour >= 6 && hour < 18 ? android.R.color.white : R.color.dark_background),
                background(screen));

        driver.click(R.id.maximum_power_refresh_iv);
        // The refresh first shows a toast reading "0"; the field's new value comes later.
        assertTrue(driver.runUntil(() -> "0".equals(ShadowToast.getTextOfLatestToast()), 5_000));
        // the master meter answers on the websocket with its present draw
        assertTrue(driver.runUntil(() -> text(screen, R.id.maximum_power_et).equals("5.2"), 5_000));

        // Only checks that the hidden-devices screen opens.
        driver.click(R.id.hide_device_container);
        driver.waitFor(HideDeviceActivity.class, 5_000);
    }

    @Test
    public void withoutAMasterMeterTheSensorVoltageIsShownAndSaved() {
        synchronized (state()) {
            // With this device's master flag off, the screen offers a sensor voltage and hides the
            // electric bill section.
            State.device(user(), "5CCF7F0A1B06").masterEnabled = false;
        }
        driver.startLoggedIn();
        GeneralSetupActivity screen = openSetup();
        assertTrue(driver.runUntil(() -> screen.findViewById(R.id.spinner_voltage_for_sensor).isShown(), 5_000));
        assertEquals("230V", shown(screen, R.id.spinner_voltage_for_sensor));
        assertFalse(screen.findViewById(R.id.base_electric_bill).isShown());
        choose(screen, R.id.spinner_voltage_for_sensor, "220V");
        driver.click(R.id.tv_save_general_setup);
        assertTrue(driver.runUntil(() -> {
            synchronized (state()) {
                // The voltage is stored as a string without its unit: choosing "220V" stores
                // "220".
                return "220".equals(user().sensorVolt);
            }
        }, 5_000));
    }
}
