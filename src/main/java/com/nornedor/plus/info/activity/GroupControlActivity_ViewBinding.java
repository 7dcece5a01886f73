/*
 * Binds the views of a group control screen to fields of GroupControlActivity and clears them
 * again through ButterKnife's Unbinder. The constructor resolves each id under a source view and
 * assigns the typed view to the matching target field. No click listeners are installed, so
 * unbind() only nulls the fields and its own target reference. Every lookup is required except
 * barChartMode, which stays null when absent from the layout, and calling unbind() twice throws.
 */
package com.nornedor.plus.info.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;
import com.nornedor.plus.info.view.PausableScrollView;
import com.nornedor.plus.info.view.WheelView;
import com.github.mikephil.charting.charts.BarChart;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

public class GroupControlActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views; unbind() sets it to null, and that null is how a repeated
   * call is detected.
   */
  private GroupControlActivity target;

  /**
   * Searches from the window's decor view, so the activity's layout must be set before this runs
   * or the required lookups throw.
   */
  public GroupControlActivity_ViewBinding(GroupControlActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is not final here because no listener captures it. A missing id or a view of the wrong
   * class makes the lookup throw, with the quoted description naming the field.
   */
  public GroupControlActivity_ViewBinding(GroupControlActivity target, View source) {
    this.target = target;

    target.icGroupControl = Utils.findRequiredViewAsType(source, R.id.ic_group_control, "field 'icGroupControl'", ConstraintLayout.class);
    target.recDevicesByGroup = Utils.findRequiredViewAsType(source, R.id.rec_devices_by_group, "field 'recDevicesByGroup'", RecyclerView.class);
    target.layDiscreteFan = Utils.findRequiredViewAsType(source, R.id.lay_discrete_fan, "field 'layDiscreteFan'", LinearLayout.class);
    // Three WheelView pickers for set point, fan and mode are bound, then two DiscreteScrollView
    // pickers. Their ids differ in wording from the field names, so matching goes by the id in
    // each call.
    target.discreteControlSetPoint = Utils.findRequiredViewAsType(source, R.id.discrete_group_control_set_point, "field 'discreteControlSetPoint'", WheelView.class);
    target.discreteControlFan = Utils.findRequiredViewAsType(source, R.id.discrete_group_control_fan, "field 'discreteControlFan'", WheelView.class);
    target.discreteControlMode = Utils.findRequiredViewAsType(source, R.id.discrete_group_control_mode, "field 'discreteControlMode'", WheelView.class);
    target.discretePmTimeRange = Utils.findRequiredViewAsType(source, R.id.discrete_time_range, "field 'discretePmTimeRange'", DiscreteScrollView.class);
    target.discretePmMode = Utils.findRequiredViewAsType(source, R.id.discrete_pm_mode, "field 'discretePmMode'", DiscreteScrollView.class);
    target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar_view, "field 'toolbarView'", ConstraintLayout.class);
    target.topBarContainer = Utils.findRequiredViewAsType(source, R.id.top_bar_container, "field 'topBarContainer'", RelativeLayout.class);
    target.pausableGroupScrollView = Utils.findRequiredViewAsType(source, R.id.pausable_group_scroll_view, "field 'pausableGroupScrollView'", PausableScrollView.class);
    target.tvOn = Utils.findRequiredViewAsType(source, R.id.tv_on, "field 'tvOn'", TextView.class);
    target.tvOff = Utils.findRequiredViewAsType(source, R.id.tv_off, "field 'tvOff'", TextView.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    target.discreteFanTv = Utils.findRequiredViewAsType(source, R.id.discrete_fan_tv, "field 'discreteFanTv'", TextView.class);
    target.discreteGroupControlPointTv = Utils.findRequiredViewAsType(source, R.id.discrete_group_control_point_tv, "field 'discreteGroupControlPointTv'", TextView.class);
    target.tvPmMode = Utils.findRequiredViewAsType(source, R.id.tv_pm_mode, "field 'tvPmMode'", TextView.class);
    target.tvPmTimeRange = Utils.findRequiredViewAsType(source, R.id.tv_pm_time_range, "field 'tvPmTimeRange'", TextView.class);
    // countTv is bound to the tv_leaf id, so the field name does not match its id.
    target.countTv = Utils.findRequiredViewAsType(source, R.id.tv_leaf, "field 'countTv'", TextView.class);
    // The optional lookup returns null instead of throwing when bar_chart_mode is absent, so the
    // activity has to allow for a null field.
    target.barChartMode = Utils.findOptionalViewAsType(source, R.id.bar_chart_mode, "field 'barChartMode'", TextView.class);
    target.goBack = Utils.findRequiredViewAsType(source, R.id.go_back, "field 'goBack'", ImageView.class);
    target.discreteFanIv = Utils.findRequiredViewAsType(source, R.id.discrete_fan_iv, "field 'discreteFanIv'", ImageView.class);
    target.discreteModeIv = Utils.findRequiredViewAsType(source, R.id.discrete_mode_iv, "field 'discreteModeIv'", ImageView.class);
    target.icGroupErrorOn = Utils.findRequiredViewAsType(source, R.id.group_error_on_iv, "field 'icGroupErrorOn'", ImageView.class);
    target.icGroupErrorOff = Utils.findRequiredViewAsType(source, R.id.group_error_off_iv, "field 'icGroupErrorOff'", ImageView.class);
    target.leafIv = Utils.findRequiredViewAsType(source, R.id.ic_leaf, "field 'leafIv'", ImageView.class);
    target.barChart = Utils.findRequiredViewAsType(source, R.id.barChart, "field 'barChart'", BarChart.class);
  }

  /**
   * Only clears references; unlike setups that attach click handlers, there are no listeners to
   * detach.
   */
  @Override
  public void unbind() {
    GroupControlActivity target = this.target;
    // A second unbind() reaches this check with a null target and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icGroupControl = null;
    target.recDevicesByGroup = null;
    target.layDiscreteFan = null;
    target.discreteControlSetPoint = null;
    target.discreteControlFan = null;
    target.discreteControlMode = null;
    target.discretePmTimeRange = null;
    target.discretePmMode = null;
    target.toolbarView = null;
    target.topBarContainer = null;
    target.pausableGroupScrollView = null;
    target.tvOn = null;
    target.tvOff = null;
    target.tvGroupName = null;
    target.discreteFanTv = null;
    target.discreteGroupControlPointTv = null;
    target.tvPmMode = null;
    target.tvPmTimeRange = null;
    target.countTv = null;
    // barChartMode may already be null from the optional lookup; nulling it again changes nothing.
    target.barChartMode = null;
    target.goBack = null;
    target.discreteFanIv = null;
    target.discreteModeIv = null;
    target.icGroupErrorOn = null;
    target.icGroupErrorOff = null;
    target.leafIv = null;
    target.barChart = null;
  }
}
