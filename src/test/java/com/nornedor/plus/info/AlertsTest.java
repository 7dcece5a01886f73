/*
 * Exercises the messages list, alert details, tech support and push notifications against the
 * server rule, whose seeded user has three alerts. Tests change that user's alerts, or read its
 * support requests and Firebase token, through dana(). They drive the screens with AppDriver and
 * compare on-screen texts, colors and counts. Alert times are compared through shown(long), which
 * formats them the way the app shows them.
 */
package com.nornedor.plus.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.nornedor.plus.info.activity.AlertActivity;
import com.nornedor.plus.info.activity.AlertDetailsActivity;
import com.nornedor.plus.info.activity.DeviceControlActivity;
import com.nornedor.plus.info.activity.HomePageActivity;
import com.nornedor.plus.info.activity.TechSupportActivity;
import com.nornedor.plus.info.service.MyFirebaseMessagingService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.State;

/** Messages list, alert details, tech support and push notifications. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    @Rule
    public StandInRule server = new StandInRule();

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * The user the app logs in as with AppDriver.EMAIL. Each call reads the server state afresh,
     * so changes made by the app show up.
     */
    private State.User dana() {
        return server.server().state().userByLogin(AppDriver.EMAIL);
    }

    /** How the app writes an alert's time: "dd/MM/yyyy, HH:mm" in the phone's time zone. */
    private static String shown(long time) {
        // The pattern has exactly one space, so the replace turns "dd/MM/yyyy HH:mm" into
        // "dd/MM/yyyy, HH:mm". SimpleDateFormat uses the default time zone, as the phone does.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(time)).replace(" ", ", ");
    }

    /** From home, the menu's "messages": the list once its first page is in. */
    private static RecyclerView openMessages(AppDriver driver, int rows) {
        driver.click(R.id.messages_tv);
        RecyclerView list = driver.waitFor(AlertActivity.class, 10_000).findViewById(R.id.messages_rv);
        // Waits until the adapter holds the expected row count, which can include a loading row,
        // so callers get a settled list.
        assertTrue(driver.runUntil(() -> list.getAdapter().getItemCount() == rows, 10_000));
        return list;
    }

    private static void tapRow(AppDriver driver, RecyclerView list, int position, int id) {
        // A row's view holder exists only once the row is laid out, so the list scrolls and the
        // driver steps before the click. The step after the click lets its work start.
        list.scrollToPosition(position);
        driver.step();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        driver.step();
    }

    @Test
    public void messagesComePageByPageUntilTheLastOne() {
        State.User dana = dana();
        // Twelve alerts with ids 100 to 111, a minute apart, join the three seeded ones. That
        // makes 15, which the home count must show as "(15)".
        for (int i = 0; i < 12; i++) {
            State.Alert a = new State.Alert();
            a.id = 100 + i;
            a.name = "Notice " + i;
            a.startTime = 1735000000000L + i * 60_000L;
            dana.alerts.add(a);
        }
        AppDriver driver = new AppDriver();
        HomePageActivity home = driver.startLoggedIn();
        TextView count = home.findViewById(R.id.messages_indicator_tv);
        assertTrue(driver.runUntil(() -> "(15)".equals(count.getText().toString()), 10_000));

        // The first page brings 10 alerts; the loading row makes 11.
        RecyclerView list = openMessages(driver, 11); // a page of 10 and the loading row
        // Reaching the loading row at position 10 loads the next page, which holds the last five
        // alerts. That gives 15 rows and no loading row.
        list.scrollToPosition(10);
        assertTrue(driver.runUntil(() -> list.getAdapter().getItemCount() == 15, 10_000));
        list.scrollToPosition(14);
        // The condition never holds, so this just waits out the limit. No page may be loaded past
        // the last alert, so the count stays 15.
        driver.runUntil(() -> false, 2000);
        assertEquals(15, list.getAdapter().getItemCount());
        // back at the top, a device alert bound into a row that showed a system message keeps its mark
        list.scrollToPosition(0);
        driver.step();
        View filter = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Clean the filter", ((TextView) filter.findViewById(R.id.message_name_tv)).getText().toString());
        assertTrue(filter.findViewById(R.id.message_info_iv).isShown());
    }

    @Test
    public void deletingOneOrAllMessagesReachesTheServerAndTheHomeCount() {
        AppDriver driver = new AppDriver();
        driver.startLoggedIn();
        RecyclerView list = openMessages(driver, 3);
        // Deleting row 0 of the three seeded messages must remove it from the list and from the
        // server's alerts, leaving 2 in each.
        tapRow(driver, list, 0, R.id.message_delete_iv);
        assertTrue(driver.runUntil(() -> list.getAdapter().getItemCount() == 2, 10_000));
        assertEquals(2, dana().alerts.size());

        driver.click(R.id.delete_messages);
        AlertActivity messages = (AlertActivity) driver.top();
        // The delete-all confirmation is a fragment found by its tag. Its yes button must empty
        // both the list and the server's alerts.
        Fragment confirm = messages.getSupportFragmentManager().findFragmentByTag("DeleteAlertDialog");
        assertEquals(text(R.string.delete_alert), ((TextView) confirm.getView().findViewById(R.id.tv_delete_msg)).getText());
        confirm.getView().findViewById(R.id.tv_yes).performClick();
        assertTrue(driver.runUntil(() -> list.getAdapter().getItemCount() == 0, 10_000));
        assertTrue(dana().alerts.isEmpty());

        driver.click(R.id.go_back);
        TextView count = driver.waitFor(HomePageActivity.class, 10_000).findViewById(R.id.messages_indicator_tv);
        // Back on home, the messages count must read "(0)".
        assertTrue(driver.runUntil(() -> "(0)".equals(count.getText().toString()), 10_000));
    }

    @Test
    public void alertDetailsShowTheDeviceAlertAndOpenItsDevice() {
        long time = 1741944600000L; // 14 March 2025
        for (State.Alert a : dana().alerts) {
            // Alert 51 gets a start time later than the seeded ones, so it lists first as row 0.
            if (a.id == 51) a.startTime = time;
        }
        AppDriver driver = new AppDriver();
        driver.startLoggedIn();
        tapRow(driver, openMessages(driver, 3), 0, R.id.message_container); // the filter alert, now the newest
        AlertDetailsActivity details = driver.waitFor(AlertDetailsActivity.class, 10_000);
        List<String> texts = AppDriver.texts(details);
        // The details screen shows the alert's time as shown(time) formats it, its name, the code
        // E04, and err_num followed by the number 4.
        assertTrue(texts.toString(), texts.contains(shown(time)));
        assertTrue(texts.contains("Clean the filter"));
        assertTrue(texts.contains("E04"));
        assertTrue(texts.contains(text(R.string.err_num) + " 4"));

        driver.click(R.id.tv_ok);
        // OK on a device alert opens that device's control screen.
        driver.waitFor(DeviceControlActivity.class, 10_000);
    }

    @Test
    public void aDeviceBadgeOpensItsAlertDetails() {
        // With only alert 51 left, the error badge on home can only belong to it.
        dana().alerts.removeIf(a -> a.id != 51);
        AppDriver driver = new AppDriver();
        HomePageActivity home = driver.startLoggedIn();
        View[] badge = new View[1];
        // The one-slot array lets the lambda hand out the badge it found. The wait ends once some
        // ic_device_error view is on screen.
        assertTrue(driver.runUntil(() -> (badge[0] = shown(home.getWindow().getDecorView(), R.id.ic_device_error)) != null, 10_000));
        badge[0].performClick();
        driver.step();
        List<String> texts = AppDriver.texts(driver.waitFor(AlertDetailsActivity.class, 10_000));
        // The details screen must show the seeded start time of alert 51.
        assertTrue(texts.toString(), texts.contains(shown(1735707600000L)));
        assertTrue(texts.contains("Clean the filter"));
    }

    /** The first view with the id that is on screen. */
    private static View shown(View view, int id) {
        // Searches depth first. A view matches when its id fits and isShown is true, meaning it
        // and all its ancestors are visible. Otherwise each child is searched in order, and null
        // comes back when nothing matches.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aSystemMessageIsGreenWithoutNumberAndOkGoesBackToTheList() {
        AppDriver driver = new AppDriver();
        driver.startLoggedIn();
        // Row 2 is the seeded system message.
        tapRow(driver, openMessages(driver, 3), 2, R.id.message_container);
        AlertDetailsActivity details = driver.waitFor(AlertDetailsActivity.class, 10_000);
        TextView header = details.findViewById(R.id.tv_error_header);
        assertEquals(text(R.string.system_message), header.getText().toString());
        // A system message gets the system_message header in green and hides the device error
        // number.
        assertEquals(details.getResources().getColor(R.color.green), header.getCurrentTextColor());
        assertTrue(AppDriver.texts(details).contains("Welcome"));
        assertTrue(!details.findViewById(R.id.tv_device_error_number).isShown());

        // Tech support opened from the details returns to them on back. Only after that does OK
        // lead back to the messages list.
        driver.click(R.id.tv_tech_support);
        driver.waitFor(TechSupportActivity.class, 10_000);
        driver.top().onBackPressed();
        driver.step();
        driver.waitFor(AlertDetailsActivity.class, 10_000);
        driver.click(R.id.tv_ok);
        driver.waitFor(AlertActivity.class, 10_000);
    }

    @Test
    public void techSupportSendsTheTextThenReturnsHome() {
        AppDriver driver = new AppDriver();
        driver.startLoggedIn();
        driver.click(R.id.tech_support_tv);
        TechSupportActivity support = driver.waitFor(TechSupportActivity.class, 10_000);
        EditText field = support.findViewById(R.id.tech_support_et);
        // The limit counts characters: 99 give no error, and 100 already show "Maximum 100 words".
        field.setText("x".repeat(99));
        assertNull(field.getError());
        field.setText("x".repeat(100));
        assertEquals("Maximum 100 words", field.getError().toString());

        field.setText("The bedroom unit drips water");
        driver.click(R.id.tech_support_send_tv);
        assertTrue(driver.runUntil(() -> support.getSupportFragmentManager().findFragmentByTag("TechSupportDialog") != null, 10_000));
        // The server must hold exactly the one text that was sent.
        assertEquals(List.of("The bedroom unit drips water"), dana().supportRequests);
        driver.waitFor(HomePageActivity.class, 10_000);
    }

    @Test
    public void aPushIsNotifiedAndTappingItOpensTheAlertDetails() throws Exception {
        AppDriver driver = new AppDriver();
        // the phone has a notification sound that its media player can play
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Settings.System.DEFAULT_NOTIFICATION_URI), new ShadowMediaPlayer.MediaInfo(500, 0));
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The token arrives before login, yet after startLoggedIn the server must hold it.
        push.onNewToken("fcm-token-1");
        driver.startLoggedIn();
        assertEquals("fcm-token-1", dana().firebaseToken);

        long time = 1735711200000L;
        Map<String, String> data = new HashMap<>();
        // The date travels as Date.toGMTString text. The details screen must still show the same
        // minute that shown(time) gives.
        data.put("createdDate", new Date(time).toGMTString());
        data.put("nameOrHeader", "High CO2 level");
        data.put("contentOrBody", "Open a window");
        data.put("color", "red");
        data.put("errorNumber", "2");
        data.put("mac", "5CCF7F0A1B05");
        data.put("ppm", "1650");
        // The content comes in the data map alone, yet the notification must be posted on
        // admin_channel with nameOrHeader as title and contentOrBody as text.
        push.onMessageReceived(new RemoteMessage.Builder("app").setData(data).build());

        NotificationManager manager = (NotificationManager) push.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("admin_channel", notification.getChannelId());
        assertEquals(text(R.string.notifications_admin_channel_name), manager.getNotificationChannel("admin_channel").getName());
        assertEquals("High CO2 level", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Open a window", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_notify_icon, notification.getSmallIcon().getResId());

        PendingIntent tap = notification.contentIntent;
        // Sending the content intent acts as the tap. It must open the details with the push's
        // time, title, body and ppm value.
        tap.send();
        AlertDetailsActivity details = driver.waitFor(AlertDetailsActivity.class, 20_000);
        List<String> texts = AppDriver.texts(details);
        assertTrue(texts.toString(), texts.contains(shown(time)));
        assertTrue(texts.contains("High CO2 level"));
        assertTrue(texts.contains("Open a window"));
        assertTrue(texts.contains("1650"));
    }
}
