/*
 * Generated ButterKnife binding that assigns GroupMgmtActivity's list and empty-text fields from
 * the view tree and wires the go_back view to goBack through a debouncing click listener. unbind
 * clears those fields, detaches the click listener, and may run only once.
 */
package com.nornedor.plus.info.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;
import com.nornedor.plus.info.view.DynamicListViewForGroup;

public class GroupMgmtActivity_ViewBinding implements Unbinder {
  private GroupMgmtActivity target;

  /**
   * Holds the go_back view so unbind can detach its click listener.
   */
  private View view7f0a0184;

  @UiThread
  public GroupMgmtActivity_ViewBinding(GroupMgmtActivity target) {
    // With only the activity given, the window's decor view is the root the views are looked up
    // under.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupMgmtActivity_ViewBinding(final GroupMgmtActivity target, View source) {
    this.target = target;

    View view;
    target.groupLv = Utils.findRequiredViewAsType(source, R.id.rec_group_list, "field 'groupLv'", DynamicListViewForGroup.class);
    target.tvEmptyGroupInfo = Utils.findRequiredViewAsType(source, R.id.tv_empty_group_info, "field 'tvEmptyGroupInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.go_back, "method 'goBack'");
    view7f0a0184 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMgmtActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupLv = null;
    target.tvEmptyGroupInfo = null;

    view7f0a0184.setOnClickListener(null);
    view7f0a0184 = null;
  }
}
