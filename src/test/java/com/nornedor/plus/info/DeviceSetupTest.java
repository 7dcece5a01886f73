/*
 * Exercises the set-up screens reached from the device list under Robolectric:
 * DeviceSetupActivity, MotionSensorSetupActivity and PowerMeterSetupPage. Each test opens the list
 * and edits one device by tapping its row's edit area. It then changes values through clicks, text
 * fields, a range slider or dialog fragments, saves or goes back, and polls the server's State
 * through device() until the change arrives. Dialogs are found through the support FragmentManager
 * by tag, and the slider is driven by touches at positions worked out from its 16 to 32 scale.
 */
package com.nornedor.plus.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.nornedor.plus.info.activity.DeviceMgmtActivity;
import com.nornedor.plus.info.activity.DeviceSetupActivity;
import com.nornedor.plus.info.activity.HomePageActivity;
import com.nornedor.plus.info.activity.MotionSensorSetupActivity;
import com.nornedor.plus.info.activity.PowerMeterSetupPage;
import com.nornedor.plus.info.model.AirConDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.tom.range.slider.RangeSliderView;
import stubs.server.State;

/** Setting up devices from the device list: air-conditioners and switches, sensors, power meters. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetupTest {

    @Rule
    public StandInRule server = new StandInRule();

    private final AppDriver driver = new AppDriver();

    /**
     * Looks up user 1's device by MAC under the state's monitor; the object returned lives in the
     * server's state, so tests can poll its fields.
     */
    private State.Device device(String mac) {
        synchronized (server.server().state()) {
            return State.device(server.server().state().user(1), mac);
        }
    }

    private DeviceMgmtActivity openDeviceList() {
        driver.startLoggedIn();
        driver.click(R.id.device_setup_tv);
        DeviceMgmtActivity mgmt = driver.waitFor(DeviceMgmtActivity.class, 5_000);
        ListView list = mgmt.findViewById(R.id.device_list);
        assertTrue(driver.runUntil(() -> list.getCount() == 5, 5_000));
        return mgmt;
    }

    /** Scrolls the device list to the named device and taps its row. */
    private void edit(String name) {
        ListView list = driver.top().findViewById(R.id.device_list);
        // Finds the adapter position by name; setSelection then scrolls there so the row gets laid
        // out among the list's children.
        int position = 0;
        while (!name.equals(((AirConDevice) list.getItemAtPosition(position)).getName())) {
            position++;
        }
        list.setSelection(position);
        // Waits for the row to appear, since setSelection takes effect on a later layout pass.
        assertTrue(driver.runUntil(() -> row(list, name) != null, 5_000));
        row(list, name).findViewById(R.id.edit_device_container).performClick();
        driver.step();
    }

    /**
     * Returns null rather than failing, so edit() can poll it.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.device_name_tv)).getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) driver.top().findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return driver.top().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Drags a thumb of the set-point slider (16..32) from one value to another. */
    private void drag(int from, int to) {
        RangeSliderView slider = driver.top().findViewById(R.id.sb_range_3);
        assertTrue(driver.runUntil(() -> slider.isShown() && slider.getWidth() > 0, 5_000));
        // The track is taken to start 12 dp inside each padded edge, and values 16 to 32 map
        // linearly onto its width. Example: a width of 320 px puts 28 at left + 320 * 12 / 16 =
        // left + 240.
        float edge = 12 * slider.getResources().getDisplayMetrics().density;
        float left = slider.getPaddingLeft() + edge;
        float width = slider.getWidth() - slider.getPaddingRight() - edge - left;
        float y = slider.getHeight() / 2f;
        // A DOWN on the thumb at from, one MOVE to to and an UP there, 50 ms apart.
        long down = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, left + width * (from - 16) / 16, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, left + width * (to - 16) / 16, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, left + width * (to - 16) / 16, y, 0));
    }

    /** Taps a button of the dialog fragment with the given tag once it is shown. */
    private void clickInDialog(String tag, int id) {
        // Polls until the tagged fragment exists and has a view, then clicks the button inside it.
        FragmentActivity activity = (FragmentActivity) driver.top();
        assertTrue(driver.runUntil(() -> dialogView(activity, tag) != null, 5_000));
        dialogView(activity, tag).findViewById(id).performClick();
        driver.step();
    }

    private static View dialogView(FragmentActivity activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Null while the dialog is not added or its view is not yet created.
        return f == null ? null : f.getView();
    }

    private boolean linkErrorShown() {
        View error = dialogView((FragmentActivity) driver.top(), "ErrorDialog");
        // True only when the ErrorDialog is up and its tv_error shows link_error.
        return error != null && driver.top().getString(R.string.link_error)
                .contentEquals(((TextView) error.findViewById(R.id.tv_error)).getText());
    }

    @Test
    public void savingRenamesAndStoresTheRangeKeepingTheTargetInIt() {
        openDeviceList();
        edit("Living Room");
        driver.waitFor(DeviceSetupActivity.class, 5_000);
        // Living Room's working hours load as 412h.
        assertTrue(driver.runUntil(() -> "412h".equals(text(R.id.tv_working_hour)), 5_000));
        // Moves the upper thumb from 28 to 22; the lower one stays at 18.
        drag(28, 22);
        driver.click(R.id.point_within_range_iv);
        ((EditText) driver.top().findViewById(R.id.device_name_et)).setText("Lounge");
        ((EditText) driver.top().findViewById(R.id.edt_base_watt)).setText("1150");
        driver.click(R.id.tv_save_device);
        driver.waitFor(DeviceMgmtActivity.class, 5_000);

        State.Device d = device("5CCF7F0A1B01");
        // Polls the server's object until the save has arrived.
        assertTrue(driver.runUntil(() -> "Lounge".equals(d.name) && d.maxPoint == 22 && d.baseWatt == 1150, 5_000));
        assertEquals(18, d.minPoint);
        assertFalse(d.keepSetPointInRange);
        // the target temperature (24) is brought into the new range
        assertTrue(driver.runUntil(() -> d.tgtTemp == 22, 5_000));
        driver.back();
        HomePageActivity home = driver.waitFor(HomePageActivity.class, 5_000);
        // The new name reaches the home screen after back.
        assertTrue(driver.runUntil(() -> AppDriver.texts(home).contains("Lounge"), 5_000));
    }

    @Test
    public void unlinkingAndLinkingAPowerMeter() {
        openDeviceList();
        edit("Living Room");
        driver.waitFor(DeviceSetupActivity.class, 5_000);
        // Living Room starts linked to Main Meter (1); its delete icon asks for confirmation
        // through DeleteAlertDialog.
        assertTrue(driver.runUntil(() -> "Main Meter (1)".equals(text(R.id.tv_link_device_name)), 5_000));
        driver.click(R.id.delete_device_iv);
        clickInDialog("DeleteAlertDialog", R.id.tv_yes);
        State.Device d = device("5CCF7F0A1B01");
        // Unlinking shows tv_link, hides the base-watt row and clears pmMac.
        assertTrue(driver.runUntil(() -> shown(R.id.tv_link) && d.pmMac == null, 5_000));
        assertFalse(shown(R.id.lay_base_watt_container));

        driver.click(R.id.tv_link);
        // the meter takes the link and the server tells the app over the websocket
        assertTrue(driver.runUntil(() -> shown(R.id.lay_base_watt_container), 5_000));
        assertFalse(shown(R.id.tv_link));
        assertFalse(shown(R.id.rel_img_loader));
        // Linking again finds the same meter, 5CCF7F0A1B06, and fills the base watt with 1200.
        assertEquals("Main Meter (1)", text(R.id.tv_link_device_name));
        assertEquals("1200", text(R.id.edt_base_watt));
        assertEquals("5CCF7F0A1B06", d.pmMac);
    }

    @Test
    public void linkFailsWhenNoMeterIsOnlineOrNoAnswerComes() {
        openDeviceList();
        edit("Office");
        driver.waitFor(DeviceSetupActivity.class, 5_000);
        assertTrue(driver.runUntil(() -> shown(R.id.tv_link), 5_000));
        synchronized (server.server().state()) {
            // With both meters offline, the link request ends in link_error within 5 s and tv_link
            // stays.
            device("5CCF7F0A1B06").online = false;
            device("5CCF7F0A1B07").online = false;
        }
        driver.click(R.id.tv_link);
        assertTrue(driver.runUntil(this::linkErrorShown, 5_000));
        assertTrue(shown(R.id.tv_link));
        // Dismisses the error before the second attempt.
        clickInDialog("ErrorDialog", R.id.tv_ok);

        synchronized (server.server().state()) {
            device("5CCF7F0A1B06").online = true;
            device("5CCF7F0A1B07").online = true;
        }
        // the websocket is lost: the server's answer never comes, the screen gives up after 8 s
        StarTouchApplication.instance().closeWebSocket();
        long tapped = SystemClock.uptimeMillis();
        driver.click(R.id.tv_link);
        // The link button hides as soon as it is tapped.
        assertFalse(shown(R.id.tv_link));
        assertTrue(driver.runUntil(this::linkErrorShown, 10_000));
        // At least 8 s have passed since the tap; the 10 s wait leaves room beyond that timeout.
        assertTrue(SystemClock.uptimeMillis() - tapped >= 8_000);
        assertTrue(shown(R.id.tv_link));
        // After giving up, the link button returns and the loader is gone.
        assertFalse(shown(R.id.rel_img_loader));
    }

    @Test
    public void refreshingBaseWattResettingHoursAndHidingASwitch() {
        openDeviceList();
        edit("Bedroom");
        driver.waitFor(DeviceSetupActivity.class, 5_000);
        // Bedroom starts with 230h and a base of 0.
        assertTrue(driver.runUntil(() -> "230h".equals(text(R.id.tv_working_hour)) && "0".equals(text(R.id.edt_base_watt)), 5_000));
        // the unit is switched on and its draw read a few seconds later
        driver.click(R.id.base_watt_refresh_iv);
        assertTrue(driver.runUntil(() -> "1080".equals(text(R.id.edt_base_watt)), 10_000));
        // The refresh also leaves the device switched on.
        assertTrue(State.isOn(device("5CCF7F0A1B02")));

        driver.click(R.id.working_hours_refresh_iv);
        // Yes in ResetWorkingHourDialog sets the hours to 0, both on screen and on the server.
        clickInDialog("ResetWorkingHourDialog", R.id.tv_yes);
        assertTrue(driver.runUntil(() -> "0h".equals(text(R.id.tv_working_hour)), 5_000));
        assertEquals(0, device("5CCF7F0A1B02").sumhours);
        driver.back();

        // The list activity found here is the same instance checked after the hide.
        DeviceMgmtActivity mgmt = driver.waitFor(DeviceMgmtActivity.class, 5_000);
        edit("Water Heater");
        driver.waitFor(DeviceSetupActivity.class, 5_000);
        // The hide selector works without a save: back alone drops Water Heater from the list.
        driver.click(R.id.ic_hide_selector);
        driver.back();
        driver.waitFor(DeviceMgmtActivity.class, 5_000);
        ListView list = mgmt.findViewById(R.id.device_list);
        assertTrue(driver.runUntil(() -> list.getCount() == 4, 5_000));
        for (int i = 0; i < list.getCount(); i++) {
            assertFalse("Water Heater".equals(((AirConDevice) list.getItemAtPosition(i)).getName()));
        }
    }

    @Test
    public void sensorSetupSwitchesTheMotionSensorAndKeepsTheTargetInRange() {
        openDeviceList();
        edit("Kids Room");
        driver.waitFor(MotionSensorSetupActivity.class, 5_000);
        assertTrue(driver.runUntil(() -> "150h".equals(text(R.id.tv_working_hour)), 5_000));
        // The motion sensor starts enabled; one click turns it off, which the server shows as pir
        // false.
        assertTrue(driver.top().findViewById(R.id.motion_sensor_enabled_iv).isActivated());
        driver.click(R.id.motion_sensor_enabled_iv);
        // Moves the lower thumb from 20 to 26.
        drag(20, 26);
        driver.click(R.id.tv_save_device);
        driver.waitFor(DeviceMgmtActivity.class, 5_000);

        State.Device d = device("5CCF7F0A1B05");
        assertTrue(driver.runUntil(() -> !d.pir && d.minPoint == 26, 5_000));
        // the target temperature (25) is raised to the new lower end
        assertTrue(driver.runUntil(() -> d.tgtTemp == 26, 5_000));
    }

    private void editMeter(String name) {
        RecyclerView meters = driver.top().findViewById(R.id.device_power_meter_list);
        // Waits for both meter rows, then clicks the edit area of every row bearing the name.
        assertTrue(driver.runUntil(() -> meters.getChildCount() == 2, 5_000));
        for (int i = 0; i < meters.getChildCount(); i++) {
            View row = meters.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.device_power_meter_tv)).getText())) {
                row.findViewById(R.id.edit_device_power_meter_container).performClick();
            }
        }
        // Fails unless the meter's setup page opens.
        driver.waitFor(PowerMeterSetupPage.class, 5_000);
    }

    @Test
    public void powerMeterSetupRenamesAndMovesTheMasterFlag() {
        openDeviceList();
        // two taps on the master toggle leave it as it was
        editMeter("Main Meter");
        // Main Meter's page names its linked device, Living Room, and its master toggle starts on.
        assertTrue(driver.runUntil(() -> "Living Room".equals(text(R.id.tv_linked_ac_name)), 5_000));
        driver.click(R.id.point_within_range_iv);
        driver.click(R.id.point_within_range_iv);
        assertTrue(driver.top().findViewById(R.id.point_within_range_iv).isActivated());
        driver.click(R.id.tv_save_pm);
        driver.waitFor(DeviceMgmtActivity.class, 5_000);
        // The wait lets any change to the flag reach the server before it is read.
        driver.runUntil(() -> false, 1_000);
        assertTrue(device("5CCF7F0A1B06").masterEnabled);

        editMeter("Kids Meter");
        assertTrue(driver.runUntil(() -> "Kids Room".equals(text(R.id.tv_linked_ac_name)), 5_000));
        // Kids Meter, linked to Kids Room, starts with the toggle off.
        assertFalse(driver.top().findViewById(R.id.point_within_range_iv).isActivated());
        ((EditText) driver.top().findViewById(R.id.device_name_et)).setText("Nursery Meter");
        driver.click(R.id.point_within_range_iv);
        driver.click(R.id.tv_save_pm);
        driver.waitFor(DeviceMgmtActivity.class, 5_000);
        State.Device kids = device("5CCF7F0A1B07");
        // Turning the flag on for Kids Meter takes it away from Main Meter.
        assertTrue(driver.runUntil(() -> kids.masterEnabled && "Nursery Meter".equals(kids.name), 5_000));
        assertFalse(device("5CCF7F0A1B06").masterEnabled);
    }
}
