/*
 * Fills the name box and save label of an AddDeviceAdapter.AddDeviceHolder from its item view
 * through Butterknife's Utils, which throws if either id is missing or holds another view class.
 * unbind nulls both fields once; a second call finds target null and throws IllegalStateException.
 */
package com.nornedor.plus.info.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

public class AddDeviceAdapter$AddDeviceHolder_ViewBinding implements Unbinder {
    private AddDeviceAdapter.AddDeviceHolder target;

    public AddDeviceAdapter$AddDeviceHolder_ViewBinding(AddDeviceAdapter.AddDeviceHolder target, View source) {
        this.target = target;

        target.edtDeviceName = Utils.findRequiredViewAsType(source, R.id.edt_device_name, "field 'edtDeviceName'", EditText.class);
        target.tvDeviceSave = Utils.findRequiredViewAsType(source, R.id.tv_device_save, "field 'tvDeviceSave'", TextView.class);
    }

    @Override
    public void unbind() {
        AddDeviceAdapter.AddDeviceHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edtDeviceName = null;
        target.tvDeviceSave = null;
    }
}
