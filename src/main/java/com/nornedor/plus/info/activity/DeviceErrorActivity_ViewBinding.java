/*
 * Binds DeviceErrorActivity's views and click handlers with ButterKnife. The constructor looks up
 * two views that must exist: the error icon and the tech-support button. It also looks up the OK,
 * retry and back buttons, which the layout may leave out. Each found button gets a debouncing
 * listener that forwards to one activity method, and its view is kept in a field so unbind can
 * detach the listener later. unbind is meant to run once.
 */
package com.nornedor.plus.info.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

public class DeviceErrorActivity_ViewBinding implements Unbinder {
    private DeviceErrorActivity target;

    private View view7f0a03d8;

    private View view7f0a03bf;

    private View view7f0a03c8;

    private View view7f0a0184;

    public DeviceErrorActivity_ViewBinding(DeviceErrorActivity target) {
        // The one-argument form binds against the window's decor view, so the activity's layout
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public DeviceErrorActivity_ViewBinding(final DeviceErrorActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or the view is not an ImageView;
        // the quoted text names the field in that error.
        target.icError = Utils.findRequiredViewAsType(source, R.id.ic_error, "field 'icError'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_tech_support, "method 'goToTechSupportPage'");
        view7f0a03d8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goToTechSupportPage();
            }
        });
        // This button is optional: if findViewById returns null, no listener is attached and
        // view7f0a03bf stays null, as do the other two optional fields below.
        view = source.findViewById(R.id.tv_ok);
        if (view != null) {
            view7f0a03bf = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.doOk();
                }
            });
        }
        view = source.findViewById(R.id.tv_retry);
        if (view != null) {
            view7f0a03c8 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.doRetry();
                }
            });
        }
        view = source.findViewById(R.id.go_back);
        if (view != null) {
            view7f0a0184 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.doBack();
                }
            });
        }
    }

    @Override
    public void unbind() {
        DeviceErrorActivity target = this.target;
        // this.target is cleared right after the check, so a second call to unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.icError = null;

        // Removing the listeners drops the anonymous classes that hold the activity; the null
        // checks below match the optional lookups in the constructor.
        view7f0a03d8.setOnClickListener(null);
        view7f0a03d8 = null;
        if (view7f0a03bf != null) {
            view7f0a03bf.setOnClickListener(null);
            view7f0a03bf = null;
        }
        if (view7f0a03c8 != null) {
            view7f0a03c8.setOnClickListener(null);
            view7f0a03c8 = null;
        }
        if (view7f0a0184 != null) {
            view7f0a0184.setOnClickListener(null);
            view7f0a0184 = null;
        }
    }
}
