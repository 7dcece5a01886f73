/*
 * Bundles three values into a Gson-mapped bean with Lombok-generated accessors, builder and both
 * constructors. Each field is written to and read from the JSON key that matches its own name.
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
public class EfficiencyRateDataForApp {

    @Expose
    @SerializedName("pmMode")
    private double  pmMode;
    @Expose
    @SerializedName("errorNumber")
    private int errorNumber;
    @Expose
    @SerializedName("hasDevicePowerMeter")
    private boolean hasDevicePowerMeter;
}
