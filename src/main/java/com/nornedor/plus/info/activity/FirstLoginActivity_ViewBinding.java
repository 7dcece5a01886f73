/*
 * Connects FirstLoginActivity's views and click handlers: the constructor looks up the two
 * EditTexts and the ImageView by id and attaches debouncing listeners that call showPassword,
 * GoToSignUpPage, GoToCheckEmailPage and doLogin. Each clickable view is kept in a field so unbind
 * can detach its listener and drop every reference.
 */
package com.nornedor.plus.info.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

public class FirstLoginActivity_ViewBinding implements Unbinder {
  private FirstLoginActivity target;

  private View view7f0a03bb;

  private View view7f0a03d5;

  private View view7f0a03af;

  private View view7f0a021a;

  public FirstLoginActivity_ViewBinding(FirstLoginActivity target) {
    // The window's decor view is the lookup root, so the content view must already be set;
    // onCreate binds only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public FirstLoginActivity_ViewBinding(final FirstLoginActivity target, View source) {
    this.target = target;

    View view;
    // A required view that is missing or of another type raises an exception naming the field.
    target.edtEmail = Utils.findRequiredViewAsType(source, R.id.email_login_et, "field 'edtEmail'", EditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.password_login_et, "field 'edtPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_psw_visible_iv, "field 'imgPasswordVisible' and method 'showPassword'");
    target.imgPasswordVisible = Utils.castView(view, R.id.login_psw_visible_iv, "field 'imgPasswordVisible'", ImageView.class);
    view7f0a021a = view;
    // Debouncing ignores rapid repeat clicks, adding to the isClickLoginPage guard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_signUp, "method 'GoToSignUpPage'");
    view7f0a03d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.GoToSignUpPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forgot_password, "method 'GoToCheckEmailPage'");
    view7f0a03af = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.GoToCheckEmailPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'doLogin'");
    view7f0a03bb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doLogin();
      }
    });
  }

  @Override
  public void unbind() {
    FirstLoginActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtEmail = null;
    target.edtPassword = null;
    target.imgPasswordVisible = null;

    view7f0a021a.setOnClickListener(null);
    view7f0a021a = null;
    view7f0a03d5.setOnClickListener(null);
    view7f0a03d5 = null;
    view7f0a03af.setOnClickListener(null);
    view7f0a03af = null;
    view7f0a03bb.setOnClickListener(null);
    view7f0a03bb = null;
  }
}
