/*
 * Takes the modules found earlier as a JSON list and lets the user name each one. On save it runs
 * one DeviceConfigSocketTask per module, and each success callback maps the reported address back
 * to its device and posts that device to /dev/save. A device leaves the list once the server
 * answers returnCode 0, and the screen moves to HomePageActivity when the list is empty. The save
 * button is off while this runs and is turned back on by a socket failure or a failed server save.
 * Both back and go_back lead home rather than to the previous screen.
 */
package com.nornedor.plus.info.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.adapter.AddDeviceAdapter;
import com.nornedor.plus.info.dialog.ErrorDialog;
import com.nornedor.plus.info.model.AirConDevice;
import com.nornedor.plus.info.request.DeviceConfigSocketTask;
import com.nornedor.plus.info.request.JsonPostRequest;
import com.nornedor.plus.info.task.ModuleConfigListener;
import com.nornedor.plus.info.util.LogUtils;
import com.android.volley.ServerError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the devices AddDeviceActivity found (extra "new devices macs", a JSON array of
 * AirConDevice) so each can be named. Save points every module at the server, registers each
 * configured module on the server and then returns to HomePageActivity.
 */
public class AddDeviceSuccessActivity extends BaseActivity implements AddDeviceAdapter.OnAddDeviceNameListener, ModuleConfigListener {

    @BindView(R.id.device_list_rv)
    RecyclerView deviceListRv;

    @BindView(R.id.tv_save_device)
    TextView tvSaveDevice;

    /**
     * Devices not saved on the server yet. A saved device leaves the list, so a second tap on save
     * after a failure only sends the rest.
     */
    private List<AirConDevice> devices;

    private AddDeviceAdapter addDeviceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_success);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ButterKnife.bind(this);

        // A missing extra skips parsing. The null check below also covers Gson returning null, so
        // the adapter and doSave get a list, possibly empty, and never null.
        String newDevices = getIntent().getStringExtra("new devices macs");
        if (newDevices != null) {
            devices = new Gson().fromJson(newDevices, new TypeToken<List<AirConDevice>>() {
            }.getType());
        }
        if (devices == null) {
            devices = new ArrayList<>();
        }

        // The adapter gets this same list object, so removals made in saveDevice show up after
        // notifyDataSetChanged without handing it a new list.
        addDeviceAdapter = new AddDeviceAdapter(this, devices, this);
        deviceListRv.setLayoutManager(new LinearLayoutManager(this));
        deviceListRv.setAdapter(addDeviceAdapter);
    }

    @Override
    public void setDeviceName(AirConDevice device, String deviceName) {
        // Trimmed here so a name of only spaces is stored as empty and doSave rejects it.
        device.setName(deviceName.trim());
    }

    /**
     * Every device needs a name first. Then each module gets the "client" command; the server
     * save follows in onSuccess.
     */
    @OnClick(R.id.tv_save_device)
    public void doSave() {
        for (AirConDevice device : devices) {
            // Every device is checked before any task starts, so one unnamed device blocks the
            // whole save.
            if (device.getName().isEmpty()) {
                showError(R.string.fill_up_all_info);
                return;
            }
        }
        // Disabled before the tasks start; only onFailed and the save callbacks turn it back on.
        tvSaveDevice.setEnabled(false);
        for (AirConDevice device : devices) {
            new DeviceConfigSocketTask(this).execute(device.getPrivateIp(), DeviceConfigSocketTask.CMD_SET);
        }
    }

    /**
     * DeviceConfigSocketTask reports the module's address, not its MAC.
     */
    @Override
    public void onSuccess(String ip) {
        for (AirConDevice device : devices) {
            // Only the first device with that address is saved; an address that matches no device
            // is ignored.
            if (ip.equals(device.getPrivateIp())) {
                saveDevice(device);
                return;
            }
        }
    }

    @Override
    public void onFailed(String ip) {
        // One failed module re-enables save, while tasks for the other modules keep running and
        // may still reach saveDevice.
        showError(R.string.operation_failure);
        tvSaveDevice.setEnabled(true);
    }

    @Override
    public void onRemoved(String ip) {
    }

    private void saveDevice(AirConDevice device) {
        JsonPostRequest request = new JsonPostRequest("/dev/save", new JSONObject(device.map2Save()),
                response -> {
                    Log.d("saveModule", "save return: [" + response + "]");
                    try {
                        // Any returnCode other than 0, or a body that is not JSON, falls through
                        // to the error dialog below.
                        if (new JSONObject(response).getInt("returnCode") == 0) {
                            devices.remove(device);
                            addDeviceAdapter.notifyDataSetChanged();
                            if (devices.isEmpty()) {
                                goToHomePage();
                            }
                            return;
                        }
                    } catch (JSONException e) {
                        LogUtils.e(response + " parse to json error!");
                    }
                    showError(R.string.operation_failure);
                    tvSaveDevice.setEnabled(true);
                },
                error -> {
                    // Compares exact class names, so only a plain ServerError gets system_error;
                    // subclasses and every other error go to handleVolleyError.
                    if (error.getClass().getName().equals(ServerError.class.getName())) {
                        showError(R.string.system_error);
                    } else {
                        handleVolleyError(error);
                    }
                    tvSaveDevice.setEnabled(true);
                });
        app().add2RequestQueue(request);
    }

    private void goToHomePage() {
        Intent intent = new Intent(this, HomePageActivity.class);
        // If HomePageActivity is already in the task, CLEAR_TOP closes every activity above it, so
        // back from home does not return into the add-device screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.go_back)
    public void doBack() {
        goToHomePage();
    }

    @Override
    public void onBackPressed() {
        goToHomePage();
    }

    private void showError(int resId) {
        // Skips the dialog once the fragment manager is destroyed, since network and socket
        // callbacks can arrive after the activity has gone.
        if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
            ErrorDialog.show(getSupportFragmentManager(), getResources().getString(resId), "");
        }
    }
}
