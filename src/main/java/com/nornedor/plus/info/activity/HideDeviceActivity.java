/*
 * Lets the user mark devices as hidden and keeps those flags in the private "hide_device"
 * SharedPreferences. DeviceTask delivers the devices to onSetDevicesListForHidePage, which sets
 * each device's activated state from the flag stored under its MAC before the list reaches the
 * adapter. Each toggle in the adapter is written into one shared editor, and nothing reaches
 * storage until doSave applies that editor and clears app().statusMap. Leaving by the back key or
 * the back arrow does not apply the editor.
 */
package com.nornedor.plus.info.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.ErrorListener;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.adapter.HideDeviceCheckAdapter;
import com.nornedor.plus.info.dialog.ErrorDialog;
import com.nornedor.plus.info.model.AirConDevice;
import com.nornedor.plus.info.task.DeviceTask;
import com.nornedor.plus.info.task.onSetDeviceListListener;

import java.util.ArrayList;
import java.util.List;

public class HideDeviceActivity
        extends BaseActivity
        implements onSetDeviceListListener, ErrorListener {
    @BindView(R.id.device_list_rv)
    RecyclerView deviceListRv;

    private HideDeviceCheckAdapter deviceCheckAdapter;

    private DeviceTask deviceTask;
    private SharedPreferences preferences;
    /**
     * Created once in onCreate; pending toggles live only in this editor until doSave applies
     * them.
     */
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_device);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ButterKnife.bind(this);

        preferences = getSharedPreferences("hide_device", MODE_PRIVATE);
        // A single editor collects every toggle; only Save applies them.
        editor = preferences.edit();

        deviceTask = new DeviceTask(this, this, this);
        deviceTask.setDevices(null, "part");

        deviceCheckAdapter = new HideDeviceCheckAdapter(this, new ArrayList<>(), new HideDeviceCheckAdapter.OnDeviceHideShowListener() {
            @Override
            public void setOnDeviceHideShowListener(String deviceName, Boolean hideStatus) {
                // Each toggle overwrites any earlier pending value for the same key, so only the
                // last state per device is saved.
                editor.putBoolean(deviceName, hideStatus);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        deviceListRv.setLayoutManager(layoutManager);
        deviceListRv.setAdapter(deviceCheckAdapter);
    }

    @Override
    public void onSetDevicesListForHidePage(List<AirConDevice> devices) {
        if (devices != null) {
            // A device with no stored flag reads as false.
            devices.forEach(dvc -> {
                int index = devices.indexOf(dvc);
                dvc.setActivated(preferences.getBoolean(dvc.getMac(), false));
                // The same object is written back to its own slot, so the list's order and size do
                // not change.
                devices.set(index, dvc);
            });
            deviceCheckAdapter.addAll(devices);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (deviceTask != null)
            deviceTask.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (deviceTask != null)
            deviceTask.dispose();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving by back discards the toggles made on this screen, as they were never applied.
    }

    @OnClick(R.id.go_back)
    public void doBack() {
        super.onBackPressed();
        // The back arrow discards toggles exactly as onBackPressed does.
    }

    @OnClick(R.id.tv_save_settings)
    public void doSave() {
        // The screen is finished first and the flags stored after; apply writes to disk
        // asynchronously.
        super.onBackPressed();
        // Saving stores the toggled flags and empties the app-wide statusMap.
        editor.apply();
        // Clearing statusMap drops every cached entry in the app-wide map, not only those of the
        // toggled devices.
        app().statusMap.clear();
    }

    @Override
    public void serverError() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null && !fragmentManager.isDestroyed()) {
            ErrorDialog.show(fragmentManager, getResources().getString(R.string.server_error), "");
        }
    }
}
