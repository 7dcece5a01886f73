/*
 * Feeds a list of AirConDevice rows to a list widget through ArrayAdapter. Each row shows the
 * device name and a type icon, and taps on the row or its delete icon go to an
 * OnDeviceEditListener. The same list object is handed to the ArrayAdapter superclass and kept in
 * devices, so getCount, getItem, remove and setData all act on one shared list. Each change is
 * followed by notifyDataSetChanged so the widget redraws. Which row layout is inflated depends on
 * General.isArabOrHebrewLang, and the sensor icon depends on General.isLight.
 */
package com.nornedor.plus.info.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nornedor.plus.info.R;
import com.nornedor.plus.info.model.AirConDevice;
import com.nornedor.plus.info.util.General;
import com.nornedor.plus.info.util.LogUtils;

import java.util.List;

public class DeviceSortableAdapter extends ArrayAdapter<AirConDevice> {

    /**
     * Callbacks fired by row taps; onDeleteDevice also receives the row position that was stored
     * on the delete icon's tag when the row was drawn.
     */
    public interface OnDeviceEditListener {
        void onSetup(AirConDevice airConDevice);

        void onDeleteDevice(AirConDevice airConDevice, int deviceIndex);
    }

    private List<AirConDevice> devices;
    private OnDeviceEditListener listener;

    public DeviceSortableAdapter(Context context, List<AirConDevice> devices, OnDeviceEditListener listener) {
        super(context, R.layout.item_device, devices);
        this.devices = devices;
        this.listener = listener;
    }

    public List<AirConDevice> getDevices() {
        return devices;
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions return -1 instead of throwing; with 3 items, positions 0 to 2
        // give the device id and position 3 gives -1.
        if (position < 0 || position > getCount() - 1) {
            return -1;
        }

        AirConDevice item = getItem(position);
        return item.getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A layout is inflated only for a fresh row; a recycled convertView keeps whichever layout
        // variant it was first inflated with.
        if (convertView == null) {
            if (General.isArabOrHebrewLang()) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_device_iw, parent, false);
                // The alternate layout is laid out left-to-right whatever the system direction is.
                convertView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            } else {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_device, parent, false);
            }
        }
        AirConDevice item = getItem(position);

        ConstraintLayout constraintLayout = convertView.findViewById(R.id.edit_device_container);
        TextView deviceNameTv = convertView.findViewById(R.id.device_name_tv);
        ImageView deviceColdIv = convertView.findViewById(R.id.device_cold_iv);
        ImageView deleteDeviceIv = convertView.findViewById(R.id.delete_device_iv);
        if (item != null) {
            // TextUtils.isEmpty covers both null and "", so a missing name falls back to the MAC
            // address.
            deviceNameTv.setText(TextUtils.isEmpty(item.getName()) ? item.getMac() : item.getName());
            // These checks are not exclusive and run in order. A device of type AC whose model is
            // "Sensor" ends with the sensor icon, because the model check comes last and ignores
            // case. A device matching none of them keeps whatever image the view already had.
            if (item.getDeviceType().equals("AC")) {
                deviceColdIv.setImageResource(R.drawable.ic_cold_grey);
            }
            if (item.getDeviceType().equals("SW")) {
                deviceColdIv.setImageResource(R.drawable.ic_grey_lamp);
            }
            if (item.getModel().toLowerCase().equals("sensor")) {
                Log.i("MYTAGY", "getView: " + item);
                setImageByClock(deviceColdIv);
            }
            if (deleteDeviceIv != null) {
                // The position goes into the tag and is read back at click time, so the callback
                // reports the index this view was last bound to.
                deleteDeviceIv.setTag(position);
                // The lambda captures the item bound now, and each getView replaces the listener,
                // so a recycled view reports its current device.
                deleteDeviceIv.setOnClickListener(view -> {
                    listener.onDeleteDevice(item,(Integer) view.getTag());
                });
            }
            if (constraintLayout != null) {
                constraintLayout.setOnClickListener(view -> {
                    listener.onSetup(item);
                });
            }
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        LogUtils.i("calling hasStableIds");
        return false;
    }

    /**
     * Removes from the shared list directly and then redraws; the position must lie in 0..size-1,
     * or List.remove throws IndexOutOfBoundsException.
     */
    public void remove(int position) {
        devices.remove(position);
        notifyDataSetChanged();
    }

    public void setData(List<AirConDevice> newAirConDevices) {
        // ArrayAdapter.clear empties the shared list first, so setData replaces the contents
        // rather than appending to them.
        clear();
        devices.addAll(newAirConDevices);
        notifyDataSetChanged();
    }

    /**
     * Picks the light or dark sensor drawable from General.isLight; a null view is ignored.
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
