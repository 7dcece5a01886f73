/*
 * Looks up the four DeviceStatusHolder views by id in the row view and stores them on the holder;
 * unbind clears them again. Every lookup is optional, so a layout lacking an id leaves that field
 * null, which matches the @Nullable fields in the holder. Only the views used by the holder's
 * active layName branch have to exist in the inflated layout.
 */
package com.nornedor.plus.info.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

public class DeviceStatusAdapter$DeviceStatusHolder_ViewBinding implements Unbinder {
  private DeviceStatusAdapter.DeviceStatusHolder target;

  @UiThread
  public DeviceStatusAdapter$DeviceStatusHolder_ViewBinding(
      DeviceStatusAdapter.DeviceStatusHolder target, View source) {
    this.target = target;

    target.tvSetPoint = Utils.findOptionalViewAsType(source, R.id.tv_set_point, "field 'tvSetPoint'", TextView.class);
    target.tvFan = Utils.findOptionalViewAsType(source, R.id.tv_fan, "field 'tvFan'", TextView.class);
    target.icFan = Utils.findOptionalViewAsType(source, R.id.ic_fan, "field 'icFan'", ImageView.class);
    target.icDeviceModeIcon = Utils.findOptionalViewAsType(source, R.id.ic_device_mode_icon, "field 'icDeviceModeIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceStatusAdapter.DeviceStatusHolder target = this.target;
    // target is nulled on the first call, so a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSetPoint = null;
    target.tvFan = null;
    target.icFan = null;
    target.icDeviceModeIcon = null;
  }
}
