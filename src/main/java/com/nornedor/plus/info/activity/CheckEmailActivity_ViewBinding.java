/*
 * Connects CheckEmailActivity's two text fields and its OK click handler to views found under a
 * root view, and undoes that in unbind. The one-argument constructor uses the window's decor view
 * as the root. Both text views and the OK view must exist there, or the lookup throws.
 */
package com.nornedor.plus.info.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

public class CheckEmailActivity_ViewBinding implements Unbinder {
    private CheckEmailActivity target;

    /**
     * Kept only so unbind can detach the OK view's click listener.
     */
    private View view7f0a03bf;

    public CheckEmailActivity_ViewBinding(CheckEmailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CheckEmailActivity_ViewBinding(final CheckEmailActivity target, View source) {
        this.target = target;

        View view;
        target.tvCheckEmailPartOne = Utils.findRequiredViewAsType(source, R.id.tv_check_email_part_one, "field 'tvCheckEmailPartOne'", TextView.class);
        target.tvPageInfo = Utils.findRequiredViewAsType(source, R.id.tv_page_info, "field 'tvPageInfo'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_ok, "method 'goToLoginPage'");
        view7f0a03bf = view;
        // The debouncing listener suppresses rapid repeat taps, so a quick burst of taps calls
        // goToLoginPage once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goToLoginPage();
            }
        });
    }

    @Override
    public void unbind() {
        CheckEmailActivity target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCheckEmailPartOne = null;
        target.tvPageInfo = null;

        view7f0a03bf.setOnClickListener(null);
        view7f0a03bf = null;
    }
}
