/*
 * Binds DeviceMgmtActivity's two lists and two text views, and wires its add-device and back
 * buttons with ButterKnife. Every lookup here is required, so a layout missing any of these ids
 * fails in the constructor rather than later. The button views are kept in fields so unbind can
 * detach their listeners and release the activity.
 */
package com.nornedor.plus.info.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;
import com.nornedor.plus.info.view.DynamicListView;

public class DeviceMgmtActivity_ViewBinding implements Unbinder {
    private DeviceMgmtActivity target;

    private View view7f0a0185;

    private View view7f0a0184;

    public DeviceMgmtActivity_ViewBinding(DeviceMgmtActivity target) {
        // Binds against the decor view, so setContentView must run first, as
        // DeviceMgmtActivity.onCreate does before binding.
        this(target, target.getWindow().getDecorView());
    }

    public DeviceMgmtActivity_ViewBinding(final DeviceMgmtActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is absent or the view is not the named class; the quoted
        // text names the field in that error.
        target.deviceRV = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'deviceRV'", DynamicListView.class);
        target.devicePMRV = Utils.findRequiredViewAsType(source, R.id.device_power_meter_list, "field 'devicePMRV'", RecyclerView.class);
        target.powerMeterTV = Utils.findRequiredViewAsType(source, R.id.power_meter_tv, "field 'powerMeterTV'", TextView.class);
        target.tvAddDeviceInfo = Utils.findRequiredViewAsType(source, R.id.tv_add_device_info, "field 'tvAddDeviceInfo'", TextView.class);
        view = Utils.findRequiredView(source, R.id.go_to_add_device, "method 'addDeviceClick'");
        view7f0a0185 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // addDeviceClick receives the clicked view, while goBack takes no argument.
                target.addDeviceClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.go_back, "method 'goBack'");
        view7f0a0184 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goBack();
            }
        });
    }

    @Override
    public void unbind() {
        DeviceMgmtActivity target = this.target;
        // this.target is cleared right after the check, so calling unbind twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.deviceRV = null;
        target.devicePMRV = null;
        target.powerMeterTV = null;
        target.tvAddDeviceInfo = null;

        // No null checks are needed here because both buttons were required in the constructor.
        view7f0a0185.setOnClickListener(null);
        view7f0a0185 = null;
        view7f0a0184.setOnClickListener(null);
        view7f0a0184 = null;
    }
}
