/*
 * Drives the app end to end through AppDriver and the server rule to check how it reacts to Wi-Fi
 * and connectivity changes, alarms, the hour of day and the system theme. Each test sets the
 * phone's state through Robolectric shadows (Wi-Fi, active network, default time zone,
 * preferences), sends the broadcast Android would, then lets the driver run the main looper.
 * Results are read back from shared recorders: the MediaPlayer shadows collected in players, the
 * server's request log and websocket count, scheduled alarms and posted notifications. Server
 * requests are cleared after login so prompt counts cover only what the test triggers.
 */
package com.nornedor.plus.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;

import com.nornedor.plus.info.activity.FirstLoginActivity;
import com.nornedor.plus.info.activity.HomePageActivity;
import com.nornedor.plus.info.receiver.AutoOffReceiver;
import com.nornedor.plus.info.receiver.NetworkChangeReceiver;
import com.nornedor.plus.info.service.ChangeBackgroundService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** Network and Wi-Fi changes, the auto-off alarm, the background by clock, crash reporting. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private static final String HOME_WIFI = "02:00:00:00:00:01";

    /**
     * The rule's server records each request as a "METHOD path" string and counts the open
     * websockets.
     */
    @Rule public StandInRule server = new StandInRule();

    private final Context app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver();
    /**
     * Alarms the app schedules stay here until a test fires them by hand; nothing fires on its
     * own.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Every sound reports a 200 ms length with no preparation delay, so players can prepare
        // without real media data.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // Each MediaPlayer the app creates is recorded in creation order, which is the order
        // rings() reports.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /**
     * Runs after every test, passed or failed, so the app's websocket is closed when each test
     * ends.
     */
    @After
    public void closeSocket() {
        ((StarTouchApplication) app).closeWebSocket();
    }

    /** The phone's Wi-Fi: connected to the access point with this BSSID, or off (null). */
    private void wifi(String bssid) {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is reported enabled only when a BSSID is given; with null the connection info also
        // carries a null BSSID.
        wm.setWifiEnabled(bssid != null);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(bssid);
        shadowOf(wm).setConnectionInfo(info);
    }

    /**
     * CONNECTIVITY_CHANGE as Android sends it: to the receivers the app registered, and (from 7.0, for an app
     * that targets 24 or later) not to the manifest's NetworkChangeReceiver. Robolectric would hand it to the
     * manifest's receivers first, so that one is taken out.
     */
    private void connectivityChange() {
        // Only NetworkChangeReceiver instances are removed; receivers the app registered at run
        // time stay and get the broadcast.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof NetworkChangeReceiver) {
                app.unregisterReceiver(w.getBroadcastReceiver());
            }
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The sounds played, by resource id. */
    private List<Integer> rings() {
        List<Integer> ids = new ArrayList<>();
        players.forEach(p -> ids.add(p.getSourceResId()));
        return ids;
    }

    private int prompts() {
        // Counts exact matches only, so the same path sent with another method or query string is
        // not counted.
        return (int) server.server().requests.stream().filter("POST /wifichanged/isNeedPrompt"::equals).count();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private HomePageActivity homeWithSocket() {
        HomePageActivity home = driver.startLoggedIn();
        // Login must end with exactly one websocket open before the test goes on.
        assertTrue(driver.runUntil(() -> server.server().websockets() == 1, 10_000));
        driver.runUntil(() -> false, 1_500); // the reconnect that onResume asked for has run
        return home;
    }

    @Test
    public void leavingHomeWifiWithDevicesOnRingsAnAlertThatOpensHome() throws Exception {
        wifi(HOME_WIFI);
        HomePageActivity home = driver.startLoggedIn();
        // Login traffic is dropped so prompts() counts only requests caused by the change below.
        server.server().requests.clear();

        wifi(null);
        connectivityChange();
        assertTrue(driver.runUntil(() -> alarms.peekNextScheduledAlarm() != null, 10_000));
        // The alarm can be set before the prompt request is logged, so the driver runs a little
        // longer before counting.
        driver.runUntil(() -> false, 500);
        assertEquals(1, prompts());

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // Firing only queues the alarm's intent; the step lets the receiver run and play the ring.
        alarms.fireAlarm(alarm);
        driver.step();
        assertEquals(List.of(R.raw.autooff_notify_ring), rings());
        Notification shown = notifications().get(0);
        assertEquals(app.getString(R.string.auto_off_notification_title),
                shown.extras.getString(Notification.EXTRA_TITLE));

        // home is open: the tap reaches it (single top) and shows its leave-Wi-Fi dialog
        shown.contentIntent.send();
        // The second ring comes from the leave-Wi-Fi dialog that the single-top intent opens on
        // the same home instance.
        assertTrue(driver.runUntil(() -> rings().size() == 2, 5_000));
        assertSame(home, driver.top());
        assertEquals(HOME_WIFI, home.getIntent().getStringExtra("oldssid"));
        assertTrue(notifications().isEmpty());

        // coming back to the same screen later rings no more
        driver.pauseAndResume();
        assertEquals(List.of(R.raw.autooff_notify_ring, R.raw.autooff_notify_ring), rings());
    }

    @Test
    public void sameNetworkAsksNothingAndLeavingOneWithNothingOnSetsNoAlarm() {
        // A BSSID other than HOME_WIFI, so the later loss of Wi-Fi leaves a network with no
        // devices on and no alarm follows.
        wifi("02:00:00:00:00:09");
        driver.startLoggedIn();
        server.server().requests.clear();

        connectivityChange();
        driver.runUntil(() -> false, 1_000);
        assertEquals(0, prompts());

        wifi(null);
        connectivityChange();
        assertTrue(driver.runUntil(() -> prompts() == 1, 5_000));
        driver.runUntil(() -> false, 1_000);
        // Only RTC_WAKEUP alarms are checked, since the app may also hold its ELAPSED_REALTIME
        // background alarm.
        assertTrue(alarms.getScheduledAlarms().stream().noneMatch(a -> a.type == AlarmManager.RTC_WAKEUP));
    }

    @Test
    public void networkChangeWithNoScreenOpenNotifiesAndTheNoticeOpensHome() throws Exception {
        wifi(HOME_WIFI);
        driver.startLoggedIn();
        // With no activity left, driver.step() would throw, so the looper is idled directly until
        // the notice's intent starts one.
        driver.finishAll();

        wifi(null);
        connectivityChange();
        shadowOf(Looper.getMainLooper()).idle();
        Notification notice = notifications().get(0);
        assertEquals(app.getString(R.string.wifi_leave_notify), notice.extras.getString(Notification.EXTRA_TEXT));

        notice.contentIntent.send();
        HomePageActivity home = driver.waitFor(HomePageActivity.class, 10_000);
        // With Wi-Fi off the new network is reported as "MOBILE_DATA" rather than a BSSID.
        assertEquals("MOBILE_DATA", home.getIntent().getStringExtra("newssid"));
        assertEquals(HOME_WIFI, home.getIntent().getStringExtra("oldssid"));
    }

    @Test
    public void manifestNetworkReceiversReopenTheWebsocket() {
        wifi(HOME_WIFI);
        homeWithSocket();
        StarTouchApplication application = (StarTouchApplication) app;

        application.closeWebSocket();
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        assertTrue(driver.runUntil(() -> server.server().websockets() == 1, 10_000));

        application.closeWebSocket();
        // Waits until the server sees the close, so the later count of one proves a fresh
        // connection.
        assertTrue(driver.runUntil(() -> server.server().websockets() == 0, 5_000));
        server.server().requests.clear();
        // A BSSID other than HOME_WIFI, so the change is also expected to ask the server about
        // prompting.
        wifi("02:00:00:00:00:07");
        // as Android before 7.0 delivers it to the manifest's receiver
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setClass(app, NetworkChangeReceiver.class));
        assertTrue(driver.runUntil(() -> server.server().websockets() == 1 && prompts() == 1, 10_000));
    }

    /** Sets the default time zone so that the local clock reads hour:30 now. */
    private static void clockAt(int hour) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The zone offset in minutes, folded into -720..719 so it stays a valid GMT offset; e.g.
        // UTC 14:10 and hour 17 give 1050 - 850 = 200, so GMT+03:20 and local 17:30; UTC 23:00 and
        // hour 5 give floorMod(-330, 1440) - 720 = 390, so GMT+06:30 and local 05:30.
        int minutes = Math.floorMod(hour * 60 + 30 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE)
                + 720, 1440) - 720;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", minutes < 0 ? "-" : "+",
                Math.abs(minutes) / 60, Math.abs(minutes) % 60)));
    }

    private static int color(Activity activity) {
        // The root layout's background must be a ColorDrawable, or the cast fails.
        return ((ColorDrawable) activity.findViewById(R.id.root_layout).getBackground()).getColor();
    }

    @Test
    public void backgroundTurnsDarkWhenTheSixPmAlarmFires() {
        clockAt(17);
        HomePageActivity home = driver.startLoggedIn();
        assertEquals(app.getColor(android.R.color.white), color(home));

        Intent started = null;
        // Drains every service the app started and keeps the last one, which must be the
        // background service.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started = next;
        }
        assertEquals(ChangeBackgroundService.class.getName(), started.getComponent().getClassName());
        // The started service is created and run by hand, since Robolectric does not run started
        // services by itself.
        Robolectric.buildService(ChangeBackgroundService.class, started).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type);
        // The alarm should be due at 18:00, half an hour after 17:30, within three minutes.
        assertEquals(30.0, (alarm.triggerAtTime - SystemClock.elapsedRealtime()) / 60_000.0, 3);

        // The clock moves to 18:30 before firing so the receiver sees an evening hour.
        clockAt(18);
        alarms.fireAlarm(alarm);
        driver.step();
        assertEquals(app.getColor(R.color.dark_background), color(home));
    }

    @Test
    public void alarmGoesToTheNextSixOClock() {
        // From hh:30 to the next six o'clock: 5:30 gives 30 minutes, 12:30 gives 5 h 30, 20:30
        // gives 9 h 30 to 6:00 the next day.
        int[][] hourAndMinutesToAlarm = {{5, 30}, {12, 5 * 60 + 30}, {20, 9 * 60 + 30}};
        for (int[] c : hourAndMinutesToAlarm) {
            clockAt(c[0]);
            Robolectric.buildService(ChangeBackgroundService.class).create().startCommand(0, 1);
            // Unlike peek, this takes the alarm out of the list, so each round reads the alarm its
            // own service set.
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            assertEquals("at " + c[0] + ":30", c[1], (alarm.triggerAtTime - SystemClock.elapsedRealtime()) / 60_000.0, 3);
        }
    }

    @Test
    public void systemSetupThemeAndTheHourDecideTheBackground() {
        driver.launch(null);
        FirstLoginActivity login = driver.waitFor(FirstLoginActivity.class, 10_000);
        int white = app.getColor(android.R.color.white);
        int dark = app.getColor(R.color.dark_background);
        // With "auto" the hour decides (5:30 is dark, 6:30 white); "light" and "dark" hold at any
        // hour.
        Object[][] themeHourColor = {{"auto", 5, dark}, {"auto", 6, white}, {"light", 20, white}, {"dark", 12, dark}};
        for (Object[] c : themeHourColor) {
            // commit() writes at once, so the receiver reads the new theme when the broadcast
            // below arrives.
            app.getSharedPreferences("device_background", Context.MODE_PRIVATE).edit()
                    .putString("deviceBackIs", (String) c[0]).commit();
            clockAt((Integer) c[1]);
            app.sendBroadcast(new Intent(ChangeBackgroundService.ACTION));
            // Idling delivers the broadcast to the app's receiver, which recolours the login
            // screen before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[0] + " at " + c[1] + ":30", c[2], color(login));
        }
    }

    @Test
    public void withoutNetworkNoWebsocketOpensAndTheNextResumeReopensIt() {
        wifi(HOME_WIFI);
        homeWithSocket();
        ((StarTouchApplication) app).closeWebSocket();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be given back later.
        NetworkInfo connected = cm.getActiveNetworkInfo();

        // With no active network the app is expected to skip opening the websocket on resume.
        shadowOf(cm).setActiveNetworkInfo(null);
        wifi(null);
        connectivityChange();
        assertTrue(driver.runUntil(() -> prompts() == 1, 5_000));
        driver.pauseAndResume();
        // Gives any reconnect attempt time to happen before checking that none reached the server.
        driver.runUntil(() -> false, 1_500);
        assertEquals(0, server.server().websockets());

        // Restoring the saved network lets the next resume open the websocket again.
        shadowOf(cm).setActiveNetworkInfo(connected);
        driver.pauseAndResume();
        assertTrue(driver.runUntil(() -> server.server().websockets() == 1, 10_000));
    }
}
