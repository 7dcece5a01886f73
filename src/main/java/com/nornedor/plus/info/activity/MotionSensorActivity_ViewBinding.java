/*
 * Binds MotionSensorActivity's spinners, radio groups, radio buttons and three clickable views to
 * views in its layout. Clicks on the save view and on the enable and disable images go to
 * saveData, enableMotionSensor and disableMotionSensor. Only those three views get listeners here;
 * the spinners and radio controls are only stored. unbind nulls every field and detaches the three
 * listeners, and it may run only once.
 */
package com.nornedor.plus.info.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

public class MotionSensorActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value means the bindings are already
   * cleared.
   */
  private MotionSensorActivity target;

  /**
   * These three fields hold the clickable views so unbind can detach their listeners after the
   * activity fields are nulled.
   */
  private View saveMotionSensorView;

  private View enableCheckboxView;

  private View disableCheckboxView;

  @UiThread
  public MotionSensorActivity_ViewBinding(MotionSensorActivity target) {
    // Searches the window's decor view, so the activity's content view must be set first, or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MotionSensorActivity_ViewBinding(final MotionSensorActivity target, View source) {
    this.target = target;

    View view;
    // Spinners, radio groups and radio buttons are only looked up, and no listener is set on them
    // here; a missing id or wrong type throws an exception naming the field.
    target.spinnerDelayAway = Utils.findRequiredViewAsType(source, R.id.spinner_delay_away, "field 'spinnerDelayAway'", Spinner.class);
    target.spinnerDisableSensorFrom = Utils.findRequiredViewAsType(source, R.id.spinner_disable_sensor_from, "field 'spinnerDisableSensorFrom'", Spinner.class);
    target.spinnerDisableSensorTo = Utils.findRequiredViewAsType(source, R.id.spinner_disable_sensor_to, "field 'spinnerDisableSensorTo'", Spinner.class);
    target.spinnerConservationFrom = Utils.findRequiredViewAsType(source, R.id.spinner_conservation_from, "field 'spinnerConservationFrom'", Spinner.class);
    target.spinnerConservationTo = Utils.findRequiredViewAsType(source, R.id.spinner_conservation_to, "field 'spinnerConservationTo'", Spinner.class);
    target.spinnerConservationFor = Utils.findRequiredViewAsType(source, R.id.spinner_conservation_for, "field 'spinnerConservationFor'", Spinner.class);
    target.spinnerDeviceTemp = Utils.findRequiredViewAsType(source, R.id.spinner_device_temp, "field 'spinnerDeviceTemp'", Spinner.class);
    target.spinnerDeviceFan = Utils.findRequiredViewAsType(source, R.id.spinner_device_fan, "field 'spinnerDeviceFan'", Spinner.class);
    target.spinnerDeviceMode = Utils.findRequiredViewAsType(source, R.id.spinner_device_mode, "field 'spinnerDeviceMode'", Spinner.class);
    // Two radio groups and six radio buttons are bound as separate fields; which group holds which
    // button comes from the layout, not from this code.
    target.awayRadioGroup = Utils.findRequiredViewAsType(source, R.id.away_radio_group, "field 'awayRadioGroup'", RadioGroup.class);
    target.arriveCommandRg = Utils.findRequiredViewAsType(source, R.id.arrive_command_rg, "field 'arriveCommandRg'", RadioGroup.class);
    target.motionDeviceOnOffRb = Utils.findRequiredViewAsType(source, R.id.motion_device_on_off_rb, "field 'motionDeviceOnOffRb'", RadioButton.class);
    target.motionDeviceNoChangeRb = Utils.findRequiredViewAsType(source, R.id.motion_device_no_change_rb, "field 'motionDeviceNoChangeRb'", RadioButton.class);
    target.motionDeviceConservationRb = Utils.findRequiredViewAsType(source, R.id.motion_device_conservation_rb, "field 'motionDeviceConservationRb'", RadioButton.class);
    target.arriveOnRb = Utils.findRequiredViewAsType(source, R.id.arrive_on_rb, "field 'arriveOnRb'", RadioButton.class);
    target.arriveNoChangeRb = Utils.findRequiredViewAsType(source, R.id.arrive_no_change_rb, "field 'arriveNoChangeRb'", RadioButton.class);
    target.arriveOnCustomRb = Utils.findRequiredViewAsType(source, R.id.arrive_on_custom_rb, "field 'arriveOnCustomRb'", RadioButton.class);
    // The save view is found as a plain View, cast to TextView for the field, and given the
    // saveData listener through the same reference.
    view = Utils.findRequiredView(source, R.id.tv_save_motion_sensor, "field 'saveMotionSensorTv' and method 'saveData'");
    target.saveMotionSensorTv = Utils.castView(view, R.id.tv_save_motion_sensor, "field 'saveMotionSensorTv'", TextView.class);
    saveMotionSensorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveData();
      }
    });
    // The enable and disable controls are ImageViews rather than CheckBoxes, so any checked look
    // has to come from the activity's click handlers.
    view = Utils.findRequiredView(source, R.id.motion_sensor_enable_checkbox, "field 'motionSensorEnableCheckbox' and method 'enableMotionSensor'");
    target.motionSensorEnableCheckbox = Utils.castView(view, R.id.motion_sensor_enable_checkbox, "field 'motionSensorEnableCheckbox'", ImageView.class);
    enableCheckboxView = view;
    // Debouncing ignores a repeat click that arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enableMotionSensor();
      }
    });
    view = Utils.findRequiredView(source, R.id.motion_sensor_disable_checkbox, "field 'motionSensorDisableCheckbox' and method 'disableMotionSensor'");
    target.motionSensorDisableCheckbox = Utils.castView(view, R.id.motion_sensor_disable_checkbox, "field 'motionSensorDisableCheckbox'", ImageView.class);
    disableCheckboxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.disableMotionSensor();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MotionSensorActivity target = this.target;
    // Clearing target first makes a second unbind call fail with this exception instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Twenty fields are nulled here, matching the twenty bound in the constructor.
    target.spinnerDelayAway = null;
    target.spinnerDisableSensorFrom = null;
    target.spinnerDisableSensorTo = null;
    target.spinnerConservationFrom = null;
    target.spinnerConservationTo = null;
    target.spinnerConservationFor = null;
    target.spinnerDeviceTemp = null;
    target.spinnerDeviceFan = null;
    target.spinnerDeviceMode = null;
    target.awayRadioGroup = null;
    target.arriveCommandRg = null;
    target.motionDeviceOnOffRb = null;
    target.motionDeviceNoChangeRb = null;
    target.motionDeviceConservationRb = null;
    target.arriveOnRb = null;
    target.arriveNoChangeRb = null;
    target.arriveOnCustomRb = null;
    target.saveMotionSensorTv = null;
    target.motionSensorEnableCheckbox = null;
    target.motionSensorDisableCheckbox = null;

    // Listeners are removed through the views kept here, because the activity fields were nulled
    // just above.
    saveMotionSensorView.setOnClickListener(null);
    saveMotionSensorView = null;
    enableCheckboxView.setOnClickListener(null);
    enableCheckboxView = null;
    disableCheckboxView.setOnClickListener(null);
    disableCheckboxView = null;
  }
}
