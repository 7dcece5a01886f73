/*
 * Connects AddDeviceSuccessActivity's views to its fields and click handlers when ButterKnife.bind
 * runs, and undoes that in unbind. The constructor must run before any handler can fire, and
 * unbind may run only once.
 */
package com.nornedor.plus.info.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

/**
 * Binds the device list and the save button, and wires tv_save_device to doSave and go_back to
 * doBack. Every lookup is required.
 */
public class AddDeviceSuccessActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null here marks the binding as already released.
     */
    private AddDeviceSuccessActivity target;

    /**
     * Holds the save button so unbind can detach its listener.
     */
    private View view7f0a03ca;

    private View view7f0a0184;

    public AddDeviceSuccessActivity_ViewBinding(AddDeviceSuccessActivity target) {
        // Uses the window's decor view as the search root, so ids anywhere in the activity's
        // layout are found.
        this(target, target.getWindow().getDecorView());
    }

    public AddDeviceSuccessActivity_ViewBinding(final AddDeviceSuccessActivity target, View source) {
        this.target = target;

        View view;
        target.deviceListRv = Utils.findRequiredViewAsType(source, R.id.device_list_rv, "field 'deviceListRv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_save_device, "field 'tvSaveDevice' and method 'doSave'");
        target.tvSaveDevice = Utils.castView(view, R.id.tv_save_device, "field 'tvSaveDevice'", TextView.class);
        view7f0a03ca = view;
        // The debouncing listener drops a second click that arrives before the first has been
        // handled, so a fast double tap starts doSave once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doSave();
            }
        });
        view = Utils.findRequiredView(source, R.id.go_back, "method 'doBack'");
        view7f0a0184 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doBack();
            }
        });
    }

    @Override
    public void unbind() {
        AddDeviceSuccessActivity target = this.target;
        // A second unbind throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.deviceListRv = null;
        target.tvSaveDevice = null;

        // Removing the listeners drops the views' references to the activity held through the
        // anonymous classes.
        view7f0a03ca.setOnClickListener(null);
        view7f0a03ca = null;
        view7f0a0184.setOnClickListener(null);
        view7f0a0184 = null;
    }
}
