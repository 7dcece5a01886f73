/*
 * Binds the fourteen views of a TimerAdapter row holder: a check box image, the clickable edit
 * area, the clock and temperature text, seven weekday labels, a fan text, a mode image and a
 * delete image. The constructor fills the holder's fields from the row view. unbind sets them all
 * back to null so the holder no longer references the row.
 */
package com.nornedor.plus.info.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

public class TimerAdapter$TimerHolder_ViewBinding implements Unbinder {
  private TimerAdapter.TimerHolder target;

  /**
   * ButterKnife.bind in TimerHolder runs this before the holder copies the weekday fields into its
   * days array, so these lookups must complete first or that array would hold nulls.
   */
  public TimerAdapter$TimerHolder_ViewBinding(TimerAdapter.TimerHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the row layout or the view has another type, so
    // the layout and these types must change together.
    target.timerCheckBox = Utils.findRequiredViewAsType(source, R.id.item_timer_checkbox, "field 'timerCheckBox'", ImageView.class);
    target.timerEditContainer = Utils.findRequiredViewAsType(source, R.id.item_timer_edit_container, "field 'timerEditContainer'", ConstraintLayout.class);
    target.timerClock = Utils.findRequiredViewAsType(source, R.id.item_timer_clock, "field 'timerClock'", TextView.class);
    target.timerCelsius = Utils.findRequiredViewAsType(source, R.id.item_timer_celsius, "field 'timerCelsius'", TextView.class);
    target.timerMonday = Utils.findRequiredViewAsType(source, R.id.item_timer_monday, "field 'timerMonday'", TextView.class);
    target.timerTuesday = Utils.findRequiredViewAsType(source, R.id.item_timer_tuesday, "field 'timerTuesday'", TextView.class);
    target.timerWednesday = Utils.findRequiredViewAsType(source, R.id.item_timer_wednesday, "field 'timerWednesday'", TextView.class);
    target.timerThursday = Utils.findRequiredViewAsType(source, R.id.item_timer_thursday, "field 'timerThursday'", TextView.class);
    target.timerFriday = Utils.findRequiredViewAsType(source, R.id.item_timer_friday, "field 'timerFriday'", TextView.class);
    target.timerSaturday = Utils.findRequiredViewAsType(source, R.id.item_timer_saturday, "field 'timerSaturday'", TextView.class);
    target.timerSunday = Utils.findRequiredViewAsType(source, R.id.item_timer_sunday, "field 'timerSunday'", TextView.class);
    target.timerFun = Utils.findRequiredViewAsType(source, R.id.item_timer_fun, "field 'timerFun'", TextView.class);
    target.timerMode = Utils.findRequiredViewAsType(source, R.id.item_timer_mode, "field 'timerMode'", ImageView.class);
    target.timerDelete = Utils.findRequiredViewAsType(source, R.id.item_timer_delete, "field 'timerDelete'", ImageView.class);
  }

  @Override
  public void unbind() {
    TimerAdapter.TimerHolder target = this.target;
    // A null target means unbind already ran, and the check makes a repeat call fail loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timerCheckBox = null;
    target.timerEditContainer = null;
    target.timerClock = null;
    target.timerCelsius = null;
    target.timerMonday = null;
    target.timerTuesday = null;
    target.timerWednesday = null;
    target.timerThursday = null;
    target.timerFriday = null;
    target.timerSaturday = null;
    target.timerSunday = null;
    target.timerFun = null;
    target.timerMode = null;
    target.timerDelete = null;
  }
}
