/*
 * Connects the views of the timer detail screen to fields of a TimerDetailActivity and routes taps
 * on the timer on and off views, the seven weekday labels and the save label to the activity's
 * handler methods. The constructor finds each view by id under a root view and casts it to the
 * field's type. For each tappable view it also keeps the view in a private field and installs a
 * Butterknife DebouncingOnClickListener. unbind later nulls every activity field this class filled
 * and removes those listeners, and it can run only once. The activity fields hold views from the
 * end of the constructor until unbind.
 */
package com.nornedor.plus.info.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;
import com.nornedor.plus.info.view.WheelView;
import com.shawnlin.numberpicker.NumberPicker;

public class TimerDetailActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind sets it to null, and that null is what makes a second
     * unbind call throw.
     */
    private TimerDetailActivity target;
    /**
     * Each of these views is held only so unbind can remove the click listener set on it; they are
     * the same objects as the matching typed fields on the activity.
     */
    private View viewTimerOn;
    private View viewTimerOff;
    private View viewMonday;
    private View viewTuesday;
    private View viewWednesday;
    private View viewThursday;
    private View viewFriday;
    private View viewSaturday;
    private View viewSunday;
    private View viewSaveTimer;

    /**
     * Uses the window's decor view as the search root, so the activity's content view must already
     * be set, otherwise the first required lookup below fails.
     */
    public TimerDetailActivity_ViewBinding(TimerDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each quoted string is the description Butterknife puts in the IllegalStateException it
     * throws when the id is absent under source or the view is not of the requested class, so a
     * missing or retyped layout view stops binding at that point and leaves the later fields
     * unset.
     */
    public TimerDetailActivity_ViewBinding(TimerDetailActivity target, View source) {
        this.target = target;

        // Reused for every view that needs both a field and a click listener, so each such view is
        // found once and then cast, stored and wired.
        View view;
        target.timerDeviceList = Utils.findRequiredViewAsType(source, R.id.timer_device_list, "field 'timerDeviceList'", RecyclerView.class);
        target.cfmContainer = Utils.findRequiredViewAsType(source, R.id.calculus_fun_mode_container, "field 'cfmContainer'", ConstraintLayout.class);
        target.layDiscreteTimeFan = Utils.findRequiredViewAsType(source, R.id.lay_discrete_time_fan, "field 'layDiscreteTimeFan'", LinearLayout.class);
        // Bound as a plain View with no cast, so any view type under this id is accepted.
        target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
        target.discreteSetPoint = Utils.findRequiredViewAsType(source, R.id.timer_discrete_set_point, "field 'discreteSetPoint'", NumberPicker.class);
        target.discreteFan = Utils.findRequiredViewAsType(source, R.id.timer_discrete_fan, "field 'discreteFan'", WheelView.class);
        target.discreteDeviceModeIcon = Utils.findRequiredViewAsType(source, R.id.timer_discrete_device_mode_icon, "field 'discreteDeviceModeIcon'", WheelView.class);
        target.discreteHour = Utils.findRequiredViewAsType(source, R.id.discrete_durationHour, "field 'discreteHour'", NumberPicker.class);
        target.discreteMinute = Utils.findRequiredViewAsType(source, R.id.discrete_minute, "field 'discreteMinute'", NumberPicker.class);
        // The same four steps repeat for each tappable view: find it, cast it into the activity
        // field, remember it for unbind, then attach the listener.
        view = Utils.findRequiredView(source, R.id.timer_on, "field 'timerDetailOn' and method 'setTimerOn'");
        target.timerDetailOn = Utils.castView(view, R.id.timer_on, "field 'timerDetailOn'", TextView.class);
        viewTimerOn = view;
        // The listener calls the constructor's target parameter rather than this.target, so it
        // reaches the activity until unbind removes it; the debouncing base class ignores further
        // taps, on this or any other debounced view, until the main thread has run its re-enable
        // step.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setTimerOn(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.timer_off, "field 'timerDetailOff' and method 'setTimerOff'");
        target.timerDetailOff = Utils.castView(view, R.id.timer_off, "field 'timerDetailOff'", TextView.class);
        viewTimerOff = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setTimerOff(v);
            }
        });
        // The seven weekday labels follow the same pattern, each wired to its own handler method
        // on the activity.
        view = Utils.findRequiredView(source, R.id.timer_detail_monday, "field 'timerDetailMonday' and method 'setTimerDetailMondayClick'");
        target.timerDetailMonday = Utils.castView(view, R.id.timer_detail_monday, "field 'timerDetailMonday'", TextView.class);
        viewMonday = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setTimerDetailMondayClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.timer_detail_tuesday, "field 'timerDetailTuesday' and method 'setTimerDetailTuesdayClick'");
        target.timerDetailTuesday = Utils.castView(view, R.id.timer_detail_tuesday, "field 'timerDetailTuesday'", TextView.class);
        viewTuesday = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setTimerDetailTuesdayClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.timer_detail_wednesday, "field 'timerDetailWednesday' and method 'setTimerDetailWednesdayClick'");
        target.timerDetailWednesday = Utils.castView(view, R.id.timer_detail_wednesday, "field 'timerDetailWednesday'", TextView.class);
        viewWednesday = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setTimerDetailWednesdayClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.timer_detail_thursday, "field 'timerDetailThursday' and method 'setTimerDetailThursdayClick'");
        target.timerDetailThursday = Utils.castView(view, R.id.timer_detail_thursday, "field 'timerDetailThursday'", TextView.class);
        viewThursday = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setTimerDetailThursdayClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.timer_detail_friday, "field 'timerDetailFriday' and method 'setTimerDetailFridayClick'");
        target.timerDetailFriday = Utils.castView(view, R.id.timer_detail_friday, "field 'timerDetailFriday'", TextView.class);
        viewFriday = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setTimerDetailFridayClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.timer_detail_saturday, "field 'timerDetailSaturday' and method 'setTimerDetailSaturdayClick'");
        target.timerDetailSaturday = Utils.castView(view, R.id.timer_detail_saturday, "field 'timerDetailSaturday'", TextView.class);
        viewSaturday = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setTimerDetailSaturdayClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.timer_detail_sunday, "field 'timerDetailSunday' and method 'setTimerDetailSundayClick'");
        target.timerDetailSunday = Utils.castView(view, R.id.timer_detail_sunday, "field 'timerDetailSunday'", TextView.class);
        viewSunday = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setTimerDetailSundayClick(v);
            }
        });
        target.tvHours = Utils.findRequiredViewAsType(source, R.id.tvHours, "field 'tvHours'", TextView.class);
        target.discreteTimeFanTv = Utils.findRequiredViewAsType(source, R.id.discrete_time_fan_tv, "field 'discreteTimeFanTv'", TextView.class);
        // Unlike the other handlers, saveTimer takes no argument, so the tapped view is not passed
        // on.
        view = Utils.findRequiredView(source, R.id.tv_save_timer, "field 'tvSaveTimer' and method 'saveTimer'");
        target.tvSaveTimer = Utils.castView(view, R.id.tv_save_timer, "field 'tvSaveTimer'", TextView.class);
        viewSaveTimer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.saveTimer();
            }
        });
        target.discreteTimeFanIv = Utils.findRequiredViewAsType(source, R.id.discrete_time_fan_iv, "field 'discreteTimeFanIv'", ImageView.class);
        target.discreteTimeModeIv = Utils.findRequiredViewAsType(source, R.id.discrete_time_mode_iv, "field 'discreteTimeModeIv'", ImageView.class);
    }

    /**
     * Clears this.target before touching anything else, so a second call throws
     * IllegalStateException even if this one stops part way.
     */
    @Override
    public void unbind() {
        TimerDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every activity field set in the constructor is nulled, so reading any of them after
        // unbind gives null.
        target.timerDeviceList = null;
        target.cfmContainer = null;
        target.layDiscreteTimeFan = null;
        target.viewLine = null;
        target.discreteSetPoint = null;
        target.discreteFan = null;
        target.discreteDeviceModeIcon = null;
        target.discreteHour = null;
        target.discreteMinute = null;
        target.timerDetailOn = null;
        target.timerDetailOff = null;
        target.timerDetailMonday = null;
        target.timerDetailTuesday = null;
        target.timerDetailWednesday = null;
        target.timerDetailThursday = null;
        target.timerDetailFriday = null;
        target.timerDetailSaturday = null;
        target.timerDetailSunday = null;
        target.tvHours = null;
        target.discreteTimeFanTv = null;
        target.tvSaveTimer = null;
        target.discreteTimeFanIv = null;
        target.discreteTimeModeIv = null;

        // Removing each listener drops the anonymous listener that holds the activity; then the
        // stored view itself is released.
        viewTimerOn.setOnClickListener(null);
        viewTimerOn = null;
        viewTimerOff.setOnClickListener(null);
        viewTimerOff = null;
        viewMonday.setOnClickListener(null);
        viewMonday = null;
        viewTuesday.setOnClickListener(null);
        viewTuesday = null;
        viewWednesday.setOnClickListener(null);
        viewWednesday = null;
        viewThursday.setOnClickListener(null);
        viewThursday = null;
        viewFriday.setOnClickListener(null);
        viewFriday = null;
        viewSaturday.setOnClickListener(null);
        viewSaturday = null;
        viewSunday.setOnClickListener(null);
        viewSunday = null;
        viewSaveTimer.setOnClickListener(null);
        viewSaveTimer = null;
    }
}
