/*
 * Lists devices as selectable RecyclerView rows for a timer, with an icon chosen by device type
 * and model. Selection lives on each AirConDevice. On its first bind, a device is marked selected
 * if its id is among the given TimerDeviceAndSwitch's device or switch ids. Each tap flips the
 * flag and sends the full device list to onChosenDeviceListener. The preselected set records which
 * device objects already had that first pass, so later binds keep the user's choices.
 */
package com.nornedor.plus.info.adapter;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.model.AirConDevice;
import com.nornedor.plus.info.model.TimerDeviceAndSwitch;
import com.nornedor.plus.info.util.General;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class TimerDevicesAdapter extends RecyclerView.Adapter<TimerDevicesAdapter.TimerDevicesHolder> {

    public interface onChosenDeviceListener {
        void onDeviceChosen(List<AirConDevice> devices);
    }

    private List<AirConDevice> devices;
    private BaseActivity baseActivity;
    private TimerDeviceAndSwitch timerDeviceAndSwitch;
    private onChosenDeviceListener listener;
    /**
     * Keyed by object identity rather than equals, so each device instance gets the id match at
     * most once. The set is never cleared, so only a new device object is checked again.
     */
    private final Set<AirConDevice> preselected = Collections.newSetFromMap(new IdentityHashMap<>());

    public TimerDevicesAdapter(BaseActivity baseActivity, List<AirConDevice> devices, TimerDeviceAndSwitch timerDeviceAndSwitch, onChosenDeviceListener listener) {
        this.baseActivity = baseActivity;
        this.devices = devices;
        this.timerDeviceAndSwitch = timerDeviceAndSwitch;
        this.listener = listener;
    }

    public void clear() {
        if (devices != null) devices.clear();
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public void onBindViewHolder(TimerDevicesHolder viewHolder, int i) {
        viewHolder.initData(devices.get(i), timerDeviceAndSwitch);
    }

    @Override
    public TimerDevicesHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View root = LayoutInflater.from(baseActivity).inflate(R.layout.item_device_in_timer, viewGroup, false);
        return new TimerDevicesHolder(root);
    }

    public void setData(List<AirConDevice> list) {
        // Skipping the copy when handed the adapter's own list avoids clearing it before it is
        // read back.
        if (list != devices) {
            devices.clear();
            devices.addAll(list);
        }
        notifyDataSetChanged();
    }

    class TimerDevicesHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ic_select) ImageView icSelect;
        @BindView(R.id.device_cold_iv) ImageView deviceColdIV;
        @BindView(R.id.device_name_tv) TextView deviceNameTV;
        private final Drawable defaultIcon;

        TimerDevicesHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Captured from the layout once, so initData can restore it after an earlier device
            // changed the icon.
            defaultIcon = deviceColdIV.getDrawable();
        }

        private void setImageByClock(ImageView iv) {
            // Picks the light or dark sensor icon from General.isLight and ignores a null view.
            if (iv != null)
                if (General.isLight()) iv.setImageResource(R.drawable.ic_sensor_light);
                else iv.setImageResource(R.drawable.ic_sensor_dark);
        }

        void initData(AirConDevice lastDevice, TimerDeviceAndSwitch timerDeviceAndSwitch) {
            deviceColdIV.setImageDrawable(defaultIcon);
            // The default is restored first, then SW sets the lamp, and a sensor model overrides
            // both.
            if (lastDevice.getDeviceType().equals("SW")) deviceColdIV.setImageResource(R.drawable.ic_grey_lamp);
            if (lastDevice.getModel().toLowerCase().equals("sensor")) {
                Log.i("MYTAGY", "getView: " + lastDevice);
                setImageByClock(deviceColdIV);
            }
            deviceNameTV.setText(lastDevice.getName());
            // add returns false once the device was seen, so ids are matched only on its first
            // bind and a device the user unselected is not re-selected on scroll.
            if (timerDeviceAndSwitch != null && preselected.add(lastDevice)) {
                for (Long deviceId : timerDeviceAndSwitch.getDeviceIdList())
                    if (lastDevice.getId() == deviceId.longValue()) {
                        icSelect.setActivated(true);
                        lastDevice.setSelect(true);
                    }

                for (Long switchId : timerDeviceAndSwitch.getSwitchIdList())
                    if (lastDevice.getId() == switchId.longValue()) {
                        icSelect.setActivated(true);
                        lastDevice.setSelect(true);
                    }
            }
            // Applies the device's own flag, which covers devices skipped above and rows reused
            // from other devices.
            icSelect.setActivated(lastDevice.isSelect());

            icSelect.setOnClickListener(view -> {
                boolean isSelect = lastDevice.isSelect();
                icSelect.setActivated(!isSelect);
                lastDevice.setSelect(!isSelect);
                // The whole list is passed, with this device's flag already flipped.
                listener.onDeviceChosen(devices);
            });
        }
    }
}
