/*
 * Looks up the one text view of a PmTimeRangeAndModeAdapter row holder when constructed and nulls
 * it on unbind, so the holder stops referencing the row's views.
 */
package com.nornedor.plus.info.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

public class PmTimeRangeAndModeAdapter$PmTimeRangeAndModeHolder_ViewBinding implements Unbinder {
  private PmTimeRangeAndModeAdapter.PmTimeRangeAndModeHolder target;

  public PmTimeRangeAndModeAdapter$PmTimeRangeAndModeHolder_ViewBinding(
      PmTimeRangeAndModeAdapter.PmTimeRangeAndModeHolder target, View source) {
    this.target = target;

    target.tvPmTimeRangeMode = Utils.findRequiredViewAsType(source, R.id.tv_pm_time_range_mode, "field 'tvPmTimeRangeMode'", TextView.class);
  }

  @Override
  public void unbind() {
    PmTimeRangeAndModeAdapter.PmTimeRangeAndModeHolder target = this.target;
    // Clearing target first makes a second unbind call throw instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPmTimeRangeMode = null;
  }
}
