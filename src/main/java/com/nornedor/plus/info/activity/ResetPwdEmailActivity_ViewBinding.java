/*
 * Puts ResetPwdEmailActivity's e-mail field and ok button into its fields and attaches debounced
 * handlers for ok and back; unbind reverses both and may run only once.
 */
package com.nornedor.plus.info.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

/**
 * Binds the e-mail field and wires tv_ok to sendEmail and go_back to doBack. Every lookup is
 * required.
 */
public class ResetPwdEmailActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, which uses that null to reject a second call.
     */
    private ResetPwdEmailActivity target;

    /**
     * Kept so unbind can remove the ok and back listeners.
     */
    private View view7f0a03bf;

    private View view7f0a0184;

    public ResetPwdEmailActivity_ViewBinding(ResetPwdEmailActivity target) {
        // Binds from the decor view, covering the whole layout.
        this(target, target.getWindow().getDecorView());
    }

    public ResetPwdEmailActivity_ViewBinding(final ResetPwdEmailActivity target, View source) {
        this.target = target;

        View view;
        target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edtEmail, "field 'edtEmail'", EditText.class);
        // tv_ok serves as the tvOk field and as the click source; castView throws if it is not a
        // TextView.
        view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'sendEmail'");
        target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
        view7f0a03bf = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendEmail();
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
        ResetPwdEmailActivity target = this.target;
        // Throws when the bindings were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edtEmail = null;
        target.tvOk = null;

        // Detaching the listeners drops their reference to the activity.
        view7f0a03bf.setOnClickListener(null);
        view7f0a03bf = null;
        view7f0a0184.setOnClickListener(null);
        view7f0a0184 = null;
    }
}
