/*
 * Finds the selection image, device icon and name text of a TimerDevicesAdapter row when
 * constructed, and nulls all three on unbind so the holder drops its row views.
 */
package com.nornedor.plus.info.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

public class TimerDevicesAdapter$TimerDevicesHolder_ViewBinding implements Unbinder {
  private TimerDevicesAdapter.TimerDevicesHolder target;

  /**
   * The icon must be set here before TimerDevicesHolder reads its drawable as the default icon.
   */
  public TimerDevicesAdapter$TimerDevicesHolder_ViewBinding(TimerDevicesAdapter.TimerDevicesHolder target,
      View source) {
    this.target = target;

    target.icSelect = Utils.findRequiredViewAsType(source, R.id.ic_select, "field 'icSelect'", ImageView.class);
    target.deviceColdIV = Utils.findRequiredViewAsType(source, R.id.device_cold_iv, "field 'deviceColdIV'", ImageView.class);
    target.deviceNameTV = Utils.findRequiredViewAsType(source, R.id.device_name_tv, "field 'deviceNameTV'", TextView.class);
  }

  @Override
  public void unbind() {
    TimerDevicesAdapter.TimerDevicesHolder target = this.target;
    // unbind works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icSelect = null;
    target.deviceColdIV = null;
    target.deviceNameTV = null;
  }
}
