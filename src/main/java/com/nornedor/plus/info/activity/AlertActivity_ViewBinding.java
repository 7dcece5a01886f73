/*
 * Binds AlertActivity's message list and delete icon, and routes clicks on delete_messages and
 * go_back to deleteAllMessages and doBack. Both use DebouncingOnClickListener, which drops a click
 * that follows another too closely. unbind nulls the fields and detaches both listeners.
 */
package com.nornedor.plus.info.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

public class AlertActivity_ViewBinding implements Unbinder {
  private AlertActivity target;

  private View viewDeleteMessages;

  private View viewGoBack;

  @UiThread
  public AlertActivity_ViewBinding(AlertActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlertActivity_ViewBinding(final AlertActivity target, View source) {
    this.target = target;

    target.messagesRV = Utils.findRequiredViewAsType(source, R.id.messages_rv, "field 'messagesRV'", RecyclerView.class);
    View view;
    // The delete view is both a field and a click target, so it is looked up once, cast for the
    // field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.delete_messages, "field 'deleteMessages' and method 'deleteAllMessages'");
    target.deleteMessages = Utils.castView(view, R.id.delete_messages, "field 'deleteMessages'", ImageView.class);
    // The clicked views are kept so unbind can remove their listeners later.
    viewDeleteMessages = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteAllMessages();
      }
    });
    // go_back has no field on the activity; only its click is bound.
    view = Utils.findRequiredView(source, R.id.go_back, "method 'doBack'");
    viewGoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertActivity target = this.target;
    // The target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messagesRV = null;
    target.deleteMessages = null;

    viewDeleteMessages.setOnClickListener(null);
    viewDeleteMessages = null;
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
  }
}
