/*
 * Connects a MainPageDeviceAdapter.DeviceHolder to the views of one inflated item layout and later
 * releases them. The constructor looks up twenty views by resource id inside the given source view
 * and stores each into the matching holder field. unbind reverses that by nulling the same fields.
 * The holder's code reads these fields directly, so the constructor must run before any of them
 * are used, and unbind may be called only once.
 */
package com.nornedor.plus.info.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;
import com.nornedor.plus.info.view.WheelView;

public class MainPageDeviceAdapter$DeviceHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets this to null, which is how a second unbind call is detected.
   */
  private MainPageDeviceAdapter.DeviceHolder target;

  /**
   * findRequiredViewAsType fails when an id is absent from source or the view has another type.
   * The quoted field description appears in that failure message, so a layout change that drops or
   * retypes a view shows up at binding time rather than at first use.
   */
  public MainPageDeviceAdapter$DeviceHolder_ViewBinding(MainPageDeviceAdapter.DeviceHolder target, View source) {
    this.target = target;

    target.discreteSetPoint = Utils.findRequiredViewAsType(source, R.id.discrete_set_point, "field 'discreteSetPoint'", WheelView.class);
    target.discreteFan = Utils.findRequiredViewAsType(source, R.id.discrete_fan, "field 'discreteFan'", WheelView.class);
    target.discreteDeviceModeIcon = Utils.findRequiredViewAsType(source, R.id.discrete_device_mode_icon, "field 'discreteDeviceModeIcon'", WheelView.class);
    target.relDevice = Utils.findRequiredViewAsType(source, R.id.rel_device, "field 'relDevice'", ConstraintLayout.class);
    target.layListContainer = Utils.findRequiredViewAsType(source, R.id.lay_list_container, "field 'layListContainer'", ConstraintLayout.class);
    target.layPowerOff = Utils.findRequiredViewAsType(source, R.id.lay_power_off, "field 'layPowerOff'", ConstraintLayout.class);
    target.layPowerOn = Utils.findRequiredViewAsType(source, R.id.lay_power_on, "field 'layPowerOn'", LinearLayout.class);
    target.layDiscreteFan = Utils.findRequiredViewAsType(source, R.id.lay_discrete_fan, "field 'layDiscreteFan'", LinearLayout.class);
    target.tvRoomTmp = Utils.findRequiredViewAsType(source, R.id.tv_room_tmp, "field 'tvRoomTmp'", TextView.class);
    target.tvLivingRoom = Utils.findRequiredViewAsType(source, R.id.tv_living_room, "field 'tvLivingRoom'", TextView.class);
    target.tvEnergyCost = Utils.findRequiredViewAsType(source, R.id.tv_energy_cost, "field 'tvEnergyCost'", TextView.class);
    target.discreteFanTv = Utils.findRequiredViewAsType(source, R.id.discrete_fan_tv, "field 'discreteFanTv'", TextView.class);
    target.discretePointTv = Utils.findRequiredViewAsType(source, R.id.discrete_point_tv, "field 'discretePointTv'", TextView.class);
    target.discreteFanIv = Utils.findRequiredViewAsType(source, R.id.discrete_fan_iv, "field 'discreteFanIv'", ImageView.class);
    target.discreteModeIv = Utils.findRequiredViewAsType(source, R.id.discrete_mode_iv, "field 'discreteModeIv'", ImageView.class);
    target.icTimer = Utils.findRequiredViewAsType(source, R.id.ic_timer, "field 'icTimer'", ImageView.class);
    target.icRightDirection = Utils.findRequiredViewAsType(source, R.id.ic_right_direction, "field 'icRightDirection'", ImageView.class);
    target.icDeviceError = Utils.findRequiredViewAsType(source, R.id.ic_device_error, "field 'icDeviceError'", ImageView.class);
    target.icDeviceMode = Utils.findRequiredViewAsType(source, R.id.ic_device_mode, "field 'icDeviceMode'", ImageView.class);
    target.icDeviceOffMode = Utils.findRequiredViewAsType(source, R.id.ic_device_off_mode, "field 'icDeviceOffMode'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainPageDeviceAdapter.DeviceHolder target = this.target;
    // Reading and clearing the field before nulling the views makes a repeat call fail here
    // instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the item's views be released even while the holder object
    // itself is still reachable.
    target.discreteSetPoint = null;
    target.discreteFan = null;
    target.discreteDeviceModeIcon = null;
    target.relDevice = null;
    target.layListContainer = null;
    target.layPowerOff = null;
    target.layPowerOn = null;
    target.layDiscreteFan = null;
    target.tvRoomTmp = null;
    target.tvLivingRoom = null;
    target.tvEnergyCost = null;
    target.discreteFanTv = null;
    target.discretePointTv = null;
    target.discreteFanIv = null;
    target.discreteModeIv = null;
    target.icTimer = null;
    target.icRightDirection = null;
    target.icDeviceError = null;
    target.icDeviceMode = null;
    target.icDeviceOffMode = null;
  }
}
