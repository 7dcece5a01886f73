/*
 * Holds two ID lists and two int on/off values for one entry of Timer.groupDevicesMap, mapped by
 * Gson with Lombok accessors.
 */
package com.nornedor.plus.info.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Builder
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class TimerDeviceAndSwitch {

    /**
     * Gson leaves these lists null when their keys are missing from the JSON.
     */
    @Expose
    @SerializedName("deviceIdList")
    private List<Long> deviceIdList;
    @Expose
    @SerializedName("switchIdList")
    private List<Long> switchIdList;
    @Expose
    @SerializedName("acOnOff")
    private int acOnOff;
    @Expose
    @SerializedName("swOnOff")
    private int swOnOff;


}
