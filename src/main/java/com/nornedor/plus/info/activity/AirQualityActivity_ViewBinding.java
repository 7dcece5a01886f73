/*
 * Wires the RecyclerView with id air_quality_rv into AirQualityActivity's airQualityRv field and
 * clears it again on unbind.
 */
package com.nornedor.plus.info.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

public class AirQualityActivity_ViewBinding implements Unbinder {
  private AirQualityActivity target;

  @UiThread
  public AirQualityActivity_ViewBinding(AirQualityActivity target) {
    // Searches for views under the window's decor view, so this constructor is meant for use after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AirQualityActivity_ViewBinding(AirQualityActivity target, View source) {
    this.target = target;

    target.airQualityRv = Utils.findRequiredViewAsType(source, R.id.air_quality_rv, "field 'airQualityRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AirQualityActivity target = this.target;
    // The target is nulled on the first unbind, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.airQualityRv = null;
  }
}
