/*
 * Wires SignupActivity's layout to its fields and click handlers in ButterKnife style. The
 * constructor looks up each required view by id, assigns the form fields, and attaches debouncing
 * click listeners that call showPassword, init and goToLoginPage. unbind reverses all of it and
 * may run only once per binding.
 */
package com.nornedor.plus.info.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

public class SignupActivity_ViewBinding implements Unbinder {
  private SignupActivity target;

  private View imgPasswordVisibleView;

  private View signUpView;

  private View loginView;

  /**
   * With no view given, lookups run against the window's decor view, so the content view must
   * already be set.
   */
  public SignupActivity_ViewBinding(SignupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignupActivity_ViewBinding(final SignupActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type makes these required lookups fail here, at bind time,
    // rather than on first use.
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.edtEmail, "field 'edtEmail'", EditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edtPassword, "field 'edtPassword'", EditText.class);
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edtName, "field 'edtName'", EditText.class);
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edtPhone, "field 'edtPhone'", EditText.class);
    target.edtAddress = Utils.findRequiredViewAsType(source, R.id.edtAddress, "field 'edtAddress'", EditText.class);
    // The password toggle view is both a bound field and a click target, so it is found once, then
    // cast and kept separately.
    view = Utils.findRequiredView(source, R.id.img_password_visible, "field 'imgPasswordVisible' and method 'showPassword'");
    target.imgPasswordVisible = Utils.castView(view, R.id.img_password_visible, "field 'imgPasswordVisible'", ImageView.class);
    imgPasswordVisibleView = view;
    // The debouncing listener drops extra clicks that arrive in quick succession, so a double tap
    // runs showPassword once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_signUp, "method 'init'");
    signUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.init();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'goToLoginPage'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToLoginPage();
      }
    });
  }

  @Override
  public void unbind() {
    SignupActivity target = this.target;
    // Clearing target first makes a second call fail with IllegalStateException; the fields and
    // listeners are then released, so the views no longer reference the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtEmail = null;
    target.edtPassword = null;
    target.edtName = null;
    target.edtPhone = null;
    target.edtAddress = null;
    target.imgPasswordVisible = null;

    imgPasswordVisibleView.setOnClickListener(null);
    imgPasswordVisibleView = null;
    signUpView.setOnClickListener(null);
    signUpView = null;
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
