/*
 * Connects MotionSensorSetupActivity to its layout and clears that link again. The constructor
 * finds each widget by resource id, casts it to the field's type and stores it on the activity. It
 * also sends taps on five views to activity methods through debouncing listeners. Those five views
 * are kept here as well, so unbind can detach their listeners after nulling the activity's fields.
 * Every lookup is required, so binding must come after the activity's content view is set. Unbind
 * may run only once.
 */
package com.nornedor.plus.info.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

import me.tom.range.slider.RangeSliderView;

public class MotionSensorSetupActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind. A null value here marks the binding as already
   * cleared.
   */
  private MotionSensorSetupActivity target;

  /**
   * Views that carry click listeners, held only so unbind can remove those listeners. Each
   * listener captures the activity, so removing them drops that reference from the views.
   */
  private View tvLinkView;

  private View tvSaveDeviceView;

  private View workingHoursRefreshView;

  private View baseWattRefreshView;

  private View deleteDeviceView;

  public MotionSensorSetupActivity_ViewBinding(MotionSensorSetupActivity target) {
    // The decor view spans the whole window, so lookups find any id in the activity's content
    // view. That view must already be inflated when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public MotionSensorSetupActivity_ViewBinding(final MotionSensorSetupActivity target, View source) {
    this.target = target;

    // Scratch reference reused for each view that needs both a field and a click listener.
    View view;
    // Each required lookup throws when the id is absent or the view is not of the given class. The
    // quoted text names the field in that error.
    target.relImgLoaderRefresh = Utils.findRequiredViewAsType(source, R.id.rel_img_loader_refresh, "field 'relImgLoaderRefresh'", RelativeLayout.class);
    target.relImgLoader = Utils.findRequiredViewAsType(source, R.id.rel_img_loader, "field 'relImgLoader'", RelativeLayout.class);
    target.linkNameContainer = Utils.findRequiredViewAsType(source, R.id.lay_link_name_container, "field 'linkNameContainer'", LinearLayout.class);
    target.layBaseWattContainer = Utils.findRequiredViewAsType(source, R.id.lay_base_watt_container, "field 'layBaseWattContainer'", LinearLayout.class);
    // Stored as a plain View, so no type check is made on this one.
    target.layBaseWattContainerView = Utils.findRequiredView(source, R.id.lay_base_watt_container_view, "field 'layBaseWattContainerView'");
    target.tvWorkingHour = Utils.findRequiredViewAsType(source, R.id.tv_working_hour, "field 'tvWorkingHour'", TextView.class);
    target.tvLinkDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_link_device_name, "field 'tvLinkDeviceName'", TextView.class);
    // Found as a plain View first, then cast in a second step, so the same object can be both
    // stored and given a listener. The description names the field and the handler method for the
    // error message.
    view = Utils.findRequiredView(source, R.id.tv_link, "field 'tvLink' and method 'doLink'");
    target.tvLink = Utils.castView(view, R.id.tv_link, "field 'tvLink'", TextView.class);
    tvLinkView = view;
    // The debouncing listener filters rapid repeat taps and forwards the rest to doClick, which
    // calls the activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doLink();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save_device, "field 'tvSaveDevice' and method 'doSave'");
    target.tvSaveDevice = Utils.castView(view, R.id.tv_save_device, "field 'tvSaveDevice'", TextView.class);
    tvSaveDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doSave();
      }
    });
    // Plain field bindings are interleaved with the listener-bearing ones. Their order follows no
    // dependency between them.
    target.deviceNameEt = Utils.findRequiredViewAsType(source, R.id.device_name_et, "field 'deviceNameEt'", EditText.class);
    target.edtBaseWatt = Utils.findRequiredViewAsType(source, R.id.edt_base_watt, "field 'edtBaseWatt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.working_hours_refresh_iv, "field 'workingHoursRefreshIv' and method 'doResetWorkingHour'");
    target.workingHoursRefreshIv = Utils.castView(view, R.id.working_hours_refresh_iv, "field 'workingHoursRefreshIv'", ImageView.class);
    workingHoursRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doResetWorkingHour();
      }
    });
    view = Utils.findRequiredView(source, R.id.base_watt_refresh_iv, "field 'baseWattRefreshIv' and method 'refreshBaseWatt'");
    target.baseWattRefreshIv = Utils.castView(view, R.id.base_watt_refresh_iv, "field 'baseWattRefreshIv'", ImageView.class);
    baseWattRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refreshBaseWatt();
      }
    });
    target.imgLoadingRefresh = Utils.findRequiredViewAsType(source, R.id.img_loading_refresh, "field 'imgLoadingRefresh'", ImageView.class);
    target.imgLoading = Utils.findRequiredViewAsType(source, R.id.img_loading, "field 'imgLoading'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.delete_device_iv, "field 'deleteDeviceIv' and method 'deleteLink'");
    target.deleteDeviceIv = Utils.castView(view, R.id.delete_device_iv, "field 'deleteDeviceIv'", ImageView.class);
    deleteDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteLink();
      }
    });
    target.pointWithinRangeIv = Utils.findRequiredViewAsType(source, R.id.point_within_range_iv, "field 'pointWithinRangeIv'", ImageButton.class);
    target.motionSensorEnabledIv = Utils.findRequiredViewAsType(source, R.id.motion_sensor_enabled_iv, "field 'motionSensorEnabledIv'", ImageButton.class);
    // The field is named rangeSeekBar but is bound to id sb_range_3 as a RangeSliderView from the
    // range slider library.
    target.rangeSeekBar = Utils.findRequiredViewAsType(source, R.id.sb_range_3, "field 'rangeSeekBar'", RangeSliderView.class);
  }

  @Override
  public void unbind() {
    MotionSensorSetupActivity target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, activity code that reads these fields gets null instead of views from the old
    // window.
    target.relImgLoaderRefresh = null;
    target.relImgLoader = null;
    target.linkNameContainer = null;
    target.layBaseWattContainer = null;
    target.layBaseWattContainerView = null;
    target.tvWorkingHour = null;
    target.tvLinkDeviceName = null;
    target.tvLink = null;
    target.tvSaveDevice = null;
    target.deviceNameEt = null;
    target.edtBaseWatt = null;
    target.workingHoursRefreshIv = null;
    target.baseWattRefreshIv = null;
    target.imgLoadingRefresh = null;
    target.imgLoading = null;
    target.deleteDeviceIv = null;
    target.pointWithinRangeIv = null;
    target.motionSensorEnabledIv = null;
    target.rangeSeekBar = null;

    // Each listener is removed before its view reference is dropped. Otherwise a later tap could
    // still reach the activity's handler.
    tvLinkView.setOnClickListener(null);
    tvLinkView = null;
    tvSaveDeviceView.setOnClickListener(null);
    tvSaveDeviceView = null;
    workingHoursRefreshView.setOnClickListener(null);
    workingHoursRefreshView = null;
    baseWattRefreshView.setOnClickListener(null);
    baseWattRefreshView = null;
    deleteDeviceView.setOnClickListener(null);
    deleteDeviceView = null;
  }
}
