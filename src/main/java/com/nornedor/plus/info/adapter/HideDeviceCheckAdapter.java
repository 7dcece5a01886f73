/*
 * Lists AirConDevice entries in a RecyclerView with a toggle button per row that flips each
 * device's activated flag. Each holder keeps the icon its layout was inflated with and restores it
 * on every bind before applying the SW or sensor icon, so a recycled row does not carry over
 * another device's icon. A tap updates the button, reports the MAC and the new state to
 * OnDeviceHideShowListener, then stores that state on the device.
 */
package com.nornedor.plus.info.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornedor.plus.info.R;
import com.nornedor.plus.info.model.AirConDevice;
import com.nornedor.plus.info.util.General;

import java.util.List;

public class HideDeviceCheckAdapter extends RecyclerView.Adapter<HideDeviceCheckAdapter.AirConDeviceCheckHolder> {


    /**
     * The default method does nothing, so an implementation may leave the callback out.
     */
    public interface OnDeviceHideShowListener {
        default void setOnDeviceHideShowListener(String mac, Boolean activated) {
        }
    }

    private Context context;
    private List<AirConDevice> devices;

    private OnDeviceHideShowListener listener;

    public HideDeviceCheckAdapter(Context context, List<AirConDevice> airConDevices, OnDeviceHideShowListener listener) {
        this.context = context;
        this.devices = airConDevices;
        this.listener = listener;
    }

    /**
     * Replaces the stored list reference with the given one rather than adding to it, then redraws
     * all rows.
     */
    public void addAll(List<AirConDevice> airConDevices) {
        this.devices = airConDevices;
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place without notifying the adapter, so rows already on screen remain
     * until a later notify; a null list is skipped.
     */
    public void clear() {
        if (devices != null && devices.size() > 0) {
            devices.clear();
        }
    }

    public List<AirConDevice> getDevices() {
        return devices;
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AirConDeviceCheckHolder holder, int position) {
        holder.bind(devices.get(position));
    }

    @NonNull
    @Override
    public AirConDeviceCheckHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_list_item_air_con_check, parent, false);
        return new AirConDeviceCheckHolder(view);
    }

    @SuppressLint("NonConstantResourceId")
    class AirConDeviceCheckHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.air_con_sorting_iv)
        ImageButton checkBox;

        @BindView(R.id.air_con_device_name_tv)
        TextView airconName;

        @BindView(R.id.air_con_device_cold_iv)
        ImageView airconCold;

        private final Drawable defaultIcon;

        AirConDeviceCheckHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Captures the layout's initial drawable before any bind changes it, so bind can
            // restore it.
            defaultIcon = airconCold.getDrawable();
        }

        @SuppressLint("SetTextI18n")
        public void bind(AirConDevice device) {
            checkBox.setActivated(device.isActivated());
            airconCold.setImageDrawable(defaultIcon);
            // Type SW is checked before model sensor, so an SW device whose model is "Sensor" ends
            // with the sensor icon; getDeviceType and getModel must not return null.
            if (device.getDeviceType().equals("SW")) {
                airconCold.setImageResource(R.drawable.ic_grey_lamp);
            }
            if (device.getModel().toLowerCase().equals("sensor")) {
                Log.i("MYTAGY", "getView: " + device);
                setImageByClock(airconCold);
            }
            airconName.setText(device.getName());
            // The lambda captures the device bound now, and each bind replaces it. For example,
            // for an inactive device, a tap turns the button on, reports (mac, true), then marks
            // the device active, so the next bind shows it as on.
            checkBox.setOnClickListener(view -> {
                boolean oldActivated = device.isActivated();
                checkBox.setActivated(!oldActivated);

                listener.setOnDeviceHideShowListener(device.getMac(), checkBox.isActivated());
                device.setActivated(!oldActivated);
            });
        }
    }

    /**
     * Chooses between the light and dark sensor drawables from General.isLight, the same way
     * DeviceSortableAdapter does; a null view is ignored.
     */
    private void setImageByClock(ImageView imageView) {
        if (imageView != null) {
            if (General.isLight()) {
                imageView.setImageResource(R.drawable.ic_sensor_light);
            } else {
                imageView.setImageResource(R.drawable.ic_sensor_dark);
            }
        }
    }
}
