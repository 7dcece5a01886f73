/*
 * Connects the views of a general setup screen to fields of GeneralSetupActivity and routes their
 * clicks to its methods, through ButterKnife's Unbinder contract. The two-argument constructor
 * looks up each view by id under a source view and stores it on the target. For eight clickable
 * views it also keeps a private reference and installs a DebouncingOnClickListener that calls one
 * target method. unbind() is meant to run once, after construction: it nulls every bound field on
 * the target, detaches the eight listeners and clears this object's references, so a second call
 * throws.
 */
package com.nornedor.plus.info.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornedor.plus.info.R;

import me.tom.range.slider.RangeSliderView;

public class GeneralSetupActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bound views; unbind() sets it to null, and that null is how a
   * repeated unbind() is detected.
   */
  private GeneralSetupActivity target;

  /**
   * This and the seven View fields below each hold a clickable view, so that unbind() can remove
   * its listener after the target's fields are gone.
   */
  private View view7f0a019f;

  private View view7f0a03cb;

  private View view7f0a0095;

  private View view7f0a0096;

  private View view7f0a0094;

  private View view7f0a006b;

  private View view7f0a0221;

  /**
   * Holds the go_back view, which exists only here because the activity has no field for it.
   */
  private View view7f0a0184;

  /**
   * Uses the window's decor view as the search root, so the activity's layout must already be set
   * or the required lookups below fail.
   */
  public GeneralSetupActivity_ViewBinding(GeneralSetupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listeners capture it. Each required lookup throws
   * IllegalStateException, quoting its description string, when the id is not found under source,
   * and the typed lookups also throw when the view is not of the given class.
   */
  public GeneralSetupActivity_ViewBinding(final GeneralSetupActivity target, View source) {
    this.target = target;

    View view;
    // A single lookup serves both the field and the click method, which is why the description
    // names both. The view is kept in view7f0a019f so unbind() can later clear its listener.
    view = Utils.findRequiredView(source, R.id.hide_device_container, "field 'hideDeviceContainer' and method 'toHideDevicePage'");
    target.hideDeviceContainer = Utils.castView(view, R.id.hide_device_container, "field 'hideDeviceContainer'", ConstraintLayout.class);
    view7f0a019f = view;
    // DebouncingOnClickListener ignores further clicks on debounced views until the main thread
    // re-enables them, so a quick double tap runs toHideDevicePage once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toHideDevicePage();
      }
    });
    // Views without handlers use findRequiredViewAsType, which does the lookup and the type check
    // in one call.
    target.firstMonthsContainer = Utils.findRequiredViewAsType(source, R.id.first_months_electric_bill_container, "field 'firstMonthsContainer'", LinearLayout.class);
    target.secondMonthsContainer = Utils.findRequiredViewAsType(source, R.id.second_months_electric_bill_container, "field 'secondMonthsContainer'", LinearLayout.class);
    target.rangeSeekBar = Utils.findRequiredViewAsType(source, R.id.sb_range_hazard, "field 'rangeSeekBar'", RangeSliderView.class);
    target.countrySpinner = Utils.findRequiredViewAsType(source, R.id.spinner_power_meter_country, "field 'countrySpinner'", Spinner.class);
    // The twelve month spinners, and later the twelve baseElectric edit texts, are bound one id
    // per field. A new month field also needs a matching line in unbind().
    target.spinnerJan = Utils.findRequiredViewAsType(source, R.id.spinner_jan, "field 'spinnerJan'", Spinner.class);
    target.spinnerFeb = Utils.findRequiredViewAsType(source, R.id.spinner_feb, "field 'spinnerFeb'", Spinner.class);
    target.spinnerMar = Utils.findRequiredViewAsType(source, R.id.spinner_mar, "field 'spinnerMar'", Spinner.class);
    target.spinnerApr = Utils.findRequiredViewAsType(source, R.id.spinner_apr, "field 'spinnerApr'", Spinner.class);
    target.spinnerMay = Utils.findRequiredViewAsType(source, R.id.spinner_may, "field 'spinnerMay'", Spinner.class);
    target.spinnerJune = Utils.findRequiredViewAsType(source, R.id.spinner_june, "field 'spinnerJune'", Spinner.class);
    target.spinnerJuly = Utils.findRequiredViewAsType(source, R.id.spinner_july, "field 'spinnerJuly'", Spinner.class);
    target.spinnerAug = Utils.findRequiredViewAsType(source, R.id.spinner_aug, "field 'spinnerAug'", Spinner.class);
    target.spinnerSep = Utils.findRequiredViewAsType(source, R.id.spinner_sep, "field 'spinnerSep'", Spinner.class);
    target.spinnerOct = Utils.findRequiredViewAsType(source, R.id.spinner_oct, "field 'spinnerOct'", Spinner.class);
    target.spinnerNov = Utils.findRequiredViewAsType(source, R.id.spinner_nov, "field 'spinnerNov'", Spinner.class);
    target.spinnerDec = Utils.findRequiredViewAsType(source, R.id.spinner_dec, "field 'spinnerDec'", Spinner.class);
    target.spinnerVoltageForSensor = Utils.findRequiredViewAsType(source, R.id.spinner_voltage_for_sensor, "field 'spinnerVoltageForSensor'", Spinner.class);
    // The save text view gets the same pattern: required lookup, cast, retained reference, then a
    // debounced call to saveGeneralSetupConfigs.
    view = Utils.findRequiredView(source, R.id.tv_save_general_setup, "field 'saveGeneralSetupTv' and method 'saveGeneralSetupConfigs'");
    target.saveGeneralSetupTv = Utils.castView(view, R.id.tv_save_general_setup, "field 'saveGeneralSetupTv'", TextView.class);
    view7f0a03cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveGeneralSetupConfigs();
      }
    });
    target.powerMeterCountryTv = Utils.findRequiredViewAsType(source, R.id.power_meter_country_tv, "field 'powerMeterCountryTv'", TextView.class);
    // The dark, light and auto background views each get their own listener calling a separate
    // target method. This class keeps no link between them, so tapping one does nothing to the
    // others here.
    view = Utils.findRequiredView(source, R.id.back_dark, "field 'darkDeviceTv' and method 'deviceBackgroundDark'");
    target.darkDeviceTv = Utils.castView(view, R.id.back_dark, "field 'darkDeviceTv'", TextView.class);
    view7f0a0095 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deviceBackgroundDark();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_light, "field 'lightDeviceTv' and method 'deviceBackgroundLight'");
    target.lightDeviceTv = Utils.castView(view, R.id.back_light, "field 'lightDeviceTv'", TextView.class);
    view7f0a0096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deviceBackgroundLight();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_auto, "field 'autoDeviceTv' and method 'deviceBackgroundAuto'");
    target.autoDeviceTv = Utils.castView(view, R.id.back_auto, "field 'autoDeviceTv'", TextView.class);
    view7f0a0094 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deviceBackgroundAuto();
      }
    });
    target.sizeOfLocationTv = Utils.findRequiredViewAsType(source, R.id.size_of_location_tv, "field 'sizeOfLocationTv'", TextView.class);
    target.baseElectricBillTv = Utils.findRequiredViewAsType(source, R.id.base_electric_bill, "field 'baseElectricBillTv'", TextView.class);
    target.maximumPowerTv = Utils.findRequiredViewAsType(source, R.id.maximum_power_tv, "field 'maximumPowerTv'", TextView.class);
    target.voltageForSensorTv = Utils.findRequiredViewAsType(source, R.id.voltage_for_sensor, "field 'voltageForSensorTv'", TextView.class);
    target.sizeOfLocationEt = Utils.findRequiredViewAsType(source, R.id.size_of_location_et, "field 'sizeOfLocationEt'", EditText.class);
    target.maximumPowerEt = Utils.findRequiredViewAsType(source, R.id.maximum_power_et, "field 'maximumPowerEt'", EditText.class);
    target.baseElectricJan = Utils.findRequiredViewAsType(source, R.id.base_electric_jan, "field 'baseElectricJan'", EditText.class);
    target.baseElectricFeb = Utils.findRequiredViewAsType(source, R.id.base_electric_feb, "field 'baseElectricFeb'", EditText.class);
    target.baseElectricMar = Utils.findRequiredViewAsType(source, R.id.base_electric_mar, "field 'baseElectricMar'", EditText.class);
    target.baseElectricApr = Utils.findRequiredViewAsType(source, R.id.base_electric_apr, "field 'baseElectricApr'", EditText.class);
    target.baseElectricMay = Utils.findRequiredViewAsType(source, R.id.base_electric_may, "field 'baseElectricMay'", EditText.class);
    target.baseElectricJune = Utils.findRequiredViewAsType(source, R.id.base_electric_june, "field 'baseElectricJune'", EditText.class);
    target.baseElectricJuly = Utils.findRequiredViewAsType(source, R.id.base_electric_july, "field 'baseElectricJuly'", EditText.class);
    target.baseElectricAug = Utils.findRequiredViewAsType(source, R.id.base_electric_aug, "field 'baseElectricAug'", EditText.class);
    target.baseElectricSep = Utils.findRequiredViewAsType(source, R.id.base_electric_sep, "field 'baseElectricSep'", EditText.class);
    target.baseElectricOct = Utils.findRequiredViewAsType(source, R.id.base_electric_oct, "field 'baseElectricOct'", EditText.class);
    target.baseElectricNov = Utils.findRequiredViewAsType(source, R.id.base_electric_nov, "field 'baseElectricNov'", EditText.class);
    target.baseElectricDec = Utils.findRequiredViewAsType(source, R.id.base_electric_dec, "field 'baseElectricDec'", EditText.class);
    // The admin lock icon is both a bound field and the trigger for toAdminLockPage.
    view = Utils.findRequiredView(source, R.id.admin_lock_iv, "field 'adminLockIv' and method 'toAdminLockPage'");
    target.adminLockIv = Utils.castView(view, R.id.admin_lock_iv, "field 'adminLockIv'", ImageView.class);
    view7f0a006b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAdminLockPage();
      }
    });
    // The field maxPowerRefreshIv and the method maximumPowerRefreshIv have different names.
    // Renaming either in the activity requires changing this block.
    view = Utils.findRequiredView(source, R.id.maximum_power_refresh_iv, "field 'maxPowerRefreshIv' and method 'maximumPowerRefreshIv'");
    target.maxPowerRefreshIv = Utils.castView(view, R.id.maximum_power_refresh_iv, "field 'maxPowerRefreshIv'", ImageView.class);
    view7f0a0221 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.maximumPowerRefreshIv();
      }
    });
    target.hideDeviceIv = Utils.findRequiredViewAsType(source, R.id.hide_device_iv, "field 'hideDeviceIv'", ImageView.class);
    // go_back is bound only for its click, so its description names just the method and no target
    // field is assigned.
    view = Utils.findRequiredView(source, R.id.go_back, "method 'doBack'");
    view7f0a0184 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doBack();
      }
    });
  }

  /**
   * Tears down in two phases: first the target's fields, then the listeners on the retained views.
   */
  @Override
  public void unbind() {
    // Copies target to a local and clears the field before nulling anything, so a second call
    // finds null and throws IllegalStateException.
    GeneralSetupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled in the order they were bound, which drops the activity's references to
    // these views.
    target.hideDeviceContainer = null;
    target.firstMonthsContainer = null;
    target.secondMonthsContainer = null;
    target.rangeSeekBar = null;
    target.countrySpinner = null;
    target.spinnerJan = null;
    target.spinnerFeb = null;
    target.spinnerMar = null;
    target.spinnerApr = null;
    target.spinnerMay = null;
    target.spinnerJune = null;
    target.spinnerJuly = null;
    target.spinnerAug = null;
    target.spinnerSep = null;
    target.spinnerOct = null;
    target.spinnerNov = null;
    target.spinnerDec = null;
    target.spinnerVoltageForSensor = null;
    target.saveGeneralSetupTv = null;
    target.powerMeterCountryTv = null;
    target.darkDeviceTv = null;
    target.lightDeviceTv = null;
    target.autoDeviceTv = null;
    target.sizeOfLocationTv = null;
    target.baseElectricBillTv = null;
    target.maximumPowerTv = null;
    target.voltageForSensorTv = null;
    target.sizeOfLocationEt = null;
    target.maximumPowerEt = null;
    target.baseElectricJan = null;
    target.baseElectricFeb = null;
    target.baseElectricMar = null;
    target.baseElectricApr = null;
    target.baseElectricMay = null;
    target.baseElectricJune = null;
    target.baseElectricJuly = null;
    target.baseElectricAug = null;
    target.baseElectricSep = null;
    target.baseElectricOct = null;
    target.baseElectricNov = null;
    target.baseElectricDec = null;
    target.adminLockIv = null;
    target.maxPowerRefreshIv = null;
    target.hideDeviceIv = null;

    // Each anonymous listener captures the old target. Without removing it, a view that outlives
    // unbind() would still call into the activity.
    view7f0a019f.setOnClickListener(null);
    view7f0a019f = null;
    view7f0a03cb.setOnClickListener(null);
    view7f0a03cb = null;
    view7f0a0095.setOnClickListener(null);
    view7f0a0095 = null;
    view7f0a0096.setOnClickListener(null);
    view7f0a0096 = null;
    view7f0a0094.setOnClickListener(null);
    view7f0a0094 = null;
    view7f0a006b.setOnClickListener(null);
    view7f0a006b = null;
    view7f0a0221.setOnClickListener(null);
    view7f0a0221 = null;
    view7f0a0184.setOnClickListener(null);
    view7f0a0184 = null;
  }
}
