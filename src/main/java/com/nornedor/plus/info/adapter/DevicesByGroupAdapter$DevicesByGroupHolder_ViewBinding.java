/*
 * Finds the name text view and error icon in a DevicesByGroupHolder row and stores them on the
 * holder. Both lookups are required, so a layout missing either id fails with an exception rather
 * than leaving a null field. unbind nulls the stored target and both fields, and a second call
 * throws IllegalStateException.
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

public class DevicesByGroupAdapter$DevicesByGroupHolder_ViewBinding implements Unbinder {
  private DevicesByGroupAdapter.DevicesByGroupHolder target;

  @UiThread
  public DevicesByGroupAdapter$DevicesByGroupHolder_ViewBinding(
      DevicesByGroupAdapter.DevicesByGroupHolder target, View source) {
    this.target = target;

    target.tvDeviceNameByGroup = Utils.findRequiredViewAsType(source, R.id.tv_device_name_by_group, "field 'tvDeviceNameByGroup'", TextView.class);
    target.icDeviceError = Utils.findRequiredViewAsType(source, R.id.ic_device_error, "field 'icDeviceError'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DevicesByGroupAdapter.DevicesByGroupHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDeviceNameByGroup = null;
    target.icDeviceError = null;
  }
}
