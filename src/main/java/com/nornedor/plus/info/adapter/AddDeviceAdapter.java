/*
 * Shows one row per AirConDevice, each with a name box and a save label, and hands the typed name
 * and that row's device to an OnAddDeviceNameListener when save is tapped. Rows are inflated from
 * add_device_item, and AddDeviceHolder binds its two views through Butterknife in its constructor.
 */
package com.nornedor.plus.info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornedor.plus.info.R;
import com.nornedor.plus.info.model.AirConDevice;

import java.util.List;

public class AddDeviceAdapter extends RecyclerView.Adapter<AddDeviceAdapter.AddDeviceHolder> {

    private Context context;
    private List<AirConDevice> devices;
    private OnAddDeviceNameListener listener;

    public AddDeviceAdapter(Context context, List<AirConDevice> devices, OnAddDeviceNameListener listener) {
        this.context = context;
        this.devices = devices;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown and onBindViewHolder is never reached
        // with it.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public void onBindViewHolder(AddDeviceHolder holder, int position) {
        AirConDevice device = devices.get(position);
        // The listener is replaced on every bind, so a recycled row reports the device now at its
        // position, and the text is read at tap time, not at bind time.
        holder.tvDeviceSave.setOnClickListener(v -> {
            String deviceName = holder.edtDeviceName.getText().toString();
            // Called without a null check, so a null listener from the constructor throws
            // NullPointerException on the first tap.
            listener.setDeviceName(device, deviceName);
        });
    }

    @Override
    public AddDeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.add_device_item, parent, false);
        return new AddDeviceHolder(view);
    }

    static class AddDeviceHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.edt_device_name)
        EditText edtDeviceName;

        @BindView(R.id.tv_device_save)
        TextView tvDeviceSave;

        public AddDeviceHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    public interface OnAddDeviceNameListener {
        void setDeviceName(AirConDevice device, String deviceName);
    }
}
