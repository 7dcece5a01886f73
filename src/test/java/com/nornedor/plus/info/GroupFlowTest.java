/*
 * Robolectric tests that drive the app's group screens through an AppDriver against the server
 * held by a StandInRule, checking both what the screens show and what the server's State ends up
 * holding. Each test reaches its screen through openGroupControl, openGroupMgmt or tapAddGroup;
 * these start the app logged in, click through, and use runUntil to wait until the lists have
 * bound their rows. Input is given as clicks or as synthetic touch drags (turn, touch). Results
 * are read back from the state object, and any test that changes that object first takes its lock.
 */
package com.nornedor.plus.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.nornedor.plus.info.activity.GroupControlActivity;
import com.nornedor.plus.info.activity.GroupMgmtActivity;
import com.nornedor.plus.info.activity.GroupSetupActivity;
import com.nornedor.plus.info.activity.HomePageActivity;
import com.nornedor.plus.info.view.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.server.State;

/**
 * Each test gets its own rule, and with it its own server and seeded state. Waits are bounded:
 * runUntil returns false on timeout, so every wait whose outcome matters is wrapped in assertTrue.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupFlowTest {

    /**
     * Its server().state() holds the users with their devices and groups. The tests read it to
     * check what the app sent, and change it to stage cases such as offline devices.
     */
    @Rule
    public StandInRule server = new StandInRule();

    /**
     * Starts activities, clicks views, steps the main looper and waits for conditions or
     * activities. The helpers below rely on it for all timing.
     */
    private final AppDriver app = new AppDriver();

    /** The seeded group "Sleeping Rooms" holds Bedroom (...02) and Kids Room (...05). */
    private static final String BEDROOM = "5CCF7F0A1B02", KIDS_ROOM = "5CCF7F0A1B05";

    /**
     * Looks the device up in the first user's state on every call. So when it is called inside a
     * runUntil lambda, it sees the values the server has stored by that moment.
     */
    private State.Device device(String mac) {
        return State.device(server.server().state().users.get(0), mac);
    }

    /** Home screen, Groups tab, the first group row: the group control screen with its devices. */
    private GroupControlActivity openGroupControl() {
        // The home screen is started already logged in, so the group list loads straight from the
        // server.
        HomePageActivity home = app.startLoggedIn();
        app.click(R.id.tv_groups);
        RecyclerView groups = home.findViewById(R.id.rec_group_container);
        // Rows exist only after the group list has been fetched and bound, so touching
        // getChildAt(0) any earlier would fail.
        assertTrue(app.runUntil(() -> groups.getChildCount() > 0, 10_000));
        // The click goes to the row's rel_device child, not to the row view itself.
        groups.getChildAt(0).findViewById(R.id.rel_device).performClick();
        GroupControlActivity control = app.waitFor(GroupControlActivity.class, 10_000);
        RecyclerView devices = control.findViewById(R.id.rec_devices_by_group);
        // Exactly two rows are expected, one for each member of the seeded group. A group with any
        // other number of members would fail this wait.
        assertTrue(app.runUntil(() -> devices.getChildCount() == 2, 10_000));
        return control;
    }

    /** The error mark of the device row with the given name. */
    private static View mark(Activity control, String name) {
        // Only children attached to the RecyclerView are scanned, so the named row must be laid
        // out. If no row matches, the AssertionError ends the test.
        RecyclerView devices = control.findViewById(R.id.rec_devices_by_group);
        for (int i = 0; i < devices.getChildCount(); i++) {
            View row = devices.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_device_name_by_group)).getText().toString())) {
                return row.findViewById(R.id.ic_device_error);
            }
        }
        throw new AssertionError("no device row " + name);
    }

    /** One drag through the window, from the label (which opens its wheel) by some rows of the wheel, then let go. */
    private void turn(Activity control, int labelId, int wheelId, int rows) {
        // A drag with its own timing, dispatched to the activity in window coordinates. Each call
        // assumes the wheel already has at least one laid-out child to measure.
        View label = control.findViewById(labelId);
        // The label is scrolled on screen first, so that the ACTION_DOWN at its centre actually
        // hits it.
        label.requestRectangleOnScreen(new android.graphics.Rect(0, 0, label.getWidth(), label.getHeight()), true);
        // Lets the scroll and the layout settle before the label's position is read.
        app.step();
        int[] at = new int[2];
        label.getLocationInWindow(at);
        float x = at[0] + label.getWidth() / 2f, y = at[1] + label.getHeight() / 2f;
        WheelView wheel = control.findViewById(wheelId);
        // The finger moves up for positive rows and down for negative ones. It covers one child
        // height per row plus the touch slop, so the drag still spans the full rows after the slop
        // is taken up. With a 40 px row and an 8 px slop, rows=2 gives -80-8=-88, and rows=-3
        // gives 120+8=128.
        float dy = -rows * wheel.getChildAt(0).getHeight() - Math.signum(rows) * android.view.ViewConfiguration.get(control).getScaledTouchSlop();
        long t = SystemClock.uptimeMillis();
        control.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The ACTION_DOWN on the label is what shows the wheel, so this check comes before any
        // move.
        assertTrue(wheel.isShown());
        // Moves are 200 ms apart and reach the full dy by the tenth. The last ten repeat the end
        // point, so the final moves carry no motion.
        for (int i = 1; i <= 20; i++) {
            control.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200L, MotionEvent.ACTION_MOVE, x, y + dy * Math.min(1f, i / 10f), 0));
        }
        // The lift comes 200 ms after the last move, at the end point.
        control.dispatchTouchEvent(MotionEvent.obtain(t, t + 4200L, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Waits for the wheel to stop scrolling; the result is not checked. The step after it runs
        // whatever the settled wheel posts.
        app.runUntil(() -> wheel.getScrollState() == RecyclerView.SCROLL_STATE_IDLE, 5_000);
        app.step();
    }

    @Test
    public void groupControlSwitchesAndSetsItsDevicesAndReturnsOk() {
        GroupControlActivity control = openGroupControl();
        // At the start no device row shows its error mark, so the seeded devices count as fine.
        assertEquals(View.GONE, mark(control, "Bedroom").getVisibility());
        assertEquals(View.GONE, mark(control, "Kids Room").getVisibility());

        // Bedroom is awaited first. Kids Room is then checked without a wait, so both devices are
        // expected to be switched together.
        app.click(R.id.tv_on);
        assertTrue(app.runUntil(() -> device(BEDROOM).onoff == State.ON, 5_000));
        assertEquals(State.ON, device(KIDS_ROOM).onoff);
        // After the switch-on reply, the mark beside On is shown.
        assertEquals(View.VISIBLE, control.findViewById(R.id.group_error_on_iv).getVisibility());

        // Two rows up must end at 26 on both devices, and in the label.
        turn(control, R.id.discrete_group_control_point_tv, R.id.discrete_group_control_set_point, 2);
        assertTrue(app.runUntil(() -> device(BEDROOM).tgtTemp == 26, 5_000));
        assertEquals(26, device(KIDS_ROOM).tgtTemp);
        assertEquals("26°", ((TextView) control.findViewById(R.id.discrete_group_control_point_tv)).getText().toString());

        turn(control, R.id.lay_discrete_fan, R.id.discrete_group_control_fan, 1);
        assertTrue(app.runUntil(() -> device(BEDROOM).fan == 3, 5_000));

        // The first turn moves the mode by one row and the second by three more. The end value
        // must reach both devices.
        turn(control, R.id.discrete_mode_iv, R.id.discrete_group_control_mode, 1);
        assertTrue(app.runUntil(() -> device(BEDROOM).mode == 0x22, 5_000));
        turn(control, R.id.discrete_mode_iv, R.id.discrete_group_control_mode, 3);
        assertTrue(app.runUntil(() -> device(BEDROOM).mode == 0x55 && device(KIDS_ROOM).mode == 0x55, 5_000));

        BarChart chart = control.findViewById(R.id.barChart);
        // The chart first holds 24 entries.
        assertTrue(app.runUntil(() -> chart.getData() != null && chart.getData().getEntryCount() == 24, 10_000));
        control.findViewById(R.id.tv_pm_time_range).performClick();
        RecyclerView ranges = control.findViewById(R.id.discrete_time_range);
        assertTrue(ranges.isShown());
        // Scrolling the range picker by one item width selects the next range. The chart must then
        // hold 7 entries and the label read "Week".
        ranges.smoothScrollBy(ranges.getChildAt(0).getWidth(), 0);
        assertTrue(app.runUntil(() -> chart.getData().getEntryCount() == 7, 10_000));
        assertEquals("Week", ((TextView) control.findViewById(R.id.tv_pm_time_range)).getText().toString());

        // Going back must set RESULT_OK, and the home screen then shows the new set point 26°.
        app.back();
        assertEquals(Activity.RESULT_OK, shadowOf(control).getResultCode());
        HomePageActivity home = app.waitFor(HomePageActivity.class, 10_000);
        assertTrue(app.runUntil(() -> AppDriver.texts(home).contains("26°"), 10_000));
    }

    @Test
    public void aSetPointIsSentOnlyWhileTheGroupIsOn() {
        GroupControlActivity control = openGroupControl();
        app.click(R.id.tv_off);
        assertTrue(app.runUntil(() -> device(KIDS_ROOM).onoff == State.OFF, 5_000));
        turn(control, R.id.discrete_group_control_point_tv, R.id.discrete_group_control_set_point, 2);
        // A fixed 500 ms pause: the condition never holds, so the loop simply runs until its
        // timeout.
        app.runUntil(() -> false, 500);
        // The group is off, so the turn is not sent and Bedroom keeps its seeded 23.
        assertEquals(23, device(BEDROOM).tgtTemp);

        app.click(R.id.tv_on);
        assertTrue(app.runUntil(() -> device(KIDS_ROOM).onoff == State.ON, 5_000));
        // Once the group is on, three rows down must reach both devices as 23.
        turn(control, R.id.discrete_group_control_point_tv, R.id.discrete_group_control_set_point, -3);
        assertTrue(app.runUntil(() -> device(BEDROOM).tgtTemp == 23 && device(KIDS_ROOM).tgtTemp == 23, 5_000));
    }

    @Test
    public void offlineDevicesAreMarkedUntilTheyComeOnlineAndAnOfflineGroupShowsItsMark() {
        // The devices go offline before the screen opens, so the first load already marks them.
        synchronized (server.server().state()) {
            device(BEDROOM).online = false;
            device(KIDS_ROOM).online = false;
        }
        GroupControlActivity control = openGroupControl();
        assertEquals(View.VISIBLE, mark(control, "Bedroom").getVisibility());
        assertEquals(View.VISIBLE, mark(control, "Kids Room").getVisibility());

        app.click(R.id.tv_on);
        // Switching on a group whose members are all offline shows the error mark.
        assertTrue(app.runUntil(() -> control.findViewById(R.id.group_error_on_iv).isShown(), 5_000));
        // While the mark is shown, On is INVISIBLE and not GONE, so it keeps its space. Within 10
        // s it is shown again.
        assertEquals(View.INVISIBLE, control.findViewById(R.id.tv_on).getVisibility());
        assertEquals(State.OFF, device(BEDROOM).onoff);
        assertTrue(app.runUntil(() -> control.findViewById(R.id.tv_on).isShown(), 10_000));

        synchronized (server.server().state()) {
            device(KIDS_ROOM).online = true;
        }
        // Only Kids Room comes back, and its status is pushed. Only its mark may clear; Bedroom's
        // must stay.
        server.server().pushStatus(server.server().state().users.get(0), device(KIDS_ROOM));
        assertTrue(app.runUntil(() -> mark(control, "Kids Room").getVisibility() == View.GONE, 5_000));
        assertEquals(View.VISIBLE, mark(control, "Bedroom").getVisibility());
    }

    /** Home screen, menu, "Group setup": the group list with its rows. */
    private GroupMgmtActivity openGroupMgmt(int rows) {
        // rows is the number of list rows to wait for. The wait also needs the list to be shown,
        // not merely filled.
        app.startLoggedIn();
        app.click(R.id.group_setup_tv);
        GroupMgmtActivity mgmt = app.waitFor(GroupMgmtActivity.class, 10_000);
        ListView list = mgmt.findViewById(R.id.rec_group_list);
        assertTrue(app.runUntil(() -> list.getChildCount() == rows && list.isShown(), 10_000));
        return mgmt;
    }

    /**
     * Reads the name of the attached child at index i, which matches the adapter position only
     * while the list is not scrolled.
     */
    private static String rowName(ListView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.group_name_tv)).getText().toString();
    }

    /**
     * The down time is the caller's, so a sequence of events reads as one gesture. The event time
     * is taken now, and the event is recycled once it has been dispatched.
     */
    private static void touch(View view, int action, long downTime, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }


    @Test
    public void groupListIsReorderedByDragAndGroupsAreDeleted() {
        synchronized (server.server().state()) {
            // The added group has id 90 and order 2, which places it after the seeded group. That
            // group has id 31, as checked below.
            State.Group day = new State.Group();
            day.id = 90;
            day.name = "Day Rooms";
            day.order = 2;
            day.macs.add("5CCF7F0A1B01");
            server.server().state().users.get(0).groups.add(day);
        }
        GroupMgmtActivity mgmt = openGroupMgmt(2);
        ListView list = mgmt.findViewById(R.id.rec_group_list);
        assertEquals("Sleeping Rooms", rowName(list, 0));
        assertEquals("Day Rooms", rowName(list, 1));

        // a long press on the second row, a drag up onto the first row, and the finger lifted
        View second = list.getChildAt(1);
        float x = second.getWidth() / 2f, from = second.getTop() + second.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, down, x, from);
        // A 300 ms hold between down and move turns the touch into a long press, which starts the
        // drag.
        app.runUntil(() -> false, 300);
        // The move and the lift land 2 px below the top of the first row, which drops the second
        // row there.
        touch(list, MotionEvent.ACTION_MOVE, down, x, list.getChildAt(0).getTop() + 2);
        touch(list, MotionEvent.ACTION_UP, down, x, list.getChildAt(0).getTop() + 2);
        app.step();
        assertEquals("Day Rooms", rowName(list, 0));
        // The server must receive the new order: Day Rooms at 1, with the seeded group moved to 2.
        assertTrue(app.runUntil(() -> State.group(server.server().state().users.get(0), 90).order == 1, 5_000));
        assertEquals(2, State.group(server.server().state().users.get(0), 31).order);

        // Each pass deletes the current first row. The names are listed in the order the drag
        // left, so each pass checks the row it removed.
        for (String name : new String[]{"Day Rooms", "Sleeping Rooms"}) {
            list.getChildAt(0).findViewById(R.id.delete_group_iv).performClick();
            app.step();
            // The dialog is found by its tag, DeleteGroupDialog. Its message must be the
            // delete_group string before Yes is pressed.
            DialogFragment dialog = (DialogFragment) mgmt.getSupportFragmentManager().findFragmentByTag("DeleteGroupDialog");
            assertEquals(mgmt.getString(R.string.delete_group),
                    ((TextView) dialog.getView().findViewById(R.id.tv_delete_msg)).getText().toString());
            dialog.getView().findViewById(R.id.tv_yes).performClick();
            assertTrue(app.runUntil(() -> !AppDriver.texts(mgmt).contains(name), 5_000));
        }
        // Once both groups are gone, the server's list is empty and the screen shows the
        // empty_group text.
        assertTrue(server.server().state().users.get(0).groups.isEmpty());
        assertEquals(mgmt.getString(R.string.empty_group),
                ((TextView) mgmt.findViewById(R.id.tv_empty_group_info)).getText().toString());
        assertTrue(mgmt.findViewById(R.id.tv_empty_group_info).isShown());
    }

    @Test
    public void withoutDevicesTheGroupListAsksForADeviceFirst() {
        // The devices are cleared after the home screen has loaded, so only the group setup screen
        // sees an empty device list.
        app.startLoggedIn();
        synchronized (server.server().state()) {
            server.server().state().users.get(0).devices.clear();
        }
        app.click(R.id.group_setup_tv);
        GroupMgmtActivity mgmt = app.waitFor(GroupMgmtActivity.class, 10_000);
        assertTrue(app.runUntil(() -> mgmt.findViewById(R.id.tv_empty_group_info).isShown(), 10_000));
        assertEquals(mgmt.getString(R.string.please_add_device_first),
                ((TextView) mgmt.findViewById(R.id.tv_empty_group_info)).getText().toString());
    }

    /** The device rows of the set-up screen by name. */
    private static View deviceRow(GroupSetupActivity setup, String name) {
        // Returns null when no attached row carries the name. The tests use this to check which
        // devices the setup screen leaves out.
        RecyclerView devices = setup.findViewById(R.id.device_list_view);
        for (int i = 0; i < devices.getChildCount(); i++) {
            View row = devices.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.air_con_device_name_tv)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private GroupSetupActivity waitForSetup() {
        GroupSetupActivity setup = app.waitFor(GroupSetupActivity.class, 10_000);
        RecyclerView devices = setup.findViewById(R.id.device_list_view);
        // Like the other lists, the setup list is used only once it has at least one bound row.
        assertTrue(app.runUntil(() -> devices.getChildCount() > 0, 10_000));
        return setup;
    }

    /** The group list's "+" (its XML onClick addGroup). */
    private GroupSetupActivity tapAddGroup() {
        // The "+" is found by its content description "Add group", searched in the decor view of
        // the top activity. The first match is clicked.
        ArrayList<View> add = new ArrayList<>();
        app.top().getWindow().getDecorView().findViewsWithText(add, "Add group", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        add.get(0).performClick();
        app.step();
        return waitForSetup();
    }

    @Test
    public void aGroupIsCreatedAndEditedAndThenShownOnTheHomeScreen() {
        // Before start, the hide_device preferences get true under one device's MAC, so the setup
        // screen lists four devices.
        RuntimeEnvironment.getApplication().getSharedPreferences("hide_device", Context.MODE_PRIVATE)
                .edit().putBoolean("5CCF7F0A1B03", true).commit();
        GroupMgmtActivity mgmt = openGroupMgmt(1);
        GroupSetupActivity setup = tapAddGroup();
        RecyclerView devices = setup.findViewById(R.id.device_list_view);
        assertEquals(4, devices.getChildCount());
        assertNull(deviceRow(setup, "Office"));
        assertNull(deviceRow(setup, "Main Meter"));

        ((EditText) setup.findViewById(R.id.group_name)).setText("Day Rooms");
        // A tick is a click on a row's air_con_sorting_iv. Its activated state shows whether the
        // row is picked.
        deviceRow(setup, "Living Room").findViewById(R.id.air_con_sorting_iv).performClick();
        deviceRow(setup, "Water Heater").findViewById(R.id.air_con_sorting_iv).performClick();
        app.click(R.id.tv_save_group);
        app.waitFor(GroupMgmtActivity.class, 10_000);
        ListView list = mgmt.findViewById(R.id.rec_group_list);
        assertTrue(app.runUntil(() -> list.getChildCount() == 2, 10_000));
        // The new group is the second entry, after the seeded one. Its MACs follow the ticks of
        // Living Room and then Water Heater.
        State.Group created = server.server().state().users.get(0).groups.get(1);
        assertEquals("Day Rooms", created.name);
        assertEquals(Arrays.asList("5CCF7F0A1B01", "5CCF7F0A1B04"), created.macs);

        // Clicking a row's name opens the set-up screen in edit mode, with the name and ticks of
        // that group.
        list.getChildAt(1).findViewById(R.id.group_name_tv).performClick();
        app.step();
        GroupSetupActivity edit = waitForSetup();
        assertEquals("Day Rooms", ((EditText) edit.findViewById(R.id.group_name)).getText().toString());
        assertTrue(deviceRow(edit, "Living Room").findViewById(R.id.air_con_sorting_iv).isActivated());
        assertFalse(deviceRow(edit, "Bedroom").findViewById(R.id.air_con_sorting_iv).isActivated());
        // The untick must survive the rebinding below, so the pick is held outside the row views.
        deviceRow(edit, "Water Heater").findViewById(R.id.air_con_sorting_iv).performClick();
        // a redrawn list keeps the untick
        ((RecyclerView) edit.findViewById(R.id.device_list_view)).getAdapter().notifyDataSetChanged();
        app.step();
        assertFalse(deviceRow(edit, "Water Heater").findViewById(R.id.air_con_sorting_iv).isActivated());
        ((EditText) edit.findViewById(R.id.group_name)).setText("Living Room Group");
        app.click(R.id.tv_save_group);
        app.waitFor(GroupMgmtActivity.class, 10_000);
        assertTrue(app.runUntil(() -> AppDriver.texts(mgmt).contains("Living Room Group"), 10_000));
        // created is the object read before the edit, so this check passes only if the server
        // changed that group in place. The group count staying at two also shows the save edited
        // the group rather than adding one.
        assertEquals(Arrays.asList("5CCF7F0A1B01"), created.macs);
        assertEquals(2, server.server().state().users.get(0).groups.size());

        app.click(R.id.go_back);
        HomePageActivity home = app.waitFor(HomePageActivity.class, 10_000);
        app.click(R.id.tv_groups);
        RecyclerView groups = home.findViewById(R.id.rec_group_container);
        // The new group is the second one, so the list is scrolled to position 1 before its name
        // is looked for.
        groups.scrollToPosition(1);
        assertTrue(app.runUntil(() -> AppDriver.texts(home).contains("Living Room Group"), 10_000));
    }

    @Test
    public void aGroupNeedsANameADeviceAndANameNotTaken() {
        openGroupMgmt(1);
        GroupSetupActivity setup = tapAddGroup();
        deviceRow(setup, "Bedroom").findViewById(R.id.air_con_sorting_iv).performClick();
        // A save with no name opens no error dialog; instead the focus moves to the name field.
        app.click(R.id.tv_save_group);
        app.runUntil(() -> false, 300);
        assertNull(app.errorShown());
        assertTrue(setup.findViewById(R.id.group_name).hasFocus());

        ((EditText) setup.findViewById(R.id.group_name)).setText("sleeping rooms");
        app.click(R.id.tv_save_group);
        assertTrue(app.runUntil(() -> setup.getString(R.string.group_name_exists).equals(app.errorShown()), 5_000));

        ((EditText) setup.findViewById(R.id.group_name)).setText("Guest Rooms");
        // This second click unticks Bedroom, so the save fails for having no device.
        deviceRow(setup, "Bedroom").findViewById(R.id.air_con_sorting_iv).performClick();
        // A 2.5 s pause before the next save.
        app.runUntil(() -> false, 2_500);
        app.click(R.id.tv_save_group);
        assertTrue(app.runUntil(() -> setup.getString(R.string.please_select_devices).equals(app.errorShown()), 5_000));
        // No failed save adds a group, and the set-up screen stays on top.
        assertEquals(1, server.server().state().users.get(0).groups.size());
        assertTrue(app.top() instanceof GroupSetupActivity);
    }
}
