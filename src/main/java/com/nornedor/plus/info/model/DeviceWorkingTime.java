/*
 * Describes a device's working-time record with status, command mode, working time and time
 * parameter, built from JSON by parse with an optional nested device.
 */
package com.nornedor.plus.info.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceWorkingTime {

    @SerializedName("device")
    @Expose
    @Getter
    @Setter
    private Device device;
    @SerializedName("status")
    @Expose
    @Getter
    @Setter
    private String status;
    @SerializedName("commandMode")
    @Expose
    @Getter
    @Setter
    private String commandMode;
    @SerializedName("workingTime")
    @Expose
    @Getter
    @Setter
    private String workingTime;
    @SerializedName("timeParam")
    @Expose
    @Getter
    @Setter
    private String timeParam;

    public static DeviceWorkingTime parse(JSONObject jsonObject) {
        DeviceWorkingTime deviceWorkingTime = new DeviceWorkingTime();
        try {
            String deviceJson = jsonObject.getString("device");
            // The device is read as text. Text equal to null leaves device unset; any other text
            // is parsed again and handed to Device.parse.
            if (!deviceJson.equals("null")) {
                deviceWorkingTime.setDevice(Device.parse(new JSONObject(deviceJson)));
            }
            deviceWorkingTime.setStatus(jsonObject.getString("status"));
            deviceWorkingTime.setCommandMode(jsonObject.getString("commandMode"));
            deviceWorkingTime.setWorkingTime(jsonObject.getString("workingTime"));
            deviceWorkingTime.setTimeParam(jsonObject.getString("timeParam"));
        } catch (JSONException e) {
            // Any missing key or bad value drops the whole record: the trace is printed and null
            // is returned, so callers must handle null.
            e.printStackTrace();
            return null;
        }
        return deviceWorkingTime;
    }

}
