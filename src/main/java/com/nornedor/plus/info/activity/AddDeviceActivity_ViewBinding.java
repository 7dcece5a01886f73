/*
 * Connects AddDeviceActivity to its layout. The constructor looks up each required view by id and
 * stores it in the activity's fields, then attaches click listeners that call showPassword, doBack
 * and doScan. unbind undoes all of this.
 */
package com.nornedor.plus.info.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

public class AddDeviceActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, so a second unbind throws.
     */
    private AddDeviceActivity target;

    /**
     * The three clickable views are kept so that unbind can remove their listeners.
     */
    private View view7f0a01d5;
    private View view7f0a0184;
    private View view7f0a03d2;

    public AddDeviceActivity_ViewBinding(AddDeviceActivity target) {
        // Uses the window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    public AddDeviceActivity_ViewBinding(final AddDeviceActivity target, View source) {
        this.target = target;

        // Throws if the id is missing or the view has the wrong type; the message names the field.
        target.layContainer = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'layContainer'", LinearLayout.class);
        target.relProgressIndicator = Utils.findRequiredViewAsType(source, R.id.rel_progress_indicator, "field 'relProgressIndicator'", RelativeLayout.class);
        target.edtRouterSSID = Utils.findRequiredViewAsType(source, R.id.edtRouterSSID, "field 'edtRouterSSID'", EditText.class);
        target.edtRouterPassword = Utils.findRequiredViewAsType(source, R.id.edtRouterPassword, "field 'edtRouterPassword'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.img_password_visible, "field 'imgPasswordVisible' and method 'showPassword'");
        target.imgPasswordVisible = Utils.castView(view, R.id.img_password_visible, "field 'imgPasswordVisible'", ImageView.class);
        view7f0a01d5 = view;
        // The debouncing listener filters rapid repeated clicks before calling the activity
        // method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showPassword();
            }
        });
        target.icProgressIndicator = Utils.findRequiredViewAsType(source, R.id.ic_progress_indicator, "field 'icProgressIndicator'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'doBack'");
        target.goBack = Utils.castView(view, R.id.go_back, "field 'goBack'", ImageView.class);
        view7f0a0184 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_scan, "field 'tvScan' and method 'doScan'");
        target.tvScan = Utils.castView(view, R.id.tv_scan, "field 'tvScan'", TextView.class);
        view7f0a03d2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doScan();
            }
        });
        target.tvIndicator = Utils.findRequiredViewAsType(source, R.id.add_device_indicator_tv, "field 'tvIndicator'", TextView.class);
    }

    @Override
    public void unbind() {
        AddDeviceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layContainer = null;
        target.relProgressIndicator = null;
        target.edtRouterSSID = null;
        target.edtRouterPassword = null;
        target.imgPasswordVisible = null;
        target.icProgressIndicator = null;
        target.goBack = null;
        target.tvScan = null;
        target.tvIndicator = null;

        // Removing the listeners drops their references to the activity.
        view7f0a01d5.setOnClickListener(null);
        view7f0a01d5 = null;
        view7f0a0184.setOnClickListener(null);
        view7f0a0184 = null;
        view7f0a03d2.setOnClickListener(null);
        view7f0a03d2 = null;
    }
}
