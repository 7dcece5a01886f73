/*
 * Fetches the user's device status list from the server, filters and reshapes it, and publishes it
 * to the application-wide status map and a listener. getDevicesStatuses queues an asynchronous
 * Volley GET. On success it clears the shared statusMap, parses the JSON into set-point/status
 * DTOs, copies the visible entries into the map keyed by MAC, then hands the whole parsed list to
 * the listener. Hidden devices are read from the private "hide_device" preferences opened in the
 * constructor. A blocking variant of the same request, wrapped in a deferred Flowable, returns an
 * empty string on failure.
 */
package com.nornedor.plus.info.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.nornedor.plus.info.ErrorListener;
import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.dto.DeviceStatusSetPointCurrentStatus;
import com.nornedor.plus.info.model.DeviceStatus;
import com.nornedor.plus.info.request.GetRequest;
import com.android.volley.ServerError;
import com.android.volley.toolbox.RequestFuture;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Flowable;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class GetAllDevicesStatusByUserTask {
    private GetDevicesStatusListener listener;
    private ErrorListener errorListener;
    private SharedPreferences preferences;

    public GetAllDevicesStatusByUserTask(GetDevicesStatusListener listener, ErrorListener errorListener, Context context) {
        preferences = context.getSharedPreferences("hide_device", Context.MODE_PRIVATE);
        this.listener = listener;
        this.errorListener = errorListener;
    }


    /**
     * Defer postpones the blocking fetch until subscription, so the request runs on whichever
     * thread subscribes rather than when this Flowable is built.
     */
    private Flowable<String> getDevices(){
        return Flowable.defer(() -> Flowable.just(getDevicesFromServer()));
    }

    private String getDevicesFromServer(){
        try {
            RequestFuture<String> futureGet = RequestFuture.newFuture();
            GetRequest request = new GetRequest("/dev/deviceStatusSetPointCurrentStatus", futureGet, futureGet);
            StarTouchApplication.instance().add2RequestQueue(request);
            // Blocks the calling thread until Volley delivers the response or an error; an
            // interruption or a failed request yields an empty string instead of throwing.
            return futureGet.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return "";
        }

    }

    private void setDevicesStatusData(List<DeviceStatusSetPointCurrentStatus> deviceStatuses) {
        // The entire incoming list is sent to Crashlytics as a non-fatal exception message on
        // every refresh; the list must be non-null, since toString is called on it.
        FirebaseCrashlytics.getInstance().recordException(new RuntimeException(deviceStatuses.toString()));


        for (DeviceStatusSetPointCurrentStatus deviceStatusSetPointCurrentStatus : deviceStatuses) {

            // Devices the user marked as hidden (by MAC) are skipped
            if (deviceStatusSetPointCurrentStatus != null && deviceStatusSetPointCurrentStatus.getDeviceModel() != null &&
                    deviceStatusSetPointCurrentStatus.getDeviceModel().getDeviceStatus() != null &&
                    deviceStatusSetPointCurrentStatus.getDeviceModel().getDeviceStatus().getMac() != null &&
                    !preferences.getBoolean(deviceStatusSetPointCurrentStatus.getDeviceModel().
                            getDeviceStatus().getMac(), false)) {

                // The DTO's own status object is filled in and stored, so the map and the list
                // later given to the listener share these same instances.
                DeviceStatus status = deviceStatusSetPointCurrentStatus.getDeviceModel().getDeviceStatus();
                status.setName(deviceStatusSetPointCurrentStatus.getDeviceModel().getDeviceName());
                status.setDeviceModel(deviceStatusSetPointCurrentStatus.getDeviceModel().getDeviceModel());

                // An offline device is stored as off (onoff 0) whatever power state the server
                // reported.
                if (!deviceStatusSetPointCurrentStatus.isOnline()) {
                    status.setOnoff(0);
                }
                // Assumes every visible entry carries an air-con set point; its range becomes the
                // status minimum and maximum temperature.
                status.setMinTemp(deviceStatusSetPointCurrentStatus.getAirConSetPoint().getMinPoint());
                status.setMaxTemp(deviceStatusSetPointCurrentStatus.getAirConSetPoint().getMaxPoint());
                // Keyed by MAC, so when a MAC repeats in the response only the last entry stays in
                // the map.
                StarTouchApplication.instance().statusMap.put(status.getMac(), status);
                Log.i("MYJSONDATA", "setDevicesStatusData: " + status);
            }
        }
    }

    public void getDevicesStatuses() {
        GetRequest request = null;
        request = new GetRequest("/dev/deviceStatusSetPointCurrentStatus",
                response -> {
                    if (response != null) {
                        // Clearing before refilling drops devices that vanished from the response
                        // or were newly hidden; a failed request leaves the old map untouched.
                        StarTouchApplication.instance().statusMap.clear();
                        Type type = new TypeToken<List<DeviceStatusSetPointCurrentStatus>>() {
                        }.getType();
                        List<DeviceStatusSetPointCurrentStatus> devices = new Gson().fromJson(response, type);
                        setDevicesStatusData(devices);
                        // The listener gets the full parsed list, including the hidden and null
                        // entries that were skipped for the map.
                        if (listener != null) {
                            listener.setDevices(devices);
                        }
                    }
                },
                error -> {
                    // Matches the exact ServerError class by name, so subclasses and other
                    // failures such as timeouts or no connection produce no callback.
                    if (error.getClass().getName().equals(ServerError.class.getName())) {
                        if (errorListener != null) {
                            errorListener.serverError();
                        }
                    }
                }) {
            // IMMEDIATE lets Volley dispatch this request ahead of queued requests of lower
            // priority.
            @Override
            public Priority getPriority() {
                return Priority.IMMEDIATE;
            }
        };
        StarTouchApplication.instance().add2RequestQueue(request);
    }

    /**
     * Does nothing; a request already queued still runs and calls the listeners.
     */
    public void cancel() {

    }

    public void dispose() {
    }
}
