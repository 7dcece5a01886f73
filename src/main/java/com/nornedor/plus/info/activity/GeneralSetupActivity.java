/*
 * Shows and edits one user's general settings: screen theme, admin lock, country, hazard room
 * temperature range, location size, maximum power, sensor voltage, and a day and a price for each
 * month's base electric bill. onCreate binds the views, builds the spinners and creates the
 * loading tasks, each given this activity so that results come back through the overridden
 * callbacks, which fill the views and cache the returned objects in fields. Spinner listeners,
 * text watchers and the slider then write the user's edits into those cached objects and fields.
 * saveGeneralSetupConfigs hands every non-null one to its task and closes the screen. The country
 * list must arrive before the hazard data, because getCountry starts that request and
 * getHazardRoom looks names up in the list getCountry built.
 */
package com.nornedor.plus.info.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.DeviceStatusListener;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.dto.PmWithOnlineDto;
import com.nornedor.plus.info.dto.PowerMeterElectricParametersApp;
import com.nornedor.plus.info.model.BaseBill;
import com.nornedor.plus.info.model.BaseBillModel;
import com.nornedor.plus.info.model.DeviceCountry;
import com.nornedor.plus.info.model.HazardRoomTemp;
import com.nornedor.plus.info.model.PowerMeter;
import com.nornedor.plus.info.model.WorkingHour;
import com.nornedor.plus.info.request.GetRequest;
import com.nornedor.plus.info.task.MasterPowerMeterTask;
import com.nornedor.plus.info.task.general.GeneralBasicElectricBillTask;
import com.nornedor.plus.info.task.general.GeneralConfigListener;
import com.nornedor.plus.info.task.general.GeneralCountryTask;
import com.nornedor.plus.info.task.general.GeneralHazardRoomTempTask;
import com.nornedor.plus.info.task.general.GeneralMaximumPowerTask;
import com.nornedor.plus.info.task.general.GeneralSizeOfLocationTask;
import com.nornedor.plus.info.task.general.GeneralVoltageTask;
import com.nornedor.plus.info.util.AirConUtil;
import com.nornedor.plus.info.util.General;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.ExecutionException;

import me.tom.range.slider.RangeSliderView;

/**
 * 通用设置界面
 */
public class GeneralSetupActivity extends BaseActivity implements GeneralConfigListener, MasterPowerMeterTask.MasterPowerMeterListener, DeviceStatusListener {
    /**
     * Theme option currently highlighted: "auto", "dark" or "light". changeTheme writes it to the
     * "deviceBackIs" preference, and onCreate sets it from that preference.
     */
    private String appThemeStyle = "auto";
    /**
     * The "device_background" preference file that holds the theme choice under "deviceBackIs".
     */
    private SharedPreferences sharedPreferences;
    /**
     * Admin lock flags, stored with the signed-in user's email as key. This file also holds a
     * "remember_me" flag, which save clears when the lock is off.
     */
    private SharedPreferences adminLockPreferences;
    /**
     * Hazard temperature object from getHazardRoom. The slider writes its low and high bounds into
     * it, and save sends the whole object. It is null until loaded, and slider moves made before
     * then are dropped.
     */
    private HazardRoomTemp hazardRoomTemp;
    /**
     * Read from the "username" preference and used only as the key in adminLockPreferences. It is
     * an empty string when nothing is stored.
     */
    private String userEmail;
    /**
     * Day choices for the month spinners, loaded from array resources in onCreate. Each month's
     * spinner uses the list that fits its length, and getElectricBill searches the same list to
     * place the stored day.
     */
    private String[] thirtyOneDaysList;
    private String[] thirtyDaysList;
    private String[] twentyEightDaysList;
    /**
     * Country stored on the user inside the hazard data. It is null until getHazardRoom runs, and
     * also when the user has no country.
     */
    private DeviceCountry deviceCountry;
    /**
     * Countries as received in getCountry. This list is index-aligned with countriesList, so one
     * spinner position selects the same entry in both.
     */
    private List<DeviceCountry> deviceCountryList;
    private GeneralCountryTask generalCountryTask;
    private GeneralBasicElectricBillTask generalBasicElectricBillTask;
    private GeneralSizeOfLocationTask generalSizeOfLocationTask;
    private GeneralMaximumPowerTask generalMaximumPowerTask;
    private GeneralVoltageTask generalVoltageTask;
    private GeneralHazardRoomTempTask generalHazardRoomTempTask;
    /**
     * Text of maximumPowerEt, updated on every change, including the programmatic setText from the
     * callbacks. Once any value has been shown it is non-null, so save sends it even when the user
     * did not edit it.
     */
    private String maxPower;
    /**
     * Country id sent on save. getHazardRoom sets it from the stored country, and the country
     * spinner listener sets it from the selected name.
     */
    private Integer countryId;
    /**
     * Location size record from getSizeOfLocation. The text watcher writes the edited size into
     * it, and save sends it when it is non-null.
     */
    private WorkingHour workingHour;
    private MasterPowerMeterTask masterPowerMeterTask;
    /**
     * Sensor voltage with its unit letter removed. It stays null unless getVoltage delivers a
     * value, and the spinner records user changes only once it is non-null. So when a master power
     * meter exists, no voltage is ever saved.
     */
    private String newVoltage;
    /**
     * Item layout for the country and voltage spinners. For Arabic or Hebrew, onCreate swaps in
     * R.layout.selected_spinner_item before either adapter is built.
     */
    private int spinnerView = android.R.layout.simple_spinner_item;
    /**
     * Bill records from getElectricBill, each matched to a month row by its month number. The
     * month spinner listeners update their days, and the save loop sets their prices from the text
     * fields.
     */
    private List<BaseBillModel> baseBillModelList;
    /**
     * Labels of the voltage spinner from R.array.voltage. getVoltage looks up the loaded value's
     * index in this array.
     */
    private String[] voltageList;
    /**
     * Names shown in the country spinner, built in getCountry in the same order as
     * deviceCountryList.
     */
    private List<String> countriesList;

    /**
     * Theme option labels. The chosen one is drawn in button_color and the other two in
     * hint_color.
     */
    @BindView(R.id.back_auto)
    TextView autoDeviceTv;

    @BindView(R.id.back_light)
    TextView lightDeviceTv;

    @BindView(R.id.back_dark)
    TextView darkDeviceTv;

    @BindView(R.id.tv_save_general_setup)
    TextView saveGeneralSetupTv;

    @BindView(R.id.spinner_power_meter_country)
    Spinner countrySpinner;

    @BindView(R.id.power_meter_country_tv)
    TextView powerMeterCountryTv;

    /**
     * The twelve day spinners and twelve price fields are named by calendar month. Bill records
     * are matched to them with month 1 at July through month 6 at December, then month 7 at
     * January through month 12 at June.
     */
    @BindView(R.id.spinner_jan)
    Spinner spinnerJan;

    @BindView(R.id.spinner_feb)
    Spinner spinnerFeb;

    @BindView(R.id.spinner_mar)
    Spinner spinnerMar;

    @BindView(R.id.spinner_apr)
    Spinner spinnerApr;

    @BindView(R.id.spinner_may)
    Spinner spinnerMay;

    @BindView(R.id.spinner_june)
    Spinner spinnerJune;

    @BindView(R.id.spinner_july)
    Spinner spinnerJuly;

    @BindView(R.id.spinner_aug)
    Spinner spinnerAug;

    @BindView(R.id.spinner_sep)
    Spinner spinnerSep;

    @BindView(R.id.spinner_oct)
    Spinner spinnerOct;

    @BindView(R.id.spinner_nov)
    Spinner spinnerNov;

    @BindView(R.id.spinner_dec)
    Spinner spinnerDec;

    @BindView(R.id.spinner_voltage_for_sensor)
    Spinner spinnerVoltageForSensor;

    @BindView(R.id.size_of_location_tv)
    TextView sizeOfLocationTv;

    @BindView(R.id.size_of_location_et)
    EditText sizeOfLocationEt;

    @BindView(R.id.base_electric_bill)
    TextView baseElectricBillTv;

    @BindView(R.id.maximum_power_tv)
    TextView maximumPowerTv;

    @BindView(R.id.maximum_power_et)
    EditText maximumPowerEt;

    @BindView(R.id.voltage_for_sensor)
    TextView voltageForSensorTv;

    @BindView(R.id.base_electric_jan)
    EditText baseElectricJan;

    @BindView(R.id.base_electric_feb)
    EditText baseElectricFeb;

    @BindView(R.id.base_electric_mar)
    EditText baseElectricMar;

    @BindView(R.id.base_electric_apr)
    EditText baseElectricApr;

    @BindView(R.id.base_electric_may)
    EditText baseElectricMay;

    @BindView(R.id.base_electric_june)
    EditText baseElectricJune;

    @BindView(R.id.base_electric_july)
    EditText baseElectricJuly;

    @BindView(R.id.base_electric_aug)
    EditText baseElectricAug;

    @BindView(R.id.base_electric_sep)
    EditText baseElectricSep;

    @BindView(R.id.base_electric_oct)
    EditText baseElectricOct;

    @BindView(R.id.base_electric_nov)
    EditText baseElectricNov;

    @BindView(R.id.base_electric_dec)
    EditText baseElectricDec;

    /**
     * Arrow image, turned 180 degrees in onCreate for Arabic or Hebrew.
     */
    @BindView(R.id.hide_device_iv)
    ImageView hideDeviceIv;

    /**
     * Admin lock toggle. Its activated state holds the pending value, which is written to
     * preferences only when saving.
     */
    @BindView(R.id.admin_lock_iv)
    ImageView adminLockIv;

    @BindView(R.id.maximum_power_refresh_iv)
    ImageView maxPowerRefreshIv;

    /**
     * Containers for the bill rows. setPowerMeterInfo shows them when the master power meter
     * request yields a meter and hides them when it fails.
     */
    @BindView(R.id.second_months_electric_bill_container)
    LinearLayout secondMonthsContainer;

    @BindView(R.id.first_months_electric_bill_container)
    LinearLayout firstMonthsContainer;

    @BindView(R.id.hide_device_container)
    ConstraintLayout hideDeviceContainer;

    /**
     * Hazard temperature range slider. getHazardRoom shows it and sets its starting bounds.
     */
    @BindView(R.id.sb_range_hazard)
    RangeSliderView rangeSeekBar;

    /**
     * Holds the power meter subscription so that onDestroy can cancel it together with the tasks.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_setup);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Binding must happen before any bound view is touched below.
        ButterKnife.bind(this);
        // Clears the application's listeners, then registers this activity as its device status
        // listener.
        app().clearListener();
        if (General.isArabOrHebrewLang()) {
            hideDeviceIv.setRotation(180);
        }
        userEmail = AirConUtil.pref().getString("username", "");
        app().registerListener(this);

        sharedPreferences = getSharedPreferences("device_background", Context.MODE_PRIVATE);
        adminLockPreferences = getSharedPreferences("admin_lock_preference", Context.MODE_PRIVATE);
        // The lock flag is kept per user. A user with no entry reads as off.
        boolean adminLockIsActivated = adminLockPreferences.getBoolean(userEmail, false);
        if (adminLockIsActivated)
            adminLockIv.setActivated(true);
        else
            adminLockIv.setActivated(false);
        // The day lists must be loaded before baseBillModeSpinners builds adapters from them and
        // before getElectricBill searches them.
        thirtyOneDaysList = getResources().getStringArray(R.array.thirtyOneDays);
        thirtyDaysList = getResources().getStringArray(R.array.thirtyDays);
        twentyEightDaysList = getResources().getStringArray(R.array.twentyEightDays);

        // Highlights the stored theme option. A stored value outside the three cases leaves all
        // three labels unhighlighted and appThemeStyle at "auto".
        String backgroundIs = sharedPreferences.getString("deviceBackIs", "auto");
        switch (backgroundIs) {
            case "auto":
                autoDeviceTv.setTextColor(getResources().getColor(R.color.button_color));
                appThemeStyle = "auto";
                break;
            case "dark":
                darkDeviceTv.setTextColor(getResources().getColor(R.color.button_color));
                appThemeStyle = "dark";
                break;
            case "light":
                lightDeviceTv.setTextColor(getResources().getColor(R.color.button_color));
                appThemeStyle = "light";
                break;
        }

        // Colours the spinner popups for the stored theme. This is the only call, so changing the
        // theme on this screen does not recolour the popups.
        setSomeViewByClock();

        // Must be set before voltageForSensorSpinner and getCountry build adapters with
        // spinnerView.
        if (General.isArabOrHebrewLang()) {
            spinnerView = R.layout.selected_spinner_item;
        }
        // Starts the background request whose outcome decides whether the bill rows are visible.
        setPowerMeterInfo();
        // Country, bill, location size, maximum power and master meter fetches all start right
        // after each task is built.
        generalCountryTask = new GeneralCountryTask(this);
        generalCountryTask.getCountryListInfo();
        generalBasicElectricBillTask = new GeneralBasicElectricBillTask(this);
        generalBasicElectricBillTask.getBasicElectricBillInfo();
        generalSizeOfLocationTask = new GeneralSizeOfLocationTask(this);
        generalSizeOfLocationTask.getWorkingHourInfo();
        generalMaximumPowerTask = new GeneralMaximumPowerTask(this);
        generalMaximumPowerTask.getMaximumPowerInfo();
        masterPowerMeterTask = new MasterPowerMeterTask(this);
        masterPowerMeterTask.getMasterPm();
        // The hazard and voltage tasks are only constructed here. Their fetches start later, from
        // getCountry and setMasterPm.
        generalHazardRoomTempTask = new GeneralHazardRoomTempTask(this);
        generalVoltageTask = new GeneralVoltageTask(this);
        // Underlines the five section titles.
        setTextViewUnderLine();
        baseBillModeSpinners();
        voltageForSensorSpinner();
        // Slider range comes from General.getSeekBarRange with bounds 10 and 40.
        rangeSeekBar.setRangeValues(General.getSeekBarRange(10,40));
        // Slider moves go straight into the cached hazard object. Nothing is sent until save.
        rangeSeekBar.setOnValueChangedListener(new RangeSliderView.OnValueChangedListener() {
            @Override
            public void onValueChanged(int minValue, int maxValue) {
                if (hazardRoomTemp != null){
                    hazardRoomTemp.setT1l(minValue);
                    hazardRoomTemp.setT1h(maxValue);
                }
            }
        });
        sizeOfLocationEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Writes only when the text differs from the stored size, so the setText in
                // getSizeOfLocation does not write the same value back. Edits typed before the
                // record arrives are not kept.
                String str = editable.toString();
                if (workingHour != null && !str.equals(workingHour.getSqm()))
                    workingHour.setSqm(str);
            }
        });
        maximumPowerEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Also fires for the programmatic setText in getMaximumPower and setOnLinePmInfo,
                // so a loaded value counts as the value to save.
                maxPower = editable.toString();
            }
        });
    }

    //主从表中显示在线功率值
    @Override
    public void setOnLinePmInfo(PowerMeterElectricParametersApp powerMeterElectricParametersApp) {
        if (powerMeterElectricParametersApp != null) {
            // Shows the online kWh reading in the maximum power field. For example, 3.5 becomes
            // the text "3.5", which the text watcher copies into maxPower, so save sends it as the
            // maximum power.
            double onLinePowerValue = powerMeterElectricParametersApp.getKwHour();
            String valueString = String.valueOf(onLinePowerValue);
            maximumPowerEt.setText(valueString);
        }
    }

    //判断是否有主从表
    @Override
    public void setMasterPm(PmWithOnlineDto data) {
        // With no master meter, the sensor voltage is fetched, and getVoltage shows its controls.
        // With one, the voltage spinner and its label are hidden and newVoltage stays null, so
        // save skips the voltage.
        if (data == null) {
            generalVoltageTask.getVoltageInfo();
        } else {
            spinnerVoltageForSensor.setVisibility(View.GONE);
            voltageForSensorTv.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.hide_device_container)
    public void toHideDevicePage() {
        Intent hideDeviceIntent = new Intent(GeneralSetupActivity.this, HideDeviceActivity.class);
        startActivity(hideDeviceIntent);
    }

    @OnClick(R.id.admin_lock_iv)
    public void toAdminLockPage() {
        // Only flips the toggle. The preference is written in saveGeneralSetupConfigs, so leaving
        // with the back arrow discards the change.
        if (adminLockIv.isActivated()) {
            adminLockIv.setActivated(false);
        } else {
            adminLockIv.setActivated(true);
        }
    }

    @OnClick(R.id.maximum_power_refresh_iv)
    public void maximumPowerRefreshIv() {

        generalMaximumPowerTask.refreshMaximumPower();
    }

    //传感器电压下拉框初始化
    private void voltageForSensorSpinner() {
        voltageList = getResources().getStringArray(R.array.voltage);
        ArrayAdapter<String> voltageForSensorAdapter = new ArrayAdapter<>(this,
                spinnerView, voltageList);
        voltageForSensorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerVoltageForSensor.setAdapter(voltageForSensorAdapter);
        spinnerVoltageForSensor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the label from the selected view rather than from voltageList by position.
                // That view can be null before layout, in which case nothing is recorded.
                TextView selectedView = (TextView) spinnerVoltageForSensor.getSelectedView();
                if (selectedView != null) {
                    selectedView.setTextColor(getResources().getColor(R.color.button_color));
                    // Removes every "V" from the label, so a label like "220V" becomes "220", the
                    // same bare form getVoltage stores.
                    String selectedVoltage = selectedView.getText().toString().replace("V","");
                    // Updates only after getVoltage has set newVoltage. Selections made before
                    // that, including the default set below, are ignored.
                    if (newVoltage != null && !selectedVoltage.equals(newVoltage)) {
                        newVoltage = selectedVoltage;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Default position 11 stays shown until getVoltage selects the loaded value.
        // R.array.voltage needs at least twelve entries for this call.
        spinnerVoltageForSensor.setSelection(11);
    }

    //月份格式化
    private void baseBillModeSpinners() {
        // Each month spinner gets an adapter over the day list for that month's length. Its
        // listener copies the chosen day into the bill record whose month number matches. January
        // uses the 31-day list and matches month 7.
        ArrayAdapter<String> janAdapter = new ArrayAdapter<>(this,
                R.layout.working_hour_text_view, thirtyOneDaysList);
        janAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerJan.setAdapter(janAdapter);
        spinnerJan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Colours the selected label. When records are loaded, it updates the matching
                // record's day only if that day differs from the label.
                TextView selectedView = (TextView) spinnerJan.getSelectedView();
                if (selectedView != null) {
                    selectedView.setTextColor(getResources().getColor(R.color.button_color));
                    // Null until getElectricBill runs, so selection events from the initial
                    // adapter setup change nothing. The setSelection calls in getElectricBill then
                    // find equal days and write nothing.
                    if (baseBillModelList != null) {
                        for (BaseBillModel baseBillModel : baseBillModelList) {
                            if (baseBillModel.getBaseBill().getMonth() == 7) {
                                if (!baseBillModel.getBaseBill().getDay().toString().equals(selectedView.getText().toString())) {
                                    // Parses the label as an int day. January stops at the first
                                    // record it updates, while the other months scan the whole
                                    // list.
                                    baseBillModel.getBaseBill().setDay(Integer.parseInt(selectedView.getText().toString()));
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // February offers only the 28-day list and matches month 8.
        ArrayAdapter<String> febAdapter = new ArrayAdapter<>(this,
                R.layout.working_hour_text_view, twentyEightDaysList);
        febAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFeb.setAdapter(febAdapter);
        spinnerFeb.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView selectedView = (TextView) spinnerFeb.getSelectedView();
                if (selectedView != null) {
                    selectedView.setTextColor(getResources().getColor(R.color.button_color));
                    if (baseBillModelList != null) {
                        for (BaseBillModel baseBillModel : baseBillModelList) {
                            if (baseBillModel.getBaseBill().getMonth() == 8) {
                                if (!baseBillModel.getBaseBill().getDay().toString().equals(selectedView.getText().toString()))
                                    baseBillModel.getBaseBill().setDay(Integer.parseInt(selectedView.getText().toString()));
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // March offers 31 days and matches month 9.
        ArrayAdapter<String> marAdapter = new ArrayAdapter<>(this,
                R.layout.working_hour_text_view, thirtyOneDaysList);
        marAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMar.setAdapter(marAdapter);
        spinnerMar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView selectedView = (TextView) spinnerMar.getSelectedView();
                if (selectedView != null) {
                    selectedView.setTextColor(getResources().getColor(R.color.button_color));
                    if (baseBillModelList != null) {
                        for (BaseBillModel baseBillModel : baseBillModelList) {
                            if (baseBillModel.getBaseBill().getMonth() == 9) {
                                if (!baseBillModel.getBaseBill().getDay().toString().equals(selectedView.getText().toString()))
                                    baseBillModel.getBaseBill().setDay(Integer.parseInt(selectedView.getText().toString()));
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // April offers 30 days and matches month 10.
        ArrayAdapter<String> aprAdapter = new ArrayAdapter<>(this,
                R.layout.working_hour_text_view, thirtyDaysList);
        aprAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerApr.setAdapter(aprAdapter);
        spinnerApr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView selectedView = (TextView) spinnerApr.getSelectedView();
                if (selectedView != null) {
                    selectedView.setTextColor(getResources().getColor(R.color.button_color));

                    if (baseBillModelList != null) {
                        for (BaseBillModel baseBillModel : baseBillModelList) {
                            if (baseBillModel.getBaseBill().getMonth() == 10) {
                                if (!baseBillModel.getBaseBill().getDay().toString().equals(selectedView.getText().toString()))
                                    baseBillModel.getBaseBill().setDay(Integer.parseInt(selectedView.getText().toString()));
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // May offers 31 days and matches month 11.
        ArrayAdapter<String> mayAdapter = new ArrayAdapter<>(this,
                R.layout.working_hour_text_view, thirtyOneDaysList);
        mayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMay.setAdapter(mayAdapter);
        spinnerMay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView selectedView = (TextView) spinnerMay.getSelectedView();
                if (selectedView != null) {
                    selectedView.setTextColor(getResources().getColor(R.color.button_color));
                    if (baseBillModelList != null) {
                        for (BaseBillModel baseBillModel : baseBillModelList) {
                            if (baseBillModel.getBaseBill().getMonth() == 11) {
                                if (!baseBillModel.getBaseBill().getDay().toString().equals(selectedView.getText().toString()))
                                    baseBillModel.getBaseBill().setDay(Integer.parseInt(selectedView.getText().toString()));
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // June offers 30 days and matches month 12.
        ArrayAdapter<String> juneAdapter = new ArrayAdapter<>(this,
                R.layout.working_hour_text_view, thirtyDaysList);
        juneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerJune.setAdapter(juneAdapter);
        spinnerJune.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView selectedView = (TextView) spinnerJune.getSelectedView();
                if (selectedView != null) {
                    selectedView.setTextColor(getResources().getColor(R.color.button_color));
                    if (baseBillModelList != null) {
                        for (BaseBillModel baseBillModel : baseBillModelList) {
                            if (baseBillModel.getBaseBill().getMonth() == 12) {
                                if (!baseBillModel.getBaseBill().getDay().toString().equals(selectedView.getText().toString()))
                                    baseBillModel.getBaseBill().setDay(Integer.parseInt(selectedView.getText().toString()));
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // July offers 31 days and matches month 1.
        ArrayAdapter<String> julyAdapter = new ArrayAdapter<>(this,
                R.layout.working_hour_text_view, thirtyOneDaysList);
        julyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerJuly.setAdapter(julyAdapter);
        spinnerJuly.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView selectedView = (TextView) spinnerJuly.getSelectedView();
                if (selectedView != null) {
                    selectedView.setTextColor(getResources().getColor(R.color.button_color));
                    if (baseBillModelList != null) {
                        for (BaseBillModel baseBillModel : baseBillModelList) {
                            if (baseBillModel.getBaseBill().getMonth() == 1) {
                                if (!baseBillModel.getBaseBill().getDay().toString().equals(selectedView.getText().toString()))
                                    baseBillModel.getBaseBill().setDay(Integer.parseInt(selectedView.getText().toString()));
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // August offers 31 days and matches month 2.
        ArrayAdapter<String> augAdapter = new ArrayAdapter<>(GeneralSetupActivity.this, R.layout.working_hour_text_view, thirtyOneDaysList);
        augAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAug.setAdapter(augAdapter);
        spinnerAug.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView selectedView = (TextView) spinnerAug.getSelectedView();
                if (selectedView != null) {
                    selectedView.setTextColor(getResources().getColor(R.color.button_color));
                    if (baseBillModelList != null) {
                        for (BaseBillModel baseBillModel : baseBillModelList) {
                            if (baseBillModel.getBaseBill().getMonth() == 2) {
                                if (!baseBillModel.getBaseBill().getDay().toString().equals(selectedView.getText().toString()))
                                    baseBillModel.getBaseBill().setDay(Integer.parseInt(selectedView.getText().toString()));
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // September offers 30 days and matches month 3.
        ArrayAdapter<String> sepAdapter = new ArrayAdapter<>(GeneralSetupActivity.this,
                R.layout.working_hour_text_view, thirtyDaysList);
        sepAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSep.setAdapter(sepAdapter);
        spinnerSep.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView selectedView = (TextView) spinnerSep.getSelectedView();
                if (selectedView != null) {
                    selectedView.setTextColor(getResources().getColor(R.color.button_color));
                    if (baseBillModelList != null) {
                        for (BaseBillModel baseBillModel : baseBillModelList) {
                            if (baseBillModel.getBaseBill().getMonth() == 3) {
                                if (!baseBillModel.getBaseBill().getDay().toString().equals(selectedView.getText().toString()))
                                    baseBillModel.getBaseBill().setDay(Integer.parseInt(selectedView.getText().toString()));
                            }
                        }
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // October offers 31 days and matches month 4.
        ArrayAdapter<String> octAdapter = new ArrayAdapter<>(GeneralSetupActivity.this,
                R.layout.working_hour_text_view, thirtyOneDaysList);
        octAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerOct.setAdapter(octAdapter);
        spinnerOct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView selectedView = (TextView) spinnerOct.getSelectedView();
                if (selectedView != null) {
                    selectedView.setTextColor(getResources().getColor(R.color.button_color));
                    if (baseBillModelList != null) {
                        for (BaseBillModel baseBillModel : baseBillModelList) {
                            if (baseBillModel.getBaseBill().getMonth() == 4) {
                                if (!baseBillModel.getBaseBill().getDay().toString().equals(selectedView.getText().toString()))
                                    baseBillModel.getBaseBill().setDay(Integer.parseInt(selectedView.getText().toString()));
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // November offers 30 days and matches month 5.
        ArrayAdapter<String> novAdapter = new ArrayAdapter<>(GeneralSetupActivity.this,
                R.layout.working_hour_text_view, thirtyDaysList);
        novAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerNov.setAdapter(novAdapter);
        spinnerNov.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView selectedView = (TextView) spinnerNov.getSelectedView();
                if (selectedView != null) {
                    selectedView.setTextColor(getResources().getColor(R.color.button_color));
                    if (baseBillModelList != null) {
                        for (BaseBillModel baseBillModel : baseBillModelList) {
                            if (baseBillModel.getBaseBill().getMonth() == 5) {
                                if (!baseBillModel.getBaseBill().getDay().toString().equals(selectedView.getText().toString()))
                                    baseBillModel.getBaseBill().setDay(Integer.parseInt(selectedView.getText().toString()));
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // December offers 31 days and matches month 6.
        ArrayAdapter<String> decAdapter = new ArrayAdapter<>(GeneralSetupActivity.this,
                R.layout.working_hour_text_view, thirtyOneDaysList);
        decAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDec.setAdapter(decAdapter);
        spinnerDec.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView selectedView = (TextView) spinnerDec.getSelectedView();
                if (selectedView != null) {
                    selectedView.setTextColor(getResources().getColor(R.color.button_color));
                    if (baseBillModelList != null) {
                        for (BaseBillModel baseBillModel : baseBillModelList) {
                            if (baseBillModel.getBaseBill().getMonth() == 6) {
                                if (!baseBillModel.getBaseBill().getDay().toString().equals(selectedView.getText().toString()))
                                    baseBillModel.getBaseBill().setDay(Integer.parseInt(selectedView.getText().toString()));
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }

    @Override
    public void getVoltage(String voltage) {
        // Shows the voltage controls and selects the label equal to the value followed by the
        // R.string.voltage_m suffix. newVoltage is set before the selection, so the listener
        // compares the selected label against the loaded value.
        if (voltage != null) {
            spinnerVoltageForSensor.setVisibility(View.VISIBLE);
            voltageForSensorTv.setVisibility(View.VISIBLE);
            List<String> voltageList1 = Arrays.asList(voltageList);
            newVoltage = voltage;
            int spinnerPosition = voltageList1.indexOf(voltage+getString(R.string.voltage_m));
            spinnerVoltageForSensor.setSelection(spinnerPosition);
        }
    }


    @Override
    public void getCountry(List<DeviceCountry> countryList) {
        // A null list leaves the country spinner without an adapter, and the hazard request is
        // never started.
        if (countryList != null) {
            // Names are rebuilt in the order received, so a spinner position indexes both lists
            // alike.
            countriesList = new ArrayList<>();
            deviceCountryList = countryList;
            for (DeviceCountry country : deviceCountryList) {
                countriesList.add(country.getName());
            }
            // The hazard request starts only here, because getHazardRoom looks the user's country
            // up in countriesList, which exists only from this point.
            generalHazardRoomTempTask.getHazardRoomTempInfo();

            ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(this,
                    spinnerView, countriesList);
            countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            countrySpinner.setAdapter(countryAdapter);
            countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    TextView selectedView = (TextView) countrySpinner.getSelectedView();
                    if (selectedView != null) {
                        selectedView.setTextColor(getResources().getColor(R.color.button_color));
                        // deviceCountry is set by getHazardRoom. Selecting the name it already
                        // holds sets countryId back to that country's id. Any other name is
                        // resolved to its id by exact name match against the loaded countries.
                        if (deviceCountry != null) {
                            // Spinner names are trimmed before comparing, while the stored country
                            // name is compared as it is.
                            if (!countriesList.get(position).trim().equals(deviceCountry.getName())) {
                                // When several countries share a name, the id of the last one
                                // wins. When none matches, countryId keeps its previous value.
                                for (DeviceCountry country : deviceCountryList) {
                                    if (country.getName().equals(countriesList.get(position).trim())) {
                                        countryId = country.getId();
                                    }
                                }

                            } else {
                                countryId = deviceCountry.getId();
                            }
                        } else {
                            // If hazard data has not arrived yet, or the user has no country, the
                            // selected entry's own id is taken.
                            countryId = deviceCountryList.get(position).getId();
                        }

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    Log.i("air", "onNothingSelected: ");
                }
            });
        }
    }

    @Override
    public void getSizeOfLocation(WorkingHour sizeOfLocation) {
        if (sizeOfLocation != null) {
            // Cached before setText, so the text watcher finds the record and sees no difference.
            workingHour = sizeOfLocation;
            sizeOfLocationEt.setText(sizeOfLocation.getSqm());
        }
    }

    @Override
    public void getElectricBill(List<BaseBillModel> baseBillModelList) {
        if (baseBillModelList != null) {
            // Keeps the list for the spinner listeners and the save loop. Then, for each record,
            // it writes the price into the matching field and selects the stored day in the
            // matching spinner.
            this.baseBillModelList = baseBillModelList;
            List<String> thirtyOneDaysListFormat = Arrays.asList(thirtyOneDaysList);
            List<String> thirtyDaysListFormat = Arrays.asList(thirtyDaysList);
            List<String> twentyEightDaysListFormat = Arrays.asList(twentyEightDaysList);
            for (BaseBillModel baseBillModel : baseBillModelList) {
                BaseBill baseBill = baseBillModel.getBaseBill();
                Integer month = baseBill.getMonth();
                Integer day = baseBill.getDay();
                Integer price = baseBill.getPrice();
                int spinnerPosition;
                switch (month) {
                    case 1:
                        // A zero price leaves the field untouched. If the field is still empty at
                        // save, the record keeps its price of 0.
                        if (price != 0) {
                            baseElectricJuly.setText(price.toString());
                        }
                        // Month 1 fills the July row. The day is selected by finding the list
                        // entry whose text equals the day in decimal form.
                        spinnerPosition = thirtyOneDaysListFormat.indexOf(day.toString());
                        spinnerJuly.setSelection(spinnerPosition);
                        break;
                    case 2:
                        if (price != 0) {
                            baseElectricAug.setText(price.toString());
                        }
                        spinnerPosition = thirtyOneDaysListFormat.indexOf(day.toString());
                        spinnerAug.setSelection(spinnerPosition);
                        break;
                    case 3:
                        if (price != 0) {
                            baseElectricSep.setText(price.toString());
                        }
                        spinnerPosition = thirtyDaysListFormat.indexOf(day.toString());
                        spinnerSep.setSelection(spinnerPosition);

                        break;
                    case 4:
                        if (price != 0) {
                            baseElectricOct.setText(price.toString());
                        }
                        spinnerPosition = thirtyOneDaysListFormat.indexOf(day.toString());
                        spinnerOct.setSelection(spinnerPosition);

                        break;
                    case 5:
                        if (price != 0) {
                            baseElectricNov.setText(price.toString());
                        }
                        spinnerPosition = thirtyDaysListFormat.indexOf(day.toString());
                        spinnerNov.setSelection(spinnerPosition);
                        break;
                    case 6:
                        if (price != 0) {
                            baseElectricDec.setText(price.toString());
                        }
                        spinnerPosition = thirtyOneDaysListFormat.indexOf(day.toString());
                        spinnerDec.setSelection(spinnerPosition);
                        break;
                    case 7:
                        if (price != 0) {
                            baseElectricJan.setText(price.toString());
                        }
                        spinnerPosition = thirtyOneDaysListFormat.indexOf(day.toString());
                        spinnerJan.setSelection(spinnerPosition);

                        break;
                    case 8:
                        if (price != 0) {
                            baseElectricFeb.setText(price.toString());
                        }
                        // Month 8 fills the February row and is the only month searched in the
                        // 28-day list.
                        spinnerPosition = twentyEightDaysListFormat.indexOf(day.toString());
                        spinnerFeb.setSelection(spinnerPosition);
                        break;
                    case 9:
                        if (price != 0) {
                            baseElectricMar.setText(price.toString());
                        }
                        spinnerPosition = thirtyOneDaysListFormat.indexOf(day.toString());
                        spinnerMar.setSelection(spinnerPosition);

                        break;
                    case 10:
                        if (price != 0) {
                            baseElectricApr.setText(price.toString());
                        }
                        spinnerPosition = thirtyDaysListFormat.indexOf(day.toString());
                        spinnerApr.setSelection(spinnerPosition);
                        break;
                    case 11:
                        if (price != 0) {
                            baseElectricMay.setText(price.toString());
                        }
                        spinnerPosition = thirtyOneDaysListFormat.indexOf(day.toString());
                        spinnerMay.setSelection(spinnerPosition);
                        break;
                    case 12:
                        if (price != 0) {
                            baseElectricJune.setText(price.toString());
                        }
                        spinnerPosition = thirtyDaysListFormat.indexOf(day.toString());
                        spinnerJune.setSelection(spinnerPosition);

                        break;
                }
            }
        }
    }

    @Override
    public void getMaximumPower(String maximumPowerValue) {
        if (maximumPowerValue != null) {
            // Setting the text also sets maxPower through the text watcher.
            maximumPowerEt.setText(maximumPowerValue);
        }
    }

    @Override
    public void getHazardRoom(HazardRoomTemp hazardRoomTemp) {
        if (hazardRoomTemp != null) {
            // Cached so that the slider listener and save can use it.
            this.hazardRoomTemp = hazardRoomTemp;
            // The user's stored country. Selecting its name makes the spinner listener set
            // countryId back to this same id.
            deviceCountry = hazardRoomTemp.getUser().getDeviceCountry();
            if (deviceCountry != null) {
                countryId = deviceCountry.getId();
                // Relies on countriesList from getCountry, which started this request.
                int spinnerPosition = countriesList.indexOf(deviceCountry.getName());
                countrySpinner.setSelection(spinnerPosition);
            } else {
                // With no stored country the first entry is shown, and the listener sets
                // countryId to the id of the entry selected.
                countrySpinner.setSelection(0);
            }
            countrySpinner.setVisibility(View.VISIBLE);
            // The slider starts at the stored low and high bounds. Its listener writes later moves
            // back into this same object.
            rangeSeekBar.setMinAndMaxValue(hazardRoomTemp.getT1l(), hazardRoomTemp.getT1h());
            rangeSeekBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getRefreshedMaximumPower(String message) {
        // Shows the given message as a short toast.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    //响应用户点击软件自动设置背景样式的控件
    @OnClick(R.id.back_auto)
    public void deviceBackgroundAuto() {
        // Highlights the auto option, dims the other two, then stores the choice.
        darkDeviceTv.setTextColor(getResources().getColor(R.color.hint_color));
        lightDeviceTv.setTextColor(getResources().getColor(R.color.hint_color));
        autoDeviceTv.setTextColor(getResources().getColor(R.color.button_color));
        appThemeStyle = "auto";
        changeTheme();
    }

    //响应用户点击软件深色背景控件
    @OnClick(R.id.back_dark)
    public void deviceBackgroundDark() {
        // Highlights the dark option, dims the other two, then stores the choice.
        darkDeviceTv.setTextColor(getResources().getColor(R.color.button_color));
        lightDeviceTv.setTextColor(getResources().getColor(R.color.hint_color));
        autoDeviceTv.setTextColor(getResources().getColor(R.color.hint_color));
        appThemeStyle = "dark";
        changeTheme();
    }

    //响应用户点击软件浅色背景样式
    @OnClick(R.id.back_light)
    public void deviceBackgroundLight() {
        // Highlights the light option, dims the other two, then stores the choice.
        darkDeviceTv.setTextColor(getResources().getColor(R.color.hint_color));
        lightDeviceTv.setTextColor(getResources().getColor(R.color.button_color));
        autoDeviceTv.setTextColor(getResources().getColor(R.color.hint_color));
        appThemeStyle = "light";
        changeTheme();
    }

    //保存界面设置的数据到相关的sharedPreference中
    private void changeTheme() {
        // apply queues the write without blocking. setBackgroundByClock is inherited and is not
        // followed by setSomeViewByClock, so the spinner popups keep the colours set in onCreate.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("deviceBackIs", appThemeStyle);
        editor.apply();
        setBackgroundByClock();
    }

    private void setTextViewUnderLine() {
        // Each title gets an UnderlineSpan over its whole current text. The title text must
        // already be set from the layout, and an empty title gets a zero-length span.
        String countyTx = powerMeterCountryTv.getText().toString();
        SpannableString countryTextString = new SpannableString(countyTx);
        UnderlineSpan countryUnderLineSpan = new UnderlineSpan();
        countryTextString.setSpan(countryUnderLineSpan, 0, countyTx.length(), 0);
        powerMeterCountryTv.setText(countryTextString);

        String sizeOfLocationTx = sizeOfLocationTv.getText().toString();
        SpannableString sizeOfLocationString = new SpannableString(sizeOfLocationTx);
        UnderlineSpan sizeOfLocationUnderLineSpan = new UnderlineSpan();
        sizeOfLocationString.setSpan(sizeOfLocationUnderLineSpan, 0, sizeOfLocationTx.length(), 0);
        sizeOfLocationTv.setText(sizeOfLocationString);

        String baseBillTx = baseElectricBillTv.getText().toString();
        SpannableString baseBillString = new SpannableString(baseBillTx);
        UnderlineSpan baseBillUnderLineSpan = new UnderlineSpan();
        baseBillString.setSpan(baseBillUnderLineSpan, 0, baseBillTx.length(), 0);
        baseElectricBillTv.setText(baseBillString);

        String maximumPowerTx = maximumPowerTv.getText().toString();
        SpannableString MpowerString = new SpannableString(maximumPowerTx);
        UnderlineSpan MpowerUnderLineSpan = new UnderlineSpan();
        MpowerString.setSpan(MpowerUnderLineSpan, 0, maximumPowerTx.length(), 0);
        maximumPowerTv.setText(MpowerString);

        String voltageForSensorTx = voltageForSensorTv.getText().toString();
        SpannableString VsensorString = new SpannableString(voltageForSensorTx);
        UnderlineSpan VsensorUnderLineSpan = new UnderlineSpan();
        VsensorString.setSpan(VsensorUnderLineSpan, 0, voltageForSensorTx.length(), 0);
        voltageForSensorTv.setText(VsensorString);
    }

    @OnClick(R.id.iv_back)
    public void doBack() {
        // Leaves without saving. Edits held in the cached objects and fields are never sent.
        super.onBackPressed();
    }

    //保存修改到服务器
    @OnClick(R.id.tv_save_general_setup)
    public void saveGeneralSetupConfigs() {

        // The button is disabled and then re-enabled after 2000 ms through a Handler bound to the
        // main thread's looper, which blocks repeated taps in that window.
        saveGeneralSetupTv.setEnabled(false);
        final Handler handler = new Handler();
        handler.postDelayed(() -> saveGeneralSetupTv.setEnabled(true), 2000);

        // An active lock stores true under the user's email. Turning it off also stores false
        // under "remember_me". Each put uses its own editor and apply.
        if (adminLockIv.isActivated()) {
            adminLockPreferences.edit().putBoolean(userEmail, true).apply();
        } else {
            adminLockPreferences.edit().putBoolean("remember_me", false).apply();
            adminLockPreferences.edit().putBoolean(userEmail, false).apply();
        }

        // Each setting goes to its task only when non-null. A null field means its callback never
        // delivered data and no edit was recorded, so that setting is skipped.
        if (countryId != null) {
            generalCountryTask.updateCountry(countryId);
        }

        if (hazardRoomTemp != null) {
            generalHazardRoomTempTask.setNewHazardRoomTempData(hazardRoomTemp);
        }

        if (workingHour != null) {
            generalSizeOfLocationTask.setNewWorkingHourData(workingHour);
        }

        if (maxPower != null) {
            generalMaximumPowerTask.setNewMaximumPowerData(maxPower);
        }
        if (newVoltage != null) {
            generalVoltageTask.setNewVoltage(newVoltage);
        }

        // Every loaded record is sent, changed or not. The price comes from the field matched by
        // month number, and an empty field keeps the record's current price. The day was already
        // set by the spinner listeners.
        if (baseBillModelList != null){
            for (BaseBillModel baseBillModel : baseBillModelList){
                BaseBill baseBill = baseBillModel.getBaseBill();
                int month = baseBill.getMonth();
                switch (month) {

                    // Month 1 reads the July field. For example, July text "120" sets price 120 on
                    // that record. Field text must parse as an int.
                    case 1:
                        if (!baseElectricJuly.getText().toString().equals(""))
                            baseBill.setPrice(Integer.parseInt(baseElectricJuly.getText().toString()));
                        break;
                    case 2:
                        if (!baseElectricAug.getText().toString().equals(""))
                            baseBill.setPrice(Integer.parseInt(baseElectricAug.getText().toString()));
                        break;
                    case 3:
                        if (!baseElectricSep.getText().toString().equals(""))
                            baseBill.setPrice(Integer.parseInt(baseElectricSep.getText().toString()));

                        break;
                    case 4:
                        if (!baseElectricOct.getText().toString().equals(""))
                            baseBill.setPrice(Integer.parseInt(baseElectricOct.getText().toString()));

                        break;
                    case 5:
                        if (!baseElectricNov.getText().toString().equals(""))
                            baseBill.setPrice(Integer.parseInt(baseElectricNov.getText().toString()));

                        break;
                    case 6:
                        if (!baseElectricDec.getText().toString().equals(""))
                            baseBill.setPrice(Integer.parseInt(baseElectricDec.getText().toString()));
                        break;
                    // Month 7 reads the January field, continuing the same six-month offset.
                    case 7:
                        if (!baseElectricJan.getText().toString().equals(""))
                            baseBill.setPrice(Integer.parseInt(baseElectricJan.getText().toString()));
                        break;
                    case 8:
                        if (!baseElectricFeb.getText().toString().equals(""))
                            baseBill.setPrice(Integer.parseInt(baseElectricFeb.getText().toString()));
                        break;
                    case 9:
                        if (!baseElectricMar.getText().toString().equals(""))
                            baseBill.setPrice(Integer.parseInt(baseElectricMar.getText().toString()));
                        break;
                    case 10:
                        if (!baseElectricApr.getText().toString().equals(""))
                            baseBill.setPrice(Integer.parseInt(baseElectricApr.getText().toString()));

                        break;
                    case 11:
                        if (!baseElectricMay.getText().toString().equals(""))
                            baseBill.setPrice(Integer.parseInt(baseElectricMay.getText().toString()));

                        break;
                    case 12:
                        if (!baseElectricJune.getText().toString().equals(""))
                            baseBill.setPrice(Integer.parseInt(baseElectricJune.getText().toString()));

                        break;
                }
                // Day and price go to the bill task as two separate calls with the same record.
                generalBasicElectricBillTask.setBasicElectricBillDayData(baseBill);
                generalBasicElectricBillTask.setBasicElectricBillPriceData(baseBill);
            }
        }

        // Closes the screen right after the calls above, which also triggers onStop.
        GeneralSetupActivity.this.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onStop has already cancelled the tasks. Here they are disposed, along with the power
        // meter subscription.
        if (this.masterPowerMeterTask != null) {
            masterPowerMeterTask.dispose();
        }
        if (this.generalMaximumPowerTask != null)
            generalMaximumPowerTask.dispose();
        if (this.generalSizeOfLocationTask != null)
            generalSizeOfLocationTask.dispose();
        if (this.generalBasicElectricBillTask != null)
            generalBasicElectricBillTask.dispose();
        if (this.generalHazardRoomTempTask != null)
            generalHazardRoomTempTask.dispose();
        if (this.generalVoltageTask != null)
            generalVoltageTask.dispose();
        mCompositeDisposable.dispose();

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Cancels every task whenever the screen stops, including right after save closes it. The
        // power meter subscription keeps running until onDestroy.
        if (this.masterPowerMeterTask != null) {
            masterPowerMeterTask.cancel();
        }
        if (this.generalMaximumPowerTask != null)
            generalMaximumPowerTask.cancel();
        if (this.generalSizeOfLocationTask != null)
            generalSizeOfLocationTask.cancel();
        if (this.generalBasicElectricBillTask != null)
            generalBasicElectricBillTask.cancel();
        if (this.generalHazardRoomTempTask != null)
            generalHazardRoomTempTask.cancel();
        if (this.generalVoltageTask != null)
            generalVoltageTask.cancel();
    }

    /**
     * 刷新界面风格
     */
    protected void setSomeViewByClock() {
        // Reads the preference again rather than appThemeStyle. A value outside the three cases
        // leaves the popup backgrounds unchanged.
        switch (getSharedPreferences("device_background", Context.MODE_PRIVATE).getString("deviceBackIs", "auto")) {
            case "auto":
                // Auto uses light popups from 6:00 up to 17:59 local time and dark popups
                // otherwise. For example, hour 18 or hour 5 gives dark.
                int hour = GregorianCalendar.getInstance().get(Calendar.HOUR_OF_DAY);
                if (hour >= 6 && hour < 18) {
                    countrySpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.light_drawable));
                    spinnerVoltageForSensor.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.light_drawable));
                    spinnerJan.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.light_drawable));
                    spinnerFeb.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.light_drawable));
                    spinnerMar.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.light_drawable));
                    spinnerApr.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.light_drawable));
                    spinnerMay.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.light_drawable));
                    spinnerJune.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.light_drawable));
                    spinnerJuly.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.light_drawable));
                    spinnerAug.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.light_drawable));
                    spinnerSep.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.light_drawable));
                    spinnerOct.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.light_drawable));
                    spinnerNov.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.light_drawable));
                    spinnerDec.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.light_drawable));

                } else {
                    countrySpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.dark_drawable));
                    spinnerVoltageForSensor.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.dark_drawable));
                    spinnerJan.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.dark_drawable));
                    spinnerFeb.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.dark_drawable));
                    spinnerMar.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.dark_drawable));
                    spinnerApr.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.dark_drawable));
                    spinnerMay.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.dark_drawable));
                    spinnerJune.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.dark_drawable));
                    spinnerJuly.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.dark_drawable));
                    spinnerAug.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.dark_drawable));
                    spinnerSep.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.dark_drawable));
                    spinnerOct.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.dark_drawable));
                    spinnerNov.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.dark_drawable));
                    spinnerDec.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.dark_drawable));

                }
                break;
            // Dark and light apply one drawable to all fourteen spinners, regardless of the hour.
            case "dark":
                countrySpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.dark_drawable));
                spinnerVoltageForSensor.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.dark_drawable));
                spinnerJan.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.dark_drawable));
                spinnerFeb.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.dark_drawable));
                spinnerMar.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.dark_drawable));
                spinnerApr.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.dark_drawable));
                spinnerMay.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.dark_drawable));
                spinnerJune.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.dark_drawable));
                spinnerJuly.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.dark_drawable));
                spinnerAug.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.dark_drawable));
                spinnerSep.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.dark_drawable));
                spinnerOct.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.dark_drawable));
                spinnerNov.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.dark_drawable));
                spinnerDec.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.dark_drawable));
                break;
            case "light":
                countrySpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.light_drawable));
                spinnerVoltageForSensor.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.light_drawable));
                spinnerJan.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.light_drawable));
                spinnerFeb.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.light_drawable));
                spinnerMar.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.light_drawable));
                spinnerApr.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.light_drawable));
                spinnerMay.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.light_drawable));
                spinnerJune.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.light_drawable));
                spinnerJuly.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.light_drawable));
                spinnerAug.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.light_drawable));
                spinnerSep.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.light_drawable));
                spinnerOct.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.light_drawable));
                spinnerNov.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.light_drawable));
                spinnerDec.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.light_drawable));
                break;
        }
    }

    private PowerMeter getPowerMeterFromServer() {
        try {
            // Blocks on a Volley RequestFuture, so it must not run on the main thread.
            // setPowerMeterInfo subscribes on the io scheduler.
            RequestFuture<String> future = RequestFuture.newFuture();
            final String url = "/pm/app/master";
            // The future serves as both success and error listener, and the request is queued at
            // immediate priority.
            GetRequest stringRequest = new GetRequest(url, future, future) {
                @Override
                public Request.Priority getPriority() {
                    return Request.Priority.IMMEDIATE;
                }
            };
            final StarTouchApplication application = StarTouchApplication.instance();
            application.add2RequestQueue(stringRequest);
            // A failed request surfaces here as ExecutionException and leads to the null return
            // below. A successful body is parsed by Gson into a PowerMeter.
            String result = future.get();
            Gson gson = new Gson();
            return gson.fromJson(result, PowerMeter.class);

        } catch (InterruptedException | ExecutionException e) {
        }
        // An interrupt also ends in this null.
        return null;
    }

    public Flowable<PowerMeter> getPowerMeter() {
        // defer postpones the blocking call until subscription, so it runs on the subscribing
        // scheduler. RxJava 2's just rejects null with a NullPointerException, which defer turns
        // into onError.
        return Flowable.defer(() -> Flowable.just(getPowerMeterFromServer()));
    }

    private void setPowerMeterInfo() {
        DisposableSubscriber<PowerMeter> powerMeterObserver = new DisposableSubscriber<PowerMeter>() {
            @Override
            public void onNext(PowerMeter powerMeter) {
                // Shows the bill rows and their title for a non-null meter.
                if (powerMeter != null) {
                    firstMonthsContainer.setVisibility(View.VISIBLE);
                    secondMonthsContainer.setVisibility(View.VISIBLE);
                    baseElectricBillTv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable t) {
                // Any failure, including a null meter from the request, hides the bill rows and
                // their title.
                firstMonthsContainer.setVisibility(View.GONE);
                secondMonthsContainer.setVisibility(View.GONE);
                baseElectricBillTv.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                System.out.println("Success!");
            }
        };
        // The request runs on the io scheduler, and results are handled on the main thread, where
        // the view calls must happen.
        this.getPowerMeter().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(powerMeterObserver);
        // Added so that onDestroy can cancel it together with the tasks.
        this.mCompositeDisposable.add(powerMeterObserver);
    }

}
