/*
 * Looks up the home page's views in the layout, stores them in HomePageActivity's fields, and
 * routes clicks on five views to the activity's handlers: the devices view, the groups view, the
 * top bar container, the all-on/off container and the start view. Each clickable view is also kept
 * in a field here so unbind can remove its listener. unbind then nulls every bound field and may
 * run only once.
 */
package com.nornedor.plus.info.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;
import com.google.android.material.appbar.AppBarLayout;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

public class HomePageActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value means the bindings are already
   * cleared.
   */
  private HomePageActivity target;

  /**
   * These five fields hold the clickable views only for unbind, which needs them after the
   * activity's own fields are nulled; tvStartView has no activity field at all.
   */
  private View tvDevicesView;

  private View tvGroupsView;

  private View topBarContainerView;

  private View allOnOffContainerView;

  private View tvStartView;

  @UiThread
  public HomePageActivity_ViewBinding(HomePageActivity target) {
    // Uses the decor view as the search root, so it must run after the activity's content view is
    // set, or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomePageActivity_ViewBinding(final HomePageActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws an exception naming the field when the id is missing or the view
    // has another type, so a layout change that drops or retypes a view fails here at bind time.
    target.tvAllOnOff = Utils.findRequiredViewAsType(source, R.id.tv_all_on_off, "field 'tvAllOnOff'", TextView.class);
    // Each clickable view is found once as a plain View, cast into the activity field, and given a
    // listener, so the field and the listener share the same view.
    view = Utils.findRequiredView(source, R.id.tv_devices, "field 'tvDevices' and method 'clickOnTheDevices'");
    target.tvDevices = Utils.castView(view, R.id.tv_devices, "field 'tvDevices'", TextView.class);
    tvDevicesView = view;
    // Debouncing ignores a repeat click that arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOnTheDevices();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_groups, "field 'tvGroups' and method 'clickOnTheGroups'");
    target.tvGroups = Utils.castView(view, R.id.tv_groups, "field 'tvGroups'", TextView.class);
    tvGroupsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOnTheGroups();
      }
    });
    // The field names here differ from the layout ids (tv_leaf goes to countTv, ic_leaf to
    // leafIv); only the ids have to match the layout.
    target.countTv = Utils.findRequiredViewAsType(source, R.id.tv_leaf, "field 'countTv'", TextView.class);
    target.tvPmMode = Utils.findRequiredViewAsType(source, R.id.tv_pm_mode, "field 'tvPmMode'", TextView.class);
    target.tvPmTimeRange = Utils.findRequiredViewAsType(source, R.id.tv_pm_time_range, "field 'tvPmTimeRange'", TextView.class);
    target.icAllOnOff = Utils.findRequiredViewAsType(source, R.id.ic_all_on_off, "field 'icAllOnOff'", ImageView.class);
    target.leafIv = Utils.findRequiredViewAsType(source, R.id.ic_leaf, "field 'leafIv'", ImageView.class);
    target.toolbarView = Utils.findRequiredViewAsType(source, R.id.toolbar_view, "field 'toolbarView'", ConstraintLayout.class);
    target.layNoDevices = Utils.findRequiredViewAsType(source, R.id.lay_no_devices, "field 'layNoDevices'", RelativeLayout.class);
    target.layHaveDevices = Utils.findRequiredViewAsType(source, R.id.lay_have_devices, "field 'layHaveDevices'", RelativeLayout.class);
    // The whole top bar container is clickable and calls topBarClickListener.
    view = Utils.findRequiredView(source, R.id.top_bar_container, "field 'topBarContainer' and method 'topBarClickListener'");
    target.topBarContainer = Utils.castView(view, R.id.top_bar_container, "field 'topBarContainer'", RelativeLayout.class);
    topBarContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topBarClickListener();
      }
    });
    view = Utils.findRequiredView(source, R.id.all_on_off_container, "field 'allOnOffContainer' and method 'clickOnOrOffAllDevices'");
    target.allOnOffContainer = Utils.castView(view, R.id.all_on_off_container, "field 'allOnOffContainer'", LinearLayout.class);
    allOnOffContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOnOrOffAllDevices();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
    target.discretePmTimeRange = Utils.findRequiredViewAsType(source, R.id.discrete_time_range, "field 'discretePmTimeRange'", DiscreteScrollView.class);
    target.discretePmMode = Utils.findRequiredViewAsType(source, R.id.discrete_pm_mode, "field 'discretePmMode'", DiscreteScrollView.class);
    target.recDevicesContainer = Utils.findRequiredViewAsType(source, R.id.rec_devices_container, "field 'recDevicesContainer'", RecyclerView.class);
    target.recGroupContainer = Utils.findRequiredViewAsType(source, R.id.rec_group_container, "field 'recGroupContainer'", RecyclerView.class);
    // The start view is bound only for its click handler and has no activity field.
    view = Utils.findRequiredView(source, R.id.tv_start, "method 'doStart'");
    tvStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doStart();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomePageActivity target = this.target;
    // Clearing target before the fields makes a second unbind fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to the views of the bound layout; the order matches the
    // lookups in the constructor.
    target.tvAllOnOff = null;
    target.tvDevices = null;
    target.tvGroups = null;
    target.countTv = null;
    target.tvPmMode = null;
    target.tvPmTimeRange = null;
    target.icAllOnOff = null;
    target.leafIv = null;
    target.toolbarView = null;
    target.layNoDevices = null;
    target.layHaveDevices = null;
    target.topBarContainer = null;
    target.allOnOffContainer = null;
    target.toolbar = null;
    target.appBarLayout = null;
    target.discretePmTimeRange = null;
    target.discretePmMode = null;
    target.recDevicesContainer = null;
    target.recGroupContainer = null;

    // Listeners are removed through the views kept here, because the activity fields are already
    // null and the start view never had one.
    tvDevicesView.setOnClickListener(null);
    tvDevicesView = null;
    tvGroupsView.setOnClickListener(null);
    tvGroupsView = null;
    topBarContainerView.setOnClickListener(null);
    topBarContainerView = null;
    allOnOffContainerView.setOnClickListener(null);
    allOnOffContainerView = null;
    tvStartView.setOnClickListener(null);
    tvStartView = null;
  }
}
