/*
 * Looks up the toggle button, name text and icon of an AirConDeviceCheckHolder row and stores them
 * on the holder. Each lookup is required, so a missing id fails when the holder is constructed.
 * unbind drops the target and then nulls the three fields, and calling it again throws
 * IllegalStateException.
 */
package com.nornedor.plus.info.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

public class HideDeviceCheckAdapter$AirConDeviceCheckHolder_ViewBinding implements Unbinder {
  private HideDeviceCheckAdapter.AirConDeviceCheckHolder target;

  @UiThread
  public HideDeviceCheckAdapter$AirConDeviceCheckHolder_ViewBinding(
      HideDeviceCheckAdapter.AirConDeviceCheckHolder target, View source) {
    this.target = target;

    target.checkBox = Utils.findRequiredViewAsType(source, R.id.air_con_sorting_iv, "field 'checkBox'", ImageButton.class);
    target.airconName = Utils.findRequiredViewAsType(source, R.id.air_con_device_name_tv, "field 'airconName'", TextView.class);
    target.airconCold = Utils.findRequiredViewAsType(source, R.id.air_con_device_cold_iv, "field 'airconCold'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HideDeviceCheckAdapter.AirConDeviceCheckHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
    target.airconName = null;
    target.airconCold = null;
  }
}
