/*
 * Assigns ResetPasswordActivity's five view fields from the layout and attaches debounced click
 * handlers for the visibility icon, ok and back. unbind clears the fields and the three listeners,
 * and because it nulls target first, a second call throws.
 */
package com.nornedor.plus.info.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

/**
 * Binds the e-mail, code and password fields and wires img_password_visible to showPassword, tv_ok
 * to doReset and go_back to doBack. Every lookup is required.
 */
public class ResetPasswordActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind.
     */
    private ResetPasswordActivity target;

    /**
     * The three kept views let unbind detach exactly the listeners added here.
     */
    private View view7f0a01d5;

    private View view7f0a03bf;

    private View view7f0a0184;

    public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
        // Uses the decor view as root, so any id in the content view is found.
        this(target, target.getWindow().getDecorView());
    }

    public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if an id is missing or the view has another class, so
        // binding fails at once on a layout mismatch.
        target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edtEmail, "field 'edtEmail'", EditText.class);
        target.edtCode = Utils.findRequiredViewAsType(source, R.id.edt_reset_code, "field 'edtCode'", EditText.class);
        target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edtPassword, "field 'edtPassword'", EditText.class);
        view = Utils.findRequiredView(source, R.id.img_password_visible, "field 'imgPasswordVisible' and method 'showPassword'");
        target.imgPasswordVisible = Utils.castView(view, R.id.img_password_visible, "field 'imgPasswordVisible'", ImageView.class);
        view7f0a01d5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showPassword();
            }
        });
        // tv_ok is both the tvOk field, which doReset disables, and the click source for doReset.
        view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'doReset'");
        target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
        view7f0a03bf = view;
        // Debounced, so a double tap calls doReset once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doReset();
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
        ResetPasswordActivity target = this.target;
        // A second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edtEmail = null;
        target.edtCode = null;
        target.edtPassword = null;
        target.imgPasswordVisible = null;
        target.tvOk = null;

        // Dropping the listeners removes the anonymous classes' reference to the activity.
        view7f0a01d5.setOnClickListener(null);
        view7f0a01d5 = null;
        view7f0a03bf.setOnClickListener(null);
        view7f0a03bf = null;
        view7f0a0184.setOnClickListener(null);
        view7f0a0184 = null;
    }
}
