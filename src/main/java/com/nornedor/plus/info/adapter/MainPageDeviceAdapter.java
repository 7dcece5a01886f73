/*
 * Shows a list of device statuses as RecyclerView rows and turns taps and wheel scrolls on each
 * row into power and control requests. setData supplies the list, and onBindViewHolder hands each
 * DeviceStatus to DeviceHolder.initData. initData draws the row by device type and power value and
 * builds three WheelView pickers for set point, fan and mode. Touching a picker's resting view
 * stops the host's web socket and swaps in the wheel. When the wheel settles on a new value, the
 * holder edits that same DeviceStatus object and sends it through DeviceControlTask. Replies come
 * back to the holder as DeviceControlListener and ErrorListener, and either rebind the row through
 * setDeviceInfo or draw the offline look.
 */
package com.nornedor.plus.info.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornedor.plus.info.ErrorListener;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.activity.AlertDetailsActivity;
import com.nornedor.plus.info.dto.AlertDto;
import com.nornedor.plus.info.dto.DeviceStatusDto;
import com.nornedor.plus.info.model.DeviceStatus;
import com.nornedor.plus.info.task.DeviceControlListener;
import com.nornedor.plus.info.task.DeviceControlTask;
import com.nornedor.plus.info.task.PowerOnOffTask;
import com.nornedor.plus.info.util.General;
import com.nornedor.plus.info.util.Notify;
import com.nornedor.plus.info.view.WheelView;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every row uses item_device_info. The adapter keeps the caller's list reference, so clear()
 * empties the caller's list as well.
 */
public class MainPageDeviceAdapter extends RecyclerView.Adapter<MainPageDeviceAdapter.DeviceHolder> {
    /**
     * Taken from the parent in onCreateViewHolder and used by every holder for resources, colours,
     * toasts and starting activities. It is only set once the first holder has been created.
     */
    private Context context;
    private List<DeviceStatus> deviceStatusList;
    /**
     * Host callbacks: web socket pausing, navigation to the control page, error forwarding and
     * list scroll locking.
     */
    private OnStopWebSocketListener listener;

    public MainPageDeviceAdapter(OnStopWebSocketListener listener) {
        this.listener = listener;
    }

    /**
     * Hooks into the host screen. onStopWebSocket is called when a picker is touched, and
     * onRestartWebSocket when the finger lifts or a mode change is sent, so the host can pause
     * live updates while the user is choosing a value.
     */
    public interface OnStopWebSocketListener {
        void onStopWebSocket();

        void onRestartWebSocket();

        void goToDeviceControlPage(DeviceStatus deviceStatus);

        void error();

        /**
         * Called with false when a picker is touched and with true when it is released. The empty
         * default lets hosts that do not lock list scrolling ignore it.
         */
        default void scrollingStateListener(Boolean isEnabled) {
        }
    }

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored on the adapter because the holders are inner classes that read this field for all
        // their resource lookups.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_device_info, parent, false);
        return new DeviceHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceHolder holder, int position) {
        // The same DeviceStatus instance is passed to the holder and captured by its click and
        // scroll lambdas. Edits made there therefore change the list entry itself.
        DeviceStatus deviceStatus = deviceStatusList.get(position);
        holder.initData(deviceStatus);
        // Set again on each bind so that, on a recycled holder, the click opens the alert of the
        // status now shown rather than one from an earlier bind.
        holder.icDeviceError.setOnClickListener(v -> goToAlertPage(deviceStatus.getAlertDto()));
    }

    /**
     * The AlertDto is serialized with Gson and travels as a JSON string under the key alert, which
     * AlertDetailsActivity has to parse back. FLAG_ACTIVITY_CLEAR_TOP makes an existing
     * AlertDetailsActivity on the stack come forward, with the activities above it cleared.
     */
    private void goToAlertPage(AlertDto alertDto) {
        Intent intent = new Intent(context, AlertDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("alert", new Gson().toJson(alertDto));
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // A null list, as before setData is first called, reports zero rows, so onBindViewHolder
        // is never asked to read it.
        return deviceStatusList == null ? 0 : deviceStatusList.size();
    }

    /**
     * Replaces the reference and redraws every row, with no diffing.
     */
    public void setData(List<DeviceStatus> deviceStatusList) {
        this.deviceStatusList = deviceStatusList;
        notifyDataSetChanged();
    }

    public void clear() {
        if (deviceStatusList != null) {
            // The removal is announced using the size taken before clearing, since the count would
            // be zero afterwards.
            notifyItemRangeRemoved(0, deviceStatusList.size());
            deviceStatusList.clear();
        }
    }

    /**
     * Finds the row with List.indexOf, so the match depends on DeviceStatus.equals. A null status,
     * or one not in the list, is ignored. setPowerInfo calls this after a successful power request
     * so the matching row is rebound.
     */
    public void setDeviceInfo(DeviceStatus deviceStatus) {
        if (deviceStatus != null) {
            int position = deviceStatusList.indexOf(deviceStatus);
            if (position != -1) {
                deviceStatusList.set(position, deviceStatus);
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Each holder owns its own PowerOnOffTask and DeviceControlTask and registers itself as their
     * listener, so each result is applied to the row that sent the request.
     */
    public class DeviceHolder extends RecyclerView.ViewHolder implements DeviceControlListener, ErrorListener {
        private PowerOnOffTask powerOnOffTask;
        private DeviceControlTask deviceControlTask;
        /**
         * Kept as fields so that each wheel's scroll listener can ask which item is first visible
         * when scrolling stops.
         */
        private LinearLayoutManager pointLinearLayoutManager, fanLinearLayoutManager, modeLinearLayoutManager;
        private WheelViewRecyclerAdapter setPointAdapter, fanAdapter, modeAdapter;
        /**
         * The item touch listener added on the last bind. It is kept so the next bind can remove
         * it before adding a new one; otherwise a recycled holder would collect one listener per
         * bind.
         */
        private RecyclerView.OnItemTouchListener pointTouchListener, fanTouchListener, modeTouchListener;

        @BindView(R.id.discrete_set_point)
        WheelView discreteSetPoint;

        @BindView(R.id.discrete_fan)
        WheelView discreteFan;

        @BindView(R.id.discrete_device_mode_icon)
        WheelView discreteDeviceModeIcon;

        @BindView(R.id.rel_device)
        ConstraintLayout relDevice;

        @BindView(R.id.lay_list_container)
        ConstraintLayout layListContainer;

        @BindView(R.id.lay_power_off)
        ConstraintLayout layPowerOff;

        @BindView(R.id.lay_power_on)
        LinearLayout layPowerOn;

        @BindView(R.id.lay_discrete_fan)
        LinearLayout layDiscreteFan;


        @BindView(R.id.tv_room_tmp)
        TextView tvRoomTmp;

        @BindView(R.id.tv_living_room)
        TextView tvLivingRoom;

        @BindView(R.id.tv_energy_cost)
        TextView tvEnergyCost;

        @BindView(R.id.discrete_fan_tv)
        TextView discreteFanTv;

        @BindView(R.id.discrete_point_tv)
        TextView discretePointTv;

        @BindView(R.id.discrete_fan_iv)
        ImageView discreteFanIv;

        @BindView(R.id.discrete_mode_iv)
        ImageView discreteModeIv;

        @BindView(R.id.ic_timer)
        ImageView icTimer;

        @BindView(R.id.ic_right_direction)
        ImageView icRightDirection;

        @BindView(R.id.ic_device_error)
        ImageView icDeviceError;

        @BindView(R.id.ic_device_mode)
        ImageView icDeviceMode;

        @BindView(R.id.ic_device_off_mode)
        ImageView icDeviceOffMode;

        /**
         * Set when the user touches a picker's resting view and cleared once a change is sent. A
         * wheel scroll that settles while the flag is unset sends no request.
         */
        private boolean isPointChanged = false;
        private boolean isFanChanged = false;
        private boolean isModeChanged = false;

        DeviceHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the matching _ViewBinding class. The Unbinder it
            // returns is not kept.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Redraws the row for one status. With a null status or a null MAC it returns without
         * touching any view, so a recycled row keeps what its previous bind drew. The tasks are
         * created before the click and scroll listeners that call them are attached.
         */
        private void initData(DeviceStatus deviceStatus) {

            if (deviceStatus != null) {


                if (deviceStatus.getMac() != null) {
                    // For Arabic or Hebrew, the arrow is swapped for the left-pointing drawable.
                    if (General.isArabOrHebrewLang()) {
                        icRightDirection.setImageResource(R.drawable.ic_left_direction);
                    }

                    // Hidden by default; it becomes visible only when both the energy type and the
                    // power meter flag are present.
                    tvEnergyCost.setVisibility(View.INVISIBLE);
                    // New tasks are created on every bind, each with this holder as its listener,
                    // so a reused holder replaces its old tasks.
                    powerOnOffTask = new PowerOnOffTask(this, "main", this);
                    deviceControlTask = new DeviceControlTask(this, this);


                    tvLivingRoom.setText(deviceStatus.getName());
                    setTimer(deviceStatus);
                    setDeviceError(deviceStatus);
                    setType(deviceStatus);

                    // When the cost view is shown, it gets one of three texts: an hour value, a
                    // unit-formatted cost, or --. Either of the first two requires a non-zero
                    // power value.
                    if (deviceStatus.getEnergyType() != null && deviceStatus.getHasDevicePowerMeter() != null) {
                        tvEnergyCost.setVisibility(View.VISIBLE);
                        if (deviceStatus.getOnoff() != 0 && deviceStatus.getEnergyType().equals(context.getResources().getString(R.string.hour))) {
                            Double energyCost = deviceStatus.getEnergyCost();
                            Log.i("MYRESPONSE", "deviceStatus: " + energyCost);
                            if (energyCost != null) {
                                // Truncates to one decimal with RoundingMode.DOWN. For example,
                                // 12.37 becomes 12.3, and 5.0 stays 5.0 until the next step strips
                                // it.
                                String energyCostString = new BigDecimal(String.valueOf(energyCost)).setScale(1, RoundingMode.DOWN).toPlainString();
                                // With a scale of one, a trailing zero can only be the decimal
                                // digit. Cutting at the point turns 5.0 into 5, and turns 20.05,
                                // already truncated to 20.0, into 20.
                                if (energyCostString.endsWith("0")) {
                                    energyCostString = energyCostString.substring(0, energyCostString.indexOf("."));
                                }
                                String energy = energyCostString + context.getResources().getString(R.string.h);
                                tvEnergyCost.setText(energy);

                            }
                        } else if (deviceStatus.getOnoff() != 0 && deviceStatus.getHasDevicePowerMeter()) {
                            Double energyCost = deviceStatus.getEnergyCost();
                            String energyCurrency = deviceStatus.getEnergyType();

                            if (energyCost != null) {
                                if (energyCurrency != null) {
                                    String energyCostString = new BigDecimal(String.valueOf(energyCost)).setScale(1, RoundingMode.DOWN).toPlainString();
                                    if (energyCostString.endsWith("0")) {
                                        energyCostString = energyCostString.substring(0, energyCostString.indexOf("."));
                                    }

                                    // The kWh comparison ignores case and appends the kw_h suffix.
                                    // The dollar comparison is exact and puts the dollar_symbol
                                    // string before the number, so 3.75 shows as that symbol
                                    // followed by 3.7. Any other type falls back to the hour
                                    // suffix.
                                    if (energyCurrency.toLowerCase().equals(context.getResources().getString(R.string.kwh).toLowerCase())) {
                                        energyCostString += context.getResources().getString(R.string.kw_h);
                                    } else if (energyCurrency.equals(context.getResources().getString(R.string.dollar_symbol))) {
                                        energyCostString = context.getResources().getString(R.string.dollar_symbol) + energyCostString;
                                    } else {
                                        energyCostString += context.getResources().getString(R.string.h);
                                    }
                                    tvEnergyCost.setText(energyCostString);

                                }

                            }
                        } else {
                            // Covers a power value of zero, and a false meter flag when the type
                            // is not the hour string.
                            tvEnergyCost.setText("--");
                        }
                    }

                    // This icon sits on the power-on layout. Tapping it writes -86 into the status
                    // and sends it as a power request.
                    icDeviceMode.setOnClickListener(v -> {
                        deviceStatus.setOnoff(-86);
                        powerOnOffTask.powerOnOff(deviceStatus);
                    });
                    icDeviceOffMode.setOnClickListener(v -> {
                        // A zero power value makes the tap do nothing. For type SW, 55 or 85
                        // becomes -86 and any other value becomes 55, so the switch toggles. Every
                        // other type sends 55.
                        if (deviceStatus.getOnoff() != 0) {
                            if (deviceStatus.getType().equals("SW")) {
                                Integer switchPowerStatus = deviceStatus.getOnoff();
                                deviceStatus.setOnoff(switchPowerStatus == 55 || switchPowerStatus == 85 ? -86 : 55);
                            } else {
                                deviceStatus.setOnoff(55);
                            }
                            powerOnOffTask.powerOnOff(deviceStatus);
                        }
                    });
                    // Opens the full control page through the host, passing the row's status.
                    relDevice.setOnClickListener(v -> listener.goToDeviceControlPage(deviceStatus));

                    pointLinearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                    // The set point wheel gets its manager and adapter only for power values other
                    // than -86, 170 and 0. In those cases setRecSetPoint is not called, and the
                    // wheel keeps whatever a previous bind left.
                    if (deviceStatus.getOnoff() != -86 && deviceStatus.getOnoff() != 170 && deviceStatus.getOnoff() != 0) {
                        discreteSetPoint.setLayoutManager(pointLinearLayoutManager);
                        setPointAdapter = new WheelViewRecyclerAdapter("setPoint");
                        discreteSetPoint.setAdapter(setPointAdapter);
                        setRecSetPoint(deviceStatus);
                    }


                    // Unlike the set point wheel, the fan and mode wheels are built for every
                    // power value.
                    fanLinearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                    discreteFan.setLayoutManager(fanLinearLayoutManager);
                    fanAdapter = new WheelViewRecyclerAdapter("fan");
                    discreteFan.setAdapter(fanAdapter);
                    setRecFan(deviceStatus);


                    modeLinearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                    discreteDeviceModeIcon.setLayoutManager(modeLinearLayoutManager);
                    modeAdapter = new WheelViewRecyclerAdapter("modeIcon");
                    discreteDeviceModeIcon.setAdapter(modeAdapter);
                    setRecDeviceModeIcon(deviceStatus);
                }
            }
        }

        /**
         * INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift.
         */
        private void setTimer(DeviceStatus deviceStatus) {
            if (deviceStatus.isHasTimer()) icTimer.setVisibility(View.VISIBLE);
            else icTimer.setVisibility(View.INVISIBLE);

        }

        /**
         * Chooses the row look by type. SW and AC go to their own methods, while a null or unknown
         * type gets the offline look with -- as the temperature. A null status, which the failure
         * paths of setPowerInfo and setDeviceControlInfo pass, gets the same offline look plus the
         * error icon but keeps the temperature text.
         */
        private void setType(DeviceStatus deviceStatus) {
            if (deviceStatus != null) {

                // Mapping null to an empty string lets the switch run, because switching on a null
                // String throws NullPointerException.
                String deviceType = deviceStatus.getType() == null ? "" : deviceStatus.getType();
                switch (deviceType) {
                    case "SW":
                        setSwPower(deviceStatus);
                        break;
                    case "AC":
                        setAcPower(deviceStatus);
                        break;
                    default:
                        tvRoomTmp.setText("--");
                        layPowerOn.setVisibility(View.GONE);
                        itemView.setEnabled(true);
                        layPowerOff.setVisibility(View.VISIBLE);
                        icDeviceOffMode.setVisibility(View.VISIBLE);
                        relDevice.setBackgroundColor(context.getResources().getColor(R.color.off_line_color));
                        break;
                }
            } else {
                layPowerOn.setVisibility(View.GONE);
                itemView.setEnabled(true);
                layPowerOff.setVisibility(View.VISIBLE);
                icDeviceOffMode.setVisibility(View.VISIBLE);
                relDevice.setBackgroundColor(context.getResources().getColor(R.color.off_line_color));
                setErrorImageByClock();
            }

        }

        /**
         * A switch never shows the power-on layout. Values 55 or 85 give the switch colour and
         * yellow lamp; -86 or 170 give the offline colour and grey lamp. Both cases show the room
         * temperature, while any other value shows -- and the error icon.
         */
        private void setSwPower(DeviceStatus deviceStatus) {
            layPowerOn.setVisibility(View.GONE);
            layPowerOff.setVisibility(View.VISIBLE);
            icDeviceOffMode.setVisibility(View.VISIBLE);
            switch (deviceStatus.getOnoff()) {
                case 55:
                case 85:
                    String managerText1 = deviceStatus.getEnvTemp() + "°";
                    tvRoomTmp.setText(managerText1);
                    relDevice.setBackgroundColor(context.getResources().getColor(R.color.switch_color));
                    icDeviceOffMode.setImageResource(R.drawable.ic_yellow_lamp);
                    break;
                case -86:
                case 170:
                    String managerText2 = deviceStatus.getEnvTemp() + "°";
                    tvRoomTmp.setText(managerText2);
                    relDevice.setBackgroundColor(context.getResources().getColor(R.color.off_line_color));
                    icDeviceOffMode.setImageResource(R.drawable.ic_grey_lamp);
                    break;
                default:
                    tvRoomTmp.setText("--");
                    relDevice.setBackgroundColor(context.getResources().getColor(R.color.off_line_color));
                    setErrorImageByClock();
                    break;
            }
        }

        /**
         * Only 55 and 85 open the power-on layout, whose background and icon then come from
         * setAcMode. Values -86, 170 and 86 show the off icon over the offline colour, with the
         * room temperature. Any other value shows -- and the error icon.
         */
        private void setAcPower(DeviceStatus deviceStatus) {
            switch (deviceStatus.getOnoff()) {
                case 55:
                case 85:
                    // The power-off layout is set GONE in the same step, so the two layouts are
                    // never shown together.
                    layPowerOn.setVisibility(View.VISIBLE);
                    layListContainer.setVisibility(View.VISIBLE);
                    icDeviceMode.setVisibility(View.VISIBLE);
                    layPowerOff.setVisibility(View.GONE);

                    setAcMode(deviceStatus);

                    String finalText = deviceStatus.getEnvTemp() + "°";
                    tvRoomTmp.setText(finalText);
                    break;
                case -86:
                case 170:
                case 86:
                    layPowerOn.setVisibility(View.GONE);
                    layPowerOff.setVisibility(View.VISIBLE);
                    icDeviceOffMode.setVisibility(View.VISIBLE);
                    icDeviceOffMode.setImageResource(R.drawable.ic_off_mode);
                    relDevice.setBackgroundColor(context.getResources().getColor(R.color.off_line_color));
                    String managerText = deviceStatus.getEnvTemp() + "°";
                    tvRoomTmp.setText(managerText);
                    break;
                default:
                    tvRoomTmp.setText("--");
                    layPowerOn.setVisibility(View.GONE);
                    layPowerOff.setVisibility(View.VISIBLE);
                    icDeviceOffMode.setVisibility(View.VISIBLE);
                    relDevice.setBackgroundColor(context.getResources().getColor(R.color.off_line_color));
                    setErrorImageByClock();
                    break;
            }
        }

        /**
         * Picks the error triangle for icDeviceOffMode: the white one when General.isLight() is
         * true, otherwise ic_error.
         */
        void setErrorImageByClock() {
            if (General.isLight()) {
                icDeviceOffMode.setImageResource(R.drawable.ic_white_triangle_error);
            } else {
                icDeviceOffMode.setImageResource(R.drawable.ic_error);
            }
        }

        /**
         * Sets the row background and mode icon from the mode number. The pairs 22/34, 44/68,
         * 55/85 and 51/33 select the heat, fan, dry and auto drawables; every other number,
         * including 11 and 17, falls to the cold look. A null mode leaves both unchanged.
         */
        private void setAcMode(DeviceStatus deviceStatus) {
            if (deviceStatus.getMode() != null) {
                switch (deviceStatus.getMode()) {
                    case 22:
                    case 34:
                        relDevice.setBackgroundColor(context.getResources().getColor(R.color.hot_color));
                        icDeviceMode.setImageResource(R.drawable.ic_heat_mode);
                        break;
                    case 44:
                    case 68:
                        relDevice.setBackgroundColor(context.getResources().getColor(R.color.fan_color));
                        icDeviceMode.setImageResource(R.drawable.ic_fan_mode);
                        break;
                    case 55:
                    case 85:
                        relDevice.setBackgroundColor(context.getResources().getColor(R.color.dry_color));
                        icDeviceMode.setImageResource(R.drawable.ic_dry_mode);
                        break;
                    case 51:
                    case 33:
                        // The auto pair uses a gradient drawable instead of a solid colour.
                        relDevice.setBackground(context.getResources().getDrawable(R.drawable.background_gradient));
                        icDeviceMode.setImageResource(R.drawable.ic_auto_mode);
                        break;
                    default:
                        relDevice.setBackgroundColor(context.getResources().getColor(R.color.cold_color));
                        icDeviceMode.setImageResource(R.drawable.ic_cold_mode);
                        break;
                }
            }
        }

        /**
         * Acts only when the power value is 55 or 85; for other values neither the icon's image
         * nor its visibility is touched. The alert icon shows when an AlertDto exists whose type
         * is anything but FIXED.
         */
        public void setDeviceError(DeviceStatus deviceStatus) {
            if (deviceStatus.getOnoff() == 55 || deviceStatus.getOnoff() == 85) {
                setSomeViewByClock();
                if (deviceStatus.getAlertDto() == null || (deviceStatus.getAlertDto().getAlertType().equals("FIXED"))) {
                    icDeviceError.setVisibility(View.INVISIBLE);
                } else {
                    icDeviceError.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Picks the circle error image for icDeviceError according to General.isLight().
         */
        void setSomeViewByClock() {
            if (General.isLight()) {
                icDeviceError.setImageResource(R.drawable.ic_white_circle_error);
            } else {
                icDeviceError.setImageResource(R.drawable.ic_black_circle_error);
            }

        }

        /**
         * Tints an icon with the colour of its mode pair. Unlike setAcMode there is no default, so
         * a mode outside the listed pairs leaves the previous tint in place.
         */
        private void setIconColorByMode(DeviceStatus deviceStatus, ImageView icon) {
            if (deviceStatus != null && icon != null && deviceStatus.getMode() != null) {
                switch (deviceStatus.getMode()) {
                    case 11:
                    case 17:
                        icon.setColorFilter(context.getResources().getColor(R.color.cold_color));
                        break;
                    case 22:
                    case 34:
                        icon.setColorFilter(context.getResources().getColor(R.color.hot_color));
                        break;
                    case 44:
                    case 68:
                        icon.setColorFilter(context.getResources().getColor(R.color.fan_color));
                        break;
                    case 55:
                    case 85:
                        icon.setColorFilter(context.getResources().getColor(R.color.dry_color));
                        break;
                    case 51:
                    case 33:
                        icon.setColorFilter(context.getResources().getColor(R.color.auto_color));
                        break;
                }
            }
        }

        /**
         * Colours the given text and also tints discreteFanIv, whichever TextView is passed.
         * Calling it for the set point text therefore recolours the fan icon as well.
         */
        private void setTextViewColorByMode(DeviceStatus deviceStatus, TextView tv) {
            if (deviceStatus != null && tv != null && deviceStatus.getMode() != null) {
                switch (deviceStatus.getMode()) {
                    case 11:
                    case 17:
                        tv.setTextColor(context.getResources().getColor(R.color.cold_color));
                        discreteFanIv.setColorFilter(context.getResources().getColor(R.color.cold_color));
                        break;
                    case 22:
                    case 34:
                        tv.setTextColor(context.getResources().getColor(R.color.hot_color));
                        discreteFanIv.setColorFilter(context.getResources().getColor(R.color.hot_color));
                        break;
                    case 44:
                    case 68:
                        tv.setTextColor(context.getResources().getColor(R.color.fan_color));
                        discreteFanIv.setColorFilter(context.getResources().getColor(R.color.fan_color));
                        break;
                    case 55:
                    case 85:
                        tv.setTextColor(context.getResources().getColor(R.color.dry_color));
                        discreteFanIv.setColorFilter(context.getResources().getColor(R.color.dry_color));
                        break;
                    case 51:
                    case 33:
                        tv.setTextColor(context.getResources().getColor(R.color.auto_color));
                        discreteFanIv.setColorFilter(context.getResources().getColor(R.color.auto_color));
                        break;
                }
            }
        }

        /**
         * Builds the mode picker. The grey resting icon is chosen from the second number of each
         * pair (34, 68, 85, 51), with other modes falling to the cold icon, and is then tinted by
         * mode. The wheel is filled from General.getModeIcon and scrolled to
         * General.getModePosition for the current mode. When the wheel settles, the first visible
         * item is taken as the choice and mapped back with General.getMode.
         */
        private void setRecDeviceModeIcon(DeviceStatus deviceStatus) {
            if (deviceStatus.getMode() != null) {
                int position = General.getModePosition(deviceStatus.getMode());
                switch (deviceStatus.getMode()) {
                    case 34:
                        discreteModeIv.setImageResource(R.drawable.ic_hot_grey);
                        break;
                    case 68:
                        discreteModeIv.setImageResource(R.drawable.ic_fan_grey);
                        break;
                    case 85:
                        discreteModeIv.setImageResource(R.drawable.ic_dry_grey);
                        break;
                    case 51:
                        discreteModeIv.setImageResource(R.drawable.ic_auto_grey);
                        break;
                    default:
                        discreteModeIv.setImageResource(R.drawable.ic_cold_grey);
                        break;
                }
                setIconColorByMode(deviceStatus, discreteModeIv);
                // ACTION_DOWN on the resting icon arms isModeChanged, stops list scrolling and the
                // web socket, and swaps in the wheel. Returning false leaves the event to the
                // view's own handling.
                discreteModeIv.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        isModeChanged = true;
                        listener.scrollingStateListener(false);
                        listener.onStopWebSocket();
                        discreteModeIv.setVisibility(View.INVISIBLE);
                        discreteDeviceModeIcon.setVisibility(View.VISIBLE);
                    }
                    return false;
                });
                // Lifting the finger from the wheel undoes the swap and restarts the web socket.
                // The value itself is sent only by the scroll listener.
                discreteDeviceModeIcon.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        listener.scrollingStateListener(true);
                        discreteModeIv.setVisibility(View.VISIBLE);
                        discreteDeviceModeIcon.setVisibility(View.INVISIBLE);
                        listener.onRestartWebSocket();
                    }
                    return false;
                });

                modeAdapter.setData(General.getModeIcon());
                discreteDeviceModeIcon.moveToPosition(position);
                // The old listener is removed before a fresh General.touchEvent listener is added,
                // so rebinds do not stack them.
                discreteDeviceModeIcon.removeOnItemTouchListener(modeTouchListener);
                RecyclerView.OnItemTouchListener onItemTouchListener = General.touchEvent();
                discreteDeviceModeIcon.addOnItemTouchListener(onItemTouchListener);
                modeTouchListener = onItemTouchListener;
                discreteDeviceModeIcon.setScrollListener(newState -> {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // The first visible item is read as the selected one, and its index is
                        // used directly with General.getModeIcon and General.getMode.
                        int positionCenter = modeLinearLayoutManager.findFirstVisibleItemPosition();
                        if (positionCenter > -1) {
                            DeviceStatusDto deviceStatusDto = General.getModeIcon().get(positionCenter);
                            int mode = General.getMode(positionCenter);
                            discreteModeIv.setImageResource(deviceStatusDto.getIcon());
                            // getMode is unboxed for the comparison with the int. Only a different
                            // mode chosen after a touch is applied: the power value is set to 85,
                            // the row is recoloured locally before any reply, the status is sent,
                            // and the web socket is restarted.
                            if (deviceStatus != null && deviceStatus.getMode() != mode && isModeChanged) {
                                isModeChanged = false;
                                deviceStatus.setOnoff(85);
                                deviceStatus.setMode(mode);
                                setTextViewColorByMode(deviceStatus, discretePointTv);
                                setTextViewColorByMode(deviceStatus, discreteFanTv);
                                setIconColorByMode(deviceStatus, discreteFanIv);
                                setIconColorByMode(deviceStatus, discreteModeIv);
                                setAcMode(deviceStatus);
                                deviceControlTask.control(deviceStatus);
                                listener.onRestartWebSocket();
                            }
                        }
                    }
                });
            }
        }

        /**
         * Builds the fan picker. The stored fan number doubles as the wheel position, so fan 2
         * scrolls General.getFanList to index 2, and fan 0 is shown as A.
         */
        private void setRecFan(DeviceStatus deviceStatus) {
            if (deviceStatus.getFan() != null) {
                int position = deviceStatus.getFan();
                String fan = deviceStatus.getFan() == 0 ? "A" : deviceStatus.getFan().toString();
                discreteFanTv.setText(fan);
                setTextViewColorByMode(deviceStatus, discreteFanTv);
                layDiscreteFan.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        isFanChanged = true;
                        listener.scrollingStateListener(false);
                        layDiscreteFan.setVisibility(View.INVISIBLE);
                        discreteFan.setVisibility(View.VISIBLE);
                        listener.onStopWebSocket();
                    }
                    return false;
                });
                discreteFan.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        listener.scrollingStateListener(true);
                        layDiscreteFan.setVisibility(View.VISIBLE);
                        discreteFan.setVisibility(View.INVISIBLE);
                        listener.onRestartWebSocket();
                    }
                    return false;
                });


                fanAdapter.setData(General.getFanList());
                discreteFan.moveToPosition(position);
                discreteFan.removeOnItemTouchListener(fanTouchListener);
                RecyclerView.OnItemTouchListener onItemTouchListener = General.touchEvent();
                discreteFan.addOnItemTouchListener(onItemTouchListener);
                fanTouchListener = onItemTouchListener;
                discreteFan.setScrollListener(newState -> {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int positionCenter = fanLinearLayoutManager.findFirstVisibleItemPosition();
                        if (positionCenter > -1) {
                            DeviceStatusDto deviceStatusDto = General.getFanList().get(positionCenter);
                            discreteFanTv.setText(deviceStatusDto.getText());
                            int fanValue;
                            // Only the texts 1, 2 and 3 map to their numbers; any other text, such
                            // as A, maps to 0.
                            if (deviceStatusDto.getText().trim().equals("1")) {
                                fanValue = 1;
                            } else if (deviceStatusDto.getText().trim().equals("2")) {
                                fanValue = 2;
                            } else if (deviceStatusDto.getText().trim().equals("3")) {
                                fanValue = 3;
                            } else {
                                fanValue = 0;
                            }
                            // Sends only after a touch and only when the value differs. For
                            // example, if the status holds 0 (shown as A) and the wheel stops on
                            // 2, the fan becomes 2, the power value becomes 85, and
                            // DeviceControlTask sends it. Here the web socket is restarted by the
                            // touch listener rather than in this step.
                            if (isFanChanged && deviceStatus != null && deviceStatus.getFan() != fanValue) {
                                isFanChanged = false;
                                deviceStatus.setOnoff(85);
                                deviceStatus.setFan(fanValue);
                                deviceControlTask.control(deviceStatus);
                            }
                        }
                    }
                });

            }
        }

        /**
         * Builds the set point picker. When the minimum and maximum are both non-zero, the choices
         * are every whole degree between them, so 16 to 30 gives 15 entries from 16° to 30°;
         * otherwise General.getSetPointList is used. The current target with a degree sign is
         * looked up by DeviceStatusDto equality, so target 24 in that range gives index 8. When
         * the target is absent, indexOf returns -1, and that value is passed to moveToPosition.
         */
        private void setRecSetPoint(DeviceStatus deviceStatus) {
            if (deviceStatus.getTgtTemp() != null) {
                List<DeviceStatusDto> setPointList = new ArrayList<>();
                // Unboxed to int. Both values must be non-zero for the range to be used.
                int minTemp= deviceStatus.getMinTemp();
                int maxTemp= deviceStatus.getMaxTemp();

                if (minTemp!=0&&maxTemp!=0){
                    for (int i=minTemp;i<=maxTemp;i++){
                        setPointList.add(DeviceStatusDto.builder().text(i+"°").build());
                    }
                }

                String pointText = deviceStatus.getTgtTemp() + "°";
                discretePointTv.setText(pointText);
                setTextViewColorByMode(deviceStatus, discretePointTv);
                Log.i("MYTEMP", "setRecSetPoint: " + pointText);


                if (setPointList.size()==0) setPointList.addAll((General.getSetPointList()));

                int index = setPointList.indexOf(DeviceStatusDto.builder().text(pointText).build());
                setPointAdapter.setData(setPointList);
                discreteSetPoint.moveToPosition(index);
                discreteSetPoint.removeOnItemTouchListener(pointTouchListener);
                RecyclerView.OnItemTouchListener onItemTouchListener = General.touchEvent();
                discreteSetPoint.addOnItemTouchListener(onItemTouchListener);
                pointTouchListener = onItemTouchListener;
                // Same swap as the other pickers: ACTION_DOWN stops the web socket, arms
                // isPointChanged and shows the wheel.
                discretePointTv.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        listener.onStopWebSocket();
                        isPointChanged = true;
                        listener.scrollingStateListener(false);
                        discretePointTv.setVisibility(View.INVISIBLE);
                        discreteSetPoint.setVisibility(View.VISIBLE);
                    }
                    return false;
                });
                discreteSetPoint.setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        listener.scrollingStateListener(true);
                        listener.onRestartWebSocket();
                        discretePointTv.setVisibility(View.VISIBLE);
                        discreteSetPoint.setVisibility(View.INVISIBLE);
                    }
                    return false;
                });

                // The lambda captures this bind's setPointList, so settled positions are read
                // against the list the wheel was filled with.
                discreteSetPoint.setScrollListener(newState -> {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int positionCenter = pointLinearLayoutManager.findFirstVisibleItemPosition();
                        if (positionCenter > -1) {
                            DeviceStatusDto deviceStatusDto = setPointList.get(positionCenter);
                            discretePointTv.setText(deviceStatusDto.getText());
                            // Strips the degree sign to get the integer; the entries built above
                            // have that form, so 24° parses to 24.
                            int temp = Integer.parseInt(deviceStatusDto.getText().trim().replace("°", "").trim());
                            // Besides the touch flag, the power value must not be -86, 170 or 0
                            // for a change to be sent. The new target goes out with power value
                            // 85.
                            if (isPointChanged && (deviceStatus.getOnoff() != -86 && deviceStatus.getOnoff() != 170 && deviceStatus.getOnoff() != 0)) {
                                if (deviceStatus != null && deviceStatus.getTgtTemp() != temp) {
                                    isPointChanged = false;
                                    deviceStatus.setOnoff(85);
                                    deviceStatus.setTgtTemp(temp);
                                    Log.i("MYTEST", "TEMP: " + deviceStatus);
                                    deviceControlTask.control(deviceStatus);
                                }
                            }
                        }
                    }
                });
            }
        }

        /**
         * Result of a PowerOnOffTask request. Code 0 hands the returned status to the adapter,
         * which replaces the equal list entry and rebinds that row. Code -72 shows the offline
         * look without a message, and any other code shows it with an operation_failure toast.
         */
        @Override
        public void setPowerInfo(Integer returnCode, DeviceStatus deviceStatus) {
            switch (returnCode) {
                case 0:
                    MainPageDeviceAdapter.this.setDeviceInfo(deviceStatus);
                    break;
                case -72:
                    setType(null);
                    break;
                default:
                    setType(null);
                    Notify.toast(context.getResources().getString(R.string.operation_failure), 0);
                    break;
            }
        }

        @Override
        public void setDeviceControlInfo(JSONObject jsonObject, DeviceStatus deviceStatus) {
            if (jsonObject != null) {
                try {
                    int responseCode = jsonObject.getInt("returnCode");
                    switch (responseCode) {
                        case 0:
                            Log.i("MainPageDeviceAdapter", "SUCCESS " + deviceStatus.getMac());
                            break;
                        case -72: {
                            Notify.toast(context.getString(R.string.device_offline), 0);
                            setType(null);
                            break;
                        }
                        case -73: {
                            JSONArray jsonArray = jsonObject.getJSONArray("values");
                            if (jsonArray.length() > 0) {
                                DeviceStatus returnDeviceStatus = DeviceStatus.parse(jsonArray.getJSONObject(0));
                                Log.i("MainPageDeviceAdapter", "returnDeviceStatus.getTgtTemp(): " + returnDeviceStatus.getTgtTemp());
                                if (deviceStatus.getMac().equals(returnDeviceStatus.getMac())) {
                                    setRecSetPoint(returnDeviceStatus);
                                }
                            }
                            break;
                        }
                        default:
                            Notify.toast(context.getString(R.string.operation_failure), 0);
                            setType(null);
                            break;
                    }
                } catch (JSONException e) {
                    Log.i("air", "setDeviceControlInfo: " + e.getMessage());
                }
            }
        }

        /**
         * Forwards task server errors to the host unchanged.
         */
        @Override
        public void serverError() {
            listener.error();
        }
    }
}
