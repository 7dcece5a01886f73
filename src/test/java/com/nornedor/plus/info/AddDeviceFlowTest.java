/*
 * Drives the add-device screens under Robolectric. Each test starts DeviceStandIn with the router
 * name, its password and some modules, then opens the add-device screen from home, types a
 * password and taps scan. It then checks where the flow lands. The module fields ssid, bssid,
 * password, commands and server record what the app sent each module, and the server rule's state
 * shows what was saved. Wi-Fi info is set before each test, and the modules and the timeout
 * property are undone after it.
 */
package com.nornedor.plus.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornedor.plus.info.activity.AddDeviceActivity;
import com.nornedor.plus.info.activity.AddDeviceSuccessActivity;
import com.nornedor.plus.info.activity.DeviceErrorActivity;
import com.nornedor.plus.info.activity.DeviceMgmtActivity;
import com.nornedor.plus.info.activity.HomePageActivity;
import com.nornedor.plus.info.activity.TechSupportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

import stubs.device.DeviceStandIn;
import stubs.device.DeviceStandIn.Module;
import stubs.server.State;

/** Adding devices: Wi-Fi provisioning and discovery against stubs/device, then naming and saving them. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceFlowTest {

    /**
     * Gives each test a running server whose users and devices the assertions read through
     * server.server().state().
     */
    @Rule
    public StandInRule server = new StandInRule();
    /**
     * Set by each test and stopped in stopModules; it stays null when a test fails before starting
     * them.
     */
    private DeviceStandIn modules;
    /**
     * The two modules differ in MAC and address. Only fresh should be listed, since the MAC of
     * registered is already on the seeded user.
     */
    private final Module fresh = new Module("AirM2M", "5ccf7f0a1b10", "127.0.0.2");
    /** A module whose MAC the seeded user registered already. */
    private final Module registered = new Module("AirM2M", "5ccf7f0a1b01", "127.0.0.3");

    /**
     * WifiInfo reports an SSID in quotes, so it is set that way here; the screen shows it bare as
     * HomeNet. The BSSID set here is what a provisioned module must receive.
     */
    @Before
    public void connectToWifi() {
        // stopModules clears it again, so the 3000 value does not reach later tests in the same
        // JVM.
        System.setProperty("esptouch.timeout.ms", "3000");
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"HomeNet\"");
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @After
    public void stopModules() {
        if (modules != null) modules.stop();
        System.clearProperty("esptouch.timeout.ms");
    }

    /** Home -> side menu device setup -> add device. */
    private AddDeviceActivity openAddDevice(AppDriver driver) {
        driver.startLoggedIn();
        driver.click(R.id.device_setup_tv);
        driver.waitFor(DeviceMgmtActivity.class, 10_000);
        driver.click(R.id.go_to_add_device);
        return driver.waitFor(AddDeviceActivity.class, 10_000);
    }

    /** Types the password and taps scan; once a module took the Wi-Fi, lets the 4 s before the discovery probe pass. */
    private void scan(AppDriver driver, String password, long moreSeconds) {
        ((EditText) driver.top().findViewById(R.id.edtRouterPassword)).setText(password);
        driver.click(R.id.tv_scan);
        // The result is not checked. With a wrong password no module joins, and the wait simply
        // runs out before the clock is moved on.
        driver.runUntil(() -> (fresh.ssid != null || registered.ssid != null), 1000);
        // With moreSeconds 0 this moves the looper clock 4 s, past the discovery probe. With 57 it
        // moves 61 s, which leaves the countdown on its last second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4 + moreSeconds));
    }

    private static String text(AppDriver driver, int id) {
        return ((TextView) driver.top().findViewById(id)).getText().toString();
    }


    @Test
    public void scanProvisionsTheModulesAndListsOnlyTheUnregisteredOnes() throws Exception {
        modules = DeviceStandIn.start("HomeNet", "secret123", fresh, registered);
        AppDriver driver = new AppDriver();
        openAddDevice(driver);
        // The router name field is filled from the Wi-Fi info set in connectToWifi.
        assertEquals("HomeNet", text(driver, R.id.edtRouterSSID));

        ((EditText) driver.top().findViewById(R.id.edtRouterPassword)).setText("secret123");
        driver.click(R.id.tv_scan);
        // The progress overlay must be up right after the tap, before any module has joined.
        assertTrue(driver.top().findViewById(R.id.rel_progress_indicator).isShown());
        assertTrue(driver.runUntil(() -> fresh.ssid != null && registered.ssid != null, 1000));
        // The countdown is read once both modules have joined. It must drop by exactly the 4 idled
        // seconds, so it runs on the looper clock.
        int shown = Integer.parseInt(text(driver, R.id.add_device_indicator_tv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(shown - 4, Integer.parseInt(text(driver, R.id.add_device_indicator_tv)));

        AddDeviceSuccessActivity success = driver.waitFor(AddDeviceSuccessActivity.class, 10_000);
        // Provisioning gave the module the router BSSID and the typed password.
        assertEquals("02:00:00:00:00:01", fresh.bssid);
        assertEquals("secret123", fresh.password);
        RecyclerView list = success.findViewById(R.id.device_list_rv);
        // Only fresh is listed: registered joined the Wi-Fi too, but its MAC already belongs to
        // the user.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void noModuleAnsweringEndsTheCountdownOnTheNetworkErrorScreen() throws Exception {
        modules = DeviceStandIn.start("HomeNet", "secret123", fresh);
        AppDriver driver = new AppDriver();
        openAddDevice(driver);
        // The wrong password keeps fresh off the network. After 4 + 57 = 61 s the indicator reads
        // one_second, and the network error screen follows.
        scan(driver, "wrong-password", 57);
        assertEquals(driver.top().getString(R.string.one_second), text(driver, R.id.add_device_indicator_tv));
        assertNull(fresh.ssid);

        driver.waitFor(DeviceErrorActivity.class, 10_000);
        assertNotNull(driver.top().findViewById(R.id.tv_ok));
        driver.click(R.id.tv_ok);
        driver.waitFor(AddDeviceActivity.class, 10_000);
        // the password typed for this network comes back with it
        assertEquals("wrong-password", text(driver, R.id.edtRouterPassword));
    }

    @Test
    public void onlyRegisteredModulesFoundOpenTheDeviceErrorScreen() throws Exception {
        // Here discovery finds a module, but none that is new. This opens the error screen with
        // retry, not the OK of the no-answer case.
        modules = DeviceStandIn.start("HomeNet", "secret123", registered);
        AppDriver driver = new AppDriver();
        openAddDevice(driver);
        scan(driver, "secret123", 0);

        driver.waitFor(DeviceErrorActivity.class, 10_000);
        assertNotNull(driver.top().findViewById(R.id.tv_retry));
        driver.click(R.id.tv_tech_support);
        driver.waitFor(TechSupportActivity.class, 10_000);
    }

    @Test
    public void namedNewDeviceIsPointedAtTheServerSavedAndShownAtHome() throws Exception {
        modules = DeviceStandIn.start("HomeNet", "secret123", fresh);
        AppDriver driver = new AppDriver();
        openAddDevice(driver);
        scan(driver, "secret123", 0);
        AddDeviceSuccessActivity success = driver.waitFor(AddDeviceSuccessActivity.class, 10_000);
        RecyclerView list = success.findViewById(R.id.device_list_rv);
        ((EditText) list.getChildAt(0).findViewById(R.id.edt_device_name)).setText("Study");
        list.getChildAt(0).findViewById(R.id.tv_device_save).performClick();
        driver.click(R.id.tv_save_device);

        HomePageActivity home = driver.waitFor(HomePageActivity.class, 10_000);
        // The module gets exactly one command, client, and the server address checked next.
        assertEquals(List.of("client"), fresh.commands);
        assertEquals("127.0.0.1:9999/UDP", fresh.server);
        // The device is stored under the MAC in upper case, though the module was created with it
        // in lower case.
        State.Device saved = State.device(server.server().state().userByLogin(AppDriver.EMAIL), "5CCF7F0A1B10");
        assertEquals("Study", saved.name);
        assertEquals("AirM2M", saved.moduleType);
        assertEquals("127.0.0.2", saved.privateIp);
        RecyclerView shown = home.findViewById(R.id.rec_devices_container);
        // The new device may be below the visible rows, so each try scrolls to the last row before
        // reading the texts.
        assertTrue(driver.runUntil(() -> {
            shown.scrollToPosition(shown.getAdapter().getItemCount() - 1);
            return AppDriver.texts(home).contains("Study");
        }, 10_000));
    }

    @Test
    public void savingNeedsANameAndAReachableModule() throws Exception {
        modules = DeviceStandIn.start("HomeNet", "secret123", fresh);
        AppDriver driver = new AppDriver();
        openAddDevice(driver);
        scan(driver, "secret123", 0);
        AddDeviceSuccessActivity success = driver.waitFor(AddDeviceSuccessActivity.class, 10_000);
        driver.click(R.id.tv_save_device);
        // Saving before any name is entered shows fill_up_all_info.
        assertEquals(success.getString(R.string.fill_up_all_info), driver.errorShown());

        RecyclerView list = success.findViewById(R.id.device_list_rv);
        ((EditText) list.getChildAt(0).findViewById(R.id.edt_device_name)).setText("Study");
        list.getChildAt(0).findViewById(R.id.tv_device_save).performClick();
        // With the modules stopped, the save must fail with operation_failure and leave the button
        // enabled for another try.
        modules.stop();
        driver.click(R.id.tv_save_device);
        assertTrue(driver.runUntil(() -> success.getString(R.string.operation_failure).equals(driver.errorShown()), 10_000));
        assertTrue(success.findViewById(R.id.tv_save_device).isEnabled());

        // a module that takes the connection and never answers fails the save too
        try (ServerSocket silent = new ServerSocket(80, 1, InetAddress.getByName("127.0.0.2"))) {
            driver.click(R.id.tv_save_device);
            assertFalse(success.findViewById(R.id.tv_save_device).isEnabled());
            assertTrue(driver.runUntil(() -> success.findViewById(R.id.tv_save_device).isEnabled(), 10_000));
        }
        // Neither failed attempt may leave the device saved on the server.
        assertNull(State.device(server.server().state().userByLogin(AppDriver.EMAIL), "5CCF7F0A1B10"));
    }
}
