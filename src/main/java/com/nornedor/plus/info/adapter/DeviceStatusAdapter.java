/*
 * Shows DeviceStatusDto entries in a RecyclerView. One layName string, fixed at construction,
 * picks both the row layout in onCreateViewHolder and the views that initData fills. Each holder
 * binds its views through ButterKnife, and onBindViewHolder passes the DTO at that position to
 * initData. A layName matching no case falls back to the item_set_point_info layout, and initData
 * then leaves its views untouched.
 */
package com.nornedor.plus.info.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornedor.plus.info.R;
import com.nornedor.plus.info.dto.DeviceStatusDto;

import java.util.List;

public class DeviceStatusAdapter extends RecyclerView.Adapter<DeviceStatusAdapter.DeviceStatusHolder> {

    /**
     * Expected values are setPoint, control-setPoint, fan and modeIcon; it must not be null,
     * because a switch on a null String throws NullPointerException.
     */
    private String layName;
    private List<DeviceStatusDto> data;

    public DeviceStatusAdapter(List<DeviceStatusDto> data, String name) {
        this.data = data;
        layName = name;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView has no positions to bind and data.get is
        // not reached.
        return data == null ? 0 : data.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes every row its own view type, so a holder is only reused for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceStatusHolder holder, int position) {
        holder.initData(data.get(position));
    }

    @NonNull
    @Override
    public DeviceStatusHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        switch (layName) {
            case "setPoint":
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.set_point_item, parent, false);
                break;
            case "control-setPoint":
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_control_set_point_info, parent, false);
                break;
            case "fan":
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fan_info, parent, false);
                break;
            case "modeIcon":
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mode_icon_info, parent, false);
                break;
        }
        // Covers any layName that matched none of the cases above.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_set_point_info, parent, false);
        }
        return new DeviceStatusHolder(view);
    }

    /**
     * Appends to the existing list, which must not be null. No notify call is made here, so the
     * RecyclerView learns of the new rows only through a separate notify call.
     */
    public void setData(List<DeviceStatusDto> dto) {
        data.addAll(dto);
    }

    class DeviceStatusHolder extends RecyclerView.ViewHolder {


        @Nullable
        @BindView(R.id.tv_set_point)
        TextView tvSetPoint;

        @Nullable
        @BindView(R.id.tv_fan)
        TextView tvFan;

        @Nullable
        @BindView(R.id.ic_fan)
        ImageView icFan;

        @Nullable
        @BindView(R.id.ic_device_mode_icon)
        ImageView icDeviceModeIcon;


        DeviceStatusHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Touches only the views of the chosen layout. In the fan case the text goes through
         * String.valueOf, and getIcon must return a drawable resource id for setImageResource.
         */
        void initData(DeviceStatusDto deviceStatusDto) {
            switch (layName) {
                case "setPoint":
                    String s = deviceStatusDto.getText();
                    tvSetPoint.setText(s);
                    break;
                case "control-setPoint":
                    tvSetPoint.setText(deviceStatusDto.getText());
                    break;
                case "fan":
                    tvFan.setText(String.valueOf(deviceStatusDto.getText()));
                    icFan.setImageResource(deviceStatusDto.getIcon());
                    break;
                case "modeIcon":
                    icDeviceModeIcon.setImageResource(deviceStatusDto.getIcon());
                    break;
            }
        }
    }
}
