/*
 * Fills PowerMeterSetupPage's view fields from the layout, routes save clicks to savePmSetup, and
 * releases both in unbind. Only one view gets a click handler, so only one listener reference is
 * kept for unbind to clear.
 */
package com.nornedor.plus.info.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

/**
 * Binds PowerMeterSetupPage's six view fields and wires tv_save_pm to savePmSetup. Every lookup is
 * required, so each id must exist in the layout with the stated type, or binding throws.
 */
public class PowerMeterSetupPage_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run; that null guards against a second call.
     */
    private PowerMeterSetupPage target;

    private View view7f0a03cf;

    public PowerMeterSetupPage_ViewBinding(PowerMeterSetupPage target) {
        // Binds against the decor view, so the page's whole window is searched.
        this(target, target.getWindow().getDecorView());
    }

    public PowerMeterSetupPage_ViewBinding(final PowerMeterSetupPage target, View source) {
        this.target = target;

        View view;
        // The save view is found once and used both as the tvSavePm field and as the click source.
        view = Utils.findRequiredView(source, R.id.tv_save_pm, "field 'tvSavePm' and method 'savePmSetup'");
        target.tvSavePm = Utils.castView(view, R.id.tv_save_pm, "field 'tvSavePm'", TextView.class);
        view7f0a03cf = view;
        // Debounced, so rapid repeated taps dispatch one savePmSetup per handled click.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.savePmSetup();
            }
        });
        // These five views have no click handlers here, but each must still exist with the stated
        // class, or findRequiredViewAsType throws.
        target.pointWithinRangeIv = Utils.findRequiredViewAsType(source, R.id.point_within_range_iv, "field 'pointWithinRangeIv'", ImageView.class);
        target.deviceNameEt = Utils.findRequiredViewAsType(source, R.id.device_name_et, "field 'deviceNameEt'", EditText.class);
        target.tvUnLink = Utils.findRequiredViewAsType(source, R.id.tv_un_link, "field 'tvUnLink'", TextView.class);
        target.tvLinkedAcName = Utils.findRequiredViewAsType(source, R.id.tv_linked_ac_name, "field 'tvLinkedAcName'", TextView.class);
        target.layLinkContainer = Utils.findRequiredViewAsType(source, R.id.lay_link_container, "field 'layLinkContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PowerMeterSetupPage target = this.target;
        // Rejects a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSavePm = null;
        target.pointWithinRangeIv = null;
        target.deviceNameEt = null;
        target.tvUnLink = null;
        target.tvLinkedAcName = null;
        target.layLinkContainer = null;

        // Detaching the listener stops the save view from holding the page through its anonymous
        // class.
        view7f0a03cf.setOnClickListener(null);
        view7f0a03cf = null;
    }
}
