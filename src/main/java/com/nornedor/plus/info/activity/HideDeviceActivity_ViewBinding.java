/*
 * Generated ButterKnife binding that assigns HideDeviceActivity's device list and wires two views:
 * go_back calls doBack and tv_save_settings calls doSave, each through a debouncing click
 * listener. Both views are kept in fields so unbind can detach their listeners after nulling the
 * list field; a second unbind throws.
 */
package com.nornedor.plus.info.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

public class HideDeviceActivity_ViewBinding implements Unbinder {
  private HideDeviceActivity target;

  /**
   * Holds the back-arrow view; the save view is kept in the next field, both for unbind.
   */
  private View view7f0a0184;

  private View view7f0a03d0;

  @UiThread
  public HideDeviceActivity_ViewBinding(HideDeviceActivity target) {
    // The decor view is the root under which all three views are looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HideDeviceActivity_ViewBinding(final HideDeviceActivity target, View source) {
    this.target = target;

    View view;
    target.deviceListRv = Utils.findRequiredViewAsType(source, R.id.device_list_rv, "field 'deviceListRv'", RecyclerView.class);
    // Clicking the back arrow leaves without applying the pending toggles.
    view = Utils.findRequiredView(source, R.id.go_back, "method 'doBack'");
    view7f0a0184 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doBack();
      }
    });
    // Clicking save is the only route that applies the toggles.
    view = Utils.findRequiredView(source, R.id.tv_save_settings, "method 'doSave'");
    view7f0a03d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doSave();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HideDeviceActivity target = this.target;
    // Once target is null the binding counts as cleared and any further unbind fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceListRv = null;

    view7f0a0184.setOnClickListener(null);
    view7f0a0184 = null;
    view7f0a03d0.setOnClickListener(null);
    view7f0a03d0 = null;
  }
}
