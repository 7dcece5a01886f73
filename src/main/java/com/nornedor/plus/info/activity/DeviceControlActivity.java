/*
 * Runs the detail screen for one device. It shows and changes the device's set point, fan speed,
 * mode and power state, and it also shows power-meter readings, an energy bar chart, air quality
 * and motion-sensor data. onCreate takes the device from the "device status" or "alert" intent
 * extra. initData then wires the three wheel pickers and the power button; the wheels send the
 * edited DeviceStatus through DeviceControlTask and the button sends it through PowerOnOffTask.
 * Status pushes (onStatus) and the full status list (setDevices) come back through listener
 * callbacks and re-run initData, merged with the entry in app().statusMap, which this class reads
 * and writes as the shared record per MAC. Tasks are cancelled in onStop and disposed, along with
 * the Timer, in onDestroy.
 */
package com.nornedor.plus.info.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.DeviceStatusListener;
import com.nornedor.plus.info.ErrorListener;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.adapter.PmTimeRangeAndModeAdapter;
import com.nornedor.plus.info.adapter.WheelViewRecyclerAdapter;
import com.nornedor.plus.info.dialog.ErrorDialog;
import com.nornedor.plus.info.dto.AirQualityDto;
import com.nornedor.plus.info.dto.AlertDto;
import com.nornedor.plus.info.dto.DeviceStatusDto;
import com.nornedor.plus.info.dto.DeviceStatusSetPointCurrentStatus;
import com.nornedor.plus.info.dto.ExistTimerDto;
import com.nornedor.plus.info.dto.MotionSensorWorkingTimeDto;
import com.nornedor.plus.info.dto.PowerMeterElectricParametersApp;
import com.nornedor.plus.info.model.AirQuality;
import com.nornedor.plus.info.model.DeviceStatus;
import com.nornedor.plus.info.model.DeviceWorkingTime;
import com.nornedor.plus.info.task.AirQualityTask;
import com.nornedor.plus.info.task.CheckHasTimerTask;
import com.nornedor.plus.info.task.DeviceControlListener;
import com.nornedor.plus.info.task.DeviceControlTask;
import com.nornedor.plus.info.task.GeneralMotionSensorByMac;
import com.nornedor.plus.info.task.GetAllDevicesStatusByUserTask;
import com.nornedor.plus.info.task.MasterPowerMeterTask;
import com.nornedor.plus.info.task.PowerMeterTask;
import com.nornedor.plus.info.task.PowerOnOffTask;
import com.nornedor.plus.info.util.AirConUtil;
import com.nornedor.plus.info.util.General;
import com.nornedor.plus.info.util.Notify;
import com.nornedor.plus.info.view.PausableScrollView;
import com.nornedor.plus.info.view.WheelView;
import com.github.anastr.speedviewlib.ImageSpeedometer;
import com.github.anastr.speedviewlib.components.indicators.ImageIndicator;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.google.gson.Gson;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interfaces so that the tasks created here call back into this same
 * instance; onCreate sets controlListener and statusListener to this before any task is built.
 */
public class DeviceControlActivity extends BaseActivity implements
        DeviceControlListener,
        DeviceStatusListener,
        ErrorListener, MasterPowerMeterTask.MasterPowerMeterListener {


    /**
     * Views are bound by ButterKnife in onCreate. setType and setAcPower switch between control
     * and controlError, so only one of the two panes is visible at a time.
     */
    @BindView(R.id.control)
    RelativeLayout control;

    @BindView(R.id.control_error)
    LinearLayout controlError;

    @BindView(R.id.control_air_quality_iv)
    ImageView controlAirQualityIv;

    @BindView(R.id.control_air_quality_tv)
    TextView controlAirQualityTv;

    @BindView(R.id.tv_room_tmp)
    TextView tvRoomTmp;

    @BindView(R.id.tv_living_room)
    TextView tvLivingRoom;

    /**
     * Each of the three WheelViews is a scroll picker that is visible only while it is being
     * touched. The compact view beside it (discreteControlPointTv, layDiscreteFan or
     * discreteModeIv) is shown the rest of the time.
     */
    @BindView(R.id.discrete_control_set_point)
    WheelView discreteControlSetPoint;

    @BindView(R.id.discrete_control_fan)
    WheelView discreteControlFan;

    @BindView(R.id.bar_chart_mode)
    TextView barChartMode;

    @BindView(R.id.lay_discrete_fan)
    LinearLayout layDiscreteFan;

    @BindView(R.id.discrete_control_mode)
    WheelView discreteControlMode;

    @BindView(R.id.discrete_mode_iv)
    ImageView discreteModeIv;

    @BindView(R.id.discrete_fan_iv)
    ImageView discreteFanIv;

    @BindView(R.id.discrete_fan_tv)
    TextView discreteFanTv;

    @BindView(R.id.gauge_view)
    ConstraintLayout gaugeView;

    @BindView(R.id.fan_price_hours)
    TextView fanPriceHours;

    @BindView(R.id.fan_kW_hours)
    TextView fanKwHours;

    @BindView(R.id.discrete_control_point_tv)
    TextView discreteControlPointTv;

    @BindView(R.id.barChart)
    BarChart barChart;

    @BindView(R.id.control_container)
    ConstraintLayout controlContainer;

    /**
     * Power gauge. setMeter gives it an image needle, and setSpeedOMeterData moves that needle to
     * each new reading.
     */
    @BindView(R.id.imageSpeedometer)
    ImageSpeedometer speedView;

    /**
     * The time-range and unit pickers for the power-meter chart, filled from string arrays by
     * initDiscreteTimeRange and initDiscretePmMode.
     */
    @BindView(R.id.discrete_time_range)
    DiscreteScrollView discretePmTimeRange;

    @BindView(R.id.discrete_pm_mode)
    DiscreteScrollView discretePmMode;

    @BindView(R.id.toolbar_view)
    ConstraintLayout toolbarView;

    @BindView(R.id.app_bar)
    RelativeLayout appBar;

    @BindView(R.id.ic_control_timer)
    ImageView icTimer;

    @BindView(R.id.ic_device_error)
    ImageView icDeviceError;

    @BindView(R.id.ic_pm_master_online)
    ImageView icPmMasterOnline;

    @BindView(R.id.ic_device_alert)
    ImageView icDeviceAlert;

    @BindView(R.id.top_bar_container)
    RelativeLayout topBarContainer;

    @BindView(R.id.tv_PF)
    TextView tvPF;

    @BindView(R.id.ic_control)
    ImageView icControl;

    @BindView(R.id.tv_pm_time_range)
    TextView tvPmTimeRange;

    @BindView(R.id.tv_pm_mode)
    TextView tvPmMode;

    @BindView(R.id.motion_sensor_container)
    LinearLayout motionSensorContainer;

    @BindView(R.id.motion_sensor_temp_tv)
    TextView motionSensorTempTv;

    @BindView(R.id.motion_sensor_temp_iv)
    ImageView motionSensorTempIv;

    @BindView(R.id.motion_sensor_person_iv)
    ImageView motionSensorPersonIv;

    /**
     * The leaf icon and its count show deviceStatus.errorNumber and are tinted by setErrorNumber.
     */
    @BindView(R.id.ic_leaf)
    ImageView leafIv;

    @BindView(R.id.tv_leaf)
    TextView countTv;

    /**
     * Page scroll view. While a wheel is held, its scrolling is turned off so that a vertical drag
     * moves only the wheel.
     */
    @BindView(R.id.pausable_scroll_view)
    PausableScrollView pausableScrollView;

    /**
     * Holds this activity. It is removed from the app's listeners on touch-down of a wheel and
     * registered again on release, so a status push cannot re-run initData and reset the wheel
     * while a finger is on it.
     */
    private DeviceStatusListener statusListener;
    /**
     * The air-quality and motion-sensor tasks are created only for "sensor" models in initData and
     * stay null otherwise, which is why onStop and onDestroy check them for null.
     */
    private AirQualityTask airQualityTask;
    private GetAllDevicesStatusByUserTask getAllDevicesStatusByUserTask;
    private GeneralMotionSensorByMac generalMotionSensorByMac;
    /**
     * Set from the "from_alert" extra. When true, Back opens HomePageActivity instead of returning
     * to the previous screen.
     */
    private boolean fromAlert;
    /**
     * The layout managers and adapters are recreated on every initData call. Each scroll listener
     * reads the settled item through its layout manager's findFirstVisibleItemPosition.
     */
    private LinearLayoutManager pointLinearLayoutManager;
    private WheelViewRecyclerAdapter setPointAdapter;
    private LinearLayoutManager fanLinearLayoutManager;
    private WheelViewRecyclerAdapter fanAdapter;
    private RecyclerView.OnItemTouchListener fanTouchListener;
    private RecyclerView.OnItemTouchListener modeTouchListener;
    private RecyclerView.OnItemTouchListener setPointTouchListener;
    private LinearLayoutManager modeLinearLayoutManager;
    /**
     * Refers to this activity; it is handed to every DeviceControlTask that initData creates.
     */
    private DeviceControlListener controlListener;
    private DeviceControlTask deviceControlTask;
    private WheelViewRecyclerAdapter modeAdapter;
    /**
     * The three flags work the same way for set point, fan and mode. Each is set on touch-down of
     * the compact view and cleared once a command is sent. A scroll listener sends only while its
     * flag is true, so the wheel settling after moveToPosition inside initData never issues a
     * command.
     */
    private boolean isPointChanged = false;
    private boolean isFanChanged = false;
    private boolean isModeChanged = false;
    /**
     * The alert shown by clickAlert. setDevices reattaches it to each fresh status of this device.
     */
    private AlertDto alert;
    /**
     * The device this page shows. It is set only in onCreate, either from the cached status of the
     * alert's MAC or from the "device status" extra. Later pushes re-render the page and replace
     * the cache entry, but this field keeps its first object.
     */
    private DeviceStatus deviceStatus;
    /**
     * Created in onCreate only when deviceStatus is set. setDevices uses it only under that same
     * condition.
     */
    private CheckHasTimerTask checkHasTimerTask;
    private PowerMeterTask powerMeterTask;
    private MasterPowerMeterTask masterPowerMeterTask;
    /**
     * Recreated by each initData call together with the power-button listener that uses it.
     */
    private PowerOnOffTask powerOnOffTask;
    /**
     * Read in onCreate from the "admin_lock_preference" file, under a key equal to the stored
     * username, with false as the default. When true, the timer icon ignores taps.
     */
    private boolean adminLock = false;
    /**
     * Runs the repeating master power-meter check on the Timer's own background thread. It is
     * cancelled and set to null in onDestroy.
     */
    private Timer timer;
    /**
     * Kept as fields so that setPmDataOfDevice can remove them before setGraphAndPmInfoPart adds
     * fresh ones. Without that removal, every power-meter result would add another listener, and
     * one selection would then send several requests.
     */
    private DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder> pmTimeRangeScroll;
    private DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder> pmModeScroll;
    // default data and times
    private String timeRange;
    /**
     * Selected energy-unit label. It starts as R.string.hour in onCreate and is replaced by the
     * text of whatever item the unit wheel settles on.
     */
    private String pmMode;
    /**
     * Labels loaded by initDiscreteTimeRange and initDiscretePmMode. The General helpers map a
     * chosen label through these arrays, so the arrays must be loaded before any power-meter
     * request is sent.
     */
    private String[] timeRangeArray;
    private String[] pmModeArray;

    /**
     * The tap does anything only when the device has a MAC and an alert is present; goToAlertPage
     * checks the alert.
     */
    @OnClick(R.id.ic_device_alert)
    public void clickAlert() {
        if (deviceStatus != null && deviceStatus.getMac() != null) {
                goToAlertPage(alert);
        }
    }


    /**
     * Opens TimerActivity with page_name "control" and then closes this page. With adminLock set,
     * the tap does nothing.
     */
    @OnClick(R.id.ic_control_timer)
    void clickTimer() {
        if (!adminLock) {
            Intent intent = new Intent(this, TimerActivity.class);
            intent.putExtra("page_name", "control");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Passes the alert to AlertDetailsActivity as a Gson JSON string in the "alert" extra, then
     * finishes this activity so it leaves the back stack.
     */
    private void goToAlertPage(AlertDto alert) {
        if (alert != null) {
            Intent intent = new Intent(this, AlertDetailsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("alert", new Gson().toJson(alert));
            startActivity(intent);
            finish();
        }
    }

    /**
     * Shows the number and tints the icon and text by level, 1 through 5, from jade to reds. For
     * example, 3 shows "3" in R.color.yellows. Any other number is shown in whatever colors were
     * set before.
     */
    @Override
    public void setAirQualityInfo(AirQuality airQuality) {
        if (airQuality != null) {
            controlAirQualityTv.setVisibility(View.VISIBLE);
            controlAirQualityIv.setVisibility(View.VISIBLE);
            controlAirQualityTv.setText(airQuality.getNumber().toString());
            switch (airQuality.getNumber()) {
                case 1:
                    controlAirQualityIv.setColorFilter(getResources().getColor(R.color.jade));
                    controlAirQualityTv.setTextColor(getResources().getColor(R.color.jade));
                    break;
                case 2:
                    controlAirQualityIv.setColorFilter(getResources().getColor(R.color.conifer));
                    controlAirQualityTv.setTextColor(getResources().getColor(R.color.conifer));
                    break;
                case 3:
                    controlAirQualityIv.setColorFilter(getResources().getColor(R.color.yellows));
                    controlAirQualityTv.setTextColor(getResources().getColor(R.color.yellows));
                    break;
                case 4:
                    controlAirQualityIv.setColorFilter(getResources().getColor(R.color.corn));
                    controlAirQualityTv.setTextColor(getResources().getColor(R.color.corn));
                    break;
                case 5:
                    controlAirQualityIv.setColorFilter(getResources().getColor(R.color.reds));
                    controlAirQualityTv.setTextColor(getResources().getColor(R.color.reds));
                    break;
            }
            Log.i("air", "setAirQualityInfo: " + airQuality.toString());
        }
    }

    /**
     * True when onoff is 0xaa or -86 and fan equals 1. 0xaa is 170, and -86 has the same low eight
     * bits, so the test matches whether the value arrives as an unsigned or a signed byte.
     * onStatus uses this test to redraw only the power state instead of re-running initData.
     */
    private boolean condition(DeviceStatus deviceStatus) {
        return (deviceStatus.getOnoff() == 0xaa || deviceStatus.getOnoff() == -86) && deviceStatus.getFan().equals(1);
    }

    /**
     * Merges a pushed status with the cached entry for the same MAC. The fields copied below come
     * from the cache and overwrite the pushed values. The pushed object is then rendered and
     * replaces the cache entry. A MAC that is not in app().statusMap is ignored.
     */
    public void setDevice(DeviceStatus deviceStatus) {
        DeviceStatus status = app().statusMap.get(deviceStatus.getMac());
        if (status != null && deviceStatus.getMac().equals(status.getMac())) {
            deviceStatus.setMaxTemp(status.getMaxTemp());
            deviceStatus.setMinTemp(status.getMinTemp());
            deviceStatus.setName(status.getName());
            deviceStatus.setEnergyCost(status.getEnergyCost());
            deviceStatus.setEnergyType(status.getEnergyType());
            deviceStatus.setErrorNumber(status.getErrorNumber());
            deviceStatus.setHasDevicePowerMeter(status.getHasDevicePowerMeter());
            deviceStatus.setHasTimer(status.isHasTimer());
            deviceStatus.setAlertDto(status.getAlertDto());
            deviceStatus.setDeviceModel(status.getDeviceModel());
            initData(deviceStatus);
            app().statusMap.put(deviceStatus.getMac(), deviceStatus);
        }

    }

    /**
     * Renders a status from scratch. It is called by onCreate, setDevice and setDevices, so each
     * call builds new layout managers, adapters and tasks and rebinds the power button to the
     * given object. setType runs after the three wheel setups on purpose: in an off state,
     * setAcPower's disabled colors then overwrite the mode colors those setups applied.
     */
    private void initData(DeviceStatus status) {
        // The model comparison ignores case. The motion-sensor and air-quality results come back
        // through this class's callbacks.
        if (status.getDeviceModel() != null && status.getDeviceModel().toLowerCase().equals("sensor")) {
            generalMotionSensorByMac = new GeneralMotionSensorByMac(this);
            generalMotionSensorByMac.getMotionSensorByMacInfo(status.getMac());
            airQualityTask = new AirQualityTask(DeviceControlActivity.this, this);
            airQualityTask.setDeviceForAirQuality(status);
        }
        // For example, envTemp 24 shows "24°". A null name falls back to the living_room string.
        String sTempRoom = status.getEnvTemp() + "°";
        tvRoomTmp.setText(sTempRoom);
        tvLivingRoom.setText(status.getName() != null ? status.getName() : getResources().getString(R.string.living_room));
        pointLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        discreteControlSetPoint.setLayoutManager(pointLinearLayoutManager);
        setPointAdapter = new WheelViewRecyclerAdapter("control-setPoint");
        discreteControlSetPoint.setAdapter(setPointAdapter);
        fanLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        discreteControlFan.setLayoutManager(fanLinearLayoutManager);
        fanAdapter = new WheelViewRecyclerAdapter("fan");
        discreteControlFan.setAdapter(fanAdapter);
        modeLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        discreteControlMode.setLayoutManager(modeLinearLayoutManager);
        modeAdapter = new WheelViewRecyclerAdapter("modeIcon");
        discreteControlMode.setAdapter(modeAdapter);
        // Both tasks report back to this activity, since controlListener is set to this in
        // onCreate before initData first runs.
        deviceControlTask = new DeviceControlTask(controlListener, this);
        masterPowerMeterTask = new MasterPowerMeterTask(this);
        setAlertView(status);
        setTimerIcon(status);
        setMeter();
        setRecFan(status);
        setRecDeviceModeIcon(status);
        setRecSetPoint(status);
        setType(status);
        powerOnOffTask = new PowerOnOffTask(DeviceControlActivity.this, "DeviceControl", this);
        // The button does nothing while onoff is 0. If onoff is 0x55 or 0x37, it sends -86 and
        // greys the fan, mode and set-point controls at once, without waiting for a reply. From
        // any other value it sends 0x37. The captured status is changed in place before powerOnOff
        // is called.
        icControl.setOnClickListener(v -> {
            if (status.getOnoff() != 0) {
                app().openWebsocket();
                if (status.getOnoff() == 0x55 || status.getOnoff() == 0x37) {
                    status.setOnoff(-86);
                    setType(status);
                    layDiscreteFan.setEnabled(false);
                    discreteModeIv.setEnabled(false);
                    discreteControlPointTv.setEnabled(false);
                    discreteControlPointTv.setTextColor(getResources().getColor(R.color.disabled_color));
                    discreteModeIv.setColorFilter(getResources().getColor(R.color.disabled_color));
                    discreteFanIv.setColorFilter(getResources().getColor(R.color.disabled_color));
                    discreteFanTv.setTextColor(getResources().getColor(R.color.disabled_color));
                } else {
                    status.setOnoff(0x37);
                }
                powerOnOffTask.powerOnOff(status);
            }
        });
    }

    /**
     * INVISIBLE rather than GONE, so the icon keeps its space in the bar.
     */
    private void setAlertView(DeviceStatus status) {
        if (status.getAlertDto() != null) {
            icDeviceAlert.setVisibility(View.VISIBLE);
        } else {
            icDeviceAlert.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses the image_indicator drawable as the needle and turns tremble off, so the needle moves
     * only when setSpeedOMeterData calls speedTo.
     */
    private void setMeter() {
        ImageIndicator indicator = new ImageIndicator(getApplicationContext(), getResources().getDrawable(R.drawable.image_indicator));
        speedView.setIndicator(indicator);
        speedView.setUnitUnderSpeedText(false);
        speedView.setWithTremble(false);
    }

    /**
     * Each mode is listed as both a decimal and a hex literal, and these are different ints. 22
     * and 0x22 (34) both give hot, and 55 and 0x55 (85) both give dry. 17 equals 0x11 and pairs
     * with 11 for cold. Any other mode leaves the current tint.
     */
    private void setIconColorByMode(DeviceStatus status, ImageView modeIv) {
        if (status != null && modeIv != null) {
            switch (status.getMode()) {
                case 11:
                case 17:
                    modeIv.setColorFilter(getResources().getColor(R.color.cold_color));
                    break;
                case 22:
                case 0x22:
                    modeIv.setColorFilter(getResources().getColor(R.color.hot_color));
                    break;
                case 44:
                case 0x44:
                    modeIv.setColorFilter(getResources().getColor(R.color.fan_color));
                    break;
                case 33:
                case 0x33:
                    modeIv.setColorFilter(getResources().getColor(R.color.auto_color));
                    break;
                case 55:
                case 0x55:
                    modeIv.setColorFilter(getResources().getColor(R.color.dry_color));
                    break;
            }
        }

    }

    /**
     * Uses the same mode table as setIconColorByMode. In every matched case it also tints
     * discreteFanIv, whichever text view is passed in.
     */
    private void setTextViewColorByMode(DeviceStatus status, TextView textView) {
        if (status != null && textView != null) {
            switch (status.getMode()) {
                case 11:
                case 17:
                    textView.setTextColor(getResources().getColor(R.color.cold_color));
                    discreteFanIv.setColorFilter(getResources().getColor(R.color.cold_color));
                    break;
                case 22:
                case 0x22:
                    textView.setTextColor(getResources().getColor(R.color.hot_color));
                    discreteFanIv.setColorFilter(getResources().getColor(R.color.hot_color));
                    break;
                case 44:
                case 0x44:
                    textView.setTextColor(getResources().getColor(R.color.fan_color));
                    discreteFanIv.setColorFilter(getResources().getColor(R.color.fan_color));
                    break;
                case 33:
                case 0x33:
                    textView.setTextColor(getResources().getColor(R.color.auto_color));
                    discreteFanIv.setColorFilter(getResources().getColor(R.color.auto_color));
                    break;
                case 55:
                case 0x55:
                    textView.setTextColor(getResources().getColor(R.color.dry_color));
                    discreteFanIv.setColorFilter(getResources().getColor(R.color.dry_color));
                    break;
            }
        }

    }


    /**
     * The fan value serves both as the label and as the wheel position in General.getFanList().
     * For example, fan 2 shows "2" and moves the wheel to index 2, while fan 0 shows "A" and index
     * 0.
     */
    private void setRecFan(DeviceStatus deviceStatus) {

        Integer fanPosition = deviceStatus.getFan();
        String scurrentFanPosition = fanPosition.toString();
        if (deviceStatus.getFan().intValue() == 0) {
            scurrentFanPosition = "A";
        }
        discreteFanTv.setText(scurrentFanPosition);
        setTextViewColorByMode(deviceStatus, discreteFanTv);

        // Touch-down on the compact fan label swaps it for the wheel, locks page scrolling and
        // stops status pushes. Returning false leaves the event unconsumed, so normal handling
        // continues.
        layDiscreteFan.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isFanChanged = true;
                pausableScrollView.setScrollEnabled(false);
                layDiscreteFan.setVisibility(View.INVISIBLE);
                discreteControlFan.setVisibility(View.VISIBLE);
                app().removeListener(statusListener);
            }
            return false;
        });

        // Finger-up on the wheel undoes every step of the touch-down swap above.
        discreteControlFan.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                pausableScrollView.setScrollEnabled(true);
                layDiscreteFan.setVisibility(View.VISIBLE);
                discreteControlFan.setVisibility(View.INVISIBLE);
                app().registerListener(statusListener);
            }
            return false;
        });

        List<DeviceStatusDto> fanList = General.getFanList();
        fanAdapter.setData(fanList);
        discreteControlFan.moveToPosition(fanPosition);
        // Removing the previous item-touch listener before adding a new one keeps exactly one on
        // the wheel across repeated initData calls.
        if (fanTouchListener != null) {
            discreteControlFan.removeOnItemTouchListener(fanTouchListener);
        }
        RecyclerView.OnItemTouchListener controlTouchListener = General.touchEvent();
        fanTouchListener = controlTouchListener;
        discreteControlFan.addOnItemTouchListener(controlTouchListener);
        // State 0 means the wheel has settled, and the first visible item is the selection. Labels
        // "1" to "3" map to fan 1 to 3; any other label, "A" included, maps to 0. A command goes
        // out only after a user touch and only if the value changed, with onoff set to 0x55 first.
        // For example, fan 1 settled on "3" sends fan 3.
        discreteControlFan.setScrollListener(scrollState -> {
            if (scrollState == 0) {
                int currentItemFanPosition = fanLinearLayoutManager.findFirstVisibleItemPosition();
                // A position of -1 means no item is laid out, so nothing is selected.
                if (currentItemFanPosition > -1) {
                    DeviceStatusDto item = fanList.get(currentItemFanPosition);
                    discreteFanTv.setText(item.getText());
                    int fanValue = 0;
                    if (item.getText().trim().equals("1")) {
                        fanValue = 1;
                    } else if (item.getText().trim().equals("2")) {
                        fanValue = 2;
                    } else if (item.getText().trim().equals("3")) {
                        fanValue = 3;
                    }
                    if (isFanChanged) {
                        if (deviceStatus != null && deviceStatus.getFan().intValue() != fanValue) {
                            isFanChanged = false;
                            deviceStatus.setOnoff(0x55);
                            deviceStatus.setFan(fanValue);
                            Log.i("MYTEST", "FAN-CONTROL: " + deviceStatus);
                            deviceControlTask.control(deviceStatus);
                        }
                    }
                }
            }
        });
    }

    /**
     * The grey icon is chosen from the hex mode values only, so any other value, including the
     * decimal forms, shows the cold icon. setIconColorByMode then tints it and does accept the
     * decimal forms.
     */
    private void setRecDeviceModeIcon(DeviceStatus status) {
        int deviceSavedModePosition = General.getModePosition(status.getMode());
        switch (status.getMode()) {
            case 0x22:
                discreteModeIv.setImageResource(R.drawable.ic_hot_grey);
                break;
            case 0x44:
                discreteModeIv.setImageResource(R.drawable.ic_fan_grey);
                break;
            case 0x33:
                discreteModeIv.setImageResource(R.drawable.ic_auto_grey);
                break;
            case 0x55:
                discreteModeIv.setImageResource(R.drawable.ic_dry_grey);
                break;
            default :
                discreteModeIv.setImageResource(R.drawable.ic_cold_grey);
                break;
        }

        setIconColorByMode(status, discreteModeIv);

        // The same touch-down and finger-up swap as the fan control, applied to the mode icon and
        // its wheel.
        discreteModeIv.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isModeChanged = true;
                pausableScrollView.setScrollEnabled(false);
                discreteModeIv.setVisibility(View.INVISIBLE);
                discreteControlMode.setVisibility(View.VISIBLE);
                app().removeListener(statusListener);
            }
            return false;
        });

        discreteControlMode.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                pausableScrollView.setScrollEnabled(true);
                discreteModeIv.setVisibility(View.VISIBLE);
                discreteControlMode.setVisibility(View.INVISIBLE);
                app().registerListener(statusListener);
            }
            return false;
        });


        List<DeviceStatusDto> modeList = General.getModeIcon();
        modeAdapter.setData(modeList);
        // The wheel starts at the position General.getModePosition gives for the current mode.
        discreteControlMode.moveToPosition(deviceSavedModePosition);
        if (modeTouchListener != null) {
            discreteControlMode.removeOnItemTouchListener(modeTouchListener);
        }
        RecyclerView.OnItemTouchListener controlTouchListener = General.touchEvent();
        modeTouchListener = controlTouchListener;
        discreteControlMode.addOnItemTouchListener(controlTouchListener);
        // On settle, General.getMode turns the position into a mode value. If that differs from
        // the current mode, the status gets onoff 0x55 and the new mode. The set-point and fan
        // views, the mode icon and the bar are recoloured before the command is sent, and then the
        // status listener is registered again.
        discreteControlMode.setScrollListener(scrollState -> {
            if (scrollState == 0) {
                int currentItemModePosition = modeLinearLayoutManager.findFirstVisibleItemPosition();
                if (currentItemModePosition > -1) {
                    DeviceStatusDto item = modeList.get(currentItemModePosition);
                    Integer deviceModePosition = General.getMode(currentItemModePosition);
                    discreteModeIv.setImageResource(item.getIcon());
                    if (isModeChanged) {
                        Log.i("air", "onScrollEnd: " + status.getMode() + "/" + deviceModePosition);
                        if (status != null && !(status.getMode().intValue() == deviceModePosition)) {
                            status.setOnoff(0x55);
                            status.setMode(deviceModePosition);
                            isModeChanged = false;
                            setTextViewColorByMode(status, discreteControlPointTv);
                            setTextViewColorByMode(status, discreteFanTv);
                            setIconColorByMode(status, discreteFanIv);
                            setIconColorByMode(status, discreteModeIv);
                            setAcMode(status);
                            Log.i("MYTEST", "MODE-CONTROL: " + status);
                            deviceControlTask.control(status);
                            app().registerListener(statusListener);
                        }
                    }
                }
            }
        });
    }


    /**
     * Builds one label per whole degree from minTemp to maxTemp inclusive; for example, 16 and 30
     * give 15 items, "16°" to "30°". If either limit is 0, General.getSetPointList() is used
     * instead. setDeviceControlInfo also calls this with the status parsed from a -73 reply, which
     * rebuilds the wheel around that status.
     */
    private void setRecSetPoint(DeviceStatus status) {
           int minTmp = status.getMinTemp();
           int maxTmp = status.getMaxTemp();
           List<DeviceStatusDto> setPointList = new ArrayList<>();
           if (minTmp != 0 && maxTmp != 0) {
               for (int i = minTmp; i <= maxTmp; i++) {
                   setPointList.add(DeviceStatusDto.builder().text(i + "°").build());
               }
           }
           String sCurrentText = status.getTgtTemp() + "°";
           discreteControlPointTv.setText(sCurrentText);
           setTextViewColorByMode(status, discreteControlPointTv);
           Log.i("MYTEMP", "setRecSetPoint: " + sCurrentText);
           if (setPointList.size() == 0) {
               setPointList.addAll(General.getSetPointList());
           }
           // indexOf compares DeviceStatusDto objects with equals against a probe built from the
           // same text. It returns -1 when the target temperature has no label in the list.
           int currentPosition = setPointList.indexOf(DeviceStatusDto.builder().text(sCurrentText).build());
           setPointAdapter.setData(setPointList);
           discreteControlSetPoint.moveToPosition(currentPosition);
           if (setPointTouchListener != null) {
               discreteControlSetPoint.removeOnItemTouchListener(setPointTouchListener);
           }
           RecyclerView.OnItemTouchListener controlTouchListener = General.touchEvent();
           setPointTouchListener = controlTouchListener;
           discreteControlSetPoint.addOnItemTouchListener(controlTouchListener);

        // The same touch-down and finger-up swap as the fan control, applied to the set-point
        // label and its wheel.
        discreteControlPointTv.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isPointChanged = true;
                pausableScrollView.setScrollEnabled(false);
                discreteControlPointTv.setVisibility(View.INVISIBLE);
                discreteControlSetPoint.setVisibility(View.VISIBLE);
                app().removeListener(statusListener);
            }
            return false;
        });

        discreteControlSetPoint.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                pausableScrollView.setScrollEnabled(true);
                discreteControlPointTv.setVisibility(View.VISIBLE);
                discreteControlSetPoint.setVisibility(View.INVISIBLE);
                app().registerListener(statusListener);
            }
            return false;
        });

           // The settled label is turned back into an int by removing "°", so "24°" gives 24. A
           // command is sent only after a user touch, only while onoff is not -86, 0xaa or 0, and
           // only when the value changed; it first sets onoff to 0x55 and the new tgtTemp.
           // Otherwise just the label changes and the flag stays set.
           discreteControlSetPoint.setScrollListener(scrollState -> {
               if (scrollState == 0) {
                   int currentItemPointPosition = pointLinearLayoutManager.findFirstVisibleItemPosition();
                   if (currentItemPointPosition > -1) {
                       DeviceStatusDto item = setPointList.get(currentItemPointPosition);
                       discreteControlPointTv.setText(item.getText());
                       String strPoint = item.getText().replace("°", "");
                       strPoint = strPoint.trim();
                       int pointT = Integer.parseInt(strPoint);
                       if (isPointChanged) {
                           if (status.getOnoff() != -86 && status.getOnoff() != 0xaa && status.getOnoff() != 0x00)
                               if (status != null && status.getTgtTemp().intValue() != pointT) {
                                   isPointChanged = false;
                                   status.setOnoff(0x55);
                                   status.setTgtTemp(pointT);
                                   Log.i("MYTEST", "TEMP: " + status);
                                   deviceControlTask.control(status);
                               }
                       }
                   }
               }
           });
       }

    /**
     * Dispatches on the type string. "AC" and "SW" get their power views. Any other type, a null
     * type, or a null status shows the error pane with the off_line bar colour and the off icon.
     * The reply handlers call setType(null) to put the page into that state.
     */
    private void setType(DeviceStatus deviceStatus) {
        if (deviceStatus != null) {
            String type = deviceStatus.getType() == null ? "" : deviceStatus.getType();
            switch (type) {
                case "AC":
                    setAcPower(deviceStatus);
                    break;
                case "SW":
                    setSwPower(deviceStatus);
                    break;
                default:
                    control.setVisibility(View.GONE);
                    controlError.setVisibility(View.VISIBLE);
                    appBar.setBackgroundColor(getResources().getColor(R.color.off_line_color));
                    appBar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.off_line_color));
                    if (General.isLight()) {
                        icControl.setImageResource(R.drawable.ic_off_mode_light);
                    } else {
                        icControl.setImageResource(R.drawable.ic_off_mode_dark);
                    }

                    break;
            }
        } else {
            control.setVisibility(View.GONE);
            controlError.setVisibility(View.VISIBLE);
            appBar.setBackgroundColor(getResources().getColor(R.color.off_line_color));
            appBar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.off_line_color));
            if (General.isLight()) {
                icControl.setImageResource(R.drawable.ic_off_mode_light);
            } else {
                icControl.setImageResource(R.drawable.ic_off_mode_dark);
            }
        }

    }

    /**
     * Switch devices have no set point, fan or mode, so all of those views are set to GONE. 0x37
     * and 0x55 get switch_color and ic_sw_light_on; every other onoff value gets off_line_color
     * and ic_sw_light_off.
     */
    private void setSwPower(DeviceStatus status) {
        controlError.setVisibility(View.GONE);
        control.setVisibility(View.VISIBLE);
        discreteControlSetPoint.setVisibility(View.GONE);
        discreteControlFan.setVisibility(View.GONE);
        layDiscreteFan.setVisibility(View.GONE);
        discreteControlMode.setVisibility(View.GONE);
        discreteModeIv.setVisibility(View.GONE);
        switch (status.getOnoff()) {
            case 0xaa:
                appBar.setBackgroundColor(getResources().getColor(R.color.off_line_color));
                appBar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.off_line_color));
                icControl.setImageResource(R.drawable.ic_sw_light_off);
                break;
            case 0x37:
            case 0x55:
                appBar.setBackgroundColor(getResources().getColor(R.color.switch_color));
                appBar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.switch_color));
                icControl.setImageResource(R.drawable.ic_sw_light_on);
                break;
            case 0x56:
            case -86:
                appBar.setBackgroundColor(getResources().getColor(R.color.off_line_color));
                appBar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.off_line_color));
                icControl.setImageResource(R.drawable.ic_sw_light_off);
                break;
            default:
                icControl.setImageResource(R.drawable.ic_sw_light_off);
                appBar.setBackgroundColor(getResources().getColor(R.color.off_line_color));
                appBar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.off_line_color));
                break;

        }

    }

    /**
     * -86, 0xaa and 0x56 disable and grey the three controls but leave the control and error panes
     * as they were. 0x55 and 0x37 show the controls, enable them, and let setAcMode choose the bar
     * and icon. Any other value shows the error pane.
     */
    private void setAcPower(DeviceStatus deviceStatus) {
        switch (deviceStatus.getOnoff()) {
            case -86:
            case 0xaa:
            case 0x56:
                if (General.isLight()) {
                    icControl.setImageResource(R.drawable.ic_off_mode_light);
                } else {
                    icControl.setImageResource(R.drawable.ic_off_mode_dark);
                }
                layDiscreteFan.setEnabled(false);
                discreteModeIv.setEnabled(false);
                discreteControlPointTv.setEnabled(false);

                discreteControlPointTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.disabled_color));

                discreteModeIv.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.disabled_color));
                discreteFanIv.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.disabled_color));
                discreteFanTv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.disabled_color));

                appBar.setBackgroundColor(getResources().getColor(R.color.off_line_color));
                appBar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.off_line_color));
                break;
            case 0x55:
            case 0x37:
                controlError.setVisibility(View.GONE);
                control.setVisibility(View.VISIBLE);
                discreteControlPointTv.setEnabled(true);
                layDiscreteFan.setEnabled(true);
                discreteModeIv.setEnabled(true);
                setAcMode(deviceStatus);
                break;
            default:
                control.setVisibility(View.GONE);
                controlError.setVisibility(View.VISIBLE);
                appBar.setBackgroundColor(getResources().getColor(R.color.off_line_color));
                appBar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.off_line_color));
                if (General.isLight()) {
                    icControl.setImageResource(R.drawable.ic_off_mode_light);
                } else {
                    icControl.setImageResource(R.drawable.ic_off_mode_dark);
                }
                break;
        }
    }

    /**
     * Uses the same mode table as the tint helpers. Auto sets a gradient drawable instead of a
     * colour. Any other non-null mode, 11 and 17 included, falls through to cold. A null mode
     * leaves the bar and the icon unchanged.
     */
    private void setAcMode(DeviceStatus deviceStatus) {
        if (deviceStatus.getMode() != null) {

            switch(deviceStatus.getMode()){
                case 22:
                case 0x22:
                    appBar.setBackgroundColor(getResources().getColor(R.color.hot_color));
                    appBar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.hot_color));
                    if (General.isLight()) {
                        icControl.setImageResource(R.drawable.ic_hot_mode_light);
                    } else {
                        icControl.setImageResource(R.drawable.ic_hot_mode_dark);
                    }
                    break;
                case 44:
                case 0x44:
                    appBar.setBackgroundColor(getResources().getColor(R.color.fan_color));
                    appBar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.fan_color));
                    if (General.isLight()) {
                        icControl.setImageResource(R.drawable.ic_fan_mode_light);
                    } else {
                        icControl.setImageResource(R.drawable.ic_fan_mode_dark);
                    }
                    break;
                case 33:
                case 0x33:
                    appBar.setBackground(getResources().getDrawable(R.drawable.background_gradient));
                    appBar.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.background_gradient));
                    if (General.isLight()) {
                        icControl.setImageResource(R.drawable.ic_auto_mode_light);
                    } else {
                        icControl.setImageResource(R.drawable.ic_auto_mode_dark);
                    }
                    break;
                case 55:
                case 0x55:
                    appBar.setBackgroundColor(getResources().getColor(R.color.dry_color));
                    appBar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.dry_color));
                    if (General.isLight()) {
                        icControl.setImageResource(R.drawable.ic_dry_mode_light);
                    } else {
                        icControl.setImageResource(R.drawable.ic_dry_mode_dark);
                    }
                    break;
                default:
                    appBar.setBackgroundColor(getResources().getColor(R.color.cold_color));
                    appBar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.cold_color));
                    if (General.isLight()) {
                        icControl.setImageResource(R.drawable.ic_cold_mode_light);
                    } else {
                        icControl.setImageResource(R.drawable.ic_cold_mode_dark);
                    }
                    break;
            }
        }
    }

    /**
     * The minimum and maximum scale are both 0.99, so every item is drawn at the same slightly
     * reduced size and the centred item is not enlarged.
     */
    private void initDiscretePmMode() {
        pmModeArray = getResources().getStringArray(R.array.pm_mode_all);
        PmTimeRangeAndModeAdapter pmModeAdapter = new PmTimeRangeAndModeAdapter(this, new ArrayList<>(Arrays.asList(pmModeArray)));

        discretePmMode.setAdapter(pmModeAdapter);
        ScaleTransformer scaleTransformer = new ScaleTransformer
                .Builder()
                .setMaxScale(0.99f)
                .setMinScale(0.99f)
                .setPivotX(Pivot.X.CENTER)
                .setPivotY(Pivot.Y.CENTER)
                .build();
        discretePmMode.setItemTransformer(scaleTransformer);
        // set default pm mode in list view
        moveToPmModePosition();
    }


    /**
     * Loads timeRangeArray, which the request helpers use, and styles the range wheel the same way
     * as the unit wheel.
     */
    private void initDiscreteTimeRange() {
        timeRangeArray = getResources().getStringArray(R.array.pm_time_range);
        PmTimeRangeAndModeAdapter timeRangeAdapter = new PmTimeRangeAndModeAdapter(this, new ArrayList<>(Arrays.asList(timeRangeArray)));
        discretePmTimeRange.setAdapter(timeRangeAdapter);

        ScaleTransformer scaleTransformer = new ScaleTransformer.Builder()
                .setMaxScale(0.99f)
                .setMinScale(0.99f)
                .setPivotX(Pivot.X.CENTER)
                .setPivotY(Pivot.Y.CENTER)
                .build();
        discretePmTimeRange.setItemTransformer(scaleTransformer);
        // move to default position
        moveToPmTimeRangePosition();
    }

    /**
     * Scrolls to index 2 after 1000 ms, on a Handler bound to the calling thread's looper, which
     * is the main thread when called from onCreate. An IllegalArgumentException from the scroll is
     * logged, not rethrown.
     */
    private void moveToPmModePosition() {
        new Handler().postDelayed(() -> {
            try {
                discretePmMode.scrollToPosition(2);
            } catch (IllegalArgumentException exception) {
                Log.i("myLog", "initSetPoint: " + exception.getMessage());
            }
        }, 1000);
    }

    /**
     * Same delayed scroll as moveToPmModePosition, but to index 0.
     */
    private void moveToPmTimeRangePosition() {
        new Handler().postDelayed(() -> {
            try {
                discretePmTimeRange.scrollToPosition(0);
            } catch (IllegalArgumentException exception) {
                Log.i("myLog", "initSetPoint: " + exception.getMessage());
            }
        }, 1000);
    }

    /**
     * When the page was opened from an alert, Back goes to HomePageActivity with CLEAR_TOP and
     * closes this page instead of popping to the previous screen.
     */
    @Override
    public void onBackPressed() {
        if (fromAlert) {
            Intent intent = new Intent(this, HomePageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_control);
        ButterKnife.bind(this);
        gaugeView.setVisibility(View.GONE);
        controlListener = this;
        statusListener = this;
        getAllDevicesStatusByUserTask = new GetAllDevicesStatusByUserTask(this, this, this);
        powerMeterTask = new PowerMeterTask(this, this);
        // The admin lock is stored per user: the key is the username from AirConUtil's
        // preferences, or an empty string if none is stored.
        adminLock = getSharedPreferences("admin_lock_preference", Context.MODE_PRIVATE).getBoolean(AirConUtil.pref().getString("username", ""), false);

        timer = new Timer();

        // The wheels are set up first because sendDevicePmInfoRequest below reads timeRangeArray
        // and pmModeArray, which these two calls load.
        initDiscreteTimeRange();
        initDiscretePmMode();
        // Default chart selection: the R.string.day time range and the R.string.hour unit.
        timeRange = getResources().getString(R.string.day);
        pmMode = getResources().getString(R.string.hour);

        // The "alert" extra is parsed with Gson, and its device is looked up in app().statusMap by
        // MAC; if found, the alert is attached to that status. A MAC that is not in the cache
        // leaves deviceStatus null.
        if (getIntent().hasExtra("alert")) {
            String alert = getIntent().getStringExtra("alert");
            fromAlert = getIntent().getBooleanExtra("from_alert", false);
            this.alert = new Gson().fromJson(alert, AlertDto.class);
            if (this.alert != null && this.alert.getMac() != null) {
                deviceStatus = app().statusMap.get(this.alert.getMac());
                if (deviceStatus != null) {
                    deviceStatus.setAlertDto(this.alert);
                }
            }
        }
        // A non-empty "device status" extra replaces any status found through the alert, and its
        // own alert replaces the parsed one, even when that alert is null.
        String deviceStatusJson = getIntent().getStringExtra("device status");
        if (deviceStatusJson != null && !deviceStatusJson.isEmpty()) {
            deviceStatus = new Gson().fromJson(deviceStatusJson, DeviceStatus.class);
            alert = deviceStatus.getAlertDto();
        }

        // The timer lookup and the first render happen only when a device was found. With none,
        // setDevices later calls super.onBackPressed.
        if (deviceStatus != null) {
            checkHasTimerTask = new CheckHasTimerTask(this, this);
            checkHasTimerTask.setTimerInfo(deviceStatus.getMac());
        }

        if (deviceStatus != null) {
            initData(deviceStatus);
            sendDevicePmInfoRequest(timeRange, pmMode);
        }
        setErrorImageByClock();
        // The activity registers for status pushes last, once deviceStatus is settled, since
        // onStatus compares against it.
        app().registerListener(this);
    }

    /**
     * Disposes the tasks that exist and cancels the Timer, which ends every repeating master
     * power-meter check that setGraphAndPmInfoPart scheduled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        app().removeListener(this);
        if (airQualityTask != null) {
            airQualityTask.dispose();
        }
        if (checkHasTimerTask != null) {
            checkHasTimerTask.dispose();
        }
        if (generalMotionSensorByMac != null) {
            generalMotionSensorByMac.dispose();
        }
        if (powerMeterTask != null) {
            powerMeterTask.dispose();
        }
        if (powerOnOffTask != null) {
            powerOnOffTask.dispose();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onSetAirQuality(AirQualityDto airQualityDto) {
        // Only a result for this device with a type and a non-zero number reaches the view.
        if (airQualityDto != null && airQualityDto.getType() != null && airQualityDto.getNumber() != 0
                && deviceStatus != null && deviceStatus.getMac().equals(airQualityDto.getMac())) {
            AirQuality airQuality = new AirQuality();
            airQuality.setMac(airQualityDto.getMac());
            airQuality.setConnect(airQualityDto.isConnect());
            airQuality.setType(airQualityDto.getType());
            airQuality.setNumber(airQualityDto.getNumber());
            setAirQualityInfo(airQuality);
        }
    }

    /**
     * Appends a short unit to the working time: "minute" becomes "min", "hour" becomes "h", "day"
     * becomes "d", "week" becomes "w", "month" stays "month", and any other unit is appended as
     * given. For example, 5 with "hour" shows "5h".
     */
    @Override
    public void onSetMotionSensorWorkingTimeInfo(MotionSensorWorkingTimeDto motionSensorWorkingTimeDto) {
        if (motionSensorWorkingTimeDto != null) {
            String timeParam = motionSensorWorkingTimeDto.getTimeParam();
            String workingTime = motionSensorWorkingTimeDto.getWorkingTime();
            switch (timeParam) {
                case "minute":
                    motionSensorTempTv.setText(workingTime + "min");
                    break;
                case "hour":
                    motionSensorTempTv.setText(workingTime + "h");
                    break;
                case "day":
                    motionSensorTempTv.setText(workingTime + "d");
                    break;
                case "week":
                    motionSensorTempTv.setText(workingTime + "w");
                    break;
                case "month":
                    motionSensorTempTv.setText(workingTime + "month");
                    break;
                default:
                    motionSensorTempTv.setText(workingTime + timeParam);
                    break;
            }
        }

    }

    /**
     * Each time the page becomes visible, it opens the socket and asks for all device statuses.
     * The reply arrives in setDevices, which re-renders this device.
     */
    @Override
    protected void onStart() {
        super.onStart();
        app().openWebsocket();
        getAllDevicesStatusByUserTask.getDevicesStatuses();
    }

    @Override
    public void onStatus(DeviceStatus deviceStatus) {
        if (deviceStatus != null) {
            // Only pushes for the device this page shows are applied. Pushes are ignored while
            // this.deviceStatus is not set.
            if (this.deviceStatus != null && deviceStatus.getMac().equals(this.deviceStatus.getMac())) {
                // A push with onoff 0xaa or -86 and fan 1 only copies onoff into the cached entry
                // and redraws the power state, leaving the wheels untouched. Any other push goes
                // through setDevice for a full re-render.
                if (condition(deviceStatus)) {

                    DeviceStatus status = app().statusMap.get(deviceStatus.getMac());
                    if (status != null) {
                        status.setOnoff(deviceStatus.getOnoff());
                        setType(status);
                        app().statusMap.put(status.getMac(), status);
                    }
                } else {
                    setDevice(deviceStatus);
                }
            }
        }
    }

    /**
     * Cancels the tasks but keeps them, and onDestroy disposes them later. The Timer and its
     * repeating check keep running until onDestroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (airQualityTask != null) {
            airQualityTask.cancel();
        }
        if (checkHasTimerTask != null) {
            checkHasTimerTask.cancel();
        }
        if (generalMotionSensorByMac != null) {
            generalMotionSensorByMac.cancel();
        }
        if (powerMeterTask != null) {
            powerMeterTask.cancel();
        }
        if (powerOnOffTask != null) {
            powerOnOffTask.cancel();
        }

    }

    /**
     * The error dialog is shown only while the fragment manager exists and is not destroyed, so an
     * error that arrives after teardown shows nothing.
     */
    @Override
    public void serverError() {
        if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
            ErrorDialog.show(
                    getSupportFragmentManager(),
                    getResources().getString(R.string.server_error),
                    ""
            );
        }
    }

    /**
     * Looks through the full status list for this page's MAC and re-renders that entry; an empty
     * list does nothing. If the page has no device, every entry calls super.onBackPressed, which
     * bypasses the fromAlert handling in onBackPressed.
     */
    @Override
    public void setDevices(List<DeviceStatusSetPointCurrentStatus> deviceStatusSetPointCurrentStatus) {
        for (DeviceStatusSetPointCurrentStatus status : deviceStatusSetPointCurrentStatus) {
            DeviceStatus deviceStatus = status.getDeviceModel().getDeviceStatus();
            String mac = deviceStatus.getMac();
            if (this.deviceStatus != null) {
                if (mac != null && mac.equals(this.deviceStatus.getMac())) {
                    // The fresh status has no alert or timer flag: keep the alert, ask for timers again.
                    deviceStatus.setAlertDto(alert);
                    initData(deviceStatus);
                    // Asks for the timer state again; setTimerInfo then redraws the timer icon.
                    checkHasTimerTask.setTimerInfo(mac);
                }
            } else {
                super.onBackPressed();
            }
        }

    }

    /**
     * A null list is ignored and leaves the chart as it was.
     */
    @Override
    public void setGraphData(String dateType, List<Double> energyByTimeRange) {
        if (energyByTimeRange != null) {
            setBarChart(dateType, energyByTimeRange);
        }
    }

    /**
     * dateType selects the x-axis labels from General and a horizontal zoom, applied after
     * zoomToCenter(0, 0): DAY 2.8, WEEK zoomToCenter 0.2, MONTH 3.5, YEAR 1.5. An unknown dateType
     * leaves the labels empty. The bar values are built from the pmMode field, not from dateType.
     */
    private void setBarChart(String dateType, List<Double> energyByDateType) {
        List<String> timeRangeData = new ArrayList<>();
        barChart.zoomToCenter(0, 0);
        switch (dateType) {
            case "DAY": {
                timeRangeData = General.getHours();
                barChart.zoom(2.8f, 0f, 940f, 0);
                barChartMode.setText(getResources().getString(R.string.hour));
            }
            break;
            case "WEEK": {
                timeRangeData = General.getDaysOfWeek();
                barChart.zoomToCenter(0.2f, 0);
                barChartMode.setText(getResources().getString(R.string.week));
            }
            break;
            case "MONTH": {
                timeRangeData = General.getDaysOfMonth();
                barChart.zoom(3.5f, 0f, 940f, 0);
                barChartMode.setText(getResources().getString(R.string.day));
            }
            break;
            case "YEAR": {
                timeRangeData = General.getMonthsOfYear();
                barChart.zoom(1.5f, 0f, 940f, 0);
                barChartMode.setText(getResources().getString(R.string.month));
            }
            break;
        }
        Log.i("timeRangeData", "timeRangeData: " + timeRangeData);
        barChart.setVisibility(View.VISIBLE);
        barChart.setData(General.getBarDataByTimeRange(this, pmMode, energyByDateType));
        barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        barChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(timeRangeData));
        barChart.getDescription().setEnabled(false);
        barChart.getXAxis().setDrawGridLines(false);
        barChart.setFitBars(true);
        barChart.getXAxis().setTextColor(ContextCompat.getColor(DeviceControlActivity.this, R.color.hint_color));
        barChart.getAxisLeft().setTextColor(ContextCompat.getColor(DeviceControlActivity.this, R.color.hint_color));
        barChart.getAxisLeft().setPosition(YAxis.YAxisLabelPosition
                .OUTSIDE_CHART);
        barChart.getAxisLeft().setSpaceTop(15f);
        // The left axis starts at 0 and keeps 15 percent of headroom above the tallest bar;
        // setSpaceTop takes a percentage.
        barChart.getAxisLeft().setAxisMinimum(0f);
        barChart.setDoubleTapToZoomEnabled(false);

        barChart.getAxisRight().setEnabled(false);
        barChart.getLegend().setEnabled(false);
        barChart.invalidate();
    }

    /**
     * A null status hides tvPF, shows icPmMasterOnline and resets the gauge to 0.0 price, 0.0 kWh
     * and the needle at 0. Any non-null value swaps those two views back.
     */
    @Override
    public void setPmStatus(String pmStatus) {
        if (pmStatus == null) {
            tvPF.setVisibility(View.GONE);
            icPmMasterOnline.setVisibility(View.VISIBLE);
            setSpeedOMeterData(PowerMeterElectricParametersApp.builder()
                    .priceHr(0.0)
                    .kwHour(0.0)
                    .graphValue(0.0)
                    .build());
        } else {
            icPmMasterOnline.setVisibility(View.GONE);
            tvPF.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caches the status under its MAC and redraws the power-meter section. The listener removal
     * before that keeps a single listener per wheel.
     */
    @Override
    public void setPmDataOfDevice(DeviceStatus deviceStatus) {
        if (deviceStatus != null) {
            discretePmTimeRange.removeScrollStateChangeListener(pmTimeRangeScroll);
            discretePmMode.removeScrollStateChangeListener(pmModeScroll);
            app().statusMap.put(deviceStatus.getMac(), deviceStatus);
            setGraphAndPmInfoPart(deviceStatus);
        }
    }

    /**
     * Only readings whose acMac matches this device's MAC update the gauge.
     */
    @Override
    public void setOnLinePmInfo(PowerMeterElectricParametersApp powerMeterApp) {
        Log.i("MYJSONINFO", "pmElectricParam != DeviceControl: ");
        if (powerMeterApp != null && deviceStatus != null && deviceStatus.getMac().equals(powerMeterApp.getAcMac())) {
            setSpeedOMeterData(powerMeterApp);
        }
    }

    /**
     * The SW check reads this.deviceStatus, while everything after it uses the parameter.
     * setMargins takes pixels, so switch devices get a fixed top margin of 305 px.
     */
    private void setGraphAndPmInfoPart(DeviceStatus deviceStatus) {
        if (this.deviceStatus.getType() != null && this.deviceStatus.getType().equals("SW")) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) toolbarView.getLayoutParams();
            params.setMargins(0, 305, 0, 0);
            toolbarView.setLayoutParams(params);
        }
        toolbarView.setVisibility(View.VISIBLE);
        // getHasDevicePowerMeter is a Boolean, and null counts as no meter.
        if (deviceStatus.getHasDevicePowerMeter() != null && deviceStatus.getHasDevicePowerMeter()) {
            gaugeView.setVisibility(View.VISIBLE);
            topBarContainer.setVisibility(View.VISIBLE);
            powerMeterTask.setSpeedOMeterData(deviceStatus.getMac());
            // Schedules a master power-meter check for this MAC at once and then every 20000 ms,
            // on the Timer's background thread rather than the main thread. Each call of this
            // method adds another such task to the same Timer, and all of them stop only when
            // onDestroy cancels it.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    masterPowerMeterTask.checkCurrentStatus(deviceStatus.getMac());
                }
            }, 0, 20000);
            // With a meter present, the unit wheel starts hidden, and tapping tvPmMode shows it.
            discretePmMode.setVisibility(View.INVISIBLE);
            setPmUnitSelection();
            setErrorNumber(deviceStatus);
        } else {
            gaugeView.setVisibility(View.GONE);
            topBarContainer.setVisibility(View.INVISIBLE);
        }
        String energyType = deviceStatus.getEnergyType();
        String energyCost;
        double energyCostValue = deviceStatus.getEnergyCost();
        // The cost is cut, not
        // rounded, to its first decimal, and that decimal is dropped when it is 0. Examples: 12.0
        // gives "12", 12.35 gives "12.3", 0.99 gives "0.9", 1.05 gives "1".
        String energyCostText = new BigDecimal(String.valueOf(energyCostValue)).setScale(1, RoundingMode.DOWN).toPlainString();
        // keep one decimal digit unless it is zero
        if (energyCostText.endsWith("0")) {
            energyCost = energyCostText.substring(0, energyCostText.indexOf("."));
        } else {
            energyCost = energyCostText;
        }
        // A case-insensitive match with R.string.kwh puts kw_h after the cost. An exact match with
        // dollar_symbol puts the symbol before it. Anything else puts h after it. A null type
        // leaves tvPmMode's text unchanged.
        if (energyType != null) {
            if (energyType.toLowerCase().equals(getResources().getString(R.string.kwh).toLowerCase())) {
                tvPmMode.setText(energyCost + getResources().getString(R.string.kw_h));
            } else if (energyType.equals(getResources().getString(R.string.dollar_symbol))) {
                tvPmMode.setText(getResources().getString(R.string.dollar_symbol) + energyCost);
            } else {
                tvPmMode.setText(energyCost + getResources().getString(R.string.h));
            }
        }
        // Adds a fresh range listener; setPmDataOfDevice has already removed the previous one.
        setPmTimeRange();
        tvPmMode.setVisibility(View.VISIBLE);
        tvPmTimeRange.setVisibility(View.VISIBLE);
        sendGraphDataRequest(deviceStatus.getMac(), timeRange, pmMode);
    }

    /**
     * Turns the displayed labels into request values: General maps each label through its resource
     * array and then to the transformed form the power-meter task sends.
     */
    private void sendGraphDataRequest(String mac, String timeRange, String energyType) {
        String pmTimeRange = General.getTimeRangeForControlPages(timeRange, timeRangeArray);
        String pmMode = General.getPmMode(energyType, pmModeArray);
        powerMeterTask.sendRequestForSingleDeviceGraph(mac, General.getTransformedPmTimeRange(pmTimeRange), General.getTransformedPmMode(pmMode));
    }

    /**
     * Stores the unit label in deviceStatus.energyType before sending, so the field object carries
     * the last chosen unit. deviceStatus must be set; onCreate calls this only when it is. A null
     * label skips the request.
     */
    private void sendDevicePmInfoRequest(String timeRange, String pmMode) {
        {
            if (timeRange != null && pmMode != null) {
                deviceStatus.setEnergyType(pmMode);
                String pmTimeRange = General.getTimeRangeForControlPages(timeRange, timeRangeArray);
                String pmModeTxt = General.getPmMode(pmMode, pmModeArray);
                powerMeterTask.setDevicePmInfo(deviceStatus, General.getTransformedPmTimeRange(pmTimeRange), General.getTransformedPmMode(pmModeTxt));
            }
        }
    }

    /**
     * When the unit wheel settles, the centred item is coloured button_color, becomes pmMode, and
     * triggers a new power-meter info request. While scrolling, the item leaving the centre turns
     * hint_color. Unlike the range wheel, this wheel stays visible after a selection. Tapping
     * tvPmMode swaps the label for the wheel.
     */
    private void setPmUnitSelection() {
        pmModeScroll = new DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>() {
            @Override
            public void onScrollStart(@NonNull RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
                // do nothing
            }

            @Override
            public void onScrollEnd(@NonNull RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
                TextView itemText;
                itemText = currentItemHolder.itemView.findViewById(R.id.tv_pm_time_range_mode);
                if (itemText != null) {
                    itemText.setTextColor(getResources().getColor(R.color.button_color));
                    Log.i("MYITEM", "discretePmMode: ");
                    // The item's own label becomes pmMode, and General.getPmMode maps it back when
                    // the request is built.
                    pmMode = itemText.getText().toString().trim();
                    sendDevicePmInfoRequest(timeRange, pmMode);
                }
            }

            @Override
            public void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable RecyclerView.ViewHolder currentHolder, @Nullable RecyclerView.ViewHolder newCurrent) {
                TextView itemText;
                if (currentHolder != null) {
                    itemText = currentHolder.itemView.findViewById(R.id.tv_pm_time_range_mode);
                    if (itemText != null) {
                        itemText.setTextColor(getResources().getColor(R.color.hint_color));
                    }

                }
            }
        };
        discretePmMode.addScrollStateChangeListener(pmModeScroll);
        tvPmMode.setOnClickListener(view -> {
            tvPmMode.setVisibility(View.INVISIBLE);
            discretePmMode.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Shows the current range and wires the range wheel the same way as the unit wheel. On settle
     * it also swaps back to the label and stores the chosen text in timeRange before requesting.
     */
    private void setPmTimeRange() {
        tvPmTimeRange.setText(timeRange);
        pmTimeRangeScroll = new DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>() {
            @Override
            public void onScrollStart(@NonNull RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
                // do nothing
            }

            @Override
            public void onScrollEnd(@NonNull RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
                TextView itemText;
                itemText = currentItemHolder.itemView.findViewById(R.id.tv_pm_time_range_mode);
                if (itemText != null) {
                    itemText.setTextColor(getResources().getColor(R.color.button_color));
                    // set text view the value of time range
                    tvPmTimeRange.setText(itemText.getText().toString().trim());
                    // enable text view and disable control wheel view
                    discretePmTimeRange.setVisibility(View.INVISIBLE);
                    tvPmTimeRange.setVisibility(View.VISIBLE);
                    // send request with the selected time range
                    timeRange = tvPmTimeRange.getText().toString().trim();
                    sendDevicePmInfoRequest(timeRange, pmMode);
                }
            }

            @Override
            public void onScroll(float scrollPosition, int currentPosition, int newPosition, @Nullable RecyclerView.ViewHolder currentHolder, @Nullable RecyclerView.ViewHolder newCurrent) {
                TextView itemText;
                if (currentHolder != null) {
                    itemText = currentHolder.itemView.findViewById(R.id.tv_pm_time_range_mode);
                    if (itemText != null) {
                        itemText.setTextColor(getResources().getColor(R.color.hint_color));
                    }
                }
            }
        };
        discretePmTimeRange.addScrollStateChangeListener(pmTimeRangeScroll);
        tvPmTimeRange.setOnClickListener(v -> {
            tvPmTimeRange.setVisibility(View.INVISIBLE);
            discretePmTimeRange.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Builds dollar_symbol + price + "/" + h and kWh + kw_h from Java's default double text, so
     * 0.0 prints as "0.0". The needle moves to graphValue.
     */
    private void setSpeedOMeterData(PowerMeterElectricParametersApp powerMeter) {
        Log.i("MYJSONINFO", "setSpeedOMeterData: ");
        String fanPriceHrSt = getString(R.string.dollar_symbol) + powerMeter.getPriceHr() + "/" + getString(R.string.h);
        String fanKWHourSt = powerMeter.getKwHour() + getString(R.string.kw_h);
        fanPriceHours.setText(fanPriceHrSt);
        fanKwHours.setText(fanKWHourSt);
        speedView.speedTo((float) powerMeter.getGraphValue());
    }

    /**
     * Tints the leaf and the count by level, 1 through 7, from jade to guardsman_red. For example,
     * 4 shows "4" in yellows. Any other number keeps the previous tint but is still written and
     * shown.
     */
    public void setErrorNumber(DeviceStatus deviceStatus) {
        if (deviceStatus.getErrorNumber() == 1) {
            leafIv.setColorFilter(ContextCompat.getColor(this, R.color.jade),
                    PorterDuff.Mode.SRC_IN);
            countTv.setTextColor(ContextCompat.getColor(this, R.color.jade));
        } else if (deviceStatus.getErrorNumber() == 2) {
            leafIv.setColorFilter(ContextCompat.getColor(this, R.color.conifer),
                    PorterDuff.Mode.SRC_IN);
            countTv.setTextColor(ContextCompat.getColor(this, R.color.conifer));

        } else if (deviceStatus.getErrorNumber() == 3) {
            leafIv.setColorFilter(ContextCompat.getColor(this, R.color.pine_glade),
                    PorterDuff.Mode.SRC_IN);
            countTv.setTextColor(ContextCompat.getColor(this, R.color.pine_glade));
        } else if (deviceStatus.getErrorNumber() == 4) {
            leafIv.setColorFilter(ContextCompat.getColor(this, R.color.yellows),
                    PorterDuff.Mode.SRC_IN);
            countTv.setTextColor(ContextCompat.getColor(this, R.color.yellows));
        } else if (deviceStatus.getErrorNumber() == 5) {
            leafIv.setColorFilter(ContextCompat.getColor(this, R.color.corn),
                    PorterDuff.Mode.SRC_IN);
            countTv.setTextColor(ContextCompat.getColor(this, R.color.corn));
        } else if (deviceStatus.getErrorNumber() == 6) {
            leafIv.setColorFilter(ContextCompat.getColor(this, R.color.reds),
                    PorterDuff.Mode.SRC_IN);
            countTv.setTextColor(ContextCompat.getColor(this, R.color.reds));
        } else if (deviceStatus.getErrorNumber() == 7) {
            leafIv.setColorFilter(ContextCompat.getColor(this,
                    R.color.guardsman_red), PorterDuff.Mode.SRC_IN);
            countTv.setTextColor(ContextCompat.getColor(this, R.color.guardsman_red));


        }
        countTv.setText(String.valueOf(deviceStatus.getErrorNumber()));
        leafIv.setVisibility(View.VISIBLE);
        countTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void getDevicePowerMeter(PowerMeterElectricParametersApp powerMeter) {
        if (powerMeter != null) {
            setSpeedOMeterData(powerMeter);
        }
    }

    /**
     * Updates hasTimer in the cache for every listed MAC that is found there, and redraws the
     * timer icon for each one. With several matches, the last one decides the icon. Null entries
     * and unknown MACs are skipped.
     */
    @Override
    public void setTimerInfo(List<ExistTimerDto> existTimerDtos) {
        for (ExistTimerDto existTimerDto : existTimerDtos) {
            if (existTimerDto != null) {
                DeviceStatus status = app().statusMap.get(existTimerDto.getMac());
                if (status != null) {
                    status.setHasTimer(existTimerDto.isTimerExist());
                    app().statusMap.put(status.getMac(), status);
                    setTimerIcon(status);
                }
            }
        }
    }

    private void setTimerIcon(DeviceStatus deviceStatus) {
        if (deviceStatus.isHasTimer()) {
            icTimer.setVisibility(View.VISIBLE);
        } else {
            icTimer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * returnCode 0 needs nothing. -72 shows the device-offline toast and the error pane. -73 takes
     * the first entry of "values" and, if it belongs to this device, rebuilds the set-point wheel
     * from it. Any other code shows the failure toast and the error pane. A missing key or
     * malformed JSON is only logged.
     */
    @Override
    public void setDeviceControlInfo(JSONObject jsonObject, DeviceStatus deviceStatus) {
        if (jsonObject != null && deviceStatus != null) {
            try {
                switch (jsonObject.getInt("returnCode")) {
                    case 0:
                        break;
                    case -72:
                        Notify.toast(getResources().getString(R.string.device_offline), Toast.LENGTH_SHORT);
                        setType(null);
                        break;
                    case -73:
                        JSONArray jsonValueArray = jsonObject.getJSONArray("values");
                        if (jsonValueArray.length() > 0) {
                            DeviceStatus statusFromResp = DeviceStatus.parse(jsonValueArray.getJSONObject(0));
                            if (deviceStatus.getMac().equals(statusFromResp.getMac())) {
                                setRecSetPoint(statusFromResp);
                            }
                        }
                        break;
                    default:
                        Notify.toast(getResources().getString(R.string.operation_failure), Toast.LENGTH_SHORT);
                        setType(null);
                        break;
                }
            } catch (JSONException exception) {
                Log.i("air", "setDeviceControlInfo: " + exception.getMessage());
            }
        }
    }

    /**
     * Handles replies like setDeviceControlInfo but has no -73 case, so every non-zero code other
     * than -72 shows the failure toast and the error pane.
     */
    @Override
    public void setPowerInfo(Integer powerOnOffCode, DeviceStatus deviceStatus) {
        if (powerOnOffCode != null && deviceStatus != null) {
            switch (powerOnOffCode) {
                case 0:
                    break;
                case -72:
                    Notify.toast(getResources().getString(R.string.device_offline), Toast.LENGTH_SHORT);
                    setType(null);
                    break;
                default:
                    setType(null);
                    Notify.toast(getResources().getString(R.string.operation_failure), Toast.LENGTH_SHORT);
                    break;
            }
        }
    }

    /**
     * Chooses the light or dark version of the three warning icons from General.isLight(). It is
     * called once, at the end of onCreate.
     */
    void setErrorImageByClock() {
        if (General.isLight()) {
            icDeviceError.setImageResource(R.drawable.ic_white_triangle_error);
            icPmMasterOnline.setImageResource(R.drawable.ic_white_triangle_error);
            icDeviceAlert.setImageResource(R.drawable.ic_white_circle_error);
        } else {
            icDeviceError.setImageResource(R.drawable.ic_error);
            icPmMasterOnline.setImageResource(R.drawable.ic_error);
            icDeviceAlert.setImageResource(R.drawable.ic_black_circle_error);
        }
    }

    /**
     * The container is shown only for an air-sensor device and hidden otherwise. The working-time
     * text uses the same unit suffixes as onSetMotionSensorWorkingTimeInfo.
     */
    @Override
    public void getDeviceWorkingTime(DeviceWorkingTime deviceWorkingTime) {
        if (deviceWorkingTime != null && deviceWorkingTime.getDevice().getAirSensor()) {
            motionSensorContainer.setVisibility(View.VISIBLE);
            String commandMode = deviceWorkingTime.getCommandMode();
            String status = deviceWorkingTime.getStatus();
            String timeParam = deviceWorkingTime.getTimeParam();
            String workingTime = deviceWorkingTime.getWorkingTime();
            switch (timeParam) {
                case "minute":
                    motionSensorTempTv.setText(workingTime + "min");
                    break;
                case "hour":
                    motionSensorTempTv.setText(workingTime + "h");
                    break;
                case "day":
                    motionSensorTempTv.setText(workingTime + "d");
                    break;
                case "week":
                    motionSensorTempTv.setText(workingTime + "w");
                    break;
                case "month":
                    motionSensorTempTv.setText(workingTime + "month");
                    break;
                default:
                    motionSensorTempTv.setText(workingTime + timeParam);
                    break;
            }
            // "COME" shows the white person icon. "AWAY" shows the disabled person icon, plus the
            // temperature icon when commandMode is FUNC_MODE. Any other status changes no icon,
            // and nothing here hides the temperature icon again.
            switch (status) {
                case "COME":
                    motionSensorPersonIv.setImageResource(R.drawable.ic_person_white);
                    break;
                case "AWAY":
                    if (commandMode.equals("FUNC_MODE")) {
                        motionSensorTempIv.setVisibility(View.VISIBLE);
                    }
                    motionSensorPersonIv.setImageResource(R.drawable.ic_person_disab);
                    break;
            }
        } else {
            motionSensorContainer.setVisibility(View.INVISIBLE);
        }

    }
}
