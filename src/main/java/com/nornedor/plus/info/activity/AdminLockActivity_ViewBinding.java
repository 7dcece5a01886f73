/*
 * Wires AdminLockActivity's password field, visibility icon and remember-me checkbox into its
 * fields and attaches three click handlers when ButterKnife.bind runs. unbind reverses this: it
 * nulls the three fields, detaches each listener and marks the binding released, so it must be
 * called at most once.
 */
package com.nornedor.plus.info.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

/**
 * Binds the password field, its visibility toggle and the remember checkbox, and wires go_back to
 * doBack and tv_ok to doUnlock. Every lookup is required.
 */
public class AdminLockActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind checks it first to reject a second call.
     */
    private AdminLockActivity target;

    /**
     * The icon, back and ok views are kept so unbind can detach exactly the listeners set here.
     */
    private View view7f0a021a;

    private View view7f0a0184;

    private View view7f0a03bf;

    public AdminLockActivity_ViewBinding(AdminLockActivity target) {
        // Searches from the decor view, which covers the whole window content.
        this(target, target.getWindow().getDecorView());
    }

    public AdminLockActivity_ViewBinding(final AdminLockActivity target, View source) {
        this.target = target;

        View view;
        target.edtPassword = Utils.findRequiredViewAsType(source, R.id.password_login_et, "field 'edtPassword'", EditText.class);
        // The icon is both a field and a click target, so it is looked up once and then cast;
        // castView throws if the view is not an ImageView.
        view = Utils.findRequiredView(source, R.id.login_psw_visible_iv, "field 'imgPasswordVisible' and method 'showPassword'");
        target.imgPasswordVisible = Utils.castView(view, R.id.login_psw_visible_iv, "field 'imgPasswordVisible'", ImageView.class);
        view7f0a021a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showPassword();
            }
        });
        // A missing id makes the lookup throw with the quoted description, so the layout must hold
        // every id used here.
        target.cbRememberMe = Utils.findRequiredViewAsType(source, R.id.remember_me_cb, "field 'cbRememberMe'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.go_back, "method 'doBack'");
        view7f0a0184 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_ok, "method 'doUnlock'");
        view7f0a03bf = view;
        // Debounced, so a double tap on ok calls doUnlock only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doUnlock();
            }
        });
    }

    @Override
    public void unbind() {
        AdminLockActivity target = this.target;
        // Throws on a second unbind instead of touching fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edtPassword = null;
        target.imgPasswordVisible = null;
        target.cbRememberMe = null;

        // Detaching the anonymous listeners ends their hold on the target activity.
        view7f0a021a.setOnClickListener(null);
        view7f0a021a = null;
        view7f0a0184.setOnClickListener(null);
        view7f0a0184 = null;
        view7f0a03bf.setOnClickListener(null);
        view7f0a03bf = null;
    }
}
