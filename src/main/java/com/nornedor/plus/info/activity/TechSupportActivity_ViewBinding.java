/*
 * Connects TechSupportActivity's annotated fields and click handlers to views in its layout, and
 * can undo that connection once. The constructors look up the message field and the send button,
 * store them on the activity, and attach debouncing listeners that call sendData and doBack.
 * unbind nulls the activity fields and detaches both listeners.
 */
package com.nornedor.plus.info.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

public class TechSupportActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private TechSupportActivity target;

  /**
   * Kept only so that unbind can remove the listener from the send view.
   */
  private View view2131362647;

  private View view2131362180;

  public TechSupportActivity_ViewBinding(TechSupportActivity target) {
    // Uses the window's decor view as the root, so the lookup covers the whole content set in
    // onCreate.
    this(target, target.getWindow().getDecorView());
  }

  public TechSupportActivity_ViewBinding(final TechSupportActivity target, View source) {
    this.target = target;

    View view;
    target.techSupportET = Utils.findRequiredViewAsType(source, R.id.tech_support_et, "field 'techSupportET'", EditText.class);
    // Throws when the id is missing from the layout, naming both the field and the method in the
    // message.
    view = Utils.findRequiredView(source, R.id.tech_support_send_tv, "field 'techSupportSendTV' and method 'sendData'");
    target.techSupportSendTV = Utils.castView(view, R.id.tech_support_send_tv, "field 'techSupportSendTV'", TextView.class);
    view2131362647 = view;
    // The debouncing listener ignores repeat clicks that arrive in quick succession, which limits
    // double sends.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.sendData(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_back, "method 'doBack'");
    view2131362180 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.doBack();
      }
    });
  }

  @Override
  public void unbind() {
    TechSupportActivity target = this.target;
    // A second unbind fails fast here instead of reaching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.techSupportET = null;
    target.techSupportSendTV = null;

    view2131362647.setOnClickListener(null);
    view2131362647 = null;
    view2131362180.setOnClickListener(null);
    view2131362180 = null;
  }
}
