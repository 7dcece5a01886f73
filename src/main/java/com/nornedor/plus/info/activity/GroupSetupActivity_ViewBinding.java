/*
 * Generated ButterKnife binding that assigns GroupSetupActivity's device list, name field and save
 * button from the view tree. The save view serves both as the tvSaveGroup field and as the click
 * target that calls saveGroup, so it is looked up once, cast for the field, and given a debouncing
 * listener. unbind nulls the three fields and detaches the listener, and throws if called a second
 * time.
 */
package com.nornedor.plus.info.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

public class GroupSetupActivity_ViewBinding implements Unbinder {
  private GroupSetupActivity target;

  /**
   * Holds the save view so unbind can remove its listener after the fields are cleared.
   */
  private View view7f0a03cc;

  @UiThread
  public GroupSetupActivity_ViewBinding(GroupSetupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupSetupActivity_ViewBinding(final GroupSetupActivity target, View source) {
    this.target = target;

    View view;
    target.deviceLv = Utils.findRequiredViewAsType(source, R.id.device_list_view, "field 'deviceLv'", RecyclerView.class);
    target.edtGroupName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'edtGroupName'", EditText.class);
    // One lookup covers both uses, and the description string names both so a missing view is
    // reported for each.
    view = Utils.findRequiredView(source, R.id.tv_save_group, "field 'tvSaveGroup' and method 'saveGroup'");
    target.tvSaveGroup = Utils.castView(view, R.id.tv_save_group, "field 'tvSaveGroup'", TextView.class);
    view7f0a03cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on as saveGroup's View argument.
        target.saveGroup(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupSetupActivity target = this.target;
    // target set to null marks the binding as cleared; a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceLv = null;
    target.edtGroupName = null;
    target.tvSaveGroup = null;

    view7f0a03cc.setOnClickListener(null);
    view7f0a03cc = null;
  }
}
