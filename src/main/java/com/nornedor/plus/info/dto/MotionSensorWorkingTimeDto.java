/*
 * Holds a device MAC and two free-form strings, workingTime and timeParam, which Gson passes
 * through as text; this class does no parsing or format checks.
 */
package com.nornedor.plus.info.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class MotionSensorWorkingTimeDto {
    @Expose
    @SerializedName("mac")
    private String mac;
    @Expose
    @SerializedName("workingTime")
    private String workingTime;
    @Expose
    @SerializedName("timeParam")
    private String timeParam;
}
