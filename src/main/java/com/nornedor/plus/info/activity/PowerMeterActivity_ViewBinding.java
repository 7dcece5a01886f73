/*
 * Ties PowerMeterActivity's view fields to the widgets of its window by resource id, and empties
 * them again on unbind. No click listeners are attached, so the only state held here is the target
 * reference. Every lookup is required: a missing id or a view of another class stops construction
 * with an exception that names the field. The constructor must therefore run after the activity's
 * content view is in place. Unbind may run once.
 */
package com.nornedor.plus.info.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;
import com.github.anastr.speedviewlib.ImageSpeedometer;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

public class PowerMeterActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind. Its null state is what makes a second unbind throw.
   */
  private PowerMeterActivity target;

  public PowerMeterActivity_ViewBinding(PowerMeterActivity target) {
    // Uses the decor view, so widgets anywhere in the window can be found.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Call this form directly to bind against a view other than the decor view. All ids below must
   * exist under source.
   */
  public PowerMeterActivity_ViewBinding(PowerMeterActivity target, View source) {
    this.target = target;

    // Three ConstraintLayout sections are bound first: the toolbar, the gauge area and the
    // energy-rate container.
    target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar_view, "field 'toolbarView'", ConstraintLayout.class);
    target.gaugeView = Utils.findRequiredViewAsType(source, R.id.gauge_view, "field 'gaugeView'", ConstraintLayout.class);
    target.constEnergyRateContainer = Utils.findRequiredViewAsType(source, R.id.const_energy_rate_container, "field 'constEnergyRateContainer'", ConstraintLayout.class);
    // Fourteen RelativeLayout fields follow in seven pairs, one "All" and one "AC"/"Ac" member for
    // each of one through seven. The two spellings of the suffix are distinct field names and must
    // match the activity exactly.
    target.relOneAll = Utils.findRequiredViewAsType(source, R.id.rel_one_all, "field 'relOneAll'", RelativeLayout.class);
    target.relOneAC = Utils.findRequiredViewAsType(source, R.id.rel_one_ac, "field 'relOneAC'", RelativeLayout.class);
    target.relTwoAll = Utils.findRequiredViewAsType(source, R.id.rel_two_all, "field 'relTwoAll'", RelativeLayout.class);
    target.relTwoAC = Utils.findRequiredViewAsType(source, R.id.rel_two_ac, "field 'relTwoAC'", RelativeLayout.class);
    target.relThreeAll = Utils.findRequiredViewAsType(source, R.id.rel_three_all, "field 'relThreeAll'", RelativeLayout.class);
    target.relThreeAC = Utils.findRequiredViewAsType(source, R.id.rel_three_ac, "field 'relThreeAC'", RelativeLayout.class);
    target.relFourAll = Utils.findRequiredViewAsType(source, R.id.rel_four_all, "field 'relFourAll'", RelativeLayout.class);
    target.relFourAc = Utils.findRequiredViewAsType(source, R.id.rel_four_ac, "field 'relFourAc'", RelativeLayout.class);
    target.relFiveAll = Utils.findRequiredViewAsType(source, R.id.rel_five_all, "field 'relFiveAll'", RelativeLayout.class);
    target.relFiveAc = Utils.findRequiredViewAsType(source, R.id.rel_five_ac, "field 'relFiveAc'", RelativeLayout.class);
    target.relSixAll = Utils.findRequiredViewAsType(source, R.id.rel_six_all, "field 'relSixAll'", RelativeLayout.class);
    target.relSixAc = Utils.findRequiredViewAsType(source, R.id.rel_six_ac, "field 'relSixAc'", RelativeLayout.class);
    target.relSevenAll = Utils.findRequiredViewAsType(source, R.id.rel_seven_all, "field 'relSevenAll'", RelativeLayout.class);
    target.relSevenAc = Utils.findRequiredViewAsType(source, R.id.rel_seven_ac, "field 'relSevenAc'", RelativeLayout.class);
    // The container holding electricBallContainer is a LinearLayout. Assigning it to a field of
    // another type fails at runtime inside the cast.
    target.electricBallContainer = Utils.findRequiredViewAsType(source, R.id.electric_ball_container, "field 'electricBallContainer'", LinearLayout.class);
    // The speedometer widget comes from the speedview library. Its field name differs from its id,
    // imageSpeedometer.
    target.speedView = Utils.findRequiredViewAsType(source, R.id.imageSpeedometer, "field 'speedView'", ImageSpeedometer.class);
    // Two DiscreteScrollView carousels are bound here. The time-range one uses id
    // discrete_time_range, not a pm-prefixed id like its field.
    target.discretePmTimeRange = Utils.findRequiredViewAsType(source, R.id.discrete_time_range, "field 'discretePmTimeRange'", DiscreteScrollView.class);
    target.discretePmMode = Utils.findRequiredViewAsType(source, R.id.discrete_pm_mode, "field 'discretePmMode'", DiscreteScrollView.class);
    // Nine TextView fields follow: the two carousel captions, the fan price, kW and PF readouts,
    // the two divide labels, the energy rate and the electric bill. The fan_kW_hours and fan_PF
    // ids keep their mixed case.
    target.tvPmTimeRange = Utils.findRequiredViewAsType(source, R.id.tv_pm_time_range, "field 'tvPmTimeRange'", TextView.class);
    target.tvPmMode = Utils.findRequiredViewAsType(source, R.id.tv_pm_mode, "field 'tvPmMode'", TextView.class);
    target.fanPriceHours = Utils.findRequiredViewAsType(source, R.id.fan_price_hours, "field 'fanPriceHours'", TextView.class);
    target.fanKwHours = Utils.findRequiredViewAsType(source, R.id.fan_kW_hours, "field 'fanKwHours'", TextView.class);
    target.tvFanPF = Utils.findRequiredViewAsType(source, R.id.fan_PF, "field 'tvFanPF'", TextView.class);
    target.tvDivideHour = Utils.findRequiredViewAsType(source, R.id.tv_divide_hour, "field 'tvDivideHour'", TextView.class);
    target.tvDivideHourAndSqm = Utils.findRequiredViewAsType(source, R.id.tv_divide_hour_and_sqm, "field 'tvDivideHourAndSqm'", TextView.class);
    target.energyRateTv = Utils.findRequiredViewAsType(source, R.id.energy_rate_tv, "field 'energyRateTv'", TextView.class);
    target.electricBillTv = Utils.findRequiredViewAsType(source, R.id.electric_bill_tv, "field 'electricBillTv'", TextView.class);
    // This is the only ImageView in this binding.
    target.icPmMasterOnline = Utils.findRequiredViewAsType(source, R.id.ic_pm_master_online, "field 'icPmMasterOnline'", ImageView.class);
    // The charts come from the MPAndroidChart library: three BarCharts and one PieChart. The chart
    // type must match the layout's declared class for the cast to succeed.
    target.bchTotalEnergy = Utils.findRequiredViewAsType(source, R.id.bch_total_energy, "field 'bchTotalEnergy'", BarChart.class);
    target.bchEnergyUsagePerDevice = Utils.findRequiredViewAsType(source, R.id.bch_energy_usage_per_device, "field 'bchEnergyUsagePerDevice'", BarChart.class);
    target.pchProportionEnergy = Utils.findRequiredViewAsType(source, R.id.pch_proportion_energy, "field 'pchProportionEnergy'", PieChart.class);
    target.bchElectricBill = Utils.findRequiredViewAsType(source, R.id.bch_electric_bill, "field 'bchElectricBill'", BarChart.class);
  }

  @Override
  public void unbind() {
    PowerMeterActivity target = this.target;
    // This guards against unbinding twice. The reference is cleared before the fields, so the flag
    // is set even while the activity's fields are being emptied.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled in the same order they were bound. Order does not matter here, because no
    // listeners or other cross-links were set up.
    target.toolbarView = null;
    target.gaugeView = null;
    target.constEnergyRateContainer = null;
    target.relOneAll = null;
    target.relOneAC = null;
    target.relTwoAll = null;
    target.relTwoAC = null;
    target.relThreeAll = null;
    target.relThreeAC = null;
    target.relFourAll = null;
    target.relFourAc = null;
    target.relFiveAll = null;
    target.relFiveAc = null;
    target.relSixAll = null;
    target.relSixAc = null;
    target.relSevenAll = null;
    target.relSevenAc = null;
    target.electricBallContainer = null;
    target.speedView = null;
    target.discretePmTimeRange = null;
    target.discretePmMode = null;
    target.tvPmTimeRange = null;
    target.tvPmMode = null;
    target.fanPriceHours = null;
    target.fanKwHours = null;
    target.tvFanPF = null;
    target.tvDivideHour = null;
    target.tvDivideHourAndSqm = null;
    target.energyRateTv = null;
    target.electricBillTv = null;
    target.icPmMasterOnline = null;
    target.bchTotalEnergy = null;
    target.bchEnergyUsagePerDevice = null;
    target.pchProportionEnergy = null;
    target.bchElectricBill = null;
  }
}
