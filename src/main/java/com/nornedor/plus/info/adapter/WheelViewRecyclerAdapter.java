/*
 * Binds a list of DeviceStatusDto items into one of four row layouts, chosen once by the type
 * string given to the constructor. onCreateViewHolder inflates the layout for that type, and
 * DeviceStatusHolder looks up its views. onBindViewHolder hands each item to initData, which
 * switches on the same type to fill text, icon or both. The list starts empty, so nothing shows
 * until setData supplies items and triggers a full redraw.
 */
package com.nornedor.plus.info.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornedor.plus.info.R;
import com.nornedor.plus.info.dto.DeviceStatusDto;

import java.util.ArrayList;
import java.util.List;

public class WheelViewRecyclerAdapter extends RecyclerView.Adapter<WheelViewRecyclerAdapter.DeviceStatusHolder> {

    private List<DeviceStatusDto> deviceStatusDtoList = new ArrayList<>();
    /**
     * Fixed for the adapter's life. Any value other than the four cases makes onCreateViewHolder
     * throw, which is why initData needs no default branch.
     */
    private String type;

    public WheelViewRecyclerAdapter(String type) {
        this.type = type;
    }

    @Override
    public int getItemCount() {
        // A null list, as after setData(null), counts as zero rows.
        return deviceStatusDtoList == null ? 0 : deviceStatusDtoList.size();
    }

    @Override
    public void onBindViewHolder(DeviceStatusHolder holder, int position) {
        holder.initData(deviceStatusDtoList.get(position));
    }

    @Override
    public DeviceStatusHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (type) {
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
            default:
                throw new IllegalStateException("Unexpected value: " + type);
        }

        return new DeviceStatusHolder(view);
    }

    /**
     * Inner rather than static so initData can read the adapter's type.
     */
    class DeviceStatusHolder extends RecyclerView.ViewHolder{

        TextView setPointTextView;

        TextView setControlPointTextView;

        TextView setFanTextView;

        ImageView setFanImageView;

        ImageView setModeImageView;

        /**
         * All five ids are looked up whatever the layout. Ids absent from the inflated layout come
         * back null, and initData writes only to the views its type uses.
         */
        DeviceStatusHolder(View view) {
            super(view);
            setPointTextView = view.findViewById(R.id.tv_set_point);
            setControlPointTextView = view.findViewById(R.id.tv_set_control_point);
            setFanTextView = view.findViewById(R.id.tv_fan);
            setFanImageView = view.findViewById(R.id.ic_fan);
            setModeImageView = view.findViewById(R.id.ic_device_mode_icon);
        }

        public void initData(DeviceStatusDto deviceStatusDto) {
            String text = deviceStatusDto.getText();
            // For fan and modeIcon the icon is unboxed to an int resource id, so a null icon there
            // throws. setPoint and control-setPoint ignore it.
            Integer iconSrc = deviceStatusDto.getIcon();

            switch (type) {
                case "setPoint":
                    setPointTextView.setText(text);
                    break;
                case "control-setPoint":
                    setControlPointTextView.setText(text);
                    break;
                case "fan":
                    setFanTextView.setText(text);
                    setFanImageView.setImageResource(iconSrc);
                    break;
                case "modeIcon":
                    setModeImageView.setImageResource(iconSrc);
                    break;
            }
        }
    }

    public void setData(List<DeviceStatusDto> deviceStatusDtoList){
        // The list being replaced is emptied first, unless it is the same object or already empty.
        // The passed list is then held as is, not copied, so later changes to it appear on the
        // next redraw.
        if(this.deviceStatusDtoList != deviceStatusDtoList && this.deviceStatusDtoList.size() > 0){
            this.deviceStatusDtoList.clear();
        }
        this.deviceStatusDtoList = deviceStatusDtoList;
        notifyDataSetChanged();
    }

    public interface OnSelectedDeviceStatusCallBack{

        void onSelectedDeviceStatus(DeviceStatusDto deviceStatusDto);
    }
}
