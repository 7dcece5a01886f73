/*
 * Sends an HVAC command for one device as a JSON POST and reports the server's reply. control
 * opens the websocket first, builds the body from the device status's setHvac map, and queues the
 * request. On success the body is parsed into a JSONObject and passed, with the same DeviceStatus,
 * to the listener; a reply that is not valid JSON only prints a stack trace. On failure, only an
 * exact ServerError reaches the ErrorListener.
 */
package com.nornedor.plus.info.task;

import android.util.Log;

import com.nornedor.plus.info.ErrorListener;
import com.nornedor.plus.info.StarTouchApplication;
import com.nornedor.plus.info.model.DeviceStatus;
import com.nornedor.plus.info.request.JsonPostRequest;
import com.android.volley.ServerError;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceControlTask {
    private DeviceControlListener listener;
    private ErrorListener errorListener;

    public DeviceControlTask(DeviceControlListener listener,ErrorListener errorListener) {
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public void control(DeviceStatus deviceStatus) {
        StarTouchApplication.instance().openWebsocket();
        // The map's entries become the top-level fields of the JSON body.
        JSONObject msgObj = new JSONObject(deviceStatus.mapSetHvac());
        System.out.println(msgObj);
        JsonPostRequest request = new JsonPostRequest("/dev/setHvac", msgObj, response -> {
            try {
                JSONObject messageObj = new JSONObject(response);
                listener.setDeviceControlInfo(messageObj, deviceStatus);
                Log.i("DeviceControlTask", "control: " + deviceStatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // Matching by class name excludes ServerError subclasses and other Volley errors,
            // which are dropped.
            String errorType = error.getClass().getName();
            if (errorType.equals(ServerError.class.getName())) {
                if(errorListener!=null)
                errorListener.serverError();
            }
        });
        StarTouchApplication.instance().add2RequestQueue(request);
    }
}
