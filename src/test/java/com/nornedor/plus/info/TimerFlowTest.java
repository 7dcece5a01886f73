package com.nornedor.plus.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nornedor.plus.info.activity.HolidayActivity;
import com.nornedor.plus.info.activity.HomePageActivity;
import com.nornedor.plus.info.activity.TimerActivity;
import com.nornedor.plus.info.activity.TimerDetailActivity;
import com.nornedor.plus.info.view.WheelView;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubs.server.State;

@RunWith(RobolectricTestRunner.class)
public class TimerFlowTest {

    @Rule
    public StandInRule server = new StandInRule();

    private final AppDriver app = new AppDriver();

    /**
     * The first user in the server's state; every test here reads and changes only this one.
     */
    private State.User user() {
        return server.server().state().users.get(0);
    }

    /**
     * Looks up the user's timer by its start time, such as "07:30", and returns null if none
     * matches; runUntil calls it repeatedly to poll for a save or a delete reaching the server.
     */
    private State.Timer timer(String startTime) {
        for (State.Timer t : user().timers) {
            if (t.startTime.equals(startTime)) {
                return t;
            }
        }
        return null;
    }

    /** Home screen, menu, "Timer": the timer list with its rows. */
    private TimerActivity openTimers(int rows) {
        app.startLoggedIn();
        app.click(R.id.timer_tv);
        TimerActivity timers = app.waitFor(TimerActivity.class, 10_000);
        RecyclerView list = timers.findViewById(R.id.timer_list_view);
        // The list fills after a server response, so the count of attached rows is polled; a
        // different count fails the assertion after 10 seconds.
        assertTrue(app.runUntil(() -> list.getChildCount() == rows, 10_000));
        return timers;
    }

    /** The timer screen opened from the list's add button or a row, with its devices loaded. */
    private TimerDetailActivity waitForDetail() {
        TimerDetailActivity detail = app.waitFor(TimerDetailActivity.class, 10_000);
        RecyclerView devices = detail.findViewById(R.id.timer_device_list);
        // selectDevice sees only attached rows, so this wait for all five device rows must come
        // before any device is picked.
        assertTrue(app.runUntil(() -> devices.getChildCount() == 5, 10_000));
        return detail;
    }

    private void selectDevice(TimerDetailActivity detail, String name) {
        RecyclerView devices = detail.findViewById(R.id.timer_device_list);
        // Only the RecyclerView's attached children are scanned; a name not among them ends the
        // test with an AssertionError.
        for (int i = 0; i < devices.getChildCount(); i++) {
            View row = devices.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.device_name_tv)).getText().toString())) {
                row.findViewById(R.id.ic_select).performClick();
                return;
            }
        }
        throw new AssertionError("no device " + name);
    }

    /** A finger dragged slowly over the picker until it shows the value so many steps on, then lifted. */
    private void spin(NumberPicker picker, int values) {
        // The target is taken from the value shown when the drag starts; a negative count drags
        // the finger downward instead of upward.
        int target = picker.getValue() + values;
        float x = picker.getWidth() / 2f, y = picker.getHeight() / 2f;
        long down = SystemClock.uptimeMillis(), time = down;
        touch(picker, MotionEvent.ACTION_DOWN, down, time, x, y);
        // Each move shifts the finger 8 pixels, 50 ms after the last, and stops as soon as the
        // picker shows the target or after 400 moves.
        for (int i = 0; i < 400 && picker.getValue() != target; i++) {
            y += values > 0 ? -8 : 8;
            touch(picker, MotionEvent.ACTION_MOVE, down, time += 50, x, y);
        }
        // Two more moves at the same point, 200 and 400 ms later, leave no speed in the gesture,
        // so lifting the finger should not fling the picker past the value reached.
        touch(picker, MotionEvent.ACTION_MOVE, down, time + 200, x, y);
        touch(picker, MotionEvent.ACTION_MOVE, down, time + 400, x, y);
        touch(picker, MotionEvent.ACTION_UP, down, time + 450, x, y);
        app.step();
    }

    private static void touch(View view, int action, long downTime, long time, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to MotionEvent's pool once it is dispatched.
        event.recycle();
    }

    /** A finger put on the label (which opens its wheel), the wheel turned by some rows and let go. */
    private void turn(View label, WheelView wheel, int rows) {
        // The ACTION_UP below keeps this down time, so both events belong to one gesture.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        label.dispatchTouchEvent(down);
        down.recycle();
        app.step();
        assertTrue(wheel.isShown());
        // Scrolls by whole rows, using the height of the wheel's first attached row for each row.
        wheel.smoothScrollBy(0, rows * wheel.getChildAt(0).getHeight());
        // The result is not checked: a scroll still moving after 5 seconds goes on to the release.
        app.runUntil(() -> wheel.getScrollState() == RecyclerView.SCROLL_STATE_IDLE, 5_000);
        // The finger is lifted over the wheel, not over the label it went down on.
        MotionEvent up = MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0);
        wheel.dispatchTouchEvent(up);
        up.recycle();
        app.step();
    }


    @Test
    public void timersAreListedEnabledAndDeleted() {
        // The list should show the 07:30 and 23:00 timers, and the second row hides its
        // temperature view.
        TimerActivity timers = openTimers(2);
        RecyclerView list = timers.findViewById(R.id.timer_list_view);
        List<String> texts = AppDriver.texts(timers);
        assertTrue(texts.containsAll(Arrays.asList("07:30", "24°", "F2", "23:00")));
        assertFalse(list.getChildAt(1).findViewById(R.id.item_timer_celsius).isShown());

        // The first row's checkbox starts activated; one click must clear both the server's
        // enabled flag and the view's activated state.
        View checkbox = list.getChildAt(0).findViewById(R.id.item_timer_checkbox);
        assertTrue(checkbox.isActivated());
        checkbox.performClick();
        assertTrue(app.runUntil(() -> !timer("07:30").enabled, 5_000));
        assertFalse(checkbox.isActivated());

        // Each pass deletes the row at index 0, because after the first delete the 23:00 row moves
        // up into it; the delete is confirmed through the dialog fragment tagged
        // "DeleteTimerDialog".
        for (String time : new String[]{"07:30", "23:00"}) {
            list.getChildAt(0).findViewById(R.id.item_timer_delete).performClick();
            app.step();
            DialogFragment dialog = (DialogFragment) timers.getSupportFragmentManager().findFragmentByTag("DeleteTimerDialog");
            dialog.getView().findViewById(R.id.tv_yes).performClick();
            // Passes only once the server has dropped the timer and its time is gone from the
            // screen.
            assertTrue(app.runUntil(() -> timer(time) == null && !AppDriver.texts(timers).contains(time), 5_000));
        }
        // With no timers left, the add-timer hint is shown.
        assertTrue(timers.findViewById(R.id.tv_add_timer_info).isShown());
    }

    @Test
    public void aNewTimerIsSavedWithItsTimeDaysSettingsAndDevice() {
        openTimers(2);
        app.click(R.id.go_to_add_timer);
        TimerDetailActivity detail = waitForDetail();
        selectDevice(detail, "Bedroom");
        // From the starting 12:00 (the time the off-timer test saves without spinning), +3 hours
        // and +45 minutes give the 15:45 looked for below.
        spin(detail.findViewById(R.id.discrete_durationHour), 3);
        spin(detail.findViewById(R.id.discrete_minute), 45);
        // Each click toggles one day; the saved mask is expected to be 1 | 4 | 16.
        for (int day : new int[]{R.id.timer_detail_tuesday, R.id.timer_detail_thursday, R.id.timer_detail_saturday,
                R.id.timer_detail_sunday}) {
            app.click(day);
        }
        // Seven steps up on the set point; the saved temperature is expected to be 32.
        spin(detail.findViewById(R.id.timer_discrete_set_point), 7);
        turn(detail.findViewById(R.id.lay_discrete_time_fan), detail.findViewById(R.id.timer_discrete_fan), 1);
        turn(detail.findViewById(R.id.discrete_time_mode_iv), detail.findViewById(R.id.timer_discrete_device_mode_icon), 1);
        app.click(R.id.tv_save_timer);

        TimerActivity timers = app.waitFor(TimerActivity.class, 10_000);
        // The new time in the list's text shows the save has come back; only then is the server's
        // timer read.
        assertTrue(app.runUntil(() -> AppDriver.texts(timers).contains("15:45"), 10_000));
        State.Timer saved = timer("15:45");
        assertEquals(1 | 4 | 16, saved.days);
        assertEquals(State.ON, saved.onOff);
        assertEquals(32, saved.temperature);
        assertEquals(3, saved.fan);
        assertEquals(0x22, saved.mode);
        // Only the MAC of the one device selected, Bedroom, is stored with the timer.
        assertEquals(Arrays.asList("5CCF7F0A1B02"), saved.macs);
    }

    @Test
    public void aNewTimerSavedOffForADeviceFarDownTheListReachesTheServer() {
        openTimers(2);
        app.click(R.id.go_to_add_timer);
        TimerDetailActivity detail = waitForDetail();
        // The timer is switched off and not spun, so it is saved at the starting 12:00.
        app.click(R.id.timer_off);
        selectDevice(detail, "Kids Room");
        app.click(R.id.tv_save_timer);
        app.waitFor(TimerActivity.class, 10_000);
        assertTrue(app.runUntil(() -> timer("12:00") != null, 5_000));
        assertEquals(State.OFF, timer("12:00").onOff);
        assertEquals(Arrays.asList("5CCF7F0A1B05"), timer("12:00").macs);
    }

    @Test
    public void aTimerNeedsADeviceAndADayAndNoOtherTimerOfTheDeviceAtThatTime() {
        openTimers(2);
        app.click(R.id.go_to_add_timer);
        TimerDetailActivity detail = waitForDetail();
        app.click(R.id.tv_save_timer);
        // Saving with no device selected shows this error and leaves the screen open.
        assertEquals(detail.getString(R.string.please_select_device_to_timer), app.errorShown());

        // Living Room has the 07:30 timer on weekdays: 07:30 on Mondays clashes
        selectDevice(detail, "Living Room");
        // 12 − 5 = 7 hours and 0 + 30 = 30 minutes give 07:30, the time of Living Room's existing
        // timer.
        spin(detail.findViewById(R.id.discrete_durationHour), -5);
        spin(detail.findViewById(R.id.discrete_minute), 30);
        for (int day : new int[]{R.id.timer_detail_tuesday, R.id.timer_detail_wednesday, R.id.timer_detail_thursday,
                R.id.timer_detail_friday, R.id.timer_detail_saturday, R.id.timer_detail_sunday}) {
            app.click(day);
        }
        app.click(R.id.tv_save_timer);
        // Polled for up to 5 seconds until the clash error is the one shown.
        assertTrue(app.runUntil(() -> detail.getString(R.string.timer_already_exist).equals(app.errorShown()), 5_000));

        // without any day nothing is saved; on Saturdays it does not clash
        app.click(R.id.timer_detail_monday);
        app.click(R.id.tv_save_timer);
        assertTrue(app.runUntil(() -> detail.getString(R.string.please_select_days_to_repeat).equals(app.errorShown()), 5_000));
        // The refused saves left the server with its two timers.
        assertEquals(2, user().timers.size());
        app.click(R.id.timer_detail_saturday);
        app.click(R.id.tv_save_timer);
        app.waitFor(TimerActivity.class, 10_000);
        assertEquals(3, user().timers.size());
        // The saved timer is third in the user's list, with the day mask 32.
        assertEquals(32, user().timers.get(2).days);
    }

    @Test
    public void anEditedTimerSwitchedOffAndOnAgainIsSavedEachTime() {
        TimerActivity timers = openTimers(2);
        RecyclerView list = timers.findViewById(R.id.timer_list_view);
        // Opens the first row, the 07:30 timer, for editing; its Friday toggle starts on and
        // Saturday off.
        list.getChildAt(0).findViewById(R.id.item_timer_edit_container).performClick();
        TimerDetailActivity detail = waitForDetail();
        assertTrue(detail.findViewById(R.id.timer_detail_friday).isActivated());
        assertFalse(detail.findViewById(R.id.timer_detail_saturday).isActivated());
        app.click(R.id.timer_off);
        app.click(R.id.tv_save_timer);
        app.waitFor(TimerActivity.class, 10_000);
        assertTrue(app.runUntil(() -> timer("07:30") != null && timer("07:30").onOff == State.OFF, 5_000));
        State.Timer off = timer("07:30");
        // Only onOff changed: the days and the MAC are kept, and the edit replaced the timer
        // rather than adding one.
        assertEquals(31, off.days);
        assertEquals(Arrays.asList("5CCF7F0A1B01"), off.macs);
        assertEquals(2, user().timers.size());

        // The list reloads after the return, so its rows are waited for again before the first one
        // is clicked.
        assertTrue(app.runUntil(() -> list.getChildCount() == 2, 5_000));
        list.getChildAt(0).findViewById(R.id.item_timer_edit_container).performClick();
        detail = waitForDetail();
        app.click(R.id.timer_on);
        app.click(R.id.tv_save_timer);
        app.waitFor(TimerActivity.class, 10_000);
        assertTrue(app.runUntil(() -> timer("07:30") != null && timer("07:30").onOff == State.ON, 5_000));
        // Switched on again, the timer carries temperature 25 and fan 2, and still no third timer
        // is added.
        assertEquals(25, timer("07:30").temperature);
        assertEquals(2, timer("07:30").fan);
        assertEquals(2, user().timers.size());
    }

    @Test
    public void holidaysAreToggledOnTheCalendarAndTheHomeIconFollowsToday() {
        Calendar now = Calendar.getInstance();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String today = day.format(now.getTime());
        // Day 1, or day 2 when today is the 1st, so the other day always differs from today and
        // lies in the same month view.
        int other = now.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        Calendar otherDay = (Calendar) now.clone();
        otherDay.set(Calendar.DAY_OF_MONTH, other);
        // Locked on the state object the server's threads share while today is added as a holiday.
        synchronized (server.server().state()) {
            user().holidays.add(today);
        }
        HomePageActivity home = app.startLoggedIn();
        assertTrue(app.runUntil(() -> home.findViewById(R.id.ic_holiday).getVisibility() == View.VISIBLE, 5_000));

        app.click(R.id.holiday_tv);
        HolidayActivity holiday = app.waitFor(HolidayActivity.class, 10_000);
        RecyclerView calendar = holiday.findViewById(R.id.calendar_recycler_view);
        // Polled until today's cell exists and has a background, the mark of a holiday day.
        assertTrue(app.runUntil(() -> cell(calendar, now.get(Calendar.DAY_OF_MONTH)) != null
                && cell(calendar, now.get(Calendar.DAY_OF_MONTH)).getBackground() != null, 10_000));
        assertNull(cell(calendar, other).getBackground());
        // Each click toggles a day: today loses its background and the other day gains one.
        cell(calendar, now.get(Calendar.DAY_OF_MONTH)).performClick();
        cell(calendar, other).performClick();
        assertNull(cell(calendar, now.get(Calendar.DAY_OF_MONTH)).getBackground());
        assertNotNull(cell(calendar, other).getBackground());
        app.click(R.id.tv_save_holiday);

        app.waitFor(HomePageActivity.class, 10_000);
        assertFalse(user().holidays.contains(today));
        assertTrue(user().holidays.contains(day.format(otherDay.getTime())));
        // The three fixed dates in the user's holiday list are expected to stay after the save.
        assertTrue(user().holidays.containsAll(Arrays.asList("2025-04-13", "2025-10-03", "2026-04-02")));
        // With today no longer a holiday, the home icon goes back to INVISIBLE.
        assertTrue(app.runUntil(() -> home.findViewById(R.id.ic_holiday).getVisibility() == View.INVISIBLE, 5_000));
    }

    /** The day cell of the month shown first (the current one). */
    private static TextView cell(RecyclerView calendar, int dayOfMonth) {
        // Null while the calendar has no rows yet, so the caller's runUntil keeps polling.
        if (calendar.getChildCount() == 0) {
            return null;
        }
        ViewGroup month = (ViewGroup) calendar.getChildAt(0);
        // Searches only the first month view, starting at its third child; each child from there
        // is read as a week row of TextViews, and the first cell whose text equals the day number
        // is returned, or null if none does.
        for (int w = 2; w < month.getChildCount(); w++) {
            ViewGroup week = (ViewGroup) month.getChildAt(w);
            for (int d = 0; d < week.getChildCount(); d++) {
                TextView cell = (TextView) week.getChildAt(d);
                if (String.valueOf(dayOfMonth).equals(cell.getText().toString())) {
                    return cell;
                }
            }
        }
        return null;
    }
}
