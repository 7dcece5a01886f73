/*
 * Fills the check button, name label and icon of an
 * AirConDeviceCheckAdapter.AirConDeviceCheckHolder from its row view using Butterknife's Utils,
 * which throws with the quoted description if an id is missing or holds a view of another class.
 * unbind nulls the three fields and can run once; a second call finds target null and throws
 * IllegalStateException.
 */
package com.nornedor.plus.info.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

public class AirConDeviceCheckAdapter$AirConDeviceCheckHolder_ViewBinding implements Unbinder {
    private AirConDeviceCheckAdapter.AirConDeviceCheckHolder target;

    public AirConDeviceCheckAdapter$AirConDeviceCheckHolder_ViewBinding(AirConDeviceCheckAdapter.AirConDeviceCheckHolder target, View source) {
        this.target = target;

        target.checkBox = Utils.findRequiredViewAsType(source, R.id.air_con_sorting_iv, "field 'checkBox'", ImageButton.class);
        target.airconName = Utils.findRequiredViewAsType(source, R.id.air_con_device_name_tv, "field 'airconName'", TextView.class);
        target.airconCold = Utils.findRequiredViewAsType(source, R.id.air_con_device_cold_iv, "field 'airconCold'", ImageView.class);
    }

    @Override
    public void unbind() {
        AirConDeviceCheckAdapter.AirConDeviceCheckHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.checkBox = null;
        target.airconName = null;
        target.airconCold = null;
    }
}
