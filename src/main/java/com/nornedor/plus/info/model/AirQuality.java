/*
 * Holds one air-quality reading tied to a device MAC, filled either by Gson through the exposed
 * fields or by parse from an org.json object. deviceName is set separately for display and is
 * never read from JSON.
 */
package com.nornedor.plus.info.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class AirQuality {
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("number")
    private Integer number;
    @Expose
    @SerializedName("mac")
    private String mac;
    @Expose
    @SerializedName("connect")
    private Boolean connect;

    private String deviceName; // 显示在界面上的名字

    /**
     * Sets fields in key order and stops at the first missing or mistyped key, yet still returns
     * the object, so it never returns null. For example, without "mac" the type and number are set
     * but mac and connect stay null.
     */
    public static AirQuality parse(JSONObject object) {
        AirQuality airQuality = new AirQuality();
        try {
            airQuality.setType(object.getString("type"));
            airQuality.setNumber(object.getInt("number"));
            airQuality.setMac(object.getString("mac"));
            airQuality.setConnect(object.getBoolean("connect"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return airQuality;
    }

    public Boolean getConnect() {
        return connect;
    }

    public void setConnect(Boolean connect) {
        this.connect = connect;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "AirQuality{" +
                "type='" + type + '\'' +
                ", number=" + number +
                ", mac='" + mac + '\'' +
                ", connect=" + connect +
                ", deviceName='" + deviceName + '\'' +
                '}';
    }
}
