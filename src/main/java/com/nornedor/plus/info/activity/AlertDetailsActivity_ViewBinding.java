/*
 * Binds ten views of AlertDetailsActivity into its fields, and routes clicks on tv_tech_support
 * and tv_ok to goTechSupport and doOk. Both use DebouncingOnClickListener, which drops a click
 * that follows another too closely. unbind nulls every field and detaches both listeners, and it
 * may run only once.
 */
package com.nornedor.plus.info.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

public class AlertDetailsActivity_ViewBinding implements Unbinder {
  private AlertDetailsActivity target;

  private View viewTechSupport;

  private View viewOk;

  @UiThread
  public AlertDetailsActivity_ViewBinding(AlertDetailsActivity target) {
    // Searches for views under the window's decor view, so this constructor is meant for use after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlertDetailsActivity_ViewBinding(final AlertDetailsActivity target, View source) {
    this.target = target;

    // Each lookup requires its view to exist with the given type; otherwise binding fails, and the
    // quoted text names the field in the error.
    target.relAlertDetailsContainer = Utils.findRequiredViewAsType(source, R.id.rel_alert_details_container, "field 'relAlertDetailsContainer'", RelativeLayout.class);
    target.layAlertDetailsLoading = Utils.findRequiredViewAsType(source, R.id.lay_alert_details_loading, "field 'layAlertDetailsLoading'", LinearLayout.class);
    target.icError = Utils.findRequiredViewAsType(source, R.id.ic_error, "field 'icError'", ImageView.class);
    target.imgAlertDetailsLoading = Utils.findRequiredViewAsType(source, R.id.img_alert_details_loading, "field 'imgAlertDetailsLoading'", ImageView.class);
    target.tvErrorHeader = Utils.findRequiredViewAsType(source, R.id.tv_error_header, "field 'tvErrorHeader'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvHeadingOfTheMessage = Utils.findRequiredViewAsType(source, R.id.tv_heading_of_the_message, "field 'tvHeadingOfTheMessage'", TextView.class);
    target.tvMessageContent = Utils.findRequiredViewAsType(source, R.id.tv_message_content, "field 'tvMessageContent'", TextView.class);
    target.tvPpm = Utils.findRequiredViewAsType(source, R.id.tv_ppm, "field 'tvPpm'", TextView.class);
    target.tvDeviceErrorNumber = Utils.findRequiredViewAsType(source, R.id.tv_device_error_number, "field 'tvDeviceErrorNumber'", TextView.class);
    View view;
    // tv_tech_support and tv_ok have no fields; each is bound only for its click method and kept
    // so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.tv_tech_support, "method 'goTechSupport'");
    viewTechSupport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goTechSupport();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'doOk'");
    viewOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doOk();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertDetailsActivity target = this.target;
    // The target is nulled on the first unbind, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relAlertDetailsContainer = null;
    target.layAlertDetailsLoading = null;
    target.icError = null;
    target.imgAlertDetailsLoading = null;
    target.tvErrorHeader = null;
    target.tvDate = null;
    target.tvHeadingOfTheMessage = null;
    target.tvMessageContent = null;
    target.tvPpm = null;
    target.tvDeviceErrorNumber = null;

    // Removing the listeners stops clicks from reaching the activity after unbind.
    viewTechSupport.setOnClickListener(null);
    viewTechSupport = null;
    viewOk.setOnClickListener(null);
    viewOk = null;
  }
}
