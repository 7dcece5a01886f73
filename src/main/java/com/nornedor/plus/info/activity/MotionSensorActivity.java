/*
 * Edits three groups of motion sensor settings on one screen. The first group is an enable flag,
 * an away delay and a sleep window. The second sets what happens on leaving: off, no change, or a
 * temperature range held for some hours. The third sets what happens on arrival: on, no change, or
 * a chosen temperature, fan and mode. onCreate starts three load tasks and wires the spinners and
 * radio groups; each task answers through one listener callback that fills the widgets and the
 * mirrored string fields and marks its group as loaded, and the save button sends only loaded
 * groups.
 */
package com.nornedor.plus.info.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.model.MotionSensorArrive;
import com.nornedor.plus.info.model.MotionSensorAway;
import com.nornedor.plus.info.model.MotionSensorConfig;
import com.nornedor.plus.info.task.motionSensor.MotionSensorArriveConfigTask;
import com.nornedor.plus.info.task.motionSensor.MotionSensorAwayConfigTask;
import com.nornedor.plus.info.task.motionSensor.MotionSensorConfigTask;
import com.nornedor.plus.info.task.motionSensor.MotionSensorListener;
import com.nornedor.plus.info.util.General;

import java.util.Arrays;
import java.util.List;

/**
 * Serves as the MotionSensorListener for all three task types, so each load result is delivered to
 * one of the three get callbacks below.
 */
public class MotionSensorActivity extends BaseActivity implements MotionSensorListener {

    @BindView(R.id.tv_save_motion_sensor)
    TextView saveMotionSensorTv;
    @BindView(R.id.motion_sensor_enable_checkbox)
    ImageView motionSensorEnableCheckbox;
    @BindView(R.id.spinner_delay_away)
    Spinner spinnerDelayAway;
    @BindView(R.id.motion_sensor_disable_checkbox)
    ImageView motionSensorDisableCheckbox;
    @BindView(R.id.spinner_disable_sensor_from)
    Spinner spinnerDisableSensorFrom;
    @BindView(R.id.spinner_disable_sensor_to)
    Spinner spinnerDisableSensorTo;
    @BindView(R.id.away_radio_group)
    RadioGroup awayRadioGroup;
    @BindView(R.id.spinner_conservation_from)
    Spinner spinnerConservationFrom;
    @BindView(R.id.spinner_conservation_to)
    Spinner spinnerConservationTo;
    @BindView(R.id.spinner_conservation_for)
    Spinner spinnerConservationFor;
    @BindView(R.id.arrive_command_rg)
    RadioGroup arriveCommandRg;
    @BindView(R.id.motion_device_on_off_rb)
    RadioButton motionDeviceOnOffRb;
    @BindView(R.id.motion_device_no_change_rb)
    RadioButton motionDeviceNoChangeRb;
    @BindView(R.id.motion_device_conservation_rb)
    RadioButton motionDeviceConservationRb;
    @BindView(R.id.arrive_on_rb)
    RadioButton arriveOnRb;
    @BindView(R.id.arrive_no_change_rb)
    RadioButton arriveNoChangeRb;
    @BindView(R.id.arrive_on_custom_rb)
    RadioButton arriveOnCustomRb;
    @BindView(R.id.spinner_device_temp)
    Spinner spinnerDeviceTemp;
    @BindView(R.id.spinner_device_fan)
    Spinner spinnerDeviceFan;
    @BindView(R.id.spinner_device_mode)
    Spinner spinnerDeviceMode;

    /**
     * Layout used for the closed spinner item. onCreate swaps it for a custom layout on Arabic or
     * Hebrew, and each adapter reads it when built, so the swap must come before the setSpinner
     * methods run.
     */
    private int spinnerView = android.R.layout.simple_spinner_item;
    /**
     * Holds the selected Away Delay label, such as "15min". saveFirstConfigData strips the
     * trailing "min" and parses the rest as an int.
     */
    private String delayAwayCountdownStr;
    /**
     * Record id taken from the loaded MotionSensorConfig and passed back unchanged when the first
     * group is saved.
     */
    private int motionSensorDisableID;
    private String motionSensorDisableFrom;
    private String motionSensorDisableTo;
    private int conservationID;
    /**
     * Holds "OFF", "NO_CHANGE" or "FUNC_MODE", set by the away radio group or by
     * getMotionSensorAwayConfig. It stays null until one of them runs, and saveSecondConfigData
     * sends nothing while it is null.
     */
    private String conservationCommand;
    /**
     * conservationFrom and conservationTo hold temperature labels such as "22°C", and
     * conservationFor holds an hours label such as "24hrs". The units are stripped only at save
     * time.
     */
    private String conservationFrom;
    private String conservationTo;
    private String conservationFor;
    /**
     * Record id from the loaded MotionSensorArrive, sent back with the third group.
     */
    private int arriveID;
    /**
     * Holds "ON", "NO_CHANGE" or "FUNC_MODE"; while it is null, saveThirdConfigData sends nothing.
     */
    private String arriveCommand;
    /**
     * Arrival temperature, fan and mode labels as shown in their spinners. The temperature is
     * parsed on save, and the fan and mode labels are turned back into positions.
     */
    private String arriveCommandTemp;
    private String arriveCommandFan;
    private String arriveCommandMode;
    /**
     * Each flag is set true only by its matching load callback with a non-null result. saveData
     * sends a group only when its flag is set, so nothing is sent for a group whose load has not
     * answered.
     */
    private Boolean motionSensorConfigChanged = false;
    private Boolean motionSensorAwayConfigChanged = false;
    private Boolean motionSensorArriveConfigChanged = false;
    /**
     * These load tasks are kept in fields so onStop can cancel them and onDestroy can dispose
     * them. The save methods build their own local instances instead.
     */
    private MotionSensorConfigTask motionSensorConfigTask;
    private MotionSensorAwayConfigTask motionSensorAwayConfigTask;
    private MotionSensorArriveConfigTask motionSensorArriveConfigTask;

    /* ----
     * Methods for first configuration tab. (Upper part)
     *
     * - Method for checking and unchecking rectangular
     *   buttons to "Enable/Disable Motion Sensor."
     * - Method for adjusting spinners.
     *    - setSpinnerDelayAway();
     *    - setSpinnerDisableSensorFrom();
     *    - setSpinnerDisableSensorTo();
     */

    // -- Method for marking/unmarking rectangular buttons.
    // Enable motion sensor
    @OnClick(R.id.motion_sensor_enable_checkbox)
    public void enableMotionSensor(){
        // Flips the activated state, which is the stored checkbox value; saveFirstConfigData reads
        // it with isActivated.
        if(motionSensorEnableCheckbox.isActivated()){
            motionSensorEnableCheckbox.setActivated(false);
        }else{
            motionSensorEnableCheckbox.setActivated(true);
        }
    }

    //Disable motion sensor
    @OnClick(R.id.motion_sensor_disable_checkbox)
    public void disableMotionSensor(){
        // Same toggle for the sleep-time checkbox; getMotionSensorConfig also sets this state from
        // the loaded config.
        if(motionSensorDisableCheckbox.isActivated()){
            motionSensorDisableCheckbox.setActivated(false);
        }else{
            motionSensorDisableCheckbox.setActivated(true);
        }
    }


    // -- Methods for Delay Away spinner.
    private void setSpinnerDelayAway() {

        // Labels come from motionAwayMinutes. getMotionSensorConfig looks up the loaded delay in
        // this same array, so both must use identical strings.
        String[] motionAwayArray = getResources().getStringArray(R.array.motionAwayMinutes);
        final ArrayAdapter<String> awayAdapter;
        awayAdapter = new ArrayAdapter<String>(this, spinnerView, motionAwayArray);
        awayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDelayAway.setAdapter(awayAdapter);

     // On each selection, the listener tints the shown item with button_color and copies its text
     // into delayAwayCountdownStr, the value saved later.
     spinnerDelayAway.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cast requires the root of the spinnerView layout to be a TextView.
                TextView tv = (TextView) spinnerDelayAway.getSelectedView();
                tv.setTextColor(getResources().getColor(R.color.button_color));
                delayAwayCountdownStr = tv.getText().toString();
            }

            // With no selection, the last stored label is kept.
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    // -- Methods for Disable Sensor From spinner.
    private void setSpinnerDisableSensorFrom() {

        // From and To share the motionHours array; getMotionSensorConfig matches the loaded sleep
        // times against the same list.
        String[] motionArray = getResources().getStringArray(R.array.motionHours);
        final ArrayAdapter<String> hoursAdapter;
        hoursAdapter = new ArrayAdapter<String>(this, spinnerView, motionArray);
        hoursAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDisableSensorFrom.setAdapter(hoursAdapter);

        spinnerDisableSensorFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the label from the shown view and stores it as the sleep start time sent
                // by saveFirstConfigData.
                TextView tv = (TextView) spinnerDisableSensorFrom.getSelectedView();
                tv.setTextColor(getResources().getColor(R.color.button_color));
                motionSensorDisableFrom = tv.getText().toString();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    // -- Methods for Disable Sensor To spinner.
    private void setSpinnerDisableSensorTo() {

        String[] motionArray = getResources().getStringArray(R.array.motionHours);
        final ArrayAdapter<String> hoursAdapter;
        hoursAdapter = new ArrayAdapter<String>(this, spinnerView, motionArray);
        hoursAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDisableSensorTo.setAdapter(hoursAdapter);

        spinnerDisableSensorTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the sleep end time; saveFirstConfigData needs both this and the start
                // time to be non-null before it sends anything.
                TextView tv = (TextView) spinnerDisableSensorTo.getSelectedView();
                tv.setTextColor(getResources().getColor(R.color.button_color));
                motionSensorDisableTo = tv.getText().toString();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /* ----  */


    /* ----
     * Methods for second configuration tab. (Middle part)
     *
     * - Methods for adjusting spinners.
     *    - setSpinnerConservationFrom();
     *    - setSpinnerConservationTo();
     *    - setSpinnerConservationFor();
     *
     * - Methods for setting the conservationCommand string (for sending data).
     *    - setAwayRadioGroup();
     *    - sensorAwayRadioButton();
     *    - setEnableSpinner();
     */

    // -- Methods for Conservation From spinner.
    private void setSpinnerConservationFrom() {

        // Conservation From and To reuse the motionArriveTemp labels, such as "22°C", which is the
        // same list the arrival temperature spinner uses.
        String[] motionArray = getResources().getStringArray(R.array.motionArriveTemp);
        final ArrayAdapter<String> hoursAdapter;
        hoursAdapter = new ArrayAdapter<String>(this, spinnerView, motionArray);
        hoursAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerConservationFrom.setAdapter(hoursAdapter);

        spinnerConservationFrom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) spinnerConservationFrom.getSelectedView();
                tv.setTextColor(getResources().getColor(R.color.button_color));
                conservationFrom = tv.getText().toString();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    // -- Methods for Conservation To spinner.
    private void setSpinnerConservationTo() {

        String[] motionArray = getResources().getStringArray(R.array.motionArriveTemp);
        final ArrayAdapter<String> hoursAdapter;
        hoursAdapter = new ArrayAdapter<String>(this, spinnerView, motionArray);
        hoursAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerConservationTo.setAdapter(hoursAdapter);

        spinnerConservationTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) spinnerConservationTo.getSelectedView();
                tv.setTextColor(getResources().getColor(R.color.button_color));
                conservationTo = tv.getText().toString();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    // -- Methods for Conservation For spinner.
    private void setSpinnerConservationFor() {

        // Labels come from motionAwayHours, in the "24hrs" form that getMotionSensorAwayConfig
        // builds and saveSecondConfigData strips.
        String[] motionArray = getResources().getStringArray(R.array.motionAwayHours);
        final ArrayAdapter<String> hoursAdapter;
        hoursAdapter = new ArrayAdapter<String>(this, spinnerView, motionArray);
        hoursAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerConservationFor.setAdapter(hoursAdapter);

        spinnerConservationFor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) spinnerConservationFor.getSelectedView();
                tv.setTextColor(getResources().getColor(R.color.button_color));
                conservationFor = tv.getText().toString();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    // **** *** RADIO BUTTONS *** **** //

    // -- Methods for (top) conservation commands radio group
    private void setAwayRadioGroup() {

        // Every check change repaints all three buttons, enables the three conservation spinners
        // only for the custom mode, and records the command string that saveSecondConfigData
        // sends.
        awayRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {

            /* Methods for on/off, no change of status and implementing a custom conservation mode
             * radio buttons are situated in this activities xml.
             * The following methods are responsible for adjusting the color of the radio buttons.
             * Clicking on one of the three radio buttons also makes them colored,
             * however clicking on one of them will uncolor the other two.
             */

            if (motionDeviceOnOffRb.isChecked()) {
                // For example, choosing the on/off button tints it with button_color, greys the
                // other two with hint_color and disables the range spinners, while the stored
                // command becomes "OFF".
                sensorAwayRadioButton(R.color.button_color, R.color.hint_color, R.color.hint_color, false);
                conservationCommand = "OFF";
            } else if (motionDeviceNoChangeRb.isChecked()) {
                sensorAwayRadioButton(R.color.hint_color, R.color.button_color, R.color.hint_color, false);
                conservationCommand = "NO_CHANGE";
            } else if (motionDeviceConservationRb.isChecked()){
                // Only this choice passes true, so the From, To and For spinners can be changed
                // only in FUNC_MODE.
                sensorAwayRadioButton(R.color.hint_color, R.color.hint_color, R.color.button_color, true);
                conservationCommand = "FUNC_MODE";
            }
        });
    }

    /**
     * Applies one color to each away button and sets the enabled state of the three conservation
     * spinners together. The radio listener and getMotionSensorAwayConfig both use it, so both
     * paths leave the same look.
     */
    private void sensorAwayRadioButton(int onOffButton, int noChangeButton, int custConservationButton, boolean check) {

        setRadioButtonColor(motionDeviceOnOffRb, onOffButton);
        setRadioButtonColor(motionDeviceNoChangeRb, noChangeButton);
        setRadioButtonColor(motionDeviceConservationRb, custConservationButton);

        setEnableSpinner(spinnerConservationFrom, check);
        setEnableSpinner(spinnerConservationTo, check);
        setEnableSpinner(spinnerConservationFor, check);
    }

    // -- Methods for (bottom) arrive command radio group
    private void setArriveCommandRadioGroup() {

        // Mirrors the away group for the arrival choices. Only the custom choice enables the
        // temperature, fan and mode spinners, and the chosen command is what saveThirdConfigData
        // sends.
        arriveCommandRg.setOnCheckedChangeListener((group, checkedId) -> {

            /* Methods for arriving home (on/no change) and implementing a custom mode
             * radio buttons are situated in this activities xml.
             * The following methods are responsible for adjusting the color of the radio buttons.
             * Clicking on one of the three radio buttons also makes them colored,
             * however clicking on one of them will uncolor the other two.
             */

            if (arriveOnRb.isChecked()) {
                sensorArriveRadioButton(R.color.button_color, R.color.hint_color, R.color.hint_color, false);
                arriveCommand = "ON";
            } else if (arriveNoChangeRb.isChecked()) {
                sensorArriveRadioButton(R.color.hint_color, R.color.button_color, R.color.hint_color, false);
                arriveCommand = "NO_CHANGE";
            } else if (arriveOnCustomRb.isChecked()){
                // FUNC_MODE is the only arrival choice that unlocks the temperature, fan and mode
                // spinners.
                sensorArriveRadioButton(R.color.hint_color, R.color.hint_color, R.color.button_color, true);
                arriveCommand = "FUNC_MODE";
            }
        });
    }

    /**
     * Colors each arrival button and enables or disables the three arrival spinners together. It
     * is shared by the radio listener and getMotionSensorArriveConfig.
     */
    private void sensorArriveRadioButton(int onButton, int noChange, int onCustomButton, boolean check){

        setRadioButtonColor(arriveOnRb, onButton);
        setRadioButtonColor(arriveNoChangeRb, noChange);
        setRadioButtonColor(arriveOnCustomRb, onCustomButton);

        setEnableSpinner(spinnerDeviceTemp, check);
        setEnableSpinner(spinnerDeviceFan, check);
        setEnableSpinner(spinnerDeviceMode, check);
    }

    // Methods that disable/enable spinners
    private void setEnableSpinner(Spinner spinner, boolean check){
        // A disabled spinner still keeps its selection and its mirrored field, and the save
        // methods send that value whichever command is chosen.
        spinner.setEnabled((check));
    }

    // Methods for making color change on radio buttons
    private void setRadioButtonColor(RadioButton button, int color){
        // Tints both the radio circle and the label with the same color resource, resolved as a
        // ColorStateList through ContextCompat.
        button.setButtonTintList(ContextCompat.getColorStateList(this, color));
        button.setTextColor(ContextCompat.getColorStateList(this, color));
    }

    /* ----  */


    /* ----
     * Methods for last/third configuration tab. (Bottom part)
     *
     * - Methods for adjusting spinners.
     *    - setSpinnerDeviceTemp();
     *    - setSpinnerDeviceFan();
     *    - setSpinnerDeviceMode();
     */

    // -- Methods for Device Temp spinner.
    private void setSpinnerDeviceTemp() {

        // Uses the same motionArriveTemp labels as the conservation spinners; the value must end
        // in "°C" for saveThirdConfigData to strip it and parse an int.
        String[] motionArray = getResources().getStringArray(R.array.motionArriveTemp);
        final ArrayAdapter<String> tempAdapter;
        tempAdapter = new ArrayAdapter<String>(this, spinnerView, motionArray);
        tempAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDeviceTemp.setAdapter(tempAdapter);

        spinnerDeviceTemp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) spinnerDeviceTemp.getSelectedView();
                tv.setTextColor(getResources().getColor(R.color.button_color));
                arriveCommandTemp = tv.getText().toString();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    // -- Methods for Device Fan spinner.
    private void setSpinnerDeviceFan() {

        // Fan labels from motionArriveFan. The loaded fan value is turned into one of these labels
        // by General.getMotionFanPosition, and turned back by getMotionStrFanPosition on save.
        String[] motionArray = getResources().getStringArray(R.array.motionArriveFan);
        final ArrayAdapter<String> fanAdapter;
        fanAdapter = new ArrayAdapter<String>(this, spinnerView, motionArray);
        fanAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDeviceFan.setAdapter(fanAdapter);

        spinnerDeviceFan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) spinnerDeviceFan.getSelectedView();
                tv.setTextColor(getResources().getColor(R.color.button_color));
                arriveCommandFan = tv.getText().toString();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    // -- Methods for Mode spinner.
    private void setSpinnerDeviceMode() {

        // Mode labels from motionArriveMode, converted to and from positions by General in the
        // same way as the fan.
        String[] motionArray = getResources().getStringArray(R.array.motionArriveMode);
        final ArrayAdapter<String> modeAdapter;
        modeAdapter = new ArrayAdapter<String>(this, spinnerView, motionArray);
        modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDeviceMode.setAdapter(modeAdapter);

        spinnerDeviceMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) spinnerDeviceMode.getSelectedView();
                tv.setTextColor(getResources().getColor(R.color.button_color));
                arriveCommandMode = tv.getText().toString();
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /* ----  */

    // -- Overridden methods.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Picks the mirrored layout when General reports Arabic or Hebrew. Both layouts must
        // define every id bound by the annotations.
        if(General.isArabOrHebrewLang()) {
            setContentView(R.layout.activity_motion_sensor_arab);
        } else{
            setContentView(R.layout.activity_motion_sensor);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Binding has to follow setContentView so the annotated views exist before any of them is
        // touched.
        ButterKnife.bind(this);
        app().clearListener();
        //set if lang is arab / Hebrew
        if(General.isArabOrHebrewLang()){
            // This swap happens before any adapter is built, because each setSpinner method reads
            // spinnerView.
            spinnerView = R.layout.selected_spinner_item;
        }

        // Tasks for receiving data.
        motionSensorConfigTask = new MotionSensorConfigTask(this);
        // Load requests go out before the spinners get adapters. Their results come back through
        // the three get callbacks, which select positions in those spinners.
        motionSensorConfigTask.getMotionSensorConfig();

        motionSensorAwayConfigTask = new MotionSensorAwayConfigTask(this);
        motionSensorAwayConfigTask.getMotionSensorAwayConfig();

        motionSensorArriveConfigTask = new MotionSensorArriveConfigTask(this);
        motionSensorArriveConfigTask.getMotionSensorArriveConfig();

        // Spinner methods.
        setSpinnerDelayAway();
        // Each setup builds an adapter from a string array and attaches a listener that mirrors
        // the selection into a field.
        setSpinnerDisableSensorFrom();
        setSpinnerDisableSensorTo();

        setSpinnerConservationFrom();
        setSpinnerConservationTo();
        setSpinnerConservationFor();

        setSpinnerDeviceTemp();
        setSpinnerDeviceFan();
        setSpinnerDeviceMode();

        //Spinners are disabled by default;
        // Spinners set to enable/disable upon clicking radio buttons.
        setEnableSpinner(spinnerConservationFrom, false);
        setEnableSpinner(spinnerConservationTo, false);
        setEnableSpinner(spinnerConservationFor, false);
        // The three arrival spinners follow the same default and are unlocked only through
        // sensorArriveRadioButton.
        setEnableSpinner(spinnerDeviceTemp, false);
        setEnableSpinner(spinnerDeviceFan, false);
        setEnableSpinner(spinnerDeviceMode, false);

        // Radio buttons (Conservation and arriving).
        setAwayRadioGroup();
        // The listeners are attached last. When a load callback later checks a button, this
        // listener also runs and repeats the same coloring and command.
        setArriveCommandRadioGroup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The load tasks are disposed on destroy; the null checks cover a task field that was
        // never assigned.
        if(motionSensorArriveConfigTask!=null){
            motionSensorArriveConfigTask.dispose();
        }
        if(motionSensorAwayConfigTask!=null){
            motionSensorAwayConfigTask.dispose();
        }
        if(motionSensorConfigTask!=null){
            motionSensorConfigTask.dispose();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The loads are cancelled when the screen stops, while dispose is left to onDestroy.
        if(motionSensorArriveConfigTask!=null){
            motionSensorArriveConfigTask.cancel();
        }
        if(motionSensorAwayConfigTask!=null){
            motionSensorAwayConfigTask.cancel();
        }
        if(motionSensorConfigTask!=null){
            motionSensorConfigTask.cancel();
        }
    }

    // -- Overridden methods for receiving data.

    @Override
    public void getMotionSensorConfig(MotionSensorConfig msc){

        // A null result leaves the widgets and fields at their defaults and keeps
        // motionSensorConfigChanged false, so this group is not sent on save.
        if(msc!=null) {
            List<String> delayAwayList = Arrays.asList(getResources().getStringArray(R.array.motionAwayMinutes));
            List<String> delayDisableFromList = Arrays.asList(getResources().getStringArray(R.array.motionHours));

            motionSensorConfigChanged = true;
            // Enable motion sensor
            Boolean sensorEnabled = msc.getEnabled();
            // Restores the enable checkbox from the loaded flag; saving reads the same activated
            // state back.
            motionSensorEnableCheckbox.setActivated(sensorEnabled);

            // Away Delay.
            String awayDelay = msc.getDelayAwayCountdown().toString() + "min";
            // For example, a countdown of 15 becomes "15min". This must match an entry of
            // motionAwayMinutes for indexOf to find its position, and indexOf gives -1 when no
            // entry matches.
            delayAwayCountdownStr = awayDelay;
            //set Spinner selection
            int awayIndex = delayAwayList.indexOf(awayDelay);
            spinnerDelayAway.setSelection(awayIndex);

            // Checkbox for disabling motion sensor and setting their hours.
            Boolean disableSensor = msc.getDisabledSleepTime();
            motionSensorDisableCheckbox.setActivated(disableSensor);

            //First spinner value
            String disableFrom = msc.getSleepTimeFrom();
            // The id is saved so that saveFirstConfigData sends the same record back.
            motionSensorDisableID = msc.getId();
            motionSensorDisableFrom = disableFrom;
            //set Spinner selection
            int disableFromIndex = delayDisableFromList.indexOf(disableFrom);
            // The field is set directly, so the loaded value is kept even if the spinner listener
            // does not run.
            spinnerDisableSensorFrom.setSelection(disableFromIndex);

            //Second Spinner value
            String disableTo = msc.getSleepTimeTo();
            motionSensorDisableTo = disableTo;
           //set Spinner selection
            int disableTonIndex = delayDisableFromList.indexOf(disableTo);
            // The end time is looked up in the same motionHours list as the start time.
            spinnerDisableSensorTo.setSelection(disableTonIndex);
        }
    }

    @Override
    public void getMotionSensorAwayConfig(MotionSensorAway msa) {

        if(msa!=null) {
            List<String> awayTempList = Arrays.asList(getResources().getStringArray(R.array.motionArriveTemp));
            List<String> awayHoursList = Arrays.asList(getResources().getStringArray(R.array.motionAwayHours));

            motionSensorAwayConfigChanged = true;
            //Configuration settings (leaving home)
            String motionCommand = msa.getMotionSensorCommand();
            conservationID = msa.getId();
            // Only these three command strings change the radio state. Any other value leaves the
            // buttons and conservationCommand as they were, and a null command makes the string
            // switch throw NullPointerException.
            switch (motionCommand) {
                case "OFF":
                    conservationCommand = "OFF";
                    motionDeviceOnOffRb.setChecked(true);
                    motionDeviceNoChangeRb.setChecked(false);
                    motionDeviceConservationRb.setChecked(false);
                    // setChecked fires the group listener only on an actual change, so the painter
                    // is called here directly to make sure the colors and spinner state match the
                    // command.
                    sensorAwayRadioButton(R.color.button_color, R.color.hint_color, R.color.hint_color, false);
                    break;
                case "NO_CHANGE":
                    conservationCommand = "NO_CHANGE";
                    motionDeviceOnOffRb.setChecked(false);
                    motionDeviceNoChangeRb.setChecked(true);
                    motionDeviceConservationRb.setChecked(false);
                    sensorAwayRadioButton(R.color.hint_color, R.color.button_color, R.color.hint_color, false);
                    break;
                case "FUNC_MODE":
                    conservationCommand = "FUNC_MODE";
                    motionDeviceOnOffRb.setChecked(false);
                    motionDeviceNoChangeRb.setChecked(false);
                    motionDeviceConservationRb.setChecked(true);
                    sensorAwayRadioButton(R.color.hint_color, R.color.hint_color, R.color.button_color, true);
                    break;
            }

            //spinner for Conservation From
            String conservationFromStr = msa.getRoomTmpFrom() + "°C";
            // For example, a room temperature of 22 gives "22°C", the form used in
            // motionArriveTemp, which saveSecondConfigData strips back to "22".
            conservationFrom = conservationFromStr;
            //set Spinner selection
            int conservationFromIndex = awayTempList.indexOf(conservationFromStr);
            spinnerConservationFrom.setSelection(conservationFromIndex);

            //spinner for Conservation To
            String conservationToStr = msa.getRoomTmpTo() + "°C";
            conservationTo = conservationToStr;
            //set Spinner selection
            int conservationToIndex = awayTempList.indexOf(conservationToStr);
            spinnerConservationTo.setSelection(conservationToIndex);

            //spinner for Conservation For
            String conservationForStr = msa.getLastingHour() + "hrs";
            // For example, a duration of 24 gives "24hrs" to match motionAwayHours; saving strips
            // it back to "24".
            conservationFor = conservationForStr;
            //set Spinner selection
            int conservationForIndex = awayHoursList.indexOf(conservationForStr);
            spinnerConservationFor.setSelection(conservationForIndex);
        }
    }

    @Override
    public void getMotionSensorArriveConfig(MotionSensorArrive msa) {

        if(msa!=null) {
            List<String> arriveTempList = Arrays.asList(getResources().getStringArray(R.array.motionArriveTemp));
            List<String> arriveFanList = Arrays.asList(getResources().getStringArray(R.array.motionArriveFan));
            List<String> arriveModeList = Arrays.asList(getResources().getStringArray(R.array.motionArriveMode));

            // Marks the arrival group for sending; this happens only when the load returned a
            // non-null result.
            motionSensorArriveConfigChanged = true;
            //Configuration settings (arriving home)
            String motionCommand = msa.getMotionSensorCommand();
            arriveID = msa.getId();
            // The same rules hold as for the away switch: unknown commands change nothing, and a
            // null command throws.
            switch (motionCommand) {
                case "ON":
                    arriveCommand = "ON";
                    arriveOnRb.setChecked(true);
                    arriveNoChangeRb.setChecked(false);
                    arriveOnCustomRb.setChecked(false);
                    sensorArriveRadioButton(R.color.button_color, R.color.hint_color, R.color.hint_color, false);
                    break;
                case "NO_CHANGE":
                    arriveCommand = "NO_CHANGE";
                    arriveOnRb.setChecked(false);
                    arriveNoChangeRb.setChecked(true);
                    arriveOnCustomRb.setChecked(false);
                    sensorArriveRadioButton(R.color.hint_color, R.color.button_color, R.color.hint_color, false);
                    break;
                case "FUNC_MODE":
                    arriveCommand = "FUNC_MODE";
                    arriveOnRb.setChecked(false);
                    arriveNoChangeRb.setChecked(false);
                    arriveOnCustomRb.setChecked(true);
                    sensorArriveRadioButton(R.color.hint_color, R.color.hint_color, R.color.button_color, true);
                    break;
            }

            //spinner for the room temperature on arrival.
            String arriveTempStr = msa.getTmp() + "°C";
            // For example, 22 becomes "22°C"; saveThirdConfigData later strips the suffix and
            // parses it back to 22.
            arriveCommandTemp = arriveTempStr;
            //set Spinner selection
            int arriveTempIndex = arriveTempList.indexOf(arriveTempStr);
            spinnerDeviceTemp.setSelection(arriveTempIndex);

            //spinner  for fan.
            String arriveFan = General.getMotionFanPosition(msa.getFan());
            // General turns the stored fan value into a label from motionArriveFan, and the index
            // lookup selects that label in the spinner.
            arriveCommandFan = arriveFan;
            //set Spinner selection
            int arriveFanIndex = arriveFanList.indexOf(arriveFan);
            spinnerDeviceFan.setSelection(arriveFanIndex);

            //spinner for mode.
            String arriveMode = General.getMotionModePosition(msa.getMode());
            // The mode is handled like the fan: the value becomes a label, which is then located
            // in motionArriveMode.
            arriveCommandMode = arriveMode;
            //set Spinner selection
            int arriveModeIndex = arriveModeList.indexOf(arriveMode);
            spinnerDeviceMode.setSelection(arriveModeIndex);
        }
    }


    @OnClick(R.id.tv_save_motion_sensor)
    public void saveData(){
        //set save button to false for 2 sec
        saveMotionSensorTv.setEnabled(false);
        // The save button is disabled for 2000 ms and then re-enabled by a Handler on the current
        // thread's looper, so repeated taps in that window do nothing.
        new Handler().postDelayed(
                () -> {
                    //set save button to true after 2 sec
                    saveMotionSensorTv.setEnabled(true);
                },
                2000);
        // Calling methods for saving motion sensor data.
        if(motionSensorConfigChanged) saveFirstConfigData();
        // Each group is sent only if its load callback ran. The three sends start one after
        // another without waiting, and the screen then leaves through the back-press path.
        if(motionSensorAwayConfigChanged) saveSecondConfigData();
        if(motionSensorArriveConfigChanged) saveThirdConfigData();

        super.onBackPressed();
    }

    /* ----
     * Methods for saving data.
     *
     * - saveFirstConfigData();
     * - saveSecondConfigData();
     * - saveThirdConfigData();
     */

    private void saveFirstConfigData(){
        //replaceAll("(min)$","")  - Change "15min" to "15".
        delayAwayCountdownStr = delayAwayCountdownStr.replaceAll("(min)$","");
        // For example, "15min" becomes "15" and parses to 15. The regex removes "min" only at the
        // end, and if the remainder is not a plain integer, parseInt throws NumberFormatException.
        int delayAwayInt = Integer.parseInt(delayAwayCountdownStr);

        // A new task instance does the save, separate from the loading field, so onStop and
        // onDestroy do not cancel or dispose it.
        MotionSensorConfigTask motionSensorConfigTask = new MotionSensorConfigTask(this);
        // Nothing is sent unless both sleep times are set, either by their spinner listeners or by
        // getMotionSensorConfig.
        if(motionSensorDisableFrom!=null && motionSensorDisableTo!=null){
            motionSensorConfigTask.setSensorConfig(
                            motionSensorEnableCheckbox.isActivated(),
                            delayAwayInt,
                            motionSensorDisableCheckbox.isActivated(),
                            motionSensorDisableFrom,
                            motionSensorDisableTo,
                            motionSensorDisableID);
        }
    }

    private void saveSecondConfigData(){
        //replaceAll("(°C)$","")  - Change "22°C" to "22".
        conservationFrom = conservationFrom.replaceAll("(°C)$","");
        // Strips the "°C" suffix from both range ends. The values stay strings, and
        // setSensorAwayConfig receives them as text.
        conservationTo = conservationTo.replaceAll("(°C)$","");
        //replaceAll("(hrs)$","")  - Change "24hrs" to "24".
        conservationFor = conservationFor.replaceAll("(hrs)$","");

        // Local save task, separate from the one cancelled in onStop.
        MotionSensorAwayConfigTask motionSensorAwayConfigTask = new MotionSensorAwayConfigTask(this);
        // All four values must be non-null before the away settings are sent with the stored
        // record id.
        if(conservationCommand!=null && conservationFrom!=null && conservationTo!=null && conservationFor!=null) {
            motionSensorAwayConfigTask.setSensorAwayConfig(
                            conservationCommand,
                            conservationFrom,
                            conservationTo,
                            conservationFor,
                            conservationID);
        }
    }

    private void saveThirdConfigData(){
        //replaceAll("(°C)$","")  - Change "22°C" to "22".
        arriveCommandTemp = arriveCommandTemp.replaceAll("(°C)$","");
        // For example, "22°C" becomes "22", then 22. A label without digits only would make
        // parseInt throw.
        int arriveCommandTempInt = Integer.parseInt(arriveCommandTemp);
        // General turns the mode and fan labels back into positions; the send is skipped when
        // either lookup yields null.
        Integer recievedMotionModePosition = General.getMotionStrModePosition(arriveCommandMode);
        Integer recievedMotionFanPosition = General.getMotionStrFanPosition(arriveCommandFan);

        MotionSensorArriveConfigTask motionSensorArriveConfigTask = new MotionSensorArriveConfigTask(this);
        // The command and both positions must be non-null before the arrival settings are sent
        // with the stored record id.
        if(arriveCommand!=null && recievedMotionModePosition!=null && recievedMotionFanPosition!=null){
            motionSensorArriveConfigTask.setSensorArriveConfig(
                            arriveCommand,
                            arriveCommandTempInt,
                            recievedMotionModePosition,
                            recievedMotionFanPosition,
                            arriveID);
        }
    }



}
