/*
 * Carries the values used to check one timer against one device as a Gson-mapped object, with
 * Lombok-generated accessors, builder and constructors.
 */
package com.nornedor.plus.info.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.TimeZone;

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
public class TimerCheck {

    @Expose
    @SerializedName("deviceType")
    private String deviceType;
    @Expose
    @SerializedName("timerId")
    private long timerId;
    @Expose
    @SerializedName("deviceId")
    private long deviceId;
    @Expose
    @SerializedName("startTime")
    private String startTime;
    @Expose
    @SerializedName("daysList")
    private List<Integer> daysList;
    @Expose
    @SerializedName("onOff")
    private int onOff;
    @Expose
    @SerializedName("timeZone")
    @Builder.Default
    private String timeZone = TimeZone.getDefault().getID();

}
