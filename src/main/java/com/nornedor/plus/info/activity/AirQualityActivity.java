/*
 * Shows live air-quality readings for sensor devices in a list. onCreate clears the app's
 * listeners, opens the websocket, registers this activity, then starts one AirQualityTask for each
 * device status whose model is "sensor", and hands each task its status. Readings come back
 * through setAirQualityInfo and onSetAirQuality, and both feed the same adapter. onStop cancels
 * only the last task created, while onDestroy unregisters this activity and disposes every task.
 */
package com.nornedor.plus.info.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornedor.plus.info.BaseActivity;
import com.nornedor.plus.info.DeviceStatusListener;
import com.nornedor.plus.info.ErrorListener;
import com.nornedor.plus.info.R;
import com.nornedor.plus.info.adapter.AirQualityAdapter;
import com.nornedor.plus.info.dialog.ErrorDialog;
import com.nornedor.plus.info.dto.AirQualityDto;
import com.nornedor.plus.info.model.AirQuality;
import com.nornedor.plus.info.model.DeviceStatus;
import com.nornedor.plus.info.task.AirQualityTask;
import com.nornedor.plus.info.task.DeviceControlListener;

import java.util.ArrayList;

public class AirQualityActivity extends BaseActivity implements DeviceControlListener, DeviceStatusListener, ErrorListener {

    @BindView(R.id.air_quality_rv)
    RecyclerView airQualityRv;
    private AirQualityAdapter airQualityAdapter;
    /**
     * The last task created in onCreate, which is also held in airQualityTasks; it stays null when
     * no sensor status exists.
     */
    private AirQualityTask airQualityTask;
    private final ArrayList<AirQualityTask> airQualityTasks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_quality);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ButterKnife.bind(this);
        app().clearListener();
        app().openWebsocket();
        app().registerListener(this);
        // Copies the status map's values so the loop runs over a snapshot of the devices known
        // right now.
        ArrayList<DeviceStatus> statuses = new ArrayList<>(app().statusMap.values());
        for (DeviceStatus status :
                statuses) {
            // The null check skips statuses without a model, and the lower-casing lets "Sensor" or
            // "SENSOR" match too.
            if (status.getDeviceModel() != null && status.getDeviceModel().toLowerCase().equals("sensor")) {
                airQualityTask = new AirQualityTask(this, this);
                airQualityTasks.add(airQualityTask);
                airQualityTask.setDeviceForAirQuality(status);
            }
        }

        airQualityAdapter = new AirQualityAdapter();

        airQualityRv.setLayoutManager(new LinearLayoutManager(this));
        airQualityRv.setAdapter(airQualityAdapter);
        // Turns off change animations so rows updated by frequent readings redraw in place instead
        // of cross-fading; the cast relies on the default animator being a SimpleItemAnimator.
        if (airQualityRv.getItemAnimator() != null)
            ((SimpleItemAnimator) airQualityRv.getItemAnimator()).setSupportsChangeAnimations(false);
        airQualityRv.setHasFixedSize(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app().removeListener(this);
        for (AirQualityTask task : airQualityTasks) {
            // Skips airQualityTask here because it is disposed on its own just below, so each task
            // is disposed once.
            if (task != airQualityTask)
                task.dispose();
        }
        if (airQualityTask != null)
            airQualityTask.dispose();
    }

    @Override
    public void onSetAirQuality(@Nullable AirQualityDto airQuality) {
        // Ignores readings that have no type or a number of 0, so they never reach the adapter.
        if (airQuality == null || airQuality.getType() == null || airQuality.getNumber() == 0) {
            return;
        }
        airQualityAdapter.setDataSendingFromSocket(airQuality);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the most recent task is cancelled, and the other tasks in airQualityTasks are left
        // running until onDestroy.
        if (airQualityTask != null)
            airQualityTask.cancel();
    }

    @Override
    public void serverError() {
        if (getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed())
            ErrorDialog.show(getSupportFragmentManager(), getResources().getString(R.string.server_error), "");
    }

    @Override
    public void setAirQualityInfo(@Nullable AirQuality airQuality) {
        if (airQuality != null) {
            Log.i("airQuality", "setAirQualityInfo: " + airQuality);
            airQualityAdapter.setData(airQuality);
        }
    }
}
