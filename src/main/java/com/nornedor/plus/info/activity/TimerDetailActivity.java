/*
 * Drives the screen for creating or editing a repeating timer for air-conditioner and switch
 * devices, and saves it through JSON POST requests. onCreate reads an optional Timer from the
 * "timer item" intent extra and sets up the on/off choice, weekday toggles, hour and minute
 * pickers and, for an "on" timer, the set-point, fan and mode wheels. Scroll listeners write the
 * chosen values into the fields timerTime, timerTemp, timerFan and timerMode, and save reads them
 * from there. On save, the selected devices are checked against "/timer/isExist" one request each,
 * or that check is skipped when an existing timer keeps its start time. The results are counted in
 * onTimerExist, which either reports a clash or saves through "/timer/app/save-update", deleting
 * the old timer first when its on/off value changed.
 */
package com.nornedor.plus.info.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.ErrorListener;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.TimerExistListener;
import com.nornedor.plus.info.adapter.TimerDevicesAdapter;
import com.nornedor.plus.info.adapter.WheelViewRecyclerAdapter;
import com.nornedor.plus.info.dialog.ErrorDialog;
import com.nornedor.plus.info.dto.DeviceDto;
import com.nornedor.plus.info.dto.DeviceStatusDto;
import com.nornedor.plus.info.model.AirConDevice;
import com.nornedor.plus.info.model.SaveOrUpdateTimer;
import com.nornedor.plus.info.model.StatusDefinition;
import com.nornedor.plus.info.model.Timer;
import com.nornedor.plus.info.model.TimerCheck;
import com.nornedor.plus.info.model.TimerDeviceAndSwitch;
import com.nornedor.plus.info.request.JsonPostRequest;
import com.nornedor.plus.info.task.DeviceTask;
import com.nornedor.plus.info.task.onSetDeviceListListener;
import com.nornedor.plus.info.util.General;
import com.nornedor.plus.info.view.WheelView;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.google.gson.Gson;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for four callbacks: device selection from the adapter, the device list
 * loaded by DeviceTask, existence-check results and server errors.
 */
public class TimerDetailActivity extends BaseActivity implements TimerDevicesAdapter.onChosenDeviceListener, TimerExistListener, onSetDeviceListListener, ErrorListener {

    /**
     * Kept as fields so the fan wheel's scroll listener can ask which item is first visible once
     * scrolling stops.
     */
    private LinearLayoutManager fanLinearLayoutManager;
    /**
     * Same role as fanLinearLayoutManager, for the mode wheel.
     */
    private LinearLayoutManager modeLinearLayoutManager;
    /**
     * Start time as "HH:MM"; the hour and minute scroll listeners rebuild it with fixed substring
     * offsets, so it must keep two digits, a colon, then two digits.
     */
    private String timerTime;
    /**
     * One entry per existence-check reply in the current save round; saveTimer replaces it with a
     * new list each time, which is how stale replies are told apart.
     */
    private List<Boolean> existTimers;
    /**
     * Devices marked selected when save was tapped; its size is the number of existence-check
     * replies onTimerExist waits for.
     */
    private List<AirConDevice> selectedDevices;
    /**
     * Points at this activity; the existence-check response lambda reports through it.
     */
    private TimerExistListener listener;
    private TimerDevicesAdapter deviceAdapter;
    /**
     * Device list that the adapter hands back through onDeviceChosen; saveTimer picks the selected
     * entries from it.
     */
    private List<AirConDevice> acAndSwList;
    /**
     * The timer being edited, or null when a new timer is being created; many branches below key
     * off this null check.
     */
    private Timer currentTimer;
    /**
     * Created again in each onStart, cancelled in onStop and disposed in onDestroy.
     */
    private DeviceTask deviceTask;
    /**
     * Weekday views in Monday-to-Sunday order; the index must match the positions in Timer.DAY_ARR
     * and SaveOrUpdateTimer.DAY_ARR.
     */
    private TextView[] days;
    /**
     * -1 is the fan value sent when the timer is off or no fan was chosen; setRecFan overwrites it
     * for "on" timers.
     */
    private int timerFan = -1;
    /**
     * Mode and temperature stay 0 for an "off" timer unless the wheels were set up, and are sent
     * as they are.
     */
    private int timerMode;
    private int timerTemp;
    /**
     * Cached so every dialog call can first check it is present and not destroyed before showing
     * an ErrorDialog.
     */
    private FragmentManager supportFragmentManager;

    @BindView(R.id.timer_detail_monday) TextView timerDetailMonday;
    @BindView(R.id.timer_detail_tuesday) TextView timerDetailTuesday;
    @BindView(R.id.timer_detail_wednesday) TextView timerDetailWednesday;
    @BindView(R.id.timer_detail_thursday) TextView timerDetailThursday;
    @BindView(R.id.timer_detail_friday) TextView timerDetailFriday;
    @BindView(R.id.timer_detail_saturday) TextView timerDetailSaturday;
    @BindView(R.id.timer_detail_sunday) TextView timerDetailSunday;
    @BindView(R.id.timer_on) TextView timerDetailOn;
    @BindView(R.id.timer_off) TextView timerDetailOff;
    @BindView(R.id.tv_save_timer) TextView tvSaveTimer;

    @BindView(R.id.timer_discrete_set_point) NumberPicker discreteSetPoint;
    @BindView(R.id.timer_discrete_fan) WheelView discreteFan;
    @BindView(R.id.timer_discrete_device_mode_icon) WheelView discreteDeviceModeIcon;
    @BindView(R.id.discrete_time_mode_iv) ImageView discreteTimeModeIv;
    @BindView(R.id.lay_discrete_time_fan) LinearLayout layDiscreteTimeFan;
    @BindView(R.id.discrete_time_fan_iv) ImageView discreteTimeFanIv;
    @BindView(R.id.discrete_time_fan_tv) TextView discreteTimeFanTv;
    @BindView(R.id.discrete_durationHour) NumberPicker discreteHour;
    @BindView(R.id.discrete_minute) NumberPicker discreteMinute;
    @BindView(R.id.tvHours) TextView tvHours;
    @BindView(R.id.calculus_fun_mode_container) ConstraintLayout cfmContainer;
    @BindView(R.id.view_line) View viewLine;

    @BindView(R.id.timer_device_list) RecyclerView timerDeviceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is picked by language: one layout when the default locale's display language
        // equals a fixed string, another for Arabic or Hebrew, and the default otherwise.
        super.onCreate(savedInstanceState);

        Locale current = Locale.getDefault();
        if (current.getDisplayLanguage().equals("\u0e44\u0e17\u0e22"))
            setContentView(R.layout.activity_timer_detail_th);
        else if (General.isArabOrHebrewLang())
            setContentView(R.layout.activity_timer_detail_iw);
        else
            setContentView(R.layout.activity_timer_detail);
        // Runs the screen full screen with the status bar hidden.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run after setContentView and before any bound view is touched, or every @BindView
        // field is still null.
        ButterKnife.bind(this);

        supportFragmentManager = getSupportFragmentManager();
        // The save button is turned off while a save is in flight and on again on each exit path,
        // so it starts enabled here.
        tvSaveTimer.setEnabled(true);
        days = new TextView[7];

        // Stored so the response lambda in existTimer can call back without capturing the
        // activity's method directly.
        listener = this;

        // Fills the array in the fixed Monday-to-Sunday order that the day tables use for their
        // indexes.
        days[0] = timerDetailMonday;
        days[1] = timerDetailTuesday;
        days[2] = timerDetailWednesday;
        days[3] = timerDetailThursday;
        days[4] = timerDetailFriday;
        days[5] = timerDetailSaturday;
        days[6] = timerDetailSunday;

        TimerDeviceAndSwitch ts = null;
        // Gson returns null for a missing extra, and the null currentTimer then takes the
        // new-timer path.
        String timerItem = getIntent().getStringExtra("timer item");
        currentTimer = new Gson().fromJson(timerItem, Timer.class);
        if (currentTimer != null) {
            // Only the first value of the group device map is kept; the adapter gets it as the
            // current device/switch selection.
            List<TimerDeviceAndSwitch> tsList = new ArrayList<>(currentTimer.getGroupDevicesMap().values());
            ts = tsList.get(0);
            timerTime = currentTimer.getStartTime();

            // 170 and -86 are both shown as Off and 55 and 85 as On. Any other value leaves both
            // buttons unset.
            switch (currentTimer.getOnOff()) {
                case -86:
                case 170:
                    timerDetailOff.setTextColor(getResources().getColor(R.color.button_color));
                    timerDetailOn.setTextColor(getResources().getColor(R.color.hint_color));
                    // An off timer hides the set-point, fan and mode area; INVISIBLE keeps its
                    // space in the layout while the divider line is removed.
                    cfmContainer.setVisibility(View.INVISIBLE);
                    viewLine.setVisibility(View.GONE);
                    timerDetailOff.setActivated(true);
                    timerDetailOn.setActivated(false);
                    break;
                case 55:
                case 85:
                    timerDetailOn.setTextColor(getResources().getColor(R.color.button_color));
                    timerDetailOff.setTextColor(getResources().getColor(R.color.hint_color));
                    cfmContainer.setVisibility(View.VISIBLE);
                    viewLine.setVisibility(View.VISIBLE);
                    timerDetailOn.setActivated(true);
                    timerDetailOff.setActivated(false);
                    break;
                default:
                    break;
            }

            // Highlights each weekday whose DAY_ARR value appears in the timer's day list; for
            // example a list holding only DAY_ARR[0] lights Monday alone.
            for (int day = 0; day < Timer.DAY_ARR.length; day++) {
                List<Integer> temp = currentTimer.getDaysList();
                for (Integer value : temp) {
                    if (value == Timer.DAY_ARR[day]) {
                        days[day].setTextColor(getResources().getColor(R.color.button_color));
                        days[day].setActivated(true);
                    }
                }
            }
        } else {
            // A new timer starts as On at 12:00 with all seven days selected.
            setTimerDefaultValue();
        }

        // The hour and minute pickers are always set up; getHourPosition and getMinutePosition
        // fall back to 12 and 0 when there is no timer.
        setHour();
        setMinute();
        // The set-point, fan and mode wheels are only set up for a new timer or an "on" timer (85
        // or 55); for an off timer setTimerOn builds them when the user switches to On.
        if (currentTimer == null ||
            currentTimer.getOnOff() == 85 ||
            currentTimer.getOnOff() == 55) {
            setRecSetPoint();
            setRecFan();
            setRecDeviceModeIcon();
        }

        // The adapter starts with an empty list, which onSetAcAndSwList fills once DeviceTask has
        // loaded the devices.
        acAndSwList = new ArrayList<>();
        deviceAdapter = new TimerDevicesAdapter(this, acAndSwList, ts, this);
        timerDeviceList.setAdapter(deviceAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the task created in onStart; it can still be null if the activity is destroyed
        // before onStart ran.
        if (deviceTask != null) {
            deviceTask.dispose();
        }
    }

    @Override
    public void onDeviceChosen(List<AirConDevice> acAndSwList) {
        // The adapter passes back the whole list with each item's select flag, so saveTimer can
        // read isSelect from it later.
        this.acAndSwList = acAndSwList;
    }

    @Override
    public void onSetAcAndSwList(List<AirConDevice> modifyACAndSwListFromDeviceTaskData) {
        // Called by DeviceTask with the loaded devices; a null list is ignored and the adapter
        // keeps its current data.
        if (deviceAdapter != null && modifyACAndSwListFromDeviceTaskData != null) {
            deviceAdapter.setData(modifyACAndSwListFromDeviceTaskData);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The layout manager and the device load are redone on every start, so returning to the
        // screen reloads the device list.
        timerDeviceList.setLayoutManager(new LinearLayoutManager(this));
        deviceTask = new DeviceTask(this, this, this);
        deviceTask.setDevices(null, "part");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the load started in onStart so no callback arrives while the activity is stopped.
        if (deviceTask != null) {
            deviceTask.cancel();
        }
    }

    @Override
    public void onTimerExist(boolean timerExist) {
        // Each existence-check reply adds one entry, and nothing happens until the count equals
        // the number of selected devices. A failed request adds no entry, so that round never
        // completes, but the error path turns the button back on.
        existTimers.add(timerExist);
        // If any device already has a clashing timer, the save stops here. For example, replies
        // true, false for two devices show the dialog and turn the save button back on.
        if (existTimers.size() == selectedDevices.size() && existTimers.contains(true)) {
            if (supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
                ErrorDialog.show(supportFragmentManager, getResources().getString(R.string.timer_already_exist), "");
            }
            tvSaveTimer.setEnabled(true);
        } else if (existTimers.size() == selectedDevices.size()) {
            // A new timer is saved straight away. For an existing one, a delete comes first when
            // its on/off value changed and it already has a server id.
            if (currentTimer == null) {
                saveTimerInfo();
            } else {
                // The On button being activated is written as 85 and Off as -86, the same mapping
                // used wherever the timer is sent.
                int onOff = timerDetailOn.isActivated() ? 85 : -86;
                if (currentTimer.getOnOff() == onOff || currentTimer.getId() == 0) {
                    saveTimerInfo();
                } else {
                    deleteTimer(currentTimer);
                }
            }
        }
    }

    private void deleteTimer(Timer timer) {
        JSONObject bodyJson = new JSONObject();
        // Sends the timer's current id and stored on/off value as query parameters with an empty
        // JSON body.
        String path = String.format("/timer/delete?timerId=%d&onOff=%d",timer.getId(), timer.getOnOff());
        JsonPostRequest request = new JsonPostRequest(path, bodyJson, response -> {
            // Resetting the id to 0 makes saveTimerInfo send id 0, so the timer is saved again as
            // a new record after the old one is gone.
            currentTimer.setId(0L);
            saveTimerInfo();
        }, error -> {
            // The error dialog is only shown for a Volley ServerError; any other failure just
            // turns the save button back on.
            if (error.getClass().getName().equals(ServerError.class.getName())) {
                if (supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
                    ErrorDialog.show(supportFragmentManager, getResources().getString(R.string.system_error), "");
                }
            }
            tvSaveTimer.setEnabled(true);
        }) {
            @Override
            public Request.Priority getPriority() {
                // Raises this request above normal-priority requests waiting in the shared queue.
                return Request.Priority.IMMEDIATE;
            }
        };
        StarTouchApplication.instance().add2RequestQueue(request);
    }

    @OnClick(R.id.tv_save_timer)
    void saveTimer() {
        // Disabled first so repeated taps cannot start parallel save rounds; every path that stops
        // without closing the screen turns it back on.
        tvSaveTimer.setEnabled(false);
        // New lists start a new round; existTimer compares against this list object to drop
        // replies from an earlier round.
        existTimers = new ArrayList<>();
        selectedDevices = new ArrayList<>();
        if (acAndSwList != null) {
            for (AirConDevice airConDevice : acAndSwList) {
                if (airConDevice.isSelect()) {
                    selectedDevices.add(airConDevice);
                }
            }
        }
        // Nothing selected means no request is sent; the user is asked to pick a device.
        if (selectedDevices.isEmpty()) {
            if (supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
                ErrorDialog.show(supportFragmentManager, getResources().getString(R.string.please_select_device_to_timer), "");
            }
            tvSaveTimer.setEnabled(true);
            return;
        }

        // A new timer, or an existing timer whose start time changed, is checked for clashes
        // first. When the time is unchanged, the check is skipped.
        if (currentTimer == null) {
            checkThereIsTimerAtTheSameTime();
        } else {
            if (currentTimer != null && !(currentTimer.getStartTime().equals(timerTime))) {
                checkThereIsTimerAtTheSameTime();
            } else {
                // Example: an existing timer stored as 85 that the user switched to Off gives -86,
                // which differs, so the old timer is deleted before the new one is saved.
                int onOff = timerDetailOn.isActivated() ? 85 : -86;

                if (currentTimer.getOnOff() == onOff || currentTimer.getId() == 0) {
                    saveTimerInfo();
                } else {
                    deleteTimer(currentTimer);
                }
            }
        }
    }

    private void checkThereIsTimerAtTheSameTime() {

        // Sends one existence-check request per selected device; replies come back separately and
        // are counted in onTimerExist.
        for (AirConDevice airConDevice : selectedDevices) {
            List<Integer> daysList = new ArrayList<>();

            TimerCheck check = new TimerCheck();
            // Logs whatever time zone the new TimerCheck holds by default.
            Log.i("getTimeZone", "getTimeZone: " + check.getTimeZone());

            check.setDeviceId(airConDevice.getId());
            check.setDeviceType(airConDevice.getDeviceType());

            /* Timer ID. */
            check.setTimerId(currentTimer == null ? 0 : currentTimer.getId());
            /* Week days of this timer. */
            for (int day = 0; day < days.length; day++) {
                if (days[day].isActivated()) {
                    // The day list is rebuilt inside the loop for each device and holds the
                    // DAY_ARR value of each activated weekday.
                    daysList.add((int) SaveOrUpdateTimer.DAY_ARR[day]);
                }
            }
            check.setDaysList(daysList);
            /* Turn off/on at start time. */
            int onOff = timerDetailOn.isActivated() ? 85 : -86;
            check.setOnOff(onOff);
            /* Start time. */
            check.setStartTime(timerTime);
            /* Check this timer is already existed or not? */
            existTimer(check);
        }
    }

    private void existTimer(TimerCheck check) {
        // Captures this round's list. If saveTimer starts a new round before a reply arrives,
        // existTimers points at a new list, the check below fails, and the old reply is dropped.
        final List<Boolean> round = existTimers;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(check);
            // The Gson output is wrapped in a JSONObject for the request body; a JSONException
            // here is logged and turns the button back on.
            JSONObject body = new JSONObject(json);

            JsonPostRequest request = new JsonPostRequest("/timer/isExist", body, response -> {
                if (round != existTimers) {
                    return;
                }
                try {
                    // The response text is read as an integer count. Any value above 0 means a
                    // timer already exists for that device at that time, and 0 or a negative value
                    // means none.
                    int result = Integer.parseInt(response);
                    if (result > 0) {
                        listener.onTimerExist(true);
                    } else {
                        listener.onTimerExist(false);
                    }
                } catch (NumberFormatException e) {
                    // A reply that is not a number ends the round for this device without a result
                    // and turns the button back on.
                    Log.i("air", "isTimerExist: " + e.getMessage());
                    tvSaveTimer.setEnabled(true);
                }
            }, error -> {
                // As in deleteTimer, only a ServerError shows a dialog; the button is turned back
                // on in either case.
                if (error.getClass().getName().equals(ServerError.class.getName())) {
                    if (supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
                        ErrorDialog.show(supportFragmentManager, getResources().getString(R.string.system_error), "");
                    }
                }
                tvSaveTimer.setEnabled(true);
            });
            app().add2RequestQueue(request);
        } catch (JSONException | NumberFormatException e) {
            Log.i("air", "isTimerExist: " + e.getMessage());
            tvSaveTimer.setEnabled(true);
        }
    }

    @Override
    public void serverError() {
        // ErrorListener callback: shows a generic server error when the fragment manager can still
        // show dialogs.
        if (supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
            ErrorDialog.show(supportFragmentManager, getResources().getString(R.string.server_error), "");
        }
    }

    private void saveTimerInfo() {
        SaveOrUpdateTimer saveOrUpdateTimer = new SaveOrUpdateTimer();
        // Marks each activated weekday on the request using its DAY_ARR value.
        for (int day = 0; day < days.length; day++) {
            if (days[day].isActivated()) {
                saveOrUpdateTimer.markDay(SaveOrUpdateTimer.DAY_ARR[day]);
            }
        }

        // getDays() of 0 means no day was marked, so the user is asked to pick repeat days and
        // nothing is sent.
        if (saveOrUpdateTimer.getDays() == 0) {
            if (supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
                ErrorDialog.show(supportFragmentManager, getResources().getString(R.string.please_select_days_to_repeat), "");
            }
            tvSaveTimer.setEnabled(true);
            return;
        }

        // A new timer, or one whose id was cleared after a delete, is sent with id 0.
        saveOrUpdateTimer.setId(currentTimer != null ? currentTimer.getId() : 0L);
        saveOrUpdateTimer.setStartTime(timerTime);
        int onOff = timerDetailOn.isActivated() ? 85 : -86;
        saveOrUpdateTimer.setOnOff(onOff);
        // Temperature, fan and mode come from the fields the wheels update. For an "off" timer
        // these are 0, -1 and 0 after setTimerOff, or the field defaults when the wheels were
        // never built.
        saveOrUpdateTimer.setTemperature(timerTemp);
        saveOrUpdateTimer.setFan(timerFan);
        saveOrUpdateTimer.setMode(timerMode);
        // Built from selectedDevices, so it holds the devices chosen when save was tapped.
        saveOrUpdateTimer.setAirConDevices(buildDeviceDto());

        saveOrUpdateTimerRequest(saveOrUpdateTimer);
    }

    /**
     * Each selected device becomes a DeviceDto with only its id and MAC set.
     */
    private List<DeviceDto> buildDeviceDto() {
        List<DeviceDto> deviceDtoList = new ArrayList<>();
        for (AirConDevice airConDevice : selectedDevices) {
            deviceDtoList.add(DeviceDto.builder()
                    .id(airConDevice.getId()).mac(airConDevice.getMac())
                    .build());
        }
        return deviceDtoList;
    }

    private void saveOrUpdateTimerRequest(SaveOrUpdateTimer saveOrUpdateTimer) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(saveOrUpdateTimer);
            JSONObject body = new JSONObject(json);

            // The response body is not read; a successful save simply closes the screen.
            JsonPostRequest request = new JsonPostRequest("/timer/app/save-update", body, response -> {
                Log.i("myTimer", "onResponse: ");
                // Calls the superclass back handling directly, which skips any override of
                // onBackPressed in this class.
                super.onBackPressed();
            }, error -> {
                if (error.getClass().getName().equals(ServerError.class.getName())) {
                    if (supportFragmentManager != null && !supportFragmentManager.isDestroyed()) {
                        ErrorDialog.show(supportFragmentManager, getResources().getString(R.string.system_error), "");
                    }
                }
                // On failure the screen stays open with the button enabled so the user can retry.
                tvSaveTimer.setEnabled(true);
            }) {
                @Override
                public Request.Priority getPriority() {
                    return Request.Priority.IMMEDIATE;
                }
            };
            app().add2RequestQueue(request);
        } catch (JSONException | NumberFormatException e) {
            Log.i("air", "isTimerExist: " + e.getMessage());
        }
    }

    /**
     * Each weekday handler uses the text colour as the toggle state: the selected colour turns it
     * off, and any other colour turns it on. The activated flag follows the colour, and saving
     * reads that flag.
     */
    @OnClick(R.id.timer_detail_friday)
    public void setTimerDetailFridayClick(View view) {
        if (timerDetailFriday.getCurrentTextColor() == getResources().getColor(R.color.button_color)) {
            timerDetailFriday.setTextColor(getResources().getColor(R.color.hint_color));
            timerDetailFriday.setActivated(false);
        } else {
            timerDetailFriday.setTextColor(getResources().getColor(R.color.button_color));
            timerDetailFriday.setActivated(true);
        }
    }

    /**
     * Same toggle as Friday, for Monday.
     */
    @OnClick(R.id.timer_detail_monday)
    public void setTimerDetailMondayClick(View view) {
        if (timerDetailMonday.getCurrentTextColor() == getResources().getColor(R.color.button_color)) {
            timerDetailMonday.setTextColor(getResources().getColor(R.color.hint_color));
            timerDetailMonday.setActivated(false);
        } else {
            timerDetailMonday.setTextColor(getResources().getColor(R.color.button_color));
            timerDetailMonday.setActivated(true);
        }
    }

    /**
     * Same toggle as Friday, for Saturday.
     */
    @OnClick(R.id.timer_detail_saturday)
    public void setTimerDetailSaturdayClick(View view) {
        if (timerDetailSaturday.getCurrentTextColor() == getResources().getColor(R.color.button_color)) {
            timerDetailSaturday.setTextColor(getResources().getColor(R.color.hint_color));
            timerDetailSaturday.setActivated(false);
        } else {
            timerDetailSaturday.setTextColor(getResources().getColor(R.color.button_color));
            timerDetailSaturday.setActivated(true);
        }
    }

    /**
     * Same toggle as Friday, for Sunday.
     */
    @OnClick(R.id.timer_detail_sunday)
    public void setTimerDetailSundayClick(View view) {
        if (timerDetailSunday.getCurrentTextColor() == getResources().getColor(R.color.button_color)) {
            timerDetailSunday.setTextColor(getResources().getColor(R.color.hint_color));
            timerDetailSunday.setActivated(false);
        } else {
            timerDetailSunday.setTextColor(getResources().getColor(R.color.button_color));
            timerDetailSunday.setActivated(true);
        }
    }

    /**
     * Same toggle as Friday, for Thursday.
     */
    @OnClick(R.id.timer_detail_thursday)
    public void setTimerDetailThursdayClick(View view) {
        if (timerDetailThursday.getCurrentTextColor() == getResources().getColor(R.color.button_color)) {
            timerDetailThursday.setTextColor(getResources().getColor(R.color.hint_color));
            timerDetailThursday.setActivated(false);
        } else {
            timerDetailThursday.setTextColor(getResources().getColor(R.color.button_color));
            timerDetailThursday.setActivated(true);
        }
    }

    /**
     * Same toggle as Friday, for Tuesday.
     */
    @OnClick(R.id.timer_detail_tuesday)
    public void setTimerDetailTuesdayClick(View view) {
        if (timerDetailTuesday.getCurrentTextColor() == getResources().getColor(R.color.button_color)) {
            timerDetailTuesday.setTextColor(getResources().getColor(R.color.hint_color));
            timerDetailTuesday.setActivated(false);
        } else {
            timerDetailTuesday.setTextColor(getResources().getColor(R.color.button_color));
            timerDetailTuesday.setActivated(true);
        }
    }

    /**
     * Same toggle as Friday, for Wednesday.
     */
    @OnClick(R.id.timer_detail_wednesday)
    public void setTimerDetailWednesdayClick(View view) {
        if (timerDetailWednesday.getCurrentTextColor() == getResources().getColor(R.color.button_color)) {
            timerDetailWednesday.setTextColor(getResources().getColor(R.color.hint_color));
            timerDetailWednesday.setActivated(false);
        } else {
            timerDetailWednesday.setTextColor(getResources().getColor(R.color.button_color));
            timerDetailWednesday.setActivated(true);
        }
    }

    @OnClick(R.id.timer_off)
    public void setTimerOff(View view) {
        // Acts only when Off is not already the selected colour, so tapping it twice leaves the
        // values alone.
        if (timerDetailOff.getCurrentTextColor() != getResources().getColor(R.color.button_color)) {
            timerDetailOff.setTextColor(getResources().getColor(R.color.button_color));
            timerDetailOn.setTextColor(getResources().getColor(R.color.hint_color));
            cfmContainer.setVisibility(View.INVISIBLE);
            viewLine.setVisibility(View.GONE);
            timerDetailOff.setActivated(true);
            timerDetailOn.setActivated(false);
            // Clears the "on" settings so an off timer is sent with temperature 0, fan -1 and mode
            // 0.
            timerTemp = 0;
            timerFan = -1;
            timerMode = 0;
        }
    }

    @OnClick(R.id.timer_on)
    public void setTimerOn(View view) {
        // Acts only when On is not already selected. Each switch from Off to On rebuilds the three
        // wheels from currentTimer, or from the defaults when it is null.
        if (timerDetailOn.getCurrentTextColor() != getResources().getColor(R.color.button_color)) {
            timerDetailOn.setTextColor(getResources().getColor(R.color.button_color));
            timerDetailOn.setActivated(true);
            timerDetailOff.setActivated(false);
            timerDetailOff.setTextColor(getResources().getColor(R.color.hint_color));
            cfmContainer.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);

            // Rebuilding also resets timerTemp, timerFan and timerMode, which setTimerOff had
            // cleared.
            setRecSetPoint();
            setRecFan();
            setRecDeviceModeIcon();
        }
    }

    /**
     * Discrete setPoint
     **/
    private void setRecSetPoint() {
        // The displayed values are the text of each set-point entry, for example "25°", in the
        // order of General.getSetPointList().
        List<DeviceStatusDto> discreteDeviceTemp = General.getSetPointList();
        List<String> discreteTemp = new ArrayList<>();
        for (DeviceStatusDto device : discreteDeviceTemp) {
            discreteTemp.add(device.getText());
        }
        String currentTitle;
        // An "on" timer starts at its stored temperature; a new or "off" timer starts at 25°.
        if (currentTimer != null && (currentTimer.getOnOff() == 55 || currentTimer.getOnOff() == 85)) {
            currentTitle = currentTimer.getTemperature() + "°";
        } else {
            currentTitle = "25°";
        }
        // Strips the degree sign, so "25°" gives timerTemp = 25 before the user touches the
        // picker.
        timerTemp = Integer.parseInt(currentTitle.replace("°", "").trim());
        String[] data = new String[discreteTemp.size()];
        discreteTemp.toArray(data);
        int currentValue = General.getSetPointPosition(currentTitle, discreteDeviceTemp);
        // The picker runs from 1 to the list size. Value n shows data[n - 1], so position p is set
        // as p + 1 and read back as value - 1.
        discreteSetPoint.setMaxValue(discreteTemp.size());
        discreteSetPoint.setDisplayedValues(data);
        discreteSetPoint.setFadingEdgeEnabled(true);
        // Unselected numbers are drawn transparent, so only the selected value, coloured by mode
        // below, is visible.
        discreteSetPoint.setTextColor(ContextCompat.getColor(this, android.R.color.transparent));
        discreteSetPoint.setTextColor(getResources().getColor(android.R.color.transparent));
        discreteSetPoint.setTypeface(ResourcesCompat.getFont(this, R.font.calibri));
        discreteSetPoint.setScrollerEnabled(true);
        discreteSetPoint.setWrapSelectorWheel(false);
        discreteSetPoint.setValue(currentValue + 1);
        // A new or "off" timer colours the picker as cool mode; an "on" timer uses its own mode.
        if (currentTimer == null || (currentTimer.getOnOff() == -86 || currentTimer.getOnOff() == 170))
            setNumberPickerTextViewColorByMode(Timer.builder().mode(StatusDefinition.MODE_COOL).build(), discreteSetPoint);
        else
            setNumberPickerTextViewColorByMode(currentTimer, discreteSetPoint);

        // Once scrolling stops (state 0) the selected text is parsed into timerTemp. For example,
        // value 3 reads data[2], and "°" is stripped before parsing.
        discreteSetPoint.setOnScrollListener((view, scrollState) -> {
            if (scrollState == 0) {
                view.setTextColor(ContextCompat.getColor(this, android.R.color.transparent));
                view.setTextColor(getResources().getColor(android.R.color.transparent));
                String temp = data[view.getValue() - 1];
                timerTemp = Integer.parseInt(temp.replace("°", "").trim());
            }
        });
        // While the value is changing, the other numbers are shown in the hint colour; the scroll
        // listener makes them transparent again once scrolling stops.
        discreteSetPoint.setOnValueChangedListener((p, o, n) -> {
            p.setTextColor(ContextCompat.getColor(this, R.color.hint_color));
            p.setTextColor(getResources().getColor(R.color.hint_color));
        });
    }

    /**
     * Discrete recDeviceModeIcon
     **/
    private void setRecDeviceModeIcon() {
        int discretePosition;
        // With a timer, the start position comes from its mode and the grey icon matches that
        // mode. Without one, the wheel starts at position 0 with the cool icon.
        if (currentTimer != null) {
            discretePosition = General.getModePosition(currentTimer.getMode());
            switch (currentTimer.getMode()) {
                case StatusDefinition.MODE_COOL:
                    discreteTimeModeIv.setImageResource(R.drawable.ic_cold_grey);
                    break;
                case StatusDefinition.MODE_DRY:
                    discreteTimeModeIv.setImageResource(R.drawable.ic_dry_grey);
                    break;
                case StatusDefinition.MODE_HEAT:
                    discreteTimeModeIv.setImageResource(R.drawable.ic_hot_grey);
                    break;
                case StatusDefinition.MODE_AUTO:
                    discreteTimeModeIv.setImageResource(R.drawable.ic_auto_grey);
                    break;
                case StatusDefinition.MODE_FAN:
                    discreteTimeModeIv.setImageResource(R.drawable.ic_fan_grey);
                    break;
                // An unknown mode is shown as cool and written back to currentTimer as cool, so
                // later colouring uses cool too.
                default:
                    discreteTimeModeIv.setImageResource(R.drawable.ic_cold_grey);
                    currentTimer.setMode(StatusDefinition.MODE_COOL);
                    break;
            }
            setIconColorByMode(currentTimer, discreteTimeModeIv);
        } else {
            discreteTimeModeIv.setImageResource(R.drawable.ic_cold_grey);
            discretePosition = 0;
        }
        // Touching the static icon swaps in the wheel. Returning false lets the touch carry on
        // being handled.
        discreteTimeModeIv.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                discreteTimeModeIv.setVisibility(View.INVISIBLE);
                discreteDeviceModeIcon.setVisibility(View.VISIBLE);
            }
            return false;
        });
        // Lifting the finger off the wheel swaps the static icon back in.
        discreteDeviceModeIcon.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                discreteTimeModeIv.setVisibility(View.VISIBLE);
                discreteDeviceModeIcon.setVisibility(View.INVISIBLE);
            }
            return false;
        });
        modeLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        discreteDeviceModeIcon.setLayoutManager(modeLinearLayoutManager);
        WheelViewRecyclerAdapter modeIconAdapter = new WheelViewRecyclerAdapter("modeIcon");
        modeIconAdapter.setData(General.getModeIcon());
        discreteDeviceModeIcon.setAdapter(modeIconAdapter);
        // General.touchEvent() supplies the item-touch handling shared with the fan wheel.
        RecyclerView.OnItemTouchListener touchListener = General.touchEvent();
        discreteDeviceModeIcon.addOnItemTouchListener(touchListener);
        discreteDeviceModeIcon.moveToPosition(discretePosition);
        // When scrolling stops, the first visible item is the chosen mode. It sets timerMode and
        // recolours the set-point, fan text, fan icon and mode icon through a temporary Timer that
        // holds only the mode.
        discreteDeviceModeIcon.setScrollListener(scrollState -> {
            if (scrollState == 0) {
                int position = modeLinearLayoutManager.findFirstVisibleItemPosition();
                if (position > -1) {
                    DeviceStatusDto temp = General.getModeIcon().get(position);
                    int mode = General.getMode(position);
                    discreteTimeModeIv.setImageResource(temp.getIcon());
                    Timer temInfo = Timer.builder().mode(mode).build();
                    timerMode = mode;
                    setNumberPickerTextViewColorByMode(temInfo, discreteSetPoint);
                    setTextViewColorByMode(temInfo, discreteTimeFanTv);
                    setIconColorByMode(temInfo, discreteTimeFanIv);
                    setIconColorByMode(temInfo, discreteTimeModeIv);
                }
            }
        });

        // The starting mode is the timer's mode, or cool when there is no timer or its mode is 0.
        timerMode = currentTimer != null && currentTimer.getMode() != 0 ? currentTimer.getMode() : StatusDefinition.MODE_COOL;
    }

    /**
     * Discrete recFan
     **/
    private void setRecFan() {

        List<DeviceStatusDto> fanList = General.getFanList();
        // Position 2 of the fan list is the default for a new timer or an off timer without a
        // stored fan.
        int fanPosition = 2;
        // An "on" timer, or an off timer with a fan above 0, starts the wheel at its stored fan
        // value, used directly as the list position.
        if (currentTimer != null && ((currentTimer.getOnOff() != -86 && currentTimer.getOnOff() != 170) || currentTimer.getFan() > 0)) {
            fanPosition = currentTimer.getFan();
        }
        // The label shown when the wheel is hidden is the text of the starting fan entry.
        String discretePlaceHolderFan = fanList.get(fanPosition).getText();

        discreteTimeFanTv.setText(discretePlaceHolderFan);
        // Passing currentTimer colours the fan label and icon as cool for a new timer, or by the
        // timer's mode otherwise.
        setTextViewColorByMode(currentTimer, discreteTimeFanTv);

        // Same show/hide swap as the mode wheel: touching down on the label shows the wheel, and
        // lifting off the wheel hides it again.
        layDiscreteTimeFan.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                layDiscreteTimeFan.setVisibility(View.INVISIBLE);
                discreteFan.setVisibility(View.VISIBLE);
            }
            return false;
        });
        discreteFan.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                layDiscreteTimeFan.setVisibility(View.VISIBLE);
                discreteFan.setVisibility(View.INVISIBLE);
            }
            return false;
        });
        fanLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        discreteFan.setLayoutManager(fanLinearLayoutManager);
        WheelViewRecyclerAdapter wheelViewRecyclerAdapter = new WheelViewRecyclerAdapter("fan");
        wheelViewRecyclerAdapter.setData(fanList);
        discreteFan.setAdapter(wheelViewRecyclerAdapter);
        RecyclerView.OnItemTouchListener listener = General.touchEvent();
        discreteFan.addOnItemTouchListener(listener);
        discreteFan.moveToPosition(fanPosition);
        // When scrolling stops, the first visible entry becomes the fan label and timerFan.
        discreteFan.setScrollListener(scrollState -> {
            if (scrollState == 0) {
                int position = fanLinearLayoutManager.findFirstVisibleItemPosition();
                if (position > -1) {
                    DeviceStatusDto temp = fanList.get(position);
                    discreteTimeFanTv.setText(temp.getText());
                    // Only the labels "1", "2" and "3" map to the fan values 1, 2 and 3; any other
                    // label, after trimming, gives 0.
                    timerFan = temp.getText().trim().equals("1") ?
                            1 :
                            temp.getText().trim().equals("2") ?
                                    2 :
                                    temp.getText().trim().equals("3") ?
                                            3 :
                                            0;
                }
            }
        });

        // New timers, or loaded timers with fan 0 or none (-1), start with fan 2.
        timerFan = currentTimer != null && currentTimer.getFan() > 0 ? currentTimer.getFan() : 2;
    }

    /**
     * Discrete hour, minute
     **/
    private void setHour() {
        // Hour labels come from the R.array.hours resource and must be numeric, because
        // getHourPosition parses each one as an int.
        List<String> hoursList = Arrays.asList(getResources().getStringArray(R.array.hours));
        int currentHourIdx = getHourPosition(hoursList);
        String[] displayedHours = new String[hoursList.size()];
        hoursList.toArray(displayedHours);
        // 1-based like the set-point picker: value n shows displayedHours[n - 1].
        discreteHour.setMaxValue(hoursList.size());
        discreteHour.setDisplayedValues(displayedHours);
        discreteHour.setFadingEdgeEnabled(true);
        discreteHour.setTextColor(ContextCompat.getColor(this, android.R.color.transparent));
        discreteHour.setTextColor(getResources().getColor(android.R.color.transparent));
        discreteHour.setTypeface(ResourcesCompat.getFont(this, R.font.calibri));
        discreteHour.setScrollerEnabled(true);
        discreteHour.setWrapSelectorWheel(false);
        discreteHour.setValue(currentHourIdx + 1);

        // When scrolling stops, the first two characters of timerTime are replaced with the chosen
        // label, keeping everything from the minutes on. For example, "12:00" with "07" picked
        // gives "07:00".
        discreteHour.setOnScrollListener((view, scrollState) -> {
            if (scrollState == 0) {
                view.setTextColor(ContextCompat.getColor(this, android.R.color.transparent));
                view.setTextColor(getResources().getColor(android.R.color.transparent));
                String temp = displayedHours[view.getValue() - 1];
                timerTime = timerTime.substring(0, 2).replace(timerTime.substring(0, 2), temp.trim()) + ":" + timerTime.substring(3);
            }
        });
        // The hint colour during a change is turned back to transparent by the scroll listener
        // when scrolling stops.
        discreteHour.setOnValueChangedListener((p, o, n) -> {
            p.setTextColor(ContextCompat.getColor(this, R.color.hint_color));
            p.setTextColor(getResources().getColor(R.color.hint_color));
        });
    }

    /**
     * Returns the index of the timer's hour in the list, or 0 when nothing matches or a value does
     * not parse. A new timer looks up hour 12.
     */
    private int getHourPosition(List<String> arr) {
        try {
            // The stored start time is split on ":" and the part before the colon is the hour.
            int hour = currentTimer == null ? 12 : Integer.parseInt(currentTimer.getStartTime().split(":")[0]);
            for (int i = 0; i < arr.size(); i++) {
                if (Integer.parseInt(arr.get(i)) == hour) {
                    return i;
                }
            }
        } catch (NumberFormatException e) {
            // 0 puts the picker on its first entry.
            return 0;
        }
        return 0;
    }

    /**
     * Same lookup as getHourPosition for the part after the colon; a new timer looks up minute 0.
     */
    private int getMinutePosition(List<String> arr) {
        try {
            int min = currentTimer == null ? 0 : Integer.parseInt(currentTimer.getStartTime().split(":")[1
                    ]);
            for (int i = 0; i < arr.size(); i++) {
                if (Integer.parseInt(arr.get(i)) == min) {
                    return i;
                }
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return 0;
    }

    private void setMinute() {
        // Minute labels come from R.array.minutes and are parsed as ints in getMinutePosition.
        List<String> minutesList = Arrays.asList(getResources().getStringArray(R.array.minutes));
        int currentMinIdx = getMinutePosition(minutesList);
        String[] displayedMinutes = new String[minutesList.size()];
        minutesList.toArray(displayedMinutes);
        // Same 1-based setup as the hour picker.
        discreteMinute.setMaxValue(minutesList.size());
        discreteMinute.setDisplayedValues(displayedMinutes);
        discreteMinute.setFadingEdgeEnabled(true);
        discreteMinute.setTextColor(ContextCompat.getColor(this, android.R.color.transparent));
        discreteMinute.setTextColor(getResources().getColor(android.R.color.transparent));
        discreteMinute.setTypeface(ResourcesCompat.getFont(this, R.font.calibri));
        discreteMinute.setScrollerEnabled(true);
        discreteMinute.setWrapSelectorWheel(false);
        discreteMinute.setValue(currentMinIdx + 1);

        // When scrolling stops, characters 3 to 4 of timerTime become the chosen minute label. For
        // example, "07:00" with "30" picked gives "07:30"; anything after index 5 is dropped.
        discreteMinute.setOnScrollListener((view, scrollState) -> {
            if (scrollState == 0) {
                view.setTextColor(ContextCompat.getColor(this, android.R.color.transparent));
                view.setTextColor(getResources().getColor(android.R.color.transparent));
                String temp = displayedMinutes[view.getValue() - 1];
                timerTime = timerTime.substring(0, 2) + ":" + timerTime.substring(3, 5).replace(timerTime.substring(3, 5), temp.trim());
            }
        });
        // The hint colour shown during a change is reset to transparent by the scroll listener
        // when scrolling stops.
        discreteMinute.setOnValueChangedListener((p, o, n) -> {
            p.setTextColor(ContextCompat.getColor(this, R.color.hint_color));
            p.setTextColor(getResources().getColor(R.color.hint_color));
        });
    }

    /*
     * Update textView and fan icon color by current mode.
     */
    private void setTextViewColorByMode(Timer currentTimer, TextView textView) {
        // Besides the given text view, this also tints the fan icon field with the same colour.
        if (textView != null) {
            // A null timer or a mode of 0 is treated as cool.
            int mode = currentTimer != null && currentTimer.getMode() != 0 ? currentTimer.getMode() : StatusDefinition.MODE_COOL;
            // Each colour is chosen by either a plain number or a StatusDefinition constant; both
            // labels share one branch. Any other mode leaves the colours unchanged.
            switch (mode) {
                case 22:
                case StatusDefinition.MODE_HEAT:
                    textView.setTextColor(getResources().getColor(R.color.hot_color));
                    discreteTimeFanIv.setColorFilter(getResources().getColor(R.color.hot_color));
                    break;

                case 11:
                case StatusDefinition.MODE_COOL:
                    textView.setTextColor(getResources().getColor(R.color.cold_color));
                    discreteTimeFanIv.setColorFilter(getResources().getColor(R.color.cold_color));
                    break;

                case 55:
                case StatusDefinition.MODE_DRY:
                    textView.setTextColor(getResources().getColor(R.color.dry_color));
                    discreteTimeFanIv.setColorFilter(getResources().getColor(R.color.dry_color));
                    break;

                case 33:
                case StatusDefinition.MODE_AUTO:
                    textView.setTextColor(getResources().getColor(R.color.auto_color));
                    discreteTimeFanIv.setColorFilter(getResources().getColor(R.color.auto_color));
                    break;

                case 44:
                case StatusDefinition.MODE_FAN:
                    textView.setTextColor(getResources().getColor(R.color.fan_color));
                    discreteTimeFanIv.setColorFilter(getResources().getColor(R.color.fan_color));
                    break;

                default:
                    break;
            }
        }
    }

    /*
     * Update number picker selected text color by current mode.
     */
    private void setNumberPickerTextViewColorByMode(Timer currentTimer, NumberPicker numberPicker) {
        // Unlike the other two colour helpers, this one has no cool fallback: a null timer does
        // nothing and a mode of 0 falls to default, leaving the colour as it was.
        if (currentTimer != null && numberPicker != null) {
            int mode = currentTimer.getMode();
            switch (mode) {
                case 22:
                case StatusDefinition.MODE_HEAT:
                    numberPicker.setSelectedTextColor(getResources().getColor(R.color.hot_color));
                    // Forces a redraw so the new selected-text colour shows straight away.
                    numberPicker.invalidate();
                    break;

                case 11:
                case StatusDefinition.MODE_COOL:
                    numberPicker.setSelectedTextColor(getResources().getColor(R.color.cold_color));
                    numberPicker.invalidate();
                    break;

                case 55:
                case StatusDefinition.MODE_DRY:
                    numberPicker.setSelectedTextColor(getResources().getColor(R.color.dry_color));
                    numberPicker.invalidate();
                    break;

                case 33:
                case StatusDefinition.MODE_AUTO:
                    numberPicker.setSelectedTextColor(getResources().getColor(R.color.auto_color));
                    numberPicker.invalidate();
                    break;

                case 44:
                case StatusDefinition.MODE_FAN:
                    numberPicker.setSelectedTextColor(getResources().getColor(R.color.fan_color));
                    numberPicker.invalidate();
                    break;

                default:
                    break;
            }
        }
    }

    /*
     * Update icon color by current mode.
     */
    private void setIconColorByMode(Timer currentTimer, ImageView imageView) {
        // Uses the same mode fallback and colour table as setTextViewColorByMode, but tints only
        // the given image view.
        if (imageView != null) {
            int mode = currentTimer != null && currentTimer.getMode() != 0 ? currentTimer.getMode() : StatusDefinition.MODE_COOL;
            switch (mode) {
                case 22:
                case StatusDefinition.MODE_HEAT:
                    imageView.setColorFilter(getResources().getColor(R.color.hot_color));
                    break;

                case 11:
                case StatusDefinition.MODE_COOL:
                    imageView.setColorFilter(getResources().getColor(R.color.cold_color));
                    break;

                case 55:
                case StatusDefinition.MODE_DRY:
                    imageView.setColorFilter(getResources().getColor(R.color.dry_color));
                    break;

                case 33:
                case StatusDefinition.MODE_AUTO:
                    imageView.setColorFilter(getResources().getColor(R.color.auto_color));
                    break;

                case 44:
                case StatusDefinition.MODE_FAN:
                    imageView.setColorFilter(getResources().getColor(R.color.fan_color));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Sets up a new timer: On activated, start time 12:00 and every weekday selected and
     * highlighted.
     */
    private void setTimerDefaultValue() {
        timerDetailOn.setActivated(true);
        timerDetailOff.setActivated(false);
        // Must be in "HH:MM" form, because the hour and minute scroll listeners cut this string at
        // fixed offsets.
        timerTime = "12:00";
        for (TextView dayTv : days) {
            dayTv.setTextColor(getResources().getColor(R.color.button_color));
            dayTv.setActivated(true);
        }
    }
}
