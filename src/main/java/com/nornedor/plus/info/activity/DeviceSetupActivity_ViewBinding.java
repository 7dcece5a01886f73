/*
 * Binds DeviceSetupActivity's setup form with ButterKnife. It covers containers for the set-point,
 * base-watt and switch sections, two loaders, name and base-watt inputs, labels, a range slider
 * and six clickable views. Every lookup is required, so the constructor fails at once if the
 * layout lacks any id. Four views act both as fields and as click targets and are looked up once
 * each; two are click targets only. unbind nulls every field and detaches all six listeners, and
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

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

import me.tom.range.slider.RangeSliderView;

public class DeviceSetupActivity_ViewBinding implements Unbinder {
    private DeviceSetupActivity target;

    private View view7f0a03ca;

    private View view7f0a0101;

    private View view7f0a01b9;

    private View view7f0a03b5;

    private View view7f0a00ab;

    private View view7f0a03f3;

    public DeviceSetupActivity_ViewBinding(DeviceSetupActivity target) {
        // Binds against the decor view, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public DeviceSetupActivity_ViewBinding(final DeviceSetupActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or the view is not the named class;
        // the quoted description names the field in that message.
        target.acSetPointContainer = Utils.findRequiredViewAsType(source, R.id.ac_set_point_container, "field 'acSetPointContainer'", LinearLayout.class);
        target.layBaseWattContainer = Utils.findRequiredViewAsType(source, R.id.lay_base_watt_container, "field 'layBaseWattContainer'", LinearLayout.class);
        target.constSwContainer = Utils.findRequiredViewAsType(source, R.id.const_sw_container, "field 'constSwContainer'", ConstraintLayout.class);
        target.relImgLoader = Utils.findRequiredViewAsType(source, R.id.rel_img_loader, "field 'relImgLoader'", RelativeLayout.class);
        target.relImgLoaderRefresh = Utils.findRequiredViewAsType(source, R.id.rel_img_loader_refresh, "field 'relImgLoaderRefresh'", RelativeLayout.class);
        target.deviceNameET = Utils.findRequiredViewAsType(source, R.id.device_name_et, "field 'deviceNameET'", EditText.class);
        target.edtBaseWatt = Utils.findRequiredViewAsType(source, R.id.edt_base_watt, "field 'edtBaseWatt'", EditText.class);
        target.tvWorkingHour = Utils.findRequiredViewAsType(source, R.id.tv_working_hour, "field 'tvWorkingHour'", TextView.class);
        target.tvPageName = Utils.findRequiredViewAsType(source, R.id.tv_page_name, "field 'tvPageName'", TextView.class);
        // One lookup serves both the tvLink field and the doLink handler, and the description
        // names both, so a failure points to each use.
        view = Utils.findRequiredView(source, R.id.tv_link, "field 'tvLink' and method 'doLink'");
        // castView checks the found view's type before it is assigned to the field.
        target.tvLink = Utils.castView(view, R.id.tv_link, "field 'tvLink'", TextView.class);
        // The view is also kept here so unbind can still detach its listener after target.tvLink
        // is nulled.
        view7f0a03b5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doLink();
            }
        });
        target.tvLinkDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_link_device_name, "field 'tvLinkDeviceName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_save_device, "field 'tvSaveDevice' and method 'doSave'");
        target.tvSaveDevice = Utils.castView(view, R.id.tv_save_device, "field 'tvSaveDevice'", TextView.class);
        view7f0a03ca = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doSave();
            }
        });
        target.rangeSeekBar = Utils.findRequiredViewAsType(source, R.id.sb_range_3, "field 'rangeSeekBar'", RangeSliderView.class);
        target.pointWithinRange = Utils.findRequiredViewAsType(source, R.id.point_within_range_iv, "field 'pointWithinRange'", ImageButton.class);
        view = Utils.findRequiredView(source, R.id.ic_hide_selector, "field 'icHideSelector' and method 'hideSwInApp'");
        target.icHideSelector = Utils.castView(view, R.id.ic_hide_selector, "field 'icHideSelector'", ImageButton.class);
        view7f0a01b9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Only hideSwInApp receives the clicked view; every other handler in this binding
                // takes no argument.
                target.hideSwInApp(p0);
            }
        });
        target.imgLoading = Utils.findRequiredViewAsType(source, R.id.img_loading, "field 'imgLoading'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.base_watt_refresh_iv, "field 'baseWattRefreshIv' and method 'refreshBaseWatt'");
        target.baseWattRefreshIv = Utils.castView(view, R.id.base_watt_refresh_iv, "field 'baseWattRefreshIv'", ImageView.class);
        view7f0a00ab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.refreshBaseWatt();
            }
        });
        target.imgLoadingRefresh = Utils.findRequiredViewAsType(source, R.id.img_loading_refresh, "field 'imgLoadingRefresh'", ImageView.class);
        // Click-only view: no field is set on the activity, only the listener that calls
        // deleteLink; the working-hours refresh view below works the same way.
        view = Utils.findRequiredView(source, R.id.delete_device_iv, "method 'deleteLink'");
        view7f0a0101 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deleteLink();
            }
        });
        view = Utils.findRequiredView(source, R.id.working_hours_refresh_iv, "method 'doResetWorkingHour'");
        view7f0a03f3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doResetWorkingHour();
            }
        });
    }

    @Override
    public void unbind() {
        DeviceSetupActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // this.target is cleared right after the check, so a second call hits the exception.
        this.target = null;

        // Nulling the fields stops the activity from holding views after unbinding.
        target.acSetPointContainer = null;
        target.layBaseWattContainer = null;
        target.constSwContainer = null;
        target.relImgLoader = null;
        target.relImgLoaderRefresh = null;
        target.deviceNameET = null;
        target.edtBaseWatt = null;
        target.tvWorkingHour = null;
        target.tvPageName = null;
        target.tvLink = null;
        target.tvLinkDeviceName = null;
        target.tvSaveDevice = null;
        target.rangeSeekBar = null;
        target.pointWithinRange = null;
        target.icHideSelector = null;
        target.imgLoading = null;
        target.baseWattRefreshIv = null;
        target.imgLoadingRefresh = null;

        // All six click views were required in the constructor, so none can be null here;
        // detaching each listener drops the anonymous class that holds the activity.
        view7f0a03b5.setOnClickListener(null);
        view7f0a03b5 = null;
        view7f0a03ca.setOnClickListener(null);
        view7f0a03ca = null;
        view7f0a01b9.setOnClickListener(null);
        view7f0a01b9 = null;
        view7f0a00ab.setOnClickListener(null);
        view7f0a00ab = null;
        view7f0a0101.setOnClickListener(null);
        view7f0a0101 = null;
        view7f0a03f3.setOnClickListener(null);
        view7f0a03f3 = null;
    }
}
