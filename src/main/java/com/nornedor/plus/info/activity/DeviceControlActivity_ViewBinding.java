/*
 * Connects DeviceControlActivity's layout containers, gauge, bar chart, wheel pickers, scroll
 * pickers, icons and labels to views under a root view, and attaches click handlers to the timer
 * and alert icons. Every field is looked up as required, so the layout inflated for that activity
 * must contain all of these ids with matching view types, or the constructor throws. unbind clears
 * every field and both listeners and makes the binder single-use.
 */
package com.nornedor.plus.info.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;
import com.nornedor.plus.info.view.PausableScrollView;
import com.nornedor.plus.info.view.WheelView;
import com.github.anastr.speedviewlib.ImageSpeedometer;
import com.github.mikephil.charting.charts.BarChart;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

public class DeviceControlActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind finds null here and throws.
     */
    private DeviceControlActivity target;

    /**
     * The timer and alert icon views, kept so unbind can detach their click listeners.
     */
    private View view7f0a01ad;
    private View view7f0a01ae;

    /**
     * Uses the activity window's decor view as the lookup root, so the ids resolve only once the
     * activity's content view has been set.
     */
    public DeviceControlActivity_ViewBinding(DeviceControlActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DeviceControlActivity_ViewBinding(final DeviceControlActivity target, View source) {
        this.target = target;

        View view;
        // Container layouts come first. Each call checks both presence and class, so changing a
        // container's type in the XML (for example from LinearLayout to FrameLayout) means
        // changing the class here too.
        target.motionSensorContainer = Utils.findRequiredViewAsType(source, R.id.motion_sensor_container, "field 'motionSensorContainer'", LinearLayout.class);
        target.controlError = Utils.findRequiredViewAsType(source, R.id.control_error, "field 'controlError'", LinearLayout.class);
        target.layDiscreteFan = Utils.findRequiredViewAsType(source, R.id.lay_discrete_fan, "field 'layDiscreteFan'", LinearLayout.class);
        target.control = Utils.findRequiredViewAsType(source, R.id.control, "field 'control'", RelativeLayout.class);
        target.topBarContainer = Utils.findRequiredViewAsType(source, R.id.top_bar_container, "field 'topBarContainer'", RelativeLayout.class);
        target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", RelativeLayout.class);
        target.controlContainer = Utils.findRequiredViewAsType(source, R.id.control_container, "field 'controlContainer'", ConstraintLayout.class);
        target.gaugeView = Utils.findRequiredViewAsType(source, R.id.gauge_view, "field 'gaugeView'", ConstraintLayout.class);
        target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar_view, "field 'toolbarView'", ConstraintLayout.class);
        // PausableScrollView and WheelView are the app's own view classes, while ImageSpeedometer,
        // BarChart and DiscreteScrollView come from third-party libraries; the type check applies
        // to all of them.
        target.pausableScrollView = Utils.findRequiredViewAsType(source, R.id.pausable_scroll_view, "field 'pausableScrollView'", PausableScrollView.class);
        // The field name differs from the id: speedView is bound to imageSpeedometer, so renaming
        // either side needs a matching edit here.
        target.speedView = Utils.findRequiredViewAsType(source, R.id.imageSpeedometer, "field 'speedView'", ImageSpeedometer.class);
        target.barChart = Utils.findRequiredViewAsType(source, R.id.barChart, "field 'barChart'", BarChart.class);
        target.discreteControlSetPoint = Utils.findRequiredViewAsType(source, R.id.discrete_control_set_point, "field 'discreteControlSetPoint'", WheelView.class);
        target.discreteControlFan = Utils.findRequiredViewAsType(source, R.id.discrete_control_fan, "field 'discreteControlFan'", WheelView.class);
        target.discreteControlMode = Utils.findRequiredViewAsType(source, R.id.discrete_control_mode, "field 'discreteControlMode'", WheelView.class);
        // discretePmTimeRange maps to discrete_time_range, another field whose name does not
        // follow its id.
        target.discretePmTimeRange = Utils.findRequiredViewAsType(source, R.id.discrete_time_range, "field 'discretePmTimeRange'", DiscreteScrollView.class);
        target.discretePmMode = Utils.findRequiredViewAsType(source, R.id.discrete_pm_mode, "field 'discretePmMode'", DiscreteScrollView.class);
        // The timer icon is found once and serves as both the icTimer field and the clickTimer
        // target; castView checks its type without a second search.
        view = Utils.findRequiredView(source, R.id.ic_control_timer, "field 'icTimer' and method 'clickTimer'");
        target.icTimer = Utils.castView(view, R.id.ic_control_timer, "field 'icTimer'", ImageView.class);
        view7f0a01ad = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickTimer();
            }
        });
        // The alert icon uses the same single lookup and routes taps to clickAlert. These two
        // icons are the only views here that get handlers.
        view = Utils.findRequiredView(source, R.id.ic_device_alert, "field 'icDeviceAlert' and method 'clickAlert'");
        target.icDeviceAlert = Utils.castView(view, R.id.ic_device_alert, "field 'icDeviceAlert'", ImageView.class);
        view7f0a01ae = view;
        // Debouncing drops rapid repeat taps, so clickAlert runs once per burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickAlert();
            }
        });
        // The remaining image views are bound without listeners.
        target.icControl = Utils.findRequiredViewAsType(source, R.id.ic_control, "field 'icControl'", ImageView.class);
        target.icDeviceError = Utils.findRequiredViewAsType(source, R.id.ic_device_error, "field 'icDeviceError'", ImageView.class);
        target.discreteFanIv = Utils.findRequiredViewAsType(source, R.id.discrete_fan_iv, "field 'discreteFanIv'", ImageView.class);
        target.discreteModeIv = Utils.findRequiredViewAsType(source, R.id.discrete_mode_iv, "field 'discreteModeIv'", ImageView.class);
        // leafIv and countTv both use ids with a leaf name (ic_leaf, tv_leaf) that differ from
        // their field names, so search by id when tracing them in the layout.
        target.leafIv = Utils.findRequiredViewAsType(source, R.id.ic_leaf, "field 'leafIv'", ImageView.class);
        target.controlAirQualityIv = Utils.findRequiredViewAsType(source, R.id.control_air_quality_iv, "field 'controlAirQualityIv'", ImageView.class);
        target.motionSensorPersonIv = Utils.findRequiredViewAsType(source, R.id.motion_sensor_person_iv, "field 'motionSensorPersonIv'", ImageView.class);
        target.motionSensorTempIv = Utils.findRequiredViewAsType(source, R.id.motion_sensor_temp_iv, "field 'motionSensorTempIv'", ImageView.class);
        target.icPmMasterOnline = Utils.findRequiredViewAsType(source, R.id.ic_pm_master_online, "field 'icPmMasterOnline'", ImageView.class);
        // Text labels follow; a missing view, or one that is not a TextView, fails binding for any
        // of these ids just like the widgets above.
        target.motionSensorTempTv = Utils.findRequiredViewAsType(source, R.id.motion_sensor_temp_tv, "field 'motionSensorTempTv'", TextView.class);
        target.countTv = Utils.findRequiredViewAsType(source, R.id.tv_leaf, "field 'countTv'", TextView.class);
        target.tvRoomTmp = Utils.findRequiredViewAsType(source, R.id.tv_room_tmp, "field 'tvRoomTmp'", TextView.class);
        target.discreteControlPointTv = Utils.findRequiredViewAsType(source, R.id.discrete_control_point_tv, "field 'discreteControlPointTv'", TextView.class);
        target.discreteFanTv = Utils.findRequiredViewAsType(source, R.id.discrete_fan_tv, "field 'discreteFanTv'", TextView.class);
        target.fanPriceHours = Utils.findRequiredViewAsType(source, R.id.fan_price_hours, "field 'fanPriceHours'", TextView.class);
        // The id uses the mixed-case name fan_kW_hours, which must match the layout's id exactly.
        target.fanKwHours = Utils.findRequiredViewAsType(source, R.id.fan_kW_hours, "field 'fanKwHours'", TextView.class);
        target.tvLivingRoom = Utils.findRequiredViewAsType(source, R.id.tv_living_room, "field 'tvLivingRoom'", TextView.class);
        target.controlAirQualityTv = Utils.findRequiredViewAsType(source, R.id.control_air_quality_tv, "field 'controlAirQualityTv'", TextView.class);
        target.tvPmMode = Utils.findRequiredViewAsType(source, R.id.tv_pm_mode, "field 'tvPmMode'", TextView.class);
        target.tvPmTimeRange = Utils.findRequiredViewAsType(source, R.id.tv_pm_time_range, "field 'tvPmTimeRange'", TextView.class);
        target.barChartMode = Utils.findRequiredViewAsType(source, R.id.bar_chart_mode, "field 'barChartMode'", TextView.class);
        target.tvPF = Utils.findRequiredViewAsType(source, R.id.tv_PF, "field 'tvPF'", TextView.class);
    }

    @Override
    public void unbind() {
        // The local copy lets the fields be cleared after this.target is nulled, so a repeated
        // call fails at the null check even while this one is still clearing.
        DeviceControlActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field stops the activity from holding the old view hierarchy; any access to
        // these fields after unbind gets null.
        target.motionSensorContainer = null;
        target.controlError = null;
        target.layDiscreteFan = null;
        target.control = null;
        target.topBarContainer = null;
        target.appBar = null;
        target.controlContainer = null;
        target.gaugeView = null;
        target.toolbarView = null;
        target.pausableScrollView = null;
        target.speedView = null;
        target.barChart = null;
        target.discreteControlSetPoint = null;
        target.discreteControlFan = null;
        target.discreteControlMode = null;
        target.discretePmTimeRange = null;
        target.discretePmMode = null;
        target.icTimer = null;
        target.icDeviceAlert = null;
        target.icControl = null;
        target.icDeviceError = null;
        target.discreteFanIv = null;
        target.discreteModeIv = null;
        target.leafIv = null;
        target.controlAirQualityIv = null;
        target.motionSensorPersonIv = null;
        target.motionSensorTempIv = null;
        target.icPmMasterOnline = null;
        target.motionSensorTempTv = null;
        target.countTv = null;
        target.tvRoomTmp = null;
        target.discreteControlPointTv = null;
        target.discreteFanTv = null;
        target.fanPriceHours = null;
        target.fanKwHours = null;
        target.tvLivingRoom = null;
        target.controlAirQualityTv = null;
        target.tvPmMode = null;
        target.tvPmTimeRange = null;
        target.barChartMode = null;
        target.tvPF = null;

        // Listeners are detached last, through the kept view references, which stay valid after
        // the target's fields were cleared.
        view7f0a01ad.setOnClickListener(null);
        view7f0a01ad = null;
        view7f0a01ae.setOnClickListener(null);
        view7f0a01ae = null;
    }
}
