/*
 * Holds one scheduled timer as a Gson-mapped data object, with Lombok generating accessors,
 * equals/hashCode, toString, a builder and both constructors. Climate-style settings (temperature,
 * mode, fan, onOff) sit beside an optional map of TimerDeviceAndSwitch groups keyed by Long.
 */
package com.nornedor.plus.info.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Builder
@Data
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class Timer {

    /**
     * Seven single-bit day masks where DAY_n equals 1 << (n-1), so they can be OR-ed into one
     * byte, e.g. DAY_1 | DAY_3 = 5.
     */
    public static final byte DAY_1 = 0b00000001;
    public static final byte DAY_2 = 0b00000010;
    public static final byte DAY_3 = 0b00000100;
    public static final byte DAY_4 = 0b00001000;
    public static final byte DAY_5 = 0b00010000;
    public static final byte DAY_6 = 0b00100000;
    public static final byte DAY_7 = 0b01000000;
    /**
     * Keeps the masks in bit order, so index i holds 1 << i for a loop that tests or builds a
     * combined byte.
     */
    public static final byte DAY_ARR[] = {DAY_1, DAY_2, DAY_3, DAY_4, DAY_5, DAY_6, DAY_7};


    @Expose
    @SerializedName("id")
    private long id;
    @Expose
    @SerializedName("startTime")
    private String startTime;
    @Expose
    @SerializedName("daysList")
    private List<Integer> daysList;
    @Expose
    @SerializedName("temperature")
    private int temperature;
    @Expose
    @SerializedName("mode")
    private int mode;
    @Expose
    @SerializedName("fan")
    private int fan;
    @Expose
    @SerializedName("onOff")
    private int onOff;
    @Expose
    @SerializedName("enabled")
    private boolean enabled;
    /**
     * Boxed, so unlike the primitive id it can be null, which is what Gson leaves when the key is
     * absent.
     */
    @Expose
    @SerializedName("deviceId")
    private Long deviceId;
    @Expose
    @SerializedName("deviceType")
    private String deviceType;
    @Expose
    @SerializedName("groupDevicesMap")
    private Map<Long, TimerDeviceAndSwitch> groupDevicesMap;

}
