/*
 * Lists air conditioner devices as rows with a toggle that marks whether each device belongs to a
 * group. On the first bind of each device object the adapter passes the group's MAC list to the
 * holder, which sets the device's membership flag for matching MACs; later binds pass null, so
 * from then on the flag changes only by taps. Toggling writes the flag onto the device itself, so
 * the devices returned by getDevices carry the choices. Rows are inflated from
 * layout_list_item_air_con_check and bound through Butterknife.
 */
package com.nornedor.plus.info.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornedor.plus.info.R;
import com.nornedor.plus.info.dto.GroupWithDeviceDto;
import com.nornedor.plus.info.model.AirConDevice;
import com.nornedor.plus.info.util.General;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class AirConDeviceCheckAdapter extends RecyclerView.Adapter<AirConDeviceCheckAdapter.AirConDeviceCheckHolder> {

    private Context context;
    private List<AirConDevice> devices;

    private GroupWithDeviceDto groupWithDeviceDto;

    /**
     * Compared by identity, not equals, so two equal but distinct device objects are each seeded
     * from the group once; entries are never removed, even by addAll or clear.
     */
    private final Set<AirConDevice> markedDevices = Collections.newSetFromMap(new IdentityHashMap<>());


    public AirConDeviceCheckAdapter(Context context, List<AirConDevice> devices, GroupWithDeviceDto groupWithDeviceDto) {
        this.context = context;
        this.devices = devices;
        this.groupWithDeviceDto = groupWithDeviceDto;
    }

    public void addAll(List<AirConDevice> devices) {
        // Marked devices stay marked, so only device objects not seen before get seeded from the
        // group on their first bind.
        this.devices = devices;
    }

    public void clear() {
        // Empties the list object in place, so the same list the caller passed in through the
        // constructor or addAll is emptied too.
        if (devices != null && devices.size() > 0) devices.clear();
    }

    public List<AirConDevice> getDevices() {
        return devices;
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public void onBindViewHolder(AirConDeviceCheckHolder holder, int position) {
        AirConDevice device = devices.get(position);
        // add returns true only when this device object was not yet in the set, so the dto is
        // passed on the first bind alone; scrolling a row away and back gives null the second
        // time.
        holder.bind(device, markedDevices.add(device) ? groupWithDeviceDto : null);
    }

    @Override
    public AirConDeviceCheckHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_list_item_air_con_check, parent, false);
        return new AirConDeviceCheckHolder(v);
    }

    static class AirConDeviceCheckHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.air_con_sorting_iv)
        ImageButton checkBox;

        @BindView(R.id.air_con_device_name_tv)
        TextView airconName;

        @BindView(R.id.air_con_device_cold_iv)
        ImageView airconCold;

        AirConDeviceCheckHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Does nothing for a null view; otherwise picks the light or dark sensor drawable by
         * General.isLight().
         */
        private void setImageByClock(ImageView ivIcon) {
            if (ivIcon == null)
                return;
            if (General.isLight()) {
                ivIcon.setImageResource(R.drawable.ic_sensor_light);
            } else {
                ivIcon.setImageResource(R.drawable.ic_sensor_dark);
            }
        }

        public void bind(AirConDevice device, GroupWithDeviceDto groupWithDeviceDto) {
            // Marks the device as a member when its MAC is in the group's list. A null dto leaves
            // the device flag as it was; the checkbox always follows the flag.
            if (groupWithDeviceDto != null) {
                for (String mac : groupWithDeviceDto.getMacList()) {
                    if (device.getMac().equals(mac)) {
                        device.setBelongsToGroup(true);
                        checkBox.setActivated(true);
                    }
                }
            }
            // Matching MACs only ever set the flag to true; this line then syncs the button with
            // the flag whether or not a dto was given.
            checkBox.setActivated(device.isBelongsToGroup());

            // Icons are chosen by overriding in order: the default, then type "SW", then a model
            // of "sensor" in any letter case, so a "SW" device whose model is "Sensor" ends with a
            // sensor icon.
            airconCold.setImageResource(R.drawable.ic_cold_grey);
            if (device.getDeviceType().equals("SW")) {
                airconCold.setImageResource(R.drawable.ic_grey_lamp);
            }

            if (device.getModel().toLowerCase().equals("sensor")) {
                Log.i("MYTAGY", "getView: " + device);
                setImageByClock(airconCold);
            }
            airconName.setText(device.getName());
            // The toggle flips the flag stored on the device object, so the choice survives row
            // recycling and is seen by whoever reads getDevices.
            checkBox.setOnClickListener(v -> {
                boolean belongsToGroup = device.isBelongsToGroup();
                checkBox.setActivated(!belongsToGroup);
                device.setBelongsToGroup(!belongsToGroup);
            });
        }
    }
}
