/*
 * Lists air conditioners with their power-meter state in a RecyclerView, one row per AirConDevice
 * in a list the caller supplies. Each row shows the device name, a marker when its power meter is
 * master-enabled, and two touch targets that pass the device to OnPowerMeterEditListener for setup
 * or deletion. setData attaches a PowerMeter to the device with the same MAC, setDeviceInfo drops
 * a device, and setList replaces the contents. Each of the three sends the RecyclerView
 * notification that matches its change.
 */
package com.nornedor.plus.info.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.model.AirConDevice;
import com.nornedor.plus.info.model.PowerMeter;

import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceHolder> {

    private BaseActivity activity;
    /**
     * Held by reference from the constructor, so setList and setDeviceInfo change the caller's
     * list as well.
     */
    private List<AirConDevice> deviceList;
    private OnPowerMeterEditListener listener;

    public interface OnPowerMeterEditListener {
        void onSetupPowerMeter(AirConDevice airConDevice);

        void onDeletePowerMeter(AirConDevice airConDevice);
    }

    public DeviceAdapter(BaseActivity activity, List<AirConDevice> deviceList, OnPowerMeterEditListener listener) {
        this.activity = activity;
        this.deviceList = deviceList;
        this.listener = listener;
    }

    public List<AirConDevice> getDeviceList() {
        return deviceList;
    }

    @Override
    public int getItemCount() {
        return deviceList == null ? 0 : deviceList.size();
    }

    @NonNull
    @Override
    public DeviceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates using the activity as context rather than the parent's context. The row is not
        // attached here, because RecyclerView attaches it.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_device_power_meter, parent, false);
        return new DeviceHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceHolder holder, int position) {
        AirConDevice airConDevice = deviceList.get(position);
        holder.bind(airConDevice);
    }

    /**
     * An inner class rather than a static one, so its click listeners can reach the adapter's
     * listener field.
     */
    class DeviceHolder extends RecyclerView.ViewHolder {

        /**
         * These fields use optional bindings, so a layout without one of these ids leaves that
         * field null.
         */
        @Nullable
        @BindView(R.id.device_power_meter_tv)
        TextView devicePowerMeterNameTV;
        @Nullable
        @BindView(R.id.delete_device_power_meter_iv)
        ImageView deleteDevicePowerMeterIV;
        @Nullable
        @BindView(R.id.king_iv)
        ImageView kingIV;
        @Nullable
        @BindView(R.id.speed_iv)
        ImageView speedIV;
        @Nullable
        @BindView(R.id.edit_device_power_meter_container)
        ConstraintLayout editPowerMeterContainer;

        DeviceHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(AirConDevice airConDevice) {

            // The king marker is visible only for a device that has a power meter with its master
            // flag on. INVISIBLE keeps the marker's space in the row.
            if (airConDevice.getPowerMeter() != null) {
                if (airConDevice.getPowerMeter().getMasterEnabled()) {
                    kingIV.setVisibility(View.VISIBLE);
                } else {
                    kingIV.setVisibility(View.INVISIBLE);
                }
            } else {
                kingIV.setVisibility(View.INVISIBLE);
            }

            devicePowerMeterNameTV.setText(airConDevice.getName());

            // Listeners are set again on every bind, so a recycled row always reports the device
            // it currently shows.
            editPowerMeterContainer.setOnClickListener(
                    v -> {
                        listener.onSetupPowerMeter(airConDevice);
                    }
            );

            deleteDevicePowerMeterIV.setOnClickListener(
                    v -> {
                        listener.onDeletePowerMeter(airConDevice);
                    }
            );

        }
    }

    /**
     * Finds the first device whose MAC equals the meter's, stores the meter on it and rebinds that
     * row. A null meter, or no matching MAC, changes nothing.
     */
    public void setData(PowerMeter powerMeter) {

        if (powerMeter != null) {
            for (int i = 0; i < deviceList.size(); i++) {
                AirConDevice airConDevice2= deviceList.get(i);

                if (powerMeter.getMac().equals(airConDevice2.getMac())) {
                    airConDevice2.setPowerMeter(powerMeter);
                    notifyItemChanged(i);

                    break;
                }
            }
        }
    }

    public void setDeviceInfo(AirConDevice airConDevice) {
        // Matched by equals. The index is taken before removal, so notifyItemRemoved receives the
        // row's old position, and a device not in the list is ignored.
        int position = deviceList.indexOf(airConDevice);

        if (position != -1) {
            deviceList.remove(airConDevice);
            notifyItemRemoved(position);
        }

    }

    public void setList(List<AirConDevice> deviceList) {
        // Copies into the existing list instead of swapping the reference, so the list shared with
        // the caller is the one that changes. Every row is then rebound.
        this.deviceList.clear();
        this.deviceList.addAll(deviceList);
        notifyDataSetChanged();
    }

}
