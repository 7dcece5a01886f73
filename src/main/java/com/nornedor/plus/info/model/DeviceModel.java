/*
 * Carries a device's model, name and status, with Gson annotations giving the JSON key for each
 * field, and a static parse method that builds the same object from an org.json object instead.
 * parse reads the status first, then the name, then the model, filling the object through its
 * setters.
 */
package com.nornedor.plus.info.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceModel implements Serializable
{
    @Expose
    @SerializedName( "model" )
    private String deviceModel;

    @Expose
    @SerializedName( "deviceName" )
    private String deviceName;

    @Expose
    @SerializedName( "deviceStatus" )
    private DeviceStatus deviceStatus;

    /**
     * Expects deviceStatus as a string of JSON text, which is parsed a second time. A missing key
     * throws JSONException. A missing model key leaves deviceModel null.
     */
    public static DeviceModel parse( JSONObject jsonObject ) throws JSONException
    {
        DeviceModel device = new DeviceModel();
        String statusStr = jsonObject.getString( "deviceStatus" );
        // new JSONObject on the string throws JSONException if the text is not a JSON object,
        // before DeviceStatus.parse runs.
        DeviceStatus status = DeviceStatus.parse( new JSONObject( statusStr ) );
        device.setDeviceStatus( status );

        // Any JSONException propagates out, so a partly filled device never reaches the caller.
        String devName = jsonObject.getString( "deviceName" );
        device.setDeviceName( devName );

        device.setDeviceModel( jsonObject.optString( "model", null ) );

        return device;
    }

    public String getDeviceModel()
    {
        return deviceModel;
    }

    public String getDeviceName()
    {
        return deviceName;
    }

    public DeviceStatus getDeviceStatus()
    {
        return deviceStatus;
    }

    public void setDeviceModel( String deviceModel )
    {
        this.deviceModel = deviceModel;
    }

    public void setDeviceName( String deviceName )
    {
        this.deviceName = deviceName;
    }

    public void setDeviceStatus( DeviceStatus deviceStatus )
    {
        this.deviceStatus = deviceStatus;
    }
}
