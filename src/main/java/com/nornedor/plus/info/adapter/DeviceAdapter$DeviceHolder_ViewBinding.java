/*
 * Connects a DeviceHolder to the five views of a device row using optional lookups. A view missing
 * from the source leaves its field null instead of throwing, which matches the @Nullable fields in
 * DeviceHolder. unbind() nulls the target first and then all five fields, and a second call throws
 * IllegalStateException.
 */
package com.nornedor.plus.info.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

public class DeviceAdapter$DeviceHolder_ViewBinding implements Unbinder {
  private DeviceAdapter.DeviceHolder target;

  @UiThread
  public DeviceAdapter$DeviceHolder_ViewBinding(DeviceAdapter.DeviceHolder target, View source) {
    this.target = target;

    // Each field is set on its own from the same source view, so the order of these lookups has no
    // effect.
    target.speedIV = Utils.findOptionalViewAsType(source, R.id.speed_iv, "field 'speedIV'", ImageView.class);
    target.editPowerMeterContainer = Utils.findOptionalViewAsType(source, R.id.edit_device_power_meter_container, "field 'editPowerMeterContainer'", ConstraintLayout.class);
    target.kingIV = Utils.findOptionalViewAsType(source, R.id.king_iv, "field 'kingIV'", ImageView.class);
    target.devicePowerMeterNameTV = Utils.findOptionalViewAsType(source, R.id.device_power_meter_tv, "field 'devicePowerMeterNameTV'", TextView.class);
    target.deleteDevicePowerMeterIV = Utils.findOptionalViewAsType(source, R.id.delete_device_power_meter_iv, "field 'deleteDevicePowerMeterIV'", ImageView.class);
  }

  @Override
  public void unbind() {
    DeviceAdapter.DeviceHolder target = this.target;
    // A null target means this binding was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.speedIV = null;
    target.editPowerMeterContainer = null;
    target.kingIV = null;
    target.devicePowerMeterNameTV = null;
    target.deleteDevicePowerMeterIV = null;
  }
}
