/*
 * Wires the one text view of a MasterPmTimeRangeAndModeAdapter row holder from its inflated row
 * when constructed, and nulls it again on unbind, which works only once per instance.
 */
package com.nornedor.plus.info.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

public class MasterPmTimeRangeAndModeAdapter$PmTimeRangeAndModeHolder_ViewBinding implements Unbinder {
  private MasterPmTimeRangeAndModeAdapter.PmTimeRangeAndModeHolder target;

  public MasterPmTimeRangeAndModeAdapter$PmTimeRangeAndModeHolder_ViewBinding(
      MasterPmTimeRangeAndModeAdapter.PmTimeRangeAndModeHolder target, View source) {
    this.target = target;

    // Throws if the row layout has no tv_pm_time_range_mode or that view is not a TextView.
    target.tvPmTimeRangeMode = Utils.findRequiredViewAsType(source, R.id.tv_pm_time_range_mode, "field 'tvPmTimeRangeMode'", TextView.class);
  }

  @Override
  public void unbind() {
    MasterPmTimeRangeAndModeAdapter.PmTimeRangeAndModeHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPmTimeRangeMode = null;
  }
}
