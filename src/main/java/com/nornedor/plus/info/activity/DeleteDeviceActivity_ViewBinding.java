/*
 * Connects DeleteDeviceActivity's seven view fields and its No and Yes click handlers to views
 * under a root view, and releases them in unbind. The constructor resolves every id at once, so a
 * layout missing any of them throws while binding. No and Yes are each looked up once and serve
 * both as a typed field and as a click target.
 */
package com.nornedor.plus.info.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

public class DeleteDeviceActivity_ViewBinding implements Unbinder {
    private DeleteDeviceActivity target;

    /**
     * Hold the No and Yes views so unbind can clear their listeners after the fields are nulled.
     */
    private View view7f0a03bd;
    private View view7f0a03dd;

    public DeleteDeviceActivity_ViewBinding(DeleteDeviceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DeleteDeviceActivity_ViewBinding(final DeleteDeviceActivity target, View source) {
        this.target = target;

        View view;
        target.icAlert = Utils.findRequiredViewAsType(source, R.id.ic_alert, "field 'icAlert'", ImageView.class);
        target.tvPageName = Utils.findRequiredViewAsType(source, R.id.tv_page_name, "field 'tvPageName'", TextView.class);
        target.tvErrorInfo = Utils.findRequiredViewAsType(source, R.id.tv_error_info, "field 'tvErrorInfo'", TextView.class);
        target.tvWifiInfo = Utils.findRequiredViewAsType(source, R.id.tv_wifi_info, "field 'tvWifiInfo'", TextView.class);
        target.tvWifiName = Utils.findRequiredViewAsType(source, R.id.tv_wifi_name, "field 'tvWifiName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_no, "field 'tvNo' and method 'doNo'");
        // castView checks the type of the view already found instead of searching the tree again.
        target.tvNo = Utils.castView(view, R.id.tv_no, "field 'tvNo'", TextView.class);
        view7f0a03bd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doNo();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_yes, "field 'tvYes' and method 'doYes'");
        target.tvYes = Utils.castView(view, R.id.tv_yes, "field 'tvYes'", TextView.class);
        view7f0a03dd = view;
        // Debouncing drops rapid repeat taps, which keeps a double tap on Yes from starting a
        // second removal.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doYes();
            }
        });
    }

    @Override
    public void unbind() {
        DeleteDeviceActivity target = this.target;
        // Calling unbind twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.icAlert = null;
        target.tvPageName = null;
        target.tvErrorInfo = null;
        target.tvWifiInfo = null;
        target.tvWifiName = null;
        target.tvNo = null;
        target.tvYes = null;

        // Listeners are removed through the kept view references, because the target's fields are
        // already null at this point.
        view7f0a03bd.setOnClickListener(null);
        view7f0a03bd = null;
        view7f0a03dd.setOnClickListener(null);
        view7f0a03dd = null;
    }
}
