/*
 * Connects an AirQualityHolder to the eight views of its row. The constructor finds each view by
 * id in the source view and stores it in the holder's matching field, and unbind() later drops
 * those references. The required lookup throws when an id is missing or its view has another type,
 * so the row layout must contain all eight views. unbind() works once per binding, and a second
 * call throws IllegalStateException.
 */
package com.nornedor.plus.info.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

public class AirQualityAdapter$AirQualityHolder_ViewBinding implements Unbinder {
  private AirQualityAdapter.AirQualityHolder target;

  /**
   * Must run on the main thread, as the annotation states. It runs when ButterKnife.bind is called
   * with an AirQualityHolder and its item view.
   */
  @UiThread
  public AirQualityAdapter$AirQualityHolder_ViewBinding(AirQualityAdapter.AirQualityHolder target,
      View source) {
    this.target = target;

    target.qualityContainer = Utils.findRequiredViewAsType(source, R.id.qualityContainer, "field 'qualityContainer'", ConstraintLayout.class);
    target.isOneContainer = Utils.findRequiredViewAsType(source, R.id.isOneContainer, "field 'isOneContainer'", RelativeLayout.class);
    target.isTwoContainer = Utils.findRequiredViewAsType(source, R.id.isTwoContainer, "field 'isTwoContainer'", RelativeLayout.class);
    target.isThreeContainer = Utils.findRequiredViewAsType(source, R.id.isThreeContainer, "field 'isThreeContainer'", RelativeLayout.class);
    target.isFourContainer = Utils.findRequiredViewAsType(source, R.id.isFourContainer, "field 'isFourContainer'", RelativeLayout.class);
    target.isFiveContainer = Utils.findRequiredViewAsType(source, R.id.isFiveContainer, "field 'isFiveContainer'", RelativeLayout.class);
    target.airQualityName = Utils.findRequiredViewAsType(source, R.id.air_quality_name, "field 'airQualityName'", TextView.class);
    target.offlineDeviceIv = Utils.findRequiredViewAsType(source, R.id.offline_device_iv, "field 'offlineDeviceIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    AirQualityAdapter.AirQualityHolder target = this.target;
    // A null target means unbind() already ran, so a repeated call stops here before touching any
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qualityContainer = null;
    target.isOneContainer = null;
    target.isTwoContainer = null;
    target.isThreeContainer = null;
    target.isFourContainer = null;
    target.isFiveContainer = null;
    target.airQualityName = null;
    target.offlineDeviceIv = null;
  }
}
