/*
 * Lists DeviceStateDto entries in a RecyclerView, one row per device, showing its name and an
 * error icon whose visibility follows the online flag. Each holder picks its light or dark error
 * drawable once, when it is created; initData only toggles visibility on each bind. setErrorData
 * changes the online flag of matching entries in place and redraws just those rows.
 */
package com.nornedor.plus.info.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.dto.DeviceStateDto;
import com.nornedor.plus.info.util.General;

import java.util.List;

public class DevicesByGroupAdapter extends RecyclerView.Adapter<DevicesByGroupAdapter.DevicesByGroupHolder> {

    private BaseActivity activity;
    private List<DeviceStateDto> airConDevices;

    public DevicesByGroupAdapter(BaseActivity activity, List<DeviceStateDto> airConDevices) {
        this.activity = activity;
        this.airConDevices = airConDevices;
    }

    @Override
    public int getItemCount() {
        return airConDevices == null ? 0 : airConDevices.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DevicesByGroupHolder holder, int position) {
        holder.initData(airConDevices.get(position));
    }

    @NonNull
    @Override
    public DevicesByGroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_devices_by_group, parent, false);
        return new DevicesByGroupHolder(view);
    }

    /**
     * Updates every entry whose device MAC equals mac, not just the first, and gives each its own
     * notifyItemChanged; a null list is a no-op. For example, with entries at positions 1 and 4
     * sharing the MAC, rows 1 and 4 are rebound, and initData hides their error icons because
     * isOnline is now true.
     */
    public void setErrorData(String mac) {
        if (airConDevices == null) {
            return;
        }
        for (int i = 0; i < airConDevices.size(); i++) {
            DeviceStateDto deviceStateDto = airConDevices.get(i);
            if (deviceStateDto.getDevice().getMac().equals(mac)) {
                deviceStateDto.setOnline(true);
                notifyItemChanged(i);
            }
        }
    }

    static class DevicesByGroupHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_device_name_by_group)
        TextView tvDeviceNameByGroup;

        @BindView(R.id.ic_device_error)
        ImageView icDeviceError;

        DevicesByGroupHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The drawable is chosen once per holder, so a reused holder keeps its icon and later
            // binds change only its visibility.
            setErrorImageByClock();
        }

        void initData(DeviceStateDto deviceStateDto) {
            tvDeviceNameByGroup.setText(deviceStateDto.getDevice().getName());
            // Offline devices make the error icon visible; online ones hide it.
            if (!deviceStateDto.isOnline()) {
                icDeviceError.setVisibility(View.VISIBLE);
            } else {
                icDeviceError.setVisibility(View.GONE);
            }
        }

        void setErrorImageByClock() {
            if (General.isLight()) {
                icDeviceError.setImageResource(R.drawable.ic_white_triangle_error);
            } else {
                icDeviceError.setImageResource(R.drawable.ic_error);
            }
        }
    }
}
