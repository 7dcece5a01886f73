/*
 * Connects a GroupHolder to the views of one inflated group row, and later releases them. The
 * constructor looks up sixteen views by resource id under the given root and stores each one, cast
 * to its widget type, in the matching holder field. unbind sets all of those fields back to null.
 * The constructor must run before the holder touches any view, and unbind may run only once per
 * binding.
 */
package com.nornedor.plus.info.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;
import com.nornedor.plus.info.view.WheelView;

/**
 * Implements the ButterKnife Unbinder contract so that the binding can later be undone through
 * unbind.
 */
public class GroupAdapter$GroupHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; it becomes null after unbind, which is how a repeated unbind is detected.
   */
  private GroupAdapter.GroupHolder target;

  /**
   * source is the row root. Every id below must exist under it with the stated type, otherwise the
   * lookup fails instead of leaving a field null; the quoted field description only appears in
   * that failure message.
   */
  public GroupAdapter$GroupHolder_ViewBinding(GroupAdapter.GroupHolder target, View source) {
    this.target = target;

    target.relDevice = Utils.findRequiredViewAsType(source, R.id.rel_device, "field 'relDevice'", RelativeLayout.class);
    target.layPowerOn = Utils.findRequiredViewAsType(source, R.id.lay_power_on, "field 'layPowerOn'", ConstraintLayout.class);
    target.groupDiscreteFanContainer = Utils.findRequiredViewAsType(source, R.id.lay_group_discrete_fan, "field 'groupDiscreteFanContainer'", LinearLayout.class);
    target.discreteSetPoint = Utils.findRequiredViewAsType(source, R.id.group_discrete_set_point, "field 'discreteSetPoint'", WheelView.class);
    target.discreteFan = Utils.findRequiredViewAsType(source, R.id.group_discrete_fan, "field 'discreteFan'", WheelView.class);
    target.discreteDeviceModeIcon = Utils.findRequiredViewAsType(source, R.id.group_discrete_device_mode_icon, "field 'discreteDeviceModeIcon'", WheelView.class);
    target.groupName = Utils.findRequiredViewAsType(source, R.id.group_item_name, "field 'groupName'", TextView.class);
    target.tvOn = Utils.findRequiredViewAsType(source, R.id.tv_on, "field 'tvOn'", TextView.class);
    target.tvOff = Utils.findRequiredViewAsType(source, R.id.tv_off, "field 'tvOff'", TextView.class);
    target.discreteFanGroupTv = Utils.findRequiredViewAsType(source, R.id.group_discrete_fan_tv, "field 'discreteFanGroupTv'", TextView.class);
    target.discretePointGroupTv = Utils.findRequiredViewAsType(source, R.id.discrete_group_point_tv, "field 'discretePointGroupTv'", TextView.class);
    target.discreteFanGroupIv = Utils.findRequiredViewAsType(source, R.id.group_discrete_fan_iv, "field 'discreteFanGroupIv'", ImageView.class);
    target.discreteModeGroupIv = Utils.findRequiredViewAsType(source, R.id.group_discrete_mode_iv, "field 'discreteModeGroupIv'", ImageView.class);
    target.icRightDirection = Utils.findRequiredViewAsType(source, R.id.ic_right_direction, "field 'icRightDirection'", ImageView.class);
    target.icGroupErrorOn = Utils.findRequiredViewAsType(source, R.id.ic_group_error_on, "field 'icGroupErrorOn'", ImageView.class);
    target.icGroupErrorOff = Utils.findRequiredViewAsType(source, R.id.ic_group_error_off, "field 'icGroupErrorOff'", ImageView.class);
  }

  @Override
  public void unbind() {
    GroupAdapter.GroupHolder target = this.target;
    // A second call finds target already null and throws, rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the binding itself no longer references the holder.
    this.target = null;

    // Dropping the view references lets the row's views be collected even while the holder object
    // lives on.
    target.relDevice = null;
    target.layPowerOn = null;
    target.groupDiscreteFanContainer = null;
    target.discreteSetPoint = null;
    target.discreteFan = null;
    target.discreteDeviceModeIcon = null;
    target.groupName = null;
    target.tvOn = null;
    target.tvOff = null;
    target.discreteFanGroupTv = null;
    target.discretePointGroupTv = null;
    target.discreteFanGroupIv = null;
    target.discreteModeGroupIv = null;
    target.icRightDirection = null;
    target.icGroupErrorOn = null;
    target.icGroupErrorOff = null;
  }
}
