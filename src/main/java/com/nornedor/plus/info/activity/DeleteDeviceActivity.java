/*
 * Confirms the deletion of one air-conditioner device and reports the outcome back to the screen
 * that started it. onCreate decodes the device from the "device status" JSON extra and keeps its
 * list position. Yes sends a "restore" command to the device's private address through
 * DeviceConfigSocketTask and, without waiting, asks the server to remove the device by its MAC.
 * The socket task's callbacks are empty, so after Yes only the server reply moves the screen on.
 * Both the success path and No return RESULT_OK, so the caller must inspect the extras to tell
 * them apart.
 */
package com.nornedor.plus.info.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.dialog.ErrorDialog;
import com.nornedor.plus.info.model.AirConDevice;
import com.nornedor.plus.info.request.DeviceConfigSocketTask;
import com.nornedor.plus.info.request.GetRequest;
import com.nornedor.plus.info.task.ModuleConfigListener;
import com.nornedor.plus.info.util.General;
import com.android.volley.ServerError;
import com.google.gson.Gson;

public class DeleteDeviceActivity extends BaseActivity implements ModuleConfigListener {

    @BindView(R.id.ic_alert)
    ImageView icAlert;
    @BindView(R.id.tv_page_name)
    TextView tvPageName;
    @BindView(R.id.tv_error_info)
    TextView tvErrorInfo;
    @BindView(R.id.tv_wifi_info)
    TextView tvWifiInfo;
    @BindView(R.id.tv_wifi_name)
    TextView tvWifiName;
    @BindView(R.id.tv_no)
    TextView tvNo;
    @BindView(R.id.tv_yes)
    TextView tvYes;


    /**
     * Null unless the start intent carried a non-empty "device status" extra.
     */
    private AirConDevice currentDevice;
    /**
     * List index passed back unchanged to the caller; it is -1 when the extra is absent.
     */
    private int position;

    /**
     * The intent is only result data for the caller, and finish() returns there. The device is
     * serialized again here, after removeDevice may have trimmed its private IP.
     */
    private void goToDevicesPage(AirConDevice airConDevice) {
        Intent intent = new Intent(DeleteDeviceActivity.this, DeviceMgmtActivity.class);
        if (airConDevice != null) {
            String deviceStatus = new Gson().toJson(airConDevice);
            intent.putExtra("device status", deviceStatus);
            intent.putExtra("position", position);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Marks the result with a "cancel" extra and no device, so the caller can tell it apart from a
     * completed removal despite the shared RESULT_OK.
     */
    private void goToDevicesWitCancel() {
        Intent intent = new Intent(DeleteDeviceActivity.this, DeviceMgmtActivity.class);
        intent.putExtra("cancel", "cancel");
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.tv_no)
    void doNo() {
        goToDevicesWitCancel();
    }

    @OnClick(R.id.tv_yes)
    void doYes() {
        removeDevice(currentDevice);
    }

    private void removeDevice(AirConDevice airConDevice) {
        Log.d("air", "removeDevice: " + airConDevice.getPrivateIp());
        // strip a trailing "/..." suffix from the address
        if (airConDevice.getPrivateIp().contains("/")) {
            airConDevice.setPrivateIp(airConDevice.getPrivateIp().substring(0, airConDevice.getPrivateIp().indexOf("/")));
        }
        DeviceConfigSocketTask task = new DeviceConfigSocketTask(this);
        // Runs asynchronously. Its outcome reaches the empty ModuleConfigListener callbacks below
        // and does not hold back the server request that follows.
        task.execute(airConDevice.getPrivateIp(), "restore");
        removeModuleFromServer(airConDevice);
    }

    private void removeModuleFromServer(AirConDevice airConDevice) {
        String dataURL = "/dev/removeDevice/" + airConDevice.getMac();
        GetRequest req = new GetRequest(dataURL, response -> {
            // Drops the device's cached status entry before returning to the caller.
            app().statusMap.remove(airConDevice.getMac());
            goToDevicesPage(airConDevice);
        }, error -> {
            // The exact class-name match catches ServerError only. Timeouts, connection errors and
            // subclasses show a toast instead.
            if (error.getClass().getName().equals(ServerError.class.getName())) {
                // A dialog cannot be shown on a destroyed fragment manager, which can happen if
                // the screen closed before the reply arrived.
                if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
                    ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.system_error), "");
                }

            } else {
                Toast.makeText(DeleteDeviceActivity.this, getResources().getString(R.string.system_error), Toast.LENGTH_LONG).show();
            }
        });
        // On error the screen stays open, so the user can press Yes again or choose No.
        app().add2RequestQueue(req);
    }

    /**
     * Left empty: the restore command's result does not change this screen.
     */
    @Override
    public void onFailed(String response) {
    }

    @Override
    public void onSuccess(String response) {

    }

    @Override
    public void onRemoved(String response) {
    }

    /**
     * Shows the current connection name. On Wi-Fi this is the SSID with spaces removed (e.g. "Home
     * Net" becomes "HomeNet"), on mobile data it is "manufacturer-model", and otherwise a toast
     * appears and the label keeps its layout text.
     */
    private void setConnectedInternetName() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mData = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            String deviceName;
            if ((mWifi != null) && (mWifi.isConnectedOrConnecting())) {
                WifiInfo wifiInfo = General.getWifiInfo(DeleteDeviceActivity.this);
                deviceName = (wifiInfo != null) ? (wifiInfo.getSSID().replace(" ", "")) : "";
                tvWifiName.setText(deviceName);
            } else if ((mData != null) && (mData.isConnectedOrConnecting())) {
                deviceName = Build.MANUFACTURER + "-" + Build.MODEL;
                tvWifiName.setText(deviceName);
            } else {
                Toast.makeText(this, "No Network ", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Picks the white error icon when General.isLight() is true, otherwise the black one; the null
     * check guards a call made before binding.
     */
    private void setErrorImageByClock() {
        if (icAlert != null) {
            if (General.isLight()) {
                icAlert.setImageResource(R.drawable.ic_white_circle_error);
            } else {
                icAlert.setImageResource(R.drawable.ic_black_circle_error);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_delete_device_or_group);
        // Binding must come before setErrorImageByClock and the text setters, because they use the
        // bound views.
        ButterKnife.bind(this);
        setErrorImageByClock();
        String deviceStatus = getIntent().getStringExtra("device status");
        if (deviceStatus != null && !deviceStatus.isEmpty()) {
            currentDevice = new Gson().fromJson(deviceStatus, AirConDevice.class);
            position = getIntent().getIntExtra("position", -1);
        }
        setConnectedInternetName();
        tvPageName.setText(getResources().getString(R.string.delete_device_title));
        tvErrorInfo.setText(getResources().getString(R.string.delete_device));
        tvNo.setText(getResources().getString(R.string.cancel));
        tvYes.setText(getResources().getString(R.string.button_ok));
    }
}
