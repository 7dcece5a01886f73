/*
 * Shows the user's devices in two views, a drag-sortable list for AC and SW devices and a
 * RecyclerView of power meters, and routes edits to setup and delete screens. Each onStart runs a
 * DeviceTask for "all" devices, which reports back through onSetAllDevices. That call filters out
 * hidden devices and fills both adapters. When any device exists, it also fetches the master power
 * meter on an IO thread through getPowerMeter. Dragging rows calls onReorder, which posts the new
 * MAC order to the server. Delete screens return through onActivityResult, which updates the
 * adapters and shows the add-device hint once both lists are empty.
 */
package com.nornedor.plus.info.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.ErrorListener;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.adapter.DeviceAdapter;
import com.nornedor.plus.info.adapter.DeviceSortableAdapter;
import com.nornedor.plus.info.dialog.ErrorDialog;
import com.nornedor.plus.info.model.AirConDevice;
import com.nornedor.plus.info.model.PowerMeter;
import com.nornedor.plus.info.request.GetRequest;
import com.nornedor.plus.info.request.PostRequest;
import com.nornedor.plus.info.task.DeviceTask;
import com.nornedor.plus.info.task.onSetDeviceListListener;
import com.nornedor.plus.info.util.LogUtils;
import com.nornedor.plus.info.util.MapBuilder;
import com.nornedor.plus.info.view.DynamicListView;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class DeviceMgmtActivity extends BaseActivity implements DeviceSortableAdapter.OnDeviceEditListener, DynamicListView.OnReorderListener, DeviceAdapter.OnPowerMeterEditListener, onSetDeviceListListener, ErrorListener {
    @BindView(R.id.device_list)
    public DynamicListView deviceRV;
    @BindView(R.id.device_power_meter_list)
    public RecyclerView devicePMRV;
    @BindView(R.id.power_meter_tv)
    public TextView powerMeterTV;
    @BindView(R.id.tv_add_device_info)
    public TextView tvAddDeviceInfo;
    private DeviceSortableAdapter deviceAdapter;
    private DeviceAdapter pmDeviceAdapter;
    private DeviceTask deviceTask;
    /**
     * Preferences file keyed by device MAC; a true value hides that device from both lists when
     * onSetAllDevices filters them.
     */
    private SharedPreferences hideDevicePrefs;

    /**
     * Blocks the calling thread until the GET to "/pm/app/master" answers, so it must not run on
     * the main thread; getPowerMeter runs it on the IO scheduler. An interrupted or failed request
     * yields null.
     */
    private PowerMeter getPowerMeterFromServer() {
        try {
            RequestFuture<String> future = RequestFuture.newFuture();
            // IMMEDIATE priority lets Volley take this request ahead of lower-priority requests
            // still waiting in the shared queue.
            GetRequest getRequest = new GetRequest("/pm/app/master", future, future) {
                @Override
                public Request.Priority getPriority() {
                    return Request.Priority.IMMEDIATE;
                }
            };
            StarTouchApplication.instance().add2RequestQueue(getRequest);
            String response = future.get();
            return new Gson().fromJson(response, PowerMeter.class);
        } catch (InterruptedException | ExecutionException ignored) {
            return null;
        }
    }

    private void setPowerMeterInfo() {
        // onNext never actually sees null: Flowable.just rejects a null value and defer turns that
        // into onError, which clears the power-meter adapter.
        DisposableSubscriber<PowerMeter> subscriber = new DisposableSubscriber<PowerMeter>() {
            @Override
            public void onNext(PowerMeter result) {
                if (result != null)
                    pmDeviceAdapter.setData(result);
            }

            @Override
            public void onError(Throwable t) {
                pmDeviceAdapter.setData(null);
            }

            @Override
            public void onComplete() {
                System.out.println("Success!");
            }
        };
        getPowerMeter()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        // Registered in the composite so onStop can cancel a fetch still in flight and onDestroy
        // can dispose it.
        mCompositeDisposable.add(subscriber);
    }

    @OnClick(R.id.go_to_add_device)
    public void addDeviceClick(View view) {
        Handler mHandler = new Handler();
        // Hides the add-device hint 1.5 seconds later; this activity finishes right after
        // launching AddDeviceActivity.
        mHandler.postDelayed(() -> tvAddDeviceInfo.setVisibility(View.GONE), 1500);
        startActivity(new Intent(DeviceMgmtActivity.this, AddDeviceActivity.class));
        finish();
    }

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public Flowable<PowerMeter> getPowerMeter() {
        // defer postpones the blocking fetch until subscription, so it runs on the subscribeOn
        // thread rather than on the caller's.
        return Flowable.defer(() -> Flowable.just(getPowerMeterFromServer()));
    }

    @OnClick(R.id.go_back)
    public void goBack() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both delete screens use request code 1 and the result code is not checked; only the
        // extras decide what happens.
        if (data == null)
            return;
        if (data.getStringExtra("cancel") != null && data.getStringExtra("cancel").equals("cancel"))
            return;

        // onDeletePowerMeter sends no position, so power-meter results read -1 here.
        int position = data.getIntExtra("position", -1);
        String deviceStatus = data.getStringExtra("device status");
        AirConDevice acDevice = new Gson().fromJson(deviceStatus, AirConDevice.class);
        // A PM result updates the power-meter adapter; other types remove the row at the position
        // the delete screen returned, e.g. position 2 removes the third sortable row.
        if (acDevice.getDeviceType().equals("PM")) {
            pmDeviceAdapter.setDeviceInfo(acDevice);
        } else {
            if (position != -1)
                deviceAdapter.remove(position);
        }

        // Once both lists are empty, both are hidden and the add-device hint takes their place.
        if (pmDeviceAdapter.getDeviceList().isEmpty() && deviceAdapter.isEmpty()) {
            deviceRV.setVisibility(View.GONE);
            devicePMRV.setVisibility(View.GONE);
            tvAddDeviceInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_mgmt);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ButterKnife.bind(this);
        app().clearListener();

        hideDevicePrefs = getSharedPreferences("hide_device", Context.MODE_PRIVATE);
        deviceRV.setEmptyView(findViewById(android.R.id.empty));
        deviceRV.setReorderListener(this);

        devicePMRV.setLayoutManager(new LinearLayoutManager(this));
        // Change animations are switched off so a rebound power-meter row is redrawn in place
        // instead of cross-fading.
        if (devicePMRV.getItemAnimator() != null) {
            ((SimpleItemAnimator) devicePMRV.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        devicePMRV.setHasFixedSize(true);

        // Both adapters start empty and take this activity as their edit listener; onSetAllDevices
        // fills them later.
        deviceAdapter = new DeviceSortableAdapter(this, new ArrayList<>(), this);
        deviceRV.setAdapter(deviceAdapter);
        pmDeviceAdapter = new DeviceAdapter(this, new ArrayList<>(), this);
        devicePMRV.setAdapter(pmDeviceAdapter);
    }

    @Override
    public void onDeleteDevice(AirConDevice roomAirConDevice, int position) {
        // The position travels to the delete screen and back, so onActivityResult can remove the
        // same row.
        if (roomAirConDevice != null) {
            Intent intent = new Intent(DeviceMgmtActivity.this, DeleteDeviceActivity.class);
            String deviceStatus = new Gson().toJson(roomAirConDevice);
            intent.putExtra("device status", deviceStatus);
            intent.putExtra("position", position);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            DeviceMgmtActivity.this.startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onDeletePowerMeter(AirConDevice acDevice) {
        if (acDevice != null) {
            Intent intent = new Intent(DeviceMgmtActivity.this, DeleteDeviceActivity.class);
            String deviceStatus = new Gson().toJson(acDevice);
            intent.putExtra("device status", deviceStatus);
            DeviceMgmtActivity.this.startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onDestroy() {
        deviceRV.setReorderListener(null);
        super.onDestroy();
        if (mCompositeDisposable != null) {
            // Unlike the clear in onStop, dispose leaves the composite disposed, so anything added
            // afterwards is disposed at once.
            mCompositeDisposable.dispose();
        }
        if (deviceTask != null) deviceTask.dispose();
    }

    @Override
    public void onReorder() {
        // Joins the current row order as MACs separated by "|", e.g. rows with MACs a, b, c give
        // "a|b|c" after the trailing separator is removed below.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < deviceAdapter.getCount(); i++) {
            AirConDevice device = deviceAdapter.getItem(i);
            sb.append(device.getMac());
            sb.append("|");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        // With no rows there is no order to send.
        if (sb.length() == 0)
            return;
        Map<String, String> map = new MapBuilder<String, String>().put("macs", sb.toString()).build();
        PostRequest stringRequest = new PostRequest("/dev/order", map, (String s) -> {
            LogUtils.i("mac order:: " + s);
        }, (VolleyError error) -> {
            // Class names are compared, so only an exact ServerError shows a dialog and other
            // Volley errors are ignored; the fragment-manager check skips the dialog once it is
            // destroyed.
            if (error.getClass().getName().equals(ServerError.class.getName())) {
                if (getSupportFragmentManager() == null || getSupportFragmentManager().isDestroyed())
                    return;
                ErrorDialog.show(
                        getSupportFragmentManager(),
                        getResources().getString(R.string.system_error),
                        "");
            }
        });
        app().add2RequestQueue(stringRequest);
    }

    @Override
    public void onSetAllDevices(List<AirConDevice> acDeviceList) {
        // With no devices only the hint is shown, and the power meter is not fetched.
        if (acDeviceList == null || acDeviceList.isEmpty()) {
            tvAddDeviceInfo.setVisibility(View.VISIBLE);
            return;
        } else {
            setPowerMeterInfo();
            deviceRV.setVisibility(View.VISIBLE);
            devicePMRV.setVisibility(View.VISIBLE);
        }
        List<AirConDevice> deviceList = new ArrayList<>();
        List<AirConDevice> pmList = new ArrayList<>();
        for (AirConDevice d : acDeviceList) {
            // Skips null entries, entries without a type and devices whose MAC is marked hidden in
            // hideDevicePrefs.
            if (d == null || d.getDeviceType() == null || hideDevicePrefs.getBoolean(d.getMac(), false))
                continue;

            // AC and SW go to the sortable list; PM goes to the power-meter list and reveals its
            // header; any other type is dropped. The PM case falls into default, which only
            // breaks.
            switch (d.getDeviceType()) {
                case "AC":
                case "SW":
                    deviceList.add(d);
                    break;
                case "PM":
                    powerMeterTV.setVisibility(View.VISIBLE);
                    pmList.add(d);
                default:
                    break;
            }
        }
        deviceAdapter.setData(deviceList);
        pmDeviceAdapter.setList(pmList);
    }

    @Override
    public void onSetup(AirConDevice acDevice) {

        // Models named "sensor" in any letter case open the motion sensor setup screen; everything
        // else, including a null device, opens DeviceSetupActivity.
        if (acDevice != null && acDevice.getModel().toLowerCase().equals("sensor")) {
            Intent intent = new Intent(DeviceMgmtActivity.this, MotionSensorSetupActivity.class);
            String deviceStatus = new Gson().toJson(acDevice);
            intent.putExtra("device status", deviceStatus);
            DeviceMgmtActivity.this.startActivity(intent);
        } else {
            Intent intent = new Intent(DeviceMgmtActivity.this, DeviceSetupActivity.class);
            String deviceStatus = new Gson().toJson(acDevice);
            intent.putExtra("device status", deviceStatus);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            DeviceMgmtActivity.this.startActivity(intent);
        }
    }

    @Override
    public void onSetupPowerMeter(AirConDevice acDevice) {
        if (acDevice != null) {
            Intent intent = new Intent(DeviceMgmtActivity.this, PowerMeterSetupPage.class);
            String deviceStatus = new Gson().toJson(acDevice);
            intent.putExtra("device status", deviceStatus);
            DeviceMgmtActivity.this.startActivity(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new task is made on every start and cancelled in onStop, so the list reloads each time
        // the activity becomes visible; results arrive through onSetAllDevices.
        deviceTask = new DeviceTask(DeviceMgmtActivity.this, DeviceMgmtActivity.this, this);
        deviceTask.setDevices(null, "all");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mCompositeDisposable != null) {
            // clear cancels pending power-meter fetches but keeps the composite usable for the
            // next onStart.
            mCompositeDisposable.clear();
        }
        if (deviceTask != null) deviceTask.cancel();
    }

    @Override
    public void serverError() {
        // ErrorListener callback; the guard skips the dialog once the fragment manager is
        // destroyed.
        if (getSupportFragmentManager() == null || getSupportFragmentManager().isDestroyed())
            return;
        ErrorDialog.show(
                getSupportFragmentManager(),
                getResources().getString(R.string.server_error),
                "");
    }

}
