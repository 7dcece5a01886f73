/*
 * Connects a MessagesHolder to the six views of a message row. The constructor finds each view by
 * id in the source view with a required lookup, which throws if the id is missing or the view has
 * another type, and stores it in the holder. unbind() nulls the target and then the six fields,
 * and a second call throws IllegalStateException.
 */
package com.nornedor.plus.info.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

public class AlertAdapter$MessagesHolder_ViewBinding implements Unbinder {
  private AlertAdapter.MessagesHolder target;

  /**
   * Runs on the main thread when ButterKnife.bind is called from the MessagesHolder constructor.
   */
  @UiThread
  public AlertAdapter$MessagesHolder_ViewBinding(AlertAdapter.MessagesHolder target, View source) {
    this.target = target;

    target.messageContainer = Utils.findRequiredViewAsType(source, R.id.message_container, "field 'messageContainer'", LinearLayout.class);
    target.messageDateTV = Utils.findRequiredViewAsType(source, R.id.message_date_tv, "field 'messageDateTV'", TextView.class);
    target.messageNameTV = Utils.findRequiredViewAsType(source, R.id.message_name_tv, "field 'messageNameTV'", TextView.class);
    target.messageDescTV = Utils.findRequiredViewAsType(source, R.id.message_desc_tv, "field 'messageDescTV'", TextView.class);
    target.messageInfoIV = Utils.findRequiredViewAsType(source, R.id.message_info_iv, "field 'messageInfoIV'", ImageView.class);
    target.messageDeleteIV = Utils.findRequiredViewAsType(source, R.id.message_delete_iv, "field 'messageDeleteIV'", ImageView.class);
  }

  @Override
  public void unbind() {
    AlertAdapter.MessagesHolder target = this.target;
    // A null target shows unbind() already ran once for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageContainer = null;
    target.messageDateTV = null;
    target.messageNameTV = null;
    target.messageDescTV = null;
    target.messageInfoIV = null;
    target.messageDeleteIV = null;
  }
}
